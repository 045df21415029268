package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {

    // Private data members.
    private MyViewPager 		mVP_viewPager                   = null;
    private Page[]              mPageAr_page_array              = null;
    private ActionBar           mAB_actionBar                   = null;
    private AutoResizeTextview  mTV_PageNumber                  = null;
    private ImageView           mIV_actionBarImageView          = null;

    // Boolean stati for stati restore.
    private Boolean mBool_mainDialogOpen                        = false;
    private int     mInt_mainDialogOpenViewID                   = 0;
    private Boolean mBool_velocityDialogOpen                    = false;
    private int     mInt_velocityDialogViewID                   = 0;
    private Boolean mBool_heightDialogOpen                      = false;
    private int     mInt_heightDialogViewID                     = 0;
    private Boolean mBool_compassDialogOpen                     = false;
    private int     mInt_compassDialogViewID                    = 0;
    private Boolean mBool_timeDialogOpen                        = false;
    private int     mInt_timeDialogViewID                       = 0;
    private Boolean mBool_dateDialogOpen                        = false;
    private int     mInt_dateDialogViewID                       = 0;
    private Boolean mBool_extraBtnDialogOpen                    = false;
    private int     mInt_extraBtnDialogViewID                   = 0;
    private Boolean mBool_appListDialogOpen                     = false;
    private int     mInt_appListDialogViewID                    = 0;
    private Boolean mBool_shortcutListDialogOpen                = false;
    private int     mInt_shortcutListDialogViewID               = 0;
    private Boolean mBool_widgetListDialogOpen                  = false;
    private int     mInt_widgetListDialogViewID                 = 0;
    private Boolean mBool_editLabelDialogOpen                   = false;
    private int     mInt_editLabelDialogViewID                  = 0;
    private Boolean mBool_buyingProDialogOpen                   = false;
    private Boolean mBool_thxForUpgradeDialogOpen               = false;
    private Boolean mBool_errorPurchasingDialogOpen             = false;
    private Boolean mBool_errorSettingUpIabDialogOpen           = false;
    private Boolean mBool_errorAuthenticityPurchasingDialogOpen = false;
    private Boolean mBool_addingWidgetNotAllowedDialogOpen      = false;
    private Boolean mBool_onlyTwoWidgetsAllowedDialogOpen       = false;
    private Boolean mBool_pictureTooLargeDialogOpen             = false;
    private Boolean mBool_changingPictureNotAllowedDialogOpen   = false;
    private Boolean mBool_launchingAppOrShortcutFailedDialogOpen= false;
    private Boolean mBool_launchingCoiceCommandFailedDialogOpen = false;
    private Boolean mBool_playBtnNeedsPlayerDialogOpen          = false;
    private CheckBox mBool_playBtnNeedsPlayerDialogCheckbox     = null;
    private String  mString_purchaseError                       = null;
    private String  mString_settingUpIabError                   = null;
    private Boolean mBool_dataUsageDlgOpen                      = false;

    public void drawOverflowButton( int color_fill, int color_stroke, int color_pressed){
        // Get overflow button.
        ImageButton mIBTN_overflowButton = (ImageButton)((RelativeLayout)((LinearLayout)mAB_actionBar.getCustomView()).getChildAt(0)).getChildAt(3);
        int width_button   = AppUtils.getPixelFromDpi(18.0F,this);
        int height_button  = AppUtils.getPixelFromDpi(42.0F,this);
        int height_bar     = AppUtils.getPixelFromDpi(2.0F,this);
        int distance_bars  = AppUtils.getPixelFromDpi(4.0F,this);
        // Bars are centered horizontally and 18 bar heights wide.
        int left_x         = width_button / 2 - height_bar * 18 / 2;
        int right_x        = width_button / 2 + height_bar * 18 / 2;
        // The three bars are stacked around the vertical centre, with the middle bar centred. At 1
        // px per dp (button 42, bar 2, gap 4): top bar 14..16, middle bar 20..22, bottom bar
        // 26..28.
        int top_top        = height_button / 2 - height_bar / 2 - distance_bars - height_bar;
        int bottom_top     = top_top + height_bar;
        int top_middle     = top_top    + height_bar + distance_bars;
        int bottom_middle  = top_middle + height_bar;
        int top_bottom     = top_middle + height_bar + distance_bars;
        int bottom_bottom  = top_bottom + height_bar;
        Bitmap bmp         = Bitmap.createBitmap(width_button,height_button,Bitmap.Config.ARGB_8888);

        // All three canvases wrap the same bitmap, so every bar ends up in the one image. Each bar
        // is drawn twice with the same bounds, first in the fill colour and then in the stroke
        // colour.
        Canvas  canvas1 = new Canvas(bmp);
        Paint   paint1  = new Paint();
        Rect    rect1   = new Rect(left_x, top_top, right_x, bottom_top);
        paint1.setColor(color_fill);
        canvas1.drawRect(rect1, paint1);
        paint1.setColor(color_stroke);
        paint1.setStrokeWidth(3);
        canvas1.drawRect((float)left_x, (float)top_top, (float)right_x, (float)bottom_top, paint1);
        Canvas  canvas2 = new Canvas(bmp);
        Paint   paint2  = new Paint();
        Rect    rect2   = new Rect(left_x, top_middle, right_x, bottom_middle);
        paint2.setColor(color_fill);
        canvas2.drawRect(rect2, paint2);
        paint2.setColor(color_stroke);
        paint2.setStrokeWidth(3);
        canvas2.drawRect((float)left_x, (float)top_middle, (float)right_x, (float)bottom_middle, paint2);
        Canvas  canvas3 = new Canvas(bmp);
        Paint   paint3  = new Paint();
        Rect    rect3   = new Rect(left_x, top_bottom, right_x, bottom_bottom);
        paint3.setColor(color_fill);
        canvas3.drawRect(rect3, paint3);
        paint3.setColor(color_stroke);
        paint3.setStrokeWidth(3);
        canvas3.drawRect((float)left_x, (float)top_bottom, (float)right_x, (float)bottom_bottom, paint3);
        mIBTN_overflowButton.setImageBitmap(bmp);
        StateListDrawable selectorState = new StateListDrawable();
        ColorDrawable  draw_focused = new ColorDrawable(color_pressed);
        ColorDrawable  draw_normal = new ColorDrawable(color_fill);
        // A StateListDrawable uses the first state set that matches, and the empty set added next
        // matches every state. The pressed entry must therefore be added first, or it would never
        // be shown. Outside the pressed state the button gets no background.
        selectorState.addState(new int[] {android.R.attr.state_pressed}, draw_focused.getCurrent());
        selectorState.addState(new int[] {},null);
        mIBTN_overflowButton.setBackgroundDrawable(selectorState);
    }

    /** Show or hide the page number. **/
    public void showOrHidePageNumber(Boolean showPageNumber) {
        // A null Boolean here throws on unboxing; callers must pass true or false.
        if(showPageNumber) {
            mTV_PageNumber.setVisibility(View.VISIBLE);
            // Current page number.
            String thisPageNumber = String.valueOf(mVP_viewPager.getCurrentItem() + 1);
            // Hide image.
            mIV_actionBarImageView.setVisibility(View.GONE);
            // Update contentview to have correct placement relative to pagenumber.
            LinearLayout mLL_contentLayout  = ((LinearLayout) ((RelativeLayout) ((LinearLayout) mAB_actionBar.getCustomView()).getChildAt(0)).getChildAt(2));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLL_contentLayout.getLayoutParams();
            // addRule with RIGHT_OF replaces any earlier RIGHT_OF anchor. Switching between page
            // number and image therefore moves the content rather than stacking rules.
            params.addRule(RelativeLayout.RIGHT_OF, mTV_PageNumber.getId());
            // The params are set back so the layout is re-run with the new anchor.
            mLL_contentLayout.setLayoutParams(params);
        // Voice recog mode active? then, we need to show the page number.
        } else {
            // When voice mode is enabled, the hide branch is skipped and the page number stays
            // visible. A missing preference falls back to the default from resources.
            SharedPreferences mSP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
            Resources mRes_res = SmartCarDock.getContext().getResources();
            Boolean needed_voiceReco = mSP_sharedPrefs.getBoolean(mRes_res.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), mRes_res.getBoolean(R.bool.DEFAULT_PREF_VOICE_MODE_ENABLED));
            if(!needed_voiceReco){
                // Hide page number.
                mTV_PageNumber.setVisibility(View.GONE);
                // Show image.
                mIV_actionBarImageView.setVisibility(View.VISIBLE);
                // Update contentview to have correct placement relative to the image.
                LinearLayout mLL_contentLayout  = ((LinearLayout) ((RelativeLayout) ((LinearLayout) mAB_actionBar.getCustomView()).getChildAt(0)).getChildAt(2));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLL_contentLayout.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, mIV_actionBarImageView.getId());
                mLL_contentLayout.setLayoutParams(params);
            }
        }
    }

    /** Save current state. **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(Constants.SHOW_LOGS){
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onSaveInstanceState: Start");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
        // Let the superclass save the view hierarchy.
        super.onSaveInstanceState(outState);

        // Dialogs.
        savingDialogs(outState);

        // Save current page.
        outState.putInt("CURRENT_PAGE", mVP_viewPager.getCurrentItem());

        if(Constants.SHOW_LOGS){
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onSaveInstanceState: End");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
    }

    /**
     * Every value is stored under a key of name + button index + "PAGE" + page index. For example,
     * button 3 on page 0 gives "TEXT_BTN3PAGE0". restoringButtonStuff must build exactly the same
     * keys.
     */
    private void savingButtonStuff(Bundle outState) {
        for(int i = 0 ; i < mPageAr_page_array.length ; i++){
            // The loop bound comes from image_buttons, so text_views and second_textViews must be
            // at least as long on every page.
            for(int j = 0 ; j < mPageAr_page_array[i].image_buttons.length; j ++) {
                // Button image.
                BitmapDrawable btnImageDrawable = null;
                // A drawable that is not a BitmapDrawable throws here and is ignored. No image key
                // is written in that case, and on restore the button gets a null bitmap.
                try{
                    btnImageDrawable = (BitmapDrawable)mPageAr_page_array[i].image_buttons[j].getDrawable();
                } catch (Exception e){
                }

                if(btnImageDrawable != null) {
                    Bitmap btnImage = btnImageDrawable.getBitmap();
                    outState.putParcelable(("IMG_OF_BUTTON" + j + "PAGE" + i), btnImage );
                }
                // Text.
                String text = (String)mPageAr_page_array[i].text_views[j].getText();
                outState.putString("TEXT_BTN" + j + "PAGE" + i, text);
                // Action.
                String action = (String)mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_ACTION);
                outState.putString("ACTION_BTN" + j + "PAGE" + i, action);
                // Image tag.
                String image_tag = (String)mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_IMAGE);
                outState.putString("IMG_TAG_BTN" + j + "PAGE" + i, image_tag);
                // Shortcut.
                Intent shortcut = (Intent) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_SHORTCUT);
                outState.putParcelable("SHORTCUT_TAG_BTN" + j + "PAGE" + i, shortcut);
                // Second textview.
                String second_tv_tag = (String) mPageAr_page_array[i].second_textViews[j].getTag(R.string.TAG_BTN_SECOND_TV);
                outState.putString("SECOND_TAG_BTN" + j + "PAGE" + i, second_tv_tag);
                // Widget.
                String widget_tag = (String) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_WIDGET);
                outState.putString("WIDGET_TAG_BTN" + j + "PAGE" + i, widget_tag);
            }
        }
    }

    /**
     * Only open dialogs write keys. A dialog that is closed leaves nothing in the bundle, so a
     * boolean read on restore gives false. The view IDs are stored only for dialogs that belong to
     * a particular button.
     */
    private void savingDialogs(Bundle outState) {
        if(mBool_mainDialogOpen){
            outState.putBoolean("MAIN_DLG_OPEN",true);
            outState.putInt("MAIN_DLG_OPEN_VIEW_ID",mInt_mainDialogOpenViewID);
        }
        if(mBool_velocityDialogOpen){
            outState.putBoolean("VELOCITY_DLG_OPEN",true);
            outState.putInt("VELOCITY_DLG_OPEN_VIEW_ID",mInt_velocityDialogViewID);
        }
        if(mBool_heightDialogOpen){
            outState.putBoolean("HEIGHT_DLG_OPEN",true);
            outState.putInt("HEIGHT_DLG_OPEN_VIEW_ID",mInt_heightDialogViewID);
        }
        if(mBool_compassDialogOpen){
            outState.putBoolean("COMPASS_DLG_OPEN",true);
            outState.putInt("COMPASS_DLG_OPEN_VIEW_ID",mInt_compassDialogViewID);
        }
        if(mBool_timeDialogOpen){
            outState.putBoolean("TIME_DLG_OPEN",true);
            outState.putInt("TIME_DLG_OPEN_VIEW_ID",mInt_timeDialogViewID);
        }
        if(mBool_dateDialogOpen){
            outState.putBoolean("DATE_DLG_OPEN",true);
            outState.putInt("DATE_DLG_OPEN_VIEW_ID",mInt_dateDialogViewID);
        }
        if(mBool_extraBtnDialogOpen){
            outState.putBoolean("EXTRA_BTN_DLG_OPEN",true);
            outState.putInt("EXTRA_BTN_DLG_OPEN_VIEW_ID",mInt_extraBtnDialogViewID);
        }
        if(mBool_appListDialogOpen){
            outState.putBoolean("APP_LIST_DLG_OPEN",true);
            outState.putInt("APP_LIST_DLG_OPEN_VIEW_ID",mInt_appListDialogViewID);
        }
        if(mBool_shortcutListDialogOpen){
            outState.putBoolean("SHORTCUT_LIST_DLG_OPEN",true);
            outState.putInt("SHORTCUT_LIST_DLG_OPEN_VIEW_ID",mInt_shortcutListDialogViewID);
        }
        if(mBool_widgetListDialogOpen){
            outState.putBoolean("WIDGET_LIST_DLG_OPEN",true);
            outState.putInt("WIDGET_LIST_DLG_OPEN_VIEW_ID",mInt_widgetListDialogViewID);
        }
        if(mBool_editLabelDialogOpen){
            outState.putBoolean("EDIT_LABEL_DLG_OPEN",true);
            outState.putInt("EDIT_LABEL_DLG_OPEN_VIEW_ID",mInt_editLabelDialogViewID);
        }
        if(mBool_changingPictureNotAllowedDialogOpen){
            outState.putBoolean("CHANGING_PICTURE_NOT_ALLOWED_DLG_OPEN",true);
        }
        if(mBool_addingWidgetNotAllowedDialogOpen){
            // The key text differs from the field name. The restore side has to read this exact
            // string.
            outState.putBoolean("ADDING_WIDGET_ALLOWED_DLG_OPEN",true);
        }
        if(mBool_onlyTwoWidgetsAllowedDialogOpen){
            outState.putBoolean("ONLY_TWO_WIDGETS_ALLOWED_DLG_OPEN",true);
        }
        if(mBool_pictureTooLargeDialogOpen){
            outState.putBoolean("PICTURE_TOO_LARGE_DLG_OPEN",true);
        }
        if(mBool_launchingAppOrShortcutFailedDialogOpen){
            outState.putBoolean("LAUNCHING_APP_OR_SHORTCUT_FAILED_DLG_OPEN", true);
        }
        if(mBool_playBtnNeedsPlayerDialogOpen){
            outState.putBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_DLG_OPEN",true);
            // The checkbox field must be set whenever this dialog flag is true, or saving throws.
            outState.putBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_IS_CHECKED", mBool_playBtnNeedsPlayerDialogCheckbox.isChecked());
        }
        if(mBool_launchingCoiceCommandFailedDialogOpen){
            outState.putBoolean("LAUNCHING_VOICE_COMMAND_FAILED_DLG_OPEN",true);
        }
        if(mBool_buyingProDialogOpen){
            outState.putBoolean("BUYING_DLG_OPEN",true);
        }
        if(mBool_thxForUpgradeDialogOpen){
            outState.putBoolean("THX_UPGRADE_DLG_OPEN",true);
        }
        if(mBool_errorPurchasingDialogOpen){
            outState.putBoolean("ERROR_PURCHASING_DLG_OPEN",true);
            // The error text is saved alongside the flag so the dialog can show the same message
            // again; it may be null.
            outState.putString("ERROR_PURCHASING_DLG_ERROR",mString_purchaseError);
        }
        if(mBool_errorAuthenticityPurchasingDialogOpen){
            outState.putBoolean("ERROR_AUTHENTICITY_PURCHASING_DLG_OPEN",true);
        }
        if(mBool_errorSettingUpIabDialogOpen){
            outState.putBoolean("ERROR_SETTING_UP_IAB_DLG_OPEN",true);
            outState.putString("ERROR_SETTING_UP_IAB_ERROR",mString_settingUpIabError);
        }
        if(mBool_dataUsageDlgOpen) {
            outState.putBoolean("DATA_USAGE_DLG_OPEN", true);
        }
    }

    /** Restore state. **/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(Constants.SHOW_LOGS){
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onRestoreInstanceState: Start");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
        SmartCarDock mAPP_app = (SmartCarDock)SmartCarDock.getContext();

        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        Resources mRes_res = SmartCarDock.getContext().getResources();

        // Current page.
        int current_page = savedInstanceState.getInt("CURRENT_PAGE");
        // This runs after the superclass restore, so the page chosen here is the one that stays
        // selected.
        mVP_viewPager.setCurrentItem(current_page);

        restoringDialogs(savedInstanceState);

        if(Constants.SHOW_LOGS) {
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onRestoreInstanceState: End");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
    }

    private void restoringButtonStuff(Bundle savedInstanceState) {
        for(int i = 0 ; i < mPageAr_page_array.length ; i++){
            for(int j = 0 ; j < mPageAr_page_array[i].image_buttons.length; j ++) {
                // Button image.
                Bitmap btnImage = (Bitmap)savedInstanceState.getParcelable("IMG_OF_BUTTON" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setImageBitmap(btnImage);
                // Text.
                String text = savedInstanceState.getString("TEXT_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].text_views[j].setText(text);
                // Action.
                String action = savedInstanceState.getString("ACTION_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_ACTION, action);
                // Image tag.
                String image_tag = savedInstanceState.getString("IMG_TAG_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_IMAGE, image_tag);
                // Shortcut.
                Intent shortcut = savedInstanceState.getParcelable("SHORTCUT_TAG_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_SHORTCUT, shortcut);
                // Second textview.
                String second_tv_tag = savedInstanceState.getString("SECOND_TAG_BTN" + j + "PAGE" + i);
                // The second text view is restored only when a non-empty tag was saved. Null and
                // "" both skip it.
                if(second_tv_tag != null && !second_tv_tag.isEmpty()){
                    restoreSecondTVs(i,j,second_tv_tag);
                }
                // Widget.
                String widget_tag = savedInstanceState.getString("WIDGET_TAG_BTN" + j + "PAGE" + i);
                // The tag is set before the widget is rebuilt, and it is kept even when it is
                // empty.
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_WIDGET, widget_tag);
                if(widget_tag!=null && !widget_tag.isEmpty()) {
                    // Restore widget.
                    Intent intent = getIntentExtrasFromString(widget_tag);
                    // The widget is recreated from the saved tag string rather than from a stored
                    // object.
                    createWidget(intent,j,i,true);
                }
            }
        }
    }
}
