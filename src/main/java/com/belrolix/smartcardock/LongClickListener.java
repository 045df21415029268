package com.belrolix.smartcardock;

import android.content.ClipData;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Class which implements the LongClickListener for the image buttons in the UI.
 * If an image button gets a long click, this class runs the coding of this event.
 */
public final class LongClickListener implements View.OnLongClickListener {
    /** The view pager object of the current activity */
    private MyViewPager mVP_viewPager = null;
    private Context mContext = null;
    /** An array of pages of the ViewPager of the current activity */
    private Page[] mPageAr_page_array = null;


    /**
     * The constructor for LongClickListener
     * @param context The context of the main activity
     * @param viewPager The view pager object of the current activity
     * @param pageArray An array of pages of the ViewPager of the current activity
     */
    public LongClickListener(Context context, MyViewPager viewPager, Page[] pageArray) {
        this.mContext = context;
        this.mVP_viewPager = viewPager;
        this.mPageAr_page_array = pageArray;
    }


    public void destroy() {
        this.mContext = null;
        this.mVP_viewPager = null;
        this.mPageAr_page_array = null;
    }


    @Override
    public boolean onLongClick(View imageButtonObject) {
        mVP_viewPager.requestDisallowInterceptTouchEvent(true);

        if(imageButtonObject instanceof TextView) {
            LinearLayout buttonLayout = (LinearLayout) imageButtonObject.getParent();

            if((buttonLayout.getChildCount() >= 2) && (buttonLayout.getChildAt(0) instanceof LinearLayout)) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(buttonLayout);

                if(Arrays.asList(((MainActivity) mContext).getPageArray()[mVP_viewPager.getCurrentItem()].button_layouts).indexOf(buttonLayout) >= 0) {
                    buttonLayout.startDrag(data, shadowBuilder, buttonLayout, 0);
                }
            }
        }
        // If this event happens on a layout whose sibling button layout may hold a widget
        if (imageButtonObject instanceof LinearLayout) {
            LinearLayout buttonLayout = (LinearLayout) ((LinearLayout) imageButtonObject.getParent()).getChildAt(0);
            // If the button layout contains a widget
            if(buttonLayout.getChildAt(2) instanceof MyAppWidgetHostView) {
                MyAppWidgetHostView widget = (MyAppWidgetHostView) buttonLayout.getChildAt(2);
                ImageButton imageButton = (ImageButton) buttonLayout.getChildAt(0);

                if(Arrays.asList(((MainActivity) mContext).getPageArray()[mVP_viewPager.getCurrentItem()].image_buttons).indexOf(imageButton) >= 0) {
                    imageButton.performLongClick();
                }
            }
        }
        // If the long click happens on a widget
        if (imageButtonObject instanceof MyAppWidgetHostView) {
            MyAppWidgetHostView widget = (MyAppWidgetHostView) imageButtonObject;
            ImageButton imageButton = (ImageButton) ((LinearLayout) widget.getParent()).getChildAt(0);

            if(Arrays.asList(((MainActivity) mContext).getPageArray()[mVP_viewPager.getCurrentItem()].image_buttons).indexOf(imageButton) >= 0) {
                imageButton.performLongClick();
            }
        }
        if(imageButtonObject instanceof TextView) {
            String value = (String) imageButtonObject.getTag(R.string.TAG_BTN_SECOND_TV);

            if((value != null) && (!value.isEmpty()) && (value.equalsIgnoreCase("premium_version"))) {
                return true;
            }
            else {
                LinearLayout buttonLayout = (LinearLayout) imageButtonObject.getParent();
                if((buttonLayout.getChildCount() == 2) && (buttonLayout.getChildAt(0) instanceof ImageButton)) {
                    ImageButton imageButton = (ImageButton) buttonLayout.getChildAt(0);

                    if(Arrays.asList(((MainActivity) mContext).getPageArray()[mVP_viewPager.getCurrentItem()].image_buttons).indexOf(imageButton) >= 0) {
                        imageButton.performLongClick();
                    }
                }
            }
        }
        // If the event is given (by pressing) on an image button
        if(imageButtonObject instanceof ImageButton) {
            // If it the event happened on an image button (and not on another element) of this page
            if(Arrays.asList(((MainActivity) mContext).getPageArray()[mVP_viewPager.getCurrentItem()].image_buttons).indexOf(imageButtonObject) >= 0) {
                DialogsMain mainDialogs = ((MainActivity) mContext).getMainDialogsObject();
                mainDialogs.showMainDialog(imageButtonObject);
            }
        }
        return true;
    }
}
