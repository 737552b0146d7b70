// Stand-in for the Alibaba Baichuan trade SDK's com.alibaba.sdk.android.trade.model.TradeResult (never produced here).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
