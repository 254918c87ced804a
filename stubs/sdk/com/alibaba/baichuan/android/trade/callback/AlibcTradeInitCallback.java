// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// answer of AlibcTradeSDK.asyncInit.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
