// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// how a trade page is to be opened.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    final OpenType openType;
    final boolean isClose;

    public AlibcShowParams(OpenType openType, boolean isClose) {
        this.openType = openType;
        this.isClose = isClose;
    }
}
