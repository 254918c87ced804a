// Stand-in for ShareSDK's OnekeyShare share panel (not rebuilt; lets the app's code run): the share
// content is accepted and no panel is shown; the share ends as cancelled (no platform chosen),
// told to the callback, where one is given, later on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private PlatformActionListener callback;

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSite(String site) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void setComment(String comment) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(null, 0);
            }
        });
    }
}
