package com.belrolix.smartcardock;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's part: a device keeps the GpsStatus listener working for an app targeting SDK 22
 * (it is blocked only for apps targeting S and later) by feeding it from the GNSS status; the
 * Robolectric shadow refuses it on every SDK after R. Registered in robolectric.properties.
 * Tests drive it through ShadowLocationManager's simulateGnssStatus* methods.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

	private final Map<GpsStatus.Listener, GnssStatus.Callback> mMap_callbacks = new HashMap<>();

	@Implementation
	protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
		GnssStatus.Callback callback = new GnssStatus.Callback() {
			@Override
			public void onStarted() {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
			}

			@Override
			public void onStopped() {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
			}

			@Override
			public void onFirstFix(int ttffMillis) {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
			}

			@Override
			public void onSatelliteStatusChanged(GnssStatus status) {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			}
		};
		removeGpsStatusListener(listener);
		mMap_callbacks.put(listener, callback);
		return registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		GnssStatus.Callback callback = mMap_callbacks.remove(listener);
		if (callback != null) {
			unregisterGnssStatusCallback(callback);
		}
	}
}
