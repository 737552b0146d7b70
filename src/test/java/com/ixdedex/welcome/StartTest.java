/*
 * Covers launching the app. start resolves the launcher from the manifest, follows the intent it
 * starts and screenshots the first screen once laid out. firstRunSurveyThenHome walks
 * WelcomeActivity into DiaoYanActivity, answers the survey and checks the MyShared values, the
 * record the server stored and a second launch that goes straight home with slides loaded.
 * confirmRule checks when confirm becomes clickable, and record reads the server's JSONL record
 * files.
 */
package com.ixdedex.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.HomeActivity;
import com.ixdedex.ixdedex.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: the launcher, the first-run survey and later runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Starts the manifest's launcher as the host does and saves the first screen (README's start). */
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher comes from the package manager rather than a named class, so the test
		// follows whatever the manifest declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Activity welcome = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity first = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// The decor view's width stays zero until laid out; waiting keeps the screenshot from
		// being empty.
		TestSupport.waitFor("first screen", () -> first.getWindow().getDecorView().getWidth() > 0);
		assertTrue(TestSupport.screenshot(first, "start").length() > 0);
	}

	/** First run: survey with the server's user id, confirm stores, posts and opens home; a later run goes home
	 * directly, filled from the server (saved as target/screens/home.png). */
	@Test
	public void firstRunSurveyThenHome() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(DiaoYanActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		DiaoYanActivity survey = Robolectric.buildActivity(DiaoYanActivity.class, next).setup().get();
		MyShared diaoyan = new MyShared("diaoyan", survey);
		// The user id arrives from the server asynchronously and is saved under "username"; a
		// positive value means it has come.
		TestSupport.waitFor("user id", () -> diaoyan.getInt("username") > 0);
		int user = diaoyan.getInt("username");
		// Ids read question then answer, so these pick answer 2 of question 1, answer 1 of
		// question 2 and answer 2 of question 3, stored below as astr, bstr and cstr.
		click(survey, R.id.wenti12);
		click(survey, R.id.wenti21);
		click(survey, R.id.wenti32);
		TextView ok = survey.findViewById(R.id.tv_queren);
		assertTrue(ok.isClickable());
		ok.performClick();
		assertEquals("一年内", diaoyan.getStr("astr"));
		assertEquals("新房", diaoyan.getStr("bstr"));
		assertEquals("10-20万", diaoyan.getStr("cstr"));
		// Confirm also sets login to 1, which is why the second welcome screen later goes straight
		// home.
		assertEquals(1, new MyShared("islogin", survey).getInt("login"));
		assertEquals(HomeActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
		assertTrue(survey.isFinishing());
		JSONObject[] rec = new JSONObject[1];
		// The one-element array lets the lambda hand back the record it parsed; the post is
		// asynchronous, so the wait polls until a line for this user exists.
		TestSupport.waitFor("survey record", () -> (rec[0] = record("surveys", user)) != null);
		assertEquals("一年内", rec[0].getString("q1"));
		assertEquals("新房", rec[0].getString("q2"));
		assertEquals("10-20万", rec[0].getString("q3"));

		// Runs in the same application state, so the welcome screen now sees the login stored
		// above.
		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent home = shadowOf(again).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		HomeActivity later = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		android.view.ViewGroup slides = later.findViewById(R.id.gallery);
		// Waits for a slide and its drawable, meaning an image has been loaded, before the
		// screenshot.
		TestSupport.waitFor("slides", () -> slides.getChildCount() > 0
				&& ((android.widget.ImageView) slides.getChildAt(0)).getDrawable() != null);
		assertTrue(TestSupport.screenshot(later, "home").length() > 0);
	}

	/** Confirm is enabled by answer 3 of question 1 alone, else only when all three are answered. */
	@Test
	public void confirmRule() throws Exception {
		DiaoYanActivity survey = Robolectric.buildActivity(DiaoYanActivity.class).setup().get();
		TextView ok = survey.findViewById(R.id.tv_queren);
		// With nothing answered, confirm cannot be clicked.
		assertFalse(ok.isClickable());
		click(survey, R.id.wenti13);
		// Answer 3 of question 1 alone enables confirm; switching question 1 to answer 1 disables
		// it again while questions 2 and 3 are unanswered.
		assertTrue(ok.isClickable());
		click(survey, R.id.wenti11);
		assertFalse(ok.isClickable());
		click(survey, R.id.wenti22);
		assertFalse(ok.isClickable());
		click(survey, R.id.wenti33);
		// All three questions answered enables it, and changing question 3's answer keeps it
		// enabled.
		assertTrue(ok.isClickable());
		click(survey, R.id.wenti31);
		assertTrue(ok.isClickable());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The last line of target/server/records/NAME.jsonl whose username is USER, or null. */
	static JSONObject record(String name, Object user) throws Exception {
		// A relative path, resolved against the test run's working directory.
		File f = new File("target/server/records/" + name + ".jsonl");
		JSONObject found = null;
		if (f.exists())
			for (String line : Files.readAllLines(f.toPath()))
				if (!line.isBlank() && new JSONObject(line).optString("username").equals(String.valueOf(user)))
					found = new JSONObject(line);
		return found;
	}
}
