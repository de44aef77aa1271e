package com.fenvalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class MyLocationOverlayTest {
	private TestMapActivity activity;
	private LocationManager locationManager;
	private MyLocationOverlay overlay;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(TestMapActivity.class).setup().get();
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		overlay = new MyLocationOverlay(activity, activity.mapView);
		activity.mapView.getOverlays().add(overlay);
	}

	private static Location fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		return location;
	}

	/** Sends a fix after the overlay's minimum update time of one second. */
	private void send(Location location) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enableMyLocationTakesTheGpsFixElseTheNetworkOne() {
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 22.8, 108.2));
		assertTrue(overlay.enableMyLocation());
		assertEquals(22800000, overlay.getMyLocation().getLatitudeE6());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 22.9, 108.3));
		overlay.enableMyLocation();
		assertEquals(108300000, overlay.getMyLocation().getLongitudeE6());
		assertTrue(overlay.isMyLocationEnabled());
	}

	@Test
	public void runOnFirstFixWaitsForTheFirstFixAndFixesUpdateTheLocation() {
		int[] runs = { 0 };
		overlay.enableMyLocation();
		assertFalse(overlay.runOnFirstFix(() -> runs[0]++));
		assertNull(overlay.getMyLocation());
		send(fix("network", 22.84, 108.23));
		assertEquals(1, runs[0]);
		shadowOf(activity.mapView.engine).clearWasInvalidated();
		send(fix("network", 22.85, 108.24));
		assertEquals(22850000, overlay.getMyLocation().getLatitudeE6());
		// The engine, which draws the marker, draws again.
		assertTrue(shadowOf(activity.mapView.engine).wasInvalidated());
		assertEquals(1, runs[0]);

		overlay.disableMyLocation();
		send(fix("network", 22.86, 108.25));
		assertNull(overlay.getMyLocation());
	}

	@Test
	public void enableCompassNeedsAnOrientationSensor() {
		assertFalse(overlay.enableCompass());
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		assertTrue(overlay.enableCompass());
		assertTrue(overlay.isCompassEnabled());
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 30, 0, 0 }).build());
		assertEquals(30f, overlay.getOrientation(), 0.01f);
		overlay.disableCompass();
		assertFalse(shadowOf(sensors).hasListener(overlay));
		assertTrue(overlay.enableCompass());
		assertTrue(shadowOf(sensors).hasListener(overlay));
	}
}
