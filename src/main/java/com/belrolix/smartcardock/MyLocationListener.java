package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Receives location fixes and updates the city and street text views through a background task,
 * and the GPS button readouts on the page currently shown. destroy() releases every reference it
 * holds.
 */
public class MyLocationListener implements LocationListener {

	private Context mContext 									= null;					// context where we are called from
	private MyViewPager mVP_viewPager 							= null;					// ViewPager				
	private Page[] mPageAr_page_array 							= null;					// Pages showing items to be clicked
	private ActionBar mAB_actionBar 							= null;					// necessary to read the current state
	private List<GpsBtn> mList_gpsBtn_list 						= null;					// list containing GPS-buttons
	private TextView mTV_currentLocationCity 					= null;					// textview showing the current city
	private TextView mTV_currentLocationStreet 					= null;					// textview showing the current street
	private Location mLoc_location 								= null;					// contains current location
	/**
	 * Starts at 1, so the first qualifying fix fetches the city and street at once. After each
	 * fetch it is set to the preference value, then counted down on each later fix.
	 */
	private int mInt_LocationUpdateCounter 						= 1;					// counter needed to slow down location update
	private CalcAndUpdateLocation mCAUL_locationCalculator		= null;					// calculates current city and street in background

	public MyLocationListener(Context context, MyViewPager viewPager, Page[] pageAr, ActionBar ab, List<GpsBtn> gpsBtn_list, TextView city, TextView street) {
		mContext = context;
		mVP_viewPager = viewPager;
		mPageAr_page_array = pageAr;
		mList_gpsBtn_list = gpsBtn_list;
		mAB_actionBar = ab;
		mTV_currentLocationCity = city;
		mTV_currentLocationStreet = street;
	}

	/**
	 * The running task is cancelled before the references are cleared. Once mContext is null,
	 * onLocationChanged ignores every later callback.
	 */
	public void destroy() {
		mContext = null;
		if (mCAUL_locationCalculator != null) {
			mCAUL_locationCalculator.cancel(true);
			mCAUL_locationCalculator.destroy();
		}
		mPageAr_page_array = null;
		mVP_viewPager = null;
		mAB_actionBar = null;
		mList_gpsBtn_list = null;
		mTV_currentLocationCity = null;
		mTV_currentLocationStreet = null;
		mLoc_location = null;
		mCAUL_locationCalculator = null;
	}
	
	public CalcAndUpdateLocation getLocationCalculator() {
		return mCAUL_locationCalculator;
	}

