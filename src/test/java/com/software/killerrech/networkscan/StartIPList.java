package com.software.killerrech.networkscan;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches IPListActivity as Android's launcher does, under
 * Robolectric on the test device, and prints what its screen shows once the scan is done.
 */
@RunWith(RobolectricTestRunner.class)
public class StartIPList {

	@Test
	public void launch() throws Exception {
		// Device.scan() and Device.waitFor are used as they stand; only their results are printed
		// below.
		IPListActivity activity = Device.scan();
		ListView hosts = activity.findViewById(R.id.hosts_list);
		TextView speed = activity.findViewById(R.id.wireless_wifi_speed);
		// The speed view fills in on its own, so printing before it holds text would show an empty
		// speed.
		Device.waitFor("the speed test", () -> speed.length() > 0);
		System.out.println("IPListActivity: " + activity.<TextView>findViewById(R.id.txt_router).getText()
				+ ", devices " + activity.<TextView>findViewById(R.id.txt_ip_count).getText()
				+ " of " + activity.<TextView>findViewById(R.id.txt_total_ip_count).getText() + ", speed " + speed.getText());
		for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
			// The adapter holds HostBean items; any other item type makes this cast throw.
			HostBean host = (HostBean) hosts.getAdapter().getItem(i);
			// Offline hosts stay in the list and are only marked.
			System.out.println("  " + host.getIp() + "  " + host.getMac() + "  " + host.getVendorName()
					+ "  " + host.getDeviceName() + (host.isOnline() ? "" : "  (offline)"));
		}
	}
}
