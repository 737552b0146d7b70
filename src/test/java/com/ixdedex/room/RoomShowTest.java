/*
 * Robolectric tests of the RoomShow scene browser that drive its pagers, its collect button and
 * its filter popup against the stub server. Each test opens RoomShow with the extras a caller
 * would put, then uses TestSupport.waitFor to poll until the asynchronous answer has reached the
 * screen. The checks cover the page counter, the intents sent to Diy, the toasts shown, and the
 * project folders written under show5jia/collect/101 on external storage. Every offline switch is
 * undone in a finally block, so a failing assertion can't leave later tests without a network.
 */
package com.ixdedex.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.VerPager.VerticalViewPager;
import com.ixdedex.collection.Collection;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.R;
import com.ixdedex.sucai.SuCai;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 (scene browser), 6 (collect a scene) and 7 (filter scenes) of RoomShow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomShowTest {
	/**
	 * Scene URLs in the expected intent extras are this prefix plus the scene id, the image number
	 * and scene.jpg.
	 */
	static final String SCENES = "http://www.roomscenes.example/scenes/";

	@Before
	public void loadNative() throws Exception {
		// Loading the class runs HomeActivity's static initialiser before each test, so no test
		// depends on another having done it first.
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
	}

	/** Opens the bedroom scenes as MainActivity does and waits for the server's three scenes. */
	private RoomShow open() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RoomShow.class).putExtra("type", "1");
		RoomShow show = Robolectric.buildActivity(RoomShow.class, in).setup().get();
		// The null check comes first because the adapter is only set once the server's scene list
		// has arrived.
		TestSupport.waitFor("scenes", () -> show.vp.getAdapter() != null && show.vp.getAdapter().getCount() == 3);
		return show;
	}

	/** The vertical pager of the horizontal page on screen. */
	private VerticalViewPager current(RoomShow show) throws Exception {
		// Child positions are stale until layout has run, and then no page would match the scroll
		// offset.
		TestSupport.waitFor("layout", () -> !show.vp.isLayoutRequested());
		// ViewPager places its pages side by side at multiples of its width, so the page on screen
		// is the child whose left edge equals scrollX. For example, with a width of 480, item 2
		// has left 960 and scrollX is 960.
		for (int i = 0; i < show.vp.getChildCount(); i++)
			if (show.vp.getChildAt(i).getLeft() == show.vp.getScrollX())
				return (VerticalViewPager) show.vp.getChildAt(i);
		throw new AssertionError("no page on screen");
	}

	private String counter(RoomShow show) {
		return ((TextView) show.findViewById(R.id.yebiao)).getText().toString();
	}

	private File collect(RoomShow show, String leaf) throws Exception {
		// Taking the count first lets a repeated collect be detected even though its toast text is
		// the same as before.
		int toasts = ShadowToast.shownToastCount();
		show.findViewById(R.id.shoucang_ll).performClick();
		TestSupport.waitFor("collect toast", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(show.getString(R.string.shoucangchenggong), ShadowToast.getTextOfLatestToast());
		// Only the folder path is built here; the caller checks the files inside it.
		return new File(Environment.getExternalStorageDirectory(), "show5jia/collect/101/" + leaf);
	}

	@Test
	public void browseScenesAndOpenDiy() throws Exception {
		RoomShow show = open();
		assertEquals("1/3", counter(show));
		show.vp.setCurrentItem(1, false);
		// The counter shows the image index over the image count of the current scene, so the
		// second scene has a single image.
		assertEquals("1/1", counter(show));
		show.vp.setCurrentItem(2, false);
		assertEquals("1/2", counter(show));
		VerticalViewPager vv = current(show);
		vv.setCurrentItem(2, false);
		assertEquals("2/2", counter(show));
		// After the last real image the vertical pager holds a copy of the first one, and landing
		// on it moves back to image 1.
		vv.setCurrentItem(3, false); // the copy of the first image leads back to it
		assertEquals("1/2", counter(show));

		// DIY opens the scene and image on screen, a tap on the image does the same
		show.findViewById(R.id.diy_ll).performClick();
		Intent diy = shadowOf(show).getNextStartedActivity();
		assertEquals(SCENES + "103/1/scene.jpg", diy.getStringExtra("file_url"));
		assertEquals(103, diy.getIntExtra("id", 0));
		vv.getChildAt(1).performClick();
		Intent tap = shadowOf(show).getNextStartedActivity();
		assertEquals(Diy.class.getName(), tap.getComponent().getClassName());
		assertEquals(SCENES + "103/1/scene.jpg", tap.getStringExtra("file_url"));
		assertEquals(1, tap.getIntExtra("roomtype", 0));
		assertEquals(1, tap.getIntExtra("formwhere", 0));
		// The default is true, so this proves the extra was actually put as false.
		assertFalse(tap.getBooleanExtra("isf", true));

		Diy d = Robolectric.buildActivity(Diy.class, tap).setup().get();
		TestSupport.waitFor("Diy picture", () -> Diy.diy_image.getDrawable() instanceof BitmapDrawable);
		// The editor works from the local folder that SuCai.getFile gives for the scene's template
		// URL.
		assertEquals(SuCai.getFile("cjTemplate", SCENES + "103/1/cjTemplate"), d.diy_image_path);
		assertTrue(new File(d.diy_image_path, "maskX.png").isFile());

		// help overlay: shown over the screen, a tap closes it
		show.findViewById(R.id.bangzhu_ll).performClick();
		assertTrue(show.popupWindow.isShowing());
		show.popupWindow.getContentView().performClick();
		assertFalse(show.popupWindow.isShowing());
	}

	/** The project was saved from the scene image's own template (graypara differs per template). */
	private void assertSaved(String template, File project) throws Exception {
		// The stub server's template folder is compared value by value with the saved project.
		assertEquals(grays(new File("stubs/server/data/templates/" + template)), grays(project));
	}

	private List<String> grays(File dir) throws Exception {
		List<String> r = new ArrayList<String>();
		// Each match is the text between an <indexN> tag and the next '<', trimmed, and the list
		// keeps the file's order.
		Matcher m = Pattern.compile("<index\\d+>([^<]*)<").matcher(new String(Files.readAllBytes(new File(dir, "graypara.xml").toPath())));
		while (m.find())
			r.add(m.group(1).trim());
		return r;
	}

	@Test
	public void collectSavesTheImageOnScreen() throws Exception {
		RoomShow show = open();
		File first = collect(show, "10101");
		assertTrue(new File(first, "ori.jpg").isFile());
		assertSaved("t1", first);
		// The second collect must show the same success toast while the folder stays as it is.
		collect(show, "10101"); // already saved: confirmed again, nothing new

		VerticalViewPager vv = current(show);
		vv.setCurrentItem(2, false);
		assertEquals("2/3", counter(show));
		assertSaved("t2", collect(show, "10111"));
		vv.setCurrentItem(3, false);
		assertEquals("3/3", counter(show));
		assertSaved("t3", collect(show, "10121"));
		// Three different saves give 3, which shows the repeated collect did not raise the
		// counter.
		assertEquals(3, new MyShared("diy_collect", show).getInt("collect_id"));

		Collection c = Robolectric.buildActivity(Collection.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.shoucang_list);
		assertEquals(3, list.getAdapter().getCount());
		// Item 0 is the first project collected, and it is reopened by its folder path.
		list.performItemClick(null, 0, 0);
		assertEquals(first.getAbsolutePath(), shadowOf(c).getNextStartedActivity().getStringExtra("file_url"));
	}

	private View openFilter(RoomShow show) {
		show.findViewById(R.id.shaixuan_ll).performClick();
		assertTrue(show.mPopupWindow.isShowing());
		return show.mPopupWindow.getContentView();
	}

	private void keys(View pop, int... ids) {
		for (int id : ids)
			pop.findViewById(id).performClick();
	}

	@Test
	public void filterReplacesScenesWithMatches() throws Exception {
		RoomShow show = open();
		View pop = openFilter(show);
		// Keys 3, point and 0 are typed into et1, giving "3.0". Focusing pop_xlkuan moves input to
		// et2, where 3, point, 3, 9 and back give "3.3", since back deletes the 9.
		keys(pop, R.id.popwindow3, R.id.popwindow_dian, R.id.popwindow0);
		pop.findViewById(R.id.pop_xlkuan).requestFocus();
		keys(pop, R.id.popwindow3, R.id.popwindow_dian, R.id.popwindow3, R.id.popwindow9, R.id.popwindow_back);
		assertEquals("3.0", show.et1.getText().toString());
		assertEquals("3.3", show.et2.getText().toString());
		((SeekBar) pop.findViewById(R.id.pop_seekbar)).setProgress(45);
		assertEquals("(95%)", ((TextView) pop.findViewById(R.id.xiangsidu)).getText().toString());
		pop.findViewById(R.id.pop_queren).performClick();
		assertFalse(show.mPopupWindow.isShowing());
		// Only scene 102 matches, so the pager is rebuilt with a single page.
		TestSupport.waitFor("filtered scenes", () -> show.vp.getAdapter().getCount() == 1);
		assertEquals(102, show.all_rrom.get(0).getId());
		assertEquals("1/1", counter(show));
		assertEquals(View.VISIBLE, show.vp.getVisibility());
	}

	/** Issue L 20: a scene the filter shows mirrored (type 1) is collected mirrored. */
	@Test
	public void collectKeepsAMirroredScene() throws Exception {
		// the window of template t3, which t2 (scene 102) has mirrored
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RoomShow.class).putExtra("fromwhere", "huxing")
				.putExtra("roomtype", 1).putExtra("similar", 0.99f).putExtra("firstX", 128 / 240f)
				.putExtra("firstY", 95 / 360f).putExtra("lastX", 172 / 240f).putExtra("lastY", 165 / 360f);
		RoomShow show = Robolectric.buildActivity(RoomShow.class, in).setup().get();
		// Only the adapter's presence is awaited, because the assertions below read the result
		// list directly.
		TestSupport.waitFor("filtered scenes", () -> show.vp.getAdapter() != null);
		assertEquals(102, show.all_rrom.get(0).getId());
		assertEquals(1, show.all_rrom.get(0).getType());
		collect(show, "10201isf");
		// The private flip flag of RoomShow's shared light object is read by reflection.
		assertTrue((Boolean) org.robolectric.util.ReflectionHelpers.getField(RoomShow.m_GetLight, "_isFlipImg"));
	}

	/**
	 * Issue L 35, 42: a failed scene or filter request ends the loading dialog and says so. A collect whose
	 * template can't be fetched says so and leaves nothing behind, so a later collect saves the scene.
	 */
	@Test
	public void failedRequestsAreShown() throws Exception {
		RoomShow show = open();
		// The toast count is taken before going offline so that the failure toast is the one
		// awaited.
		int toasts = ShadowToast.shownToastCount();
		TestSupport.offline(true);
		try {
			show.findViewById(R.id.shoucang_ll).performClick();
			TestSupport.waitFor("collect failure", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals("收藏失败，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.offline(false);
		}
		// Collecting succeeds once back online, which shows the failed attempt left no partial
		// folder that would block the save.
		assertTrue(new File(collect(show, "10101"), "ori.jpg").isFile());
		View pop = openFilter(show);
		TestSupport.offline(true);
		try {
			pop.findViewById(R.id.pop_queren).performClick();
			// A hidden dialog marks that the failure path has finished.
			TestSupport.waitFor("filter failure", () -> !show.dialog.isShowing());
			assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
			// The reset makes the next assertion read only the toast of the new RoomShow.
			ShadowToast.reset();
			Intent in = new Intent(RuntimeEnvironment.getApplication(), RoomShow.class).putExtra("type", "1");
			RoomShow off = Robolectric.buildActivity(RoomShow.class, in).setup().get();
			TestSupport.waitFor("scene failure", () -> !off.dialog.isShowing());
			assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.offline(false);
		}
	}

	@Test
	public void filterShowsNoResult() throws Exception {
		RoomShow show = open();
		View pop = openFilter(show);
		// The single key 9 makes a range that no scene matches.
		keys(pop, R.id.popwindow9);
		((SeekBar) pop.findViewById(R.id.pop_seekbar)).setProgress(50);
		pop.findViewById(R.id.pop_queren).performClick();
		View none = show.findViewById(R.id.shaixuanjieguo);
		// The no-result image replaces the pager, and the counter is cleared with it.
		TestSupport.waitFor("no result image", () -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, show.vp.getVisibility());
		assertEquals("", counter(show));
		assertTrue(show.all_rrom.isEmpty());
	}
}
