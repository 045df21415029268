/*
 * Stand-in for fr.atcm.carpooling.views.utils.SeekBarPreference, a seek-bar preference class
 * that no repository serves. Written from its callers (PrefDesignActivity,
 * PrefExpertLocalisationActivity, MyBrightnessSeekBarPref): a DialogPreference with a SeekBar
 * that persists an int.
 * XML: android:defaultValue (int, e.g. @integer/...) and android:max (highest value, default 100).
 */
package fr.atcm.carpooling.views.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	/** Highest value */
	protected int mInt_maxValue = 100;
	/** Lowest value */
	private int mInt_minValue = 0;
	/** Step between two values */
	private int mInt_rasterValue = 1;
	/** The stored value */
	private int mInt_value = 0;
	/** Value to show when the dialog opens again after a rotation, or null */
	private Integer mInt_valueAfterRotation = null;
	private SeekBar mSB_seekBar = null;
	private TextView mTV_value = null;


	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max });
		mInt_maxValue = a.getInt(0, mInt_maxValue);
		a.recycle();
	}


	public void setMinValue(int minValue) {
		mInt_minValue = minValue;
	}


	/** Sets the step between two values */
	public void setRasterValue(int rasterValue) {
		mInt_rasterValue = rasterValue;
	}


	/** @return The value the slider shows (the stored value while no dialog was shown) */
	public int getProgressValue() {
		if (mSB_seekBar == null) return mInt_value;
		return mInt_minValue + mSB_seekBar.getProgress() * mInt_rasterValue;
	}


	/** Sets the value the dialog shows when it is shown again after a rotation */
	public void setValueAfterRotation(int value) {
		mInt_valueAfterRotation = value;
	}


	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		mTV_value = new TextView(getContext());
		mTV_value.setGravity(Gravity.CENTER_HORIZONTAL);
		mTV_value.setTextSize(24);
		layout.addView(mTV_value);

		mSB_seekBar = new SeekBar(getContext());
		mSB_seekBar.setOnSeekBarChangeListener(this);
		layout.addView(mSB_seekBar);
		return layout;
	}


	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		int value = getPersistedInt(mInt_value);
		if (mInt_valueAfterRotation != null) {
			value = mInt_valueAfterRotation;
			mInt_valueAfterRotation = null;
		}
		mSB_seekBar.setMax((mInt_maxValue - mInt_minValue) / mInt_rasterValue);
		mSB_seekBar.setProgress((value - mInt_minValue) / mInt_rasterValue);
		mTV_value.setText(String.valueOf(getProgressValue()));
	}


	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			int value = getProgressValue();
			if (callChangeListener(value)) {
				mInt_value = value;
				persistInt(value);
			}
		}
	}


	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}


	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			mInt_value = getPersistedInt(mInt_value);
		}
		else {
			mInt_value = (Integer) defaultValue;
			persistInt(mInt_value);
		}
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mTV_value.setText(String.valueOf(getProgressValue()));
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
