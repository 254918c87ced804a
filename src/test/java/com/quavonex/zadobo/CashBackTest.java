/*
 * Checks the Taobao cash-back order screen opened from the "my" tab. openCashBack follows that
 * path and builds MyOrderListActivity from the launch intent. rows draws each data row as
 * "number/status". The first test switches tabs with text1 and text2 and deletes an order by long
 * press. The second fills AddOrderActivity's dynamic rows and hands its result back to the list.
 * fanOrders counts the stored array to confirm each change.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavonex.zadobo.activity.AddOrderActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MyOrderListActivity;
import com.quavonex.zadobo.model.MyOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 淘宝返现订单与提交淘宝订单号。 */
public class CashBackTest extends PayCase {

    private static MyOrderListActivity openCashBack() {
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        tap(main.getCurrentActivity(), R.id.myCashBack);
        // open builds the activity from the intent that tapping myCashBack started.
        return open(MyOrderListActivity.class, nextStarted());
    }

    /** 每行：订单号/状态。 */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Header and footer views are skipped, because a ListView with them returns a wrapping
        // adapter whose positions include them.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.content_txt)).getText() + "/" + ((TextView) row.findViewById(R.id.status_txt)).getText());
        }
        return out;
    }

    private int fanOrders() {
        // Counts every fanOrders entry in the store, across tabs.
        return store("fanOrders").getAsJsonArray().size();
    }

    /** 两个页卡各列自己那类订单与状态；长按自己提交、未返佣的订单删除，列表重读。 */
    @Test
    public void cashBackOrdersByTabAndDelete() {
        logIn("1001");
        MyOrderListActivity orders = openCashBack();
        ListView list = orders.findViewById(R.id.xListView1);
        waitFor(() -> rows(list).size() == 4);
        assertEquals("[NO20261202002/现金返佣成功—通宝, FX20261205004/待确认, FX20261206005/返现成功—通宝, FX20261207006/审核不通过]",
                rows(list).toString());
        tap(orders, R.id.text2);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("[NO20261201001/现金返佣成功—通宝, NO20261203003/现金返佣成功—通宝]", rows(list).toString());

        tap(orders, R.id.text1);
        waitFor(() -> rows(list).size() == 4);
        // p is the second data row, FX20261205004 with status 待确认; the loop below shows its stored
        // id is 4.
        int p = list.getHeaderViewsCount() + 1;
        // The long-click listener is called directly with a freshly built row, since the test has
        // no long-press gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, p);
        WalletTest.clickDialogButton(R.id.positiveButton);
        waitFor(() -> rows(list).size() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The store held six orders and now holds five, and the loop checks that the one removed
        // is id 4.
        assertEquals(5, fanOrders());
        for (JsonElement e : store("fanOrders").getAsJsonArray()) {
            assertTrue(e.getAsJsonObject().get("id").getAsInt() != 4);
        }
    }

    /** 空号提示填写完整；加两行、删掉第一行再加一行，三个号都提交；列表回来后重读出新订单。 */
    @Test
    public void submitTaobaoOrderNumbers() {
        logIn("1001");
        MyOrderListActivity orders = openCashBack();
        ListView list = orders.findViewById(R.id.xListView1);
        waitFor(() -> rows(list).size() == 4);
        tap(orders, R.id.add_txt);
        // The request is kept so the form's result can be returned to orders later through
        // receiveResult.
        ShadowActivity.IntentForResult add = shadowOf(orders).getNextStartedActivityForResult();
        AddOrderActivity form = open(AddOrderActivity.class, add.intent);
        // Submitting with nothing filled only shows the toast and adds nothing.
        tap(form, R.id.submit_btn);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        LinearLayout rowsBox = form.findViewById(R.id.contains);
        tap(form, R.id.add_txt);
        tap(form, R.id.add_txt);
        // Removes the first added row through its shanchu1 control, leaving one; the next add
        // brings the count back to two.
        tap(rowsBox.getChildAt(0).findViewById(R.id.shanchu1));
        tap(form, R.id.add_txt);
        assertEquals(2, rowsBox.getChildCount());
        ((EditText) form.findViewById(R.id.content_edt)).setText("TB9000001");
        ((EditText) rowsBox.getChildAt(0).findViewById(R.id.content_edt2)).setText("TB9000002");
        ((EditText) rowsBox.getChildAt(1).findViewById(R.id.content_edt1)).setText("TB1205004");
        tap(form, R.id.submit_btn);
        // TB1205004 already exists, so the whole submission is refused and the count stays at 6.
        waitFor(() -> "订单号 TB1205004 已提交过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, fanOrders());

        ((EditText) rowsBox.getChildAt(1).findViewById(R.id.content_edt1)).setText("TB9000003");
        tap(form, R.id.submit_btn);
        waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The three new numbers raise the count from 6 to 9.
        assertEquals(9, fanOrders());
        // Passing the form's result code back to orders is what makes the list reload; without it
        // the list stays at four rows.
        shadowOf(orders).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> rows(list).size() == 7);
        // The seventh data row's Taobao number comes from the adapter item, and its status from
        // the drawn row.
        assertEquals("TB9000003/待确认", ((MyOrder) list.getAdapter().getItem(list.getHeaderViewsCount() + 6)).getTaobaoNumber()
                + "/" + rows(list).get(6).split("/")[1]);
    }
}
