// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// there is no map app to hand the route to, so every request is refused.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("未安装百度地图app");
    }
}
