// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// answer of AlibcLogin.showLogin.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
