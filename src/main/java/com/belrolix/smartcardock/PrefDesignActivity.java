/*
 * Shows the design settings screen. The activity applies language and theme, then hosts a
 * preference fragment that loads the design preference XML. The fragment keeps summaries and icons
 * in step with stored values, and shows or hides entries according to the chosen color switch
 * method. While the fragment is resumed, changes arrive through onSharedPreferenceChanged, which
 * refreshes summaries, sets redesign flags in the store and may open a warning dialog for an
 * invalid day span or a missing light sensor. Clicks on several entries open other settings
 * activities, and open dialogs are recorded in the saved state and reopened after recreation.
 */
package com.belrolix.smartcardock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;

import fr.atcm.carpooling.views.utils.SeekBarPreference;

import java.util.Calendar;

/**
 * Hosts ConfigFragment as the whole content view and sets the action bar title; the activity keeps
 * no state of its own.
 */
public class PrefDesignActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Called before setTheme and super.onCreate, so it takes effect before any view or
        // fragment of this screen is built.
        AppUtils.setLanguage(PrefDesignActivity.this);

        // setTheme has to run before super.onCreate and before content is set, otherwise the theme
        // is not applied to the views created afterwards.
        setTheme(R.style.AppTheme);
		
		super.onCreate(savedInstanceState);
		
		// On recreation the FragmentManager restores the existing fragment itself; adding another
		// one here would stack a second copy over it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
			.replace(android.R.id.content, new ConfigFragment())
			.commit();
		}
        // The title string is read through the application context's resources rather than through
        // this activity.
        Resources r_resources = SmartCarDock.getContext().getResources();
        getActionBar().setTitle(r_resources.getString(R.string.TEXT_PREF_DESIGN_PREF_NAME));
	}
	
	/**
	 * Preference screen that listens to stored value changes, to refresh summaries and set
	 * redesign flags, and to clicks, to launch sub screens and remember the color method before it
	 * changes. The fields keep references to preferences that addOrRemovePrefs may take out of
	 * their groups, so they can be put back later and still be used while detached.
	 */
	public static class ConfigFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener, OnPreferenceClickListener {
		/**
		 * The fragment's own preference store, set in onCreate. The change listener is registered
		 * on this same store, so writes made through it come back into onSharedPreferenceChanged.
		 */
		private SharedPreferences mSP_sharedPrefs;

		// variables for the time preferences - initially with no value
		private TimePreference mTP_daytimeStart = null; 
		/**
		 * Held in fields so they can be removed from and re-added to the design category, and
		 * asked for their open dialog in onSaveInstanceState.
		 */
		private TimePreference mTP_daytimeEnd = null;
		
		// preference groups defined
		private PreferenceGroup mPG_designCategory;
		/**
		 * The groups that the threshold, time and night color entries (design) and the night
		 * border checkbox (action bar) are added to or removed from.
		 */
		private PreferenceGroup mPG_actionBarCategory;
		
        // the sensor treshold preference and the checkbox preferences for design different actionbars
		private SeekBarPreference mSBP_sensorTreshold; 
		private CheckBoxPreference mCB_actionBorderDay = null;
		/**
		 * The day checkbox stays in the hierarchy and only changes title and summary; the night
		 * one is removed when the method is "same".
		 */
		private CheckBoxPreference mCB_actionBorderNight = null;
		
		// the last color switch method, restored if no light sensor is available
        private String mString_lastColorMethod = null;
		
        // alert dialogs initially with no value
		private AlertDialog mAD_timeNotValidDialog = null;
		/**
		 * True once showDialogIfTimeNotValid finds the span invalid, until OK or cancel; saved
		 * across recreation so the dialog can be reopened.
		 */
		private Boolean mBool_timeNotValidDialogOpen = false;       
		
		private AlertDialog mAD_noLightSensorDialog = null;
		/**
		 * Set after the dialog is shown and cleared by its OK button; saved so onCreate can show
		 * the dialog again.
		 */
		private Boolean mBool_noLightSensorDialogOpen = false;

        /**
         * The checkbox inside the time warning dialog. Its checked state is saved on recreation
         * and written to DESIGN_TIME_NOT_VALID_SKIP_MESSAGE when OK is pressed.
         */
        private CheckBox mCB_timeNotValidDlgCheckbox = null;
        private ListPreference mLP_iconSize;
        private ListPreference mLP_extraButtonColor;
        private ListPreference mLP_colorMethod;
        private ListPreference mLP_chooseDefaultPageList;
        private Preference     mConfigPages;
        private Preference     mNightColors;
        private Preference     mDayColors;
        private Preference     mBrightnessLevels;
        private CheckBoxPreference mCB_hideActionBarCheckbox = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
		        View view = super.onCreateView(inflater, container, savedInstanceState);
		        // Paints the list background black behind the preferences.
		        view.setBackgroundColor(Color.BLACK);
		        return view;
		    }
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			// Preferences must be loaded before any findPreference call below. The results are
			// cast and used without a null check, so every key looked up here has to exist in the
			// XML.
			addPreferencesFromResource(R.xml.pref_design);
			
			// get access to the preferences and shared preferences
			Resources r_resources = SmartCarDock.getContext().getResources();
			// The same store the change listener is registered on in onResume; it is used for
			// reads and for restoring the color method.
			mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();

			// get the preference groups
            mPG_designCategory = (PreferenceGroup) findPreference("designCategory");
            
			// get the sensor treshold preference
			mSBP_sensorTreshold = (SeekBarPreference) findPreference(r_resources.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD));
			
			// get the day start and end time preferences
			mTP_daytimeStart = (TimePreference) findPreference(r_resources.getString(R.string.KEY_PREF_DAYTIME_START));
			mTP_daytimeEnd = (TimePreference) findPreference(r_resources.getString(R.string.KEY_PREF_DAYTIME_END));
			
			// 12 is the lowest treshold
			mSBP_sensorTreshold.setMinValue(12);
			
            // get the action bar category
            mPG_actionBarCategory = (PreferenceGroup) findPreference("actionBarCategory");
			
			// get the checkboxes for the action bar
			mCB_actionBorderDay = (CheckBoxPreference) findPreference(r_resources.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_DAY));
			mCB_actionBorderNight = (CheckBoxPreference) findPreference(r_resources.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_NIGHT));
            mCB_hideActionBarCheckbox = (CheckBoxPreference) findPreference(r_resources.getString(R.string.KEY_PREF_HIDE_ACTION_BAR));

			// Icons are set here first; updateIconSizeSummary and updateExtraBtnColorSummary later
			// replace them with bitmaps scaled to 38 dp.
			mLP_iconSize          = (ListPreference) findPreference(r_resources.getString(R.string.KEY_PREF_ICON_SIZE));
            mLP_iconSize.setIcon(R.drawable.resize_icon);
            mLP_extraButtonColor  = (ListPreference) findPreference(r_resources.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR));
            mLP_extraButtonColor.setIcon(R.drawable.extra_button_icon_green);

            mLP_colorMethod       = (ListPreference) findPreference(r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD));
            // The click listener runs before the list's choice dialog opens, which is when the
            // current method is remembered for a possible rollback.
            mLP_colorMethod.setOnPreferenceClickListener(this);

            mLP_chooseDefaultPageList = (ListPreference) findPreference(r_resources.getString(R.string.KEY_PREF_DEFAULT_PAGE));

            // The page count is stored as a string, and Integer.valueOf throws on a non-numeric
            // value. A count of zero leaves the default page list empty. Example: "4" gives
            // entries and values "1" to "4".
            int i_pagesCount = Integer.valueOf(mSP_sharedPrefs.getString(
                r_resources.getString(R.string.KEY_PREF_PAGES_COUNT),
                r_resources.getString(R.string.DEFAULT_PREF_PAGES_COUNT_BELOW_HEAP64)));
            CharSequence strings[] = new CharSequence[i_pagesCount];
            CharSequence values[] = new CharSequence[i_pagesCount];

            for(int index = 0; index < i_pagesCount; ++index) {
                strings[index] = String.valueOf(index+1);
                values[index] = String.valueOf(index+1);
            }

            // Entries and values are the same strings, so the stored default page is also the
            // visible number.
            mLP_chooseDefaultPageList.setEntries(strings);
            mLP_chooseDefaultPageList.setEntryValues(values);

            mConfigPages     = findPreference("configPages");
            mConfigPages.setOnPreferenceClickListener(this);
            // The pro flag is read from the default store, not from mSP_sharedPrefs. Without it
            // the page layout entry is greyed out and shows an only-in-pro summary.
            boolean b_proSettings = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext())
                    .getBoolean(r_resources.getString(R.string.KEY_PREF_PRO_VERSION), false);

            if (!b_proSettings) {
                mConfigPages.setEnabled(false);
                mConfigPages.setSummary(R.string.TEXT_ONLY_AVAILABLE_IN_PRO);
            }
            else {
                mConfigPages.setEnabled(true);
                mConfigPages.setSummary(R.string.TEXT_PREF_DESIGN_PAGES_LAY_CONFIGURE_SUMMARY);
            }

            mNightColors     = findPreference("nightColors");
            mNightColors.setOnPreferenceClickListener(this);
            mDayColors     = findPreference("dayColors");
            mDayColors.setOnPreferenceClickListener(this);
            mBrightnessLevels = findPreference("brightnessLevels");
            mBrightnessLevels.setOnPreferenceClickListener(this);

			// update all summaries
            updateDefaultPageSummary(mSP_sharedPrefs);
			updateIconSizeSummary(mSP_sharedPrefs);
			updateColorsMethodSummary(mSP_sharedPrefs);
			updateSensorTresholdSummary(mSP_sharedPrefs);
			updateDayTimeStartSummary(mSP_sharedPrefs);
			updateDayTimeEndSummary(mSP_sharedPrefs);
			updateExtraBtnColorSummary(mSP_sharedPrefs);
            // Checked on every creation, so the enabled state of the hide checkbox follows the
            // device rather than the stored value.
            ViewConfiguration viewConfiguration = ViewConfiguration.get(SmartCarDock.getContext());

            if (viewConfiguration.hasPermanentMenuKey()) {
                // this device has a hard menu key, we can set the option
                mCB_hideActionBarCheckbox.setEnabled(true);
            }
            else {
                // this device has no hard menu key, so we really should not hide the actionbar
                mCB_hideActionBarCheckbox.setEnabled(false);
            }

            // Runs only after all summaries are set, while every preference is still attached. The
            // summary methods use findPreference, which finds only preferences in the hierarchy.
            addOrRemovePrefs();

			// Restores what onSaveInstanceState wrote. A missing key falls back to the given
			// default: false for flags, and 0 for the time fields.
			if (savedInstanceState != null)
			{
				// get the values etc from the treshold seekbar
				int treshSeekbarValue = savedInstanceState.getInt(
				    "TRESHOLD_SEEKBAR_VALUE", 
					r_resources.getInteger(R.integer.DEFAULT_PREF_LIGHT_SENSOR_TRESHOLD));
				Boolean bool_tresholdSeekBarSaved = savedInstanceState.getBoolean(
					"TRESHOLD_SEEKBAR_WAS_OPEN", false);			
				// The seek bar value is pushed back only when its dialog was open, so a closed
				// dialog keeps the stored threshold.
				if (bool_tresholdSeekBarSaved) 
				{
					mSBP_sensorTreshold.setValueAfterRotation(treshSeekbarValue);
				}

				Boolean bool_timeNotValidDialogOpen = savedInstanceState.getBoolean("TIME_NOT_VALID_DIALOG_OPEN", false);
				Boolean bool_timeNotValidDialogChecked = savedInstanceState.getBoolean("TIME_NOT_VALID_DIALOG_CHECKED", false);
				Boolean bool_noLightSensorDialogOpen = savedInstanceState.getBoolean("NO_LIGHT_SENSOR_DIALOG_OPEN", false);

				// Restored before the dialogs below are reshown, so the no-light-sensor OK button
				// has a method to write back.
				mString_lastColorMethod = savedInstanceState.getString("LAST_COLOR_METHOD");
				if (bool_noLightSensorDialogOpen) {
                    showNoLightSensorMessage();
				}
				
				// showDialogIfTimeNotValid checks the stored times again, so the dialog returns
				// only if the span is still invalid and the skip flag is not stored. The saved
				// checkbox state only presets the box.
				if (bool_timeNotValidDialogOpen) 
				{
					// show the time not valid dialog again
					showDialogIfTimeNotValid(bool_timeNotValidDialogChecked);
				}			

				Boolean bool_dayTimeStartDialogOpen = savedInstanceState
						.getBoolean("DAYTIME_START_DIALOG_OPEN", false);
				if (bool_dayTimeStartDialogOpen) 
				{
	                // restore the time for the dialog
	                int i_dayTimeStartDialogHour = savedInstanceState
	                		.getInt("DAYTIME_START_DIALOG_HOUR");
	                int i_dayTimeStartDialogMinute = savedInstanceState
	                		.getInt("DAYTIME_START_DIALOG_MINUTE");
	                                					
	                // The hour and minute held by the open start time dialog at save time are
	                // handed back to the start time preference.
	                if (mTP_daytimeStart != null) {
	                	mTP_daytimeStart.setHourAfterRotation(i_dayTimeStartDialogHour);
	                	mTP_daytimeStart.setMinuteAfterRotation(i_dayTimeStartDialogMinute);
	                }
				}

				Boolean bool_dayTimeEndDialogOpen = savedInstanceState
						.getBoolean("DAYTIME_END_DIALOG_OPEN", false);
				if (bool_dayTimeEndDialogOpen) 
				{
	                // restore the time for the dialog
	                int i_dayTimeEndDialogHour = savedInstanceState
	                		.getInt("DAYTIME_END_DIALOG_HOUR");
	                int i_dayTimeEndDialogMinute = savedInstanceState
	                		.getInt("DAYTIME_END_DIALOG_MINUTE");

	                // Same restoration for the end time dialog, with its own keys.
	                if (mTP_daytimeEnd != null) {
	                	mTP_daytimeEnd.setHourAfterRotation(i_dayTimeEndDialogHour);
	                	mTP_daytimeEnd.setMinuteAfterRotation(i_dayTimeEndDialogMinute);
	                }					
				}		
			}
							
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Listening only between resume and pause means that changes made while a launched
			// sub-activity covers this screen do not reach this callback.
			getPreferenceManager().getSharedPreferences()
			.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			getPreferenceManager().getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) 
		{
			super.onSaveInstanceState(savedInstanceState);
					
			// seekbardialog
			if (mSBP_sensorTreshold.getDialog() != null) 
			{
				if (mSBP_sensorTreshold.getDialog().isShowing() == true) 
				{
					savedInstanceState.putInt("TRESHOLD_SEEKBAR_VALUE", mSBP_sensorTreshold.getProgressValue());
					savedInstanceState.putBoolean("TRESHOLD_SEEKBAR_WAS_OPEN", true);
				}
			}
			
			// timenotvalid dialogs
			savedInstanceState.putBoolean("TIME_NOT_VALID_DIALOG_OPEN", mBool_timeNotValidDialogOpen);
            savedInstanceState.putBoolean("NO_LIGHT_SENSOR_DIALOG_OPEN", mBool_noLightSensorDialogOpen);
            savedInstanceState.putString("LAST_COLOR_METHOD", mString_lastColorMethod);
			
			// The checkbox exists only once the time dialog has been built; otherwise the key
			// stays absent and onCreate reads false.
			if (mCB_timeNotValidDlgCheckbox != null)
			{
				savedInstanceState.putBoolean("TIME_NOT_VALID_DIALOG_CHECKED", mCB_timeNotValidDlgCheckbox.isChecked());
			}

			// daytimedialogs
			if (mTP_daytimeStart.getDialog() != null) 
			{
				if (mTP_daytimeStart.getDialog().isShowing() == true) 
				{
					savedInstanceState.putBoolean("DAYTIME_START_DIALOG_OPEN", true);
					savedInstanceState.putInt("DAYTIME_START_DIALOG_HOUR", mTP_daytimeStart.getHourBeforeRotation());
					savedInstanceState.putInt("DAYTIME_START_DIALOG_MINUTE", mTP_daytimeStart.getMinuteBeforeRotation());
				}
		    }
			
			if (mTP_daytimeEnd.getDialog() != null) 
			{
				if (mTP_daytimeEnd.getDialog().isShowing() == true) 
				{
					savedInstanceState.putBoolean("DAYTIME_END_DIALOG_OPEN", true);
					savedInstanceState.putInt("DAYTIME_END_DIALOG_HOUR", mTP_daytimeEnd.getHourBeforeRotation());
					savedInstanceState.putInt("DAYTIME_END_DIALOG_MINUTE", mTP_daytimeEnd.getMinuteBeforeRotation());
				}
		    }

			// dismiss all dialogs so that they don't leak
			if (mAD_timeNotValidDialog != null)
			{
				mAD_timeNotValidDialog.dismiss();
				mAD_timeNotValidDialog = null; 		
			}

			if (mAD_noLightSensorDialog != null)
			{
                mAD_noLightSensorDialog.dismiss();
                mAD_noLightSensorDialog = null;
			}
		} 

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Resources r_resources = SmartCarDock.getContext().getResources();
            SharedPreferences.Editor editor;

            editor = sharedPreferences.edit();

            if (key.equals(r_resources.getString(R.string.KEY_PREF_DEFAULT_PAGE))) {
                updateDefaultPageSummary(sharedPreferences);
            }

            if (key.equals(r_resources.getString(R.string.KEY_PREF_ICON_SIZE))) {
                updateIconSizeSummary(sharedPreferences);
                // Icon size affects the layout, so the general redesign flag is set.
                editor.putBoolean(r_resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD))) {
                // Entries are added or removed first. updateColorsMethodSummary then retitles the
                // day border and day colors entries to match the new method.
                addOrRemovePrefs();
                updateColorsMethodSummary(sharedPreferences);

                // Read from mSP_sharedPrefs rather than from the callback argument; both are the
                // store this listener is registered on.
                String s_method = mSP_sharedPrefs.getString(
                        r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD),
                        r_resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));

                // Choosing the sensor method on a device without a light sensor sets no redesign
                // flag. Instead, the dialog's OK writes the remembered method back, which fires
                // this callback again for the same key and reruns these steps with that value.
                if (s_method.equals(r_resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))) {
                    SensorManager mgr = (SensorManager)SmartCarDock.getContext().getSystemService(Context.SENSOR_SERVICE);
                    Sensor sensor = mgr.getDefaultSensor(Sensor.TYPE_LIGHT);

                    if (sensor == null) {
                        // there is no lightsensor, show the dialog message
                        showNoLightSensorMessage();
                    }
                    else {
                        // in any way, we need to redesign
                        editor.putBoolean(r_resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
                    }
                }
                else {
                    // in any way, we need to redesign
                    editor.putBoolean(r_resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
                }
            }

            if (key.equals(r_resources.getString(R.string.KEY_PREF_ROUND_CORNERS))) {
                // in any way, we need to redesign
                editor.putBoolean(r_resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(r_resources.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_DAY))
                    || key.equals(r_resources.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_NIGHT))) {
                // in any way, we need to redesign
                editor.putBoolean(r_resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(r_resources.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD))) {
                updateSensorTresholdSummary(sharedPreferences);
            }

            if (key.equals(r_resources.getString(R.string.KEY_PREF_DAYTIME_START))) {
                updateDayTimeStartSummary(sharedPreferences);
                // in any way, we need to redesign
                editor.putBoolean(r_resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
                // The skip flag lives in the default store and only presets the dialog checkbox.
                // The decision to show the dialog is made inside showDialogIfTimeNotValid.
                final SharedPreferences sharedPrefs = 
                    PreferenceManager.
                    getDefaultSharedPreferences(SmartCarDock.getContext());

                Boolean bool_messageSkip = sharedPrefs.
                    getBoolean("DESIGN_TIME_NOT_VALID_SKIP_MESSAGE", false);
                showDialogIfTimeNotValid(bool_messageSkip);
            }

            // Same steps as for the start time, since either end of the span can make it invalid.
            if (key.equals(r_resources.getString(R.string.KEY_PREF_DAYTIME_END))) {
                updateDayTimeEndSummary(sharedPreferences);
                // in any way, we need to redesign
                editor.putBoolean(r_resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);

                final SharedPreferences sharedPrefs =
                    PreferenceManager.
                    getDefaultSharedPreferences(SmartCarDock.getContext());

                Boolean bool_messageSkip = sharedPrefs.
                    getBoolean("DESIGN_TIME_NOT_VALID_SKIP_MESSAGE", false);
                showDialogIfTimeNotValid(bool_messageSkip);
            }

            if (key.equals(r_resources.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR))) {
                updateExtraBtnColorSummary(sharedPreferences);
                // The extra button color sets its own redesign flag rather than the general one.
                editor.putBoolean(r_resources.getString(R.string.KEY_PREF_EXTRA_BTN_REDESIGN_NEEDED), true);
            }

            // A single apply commits every flag set above in one asynchronous write.
            editor.apply();
        }

		/**
		 * The stored time is an "H:M" string. The split parts go to
		 * showTimeInCorrectFormatInSummary, which reads the first two elements.
		 */
		private void updateDayTimeStartSummary(SharedPreferences sharedPreferences) 
		{
			Resources r_resources = SmartCarDock.getContext().getResources();
			String s_dayTimeStart = sharedPreferences.getString(
					r_resources.getString(R.string.KEY_PREF_DAYTIME_START),
					r_resources.getString(R.string.DEFAULT_PREF_DAYTIME_START));
			String [] split_dayTimeStart = s_dayTimeStart.split(":");
			Preference dayTimePreference = findPreference(
					r_resources.getString(R.string.KEY_PREF_DAYTIME_START));
			showTimeInCorrectFormatInSummary(dayTimePreference, split_dayTimeStart);
		} 

        private void updateDayTimeEndSummary (SharedPreferences sharedPreferences) {
			Resources r_resources = SmartCarDock.getContext().getResources();
			String s_dayTimeEnd = sharedPreferences.getString(
					r_resources.getString(R.string.KEY_PREF_DAYTIME_END),
					r_resources.getString(R.string.DEFAULT_PREF_DAYTIME_END));
			String [] split_dayTimeEnd = s_dayTimeEnd.split(":");
			Preference dayTimePreference = findPreference(
					r_resources.getString(R.string.KEY_PREF_DAYTIME_END));	
			showTimeInCorrectFormatInSummary(dayTimePreference, split_dayTimeEnd);
		} 

		/**
		 * Minutes are padded to two digits. For English, the 24 h hour becomes a 12 h hour with am
		 * or pm; for other languages the hour stays as stored and " h" is appended. Examples:
		 * "13:5" gives "1:05 pm" in English and "13:05 h" otherwise, and "0:30" gives "12:30 am".
		 */
		private void showTimeInCorrectFormatInSummary(Preference p_preference, String[] s_time) 
		{
			String s_hour = s_time[0];
			String s_minutes = s_time[1];
            Resources r_resources = SmartCarDock.getContext().getResources();
            String s_language = PreferenceManager.
                getDefaultSharedPreferences(SmartCarDock.getContext()).
                getString(r_resources.getString(R.string.KEY_PREF_LANGUAGE),
                          r_resources.getString(R.string.DEFAULT_PREF_LANGUAGE));

			// Only a single digit is padded, and the hour is never padded, so "7:5" shows as
			// "7:05".
			if (s_minutes.length() == 1) 
			{
				s_minutes = "0" + s_minutes;
			}

            // The language comes from the app's stored language setting, not from the device
            // locale.
            if (s_language.equals(r_resources.getString(R.string.VALUE_LANGUAGE_ENGLISH))) {
                Boolean isPM = false;
                int i_hour = Integer.parseInt(s_hour);

                // do a special conversion for 24h preview in english
                if (i_hour > 12 && i_hour != 0) {
                    // Hours 13 to 23 map to 1 to 11 pm.
                    i_hour = i_hour - 12;
                    isPM = true;
                    s_hour = String.valueOf(i_hour);
                }

                // Noon stays 12 and is marked pm.
                if (i_hour == 12) {
                    isPM = true;
                    s_hour = String.valueOf(i_hour);
                }

                // Midnight shows as 12 am.
                if (i_hour == 0) {
                    isPM = false;
                    i_hour = i_hour + 12;
                    s_hour = String.valueOf(i_hour);
                }

                // in english, we have am/pm after the time
                String s_timeToShow = (String.valueOf(s_hour+":"+s_minutes));

                if (isPM == false) {
                    p_preference.setSummary(s_timeToShow + " am");
                }
                else {
                    p_preference.setSummary(s_timeToShow + " pm");
                }
            }
            else {
                p_preference.setSummary(String.valueOf(s_hour+":"+s_minutes)+" h");
            }
		}

		/**
		 * Warns when the day span does not end after it starts. Both stored times are set on
		 * today's date and compared, and an end equal to or before the start counts as invalid.
		 * The parameter only presets the don't-show-again checkbox; whether the dialog opens
		 * depends on the skip flag in the default store.
		 */
		private void showDialogIfTimeNotValid(Boolean bool_timeMessageChecked) 
		{
			// read the settings for the daytime/night mode and localize them
			Resources r_resources = SmartCarDock.getContext().getResources();
			SharedPreferences sharedPrefs = 
				PreferenceManager.
				getDefaultSharedPreferences(SmartCarDock.getContext());

			String s_dayTimeStart = sharedPrefs.getString(
					r_resources.getString(R.string.KEY_PREF_DAYTIME_START),
					r_resources.getString(R.string.DEFAULT_PREF_DAYTIME_START));
			String s_dayTimeEnd = sharedPrefs.getString(
					r_resources.getString(R.string.KEY_PREF_DAYTIME_END),
					r_resources.getString(R.string.DEFAULT_PREF_DAYTIME_END));

			// get current h, m
			Integer currentHour = Calendar.getInstance().
				get(Calendar.HOUR_OF_DAY);
			Integer currentMinute = Calendar.getInstance().
				get(Calendar.MINUTE);
			
			// other fields needed
			Integer day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			Integer month = Calendar.getInstance().get(Calendar.MONTH);
			Integer year = Calendar.getInstance().get(Calendar.YEAR);
						
			// split start/end times
			String [] split_dayTimeStart = s_dayTimeStart.split(":");
			String s_startHour = split_dayTimeStart[0];
			String s_startMinute = split_dayTimeStart[1];

			String [] split_dayTimeEnd = s_dayTimeEnd.split(":");
			String s_endHour = split_dayTimeEnd[0];
			String s_endMinute = split_dayTimeEnd[1];

			Calendar now = Calendar.getInstance();
			now.set(year, month, day, currentHour, currentMinute);

			Calendar start = Calendar.getInstance();
			// Integer.valueOf throws on a non-numeric part, so the stored times must consist of
			// digits around the colon.
			start.set(year, month, day, Integer.valueOf(s_startHour),
					Integer.valueOf(s_startMinute));

			// a copy of start, so that seconds and milliseconds match
			Calendar end = (Calendar) start.clone();
			end.set(year, month, day, Integer.valueOf(s_endHour),
					Integer.valueOf(s_endMinute));

			// check ALSO if endtime == starttime, which is valid,
			// but strange so we open a message dialog too
			Boolean b_bothTimesIdentical = false;
			if (end.compareTo(start) == 0) {
				b_bothTimesIdentical = true;
			}

			// no dialog if time is valid - that means we don't have to show the
			// message, otherwise we show the dialog
			if (end.after(start) && !b_bothTimesIdentical) {
				return;
			}

			mBool_timeNotValidDialogOpen = true;
			// time is invalid

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Inflated with a null parent; the layout supplies the don't-show-again checkbox that
			// the OK handler reads.
			View customLayout = inflater.inflate(R.layout.checkbox_for_dialogs, null);
			mCB_timeNotValidDlgCheckbox = (CheckBox) customLayout.findViewById(R.id.dont_show_again);

			// check the don't show again - checkbox if this setting was made before
			mCB_timeNotValidDlgCheckbox.setChecked(bool_timeMessageChecked);
			builder.setView(customLayout);

			// and set the title and text
			builder.setTitle(r_resources.getString(R.string.TEXT_ALERT_PLEASE_NOTE));
			builder.setMessage(r_resources.getString(R.string.TEXT_PREF_DESIGN_TIME_NOT_VALID_MSG));
			builder.setCancelable(true);
			builder.setPositiveButton(r_resources.getString(R.string.TEXT_ALERT_OK),
					new DialogInterface.OnClickListener() 
			{
				// here what has to be done on button clicked
				public void onClick(DialogInterface dialog, int id) 
				{
					// The checkbox state becomes the stored skip flag, so ticking it suppresses
					// this dialog on later time changes and after recreation.
					Boolean b_checkBoxChecked = mCB_timeNotValidDlgCheckbox.
						isChecked();
										
					SharedPreferences sharedPrefs = 
						PreferenceManager.
						getDefaultSharedPreferences(SmartCarDock.getContext());
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean("DESIGN_TIME_NOT_VALID_SKIP_MESSAGE", b_checkBoxChecked); // save the preference
					editor.apply();

					mBool_timeNotValidDialogOpen = false;
					dialog.dismiss(); // this must allways be here							
				}

			});
			// The back key or an outside touch only clears the open flag and leaves the stored
			// skip flag untouched, so the checkbox choice is dropped.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{

				// here what has to be done on cancel
				public void onCancel(DialogInterface dialog) 
				{
					mBool_timeNotValidDialogOpen = false;
					dialog.dismiss(); // this must allways be here
				}
			});

			// The dialog is built and kept in the field even when it is not shown, so
			// onSaveInstanceState can still dismiss it.
			mAD_timeNotValidDialog = builder.create();
			
			// read last preference value from shared preferences
			Boolean bool_messageChecked = sharedPrefs.
				getBoolean("DESIGN_TIME_NOT_VALID_SKIP_MESSAGE", false);

			// open only, if this is not set in the shared preferences
			if (bool_messageChecked == false) 
			{
				// Showing depends on the stored skip flag, not on the checkbox preset passed in.
				mAD_timeNotValidDialog.show();
			}
			
		}

        /**
         * The threshold is stored as an int, and the summary shows the plain number, e.g. "40".
         */
        private void updateSensorTresholdSummary(SharedPreferences p_sharedPrefs) {
            Resources r_resources = SmartCarDock.getContext().getResources();
    		int treshold = p_sharedPrefs.getInt(
    				r_resources.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD),
    				r_resources.getInteger(R.integer.DEFAULT_PREF_LIGHT_SENSOR_TRESHOLD));

        	Preference treshholdPreference = findPreference(
                r_resources.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD));

        	treshholdPreference.setSummary(String.valueOf(treshold));
        }

        /**
         * Only titles and summaries change here; which entries are present is decided by
         * addOrRemovePrefs. With "same", one color set serves both modes, so the day entries get
         * general titles, while sensor and time both use the day-specific titles. A value matching
         * none of the three changes nothing.
         */
        private void updateColorsMethodSummary(SharedPreferences p_sharedPrefs) {
            Resources r_resources = SmartCarDock.getContext().getResources();
    		String s_method = p_sharedPrefs.getString(
    				r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD),
    				r_resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));

    		ListPreference methodPreference = (ListPreference) findPreference(
                r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD));
    		Preference treshholdPreference = findPreference(
                r_resources.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD));
    		Preference startTimePreference = findPreference(
                r_resources.getString(R.string.KEY_PREF_DAYTIME_START));
    		Preference endTimePreference = findPreference(
                r_resources.getString(R.string.KEY_PREF_DAYTIME_END));
            PreferenceCategory designCategory = (PreferenceCategory) findPreference(
                "designCategory");

            if (s_method.equals(r_resources.getString(
                                    R.string.VALUE_SWITCH_COLOR_OPTION_SAME))) {
                // same prefs only for day mode
                mCB_actionBorderDay.setTitle(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_AB_BORDER_TITLE));
                mCB_actionBorderDay.setSummary(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_AB_BORDER_SUMMARY));
                mDayColors.setTitle(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLORS_TITLE));
                mDayColors.setSummary(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLORS_SUMMARY));
                methodPreference.setSummary(r_resources.getString(
                                                R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLOR_SWITCH_SAME));
            }

            if (s_method.equals(r_resources.getString(
                                    R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))) {
                // sensor prefs without time entries, shown only for desgin
                mCB_actionBorderDay.setTitle(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_AB_BORDER_DAY_TITLE));
                mCB_actionBorderDay.setSummary(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_AB_BORDER_DAY_SUMMARY));
                mDayColors.setTitle(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLORS_DAY_TITLE));
                mDayColors.setSummary(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLORS_DAY_SUMMARY));
                methodPreference.setSummary(r_resources.getString(
                                                R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLOR_SWITCH_SENSOR));
            }

            if (s_method.equals(r_resources.getString(
                                    R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
                // shown only for design
                mCB_actionBorderDay.setTitle(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_AB_BORDER_DAY_TITLE));
                mCB_actionBorderDay.setSummary(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_AB_BORDER_DAY_SUMMARY));
                mDayColors.setTitle(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLORS_DAY_TITLE));
                mDayColors.setSummary(
                    r_resources.getString(
                        R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLORS_DAY_SUMMARY));
                methodPreference.setSummary(r_resources.getString(
                                                R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLOR_SWITCH_TIME));
            }
        }

		/**
		 * An unknown value falls into the last branch and shows the huge text. The extra button
		 * color works differently: there, an unknown value changes nothing.
		 */
		private void updateIconSizeSummary(SharedPreferences p_sharedPrefs) {
			Resources r_resources = SmartCarDock.getContext().getResources();
			String s_iconSize = p_sharedPrefs.getString(r_resources.getString(R.string.KEY_PREF_ICON_SIZE),
                                                                 r_resources.getString(R.string.DEFAULT_PREF_ICON_SIZE));
			String s_summary = "";

			if (s_iconSize.equals(r_resources.getString(R.string.VALUE_ICON_SIZE_TINY))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_ICON_SIZE_TINY);
			}
			else if (s_iconSize.equals(r_resources.getString(R.string.VALUE_ICON_SIZE_SMALL))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_ICON_SIZE_SMALL);
			}
			else if (s_iconSize.equals(r_resources.getString(R.string.VALUE_ICON_SIZE_NORMAL))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_ICON_SIZE_NORMAL);
			}
			else if (s_iconSize.equals(r_resources.getString(R.string.VALUE_ICON_SIZE_LARGE))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_ICON_SIZE_LARGE);
			}
			else { // huge
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_ICON_SIZE_HUGE);
			}

            // The icon is redrawn at 38 by 38 dp on every call; only the summary depends on the
            // chosen size.
            scaleIcon(AppUtils.getPixelFromDpi(38.0F, getActivity()),
                      AppUtils.getPixelFromDpi(38.0F, getActivity()), R.drawable.resize_icon, mLP_iconSize);
			// show an icon AND a summary here
			mLP_iconSize.setSummary(s_summary);

		}

        /**
         * Decodes the drawable resource, scales it with filtering to the given pixel size and sets
         * it as the list icon, so icons from differently sized resources line up. The resource
         * must be a bitmap for decodeResource to return an image to scale.
         */
        private void scaleIcon(int swPx, int shPx, int resourceIcon, ListPreference pref)
        {
            Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(SmartCarDock.getContext().getResources(), resourceIcon), swPx, shPx, true);
            pref.setIcon(new BitmapDrawable(SmartCarDock.getContext().getResources(), resized));
        }

        /**
         * Each of the five colors sets both a matching colored icon and a summary. A stored value
         * matching none of them leaves the icon from onCreate and the previous summary in place.
         */
        private void updateExtraBtnColorSummary(SharedPreferences p_sharedPrefs) {
            Resources r_resources = SmartCarDock.getContext().getResources();
            String s_extraBtnColor = p_sharedPrefs.getString(
                r_resources.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR),
                r_resources.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));
            String s_summary = "";

            // load&set the proper icon and summary text
            if (s_extraBtnColor.equals(r_resources.getString(R.string.VALUE_EXTRA_BTN_COLOR_GREEN))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_EXTRA_BTN_COL_GREEN);
                scaleIcon(AppUtils.getPixelFromDpi(38.0F, getActivity()),
                          AppUtils.getPixelFromDpi(38.0F, getActivity()), R.drawable.extra_button_icon_green, mLP_extraButtonColor);
        		mLP_extraButtonColor.setSummary(s_summary);
            }
            else if (s_extraBtnColor.equals(r_resources.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLUE))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_EXTRA_BTN_COL_BLUE);
                scaleIcon(AppUtils.getPixelFromDpi(38.0F, getActivity()),
                          AppUtils.getPixelFromDpi(38.0F, getActivity()), R.drawable.extra_button_icon_blue, mLP_extraButtonColor);
        		mLP_extraButtonColor.setSummary(s_summary);
            }
            else if (s_extraBtnColor.equals(r_resources.getString(R.string.VALUE_EXTRA_BTN_COLOR_RED))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_EXTRA_BTN_COL_RED);
                scaleIcon(AppUtils.getPixelFromDpi(38.0F, getActivity()),
                          AppUtils.getPixelFromDpi(38.0F, getActivity()), R.drawable.extra_button_icon_red, mLP_extraButtonColor);
        		mLP_extraButtonColor.setSummary(s_summary);
            }
            else if (s_extraBtnColor.equals(r_resources.getString(R.string.VALUE_EXTRA_BTN_COLOR_WHITE))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_EXTRA_BTN_COL_WHITE);
                scaleIcon(AppUtils.getPixelFromDpi(38.0F, getActivity()),
                          AppUtils.getPixelFromDpi(38.0F, getActivity()), R.drawable.extra_button_icon_white, mLP_extraButtonColor);
        		mLP_extraButtonColor.setSummary(s_summary);
            }
            else if (s_extraBtnColor.equals(r_resources.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLACK))) {
        		s_summary = r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_EXTRA_BTN_COL_BLACK);
                scaleIcon(AppUtils.getPixelFromDpi(38.0F, getActivity()),
                          AppUtils.getPixelFromDpi(38.0F, getActivity()), R.drawable.extra_button_icon_black, mLP_extraButtonColor);
        		mLP_extraButtonColor.setSummary(s_summary);
            }
        }

        /**
         * The summary shows the stored page number as it is, e.g. "2".
         */
        private void updateDefaultPageSummary(SharedPreferences p_sharedPrefs) {
            Resources r_resources = SmartCarDock.getContext().getResources();
    		String s_page = p_sharedPrefs.getString(r_resources.getString(R.string.KEY_PREF_DEFAULT_PAGE),
                                                             r_resources.getString(R.string.DEFAULT_PREF_DEFAULT_PAGE));

            mLP_chooseDefaultPageList.setSummary(s_page);
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            Resources r_resources = SmartCarDock.getContext().getResources();

            if (preference == mConfigPages) {
                Intent i_configPages = new Intent(getActivity(), PrefPageConfigActivity.class);
                startActivity(i_configPages);
            }

            if (preference == mNightColors) {
                Intent i_nightColors = new Intent(getActivity(), PrefColorsNightActivity.class);
                startActivity(i_nightColors);
            }

            if (preference == mDayColors) {
                Intent i_dayColors = new Intent(getActivity(), PrefColorsDayActivity.class);

                // The day colors screen is told through an extra, given as the string "true" or
                // "false", whether one color set serves both modes.
                String s_method = mSP_sharedPrefs.getString(
                        r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD),
                        r_resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));

                if (s_method.equals(r_resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SAME))) {
                    // pass one color for PrefColorsDay into the activity
                    i_dayColors.putExtra(r_resources.getString(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY),
                                         "true");
                }
                else {
                    // pass day colors for PrefColorsDay into the activity
                    i_dayColors.putExtra(r_resources.getString(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY),
                                         "false");
                }

                startActivity(i_dayColors);
            }

            if (preference == mLP_colorMethod) {
                // Captured before the user picks a new method, so showNoLightSensorMessage can put
                // it back.
                mString_lastColorMethod = mSP_sharedPrefs.getString(
                        r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD),
                        r_resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
            }

            if (preference == mBrightnessLevels) {
                Intent i_brightness = new Intent(getActivity(), PrefBrightnessActivity.class);
                startActivity(i_brightness);
            }
				
            return false;
        }

        /**
         * Shown when the sensor method is chosen on a device without a light sensor, and shown
         * again after recreation. OK writes the remembered method back to the store and to the
         * list, which fires onSharedPreferenceChanged again for the method key while the fragment
         * is resumed.
         */
        private void showNoLightSensorMessage() {
            Resources r_resources = SmartCarDock.getContext().getResources();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(r_resources.getString(R.string.TEXT_PREF_DESIGN_PAGES_NO_LIGHT_SENSOR_MSG));
            builder.setCancelable(true);
            builder.setPositiveButton("OK",
                                      new DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface dialog, int id)
                                          {
                                              // restore the last color switch method
					
                                              SharedPreferences.Editor editor = mSP_sharedPrefs.edit();

                                              editor.putString(SmartCarDock.getContext().getResources().
                                                               getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD),
                                                               mString_lastColorMethod);
                                              editor.apply();
                                              // setValue keeps the list's displayed selection in
                                              // step with the restored value.
                                              mLP_colorMethod.setValue(mString_lastColorMethod);
						
                                              dialog.dismiss(); // this must always be there	
                                              mBool_noLightSensorDialogOpen = false;
					
                                          }
                                      });
	
            mAD_noLightSensorDialog = builder.create();
            mAD_noLightSensorDialog.show();
            // Set after show, and saved by onSaveInstanceState so onCreate can rebuild this
            // dialog.
            mBool_noLightSensorDialogOpen = true;
        }

        /**
         * Shows the entries that fit the stored color method. "same" drops the threshold, both
         * times, the night colors and the night border; "sensor" shows the threshold, night colors
         * and night border but not the times; "time" shows the times instead of the threshold. The
         * fields keep the removed objects so they can be added back later.
         */
        private void addOrRemovePrefs() {
            Resources r_resources = SmartCarDock.getContext().getResources();
            String s_method = mSP_sharedPrefs.getString(r_resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD),
                                                        r_resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));

            if (s_method.equals(r_resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SAME))) {
                // same prefs only for day mode
                mPG_designCategory.removePreference(mSBP_sensorTreshold);
                mPG_designCategory.removePreference(mTP_daytimeStart);
                mPG_designCategory.removePreference(mTP_daytimeEnd);

                mPG_designCategory.removePreference(mNightColors);

                mPG_actionBarCategory.removePreference(mCB_actionBorderNight);
            }

            if (s_method.equals(r_resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))) {
                // sensor prefs without time entries, shown only for desgin
                mPG_designCategory.addPreference(mSBP_sensorTreshold);
                mPG_designCategory.removePreference(mTP_daytimeStart);
                mPG_designCategory.removePreference(mTP_daytimeEnd);

                mPG_designCategory.addPreference(mNightColors);

                mPG_actionBarCategory.addPreference(mCB_actionBorderNight);
            }

            if (s_method.equals(r_resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
                // shown only for design
                mPG_designCategory.removePreference(mSBP_sensorTreshold);
                mPG_designCategory.addPreference(mTP_daytimeStart);
                mPG_designCategory.addPreference(mTP_daytimeEnd);

                mPG_designCategory.addPreference(mNightColors);

                mPG_actionBarCategory.addPreference(mCB_actionBorderNight);
            }

        }

    }
}
