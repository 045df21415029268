/*
 * Drives MainActivity in Robolectric the way a user would, using the Screens helpers, and checks
 * what each action leaves behind in the database, the tile tags, the bitmaps, the broadcasts and
 * the system services. The first test assigns each extra action to tile slot 3 through the tile
 * menu and taps it. The second test switches the extra-button colour in the design settings and
 * checks that the extra tiles are redrawn. The third test turns voice mode on with a downward
 * swipe, binds the hand-built VoiceCommandService, and steers the pager with recognition results.
 * The AudioManager shadow declared inside the class is active for every test through @Config.
 */
package com.belrolix.smartcardock;

import static com.belrolix.smartcardock.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** J10 extra buttons and their colour, J21 voice control. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtraButtonsAndVoiceJobsTest.ShadowVolumeAudioManager.class)
public class ExtraButtonsAndVoiceJobsTest {

	/**
	 * The host's part: with no media session, a device's adjustVolume moves the music stream (the
	 * default stream when nothing plays); the Robolectric shadow leaves adjustVolume out.
	 */
	@Implements(AudioManager.class)
	public static class ShadowVolumeAudioManager extends ShadowAudioManager {
		/**
		 * Robolectric calls this in place of AudioManager.adjustVolume in every test of this
		 * class.
		 */
		@Implementation
		protected void adjustVolume(int direction, int flags) {
			// Sending the step to STREAM_MUSIC lets the VolUp and VolDown assertions read the
			// change through music(), which reads the same stream.
			adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
		}
	}

	/**
	 * JUnit makes a new instance for each test, so each test gets its own references to the
	 * application and its audio manager.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final AudioManager mAudio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);

	/** Tile menu, Extra, then the entry. */
	private static void assign(MainActivity main, int slot, int entry) {
		// A long click opens the tile menu and idle lets it show; choose then picks the Extra
		// entry, and after that the action entry, by the texts they display.
		tile(main, 0, slot).performLongClick();
		idle();
		choose(string(R.string.TEXT_ALERT_DLG_MAIN_EXTRA_BTN));
		choose(string(entry));
	}

	private static void tap(MainActivity main, int slot) {
		// The tile is always taken from page 0; idle runs whatever the click posted before the
		// caller asserts.
		tile(main, 0, slot).performClick();
		idle();
	}

	private static Bitmap face(String colour, String name) {
		Context app = RuntimeEnvironment.getApplication();
		// The resource name is built from the parts, so ("red", "vol_up") looks up drawable
		// extra_red_vol_up.
		return BitmapFactory.decodeResource(app.getResources(),
				app.getResources().getIdentifier("extra_" + colour + "_" + name, "drawable", app.getPackageName()));
	}

	private static boolean red(Bitmap face) {
		// Samples one pixel a twelfth of the way in from the left, at half height; for a 120×120
		// face that is (10, 60).
		int pixel = face.getPixel(face.getWidth() / 12, face.getHeight() / 2);
		// The pixel counts as red only when its red channel is more than twice both other
		// channels: (200, 80, 60) passes, (200, 120, 60) does not.
		return Color.red(pixel) > 2 * Color.green(pixel) && Color.red(pixel) > 2 * Color.blue(pixel);
	}

	private String musicCommand() {
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// Only the most recent broadcast is checked, so this must be called right after the tap
		// that should have sent it; if nothing was broadcast the list lookup throws.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.android.music.musicservicecommand", last.getAction());
		return last.getStringExtra("command");
	}

