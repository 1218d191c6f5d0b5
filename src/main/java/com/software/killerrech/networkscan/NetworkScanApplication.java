package com.software.killerrech.networkscan;

import android.app.Application;

import com.software.killerrech.utility.SharedPrefUtils;

/**
 * The app's start: gives SharedPrefUtils its Context before any screen opens.
 */
public class NetworkScanApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any SharedPrefUtils call, since those read the Context stored here.
		SharedPrefUtils.init(this);
	}
}
