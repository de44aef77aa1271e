/*
 * Hands a bus line search's outcome from the shared TBusLineSearch to its listener on this
 * handler's thread.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

final class TBusLineSearchHandler extends Handler {

	private TBusLineSearch search;

	TBusLineSearchHandler(TBusLineSearch search) {
		this.search = search;
	}

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (this.search.busLine != null) {
                this.search.listener.onBusLineResult(this.search.busLine, this.search.errorCode);
            } else {
            	// Without a bus line the listener gets null with the stored error code.
            	this.search.listener.onBusLineResult(null, this.search.errorCode);
            }
            break;
        }
    }
}
