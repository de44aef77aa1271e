/*
 * Draws the device's position on a MapView as a centered icon with a translucent accuracy circle,
 * plus an optional compass pointer in the top-left corner. enableMyLocation seeds the position
 * from a last known fix and registers for network updates, which arrive in onLocationChanged; both
 * paths store lastFix and its microdegree GeoPoint together. Orientation sensor events update the
 * compass angle. draw shows the location only when a fix, its GeoPoint and the enabled flag are
 * all present, and shows the compass when compassEnabled is set. runOnFirstFix defers a callback
 * until onLocationChanged receives the first fix.
 */
package com.fenvalio.android.maps;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class MyLocationOverlay extends Overlay implements SensorEventListener, LocationListener {

	/**
	 * Both bitmaps are loaded from assets in the constructor and stay null if loading fails.
	 */
	private Bitmap compassBitmap = null;
	private Bitmap myLocationBitmap = null;

	private Context context = null;

	private MapView mapView = null;

	private boolean compassEnabled = false;
	private Sensor compassSensor = null; // 指南针传感器

	/**
	 * Degrees: the sensor azimuth plus 90 for each display rotation step; drawCompass rotates by
	 * its negative.
	 */
	private float orientation = 0; // 方向角

	private boolean myLocationEnabled = false;
	private GeoPoint myLocation = null;

	/**
	 * Paired with myLocation, which holds the same fix in microdegrees; disableMyLocation clears
	 * both.
	 */
	private Location lastFix = null; // 最后确定的位置

	private Paint accuracyPaint = null;

	/**
	 * Pending callback from runOnFirstFix; it is set to null after running so it fires once.
	 */
	private Runnable firstFixRunnable = null;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;

		// 地图定位时，显示的精度范围
		accuracyPaint = new Paint();
		// Alpha 35 of 255 keeps the accuracy circle translucent so the map shows through.
		accuracyPaint.setARGB(35, 0, 0, 128);
		accuracyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		accuracyPaint.setAntiAlias(true);

		// If the first asset fails to open, the second is never loaded and both bitmaps stay null.
		try {
			AssetManager am = this.context.getAssets();
			InputStream inStream;
			inStream = am.open("compass_pointer.png");

			if (inStream != null) {
				compassBitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
			}

			InputStream inStream2 = am.open("icon_my.png");
			myLocationBitmap = BitmapFactory.decodeStream(inStream2);
			inStream2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null location hides the icon because draw needs myLocation, but lastFix is kept.
		if (location == null) {
			myLocation = null;
			mapView.invalidate();
		} else {
			lastFix = location;

			// Example: latitude 39.9 becomes 39900000; the int cast truncates toward zero.
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			mapView.engine.postInvalidate();
			// The first fix to arrive runs the deferred callback, then clears it.
			if (firstFixRunnable != null) {
				firstFixRunnable.run();
				firstFixRunnable = null;
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

		// Only the flag changes, so draw hides the icon while the stored fix remains.
		myLocationEnabled = false;

	}

	@Override
	public void onProviderEnabled(String provider) {
		myLocationEnabled = true;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		orientation = event.values[0];
		// Example: azimuth 30 with display rotation index 1 gives 120.
		orientation = orientation + ((Activity) context).getWindowManager().getDefaultDisplay().getOrientation() * 90;

		// Orientation is tracked even when the compass is hidden; only the redraw is skipped.
		if (compassEnabled)
			mapView.postInvalidate();
	}

	public void disableCompass() {
		compassEnabled = false;
		((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		// Clearing the sensor makes the next enableCompass register the listener again.
		compassSensor = null;
	}

	public void disableMyLocation() {
		lastFix = null;
		myLocation = null;

		myLocationEnabled = false;
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	protected boolean dispatchTap() {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// The shadow pass draws nothing.
		if (shadow)
			return false;

		if (lastFix != null && myLocation != null && myLocationEnabled)
			drawMyLocation(canvas, mapView, lastFix, myLocation, when);

		if (compassEnabled)
			drawCompass(canvas, orientation);

		return true;
	}

	protected void drawCompass(Canvas canvas, float bearing) {
		// The bitmap is drawn at offset (20, 10), so the pivot includes that offset; a 40x40
		// bitmap pivots at (40, 30).
		int centerX = compassBitmap.getWidth() / 2 + 20;
		int centerY = compassBitmap.getHeight() / 2 + 10;

		Matrix m = new Matrix();
		m.postTranslate(20, 10);
		m.postRotate(-bearing, centerX, centerY);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawBitmap(compassBitmap, m, paint);
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		if (null != myLocation) {
			// The icon is centered on the projected screen point of the fix.
			final Point center = mapView.getProjection().toPixels(myLocation, null);

			int left = center.x - myLocationBitmap.getWidth() / 2;
			int top = center.y - myLocationBitmap.getHeight() / 2;

			canvas.drawBitmap(myLocationBitmap, left, top, null);

			if (lastFix.hasAccuracy()) {
				float accuracyRadius = lastFix.getAccuracy();
				// Accuracy in meters is converted to pixels at equator scale for the circle
				// radius.
				float radius = mapView.getProjection().metersToEquatorPixels(accuracyRadius);

				canvas.drawCircle(center.x, center.y, radius, accuracyPaint);
			}
		}

	}

	public boolean enableCompass() {
		// The sensor listener is registered once until disableCompass unregisters it. Calls in
		// between just set the flag again.
		if (compassSensor == null) {
			// 注册compass传感器
			SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			// If the device has no orientation sensor, false is returned and compassEnabled is
			// left unchanged.
			compassSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);

			if (compassSensor != null) {
				sensorMgr.registerListener(this, compassSensor, SensorManager.SENSOR_DELAY_NORMAL);
				compassEnabled = true;
				return true;
			}

		} else {
			compassEnabled = true;
			mapView.postInvalidate();
			return true;
		}

		return false;
	}

	/**
	 * 启用我的位置：先取gps最后已知位置，没有时取network最后已知位置，
	 * 再注册network定位更新
	 */
	public boolean enableMyLocation() {

		LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Location loc = null;
		// GPS is preferred; network is used only when GPS gives no last known location.
		if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (loc == null && locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// Network updates are requested with or without a last known position, so a
		// runOnFirstFix callback runs at the first fix.
		if (loc != null) {
			lastFix = loc;
			// Seeding the fix shows the icon at once and lets runOnFirstFix run its callback
			// immediately.
			myLocation = new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
		}
		LocationManager requestLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (requestLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			requestLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0f, this);

		// The flag is set and true is returned even when neither provider is enabled.
		myLocationEnabled = true;

		mapView.invalidate();

		return true;
	}

	public Location getLastFix() {
		return lastFix;
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	public float getOrientation() {
		return orientation;
	}

	public boolean isCompassEnabled() {
		// Both the flag and a registered sensor are required.
		return compassEnabled && compassSensor != null;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		boolean isEventOn = false;
		GeoPoint location = getMyLocation();
		if (location != null) {
			Point screenCoords = new Point();

			mapView.getProjection().toPixels(location, screenCoords);

			if (myLocationBitmap != null) {
				int width = myLocationBitmap.getWidth() / 2;
				int height = myLocationBitmap.getHeight() / 2;

				// The hit box is the icon's bounds centered on the location's screen point.
				Rect rect = new Rect(screenCoords.x - width, screenCoords.y - height, width + screenCoords.x, height + screenCoords.y);
				Point touchScreenPoint = mapView.getProjection().toPixels(p, null);

				if (rect.contains(touchScreenPoint.x, touchScreenPoint.y)) {
					// dispatchTap returns false here, so a tap on the icon reports false unless a
					// subclass overrides it.
					isEventOn = dispatchTap();
				}
			}
		}

		return isEventOn;
	}

	/**
	 * 第一次定位的回调函数
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		// With a fix already present, the runnable runs synchronously on the caller's thread;
		// otherwise it replaces any earlier pending one.
		if (lastFix != null) {
			runnable.run();
			return true;
		} else {
			firstFixRunnable = runnable;
			return false;
		}
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return false;
	}

}
