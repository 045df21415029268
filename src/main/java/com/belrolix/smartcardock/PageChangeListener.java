/*
 * Reacts to a ViewPager's page changes. When the user drags past the first or last page and
 * infinite scrolling is on, it wraps the pager to the other end; when a page is selected, it
 * updates a page-number text view. Both callbacks read their switches from the default shared
 * preferences on every call. The references given to the constructor are kept until destroy clears
 * them, after which onPageScrollStateChanged returns early.
 */
package com.belrolix.smartcardock;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import java.util.List;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private List<View> mListV_pages = null;
	private MyViewPager mVP_viewPager = null;
	private AutoResizeTextview mTV_PageNumber = null;	
	/**
	 * The last two scroll states seen while on an edge page; states on middle pages are not
	 * recorded.
	 */
	private int previousState;
	private int currentState;

	public PageChangeListener(List<View> listV_pages, MyViewPager vp_viewPager, AutoResizeTextview pageNumberTV) {
		this.mListV_pages = listV_pages;
		this.mVP_viewPager = vp_viewPager;
		this.mTV_PageNumber = pageNumberTV;
	}

	public void destroy() {
		this.mListV_pages = null;
		this.mVP_viewPager = null;
		this.mTV_PageNumber = null;
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListV_pages != null) {
			int end_index = mListV_pages.size()-1;
			int current_index = mVP_viewPager.getCurrentItem(); 
			// Runs only with at least two pages and the pager on the first or last one. With a
			// single page, end_index is 0 and nothing happens.
			if ((end_index > 0) && ((current_index == end_index) || ( current_index == 0))) {
				previousState = currentState;
				currentState = state;
				// Going from DRAGGING straight to IDLE means the drag ended without settling on
				// another page, which happens when the user pulls against an edge. A drag that
				// changes page normally passes through SETTLING first.
				if (previousState == ViewPager.SCROLL_STATE_DRAGGING && currentState == ViewPager.SCROLL_STATE_IDLE) {
					Resources r = SmartCarDock.getContext().getResources();
					Boolean infiniteScroll = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getBoolean(r.getString(R.string.KEY_PREF_INFINITE_SCROLL), r.getBoolean(R.bool.DEFAULT_PREF_INFINITE_SCROLL));
					if (infiniteScroll) {
						// Wraps to the opposite end: page 0 goes to end_index, and end_index goes
						// to 0.
						mVP_viewPager.setCurrentItem( current_index == 0 ? end_index : 0); 
						// current_index still holds the page from before the jump. Leaving page 0
						// shows TEXT_TOAST_LAST_PAGE, and leaving the last page shows
						// TEXT_TOAST_FIRST_PAGE.
						if (current_index == 0) {
							final Toast toast = Toast.makeText(SmartCarDock.getContext(), SmartCarDock.getContext().getResources().getString(R.string.TEXT_TOAST_LAST_PAGE), Toast.LENGTH_SHORT);
							toast.show();
							// Cancels the toast after 450 ms, sooner than LENGTH_SHORT. The
							// no-argument Handler posts to the calling thread's looper.
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									toast.cancel();
								}
							}, 450);
						}
						if (current_index == end_index) {
							final Toast toast = Toast.makeText(SmartCarDock.getContext(), SmartCarDock.getContext().getResources().getString(R.string.TEXT_TOAST_FIRST_PAGE), Toast.LENGTH_SHORT);
							toast.show();
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									toast.cancel();
								}
							}, 450);
						}
					} 
				} 
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentItem) {

		  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		  Resources r = SmartCarDock.getContext().getResources();
		  Boolean showPageNumber = sharedPreferences.getBoolean(r.getString(R.string.KEY_PREF_SHOW_PAGE_NUMBER), r.getBoolean(R.bool.DEFAULT_PREF_SHOW_PAGE_NUMBER));
		  Boolean voiceModeEnabled = sharedPreferences.getBoolean(r.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), r.getBoolean(R.bool.DEFAULT_PREF_VOICE_MODE_ENABLED));
		  SmartCarDock smartCarDock = (SmartCarDock)SmartCarDock.getContext();
		  smartCarDock.get_pageNumberTV_drawn();
		  // Writes the number only when one of the two preferences is on and the activity reports
		  // the view as drawn. The cast above needs getContext to return the SmartCarDock
		  // activity.
		  if ((showPageNumber || voiceModeEnabled) && smartCarDock.get_pageNumberTV_drawn()) {
			  mListV_pages.size();
			  // Shown 1-based from the pager's current item, so item 0 displays 1.
			  int item = mVP_viewPager.getCurrentItem()+1;

			  mTV_PageNumber.setText(String.valueOf(item));
		  }
	}
}
