/*
 * Tests the saved-projects screen Collection against real project folders on external storage.
 * collectScene makes one folder by collecting a scene in RoomShow. savedProjects adds a mirrored
 * copy, then checks the thumbnails, that a tap reopens the project in Diy, and that a long press
 * deletes it. deleteAndEmpty checks the empty placeholder, cancelling, and that the screen closes
 * when the last project is deleted. The helpers drive the list's long-click listener and the
 * confirm dialog directly.
 */
package com.ixdedex.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.ixdedex.R;
import com.ixdedex.room.Diy;
import com.ixdedex.room.RoomShow;
import com.ixdedex.sucai.SuCai;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the saved projects list Collection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest {

	/** A scene collected in RoomShow and a mirrored copy: thumbnails, tap reopens in Diy, long press deletes. */
	@Test
	public void savedProjects() throws Exception {
		// The folder is collect/101/<scene>, as collectScene asserts.
		File saved = collectScene();
		// a mirrored project ("isf") is not offered by the server's scenes: copy the saved one as such
		File mirrored = new File(saved.getParentFile().getParentFile(), "102/10201isf");
		mirrored.mkdirs();
		for (File f : saved.listFiles())
			Files.copy(f.toPath(), new File(mirrored, f.getName()).toPath());

		// setup() reads the folders on disk at this moment, so the mirrored copy must exist before
		// the activity is built.
		Collection col = Robolectric.buildActivity(Collection.class).setup().get();
		ListView lv = (ListView) col.findViewById(R.id.shoucang_list);
		// There are two rows: the collected project and its mirrored copy.
		assertEquals(2, lv.getAdapter().getCount());
		Bitmap ori = BitmapFactory.decodeFile(saved + "/ori.jpg");
		ImageView first = (ImageView) lv.getChildAt(0).findViewById(R.id.listview_item_iv_id);
		// The image may be set after setup returns, so waitFor idles the main looper until the
		// first row holds a bitmap.
		TestSupport.waitFor("thumbnail", () -> first.getDrawable() instanceof BitmapDrawable);
		// The thumbnail must match the saved ori.jpg pixel for pixel, not just in size.
		assertArrayEquals(pixels(ori), pixels(first));
		// The second row is built straight from the adapter instead of being read as a laid-out
		// child. Its image must equal SuCai.convertBmp of the original, the form shown for the
		// mirrored project.
		ImageView second = (ImageView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.listview_item_iv_id);
		assertArrayEquals(pixels(SuCai.convertBmp(ori)), pixels(second));

		// tap: the project opens in Diy
		shadowOf(lv).performItemClick(0);
		Intent open = shadowOf(col).getNextStartedActivity();
		// Diy needs formwhere 2 and the folder path in file_url to reopen a saved project.
		assertEquals(2, open.getIntExtra("formwhere", 0));
		assertEquals(saved.getAbsolutePath(), open.getStringExtra("file_url"));
		Robolectric.buildActivity(Diy.class, open).setup();
		// room_Id and diy_image are static, so they can be read without holding the Diy instance.
		// 101 is the room folder's name.
		assertEquals(101, Diy.room_Id);
		assertTrue(Diy.diy_image.getDrawable() instanceof BitmapDrawable);

		// long press, confirm: the mirrored project is deleted
		longPress(lv, 1);
		confirm(DialogInterface.BUTTON_POSITIVE);
		// Only the copy is deleted; the list shrinks to one row and the original stays on disk.
		assertFalse(mirrored.exists());
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(saved.exists());
	}

	/** Cancel keeps the project; deleting the last one closes the screen; with none the placeholder shows. */
	@Test
	public void deleteAndEmpty() throws Exception {
		// With no saved projects, the text placeholder shows and the list is INVISIBLE rather than
		// GONE.
		Collection empty = Robolectric.buildActivity(Collection.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.collect_tv).getVisibility());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.shoucang_list).getVisibility());

		File saved = collectScene();
		Collection col = Robolectric.buildActivity(Collection.class).setup().get();
		ListView lv = (ListView) col.findViewById(R.id.shoucang_list);
		longPress(lv, 0);
		// The negative button leaves both the folder and the screen as they were.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(saved.exists());
		assertFalse(col.isFinishing());
		longPress(lv, 0);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertFalse(saved.exists());
		// Deleting the only project finishes the activity instead of showing the empty
		// placeholder.
		assertTrue(col.isFinishing());
	}

	/** Collects the first scene of room type 1 in RoomShow and returns its project folder. */
	private static File collectScene() throws Exception {
		// HomeActivity's class is initialised first, as GetLightTest also does before it uses
		// GetLight.
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
		// The room type is passed as the string "1", not as an int.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RoomShow.class).putExtra("type", "1");
		RoomShow rs = Robolectric.buildActivity(RoomShow.class, in).setup().get();
		// The yebiao indicator gets text only once the scenes have loaded, so it serves as the
		// ready signal.
		TestSupport.waitFor("scenes", () -> ((TextView) rs.findViewById(R.id.yebiao)).getText().length() > 0);
		rs.findViewById(R.id.shoucang_ll).performClick();
		String done = rs.getString(R.string.shoucangchenggong);
		// Collecting counts as done only when the latest toast equals the shoucangchenggong
		// string.
		TestSupport.waitFor("collected", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(SuCai.getCollect().get(0));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "show5jia/collect/101"), saved.getParentFile());
		return saved;
	}

	private static void longPress(ListView lv, int position) {
		// This calls the listener directly, with the position also used as the row id, so no touch
		// events are needed.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, position);
	}

	private static void confirm(int button) {
		// The long press must have opened an AlertDialog that is still showing.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		// Idling runs the work posted by the button click before the caller's assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int[] pixels(ImageView iv) {
		return pixels(((BitmapDrawable) iv.getDrawable()).getBitmap());
	}

	private static int[] pixels(Bitmap b) {
		// The pixels are copied row by row into one array of width * height ints.
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}
}
