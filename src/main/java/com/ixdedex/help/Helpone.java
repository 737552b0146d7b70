package com.ixdedex.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ixdedex.ixdedex.R;

/**
 * Hosts the guide pages, starting with Fragment_three; each page calls changeFragment for the next.
 */
public class Helpone extends FragmentActivity {
	private static Helpone current;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpone);
		current = this;
		if (savedInstanceState == null) {
			changeFragment(new Fragment_three(), true);
		}
	}

	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows f in place of the current page. init is true for the first page; later pages go on
	 * the back stack, so Back returns to the page before.
	 */
	public static void changeFragment(Fragment f, boolean init) {
		if (current == null) {
			return;
		}
		FragmentTransaction ft = current.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.helpone_container, f);
		if (!init) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
}
