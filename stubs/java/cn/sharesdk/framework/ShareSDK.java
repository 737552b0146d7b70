// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (only WechatMoments exists).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/**
	 * This is empty here, while the real call sets up the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return WechatMoments.NAME.equals(name) ? new WechatMoments(context) : null;
	}
}
