package com.belrolix.smartcardock;

import android.content.res.Resources;
import android.location.GpsStatus;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.List;

/**
 * Class which listens to the GPS status and updates the GPS signal state
 */
public class GpsStatusChangedListener implements GpsStatus.Listener {
    /** The view pager object of the current activity */
    private MyViewPager mVP_viewPager = null;
    /** An array of pages of the ViewPager */
    private Page[] mPageAr_page_array = null;
    /** List of all GpsBtns of the pages */
    private List<GpsBtn> mList_gpsBtn_list = null;


    /**
     * Constructor for GpsStatusChangedListener
     * @param viewPager The view pager object of the current activity
     * @param pageArray An array of pages of the ViewPager
     * @param gpsBtnList List of all GpsBtns of the pages
     */
    public GpsStatusChangedListener(MyViewPager viewPager, Page[] pageArray, List<GpsBtn> gpsBtnList) {
        this.mVP_viewPager = viewPager;
        this.mPageAr_page_array = pageArray;
        this.mList_gpsBtn_list = gpsBtnList;
    }


    public void destroy() {
        this.mVP_viewPager = null;
        this.mPageAr_page_array = null;
        this.mList_gpsBtn_list.clear();
        this.mList_gpsBtn_list = null;
    }


    @Override
    public void onGpsStatusChanged(int event) {
        Resources resources = SmartCarDock.getContext().getResources();
        SmartCarDock scd = (SmartCarDock) SmartCarDock.getContext();
        int gps_interval = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getInt(resources.getString(R.string.KEY_PREF_GPS_MIN_TIME), resources.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));

        switch(event) {
            case GpsStatus.GPS_EVENT_STARTED: {						// GPS has been started
                break;
            }
            case GpsStatus.GPS_EVENT_FIRST_FIX: {					// GPS First signal after start
                scd.setGpsSignal(true);
                break;
            }
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {			// Periodic satellite status update
                double systemTime_milliSeconds = SystemClock.elapsedRealtime();
                double timeLimit = systemTime_milliSeconds - (4 * 1000 + (gps_interval * 1000));

                if (timeLimit < scd.getLastLocationMS()) {
                    scd.setGpsSignal(true);
                }
                else {
                    scd.setGpsSignal(false);
                }
                if (scd.getGpsSignal()) {
                }
                break;
            }
            case GpsStatus.GPS_EVENT_STOPPED: {						// GPS is off
                scd.setGpsSignal(false);
                AppUtils.resetSecondTextViews(mPageAr_page_array, mList_gpsBtn_list, mVP_viewPager);
                break;
            }
        }
    }
}
