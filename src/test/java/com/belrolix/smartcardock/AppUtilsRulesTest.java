/*
 * Robolectric tests of AppUtils helpers: the day window of isDay, also across midnight; the Base64
 * round trip of a bitmap; speed, height and compass text from a location; the two-line place text
 * from an address; removal from the GPS list; and dropping nulls from picker arrays. isDayAt fakes
 * the local clock by replacing the default time zone. restoreZone puts the starting zone back
 * after every test.
 */
package com.belrolix.smartcardock;

import static com.belrolix.smartcardock.Screens.prefs;
import static com.belrolix.smartcardock.Screens.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Rules of the shared helpers that the jobs rest on and a job test does not reach. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {

	/**
	 * JUnit builds a new instance for each test, so this is the zone in force before that test
	 * changed anything.
	 */
	private final TimeZone mTZ_default = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(mTZ_default);
	}

	@Test
	public void dayWindowIncludesItsStartNotItsEndAlsoAcrossMidnight() {
		// Start is inclusive and end exclusive, so 7:00 is day and 19:00 is not.
		assertTrue(isDayAt("7:00", "7:0", "19:0"));
		assertTrue(isDayAt("18:59", "7:0", "19:0"));
		assertFalse(isDayAt("19:00", "7:0", "19:0"));
		assertFalse(isDayAt("6:59", "7:0", "19:0"));

		// A start later than the end wraps past midnight, so 22:00 to 6:00 covers 0:00 and 5:59
		// but not 12:00.
		assertTrue(isDayAt("22:00", "22:0", "6:0"));
		assertTrue(isDayAt("0:00", "22:0", "6:0"));
		assertTrue(isDayAt("5:59", "22:0", "6:0"));
		assertFalse(isDayAt("6:00", "22:0", "6:0"));
		assertFalse(isDayAt("12:00", "22:0", "6:0"));
	}

	@Test
	public void base64KeepsThePictureAndGivesNullForNoPicture() {
		// Two differently coloured pixels make sameAs compare real content after the round trip,
		// not just the size.
		Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		picture.setPixel(0, 0, Color.RED);
		picture.setPixel(2, 1, 0xFF123456);
		Bitmap back = AppUtils.decodeBase64(AppUtils.encodeTobase64(picture));
		assertTrue(back.sameAs(picture));

		assertNull(AppUtils.decodeBase64(""));
		// one character is no Base64 at all
		assertNull(AppUtils.decodeBase64("A"));
		// valid Base64 of the text "not a picture"
		assertNull(AppUtils.decodeBase64("bm90IGEgcGljdHVyZQ=="));
	}

	@Test
	public void locationInBothUnitsAndCompassLanguages() {
		Location fix = new Location("gps");
		fix.setSpeed(27.8f);
		fix.setAltitude(1000);
		// 27.8 m/s is 100.08 km/h and 62.19 mph, so the pair gives mph first and then km/h,
		// rounded. 1000 m is 3280.84 ft, so 3281 comes before the metres.
		assertArrayEquals(new String[] {"62", "100"}, AppUtils.getVelocitiesFromLocation(fix));
		assertArrayEquals(new String[] {"3281", "1000"}, AppUtils.getHeightsFromLocation(fix));

		// These values sit on either side of 22.5 and 337.5 degrees, so each name covers 45
		// degrees centred on its direction. The second entry of each pair uses O for east.
		float[] bearings = {359.9f, 22.4f, 22.6f, 90, 135, 200, 270, 337.4f, 337.6f};
		String[][] expected = {{"N", "N"}, {"N", "N"}, {"NE", "NO"}, {"E", "O"}, {"SE", "SO"},
				{"S", "S"}, {"W", "W"}, {"NW", "NW"}, {"N", "N"}};
		for (int i = 0; i < bearings.length; i++) {
			fix.setBearing(bearings[i]);
			assertArrayEquals("bearing " + bearings[i], expected[i], AppUtils.getDirectionsFromLocation(fix));
		}

		// a network fix carries none of them: the tiles keep their text
		Location network = new Location("network");
		assertArrayEquals(new String[2], AppUtils.getVelocitiesFromLocation(network));
		assertArrayEquals(new String[2], AppUtils.getHeightsFromLocation(network));
		assertArrayEquals(new String[2], AppUtils.getDirectionsFromLocation(network));
	}

	@Test
	public void addressAlwaysGivesCityLineAndStreetLine() {
		Address address = new Address(Locale.GERMANY);
		address.setLocality("Berlin");
		address.setCountryCode("DE");
		// action bar defaults: city only
		assertEquals("Berlin\n--", AppUtils.determineLocationFromAddress(address, false));

		// commit writes at once, so the next call reads both switches.
		prefs().edit().putBoolean(string(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB), true)
				.putBoolean(string(R.string.KEY_PREF_SHOW_CURRENT_COUNTRY_AB), true).commit();
		// With the country on, its code and a dash come before the city. Without a street, the
		// second line is --.
		assertEquals("DE-Berlin\n--", AppUtils.determineLocationFromAddress(address, false));
		address.setThoroughfare("Unter den Linden");
		assertEquals("DE-Berlin\nUnter den Linden", AppUtils.determineLocationFromAddress(address, false));

		// the cockpit has settings of its own
		prefs().edit().putBoolean(string(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT), false).commit();
		String cockpit = AppUtils.determineLocationFromAddress(address, true);
		assertEquals("\n--", cockpit);
		// the caller splits the text and reads both lines
		assertEquals(2, cockpit.split("\n").length);
	}

	@Test
	public void gpsListLosesOnlyTheEntriesOfTheSlot() {
		// Two entries share one slot with different types. The call with 1, 0 removes both and
		// keeps the entry whose page is 1 and button 0.
		List<GpsBtn> list = new ArrayList<GpsBtn>(Arrays.asList(new GpsBtn(0, 1, GpsBtn.GPS_TYPE_KMH),
				new GpsBtn(1, 0, GpsBtn.GPS_TYPE_MPH), new GpsBtn(0, 1, GpsBtn.GPS_TYPE_ALT_M)));
		AppUtils.removeFromGpsList(1, 0, list);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getPageNr());
		assertEquals(0, list.get(0).getBtnNr());
	}

	@Test
	public void pickerListsKeepTheirOrderWithoutGaps() {
		Context ctx = RuntimeEnvironment.getApplication();
		DialogAppList apps = new DialogAppList(ctx);
		DialogAppList.ActivityListItem a1 = apps.new ActivityListItem(), a2 = apps.new ActivityListItem();
		// Nulls are dropped and the rest keep their order, e.g. s2 stays before s1 below. An array
		// of only nulls gives an empty array.
		assertArrayEquals(new Object[] {a1, a2},
				AppUtils.cleanActivityInfoList(new DialogAppList.ActivityListItem[] {a1, null, a2, null}));
		DialogShortcutList shortcuts = new DialogShortcutList(ctx);
		DialogShortcutList.ShortcutListItem s1 = shortcuts.new ShortcutListItem(), s2 = shortcuts.new ShortcutListItem();
		assertArrayEquals(new Object[] {s2, s1},
				AppUtils.cleanShortcutItemList(new DialogShortcutList.ShortcutListItem[] {null, s2, s1}));
		DialogWidgetList widgets = new DialogWidgetList(ctx);
		DialogWidgetList.WidgetListItem w1 = widgets.new WidgetListItem();
		assertArrayEquals(new Object[] {w1},
				AppUtils.cleanWidgetList(new DialogWidgetList.WidgetListItem[] {w1, null}));
		assertEquals(0, AppUtils.cleanWidgetList(new DialogWidgetList.WidgetListItem[] {null}).length);
	}

	/** isDay while the local clock reads now ("H:MM", 30 s into the minute). */
	private static boolean isDayAt(String now, String start, String end) {
		String[] hm = now.split(":");
		long day = 24 * 3600 * 1000L;
		// The time of day in milliseconds, 30 s into the minute, so the check does not run into
		// the next minute.
		long target = (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60000L + 30000;
		// Calendar reads the real clock; a zone that far from UTC shows the wanted time
		long offset = (target - Calendar.getInstance().getTimeInMillis() % day + day) % day;
		// Over half a day, the offset moves to the same time on the previous date: 12 h 0 min 30 s
		// becomes -11 h 59 min 30 s.
		if (offset > day / 2) {
			offset -= day;
		}
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
		return AppUtils.isDay(start, end);
	}
}
