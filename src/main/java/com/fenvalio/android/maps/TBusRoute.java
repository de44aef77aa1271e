/*
 * Runs a transit search between two points and keeps its outcome. startRoute hands a query to
 * TBusStationSearch, with parseLines as the response parser and a callback that stores the parsed
 * lines and error code in this object's fields. The handler made for this object then carries them
 * on.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.data.SearchRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The state of a transit search that TBusRouteHandler hands to the listener: the lines to take.
 */
public class TBusRoute {
	public interface OnTransitResultListener {
		public void onTransitResult(ArrayList<TBusLineInfo> result, int errorCode);
	}

	OnTransitResultListener listener = null;
	/**
	 * Overwritten by every search's callback; null before the first result and when parseLines
	 * finds no line.
	 */
	ArrayList<TBusLineInfo> result = null;
	int errorCode = 0;
	Handler handler = new TBusRouteHandler(this);

	public TBusRoute(OnTransitResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Looks for the lines that go from the station nearest start to the one nearest end.
	 */
	public void startRoute(GeoPoint start, GeoPoint end) {
		SearchQuery request = new SearchQuery();
		request.startPoint = start;
		request.endPoint = end;
		TBusStationSearch.startSearch(new SearchRequest(), request, 3, TBusRoute::parseLines, (lines, code) -> {
			result = lines;
			errorCode = code;
		}, handler);
	}

	/**
	 * Null when no line goes, which the handler reports as -23.
	 */
	static ArrayList<TBusLineInfo> parseLines(String respond) throws JSONException {
		// Throws JSONException when the response is not a JSON array or an element is not an
		// object.
		JSONArray lines = new JSONArray(respond);
		ArrayList<TBusLineInfo> found = new ArrayList<TBusLineInfo>();
		for (int i = 0; i < lines.length(); i++) {
			found.add(TBusStationSearch.parseLine(lines.getJSONObject(i)));
		}
		// An array such as "[]" gives null, not an empty list; an array of two objects gives two
		// lines in array order.
		return found.isEmpty() ? null : found;
	}
}
