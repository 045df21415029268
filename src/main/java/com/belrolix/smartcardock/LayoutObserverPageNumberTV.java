package com.belrolix.smartcardock;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.ViewTreeObserver;

/**
 * Class to set the text of the TV which shows the page number of the actual visible page
 */
public class LayoutObserverPageNumberTV implements ViewTreeObserver.OnGlobalLayoutListener {
    /** TextView which shows the page number of the actual visible page */
    private AutoResizeTextview mTV_PageNumber = null;
    /** The view pager object of the current activity */
    private MyViewPager mVP_viewPager = null;


    /**
     * The constructor for LayoutObserverPageNumberTV
     * @param viewPager The view pager object of the current activity
     * @param TV_pageNumber TextView which shows the page number of the actual visible page
     */
    public LayoutObserverPageNumberTV(MyViewPager viewPager, AutoResizeTextview TV_pageNumber) {
        this.mVP_viewPager = viewPager;
        this.mTV_PageNumber = TV_pageNumber;
    }


    public void destroy() {
        this.mTV_PageNumber = null;
        this.mVP_viewPager = null;
    }


    @Override
    public void onGlobalLayout() {
        Resources resources = SmartCarDock.getContext().getResources();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Boolean preference_showPageNumber = sp.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_PAGE_NUMBER), resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_PAGE_NUMBER));
        Boolean preference_voiceMode = sp.getBoolean(resources.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), resources.getBoolean(R.bool.DEFAULT_PREF_VOICE_MODE_ENABLED));

        // If the TV should exist
        if(preference_showPageNumber || preference_voiceMode) {
            // Getting the page number
            int pageNumber = mVP_viewPager.getCurrentItem() + 1;
            mTV_PageNumber.setText(String.valueOf(pageNumber));
        }

        ((SmartCarDock) SmartCarDock.getContext()).set_pageNumberTV_drawn(true);
    }
}
