package com.belrolix.smartcardock;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the activities, dialogs, listeners and receivers. Methods without a
 * Context argument use the application context (SmartCarDock.getContext()).
 */
public class AppUtils {

	// ### Screen ####################################################################################

	/**
	 * dp to px with the display density, e.g. 7 dp is 14 px at density 2. Negative values give
	 * negative pixels. Touches no view, so worker threads may call it.
	 */
	public static int getPixelFromDpi(float dp, Context ctx) {
		return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
	}

	public static boolean inLandscape() {
		return SmartCarDock.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * "Tablet" here means a device without telephony: no calls or SMS.
	 */
	public static boolean isDeviceTablet(Context ctx) {
		return !ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	// ### Orientation ###############################################################################

	/**
	 * Freezes the activity in its current orientation, so a rotation cannot recreate it while a
	 * task, picker or purchase is running.
	 */
	public static void lockOrientation(Context ctx) {
		Activity activity = (Activity) ctx;
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int orientation;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else {
			orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}
		activity.setRequestedOrientation(orientation);
	}

	/**
	 * Undoes lockOrientation; harmless without a lock. Touches no view.
	 */
	public static void unlockOrientation(Context ctx) {
		((Activity) ctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	// ### Car mode and auto answer ##################################################################

	/**
	 * Entering car mode brings up the car-dock home, i.e. this app.
	 */
	public static void enableCarMode(Context ctx) {
		UiModeManager uiModeManager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
		uiModeManager.enableCarMode(UiModeManager.ENABLE_CAR_MODE_GO_CAR_HOME);
	}

	/**
	 * Leaves car mode; does nothing when the system is not in car mode.
	 */
	public static void disableCarMode(Context ctx) {
		UiModeManager uiModeManager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
		uiModeManager.disableCarMode(0);
	}

	/**
	 * The auto-answer function follows the "enabled" preference (the general settings write the
	 * same key).
	 */
	public static void activateAutoAnswerCall() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).edit();
		editor.putBoolean("enabled", true);
		editor.apply();
	}

	public static void deactivateAutoAnswerCall() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).edit();
		editor.putBoolean("enabled", false);
		editor.apply();
	}

	// ### Brightness ################################################################################

