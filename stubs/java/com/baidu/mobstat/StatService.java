// Stand-in for Baidu mobstat's com.baidu.mobstat.StatService (no-op: nothing is reported).
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugOn(boolean debugOn) {
	}
}
