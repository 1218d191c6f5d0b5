/*
 * Stand-in for appcompat-v7's ActionBar: each call hands on to the platform android.app.ActionBar,
 * so the custom bars really show and Up reaches onOptionsItemSelected(android.R.id.home).
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

	private final android.app.ActionBar platformBar;

	ActionBar(android.app.ActionBar platformBar) {
		this.platformBar = platformBar;
	}

	public void setBackgroundDrawable(Drawable drawable) {
		platformBar.setBackgroundDrawable(drawable);
	}

	public void setCustomView(int resId) {
		platformBar.setCustomView(resId);
	}

	public View getCustomView() {
		return platformBar.getCustomView();
	}

	public void setDisplayOptions(int options) {
		platformBar.setDisplayOptions(options);
	}

	public void setDisplayShowHomeEnabled(boolean enabled) {
		platformBar.setDisplayShowHomeEnabled(enabled);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		platformBar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setDisplayShowCustomEnabled(boolean enabled) {
		platformBar.setDisplayShowCustomEnabled(enabled);
	}
}
