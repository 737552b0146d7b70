package com.ixdedex.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for the gesture thresholds of BuileGestureExt.
 */
public class GestureUtils {

	public static Screen getScreenPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Screen(dm.widthPixels, dm.heightPixels);
	}

	public static class Screen {
		public int widthPixels;
		public int heightPixels;

		public Screen(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}
	}
}
