package com.fenvalio.android.maps;

import android.app.Activity;

/**
 * The Activity that every MapView runs in.
 */
public abstract class MapActivity extends Activity {
	/**
	 * Whether a route is shown on the map.
	 */
	protected abstract boolean isRouteDisplayed();

	/**
	 * Each MapView tells its activity of itself; nothing here needs to keep it.
	 */
	final void attachMapView(MapView mapView) {
	}
}
