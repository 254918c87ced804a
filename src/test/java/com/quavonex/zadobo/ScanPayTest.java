/*
 * Tests paying a bill at a merchant. The bill screen is reached by scanning a merchant QR code,
 * from a coupon's detail page, or from a merchant page; the tests then check the discount preview
 * and pay. scanMerchant renders the merchant id as a QR image and supplies it to the scanner as
 * its frame. bill fills in the amount and party size, submits, and opens the payment screen.
 * Merchant m1 is 8.5折 and m2 is 9.5折, so the tests check that the page's preview matches the
 * payable amount the payment page receives.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quavonex.zadobo.activity.ForCapturePayActivity;
import com.quavonex.zadobo.activity.GoToPayForCaptureActivity;
import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.PayCompleterTwoActivity;
import com.quavonex.zadobo.activity.QuanDetailNewActivity;
import com.quavonex.zadobo.activity.QuanReportCommentActivity;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.QRCodeUtil;
import com.quavonex.zadobo.widget.qr.CaptureActivity;
import com.quavonex.zadobo.widget.qr.FrameSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pay.alipay.UPMPUtil;

/** 扫码买单、用我的券到店买单、商家页按折扣买单。 */
public class ScanPayTest extends PayCase {

    /** 首页扫一扫，对着商家二维码，打开该商家的买单页。 */
    private Activity scanMerchant(String merchantId) {
        MainActivity main = launch();
        // Scanning starts from the add button on the main screen's current tab.
        tap(main.getCurrentActivity(), R.id.btn_add);
        Activity scanner = open(CaptureActivity.class, nextStarted());
        // The merchant id is drawn as a 300×300 QR image and handed to the scanner as its frame.
        // The decode closes the scanner and starts the bill page.
        FrameSource.setFrame(QRCodeUtil.createImage(merchantId, 300, 300, null));
        waitFor(scanner::isFinishing);
        return open(ForCapturePayActivity.class, nextStarted());
    }

    /** 买单页填金额（和人数）提交，打开付款页。 */
    private Activity bill(Activity bill, String money, String people) {
        ((EditText) bill.findViewById(R.id.money_edt)).setText(money);
        ((EditText) bill.findViewById(R.id.ren_edt)).setText(people);
        // Submitting closes the bill page, and the payment page is opened from the intent that
        // submit started.
        tap(bill, R.id.btn_submit);
        waitFor(bill::isFinishing);
        return open(GoToPayForCaptureActivity.class, nextStarted());
    }

    /** 扫出商家，按折扣算出实付，余额加支付密码付款，完成页显示商家、流水号与方式。 */
    @Test
    public void scannedMerchantBillIsPaidWithBalance() {
        logIn("1001");
        Activity bill = scanMerchant("m1");
        assertEquals("佛山味道餐厅", text(bill, R.id.title_txt));
        // m1's 8.5折 means entering 100 gives 100 × 0.85 = 85.00 to pay and 15.00 off.
        assertEquals("8.5折", text(bill, R.id.zhekou_txt));
        ((EditText) bill.findViewById(R.id.money_edt)).setText("100");
        assertEquals("¥85.00", text(bill, R.id.shi_money_txt));
        assertEquals("-¥15.00", text(bill, R.id.zhe_txt));
        // A scanned bill needs a party size; without one, submit only shows a toast.
        tap(bill, R.id.btn_submit);
        assertEquals("请输入人数", ShadowToast.getTextOfLatestToast());

        Activity pay = bill(bill, "100", "2");
        // The payment page receives the discounted 85.00, not the 100 entered.
        assertEquals("¥85.00", text(pay, R.id.pay_price));
        // Balance payment also needs the pay password, and the one given here is accepted for this
        // account.
        payFromBalance(pay, "654321");
        waitFor(pay::isFinishing);
        Activity done = open(PayCompleterTwoActivity.class, nextStarted());
        String shown = texts(done);
        assertTrue(shown.contains("¥85.00"));
        assertTrue(shown.contains("佛山味道餐厅"));
        assertTrue(shown.contains("用券结算"));
        // User 1001 is left with 15.00, so the 85.00 came out of a balance of 100.00.
        assertEquals(15.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        // The serial number on the completer matches the orderId stored for this merchant's order.
        assertTrue(shown.contains(row("payOrders", "merchantId", "m1").get("orderId").getAsString()));
    }

    /** 余额不够时提示购买通用券，订单仍未付。 */
    @Test
    public void billOverTheBalanceIsRefused() {
        logIn("1001");
        // The 500 bill at m3 costs more than the balance, so the balance payment is refused.
        Activity pay = bill(scanMerchant("m3"), "500", "");
        payFromBalance(pay, "654321");
        waitFor(() -> "通用券账户不足，请购买通用券".equals(ShadowToast.getTextOfLatestToast()));
        // Status 0 leaves the order unpaid.
        assertEquals(0, row("payOrders", "merchantId", "m3").get("status").getAsInt());
    }

    /** 银联付成功后完成页向服务器取明细；“完成”去评价这家商家。 */
    @Test
    public void billPaidByUnionPayLoadsItsDetailsAndAsksForAReview() {
        logIn("1001");
        Activity pay = bill(scanMerchant("m2"), "40", "");
        // UnionPay's result comes back through onActivityResult with request code 10. The test
        // sets the paid flag and then calls that method directly.
        tap(pay, R.id.unionPay);
        tap(pay, R.id.submit);
        UPMPUtil.paid = true;
        shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent());
        Activity done = open(PayCompleterTwoActivity.class, nextStarted());
        waitFor(() -> texts(done).contains("天河美妆馆"));
        // m2's 9.5折 turns 40 into 40 × 0.95 = 38.00.
        assertTrue(texts(done).contains("¥38.00"));
        // completer_txt moves on to reviewing the merchant just paid, passed as merchantId.
        tap(done, R.id.completer_txt);
        Intent review = nextStarted();
        assertEquals(QuanReportCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("m2", review.getStringExtra("merchantId"));
    }

    /** 金额框里先打一个小数点不会让买单页崩溃。 */
    @Test
    public void typingADotFirstIsHarmless() {
        logIn("1001");
        // The page is opened directly with the merchant id and a 0.85 factor as extras, which
        // skips the scan.
        Activity bill = open(ForCapturePayActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ForCapturePayActivity.class)
                .putExtra(ForCapturePayActivity.ID, "m1").putExtra(ForCapturePayActivity.FAVORABLE, 0.85));
        ((EditText) bill.findViewById(R.id.money_edt)).setText(".");
        // A lone dot leaves the preview empty instead of failing.
        assertEquals("", text(bill, R.id.shi_money_txt));
    }

