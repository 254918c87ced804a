/*
 * Tests the settings page, both logged out and logged in, and the update check. openSettings
 * launches the main screen, clicks the fifth tab, taps mySetting and opens the intent that starts,
 * keeping the main activity in a field so later steps can go back to its tabs. press clicks a view
 * found by its label text and returns the next started intent. publish adds a version entry to the
 * server store's "versions" array, and the manual and home-screen checks then react to that entry.
 * When a download finishes, assertInstallerOpens polls for the install intent.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavonex.zadobo.activity.AccountSettingsActivity;
import com.quavonex.zadobo.activity.AliPayNameActivity;
import com.quavonex.zadobo.activity.FeedbackActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.PasswordManageActivity;
import com.quavonex.zadobo.activity.RuleActivity;
import com.quavonex.zadobo.activity.SettingsActivity;
import com.quavonex.zadobo.activity.ShouHuoActivity;
import com.quavonex.zadobo.activity.WebFandomActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.settings.update.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 设置页与更新检查。 */
public class SettingsTest extends AccountCase {

    /**
     * This field is set by openSettings and by homeChecksForUpdate, and read afterwards to switch
     * tabs on the same main screen.
     */
    private MainActivity main;

    private SettingsActivity openSettings() {
        main = launch();
        main.findViewById(R.id.five).performClick();
        // The tap result is passed to open, so settings has to start exactly one activity from
        // mySetting.
        return open(tap(main.getCurrentActivity(), R.id.mySetting));
    }

    private static Intent press(Activity a, String label) {
        byText(a.getWindow().getDecorView(), label).performClick();
        return nextStarted();
    }

    /** 服务器上多一个新版本。 */
    private void publish(int code, int isForce) {
        JsonObject v = new JsonObject();
        v.addProperty("code", code);
        // In Java, "\\n" is a backslash followed by n, not a line break. The dialog at 523 still
        // shows a real line break, so the app turns that two-character sequence into one.
        v.addProperty("content", "修复问题\\n更快");
        // The file name follows the version code, so code 2 gives /down/app2.apk, which the test
        // checks at 527.
        v.addProperty("url", System.getProperty("zadobo.server") + "/down/app" + code + ".apk");
        // With isForce set to 1, the home dialog hides positiveButton, which the test checks at
        // 539.
        v.addProperty("isForce", isForce);
        store("versions").getAsJsonArray().add(v);
    }

