package com.belrolix.smartcardock;

import android.content.Context;
import android.util.AttributeSet;

import fr.atcm.carpooling.views.utils.SeekBarPreference;

/**
 * Seek bar preference for a brightness level on the 0-255 scale of the screen brightness.
 * The level is stored as an int when the dialog is confirmed.
 */
public class MyBrightnessSeekBarPref extends SeekBarPreference {

	public MyBrightnessSeekBarPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Highest screen brightness
		mInt_maxValue = 255;
	}
}
