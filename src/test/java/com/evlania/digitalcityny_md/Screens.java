/*
 * Static helpers that build the app's activities the way the app starts them and idle the main
 * looper so their posted work has run. Tests then reach the screen's WebView with web, read what
 * the app sent with sent, and answer as the page through page, which calls the bridge by
 * reflection. service starts one map service for the whole JVM and points ServiceUrls at it.
 * favorite and the favorites overload of collect seed the favorites file before the launcher reads
 * it.
 */
package com.evlania.digitalcityny_md;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.os.Environment;

import java.io.File;
import com.fenvalio.android.data.ServiceUrls;
import com.fenvalio.stub.MapService;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens the app's screens as the app itself does, and plays the web map page's part: what the app
 * sends shows as the WebView's last loaded URL, and the page's answers are calls on the object
 * registered as "webview".
 */
public class Screens {

	/**
	 * Shared by every caller in the JVM; started on the first service() call and not stopped here.
	 */
	private static MapService service;

	/** Starts the map service stand-in once and points the library at it; gives its address. */
	public static String service() throws IOException {
		if (service == null) {
			service = MapService.start(MapService.DATA_FILE, 0);
		}
		// Set on every call, not just the first, so the base is restored after a test points the
		// property elsewhere.
		System.setProperty(ServiceUrls.BASE_PROPERTY, service.getBaseUrl());
		return service.getBaseUrl();
	}

	/** A GPS fix at lon, lat, heading east. */
	public static Location fix(double lon, double lat) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		// A bearing of 90 degrees is due east.
		location.setBearing(90);
		// Stamped with the current time so the fix reads as fresh.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The launcher as a device starts it: the collect screen, with the login started on top. */
	public static Activity_main collect() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Activity_main.class);
		Activity_main main = Robolectric.buildActivity(Activity_main.class, launch).setup().get();
		// Runs the launcher's posted work, such as starting the login, so getNextStartedActivity
		// can see it.
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The leader map as Activity_login.enter_system opens it. Never destroy it: onDestroy exits the VM. */
	public static Activity_leader_map leader(int account_flag) {
		// Set before the activity is built, as the login does before starting it, so the map's
		// setup reads the wanted flag.
		Activity_leader_map.account_flag = account_flag;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_leader_map.class).putExtra("flag", 1);
		Activity_leader_map leader = Robolectric.buildActivity(Activity_leader_map.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return leader;
	}

	/** The WebView that a DroidGap screen shows its page in: the last view of its content. */
	public static WebView web(Activity screen) {
		// content's first child is the screen's root layout, and its last child is taken as the
		// WebView; the cast throws ClassCastException if that child is anything else.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		return (WebView) root.getChildAt(root.getChildCount() - 1);
	}

	/** The last javascript: URL (or page) the app loaded into the WebView. */
	public static String sent(WebView webview) {
		// Gives only the newest load; earlier loads in the same batch need RecordingWebView.since.
		return shadowOf(webview).getLastLoadedUrl();
	}

	/** Calls the page interface method as the page would through window.webview. */
	public static Object page(WebView webview, String method, Object... args) throws Exception {
		Object bridge = shadowOf(webview).getJavascriptInterface("webview");
		for (Method m : bridge.getClass().getMethods()) {
			// Matches on name and argument count only, so the first public method of that shape
			// wins and overloads with equal counts are not told apart.
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				// Lets the call through even when the bridge's own class is not public.
				m.setAccessible(true);
				Object result = m.invoke(bridge, args);
				// Runs the work the call posted to the main thread before the caller checks the
				// result.
				ShadowLooper.idleMainLooper();
				return result;
			}
		}
		// Reached only when no bridge method has that name and count.
		throw new NoSuchMethodException(method);
	}

	/** A favorite with its position 116.1,24.3 and its linked photo (or ""). */
	public static data_interest favorite(String name, String address, String filename_pic) {
		data_interest value = new data_interest();
		value.type_flag = data_interest.TYPE_FLAG_FAVORITES;
		value.index = "01";
		value.name = name;
		value.address = address;
		value.lon = 116.1;
		value.lat = 24.3;
		value.filename_pic = filename_pic;
		return value;
	}

	/** The launcher, with these favorites saved in its favorites file before it starts. */
	public static Activity_main collect(data_interest... favorites) {
		File db = new File(Environment.getExternalStorageDirectory(), "chengtian_digitalcity_ny");
		// Makes the folder on a fresh sandbox so the write has somewhere to go.
		db.mkdirs();
		data_interest.write_to_file(null, db.getPath(), "favorites.xml", Arrays.asList(favorites));
		// With no favorites given, an empty list is written, so the launcher starts with none.
		return collect();
	}
}
