/*
 * Tests the pay password screens under the older password management, opened directly as player
 * 1001 with that user's full server row stored locally. One test changes the pay password with the
 * old one, checking the wrong-password case first. The other verifies an SMS code and sets a new
 * password. Each result is checked by comparing the server's paymentCode with the MD5 of the
 * expected digits.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.my.FindPayPasswordActivity;
import com.quavonex.zadobo.my.PasswordManageActivity;
import com.quavonex.zadobo.my.SetPayPasswordActivity;
import com.quavonex.zadobo.my.UpdatePayPasswordActivity;
import com.quavonex.zadobo.util.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 老“密码管理”下的支付密码页；应用里没有页面打开它们，直接以登录用户打开。 */
public class PayPasswordManageTest extends AccountCase {

    /** 以登录后存下的完整用户（服务器上的资料）打开。 */
    private <T extends Activity> T start(Class<T> screen) {
        // After logging in, the stored user is replaced by the whole server row parsed with Gson,
        // password and payment code included.
        logIn();
        MyApplication.getInstance().setUser(new Gson().fromJson(row("users", "playerId", "1001"), User.class));
        return open(screen);
    }

    private String payCode() {
        // The stored value is a hash, so tests compare it with MD5Util.getMD5 of the plain digits.
        return row("users", "playerId", "1001").get("paymentCode").getAsString();
    }

    /** 凭旧支付密码改新的；旧密码错时提示，不改。 */
    @Test
    public void changePayPasswordWithTheOldOne() {
        UpdatePayPasswordActivity update = start(UpdatePayPasswordActivity.class);
        type(update, R.id.oldPayPwd, "111111");
        type(update, R.id.newPayPwd, "246810");
        type(update, R.id.repeatPayPwd, "246810");
        tap(update, R.id.btn_pay_sure);
        waitFor(() -> "旧密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong old password "111111" leaves the stored code at the hash of the current
        // password, 654321.
        assertEquals(MD5Util.getMD5("654321"), payCode());

        // Only the old-password field is retyped; the new and repeat fields still hold 246810.
        type(update, R.id.oldPayPwd, "654321");
        tap(update, R.id.btn_pay_sure);
        waitFor(update::isFinishing);
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Util.getMD5("246810"), payCode());
    }

    /** 密码管理点“找回密码”，打开即发短信验证码；填对后去设新支付密码，存到服务器。 */
    @Test
    public void recoverPayPasswordBySms() {
        PasswordManageActivity manage = start(PasswordManageActivity.class);
        byText(manage.getWindow().getDecorView(), "找回密码").performClick();
        FindPayPasswordActivity find = open(nextStarted());
        // The page sends the code when it opens; waiting until the smsCodes table exists makes
        // sure a code is there before it is read.
        waitFor(() -> store("smsCodes") != null);
        type(find, R.id.update_pay_code, lastSms("13800138000"));
        tap(find, R.id.SubmitCode);
        waitFor(find::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        // The set page is opened from the intent that a successful verification started.
        SetPayPasswordActivity set = open(nextStarted());
        type(set, R.id.pay_pwd, "135790");
        type(set, R.id.pay_repeatpwd, "135790");
        tap(set, R.id.btn_save);
        waitFor(set::isFinishing);
        assertEquals(MD5Util.getMD5("135790"), payCode());
    }
}
