/*
 * Listens for connectivity broadcasts and keeps one screen's location text in step with the
 * network. onReceive posts each check to the handler given at construction, then looks at the
 * active network. When the network is missing or not connected, it records the loss and replaces
 * the visible city text with a searching message. On the first connected broadcast after a loss,
 * it clears the flag and asks the active main or cockpit screen to request location again.
 * mBool_isCockpit picks the screen, and the context passed in is cast to that screen's activity.
 */
package com.belrolix.smartcardock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.TextView;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private Handler handler = null;
    /**
     * Fixed by the constructor: true makes this receiver act on the cockpit screen, false on the
     * main screen.
     */
    private Boolean mBool_isCockpit = false;
    /**
     * Persists between broadcasts: every non-connected result sets it, and the first connected one
     * clears it, so location is re-requested once per outage.
     */
    private Boolean mBool_connectionLost = false;
    
    public ConnectionChangeReceiver(Handler handler, Boolean isCockpit) {
    	this.handler = handler;
    	mBool_isCockpit = isCockpit;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
    	// The check runs later on the handler's looper, which is why context and intent are final
    	// and captured by the runnable.
    	handler.post(new Runnable() {

            @Override
            public void run() {
            	SmartCarDock activity = (SmartCarDock) SmartCarDock.getContext();
            	
                // Check internet connection and according to its state
                // update the location of the activity
            	ConnectivityManager connectivityManager =
            			(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            	// getActiveNetworkInfo returns null when no network is active; the else at the
            	// bottom treats that the same as a lost connection.
            	NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            	if (networkInfo != null) {
	                if (networkInfo.isConnected()) {
	                	// Example sequence disconnected, connected, connected: the first sets the
	                	// flag, the second re-requests location and clears it, and the third does
	                	// nothing.
	                	if (mBool_connectionLost) {
	                		mBool_connectionLost = false;
	                		
	                		// Connected again, so regain location
	                        if (!mBool_isCockpit && activity.getMainActivityActive()) {
	                        	// request location again 
	                			((MainActivity) context).AddOrRemoveLocationUpdates();
	                        }
	                		if (mBool_isCockpit && activity.getCockpitActivityActive()) {
	                			try {
	                				((CockpitActivity) context).refetchLocation();
	                			} catch (ClassCastException e){
	                				// context is not a CockpitActivity
	                			}
	                		}
	                	}            
	                } else {
	                	mBool_connectionLost = true;
	                	
	                	// connection lost: show that the location is being searched
	                	handleConnectionLost(context);
	                }
                } else {
                	mBool_connectionLost = true;
                	
                	// connection lost: show that the location is being searched
                	handleConnectionLost(context);
                }
            }
        });
    }
    
    /**
     * Acts only if city or street text is currently visible, so a location the user has hidden
     * stays hidden, and only on the screen this receiver serves while that screen is active.
     */
    private void handleConnectionLost(Context context) {
    	SmartCarDock activity = (SmartCarDock) SmartCarDock.getContext();
		if (mBool_isCockpit && activity.getCockpitActivityActive()) {	
			CockpitActivity activityCockpitPage = (CockpitActivity) context;
        	TextView cityTextView = activityCockpitPage.getCityTextView();
            TextView streetTextView = activityCockpitPage.getStreetTextView();
            // if location is currently shown
            if ((cityTextView != null && cityTextView.getVisibility() == TextView.VISIBLE) || 
            	(streetTextView != null && streetTextView.getVisibility() == TextView.VISIBLE)) {
            	// show the search-location text in the city view
            	cityTextView.setVisibility(TextView.VISIBLE);
            	// In the cockpit the text size is left as it is; the main-screen branch below also
            	// resets it.
            	cityTextView.setText(SmartCarDock.getContext().getResources().getString(R.string.TEXT_SEARCH_LOCATION));
            	// hide the street
            	if (streetTextView != null && streetTextView.getVisibility() == TextView.VISIBLE) {streetTextView.setVisibility(TextView.GONE);}
            }
		}
        
        if (!mBool_isCockpit && activity.getMainActivityActive()) {
        	// Both views start null, so a failed cast leaves the visibility test false and nothing
        	// changes.
        	TextView cityTextView = null;
        	TextView streetTextView = null;
        	try {
            	cityTextView = ((MainActivity) context).getCityTextView();
            	streetTextView = ((MainActivity) context).getStreetTextView();
        	} catch (ClassCastException e){
        		// context is not a MainActivity
        	}
            // if location is currently shown
            if ((cityTextView != null && cityTextView.getVisibility() == TextView.VISIBLE) || 
            	(streetTextView != null && streetTextView.getVisibility() == TextView.VISIBLE)) {
            	// show the search-location text in the city view
            	cityTextView.setVisibility(TextView.VISIBLE);
            	cityTextView.setText(SmartCarDock.getContext().getResources().getString(R.string.TEXT_SEARCH_LOCATION));
            	// The landscape size is applied whatever the current orientation.
            	cityTextView.setTextSize(Constants.TEXTVIEW_LOCATION_LANDSCAPE_SIZE);
            	// hide the street
            	if (streetTextView != null && streetTextView.getVisibility() == TextView.VISIBLE) {streetTextView.setVisibility(TextView.GONE);}
            }
		}
	}
}
