/*
 * Runs a full-screen dashboard that shows time, date, speed, altitude and compass heading in five
 * panels, with the current city or street in a strip beneath them. onCreate reads a type string
 * from the launching intent and binds the five value views to the layout slots, with one value in
 * the large top slot. onResume reads preferences, paints the panels and registers the light
 * sensor, minute-tick and connectivity receivers and location updates, and onPause removes them
 * again. GPS fixes feed speed, altitude and heading straight into the views and also start street
 * lookups. Minute ticks redraw the clock. Day and night palettes are switched either by configured
 * day hours or by the light sensor.
 */
package com.belrolix.smartcardock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The activity is itself the location, GPS-status, sensor, touch and click listener, so every
 * registration passes `this`, and every removal in onPause and destroyAll has to pass `this` as
 * well.
 */
public class CockpitActivity extends Activity implements LocationListener, SensorEventListener, GpsStatus.Listener,  View.OnTouchListener, View.OnClickListener{

	/**
	 * Panel containers that setColors gives new backgrounds and margins. All except the main
	 * layout and the location strip also take clicks; mLL_locationLayout is first looked up in
	 * onResume, not in onCreate.
	 */
	LinearLayout mLL_mainLayout = null;
	LinearLayout mLL_locationLayout = null;
	LinearLayout mLL_topLayout = null;
	LinearLayout mLL_centerLLayout = null;
	LinearLayout mLL_centerRLayout = null;
	LinearLayout mLL_bottomLLayout = null;
	LinearLayout mLL_bottomRLayout = null;
	private TextView mTV_locationCity = null;
	private TextView mTV_locationStreet = null;
	private TextView mTV_speed = null;
	private TextView mTV_time = null;
	private TextView mTV_date = null;
	private TextView mTV_compass = null;
	private TextView mTV_altitude = null;
	private TextView mTV_top = null;
	/**
	 * The three unit views are bound only for slots that show a unit, so the one that belongs to
	 * the value in the top slot stays null. Code that writes them checks either for null or for
	 * the matching AtVeryTop flag.
	 */
	private TextView mTV_speedUnit = null;
	private TextView mTV_timeUnit = null;
	private TextView mTV_altitudeUnit = null;

	
	private LocationManager mLM_locationManager = null;
	private CalcAndUpdateLocation mCAUL_locationCalculator = null;
	/**
	 * Countdown of location fixes between street lookups. A value of 1 or less lets the next fix
	 * start a lookup, after which it is reset from preferences and counts down by one per fix.
	 */
	private int mInt_LocationUpdateCounter = 1;

	private TimeBReceiver mTR_timeReceiver = null;
	private Boolean resized = false;
	
	/**
	 * Written by the GPS status callbacks and cleared in onPause.
	 */
	private Boolean mBool_gpsSignal = false;
	/**
	 * elapsedRealtime of the most recent fix from either provider. It starts at 0, so before any
	 * fix the satellite-status check sees the whole time since boot and reports no signal.
	 */
	private double mDouble_lastLocationMS = 0;
	/**
	 * Selects both the layout and the unit system. "USdate", "am/pm", "mph", "altitude_ft" and
	 * "compass_eng" use US formats, while "EUdate", "Uhr", "kmh", "altitude_m" and "compass_ger"
	 * use metric formats.
	 */
	private String mString_type = null;

	private SensorManager mSM_sensorManager = null;
	private Sensor mS_lightSensor = null;
	
	/**
	 * onCreate sets exactly one of these five flags, naming the value in the top slot, which
	 * therefore has no unit view beside it.
	 */
	private Boolean mBool_speedAtVeryTop = false;
	private Boolean mBool_altAtVeryTop = false;
	private Boolean mBool_compassAtVeryTop = false;
	private Boolean mBool_dateAtVeryTop = false;
	private Boolean mBool_timeAtVeryTop = false;
	/**
	 * Gates the left/right padding done by matchStringCountLeftRight; it starts false, and those
	 * padding branches run only when it is true.
	 */
	private Boolean mBool_matchStrings = false;

	private ConnectionChangeReceiver mCCR_connectionChangedReceiver = null;
	
	/**
	 * Start and end points of the last touch gesture on the main layout, recorded by onTouch.
	 */
	private float mFloat_swipeX1;
	private float mFloat_swipeY1;
	private float mFloat_swipeX2;
	private float mFloat_swipeY2;
	
	/**
	 * Returns the view reference held by the activity, which is null once destroyAll has run.
	 */
	public TextView getCityTextView(){
		return mTV_locationCity;
	}
	
	public TextView getStreetTextView(){
		return mTV_locationStreet;
	}
	