	/**
	 * mode 1 = automatic, 0 = manual; level 0..255. Before the first change the system's own mode
	 * and level are saved as the "after leaving the app" settings (KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM,
	 * KEY_PREF_BRIGHTNESS_SYSTEM), which restoreSysBrightness applies; "DONT_SAVE_BRIGHTNESS_AGAIN"
	 * keeps later calls from overwriting them until it is reset to false.
	 */
	public static void setBrightnessWithActivity(Activity resolverActivity, Activity windowActivity, int level, int mode) {
		ContentResolver cResolver = resolverActivity.getContentResolver();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources r = SmartCarDock.getContext().getResources();
		if (!prefs.getBoolean("DONT_SAVE_BRIGHTNESS_AGAIN", false)) {
			try {
				int systemMode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
				int systemLevel = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM), systemMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				editor.putInt(r.getString(R.string.KEY_PREF_BRIGHTNESS_SYSTEM), systemLevel);
				editor.putBoolean("DONT_SAVE_BRIGHTNESS_AGAIN", true);
				editor.apply();
			} catch (Settings.SettingNotFoundException e) {
				if (Constants.SHOW_LOGS) e.printStackTrace();
			}
		}
		applyBrightness(windowActivity, level, mode);
	}

	// The system and windowActivity's window take this level and mode; nothing is saved.
	private static void applyBrightness(Activity windowActivity, int level, int mode) {
		ContentResolver cResolver = windowActivity.getContentResolver();
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, level);
		WindowManager.LayoutParams layoutpars = windowActivity.getWindow().getAttributes();
		// Automatic mode leaves the window to the system's automatic level.
		if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			layoutpars.screenBrightness = level / 255f;
		}
		windowActivity.getWindow().setAttributes(layoutpars);
	}

	/**
	 * Sets the brightness chosen for after leaving the app; ctx is the (dummy) activity whose
	 * window is set.
	 */
	public static void restoreSysBrightness(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources r = SmartCarDock.getContext().getResources();
		boolean automatic = prefs.getBoolean(r.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM), r.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM));
		int level = prefs.getInt(r.getString(R.string.KEY_PREF_BRIGHTNESS_SYSTEM), r.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_SYSTEM));
		applyBrightness((Activity) ctx, level, automatic ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startDummyBrightnessActivity(Context ctx) {
		Intent intent = new Intent(ctx, DummyBrightnessActivity.class);
		// receivers start it with their plain context
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	// ### Language ##################################################################################

	/**
	 * The application's resources (and ctx's) follow KEY_PREF_LANGUAGE, as
	 * PrefGeneralActivity.changeLanguageForGeneralPrefActivity does it.
	 */
	public static void setLanguage(Context ctx) {
		Resources res = SmartCarDock.getContext().getResources();
		String language = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext())
				.getString(res.getString(R.string.KEY_PREF_LANGUAGE), res.getString(R.string.DEFAULT_PREF_LANGUAGE));
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
		Resources ctxRes = ctx.getResources();
		if (ctxRes != res) {
			ctxRes.updateConfiguration(config, ctxRes.getDisplayMetrics());
		}
	}

	// ### Time ######################################################################################

	/**
	 * dayStart and dayEnd are "H:M" (e.g. "7:5"). True when now lies in [start, end); an end
	 * before the start means a day window over midnight, an end equal to the start an empty one.
	 */
	public static Boolean isDay(String dayStart, String dayEnd) {
		String[] start = dayStart.split(":");
		String[] end = dayEnd.split(":");
		int startMinutes = Integer.parseInt(start[0].trim()) * 60 + Integer.parseInt(start[1].trim());
		int endMinutes = Integer.parseInt(end[0].trim()) * 60 + Integer.parseInt(end[1].trim());
		Calendar now = Calendar.getInstance();
		int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		if (startMinutes <= endMinutes) {
			return nowMinutes >= startMinutes && nowMinutes < endMinutes;
		}
		return nowMinutes >= startMinutes || nowMinutes < endMinutes;
	}

	/**
	 * Writes the current time/date into every tile tagged "Uhr", "am/pm", "EUdate" or "USdate",
	 * in the formats of CockpitActivity.handleTimeSetting: "21:05", "9:05", "7.3.", "3.7.".
	 */
	public static void setTimeAndDateMainActivity(Page[] pages) {
		Resources res = SmartCarDock.getContext().getResources();
		Calendar now = Calendar.getInstance();
		String minute = String.valueOf(now.get(Calendar.MINUTE));
		if (minute.length() == 1) {
			minute = "0" + minute;
		}
		// Calendar.HOUR is 0 at midnight and noon, shown as 12
		int hour12 = now.get(Calendar.HOUR);
		if (hour12 == 0) {
			hour12 = 12;
		}
		String time24h = now.get(Calendar.HOUR_OF_DAY) + ":" + minute;
		String time12h = hour12 + ":" + minute;
		String dateEU = now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1) + ".";
		String dateUS = (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH) + ".";
		String amPmLabel = now.get(Calendar.AM_PM) == Calendar.AM
				? res.getString(R.string.TEXT_TIME_LABEL_AM) : res.getString(R.string.TEXT_TIME_LABEL_PM);

		for (int i = 0; i < pages.length; i++) {
			for (int j = 0; j < pages[i].second_textViews.length; j++) {
				TextView tv = pages[i].second_textViews[j];
				String tag = (String) tv.getTag(R.string.TAG_BTN_SECOND_TV);
				if (tag == null) {
					continue;
				}
				if (tag.equals(Constants.TYPE_TIME_24)) {
					tv.setText(time24h);
				}
				if (tag.equals(Constants.TYPE_TIME_AM_PM)) {
					tv.setText(time12h);
					pages[i].text_views[j].setText(amPmLabel);
				}
				if (tag.equals(Constants.TYPE_DATE_EU)) {
					tv.setText(dateEU);
				}
				if (tag.equals(Constants.TYPE_DATE_US)) {
					tv.setText(dateUS);
				}
			}
		}
	}

	// ### Location ##################################################################################

	/**
	 * [0] mph, [1] km/h, rounded; both null without a speed.
	 */
	public static String[] getVelocitiesFromLocation(Location loc) {
		String[] velocities = new String[2];
		if (loc.hasSpeed()) {
			velocities[0] = String.valueOf(Math.round(loc.getSpeed() * 2.2369363));
			velocities[1] = String.valueOf(Math.round(loc.getSpeed() * 3.6));
		}
		return velocities;
	}

	/**
	 * [0] feet, [1] metres, rounded; both null without an altitude.
	 */
	public static String[] getHeightsFromLocation(Location loc) {
		String[] heights = new String[2];
		if (loc.hasAltitude()) {
			heights[0] = String.valueOf(Math.round(loc.getAltitude() * 3.2808399));
			heights[1] = String.valueOf(Math.round(loc.getAltitude()));
		}
		return heights;
	}

	/**
	 * [0] English, [1] German compass text of the bearing, 8 points ("N", "NE"/"NO", ...); both
	 * null without a bearing.
	 */
	public static String[] getDirectionsFromLocation(Location loc) {
		String[] directions = new String[2];
		if (loc.hasBearing()) {
			String[] english = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
			String[] german = {"N", "NO", "O", "SO", "S", "SW", "W", "NW"};
			int sector = Math.round(loc.getBearing() / 45f) % 8;
			directions[0] = english[sector];
			directions[1] = german[sector];
		}
		return directions;
	}

	/**
	 * "city\nstreet", as the show-city, show-street and show-country settings of the action bar
	 * or the cockpit say; with the country shown the city reads e.g. "US-Parkersburg". The city may
	 * be empty; the street never is ("--" when unknown or not shown), because the caller's split
	 * drops an empty last part and then reads index 1.
	 */
	public static String determineLocationFromAddress(Address addr, Boolean isCockpitView) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res = SmartCarDock.getContext().getResources();
		Boolean showCity, showStreet, showCountry;
		if (isCockpitView) {
			showCity = prefs.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_COCKPIT));
			showStreet = prefs.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_COCKPIT), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_COCKPIT));
			showCountry = prefs.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_COUNTRY_COCKPIT), false);
		} else {
			showCity = prefs.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
			showStreet = prefs.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
			showCountry = prefs.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_COUNTRY_AB), false);
		}
		String city = "";
		String street = "--";
		if (showCity && addr.getLocality() != null) {
			city = addr.getLocality();
			if (showCountry && addr.getCountryCode() != null) {
				city = addr.getCountryCode() + "-" + city;
			}
		}
		if (showStreet && addr.getThoroughfare() != null && !addr.getThoroughfare().isEmpty()) {
			street = addr.getThoroughfare();
		}
		return city + "\n" + street;
	}

	/**
	 * Same test as ConnectionChangeReceiver.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) SmartCarDock.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Debug feedback before an address lookup, only with Constants.SHOW_LOCATION_FETCH.
	 */
	public static void showLocationFetchIfNeeded() {
		if (Constants.SHOW_LOCATION_FETCH) {
			Toast.makeText(SmartCarDock.getContext(), SmartCarDock.getContext().getResources().getString(R.string.TEXT_SEARCH_LOCATION), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * true = location shown on the main screen. Committed, because callers read it right after.
	 */
	public static void setLocationToggleMainActivity(boolean on) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).edit();
		editor.putBoolean(SmartCarDock.getContext().getResources().getString(R.string.KEY_PREF_LOCATION_TOGGLE_ON_OFF), on);
		editor.commit();
	}

	public static void setLocationToggleCockpit(boolean on) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).edit();
		editor.putBoolean(SmartCarDock.getContext().getResources().getString(R.string.KEY_PREF_LOCATION_COCKPIT_TOGGLE_ON_OFF), on);
		editor.commit();
	}

	/**
	 * The five GPS/location values back to their defaults, as MainActivity.setSomeDefaultPreferences
	 * writes them.
	 */
	public static void setGPSandLocationSettingsToDefault() {
		Resources r = SmartCarDock.getContext().getResources();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).edit();
		editor.putInt(r.getString(R.string.KEY_PREF_GPS_MIN_DIST), r.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_DIST));
		editor.putInt(r.getString(R.string.KEY_PREF_GPS_MIN_TIME), r.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
		editor.putInt(r.getString(R.string.KEY_PREF_NETWORK_MIN_DIST), r.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
		editor.putInt(r.getString(R.string.KEY_PREF_NETWORK_MIN_TIME), r.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
		editor.putInt(r.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER), r.getInteger(R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));
		editor.apply();
	}

	// ### Tiles #####################################################################################

	/**
	 * Makes the slot a readout tile of the given type: tag, label and first text of secondTV, and
	 * for GPS types one entry in gpsList. The caller has already hidden the image button, shown
	 * secondTV and writes the DB row itself.
	 */
	public static void setUpSecondTVFromType(Context ctx, Page[] pages, String type, TextView label, TextView secondTV,
			List<GpsBtn> gpsList, int page, int button) {
		Resources r = SmartCarDock.getContext().getResources();
		secondTV.setTag(R.string.TAG_BTN_SECOND_TV, type);
		// one GPS entry per slot at most
		removeFromGpsList(button, page, gpsList);

		int gpsType = -1;
		if (type.equals(Constants.TYPE_GPS_KMH)) {
			gpsType = GpsBtn.GPS_TYPE_KMH;
			label.setText(r.getString(R.string.TEXT_GPS_LABEL_KMH));
		}
		if (type.equals(Constants.TYPE_GPS_MPH)) {
			gpsType = GpsBtn.GPS_TYPE_MPH;
			label.setText(r.getString(R.string.TEXT_GPS_LABEL_MPH));
		}
		if (type.equals(Constants.TYPE_GPS_ALT_M)) {
			gpsType = GpsBtn.GPS_TYPE_ALT_M;
			label.setText(r.getString(R.string.TEXT_GPS_LABEL_HEIGHT_M));
		}
		if (type.equals(Constants.TYPE_GPS_ALT_FT)) {
			gpsType = GpsBtn.GPS_TYPE_ALT_FT;
			label.setText(r.getString(R.string.TEXT_GPS_LABEL_HEIGHT_FT));
		}
		if (type.equals(Constants.TYPE_GPS_COMPASS_ENG)) {
			gpsType = GpsBtn.GPS_TYPE_COMPASS_ENG;
			label.setText(r.getString(R.string.TEXT_GPS_LABEL_DIRECTION));
		}
		if (type.equals(Constants.TYPE_GPS_COMPASS_GER)) {
			gpsType = GpsBtn.GPS_TYPE_COMPASS_GER;
			label.setText(r.getString(R.string.TEXT_GPS_LABEL_DIRECTION));
		}
		if (gpsType != -1) {
			// searching until the next fix arrives
			secondTV.setText(r.getString(R.string.TEXT_SEARCH_GPS));
			secondTV.setTextSize(Constants.SECOND_TV_FETCHING_GPS_MAX_SIZE);
			gpsList.add(new GpsBtn(page, button, gpsType));
		}

		if (type.equals(Constants.TYPE_TIME_24)) {
			label.setText(r.getString(R.string.TEXT_TIME_LABEL_24H));
		}
		if (type.equals(Constants.TYPE_DATE_US)) {
			label.setText(r.getString(R.string.TEXT_DATE_LABEL_US));
		}
		if (type.equals(Constants.TYPE_DATE_EU)) {
			label.setText(r.getString(R.string.TEXT_DATE_LABEL_EU));
		}
		// value (and the am/pm label) of every time/date tile, this one included
		if (type.equals(Constants.TYPE_TIME_24) || type.equals(Constants.TYPE_TIME_AM_PM)
				|| type.equals(Constants.TYPE_DATE_US) || type.equals(Constants.TYPE_DATE_EU)) {
			setTimeAndDateMainActivity(pages);
		}

		if (type.equalsIgnoreCase(Constants.TYPE_PRO_VERSION)) {
			// the upgrade text may take several lines; removeUpgradeButton sets 1 back
			secondTV.setMaxLines(3);
			secondTV.setText(r.getString(R.string.TEXT_BUY_PRO_2ND_TV));
			label.setText("");
		}
	}

	/**
	 * Without a GPS signal every GPS tile shows the searching text again (as
	 * CockpitActivity.resetGPSTextViews does for the cockpit).
	 */
	public static void resetSecondTextViews(Page[] pages, List<GpsBtn> gpsList, MyViewPager vp) {
		if (((SmartCarDock) SmartCarDock.getContext()).getGpsSignal()) {
			return;
		}
		Resources r = SmartCarDock.getContext().getResources();
		for (GpsBtn gpsBtn : gpsList) {
			TextView tv = (TextView) pages[gpsBtn.getPageNr()].inner_layouts[gpsBtn.getBtnNr()].getChildAt(1);
			tv.setText(r.getString(R.string.TEXT_SEARCH_GPS));
			tv.setTextSize(Constants.SECOND_TV_FETCHING_GPS_MAX_SIZE);
		}
	}

	/**
	 * Drops every entry of the slot (button, page); nothing happens when there is none.
	 */
	public static void removeFromGpsList(int button, int page, List<GpsBtn> gpsList) {
		Iterator<GpsBtn> iter = gpsList.iterator();
		while (iter.hasNext()) {
			GpsBtn gpsBtn = iter.next();
			if (gpsBtn.getBtnNr() == button && gpsBtn.getPageNr() == page) {
				iter.remove();
			}
		}
	}

	/**
	 * Empties the slot on screen and in ButtonDB: image, tags, readout, action. With positionIsFree
	 * the slot is emptied wholly (label and a hosted widget too); without it the stored label is
	 * kept, for a caller that puts a widget or other content in right after.
	 */
	public static void removeAllFromButton(MySQLiteHelper db, MainActivity act, MyViewPager vp, Page[] pages,
			ImageButton button, int page, Boolean positionIsFree) {
		LinearLayout innerLayout = (LinearLayout) button.getParent();
		TextView secondTV = (TextView) innerLayout.getChildAt(1);
		TextView label = (TextView) ((LinearLayout) innerLayout.getParent()).getChildAt(1);

		button.setImageResource(android.R.color.transparent);
		button.setTag(R.string.TAG_BTN_IMAGE, null);
		button.setTag(R.string.TAG_BTN_ACTION, "");
		button.setTag(R.string.TAG_BTN_SHORTCUT, null);
		button.setTag(R.string.TAG_BTN_WIDGET, "");
		button.setTag(R.string.TAG_BTN_SECOND_TV, "");
		button.setVisibility(View.VISIBLE);
		secondTV.setTag(R.string.TAG_BTN_SECOND_TV, "");
		secondTV.setText("");
		secondTV.setVisibility(View.GONE);

		int dbId = (Integer) button.getTag(R.string.TAG_BTN_DB_ID);
		String dbLabel = "";
		if (positionIsFree) {
			label.setText("");
			if (innerLayout.getChildCount() == 3) {
				act.removeWidget((MyAppWidgetHostView) innerLayout.getChildAt(2), page,
						Arrays.asList(pages[page].image_buttons).indexOf(button));
			}
		} else {
			Button_db oldRow = db.getButton(dbId, page);
			if (oldRow != null && oldRow.getLabel() != null) {
				dbLabel = oldRow.getLabel();
			}
		}
		db.updateButton(new Button_db(dbId, page, dbLabel, "", "", "", "", ""));
	}

	/**
	 * Makes the slot an Exit button (action "Exit", exit image, exit label), on screen and in the
	 * DB. The page is the one whose image_buttons hold the button.
	 */
	public static void setExitButton(Context ctx, MainActivity act, MyViewPager vp, Page[] pages, MySQLiteHelper db,
			ImageButton button, boolean positionIsFree) {
		Resources r = SmartCarDock.getContext().getResources();
		int page = 0;
		for (int i = 0; i < pages.length; i++) {
			if (Arrays.asList(pages[i].image_buttons).contains(button)) {
				page = i;
			}
		}
		removeAllFromButton(db, act, vp, pages, button, page, positionIsFree);

		String exitLabel = r.getString(R.string.TEXT_EXIT_LABEL);
		String image = encodeTobase64(BitmapFactory.decodeResource(r, R.drawable.exit_button));
		TextView label = (TextView) ((LinearLayout) button.getParent().getParent()).getChildAt(1);
		label.setText(exitLabel);
		button.setTag(R.string.TAG_BTN_IMAGE, image);
		button.setTag(R.string.TAG_BTN_ACTION, Constants.TYPE_LAUNCH_EXIT);
		scaleButtonPicture(button, ctx);

		int dbId = (Integer) button.getTag(R.string.TAG_BTN_DB_ID);
		db.updateButton(new Button_db(dbId, page, exitLabel, Constants.TYPE_LAUNCH_EXIT, image, "", "", ""));
	}

	// ### Bitmaps ###################################################################################

	/**
	 * Lossless PNG in Base64, the form of TAG_BTN_IMAGE and the DB image column.
	 */
	public static String encodeTobase64(Bitmap bmp) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * null for null, "" or text that is no picture.
	 */
	public static Bitmap decodeBase64(String s) {
		if (s == null || s.isEmpty()) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(s, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Picked picture file, down-sampled by powers of two to at most MAX_SPACE_FOR_ICONS a side.
	 */
	public static Bitmap decodeFile(File f, Context ctx) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
		int sample = 1;
		while (bounds.outWidth / sample > Constants.MAX_SPACE_FOR_ICONS || bounds.outHeight / sample > Constants.MAX_SPACE_FOR_ICONS) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	/**
	 * Shows the button's TAG_BTN_IMAGE at the icon size of the settings; an empty slot stays as
	 * it is.
	 */
	public static void scaleButtonPicture(ImageButton b, Context ctx) {
		Bitmap bitmap = returnScaledBitmapForbutton(b);
		if (bitmap != null) {
			// keep the picture at its scaled size instead of stretching it over the button
			b.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			b.setImageBitmap(bitmap);
		}
	}

	/**
	 * The button's TAG_BTN_IMAGE scaled to fit a square of (button's shorter side, at most
	 * MAX_SPACE_FOR_ICONS; that size when not laid out yet) × the icon-size setting. Only reads
	 * the button, so worker threads may call it; null for an empty slot.
	 */
	public static Bitmap returnScaledBitmapForbutton(ImageButton b) {
		Bitmap bitmap = decodeBase64((String) b.getTag(R.string.TAG_BTN_IMAGE));
		if (bitmap == null) {
			return null;
		}
		Resources r = SmartCarDock.getContext().getResources();
		String iconSize = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext())
				.getString(r.getString(R.string.KEY_PREF_ICON_SIZE), r.getString(R.string.DEFAULT_PREF_ICON_SIZE));
		double factor = Constants.ICON_SIZE_HUGE; // any other value is huge, as in PrefDesignActivity
		if (iconSize.equals(r.getString(R.string.VALUE_ICON_SIZE_TINY))) {
			factor = Constants.ICON_SIZE_TINY;
		} else if (iconSize.equals(r.getString(R.string.VALUE_ICON_SIZE_SMALL))) {
			factor = Constants.ICON_SIZE_SMALL;
		} else if (iconSize.equals(r.getString(R.string.VALUE_ICON_SIZE_NORMAL))) {
			factor = Constants.ICON_SIZE_NORMAL;
		} else if (iconSize.equals(r.getString(R.string.VALUE_ICON_SIZE_LARGE))) {
			factor = Constants.ICON_SIZE_LARGE;
		}
		int space = Math.min(b.getWidth(), b.getHeight());
		if (space <= 0 || space > Constants.MAX_SPACE_FOR_ICONS) {
			space = Constants.MAX_SPACE_FOR_ICONS;
		}
		double side = space * factor;
		double scale = Math.min(side / bitmap.getWidth(), side / bitmap.getHeight());
		int width = Math.max(1, (int) Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Full-size face R.drawable.extra_<colour>_<name> of an extra button; colour is a
	 * VALUE_EXTRA_BTN_COLOR_* value, type a Constants.TYPE_EXTRA_BTN_* value.
	 */
	public static BitmapDrawable getExtraButtonBitmapDrawable(String colour, String type) {
		Context app = SmartCarDock.getContext();
		Resources r = app.getResources();
		String colourPart = null;
		if (colour.equals(r.getString(R.string.VALUE_EXTRA_BTN_COLOR_GREEN))) colourPart = "green";
		if (colour.equals(r.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLUE))) colourPart = "blue";
		if (colour.equals(r.getString(R.string.VALUE_EXTRA_BTN_COLOR_RED))) colourPart = "red";
		if (colour.equals(r.getString(R.string.VALUE_EXTRA_BTN_COLOR_WHITE))) colourPart = "white";
		if (colour.equals(r.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLACK))) colourPart = "black";
		String namePart = null;
		if (type.equals(Constants.TYPE_EXTRA_BTN_PLAY_PAUSE)) namePart = "playpause_track_b";
		if (type.equals(Constants.TYPE_EXTRA_BTN_STOP)) namePart = "stop_track_b";
		if (type.equals(Constants.TYPE_EXTRA_BTN_NEXT)) namePart = "next_track_b";
		if (type.equals(Constants.TYPE_EXTRA_BTN_PREVIOUS)) namePart = "previous_track_b";
		if (type.equals(Constants.TYPE_EXTRA_BTN_VOL_UP)) namePart = "vol_up";
		if (type.equals(Constants.TYPE_EXTRA_BTN_VOL_DOWN)) namePart = "vol_down";
		if (type.equals(Constants.TYPE_EXTRA_BTN_MUTE_TOGGLE)) namePart = "mute_toggle";
		if (type.equals(Constants.TYPE_EXTRA_BTN_SPEAKER_TOGGLE)) namePart = "speaker_toggle";
		if (type.equals(Constants.TYPE_EXTRA_BTN_VOICE_COMMAND)) namePart = "voice_command";
		if (type.equals(Constants.TYPE_EXTRA_BTN_LOCATION_TOGGLE)) namePart = "location_toggle";
		if (type.equals(Constants.TYPE_EXTRA_BTN_MUSIC_PLAYER)) namePart = "music_player";
		int id = r.getIdentifier("extra_" + colourPart + "_" + namePart, "drawable", app.getPackageName());
		return new BitmapDrawable(r, BitmapFactory.decodeResource(r, id));
	}

	/**
	 * Icon of the activity the launcher intent names, always as a BitmapDrawable (other drawables,
	 * e.g. adaptive icons, are drawn into a bitmap).
	 */
	public static Drawable getAppIconFromIntent(Intent launcherIntent, Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		Drawable icon;
		try {
			icon = pm.getActivityIcon(launcherIntent);
		} catch (PackageManager.NameNotFoundException e) {
			icon = pm.getDefaultActivityIcon();
		}
		if (icon instanceof BitmapDrawable) {
			return icon;
		}
		return new BitmapDrawable(ctx.getResources(), getBitmapFromDrawable(icon));
	}

	/**
	 * The picture of an icon: a BitmapDrawable's own bitmap; other drawables (e.g. adaptive,
	 * vector or colour icons) are drawn into a bitmap of their own size.
	 */
	public static Bitmap getBitmapFromDrawable(Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		int width = Math.max(1, icon.getIntrinsicWidth());
		int height = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, width, height);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}

	// ### Image picker ##############################################################################

	/**
	 * The "_data" (file path) column of the first row, or null (also for a null uri).
	 */
	public static String getDataColumn(Context ctx, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		final String column = "_data";
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(uri, new String[] {column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	// ### Picker lists ##############################################################################

	public static DialogAppList.ActivityListItem[] cleanActivityInfoList(DialogAppList.ActivityListItem[] a) {
		return withoutNulls(a);
	}

	public static DialogShortcutList.ShortcutListItem[] cleanShortcutItemList(DialogShortcutList.ShortcutListItem[] a) {
		return withoutNulls(a);
	}

	public static DialogWidgetList.WidgetListItem[] cleanWidgetList(DialogWidgetList.WidgetListItem[] a) {
		return withoutNulls(a);
	}

	/**
	 * The non-null entries in their order (entries that failed to load leave nulls at the end).
	 */
	private static <T> T[] withoutNulls(T[] a) {
		T[] items = Arrays.copyOf(a, a.length);
		int count = 0;
		for (T item : a) {
			if (item != null) {
				items[count++] = item;
			}
		}
		return Arrays.copyOf(items, count);
	}
}
