/*
 * Robolectric tests for older home-area screens that are opened straight from Intents: the newest
 * and recommended coupon lists with paging, coupon ordering, daily free items, recommended
 * articles, the welfare centre, paid headlines, the old More screen, static pages and the ad
 * banner. Shared helpers: logIn builds a User from JSON and derives the token from the player id;
 * tap idles the main looper before clicking; withText finds a view by its exact text; texts
 * flattens visible text for contains checks. Stored effects are read through the inherited stored
 * helper.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.AbountActivity;
import com.quavonex.zadobo.activity.ActivityWebDetailActivity;
import com.quavonex.zadobo.activity.FeedbackActivity;
import com.quavonex.zadobo.activity.HeadLineActivity;
import com.quavonex.zadobo.activity.IndexMoneyActivity;
import com.quavonex.zadobo.activity.MoreActivity;
import com.quavonex.zadobo.index.ActivityDetailActivity;
import com.quavonex.zadobo.index.AdShowActivity;
import com.quavonex.zadobo.index.AdvertLayout;
import com.quavonex.zadobo.model.Benefits1;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.settings.AboutActivity;
import com.quavonex.zadobo.settings.NewbieActivity;
import com.quavonex.zadobo.activity.BenefitsActivity;
import com.quavonex.zadobo.activity.GoToPayCouponActivity;
import com.quavonex.zadobo.activity.IndexDetailActivity;
import com.quavonex.zadobo.activity.IndexFreeActivity;
import com.quavonex.zadobo.activity.IndexRecommendActivity;
import com.quavonex.zadobo.activity.RecommendDetailActivity;
import com.quavonex.zadobo.activity.IndexCouponOrderActivity;
import com.quavonex.zadobo.activity.IndexNewActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.Recommend;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import pulltorefresh.library.PullToRefreshListView;

/** 首页一带没有入口的旧页面，各由 intent 打开。 */
public class OldHomeScreensTest extends AppCase {

    static void logIn(String playerId, String telephone) {
        // Gson's fromJson parses leniently, which accepts the unquoted keys and single-quoted
        // values in this string.
        User user = new Gson().fromJson("{playerId:'" + playerId + "',telephone:'" + telephone + "',isPaymentCode:1}", User.class);
        MyApplication.getInstance().setUser(user);
        // The token is derived from the player id, so player 1001 gets tok1001.
        MyApplication.getInstance().setToken("tok" + playerId);
    }

    static void tap(Activity screen, int id) {
        // Idling first runs pending main-thread work, such as a click debounce reset, so a tap
        // right after an earlier one is not swallowed.
        ShadowLooper.idleMainLooper();
        screen.findViewById(id).performClick();
    }

