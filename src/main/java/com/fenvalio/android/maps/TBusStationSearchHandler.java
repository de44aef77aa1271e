/*
 * Passes a bus station search's result and error code to its listener on this handler's thread.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

final class TBusStationSearchHandler extends Handler {
    private TBusStationSearch search;

    TBusStationSearchHandler(TBusStationSearch tBusStationSearch) {
        this.search = tBusStationSearch;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // The result is forwarded as is, even when null; other message codes are ignored.
            this.search.listener.onStationResult(this.search.result, this.search.errorCode);
            break;
        default:
            return;
        }
    }
}
