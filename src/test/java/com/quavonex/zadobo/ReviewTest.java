/*
 * Tests merchant reviews in three parts: writing one from a used coupon in the wallet, reading and
 * re-sorting a merchant's review list, and liking, replying to and deleting replies on one review.
 * openReviews walks from the main screen's fourth tab to the first merchant and opens its full
 * review list. reviews turns each row into "name stars content / reply", so a whole list can be
 * compared as one string. Navigation reuses WalletTest and TransferTest helpers, and server state
 * is checked through TransferTest.server and TransferTest.myCoupons. replyLikeAndDeleteOnReview
 * logs in explicitly, while loggedOutReaderIsSentToLogin relies on not doing so.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MerchantCommentDetailActivity;
import com.quavonex.zadobo.activity.MerchantCommentListActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.activity.QuanReportCommentActivity;
import com.quavonex.zadobo.model.Comment;
import com.quavonex.zadobo.widget.photopick.PhotoPickActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** 商家评价：写评价、看评价、回复点赞。 */
public class ReviewTest extends AppCase {

    /** “活动”标签 → 佛山味道餐厅 → 查看全部评价。 */
    private static MerchantCommentListActivity openReviews() {
        MainActivity main = launch();
        // The merchant list lives in the tab's current activity, not in MainActivity's own views,
        // so it is fetched from there.
        main.findViewById(R.id.four).performClick();
        Activity tab = main.getCurrentActivity();
        AdapterView<?> merchants = WalletTest.list(tab);
        waitFor(() -> merchants.getCount() == 2);
        // getView builds row 0 so that performItemClick has a real view to pass for the first of
        // the two merchants.
        merchants.performItemClick(merchants.getAdapter().getView(0, null, merchants), 0, 0);
        HuoDongDetailNewActivity merchant = open(HuoDongDetailNewActivity.class, nextStarted());
        // lock_all opens the complete review list for this merchant.
        WalletTest.tap(merchant, R.id.lock_all);
        return open(MerchantCommentListActivity.class, nextStarted());
    }

