/*
 * Drives the recharge screens under Robolectric. Each test builds an activity, taps views, and
 * then checks toasts, the next started intent and stored rows read through row and store.
 * openRecharge serves the dialog-link test: it enters an amount of 200, which the server data
 * previews as a 20.00 bonus before payment. The two payment tests call logIn first, while the
 * prompt-dialog test runs without it.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonex.zadobo.activity.BondMarketDetailActivity;
import com.quavonex.zadobo.activity.ChongZhiCompleterActivity;
import com.quavonex.zadobo.activity.ChongZhiPayActivity;
import com.quavonex.zadobo.model.BondMarketMerchant;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.view.dialog.RechargeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pay.alipay.AliPayUtil;

/** 购买通用券。 */
public class RechargeTest extends PayCase {

    /**
     * Builds the recharge screen from the intent the caller captured, so the page gets the same
     * extras a real launch would pass.
     */
    private Activity openRecharge(Intent intent) {
        Activity pay = Robolectric.buildActivity(ChongZhiPayActivity.class, intent).setup().get();
        EditText price = pay.findViewById(R.id.pay_price);
        // The amount is typed inside the condition, so it is entered again on every check until
        // the bonus preview reads 20.00. If the page overwrites the field while loading, the value
        // is typed once more.
        waitFor(() -> {
            price.setText("200");
            return "20.00".equals(text(pay, R.id.tv_price));
        });
        return pay;
    }

    /** 付款框里的“购买通用券”打开充值页；按比例预览赠送，支付宝付成功后完成页显示通宝、赠送与代金券。 */
    @Test
    public void rechargeFromThePaymentDialogLink() {
        logIn("1001");
        // Market row 1 goes through JSON into the model class so the detail page receives it under
        // the "list" extra.
        BondMarketMerchant coupon = JsonUtil.fromJson(row("market", "id", "1").toString(), BondMarketMerchant.class);
        Activity detail = Robolectric.buildActivity(BondMarketDetailActivity.class,
                new Intent().putExtra("list", coupon)).setup().get();
        tap(detail, R.id.buy_txt);
        TextView link = ShadowDialog.getLatestDialog().findViewById(R.id.payWay_txt);
        Spanned word = (Spanned) link.getText();
        // Only the first clickable span is checked. Its start and end must enclose the quoted
        // phrase, including the quotes.
        ClickableSpan span = word.getSpans(0, word.length(), ClickableSpan.class)[0];
        assertEquals("“购买通用券”", word.subSequence(word.getSpanStart(span), word.getSpanEnd(span)).toString());
        // Calling onClick directly fires the link without any touch handling. The recharge screen
        // it starts is then taken from nextStarted.
        span.onClick(link);
        Activity pay = openRecharge(nextStarted());

        // The Alipay paid flag is set before submit so that the payment reports success.
        AliPayUtil.paid = true;
        tap(pay, R.id.aliPay);
        tap(pay, R.id.submit);
        waitFor(() -> pay.isFinishing());
        Intent done = nextStarted();
        assertEquals(ChongZhiCompleterActivity.class.getName(), done.getComponent().getClassName());
        // The stored order matching the number passed to the completer must hold the full 200
        // entered, not the 20.00 bonus.
        assertEquals(200.0, row("rechargeOrders", "orderNumber", done.getStringExtra("orderNumber")).get("price").getAsDouble(), 0.001);
        Activity completer = Robolectric.buildActivity(ChongZhiCompleterActivity.class, done).setup().get();
        // With 200 entered, the completer shows 200通宝 plus a +20.00 bonus, the same figure
        // openRecharge waited for.
        waitFor(() -> texts(completer).contains("+20.00"));
        assertTrue(texts(completer).contains("200通宝"));
        assertTrue(texts(completer).contains("充值赠送代金券"));
    }

    /** 未选方式、未填金额各有提示；未付的答复不打开完成页。 */
    @Test
    public void rechargeNeedsAmountAndMethodAndStopsWhenUnpaid() {
        logIn("1001");
        Activity pay = Robolectric.buildActivity(ChongZhiPayActivity.class).setup().get();
        // The amount is validated first, so with both fields missing the toast asks only for the
        // amount.
        tap(pay, R.id.submit);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.pay_price)).setText("50");
        tap(pay, R.id.submit);
        assertEquals("请选择结算方式", ShadowToast.getTextOfLatestToast());
        tap(pay, R.id.weixin);
        tap(pay, R.id.submit);
        // Choosing WeChat stores exactly one recharge order, even though the payment never
        // completes.
        waitFor(() -> store("rechargeOrders").getAsJsonArray().size() == 1);
        settle();
        // After pending work settles, no completer or other screen has been started.
        assertNull(nextStarted());
    }

    /** 充值提示框的按钮打开充值页。 */
    @Test
    public void rechargePromptOpensRecharge() {
        // A bare Activity is enough to host the dialog, and no login is needed for its button to
        // start recharge.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeDialog prompt = new RechargeDialog(host);
        prompt.show();
        tap(prompt, R.id.submit);
        assertEquals(ChongZhiPayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
