/*
 * Stand-in for Google Maps' GoogleMap (map renderer: plain stand-in): it draws nothing, and keeps
 * and logs the markers and camera target it is given.
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng cameraTarget;

	/**
	 * Returns void here; the real map returns a Marker.
	 */
	public void addMarker(MarkerOptions options) {
		Log.i("GoogleMap", "marker " + options.getTitle() + " at " + options.getPosition());
		markers.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		Log.i("GoogleMap", "camera at " + update.target + ", zoom " + update.zoom);
		cameraTarget = update.target;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}
}
