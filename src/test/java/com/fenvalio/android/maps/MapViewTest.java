/*
 * Tests MapView and MapController inside TestMapActivity. setUp builds a fresh activity for each
 * test, idles the main looper so the view is laid out and has a size, and sets zoom 10 centred on
 * NANNING, the baseline most assertions compare with. RecordingOverlay shows where points are
 * drawn and what a tap reports. The tests cover drawing, zoom limits, panning, spans, touch, saved
 * state, the logo, layers and the SDK's expiry after its install time.
 */
package com.fenvalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenvalio.android.data.SdkLicense;
import com.fenvalio.android.data.StorageConfig;

import java.io.FileWriter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
	/**
	 * In E6 micro-degrees: latitude 22.84288, longitude 108.23522.
	 */
	private static final GeoPoint NANNING = new GeoPoint(22842880, 108235220);
	private MapView mapView;
	private MapController controller;

	@Before
	public void setUp() {
		mapView = Robolectric.buildActivity(TestMapActivity.class).setup().get().mapView;
		// Lays out the view so getWidth and getHeight are set before the controller is used.
		shadowOf(Looper.getMainLooper()).idle();
		controller = mapView.getController();
		controller.setZoom(10);
		controller.setCenter(NANNING);
	}

	/** Draws a red dot at each of its points and records the tapped point. */
	static class RecordingOverlay extends Overlay {
		/**
		 * Empty by default, so an overlay added only for taps draws nothing.
		 */
		GeoPoint[] points = {};
		GeoPoint tapped = null;

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Paint red = new Paint();
			red.setColor(Color.RED);
			for (GeoPoint point : points) {
				Point p = mapView.getProjection().toPixels(point, null);
				// A 5 × 5 px square from p−2 to p+2 (right and bottom are exclusive), so the pixel
				// at p itself turns red.
				canvas.drawRect(p.x - 2, p.y - 2, p.x + 3, p.y + 3, red);
			}
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			tapped = p;
			// true marks the tap as handled.
			return true;
		}
	}

	private static void assertNear(GeoPoint expected, GeoPoint actual, int toleranceE6) {
		// The int tolerance widens to assertEquals' double delta.
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6(), toleranceE6);
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6(), toleranceE6);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlaysAreDrawnAtTheirPoints() {
		// At zoom 10 a pixel spans 180 / 2^9 / 256 degrees: 1373.3 E6 units
		RecordingOverlay overlay = new RecordingOverlay();
		// 68665 ≈ 50 × 1373.3 and 137329 ≈ 100 × 1373.3, so the second point lies 50 px north and
		// 100 px east.
		overlay.points = new GeoPoint[] { NANNING, new GeoPoint(22842880 + 68665, 108235220 + 137329) };
		mapView.getOverlays().add(overlay);
		// Needs NATIVE graphics so getPixel returns what was really drawn.
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bitmap));
		int x = mapView.getWidth() / 2, y = mapView.getHeight() / 2;
		assertEquals(Color.RED, bitmap.getPixel(x, y));
		// The second point: 100 px east of the centre and 50 px north
		assertEquals(Color.RED, bitmap.getPixel(x + 100, y - 50));
		// The midpoint between the two dots stays unpainted, so only the points are drawn, not a
		// line joining them.
		assertNotEquals(Color.RED, bitmap.getPixel(x + 50, y - 25));
	}

	@Test
	public void setZoomClampsToTheMapTypesRange() {
		// setZoom returns the level it set: 30 becomes 18 and −3 becomes 1.
		assertEquals(18, controller.setZoom(30));
		assertEquals(1, controller.setZoom(-3));
		mapView.setMapType(MapView.TMapType.MAP_TYPE_TERRAIN);
		// The terrain type stops at 14, and the map state holds the clamped value.
		assertEquals(14, controller.setZoom(17));
		assertEquals(14, mapView.getMapState().zoom);
	}

	@Test
	public void setCenterMovesTheCenterAndIgnoresBadCoordinates() {
		assertNear(NANNING, mapView.getMapCenter(), 1);
		// A latitude of 95 degrees is past 90, so the centre stays put.
		controller.setCenter(new GeoPoint(95000000, 108000000));
		assertNear(NANNING, mapView.getMapCenter(), 1);
	}

	@Test
	public void animateToArrivesAndThenRunsTheRunnable() {
		GeoPoint target = new GeoPoint(23000000, 108500000);
		List<Integer> delivered = new ArrayList<Integer>();
		controller.animateTo(target, () -> delivered.add(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The runnable has not run after 100 ms; by 500 ms in total it has run once and the centre
		// is on target.
		assertTrue(delivered.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(1, delivered.size());
		assertNear(target, mapView.getMapCenter(), 1);
	}

	@Test
	public void zoomInAndOutStopAtTheRange() {
		assertTrue(controller.zoomIn());
		assertEquals(11, mapView.getZoomLevel());
		assertTrue(controller.zoomOut());
		controller.setZoom(18);
		assertFalse(controller.zoomIn());
		// At 18, both zoomIn and zoomInFixing refuse, and the centre is unchanged.
		assertFalse(controller.zoomInFixing(10, 10));
		assertNear(NANNING, mapView.getMapCenter(), 1);
		controller.setZoom(1);
		assertFalse(controller.zoomOut());
		assertEquals(1, mapView.getZoomLevel());
	}

	@Test
	public void zoomFixingKeepsTheGivenPoint() {
		GeoPoint fixed = mapView.getProjection().fromPixels(40, 60);
		assertTrue(controller.zoomInFixing(40, 60));
		assertEquals(11, mapView.getZoomLevel());
		// 2000 E6 is about 1.5 px at zoom 10 (1373.3 per px), leaving room for rounding.
		assertNear(fixed, mapView.getProjection().fromPixels(40, 60), 2000);
		assertTrue(controller.zoomOutFixing(40, 60));
		assertTrue(controller.zoomOutFixing(40, 60));
		// Two steps out from 11 gives 9.
		assertEquals(9, mapView.getZoomLevel());
		assertNear(fixed, mapView.getProjection().fromPixels(40, 60), 2000);
	}

	@Test
	public void scrollAndDpadPanTheWayTheyPoint() {
		// A positive y scroll moves the centre south.
		controller.scrollBy(0, 50);
		assertTrue(mapView.getMapCenter().getLatitudeE6() < NANNING.getLatitudeE6());
		controller.setCenter(NANNING);
		// Key handling goes through the engine, which needs focus.
		mapView.engine.requestFocus();
		assertTrue(mapView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertTrue(mapView.getMapCenter().getLatitudeE6() > NANNING.getLatitudeE6());
		assertTrue(mapView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		assertTrue(mapView.getMapCenter().getLongitudeE6() > NANNING.getLongitudeE6());
		// An unhandled key returns false.
		assertFalse(mapView.engine.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void zoomToSpanPicksTheLevelThatFitsTheSpan() {
		int lonSpan = mapView.getLongitudeSpan();
		// Each level out doubles the span, so four times the zoom-10 span fits two levels out: 8.
		controller.zoomToSpan(0, lonSpan * 4);
		assertEquals(8, mapView.getZoomLevel());
		// The span is now read at zoom 8, four times the zoom-10 span; a third of it is 4/3 of
		// that span, too wide for 10 but within 9's double span.
		controller.zoomToSpan(mapView.getLatitudeSpan() / 3, 0);
		assertEquals(9, mapView.getZoomLevel());
	}

	@Test
	public void spansFollowTheViewAndTheZoom() {
		// A 256-px tile spans 180 / 2^9 degrees at zoom 10.
		double degreesPerPixel = 180.0 / 512 / 256;
		// A tolerance of 2 E6 allows for rounding.
		assertEquals(mapView.getWidth() * degreesPerPixel * 1E6, mapView.getLongitudeSpan(), 2);
		assertEquals(mapView.getHeight() * degreesPerPixel * 1E6, mapView.getLatitudeSpan(), 2);
	}

	@Test
	public void zoomControlsAndLogo() {
		mapView.setBuiltInZoomControls(true);
		// Turning the controls on adds them as a child of the map; turning them off removes them.
		assertSame(mapView, mapView.getZoomControls().getParent());
		mapView.setBuiltInZoomControls(false);
		assertNull(mapView.getZoomControls().getParent());

		mapView.setLogoPos(MapView.LOGO_RIGHT_TOP);
		shadowOf(Looper.getMainLooper()).idle();
		// Taken as the logo, the last child, after an idle so it has been laid out.
		android.view.View logo = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals(mapView.getWidth(), logo.getRight());
		assertEquals(0, logo.getTop());
	}

	@Test
	public void saveAndRestoreKeepCenterAndZoom() {
		Bundle state = new Bundle();
		// Saved at zoom 10 on NANNING before both are changed.
		mapView.onSaveInstanceState(state);
		controller.setZoom(3);
		controller.setCenter(new GeoPoint(10000000, 20000000));
		mapView.onRestoreInstanceState(state);
		assertEquals(10, mapView.getZoomLevel());
		assertNear(NANNING, mapView.getMapCenter(), 1);
	}

	@Test
	public void tapReachesTheOverlaysWithTheTappedPoint() {
		RecordingOverlay overlay = new RecordingOverlay();
		mapView.getOverlays().add(overlay);
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 40, 0));
		// A down and an up at the same spot 50 ms apart count as a tap; the overlay gets the point
		// under (30, 40).
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, 40, 0));
		assertNear(mapView.getProjection().fromPixels(30, 40), overlay.tapped, 1);
	}

	@Test
	public void dragPansWithTheFinger() {
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Dragging 60 px down makes the map follow the finger, so the centre moves north.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 160, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 160, 0));
		// The point that was under the finger is under it still.
		assertTrue(mapView.getMapCenter().getLatitudeE6() > NANNING.getLatitudeE6());
	}

	/** As if the first run had been the given number of days ago. */
	private static void installedDaysAgo(int days) throws Exception {
		FileWriter writer = new FileWriter(StorageConfig.getRootPath() + "install.time");
		// The long literal keeps days × 86400000 from overflowing int, e.g. 181 days =
		// 15,638,400,000 ms.
		writer.write(Long.toString(System.currentTimeMillis() - days * 86400000L));
		writer.close();
	}

	@Test
	public void theSdkExpires180DaysAfterItsFirstRun() throws Exception {
		long installed = SdkLicense.getInstallTime();
		// The first call records the current time, checked within 60 s.
		assertEquals(System.currentTimeMillis(), installed, 60000);
		installedDaysAgo(179);
		// At 179 days the map is still made; only create() is needed.
		assertNotNull(Robolectric.buildActivity(TestMapActivity.class).create().get().mapView);
		installedDaysAgo(181);
		try {
			// At 181 days, creating the activity throws UnsupportedOperationException.
			Robolectric.buildActivity(TestMapActivity.class).create();
			throw new AssertionError("an expired SDK made a MapView");
		} catch (UnsupportedOperationException expected) {
		}
	}

	private Bitmap drawn() {
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws through the engine rather than through mapView.draw.
		mapView.engine.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theShownLayersAreDrawn() {
		TMapLayerManager layers = new TMapLayerManager(mapView);
		// Default layers, kept for comparison.
		Bitmap vector = drawn();
		layers.setLayersShow(layers.getLayers(1));
		Bitmap image = drawn();
		layers.setLayersShow(new String[] { layers.getLayers(1)[0] });
		assertFalse(image.sameAs(vector));
		// Showing getLayers(1) changes the picture, and narrowing it to the first of those layers
		// changes it again.
		assertFalse(drawn().sameAs(image));
		// The image map type shows its own layers
		mapView.setMapType(MapView.TMapType.MAP_TYPE_IMG);
		// The picture matches the full getLayers(1) drawing, so the one-layer choice no longer
		// applies.
		assertTrue(drawn().sameAs(image));
	}
}
