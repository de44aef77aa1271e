/*
 * Defaults for map overlays: they draw nothing and report no tap as handled, so subclasses
 * override only what they need.
 */
package com.fenvalio.android.maps;

import android.graphics.Canvas;

/**
 * Base class of everything drawn on a MapView. The engine draws each overlay twice per frame,
 * shadow pass first, through the 4-argument draw.
 */
public class Overlay {

	/**
	 * Draws nothing; subclasses draw at toPixels of their points.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Hands the pass on to the 3-argument draw and asks for no further frame.
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * Called with the tapped point; true means the tap was handled. The map is drawn again, so a
	 * caller that changed what the overlay shows calls it to show the change.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Repaints through the MapView's engine field, so any overlay that holds the MapView can
		// trigger it.
		mapView.engine.invalidate();
		return false;
	}
}
