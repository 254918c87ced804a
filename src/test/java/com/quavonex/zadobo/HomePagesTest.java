/*
 * Robolectric tests that reach static pages by clicking through the app: from settings to the help
 * and about web pages, the rules screen built directly, and from login to register to the user
 * agreement. The three-argument open clicks a view, idles the main looper, then builds the
 * activity from the intent that click started. assertPage checks the title text and the URL the
 * WebView last loaded against ActionURL constants.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.RegisterActivity;
import com.quavonex.zadobo.activity.RuleActivity;
import com.quavonex.zadobo.activity.SettingsActivity;
import com.quavonex.zadobo.activity.WebFandomActivity;
import com.quavonex.zadobo.activity.XieYiActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** 帮助、关于网页，通宝规则，用户协议。 */
public class HomePagesTest extends AppCase {

    /** 点一下，打开它启动的页面（ButterKnife 防连点：点后空转让它复位）。 */
    private static <T extends Activity> T open(Activity screen, int id, Class<T> next) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Delegates to the two-argument open, which builds the activity of the given class from
        // that intent.
        return open(next, nextStarted());
    }

    private static Activity myTab(MainActivity main) {
        // five is the My tab, and the tab host's current activity holds that tab's views.
        main.findViewById(R.id.five).performClick();
        return main.getCurrentActivity();
    }

    private static void assertPage(WebFandomActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The WebView shadow records the last URL passed to it for loading.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** 设置里的“新手操作指南”和“关于我们”打开带标题的网页。 */
    @Test
    public void helpAndAboutPages() {
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
        MainActivity main = launch();
        SettingsActivity settings = open(myTab(main), R.id.mySetting, SettingsActivity.class);
        assertPage(open(settings, R.id.newHelp, WebFandomActivity.class), "新手操作指南", ActionURL.NEWHELP);
        assertPage(open(settings, R.id.guanyu, WebFandomActivity.class), "关于我们", ActionURL.ABOUT);
    }

    /** 通宝规则页显示使用说明（设置里的入口一直隐藏，由页面直接打开）。 */
    @Test
    public void rulesPage() {
        Activity rules = Robolectric.buildActivity(RuleActivity.class).setup().get();
        // Only the start of the usage text is matched.
        assertTrue(texts(rules).contains("执到宝通宝使用说明\n1、一通宝等值一元人民币"));
    }

    /** 登录页去注册，注册页的协议链接打开用户协议。 */
    @Test
    public void userAgreementFromRegistration() {
        MainActivity main = launch();
        // With no user set, login_in_no on the My tab leads to LoginActivity.
        LoginActivity login = open(myTab(main), R.id.login_in_no, LoginActivity.class);
        RegisterActivity register = open(login, R.id.btn_regist, RegisterActivity.class);
        assertTrue(texts(open(register, R.id.xieyi_txt, XieYiActivity.class)).contains("用户协议"));
    }
}
