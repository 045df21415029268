/*
 * Drives the tile menu of MainActivity under Robolectric as a user would. It then checks the tile
 * on screen, in the button table read through MySQLiteHelper, and again after a restart.
 * mController holds the running activity so that restart can destroy it before starting a fresh
 * one. start and startPro differ only in whether IabHelper.sInv_storeForTests holds a purchase,
 * and storeEmpty clears it after every test. Installed apps, shortcut providers, widgets, contacts
 * and pictures are faked through Robolectric's package, widget and content shadows, and results of
 * started activities are fed back with receiveResult.
 */
package com.belrolix.smartcardock;

import static com.belrolix.smartcardock.Screens.choose;
import static com.belrolix.smartcardock.Screens.idle;
import static com.belrolix.smartcardock.Screens.label;
import static com.belrolix.smartcardock.Screens.string;
import static com.belrolix.smartcardock.Screens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.UiModeManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.DocumentsContract;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolix.smartcardock.util.IabHelper;
import com.belrolix.smartcardock.util.Inventory;
import com.belrolix.smartcardock.util.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The tile menu and what it assigns: apps, shortcuts, widgets, contacts, images, labels, exit, delete, drag and drop. */
@RunWith(RobolectricTestRunner.class)
public class TilesJobsTest {

	/**
	 * The Robolectric application, used for the shadows, the database helper and broadcasts.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Set by start and torn down by restart, so restart needs a start before it in the same test.
	 */
	private ActivityController<MainActivity> mController;

	@After
	public void storeEmpty() {
		// Runs after every test, so a paid inventory from startPro does not make a later test
		// start as pro.
		IabHelper.sInv_storeForTests = new Inventory();
	}

