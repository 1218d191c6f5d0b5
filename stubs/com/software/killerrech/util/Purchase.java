/*
 * Stand-in for the in-app billing helper's Purchase (billing: plain stand-in).
 */
package com.software.killerrech.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
