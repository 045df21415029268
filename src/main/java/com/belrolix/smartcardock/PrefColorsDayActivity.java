/*
 * Day color settings screen: an activity hosts a preference fragment, and the two share their
 * state through the stored values in SharedPreferences. The fragment shows only the color rows
 * that fit the chosen button and cockpit styles and keeps the two style summaries current. It sets
 * a redesign-needed flag when a color that affects the cockpit changes. Two confirm dialogs either
 * copy the night settings into the day keys or write the day defaults, then restart the activity
 * with the same one-color extra. On back, the activity will not leave while the text color in use
 * equals the app color, and offers a reset instead. Dialog open flags go into the saved Bundle so
 * each dialog is shown again after recreation.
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
import android.preference.PreferenceCategory;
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
 * Hosts the settings fragment, picks the action bar title from the launching intent, and guards
 * leaving the screen with the text-versus-app color check.
 */
public class PrefColorsDayActivity extends PreferenceActivity {

    /**
     * String extra from the launching intent, compared against "true"; it picks the title and is
     * passed on when the fragment restarts this activity. It is null until onCreate reads it.
     */
    private String mString_oneColor = null;
    /**
     * True while the warning dialog is up. It is kept across recreation through the saved Bundle
     * so the dialog can be built again.
     */
    private Boolean mBool_notAllowedDialogOpen = false;
    /**
     * Handle to the warning dialog, so onDestroy can dismiss it and the window is not left
     * attached to an activity that is going away.
     */
    private AlertDialog mAD_notAllowedDialog = null;



