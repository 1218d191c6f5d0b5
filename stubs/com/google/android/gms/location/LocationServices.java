/*
 * Stand-in for Google Play services' LocationServices (device: plain stand-in): the fused provider
 * hands on to the platform LocationManager's GPS provider.
 */
package com.google.android.gms.location;

public class LocationServices {
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
