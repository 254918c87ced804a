/*
 * Robolectric tests of gold exchange: the detail screen for an exchange item, the confirm screen,
 * the winner list and the gold balance screen. logInWithGold puts a user with 20 gold and a token
 * on MyApplication. The exchange runs from detail, through login if needed, to confirm and its
 * dialog, then result codes flow back so both screens finish. Effects on the server are checked
 * through stored JSON: gold in users, nowCount in exchangeGoods, and records in exchangeCoupons.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.BountyTest.column;
import static com.quavonex.zadobo.GiftTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.index.ExchangeActivity;
import com.quavonex.zadobo.index.ExchangeDetailActivity;
import com.quavonex.zadobo.index.WinnerActivity;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.my.GoldActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;


/** 金币兑换与我的金币。 */
public class GoldTest extends AppCase {

    /** 登录为 1001（金币 20），资料如登录时服务器所给。 */
    static void logInWithGold() {
        // Gson fills only the fields in the JSON, so gold is 20 and the rest keep their defaults.
        MyApplication.getInstance().setUser(new Gson().fromJson("{\"playerId\":\"1001\",\"nick\":\"小明\",\"gold\":20}", User.class));
        MyApplication.getInstance().setToken("tok1001");
    }

    private static Activity detail(long goodsId) {
        // Only the goods id and a display name are passed; the screen fetches the rest, which the
        // tests poll for.
        Intent intent = new Intent().putExtra(ExchangeDetailActivity.GOODS_ID, goodsId).putExtra(ExchangeDetailActivity.NAME, "兑换商品");
        return Robolectric.buildActivity(ExchangeDetailActivity.class, intent).setup().get();
    }

    /** 兑换品详情；未登录点兑换先登录，回来接着去确认页；确认后扣金币、减库存、券进我的兑换券，两页都关闭；中奖名单列出兑换过它的三次。 */
    @Test
    public void exchangeGoldForAnItem() {
        Activity a = detail(301);
        // A remaining count of 8 shows that the item data has arrived.
        waitFor(() -> text(a, R.id.tv_remainCount).equals("8"));
        assertEquals("兑换商品", text(a, R.id.tv_name));
        assertEquals("￥50.0", text(a, R.id.tv_faceValue));
        assertEquals("10", text(a, R.id.goldPrice));
        assertEquals("2", text(a, R.id.tv_winner_count));
        assertEquals("佛山味道餐厅:老字号粤菜馆", text(a, R.id.intro_txt));
        assertEquals("2026-12-01 至 2027-03-01", text(a, R.id.tv_validate));

        a.findViewById(R.id.btn_exchange).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The test logs in only after the tap, then answers the login screen with RESULT_OK so the
        // detail goes on to the confirm screen.
        logInWithGold();
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), confirm.getComponent().getClassName());

        Activity e = Robolectric.buildActivity(ExchangeActivity.class, confirm).setup().get();
        assertEquals("佛山味道餐厅50元代金券", text(e, R.id.nameTxt));
        assertEquals("10", text(e, R.id.goldNumber));
        assertEquals("20", text(e, R.id.usablegold));
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its text, and the first view containing 确定 is used.
        e.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The positive button of the confirmation dialog sends the exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(e::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ExchangeActivity.RESULT_CODE_EXCHANGE_SUCCESS, shadowOf(e).getResultCode());
        // 20 gold minus the price of 10 leaves 10, stock drops from 8 to 7, and coupon 204 is
        // recorded for goods 301 and user 1001.
        assertTrue(stored("users").contains("\"gold\":10"));
        assertTrue(stored("exchangeGoods").contains("\"nowCount\":7"));
        assertTrue(stored("exchangeCoupons").contains("{\"id\":204,\"goodsId\":301,\"playerId\":\"1001\""));

        // Passing the success code back to the detail screen makes it finish as well.
        shadowOf(a).receiveResult(confirm, ExchangeActivity.RESULT_CODE_EXCHANGE_SUCCESS, null);
        assertTrue(a.isFinishing());

        a.findViewById(R.id.btn_view_winner).performClick();
        Activity w = Robolectric.buildActivity(WinnerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("获得由 佛山味道餐厅 提供的奖品", text(w, R.id.tv_merchant_name));
        ListView names = w.findViewById(R.id.xlist_winner);
        // Counts only data rows, skipping header and footer, until three entries show.
        waitFor(() -> names.getAdapter() != null && names.getCount() - names.getHeaderViewsCount() - names.getFooterViewsCount() == 3);
        assertEquals(Collections.nCopies(3, "兑换了佛山味道餐厅50元代金券"), column(names, R.id.tv_phone));
    }

    /** 兑完的商品按钮置灰显示“已经兑完”；金币不够时服务器拒绝，提示“金币不足”。 */
    @Test
    public void soldOutAndTooLittleGold() {
        Activity a = detail(302);
        waitFor(() -> text(a, R.id.btn_exchange).equals("已经兑完"));
        assertFalse(a.findViewById(R.id.btn_exchange).isEnabled());

        // User 1002 has 0 gold, below the price of 10.
        MyApplication.getInstance().setUser(new Gson().fromJson("{\"playerId\":\"1002\",\"gold\":0}", User.class));
        Activity d = detail(301);
        waitFor(() -> text(d, R.id.tv_remainCount).equals("8"));
        d.findViewById(R.id.btn_exchange).performClick();
        ExchangeActivity e = Robolectric.buildActivity(ExchangeActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // confirm is called directly with a null view instead of tapping the button.
        e.confirm(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.isFinishing());
        // The refused exchange leaves stock at 8 and the confirm screen open.
        assertTrue(stored("exchangeGoods").contains("\"nowCount\":8"));
    }

    /** 我的金币显示登录用户的金币。 */
    @Test
    public void myGold() {
        logInWithGold();
        Activity a = Robolectric.buildActivity(GoldActivity.class).setup().get();
        assertEquals("20", text(a, R.id.goldTxt));
    }
}
