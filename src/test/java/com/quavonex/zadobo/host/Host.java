/*
 * Holds the shadow classes named in the Robolectric configuration. Each nested class is bound to
 * one framework or library class through @Implements.
 */
package com.quavonex.zadobo.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric 宿主配置（测试与启动共用，见 robolectric.properties）：
 * 让 ActivityGroup、TabActivity、TabHost 与 TabSpec 的真代码运行，MainActivity 的子页面才会创建；
 * SDK 35 隐藏的沙箱判断答“否”；gif-drawable 的本地库在这里装不上，它的资源步骤答“未处理”。
 */
public class Host {

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /**
     * Extends RealActivityGroup because TabActivity extends ActivityGroup, and the shadow
     * hierarchy must follow the real one.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * isInAndroidSdk = false lets the shadow bind by name to a class outside the public SDK.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * setResource is replaced so that no native code is loaded.
     */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class NoGifNative {
        @Implementation
        protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
            return false;
        }
    }
}
