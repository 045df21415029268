/*
 * Lets the user edit the night color settings kept in shared preferences, in a hosted preference
 * fragment. The fragment loads its preference tree from XML, shows only the color entries that fit
 * the chosen button and cockpit styles, and rewrites the two style summaries as readable text. It
 * also sets a redesign-needed flag when the button style or one of its listed color keys changes.
 * Two confirm dialogs overwrite the night keys, either with the day values or with resource
 * defaults, and then restart the activity. The back key is refused while the visible text color
 * equals the app color. Which dialogs are open is saved in instance state, and those dialogs are
 * shown again after recreation.
 */
package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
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

import java.util.List;

import yuku.ambilwarna.widget.AmbilWarnaPreference;

/**
 * The android.preference classes used throughout are deprecated on the platform, so this silences
 * those warnings for the whole class.
 */
@SuppressWarnings("deprecation")
public class PrefColorsNightActivity extends PreferenceActivity {

	/**
	 * True while the not-allowed dialog is showing. It is saved under NOT_ALLOWED_DIALOG_OPEN and
	 * read back in onRestoreInstanceState, which rebuilds the dialog after a recreation.
	 */
	private Boolean		mBool_notAllowedDialogOpen	= false;
	/**
	 * Kept so that onDestroy can dismiss the dialog, so its window is not left attached to an
	 * activity that is gone.
	 */
	private AlertDialog	mAD_notAllowedDialog		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState_p) {
		/* Set the language */
		AppUtils.setLanguage(this);
		// setTheme has to run before super.onCreate and before any view is inflated, or the theme
		// does not apply to this window.
		setTheme(R.style.AppTheme);

		super.onCreate(savedInstanceState_p);
		// The fragment is added only on a first start. After a recreation the FragmentManager
		// restores the existing ConfigFragment itself, and adding another here would stack a
		// second copy over android.R.id.content.
		if (savedInstanceState_p == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
		}

		Resources res = SmartCarDock.getContext().getResources();

		// Assumes the theme set above provides an action bar; getActionBar returns null when it
		// does not.
		ActionBar mainActBar = getActionBar();
		mainActBar.setTitle(res.getString(R.string.TEXT_PREF_COLORS_NIGHT_PREF_NAME));
	}

	@Override
	protected void onDestroy() {
		// Runs before the dialog cleanup; the dialog reference is independent of the superclass
		// teardown.
		super.onDestroy();

		// Setting the field to null after dismiss keeps a later onDestroy, or another path, from
		// dismissing the same dialog twice.
		if (mAD_notAllowedDialog != null) {
			mAD_notAllowedDialog.dismiss();
			mAD_notAllowedDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		/* Do not leave while the (action bar) text color equals the app color,
		 * the text could not be seen -> ask the user to reset the colors
		 */
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res = SmartCarDock.getContext().getResources();

		// Each value falls back to its resource default, so a key the user never set is compared
		// as that default.
		int appColor = sharedPrefs.getInt(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_NIGHT));
		int textColor = sharedPrefs.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_NIGHT));
		int solidColor = sharedPrefs.getInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_NIGHT));
		int gradBottomColor = sharedPrefs.getInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_NIGHT));
		String buttonStyle = sharedPrefs.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT), res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
		Boolean abEnabled = sharedPrefs.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED), res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
		int abColor = sharedPrefs.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));

		Boolean allowExit;

		// When the separate action bar text color is enabled, only that color is compared with the
		// app color, and the general text color is not checked. Colors are compared as whole ARGB
		// ints, so only an exact match blocks. For example, 0xFF202020 against 0xFF202020 blocks
		// the exit, while 0xFF202020 against 0xFF202021 allows it.
		if (abEnabled) {
			if (abColor == appColor) {
				allowExit = false;
			} else {
				allowExit = true;
			}
		} else {
			// Without a separate action bar color, the general night text color is the one shown
			// on the app color, so that pair decides.
			if (textColor == appColor) {

				allowExit = false;
			} else {

				allowExit = true;
			}
		}

		// When the exit is blocked, super.onBackPressed is not called, so the activity stays open
		// and the user only sees the dialog.
		if (allowExit == false) {
			showNotAllowedDialog(abEnabled);
		} else {

			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the flag is stored, not the dialog. onRestoreInstanceState uses the flag to build a
		// new dialog.
		outState.putBoolean("NOT_ALLOWED_DIALOG_OPEN", mBool_notAllowedDialogOpen);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Defaults to false when the bundle has no such key, so a state saved before any dialog
		// was shown does not reopen one.
		mBool_notAllowedDialogOpen = savedInstanceState.getBoolean("NOT_ALLOWED_DIALOG_OPEN", false);

		/* Get abEnabled */
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res = SmartCarDock.getContext().getResources();

		// The action bar setting is read again from preferences instead of the bundle, so the
		// reopened dialog resets whichever color is currently in use.
		Boolean abEnabled = sharedPrefs.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED), res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));

		if (mBool_notAllowedDialogOpen == true) {
			showNotAllowedDialog(abEnabled);
		}
	}

	/**
	 * The parameter chooses which colors Yes resets. It must match the branch onBackPressed used
	 * to block the exit, or the reset would leave the clashing pair in place.
	 */
	private void showNotAllowedDialog(final Boolean useDifferentAbTextColor_p) {
		Resources res = SmartCarDock.getContext().getResources();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(res.getString(R.string.TEXT_PREF_COLORS_ALERT_DLG_WRONG_TEXTCOLOR_MESSAGE));
		alert.setTitle(res.getString(R.string.TEXT_ALERT_WARNING));
		alert.setCancelable(true);
		alert.setPositiveButton(res.getString(R.string.TEXT_ALERT_YES), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog_p, int which_p) {

				/* Reset colors - first the basics and if useDifferentAbTextColor_p = true, reset abColor
				 * - else reset the button text color and also disable the dif ab text color
				 */
				SharedPreferences.Editor sharedPrefEdit = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
				Resources res = SmartCarDock.getContext().getResources();

				// The app color is reset in both branches, so after Yes the blocked pair compares
				// a default against a default.
				sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_NIGHT));
				// With the action bar color enabled, only that color is reset, and the general
				// text color is kept. Otherwise the text color is reset, and the enable flag
				// returns to its resource default, which decides which pair the next back press
				// compares.
				if (useDifferentAbTextColor_p == true) {
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));
				} else {
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_NIGHT));
					sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED), res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
				}
				// apply updates the in-memory values at once and writes to disk later. While the
				// fragment is resumed, its change listener sees the app and text color keys and
				// sets the redesign flag.
				sharedPrefEdit.apply();

				dialog_p.dismiss();
				// finish closes the activity directly, so the onBackPressed check is not run again
				// on the new values.
				finish();

				// Clearing the flag keeps it in step with the dismissed dialog.
				mBool_notAllowedDialogOpen = false;
			}
		});
		// No only closes the dialog and keeps the user on the screen. The next back press runs the
		// same check again.
		alert.setNegativeButton(res.getString(R.string.TEXT_ALERT_NO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog_p, int which_p) {

				dialog_p.dismiss();
				mBool_notAllowedDialogOpen = false;
			}
		});
		// Cancelling by back or an outside touch clears the flag, the same way No does.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog_p) {
				mBool_notAllowedDialogOpen = false;
			}
		});
		// The reference is kept for onDestroy, which dismisses whatever dialog is still showing.
		mAD_notAllowedDialog = alert.create();
		mAD_notAllowedDialog.show();
		// The flag is set only after show(), and onSaveInstanceState stores it. Cancelling with
		// back or an outside touch clears it like No.
		mBool_notAllowedDialogOpen = true;
	}

	/**
	 * Holds the night color preference tree. It registers as a shared-preference listener only
	 * while resumed, and as the click listener of the two action entries. Entries are removed from
	 * and added back to two categories as the styles change.
	 */
	public static class ConfigFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener,
			Preference.OnPreferenceClickListener {
		/**
		 * Taken from this fragment's preference manager in onCreate, then read by the style filter
		 * and by both confirm dialogs.
		 */
		private SharedPreferences		mSP_sharedPrefs;

		private PreferenceScreen		mPS_prefScreen;
		private List<Preference>		mP_ConfigPages;

		/**
		 * Both list preferences get their summaries rewritten from stored values to display text.
		 */
		private ListPreference			mLP_buttonStyle;
		private ListPreference			mLP_cockpitStyles;

		/**
		 * The cockpit color entries are shown or hidden in mPG_cockpitCategory according to the
		 * night cockpit style.
		 */
		private Preference				mP_cockpitSolid;
		private Preference				mP_cockpitViewGradTop;
		private Preference				mP_cockpitViewGradBottom;
		private Preference				mP_cockpitBackgroundGradTop;
		private Preference				mP_cockpitBackgroundGradBottom;

		/**
		 * These two diagonal checkboxes are also filtered by cockpit style: the view one goes with
		 * gradient views, the background one with gradient background.
		 */
		private CheckBoxPreference		mCP_diagonalView;
		private CheckBoxPreference		mCP_diagonalBackground;

		/**
		 * The button color entries are shown or hidden in mPG_mainAppCategory according to the
		 * night button style.
		 */
		private Preference				mP_solid;
		private Preference				mP_gradTop;
		private Preference				mP_gradBottom;
		private Preference				mP_gradTopBackground;
		private Preference				mP_gradBottomBackground;
		private CheckBoxPreference		mCB_diagonalBackground;
		private CheckBoxPreference		mCB_diagonalButtons;

		/**
		 * Both action entries are handled in onPreferenceClick and compared by object identity.
		 */
		private Preference				mP_setLikeDay;
		private Preference				mP_setToDefault;
		/**
		 * Each flag is true from the moment its dialog is built until Yes, No or cancel, and is
		 * saved in onSaveInstanceState so the dialog can be rebuilt.
		 */
		private Boolean					mBool_setLikeDayDlgOpen		= false;
		private Boolean					mBool_setToDefaultDlgOpen	= false;
		/**
		 * These references let onSaveInstanceState dismiss the dialogs before the fragment's views
		 * go away.
		 */
		private AlertDialog				mAD_SetLikeDayDialog		= null;
		private AlertDialog				mAD_SetToDefaultDialog		= null;

		/**
		 * The action bar color picker is enabled only while its checkbox, in the next field, is
		 * checked.
		 */
		private AmbilWarnaPreference	mAWP_ambilWarnaAbColor		= null;
		private CheckBoxPreference		mACB_abColor				= null;

		/* For adding or removing Preferences based on buttonStyle */
		private PreferenceGroup			mPG_mainAppCategory			= null;
		/**
		 * Entries removed from these groups stay referenced by the fields above, which is what
		 * lets addOrRemovePrefs add them back later.
		 */
		private PreferenceGroup			mPG_cockpitCategory			= null;

		@Override
		public View onCreateView(LayoutInflater inflater_p, ViewGroup container_p, Bundle savedInstanceState_p) {
			View view = super.onCreateView(inflater_p, container_p, savedInstanceState_p);
			// Paints the list root black whatever the theme's background is.
			view.setBackgroundColor(Color.BLACK);

			return view;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Every findPreference below depends on this tree being loaded first; before it, each
			// lookup returns null.
			addPreferencesFromResource(R.xml.pref_colorsnight);

			mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();

			Resources res = SmartCarDock.getContext().getResources();

			// The casts assume the XML declares matching types. A mismatch throws
			// ClassCastException here at creation.
			mPS_prefScreen = (PreferenceScreen) findPreference("screen");
			mLP_buttonStyle = (ListPreference) findPreference(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT));
			mCP_diagonalView = (CheckBoxPreference) findPreference(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_VIEW_NIGHT));
			mCP_diagonalBackground = (CheckBoxPreference) findPreference(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_BACKGROUND_NIGHT));
			mP_solid = findPreference(res.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT));
			mP_gradTop = findPreference(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT));
			mP_gradBottom = findPreference(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT));
			mP_gradTopBackground = findPreference(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT));
			mP_gradBottomBackground = findPreference(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT));
			mCB_diagonalBackground = (CheckBoxPreference) findPreference(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT));
			mCB_diagonalButtons = (CheckBoxPreference) findPreference(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_NIGHT));
			mLP_cockpitStyles = (ListPreference) findPreference(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT));
			mP_cockpitSolid = findPreference(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_NIGHT));
			mP_cockpitViewGradTop = findPreference(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT));
			mP_cockpitViewGradBottom = findPreference(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT));
			mP_cockpitBackgroundGradTop = findPreference(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT));
			mP_cockpitBackgroundGradBottom = findPreference(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT));

			// These two entries use literal keys rather than string resources, so they must match
			// the XML exactly.
			mP_setLikeDay = findPreference("setLikeDay");
			mP_setToDefault = findPreference("setToDefault");

			// One listener serves both entries; onPreferenceClick tells them apart.
			mP_setLikeDay.setOnPreferenceClickListener(this);
			mP_setToDefault.setOnPreferenceClickListener(this);

			mAWP_ambilWarnaAbColor = (AmbilWarnaPreference) findPreference(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT));
			mACB_abColor = (CheckBoxPreference) findPreference(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));

			// The groups must be found before addOrRemovePrefs, which calls add and remove on
			// them.
			mPG_mainAppCategory = (PreferenceGroup) findPreference("mainAppCategory");
			mPG_cockpitCategory = (PreferenceGroup) findPreference("cockpitCategory");

			// All lookups have to be done by this point, because these calls dereference the
			// fields. The summaries show readable text for the stored values from the first frame
			// on.
			enableDisableAbTextColor();
			addOrRemovePrefs();
			updateButtonColorMethodSummary(mSP_sharedPrefs);	/* Just to display text instead of a value */
			updateCockpitStyleSummary(mSP_sharedPrefs);			/* Just to display text instead of a value */

			/* Restore state (after rotation) */
			if (savedInstanceState != null) {
				// Each flag defaults to false. Its dialog was dismissed in onSaveInstanceState, so
				// here it is built again from scratch.
				mBool_setLikeDayDlgOpen = savedInstanceState.getBoolean("NIGHT_COLORS_SET_LIKE_DAY_DIALOG_OPEN", false);
				mBool_setToDefaultDlgOpen = savedInstanceState.getBoolean("NIGHT_COLORS_SET_TO_DEFAULT_DIALOG_OPEN", false);

				if (mBool_setLikeDayDlgOpen == true) {
					showSetLikeDayDialog(mP_setLikeDay);
				}
				if (mBool_setToDefaultDlgOpen == true) {
					showSetToDefaultDialog(mP_setToDefault);
				}
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			// Listening only between onResume and onPause keeps the listener from outliving the
			// visible fragment. Changes made while paused reach the summaries only when onCreate
			// runs again.
			getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);

			// dismiss does not call the cancel listeners, so the open flags keep their true value
			// and are saved below.
			if (mAD_SetLikeDayDialog != null) {
				mAD_SetLikeDayDialog.dismiss();
				mAD_SetLikeDayDialog = null;
			}

			if (mAD_SetToDefaultDialog != null) {
				mAD_SetToDefaultDialog.dismiss();
				mAD_SetToDefaultDialog = null;
			}

			/* Needed preference dialog states */
			outState.putBoolean("NIGHT_COLORS_SET_LIKE_DAY_DIALOG_OPEN", mBool_setLikeDayDlgOpen);
			outState.putBoolean("NIGHT_COLORS_SET_TO_DEFAULT_DIALOG_OPEN", mBool_setToDefaultDlgOpen);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences_p, String key_p) {
			Resources res = SmartCarDock.getContext().getResources();
			// A single editor collects the redesign flag from every matching branch and is applied
			// once at the end.
			SharedPreferences.Editor sharedPrefEdit = sharedPreferences_p.edit();

			/* Update the summary */
			if (key_p.equals(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT))) {
				// A new button style changes which color entries apply, so the list is filtered
				// again, the summary is refreshed and a redesign is requested.
				addOrRemovePrefs();
				updateButtonColorMethodSummary(sharedPreferences_p);
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			// A new cockpit style filters the cockpit entries and refreshes their summary, but
			// sets no redesign flag.
			if (key_p.equals(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT))) {
				addOrRemovePrefs();
				updateCockpitStyleSummary(sharedPreferences_p);
			}

			// Changing any of the color or gradient keys checked from here on sets the same
			// redesign flag. If that flag's value changes, this listener runs once more with the
			// flag's key, which matches no branch, so the second pass applies an empty editor and
			// stops.
			if (key_p.equals(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_LINE_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			// Toggling the action bar checkbox only enables or disables its picker, without a
			// redesign flag.
			if (key_p.equals(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED))) {
				enableDisableAbTextColor();
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			if (key_p.equals(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_NIGHT))) {
				sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
			}

			// Applied even when no branch matched. In that case the editor holds no changes.
			sharedPrefEdit.apply();
		}

		/**
		 * Turns the stored button style into display text, one comparison per known value. For
		 * example, a stored VALUE_BUTTON_COLOR_STYLE_SOLID becomes
		 * TEXT_PREF_COLORS_BUTTON_STYLE_SOLID, and a value that matches none of the four is shown
		 * as stored.
		 */
		private void updateButtonColorMethodSummary(SharedPreferences sharedPreferences_p) {
			Resources res = SmartCarDock.getContext().getResources();

			String buttonColorMethodSummary = sharedPreferences_p.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT), res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));

			if (buttonColorMethodSummary.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SAME))) {
				buttonColorMethodSummary = res.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_SAME);
			}
			if (buttonColorMethodSummary.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID))) {
				buttonColorMethodSummary = res.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_SOLID);
			}
			if (buttonColorMethodSummary.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT))) {
				buttonColorMethodSummary = res.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_GRADIENT);
			}
			if (buttonColorMethodSummary.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT_BACKGROUND))) {
				buttonColorMethodSummary = res.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_GRADIENT_BACKGROUND);
			}

			mLP_buttonStyle.setSummary(buttonColorMethodSummary);
		}

		/**
		 * Same mapping for the three cockpit styles. An unknown stored value is shown unchanged.
		 */
		private void updateCockpitStyleSummary(SharedPreferences sharedPreferences_p) {
			Resources res = SmartCarDock.getContext().getResources();

			String cockpitStyleSummary = sharedPreferences_p.getString(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT), res.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));

			if (cockpitStyleSummary.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_SOLID))) {
				cockpitStyleSummary = res.getString(R.string.TEXT_PREF_COLORS_COCKPIT_STYLE_SOLID);
			}
			if (cockpitStyleSummary.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_VIEWS))) {
				cockpitStyleSummary = res.getString(R.string.TEXT_PREF_COLORS_COCKPIT_STYLE_GRADIENT_VIEWS);
			}
			if (cockpitStyleSummary.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND))) {
				cockpitStyleSummary = res.getString(R.string.TEXT_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND);
			}

			mLP_cockpitStyles.setSummary(cockpitStyleSummary);
		}

		@Override
		public boolean onPreferenceClick(Preference preference_p) {
			// The entries are compared by reference to the fields set in onCreate, not by key.
			if (preference_p == mP_setLikeDay) {
				showSetLikeDayDialog(preference_p);
			}

			if (preference_p == mP_setToDefault) {
				showSetToDefaultDialog(preference_p);
			}

			// Returning false reports the click as unhandled, so any default handling of the
			// preference still runs.
			return false;
		}

		@SuppressWarnings("unused")
		private void showSetLikeDayDialog(Preference preference_p) {
			Resources res = SmartCarDock.getContext().getResources();

			// Set before the dialog is built, so a state save while it is visible records it as
			// open.
			mBool_setLikeDayDlgOpen = true;
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

			alert.setMessage(res.getString(R.string.TEXT_ALERT_ARE_YOU_SURE));
			alert.setCancelable(true);
			alert.setPositiveButton(res.getString(R.string.TEXT_ALERT_YES), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog_p, int which_p) {
					// Yes copies each day key into the matching night key. Each day value falls
					// back to its day default, so a day key never set gives the night key the day
					// default.
					mBool_setLikeDayDlgOpen = false;
					Resources res = SmartCarDock.getContext().getResources();

					/* Get all day settings */
					int textColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY));
					int feedbackColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_DAY));
					int lineColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_LINE_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_DAY));
					int draggingColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_DAY));
					// The button style falls back to DEFAULT_PREF_BUTTON_STYLE, the same default
					// the night key uses.
					String buttonStyle = mSP_sharedPrefs.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY), res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
					int appColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_APP_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_DAY));
					int solidColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_DAY));
					int gradBottomColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_DAY));
					int gradTopColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_DAY));

					int gradBackgroundBottomColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY));
					int gradBackgroundTopColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY));
					Boolean diagonalButtonDay = mSP_sharedPrefs.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_DAY), res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_DAY));
					Boolean diagonalBackgroundDay = mSP_sharedPrefs.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_DAY), res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_DAY));

					/* Cockpit settings */
					String cockpitStyle = mSP_sharedPrefs.getString(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY), res.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));
					int cockpitSolidDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_DAY), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_SOLID_DAY));
					int cockpitViewTopColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY));
					int cockpitViewBottomColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY));
					int cockpitBackgroundTopColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY));
					int cockpitBackgroundBottomColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY));

					/* Get own text color for ab */
					Boolean abEnabledDay = mSP_sharedPrefs.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED), res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
					int abColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));

					/* Get dif cockpit colors */
					int cockpitTextColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_TEXTCOLOR_DAY));
					int cockpitLineColorDay = mSP_sharedPrefs.getInt(res.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_DAY), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_LINECOLOR_DAY));

					// All copies go into one editor and become visible together on apply. While
					// the fragment is resumed, the listener then filters the entries again and
					// sets the redesign flag for the changed keys.
					SharedPreferences.Editor sharedPrefEdit = mSP_sharedPrefs.edit();
					sharedPrefEdit.putString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT), buttonStyle);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT), solidColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT), gradTopColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT), gradBottomColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT), textColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_LINE_COLOR_NIGHT), lineColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT), appColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_NIGHT), feedbackColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_NIGHT), draggingColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT), gradBackgroundTopColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT), gradBackgroundBottomColorDay);
					sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_NIGHT), diagonalButtonDay);
					sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT), diagonalBackgroundDay);

					// The action bar color and its enable flag are copied as a pair, so the night
					// screen keeps the day's choice of which text color the back check compares.
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT), abColorDay);
					sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED), abEnabledDay);

					/* Also save different color settings forx cockpit fragment */
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_NIGHT), cockpitTextColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_NIGHT), cockpitLineColorDay);

					/* Copy the different cockpit settings, too */
					sharedPrefEdit.putString(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT), cockpitStyle);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_NIGHT), cockpitSolidDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT), cockpitViewTopColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT), cockpitViewBottomColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT), cockpitBackgroundTopColorDay);
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT), cockpitBackgroundBottomColorDay);

					// Applied before the restart, so the new activity reads the copied values from
					// memory.
					sharedPrefEdit.apply();

					/* Restart the activity */
					startActivity(new Intent(getActivity(), PrefColorsNightActivity.class));
					// The preference widgets on screen do not reread values written through the
					// editor. A fresh activity rebuilds the filtering, summaries and widgets from
					// the copied values.
					getActivity().finish();
				}
			});
			alert.setNegativeButton(res.getString(R.string.TEXT_ALERT_NO), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog_p, int which_p) {
					// No only clears the flag and closes the dialog; nothing is written.
					mBool_setLikeDayDlgOpen = false;
					dialog_p.dismiss();
				}
			});
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog_p) {

					// Cancelling clears the flag, so a later state save does not reopen the
					// dialog.
					mBool_setLikeDayDlgOpen = false;
					dialog_p.dismiss();
				}
			});
			// Kept so that onSaveInstanceState can dismiss it during a configuration change.
			mAD_SetLikeDayDialog = alert.create();
			mAD_SetLikeDayDialog.show();
		}

		@SuppressWarnings("unused")
		private void showSetToDefaultDialog(Preference preference_p) {
			Resources res = SmartCarDock.getContext().getResources();

			// Set before the dialog is built, as in the copy dialog, so a recreation reopens it.
			mBool_setToDefaultDlgOpen = true;
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

			alert.setMessage(res.getString(R.string.TEXT_ALERT_ARE_YOU_SURE));
			alert.setCancelable(true);
			alert.setPositiveButton(res.getString(R.string.TEXT_ALERT_YES), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog_p, int which_p) {
					// Yes writes a resource default into every night color and style key, then
					// restarts the activity just as the copy dialog does.
					mBool_setToDefaultDlgOpen = false;

					SharedPreferences.Editor sharedPrefEdit = mSP_sharedPrefs.edit();

					Resources res = SmartCarDock.getContext().getResources();

					/* Reset all night settings to their defaults */
					sharedPrefEdit.putString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT), res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
					// Every color reset uses the night variant of its default, not the day one.
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_LINE_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT));

					/* Reset the own text color for ab */
					sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED), res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
					// The enable flag and the action bar color are reset together, so the back
					// check compares default colors afterwards.
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));

					// Both diagonal gradient switches return to their night defaults.
					sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT), res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT));
					sharedPrefEdit.putBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_NIGHT), res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_NIGHT));

					/* Set dif cockpit colors */
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_TEXTCOLOR_NIGHT));
					// The cockpit text and line colors are reset alongside the rest, matching what
					// the copy dialog transfers.
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_LINECOLOR_NIGHT));

					/* Also save different color settings forx cockpit fragment */
					sharedPrefEdit.putString(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT), res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_SOLID_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT));
					sharedPrefEdit.putInt(res.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT), res.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT));

					// Applied before restarting, so the new activity shows the defaults.
					sharedPrefEdit.apply();

					/* Restart the activity */
					startActivity(new Intent(getActivity(), PrefColorsNightActivity.class));
					// The restart rebuilds the screen from the reset values, because the current
					// widgets keep their old state.
					getActivity().finish();
				}
			});
			alert.setNegativeButton(res.getString(R.string.TEXT_ALERT_NO), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog_p, int which_p) {
					// No only clears the flag and closes the dialog; nothing is written.
					mBool_setToDefaultDlgOpen = false;
					dialog_p.dismiss();
				}
			});
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog_p) {

					// Cancelling clears the flag the same way No does.
					mBool_setToDefaultDlgOpen = false;
					dialog_p.dismiss();
				}
			});
			// Kept so that onSaveInstanceState can dismiss it during a configuration change.
			mAD_SetToDefaultDialog = alert.create();
			mAD_SetToDefaultDialog.show();
		}

		/**
		 * Each branch adds the entries that belong to its style and removes the rest, so the
		 * result depends only on the stored style and not on earlier calls. Removing an absent
		 * entry or adding one already present leaves the group as it is. Stored values of hidden
		 * entries are kept, only hidden.
		 */
		private void addOrRemovePrefs() {
			Resources res = SmartCarDock.getContext().getResources();

			/* Show only the prefs that belong to the selected button style */
			String buttonStyle = mSP_sharedPrefs.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT), res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));

			// Of the seven managed button entries, the same style keeps 0, solid keeps 1, gradient
			// keeps 3 (top, bottom and diagonal buttons), and gradient background keeps 3
			// (background top, bottom and diagonal background). A value matching no branch leaves
			// the group unchanged.
			if (buttonStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SAME))) {
				mPG_mainAppCategory.removePreference(mP_solid);
				mPG_mainAppCategory.removePreference(mP_gradTop);
				mPG_mainAppCategory.removePreference(mP_gradBottom);
				mPG_mainAppCategory.removePreference(mP_gradTopBackground);
				mPG_mainAppCategory.removePreference(mP_gradBottomBackground);
				mPG_mainAppCategory.removePreference(mCB_diagonalBackground);
				mPG_mainAppCategory.removePreference(mCB_diagonalButtons);
			}

			if (buttonStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID))) {
				mPG_mainAppCategory.addPreference(mP_solid);
				mPG_mainAppCategory.removePreference(mP_gradTop);
				mPG_mainAppCategory.removePreference(mP_gradBottom);
				mPG_mainAppCategory.removePreference(mP_gradTopBackground);
				mPG_mainAppCategory.removePreference(mP_gradBottomBackground);
				mPG_mainAppCategory.removePreference(mCB_diagonalBackground);
				mPG_mainAppCategory.removePreference(mCB_diagonalButtons);
			}

			if (buttonStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT))) {
				mPG_mainAppCategory.removePreference(mP_solid);
				mPG_mainAppCategory.addPreference(mP_gradTop);
				mPG_mainAppCategory.addPreference(mP_gradBottom);
				mPG_mainAppCategory.removePreference(mP_gradTopBackground);
				mPG_mainAppCategory.removePreference(mP_gradBottomBackground);
				mPG_mainAppCategory.removePreference(mCB_diagonalBackground);
				mPG_mainAppCategory.addPreference(mCB_diagonalButtons);
			}

			if (buttonStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT_BACKGROUND))) {
				mPG_mainAppCategory.removePreference(mP_solid);
				mPG_mainAppCategory.removePreference(mP_gradTop);
				mPG_mainAppCategory.removePreference(mP_gradBottom);
				mPG_mainAppCategory.addPreference(mP_gradTopBackground);
				mPG_mainAppCategory.addPreference(mP_gradBottomBackground);
				mPG_mainAppCategory.addPreference(mCB_diagonalBackground);
				mPG_mainAppCategory.removePreference(mCB_diagonalButtons);
			}

			/* Cockpit styles */
			String cockpitStyle = mSP_sharedPrefs.getString(res.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT), res.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));

			// Of the seven cockpit entries, solid keeps 1, gradient views keeps 3 (view top, view
			// bottom and diagonal view), and gradient background keeps 3 (background top,
			// background bottom and diagonal background).
			if (cockpitStyle.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_SOLID))) {
				mPG_cockpitCategory.addPreference(mP_cockpitSolid);
				mPG_cockpitCategory.removePreference(mP_cockpitViewGradTop);
				mPG_cockpitCategory.removePreference(mP_cockpitViewGradBottom);
				mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradTop);
				mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradBottom);
				mPG_cockpitCategory.removePreference(mCP_diagonalView);
				mPG_cockpitCategory.removePreference(mCP_diagonalBackground);
			}

			if (cockpitStyle.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_VIEWS))) {
				mPG_cockpitCategory.removePreference(mP_cockpitSolid);
				mPG_cockpitCategory.addPreference(mP_cockpitViewGradTop);
				mPG_cockpitCategory.addPreference(mP_cockpitViewGradBottom);
				mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradTop);
				mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradBottom);
				mPG_cockpitCategory.addPreference(mCP_diagonalView);
				mPG_cockpitCategory.removePreference(mCP_diagonalBackground);
			}

			if (cockpitStyle.equals(res.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND))) {
				mPG_cockpitCategory.removePreference(mP_cockpitSolid);
				mPG_cockpitCategory.removePreference(mP_cockpitViewGradTop);
				mPG_cockpitCategory.removePreference(mP_cockpitViewGradBottom);
				mPG_cockpitCategory.addPreference(mP_cockpitBackgroundGradTop);
				mPG_cockpitCategory.addPreference(mP_cockpitBackgroundGradBottom);
				mPG_cockpitCategory.removePreference(mCP_diagonalView);
				mPG_cockpitCategory.addPreference(mCP_diagonalBackground);
			}
		}

		private void enableDisableAbTextColor() {
			// Reads the checkbox's own state rather than the stored value. When the checkbox is
			// toggled, its state is already set by the time its persisted key reaches the
			// listener.
			if (mACB_abColor.isChecked()) {
				mAWP_ambilWarnaAbColor.setEnabled(true);
			} else {
				mAWP_ambilWarnaAbColor.setEnabled(false);
			}
		}
	}
}
