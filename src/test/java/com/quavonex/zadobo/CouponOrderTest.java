/*
 * Robolectric tests that buy coupons through the app's purchase screens and then check both the
 * screen and the stored records. They cover transfer coupons opened from the home list, merchant
 * coupons with an optional voucher, a merchant page's quick buy, and the two order-then-pay
 * screens. Every test logs in user 1001, whose stored balance is 100 before paying. The static
 * paid flags on WeiXinUtil, AliPayUtil and UPMPUtil are set to true just before the attempt a test
 * expects to succeed, so earlier attempts take the unpaid path. Steps read shared state from the
 * MyApplication singleton and from ShadowDialog's latest dialog.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.quavonex.zadobo.activity.BondMarketDetailActivity;
import com.quavonex.zadobo.activity.BondMarketDetailOrderActivity;
import com.quavonex.zadobo.activity.GoToPayBondMarketCouponActivity;
import com.quavonex.zadobo.activity.GoToPayCouponActivity;
import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.IndexCouponOrderActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.PayCompleterActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.activity.ReceiptCouponActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.BondMarketMerchant;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.view.dialog.PaymentDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;

import org.junit.Test;
import pay.weixin.WeiXinUtil;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;

/** 买券付款：券市场、商家券、商家页抢购、券订单支付页。 */
public class CouponOrderTest extends PayCase {

    /** 这张订单买到、放进券包的券。 */
    private com.google.gson.JsonObject bought(String orders, String key, String value) {
        // Finds the order record by key and value, takes its orderId, then returns the myCoupons
        // record whose ordersId matches, which is the coupon that order put into the wallet.
        return row("myCoupons", "ordersId", row(orders, key, value).get("orderId").getAsString());
    }

    /** 首页“精选”里点这张转让券，打开它的详情页。 */
    private Activity openMarketCoupon(String name) {
        MainActivity main = launch();
        Activity index = main.getCurrentActivity();
        // A known home coupon name must show before the tab switch, so the home data has loaded
        // first.
        waitFor(() -> texts(main).contains("晚市九折券"));
        tap(index, R.id.selected_txt);
        // The wanted name must be drawn before the adapter is scanned.
        waitFor(() -> texts(main).contains(name));
        ListView list = index.findViewById(R.id.listView);
        int p = 0;
        while (!((BondMarketMerchant) list.getAdapter().getItem(p + list.getHeaderViewsCount())).getName().equals(name)) p++;
        tapRow(list, p);
        // Builds the detail screen from the intent the tap started, so the test drives it
        // directly.
        return Robolectric.buildActivity(BondMarketDetailActivity.class, nextStarted()).setup().get();
    }

    /** 余额默认选中；下单后输支付密码，扣余额、券进券包，用户余额刷新。 */
    @Test
    public void marketCouponIsPaidWithBalanceAndPayPassword() {
        logIn("1001");
        Activity detail = openMarketCoupon("美妆50元代金券");
        tap(detail, R.id.buy_txt);
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(payment instanceof PaymentDialog);
        assertTrue(dialogTexts(payment).contains("100.0"));
        assertTrue(dialogTexts(payWithPassword(payment)).contains("抢购成功"));
        // Paying moves the stored balance from 100 to 60, a charge of 40.
        assertEquals(60.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        assertEquals("美妆50元代金券", bought("marketOrders", "assignmentId", "1").get("name").getAsString());
        // The user object held by MyApplication is refreshed later, so it is polled rather than
        // checked at once.
        waitFor(() -> MyApplication.getInstance().getUser_2().getBalance() == 60.0);
    }

    /** 支付宝答未付，停在选择框，订单未付、余额不变；微信付成功后显示抢购成功。 */
    @Test
    public void marketCouponByThirdPartyEndsAsTheWrapperAnswers() {
        logIn("1001");
        Activity detail = openMarketCoupon("数码城九折券");
        Dialog payment = unpaidByAlipay(detail);
        // The Alipay attempt still created an order: its number is in MyApplication and the
        // marketOrders record has status 0.
        assertEquals(0, row("marketOrders", "orderId", MyApplication.getInstance().getOrderNumber()).get("status").getAsInt());
        assertEquals(100.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);

        // This is set only before the retry, and the retry reuses the same payment dialog with
        // WeChat selected.
        WeiXinUtil.paid = true;
        tap(payment, R.id.weixin);
        tap(payment, R.id.submit);
        // Success replaces the payment dialog with a UnifiedDialog, so the test waits until that
        // one is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnifiedDialog);
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("抢购成功"));
    }

