/*
 * Stand-in for Google Mobile Ads' InterstitialAd (ad service: plain stand-in). A load answers later
 * on the main thread as a loaded blank ad; show() puts a blank full-screen dialog up, and closing
 * it tells the listener.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	public void show() {
		if (!loaded)
			return;
		// loaded stays set after showing; the real ad needs a new load.
		Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (adListener != null)
					adListener.onAdClosed();
			}
		});
		ad.show();
	}
}
