/*
 * A ViewPager that also watches vertical swipes while it decides whether to intercept touches: a
 * long swipe down starts voice recognition and a long swipe up stops it. Every event is still
 * passed to the normal ViewPager handling, so horizontal paging keeps working. When paging is off
 * it records no swipes and intercepts nothing.
 */
package com.belrolix.smartcardock;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	
	private float 									mFloat_swipeX1 						= 0.0f,
													mFloat_swipeY1 						= 0.0f,
													mFloat_swipeX2 	 					= 0.0f,
													mFloat_swipeY2 	 					= 0.0f;
	private VoiceHandler 							mVH_voiceHandler 					= null;
	
	private boolean paging = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void destroy() {
		mVH_voiceHandler = null;
	}
	
	public void setVoiceHandler(VoiceHandler handler) {
		mVH_voiceHandler = handler;
	}

	
	
	@Override
	public boolean onInterceptTouchEvent( MotionEvent event) {

		SmartCarDock mainApplicationState = ((SmartCarDock) SmartCarDock.getContext());

		if (this.paging) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mFloat_swipeX1 = event.getX();
				mFloat_swipeY1 = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				mFloat_swipeX2 = event.getX();
				mFloat_swipeY2 = event.getY();
				// Screen y grows downward, so ending more than 150 pixels below the start counts
				// as a swipe down; for example a touch going down at y=100 and up at y=300.
				if (mFloat_swipeY1 + 150.0f < mFloat_swipeY2) {
					//swipe down -> enable voice recognition
					mVH_voiceHandler.startVoiceService();
					mainApplicationState.setTimeLastSwipeUpDown(SystemClock.elapsedRealtime());

				} 	
				
				if (mFloat_swipeY1 - 150.0f > mFloat_swipeY2) {
					//swipe up -> disable voice recognition
					mVH_voiceHandler.stopVoiceService();
					mainApplicationState.setTimeLastSwipeUpDown(SystemClock.elapsedRealtime());
				}
				break;

			} 
			// Swipe detection only observes the event; the ViewPager's own result decides whether
			// the event is intercepted.
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	public void setPaging(boolean value) {
		this.paging = value;
	}
}
