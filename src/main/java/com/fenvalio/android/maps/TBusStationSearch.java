package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.data.SearchRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up one bus station by keyword on a worker thread; the outcome is left in result and
 * errorCode and signalled through the handler.
 */
public class TBusStationSearch {
	public interface OnStationResultListener {
		public void onStationResult(TBusStationInfo stationinfo, int errorcode);
	}
	
	OnStationResultListener listener = null;
	private Thread searchThread = null;
	SearchRequest client = null;
	TBusStationInfo result = null;
	String keyword = null;
	int errorCode = 0;
	Handler handler = new TBusStationSearchHandler(this);

	public TBusStationSearch(OnStationResultListener listener) {
		this.listener = listener;
		this.client = new SearchRequest();
	}
	
	public void search(String keyword) {
        this.keyword = keyword;
		SearchQuery request = new SearchQuery();
		request.keyWord = keyword;
		searchThread = startSearch(client, request, 4, TBusStationSearch::parseStation, (station, code) -> {
			result = station;
			errorCode = code;
		}, handler);
	}	

	/** Reads a search's result from the service's answer. */
	interface Parser<T> {
		T parse(String respond) throws JSONException;
	}

	/** Keeps a search's result, null on error, and its error code, 0 on success. */
	interface Outcome<T> {
		void keep(T result, int errorCode);
	}

	/**
	 * Sends request on a worker thread, parses the answer and keeps the outcome, then signals the
	 * handler; the searches of this package share it.
	 */
	static <T> Thread startSearch(SearchRequest client, SearchQuery request, int type, Parser<T> parser,
			Outcome<T> outcome, Handler handler) {
		Thread searchThread = new Thread() {
			public final void run() {
				try {
					String respond = client.send(request, type);
					// send gives null for a status other than 200.
					if (respond == null) {
						throw new IOException("no answer");
					}
		            outcome.keep(parser.parse(respond), 0);
				}
				catch (ClientProtocolException e) {
					// ClientProtocolException is a subclass of IOException, so this catch must
					// stay before the IOException one. Error codes: -12 protocol, -51 I/O, -11
					// JSON.
					outcome.keep(null, -12);
					e.printStackTrace();
				}
				catch (IOException e) {
					outcome.keep(null, -51);
					e.printStackTrace();
				}				
				catch (JSONException e) {
					outcome.keep(null, -11);
					e.printStackTrace();
				}
				// The message carries no payload; what = 1 only signals completion, and the
				// result and error code stay in the search's fields.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		searchThread.start();
		return searchThread;
	}	
	
	/**
	 * Returns null when the text is not a JSON object. Otherwise it returns a station holding
	 * whatever of lonlat, name, uuid and linedata could be read.
	 */
	static TBusStationInfo parseStation(String string) {
		JSONObject json = null;
		TBusStationInfo result = null;
		try {
			json = new JSONObject(string);
		}
		catch (JSONException e) {
			e.printStackTrace();
			return result;
		}
		result = new TBusStationInfo();
		String lonlat = null;
		try {
			lonlat = json.getString("lonlat");
		} catch (JSONException e1) {
			lonlat = null;
			e1.printStackTrace();
		}
		// lonlat is "lon,lat" in degrees. For example, "116.39,39.91" becomes GeoPoint(39910000,
		// 116390000), with latitude first, in microdegrees, truncated toward zero.
		// Without lonlat or a comma in it the point is left unset.
		int pos = lonlat == null ? -1 : lonlat.indexOf(",");
		if (pos != -1) {
            double lon = Double.parseDouble(lonlat.substring(0, pos));
            double lat = Double.parseDouble(lonlat.substring(pos+1, lonlat.length()));
            result.setPoint(new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6)));
		}
		try {
			result.setName(json.getString("name"));
		} catch (JSONException e1) {
            e1.printStackTrace();
		}
		try {
			result.setUuid(json.getString("uuid"));
		} catch (JSONException e1) {
            e1.printStackTrace();
		}
		JSONArray linedata = null;
		try {
			linedata = json.getJSONArray("linedata");
		} catch (JSONException e) {
			linedata = null;
			e.printStackTrace();
		}
		ArrayList<TBusLineInfo> busLines = new ArrayList<TBusLineInfo>();
		for (int i = 0; linedata != null && i < linedata.length(); i++) {
			JSONObject line = null;
			try {
				line = linedata.getJSONObject(i);
			} catch (JSONException e) {
				line = null;
				e.printStackTrace();
			}
            busLines.add(parseLine(line));
		}
		// Lines are appended to the station's existing list, not put in its place.
		result.getBusLines().addAll(busLines);
		return result;
	}	

	/**
	 * A line by whatever of name and uuid could be read.
	 */
	static TBusLineInfo parseLine(JSONObject line) {
		TBusLineInfo curLine = new TBusLineInfo();
		try {
			curLine.setName(line.getString("name"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			curLine.setUuid(line.getString("uuid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return curLine;
	}
}
