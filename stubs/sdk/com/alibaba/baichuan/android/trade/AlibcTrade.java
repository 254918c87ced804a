// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// there is no trade service, so showing a trade page always answers failure through the callback
// (later, on the main thread) and the web view is left as it is.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {

    /** Error code of the answer: no trade service. */
    public static final int ERROR_NO_SERVICE = -1;

    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
                           WebChromeClient webChromeClient, AlibcPage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           final AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NO_SERVICE, "电商SDK不可用");
            }
        });
        return ERROR_NO_SERVICE;
    }
}
