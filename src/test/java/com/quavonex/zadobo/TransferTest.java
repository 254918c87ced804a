/*
 * Robolectric tests that drive the coupon detail screen opened from the wallet list. They cover
 * transferring a coupon to the market, giving it away by phone number, picking up goods with an
 * address and a payment password, reacting to a pushed message, and ordering a market coupon. Most
 * tests start with openCoupon and act through taps and dialog buttons from WalletTest. They then
 * check the latest toast and confirm each write by querying the server directly through server and
 * myCoupons. Wallet rows 0, 1 and 2 are coupons 101, 102 and 103.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.BondMarketDetailOrderActivity;
import com.quavonex.zadobo.activity.GoToPayBondMarketCouponActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.activity.QuanDetailNewActivity;
import com.quavonex.zadobo.activity.QuanReportCommentActivity;
import com.quavonex.zadobo.activity.QuanZhuanActivity;
import com.quavonex.zadobo.activity.ShouHuoActivity;
import com.quavonex.zadobo.model.Address;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

/** 券详情与它的转让、赠送、提货、推送，代金券下单。 */
public class TransferTest extends AppCase {

    /** 从券包点第 row 行（未使用的券），打开券详情并等它读完详情。 */
    private static QuanDetailNewActivity openCoupon(int row, String name) {
        // openWallet logs in as player 1001 first, so every test built on openCoupon acts as that
        // player.
        QuanActivityNew wallet = WalletTest.openWallet();
        AdapterView<?> list = WalletTest.list(wallet);
        // Row indexes assume the full ten-row list that the wallet shows when it opens.
        waitFor(() -> list.getCount() == 10);
        WalletTest.clickRow(list, row);
        // Robolectric records the started intent but does not launch the activity, so the next
        // line builds the detail screen from that intent.
        Intent next = nextStarted();
        assertEquals(QuanDetailNewActivity.class.getName(), next.getComponent().getClassName());
        QuanDetailNewActivity detail = Robolectric.buildActivity(QuanDetailNewActivity.class, next).setup().get();
        // Returning only after the loaded name matches means the detail data is on screen before a
        // test taps anything.
        waitFor(() -> text(detail, R.id.name_txt).equals(name));
        return detail;
    }

