/*
 * Stand-in for Purchase of the in-app billing helper (Google Play billing service).
 * A bought item: its SKU and the developer payload given with the purchase.
 */
package com.belrolix.smartcardock.util;

public class Purchase {
	private final String mStr_sku;
	private final String mStr_developerPayload;


	public Purchase(String sku, String developerPayload) {
		mStr_sku = sku;
		mStr_developerPayload = developerPayload;
	}


	public String getSku() {
		return mStr_sku;
	}


	public String getDeveloperPayload() {
		return mStr_developerPayload;
	}


	@Override
	public String toString() {
		return "Purchase: " + mStr_sku;
	}
}
