/*
 * Follows the main screen into its three other screens: router details with geo-IP data and a map,
 * one host's details, and the saved router history. open checks which screen the last click
 * started and builds it from that same intent, so its extras reach the new screen. A scan on
 * Device's fake Wi-Fi supplies the data for the first two tests. The history test stores its
 * routers directly and launches with Wi-Fi off.
 */
package com.software.killerrech.networkscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.software.killerrech.db.TablesController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		Device.reset();
	}

	private static String text(android.app.Activity activity, int id) {
		return activity.<TextView>findViewById(id).getText().toString();
	}

	private static <T extends android.app.Activity> T open(IPListActivity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the click started a different screen; a click that started none fails on the
		// null intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void routerPanelOpensDetailsWithGeoIpAndMap() throws Exception {
		// The permission is granted before the scan so the detail screen may request the GPS
		// updates the test waits for below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		IPListActivity main = Device.scan();
		main.findViewById(R.id.router_info_layout).performClick();
		RouterDetailActivity detail = open(main, RouterDetailActivity.class);

		assertEquals(Device.SSID, text(detail, R.id.ssid_onDetail));
		assertEquals("127.0.0.1", text(detail, R.id.gateway_onDetail));
		assertEquals("127.0.0.1/24", text(detail, R.id.subnetmask_onDetail));
		assertEquals(Device.BSSID, text(detail, R.id.router_mac_onDetail));
		assertEquals("Loopback", text(detail, R.id.isp_onDetail));
		assertEquals("127.0.0.1", text(detail, R.id.external_ip_onDetail));
		assertEquals("Greenwich , United Kingdom", text(detail, R.id.router_locaton_onDetail));
		// dis_devices is 2: the router and the phone the scan found.
		assertEquals("2", text(detail, R.id.dis_devices));
		assertEquals(Device.SSID, ((TextView) detail.getActionBar().getCustomView()).getText().toString());

		GoogleMap map = ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The map's first marker is the router's geo-IP location checked below.
		LatLng marker = map.getMarkers().get(0).getPosition();
		assertEquals(51.4779, marker.latitude, 1e-9);
		assertEquals(-0.0015, marker.longitude, 1e-9);

		// Waits until the screen has asked for GPS updates, so the simulated fix below is
		// delivered to it.
		Device.waitFor("the location client", () -> !shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE))
				.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The fix moves the camera to 48.85, 2.35 and adds a second marker beside the router's.
		Device.waitFor("the fix on the map", () -> map.getCameraTarget().latitude == 48.85);
		assertEquals(2.35, map.getCameraTarget().longitude, 1e-9);
		assertEquals(2, map.getMarkers().size());

		// This intent carries only a location extra, latitude then longitude. The place text stays
		// empty while the map centres on those coordinates.
		Intent coordinatesOnly = new Intent(main, RouterDetailActivity.class).putExtra("location", "48.85,2.35");
		RouterDetailActivity place = Robolectric.buildActivity(RouterDetailActivity.class, coordinatesOnly).setup().get();
		assertEquals("", text(place, R.id.router_locaton_onDetail));
		assertEquals(48.85, ((MapFragment) place.getFragmentManager().findFragmentById(R.id.map)).getMap().getCameraTarget().latitude, 1e-9);
	}

	@Test
	public void hostRowOpensItsDetails() throws Exception {
		ScanTest.storeEarlierScan(TablesController.getTablesController(RuntimeEnvironment.getApplication()));
		IPListActivity main = Device.scan();
		ListView hosts = main.findViewById(R.id.hosts_list);

		hosts.performItemClick(null, 2, 2);
		IPDetailActivity offline = open(main, IPDetailActivity.class);
		assertEquals("127.0.0.77", text(offline, R.id.ip_address_onDetail));
		assertEquals("aa:bb:cc:dd:ee:ff", text(offline, R.id.mac_address_onDetail));
		// The stored host has no name, so the screen shows "No Hostname". Its latest scan and
		// vendor come from the stored row.
		assertEquals("No Hostname", text(offline, R.id.host_name_onDetail));
		assertEquals("Device is Offline", text(offline, R.id.device_onOff_state));
		assertEquals("02 January 2026 10:00 AM", text(offline, R.id.latest_scan_onDetail));
		assertEquals("NasMaker", text(offline, R.id.vender_name));
		assertEquals(R.drawable.offline, shadowOf(offline.<ImageView>findViewById(R.id.on_off_image).getDrawable()).getCreatedFromResId());

		// Row 1 is the phone, which is online in this scan.
		hosts.performItemClick(null, 1, 1);
		IPDetailActivity phone = open(main, IPDetailActivity.class);
		assertEquals("127.0.0.2", text(phone, R.id.ip_address_onDetail));
		assertEquals("Device is Online", text(phone, R.id.device_onOff_state));
		assertEquals(R.drawable.online, shadowOf(phone.<ImageView>findViewById(R.id.on_off_image).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void historyButtonListsSavedRouters() throws Exception {
		TablesController store = TablesController.getTablesController(RuntimeEnvironment.getApplication());
		store.open();
		store.insertRouterInfo(new RouterInfo("a", "Office", "10.1.0.1", "10.1.0.1/16", "02:00:00:00:00:0a",
				"", "", "", 4, "01 May 2026 09:00 AM", "03 May 2026 09:00 AM"));
		store.insertRouterInfo(new RouterInfo("b", "Cafe", "192.168.5.1", "192.168.5.1/24", "02:00:00:00:00:0b",
				"", "", "", 7, "04 May 2026 09:00 AM", "05 May 2026 09:00 AM"));
		// Wi-Fi is off, so no scan adds a third router to the history.
		IPListActivity main = Device.launchWithWifiOff().get();

		// The history button is in the action bar's custom view, not in the layout.
		main.getActionBar().getCustomView().findViewById(R.id.imagebutton).performClick();
		RouterHistoryActivity history = open(main, RouterHistoryActivity.class);
		ListView routers = history.findViewById(R.id.router_history_list);
		assertEquals(2, routers.getAdapter().getCount());
		// Rows keep insertion order, so row 1 is Cafe.
		View row = routers.getAdapter().getView(1, null, new FrameLayout(history));
		assertEquals("Cafe", ((TextView) row.findViewById(R.id.router_name_onHistory)).getText().toString());
		assertEquals("192.168.5.1", ((TextView) row.findViewById(R.id.gatway_onHistory)).getText().toString());
		assertEquals("7", ((TextView) row.findViewById(R.id.dis_device_onHistory)).getText().toString());
		// The total is 0 because the test never set a total for this router.
		assertEquals("0", ((TextView) row.findViewById(R.id.total_device_onHistory)).getText().toString());
		assertEquals("05 May 2026 09:00 AM", ((TextView) row.findViewById(R.id.conected_last_onHistory)).getText().toString());
		assertEquals("History", ((TextView) history.getActionBar().getCustomView()).getText().toString());
	}
}
