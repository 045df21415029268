/*
 * Checks the free and the paid state of the dock by driving the real MainActivity under
 * Robolectric. Each test starts the main screen through the Screens helpers and acts as a user on
 * the upgrade tile or the tile menu. It then reads the views, the default shared preferences and
 * the button table through MySQLiteHelper. The billing store is the static
 * IabHelper.sInv_storeForTests: a test fills it before a flow that must succeed, and emptyStore
 * resets it after every test. assertUpgradeTile and assertProFeatures hold the checks that the
 * free and paid cases share.
 */
package com.belrolix.smartcardock;

import static com.belrolix.smartcardock.Screens.idle;
import static com.belrolix.smartcardock.Screens.prefs;
import static com.belrolix.smartcardock.Screens.startMain;
import static com.belrolix.smartcardock.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import com.belrolix.smartcardock.util.IabHelper;
import com.belrolix.smartcardock.util.Inventory;
import com.belrolix.smartcardock.util.Purchase;

import org.acra.ACRA;
import org.acra.CrashReportDialog;
import org.acra.ReportingInteractionMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** Free version, upgrade purchase, ads and crash reports (jobs J27, J30). */
@RunWith(RobolectricTestRunner.class)
public class ProVersionJobsTest {

	@After
	public void emptyStore() {
		// The field is static and outlives a test, so without this reset a purchase placed by one
		// test would make the next test start as pro.
		IabHelper.sInv_storeForTests = new Inventory();
	}

	@Test
	public void freeStartShowsAdAndUpgradeTileAndLocksProFeatures() {
		// startMain sets the activity up and idles the main looper, so work posted during start,
		// such as the inventory query, has run before the checks.
		MainActivity a = startMain().get();

		assertEquals(View.VISIBLE, a.findViewById(R.id.adsContainer).getVisibility());
		// firstText returns the text of the first TextView found depth-first under the ad view.
		assertEquals("Ad", Screens.firstText(a.findViewById(R.id.adView)));
		assertUpgradeTile(a, true);
		// The default is true, so this passes only if the key is stored as false; a missing key
		// would read true and fail.
		assertFalse(prefs().getBoolean(string(R.string.KEY_PREF_PRO_VERSION), true));
		assertProFeatures(a, false);
	}

	@Test
	public void refusedPurchaseShowsErrorAndUnlocksOrientation() {
		MainActivity a = startMain().get();
		// The store is empty here, so the purchase started by the confirm button ends in an error.
		tapUpgradeTileAndConfirm(a);

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		// The expected message is the app's error text, a blank line, then the billing result's
		// own text.
		assertEquals(string(R.string.TEXT_ERROR_PURCHASING) + "\n\nBilling service unavailable.",
				shadowOf(error).getMessage().toString());
		// The test expects the screen orientation back at UNSPECIFIED once the purchase has ended
		// in the error.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
		assertFalse(prefs().getBoolean(string(R.string.KEY_PREF_PRO_VERSION), true));
		assertUpgradeTile(a, true);
	}

	@Test
	public void paidByPurchaseOrStoredPurchaseOpensProFeatures() {
		ActivityController<MainActivity> controller = startMain();
		MainActivity a = controller.get();
		// test code alone: the store now holds the purchase, so the flow succeeds
		Inventory inv = new Inventory();
		inv.addPurchase(new Purchase("premium23", ""));
		IabHelper.sInv_storeForTests = inv;
		tapUpgradeTileAndConfirm(a);

		// The thanks dialog replaces the buy dialog as the latest alert dialog.
		assertEquals(string(R.string.TEXT_THX_FOR_UPGRADING),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, a.findViewById(R.id.adsContainer).getVisibility());
		assertUpgradeTile(a, false);
		// Here the default is false, so only a stored true passes.
		assertTrue(prefs().getBoolean(string(R.string.KEY_PREF_PRO_VERSION), false));
		assertProFeatures(a, true);

		// the stored flag lost (e.g. data cleared): the inventory query at start restores it
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The first activity is destroyed before the second starts, so the restart reads the
		// preferences afresh.
		controller.pause().stop().destroy();
		// commit writes synchronously, so the next start finds the key gone.
		prefs().edit().remove(string(R.string.KEY_PREF_PRO_VERSION)).commit();
		a = startMain().get();
		// The purchase is still in sInv_storeForTests, and only the start's inventory query can
		// have written the flag back.
		assertTrue(prefs().getBoolean(string(R.string.KEY_PREF_PRO_VERSION), false));
		assertEquals(View.GONE, a.findViewById(R.id.adsContainer).getVisibility());
		assertUpgradeTile(a, false);
	}