    /** 点“购买”选支付宝：替身答未付，下了单却停在选择框。 */
    private static Dialog unpaidByAlipay(Activity detail) {
        tap(detail, R.id.buy_txt);
        Dialog payment = ShadowDialog.getLatestDialog();
        tap(payment, R.id.aliPay);
        tap(payment, R.id.submit);
        // A non-empty order number shows the order was placed before the payment wrapper answered.
        waitFor(() -> !MyApplication.getInstance().getOrderNumber().isEmpty());
        settle();
        // No new dialog appeared, so the payment dialog is still the latest and ready for another
        // method.
        assertSame(payment, ShadowDialog.getLatestDialog());
        return payment;
    }

    /** 商家券的详情页（券取自服务器）。 */
    private Activity openCoupon(String hrId) {
        // Reads the coupons record by hrId and turns its JSON into the IndexNew that the detail
        // screen takes as the listNew extra, so no list screen is needed.
        IndexNew coupon = JsonUtil.fromJson(row("coupons", "hrId", hrId).toString(), IndexNew.class);
        return Robolectric.buildActivity(IndexNewDetailActivity.class, new Intent().putExtra("listNew", coupon)).setup().get();
    }

    /** 选一张抵用券（按它的 couponsId）后实付减少；下单、余额付款，抵用券用掉、新券进券包。 */
    @Test
    public void couponIsBoughtWithAVoucherAndBalance() {
        logIn("1001");
        // Seeds a usable voucher (status 1) for merchant m3. Its record id is 501, but the picker
        // answers with its couponsId, 51.
        addRow("myCoupons", "{\"id\": 501, \"couponsId\": 51, \"playerId\": \"1001\", \"merchantId\": \"m3\", \"name\": \"数码10元抵用券\", \"faceValue\": \"10\", \"status\": 1}");
        Activity detail = openCoupon("c3");
        tap(detail, R.id.buy_txt);
        tap(ShadowDialog.getLatestDialog(), R.id.coupon_txt);
        Intent pick = nextStarted();
        assertEquals(ReceiptCouponActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is limited to the coupon's merchant, m3.
        assertEquals("m3", pick.getStringExtra("merchantId"));
        // Answers the picker as if voucher 51, worth 10, had been chosen.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("couponId", new ArrayList<>(Arrays.asList("51"))).putExtra("totalprice", 10f));
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(payment).contains("选择了1张抵用券，抵用¥10.0"));
        // The amount to pay is 20.0: the 30 coupon less the 10 voucher.
        assertTrue(dialogTexts(payment).contains("20.0"));
        payWithPassword(payment);
        // A balance of 100 minus 20 leaves 80.
        assertEquals(80.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        // Status moves from 1 to 2 once the voucher is spent.
        assertEquals(2, row("myCoupons", "id", "501").get("status").getAsInt());
        assertEquals("数码配件代金券", bought("quanOrders", "hrId", "c3").get("name").getAsString());
    }

    /** 支付宝答未付时什么也不显示；银联付成功后显示抢购成功。 */
    @Test
    public void couponByThirdPartyEndsAsTheWrapperAnswers() {
        logIn("1001");
        Activity detail = openCoupon("c5");
        Dialog payment = unpaidByAlipay(detail);
        // After the unpaid Alipay try, the same dialog retries with UnionPay.
        tap(payment, R.id.unionPay);
        tap(payment, R.id.submit);
        settle();
        // The flag is set after submitting and before the activity result with request code 10 is
        // delivered. The test expects 抢购成功 only after that result.
        UPMPUtil.paid = true;
        shadowOf(detail).callOnActivityResult(10, Activity.RESULT_OK, new Intent());
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("抢购成功"));
    }

