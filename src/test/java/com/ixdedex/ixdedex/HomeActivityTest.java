/*
 * Checks HomeActivity's tab bar and its Back handling, and provides helpers that other tests
 * reuse. home() opens the activity with the Intent the launcher starts, back() sends a full Back
 * key press, and exits() reports whether a call reached System.exit. TABS, FRAGMENTS, TEXTS and
 * ICONS are indexed alike, so index i gives one tab's button, page, label and icon; DRAWABLES[i]
 * holds that icon's normal and highlighted drawable.
 */
package com.ixdedex.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.data.MyShared;
import com.ixdedex.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: HomeActivity's four tabs and the double-Back exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

	static final int[] TABS = { R.id.ll_shouye, R.id.ll_fangxingpipei, R.id.ll_zhaopianliangfang, R.id.ll_gerenzhognxin };
	static final int[] FRAGMENTS = { R.id.fragment_shouye, R.id.fragment_zhuanyeke, R.id.fragment_dati, R.id.fragment_my };
	static final int[] TEXTS = { R.id.btn_shouye, R.id.btn_zhuanyeke, R.id.btn_dati, R.id.btn_my };
	static final int[] ICONS = { R.id.shouye_image, R.id.pipei_image, R.id.baike_image, R.id.geren_image };
	/**
	 * Column 0 is the normal drawable and column 1 the highlighted one, picked in the tabs test by
	 * i == tab ? 1 : 0.
	 */
	static final int[][] DRAWABLES = { { R.drawable.shouye, R.drawable.shouyeb }, { R.drawable.liangfang, R.drawable.liangfangb },
			{ R.drawable.pipei, R.drawable.pipeib }, { R.drawable.geren, R.drawable.gerenb } };

	/** Opens HomeActivity the way a returning user reaches it: the launcher after the survey. */
	static HomeActivity home() {
		// With login set to 1 in the "islogin" preferences, WelcomeActivity is built and the
		// Intent it starts is reused, so HomeActivity gets whatever extras the launcher passes.
		new MyShared("islogin", RuntimeEnvironment.getApplication()).put("login", 1);
		Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	/** Each tab shows only its own page and takes the highlight colour and icon. */
	@Test
	public void tabs() throws Exception {
		HomeActivity home = home();
		assertShown(home, 0);
		// The order 3, 1, 2, 0 visits every tab once, moves to tabs on both sides of the current
		// one, and ends on the first tab.
		for (int tab : new int[] { 3, 1, 2, 0 }) {
			home.findViewById(TABS[tab]).performClick();
			// Idling runs whatever the click posted before visibility and colours are checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertShown(home, tab);
			for (int i = 0; i < 4; i++) {
				assertEquals(home.getResources().getColor(i == tab ? R.color.home_yes : R.color.home_no),
						((TextView) home.findViewById(TEXTS[i])).getCurrentTextColor());
				assertEquals(DRAWABLES[i][i == tab ? 1 : 0],
						(int) ReflectionHelpers.getField((ImageView) home.findViewById(ICONS[i]), "mResource"));
			}
		}
	}

	/** One Back only warns; a second Back within two seconds exits, a later one warns again. */
	@Test
	public void backTwiceExits() throws Exception {
		HomeActivity home = home();
		assertFalse(exits(() -> back(home)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// Sleeping 2.2 s lets the two-second window lapse, so the next Back counts as a first
		// press again; the toast is reset so the assert sees a new one.
		Thread.sleep(2200);
		ShadowToast.reset();
		assertFalse(exits(() -> back(home)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// This Back comes right after the previous warning, inside the window, so it must exit.
		assertTrue(exits(() -> back(home)));
		assertTrue(home.isFinishing());
	}

	/**
	 * Fails unless only the given tab's page is VISIBLE and the other three are GONE.
	 */
	static void assertShown(HomeActivity home, int tab) {
		for (int i = 0; i < 4; i++)
			assertEquals(i == tab ? View.VISIBLE : View.GONE,
					home.getSupportFragmentManager().findFragmentById(FRAGMENTS[i]).getView().getVisibility());
	}

	/**
	 * Both the down and the up event are sent, so the press is complete whichever of them the
	 * activity acts on.
	 */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Runs r and tells whether it called System.exit, which a security manager stops. */
	@SuppressWarnings("removal")
	static boolean exits(Runnable r) {
		// A one-element array lets the anonymous class set the flag, since inner classes may only
		// capture effectively final locals.
		boolean[] exited = { false };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps the temporary manager from breaking unrelated
			// calls while r runs.
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				exited[0] = true;
				// Throwing stops the exit so the test JVM keeps running; the exception is
				// swallowed below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
		} finally {
			// The previous manager is restored in finally, even when r throws something other than
			// the exit exception.
			System.setSecurityManager(old);
		}
		return exited[0];
	}
}
