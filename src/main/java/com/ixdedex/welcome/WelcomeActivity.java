package com.ixdedex.welcome;

import android.content.Intent;
import android.os.Bundle;

import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.HomeActivity;

/**
 * The launcher. As a BaseActivity it records the screen size in Tools first; then it opens the
 * home screen once the survey has been answered (islogin.login == 1), else the survey.
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Nothing is shown here; each launch only chooses the next screen and leaves.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyShared ms = new MyShared("islogin", getApplicationContext());
		// Only a stored value of exactly 1 opens the home screen; any other value opens the
		// survey.
		Intent intent = new Intent(this, ms.getInt("login") == 1 ? HomeActivity.class
				: DiaoYanActivity.class);
		startActivity(intent);
		backMyActivity();
	}
}
