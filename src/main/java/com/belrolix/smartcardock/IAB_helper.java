package com.belrolix.smartcardock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belrolix.smartcardock.util.IabHelper;
import com.belrolix.smartcardock.util.IabResult;
import com.belrolix.smartcardock.util.Inventory;
import com.belrolix.smartcardock.util.Purchase;

/**
 * Class for in-app billing.
 * This class establishes the connection to the Google Play server.
 */
public class IAB_helper {
    /** The public key of the application, used to verify purchase signatures */
    private static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // (arbitrary) request code for the purchase flow
    /** Arbitrary code for the purchase of the premium version */
    private static final int RC_REQUEST = 10001;
    /** The SKU of the premium version */
    private static final String SKU_PREMIUM = "premium23";
    private static final String TAG = "SmartCarDock";
    // The helper object
    private IabHelper mHelper;
    private Context mContext = null;


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if(Constants.SHOW_LOGS) Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;

            // If we got an error from the app billing service
            if (result.isFailure()) {
                if(mContext != null) ((MainActivity) mContext).getMainDialogObject().showErrorAtPurchasingDialog(result.getMessage());
                tryToUnlockOrientation();
                return;
            }
            // If verifying the authenticity of the purchase failed
            if (!verifyDeveloperPayload(purchase)) {
                if(mContext != null) ((MainActivity) mContext).getMainDialogObject().showAuthenticityErrorAtPurchasingDialog();
                tryToUnlockOrientation();
                return;
            }

            if(Constants.SHOW_LOGS) Log.d(TAG, "Purchase successful.");
            Resources resources = SmartCarDock.getContext().getResources();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());

            // If the purchase was the premium version of the application
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(resources.getString(R.string.KEY_PREF_PRO_VERSION), true);
                editor.apply();
                if(Constants.SHOW_LOGS) Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                // Showing thx for upgrading dialog
                if(mContext != null) {
                    ((MainActivity) mContext).getMainDialogObject().showThxForUpgradingDialog();
                    ((MainActivity) mContext).removeAdvertisement();
                    ((MainActivity) mContext).removeUpgradeButton();
                }

                tryToUnlockOrientation();
            }
            // If another item was purchased
            else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(resources.getString(R.string.KEY_PREF_PRO_VERSION), false);
                editor.apply();
                tryToUnlockOrientation();
            }
        }
    };
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            SmartCarDock scd = (SmartCarDock) SmartCarDock.getContext();
            // If the main activity still exist
            if(!scd.getMainActivityActive()) return;			// Returning, because the main activity is gone
            if(Constants.SHOW_LOGS) Log.d(TAG, "Query inventory finished.");
            Resources resources = SmartCarDock.getContext().getResources();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());

            // If the helper doesn't exist anymore
            if(mHelper == null) return;
            // If the inventory query failed
            if (result.isFailure()) {
                boolean hasPurchasedPremiumVersion = sp.getBoolean(resources.getString(R.string.KEY_PREF_PRO_VERSION), false);
                if((!hasPurchasedPremiumVersion) && (mContext != null)) {
                    ((MainActivity) mContext).addAdvertisement();
                    ((MainActivity) mContext).addUpgradeButton();
                }
                return;
            }

            if(Constants.SHOW_LOGS) Log.d(TAG, "Query inventory was successful.");

            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            Boolean userIsPremium = premiumPurchase != null && verifyDeveloperPayload(premiumPurchase);
            if(Constants.SHOW_LOGS) Log.d(TAG, "User is " + (userIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            if(userIsPremium) {
                if(mContext!= null) {
                    ((MainActivity) mContext).removeUpgradeButton();
                    ((MainActivity) mContext).removeAdvertisement();
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(resources.getString(R.string.KEY_PREF_PRO_VERSION), true);
                editor.apply();
            }
            else {
                if(mContext != null) {
                    ((MainActivity) mContext).addAdvertisement();
                    ((MainActivity) mContext).addUpgradeButton();
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(resources.getString(R.string.KEY_PREF_PRO_VERSION), false);
                editor.apply();
            }
            if(Constants.SHOW_LOGS) Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };


	public IAB_helper(Context mContext) {
        this.mContext = mContext;

		// create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(Constants.SHOW_LOGS);

        // Starting the setup process
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if(Constants.SHOW_LOGS) Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) return;			// Oh noes, there was a problem (not possible to set-up the in-app purchase)
                if (mHelper == null) return;				// The helper object is gone
                if(Constants.SHOW_LOGS) Log.d(TAG, "Setup successful. Querying inventory.");

                if(IAB_helper.this.mContext != null) {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
    }


    /**
     * @return The helper that provides the in-app-purchasing
     */
    public IabHelper getIabHelper() {
        return mHelper;
    }


    /**
     * To upgrade the app to the premium version.
     */
    public void upgrade() {
        if(Constants.SHOW_LOGS) Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        AppUtils.lockOrientation(mContext);
        // Empty developer payload
        String payload = "";

        mHelper.launchPurchaseFlow((MainActivity) mContext, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
	}


    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        // The developer payload is not checked; every purchase is accepted
        return true;
    }

    /**
     * Destroys the helper object
     */
    public void destroy() {
        mContext = null;

        if(Constants.SHOW_LOGS) Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

	
	// Logs an error and shows it in an alert dialog
	private void complain(String message) {
        if(Constants.SHOW_LOGS) Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	
	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
        if(Constants.SHOW_LOGS) Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}


    /** Tries to unlock the auto rotation of the screen */
    private void tryToUnlockOrientation() {
        if(mContext == null) return;
        try {
            AppUtils.unlockOrientation(mContext);
        }
        catch (Exception ex) { }
    }
}
