/*
 * Robolectric tests of the wallet list, reached from the main screen's fifth tab, and of the
 * universal-coupon QR screen. The file also holds helpers that TransferTest reuses: logging in,
 * tapping with the main looper idled, opening the wallet, reading and clicking list rows, and
 * pressing a dialog button. Tests call logIn before launch so the main screen starts with a stored
 * user and token.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.JiaoYiActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.activity.QuanDetailNewActivity;
import com.quavonex.zadobo.activity.UniversalCouponActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.widget.qr.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pulltorefresh.library.PullToRefreshListView;

/** 我的券包与通用券。 */
public class WalletTest extends AppCase {

    /** 以 1001（小明，有支付密码）登录，像登录页那样记下账号密码（首页会拿它重新登录）。 */
    static void logIn() {
        // The saved username is the same telephone as the user object below.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("username", "13800138000").putString("password", "e14fcd72fc01736928c70c08a0328de5").apply();
        // A balance of 100 is what the universal coupon screen later shows as "100.00".
        MyApplication.getInstance().setUser(new Gson().fromJson("{\"playerId\":\"1001\",\"nick\":\"小明\","
                + "\"telephone\":\"13800138000\",\"balance\":100,\"isPaymentCode\":1}", User.class));
        MyApplication.getInstance().setToken("tok1001");
    }

    /** 点一下（ButterKnife 防连点：前后都空转让它复位，不留给下一个测试）。 */
    static void tap(Activity a, int id) {
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 从“我的”标签点“我的券包”，打开券包页。 */
    static QuanActivityNew openWallet() {
        logIn();
        MainActivity main = launch();
        // The tab's content is a child activity, so myFreePie is looked up in getCurrentActivity
        // rather than in main.
        main.findViewById(R.id.five).performClick();
        tap(main.getCurrentActivity(), R.id.myFreePie);
        Intent next = nextStarted();
        assertEquals(QuanActivityNew.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(QuanActivityNew.class, next).setup().get();
    }

    static AdapterView<?> list(Activity a) {
        // getRefreshableView gives the inner list, so adapters and item clicks work on it
        // directly.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** 各行的券名与状态按钮/红点：名称|按钮|红点是否显示。 */
    static List<String> rows(AdapterView<?> list) {
        // Each row becomes "name|button", with "|红点" appended when the dot shows.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // With a null convertView the adapter builds a fresh row, so reading does not depend
            // on which rows are on screen.
            View row = list.getAdapter().getView(i, null, list);
            // When yijing shows, the name, button and dot are read from the views whose ids end in
            // 1.
            boolean used = row.findViewById(R.id.yijing).getVisibility() == View.VISIBLE;
            String name = ((TextView) row.findViewById(used ? R.id.name_txt1 : R.id.name_txt)).getText().toString();
            String button = ((TextView) row.findViewById(used ? R.id.status_txt1 : R.id.status_txt)).getText().toString();
            boolean dot = row.findViewById(used ? R.id.red_dot1 : R.id.red_dot).getVisibility() == View.VISIBLE;
            out.add(name + "|" + button + (dot ? "|红点" : ""));
        }
        return out;
    }

    static void clickRow(AdapterView<?> list, int position) {
        // Clicks with a freshly built row view, and with the position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void clickDialogButton(int id) {
        // The dialog is captured before idling, and idling then lets pending main-thread work
        // settle before the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        dialog.findViewById(id).performClick();
    }

    /** 券包按服务器上的券列出各行（赠券未读有红点、用过的去评价），切到“未使用”只剩可用的，点可用的券进详情。 */
    @Test
    public void walletListsMyCouponsByTab() {
        QuanActivityNew wallet = openWallet();
        AdapterView<?> list = list(wallet);
        waitFor(() -> list.getCount() == 10);
        assertEquals("[数码配件代金券|使用, 全场八折券|使用|红点, 母婴礼盒提货券|使用, 满100元减20元|去评价, "
                + "母婴用品福利券|查看详情, 晚市购物券|查看详情, 满100减20元|使用, 餐厅10元代金券|使用, 美妆30元代金券|使用, "
                + "5元通用券|使用]", rows(list).toString());

        // text3 narrows the list to four rows; text2 then shows eight rows, the ones still usable.
        tap(wallet, R.id.text3);
        waitFor(() -> list.getCount() == 4);
        tap(wallet, R.id.text2);
        waitFor(() -> list.getCount() == 8 && rows(list).get(0).startsWith("数码配件代金券"));
        // Row 1 is still coupon 102 on this tab, and the coupon travels to the detail as the
        // serializable "quan" extra.
        clickRow(list, 1);
        Intent next = nextStarted();
        assertEquals(QuanDetailNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, ((Quan) next.getSerializableExtra("quan")).getId());
    }

    /** 赠券的红点：打开详情（显示赠送人）后服务器记为已读，回到券包重载时红点消失。 */
    @Test
    public void giftDotClearsOnceOpened() {
        QuanActivityNew wallet = openWallet();
        AdapterView<?> list = list(wallet);
        waitFor(() -> list.getCount() == 10);
        // Row 1 is the gift carrying the red dot.
        clickRow(list, 1);
        QuanDetailNewActivity detail = Robolectric.buildActivity(QuanDetailNewActivity.class, nextStarted()).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.gift_txt)).getText().toString().equals("赠送人：小红"));
        // Tapping text1 reloads the list, and the dot is gone only if the server recorded the
        // coupon as read.
        tap(wallet, R.id.text1);
        waitFor(() -> list.getCount() == 10 && rows(list).get(1).equals("全场八折券|使用"));
    }

    /** 点“转让中”的券，确认取消转让后提示成功，列表重载，这张券回到可用。 */
    @Test
    public void cancelTransferFromWallet() {
        QuanActivityNew wallet = openWallet();
        AdapterView<?> list = list(wallet);
        waitFor(() -> list.getCount() == 10);
        // Row 4 is listed with "查看详情"; clicking it opens a confirmation dialog instead of the
        // detail screen.
        clickRow(list, 4);
        clickDialogButton(R.id.positiveButton);
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the reload, row 4 shows the usable button "使用".
        waitFor(() -> list.getCount() == 10 && rows(list).get(4).equals("母婴用品福利券|使用"));
    }

    /** “我的”里的扫一扫显示通用券余额和带登录令牌的二维码；扫码与交易记录各进其页。 */
    @Test
    public void universalCouponQrAndScanner() throws Exception {
        logIn();
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        Activity my = main.getCurrentActivity();
        tap(my, R.id.saoyidao);
        Intent open = nextStarted();
        String token = open.getStringExtra("token");
        // The token is checked only for being non-empty, since it is random.
        assertTrue(token.length() > 0);
        UniversalCouponActivity qr = Robolectric.buildActivity(UniversalCouponActivity.class, open).setup().get();
        assertEquals("100.00", ((TextView) qr.findViewById(R.id.price_txt)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // 码里有随机的令牌：按屏上画出的整幅码来读（不当作相机拍的照片去找），每个令牌都读得出
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code's payload is JSON with type 2 and the same token that the screen received in
        // its intent.
        JSONObject json = new JSONObject(content);
        assertEquals(2, json.getInt("type"));
        assertEquals(token, json.getString("token"));

        tap(qr, R.id.scan_txt);
        // Scanning and trade history each start their own page, and each is checked only by its
        // class name.
        assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(qr, R.id.trade);
        assertEquals(JiaoYiActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
