// Stand-in for Umeng push's com.umeng.message.PushAgent (no-op: no push service).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	public static PushAgent getInstance(Context context) {
		return new PushAgent();
	}

	public void onAppStart() {
	}

	/**
	 * Does nothing, unlike Umeng's, which registers the device for push messages.
	 */
	public void enable() {
	}
}
