/*
 * Tests car insurance through its menu, the policy list and paying a quote. carMenu reaches
 * MyActivity.showCarDialog by reflection and returns the newest dialog. The payment tests share
 * payQuote, which builds PICCPayActivity from stored order 302 with merchant m1. They then follow
 * the balance, coupon and Alipay paths. Every test logs in as user 1001 first. Results are checked
 * on screen and, through row, in the backing store.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.BondMarketActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MyActivity;
import com.quavonex.zadobo.activity.PICCOrderActivity;
import com.quavonex.zadobo.activity.PICCPayActivity;
import com.quavonex.zadobo.activity.WebFandomActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.PICCOrder;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.PayFailureDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import pulltorefresh.library.PullToRefreshListView;

/** 车险：菜单、保单列表、为报价付款。 */
public class CarInsuranceTest extends PayCase {

    /** “我的”页上的车险菜单（MyActivity.showCarDialog，应用里没有调用处）。 */
    private static Dialog carMenu() throws ReflectiveOperationException {
        // Each call launches a fresh MainActivity, so the two menu taps in one test go through
        // separate dialogs.
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        Activity my = main.getCurrentActivity();
        // setAccessible lets the non-public showCarDialog be invoked; if the method is renamed,
        // getDeclaredMethod throws NoSuchMethodException, which the tests declare.
        Method show = MyActivity.class.getDeclaredMethod("showCarDialog");
        show.setAccessible(true);
        show.invoke(my);
        // Depends on showCarDialog having shown its dialog synchronously during invoke, so the
        // latest dialog is the menu.
        return ShadowDialog.getLatestDialog();
    }

    /** 车险菜单“车险”打开带令牌与位置的询价页，“保单”打开保单列表。 */
    @Test
    public void carMenuOpensQuoteAndPolicies() throws ReflectiveOperationException {
        logIn("1001");
        tap(carMenu(), R.id.car_haggle);
        Intent quote = nextStarted();
        assertEquals(WebFandomActivity.class.getName(), quote.getComponent().getClassName());
        // Only the prefix is fixed, so startsWith is used; tok1001 belongs to user 1001 from
        // logIn, and the longitude and what follows are left unchecked.
        assertTrue(quote.getStringExtra(WebFandomActivity.URL).startsWith(ActionURL.PICC + "?tokenCode=tok1001&longitude="));
        assertEquals("车险打价", quote.getStringExtra(WebFandomActivity.TITLE));

        tap(carMenu(), R.id.pay_policy);
        assertEquals(PICCOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** 本人的保单三条（状态与报价金额），点一条打开它的投保进度页。 */
    @Test
    public void policyListShowsStatusesAndOpensDetail() {
        logIn("1001");
        PICCOrderActivity orders = Robolectric.buildActivity(PICCOrderActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits for exactly three data rows on top of the header views.
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 3);
        String shown = texts(orders);
        // Each expected string holds fields of one row joined by newlines, in display order: order
        // number, status, time, amount.
        assertTrue(shown.contains("PICC20261201001\n提交订单"));
        assertTrue(shown.contains("PICC20261205002\n业务员已报价\n2026-12-05 14:00\n60.00"));
        assertTrue(shown.contains("已支付-订单完成\n2026-11-10 10:00\n3280.50"));
        tapRow(list, 1);
        Intent detail = nextStarted();
        // The detail URL carries zgInfoId=302, the same record payQuote later loads for payment.
        assertEquals(ActionURL.PICCORDERDETAIL + "?zgInfoId=302", detail.getStringExtra(WebFandomActivity.URL));
        assertEquals("车险投保", detail.getStringExtra(WebFandomActivity.TITLE));
    }

    private PICCPayActivity payQuote() {
        // The stored row for id 302 is turned into a PICCOrder through JsonUtil, so the pay screen
        // gets the same quote the list shows.
        PICCOrder quote = JsonUtil.fromJson(row("piccOrders", "id", "302").toString(), PICCOrder.class);
        return Robolectric.buildActivity(PICCPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PICCPayActivity.class)
                .putExtra(PICCPayActivity.ORDER, quote).putExtra(PICCPayActivity.ID, "m1")).setup().get();
    }

    /** 报价按商家折扣生成订单，余额加支付密码付清；成功框显示金额、单号、商家，“确定”去券市场。 */
    @Test
    public void quoteIsPaidWithBalance() {
        logIn("1001");
        PICCPayActivity pay = payQuote();
        assertEquals("PICC20261205002", text(pay, R.id.order_txt));
        // The quote's 60 appears unchanged before any discount, printed with one decimal.
        assertEquals("60.0", text(pay, R.id.money_edt));
        tap(pay, R.id.xiaofei);
        tap(pay, R.id.btn_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        typePassword("654321");
        waitFor(() -> dialogTexts(ShadowDialog.getLatestDialog()).contains("通宝支付"));
        String shown = dialogTexts(ShadowDialog.getLatestDialog());
        String orderId = row("payOrders", "merchantId", "m1").get("orderId").getAsString();
        // Worked numbers: a quote of 60 is charged as ¥51.00 after the merchant discount, and the
        // next line expects a balance of 49.0; the order id is read from the stored pay order, not
        // written into the test.
        assertTrue(shown.contains("¥51.00\n" + orderId + "\n佛山味道餐厅"));
        assertEquals(49.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        tap(ShadowDialog.getLatestDialog(), R.id.submit);
        assertEquals(BondMarketActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Confirming the success dialog both opens the coupon market and finishes the pay screen.
        assertTrue(pay.isFinishing());
    }

    /** 选了八折券再改金额，应付按八折重算，不是减去券的价格。 */
    @Test
    public void discountCouponPricesAnEditedAmount() {
        logIn("1001");
        PICCPayActivity pay = payQuote();
        tap(pay, R.id.coupon_txt);
        // The ForResult variant keeps the request code, so receiveResult below reaches the pay
        // screen's result handler with the chosen coupon.
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        Quan eightyPercent = JsonUtil.fromJson(row("myCoupons", "couponsId", "2").toString(), Quan.class);
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("coupons", eightyPercent));
        // 60 × 0.8 = 48.00 with the 80% coupon.
        assertEquals("¥48.00", text(pay, R.id.shi_money_txt));
        ((TextView) pay.findViewById(R.id.money_edt)).setText("100");
        // After the amount is edited to 100, 100 × 0.8 = 80.00, so the rate is applied again to
        // the new amount.
        assertEquals("¥80.00", text(pay, R.id.shi_money_txt));
    }

    /** 支付宝替身回答未付，弹出失败框；“重试”再付一次仍未付，订单未付。 */
    @Test
    public void quoteByAlipayEndsUnpaid() {
        logIn("1001");
        PICCPayActivity pay = payQuote();
        tap(pay, R.id.aliPay);
        tap(pay, R.id.btn_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayFailureDialog);
        Dialog failed = ShadowDialog.getLatestDialog();
        tap(failed, R.id.submit);
        // Retry brings up a new failure dialog instance, told apart from the first by reference.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayFailureDialog && ShadowDialog.getLatestDialog() != failed);
        // Status 0 on m1's pay order means it is still unpaid after both attempts.
        assertEquals(0, row("payOrders", "merchantId", "m1").get("status").getAsInt());
    }
}
