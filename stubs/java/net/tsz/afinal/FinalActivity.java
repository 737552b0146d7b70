// Stand-in for afinal's net.tsz.afinal.FinalActivity (the app uses nothing beyond Activity).
package net.tsz.afinal;

import android.app.Activity;

/**
 * Fields marked for view injection stay unset, unlike afinal, whose setContentView fills them.
 */
public class FinalActivity extends Activity {
}
