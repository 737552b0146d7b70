package com.ixdedex.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.collection.Collection;
import com.ixdedex.help.Help_new;
import com.ixdedex.ixdedex.R;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.sucai.ZiSuCai;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the room editor Diy, opened on a scene template or on a saved project. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTest {

	/** Scene 101 from RoomShow: tap the wall, pick a server material, edit it, collect, goods, help. */
	@Test
	public void editScene() throws Exception {
		// Loading HomeActivity first runs its static setup before any editor screen starts.
		// RoomShowTest does the same in loadNative.
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RoomShow.class).putExtra("type", "1");
		RoomShow rs = Robolectric.buildActivity(RoomShow.class, in).setup().get();
		// An empty page counter means the scenes have not loaded yet, so the DIY button would have
		// no scene to open.
		TestSupport.waitFor("scenes", () -> ((TextView) rs.findViewById(R.id.yebiao)).getText().length() > 0);
		rs.findViewById(R.id.diy_ll).performClick();
		ActivityController<Diy> c = open(shadowOf(rs).getNextStartedActivity());
		Diy diy = c.get();
		// This is the photo before any material is applied. Later pixel checks compare against it.
		int[] photo = pixels();

		// the wall (entry 3, type 0) opens the material directory for walls
		int[] wall = find(3);
		tap(wall);
		Intent next = shadowOf(diy).getNextStartedActivity();
		assertEquals(SuCaiActivity.class.getName(), next.getComponent().getClassName());
		// The "where" extra carries the tapped settings entry, so the material screen knows which
		// surface it is dressing.
		assertEquals(3, next.getIntExtra("where", 0));
		pick(c, 11, 0);
		int[] papered = pixels();
		// Pixel (x, y) sits at y * w + x, which assumes the bitmap is exactly diy_image_width
		// wide. For example, (10, 20) at width 240 is index 4810.
		int w = Diy.diy_image_width;
		int[] other = find(1);
		// Only the tapped region may change. A point of entry 1 must keep its original colour.
		assertTrue(papered[wall[1] * w + wall[0]] != photo[wall[1] * w + wall[0]]);
		assertEquals(photo[other[1] * w + other[0]], papered[other[1] * w + other[0]]);
		assertTrue(diy.findViewById(R.id.verticalSeekBar1).isEnabled());

		// light slider released at the top: VB_over relights with the top value
		View vs = diy.findViewById(R.id.verticalSeekBar1);
		// Pressing at (1, 1) is the top end of the vertical bar, so the slider ends near its
		// maximum.
		touch(vs, MotionEvent.ACTION_DOWN, 1, 1);
		touch(vs, MotionEvent.ACTION_UP, 1, 1);
		assertTrue(((android.widget.SeekBar) vs).getProgress() > 35);
		// The slider position maps to a light weight of (progress + 30) / 100. For example,
		// progress 70 gives GetWeight(30) = 1.0.
		assertEquals((((android.widget.SeekBar) vs).getProgress() + 30) / 100.0, Diy.m_GetLight.GetWeight(30), 1e-9);
		int[] lit = changed(papered);
		// arrows, flip, +/−, pinch
		touch(diy.findViewById(R.id.iv_you), MotionEvent.ACTION_DOWN, 1, 1);
		touch(diy.findViewById(R.id.iv_you), MotionEvent.ACTION_UP, 1, 1);
		((Thread) org.robolectric.util.ReflectionHelpers.getField(diy, "t")).join(); // its last shift is sent
		int[] moved = changed(lit);
		diy.findViewById(R.id.btn_fanzhuan).performClick();
		int[] flipped = changed(moved);
		diy.findViewById(R.id.iv_jia).performClick();
		int[] bigger = changed(flipped);
		// The fingers spread from 20 to 80 pixels apart around the wall point, which zooms the
		// material in.
		pinch(wall, 20, 80);
		changed(bigger);

		// region outlines from the "more" popup, then back to the result
		diy.findViewById(R.id.diy_gengduo_ll).performClick();
		int[] result = pixels();
		// Toggling the region outlines twice must restore the result exactly, pixel for pixel.
		more(diy, R.id.xuanqu_ll);
		changed(result);
		more(diy, R.id.xuanqu_ll);
		assertArrayEquals(result, pixels());

		// collect the project and the material (twice: stored once)
		diy.findViewById(R.id.shoucang_ll).performClick();
		File ext = Environment.getExternalStorageDirectory();
		assertTrue(new File(ext, "show5jia/collect/101/11/ori.jpg").isFile());
		assertEquals(1, SuCai.getCollect().size());
		// The second click must not add a duplicate row to the "wodesucai" table.
		diy.findViewById(R.id.shoucangshangpin_ll).performClick();
		diy.findViewById(R.id.shoucangshangpin_ll).performClick();
		List<SuCaiModel> mine = DbUtils.create(diy, "wodesucai").findAll(SuCaiModel.class);
		assertEquals(1, mine.size());
		assertTrue(mine.get(0).getFilename().endsWith("/stripe_blue.jpg"));

		// goods details of a trade good: the trade stand-in answers unpaid
		diy.findViewById(R.id.shangpin_ll).performClick();
		TestSupport.waitFor("trade answer", () -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));

		// fling to the next material (a web-page good), then past the end: it stays there
		int[] before = pixels();
		// A negative dx moves the finger left, which advances to the next material.
		fling(-150);
		changed(before);
		diy.findViewById(R.id.shangpin_ll).performClick();
		Intent web = shadowOf(diy).getNextStartedActivity();
		assertEquals(TaoBaoWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/pages/good.html"));
		fling(-150);
		// A fling past the last material leaves the position on it instead of wrapping or
		// overflowing.
		assertEquals(1, Diy.list_position);

		// help
		more(diy, R.id.diy_help_ll);
		assertEquals(Help_new.class.getName(), shadowOf(diy).getNextStartedActivity().getComponent().getClassName());
	}

	/** Issue F 8: a saved project reopened from Collection keeps its room id on any storage root. */
	@Test
	public void reopenedProjectKeepsRoomId() throws Exception {
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
		// This is a deeper storage root than the default. The room id must still come out as 101.
		File root = new File(Environment.getExternalStorageDirectory(), "sd/card");
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		// No quad is given, so every pattern entry of this project is zero.
		project("101/51", "ptRect.xml", null);
		size(270, 470);
		Collection col = Robolectric.buildActivity(Collection.class).setup().get();
		shadowOf((android.widget.ListView) col.findViewById(R.id.shoucang_list)).performItemClick(0);
		Diy diy = open(shadowOf(col).getNextStartedActivity()).get();
		assertEquals(101, Diy.room_Id);
		assertEquals(1, Diy.room_type);
		diy.findViewById(R.id.shoucang_ll).performClick();
		assertTrue(new File(root, "show5jia/collect/101/11/graypara.xml").isFile());
		// The reopened project 101/51 and the newly collected one are both listed.
		assertEquals(2, SuCai.getCollect().size());
	}

	/**
	 * Issue F 9: a project whose pattern quad belongs to region entry 4, opened at twice its size,
	 * draws the pattern as the same quad given already at that size does.
	 */
	@Test
	public void patternQuadOfLaterEntryIsScaled() throws Exception {
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
		// The quad is four x, y corners, in the picture size the project was saved at.
		int[] quad = { 180, 60, 240, 20, 240, 270, 180, 220 };
		// Each coordinate is doubled, matching the picture stored at twice the size: 480 × 720 in
		// size() below.
		int[] twice = new int[8];
		for (int i = 0; i < 8; i++)
			twice[i] = quad[i] * 2;
		project("101/11", "ptRect.xml", quad);
		// The second project gives the doubled quad directly, in ptRect_Scut.xml, as the
		// reference.
		project("101/21", "ptRect_Scut.xml", twice);
		size(480, 720);
		int[][] shown = new int[2][];
		for (int k = 0; k < 2; k++) {
			Collection col = Robolectric.buildActivity(Collection.class).setup().get();
			shadowOf((android.widget.ListView) col.findViewById(R.id.shoucang_list)).performItemClick(k);
			ActivityController<Diy> c = open(shadowOf(col).getNextStartedActivity());
			tap(find(4));
			pick(c, 11, 1);
			shown[k] = pixels();
			// Each editor is destroyed before the next opens, so static Diy fields such as
			// diy_image are set afresh.
			c.pause().stop().destroy();
		}
		// Identical pixels show the first project's quad was scaled by 2 like the given one.
		assertArrayEquals(shown[1], shown[0]);
	}

	/**
	 * Issue L 41: a material whose picture can't be fetched ends the loading dialog and says so; a scene whose
	 * template can't be fetched closes the editor and says so.
	 */
	@Test
	public void failedDownloadsAreShown() throws Exception {
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Diy.class).putExtra("formwhere", 1)
				.putExtra("file_url", "http://www.roomscenes.example/scenes/101/1/scene.jpg").putExtra("id", 101)
				.putExtra("roomtype", 1);
		// Going offline before the editor starts makes the template fetch fail, so the editor must
		// close.
		TestSupport.offline(true);
		try {
			Diy gone = Robolectric.buildActivity(Diy.class, in).setup().get();
			TestSupport.waitFor("template failure", () -> gone.isFinishing());
			assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.offline(false);
		}
		// Clearing toasts ensures the later check sees the second failure's toast, not the first
		// one with the same text.
		ShadowToast.reset();
		ActivityController<Diy> c = open(in);
		ZiSuCai zi = Robolectric.buildActivity(ZiSuCai.class, new Intent(RuntimeEnvironment.getApplication(),
				ZiSuCai.class).putExtra("roomtype", 1).putExtra("type", 11)).setup().get();
		RecyclerView rv = (RecyclerView) zi.findViewById(R.id.my_recycler_view);
		TestSupport.waitFor("materials", () -> rv.getChildCount() > 0);
		rv.getChildAt(0).performClick();
		// Going offline only after the material list has loaded makes just the material picture
		// fetch fail.
		TestSupport.offline(true);
		try {
			c.newIntent(shadowOf(zi).getNextStartedActivity());
			TestSupport.waitFor("failure", () -> !c.get().dialog.isShowing());
			assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.offline(false);
		}
	}

	/** Issue L 19: a view's picture is copied before its drawing cache is let go. */
	@Test
	public void viewBitmapOfADrawableView() {
		android.widget.ImageView v = new android.widget.ImageView(RuntimeEnvironment.getApplication());
		v.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xff336699));
		// The view needs a measured and laid-out size. Without it the drawing cache would have no
		// 40 × 30 picture to copy.
		v.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 40, 30);
		Bitmap b = Diy.getViewBitmap(v);
		assertEquals(40, b.getWidth());
		assertEquals(30, b.getHeight());
	}

	/** A project folder collect/<dir> made of server template t1 with one pattern quad in entry 4 (or none). */
	private static void project(String dir, String rectFile, int[] quad) throws Exception {
		String tpl = SuCai.getFile("cjTemplate", "http://www.roomscenes.example/scenes/101/1/cjTemplate");
		File to = new File(Environment.getExternalStorageDirectory(), "show5jia/collect/" + dir);
		to.mkdirs();
		// Every ptRect file is skipped, so the written rectFile is the only pattern quad file in
		// the project.
		for (File f : new File(tpl).listFiles())
			if (!f.getName().startsWith("ptRect"))
				Files.copy(f.toPath(), new File(to, f.getName()).toPath());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<opencv_storage>\n");
		// There are 26 entries, index0 to index25. All are zero except entry 4 when a quad is
		// given.
		for (int j = 0; j < 26; j++) {
			String v = "0 0 0 0 0 0 0 0";
			if (quad != null && j == 4)
				v = Arrays.toString(quad).replaceAll("[\\[\\],]", "");
			xml.append("<index").append(j).append('>').append(v).append("</index").append(j).append(">\n");
		}
		Files.write(new File(to, rectFile).toPath(), xml.append("</opencv_storage>\n").toString().getBytes());
	}

	/** The picture size RoomShow stores for reopened projects. */
	private static void size(int w, int h) {
		new com.ixdedex.data.MyShared("diywh", RuntimeEnvironment.getApplication()).put("roomshow_image_width", w);
		new com.ixdedex.data.MyShared("diywh", RuntimeEnvironment.getApplication()).put("roomshow_image_height", h);
	}

	private static ActivityController<Diy> open(Intent intent) throws Exception {
		assertEquals(Diy.class.getName(), intent.getComponent().getClassName());
		ActivityController<Diy> c = Robolectric.buildActivity(Diy.class, intent).setup();
		// find() and pixels() need both the shown bitmap and the light model's image. Returning
		// earlier would read an empty picture.
		TestSupport.waitFor("room picture", () -> Diy.diy_image.getDrawable() instanceof BitmapDrawable
				&& Diy.m_GetLight != null && !Diy.m_GetLight.m_img.empty());
		return c;
	}

	/** Chooses material k of server category cate in ZiSuCai, as the material screens do, and waits until Diy shows it. */
	private static void pick(ActivityController<Diy> c, int cate, int k) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ZiSuCai.class).putExtra("roomtype", 1)
				.putExtra("type", cate);
		ZiSuCai zi = Robolectric.buildActivity(ZiSuCai.class, in).setup().get();
		RecyclerView rv = (RecyclerView) zi.findViewById(R.id.my_recycler_view);
		// Waits for more than k rows, so that row k exists before it is clicked.
		TestSupport.waitFor("materials", () -> rv.getChildCount() > k);
		rv.getChildAt(k).performClick();
		int[] before = pixels();
		// The choice reaches the running editor through onNewIntent, not through a new activity.
		// The wait after it needs the picture to actually change.
		c.newIntent(shadowOf(zi).getNextStartedActivity());
		changed(before);
	}

	/** The middle point, in scan order, of the region of the given settings entry. */
	private static int[] find(int entry) {
		// Every fourth pixel is sampled to keep the scan short. Small regions may be missed, and
		// then the assertion below fails.
		org.opencv.core.Size s = Diy.m_GetLight.GetMImgSize();
		int[] index = new int[1], type = new int[1];
		List<int[]> hits = new java.util.ArrayList<int[]>();
		for (int y = 0; y < s.height; y += 4)
			for (int x = 0; x < s.width; x += 4) {
				Diy.m_GetLight.GetIndexType(new org.opencv.core.Point(x, y), index, type);
				// Only the low byte counts, and its tens digit is the entry. For example, index 43
				// belongs to entry 4.
				if ((index[0] & 0xff) / 10 == entry)
					hits.add(new int[] { x, y });
			}
		assertTrue(hits.size() > 0);
		// This is the middle hit in row-major order, which need not be the region's centre.
		return hits.get(hits.size() / 2);
	}

	private static int[] pixels() {
		Bitmap b = ((BitmapDrawable) Diy.diy_image.getDrawable()).getBitmap();
		int[] p = new int[b.getWidth() * b.getHeight()];
		// Pixels are packed ARGB, row by row, with a stride of one bitmap width.
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** Waits until the shown picture differs from before, and returns it. */
	private static int[] changed(int[] before) throws Exception {
		// Every caller must follow an action that redraws. Otherwise this waits on a picture that
		// never changes.
		TestSupport.waitFor("picture change", () -> Diy.diy_image.getDrawable() instanceof BitmapDrawable
				&& !Arrays.equals(before, pixels()));
		return pixels();
	}

	/** Opens the "more" popup and clicks one of its rows. */
	private static void more(Diy diy, int id) {
		diy.findViewById(R.id.diy_gengduo_ll).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A single pointer is used, with the down time equal to the event time, as for a fresh
		// press.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void tap(int[] p) {
		touch(Diy.diy_image, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(Diy.diy_image, MotionEvent.ACTION_UP, p[0], p[1]);
	}

	private static void fling(float dx) {
		long t = SystemClock.uptimeMillis();
		// The fling starts at the picture centre. For dx = -150 the points are x, x - 75 and x -
		// 150, 10 ms apart.
		float x = Diy.diy_image_width / 2f, y = Diy.diy_image_height / 2f;
		for (int i = 0; i <= 2; i++) {
			int a = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, a, x + dx * i / 2, y, 0);
			Diy.diy_image.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Two fingers go down d0 apart and lift d1 apart. */
	private static void pinch(int[] p, int d0, int d1) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].y = p[1];
		}
		// The pointer index 1 is shifted into the action, so the second finger is the one going
		// down and up.
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
		int[] d = { d0, d1 };
		for (int k = 0; k < 2; k++) {
			// Fingers sit symmetric around p on one row. For example, d = 20 gives p[0] - 10 and
			// p[0] + 10.
			coords[0].x = p[0] - d[k] / 2f;
			coords[1].x = p[0] + d[k] / 2f;
			MotionEvent e = MotionEvent.obtain(t, t + k, actions[k], 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			Diy.diy_image.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
