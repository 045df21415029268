/*
 * Holds compile-time values shared across the app: debug switches, grid limits in three heap-size
 * tiers, action-type strings, relative icon sizes, and text and drawing dimensions. The type
 * strings are matched against data stored in button tags, so changing a value stops existing
 * button data from matching it. The class is final and has only static fields.
 */
package com.belrolix.smartcardock;

public final class Constants {

	public static final Boolean SHOW_LOGS = false;
	public static final Boolean FAKE_GPS_VALUES = false;
	public static final Boolean SHOW_LOCATION_FETCH = false;
	public static final Boolean SHOW_GRADIENT_BUTTONS_NIGHT_FOR_SCREENSHOT = false; // screenshots
	public static final Boolean SHOW_SOLID_BUTTONS_NIGHT_FOR_SCREENSHOT = false; // screenshots
	/**
	 * Three tiers of page, column and row limits. The largest allows 8 pages of 4 by 4, which is
	 * 128 buttons, and the smallest allows 2 pages of 2 by 4, which is 16.
	 */
	public static final int MAX_PAGES_BELOW_HEAP32 = 2;
	public static final int MAX_COLS_BELOW_HEAP32 = 2;
	public static final int MAX_ROWS_BELOW_HEAP32 = 4;
	public static final int MAX_PAGES_BELOW_HEAP64 = 4;
	public static final int MAX_COLS_BELOW_HEAP64 = 4;
	public static final int MAX_ROWS_BELOW_HEAP64 = 4;
	public static final int MAX_PAGES_ABOVE_HEAP64 = 8;
	public static final int MAX_COLS_ABOVE_HEAP64 = 4;
	public static final int MAX_ROWS_ABOVE_HEAP64 = 4;
	// action types of the extra buttons
	public static final String TYPE_EXTRA_BTN_MUTE_TOGGLE = "MuteToggle";
	/**
	 * Each type is the first comma-separated field of a button's action tag. The click handler
	 * splits that tag with a limit of 3, so "App,pkg,activity" yields the type, a package name and
	 * an activity name.
	 */
	public static final String TYPE_EXTRA_BTN_SPEAKER_TOGGLE = "SpeakerToggle";
	public static final String TYPE_EXTRA_BTN_VOL_UP = "VolUp";
	public static final String TYPE_EXTRA_BTN_VOL_DOWN = "VolDown";
	public static final String TYPE_EXTRA_BTN_PLAY_PAUSE = "PlayPause";
	public static final String TYPE_EXTRA_BTN_STOP = "Stop";
	public static final String TYPE_EXTRA_BTN_NEXT = "Next";
	public static final String TYPE_EXTRA_BTN_PREVIOUS = "Previous";
	public static final String TYPE_EXTRA_BTN_VOICE_COMMAND = "VoiceCommand";
	public static final String TYPE_EXTRA_BTN_MUSIC_PLAYER = "MusicPlayer";
	public static final String TYPE_EXTRA_BTN_LOCATION_TOGGLE = "LocationToggle";
	// launch and widget types
	public static final String TYPE_LAUNCH_SHORTCUT = "Shortcut";
	public static final String TYPE_LAUNCH_APP = "App";
	/**
	 * For direct call and direct message, the second field of the tag is parsed as a Uri.
	 */
	public static final String TYPE_LAUNCH_DIRECT_CALL = "Directcall";
	public static final String TYPE_LAUNCH_DIRECT_MESSAGE = "Directmessage";
	public static final String TYPE_LAUNCH_EXIT = "Exit";
	public static final String TYPE_DATE_EU = "EUdate";
	public static final String TYPE_DATE_US = "USdate";
	public static final String TYPE_TIME_24 = "Uhr";
	public static final String TYPE_TIME_AM_PM = "am/pm";
	public static final String TYPE_DLG_DATE = "Date";
	public static final String TYPE_DLG_TIME = "Time";
	public static final String TYPE_DLG_HEIGHT = "Height";
	public static final String TYPE_DLG_VELOCITY = "Velocity";
	public static final String TYPE_DLG_COMPASS = "Compass";
	public static final String TYPE_GPS_MPH = "mph";
	public static final String TYPE_GPS_KMH = "kmh";
	public static final String TYPE_GPS_ALT_M = "altitude_m";
	public static final String TYPE_GPS_ALT_FT = "altitude_ft";
	public static final String TYPE_GPS_COMPASS_GER = "compass_ger";
	public static final String TYPE_GPS_COMPASS_ENG = "compass_eng";
	/**
	 * Compared case-insensitively with a tab's second text tag; a match shows the pro dialog
	 * instead of opening the cockpit.
	 */
	public static final String TYPE_PRO_VERSION = "premium_version";
	// relative icon sizes
	public static final double ICON_SIZE_HUGE = 0.9;
	/**
	 * These fractions run from 0.9 down to 0.5 in steps of 0.1, largest first.
	 */
	public static final double ICON_SIZE_LARGE = 0.8;
	public static final double ICON_SIZE_NORMAL = 0.7;
	public static final double ICON_SIZE_SMALL = 0.6;
	public static final double ICON_SIZE_TINY = 0.5;
	public static final int MAX_SPACE_FOR_ICONS = 300;
	public static final int COCKPIT_LARGEST_TEXT_SIZE = 350;
	public static final int TEXTVIEW_MAX_SIZE = 100;
	/**
	 * The connection receiver applies this size to the searching-location text on the main screen.
	 */
	public static final int TEXTVIEW_LOCATION_LANDSCAPE_SIZE = 23;
	public static final int TEXTVIEW_LOCATION_PORTRAIT_SIZE = 20;
	public static final float BTN_STROKE_WIDTH = 1.35f;
	public static final float BTN_CORNER_RADIUS = 11f;
	public static final int MAX_WIDGET_COUNT_PER_PAGE = 2;
	// define the maximum length for showing the text under the icons
	public static final int SECOND_TV_MAX_SIZE = 200;
	// define the maximum length for showing the text under the icons while fetching gps
	public static final int SECOND_TV_FETCHING_GPS_MAX_SIZE = 200;
}