    /** 未登录只见公共项，账号信息与帮助去登录；登录后各项打开各自页面，关于与帮助是带标题的网页。 */
    @Test
    public void settingsRowsFollowLogin() {
        SettingsActivity settings = openSettings();
        assertEquals("当前版本：1.0", text(settings, R.id.version_info));
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.address_txt).getVisibility());
        // While logged out, both account settings and help lead to the login screen.
        assertOpens(tap(settings, R.id.setting), LoginActivity.class);
        assertOpens(tap(settings, R.id.newHelp), LoginActivity.class);
        Intent about = tap(settings, R.id.guanyu);
        assertOpens(about, WebFandomActivity.class);
        assertEquals("关于我们", text(open(about), R.id.title));
        assertEquals(ActionURL.ABOUT, about.getStringExtra(WebFandomActivity.URL));

        logIn();
        // A fresh launch replaces main, so later steps use the logged-in main screen.
        settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout).getVisibility());
        assertOpens(tap(settings, R.id.setting), AccountSettingsActivity.class);
        assertOpens(tap(settings, R.id.passWord_txt), PasswordManageActivity.class);
        assertOpens(tap(settings, R.id.address_txt), ShouHuoActivity.class);
        Intent help = tap(settings, R.id.newHelp);
        assertEquals("新手操作指南", help.getStringExtra(WebFandomActivity.TITLE));
        assertEquals(ActionURL.NEWHELP, help.getStringExtra(WebFandomActivity.URL));
    }

    /** 确认退出后清掉用户并关闭设置，“我的”回到未登录的样子。 */
    @Test
    public void logOut() {
        logIn();
        SettingsActivity settings = openSettings();
        // “我的”页的资料先回来，免得它在退出之后才到
        waitFor(() -> text(main.getCurrentActivity(), R.id.money_txt).equals("100.00"));
        tap(settings, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertNull(MyApplication.getInstance().getUser_2());
        // Leaving the fifth tab and entering it again makes the Me page rebuild without the user.
        main.findViewById(R.id.one).performClick();
        main.findViewById(R.id.five).performClick();
        assertEquals("您好，请登录", text(main.getCurrentActivity(), R.id.nick_txt));
    }

    /** 分享交给分享面板（替身答取消），不开别的页面；客服电话打开拨号。 */
    @Test
    public void shareAndCallService() {
        SettingsActivity settings = openSettings();
        // Null means that sharing starts no activity.
        assertNull(tap(settings, R.id.share));
        Intent dial = press(settings, "客服电话");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());
    }

    /** 反馈空着提示；写了提交后服务器存下，提示成功，确定后关闭。 */
    @Test
    public void sendFeedback() {
        logIn();
        FeedbackActivity feedback = open(press(openSettings(), "意见反馈"));
        tap(feedback, R.id.about_us_feedback_submit);
        assertEquals("亲，提交的内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.about_us_feedback_content, "希望多些美食券");
        tap(feedback, R.id.about_us_feedback_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("反馈成功"));
        assertEquals("希望多些美食券", store("feedbacks").getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(feedback::isFinishing);
    }

    /** 登录后显示支付宝与规则两行；设好支付宝账号回来显示账号，规则打开规则页。 */
    @Test
    public void alipayAccountAndRules() {
        logIn();
        SettingsActivity settings = openSettings();
        assertEquals("去设置", text(settings, R.id.setPay));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.aliPay).getVisibility());
        Intent pay = tap(settings, R.id.setPay);
        assertOpens(pay, AliPayNameActivity.class);
        User user = MyApplication.getInstance().getUser_2();
        // This stands in for the account screen: the user is saved with an account set, and then
        // RESULT_OK is delivered so settings reads the account again.
        user.setZfbNumber("xm@example.com");
        MyApplication.getInstance().setUser(user);
        shadowOf(settings).receiveResult(pay, Activity.RESULT_OK, new Intent());
        assertEquals("xm@example.com", text(settings, R.id.setPay));
        assertOpens(tap(settings, R.id.rule_txt), RuleActivity.class);
    }

    /** 下载完打开的安装界面：装的是下到本机的安装包。 */
    private static void assertInstallerOpens() {
        // A one-element array lets the lambda store the intent it finds, because captured locals
        // must be effectively final.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent's data path must point to a file with a length above zero, meaning
        // the package was written to disk.
        assertEquals(true, new File(install[0].getData().getPath()).length() > 0);
    }

    /** 手动检查更新，没有新版提示已是最新；有新版弹出说明，立即更新在后台下载，下完打开安装界面。 */
    @Test
    public void checkForUpdateByHand() {
        SettingsActivity settings = openSettings();
        // No newer version has been published yet, so the check only shows a prompt.
        press(settings, "检查更新");
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        publish(2, 0);
        press(settings, "检查更新");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("修复问题\n更快"));
        // In this dialog the negativeButton is the one that starts the download service.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(System.getProperty("zadobo.server") + "/down/app2.apk", DownloadService.mDownloadURL);
        // Robolectric records started services without running them, so the service is created and
        // its command is run by hand.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        assertInstallerOpens();
    }

    /** 首页打开时查到新版本就弹“软件更新”，设置页的版本行带新版标记；强制更新没有“稍后再说”，升级用下载框，下完打开安装界面。 */
    @Test
    public void homeChecksForUpdate() {
        // The version is published before launch so that the check on the home screen finds it.
        publish(3, 1);
        main = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("软件更新"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.positiveButton).getVisibility());
        assertEquals(true, MyApplication.getInstance().isNewVersion());
        dialog.findViewById(R.id.negativeButton).performClick();
        // The wait needs a different dialog whose text shows download progress, not the update
        // dialog it replaces.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && texts(ShadowDialog.getLatestDialog()).contains("正在下载新版本"));
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        assertInstallerOpens();

        main.findViewById(R.id.five).performClick();
        SettingsActivity settings = open(tap(main.getCurrentActivity(), R.id.mySetting));
        TextView version = settings.findViewById(R.id.version_info);
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the new-version
        // badge on the right of the row.
        assertEquals(R.mipmap.new_version, shadowOf(version.getCompoundDrawables()[2]).getCreatedFromResId());
    }
}
