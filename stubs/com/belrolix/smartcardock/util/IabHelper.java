/*
 * Stand-in for IabHelper, the in-app billing helper that talks to the Google Play billing
 * service. No billing service is reached: the stand-in always answers "unpaid".
 * - startSetup succeeds;
 * - queryInventoryAsync reports the store's inventory, which is empty (no purchase);
 * - launchPurchaseFlow ends with a failure result ("billing unavailable");
 * - handleActivityResult consumes nothing.
 * Callbacks come on the main thread after the call has returned, like those of the real service.
 * Tests only: sInv_storeForTests is what the store holds for the user (empty unless a test puts
 * a purchase into it); the query reports it and a purchase flow for an SKU it holds succeeds.
 */
package com.belrolix.smartcardock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	/** What the store holds for the user; empty. Only test code may set another inventory. */
	public static Inventory sInv_storeForTests = new Inventory();

	private final Handler mHandler_main = new Handler(Looper.getMainLooper());
	private boolean mBool_disposed = false;


	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}


	public IabHelper(Context context, String base64PublicKey) {
	}


	public void enableDebugLogging(boolean enable) {
	}


	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.RESULT_OK, "Setup successful."));
			}
		});
	}


	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = sInv_storeForTests;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}


	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		final Purchase purchase = sInv_storeForTests.getPurchase(sku);
		post(new Runnable() {
			@Override
			public void run() {
				if (purchase != null) {
					listener.onIabPurchaseFinished(new IabResult(IabResult.RESULT_OK, "Success"), purchase);
				}
				else {
					listener.onIabPurchaseFinished(new IabResult(IabResult.RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."), null);
				}
			}
		});
	}


	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}


	public void dispose() {
		mBool_disposed = true;
	}


	/** Runs the callback on the main thread later, unless the helper was disposed by then */
	private void post(final Runnable callback) {
		mHandler_main.post(new Runnable() {
			@Override
			public void run() {
				if (!mBool_disposed) callback.run();
			}
		});
	}
}
