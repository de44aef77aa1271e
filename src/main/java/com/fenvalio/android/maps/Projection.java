/*
 * Implemented by MapProjection. Callers use it to get screen points to draw at and the GeoPoint of
 * a tap.
 */
package com.fenvalio.android.maps;

import android.graphics.Point;

/**
 * Converts between screen pixels and GeoPoints of a MapView.
 */
public interface Projection {
	/**
	 * Fills out, or a new Point when out is null, and returns it.
	 */
	Point toPixels(GeoPoint in, Point out);

	/**
	 * May return null, as MapProjection does while the map has no viewport.
	 */
	GeoPoint fromPixels(int x, int y);

	float metersToEquatorPixels(float meters);
}
