package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * The state of a transit search that TBusRouteHandler hands to the listener: the lines to take.
 */
public class TBusRoute {
	public interface OnTransitResultListener {
		public void onTransitResult(ArrayList<TBusLineInfo> result, int errorCode);
	}

	OnTransitResultListener listener = null;
	ArrayList<TBusLineInfo> result = null;
	int errorCode = 0;
}
