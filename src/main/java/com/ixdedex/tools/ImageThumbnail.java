package com.ixdedex.tools;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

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
	 * The picture at uri, decoded at the whole-number divisor that makes it fit into side x side, so a
	 * large photo does not run out of memory.
	 */
	public static Bitmap decodeNear(ContentResolver resolver, Uri uri, int side) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		opts.inSampleSize = reckonThumbnail(opts.outWidth, opts.outHeight, side, side);
		opts.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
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
