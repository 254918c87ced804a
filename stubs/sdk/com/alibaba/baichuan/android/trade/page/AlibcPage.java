// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// a trade page given by its address.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {

    final String url;

    public AlibcPage(String url) {
        this.url = url;
    }
}
