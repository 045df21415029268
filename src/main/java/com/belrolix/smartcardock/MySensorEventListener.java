/*
 * Switches the app between day and night colours from light sensor readings, but only while the
 * colour switch preference selects the sensor method. A day/night flag kept in the application
 * object (0 unset, 1 dark, 2 bright) means setColors runs only when the state actually changes. A
 * band of 10 on each side of the chosen threshold gives hysteresis.
 */
package com.belrolix.smartcardock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;

public class MySensorEventListener implements SensorEventListener {
	
	private int mInt_changeCounter = 0;
	private Context mContext				=																null;	// context where we are called from
	
	public MySensorEventListener(Context context) {
		mContext = context;
	}
	
	public void destroy() {
		mContext = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing to do here
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			mInt_changeCounter++;

			SharedPreferences customSharedPreference 				= 		PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			Resources resources 									= 		SmartCarDock.getContext().getResources(); 
			SmartCarDock mainApplicationState					=		((SmartCarDock) SmartCarDock.getContext());

			// Preferences are read again on every light event, so a changed method or threshold
			// applies from the next reading.
			String switchMethod 									=		customSharedPreference.getString(resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD)); 

			if (switchMethod.equals(resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))) {

				int lightSensorDefaultTreshold 						=	 	customSharedPreference.getInt(resources.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD), resources.getInteger(R.integer.DEFAULT_PREF_LIGHT_SENSOR_TRESHOLD));
				// Example: a threshold of 50 switches to bright at 60 or more and to dark at 40 or
				// less, and readings from 41 to 59 change nothing, so noise near the threshold
				// does not make the colours flicker.
				int lightSensorLowTreshold							=		lightSensorDefaultTreshold - 10;
				int lightSensorHighTreshold							=		lightSensorDefaultTreshold + 10;

				// bright surroundings (flag: 0 = unset, 1 = low light, 2 = bright light)
				if (event.values[0] >= lightSensorHighTreshold) {

					// Acts only when leaving the unset or dark state, so repeated bright readings
					// do not call setColors again.
					if (mainApplicationState.getsensorDayNightFlag().intValue() == 0 || mainApplicationState.getsensorDayNightFlag().intValue() == 1) {
						mainApplicationState.setsensorDayNightFlag(2);
						// After destroy the flag still updates, but no colours are applied because
						// there is no activity left.
						if (mContext != null) {
							((MainActivity) mContext).setColors(true); 
						}
					}	
				}

				// dark surroundings
				if (event.values[0] <= lightSensorLowTreshold) {	

					if (mainApplicationState.getsensorDayNightFlag().intValue() == 0 || mainApplicationState.getsensorDayNightFlag().intValue() == 2) {
						mainApplicationState.setsensorDayNightFlag(1);
						if (mContext != null) {
							((MainActivity) mContext).setColors(false); 
						}
					}
				}
			}
		}

	}

}
