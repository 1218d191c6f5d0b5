/*
 * Runs the main screen's scan end to end on Device's fake Wi-Fi and checks what it shows and
 * saves. An earlier scan of the same router can be stored first, so the list, the counts and the
 * saved rows show how stored hosts join a new scan. Other tests cover the toasts when Wi-Fi is off
 * or disconnected, a refresh saving again, the speed text, and the last-scan age shown on resume.
 * The save runs off the main thread, so its results are polled through Device.waitFor.
 */
package com.software.killerrech.networkscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.software.killerrech.db.TablesController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private TablesController store;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// The store is not opened here; the helpers open it before each use.
		store = TablesController.getTablesController(RuntimeEnvironment.getApplication());
	}

	/** An earlier scan of the test router, with one host (no name) that this scan will not find. */
	static void storeEarlierScan(TablesController store) {
		store.open();
		// This is stored under the fake network's SSID and BSSID, so the scan finds the row as the
		// same router.
		RouterInfo router = new RouterInfo("earlier", Device.SSID, "127.0.0.1", "127.0.0.1/24", Device.BSSID,
				"isp", "1.2.3.4", "0,0,c,d", 3, "01 January 2026 10:00 AM", "02 January 2026 10:00 AM");
		router.setTotalDiscoverdDevices(3);
		store.insertRouterInfo(router);
		HostBean nas = new HostBean("earlier", "", "", "127.0.0.77", "aa:bb:cc:dd:ee:ff", "NasMaker",
				"01 January 2026 10:00 AM", "02 January 2026 10:00 AM", "");
		store.insertHostBean(nas);
	}

	private List<HostBean> storedHosts() {
		// The store is opened on every call because waitFor polls this method while the save runs.
		store.open();
		return store.getHosts("earlier");
	}

	@Test
	public void scanListsRouterPhoneAndEarlierHostsAndSavesThem() throws Exception {
		storeEarlierScan(store);
		IPListActivity activity = Device.scan();

		ListView list = activity.findViewById(R.id.hosts_list);
		// There are three rows: the router and phone from the scan, then the stored host, shown
		// offline.
		assertEquals(3, list.getAdapter().getCount());
		HostBean router = (HostBean) list.getAdapter().getItem(0);
		assertEquals("127.0.0.1", router.getIp());
		assertEquals("router", router.getDeviceType());
		// Cisco is the vendor registered for the BSSID's 00:00:0c prefix.
		assertEquals("Cisco", router.getVendorName());
		HostBean phone = (HostBean) list.getAdapter().getItem(1);
		assertEquals("127.0.0.2", phone.getIp());
		assertEquals("myPhone", phone.getDeviceType());
		HostBean nas = (HostBean) list.getAdapter().getItem(2);
		assertEquals("127.0.0.77", nas.getIp());
		assertFalse(nas.isOnline());
		// The online count is 2; the total is 3 because it includes the offline stored host.
		assertEquals("2", activity.<TextView>findViewById(R.id.txt_ip_count).getText().toString());
		assertEquals("3", activity.<TextView>findViewById(R.id.txt_total_ip_count).getText().toString());
		assertEquals(Device.SSID, activity.<TextView>findViewById(R.id.txt_router).getText().toString());

		// The save runs in the background. It is done once all three hosts are stored under the
		// earlier router id.
		Device.waitFor("the save", () -> storedHosts().size() == 3);
		RouterInfo saved = store.getRouterInfo(Device.SSID, Device.BSSID).get(0);
		// The router row keeps its first scan, takes today as its last scan, and is updated in
		// place, so the table still holds one router.
		assertEquals("01 January 2026 10:00 AM", saved.getFirstScan());
		assertEquals(activity.getCurrentDate(), saved.getLastScan());
		assertEquals("Loopback", saved.getISP());
		assertEquals(3, saved.getTotalDiscoverdDevices());
		assertEquals(1, store.getALLRouterInfoFromTable().size());
	}

	@Test
	public void wifiOffOrNotConnectedGivesItsToastAndNoScan() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IPListActivity activity = Device.launchWithWifiOff().get();
		assertEquals("Please enable your Wifi", ShadowToast.getTextOfLatestToast());
		assertNull(activity.<ListView>findViewById(R.id.hosts_list).getAdapter());

		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		activity.findViewById(R.id.refresh).performClick();
		assertEquals("Please connect your device to any WiFi Network", ShadowToast.getTextOfLatestToast());
		assertNull(activity.<ListView>findViewById(R.id.hosts_list).getAdapter());
	}

	@Test
	public void eachRefreshScanIsSaved() throws Exception {
		storeEarlierScan(store);
		IPListActivity activity = Device.scan();
		Device.waitFor("the first save", () -> storedHosts().size() == 3);

		RouterInfo saved = store.getRouterInfo(Device.SSID, Device.BSSID).get(0);
		// A stale date and deleted hosts make the second save detectable: it must write the date
		// again, and with the earlier host deleted it stores two hosts.
		saved.setLastScan("stale");
		store.updateRouterInfo(saved);
		store.deleteHostByRouterID("earlier");

		// This is the multicast lock taken by the first scan. A refresh must release it and hold a
		// new one.
		WifiManager.MulticastLock firstLock = Device.get(activity, "lock");
		activity.findViewById(R.id.refresh).performClick();
		Device.waitForScan(activity);
		Device.waitFor("the second save", () -> storedHosts().size() == 2);
		assertEquals(activity.getCurrentDate(), store.getRouterInfo(Device.SSID, Device.BSSID).get(0).getLastScan());
		assertFalse(firstLock.isHeld());
		assertTrue(Device.<WifiManager.MulticastLock>get(activity, "lock").isHeld());
	}

	@Test
	public void speedTextShowsTheDownloadRate() throws Exception {
		Device.connectWifi();
		IPListActivity activity = Device.launch().get();
		TextView speed = activity.findViewById(R.id.wireless_wifi_speed);
		Device.waitFor("the speed test", () -> speed.length() > 0);
		// The text must be a number with up to two decimals, then Kb/s or Mb/s. The assertion
		// message shows the actual text on failure.
		assertTrue(speed.getText().toString(), speed.getText().toString().matches("\\d+(\\.\\d{1,2})? (Kb|Mb)/s"));
	}

	@Test
	public void lastScanAgeOnResume() throws Exception {
		ActivityController<IPListActivity> controller = Device.launchWithWifiOff();
		TextView age = controller.get().findViewById(R.id.txt_lastScan);
		// lastScanMilliSeconds is 0 after Device.reset, and the age field stays empty.
		assertEquals("", age.getText().toString());

		// Each age maps to its text; for example, 125 s shows as 2 min and 50 hours as 2 days.
		long[] agoMillis = {5000, 30000, 125000, 3 * 3600000L, 50 * 3600000L};
		String[] shown = {"just now", "30 sec ago", "2 min ago", "3 hour ago.", "2 days ago"};
		for (int i = 0; i < agoMillis.length; i++) {
			IPListActivity.lastScanMilliSeconds = System.currentTimeMillis() - agoMillis[i];
			// Pausing and resuming reruns the resume step, which recomputes the age from the
			// static timestamp.
			controller.pause().resume();
			assertEquals(shown[i], age.getText().toString());
		}
	}
}
