package com.belrolix.smartcardock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A preference type that allows a user to choose a time
 */
public class TimePreference extends DialogPreference {
    
	/** local variables */
	//variables to store the last set times
    private int lastHour=0;
    /**
     * Both start at 0. onSetInitialValue fills them, and they change again when the dialog is
     * confirmed or after a rotation.
     */
    private int lastMinute=0;
    //Time picker view
    private TimePicker picker=null;

    /***************************************/ 
    //Constructor
    public TimePreference(Context ctxt, AttributeSet attrs) {
    	super(ctxt, attrs);

    	//set button texts
    	setPositiveButtonText("Set");
    	setNegativeButtonText("Cancel");
    }
    /***************************************/ 

    /*
     * Get the hour from a given string (of the format ##:##)
     */
    public int getHour(String time) {
    	// Expects "H:M". Splitting on ":" accepts parts without leading zeros, so "7:5" gives 7
    	// and 5. A string with no colon or with non-digits throws.
    	String[] pieces=time.split(":");
    	return(Integer.parseInt(pieces[0]));
    }
    /*
     * Get the minute from a given string (of the format ##:##)
     */
    public int getMinute(String time) {
    	String[] pieces=time.split(":");
    	return(Integer.parseInt(pieces[1]));
    }
    /*
     * get currently set hour of the picker (used before an orientation change)
     */
    public int getHourBeforeRotation() {
    	// picker is null until onCreateDialogView has run, so this, getMinuteBeforeRotation and
    	// set24Format need the dialog to have been created.
    	return(picker.getCurrentHour());
    }
    /*
     * get currently set minute of the picker (used before an orientation change)
     */
    public int getMinuteBeforeRotation() {
    	return(picker.getCurrentMinute());
    }
    /*
     * set hour to show in the picker (used after an orientation change)
     */
    public void setHourAfterRotation(int hour) {
    	// Only stored here; the picker shows it the next time onBindDialogView runs.
    	lastHour = hour;
    }
    /*
     * set minute to show in the picker (used after an orientation change)
     */
    public void setMinuteAfterRotation(int minute) {
    	lastMinute = minute;
    }

    @Override
    protected View onCreateDialogView() {
    	picker=new TimePicker(getContext());

    	//check settings and add 12h view if English is chosen as language
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()); 
		Resources resources = SmartCarDock.getContext().getResources();
		String language = prefs.getString(resources.getString(R.string.KEY_PREF_LANGUAGE), resources.getString(R.string.DEFAULT_PREF_LANGUAGE));
		// Only English gets the 12-hour picker; every other language shows 24 hours. The stored
		// value stays 24-hour either way, because getCurrentHour returns 0..23.
		if(language.equals(resources.getString(R.string.VALUE_LANGUAGE_ENGLISH))) {
			picker.setIs24HourView(false);
		}
		else {
			picker.setIs24HourView(true);
		}

    	return(picker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        //show the current set time
        picker.setCurrentHour(lastHour);
        picker.setCurrentMinute(lastMinute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        //store the picked times
        if (positiveResult) {
    		lastHour=picker.getCurrentHour();
    		lastMinute=picker.getCurrentMinute();
    		// The string is not zero-padded, e.g. 7:05 is stored as "7:5", which getHour and
    		// getMinute read back unchanged.
    		String time=String.valueOf(lastHour)+":"+String.valueOf(lastMinute);
    		
    		// Persisted only if the change listener accepts it; lastHour and lastMinute are
    		// already updated either way.
    		if (callChangeListener(time)) {
    			persistString(time);
    		}
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String time=null;
        
        if (restoreValue) {
            // With no XML default, "00:00" is used when nothing has been persisted yet.
            if (defaultValue==null) {
            	//set startup value to 00:00
                time=getPersistedString("00:00");
            }
            else {
                time=getPersistedString(defaultValue.toString());
            }
        }
        else {
            // When not restoring, a default value must be present, or toString fails on null.
            time=defaultValue.toString();
        }
        
        lastHour=getHour(time);
        lastMinute=getMinute(time);
    }
    /* set hours as 12 or 24 format */
    public void set24Format(Boolean valueIs24){
    	if(valueIs24 == true) {
        	picker.setIs24HourView(true);
    	}
    	else {
        	picker.setIs24HourView(false);
    	}
    }
}
