/*
 * Base class for account tests. Its static helpers log in, tap, type, drag lists and open the
 * activity an intent names, and its instance helpers read rows the server has stored. tap returns
 * the intent the click started, and open turns that intent into a running activity, so screens are
 * chained as open(tap(screen, id)).
 */
package com.quavonex.zadobo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import pulltorefresh.library.PullToRefreshBase;

/** 账号与“我的”各页测试共用：登录、点按、填字、打开下一个页面，读服务器替身里存下的数据。 */
public abstract class AccountCase extends AppCase {

    /** 只存 playerId 与令牌，其余资料由各页自己向服务器要。 */
    protected static void logIn() {
        User user = new User();
        user.setPlayerId("1001");
        user.setUsername("13800138000");
        user.setNick("小明");
        MyApplication.getInstance().setUser(user);
        // The token tok1001 lets a test see when a silent re-login replaces it.
        MyApplication.getInstance().setToken("tok1001");
    }

    /** 点一下（ButterKnife 防连点，先空转让它复位），返回下一个打开的页面。 */
    protected static Intent tap(Activity a, int id) {
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
        return nextStarted();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** 手指在列表上拖一下：up 为上拉（加载下一页），否则下拉（刷新）。 */
    protected static void pull(View list, boolean up) {
        if (up && list instanceof PullToRefreshBase) {
            // 先滑到底，上拉才算数
            android.widget.AbsListView inner = (android.widget.AbsListView) ((PullToRefreshBase<?>) list).getRefreshableView();
            // Selecting the last row scrolls the inner list to its end.
            inner.setSelection(inner.getCount() - 1);
        }
        ShadowLooper.idleMainLooper();
        // Down at y 400, four moves in 10 ms steps (300, 200, 100, 0 upward, or 500 to 800
        // downward), then up at 50 ms.
        float from = 400, to = up ? 0 : 800;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** 列表第 i 行（不算表头）上看得见的文字。 */
    protected static String row(android.widget.ListView list, int i) {
        // The header count is added so that i counts data rows; a fresh view is built with no
        // convert view.
        View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /** 页面上写着这几个字的那个视图（布局里只用 android:onClick 的按钮没有 id）。 */
    protected static View byText(View root, String label) {
        // Searches depth-first in child order, so the first matching TextView is returned, or null
        // when none matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 对话框里看得见的文字，一行一段。 */
    protected static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** 把应用发出的 intent 当作下一个页面打开。 */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // The target class comes from the intent's component name. setup() takes it through
            // create, start and resume, and an unknown class fails the test.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 表里 key 为 value 的那一行；没有则为 null。 */
    protected JsonObject row(String table, String key, String value) {
        // A table the server never stored is treated as having no rows.
        if (store(table) == null) return null;
        for (JsonElement e : store(table).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** 发给这个号码的最近一条短信验证码。 */
    protected String lastSms(String tel) {
        String code = null;
        for (JsonElement e : store("smsCodes").getAsJsonArray()) {
            // Later matches overwrite earlier ones, so the last stored code for the number wins;
            // null is returned when no code was sent.
            if (e.getAsJsonObject().get("recTel").getAsString().equals(tel)) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }
}
