// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// result of a coordinate search; without a search engine it holds no location.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
