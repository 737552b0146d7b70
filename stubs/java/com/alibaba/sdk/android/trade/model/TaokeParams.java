// Stand-in for the Alibaba Baichuan trade SDK's com.alibaba.sdk.android.trade.model.TaokeParams.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
	public String pid;
	public String unionId;
}
