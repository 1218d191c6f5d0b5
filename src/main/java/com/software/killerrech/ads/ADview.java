/*
 * Shows a banner ad inside a RelativeLayout and keeps it hidden when ads are switched off. Each
 * constructor calls init, which inflates the ad layout, hides the AdView and, unless
 * SharedPrefUtils reports ads as removed, starts a load whose listener reveals the banner once it
 * arrives. While attached to a window the view listens to the default shared preferences, and a
 * change to the remove-ads key runs init again, rebuilding or dropping the banner.
 */
package com.software.killerrech.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.killerrech.networkscan.R;
import com.software.killerrech.utility.SharedPrefUtils;

public class ADview extends RelativeLayout implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	AdView mAdView;
	Context context;
	AdRequest adRequest;
	private SharedPreferences prefs;
	Handler handler;
	Runnable runnable;

	public ADview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ADview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering here and unregistering on detach means preference changes only rebuild the
		// ad while the view is on screen.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (prefs != null) {
			prefs.registerOnSharedPreferenceChangeListener(this);
		}

	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (prefs != null) {
			prefs.unregisterOnSharedPreferenceChangeListener( this );
		}
					
	}

	public void init() {
		// Clearing first lets init run again from the preference listener without stacking a
		// second copy of the layout.
		removeAllViews();
		View countView = LayoutInflater.from(getContext()).inflate(
				R.layout.custom_ads_layout, null);
		
		mAdView = (AdView) countView.findViewById(R.id.ad_view);
		// Hidden up front; only onAdLoaded makes it visible, so a slot with no ad takes no layout
		// space.
		mAdView.setVisibility(GONE);
		System.out.println("==========inside ");

		initAdView();
		

		requestLayout();

		removeAllViews();
		addView(countView);
	}

	private void initAdView() {
		// With ads removed no request is made and the banner stays GONE.
		if( !SharedPrefUtils.getRemoveAds() ) {
			adRequest = new AdRequest.Builder().build();
			System.out.println("==========inside "+adRequest);

			mAdView.loadAd(adRequest);
			loadAdMobAdd();
		}
		else {
			mAdView.setVisibility(View.GONE);
		}
	}

	private void initBannerView() {
		
	}

	
	private void iniHandler() {
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				controlAds();
				handler.postDelayed(runnable, 30000L);
			}
		};

		runnable.run();
	}
	
	private void controlAds()
	{
		mAdView.setVisibility(VISIBLE);
	}

	private void loadAdMobAdd()
	{
		mAdView.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				System.out.println("==========inside closed" + adRequest);
				mAdView.setVisibility(GONE);
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				System.out.println("==========inside onloaded" + adRequest);
				// The flag is read again because it may have turned on while the request was in
				// flight.
				if( !SharedPrefUtils.getRemoveAds() )
					mAdView.setVisibility(VISIBLE);
				else
					mAdView.setVisibility(GONE);
			}

			@Override
			public void onAdFailedToLoad( int errorCode )
			{
				super.onAdFailedToLoad( errorCode );
				mAdView.setVisibility( GONE );
				System.out.println("==========inside failr=ed" + adRequest);
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the remove-ads key triggers a rebuild; the match ignores case, so REMOVE_ADS_VALUE
		// counts too.
		if(key.equalsIgnoreCase("remove_ads_value")) {
			init();
		}
	}
}
