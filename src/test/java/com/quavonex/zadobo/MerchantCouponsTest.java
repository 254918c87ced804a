package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ListView;

import com.quavonex.zadobo.activity.ActivityCouponsDetailActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MerchantQuanListActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pulltorefresh.library.PullToRefreshGridView;
import pulltorefresh.library.PullToRefreshListView;

/** 商家的券：B02 一个商家的券，B05 领取活动券。 */
public class MerchantCouponsTest extends AppCase {

    static void logIn() {
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
        MyApplication.getInstance().setToken("tok1001");
    }

    /** 标签页里启动的页面可能记在子页或 MainActivity 上。 */
    static Intent next(Activity main, Activity tab) {
        Intent i = shadowOf(tab).getNextStartedActivity();
        return i != null ? i : shadowOf(main).getNextStartedActivity();
    }

    static Intent tap(Activity screen, int id) {
        ShadowLooper.idleMainLooper();
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** B02：品牌页点佛山味道餐厅的 logo，列出它的两张券，点一张进券详情。 */
    @Test
    public void merchantCouponList() {
        MainActivity main = launch();
        main.findViewById(R.id.three).performClick();
        Activity tab = main.getCurrentActivity();
        AdapterView<?> grid = ((PullToRefreshGridView) tab.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        waitFor(() -> grid.getCount() == 4);
        settle();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity screen = Robolectric.buildActivity(MerchantQuanListActivity.class, next(main, tab)).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getCount() == 2);
        settle();
        String shown = texts(screen);
        assertTrue(shown, shown.contains("满100减20元") && shown.contains("晚市九折券") && !shown.contains("全场八折券"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(IndexNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c5", ((IndexNew) detail.getSerializableExtra("listNew")).getHrId());
    }

    /** B05：首页“最新”点一张活动券；未登录去登录，登录后领取，弹窗“查看券包”，再领一次被拒。 */
    @Test
    public void claimActivityCoupon() {
        MainActivity main = launch();
        Activity home = main.getCurrentActivity();
        ListView list = home.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 5);
        settle();
        list.performItemClick(list.getChildAt(0), 0, 0); // 最新：母婴用品福利券
        ActivityController<ActivityCouponsDetailActivity> controller = Robolectric.buildActivity(ActivityCouponsDetailActivity.class, next(main, home)).setup();
        Activity detail = controller.get();
        assertTrue(texts(detail).contains("母婴用品福利券"));
        assertTrue(texts(detail).contains("2026.12.12-2027.01.12"));
        assertEquals(LoginActivity.class.getName(), tap(detail, R.id.buy_txt).getComponent().getClassName());

        logIn();
        controller.pause().resume(); // 登录回来
        tap(detail, R.id.buy_txt);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.message)).getText().toString().startsWith("优惠券领取成功"));
        done.findViewById(R.id.positiveButton).performClick();
        assertEquals(QuanActivityNew.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        tap(detail, R.id.buy_txt); // 每人限领一张
        waitFor(() -> "您已领取过该券".equals(ShadowToast.getTextOfLatestToast()));
    }
}
