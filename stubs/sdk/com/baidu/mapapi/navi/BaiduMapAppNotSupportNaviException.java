// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// thrown when no map app can take a navigation request.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
