/*
 * Stand-in for com.google.android.gms.ads.AdView, the banner view of the Google Mobile Ads SDK.
 * No ad service is reached: loadAd shows a plain "Ad" placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void loadAd(AdRequest adRequest) {
		removeAllViews();
		TextView placeholder = new TextView(getContext());
		placeholder.setText("Ad");
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.LTGRAY);
		placeholder.setGravity(Gravity.CENTER);
		// Size of a standard banner (320 x 50 dp)
		float density = getResources().getDisplayMetrics().density;
		addView(placeholder, new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
	}
}
