/*
 * Covers coupon detail in IndexNewDetailActivity and free-item detail in IndexDetailActivity.
 * Coupons are reached through home search with CouponSearchTest's helpers. openCoupon taps the
 * single result and builds the detail from the started intent. rowText searches again to read
 * counters from the result row, so changes made from the detail screen show up as new numbers.
 * Free items are opened from the home carousel by openFreeItem. Login is done by setting a User on
 * MyApplication.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.CouponSearchTest.column;
import static com.quavonex.zadobo.CouponSearchTest.list;
import static com.quavonex.zadobo.CouponSearchTest.names;
import static com.quavonex.zadobo.CouponSearchTest.openSearch;
import static com.quavonex.zadobo.CouponSearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.IndexDetailActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.IndexRecommendSearchActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 券详情、领券、去商家、分享与免费领。 */
public class CouponDetailTest extends AppCase {

    /** 登录（在首页打开之后，免得首页的静默重登录弹框）。 */
    private static void logIn() {
        // Only playerId is set; the other User fields keep their defaults.
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
    }

    /** 首页搜索券名，点唯一的一行，打开券详情。 */
    private static IndexNewDetailActivity openCoupon(MainActivity main, String words) {
        IndexRecommendSearchActivity search = openSearch(main, R.id.search_text);
        search(search, words);
        // Waiting for a single result makes index 0 the coupon searched for; with more matches the
        // click would be ambiguous.
        waitFor(() -> names(list(search)).size() == 1);
        list(search).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(IndexNewDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** 再搜一次这张券，读它那一行的某个文字。 */
    private static String rowText(MainActivity main, String words, int id) {
        IndexRecommendSearchActivity search = openSearch(main, R.id.search_text);
        search(search, words);
        waitFor(() -> names(list(search)).size() == 1);
        // settle runs after the count reaches 1, so the row's other fields are read from the final
        // data.
        settle();
        return column(list(search), id).get(0);
    }

    /** 点一下（ButterKnife 防连点：点后空转，让它复位，不留给下一个测试）。 */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Returns null when the tap started nothing, as for buy_txt when it only shows a dialog.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** 满减券的详情：券面、名称、商家、有效期、使用须知，免费券显示“免费领取”；打开一次浏览数加一。 */
    @Test
    public void couponDetailShowsTheCoupon() {
        MainActivity main = launch();
        // Worked counter: 35 views before the detail opens and 36 after; the later check uses
        // waitFor because the increment arrives asynchronously.
        assertEquals("浏览35次", rowText(main, "满100", R.id.tv_browseNum));
        IndexNewDetailActivity detail = openCoupon(main, "满100");
        assertEquals("减", text(detail, R.id.coupon_type));
        // coupon_type1 ends with a newline, which the comparison keeps.
        assertEquals("满100减20元\n", text(detail, R.id.coupon_type1));
        assertEquals("满100减20元", text(detail, R.id.name_txt));
        assertEquals("[佛山味道餐厅]", text(detail, R.id.address_txt));
        assertEquals("2026.12.01-2027.03.01", text(detail, R.id.passed_txt));
        assertEquals("使用须知：堂食可用", text(detail, R.id.rule_txt));
        assertEquals("免费领取", text(detail, R.id.buy_txt));
        waitFor(() -> rowText(main, "满100", R.id.tv_browseNum).equals("浏览36次"));
    }

    /** 折扣券显示折数，要买的券显示现价和“立即抢购”。 */
    @Test
    public void discountCouponShowsItsRateAndPrice() {
        IndexNewDetailActivity detail = openCoupon(launch(), "晚市");
        assertEquals("9折", text(detail, R.id.coupon_type));
        assertEquals("折扣券", text(detail, R.id.coupon_type1));
        assertEquals("9折", text(detail, R.id.org_price));
        assertEquals("¥2", text(detail, R.id.current_price));
        assertEquals("立即抢购", text(detail, R.id.buy_txt));
    }

    /** 登录后领免费券：提示领取成功，“查看券包”打开券包；服务器上已领数加一。 */
    @Test
    public void receiveAFreeCoupon() {
        MainActivity main = launch();
        logIn();
        // Used count goes from 88 before receiving to 89 after.
        assertEquals("已用88张", rowText(main, "满100", R.id.sale_number));
        IndexNewDetailActivity detail = openCoupon(main, "满100");
        tap(detail, R.id.buy_txt);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("优惠券领取成功~\n请在”我的券包“查看和使用", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(QuanActivityNew.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("已用89张", rowText(main, "满100", R.id.sale_number));
    }

    /** 同一张券再领，服务器拒绝并提示；未登录点领取去登录。 */
    @Test
    public void aCouponIsReceivedOncePerUser() {
        MainActivity main = launch();
        IndexNewDetailActivity detail = openCoupon(main, "母婴");
        // Before logIn, tapping buy starts LoginActivity rather than receiving.
        assertEquals(LoginActivity.class.getName(), tap(detail, R.id.buy_txt).getComponent().getClassName());

        logIn();
        // The detail is reopened after login so the new screen sees the user.
        detail = openCoupon(main, "母婴");
        tap(detail, R.id.buy_txt);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The second tap on the same screen gets the server's refusal toast instead of another
        // success dialog.
        tap(detail, R.id.buy_txt);
        waitFor(() -> "您已领取过该券".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** “进店看看”打开这张券的商家。 */
    @Test
    public void goToTheMerchantOfTheCoupon() {
        IndexNewDetailActivity detail = openCoupon(launch(), "母婴");
        Intent merchant = tap(detail, R.id.lock_txt);
        assertEquals(HuoDongDetailNewActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("m4", merchant.getStringExtra("merchantId"));
    }

    /** 首页取来的分享标题存下；分享时把默认分享图写进缓存目录（分享替身随后按取消结束）。 */
    @Test
    public void shareWritesTheShareImage() {
        MainActivity main = launch();
        waitFor(() -> MyApplication.getInstance().getShare() != null);
        assertEquals("领券省钱", MyApplication.getInstance().getShare().getTitle());
        IndexNewDetailActivity detail = openCoupon(main, "晚市");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shareImage.jpg");
        tap(detail, R.id.share);
        // File.length is 0 for a missing file, so this fails unless the share tap wrote the image.
        assertTrue(image.length() > 0);
    }

    /** 登录后点首页轮播的免费品，打开免费领详情。 */
    static Activity openFreeItem(MainActivity main) {
        // The ViewPager is the first child of flashView, and two pages are expected before
        // clicking.
        ViewPager pager = (ViewPager) ((ViewGroup) main.getCurrentActivity().findViewById(R.id.flashView)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        pager.getChildAt(0).performClick();
        Activity free = Robolectric.buildActivity(IndexDetailActivity.class, nextStarted()).setup().get();
        // The name comes from the server, so the wait for non-empty text marks the detail as
        // loaded.
        waitFor(() -> text(free, R.id.tv_name).length() > 0);
        return free;
    }

    /** 免费品详情来自服务器；领取成功后剩余份数减一；电话打开拨号；展开简介。 */
    @Test
    public void viewAndClaimAFreeItem() {
        logIn();
        MainActivity main = launch();
        Activity free = openFreeItem(main);
        assertEquals("招牌烧鹅饭", text(free, R.id.tv_name));
        assertEquals("佛山味道餐厅 ： 老字号粤菜馆，烧鹅远近闻名", text(free, R.id.intro_txt));
        assertEquals("28元", text(free, R.id.price_txt));
        assertEquals("剩余2份", text(free, R.id.ling_txt));
        Intent dial = tap(free, R.id.iv_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07570000001", dial.getDataString());
        // The intro starts collapsed at 4 lines, and the toggle raises the limit to 10000.
        assertEquals(4, ((TextView) free.findViewById(R.id.intro_txt)).getMaxLines());
        free.findViewById(R.id.toggleButton).performClick();
        assertEquals(10000, ((TextView) free.findViewById(R.id.intro_txt)).getMaxLines());

        free.findViewById(R.id.btn_rush).performClick();
        waitFor(() -> "领取成功，请去券中心查看".equals(ShadowToast.getTextOfLatestToast()));
        // Opening the item again reads the remaining count from the server: 2 before claiming, 1
        // after.
        assertEquals("剩余1份", text(openFreeItem(main), R.id.ling_txt));
    }

    /** 同一免费品不能领两次（要下单的免费品见 SelfBuyTest）。 */
    @Test
    public void freeItemRules() {
        logIn();
        Activity free = openFreeItem(launch());
        free.findViewById(R.id.btn_rush).performClick();
        waitFor(() -> "领取成功，请去券中心查看".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same screen gets the server's "already claimed" toast.
        free.findViewById(R.id.btn_rush).performClick();
        waitFor(() -> "您已领取过".equals(ShadowToast.getTextOfLatestToast()));
    }
}
