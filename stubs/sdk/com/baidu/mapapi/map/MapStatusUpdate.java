// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// a change of map status handed to BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
