/*
 * Tests the help screens. helpList opens Help_new from the measurements screen LF_activity, checks
 * the titles the server returns and that a title opens its page. helpIndexErrorPage adds
 * Fragment_bangzhu to a bare FragmentActivity while Fragment_shouyeTest.proxy serves an error
 * page, and checks that no adapter is set. guide walks the Helpone pages forward with their next
 * buttons, steps back one page, and closes. page() settles the main looper before reading the
 * current fragment, so each assertion sees the fragment shown after the latest click.
 */
package com.ixdedex.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.ixdedex.Fragment_bangzhu;
import com.ixdedex.ixdedex.Fragment_shouyeTest;
import com.ixdedex.ixdedex.R;
import com.ixdedex.usercenter.LF_activity;
import com.ixdedex.usercenter.TaoBaoWebView;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 28, 29: the help list and the guide pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

	/** From the measurements screen: the server's help titles in this language; a tap opens the page. */
	@Test
	public void helpList() throws Exception {
		LF_activity lf = Robolectric.buildActivity(LF_activity.class).setup().get();
		lf.findViewById(R.id.bangzhu).performClick();
		// The intent started by the bangzhu button is what builds Help_new, so its extras reach
		// the help screen.
		Help_new help = Robolectric.buildActivity(Help_new.class, shadowOf(lf).getNextStartedActivity()).setup().get();
		ListView list = help.findViewById(R.id.bangzhu_listivew);
		// The titles arrive after setup, so the test waits until the list has rows.
		TestSupport.waitFor("titles", () -> list.getChildCount() > 0);
		String[] titles = { "如何选择场景", "如何更换墙纸和地板", "如何测量房间" };
		// The server's three titles come back in this order, and the list shows exactly those.
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.listview_item_tv)).getText().toString());
		// The click goes to the row's text view rather than through the list's item listener.
		list.getChildAt(1).findViewById(R.id.listview_item_tv).performClick();
		Intent page = shadowOf(help).getNextStartedActivity();
		assertEquals(TaoBaoWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.helpcenter.example/pages/help2.html", page.getStringExtra("url"));
		// The page is opened with its URL and with the tapped title as the "type" extra.
		assertEquals(titles[1], page.getStringExtra("type"));
		help.findViewById(R.id.title_back).performClick();
		assertTrue(help.isFinishing());
	}

	/** The help index fragment: an error page instead of the titles leaves the list empty. */
	@Test
	public void helpIndexErrorPage() throws Exception {
		// The latch is created at zero, so it is already released.
		HttpServer proxy = Fragment_shouyeTest.proxy("<html><body>502 Bad Gateway</body></html>", new CountDownLatch(0));
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			Fragment_bangzhu index = new Fragment_bangzhu();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commit();
			Fragment_shouyeTest.answered();
			// A null adapter means the error page set no adapter at all, not even an empty one.
			assertNull(((ListView) index.getView().findViewById(R.id.bangzhu_listivew)).getAdapter());
		} finally {
			// The finally block stops the server and clears the proxy system properties whether or
			// not the assertion passed.
			proxy.stop(0);
			TestSupport.offline(false);
		}
	}

	/** The guide: next leads from page three to seven, Back returns a page, close ends the guide. */
	@Test
	public void guide() throws Exception {
		Helpone guide = Robolectric.buildActivity(Helpone.class).setup().get();
		// The guide starts on Fragment_three.
		assertTrue(page(guide) instanceof Fragment_three);
		int[] next = { R.id.fragment3_next, R.id.fragment4_next, R.id.fragment5_next, R.id.fragment6_next };
		Class<?>[] pages = { Fragment_four.class, Fragment_five.class, Fragment_six.class, Fragment_seven.class };
		// next[i] is clicked on the current page, and pages[i] must be the fragment that follows
		// it, from four to seven.
		for (int i = 0; i < next.length; i++) {
			page(guide).getView().findViewById(next[i]).performClick();
			assertEquals(pages[i], page(guide).getClass());
		}
		guide.onBackPressed();
		// Back from page seven shows page six.
		assertTrue(page(guide) instanceof Fragment_six);
		page(guide).getView().findViewById(R.id.finsh_iv).performClick();
		// The close icon on page six finishes the whole activity.
		assertTrue(guide.isFinishing());
	}

	static Fragment page(Helpone guide) {
		// Idling runs pending fragment transactions, which a commit only posts.
		shadowOf(Looper.getMainLooper()).idle();
		return guide.getSupportFragmentManager().findFragmentById(R.id.helpone_container);
	}
}
