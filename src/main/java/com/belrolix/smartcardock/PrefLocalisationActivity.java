/*
 * Shows the location preferences screen through ConfigFragment. The fragment links the
 * localisationPrefs entry to the expert screen. It shows each country-code option only while its
 * matching show-city option is on. While resumed, any change raises the location-settings-changed
 * flag, and any change except the language-location key also raises the street/city flag.
 * Show-city changes re-run the matching show/hide method.
 */
package com.belrolix.smartcardock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PrefLocalisationActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppUtils.setLanguage(PrefLocalisationActivity.this);
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		// As in the expert screen, only a fresh start adds the fragment, so a rotation does not
		// stack a second copy.
		if (savedInstanceState == null)
		{
			// Display the fragment as the main content.
			getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
		}
		Resources res = SmartCarDock.getContext().getResources();
		getActionBar().setTitle(res.getString(R.string.TEXT_PREF_LOCAL_PREF_NAME));
	}

	@SuppressLint("NewApi")
	public static class ConfigFragment extends PreferenceFragment 
		implements OnSharedPreferenceChangeListener, OnPreferenceClickListener
	{
		private SharedPreferences mSP_sharedPrefs;
		private Preference mP_countryCodeAB;
		private Preference mP_countryCodeCV;
		private PreferenceGroup mPC_actionBar;
		private PreferenceGroup mPC_cockpit;
		private Preference mLocalisationPrefs;
		
		@SuppressLint("NewApi")
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
		{
	        View v = super.onCreateView(inflater, container, savedInstanceState);
	        v.setBackgroundColor(Color.BLACK);
	        return v;
	    }
		
		@Override
		@SuppressWarnings("deprecation")
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
	        addPreferencesFromResource(R.xml.pref_localisation);
	        
	        Resources res = SmartCarDock.getContext().getResources();
	        
	        mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();
	        
			// The category and entry keys here are literal strings and must match
			// pref_localisation.
			mPC_actionBar = (PreferenceGroup)findPreference("actionBarCategory");
			mPC_cockpit   = (PreferenceGroup)findPreference("cockpitCategory");
			// Both country-code preferences are looked up before any of them is removed.
			// findPreference cannot find a preference once it is out of its group, so the
			// show/hide methods re-add these same stored objects.
			mP_countryCodeAB = findPreference(res.getString(R.string.KEY_PREF_SHOW_CURRENT_COUNTRY_AB));
			mP_countryCodeCV = findPreference(res.getString(R.string.KEY_PREF_SHOW_CURRENT_COUNTRY_COCKPIT));
			mLocalisationPrefs = findPreference("localisationPrefs");
			mLocalisationPrefs.setOnPreferenceClickListener(this);
			updateLocalisationMethodSummary(mSP_sharedPrefs);
			// The listener reacts only to later changes, so these calls make the initial
			// visibility match the stored show-city values.
			showHideCountryCodeAB();
			showHideCountryCodeCV();
	    }
	
		@Override
		public void onResume() {
			super.onResume();
			// Set up a listener whenever a key changes
			getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}
	
		@Override
		public void onPause() {
			super.onPause();
			// Unregister the listener whenever a key changes
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onSharedPreferenceChanged(SharedPreferences p_sharedPrefs, String p_sKey)
		{
			Resources res = SmartCarDock.getContext().getResources();
			SharedPreferences.Editor editor = p_sharedPrefs.edit();
			// Set for every key without a check. Example: toggling the cockpit show-city option
			// sets both flags and runs showHideCountryCodeCV.
			editor.putBoolean(res.getString(R.string.KEY_PREF_LOCATION_SETTINGS_CHANGED), true);
			// A change to the language-location key raises only the location flag, not the
			// street/city flag.
			if (!p_sKey.equals(res.getString(R.string.KEY_PREF_LANGUAGE_LOCATION)))
			{
				editor.putBoolean(res.getString(R.string.KEY_PREF_STREET_CITY_CHANGED), true);
			}
			if (p_sKey.equals(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB)))
			{
				showHideCountryCodeAB();
			}
			if (p_sKey.equals(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT)))
			{
				showHideCountryCodeCV();
			}
			if (p_sKey.equals("localisationMethod"))
			{
				updateLocalisationMethodSummary(p_sharedPrefs);
			}
			if (p_sKey.equals(res.getString(R.string.KEY_PREF_GPS_MIN_DIST)))
			{
				
			}
			editor.apply();
		}
		
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		private void updateLocalisationMethodSummary(SharedPreferences p_sharedPrefs)
		{
		}
		
		/**
		 * Reads from the default preferences and falls back to the bool resource when the key is
		 * unset. True adds the country-code entry to the action-bar group and false removes it, so
		 * repeated calls with the same value leave the group unchanged.
		 */
		private void showHideCountryCodeAB()
		{
			Resources res = SmartCarDock.getContext().getResources();
			Boolean bShow = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getBoolean(
					res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB), 
					res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
			if (bShow)
			{
				mPC_actionBar.addPreference(mP_countryCodeAB);
			}
			else
			{
				mPC_actionBar.removePreference(mP_countryCodeAB);
			}
		}
		
		/**
		 * Same pattern as the action-bar method, applied to the cockpit group with the cockpit
		 * show-city key.
		 */
		private void showHideCountryCodeCV()
		{
			Resources res = SmartCarDock.getContext().getResources();
			Boolean bShow = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getBoolean(
					res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT), 
					res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_COCKPIT));
			if (bShow)
			{
				mPC_cockpit.addPreference(mP_countryCodeCV);
			}
			else
			{
				mPC_cockpit.removePreference(mP_countryCodeCV);
			}
		}

		@Override
		public boolean onPreferenceClick(Preference p_prefClicked)
		{
			boolean bRet = false;
			// Opens the expert screen. The method always returns false, so the click is not
			// reported as consumed.
			if (p_prefClicked == mLocalisationPrefs )
			{
				startActivity(new Intent(getActivity(), PrefExpertLocalisationActivity.class));
			}
			return bRet;
		}
		
	}
}
