package com.fenvalio.android.maps;

import android.graphics.Point;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

/**
 * Provides programmatic control for a MapView.
 * The MapController changes the location and zoom level by gradually panning or
 * zooming to the new settings.
 */

public class MapController {
	private MapView mapView = null;

	/**
	 * Creates a map controller which is bound to <i>view</i>.
	 */
	public MapController(MapView view) {
		mapView = view;
	}

	/**
	 * Animates to the given map location.
	 */
	public void animateTo(GeoPoint point) {
		this.mapView.startAnimation(point, null, null);
	}

	/**
	 * Animates to the given map location.
	 */
	public void animateTo(GeoPoint point, Message message) {
		this.mapView.startAnimation(point, message, null);
	}

	/**
	 * Animates to the given map location.
	 */
	public void animateTo(GeoPoint point, Runnable runnable) {
		this.mapView.startAnimation(point, null, runnable);
	}

	/**
	 * Handles only key-down events whose source is the engine view. Each D-pad direction pans 50
	 * units through scrollBy and returns true. Any other key returns false, so the caller can pass
	 * it on.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean rtn = false;
		if ((mapView.engine == v) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				scrollBy(0, -50);
				rtn = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				scrollBy(0, 50);
				rtn = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				scrollBy(-50, 0);
				rtn = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				scrollBy(50, 0);
				rtn = true;
				break;
			default:
				break;
			}
		}
		return rtn;
	}

	/**
	 * Scrolls the map by the given number of pixels.
	 */
	public void scrollBy(int x, int y) {
		if ((x != 0) || (y != 0)) {
			this.mapView.mapState.pan(x, y);
			this.mapView.engine.postInvalidate();
		}
	}

	/**
	 * Sets the map center at the given location. This method does not
	 * adjust the zoom level.
	 */
	public void setCenter(GeoPoint point) {
		this.mapView.moveCenter(point);
	}

	/**
	 * Sets the map zoom level. If the new zoom level is not valid, it will be
	 * changed to the closest valid level.
	 *
	 * @return The actual zoom level set.
	 */
	public int setZoom(int level) {
		// setZoomLevel clamps to the current map type's range, so the value read back can differ
		// from level.
		this.mapView.setZoomLevel(level);
		return this.mapView.getZoomLevel();
	}

	/**
	 * @hide
	 */
	public void stopAnimation(boolean forward) {
		mapView.engine.stopAnimation(forward);
	}

	/**
	 * Stops panning.
	 */
	public void stopPanning() {
		setCenter(mapView.getMapCenter());
	}

	/**
	 * Zooms in by one step.
	 */
	public boolean zoomIn() {
		return mapView.engine.zoomIn(false);
	}

	/**
	 * Zooms in by one step, fixing the given location of the screen.
	 */
	public boolean zoomInFixing(int xPixel, int yPixel) {
		// zoomInAt scales these coordinates by the display density, so they are taken in dip.
		Point p = new Point();
		p.x = xPixel;
		p.y = yPixel;
		return this.mapView.zoomInAt(p);
	}

	/**
	 * Zooms out by one step.
	 */
	public boolean zoomOut() {
		return mapView.engine.zoomOut(false);
	}

	/**
	 * Zooms out by one step, fixing the given location of the screen.
	 */
	public boolean zoomOutFixing(int xPixel, int yPixel) {
		Point p = new Point();
		p.x = xPixel;
		p.y = yPixel;
		return this.mapView.zoomOutAt(p);
	}

	/**
	 * Zooms the MapView so that the given region is centered at the MapView's
	 * center and all the overlays on the map are in view.
	 *
	 * @param latSpanE6 Latitude span of the region, in microdegrees (degrees *
	 *                  1E6).
	 * @param longSpanE6 Longitude span of the region, in microdegrees (degrees *
	 *                  1E6).
	 */
	public void zoomToSpan(int latSpanE6, int longSpanE6) {
		// Example: a requested span 4 times the visible one gives ratio 4, then 1/4, then log2 =
		// -2.0, so the zoom drops by 2. A span a quarter of the visible one gives log2 = 2, and the
		// zoom rises by 2.
		int currentZoom = this.mapView.mapState.zoom;
		
		int viewWidth = mapView.getLongitudeSpan();
		
		int viewHeight = mapView.getLatitudeSpan();
		// With no visible span or no requested span there is nothing to scale by, so the current
		// zoom is re-applied.
		if ((viewWidth == 0) || (viewHeight == 0)) {
			mapView.setZoomLevel(currentZoom);
			return;
		}
		if ((latSpanE6 == 0) && (longSpanE6 == 0)) {
			mapView.setZoomLevel(currentZoom);
			return;
		}
		// A span of 0 sets no ratio, so the other one alone decides.
		float spanRatio = 0f;
		float latSpanRatio = 0f;
		if (longSpanE6 != 0) {
			spanRatio = (float) longSpanE6 / (float) viewWidth;
		}
		if (latSpanE6 != 0) {
			latSpanRatio = (float) latSpanE6 / (float) viewHeight;
		}
		// the larger ratio decides how far to zoom out
		if (spanRatio < latSpanRatio) {
			spanRatio = latSpanRatio;
		} 
		spanRatio = 1f / spanRatio;
		spanRatio = (float) (Math.log(spanRatio) / Math.log(2));
		// Rounded down, so the span always fits: -1.5 becomes -2, and -2.0 stays -2.
		int destZoom = (int) Math.floor(spanRatio);
		destZoom += currentZoom;
		if(destZoom > mapView.getMaxZoomLevel()){
			destZoom = mapView.getMaxZoomLevel();
		}else if(destZoom < mapView.getMinZoomLevel()){
			destZoom = mapView.getMinZoomLevel();
		}
		mapView.setZoomLevel(destZoom);
		mapView.engine.postInvalidate();
	}
}
