package com.phonegap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for PhoneGap's com.phonegap.DroidGap, which no registry here serves. Written from its
 * callers (Phonegap_sub, Activity_leader_map_subs), with only what they use: an Activity whose
 * content view is root, a LinearLayout holding the WebView appView, and a splash drawable shown
 * until the page has loaded.
 */
public class DroidGap extends Activity {

	// The content view (its layout params are FrameLayout.LayoutParams) and the parent of appView
	protected LinearLayout root = null;
	protected WebView appView = null;
	// Drawable id given as "splashscreen", 0 for none
	private int splashscreen = 0;
	private ImageView splash = null;

	public void setIntegerProperty(String name, int value) {
		if (name.equals("splashscreen")) {
			splashscreen = value;
		}
	}

	/**
	 * Creates root and appView at once, so the caller can use them on its next line, and loads url
	 * once the caller's onCreate has returned, so the JavaScript interfaces it adds meanwhile are
	 * there for the page.
	 */
	public void loadUrl(final String url) {
		if (root == null) {
			root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			appView = new WebView(this);
			appView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String finished_url) {
					// The splash covers the map until the page is there
					if (splash != null) {
						root.removeView(splash);
						splash = null;
						appView.setVisibility(View.VISIBLE);
					}
				}
			});
			if (splashscreen != 0) {
				splash = new ImageView(this);
				splash.setImageResource(splashscreen);
				splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
				root.addView(splash, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				appView.setVisibility(View.GONE);
			}
			root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				appView.loadUrl(url);
			}
		});
	}
}
