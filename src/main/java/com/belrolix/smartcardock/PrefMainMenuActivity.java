/*
 * Top-level settings menu. ConfigFragment lists five entries, and a click starts the matching
 * sub-screen activity or opens the app's store page. The activity reapplies the language and title
 * on every resume. The fragment's onResume rewrites the entry titles while the language-changed
 * flag is true, so the titles follow a language change without recreating the fragment.
 */
package com.belrolix.smartcardock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.everysoft.autoanswer.AutoAnswerNotifier;

public class PrefMainMenuActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// Display the fragment as the main content.
			getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
		}
	}

	@Override
	protected void onResume()
	{
		// Done in onResume rather than onCreate, so the language and title are refreshed each time
		// the menu comes back to the foreground, for example after a sub-screen changed them.
		AppUtils.setLanguage(PrefMainMenuActivity.this);
		Resources res = SmartCarDock.getContext().getResources();
		getActionBar().setTitle(res.getString(R.string.TEXT_PREF_MAIN_MENU_PREF_NAME));
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	public static class ConfigFragment extends PreferenceFragment 
		implements OnSharedPreferenceChangeListener, OnPreferenceClickListener
	{
		private	Preference	mP_general;
		private	Preference	mP_design;
		private	Preference	mP_localisation;
		private	Preference	mP_backup;
		private	Preference	mP_rateApp;
		private AutoAnswerNotifier	mNotifier;
		
		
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
		public void onResume()
		{
			super.onResume();
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			Resources res = SmartCarDock.getContext().getResources();
			// The flag is read from the default preferences, with the bool resource as the
			// fallback when it is unset.
			boolean bLanguageChanged = sharedPref.getBoolean(
					res.getString(R.string.KEY_PREF_LANGUAGE_CHANGED), 
					res.getBoolean(R.bool.DEFAULT_PREF_LANGUAGE_CHANGED));
			// When the flag is false, the titles stay as loaded from the XML or as set by an
			// earlier resume.
			if (bLanguageChanged)
			{
				mP_general.setTitle(res.getString(R.string.TEXT_PREF_MAIN_MENU_GENERAL_PREFS));	
				mP_design.setTitle(res.getString(R.string.TEXT_PREF_MAIN_MENU_DESIGN_PREFS));
				mP_localisation.setTitle(res.getString(R.string.TEXT_PREF_MAIN_MENU_LOCAL_PREFS));
				mP_backup.setTitle(res.getString(R.string.TEXT_PREF_MAIN_MENU_BACKUP_PREFS));
				mP_rateApp.setTitle(res.getString(R.string.TEXT_PREF_MAIN_MENU_RATE_APP));
			}
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
	        addPreferencesFromResource(R.xml.pref_main_menu);
	        
			// The keys are literal strings and must match pref_main_menu. A missing key makes the
			// setter on the next line throw NullPointerException.
			mP_general = findPreference("generalPrefs");
			mP_general.setOnPreferenceClickListener(this);

			mP_design = findPreference("designPrefs");
			mP_design.setOnPreferenceClickListener(this);

			mP_localisation = findPreference("localisationPrefs");
			mP_localisation.setOnPreferenceClickListener(this);

			mP_backup = findPreference("backupPrefs");
			mP_backup.setOnPreferenceClickListener(this);

			mP_rateApp = findPreference("rateApp");
			mP_rateApp.setOnPreferenceClickListener(this);
			
			mNotifier = new AutoAnswerNotifier(getActivity());
	    }

		@Override
		public boolean onPreferenceClick(Preference p_prefClicked)
		{
			boolean bRet = false;
			
			// The checks are independent ifs, but the five references are distinct objects, so at
			// most one branch runs per click. The method returns false in every case.
			if (p_prefClicked == mP_general) 
			{
				Intent intent = new Intent(getActivity(), PrefGeneralActivity.class);
				startActivity(intent);
			}
			if (p_prefClicked == mP_design)
			{
				Intent intent = new Intent(getActivity(), PrefDesignActivity.class);
				startActivity(intent);
			}
			if (p_prefClicked == mP_localisation)
			{
				Intent intent = new Intent(getActivity(), PrefLocalisationActivity.class);
				startActivity(intent);
			}
			if (p_prefClicked == mP_backup)
			{
				Intent intent = new Intent(getActivity(), PrefBackupActivity.class);
				startActivity(intent);
			}
			if (p_prefClicked == mP_rateApp)
			{
				// The package name is taken at runtime, so the details URL always ends in id=
				// followed by this build's own package name. ACTION_VIEW then lets the system
				// choose the app that opens it.
				String	sAppPackageName = SmartCarDock.getContext().getPackageName();
				String	sURL = "https://play.google.com/store/apps/details?id=" + sAppPackageName;
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
				startActivity(marketIntent);
			}
			return bRet;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
		}
		
	}
}
