/*
 * Stand-in for appcompat-v7's AppCompatActivity (the support library is not served by any registry
 * reached here): a platform Activity whose support action bar hands on to the platform one.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike appcompat's class, this extends Activity, not FragmentActivity.
 */
public class AppCompatActivity extends Activity {
	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null)
			supportActionBar = new ActionBar(getActionBar());
		return supportActionBar;
	}
}
