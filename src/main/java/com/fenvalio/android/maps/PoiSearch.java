/*
 * Runs a keyword place search and holds its outcome for PoiSearchHandler. search records the
 * keyword and builds a SearchQuery limited to the current view. It starts the query through
 * TBusStationSearch.startSearch, with parsePois as the parser. The callback stores the parsed
 * result and the error code in the package fields, which the handler built from this object reads.
 * Each search overwrites these fields.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.data.DrivingRouteClient;
import com.fenvalio.android.data.SearchRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
	Handler handler = new PoiSearchHandler(this);

	public PoiSearch(OnPoiResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Looks for the places whose names hold keyword within the map's bound, at its level.
	 */
	public void search(String keyword) {
		this.keyword = keyword;
		SearchQuery request = new SearchQuery();
		request.keyWord = keyword;
		// The view's bound and level are added before the query is sent.
		SearchRequest.fillViewport(request);
		TBusStationSearch.startSearch(new SearchRequest(), request, 1, PoiSearch::parsePois, (found, code) -> {
			result = found;
			errorCode = code;
		}, handler);
	}

	/**
	 * Each place's name, address and "lon,lat" become a point's title, label and location.
	 */
	static PoiResult parsePois(String respond) throws JSONException {
		// The answer is a JSON array of place objects; an empty array gives an empty list.
		JSONArray places = new JSONArray(respond);
		PoiResult found = new PoiResult();
		found.pois = new ArrayList<SearchPoint>();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			SearchPoint poi = new SearchPoint();
			poi.setTitle(place.getString("name"));
			poi.setLabel(place.getString("address"));
			// A missing key throws JSONException, and a bad coordinate string throws from toPoint.
			// statistics is never set here.
			poi.setLocation(DrivingRouteClient.toPoint(place.getString("lonlat")));
			found.pois.add(poi);
		}
		return found;
	}

	/**
	 * Searches take their map bound and level from this view.
	 */
	static void updateMapView(MapView view) {
		new SearchRequest(view);
	}
}
