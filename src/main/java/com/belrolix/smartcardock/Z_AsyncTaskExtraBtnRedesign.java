/*
 * Redraws every media or voice extra button in the color chosen in preferences, in the background.
 * For each tagged button the image goes to the button's TAG_BTN_IMAGE tag and to its database row;
 * buttons on drawn pages also go into a list of scaled bitmaps with their page and button index. A
 * progress dialog is shown before the work and dismissed after it, and the list is then posted on
 * AsyncTaskBus for whoever applies it to the screen.
 */
package com.belrolix.smartcardock;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Z_AsyncTaskExtraBtnRedesign extends AsyncTask<Void, Void, List<MyExtraButton>> {

	/**
	 * The application object is taken once, when the task is created.
	 */
	SmartCarDock appData = (SmartCarDock) SmartCarDock.getContext();	
	ProgressDialog mPD_progressDlg = null;

	private Page[] mPageAr_page_array = null;
	private Boolean[] mBool_pageIsDrawn = null;
	
	private MySQLiteHelper m_sqlLiteDb = null;
			
	WeakReference<MainActivity> mA_mainActivity;
	
    public Z_AsyncTaskExtraBtnRedesign(MainActivity mainActivity, Page[] page_array, Boolean[] pageIsDrawn, MySQLiteHelper sqlLiteDb) {
        // Use a WeakReference to ensure the MainActivity can be garbage collected
        mA_mainActivity = new WeakReference<MainActivity>(mainActivity);
		// These are copies of the arrays only; the Page objects stay shared, so tag changes below
		// reach the caller's pages.
		mPageAr_page_array = Arrays.copyOf(page_array, page_array.length);
		mBool_pageIsDrawn = Arrays.copyOf(pageIsDrawn, pageIsDrawn.length);
		m_sqlLiteDb = sqlLiteDb;
    }

	
	@Override
	protected void onPreExecute() {
		Resources res = SmartCarDock.getContext().getResources();
		
	    // The activity must still be alive here; a cleared reference gives the dialog a null
	    // context.
	    mPD_progressDlg = new ProgressDialog(mA_mainActivity.get());
		mPD_progressDlg.setTitle(res.getString(R.string.TEXT_PROGRESS_DLG_REDESIGNING_EXTRA_BTNS));
		mPD_progressDlg.setIndeterminate(false); 	
		mPD_progressDlg.setMessage(res.getString(R.string.TEXT_PROGRESS_DLG_PLEASE_WAIT));
		mPD_progressDlg.show();
		
	}

	@Override
	protected List<MyExtraButton> doInBackground(Void... params) {
		
		List <MyExtraButton> buttonsOnScreenRedone = new ArrayList<MyExtraButton>();
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources resources = SmartCarDock.getContext().getResources();
		// The color is read once and used for every button on every page.
		String btnColor = sharedPref.getString(resources.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR), resources.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));

		
		//This is a list of buttons pertaining to 'extras' settings.
		for (int m = 0; m < mPageAr_page_array.length; m++){

			for (int n = 0; n < mPageAr_page_array[m].image_buttons.length; n++){
				BitmapDrawable objDraw = null;

				// Buttons with no action tag are skipped entirely.
				String actionTagStr = (String) mPageAr_page_array[m].image_buttons[n].getTag(R.string.TAG_BTN_ACTION );
				Boolean bool_setImage = false;
				if (actionTagStr != null){

					//actionTag=PlayPause,Play / Pause - - -

					String[] actTagArr = actionTagStr.split(",", 3);
					//possible 'actionTag' values are: 'Previous', 'Next', 'PlayPause', 'VolUp', 'VolDown', 'SpeakerToggle', 'MuteToggle', 'VoiceCommand', 'NotStarted', 
					//'Application,Person,contactId', 'Application,Contact,phoneNumber', 'Application,SMS,phoneNumber', 'App Icon - - -'

					if (actTagArr[0].equals("PlayPause")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "PlayPause");
						bool_setImage = true;
					}

					if (actTagArr[0].equals("Stop")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "Stop");
						bool_setImage = true;
					}

					if (actTagArr[0].equals("Next")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "Next");
						bool_setImage = true;
					}
					if (actTagArr[0].equals("Previous")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "Previous");
						bool_setImage = true;
					}
					if (actTagArr[0].equals("VolUp")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "VolUp");
						bool_setImage = true;
					}
					if (actTagArr[0].equals("VolDown")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "VolDown");
						bool_setImage = true;
					}
					if (actTagArr[0].equals("SpeakerToggle")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "SpeakerToggle");
						bool_setImage = true;
					}
					if (actTagArr[0].equals("MuteToggle")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "MuteToggle");
						bool_setImage = true;
					}
					if (actTagArr[0].equals("VoiceCommand")){
						objDraw = AppUtils.getExtraButtonBitmapDrawable(btnColor, "VoiceCommand");
						bool_setImage = true;
					}

					// Only the nine names tested above set this flag. For example,
					// "Application,SMS,phoneNumber" splits into "Application", "SMS",
					// "phoneNumber", matches none and is left untouched.
					if (bool_setImage == true){

						String base64image = AppUtils.encodeTobase64(objDraw.getBitmap()); 

						mPageAr_page_array[m].image_buttons[n].setTag(R.string.TAG_BTN_IMAGE, base64image);

						// Pages not yet drawn only get the tag and database update; their images
						// are built when they are drawn.
						if (mBool_pageIsDrawn[m]){

							Bitmap scaledBitmap = AppUtils.returnScaledBitmapForbutton(mPageAr_page_array[m].image_buttons[n]);

							MyExtraButton myExtraButton = new MyExtraButton(scaledBitmap, m, n);
							
							buttonsOnScreenRedone.add(myExtraButton);
						}
						
						// Each redrawn button must carry an Integer database id; a missing tag
						// fails to unbox and ends the task with an exception.
						int id_to_update = (Integer) mPageAr_page_array[m].image_buttons[n].getTag(R.string.TAG_BTN_DB_ID);
						
						// The database row is found by id and page index, then its image string is
						// replaced with the new base64 image and written back.
						Button_db buttonDatabase = m_sqlLiteDb.getButton(id_to_update, m);
						
						buttonDatabase.setImageString(base64image);
						m_sqlLiteDb.updateButton(buttonDatabase);
					
					} // if
				}// if
			} // for
		}// for
		
		// The list holds only buttons on drawn pages, in page order and then button order.
		return buttonsOnScreenRedone;
	}
	
	
	@Override
	protected void onPostExecute(List<MyExtraButton> myExtraButtonList) {
		// The progress dialog shown in onPreExecute ends with the task.
		mPD_progressDlg.dismiss();

		// Listeners on the bus receive the scaled bitmaps with their page and button indexes to
		// put on the visible buttons.
		AsyncTaskBus.getInstance().post(new AsyncTaskResultEvent(myExtraButtonList));

	}

	
}
