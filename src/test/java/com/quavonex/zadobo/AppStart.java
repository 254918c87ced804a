/*
 * Runs the app rather than asserting anything. It launches MainActivity, taps each tab listed in
 * TABS and lets requests and animations run, then prints the window's visible text and writes a
 * PNG of it. Native graphics mode is what makes drawing the decor view into a Bitmap produce real
 * pixels.
 */
package com.quavonex.zadobo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavonex.zadobo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 启动应用（README 的启动命令）：后台替身运行，MainActivity 经 launcher intent 打开，
 * 依次点四个标签，打印每页显示的文字，并把截图写到 target/start-tab*.png。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppCase {
    /**
     * Tab ids in tap order. The index names the screenshot, so start-tab0.png shows the tab with
     * id one.
     */
    private static final int[] TABS = {R.id.one, R.id.three, R.id.four, R.id.five};

    @Test
    public void start() throws IOException {
        MainActivity main = launch();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            // 给各页的请求两秒时间
            long end = System.currentTimeMillis() + 2000;
            // Idles in a busy loop, without sleeping, for the full two seconds. Unlike waitFor,
            // there is no early exit when replies come sooner.
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
            }
            // 让按钮的选中动画走完再截图
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Activity tab = main.getCurrentActivity();
            System.out.println("==== 标签 " + i + "：" + tab.getClass().getSimpleName());
            System.out.print(texts(main));
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative, so a target directory must exist under the working directory;
            // otherwise FileOutputStream throws and the run fails.
            try (FileOutputStream out = new FileOutputStream("target/start-tab" + i + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
