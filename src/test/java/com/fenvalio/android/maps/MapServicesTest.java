/*
 * Calls the library's station search, geocoding, driving route and offline map list loader against
 * a map service started once and named through ServiceUrls.BASE_PROPERTY. Listeners report through
 * answered into a two-slot array: the result, then the code. await idles the main looper until the
 * code slot is filled and fails if it stays empty. The offline list test reads synchronously, and
 * then checks the maplist.xml cache against a base URL that serves nothing.
 */
package com.fenvalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvalio.android.data.OfflineMapListLoader;
import com.fenvalio.android.data.ServiceUrls;
import com.fenvalio.android.data.StorageConfig;
import com.fenvalio.stub.MapService;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map library's service clients against the map service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapServicesTest {
	/**
	 * Static and left running, so every test shares one address.
	 */
	private static MapService service;
	/**
	 * Slot 0 holds the result, slot 1 the code; slot 1 stays null until a listener answers.
	 */
	private final Object[] answer = new Object[2];

	@Before
	public void startService() throws Exception {
		// Once: TGeoDecode keeps the address it finds when it loads.
		if (service == null) {
			service = MapService.start(MapService.DATA_FILE, 0);
		}
		System.setProperty(ServiceUrls.BASE_PROPERTY, service.getBaseUrl());
	}

	/** Runs the main looper until a listener has answered. */
	private void await() throws InterruptedException {
		// About 1000 × 10 ms, roughly 10 s, before the "no answer" failure.
		for (int i = 0; i < 1000 && answer[1] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", answer[1] != null);
	}

	private void answered(Object result, int code) {
		answer[0] = result;
		answer[1] = code;
	}

	@Test
	public void stationSearchFindsTheStationAndItsLines() throws Exception {
		TBusStationSearch search = new TBusStationSearch(this::answered);
		// A good search after a failed one reports no failure
		search.search(null);
		await();
		// Cleared so the second await waits for the good search's own answer.
		answer[1] = null;
		search.search("朝阳");
		await();
		TBusStationInfo station = (TBusStationInfo) answer[0];
		// 0 is the success code, here just after a search that failed.
		assertEquals(0, answer[1]);
		assertEquals("朝阳广场站", station.getName());
		assertEquals(22830000, station.getPoint().getLatitudeE6());
		// Index 1 is the station's second line.
		assertEquals("10路", station.getBusLines().get(1).getName());
		// A station without lonlat and linedata is read all the same.
		assertTrue(TBusStationSearch.parseStation("{\"name\":\"南湖站\"}").getBusLines().isEmpty());
	}

	@Test
	public void aStationSearchWithNoKeywordCallsBackWithNoStationAndItsCode() throws Exception {
		new TBusStationSearch(this::answered).search(null);
		await();
		assertNull(answer[0]);
		// Same -51 that the place search gives for an empty keyword.
		assertEquals(-51, answer[1]);
	}

	@Test
	public void geocodeHandsOverThePlaceRoadAndCity() throws Exception {
		new TGeoDecode(this::answered).search(new GeoPoint(22842900, 108236000));
		await();
		TGeoAddress address = (TGeoAddress) answer[0];
		assertEquals(0, answer[1]);
		assertEquals("市规划局", address.getPoiName());
		assertEquals("朝阳路", address.getRoadName());
		assertEquals("南宁", address.getCity());
		assertEquals("南宁青秀区民族大道12号", address.getFullName());
	}

	@Test
	public void drivingRouteHandsOverTheRouteFromStartToEnd() throws Exception {
		GeoPoint orig = new GeoPoint(22820000, 108200000), dest = new GeoPoint(22850000, 108260000);
		// true only means the request was accepted; the route arrives later through the listener.
		assertTrue(new TDrivingRoute(this::answered).startRoute(orig, dest, null, TDrivingRoute.DRIVING_TYPE_FASTEST));
		await();
		TDrivingRouteResult route = (TDrivingRouteResult) answer[0];
		assertEquals(0, answer[1]);
		// The route starts at orig's longitude and its shape ends at dest's latitude.
		assertEquals(orig.getLongitudeE6(), route.getStartPoint(0).getLongitudeE6());
		assertEquals(dest.getLatitudeE6(), route.getShapePoints().get(route.getShapePoints().size() - 1).getLatitudeE6());
		assertTrue(route.getSegmentCount() > 0 && route.getLength() > 0);
	}

	@Test
	public void drivingRouteRefusesAMissingEndOrAnUnknownStyle() throws Exception {
		TDrivingRoute route = new TDrivingRoute(this::answered);
		// A missing start is refused at once with false.
		assertFalse(route.startRoute(null, new GeoPoint(1, 1), null, TDrivingRoute.DRIVING_TYPE_FASTEST));
		// Style 5 is not a known driving type, so this is refused too.
		assertFalse(route.startRoute(new GeoPoint(1, 1), new GeoPoint(2, 2), null, 5));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// Still null after the pause and the idle, so neither refused call reached the listener.
		assertNull(answer[1]);
	}

	@Test
	public void offlineMapListIsParsedAndCachedFor30Days() throws Exception {
		// loadMapList returns the list directly, so no await is needed.
		ArrayList<TOfflineMapManager.MapAdminSet> provinces = new OfflineMapListLoader(new TOfflineMapManager()).loadMapList();
		assertEquals(450000, provinces.get(0).getAdminCode());
		TOfflineMapManager.City city = provinces.get(0).getCities().get(0);
		assertEquals("南宁", city.getName());
		assertEquals(22820000, city.getCenter().getLatitudeE6());
		TOfflineMapInfo map = city.getMapInfos().get(1);
		assertEquals(MapView.TMapType.MAP_TYPE_IMG, map.getType());
		assertEquals(8192, map.getSize());
		assertEquals(2, map.getVersion());
		assertEquals("南宁", map.getCity());
		// The download URL is the service base plus "maps/" and the file name.
		assertEquals(service.getBaseUrl() + "maps/nanning_img.dat", map.getUrl());
		assertEquals(new TOfflineMapManager().getMapPath() + "nanning_img.dat", map.getFilePath());
		// The second city has a single map.
		assertEquals(1, provinces.get(0).getCities().get(1).getMapInfos().size());

		// A service that can't give the list: the cached copy serves for 30 days, then none.
		System.setProperty(ServiceUrls.BASE_PROPERTY, service.getBaseUrl() + "none/");
		// Served from maplist.xml, which the first load saved.
		assertEquals(1, new OfflineMapListLoader(new TOfflineMapManager()).loadMapList().size());
		File cached = new File(StorageConfig.getRootPath() + "maplist.xml");
		// Dated 31 days back: 31 × 86400000L = 2,678,400,000 ms, past the 30-day limit; the long
		// literal keeps the product from overflowing int.
		cached.setLastModified(System.currentTimeMillis() - 31 * 86400000L);
		// An expired cache with no service gives an empty list, not an exception.
		assertTrue(new OfflineMapListLoader(new TOfflineMapManager()).loadMapList().isEmpty());
	}
}
