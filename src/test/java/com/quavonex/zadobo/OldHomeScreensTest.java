package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pulltorefresh.library.PullToRefreshListView;

/** 首页一带没有入口的旧页面（A26–A33），各由 intent 打开。 */
public class OldHomeScreensTest extends AppCase {

    static void logIn(String playerId, String telephone) {
        User user = new Gson().fromJson("{playerId:'" + playerId + "',telephone:'" + telephone + "',isPaymentCode:1}", User.class);
        MyApplication.getInstance().setUser(user);
        MyApplication.getInstance().setToken("tok" + playerId);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void tap(Activity screen, int id) {
        ShadowLooper.idleMainLooper();
        screen.findViewById(id).performClick();
    }

    /** 列表里第 i 张券（跳过表头）。 */
    private static String coupon(ListView list, int i) {
        return ((IndexNew) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getHrName();
    }

    /** A26：旧首页按“最新”列出券、存下分享文案；切到“推荐”按浏览量重排；点券进详情；未登录点商城去登录。 */
    @Test
    public void oldHomeListsNewestThenRecommended() {
        IndexNewActivity home = open(IndexNewActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 4);
        assertEquals("母婴用品福利券", coupon(list, 0));
        assertEquals("全场八折券", coupon(list, 1));
        waitFor(() -> MyApplication.getInstance().getShare() != null);
        assertEquals("领券省钱", MyApplication.getInstance().getShare().getTitle());

        tap(home, R.id.selected_txt);
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + 4 && "全场八折券".equals(coupon(list, 0)));
        assertEquals("数码配件代金券", coupon(list, 1));

        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextStarted();
        assertEquals(IndexNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c3", ((IndexNew) detail.getSerializableExtra("listNew")).getHrId());

        tap(home, R.id.img_advertising1);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A27：数量加到上限为止，总价随之变；提交后服务器按张数算金额，带着订单去付款。 */
    @Test
    public void orderSeveralCouponsThenPay() {
        logIn("1001", "13800138000");
        Intent intent = new Intent().putExtra(IndexCouponOrderActivity.ID, "c3")
                .putExtra(IndexCouponOrderActivity.NAME, "数码配件代金券")
                .putExtra(IndexCouponOrderActivity.MONEY, "30").putExtra(IndexCouponOrderActivity.COUNT, 2L);
        IndexCouponOrderActivity order = open(IndexCouponOrderActivity.class, intent);
        assertTrue(texts(order).contains("138****8000"));
        tap(order, R.id.number_add);
        tap(order, R.id.number_add);
        assertEquals("已超出数量范围", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(order).contains("60.00"));
        tap(order, R.id.submit);
        waitFor(order::isFinishing);
        Intent pay = nextStarted();
        assertEquals(GoToPayCouponActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("60.00", pay.getStringExtra("money"));
        assertEquals("q1", pay.getStringExtra("orderId"));
    }

    /** 界面上文字为 text 的第一个控件。 */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A28：九个日期标签，今天在第六个；今天的免费品可领、可设提醒（感兴趣人数加一），明天的另列。 */
    @Test
    public void dailyFreeItemsByDate() {
        logIn("1001", "13800138000");
        MyApplication.getInstance().setNewTime("2026-12-17 09:30:00");
        IndexFreeActivity free = open(IndexFreeActivity.class, new Intent());
        assertEquals("今日\n疯抢中", ((TextView) free.findViewById(R.id.liu_rb)).getText().toString());
        assertTrue(((TextView) free.findViewById(R.id.qi_rb)).getText().toString().startsWith("12月18日"));
        waitFor(() -> texts(free).contains("免费下午茶"));
        assertTrue(texts(free).contains("免费电影票"));
        assertTrue(texts(free).contains("7人感兴趣"));

        View root = free.getWindow().getDecorView();
        withText(root, "提醒我").performClick();
        waitFor(() -> texts(free).contains("已提醒"));
        assertEquals("提醒成功，我们会以短信方式提醒你，请留意", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(free).contains("8人感兴趣"));

        withText(root, "去领取").performClick();
        Intent claim = nextStarted();
        assertEquals(IndexDetailActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals(21, claim.getIntExtra("freeId", 0));

        free.findViewById(R.id.qi_rb).performClick();
        waitFor(() -> texts(free).contains("免费洗车"));
    }

    /** A29：推荐文章两篇；点一篇记一次点击并打开它。 */
    @Test
    public void recommendedArticlesOpenTheirDetail() {
        IndexRecommendActivity recommend = open(IndexRecommendActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) recommend.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 2);
        waitFor(() -> texts(recommend).contains("年货清单"));
        assertTrue(texts(recommend).contains("冬季保暖好物"));
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextStarted();
        assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((Recommend) detail.getSerializableExtra(RecommendDetailActivity.RC)).getId());
    }

    /** A30：福利中心第一页是代金券，第二页是精品（面值、售价、剩余张数）。 */
    @Test
    public void welfareCentreHasTwoPages() {
        BenefitsActivity benefits = open(BenefitsActivity.class, new Intent());
        assertTrue(texts(benefits).contains("佛山市"));
        waitFor(() -> texts(benefits).contains("餐厅20元通用券"));
        assertTrue(texts(benefits).contains("餐厅30元代金券"));
        tap(benefits, R.id.temai_rb);
        waitFor(() -> texts(benefits).contains("百货50元购物券"));
        assertTrue(texts(benefits).contains("剩余9张"));
        assertTrue(texts(benefits).contains("有效时间：2026-12-01  至  2027-02-01"));
    }
}