	@Test
	public void crashReportsStartTheReportDialog() throws Exception {
		// Robolectric keeps ACRA's statics from an earlier test's application, where a device
		// starts a new process: clear them and start the application again
		for (String field : new String[] {"mApplication", "errorReporterSingleton", "configProxy"}) {
			// setStaticField writes null into each named static field of ACRA.
			ReflectionHelpers.setStaticField(ACRA.class, field, null);
		}
		// Running the application's onCreate again initialises ACRA anew on the cleared fields.
		RuntimeEnvironment.getApplication().onCreate();
		// ACRA runs in dialog mode; a crash brings up its report dialog
		assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().mode());
		ACRA.getErrorReporter().handleException(new RuntimeException("crash"));
		Intent started = null;
		// ACRA starts the dialog from a worker thread of its own
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(50);
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(started);
		assertEquals(CrashReportDialog.class.getName(), started.getComponent().getClassName());
		// Built from the started intent so the dialog gets the report's extras; setup runs create,
		// start and resume, and the alert dialog it shows is then the latest.
		Robolectric.buildActivity(CrashReportDialog.class, started).setup();
		assertEquals(string(R.string.TEXT_CRASH_DIALOG_TITLE),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static void tapUpgradeTileAndConfirm(MainActivity a) {
		// Page 0, slot 0's second text view is the upgrade tile; its click opens the buy dialog
		// once the looper idles.
		a.getPageArray()[0].second_textViews[0].performClick();
		idle();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.TEXT_ALERT_DLG_BUY_PRO_MSG), shadowOf(buy).getMessage().toString());
		// The positive button starts the purchase, and the idle lets its result come back before
		// the caller checks.
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The upgrade tile in page 1's first slot, on screen and in ButtonDB. */
	private static void assertUpgradeTile(MainActivity a, boolean shown) {
		TextView tile = a.getPageArray()[0].second_textViews[0];
		// Reads the slot's row fresh from the database, so the check covers what a restart would
		// load, not just the view.
		String stored = new MySQLiteHelper(a).getButton(0, 0).getSecondTVString();
		if (shown) {
			assertEquals(View.VISIBLE, tile.getVisibility());
			assertEquals(string(R.string.TEXT_BUY_PRO_2ND_TV), tile.getText().toString());
			// While the tile is offered, the stored second-text string is
			// Constants.TYPE_PRO_VERSION; once it is gone, both the view and the stored string are
			// cleared.
			assertEquals(Constants.TYPE_PRO_VERSION, stored);
		} else {
			assertEquals(View.GONE, tile.getVisibility());
			assertEquals("", stored);
		}
	}

	/** Adding a widget (long click, "Widget") and the page configuration in the design settings. */
	private static void assertProFeatures(MainActivity a, boolean open) {
		// Long-pressing slot 1 of page 0 opens the tile menu, from which choose picks the Widget
		// entry.
		Screens.tile(a, 0, 1).performLongClick();
		idle();
		Screens.choose(string(R.string.TEXT_ALERT_DLG_MAIN_WIDGET));
		if (open) {
			// When pro is open the widget flow puts up a progress dialog; when closed it shows the
			// refusal message instead.
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		} else {
			assertEquals(string(R.string.TEXT_ADDING_WIDGET_NOT_ALLOWED_DLG_MSG),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Whichever dialog is on top is dismissed, so it does not stay showing behind the settings
		// screen.
		ShadowDialog.getLatestDialog().dismiss();
		PrefDesignActivity design = Robolectric.buildActivity(PrefDesignActivity.class).setup().get();
		// The design settings place their PreferenceFragment in android.R.id.content, where the
		// page configuration preference is looked up by its key.
		Preference pages = ((PreferenceFragment) design.getFragmentManager()
				.findFragmentById(android.R.id.content)).findPreference("configPages");
		assertEquals(open, pages.isEnabled());
	}
}
