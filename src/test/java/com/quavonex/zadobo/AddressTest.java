/*
 * Robolectric tests for the shipping-address screens. Most tests log in and reach the address list
 * through the fifth tab and settings. The order-picking test instead builds the list directly with
 * picking extras. Each test then drives list rows, the delete dialog or the add/edit form.
 * Requests answer asynchronously, so every server step is followed by waitFor on the adapter
 * count, a toast or the activity finishing. Results are checked both on screen and in the stored
 * rows, which are looked up by table, field and value.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quavonex.zadobo.activity.AddShouHuoActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.SettingsActivity;
import com.quavonex.zadobo.activity.ShouHuoActivity;
import com.quavonex.zadobo.model.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 收货地址：列表、默认、删除，添加与修改，下单时选一个。 */
public class AddressTest extends AccountCase {

    /**
     * Follows the user's path: log in, launch, switch to the tab whose id is five, then open
     * settings and the address list. The settings entry is looked up in the activity that main
     * reports as current, not in MainActivity's own views.
     */
    private static ShouHuoActivity openAddresses() {
        logIn();
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        SettingsActivity settings = open(tap(main.getCurrentActivity(), R.id.mySetting));
        return open(tap(settings, R.id.address_txt));
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /**
     * Returns -1 while no adapter is attached yet. A condition such as count == 2 then stays false
     * instead of throwing a NullPointerException before the first reply arrives.
     */
    private static int count(Activity a) {
        return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount();
    }

    /**
     * Asks the adapter for a fresh row each call (convertView null), so the row shows the
     * adapter's current data but is not the view attached to the ListView. The row's click
     * listeners still run when it is clicked.
     */
    private static View rowView(Activity a, int i) {
        return list(a).getAdapter().getView(i, null, list(a));
    }

    /** 默认地址在前且选中；把另一条设为默认后它排到前面；删除确认后从列表与服务器上去掉。 */
    @Test
    public void listSetDefaultAndDelete() {
        ShouHuoActivity addresses = openAddresses();
        // Two stored addresses are expected, with the default one first and its radio button
        // checked.
        waitFor(() -> count(addresses) == 2);
        assertEquals("小明\n13800138000\n广东省 佛山市 禅城区 季华路1号\n默认\n删除\n", row(list(addresses), 0));
        assertEquals(true, ((RadioButton) rowView(addresses, 0).findViewById(R.id.moren)).isChecked());
        assertEquals(false, ((RadioButton) rowView(addresses, 1).findViewById(R.id.moren)).isChecked());

        // Clicking the second row's radio button makes 小明妈妈 the default. The toast confirms the
        // request, then the list reloads with that address first.
        rowView(addresses, 1).findViewById(R.id.moren).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> count(addresses) == 2 && row(list(addresses), 0).startsWith("小明妈妈"));
        // The new default is stored with sort 99. The next test shows a non-default address at 0.
        assertEquals("99", row("addresses", "id", "2").get("sort").getAsString());

        // After the reorder, row 1 is the former default 小明 (id 1). Confirming the positive button
        // of the latest AlertDialog removes it from the list and from the stored table.
        rowView(addresses, 1).findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(addresses) == 1);
        assertNull(row("addresses", "id", "1"));
    }

    /** 默认那行的单选钮复用了别行的视图时，点它不会把别的地址设为默认。 */
    @Test
    public void recycledDefaultRowKeepsDefault() {
        ShouHuoActivity addresses = openAddresses();
        waitFor(() -> count(addresses) == 2);
        // Builds a row for address 1 and then hands it to getView as the convertView for row 0.
        // The adapter must rebind a recycled view whose radio button was last bound to the other
        // address.
        View recycled = list(addresses).getAdapter().getView(1, null, list(addresses));
        list(addresses).getAdapter().getView(0, recycled, list(addresses)).findViewById(R.id.moren).performClick();
        // settle instead of waitFor: nothing on screen should change, so the test just idles long
        // enough for any stray request to land.
        settle();
        // Address 1 keeps sort 99 and address 2 stays at 0. These values would change if the click
        // had reached address 2.
        assertEquals("99", row("addresses", "id", "1").get("sort").getAsString());
        assertEquals("0", row("addresses", "id", "2").get("sort").getAsString());
    }

    /** 添加地址（手机号不对、没选省市区先提示），选省市区后提交，回到列表多一条；点一条修改详细地址（带空格的也整段带出）后存到服务器。 */
    @Test
    public void addAndEditAnAddress() {
        ShouHuoActivity addresses = openAddresses();
        waitFor(() -> count(addresses) == 2);
        Intent addIntent = tap(addresses, R.id.add);
        AddShouHuoActivity add = open(addIntent);
        assertEquals("添加收货地址", text(add, R.id.title));
        type(add, R.id.name_edt, "小刚");
        // A seven-digit phone fails first. The region toast only appears after the phone is
        // corrected, which shows the phone is checked before the region.
        type(add, R.id.phone_edt, "1380013");
        type(add, R.id.email_edt, "510000");
        type(add, R.id.xiang_edt, "体育西路3号");
        tap(add, R.id.submit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.phone_edt, "13700137000");
        tap(add, R.id.submit);
        assertEquals("请选择省、市、区", ShadowToast.getTextOfLatestToast());
        // Tapping the region field opens a popup. Confirming it with its current choice fills in
        // province, city and district.
        tap(add, R.id.address_txt);
        byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        String region = text(add, R.id.address_txt);
        // split with limit -1 keeps trailing empty parts. For example, "广东省 广州市 天河区 " splits into
        // three names plus one empty string, giving 4; the region text therefore ends with a
        // space.
        assertEquals(region, 4, region.split(" ", -1).length);
        tap(add, R.id.submit);
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The stored address is the region text joined directly to the street, relying on the
        // region's trailing space as the separator.
        assertEquals(region + "体育西路3号", row("addresses", "receivingName", "小刚").get("address").getAsString());
        // Gives the stored street of address 2 an inner space before the list reloads. The edit
        // form must then show everything after the region, not just one space-separated piece.
        row("addresses", "id", "2").addProperty("address", "广东省 广州市 天河区 天河路2号 3栋");
        // Hands the add screen's result code back to the list as an activity result, which makes
        // the list reload to three rows.
        shadowOf(addresses).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitFor(() -> count(addresses) == 3);

        // Row 1 is 小明妈妈 (id 2) at this point, and an item click opens the edit form for it.
        list(addresses).performItemClick(rowView(addresses, 1), 1, 1);
        AddShouHuoActivity edit = open(nextStarted());
        assertEquals("修改收货地址", text(edit, R.id.title));
        assertEquals("小明妈妈", text(edit, R.id.name_edt));
        // The form splits the stored address into the region (three names plus the trailing space)
        // and the rest, so "天河路2号 3栋" comes back whole.
        assertEquals("广东省 广州市 天河区 ", text(edit, R.id.address_txt));
        assertEquals("天河路2号 3栋", text(edit, R.id.xiang_edt));
        type(edit, R.id.xiang_edt, "天河路8号");
        tap(edit, R.id.submit);
        waitFor(edit::isFinishing);
        // Saving rebuilds the address as the region text followed by the new street.
        assertEquals("广东省 广州市 天河区 天河路8号", row("addresses", "id", "2").get("address").getAsString());
    }

    /** 下单页打开地址列表挑一个（不能删除），点一行把地址交回并关闭。 */
    @Test
    public void pickAnAddressForAnOrder() {
        logIn();
        // The extras falg=1 and addId=1 open the list the way the order screen does. In this mode
        // the rows hide their delete button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShouHuoActivity.class).putExtra("falg", 1).putExtra("addId", 1);
        ShouHuoActivity addresses = Robolectric.buildActivity(ShouHuoActivity.class, intent).setup().get();
        waitFor(() -> count(addresses) == 2);
        assertEquals(View.GONE, rowView(addresses, 1).findViewById(R.id.delete_btn).getVisibility());
        list(addresses).performItemClick(rowView(addresses, 1), 1, 1);
        // In picking mode an item click finishes the screen at once with RESULT_OK and the chosen
        // Address, serialized under the key Address.
        assertEquals(true, addresses.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        Address picked = (Address) shadowOf(addresses).getResultIntent().getSerializableExtra("Address");
        assertEquals("小明妈妈", picked.getReceivingName());
        // The code field comes back as stored, so the whole model is returned, not only the name.
        assertEquals("510000", picked.getCodeAddress());
    }
}
