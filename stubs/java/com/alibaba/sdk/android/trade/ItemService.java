// Stand-in for the Alibaba Baichuan trade SDK's com.alibaba.sdk.android.trade.ItemService: no shop, nothing is ever paid.
package com.alibaba.sdk.android.trade;

import java.util.Map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

public class ItemService {

	/** The buyer never pays here: the callback gets onFailure with the cancel code, never onPaySuccess. */
	public void showTaokeItemDetailByItemId(Activity activity, final TradeProcessCallback callback,
			TaeWebViewUiSettings uiSettings, long itemId, int itemType, Map<String, String> exParams,
			TaokeParams taokeParams) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(ResultCode.USER_CANCEL.code, ResultCode.USER_CANCEL.message);
			}
		});
	}
}
