package com.belrolix.smartcardock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Class to define the measures of the image buttons in a Page.
 * Important to note, that this class is needed to set the size of the ImageButtons.
 */
public class LayoutObserverViewPager implements ViewTreeObserver.OnGlobalLayoutListener {
    /** An array of pages of the ViewPager */
    private Page[] mPageAr_page_array = null;
    private Boolean[] mBool_pageIsDrawn = null;
    private Context mContext = null;


    /**
     * The constructor of the LayoutObserverViewPager
     * @param mContext the context of the calling activity
     * @param mBool_pageIsDrawn Array of booleans, which saves the information, if the page is already drawn on the screen
     * @param mPageAr_page_array An array of pages of the ViewPager
     */
    LayoutObserverViewPager(Context mContext, Boolean[] mBool_pageIsDrawn, Page[] mPageAr_page_array) {
        this.mContext = mContext;
        this.mBool_pageIsDrawn = mBool_pageIsDrawn;
        this.mPageAr_page_array = mPageAr_page_array;
    }


    public void destroy() {
        this.mContext = null;
        this.mBool_pageIsDrawn = null;
        this.mPageAr_page_array = null;
    }


    @Override
    public void onGlobalLayout() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources resources = SmartCarDock.getContext().getResources();
        Boolean preference_voiceMode = sp.getBoolean(resources.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), resources.getBoolean(R.bool.DEFAULT_PREF_VOICE_MODE_ENABLED));

        for (int pageIndex = 0; pageIndex < mPageAr_page_array.length; pageIndex++) {
            // If the page is / has not been already drawn
            if(!mBool_pageIsDrawn[pageIndex]) {
                // If the page has already been laid out
                if(mPageAr_page_array[pageIndex].inner_layouts[0].getWidth() != 0) {
                    for (int imageButtonIndex = 0; imageButtonIndex < mPageAr_page_array[pageIndex].image_buttons.length; imageButtonIndex++) {
                        // Setting the image buttons
                        AppUtils.scaleButtonPicture(mPageAr_page_array[pageIndex].image_buttons[imageButtonIndex], mContext);
                        // Creating a TextView for the indices
                        addIndexTextView(pageIndex, imageButtonIndex, preference_voiceMode);
                        // Adding padding to the TextViews for the buttons to make space for the indexTextViews
                        mPageAr_page_array[pageIndex].text_views[imageButtonIndex].setPadding(AppUtils.getPixelFromDpi(4, mContext), 0, AppUtils.getPixelFromDpi(4, mContext), 0);
                    }
                    mBool_pageIsDrawn[pageIndex] = true;
                }
            }
        }
    }

    /**
     * Creates a textview which should show the index of the current button
     *
     * @param pageIndex The index of the current page
     * @param imageButtonIndex The index of the current image button
     * @param showIndex If the index should be showed
     */
    private void addIndexTextView(int pageIndex, int imageButtonIndex, Boolean showIndex) {
        int height = mPageAr_page_array[pageIndex].button_layouts[imageButtonIndex].getHeight();
        int width = mPageAr_page_array[pageIndex].button_layouts[imageButtonIndex].getWidth();
        // Setting the size of the TextViews, so that they have the maximum size used in the buttonLayout
        int textView_size = 0;

        if((width < height) || (height == width)) {
            textView_size = width;
        }
        else if(height < width) {
            textView_size = height;
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(textView_size / 3, textView_size / 3);
        linearLayoutParams.setMargins(AppUtils.getPixelFromDpi(1.35f, mContext), -height + AppUtils.getPixelFromDpi(1.35f, mContext), 0, 0);
        AutoResizeTextview textView = mPageAr_page_array[pageIndex].index_textViews[imageButtonIndex];
        textView.setLayoutParams(linearLayoutParams);

        if(!showIndex) textView.setVisibility(View.GONE);
        else textView.setVisibility(View.VISIBLE);
    }
}
