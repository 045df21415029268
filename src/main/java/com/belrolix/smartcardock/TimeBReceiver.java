package com.belrolix.smartcardock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

//receiver to get changed time - every minute, to update the MainActivity as needed
public class TimeBReceiver extends BroadcastReceiver {
	/** local variables */
	//variable containing all collected data
	private Page[] mPageAr_page_array = null;
	//store context (MainActivity) to update its colors
	private Context mContext = null;

	/**
	 * The context must be the MainActivity whenever the color method is time-based, because
	 * onReceive casts it to call setColors.
	 */
	public TimeBReceiver(Context context, Page[] page_array){
		mPageAr_page_array = page_array;
		mContext = context;
	}
	
	/*
	 * destroy some variables, to clear references
	 */
	public void destroy(){
		// Drops both references so the receiver no longer keeps the activity or the page data
		// alive.
		this.mPageAr_page_array = null;
		mContext = null;
	}
	/***************************************/ 
	@Override
	public void onReceive(Context context, Intent intent) {		
		//first check that the true time-tick statement has changed (and not the timezone!)
		if(intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0){
			
			// ACTION_TIME_TICK arrives once a minute and only to receivers registered in code.
			// This is why the pages and the activity come in through the constructor.
			SmartCarDock appData = (SmartCarDock) SmartCarDock.getContext(); 

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appData.getContext()); 
			Resources resources = appData.getContext().getResources();
			String str_dayNightSwitchMethod = prefs.getString(resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
			Boolean bool_dayTime;
			bool_dayTime = AppUtils.isDay(prefs.getString(resources.getString(R.string.KEY_PREF_DAYTIME_START), resources.getString(R.string.DEFAULT_PREF_DAYTIME_START)),
					prefs.getString(resources.getString(R.string.KEY_PREF_DAYTIME_END),
							resources.getString(R.string.DEFAULT_PREF_DAYTIME_END)));
			// Colors and the time flag change only when the switch method is the time option;
			// otherwise the flag keeps its last value. Time and date are still written on every
			// tick.
			if(str_dayNightSwitchMethod.equals(resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
				((MainActivity)mContext).setColors(bool_dayTime);
				if(bool_dayTime == true){
					appData.setTimeDayNightFlag(2); //day
				}
				if(bool_dayTime == false){
					appData.setTimeDayNightFlag(1); //night
				}
			}

			//call the function to write the current time and date to the widgets allocated to it
			AppUtils.setTimeAndDateMainActivity(mPageAr_page_array);
		}
	}
	/***************************************/ 

}
