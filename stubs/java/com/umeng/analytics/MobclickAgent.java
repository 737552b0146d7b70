// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (no-op: nothing is reported).
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

/**
 * Every method here does nothing, unlike Umeng's, which records sessions and events.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
	}
}
