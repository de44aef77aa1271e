/*
 * Converts between pixels and GeoPoints by passing to the map state's toPixel and toLonLat. Those
 * work in degrees, longitude first, while GeoPoint keeps microdegrees, latitude first.
 */
package com.fenvalio.android.maps;

import android.graphics.Point;

/**
 * The projection of a MapView, on top of its TileProjection's math. It reads the map state at each
 * call, since it is built before the MapView has one.
 */
public class MapProjection implements Projection {
	/** Metres on the equator per degree of longitude. */
	private static final double METERS_PER_DEGREE = 40075016.686 / 360.0;
	private MapView mapView;

	public MapProjection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		Point p = mapView.getMapState().toPixel(in.getLongitudeE6() / 1E6, in.getLatitudeE6() / 1E6);
		if (out == null) {
			return p;
		}
		// A given out is filled and returned, so callers can reuse one Point.
		out.set(p.x, p.y);
		return out;
	}

	/**
	 * Returns null while the map has no viewport yet.
	 */
	public GeoPoint fromPixels(int x, int y) {
		double[] lonLat = new double[2];
		if (!mapView.getMapState().toLonLat(new Point(x, y), lonLat)) {
			return null;
		}
		// lonLat holds longitude first, and the GeoPoint constructor wants latitude first.
		return new GeoPoint((int) Math.round(lonLat[1] * 1E6), (int) Math.round(lonLat[0] * 1E6));
	}

	public float metersToEquatorPixels(float meters) {
		// A 256-px tile spans 180 / 2^(zoom-1) degrees.
		double degreesPerPixel = 180.0 / Math.pow(2.0, mapView.getMapState().zoom - 1) / 256.0;
		// At zoom 10 a pixel spans 180 / 512 / 256 ≈ 0.00137 degrees, and 1000 m is about 0.00898
		// degrees, so the result is about 6.5 pixels.
		return (float) (meters / METERS_PER_DEGREE / degreesPerPixel);
	}
}
