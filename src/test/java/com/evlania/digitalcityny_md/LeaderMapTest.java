/*
 * Exercises the leader map opened by Screens.leader(2) and its two map screens, main and subs. The
 * RecordingWebView shadow keeps the calls sent to each WebView, and RecordingWebView.since returns
 * only those sent since its previous call. Screens.sent is compared with the single call a step
 * should send, and Screens.page plays a call coming from a page. touch builds multi-pointer events
 * so the tests can drive pans, double taps, pinches and the splitter drag.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The leader map's own jobs: its maps, city, layers, split screen, linkage, gestures, back key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = RecordingWebView.class)
public class LeaderMapTest {

	private Activity_leader_map leader;
	private Activity_leader_map_main main;
	private Activity_leader_map_subs subs;

	@Before
	public void open() {
		// main and subs are taken from the leader screen once per test, and the tests send to and
		// check their webviews.
		leader = Screens.leader(2);
		main = leader.main_lead_map_main;
		subs = leader.main_lead_map_subs;
	}

	@Test
	public void opensWithItsMapsOnTheDefaultCity_andSwitchesCity() throws Exception {
		assertNotNull(leader.main_lead_map_tianditu);
		assertNotNull(subs);
		assertNotNull(leader.getLocalActivityManager().getActivity("leader_map_main"));
		assertEquals(View.VISIBLE, leader.layout_main.getVisibility());
		Button city = (Button) leader.findViewById(R.id.btn_title_city_switch);
		// The page has loaded: the map opens on meizhou
		Screens.page(main.webview, "load_finish", "load_finish", "116.117,24.299,12");
		assertEquals("梅州", city.getText().toString());
		// The centre is the first two numbers of the load_finish message.
		assertEquals(116.117f, main.center.x, 1e-4);

		city.performClick();
		assertTrue(leader.pop_view_citys.isShowing());
		ViewGroup list = (ViewGroup) leader.pop_view_citys.getContentView().findViewById(R.id.chb_group_title);
		// Three cities are offered, and 广州 is the second.
		assertEquals(3, list.getChildCount());
		// Reading since now drops the calls made so far, so the lists taken below hold only what
		// the city change sent.
		RecordingWebView.since(main.webview);
		RecordingWebView.since(subs.webview);
		RadioButton guangzhou = (RadioButton) list.getChildAt(1);
		assertEquals("广州", guangzhou.getText().toString());
		guangzhou.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(leader.pop_view_citys.isShowing());
		List<String> to_main = RecordingWebView.since(main.webview), to_subs = RecordingWebView.since(subs.webview);
		String layers = "javascript:changecityAndrestoryMap('{\"layers\":[{\"type\":\"wmts\",\"servicetype\":\"vector\",\"layername\":\"vectorLyr\"";
		// Both maps are first sent changecityAndrestoryMap with the city's layer JSON, which
		// starts with the vector layer.
		assertTrue(to_main.get(0), to_main.get(0).startsWith(layers));
		assertTrue(to_subs.get(0), to_subs.get(0).startsWith(layers));
		// Each opacity bar's layer is one of the city's
		for (String layer : new String[] { "mz_image", "xzdt", "tdgh" })
			assertTrue(layer, to_main.get(0).contains("\"layername\":\"" + layer + "\""));
		// Only the main map is then moved, to 113.264,23.129 at level 11.
		assertEquals("javascript:map_linkage('113.264,23.129,11')", to_main.get(1));
		assertEquals("广州", city.getText().toString());
	}

	@Test
	public void layerSelectors_switchTheirMap_andOpacityBarsSetMainLayers() {
		// The left selector opens its panel; choosing 影像图 closes it, switches the main map to img
		// and relabels the right seminar1 button too, so both seminar1 buttons mirror each other,
		// while seminar2 drives the subs map.
		leader.btn_left_seminar1_selected.performClick();
		assertEquals(View.VISIBLE, leader.layout_left_seminar1_0.getVisibility());
		leader.btn_left_seminar1_tc_yxtc.performClick();
		assertEquals(View.GONE, leader.layout_left_seminar1_0.getVisibility());
		assertEquals("javascript:changeMapHandler('img')", Screens.sent(main.webview));
		assertEquals("影像图", leader.btn_right_seminar1_selected.getText().toString());
		leader.btn_right_seminar1_tc_sltc.performClick();
		assertEquals("javascript:changeMapHandler('vector')", Screens.sent(main.webview));
		leader.btn_right_seminar2_tc_yxtc.performClick();
		assertEquals("javascript:changeMapHandler('img')", Screens.sent(subs.webview));
		assertEquals("影像图", leader.btn_right_seminar2_selected.getText().toString());
		assertEquals("矢量图", leader.btn_left_seminar1_selected.getText().toString());

		int[] bars = { R.id.sb_layer_opacity_sltc, R.id.sb_layer_opacity_yxtc, R.id.sb_layer_opacity_tdxz, R.id.sb_layer_opacity_tdgh };
		String[] layers = { "vectorLyr", "mz_image", "xzdt", "tdgh" };
		// Bar i sets layer i's opacity to its progress 40+i; the second bar, for example, sends
		// setLayerOpacity('mz_image,41').
		for (int i = 0; i < bars.length; i++) {
			((SeekBar) leader.findViewById(bars[i])).setProgress(40 + i);
			assertEquals("javascript:setLayerOpacity('" + layers[i] + "," + (40 + i) + "')", Screens.sent(main.webview));
		}
	}

	@Test
	public void splitScreen_showsBothMaps_inEachMode_andClosesAgain() {
		// Turning contrast on shows the subs map and the splitter row.
		leader.chb_right_tools_item_contrast.setChecked(true);
		assertTrue(leader.is_show_map_tow_scr);
		assertEquals(View.VISIBLE, leader.layout_subs.getVisibility());
		assertEquals(View.VISIBLE, leader.layout_scroll_two_scr.getVisibility());
		// Side by side: each map takes half the width
		int width = leader.layout_center_map.getWidth();
		// Main gets width/2 and subs the rest, so for a width of 1001 they get 500 and 501 and
		// always add up to the full width.
		assertEquals(width / 2, leader.layout_main.getLayoutParams().width);
		assertEquals(width - width / 2, leader.layout_subs.getLayoutParams().width);

		// Scroll mode: the second map hides behind the splitter at the right edge; dragging the
		// splitter uncovers it
		leader.chb_scroll_scr.setChecked(true);
		ShadowLooper.idleMainLooper();
		assertEquals(0, leader.layout_subs.getLayoutParams().width);
		assertEquals(View.VISIBLE, leader.map_splitter.getVisibility());
		int[] at = new int[2];
		leader.map_splitter.getLocationOnScreen(at);
		View screen = leader.getWindow().getDecorView();
		// Touches go to the decor view at the splitter's screen position plus 2, then move left by
		// a third of the width; subs ends exactly width/3 wide, so the drag distance becomes its
		// width.
		touch(screen, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2);
		touch(screen, MotionEvent.ACTION_MOVE, at[0] + 2 - width / 3, at[1] + 2);
		ShadowLooper.idleMainLooper();
		assertEquals(width / 3, leader.layout_subs.getLayoutParams().width);

		// Side-by-side mode restores the halves; unchecking contrast hides subs and the splitter
		// row and gives main the full width back.
		leader.chb_scroll_two.setChecked(true);
		assertEquals(width / 2, leader.layout_main.getLayoutParams().width);
		leader.chb_right_tools_item_contrast.setChecked(false);
		assertFalse(leader.is_show_map_tow_scr);
		assertEquals(View.GONE, leader.layout_subs.getVisibility());
		assertEquals(View.GONE, leader.layout_scroll_two_scr.getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, leader.layout_main.getLayoutParams().width);
	}

	@Test
	public void mapLinkage_movesTheOtherMap_withoutEcho() throws Exception {
		// Not while one map is shown
		String before = Screens.sent(subs.webview);
		// With only one map shown, a move on main sends nothing to subs.
		Screens.page(main.webview, "map_linkage", "map_linkage", "116.1,24.2,12");
		assertEquals(before, Screens.sent(subs.webview));
		leader.chb_right_tools_item_contrast.setChecked(true);
		// In split mode the move is passed on to subs unchanged.
		Screens.page(main.webview, "map_linkage", "map_linkage", "116.2,24.3,13");
		assertEquals("javascript:map_linkage('116.2,24.3,13')", Screens.sent(subs.webview));
		before = Screens.sent(main.webview);
		// The subs map's own answer to that move does not come back
		Screens.page(subs.webview, "map_linkage", "map_linkage", "116.2,24.3,13");
		assertEquals(before, Screens.sent(main.webview));
		// After 1.1 s, a move from subs counts as its own and is passed to main, which also takes
		// it as its centre; the echo check only holds for a short time.
		Thread.sleep(1100);
		Screens.page(subs.webview, "map_linkage", "map_linkage", "116.4,24.1,12");
		assertEquals("javascript:map_linkage('116.4,24.1,12')", Screens.sent(main.webview));
		assertEquals(116.4f, main.center.x, 1e-4);
		// Main's echo of that move is not passed back either: the last call subs got is still
		// 116.2,24.3,13.
		Screens.page(main.webview, "map_linkage", "map_linkage", "116.4,24.1,12");
		assertEquals("javascript:map_linkage('116.2,24.3,13')", Screens.sent(subs.webview));
	}

	private static void touch(View view, int action, float... xy) {
		// Coordinates come as x,y pairs, one per pointer, with pointer ids from 0; an odd trailing
		// value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, pressure and size are 1, and there is no meta
		// state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void gesturesOnTheMainMap_sendTheirPageCalls() throws Exception {
		WebView map = main.webview;
		// Every gesture call starts with the view's width and height.
		String size = map.getWidth() + "," + map.getHeight();
		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map, MotionEvent.ACTION_MOVE, 150, 130);
		// A move of 50,30 from the down point is sent as panBy with those offsets.
		assertEquals("javascript:panBy('" + size + ",50,30')", Screens.sent(map));
		touch(map, MotionEvent.ACTION_UP, 150, 130);
		// A second down right after the first up counts as a double tap and zooms in at that
		// point.
		touch(map, MotionEvent.ACTION_DOWN, 200, 210);
		assertEquals("javascript:zoomIn('" + size + ",200,210')", Screens.sent(map));
		touch(map, MotionEvent.ACTION_UP, 200, 210);

		// Waiting 310 ms keeps the next down from counting as another double tap.
		Thread.sleep(310);
		touch(map, MotionEvent.ACTION_DOWN, 300, 300);
		// A second pointer makes the screen ask the page for its zoom level count, which is
		// answered with 18 before the pinch moves.
		touch(map, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 400, 300);
		assertEquals("javascript:getZoomLevelsCount('getZoomLevelsCount')", Screens.sent(map));
		Screens.page(map, "getZoomLevelsCount", "getZoomLevelsCount", "18");
		touch(map, MotionEvent.ACTION_MOVE, 200, 300, 500, 300);
		// The pinch is sent at the pointers' midpoint, (200+500)/2 = 350 and 300, and the pointers
		// moving from 100 to 300 apart is sent as 1.
		assertEquals("javascript:panzoomex('" + size + ",350.0,300.0,1')", Screens.sent(map));
	}

	@Test
	public void maxZoomMessage_fromThePageThread_showsOnBothSecondMaps() throws Exception {
		// The subs map and the collect screen's second map both expose a bridge named webview.
		for (WebView map : new WebView[] { subs.webview, Screens.web(Screens.collect().phonegap_sub) }) {
			ShadowToast.reset();
			Object bridge = shadowOf(map).getJavascriptInterface("webview");
			Method call = bridge.getClass().getMethod("ShowMaxZomMessage");
			call.setAccessible(true);
			// The bridge method is called from a plain thread, as a page would call it, so the
			// toast shows only after the main looper runs what was posted.
			Thread page = new Thread(() -> {
				try {
					call.invoke(bridge);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			});
			page.start();
			page.join();
			ShadowLooper.idleMainLooper();
			assertEquals("已放大到最大级别", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void back_onceShowsTheHint_twiceWithin5sLeaves() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The down key is consumed; the first full press only shows the hint and keeps the screen
		// open, and a second press right after finishes it.
		assertTrue(leader.dispatchKeyEvent(down));
		leader.dispatchKeyEvent(up);
		assertEquals("5秒钟内再按一次返回键退出系统", ShadowToast.getTextOfLatestToast());
		assertFalse(leader.isFinishing());
		leader.dispatchKeyEvent(down);
		leader.dispatchKeyEvent(up);
		assertTrue(leader.isFinishing());
	}
}
