/*
 * One test walks through the share preview. It opens the HD directory, taps category 12's lock and
 * takes the dialog's neutral button, which starts YuLanActivity. Then it builds that preview from
 * the captured intent, checks the page its WebView loaded, and confirms, which finishes with
 * RESULT_OK. That result is handed back to the directory. A second preview built from the same
 * intent checks that the back button cancels.
 */
package com.ixdedex.sucai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.ixdedex.TestSupport;
import com.ixdedex.ixdedex.R;
import com.ixdedex.model.SuCaiDirectory;
import com.ixdedex.room.SuCaiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 12: the share preview, opened from a locked category of the material directory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YuLanActivityTest {

	@Test
	public void previewConfirmReturnsOk() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SuCaiActivity.class);
		start.putExtra("where", 3).putExtra("roomtype", 1);
		SuCaiActivity s = Robolectric.buildActivity(SuCaiActivity.class, start).setup().get();
		GridView grid = (GridView) s.findViewById(R.id.grid);
		// Waiting for any child view is enough here. The loop below reaches children by adapter
		// index, which assumes the grid starts at position 0.
		TestSupport.waitFor("categories", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((SuCaiDirectory) grid.getAdapter().getItem(i)).getId() == 12)
				grid.getChildAt(i).findViewById(R.id.gridview_image2).performClick();
		AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button, not the positive one used for sharing, leads to the preview.
		lock.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent preview = shadowOf(s).getNextStartedActivity();
		assertEquals(YuLanActivity.class.getName(), preview.getComponent().getClassName());

		YuLanActivity y = Robolectric.buildActivity(YuLanActivity.class, preview).setup().get();
		assertEquals("http://www.home-app.example/pages/share.html",
				shadowOf((WebView) y.findViewById(R.id.wv)).getLastLoadedUrl());
		y.findViewById(R.id.back_queren).performClick();
		assertTrue(y.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(y).getResultCode());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The preview's own result code and intent are delivered to the directory, as the system
		// would on return.
		shadowOf(s).receiveResult(preview, shadowOf(y).getResultCode(), shadowOf(y).getResultIntent());

		// A fresh preview from the same intent tests the other exit.
		YuLanActivity back = Robolectric.buildActivity(YuLanActivity.class, preview).setup().get();
		back.findViewById(R.id.back_iv).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
