/*
 * Covers setting the pay password, where a first keypad page passes its digits to a confirming
 * second page that saves them. It also covers saving an Alipay account that needs the pay
 * password, or setting one first when the user has none, and resetting a forgotten pay password
 * through an image captcha and an SMS code. Player 1002 is used for the paths without a pay
 * password and player 1001, whose password is 654321, for the others. Results are checked in the
 * server rows, the local user and the screen that was started.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavonex.zadobo.activity.AliPayNameActivity;
import com.quavonex.zadobo.activity.ForGetCradPassActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.SetCradPassWordActivity;
import com.quavonex.zadobo.activity.SetCradPassWordActivity1;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.ImgCodeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 支付密码：设置、短信找回、设置支付宝账号。 */
public class PayPasswordTest extends PayCase {

    /**
     * Indexed by digit value, so index 6 holds pay_keyboard_sex.
     */
    private static final int[] KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
            R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex,
            R.id.pay_keyboard_seven, R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};

    /** 在设置支付密码页的键盘上按数字。 */
    private static void press(Activity keypad, String digits) {
        // c - '0' maps '0'..'9' to 0..9, so '5' taps pay_keyboard_five; any other character gives
        // an index out of range and throws.
        for (char c : digits.toCharArray()) tap(keypad, KEYS[c - '0']);
    }

    /** 没有支付密码时首页扫一扫先去设置；两次输入不同有提示，相同则存到服务器。 */
    @Test
    public void payPasswordIsSetOnTwoKeypads() {
        logIn("1002");
        MainActivity main = launch();
        tap(main.getCurrentActivity(), R.id.btn_add);
        // The first page sends the typed digits to the next page as the "pass" extra, which is
        // checked below.
        Activity first = open(SetCradPassWordActivity.class, nextStarted());
        press(first, "123456");
        tap(first, R.id.tv_save);
        Intent confirm = nextStarted();
        assertEquals("123456", confirm.getStringExtra("pass"));
        Activity second = open(SetCradPassWordActivity1.class, confirm);
        // "123455" differs only in its last digit; after the mismatch toast, del removes that
        // digit and "6" makes the entry 123456.
        press(second, "123455");
        tap(second, R.id.tv_save);
        assertEquals("两次输入不一样，请重新输入", ShadowToast.getTextOfLatestToast());
        tap(second, R.id.pay_keyboard_del);
        press(second, "6");
        tap(second, R.id.tv_save);
        waitFor(second::isFinishing);
        // The server keeps the hash, and the local user is marked as having a pay code.
        assertEquals(MD5Util.getMD5("123456"), row("users", "playerId", "1002").get("paymentCode").getAsString());
        assertEquals(1, MyApplication.getInstance().getUser_2().getIsPaymentCode());
    }

    /** 输入支付宝账号，支付密码错时提示，对时保存并返回。 */
    @Test
    public void alipayAccountIsSavedWithThePayPassword() {
        logIn("1001");
        // The screen is built directly, without an intent, with player 1001 logged in.
        Activity alipay = Robolectric.buildActivity(AliPayNameActivity.class).setup().get();
        ((EditText) alipay.findViewById(R.id.edt_nickname)).setText("xiaoming@example.com");
        tap(alipay, R.id.save);
        typePassword("111111");
        // After the wrong-password toast, save is tapped again so a new keypad dialog opens for
        // the second try.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        tap(alipay, R.id.save);
        typePassword("654321");
        waitFor(alipay::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The caller receives RESULT_OK, and the account is stored both on the server row and on
        // the local user.
        assertEquals(Activity.RESULT_OK, shadowOf(alipay).getResultCode());
        assertEquals("xiaoming@example.com", row("users", "playerId", "1001").get("zfbNumber").getAsString());
        assertEquals("xiaoming@example.com", MyApplication.getInstance().getUser_2().getZfbNumber());
    }

    /** 没有支付密码先去设置；设好回来再保存就问支付密码，不再去设置。 */
    @Test
    public void alipayAccountAsksThePasswordJustSet() {
        logIn("1002");
        Activity alipay = Robolectric.buildActivity(AliPayNameActivity.class).setup().get();
        ((EditText) alipay.findViewById(R.id.edt_nickname)).setText("xiaohong@example.com");
        tap(alipay, R.id.save);
        // With no pay password, save starts the set-up page instead of showing the keypad dialog.
        assertEquals(SetCradPassWordActivity.class.getName(), nextStarted().getComponent().getClassName());
        User user = MyApplication.getInstance().getUser_2();
        // Only the local user is marked as having a pay code, as after coming back from set-up;
        // the server row is not changed.
        user.setIsPaymentCode(1);
        MyApplication.getInstance().setUser(user);
        tap(alipay, R.id.save);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    /** 支付密码框的“忘记密码”→图形验证码→短信验证码，验证通过去重设支付密码。 */
    @Test
    public void forgottenPayPasswordIsResetBySms() {
        logIn("1001");
        Activity alipay = Robolectric.buildActivity(AliPayNameActivity.class).setup().get();
        ((EditText) alipay.findViewById(R.id.edt_nickname)).setText("a@example.com");
        tap(alipay, R.id.save);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The keypad dialog's "忘记密码？" label starts the recovery page.
        tap(findText(pay.getWindow().getDecorView(), "忘记密码？"));
        Activity forget = open(ForGetCradPassActivity.class, nextStarted());
        // The phone field is prefilled with the logged-in account's number.
        assertEquals("13800138000", text(forget, R.id.phone_edt));

        tap(forget, R.id.get_code_txt);
        ImgCodeDialog captcha = (ImgCodeDialog) ShadowDialog.getLatestDialog();
        // The captcha text can only be checked once the image id has loaded; "wrong" then produces
        // the error toast.
        waitFor(() -> captcha.getImgId() != null);
        captcha.messageTxt.setText("wrong");
        tap(captcha, R.id.positiveButton);
        waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        tap(forget, R.id.get_code_txt);
        ImgCodeDialog again = (ImgCodeDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> again.getImgId() != null);
        // The right answer is read from the server's imgCodes row for this dialog's image id.
        again.messageTxt.setText(row("imgCodes", "id", again.getImgId()).get("code").getAsString());
        tap(again, R.id.positiveButton);
        waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the countdown view is shown.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.count_txt).getVisibility());

        ((EditText) forget.findViewById(R.id.code_edt)).setText(row("smsCodes", "recTel", "13800138000").get("code").getAsString());
        // Submitting the SMS code the server stored for this phone finishes the page and starts
        // the set-up page.
        tap(forget, R.id.submit_btn);
        waitFor(forget::isFinishing);
        assertEquals(SetCradPassWordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first TextView whose text equals the label exactly; returns null
     * when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
