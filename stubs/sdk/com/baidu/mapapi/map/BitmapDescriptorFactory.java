// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// makes marker icons from drawable resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
