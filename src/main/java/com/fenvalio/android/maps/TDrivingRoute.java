/*
 * Plans a driving route between two points without blocking the caller. startRoute checks its
 * inputs, builds a query URL with origin, destination, up to four waypoints and style, then runs
 * DrivingRouteClient.requestRoute on a new thread. That thread sends the filled result and error
 * code to the Handler made in the constructor, which hands both to the listener on the thread that
 * created this object.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.data.DrivingRouteClient;
import com.fenvalio.android.data.ServiceUrls;

import java.util.ArrayList;

public class TDrivingRoute {
	public interface OnDrivingResultListener {
		public void onDrivingResult(TDrivingRouteResult result, int errorcode);
	}

	public static final int DRIVING_TYPE_FASTEST = 0;
	public static final int DRIVING_TYPE_SHORTEST = 1;
	public static final int DRIVING_TYPE_NOHIGHWAY = 2;
	
	private OnDrivingResultListener listener = null;
	private int routeStyle = DRIVING_TYPE_FASTEST;
	private Handler handler = null;
	
	public TDrivingRoute(OnDrivingResultListener listener) {
		this.listener = listener;
		TDrivingRoute orgThis = this;

		handler = new Handler() {
			public final void handleMessage(Message msg) {
				if (orgThis.listener != null) {
					orgThis.listener.onDrivingResult((TDrivingRouteResult)msg.obj, msg.arg2);
				}
			}
		};
	}
	
	/**
	 * Returns false and starts nothing when either end is null or style is not one of the three
	 * constants; true only means the request thread started.
	 */
	public boolean startRoute(GeoPoint orig, GeoPoint dest, ArrayList<GeoPoint> waypoints, int style) {
		if (orig == null || dest == null) {
			return false;
		}
		switch (style) {
		case DRIVING_TYPE_FASTEST:
		case DRIVING_TYPE_SHORTEST:
		case DRIVING_TYPE_NOHIGHWAY:
		    break;
		default:
			return false;
		}
		
		this.routeStyle = style;
		String url = ServiceUrls.getRouteBaseUrl();
		
		String via = "";
		if (waypoints != null) {
			// Waypoints past the fourth are dropped; two waypoints A and B give "A,2;B,2" once the
			// trailing semicolon is trimmed below.
			for (int i = 0; i < waypoints.size() && i < 4; ++i) {
				GeoPoint pt = waypoints.get(i);
				via = via + pt.getCoordString() + ",2" + ";";
			}
		}
		
		if (via.length() > 0) {
			via = via.substring(0, via.length() - 1);
		}

		url += "orig="+orig.getCoordString();
		url += "&dest="+dest.getCoordString();
		url += "&width=600&height=400";
		if (via.length() > 0) {
			url += "&mid="+via;
		}
		url += "&style="+this.routeStyle;
		url += "&simple="+false;
	
		final String url2 = url;
		new Thread() {
			public final void run() {
				TDrivingRouteResult result = new TDrivingRouteResult();

				// The result object is sent whatever the returned code, so the listener should
				// check the code in arg2 first.
				int errorCode = DrivingRouteClient.requestRoute(url2, result);
				
				Message msg = handler.obtainMessage();
				msg.arg2 = errorCode;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
		return true;
	}
}
