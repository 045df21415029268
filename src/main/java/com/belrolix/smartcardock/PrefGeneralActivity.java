package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;
import java.util.Set;

public class PrefGeneralActivity extends PreferenceActivity {
	
	// Properties
	private ActionBar mAB_actionBar;
	
	// Methods
	public ActionBar getactionBar(){
		// This returns the bar cached in onCreate, so it is null before that. The fragment uses it
		// to retitle the screen after a language change.
		return mAB_actionBar;
	}
	
	
	/**
	 * Show the fragment (general preferences) when this activity opens
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Locale and theme are applied before super.onCreate, so the window and any views built
		// from here on use them.
		AppUtils.setLanguage(this);
		setTheme(R.style.AppTheme);
		
		super.onCreate(savedInstanceState);
		
		// Create the "general" preferences fragment (inflates the preferences XML and shows it)
		if (savedInstanceState == null) {
			// The fragment is added only on a fresh start. On recreation the fragment manager
			// restores it, and replacing again would build a second instance.
			getFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, new ConfigFragment())
				.commit();
		}
		
		// Setup the ActionBar for this PreferenceActivity to be CONSISTENT with the system language
		Resources resources = SmartCarDock.getContext().getResources();
		mAB_actionBar = getActionBar();
		// The title comes from the application resources, so it follows whatever locale was
		// applied to them, as changeLanguageForGeneralPrefActivity does.
		mAB_actionBar.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_PREF_NAME));
		
	}
	
	
	
	/**
	 * A fragment to show the general preferences of the application
	 */
	public static class ConfigFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener 
	{

