// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// wraps a map status into an update.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
