/*
 * Drives the main screen into two of its bottom tabs and checks their listings and the screens
 * they open. browseBrandsByCategory opens the tab behind R.id.three and expects
 * BrandCouponActivity. It checks the category tabs and brand grid, filters by one category and
 * taps a logo. browseMerchantBenefits opens the tab behind R.id.four and expects HuoDongActivity.
 * It re-sorts through the popup and taps a row. Content is read with the logos and names helpers,
 * and the launched intent is found with next.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.BrandCouponActivity;
import com.quavonex.zadobo.activity.HuoDongActivity;
import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MerchantQuanListActivity;
import com.quavonex.zadobo.model.BrandCoupon;
import com.quavonex.zadobo.view.expandTabView.SearchTabView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pulltorefresh.library.PullToRefreshGridView;
import pulltorefresh.library.PullToRefreshListView;

/** 按分类看品牌，看商家优惠列表。 */
public class BrandsAndBenefitsTest extends AppCase {

    /** 品牌页等分类标签和品牌格子，选“美妆”后只剩该类品牌，点 logo 进商家券列表。 */
    @Test
    public void browseBrandsByCategory() {
        MainActivity main = launch();
        main.findViewById(R.id.three).performClick();
        Activity tab = main.getCurrentActivity();
        assertEquals(BrandCouponActivity.class, tab.getClass());
        TabLayout tabs = tab.findViewById(R.id.tabLayout);
        AdapterView<?> grid = ((PullToRefreshGridView) tab.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // The condition needs both seven category tabs and four grid items, because they come from
        // separate loads and asserting after only one of them would race.
        waitFor(() -> tabs.getTabCount() == 7 && grid.getCount() == 4);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        settle(); // 分类标签到达时选中“全部”，会再载一遍
        // logos reads the adapter's data items rather than drawn views, so this checks the loaded
        // brands and their order, b1 to b4.
        assertEquals("[img/b1.png, img/b2.png, img/b3.png, img/b4.png]", logos(grid).toString());

        // Index 2 is the third tab, with "全部" at index 0; selecting it reloads the grid, which is
        // expected to shrink from 4 items to 1.
        tabs.getTabAt(2).select(); // 美妆
        waitFor(() -> grid.getCount() == 1);
        settle();
        assertEquals("[img/b2.png]", logos(grid).toString());

        // The only item left is b2, and the launched intent carries merchantId "m2", so a logo
        // click passes that brand's merchant id.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = next(main, tab);
        assertEquals(MerchantQuanListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m2", next.getStringExtra("merchantId"));
    }

    /** 优惠页按热度列出商家，换排序重载列表，点一行进商家详情。 */
    @Test
    public void browseMerchantBenefits() {
        MainActivity main = launch();
        main.findViewById(R.id.four).performClick();
        Activity tab = main.getCurrentActivity();
        assertEquals(HuoDongActivity.class, tab.getClass());
        AdapterView<?> list = ((PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // 默认按当前城市（佛山市）的地区、智能排序（热度高在前）
        waitFor(() -> names(list).size() == 2);
        assertEquals("[佛山味道餐厅, 南海母婴坊]", names(list).toString());

        // 点排序标签，在弹出的单子里选“优惠最多”（favorable 小在前），列表重载
        ViewGroup bar = ((SearchTabView) tab.findViewById(R.id.searchCashTabView1)).getexpandTabView();
        // Child 1 of the expand bar is the sort tab; clicking it shows a PopupWindow, which is
        // then fetched as the latest popup from the application shadow.
        bar.getChildAt(1).performClick();
        ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The sort ListView sits two levels down, as the first child of the popup content's first
        // child, so this path depends on that layout.
        ListView sorts = (ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        // Position 2 is the "优惠最多" entry, which the label check below confirms; after the reload
        // the two merchants swap places.
        sorts.performItemClick(null, 2, 2);
        waitFor(() -> names(list).toString().equals("[南海母婴坊, 佛山味道餐厅]"));
        assertEquals("优惠最多", ((TextView) bar.getChildAt(1)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = next(main, tab);
        assertEquals(HuoDongDetailNewActivity.class.getName(), next.getComponent().getClassName());
        // After the re-sort, row 0 is 南海母婴坊, and its intent carries merchantId "m4".
        assertEquals("m4", next.getStringExtra("merchantId"));
    }

    /**
     * Collects getBrandLogo for every adapter item in position order; an empty grid gives an empty
     * list, and an item of another type throws ClassCastException.
     */
    private static List<String> logos(AdapterView<?> grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            out.add(((BrandCoupon.ResultBean.ListBean) grid.getItemAtPosition(i)).getBrandLogo());
        }
        return out;
    }

    /** 各行显示的商家名（逐行取适配器画出的行）。 */
    private static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every index, so rows that
            // are off screen are read too and none is reused.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.name_txt)).getText().toString());
        }
        return out;
    }

    /** 标签页里启动的页面可能记在子页或 MainActivity 上。 */
    private static Intent next(Activity main, Activity tab) {
        Intent i = shadowOf(tab).getNextStartedActivity();
        // main is asked only when the tab recorded nothing; Robolectric's getNextStartedActivity
        // removes the intent it returns, so a second call for the same launch gets null.
        return i != null ? i : shadowOf(main).getNextStartedActivity();
    }
}