		// Properties
		private SharedPreferences mSP_sharedPrefs = null;
		/**
		 * These fields are filled in onCreate and stay null until then. The dialog code and the
		 * listener use them directly.
		 */
		private ListPreference mLP_languageList = null;
		private CheckBoxPreference mCB_vibratePref = null;
		private CheckBoxPreference mCB_lockWidgets = null;
		private CheckBoxPreference mCB_disableBack = null;
		private CheckBoxPreference mCB_autoStartBluetooth = null;
		private CheckBoxPreference mCB_soundPref = null;
		private CheckBoxPreference mCB_unlockScreenPref = null;
		private CheckBoxPreference mCB_disableScreenTimeout = null;
		private CheckBoxPreference mCB_showBackBtn = null;
		private ListPreference mLP_carDockSimul = null;
		/**
		 * These open flags are what onSaveInstanceState stores and what onCreate reads to show
		 * each dialog again.
		 */
		private Boolean mBool_abortCarModeDlgOpen = false;
		private AlertDialog mAD_abortCarModeDialog = null;
		private Boolean mBool_enableCarModeDlgOpen = false; 
		private AlertDialog mAD_enableCarModeDialog = null;
		private AlertDialog mAD_selectBluetoothDeviceDialog = null;
		private Boolean mBoolean_selectBluetoothDeviceDlgOpen = false;
		private CheckBoxPreference mCB_autoAnswerCall = null;
		private CheckBoxPreference mCB_autoReplySms = null;
		private EditTextPreference mETP_autoReplySmsMsg = null;
		private PreferenceGroup mPG_carDockModeCategory = null;
		private PreferenceScreen mPS_preferenceScreen = null;
		private Preference mP_selectBluetoothDevice = null;
		
		
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View fragment = super.onCreateView(inflater, container, savedInstanceState);
			// Color.BLACK is 0xFF000000, ARGB with alpha 255 and RGB zero, an opaque black backdrop
			// behind the preference list.
			fragment.setBackgroundColor(Color.BLACK);
			return fragment;
		}
		
		
		@SuppressWarnings("deprecation")
		@Override
	    public void onCreate(Bundle savedInstanceState) {
			
			// Get default shared preferences
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			
			super.onCreate(savedInstanceState);
	        
			// Identify the view to be shown
			addPreferencesFromResource(R.xml.pref_general);
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Initialize 
			mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();
			
			// Update the language summary since there is a value in shared preferences
			mLP_languageList = (ListPreference) findPreference(resources.getString(R.string.KEY_PREF_LANGUAGE));
			mLP_languageList.setIcon(R.drawable.england_icon);
			// This must follow the findPreference above, because it sets the summary and replaces
			// the plain icon with a scaled one on mLP_languageList.
			updateLanguageSummary(mSP_sharedPrefs);
			
			// Make all preferences in this activity accessible through member variables
			mCB_lockWidgets = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_LOCK_WIDGETS));
			mCB_disableBack = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_DISABLE_BACK));
			mCB_autoStartBluetooth = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH));
			mCB_vibratePref = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_VIBRATE_ON_CLICK));
			mCB_soundPref = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_SOUND_ON_CLICK));
			
			mCB_showBackBtn = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_SHOW_RETURN_BUTTON));
			scaleIcon(AppUtils.getPixelFromDpi(38, getActivity()), AppUtils.getPixelFromDpi(38, getActivity()), R.drawable.ic_launcher, mCB_showBackBtn);
			
			mCB_unlockScreenPref = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_UNLOCK_SCREEN));
			mCB_disableScreenTimeout = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_DISABLE_SCREEN_TIMEOUT));
			
			mLP_carDockSimul = (ListPreference) findPreference(resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL));
			updateCarDockSimulSummary(mSP_sharedPrefs);

			mCB_autoAnswerCall = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_AUTO_ANSWER_CALLS));
			mCB_autoReplySms = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_AUTO_REPLY_SMS));
			mETP_autoReplySmsMsg = (EditTextPreference) findPreference(resources.getString(R.string.KEY_PREF_AUTO_REPLY_SMS_MESSAGE));
			updateAutoReplyMsgSummary(mSP_sharedPrefs);
			
			mPS_preferenceScreen = (PreferenceScreen) findPreference("screen");
			// This preference is kept in a field because showOrHideBTPreference removes it from
			// the group. Once removed, findPreference no longer returns it, but the field lets it
			// be added back.
			mP_selectBluetoothDevice = findPreference("selectBluetoothDevice");
			mP_selectBluetoothDevice.setOnPreferenceClickListener(this);
			sharedPreferences.getString(resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));

			mPG_carDockModeCategory = (PreferenceGroup) findPreference("carDockModeCategory");
			// This must follow the lookups of the group and the device picker, which it and
			// showOrHideBTPreference use.
			updateBluetoothDeviceSummaryIfNeccessary();
			
			// Show or hide the BT select device preference
			showOrHideBTPreference();
			
			// Remove the links to the auto answer and reply message preference screen in case the device is a tablet
			if (AppUtils.isDeviceTablet(getActivity())){
				// Only the entries in the group are removed. The fields still point at them, so
				// later setEnabled and setTitle calls on them go through.
				mPG_carDockModeCategory.removePreference(mCB_autoAnswerCall);
				mPG_carDockModeCategory.removePreference(mCB_autoReplySms);
				mPG_carDockModeCategory.removePreference(mETP_autoReplySmsMsg);
			}
			
			// Perform once when the preferences activity opens up - set the back up
			if (savedInstanceState == null){
				// The backups are taken only when the screen first opens. After a rotation they
				// still hold the values from before the user started editing, which Abort and
				// Cancel restore. Taking them again here would overwrite them with an unconfirmed
				// choice.
				backupCarDockModeMethod();
				backupSelectedBluetoothDevice();
			}
			
			// Handle instance state (if previously saved)
			if (savedInstanceState != null){

				// If the 'abortCarDockModeDialog' was open, show the dialog again
				mBool_abortCarModeDlgOpen = savedInstanceState.getBoolean("ABORT_CAR_DOCK_MODE_DIALOG_OPEN", false);
				// These flags are the ones written in onSaveInstanceState. Each dialog that was
				// open at the save is shown again.
				if (mBool_abortCarModeDlgOpen){
					showAbortCarModeDialog();
				}
				
				// If the 'Enable car dock mode' was open, show the dialog again
				mBool_enableCarModeDlgOpen = savedInstanceState.getBoolean("ENABLE_CAR_DOCK_MODE_DIALOG_OPEN", false);
				if (mBool_enableCarModeDlgOpen){
					showEnableCarModeDialog();
				}
				
				// Select bluetooth device dialog
				mBoolean_selectBluetoothDeviceDlgOpen = savedInstanceState.getBoolean("SELECT_BLUETOOTH_DEVICE_DIALOG_OPEN", false);
				if (mBoolean_selectBluetoothDeviceDlgOpen){
					showBTSelectionDialog();
				}
				
			}
			
			// This runs on every onCreate, so SMS auto reply and its message start disabled each
			// time the screen opens. They are enabled only once the auto reply key changes and
			// enableDisableAutoReplyMsg runs.
			mCB_autoReplySms.setEnabled(false);
			mETP_autoReplySmsMsg.setEnabled(false);
			mCB_autoAnswerCall.setEnabled(true);
			
		}
		
		@Override
	    public void onResume() {
	        // The listener is active only while resumed. Changes made while paused are not handled
	        // here.
	        super.onResume();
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
		public void onSaveInstanceState(Bundle savedInstanceState) {
			super.onSaveInstanceState(savedInstanceState);
			
			// Save the status of the 'Abort car dock mode' dialog
			savedInstanceState.putBoolean("ABORT_CAR_DOCK_MODE_DIALOG_OPEN", mBool_abortCarModeDlgOpen);
			// Dismiss() does not fire the OnCancelListener, so the restore logic in the dialog is
			// skipped and the flag just saved stays true. After recreation onCreate reads that
			// flag and shows the dialog again. Dropping the window here keeps it from outliving
			// the activity.
			if (mAD_abortCarModeDialog != null){
				mAD_abortCarModeDialog.dismiss();
				mAD_abortCarModeDialog = null;
			}
			
			// Save the status of the 'Enable car dock mode' dialog
			savedInstanceState.putBoolean("ENABLE_CAR_DOCK_MODE_DIALOG_OPEN", mBool_enableCarModeDlgOpen);	
			if (mAD_enableCarModeDialog != null){
				mAD_enableCarModeDialog.dismiss();
				mAD_enableCarModeDialog = null;
			}
			
			// Save the status of the bluetooth select to use device dialog
			savedInstanceState.putBoolean("SELECT_BLUETOOTH_DEVICE_DIALOG_OPEN", mBoolean_selectBluetoothDeviceDlgOpen);
			if (mAD_selectBluetoothDeviceDialog != null){
				mAD_selectBluetoothDeviceDialog.dismiss();
				mAD_selectBluetoothDeviceDialog = null;
			}
			
		}
		
		
		/**
		 * While registered this also fires for keys this class writes itself, such as the backups
		 * and the language-changed flag. Those keys match no branch here.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
			// Get resources
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get changeable shared preferences
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			
			// If language was changed show that to the user
			if (key.equals(resources.getString(R.string.KEY_PREF_LANGUAGE)) == true){
				
				// Set the summary to the preference
				updateLanguageSummary(sharedPreferences);
				
				// Save the log that the language was changed by the user in this preferences activity
				sharedPreferencesEditor.putBoolean(resources.getString(R.string.KEY_PREF_LANGUAGE_CHANGED), true);
				sharedPreferencesEditor.apply();
				
				// Change the language for the general preferences activity
				changeLanguageForGeneralPrefActivity(mSP_sharedPrefs.getString(resources.getString(R.string.KEY_PREF_LANGUAGE),
						resources.getString(R.string.DEFAULT_PREF_LANGUAGE)));
			}
			
			if (key.equals(resources.getString(R.string.KEY_PREF_HIDE_RETURN_BUTTON)) == true){
				
			}
			
			// Add or remove the method for answering calls
			if (key.equals(resources.getString(R.string.KEY_PREF_AUTO_ANSWER_CALLS))){
				
				// This preference was clicked
				if (mCB_autoAnswerCall.isChecked()){
					// The checkbox state is mirrored into the key "enabled" in this same store.
					sharedPreferencesEditor.putBoolean("enabled", true);
					sharedPreferencesEditor.apply();
				}
				else {
					sharedPreferencesEditor.putBoolean("enabled", false);
					sharedPreferencesEditor.apply();
				}
			}
			
			if (key.equals(resources.getString(R.string.KEY_PREF_AUTO_REPLY_SMS))){
				enableDisableAutoReplyMsg();
			}
			
			// Only unchecking records the turned-off flag. Checking the box again does not clear
			// it.
			if (key.equals(resources.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH))){
				if (mCB_autoStartBluetooth.isChecked() == false){
					sharedPreferencesEditor.putBoolean(resources.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH_TURNED_OFF), true);
					sharedPreferencesEditor.apply();
				}
			}
			
			if (key.equals(resources.getString(R.string.KEY_PREF_AUTO_REPLY_SMS_MESSAGE))){
				updateAutoReplyMsgSummary(sharedPreferences);
			}
			
			// Car dock mode simulation method was changed (or set up) for the first time
			if (key.equals(resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL))){
			
				Boolean canActivate = false;
				
				// Get an 'Ui Mode Manager' instance
				UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
			
				// Check if in car dock mode
				if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR){
					canActivate = true;
				}
				
				// Get the car dock simulation method
				String carDockSimulMethod = sharedPreferences.getString(
						resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
						resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
				
				// Get the backup method name
				String carDockSimulMethodBackup = sharedPreferences.getString("CAR_DOCK_MODE_SIMUL_BACKUP", 
						resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
				
				// Check that the method was actually changed
				if (!carDockSimulMethod.equals(carDockSimulMethodBackup)){
					
					// If Bluetooth was selected - do it immediately
					if (carDockSimulMethod.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_BLUETOOTH))){
						
						// Back up the method that was changed to
						backupCarDockModeMethod();
						
						// Delete the device to use in this method from
						// the shared preferences for this activity
						removeBluetoothDeviceFromPreferences();
						
						// Show or hide the BT select device preference
						showOrHideBTPreference();
						
						// Update the summary for the car dock mode simulation method
						updateCarDockSimulSummary(sharedPreferences);
						
					} else {
						
						// If the start app was chosen - show the enable car mode message
						if (carDockSimulMethod.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_APP_START))){
							// The app start method gets the enable dialog. Power and none both get
							// the abort dialog, which picks its message from the stored method.
							showEnableCarModeDialog();
						}
						else {
							showAbortCarModeDialog();
						}
						
					}
					
				}
				
			}
			
		} // <--- End of on shared preferences changed
		
		
		/**
		 * This method scales an icon resource and sets it on the preference
		 * 
		 * @param width The width to which to scale the image
		 * @param height The height to which to scale the image
		 */
		private void scaleIcon(int width, int height, int resourceIcon, ListPreference listPreference){
			
			// Define a bitmap for the icon and get it
			Bitmap bitmap = BitmapFactory.decodeResource(SmartCarDock.getContext().getResources(), resourceIcon);
			
			// Scale the bitmap to the size provided
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			
			// Create the drawable here
			BitmapDrawable bitmapDrawable = new BitmapDrawable(SmartCarDock.getContext().getResources(), bitmap);
			
			// Set the icon drawable
			listPreference.setIcon(bitmapDrawable);
		}
		
		/**
		 * This method scales an icon resource and sets it on the preference
		 * 
		 * @param widthInPixels The width to which to scale the image
		 * @param heightInPixels The height to which to scale the image
		 */
		private void scaleIcon(int widthInPixels, int heightInPixels, int resourceIcon, CheckBoxPreference checkBoxPreference){
			
			// Define a bitmap for the icon and get it
			Bitmap bitmap = BitmapFactory.decodeResource(SmartCarDock.getContext().getResources(), resourceIcon);
			
			// Scale the bitmap to the size provided
			bitmap = Bitmap.createScaledBitmap(bitmap, widthInPixels, heightInPixels, true);
			
			// Create the drawable here
			BitmapDrawable bitmapDrawable = new BitmapDrawable(SmartCarDock.getContext().getResources(), bitmap);
			
			// Set the icon drawable
			checkBoxPreference.setIcon(bitmapDrawable);
		}
		
		
		/**
		 * This method update the auto reply msg summary
		 * @param sharedPreferences
		 */
		private void updateAutoReplyMsgSummary(SharedPreferences sharedPreferences){
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get the auto reply message
			String autoReplyMsg = sharedPreferences.getString(resources.getString(R.string.KEY_PREF_AUTO_REPLY_SMS_MESSAGE), 
					resources.getString(R.string.TEXT_PREF_GENERAL_AUTO_REPLY_SMS_DEFAULT_MSG));
			
			// Update the summary
			mETP_autoReplySmsMsg.setSummary(autoReplyMsg);
			
		}
		
		
		/**
		 * This method shows the current setting for the car dock simul mode
		 */
		private void updateCarDockSimulSummary(SharedPreferences sharedPreferences){
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get car dock simulation method
			String method = sharedPreferences.getString(resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
			
			// Define summary text
			String displayMethod = "";
			
			// Check which method was defined
			if (method.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_POWER))){
				// A value matching none of the four known methods leaves the summary empty.
				displayMethod = resources.getString(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_POWER);
			}
			
			if (method.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_BLUETOOTH))){
				displayMethod = resources.getString(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_BLUETOOTH);
			}
			
			if (method.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_NONE))){
				displayMethod = resources.getString(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_NONE);
			}
			
			if (method.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_APP_START))){
				displayMethod = resources.getString(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_APP_START);
			}
			
			// Update the car dock simulation preference summary
			mLP_carDockSimul.setSummary(displayMethod);
		}
		
		
		/**
		 * This method updates the summary of the language to the current set language
		 * @param sharedPreferences
		 */
		private void updateLanguageSummary(SharedPreferences sharedPreferences){
			
			// Update summary
			String summary = "";
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get the language preference
			String language = sharedPreferences.getString(resources.getString(R.string.KEY_PREF_LANGUAGE), resources.getString(R.string.DEFAULT_PREF_LANGUAGE));
			
			// Decide language summary from language
			if (language.equals(resources.getString(R.string.VALUE_LANGUAGE_ENGLISH)) == true){
				// The flag icon is drawn 38 wide by 27 high (both passed through
				// AppUtils.getPixelFromDpi), not square like the 38 by 38 launcher icon. Any value
				// other than English falls into the German branch.
				scaleIcon(AppUtils.getPixelFromDpi(38, getActivity()), AppUtils.getPixelFromDpi(27, getActivity()), R.drawable.england_icon, mLP_languageList);
				summary = "English";
			} else {
				scaleIcon(AppUtils.getPixelFromDpi(38, getActivity()), AppUtils.getPixelFromDpi(27, getActivity()), R.drawable.deutschland_icon, mLP_languageList);
				summary = "Deutsch";
			}
			
			// Update the language preference summary
			mLP_languageList.setSummary(summary);
			
		}
		
		
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			
			if (preference == mP_selectBluetoothDevice){
				showBTSelectionDialog();
			}
			
			// Returning false leaves the click unconsumed, so the default preference handling
			// still runs after the dialog opens.
			return false;
		}
		
		
		/**
		 * This method updates the language for the display of the general preferences 
		 * activity and applies the new texts to its components
		 */
		private void changeLanguageForGeneralPrefActivity(String selectedLanguageValue){
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Handle language
			String language = selectedLanguageValue;
			if (language.equals(resources.getString(R.string.VALUE_LANGUAGE_ENGLISH))){
				language = resources.getString(R.string.VALUE_LANGUAGE_ENGLISH);
			}
			if (language.equals(resources.getString(R.string.VALUE_LANGUAGE_GERMAN))){
				language = resources.getString(R.string.VALUE_LANGUAGE_GERMAN);
			}
			
			// Change language 
			Locale locale = new Locale(language);
			// This changes the process default locale and the configuration of the shared
			// application resources. Every later getString in the app uses the new language, not
			// just this screen.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
			
			// Apply the new language settings to the screen components
			mCB_showBackBtn.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_SHOW_RETURN_BUTTON));
			mCB_autoStartBluetooth.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_APP_STARTS_BLUETOOTH_TITLE));
			mCB_autoStartBluetooth.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_APP_STARTS_BLUETOOTH_SUMMARY));
			mCB_vibratePref.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_VIBRATE_TITLE));
			mCB_lockWidgets.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_LOCK_WIDGETS_TITLE));
			mCB_lockWidgets.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_LOCK_WIDGETS_SUMMARY));
			mCB_disableBack.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_DISABLE_BACK_TITLE));
			mCB_disableBack.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_DISABLE_BACK_SUMMARY));
			mCB_soundPref.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_SOUND_TITLE));
			mCB_unlockScreenPref.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_UNLOCK_SCREEN_TITLE));
			mCB_unlockScreenPref.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_UNLOCK_SCREEN_SUMMARY));
			mCB_disableScreenTimeout.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_NO_DISPLAY_TIMEOUT_TITLE));
			mCB_disableScreenTimeout.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_NO_DISPLAY_TIMEOUT_SUMMARY));
			mLP_carDockSimul.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_TITLE));
			updateCarDockSimulSummary(mSP_sharedPrefs);
			mCB_autoAnswerCall.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_AUTO_ANSWER_CALLS_TITLE));
			mCB_autoAnswerCall.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_AUTO_ANSWER_CALLS_SUMMARY));
			mCB_autoReplySms.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_AUTO_REPLY_SMS_TITLE));
			mCB_autoReplySms.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_AUTO_REPLY_SMS_SUMMARY));
			mETP_autoReplySmsMsg.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_AUTO_REPLY_SMS_DEFAULT_TITLE));
			mPG_carDockModeCategory.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_CAR_DOCK_MODE_CATEGORY));
			mP_selectBluetoothDevice.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_SELECT_BLUETOOTH_DEVICE_TITLE));
			mLP_languageList.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_LANGUAGE_TITLE));
			
			// Set the Actionbar head title
			((PrefGeneralActivity) getActivity()).getactionBar().setTitle(
				resources.getString(R.string.TEXT_PREF_GENERAL_PREF_NAME));
			
			// UPDATE THE MUTE SOUND ON VOICE COMMANDS TEXT
			CheckBoxPreference soundDuringVoiceRecoPreference = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_MUTE_SOUND_ON_VOICE));
			soundDuringVoiceRecoPreference.setTitle(resources.getString(R.string.TEXT_PREF_GENERAL_MUTE_SOUND_VOICE_TITLE));
			soundDuringVoiceRecoPreference.setSummary(resources.getString(R.string.TEXT_PREF_GENERAL_MUTE_SOUND_VOICE_SUMMARY));
			
			// Reload the car dock simulation entries in the new language
			mLP_carDockSimul.setEntries(R.array.ITEMS_ARRAY_CAR_DOCK_SIMUL);
			// Entries and values are set as a pair, so they stay the same length.
			mLP_carDockSimul.setEntryValues(R.array.VALUES_ARRAY_CAR_DOCK_SIMUL);
			
		}
		
		
		/**
		 * This method shows an information dialog to the user
		 */
		@SuppressWarnings("deprecation")
		private void showAbortCarModeDialog(){
			
			// Indicate that the dialog is open, so that that information can
			// be retrieved when the screen rotates
			mBool_abortCarModeDlgOpen = true;
			
			// Get resources
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Create an alert dialog builder
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			
			// Prepare the right alert message
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			String carDockSimulMethod = sharedPrefs.getString(resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
			
			// If the POWER method was selected
			if (carDockSimulMethod.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_POWER))){
				// Set title
				alertDialogBuilder.setTitle(resources.getString(R.string.TEXT_ALERT_RESTART_NEEDED));
				// Set dialog message
				alertDialogBuilder.setMessage(resources.getString(R.string.TEXT_ALERT_ABORT_CAR_MODE_RESTART_NEEDED_MSG_POWER));
			}
			
			// If the BLUETOOTH method was selected
			if (carDockSimulMethod.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_BLUETOOTH))){
				// Set title
				alertDialogBuilder.setTitle(resources.getString(R.string.TEXT_ALERT_RESTART_NEEDED));
				// Set dialog message
				alertDialogBuilder.setMessage(resources.getString(R.string.TEXT_ALERT_ABORT_CAR_MODE_RESTART_NEEDED_MSG_BLUETOOTH));
			}
			
			// If the NONE method was selected
			if (carDockSimulMethod.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_NONE))){
				// Set title
				alertDialogBuilder.setTitle(resources.getString(R.string.TEXT_ALERT_RESTART_NEEDED));
				// Set dialog message
				alertDialogBuilder.setMessage(resources.getString(R.string.TEXT_ALERT_ABORT_CAR_MODE_RESTART_NEEDED_MSG_NONE));
			}
			
			// Now continue to the text for the dialog
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(resources.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
				// OK keeps the new method and Bluetooth device as the backup, shows both and
				// leaves car mode.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Back up the chosen method and device
					backupCarDockModeMethod();
					backupSelectedBluetoothDevice();
					updateCarDockSimulSummary(mSP_sharedPrefs);
					updateBluetoothDeviceSummaryIfNeccessary();
					mBool_abortCarModeDlgOpen = false;
					
					// Disable car dock mode
					AppUtils.disableCarMode(getActivity());
				}
			});
			alertDialogBuilder.setNegativeButton(resources.getString(R.string.TEXT_ALERT_ABORT), new DialogInterface.OnClickListener() {
				// The order matters. The method key is restored first, and apply() updates the
				// in-memory values at once, so the next two calls read the restored method.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restore the car dock mode method
					restoreCarDockModeMethod();
					
					// Show or hide the BT select device preference
					showOrHideBTPreference();
					
					// Restore the selected bluetooth device for use
					restoreOrRemoveSelectedBluetoothDeviceIfNeccessary();
					
					mBool_abortCarModeDlgOpen = false;
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Restore the car dock mode method
					restoreCarDockModeMethod();
					
					// Show or hide the BT select device preference
					showOrHideBTPreference();
					
					// Restore the selected bluetooth device for use
					restoreOrRemoveSelectedBluetoothDeviceIfNeccessary();
					
					mBool_abortCarModeDlgOpen = false;
					dialog.dismiss();
				}
			});
							
			// Show the dialog
			mAD_abortCarModeDialog = alertDialogBuilder.create();
			mAD_abortCarModeDialog.show();

		}

		
		/**
		 * This method shows an information dialog to the user that a restart
		 * is needed to enable car mode
		 */
		@SuppressWarnings("deprecation")
		private void showEnableCarModeDialog(){
			
			// Indicate that the dialog is open, so that that information can
			// be retrieved when the screen rotates
			mBool_enableCarModeDlgOpen = true;
			
			// Get resources
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Create an alert dialog builder
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			
			// Prepare the title
			alertDialogBuilder.setTitle(resources.getString(R.string.TEXT_ALERT_RESTART_NEEDED));
			
			// Prepare the right alert message
			alertDialogBuilder.setMessage(resources.getString(R.string.TEXT_ALERT_ENABLE_CAR_MODE_RESTART_NEEDED_MSG));
	
			// Now continue to the text for the dialog
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(resources.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
				// OK keeps the new method as the backup and relaunches the app from its launch
				// intent.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Back up the chosen car dock mode method
					backupCarDockModeMethod();
					
					// Restart the application
					Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage( getActivity().getPackageName() );
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
					startActivity(intent);
				}
			});
			alertDialogBuilder.setNegativeButton(resources.getString(R.string.TEXT_ALERT_ABORT), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restore the car dock mode method
					restoreCarDockModeMethod();
					
					// Show or hide the BT select device based on the selected car dock mode
					showOrHideBTPreference();
					
					// Restore the selected bluetooth device like it was before
					restoreOrRemoveSelectedBluetoothDeviceIfNeccessary();
					
					mBool_enableCarModeDlgOpen = false;
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Restore the car dock mode method
					restoreCarDockModeMethod();
					
					// Show or hide the BT select device based on the selected car dock mode
					showOrHideBTPreference();
					
					// Restore the selected bluetooth device like it was before
					restoreOrRemoveSelectedBluetoothDeviceIfNeccessary();
					
					mBool_enableCarModeDlgOpen = false;
					dialog.dismiss();
				}
			});
							
			// Show the dialog
			mAD_enableCarModeDialog = alertDialogBuilder.create();
			mAD_enableCarModeDialog.show();

		}
		
		
		/**
		 * This method shows a dialog in which the user can select
		 * any of the paired Bluetooth devices in the android system
		 * for the car dock simulation method 'Bluetooth'.
		 */
		public void showBTSelectionDialog(){
			
			// Open this dialog
			mBoolean_selectBluetoothDeviceDlgOpen = true;
			
			// Vars
			int index = 0;
			
			// Get a reference to the bluetooth adapter interface of this system
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// Get a set of all currently paired devices for the bluetooth adapter
			Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
			
			Boolean hasDevices = false;
			
			// Create an array that can hold the device names
			String deviceNames[] = new String[bondedDevices.size()];
			
			// Enumerate all BT devices
			if (bondedDevices.size() > 0) {
				hasDevices = true;
			} 
			
			// Collect the names of the paired devices
			for (BluetoothDevice bluetoothDevice : bondedDevices) {
				deviceNames[index] = bluetoothDevice.getName();
				index++;
			}
			
			// Get resources
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Create an alert dialog builder
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			
			if (hasDevices == true){
				
				// Prepare the title
				alertDialogBuilder.setTitle(resources.getString(R.string.TEXT_PLEASE_SELECT));
				
			} else {
				
				// Prepare the title
				alertDialogBuilder.setTitle(resources.getString(R.string.TEXT_ALERT_BT_SELECT_NO_DEVICES_TITLE));
				
				// Prepare the right alert message
				alertDialogBuilder.setMessage(resources.getString(R.string.TEXT_ALERT_BT_SELECT_NO_DEVICES_MSG));
				
			}
	
			if (hasDevices){
			
				// Set items and respect interactions with the items
				alertDialogBuilder.setItems(deviceNames, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Load resources
						Resources resources = SmartCarDock.getContext().getResources();
						
						// Get the shared preferences
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
						SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
						
						// Get the currently stored value of the last selected dock bluetooth device to use
						String previouslySelectedDeviceName = sharedPrefs.getString(
							resources.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), "");
						
						// Check if the new value is different to the old value
						if (!previouslySelectedDeviceName.equals(deviceNames[which])){
							
							// Store the users selected device name in shared preferences
							sharedPrefsEditor.putString(
								resources.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), 
								deviceNames[which]);
							sharedPrefsEditor.apply();
							
							// Indicate that this dialog has closed
							mBoolean_selectBluetoothDeviceDlgOpen = false;
							
							// The list is closed before the next dialog opens, so the two are
							// never shown together.
							dialog.dismiss();
							
							// Show the restart dialog for the car dock mode method
							showAbortCarModeDialog();
							
						} else {
							
							// Indicate that this dialog has closed
							mBoolean_selectBluetoothDeviceDlgOpen = false;
							
							dialog.dismiss();
						}
						
						
						
					}
					
				});
				// This button carries the abort text but only closes the list. Nothing is written.
				alertDialogBuilder.setPositiveButton(resources.getString(R.string.TEXT_ALERT_ABORT),  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Indicate that this dialog was closed now
						mBoolean_selectBluetoothDeviceDlgOpen = false;
						
						dialog.dismiss();
						
					}
				});
			} else {
				
				// If there are no paired devices, only offer to close the dialog
				alertDialogBuilder.setPositiveButton(resources.getString(R.string.TEXT_ALERT_OK),  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Indicate that this dialog was closed now
						mBoolean_selectBluetoothDeviceDlgOpen = false;
						
						dialog.dismiss();
					}
				});
			}
							
			// Show the dialog
			mAD_selectBluetoothDeviceDialog = alertDialogBuilder.create();
			// Builder.show() creates and shows a second dialog. The field must hold that returned
			// instance, because it is the one on screen that onSaveInstanceState dismisses.
			mAD_selectBluetoothDeviceDialog = alertDialogBuilder.show();
			
		}
		
		
		/**
		 * This method restores the selected car dock mode method in the 
		 * shared preferences
		 */
		private void restoreCarDockModeMethod(){
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Register to the shared preferences
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			
			// Get the backed up car dock simulation method
			String carDockSimulMethodBackup = sharedPreferences.getString("CAR_DOCK_MODE_SIMUL_BACKUP", 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
			
			// Restore the backed up car dock simulation method
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putString(resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), carDockSimulMethodBackup);
			sharedPreferencesEditor.apply();
		
			// Update the summary of car dock simulation method
			mLP_carDockSimul.setValue(carDockSimulMethodBackup);
			updateCarDockSimulSummary(sharedPreferences);
			
		}
		
		
		/**
		 * This method backs up the selected car dock mode method 
		 * in the shared preferences
		 */
		private void backupCarDockModeMethod(){
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get the currently selected car dock simulation method
			String carDockSimulMethod = mSP_sharedPrefs.getString(
					resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
			
			// Store the current method
			SharedPreferences.Editor sharedPreferencesEditor = mSP_sharedPrefs.edit();
			sharedPreferencesEditor.putString("CAR_DOCK_MODE_SIMUL_BACKUP", carDockSimulMethod);
			sharedPreferencesEditor.apply();
			
		}
		
		
		/**
		 * This method either restores the selected bluetooth device into the list 'selected for
		 * use' or it removes the selected bluetooth device again from that list
		 */
		private void restoreOrRemoveSelectedBluetoothDeviceIfNeccessary(){
			
			// Vars
			String connectedDeviceBackup = "";
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get the default shared preferences
			SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());

			
			// Compare the current car dock mode method with bluetooth
			String selectedCarDockSimulMethod = defaultPreferences.getString(
					resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));

			
			// This only acts when the restored method is Bluetooth. An empty device backup is
			// written back as an empty selection, not left as the last pick.
			if (selectedCarDockSimulMethod.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_BLUETOOTH))){
			
				// Get the backed up bluetooth device
				connectedDeviceBackup = defaultPreferences.getString("CONNECTED_BLUETOOTH_DEVICE_BACKUP", "");

				// If it was not empty - show that device as the selected device to use
				if (!connectedDeviceBackup.equals("")){
					
					// Restore the backed up bluetooth device
					SharedPreferences.Editor sharedPreferencesEditor = defaultPreferences.edit();
					sharedPreferencesEditor.putString(resources.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), connectedDeviceBackup);
					sharedPreferencesEditor.apply();
					
				} else {
					
					// If it was empty set the selected value to be empty
					SharedPreferences.Editor sharedPreferencesEditor = defaultPreferences.edit();
					sharedPreferencesEditor.putString(resources.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), "");
					sharedPreferencesEditor.apply();
					
				}
				
				// Update the bluetooth device such that the required things are shown
				updateBluetoothDeviceSummaryIfNeccessary();
				
			}
			
		}
		
		
		/**
		 * This method backs up the car dock simulation Bluetooth device 
		 * currently being selected.
		 */
		private void backupSelectedBluetoothDevice(){
			
			// Vars
			String carDockBluetoothDevice = "";
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get the currently selected bluetooth device
			carDockBluetoothDevice = mSP_sharedPrefs.getString(
					resources.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), 
					"");
			
			// Store the current bluetooth device name
			SharedPreferences.Editor sharedPreferencesEditor = mSP_sharedPrefs.edit();
			sharedPreferencesEditor.putString("CONNECTED_BLUETOOTH_DEVICE_BACKUP", carDockBluetoothDevice);
			sharedPreferencesEditor.apply();
			
		}
		
		
		/**
		 * This method adds / removes the preference based on the currently
		 * selected car dock simulation method
		 */
		private void showOrHideBTPreference(){
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Get car dock simulation method
			String method = mSP_sharedPrefs.getString(resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
			
			
			// The device picker is shown only under the Bluetooth method. The group is the one
			// that showOrHideBTPreference and the tablet check both edit.
			if (method.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_BLUETOOTH))){
				mPG_carDockModeCategory.addPreference(mP_selectBluetoothDevice);
			} else {
				mPG_carDockModeCategory.removePreference(mP_selectBluetoothDevice);
			}
						
		}
		
		
		/**
		 * This method updates the currently selected bluetooth device if
		 * the car dock simulation bluetooth method was selected (only)
		 */
		private void updateBluetoothDeviceSummaryIfNeccessary(){
			
			// Vars
			String connectedBluetoothDevice = "";
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
		
			// Get the default shared preferences
			SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			
			// Get the selected bluetooth device
			connectedBluetoothDevice = defaultPreferences.getString(resources.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), "");

			
			String carDockSimulMethod = defaultPreferences.getString(
					resources.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), 
					resources.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));

			
			// The summary is updated only under the Bluetooth method. Otherwise it keeps its
			// previous text, and the preference is hidden anyway.
			if (carDockSimulMethod.equals(resources.getString(R.string.VALUE_CAR_DOCK_SIMUL_BLUETOOTH))){
				mP_selectBluetoothDevice.setSummary(connectedBluetoothDevice);
			}
			
		}
		
		
		/**
		 * This method removes the selected Bluetooth device names from the 
		 * shared preferences.
		 */
		private void removeBluetoothDeviceFromPreferences(){
			
			// Load R values
			Resources resources = SmartCarDock.getContext().getResources();
			
			// Select nothing
			SharedPreferences.Editor sharedPreferencesEditor = mSP_sharedPrefs.edit();
			sharedPreferencesEditor.putString(resources.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), "");
			sharedPreferencesEditor.apply();
			
		}
		
		
		/**
		 * This method enables or disables the auto reply message 
		 * according to the chosen preferences
		 */
		private void enableDisableAutoReplyMsg(){
			
			SmartCarDock.getContext().getResources();
			
			
			mCB_autoAnswerCall.setEnabled(true);
			mCB_autoReplySms.setEnabled(true);
			
			// The message field follows the auto reply checkbox, so it can only be edited while
			// auto reply is on.
			if (mCB_autoReplySms.isChecked()){
				mETP_autoReplySmsMsg.setEnabled(true);
			} else {
				mETP_autoReplySmsMsg.setEnabled(false);
			}
			
		}
		
	}
	
}
