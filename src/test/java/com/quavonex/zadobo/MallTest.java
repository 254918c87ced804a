/*
 * Tests for the mall. They cover the warehouse screen with its tabs, banner and category filter,
 * search and its history, product lists, and how each kind of product card navigates. They also
 * cover product detail, placing an order and the check for a missing address, picking a mall
 * coupon, and the shopping reservations list. Lists sit inside pull-to-refresh wrappers, so the
 * helpers unwrap them and treat leading adapter positions whose item is null as header rows. Tests
 * log in as player 1001, who has addresses, or 1002, who has none. After an order they read the
 * server's rows back with row.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quavonex.zadobo.activity.TypeActivity;
import com.quavonex.zadobo.activity.WareHouseActivity;
import com.quavonex.zadobo.activity.WareHouseCouponActivity;
import com.quavonex.zadobo.activity.WareHouseDetialActivity;
import com.quavonex.zadobo.activity.WareHouseDetialOrderActivity;
import com.quavonex.zadobo.activity.WareHouseSearchActivity;
import com.quavonex.zadobo.activity.WareHouseSearchResultActivity;
import com.quavonex.zadobo.activity.WareHousesActivity;
import com.quavonex.zadobo.activity.ShouHuoActivity;
import com.quavonex.zadobo.activity.WebActivity;
import com.quavonex.zadobo.activity.WebQuanActivity;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.model.Category;
import com.quavonex.zadobo.model.Coupon;
import com.quavonex.zadobo.model.WareHouse;
import com.quavonex.zadobo.shop.PayActivity;
import com.quavonex.zadobo.shop.ShoppingActivity;
import com.quavonex.zadobo.shop.WarrantyCardActivity;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.widget.FlashView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pulltorefresh.library.PullToRefreshBase;

/** 商城：仓库与热卖、搜索与历史、商品列表、商品卡片、详情、下单、选商城券、预约购物。 */
public class MallTest extends PayCase {