    /**
     * Replaces the field's whole text in one call; no key events are sent.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** 在最近的支付密码框里逐个按下数字。 */
    static void typePassword(String digits) {
        // The pad is looked up in the most recently shown dialog, so the caller must have just
        // opened it by tapping submit.
        Dialog pay = ShadowDialog.getLatestDialog();
        for (char c : digits.toCharArray()) {
            // If no clickable view carries the digit, key returns null and performClick throws
            // NullPointerException.
            key((ViewGroup) pay.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
    }

    /**
     * Depth-first search in child order that returns the first clickable TextView whose text
     * equals label, or null when none matches.
     */
    private static View key(ViewGroup g, String label) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Only views with a click listener count, so plain text showing the same character is
            // skipped.
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) return v;
            if (v instanceof ViewGroup) {
                View found = key((ViewGroup) v, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 直接问替身服务器（核对写入是否被下一次读取看到）。 */
    static JSONObject server(String path, String form) throws Exception {
        // If the zadobo.server property is unset, the concatenation yields "null/app/...", and new
        // URL throws MalformedURLException.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zadobo.server") + path).openConnection();
        // With output enabled, HttpURLConnection sends the form as a POST body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The form is written exactly as given, so callers must pass values that are already
            // URL-encoded.
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // An HTTP error status makes getInputStream throw IOException, which fails the test.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        // Only the "result" object is returned; a reply without one throws JSONException.
        return new JSONObject(body.toString("UTF-8")).getJSONObject("result");
    }

    /**
     * Returns the raw JSON array text, which is checked by substring. The tests read type 3 after
     * a transfer or a pick-up, type 2 after a refused pick-up, and type 1 for the recipient of a
     * gift.
     */
    static String myCoupons(String playerId, int type) throws Exception {
        // Only the first page of ten coupons is fetched, so the assertions see no others.
        return server("/app/coupons/myCouponsList.do", "pageSize=10&pageNum=1&type=" + type + "&playerId=" + playerId)
                .getJSONArray("couponsList").toString();
    }

    /** 提货券详情画出消费码的二维码和序列号、商家名，可提货。 */
    @Test
    public void couponDetailShowsQrCode() {
        QuanDetailNewActivity detail = openCoupon(2, "母婴礼盒提货券");
        assertEquals("序列号：880103", text(detail, R.id.code_txt));
        assertEquals("[南海母婴坊]", text(detail, R.id.address_txt));
        ImageView qr = detail.findViewById(R.id.qrCodeImage);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The QR bitmap must be exactly 500 pixels wide.
        assertEquals(500, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.text33).getVisibility());
    }

    /** 转让价高于原价被拦下；40 元确认后去分享（替身答取消），券照样挂到市场，状态变转让中。 */
    @Test
    public void putCouponUpForSale() throws Exception {
        QuanDetailNewActivity detail = openCoupon(0, "数码配件代金券");
        // text1 opens the transfer price entry. A price of 60 is refused on the device with a
        // toast, while 40 goes on to the confirmation dialog.
        WalletTest.tap(detail, R.id.text1);
        type(detail, R.id.money_edt, "60");
        WalletTest.tap(detail, R.id.buy_txt);
        assertEquals("转让价格不能大于原价", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.money_edt, "40");
        WalletTest.tap(detail, R.id.buy_txt);
        WalletTest.clickDialogButton(R.id.positiveButton);
        // The detail screen finishing is taken as the sign that the transfer request succeeded.
        waitFor(detail::isFinishing);
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
        String market = server("/app/coupons/marketCouponsList.do", "pageSize=10&pageNum=1&queryType=0").toString();
        // The market is listed with queryType 0 and searched as JSON text for both the name and
        // the price; the listing is the failure message.
        assertTrue(market, market.contains("\"name\":\"数码配件代金券\"") && market.contains("\"money\":\"40\""));
        // The trailing comma in the pattern keeps id 101 from matching longer ids such as 1010.
        assertTrue(myCoupons("1001", 3).contains("\"id\":101,"));
    }

    /** 手机号不对只提示；送给 13900139000 后提示成功，券进了小红的券包，署名赠送人小明。 */
    @Test
    public void giveCouponToFriendByPhone() throws Exception {
        QuanDetailNewActivity detail = openCoupon(0, "数码配件代金券");
        WalletTest.tap(detail, R.id.text4);
        // A five-digit number fails the phone check on the device, and no dialog opens.
        type(detail, R.id.phone_edt, "12345");
        WalletTest.tap(detail, R.id.send_txt);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.phone_edt, "13900139000");
        WalletTest.tap(detail, R.id.send_txt);
        WalletTest.clickDialogButton(R.id.positiveButton);
        waitFor(detail::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // Reads the recipient's list (player 1002, type 1); zsName must hold the giver's nick.
        String friend = myCoupons("1002", 1);
        assertTrue(friend, friend.contains("\"name\":\"数码配件代金券\"") && friend.contains("\"zsName\":\"小明\""));
    }

    /** 好友还不是用户时（-7），确认后发短信通知他。 */
    @Test
    public void giftToNonUserOffersSms() {
        QuanDetailNewActivity detail = openCoupon(0, "数码配件代金券");
        WalletTest.tap(detail, R.id.text4);
        type(detail, R.id.phone_edt, "13700137000");
        WalletTest.tap(detail, R.id.send_txt);
        WalletTest.clickDialogButton(R.id.positiveButton);
        // At first the latest dialog may still be the gift confirmation, so the condition checks
        // that a message view exists and carries the new text.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && text2(ShadowDialog.getLatestDialog()).startsWith("亲！你的朋友还不是用户"));
        // Confirming this second dialog asks for the SMS notice, which is acknowledged only by the
        // toast.
        WalletTest.clickDialogButton(R.id.positiveButton);
        waitFor(() -> "发送短信通知成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text2(Dialog d) {
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    /** 点收货地址打开地址页（选择模式），它交回一个地址。 */
    private static void pickAddress(QuanDetailNewActivity detail) {
        WalletTest.tap(detail, R.id.address_yes);
        // The address page is started for a result; the "falg" extra must be 1.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ShouHuoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("falg", 0));
        // Gson fills only the four fields given in the JSON; every other Address field keeps its
        // default.
        Address address = new Gson().fromJson("{\"id\":7,\"receivingName\":\"小明\",\"telephone\":\"13800138000\","
                + "\"address\":\"佛山市禅城区岭南大道8号\"}", Address.class);
        // Delivers RESULT_OK for the same intent, so the detail's result handler receives the
        // address under the "Address" extra.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Address", address));
    }

    /** 没选地址先提示；选了收货地址、输对支付密码后提货成功，券变为已使用。 */
    @Test
    public void pickUpGoodsWithCoupon() throws Exception {
        QuanDetailNewActivity detail = openCoupon(2, "母婴礼盒提货券");
        WalletTest.tap(detail, R.id.text3);
        // Submitting before an address is chosen only shows a toast; no password dialog opens yet.
        WalletTest.tap(detail, R.id.submit_txt);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        pickAddress(detail);
        assertEquals("佛山市禅城区岭南大道8号", text(detail, R.id.address_address_txt));

        WalletTest.tap(detail, R.id.submit_txt);
        typePassword("654321");
        waitFor(detail::isFinishing);
        assertEquals("提货成功", ShadowToast.getTextOfLatestToast());
        // After a successful pick-up, coupon 103 appears in the type-3 list.
        assertTrue(myCoupons("1001", 3).contains("\"id\":103,"));
    }

    /** 的支付密码：输错时服务器拒绝并提示，券仍可提货。 */
    @Test
    public void pickUpWithWrongPayPasswordIsRefused() throws Exception {
        QuanDetailNewActivity detail = openCoupon(2, "母婴礼盒提货券");
        WalletTest.tap(detail, R.id.text3);
        pickAddress(detail);
        WalletTest.tap(detail, R.id.submit_txt);
        // A wrong password is sent to the server, and the refusal comes back as the toast.
        typePassword("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Coupon 103 is still in the type-2 list, so the refusal left its state unchanged.
        assertTrue(myCoupons("1001", 2).contains("\"id\":103,"));
    }

    /** 可用券的“操作”弹出菜单，选转让进单独的转让表单，填价提交后挂到市场。 */
    @Test
    public void transferThroughTheSeparateForm() throws Exception {
        QuanDetailNewActivity detail = openCoupon(1, "全场八折券");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.operation_txt).getVisibility());
        WalletTest.tap(detail, R.id.operation_txt);
        // The operation menu is a PopupWindow, read from the application shadow's latest popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.pop_tran).performClick();
        Intent next = nextStarted();
        assertEquals(QuanZhuanActivity.class.getName(), next.getComponent().getClassName());
        QuanZhuanActivity form = Robolectric.buildActivity(QuanZhuanActivity.class, next).setup().get();
        assertEquals("全场八折券", text(form, R.id.name_txt));
        // A price of 3 is submitted through the separate form's own field and button.
        type(form, R.id.money_edt, "3");
        form.findViewById(R.id.submit_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
        // The transferred coupon, 102, appears in the type-3 list.
        assertTrue(myCoupons("1001", 3).contains("\"id\":102,"));
    }

    /** 详情页在前台时推送来一条自定义消息，弹出“去评论”，点它进评价页并带上这张券。 */
    @Test
    public void pushMessageAsksForReview() {
        QuanDetailNewActivity detail = openCoupon(0, "数码配件代金券");
        // The category is the app's package name, and the extra JSON is empty, so the review
        // target must come from the open coupon.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您已在越秀数码城用券消费，去评价一下吧")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您已在越秀数码城用券消费，去评价一下吧", text2(ShadowDialog.getLatestDialog()));
        WalletTest.clickDialogButton(R.id.positiveButton);
        // The review page is started with a plain startActivity, not for a result.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuanReportCommentActivity.class.getName(), next.getComponent().getClassName());
        // merchantId, couponsId 101 and flag 1 match the open coupon, since the push carried no
        // data.
        assertEquals("m3", next.getStringExtra("merchantId"));
        assertEquals(101, next.getIntExtra("couponsId", 0));
        assertEquals(1, next.getIntExtra("flag", 0));
    }

    /** 代金券下单页显示单价、总价和打码的手机号，提交后按服务器订单去付款页。 */
    @Test
    public void marketCouponOrderForm() {
        // Logs in without launching the main screen, because the order page is built straight from
        // an intent.
        WalletTest.logIn();
        // money is passed as the string "40" and id as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondMarketDetailOrderActivity.class)
                .putExtra("name", "美妆50元代金券").putExtra("money", "40").putExtra("id", 1);
        BondMarketDetailOrderActivity order = Robolectric.buildActivity(BondMarketDetailOrderActivity.class, intent).setup().get();
        // The string "40" is shown with two decimals, and the total equals the unit price for the
        // starting quantity.
        assertEquals("单价：¥40.00", text(order, R.id.single_price));
        assertEquals("40.00", text(order, R.id.sum_price));
        // The logged-in telephone 13800138000 keeps its first three and last four digits:
        // 138****8000.
        assertEquals("138****8000", text(order, R.id.phone_txt));
        WalletTest.tap(order, R.id.submit);
        // The order page finishes after the server answers, then starts payment.
        waitFor(order::isFinishing);
        Intent pay = nextStarted();
        assertEquals(GoToPayBondMarketCouponActivity.class.getName(), pay.getComponent().getClassName());
        // MO10001 is the order id from the server; money and name are passed through unchanged
        // from the order intent.
        assertEquals("MO10001", pay.getStringExtra("orderId"));
        assertEquals("40", pay.getStringExtra("money"));
        assertEquals("美妆50元代金券", pay.getStringExtra("name"));
    }
}
