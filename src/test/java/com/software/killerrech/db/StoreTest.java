/*
 * Tests TablesController's router and host tables on a Robolectric database, covering inserts,
 * lookups by SSID and MAC or by router id, updates, deletes, and one save through AddInfoAsync.
 * Device.reset clears the static singletons first, so getTablesController builds a fresh store for
 * each test instead of reusing an earlier one.
 */
package com.software.killerrech.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.software.killerrech.networkscan.Device;
import com.software.killerrech.networkscan.HostBean;
import com.software.killerrech.networkscan.RouterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private TablesController store;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// open() returns the controller itself, so the chained result is the store each test
		// writes through.
		store = TablesController.getTablesController(RuntimeEnvironment.getApplication()).open();
	}

	/**
	 * Only id, SSID, MAC and discovered count vary. The total is set one higher, so router "b"
	 * with 5 discovered has total 6, which shows the total column is stored on its own.
	 */
	private static RouterInfo router(String id, String ssid, String mac, int discovered) {
		RouterInfo router = new RouterInfo(id, ssid, "10.0.0.1", "10.0.0.1/24", mac, "isp", "1.2.3.4",
				"1,2,c,d", discovered, "first", "last");
		router.setTotalDiscoverdDevices(discovered + 1);
		return router;
	}

	@Test
	public void routerRowsRoundTrip() {
		store.insertRouterInfo(router("a", "Home", "02:aa", 3));
		store.insertRouterInfo(router("b", "Home", "02:bb", 5));
		// This router has a null SSID. It matches no lookup and is left out of the full list,
		// which therefore counts 2 rows, not 3.
		store.insertRouterInfo(router("c", null, "02:cc", 1));

		List<RouterInfo> found = store.getRouterInfo("Home", "02:bb");
		assertEquals(1, found.size());
		assertEquals("b", found.get(0).getId());
		assertEquals(5, found.get(0).getDiscoveredDevices());
		assertEquals(6, found.get(0).getTotalDiscoverdDevices());
		assertEquals("1,2,c,d", found.get(0).getLocation());
		assertTrue(store.getRouterInfo("Home", "02:cc").isEmpty());
		assertEquals(2, store.getALLRouterInfoFromTable().size());

		// This has the same id as router a but a new SSID and MAC. The lookup below still uses the
		// old Home/02:aa pair and finds the new last scan and count, so the update matches by id
		// and keeps the stored lookup keys.
		RouterInfo changed = router("a", "Renamed", "02:ff", 9);
		changed.setLastScan("later");
		store.updateRouterInfo(changed);
		RouterInfo updated = store.getRouterInfo("Home", "02:aa").get(0);
		assertEquals("later", updated.getLastScan());
		assertEquals(9, updated.getDiscoveredDevices());

		store.deleteRouterInfo("Home", "02:aa");
		assertEquals(1, store.getALLRouterInfoFromTable().size());
		store.deleteAllRouterInfo();
		assertTrue(store.getALLRouterInfoFromTable().isEmpty());
	}

	@Test
	public void hostRowsRoundTrip() {
		store.insertHostBean(new HostBean("a", "nas", "", "10.0.0.5", "02:05", "Acme", "f", "l", ""));
		store.insertHostBean(new HostBean("a", "tv", "", "10.0.0.6", "02:06", "", "f", "l", ""));
		store.insertHostBean(new HostBean("b", "tv", "", "10.0.0.6", "02:06", "", "f", "l", ""));
		// This host has no router id, and the full host list later counts only the other three.
		store.insertHostBean(new HostBean(null, "lost", "", "10.0.0.7", "02:07", "", "f", "l", ""));

		List<HostBean> hosts = store.getHosts("a");
		assertEquals(2, hosts.size());
		assertEquals("nas", hosts.get(0).getDeviceName());
		assertEquals("Acme", hosts.get(0).getVendorName());
		assertEquals(3, store.getAllHostsFromTable().size());

		// This has the same MAC and router id as the b row. Only that row changes; router a's row
		// with the same MAC keeps the name tv.
		HostBean renamed = new HostBean("b", "telly", "", "10.0.0.6", "02:06", "", "f", "l2", "");
		store.updateHost(renamed);
		assertEquals(1, store.getHosts("b").size());
		assertEquals("telly", store.getHosts("b").get(0).getDeviceName());
		assertEquals("tv", store.getHosts("a").get(1).getDeviceName());

		// Deletion matches both MAC and router id, so router a's 02:06 row survives.
		store.deleteHostByMac("02:06", "b");
		assertEquals(0, store.getHosts("b").size());
		assertEquals(2, store.getHosts("a").size());
		// With b's row gone and the null-id row never listed, removing router a's hosts leaves the
		// table empty.
		store.deleteHostByRouterID("a");
		assertTrue(store.getAllHostsFromTable().isEmpty());
		store.insertHostBean(new HostBean("c", "x", "", "10.0.0.8", "02:08", "", "f", "l", ""));
		store.deleteAllHosts();
		assertTrue(store.getAllHostsFromTable().isEmpty());
	}

	@Test
	public void aSaveReplacesTheRoutersHostsAndLeavesTheDatabaseOpenForTheNextSave() {
		store.insertHostBean(new HostBean("a", "old", "", "10.0.0.5", "02:05", "", "f", "l", ""));
		// The new host has an empty router id and the router has id a. Afterwards router a holds
		// only nas, so the save replaced the old host and tied the new one to the router's id.
		AddInfoAsync first = new AddInfoAsync(RuntimeEnvironment.getApplication(),
				Arrays.asList(new HostBean("", "nas", "", "10.0.0.9", "02:09", "", "f", "l", "")), null, router("a", "Home", "02:aa", 1));
		first.doInBackground();
		// store, opened in setUp, stands for the next save, still writing when the first one ends
		first.onPostExecute(null);
		// This write checks that the store can still be used after the first save's post-execute
		// step has run.
		store.insertHostBean(new HostBean("b", "tv", "", "10.0.0.6", "02:06", "", "f", "l", ""));

		assertEquals("nas", store.getHosts("a").get(0).getDeviceName());
		assertEquals(2, store.getAllHostsFromTable().size());
		assertEquals(1, store.getRouterInfo("Home", "02:aa").size());
	}
}
