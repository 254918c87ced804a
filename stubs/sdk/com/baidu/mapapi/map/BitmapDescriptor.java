// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// names the drawable resource of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
