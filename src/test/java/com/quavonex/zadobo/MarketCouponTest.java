/*
 * Walks the coupon market screens against the app's backing data. It covers the home tab's
 * selected list, a coupon's detail, one merchant's coupons, the filter and search screen in market
 * and activity-coupon modes, coupons grouped by merchant, and the voucher list with claiming and
 * paying from balance. Each screen started by a tap is rebuilt from the captured intent with
 * Robolectric, so every step consumes the intent the step before produced. Row helpers render
 * through the adapter with a null convertView, which yields text even for rows that are not laid
 * out on screen.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.MerchantCouponsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavonex.zadobo.activity.ActivityCouponsActivity;
import com.quavonex.zadobo.activity.ActivityCouponsDetailActivity;
import com.quavonex.zadobo.activity.BondMarketActivity;
import com.quavonex.zadobo.activity.BondMarketDetailActivity;
import com.quavonex.zadobo.activity.GoToPayBondMarketCouponActivity;
import com.quavonex.zadobo.activity.BondMarketMerchantActivity;
import com.quavonex.zadobo.activity.BondMarketSearchActivity;
import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MyVoucherListActivity;
import com.quavonex.zadobo.model.ActivityCoupons;
import com.quavonex.zadobo.model.BondMarketMerchant;
import com.quavonex.zadobo.view.expandTabView.SearchCashTabView1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pulltorefresh.library.PullToRefreshListView;

/** 代金券市场：一张转让券，一个商家的转让券，带筛选搜索，按商家归组，代金券。 */
public class MarketCouponTest extends PayCase {

