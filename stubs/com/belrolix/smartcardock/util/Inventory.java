/*
 * Stand-in for Inventory of the in-app billing helper (Google Play billing service).
 * The purchases a user owns, by SKU. A new inventory is empty.
 */
package com.belrolix.smartcardock.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mMap_purchases = new HashMap<String, Purchase>();


	public Inventory() {
	}


	/** Adds an owned purchase (used by tests only) */
	public void addPurchase(Purchase purchase) {
		mMap_purchases.put(purchase.getSku(), purchase);
	}


	/** @return The purchase of the SKU, or null if it is not owned */
	public Purchase getPurchase(String sku) {
		return mMap_purchases.get(sku);
	}
}
