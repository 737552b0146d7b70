package com.ixdedex.usercenter;

import android.os.Bundle;
import android.os.Environment;

import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.welcome.DiaoYanActivity;

import java.io.File;

/**
 * Deletes the downloaded image caches, says so and closes. The camera and album pictures kept
 * as the user's own materials (homeapp/sucai/yyyyMMdd_HHmmss.jpg, or .png from older versions) stay.
 */
public class Clean_Cache extends BaseActivity {
	static final String[] CACHES = { "show5jia/sucai", "show5jia/showroom", "homeapp/sucai",
			"demoapp/sucai", "sampleshop/sucai" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File sd = Environment.getExternalStorageDirectory();
		for (String name : CACHES) {
			File[] files = new File(sd, name).listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				if (!f.getName().matches("\\d{8}_\\d{6}\\.(png|jpg)")) {
					DiaoYanActivity.delete(f);
				}
			}
		}
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				DiaoYanActivity.delete(f);
			}
		}
		toast("缓存已清除");
		backMyActivity();
	}
}
