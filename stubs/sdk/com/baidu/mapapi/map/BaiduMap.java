// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// markers and camera moves are accepted and nothing is shown.
package com.baidu.mapapi.map;

public class BaiduMap {

    public void clear() {
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }
}