	/**
	 * Re-registers location updates with freshly read interval preferences and forces a street
	 * lookup on the next fix. Unlike onResume, it does not check the location on/off preference
	 * before asking for network updates.
	 */
	public void refetchLocation(){
		Resources res = SmartCarDock.getContext().getResources();
		//Get preferences
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		// The time preferences are in seconds and are multiplied by 1000 below, because
		// requestLocationUpdates takes milliseconds; for example, a stored 2 becomes 2000 ms.
		int int_gps_min_dist = sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_DIST),
        		res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_DIST));	
        int int_gps_min_time = sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_TIME),
        		res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
        int int_network_min_dist = sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_DIST),
        		res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
        int int_network_min_time = sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_TIME),
        		res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
        
		// Setting the counter to 1 makes the next fix pass the "1 or less" test in
		// onLocationChanged and start a lookup.
		mInt_LocationUpdateCounter = 1;
		// Removing both registrations first means a provider that has been switched off since the
		// last request stops feeding this listener, because it is not requested again below.
		mLM_locationManager.removeGpsStatusListener(this);
		mLM_locationManager.removeUpdates(this);
		// A provider is requested only when the device has it and it is enabled. GPS also gets the
		// status listener that drives the signal flag.
		if(mLM_locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
		{
			if(mLM_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mLM_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, int_gps_min_time*1000, int_gps_min_dist, this);
				mLM_locationManager.addGpsStatusListener(this);
			}
		}
		if(mLM_locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
		{
			if(mLM_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mLM_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, int_network_min_time*1000, int_network_min_dist, this);
			}
		}
	}
        
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in force when the window and views are
		// created.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);	
		AppUtils.setLanguage(this);
		// requestFeature must come before setContentView, or the platform throws. The action bar
		// requested here is hidden a few lines later.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.cockpit_layout);		
        Resources res = SmartCarDock.getContext().getResources();
        this.getActionBar().hide();
		mSM_sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		mS_lightSensor = mSM_sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		
		// getExtras returns null for an intent without extras, so this screen must be started with
		// an extras bundle. A bundle that lacks the key falls back to "Uhr".
		Bundle inBundle = getIntent().getExtras();
		mString_type = inBundle.getString(res.getString(R.string.KEY_EXTRA_TYPE_FOR_COCKPIT), "Uhr");
				
		// Starting at 0 lets the first fix start a street lookup.
		mInt_LocationUpdateCounter = 0;
		mTV_locationCity = (TextView) findViewById(R.id.cockpit_location_city);
		mTV_locationStreet = (TextView) findViewById(R.id.cockpit_location_street);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        
        
    	// Each type pair puts its own value in the top slot and spreads the other four over the
    	// centre and bottom slots. For "kmh", for example, speed goes on top, altitude in
    	// centre-left with its unit, time in centre-right with its unit, compass bottom-left and
    	// date bottom-right, and mTV_speedUnit stays null. A type outside the ten known strings
    	// binds none of the views, and the setMaxLines calls below then meet null references.
    	if(mString_type.equals("USdate") || mString_type.equals("EUdate")){
        	mTV_date = (TextView) findViewById(R.id.veryTop);
        	mTV_speed = (TextView) findViewById(R.id.centerLeft);
        	mTV_time = (TextView) findViewById(R.id.centerRight);
        	mTV_compass = (TextView) findViewById(R.id.bottomLeft);
        	mTV_altitude = (TextView) findViewById(R.id.bottomRight);
        	mTV_speedUnit = (TextView) findViewById(R.id.centerLeftUnit);
        	mTV_timeUnit = (TextView) findViewById(R.id.centerRightUnit);
        	mTV_altitudeUnit = (TextView) findViewById(R.id.bottomRightUnit);
        	mTV_speedUnit.setMaxLines(1);
           	mTV_timeUnit.setMaxLines(1);
           	mTV_altitudeUnit.setMaxLines(1);
           	mBool_dateAtVeryTop = true;    	
    	}
    	// The time sits on top here, so no time unit view is bound; handleTimeSetting skips the
    	// unit while mBool_timeAtVeryTop is true.
    	if(mString_type.equals("Uhr") || mString_type.equals("am/pm")){
        	mTV_time = (TextView) findViewById(R.id.veryTop);
        	mTV_speed = (TextView) findViewById(R.id.centerLeft);
        	mTV_altitude = (TextView) findViewById(R.id.centerRight);
        	mTV_compass = (TextView) findViewById(R.id.bottomLeft);
        	mTV_date = (TextView) findViewById(R.id.bottomRight);
        	mTV_speedUnit = (TextView) findViewById(R.id.centerLeftUnit);
        	mTV_altitudeUnit = (TextView) findViewById(R.id.centerRightUnit);
           	mTV_speedUnit.setMaxLines(1);
           	mTV_altitudeUnit.setMaxLines(1);
           	mBool_timeAtVeryTop = true;    	
    	}
    	
    	if(mString_type.equals("kmh") || mString_type.equals("mph")){
        	mTV_speed = (TextView) findViewById(R.id.veryTop);
        	mTV_altitude = (TextView) findViewById(R.id.centerLeft);
        	mTV_time = (TextView) findViewById(R.id.centerRight);
        	mTV_compass = (TextView) findViewById(R.id.bottomLeft);
        	mTV_date = (TextView) findViewById(R.id.bottomRight);
        	mTV_altitudeUnit = (TextView) findViewById(R.id.centerLeftUnit);
        	mTV_timeUnit = (TextView) findViewById(R.id.centerRightUnit);
           	mTV_timeUnit.setMaxLines(1);
           	mTV_altitudeUnit.setMaxLines(1);
           	mBool_speedAtVeryTop = true;    	
    	}
    	
    	// The altitude sits on top, so mTV_altitudeUnit stays null; onLocationChanged checks
    	// mBool_altAtVeryTop before writing it.
    	if(mString_type.equals("altitude_ft") || mString_type.equals("altitude_m")){
        	mTV_altitude = (TextView) findViewById(R.id.veryTop);
        	mTV_speed = (TextView) findViewById(R.id.centerLeft);
        	mTV_time = (TextView) findViewById(R.id.centerRight);
        	mTV_compass = (TextView) findViewById(R.id.bottomLeft);
        	mTV_date = (TextView) findViewById(R.id.bottomRight);
        	mTV_speedUnit = (TextView) findViewById(R.id.centerLeftUnit);
        	mTV_timeUnit = (TextView) findViewById(R.id.centerRightUnit);
           	mTV_speedUnit.setMaxLines(1);
           	mTV_timeUnit.setMaxLines(1);
           	mBool_altAtVeryTop = true;    	
    	}
    	
    	// Only in the compass layout does altitude sit bottom-left, so its unit view comes from
    	// the bottom-left unit slot.
    	if(mString_type.equals("compass_eng") || mString_type.equals("compass_ger")){
        	mTV_compass = (TextView) findViewById(R.id.veryTop);
        	mTV_speed = (TextView) findViewById(R.id.centerLeft);
        	mTV_time = (TextView) findViewById(R.id.centerRight);
        	mTV_altitude = (TextView) findViewById(R.id.bottomLeft);
        	mTV_date = (TextView) findViewById(R.id.bottomRight);
        	mTV_speedUnit = (TextView) findViewById(R.id.centerLeftUnit);
        	mTV_timeUnit = (TextView) findViewById(R.id.centerRightUnit);
        	mTV_altitudeUnit = (TextView) findViewById(R.id.bottomLeftUnit);
           	mTV_speedUnit.setMaxLines(1);
           	mTV_timeUnit.setMaxLines(1);
           	mTV_altitudeUnit.setMaxLines(1);
           	mBool_compassAtVeryTop = true;    	
    	}
    	
        	
        	
     	// Caption above the top value. Both compass types share one caption, and the combined
     	// am/pm caption is replaced by AM or PM alone in handleTimeSetting.
     	mTV_top = (TextView) findViewById(R.id.top);
    	if(mString_type.equals("USdate")){
    		mTV_top.setText(res.getString(R.string.TEXT_DATE_LABEL_US));
    	}
    	if(mString_type.equals("EUdate")){
    		mTV_top.setText(res.getString(R.string.TEXT_DATE_LABEL_EU));
    	}
    	if(mString_type.equals("Uhr")){
    		mTV_top.setText(res.getString(R.string.TEXT_TIME_LABEL_24H));
    	}
    	if(mString_type.equals("am/pm")){
    		mTV_top.setText(res.getString(R.string.TEXT_TIME_LABEL_AM) + "/" + res.getString(R.string.TEXT_TIME_LABEL_PM));
    	}
    	if(mString_type.equals("kmh")){
    		mTV_top.setText(res.getString(R.string.TEXT_GPS_LABEL_KMH));
    	}
    	if(mString_type.equals("mph")){
    		mTV_top.setText(res.getString(R.string.TEXT_GPS_LABEL_MPH));
    	}
    	if(mString_type.equals("altitude_m")){
    		mTV_top.setText(res.getString(R.string.TEXT_GPS_LABEL_HEIGHT_M));
    	}
    	if(mString_type.equals("altitude_ft")){
    		mTV_top.setText(res.getString(R.string.TEXT_GPS_LABEL_HEIGHT_FT));
    	}
    	if(mString_type.equals("compass_eng")){
    		mTV_top.setText(res.getString(R.string.TEXT_GPS_LABEL_DIRECTION));
    	}
    	if(mString_type.equals("compass_ger")){
    		mTV_top.setText(res.getString(R.string.TEXT_GPS_LABEL_DIRECTION));
    	}
    	
    	// By this point each known type has bound all five value views, so none of these calls
    	// meets a null.
    	mTV_time.setMaxLines(1);
    	mTV_date.setMaxLines(1);
    	mTV_compass.setMaxLines(1);
    	mTV_altitude.setMaxLines(1);
    	mTV_speed.setMaxLines(1);
    	    	
    	// The digital font from the app assets is applied only to the top slot.
    	Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGI.TTF");

		TextView veryTop = (TextView) this.findViewById(R.id.veryTop);
		veryTop.setTypeface(font);

		//Pad the left and right texts to the same length
		TextView bottomLeft = (TextView) findViewById(R.id.bottomLeft);
		TextView bottomRight = (TextView) findViewById(R.id.bottomRight);
		TextView centerLeft = (TextView) findViewById(R.id.centerLeft);
		TextView centerRight = (TextView) findViewById(R.id.centerRight);
		// Skipped while mBool_matchStrings is false.
		if(mBool_matchStrings == true){
	        //Match bottom
	        matchStringCountLeftRight(bottomLeft, bottomRight);
	        //Match center
	        matchStringCountLeftRight(centerLeft, centerRight);
		}
        // The location manager comes from the application context rather than the activity.
        mLM_locationManager = (LocationManager) SmartCarDock.getContext().getSystemService(Context.LOCATION_SERVICE);
        
        // First location calculator; onLocationChanged replaces it for each lookup, and destroyAll
        // cancels whichever is current.
        mCAUL_locationCalculator = new CalcAndUpdateLocation(mTV_locationCity, mTV_locationStreet, true);
        // Created here but registered and unregistered in onResume and onPause.
        mTR_timeReceiver = new TimeBReceiver();
        
    	mLL_mainLayout = (LinearLayout) findViewById(R.id.cockpit_main);
        // Touches on the background go to onTouch, which consumes them.
        mLL_mainLayout.setOnTouchListener(this);

		mLL_topLayout = (LinearLayout) findViewById(R.id.llTop);
		mLL_centerLLayout = (LinearLayout) findViewById(R.id.llCenterLeft);
		mLL_centerRLayout = (LinearLayout) findViewById(R.id.llCenterRight);
		mLL_bottomLLayout = (LinearLayout) findViewById(R.id.llBottomLeft);
		mLL_bottomRLayout = (LinearLayout) findViewById(R.id.llBottomRight);
		
		// A tap on the location texts or on any panel leaves the screen through onClick.
		mTV_locationCity.setOnClickListener(this);
	    mTV_locationStreet.setOnClickListener(this);
		mLL_topLayout.setOnClickListener(this);
		mLL_centerLLayout.setOnClickListener(this);
		mLL_centerRLayout.setOnClickListener(this);
		mLL_bottomLLayout.setOnClickListener(this);
		mLL_bottomRLayout.setOnClickListener(this);
        
		// Registered for connectivity broadcasts in onResume and removed in onPause.
		mCCR_connectionChangedReceiver = new ConnectionChangeReceiver(new Handler(), true);
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Marking the cockpit active lets onSensorChanged recolour the panels. Calling
		// handleTimeSetting fills the clock at once instead of waiting for the next minute tick.
		super.onResume();
		((SmartCarDock) SmartCarDock.getContext()).setCockpitActivityActive(true);
		//Initialize time values
		handleTimeSetting();
		Resources res = SmartCarDock.getContext().getResources();
		//Get preferences
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        Boolean disableScreenLock = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_DISABLE_SCREEN_TIMEOUT),
        	res.getBoolean(R.bool.DEFAULT_PREF_DISABLE_SCREEN_TIMEOUT));	
		// Keep-screen-on is added only when the preference asks for it.
		if(disableScreenLock == true) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
        String string_colorSwitchOption = sharedPref.getString(res.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), 
        		res.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
        String string_dayStartTime = sharedPref.getString(res.getString(R.string.KEY_PREF_DAYTIME_START), 
        		res.getString(R.string.DEFAULT_PREF_DAYTIME_START));
        String string_dayEndTime = sharedPref.getString(res.getString(R.string.KEY_PREF_DAYTIME_END), 
        		res.getString(R.string.DEFAULT_PREF_DAYTIME_END));
        Boolean bool_showCurrentCity = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT),
        		res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_COCKPIT));
        Boolean bool_showCurrentStreet = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_COCKPIT),
        		res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_COCKPIT));
        mLL_locationLayout = (LinearLayout) findViewById(R.id.cockpit_location_LL);
        // With both city and street hidden the whole strip goes away. Otherwise the city view is
        // shown and the street view hidden for now; the lookup task later receives both visibility
        // choices.
        if((bool_showCurrentCity == false) && (bool_showCurrentStreet == false)){
			mLL_locationLayout.setVisibility(View.GONE);
        }
        if((bool_showCurrentCity == true) || (bool_showCurrentStreet == true)) {
            mLL_locationLayout.setVisibility(View.VISIBLE);
            mTV_locationCity.setVisibility(View.VISIBLE);
        	mTV_locationStreet.setVisibility(View.GONE);
        }
		// Only the time-based method decides day or night here. The sensor and standard methods
		// start with the day palette, and the sensor method may switch later from onSensorChanged.
		Boolean isDayTime = AppUtils.isDay(string_dayStartTime, string_dayEndTime);		
		if(string_colorSwitchOption.equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
			setColors(isDayTime);
		}
		else{
			//Standard/Sensor
			setColors(true);
		}
        int int_gps_min_dist = sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_DIST),
        		res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_DIST));	
        int int_gps_min_time = sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_TIME),
        		res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
        int int_network_min_dist = sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_DIST),
        		res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
        int int_network_min_time = sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_TIME),
        		res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
        // The location on/off preference gates network updates below and hides the location strip
        // at the end of this method.
        Boolean bool_LocationCockpit = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_LOCATION_COCKPIT_TOGGLE_ON_OFF), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_COCKPIT_TOGGLE_ON_OFF));
        
        // Placeholders stay in place until the first fix or lookup replaces them.
        this.resetGPSTextViews();
        this.resetlocationTextView();
        
        // Every light reading comes to onSensorChanged, which recolours only in sensor mode.
        mSM_sensorManager.registerListener(this, mS_lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
		// The minute-tick broadcast is delivered only to receivers registered at run time, which
		// is why it is registered here rather than declared statically.
		registerReceiver(mTR_timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		registerReceiver(mCCR_connectionChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));        
		// GPS is requested whenever it is enabled, because speed, altitude and heading are taken
		// only from GPS fixes. Network fixes feed only the street lookup, so they are requested
		// only when the location display is switched on.
		if(mLM_locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			if(mLM_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mLM_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, int_gps_min_time*1000, int_gps_min_dist, this);
				mLM_locationManager.addGpsStatusListener(this);
			}
		}
		if(mLM_locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			if((mLM_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) && bool_LocationCockpit) {
				mLM_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, int_network_min_time*1000, int_network_min_dist, this);
			}
		}
		// This runs after the visibility choice above, so switching location off hides the strip
		// even when city or street is enabled.
		if(bool_LocationCockpit == false){
			mTV_locationCity.setVisibility(View.GONE);
			mTV_locationStreet.setVisibility(View.GONE);
			mLL_locationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		((SmartCarDock) SmartCarDock.getContext()).setCockpitActivityActive(false);
		// The receivers, sensor listener and location registrations mirror onResume exactly.
		// unregisterReceiver fails for a receiver that is not registered, so the two methods must
		// stay paired.
		unregisterReceiver(mCCR_connectionChangedReceiver);
		
		mSM_sensorManager.unregisterListener(this);
		unregisterReceiver(mTR_timeReceiver);

		mLM_locationManager.removeUpdates(this);
		mLM_locationManager.removeGpsStatusListener(this);
		// Clearing the active flag first keeps light readings that arrive during the pause from
		// recolouring.
		mBool_gpsSignal = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the remaining references after the platform teardown; the location manager is
		// still asked to drop this listener, even though onPause has already done so.
		destroyAll();
	}
	
	/**
	 * Nulling mLL_mainLayout makes onSensorChanged skip recolouring. The reset helpers check their
	 * views for null, so they also tolerate the nulled fields.
	 */
	private void destroyAll(){
		mSM_sensorManager = null;
		
		// Stops the lookup in progress before the calculator is dropped.
		mCAUL_locationCalculator.cancel(true);
		mCAUL_locationCalculator.destroy();
		mCAUL_locationCalculator = null;
		
		mLL_mainLayout = null;
		mLL_locationLayout = null;
		mLL_topLayout = null;
		mLL_centerLLayout = null;
		mLL_centerRLayout = null;
		mLL_bottomLLayout = null;
		mLL_bottomRLayout = null;
		mTV_locationCity = null;
		mTV_locationStreet = null;
		mTV_speed = null;
		mTV_time = null;
		mTV_date = null;
		mTV_compass = null;
		mTV_altitude = null;
		mTV_top = null;
		
		mLM_locationManager.removeGpsStatusListener(this);
		mLM_locationManager.removeUpdates(this);
		mLM_locationManager = null;
		
		mTR_timeReceiver = null;
		
		mS_lightSensor = null;
		
		mCCR_connectionChangedReceiver = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Reads the day values for style, colours, diagonal flags and brightness, then overwrites them
	 * with the night values when isDayTime is false, and paints one of three styles. It needs
	 * mLL_locationLayout, which onResume looks up before it first calls here and before the sensor
	 * and tick callbacks are registered.
	 */
	@SuppressLint("NewApi")
	private void setColors(Boolean isDayTime)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		Resources res = SmartCarDock.getContext().getResources();
        String string_colorStyle = sharedPref.getString(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY), 
        		res.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));
		int solidColor = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_SOLID_DAY));
		int gradViewsColorTop = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY));
		int gradViewsColorBottom = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY));
		int gradBackgroundColorTop = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY));
		int gradBackgroundColorBottom = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY));
		int textColor = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_TEXTCOLOR_DAY));
		int lineColor = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_LINECOLOR_DAY));
		int brightnessDay = sharedPref.getInt(res.getString(R.string.KEY_PREF_BRIGHTNESS_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_DAY));
		Boolean autoBrightnessDay = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY),
				res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_DAY));
		Boolean diagonalViews = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_VIEW_DAY),
				res.getBoolean(R.bool.DEFAULT_PREF_COCKPIT_STYLE_DIAGONAL_VIEW));
		Boolean diagonalBackground = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_BACKGROUND_DAY),
				res.getBoolean(R.bool.DEFAULT_PREF_COCKPIT_STYLE_DIAGONAL_BACKGROUND));
		if(isDayTime == false){
	        string_colorStyle = sharedPref.getString(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT), 
	        		res.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));
			//Night Modus
			solidColor = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_SOLID_NIGHT));
			gradViewsColorTop = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT));
			gradViewsColorBottom = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT));
			gradBackgroundColorTop = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT));
			gradBackgroundColorBottom = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT));
			diagonalViews = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_VIEW_NIGHT),
					res.getBoolean(R.bool.DEFAULT_PREF_COCKPIT_STYLE_DIAGONAL_VIEW));
			diagonalBackground = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_BACKGROUND_NIGHT),
					res.getBoolean(R.bool.DEFAULT_PREF_COCKPIT_STYLE_DIAGONAL_BACKGROUND));
					
			textColor = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_TEXTCOLOR_NIGHT));
			lineColor = sharedPref.getInt(res.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_LINECOLOR_NIGHT));
			brightnessDay = sharedPref.getInt(res.getString(R.string.KEY_PREF_BRIGHTNESS_NIGHT),
					res.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_NIGHT));
			autoBrightnessDay = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT),
					res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_NIGHT));
		}
        
        // The margins are edited on the existing layout params in place, which is why each branch
        // calls requestLayout afterwards; without it the new margins would wait for some unrelated
        // layout pass.
        LinearLayout.LayoutParams parameterCenterLeft = (LinearLayout.LayoutParams) mLL_centerLLayout.getLayoutParams();
        LinearLayout.LayoutParams parameterCenterRight = (LinearLayout.LayoutParams) mLL_centerRLayout.getLayoutParams();
        LinearLayout.LayoutParams parameterBottomLeft = (LinearLayout.LayoutParams) mLL_bottomLLayout.getLayoutParams();
        LinearLayout.LayoutParams parameterBottomRight = (LinearLayout.LayoutParams) mLL_bottomRLayout.getLayoutParams();
        LinearLayout.LayoutParams parameterCockpitLocation = (LinearLayout.LayoutParams) mLL_locationLayout.getLayoutParams();

		
		// Solid style: the main layout carries the single fill colour, and the panels are
		// transparent with a 1 dp line-colour stroke. The outer edges of the edge panels get -1 dp
		// margins, the width of the stroke, which pushes those strokes outside the parent's
		// bounds.
		if(string_colorStyle.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_SOLID))){
            parameterCockpitLocation.setMargins(AppUtils.getPixelFromDpi(-1, this), AppUtils.getPixelFromDpi(-1, this), AppUtils.getPixelFromDpi(-1, this), 0);
            parameterCenterLeft.setMargins(AppUtils.getPixelFromDpi(-1, this), 0, 0, 0);			
            parameterBottomLeft.setMargins(AppUtils.getPixelFromDpi(-1, this), 0, 0, AppUtils.getPixelFromDpi(-1, this));        	

            parameterCenterRight.setMargins(0, 0, AppUtils.getPixelFromDpi(-1, this), 0);			
            parameterBottomRight.setMargins(0, 0, AppUtils.getPixelFromDpi(-1, this), AppUtils.getPixelFromDpi(-1, this));        	

            mLL_centerLLayout.requestLayout();
			mLL_centerRLayout.requestLayout();
			mLL_bottomLLayout.requestLayout();
            mLL_bottomRLayout.requestLayout();
            mLL_locationLayout.requestLayout();
            mLL_mainLayout.requestLayout();

			int transparent = Color.parseColor("#00000000");
			int borderWidth = AppUtils.getPixelFromDpi(1, this);
            setGradientForLayout(mLL_mainLayout, Orientation.TOP_BOTTOM, solidColor, solidColor, 0, 0);
            if(mLL_locationLayout.getVisibility() == View.VISIBLE){
            	setGradientForLayout(mLL_locationLayout, Orientation.TOP_BOTTOM, transparent, transparent, borderWidth, lineColor);
            }
            // A stroke width of 0 draws no border, so the top panel has none in this style.
            setGradientForLayout(mLL_topLayout, Orientation.TOP_BOTTOM, transparent, transparent, 0, lineColor);
            setGradientForLayout(mLL_bottomLLayout, Orientation.TOP_BOTTOM, transparent, transparent, borderWidth, lineColor);
            setGradientForLayout(mLL_bottomRLayout, Orientation.TOP_BOTTOM, transparent, transparent, borderWidth, lineColor);
            setGradientForLayout(mLL_centerLLayout, Orientation.TOP_BOTTOM, transparent, transparent, borderWidth, lineColor);
            setGradientForLayout(mLL_centerRLayout, Orientation.TOP_BOTTOM, transparent, transparent, borderWidth, lineColor);
		}
		// Gradient-views style keeps the same margins and strokes, but leaves the main layout
		// transparent and fills each panel with a top-to-bottom gradient. diagonalViews switches
		// every panel to a top-right-to-bottom-left gradient instead.
		if(string_colorStyle.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_VIEWS))){
            parameterCockpitLocation.setMargins(AppUtils.getPixelFromDpi(-1, this), AppUtils.getPixelFromDpi(-1, this), AppUtils.getPixelFromDpi(-1, this), 0);
            parameterCenterLeft.setMargins(AppUtils.getPixelFromDpi(-1, this), 0, 0, 0);			
            parameterBottomLeft.setMargins(AppUtils.getPixelFromDpi(-1, this), 0, 0, AppUtils.getPixelFromDpi(-1, this));        	

            parameterCenterRight.setMargins(0, 0, AppUtils.getPixelFromDpi(-1, this), 0);			
            parameterBottomRight.setMargins(0, 0, AppUtils.getPixelFromDpi(-1, this), AppUtils.getPixelFromDpi(-1, this));        	

            mLL_centerLLayout.requestLayout();
			mLL_centerRLayout.requestLayout();
			mLL_bottomLLayout.requestLayout();
            mLL_bottomRLayout.requestLayout();
            mLL_locationLayout.requestLayout();
            mLL_mainLayout.requestLayout();
            
			int transparent = Color.parseColor("#00000000");
			int borderWidth = AppUtils.getPixelFromDpi(1, this);
            setGradientForLayout(mLL_mainLayout, Orientation.TOP_BOTTOM, transparent, transparent, 0, 0);
            if(mLL_locationLayout.getVisibility() == View.VISIBLE){
            	if(diagonalViews == true){
            		setGradientForLayout(mLL_locationLayout, Orientation.TR_BL, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
            	}
            	else{
            		setGradientForLayout(mLL_locationLayout, Orientation.TOP_BOTTOM, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
            	}                	
            }
        	if(diagonalViews == true){
        		setGradientForLayout(mLL_topLayout, Orientation.TR_BL, gradViewsColorTop, gradViewsColorBottom, 0, lineColor);
        	}
        	else{
        		setGradientForLayout(mLL_topLayout, Orientation.TOP_BOTTOM, gradViewsColorTop, gradViewsColorBottom, 0, lineColor);
        	}
        	if(diagonalViews == true){
        		setGradientForLayout(mLL_bottomLLayout, Orientation.TR_BL, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
                setGradientForLayout(mLL_bottomRLayout, Orientation.TR_BL, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
                setGradientForLayout(mLL_centerLLayout, Orientation.TR_BL, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
                setGradientForLayout(mLL_centerRLayout, Orientation.TR_BL, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
        	}
        	else{
        		setGradientForLayout(mLL_bottomLLayout, Orientation.TOP_BOTTOM, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
                setGradientForLayout(mLL_bottomRLayout, Orientation.TOP_BOTTOM, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
                setGradientForLayout(mLL_centerLLayout, Orientation.TOP_BOTTOM, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
                setGradientForLayout(mLL_centerRLayout, Orientation.TOP_BOTTOM, gradViewsColorTop, gradViewsColorBottom, borderWidth, lineColor);
        	}
		}
		// Gradient-background style puts the gradient on the main layout and floats the panels as
		// translucent boxes with gaps. Inner edges use half the margin, so two neighbours together
		// leave about one margin between them. For example, if 7 dp converts to 14 px, the margin
		// is 13, the inner edges get 13/2 = 6 each, and the gap between neighbours is 12 px while
		// the outer edges get 13.
		if(string_colorStyle.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND))){
    		int shadowColor = Color.parseColor("#26000000");
    		int fullTransparent = Color.parseColor("#00000000");
    		int margin = AppUtils.getPixelFromDpi(7, this)-1;
            parameterCockpitLocation.setMargins(margin, margin, margin, 0);
            parameterCenterRight.setMargins(margin/2, 0, margin, margin/2);
    		parameterCenterLeft.setMargins(margin, 0, margin/2, margin/2);
    		parameterBottomRight.setMargins(margin/2, margin/2, margin, margin);
            parameterBottomLeft.setMargins(margin, margin/2, margin/2, margin);
            mLL_centerRLayout.requestLayout();
			mLL_centerLLayout.requestLayout();
			mLL_bottomLLayout.requestLayout();
            mLL_bottomRLayout.requestLayout();
            mLL_locationLayout.requestLayout();
            mLL_mainLayout.requestLayout();
            //Other shadow color at night
    		if(isDayTime == false){
    			// At night the shadow fill is derived from the day one by subtracting a fixed
    			// constant from its packed int value.
    			shadowColor = shadowColor - 12303292;
    		}
			int borderWidth = AppUtils.getPixelFromDpi(1, this);
			// In this style diagonalBackground affects only the main layout.
			if(diagonalBackground){
				setGradientForLayout(mLL_mainLayout, Orientation.TR_BL, gradBackgroundColorTop, gradBackgroundColorBottom, 0, 0);
			}
			else{
				setGradientForLayout(mLL_mainLayout, Orientation.TOP_BOTTOM, gradBackgroundColorTop, gradBackgroundColorBottom, 0, 0);				
			}
			if(mLL_locationLayout.getVisibility() == View.VISIBLE){
				setGradientForLayout(mLL_locationLayout, Orientation.TOP_BOTTOM, shadowColor, shadowColor, borderWidth, lineColor);
			}
            // The top panel stays fully transparent with no stroke, so the background gradient
            // shows through behind the large value.
            setGradientForLayout(mLL_topLayout, Orientation.TOP_BOTTOM, fullTransparent, fullTransparent, 0, 0);
            setGradientForLayout(mLL_bottomLLayout, Orientation.TOP_BOTTOM, shadowColor, shadowColor, borderWidth, lineColor);
            setGradientForLayout(mLL_bottomRLayout, Orientation.TOP_BOTTOM, shadowColor, shadowColor, borderWidth, lineColor);
            setGradientForLayout(mLL_centerLLayout, Orientation.TOP_BOTTOM, shadowColor, shadowColor, borderWidth, lineColor);
            setGradientForLayout(mLL_centerRLayout, Orientation.TOP_BOTTOM, shadowColor, shadowColor, borderWidth, lineColor);
		}
		
        // Redraws the location strip after its background changed.
        if(mLL_locationLayout.getVisibility() == View.VISIBLE){
        	mLL_locationLayout.invalidate();
        }
		
		// The unit views are checked for null because the one belonging to the top slot was never
		// bound.
		mTV_top.setTextColor(textColor);
		mTV_locationCity.setTextColor(textColor);
		mTV_locationStreet.setTextColor(textColor);
		mTV_speed.setTextColor(textColor);
		mTV_time.setTextColor(textColor);
		mTV_date.setTextColor(textColor);
		mTV_compass.setTextColor(textColor);
		mTV_altitude.setTextColor(textColor);
		if(mTV_timeUnit != null){
			mTV_timeUnit.setTextColor(textColor);
		}
		if(mTV_altitudeUnit != null){
			mTV_altitudeUnit.setTextColor(textColor);
		}
		if(mTV_speedUnit != null){
			mTV_speedUnit.setTextColor(textColor);
		}
        // Brightness is changed only when the brightness-control preference is on. At night
        // brightnessDay and autoBrightnessDay already hold the night values, and the automatic
        // flag selects the system brightness mode.
        Boolean bool_changeBrightness = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));	
		if(bool_changeBrightness == true){
			if(autoBrightnessDay == true){
	    		AppUtils.setBrightnessWithActivity(this, this, brightnessDay, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	    	}
			else{
	    		AppUtils.setBrightnessWithActivity(this, this, brightnessDay, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		}
	}

	/**
	 * Builds a new two-stop linear GradientDrawable for each call and makes it the layout's
	 * background. Passing equal colours gives a flat fill, and a border width of 0 draws no
	 * stroke.
	 */
	private void setGradientForLayout(LinearLayout linearLayout, Orientation orientation, int colorTop, int colorBottom, int borderWidth, int borderColor){
		GradientDrawable gd = new GradientDrawable(orientation, new int[] {colorTop, colorBottom});
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setStroke(borderWidth, borderColor);
        gd.setCornerRadius(0f);
        linearLayout.setBackgroundDrawable(gd);
	}
	
	/**
	 * Centres the shorter of two texts against the longer one by adding spaces around it. For left
	 * "12:05" (5) and right "SE" (2), the difference is 3, giving one pair of spaces, " SE ", then
	 * a trailing space for the odd remainder, " SE  ". getText is cast to String, so both views
	 * must hold plain strings.
	 */
	private void matchStringCountLeftRight(TextView tvLeft, TextView tvRight){
		String str_left = (String) tvLeft.getText();
		String str_right = (String) tvRight.getText();
		int i_leftCount = str_left.length();
		int i_rightCount = str_right.length();
		if(i_leftCount > i_rightCount){
			int i_diff = i_leftCount - i_rightCount;
			int i_LeftSpaces = i_diff/2;
			int i_rest = i_diff%2;
			for(int i_buffer = 0; i_buffer < i_LeftSpaces; i_buffer++){
				str_right = " " + str_right + " ";
				// Updating the count here makes the second branch below see equal lengths, so only
				// one side is ever padded.
				i_rightCount = str_right.length();
			}
			if(i_rest == 1){
				str_right = str_right + " ";
			}
			tvRight.setText(str_right);
		}
		if(i_rightCount > i_leftCount){
			int i_diff = i_rightCount - i_leftCount;
			int i_rightSpaces = i_diff/2;
			int i_rest = i_diff%2;
			for(int i_buffer = 0; i_buffer < i_rightSpaces; i_buffer++){
				str_left = " " + str_left + " ";
				i_leftCount = str_left.length();
			}
			if(i_rest == 1){
				str_left = str_left + " ";
			}
			tvLeft.setText(str_left);
		}
	}
	
	/**
	 * Runs once a minute while registered. It redraws time and date and, in time-based colour
	 * mode, re-evaluates day or night, so a palette switch lands within a minute of the configured
	 * boundary.
	 */
	class TimeBReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)
				{
					handleTimeSetting();
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
					Resources res = SmartCarDock.getContext().getResources();
					String string_colorSwitchOption = sharedPref.getString(res.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), 
							res.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
	        		String string_dayStartTime = sharedPref.getString(res.getString(R.string.KEY_PREF_DAYTIME_START), 
	        				res.getString(R.string.DEFAULT_PREF_DAYTIME_START));
	        		String string_dayEndTime = sharedPref.getString(res.getString(R.string.KEY_PREF_DAYTIME_END), 
	        				res.getString(R.string.DEFAULT_PREF_DAYTIME_END));
					
					Boolean isDayTime = AppUtils.isDay(string_dayStartTime, string_dayEndTime);		
					if(string_colorSwitchOption.equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
						setColors(isDayTime);
					}
				}
			}
	}
	
	/**
	 * Handles fixes from both providers. Any provider with network access may start a street
	 * lookup, but only GPS fixes update speed, altitude and heading.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{		
		mDouble_lastLocationMS = SystemClock.elapsedRealtime();
		SmartCarDock app = (SmartCarDock) SmartCarDock.getContext();
		// GPS fixes always reach the lookup logic, while network fixes do so only when the
		// application reports no GPS signal, so coarse fixes do not drive lookups while GPS is
		// working.
		if(!location.getProvider().equals(LocationManager.NETWORK_PROVIDER) || app.getGpsSignal() == false) {
			if(AppUtils.isNetworkAvailable()){
	    		//Get preferences
	    		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
	    		Resources res = SmartCarDock.getContext().getResources();
	    		Boolean bool_showCurrentCity = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT),
	    				res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_COCKPIT));
	    		Boolean bool_showCurrentStreet = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_COCKPIT),
	    				res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_COCKPIT));
	    		Boolean bool_LocationCockpit = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_LOCATION_COCKPIT_TOGGLE_ON_OFF), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_COCKPIT_TOGGLE_ON_OFF));
				if((bool_showCurrentCity == true) || (bool_showCurrentStreet == true)) {
					// A lookup starts when the countdown has reached 1 or less, or on every fix
					// while there is no GPS signal. With a stored counter of 5, a lookup on fix 1
					// sets the counter to 5 and the decrement below leaves 4, fixes 2 to 4 count
					// down to 1, and fix 5 looks up again.
					if((bool_LocationCockpit == true && ((mInt_LocationUpdateCounter <= 1) || (app.getGpsSignal() == false))))
					{
						AppUtils.showLocationFetchIfNeeded();
						int int_location_update_counter = sharedPref.getInt(res.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER),
								res.getInteger(R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));

						// The previous lookup is cancelled before a new calculator takes its place
						// with the current fix and visibility choices.
						if(mCAUL_locationCalculator != null){
							mCAUL_locationCalculator.cancel(true);
						}
						mCAUL_locationCalculator = null;
						mCAUL_locationCalculator = new CalcAndUpdateLocation(mTV_locationCity, mTV_locationStreet, true);
						
						mCAUL_locationCalculator.setLocation(location);
						mCAUL_locationCalculator.setCityVisibility(bool_showCurrentCity);
						mCAUL_locationCalculator.setStreetVisibility(bool_showCurrentStreet);
						mCAUL_locationCalculator.execute("");
						mInt_LocationUpdateCounter = int_location_update_counter;
					}
				}
				// The countdown runs on every fix with network access that passed the provider
				// test, even when city and street are both hidden.
				if(mInt_LocationUpdateCounter > 1)
					mInt_LocationUpdateCounter = (mInt_LocationUpdateCounter-1);				
			}
			else{
				// Without network access the location texts return to the searching placeholder.
				resetlocationTextView();
			}
		} 
		if(location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
        	// Index 0 holds the US value and index 1 the metric one, as the unit labels chosen
        	// below show. The two type groups cover all ten types without overlap, so exactly one
        	// of them sets the text.
        	String string_height = AppUtils.getHeightsFromLocation(location)[0];
        	String string_heightM = AppUtils.getHeightsFromLocation(location)[1];
			if(mString_type.equals("USdate") || mString_type.equals("am/pm") || mString_type.equals("mph") || mString_type.equals("altitude_ft") || mString_type.equals("compass_eng")){
				// The unit view is null when altitude is in the top slot, so it is written only
				// when the altitude is elsewhere.
				if(mBool_altAtVeryTop == false)
					mTV_altitudeUnit.setText("ft.");				
			}
			else{
				string_height = null;
			}
			if(mString_type.equals("EUdate") || mString_type.equals("Uhr") || mString_type.equals("kmh") || mString_type.equals("altitude_m") || mString_type.equals("compass_ger")){
				if(mBool_altAtVeryTop == false)
					mTV_altitudeUnit.setText("m");
				string_height = string_heightM;
			}
			if(string_height != null){
				if(mTV_altitude != null){
					mTV_altitude.setText(string_height);
				}
			}
        	// Index 0 is used for the English compass types and index 1 for the German ones.
        	String string_directionEng = AppUtils.getDirectionsFromLocation(location)[0];
         	String string_directionGer = AppUtils.getDirectionsFromLocation(location)[1];
			if(mString_type.equals("USdate") || mString_type.equals("am/pm") || mString_type.equals("mph") || mString_type.equals("altitude_ft") || mString_type.equals("compass_eng")){
				if(mTV_compass != null)
					if(string_directionEng != null)
						mTV_compass.setText(string_directionEng);					
			}
			if(mString_type.equals("EUdate") || mString_type.equals("Uhr") || mString_type.equals("kmh") || mString_type.equals("altitude_m") || mString_type.equals("compass_ger")){
				if(mTV_compass != null)
					if(string_directionGer != null)
						mTV_compass.setText(string_directionGer);
			}
          	// Index 0 goes with the "mph" label and index 1 with "km/h". The speed unit is skipped
          	// when speed sits in the top slot, where mTV_speedUnit is null.
          	String string_speed = AppUtils.getVelocitiesFromLocation(location)[0];
          	String string_speedKmh = AppUtils.getVelocitiesFromLocation(location)[1];
			if(mString_type.equals("USdate") || mString_type.equals("am/pm") || mString_type.equals("mph") || mString_type.equals("altitude_ft") || mString_type.equals("compass_eng")){
				if(mBool_speedAtVeryTop == false)
					mTV_speedUnit.setText("mph");					
			}
			else{
				string_speed = null;
			}
			if(mString_type.equals("EUdate") || mString_type.equals("Uhr") || mString_type.equals("kmh") || mString_type.equals("altitude_m") || mString_type.equals("compass_ger")){
				string_speed = string_speedKmh;
				if(mBool_speedAtVeryTop == false)
					mTV_speedUnit.setText("km/h");
			}
			if(mTV_speed != null)
				if(string_speed != null)
					mTV_speed.setText(string_speed);
			
			TextView bottomLeft = (TextView) findViewById(R.id.bottomLeft);
			TextView bottomRight = (TextView) findViewById(R.id.bottomRight);
			TextView centerLeft = (TextView) findViewById(R.id.centerLeft);
			TextView centerRight = (TextView) findViewById(R.id.centerRight);
			//Debug only
			if(Constants.FAKE_GPS_VALUES){
				if(mTV_speed != null)
					mTV_speed.setText("40");//Fake
				if(mTV_speedUnit != null)
					mTV_speedUnit.setText("mph");//Fake
				if(mTV_altitude != null)
					mTV_altitude.setText("585");//Fake
				if(mTV_altitudeUnit != null)
					mTV_altitudeUnit.setText("ft.");//Fake
				if(mTV_compass != null)
					mTV_compass.setText("SE");//Fake
				if(mTV_locationCity != null)
					mTV_locationCity.setText("US-Parkersburg");
				if(mTV_locationCity != null)
					mTV_locationCity.setVisibility(TextView.VISIBLE);
				if(mTV_locationStreet != null)
					mTV_locationStreet.setText("3200-3398 E 7th St");
				if(mTV_locationStreet != null)
					mTV_locationStreet.setVisibility(TextView.VISIBLE);
			}
			if(mBool_matchStrings == true){
				if((bottomLeft != null) && (bottomRight != null) && (mBool_matchStrings == true)){
					matchStringCountLeftRight(bottomLeft, bottomRight);
					matchStringCountLeftRight(centerLeft, centerRight);
				}
			}
		}
	}

	/**
	 * Acts only in sensor colour mode, with a 10-unit band either side of the threshold. With a
	 * threshold of 50 lux, readings of 60 or more give day colours, 40 or less give night colours,
	 * and readings in between leave the current palette alone, which stops flicker near the
	 * threshold. The checks on the active flag and on mLL_mainLayout keep it from painting while
	 * paused or after destroyAll.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_LIGHT) {
			Resources res = SmartCarDock.getContext().getResources();
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			String string_colorSwitchOption = sharedPref.getString(res.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), 
					res.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
			if(string_colorSwitchOption.equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))) {
				int int_light_sensor_value = sharedPref.getInt(res.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD),
						res.getInteger(R.integer.DEFAULT_PREF_LIGHT_SENSOR_TRESHOLD));
	        	int int_light_sensor_value_minus = int_light_sensor_value - 10;
	        	int int_light_sensor_value_plus = int_light_sensor_value + 10;
				if(event.values[0] >= (int_light_sensor_value_plus) && (((SmartCarDock)SmartCarDock.getContext()).getCockpitActivityActive() == true) && mLL_mainLayout != null) {
					setColors(true);
				}
	        	if (event.values[0] <= (int_light_sensor_value_minus) && (((SmartCarDock)SmartCarDock.getContext()).getCockpitActivityActive() == true) && mLL_mainLayout != null) {
					setColors(false);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Builds both 24-hour and 12-hour strings and writes the one that matches the type group. The
	 * minute is zero-padded and the hour is not, so 9:05 shows as "9:05". Calendar.HOUR runs from
	 * 0 to 11, and 0 is shown as 12, so 00:30 gives "12:30" am and 12:30 gives "12:30" pm.
	 */
	private void handleTimeSetting(){
		int int_minute = Calendar.getInstance().get(Calendar.MINUTE);
	    String string_minute = String.valueOf(int_minute);
        if(string_minute.length() == 1){
        	string_minute = "0" + string_minute;
        }
	    String string_time24h = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + string_minute);
        String string_timeUnit24 = null;
		// The unit strings stay null when time is in the top slot, because mTV_timeUnit was never
		// bound there.
		if(mBool_timeAtVeryTop == false)
			string_timeUnit24 = "h";
        String string_time12ap = null;
        String string_timeUnitam = null;
        int int_ampmState = Calendar.getInstance().get(Calendar.AM_PM);
        if(int_ampmState == Calendar.AM){
	        String string_hour12am = String.valueOf(Calendar.getInstance().get(Calendar.HOUR));
	        if(string_hour12am.equals("0")){
	        	string_hour12am = "12";
	        }
	        string_time12ap = String.valueOf(string_hour12am + ":" + string_minute);    	
	        if(mBool_timeAtVeryTop == false)
				string_timeUnitam = "am";
        }
        if(int_ampmState == Calendar.PM){
	        String string_hour12pm = String.valueOf(Calendar.getInstance().get(Calendar.HOUR));
	        if(string_hour12pm.equals("0")){
	        	string_hour12pm = "12";
	        }
	        string_time12ap = String.valueOf(string_hour12pm + ":" + string_minute);
	        if(mBool_timeAtVeryTop == false)
				string_timeUnitam = "pm";
        }
        // Day and month without leading zeros, day first for metric and month first for US; for 7
        // March these give "7.3." and "3.7.".
        String string_date = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "." + String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1) + ".");        
        String string_dateUS = String.valueOf(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1) + "." + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + ".");        
        Resources res = SmartCarDock.getContext().getResources();
		if(mString_type.equals("USdate") || mString_type.equals("am/pm") || mString_type.equals("mph") || mString_type.equals("altitude_ft") || mString_type.equals("compass_eng")){
			mTV_date.setText(string_dateUS);
			mTV_time.setText(string_time12ap);
	        if(mBool_timeAtVeryTop == false)
            	if(string_timeUnitam != null)
            		mTV_timeUnit.setText(string_timeUnitam);	        
		}
		if(mString_type.equals("EUdate") || mString_type.equals("Uhr") || mString_type.equals("kmh") || mString_type.equals("altitude_m") || mString_type.equals("compass_ger")){
			mTV_date.setText(string_date);
			mTV_time.setText(string_time24h);
	        if(mBool_timeAtVeryTop == false)
            	if(string_timeUnit24 != null)
            		mTV_timeUnit.setText(string_timeUnit24);	        
		}
		// For the am/pm type, the caption above the top slot shows only the current half of the
		// day.
		if(mString_type.equals("am/pm")){
	        if(int_ampmState == Calendar.AM){
				mTV_top.setText(res.getString(R.string.TEXT_TIME_LABEL_AM));
	        }
	        if(int_ampmState == Calendar.PM){
				mTV_top.setText(res.getString(R.string.TEXT_TIME_LABEL_PM));
	        }
		}
		//Pad the left and right texts to the same length
		TextView bottomLeft = (TextView) findViewById(R.id.bottomLeft);
		TextView bottomRight = (TextView) findViewById(R.id.bottomRight);
		TextView centerLeft = (TextView) findViewById(R.id.centerLeft);
		TextView centerRight = (TextView) findViewById(R.id.centerRight);
		if(mBool_matchStrings == true){
	        //Match bottom
		    matchStringCountLeftRight(bottomLeft, bottomRight);
	        //Match center
		    matchStringCountLeftRight(centerLeft, centerRight);
		}
	}
	
	/**
	 * Keeps mBool_gpsSignal current. Started changes nothing, stopped clears the flag and restores
	 * the GPS placeholders, the first fix sets the flag, and each satellite-status event
	 * recomputes it from the time since the last fix.
	 */
	@Override
	public void onGpsStatusChanged(int event) {

		Resources res = SmartCarDock.getContext().getResources();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());

        int int_gps_min_time = sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_TIME),
        		res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
	
		switch(event) {
			case GpsStatus.GPS_EVENT_STARTED:
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				mBool_gpsSignal = false;
				this.resetGPSTextViews();
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				mBool_gpsSignal = true;
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// With a minimum GPS time of 2 s the limit is 6000 ms, so a fix 5 s ago counts as
				// a signal and one 7 s ago does not.
				double double_time = (SystemClock.elapsedRealtime()-mDouble_lastLocationMS);
				//Signal counts as lost when no location arrived within the update time plus 4 seconds
				mBool_gpsSignal = (double_time < ((int_gps_min_time*1000)+4000));
				break;
		}
    }
	
	/**
	 * Shows the searching placeholder in both location views; the null checks cover calls after
	 * destroyAll.
	 */
	private void resetlocationTextView(){
		Resources res = (SmartCarDock.getContext()).getResources();
		if(mTV_locationCity != null){
			mTV_locationCity.setText(res.getString(R.string.TEXT_SEARCH_LOCATION));
		}
		if(mTV_locationStreet != null){
			mTV_locationStreet.setText(res.getString(R.string.TEXT_SEARCH_LOCATION));
		}
	}
	
	/**
	 * Puts the GPS placeholder into speed, altitude and compass; time and date keep their values.
	 */
	private void resetGPSTextViews(){
		Resources res = (SmartCarDock.getContext()).getResources();
		if(mTV_speed != null)
			mTV_speed.setText(res.getString(R.string.TEXT_SEARCH_GPS));
		if(mTV_altitude != null)
			mTV_altitude.setText(res.getString(R.string.TEXT_SEARCH_GPS));
		if(mTV_compass != null)
			mTV_compass.setText(res.getString(R.string.TEXT_SEARCH_GPS));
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

	/**
	 * Records where a gesture starts and ends on the background. Returning true claims the gesture
	 * from its down event on, which is what lets the up event reach this listener too.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SmartCarDock app = (SmartCarDock) SmartCarDock.getContext();
		Intent serviceIntent = new Intent(SmartCarDock.getContext(), VoiceCommandService.class);
	    switch (event.getAction()){
        case MotionEvent.ACTION_DOWN:
            mFloat_swipeX1 = event.getX();
            mFloat_swipeY1 = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            mFloat_swipeX2 = event.getX();
            mFloat_swipeY2 = event.getY();
            break;
  		default:
		}
	    return true;
	}

	@Override
	public void onClick(View v) {
	    // Every registered view leaves the screen the same way the back button does, whichever
	    // view was tapped.
	    super.onBackPressed();
	}
}
