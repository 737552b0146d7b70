package com.ixdedex.sucai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.ixdedex.R;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.room.Diy;
import com.lidroid.xutils.DbUtils;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Job 11: the material picker (a category's materials from the server, or my materials from the local database). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZiSuCaiTest {

	static ZiSuCai open(Intent intent) {
		// setClass sets the component, so callers pass a bare intent with extras only.
		return Robolectric.buildActivity(ZiSuCai.class, intent.setClass(RuntimeEnvironment.getApplication(), ZiSuCai.class))
				.setup().get();
	}

	static ViewGroup items(ZiSuCai z) {
		return (ViewGroup) z.findViewById(R.id.my_recycler_view);
	}

	/** Tapping an item opens Diy with its index into the "sucai" table, where Diy reads the material. */
	static SuCaiModel pick(ZiSuCai z, int i) {
		items(z).getChildAt(i).performClick();
		Intent diy = shadowOf(z).getNextStartedActivity();
		assertEquals(Diy.class.getName(), diy.getComponent().getClassName());
		// "index" is a position in the list read back from the "sucai" table. The -1 default would
		// throw if the extra were missing.
		return FinalDb.create(z, "sucai").findAll(SuCaiModel.class).get(diy.getIntExtra("index", -1));
	}

	/** Category 8 as SuCaiActivity opens it: its two materials from the server; the second goes to Diy. */
	@Test
	public void categoryMaterialToDiy() throws Exception {
		ZiSuCai z = open(new Intent().putExtra("type", 8).putExtra("roomtype", 1));
		// Both conditions are needed: the two items must be bound and the waiting dialog closed.
		TestSupport.waitFor("materials", () -> items(z).getChildCount() == 2 && !z.dialog.isShowing());
		SuCaiModel m = pick(z, 1);
		assertEquals("http://www.demoapp.example/img/mat/stripe_blue.jpg", m.getFilename());
		assertEquals("浅蓝条纹", m.getTitle());

		// A cell bound again, to a material without a title, shows no title.
		SuCaiModel plain = new SuCaiModel();
		plain.setFilename("http://www.demoapp.example/img/mat/red.png");
		plain.setTitle("");
		// The material is inserted at the front and only that insertion is notified. A new cell is
		// then bound at 0 and the old first item moves to 1.
		z.list.add(0, plain);
		z.mAdapter.notifyItemRangeInserted(0, 1);
		// An empty title must show as empty, not as a title left over from another cell.
		assertEquals("", title(z, 0));
		assertEquals("玫瑰条纹墙纸", title(z, 1));
	}

	private static String title(ZiSuCai z, int i) {
		return ((TextView) items(z).getChildAt(i).findViewById(R.id.tv1)).getText().toString();
	}

	/** Offline: the request fails and the waiting dialog goes away. */
	@Test
	public void categoryOfflineClosesTheDialog() throws Exception {
		TestSupport.offline(true);
		try {
			ZiSuCai z = open(new Intent().putExtra("type", 8).putExtra("roomtype", 1));
			TestSupport.waitFor("dialog closed", () -> !z.dialog.isShowing());
			// A failed request binds no items.
			assertEquals(0, items(z).getChildCount());
		} finally {
			TestSupport.offline(false);
		}
	}

	/** My materials: none saved, then two saved as Diy's "collect material" does; the list is usable (no waiting dialog). */
	@Test
	public void myMaterialsFromDatabase() throws Exception {
		Intent mine = new Intent().putExtra("formwhiere", 1);
		ZiSuCai empty = open(mine);
		// My materials come from the local database, so even an empty list shows no waiting
		// dialog.
		assertEquals(0, items(empty).getChildCount());
		assertFalse(empty.dialog.isShowing());

		Context c = RuntimeEnvironment.getApplication();
		DbUtils db = DbUtils.create(c, "wodesucai");
		// A local path and a URL are both valid file names for a material.
		for (String name : new String[] { "/sdcard/homeapp/sucai/a.png", "http://www.demoapp.example/img/mat/red.png" }) {
			SuCaiModel s = new SuCaiModel();
			s.setFilename(name);
			s.setTitle("");
			// Title and goodid are empty strings, as the collect action saves them.
			s.setGoodid("");
			db.save(s);
		}
		ZiSuCai z = open(mine);
		assertEquals(2, items(z).getChildCount());
		assertFalse(z.dialog.isShowing());
		// Picking position 1 returns the second saved material, so the index Diy gets matches the
		// list position.
		assertEquals("http://www.demoapp.example/img/mat/red.png", pick(z, 1).getFilename());
		List<SuCaiModel> rows = FinalDb.create(c, "sucai").findAll(SuCaiModel.class);
		assertEquals(2, rows.size());
		// The "sucai" table holds the whole list in display order, not just the picked item.
		assertEquals("/sdcard/homeapp/sucai/a.png", rows.get(0).getFilename());
	}
}
