package com.belrolix.smartcardock;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter for the view pager. It shows the fixed list of page views it is given; the same view
 * instances are shown again whenever a page comes back.
 */
public class PageAdapter extends PagerAdapter {
	/** The page views, one per page */
	private List<View> mListV_pages = null;


	/**
	 * @param pages The page views, one per page
	 */
	public PageAdapter(List<View> pages) {
		this.mListV_pages = pages;
	}


	@Override
	public int getCount() {
		return mListV_pages.size();
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mListV_pages.get(position);
		container.addView(page);
		return page;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
