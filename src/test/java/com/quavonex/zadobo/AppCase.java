/*
 * Base class for the Robolectric tests. Before each test it points the app's static singletons at
 * the current Application, clears the others, re-enables ButterKnife's click debouncing and starts
 * a fresh backend stub; after each test it stops that stub. The helpers launch the app like the
 * launcher, read the next started intent, and read the stub's in-memory data by reflection. They
 * also idle the main looper until a condition holds and collect the visible text of a window.
 */
package com.quavonex.zadobo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.app.AppManager;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.Location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;

/**
 * 测试与启动共用：每个测试起一个后台替身（stubs/server，数据从 data.json 重新读入），
 * 应用经 zadobo.server 指向它；等回复时空转主线程。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Backend backend;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        // 每个测试相当于一次新进程：应用的静态单例指向这一次的 Application
        setStatic(MyApplication.class, "instance", RuntimeEnvironment.getApplication());
        // Cleared so that no instance from an earlier test carries over into this one.
        setStatic(Location.class, "instance", null);
        setStatic(AppManager.class, "instance", null);
        // ButterKnife 防连点的开关是静态的：上一个测试点完留下的“关”不会再复位
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        backend = Backend.start();
    }

    /**
     * Writes a static field through reflection, whether private or not. If a name changes in the
     * app or library, NoSuchFieldException fails test setup instead of the reset being silently
     * skipped.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopBackend() throws ReflectiveOperationException {
        backend.stop();
        // 下一个测试的 Application 在 @Before 之前就创建了：让它自己成为 instance
        setStatic(MyApplication.class, "instance", null);
    }

    /** 像桌面图标那样启动应用：launcher intent 打开 MainActivity。 */
    protected static MainActivity launch() {
        // Resolved through the package manager, so the intent carries the manifest's launcher
        // action and category, as a home-screen tap would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 打开时的权限申请不算页面跳转
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** 应用最近打开的下一个页面（标签里的页面也算）。 */
    protected static Intent nextStarted() {
        // Removes the intent from the application's queue. Each started intent is returned once,
        // and null is returned when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 服务器替身的数据（一张表或一个值，请求改动后的样子）；没有则为 null。 */
    protected JsonElement store(String key) {
        // Reads the stub's private db field, a JsonObject of tables and values. The element
        // returned is the live one, so changes made through it (such as addProperty in the tests)
        // alter what the stub serves next. Reflection failures become an AssertionError, so
        // callers need not declare checked exceptions.
        try {
            Field db = Backend.class.getDeclaredField("db");
            db.setAccessible(true);
            return ((JsonObject) db.get(backend)).get(key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 一张表此刻的 JSON（与服务器的写入互斥）。 */
    protected String stored(String table) {
        synchronized (backend) {
            // String.valueOf turns a missing table into the text "null", so contains checks on it
            // fail instead of throwing.
            return String.valueOf(store(table));
        }
    }

    /** 空转主线程，直到 done 为真；20 秒内不成则失败（慢机器上也够）。 */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so a condition that is already true returns
        // at once without running queued main-thread work.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("等待超时");
            ShadowLooper.idleMainLooper();
            try {
                // The 20 ms pause between idles gives work on other threads time to post back
                // before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 让还在路上的回复都到齐：空转主线程 300 毫秒。 */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        // Uses a condition that depends only on time, so it keeps idling for at least 300 ms even
        // when all work has finished earlier.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** 页面上一个文字控件的字。 */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 这个 intent 打开的是 screen 这个页面。 */
    protected static void assertOpens(Intent intent, Class<?> screen) {
        // Compares the target class name. An implicit intent has no component, so this throws a
        // NullPointerException instead of failing the assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** 打开 intent 要开的页面，它须是 screen。 */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checked before the activity is built, so a wrong navigation fails on the class name
        // before any lifecycle method runs.
        assertOpens(intent, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** 直接打开 screen 这个页面。 */
    protected static <T extends Activity> T open(Class<T> screen) {
        // An explicit intent for screen, so the check in open(screen, intent) always passes.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** 页面上看得见的文字，一行一段。 */
    protected static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        // Invisible and gone views are skipped together with their whole subtree. Empty TextViews
        // add no blank line, and buttons, being TextViews, contribute their labels.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
