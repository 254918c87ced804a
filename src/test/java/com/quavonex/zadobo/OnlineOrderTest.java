/*
 * Tests of the signed-in user's online product orders: the status-tabbed list, row actions, the
 * detail page with logistics, receipt confirmation and merchant info, and payment with a
 * third-party stub, with balance and with coupons. openOnlineOrders clicks from the account tab
 * through the orders menu to the online list. list, orders and row read a tab's ListView, its
 * XianShang items, and a rendered row by order name. Actions are confirmed through the latest
 * AlertDialog and checked both on screen and in stored records.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.GoToPayWareHouseDetialActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MerchantCouponActivity;
import com.quavonex.zadobo.activity.OrdersActivity;
import com.quavonex.zadobo.activity.OrdersListActivity;
import com.quavonex.zadobo.activity.WebShareActivity;
import com.quavonex.zadobo.activity.XianShangDetailActivity;
import com.quavonex.zadobo.activity.XianShangMerchantActivity;
import com.quavonex.zadobo.activity.MapRouteActivity;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.XianShang;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.MerchantPaySuccessDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pulltorefresh.library.PullToRefreshListView;


/** 我的线上订单：列表、详情、订单操作、支付与商家资料。 */
public class OnlineOrderTest extends PayCase {

    /** 我的 → 我的订单 → 线上商品：订单列表页。 */
    static OrdersListActivity openOnlineOrders() {
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        // Each step takes the Intent the previous click started and builds the next screen from
        // it.
        tap(main.getCurrentActivity(), R.id.myOrder);
        OrdersActivity menu = open(OrdersActivity.class, nextStarted());
        tap(menu, R.id.goods_txt);
        return open(OrdersListActivity.class, nextStarted());
    }

    /** 第 page 个页卡的订单列表。 */
    static ListView list(OrdersListActivity orders, int page) {
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // The test expects getItem to return the fragment the pager already shows, since it reads
        // that fragment's view.
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(R.id.xListView1);
    }

