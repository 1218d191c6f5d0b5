/*
 * Checks the main screen's more-options menu and its ads. The menu is opened by clicking
 * more_options, and each item is fired through the popup's click listener, reading back whatever
 * activity it starts. The remove-ads state is read from SharedPrefUtils and from what the screen
 * shows: the banner ad_view, the remove_ads menu item and the full-screen ad dialog.
 */
package com.software.killerrech.networkscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.content.Intent;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.software.killerrech.util.IabHelper;
import com.software.killerrech.utility.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsTest {

	@Before
	public void setUp() throws Exception {
		Device.reset();
	}

	private static IPListActivity launchOffline() {
		IPListActivity activity = Device.launchWithWifiOff().get();
		// Runs the work the launch posted to the main looper before the test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Menu openMenu(IPListActivity activity) {
		activity.findViewById(R.id.more_options).performClick();
		return ShadowPopupMenu.getLatestPopupMenu().getMenu();
	}

	private static Intent choose(IPListActivity activity, Menu menu, int item) {
		PopupMenu.OnMenuItemClickListener listener = shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener();
		// The listener must report the item as handled. getNextStartedActivity then returns null
		// when the item started nothing.
		assertTrue(listener.onMenuItemClick(menu.findItem(item)));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void moreOptionsSendTheirIntentsAndRemoveAdsStaysUnpaid() {
		IPListActivity activity = launchOffline();
		Menu menu = openMenu(activity);
		assertTrue(menu.findItem(R.id.remove_ads).isVisible());

		Intent share = choose(activity, menu, R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text carries the app's store listing link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=com.killerrech.networkscan"));

		Intent moreApps = choose(activity, menu, R.id.more_apps);
		assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
		assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/search"));

		Intent feedback = choose(activity, menu, R.id.feedback);
		assertEquals("mailto", feedback.getData().getScheme());
		assertEquals("Wifi Analyst", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

		// Remove ads starts no activity here and no purchase completes, so the preference stays
		// false and the item stays in the menu.
		assertNull(choose(activity, menu, R.id.remove_ads));
		assertFalse(SharedPrefUtils.getRemoveAds());
		assertTrue(openMenu(activity).findItem(R.id.remove_ads).isVisible());
	}

	@Test
	public void anOwnedPurchaseRemovesAdsAtStart() {
		// The purchase is marked owned before launch, so the screen finds it as it starts.
		IabHelper.setOwnedForTest(IPListActivity.SKU_REMOVE_ADS);
		IPListActivity activity = launchOffline();
		assertTrue(SharedPrefUtils.getRemoveAds());
		assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
		assertFalse(openMenu(activity).findItem(R.id.remove_ads).isVisible());
	}

	@Test
	public void bannerAndFullScreenAdsShowUntilAdsAreRemoved() throws Exception {
		IPListActivity activity = Device.scan();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
		ListView hosts = activity.findViewById(R.id.hosts_list);

		// The first two taps show nothing. The third, on row 1 again, opens the full-screen ad,
		// counted from the adCount that Device.reset zeroed.
		hosts.performItemClick(null, 0, 0);
		hosts.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		hosts.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog fullScreenAd = ShadowDialog.getLatestDialog();
		assertTrue(fullScreenAd.isShowing());
		fullScreenAd.dismiss();

		// Only an idle follows, with no relaunch, so the banner hides because of the preference
		// change alone.
		SharedPrefUtils.setRemoveAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
		for (int tap = 0; tap < 3; tap++)
			hosts.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Three more taps, going past the point where an ad opened before, still leave the old
		// dialog as the latest, so no new full-screen ad opened.
		assertEquals(fullScreenAd, ShadowDialog.getLatestDialog());
	}
}
