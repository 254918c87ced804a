// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// the affiliate ids handed to the SDK.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {

    final String pid;
    final String unionId;
    final String subPid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
