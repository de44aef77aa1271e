/*
 * Robolectric tests for the rest of the collect screen: the measure and draw bar, the popup a
 * favorite's marker opens, the layer and seminar panels, and the location button. Each test builds
 * its own screen with Screens.collect and drives it through click or tap_popup, which run the main
 * looper after the click. It then checks the javascript: call last sent to a web view, the toast,
 * view visibility or the next started activity. Calls from the page into the screen are stood in
 * for with Screens.page, given two names and an argument string.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The collect screen's measure and draw bar, inner popup, layer and seminar panels and my
 * location, each driven from its views; the page's answers come through its interface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CollectPanelsTest {

	Activity_main main;

	private WebView map() {
		return Screens.web(main.phonegap_main);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void tap_popup(int id) {
		main.pop_inner_map.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Skips every recorded start whose component class name ends in login and returns the first
	 * other intent, or null once none is left. An intent without a component, such as the
	 * ACTION_VIEW ones below, also stops the loop.
	 */
	private Intent started() {
		Intent intent;
		while ((intent = shadowOf(main).getNextStartedActivity()) != null
				&& intent.getComponent() != null && intent.getComponent().getClassName().endsWith("login")) {
		}
		return intent;
	}

	// Measure and draw bar

	@Test
	public void drawBar_sendsEachToolToThePage() {
		main = Screens.collect();
		click(R.id.txt_measure);
		assertEquals(View.VISIBLE, main.scroll_bottom_measure.getVisibility());
		// Each row is the tool's view id, the script it must send and the toast it must show.
		Object[][] tools = { { R.id.txt_drawpoint, "mouse_drawPoint('1')", "画点" },
				{ R.id.txt_drawabyhand, "mouse_drawabyhand('1')", "手工绘制" },
				{ R.id.txt_drawundo, "cancelLayer('0')", "撤消" }, { R.id.txt_drawredo, "recoverLayer('0')", "恢复" },
				{ R.id.txt_drawclear, "clearLayer('1')", "清除" } };
		for (Object[] tool : tools) {
			click((Integer) tool[0]);
			assertEquals("javascript:" + tool[1], Screens.sent(map()));
			assertEquals(tool[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void measure_lineShowsTheDistance_areaTheArea() throws Exception {
		main = Screens.collect();
		click(R.id.txt_measure);
		click(R.id.txt_drawline);
		assertEquals("javascript:mouse_drawLine('1')", Screens.sent(map()));
		// The same draw_measure answer is read by the last tool chosen: after the line tool it is
		// a distance in 米, after the area tool an area in 平方米.
		Screens.page(map(), "save_draw", "draw_measure", "1523.6");
		assertEquals("距离:1523.6米", ShadowToast.getTextOfLatestToast());
		click(R.id.txt_drawarea);
		assertEquals("javascript:mouse_drawPolygon('1')", Screens.sent(map()));
		Screens.page(map(), "save_draw", "draw_measure", "20500.0");
		assertEquals("面积:20500.0平方米", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenshot_savedUnderTheDataFolder() {
		main = Screens.collect();
		click(R.id.txt_measure);
		click(R.id.txt_drawascreenshot);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("保存位置:" + main.db_data_path + "/"));
		// The path is whatever follows the toast's prefix; the file must exist and not be empty.
		File shot = new File(toast.substring("保存位置:".length()));
		assertTrue(shot.isFile() && shot.length() > 0);
	}

	@Test
	public void close_clearsTheDrawing() {
		main = Screens.collect();
		click(R.id.txt_measure);
		click(R.id.txt_close);
		assertEquals("javascript:clearLayer('1')", Screens.sent(map()));
		assertEquals(View.GONE, main.scroll_bottom_measure.getVisibility());
	}

	@Test
	public void drawSave_withoutPoints_opensNoForm_pointsGiveNoMeasure() throws Exception {
		main = Screens.collect();
		// Drains earlier starts so that the null below means draw_save with no points started
		// nothing.
		started();
		Screens.page(map(), "save_draw", "draw_save", "");
		assertNull(started());
		assertNull(main.labellocation_puttable);
		click(R.id.txt_measure);
		click(R.id.txt_drawpoint);
		Screens.page(map(), "save_draw", "draw_measure", "0");
		// A point gives no measure toast, so the latest one is still the tool's own.
		assertEquals("画点", ShadowToast.getTextOfLatestToast());
	}

	// Inner popup, opened by a tap on a favorite's marker

	private void popup(String pic, String other) throws Exception {
		data_interest favorite = Screens.favorite("图书馆", "江南路", pic);
		favorite.filename_other = other;
		main = Screens.collect(favorite);
		// Stands in for the page reporting a tap on the favorite's marker by uuid.
		Screens.page(map(), "click_favorites", "click_favorites", main.adapter_favorites.get_value_of_index(0).uuid);
		assertEquals(View.VISIBLE, main.pop_inner_map.getVisibility());
	}

	private File file(String name) throws Exception {
		// Empty files are enough, since only their paths reach the viewer intents.
		File file = new File(Environment.getExternalStorageDirectory(), "chengtian_digitalcity_ny/data/" + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	@Test
	public void popup_opensTheLinkedPhotoAndFile() throws Exception {
		File pic = file("a.jpg"), pdf = file("b.pdf");
		popup(pic.getPath(), pdf.getPath());
		started();
		tap_popup(R.id.txt_pic_camera);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pic), view.getData());
		// The MIME type follows the file extension: .jpg gives image/jpeg here and .pdf gives
		// application/pdf below.
		assertEquals("image/jpeg", view.getType());
		tap_popup(R.id.txt_raw_filename);
		assertEquals("application/pdf", started().getType());
	}

	@Test
	public void popup_notLinked_toasts() throws Exception {
		popup("", "");
		tap_popup(R.id.txt_pic_camera);
		tap_popup(R.id.txt_raw_filename);
		assertTrue(ShadowToast.showedToast("未关联照片"));
		assertTrue(ShadowToast.showedToast("未关联本地文件"));
		assertNull(started());
	}

	@Test
	public void popup_linkedFileGone_toastsTheFailure() throws Exception {
		// A path in the real data folder whose file is never created.
		popup(new File(file("a.jpg").getParent(), "gone.jpg").getPath(), "");
		tap_popup(R.id.txt_pic_camera);
		assertEquals("打开照片失败", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void popup_followsThePan_untilClosed() throws Exception {
		popup("", "");
		View web = map();
		int x = ((android.widget.AbsoluteLayout.LayoutParams) main.pop_inner_map.getLayoutParams()).x;
		// A drag of 40 pixels to the right: the page is told panBy with the view's width, height
		// and the offset 40,0, and the popup moves by the same 40.
		drag(web, 0, 100, 40);
		assertEquals("javascript:panBy('" + web.getWidth() + "," + web.getHeight() + ",40,0')", Screens.sent(map()));
		assertEquals(x + 40, ((android.widget.AbsoluteLayout.LayoutParams) main.pop_inner_map.getLayoutParams()).x);
		tap_popup(R.id.btn_pop_a_inner_map_close);
		// Starts at time 1000 so it is a new gesture; with the popup closed, its position no
		// longer changes.
		drag(web, 1000, 100, 40);
		assertEquals(x + 40, ((android.widget.AbsoluteLayout.LayoutParams) main.pop_inner_map.getLayoutParams()).x);
	}

	/**
	 * One straight horizontal gesture: down at x, move to x+dx after 50 ms, up 10 ms later, all at
	 * y 100.
	 */
	private void drag(View web, long t, float x, float dx) {
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 100, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, 100, 0));
	}

	// Layer panel

	@Test
	public void layer_mainMapVectorAndImage() {
		main = Screens.collect();
		click(R.id.txt_layer);
		assertEquals(View.VISIBLE, main.layout_layer.getVisibility());
		click(R.id.chb_layer_main_image);
		assertEquals("javascript:changeMapHandler('img')", Screens.sent(map()));
		click(R.id.chb_layer_main_vector);
		assertEquals("javascript:changeMapHandler('vector')", Screens.sent(map()));
	}

	@Test
	public void layer_secondWebMapAndGpsMap_broughtToTheMainCentre() throws Exception {
		main = Screens.collect();
		click(R.id.txt_layer);
		click(R.id.chb_layer_sub_newmap);
		assertEquals(View.VISIBLE, main.layout_sub.getVisibility());
		// Opening the second web map first asks the main page for its centre, naming the callback
		// the answer must come back through; the answer is passed on to the second map as
		// setCenter.
		assertEquals("javascript:getCenter('getwebview_center_lonlat')", Screens.sent(map()));
		Screens.page(map(), "map_center", "getwebview_center_lonlat", "116.25,24.5");
		assertEquals("javascript:setCenter('116.25,24.5')", Screens.sent(Screens.web(main.phonegap_sub)));
		click(R.id.chb_layer_sub_tianditu);
		assertEquals(View.VISIBLE, main.layout_mapview.getVisibility());
		assertEquals(View.GONE, main.layout_sub.getVisibility());
		Screens.page(map(), "map_center", "getwebview_center_lonlat", "116.25,24.5");
		// The centre reaches the GPS map only after posted work runs, so a second of looper time
		// is let pass.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Degrees are held times 10^6: 24.5 becomes 24500000 and 116.25 becomes 116250000.
		assertEquals(24500000, main.tianditu.mapView.getMapCenter().getLatitudeE6());
		assertEquals(116250000, main.tianditu.mapView.getMapCenter().getLongitudeE6());
	}

	@Test
	public void layer_closeTheSecondPane() {
		main = Screens.collect();
		click(R.id.txt_layer);
		click(R.id.chb_layer_sub_newmap);
		click(R.id.btn_layer_sub_close);
		assertEquals(View.GONE, main.layout_sub.getVisibility());
		assertEquals(View.GONE, main.layout_mapview.getVisibility());
		// Closing also clears the radio choice, so -1 means no button is checked.
		assertEquals(-1, ((android.widget.RadioGroup) main.findViewById(R.id.radio_group_layer_sub)).getCheckedRadioButtonId());
	}

	@Test
	public void layer_linkage_movesTheSecondMapWithTheMain() throws Exception {
		main = Screens.collect();
		click(R.id.txt_layer);
		click(R.id.chb_layer_sub_newmap);
		Screens.page(map(), "map_linkage", "map_linkage", "116.5,24.5,13");
		assertEquals("javascript:getCenter('getwebview_center_lonlat')", Screens.sent(map()));
		// Before linkage is on, a linkage report from the main page sends nothing to the second
		// map, and the main page's last call stays the getCenter sent on opening.
		assertFalse(Screens.sent(Screens.web(main.phonegap_sub)).contains("map_linkage"));
		click(R.id.btn_layer_sub_linkage);
		Screens.page(map(), "map_linkage", "map_linkage", "116.5,24.5,13");
		// Once on, the same argument is forwarded unchanged.
		assertEquals("javascript:map_linkage('116.5,24.5,13')", Screens.sent(Screens.web(main.phonegap_sub)));
	}

	@Test
	public void linkage_echoWithinASecond_isDropped() throws Exception {
		main = Screens.collect();
		click(R.id.txt_layer);
		click(R.id.chb_layer_sub_newmap);
		click(R.id.btn_layer_sub_linkage);
		Screens.page(Screens.web(main.phonegap_sub), "map_linkage", "map_linkage", "116.5,24.5,13");
		assertEquals("javascript:map_linkage('116.5,24.5,13')", Screens.sent(map()));
		Screens.page(map(), "map_linkage", "map_linkage", "116.5,24.5,13");
		// The main page's answer to the move it just received is dropped within a second, so the
		// same move does not bounce back to the second map.
		assertFalse(Screens.sent(Screens.web(main.phonegap_sub)).contains("map_linkage"));
	}

	@Test
	public void layer_panesFollowTheOrientation() {
		main = Screens.collect();
		// A device turned a quarter: its rotation is 1, its orientation still landscape
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		click(R.id.txt_layer);
		// With the device turned, the panes sit side by side and the main pane's width is 0; in
		// portrait below they stack and its height is 0 instead.
		assertEquals(LinearLayout.HORIZONTAL, main.layout_frame_map.getOrientation());
		assertEquals(0, main.layout_main.getLayoutParams().width);
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port");
		main.onConfigurationChanged(main.getResources().getConfiguration());
		assertEquals(LinearLayout.VERTICAL, main.layout_frame_map.getOrientation());
		assertEquals(0, main.layout_main.getLayoutParams().height);
	}

	// Seminar panel

	@Test
	public void seminar_landPlan_showsTheLandCaseList_andNoOldRowsWhenShownAgain() {
		main = Screens.collect();
		click(R.id.txt_seminar);
		click(R.id.chb_land_plan);
		assertEquals(View.VISIBLE, main.layout_seminar_details.getVisibility());
		// Each theme first clears the seminar layer or map, then switches; the order within the
		// script is part of what is checked.
		assertEquals("javascript:changeSeminarHandler('');changeMapHandler('tdgh')", Screens.sent(map()));
		Activity_seminar_details details = main.seminar_details;
		int[] items = { R.id.txt_item1, R.id.txt_item3 };
		String[] names = { "单位性质", "缴费状态" };
		for (int i = 0; i < items.length; i++) {
			details.findViewById(items[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(names[i], ShadowToast.getTextOfLatestToast());
			// The first item leaves no rows and the third gives four: i*4 is 0 for i=0 and 4 for
			// i=1.
			assertEquals(i * 4, details.lv_data_seminar_details_result.getChildCount());
		}
		// Shown again after another theme, it keeps none of the old rows.
		click(R.id.chb_old_renovation);
		click(R.id.chb_land_plan);
		assertEquals(0, details.lv_data_seminar_details_result.getChildCount());
	}

	@Test
	public void seminar_oldRenovationAndNowStatus_switchTheLayer_closeRestoresVector() {
		main = Screens.collect();
		click(R.id.txt_seminar);
		click(R.id.chb_old_renovation);
		// Old renovation restores the vector map and adds its seminar layer, while now status
		// clears the seminar and swaps the map.
		assertEquals("javascript:changeMapHandler('vector');changeSeminarHandler('sjgz')", Screens.sent(map()));
		click(R.id.chb_now_status);
		assertEquals("javascript:changeSeminarHandler('');changeMapHandler('xzdt')", Screens.sent(map()));
		click(R.id.btn_seminar_close);
		// Closing the panel clears the seminar layer and brings back the vector map.
		assertEquals("javascript:changeSeminarHandler('');changeMapHandler('vector')", Screens.sent(map()));
		assertEquals(View.GONE, main.layout_seminar_details.getVisibility());
	}

	// My location

	private ShadowLocationManager gps() {
		return shadowOf(main.tianditu.locManager);
	}

	@Test
	public void location_lastFixGoesToTheMainMap() {
		main = Screens.collect();
		// Screens.fix takes longitude then latitude, as the setCenter text below shows.
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.fix(116.3, 24.2));
		click(R.id.txt_location);
		assertEquals("javascript:setCenter('116.3,24.2')", Screens.sent(map()));
		// The caption marks a last known fix rather than a live one.
		assertEquals("上次我在这里▼", main.tianditu.defCaption);
	}

	@Test
	public void location_noFix_toasts() {
		main = Screens.collect();
		click(R.id.txt_location);
		assertEquals("无定位信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void location_liveFixMovesTheGpsMarkerAndCaption() {
		main = Screens.collect();
		click(R.id.txt_layer);
		click(R.id.chb_layer_sub_tianditu);
		View engine = main.tianditu.mapView.getChildAt(0);
		// Clears the flag first, so the check below sees only the redraw caused by the simulated
		// fix.
		shadowOf(engine).clearWasInvalidated();
		gps().simulateLocation(Screens.fix(116.4, 24.1));
		ShadowLooper.idleMainLooper();
		// A live fix writes its coordinates as the caption, longitude first, and moves the marker
		// point: 116.4 becomes 116400000.
		assertEquals("116.4, 24.1", main.tianditu.defCaption);
		assertEquals(116400000, main.tianditu.defPoint.getLongitudeE6());
		// The map is drawn again with the marker there
		assertTrue(shadowOf(engine).wasInvalidated());
		// Leaving the screen stops the updates
		ShadowLocationManager gps = gps();
		main.getLocalActivityManager().dispatchDestroy(true);
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}
}
