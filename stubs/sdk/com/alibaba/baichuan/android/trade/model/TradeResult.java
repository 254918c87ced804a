// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// outcome of a trade (never produced: every trade answers failure).
package com.alibaba.baichuan.android.trade.model;

import java.util.List;

public class TradeResult {

    public ResultType resultType;
    public PayResult payResult;

    public static class PayResult {

        public List<String> paySuccessOrders;
    }
}
