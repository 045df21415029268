package com.belrolix.smartcardock;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /* Fields */
    private ClickListener mCL_clickListener = null;
    private LongClickListener mLCL_longClickListener = null;
    private DragListener mDL_dragListener = null;

    private PageChangeListener mPCL_PageChangeListener = null;

    private LayoutObserverPageNumberTV mLOPN_layoutObserverPageNumber = null;
    private LayoutObserverViewPager mLOPN_layoutObserverViewPager = null;

    private List<WidgetNotAddable> mListWNA_widgetNotAddableList = null;

    private Handler mHandler_addUnaddableWidgetsHandler = null;
    private Runnable mRunnable_addUnaddableWidgetsRunnable = null;

    private Boolean mBool_addingWidgetsWasntAllowed = false;
    private Boolean[] mBool_pageIsDrawn = null;

    private List<View> mListV_pages = null;

    private MySQLiteHelper m_sqlLiteDb = null;
    private MyViewPager mVP_viewPager = null;
    private Page[] mPageAr_page_array = null;
    private SensorManager mSM_sensorManager = null;
    private Sensor mS_lightSensor = null;
    private MySensorEventListener mSE_SensorEventListener = null;
    private List<GpsBtn> mList_gpsBtn_list = null;
    private AutoResizeTextview mTV_PageNumber = null;
    private LinearLayout mLL_activityMainLayout = null;
    private PageAdapter mMyPA_pagerAdapter;

    private void createPages() {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources myResources = SmartCarDock.getContext().getResources();
        SmartCarDock smartCarDock = (SmartCarDock) SmartCarDock.getContext();
        LayoutInflater controlsInflater = LayoutInflater.from(this);

        mListV_pages = new ArrayList<View>();

        mLL_activityMainLayout = (LinearLayout) findViewById(R.id.main);
        List<int[]> list_pages = new ArrayList<int[]>();

        int page_count = 0;
        // Devices whose memory class is below 64 MB get a different default page count; an
        // existing stored value wins either way.
        if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() < 64) {
            page_count = Integer.valueOf(mySharedPreferences.getString(myResources.getString(R.string.KEY_PREF_PAGES_COUNT), myResources.getString(R.string.DEFAULT_PREF_PAGES_COUNT_BELOW_HEAP64)));
        } else {
            page_count = Integer.valueOf(mySharedPreferences.getString(myResources.getString(R.string.KEY_PREF_PAGES_COUNT), myResources.getString(R.string.DEFAULT_PREF_PAGES_COUNT_ABOVE_HEAP64)));
        }
        SharedPreferences.Editor myEditor2 = mySharedPreferences.edit();

        // The resolved count is written back, so later reads of this key always find an explicit
        // value, even on first launch.
        myEditor2.putString(myResources.getString(R.string.KEY_PREF_PAGES_COUNT), String.valueOf(page_count));
        myEditor2.apply();

        for (int i = 0; i < page_count; i++) {
            list_pages.add(new int[]{
                            mySharedPreferences.getInt("PAGE" + i + "ROWS", myResources.getInteger(R.integer.DEFAULT_PREF_ROWS)),
                            mySharedPreferences.getInt("PAGE" + i + "COLUMNS", myResources.getInteger(R.integer.DEFAULT_PREF_COLUMNS))
                    }
            );
        }
        // Inflate unmodified R.layout.page views and add them to mListV_pages
        for (int i = 0; i < list_pages.size(); i++) {
            View pageLayout = controlsInflater.inflate(R.layout.page, null);
            mListV_pages.add(pageLayout);
        }

        // Give them a ViewPager
        mMyPA_pagerAdapter = new PageAdapter(mListV_pages);
        mVP_viewPager = new MyViewPager(this);
        mVP_viewPager.setAdapter(mMyPA_pagerAdapter);
        // The stored default page is 1-based while the pager is 0-based, so "1" selects item 0.
        int activePage = Integer.valueOf(mySharedPreferences.getString(myResources.getString(R.string.KEY_PREF_DEFAULT_PAGE), myResources.getString(R.string.DEFAULT_PREF_DEFAULT_PAGE))) - 1;
        // A stored default page beyond the current page count falls back to the first page and is
        // saved as "1".
        if (activePage >= list_pages.size()) {
            mVP_viewPager.setCurrentItem(0);
            SharedPreferences.Editor myEditor = mySharedPreferences.edit();

            myEditor.putString(myResources.getString(R.string.KEY_PREF_DEFAULT_PAGE), "1");
            myEditor.apply();

        } else {
            mVP_viewPager.setCurrentItem(activePage);
        }

        mPCL_PageChangeListener = new PageChangeListener(mListV_pages, mVP_viewPager, mTV_PageNumber);
        mVP_viewPager.setOnPageChangeListener(mPCL_PageChangeListener);

        // One flag per page, all starting false; the same array is handed to the view pager layout
        // observer.
        mBool_pageIsDrawn = new Boolean[page_count];
        for (int i = 0; i < page_count; i++) {
            mBool_pageIsDrawn[i] = false;
        }
        if (Boolean.valueOf(mySharedPreferences.getBoolean(myResources.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), myResources.getBoolean(R.bool.DEFAULT_PREF_VOICE_MODE_ENABLED)))) {
            showOrHidePageNumber(true);
        }
        LinearLayout buttomLayout = (LinearLayout) findViewById(R.id.buttom);
        buttomLayout.addView(mVP_viewPager);
        mPageAr_page_array = new Page[list_pages.size()];

        // Create buttons, imagebuttons and TVs of each page
        for (int i = 0; i < list_pages.size(); i++) {
            int rows = list_pages.get(i)[0];
            int columns = list_pages.get(i)[1];

            // Detect orientation and switch layouts accordingly
            if (AppUtils.inLandscape()) {
                mPageAr_page_array[i] = new Page(rows, columns, this, 0);
            } else {
                mPageAr_page_array[i] = new Page(columns, rows, this, 1);
            }
            // Add the row layouts to each page's layout
            int bla = mPageAr_page_array[i].row_layouts.length;
            for (int j = 0; j < mPageAr_page_array[i].row_layouts.length; j++) {
                ((LinearLayout) mListV_pages.get(i).findViewById(R.id.page_layout)).addView(mPageAr_page_array[i].row_layouts[j]);
            }
        }
        m_sqlLiteDb = new MySQLiteHelper(this);

        // Add or remove buttons to/from DB if necessary
        int int_buttonCount = m_sqlLiteDb.getRowsCount();

        // The total is the sum of rows times columns over all pages; pages of 3x4 and 2x2 give 12
        // + 4 = 16 slots.
        int int_totalButtons = 0;

        for (int i = 0; i < list_pages.size(); i++) {
            int_totalButtons += list_pages.get(i)[0] * list_pages.get(i)[1];
        }
        // An empty table is first filled with one record per slot, so the two checks below then
        // see matching counts. The row count is read again after each step for that reason.
        if (int_buttonCount == 0) {
            createDefaultDB();
        }
        if (int_totalButtons < m_sqlLiteDb.getRowsCount()) {
            removeButtonsFromDB();
        }
        if (int_totalButtons > m_sqlLiteDb.getRowsCount()) {
            addButtonsToDB();
        }

        mLOPN_layoutObserverViewPager = new LayoutObserverViewPager(this, mBool_pageIsDrawn, mPageAr_page_array);
        mLOPN_layoutObserverPageNumber = new LayoutObserverPageNumberTV(mVP_viewPager, mTV_PageNumber);

        mLCL_longClickListener = new LongClickListener(this, mVP_viewPager, mPageAr_page_array);
        mDL_dragListener = new DragListener(this, m_sqlLiteDb, mVP_viewPager, mPageAr_page_array, mSM_sensorManager, mSE_SensorEventListener, mS_lightSensor);
        mCL_clickListener = new ClickListener(this);

        // Set drag, long click and click listeners on buttons and imagebuttons per page
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                mPageAr_page_array[i].container_layouts[j].setOnDragListener(mDL_dragListener);
                mPageAr_page_array[i].image_buttons[j].setOnLongClickListener(mLCL_longClickListener);
                mPageAr_page_array[i].second_textViews[j].setOnLongClickListener(mLCL_longClickListener);
                mPageAr_page_array[i].text_views[j].setOnLongClickListener(mLCL_longClickListener);
                mPageAr_page_array[i].inner_layouts[j].setOnLongClickListener(mLCL_longClickListener);

                mPageAr_page_array[i].image_buttons[j].setOnClickListener(mCL_clickListener);
                mPageAr_page_array[i].text_views[j].setOnClickListener(mCL_clickListener);
                mPageAr_page_array[i].second_textViews[j].setOnClickListener(mCL_clickListener);
                // The tag is the slot index within its page, not across pages; the database lookup
                // also needs the page number.
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_DB_ID, j);
            }
        }

        // Restore buttons from DB
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                try {
                    getButtonFromDB(j, mPageAr_page_array[i].image_buttons[j].getId(), mPageAr_page_array[i].text_views[j].getId(), i);
                } catch (Exception e) {
                }
            }
        }
        // Widgets deferred during the restore are retried once after 500 ms, and the flag is
        // cleared so the next call starts fresh.
        if (mBool_addingWidgetsWasntAllowed) {
            mHandler_addUnaddableWidgetsHandler.postDelayed(mRunnable_addUnaddableWidgetsRunnable, 500);
            mBool_addingWidgetsWasntAllowed = false;
        }
    }

    /**
     * Deletes records for slots that no longer exist. Each scan stops at the first missing
     * position and looks at no more than 100 positions per page and 30 pages.
     */
    private void removeButtonsFromDB() {
        // Remove any buttons that are outside the range
        int iRows = m_sqlLiteDb.getRowsCount();
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            // Positions from the page's current button count upward belong to slots removed when
            // the grid shrank.
            for (int j = mPageAr_page_array[i].image_buttons.length; j < 100; j++) {
                Button_db button = m_sqlLiteDb.getButton(j, i);
                if (button == null) {
                    break;
                }
                m_sqlLiteDb.removeButton(button);
            }
        }
        iRows = m_sqlLiteDb.getRowsCount();
        // Pages at or beyond the current page count are cleared from their first position.
        for (int i = mPageAr_page_array.length; i < 30; i++) {
            for (int j = 0; j < 100; j++) {
                int bla = m_sqlLiteDb.getRowsCount();
                Button_db button = m_sqlLiteDb.getButton(j, i);
                if (button == null) {
                    break;
                }
                m_sqlLiteDb.removeButton(button);
            }
        }
        int barb = m_sqlLiteDb.getRowsCount();
        int foo = m_sqlLiteDb.getRowsCount();
    }

    /**
     * Inserts an empty record only where a slot has none, so buttons that already hold content are
     * kept.
     */
    private void addButtonsToDB() {
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                Button_db button = m_sqlLiteDb.getButton(j, i);
                if (button == null) {
                    // Button not in database yet, so add it
                    Button_db button1 = new Button_db(j, i, "", "", "", "", "", "");
                    m_sqlLiteDb.addButton(button1);
                }
            }
        }
    }

    /**
     * Adds one empty record for every slot on every page; only called when the table holds no
     * rows.
     */
    private void createDefaultDB() {
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                Button_db button1 = new Button_db(j, i, "", "", "", "", "", "");
                m_sqlLiteDb.addButton(button1);
            }
        }
    }

    /**
     * buttonId is the slot index within the page and is also the database key together with page.
     * iImageButton and tvId are view ids looked up inside that page's view.
     */
    private void getButtonFromDB(int buttonId, int iImageButton, int tvId, int page) {
        Button_db button = m_sqlLiteDb.getButton(buttonId, page);
        String actionString = button.getActionString();

        // A slot with no action string keeps its empty label, image and action tags; its second
        // text view and widget are still restored below.
        if (!(actionString == null || actionString.isEmpty())) {
            ((TextView) mListV_pages.get(page).findViewById(tvId)).setText(button.getLabel());
            // The image tag is set only when the stored string decodes to an image.
            if (!(AppUtils.decodeBase64(button.getImageString()) == null)) {
                ((ImageButton) mListV_pages.get(page).findViewById(iImageButton)).setTag(R.string.TAG_BTN_IMAGE, button.getImageString());
            }
            ImageButton actionButton = (ImageButton) mListV_pages.get(page).findViewById(iImageButton);
            String shortcut = button.getShortcutIntent();

            // The first comma-separated field of the action string names the action type; the
            // limit of 3 leaves any later commas inside the third field.
            if (actionString.split(",", 3)[0].equals("Shortcut")) {
                actionButton.setTag(R.string.TAG_BTN_SHORTCUT, getIntentExtrasFromString(shortcut));
            }
            actionButton.setTag(R.string.TAG_BTN_ACTION, actionString);
        }
        String secondTVString = button.getSecondTVString();
        if (secondTVString != null && !secondTVString.isEmpty()) {
            restoreSecondTVs(page, buttonId, secondTVString);
        }
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        String intentstring = button.getWidgetIntent();
        if (!(intentstring == null || intentstring.isEmpty())) {
            Intent intent = getIntentExtrasFromString(intentstring);

            // When widgets may not be added yet, the widget is queued for the delayed retry and
            // the slot shows loading texts in place of its button.
            if (!mySharedPreferences.getBoolean("ADDING_WIDGETS_ALLOWED", true)) {
                // Widgets can't be added yet: remember this one and show a loading text instead
                mListWNA_widgetNotAddableList.add(new WidgetNotAddable(intent, buttonId, page));
                mBool_addingWidgetsWasntAllowed = true;
                mPageAr_page_array[page].image_buttons[buttonId].setVisibility(View.GONE);
                TextView secondTV = mPageAr_page_array[page].second_textViews[buttonId];
                secondTV.setVisibility(View.VISIBLE);
                secondTV.setText(R.string.TEXT_WIDGET_LOADING_EARLY);
                mPageAr_page_array[page].text_views[buttonId].setText(R.string.TEXT_WIDGET_LOADING_WAIT);
            }
            // Once one widget has been deferred, the flag stays set for the rest of this restore
            // pass, so no widget in this pass is created directly.
            if (!mBool_addingWidgetsWasntAllowed) {
                createWidget(intent, buttonId, page, true);
            }
        }
    }


    /**
     * A slot with a second text view shows that view instead of its image button. The string is
     * kept in a tag on the image button.
     */
    private void restoreSecondTVs(int pageId, int buttonId, String secondTvString) {
        Resources myResources = SmartCarDock.getContext().getResources();
        ImageButton imageButton = mPageAr_page_array[pageId].image_buttons[buttonId];
        imageButton.setVisibility(View.GONE);
        TextView tv = mPageAr_page_array[pageId].second_textViews[buttonId];
        tv.setVisibility(View.VISIBLE);
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        AutoResizeTextview label = mPageAr_page_array[pageId].text_views[buttonId];
        LinearLayout ll_here = (LinearLayout) mPageAr_page_array[pageId].image_buttons[buttonId].getParent();


        imageButton.setTag(R.string.TAG_BTN_SECOND_TV, secondTvString);
        // An empty string clears the text view's tag and text; any other value is passed to
        // AppUtils to set up the view for its type.
        if (secondTvString == null || secondTvString.equals("")) {
            tv.setTag(R.string.TAG_BTN_SECOND_TV, "");
            tv.setText("");
        } else {
            AppUtils.setUpSecondTVFromType(MainActivity.this, mPageAr_page_array, secondTvString, label, tv, mList_gpsBtn_list, pageId, buttonId);
        }
    }

}
