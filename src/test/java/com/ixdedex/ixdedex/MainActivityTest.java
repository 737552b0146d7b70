/*
 * Tests MainActivity's landing screen. The first four tiles start RoomShow with type "1" to "4",
 * and the last tile starts Collection. Banner and tile sizes are checked on a short and a tall
 * screen. Back needs two presses to exit, using HomeActivityTest's back and exits helpers. In the
 * first two tests WelcomeActivity is built first because, as their comments say, the launcher
 * measures the screen that MainActivity's layout then uses.
 */
package com.ixdedex.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.ixdedex.collection.Collection;
import com.ixdedex.room.RoomShow;
import com.ixdedex.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 4: MainActivity's landing tiles and its double-Back exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * The first four are room tiles in type order; the fifth is the saved-projects tile.
	 */
	static final int[] TILES = { R.id.main_woshi, R.id.main_ertong, R.id.main_keting, R.id.main_shenmi, R.id.main_shoucang };

	/** After the launcher has measured the screen, the tiles open the four room types and the saved projects. */
	@Test
	public void tilesOpenRoomsAndCollection() throws Exception {
		// Built only so the launcher measures the screen; the activity is not used.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 4; i++) {
			main.findViewById(TILES[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(RoomShow.class.getName(), next.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), next.getStringExtra("type"));
		}
		main.findViewById(R.id.main_shoucang).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Collection.class.getName(), next.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(Collection.class, next).setup().get().isFinishing());
	}

	/** The banner spans the screen; the five tiles share one size, 28% of the width, grown when the free area is taller than 1080:1119. */
	@Test
	public void tileSizes() throws Exception {
		// Both screens are 320dp wide but differ in height, so the free area below the 160-high
		// banner is about 310 or 640.
		for (String screen : new String[] { "w320dp-h470dp", "w320dp-h800dp" }) {
			RuntimeEnvironment.setQualifiers(screen);
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Using 320 as pixels assumes the default density of one pixel per dp; the height is
			// read from the display.
			int w = 320, h = main.getWindowManager().getDefaultDisplay().getHeight();
			ViewGroup.LayoutParams banner = main.findViewById(R.id.iv_id).getLayoutParams();
			assertEquals(w, banner.width);
			assertEquals(w / 2, banner.height);
			// Short screen: 0.965 / (320 / 310) ≈ 0.935, so the scale stays 1 and the tile is
			// (int) 89.6 = 89. Tall screen: 0.965 / 0.5 ≈ 1.93, giving a tile of about 172.
			double scale = Math.max(1, (1080.0 / 1119) / ((double) w / (h - w / 2)));
			for (int id : TILES) {
				ViewGroup.LayoutParams tile = main.findViewById(id).getLayoutParams();
				assertEquals((int) (w * 0.28 * scale), tile.width);
				// Heights keep a 50:48 ratio in integer arithmetic, for example 89 * 50 / 48 =
				// 4450 / 48 = 92.
				assertEquals(tile.width * 50 / 48, tile.height);
			}
		}
	}

	/** One Back only warns; a second Back exits. */
	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(HomeActivityTest.exits(() -> HomeActivityTest.back(main)));
		// MainActivity's warning is read from a string resource rather than compared as a literal.
		assertEquals(main.getString(R.string.querentuichu), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// No wait separates the presses, so the second one comes straight after the warning.
		assertTrue(HomeActivityTest.exits(() -> HomeActivityTest.back(main)));
		assertTrue(main.isFinishing());
	}
}
