package com.belrolix.smartcardock;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Single line TextView that shrinks its text until it fits its bounds.
 * The size set with setTextSize is the largest size; the text is fitted again whenever the text
 * or the bounds change. The text itself is kept as set.
 */
public class AutoResizeTextview extends TextView {
	/** Largest text size in pixels (the size last set with setTextSize) */
	private float mFloat_maxTextSize = 0;
	/** Smallest text size in pixels */
	private static final float MIN_TEXT_SIZE = 2;
	/** Paint used to measure candidate sizes */
	private TextPaint mTP_measurePaint = null;
	/** True while onMeasure sets the fitted size */
	private boolean mBool_inMeasure = false;
	/** Text of the last fit; setting the same text again needs no new layout */
	private String mStr_lastText = null;


	public AutoResizeTextview(Context context) {
		super(context);
		init();
	}


	public AutoResizeTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	private void init() {
		setSingleLine(true);
		mTP_measurePaint = new TextPaint(getPaint());
		mFloat_maxTextSize = getTextSize();
	}


	/**
	 * Stores the size as the largest size; the fitted size is set at the next measure.
	 * Callers pass sp (setTextSize(float)) like on a TextView.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		mFloat_maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFloat_maxTextSize);
	}


	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Called by the super constructor too, before the fields are set
		if (mTP_measurePaint != null && !text.toString().equals(mStr_lastText)) {
			mStr_lastText = text.toString();
			requestLayout();
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bounds are the sizes given by the parent (no bound when unspecified)
		int width = Integer.MAX_VALUE;
		int height = Integer.MAX_VALUE;
		if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
			width = View.MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
		}
		if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
			height = View.MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
		}
		if (width > 0 && height > 0) {
			float size = findFittingSize(getText().toString(), width, height);
			if (size != getTextSize()) {
				// This view is being measured now, so the new size needs no further layout pass
				mBool_inMeasure = true;
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				mBool_inMeasure = false;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	@Override
	public void requestLayout() {
		if (!mBool_inMeasure) super.requestLayout();
	}


	/**
	 * Largest size up to the maximum at which the text fits into one line of the given bounds.
	 */
	private float findFittingSize(String text, int width, int height) {
		if (fits(text, mFloat_maxTextSize, width, height)) return mFloat_maxTextSize;
		// Binary search between the smallest size (taken even if it does not fit) and the maximum
		float low = MIN_TEXT_SIZE;
		float high = mFloat_maxTextSize;
		while (high - low > 0.5f) {
			float middle = (low + high) / 2;
			if (fits(text, middle, width, height)) low = middle;
			else high = middle;
		}
		return low;
	}


	private boolean fits(String text, float size, int width, int height) {
		mTP_measurePaint.set(getPaint());
		mTP_measurePaint.setTextSize(size);
		Paint.FontMetrics fm = mTP_measurePaint.getFontMetrics();
		float lineHeight = getIncludeFontPadding() ? (fm.bottom - fm.top) : (fm.descent - fm.ascent);
		return Math.ceil(mTP_measurePaint.measureText(text)) <= width && Math.ceil(lineHeight) <= height;
	}
}
