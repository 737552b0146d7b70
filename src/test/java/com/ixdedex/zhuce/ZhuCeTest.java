/*
 * Robolectric tests of the registration screen ZhuCe. The first test follows the app's own path:
 * it waits for the survey screen to obtain a user id, opens HomeActivity from the intent the
 * survey starts, and opens ZhuCe from the profile's phone label. It then submits a padded phone
 * number and checks four things: the "islogin" prefs, result code 5, the matching line in
 * target/server/records/users.jsonl, and the label after the result is handed back. The second
 * test submits an empty and a blank number on a fresh ZhuCe and checks that only a toast appears.
 */
package com.ixdedex.zhuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.HomeActivity;
import com.ixdedex.ixdedex.R;
import com.ixdedex.welcome.DiaoYanActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 23: registration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhuCeTest {

	/** After the survey, from the profile label: the phone goes to the server with the survey's user id, is stored, and the profile shows it. */
	@Test
	public void registerShowsPhone() throws Exception {
		DiaoYanActivity survey = Robolectric.buildActivity(DiaoYanActivity.class).setup().get();
		MyShared diaoyan = new MyShared("diaoyan", survey);
		// The positive "username" in the survey prefs is the id that the server record must carry
		// at the end of the test.
		TestSupport.waitFor("user id", () -> diaoyan.getInt("username") > 0);
		survey.findViewById(R.id.wenti13).performClick();
		survey.findViewById(R.id.tv_queren).performClick();
		// Building home from the intent the survey actually started keeps whatever extras the
		// survey passed along.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(survey).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.ll_gerenzhognxin).performClick();
		home.findViewById(R.id.tv_phone).performClick();
		// The label tap starts ZhuCe for a result, and request keeps its intent so that the answer
		// can be routed back to home later.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		ZhuCe zhuce = Robolectric.buildActivity(ZhuCe.class, request.intent).setup().get();
		// Eight clock digits make each run's number new, so an older line in users.jsonl is not
		// matched. For example, millis 1712345678901 gives 45678901, so the number is 13945678901,
		// and %08d pads 123 to 00000123.
		String phone = "139" + String.format("%08d", System.currentTimeMillis() % 100000000);
		((EditText) zhuce.findViewById(R.id.zhuce_phone)).setText(" " + phone + " ");
		((EditText) zhuce.findViewById(R.id.zhuce_password)).setText("pw");
		// The spaces around the typed number must be trimmed by ZhuCe, because the stored phone is
		// later compared with the unpadded value.
		zhuce.findViewById(R.id.zhuce_ok).performClick();
		// The request does not answer synchronously, so the test polls until ZhuCe finishes, which
		// marks the answer handled.
		TestSupport.waitFor("answer", zhuce::isFinishing);
		MyShared ms = new MyShared("islogin", zhuce);
		assertEquals(phone, ms.getStr("phone"));
		assertEquals(1, ms.getInt("zhuce"));
		assertEquals(5, shadowOf(zhuce).getResultCode());
		JSONObject user = null;
		// The last line containing the quoted phone wins. If no line contains it, user stays null
		// and the comparison below fails with a NullPointerException.
		for (String line : Files.readAllLines(new File("target/server/records/users.jsonl").toPath()))
			if (line.contains("\"" + phone + "\""))
				user = new JSONObject(line);
		assertEquals(diaoyan.getInt("username"), user.getInt("username"));
		// This delivers code 5 to home as the framework would, so that its result handling
		// refreshes tv_phone.
		shadowOf(home).receiveResult(request.intent, 5, null);
		assertEquals(phone, ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
	}

	/** An empty or blank phone is refused with a toast: nothing is sent or stored and the screen stays. */
	@Test
	public void emptyPhoneRefused() throws Exception {
		ZhuCe zhuce = Robolectric.buildActivity(ZhuCe.class).setup().get();
		for (String phone : new String[] { "", "   " }) {
			// Resetting lets the toast check read this iteration's toast, not the one left by the
			// previous input.
			ShadowToast.reset();
			((EditText) zhuce.findViewById(R.id.zhuce_phone)).setText(phone);
			((EditText) zhuce.findViewById(R.id.zhuce_password)).setText("pw");
			zhuce.findViewById(R.id.zhuce_ok).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
			// A dialog that never showed means no request was started for this input.
			assertFalse(zhuce.dialog.isShowing());
		}
		// The pause and idle give any delayed or posted work a chance to run before the checks
		// that nothing finished or was stored.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(zhuce.isFinishing());
		assertEquals("0", new MyShared("islogin", zhuce).getStr("phone"));
		assertTrue(new MyShared("islogin", zhuce).getInt("zhuce") == 0);
	}
}
