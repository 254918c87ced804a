/*
 * Robolectric tests of the gift list reached from the My tab and of the consumption-gift screens.
 * They use list, column, logIn and clickDialogButton from BountyTest. Each test opens a screen,
 * polls until its list holds two data rows, reads row texts by view id, and follows the intents
 * that taps start into the next screen, building each one with Robolectric.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.BountyTest.clickDialogButton;
import static com.quavonex.zadobo.BountyTest.column;
import static com.quavonex.zadobo.BountyTest.list;
import static com.quavonex.zadobo.BountyTest.logIn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quavonex.zadobo.activity.ConsumeSongActivity;
import com.quavonex.zadobo.activity.ConsumeSongDetailActivity;
import com.quavonex.zadobo.activity.ConsumeSongFreeActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MyGiftActivity;
import com.quavonex.zadobo.activity.QuanDetailNewActivity;
import com.quavonex.zadobo.model.Quan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 礼包与消费赠送。 */
public class GiftTest extends AppCase {

    /** “我的”进礼包；点可用的券标为已读并进券详情，点转让中的券确认后取消转让，列表重载。 */
    @Test
    public void myGiftsAndCancelATransfer() {
        logIn();
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        // Idling the main looper runs the tab switch before the current activity is looked up.
        ShadowLooper.idleMainLooper();
        main.getCurrentActivity().findViewById(R.id.myGift).performClick();
        Intent open = nextStarted();
        assertEquals(MyGiftActivity.class.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(MyGiftActivity.class, open).setup().get();
        ListView list = list(a);
        // The count minus the headers gives the data rows; the test waits for two.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        // Each row fills one of two name fields: the usable coupon is in name_txt and the coupon
        // in transfer is in name_txt1, leaving the other blank.
        assertEquals("[美妆50元代金券, ]", column(list, R.id.name_txt).toString());
        assertEquals("[, 数码城九折券]", column(list, R.id.name_txt1).toString());

        // Adapter positions include headers, so the first data row sits at the header count.
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        Intent detail = nextStarted();
        assertEquals(QuanDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", ((Quan) detail.getSerializableExtra("quan")).getAssId());
        // The stored gift with id 1 now has read set to 1.
        waitFor(() -> stored("gifts").startsWith("[{\"id\":1,\"playerId\":\"1001\",\"name\":\"美妆50元代金券\",\"read\":1"));

        // The second row is the coupon in transfer; tapping it asks for confirmation before
        // cancelling.
        list.performItemClick(null, first + 1, 0);
        clickDialogButton(R.id.positiveButton);
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the reload, the cancelled coupon is drawn in name_txt like the usable one.
        waitFor(() -> column(list, R.id.name_txt).toString().equals("[美妆50元代金券, 数码城九折券]"));
    }

    /** 消费赠送列表，“去看看”进详情（价格、赠品、规则），点赠品区看赠品；未登录点购买去登录。 */
    @Test
    public void consumptionGiftAndItsFreeGift() {
        Activity a = Robolectric.buildActivity(ConsumeSongActivity.class).setup().get();
        ListView list = list(a);
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        assertEquals("[消费满200元, 消费满500元]", column(list, R.id.item_title).toString());
        assertEquals("[送精美保温杯, 送电饭煲一台]", column(list, R.id.item_song).toString());
        // Builds the view of the second data row and clicks its go_look button; the started intent
        // carries expendId 2.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.go_look).performClick();
        Intent open = nextStarted();
        assertEquals(2, open.getIntExtra("expendId", 0));

        Activity detail = Robolectric.buildActivity(ConsumeSongDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail, R.id.name_txt).equals("消费满500元"));
        assertEquals("¥0.00", text(detail, R.id.money_txt));
        assertEquals("¥0.00", text(detail, R.id.money2_txt));
        assertEquals("电饭煲", text(detail, R.id.expendName_txt));
        assertEquals("每人限领一台", text(detail, R.id.rule_txt));
        // No user is logged in here, so buying starts LoginActivity.
        detail.findViewById(R.id.txt_buy).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The layout area opens the free-gift screen, which shows the gift's name and description.
        detail.findViewById(R.id.layout).performClick();
        Activity free = Robolectric.buildActivity(ConsumeSongFreeActivity.class, nextStarted()).setup().get();
        assertEquals("电饭煲", text(free, R.id.name_txt));
        assertEquals("3升容量，智能预约", text(free, R.id.describes_txt));
    }

}
