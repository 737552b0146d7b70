package com.ixdedex.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixdedex.collection.Collection;
import com.ixdedex.data.MyShared;
import com.ixdedex.usercenter.Clean_Cache;
import com.ixdedex.usercenter.LF_activity;
import com.ixdedex.usercenter.MyGoodSuCai;
import com.ixdedex.usercenter.Suggest;
import com.ixdedex.usercenter.TouchUs;
import com.ixdedex.zhuce.ZhuCe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 22: the profile tab's phone label and rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Fragment_myTest {

	/** The profile tab of HomeActivity. */
	static HomeActivity profile() {
		// Starts from the same launcher path as HomeActivityTest.home(), so the stored login flag
		// is already set.
		HomeActivity home = HomeActivityTest.home();
		home.findViewById(R.id.ll_gerenzhognxin).performClick();
		// Runs the work the tab click queued on the main looper, so the profile page and its phone
		// label are current before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Without a phone the label invites registration; the rows open their screens, the ones needing a phone open ZhuCe. */
	@Test
	public void rowsWithoutPhone() throws Exception {
		HomeActivity home = profile();
		assertEquals("点击注册", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
		// Columns: view id, expected screen, expected "fromwhere" extra. -1 means the extra is
		// absent, since getIntExtra falls back to -1. The goods row sends 0 and the materials row
		// sends 1.
		Object[][] table = { { R.id.my_shangpin, MyGoodSuCai.class, 0 }, { R.id.my_sucai, MyGoodSuCai.class, 1 },
				{ R.id.my_shoucang, ZhuCe.class, -1 }, { R.id.my_liangfang, LF_activity.class, -1 },
				{ R.id.my_suggest, ZhuCe.class, -1 }, { R.id.touch_us, TouchUs.class, -1 },
				{ R.id.clear_cache, Clean_Cache.class, -1 }, { R.id.tv_phone, ZhuCe.class, -1 } };
		for (Object[] row : table) {
			home.findViewById((Integer) row[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each row sees only its own
			// click. If a click started nothing, getComponent fails on null.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			assertEquals(row[2], next.getIntExtra("fromwhere", -1));
		}
	}

	/** A phone of "0" read back from the preferences counts as none: the label and phone rows still register. */
	@Test
	public void rowsWithStoredZero() throws Exception {
		// A string equal to "0" but a different object means the screen must compare the phone by
		// value, not by identity.
		new MyShared("islogin", RuntimeEnvironment.getApplication()).put("phone", new String("0")); // not the literal, as read from storage
		HomeActivity home = profile();
		assertEquals("点击注册", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
		for (int row : new int[] { R.id.my_shoucang, R.id.my_suggest }) {
			home.findViewById(row).performClick();
			assertEquals(ZhuCe.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** With a registered phone the label shows it, the phone rows open their own screens and the label no longer registers. */
	@Test
	public void rowsWithPhone() throws Exception {
		MyShared ms = new MyShared("islogin", RuntimeEnvironment.getApplication());
		ms.put("phone", "13800001111");
		ms.put("zhuce", 1);
		HomeActivity home = profile();
		assertEquals("13800001111", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
		home.findViewById(R.id.my_shoucang).performClick();
		assertEquals(Collection.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.my_suggest).performClick();
		assertEquals(Suggest.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tv_phone).performClick();
		// The earlier clicks' intents were already taken, so null proves this click started
		// nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
