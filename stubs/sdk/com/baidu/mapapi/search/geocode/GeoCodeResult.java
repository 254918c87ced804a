// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// result of an address search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