	@Override
	/**
	 * called by device service if Location has changed
	 */
	public void onLocationChanged(Location loc) {
		// Null only after destroy(); fixes arriving after teardown do nothing.
		if (mContext != null) {
			mLoc_location = loc;
			SmartCarDock mainApplicationState = ((SmartCarDock) SmartCarDock.getContext());

			// update mainApplicationState (mLastLocationMS)
			if (mLoc_location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				// Only GPS fixes refresh this timestamp; network fixes leave it unchanged.
				mainApplicationState.setLastLocationMS(SystemClock.elapsedRealtime());
			}

			// skip city/street update if in GPS-only mode or if a network update arrives while a GPS signal exists
			if (mainApplicationState.getGpsOnlyNeeded() == false && !(mLoc_location.getProvider().equals(LocationManager.NETWORK_PROVIDER) && mainApplicationState.getGpsSignal())) {

				// fetch user preferences and strings
				SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
				Resources resources = SmartCarDock.getContext().getResources(); 
				Boolean showCity = customSharedPreference.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB), resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
				Boolean showStreet = customSharedPreference.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB), resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
				Boolean locationVisible = customSharedPreference.getBoolean(resources.getString(R.string.KEY_PREF_LOCATION_TOGGLE_ON_OFF), resources.getBoolean(R.bool.DEFAULT_PREF_LOCATION_TOGGLE_ON_OFF)); 

				// check whether the location layout is visible
				Boolean activatedByMainApplicationState = false;
				// mContext must be a MainActivity, or this cast fails.
				LinearLayout locationLayout = ((MainActivity) mContext).getLocationLayout();
				if (locationLayout != null) {
					if (locationLayout.getVisibility() == View.VISIBLE) {
						activatedByMainApplicationState = true;
					}

					// make sure that we have network connection
					if (AppUtils.isNetworkAvailable()) { 

						// if location fetch is not needed return
						if (showCity || showStreet) {

							// check if Actionbar is visible
							if (mAB_actionBar != null && mAB_actionBar.isShowing() == true) {

								// only fetch location if location layout is turned on
								if (activatedByMainApplicationState && locationLayout != null && locationVisible) {

									// slow down updates while a GPS signal is available
									if (mInt_LocationUpdateCounter > 1 && mainApplicationState.getGpsSignal()) {
										// do not update location now
									} else {

										// update mainApplicationState (city name dialog)
										AppUtils.showLocationFetchIfNeeded();

										// update counter for next round (used to slow down location update)
										int update_val = customSharedPreference.getInt(resources.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER), resources.getInteger(R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));

										// cancel old async task
										if (mCAUL_locationCalculator != null) {
											// Cancelling the previous task keeps an older, slower
											// lookup from writing over the text views after the
											// newer one.
											mCAUL_locationCalculator.cancel(true); 
										}
										mCAUL_locationCalculator = null; 

										// An AsyncTask runs only once, so every fetch needs a new
										// instance.
										mCAUL_locationCalculator = new CalcAndUpdateLocation(mTV_currentLocationCity, mTV_currentLocationStreet, false); 
										mCAUL_locationCalculator.setLocation(loc);
										mCAUL_locationCalculator.setCityVisibility(showCity);
										mCAUL_locationCalculator.setStreetVisibility(showStreet);
										mCAUL_locationCalculator.execute("");

										// set update-counter for next round (used to slow down location update)
										mInt_LocationUpdateCounter = update_val;
									}
									// Example with a preference value of 5 and a GPS signal: fix 1
									// fetches and leaves the counter at 4. Fixes 2, 3 and 4 skip
									// and count down to 1. Fix 5 fetches again. Without a GPS
									// signal every fix fetches. The countdown only runs while the
									// action bar and the location layout are showing.
									if (mInt_LocationUpdateCounter > 1) {
										mInt_LocationUpdateCounter--; // count on! for slowing down updates
									}
								} else {
									// nothing to do (location-textviews are not visible)
								}
							} else {
								// nothing to do (action bar is not visible)
							}
						} else {
							// nothing to do (text is not visible)
						}
					} else {
						// network not available
						if (mTV_currentLocationCity != null) {
							// With no network, a visible city view shows the search text and the
							// street view is hidden. Once hidden, it is not touched again here.
							if (mTV_currentLocationCity.getVisibility() == View.VISIBLE) {
								mTV_currentLocationCity.setText((SmartCarDock.getContext().getResources().getString(R.string.TEXT_SEARCH_LOCATION)));
							}
						}
						if (mTV_currentLocationStreet != null) {
							if (mTV_currentLocationStreet.getVisibility() == View.VISIBLE) {
								mTV_currentLocationStreet.setText((SmartCarDock.getContext().getResources().getString(R.string.TEXT_SEARCH_LOCATION)));
								mTV_currentLocationStreet.setVisibility(View.GONE);
							}
						}
					}
				} else {
					// nothing to do (location layout not available)
				}
			} else {
				// nothing to do (gps only needed)
			}

			// update GPS buttons
			if (mLoc_location.getProvider().equals(LocationManager.GPS_PROVIDER)) {

				// fetch GPS values (imperial/English and metric/German)
				String heightFt = AppUtils.getHeightsFromLocation(loc)[0];
				// Each helper returns an array: index 0 is the imperial (English) value, index 1
				// the metric (German) one.
				String heightM = AppUtils.getHeightsFromLocation(loc)[1];
				String directionEng = AppUtils.getDirectionsFromLocation(loc)[0];
				String directionGer = AppUtils.getDirectionsFromLocation(loc)[1];
				String velocityMph = AppUtils.getVelocitiesFromLocation(loc)[0];
				String velocityKmh = AppUtils.getVelocitiesFromLocation(loc)[1];

				if (mList_gpsBtn_list != null) {
					for (GpsBtn gpsBtn : mList_gpsBtn_list) {
						if (mVP_viewPager != null) {
							// Only buttons on the page currently shown are updated. The others
							// keep their last text until they are shown and a new GPS fix arrives.
							if (mVP_viewPager.getCurrentItem() == gpsBtn.getPageNr()) {

								// Child 1 of the button's inner layout is its value text view.
								// getPageNr() and getBtnNr() must be valid indices into the page
								// array and inner_layouts.
								TextView tView = (TextView) mPageAr_page_array[gpsBtn.getPageNr()].inner_layouts[gpsBtn.getBtnNr()].getChildAt(1);

								if (tView != null) {
									tView.setTextSize(200);
									// Type numbers: 0/1 velocity, 2/3 direction, 4/5 height. Even
									// numbers show the metric (German) value, odd numbers the
									// imperial (English) value.
									// Any other number leaves the text unchanged.
									switch (gpsBtn.getTypeNr()) {
									case GpsBtn.GPS_TYPE_KMH:
										if (velocityKmh != null) {
											tView.setText(velocityKmh);
										}
										break;
									case GpsBtn.GPS_TYPE_MPH:
										if (velocityMph != null) {
											tView.setText(velocityMph);
											// In fake mode, the fixed value replaces the real one,
											// but only when a real value exists.
											if (Constants.FAKE_GPS_VALUES) {
												tView.setText("40");
											}
										}
										break;
									case GpsBtn.GPS_TYPE_COMPASS_GER:
										if (directionGer != null) {
											tView.setText(directionGer);
										}
										break;
									case GpsBtn.GPS_TYPE_COMPASS_ENG:
										if (directionEng != null) {
											tView.setText(directionEng);
											if (Constants.FAKE_GPS_VALUES) {
												tView.setText("SE");
											}
										}
										break;
									case GpsBtn.GPS_TYPE_ALT_M:
										if (heightM != null) {
											tView.setText(heightM);
										}
										break;
									case GpsBtn.GPS_TYPE_ALT_FT:
										if (heightFt != null) {
											tView.setText(heightFt);
											if (Constants.FAKE_GPS_VALUES) {
												tView.setText("585");
											}
										}
										break;
									default:
										break;

									}
								}
							}
						}
					}
				}
			}

			// update location (city, street) - FAKE mode - gives fake city and street value
			if (Constants.FAKE_GPS_VALUES) {
				mTV_currentLocationCity.setText("US-Parkersburg");
				mTV_currentLocationCity.setVisibility(View.VISIBLE);
				mTV_currentLocationStreet.setText("3200-3398 E 7th St");
				mTV_currentLocationStreet.setVisibility(View.VISIBLE);

				if (mTV_currentLocationStreet != null && mTV_currentLocationCity != null) {
					mTV_currentLocationStreet.setTextSize(Constants.TEXTVIEW_LOCATION_PORTRAIT_SIZE);
					mTV_currentLocationCity.setTextSize(Constants.TEXTVIEW_LOCATION_PORTRAIT_SIZE);
				}

				// In landscape, the size 20 set above is replaced with 23.
				if (AppUtils.inLandscape()) {
					if (mTV_currentLocationCity != null)
						mTV_currentLocationCity.setTextSize(Constants.TEXTVIEW_LOCATION_LANDSCAPE_SIZE);
					if (mTV_currentLocationStreet != null)
						mTV_currentLocationStreet.setTextSize(Constants.TEXTVIEW_LOCATION_LANDSCAPE_SIZE);
				}
			}
		}
	}

	/**
	 * reset the counter for location updates
	 */
	public void resetCurrentLocationCounter() {
		// Back to 1, so the next qualifying fix fetches immediately instead of waiting out the
		// countdown.
		mInt_LocationUpdateCounter = 1;
	}	

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}


}
