/*
 * Covers the merchant side: signing in through the customer login screen's merchant link, checking
 * consumption codes typed on the keypad tab, logging out, and checking a code by scanning a QR
 * image. login walks from the main screen's fifth tab through LoginActivity to
 * MerchantLoginActivity and submits without waiting for the reply. merchantHome then waits for the
 * success toast and returns the CheckBabyActivity shown as MerchantMainActivity's current tab.
 * Each code check is confirmed both by the result dialog text and by the coupon's status in the
 * myCoupons data.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.camera.CaptureActivity;
import com.quavonex.zadobo.camera.CaptureFinishActivity;
import com.quavonex.zadobo.merchant.CheckBabyActivity;
import com.quavonex.zadobo.merchant.MerchantLoginActivity;
import com.quavonex.zadobo.merchant.MerchantMainActivity;
import com.quavonex.zadobo.util.QRCodeUtil;
import com.quavonex.zadobo.widget.qr.FrameSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 商家端：登录、输入或扫码核销顾客的券并退出、扫码结果页。 */
public class MerchantSideTest extends PayCase {

    /** “我的”→“登录”→“商家登录”，填账号密码登录。 */
    private static MerchantLoginActivity login(String username, String password) {
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        tap(main.getCurrentActivity(), R.id.login_in_no);
        LoginActivity userLogin = open(LoginActivity.class, nextStarted());
        tap(userLogin, R.id.goodslogin);
        MerchantLoginActivity login = open(MerchantLoginActivity.class, nextStarted());
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Returns right after submitting; callers wait for the toast that the reply produces.
        tap(login, R.id.btn_login);
        return login;
    }

    /** 以越秀数码城的账号登录，打开商家首页的“验券”页签。 */
    private static CheckBabyActivity merchantHome() {
        login("yuexiu", "888888");
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        MerchantMainActivity main = open(MerchantMainActivity.class, nextStarted());
        // MerchantMainActivity is a TabActivity, and the keypad is its current child activity.
        return (CheckBabyActivity) ((TabActivity) main).getCurrentActivity();
    }

    private static void typeCode(Activity check, String code) {
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        // c - '0' turns each digit character into an index into keys, so code must contain only
        // the digits 0 to 9.
        for (char c : code.toCharArray()) tap(check, keys[c - '0']);
    }

    /** 核销结果框的文字；点“确定”关掉。 */
    private static String verify(Activity check) {
        // The earlier dialog is kept so the wait can tell a new result dialog from it. The message
        // view check confirms the new dialog carries the result text.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(check, R.id.verify);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        String message = dialogTexts(shown);
        // Closing with the positive button leaves the keypad ready for the next check.
        tap(shown, R.id.positiveButton);
        return message;
    }

    /** 商家账号登录成功，记下商家，进入商家首页的验券页。 */
    @Test
    public void merchantLogsIn() {
        CheckBabyActivity check = merchantHome();
        // The yuexiu account belongs to merchant m3.
        assertEquals("m3", MyApplication.getInstance().getMerchant().getId());
        assertEquals(View.VISIBLE, check.findViewById(R.id.verify).getVisibility());
    }

    /** 没填账号、密码错、没有权限的商家、用户账号各得各的提示，不进入商家首页。 */
    @Test
    public void merchantLoginRefusals() {
        login("", "888888");
        // Checked without waiting, because an empty user name is refused before any request.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login("yuexiu", "111111");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login("nanhai", "888888");
        waitFor(() -> "没有权限访问".equals(ShadowToast.getTextOfLatestToast()));
        login("13800138000", "123456");
        waitFor(() -> "用户类型错误，请切换到用户登录".equals(ShadowToast.getTextOfLatestToast()));
        // None of the four attempts started a page.
        assertNull(nextStarted());
    }

    /** 超过 12 位先提示；键入顾客的消费码核销成功，券变为已使用，输入清空；同一码再验是“已消费”；别家的券不匹配；退出后商家清空。 */
    @Test
    public void merchantVerifiesCodesAndLogsOut() {
        CheckBabyActivity check = merchantHome();
        // Thirteen digits is one over the 12-digit limit; that toast is also checked without
        // waiting.
        typeCode(check, "8801011880101");
        tap(check, R.id.verify);
        assertEquals("亲,商家序列号不能超过12个哦", ShadowToast.getTextOfLatestToast());
        ((TextView) check.findViewById(R.id.serialnumber)).setText("");
        // Seven digits followed by one delete leave the six-digit code 880101.
        typeCode(check, "8801011");
        tap(check, R.id.delete);
        assertEquals("880101", text(check, R.id.serialnumber));
        assertTrue(verify(check).contains("消费成功"));
        assertEquals("", text(check, R.id.serialnumber));
        // Status 2 is the used state that the check must write for this code.
        assertEquals(2, row("myCoupons", "consumeCode", "880101").get("status").getAsInt());
        typeCode(check, "880101");
        assertTrue(verify(check).contains("霸王券已消费哦"));
        ((TextView) check.findViewById(R.id.serialnumber)).setText("880103");
        // 880103 is set directly as the code of another merchant's coupon.
        assertTrue(verify(check).contains("霸王券与商家不匹配"));

        tap(check, R.id.btn_exit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(ask).contains("确定退出账号吗?"));
        tap(ask, R.id.positiveButton);
        assertNull(MyApplication.getInstance().getMerchant());
        assertTrue(check.isFinishing());
    }

    /** 扫顾客的消费二维码核销，打开结果页显示这个码；返回回到应用首页。 */
    @Test
    public void merchantScansACustomerCode() {
        CheckBabyActivity check = merchantHome();
        check.saoyisao(null);
        CaptureActivity scanner = open(CaptureActivity.class, nextStarted());
        // A generated QR image of the code is handed to FrameSource, so the scanner has a frame to
        // decode.
        FrameSource.setFrame(QRCodeUtil.createImage("880101", 300, 300, null));
        waitFor(scanner::isFinishing);
        assertEquals(2, row("myCoupons", "consumeCode", "880101").get("status").getAsInt());
        CaptureFinishActivity done = open(CaptureFinishActivity.class, nextStarted());
        // The result page shows the scanned code inside its amount line.
        assertTrue(text(done, R.id.camera_content).contains("该通宝金额为 :880101元"));
        tap(done, R.id.btn_back);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
