package com.belrolix.smartcardock;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.everysoft.autoanswer.AutoAnswerNotifier;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Application subclass holding state shared across the app; the annotation sets up crash reports
 * shown through a dialog, and reporting starts in onCreate.
 */
@ReportsCrashes(formKey = "",
mailTo = "crash-reports@mail.example",
mode = ReportingInteractionMode.DIALOG,
resDialogText = R.string.TEXT_CRASH_DIALOG_TEXT,
resDialogTitle = R.string.TEXT_CRASH_DIALOG_TITLE)
//Application class, to store some data needed in the whole app
public class SmartCarDock extends Application {

	/** local variables */
	private static Context mContext;
	private Boolean mBool_deviceBooted = false; //flag whether device is booted or not.
	private AutoAnswerNotifier mNotifier = null; //needed for docking station access
	private Boolean mBool_gpsSignal = false; //flag whether gps signal is available or not
	private Boolean mBool_onlyGPSneeded = false;
	private double mDouble_lastLocationMS = 0.0;
	private Boolean mBool_MainActivityIsActive = false;
	private Boolean mBool_CockpitActivityIsActive = false;
	private int mInt_oldConfig = 0;
	private Boolean mBoolean_PageNumberTV_drawn = false;
	/**
	 * Both day/night flags start at 0, which is neither of the two coded values, until a setter
	 * runs.
	 */
	private int mInt_timeDayNightFlag = 0; //1=night, 2=day
	private Integer mInt_sensorDayNightFlag = 0; //1=night, 2 = day
	private double mDouble_timeLastSwipeUpDown = 1e3;
	/**
	 * The array getters return these arrays themselves, so a caller writing into a returned array
	 * changes the stored IDs.
	 */
	private int[] mInt_IDsToSetWidget = new int[2];
	private int[] mInt_IDsToSetImage = new int[2];
	private int[] mInt_IDsToSetShortdial = new int[3];

	/***************************************/

