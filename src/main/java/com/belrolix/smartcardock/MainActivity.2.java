package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.app.Activity;
import android.app.UiModeManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.everysoft.autoanswer.AutoAnswerNotifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Main screen: builds the pages, widgets, action bar and listeners in onCreate, then reapplies the
 * stored preferences on every onResume.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

	private Context mContext                                            = null;
	private ViewTreeObserver mVTO_viewTreeObserverPageNumber            = null;
	private LayoutObserverPageNumberTV mLOPN_layoutObserverPageNumber   = null;
	private ViewTreeObserver mVTO_viewTreeObserverViewPager             = null;
	private LayoutObserverViewPager mLOPN_layoutObserverViewPager       = null;
	private AppWidgetManager mAppWidgetManager                          = null;
	private MyAppWidgetHost mAWH_AppWidgetHost                          = null;
	private List<WidgetNotAddable> mListWNA_widgetNotAddableList        = null;
	private Handler mHandler_addUnaddableWidgetsHandler                 = null;
	private Runnable mRunnable_addUnaddableWidgetsRunnable              = null;
	private Boolean[] mBool_pageIsDrawn                                 = null;
	private List<View> mListV_pages                                     = null;
	private MySQLiteHelper m_sqlLiteDb                                  = null;
	private TimeBReceiver mBR_timeReceiver                              = null;
	private MyViewPager mVP_viewPager                                   = null;
	private LocationManager mLM_locationManager                         = null;
	private MyLocationListener mLocList_LocationListener                = null;
	private Page[] mPageAr_page_array                                   = null;
	private SensorManager mSM_sensorManager                             = null;
	private Sensor mS_lightSensor                                       = null;
	private MySensorEventListener mSE_SensorEventListener               = null;
	private ActionBar mAB_actionBar                                     = null;
	private List<GpsBtn> mList_gpsBtn_list                              = null;
	private GpsStatusChangedListener mGPSStat_gpsStatusListener         = null;
	private TextView mTV_currentLocationCity                            = null;
	private TextView mTV_currentLocationStreet                          = null;
	private AutoResizeTextview mTV_PageNumber                           = null;
	private ConnectionChangeReceiver mCCR_connectionChangedReceiver     = null;
	private DialogsMain mDM_mainDialogs                                 = null;
	private VoiceHandler mVH_voiceHandler                               = null;
	private String mStr_shortcutInfoToSet                               = null;
	private Boolean mBool_ShortcutAndOrientationLocked                  = false;
	private IAB_helper mIABH_myIAB_helper                               = null;
	private List<MyExtraButton> mList_extraBtns                         = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onCreate: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		SmartCarDock smartCarDock_sApp = (SmartCarDock) SmartCarDock.getContext();
		
		mContext = this;
		setTheme(R.style.AppTheme);
		
		calculateMemoryLimitations();
		
		Resources res = (SmartCarDock.getContext()).getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		
		
		// Only the default preferences are set here. The first-run flag stays true until it is
		// cleared below, so the second check at onCreate's end still sees a first run.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG)), true) == true) {
			setSomeDefaultPreferences();
		}
		
		mList_extraBtns = new ArrayList<MyExtraButton>();
		
		/* If car-dock simulation is set to app start - enable car mode */
		if (((smartCarDock_sApp.getOldConfig() & 0x80) != 128) &&
		  (prefs.getString((res.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL)), res.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL)).equals(res.getString(R.string.VALUE_CAR_DOCK_SIMUL_APP_START)))) {
			// 0x80 equals 128, so this runs only when bit 0x80 of the old config is clear and the
			// car-dock simulation preference is set to app start. It runs before super.onCreate.
			AppUtils.enableCarMode(this);
		}
		
		// setTheme and the car-mode switch above run before this call. requestFeature must come
		// before setContentView, or the platform throws.
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.activity_main);
		smartCarDock_sApp.setMainActivityWindow(this.getWindow());
		AppUtils.setLanguage(this);
		
		createActionBar();
		
		mList_gpsBtn_list = new ArrayList<GpsBtn>();

		mAppWidgetManager = AppWidgetManager.getInstance(this);
		// The integer id of the string resource is passed, not the string text.
		mAWH_AppWidgetHost = new MyAppWidgetHost((SmartCarDock.getContext()), R.string.APPWIDGET_HOST_ID);
		// The host gets widget view updates only after listening has started.
		mAWH_AppWidgetHost.startListening();
		
		mListWNA_widgetNotAddableList = new ArrayList<WidgetNotAddable>();
		mHandler_addUnaddableWidgetsHandler = new Handler();
    	
    	// Retries widgets that could not be added yet. While adding is not allowed and the list
    	// has entries, it reposts itself every 500 ms. Once allowed, it tries each widget once,
    	// and a widget whose creation throws is dropped.
    	mRunnable_addUnaddableWidgetsRunnable = new Runnable(){
    		@Override
    		public void run(){
    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
    			
    	   		// A missing key counts as allowed, so a stored false is the only thing that delays
    	   		// adding.
    	   		if(prefs.getBoolean("ADDING_WIDGETS_ALLOWED", true) == true){
    	   			if(mListWNA_widgetNotAddableList != null && !mListWNA_widgetNotAddableList.isEmpty()){
    	   				Iterator<WidgetNotAddable> iter = mListWNA_widgetNotAddableList.iterator();
    	   				while(iter.hasNext()){
    	   					WidgetNotAddable wna = iter.next();
    	   					try{
    	   						createWidget(wna.getIntent(), wna.getDbID(), wna.getPageNumber(), true);
    	   					}catch(Exception e){
    	   						//do nothing
    	   					}
    	   				}
    	   				// Drops any pending repost. The list is then set to null, so any later run
    	   				// of this runnable does nothing.
    	   				mHandler_addUnaddableWidgetsHandler.removeCallbacks(mRunnable_addUnaddableWidgetsRunnable);
    	   				mListWNA_widgetNotAddableList.clear();
    	   				mListWNA_widgetNotAddableList = null;
    	   			}
    	   		}else{
    	   			//adding widgets not allowed yet - retry later
    	   			if(mListWNA_widgetNotAddableList != null && !mListWNA_widgetNotAddableList.isEmpty()){
    	   				mHandler_addUnaddableWidgetsHandler.postDelayed(this, 500);
    	   			}else{
    	   				if(mHandler_addUnaddableWidgetsHandler != null && mRunnable_addUnaddableWidgetsRunnable != null){
    	   					mHandler_addUnaddableWidgetsHandler.removeCallbacks(mRunnable_addUnaddableWidgetsRunnable);
    	   				}
    	   			}
    	   		}
    		}
    	};
		
		mSM_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mS_lightSensor = mSM_sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

		mSE_SensorEventListener = new MySensorEventListener(this);

		createPages();
				
		// createPages must have run first. The view pager and page array are passed by their
		// current values into this and the listeners below.
		mVH_voiceHandler = new VoiceHandler(mContext, mVP_viewPager, mPageAr_page_array);
		mVP_viewPager.setVoiceHandler(mVH_voiceHandler);
		
		// 0 means not yet decided. onResume sets 2 for day and 1 for night when colors switch by
		// time.
		smartCarDock_sApp.setTimeDayNightFlag(0); //reset day-night-flag, to determine during run-time if switched from night to day or day to night
		
		mLM_locationManager = (LocationManager) ((SmartCarDock.getContext()).getSystemService(Context.LOCATION_SERVICE));
		mLocList_LocationListener = new MyLocationListener(mContext, mVP_viewPager, mPageAr_page_array, mAB_actionBar, mList_gpsBtn_list, mTV_currentLocationCity, mTV_currentLocationStreet);
		mGPSStat_gpsStatusListener = new GpsStatusChangedListener(mVP_viewPager, mPageAr_page_array, mList_gpsBtn_list);
		
		mBR_timeReceiver = new TimeBReceiver(this, mPageAr_page_array);
		
		mCCR_connectionChangedReceiver = new ConnectionChangeReceiver(new Handler(), false);
		
		mDM_mainDialogs = new DialogsMain(this, m_sqlLiteDb, mVP_viewPager, mPageAr_page_array, mList_gpsBtn_list, mAWH_AppWidgetHost, mListV_pages);
				
		// This is still true on a first run, because the flag is only written back as false inside
		// this block, after the default and test buttons are added.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG)), true) == true) {
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_DEFAULT_BTNS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_DEFAULT_BTNS)) == 1){
				setSomeDefaultButtons();				
			}
			
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_APPS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_APPS)) == 1){
				fillButtonsForTesting(true, false, false);
			}
			
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_EXTRA_BTNS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_EXTRA_BTNS)) == 1){
				fillButtonsForTesting(false, true, false);
			}
			
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_SECOND_TVS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_SECOND_TVS)) == 1){
				fillButtonsForTesting(false, false, true);
			}
			
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG)), false);
			editor.apply();
		}
		
		// The extra-button redesign flag is cleared on every create, so the check in onResume does
		// not start RedesignExtraBtnTask right after a fresh start.
		Editor edit = prefs.edit();
		edit.putBoolean((res.getString(R.string.KEY_PREF_EXTRA_BTN_REDESIGN_NEEDED)), false);
		edit.apply();
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onCreate: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		// A missing pro key reads as false, so ads and the upgrade button are added.
		if(!prefs.getBoolean((res.getString(R.string.KEY_PREF_PRO_VERSION)), false)){
			addAdvertisement();
			addUpgradeButton();
		}
		
		mIABH_myIAB_helper = new IAB_helper(this);

		smartCarDock_sApp.setAutoAnswerNotifier(new AutoAnswerNotifier(this));
		
		
		// The flag is stored before the dialog is shown, so the dialog appears at most once even
		// if the app is closed while it is open.
		if(!prefs.getBoolean((res.getString(R.string.DATA_USAGE_DLG_FLAG)), false)){
			/** Set Flag to not show DataUsageDialog next time **/
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.DATA_USAGE_DLG_FLAG)), true);
			editor.apply();
			
			/** show DataUsageDialog **/
			mDM_mainDialogs.showDataUsageDialog();
		}
		
		if(prefs.getBoolean((res.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH)), res.getBoolean(R.bool.DEFAULT_PREF_APP_STARTS_BLUETOOTH))){
			// This is null on devices without Bluetooth, and enable is called only when the
			// adapter exists and is off.
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		    if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
		        mBluetoothAdapter.enable();
		    }
		}
	}
	
	@Override
	protected void onStart() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStart: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		super.onStart();
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStart: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
	}
	
	@Override
    protected void onStop() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStop: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		super.onStop();
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStop: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
    }
	
	@Override
	protected void onResume() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onResume: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		super.onResume();
				
		SmartCarDock smartCarDock_sApp = (SmartCarDock) SmartCarDock.getContext();
		smartCarDock_sApp.setMainActivityActive(true);	
		
		/** Registers a BroadcastReceiver to update current time every minute **/
		registerReceiver(mBR_timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		registerReceiver(mCCR_connectionChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		// The light sensor drives day and night colors when colors are not switched by time.
		mSM_sensorManager.registerListener(mSE_SensorEventListener, mS_lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
		
		// Reset on each resume, so the first sensor reading after returning decides the switch.
		smartCarDock_sApp.setsensorDayNightFlag(0); //reset day-night-flag, to determine during run-time if switched from night to day or day to night
		
		/** Listen to graphical and size changes **/
		mVTO_viewTreeObserverViewPager = mVP_viewPager.getViewTreeObserver();
		mVTO_viewTreeObserverViewPager.addOnGlobalLayoutListener(mLOPN_layoutObserverViewPager);
        mVTO_viewTreeObserverPageNumber = mTV_PageNumber.getViewTreeObserver();
        mVTO_viewTreeObserverPageNumber.addOnGlobalLayoutListener(mLOPN_layoutObserverPageNumber);
		
		stopService(new Intent(MainActivity.this, GlobalTouchService.class)); //will only stop the service, if it was running before
		
		Resources res = (SmartCarDock.getContext()).getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		
		String startTime = prefs.getString((res.getString(R.string.KEY_PREF_DAYTIME_START)), res.getString(R.string.DEFAULT_PREF_DAYTIME_START));
		String endTime = prefs.getString((res.getString(R.string.KEY_PREF_DAYTIME_END)), res.getString(R.string.DEFAULT_PREF_DAYTIME_END));
		// This value comes from the hide preference, so true hides the action bar below.
		Boolean showActionBar = prefs.getBoolean((res.getString(R.string.KEY_PREF_HIDE_ACTION_BAR)), res.getBoolean(R.bool.DEFAULT_PREF_HIDE_ACTION_BAR));
		Boolean showPageNumber = prefs.getBoolean((res.getString(R.string.KEY_PREF_SHOW_PAGE_NUMBER)), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_PAGE_NUMBER));
		Boolean unlockScreen = prefs.getBoolean((res.getString(R.string.KEY_PREF_UNLOCK_SCREEN)), res.getBoolean(R.bool.DEFAULT_PREF_UNLOCK_SCREEN));
		Boolean disableScreenTimeout = prefs.getBoolean((res.getString(R.string.KEY_PREF_DISABLE_SCREEN_TIMEOUT)), res.getBoolean(R.bool.DEFAULT_PREF_DISABLE_SCREEN_TIMEOUT));
		
		if(disableScreenTimeout){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		if(unlockScreen){
			// A failure to unlock is ignored so the rest of the resume still runs.
			try{
	    		unlockScreen();
	    	}catch(Exception e){
	    		//do nothing	
	    	}
		}
		
		// The new language is applied once, then the flag is cleared so later resumes skip it.
		if (prefs.getBoolean(getString(R.string.KEY_PREF_LANGUAGE_CHANGED), res.getBoolean(R.bool.DEFAULT_PREF_LANGUAGE_CHANGED))) {
			setLanguageOfElements(prefs.getString((res.getString(R.string.KEY_PREF_LANGUAGE)), res.getString(R.string.DEFAULT_PREF_LANGUAGE)));
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_LANGUAGE_CHANGED)), false);
			editor.apply();
		}
		
		UiModeManager uiManager = (UiModeManager)this.getSystemService(Context.UI_MODE_SERVICE);
		
		// Auto answer is turned on only while the UI mode is car. In every other case it is turned
		// off on each resume.
		if(prefs.getBoolean(getString(R.string.KEY_PREF_AUTO_ANSWER_CALLS), res.getBoolean(R.bool.DEFAULT_PREF_AUTO_ANSWER_CALLS))
			&& uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR){
			
			AppUtils.activateAutoAnswerCall();
		}else{
			AppUtils.deactivateAutoAnswerCall();
		}
		
		showOrHidePageNumber(showPageNumber);
		
		if(showActionBar){
			getActionBar().hide();
		}else{
			getActionBar().show();
		}
		
		Boolean mbool_dayBool = AppUtils.isDay(startTime, endTime);
		
		/** Adjust displayed time, as it could have changed while app was in background AND refresh styling **/
		AppUtils.setTimeAndDateMainActivity(mPageAr_page_array);
		
		// With the time method, colors and the day-night flag follow the configured daytime
		// window, where day is 2 and night is 1. Otherwise day colors are set and the light sensor
		// switches them later.
		if (prefs.getString((res.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD)), res.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD)).equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
			setColors(mbool_dayBool);
			if (mbool_dayBool == true) {
				smartCarDock_sApp.setTimeDayNightFlag(2);
			}
			if (mbool_dayBool == false) {
				smartCarDock_sApp.setTimeDayNightFlag(1);
			}
		} else {
			setColors(true); //now its switched by light sensor
		}
		
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_EXTRA_BTN_REDESIGN_NEEDED)), res.getBoolean(R.bool.DEFAULT_PREF_EXTRA_BTN_REDESIGN_NEEDED))) {
			final RedesignExtraBtnTask ebAsync = new RedesignExtraBtnTask(true);
			ebAsync.execute();
		}
		
		// Only pages already drawn are rescaled, and the flag is cleared afterwards.
		// mBool_pageIsDrawn needs an entry for every page in the array.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_REDESIGN_NEEDED)), res.getBoolean(R.bool.DEFAULT_PREF_REDESIGN_NEEDED))) {	
			for(int j = 0; j < mPageAr_page_array.length; j++){
				for(int i = 0; i < mPageAr_page_array[j].image_buttons.length; i++){
					if(mBool_pageIsDrawn[j] == true){
						AppUtils.scaleButtonPicture(mPageAr_page_array[j].image_buttons[i], this);
					}
				}
			}
			
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_REDESIGN_NEEDED)), false);
			editor.apply();
		}

		
		// Location flags are reset once after the street or city setting changed, then the change
		// flag is cleared.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_STREET_CITY_CHANGED)), false)) {
			setLocationFlagsAccordingToLocationSettings();
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_STREET_CITY_CHANGED)), false);
			editor.apply();
		}
		
		Boolean showCityAB = prefs.getBoolean((res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB)), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
        Boolean showStreetAB = prefs.getBoolean((res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB)), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
        
        // Location is shown in the action bar when either city or street is enabled. It is hidden
        // again while the location toggle is off.
        if(showCityAB || showStreetAB){
			showLocationInActionBar(showCityAB, showStreetAB);
			if(!prefs.getBoolean((res.getString(R.string.KEY_PREF_LOCATION_TOGGLE_ON_OFF)), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_TOGGLE_ON_OFF))) {
				hideLocationInActionBar();
			}
        }
        
        // With neither city nor street enabled, the location is hidden and the location flags are
        // reset to match the settings.
        if(!showCityAB && !showStreetAB){
        	hideLocationInActionBar();
        	setLocationFlagsAccordingToLocationSettings();
        }
        
        AppUtils.resetSecondTextViews(mPageAr_page_array, mList_gpsBtn_list, mVP_viewPager);
		
		AddOrRemoveLocationUpdates();
				
		// Resuming releases an orientation lock set for a shortcut and discards the shortcut info
		// waiting to be set.
		if(mBool_ShortcutAndOrientationLocked){
			mBool_ShortcutAndOrientationLocked = false;
			AppUtils.unlockOrientation(this);
			mStr_shortcutInfoToSet = null;
		}
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onResume: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
	}
}
