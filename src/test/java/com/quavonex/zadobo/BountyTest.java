/*
 * Robolectric tests for bounty coupons, fans' orders, recommendation topics and the recommend
 * dialog. Most tests build the screen directly and wait until its pull-to-refresh list fills from
 * the stub, then read row texts through column. They then tap rows or dialog buttons and check
 * either the intent that was started or the rows the stub stored. Several item positions are
 * shifted by one because these lists carry a header row.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.FansDetailActivity;
import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.activity.ReceiptCouponActivity;
import com.quavonex.zadobo.activity.RecommendDetailActivity;
import com.quavonex.zadobo.activity.RecommendRewardActivity;
import com.quavonex.zadobo.activity.RecommendRewardDetailActivity;
import com.quavonex.zadobo.activity.RecommendRewardMoreActivity;
import com.quavonex.zadobo.activity.RecommendWebQuanActivity1;
import com.quavonex.zadobo.activity.RecommendWebQuanActivity;
import com.quavonex.zadobo.activity.WareHouseDetialActivity;
import com.quavonex.zadobo.activity.WebActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Recommend;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.view.dialog.RecommendDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pulltorefresh.library.PullToRefreshListView;

/** 赏金券、粉丝订单、推荐专题与推荐对话框。 */
public class BountyTest extends PayCase {

    /**
     * Sets user 1001 and a token directly on MyApplication without any request. Screens that read
     * the current user then behave as if logged in.
     */
    static void logIn() {
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
        MyApplication.getInstance().setToken("tok1001");
    }

