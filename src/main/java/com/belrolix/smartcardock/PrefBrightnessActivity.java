/*
 * Hosts a settings screen for screen brightness and keeps its layout in step with the stored
 * preferences. The activity only installs ConfigFragment, which inflates the preference XML, reads
 * the colour-switch method and the brightness-control flag, and shows or hides the day, night and
 * system categories to match. While the fragment is resumed, it listens for preference changes and
 * re-applies the same rules when a value changes. It also records the device's brightness and
 * brightness mode at creation, and passes them along whenever the day or night level changes. The
 * value of any slider dialog that is open is saved across rotation and restored on re-creation.
 */
package com.belrolix.smartcardock;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PrefBrightnessActivity extends PreferenceActivity {

    @SuppressWarnings("unused")
    private PrefBrightnessActivity m_PrefBrightnessActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate so that the views built during
        // creation already use them.
        AppUtils.setLanguage(this);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // After a rotation the fragment manager restores the existing ConfigFragment itself, so a
        // new one is added only on a first start; otherwise the screen would hold two copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
        }
        Resources r = SmartCarDock.getContext().getResources();
        getActionBar().setTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_PREF_NAME));
    }

    /**
     * Drives the visibility and enabled state of the brightness preferences from the stored
     * values. The instance fields are filled once in onCreate, and every helper below depends on
     * them being set.
     */
    public static class ConfigFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

        private SharedPreferences mSP_sharedPrefs;
        /**
         * Set to true once in addOrRemovePrefsAtStart when the colour-switch method is sensor or
         * time, and never set back to false. It then picks between the two layouts for the
         * fragment's whole lifetime.
         */
        private Boolean mBool_colorSwitchEnabled = false;
        private PreferenceScreen mPS_preferenceScreen;
        private PreferenceGroup mPG_dayCategory;
        private PreferenceGroup mPG_nightCategory;
        private PreferenceGroup mPG_systemCategory;
        private CheckBoxPreference mCB_changeBrightness;
        private MyBrightnessSeekBarPref mMyBrSeekBar_night;
        private MyBrightnessSeekBarPref mMyBrSeekBar_day;
        private MyBrightnessSeekBarPref mMyBrSeekBar_system;
        private CheckBoxPreference mCB_brightnessAuto_night;
        private CheckBoxPreference mCB_brightnessAuto_day;
        private CheckBoxPreference mCB_brightnessAuto_system;

        /**
         * Device brightness and brightness mode, read once at creation and later passed to
         * AppUtils.setBrightnessWithActivity. If reading a setting fails, that field keeps its
         * value of 0.
         */
        private int mInt_originalBrightness = 0;
        private int mInt_originalBrightnessMode = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = super.onCreateView(inflater, container, savedInstanceState);
            // Paints the list background black behind the preference rows.
            view.setBackgroundColor(Color.BLACK);
            return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preference tree must be inflated here before any findPreference call below, or
            // every lookup would return null.
            addPreferencesFromResource(R.xml.pref_brightness);

            final Resources r = SmartCarDock.getContext().getResources();

            //variables
            mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();
            mPS_preferenceScreen = (PreferenceScreen) findPreference("screen");
            mPG_dayCategory = (PreferenceGroup) findPreference("dayCategory");
            mPG_nightCategory = (PreferenceGroup) findPreference("nightCategory");
            mPG_systemCategory = (PreferenceGroup) findPreference("systemCategory");
            mCB_changeBrightness = (CheckBoxPreference) findPreference(r.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL));
            mMyBrSeekBar_night = (MyBrightnessSeekBarPref) findPreference(r.getString(R.string.KEY_PREF_BRIGHTNESS_NIGHT));
            mMyBrSeekBar_day = (MyBrightnessSeekBarPref) findPreference(r.getString(R.string.KEY_PREF_BRIGHTNESS_DAY));
            mMyBrSeekBar_system = (MyBrightnessSeekBarPref) findPreference(r.getString(R.string.KEY_PREF_BRIGHTNESS_SYSTEM));
            //set min values
            mMyBrSeekBar_night.setMinValue(10);
            mMyBrSeekBar_day.setMinValue(10);
            mMyBrSeekBar_system.setMinValue(10);

            mCB_brightnessAuto_night = (CheckBoxPreference) findPreference(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT));
            mCB_brightnessAuto_day = (CheckBoxPreference) findPreference(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY));
            mCB_brightnessAuto_system = (CheckBoxPreference) findPreference(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM));

            final String stringValue_colorSwitchMethod = mSP_sharedPrefs.getString(r.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), r.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
            Boolean boolVal_brightnessControlEnabled = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));

            // Builds the first layout from the stored values, because the change listener is only
            // registered later, in onResume.
            addOrRemovePrefsAtStart();

            try {
                // Reads the brightness level and mode from system settings. If the level is
                // missing, the exception skips the mode read as well, and both fields stay 0.
                mInt_originalBrightness = android.provider.Settings.System.getInt(PrefBrightnessActivity.ConfigFragment.this.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                mInt_originalBrightnessMode = android.provider.Settings.System.getInt(PrefBrightnessActivity.ConfigFragment.this.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            //Restore seek bar values of dialogs that were open before rotation.
            if (savedInstanceState != null) {
                Boolean boolVal_isSeekBar_night_presented = savedInstanceState.getBoolean("BRIGHTNESS_NIGHT_SEEKBAR_WAS_OPEN", false);
                if (boolVal_isSeekBar_night_presented) {
                    int intVal_seekBar_night_value = savedInstanceState.getInt("BRIGHTNESS_NIGHT_SEEKBAR_VALUE", r.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_NIGHT));
                    mMyBrSeekBar_night.setValueAfterRotation(intVal_seekBar_night_value);
                }
                Boolean boolVal_isSeekBar_day_presented = savedInstanceState.getBoolean("BRIGHTNESS_DAY_SEEKBAR_WAS_OPEN", false);
                if (boolVal_isSeekBar_day_presented) {
                    int intVal_seekBar_day_value = savedInstanceState.getInt("BRIGHTNESS_DAY_SEEKBAR_VALUE", r.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_DAY));
                    mMyBrSeekBar_day.setValueAfterRotation(intVal_seekBar_day_value);
                }

                Boolean boolVal_isSeekBar_system_presented = savedInstanceState.getBoolean("BRIGHTNESS_SYSTEM_SEEKBAR_WAS_OPEN", false);
                if (boolVal_isSeekBar_system_presented) {
                    int intVal_seekBar_system_value = savedInstanceState.getInt("BRIGHTNESS_SYSTEM_SEEKBAR_VALUE", r.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_SYSTEM));
                    mMyBrSeekBar_system.setValueAfterRotation(intVal_seekBar_system_value);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Changes are handled only between onResume and onPause. A value changed while the
            // screen is paused is picked up only by the layout built in the next onCreate.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSaveInstanceState(Bundle bundle) {
            super.onSaveInstanceState(bundle);
            //Slider handling (night)
            Dialog d_dynamic_night = mMyBrSeekBar_night.getDialog();
            if (d_dynamic_night != null && d_dynamic_night.isShowing()) {
                int intVal_seekBar_night = mMyBrSeekBar_night.getProgressValue();
                bundle.putInt("BRIGHTNESS_NIGHT_SEEKBAR_VALUE", intVal_seekBar_night);
                bundle.putBoolean("BRIGHTNESS_NIGHT_SEEKBAR_WAS_OPEN", true);
            }
            //Slider handling (day)
            Dialog d_dynamic_day = mMyBrSeekBar_day.getDialog();
            if (d_dynamic_day != null && d_dynamic_day.isShowing()) {
                int intVal_seekBar_day = mMyBrSeekBar_day.getProgressValue();
                bundle.putInt("BRIGHTNESS_DAY_SEEKBAR_VALUE", intVal_seekBar_day);
                bundle.putBoolean("BRIGHTNESS_DAY_SEEKBAR_WAS_OPEN", true);
            }
            //Slider handling (system)
            Dialog d_dynamic_system = mMyBrSeekBar_system.getDialog();
            if (d_dynamic_system != null && d_dynamic_system.isShowing()) {
                int intVal_seekBar_system = mMyBrSeekBar_system.getProgressValue();
                bundle.putInt("BRIGHTNESS_SYSTEM_SEEKBAR_VALUE", intVal_seekBar_system);
                bundle.putBoolean("BRIGHTNESS_SYSTEM_SEEKBAR_WAS_OPEN", true);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            final Resources r = SmartCarDock.getContext().getResources();
            //Booleans for MyBRSeekBar enable handling
            Boolean boolVal_autoBrightness_day = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_DAY));
            Boolean boolVal_autoBrightness_night = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_NIGHT));
            Boolean boolVal_autoBrightness_system = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM));

            Boolean boolVal_brightnessControlEnabled;
            // Turning brightness control on rebuilds the layout picked at creation. Turning it off
            // hides all three categories. For example, with the time method and control switched
            // on, the day, night and system groups are added back and their sliders follow their
            // automatic boxes.
            if (key.equals(r.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL))) {
                // The assignment inside the condition stores the new control value and tests it in
                // the same step.
                if (boolVal_brightnessControlEnabled = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL))) {
                    if (mBool_colorSwitchEnabled) {
                        handleColorSwitchEnabled();
                    } else {
                        handleColorSwitchDisabled();
                    }
                } else {
                    disableAll();
                }
            }

            if (key.equals(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT))) {
                // A slider stays enabled only while its automatic checkbox is off. For example,
                // ticking automatic night greys out the night slider.
                mMyBrSeekBar_night.setEnabled(!boolVal_autoBrightness_night);
            }
            if (key.equals(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY))) {
                mMyBrSeekBar_day.setEnabled(!boolVal_autoBrightness_day);
            }
            if (key.equals(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM))) {
                mMyBrSeekBar_system.setEnabled(!boolVal_autoBrightness_system);
            }
            // Only a change to the day or night level calls the brightness helper, which receives
            // the values recorded at creation. A change to the system level does not reach this
            // call.
            if (key.equals(r.getString(R.string.KEY_PREF_BRIGHTNESS_DAY)) || key.equals(r.getString(R.string.KEY_PREF_BRIGHTNESS_NIGHT))) {
                AppUtils.setBrightnessWithActivity(getActivity(), ConfigFragment.this.getActivity(), mInt_originalBrightness, mInt_originalBrightnessMode);
            }

            // Every handled change, whatever its key, sets the redesign-needed flag to true.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(r.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            editor.apply();
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning false lets any click fall through to the preference's default handling.
            return false;
        }

        /**
         * Chooses between two layouts. Sensor or time switching shows separate day and night
         * groups with day-specific titles. Any other method relabels the day group with generic
         * titles and hides the night group. With brightness control off, all groups are then
         * removed, so only the control checkbox's own row stays.
         */
        private void addOrRemovePrefsAtStart() {
            final Resources r = SmartCarDock.getContext().getResources();
            final String stringValue_colorSwitchMethod = mSP_sharedPrefs.getString(r.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), r.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
            Boolean boolVal_brightnessControlEnabled = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));
            // Only these two method values count as switching enabled, and any other stored value,
            // including the default, leads to the generic layout.
            if (stringValue_colorSwitchMethod.equals(r.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR)) ||
                    stringValue_colorSwitchMethod.equals(r.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
                mBool_colorSwitchEnabled = true;
            }
            //Color switching disabled.
            if (!mBool_colorSwitchEnabled) {
                //The day category gets the generic brightness titles.
                mPG_dayCategory.setTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_CATEGORY));
                mCB_brightnessAuto_day.setTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_AUTOMATIC_TITLE));
                mMyBrSeekBar_day.setTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_TITLE));
                mMyBrSeekBar_day.setSummary(r.getString(R.string.TEXT_PREF_BRIGHTNESS_SUMMARY));
                mMyBrSeekBar_day.setDialogTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_TITLE));
                handleColorSwitchDisabled();
            }
            //Color switching enabled.
            if (mBool_colorSwitchEnabled) {
                //Titles for categories
                mPG_dayCategory.setTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_DAY_CATEGORY));
                mCB_brightnessAuto_day.setTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_AUTOMATIC_DAY_TITLE));
                mMyBrSeekBar_day.setTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_DAY_TITLE));
                mMyBrSeekBar_day.setSummary(r.getString(R.string.TEXT_PREF_BRIGHTNESS_DAY_SUMMARY));
                mMyBrSeekBar_day.setDialogTitle(r.getString(R.string.TEXT_PREF_BRIGHTNESS_DAY_TITLE));
                handleColorSwitchEnabled();
            }
            // This check runs last, so it overrides the groups added by either branch above.
            if (!boolVal_brightnessControlEnabled) {
                disableAll();
            }
        }

        /**
         * Adds all three groups back, including any removed by disableAll, and enables each
         * automatic checkbox. Each slider is then enabled or disabled from the stored automatic
         * flag, so re-showing a group never leaves a slider active while automatic is on.
         */
        private void handleColorSwitchEnabled() {
            final Resources r = SmartCarDock.getContext().getResources();
            Boolean boolVal_autoBrightness_day = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_DAY));
            Boolean boolVal_autoBrightness_night = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_NIGHT));
            Boolean boolVal_autoBrightness_system = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM));

            mPS_preferenceScreen.addPreference(mPG_dayCategory);
            mPS_preferenceScreen.addPreference(mPG_nightCategory);
            mPS_preferenceScreen.addPreference(mPG_systemCategory);

            mCB_brightnessAuto_night.setEnabled(true);
            mMyBrSeekBar_night.setEnabled(!boolVal_autoBrightness_night);
            mCB_brightnessAuto_day.setEnabled(true);
            mMyBrSeekBar_day.setEnabled(!boolVal_autoBrightness_day);
            mCB_brightnessAuto_system.setEnabled(true);
            mMyBrSeekBar_system.setEnabled(!boolVal_autoBrightness_system);
        }

        /**
         * Removes the night group and adds the day and system groups back. Night values stay
         * stored but are hidden, and their enabled state is not updated here.
         */
        private void handleColorSwitchDisabled() {
            final Resources r = SmartCarDock.getContext().getResources();
            Boolean boolVal_autoBrightness_day = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_DAY));
            Boolean boolVal_autoBrightness_system = mSP_sharedPrefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM));

            mPS_preferenceScreen.removePreference(mPG_nightCategory);
            mPS_preferenceScreen.addPreference(mPG_dayCategory);
            mPS_preferenceScreen.addPreference(mPG_systemCategory);
            mCB_brightnessAuto_day.setEnabled(true);
            mMyBrSeekBar_day.setEnabled(!boolVal_autoBrightness_day);
            mCB_brightnessAuto_system.setEnabled(true);
            mMyBrSeekBar_system.setEnabled(!boolVal_autoBrightness_system);
        }

        /**
         * Hides the three groups without changing any stored values, so turning control back on
         * restores the earlier state.
         */
        private void disableAll() {
            mPS_preferenceScreen.removePreference(mPG_dayCategory);
            mPS_preferenceScreen.removePreference(mPG_nightCategory);
            mPS_preferenceScreen.removePreference(mPG_systemCategory);
        }
    }
}
