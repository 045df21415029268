/*
 * Shows an expert location-settings screen. The activity applies the language and theme, installs
 * a single ConfigFragment on first creation and sets the action-bar title. The fragment loads five
 * seek-bar preferences and a reset entry from XML. It raises a shared location-settings-changed
 * flag whenever one of their keys is written. Open seek-bar dialogs and the reset confirmation
 * survive rotation: onSaveInstanceState records which ones are showing and their current values,
 * and onCreate reads the same keys back. The change listener is registered only between onResume
 * and onPause.
 */
package com.belrolix.smartcardock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.atcm.carpooling.views.utils.SeekBarPreference;

public class PrefExpertLocalisationActivity extends PreferenceActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before setTheme and super.onCreate, so anything the activity builds during creation
		// is affected by it.
		AppUtils.setLanguage(PrefExpertLocalisationActivity.this);
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		// Only a fresh start adds the fragment. After rotation the FragmentManager restores the
		// existing one, and adding another would stack a second copy with its own listener and
		// dialogs.
		if (savedInstanceState == null)
		{
			// Display the fragment as the main content.
			getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
		}
		// Resources come from the app-wide context returned by SmartCarDock.getContext(), not from
		// this activity.
		Resources res = SmartCarDock.getContext().getResources();
		getActionBar().setTitle(res.getString(R.string.TEXT_PREF_LOCAL_EXPERT_PREF_NAME));
	}

	@SuppressLint("NewApi")
	public static class ConfigFragment extends PreferenceFragment 
		implements OnSharedPreferenceChangeListener, OnPreferenceClickListener
	{
		private SharedPreferences mSP_sharedPrefs;
		private SeekBarPreference mSB_seekbar_GPS_min_timePref;
		private SeekBarPreference mSB_seekbar_GPS_min_distPref;
		private SeekBarPreference mSB_seekbar_Network_min_timePref;
		private SeekBarPreference mSB_seekbar_Network_min_distPref;
		private SeekBarPreference mSB_seekbar_locationUpdates;
		private Preference mPref_defaultValues;
		/**
		 * Becomes true when the reset dialog is shown and is cleared by either button or by
		 * cancel. onSaveInstanceState stores this value so the dialog can be rebuilt after
		 * recreation.
		 */
		private Boolean mBool_setToDefaultDlgOpen = false;
		/**
		 * Kept so onSaveInstanceState can dismiss the window. It is null until the dialog is first
		 * shown and again after each save.
		 */
		private AlertDialog			mAD_SetToDefaultDialog	= null;
		
		
		@SuppressLint("NewApi")
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
		{
	        // The black background is set on the view the superclass returns, so the list draws on
	        // black whatever the theme supplies.
	        View v = super.onCreateView(inflater, container, savedInstanceState);
	        v.setBackgroundColor(Color.BLACK);
	        return v;
	    }
		
		@Override
		@SuppressWarnings("deprecation")
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
	        // Must come before the findPreference calls below, which would otherwise return null
	        // and make the casts and listener calls throw.
	        addPreferencesFromResource(R.xml.pref_expert_localisation);
	        
	        mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();
	        
	        Resources res = SmartCarDock.getContext().getResources();
	        
	        // Each key is a string resource that must match a key in pref_expert_localisation. On
	        // a mismatch findPreference returns null, and the next call throws
	        // NullPointerException.
	        mSB_seekbar_GPS_min_distPref = (SeekBarPreference) findPreference(res.getString(R.string.KEY_PREF_GPS_MIN_DIST));
	        mSB_seekbar_GPS_min_distPref.setOnPreferenceClickListener(this);
	        
	        mSB_seekbar_GPS_min_timePref = (SeekBarPreference) findPreference(res.getString(R.string.KEY_PREF_GPS_MIN_TIME));
	        mSB_seekbar_GPS_min_timePref.setOnPreferenceClickListener(this);
	        
	        mSB_seekbar_Network_min_distPref = (SeekBarPreference) findPreference(res.getString(R.string.KEY_PREF_NETWORK_MIN_DIST));
	        mSB_seekbar_Network_min_distPref.setOnPreferenceClickListener(this);
	        mSB_seekbar_Network_min_distPref.setRasterValue(5);
	        
	        mSB_seekbar_Network_min_timePref = (SeekBarPreference) findPreference(res.getString(R.string.KEY_PREF_NETWORK_MIN_TIME));
	        mSB_seekbar_Network_min_timePref.setOnPreferenceClickListener(this);
	        mSB_seekbar_Network_min_timePref.setRasterValue(5);
	        
	        mSB_seekbar_locationUpdates = (SeekBarPreference) findPreference(res.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER));
	        mSB_seekbar_locationUpdates.setOnPreferenceClickListener(this);
	        mSB_seekbar_locationUpdates.setMinValue(1);
	        
	        mPref_defaultValues = findPreference(res.getString(R.string.KEY_PREF_SET_TO_DEFAULT));
	        mPref_defaultValues.setOnPreferenceClickListener(this);
	        
	        // A non-null bundle means the fragment is being recreated. Each bar whose WAS_OPEN
	        // flag is true gets the value that was being edited pushed back. The integer-resource
	        // defaults apply only if a flag is present without its value, which the save side
	        // never produces because it writes both together.
	        if (savedInstanceState != null)
	        {
	        	if (savedInstanceState.getBoolean("EXPERT_LOC_GPS_MIN_DIST_SEEKBAR_WAS_OPEN", false))
	        	{
	        		int iRestoredValue = savedInstanceState.getInt("EXPERT_LOC_GPS_MIN_DIST_SEEKBAR_VALUE", 
	        				res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_DIST));
	        		mSB_seekbar_GPS_min_distPref.setValueAfterRotation(iRestoredValue);
	        	}
	        	if (savedInstanceState.getBoolean("EXPERT_LOC_GPS_MIN_TIME_SEEKBAR_WAS_OPEN", false))
	        	{
	        		int iRestoredValue = savedInstanceState.getInt("EXPERT_LOC_GPS_MIN_TIME_SEEKBAR_VALUE", 
	        				res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
	        		mSB_seekbar_GPS_min_timePref.setValueAfterRotation(iRestoredValue);
	        	}
	        	if (savedInstanceState.getBoolean("EXPERT_LOC_NETWORK_MIN_DIST_SEEKBAR_WAS_OPEN", false))
	        	{
	        		int iRestoredValue = savedInstanceState.getInt("EXPERT_LOC_NETWORK_MIN_DIST_SEEKBAR_VALUE", 
	        				res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
	        		mSB_seekbar_Network_min_distPref.setValueAfterRotation(iRestoredValue);
	        	}
	        	if (savedInstanceState.getBoolean("EXPERT_LOC_NETWORK_MIN_TIME_SEEKBAR_WAS_OPEN", false))
	        	{
	        		int iRestoredValue = savedInstanceState.getInt("EXPERT_LOC_NETWORK_MIN_TIME_SEEKBAR_VALUE", 
	        				res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
	        		mSB_seekbar_Network_min_timePref.setValueAfterRotation(iRestoredValue);
	        	}
	        	if (savedInstanceState.getBoolean("EXPERT_LOC_LOCATION_UPDATES_SEEKBAR_WAS_OPEN", false))
	        	{
	        		int iRestoredValue = savedInstanceState.getInt("EXPERT_LOC_LOCATION_UPDATES_SEEKBAR_VALUE", 
	        				res.getInteger(R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));
	        		mSB_seekbar_locationUpdates.setValueAfterRotation(iRestoredValue);
	        	}
	        	// Example: rotating with the reset dialog open saves true, this line reads true,
	        	// and the dialog is rebuilt. If the flag is false the field simply stays false.
	        	mBool_setToDefaultDlgOpen = savedInstanceState.getBoolean("EXPERT_LOC_SET_TO_DEFAULT_DIALOG_OPEN", false);
	        	if (mBool_setToDefaultDlgOpen)
	        	{
	        		showSetToDefaultDialog(mPref_defaultValues);	// restore set to default as it was already shown when screen was rotated
	        	}
	        }
	    }
	
		@Override
		public void onResume() {
			// Paired with onPause so that exactly one registration exists while the fragment is
			// resumed. Edits made while it is paused do not raise the changed flag from here.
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
		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState)
	    {
			// Save UI state changes to the savedInstanceState.
			// This bundle will be passed to onCreate if the process is
			// killed and restarted.
			super.onSaveInstanceState(savedInstanceState);

			// getDialog() can be null until the bar has been opened once, so it is checked before
			// isShowing(). Each VALUE/WAS_OPEN key pair must match the names onCreate reads, or
			// the restore silently does nothing.
			if ((mSB_seekbar_GPS_min_distPref.getDialog() != null) && 
				(mSB_seekbar_GPS_min_distPref.getDialog().isShowing()))
			{
				savedInstanceState.putInt("EXPERT_LOC_GPS_MIN_DIST_SEEKBAR_VALUE", 
					 mSB_seekbar_GPS_min_distPref.getProgressValue());
				savedInstanceState.putBoolean("EXPERT_LOC_GPS_MIN_DIST_SEEKBAR_WAS_OPEN", true);
			}
			if ((mSB_seekbar_GPS_min_timePref.getDialog() != null) && 
				(mSB_seekbar_GPS_min_timePref.getDialog().isShowing()))
			{
				savedInstanceState.putInt("EXPERT_LOC_GPS_MIN_TIME_SEEKBAR_VALUE", 
					mSB_seekbar_GPS_min_timePref.getProgressValue());
				savedInstanceState.putBoolean("EXPERT_LOC_GPS_MIN_TIME_SEEKBAR_WAS_OPEN", true);
			}
			if ((mSB_seekbar_Network_min_distPref.getDialog() != null) && 
				(mSB_seekbar_Network_min_distPref.getDialog().isShowing()))
			{
				savedInstanceState.putInt("EXPERT_LOC_NETWORK_MIN_DIST_SEEKBAR_VALUE", 
					mSB_seekbar_Network_min_distPref.getProgressValue());
				savedInstanceState.putBoolean("EXPERT_LOC_NETWORK_MIN_DIST_SEEKBAR_WAS_OPEN", true);
			}
			if ((mSB_seekbar_Network_min_timePref.getDialog() != null) && 
				(mSB_seekbar_Network_min_timePref.getDialog().isShowing()))
			{
				savedInstanceState.putInt("EXPERT_LOC_NETWORK_MIN_TIME_SEEKBAR_VALUE", 
					mSB_seekbar_Network_min_timePref.getProgressValue());
				savedInstanceState.putBoolean("EXPERT_LOC_NETWORK_MIN_TIME_SEEKBAR_WAS_OPEN", true);
			}
			if ((mSB_seekbar_locationUpdates.getDialog() != null) && 
				(mSB_seekbar_locationUpdates.getDialog().isShowing()))
			{
				savedInstanceState.putInt("EXPERT_LOC_LOCATION_UPDATES_SEEKBAR_VALUE", 
					mSB_seekbar_locationUpdates.getProgressValue());
				savedInstanceState.putBoolean("EXPERT_LOC_LOCATION_UPDATES_SEEKBAR_WAS_OPEN", true);
			}
			// The flag is saved before the dismiss below. dismiss() does not fire the cancel
			// listener, so the saved flag stays true and the dialog is shown again in onCreate.
			savedInstanceState.putBoolean("EXPERT_LOC_SET_TO_DEFAULT_DIALOG_OPEN", mBool_setToDefaultDlgOpen);
			if (mAD_SetToDefaultDialog != null)
			{
				// The dialog is dismissed here so the old window is not leaked when the activity
				// is destroyed on rotation. A fragment that lives on no longer shows it.
				mAD_SetToDefaultDialog.dismiss();
				// Clearing the reference makes a second save call skip the dismiss.
				mAD_SetToDefaultDialog = null;
				mBool_setToDefaultDlgOpen = false;
			}
	    }
		
		@SuppressLint("NewApi")
		@Override
		public void onSharedPreferenceChanged(SharedPreferences p_sharedPrefs, String p_sKey)
		{
			// An editor is opened for every change, even for unrelated keys, and apply() at the
			// end writes asynchronously. Writing the changed flag fires this listener again with
			// that flag's key. That key is not in the list, so the nested call puts nothing and
			// the chain stops.
			SharedPreferences.Editor editor = p_sharedPrefs.edit();
			Resources res = SmartCarDock.getContext().getResources();
			// Example: moving the GPS min-time bar writes its key, which matches here and sets the
			// flag to true. A write to the reset key counts as well.
			if ((p_sKey.equals(res.getString(R.string.KEY_PREF_GPS_MIN_DIST))) ||
				(p_sKey.equals(res.getString(R.string.KEY_PREF_GPS_MIN_TIME))) ||
				(p_sKey.equals(res.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER))) ||
				(p_sKey.equals(res.getString(R.string.KEY_PREF_NETWORK_MIN_DIST))) ||
				(p_sKey.equals(res.getString(R.string.KEY_PREF_NETWORK_MIN_TIME))) ||
				(p_sKey.equals(res.getString(R.string.KEY_PREF_SET_TO_DEFAULT))))
			{
				editor.putBoolean(res.getString(R.string.KEY_PREF_LOCATION_SETTINGS_CHANGED), true);
			}
			editor.apply();
		}

		@Override
		public boolean onPreferenceClick(Preference p_prefClicked)
		{
			// Always returns false, so the click is not reported as consumed. Only the reset entry
			// triggers an action in this method.
			boolean bRet = false;
			
			if (p_prefClicked == mPref_defaultValues)
			{
				showSetToDefaultDialog(p_prefClicked);
			}
			
			return bRet;
		}
		
		private void showSetToDefaultDialog(Preference p_prefClicked)
		{
			// Set before the dialog exists, so a save that happens from here on records the dialog
			// as open.
			mBool_setToDefaultDlgOpen = true;
			Resources res = SmartCarDock.getContext().getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Cancelable, so the back key ends the dialog through the cancel listener instead of a
			// button. All three exits clear the flag.
			builder.setMessage(res.getString(R.string.TEXT_PREF_LOCAL_EXPERT_SET_DEFAULT_DLG_MSG))
			       .setCancelable(true)
			       .setPositiveButton(res.getString(R.string.TEXT_PREF_LOCAL_EXPERT_SET_DEFAULT_DLG_MSG_YES), 
			        	new DialogInterface.OnClickListener() 
			        {
			           public void onClick(DialogInterface dialog, int id) {
						// The button click closes the dialog itself, so this handler only clears
						// the flag and then runs the reset.
						mBool_setToDefaultDlgOpen = false;
			        	AppUtils.setGPSandLocationSettingsToDefault();
			           }
			       })
			       .setNegativeButton(res.getString(R.string.TEXT_PREF_LOCAL_EXPERT_SET_DEFAULT_DLG_MSG_NO), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
							mBool_setToDefaultDlgOpen = false;
			        	    dialog.dismiss();
			           }
			       })
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog)
						{
							mBool_setToDefaultDlgOpen = false;
							dialog.dismiss();
						}
					
					});
			// create() followed by show() keeps a handle to the dialog, which builder.show() alone
			// would not store here, so the window can be dismissed on save.
			mAD_SetToDefaultDialog = builder.create();
			mAD_SetToDefaultDialog.show();
		}
		
	}
}
