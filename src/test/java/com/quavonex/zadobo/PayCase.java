/*
 * Shared base for the payment tests: it resets the static paid flags after each test, reads and
 * extends server tables through store, and logs a user in by copying that user's server row into
 * the application. UI helpers tap views with the main looper idled on both sides. They type digits
 * into the latest dialog's keypad by searching view tags, click list rows past any headers, and
 * gather the visible texts of a dialog. typePassword and payWithPassword read
 * ShadowDialog.getLatestDialog, so the keypad dialog must be the newest one shown when they run.
 */
package com.quavonex.zadobo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.quavonex.zadobo.widget.key.KeyboardEnum;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

/** 支付各测试共用：登录成服务器上的用户、读服务器存储、在支付密码框里按键。 */
abstract class PayCase extends AppCase {

    /** 测试里设成已付的支付替身，测完恢复未付。 */
    @After
    public void unpaid() {
        // Static fields outlive a single test in the same JVM, so all three flags are cleared
        // here; a payment marked paid in one test would otherwise leak into the next.
        AliPayUtil.paid = false;
        UPMPUtil.paid = false;
        WeiXinUtil.paid = false;
    }

    /** 表里 key 等于 value 的那一行。 */
    protected JsonObject row(String table, String key, String value) {
        // Linear scan where the first matching row wins and rows without the key are skipped. The
        // returned object is the element held in the array, not a copy, so changes made to it
        // change the stored row.
        for (JsonElement e : store(table).getAsJsonArray()) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject();
        }
        // When no row matches, the test fails with a message naming the table and the value it
        // looked for.
        throw new AssertionError(table + " 里没有 " + value);
    }

    /** 给服务器的表加一行。 */
    protected void addRow(String table, String json) {
        // The parsed element is appended to the same array that row scans, so later lookups can
        // find it; malformed JSON throws from the parser.
        store(table).getAsJsonArray().add(com.google.gson.JsonParser.parseString(json));
    }

    /** 像登录后那样存下服务器上的这个用户。 */
    protected User logIn(String playerId) {
        // deepCopy keeps the removals below off the server row, which later assertions still read
        // (for example the paymentCode comparisons).
        JsonObject player = row("users", "playerId", playerId).deepCopy();
        player.remove("password");
        player.remove("paymentCode");
        User user = JsonUtil.fromJson(player.toString(), User.class);
        MyApplication.getInstance().setUser(user);
        // The token is built from the id, so player 1001 gets "tok1001".
        MyApplication.getInstance().setToken("tok" + playerId);
        return user;
    }

    /** 点一下（ButterKnife 防连点，先空转让它复位）。 */
    protected static void tap(View v) {
        // The second idle runs whatever the click posted before the caller checks toasts, dialogs
        // or started intents.
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * An id missing from the layout gives a null view, and the click inside tap then throws.
     */
    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void tap(Dialog d, int id) {
        tap(d.findViewById(id));
    }

    /** 付款页选余额、提交，在支付密码框里输 password。 */
    protected static void payFromBalance(Activity pay, String password) {
        // The balance option is chosen before submit, and the digits go to whatever dialog is
        // newest after submit.
        tap(pay, R.id.xiaofei);
        tap(pay, R.id.submit);
        typePassword(password);
    }

    /** 付款框点“确定”，在支付密码框输 654321，等到结果框。 */
    protected static Dialog payWithPassword(Dialog payment) {
        // The first wait makes the keypad the latest dialog before typing; the second waits until
        // the result dialog has replaced it, and that dialog is returned.
        tap(payment, R.id.submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        typePassword("654321");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnifiedDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** 在最近弹出的支付密码框（PayDialog）里按下这几位数字。 */
    protected static void typePassword(String digits) {
        // If the latest dialog holds no key with a given digit, key returns null and tap fails on
        // it.
        View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char c : digits.toCharArray()) {
            tap(key(keypad, String.valueOf(c)));
        }
    }

    /**
     * Depth-first, pre-order search for the first view tagged with a KeyboardEnum whose value
     * equals the digit; returns null when none matches.
     */
    private static View key(View v, String digit) {
        if (v.getTag() instanceof KeyboardEnum && digit.equals(((KeyboardEnum) v.getTag()).getValue())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View k = key(((ViewGroup) v).getChildAt(i), digit);
                if (k != null) return k;
            }
        }
        return null;
    }

    /** 点列表的第 position 行（不算表头）。 */
    protected static void tapRow(ListView list, int position) {
        // Header rows count in ListView positions, so position 0 with one header becomes p = 1.
        // The row view is built fresh from the adapter, and p is passed as both position and id.
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    /**
     * Each visible TextView's text is followed by a newline, in depth-first order, so callers can
     * compare the whole screen against one string.
     */
    protected static String dialogTexts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collectTexts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Buttons are
        // TextViews, so their labels are included.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
