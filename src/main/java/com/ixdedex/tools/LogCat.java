/*
 * Writes to Log.i under three fixed tags; each method prints only while KongZhi_utils.islog is
 * true.
 */
package com.ixdedex.tools;

import android.util.Log;

public class LogCat {
	public static void aaa(String log) {
		if (KongZhi_utils.islog) {
			Log.i("aaa", log);
		}
	}

	public static void logInfo(String log) {
		if (KongZhi_utils.islog) {
			Log.i("logInfo", log);
		}
	}

	public static void kyla(String log) {
		if (KongZhi_utils.islog) {
			Log.i("kyla", log);
		}
	}

}
