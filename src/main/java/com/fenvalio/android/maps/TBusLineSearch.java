package com.fenvalio.android.maps;

import com.fenvalio.android.data.SearchRequest;

/**
 * The state of a bus line search that TBusLineSearchHandler hands to the listener.
 */
public class TBusLineSearch {
	public interface OnBusLineResultListener {
		public void onBusLineResult(TBusLineInfo busLine, int errorCode);
	}

	OnBusLineResultListener listener = null;
	TBusLineInfo busLine = null;
	int errorCode = 0;

	/**
	 * Searches take their map bound and level from this view.
	 */
	static void updateMapView(MapView view) {
		new SearchRequest(view);
	}
}
