package com.software.killerrech.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.software.killerrech.utility.SharedPrefUtils;

/**
 * Loads a full-screen ad and shows it once loaded; nothing is requested once ads are removed.
 */
public class FullAdd {

	/**
	 * Nothing is requested when ads are removed; each call builds and loads its own ad.
	 */
	public void fullAds(Activity activity) {
		if (SharedPrefUtils.getRemoveAds())
			return;

		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Shown from the load callback because an ad that has not finished loading cannot
				// be shown.
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
