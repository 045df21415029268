/*
 * Lets the user choose how many pages there are and, for each page, how many rows and columns it
 * has. Everything is stored in the default SharedPreferences, under the page count key and under
 * PAGEkROWS and PAGEkCOLUMNS keys, where k is the zero-based page index. The activity hosts
 * ConfigFragment, which shows one entry per page, opens a picker dialog when an entry is clicked,
 * and rebuilds its list whenever a preference changes. When the fragment is created it gives the
 * activity a snapshot of the layout, and edits set the activity's changes flag. With that flag
 * set, back opens a warning dialog that can relaunch the app, keep editing, or write the snapshot
 * back.
 */
package com.belrolix.smartcardock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/* Activity class for page configuration
 * The User can define how many pages there are to go left or right through
 *
 * One page is like a 2D Table rows and columns. Here the User can define the dimensions of
 * each page.
 */

public class PrefPageConfigActivity extends Activity{
    /**
     * Variables and Objects for this Activity
     */
    private Boolean mBool_changesMade = false;
    /**
     * True while the back-press warning dialog is on screen; it is saved in the instance state so
     * that onRestoreInstanceState can reopen the dialog after a configuration change.
     */
    private Boolean mBool_dialogOpen = false;
    /**
     * Snapshot of rows and columns per page, indexed like the PAGEk keys, taken by the fragment
     * when it is created and replaced from the bundle on restore. The Restore button writes it
     * back, and onSaveInstanceState reads its size, so it must be set before either of those runs.
     */
    private List<PageConfigElement> mList_pageConfigElements = null;
    /**
     * Kept as a field so onDestroy can dismiss the open warning dialog.
     */
    private AlertDialog mAD_warningDialog = null;



    /**
     * Called by the fragment after a picker OK or any preference change, so the next back press
     * asks before leaving.
     */
    public void setChangesMade(Boolean value){
        this.mBool_changesMade = value;
    }

