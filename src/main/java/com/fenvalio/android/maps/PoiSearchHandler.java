/*
 * Forwards a POI search's outcome to its listener on this handler's thread when message code 1
 * arrives.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

final class PoiSearchHandler extends Handler {
	private PoiSearch search;

	PoiSearchHandler(PoiSearch search) {
		this.search = search;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (this.search.result != null) {
				this.search.listener.OnGetPoiResult(this.search.result.pois,
						this.search.result.statistics, this.search.keyword,
						this.search.errorCode);
			} else {
				// No result: pois and statistics go out as null, while keyword and error code pass
				// unchanged.
				this.search.listener.OnGetPoiResult(null, null,
						this.search.keyword, this.search.errorCode);
			}
		}
	}
}
