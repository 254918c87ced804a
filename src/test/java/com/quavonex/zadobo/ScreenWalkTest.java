/*
 * Walks the app on a 360×740 dp screen with native graphics, the way a finger would, by sending
 * real touch events at the centre of each target and moving through the tabs, login, a gift list
 * and its detail, a reward list and its dialog. Each touch call scrolls its target into view,
 * checks that its centre lies inside the window, sends a down and an up event and idles the looper
 * before it returns the next started intent. The open helper turns that intent into the screen
 * that is checked next. Each fits call idles the main looper first and then checks the window's
 * view tree: every visible clickable view or non-empty text view must have a size above zero and
 * lie inside the window, unless it sits inside a scrolling container.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.BrandCouponActivity;
import com.quavonex.zadobo.activity.HuoDongActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MyActivity;
import com.quavonex.zadobo.activity.MyGiftActivity;
import com.quavonex.zadobo.activity.QuanDetailNewActivity;
import com.quavonex.zadobo.activity.RecommendRewardActivity;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * 360×740 dp 的手机上，从启动页一路用手指点过去（标签、登录、列表、详情、对话框）：
 * 每一页上的控件和文字都有大小、在屏幕里（可滚动的除外），点下去落在它身上。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AccountCase {

    @Test
    public void walkFromTheStartByTouch() {
        MainActivity main = launch();
        View window = main.getWindow().getDecorView();
        // The home content has to be loaded before measuring, or the check would pass on a layout
        // that has no data in it yet.
        waitFor(() -> texts(main).contains("全场八折券"));
        fits(window);
        // The two arrays are parallel: touching ids[i] must make tabs[i] the host's current
        // activity, so R.id.four must lead to HuoDongActivity.
        Class<?>[] tabs = {BrandCouponActivity.class, HuoDongActivity.class, MyActivity.class};
        int[] ids = {R.id.three, R.id.four, R.id.five};
        for (int i = 0; i < ids.length; i++) {
            touch(window, main.findViewById(ids[i]));
            assertEquals(tabs[i], main.getCurrentActivity().getClass());
            settle();
            fits(window);
        }
        // Before logIn the fifth tab shows the login_in_no entry, and touching it must start
        // LoginActivity, whose window is then checked as well.
        fits(open(LoginActivity.class, touch(window, main.getCurrentActivity().findViewById(R.id.login_in_no))));

        logIn();
        // Tab one and then tab five are touched, so the fifth tab is entered again after logIn.
        touch(window, main.findViewById(R.id.one));
        touch(window, main.findViewById(R.id.five));
        MyGiftActivity gifts = open(MyGiftActivity.class, touch(window, main.getCurrentActivity().findViewById(R.id.myGift)));
        ListView list = BountyTest.list(gifts);
        // The list has a data row laid out only once its child count is greater than its header
        // count.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        fits(gifts);
        // The first data row is the child at index getHeaderViewsCount(). It is touched through
        // the gift screen's own decor view because that screen has its own window.
        QuanDetailNewActivity quan = open(QuanDetailNewActivity.class, touch(gifts.getWindow().getDecorView(),
                list.getChildAt(list.getHeaderViewsCount())));
        waitFor(() -> text(quan, R.id.name_txt).equals("美妆50元代金券"));
        fits(quan);

        touch(window, main.findViewById(R.id.one));
        RecommendRewardActivity rewards = open(RecommendRewardActivity.class,
                touch(window, main.getCurrentActivity().findViewById(R.id.img_advertising2)));
        ListView rows = BountyTest.list(rewards);
        waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount());
        fits(rewards);
        // Touching a reward row starts nothing, so the returned intent is ignored and the test
        // looks at the newest dialog instead.
        touch(rewards.getWindow().getDecorView(), rows.getChildAt(rows.getHeaderViewsCount()));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof UnifiedDialog && share.isShowing());
        fits(share.getWindow().getDecorView());
        // The negative button must close the dialog, which the next line checks.
        touch(share.getWindow().getDecorView(), share.findViewById(R.id.negativeButton));
        assertFalse(share.isShowing());
    }

    private static void fits(Activity a) {
        fits(a.getWindow().getDecorView());
    }

    /** 看得见的控件和文字都不是 0 px；不在滚动区里的都在窗口里。 */
    private static void fits(View window) {
        // Idling runs pending layout and posted work, so the sizes and positions read below are up
        // to date.
        ShadowLooper.idleMainLooper();
        check(window, window, false);
    }

    private static void check(View v, View window, boolean scrolls) {
        // Returning here skips the whole subtree, so children of a gone or invisible parent are
        // never checked.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only views a user could act on or read are checked: a view with a click listener, or a
        // TextView that has text or is clickable. An empty TextView that is not clickable is
        // ignored.
        boolean shows = v.hasOnClickListeners() || v instanceof TextView && (((TextView) v).getText().length() > 0 || v.isClickable());
        if (shows) {
            Rect r = where(v, window);
            assertTrue(name(v) + " 是 0 px", r.width() > 0 && r.height() > 0);
            // The allowed area reaches 1 px past each window edge to absorb rounding, so a view
            // whose right edge is at window width + 1 still passes.
            assertTrue(name(v) + " 在屏幕外：" + r, scrolls || new Rect(-1, -1, window.getWidth() + 1, window.getHeight() + 1).contains(r));
        }
        // The |= keeps the flag set once a ScrollView or AdapterView is reached, so every
        // descendant skips the in-window check but not the size check.
        scrolls |= v instanceof ScrollView || v instanceof AdapterView;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), window, scrolls);
        }
    }

    /** 手指点 target 的正中（先像用户那样把它滚进屏幕）；它须在屏幕里、不被盖住。返回打开的页面。 */
    private static Intent touch(View window, View target) {
        assertNotNull(target);
        // With immediate set to true, any scrolling parent scrolls the full bounds of the view
        // into sight, and the idle that follows applies that scroll before the position is read.
        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect r = where(target, window);
        // Unlike fits, this check has no 1 px slack, and only the centre has to be inside the
        // window, not the whole rectangle.
        assertTrue(name(target) + " 点不到：" + r, !r.isEmpty() && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(r.centerX(), r.centerY()));
        long t = SystemClock.uptimeMillis();
        // The coordinates are relative to the decor view, matching where(), and both events share
        // down time t. The up event is 50 ms later.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // 列表行在按下的样子显示一会儿之后才算点了
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Null means the touch started no activity, as with the reward row that only opens a
        // dialog.
        return nextStarted();
    }

    private static Rect where(View v, View window) {
        int[] at = new int[2], origin = new int[2];
        v.getLocationOnScreen(at);
        window.getLocationOnScreen(origin);
        // Subtracting the window's screen origin turns the view's screen position into window
        // coordinates, which is the space the touch events use.
        return new Rect(at[0] - origin[0], at[1] - origin[1], at[0] - origin[0] + v.getWidth(), at[1] - origin[1] + v.getHeight());
    }

    private static String name(View v) {
        // Views with a positive id are named by their resource entry name and the rest by their
        // simple class name. A TextView also adds its text in 「」 so a failure shows which label
        // broke.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        return v instanceof TextView ? id + "「" + ((TextView) v).getText() + "」" : id;
    }
}
