package com.fenvalio.android.maps;

import com.fenvalio.android.data.SearchRequest;

import java.util.ArrayList;

/**
 * The state of a place search that PoiSearchHandler hands to the listener.
 */
public class PoiSearch {
	public interface OnPoiResultListener {
		public void OnGetPoiResult(ArrayList<SearchPoint> pois, String statistics, String keyword, int errorCode);
	}

	static final class PoiResult {
		ArrayList<SearchPoint> pois = null;
		String statistics = null;
	}

	OnPoiResultListener listener = null;
	PoiResult result = null;
	String keyword = null;
	int errorCode = 0;

	/**
	 * Searches take their map bound and level from this view.
	 */
	static void updateMapView(MapView view) {
		new SearchRequest(view);
	}
}
