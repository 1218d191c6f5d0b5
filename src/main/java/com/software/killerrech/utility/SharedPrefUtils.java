package com.software.killerrech.utility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The remove-ads state, kept in the default SharedPreferences under "remove_ads_value", the key
 * that ADview listens for. The app's start hands over the Context before any screen opens.
 */
public class SharedPrefUtils {
	private static final String REMOVE_ADS = "remove_ads_value";
	/**
	 * Null until init runs; getRemoveAds and setRemoveAds both need it set.
	 */
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static boolean getRemoveAds() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(REMOVE_ADS, false);
	}

	/**
	 * Only ever writes true; nothing here clears the flag. apply writes to disk asynchronously.
	 */
	public static void setRemoveAds() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(REMOVE_ADS, true).apply();
	}
}