    /**
     * The fragment passes the same list object on every pass of its page loop, so after the loop
     * the activity holds every page.
     */
    public void setPageConfigElements(List<PageConfigElement> pageConfigSettings) {
        this.mList_pageConfigElements = pageConfigSettings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate so the views built afterwards use
        // them.
        AppUtils.setLanguage(this);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        mBool_changesMade = false;
        // On a recreate the FragmentManager brings back the existing ConfigFragment, so a new one
        // is added only on first creation; otherwise two would stack in android.R.id.content.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ConfigFragment())
                    .commit();
        }
        final Resources res = SmartCarDock.getContext().getResources();
        getActionBar().setTitle(res.getString(R.string.TEXT_PREF_PAGE_CONFIG_PREF_NAME));
    }

    @Override
    public void onBackPressed() {
        // Without unsaved edits, back leaves normally; otherwise the user must pick an action in
        // the warning dialog first.
        if(mBool_changesMade){
            final Resources res = SmartCarDock.getContext().getResources();
            showWarningDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The dialog is dismissed so its window does not outlive the activity; the saved
        // WARNING_DIALOG_OPEN flag lets it be rebuilt after recreation.
        if (mAD_warningDialog != null){
            mAD_warningDialog.dismiss();
            mAD_warningDialog = null;
        }
    }

    /**
     * Builds the three-way warning shown when leaving with edits: Yes relaunches the app, No just
     * closes the dialog, and Restore reverts the stored layout to the snapshot. Every path,
     * including cancel, clears mBool_dialogOpen.
     */
    private void showWarningDialog(Context context){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        final Resources res = SmartCarDock.getContext().getResources();
        alertDialogBuilder.setTitle(res.getString(R.string.TEXT_ALERT_ATTENTION));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder
                .setMessage(res.getString(R.string.TEXT_PREF_PAGE_CONFIG_TABLE_DLG_ATTENTION))
                .setPositiveButton(res.getString(R.string.TEXT_ALERT_YES),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TASK added,
                        // leaving the edited preferences in place.
                        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        mBool_dialogOpen = false;
                    }
                })
                .setNegativeButton(res.getString(R.string.TEXT_ALERT_NO),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mBool_dialogOpen = false;
                    }
                })
                .setNeutralButton(res.getString(R.string.TEXT_ALERT_RESTORE),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { //Restore old data row and column data
                        final Resources res = SmartCarDock.getContext().getResources();
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The page count is stored as a string, so it is parsed. Keys are removed
                        // for the current count because it may be larger than the snapshot: with 3
                        // pages now and 2 saved, PAGE2ROWS and PAGE2COLUMNS would otherwise stay
                        // behind.
                        int numberOfPages = Integer.valueOf(sharedPref.getString(res.getString(R.string.KEY_PREF_PAGES_COUNT), res.getString(R.string.DEFAULT_PREF_PAGES_COUNT_BELOW_HEAP64)));
                        for (int k = 0; k < numberOfPages; k++) { //First clean all already set buttons and pages
                            editor.remove("PAGE" + k + "ROWS");
                            editor.remove("PAGE" + k + "COLUMNS");
                        }
                        // Rewrites PAGE0..PAGEn-1 from the snapshot. For example, a snapshot of
                        // [3x2, 4x1] gives PAGE0ROWS=3, PAGE0COLUMNS=2, PAGE1ROWS=4 and
                        // PAGE1COLUMNS=1, and then the page count becomes "2".
                        for (int k = 0; k < mList_pageConfigElements.size(); k++) { //Now restore all rows and columns
                            editor.putInt("PAGE" + k + "ROWS",mList_pageConfigElements.get(k).getRows());
                            editor.putInt("PAGE" + k + "COLUMNS",mList_pageConfigElements.get(k).getColumns());
                        }
                        String strPageCount = String.valueOf(mList_pageConfigElements.size());	//Restore page count
                        editor.putString(res.getString(R.string.KEY_PREF_PAGES_COUNT),strPageCount);
                        editor.apply();
                        mBool_changesMade = false;
                        mBool_dialogOpen = false;
                    }
                });

        // The dialog is created before the cancel listener is attached, because that listener
        // belongs to the dialog, not to the builder.
        mAD_warningDialog = alertDialogBuilder.create();

        mAD_warningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mBool_dialogOpen = false;
                dialog.dismiss();
            }
        });

        mAD_warningDialog.show();
        // The flag is set after show() so a later save records the dialog as open.
        mBool_dialogOpen = true;
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Besides the dialog flag and the changes flag, the whole snapshot is flattened into
        // PAGE_BACKUPk keys, because the list would otherwise be lost on recreation while the
        // preferences keep the edited values.
        savedInstanceState.putBoolean("WARNING_DIALOG_OPEN",mBool_dialogOpen);
        savedInstanceState.putBoolean("CHANGES_MADE",mBool_changesMade);
        savedInstanceState.putInt("PAGE_BACKUP_SIZE",mList_pageConfigElements.size());
        for (int k = 0; k < mList_pageConfigElements.size(); k++) { //Back up rows and columns of all pages
            savedInstanceState.putInt("PAGE_BACKUP" + k + "ROWS",mList_pageConfigElements.get(k).getRows());
            savedInstanceState.putInt("PAGE_BACKUP" + k + "COLUMNS",mList_pageConfigElements.get(k).getColumns());
        }
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mBool_dialogOpen =  savedInstanceState.getBoolean("WARNING_DIALOG_OPEN",false);
        mBool_changesMade =  savedInstanceState.getBoolean("CHANGES_MADE",false);
        // getInt returns 0 when the key is absent, so a bundle without a backup yields an empty
        // snapshot. The list rebuilt here replaces the one the recreated fragment set from the
        // current, possibly edited, preferences.
        int backupSize = savedInstanceState.getInt("PAGE_BACKUP_SIZE");
        mList_pageConfigElements = new ArrayList<>();
        for(int i = 0; i < backupSize ; i++){
            int rows = savedInstanceState.getInt("PAGE_BACKUP" + i + "ROWS");
            int columns = savedInstanceState.getInt("PAGE_BACKUP" + i + "COLUMNS");
            mList_pageConfigElements.add(new PageConfigElement(rows,columns));
        }
        // The warning dialog is rebuilt only if it was open when the state was saved.
        if(mBool_dialogOpen){
            showWarningDialog(this);
        }
    }


    /**
     * Preference screen with the page count list and one clickable entry per page. It listens for
     * preference changes, which trigger a rebuild, and for entry clicks, which open the picker. It
     * also saves and restores the picker and the please-note dialog across recreation.
     */
    public static class ConfigFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
        private PreferenceCategory    mPC_CategoryPageConfig = null;
        private ListPreference        mLP_ConfigPages = null;
        private Boolean               mBool_pageLayDlgOpen = false;
        /**
         * 0x46 is the sentinel for the three picker fields: the restore in onCreate reopens the
         * picker only if all three differ from it.
         */
        private int                   mInt_pageLayDlgOpenNr = 0x46;
        private int                   mInt_pageLayDlgOpenRows = 0x46;
        private int                   mInt_pageLayDlgOpenColumns = 0x46;
        /**
         * The flag, the checkbox and the dialog are kept so that onSaveInstanceState can record
         * whether the note was showing and whether its box was ticked.
         */
        private Boolean               mBool_pleaseNoteDialogOpen = false;
        private CheckBox              mCB_pleaseNoteDialogCheckbox = null;
        private AlertDialog           mAD_pleaseNoteDialog = null;
        private Dialog                mD_BtnLayDialog = null; //Needs to be a member variable instead of local, so it can be destroyed when screen is rotated

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Gives the list a black background behind the preference rows.
            view.setBackgroundColor(Color.BLACK);
            return view;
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
            // Unregister the listener while paused
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);

            // Both dialogs are dismissed here because their windows belong to the old activity.
            // Their open flags and the picker's in-progress numbers go into the bundle so that
            // onCreate can rebuild them.
            if(mD_BtnLayDialog != null ){
                mD_BtnLayDialog.dismiss();
                mD_BtnLayDialog = null;
            }

            savedInstanceState.putBoolean("PAGE_LAY_DLG_OPEN",mBool_pageLayDlgOpen);
            savedInstanceState.putInt("PAGE_LAY_DLG_OPEN_NR",mInt_pageLayDlgOpenNr);
            savedInstanceState.putInt("PAGE_LAY_DLG_OPEN_ROWS",mInt_pageLayDlgOpenRows);
            savedInstanceState.putInt("PAGE_LAY_DLG_OPEN_COLUMNS",mInt_pageLayDlgOpenColumns);
            // the picker was dismissed above: a fragment that lives on no longer shows it
            mBool_pageLayDlgOpen = false;

            savedInstanceState.putBoolean("PAGE_LAY_PLEASE_NOTE_DLG_OPEN",mBool_pleaseNoteDialogOpen);
            // The checkbox exists only after showPleaseNoteDialog has run at least once, hence the
            // null check.
            if (mCB_pleaseNoteDialogCheckbox != null) {
                savedInstanceState.putBoolean("PAGE_LAY_PLEASE_NOTE_DLG_CHECKED",mCB_pleaseNoteDialogCheckbox.isChecked());
            }
            if (mAD_pleaseNoteDialog != null) {
                mAD_pleaseNoteDialog.dismiss();
                mAD_pleaseNoteDialog = null;
                // The open flag was saved above before being cleared here, so the restored
                // fragment still reopens the note.
                mBool_pleaseNoteDialogOpen = false;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            final Resources res = SmartCarDock.getContext().getResources();
            super.onCreate(savedInstanceState);
            SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
            addPreferencesFromResource(R.xml.pref_pageconfig);
            // Page entries are built from the stored count, not from the XML, so their number
            // follows KEY_PREF_PAGES_COUNT. A missing rows or columns key falls back to the
            // integer defaults in the resources.
            int numberOfPages = Integer.valueOf(sharedPref.getString(res.getString(R.string.KEY_PREF_PAGES_COUNT), res.getString(R.string.DEFAULT_PREF_PAGES_COUNT_BELOW_HEAP64)));
            mPC_CategoryPageConfig = (PreferenceCategory) findPreference("pageconfig_category");
            mLP_ConfigPages = (ListPreference) findPreference(res.getString(R.string.KEY_PREF_PAGES_COUNT));
            mLP_ConfigPages.setSummary(String.valueOf(numberOfPages));

            List<PageConfigElement> pageConfigSettings = new ArrayList<PageConfigElement>();

            // Each entry's key is "Page k+1", which the picker's OK handler later uses with
            // findPreference. Its summary shows rows x columns, for example "3x2".
            for (int k = 0; k < numberOfPages; k++) {
                Preference pageCategory = new Preference(getActivity());
                pageCategory.setTitle(res.getString(R.string.TEXT_PREF_PAGE_CONFIG_BTN_LAY_PAGE_TITLE) + " " + (k + 1));
                pageCategory.setKey("Page " + (k + 1));
                int rows = sharedPref.getInt("PAGE" + k + "ROWS", res.getInteger(R.integer.DEFAULT_PREF_ROWS));
                int cols = sharedPref.getInt("PAGE" + k + "COLUMNS", res.getInteger(R.integer.DEFAULT_PREF_COLUMNS));
                pageCategory.setSummary(rows + "x" + cols);
                pageConfigSettings.add(new PageConfigElement(rows, cols));
                ((PrefPageConfigActivity) getActivity()).setPageConfigElements(pageConfigSettings);
                mPC_CategoryPageConfig.addPreference(pageCategory);
                pageCategory.setOnPreferenceClickListener(this);
            }

            // On first creation the please-note dialog starts unchecked; it stays hidden if the
            // skip preference is already set.
            if (savedInstanceState == null) { //First creation of this screen
                showPleaseNoteDialog(false);
            }
            if (savedInstanceState != null) { //Restore dialog and restore local vars
                mBool_pageLayDlgOpen = savedInstanceState.getBoolean("PAGE_LAY_DLG_OPEN",false);
                mInt_pageLayDlgOpenNr = savedInstanceState.getInt("PAGE_LAY_DLG_OPEN_NR",0x46);
                mInt_pageLayDlgOpenRows = savedInstanceState.getInt("PAGE_LAY_DLG_OPEN_ROWS",0x46);
                mInt_pageLayDlgOpenColumns = savedInstanceState.getInt("PAGE_LAY_DLG_OPEN_COLUMNS",0x46);
                // The flag is cleared before showBtnLayDialog sets it again. If any of the three
                // values still equals the 0x46 sentinel, the picker is not reopened.
                if(mBool_pageLayDlgOpen) {
                    mBool_pageLayDlgOpen = false;
                    if(mInt_pageLayDlgOpenNr != 0x46 && mInt_pageLayDlgOpenRows != 0x46 && mInt_pageLayDlgOpenColumns != 0x46) { //Skip invalid restore
                        // The saved page number is used as the index of the entry within the
                        // category.
                        showBtnLayDialog(mPC_CategoryPageConfig.getPreference(mInt_pageLayDlgOpenNr), mInt_pageLayDlgOpenNr, mInt_pageLayDlgOpenRows, mInt_pageLayDlgOpenColumns);
                    }
                }
                mBool_pleaseNoteDialogOpen = savedInstanceState.getBoolean("PAGE_LAY_PLEASE_NOTE_DLG_OPEN",false);
                // The tick is carried over so the rebuilt dialog shows the box as it was.
                if(mBool_pleaseNoteDialogOpen){
                    Boolean pleaseNoteDialogChecked = savedInstanceState.getBoolean("PAGE_LAY_PLEASE_NOTE_DLG_CHECKED",false);
                    showPleaseNoteDialog(pleaseNoteDialogChecked);
                }
            }

            // The page count choices run from 1 to MAX_ALLOWED_PAGES, default 2. For example, a
            // maximum of 3 gives the entries and values "1", "2", "3".
            final int maxPages = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getInt("MAX_ALLOWED_PAGES",2);
            CharSequence[] pageChoices = new CharSequence[maxPages];
            CharSequence[] valueChoices = new CharSequence[maxPages];
            for (int k = 0; k < maxPages; k++) {
                pageChoices[k] = String.valueOf(k + 1);
                valueChoices[k] = String.valueOf(k + 1);
            }
            mLP_ConfigPages.setEntries(pageChoices);
            mLP_ConfigPages.setEntryValues(valueChoices);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
            final Resources res = SmartCarDock.getContext().getResources();
            // The skip flag written by the please-note dialog is ignored, so ticking that box
            // neither rebuilds the list nor counts as a layout change. Any other key, such as the
            // page count or a PAGEk entry, rebuilds every page entry from the stored values.
            if(!key.equals("PAGE_CONFIG_SKIP_PLEASE_NOTE_MESSAGE")) {
                mPC_CategoryPageConfig.removeAll();
                int numberOfPages = Integer.valueOf(sharedPref.getString(res.getString(R.string.KEY_PREF_PAGES_COUNT), res.getString(R.string.DEFAULT_PREF_PAGES_COUNT_BELOW_HEAP64)));
                for (int k = 0; k < numberOfPages; k++) {
                    Preference pageCategory = new Preference(getActivity());
                    pageCategory.setTitle(res.getString(R.string.TEXT_PREF_PAGE_CONFIG_BTN_LAY_PAGE_TITLE) + " " + (k + 1));
                    pageCategory.setKey("Page " + (k + 1));
                    // setOrder(k) makes each entry's order equal its zero-based page index, which
                    // onPreferenceClick reads back.
                    pageCategory.setOrder(k);
                    pageCategory.setSummary(sharedPref.getInt("PAGE" + k + "ROWS", res.getInteger(R.integer.DEFAULT_PREF_ROWS)) + "x" + sharedPref.getInt("PAGE" + k + "COLUMNS", res.getInteger(R.integer.DEFAULT_PREF_COLUMNS)));
                    mPC_CategoryPageConfig.addPreference(pageCategory);
                    pageCategory.setOnPreferenceClickListener(this);
                }
                ((PrefPageConfigActivity) getActivity()).setChangesMade(true);
                mLP_ConfigPages.setSummary(String.valueOf(numberOfPages));
                // Setting the value keeps the list's selection in line with the stored count after
                // a rebuild.
                mLP_ConfigPages.setValue(String.valueOf(numberOfPages));
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            final Resources res = SmartCarDock.getContext().getResources();
            // The entry's order serves as the page index k into the PAGEk keys, and the stored
            // rows and columns seed the picker.
            final int order = preference.getOrder();
            SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
            int rows = sharedPref.getInt("PAGE" + order + "ROWS", res.getInteger(R.integer.DEFAULT_PREF_ROWS));
            int cols = sharedPref.getInt("PAGE" + order + "COLUMNS", res.getInteger(R.integer.DEFAULT_PREF_COLUMNS));
            showBtnLayDialog(preference,order,rows,cols);
            // Returning false does not mark the click as handled.
            return false;
        }

        /**
         * Creates the note dialog every time but shows it only when
         * PAGE_CONFIG_SKIP_PLEASE_NOTE_MESSAGE is false. The open flag is still set, so a save
         * while it is hidden records it as open, and the restore asks again.
         */
        private void showPleaseNoteDialog(Boolean skipPleaseNoteChecked){
            mBool_pleaseNoteDialogOpen = true;
            final Resources res = SmartCarDock.getContext().getResources();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View promptView = layoutInflater.inflate(R.layout.checkbox_for_dialogs, null);
            mCB_pleaseNoteDialogCheckbox = (CheckBox) promptView.findViewById(R.id.dont_show_again);
            alertDialogBuilder.setView(promptView);
            mCB_pleaseNoteDialogCheckbox.setChecked(skipPleaseNoteChecked);
            alertDialogBuilder.setTitle(res.getString(R.string.TEXT_ALERT_PLEASE_NOTE));
            alertDialogBuilder.setMessage(res.getString(R.string.TEXT_PREF_PAGE_CONFIG_TABLE_DLG_PLEASE_NOTE));
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mBool_pleaseNoteDialogOpen = false;
                    Boolean skipPleaseNote = false;
                    // The checkbox state is written on OK, whether ticked or not; cancelling
                    // writes nothing.
                    if(mCB_pleaseNoteDialogCheckbox.isChecked()){
                        skipPleaseNote = true;
                    }
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("PAGE_CONFIG_SKIP_PLEASE_NOTE_MESSAGE", skipPleaseNote);
                    editor.apply();
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mBool_pleaseNoteDialogOpen = false;
                    dialog.dismiss();
                }
            });

            mAD_pleaseNoteDialog = alertDialogBuilder.create();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
            final Boolean skipPleaseNoteMessage = sharedPref.getBoolean("PAGE_CONFIG_SKIP_PLEASE_NOTE_MESSAGE", false);
            if(!skipPleaseNoteMessage) {
                mAD_pleaseNoteDialog.show();
            }
        }

        /**
         * Opens the rows/columns picker for page index order. The page, rows and columns are
         * copied into the state fields first, so a save at any point can reopen the picker at the
         * same values.
         */
        private void showBtnLayDialog(final Preference preference, final int order, final int rows, final int cols){
            final Resources res = SmartCarDock.getContext().getResources();
            mBool_pageLayDlgOpen = true;
            mInt_pageLayDlgOpenNr = order;
            mInt_pageLayDlgOpenRows = rows;
            mInt_pageLayDlgOpenColumns = cols;
            mD_BtnLayDialog = new Dialog(getActivity());
            mD_BtnLayDialog.setContentView(R.layout.page_config_picker);
            // The title shows the one-based page number, for example order 0 gives "... 1".
            mD_BtnLayDialog.setTitle(res.getString(R.string.TEXT_PREF_PAGE_CONFIG_TABLE_DLG_TITLE) + " " + String.valueOf((order + 1)));
            mD_BtnLayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mBool_pageLayDlgOpen = false;
                    dialog.dismiss();
                }
            });
            mD_BtnLayDialog.setCancelable(true);

            final TextView textRows = (TextView) mD_BtnLayDialog.findViewById(R.id.numberEditTextRows);
            textRows.setText(String.valueOf(rows));
            final TextView textCols = (TextView) mD_BtnLayDialog.findViewById(R.id.numberEditTextCols);
            textCols.setText(String.valueOf(cols));

            Button ok = (Button) mD_BtnLayDialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // OK writes the displayed numbers into PAGEkROWS and PAGEkCOLUMNS. That write
                    // also fires onSharedPreferenceChanged, which rebuilds the page entries.
                    editor.putInt("PAGE" + order + "ROWS", Integer.parseInt((String) textRows.getText()) );
                    editor.putInt("PAGE" + order + "COLUMNS", Integer.parseInt((String) textCols.getText()) );
                    editor.apply();
                    // The entry found by its key "Page order+1" gets the new rows x columns
                    // summary, and the activity is told there are unsaved changes.
                    Preference pageEntry = findPreference("Page " + (order + 1));
                    pageEntry.setSummary(""+textRows.getText()+"x"+textCols.getText());
                    ((PrefPageConfigActivity) getActivity()).setChangesMade(true);
                    mBool_pageLayDlgOpen = false;
                    mD_BtnLayDialog.dismiss();
                }
            });
            Button cancel = (Button) mD_BtnLayDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel discards the numbers shown in the picker; nothing is written to the
                    // preferences.
                    mBool_pageLayDlgOpen = false;
                    mD_BtnLayDialog.dismiss();
                }
            });
            ImageButton upRows = (ImageButton) mD_BtnLayDialog.findViewById(R.id.upButtonRows);
            upRows.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows go up only while below MAX_ALLOWED_ROWS, default 4, so with the default
                    // the range is 1 to 4.
                    final int maxRows = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getInt("MAX_ALLOWED_ROWS",4);
                    int curNum = Integer.parseInt((String) textRows.getText());
                    if(curNum < maxRows){
                        curNum++;
                        textRows.setText(String.valueOf(curNum));
                        // The tracked value is updated on each step so a rotation restores the
                        // in-progress number, not the stored one.
                        mInt_pageLayDlgOpenRows = curNum;
                    }
                }
            });
            ImageButton downRows = (ImageButton) mD_BtnLayDialog.findViewById(R.id.downButtonRows);
            downRows.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int curNum = Integer.parseInt((String) textRows.getText());
                    // The lower bound is 1, so the picker never shows zero rows.
                    if(curNum > 1){
                        curNum--;
                        textRows.setText(String.valueOf(curNum));
                        mInt_pageLayDlgOpenRows = curNum;
                    }
                }
            });
            ImageButton upCols = (ImageButton) mD_BtnLayDialog.findViewById(R.id.upButtonCols);
            upCols.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Columns go up only while below MAX_ALLOWED_COLUMNS, default 2. For example,
                    // 2 stays 2 while 1 becomes 2.
                    final int maxColumns = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getInt("MAX_ALLOWED_COLUMNS",2);
                    int curNum = Integer.parseInt((String) textCols.getText());
                    if(curNum < maxColumns){
                        curNum++;
                        textCols.setText(String.valueOf(curNum));
                        mInt_pageLayDlgOpenColumns = curNum;
                    }
                }
            });
            ImageButton downCols = (ImageButton) mD_BtnLayDialog.findViewById(R.id.downButtonCols);
            downCols.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int curNum = Integer.parseInt((String) textCols.getText());
                    // As with rows, columns cannot drop below 1.
                    if(curNum > 1){
                        curNum--;
                        textCols.setText(String.valueOf(curNum));
                        mInt_pageLayDlgOpenColumns = curNum;
                    }
                }
            });
            mD_BtnLayDialog.show();
        }
    }
}
