/*
 * Delivers a transit route result to the route's listener on this handler's thread for message
 * code 1.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

final class TBusRouteHandler extends Handler {
    
    private TBusRoute route;

    TBusRouteHandler(TBusRoute route) {
		this.route = route;
	}

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (route.result != null) {
            	// When a result exists, the route's stored error code goes along unchanged.
            	route.listener.onTransitResult(route.result, route.errorCode);
            } else {
            	// no route result: report error code -23
            	route.listener.onTransitResult(null, -23);
            }
            break;
        }
    }
}
