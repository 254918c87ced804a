// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// there is no map app to download; the request does nothing.
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {

    public static void getLatestBaiduMapApp(Context context) {
    }
}