    /**
     * Read by the fragment's confirm dialogs to carry the extra into the restart intent. By the
     * time a dialog button can be pressed, onCreate has already set it.
     */
    public String getOneColor() {
        return mString_oneColor;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called first, ahead of the theme and super.onCreate, so the language is set before the
        // super call runs and the fragment is created.
        AppUtils.setLanguage(PrefColorsDayActivity.this);

        // The theme must be set before super.onCreate and before any view is inflated, or it does
        // not apply to this window.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        // Display the fragment as the main content.
        if( savedInstanceState == null) {
            // On recreation the FragmentManager restores the existing ConfigFragment from saved
            // state. Replacing only on a fresh start avoids adding a second, new fragment that
            // would lose the restored dialog flags.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
        }

        // Resources come from the application context, as in every other method here.
        Resources resources = SmartCarDock.getContext().getResources();

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(resources.getString(R.string.TEXT_PREF_COLORS_DAY_PREF_NAME));

        Bundle extras = getIntent().getExtras();
        // A missing key falls back to the string "true". The value is compared as text, so only
        // exactly "true" counts as true.
        mString_oneColor = extras.getString(resources.getString(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY),"true");

        // Example: extra "true" gives the general colors title; "false" or any other string gives
        // the day colors title. Either way this replaces the title set just above.
        if(mString_oneColor.equals("true")) {
            actionBar.setTitle(resources.getString(R.string.TEXT_PREF_COLORS_PREF_NAME));
        } else {
            actionBar.setTitle(resources.getString(R.string.TEXT_PREF_COLORS_DAY_PREF_NAME));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();



        // Dismissing here stops a visible warning dialog from outliving the activity window. When
        // recreation is the cause, the open flag was already written in onSaveInstanceState before
        // this runs.
        if( mAD_notAllowedDialog != null) {
            mAD_notAllowedDialog.dismiss();
            mAD_notAllowedDialog = null;
        }
    }

    /**
     * Back leaves only when the text color in use differs from the app color. The values are read
     * fresh from preferences on each press, so the latest picker change counts.
     */
    @Override
    public void onBackPressed() {
        Boolean notAllowed = true;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources resources = SmartCarDock.getContext().getResources();

        // Each read falls back to the day default from resources when the key has never been
        // written.
        int appColor = sp.getInt(resources.getString(R.string.KEY_PREF_APP_COLOR_DAY), resources.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_DAY));
        int textColor = sp.getInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_DAY), resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY));
        int solidColor = sp.getInt(resources.getString(R.string.KEY_PREF_SOLID_COLOR_DAY), resources.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_DAY));
        int bottomColor = sp.getInt(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY), resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_DAY));
        String buttonStyle = sp.getString(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY),resources.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
        // This flag decides which text color is checked: the separate action bar text color when
        // enabled, otherwise the general text color.
        Boolean abEnabled = sp.getBoolean(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),resources.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
        int textColorAb = sp.getInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));



        // the text color in use must differ from the app color,
        // otherwise show the dialog

        notAllowed = !((!abEnabled && (textColor!=appColor)) ||
                       (abEnabled && (textColorAb!=appColor)));

        // Trace: abEnabled false and textColor equal to appColor makes notAllowed true, so the
        // dialog shows and the activity stays. With abEnabled true and textColorAb different from
        // appColor, the activity leaves even if textColor equals appColor.
        if (notAllowed) {
            showNotAllowedDialog(abEnabled);
        } else {
            // The normal back handling finishes the activity.
            super.onBackPressed();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one read in onRestoreInstanceState. Only the flag is stored; the
        // dialog itself is built again rather than restored.
        outState.putBoolean("NOT_ALLOWED_DIALOG_OPEN",mBool_notAllowedDialogOpen);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The default false covers a Bundle saved without this key.
        mBool_notAllowedDialogOpen = savedInstanceState.getBoolean("NOT_ALLOWED_DIALOG_OPEN",false);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources resources = SmartCarDock.getContext().getResources();

        // The message choice comes from the current preferences, not from the Bundle, so it
        // matches the setting at restore time.
        Boolean abEnabled = sp.getBoolean(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),resources.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));

        if(mBool_notAllowedDialogOpen) {
            showNotAllowedDialog(abEnabled);
        }
    }


    /**
     * Builds and shows the warning. The argument picks the message and, on Yes, which text color
     * is reset along with the app color.
     */
    private void showNotAllowedDialog(final Boolean useDifferentAbTextColor) {

        Resources resources = SmartCarDock.getContext().getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(PrefColorsDayActivity.this);


        // false selects the message about the general text color; true selects the one about the
        // action bar text color.
        if (!useDifferentAbTextColor) {
            builder.setMessage(resources.getString(R.string.TEXT_PREF_COLORS_ALERT_DLG_WRONG_TEXTCOLOR_MESSAGE));
        } else {
            builder.setMessage(resources.getString(R.string.TEXT_PREF_COLORS_ALERT_DLG_WRONG_TEXTCOLOR_AB_MESSAGE));
        }

        builder.setTitle(resources.getString(R.string.TEXT_ALERT_WARNING));
        // Cancelable, so back or a tap outside cancels the dialog. That path goes to the cancel
        // listener below, not to the button handlers.
        builder.setCancelable(true);
        builder.setPositiveButton(resources.getString(R.string.TEXT_ALERT_YES),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes writes into the default SharedPreferences of the app, the store that
                        // the back check reads.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();

                        Resources resources = SmartCarDock.getContext().getResources();


                        // The app color is reset in both branches, and then only the text color
                        // that was checked gets its default. Example: useDifferentAbTextColor
                        // false resets the app color, the general text color and the enable flag
                        // for the separate color.
                        editor.putInt(resources.getString(R.string.KEY_PREF_APP_COLOR_DAY),
                                resources.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_DAY));
                        if(useDifferentAbTextColor) {
                            editor.putInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));
                        } else {
                            editor.putInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY));

                            editor.putBoolean(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),
                                    resources.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
                        }

                        // apply updates the in-memory values at once and writes to disk in the
                        // background, so any later read already sees the defaults.
                        editor.apply();
                        dialog.dismiss();
                        // finish only schedules closing, so the flag assignment after it still
                        // runs. The activity closes without another back check.
                        PrefColorsDayActivity.this.finish();
                        mBool_notAllowedDialogOpen = false;
                    }
                });
        // No keeps the user on the screen to choose another color. The next back press runs the
        // check again.
        builder.setNegativeButton(resources.getString(R.string.TEXT_ALERT_NO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mBool_notAllowedDialogOpen = false;
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Covers dismissal by back or by a tap outside, which calls neither button
                        // handler.
                        mBool_notAllowedDialogOpen = false;
                    }
                });

        // Kept in the field so onDestroy can dismiss it.
        mAD_notAllowedDialog = builder.create();
        mAD_notAllowedDialog.show();
        // The flag is set after show, and the Yes and No buttons and a cancel clear it.
        mBool_notAllowedDialogOpen = true;
    }


    /**
     * A static nested class, so the framework can create it again by itself after recreation
     * without an outer activity instance. It reaches the activity only through getActivity().
     */
    @SuppressWarnings("deprecation")
    public static class ConfigFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener , Preference.OnPreferenceClickListener {


        /**
         * Store of this fragment's PreferenceManager. The dialogs and addOrRemovePrefs read and
         * write through it.
         */
        private SharedPreferences mSP_sharedPrefs;
        private PreferenceScreen mPS_prefScreen;
        /**
         * List whose summary shows the label for the stored button style.
         */
        private ListPreference mLP_buttonStyles;
        /**
         * List whose summary shows the label for the stored cockpit style.
         */
        private ListPreference mLP_cockpitStyles;
        /**
         * The button color pickers and diagonal checkboxes are kept in fields because
         * addOrRemovePrefs takes them out of their group. Once removed, findPreference can no
         * longer reach them, so the field is the only way to add them back.
         */
        private Preference mP_solid;
        private Preference mP_gradTop;
        private Preference mP_gradBottom;
        private Preference mP_gradTopBackground;
        private Preference mP_gradBottomBackground;
        /**
         * Action rows that open the copy-from-night dialog and the reset dialog.
         */
        private Preference mP_setLikeNight;
        private Preference mP_setToDefault;
        private CheckBoxPreference mCB_diagonalButtons;
        private CheckBoxPreference mCB_diagonalBackground;
        private PreferenceCategory mPC_CategoryPageNumber;
        private PreferenceCategory mPC_CategoryPageConfig;
        private List<Preference> mP_ConfigPages;
        /**
         * Open flags for the two confirm dialogs. They are saved in onSaveInstanceState and read
         * in onCreate to show the dialog again.
         */
        private Boolean mBool_setLikeNightDlgOpen = false;
        private Boolean mBool_setToDefaultDlgOpen = false;
        /**
         * Dialog handles, dismissed and cleared in onSaveInstanceState.
         */
        private AlertDialog mAD_SetLikeNightDialog = null;
        private AlertDialog mAD_SetToDefaultDialog = null;
        /**
         * Cockpit pickers and diagonal checkboxes, added to or removed from the cockpit group
         * according to the stored cockpit style.
         */
        private Preference mP_cockpitSolid;
        private Preference mP_cockpitViewGradTop;
        private Preference mP_cockpitViewGradBottom;
        private Preference mP_cockpitBackgroundGradTop;
        private Preference mP_cockpitBackgroundGradBottom;
        private CheckBoxPreference mCP_diagonalView;
        private CheckBoxPreference mCP_diagonalBackground;

        /**
         * Picker for the separate action bar text color. It is enabled only while the checkbox
         * below is checked.
         */
        private AmbilWarnaPreference mAWP_ambilWarnaAbColor = null;
        private CheckBoxPreference mACB_abColor = null;

        /**
         * Groups from the XML that own the style-dependent rows. addOrRemovePrefs changes their
         * children.
         */
        private PreferenceGroup mPG_mainAppCategory = null;
        private PreferenceGroup mPG_cockpitCategory = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every findPreference below depends on a key defined in this XML; findPreference
            // returns null for a key that is not there.
            addPreferencesFromResource(R.xml.pref_colorsday);

            mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();
            Resources resources = SmartCarDock.getContext().getResources();
            mPS_prefScreen = (PreferenceScreen) findPreference("screen");

            // get the list preference
            mLP_buttonStyles = (ListPreference) findPreference(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY));

            // get the color preferences
            mP_solid = findPreference(resources.getString(R.string.KEY_PREF_SOLID_COLOR_DAY));
            mP_gradTop = findPreference(resources.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY));
            mP_gradBottom = findPreference(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY));
            mP_gradTopBackground = findPreference(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY));
            mP_gradBottomBackground = findPreference(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY));

            // get the check box preference
            mCB_diagonalBackground = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_DAY));
            mCB_diagonalButtons = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_DAY));

            // The cockpit style list, the cockpit diagonal checkboxes and the cockpit pickers are
            // all looked up here, before addOrRemovePrefs can remove any of them.
            mLP_cockpitStyles = (ListPreference) findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY));

            mCP_diagonalView = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_VIEW_DAY));
            mCP_diagonalBackground = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DIAGONAL_BACKGROUND_DAY));

            mP_cockpitSolid = findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_DAY));
            mP_cockpitViewGradTop = findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY));
            mP_cockpitViewGradBottom = findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY));
            mP_cockpitBackgroundGradTop = findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY));
            mP_cockpitBackgroundGradBottom = findPreference(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY));

            // get the preferences that react on clicks
            mP_setLikeNight = findPreference("setLikeNight");
            mP_setToDefault = findPreference("setToDefault");


            // The picker and the checkbox use the same keys that the activity's back check reads.
            mAWP_ambilWarnaAbColor = (AmbilWarnaPreference) findPreference(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY));
            mACB_abColor = (CheckBoxPreference) findPreference(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED));


            // Both groups must be found before addOrRemovePrefs runs, because it calls
            // removePreference and addPreference on them.
            mPG_mainAppCategory = (PreferenceGroup) findPreference("mainAppCategory");
            mPG_cockpitCategory = (PreferenceGroup) findPreference("cockpitCategory");


            // Sets the picker's enabled state from the checkbox when the screen opens. Later
            // toggles arrive through onSharedPreferenceChanged.
            enableDisableAbTextColor();

            // Both clicks go to onPreferenceClick, which tells them apart by reference.
            mP_setLikeNight.setOnPreferenceClickListener(this);
            mP_setToDefault.setOnPreferenceClickListener(this);


            // add or remove relevant preferences
            // for normal workflow
            addOrRemovePrefs();

            // preferences summary
            updateButtonColorMethodSummary(mSP_sharedPrefs);
            // The summaries start from the stored values. Later changes refresh them from the
            // change listener.
            updateCockpitStyleSummary(mSP_sharedPrefs);

            // Only on recreation: the flags saved in onSaveInstanceState bring back the dialogs
            // that were dismissed there.
            if(savedInstanceState != null) {
                mBool_setLikeNightDlgOpen = savedInstanceState.getBoolean("DAY_COLORS_SET_LIKE_NIGHT_DIALOG_OPEN", false);
                mBool_setToDefaultDlgOpen = savedInstanceState.getBoolean("DAY_COLORS_SET_TO_DEFAULT_DIALOG_OPEN", false);

                if(mBool_setLikeNightDlgOpen) {
                    showSetLikeNightDialog(mP_setLikeNight);

                }

                if(mBool_setToDefaultDlgOpen) {
                    showSetToDefaultDialog(mP_setToDefault);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);

            // Black background behind the preference list, set regardless of the activity theme.
            v.setBackgroundColor(Color.BLACK);

            return v;
        }


        @Override
        public void onResume() {
            super.onResume();
            // The listener is registered only while resumed, so values written while the fragment
            // is paused do not reach it.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Pairs with the register call in onResume, so a paused fragment receives no change
            // callbacks.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // The dialogs are dismissed before the activity goes away, so no dialog window stays
            // attached to it. dismiss does not call the cancel listener, so the open flags stay
            // true and are saved below.
            if( mAD_SetLikeNightDialog != null) {
                mAD_SetLikeNightDialog.dismiss();
                mAD_SetLikeNightDialog = null;
            }

            if (mAD_SetToDefaultDialog != null) {
                mAD_SetToDefaultDialog.dismiss();
                mAD_SetToDefaultDialog = null;
            }



            // now add dialog state
            outState.putBoolean("DAY_COLORS_SET_LIKE_NIGHT_DIALOG_OPEN", mBool_setLikeNightDlgOpen);
            outState.putBoolean("DAY_COLORS_SET_TO_DEFAULT_DIALOG_OPEN", mBool_setToDefaultDlgOpen);

        }



        /**
         * Runs for each key written while the fragment is resumed, including writes from this
         * fragment's own dialogs. The checks are independent ifs, so only the branch matching the
         * key acts. Writing the redesign flag can call this method again with that key; it matches
         * no branch, so that call only applies an empty edit and the chain stops.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            Resources resources = SmartCarDock.getContext().getResources();
            SharedPreferences.Editor editor = sharedPreferences.edit();


            // A button style change rearranges the rows, refreshes the summary and marks a
            // redesign.
            if (key.equals(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY))) {
                addOrRemovePrefs();
                updateButtonColorMethodSummary(sharedPreferences);
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);


            }

            // A cockpit style change rearranges the cockpit rows and refreshes the summary. This
            // branch writes no redesign flag.
            if (key.equals(resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY))) {
                addOrRemovePrefs();
                updateCockpitStyleSummary(sharedPreferences);
            }



            if (key.equals(resources.getString(R.string.KEY_PREF_APP_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(resources.getString(R.string.KEY_PREF_SOLID_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }
            if (key.equals(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }
            if (key.equals(resources.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }
            if (key.equals(resources.getString(R.string.KEY_PREF_TEXT_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }


            if (key.equals(resources.getString(R.string.KEY_PREF_LINE_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(resources.getString(R.string.KEY_PREF_FEEDBACK_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(resources.getString(R.string.KEY_PREF_DRAGGING_COLOR_DAY))) {
                // mark that the cockpit needs to be redesigned
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }


            if (key.equals(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED))) {
                // enable or disable a/b text color
                enableDisableAbTextColor();
            }

            // The background gradient colors and both diagonal switches also mark a redesign, with
            // no change to the list.
            if (key.equals(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY))) {
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY))) {
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_DAY))) {
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }

            if (key.equals(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_DAY))) {
                editor.putBoolean(resources.getString(R.string.KEY_PREF_REDESIGN_NEEDED), true);
            }


            // One apply per callback, even when no branch has put anything.
            editor.apply();


        }


        /**
         * Turns the stored button style value into its display label. Example: a stored
         * VALUE_BUTTON_COLOR_STYLE_GRADIENT becomes the TEXT_PREF_COLORS_BUTTON_STYLE_GRADIENT
         * string. A stored value that matches none of the four values is shown as it is.
         */
        private void updateButtonColorMethodSummary(SharedPreferences sharedPreferences) {

            Resources resources = SmartCarDock.getContext().getResources();
            String buttonColorMethod = sharedPreferences.getString(
                    resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY),
                    resources.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));

            if (buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SAME))) {
                buttonColorMethod = resources.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_SAME);
            }

            if (buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID))) {
                buttonColorMethod = resources.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_SOLID);
            }

            if (buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT))) {
                buttonColorMethod = resources.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_GRADIENT);
            }

            if (buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT_BACKGROUND))) {
                buttonColorMethod = resources.getString(R.string.TEXT_PREF_COLORS_BUTTON_STYLE_GRADIENT_BACKGROUND);
            }

            mLP_buttonStyles.setSummary(buttonColorMethod);
        }

        /**
         * The same mapping for the cockpit style, with three values. An unset key falls back to
         * DEFAULT_PREF_COCKPIT_STYLE before the mapping.
         */
        private void updateCockpitStyleSummary(SharedPreferences sharedPreferences) {
            Resources resources = SmartCarDock.getContext().getResources();
            String cockpitColorStyle = sharedPreferences.getString(
                    resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY),
                    resources.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));

            if (cockpitColorStyle.equals(resources.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_SOLID))) {
                cockpitColorStyle = resources.getString(R.string.TEXT_PREF_COLORS_COCKPIT_STYLE_SOLID);
            }

            if (cockpitColorStyle.equals(resources.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_VIEWS))) {
                cockpitColorStyle = resources.getString(R.string.TEXT_PREF_COLORS_COCKPIT_STYLE_GRADIENT_VIEWS);
            }

            if (cockpitColorStyle.equals(resources.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND))) {
                cockpitColorStyle = resources.getString(R.string.TEXT_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND);
            }

            mLP_cockpitStyles.setSummary(cockpitColorStyle);
        }


        /**
         * Returning false reports the click as not consumed, so the framework goes on with its
         * default handling for the row.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {

            if(preference == mP_setLikeNight) {
                showSetLikeNightDialog(preference);
            }
            if(preference == mP_setToDefault) {
                showSetToDefaultDialog(preference);
            }

            return false;
        }

        /**
         * The flag is set before the dialog is built, so a state save while the dialog is showing
         * records it as open.
         */
        private void showSetLikeNightDialog(final Preference preference) {
            Resources resources = SmartCarDock.getContext().getResources();

            mBool_setLikeNightDlgOpen = true;

            // The dialog attaches to the hosting activity. getActivity is set both for clicks and
            // for the call from onCreate after recreation.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(resources.getString(R.string.TEXT_ALERT_ARE_YOU_SURE));

            builder.setCancelable(true);

            builder.setPositiveButton(
                    resources.getString(R.string.TEXT_ALERT_YES),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is cleared first, so it is false even though the activity
                            // is finished below.
                            mBool_setLikeNightDlgOpen = false;

                            Resources resources = SmartCarDock.getContext().getResources();

                            //textcolor
                            int nightTextColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT), resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_NIGHT));
                            // Each night setting is read with its own night default, so a night
                            // key that was never written still copies a defined value.
                            int nightFbColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_FEEDBACK_COLOR_NIGHT), resources.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_NIGHT));
                            int nightLineColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_LINE_COLOR_NIGHT),resources.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_NIGHT));
                            int nightDraggingColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_DRAGGING_COLOR_NIGHT),resources.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_NIGHT));
                            String nightButtonStyle = mSP_sharedPrefs.getString(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT),resources.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
                            int nightAppColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_APP_COLOR_NIGHT),resources.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_NIGHT));
                            int nightSolidColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT),resources.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_NIGHT));
                            int nightGradBottomColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT),resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_NIGHT));
                            int nightGradTopColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT),resources.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_NIGHT));

                            int nightGradBackgroundBottomColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT));
                            int nightGradBackgroundTopColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT));

                            // The diagonal switches, the cockpit style and the cockpit colors are
                            // read in the same way, each with its night default.
                            Boolean gradDiagonalButtonNight = mSP_sharedPrefs.getBoolean(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_NIGHT),
                                    resources.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_NIGHT));
                            Boolean gradDiagonalBackgroundNight = mSP_sharedPrefs.getBoolean(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT),
                                    resources.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT));

                            String cockpitColorStyleNight = mSP_sharedPrefs.getString(
                                    resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_NIGHT),
                                    resources.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));

                            int cockpitColorSolidNight = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_SOLID_NIGHT));
                            int cockpitColorGradViewTopNight = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_NIGHT));
                            int cockpitColorGradViewBottomNight = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_NIGHT));
                            int cockpitColorGradBackgroundTopNight = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_NIGHT));
                            int cockpitColorGradBackgroundBottomNight = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_NIGHT));

                            // The separate action bar text color and its enable flag are read as
                            // well, so the back check in the restarted activity tests the night
                            // pair.
                            Boolean textColorAbNightEnabled = mSP_sharedPrefs.getBoolean(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED),
                                    resources.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
                            int nightTextColorAb = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));

                            int cockpitNightTextColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_TEXTCOLOR_NIGHT));
                            int cockpitNightLineColor = mSP_sharedPrefs.getInt(resources.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_NIGHT),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_LINECOLOR_NIGHT));

                            // copy data to day
                            SharedPreferences.Editor editor = mSP_sharedPrefs.edit();
                            // Each day key gets the matching night value. While this fragment is
                            // resumed, these writes also reach onSharedPreferenceChanged, which
                            // can rearrange rows and set the redesign flag.
                            editor.putString(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY),nightButtonStyle);
                            editor.putInt(resources.getString(R.string.KEY_PREF_SOLID_COLOR_DAY),nightSolidColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY),nightGradTopColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY),nightGradBottomColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_DAY),nightTextColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_LINE_COLOR_DAY),nightLineColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_APP_COLOR_DAY),nightAppColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_FEEDBACK_COLOR_DAY),nightFbColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_DRAGGING_COLOR_DAY),nightDraggingColor);

                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY),nightGradBackgroundTopColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY),nightGradBackgroundBottomColor);

                            editor.putBoolean(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_DAY), gradDiagonalButtonNight);
                            editor.putBoolean(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_DAY), gradDiagonalBackgroundNight);


                            editor.putInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),nightTextColorAb);
                            editor.putBoolean(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),textColorAbNightEnabled);

                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_DAY),cockpitNightTextColor);
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_DAY), cockpitNightLineColor);

                            editor.putString(resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY), cockpitColorStyleNight);

                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_DAY), cockpitColorSolidNight);
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY), cockpitColorGradViewTopNight);
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY), cockpitColorGradViewBottomNight);
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY), cockpitColorGradBackgroundTopNight);
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY), cockpitColorGradBackgroundBottomNight);

                            // A single apply commits all the copied values together.
                            editor.apply();

                            // now restart this activity
                            Intent intent = new Intent(getActivity(),PrefColorsDayActivity.class);
                            // Passes the one-color extra on: exactly "true" stays "true", and any
                            // other value becomes "false". Example: launched with "false", the
                            // restart gets "false" and shows the day title again.
                            if (((PrefColorsDayActivity) getActivity()).getOneColor().equals("true")){
                                intent.putExtra(resources.getString(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY),"true");
                            } else {
                                intent.putExtra(resources.getString(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY),"false");
                            }

                            startActivity(intent);
                            // Finishing the old instance leaves one copy on the back stack. finish
                            // does not go through onBackPressed, so the color check is skipped
                            // here.
                            getActivity().finish();


                        }
                    });
            builder.setNegativeButton(
                    resources.getString(R.string.TEXT_ALERT_NO),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBool_setLikeNightDlgOpen = false;
                            dialog.dismiss();
                        }
                    });
            // Cancel by back or by a tap outside clears the flag in the same way as No.
            builder.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mBool_setLikeNightDlgOpen = false;
                            dialog.dismiss();
                        }
                    });

            // Kept in the field so onSaveInstanceState can dismiss it.
            mAD_SetLikeNightDialog = builder.create();
            mAD_SetLikeNightDialog.show();

        }


        /**
         * Same flow as the copy dialog, except that Yes writes the day defaults from resources.
         */
        private void showSetToDefaultDialog(final Preference preference) {
            Resources resources = SmartCarDock.getContext().getResources();

            mBool_setToDefaultDlgOpen = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(resources.getString(R.string.TEXT_ALERT_ARE_YOU_SURE));

            builder.setCancelable(true);

            builder.setPositiveButton(
                    resources.getString(R.string.TEXT_ALERT_YES),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBool_setToDefaultDlgOpen = false;



                            SharedPreferences.Editor editor = mSP_sharedPrefs.edit();

                            Resources resources = SmartCarDock.getContext().getResources();

                            // The button style gets the shared default used by every button style
                            // read in this file.
                            editor.putString(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY),
                                    resources.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));

                            editor.putInt(resources.getString(R.string.KEY_PREF_SOLID_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_LINE_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_APP_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_FEEDBACK_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_DRAGGING_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_DAY));

                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY));

                            // The separate action bar text color and its enable flag return to
                            // their defaults together with the app and text colors, so the back
                            // check then compares default values.
                            editor.putBoolean(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),
                                    resources.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
                            editor.putInt(resources.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));

                            editor.putBoolean(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_DAY),
                                    resources.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_DAY));
                            editor.putBoolean(resources.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_DAY),
                                    resources.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_DAY));

                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_TEXTCOLOR_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_TEXTCOLOR_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_LINECOLOR_DAY), resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_LINECOLOR_DAY));

                            // The cockpit style is written from the gradient-background value
                            // string, while reads elsewhere fall back to
                            // DEFAULT_PREF_COCKPIT_STYLE.
                            editor.putString(resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY),
                                    resources.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND));

                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_SOLID_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_SOLID_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_TOP_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_VIEW_BOTTOM_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_TOP_DAY));
                            editor.putInt(resources.getString(R.string.KEY_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY),
                                    resources.getInteger(R.integer.DEFAULT_PREF_COCKPIT_COLOR_GRAD_BACKGROUND_BOTTOM_DAY));

                            editor.apply();

                            // now restart this activity
                            Intent intent = new Intent(getActivity(),PrefColorsDayActivity.class);
                            // Carries the one-color extra the same way as the copy dialog: exactly
                            // "true" stays "true", and anything else becomes "false".
                            if (((PrefColorsDayActivity) getActivity()).getOneColor().equals("true")){
                                intent.putExtra(resources.getString(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY),"true");
                            } else {
                                intent.putExtra(resources.getString(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY),"false");
                            }

                            startActivity(intent);
                            // Only the new instance stays; it reads the default values when it
                            // opens.
                            getActivity().finish();




                        }
                    });
            builder.setNegativeButton(
                    resources.getString(R.string.TEXT_ALERT_NO),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBool_setToDefaultDlgOpen = false;
                            dialog.dismiss();
                        }
                    });
            builder.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mBool_setToDefaultDlgOpen = false;
                            dialog.dismiss();
                        }
                    });

            mAD_SetToDefaultDialog = builder.create();
            mAD_SetToDefaultDialog.show();

        }


        /**
         * Shows only the rows that fit the stored styles. Each branch both adds and removes rows,
         * so the result depends only on the stored values, and calling it again gives the same
         * list. A stored value that matches no case leaves that group unchanged.
         */
        private void addOrRemovePrefs() {

            // we need to add or remove some of preferences from the list
            // preferences depend on preferences
            Resources resources = SmartCarDock.getContext().getResources();
            String buttonColorMethod = mSP_sharedPrefs.getString(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY),
                    resources.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));

            // Style "same": all five button pickers and both diagonal switches are removed.
            if(buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SAME))) {
                //remove solid
                mPG_mainAppCategory.removePreference(mP_solid);
                //remove gradient
                mPG_mainAppCategory.removePreference(mP_gradTop);
                mPG_mainAppCategory.removePreference(mP_gradBottom);
                // remove background gradient
                mPG_mainAppCategory.removePreference(mP_gradTopBackground);
                mPG_mainAppCategory.removePreference(mP_gradBottomBackground);
                //remove diagonal for background and buttons
                mPG_mainAppCategory.removePreference(mCB_diagonalBackground);
                mPG_mainAppCategory.removePreference(mCB_diagonalButtons);
            }

            // Solid: only the solid picker is shown among the button rows.
            if(buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID))) {
                //add solid
                mPG_mainAppCategory.addPreference(mP_solid);
                //remove gradient
                mPG_mainAppCategory.removePreference(mP_gradTop);
                mPG_mainAppCategory.removePreference(mP_gradBottom);
                // remove background gradient
                mPG_mainAppCategory.removePreference(mP_gradTopBackground);
                mPG_mainAppCategory.removePreference(mP_gradBottomBackground);
                //remove diagonal for background and buttons
                mPG_mainAppCategory.removePreference(mCB_diagonalBackground);
                mPG_mainAppCategory.removePreference(mCB_diagonalButtons);
            }


            // Example: a stored gradient takes solid out, puts top and bottom in, takes the
            // background pair out, puts the button diagonal in and takes the background diagonal
            // out.
            if(buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT))) {
                //remove solid
                mPG_mainAppCategory.removePreference(mP_solid);
                //add gradient
                mPG_mainAppCategory.addPreference(mP_gradTop);
                mPG_mainAppCategory.addPreference(mP_gradBottom);
                // remove background gradient
                mPG_mainAppCategory.removePreference(mP_gradTopBackground);
                mPG_mainAppCategory.removePreference(mP_gradBottomBackground);
                //remove diagonal for background, add diagonal for buttons
                mPG_mainAppCategory.removePreference(mCB_diagonalBackground);
                mPG_mainAppCategory.addPreference(mCB_diagonalButtons);
            }

            // Gradient background: the background pair and its diagonal are shown, and all
            // button-level rows are removed.
            if(buttonColorMethod.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT_BACKGROUND))) {
                //remove solid
                mPG_mainAppCategory.removePreference(mP_solid);
                //remove gradient
                mPG_mainAppCategory.removePreference(mP_gradTop);
                mPG_mainAppCategory.removePreference(mP_gradBottom);
                // add background gradient
                mPG_mainAppCategory.addPreference(mP_gradTopBackground);
                mPG_mainAppCategory.addPreference(mP_gradBottomBackground);
                //add diagonal for background, remove diagonal for buttons
                mPG_mainAppCategory.addPreference(mCB_diagonalBackground);
                mPG_mainAppCategory.removePreference(mCB_diagonalButtons);
            }



            // The cockpit rows follow the cockpit style, independently of the button style.
            String cockpitColorMethod = mSP_sharedPrefs.getString(resources.getString(R.string.KEY_PREF_COCKPIT_STYLE_DAY),
                    resources.getString(R.string.DEFAULT_PREF_COCKPIT_STYLE));

            // Solid: only the cockpit solid picker stays; the four gradient pickers and both
            // diagonals are removed.
            if(cockpitColorMethod.equals(resources.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_SOLID))) {
                //add cockpit solid
                mPG_cockpitCategory.addPreference(mP_cockpitSolid);
                // remove cockpit gradient
                mPG_cockpitCategory.removePreference(mP_cockpitViewGradTop);
                mPG_cockpitCategory.removePreference(mP_cockpitViewGradBottom);
                mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradTop);
                mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradBottom);
                // remove cockpit gradient diagonal
                mPG_cockpitCategory.removePreference(mCP_diagonalView);
                mPG_cockpitCategory.removePreference(mCP_diagonalBackground);

            }

            // Gradient views: the view pair and the view diagonal are shown; solid and the
            // background pair with its diagonal are removed.
            if(cockpitColorMethod.equals(resources.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_VIEWS))) {
                // remove cockpit solid
                mPG_cockpitCategory.removePreference(mP_cockpitSolid);
                // add cockpit gradient for views
                mPG_cockpitCategory.addPreference(mP_cockpitViewGradTop);
                mPG_cockpitCategory.addPreference(mP_cockpitViewGradBottom);
                // remove cockpit gradient for background
                mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradTop);
                mPG_cockpitCategory.removePreference(mP_cockpitBackgroundGradBottom);
                // add diagonal for views, remove diagonal for background
                mPG_cockpitCategory.addPreference(mCP_diagonalView);
                mPG_cockpitCategory.removePreference(mCP_diagonalBackground);

            }

            // Gradient background: the background pair and its diagonal are shown; solid and the
            // view rows are removed.
            if(cockpitColorMethod.equals(resources.getString(R.string.VALUE_PREF_COLORS_COCKPIT_STYLE_GRADIENT_BACKGROUND))) {
                // remove cockpit solid
                mPG_cockpitCategory.removePreference(mP_cockpitSolid);
                // remove cockpit gradient for views
                mPG_cockpitCategory.removePreference(mP_cockpitViewGradTop);
                mPG_cockpitCategory.removePreference(mP_cockpitViewGradBottom);
                // add cockpit gradient for background
                mPG_cockpitCategory.addPreference(mP_cockpitBackgroundGradTop);
                mPG_cockpitCategory.addPreference(mP_cockpitBackgroundGradBottom);
                // remove diagonal for views, add diagonal for background
                mPG_cockpitCategory.removePreference(mCP_diagonalView);
                mPG_cockpitCategory.addPreference(mCP_diagonalBackground);

            }





        }


        /**
         * Copies the checkbox's checked state onto the picker. It reads the checkbox object, not
         * the stored value.
         */
        private void enableDisableAbTextColor() {
            if (mACB_abColor.isChecked()) {
                mAWP_ambilWarnaAbColor.setEnabled(true);
            } else {
                mAWP_ambilWarnaAbColor.setEnabled(false);
            }
        }


    }


}
