// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// initialising always succeeds (later, on the main thread); the settings are accepted and unused.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;

public class AlibcTradeSDK {

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void setShouldUseAlipay(boolean shouldUseAlipay) {
    }

    public static void setSyncForTaoke(boolean syncForTaoke) {
    }

    public static void setForceH5(boolean forceH5) {
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
    }

    public static void destory() {
    }
}
