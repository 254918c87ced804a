/*
 * Covers the self-buy flows of a logged-in user against the test server's data, driving each
 * screen through its own helpers and its ids. It checks the home list and the order intent started
 * by a price, the serial-number search fired by the keyboard's search action, and the user's own
 * order list. It also checks the free-item order page, which shows the item and the default
 * address, takes a new address back from the picker as an activity result and submits it. A user
 * without an address is refused at the end of that test.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.quavonex.zadobo.activity.ShouHuoActivity;
import com.quavonex.zadobo.activity.SubmitOrderActivity;
import com.quavonex.zadobo.activity.WareHouseDetialOrderActivity;
import com.quavonex.zadobo.activity.ZiGouActivity;
import com.quavonex.zadobo.activity.ZiGouOrderActivity;
import com.quavonex.zadobo.activity.ZiGouResultActivity;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.util.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 直购首页与按编号搜索、我的直购订单、免费领取的下单页。 */
public class SelfBuyTest extends PayCase {

    private static void search(EditText box, String text) {
        box.setText(text);
        // onEditorAction with IME_ACTION_SEARCH fires the field's editor action listener, just as
        // the keyboard's search key would, so no button is involved.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** 直购首页两件商品；空编号先提示，按编号搜到一件，点价格去下单。 */
    @Test
    public void selfBuyHomeAndSearchBySerialNumber() {
        logIn("1001");
        ZiGouActivity home = open(ZiGouActivity.class);
        waitFor(() -> text(home, R.id.name2_txt).equals("香氛礼盒"));
        assertEquals("婴儿推车", text(home, R.id.name1_txt));
        assertEquals("¥399.00", text(home, R.id.price1_txt));
        assertEquals("直购价，节日送礼", text(home, R.id.describes2_txt));
        tap(home, R.id.price2_txt);
        // The second price carries commodity id 408 in the order intent.
        assertEquals(408, nextStarted().getIntExtra("externalCommodityId", 0));

        EditText box = (EditText) home.findViewById(R.id.search_edt);
        // A term made only of spaces counts as empty and only shows a prompt.
        search(box, "  ");
        assertEquals("请输入搜索商品的编号", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces and a lowercase prefix are accepted here: this input still reaches
        // item 407, which the check below confirms.
        search(box, " zg407 ");
        ZiGouResultActivity result = open(ZiGouResultActivity.class, nextStarted());
        waitFor(() -> text(result, R.id.name_txt).equals("婴儿推车"));
        assertEquals("直购价，轻便可折叠", text(result, R.id.name_txt1));
        assertEquals("¥399.00", text(result, R.id.price_txt));
        tap(result, R.id.price_txt);
        assertEquals(407, open(WareHouseDetialOrderActivity.class, nextStarted()).getIntent().getIntExtra("externalCommodityId", 0));
    }

    /** 我的直购订单两条，新的在前：编号、状态、名称、总价。 */
    @Test
    public void mySelfBuyOrders() {
        logIn("1001");
        ZiGouOrderActivity orders = open(ZiGouOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.xListView1);
        waitFor(() -> texts(orders).contains("婴儿推车"));
        String shown = texts(orders);
        // Comparing positions in the text dump proves the order: ZG408 has to appear before ZG407.
        assertTrue(shown, shown.indexOf("编号:ZG408") < shown.indexOf("编号:ZG407"));
        // The dump puts status, name and total on separate lines, so this string checks that all
        // three belong to the same row.
        assertTrue(shown, shown.contains("审核通过,待发货\n香氛礼盒\n¥128.00"));
        assertTrue(shown, shown.contains("已发货 待确认收货\n婴儿推车\n¥399.00"));
        // The number of data rows is the adapter count minus header and footer views.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** 首页轮播的免费品要下单（类型 2）：下单页带出商品与默认地址，换个地址提交，剩余份数减一；没地址的人提交被拒。 */
    @Test
    public void orderAFreeItemFromTheBanner() {
        logIn("1001");
        // The row whose freeId is 11 is given freeId 12, so the banner opens free item 12, which
        // later checks read back on the server.
        row("freeAds", "freeId", "11").addProperty("freeId", 12);
        Activity free = CouponDetailTest.openFreeItem(launch());
        assertEquals("婴儿湿巾一包", text(free, R.id.tv_name));
        tap(free, R.id.btn_rush);
        SubmitOrderActivity order = open(SubmitOrderActivity.class, nextStarted());
        waitFor(() -> text(order, R.id.name_txt).equals("婴儿湿巾一包"));
        assertEquals("¥15.90", text(order, R.id.money_txt));
        assertEquals("收货人：小明", text(order, R.id.address_name_txt));
        tap(order, R.id.you);
        // Tapping "you" starts the address picker for a result, and the test answers it with
        // address row 2 under the "Address" extra.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(ShouHuoActivity.class.getName(), pick.getComponent().getClassName());
        Address other = JsonUtil.fromJson(row("addresses", "id", "2").toString(), Address.class);
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Address", other));
        assertEquals("广东省 广州市 天河区 天河路2号", text(order, R.id.address_address_txt));
        tap(order, R.id.submit);
        waitFor(order::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored order must reference the address chosen in the picker, id 2, rather than the
        // default address.
        assertEquals("2", row("freeOrders", "playerId", "1001").get("receivingId").getAsString());
        assertEquals(9, row("freeCharges", "id", "12").get("nowCount").getAsInt());

        logIn("1002");
        // User 1002 opens the page directly with the SubmitOrderActivity.ID extra set to 12.
        // Because this user has no address, wu is shown and submit only shows a prompt.
        SubmitOrderActivity none = open(SubmitOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubmitOrderActivity.class).putExtra(SubmitOrderActivity.ID, 12));
        waitFor(() -> text(none, R.id.name_txt).equals("婴儿湿巾一包"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.wu).getVisibility());
        tap(none, R.id.submit);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
    }
}
