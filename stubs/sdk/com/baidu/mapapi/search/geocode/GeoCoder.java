// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// there is no search service, so every reverse geocode answers "no result"
// (error RESULT_NOT_FOUND) through the listener, later on the main thread as the SDK does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
