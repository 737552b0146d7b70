// Stand-in for the Alibaba Baichuan SDK's com.alibaba.sdk.android.ResultCode (the codes the trade stand-in reports).
package com.alibaba.sdk.android;

public class ResultCode {
	public static final ResultCode USER_CANCEL = new ResultCode(10005, "user cancel");
	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10009, "query order result exception");

	public final int code;
	public final String message;

	private ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