    /** 首页“最新”载完后切到“精选”，等十张转让券。 */
    private static ListView selected(MainActivity main) {
        Activity home = main.getCurrentActivity();
        // The switch to the selected tab waits until the newest list has drawn its coupon, so the
        // count of ten that follows belongs to the selected list.
        waitFor(() -> texts(main).contains("晚市九折券"));
        home.findViewById(R.id.selected_txt).performClick();
        ListView list = home.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 10);
        settle();
        return list;
    }

    static ListView listOf(Activity screen) {
        // The pull-to-refresh wrapper holds the real ListView, so counts, clicks and adapters are
        // taken from getRefreshableView rather than from the wrapper.
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** 各行画出的券名。 */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position. That
            // includes rows scrolled out of view, and every row must contain a name_txt TextView
            // or the cast throws.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_txt)).getText().toString());
        }
        return out;
    }

    private static int position(ListView list, String name) {
        // Like List.indexOf, this returns -1 when no row carries the name.
        return names(list).indexOf(name);
    }

    /** 精选里代金券与折扣券各按其类画出；点“美妆50元代金券”，详情显示现价、划掉的面值、商家、有效期与不退款提示，“商家”进商家页，并记一次浏览。 */
    @Test
    public void marketCouponDetail() {
        MainActivity main = launch();
        ListView list = selected(main);
        int p = position(list, "美妆50元代金券");
        View voucher = list.getAdapter().getView(p, null, list);
        View discount = list.getAdapter().getView(position(list, "数码城九折券"), null, list);
        // The voucher row shows its type in coupon_type1, while the discount row shows its rate in
        // coupon_type, so each value is read from its own view.
        assertEquals("代金券", ((TextView) voucher.findViewById(R.id.coupon_type1)).getText().toString());
        assertEquals("9折", ((TextView) discount.findViewById(R.id.coupon_type)).getText().toString());
        // The clicked view is a freshly rendered row rather than an on-screen child, so the click
        // does not depend on position p being laid out.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        // The detail screen is built from whichever of the tab and MainActivity recorded the
        // start.
        Activity detail = Robolectric.buildActivity(BondMarketDetailActivity.class, next(main, main.getCurrentActivity())).setup().get();
        String shown = texts(detail);
        // Passing shown as the message prints the whole screen text when any of the six pieces is
        // missing.
        assertTrue(shown, shown.contains("现价¥40") && shown.contains("面值¥50") && shown.contains("[天河美妆馆]")
                && shown.contains("2026.12.01-2027.03.01") && shown.contains("不可退款") && shown.contains("代金券"));
        Intent merchant = MerchantCouponsTest.tap(detail, R.id.lock_txt);
        assertEquals(HuoDongDetailNewActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("m2", merchant.getStringExtra("merchantId"));
        // 浏览数记在服务器上：之后再读这个商家的转让券，这张的浏览数从 22 变成 23
        settle();
        // A fresh m2 merchant screen rereads the stored browse count. settle runs before it so
        // that the view recorded by the detail is in place when the list loads.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), BondMarketMerchantActivity.class).putExtra("merchant", "m2");
        ListView mine = listOf(Robolectric.buildActivity(BondMarketMerchantActivity.class, again).setup().get());
        waitFor(() -> mine.getCount() == 2);
        // getItemAtPosition returns the model behind the row, so the count is read from data
        // rather than from rendered text.
        assertEquals("23", ((BondMarketMerchant) mine.getItemAtPosition(position(mine, "美妆50元代金券"))).getBrowseNum());
    }

    /** 一行的“更多”打开该商家的转让券，只列天河美妆馆的两张，点一张进详情。 */
    @Test
    public void merchantMarketCoupons() {
        MainActivity main = launch();
        ListView list = selected(main);
        // getChildAt indexes laid-out children, so it matches the adapter position only while the
        // list sits scrolled to its top.
        View row = list.getChildAt(position(list, "美妆50元代金券"));
        // Queued main-thread work runs before the click, so the row's more button acts on a
        // settled list.
        ShadowLooper.idleMainLooper();
        row.findViewById(R.id.more_txt).performClick();
        Intent intent = next(main, main.getCurrentActivity());
        assertEquals("m2", intent.getStringExtra("merchant"));
        Activity screen = Robolectric.buildActivity(BondMarketMerchantActivity.class, intent).setup().get();
        ListView mine = listOf(screen);
        waitFor(() -> mine.getCount() == 2);
        settle();
        assertEquals("[美妆50元代金券, 美妆100元购物券]", names(mine).toString());
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BondMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is 美妆100元购物券, whose model travels under the "list" extra with id 3.
        assertEquals(3, ((BondMarketMerchant) detail.getSerializableExtra("list")).getId());
    }

    /** 精选满十张时“查看更多”进搜索页；默认只列佛山市的券；按面值降序排，再搜“母婴”只剩南海母婴坊的券，搜完清空搜索框。 */
    @Test
    public void searchMarketCoupons() {
        MainActivity main = launch();
        selected(main);
        Activity home = main.getCurrentActivity();
        assertEquals(View.VISIBLE, home.findViewById(R.id.load_more).getVisibility());
        home.findViewById(R.id.load_more).performClick();
        Intent intent = next(main, home);
        // flagUrl 2 is what the selected list's load-more sends, while the activity-coupon page
        // sends 1 in searchActivityCoupons, so the search screen is told which source opened it.
        assertEquals(2, intent.getIntExtra("flagUrl", 0));
        Activity search = Robolectric.buildActivity(BondMarketSearchActivity.class, intent).setup().get();
        ListView list = listOf(search);
        waitFor(() -> list.getCount() == 5); // 筛选默认是当前城市佛山市的地区
        settle();
        settle();

        // The tab bar's third child opens the sort panel as a popup window, which is reached
        // through the application shadow rather than the activity.
        ViewGroup bar = ((SearchCashTabView1) search.findViewById(R.id.searchCashTabView1)).getexpandTabView();
        bar.getChildAt(2).performClick();
        ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The sort choices are the first child of the panel's first child.
        ListView sorts = (ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        sorts.performItemClick(null, 2, 2); // 面值降序
        // startsWith pins down only the two highest face values, so the order of the remaining
        // rows is not asserted.
        waitFor(() -> names(list).toString().startsWith("[餐厅60元特惠券, 餐厅30元代金券, "));

        EditText box = search.findViewById(R.id.seach_text);
        box.setText("母婴");
        // The count of two is the first sign that the keyword search has replaced the sorted list.
        tap(search, R.id.search_txt);
        waitFor(() -> list.getCount() == 2);
        settle();
        assertEquals("[母婴20元福利券, 母婴八五折券]", names(list).toString());
        // The search box is expected to be cleared once the search has run.
        assertEquals("", box.getText().toString());
    }

    /** 券模式：活动券页的搜索打开券模式，默认只列佛山市商家的活动券、近的在前；搜“晚市”剩一张，点它进领券页。 */
    @Test
    public void searchActivityCoupons() {
        Activity coupons = Robolectric.buildActivity(ActivityCouponsActivity.class).setup().get();
        Intent intent = MerchantCouponsTest.tap(coupons, R.id.search);
        // flagUrl 1 marks the activity-coupon mode of the same search screen.
        assertEquals(1, intent.getIntExtra("flagUrl", 0));
        Activity search = Robolectric.buildActivity(BondMarketSearchActivity.class, intent).setup().get();
        ListView list = listOf(search);
        waitFor(() -> list.getCount() == 3);
        settle();
        assertEquals("[满100减20元, 晚市九折券, 母婴用品福利券]", names(list).toString()); // 离我最近在前
        ((EditText) search.findViewById(R.id.seach_text)).setText("晚市");
        tap(search, R.id.search_txt);
        waitFor(() -> list.getCount() == 1);
        // After the 晚市 search only one row is left, and clicking it opens the claim page for that
        // coupon.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityCouponsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // hrId c5 is 晚市九折券, the same coupon that appears as the second row of the restaurant's
        // list in MerchantCouponsTest.
        assertEquals("c5", ((ActivityCoupons) detail.getSerializableExtra("list")).getHrId());
    }

    /** 各行画出的商家名与剩余张数。 */
    private static List<String> merchants(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Concatenating the two CharSequences with a space gives strings such as 佛山味道餐厅 剩余2张.
            out.add(((TextView) row.findViewById(R.id.merchantName_txt)).getText() + " "
                    + ((TextView) row.findViewById(R.id.date_txt)).getText());
        }
        return out;
    }

    /** 按商家归组的转让券；第一页签是执到宝的券，第二页签是用户转让的；点一组进该商家的转让券，搜索带着页签的类别。 */
    @Test
    public void marketCouponsByMerchant() {
        Activity screen = Robolectric.buildActivity(BondMarketActivity.class).setup().get();
        ListView list = listOf(screen);
        waitFor(() -> list.getCount() == 3);
        settle();
        // The default tab lists three merchant groups before text2 switches to user transfers,
        // which adds 天河美妆馆 as a fourth group and changes the counts.
        assertEquals("[佛山味道餐厅 剩余2张, 南海母婴坊 剩余1张, 越秀数码城 剩余2张]", merchants(list).toString());
        tap(screen, R.id.text2);
        waitFor(() -> list.getCount() == 4);
        settle();
        assertEquals("[佛山味道餐厅 剩余1张, 南海母婴坊 剩余1张, 越秀数码城 剩余1张, 天河美妆馆 剩余2张]", merchants(list).toString());
        // Row 3 is 天河美妆馆, whose merchant id is m2, as in marketCouponDetail.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals("m2", shadowOf(screen).getNextStartedActivity().getStringExtra("merchant"));
        Intent search = MerchantCouponsTest.tap(screen, R.id.search);
        assertEquals(BondMarketSearchActivity.class.getName(), search.getComponent().getClassName());
        // isZdbType 1 shows that the search screen inherits the category of the tab that was
        // active, which is the second one after the switch.
        assertEquals(1, search.getIntExtra("isZdbType", 0));
    }

    /** 代金券列表（没有页面打开它）三张，免费的显示“免费领取”、要钱的显示“立即支付”；领一张成功，再领被拒；要钱的下单，订单是它显示的价钱，余额付后券进券包。 */
    @Test
    public void vouchers() {
        logIn("1001");
        Activity screen = Robolectric.buildActivity(MyVoucherListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.xListView_voucher);
        waitFor(() -> list.getCount() == 5); // 三张，另有列表的头和尾
        // row renders each position until name_txt matches, so header and footer rows without that
        // view are skipped.
        assertEquals("面值20元", ((TextView) row(list, "数码20元代金券").findViewById(R.id.priced_txt)).getText().toString());
        // Called only for its check, since row throws AssertionError when 餐厅5元代金券 is absent.
        row(list, "餐厅5元代金券");
        View free = row(list, "母婴10元代金券").findViewById(R.id.pay_txt);
        assertEquals("免费领取", ((TextView) free).getText().toString());
        assertEquals("立即支付", ((TextView) row(list, "数码20元代金券").findViewById(R.id.pay_txt)).getText().toString());
        free.performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same free button is clicked twice. The first claim succeeds and the second is
        // refused because each user gets one.
        free.performClick();
        waitFor(() -> "您已领取过该券".equals(ShadowToast.getTextOfLatestToast()));

        View paid = row(list, "数码20元代金券");
        paid.findViewById(R.id.pay_txt).performClick();
        // peekNextStartedActivity leaves the intent in place, so nextStarted below still receives
        // the pay screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The first stored order is taken to be the one just placed, which holds only while
        // marketOrders starts empty.
        JsonObject order = store("marketOrders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("9.9", ((TextView) paid.findViewById(R.id.price_txt)).getText().toString());
        assertEquals("9.9", order.get("money").getAsString());
        Activity pay = open(GoToPayBondMarketCouponActivity.class, nextStarted());
        // The pay screen formats 9.9 with two decimals as ¥9.90.
        assertEquals("¥9.90", text(pay, R.id.pay_price));
        payFromBalance(pay, "654321");
        waitFor(pay::isFinishing);
        // A balance of 90.1 after paying 9.9 means user 1001 held 100 before the payment.
        assertEquals(90.1, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        // The wallet coupon's ordersId must equal the new order's orderId, which ties the payment
        // to the coupon the user now owns.
        assertEquals(order.get("orderId").getAsString(), row("myCoupons", "name", "数码20元代金券").get("ordersId").getAsString());
    }

    /** 按当前数据画出的、名为 name 的那一行。 */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = v.findViewById(R.id.name_txt);
            // The null check skips header and footer rows, and when names repeat the first match
            // is returned.
            if (t != null && t.getText().toString().equals(name)) return v;
        }
        // The thrown error carries the missing name, so the failure says which row was not found.
        throw new AssertionError(name);
    }
}
