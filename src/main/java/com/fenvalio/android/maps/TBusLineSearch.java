/*
 * Looks up one bus line by uuid and keeps the result for TBusLineSearchHandler. search builds a
 * query that holds only the uuid and starts it through TBusStationSearch.startSearch. The answer
 * is read as a single JSON object by parseLine, and the callback stores the line and the error
 * code in the package fields.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.data.SearchRequest;

import org.json.JSONObject;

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
	Handler handler = new TBusLineSearchHandler(this);

	public TBusLineSearch(OnBusLineResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Looks up the bus line with the given uuid.
	 */
	public void search(String uuid) {
		SearchQuery request = new SearchQuery();
		// Unlike the place search, this query carries no map bound or level.
		request.uuid = uuid;
		TBusStationSearch.startSearch(new SearchRequest(), request, 1,
				respond -> TBusStationSearch.parseLine(new JSONObject(respond)), (line, code) -> {
			busLine = line;
			errorCode = code;
		}, handler);
	}

	/**
	 * Searches take their map bound and level from this view.
	 */
	static void updateMapView(MapView view) {
		new SearchRequest(view);
	}
}