    /** 各行某个文字控件显示的内容（逐行取适配器画出的行，表头不算）。 */
    static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Starts after the header views and stops before the footers, so the first entry is the
        // first data row. For example, a list of count 4 with one header and no footer yields
        // positions 1 to 3, which is three entries. Each row is a fresh getView result, and a row
        // without a TextView of that id makes the cast or lookup throw.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    static ListView list(Activity a) {
        // getCount on the inner ListView includes header and footer views, which is why the tests
        // subtract them or skip past them.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static void clickDialogButton(int id) {
        // Looks the id up in the most recently created dialog, so call it right after the action
        // that opened the dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** 首页进赏金券，列出券与赏金（赏金×(1−抽成)）；未登录点一行去登录，登录后确认分享即登记赏金。 */
    @Test
    public void bountyListSharesToEarn() {
        MainActivity main = launch();
        // Tapping the second ad image on the home tab queues the bounty screen, which the test
        // then builds itself from that intent.
        main.getCurrentActivity().findViewById(R.id.img_advertising2).performClick();
        ActivityController<RecommendRewardActivity> controller =
                Robolectric.buildActivity(RecommendRewardActivity.class, nextStarted()).setup();
        Activity a = controller.get();
        ListView list = list(a);
        // Four items means one header plus three coupons.
        waitFor(() -> list.getCount() == 4);
        assertEquals("[满100减20元, 全场八折券, 晚市九折券]", column(list, R.id.name_txt).toString());
        assertEquals("[赏金¥0.30, 赏金¥0.50, 赏金¥0.20]", column(list, R.id.reward_txt).toString());

        // Position 2 is the second coupon, since position 0 is the header. Passing a null view
        // works because only the position is used.
        list.performItemClick(null, 2, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        // Pausing and resuming before the retry lets the screen see the login made after it was
        // created. The same click then opens the share dialog instead of login.
        controller.pause().resume();
        list.performItemClick(null, 2, 0);
        clickDialogButton(R.id.positiveButton);
        // Confirming the share dialog records reward w1 for player 1001, together with the
        // coupon's mcId 12.
        waitFor(() -> stored("playerRewards").contains("w1"));
        assertEquals("[{\"rewardId\":\"w1\",\"playerId\":\"1001\",\"mcId\":12}]", stored("playerRewards"));
    }

    /** 一行的“更多”进这家店的赏金券（不再显示“更多”），点一行分享同样登记赏金。 */
    @Test
    public void oneMerchantsBounties() {
        logIn();
        RecommendRewardActivity all = Robolectric.buildActivity(RecommendRewardActivity.class).setup().get();
        ListView list = list(all);
        waitFor(() -> list.getCount() == 4);
        // The 更多 link of the first data row (position 1) starts the merchant screen with
        // merchantId m1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.more_txt).performClick();
        Intent more = nextStarted();
        assertEquals("m1", more.getStringExtra("merchantId"));
        Activity a = Robolectric.buildActivity(RecommendRewardMoreActivity.class, more).setup().get();
        ListView mine = list(a);
        // The header count is read here rather than assumed, so the comparison counts data rows
        // only.
        waitFor(() -> mine.getCount() - mine.getHeaderViewsCount() == 2);
        assertEquals("[满100减20元, 晚市九折券]", column(mine, R.id.name_txt).toString());
        View row = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
        assertEquals(View.GONE, row.findViewById(R.id.more_txt).getVisibility());

        // The second coupon of this merchant. Sharing it records that coupon's mcId 13.
        mine.performItemClick(null, mine.getHeaderViewsCount() + 1, 0);
        clickDialogButton(R.id.positiveButton);
        waitFor(() -> stored("playerRewards").contains("\"mcId\":13"));
    }

    /** 赏金券列表里第 index 张券，登记分享后按应用的方式带上赏金编号打开它的详情（分享替身只答“取消”，到不了这一步）。 */
    private Activity sharedDetail(int index) {
        RecommendRewardActivity a = Robolectric.buildActivity(RecommendRewardActivity.class).setup().get();
        ListView list = list(a);
        waitFor(() -> list.getCount() == 4);
        // index + 1 skips the header, so index 0 is the first coupon. getItemAtPosition below uses
        // the same shifted position, so the extra is the coupon that was just shared.
        list.performItemClick(null, index + 1, 0);
        clickDialogButton(R.id.positiveButton);
        waitFor(() -> stored("playerRewards").contains("w1"));
        Intent detail = new Intent(a, RecommendRewardDetailActivity.class)
                .putExtra("listNew", (Serializable) list.getItemAtPosition(index + 1)).putExtra("rewardId", "w1");
        return Robolectric.buildActivity(RecommendRewardDetailActivity.class, detail).setup().get();
    }

    /** 赏金券详情显示券面；看商家进商家详情；免费领取后进券包，券记下了赏金编号。 */
    @Test
    public void claimABountyCoupon() {
        logIn("1002");
        Activity d = sharedDetail(0);
        assertEquals("满100减20元", text(d, R.id.name_txt));
        assertEquals("[佛山味道餐厅]", text(d, R.id.address_txt));
        assertEquals("2026.12.01-2027.03.01", text(d, R.id.passed_txt));
        assertEquals("使用须知：堂食可用", text(d, R.id.rule_txt));
        assertEquals("免费领取", text(d, R.id.buy_txt));
        tap(d, R.id.lock_txt);
        Intent merchant = nextStarted();
        assertEquals(HuoDongDetailNewActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("m1", merchant.getStringExtra("merchantId"));

        tap(d, R.id.buy_txt);
        // The claim reply is asynchronous, and another dialog can be the latest one before it
        // arrives. The wait therefore requires a showing UnifiedDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnifiedDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("优惠券领取成功"));
        tap(ShadowDialog.getLatestDialog(), R.id.positiveButton);
        assertEquals(QuanActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        // The stored coupon keeps reward id w1 and belongs to player 1002, who claimed it.
        assertEquals("w1", row("myCoupons", "rewardId", "w1").get("rewardId").getAsString());
        assertEquals("1002", row("myCoupons", "rewardId", "w1").get("playerId").getAsString());
    }

    /** 抢购赏金券：选抵用券带上券的 mcId；余额付款输支付密码后显示抢购成功，扣余额。 */
    @Test
    public void buyABountyCouponWithBalance() {
        logIn("1001");
        Activity d = sharedDetail(1);
        // Coupon 1 is a paid coupon, so its button reads 立即抢购 and opens a purchase dialog instead
        // of claiming.
        assertEquals("立即抢购", text(d, R.id.buy_txt));
        tap(d, R.id.buy_txt);
        tap(ShadowDialog.getLatestDialog(), R.id.coupon_txt);
        Intent pick = shadowOf(d).getNextStartedActivity();
        assertEquals(ReceiptCouponActivity.class.getName(), pick.getComponent().getClassName());
        // Choosing a voucher passes the coupon's mcId as a string and a number of 2.
        assertEquals("12", pick.getStringExtra("mcId"));
        assertEquals(2, pick.getIntExtra("number", 0));

        // payWithPassword drives the payment dialog through the password step, and the dialog it
        // returns must say 抢购成功.
        assertTrue(dialogTexts(payWithPassword(ShadowDialog.getLatestDialog())).contains("抢购成功"));
        // Compared with a tolerance because the balance is read as a double.
        assertEquals(95.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
    }

    /**
     * 粉丝订单只列推荐来的（type 2）订单，显示单号、昵称、遮住中间的手机号、金额与赏金；
     * 用户名不足 7 位的也照样遮住。上拉过了最后一页后，服务器多了一页，再上拉就列出那一页。
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void fansOrders() {
        logIn();
        // Shortening one stored user name to two characters covers names under seven characters:
        // 阿珍 becomes 阿珍****. An eleven-digit number keeps its first three and last four digits, as
        // 139****9000 shows.
        row("fanOrders", "id", "3").addProperty("userName", "阿珍");
        Activity a = Robolectric.buildActivity(FansDetailActivity.class).setup().get();
        ListView list = list(a);
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        assertEquals("[NO20261201001, NO20261203003]", column(list, R.id.tv_number).toString());
        assertEquals("[139****9000, 阿珍****]", column(list, R.id.tv_phone).toString());
        assertEquals("[¥99.00, ¥158.50]", column(list, R.id.tv_money).toString());
        assertEquals("[¥5.00, ¥8.00]", column(list, R.id.tv_reward).toString());

        // Lets the first page's load finish, so the pull-up does not overlap a request still in
        // flight.
        settle();
        CouponSearchTest.pullUp(a.findViewById(R.id.pull_refresh_list));
        waitFor(() -> "这已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 10; i++)
            addRow("fanOrders", "{\"playerId\":\"1001\",\"type\":2,\"orderNumber\":\"NO2026121500" + i + "\",\"userName\":\"13500135000\"}");
        settle();
        // This second pull must query the server again, so the earlier last-page result does not
        // block the rows added since.
        CouponSearchTest.pullUp(a.findViewById(R.id.pull_refresh_list));
        // Data rows only: the header and footer counts are both subtracted.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
    }

    /** 推荐专题列出它的商品；降价品看详情，领券品显示券值、领券页再去购买，通宝品进商品详情，返现品去购买。 */
    @Test
    public void recommendationTopicAndItsProducts() {
        // Parsed with Gson the way a server reply would be. The screen gets a Recommend with id 1,
        // and its request lists that topic's four products.
        Recommend topic = new Gson().fromJson("{\"id\":1,\"img\":\"img/t1.png\",\"name\":\"冬季好物\",\"subtitle\":\"保暖\",\"description\":\"精选\"}", Recommend.class);
        Activity a = Robolectric.buildActivity(RecommendDetailActivity.class,
                new Intent().putExtra(RecommendDetailActivity.RC, topic)).setup().get();
        ListView list = list(a);
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 4);
        assertEquals("[保温杯, 羽绒服, 电热毯, 加湿器]", column(list, R.id.name_txt).toString());
        assertEquals("[立减14.50元, 领券20.00元, 立减20.00元, 立减0.00元]", column(list, R.id.tequan).toString());

        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // Each product row's view with id one is the tap target. The rows are fresh getView
            // results, so each click runs the adapter's own listener.
            list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.one).performClick();
            opened[i] = nextStarted();
        }
        // Product 0 opens a web detail page, product 2 opens the warehouse detail with its
        // external id, and product 3 opens a web purchase page. Product 1, the coupon product, is
        // followed separately below.
        assertEquals("详情", opened[0].getStringExtra(WebActivity.TITLE));
        assertEquals("https://shop.example/item/201", opened[0].getStringExtra(WebActivity.URL));
        assertEquals(WareHouseDetialActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(203, opened[2].getIntExtra("externalCommodityId", 0));
        assertEquals("购买", opened[3].getStringExtra(WebActivity.TITLE));

        Activity coupon = Robolectric.buildActivity(RecommendWebQuanActivity.class, opened[1]).setup().get();
        assertEquals("20元  优惠券", ((TextView) coupon.findViewById(R.id.price_txt)).getText().toString());
        coupon.findViewById(R.id.lingqu).performClick();
        Activity take = Robolectric.buildActivity(RecommendWebQuanActivity1.class, nextStarted()).setup().get();
        // The coupon page loads the coupon URL for item 202, and gou then opens the web page of
        // the same item.
        assertEquals("https://shop.example/coupon/202", shadowOf((WebView) take.findViewById(R.id.webView)).getLastLoadedUrl());
        take.findViewById(R.id.gou).performClick();
        Intent buy = nextStarted();
        assertEquals("https://shop.example/item/202", buy.getStringExtra(WebActivity.URL));
        assertEquals("详情", buy.getStringExtra(WebActivity.TITLE));
    }

    /** 推荐给好友的对话框四个格子，点一个先关掉对话框，再交给调用方为它设的监听。 */
    @Test
    public void recommendToFriendsDialog() {
        // A plain Activity is enough as the dialog's context; no app screen is needed.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        RecommendDialog dialog = new RecommendDialog(a);
        // Labels are empty. Each listener records the which value it is given.
        dialog.setAPPButton("", (d, which) -> tapped.add("app " + which))
                .setActivityButton("", (d, which) -> tapped.add("activity " + which))
                .setGoodsButton("", (d, which) -> tapped.add("goods " + which))
                .setMerchantButton("", (d, which) -> tapped.add("merchant " + which));
        int[] tiles = {R.id.recommend_app, R.id.recommend_activity, R.id.recommend_goods, R.id.recommend_merchant};
        for (int tile : tiles) {
            // Shown again on every loop because each tap dismisses the dialog.
            dialog.show();
            dialog.findViewById(tile).performClick();
            assertEquals(false, dialog.isShowing());
        }
        // The first three tiles pass -1, -2 and -3, which are DialogInterface.BUTTON_POSITIVE,
        // BUTTON_NEGATIVE and BUTTON_NEUTRAL. The merchant tile also passes -3.
        assertEquals("[app -1, activity -2, goods -3, merchant -3]", tapped.toString());
    }
}
