/*
 * Tests the floor-plan match tab. openTab builds HomeActivity and switches to the tab, drag sends
 * touch events to the drawing view, and confirm clicks the confirm button, checks the started
 * RoomShow Intent and builds that RoomShow until the server's scenes are paged. The drawn
 * rectangle is read from Fragment_huxing's static first_x, end_x and end_y, as fractions of the
 * view's width and height. Extras on the confirm Intent carry the room type, the two widths, the
 * similarity and the rectangle.
 */
package com.ixdedex.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.room.RoomShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 8: the floor-plan match tab and the scenes it asks the server for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HuxingTest {
	/**
	 * Set by openTab, which each test calls before using the helpers.
	 */
	HomeActivity home;
	View tab;

	/** Opens the floor-plan match tab of HomeActivity. */
	private void openTab() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_fangxingpipei).performClick();
		tab = home.getSupportFragmentManager().findFragmentById(R.id.fragment_zhuanyeke).getView();
		// The wait needs the tab shown and the drawing view laid out with a width, since drag
		// scales its fractions by that size.
		TestSupport.waitFor("tab", () -> tab.isShown() && tab.findViewById(R.id.iv).getWidth() > 0);
	}

	/** Drags a rectangle on MyView (fractions of its size) and lets it draw. */
	private void drag(float x0, float y0, float x1, float y1) throws Exception {
		View mv = tab.findViewById(R.id.iv);
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t; coordinates are fractions times the view size, so 0.5
		// means the middle.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * mv.getWidth(), y0 * mv.getHeight(), 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1 * mv.getWidth(), y1 * mv.getHeight(), 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1 * mv.getWidth(), y1 * mv.getHeight(), 0));
		// Drawing into an offscreen bitmap runs the view's drawing pass before the rectangle is
		// read.
		mv.draw(new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Confirms and opens the RoomShow it starts; waits for the server's answer. */
	private RoomShow confirm() throws Exception {
		tab.findViewById(R.id.huxing_queding).performClick();
		Intent in = shadowOf(home).getNextStartedActivity();
		assertEquals(RoomShow.class.getName(), in.getComponent().getClassName());
		assertEquals("huxing", in.getStringExtra("fromwhere"));
		RoomShow show = Robolectric.buildActivity(RoomShow.class, in).setup().get();
		View pager = show.findViewById(R.id.viewpager);
		// Scenes come from the server, so the pager is polled until it is visible and has an
		// adapter.
		TestSupport.waitFor("scenes", () -> pager.getVisibility() == View.VISIBLE
				&& ((android.support.v4.view.ViewPager) pager).getAdapter() != null);
		assertEquals("返回", ((TextView) show.findViewById(R.id.shouyeorback)).getText().toString());
		return show;
	}

	private int scenes(RoomShow show) {
		return ((android.support.v4.view.ViewPager) show.findViewById(R.id.viewpager)).getAdapter().getCount();
	}

	/** A finger that goes left of the touch-down point and comes part way back keeps the rectangle at that point. */
	@Test
	public void windowStaysAtTouchDown() throws Exception {
		openTab();
		View mv = tab.findViewById(R.id.iv);
		// y is half the height, so the touch-down at 0.2f * y lies at a tenth of the height.
		int w = mv.getWidth(), y = mv.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.8f * w, 0.2f * y, 0));
		// The finger goes to 0.1 of the width, left of the touch-down at 0.8, then back to 0.4.
		// The asserts expect the rectangle to run from 0.4 to 0.8, keeping the touch-down as its
		// right edge.
		for (float x : new float[] { 0.1f, 0.4f })
			mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x * w, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0.4f * w, y, 0));
		mv.draw(new Canvas(Bitmap.createBitmap(w, mv.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(0.4f, Fragment_huxing.first_x, 0.01);
		assertEquals(0.8f, Fragment_huxing.end_x, 0.01);
	}

	@Test
	public void matchSizesAndWindow() throws Exception {
		openTab();
		// title_keting selects the room type that the Intent carries below as roomtype 3.
		tab.findViewById(R.id.title_keting).performClick();
		((EditText) tab.findViewById(R.id.et_suozai)).setText("4.0");
		((EditText) tab.findViewById(R.id.et_xianglin)).setText("5.2");
		((SeekBar) tab.findViewById(R.id.seekbar)).setProgress(40);
		// A seek progress of 40 shows as 90%, and the Intent then carries similar = 0.9.
		assertEquals("90%", ((TextView) tab.findViewById(R.id.tv_sbnum)).getText().toString());
		// the window of the living-room scene 302 (template t1: x 95..145 of 240, y 100..170 of 360)
		drag(95 / 240f, 100 / 360f, 145 / 240f, 170 / 360f);
		// The expected fractions are 95/240 ≈ 0.396 and 170/360 ≈ 0.472, checked to within 0.01.
		assertEquals(95 / 240f, Fragment_huxing.first_x, 0.01);
		assertEquals(170 / 360f, Fragment_huxing.end_y, 0.01);

		tab.findViewById(R.id.huxing_queding).performClick();
		Intent in = shadowOf(home).getNextStartedActivity();
		assertEquals(3, in.getIntExtra("roomtype", 0));
		assertEquals(4.0f, in.getExtras().getFloat("width"), 0);
		assertEquals(5.2f, in.getExtras().getFloat("length"), 0);
		assertEquals(0.9f, in.getExtras().getFloat("similar"), 1e-6);
		assertEquals(145 / 240f, in.getExtras().getFloat("lastX"), 0.01);

		RoomShow show = confirm();
		assertEquals(1, scenes(show)); // only 302 reaches 90% with both widths and the window
		assertEquals("1/1", ((TextView) show.findViewById(R.id.yebiao)).getText().toString());
	}

	@Test
	public void narrowWindowAndChildRoomSendNoCriteria() throws Exception {
		openTab();
		// A width of 0.1 is under a fifth of the view, so end_x stays 0.
		drag(0.4f, 0.3f, 0.5f, 0.6f); // narrower than a fifth: dropped, nothing drawn
		assertEquals(0f, Fragment_huxing.end_x, 0);
		// This wide rectangle is drawn, but choosing the children's room hides ll_image, and the
		// Intent then carries firstX 0.
		drag(0.1f, 0.1f, 0.6f, 0.6f);
		tab.findViewById(R.id.title_ertongfang).performClick();
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.ll_image).getVisibility());

		RoomShow show = confirm(); // empty widths, no window: every children's room scene
		assertEquals(2, scenes(show));
		Intent in = show.getIntent();
		// The untouched width field is sent as 0.
		assertEquals(0f, in.getExtras().getFloat("width"), 0);
		assertEquals(0f, in.getExtras().getFloat("firstX"), 0);
	}
}
