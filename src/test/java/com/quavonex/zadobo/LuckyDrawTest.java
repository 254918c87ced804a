/*
 * Tests for the lucky-draw flow. They cover a search result list of three activities at different
 * stages, and the detail page with its phone, route, my-ticket and winner links. They also cover
 * the turntable draw, both when it wins a coupon and when the server refuses it. activities builds
 * the result page with an empty search text and category 0 and waits for three rows. drawPage
 * builds the detail page directly from an id and a stage and opens the turntable, so a user must
 * be set before it is called. column, logIn and text are shared from other test classes.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.BountyTest.column;
import static com.quavonex.zadobo.BountyTest.logIn;
import static com.quavonex.zadobo.GiftTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MapRouteActivity;
import com.quavonex.zadobo.index.ActivityDetailActivity;
import com.quavonex.zadobo.index.SearchResultForIndexActivity;
import com.quavonex.zadobo.index.WinnerActivity;
import com.google.gson.Gson;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.my.FreePieActivity1;
import com.quavonex.zadobo.view.dialog.PrizeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;


/** 抽奖活动。 */
public class LuckyDrawTest extends AppCase {

    /** 搜索结果页列出的活动，按服务器时间分阶段。 */
    private static ListView activities() {
        // An empty search text with category 0 gives the unfiltered result list.
        Activity a = Robolectric.buildActivity(SearchResultForIndexActivity.class,
                new Intent().putExtra("seachtext", "").putExtra("categoryId", 0)).setup().get();
        ListView list = a.findViewById(R.id.voucherlistview);
        // ListView.getCount includes header and footer views, so they are subtracted to count only
        // the activity rows.
        waitFor(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        return list;
    }

    private static Intent tap(Activity a, int id) {
        // Idling the main looper first runs any posted UI work before the click, so the listener
        // sees the page's current state.
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
        return nextStarted();
    }

    /** 活动行显示截短的名称、面值、阶段按钮与倒计时；点进行中的“免费领取”进活动详情。 */
    @Test
    public void pickALuckyDrawActivity() {
        ListView list = activities();
        // Only the long first name is cut off with "...". The order of each column follows the
        // stages: in progress, upcoming, ended.
        assertEquals("[佛山味道餐厅100元..., 美妆礼盒, 数码配件券]", column(list, R.id.tv_voucherName).toString());
        assertEquals("[￥100, ￥299, ￥50]", column(list, R.id.tv_price).toString());
        assertEquals("[免费领取, 即将开抢, 已经结束]", column(list, R.id.winBtn).toString());
        assertEquals("[正在进行中, 等待开抢, 已结束]", column(list, R.id.tv_countdown).toString());
        // Row header+1 is the upcoming activity, whose button is shown but disabled.
        assertFalse(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.winBtn).isEnabled());

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.winBtn).performClick();
        Intent open = nextStarted();
        assertEquals(ActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        // Stage 2 is the in-progress stage; drawPage passes the same id and stage directly.
        assertEquals(1L, open.getLongExtra("activityId", -1));
        assertEquals(2, open.getIntExtra("activityStage", 0));
        assertEquals("佛山味道餐厅100元代金券免费抢", open.getStringExtra("activityName"));
    }

    /** 详情显示活动内容与剩余数；拨号、路线、我的券（未登录去登录）、中奖名单。 */
    @Test
    public void luckyDrawDetailAndWinners() {
        ListView list = activities();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.winBtn).performClick();
        ActivityController<ActivityDetailActivity> page = Robolectric.buildActivity(ActivityDetailActivity.class, nextStarted()).setup();
        Activity a = page.get();
        // The remaining count of 5 is the sign that the detail request has finished; the draw test
        // later expects it to drop to 4.
        waitFor(() -> text(a, R.id.tv_remainCount).equals("5"));
        assertEquals("佛山味道餐厅100元代金券免费抢", text(a, R.id.tv_name));
        assertEquals("佛山味道餐厅:老字号粤菜馆", text(a, R.id.intro_txt));
        assertEquals("￥100", text(a, R.id.tv_faceValue));
        assertEquals("50", text(a, R.id.tv_remaingold));
        assertEquals("2", text(a, R.id.tv_winner_count));
        assertEquals("2026-12-01 10:00 至 2099-12-31 22:00", text(a, R.id.tv_validate));
        assertEquals("立即去抢", text(a, R.id.btn_rush));
        assertTrue(a.findViewById(R.id.btn_rush).isEnabled());

