/*
 * Builds the fake phone the Robolectric tests run on, plus helpers they share. reset clears the
 * app's static singletons and counters. connectWifi fakes a connected Wi-Fi through the
 * WifiManager and ConnectivityManager shadows. launch, launchWithWifiOff and scan start the main
 * screen, and waitFor drives the main looper until a condition holds. field, get and call reach
 * private members by reflection. Tests call reset in setUp, and call connectWifi before launch so
 * the screen sees the connection when it starts.
 */
package com.software.killerrech.networkscan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.software.killerrech.db.DBHelper;
import com.software.killerrech.db.TablesController;
import com.software.killerrech.util.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** The device of the tests: Wi-Fi on this machine's loopback /24, router 127.0.0.1, phone 127.0.0.2. */
public final class Device {
	static final String SSID = "HomeNet";
	static final String BSSID = "00:00:0c:12:34:56";

	/** Clears what the app keeps in statics, so each test starts as a fresh process would. */
	public static void reset() throws Exception {
		// Nulling these static instances forces the database helper and the store to be built
		// anew, so no test inherits another's database.
		field(DBHelper.class, "dbHelper").set(null, null);
		field(TablesController.class, "tablesController").set(null, null);
		field(IPListActivity.class, "adCount").set(null, 0);
		// Zeroing these makes the full-screen ad open at the same tap in every test and leaves the
		// last-scan age empty.
		IPListActivity.lastScanMilliSeconds = 0;
		// This is called with no SKUs; MenuAndAdsTest passes SKU_REMOVE_ADS when it needs the
		// purchase owned.
		IabHelper.setOwnedForTest();
	}

	static void connectWifi() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(SSID);
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		dhcp.netmask = 0x00ffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Enabled Wi-Fi alone is not enough: ScanTest shows that an enabled but disconnected Wi-Fi
		// gives a toast and no scan.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the main screen as Android's launcher does. */
	static ActivityController<IPListActivity> launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs the lifecycle through resume, so any scan the screen starts on launch is
		// already under way when this returns.
		return Robolectric.buildActivity(IPListActivity.class, launcher).setup();
	}

	/** Starts the main screen with Wi-Fi off, so no scan runs. */
	static ActivityController<IPListActivity> launchWithWifiOff() {
		Context context = RuntimeEnvironment.getApplication();
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		return launch();
	}

	/** Starts the main screen on the connected Wi-Fi and runs its scan to the end. */
	static IPListActivity scan() throws Exception {
		connectWifi();
		IPListActivity activity = launch().get();
		waitForScan(activity);
		return activity;
	}

	static void waitForScan(IPListActivity activity) throws InterruptedException {
		ListView hosts = activity.findViewById(R.id.hosts_list);
		View progress = activity.findViewById(R.id.progressLayput);
		waitFor("the scan", () -> hosts.getAdapter() != null && progress.getVisibility() == View.GONE);
	}

	/** Runs the main thread until the condition holds; fails after a minute. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		// The condition is tested before the first sleep, so a state that already holds returns at
		// once. Each pass sleeps 50 ms for background threads, then idles the main looper so the
		// results they posted are delivered.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object target, String name) throws Exception {
		// The cast is unchecked, so a wrong T fails with a ClassCastException at the caller's
		// assignment.
		return (T) field(target.getClass(), name).get(target);
	}

	static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
		// Parameter types must match the declaration exactly, for example long.class rather than
		// Long.class. Exceptions thrown inside the method arrive wrapped in
		// InvocationTargetException.
		Method method = target.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(target, args);
	}
}
