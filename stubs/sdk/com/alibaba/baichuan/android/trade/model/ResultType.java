// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// kinds of trade outcome.
package com.alibaba.baichuan.android.trade.model;

public enum ResultType {
    TYPECART, TYPEPAY
}
