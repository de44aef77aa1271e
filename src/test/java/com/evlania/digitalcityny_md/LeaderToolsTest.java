/*
 * Robolectric tests of the leader map's right tool bar and the draw, measure, collect, GPS and
 * clear tools it opens. Most tools work through the page: ticking a tool sends a javascript call,
 * and the test feeds the page's answers back with Screens.page, which updates result text, undo
 * and redo states, or opens the collect form. Hand search and hand draw are views on the map
 * screen that take finger strokes from stroke(). sent() checks the calls recorded since the
 * previous check, and open() clears that record, so each test checks only its own calls. Location
 * fixes come from the ShadowLocationManager of the tianditu screen.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The leader map's right tool bar and the draw, measure and collect bars it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = RecordingWebView.class)
public class LeaderToolsTest {

	Activity_leader_map leader;
	/**
	 * The map screen inside the leader activity, which holds the WebView and the touch-drawing
	 * views.
	 */
	Activity_leader_map_main main;
	WebView web;

	@Before
	public void open() {
		leader = Screens.leader(2);
		main = leader.main_lead_map_main;
		web = main.webview;
		// Drops the calls sent while the activity opened.
		RecordingWebView.since(web);
	}

	/** The page calls sent since the last check include these, in this order. */
	void sent(String... calls) {
		// Takes the record, so each sent() check sees only calls made after the previous one.
		List<String> urls = RecordingWebView.since(web);
		int at = 0;
		for (String call : calls) {
			// Each search starts just past the previous match, so the calls must appear in the
			// given order. For example, matches at indexes 0 and 3 set at to 1 and then to 4.
			at = urls.subList(at, urls.size()).indexOf("javascript:" + call) + at + 1;
			assertTrue(call + " in " + urls, at > 0);
		}
	}

	/** A finger stroke from (x1,y1) to (x2,y2) on the view. */
	static void stroke(View view, float x1, float y1, float x2, float y2) {
		// All four events share the down time t and are spaced 10 ms apart: a down, a move to the
		// horizontal midpoint at y1, a move to the end point, then a lift there.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
	}


	static ShadowLocationManager gps() {
		// Goes through the static main_leader field to reach the tianditu screen's location
		// manager.
		return shadowOf((LocationManager) Activity_leader_map.main_leader.main_lead_map_tianditu.getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void handSearch_drawsOneArea_clearedByTheNextTool() {
		leader.chb_right_tools_item_handsearch.performClick();
		assertEquals(View.VISIBLE, main.handsearch.getVisibility());
		// Opening hand search clears the page's drawn layer first.
		sent("clearLayer()");
		stroke(main.handsearch, 100, 100, 300, 200);
		// A second stroke replaces the first, so hand search keeps a single area.
		stroke(main.handsearch, 400, 100, 500, 300);
		assertEquals(1, main.handsearch.lines_size());
		// Switching to another tool hides hand search and drops its area.
		leader.chb_right_tools_item_handdraw.performClick();
		assertEquals(View.GONE, main.handsearch.getVisibility());
		assertEquals(0, main.handsearch.lines_size());
	}

	@Test
	public void measure_showsThePagesResult_undoRedoResetAndArea() throws Exception {
		// Measure opens its bar and starts line drawing, with undo disabled until the page reports
		// a step.
		leader.chb_right_tools_item_measure.performClick();
		assertEquals(View.VISIBLE, leader.layout_top_measure_tools.getVisibility());
		sent("mouse_drawLine()");
		assertFalse(leader.chb_top_measure_tools_undo.isEnabled());
		// draw_measure sets the result, shown with two decimals and the unit 米. In draw_steps the
		// first number enables undo and the second enables redo, as "2,0" and "1,1" show here.
		Screens.page(web, "save_draw", "draw_measure", "1234.5");
		Screens.page(web, "save_draw", "draw_steps", "2,0");
		assertEquals("1234.50", leader.txt_top_measure_tools_result.getText().toString());
		assertEquals("米", leader.txt_top_measure_tools_unit.getText().toString());
		assertTrue(leader.chb_top_measure_tools_undo.isEnabled());
		assertFalse(leader.chb_top_measure_tools_redo.isEnabled());
		assertTrue(leader.chb_top_measure_tools_reset.isEnabled());
		leader.chb_top_measure_tools_undo.performClick();
		sent("cancelLayer()");
		Screens.page(web, "save_draw", "draw_steps", "1,1");
		assertTrue(leader.chb_top_measure_tools_redo.isEnabled());
		leader.chb_top_measure_tools_redo.performClick();
		sent("recoverLayer()");
		// Area mode resets the result to 0.00 and changes the unit to 平方米.
		leader.chb_top_measure_tools_area.performClick();
		sent("mouse_area()");
		assertEquals("0.00", leader.txt_top_measure_tools_result.getText().toString());
		assertEquals("平方米", leader.txt_top_measure_tools_unit.getText().toString());
		Screens.page(web, "save_draw", "draw_measure", "50");
		// Reset zeroes the result, clears the layer and restarts the current area mode, in that
		// order.
		leader.chb_top_measure_tools_reset.performClick();
		assertEquals("0.00", leader.txt_top_measure_tools_result.getText().toString());
		sent("clearLayer()", "mouse_area()");
	}

	@Test
	public void handDraw_sizesColourUndoRedoAndScreenshot() {
		// Hand draw shows its drawing view and the draw bar, with undo disabled while nothing is
		// drawn.
		leader.chb_right_tools_item_handdraw.performClick();
		assertEquals(View.VISIBLE, main.handdraw.getVisibility());
		assertEquals(View.VISIBLE, leader.layout_top_draw_tools.getVisibility());
		assertFalse(leader.chb_top_draw_tools_undo.isEnabled());
		// Size 3 gives a stroke 6 dp wide, as checked on the drawn line below.
		leader.chb_top_draw_tools_size3.performClick();
		leader.chb_top_draw_tools_color.performClick();
		Activity_colordialog dialog = (Activity_colordialog) ShadowDialog.getLatestDialog();
		ViewGroup swatches = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) swatches.getChildAt(1)).getChildAt(4).performClick();
		swatches.getChildAt(2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Color.RED, leader.draw_color);
		assertEquals(Color.RED, ((ColorDrawable) leader.txt_top_draw_tools_color.getBackground()).getColor());

		// The stroke takes the colour and width chosen before it.
		stroke(main.handdraw, 100, 100, 300, 200);
		assertEquals(1, main.handdraw.lines_size());
		assertEquals(Color.RED, main.handdraw.lines.get(0).paint.getColor());
		assertEquals(6 * main.getResources().getDisplayMetrics().density, main.handdraw.lines.get(0).paint.getStrokeWidth(), 0.01);
		assertTrue(leader.chb_top_draw_tools_undo.isEnabled());
		// Undo and redo move the one line between the two stacks and enable each button only while
		// its stack is non-empty.
		leader.chb_top_draw_tools_undo.performClick();
		assertEquals(0, main.handdraw.lines_size());
		assertFalse(leader.chb_top_draw_tools_undo.isEnabled());
		assertTrue(leader.chb_top_draw_tools_redo.isEnabled());
		leader.chb_top_draw_tools_redo.performClick();
		assertEquals(1, main.handdraw.lines_size());
		assertFalse(leader.chb_top_draw_tools_redo.isEnabled());

		// The camera writes one JPG into db_data_path.
		leader.chb_top_draw_tools_camera.performClick();
		File[] shots = new File(leader.db_data_path).listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
	}

	@Test
	public void collect_drawsFillsInTheFormAndAddsTheRecord_routeStartsTheMapsApp() throws Exception {
		// Collect starts in point mode and turns on the magnifier.
		leader.chb_right_tools_item_collect.performClick();
		assertEquals(View.VISIBLE, leader.layout_top_collect_tools.getVisibility());
		sent("mouse_drawPoint()");
		assertTrue(main.magnifier_enable);
		leader.chb_top_collect_tools_line.performClick();
		sent("mouse_drawLine()");
		Screens.page(web, "save_draw", "draw_steps", "2,0");
		assertTrue(leader.chb_top_collect_tools_undo.isEnabled());
		leader.chb_top_collect_tools_undo.performClick();
		sent("cancelLayer()");
		leader.chb_top_collect_tools_redo.performClick();
		sent("recoverLayer()");
		leader.chb_top_collect_tools_area.performClick();
		sent("mouse_area()");

		leader.chb_top_collect_tools_puttable.performClick();
		// puttableLayer asks the page for the drawn feature. The page answers with
		// save_draw/draw_save.
		sent("puttableLayer('0')");
		// An answer that carries no feature opens no form
		Screens.page(web, "save_draw", "draw_save", "4");
		// An answer without coordinates starts no activity.
		assertNull(shadowOf(leader).getNextStartedActivity());
		// The coordinates are given as lon,lat pairs separated by semicolons. Three points give a
		// plane feature, and the form opens with flag 1 and the feature held in the static
		// data_puttable.
		Screens.page(web, "save_draw", "draw_save", "4|116.1,24.3;116.2,24.3;116.2,24.4");
		Intent form = shadowOf(leader).getNextStartedActivity();
		assertEquals(1, form.getIntExtra("flag", 0));
		Activity_leader_collect_puttable puttable = Robolectric.buildActivity(Activity_leader_collect_puttable.class, form).setup().get();
		assertEquals(data_collect.flag_type_plane, Activity_leader_collect_puttable.data_puttable.type_flag);
		assertEquals(3, Activity_leader_collect_puttable.data_puttable.listPt.size());
		((EditText) puttable.findViewById(R.id.value_name)).setText("旧城改造点");
		puttable.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, leader.adapter_collect.getCount());
		assertEquals("旧城改造点", leader.adapter_collect.get_value_of_index(0).name);
		// The new record's longitude is the mean of the three points: (116.1 + 116.2 + 116.2) / 3
		// ≈ 116.166.
		assertEquals(116.166, leader.adapter_collect.get_value_of_index(0).lon, 0.001);

		// Reset clears the layer and restarts the area mode still selected.
		leader.chb_top_collect_tools_reset.performClick();
		sent("clearLayer()", "mouse_area()");
		// Without a fix the route only says so
		View walking = leader.findViewById(R.id.chb_top_collect_tools_walking);
		walking.performClick();
		// With no last known fix the walking route only shows a toast.
		assertEquals("接收不到GPS卫星讯号", ShadowToast.getTextOfLatestToast());
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.fix(116.1, 24.3));
		walking.performClick();
		// With a fix, the route opens a VIEW intent whose start is latitude first (24.3,116.1) and
		// whose mode is dirflg=w.
		Intent route = shadowOf(leader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertTrue(route.getDataString(), route.getDataString().contains("saddr=24.3,116.1") && route.getDataString().endsWith("dirflg=w"));
		// Collecting listens for fixes until the map screen goes
		ShadowLocationManager gps = gps();
		// The shadow is taken before the screen is destroyed. Destroying it must remove every
		// listener the collect tool registered.
		assertFalse(gps.getLocationUpdateListeners().isEmpty());
		leader.getLocalActivityManager().destroyActivity("leader_map_tianditu", true);
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void gps_showsTheLastFixThenLiveFixes_offClearsAndStopsListening() {
		// The last known fix is shown at once: a marker first, then the map centred on it.
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.fix(116.12, 24.29));
		leader.chb_right_tools_item_gps.performClick();
		sent("addgpsmarker('116.12,24.29,90.0')", "setCenter('116.12,24.29')");
		// A new fix is delivered through the main looper and moves the marker.
		gps().simulateLocation(Screens.fix(116.13, 24.28));
		ShadowLooper.idleMainLooper();
		sent("addgpsmarker('116.13,24.28,90.0')");
		// Clear removes the marker, nulls the screen's listener and unregisters it from the
		// location manager.
		leader.layout_right_seminar_clear.performClick();
		sent("cleargpsmarker()");
		assertNull(leader.main_lead_map_tianditu.locationListener);
		assertTrue(gps().getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void clearAll_resetsTheTools() {
		// After the contrast tool opens two screens, clear unticks it, hides the second screen,
		// shows the tool list again and hides the result panel.
		leader.chb_right_tools_item_contrast.performClick();
		leader.layout_right_seminar_clear.performClick();
		assertFalse(leader.chb_right_tools_item_contrast.isChecked());
		assertFalse(leader.is_show_map_tow_scr);
		assertEquals(View.GONE, leader.layout_scroll_two_scr.getVisibility());
		assertEquals(View.VISIBLE, leader.layout_right_tools_tool.getVisibility());
		assertEquals(View.GONE, leader.layout_left_search_result.getVisibility());
	}
}