	private int music() {
		return mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void extraButtonsShowTheirFacesAndAct() {
		// The colour is stored before the activity starts, so every extra face assigned in this
		// test is drawn in red.
		prefs().edit().putString(string(R.string.KEY_PREF_EXTRA_BTN_COLOR), "red").commit();
		MainActivity main = startMain().get();
		MySQLiteHelper db = new MySQLiteHelper(mApp);
		LocationManager location = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// Starting at 3 leaves room for one step up and one step down without reaching a limit.
		mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// no voice app installed: starting one fails as on a device
		shadowOf(mApp).checkActivities(true);
		// entries, keys and faces are parallel arrays of ten; index i of each describes the same
		// action.
		int[] entries = {R.string.TEXT_ALERT_DLG_EXTRA_BTN_PLAY_PAUSE, R.string.TEXT_ALERT_DLG_EXTRA_BTN_STOP,
				R.string.TEXT_ALERT_DLG_EXTRA_BTN_NEXT, R.string.TEXT_ALERT_DLG_EXTRA_BTN_PREVIOUS,
				R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_UP, R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_DOWN,
				R.string.TEXT_ALERT_DLG_EXTRA_BTN_MUTE_TOGGLE, R.string.TEXT_ALERT_DLG_EXTRA_BTN_SPEAKER_TOGGLE,
				R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOICE_COMMAND, R.string.TEXT_ALERT_DLG_EXTRA_BTN_LOCATION_TOGGLE};
		String[] keys = {"PlayPause", "Stop", "Next", "Previous", "VolUp", "VolDown", "MuteToggle", "SpeakerToggle",
				"VoiceCommand", "LocationToggle"};
		String[] faces = {"playpause_track_b", "stop_track_b", "next_track_b", "previous_track_b", "vol_up", "vol_down",
				"mute_toggle", "speaker_toggle", "voice_command", "location_toggle"};
		for (int i = 0; i < keys.length; i++) {
			// Every pass reassigns slot 3 and overwrites the action from the pass before.
			assign(main, 3, entries[i]);
			// Only the first entry, PlayPause, brings up the needs-a-player notice.
			if (i == 0) {
				// the "needs a player" notice: tick "don't show again", OK
				AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(string(R.string.TEXT_PLAY_BTN_NEEDS_PLAYER_DLG_MSG), shadowOf(notice).getMessage().toString());
				((CheckBox) notice.findViewById(R.id.dont_show_again)).setChecked(true);
				notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
			}
			// The DB id comes from the tile's tag, so the row read here is the one the assignment
			// wrote.
			Button_db row = db.getButton((Integer) tile(main, 0, 3).getTag(R.string.TAG_BTN_DB_ID), 0);
			assertEquals(keys[i], row.getActionString());
			assertEquals(keys[i], tile(main, 0, 3).getTag(R.string.TAG_BTN_ACTION));
			// The stored Base64 image must decode to the same pixels as the red resource face.
			assertTrue(keys[i], face("red", faces[i]).sameAs(AppUtils.decodeBase64(row.getImageString())));
			assertEquals(row.getImageString(), tile(main, 0, 3).getTag(R.string.TAG_BTN_IMAGE));
			// The volume is read before the tap so that VolUp and VolDown are checked relative to
			// it.
			int volume = music();
			tap(main, 3);
			switch (keys[i]) {
			case "PlayPause": assertEquals("togglepause", musicCommand()); break;
			case "Stop": assertEquals("stop", musicCommand()); break;
			case "Next": assertEquals("next", musicCommand()); break;
			case "Previous": assertEquals("previous", musicCommand()); break;
			case "VolUp": assertEquals(volume + 1, music()); break;
			case "VolDown": assertEquals(volume - 1, music()); break;
			case "MuteToggle":
				// The first tap silences the ringer and the second restores normal mode, so later
				// passes start from normal.
				assertEquals(AudioManager.RINGER_MODE_SILENT, mAudio.getRingerMode());
				tap(main, 3);
				assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudio.getRingerMode());
				break;
			case "SpeakerToggle":
				// Speakerphone goes on at the first tap and off at the second.
				assertTrue(mAudio.isSpeakerphoneOn());
				tap(main, 3);
				assertFalse(mAudio.isSpeakerphoneOn());
				break;
			case "VoiceCommand":
				// With checkActivities(true) and no matching activity installed, the first tap
				// ends in the failure dialog.
				assertEquals(string(R.string.TEXT_LAUNCHING_VOICE_COMMAND_FAILED_DLG_MSG),
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
				// now with the voice search app installed
				ComponentName voiceSearch = new ComponentName("com.google.android.googlequicksearchbox",
						"com.google.android.googlequicksearchbox.VoiceSearchActivity");
				// The MAIN/DEFAULT filter registered on the component lets the second tap's launch
				// resolve to it.
				IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(voiceSearch);
				shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(voiceSearch, filter);
				tap(main, 3);
				assertEquals(voiceSearch, shadowOf(main).getNextStartedActivity().getComponent());
				break;
			case "LocationToggle":
				// The first tap turns location off, so no update listeners remain; the second
				// turns it back on and listeners are registered again.
				assertEquals(string(R.string.TEXT_TOAST_LOCATION_DISABLED_ALL), ShadowToast.getTextOfLatestToast());
				assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
				tap(main, 3);
				assertEquals(string(R.string.TEXT_TOAST_LOCATION_ENABLED_ALL), ShadowToast.getTextOfLatestToast());
				assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());
				break;
			}
		}
		// the notice stays away once ticked
		assign(main, 3, R.string.TEXT_ALERT_DLG_EXTRA_BTN_PLAY_PAUSE);
		// The latest dialog is now no longer the notice; a false here means no new notice was left
		// showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void extraButtonColourChangeRedrawsExtraTiles() {
		// The controller is kept so the main screen can be stopped around the settings visit and
		// brought back afterwards.
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = controller.get();
		assign(main, 3, R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_UP);
		// Slot 5 already holds LocationToggle without being assigned, and the assigned face is not
		// red yet.
		assertEquals("LocationToggle", tile(main, 0, 5).getTag(R.string.TAG_BTN_ACTION));
		assertFalse(red(((BitmapDrawable) tile(main, 0, 3).getDrawable()).getBitmap()));

		// Design settings: pick red for the extra buttons, then back to the main screen
		controller.pause().stop();
		ActivityController<PrefDesignActivity> design = Robolectric.buildActivity(PrefDesignActivity.class).setup();
		idle();
		PreferenceFragment fragment = (PreferenceFragment) design.get().getFragmentManager().findFragmentById(android.R.id.content);
		Preference colour = fragment.findPreference(string(R.string.KEY_PREF_EXTRA_BTN_COLOR));
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		// The list row whose item is the colour preference is clicked like a finger tap, which
		// opens its choice dialog.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == colour) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
			}
		}
		idle();
		choose(string(R.string.TEXT_PREF_DESIGN_PAGES_DESIGN_EXTRA_BTN_COL_RED));
		design.pause().stop().destroy();
		// the redesign task's background part runs at once, so the test can wait for it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Restarting and resuming main is what runs the redraw of the extra tiles.
		controller.restart().resume();
		idle();

		MySQLiteHelper db = new MySQLiteHelper(mApp);
		// Both extra tiles are checked: the one assigned in slot 3 and the preset LocationToggle
		// in slot 5, in the drawable, the tag and the database row.
		int[] slots = {3, 5};
		String[] faces = {"vol_up", "location_toggle"};
		for (int i = 0; i < slots.length; i++) {
			ImageButton tile = tile(main, 0, slots[i]);
			assertTrue(red(((BitmapDrawable) tile.getDrawable()).getBitmap()));
			assertTrue(face("red", faces[i]).sameAs(AppUtils.decodeBase64((String) tile.getTag(R.string.TAG_BTN_IMAGE))));
			Button_db row = db.getButton((Integer) tile.getTag(R.string.TAG_BTN_DB_ID), 0);
			assertTrue(face("red", faces[i]).sameAs(AppUtils.decodeBase64(row.getImageString())));
		}
	}

	/** A vertical swipe over the pages, starting on a tile of the page shown. */
	private static void swipe(MainActivity main, int slot, int dy) {
		// the page shown has settled
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The tile is taken from whichever page the pager currently shows, not always page 0.
		MyViewPager pager = Screens.find(main.getWindow().getDecorView(), MyViewPager.class);
		ImageButton tile = tile(main, pager.getCurrentItem(), slot);
		int[] at = new int[2];
		int[] origin = new int[2];
		tile.getLocationInWindow(at);
		pager.getLocationInWindow(origin);
		// Touch coordinates are relative to the pager: a tile at (100, 300) in the window, a pager
		// at (0, 200) and an 80×80 tile give (140, 140), the tile's centre.
		float x = at[0] - origin[0] + tile.getWidth() / 2f;
		float y = at[1] - origin[1] + tile.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Only a down and an up event are sent, 200 ms apart, with the up moved by dy; a positive
		// dy is a downward swipe.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
		// the user speaks a moment later
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	private static void say(String... words) {
		Bundle results = new Bundle();
		// The words are kept in their given order as the recognizer's candidate list.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
		// The results go to the most recently created recognizer, which is the one the service
		// started listening with.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		idle();
	}

	@Test
	public void voiceControlByWordsAndSwipes() {
		// The page number starts hidden so that the test can see voice mode show it.
		prefs().edit().putBoolean(string(R.string.KEY_PREF_SHOW_PAGE_NUMBER), false).commit();
		MainActivity main = startMain().get();
		View pageNumber = main.findViewById(R.id.pages_number);
		// The third index label of page 0 shows or hides together with voice mode.
		View index3 = main.getPageArray()[0].index_textViews[2];
		MyViewPager pager = Screens.find(main.getWindow().getDecorView(), MyViewPager.class);
		// the host's part: the system creates the voice service and hands its binder to the binding
		ServiceController<VoiceCommandService> service = Robolectric.buildService(VoiceCommandService.class).create();
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, VoiceCommandService.class),
				service.get().onBind(null));
		// Volume 5 is the value that voice mode must save and give back.
		mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertEquals(View.GONE, pageNumber.getVisibility());

		// A downward swipe over slot 2 turns voice mode on.
		swipe(main, 2, 300);
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(VoiceCommandService.class.getName(), started.getComponent().getClassName());
		// the host's part: the started service gets its start command
		service.withIntent(started).startCommand(0, 1);
		// the host's part: the system restarts the sticky service, with no intent
		service.get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
		// Idle lets the binding and the service's start of listening run before the checks.
		idle();
		// bound: the service listens
		assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
		// While voice mode is on, music is muted and both the index labels and the page number are
		// shown.
		assertEquals(0, music());
		assertEquals(View.VISIBLE, index3.getVisibility());
		assertEquals(View.VISIBLE, pageNumber.getVisibility());

		say("drei");
		// Saying "drei" brings MainActivity up again.
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The first candidate matches nothing, yet "right" still moves to page 1, so later
		// candidates are tried too.
		say("nonsense", "right");
		assertEquals(1, pager.getCurrentItem());
		// German and English words both work, for direction and for page by name.
		say("links");
		assertEquals(0, pager.getCurrentItem());
		say("left");
		assertEquals(1, pager.getCurrentItem());
		say("Seite eins");
		assertEquals(0, pager.getCurrentItem());
		say("page two");
		assertEquals(1, pager.getCurrentItem());
		// "fertig" ends voice mode: the labels hide again and the saved volume of 5 comes back.
		say("fertig");
		assertEquals(View.GONE, index3.getVisibility());
		assertEquals(View.GONE, pageNumber.getVisibility());
		assertEquals(5, music());

		// on again (a second downward swipe keeps the saved volume), and off by an upward swipe
		swipe(main, 2, 300);
		// The second downward swipe arrives while voice mode is already on; the later restore
		// still gives 5, not the muted 0.
		swipe(main, 2, 300);
		assertEquals(0, music());
		swipe(main, 2, -300);
		assertEquals(View.GONE, index3.getVisibility());
		assertEquals(5, music());
		// The default is true, so the assertion fails if the key was never written.
		assertFalse(prefs().getBoolean(string(R.string.KEY_PREF_VOICE_MODE_ENABLED), true));
	}
}
