package com.belrolix.smartcardock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Drives voice mode: it mutes audio if the setting asks for it, starts and binds the voice command
 * service, shows the index numbers on the buttons, and turns result codes from the service into
 * button clicks and page changes.
 */
public class VoiceHandler {

	private MyResultReceiver resultReceiver;

	private Messenger mM_voiceServiceMessenger = null; // Messenger for communicating with the javaService.
	private Intent mIntent_voiceServiceIntent = null;

	/**
	 * BIND_ABOVE_CLIENT exists only from API 14, so older devices bind with no flags.
	 */
	private int mInt_serviceBindFlag = (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? 0 : Context.BIND_ABOVE_CLIENT;
	
	private Context mContext = null;
	private MyViewPager mVP_viewPager = null; 
	private Page[] mPageAr_page_array = null;

	private int mInt_currentVolume = 0;
	private Boolean mBool_wasMuted = false;
	private Boolean mBool_isBound = false; // bindService was called and unbindService not yet

	//=========================================================================
	public VoiceHandler(Context context, MyViewPager viewPager, Page[] pageArray){

		mContext = context;
		mVP_viewPager = viewPager;

		Resources res = SmartCarDock.getContext().getResources();

		resultReceiver = new MyResultReceiver(null);
		// Create an intent to launch the javaService
		mIntent_voiceServiceIntent = new Intent(mContext, VoiceCommandService.class);
		// The receiver goes to the service inside the start intent, so the service must read it
		// under the same string-resource key to report result codes back.
		mIntent_voiceServiceIntent.putExtra(res.getString(R.string.KEY_EXTRA_VOICE_SERVICE_RECEIVER), resultReceiver);

		mPageAr_page_array = pageArray;
	}

	//=========================================================================
	public void destroy(){
		// nullify all class member objects and start over from scratch
		this.resultReceiver = null;
		this.mM_voiceServiceMessenger = null;
		this.mIntent_voiceServiceIntent = null;
		this.mContext = null;
		this.mVP_viewPager = null; 
		this.mPageAr_page_array = null;
	}

	//=========================================================================
	public void startVoiceService() {

		try{

			// mute the device if the appropriate setting is enabled.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){					
		        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		        Resources res = SmartCarDock.getContext().getResources();
		        Boolean bool_muteOnVoice = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_MUTE_SOUND_ON_VOICE), res.getBoolean(R.bool.DEFAULT_PREF_MUTE_SOUND_ON_VOICE));
		        // A second start while muted keeps the volume saved by the first.
		        if (bool_muteOnVoice && !mBool_wasMuted){
		        	// mute the audio. 
		        	mBool_wasMuted = true;
		        	AudioManager audioManager = (AudioManager )SmartCarDock.getContext().getSystemService(Context.AUDIO_SERVICE);
		        	mInt_currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
		        	// Flags 0 changes the volume without showing the system volume UI.
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		        }
			}
			
			// The service is both started and bound. Starting keeps it running apart from the
			// binding, and binding delivers the Messenger in onServiceConnected.
			mContext.startService(mIntent_voiceServiceIntent);
			mContext.bindService(mIntent_voiceServiceIntent, mServiceConnection , mInt_serviceBindFlag);
			mBool_isBound = true;

