/*
 * Robolectric shadow for WebView that appends every loadUrl argument to a list and then lets the
 * normal shadow handle it. since hands back that list and empties it, so a test can check each
 * batch of page calls in turn.
 */
package com.evlania.digitalcityny_md;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** WebView shadow that keeps every URL the app loads, for jobs that send several page calls. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

	/**
	 * One list per shadowed WebView, filled in load order.
	 */
	final List<String> urls = new ArrayList<String>();

	@Implementation
	protected void loadUrl(String url) {
		urls.add(url);
		// Still passed on, so getLastLoadedUrl keeps reporting the newest URL.
		super.loadUrl(url);
	}

	/** The URLs loaded since the last call, in order. */
	static List<String> since(WebView webview) {
		List<String> urls = ((RecordingWebView) Shadow.extract(webview)).urls;
		// Copied before clearing, so the list returned is not emptied with the recorded one.
		List<String> result = new ArrayList<String>(urls);
		urls.clear();
		return result;
	}
}
