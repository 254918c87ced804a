package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.quavonex.zadobo.activity.BondMarketDetailActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.BondMarketMerchant;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.PaymentDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;

import org.junit.Test;
import pay.weixin.WeiXinUtil;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 买券付款：券市场（B07、B08、D02、D03）、商家券（A14–A16）、券订单支付页（D19、D20）。 */
public class CouponOrderTest extends PayCase {

    /** 首页“精选”里点这张转让券，打开它的详情页。 */
    private Activity openMarketCoupon(String name) {
        MainActivity main = launch();
        Activity index = main.getCurrentActivity();
        tap(index, R.id.selected_txt);
        waitFor(() -> texts(main).contains(name));
        ListView list = index.findViewById(R.id.listView);
        int p = 0;
        while (!((BondMarketMerchant) list.getAdapter().getItem(p + list.getHeaderViewsCount())).getName().equals(name)) p++;
        tapRow(list, p);
        return Robolectric.buildActivity(BondMarketDetailActivity.class, nextStarted()).setup().get();
    }

    /** B07、D02、D03：余额默认选中；下单后输支付密码，扣余额、券进券包，用户余额刷新。 */
    @Test
    public void marketCouponIsPaidWithBalanceAndPayPassword() {
        logIn("1001");
        Activity detail = openMarketCoupon("美妆50元代金券");
        tap(detail, R.id.buy_txt);
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(payment instanceof PaymentDialog);
        assertTrue(dialogTexts(payment).contains("100.0"));
        tap(payment, R.id.submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        typePassword("654321");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnifiedDialog);
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("抢购成功"));
        assertEquals(60.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);
        assertEquals("美妆50元代金券", row("wallet", "playerId", "1001").get("name").getAsString());
        waitFor(() -> MyApplication.getInstance().getUser_2().getBalance() == 60.0);
    }

    /** B08：支付宝答未付，停在选择框，订单未付、余额不变；微信付成功后显示抢购成功。 */
    @Test
    public void marketCouponByThirdPartyEndsAsTheWrapperAnswers() {
        logIn("1001");
        Activity detail = openMarketCoupon("数码城九折券");
        tap(detail, R.id.buy_txt);
        Dialog payment = ShadowDialog.getLatestDialog();
        tap(payment, R.id.aliPay);
        tap(payment, R.id.submit);
        waitFor(() -> !MyApplication.getInstance().getOrderNumber().isEmpty());
        settle();
        assertSame(payment, ShadowDialog.getLatestDialog());
        assertEquals(0, row("payOrders", "orderId", MyApplication.getInstance().getOrderNumber()).get("status").getAsInt());
        assertEquals(100.0, row("users", "playerId", "1001").get("balance").getAsDouble(), 0.001);

        WeiXinUtil.paid = true;
        tap(payment, R.id.weixin);
        tap(payment, R.id.submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnifiedDialog);
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("抢购成功"));
    }
}