			// make the numbers on the buttons appear
			for (int i = 0; i< mPageAr_page_array.length; i++){
				for (int j = 0; j<mPageAr_page_array[i].index_textViews.length;j++){
					mPageAr_page_array[i].index_textViews[j].setVisibility(View.VISIBLE);
				}
			}

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Resources res = SmartCarDock.getContext().getResources();
            editor.putBoolean(res.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), true);
            editor.apply();
            
            
            // Show the page number if hidden.
	        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
	        Resources resources = SmartCarDock.getContext().getResources();
	        Boolean bool_showPageNumber = sharedPref.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_PAGE_NUMBER), resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_PAGE_NUMBER));

			// While voice mode is on, the page number is shown even when the preference hides it.
			// stopVoiceService hides it again under the same preference.
			if (!bool_showPageNumber){
				// user preference has page set to be hidden as default. Show it then.
				((MainActivity)mContext).showOrHidePageNumber(true);
			}

		}
		catch(Exception e){

		}
	}

	//=========================================================================
	public void stopVoiceService(){

		try {
			
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
			Resources res = SmartCarDock.getContext().getResources();
			
			// restore our audio if it was previously muted.
			if (mBool_wasMuted){	
	        	AudioManager audioManager = (AudioManager )SmartCarDock.getContext().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mInt_currentVolume, 0);
				mBool_wasMuted = false;
			}
			
			// Only stops the service. The binding stays until unbind() is called.
			mContext.stopService(mIntent_voiceServiceIntent);

			//make the numbers on the buttons disappear
			for (int i = 0; i< mPageAr_page_array.length; i++){
				for (int j = 0; j<mPageAr_page_array[i].index_textViews.length;j++){
					mPageAr_page_array[i].index_textViews[j].setVisibility(View.GONE);
				}
			}
			
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(res.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), false);
            editor.apply();
            
            boolean bool_shouldShow = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_PAGE_NUMBER), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_PAGE_NUMBER));
            
            if (!bool_shouldShow){
            	((MainActivity)mContext).showOrHidePageNumber(false);	
            }
            

		} 
		catch (Exception e) {	}
	}

	//=========================================================================
	public void unbind(){
		// onDestroy is called, so, unbind from the service, also after it disconnected.
		if (mBool_isBound) {
			mContext.unbindService(mServiceConnection);
			mBool_isBound = false;
			mM_voiceServiceMessenger = null;
		}
	}	

	//=========================================================================
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		//The binder of the service that returns the Messenger object to handle messages.
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been established. 
			// Get the messenger to handle messages:
			mM_voiceServiceMessenger = new Messenger(service);

			//Send an initial message to the Service:
			Message msg = new Message();
			msg.what = VoiceCommandService.MSG_RECOGNIZER_START_LISTENING;
			try {
				mM_voiceServiceMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		//When the service 'crashes'.
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been unexpectedly disconnected. 
			mM_voiceServiceMessenger = null;
		}
	};

	//=========================================================================
	private class MyResultReceiver extends ResultReceiver {
		//handles result delivered from service
		public MyResultReceiver(Handler handler) {
			super(handler);

		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			SmartCarDock appCtx = (SmartCarDock)SmartCarDock.getContext();
			if (mVP_viewPager != null){
				int currentPageNo = mVP_viewPager.getCurrentItem();

				if (appCtx.getMainActivityActive()){

					// text_views is indexed with the image_buttons length as its bound, so both
					// arrays are expected to be the same length.
					if (resultCode > 0 && resultCode <= mPageAr_page_array[currentPageNo].image_buttons.length){
						mPageAr_page_array[currentPageNo].text_views[resultCode - 1].performClick();
					}

					if (resultCode == 101) // left swipe
					{
						if (currentPageNo == 0){
							mVP_viewPager.setCurrentItem(mPageAr_page_array.length-1);
						}
						else{
							mVP_viewPager.setCurrentItem(currentPageNo-1);
						}	

					}

					if (resultCode == 102) // right swipe
					{
						if (currentPageNo == mPageAr_page_array.length-1){
							mVP_viewPager.setCurrentItem(0);
						}
						else{
							mVP_viewPager.setCurrentItem(currentPageNo+1);
						}	
					}

				}


				if (resultCode > 200 && resultCode <= 230){
					int jumpToPage = resultCode - 200;

					// Example: with 4 pages, code 203 selects index 2, while 205 asks for page 5
					// and is ignored.
					if(mPageAr_page_array.length >= jumpToPage) // if pages count >= the required page number, otherwise do nothing.
					{
						mVP_viewPager.setCurrentItem(jumpToPage-1);	
					}
				}

				if (resultCode == 300){
					stopVoiceService();

				}

			}
		}
	}	

}
