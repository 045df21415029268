/*
 * Handles drag and drop between button tiles: each drag event restyles the hovered tile, and a
 * permitted drop swaps the dragged tile with the target's content. On each event it reads the day
 * or night colour preferences, picking night from the time or light-sensor flags held by
 * SmartCarDock, and builds a highlight drawable and a normal drawable. A drop swaps the view
 * hierarchy, the database IDs tagged on both ImageButtons, the parallel arrays of the shared Page
 * array and the matching GpsBtn entries of MainActivity. The sensor listener or time receiver is
 * paused during the drag and registered again on ACTION_DRAG_ENDED.
 */
package com.belrolix.smartcardock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/*
 * DragListener:
 *
 * This listener enables dragging of buttons
 *
 */

public class DragListener implements View.OnDragListener {

    /**
     * Must be a MainActivity: the drop and drag-end paths cast it to reach the GPS list and the
     * time receiver.
     */
    private Context mContext = null;
    private MySQLiteHelper m_sqlLiteDb = null;
    private MyViewPager mVP_viewPager = null;
    /**
     * Shared with the caller, which is why the per-page arrays swapped here must stay
     * index-aligned with the tiles on screen.
     */
    private Page[] mPageAr_page_array = null;
    private SensorManager mSM_sensorManager = null;
    private MySensorEventListener mSE_SensorEventListener = null;
    /**
     * Registered again with SENSOR_DELAY_FASTEST when a drag ends in sensor mode.
     */
    private Sensor mS_lightSensor = null;

    public DragListener(Context context, MySQLiteHelper sqlite_db, MyViewPager vp_viewPager, Page[] page_array, SensorManager sensorManager, MySensorEventListener sensorEventListener, Sensor lightSensor) {
        mContext = context;
        m_sqlLiteDb = sqlite_db;
        mVP_viewPager = vp_viewPager;
        mPageAr_page_array = page_array;
        mSM_sensorManager = sensorManager;
        mSE_SensorEventListener = sensorEventListener;
        mS_lightSensor = lightSensor;
    }

    /**
     * Releases every reference. onDrag dereferences these fields, so it must not run after this
     * call.
     */
    public void destroy()
    {
        mContext = null;
        m_sqlLiteDb = null;
        mVP_viewPager = null;
        mPageAr_page_array = null;
        mSM_sensorManager = null;
        mSE_SensorEventListener = null;
        mS_lightSensor = null;

    }

    /**
     * Runs once for each drag event on each registered target, so the preferences are read and
     * both drawables rebuilt every time, whatever the action.
     */
    @Override
    public boolean onDrag(View myV, DragEvent event) {

        //get context
        SmartCarDock context = (SmartCarDock) SmartCarDock.getContext();

        // myV is the drop target which registered listening, the dragged view comes with the event
        LinearLayout tableLayout = (LinearLayout) myV;
        // The target's first child supplies the tile's inner layout, whose background is swapped
        // for highlighting.
        LinearLayout intLayout = (LinearLayout) tableLayout.getChildAt(0);
        GradientDrawable originalBg = (GradientDrawable) intLayout.getBackground();
        Resources resources = SmartCarDock.getContext().getResources();
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());

