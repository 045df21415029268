/*
 * Robolectric tests of the general settings and the behaviour that depends on them. They tap rows
 * of a settings screen's preference list, answer the dialogs that appear, then send system
 * broadcasts for power, Bluetooth ACL links, SMS and leaving car mode. The results are checked
 * through UiModeManager, the queue of started activities, the shared preferences, the window flags
 * and the backup files. The helpers at the end open screens, tap preferences by key, read and
 * confirm notices, and take started intents off the queue one at a time. The default locale and a
 * symbolic link created for the backup test are shared state, and tearDown undoes both.
 */
package com.belrolix.smartcardock;

import static com.belrolix.smartcardock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Jobs of the general settings and what hangs on them: language, car-mode automation (power,
 * Bluetooth, app start), auto-answer, SMS auto-reply, the other switches, backup, settings menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsJobsTest {

	/**
	 * Set only by appDataAtDevicePath; when it is non-null tearDown deletes the link.
	 */
	private Path mPath_deviceData;
	/**
	 * The directories that did not exist before, deepest first (for example /data/data, then
	 * /data), so tearDown can delete them in list order, since a directory must be empty before it
	 * can be deleted.
	 */
	private final List<Path> mList_madeDirs = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		// Puts back the locale that the language test changes.
		Locale.setDefault(Locale.US);
		if (mPath_deviceData != null) {
			// Files.delete on a symbolic link removes the link, not the directory it points to.
			Files.delete(mPath_deviceData);
		}
		for (Path dir : mList_madeDirs) {
			Files.delete(dir);
		}
	}

	@Test
	public void languageSwitchesSettingsAndMainScreenTexts() {
		// a German device: the first start picks German, the clock tile shows 24 h time
		Locale.setDefault(Locale.GERMANY);
		ActivityController<MainActivity> main = startMain();
		// Read from page 0: the Exit, clock and Location tile labels plus the upgrade tile's text.
		assertEquals("Beenden|Uhrzeit|Standort|Pro kaufen", tileTexts(main.get()));

		// Choosing English changes both the screen title and the preference titles.
		ActivityController<PrefGeneralActivity> general = chooseLanguage(main, "English");
		assertEquals("General", general.get().getActionBar().getTitle());
		assertEquals("Vibrate on click", pref(general.get(), string(R.string.KEY_PREF_VIBRATE_ON_CLICK)).getTitle());
		back(general, main);
		assertEquals("Exit|Time|Location|Buy Pro", tileTexts(main.get()));

		general = chooseLanguage(main, "Deutsch");
		assertEquals("Allgemein", general.get().getActionBar().getTitle());
		assertEquals("Vibration bei Klick", pref(general.get(), string(R.string.KEY_PREF_VIBRATE_ON_CLICK)).getTitle());
		back(general, main);
		assertEquals("Beenden|Uhrzeit|Standort|Pro kaufen", tileTexts(main.get()));
	}

	@Test
	public void powerCableEntersAndLeavesCarMode() {
		// Brightness control is switched on so that leaving car mode has to hand brightness back,
		// which is checked after the unplug.
		prefs().edit().putBoolean(string(R.string.KEY_PREF_BRIGHTNESS_CONTROL), true).commit();
		ActivityController<PrefGeneralActivity> general = openGeneral();
		assertEquals(string(R.string.TEXT_ALERT_ABORT_CAR_MODE_RESTART_NEEDED_MSG_POWER),
				chooseCarModeMethod(general, R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_POWER));
		assertEquals(string(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_POWER),
				pref(general.get(), string(R.string.KEY_PREF_CAR_DOCK_SIMUL)).getSummary());
		// the notice answered, turning the screen does not bring it back
		general.recreate();
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertTrue(inCarMode());
		// the system then brings up the car-dock home: this app
		assertEquals(UiModeManager.ENABLE_CAR_MODE_GO_CAR_HOME, shadowOf(uiMode()).getLastFlags());
		ResolveInfo carHome = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_CAR_DOCK), 0);
		assertEquals(MainActivity.class.getName(), carHome.activityInfo.name);

		// Takes any earlier start off the queue, so the next read is the one caused by unplugging.
		nextStarted();
		broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertFalse(inCarMode());
		// brightness is given back to the system
		assertEquals(DummyBrightnessActivity.class.getName(), nextStarted().getComponent().getClassName());

		// changing the method away shows its notice and leaves car mode
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertEquals(string(R.string.TEXT_ALERT_ABORT_CAR_MODE_RESTART_NEEDED_MSG_NONE),
				chooseCarModeMethod(general, R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_NONE));
		assertFalse(inCarMode());
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		// With method None, plugging in no longer enters car mode.
		assertFalse(inCarMode());
	}

	@Test
	public void chosenBluetoothDeviceEntersAndLeavesCarMode() {
		// Two bonded devices: only the one chosen in the settings may switch car mode.
		BluetoothDevice carKit = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(carKit).setName("Car Kit");
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(headset).setName("Headset");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(carKit, headset)));

		ActivityController<PrefGeneralActivity> general = openGeneral();
		tapPref(general.get(), string(R.string.KEY_PREF_CAR_DOCK_SIMUL));
		choose(string(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_BLUETOOTH));
		tapPref(general.get(), "selectBluetoothDevice");
		choose("Car Kit");
		assertEquals(string(R.string.TEXT_ALERT_ABORT_CAR_MODE_RESTART_NEEDED_MSG_BLUETOOTH), okNotice());
		assertEquals("Car Kit", pref(general.get(), "selectBluetoothDevice").getSummary());

		// The headset neither enters nor leaves car mode; only the car kit's connect and
		// disconnect do.
		broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, headset));
		assertFalse(inCarMode());
		broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, carKit));
		assertTrue(inCarMode());
		broadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, headset));
		assertTrue(inCarMode());
		broadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, carKit));
		assertFalse(inCarMode());

		// another method, aborted: the car kit stays the picked device
		tapPref(general.get(), string(R.string.KEY_PREF_CAR_DOCK_SIMUL));
		choose(string(R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_APP_START));
		// The App start method is chosen and then cancelled on its notice, so the Bluetooth method
		// stays in force.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Car Kit", pref(general.get(), "selectBluetoothDevice").getSummary());
		broadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, carKit));
		assertTrue(inCarMode());
	}

	private static Intent acl(String action, BluetoothDevice device) {
		return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
	}

	@Test
	public void appStartEntersCarModeAndExitCarModeLeavesIt() {
		ActivityController<PrefGeneralActivity> general = openGeneral();
		assertEquals(string(R.string.TEXT_ALERT_ENABLE_CAR_MODE_RESTART_NEEDED_MSG),
				chooseCarModeMethod(general, R.string.TEXT_PREF_GENERAL_CAR_DOCK_SIMUL_APP_START));
		// OK restarts the app
		Intent restart = nextStarted();
		// The OK answer restarts the app with a cleared task; car mode only begins once
		// MainActivity runs from that intent.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(inCarMode());
		open(MainActivity.class, restart);
		assertTrue(inCarMode());

		// The flag is set to true so the test can see that leaving car mode clears it.
		prefs().edit().putBoolean("DONT_SAVE_BRIGHTNESS_AGAIN", true).commit();
		broadcast(new Intent(UiModeManager.ACTION_EXIT_CAR_MODE));
		assertFalse(inCarMode());
		assertFalse(prefs().getBoolean("DONT_SAVE_BRIGHTNESS_AGAIN", true));
	}

	@Test
	public void autoAnswerFollowsTheSettingAndIsOnOnlyInCarMode() {
		ActivityController<PrefGeneralActivity> general = openGeneral();
		// Three taps switch auto-answer on, off and on again; the "enabled" preference follows the
		// first two taps.
		tapPref(general.get(), string(R.string.KEY_PREF_AUTO_ANSWER_CALLS));
		assertTrue(prefs().getBoolean("enabled", false));
		tapPref(general.get(), string(R.string.KEY_PREF_AUTO_ANSWER_CALLS));
		assertFalse(prefs().getBoolean("enabled", true));
		tapPref(general.get(), string(R.string.KEY_PREF_AUTO_ANSWER_CALLS));
		back(general, null);

		ActivityController<MainActivity> main = startMain();
		// Although the setting is on, "enabled" stays false at start-up outside car mode and only
		// turns true on the resume after car mode has begun.
		assertFalse(prefs().getBoolean("enabled", true));
		main.pause();
		uiMode().enableCarMode(0);
		main.resume();
		idle();
		assertTrue(prefs().getBoolean("enabled", false));
	}

	@Test
	public void smsIsAnsweredOnlyInCarMode() {
		// the settings keep the auto-reply box disabled: only a restored backup sets it
		ActivityController<PrefGeneralActivity> general = openGeneral();
		// The auto-reply box is disabled, so the reply text and flag are written to the
		// preferences directly.
		assertFalse(pref(general.get(), string(R.string.KEY_PREF_AUTO_REPLY_SMS)).isEnabled());
		prefs().edit().putBoolean(string(R.string.KEY_PREF_AUTO_REPLY_SMS), true)
				.putString(string(R.string.KEY_PREF_AUTO_REPLY_SMS_MESSAGE), "Driving, call you later").commit();

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		broadcast(sms("+15551234567"));
		// Outside car mode the message is received but nothing is sent.
		assertNull(sms.getLastSentTextMessageParams());

		uiMode().enableCarMode(0);
		broadcast(sms("+15551234567"));
		assertEquals("+15551234567", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Driving, call you later", sms.getLastSentTextMessageParams().getText());
	}

	/** An incoming SMS "hello" from this number, as the radio delivers it (GSM PDU). */
	private static Intent sms(String from) {
		// The leading '+' is dropped, and an F is added when the digit count is odd:
		// "+15551234567" gives "15551234567F".
		String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
		StringBuilder swapped = new StringBuilder();
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair of characters is swapped, so "15551234567F" becomes "5155214365F7".
			swapped.append(digits.charAt(i + 1)).append(digits.charAt(i));
		}
		// The length byte is the digit count, 11 → "0B"; the remaining fixed hex parts are used
		// exactly as written.
		String pdu = "0004" + String.format("%02X", from.length() - 1) + "91" + swapped
				+ "0000" + "99309251619580" + "05E8329BFD06";
		byte[] bytes = new byte[pdu.length() / 2];
		// Each two hex characters become one byte: "0B" → 11, and "F7" → 247, which the cast
		// stores as -9.
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
		}
		// The extras are an array holding one PDU, marked with the 3gpp format.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { bytes })
				.putExtra("format", "3gpp");
	}

	@Test
	public void generalSwitchesActOnTheMainScreen() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth starts off so that the app switching it on at start-up can be seen.
		shadowOf(bluetooth).setEnabled(false);
		// vibration and screen kept on are on by default; the user switches on the rest
		ActivityController<PrefGeneralActivity> general = openGeneral();
		tapPref(general.get(), string(R.string.KEY_PREF_APP_STARTS_BLUETOOTH));
		tapPref(general.get(), string(R.string.KEY_PREF_DISABLE_BACK));
		tapPref(general.get(), string(R.string.KEY_PREF_UNLOCK_SCREEN));
		tapPref(general.get(), string(R.string.KEY_PREF_SOUND_ON_CLICK));
		back(general, null);

		MainActivity main = startMain().get();
		assertTrue(bluetooth.isEnabled());
		int flags = main.getWindow().getAttributes().flags;
		int wanted = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		// Masking with the four wanted flags ignores any other window flags and requires all four
		// to be set.
		assertEquals(wanted, flags & wanted);

		// With back disabled, a full down-and-up back press does not finish the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());

		// the Exit tile still leaves, with a buzz and a click, and switches Bluetooth off
		tile(main, 0, 1).performClick();
		idle();
		// The Exit tile buzzes for 45 ms and plays exactly one tone.
		assertEquals(45, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertTrue(main.isFinishing());
		assertFalse(bluetooth.isEnabled());
	}

	@Test
	public void settingsMenuOpensEachScreenAndTheStorePage() {
		MainActivity main = startMain().get();
		// the overflow button in the action bar and the MENU key both open the menu
		ViewGroup bar = (ViewGroup) ((ViewGroup) main.getActionBar().getCustomView()).getChildAt(0);
		// The overflow button is the fourth child of the action bar's custom layout.
		bar.getChildAt(3).performClick();
		assertEquals(PrefMainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A MENU key down alone is enough to start the menu screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PrefMainMenuActivity menu = open(PrefMainMenuActivity.class, nextStarted()).get();
		assertEquals("Settings", menu.getActionBar().getTitle());

		// Each row holds the preference key, the screen class it must start, and that screen's
		// expected title.
		Object[][] entries = { { "generalPrefs", PrefGeneralActivity.class, "General" },
				{ "designPrefs", PrefDesignActivity.class, "Design" },
				{ "localisationPrefs", PrefLocalisationActivity.class, "Location" },
				{ "backupPrefs", PrefBackupActivity.class, "Backup" } };
		for (Object[] entry : entries) {
			tapPref(menu, (String) entry[0]);
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<? extends Activity>) entry[1], nextStarted()).get();
			assertEquals(entry[2], screen.getActionBar().getTitle());
		}
		// The rate entry starts an ACTION_VIEW intent for the app's store page.
		tapPref(menu, "rateApp");
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.belrolix.smartcardock", store.getDataString());
	}

	@Test
	public void backupExportsAndImportsSettingsAndTiles() throws Exception {
		String sound = string(R.string.KEY_PREF_SOUND_ON_CLICK);
		// The sound flag is saved as true before the export so the import can be seen to bring it
		// back.
		prefs().edit().putBoolean(sound, true).commit();
		ActivityController<MainActivity> main = startMain();
		main.pause().stop();
		ActivityController<PrefBackupActivity> backup = Robolectric.buildActivity(PrefBackupActivity.class).setup();
		idle();
		// while the app's data cannot be reached the export fails; once it can, it succeeds
		tapPref(backup.get(), "export");
		// Before the device data path exists the export fails; after appDataAtDevicePath it
		// succeeds and writes both files.
		assertEquals(string(R.string.TEXT_PREF_BACKUP_EXPORT_FAILURE_DIALOG_MSG), okNotice());
		appDataAtDevicePath();
		tapPref(backup.get(), "export");
		assertEquals(string(R.string.TEXT_PREF_BACKUP_EXPORT_SUCCESS_DIALOG_MSG), okNotice());
		File folder = new File(Environment.getExternalStorageDirectory(), "SmartCarDock");
		assertTrue(new File(folder, "backup_sharedprefs").length() > 0);
		assertTrue(new File(folder, "backup_database").length() > 0);

		// later the user changes a setting and a tile
		prefs().edit().putBoolean(sound, false).commit();
		MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		Button_db exit = db.getButton(1, 0);
		exit.setLabel("Gone");
		db.updateButton(exit);

		tapPref(backup.get(), "import");
		assertEquals(string(R.string.TEXT_PREF_BACKUP_IMPORT_DATA_DLG_MSG), okNotice());
		assertTrue(prefs().getBoolean(sound, false));
		Intent restart = nextStarted();
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// After the import the Exit tile shows "Exit" again, and the app restarts with a cleared
		// task.
		assertEquals("Exit", label(open(MainActivity.class, restart).get(), 0, 1));

		// without a backup the import tells so, and the tiles stay
		new File(folder, "backup_sharedprefs").delete();
		new File(folder, "backup_database").delete();
		backup = Robolectric.buildActivity(PrefBackupActivity.class).setup();
		idle();
		tapPref(backup.get(), "import");
		// The first notice is answered with OK; the dialog on top after that carries the failure
		// message.
		okNotice();
		assertEquals(string(R.string.TEXT_PREF_BACKUP_IMPORT_FAILURE_DIALOG_MSG),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed import leaves the database rows untouched.
		assertEquals("Exit", db.getButton(1, 0).getLabel());
		// with a backup made again, the next import goes through and restarts the app
		tapPref(backup.get(), "export");
		okNotice();
		tapPref(backup.get(), "import");
		okNotice();
		// The export and import cycle works again and queues a restart.
		assertNotNull(nextStarted());
	}

	/**
	 * The host's part: a device keeps the app's data at /data/data/&lt;package&gt;, where the backup
	 * reads and writes ButtonDB; here it points to Robolectric's data folder of the app.
	 */
	private void appDataAtDevicePath() throws Exception {
		mPath_deviceData = Paths.get("/data/data/com.belrolix.smartcardock");
		// Walks up from /data/data and collects each missing ancestor, stopping at the first one
		// that exists.
		for (Path dir = mPath_deviceData.getParent(); !Files.exists(dir); dir = dir.getParent()) {
			mList_madeDirs.add(dir);
		}
		Files.createDirectories(mPath_deviceData.getParent());
		// The link makes the device path lead to Robolectric's data folder for the app.
		Files.createSymbolicLink(mPath_deviceData, RuntimeEnvironment.getApplication().getDataDir().toPath());
	}

	/** Taps the settings entry with this key, as a finger on its row. */
	private static void tapPref(Activity screen, String key) {
		ListView list = screen.getFragmentManager().findFragmentById(android.R.id.content).getView()
				.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Rows that are not Preferences, such as category headers, are skipped; the first row
			// with a matching key is clicked.
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		// A missing key fails the test loudly, for example an entry that a device without
		// telephony would not show.
		throw new AssertionError("no setting " + key);
	}

	private static Preference pref(Activity screen, String key) {
		// findPreference returns null if no preference has this key.
		return ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
	}

	/** Starts the screen the app asked for with this intent. */
	private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c;
	}

	private static Intent nextStarted() {
		// Each call removes the intent it returns from the queue; null means no start is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ActivityController<PrefGeneralActivity> openGeneral() {
		// a phone (with telephony): a tablet's settings have no auto-answer and auto-reply
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ActivityController<PrefGeneralActivity> general = Robolectric.buildActivity(PrefGeneralActivity.class).setup();
		idle();
		return general;
	}

	private static UiModeManager uiMode() {
		return (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
	}

	private static boolean inCarMode() {
		// Car mode counts as on only when the UI mode type is UI_MODE_TYPE_CAR.
		return uiMode().getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
	}

	private static void broadcast(Intent intent) {
		// idle runs the receivers and anything they post before the caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/** Picks a car-mode method in the general settings and answers the notice it shows with OK. */
	private static String chooseCarModeMethod(ActivityController<PrefGeneralActivity> general, int method) {
		tapPref(general.get(), string(R.string.KEY_PREF_CAR_DOCK_SIMUL));
		choose(string(method));
		// The notice's message is returned so the caller can tell which notice the method brought
		// up.
		return okNotice();
	}

	/** Answers the notice on top with OK and tells its message. */
	private static String okNotice() {
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, because the OK click dismisses the dialog.
		String message = shadowOf(notice).getMessage().toString();
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	/** Leaves the main screen for the general settings and picks a language there. */
	private static ActivityController<PrefGeneralActivity> chooseLanguage(ActivityController<MainActivity> main,
			String language) {
		// Main is paused and stopped first, so that back can restart it afterwards.
		main.pause().stop();
		ActivityController<PrefGeneralActivity> general = openGeneral();
		tapPref(general.get(), string(R.string.KEY_PREF_LANGUAGE));
		choose(language);
		return general;
	}

	/** Back from a settings screen to the main screen. */
	private static void back(ActivityController<?> screen, ActivityController<MainActivity> main) {
		screen.pause().stop().destroy();
		// A null main is passed when there is no main screen to return to.
		if (main != null) {
			main.restart().resume();
		}
		idle();
	}

	/** Captions of the Exit, clock and Location tiles and the upgrade tile's readout. */
	private static String tileTexts(MainActivity activity) {
		// The four parts are joined with "|", page 0 slots 1, 4 and 5, then the second child of
		// the first inner layout.
		return label(activity, 0, 1) + "|" + label(activity, 0, 4) + "|" + label(activity, 0, 5) + "|"
				+ ((TextView) activity.getPageArray()[0].inner_layouts[0].getChildAt(1)).getText();
	}
}
