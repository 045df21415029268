/*
 * Drives the main screen, the cockpit and the localisation settings through taps and dialogs under
 * Robolectric, and checks the texts they show. Tiles are given readouts through the long-press
 * dialogs. GPS fixes and GNSS status changes go in through the shadowed LocationManager, and time
 * ticks and connectivity changes are broadcast straight to the registered receivers. A custom
 * geocoder shadow answers every address lookup with a fixed Munich address whose city name follows
 * the geocoder's language. setUp pins the default time zone to GMT, runs async tasks inline and
 * enables the network provider; tearDown restores the zone. The helpers that act on the screen
 * idle the main looper before returning, so posted updates are visible to the next assertion.
 */
package com.belrolix.smartcardock;

import static com.belrolix.smartcardock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager.RoboLocationRequest;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Readout tiles, location in the action bar and the cockpit, localisation settings (issue 9). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationJobsTest.ShadowAddressGeocoder.class)
public class LocationJobsTest {

	/**
	 * The host's part: a geocoder service answering every lookup with one address in the
	 * geocoder's language (ShadowGeocoder answers only on an instance the test holds; the app
	 * makes its own).
	 */
	@Implements(Geocoder.class)
	public static class ShadowAddressGeocoder {
		/**
		 * Gives the shadow the Geocoder instance it stands behind, so it can read the locale that
		 * this instance was built with.
		 */
		@RealObject
		private Geocoder mGeo_real;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// The locale is read by reflection from the real geocoder. The address is built in
			// that locale, and the city is "München" only when its language is "de". This is how
			// the settings test sees German names after choosing Deutsch.
			Locale locale = ReflectionHelpers.getField(mGeo_real, "mLocale");
			Address address = new Address(locale);
			address.setLatitude(lat);
			address.setLongitude(lon);
			address.setCountryCode("DE");
			address.setLocality(locale.getLanguage().equals("de") ? "München" : "Munich");
			address.setThoroughfare("Marienplatz");
			// Returns one address whatever max is; lat and lon are only copied into it.
			return Arrays.asList(address);
		}
	}

	/**
	 * Captured at construction, before setUp changes the default, so tearDown can put the host's
	 * zone back even though tests also switch to GMT+05:30.
	 */
	private final TimeZone mTZ_saved = TimeZone.getDefault();
	private final Context mCtx_app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this manager is where simulated fixes and GNSS status go in, and where the
	 * app's listeners and requests are read back.
	 */
	private final LocationManager mLM_manager = (LocationManager) mCtx_app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void setUp() {
		// A fixed zone makes clock readings independent of the host; later steps move it to
		// GMT+05:30 and expect the next tick to show the shift.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		// address lookups run at once; their result is posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The network provider is marked enabled in the shadow before any activity starts.
		shadowOf(mLM_manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(mTZ_saved);
	}

	/** Long-presses the tile, then picks the entry of the main dialog and the readout's option. */
	private static void assign(MainActivity activity, int slot, int mainEntry, int option) {
		// The long click opens the main dialog, and idle lets it show. choose then picks the
		// readout category by its text, and then the variant in the second dialog.
		tile(activity, 0, slot).performLongClick();
		idle();
		choose(string(mainEntry));
		choose(string(option));
	}

	private static String readout(MainActivity activity, int slot) {
		// Readouts are written to the second text view of the tile on page 0, not to its label.
		return activity.getPageArray()[0].second_textViews[slot].getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String clock(String pattern, Date date) {
		// Locale.US keeps the "a" marker as AM/PM and the digits ASCII. The format uses the
		// default time zone, so TimeZone.setDefault changes what it gives.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** The form that a Date entry names in the language, as a date pattern: "Date (DD.MM.)" gives "d.M.". */
	private String form(String language, int entry) {
		Configuration config = new Configuration(mCtx_app.getResources().getConfiguration());
		config.setLocale(new Locale(language));
		String text = mCtx_app.createConfigurationContext(config).getString(entry);
		// The German label uses TT where the English one uses DD, so both map to the day pattern
		// d.
		return text.substring(text.indexOf('(') + 1, text.indexOf(')')).replaceAll("DD|TT", "d").replace("MM", "M");
	}

	/** The shown text is the clock in this pattern as read at some time from before until now. */
	private static void assertClock(String pattern, Date before, String shown) {
		// Passes if the shown text matches the clock now; otherwise it must match the reading
		// taken before the action. This covers a minute rolling over in between: with before at
		// 12:59:59, shown "12:59" and now "13:00", the second check passes.
		if (!shown.equals(clock(pattern, new Date()))) {
			assertEquals(clock(pattern, before), shown);
		}
	}

	/**
	 * Broadcasts to the registered receivers. The host's part: a device hands a receiver that an
	 * activity registered that activity as context (ConnectionChangeReceiver casts it);
	 * Robolectric hands the activity's ContextImpl.
	 */
	private static void send(String action, Activity... activities) {
		Intent intent = new Intent(action);
		// Each receiver whose filter has the action gets onReceive called directly and
		// synchronously, in registration order, with a fresh intent.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.intentFilter.hasAction(action)) {
				Context context = wrapper.context;
				for (Activity activity : activities) {
					// A receiver registered by one of the given activities has that activity's
					// base context. Handing it the activity itself lets the receiver's cast
					// succeed.
					if (activity.getBaseContext() == context) {
						context = activity;
					}
				}
				wrapper.broadcastReceiver.onReceive(context, intent);
			}
		}
		// Lets the UI updates that the receivers posted run before the caller asserts.
		idle();
	}

	private void network(boolean connected, Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) mCtx_app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected installs an active Wi-Fi network; disconnected sets the active network to
		// null, which is what the app sees as offline.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// The activity is passed so that its connectivity receiver is handed the activity as its
		// context.
		send(ConnectivityManager.CONNECTIVITY_ACTION, activity);
	}

	/** A GPS fix in Munich with speed (m/s), altitude (m) and bearing (degrees). */
	private void fix(float speed, double altitude, float bearing) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(48.137);
		location.setLongitude(11.575);
		location.setSpeed(speed);
		location.setAltitude(altitude);
		location.setBearing(bearing);
		// The idle afterwards lets the geocoder result and the readout updates that the fix posted
		// reach the views.
		shadowOf(mLM_manager).simulateLocation(location);
		idle();
	}

	private RoboLocationRequest request(String provider) {
		// Only the first legacy request per provider is checked; null means the app made none,
		// which the settings test relies on for the network provider.
		List<RoboLocationRequest> requests = shadowOf(mLM_manager).getLegacyLocationRequests(provider);
		return requests.isEmpty() ? null : requests.get(0);
	}

	private static ListView preferenceList(Activity settings) {
		// Settings screens host their preference fragment in android.R.id.content, and its list
		// has the id android.R.id.list.
		return settings.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
	}

	/** Taps the nth row (from 0) showing this title in a settings list. */
	private static void tapRow(ListView list, String title, int nth) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row is built with a null convertView so its first text can be compared with
			// the title.
			View row = adapter.getView(i, null, list);
			// Because of &&, nth only counts down on matching rows. With nth 1 the first "show
			// street" row is skipped and the second is tapped.
			if (title.equals(firstText(row)) && nth-- == 0) {
				list.performItemClick(row, i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		// Thrown when fewer matching rows exist than nth asks for.
		throw new AssertionError("no row " + title);
	}

	private static SeekBar seekBar(View view) {
		// Depth-first, in child order; returns the first SeekBar found, or null when the tree has
		// none.
		if (view instanceof SeekBar) {
			return (SeekBar) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the seek-bar setting, drags it to the step and confirms. */
	private static void slide(ListView list, int title, int step) {
		tapRow(list, string(title), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The stored value need not equal the step: the settings test later expects step 12 on the
		// network time bar to store 60.
		seekBar(dialog.getWindow().getDecorView()).setProgress(step);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static int stored(int key) {
		// Returns -1 when the key is missing, which no asserted setting uses.
		return prefs().getInt(string(key), -1);
	}

	@Test
	public void timeAndDateTilesShowTheClockAndFollowTimeTick() {
		MainActivity activity = startMain().get();
		Date before = new Date();
		// Slot 2 shows the 24-hour time and slot 3 the 12-hour time, whose AM/PM marker goes into
		// the tile's label. Slots 6 and 7 show the two date forms.
		assign(activity, 2, R.string.TEXT_ALERT_DLG_MAIN_TIME, R.string.TEXT_ALERT_DLG_2ND_TIME_24H);
		assign(activity, 3, R.string.TEXT_ALERT_DLG_MAIN_TIME, R.string.TEXT_ALERT_DLG_2ND_TIME_AM_PM);
		assign(activity, 6, R.string.TEXT_ALERT_DLG_MAIN_DATE, R.string.TEXT_ALERT_DLG_2ND_DATE_EU);
		assign(activity, 7, R.string.TEXT_ALERT_DLG_MAIN_DATE, R.string.TEXT_ALERT_DLG_2ND_DATE_US);
		assertClock("H:mm", before, readout(activity, 2));
		assertClock("h:mm", before, readout(activity, 3));
		assertClock("a", before, label(activity, 0, 3));
		// Both languages' labels must name a pattern that yields the same shown text, since the
		// readout is checked against each.
		for (String language : new String[] {"en", "de"}) {
			assertClock(form(language, R.string.TEXT_ALERT_DLG_2ND_DATE_EU), before, readout(activity, 6));
			assertClock(form(language, R.string.TEXT_ALERT_DLG_2ND_DATE_US), before, readout(activity, 7));
		}
		// The tile's TAG_BTN_DB_ID tag is its row id on page 0. The database keeps "USdate" as its
		// second-text value.
		assertEquals("USdate", new MySQLiteHelper(mCtx_app).getButton(
				(Integer) tile(activity, 0, 7).getTag(R.string.TAG_BTN_DB_ID), 0).getSecondTVString());

		// the clock moves on by 5:30 hours; the next tick shows it
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		before = new Date();
		// No activities are passed, so the tick receivers get their registered context.
		send(Intent.ACTION_TIME_TICK);
		assertClock("H:mm", before, readout(activity, 2));
		assertClock("h:mm", before, readout(activity, 3));
		assertClock("a", before, label(activity, 0, 3));
		assertClock("d.M.", before, readout(activity, 6));
	}

	@Test
	public void gpsTilesShowTheFixInTheirUnitAndSearchAgainWhenGpsStops() {
		// no location in the action bar: GPS runs for the tiles alone
		prefs().edit().putBoolean(string(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB), false).commit();
		MainActivity activity = startMain().get();
		assign(activity, 1, R.string.TEXT_ALERT_DLG_MAIN_VELOCITY, R.string.TEXT_ALERT_DLG_2ND_KMH);
		// Before any fix, the speed tile shows the GPS search text.
		assertEquals(string(R.string.TEXT_SEARCH_GPS), readout(activity, 1));
		// 25 m/s, 500 m, heading south-east
		shadowOf(mLM_manager).simulateGnssStatusStarted();
		shadowOf(mLM_manager).simulateGnssStatusFirstFix(1000);
		fix(25f, 500, 135f);
		// 25 m/s × 3.6 = 90 km/h.
		assertEquals("90", readout(activity, 1));

		assign(activity, 2, R.string.TEXT_ALERT_DLG_MAIN_VELOCITY, R.string.TEXT_ALERT_DLG_2ND_MPH);
		assign(activity, 3, R.string.TEXT_ALERT_DLG_MAIN_ALTITUDE, R.string.TEXT_ALERT_DLG_2ND_HEIGHT_M);
		assign(activity, 4, R.string.TEXT_ALERT_DLG_MAIN_ALTITUDE, R.string.TEXT_ALERT_DLG_2ND_HEIGHT_FT);
		assign(activity, 6, R.string.TEXT_ALERT_DLG_MAIN_COMPASS, R.string.TEXT_ALERT_DLG_2ND_DIRECTION_EN);
		assign(activity, 7, R.string.TEXT_ALERT_DLG_MAIN_COMPASS, R.string.TEXT_ALERT_DLG_2ND_DIRECTION_DE);
		// The feet variant changes the tile's label as well as its unit.
		assertEquals(string(R.string.TEXT_GPS_LABEL_HEIGHT_FT), label(activity, 0, 4));
		fix(25f, 500, 135f);
		// 25 m/s is about 55.9 mph, so the readout is rounded, not cut: 56.
		assertEquals("56", readout(activity, 2));
		assertEquals("500", readout(activity, 3));
		// 500 m / 0.3048 ≈ 1640.4 ft, shown as 1640.
		assertEquals("1640", readout(activity, 4));
		assertEquals("SE", readout(activity, 6));
		// 135° is south-east; the German variant shows "SO".
		assertEquals("SO", readout(activity, 7));

		// Once GNSS stops, every GPS tile goes back to the search text, not just the ones showing
		// speed.
		shadowOf(mLM_manager).simulateGnssStatusStopped();
		idle();
		for (int slot : new int[] {1, 2, 3, 4, 6, 7}) {
			assertEquals(string(R.string.TEXT_SEARCH_GPS), readout(activity, slot));
		}
	}

	@Test
	public void actionBarShowsCityAndStreetFollowsTheToggleTileAndTheConnection() {
		prefs().edit().putBoolean(string(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB), true).commit();
		MainActivity activity = startMain().get();
		TextView city = activity.getCityTextView();
		TextView street = activity.getStreetTextView();
		// Until a fix has been looked up, the city view shows the location search text.
		assertEquals(string(R.string.TEXT_SEARCH_LOCATION), city.getText().toString());
		shadowOf(mLM_manager).simulateGnssStatusFirstFix(1000);
		fix(10f, 500, 0f);
		// The default locale is English, so the geocoder shadow gives "Munich".
		assertEquals("Munich", city.getText().toString());
		assertEquals("Marienplatz", street.getText().toString());

		// the first start put a location-toggle tile on slot 5: off, then on again
		tile(activity, 0, 5).performClick();
		idle();
		assertEquals(View.GONE, activity.getLocationLayout().getVisibility());
		// Switching location off removes every location listener, not just hiding the bar.
		assertTrue(shadowOf(mLM_manager).getLocationUpdateListeners().isEmpty());
		tile(activity, 0, 5).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.getLocationLayout().getVisibility());
		// After switching on again, the old city is not kept; it waits for a new fix.
		assertEquals(string(R.string.TEXT_SEARCH_LOCATION), city.getText().toString());
		fix(10f, 500, 0f);
		assertEquals("Munich", city.getText().toString());

		network(false, activity);
		// Losing the connection resets the city text and hides the street.
		assertEquals(string(R.string.TEXT_SEARCH_LOCATION), city.getText().toString());
		assertEquals(View.GONE, street.getVisibility());
		// back online, the next fix is looked up at once (with a GPS signal, fixes are otherwise skipped)
		network(true, activity);
		fix(10f, 500, 0f);
		assertEquals("Munich", city.getText().toString());
		assertEquals("Marienplatz", street.getText().toString());
	}

	@Test
	public void cockpitOpensFromAReadoutTileFollowsFixAndTickAndClosesOnTap() {
		prefs().edit().putBoolean(string(R.string.KEY_PREF_SHOW_CURRENT_STREET_COCKPIT), true).commit();
		ActivityController<MainActivity> main = startMain();
		assign(main.get(), 2, R.string.TEXT_ALERT_DLG_MAIN_VELOCITY, R.string.TEXT_ALERT_DLG_2ND_KMH);
		// Tapping a readout's text starts the cockpit; the intent is taken from the application's
		// started-activity queue.
		main.get().getPageArray()[0].second_textViews[2].performClick();
		idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Main is paused before the cockpit is built, in the order a real start would follow.
		main.pause();
		Date before = new Date();
		CockpitActivity cockpit = Robolectric.buildActivity(CockpitActivity.class, intent).setup().get();
		idle();
		assertEquals(string(R.string.TEXT_GPS_LABEL_KMH), text(cockpit, R.id.top));
		// veryTop carries the speed readout, so it shows the search text before a fix.
		assertEquals(string(R.string.TEXT_SEARCH_GPS), text(cockpit, R.id.veryTop));
		assertClock("H:mm", before, text(cockpit, R.id.centerRight));
		assertClock("d.M.", before, text(cockpit, R.id.bottomRight));

		fix(25f, 500, 135f);
		assertEquals("90", text(cockpit, R.id.veryTop));
		assertEquals("500", text(cockpit, R.id.centerLeft));
		// The cockpit shows the German compass form for 135°.
		assertEquals("SO", text(cockpit, R.id.bottomLeft));
		assertEquals("Munich", cockpit.getCityTextView().getText().toString());
		assertEquals("Marienplatz", cockpit.getStreetTextView().getText().toString());

		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		before = new Date();
		send(Intent.ACTION_TIME_TICK);
		assertClock("H:mm", before, text(cockpit, R.id.centerRight));

		cockpit.findViewById(R.id.llTop).performClick();
		// Tapping the top area finishes the cockpit.
		assertTrue(cockpit.isFinishing());
	}

	@Test
	public void localisationSettingsChooseWhatIsShownAndTheUpdateIntervals() {
		ActivityController<MainActivity> main = startMain();
		assign(main.get(), 2, R.string.TEXT_ALERT_DLG_MAIN_VELOCITY, R.string.TEXT_ALERT_DLG_2ND_KMH);
		// Stopping main means the changed settings are read again on restart.
		main.pause().stop();

		PrefLocalisationActivity settings = Robolectric.buildActivity(PrefLocalisationActivity.class).setup().get();
		ListView list = preferenceList(settings);
		// action bar: city off (its country row goes); cockpit: country and street on; German names
		tapRow(list, string(R.string.TEXT_PREF_LOCAL_SHOW_CITY_TITLE), 0);
		tapRow(list, string(R.string.TEXT_PREF_LOCAL_SHOW_COUNTRY_TITLE), 0);
		// nth 1 takes the second "show street" row, which belongs to the cockpit.
		tapRow(list, string(R.string.TEXT_PREF_LOCAL_SHOW_STREET_TITLE), 1);
		tapRow(list, string(R.string.TEXT_PREF_LOCAL_LANGUAGE_TITLE), 0);
		// The chosen language becomes the geocoder's locale, which later gives "München".
		choose("Deutsch");
		tapRow(list, string(R.string.TEXT_PREF_LOCAL_EXPERT_PREF_NAME), 0);
		Intent expertIntent = shadowOf(settings).getNextStartedActivity();
		PrefExpertLocalisationActivity expert = Robolectric.buildActivity(PrefExpertLocalisationActivity.class, expertIntent).setup().get();
		ListView expertList = preferenceList(expert);
		slide(expertList, R.string.TEXT_PREF_LOCAL_EXPERT_GPS_MIN_TIME_TITLE, 10);
		slide(expertList, R.string.TEXT_PREF_LOCAL_EXPERT_GPS_MIN_DIST_TITLE, 20);
		slide(expertList, R.string.TEXT_PREF_LOCAL_EXPERT_NETWORK_MIN_TIME_TITLE, 12);
		slide(expertList, R.string.TEXT_PREF_LOCAL_EXPERT_NETWORK_MIN_DIST_TITLE, 20);
		slide(expertList, R.string.TEXT_PREF_LOCAL_EXPERT_UPDATE_COUNTER_TITLE, 2);
		assertEquals(10, stored(R.string.KEY_PREF_GPS_MIN_TIME));
		assertEquals(20, stored(R.string.KEY_PREF_GPS_MIN_DIST));
		// The network bars store a value other than their step: step 12 stores 60 and step 20
		// stores 100, while the counter's step 2 stores 3.
		assertEquals(60, stored(R.string.KEY_PREF_NETWORK_MIN_TIME));
		assertEquals(100, stored(R.string.KEY_PREF_NETWORK_MIN_DIST));
		assertEquals(3, stored(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER));

		// back on the main screen: no location in the action bar, GPS only for the speed tile
		main.restart().resume();
		idle();
		assertEquals(View.GONE, main.get().getLocationLayout().getVisibility());
		// A minimum time of 10 s appears as a 10000 ms interval, and 20 m as the minimum distance.
		assertEquals(10000, request(LocationManager.GPS_PROVIDER).getIntervalMillis());
		assertEquals(20f, request(LocationManager.GPS_PROVIDER).getMinUpdateDistanceMeters(), 0f);
		// With the action-bar location off, only the speed tile needs a fix, so no network request
		// is made.
		assertNull(request(LocationManager.NETWORK_PROVIDER));

		main.get().getPageArray()[0].second_textViews[2].performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		main.pause();
		CockpitActivity cockpit = Robolectric.buildActivity(CockpitActivity.class, intent).setup().get();
		// The cockpit registers its own network request with the expert values of 60 s and 100 m.
		assertEquals(60000, request(LocationManager.NETWORK_PROVIDER).getIntervalMillis());
		assertEquals(100f, request(LocationManager.NETWORK_PROVIDER).getMinUpdateDistanceMeters(), 0f);
		fix(25f, 500, 135f);
		// With country shown in the cockpit, the country code is joined to the German city name
		// with a hyphen.
		assertEquals("DE-München", cockpit.getCityTextView().getText().toString());
		assertEquals("Marienplatz", cockpit.getStreetTextView().getText().toString());

		// "reset" in the expert settings brings the defaults back
		tapRow(expertList, string(R.string.TEXT_PREF_COLORS_SET_TO_DEFAULT), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Defaults after reset: 1 s and 5 m for GPS, 30 s and 50 m for the network, and an update
		// counter of 5.
		assertEquals(1, stored(R.string.KEY_PREF_GPS_MIN_TIME));
		assertEquals(5, stored(R.string.KEY_PREF_GPS_MIN_DIST));
		assertEquals(30, stored(R.string.KEY_PREF_NETWORK_MIN_TIME));
		assertEquals(50, stored(R.string.KEY_PREF_NETWORK_MIN_DIST));
		assertEquals(5, stored(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER));
	}
}