    /** 下单两张后在支付页用余额付；完成页“完成”打开券包并关闭自己。 */
    @Test
    public void couponOrderIsPaidOnItsPayScreen() {
        logIn("1001");
        Activity order = Robolectric.buildActivity(IndexCouponOrderActivity.class, new Intent()
                .putExtra("id", "c3").putExtra("name", "数码配件代金券").putExtra("money", "30").putExtra("count", 5L)).setup().get();
        // Quantity starts at 1, so one tap makes it 2, and 2 × 30 gives the ¥60.00 total below.
        tap(order, R.id.number_add);
        tap(order, R.id.submit);
        // Submitting places the order, finishes the order screen and starts the pay screen.
        waitFor(order::isFinishing);
        Activity pay = open(GoToPayCouponActivity.class, nextStarted());
        assertEquals("¥60.00", text(pay, R.id.pay_price));
        // Pays from balance with the pay password: 100 − 60 leaves 40.
        payFromBalance(pay, "654321");
        waitFor(pay::isFinishing);
        Activity done = open(PayCompleterActivity.class, nextStarted());
        assertTrue(texts(done).contains("¥60.00"));
        assertEquals(40.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        tap(done, R.id.completer_txt);
        // The 完成 button starts QuanActivityNew and also finishes the completion screen.
        assertEquals(QuanActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    /** 转让券订单的支付页，微信答未付时留在原页；支付宝付成功后完成页显示金额。 */
    @Test
    public void marketCouponOrderIsPaidOnItsPayScreen() {
        logIn("1001");
        Activity order = Robolectric.buildActivity(BondMarketDetailOrderActivity.class, new Intent()
                .putExtra("id", 2).putExtra("name", "数码城九折券").putExtra("money", "8")).setup().get();
        tap(order, R.id.submit);
        waitFor(order::isFinishing);
        Activity pay = open(GoToPayBondMarketCouponActivity.class, nextStarted());
        tap(pay, R.id.weixin);
        tap(pay, R.id.submit);
        settle();
        // An unpaid WeChat answer starts no screen, so the pay screen stays open.
        assertNull(nextStarted());
        // This is switched on only for the second attempt, after WeChat has returned unpaid.
        AliPayUtil.paid = true;
        tap(pay, R.id.aliPay);
        tap(pay, R.id.submit);
        waitFor(pay::isFinishing);
        // The order's money of "8" is shown as ¥8.00.
        assertTrue(texts(open(PayCompleterActivity.class, nextStarted())).contains("¥8.00"));
    }

    /** 商家页上抢购它的券，余额付款后显示抢购成功，券进券包。 */
    @Test
    public void merchantPageCouponIsBoughtWithBalance() {
        logIn("1001");
        Activity merchant = Robolectric.buildActivity(HuoDongDetailNewActivity.class,
                new Intent().putExtra("merchantId", "m2")).setup().get();
        // The buy button reads 立即抢购 once the merchant data is in, so the test waits for that label
        // before tapping.
        waitFor(() -> "立即抢购".equals(text(merchant, R.id.buy_txt)));
        tap(merchant, R.id.buy_txt);
        assertTrue(dialogTexts(payWithPassword(ShadowDialog.getLatestDialog())).contains("抢购成功"));
        // 100 − 5 = 95 after buying coupon c2.
        assertEquals(95.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        assertEquals("全场八折券", bought("quanOrders", "hrId", "c2").get("name").getAsString());
    }
}
