/*
 * Declares an ad service contract with three duties: handling results returned from the account
 * login flow, reacting to ad events named by the two event constants, and loading HTML content
 * into a supplied view.
 */
package com.taobao.tae.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface AdService {
	/**
	 * Values passed as eventType to handleAdEvent.
	 */
	public static final int AD_EVENT_TYPE_PRESSED_BACK=201;
	public static final int AD_EVENT_TYPE_CLOSED=202;
	
	/**
	 * 处理登陆返回
	 * 
	 * @return 是否处理成功<code>true</code>成功，<code>false</code>失败
	 */
	boolean handleAccountServiceResult(Context context,int requestCode, int resultCode, Intent data);
	
	/**
	 * 处理广告事件，eventType 取 AD_EVENT_TYPE_* 常量
	 */
	boolean handleAdEvent(View bridge, int eventType);
	
	/**
	 * 加载显示广告过程
	 *
	 * @param adview 显示广告的view
	 */
	void loadAd(Context context, View adview, String htmlContent);

}
