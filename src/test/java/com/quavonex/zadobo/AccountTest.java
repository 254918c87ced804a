/*
 * Drives the login, registration, password-reset and silent re-login screens end to end. It checks
 * toasts, app state, saved preferences and the rows the server stored. Registration and reset are
 * reached from the login page. SMS codes are obtained through the image-code dialog, whose answer
 * is read from the server's imgCodes table.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.RegisterActivity;
import com.quavonex.zadobo.activity.RetrievePasswordActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.view.dialog.ImgCodeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 登录、注册、图形验证码、找回登录密码、首页静默重新登录。 */
public class AccountTest extends AccountCase {

    /** 从“我的”标签点“登录”打开登录页。 */
    private static LoginActivity openLogin() {
        MainActivity main = launch();
        // Switches tabs first, then taps login_in_no on the screen that tab shows.
        main.findViewById(R.id.five).performClick();
        return open(tap(main.getCurrentActivity(), R.id.login_in_no));
    }

    /** 点“获取验证码”，照图形验证码填好并确定，等短信发出。 */
    private void getSmsCode(Activity screen) {
        tap(screen, R.id.get_code_txt);
        ImgCodeDialog dialog = (ImgCodeDialog) ShadowDialog.getLatestDialog();
        // Waits until the dialog has an image id, which is the key of its row in imgCodes.
        waitFor(() -> dialog.getImgId() != null);
        dialog.messageTxt.setText(row("imgCodes", "id", dialog.getImgId()).get("code").getAsString());
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 账号密码登录，存下令牌与静默登录用的账号和 MD5 密码，回到“我的”显示资料。 */
    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.et_acount, "13800138000");
        type(login, R.id.et_pwd, "123456");
        tap(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", MyApplication.getInstance().getUser_2().getNick());
        // Login stores a 32-character token and saves the account with the MD5 of the password,
        // not the password itself.
        assertEquals(32, MyApplication.getInstance().getToken().length());
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("13800138000", config.getString("username", ""));
        assertEquals(MD5Util.getMD5("123456"), config.getString("password", ""));
    }

    /** 密码不足 6 位不提交；密码错时提示服务器的话，不登录。 */
    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        type(login, R.id.et_acount, "13800138000");
        type(login, R.id.et_pwd, "12345");
        tap(login, R.id.btn_login);
        // Checked without waiting, because the length rule answers at once, before any request.
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_pwd, "111111");
        tap(login, R.id.btn_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApplication.getInstance().getUser_2());
    }

    /** 注册页凭图形验证码取短信验证码（点图换一张），填码与密码、勾协议后注册成功，新账号可登录。 */
    @Test
    public void registerWithSmsCode() {
        RegisterActivity register = open(tap(openLogin(), R.id.btn_regist));
        type(register, R.id.phone_edt, "13700137000");
        tap(register, R.id.get_code_txt);
        ImgCodeDialog dialog = (ImgCodeDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.getImgId() != null);
        String first = dialog.getImgId();
        // Tapping the image fetches a new one; the wait makes sure the answer is looked up for the
        // new id, not the first.
        dialog.findViewById(R.id.img_code).performClick();
        waitFor(() -> !first.equals(dialog.getImgId()));
        dialog.messageTxt.setText(row("imgCodes", "id", dialog.getImgId()).get("code").getAsString());
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the resend link is hidden and a countdown text is shown instead.
        waitFor(() -> text(register, R.id.count_txt).endsWith("秒后重发"));
        assertEquals(View.GONE, register.findViewById(R.id.get_code_txt).getVisibility());

        // The code typed is the last one the server sent to this number.
        type(register, R.id.code_edt, lastSms("13700137000"));
        type(register, R.id.set_pwd_edt, "abc123");
        ((CheckBox) register.findViewById(R.id.xuan_cb)).setChecked(true);
        tap(register, R.id.submit_btn);
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 of the new password for the new username.
        assertEquals(MD5Util.getMD5("abc123"), row("users", "username", "13700137000").get("password").getAsString());
    }

    /** 图形验证码填错，不发短信。 */
    @Test
    public void wrongImageCodeSendsNoSms() {
        RegisterActivity register = open(tap(openLogin(), R.id.btn_regist));
        type(register, R.id.phone_edt, "13700137000");
        tap(register, R.id.get_code_txt);
        ImgCodeDialog dialog = (ImgCodeDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.getImgId() != null);
        // Any text other than the stored answer.
        dialog.messageTxt.setText("abcd");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The resend link stays visible, so no countdown started.
        assertEquals(View.VISIBLE, register.findViewById(R.id.get_code_txt).getVisibility());
    }

    /** 已注册的号码取不到注册验证码。 */
    @Test
    public void registeredPhoneGetsNoCode() {
        RegisterActivity register = open(tap(openLogin(), R.id.btn_regist));
        type(register, R.id.phone_edt, "13800138000");
        tap(register, R.id.get_code_txt);
        ImgCodeDialog dialog = (ImgCodeDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.getImgId() != null);
        dialog.messageTxt.setText(row("imgCodes", "id", dialog.getImgId()).get("code").getAsString());
        dialog.findViewById(R.id.positiveButton).performClick();
        // 13800138000 is the number the login tests sign in with, so it already has an account.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 忘记密码页凭短信验证码重设登录密码，服务器存下新的 MD5。 */
    @Test
    public void resetForgottenPassword() {
        RetrievePasswordActivity retrieve = open(tap(openLogin(), R.id.btn_retrievepassword));
        type(retrieve, R.id.phone_edt, "13800138000");
        getSmsCode(retrieve);
        type(retrieve, R.id.code_edt, lastSms("13800138000"));
        type(retrieve, R.id.set_pwd_edt, "654321a");
        type(retrieve, R.id.set_pwd_edt1, "654321a");
        tap(retrieve, R.id.submit_btn);
        waitFor(retrieve::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Util.getMD5("654321a"), row("users", "username", "13800138000").get("password").getAsString());
    }

    /** 存过用户时首页用 config 里的账号与 MD5 密码静默重新登录，换到新令牌与服务器上的资料。 */
    @Test
    public void homeLogsInAgainSilently() {
        logIn();
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The saved credentials match the existing account; with a user already set, launching the
        // home screen logs in again.
        config.edit().putString("username", "13800138000").putString("password", MD5Util.getMD5("123456")).commit();
        launch();
        // Waits for the preset tok1001 to be replaced, then checks the fresh token and the profile
        // the server returned.
        waitFor(() -> !"tok1001".equals(MyApplication.getInstance().getToken()));
        assertEquals(32, MyApplication.getInstance().getToken().length());
        assertEquals("13800138000", MyApplication.getInstance().getUser_2().getTelephone());
    }

    /** 密码已在别处改过时提示，可去重新登录。 */
    @Test
    public void changedPasswordAsksToLogInAgain() {
        logIn();
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The MD5 of a different password makes the silent login fail.
        config.edit().putString("username", "13800138000").putString("password", MD5Util.getMD5("000000")).commit();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog()).contains("您的账号密码发生了修改"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Confirming the dialog starts the login page, and the old token is left as it was.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("tok1001", MyApplication.getInstance().getToken());
    }
}