    /** 列表里第 i 张券（跳过表头）。 */
    private static String coupon(ListView list, int i) {
        // Adapter positions include header views, so coupon i sits at getHeaderViewsCount() + i.
        // With one header, coupon 0 is adapter position 1.
        return ((IndexNew) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getHrName();
    }

    /** 旧首页按“最新”列出券、存下分享文案；切到“推荐”按浏览量重排；点券进详情；未登录点商城去登录。 */
    @Test
    public void oldHomeListsNewestThenRecommended() {
        IndexNewActivity home = open(IndexNewActivity.class);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The wait needs the adapter to exist and to hold more than four coupons beyond the
        // headers, that is, at least five.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 4);
        assertEquals("母婴用品福利券", coupon(list, 0));
        assertEquals("全场八折券", coupon(list, 1));
        // The share text loads separately from the list, so it gets its own wait.
        waitFor(() -> MyApplication.getInstance().getShare() != null);
        assertEquals("领券省钱", MyApplication.getInstance().getShare().getTitle());

        tap(home, R.id.selected_txt);
        // Switching tabs reloads asynchronously. The wait checks both the count and the new first
        // coupon so it cannot pass on the old list.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + 4 && "全场八折券".equals(coupon(list, 0)));
        assertEquals("数码配件代金券", coupon(list, 1));

        // Position header+1 is the second coupon in the recommended order, whose id is c3.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextStarted();
        assertEquals(IndexNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c3", ((IndexNew) detail.getSerializableExtra("listNew")).getHrId());

        // While signed out, the shop image sends the user to LoginActivity.
        tap(home, R.id.img_advertising1);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** 的分页：列表拉到底再上拉，第二页超出总数，提示已是最后一页，列表不变。 */
    @Test
    public void oldHomePullUpPastTheEndSaysLastPage() {
        IndexNewActivity home = open(IndexNewActivity.class);
        PullToRefreshListView pull = home.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // Exactly five coupons must be loaded before paging, so that the next page request reaches
        // past the total.
        waitFor(() -> list.getAdapter() != null && list.getCount() == list.getHeaderViewsCount() + 5);
        while (list.canScrollVertically(1)) list.scrollListBy(200);
        // Down at y 400, moves to 300 and then 100, and up at 100 make a 300-pixel upward drag at
        // x 100. The events are 10 ms apart and go to the pull-to-refresh wrapper, not the inner
        // list.
        int[] ys = {400, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, i * 10, actions[i], 100, ys[i], 0);
            pull.dispatchTouchEvent(event);
            event.recycle();
        }
        waitFor(() -> "这已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        // The count is still the headers plus five, so no rows were added.
        assertEquals(list.getHeaderViewsCount() + 5, list.getCount());
    }

    /** 数码配件代金券（30 元）的下单页，还剩 left 张。 */
    private static IndexCouponOrderActivity orderCoupons(long left) {
        // The extras give coupon id c3, a price of 30, and left as the remaining count, which
        // bounds the quantity locally.
        return open(IndexCouponOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexCouponOrderActivity.class)
                .putExtra(IndexCouponOrderActivity.ID, "c3").putExtra(IndexCouponOrderActivity.NAME, "数码配件代金券")
                .putExtra(IndexCouponOrderActivity.MONEY, "30").putExtra(IndexCouponOrderActivity.COUNT, left));
    }

    /** 数量加到上限为止，总价随之变；提交后服务器按张数算金额，带着订单去付款。 */
    @Test
    public void orderSeveralCouponsThenPay() {
        logIn("1001", "13800138000");
        IndexCouponOrderActivity order = orderCoupons(2);
        // The phone number is shown masked, with its middle four digits replaced by asterisks.
        assertTrue(texts(order).contains("138****8000"));
        // With left 2, the first add reaches 2 and the second is refused with a toast, so the
        // total stays 2 × 30 = 60.00.
        tap(order, R.id.number_add);
        tap(order, R.id.number_add);
        assertEquals("已超出数量范围", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(order).contains("60.00"));
        tap(order, R.id.submit);
        // Submitting finishes the order page and starts payment with the order id and the amount
        // returned by the server.
        waitFor(order::isFinishing);
        Intent pay = nextStarted();
        assertEquals(GoToPayCouponActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("60.00", pay.getStringExtra("money"));
        assertEquals("q1", pay.getStringExtra("orderId"));
    }

    /** 界面上文字为 text 的第一个控件。 */
    static View withText(View root, String text) {
        // Searches depth-first, testing the root before its children, so the first match in child
        // order wins. Returns null when no view matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 的出错路径：张数超过剩余，服务器拒绝，提示原因，页面不关。 */
    @Test
    public void orderingMoreThanLeftIsRefused() {
        logIn("1001", "13800138000");
        IndexCouponOrderActivity order = orderCoupons(9);
        // Starting from 1, five adds give 6, which is below the local limit of 9, so the refusal
        // comes from the server's own count.
        for (int i = 0; i < 5; i++) tap(order, R.id.number_add);
        assertEquals("6", ((TextView) order.findViewById(R.id.number_txt)).getText().toString());
        tap(order, R.id.submit);
        waitFor(() -> "券已不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, order.isFinishing());
        assertEquals(null, nextStarted());
    }

    /** 九个日期标签，今天在第六个；今天的免费品可领、可设提醒（感兴趣人数加一），明天的另列。 */
    @Test
    public void dailyFreeItemsByDate() {
        logIn("1001", "13800138000");
        // Fixing the app's current time makes the nine date tabs predictable: today is the sixth
        // tab (liu_rb) and qi_rb is the following day.
        MyApplication.getInstance().setNewTime("2026-12-17 09:30:00");
        IndexFreeActivity free = open(IndexFreeActivity.class);
        assertEquals("今日\n疯抢中", ((TextView) free.findViewById(R.id.liu_rb)).getText().toString());
        assertTrue(((TextView) free.findViewById(R.id.qi_rb)).getText().toString().startsWith("12月18日"));
        waitFor(() -> texts(free).contains("免费下午茶"));
        assertTrue(texts(free).contains("免费电影票"));
        // After one reminder below, this count goes from 7 to 8.
        assertTrue(texts(free).contains("7人感兴趣"));

        View root = free.getWindow().getDecorView();
        withText(root, "提醒我").performClick();
        waitFor(() -> texts(free).contains("已提醒"));
        assertEquals("提醒成功，我们会以短信方式提醒你，请留意", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(free).contains("8人感兴趣"));
        // The stored reminder records the free item's id and the player.
        assertEquals("[{\"freeChargeId\":\"22\",\"playerId\":\"1001\"}]", stored("freeInterests"));

        withText(root, "去领取").performClick();
        Intent claim = nextStarted();
        assertEquals(IndexDetailActivity.class.getName(), claim.getComponent().getClassName());
        // The claim Intent carries freeId 21, a different item from the reminded one, 22.
        assertEquals(21, claim.getIntExtra("freeId", 0));

        free.findViewById(R.id.qi_rb).performClick();
        waitFor(() -> texts(free).contains("免费洗车"));
    }

    /** 未登录：列表请求被服务器拒绝，提示登录，页面不崩。 */
    @Test
    public void dailyFreeItemsNeedLogin() {
        IndexFreeActivity free = open(IndexFreeActivity.class);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // When the request is refused, the empty-state text remains on screen.
        assertTrue(texts(free).contains("商家陆续入驻中"));
    }

    /** 推荐文章两篇；点一篇记一次点击并打开它。 */
    @Test
    public void recommendedArticlesOpenTheirDetail() {
        IndexRecommendActivity recommend = open(IndexRecommendActivity.class);
        ListView list = ((PullToRefreshListView) recommend.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits for two articles beyond the headers.
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 2);
        waitFor(() -> texts(recommend).contains("年货清单"));
        assertTrue(texts(recommend).contains("冬季保暖好物"));
        // Clicking the second article opens id 2 and raises its stored clickVolume to 1.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextStarted();
        assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((Recommend) detail.getSerializableExtra(RecommendDetailActivity.RC)).getId());
        waitFor(() -> stored("recommends").contains("\"name\":\"年货清单\",\"subtitle\":\"年前备货\",\"description\":\"年货一站买齐\",\"clickVolume\":1"));
    }

    /** 福利中心第一页是代金券，第二页是精品（面值、售价、剩余张数）。 */
    @Test
    public void welfareCentreHasTwoPages() {
        BenefitsActivity benefits = open(BenefitsActivity.class);
        assertTrue(texts(benefits).contains("佛山市"));
        // The first fragment in the pager holds the coupon list, whose count must reach ten.
        ListView coupons = ((PullToRefreshListView) benefits.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> coupons.getCount() == 10);
        waitFor(() -> texts(benefits).contains(((Benefits1) coupons.getAdapter().getItem(0)).getName()));
        // The second tab shows the boutique page with face value, price and remaining count.
        tap(benefits, R.id.temai_rb);
        waitFor(() -> texts(benefits).contains("百货50元购物券"));
        assertTrue(texts(benefits).contains("剩余9张"));
        assertTrue(texts(benefits).contains("有效时间：2026-12-01  至  2027-02-01"));
    }

    /** 未登录点头条只提示登录；登录后点头条得金币并打开链接，确定后翻到下一条；同一条再点提示已领过。 */
    @Test
    public void headlinesPayGoldOnce() {
        HeadLineActivity headlines = open(HeadLineActivity.class);
        ViewPager pager = headlines.findViewById(R.id.viewPager1);
        // Both headline pages must exist as pager children so that views on the first one can be
        // clicked.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        View first = pager.getChildAt(0);
        assertEquals("5", ((TextView) first.findViewById(R.id.gold_txt)).getText().toString());
        first.findViewById(R.id.imageView).performClick();
        // While signed out, a dialog appears and no activity is started.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("你还没登陆"));
        assertEquals(null, nextStarted());

        logIn("1001", "13800138000");
        // The same view is clicked again after logIn, so the listener reads the current user at
        // click time.
        first.findViewById(R.id.imageView).performClick();
        Intent web = nextStarted();
        assertEquals(ActivityWebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news31.htm", ((HeadLine) web.getSerializableExtra(ActivityWebDetailActivity.URL)).getUrl());
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("恭喜您获得5金币"));
        // Confirming the reward dialog advances the pager from page 0 to page 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(stored("users").contains("\"gold\":25"));

        first.findViewById(R.id.imageView).performClick();
        // A second click on the headline that already paid reports that its gold was claimed.
        waitFor(() -> "这条头条的金币已经领过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 旧“更多”页显示版本号；检查更新回答已是最新；各行打开关于、新手帮助、反馈与客服电话。 */
    @Test
    public void oldMoreScreenOpensItsRows() {
        MoreActivity more = open(MoreActivity.class);
        assertEquals("1.0", ((TextView) more.findViewById(R.id.version_info)).getText().toString());
        View root = more.getWindow().getDecorView();
        withText(root, "检查更新").performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // After the update check, the app's new-version flag is false.
        assertEquals(false, MyApplication.getInstance().isNewVersion());
        withText(root, "关于我们").performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        withText(root, "新手帮助").performClick();
        assertEquals(NewbieActivity.class.getName(), nextStarted().getComponent().getClassName());
        withText(root, "意见反馈").performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        withText(root, "客服电话").performClick();
        Intent dial = nextStarted();
        // The hotline opens the dialer with ACTION_DIAL rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000-000-000", dial.getData().toString());
    }

    /** 关于页显示简介；两个静态页能打开。 */
    @Test
    public void staticPagesOpen() {
        assertTrue(texts(open(AbountActivity.class)).contains("电子券app"));
        // These two screens only need to start and show their window.
        assertTrue(open(IndexMoneyActivity.class).getWindow().getDecorView().isShown());
        assertTrue(open(AdShowActivity.class).getWindow().getDecorView().isShown());
    }

    /** 广告条两张带两个圆点，每 2 秒翻一张并循环；点活动广告进活动详情，点网页广告进网页。 */
    @Test
    public void adBannerScrollsAndOpensItsTargets() {
        // A plain Activity hosts the banner, so the banner can be tested on its own.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertLayout banner = new AdvertLayout(host);
        host.setContentView(banner);
        waitFor(() -> banner.findViewById(R.id.view_pager) != null);
        ViewPager pager = banner.findViewById(R.id.view_pager);
        waitFor(() -> pager.getChildCount() == 2);
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.viewGroup)).getChildCount());
        // Advancing the main looper clock by two seconds turns one page. With two pages, the
        // second turn wraps back to page 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // The first ad targets activity detail id 1; the second targets a web page carried as a
        // HeadLine.
        pager.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("activityId", 0));
        pager.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(ActivityWebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news32.htm", ((HeadLine) web.getSerializableExtra(ActivityWebDetailActivity.URL)).getUrl());
    }

    /** 对话框里看得见的文字。 */
    static String texts(android.app.Dialog dialog) {
        // A null dialog yields an empty string, so contains checks fail normally instead of
        // throwing.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE cuts off its whole subtree, so text inside GONE or INVISIBLE
        // containers is left out.
        if (root.getVisibility() != View.VISIBLE) return "";
        // Buttons and edit texts are TextViews as well, so their labels are included. Each text is
        // followed by a newline.
        if (root instanceof TextView) sb.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }
}
