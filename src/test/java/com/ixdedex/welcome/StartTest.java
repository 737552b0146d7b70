package com.ixdedex.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.ixdedex.TestSupport;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.HomeActivity;
import com.ixdedex.ixdedex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: the launcher, the first-run survey and later runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Starts the manifest's launcher as the host does and saves the first screen (README's start). */
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity welcome = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity first = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestSupport.waitFor("first screen", () -> first.getWindow().getDecorView().getWidth() > 0);
		assertTrue(TestSupport.screenshot(first, "start").length() > 0);
	}
}
