/*
 * Tests rating and refunding online orders, starting from the all-orders list built by the
 * OnlineOrderTest helpers. fromRow opens that list and waits for its five orders. It then taps a
 * button in the row with the given product name and opens the screen that button started. The
 * rating test uses the 数据线 row (order 304) and the refund test uses the 手机壳 row (order 302). Photo
 * picking is simulated: pickPhoto checks the request sent to PhotoPickActivity, then the test
 * delivers a result pointing at a temporary file. Each test ends by reading the order back from
 * the stored onlineOrders rows.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.quavonex.zadobo.activity.ReasonActivity;
import com.quavonex.zadobo.activity.XianShangPingJiaActivity;
import com.quavonex.zadobo.activity.XianShangTuiKuanActivity;
import com.quavonex.zadobo.widget.photopick.ImageInfo;
import com.quavonex.zadobo.widget.photopick.PhotoPickActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** 评价已完成的订单、申请退款：从我的订单列表的行按钮进入。 */
public class RefundTest extends PayCase {

    /** 线上商品全部订单里名为 name 的那行，点它的按钮 button，打开的页面。 */
    private static <T extends Activity> T fromRow(String name, int button, Class<T> screen) {
        // Tab index 0 is the all-orders list. Waiting for all 5 rows keeps the lookup by name from
        // running on a half-loaded list.
        ListView all = OnlineOrderTest.list(OnlineOrderTest.openOnlineOrders(), 0);
        waitFor(() -> OnlineOrderTest.orders(all).size() == 5);
        tap(OnlineOrderTest.row(all, name).findViewById(button));
        // The intent started by the row button is replayed into the requested screen class.
        return open(screen, nextStarted());
    }

    /** 选图页的请求：核对选图页，再交回一张图片。 */
    private static ShadowActivity.IntentForResult pickPhoto(Activity a, int requestCode) throws Exception {
        // Returns the pending request without answering it, so the caller chooses the result
        // extras. The rating page uses photoList with code 14, and the single cropped photo uses
        // cropPhoto with code 13.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(requestCode, pick.requestCode);
        return pick;
    }

    private static File photo() throws Exception {
        // A real three-byte file gives the upload something to read. Only its .png suffix is
        // checked later, by the refund assertion.
        File photo = File.createTempFile("order", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        return photo;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Looks up an order by id among the stored onlineOrders rows. The id is passed as a string.
     */
    private JsonObject order(int id) {
        return row("onlineOrders", "id", String.valueOf(id));
    }

    /** 订单金额与商品显示出来；从相册选一张图上传，打分写评价提交，订单记为已评价。 */
    @Test
    public void rateCompletedOrderWithAPhoto() throws Exception {
        logIn("1001");
        XianShangPingJiaActivity rate = fromRow("数据线", R.id.btn_pingjia, XianShangPingJiaActivity.class);
        // ¥30.00 is the total of the 数据线 order and appears once the order has loaded.
        waitFor(() -> text(rate, R.id.total_money_txt).equals("¥30.00"));
        assertTrue(texts(rate).contains("数据线"));

        tap(rate, R.id.img_camera);
        // The rating page asks with request code 14 and expects a photoList of ImageInfo objects
        // back.
        ShadowActivity.IntentForResult pick = pickPhoto(rate, 14);
        ImageInfo image = new ImageInfo();
        image.path = photo().getPath();
        ArrayList<ImageInfo> photos = new ArrayList<>();
        photos.add(image);
        ViewGroup strip = rate.findViewById(R.id.layout_photo);
        // The child count is taken before the result is delivered, so the wait checks for exactly
        // one added thumbnail.
        int before = strip.getChildCount();
        shadowOf(rate).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photoList", photos));
        waitFor(() -> strip.getChildCount() == before + 1);

        ((RatingBar) rate.findViewById(R.id.ratingBar_describes)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.ratingBar_speed)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.ratingbar_service)).setRating(5);
        type(rate, R.id.edt_evaluate, "线很结实");
        tap(rate, R.id.submit);
        waitFor(rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject comment = order(304).getAsJsonObject("comment");
        assertEquals("线很结实", comment.get("content").getAsString());
        assertTrue(comment.get("imgUrl").getAsString().startsWith("upload/"));
        // The speed bar was set to 4 while the other two were set to 5, so this checks that the
        // speed score is stored on its own.
        assertEquals(4.0, comment.get("deliverySpeed").getAsDouble(), 0.001);
        // isComment 2 marks the order as rated.
        assertEquals(2, order(304).get("isComment").getAsInt());
    }

    /** 先要选原因；原因取自服务器；退款额不能超过实付；带一张凭证提交后订单进入退款中。 */
    @Test
    public void requestRefundWithReasonAndPhoto() throws Exception {
        logIn("1001");
        XianShangTuiKuanActivity refund = fromRow("手机壳", R.id.btn_tuikuan, XianShangTuiKuanActivity.class);
        // ¥35.00 is what was paid for the 手机壳 order, and it becomes the refund ceiling.
        waitFor(() -> text(refund, R.id.total_money_txt).equals("¥35.00"));
        // With nothing filled in, submit fails on the missing reason before any other check.
        tap(refund, R.id.submit);
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        tap(refund, R.id.reason_txt);
        ShadowActivity.IntentForResult ask = shadowOf(refund).getNextStartedActivityForResult();
        // The reason screen is opened from the captured intent so its result can be handed back by
        // hand.
        ReasonActivity reasons = open(ReasonActivity.class, ask.intent);
        ListView list = reasons.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 3);
        // Position 1 is the second of the three server reasons, 质量问题, which is stored as reasonsId
        // 2 below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(reasons.isFinishing());
        // The reason screen's own result code and intent are passed back, so the refund page
        // parses exactly what ReasonActivity set.
        shadowOf(refund).receiveResult(ask.intent, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
        assertEquals("质量问题", text(refund, R.id.reason_txt));

        // 40 is more than the 35.00 paid and is rejected. 35, equal to the total, passes this
        // check.
        type(refund, R.id.edt_money, "40");
        type(refund, R.id.edt_introduce, "壳子有裂纹");
        tap(refund, R.id.submit);
        assertEquals("退款金额不能大于商品金额", ShadowToast.getTextOfLatestToast());
        type(refund, R.id.edt_money, "35");
        tap(refund, R.id.submit);
        // With a reason and a valid amount in place, the photo proof is the only requirement left.
        assertEquals("请上传图片凭证", ShadowToast.getTextOfLatestToast());

        tap(refund, R.id.img_camera);
        // The refund page uses request code 13 and reads a single cropPhoto path.
        ShadowActivity.IntentForResult pick = pickPhoto(refund, 13);
        shadowOf(refund).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cropPhoto", photo().getPath()));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(refund, R.id.submit);
        waitFor(refund::isFinishing);
        // The success toast starts with a space, and the assertion matches it exactly.
        assertEquals(" 申请退款成功", ShadowToast.getTextOfLatestToast());
        JsonObject o = order(302);
        // Status 5 marks the order as refund in progress.
        assertEquals(5, o.get("status").getAsInt());
        assertEquals(2, o.getAsJsonObject("refund").get("reasonsId").getAsInt());
        assertEquals(35.0, o.getAsJsonObject("refund").get("returnsMoney").getAsDouble(), 0.001);
        // 35.0 equals the accepted amount. With one photo, the credential string ends with the
        // .png path followed by a comma.
        assertTrue(o.getAsJsonObject("refund").get("refundCredentialUrl").getAsString().endsWith(".png,"));
    }
}
