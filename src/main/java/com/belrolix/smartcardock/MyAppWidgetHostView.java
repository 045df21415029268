package com.belrolix.smartcardock;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Host view of a widget on a button.
 * A long press on the widget reaches this view's own long-click listener, so a widget button opens
 * the button menu like every other button. While widgets are locked (general setting), the widget
 * gets no touches; this view takes them (click and long click).
 */
public class MyAppWidgetHostView extends AppWidgetHostView {
	/** Runs the long click when the finger stayed down long enough */
	private final Runnable mRunnable_checkForLongPress = new Runnable() {
		@Override
		public void run() {
			if (getParent() != null && performLongClick()) {
				mBool_hasPerformedLongPress = true;
			}
		}
	};
	/** True after a long click until the gesture ends; the rest of the gesture is taken from the widget */
	private boolean mBool_hasPerformedLongPress = false;
	/** Distance a finger may move before it is no longer a press */
	private int mInt_touchSlop = 0;
	private float mFloat_downX = 0;
	private float mFloat_downY = 0;


	public MyAppWidgetHostView(Context context) {
		super(context);
		mInt_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Locked widgets: all touches go to this view (its click and long click listeners)
		if (isLocked()) {
			removeCallbacks(mRunnable_checkForLongPress);
			return true;
		}
		// After a long click the widget gets a cancel and nothing more of this gesture
		if (mBool_hasPerformedLongPress) {
			mBool_hasPerformedLongPress = false;
			return true;
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mFloat_downX = ev.getX();
				mFloat_downY = ev.getY();
				removeCallbacks(mRunnable_checkForLongPress);
				postDelayed(mRunnable_checkForLongPress, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mFloat_downX) > mInt_touchSlop || Math.abs(ev.getY() - mFloat_downY) > mInt_touchSlop) {
					removeCallbacks(mRunnable_checkForLongPress);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mRunnable_checkForLongPress);
				break;
		}
		return false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// No child took the touch: the view's own long click handling applies, not this one
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mRunnable_checkForLongPress);
				mBool_hasPerformedLongPress = false;
				break;
		}
		return super.onTouchEvent(ev);
	}


	/**
	 * @return True if the general setting "lock widgets" is on (off by default, as in pref_general)
	 */
	private boolean isLocked() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources resources = SmartCarDock.getContext().getResources();
		return sp.getBoolean(resources.getString(R.string.KEY_PREF_LOCK_WIDGETS), false);
	}
}
