package com.belrolix.smartcardock;

import android.graphics.Bitmap;

/**
 * Redesigned picture of an extra button, built on a worker thread and set on the button in the UI
 * thread. The bitmap may be null.
 */
public class MyExtraButton {
	/** The new picture of the button */
	public Bitmap mBM_bitmap = null;
	/** Index of the page */
	public int mInt_page = 0;
	/** Index of the button on the page */
	public int mInt_btn = 0;


	/**
	 * @param bitmap The new picture of the button
	 * @param page Index of the page
	 * @param btn Index of the button on the page
	 */
	public MyExtraButton(Bitmap bitmap, int page, int btn) {
		this.mBM_bitmap = bitmap;
		this.mInt_page = page;
		this.mInt_btn = btn;
	}
}
