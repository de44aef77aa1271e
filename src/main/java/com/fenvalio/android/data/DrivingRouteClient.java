/*
 * Fetches a driving route with an HTTP GET and turns the JSON answer into a TDrivingRouteResult.
 * requestRoute first reads the shape and the segments into new lists. It writes them, with length,
 * time and centre, into the result only once everything has parsed, and maps every failure to a
 * return code. toPoint converts one "lon,lat" string into a GeoPoint, and the place search uses it
 * too.
 */
package com.fenvalio.android.data;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.SearchPoint;
import com.fenvalio.android.maps.TDrivingRouteResult;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a driving route. The service answers with UTF-8 JSON, coordinates as "lon,lat" in
 * degrees:
 * {"status":0, "length":metres, "time":seconds, "center":"lon,lat", "shape":"lon,lat;lon,lat;...",
 *  "segments":[{"street":name, "desc":text, "start":"lon,lat"}, ...]}
 */
public class DrivingRouteClient {

	public DrivingRouteClient() {
	}

	/**
	 * Fills result and returns 0; -1 when the service finds no route, -2 on a failed exchange or an
	 * unreadable answer, -3 on a status other than 200. result is filled only on success.
	 */
	public static int requestRoute(String url, TDrivingRouteResult result) {
		BasicHttpParams params = new BasicHttpParams();
		// Ten seconds each to connect and to wait for data; a timeout throws and ends as -2.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return -3;
			}
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			if (json.getInt("status") != 0) {
				return -1;
			}
			ArrayList<GeoPoint> shape = new ArrayList<GeoPoint>();
			// Each ';'-separated entry becomes one point, kept in the order the service gives.
			for (String coord : json.getString("shape").split(";")) {
				shape.add(toPoint(coord));
			}
			ArrayList<SearchPoint> segments = new ArrayList<SearchPoint>();
			JSONArray segs = json.getJSONArray("segments");
			for (int i = 0; i < segs.length(); i++) {
				JSONObject seg = segs.getJSONObject(i);
				SearchPoint point = new SearchPoint();
				point.setTitle(seg.getString("street"));
				point.setLabel(seg.getString("desc"));
				point.setLocation(toPoint(seg.getString("start")));
				segments.add(point);
			}
			// Nothing is written to result before this point, so any exception above leaves it as
			// the caller passed it.
			result.setShapePoints(shape);
			result.setSegments(segments);
			result.setLength(json.getInt("length"));
			result.setCostTime(json.getInt("time"));
			result.setCenterPoint(toPoint(json.getString("center")));
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
	}

	public static GeoPoint toPoint(String lonLat) {
		// Swaps the order: "116.5,39.9" gives GeoPoint(39900000, 116500000), latitude first. A
		// string without a comma or with a bad number throws.
		String[] parts = lonLat.split(",");
		return new GeoPoint((int) Math.round(Double.parseDouble(parts[1]) * 1E6),
				(int) Math.round(Double.parseDouble(parts[0]) * 1E6));
	}
}
