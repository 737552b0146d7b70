/*
 * Drives the home tab of HomeActivity under Robolectric. The carousel test waits for slides
 * fetched from the server and checks that the dot row follows the selected slide. The shortcut
 * test clicks each entry and reads the class and extra of the Intent it started. The late-answer
 * test holds a local HTTP proxy shut until the activity is destroyed. Other tests share two
 * helpers: proxy routes the app's HTTP to a canned body until TestSupport.offline(false), and
 * answered waits until no FinalHttp thread is left, then drains the main looper.
 */
package com.ixdedex.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.ixdedex.room.BiZhiShow;
import com.ixdedex.room.GoodActivity;
import com.ixdedex.room.RoomShow;
import com.ixdedex.room.ZhangZSActivity;
import com.ixdedex.TestSupport;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.view.MyGallery;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: the home tab's slide carousel with dots and its shortcuts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Fragment_shouyeTest {

	/** The server's slides fill the carousel with one dot each; the dot follows the slide shown. */
	@Test
	public void carousel() throws Exception {
		HomeActivity home = HomeActivityTest.home();
		LinearLayout dots = home.findViewById(R.id.ll_focus_indicator_container);
		MyGallery gallery = home.findViewById(R.id.gallery);
		// Slides arrive asynchronously, so the dot count is polled rather than read right after
		// setup; the three slides served give three dots.
		TestSupport.waitFor("slides", () -> dots.getChildCount() > 0);
		assertEquals(3, dots.getChildCount());
		assertEquals("http://www.decorapp.example/img/slide/1.jpg", gallery.getAdapter().getItem(0));
		// Positions past 2 check wrap-around by remainder: 4 maps to dot 4 % 3 = 1, 8 to dot 2 and
		// 6 to dot 0.
		for (int slide : new int[] { 0, 4, 8, 6 }) {
			gallery.setSelection(slide);
			// Idling 100 ms of looper time runs the callbacks the selection posted, so the dots
			// are updated before they are read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The shown slide's dot is expected to carry ic_focus and the others ic_focus_select;
			// mResource is read by reflection because ImageView has no getter for its resource id.
			for (int i = 0; i < 3; i++)
				assertEquals(i == slide % 3 ? R.drawable.ic_focus : R.drawable.ic_focus_select,
						(int) ReflectionHelpers.getField(dots.getChildAt(i), "mResource"));
		}
	}

	/** Each shortcut opens its screen with its room type, zone, shop or article column. */
	@Test
	public void shortcuts() throws Exception {
		HomeActivity home = HomeActivityTest.home();
		Object[][] table = { { R.id.woshi_end, RoomShow.class, "type", "1" }, { R.id.ertongfang_end, RoomShow.class, "type", "2" },
				{ R.id.keting_end, RoomShow.class, "type", "3" }, { R.id.d3_end, BiZhiShow.class, "roottype", "4" },
				{ R.id.diban_end, BiZhiShow.class, "roottype", "5" }, { R.id.qiangmianqi_end, BiZhiShow.class, "roottype", "6" },
				{ R.id.bizhi_end, BiZhiShow.class, "roottype", "7" }, { R.id.chuangyijiaju_ll, GoodActivity.class, "roottype", "8" },
				{ R.id.ruanzhuangshipin_ll, GoodActivity.class, "roottype", "9" },
				{ R.id.shounayongpin_ll, GoodActivity.class, "roottype", "10" },
				{ R.id.chuangpinbuyi_ll, GoodActivity.class, "roottype", "11" },
				{ R.id.liucheng, TaoBaoWebView.class, "type", "装修流程" },
				{ R.id.gonglue, TaoBaoWebView.class, "type", "装修攻略" },
				{ R.id.baoke, ZhangZSActivity.class, "column", "b" } };
		// Each row holds the view id, the expected activity, the extra's key and its value. The
		// values are compared as strings, so the screen must put them as strings, for example "3"
		// under "type" for keting_end.
		for (Object[] row : table) {
			home.findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			assertEquals(row[3], next.getStringExtra((String) row[2]));
		}
		// One RoomShow is actually built from a captured Intent, to check that it accepts these
		// extras without finishing at once.
		home.findViewById(R.id.keting_end).performClick();
		RoomShow room = Robolectric.buildActivity(RoomShow.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertFalse(room.isFinishing());
	}

	/** Slides that arrive after the user has left the screen are dropped. */
	@Test
	public void slidesAfterLeaving() throws Exception {
		// The latch keeps the proxy's handler blocked, so the slide answer cannot arrive before
		// the activity is gone.
		CountDownLatch hold = new CountDownLatch(1);
		HttpServer proxy = proxy("{\"code\":\"1\",\"result\":[{\"img\":\"http://www.decorapp.example/img/slide/1.jpg\"}]}", hold);
		try {
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
			// The activity is paused, stopped and destroyed before the answer is released, so the
			// answer reaches a destroyed screen; the test passes if handling it throws nothing.
			home.pause().stop().destroy();
			hold.countDown();
			answered();
		} finally {
			// Counting down a second time does nothing if the latch is already open, and it frees
			// the blocked handler thread when the try block failed early.
			hold.countDown();
			proxy.stop(0);
			TestSupport.offline(false);
		}
	}

	/**
	 * Until TestSupport.offline(false), every HTTP request of the app goes to this proxy, which answers it with
	 * body once hold is open.
	 */
	public static HttpServer proxy(String body, CountDownLatch hold) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy
		// property.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			try {
				// An interrupt only ends the wait; the body is still sent.
				hold.await();
			} catch (InterruptedException e) {
			}
			// The length given to sendResponseHeaders is the UTF-8 byte count, not the character
			// count, so bodies with non-ASCII text are framed right.
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		proxy.start();
		// The standard http.proxyHost and http.proxyPort properties point proxied HTTP at this
		// server. The single "/" context matches every path, so every request gets the same body.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		return proxy;
	}

	/** Waits until the app's HTTP requests are done and their answers handled. */
	public static void answered() throws Exception {
		// The app's requests run on threads named FinalHttp. Once none is alive, idling the main
		// looper runs the callbacks they posted.
		TestSupport.waitFor("answers", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FinalHttp")));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
