/*
 * Drives the main screen under Robolectric on a landscape 800×480 dp mdpi device. The tests cover
 * first start, with default tiles taken from the installed apps, paging with wrap-around, the
 * settings menu, state kept across rotation, and a page layout change that needs a purchase. The
 * static IabHelper.sInv_storeForTests inventory is set by one test and emptied after every test.
 * Helpers find views by text or content description, tap settings rows by preference title, swipe
 * the pager with synthetic touches, and start the main screen with a larger memory class.
 */
package com.belrolix.smartcardock;

import static com.belrolix.smartcardock.Screens.choose;
import static com.belrolix.smartcardock.Screens.idle;
import static com.belrolix.smartcardock.Screens.label;
import static com.belrolix.smartcardock.Screens.prefs;
import static com.belrolix.smartcardock.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolix.smartcardock.util.IabHelper;
import com.belrolix.smartcardock.util.Inventory;
import com.belrolix.smartcardock.util.Purchase;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: first start, pages, the settings menu, rotation and the page layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainScreenJobsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@After
	public void storeEmpty() {
		// The inventory is a static field, so resetting it here keeps a purchase made by one test
		// from reaching the next.
		IabHelper.sInv_storeForTests = new Inventory();
	}

	/** J1: first start on a phone with a music player, dialer, browser and messaging app. */
	@Test
	public void firstStartShowsDefaultTilesAdUpgradeAndDataNoticeOnce() throws Exception {
		// Telephony is declared present; this test expects a dialer tile on slot 3.
		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		IntentFilter launcher = filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		install("com.example.musicplayer", "Music", launcher);
		install("com.example.browser", "Browser", launcher);
		// The dialer is found by ACTION_DIAL rather than by the launcher filter.
		install("com.example.dialer", "Phone", filter(Intent.ACTION_DIAL, Intent.CATEGORY_DEFAULT));
		IntentFilter sms = filter(Intent.ACTION_MAIN, Intent.CATEGORY_DEFAULT);
		// The messaging app is matched by this MIME type under ACTION_MAIN with the default
		// category.
		sms.addDataType("vnd.android-dir/mms-sms");
		install("com.example.sms", "Messages", sms);

		ActivityController<MainActivity> controller = Screens.startMain();
		MainActivity main = controller.get();
		View bar = main.getActionBar().getCustomView();
		assertTrue(main.getActionBar().isShowing());
		assertEquals("1", ((TextView) main.findViewById(R.id.pages_number)).getText().toString());
		assertTrue(overflow(main).isShown());
		// Either the location search text or the app name is accepted in the custom bar.
		assertTrue(hasText(bar, string(R.string.TEXT_SEARCH_LOCATION)) || hasText(bar, string(R.string.app_name)));

		// Slot 0 offers the upgrade, slot 1 the exit tile, slot 4 a readout, and slot 5 the
		// location toggle, known only by its action tag.
		assertEquals(string(R.string.TEXT_BUY_PRO_2ND_TV), main.getPageArray()[0].second_textViews[0].getText().toString());
		assertEquals("Exit", label(main, 0, 1));
		assertEquals("Music", label(main, 0, 2));
		assertEquals("Phone", label(main, 0, 3));
		assertTrue(main.getPageArray()[0].second_textViews[4].isShown());
		assertEquals("LocationToggle", Screens.tile(main, 0, 5).getTag(R.string.TAG_BTN_ACTION));
		assertEquals("Browser", label(main, 0, 6));
		assertEquals("Messages", label(main, 0, 7));
		// App tiles store "App,package,activity"; the activity name is package + ".Main", as
		// install builds it.
		assertEquals("App,com.example.musicplayer,com.example.musicplayer.Main",
				new MySQLiteHelper(mApp).getButton(2, 0).getActionString());
		assertTrue(main.findViewById(R.id.adsContainer).isShown());
		assertNotNull(main.findViewById(R.id.adView));

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertTrue(hasText(notice.getWindow().getDecorView(), string(R.string.TEXT_DATA_USAGE_DLG_TITLE)));
		// Confirming the data notice is what keeps it from showing at the next start.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		controller.pause().stop().destroy();

		Screens.startMain();
		// The latest dialog is still the first notice, so the second start showed no new dialog.
		assertSame(notice, ShadowDialog.getLatestDialog());
	}

	/** J2: three pages, start on the third, swipe past it to the first and on to the second. */
	@Test
	public void pagesStartOnDefaultPageWrapAndNumberFollows() {
		prefs().edit().putString(string(R.string.KEY_PREF_PAGES_COUNT), "3")
				.putString(string(R.string.KEY_PREF_DEFAULT_PAGE), "3")
				.putBoolean(string(R.string.KEY_PREF_INFINITE_SCROLL), true).apply();
		MainActivity main = Screens.startMain().get();
		MyViewPager pager = pager(main);
		assertEquals(3, main.getPageArray().length);
		// Default page "3" is pager index 2; the number view is 1-based.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3", pageNumber(main));

		swipeToNext(pager);
		// With infinite scroll on, swiping past the last page wraps to index 0.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1", pageNumber(main));

		swipeToNext(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2", pageNumber(main));
	}

	/** J28: the overflow button and the MENU key open the settings; each entry opens its screen. */
	@Test
	public void settingsMenuOpensEveryScreen() {
		MainActivity main = Screens.startMain().get();
		overflow(main).performClick();
		Intent menu = shadowOf(mApp).getNextStartedActivity();
		assertEquals(PrefMainMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The MENU key also opens the menu; its intent is taken off the queue so the later reads
		// see only what the settings screen starts.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(PrefMainMenuActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

		Activity settings = Robolectric.buildActivity(PrefMainMenuActivity.class, menu).setup().get();
		idle();
		int[] entries = {R.string.TEXT_PREF_MAIN_MENU_GENERAL_PREFS, R.string.TEXT_PREF_MAIN_MENU_DESIGN_PREFS,
				R.string.TEXT_PREF_MAIN_MENU_LOCAL_PREFS, R.string.TEXT_PREF_MAIN_MENU_BACKUP_PREFS};
		Class<?>[] screens = {PrefGeneralActivity.class, PrefDesignActivity.class,
				PrefLocalisationActivity.class, PrefBackupActivity.class};
		for (int i = 0; i < entries.length; i++) {
			clickPref(settings, string(entries[i]));
			Intent started = shadowOf(mApp).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			idle();
			// Each settings screen must show at least one row once built.
			assertTrue(list(screen).getAdapter().getCount() > 0);
		}
		clickPref(settings, string(R.string.TEXT_PREF_MAIN_MENU_RATE_APP));
		// The rate entry opens the app's store page for this package.
		assertEquals("https://play.google.com/store/apps/details?id=com.belrolix.smartcardock",
				shadowOf(mApp).getNextStartedActivity().getDataString());
	}

	/** J29: the page shown and the open tile menu come back after a rotation. */
	@Test
	public void rotationKeepsPageAndTileMenu() {
		ActivityController<MainActivity> controller = Screens.startMain();
		// The data notice is dismissed first so that the latest dialog after recreation is the
		// tile menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		swipeToNext(pager(controller.get()));
		Screens.tile(controller.get(), 1, 3).performLongClick();
		idle();

		// "+port" swaps the orientation qualifier, and recreate runs the activity through a
		// configuration change.
		RuntimeEnvironment.setQualifiers("+port");
		controller.recreate();
		idle();
		MainActivity main = controller.get();
		assertEquals(1, pager(main).getCurrentItem());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		choose(string(R.string.TEXT_ALERT_DLG_MAIN_EXIT));
		// Choosing Exit in the restored dialog changes page 1's slot 3, so the restored menu still
		// targets the tile it was opened for.
		assertEquals(string(R.string.TEXT_EXIT_LABEL), label(main, 1, 3));
	}

	/** J3: pro set by test code; three pages with a 4x4 second page, and a tile in a new slot. */
	@Test
	public void pageConfigGivesNewGridAndNewSlotKeepsItsTile() {
		Activity design = Robolectric.buildActivity(PrefDesignActivity.class).setup().get();
		idle();
		// Without a purchase, the page configuration row is disabled.
		assertFalse(pref(design, string(R.string.TEXT_PREF_PAGE_CONFIG_PREF_NAME)).isEnabled());

		Inventory inv = new Inventory();
		inv.addPurchase(new Purchase("premium23", ""));
		IabHelper.sInv_storeForTests = inv;
		ActivityController<MainActivity> first = startBig(new Intent(mApp, MainActivity.class));
		// With the purchase, the first start shows four pages.
		assertEquals(4, first.get().getPageArray().length);

		design = Robolectric.buildActivity(PrefDesignActivity.class).setup().get();
		idle();
		clickPref(design, string(R.string.TEXT_PREF_PAGE_CONFIG_PREF_NAME));
		Intent config = shadowOf(mApp).getNextStartedActivity();
		PrefPageConfigActivity pages = Robolectric.buildActivity(PrefPageConfigActivity.class, config).setup().get();
		idle();
		// A confirmation dialog is shown on entering page configuration and must be accepted
		// before its rows act.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		clickPref(pages, string(R.string.TEXT_PREF_PAGE_CONFIG_PAGES_COUNT_TITLE));
		choose("3");
		clickPref(pages, string(R.string.TEXT_PREF_PAGE_CONFIG_BTN_LAY_PAGE_TITLE) + " 2");
		Dialog picker = ShadowDialog.getLatestDialog();
		// Two taps on the column button give page 2 a 4×4 grid, 16 tiles, while page 1 keeps 8.
		picker.findViewById(R.id.upButtonCols).performClick();
		picker.findViewById(R.id.upButtonCols).performClick();
		picker.findViewById(R.id.ok).performClick();
		idle();
		pages.onBackPressed();
		idle();
		// Leaving page configuration asks for a restart; accepting it starts main with CLEAR_TASK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent restart = shadowOf(mApp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		first.pause().stop().destroy();

		ActivityController<MainActivity> second = startBig(restart);
		MainActivity main = second.get();
		assertEquals(3, main.getPageArray().length);
		assertEquals(8, main.getPageArray()[0].image_buttons.length);
		assertEquals(16, main.getPageArray()[1].image_buttons.length);
		swipeToNext(pager(main));
		// Slot 12 exists only in the new 4×4 grid. Giving it Exit and restarting checks that the
		// new slot's tile is stored.
		Screens.tile(main, 1, 12).performLongClick();
		idle();
		choose(string(R.string.TEXT_ALERT_DLG_MAIN_EXIT));
		second.pause().stop().destroy();

		main = startBig(restart).get();
		assertEquals(string(R.string.TEXT_EXIT_LABEL), label(main, 1, 12));
		assertEquals(Constants.TYPE_LAUNCH_EXIT, Screens.tile(main, 1, 12).getTag(R.string.TAG_BTN_ACTION));
	}

	/** Starts the main screen on a device whose memory class allows 8 pages of up to 4x4. */
	private static ActivityController<MainActivity> startBig(Intent intent) {
		// Built without setup so that the memory class can be set before onCreate reads it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
		shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
		controller.setup();
		idle();
		return controller;
	}

	private static IntentFilter filter(String action, String category) {
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(category);
		return filter;
	}

	/** An app with one activity, labelled, answering the filter. */
	private void install(String pkg, String label, IntentFilter filter) {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		// The label is given as nonLocalizedLabel, so no resources are needed for the app's name.
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = pkg;
		activity.exported = true;
		shadowOf(mApp.getPackageManager()).addOrUpdateActivity(activity);
		// The filter is tied to the activity's component so that queries for that intent resolve
		// to it.
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
	}

	private static View overflow(MainActivity main) {
		ArrayList<View> found = new ArrayList<View>();
		// The overflow button is found by its content description; get(0) throws when it is
		// absent.
		main.getActionBar().getCustomView().findViewsWithText(found, string(R.string.TEXT_PREF_MAIN_MENU_PREF_NAME),
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	private static String pageNumber(MainActivity main) {
		return ((TextView) main.findViewById(R.id.pages_number)).getText().toString();
	}

	private static boolean hasText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			// Only visible matches count, so hidden views carrying the text do not pass.
			if (view.isShown()) {
				return true;
			}
		}
		return false;
	}

	private static MyViewPager pager(MainActivity main) {
		// The pager is the first child of the R.id.buttom container.
		return (MyViewPager) ((ViewGroup) main.findViewById(R.id.buttom)).getChildAt(0);
	}

	/** A finger drags the page from right to left across most of its width. */
	private static void swipeToNext(MyViewPager pager) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// Starts at 90% of the width and moves 7% ten times, ending at 20%; on an 800 px pager
		// that is 720 to 160.
		float x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			x -= pager.getWidth() * 0.07f;
			// Moves come 30 ms apart and the up 330 ms after the down, giving the pager a speed
			// from which to settle onto the next page.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// Under Robolectric's clock, sleeping moves time on so the settle animation's frames come
		// due, and the second idle runs them.
		SystemClock.sleep(1000);
		idle();
	}

	/** The list of the settings fragment on the screen. */
	private static ListView list(Activity screen) {
		return (ListView) screen.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
	}

	/** The row of the settings list showing this title. */
	private static int row(Activity screen, String title) {
		// Only Preference items are compared; a null title becomes "null". An AssertionError is
		// thrown when no row has the title.
		ListAdapter adapter = list(screen).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
				return i;
			}
		}
		throw new AssertionError("no setting " + title);
	}

	private static Preference pref(Activity screen, String title) {
		return (Preference) list(screen).getAdapter().getItem(row(screen, title));
	}

	/** Taps the row of the settings list showing this title. */
	private static void clickPref(Activity screen, String title) {
		ListView list = list(screen);
		int i = row(screen, title);
		// The row view is built fresh with a null convertView, and its position and id are passed
		// as a real tap would pass them.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		idle();
	}
}
