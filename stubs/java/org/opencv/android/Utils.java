// Stand-in for OpenCV's Android org.opencv.android.Utils (matToBitmap only): copies CV_8UC1/3/4 pixels into a Bitmap.
package org.opencv.android;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import android.graphics.Bitmap;

public class Utils {

	/** Like OpenCV's: 4 channels are RGBA, 3 are RGB, 1 is gray; the Bitmap must have the Mat's size. */
	public static void matToBitmap(Mat mat, Bitmap bmp) {
		int w = mat.cols(), h = mat.rows(), cn = mat.channels();
		if (mat.depth() != CvType.CV_8U || (cn != 1 && cn != 3 && cn != 4)
				|| bmp.getWidth() != w || bmp.getHeight() != h) {
			// OpenCV throws CvException on such a Mat, not IllegalArgumentException.
			throw new IllegalArgumentException("matToBitmap: unsupported Mat " + mat + " for a " + bmp.getWidth()
					+ "x" + bmp.getHeight() + " bitmap");
		}
		byte[] data = new byte[w * h * cn];
		mat.get(0, 0, data);
		int[] pixels = new int[w * h];
		for (int i = 0, j = 0; i < pixels.length; i++, j += cn) {
			int r = data[j] & 0xff, g = r, b = r, a = 0xff;
			if (cn > 1) {
				g = data[j + 1] & 0xff;
				b = data[j + 2] & 0xff;
			}
			if (cn == 4) {
				a = data[j + 3] & 0xff;
			}
			pixels[i] = a << 24 | r << 16 | g << 8 | b;
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
