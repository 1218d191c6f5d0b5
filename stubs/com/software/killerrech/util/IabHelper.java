/*
 * Stand-in for the in-app billing helper and the store's billing service behind it (billing: plain
 * stand-in). It answers unpaid: setup succeeds, the inventory holds no purchase and a purchase
 * flow fails. Only a test's own call to setOwnedForTest may make a SKU owned; the licence key is
 * not checked.
 */
package com.software.killerrech.util;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static final Set<String> ownedSkus = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the SKUs that the inventory holds from now on (none when called empty). */
	public static void setOwnedForTest(String... skus) {
		ownedSkus.clear();
		ownedSkus.addAll(Arrays.asList(skus));
	}

	/**
	 * Each listener here is called before its method returns; the real helper's setup and
	 * inventory query answer later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		Inventory inventory = new Inventory();
		for (String sku : ownedSkus)
			inventory.addPurchase(new Purchase(sku));
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"No billing service here; " + sku + " stays unpaid."), null);
	}
}
