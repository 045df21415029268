package com.belrolix.smartcardock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Handles clicks on both the launcher tiles (ImageButton, with the action in the TAG_BTN_ACTION
 * tag) and their labels (TextView). An ImageButton is not a TextView, so at most one of the two
 * branches runs per click.
 */
public class ClickListener implements View.OnClickListener {
	private Context mContext;
	// One tone generator serves every click sound; destroy releases it.
	private ToneGenerator mTG_clickTone = null;
	
	public ClickListener(Context context) {
		mContext = context;
	}
	
	/**
	 * Clears the context. Any later click that reaches an action launch would then throw
	 * NullPointerException, so call this only once the listener is no longer attached.
	 */
	public void destroy() {
		mContext = null;
		if (mTG_clickTone != null) {
			mTG_clickTone.release();
			mTG_clickTone = null;
		}
	}
	
	@Override
	public void onClick(final View view) {
		boolean launchFailed = false;
		// The shared context must be the SmartCarDock instance, because it keeps the time of the
		// last up/down swipe.
		SmartCarDock smartCarDock = (SmartCarDock) SmartCarDock.getContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res = SmartCarDock.getContext().getResources();
		// Get the preference value
		Boolean vibrate_on_click = pref.getBoolean(res.getString(R.string.KEY_PREF_VIBRATE_ON_CLICK), res.getBoolean(R.bool.DEFAULT_PREF_VIBRATE_ON_CLICK));
		Boolean sound_on_click = pref.getBoolean(res.getString(R.string.KEY_PREF_SOUND_ON_CLICK), res.getBoolean(R.bool.DEFAULT_PREF_SOUND_ON_CLICK));		
		// get the current time in milliseconds
		double currentTime = SystemClock.elapsedRealtime();
		// ignore clicks right after a swipe
		if (currentTime - smartCarDock.getTimeLastSwipeUpDown() < 500) {
			// Moving the stored swipe time back to 1000 ms after boot lets the next click pass the
			// check, so only one click per swipe is swallowed. For example, a click at 200000 ms
			// gives 200000 - 1000 = 199000, far above 500.
			smartCarDock.setTimeLastSwipeUpDown(1000);
			return;
		}
		// sound and vibrator feedback on touch
			if (sound_on_click) {
				if (mTG_clickTone == null) mTG_clickTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 120);
				mTG_clickTone.startTone(ToneGenerator.TONE_DTMF_1, 50);}
			// Feedback is given for every click that gets past the swipe check, including label
			// clicks, and before any action is known to succeed.
			if (vibrate_on_click) { ((Vibrator) SmartCarDock.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(45);}
		if (view instanceof ImageButton) {
			// The tag has the form "type,value[,value]", for example "App,<package>,<activity>" or
			// "Directcall,<uri>".
			String data = (String) view.getTag(R.string.TAG_BTN_ACTION);
			// outer linear layout of the button, holding the label as second child
			LinearLayout bottomLinearLayout = (LinearLayout) ((LinearLayout) view.getParent()).getParent();
			// Button and label show the pressed state together for 30 ms.
			view.setPressed(true);
			// This relies on the nesting button > inner layout > outer layout, with the label at
			// index 1 of the outer layout; any other nesting throws ClassCastException here.
			final TextView textview = (TextView) bottomLinearLayout.getChildAt(1);
			textview.setPressed(true);
			final Handler handler = new Handler();
		    handler.postDelayed(new Runnable() {
		        public void run() {
		        	view.setPressed(false);
		        	textview.setPressed(false);
		        }
		    }, 30);
			// if data is empty, string.split() will return {""} instead of {}
			// so check for empty data
			if (data != null && !data.isEmpty()) {
				// The limit of 3 keeps any further commas in the last part: "App,a,b,c" splits
				// into "App", "a" and "b,c".
				String typeAndDataAsArray[] = data.split(",", 3);
				// Each type is tested with its own if, but the type strings are distinct, so only
				// one branch acts.
				if (typeAndDataAsArray[0].equals(Constants.TYPE_LAUNCH_DIRECT_CALL)) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(typeAndDataAsArray[1]));
					mContext.startActivity(intent);
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_LAUNCH_DIRECT_MESSAGE)) {
					Uri uri = Uri.parse(typeAndDataAsArray[1]);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					mContext.startActivity(intent);
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_LAUNCH_APP)) {
					try {
						String packageName = typeAndDataAsArray[1];
						String activityName = typeAndDataAsArray[2];
						ComponentName cn = new ComponentName(packageName, activityName);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// start the app in its own task
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.setComponent(cn);
						mContext.startActivity(intent);
					} catch (Exception e) {
						// Leaving launchFailed true skips the return-button service below.
						launchFailed = true;
						((MainActivity) mContext).getMainDialogsObject().showLaunchingAppOrShortcutFailedDialog();
					}
					// check if return to SCD should be shown in this case
					if (!launchFailed) {
						// Get the show-return-button boolean from shared prefs
						Boolean show_return_button = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_RETURN_BUTTON), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_RETURN_BUTTON));
						// The return-button service starts only after a launch that threw nothing,
						// and only when the preference is on.
						if (show_return_button) {
							// start the GlobalTouchService for the return button
							Intent svc = new Intent(mContext, GlobalTouchService.class);
							mContext.startService(svc);
						}
					}
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_LAUNCH_SHORTCUT)) {
					try {
						Intent tempIntent = (Intent) view.getTag(R.string.TAG_BTN_SHORTCUT);
						// The shortcut's own intent is carried in the EXTRA_SHORTCUT_INTENT extra
						// of the intent stored under TAG_BTN_SHORTCUT. A missing tag or extra ends
						// in the catch and shows the failure dialog.
						mContext.startActivity((Intent) tempIntent.getExtras().get(Intent.EXTRA_SHORTCUT_INTENT));
					} catch (Exception e) {
						launchFailed = true;
						((MainActivity) mContext).getMainDialogsObject().showLaunchingAppOrShortcutFailedDialog();
					}
					// check if return to SCD should be shown in this case
					if (!launchFailed) {
						// Get the show-return-button boolean from shared prefs
						Boolean show_return_button = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_RETURN_BUTTON), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_RETURN_BUTTON));
						if (show_return_button) {
							// start the GlobalTouchService for the return button
							Intent svc = new Intent(mContext, GlobalTouchService.class);
							mContext.startService(svc);
						}
					}
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_LAUNCH_EXIT)) {
					((MainActivity) mContext).onBackPressed();
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_PLAY_PAUSE) || 
					typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_STOP) ||
					typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_NEXT) ||
					typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_PREVIOUS)) {
					// Media keys go out as a broadcast with a "command" extra; nothing checks
					// whether any receiver exists.
					Intent i = new Intent("com.android.music.musicservicecommand");
					if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_PLAY_PAUSE)) {i.putExtra("command", "togglepause");}
					if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_STOP)) {i.putExtra("command", "stop");}
					if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_NEXT)) {i.putExtra("command", "next");}
					if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_PREVIOUS)) {i.putExtra("command", "previous");}
					mContext.sendBroadcast(i);
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_MUTE_TOGGLE)) {
					AudioManager audio = ((AudioManager) SmartCarDock.getContext().getSystemService(Context.AUDIO_SERVICE));
					// This switches only between normal and silent, so in vibrate mode the button
					// does nothing.
					if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					} else {
						if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
							audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						}
					}
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_SPEAKER_TOGGLE)) {
					AudioManager audio = ((AudioManager) SmartCarDock.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
					// Speakerphone state and audio mode are always switched together.
					if (audio.isSpeakerphoneOn()) {
						audio.setSpeakerphoneOn(false);
						audio.setMode(AudioManager.MODE_NORMAL);
					} else {
						audio.setSpeakerphoneOn(true);
						audio.setMode(AudioManager.MODE_IN_CALL);
					}
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_VOL_UP) || typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_VOL_DOWN)) {
					AudioManager audio = ((AudioManager) SmartCarDock.getContext().getSystemService(Context.AUDIO_SERVICE));
					if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_VOL_UP)) {
						// FLAG_PLAY_SOUND plays the system feedback tone with each volume step.
						audio.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
					}
					if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_VOL_DOWN)) {
						audio.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
					}
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_VOICE_COMMAND)) {
					// Reset so that a failure flag from an earlier branch cannot carry into this
					// one.
					launchFailed = false;
					try {
						Intent i = new Intent("android.intent.action.MAIN");
						i.setClassName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.VoiceSearchActivity");
						((MainActivity) mContext).startActivity(i);
		            } catch (Exception e) {
		            	launchFailed = true;
		            }
					
					// check if return to SCD should be shown in this case
					if (!launchFailed) {
						// Get the show-return-button boolean from shared prefs
						Boolean show_return_button = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_RETURN_BUTTON), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_RETURN_BUTTON));
						if (show_return_button) {
							// start the GlobalTouchService for the return button
							Intent svc = new Intent(mContext, GlobalTouchService.class);
							mContext.startService(svc);
						}
					}
					
					// google voice search could not be started: fall back to the generic voice command
	    			if (launchFailed) {
	    				// The failure dialog appears only when both the voice search activity and
	    				// the generic VOICE_COMMAND intent fail to start.
	    				launchFailed = false;
	    				try {
	    					Intent intent = new Intent("android.intent.action.VOICE_COMMAND");
	    					intent.addCategory(Intent.CATEGORY_DEFAULT);
	    					mContext.startActivity(intent);
	    	            } catch (Exception e) {
	    	     			((MainActivity) mContext).getMainDialogsObject().showLaunchingVoiceCommandFailedDialog();
	    	     			launchFailed = true;
	    	            }
	    				// check if return to SCD should be shown in this case
	    				if (!launchFailed) {
	    					// Get the show-return-button boolean from shared prefs
	    					Boolean show_return_button = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_RETURN_BUTTON), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_RETURN_BUTTON));
	    					if (show_return_button) {
	    						// start the GlobalTouchService for the return button
	    						Intent svc = new Intent(mContext, GlobalTouchService.class);
	    						mContext.startService(svc);
	    					}
	    				}
	    			} // end if google voice service could not be started
				} // end if it's voice command button
				
				// Location Toggle Button
				if (typeAndDataAsArray[0].equals((Constants.TYPE_EXTRA_BTN_LOCATION_TOGGLE))) {
					
					// check which location textViews are enabled in the preferences
		            Boolean showCurrentCityAb = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
		    		Boolean showCurrentStreetAb = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
		    		Boolean showCurrentCityCockpitPref = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_COCKPIT));
		    		Boolean showCurrentStreetCockpitPref = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_COCKPIT), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_COCKPIT));
		    		// check if the location of the button view or of the cockpit is currently toggled off
		    		Boolean anyABTextViewManuallyHidden = pref.getBoolean(res.getString(R.string.KEY_PREF_LOCATION_TOGGLE_ON_OFF), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_TOGGLE_ON_OFF));
		    		Boolean anyCockpitTextViewManuallyHidden = pref.getBoolean(res.getString(R.string.KEY_PREF_LOCATION_COCKPIT_TOGGLE_ON_OFF), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_COCKPIT_TOGGLE_ON_OFF));

		    		// anyABTextViewEnabled is true when some location text is enabled for the
		    		// button view; anyCockpitTextViewEnabled is the same for the cockpit.
		    		Boolean anyABTextViewEnabled = false, anyCockpitTextViewEnabled = false;
					if (showCurrentCityAb || showCurrentStreetAb) {anyABTextViewEnabled = true;}
					if (showCurrentCityCockpitPref || showCurrentStreetCockpitPref) {anyCockpitTextViewEnabled = true;}
					
					// toggle the location of the button view
					Boolean enableLocationForButtonView;
					// Location is shown only if some location text is enabled and not toggled off;
					// otherwise it is disabled, whatever its earlier state.
					if (anyABTextViewEnabled && !anyABTextViewManuallyHidden) {
						// set the boolean in the MainActivity, so it can access it
						AppUtils.setLocationToggleMainActivity(true);
						((MainActivity) mContext).setLocationEnabled();
						enableLocationForButtonView = true;
					} else {
						// set the boolean in the MainActivity, so it can access it
						AppUtils.setLocationToggleMainActivity(false);
						((MainActivity) mContext).setLocationDisabled();
						enableLocationForButtonView = false;
					}
					// toggle the location of the cockpit
					Boolean enableLocationForCockpitView;
					if (anyCockpitTextViewEnabled && !anyCockpitTextViewManuallyHidden) {
						// set the boolean in the CockpitActivity, so it can access it
						AppUtils.setLocationToggleCockpit(true);
						enableLocationForCockpitView = true;
					} else {
						// set the boolean in the CockpitActivity, so it can access it
						AppUtils.setLocationToggleCockpit(false);
						enableLocationForCockpitView = false;
					}
					// fire a toast message
					if (!enableLocationForButtonView && !enableLocationForCockpitView) {
						// The four conditions cover every combination, so exactly one toast is
						// shown.
						Toast.makeText(SmartCarDock.getContext(), res.getString(R.string.TEXT_TOAST_LOCATION_DISABLED_ALL), Toast.LENGTH_LONG).show();
					}
					if (enableLocationForButtonView && enableLocationForCockpitView) {
		    			Toast.makeText(SmartCarDock.getContext(), res.getString(R.string.TEXT_TOAST_LOCATION_ENABLED_ALL), Toast.LENGTH_LONG).show();
            		}
	    			if (enableLocationForButtonView && !enableLocationForCockpitView) {
		    			Toast.makeText(SmartCarDock.getContext(), res.getString(R.string.TEXT_TOAST_LOCATION_ENABLED_BUTTON_VIEW), Toast.LENGTH_LONG).show();
            		}
            		if (!enableLocationForButtonView && enableLocationForCockpitView) {
		    			Toast.makeText(SmartCarDock.getContext(), res.getString(R.string.TEXT_TOAST_LOCATION_ENABLED_COCKPIT), Toast.LENGTH_LONG).show();
            		}
				}
				if (typeAndDataAsArray[0].equals(Constants.TYPE_EXTRA_BTN_MUSIC_PLAYER)) {
					launchFailed = false;
					try {
						// makeMainSelectorActivity exists from API level 15 on; older versions use
						// ACTION_MUSIC_PLAYER instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							// combination of action-string plus category-string works for launching
							Intent i = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC);
							// NEW_TASK opens the music player in its own task, separate from the
							// dock.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							((MainActivity) mContext).startActivity(i);
	            		} else {
	            			Intent i = new Intent("android.intent.action.MUSIC_PLAYER");
	            			((MainActivity) mContext).startActivity(i);
	            		}
	            	} catch (Exception e) {
						launchFailed = true;
					}
					// check if return to SCD should be shown in this case
					if (!launchFailed) {
						// Get the show-return-button boolean from shared prefs
						Boolean show_return_button = pref.getBoolean(res.getString(R.string.KEY_PREF_SHOW_RETURN_BUTTON), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_RETURN_BUTTON));
						if (show_return_button) {
							// start the GlobalTouchService for the return button
							Intent svc = new Intent(mContext, GlobalTouchService.class);
							mContext.startService(svc);
						}
					}
				}
				
			} else {
				// A tile with no action falls through to its long-click handling.
				view.performLongClick();
			}
		}
		if (view instanceof TextView) {
			LinearLayout currentTab = (LinearLayout) view.getParent();
			// A label click is passed on to its tab layout, so the tab reacts as if it were
			// touched itself.
			currentTab.performClick();
			// first child is a layout: click all of its visible children
			if (currentTab.getChildAt(0) instanceof LinearLayout) {
				LinearLayout dotsContainerLayout = (LinearLayout) currentTab.getChildAt(0);
				// Clicks every visible dot in the first child layout; hidden dots are skipped.
				for (int i=0; i<dotsContainerLayout.getChildCount(); i++) {
					View currentChildLayoutDot = dotsContainerLayout.getChildAt(i);
					if (currentChildLayoutDot.getVisibility() == View.VISIBLE) {
						currentChildLayoutDot.performClick();
					}
				}
			}
			// first child is a button: open the cockpit or the pro dialog
			if (currentTab.getChildAt(0) instanceof ImageButton) {
				LinearLayout parentLinearLayout = (LinearLayout)currentTab.getParent();
				view.setPressed(true);
				// Here the label sits at index 1 of the tab's parent layout.
				final TextView textview = (TextView) parentLinearLayout.getChildAt(1);
				textview.setPressed(true);
				final Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {
			        public void run() {
			        	view.setPressed(false);
			        	textview.setPressed(false);
			        }
			    }, 30);
				String data = (String) view.getTag(R.string.TAG_BTN_SECOND_TV);
				// The pro marker is matched ignoring case, and it ends the click before any
				// cockpit is opened.
				if (data != null && data.equalsIgnoreCase(Constants.TYPE_PRO_VERSION)) {
					((MainActivity) mContext).getMainDialogObject().showBuyingProDialog();
					return;
				}
				// A null or empty tag opens nothing; otherwise the tag value tells the cockpit
				// which type to show.
				if (data != null && !data.isEmpty()) {
					Intent intent = new Intent(mContext, CockpitActivity.class);
					intent.putExtra(res.getString(R.string.KEY_EXTRA_TYPE_FOR_COCKPIT), data);
					mContext.startActivity(intent);
				}
			}
		}
	}
}