        //Here we recover the day colors for utilization further
        int lineColor       = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_LINE_COLOR_DAY),
                resources.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_DAY));
        int draggingColor   = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_DRAGGING_COLOR_DAY),
                resources.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_DAY));
        Boolean rounded = preferenceManager.getBoolean(resources.getString(R.string.KEY_PREF_ROUND_CORNERS)
                , resources.getBoolean(R.bool.DEFAULT_PREF_ROUND_CORNERS));

        String buttonStyle = preferenceManager.getString(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY)
                , resources.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));

        int greyColor             = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_APP_COLOR_DAY),
                resources.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_DAY));

        int bottomSolidColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_SOLID_COLOR_DAY)
                , resources.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_DAY));

        int bottomGradientColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY)
                , resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_DAY));
        int topGradientColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY)
                , resources.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_DAY));

        //----- check time or sensor and do changes according the result and preferences-----
        String colorSwitchMethod = preferenceManager.getString(resources.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD)
                , resources.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));

        String daytimeStart = preferenceManager.getString(resources.getString(R.string.KEY_PREF_DAYTIME_START)
                , resources.getString(R.string.DEFAULT_PREF_DAYTIME_START));
        String daytimeEnd = preferenceManager.getString(resources.getString(R.string.KEY_PREF_DAYTIME_END)
                , resources.getString(R.string.DEFAULT_PREF_DAYTIME_END));

        // Day is the default, which covers the same-colour option and any unforced sensor state.
        Boolean isDayValue = true ;
        if (colorSwitchMethod.equals(resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
            //we must check time
            Boolean timeIsDayValue = AppUtils.isDay(daytimeStart, daytimeEnd);
            // A time flag of 1 forces night whatever the clock says, and 2 on the next line forces
            // day. Any other value keeps the result of AppUtils.isDay.
            isDayValue = (context.getTimeDayNightFlag() == 1) ? false  :  timeIsDayValue;
            isDayValue = (context.getTimeDayNightFlag() == 2) ? true   :  isDayValue;
            // Any exception here, such as a failed cast of mContext, is swallowed, so a drag can
            // go on even if the receiver could not be unregistered.
            try{
                MainActivity mainActivity = (MainActivity) mContext;
                mainActivity.unregisterTimeReceiver();
            }catch (Exception ex){



            }

        }

        if (colorSwitchMethod.equals(resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))) {
            //we must check sensor
            mSM_sensorManager.unregisterListener(mSE_SensorEventListener);
            // In sensor mode a flag of 1 means night and 2 means day. Any other value leaves day
            // in place.
            isDayValue = (context.getsensorDayNightFlag() == 1) ? false  :  isDayValue;
            isDayValue = (context.getsensorDayNightFlag() == 2) ? true   :  isDayValue;
        }

        if (colorSwitchMethod.equals(resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SAME))) {
            //nothing to do , picking day
        }

        // Only the colours read above are replaced. The rounded-corner setting has a single key
        // for both day and night.
        if(!isDayValue) {
            //this is a night...  then we reasign the colors of night
            lineColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_LINE_COLOR_NIGHT),
                    resources.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_NIGHT));
            draggingColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_DRAGGING_COLOR_NIGHT),
                    resources.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_NIGHT));
            buttonStyle = preferenceManager.getString(resources.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT)
                    , resources.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));

            greyColor             = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_APP_COLOR_NIGHT),
                    resources.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_NIGHT));

            bottomSolidColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT)
                    , resources.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_NIGHT));

            bottomGradientColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT)
                    , resources.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_NIGHT));
            topGradientColor = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT)
                    , resources.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_NIGHT));
        }

        //when we have choosen theme day or night , we check if the background is same color as theme
        // in which case we override values
        if(buttonStyle.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SAME))){
            // With the same-colour style, all three stops take the app colour, so the tile blends
            // with the background.
            bottomSolidColor    = greyColor;
            bottomGradientColor = greyColor;
            topGradientColor    = greyColor;
        }

        //when we have choosen theme day or night , we check if the background is solid color
        // in which case we override values, otherwise the bottom color comes from the gradient
        if(buttonStyle.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID))){
            bottomGradientColor = bottomSolidColor;
            topGradientColor    = bottomSolidColor;
        } else {
            // Every non-solid style, including the same-colour style, uses the gradient's bottom
            // colour as the drawable's bottom stop.
            bottomSolidColor = bottomGradientColor;
        }

        //when we have choosen theme day or night , we check if the background is gradient color
        // above and transparent to bottom in which case we override values
        if(buttonStyle.equals(resources.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT_BACKGROUND))){
            // Both gradient stops become this fixed colour, since the drawable below is built from
            // topGradientColor and bottomSolidColor only.
            bottomSolidColor = Color.parseColor("#0D000000");
            topGradientColor = bottomSolidColor;
        }

        // create dragging view
        GradientDrawable dragging = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {topGradientColor,bottomSolidColor}
        );
        //we add a stroke line to the dragging view
        dragging.setStroke(AppUtils.getPixelFromDpi(Constants.BTN_STROKE_WIDTH ,SmartCarDock.getContext()) , draggingColor );
        // The two drawables differ only in stroke colour: draggingColor marks the tile under the
        // finger, while lineColor is the normal border.
        dragging.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if(rounded){
            dragging.setCornerRadius(AppUtils.getPixelFromDpi(Constants.BTN_CORNER_RADIUS , SmartCarDock.getContext()));
        }

        // create original view
        GradientDrawable original = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {topGradientColor,bottomSolidColor}
        );
        //we add a stroke line to the original view
        original.setStroke(AppUtils.getPixelFromDpi(Constants.BTN_STROKE_WIDTH ,SmartCarDock.getContext()) , lineColor );
        original.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if(rounded) {
            original.setCornerRadius(AppUtils.getPixelFromDpi(Constants.BTN_CORNER_RADIUS , SmartCarDock.getContext()));
        }

        int action = event.getAction();
        switch (action) {
            // No preparation is needed here, but the method still returns true so that this target
            // keeps receiving the events that follow.
            case DragEvent.ACTION_DRAG_STARTED:
                // do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // change the background
                intLayout.setBackgroundDrawable(dragging);

                break;
            // Restores the normal border when the drag leaves without dropping.
            case DragEvent.ACTION_DRAG_EXITED:
                //change the shape of the view back to normal
                intLayout.setBackgroundDrawable(original);
                break;
            case DragEvent.ACTION_DROP:
                // Dropped, reassign View to ViewGroup
                //change the shape of the view back to normal

                intLayout.setBackgroundDrawable(original);

                // The dragged view comes from the local state passed when the drag started, not
                // from myV.
                View view = (View) event.getLocalState();

                if(isDraggingAllowed(myV , view)) {

                    // The old parent is captured before removeView, because getParent returns null
                    // afterwards and the target's old content must be moved into it.
                    LinearLayout parentLayout = (LinearLayout) view.getParent();
                    ViewGroup owner = (ViewGroup) view.getParent();
                    owner.removeView(view);

                    // addView appends, so the target's former content stays at index 0 and can be
                    // fetched there below.
                    LinearLayout container = (LinearLayout) myV;
                    container.addView(view);

                    view.setVisibility(View.VISIBLE);

                    //move the target's former content into the dragged view's old parent
                    View reView = tableLayout.getChildAt(0);

                    // For example, dragging tile A onto tile B: A goes into B's container, then
                    // B's old content goes into A's old container, completing the swap.
                    ViewGroup reOwner = (ViewGroup) reView.getParent();
                    reOwner.removeView(reView);
                    parentLayout.addView(reView);

                    reView.setVisibility(View.VISIBLE);




                    // get inner layouts of both swapped buttons
                    LinearLayout btnLayoutTMP1 = (LinearLayout) parentLayout.getChildAt(0);
                    // After the swap, each container's first child leads through an inner layout
                    // to its ImageButton.
                    LinearLayout intLayoutTMP1 = (LinearLayout) btnLayoutTMP1.getChildAt(0);
                    LinearLayout btnLayoutTMP2 = (LinearLayout) tableLayout.getChildAt(0);
                    LinearLayout intLayoutTMP2 = (LinearLayout) btnLayoutTMP2.getChildAt(0);

                    ImageButton tmpBtn1         = (ImageButton) intLayoutTMP1.getChildAt(0);
                    ImageButton tmpBtn2         = (ImageButton) intLayoutTMP2.getChildAt(0);

                    // Each ImageButton carries its database row ID as a tag. Swapping the tags
                    // keeps the IDs bound to the positions and not to the moved views.
                    int iTmpBtnDbID_1 = (Integer) tmpBtn1.getTag(R.string.TAG_BTN_DB_ID);
                    int iTmpBtnDbID_2 = (Integer) tmpBtn2.getTag(R.string.TAG_BTN_DB_ID);

                    tmpBtn1.setTag(R.string.TAG_BTN_DB_ID, iTmpBtnDbID_2);
                    tmpBtn2.setTag(R.string.TAG_BTN_DB_ID, iTmpBtnDbID_1);

                    // The current page index picks both the database rows and the Page entry, so a
                    // drop applies only to the page on screen.
                    int pageNumber  = mVP_viewPager.getCurrentItem();

                    Button_db b1_db = m_sqlLiteDb.getButton(iTmpBtnDbID_1, pageNumber);
                    Button_db b2_db = m_sqlLiteDb.getButton(iTmpBtnDbID_2, pageNumber);

                    // The two rows are read under their old IDs and their IDs exchanged before
                    // each is written back, so the stored contents follow the swapped tiles.
                    b1_db.setID(iTmpBtnDbID_2);
                    b2_db.setID(iTmpBtnDbID_1);

                    m_sqlLiteDb.updateButton(b2_db);
                    m_sqlLiteDb.updateButton(b1_db);

                    // Positions are found by searching image_buttons for the two button objects,
                    // before the arrays are rewritten below.
                    int iNumTmpBtn_1 = Arrays.asList(mPageAr_page_array[pageNumber].image_buttons).indexOf(tmpBtn1);
                    int iNumTmpBtn_2 = Arrays.asList(mPageAr_page_array[pageNumber].image_buttons).indexOf(tmpBtn2);

                    AutoResizeTextview tmpTextView_1 = mPageAr_page_array[pageNumber].text_views[iNumTmpBtn_1];
                    AutoResizeTextview tmpTextView_2 = mPageAr_page_array[pageNumber].text_views[iNumTmpBtn_2];

                    LinearLayout tmpLinLay_1 = mPageAr_page_array[pageNumber].button_layouts[iNumTmpBtn_1];
                    LinearLayout tmpLinLay_2 = mPageAr_page_array[pageNumber].button_layouts[iNumTmpBtn_2];

                    TextView dropText_1      = (TextView) mPageAr_page_array[pageNumber].button_layouts[iNumTmpBtn_1].getChildAt(2);
                    TextView dropText_2      = (TextView) mPageAr_page_array[pageNumber].button_layouts[iNumTmpBtn_2].getChildAt(2);

                    // Each view reference moves to the other tile's slot, so each array slot again
                    // names the view now shown at that position.
                    mPageAr_page_array[pageNumber].image_buttons[iNumTmpBtn_2]     = tmpBtn1;
                    mPageAr_page_array[pageNumber].image_buttons[iNumTmpBtn_1]     = tmpBtn2;

                    mPageAr_page_array[pageNumber].text_views[iNumTmpBtn_2]    = tmpTextView_1;
                    mPageAr_page_array[pageNumber].text_views[iNumTmpBtn_1]    = tmpTextView_2;

                    mPageAr_page_array[pageNumber].button_layouts[iNumTmpBtn_2]    = tmpLinLay_1;
                    mPageAr_page_array[pageNumber].button_layouts[iNumTmpBtn_1]    = tmpLinLay_2;

                    //swap the index texts of both buttons
                    AutoResizeTextview dropIndex_1 = mPageAr_page_array[pageNumber].index_textViews[iNumTmpBtn_1];
                    AutoResizeTextview dropIndex_2 = mPageAr_page_array[pageNumber].index_textViews[iNumTmpBtn_2];

                    String dropInd_1 = (String) dropIndex_1.getText();
                    String dropInd_2 = (String) dropIndex_2.getText();

                    // The texts are exchanged first and then the view references, so each slot
                    // keeps its old index text. For example, slot 1 shows "1" and slot 2 shows "2"
                    // both before and after the swap.
                    mPageAr_page_array[pageNumber].index_textViews[iNumTmpBtn_2].setText(dropInd_1);
                    mPageAr_page_array[pageNumber].index_textViews[iNumTmpBtn_1].setText(dropInd_2);

                    mPageAr_page_array[pageNumber].index_textViews[iNumTmpBtn_2] = dropIndex_1;
                    mPageAr_page_array[pageNumber].index_textViews[iNumTmpBtn_1] = dropIndex_2;

                    // the inner layouts, readouts and GPS entries move with their tiles too
                    LinearLayout tmpInner = mPageAr_page_array[pageNumber].inner_layouts[iNumTmpBtn_1];
                    // The inner layouts and second text views are swapped by slot in the same way,
                    // keeping all the parallel arrays aligned.
                    mPageAr_page_array[pageNumber].inner_layouts[iNumTmpBtn_1] = mPageAr_page_array[pageNumber].inner_layouts[iNumTmpBtn_2];
                    mPageAr_page_array[pageNumber].inner_layouts[iNumTmpBtn_2] = tmpInner;
                    AutoResizeTextview tmpSecondTV = mPageAr_page_array[pageNumber].second_textViews[iNumTmpBtn_1];
                    mPageAr_page_array[pageNumber].second_textViews[iNumTmpBtn_1] = mPageAr_page_array[pageNumber].second_textViews[iNumTmpBtn_2];
                    mPageAr_page_array[pageNumber].second_textViews[iNumTmpBtn_2] = tmpSecondTV;
                    List<GpsBtn> gpsList = ((MainActivity) mContext).getGpsBtnList();
                    for (int k = 0; k < gpsList.size(); k++) {
                        GpsBtn gpsBtn = gpsList.get(k);
                        if (gpsBtn.getPageNr() == pageNumber && (gpsBtn.getBtnNr() == iNumTmpBtn_1 || gpsBtn.getBtnNr() == iNumTmpBtn_2)) {
                            // For slots 3 and 7 on this page, an entry for button 3 becomes 3 + 7
                            // - 3 = 7 and one for 7 becomes 3, so each GPS entry follows its tile.
                            // GpsBtn has no setters, so the entry is replaced.
                            gpsList.set(k, new GpsBtn(pageNumber, iNumTmpBtn_1 + iNumTmpBtn_2 - gpsBtn.getBtnNr(), gpsBtn.getTypeNr()));
                        }
                    }

                }

                break;
            // Restores the normal border and undoes the pausing done in the time and sensor
            // branches above.
            case DragEvent.ACTION_DRAG_ENDED:

                intLayout.setBackgroundDrawable(original);

                //re-enable the light sensor listener that was paused while dragging
                if(colorSwitchMethod.equals(resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))) {
                    //we must check sensor
                    mSM_sensorManager.registerListener(mSE_SensorEventListener, mS_lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
                }

                //re-enable the time receiver that was paused while dragging
                if(colorSwitchMethod.equals(resources.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
                    //we must check TIME
                    MainActivity mainActivity = (MainActivity) mContext;
                    // This cast is not guarded as the one on the pause path is, so here mContext
                    // must be a MainActivity.
                    mainActivity.registerTimeReceiver();
                }

                break;
        }
        // True for every action, including ACTION_DRAG_STARTED, which keeps this target receiving
        // the rest of the drag's events.
        return true;
    }


    /**
     * Returns false when the second text view of either the dragged tile or the target tile has
     * its TAG_BTN_SECOND_TV tag equal to "premium_version", ignoring case. A null or empty tag
     * never blocks the drop.
     */
    private Boolean isDraggingAllowed(View myV , View v){

        // myV is the drop target which registered listening and View v is the
        // View which is being dragged around
        LinearLayout dragged = (LinearLayout) v.getParent();

        ViewGroup owner = (ViewGroup) v.getParent();

        LinearLayout parent  = (LinearLayout) myV;
        LinearLayout parent2 = (LinearLayout) parent.getChildAt(0);

        // The dragged view's parent leads through two first children to the dragged tile's text
        // layout. The target goes through the same depth, starting one level lower, via parent2.
        LinearLayout dragtable = (LinearLayout) ((LinearLayout) dragged.getChildAt(0)).getChildAt(0);
        LinearLayout drophold = (LinearLayout) parent2.getChildAt(0);

        AutoResizeTextview tv_dragText = (AutoResizeTextview) dragtable.getChildAt(1);
        // Index 1 in each of these layouts is the AutoResizeTextview whose tag is checked.
        AutoResizeTextview tv_dropText = (AutoResizeTextview) drophold.getChildAt(1);

        String rm = (String) tv_dragText.getTag(R.string.TAG_BTN_SECOND_TV);

        if (rm != null && !rm.isEmpty()) {
            if (rm.equalsIgnoreCase("premium_version")) {
                return false;
            }
        }

        rm = (String) tv_dropText.getTag(R.string.TAG_BTN_SECOND_TV);

        if (rm != null && !rm.isEmpty()) {
            if (rm.equalsIgnoreCase("premium_version")) {
                return false;
            }
        }

        return true;
    }
}
