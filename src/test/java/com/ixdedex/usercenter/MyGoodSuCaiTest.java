/*
 * Exercises MyGoodSuCai against the "wodesucai" xUtils database. Each test starts from three
 * SuCaiModel rows saved by collect, opens the activity with a "fromwhere" extra and drives the
 * grid's cells by click or by a simulated long touch. Goods mode (0) is expected to list two of
 * the rows and materials mode (1) all three. A trade good gives a toast and starts nothing, and a
 * page good starts TaoBaoWebView with its url. Deletion is checked in the database and in the grid
 * after the dialog is answered, and the helpers idle the main looper so posted callbacks run
 * before the assertions.
 */
package com.ixdedex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.ixdedex.R;
import com.ixdedex.model.SuCaiModel;
import com.lidroid.xutils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 26: my goods / my materials from the local database; a good opens the trade stand-in or its page; long press deletes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGoodSuCaiTest {
	/**
	 * The android_url of the second saved row; goodsOpenTradeOrPage checks that it is passed on
	 * unchanged as the "url" extra.
	 */
	static final String PAGE = "http://www.home-app.example/pages/good.html";
	/**
	 * Opened under the same database name the activity reads, so rows saved here and deletions
	 * made by the screen both show up in this test's findAll calls.
	 */
	DbUtils db;

	/** Saves a trade good, a web-page good and a plain material as Diy's "collect" buttons do. */
	@Before
	public void collect() throws Exception {
		// The counts asserted later (3 before a delete, 2 after) assume the table holds only the
		// three rows saved below.
		db = DbUtils.create(RuntimeEnvironment.getApplication(), "wodesucai");
		// A row with a good id, isUrl "0" and goodfrom "1": the good whose click is expected to
		// toast and start no activity.
		save("http://www.demoapp.example/img/mat/stripe_blue.jpg", "5210001", "0", "", "1");
		// A row with isUrl "1" and PAGE as its url: the good whose click is expected to open the
		// web page screen.
		save("http://www.demoapp.example/img/mat/teal.png", "5210009", "1", PAGE, "0");
		// Empty good id: this row is expected only in materials mode, where clicking it starts
		// nothing.
		save("http://www.demoapp.example/img/mat/red.png", "", "0", "", "0");
	}

	/**
	 * Inserts one row with an empty title; a database failure throws out of collect and fails the
	 * test before it runs.
	 */
	void save(String file, String goodid, String isUrl, String url, String from) throws Exception {
		SuCaiModel s = new SuCaiModel();
		s.setFilename(file);
		s.setTitle("");
		s.setGoodid(goodid);
		s.setIsUrl(isUrl);
		s.setAndroid_url(url);
		s.setGoodfrom(from);
		db.save(s);
	}

	/** Opens the screen as Fragment_my's rows do ("fromwhere" 0 goods, 1 materials). */
	static MyGoodSuCai open(int fromwhere) throws Exception {
		// "fromwhere" picks the list: 0 gives the goods title and two cells, 1 the materials title
		// and three cells.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGoodSuCai.class).putExtra("fromwhere", fromwhere);
		MyGoodSuCai m = Robolectric.buildActivity(MyGoodSuCai.class, intent).setup().get();
		// The adapter can report its rows before the GridView has laid out child views; waiting
		// until both counts match keeps getChildAt in cell from returning null.
		TestSupport.waitFor("grid", () -> grid(m).getChildCount() == grid(m).getAdapter().getCount());
		return m;
	}

	static GridView grid(MyGoodSuCai m) {
		return (GridView) m.findViewById(R.id.mGridView);
	}

	static View cell(MyGoodSuCai m, int i) {
		// The click and touch go to the image view inside the cell, the view the tests expect to
		// carry the listeners.
		return grid(m).getChildAt(i).findViewById(R.id.m_imageview);
	}

	@Test
	public void goodsOpenTradeOrPage() throws Exception {
		MyGoodSuCai m = open(0);
		assertEquals("我的商品", ((TextView) m.findViewById(R.id.title_center)).getText().toString());
		assertEquals(2, grid(m).getAdapter().getCount());
		cell(m, 0).performClick();
		// Idling lets the posted toast be shown so getTextOfLatestToast sees it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m).getNextStartedActivity());
		cell(m, 1).performClick();
		// getNextStartedActivity consumes the intent, so the earlier null check and this read each
		// see only what their own click started.
		Intent page = shadowOf(m).getNextStartedActivity();
		assertEquals(TaoBaoWebView.class.getName(), page.getComponent().getClassName());
		assertEquals(PAGE, page.getStringExtra("url"));
		assertEquals("商品详情", page.getStringExtra("type"));

		MyGoodSuCai mine = open(1);
		assertEquals("我的素材", ((TextView) mine.findViewById(R.id.title_center)).getText().toString());
		assertEquals(3, grid(mine).getAdapter().getCount());
		// With three cells, index 2 is expected to be the plain material, whose click must start
		// nothing.
		cell(mine, 2).performClick();
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	/** A long press (held, then released) asks before deleting and does not also open the good. */
	@Test
	public void longPressDeletes() throws Exception {
		MyGoodSuCai m = open(0);
		// Holds the page good; the null check next proves the release was not also taken as a
		// click that opens the page.
		hold(cell(m, 1));
		assertNull(shadowOf(m).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除？", shadowOf(ask).getTitle().toString());
		// The negative button cancels, so all three rows must remain.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, db.findAll(SuCaiModel.class).size());

		hold(cell(m, 1));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The positive button removes the held row from the database at once, but the grid
		// refreshes separately, hence the wait for one cell and one child.
		assertEquals(2, db.findAll(SuCaiModel.class).size());
		TestSupport.waitFor("grid", () -> grid(m).getAdapter().getCount() == 1 && grid(m).getChildCount() == 1);
		// Only the trade good is left in goods mode, so cell 0 now gives the toast.
		cell(m, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
	}

	static void hold(View v) {
		// Down and up share the down time t, so they form one gesture; the 1000 ms idle advances
		// Robolectric's paused clock past the long-press timeout so the long-press callback fires
		// before the up event arrives.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog dialog, int button) {
		// getButton works only on a shown dialog; idling afterwards lets the button's listener and
		// any work it posts finish before the caller asserts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