	@Override
	public void onCreate(){
		///Init logging

		///Add this catching code at the very beginning of a application
		if (Constants.SHOW_LOGS) { 
			Log.d(D_TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n"); 
			Log.d(D_TAG, "appData.onCreate: " + "Start"); 
			Log.d(D_TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n"); 
		}  
		
		// The static context is set here, so getContext returns null until this onCreate has run.
		// TimeBReceiver casts the result back to SmartCarDock, which only works while this stores
		// the application object itself.
		mContext = getApplicationContext();

		super.onCreate();
		
		//We MUST call this AFTER the super.onCreate() call
		ACRA.init(this);


		///Add this code at the very end of a the first fired function
		if (Constants.SHOW_LOGS) { 
			Log.d(D_TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n"); 
			Log.d(D_TAG, "appData.onCreate: " + "End"); 
			Log.d(D_TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n"); 
		} 
	} 

	/*
	 * @return: contexttype for the application to get the context
	 */
	public static Context getContext(){
		return mContext;
	}

	/*
	 * @return: flag whether device is booted or not
	 */
	public Boolean getDeviceBooted(){
		return mBool_deviceBooted;
	}
	/*
	 * set flag whether device is booted or not
	 */
	public void setDeviceBooted(Boolean value){
		mBool_deviceBooted = value;
	}

	/** needed for docking station access
	 * @return: AutoAnswerNotifier
	 */
	public AutoAnswerNotifier getAutoAnswerNotifier(){
		return mNotifier;
	}
	/*
	 * set AutoAnswerNotifier
	 */
	public void setAutoAnswerNotifier(AutoAnswerNotifier value){
		mNotifier = value;
	}

	/*
	 * @return: flag whether gps signal is available or not
	 */
	public Boolean getGpsSignal(){
		return mBool_gpsSignal;
	}
	/*
	 * set flag whether gps signal is available or not
	 */
	public void setGpsSignal(Boolean value){
		mBool_gpsSignal = value;
	}
	/*
	 * @return: flag whether only gps is needed for location estimation (or cell tower positioning is needed as well)
	 */
	public Boolean getGpsOnlyNeeded(){
		return mBool_onlyGPSneeded;
	}
	/*
	 * set whether only gps is needed for location estimation (or cell tower positioning is needed as well)
	 */
	public void setGPSOnlyNeeded(Boolean value){
		mBool_onlyGPSneeded = value;
	}
	/*
	 * @return: time of last received coordinate position/event
	 */
	public double getLastLocationMS(){
		return mDouble_lastLocationMS;
	}
	/*
	 * sets time of last received coordinate position
	 */
	public void setLastLocationMS(double value){
		mDouble_lastLocationMS = value;
	}
	public Boolean getMainActivityActive(){
		return  mBool_MainActivityIsActive;
	}
	public void setMainActivityActive(Boolean value){
		mBool_MainActivityIsActive = value;
	}
	public Boolean getCockpitActivityActive(){
		return mBool_CockpitActivityIsActive;
	}
	public void setCockpitActivityActive(Boolean value){
		mBool_CockpitActivityIsActive = value;
	}
	public void setMainActivityWindow(Window window){
	}
	public void setOldConfig(int configuration){
		mInt_oldConfig = configuration;
	}
	public int getOldConfig(){
		return mInt_oldConfig;
	}
	public void set_pageNumberTV_drawn(Boolean value){
		mBoolean_PageNumberTV_drawn = value;
	}
	public Boolean get_pageNumberTV_drawn(){
		return mBoolean_PageNumberTV_drawn;
	}
	public void setTimeDayNightFlag(Integer value){
		mInt_timeDayNightFlag = value;
	}
	public Integer getTimeDayNightFlag(){
		return mInt_timeDayNightFlag;
	}
	public void setsensorDayNightFlag(Integer value){
		mInt_sensorDayNightFlag = value;
	}
	public Integer getsensorDayNightFlag(){
		return mInt_sensorDayNightFlag;
	}
	public void setTimeLastSwipeUpDown(double timevalue){
		mDouble_timeLastSwipeUpDown = timevalue;
	}
	public double getTimeLastSwipeUpDown(){
		return mDouble_timeLastSwipeUpDown;
	}
	public void setbuttonIDToSetWidget(int first, int second){
		mInt_IDsToSetWidget[0] = first;
		mInt_IDsToSetWidget[1] = second;
	}
	public int[] getbuttonIDToSetWidget(){
		return mInt_IDsToSetWidget;
	}
	public void setbuttonIDToSetImage(int first, int second){
		mInt_IDsToSetImage[0] = first;
		mInt_IDsToSetImage[1] = second;
	}
	public void setbuttonIDToSetShortdial(int first, int second){
		mInt_IDsToSetShortdial[0] = first;
		mInt_IDsToSetShortdial[1] = second;
	}
	public int[] getbuttonIDToSetShortdial(){
		return mInt_IDsToSetShortdial;
	}
	public int[] getbuttonIDToSetImage(){
		return mInt_IDsToSetImage;
	}
	// (Hacked) function to reset the screen brightness to default android settings
	public void resetScreenBrightness(Window wndw){
		// Restores mode and level from the "auto_brightness" and "brightness" preferences, which
		// are only read here. If neither is stored, mode 0 (manual) and level 30 are used.
		ContentResolver cResolver = getContentResolver();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// android brightness settings state before change
		int android_brightness_mode = prefs.getInt("auto_brightness", 0);
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, android_brightness_mode);
		// my brightness setting state before change
		int my_brightness = prefs.getInt("brightness", 30);
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, my_brightness);
		WindowManager.LayoutParams layoutpars = wndw.getAttributes();
		// Window brightness is a 0..1 fraction of the 0..255 system level, e.g. 30 gives about
		// 0.12.
		layoutpars.screenBrightness = (float)my_brightness/(float)255;
		wndw.setAttributes(layoutpars);
		SharedPreferences.Editor editor = prefs.edit();
		// Records in preferences that the reset has run.
		editor.putBoolean("was_resetted", true);
		editor.apply();
	}
	// change the brightness of the activity
	public void setBrightness(String what, Activity actvty){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		ContentResolver cResolver = this.getContentResolver();
		int i_current_brightness = 0;
		try {
			// If the setting cannot be read, the level stays 0, so "increase" then gives 30 and
			// "decrease" also ends at 30.
			i_current_brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Only "increase", "decrease" and "auto" act; null or any other value changes nothing.
		if(what != null) {
			if(what.equals("increase")) {
				// Capped at the 255 maximum, e.g. 240 becomes 255.
				i_current_brightness = Math.min(255, i_current_brightness+30);
				// Manual mode is set first so the system uses the level written next instead of
				// the automatic one.
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, i_current_brightness);
				WindowManager.LayoutParams layoutpars = actvty.getWindow().getAttributes();
				layoutpars.screenBrightness = (float)i_current_brightness/(float)255;
				actvty.getWindow().setAttributes(layoutpars);
				SharedPreferences.Editor editor = prefs.edit();
				// Records manual mode (0) and the new level in preferences.
				editor.putInt("my_auto_brightness", 0);
				editor.putInt("myBrightness", i_current_brightness);
				editor.apply();
			}
			if(what.equals("decrease")) {
				// For example, 100 becomes 70 and 40 becomes 10. A start of 30 or less ends at 30,
				// so a level under 30 goes up rather than down.
				i_current_brightness -= 30;
				// fall back to 30 when the result is no longer positive
				if(i_current_brightness <= 0) {
					i_current_brightness = 30;
				}
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, i_current_brightness);
				WindowManager.LayoutParams layoutpars = actvty.getWindow().getAttributes();
				layoutpars.screenBrightness = (float)i_current_brightness/(float)255;
				actvty.getWindow().setAttributes(layoutpars);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("my_auto_brightness", 0);
				editor.putInt("myBrightness", i_current_brightness);
				editor.apply();
			}
			if(what.equals("auto")) {
				// Automatic mode leaves the window and the system level untouched, but the level
				// read above is still saved under "myBrightness".
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("my_auto_brightness", 1);
				editor.putInt("myBrightness", i_current_brightness);
				editor.apply();
			}
		}
	}
	/** local internal constants */
	private static final String D_TAG = "SCD";
}
