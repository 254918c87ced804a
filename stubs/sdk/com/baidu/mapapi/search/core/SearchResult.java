// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// base of search results; error tells whether anything was found.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
