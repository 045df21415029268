/*
 * Robolectric tests that work the main screen, the design settings, the day and night colour
 * screens and the brightness screen as a user would, on an 800 by 480 dp landscape screen. They
 * check the colours, icon size, page behaviour and brightness that result. Settings are mostly
 * changed while the main activity is paused, and its resume applies them before the asserts. The
 * helpers fake the wall clock through the default time zone, send time ticks and light sensor
 * events, tap preferences by their row in the settings list, and confirm pickers in the latest
 * alert dialog. restoreClock puts the starting zone back after each test.
 */
package com.belrolix.smartcardock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import yuku.ambilwarna.AmbilWarnaSquare;

/** Day/night colours, design settings, colour screens and brightness (J17, J18, J25), as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DesignJobsTest {

	/**
	 * Opaque red. A colour picker touched at its right top corner gives this colour while the hue
	 * is 0.
	 */
	private static final int RED = 0xFFFF0000;
	/**
	 * clock() replaces the default zone, so the one in force when the test started is kept here
	 * for restoreClock.
	 */
	private final TimeZone mZone = TimeZone.getDefault();
	private final Resources mRes = RuntimeEnvironment.getApplication().getResources();

	@After
	public void restoreClock() {
		TimeZone.setDefault(mZone);
	}

	@Test
	public void coloursFollowTheSwitchMethod() {
		// The expected day and night colours come from the resources, so these tests follow
		// changes to the defaults.
		int day = mRes.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY);
		int night = mRes.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_NIGHT);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The light sensor must exist before the main screen starts for the sensor method to get
		// readings.
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(sensors).addSensor(light);

		// same colours: the day set even at 22:00
		clock(22, 0);
		ActivityController<MainActivity> main = Screens.startMain();
		assertEquals(day, labelColour(main.get()));

		// by time of day, day from 7:00 to 19:00; a tick after 19:00 switches to night and back
		main.pause();
		// Settings are changed while main is paused; main.resume() then applies them.
		ActivityController<PrefDesignActivity> design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		chooseMethod(design.get(), R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLOR_SWITCH_TIME);
		setTime(design.get(), R.string.KEY_PREF_DAYTIME_START, 7, 0);
		setTime(design.get(), R.string.KEY_PREF_DAYTIME_END, 19, 0);
		design.pause().stop().destroy();
		// One minute before the exclusive end of 19:00, so still day.
		clock(18, 59);
		main.resume();
		Screens.idle();
		assertEquals(day, labelColour(main.get()));
		clock(19, 0);
		// The tick broadcast makes the running screen check the clock again; 19:00 is no longer
		// day.
		tick();
		assertEquals(night, labelColour(main.get()));
		clock(7, 0);
		tick();
		assertEquals(day, labelColour(main.get()));

		// by light sensor, threshold 50 with a band of 10 each side
		main.pause();
		design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		chooseMethod(design.get(), R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLOR_SWITCH_SENSOR);
		design.pause().stop().destroy();
		main.resume();
		Screens.idle();
		// The band of 10 puts night below 40 and day above 60. At 30 the night colours come.
		light(sensors, light, 30);
		assertEquals(night, labelColour(main.get()));
		// 55 is inside the 40 to 60 band, so the last set, night, stays.
		light(sensors, light, 55);
		assertEquals(night, labelColour(main.get()));
		// 70 is above 60, so the day colours come back.
		light(sensors, light, 70);
		assertEquals(day, labelColour(main.get()));
	}

	@Test
	public void endNotAfterStartShowsNoticeUntilSkipped() {
		ActivityController<PrefDesignActivity> design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		chooseMethod(design.get(), R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLOR_SWITCH_TIME);
		// A start of 8:00 alone gives no notice; only the end checked against it does.
		setTime(design.get(), R.string.KEY_PREF_DAYTIME_START, 8, 0);
		assertFalse(noticeShown());
		// An end equal to the start counts as not after it.
		setTime(design.get(), R.string.KEY_PREF_DAYTIME_END, 8, 0);
		assertTrue(noticeShown());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) notice.findViewById(R.id.dont_show_again)).setChecked(true);
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// 6:00 is also before the start, yet no notice shows now. The time is still stored, as
		// "6:0", hour and minute without padding.
		setTime(design.get(), R.string.KEY_PREF_DAYTIME_END, 6, 0);
		assertFalse(noticeShown());
		assertEquals("6:0", Screens.prefs().getString(Screens.string(R.string.KEY_PREF_DAYTIME_END), null));
	}

	@Test
	public void designSettingsTakeEffect() {
		ActivityController<MainActivity> main = Screens.startMain();
		MainActivity screen = main.get();
		// Page 0, button 1, which the brightness test below uses as the Exit tile.
		ImageButton exit = Screens.tile(screen, 0, 1);

		// tiny icons: half the button's shorter side once back on the main screen
		main.pause();
		ActivityController<PrefDesignActivity> design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		clickPref(design.get(), R.string.KEY_PREF_ICON_SIZE);
		Screens.choose(Screens.string(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_ICON_SIZE_TINY));
		design.pause().stop().destroy();
		main.resume();
		Screens.idle();
		// The icon is a bitmap scaled from the tile's shorter side; a tolerance of one pixel
		// allows for rounding.
		assertEquals(side(exit) / 2.0, iconWidth(exit), 1.0);

		main.pause();
		design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		clickPref(design.get(), R.string.KEY_PREF_DEFAULT_PAGE);
		// The default page list offers one entry per page; this layout has two pages.
		assertEquals("[1, 2]", entries().toString());
		Screens.choose("2");
		// Each click toggles a check box from its default. The asserts below show the results:
		// square corners, no bar border, a hidden bar, no page number and wrapping pages.
		clickPref(design.get(), R.string.KEY_PREF_ROUND_CORNERS);
		clickPref(design.get(), R.string.KEY_PREF_ACTION_BAR_BORDER_DAY);
		clickPref(design.get(), R.string.KEY_PREF_HIDE_ACTION_BAR);
		clickPref(design.get(), R.string.KEY_PREF_SHOW_PAGE_NUMBER);
		clickPref(design.get(), R.string.KEY_PREF_INFINITE_SCROLL);
		design.pause().stop().destroy();
		main.resume();
		Screens.idle();
		// A radius of 0 means the corners are square.
		assertEquals(0f, ((GradientDrawable) screen.getPageArray()[0].button_layouts[1].getBackground()).getCornerRadius(), 0f);
		// without a border the bar's container reaches past its edges
		assertTrue(screen.getActionBar().getCustomView().getPaddingLeft() < 0);
		assertFalse(screen.getActionBar().isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.pages_number).getVisibility());
		// pulling past the first page wraps to the last
		MyViewPager pager = Screens.find(screen.getWindow().getDecorView(), MyViewPager.class);
		// A drag to the right asks for the previous page. From the first page, with wrapping on,
		// it lands on index 1, the last of two pages.
		swipeRight(pager);
		assertEquals(1, pager.getCurrentItem());

		// the next start opens on page 2
		main.pause().stop().destroy();
		// A new main activity reads the default page "2", which is pager index 1.
		main = Screens.startMain();
		assertEquals(1, Screens.find(main.get().getWindow().getDecorView(), MyViewPager.class).getCurrentItem());
	}

	@Test
	public void colourScreensColourMainAndCockpit() {
		ActivityController<MainActivity> main = Screens.startMain();
		main.pause();
		ActivityController<PrefDesignActivity> design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		// These screens are opened by preferences with plain string keys, not resource keys.
		clickPref(design.get(), "dayColors");
		// The day colour screen is built from the intent the design screen started, so it gets
		// that intent's extras.
		ActivityController<PrefColorsDayActivity> day = Robolectric.buildActivity(PrefColorsDayActivity.class,
				shadowOf(design.get()).getNextStartedActivity()).setup();
		// white text and cockpit text become red (white has hue 0); so does the black app colour
		pickColour(day.get(), R.string.KEY_PREF_TEXT_COLOR_DAY, 1, 0);
		pickColour(day.get(), R.string.KEY_PREF_COCKPIT_TEXTCOLOR_DAY, 1, 0);
		pickColour(day.get(), R.string.KEY_PREF_APP_COLOR_DAY, 1, 0);
		// After these picks, Back opens a dialog instead of leaving, and the screen stays open
		// until the negative button closes the dialog.
		day.get().onBackPressed();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(refused.isShowing());
		assertFalse(day.get().isFinishing());
		refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// app colour white: now Back leaves
		pickColour(day.get(), R.string.KEY_PREF_APP_COLOR_DAY, 0, 0);
		day.get().onBackPressed();
		assertTrue(day.get().isFinishing());
		day.pause().stop().destroy();
		design.pause().stop().destroy();

		main.resume();
		Screens.idle();
		assertEquals(RED, labelColour(main.get()));
		// The main layout's background takes the white app colour picked above.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) main.get().findViewById(R.id.main).getBackground()).getColor());
		// the time shown on a tile opens the cockpit
		tap(main.get().getPageArray()[0].second_textViews[4]);
		// The cockpit is built from the intent main started, and its top text shows the red
		// cockpit colour.
		ActivityController<CockpitActivity> cockpit = Robolectric.buildActivity(CockpitActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		assertEquals(RED, ((TextView) cockpit.get().findViewById(R.id.top)).getCurrentTextColor());
	}

	@Test
	public void copyFromTheOtherSetAndResetToDefaults() {
		// The extra is passed as the text "false"; the reset below must start the screen again
		// with the same extra.
		String oneColour = Screens.string(R.string.KEY_EXTRA_ONE_COLOR_FOR_PREF_COLORSDAY);
		ActivityController<PrefColorsDayActivity> day = Robolectric.buildActivity(PrefColorsDayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrefColorsDayActivity.class).putExtra(oneColour, "false")).setup();
		pickColour(day.get(), R.string.KEY_PREF_TEXT_COLOR_DAY, 1, 0);
		ActivityController<PrefColorsNightActivity> night = Robolectric.buildActivity(PrefColorsNightActivity.class).setup();
		// Copying the day set into the night set asks first. After yes, the night screen starts
		// itself again and finishes.
		clickPref(night.get(), "setLikeDay");
		yes();
		assertEquals(RED, Screens.prefs().getInt(Screens.string(R.string.KEY_PREF_TEXT_COLOR_NIGHT), 0));
		assertEquals(PrefColorsNightActivity.class.getName(), shadowOf(night.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(night.get().isFinishing());

		// Reset also asks first, then writes the defaults and reopens the day screen with its
		// extra kept.
		clickPref(day.get(), "setToDefault");
		yes();
		assertEquals(mRes.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY), Screens.prefs().getInt(Screens.string(R.string.KEY_PREF_TEXT_COLOR_DAY), 0));
		assertEquals("false", shadowOf(day.get()).getNextStartedActivity().getStringExtra(oneColour));
		assertTrue(day.get().isFinishing());
	}

	@Test
	public void brightnessAppliedAndRestored() {
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		// In Settings.System a brightness mode of 0 is manual and 1 is automatic; the test starts
		// from manual level 90.
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 90);
		clock(12, 0);
		ActivityController<MainActivity> main = Screens.startMain();
		main.pause();
		ActivityController<PrefDesignActivity> design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		chooseMethod(design.get(), R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_COLOR_SWITCH_TIME);
		clickPref(design.get(), "brightnessLevels");
		ActivityController<PrefBrightnessActivity> levels = Robolectric.buildActivity(PrefBrightnessActivity.class,
				shadowOf(design.get()).getNextStartedActivity()).setup();
		clickPref(levels.get(), R.string.KEY_PREF_BRIGHTNESS_CONTROL);
		// setLevel subtracts the slider's lowest value, so 150 is progress 140.
		setLevel(levels.get(), R.string.KEY_PREF_BRIGHTNESS_DAY, 150);
		assertEquals(150, Screens.prefs().getInt(Screens.string(R.string.KEY_PREF_BRIGHTNESS_DAY), 0));
		// the system's own 90 by hand, saved before the first change, is the level after leaving
		assertEquals(90, Screens.prefs().getInt(Screens.string(R.string.KEY_PREF_BRIGHTNESS_SYSTEM), 0));
		// The system was in manual mode when saved, so its automatic flag is stored as false.
		assertFalse(Screens.prefs().getBoolean(Screens.string(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM), true));
		// Ticks the automatic box for night, which the 22:00 check below relies on.
		clickPref(levels.get(), R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT);
		// after leaving the app: 95 by hand
		clickPref(levels.get(), R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM);
		setLevel(levels.get(), R.string.KEY_PREF_BRIGHTNESS_SYSTEM, 95);
		levels.pause().stop().destroy();
		design.pause().stop().destroy();

		// day: level 150 by hand
		main.resume();
		Screens.idle();
		// The window takes the level as a fraction of 255: 150 / 255 is about 0.588.
		assertEquals(150 / 255f, main.get().getWindow().getAttributes().screenBrightness, 0.001f);
		// Besides the window, the system setting itself is set to 150 in manual mode.
		assertEquals(150, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		// night: automatic
		clock(22, 0);
		tick();
		// BRIGHTNESS_OVERRIDE_NONE leaves the window to the system, which is now in automatic mode
		// 1.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, main.get().getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(1, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

		// the Exit tile leaves through DummyBrightnessActivity, which sets 95 by hand and closes
		tap(Screens.tile(main.get(), 0, 1));
		assertTrue(main.get().isFinishing());
		ActivityController<DummyBrightnessActivity> restore = Robolectric.buildActivity(DummyBrightnessActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		assertEquals(95, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(95 / 255f, restore.get().getWindow().getAttributes().screenBrightness, 0.001f);
		// After 300 ms of main looper time, the restoring activity has finished.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(restore.get().isFinishing());

		// with the automatic box ticked, leaving car mode gives the system its automatic mode
		levels = Robolectric.buildActivity(PrefBrightnessActivity.class).setup();
		clickPref(levels.get(), R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_SYSTEM);
		levels.pause().stop().destroy();
		// The car mode exit broadcast is handled without the main screen. The restoring activity
		// is started from the application and is read there.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UiModeManager.ACTION_EXIT_CAR_MODE));
		Screens.idle();
		restore = Robolectric.buildActivity(DummyBrightnessActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		assertEquals(1, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, restore.get().getWindow().getAttributes().screenBrightness, 0f);
	}

	/** Sets the clock the app reads (Calendar.getInstance()) to hour:minute, through the time zone. */
	private static void clock(int hour, int minute) {
		// The time of day in UTC, in milliseconds. The zone offset is the wanted time minus it: at
		// UTC 09:15, clock(22, 0) gives 12 h 45 min. Offsets are not folded, so they can reach
		// nearly a day either way.
		long now = System.currentTimeMillis() % (24 * 3600000L);
		TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L - now), "clock"));
	}

	private static void tick() {
		// The app rechecks the day window on this broadcast; idle runs the work it posts.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Screens.idle();
	}

	private static void light(SensorManager sensors, Sensor light, float lux) {
		// One reading with the lux in its first value, sent to every registered listener.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light)
				.setValues(new float[] {lux}).setTimestamp(1).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
		Screens.idle();
	}

	/**
	 * Taps a tile. The app ignores taps within 500 ms of the last swipe, taken as 1000 ms after boot
	 * at first; Robolectric's clock starts near 0 where a device has been up for long, so 2 s pass first.
	 */
	private static void tap(View tile) {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		tile.performClick();
		Screens.idle();
	}

	private static int labelColour(MainActivity main) {
		// Label text of button 1 on page 0, whose colour shows the active colour set.
		return main.getPageArray()[0].text_views[1].getCurrentTextColor();
	}

	private static int iconWidth(ImageButton tile) {
		return ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth();
	}

	private static int side(ImageButton tile) {
		return Math.min(tile.getWidth(), tile.getHeight());
	}

	private static void swipeRight(View pager) {
		// The drag runs along the pager's middle line.
		float y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Five moves of 40 px every 20 ms take the finger 200 px in 100 ms, then it lifts 120 ms
		// after the start.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 40 * i, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, y, 0));
		Screens.idle();
	}

	private static void chooseMethod(Activity design, int entry) {
		clickPref(design, R.string.KEY_PREF_COLOR_SWITCH_METHOD);
		Screens.choose(Screens.string(entry));
	}

	private static void clickPref(Activity screen, int key) {
		clickPref(screen, Screens.string(key));
	}

	/** Taps the preference with this key in the list of the settings screen. */
	private static void clickPref(Activity screen, String key) {
		// The preference screens put their fragment in android.R.id.content.
		PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
		Preference pref = fragment.findPreference(key);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		// The row is matched by identity against the preference. performItemClick on the list runs
		// the preference's own click, as a tap would.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				Screens.idle();
				return;
			}
		}
		// A key with no row in the shown list fails the test.
		throw new AssertionError("not shown: " + key);
	}

	/** Sets a time in the time preference's picker and confirms it. */
	private static void setTime(Activity screen, int key, int hour, int minute) {
		clickPref(screen, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = Screens.find(dialog.getWindow().getDecorView(), TimePicker.class);
		// setHour and setMinute change the picker the dialog reads when confirmed.
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	/** Moves a level dialog's slider (lowest 10) to this level and confirms it. */
	private static void setLevel(Activity screen, int key, int level) {
		clickPref(screen, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Progress is the level minus 10: 150 becomes 140, 95 becomes 85.
		Screens.find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(level - 10);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	/** Opens this preference's colour picker, touches its colour square at (x, y) of its size and confirms. */
	private static void pickColour(Activity screen, int key, float x, float y) {
		clickPref(screen, key);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View square = Screens.find(picker.getWindow().getDecorView(), AmbilWarnaSquare.class);
		// Turns the fractions into pixels of the measured square: (1, 0) is its right top corner,
		// (0, 0) its left top.
		x *= square.getMeasuredWidth();
		y *= square.getMeasuredHeight();
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	private static boolean noticeShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is compared, so only the time notice counts, not any other dialog still
		// showing.
		return dialog != null && dialog.isShowing()
				&& Screens.string(R.string.TEXT_PREF_DESIGN_TIME_NOT_VALID_MSG).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	private static List<String> entries() {
		// The texts of the rows in the latest dialog's list, such as the page numbers offered as
		// default page.
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(Screens.firstText(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}
}