    /** 下拉刷新控件里的格子（或列表）。 */
    private static AbsListView grid(Activity a, int id) {
        // The cast to AbsListView serves both grid and list wrappers, so one helper covers every
        // screen here.
        return (AbsListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
    }

    /** 格子里（头部之后）的第 i 个商品。 */
    private static WareHouse item(AbsListView grid, int i) {
        ListAdapter a = grid.getAdapter();
        int first = 0;
        while (a.getItem(first) == null) first++;
        return (WareHouse) a.getItem(first + i);
    }

    private static int items(AbsListView grid) {
        ListAdapter a = grid.getAdapter();
        // A missing adapter counts as zero, so waitFor can poll this before the first response
        // sets an adapter.
        if (a == null) return 0;
        int n = 0;
        for (int p = 0; p < a.getCount(); p++) if (a.getItem(p) != null) n++;
        return n;
    }

    /** 点格子里的第 i 张商品卡片，返回打开的页面。 */
    private static Intent tapCard(AbsListView grid, int i) {
        ListAdapter a = grid.getAdapter();
        int first = 0;
        while (a.getItem(first) == null) first++;
        // The click goes to the view with id R.id.one inside the cell, since the card's listener
        // is on that view rather than on the grid item.
        tap(a.getView(first + i, null, grid).findViewById(R.id.one));
        return nextStarted();
    }

    private static String names(AbsListView grid) {
        StringBuilder sb = new StringBuilder();
        // Each name is followed by '|', so one product gives "智能手环|" and an empty grid gives an
        // empty string.
        for (int i = 0; i < items(grid); i++) sb.append(item(grid, i).getName()).append('|');
        return sb.toString();
    }

    /** 第一页是列表 1 的五件商品（含淘宝猫券的三件）与两张轮播图；切到第三个页签换成返现商品；选分类后只剩该类。 */
    @Test
    public void warehouseTabsBannerAndCategory() {
        logIn("1001");
        WareHouseActivity house = open(WareHouseActivity.class);
        AbsListView grid = grid(house, R.id.pull_refresh_grid);
        waitFor(() -> items(grid) == 5);
        assertEquals("不锈钢保温杯|保湿面霜|纯棉连衣裙|坚果礼盒|羊毛针织衫|", names(grid));
        ViewPager banner = (ViewPager) ((FlashView) house.findViewById(R.id.flashView)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        tap(house, R.id.text3);
        // The third tab swaps the grid to the two cash-back products.
        waitFor(() -> names(grid).equals("智能手环|家用电热水壶|"));

        tap(house, R.id.type_txt);
        // The type picker is started for a result. receiveResult hands Category(4) back, which
        // relabels the button and filters the grid down to one product.
        Intent pick = shadowOf(house).getNextStartedActivityForResult().intent;
        assertEquals(TypeActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(house).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("type", new Category(4, "数码家电")));
        assertEquals("数码家电", text(house, R.id.type_txt));
        waitFor(() -> names(grid).equals("智能手环|"));
    }

    /** 第四个页签里搜“腊肠”，结果页沿用页签的列表；搜过的词留在历史里，点历史再搜一次。 */
    @Test
    public void searchKeepsHistory() {
        logIn("1001");
        WareHouseActivity house = open(WareHouseActivity.class);
        AbsListView goods = grid(house, R.id.pull_refresh_grid);
        waitFor(() -> items(goods) == 5); // 页签在列表头里，列表排好后才找得到
        tap(house, R.id.text4);
        tap(house, R.id.search_btn);
        WareHouseSearchActivity search = open(WareHouseSearchActivity.class, nextStarted());
        ((EditText) search.findViewById(R.id.seach_text)).setText("腊肠");
        tap(search, R.id.seacher_btn);
        Intent found = nextStarted();
        // The fourth tab has index 3, and the search keeps that tab's list type, 2, for the result
        // page.
        assertEquals(2, found.getIntExtra(WareHouseSearchResultActivity.TYPE, 0));
        assertEquals(3, found.getIntExtra(WareHouseSearchResultActivity.POSITION, 0));
        WareHouseSearchResultActivity result = open(WareHouseSearchResultActivity.class, found);
        AbsListView grid = grid(result, R.id.list);
        waitFor(() -> names(grid).equals("手工腊肠礼盒|"));

        // A fresh search page of the same type shows the saved history: exactly one entry, "腊肠".
        WareHouseSearchActivity again = open(WareHouseSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WareHouseSearchActivity.class).putExtra("type", 2));
        ListView history = (ListView) again.findViewById(R.id.seacher_result_listview);
        assertEquals(1, history.getCount());
        // The history row is clicked with a null view; only the position selects the word that is
        // searched again.
        history.performItemClick(null, 0, 0);
        assertEquals("腊肠", nextStarted().getStringExtra("seachName1"));
    }

    /** 商品列表是列表 2 的两件商品；按关键字“耳机”搜出一件。 */
    @Test
    public void productListSearchesByKeyword() {
        // No login is needed for the plain product list.
        WareHousesActivity products = open(WareHousesActivity.class);
        AbsListView grid = grid(products, R.id.pull_refresh_list);
        waitFor(() -> names(grid).equals("蓝牙耳机|手工腊肠礼盒|"));
        ((EditText) products.findViewById(R.id.search_text)).setText("耳机");
        tap(products, R.id.search_btn);
        waitFor(() -> names(grid).equals("蓝牙耳机|"));
    }

    /** 降价商品开详情网页、领券商品开领券页、通宝商品开详情、返现商品开购买网页、第四页签的商品直接下单。 */
    @Test
    public void productCardsOpenByKind() {
        logIn("1001");
        WareHouseActivity house = open(WareHouseActivity.class);
        AbsListView grid = grid(house, R.id.pull_refresh_grid);
        waitFor(() -> items(grid) == 5);
        // The first card is a price-drop product, which opens the web page titled "详情". The second
        // is a coupon product, which passes its WareHouse to the coupon page.
        Intent web = tapCard(grid, 0);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/item/401", web.getStringExtra(WebActivity.URL));
        assertEquals("详情", web.getStringExtra(WebActivity.TITLE));
        Intent coupon = tapCard(grid, 1);
        assertEquals(WebQuanActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(402, ((WareHouse) coupon.getSerializableExtra(WebQuanActivity.WH)).getId());

        tap(house, R.id.text2);
        waitFor(() -> names(grid).equals("蓝牙耳机|手工腊肠礼盒|"));
        Intent detail = tapCard(grid, 0);
        assertEquals(WareHouseDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(403, detail.getIntExtra("externalCommodityId", 0));

        tap(house, R.id.text3);
        // The third and fourth tabs both hold two items, so the first item's id is also awaited to
        // prove the grid really switched.
        waitFor(() -> items(grid) == 2 && item(grid, 0).getId() == 405);
        assertEquals("购买", tapCard(grid, 0).getStringExtra(WebActivity.TITLE));

        tap(house, R.id.text4);
        waitFor(() -> items(grid) == 2 && item(grid, 0).getId() == 403);
        Intent order = tapCard(grid, 1);
        assertEquals(WareHouseDetialOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(404, order.getIntExtra("externalCommodityId", 0));
    }

    /** 详情显示图文、价格、规则与店铺；店铺链接打开网页，“购买”去下单。 */
    @Test
    public void productDetailLeadsToOrder() {
        logIn("1001");
        WareHouseDetialActivity detail = open(WareHouseDetialActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WareHouseDetialActivity.class).putExtra("externalCommodityId", 403));
        waitFor(() -> text(detail, R.id.name_txt).equals("蓝牙耳机"));
        assertEquals("通宝抵扣，降噪长续航", text(detail, R.id.name_des_txt));
        assertEquals("¥159.00", text(detail, R.id.money2_txt));
        assertEquals("199.00", text(detail, R.id.faceValue_txt));
        assertEquals("通宝可抵扣部分货款，七天无理由退货", text(detail, R.id.rule_txt));
        assertEquals("越秀数码城", text(detail, R.id.merchantName_txt));
        tap(detail, R.id.img_url);
        Intent link = nextStarted();
        assertEquals("https://shop.example/item/403", link.getStringExtra(WebActivity.URL));
        assertEquals("越秀数码城", link.getStringExtra(WebActivity.TITLE));
        tap(detail, R.id.txt_buy);
        // The order page built from the buy intent keeps the commodity id 403.
        assertEquals(403, open(WareHouseDetialOrderActivity.class, nextStarted()).getIntent().getIntExtra("externalCommodityId", 0));
    }

    /** 下单页带出商品与默认地址；改选另一个地址、写留言后提交，服务器记下未付的订单，页面关闭。 */
    @Test
    public void productOrderIsPlacedWithChosenAddress() {
        logIn("1001");
        WareHouseDetialOrderActivity order = open(WareHouseDetialOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WareHouseDetialOrderActivity.class).putExtra("externalCommodityId", 404));
        waitFor(() -> text(order, R.id.name_txt).equals("手工腊肠礼盒"));
        assertEquals("¥68.00", text(order, R.id.money_txt));
        assertEquals("收货人：小明", text(order, R.id.address_name_txt));
        // The address picker is started for a result with the current default address id 1.
        tap(order, R.id.you);
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(ShouHuoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("addId", 0));
        // The replacement address is read from the server fixture row with id 2, so the order's
        // receivingId matches the server data.
        Address other = JsonUtil.fromJson(row("addresses", "id", "2").toString(), Address.class);
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Address", other));
        assertEquals("广东省 广州市 天河区 天河路2号", text(order, R.id.address_address_txt));
        ((EditText) order.findViewById(R.id.message)).setText(" 周末送 ");
        tap(order, R.id.submit);
        waitFor(order::isFinishing);
        JsonObject placed = row("externalOrders", "externalCommodityId", "404");
        assertEquals("1001", placed.get("playerId").getAsString());
        assertEquals(2, placed.get("receivingId").getAsInt());
        assertEquals("周末送", placed.get("message").getAsString());
        // Status 0 is the unpaid state of the new order.
        assertEquals(0, placed.get("status").getAsInt());
    }

    /** 没有收货地址的用户提交时先被提示选地址，不生成订单。 */
    @Test
    public void orderWithoutAddressIsRefused() {
        logIn("1002");
        WareHouseDetialOrderActivity order = open(WareHouseDetialOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WareHouseDetialOrderActivity.class).putExtra("externalCommodityId", 404));
        waitFor(() -> text(order, R.id.name_txt).equals("手工腊肠礼盒"));
        // Player 1002 has no address, so the "no address" view is shown and submitting only
        // toasts.
        assertEquals(View.VISIBLE, order.findViewById(R.id.wu).getVisibility());
        tap(order, R.id.submit);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
    }

    /** 商城券两张（面值、有效期），点一张把它交回调用方。 */
    @Test
    public void mallCouponIsPicked() {
        logIn("1001");
        WareHouseCouponActivity coupons = open(WareHouseCouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.xListView_coupon);
        // The rows are counted apart from headers and footers, and only then is the coupon text
        // awaited.
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);
        waitFor(() -> texts(coupons).contains("商城通用5元券"));
        assertTrue(texts(coupons).contains("有效期：2026-12-01 至  2027-01-31"));
        tapRow(list, 1);
        // The chosen coupon goes back through setResult with RESULT_OK and a "coupon" extra, and
        // the page finishes.
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals("商城通用5元券", ((Coupon) shadowOf(coupons).getResultIntent().getSerializableExtra("coupon")).getName());
    }