    static List<XianShang> orders(ListView list) {
        List<XianShang> out = new ArrayList<>();
        // The range skips header and footer positions. With one header, five orders and one
        // footer, it reads positions 1 to 5.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add((XianShang) list.getAdapter().getItem(i));
        }
        return out;
    }

    /** 名为 name 的订单那一行。 */
    static View row(ListView list, String name) {
        List<XianShang> all = orders(list);
        for (int i = 0; i < all.size(); i++) {
            // i indexes the orders; adding the header count gives the adapter position, and
            // getView with null builds a fresh row bound to that order.
            if (all.get(i).getName().equals(name)) return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        }
        // Fails the test, naming the order, when no order matches.
        throw new AssertionError("没有订单 " + name);
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private int status(int id) {
        // Reads status from the stored onlineOrders record with this id. The values used here are
        // 0 cancelled, 1 unpaid, 2 paid and 4 completed.
        return row("onlineOrders", "id", String.valueOf(id)).get("status").getAsInt();
    }

    /** 全部页卡列出我的线上商品订单（新的在前，别人的与其他类型的不在），待付款页卡只有未付的。 */
    @Test
    public void myOnlineOrdersByStatusTab() {
        logIn("1001");
        OrdersListActivity orders = openOnlineOrders();
        assertEquals("线上商品", text(orders, R.id.title_txt));
        ListView all = list(orders, 0);
        waitFor(() -> orders(all).size() == 5);
        List<String> names = new ArrayList<>();
        for (XianShang o : orders(all)) names.add(o.getName());
        // Only this user's five online-product orders appear, newest first.
        assertEquals("[蓝牙耳机, 手机壳, 充电宝, 数据线, 屏幕贴膜]", names.toString());
        View first = row(all, "蓝牙耳机");
        assertEquals("越秀数码城", rowText(first, R.id.member_txt));
        assertEquals("待付款", rowText(first, R.id.status_txt));
        assertEquals("含运费（¥10.00）", rowText(first, R.id.yunfei_txt));
        assertEquals("耳机收纳包", rowText(first, R.id.giveName_txt));
        assertEquals("已发货", rowText(row(all, "充电宝"), R.id.status_txt));

        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView toPay = list(orders, 1);
        waitFor(() -> orders(toPay).size() == 1);
        assertEquals("蓝牙耳机", orders(toPay).get(0).getName());
    }

    /** 行上取消待付款订单、提醒卖家发货（按钮变灰）、删除已取消的订单，服务器上一一生效。 */
    @Test
    public void rowActionsCancelRemindAndDelete() {
        logIn("1001");
        ListView all = list(openOnlineOrders(), 0);
        waitFor(() -> orders(all).size() == 5);

        tap(row(all, "蓝牙耳机").findViewById(R.id.btn_quxiao));
        confirm();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // row renders a fresh view on each call, so checks made after an action see the adapter's
        // updated data.
        assertEquals("订单已取消", rowText(row(all, "蓝牙耳机"), R.id.status_txt));
        assertEquals(0, status(301));

        View ship = row(all, "手机壳");
        tap(ship.findViewById(R.id.btn_tixing));
        confirm();
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(row(all, "手机壳").findViewById(R.id.btn_tixing).isEnabled());
        // After a reminder, the button is disabled in the re-rendered row and the stored record
        // gets reminded 1.
        assertEquals(1, row("onlineOrders", "id", "302").get("reminded").getAsInt());

        tap(row(all, "屏幕贴膜").findViewById(R.id.btn_shanchu));
        confirm();
        waitFor(() -> orders(all).size() == 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The visible list drops to four, while the stored table holds 6 records because the list
        // filters by user and type.
        assertEquals(6, store("onlineOrders").getAsJsonArray().size());
    }

    /** 点行进详情；查看物流打开运单页；确认收货后详情重读为已完成；点商家名看商家资料，点地址看路线。 */
    @Test
    public void detailShowsLogisticsConfirmsReceiptAndOpensMerchant() {
        logIn("1001");
        ListView all = list(openOnlineOrders(), 0);
        waitFor(() -> orders(all).size() == 5);
        // p is the charger's index among the orders. The click passes its adapter position and
        // uses p as the id.
        int p = orders(all).indexOf(orders(all).stream().filter(o -> o.getName().equals("充电宝")).findFirst().get());
        all.performItemClick(row(all, "充电宝"), p + all.getHeaderViewsCount(), p);
        XianShangDetailActivity detail = open(XianShangDetailActivity.class, nextStarted());
        waitFor(() -> text(detail, R.id.order_status_txt).equals("已发货"));
        assertEquals("XS202612050303", text(detail, R.id.order_num_txt));
        assertEquals("收货人：小明", text(detail, R.id.address_name_txt));
        assertEquals("¥99.00", text(detail, R.id.total_price_txt));
        assertTrue(texts(detail).contains("充电宝"));

        tap(detail, R.id.btn_check);
        // Logistics are fetched before the web page starts, so the test waits until an Intent is
        // pending.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = nextStarted();
        assertEquals(WebShareActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("查看物流", web.getStringExtra(WebShareActivity.TITLE));
        // The logistics URL ends with the waybill number.
        assertTrue(web.getStringExtra(WebShareActivity.URL).endsWith("SF1234567890"));

        tap(detail, R.id.btn_que);
        confirm();
        // Confirming receipt reloads the detail in place instead of closing it and reveals the
        // review button; the stored status becomes 4.
        waitFor(() -> text(detail, R.id.order_status_txt).equals("订单已完成"));
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_pingjia).getVisibility());
        assertEquals(4, status(303));

        tap(detail, R.id.member_txt);
        XianShangMerchantActivity merchant = open(XianShangMerchantActivity.class, nextStarted());
        waitFor(() -> texts(merchant).contains("越秀数码贸易有限公司"));
        assertTrue(texts(merchant).contains("广州市越秀区北京路3号"));
        assertEquals("5 年", text(merchant, R.id.year_txt));
        tap(merchant, R.id.contact_txt);
        assertEquals("tel:02000000003", nextStarted().getDataString());
        merchant.findViewById(R.id.address_txt).performClick();
        Intent route = nextStarted();
        assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
        // The route Intent carries the merchant's latitude under endLat.
        assertEquals(23.129, route.getDoubleExtra("endLat", 0), 1e-9);
    }

    private static XianShangDetailActivity detail(int id) {
        // Builds a detail page for one order id directly, with a fixed ORDERID and falg 4.
        return Robolectric.buildActivity(XianShangDetailActivity.class, new Intent().putExtra(XianShangDetailActivity.ID, id)
                .putExtra(XianShangDetailActivity.ORDERID, "XS").putExtra("falg", 4)).setup().get();
    }

    /** 在详情页：取消后详情重读为已取消、删除后关闭详情；提醒发货后按钮变灰、页面留着。 */
    @Test
    public void detailCancelsDeletesAndReminds() {
        logIn("1001");
        XianShangDetailActivity toPay = detail(301);
        waitFor(() -> text(toPay, R.id.order_status_txt).equals("待付款"));
        tap(toPay, R.id.btn_quxiao);
        confirm();
        waitFor(() -> text(toPay, R.id.order_status_txt).equals("订单已取消"));
        assertFalse(toPay.isFinishing());
        // Once cancelled, the order can be deleted, and deleting closes the detail page.
        tap(toPay, R.id.btn_shanchu);
        confirm();
        waitFor(toPay::isFinishing);
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(6, store("onlineOrders").getAsJsonArray().size());

        XianShangDetailActivity toShip = detail(302);
        waitFor(() -> text(toShip, R.id.order_status_txt).equals("待发货"));
        // Reminding keeps the page open and only disables the button.
        tap(toShip, R.id.btn_tixing);
        confirm();
        waitFor(() -> !toShip.findViewById(R.id.btn_tixing).isEnabled());
        assertFalse(toShip.isFinishing());
        assertEquals("提醒发货成功", ShadowToast.getTextOfLatestToast());
    }

    /** 去付款显示应付金额；支付宝替身答未付则订单不变；余额付款输支付密码后扣款、订单待发货、出现支付成功框。 */
    @Test
    public void payOrderWithBalance() {
        logIn("1001");
        ListView all = list(openOnlineOrders(), 0);
        waitFor(() -> orders(all).size() == 5);
        tap(row(all, "蓝牙耳机").findViewById(R.id.btn_pay));
        GoToPayWareHouseDetialActivity pay = open(GoToPayWareHouseDetialActivity.class, nextStarted());
        // The pay button shows the amount due, 60.00 including 10.00 shipping.
        waitFor(() -> text(pay, R.id.submit).equals("确定支付¥60.00"));
        assertEquals("（含运费¥10.00）", text(pay, R.id.fuwu_txt));

        tap(pay, R.id.aliPay);
        tap(pay, R.id.submit);
        // The Alipay stub answers unpaid, so after settling pending work the order stays at status
        // 1 and no success dialog appears.
        settle();
        assertEquals(1, status(301));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MerchantPaySuccessDialog);

        tap(pay, R.id.xiaofei);
        tap(pay, R.id.submit);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        // The correct password pays 60.00 from a balance of 100.00, leaving 40.00, and moves the
        // order to status 2.
        typePassword("654321");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MerchantPaySuccessDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(done).contains("XS202612080301"));
        assertEquals(40.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        assertEquals(2, status(301));
        // The balance record for this transaction number stores type -4 as a string.
        assertEquals("-4", row("balanceRecords", "transactionNumber", "XS202612080301").get("type").getAsString());
    }

    /** 用券：券包里这家店的一张与通用的两张可选，选一张通用券，应付减去券额；余额付款后按减后的金额扣款，券用掉。 */
    @Test
    public void payOrderWithACoupon() {
        logIn("1001");
        GoToPayWareHouseDetialActivity pay = Robolectric.buildActivity(GoToPayWareHouseDetialActivity.class,
                new Intent().putExtra("orderId", "XS202612080301").putExtra("merchantId", "m3").putExtra("falg", 4)).setup().get();
        waitFor(() -> text(pay, R.id.submit).equals("确定支付¥60.00"));
        tap(pay, R.id.xiaofeiquan);
        // The coupon picker is started for a result. Its Intent both builds the picker and routes
        // the result back below.
        ShadowActivity.IntentForResult ask = shadowOf(pay).getNextStartedActivityForResult();
        MerchantCouponActivity coupons = open(MerchantCouponActivity.class, ask.intent);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Exactly three selectable coupons lie between the header and footer rows.
        waitFor(() -> list.getCount() - h - list.getFooterViewsCount() == 3);
        int p = h;
        while (!((Quan) list.getAdapter().getItem(p)).getName().equals("8元通用券")) p++;
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        shadowOf(pay).receiveResult(ask.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 60.00 minus the 8 coupon gives 52.00.
        assertEquals("确定支付¥52.00", text(pay, R.id.submit));

        payFromBalance(pay, "654321");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MerchantPaySuccessDialog);
        // The balance goes from 100 to 48 after paying 52. The used coupon 112 becomes status 2,
        // while 111 stays at 1.
        assertEquals(48.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        assertEquals(2, row("myCoupons", "couponsId", "112").get("status").getAsInt());
        assertEquals(1, row("myCoupons", "couponsId", "111").get("status").getAsInt());
    }

    /** 错误路径：支付密码错时不扣款、订单仍待付款，显示服务器的错误。 */
    @Test
    public void wrongPayPasswordLeavesOrderUnpaid() {
        logIn("1001");
        GoToPayWareHouseDetialActivity pay = Robolectric.buildActivity(GoToPayWareHouseDetialActivity.class,
                new Intent().putExtra("orderId", "XS202612080301").putExtra("merchantId", "m3").putExtra("falg", 4)).setup().get();
        waitFor(() -> text(pay, R.id.submit).equals("确定支付¥60.00"));
        // A wrong password leaves the balance at 100 and the order at status 1, and the server's
        // error appears as a toast.
        payFromBalance(pay, "111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status(301));
        assertEquals(100.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
    }
}
