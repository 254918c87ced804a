// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// ways of opening a trade page.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
