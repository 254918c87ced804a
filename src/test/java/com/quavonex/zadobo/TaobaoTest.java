/*
 * Tests the coupon product list screen, its product page and its coupon page, using the logIn,
 * names, tap and tapRow helpers from MerchantCouponsTest. listOf unwraps the pull-to-refresh
 * widget to reach its inner ListView, and titles turns the drawn rows into a plain list of names
 * for comparison. The product test filters the list by keyword and then by category and sort
 * chosen from a popup, switches tabs, and finally taps a row while logged out. The other two tests
 * log in first and open the product page and the coupon page from an intent.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.MerchantCouponsTest.logIn;
import static com.quavonex.zadobo.MerchantCouponsTest.names;
import static com.quavonex.zadobo.MerchantCouponsTest.tap;
import static com.quavonex.zadobo.MerchantCouponsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.AliSdkCouponActivity;
import com.quavonex.zadobo.activity.AliSdkWebViewProxyActivity;
import com.quavonex.zadobo.activity.CatCouponsActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.CatCoupons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pulltorefresh.library.PullToRefreshListView;

/** 淘宝猫券：商品列表，商品页，领券页。 */
public class TaobaoTest extends AppCase {

    private static ListView listOf(Activity screen) {
        // The rows live in the widget's refreshable view, not in the pull-to-refresh wrapper.
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** 五件商品（列表 1 与商城共用）；空关键字不搜，搜“坚果”剩一件；分类弹窗选“女装”只剩两件，改“价格由高到低”；返利页签没有商品时显示广告图；未登录点商品去登录。 */
    @Test
    public void catCouponProducts() {
        Activity screen = Robolectric.buildActivity(CatCouponsActivity.class).setup().get();
        ListView list = listOf(screen);
        // The wait also requires the application's type list to be non-empty, because the category
        // popup is built from it.
        waitFor(() -> list.getCount() == 5 && !MyApplication.getInstance().getType().isEmpty());
        assertEquals("[不锈钢保温杯, 保湿面霜, 纯棉连衣裙, 坚果礼盒, 羊毛针织衫]", titles(list));
        tap(screen, R.id.search_btn);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.search_text)).setText("坚果");
        tap(screen, R.id.search_btn);
        waitFor(() -> list.getCount() == 1);
        ((EditText) screen.findViewById(R.id.search_text)).setText("");

        tap(screen, R.id.type_txt);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView categories = popup.findViewById(R.id.listview);
        assertEquals(6, categories.getCount()); // 全部分类、女装、食品、家居百货、数码家电、美妆个护
        // Position 1 is the first real category after "全部分类".
        categories.performItemClick(null, 1, 1);
        waitFor(() -> list.getCount() == 2);
        assertEquals("[纯棉连衣裙, 羊毛针织衫]", titles(list));
        tap(screen, R.id.type_txt);
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview2);
        sorts.performItemClick(null, 2, 2); // 价格由高到低（分类保留）
        waitFor(() -> titles(list).equals("[羊毛针织衫, 纯棉连衣裙]"));

        tap(screen, R.id.return_txt);
        // When the return tab has no products, the list is empty and this ad image is shown in its
        // place.
        View ad = screen.findViewById(R.id.iv_blank);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());

        tap(screen, R.id.merchandise_txt);
        waitFor(() -> list.getCount() == 5);
        tapRow(list, 0);
        // While logged out, tapping a product leads to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** 各行画出的商品名（名前可带类型图标的占位字符）。 */
    private static String titles(ListView list) {
        // The regex keeps only brackets, commas and Han characters, so "[□不锈钢保温杯, 保湿面霜]" becomes
        // "[不锈钢保温杯,保湿面霜]", and the replace then adds back ", ". Digits and Latin letters in a name
        // are removed too.
        return names(list, R.id.name_txt).toString().replaceAll("[^\\[\\],\\p{IsHan}]", "").replace(",", ", ");
    }

    /** 登录后点商品打开商品页“猫券”，带分享；电商页与淘宝登录按替身的回答结束，返回关闭本页。 */
    @Test
    public void productPage() {
        logIn();
        Activity screen = Robolectric.buildActivity(CatCouponsActivity.class).setup().get();
        ListView list = listOf(screen);
        waitFor(() -> list.getCount() == 5);
        // Row 3 is 坚果礼盒, and its model is passed as the serializable "item" extra.
        tapRow(list, 3);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("坚果礼盒", ((CatCoupons) intent.getSerializableExtra("item")).getName());
        // The page is built from the captured intent, so it gets the same item extra.
        Activity page = Robolectric.buildActivity(AliSdkWebViewProxyActivity.class, intent).setup().get();
        settle();
        assertEquals("猫券", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** 领券页（没有页面打开它）打开列表里商品的券链接，“去购买”转到商品页并关闭自己。 */
    @Test
    public void couponPage() {
        logIn();
        Activity products = Robolectric.buildActivity(CatCouponsActivity.class).setup().get();
        ListView list = listOf(products);
        waitFor(() -> list.getCount() == 5);
        // The item is taken from the loaded list, so the coupon page receives a real model under
        // "item".
        CatCoupons item = (CatCoupons) list.getItemAtPosition(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliSdkCouponActivity.class).putExtra("item", item);
        Activity page = Robolectric.buildActivity(AliSdkCouponActivity.class, intent).setup().get();
        assertEquals("领取优惠券", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ViewGroup web = page.findViewById(R.id.webView);
        assertEquals("/taobao/coupon/502.htm", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        // The idle lets the page finish its setup before "去购买" is clicked.
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.gou).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