	/** J4, J5, J14: a tap on an empty tile, App, an installed app; its tap starts it and the return button. */
	@Test
	public void appTileStartsTheAppAndTheReturnButtonBringsTheDockBack() {
		// A MAIN filter with the LAUNCHER category is what puts Navi into the app list.
		install("com.example.navi", "com.example.navi.Main", "Navi", new IntentFilter(Intent.ACTION_MAIN), Intent.CATEGORY_LAUNCHER);
		MainActivity a = start();
		// This test reaches the menu by a tap on the empty slot 3; the other tests use a long
		// press.
		tile(a, 0, 3).performClick();
		idle();
		choose(string(R.string.TEXT_ALERT_DLG_MAIN_APP));
		awaitList(R.string.TEXT_PLEASE_SELECT_APP);
		choose("Navi");
		assertEquals("Navi", label(a, 0, 3));
		// The tile shows the installed app's icon, which install gave as a bitmap.
		assertTrue(tile(a, 0, 3).getDrawable() instanceof BitmapDrawable);
		Button_db row = row(3);
		assertEquals("Navi", row.getLabel());
		// The stored action is "App," followed by the package and the class, separated by commas.
		assertEquals("App,com.example.navi,com.example.navi.Main", row.getActionString());
		assertNotEquals("", row.getImageString());

		// Set before the restart so the new activity reads the return button setting at start.
		Screens.prefs().edit().putBoolean(string(R.string.KEY_PREF_SHOW_RETURN_BUTTON), true).commit();
		a = restart();
		assertEquals("Navi", label(a, 0, 3));
		tile(a, 0, 3).performClick();
		// The tap starts the stored component with the LAUNCHER category.
		Intent app = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.navi", "com.example.navi.Main"), app.getComponent());
		assertTrue(app.hasCategory(Intent.CATEGORY_LAUNCHER));
		// The same tap starts GlobalTouchService, whose window holds the return button.
		Intent service = shadowOf(mApp).getNextStartedService();
		assertEquals(GlobalTouchService.class.getName(), service.getComponent().getClassName());

		// the overlay's tap: home, then the dock again
		mController.pause();
		// The service is built from the intent the tap started, and create lets it add its window.
		GlobalTouchService overlay = Robolectric.buildService(GlobalTouchService.class, service).create().get();
		// The window manager shadow lists the views the service added as windows.
		ShadowWindowManagerImpl windows = Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE));
		View button = null;
		// Every added window is searched for button_serv; if several hold one, the last found is
		// used.
		for (View window : windows.getViews()) {
			if (window.findViewById(R.id.button_serv) != null) {
				button = window.findViewById(R.id.button_serv);
			}
		}
		button.performClick();
		// getNextStartedActivity takes the most recent start first, so dock is the later of the
		// two starts and the home intent, read next, the earlier.
		Intent dock = shadowOf(mApp).getNextStartedActivity();
		assertTrue(shadowOf(mApp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(MainActivity.class.getName(), dock.getComponent().getClassName());
		mController.resume();
		// Resuming the dock stops the overlay service, which the test checks by the stopped
		// service's component.
		assertEquals(service.getComponent(), shadowOf(mApp).getNextStoppedService().getComponent());
	}

	/** J6: Shortcut, a provider, its CREATE_SHORTCUT result; the tile starts the shortcut's intent, also after a restart. */
	@Test
	public void shortcutTileStartsTheShortcutsIntent() {
		// A provider answers ACTION_CREATE_SHORTCUT and has no category, so install is passed
		// null.
		install("com.example.maps", "com.example.maps.Directions", "Directions", new IntentFilter(Intent.ACTION_CREATE_SHORTCUT), null);
		MainActivity a = start();
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_SHORTCUT);
		awaitList(R.string.TEXT_PLEASE_SELECT_SHORTCUT);
		choose("Directions");
		// Choosing a provider starts it for a result; the test reads that request and answers it
		// as the provider would.
		Intent create = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.getAction());
		Intent home = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=home"));
		// The result carries the shortcut's name, its target intent and a 40 px blue icon.
		shadowOf(a).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Home")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, home).putExtra(Intent.EXTRA_SHORTCUT_ICON, solid(40, Color.BLUE)));
		idle();
		assertEquals("Home", label(a, 0, 3));
		// The stored action string holds no intent text, yet after the restart the tap still
		// starts the geo URI.
		assertEquals("Shortcut,", row(3).getActionString());
		a = restart();
		assertEquals("Home", label(a, 0, 3));
		tile(a, 0, 3).performClick();
		assertEquals(home.getData(), shadowOf(a).getNextStartedActivity().getData());
	}

	/** J4: the app list shows the apps installed now, also one with an icon that is no bitmap. */
	@Test
	public void appListShowsTheAppsInstalledNowWhateverTheirIcon() {
		install("com.example.navi", "com.example.navi.Main", "Navi", new IntentFilter(Intent.ACTION_MAIN), Intent.CATEGORY_LAUNCHER);
		MainActivity a = start();
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_APP);
		awaitList(R.string.TEXT_PLEASE_SELECT_APP);
		choose("Navi");
		// Navi gives way to Radio: as many apps as before
		shadowOf(mApp.getPackageManager()).removeActivity(new ComponentName("com.example.navi", "com.example.navi.Main"));
		install("com.example.radio", "com.example.radio.Main", "Radio", new IntentFilter(Intent.ACTION_MAIN), Intent.CATEGORY_LAUNCHER);
		// A ColorDrawable icon is no bitmap, so the list must cope with such icons.
		shadowOf(mApp.getPackageManager()).addActivityIcon(new ComponentName("com.example.radio", "com.example.radio.Main"), new ColorDrawable(Color.RED));
		// The second long press must build the list again; a reused list has no Radio, and choose
		// would fail with "no entry Radio".
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_APP);
		awaitList(R.string.TEXT_PLEASE_SELECT_APP);
		choose("Radio");
		assertEquals("Radio", label(a, 0, 3));
		assertEquals("App,com.example.radio,com.example.radio.Main", row(3).getActionString());
	}

	/** J6: the shortcut list shows the providers installed now, also one with an icon that is no bitmap. */
	@Test
	public void shortcutListShowsTheProvidersInstalledNow() {
		install("com.example.maps", "com.example.maps.Directions", "Directions", new IntentFilter(Intent.ACTION_CREATE_SHORTCUT), null);
		MainActivity a = start();
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_SHORTCUT);
		awaitList(R.string.TEXT_PLEASE_SELECT_SHORTCUT);
		// The first list is cancelled unused, and the idle lets the cancel finish before the
		// provider set changes.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		// Maps gives way to Books: as many providers as before
		shadowOf(mApp.getPackageManager()).removeActivity(new ComponentName("com.example.maps", "com.example.maps.Directions"));
		install("com.example.books", "com.example.books.Bookmark", "Bookmark", new IntentFilter(Intent.ACTION_CREATE_SHORTCUT), null);
		shadowOf(mApp.getPackageManager()).addActivityIcon(new ComponentName("com.example.books", "com.example.books.Bookmark"), new ColorDrawable(Color.RED));
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_SHORTCUT);
		awaitList(R.string.TEXT_PLEASE_SELECT_SHORTCUT);
		choose("Bookmark");
		// Choosing Bookmark starts an activity for a result in the new provider's package.
		assertEquals("com.example.books", shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getPackageName());
	}

	/** J7: (pro) widgets whose icon is no bitmap, or that name no icon, are in the list and go into tiles. */
	@Test
	public void widgetsWithAnyIconAreListedAndGoIntoTiles() {
		widgetProvider();
		for (String label : new String[] {"Radar", "Clock"}) {
			AppWidgetProviderInfo info = new AppWidgetProviderInfo();
			info.provider = new ComponentName("com.example.weather", "com.example.weather." + label);
			info.label = label;
			// Radar's icon is a color resource, not a bitmap, and Clock's 0 names no icon at all.
			info.icon = label.equals("Radar") ? android.R.color.black : 0;
			shadowOf(AppWidgetManager.getInstance(mApp)).addInstalledProvider(info);
		}
		// Widgets are a pro feature, so the start needs the purchase in the store.
		MainActivity a = startPro();
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_WIDGET);
		awaitList(R.string.TEXT_PLEASE_SELECT_WIDGET);
		choose("Radar");
		longPress(a, 6, R.string.TEXT_ALERT_DLG_MAIN_WIDGET);
		awaitList(R.string.TEXT_PLEASE_SELECT_WIDGET);
		choose("Clock");
		assertEquals("Radar", label(a, 0, 3));
		assertEquals("Clock", label(a, 0, 6));
		// A placed widget's host view sits at child index 2 of the slot's inner layout.
		assertTrue(a.getPageArray()[0].inner_layouts[6].getChildAt(2) instanceof MyAppWidgetHostView);
	}

	/** J7: (pro) a widget in the tile, two per page, back after a restart; a readout replaces it for good. */
	@Test
	public void widgetsSitInTilesTwoPerPageAndComeBackAfterARestart() {
		widgetProvider();
		MainActivity a = startPro();
		// The same widget goes into slots 3 and 6, the two that one page allows.
		for (int slot : new int[] {3, 6}) {
			longPress(a, slot, R.string.TEXT_ALERT_DLG_MAIN_WIDGET);
			awaitList(R.string.TEXT_PLEASE_SELECT_WIDGET);
			choose("Weather");
			assertTrue(a.getPageArray()[0].inner_layouts[slot].getChildAt(2) instanceof MyAppWidgetHostView);
		}
		// A third widget on the page is refused with the two-widgets message.
		longPress(a, 7, R.string.TEXT_ALERT_DLG_MAIN_WIDGET);
		assertEquals(string(R.string.TEXT_ONLY_TWO_WIDGETS_ALLOWED_DLG_MSG), message());
		a = restart();
		for (int slot : new int[] {3, 6}) {
			assertTrue(a.getPageArray()[0].inner_layouts[slot].getChildAt(2) instanceof MyAppWidgetHostView);
			assertEquals("Weather", label(a, 0, slot));
		}
		// Slot 7's inner layout keeps only its two own children, with no widget added.
		assertEquals(2, a.getPageArray()[0].inner_layouts[7].getChildCount());

		// a long press on the widget's own content, which takes touches, opens the tile menu
		ViewGroup widget = (ViewGroup) a.getPageArray()[0].inner_layouts[3].getChildAt(2);
		// A clickable child takes the touch, so the long press must still reach the tile menu
		// through the widget's host view.
		View content = new View(a);
		content.setClickable(true);
		widget.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		idle();
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN at (5, 5) is sent; advancing the main looper by the long press
		// timeout plus 100 ms lets the long press fire.
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		choose(string(R.string.TEXT_ALERT_DLG_MAIN_TIME));
		// Picking Time with 24 h replaces the widget with the clock readout.
		choose(string(R.string.TEXT_ALERT_DLG_2ND_TIME_24H));
		a = restart();
		// After the restart slot 3's inner layout is back to two children, so the widget did not
		// return.
		assertEquals(2, a.getPageArray()[0].inner_layouts[3].getChildCount());
		assertEquals(View.VISIBLE, a.getPageArray()[0].second_textViews[3].getVisibility());
		assertEquals(string(R.string.TEXT_TIME_LABEL_24H), label(a, 0, 3));
	}

	/** J8: a picked contact number gives "name-TYPE", picture or placeholder with the badge; taps call or text. */
	@Test
	public void directCallAndMessageTilesCallAndText() {
		// Registered under the contacts authority, so the app's contact queries reach the fake
		// provider below.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		MainActivity a = start();
		// pickContact answers the picker with the data URI /data/1 for Anna and /data/2 for Bernd.
		pickContact(a, 3, R.string.TEXT_ALERT_DLG_MAIN_PHONE_SHORTCUT, "1");
		pickContact(a, 6, R.string.TEXT_ALERT_DLG_MAIN_SMS_SHORTCUT, "2");
		// The name is cut to 12 characters before "-" and the type: "Anna Beispielfrau" gives
		// "Anna Beispie", while "Bernd" stays whole.
		assertEquals("Anna Beispie-MOBILE", label(a, 0, 3));
		assertEquals("Bernd-HOME", label(a, 0, 6));
		// the contact's photo (red) or the placeholder, with the call or SMS badge top right
		Bitmap call = AppUtils.decodeBase64(row(3).getImageString());
		Bitmap text = AppUtils.decodeBase64(row(6).getImageString());
		// Anna's contact id 11 has the red photo row in the provider, so her tile shows red.
		assertEquals(Color.RED, call.getPixel(256, 420));
		// Bernd has no photo, so the placeholder drawable's pixel at the same relative spot is
		// expected.
		assertPixel(R.drawable.unknown, 256 / 512f, 420 / 512f, text, 256, 420);
		// The top-right pixel is compared with the badge drawable at the same relative position.
		assertPixel(R.drawable.phone_final, 103 / 205f, 32 / 205f, call, 410, 32);
		assertPixel(R.drawable.sms_final, 103 / 205f, 32 / 205f, text, 410, 32);

		a = restart();
		assertEquals("Bernd-HOME", label(a, 0, 6));
		tile(a, 0, 6).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number is used as stored, after the smsto: scheme, and below after tel: for the
		// call.
		assertEquals("smsto:+49 30 2", sms.getDataString());
		tile(a, 0, 3).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:+49 30 1", dial.getDataString());
	}

	/** J11: a picture under 64 KB on an app tile is shown and kept; a larger one gets the notice. */
	@Test
	public void pictureUnder64KbIsShownAndKeptLargerOneIsRefused() throws Exception {
		MainActivity a = start();
		// Slot 2 holds an app by default, the kind of tile a picture may go onto.
		assertTrue(row(2).getActionString().startsWith("App,"));
		String icon = row(2).getImageString();
		// A 300 px noise image compresses badly, so the file is large; the notice appears and the
		// stored image stays as it was.
		pickPicture(a, 2, png(solid(300, Color.BLACK), "large.png"));
		assertEquals(string(R.string.TEXT_PICTURE_TOO_LARGE_DLG_MSG), message());
		assertEquals(icon, row(2).getImageString());
		File small = png(solid(30, Color.GREEN), "small.png");
		// This guards the test itself: the small file must lie under 64 * 1024 = 65536 bytes.
		assertTrue(small.length() < 64 * 1024);
		pickPicture(a, 2, small);
		// Pixel (15, 15) is the centre of the 30 px green image.
		assertEquals(Color.GREEN, AppUtils.decodeBase64(row(2).getImageString()).getPixel(15, 15));
		assertEquals(Color.GREEN, ((BitmapDrawable) tile(a, 0, 2).getDrawable()).getBitmap().getPixel(5, 5));
		a = restart();
		// After the restart the tile's image tag holds the same base64 text as the row.
		assertEquals(row(2).getImageString(), tile(a, 0, 2).getTag(R.string.TAG_BTN_IMAGE));
	}

	/** J11: a picture picked from the downloads (a "raw:" document) or from the photo library is shown and kept. */
	@Test
	public void pictureFromDownloadsOrPhotoLibraryIsShown() throws Exception {
		MainActivity a = start();
		ComponentName downloads = new ComponentName("com.android.providers.downloads", "com.android.providers.downloads.DownloadStorageProvider");
		// The downloads provider is registered with its documents authority and the
		// PROVIDER_INTERFACE filter, so the URI below counts as a document URI.
		shadowOf(mApp.getPackageManager()).addProviderIfNotPresent(downloads).authority = "com.android.providers.downloads.documents";
		shadowOf(mApp.getPackageManager()).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		// The document id is "raw:" followed by the file's absolute path in the cache directory.
		pickPicture(a, 2, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + png(solid(30, Color.GREEN), "green.png")));
		assertEquals(Color.GREEN, AppUtils.decodeBase64(row(2).getImageString()).getPixel(15, 15));
		// The photo library URI carries the encoded file path as its last path segment.
		pickPicture(a, 2, Uri.parse("content://com.google.android.apps.photos.content/0/" + Uri.encode(png(solid(30, Color.BLUE), "blue.png").getPath())));
		assertEquals(Color.BLUE, AppUtils.decodeBase64(row(2).getImageString()).getPixel(15, 15));
	}

	/** J12: a new label for an app tile shows and is kept; an empty tile takes no label. */
	@Test
	public void labelOfAnAppTileIsEditedAndKept() {
		MainActivity a = start();
		longPress(a, 2, R.string.TEXT_ALERT_DLG_MAIN_LABEL);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText("Tunes");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Tunes", label(a, 0, 2));
		// Slot 3 is empty, so the label entry shows the not-allowed message instead of an editor.
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_LABEL);
		assertEquals(string(R.string.TEXT_EDIT_LABEL_NOT_ALLOWED_DLG_MSG), message());
		a = restart();
		assertEquals("Tunes", label(a, 0, 2));
		assertEquals("Tunes", row(2).getLabel());
	}

	/** J13: Delete empties a tile on screen and in ButtonDB; the Exit tile leaves the app and car mode. */
	@Test
	public void deleteEmptiesTheTileAndExitLeavesTheApp() {
		MainActivity a = start();
		longPress(a, 2, R.string.TEXT_ALERT_DLG_MAIN_DELETE);
		assertEquals("", label(a, 0, 2));
		assertEquals("", tile(a, 0, 2).getTag(R.string.TAG_BTN_ACTION));
		Button_db row = row(2);
		// The concatenation is empty only if label, action and image are all empty.
		assertEquals("", row.getLabel() + row.getActionString() + row.getImageString());

		UiModeManager uiMode = (UiModeManager) a.getSystemService(Context.UI_MODE_SERVICE);
		// Car mode is entered first so that the exit tile's leaving it can be checked.
		uiMode.enableCarMode(0);
		// Slot 1 holds the exit action by default.
		assertEquals(Constants.TYPE_LAUNCH_EXIT, row(1).getActionString());
		tile(a, 0, 1).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Configuration.UI_MODE_TYPE_NORMAL, uiMode.getCurrentModeType());
	}

	/** J15: a label dragged onto another tile trades places, on screen and in ButtonDB, not with the upgrade tile. */
	@Test
	public void draggedTilesTradePlacesButNotWithTheUpgradeTile() {
		MainActivity a = start();
		// Slot 2 holds an app and slot 4 the clock.
		String app = label(a, 0, 2), clock = label(a, 0, 4);
		drag(a, 2, 4);
		assertEquals(app, label(a, 0, 4));
		assertEquals(clock, label(a, 0, 2));
		assertEquals(app, row(4).getLabel());
		// The clock's second text type moved with it from slot 4 to slot 2.
		assertEquals(Constants.TYPE_TIME_AM_PM, row(2).getSecondTVString());
		// the clock's next minute keeps each label with its tile
		mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertEquals(app, label(a, 0, 4));
		assertEquals(clock, label(a, 0, 2));

		// Slot 0 is the upgrade tile: the drop changes nothing, the app stays at 4 and slot 0
		// keeps TYPE_PRO_VERSION.
		drag(a, 4, 0);
		assertEquals(app, label(a, 0, 4));
		assertEquals(Constants.TYPE_PRO_VERSION, row(0).getSecondTVString());
		a = restart();
		assertEquals(app, label(a, 0, 4));
		// After the restart the clock's second text at slot 2 is still shown.
		assertEquals(View.VISIBLE, a.getPageArray()[0].second_textViews[2].getVisibility());
	}

	/** J15 with J7, J13, J9: a moved widget tile can be deleted; a moved speed tile gets the speed. */
	@Test
	public void movedTilesKeepTheirWidgetAndSpeed() {
		widgetProvider();
		// The GPS provider is enabled so that the speed tile can receive fixes.
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity a = startPro();
		longPress(a, 6, R.string.TEXT_ALERT_DLG_MAIN_VELOCITY);
		choose(string(R.string.TEXT_ALERT_DLG_2ND_KMH));
		longPress(a, 3, R.string.TEXT_ALERT_DLG_MAIN_WIDGET);
		awaitList(R.string.TEXT_PLEASE_SELECT_WIDGET);
		choose("Weather");
		// The widget moves from 3 to 7, then the speed tile from 6 to 3.
		drag(a, 3, 7);
		drag(a, 6, 3);
		longPress(a, 7, R.string.TEXT_ALERT_DLG_MAIN_DELETE);
		// The inner layout is read from the grid cell, so this holds even if the page arrays did
		// not follow the moves.
		assertEquals(2, innerLayoutAt(a, 7).getChildCount());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Location speed is in metres per second.
		fix.setSpeed(10);
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		// The tile now at cell 3 must show element 1 of AppUtils.getVelocitiesFromLocation for the
		// same fix.
		assertEquals(AppUtils.getVelocitiesFromLocation(fix)[1], ((TextView) innerLayoutAt(a, 3).getChildAt(1)).getText().toString());
	}

	// ### Steps ###

	private MainActivity start() {
		mController = Screens.startMain();
		return mController.get();
	}

	private MainActivity startPro() {
		Inventory paid = new Inventory();
		paid.addPurchase(new Purchase("premium23", ""));
		// The purchase is in the store before the start, so the start's inventory query finds it.
		IabHelper.sInv_storeForTests = paid;
		return start();
	}

	private MainActivity restart() {
		// The old activity is destroyed first, so the new one loads the tiles from the database
		// again.
		mController.pause().stop().destroy();
		return start();
	}

	private static void longPress(MainActivity a, int slot, int entry) {
		tile(a, 0, slot).performLongClick();
		// The idle lets the tile menu open before choose reads the latest dialog.
		idle();
		choose(string(entry));
	}

	private Button_db row(int slot) {
		// Reads the slot's row fresh from the database on each call, passing 0 as the second
		// argument.
		return new MySQLiteHelper(mApp).getButton(slot, 0);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits for the list the app loads in the background. */
	private static void awaitList(int title) {
		// Up to 200 tries at 50 ms, about 10 seconds; each try idles the main looper, then checks
		// the latest dialog.
		for (int i = 0; i < 200; i++) {
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a missing title into "null", so a dialog without a title never
			// matches.
			if (d.isShowing() && string(title).equals(String.valueOf(shadowOf(d).getTitle()))) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no list " + string(title));
	}

	private void install(String pkg, String cls, String label, IntentFilter filter, String category) {
		ComponentName name = new ComponentName(pkg, cls);
		// addActivityIfNotPresent returns the activity's info, whose nonLocalizedLabel is the name
		// the lists show.
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(name).nonLocalizedLabel = label;
		// With a null category the filter stays as given, as for shortcut providers.
		if (category != null) {
			filter.addCategory(category);
		}
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(name, filter);
		// A 48 px yellow bitmap icon, unlike the ColorDrawable icons some tests set later.
		shadowOf(mApp.getPackageManager()).addActivityIcon(name, new BitmapDrawable(mApp.getResources(), solid(48, Color.YELLOW)));
	}

	private void widgetProvider() {
		AppWidgetProviderInfo weather = new AppWidgetProviderInfo();
		weather.provider = new ComponentName("com.example.weather", "com.example.weather.Provider");
		weather.label = "Weather";
		weather.icon = android.R.drawable.ic_menu_add;
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.weather";
		pkg.applicationInfo = new android.content.pm.ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		// The widget's package is installed as well, so the package manager knows
		// com.example.weather.
		shadowOf(mApp.getPackageManager()).installPackage(pkg);
		AppWidgetManager widgets = AppWidgetManager.getInstance(mApp);
		shadowOf(widgets).addInstalledProvider(weather);
		// as after the user allowed this launcher to bind widgets
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
	}

	private static void pickContact(MainActivity a, int slot, int entry, String number) {
		longPress(a, slot, entry);
		// The tile asks for a phone number by type; the test answers with a content URI under the
		// fake provider.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Phone.CONTENT_TYPE, pick.getType());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/" + number)));
		idle();
	}

	private void pickPicture(MainActivity a, int slot, File file) {
		pickPicture(a, slot, Uri.fromFile(file));
	}

	private void pickPicture(MainActivity a, int slot, Uri picture) {
		longPress(a, slot, R.string.TEXT_ALERT_DLG_MAIN_IMAGE);
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
	}

	/** Long press on the label (the host has no drag surface), then the host's drag events on the target. */
	private static void drag(MainActivity a, int from, int to) {
		// The dragged view is the source slot's button layout, and the target is the destination
		// slot's container layout.
		a.getPageArray()[0].text_views[from].performLongClick();
		View dragged = a.getPageArray()[0].button_layouts[from];
		LinearLayout target = a.getPageArray()[0].container_layouts[to];
		// The four events are sent in the order a real drag delivers them, each carrying the
		// dragged view as local state.
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
			target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dragged).build());
		}
		idle();
	}

	/** The inner layout shown in the grid's cell, whatever the page arrays say. */
	private static ViewGroup innerLayoutAt(MainActivity a, int cell) {
		// The cell's container holds a child whose first child is the inner layout shown.
		return (ViewGroup) ((ViewGroup) a.getPageArray()[0].container_layouts[cell].getChildAt(0)).getChildAt(0);
	}

	private void assertPixel(int drawable, float x, float y, Bitmap actual, int ax, int ay) {
		Bitmap source = BitmapFactory.decodeResource(mApp.getResources(), drawable);
		// The expected pixel is taken at the same relative position in the source drawable, so its
		// size does not matter.
		int expected = source.getPixel((int) (x * source.getWidth()), (int) (y * source.getHeight()));
		int got = actual.getPixel(ax, ay);
		for (int shift = 0; shift < 32; shift += 8) {
			// Shifts 0, 8, 16 and 24 compare blue, green, red and alpha within 8: 0x20 against
			// 0x2a differs by 10 and fails.
			assertEquals(expected >>> shift & 0xff, got >>> shift & 0xff, 8);
		}
	}

	private static Bitmap solid(int side, int color) {
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Only images over 100 px get noise; seeding Random with 1 gives the same file on every
		// run.
		if (side > 100) {
			// noise, so that the file is large
			Random random = new Random(1);
			for (int i = 0; i < side * side; i++) {
				// Index i runs row by row: column i % side and row i / side; the OR sets alpha to
				// 0xff, so the pixels are opaque.
				bitmap.setPixel(i % side, i / side, random.nextInt() | 0xff000000);
			}
		}
		return bitmap;
	}

	private File png(Bitmap bitmap, String name) throws Exception {
		File file = new File(mApp.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Two contacts: number 1 (Anna, mobile, red photo) and number 2 (Bernd, home, no photo). */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows are filled by position in the caller's projection; MatrixCursor rejects a row
			// whose length differs from the projection's.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().equals("/data/1")) {
				// Contact id "11" is what the photo path /contacts/11/photo matches; Bernd's id
				// "12" has no photo row.
				cursor.addRow(new Object[] {"+49 30 1", Phone.TYPE_MOBILE, "11", "Anna Beispielfrau", null});
			} else if (uri.getPath().equals("/data/2")) {
				cursor.addRow(new Object[] {"+49 30 2", Phone.TYPE_HOME, "12", "Bernd", null});
			} else if (uri.getPath().equals("/contacts/11/photo")) {
				ByteArrayOutputStream photo = new ByteArrayOutputStream();
				solid(64, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, photo);
				cursor.addRow(new Object[] {photo.toByteArray()});
			}
			// Any other URI gets an empty cursor with the requested columns.
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
