package com.fenvalio.android.maps;

import android.app.Activity;

/**
 * The Activity that every MapView runs in.
 */
public abstract class MapActivity extends Activity {
	private MapView mapView = null;

	/**
	 * Whether a route is shown on the map.
	 */
	protected abstract boolean isRouteDisplayed();

	final void attachMapView(MapView mapView) {
		this.mapView = mapView;
	}
}
