// Stand-in for the Alibaba Baichuan SDK entry com.alibaba.sdk.android.AlibabaSDK (only ItemService is served).
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {

	public static <T> T getService(Class<T> type) {
		return type == ItemService.class ? type.cast(new ItemService()) : null;
	}
}
