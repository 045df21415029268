package com.belrolix.smartcardock;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

	private ClickListener mCL_clickListener = null; // create here to have
													// access to this listener
													// everywhere
	private LongClickListener mLCL_longClickListener = null; // create here to
																// have access
																// to this
																// listener
																// everywhere

	private AppWidgetManager mAppWidgetManager = null;
	private MyAppWidgetHost mAWH_AppWidgetHost = null;

	/**
	 * One flag per page, indexed like the page array; only pages marked true get their
	 * extra-button bitmaps rescaled and added to mList_extraBtns.
	 */
	private Boolean[] mBool_pageIsDrawn = null;

	private MySQLiteHelper m_sqlLiteDb = null;

	private MyViewPager mVP_viewPager = null; // the viewpager for the horizontal
												// scrolling
	private Page[] mPageAr_page_array = null; // object for page data
												// (imagebuttons/textviews to
												// draw and which image to draw
												// on which imagebutton)
	
	private TextView mTV_action_bar_appname = null;
	
	private List<GpsBtn> mList_gpsBtn_list = null;

	private LinearLayout mLL_layoutCurrentLocation = null;
	private TextView mTV_currentLocationCity = null;
	private TextView mTV_currentLocationStreet = null;

	private DialogsMain mDM_mainDialogs = null;

	/**
	 * Scaled images of extra buttons on drawn pages, filled by redesignExtraButtons.
	 */
	private List<MyExtraButton> mList_extraBtns = null;

	// needed for restoring dialogs
	private void restoringDialogs(Bundle savedInstanceState) {
		// Every saved view id is looked up on the page showing now, not on the page where the
		// dialog was opened, so the pager and page array must be set up before this runs. Each
		// flag is checked on its own, so several saved dialogs reopen in this order.
		final int currentItemID = mVP_viewPager.getCurrentItem();
		ImageButton temp = null;
		if (savedInstanceState.getBoolean("MAIN_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("MAIN_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.showMainDialog(temp);
		}
		if (savedInstanceState.getBoolean("VELOCITY_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("VELOCITY_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Velocity");
		}
		if (savedInstanceState.getBoolean("HEIGHT_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("HEIGHT_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Height");
		}
		if (savedInstanceState.getBoolean("COMPASS_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("COMPASS_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Compass");
		}
		if (savedInstanceState.getBoolean("TIME_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("TIME_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Time");
		}
		if (savedInstanceState.getBoolean("DATE_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("DATE_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Date");
		}
		if (savedInstanceState.getBoolean("EXTRA_BTN_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("EXTRA_BTN_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowExtraBtnDialog(temp);
		}
		if (savedInstanceState.getBoolean("ADDING_WIDGET_ALLOWED_DLG_OPEN")) {
			mDM_mainDialogs.showAddingWidgetNotAllowedDialog();
		}
		if (savedInstanceState.getBoolean("ONLY_TWO_WIDGETS_ALLOWED_DLG_OPEN")) {
			mDM_mainDialogs.showOnlyTwoWidgetAllowedDialog();
		}
		if (savedInstanceState.getBoolean("PICTURE_TOO_LARGE_DLG_OPEN")) {
			mDM_mainDialogs.showNoPictureOrPictureTooLargeDialog();
		}
		if (savedInstanceState.getBoolean("APP_LIST_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("APP_LIST_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowAppListDialog(temp);
		}
		if (savedInstanceState.getBoolean("SHORTCUT_LIST_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("SHORTCUT_LIST_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowShortcutListDialog(temp);
		}
		if (savedInstanceState.getBoolean("WIDGET_LIST_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("WIDGET_LIST_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowWidgetListDialog(temp);
		}
		if (savedInstanceState.getBoolean("EDIT_LABEL_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("EDIT_LABEL_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowLabelEditDialog(temp);
		}
		if (savedInstanceState.getBoolean("CHANGING_PICTURE_NOT_ALLOWED_DLG_OPEN")) {
			mDM_mainDialogs.showChangingPictureNotAllowedDialog();
		}
		if (savedInstanceState.getBoolean("LAUNCHING_APP_OR_SHORTCUT_FAILED_DLG_OPEN")) {
			mDM_mainDialogs.showLaunchingAppOrShortcutFailedDialog();
		}
		if (savedInstanceState.getBoolean("LAUNCHING_VOICE_COMMAND_FAILED_DLG_OPEN")) {
			mDM_mainDialogs.showLaunchingVoiceCommandFailedDialog();
		}
		if (savedInstanceState.getBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_DLG_OPEN")) {
			// The checkbox state inside this dialog is restored along with the dialog itself.
			final Boolean boolean1 = savedInstanceState.getBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_IS_CHECKED");
			mDM_mainDialogs.showPlayBtnNeedsPlayerDialog(boolean1);
		}
		if (savedInstanceState.getBoolean("BUYING_DLG_OPEN")) {
			mDM_mainDialogs.showBuyingProDialog();
		}
		if (savedInstanceState.getBoolean("THX_UPGRADE_DLG_OPEN")) {
			mDM_mainDialogs.showThxForUpgradingDialog();
		}
		if (savedInstanceState.getBoolean("ERROR_PURCHASING_DLG_OPEN")) {
			final String error = savedInstanceState.getString("ERROR_PURCHASING_DLG_ERROR");
			mDM_mainDialogs.showErrorAtPurchasingDialog(error);
		}
		if (savedInstanceState.getBoolean("ERROR_AUTHENTICITY_PURCHASING_DLG_OPEN")) {
			mDM_mainDialogs.showAuthenticityErrorAtPurchasingDialog();
		}
		if (savedInstanceState.getBoolean("ERROR_SETTING_UP_IAB_DLG_OPEN")) {
			final String result = savedInstanceState.getString("ERROR_SETTING_UP_IAB_ERROR");
			mDM_mainDialogs.showErrorAtSettingUpPurchasing(result);
		}
		if (savedInstanceState.getBoolean("DATA_USAGE_DLG_OPEN")) {
			mDM_mainDialogs.showDataUsageDialog();
		}
	}

	/**
	 * Allocates a new widget id for the button and page held in getbuttonIDToSetWidget(), where
	 * [0] is the button index and [1] the page. There are three outcomes: the provider's configure
	 * activity is started, the widget is created at once, or the user is asked for bind
	 * permission. The same id is carried in the intent in every case.
	 */
	public void addWidget(AppWidgetProviderInfo appWidget) {
		int appWidgetId = this.mAWH_AppWidgetHost.allocateAppWidgetId();
		if (this.mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, appWidget.provider)) {
			if (appWidget.configure != null) {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(appWidget.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// The resource id R.string.REQUEST_CREATE_APPWIDGET doubles as the request code,
				// so the result handler must compare against the same constant.
				startActivityForResult(intent, R.string.REQUEST_CREATE_APPWIDGET);
			} else {
				final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
				Intent intent = new Intent();
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				createWidget(intent, carDock.getbuttonIDToSetWidget()[0], carDock.getbuttonIDToSetWidget()[1], false);
			}
		} else {
			// binding not allowed yet, ask the user for permission
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidget.provider);
			// The result of this request carries the widget id back, and configureWidget reads it
			// from there.
			startActivityForResult(intent, R.string.REQUEST_PERMISSION_TO_CREATE_APPWIDGET);
		}
	}

	/**
	 * Continues after bind permission. It reads the id from the returned intent, using -1 if it is
	 * absent. It then either runs the configure activity or creates the widget directly from that
	 * same intent.
	 */
	public void configureWidget(Intent data) {
		Bundle extras = data.getExtras();
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		if (appWidget.configure != null) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidget.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(intent, R.string.REQUEST_CREATE_APPWIDGET);
		} else {
			final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
			createWidget(data, carDock.getbuttonIDToSetWidget()[0], carDock.getbuttonIDToSetWidget()[1], false);
		}
	}

	/**
	 * Puts the widget into the button's slot. The old content is cleared first, so on failure the
	 * slot ends up empty with a "please reassign" message and the stored widget intent set to "".
	 * With useOldLabel true, the label saved in the database is shown and kept; otherwise the
	 * provider's label replaces it.
	 */
	public void createWidget(Intent data, int buttonIDToSetWidget, int whichPage, Boolean useOldLabel) {
		final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();

		Bundle extras = data.getExtras();
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidgetInfo = this.mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		ImageButton selectedButton = mPageAr_page_array[whichPage].image_buttons[buttonIDToSetWidget];

		// delete old stuff
		AppUtils.removeAllFromButton(m_sqlLiteDb, this, mVP_viewPager, mPageAr_page_array, selectedButton, whichPage, false);

		// add the hostview
		if (appWidgetInfo != null) {

			MyAppWidgetHostView hostView = (MyAppWidgetHostView) mAWH_AppWidgetHost.createView(this, appWidgetId, appWidgetInfo);
			hostView.setAppWidget(appWidgetId, appWidgetInfo);
			// fill childviews
			selectedButton.setVisibility(View.GONE);
			// The slot layout holds the image button at index 0, the action text at 1 and, if
			// present, a widget host view at 2. The label sits at index 1 of the outer layout.
			// These casts depend on that order.
			LinearLayout layout = (LinearLayout) selectedButton.getParent();
			AutoResizeTextview tv_action = (AutoResizeTextview) layout.getChildAt(1);
			tv_action.setVisibility(View.GONE);

			LinearLayout preLayout = (LinearLayout) layout.getParent();
			TextView tv_label = (TextView) preLayout.getChildAt(1);

			Button_db dbButton = m_sqlLiteDb.getButton(buttonIDToSetWidget, whichPage);
			String newLabel = appWidgetInfo.label.toString();
			String oldLabel = dbButton.getLabel().toString();

			if (!useOldLabel) {
				tv_label.setText(newLabel);
				dbButton.setLabel(newLabel);
			} else
				tv_label.setText(oldLabel);

			mVP_viewPager.getCurrentItem();

			// delete old hostview if present
			if (layout.getChildCount() == 3) {
				MyAppWidgetHostView myHostView = (MyAppWidgetHostView) layout.getChildAt(2);
				removeWidget(myHostView,  whichPage,buttonIDToSetWidget);
			}

			layout.addView(hostView);
			hostView.setOnLongClickListener(mLCL_longClickListener);
			hostView.setOnClickListener(mCL_clickListener);

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getBaseContext());
			Resources resources = carDock.getResources();
			// give the hostview an empty background
			StateListDrawable drawableInput = new StateListDrawable();
			// An empty state set matches every state, and a null drawable leaves the host view
			// with no background or press highlight.
			drawableInput.addState(new int[0], null);
			hostView.setBackgroundDrawable(drawableInput);

			// The same string goes to the database and to the button tag, keeping both in step.
			String intentString = getStringFromIntentExtras(data);
			// write to the buttons intent
			dbButton.setWidgetIntent(intentString);

			// write to db
			m_sqlLiteDb.updateButton(dbButton);

			// write to hidden tag
			selectedButton.setTag(R.string.TAG_BTN_WIDGET, intentString);

			// check if now not gps button, so delete
			AppUtils.removeFromGpsList(Arrays.asList(mPageAr_page_array[whichPage].image_buttons).indexOf(selectedButton), whichPage, mList_gpsBtn_list);

			// Re-evaluated after the button has been taken out of the GPS list.
			AddOrRemoveLocationUpdates();
		} else {
			final Resources resources = carDock.getResources();
			// Reached when no widget info could be read for this id.
			mPageAr_page_array[whichPage].image_buttons[buttonIDToSetWidget].setVisibility(View.GONE);
			mPageAr_page_array[whichPage].second_textViews[buttonIDToSetWidget].setText(R.string.TEXT_WIDGET_CREATE_FAILED);
			mPageAr_page_array[whichPage].second_textViews[buttonIDToSetWidget].setVisibility(View.VISIBLE);
			mPageAr_page_array[whichPage].text_views[buttonIDToSetWidget].setText(R.string.TEXT_WIDGET_PLEASE_REASSIGN);

			Button_db dbButton = m_sqlLiteDb.getButton(buttonIDToSetWidget, whichPage);
			// clear the buttons widget intent
			dbButton.setWidgetIntent("");

			// write to db
			m_sqlLiteDb.updateButton(dbButton);

			// write to hidden tag
			selectedButton.setTag(R.string.TAG_BTN_WIDGET, "");
		}
	}

	/**
	 * Releases the widget id in the host first, then takes the view out of the slot's inner
	 * layout.
	 */
	public void removeWidget(MyAppWidgetHostView hostView, int whichPage,int buttonIDtoSetWidget) {
		final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
		AppWidgetHost host = this.mAWH_AppWidgetHost;
		host.deleteAppWidgetId(hostView.getAppWidgetId());
		
		mPageAr_page_array[whichPage].inner_layouts[buttonIDtoSetWidget].removeView(hostView);
	}

	// method needed to adjust the extra buttons to the user colorsettings
	private void redesignExtraButtons() {
		SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		final Resources res = SmartCarDock.getContext().getResources();

		final String extraBtnTheme = sharedPreferences.getString(res.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR), res
				.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));

		// Walks every button of every page. The action tag is comma separated with the type in the
		// first field, split into at most three parts. Only the listed extra-button types get a
		// new image in the current theme; all other buttons are left unchanged.
		for (int id3 = 0; id3 < mPageAr_page_array.length; id3++) {
				for (int id = 0; id < mPageAr_page_array[id3].image_buttons.length; id++) {
					BitmapDrawable result = null;
					String encodedImageString = null;
					Boolean isExtra = false;
					String tag = (String) mPageAr_page_array[id3].image_buttons[id].getTag(R.string.TAG_BTN_ACTION);
					// get what type it is
					if (tag != null) {
						String[] button = tag.split(",", 3);
						if (button[0].equals("PlayPause")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "PlayPause");
							isExtra = true;
						}
						if (button[0].equals("Stop")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "Stop");
							isExtra = true;
						}
						if (button[0].equals("Next")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "Next");
							isExtra = true;
						}
						if (button[0].equals("Previous")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "Previous");
							isExtra = true;
						}
						if (button[0].equals("VolUp")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "VolUp");
							isExtra = true;
						}
						if (button[0].equals("VolDown")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "VolDown");
							isExtra = true;
						}
						if (button[0].equals("SpeakerToggle")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "SpeakerToggle");
							isExtra = true;
						}
						if (button[0].equals("MuteToggle")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "MuteToggle");
							isExtra = true;
						}
						if (button[0].equals("VoiceCommand")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "VoiceCommand");
							isExtra = true;
						}
						if (button[0].equals("MusicPlayer")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "MusicPlayer");
							isExtra = true;
						}
						if (button[0].equals("LocationToggle")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "LocationToggle");
							isExtra = true;
						}

						// check if extra button
						if (isExtra) {
							// encode the new image
							encodedImageString = AppUtils.encodeTobase64(result.getBitmap());
							// and set to button
							mPageAr_page_array[id3].image_buttons[id].setTag(R.string.TAG_BTN_IMAGE, encodedImageString);

							// if current page, also resize the button image
							// and add to list
							if (mBool_pageIsDrawn[id3]) {
								// Only drawn pages have sized buttons to scale against, so buttons
								// on other pages get just the new tag and database image.
								Bitmap bitmap = AppUtils.returnScaledBitmapForbutton(mPageAr_page_array[id3].image_buttons[id]);
								mList_extraBtns.add(new MyExtraButton(bitmap, id3, id));
							}
							// now also save to db
							// get current button from db and set the field image to the correct drawable
							int dbbut_id = (Integer) mPageAr_page_array[id3].image_buttons[id].getTag(R.string.TAG_BTN_DB_ID);
							Button_db dbButton = m_sqlLiteDb.getButton(dbbut_id, id3);
							dbButton.setImageString(encodedImageString);

							// write to db
							m_sqlLiteDb.updateButton(dbButton);

						}
					}
				}
		}
	}

	/**
	 * The action bar and the cockpit have separate flags. Each is on when either its city or its
	 * street setting is on, and off only when both are off.
	 */
	private void setLocationFlagsAccordingToLocationSettings() {
		//get setting
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		final Resources res = SmartCarDock.getContext().getResources();
		// ABbar
		Boolean prefShowCityInABbar = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
		Boolean prefShowStreetInABbar = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
		// if all location settings set to false deactivate location (set var
		// false)
		if (!prefShowCityInABbar && !prefShowStreetInABbar)
			AppUtils.setLocationToggleMainActivity(false);
		else
			// obviously 1 of the 2 is true, so set var true
			AppUtils.setLocationToggleMainActivity(true);
		// cockpit
		Boolean prefShowCityInCockpit = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_COCKPIT));
		Boolean prefShowStreetInCockpit = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_COCKPIT), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_COCKPIT));
		// if all location settings set to false deactivate location (set var
		// false)
		if (!prefShowCityInCockpit && !prefShowStreetInCockpit)
			AppUtils.setLocationToggleCockpit(false);
		else
			// obviously 1 of the 2 is true, so set var true
			AppUtils.setLocationToggleCockpit(true);

	}

	/**
	 * The location block in the action bar is shown only when city or street is enabled; location
	 * updates are re-evaluated in every case.
	 */
	public void setLocationEnabled() {
		final Resources resources = SmartCarDock.getContext().getResources();

		// show current location
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		final Boolean prefShowCity = sharedPreferences.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB),
				resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
		final Boolean prefShowStreet = sharedPreferences.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB),
				resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
		
		if (prefShowCity || prefShowStreet) {
			showLocationInActionBar(prefShowCity, prefShowStreet);
		}

		AddOrRemoveLocationUpdates();
	}

	public void setLocationDisabled() {
		// hide current location
		this.hideLocationInActionBar();

		AddOrRemoveLocationUpdates();
	}

	/**
	 * Replaces the app name with the location block. The city line starts with the search-location
	 * text at size 23, in scaled pixels, which is the default unit of setTextSize. The street line
	 * stays hidden.
	 */
	private void showLocationInActionBar(Boolean showCity, Boolean showStreet) {

		// show the custom layout in the middle of the abbar
		final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();

		mLL_layoutCurrentLocation.setVisibility(View.VISIBLE);
		mTV_currentLocationCity.setVisibility(View.VISIBLE);
		mTV_currentLocationStreet.setVisibility(View.GONE);
		mTV_action_bar_appname.setVisibility(View.GONE);

		mTV_currentLocationCity.setTextSize(23);
		mTV_currentLocationCity.setText(SmartCarDock.getContext().getResources().getString(R.string.TEXT_SEARCH_LOCATION));
	}

	/**
	 * Undoes showLocationInActionBar by bringing the app name back.
	 */
	private void hideLocationInActionBar() {
		mLL_layoutCurrentLocation.setVisibility(View.GONE);
		mTV_action_bar_appname.setVisibility(View.VISIBLE);
	}
}