    /** 我的券详情里“到店买单”打开该商家的买单页（不问人数），显示商家折扣并按它算出实付，与服务器的应付一致。 */
    @Test
    public void myCouponLeadsToPayingItsMerchant() {
        logIn("1001");
        Quan quan = JsonUtil.fromJson("{\"id\": 7, \"type\": 6, \"status\": 1, \"name\": \"餐厅30元代金券\", "
                + "\"merchantId\": \"m1\", \"merchantName\": \"佛山味道餐厅\", \"costPrice\": \"30\"}", Quan.class);
        Activity coupon = Robolectric.buildActivity(QuanDetailNewActivity.class, new Intent().putExtra("quan", quan)).setup().get();
        // text33 closes the coupon page before starting the bill page.
        tap(coupon, R.id.text33);
        assertTrue(coupon.isFinishing());
        Activity bill = open(ForCapturePayActivity.class, nextStarted());
        assertEquals("佛山味道餐厅", text(bill, R.id.title_txt));
        // The party-size row aa is hidden when arriving from a coupon, so bill() is passed an
        // empty count.
        assertEquals(android.view.View.GONE, bill.findViewById(R.id.aa).getVisibility());
        // The discount arrives after the page opens, so the test waits for 8.5折.
        waitFor(() -> text(bill, R.id.zhekou_txt).equals("8.5折"));
        ((EditText) bill.findViewById(R.id.money_edt)).setText("200");
        // 200 × 0.85 = 170.00, which is also what the payment page shows after submit.
        assertEquals("¥170.00", text(bill, R.id.shi_money_txt));
        assertEquals("¥170.00", text(bill(bill, "200", ""), R.id.pay_price));
    }

    /** 商家页“买单”带着商家折扣打开买单页，实付按折扣算，与服务器的订单金额一致。 */
    @Test
    public void merchantPageBillIsAtItsDiscount() {
        logIn("1001");
        Activity merchant = Robolectric.buildActivity(HuoDongDetailNewActivity.class,
                new Intent().putExtra("merchantId", "m2")).setup().get();
        // Waiting for 立即抢购 ensures the merchant has loaded before submit is tapped.
        waitFor(() -> "立即抢购".equals(text(merchant, R.id.buy_txt)));
        tap(merchant, R.id.submit);
        Activity bill = open(ForCapturePayActivity.class, nextStarted());
        // m2 is 9.5折, so entering 100 gives 95.00 to pay.
        assertEquals("9.5折", text(bill, R.id.zhekou_txt));
        ((EditText) bill.findViewById(R.id.money_edt)).setText("100");
        assertEquals("¥95.00", text(bill, R.id.shi_money_txt));
        assertEquals("¥95.00", text(bill(bill, "100", ""), R.id.pay_price));
    }
}
