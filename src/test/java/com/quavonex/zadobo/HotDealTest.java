/*
 * Tests for the hot-deals screen reached from the first home ad tile: the list with its category
 * filter, the detail of a running or finished deal, and the buy link. Started intents are only
 * recorded under Robolectric, so each next screen is built by hand with buildActivity from the
 * captured intent. openHotDeals and openDeal wait for loaded data before they return, so callers
 * can read views straight away. next and tap are shared from MerchantCouponsTest.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.MerchantCouponsTest.next;
import static com.quavonex.zadobo.MerchantCouponsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.HotCouponActivity;
import com.quavonex.zadobo.activity.HotCouponDetailActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.model.IndexNew;

import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

import pulltorefresh.library.PullToRefreshGridView;

/** 热门优惠：列表，详情与去购买。 */
public class HotDealTest extends AppCase {

    /** 首页第一块广告位打开热门优惠，等分类标签和三条优惠。 */
    private static HotCouponActivity openHotDeals() {
        MainActivity main = launch();
        Activity home = main.getCurrentActivity();
        home.findViewById(R.id.img_advertising1).performClick();
        // next(main, home) supplies the intent recorded for the tile click; building from it keeps
        // the extras the home screen set.
        HotCouponActivity hot = Robolectric.buildActivity(HotCouponActivity.class, next(main, home)).setup().get();
        TabLayout tabs = hot.findViewById(R.id.tabLayout);
        GridView grid = ((PullToRefreshGridView) hot.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // The test waits for both seven category tabs and three grid items. settle then runs
        // before any caller reads grid children with getChildAt.
        waitFor(() -> tabs.getTabCount() == 7 && grid.getCount() == 3);
        settle();
        return hot;
    }

    private static HotCouponDetailActivity openDeal(HotCouponActivity hot, int position) {
        GridView grid = ((PullToRefreshGridView) hot.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // The position is passed as both position and row id; the deal id sent on comes from the
        // item, as the mchId check shows.
        grid.performItemClick(grid.getChildAt(position), position, position);
        HotCouponDetailActivity detail = Robolectric.buildActivity(HotCouponDetailActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().get();
        // A non-empty name is the sign that the detail request has returned.
        waitFor(() -> ((TextView) detail.findViewById(R.id.name_txt)).getText().length() > 0);
        return detail;
    }

    /** 各格子画出的标题。 */
    private static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each cell is built through the adapter with a null convertView, so every item's
            // title is read, including items that are not laid out.
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name_txt)).getText().toString());
        }
        return out;
    }

    /** 三条优惠（已结束的盖章）；选“数码”只剩一条；点它带 mchId 进详情。 */
    @Test
    public void hotDeals() {
        HotCouponActivity hot = openHotDeals();
        GridView grid = ((PullToRefreshGridView) hot.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertEquals("[美妆八折限时抢, 数码配件清仓, 粤菜满减周]", titles(grid).toString());
        TabLayout tabs = hot.findViewById(R.id.tabLayout);
        tabs.getTabAt(5).select(); // 数码
        waitFor(() -> grid.getCount() == 1);
        settle();
        // The single deal left under the digital filter is the finished one, so its stamp view is
        // visible.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_finish).getVisibility());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(hot).getNextStartedActivity();
        assertEquals(HotCouponDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("h2", intent.getStringExtra("mchId"));
    }

    /** 进行中的优惠显示网页内容、结束日期、倒计时与购买栏，去购买带着关联的券；已结束的只盖章。 */
    @Test
    public void hotDealAndGoBuy() {
        HotCouponActivity hot = openHotDeals();
        HotCouponDetailActivity detail = openDeal(hot, 0);
        assertEquals("美妆八折限时抢", ((TextView) detail.findViewById(R.id.name_txt)).getText().toString());
        // The end date is a fixed fixture value. The countdown changes with the clock, so it is
        // checked below only against a pattern after spaces are removed, with the raw text as the
        // failure message.
        assertEquals("2027年02月01日00:00:00优惠结束", ((TextView) detail.findViewById(R.id.endTime_txt)).getText().toString());
        String left = ((TextView) detail.findViewById(R.id.reTime_txt)).getText().toString();
        assertTrue(left, left.replace(" ", "").matches("剩\\d+天\\d+小时\\d+分\\d+秒"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.goBuy_layout).getVisibility());
        Intent buy = tap(detail, R.id.goBuy_txt);
        assertEquals(IndexNewDetailActivity.class.getName(), buy.getComponent().getClassName());
        IndexNew coupon = (IndexNew) buy.getSerializableExtra("listNew");
        assertEquals("c2", coupon.getHrId());
        assertEquals("m2", coupon.getMerchantId());
        // The coupon carries the deal's related ids (coupon c2, merchant m2), and isBrowse is 1
        // rather than the default 0.
        assertEquals(1, buy.getIntExtra("isBrowse", 0));

        // Position 1 of the unfiltered grid is the finished deal, so its detail hides the buy bar
        // and shows the stamp instead.
        HotCouponDetailActivity finished = openDeal(hot, 1); // 数码配件清仓
        assertEquals(View.GONE, finished.findViewById(R.id.goBuy_layout).getVisibility());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.iv_finish).getVisibility());
    }
}
