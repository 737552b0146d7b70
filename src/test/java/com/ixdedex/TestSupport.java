package com.ixdedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Waits for the app's worker threads and the main looper, and saves what a screen shows. */
public class TestSupport {

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first runs the main-thread work posted so far, so the condition sees its
			// effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// The deadline is checked only after the condition, so a condition that holds at the
			// deadline still passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// The pause gives the app's worker threads time to post results to the main looper.
			Thread.sleep(20);
		}
	}

	/** While on, every HTTP(S) request of the app goes to a proxy on a closed port and so fails to connect. */
	public static void offline(boolean on) {
		for (String scheme : new String[] { "http", "https" }) {
			if (on) {
				// These are JVM-wide properties, so they reach every thread until offline(false)
				// clears them.
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", "9");
			} else {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Each side is at least 1 because Bitmap.createBitmap rejects a zero width or height,
		// which a view that was never laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens the first time a screen is saved.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