    /** 各行：打码的名字 星数 内容 / 商家回复。 */
    private static List<String> reviews(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter, so rows outside the visible area are read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            // The star rating is truncated to an int, so 4.0 prints as 4. Masked names such as
            // 139******00 are taken exactly as displayed.
            out.add(text(row, R.id.name_txt) + " " + (int) ((RatingBar) row.findViewById(R.id.comment_ratingBar)).getRating()
                    + " " + text(row, R.id.comment_content) + " / " + text(row, R.id.comment_review));
        }
        return out;
    }

    /**
     * Reads a TextView under any view, which lets the tests read from list rows and decor views as
     * well as activities.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 用过的券去评价：不打分被拦下；字数实时计数，拍照上传一张，四星提交后评价出现在商家页，券不再“去评价”。 */
    @Test
    public void reviewMerchantWithStarsTextAndPhoto() throws Exception {
        QuanActivityNew wallet = WalletTest.openWallet();
        AdapterView<?> list = WalletTest.list(wallet);
        // The wallet shows 10 coupons. Row 3 is a used coupon, and its row opens the review
        // screen.
        waitFor(() -> list.getCount() == 10);
        WalletTest.clickRow(list, 3);
        QuanReportCommentActivity report = open(QuanReportCommentActivity.class, nextStarted());
        TransferTest.type(report, R.id.edt_evaluate, "上菜快，分量足");
        // 7/50 counts the seven characters of 上菜快，分量足, with the comma included, against 50.
        assertEquals("7/50", text(report.getWindow().getDecorView(), R.id.number_txt));
        WalletTest.tap(report, R.id.report_txt);
        // Text alone is not enough: a missing star score blocks submission.
        assertEquals("评论总分不能为空", ShadowToast.getTextOfLatestToast());

        WalletTest.tap(report, R.id.img_camera);
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Code 13 is answered with a single cropPhoto path pointing at a three-byte temp file.
        assertEquals(13, pick.requestCode);
        File photo = File.createTempFile("crop", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cropPhoto", photo.getPath()));
        ViewGroup photos = report.findViewById(R.id.layout_photo);
        // The count is read after the result is delivered, so the wait passes only if the
        // thumbnail is added afterwards, asynchronously.
        int before = photos.getChildCount();
        waitFor(() -> photos.getChildCount() == before + 1);

        ((RatingBar) report.findViewById(R.id.comment_ratingBar)).setRating(4);
        WalletTest.tap(report, R.id.report_txt);
        waitFor(report::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The server's JSON text escapes slashes, so the upload path is matched as
        // upload\/comment1.png.
        String reviews = TransferTest.server("/app/merchantCommentList.do", "merchantId=m1&pageNum=1&pageSize=10&img=1").toString();
        assertTrue(reviews, reviews.contains("\"playerComment\":\"上菜快，分量足\",\"createTime\"")
                && reviews.contains("\"star\":4") && reviews.contains("upload\\/comment1.png"));
        // Coupon 3 now carries the id of the new review, mc-5.
        String used = TransferTest.myCoupons("1001", 3);
        assertTrue(used, used.contains("\"mCommentId\":\"mc-5\""));
    }

    /** 商家评价列表显示总数与晒图数，最新在前；晒图与好评优先各自重排，点一行进详情。 */
    @Test
    public void readMerchantReviews() {
        MerchantCommentListActivity page = openReviews();
        AdapterView<?> list = WalletTest.list(page);
        waitFor(() -> list.getCount() == 3);
        // Tabs text1 and text2 show the total review count and the photo-review count.
        assertEquals("全部(3)", text(page.getWindow().getDecorView(), R.id.text1));
        assertEquals("晒图(2)", text(page.getWindow().getDecorView(), R.id.text2));
        // The default order is newest first: the 4-star, then the 2-star, then the 5-star review.
        // Only the 5-star review has a merchant reply.
        assertEquals("[139******00 4 晚市九折很划算 / 商家回复：暂无, 138******00 2 环境一般，等位太久 / 商家回复：暂无, "
                + "139******00 5 味道地道，上菜快 / 商家回复：谢谢光临，欢迎再来]", reviews(list).toString());

        // text2 narrows the list to the two reviews that have photos.
        WalletTest.tap(page, R.id.text2);
        waitFor(() -> list.getCount() == 2);
        // text3 reorders by stars, putting the 5-star review first and the 2-star review last.
        WalletTest.tap(page, R.id.text3);
        waitFor(() -> list.getCount() == 3 && reviews(list).get(0).contains("味道地道"));
        assertTrue(reviews(list).get(2).contains("环境一般"));

        // After the re-sort, row 0 is the 5-star review, so the intent must carry mc-1 and the
        // Comment object under "list".
        WalletTest.clickRow(list, 0);
        Intent next = nextStarted();
        assertEquals(MerchantCommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mc-1", next.getStringExtra("mhcommentId"));
        assertEquals("味道地道，上菜快", ((Comment) next.getSerializableExtra("list")).getPlayerComment());
    }

    /** 评价详情：点赞变红加一，回复后出现在下面，删掉自己的回复。 */
    @Test
    public void replyLikeAndDeleteOnReview() {
        WalletTest.logIn();
        MerchantCommentListActivity page = openReviews();
        AdapterView<?> list = WalletTest.list(page);
        waitFor(() -> list.getCount() == 3);
        // In the default order, row 2 is the 5-star review with a merchant reply.
        WalletTest.clickRow(list, 2);
        MerchantCommentDetailActivity detail = open(MerchantCommentDetailActivity.class, nextStarted());
        View screen = detail.getWindow().getDecorView();
        // Waiting for 评论2 confirms that the details and the existing replies have loaded.
        waitFor(() -> text(screen, R.id.comment_txt).equals("评论2"));
        assertEquals("1", text(screen, R.id.praise_txt));
        assertEquals("谢谢光临，欢迎再来", text(detail.findViewById(R.id.comment_review_merchant), R.id.item_comment_txt));
        // The merchant's own reply hides its delete button.
        assertEquals(View.GONE, detail.findViewById(R.id.comment_review_merchant).findViewById(R.id.item_delete).getVisibility());

        WalletTest.tap(detail, R.id.praise_txt);
        // When logged in, tapping like adds to the count rather than redirecting to login as in
        // the logged-out test.
        waitFor(() -> text(screen, R.id.praise_txt).equals("2"));
        TransferTest.type(detail, R.id.edt_evaluate, "周末去过，推荐");
        WalletTest.tap(detail, R.id.send_txt);
        // The count going from 2 to 3 signals that the send round trip has finished.
        waitFor(() -> text(screen, R.id.comment_txt).equals("评论3"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        ViewGroup replies = detail.findViewById(R.id.comment_review_other);
        // The first reply shows a delete button, so it belongs to the logged-in reader. The second
        // reply hides it.
        View mine = replies.getChildAt(0);
        assertEquals("同感，烧鹅很好吃", text(mine, R.id.item_comment_txt));
        assertEquals(View.GONE, replies.getChildAt(1).findViewById(R.id.item_delete).getVisibility());
        // Delete asks for confirmation, and the removal goes through only when the dialog's
        // positive button is clicked.
        mine.findViewById(R.id.item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(screen, R.id.comment_txt).equals("评论2"));
        // Once the count drops back to 2, the reply sent above sits at index 1.
        assertEquals("周末去过，推荐", text(replies.getChildAt(1), R.id.item_comment_txt));
    }

    /** 未登录：回复照样显示，点赞转去登录页。 */
    @Test
    public void loggedOutReaderIsSentToLogin() {
        // There is no logIn here: reading works, but liking must start the login screen.
        MerchantCommentListActivity page = openReviews();
        AdapterView<?> list = WalletTest.list(page);
        waitFor(() -> list.getCount() == 3);
        WalletTest.clickRow(list, 2);
        MerchantCommentDetailActivity detail = open(MerchantCommentDetailActivity.class, nextStarted());
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.comment_txt).equals("评论2"));
        WalletTest.tap(detail, R.id.praise_txt);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
