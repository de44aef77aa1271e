/*
 * Runs the library's place, bus line and transit searches against a map service started once per
 * JVM and named through ServiceUrls.BASE_PROPERTY before every test. Each search reports to a
 * listener that stores the result and code in fields. await idles the main looper until that code
 * appears. Tests clear code between two searches so the second await waits for its own answer.
 */
package com.fenvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.fenvalio.android.data.ServiceUrls;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.PoiSearch;
import com.fenvalio.android.maps.SearchPoint;
import com.fenvalio.android.maps.TBusLineInfo;
import com.fenvalio.android.maps.TBusLineSearch;
import com.fenvalio.android.maps.TBusRoute;
import com.fenvalio.android.maps.TestMapActivity;
import com.fenvalio.stub.MapService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The place, bus line and transit searches as a caller outside the library runs them. */
@RunWith(RobolectricTestRunner.class)
public class SearchesTest {
	/**
	 * Static, so one service serves every test in the class.
	 */
	private static MapService service;
	private Object result;
	/**
	 * Null until a listener answers; answered sets it along with result.
	 */
	private Integer code;

	@Before
	public void startService() throws Exception {
		service = service != null ? service : MapService.start(MapService.DATA_FILE, 0);
		System.setProperty(ServiceUrls.BASE_PROPERTY, service.getBaseUrl());
	}

	/** Runs the main looper until the listener has answered. */
	private Object await() throws Exception {
		// Up to 1500 rounds of idling plus a 10 ms sleep, about 15 s; if nothing answers, result
		// is returned as it stands and the caller's assertion fails.
		for (int i = 0; i < 1500 && code == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	private void answered(Object found, int errorCode) {
		result = found;
		code = errorCode;
	}

	@Test
	public void placeSearchFindsThePlacesInTheMap() throws Exception {
		TestMapActivity activity = Robolectric.buildActivity(TestMapActivity.class).setup().get();
		MapView mapView = (MapView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		mapView.getController().setZoom(14);
		mapView.getController().setCenter(new GeoPoint(22823000, 108241000));
		// Only the pois and errorCode of the four listener arguments are kept.
		PoiSearch search = new PoiSearch((pois, statistics, keyword, errorCode) -> answered(pois, errorCode));
		search.search("餐厅");
		List<?> pois = (List<?>) await();
		SearchPoint poi = (SearchPoint) pois.get(0);
		assertEquals("民族中餐厅", poi.getTitle());
		assertEquals("青秀区民族大道20号", poi.getLabel());
		// Latitude in E6 micro-degrees: 22821000 is 22.821 degrees.
		assertEquals(22821000, poi.getLocation().getLatitudeE6());
		assertEquals(2, pois.size());
		// Cleared so await waits for the next answer instead of returning at once with the last
		// one.
		code = null;
		search.search("");
		assertNull(await());
		// An empty keyword yields no list and code -51.
		assertEquals(-51, (int) code);
	}

	@Test
	public void busLineSearchFindsTheLineOfTheUuid() throws Exception {
		new TBusLineSearch(this::answered).search("L10");
		assertEquals("10路", ((TBusLineInfo) await()).getName());
		code = null;
		new TBusLineSearch(this::answered).search("L99");
		assertNull(await());
		// An unknown line uuid yields no line and code -11.
		assertEquals(-11, (int) code);
	}

	@Test
	public void transitGivesTheLinesFromStationToStation() throws Exception {
		// GeoPoint takes latitude then longitude, both in E6.
		new TBusRoute(this::answered).startRoute(new GeoPoint(22830000, 108205000), new GeoPoint(22830000, 108231000));
		assertEquals("L10", ((TBusLineInfo) ((List<?>) await()).get(0)).getUuid());
		// No one line stops at both 南湖站 and 火车站站.
		code = null;
		new TBusRoute(this::answered).startRoute(new GeoPoint(22818000, 108255000), new GeoPoint(22831000, 108206000));
		assertNull(await());
		// The code for a transit search with no single line between the points.
		assertEquals(-23, (int) code);
	}
}
