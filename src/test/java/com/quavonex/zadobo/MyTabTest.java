/*
 * Tests of the account tab inside MainActivity, signed out and signed in. The local logIn stores a
 * user with only a playerId plus a token. openMyTab switches to the first tab and back so the tab
 * rereads the user, and tap idles the main looper, clicks, and returns the next started Intent.
 * The tests wait for profile fields and badges loaded from the server, then check which screen
 * each menu entry opens and with which extras.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavonex.zadobo.activity.JiaoYiActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MessageActivity;
import com.quavonex.zadobo.activity.UniversalCouponActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** “我的”标签。 */
public class MyTabTest extends AppCase {

    /** 只存 playerId，其余资料都要等服务器 getPlayer.do 回来。 */
    private static void logIn() {
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
        // This token is what the scan entry later passes as its token extra.
        MyApplication.getInstance().setToken("tok1001");
    }

    private static int shown(Activity my, int id) {
        return my.findViewById(id).getVisibility();
    }

    /** 点一下（ButterKnife 防连点，先空转让它复位），返回下一个打开的页面。 */
    private static Intent tap(Activity my, int id) {
        ShadowLooper.idleMainLooper();
        my.findViewById(id).performClick();
        // Returns null when the click starts no activity, which the insurance check relies on.
        return nextStarted();
    }

    /** 打开“我的”标签；登录后切到首页再回来，本页 onResume 重读用户。 */
    private static Activity openMyTab(MainActivity main) {
        main.findViewById(R.id.one).performClick();
        main.findViewById(R.id.five).performClick();
        return main.getCurrentActivity();
    }

    /** 未登录显示“您好，请登录”、徽标隐藏；登录后显示服务器上的资料、红点、礼包数、返利与悬赏。 */
    @Test
    public void profileAndBadgesComeFromTheServer() {
        MainActivity main = launch();
        Activity my = openMyTab(main);
        assertEquals("您好，请登录", text(my, R.id.nick_txt));
        assertEquals(View.VISIBLE, shown(my, R.id.login_in_no));
        assertEquals(View.GONE, shown(my, R.id.login_in_yes));
        assertEquals(View.GONE, shown(my, R.id.red_dot));
        assertEquals(View.GONE, shown(my, R.id.red_dot_gift));

        logIn();
        // The return value is ignored. The test keeps using my from the first call, relying on the
        // tab reusing the same activity instance.
        openMyTab(main);
        waitFor(() -> text(my, R.id.nick_txt).equals("昵称  小明"));
        assertEquals("账号  138****8000", text(my, R.id.phone_txt));
        assertEquals("粉丝   3", text(my, R.id.fans_txt));
        assertEquals("100.00", text(my, R.id.money_txt));
        assertEquals(View.GONE, shown(my, R.id.login_in_no));
        assertEquals("小明", MyApplication.getInstance().getUser_2().getNick());
        // 1 条未读消息、1 个未读礼包、返利 12.5、悬赏 3
        waitFor(() -> shown(my, R.id.red_dot) == View.VISIBLE);
        // The count and the visibility of the gift badge are checked inside one wait because both
        // update asynchronously.
        waitFor(() -> text(my, R.id.red_dot_gift).equals("1") && shown(my, R.id.red_dot_gift) == View.VISIBLE);
        // Amounts are formatted to two decimals, so a rebate of 12.5 shows as 12.50 and a reward
        // of 3 as 3.00.
        waitFor(() -> text(my, R.id.hot_txt).equals("12.50"));
        waitFor(() -> text(my, R.id.cash_txt).equals("3.00"));
    }

    /** 未登录时菜单去登录；登录后各项打开各自页面并带上参数，保险只提示。 */
    @Test
    public void menuSendsToLoginThenToItsScreens() {
        MainActivity main = launch();
        Activity my = openMyTab(main);
        // While signed out, each protected entry opens LoginActivity instead of its own screen.
        assertOpens(tap(my, R.id.message), LoginActivity.class);
        assertOpens(tap(my, R.id.myOrder), LoginActivity.class);

        logIn();
        openMyTab(main);
        waitFor(() -> text(my, R.id.nick_txt).equals("昵称  小明"));
        assertOpens(tap(my, R.id.message), MessageActivity.class);
        Intent reward = tap(my, R.id.layout_reward);
        assertOpens(reward, JiaoYiActivity.class);
        // The reward row and the trade row both open JiaoYiActivity. The reward extra tells them
        // apart: 1 for rewards, 0 for trades.
        assertEquals(1, reward.getIntExtra("reward", -1));
        Intent trade = tap(my, R.id.myTrade);
        assertOpens(trade, JiaoYiActivity.class);
        assertEquals(0, trade.getIntExtra("reward", -1));
        Intent scan = tap(my, R.id.saoyidao);
        assertOpens(scan, UniversalCouponActivity.class);
        assertEquals("tok1001", scan.getStringExtra("token"));
        // The insurance entry starts nothing and only shows a toast.
        assertNull(tap(my, R.id.myClaim));
        assertEquals("此功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
