/*
 * Tests single rules inside IPListActivity and HostAdaptor: merging scanned, service-found and
 * stored hosts; reading a MAC from the system's neighbour table; address and mask arithmetic; the
 * speed text; and how a host row is drawn. The screen is launched with Wi-Fi off so no scan fills
 * its lists, and private fields and methods are reached through Device's reflection helpers.
 */
package com.software.killerrech.networkscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private IPListActivity activity;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		activity = Device.launchWithWifiOff().get();
	}

	private static HostBean host(String ip, String mac, String name, String firstScan) {
		// Every helper host belongs to router r and has an empty type, vendor and last scan.
		return new HostBean("r", name, "", ip, mac, "", firstScan, "", "");
	}

	@Test
	public void mergeListsJoinsScannedServiceAndStoredHosts() throws Exception {
		RouterInfo router = new RouterInfo("r");
		// mergeLists writes its counts onto this router, and the test reads them back below.
		Device.field(IPListActivity.class, "routerInfo").set(activity, router);
		List<HostBean> hosts = Device.get(activity, "hosts");
		List<HostBean> serviceHosts = Device.get(activity, "serviceHosts");
		List<HostBean> dbHosts = Device.get(activity, "dbHosts");
		HostBean routerRow = host("10.0.0.1", "r0", "HomeNet", "now");
		HostBean named = host("10.0.0.10", "aa", "", "now");
		HostBean unnamed = host("10.0.0.11", "bb", "", "now");
		hosts.addAll(Arrays.asList(routerRow, named, unnamed));
		serviceHosts.addAll(Arrays.asList(host("10.0.0.1", "r0", "other", ""), host("10.0.0.10", "aa", "laptop", ""),
				host("10.0.0.20", "cc", "tv", "")));
		HostBean gone = host("10.0.0.40", "dd", "old-pc", "before");
		dbHosts.addAll(Arrays.asList(host("10.0.0.10", "aa", "stored", "before"), host("10.0.0.11", "bb", "printer", "before"),
				host("10.0.0.31", "aa", "moved", "before"), host("10.0.0.1", "zz", "", "before"), gone));

		assertEquals(1, activity.mergeLists());
		assertEquals("HomeNet", routerRow.getDeviceName());
		assertEquals("now", routerRow.getFirstScan());
		assertEquals("laptop", named.getDeviceName());
		assertEquals("before", named.getFirstScan());
		assertEquals("printer", unnamed.getDeviceName());
		assertEquals("10.0.0.20", hosts.get(3).getIp());
		assertEquals(Arrays.asList(gone), hosts.subList(4, hosts.size()));
		assertFalse(gone.isOnline());
		assertEquals(4, router.getDiscoveredDevices());
		assertEquals(5, router.getTotalDiscoverdDevices());
		assertEquals("5", activity.<TextView>findViewById(R.id.txt_total_ip_count).getText().toString());
	}

	private static void ip(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("ip"));
		command.addAll(Arrays.asList(args));
		// Error output is merged into normal output, so a failing command's message shows in the
		// assertion.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(command + ": " + output, 0, process.waitFor());
	}

	@Test
	public void hardwareAddressComesFromThisMachinesArpTable() throws Exception {
		String device = null;
		// Picks the first non-loopback interface with a 6-byte MAC to attach the neighbour entry
		// to.
		for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = nic.getHardwareAddress();
			if (!nic.isLoopback() && mac != null && mac.length == 6) {
				device = nic.getName();
				break;
			}
		}
		assertNotNull("this machine has no Ethernet interface", device);
		ip("neigh", "replace", "203.0.113.9", "lladdr", "02:00:00:00:00:09", "dev", device, "nud", "reachable");
		try {
			assertEquals("02:00:00:00:00:09", IPListActivity.getHardwareAddress("203.0.113.9"));
			// Malformed addresses, with a letter in place of a dot or with five parts, give the
			// all-zero MAC.
			assertEquals("00:00:00:00:00:00", IPListActivity.getHardwareAddress("203x0.113.9"));
			assertEquals("00:00:00:00:00:00", IPListActivity.getHardwareAddress("203.0.1.3.9"));
		} finally {
			ip("neigh", "del", "203.0.113.9", "dev", device);
		}
		// With no neighbour entry for the address, or no address at all, the result is the
		// all-zero MAC too.
		assertEquals("00:00:00:00:00:00", IPListActivity.getHardwareAddress("127.0.0.99"));
		assertEquals("00:00:00:00:00:00", IPListActivity.getHardwareAddress(null));
	}

	@Test
	public void addressAndMaskArithmetic() throws Exception {
		// The int holds the address low byte first: 0x0101a8c0 is c0,a8,01,01, which is
		// 192.168.1.1. 0xfe01a8c0 is negative as a signed int, yet its top byte must still read as
		// 254.
		assertEquals("192.168.1.1", IPListActivity.getIpFromIntSigned(0x0101a8c0));
		assertEquals("192.168.1.254", IPListActivity.getIpFromIntSigned(0xfe01a8c0));
		Class<?>[] text = {String.class};
		assertEquals(25, Device.call(activity, "calNumOfSubnetMask", text, "255.255.255.128"));
		assertEquals(16, Device.call(activity, "calNumOfSubnetMask", text, "255.255.0.0"));
		assertEquals(0, Device.call(activity, "calNumOfSubnetMask", text, "0.0.0.0"));
	}

	private String speedText(long millis, long bytes) throws Exception {
		// The result's runtime class is passed as updateSpeed's parameter type because the test
		// never names that class.
		Object speed = Device.call(activity, "calculate", new Class<?>[] {long.class, long.class}, millis, bytes);
		Device.call(activity, "updateSpeed", new Class<?>[] {speed.getClass()}, speed);
		return activity.<TextView>findViewById(R.id.wireless_wifi_speed).getText().toString();
	}

	@Test
	public void speedUnits() throws Exception {
		// The expected texts match bytes×8 per second divided by 1024 for Kb. 131 bytes in 1 ms is
		// 1,048,000 b/s, or 1023.4375 Kb. 132 bytes gives 1031.25 Kb, past 1024, so it shows
		// 1031.25/1024 = 1.01 Mb. 1,024,000 bytes in 100 ms is 78.125 Mb, shown as 78.12. 999
		// bytes in 1 s is 7.80 Kb, shown without the trailing zero.
		assertEquals("1023.44 Kb/s", speedText(1, 131));
		assertEquals("1.01 Mb/s", speedText(1, 132));
		assertEquals("78.12 Mb/s", speedText(100, 1024000));
		assertEquals("7.8 Kb/s", speedText(1000, 999));
	}

	@Test
	public void hostRowBranches() {
		HostBean router = host("10.0.0.1", "r0", "HomeNet", "");
		router.setDeviceType("router");
		router.setOnline(true);
		HostBean phone = host("10.0.0.2", "p0", "Pixel", "");
		phone.setDeviceType("myPhone");
		phone.setOnline(true);
		HostBean online = host("10.0.0.3", "", "laptop", "");
		online.setVendorName("Acme");
		online.setOnline(true);
		HostBean offline = host("", "00:00:00:00:00:00", "Unknown", "");
		HostAdaptor adaptor = new HostAdaptor(activity, Arrays.asList(router, phone, online, offline));
		Context context = RuntimeEnvironment.getApplication();

		// The router and phone rows take their own icons. The router row leaves vendor_name empty,
		// while the phone row shows its device name there.
		View row = adaptor.getView(0, null, new FrameLayout(activity));
		assertEquals(R.drawable.router, image(row));
		assertEquals("", text(row, R.id.vendor_name));
		row = adaptor.getView(1, null, new FrameLayout(activity));
		assertEquals(R.drawable.your_device, image(row));
		assertEquals("Pixel", text(row, R.id.vendor_name));
		row = adaptor.getView(2, null, new FrameLayout(activity));
		assertEquals(R.drawable.ic_generic, image(row));
		// A plain online host shows its vendor padded with spaces in device_name, "Unknown" for
		// its empty MAC, and its IP in the theme blue.
		assertEquals(" Acme ", text(row, R.id.device_name));
		assertEquals("Unknown", text(row, R.id.mac_address));
		assertEquals(context.getColor(R.color.blue_theme_color), ((TextView) row.findViewById(R.id.ip_address)).getCurrentTextColor());
		// The previous row is passed back as convertView, so the offline row must overwrite every
		// field the online row set. Vendor and name are cleared, IP and MAC show "Unknown", and
		// the IP takes the offline colour.
		row = adaptor.getView(3, row, new FrameLayout(activity));
		assertEquals(R.drawable.ic_genric_offline, image(row));
		assertEquals("Unknown", text(row, R.id.ip_address));
		assertEquals("Unknown", text(row, R.id.mac_address));
		assertEquals("", text(row, R.id.vendor_name));
		assertEquals("", text(row, R.id.device_name));
		assertEquals(context.getColor(R.color.offline_host), ((TextView) row.findViewById(R.id.ip_address)).getCurrentTextColor());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row) {
		// getCreatedFromResId gives the drawable resource the image was loaded from.
		return shadowOf(((ImageView) row.findViewById(R.id.device_image)).getDrawable()).getCreatedFromResId();
	}
}
