package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends Activity {
	
	private Page[] mPageAr_page_array = null;								// Page Array
	
	private ActionBar mAB_actionBar = null;
	private TextView mTV_action_bar_appname = null;							// Header
	private TextView mTV_currentLocationCity = null;
	private TextView mTV_currentLocationStreet = null;

	private AutoResizeTextview mTV_PageNumber = null;
	
	private LinearLayout mLL_activityMainLayout = null;						// Main Layout
	
    /**
     * Reads either the day or the night preference set and applies it to the main layout, the
     * action bar header and overflow button, and every button on every page. It needs the action
     * bar, the header views, the main layout and the page array assigned before it is called.
     */
    public void setColors(Boolean day) {
        
	    SharedPreferences SP_preferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
	    Resources res = SmartCarDock.getContext().getResources();

	    // Alpha 00 is fully transparent. Alpha 0D is 13/255, about 5% black, used as a faint fill
	    // when the background carries the gradient.
	    int transparent = Color.parseColor("#00000000");
	    int shad_transparent = Color.parseColor("#0D000000");
	    
	    int appColor =  SP_preferences.getInt(res.getString(R.string.KEY_PREF_APP_COLOR_DAY),                			res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_DAY));
	    int textColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_DAY),               			res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY));
	    int feedbackColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_DAY),               	res.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_DAY));
	    int lineColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_LINE_COLOR_DAY),                  res.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_DAY));
	    int draggingColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_DAY),               res.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_DAY));
	    // Day and night share one default button style resource.
	    String colorStyle = SP_preferences.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY),                 res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
	    Boolean gradientDiagonal_background = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_DAY), res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_DAY));
	    Boolean gradientDiagonal_button = 	SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_DAY),     res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_DAY));
	    int solidColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_DAY),                				res.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_DAY));
	    int gradientTop_button = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY),              	res.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_DAY));
	    int gradientBottom_button = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY),  			res.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_DAY));
	    int gradientTop_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY), 					res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY));
	    int gradientBottom_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY), 				res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY));
	    int brightness = SP_preferences.getInt(res.getString(R.string.KEY_PREF_BRIGHTNESS_DAY),    res.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_DAY));
	    Boolean automaticBrightness = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY),    res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_DAY));
	    Boolean actionBarBorder = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_DAY),    res.getBoolean(R.bool.DEFAULT_PREF_ACTION_BAR_BORDER_DAY));
	    Boolean actionBar_enabledText = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),    res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
	    int actionBar_textColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),   res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));

        // Every day value read above is read again here from its night key. A new preference must
        // be added to both blocks, or night mode keeps the day value.
        if (!day) {
        	
    	    appColor = 				SP_preferences.getInt(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT),              	res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_NIGHT));
    	    textColor = 			SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_NIGHT));
    	    feedbackColor = 		SP_preferences.getInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_NIGHT));
    	    lineColor =  			SP_preferences.getInt(res.getString(R.string.KEY_PREF_LINE_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_NIGHT));
    	    draggingColor = 		SP_preferences.getInt(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_NIGHT));
    	    colorStyle = 			SP_preferences.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT),               res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
    	    gradientDiagonal_background = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT), 	res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT));
    	    gradientDiagonal_button = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_NIGHT),   	res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_NIGHT));
    	    solidColor = 			SP_preferences.getInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT),             		res.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_NIGHT));
    	    gradientTop_button =  	SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_NIGHT));
    	    gradientBottom_button = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT),           	res.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_NIGHT));
    	    gradientTop_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT),     		res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT));
    	    gradientBottom_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT),    	res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT));
    	    brightness = SP_preferences.getInt(res.getString(R.string.KEY_PREF_BRIGHTNESS_NIGHT),    res.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_NIGHT));
    	    automaticBrightness = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT),    res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_NIGHT));
    	    actionBarBorder = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_NIGHT),    res.getBoolean(R.bool.DEFAULT_PREF_ACTION_BAR_BORDER_NIGHT));
    	    actionBar_enabledText = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED),    res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
    	    actionBar_textColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT),   res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));
    	    
            // Fixed night colors used for screenshots
            if(Constants.SHOW_GRADIENT_BUTTONS_NIGHT_FOR_SCREENSHOT) {
            	actionBar_enabledText = false;
        		colorStyle = res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT);
        		gradientDiagonal_button = false; 
        		actionBar_textColor = 0xffffffff;
        		gradientBottom_button = 0xff003f30;
            }
            // Both screenshot flags may be true. This block runs second, so its colorStyle and
            // actionBar_enabledText win. Both blocks run only at night.
            if(Constants.SHOW_SOLID_BUTTONS_NIGHT_FOR_SCREENSHOT) {
            	actionBar_enabledText = true;
            	textColor = 0xff00ff21;
        		colorStyle = res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID);
        		lineColor = 0xff002eff;
        		solidColor = 0xff000000;
        		actionBar_textColor = 0xffff0000;
            }
        }
        
        // The on/off switch for brightness control has one key for both modes. The level and the
        // automatic flag come from the selected day or night set. The last argument is 1 for
        // automatic and 0 for manual.
        Boolean brightnessControl = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), 	res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));
        if(brightnessControl) {
            if(automaticBrightness) {
                AppUtils.setBrightnessWithActivity(MainActivity.this, this, brightness, 1);
        	}
            else {
            	AppUtils.setBrightnessWithActivity(MainActivity.this, this, brightness, 0);
            }
        }
        
        Boolean roundCorners = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_ROUND_CORNERS),   		 	res.getBoolean(R.bool.DEFAULT_PREF_ROUND_CORNERS));
        
	    Boolean gradientBackground = false;
        
        // Resolves the button style into the two ends of the button gradient. SAME makes both ends
        // appColor. SOLID puts solidColor at the bottom, so both ends are solidColor. Every other
        // style copies the top color into solidColor, because the button drawables below always
        // draw from solidColor to gradientBottom_button. The SAME branch must run before the else,
        // so that the else copies appColor.
        if(colorStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SAME))) {
        	gradientBottom_button = appColor;
        	gradientTop_button = gradientBottom_button;
        }
        if(colorStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID))) {
        	gradientBottom_button = solidColor;
        }
        else {
        	solidColor = gradientTop_button;
        }
        // Only the GRADIENT_BACKGROUND style paints the main layout with the background gradient.
        // With this style the buttons get the faint shad_transparent fill instead of their own
        // colors. The background gradient preferences are read but ignored for every other style.
        if(colorStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT_BACKGROUND))) {
        	gradientBackground = true;
        }

		// Set colors!
		
        if (!gradientBackground) {
			mLL_activityMainLayout.setBackgroundColor(appColor);
        }
		else {
			GradientDrawable gradient_drawable_background;
			if (gradientDiagonal_background)
				gradient_drawable_background = new GradientDrawable(Orientation.TR_BL, new int[] {gradientTop_background, gradientBottom_background});
			else
				gradient_drawable_background = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {gradientTop_background, gradientBottom_background});

		    gradient_drawable_background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		    mLL_activityMainLayout.setBackgroundDrawable(gradient_drawable_background);
		}
			
		// When the separate action bar text color is enabled, it replaces textColor for the
		// header, both location lines and the page number. The overflow button below follows the
		// same choice.
		if(!actionBar_enabledText) {
			mTV_action_bar_appname.setTextColor(textColor);
			mTV_currentLocationCity.setTextColor(textColor);
			mTV_currentLocationStreet.setTextColor(textColor);
			mTV_PageNumber.setTextColor(textColor);
		}
		else {
			mTV_action_bar_appname.setTextColor(actionBar_textColor);
			mTV_currentLocationCity.setTextColor(actionBar_textColor);
			mTV_currentLocationStreet.setTextColor(actionBar_textColor);
			mTV_PageNumber.setTextColor(actionBar_textColor);
		}
		// Assumes the action bar's custom view is a LinearLayout, whose first child is a
		// RelativeLayout, whose third child is the title LinearLayout. Changing that layout makes
		// these casts throw ClassCastException.
		LinearLayout ll_actionBarContainer = (LinearLayout) mAB_actionBar.getCustomView();
		RelativeLayout rl_actionBarContainer = (RelativeLayout) ll_actionBarContainer.getChildAt(0);
		LinearLayout ll_actionBarTitleLayout = (LinearLayout) rl_actionBarContainer.getChildAt(2);
	
 		// 2.35 dp is 4.7 px at density 2.0 before conversion. No padding is given on the left.
 		float pad_floatValue = 2.35f;
 		
 		int pad_value = AppUtils.getPixelFromDpi(pad_floatValue, MainActivity.this);
		rl_actionBarContainer.setPadding(0, pad_value, pad_value, pad_value);

 		if(actionBarBorder) {
 			if(roundCorners) {
 		 		ll_actionBarContainer.setPadding(0, 0, 0, 0);
 		 		
 		 		// Two equal colors give a plain fill, while still allowing a stroke and rounded
 		 		// corners.
 		 		GradientDrawable gd_roundcorners = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{appColor, appColor});
 			    gd_roundcorners.setGradientType(GradientDrawable.LINEAR_GRADIENT);
 			    gd_roundcorners.setStroke(AppUtils.getPixelFromDpi(1.35f, MainActivity.this), lineColor);

 			    // Eleven dp is also the button corner radius used below; keep both equal so the
 			    // header and buttons match.
 			    float round_value = 11.0f;
 			    int round_pixel_value = AppUtils.getPixelFromDpi(round_value, MainActivity.this);
 		 		
 		 		gd_roundcorners.setCornerRadius(round_pixel_value);
 				rl_actionBarContainer.setBackgroundDrawable(gd_roundcorners);
 				// Fills the area outside the rounded corners with appColor, matching the bar.
 				ll_actionBarContainer.setBackgroundColor(appColor);
 			}
 			else {
 		 		ll_actionBarContainer.setPadding(0, 0, 0, 0);

 		 		GradientDrawable gradient_drawable_actionBarBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {appColor, appColor});
	 		    gradient_drawable_actionBarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	 		    gradient_drawable_actionBarBackground.setStroke(AppUtils.getPixelFromDpi(1.35f, MainActivity.this), lineColor);
	 		    
	 		    rl_actionBarContainer.setBackgroundDrawable(gradient_drawable_actionBarBackground);
 			}
 		}
 		else {
	 		// Negative padding lets the child extend pad_value beyond the left, top and right of
	 		// this container. The bottom stays 0.
	 		ll_actionBarContainer.setPadding(-pad_value, -pad_value, -pad_value, 0);
	 		
	 		GradientDrawable gradient_drawable_actionBarBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {appColor, appColor});
 		    gradient_drawable_actionBarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
 		    gradient_drawable_actionBarBackground.setStroke(AppUtils.getPixelFromDpi(0.0f, MainActivity.this), lineColor);
 		    
 		    rl_actionBarContainer.setBackgroundDrawable(gradient_drawable_actionBarBackground);
 		}

 		ll_actionBarTitleLayout.setBackgroundColor(0);	// Invisible interior border to the title

 		if(!actionBar_enabledText) {
 			drawOverflowButton(appColor, textColor, feedbackColor);
 		}
 		else {
 			drawOverflowButton(appColor, actionBar_textColor, feedbackColor);
 		}
        
        // The inner loop is bounded by image_buttons. text_views, second_textViews,
        // index_textViews, container_layouts, inner_layouts and button_layouts must be at least as
        // long, or indexing throws. mPageAr_page_array and the view fields start as null, so this
        // method needs them assigned first.
        for(int i=0; i<mPageAr_page_array.length; i++) {
        	for(int j=0; j<mPageAr_page_array[i].image_buttons.length; j++) {
        		mPageAr_page_array[i].text_views[j].setTextColor(textColor);
        		mPageAr_page_array[i].second_textViews[j].setTextColor(textColor);
        		mPageAr_page_array[i].index_textViews[j].setTextColor(textColor);

        		// Fresh drawables are built for each button. View state such as pressed is tracked
        		// on the drawable, so one instance should not back two views.
        		StateListDrawable sld_imageButton = new StateListDrawable();
        		new StateListDrawable();
        		StateListDrawable sld_actionButton = new StateListDrawable();
        		StateListDrawable sld_secondText = new StateListDrawable();
        		StateListDrawable sld_textView = new StateListDrawable();
        		ColorDrawable cd_button_pressed = new ColorDrawable(feedbackColor);
        		new ColorDrawable(feedbackColor);
        		ColorDrawable cd_action_view_pressed = new ColorDrawable(feedbackColor);
        		ColorDrawable cd_second_text_pressed = new ColorDrawable(feedbackColor);
        		new ColorDrawable(feedbackColor);
        		ColorDrawable cd_button_unpressed = new ColorDrawable(gradientBottom_button);
        		ColorDrawable cd_border_unpressed = new ColorDrawable(gradientBottom_button);

        		float[] hsvBuffer = new float[3];
        		Color.colorToHSV(gradientBottom_button, hsvBuffer);
        		hsvBuffer[2] *= 2.2f;
        		Color.HSVToColor(hsvBuffer);

        		if (!gradientBackground) {
        			mPageAr_page_array[i].container_layouts[j].setBackgroundColor(appColor);
        		}
        		else {
        			float borderThickness = AppUtils.getPixelFromDpi(1.35f, MainActivity.this);

        			GradientDrawable gradient_drawable_background = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {shad_transparent, shad_transparent});
        			gradient_drawable_background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gradient_drawable_background.setCornerRadius(0.0f);

        			mPageAr_page_array[i].container_layouts[j].setBackgroundDrawable(gradient_drawable_background);
        		}

        		// Stroke width and base inset for every button. 1.35 dp is 2.7 px at density 2.0
        		// before conversion.
        		int padding_value = AppUtils.getPixelFromDpi(1.35f, MainActivity.this);
        		if(roundCorners) {
        			int round_pixel_value = AppUtils.getPixelFromDpi(11.0f, MainActivity.this);
        			// Padding equal to the stroke width keeps the content inside the border line.
        			mPageAr_page_array[i].container_layouts[j].setPadding(padding_value, padding_value, padding_value, padding_value);

        			// Exterior: border around the whole button
        			GradientDrawable gd_outlineRoundRect;
        			// A gradient background takes precedence: the button gets the faint
        			// shad_transparent fill, and its own colors and diagonal setting are ignored.
        			if(gradientBackground) {
        				gd_outlineRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {shad_transparent, shad_transparent});
        			}
        			else if(gradientDiagonal_button) {
        				gd_outlineRoundRect = new GradientDrawable(Orientation.TR_BL, new int[] {solidColor, gradientBottom_button});
        			}
        			else {
        				gd_outlineRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {solidColor, gradientBottom_button});
        			}
        			gd_outlineRoundRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_outlineRoundRect.setStroke(padding_value, lineColor);
        			float round_value = round_pixel_value;
        			gd_outlineRoundRect.setCornerRadius(round_value);
        			mPageAr_page_array[i].button_layouts[j].setBackgroundDrawable(gd_outlineRoundRect);

        			// Upper part: inner layout, image button and second text
        			GradientDrawable gd_emptyRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyRoundRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_emptyRoundRect.setStroke(0, lineColor);
        			float[] roundingCornersTop = {round_value, round_value, round_value, round_value, round_value, 0.0f, 0.0f, 0.0f, 0.0f};
        			gd_emptyRoundRect.setCornerRadii(roundingCornersTop);

        			GradientDrawable gd_pressedRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {feedbackColor, feedbackColor});
        			gd_pressedRoundRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_pressedRoundRect.setStroke(0, lineColor);
        			gd_pressedRoundRect.setCornerRadii(roundingCornersTop);

        			// StateListDrawable uses the first state set that matches, and an empty set
        			// matches every state, so the pressed entry must be added before the default
        			// one. Swapping them would mean the pressed color never shows. The same order
        			// is kept for every state list below.
        			sld_actionButton.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRect.getCurrent());
        			sld_actionButton.addState(new int[] {      					}, gd_emptyRoundRect.getCurrent());
        			mPageAr_page_array[i].inner_layouts[j].setBackgroundDrawable(sld_actionButton);

        			LinearLayout.LayoutParams llparam_button = (LinearLayout.LayoutParams) mPageAr_page_array[i].inner_layouts[j].getLayoutParams();
        			// In round mode the inner parts sit two stroke widths in from the button edge.
        			// In square mode they sit one stroke width in.
        			int margin_value = padding_value*2;
        			// The bottom margin is 0 and the text cell's top margin is 0, so the upper
        			// part and the text cell meet without a gap.
        			llparam_button.setMargins(margin_value, margin_value, margin_value, 0);

        			sld_imageButton.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRect.getCurrent());
        			// A null default leaves the image button without a background when not
        			// pressed, so the button_layouts fill shows through.
        			sld_imageButton.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].image_buttons[j].setBackgroundDrawable(sld_imageButton);

        			sld_secondText.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRect.getCurrent());
        			sld_secondText.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].second_textViews[j].setBackgroundDrawable(sld_secondText);

        			// Lower part: text cell
        			GradientDrawable gd_emptyRoundRectFill = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyRoundRectFill.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			float[] roundingCornersFill = {0.0f, 0.0f, 0.0f, 0.0f, round_value, round_value, round_value, round_value, round_value};
        			gd_emptyRoundRectFill.setCornerRadii(roundingCornersFill);

        			GradientDrawable gd_pressedRoundRectFill = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {feedbackColor, feedbackColor});
        			gd_pressedRoundRectFill.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_pressedRoundRectFill.setCornerRadii(roundingCornersFill);

        			sld_textView.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRectFill.getCurrent());
        			sld_textView.addState(new int[] {      					}, gd_emptyRoundRectFill.getCurrent());
        			mPageAr_page_array[i].text_views[j].setBackgroundDrawable(sld_textView);

        			((LinearLayout.LayoutParams) mPageAr_page_array[i].text_views[j].getLayoutParams()).setMargins(margin_value, 0, margin_value, margin_value);
        		}
        		else {
        			mPageAr_page_array[i].container_layouts[j].setPadding(0, 0, 0, 0);

        			GradientDrawable gd_outlineRect;
        			// Same fill choice as the rounded case: the faint fill under a gradient
        			// background, otherwise solidColor to gradientBottom_button, diagonal or
        			// vertical.
        			if(gradientDiagonal_button && !gradientBackground) {
        				gd_outlineRect = new GradientDrawable(Orientation.TR_BL, new int[] {solidColor, gradientBottom_button});
        			}
        			else if(!gradientDiagonal_button && !gradientBackground) {
        				gd_outlineRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {solidColor, gradientBottom_button});
        			}
        			else {
        				gd_outlineRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {shad_transparent, shad_transparent});
        			}
        			gd_outlineRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_outlineRect.setStroke(padding_value, lineColor);
        			mPageAr_page_array[i].button_layouts[j].setBackgroundDrawable(gd_outlineRect);

        			GradientDrawable gd_emptyRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			sld_actionButton.addState(new int[] {android.R.attr.state_pressed}, cd_action_view_pressed.getCurrent());
        			sld_actionButton.addState(new int[] {      					}, gd_emptyRect.getCurrent());
        			mPageAr_page_array[i].inner_layouts[j].setBackgroundDrawable(sld_actionButton);
        			((LinearLayout.LayoutParams) mPageAr_page_array[i].inner_layouts[j].getLayoutParams()).setMargins(padding_value, padding_value, padding_value, 0);

        			sld_imageButton.addState(new int[] {android.R.attr.state_pressed}, cd_button_pressed.getCurrent());
        			sld_imageButton.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].image_buttons[j].setBackgroundDrawable(sld_imageButton);

        			sld_secondText.addState(new int[] {android.R.attr.state_pressed}, cd_second_text_pressed.getCurrent());
        			sld_secondText.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].second_textViews[j].setBackgroundDrawable(sld_secondText);

        			GradientDrawable gd_emptyTextRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyTextRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			GradientDrawable gd_pressedTextRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {feedbackColor, feedbackColor});
        			gd_pressedTextRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			sld_textView.addState(new int[] {android.R.attr.state_pressed}, gd_pressedTextRect.getCurrent());
        			sld_textView.addState(new int[] {      					}, gd_emptyTextRect.getCurrent());
        			mPageAr_page_array[i].text_views[j].setBackgroundDrawable(sld_textView);
        			((LinearLayout.LayoutParams) mPageAr_page_array[i].text_views[j].getLayoutParams()).setMargins(padding_value, 0, padding_value, padding_value);
        		}

        		// An inner layout with a third child gives that child a pressed background as
        		// well.
        		if(mPageAr_page_array[i].inner_layouts[j].getChildCount() == 3) {
        			StateListDrawable sld_thirdChild = new StateListDrawable();
        			ColorDrawable cd_thirdChild_pressed = new ColorDrawable(feedbackColor);
        			sld_thirdChild.addState(new int[] {android.R.attr.state_pressed}, cd_thirdChild_pressed.getCurrent());
        			sld_thirdChild.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].inner_layouts[j].getChildAt(2).setBackgroundDrawable(sld_secondText);
        		}
        		// Button layouts with more than two children are expected to hold a TextView as
        		// their third child. The cast throws otherwise.
        		if(mPageAr_page_array[i].button_layouts[j].getChildCount() > 2) {
        			((TextView) mPageAr_page_array[i].button_layouts[j].getChildAt(2)).setTextColor(textColor);
        		}
        	}
        }
	}
}
