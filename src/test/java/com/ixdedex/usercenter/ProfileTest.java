/*
 * Drives the profile tab's feedback, contact and clear-cache screens through the app's own
 * navigation. open marks a user as logged in through MyShared, follows WelcomeActivity into
 * HomeActivity, taps the profile tab and a row, and builds the activity that row started. Feedback
 * tests read the remaining-characters counter, send with the title button, and check the toast and
 * whether the screen finishes; the success case also finds the stored line in
 * target/server/records/messages.jsonl. The error-page case routes requests through a proxy from
 * Fragment_shouyeTest. Contact checks the clipboard and a view intent, and clear cache seeds files
 * before the screen opens.
 */
package com.ixdedex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.Fragment_shouyeTest;
import com.ixdedex.ixdedex.HomeActivity;
import com.ixdedex.ixdedex.R;
import com.ixdedex.welcome.WelcomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24, 25, 27: feedback, contact and clear cache, reached from the profile tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/** Opens the screen of a profile row, for a registered user with this phone. */
	static <T extends Activity> T open(int row, Class<T> screen, String phone) {
		// Written before WelcomeActivity is built, so it starts the home screen rather than the
		// first-run survey seen in StartTest.
		MyShared ms = new MyShared("islogin", RuntimeEnvironment.getApplication());
		ms.put("login", 1);
		ms.put("phone", phone);
		// The intent the welcome screen started is reused, so HomeActivity gets the same extras as
		// in the running app.
		Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// The profile tab must be shown first; the row ids are then clicked on it.
		home.findViewById(R.id.ll_gerenzhognxin).performClick();
		home.findViewById(row).performClick();
		next = shadowOf(home).getNextStartedActivity();
		// Checking the started class before building it makes a wrong row fail here with a clear
		// message.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Feedback: the counter counts down from 300; send posts the text with the phone, thanks and closes. */
	@Test
	public void feedback() throws Exception {
		// The last eight digits of the clock, zero-padded, after "137": millis ending in 12345678
		// give 13712345678. This picks this run's line out of a shared log that may hold lines
		// from earlier runs.
		String phone = "137" + String.format("%08d", System.currentTimeMillis() % 100000000);
		Suggest suggest = open(R.id.my_suggest, Suggest.class, phone);
		EditText et = suggest.findViewById(R.id.meditText);
		TextView left = suggest.findViewById(R.id.mTextView);
		et.setText("墙纸很好看");
		// The counter is 300 minus the text length: five characters give 300 - 5 = 295.
		assertEquals("295", left.getText().toString());
		suggest.findViewById(R.id.title_right).performClick();
		// The send completes asynchronously; the screen finishing is the sign the answer came
		// back.
		TestSupport.waitFor("answer", suggest::isFinishing);
		assertEquals("提交成功!!!", ShadowToast.getTextOfLatestToast());
		JSONObject message = null;
		// The last matching line wins, so a repeated phone yields the newest record; if none
		// matches, message stays null and the getString below throws.
		for (String line : Files.readAllLines(new File("target/server/records/messages.jsonl").toPath()))
			if (line.contains("\"" + phone + "\""))
				message = new JSONObject(line);
		assertEquals("墙纸很好看", message.getString("content"));
	}

	/** The counter goes negative past 300; an empty message is refused by the server and the screen stays. */
	@Test
	public void feedbackRefused() throws Exception {
		Suggest suggest = open(R.id.my_suggest, Suggest.class, "13700000000");
		EditText et = suggest.findViewById(R.id.meditText);
		// 301 characters give 300 - 301 = -1, so the counter is expected to go below zero.
		et.setText("a".repeat(301));
		assertEquals("-1", ((TextView) suggest.findViewById(R.id.mTextView)).getText().toString());
		// Clearing the text brings the counter back to 300, and that empty text is what gets sent.
		et.setText("");
		assertEquals("300", ((TextView) suggest.findViewById(R.id.mTextView)).getText().toString());
		suggest.findViewById(R.id.title_right).performClick();
		// The screen does not finish on failure, so any toast is the sign the answer arrived.
		TestSupport.waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
	}

	/** An error page instead of the server's answer is a failed send: the screen stays with its text. */
	@Test
	public void feedbackErrorPage() throws Exception {
		Suggest suggest = open(R.id.my_suggest, Suggest.class, "13700000000");
		((EditText) suggest.findViewById(R.id.meditText)).setText("墙纸很好看");
		// The proxy serves this HTML as the reply, so the screen has to treat a body that is not
		// its expected answer as a failed send.
		HttpServer proxy = Fragment_shouyeTest.proxy("<html><body>502 Bad Gateway</body></html>", new CountDownLatch(0));
		try {
			suggest.findViewById(R.id.title_right).performClick();
			TestSupport.waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
			assertFalse(suggest.isFinishing());
		} finally {
			// Runs even when an assertion fails, so later tests do not inherit the proxy or this
			// routing.
			proxy.stop(0);
			TestSupport.offline(false);
		}
	}

	/** Contact: group, account and mail go to the clipboard with a toast; the website opens in the browser. */
	@Test
	public void contact() throws Exception {
		TouchUs touch = open(R.id.touch_us, TouchUs.class, "13700000000");
		ClipboardManager clip = (ClipboardManager) touch.getSystemService(Context.CLIPBOARD_SERVICE);
		// Each row pairs the clipboard text with the toast expected for the button at the same
		// index in buttons.
		String[][] table = { { "100000000", "群号已经成功复制到剪贴板!!!" }, { "sampleshop", "公众号已经成功复制到剪贴板!!!" },
				{ "contact@sampleshop.example", "邮箱已经成功复制到剪贴板!!!" } };
		int[] buttons = { R.id.qun_fuzhi, R.id.gongzhonghao_fuzhi, R.id.youxiang_fuzhi };
		for (int i = 0; i < 3; i++) {
			touch.findViewById(buttons[i]).performClick();
			// The primary clip holds only the latest copy, so each pass checks the button just
			// pressed.
			assertEquals(table[i][0], clip.getPrimaryClip().getItemAt(0).getText().toString());
			assertEquals(table[i][1], ShadowToast.getTextOfLatestToast());
		}
		touch.findViewById(R.id.wangzhi_open).performClick();
		Intent web = shadowOf(touch).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.sampleshop.example", web.getDataString());
	}

	/** Clear cache: downloaded images go, the user's own pictures and saved projects stay; a toast and the screen closes. */
	@Test
	public void clearCache() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// Images under several download folders, including a showroom folder whose whole directory
		// must also disappear.
		String[] gone = { "show5jia/sucai/a.jpg", "show5jia/showroom/12/ori.jpg", "homeapp/sucai/b.jpg", "demoapp/sucai/c.jpg",
				"sampleshop/sucai/d.jpg" };
		// The user's own pictures and a collected project, which clearing must leave in place.
		String[] kept = { "homeapp/sucai/20240101_120000.png", "homeapp/sucai/20240101_200000.jpg", "show5jia/collect/1/2/ori.jpg" };
		for (String[] names : new String[][] { gone, kept })
			for (String name : names) {
				new File(sd, name).getParentFile().mkdirs();
				// One byte is enough, since only existence is checked.
				Files.write(new File(sd, name).toPath(), new byte[] { 1 });
			}
		// A file in the app's own cache directory that must also be removed.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/e");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		// Files are created before opening because clearing runs as the screen is set up; by the
		// time open returns they are gone and the screen is finishing.
		Clean_Cache clean = open(R.id.clear_cache, Clean_Cache.class, "13700000000");
		for (String name : gone)
			assertFalse(name, new File(sd, name).exists());
		assertFalse(new File(sd, "show5jia/showroom/12").exists());
		assertFalse(cached.exists());
		for (String name : kept)
			assertTrue(name, new File(sd, name).exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertTrue(clean.isFinishing());
	}
}
