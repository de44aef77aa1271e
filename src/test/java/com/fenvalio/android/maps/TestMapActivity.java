package com.fenvalio.android.maps;

import android.os.Bundle;

/**
 * Hosts one MapView, as the app's map screens do.
 */
public class TestMapActivity extends MapActivity {
	MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = new MapView(this, (String) null);
		setContentView(mapView);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
