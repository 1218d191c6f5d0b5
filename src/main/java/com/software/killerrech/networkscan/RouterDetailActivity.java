/*
 * Shows a router's details from Intent extras, plus a map marker for its position. onCreate sets
 * up the action bar, then initScreen builds the location client and request, gets the GoogleMap
 * when Play Services reports success, and parses the location extra into latitude and longitude
 * strings. onResume drops a marker at those coordinates and connects the client. onConnected then
 * uses the last known fix or subscribes to updates, and every fix goes through handleNewLocation.
 * onPause unsubscribes and disconnects.
 */
package com.software.killerrech.networkscan;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.software.killerrech.ads.FullAdd;

public class RouterDetailActivity extends ActionBarActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private GoogleApiClient mGoogleApiClient;

	// Request code to use when launching the resolution activity
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	public static final String TAG = "map";
	/**
	 * Static and shared by every instance of this activity; it is separate from the counters of
	 * the other screens.
	 */
	private static int adCount = 0;
	GoogleMap googleMap;
	/**
	 * Kept as strings so they can be taken straight from the location extra. setUpMap parses them
	 * with Double.valueOf, and handleNewLocation writes them back from each fix.
	 */
	String latitude = "0.0";
	String longitude = "0.0";
	TextView routerNameTxt;

	// Define an object that holds accuracy and frequency parameters
	private LocationRequest mLocationRequest;

	private void showFullAd() {
		// The first ad comes on the fifth call, then one on every fourth call after that.
		if (adCount == 4) {
			FullAdd fullAd = new FullAdd();
			fullAd.fullAds(this);

			adCount = 0;
		}
		adCount++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_detail);

		// Must run before initScreen, which writes the title into routerNameTxt, a field this call
		// assigns.
		displayCustomActionBar();
		initScreen();

	}

	

	private void displayCustomActionBar() {

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.color.blue_theme_color));

		getSupportActionBar().setCustomView(R.layout.actionbar_detail);

		routerNameTxt = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.action_bar_title);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Always show the custom home button

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
	}

	public void initScreen() {
		TextView ssidTxt = (TextView) findViewById(R.id.ssid_onDetail);
		TextView gatewayTxt = (TextView) findViewById(R.id.gateway_onDetail);
		TextView subnetmaskTxt = (TextView) findViewById(R.id.subnetmask_onDetail);
		TextView macAddressTxt = (TextView) findViewById(R.id.router_mac_onDetail);
		TextView ispTxt = (TextView) findViewById(R.id.isp_onDetail);
		TextView externalIpTxt = (TextView) findViewById(R.id.external_ip_onDetail);
		TextView locationTxt = (TextView) findViewById(R.id.router_locaton_onDetail);
		TextView firstScanTxt = (TextView) findViewById(R.id.router_first_scan_onDetail);
		TextView lastScanTxt = (TextView) findViewById(R.id.router_last_scan_onDetail);
		

		TextView discoveredDevicesTxt  = (TextView) findViewById(R.id.dis_devices);
		TextView totalDiscoveredDevicesTxt  = (TextView) findViewById(R.id.total_dis_devices);
		
		TextView speedTxt = (TextView) findViewById(R.id.router_speed_onDetail);

		

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();

		// High accuracy: it asks for a fix every 10000 ms and accepts fixes as often as every 1000
		// ms.
		mLocationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(10000).setFastestInterval(1 * 1000);

		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());

		// Any status other than SUCCESS shows Play Services' own error dialog; googleMap is
		// assigned only in the success branch.
		if (status != ConnectionResult.SUCCESS) {

			// Google Play Services is not available
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
					requestCode);
			dialog.show();

		} else {

			// Getting reference to the MapFragment of the layout
			MapFragment fm = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map);

			// Getting GoogleMap object from the fragment
			googleMap = fm.getMap();

		}

		Intent intent = getIntent();
		routerNameTxt.setText(intent.getStringExtra("ssid"));
		ssidTxt.setText(intent.getStringExtra("ssid"));
		gatewayTxt.setText(intent.getStringExtra("gateway"));
		subnetmaskTxt.setText(intent.getStringExtra("subnet_mask"));
		macAddressTxt.setText(intent.getStringExtra("mac"));
		ispTxt.setText(intent.getStringExtra("isp"));
		externalIpTxt.setText(intent.getStringExtra("external_ip"));
		
		speedTxt.setText(intent.getStringExtra("speed"));
		// Expected as comma-separated parts: lat,lng,place,area. The place is shown only when both
		// place and area are there. A missing extra throws here.
		String[] location = intent.getStringExtra("location").split(",");

		// Example: "12.5,77.6" gives latitude 12.5, longitude 77.6 and no place text, while
		// "12.5,77.6,A,B" also shows "A , B". A value without a comma falls back to 0.0, 0.0.
		if (location.length > 1) {
			latitude = location[0];
			longitude = location[1];
			locationTxt.setText(location.length > 3 ? location[2] + " , " + location[3] : "");

		} else {
			latitude = "0.0";
			longitude = "0.0";
			locationTxt.setText("");
		}

		firstScanTxt.setText(intent.getStringExtra("first_scan"));
		lastScanTxt.setText(intent.getStringExtra("last_scan"));
		discoveredDevicesTxt.setText(intent.getStringExtra("discoveredDevices"));
		totalDiscoveredDevicesTxt.setText(intent.getStringExtra("totalDiscoveredDevices"));
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			showFullAd();
			onBackPressed();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Display the connection status
		Log.i(TAG, "Location services connected.");
		Location location = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);

		// getLastLocation returns null when no fix is available. Only then does the activity
		// subscribe, passing itself as the listener so fixes arrive in onLocationChanged.
		if (location == null) {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
		} else {
			handleNewLocation(location);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Display the connection status
		Log.i(TAG, "Location services suspended. Please reconnect.");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		// Google Play services can resolve some errors it detects.
		// If the error has a resolution, try sending an Intent to
		// start a Google Play services activity that can resolve
		// error.
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this,
						CONNECTION_FAILURE_RESOLUTION_REQUEST);
				/*
				 * Thrown if Google Play services canceled the original
				 * PendingIntent
				 */
			} catch (IntentSender.SendIntentException e) {
				// Log the error
				e.printStackTrace();
			}
		} else {
			// If no resolution is available, log the error code
			Log.i(TAG, "Location services connection failed with code "
					+ connectionResult.getErrorCode());
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		setUpMap();

		// Connects after setUpMap, so the stored coordinates are drawn first and any live fix is
		// drawn over them.
		mGoogleApiClient.connect();

	}

	@Override
	protected void onPause() {

		super.onPause();
		// Guarded so that removing updates and disconnecting happen only when a connection was
		// made.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		handleNewLocation(location);
	}

	private void handleNewLocation(Location location) {
		Log.d(TAG, location.toString());

		double currentLatitude = location.getLatitude();
		double currentLongitude = location.getLongitude();

		LatLng latLng = new LatLng(currentLatitude, currentLongitude);
		// Concatenating with "" stores Double.toString output, which Double.valueOf in setUpMap
		// parses back, so the next onResume centres on this fix.
		latitude = latLng.latitude + "";
		longitude = latLng.longitude + "";

		MarkerOptions options = new MarkerOptions()
				.position(latLng)
				.title("Latitude:  " + latLng.latitude + "\n" + "Longitude:  "
						+ latLng.longitude);

		googleMap.addMarker(options);
		// Same zoom level, 17, as setUpMap.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
	}

	private void setUpMap() {
		// Markers are added and never removed, so each onResume leaves one more marker at the
		// stored coordinates.
		googleMap.addMarker(new MarkerOptions().position(
				new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
				.title("Marker"));

		LatLng latLng = new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));

		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
	}
}
