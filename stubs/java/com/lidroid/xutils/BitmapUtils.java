// Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (loads through the afinal FinalBitmap stand-in).
package com.lidroid.xutils;

import java.io.File;

import android.content.Context;
import android.view.View;

import net.tsz.afinal.FinalBitmap;

public class BitmapUtils {
	private final FinalBitmap loader;

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "xBitmapCache").getAbsolutePath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		loader = FinalBitmap.create(context).configDiskCachePath(diskCachePath);
	}

	public void display(View container, String uri) {
		loader.display(container, uri);
	}
}
