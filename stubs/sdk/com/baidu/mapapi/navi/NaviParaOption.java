// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// start and end point of a navigation request.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

    LatLng startPoint;
    LatLng endPoint;

    public NaviParaOption startPoint(LatLng startPoint) {
        this.startPoint = startPoint;
        return this;
    }

    public NaviParaOption endPoint(LatLng endPoint) {
        this.endPoint = endPoint;
        return this;
    }
}
