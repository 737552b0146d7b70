/*
 * Tests the measurement list, reached from the HomeActivity photo tab and from the profile's
 * LF_activity, and the Activity_liangfang measuring editor, using real touch events. Before each
 * test, storage is mounted and MediaScan is registered. home reaches HomeActivity through
 * WelcomeActivity's next intent. camera answers the capture by writing a PNG at EXTRA_OUTPUT and
 * returns the editor intent. editor waits for layout. record parses a saved JSON file found
 * through SuCai.getLFjson. touch, twoFingers and longPress build MotionEvents, and at maps picture
 * pixels to view coordinates. The static downTime ties together the events of one gesture.
 */
package com.ixdedex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdedex.TestSupport;
import com.ixdedex.help.Help_new;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.HomeActivity;
import com.ixdedex.ixdedex.R;
import com.ixdedex.model.LF_Colooection;
import com.ixdedex.model.m_linepara;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 (measurements list: photo tab and profile screen) and 21 (measuring editor). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasuringTest {

	@Before
	public void start() {
		// the host's storage card is in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered again before each test, since every test starts from a fresh application.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
	}

	/** The host has no media store: the scan Android makes of a camera's output file keeps its file Uri. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		/**
		 * The other provider operations return no rows, no type, no Uri and zero changed rows.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Job 20 on the photo tab: camera, collect, grid, tap, long press rename / delete, help. */
	@Test
	public void tabListsMeasurements() throws Exception {
		HomeActivity tab = home(R.id.ll_zhaopianliangfang);
		GridView grid = (GridView) tab.findViewById(R.id.lf_gridview);
		// With no measurements, the help image is shown and the grid is invisible.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.lfbz_id).getVisibility());
		assertEquals(View.INVISIBLE, grid.getVisibility());
		tab.findViewById(R.id.bangzhu).performClick();
		assertEquals(Help_new.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		Intent edit = camera(tab);
		// The camera path given to the editor lies in an ImageCode folder.
		assertTrue(new File(edit.getStringExtra("path")).getParent().endsWith("/ImageCode"));
		Activity_liangfang editor = editor(edit);
		editor.findViewById(R.id.shoucang).performClick();
		editor.findViewById(R.id.back).performClick();
		assertTrue(editor.isFinishing());
		// The editor's result code is passed back with no data. idle then lets the tab rebuild its
		// grid.
		shadowOf(tab).receiveResult(edit, shadowOf(editor).getResultCode(), null);
		idle();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getChildCount());
		LF_Colooection saved = record(0);
		// The cell caption is the record's image name.
		assertEquals(saved.getImage_name(), caption(grid, 0));

		grid.getChildAt(0).performClick();
		Intent reopen = shadowOf(tab).getNextStartedActivity();
		assertEquals(0, reopen.getIntExtra("index", -1));
		Activity_liangfang again = editor(reopen);
		assertEquals(saved.getImage_path_old(), again.path);

		longPress(grid.getChildAt(0));
		// Before the long press the next-started queue is empty, so null shows that the press
		// started nothing.
		assertNull("a long press opens no editor", shadowOf(tab).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongmingming).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.rename_et)).setText("kitchen");
		rename.findViewById(R.id.rename_queren).performClick();
		idle();
		assertEquals("kitchen", caption(grid, 0));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "show5jia/lfcollection/kitchen.jpg").exists());
		assertEquals("kitchen", record(0).getImage_name());

		longPress(grid.getChildAt(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shanchu).performClick();
		idle();
		assertEquals(0, SuCai.getLFjson().size());
		// Deleting removes the JSON and also the floor image file, and the tab goes back to its
		// empty state.
		assertFalse(new File(saved.getDiban_imagePath()).exists());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.lfbz_id).getVisibility());
		assertEquals(View.INVISIBLE, grid.getVisibility());
	}

	/** Job 20 from the profile: album picture, the grid appears after the first save, long press only edits. */
	@Test
	public void profileListsMeasurements() throws Exception {
		HomeActivity profile = home(R.id.ll_gerenzhognxin);
		profile.findViewById(R.id.my_liangfang).performClick();
		Intent open = shadowOf(profile).getNextStartedActivity();
		LF_activity list = Robolectric.buildActivity(LF_activity.class, open).setup().get();
		assertEquals(View.VISIBLE, list.iv_lfbz_id.getVisibility());

		list.findViewById(R.id.bendi).performClick();
		Intent pick = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 360 x 480 picture in DCIM, returned by the picker as a file Uri. The editor then gets
		// a path to a non-empty file.
		File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/room.png"), 360, 480);
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent edit = shadowOf(list).getNextStartedActivity();
		Activity_liangfang editor = editor(edit);
		assertTrue(new File(edit.getStringExtra("path")).length() > 0);
		editor.findViewById(R.id.shoucang).performClick();
		editor.findViewById(R.id.back).performClick();
		shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), null);
		idle();
		// The grid appears and the help image hides after the first save.
		assertEquals(View.VISIBLE, list.gv.getVisibility());
		assertEquals(View.INVISIBLE, list.iv_lfbz_id.getVisibility());
		assertEquals(1, list.gv.getChildCount());

		longPress(list.gv.getChildAt(0));
		assertNull("a long press opens no editor", shadowOf(list).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shanchu).performClick();
		idle();
		assertEquals(0, SuCai.getLFjson().size());
		assertEquals(View.VISIBLE, list.iv_lfbz_id.getVisibility());
		list.findViewById(R.id.title_back).performClick();
		assertTrue(list.isFinishing());
	}

	/** Job 21: drag a corner, wall size, a two-finger line measured in perspective, add / delete lines, colour, collect. */
	@Test
	public void editorMeasures() throws Exception {
		Activity_liangfang editor = editor(camera(home(R.id.ll_zhaopianliangfang)));
		// Width and height are in picture pixels. The point at (3w/4, h/4) is dragged 15 pixels
		// up, and it is saved as point 1.
		int w = editor.mMeasurePic.getImgWidth(), h = editor.mMeasurePic.getImgHeight();
		// the top-right corner is dragged up: the wall is seen in perspective
		float[] from = at(editor, w * 3 / 4, h / 4), to = at(editor, w * 3 / 4, h / 4 - 15);
		touch(editor, MotionEvent.ACTION_DOWN, from);
		touch(editor, MotionEvent.ACTION_MOVE, to);
		touch(editor, MotionEvent.ACTION_UP, to);

		editor.findViewById(R.id.chicun).performClick();
		// Key 3 is the digit 4 in the width field. After focusing height, key 2 types 3: a 4 x 3
		// wall in metres.
		key(editor, 3);
		editor.et_gao.requestFocus();
		key(editor, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.lf_pop_ok).performClick();
		assertFalse(editor.et_kuan.isShown());

		// two fingers from the top-left to the bottom-right corner: the wall's diagonal, 5 M for a 4 M x 3 M wall
		twoFingers(editor, at(editor, w / 4, h / 4), at(editor, w * 3 / 4, h * 3 / 4));
		// After this add, delete and add sequence, the saved record keeps just one line: the 5 M
		// diagonal.
		editor.findViewById(R.id.zhixian).performClick();
		editor.findViewById(R.id.shanxian).performClick();
		editor.findViewById(R.id.zhixian).performClick();
		editor.findViewById(R.id.chicun).performClick();
		// The colour cell at index 2 becomes the front line's colour, asserted below as 255 in
		// component 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.liangfang_color).performClick();
		idle();
		editor.mGridView.getChildAt(2).findViewById(R.id.color_item).performClick();
		editor.findViewById(R.id.chicun).performClick();
		// For a line the size dialog hides the height row, so key 1 (the digit 2) sets the line's
		// real length to 2.
		assertEquals(View.GONE, editor.ll_pop_gao.getVisibility());
		key(editor, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.lf_pop_ok).performClick();
		editor.findViewById(R.id.shoucang).performClick();
		assertEquals("收藏成功!!!", ShadowToast.getTextOfLatestToast());

		LF_Colooection saved = record(0);
		assertEquals(4.0, saved.getWidth(), 0);
		assertEquals(3.0, saved.getHeight(), 0);
		assertEquals("M", saved.getDanwei());
		// The dragged corner is saved at its new y, within 1.5 pixels.
		assertEquals(h / 4 - 15, saved.getPoints().get(1).getY(), 1.5);
		List<m_linepara> lines = saved.getLineParas();
		assertEquals("the deleted line is gone", 1, lines.size());
		assertEquals(5.0, lines.get(0).getCalLength(), 0.1);
		m_linepara front = saved.getMf_linepara();
		assertEquals(2.0, front.getRealLength(), 0);
		assertEquals(255.0, front.getLineColor().get(1), 0);
		assertTrue(new File(saved.getImage_path_new()).length() > 0);
		assertTrue(new File(saved.getDiban_imagePath()).length() > 0);
	}

	/** Job 21, the size dialog: unit buttons convert the typed metres, A4 fills its size, backspace, a CM wall. */
	@Test
	public void sizeDialogUnits() throws Exception {
		Activity_liangfang editor = editor(camera(home(R.id.ll_zhaopianliangfang)));
		editor.findViewById(R.id.chicun).performClick();
		// Keys 1, 9, 4 and 11 type "2", ".", "5" and backspace, which leaves "2.".
		key(editor, 1);
		key(editor, 9);
		key(editor, 4);
		key(editor, 11);
		assertEquals("2.", editor.et_kuan.getText().toString());
		key(editor, 9); // a second dot is not taken
		assertEquals("2.", editor.et_kuan.getText().toString());
		Dialog pop = ShadowDialog.getLatestDialog();
		pop.findViewById(R.id.pop_danwei).performClick();
		assertEquals(View.VISIBLE, editor.pop_danwei_view.getVisibility());
		// The unit buttons convert the typed 2 metres: 200 centimetres, then 6.5617 feet.
		pop.findViewById(R.id.pop_limi).performClick();
		assertEquals(200.0, Double.parseDouble(editor.et_kuan.getText().toString()), 1e-3);
		pop.findViewById(R.id.pop_yingchi).performClick();
		assertEquals(6.5617, Double.parseDouble(editor.et_kuan.getText().toString()), 1e-3);
		pop.findViewById(R.id.pop_a4).performClick();
		pop.findViewById(R.id.pop_mi).performClick();
		// After A4 and then the metre button, the fields hold A4's 21.0 x 29.7 and the unit label
		// reads CM, which the saved record repeats.
		assertEquals("21.0", editor.et_kuan.getText().toString());
		assertEquals("29.7", editor.et_gao.getText().toString());
		assertEquals("CM", editor.tv_danwei1.getText().toString());
		pop.findViewById(R.id.lf_pop_ok).performClick();
		editor.findViewById(R.id.shoucang).performClick();
		LF_Colooection saved = record(0);
		assertEquals("CM", saved.getDanwei());
		assertEquals(21.0, saved.getWidth(), 1e-9);
		assertEquals(29.7, saved.getHeight(), 1e-9);
		// only a dot typed: OK still closes the dialog
		editor.findViewById(R.id.chicun).performClick();
		key(editor, 9);
		ShadowDialog.getLatestDialog().findViewById(R.id.lf_pop_ok).performClick();
		assertFalse(editor.et_kuan.isShown());

		// two fingers that leave the picture add no line
		int h = editor.mMeasurePic.getImgHeight();
		// The first finger is 40 picture pixels left of the picture's edge.
		float[] out = at(editor, -40, h / 2);
		twoFingers(editor, out, at(editor, 20, h / 2));
		assertTrue(editor.mMeasurePic.m_frontIndex < 4);
	}

	private static void idle() {
		// Runs everything queued on the main looper, such as posted clicks and refreshes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** HomeActivity as a returning user reaches it (the launcher after the survey), on the given tab. */
	private static HomeActivity home(int tab) {
		// With login set to 1, WelcomeActivity starts the next screen, and that intent is used to
		// build HomeActivity.
		new MyShared("islogin", RuntimeEnvironment.getApplication()).put("login", 1);
		Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		home.findViewById(tab).performClick();
		idle();
		return home;
	}

	private static File picture(File file, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 190, 170));
		// Creates missing parent folders so the stream can open. The PNG is a solid colour of the
		// given size.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The tab's camera button, answered as the camera app does; returns the editor's intent. */
	private static Intent camera(HomeActivity tab) throws Exception {
		tab.findViewById(R.id.xiangji).performClick();
		Intent capture = shadowOf(tab).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The activity must create the camera's folder itself. The PNG is then written at that
		// path before RESULT_OK is delivered with no data.
		assertTrue("the camera's folder is there", new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getParentFile().isDirectory());
		picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 360, 480);
		shadowOf(tab).receiveResult(capture, Activity.RESULT_OK, null);
		Intent edit = shadowOf(tab).getNextStartedActivity();
		assertEquals(Activity_liangfang.class.getName(), edit.getComponent().getClassName());
		return edit;
	}

	private static Activity_liangfang editor(Intent intent) throws Exception {
		Activity_liangfang editor = Robolectric.buildActivity(Activity_liangfang.class, intent).setup().get();
		// image_width stays 0 until the picture is laid out. Before then, the image matrix used by
		// at would not give real positions.
		TestSupport.waitFor("picture laid out", () -> editor.image_width > 0);
		return editor;
	}

	private static LF_Colooection record(int i) {
		// Records are indexed in the order getLFjson returns the JSON files.
		return new Gson().fromJson(SuCai.ReadTxtFile(SuCai.getLFjson().get(i)), LF_Colooection.class);
	}

	private static String caption(GridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.tvif_fragment_item)).getText().toString();
	}

	/** Presses the view past the long-press time and lifts the finger, as the user does. */
	private static void longPress(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Aims at the view's centre in window coordinates and sends the events to the root, so
		// they are routed the way a real touch would be.
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		ViewGroup root = (ViewGroup) view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the clock 200 ms past the long-press timeout so the pending long-press callback
		// fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The UP event keeps the DOWN's time, so both belong to the same gesture.
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Where the picture's pixel (x, y) is on the editor's image view. */
	private static float[] at(Activity_liangfang editor, float x, float y) {
		float[] p = {x, y};
		// Applies the view's scale and offset. For example, a matrix that doubles and shifts by 10
		// maps (5, 5) to (20, 20).
		editor.iv_image.getImageMatrix().mapPoints(p);
		return p;
	}

	/**
	 * Set on ACTION_DOWN and reused by every later event of the gesture, including the two-pointer
	 * events in twoFingers.
	 */
	private static long downTime;

	private static void touch(Activity_liangfang editor, int action, float[] p) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// Each event is dispatched and then the looper is idled, so the editor has handled it
		// before the next event.
		editor.iv_image.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0));
		idle();
	}

	private static void twoFingers(Activity_liangfang editor, float[] a, float[] b) {
		touch(editor, MotionEvent.ACTION_DOWN, a);
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = a[0]; coords[0].y = a[1];
		coords[1].x = b[0]; coords[1].y = b[1];
		// Puts pointer index 1 into the action bits, so the down and up events refer to the second
		// finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Both events carry two pointers: pointer 0 at a and pointer 1 at b. The arguments that
		// follow are meta state, button state, x/y precision 1, then device, edge flags, source
		// and flags, all 0.
		for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_POINTER_UP | second})
			editor.iv_image.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2,
					props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// Lifts the first finger to end the gesture.
		touch(editor, MotionEvent.ACTION_UP, a);
	}

	/** Taps cell i of the size keypad (0-8 digits 1-9, 9 ".", 10 "0", 11 backspace). */
	private static void key(Activity_liangfang editor, int i) {
		// Idles first so the keypad grid, shown by a dialog just opened, has its child views
		// before one is clicked.
		idle();
		editor.mGridView.getChildAt(i).findViewById(R.id.gridview_size_item).performClick();
	}
}
