/*
 * Holds a point in integer microdegrees that only the constructor sets.
 */
package com.fenvalio.android.maps;

/**
 * A geographical point in integer microdegrees (degrees * 1E6), latitude first.
 */
public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	/**
	 * "lon,lat" in degrees, longitude first like every other coordinate string of the SDK.
	 */
	public String getCoordString() {
		// Latitude 39900000 and longitude 116500000 give "116.5,39.9".
		return longitudeE6 / 1E6 + "," + latitudeE6 / 1E6;
	}
}
