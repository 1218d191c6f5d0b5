/*
 * Stand-in for Google Play services' FusedLocationProviderApi (device: plain stand-in): each call
 * hands on to the platform LocationManager's GPS provider, so a fix set on this machine arrives.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> platformListeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation(GoogleApiClient client) {
		return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		platformListeners.put(listener, platformListener);
		// Only the interval is used and only GPS is asked, unlike the fused provider, which weighs
		// priority and fastest interval across sources.
		locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
				platformListener, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener platformListener = platformListeners.remove(listener);
		if (platformListener != null)
			locationManager(client).removeUpdates(platformListener);
	}
}
