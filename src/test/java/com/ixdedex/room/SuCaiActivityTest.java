/*
 * Robolectric tests of the material directory, SuCaiActivity: its category grid, the 3D and HD
 * tabs, the registration gate, the share lock, my materials, and camera and album pictures saved
 * as materials. The helpers do the work. open starts the activity with the extras the room screen
 * sends, then loaded waits for the categories. cell finds a category's grid child, and tap clicks
 * it and returns whatever activity it started. press clicks a dialog button and drains the main
 * looper. State is carried across steps by the "islogin" MyShared preferences ("zhuce", "share")
 * and by the static Platform.completesShares flag, which completedShare sets and always clears.
 */
package com.ixdedex.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.ixdedex.TestSupport;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;
import com.ixdedex.model.SuCaiDirectory;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.sucai.ZiSuCai;
import com.ixdedex.usercenter.MeasuringTest;
import com.ixdedex.zhuce.ZhuCe;
import com.lidroid.xutils.DbUtils;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Job 10: the material directory (categories, 3D / HD tabs, registration gate, share lock, my materials, camera / album). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuCaiActivityTest {

	/** Opens the directory as Diy's region tap does (extras "where", "roomtype") and waits for the categories. */
	static SuCaiActivity open(int roomtype) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuCaiActivity.class);
		intent.putExtra("where", 3);
		intent.putExtra("roomtype", roomtype);
		// setup() runs the create, start and resume callbacks, but the categories arrive later, so
		// the activity is not usable until loaded returns.
		SuCaiActivity a = Robolectric.buildActivity(SuCaiActivity.class, intent).setup().get();
		loaded(a);
		return a;
	}

	static void loaded(SuCaiActivity a) throws Exception {
		// Three conditions must all hold: an adapter is set, the loading dialog is closed, and
		// every adapter item has a child view. The last one matters because cell reads child
		// views, and an item whose view is not yet drawn would give null.
		TestSupport.waitFor("categories", () -> grid(a).getAdapter() != null && !((BaseActivity) a).dialog.isShowing()
				&& grid(a).getChildCount() == grid(a).getAdapter().getCount());
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.grid);
	}

	/** The grid cell showing the category with this ID. */
	static View cell(Activity a, int id) {
		GridView g = grid(a);
		// The child index is relative to the first visible position. With position 0 at the top,
		// item i is child i. If no item has the ID, null is returned and callers that chain on it
		// throw.
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (((SuCaiDirectory) g.getAdapter().getItem(i)).getId() == id)
				return g.getChildAt(i - g.getFirstVisiblePosition());
		return null;
	}

	static Intent tap(Activity a, int id) {
		cell(a, id).findViewById(R.id.gridview_image).performClick();
		// Returns null when the click started nothing, as with a gated category. It also consumes
		// the intent, so a later call sees only newer starts.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void categoriesOpenTheirMaterials() throws Exception {
		// Room type 4 shows the 3D tab with 2 categories. The HD tab switches the grid to 6
		// categories.
		SuCaiActivity a = open(4);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_3d).getVisibility());
		assertEquals(2, grid(a).getAdapter().getCount());
		a.findViewById(R.id.tv_gaoqing).performClick();
		loaded(a);
		assertEquals(6, grid(a).getAdapter().getCount());
		Intent zi = tap(a, 8);
		assertEquals(ZiSuCai.class.getName(), zi.getComponent().getClassName());
		assertEquals(8, zi.getIntExtra("type", 0));
		// Category 8 is tapped from the HD tab, so the intent carries roomtype 1, not the 4 the
		// directory was opened with.
		assertEquals(1, zi.getIntExtra("roomtype", 0));
		a.findViewById(R.id.tv_3d).performClick();
		loaded(a);
		assertEquals(2, grid(a).getAdapter().getCount());
		assertEquals(54, tap(a, 54).getIntExtra("type", 0));

		SuCaiActivity hd = open(1);
		// The "my materials" button opens ZiSuCai in local mode, marked by formwhiere 1.
		hd.findViewById(R.id.mysucai).performClick();
		Intent mine = shadowOf(hd).getNextStartedActivity();
		assertEquals(ZiSuCai.class.getName(), mine.getComponent().getClassName());
		assertEquals(1, mine.getIntExtra("formwhiere", 0));
	}

	/** "hot" needs registration in Chinese: the dialog leads to ZhuCe; once registered it opens. */
	@Test
	public void hotCategoryNeedsRegistration() throws Exception {
		SuCaiActivity a = open(1);
		// With no registration stored, the tap starts nothing: only the gate dialog appears.
		assertNull(tap(a, 11));
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲,这个目录需要注册才能使用哦!", shadowOf(gate).getTitle().toString());
		press(gate, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ZhuCe.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The flag is written while the activity stays open, and the next tap goes through. This
		// shows the gate reads the preference at tap time.
		new MyShared("islogin", a).put("zhuce", 1);
		assertEquals(11, tap(a, 11).getIntExtra("type", 0));
	}

	/** The share lock shows on "share" categories; a share as the stand-in makes it leaves it; a completed one reloads them unlocked. */
	@Test
	public void shareLiftsTheLock() throws Exception {
		SuCaiActivity a = open(1);
		// gridview_image2 is the lock overlay. Category 12 carries it and category 8 does not.
		View lock = cell(a, 12).findViewById(R.id.gridview_image2);
		assertEquals(View.VISIBLE, lock.getVisibility());
		assertEquals(View.GONE, cell(a, 8).findViewById(R.id.gridview_image2).getVisibility());
		// Confirming the share while Platform.completesShares is false ends with no completed
		// share: the "share" preference stays 0 and the lock stays up.
		lock.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new MyShared("islogin", a).getInt("share"));
		assertEquals(View.VISIBLE, lock.getVisibility());

		// After a completed share the list reloads: still 6 categories, and each of them, the
		// shared one included, shows no lock.
		completedShare(a, lock);
		assertEquals(6, grid(a).getAdapter().getCount());
		for (int id : new int[] { 11, 8, 12, 7, 26, 39 })
			assertEquals(View.GONE, cell(a, id).findViewById(R.id.gridview_image2).getVisibility());

		// A directory opened afterwards reads share=1 from the preferences, so its 3D category 21
		// starts unlocked.
		SuCaiActivity d3 = open(4);
		assertEquals(View.GONE, cell(d3, 21).findViewById(R.id.gridview_image2).getVisibility());
	}

	/** Issue L 32: a completed share on the paint screen (room type 6) reloads that screen's own categories. */
	@Test
	public void shareReloadsTheSameCategories() throws Exception {
		SuCaiActivity a = open(6);
		assertEquals(2, grid(a).getAdapter().getCount());
		assertEquals(View.VISIBLE, cell(a, 42).findViewById(R.id.gridview_image2).getVisibility());
		// Room type 6 has 2 categories, and after the share it still has 2. The reload keeps this
		// screen's list instead of switching to the 6 HD ones.
		completedShare(a, cell(a, 42).findViewById(R.id.gridview_image2));
		assertEquals(2, grid(a).getAdapter().getCount());
		assertEquals(View.GONE, cell(a, 42).findViewById(R.id.gridview_image2).getVisibility());
	}

	/** Issue L 16: a failed category request ends the loading dialog and says so. */
	@Test
	public void failedCategoriesEndTheDialog() throws Exception {
		// The finally block turns offline mode back off even when an assertion fails, so later
		// tests get responses.
		TestSupport.offline(true);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuCaiActivity.class).putExtra("where", 3)
					.putExtra("roomtype", 1);
			SuCaiActivity a = Robolectric.buildActivity(SuCaiActivity.class, intent).setup().get();
			// No categories arrive, so only the closing of the loading dialog is awaited.
			TestSupport.waitFor("failure", () -> !((BaseActivity) a).dialog.isShowing());
			assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.offline(false);
		}
	}

	/** A camera shot and an album picture become materials: a file under homeapp/sucai, a "wodesucai" row, my materials opened. */
	@Test
	public void pictureSavedAsMaterial() throws Exception {
		// The camera path needs mounted storage. The MediaScan provider answers the media scan
		// made of the camera's output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MeasuringTest.MediaScan.class, MediaStore.AUTHORITY);
		SuCaiActivity a = open(1);
		a.findViewById(R.id.myxiangji).performClick();
		a.dialog.findViewById(R.id.paizhao_dialog).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The activity chooses the shot's path and passes it in EXTRA_OUTPUT. The test writes a
		// PNG there, as a camera app would, before delivering the result.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue("the camera's folder is there", shot.getParentFile().isDirectory());
		FileOutputStream out = new FileOutputStream(shot);
		picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The camera result has no data intent, so the activity has to use the file it chose.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Context c = RuntimeEnvironment.getApplication();
		List<SuCaiModel> saved = DbUtils.create(c, "wodesucai").findAll(SuCaiModel.class);
		assertEquals(1, saved.size());
		File file = new File(saved.get(0).getFilename());
		// The saved row points at a new file in homeapp/sucai on external storage, not at the
		// camera's own file.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "homeapp/sucai").getPath(), file.getParent());
		assertTrue(file.length() > 0);
		// After saving, the activity opens my materials (formwhiere 1).
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("formwhiere", 0));

		a.findViewById(R.id.myxiangji).performClick();
		a.dialog.findViewById(R.id.xiangce_dialog).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture().compress(Bitmap.CompressFormat.PNG, 100, png);
		// The content resolver returns these PNG bytes when the activity opens the picked Uri.
		shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		// The album picture adds a second row, so the table now holds 2.
		assertEquals(2, DbUtils.create(c, "wodesucai").findAll(SuCaiModel.class).size());
		assertNotNull(shadowOf(a).getNextStartedActivity());
	}

	/** A tap on the lock, a yes to share, and a share that completes (the test's own); the categories reload. */
	static void completedShare(SuCaiActivity a, View lock) throws Exception {
		// The flag is static, so it is cleared in finally. A timed-out wait must not leave later
		// shares completing.
		Platform.completesShares = true;
		try {
			lock.performClick();
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			// A completed share sets the preference to 1. Only then does the reload begin, which
			// is why loaded follows.
			TestSupport.waitFor("share", () -> new MyShared("islogin", a).getInt("share") == 1);
		} finally {
			Platform.completesShares = false;
		}
		loaded(a);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Click handlers post work such as dialog dismissal and activity starts, and idle runs it
		// before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap picture() {
		// A 64 x 48 solid-colour bitmap; any non-empty picture will do.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 120, 40));
		return b;
	}
}