        assertEquals("tel:07570000001", tap(a, R.id.iv_phone).getDataString());
        Intent route = tap(a, R.id.btn_location);
        assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(23.0215, route.getDoubleExtra("endLat", 0), 1e-9);
        Intent login = tap(a, R.id.my_ticket);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The lifecycle is driven the way Android does when returning from a login screen: pause
        // and stop, log in, restart, deliver the result, then resume.
        page.pause().stop();
        logIn();
        page.restart();
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        page.resume();
        assertEquals(View.GONE, a.findViewById(R.id.rl_shade_turnplate).getVisibility()); // 这次登录不是为了抽奖

        // The winner screen gets the same activity id. It is built from the intent and waits for
        // its two rows to load.
        Intent winners = tap(a, R.id.btn_view_winner);
        assertEquals(1L, winners.getLongExtra("activityId", -1));
        Activity w = Robolectric.buildActivity(WinnerActivity.class, winners).setup().get();
        ListView names = w.findViewById(R.id.xlist_winner);
        assertEquals("获得由 佛山味道餐厅 提供的奖品", text(w, R.id.tv_merchant_name));
        waitFor(() -> names.getAdapter() != null && names.getCount() - names.getHeaderViewsCount() - names.getFooterViewsCount() == 2);
        // The first winner shows as anonymous. Rows come newest first, as the descending times
        // show.
        assertEquals("[匿名用户, 小红]", column(names, R.id.tv_userName).toString());
        assertEquals("[2026-12-03 18:30:00, 2026-12-02 12:00:00]", column(names, R.id.tv_time).toString());
    }

    private static ActivityDetailActivity drawPage() {
        ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class, new Intent()
                .putExtra(ActivityDetailActivity.ACTIVITY_ID, 1L).putExtra(ActivityDetailActivity.ACTIVITY_STAGE, 2)).setup().get();
        waitFor(() -> text(a, R.id.tv_remainCount).equals("5"));
        // Tapping rush with a user set must reveal the turntable shade; both draw tests depend on
        // this.
        tap(a, R.id.btn_rush);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_shade_turnplate).getVisibility());
        return a;
    }

    /** 登录后“立即去抢”打开转盘，点中间开转；服务器判中券，转盘停下后弹出奖品，券进我的券，可去看我的券。 */
    @Test
    public void spinTheWheelAndWinACoupon() {
        logIn();
        ActivityDetailActivity a = drawPage();
        // 设备把转盘的画布交给它（转盘的计算线程只在画布建好后转动）
        SurfaceView wheel = (SurfaceView) ((ViewGroup) a.findViewById(R.id.fl_turnplate_container)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(wheel).getFakeSurfaceHolder();
        // Every registered callback is told the surface exists, the way a real surface would
        // notify all of them.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        tap(a, R.id.btn_turnplate_center);
        // The server's draw lowers the remaining count from 5 to 4 and raises the winner count
        // from 2 to 3 before the wheel stops.
        waitFor(() -> text(a, R.id.tv_remainCount).equals("4"));
        assertEquals("3", text(a, R.id.tv_winner_count));
        // 转盘按真实时间减速，约十秒才停
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof PrizeDialog); i++) {
            try {
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrizeDialog);
            } catch (AssertionError tooSoon) {
                if (i == 2) throw tooSoon;
            }
        }
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("100元代金券", ((TextView) prize.findViewById(R.id.tv_goodName)).getText().toString());
        assertEquals("￥100", ((TextView) prize.findViewById(R.id.tv_faceValue)).getText().toString());
        assertEquals("此券还有1次机会，今天还剩余2次", ((TextView) prize.findViewById(R.id.surplus)).getText().toString());
        // The stored freePies record proves the coupon was written server-side for player 1001.
        assertTrue(stored("freePies").contains("{\"id\":105,\"goodsId\":1,\"playerId\":\"1001\""));
        prize.findViewById(R.id.btn_view_more).performClick();
        assertEquals(FreePieActivity1.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** 这个活动的机会用完时服务器拒绝：提示原因，转盘收起，“立即去抢”置灰。 */
    @Test
    public void noChancesLeft() {
        // A user is set directly without logging in, so that the refusal fixture for player 1002
        // applies.
        MyApplication.getInstance().setUser(new Gson().fromJson("{\"playerId\":\"1002\"}", User.class));
        ActivityDetailActivity a = drawPage();
        tap(a, R.id.btn_turnplate_center);
        // The refusal toast arrives asynchronously after the center tap. Only after it may the
        // shade and button state be checked.
        waitFor(() -> "这个活动的机会用完了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.rl_shade_turnplate).getVisibility());
        assertFalse(a.findViewById(R.id.btn_rush).isEnabled());
    }
}
