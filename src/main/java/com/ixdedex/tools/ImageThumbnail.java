package com.ixdedex.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Shrinking of large pictures to the screen.
 */
public class ImageThumbnail {

	/**
	 * The whole-number divisor (at least 1) that makes oldW x oldH fit into newW x newH.
	 */
	public static int reckonThumbnail(int oldW, int oldH, int newW, int newH) {
		if (newW <= 0 || newH <= 0) {
			return 1;
		}
		float ratio = Math.max(oldW / (float) newW, oldH / (float) newH);
		return Math.max(1, (int) Math.ceil(ratio));
	}

	/**
	 * The bitmap scaled to w x h.
	 */
	public static Bitmap PicZoom(Bitmap bmp, int w, int h) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
