package com.belrolix.smartcardock;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's part: Robolectric uses this Test* subclass in place of the manifest's application.
 * Its clock starts near boot, while a device has been up a while when the app starts (the tile
 * tap guard of ClickListener takes taps in the first moments after boot for the end of a swipe).
 */
public class TestSmartCarDock extends SmartCarDock {

	@Override
	public void onCreate() {
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		super.onCreate();
	}
}