    /** 预约购物列表（服务器回复之后列出 50 条演示行）；点行“开发中”，取消预约确认后提示，付款开付款页选方式，写保修卡开保修卡页。 */
    @Test
    public void shoppingReservations() {
        ShoppingActivity shopping = open(ShoppingActivity.class);
        ListView list = (ListView) shopping.findViewById(R.id.voucherlistview);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Fifty rows are expected once the list becomes visible after the server reply.
        assertEquals(50, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        tapRow(list, 3);
        assertEquals("开发中", ShadowToast.getTextOfLatestToast());

        // This row is built through getView and never attached, yet its button listeners still
        // fire when clicked.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        tap(row.findViewById(R.id.cancel_btn));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(ask).contains("确定要取消预约吗?"));
        tap(ask, R.id.positiveButton);
        assertEquals("成功取消", ShadowToast.getTextOfLatestToast());
        tap(row.findViewById(R.id.pay_btn));
        PayActivity pay = open(PayActivity.class, nextStarted());
        // aliPay is called directly as a click handler with a null view. It should switch the
        // toggle's background to the checked drawable.
        pay.aliPay(null);
        assertEquals(R.drawable.toggle_blue_checked, shadowOf(pay.findViewById(R.id.aliPayToggleBtn).getBackground()).getCreatedFromResId());
        tap(row.findViewById(R.id.write_btn));
        assertEquals(WarrantyCardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
