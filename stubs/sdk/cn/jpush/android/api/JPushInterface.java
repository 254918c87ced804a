// Stand-in for the JPush push SDK (not rebuilt; lets the app's code run):
// there is no push service; init does nothing and alias/tag requests are accepted, answering
// success (0) through the callback later, on the main thread. A custom message from the service
// would reach the app as the broadcast ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA;
// nothing sends one here.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
