/*
 * Robolectric tests that drive the leader map activity's left panel through its widgets and check
 * the panel's views, the adapters' rows, files on disk and the javascript calls sent to the map's
 * WebView. Each test gets a fresh activity from open(). Most tests then tick the sjgz theme
 * through load_sjgz, so the sjgz adapter holds the six shipped features, and click checkboxes or
 * row buttons from there. Page calls are read with Screens.sent for the latest call, or with
 * RecordingWebView.since for the calls made since the previous since call. Row buttons are reached
 * on rows bound by row(), so their clicks go to the listeners the adapter attached.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The seminar library, the left result panel with its filters and reports, the row buttons and the in-map popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = RecordingWebView.class)
public class LeaderResultPanelTest {

	/**
	 * The activity under test, replaced before every test so checkbox and adapter state start
	 * over.
	 */
	Activity_leader_map leader;
	WebView web;

	@Before
	public void open() {
		leader = Screens.leader(2);
		web = leader.main_lead_map_main.webview;
	}

	/** Ticks the sjgz theme in the seminar library, which loads the shipped features. */
	void load_sjgz() {
		leader.chb_seminar_libs_sjgz.performClick();
		// The tick posts work to the main looper, and running it here fills the features, the list
		// and the panel before the caller reads them. Without it they would still be empty.
		ShadowLooper.idleMainLooper();
	}

	/** The row the list shows at position, bound as the ListView binds it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new row on each call, so two calls give
		// two different views of the same position.
		return list.getAdapter().getView(position, null, list);
	}

	/** The rows the list's adapter holds. */
	static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	/**
	 * Throws if the id is missing from root or names a view that is not a TextView.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void seminarThemes_switchThePagesLayer_sjgzLoadsTheFeatures() {
		// The eight themes are paired by index with their codes in the next array. Each click
		// sends that code to the page and unticks the previous theme, so at most one theme stays
		// checked.
		CheckBox[] themes = { leader.chb_seminar_libs_jsxm, leader.chb_seminar_libs_qydw, leader.chb_seminar_libs_jbnt,
				leader.chb_seminar_libs_bpyd, leader.chb_seminar_libs_cbyd, leader.chb_seminar_libs_zdhx,
				leader.chb_seminar_libs_zfjc, leader.chb_seminar_libs_dzzh };
		String[] codes = { "jsxm", "qydw", "jbnt", "bpyd", "cbyd", "zdhx", "zfjc", "dzzh" };
		for (int i = 0; i < themes.length; i++) {
			themes[i].performClick();
			assertEquals("javascript:changeSeminarHandler('" + codes[i] + "')", Screens.sent(web));
			// The first theme has no earlier box to check, hence the i == 0 guard.
			assertTrue(i == 0 || !themes[i - 1].isChecked());
		}
		// The last theme is still ticked from the loop, so this click unticks it and the page gets
		// the empty code.
		themes[7].performClick();
		assertEquals("javascript:changeSeminarHandler('')", Screens.sent(web));

		// Discards the calls recorded so far, so the next since returns only what ticking sjgz
		// sends.
		RecordingWebView.since(web);
		load_sjgz();
		// Index 1 is the second call after the tick. It carries the features as one JSON string,
		// and it must have no newline to stay a single javascript: URL.
		String features = RecordingWebView.since(web).get(1);
		assertTrue(features.startsWith("javascript:addFeatures('{\"type\":\"FeatureCollection\"") && !features.contains("\n"));
		assertEquals(6, leader.ctx_data_seminar_sjgz.size());
		assertEquals(6, count(leader.lv_left_seminar_sjgz));
		assertEquals(View.VISIBLE, leader.layout_left_seminar_sjgz.getVisibility());
		// Loading features switches the panel to the all-results list.
		assertTrue(leader.chb_left_search_result_all.isChecked());
		// Unticking the loaded theme clears the map's features and empties the list in the same
		// step.
		leader.chb_seminar_libs_sjgz.performClick();
		assertEquals("javascript:clearFeatures()", Screens.sent(web));
		assertEquals(0, count(leader.lv_left_seminar_sjgz));
	}

	@Test
	public void resultPanel_allInterestCollectFavoritesAndSummary() {
		load_sjgz();
		// The title shows which result list is open. The interest title is saved below and
		// compared after returning to all, so both lists share that title.
		TextView title = (TextView) leader.findViewById(R.id.txt_left_search_result_list_title);
		leader.chb_left_search_interest.performClick();
		String results = title.getText().toString();
		assertEquals(View.VISIBLE, leader.layout_left_seminar_interest.getVisibility());
		assertEquals(View.GONE, leader.layout_left_seminar_sjgz.getVisibility());
		leader.chb_left_search_collect.performClick();
		assertEquals(View.VISIBLE, leader.layout_left_seminar_collect.getVisibility());
		assertEquals("采集点", title.getText().toString());
		leader.chb_left_search_favorites.performClick();
		assertEquals(View.VISIBLE, leader.layout_left_seminar_favorites.getVisibility());
		assertEquals("收藏夹", title.getText().toString());
		leader.chb_left_search_result_all.performClick();
		assertEquals(View.VISIBLE, leader.layout_left_seminar_sjgz.getVisibility());
		assertEquals(6, count(leader.lv_left_seminar_sjgz));
		assertEquals(results, title.getText().toString());
		// The report tab replaces the result list and starts on the bar chart (customView), with
		// the pie view (pcv) hidden. It also unticks the all-results box.
		leader.chb_left_search_commary.performClick();
		assertEquals(View.VISIBLE, leader.layout_left_search_report_list.getVisibility());
		assertEquals(View.GONE, leader.layout_left_search_result_list.getVisibility());
		assertEquals(View.VISIBLE, leader.customView.getVisibility());
		assertEquals(View.GONE, leader.pcv.getVisibility());
		assertFalse(leader.chb_left_search_result_all.isChecked());
	}

	@Test
	public void sjgzFilters_fillTheWheelAndFilterTheList_cancelHidesThem() {
		load_sjgz();
		// Each filter box is paired by index with the next two arrays. For example, szcz has 4
		// distinct values, and 1 feature holds the first value.
		CheckBox[] filters = { leader.chb_left_search_result_sjgz_szcz, leader.chb_left_search_result_sjgz_gzlx,
				leader.chb_left_search_result_sjgz_ghyt, leader.chb_left_search_result_sjgz_xzyt,
				leader.chb_left_search_result_sjgz_jhgznf };
		// The sorted values of each field in the shipped features, and how many features hold the first
		int[] values = { 4, 3, 3, 3, 3 };
		int[] first = { 1, 2, 2, 2, 2 };
		for (int i = 0; i < filters.length; i++) {
			// Each click opens the filter layout, fills the wheel with that field's sorted values
			// and narrows the list to the features holding the first value.
			filters[i].performClick();
			assertEquals(View.VISIBLE, leader.layout_left_seminar_filter.getVisibility());
			assertEquals(values[i], leader.wheel_main.getViewAdapter().getItemsCount());
			assertEquals(first[i], count(leader.lv_left_seminar_sjgz));
		}
		// Reopens the szcz filter. Item 3 is its fourth and last value, and searching on it keeps
		// two features, the second of which lies in 金山街道.
		leader.chb_left_search_result_sjgz_szcz.performClick();
		leader.wheel_main.setCurrentItem(3);
		leader.btn_wheel_filter_search.performClick();
		assertEquals(2, count(leader.lv_left_seminar_sjgz));
		assertEquals("座落单位名称: 金山街道", text(row(leader.lv_left_seminar_sjgz, 1), R.id.txt_ZLDWMC));
		// Cancel hides the filter layout; the list is not checked again here.
		leader.btn_wheel_filter_cancel.performClick();
		assertEquals(View.GONE, leader.layout_left_seminar_filter.getVisibility());
	}

	@Test
	public void reports_chartsAndTablesFromTheFeatures_exportWritesThePng() {
		load_sjgz();
		leader.chb_left_search_commary.performClick();
		// The charts are built from work posted to the main looper, so it must run before the
		// grids are read.
		ShadowLooper.idleMainLooper();
		// Both legend grids hold 12 cells built from the six features. Cell 3 and cell 4 are read
		// as the adapter binds them.
		assertEquals(12, leader.grid.getCount());
		assertEquals("2015(2项)", text(leader.grid.getAdapter().getView(3, null, leader.grid), R.id.ItemBar));
		assertEquals("21100.5", text(leader.grid.getAdapter().getView(4, null, leader.grid), R.id.ItemBar));
		// The pie button swaps the two chart views, and its legend grid has its own labels.
		leader.btn_left_search_report_Pie.performClick();
		assertEquals(View.VISIBLE, leader.pcv.getVisibility());
		assertEquals(View.GONE, leader.customView.getVisibility());
		assertEquals(12, leader.gridPie.getCount());
		assertEquals("住宅用地(2项)", text(leader.gridPie.getAdapter().getView(3, null, leader.gridPie), R.id.ItemPie));
		leader.btn_left_search_report_bar.performClick();
		assertEquals(View.VISIBLE, leader.customView.getVisibility());
		// Export writes the shown chart as a PNG into db_data_path. The count of exactly one file
		// needs that directory to hold nothing else in this test.
		leader.btn_left_search_report_export_png.performClick();
		File[] files = new File(leader.db_data_path).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
	}

	@Test
	public void starsToggleFavorites_savedAndReadBackWithTheirFeatureFile() {
		load_sjgz();
		// The feature in the first sjgz row, whose XMDKBH keys the favorites map.
		data_seminar_sjgz feature = leader.adapter_seminar_sjgz.get_value_of_index(0);
		// The star on a result row adds that feature to the favorites map and saves it.
		row(leader.lv_left_seminar_sjgz, 0).findViewById(R.id.btn_favorites).performClick();
		assertTrue(leader.ctx_data_seminar_favorites.containsKey(feature.properties_XMDKBH));
		// Clearing memory and reading back from disk proves the star wrote the favorite to a file,
		// which is named by the feature's uuid.
		leader.ctx_data_seminar_favorites.clear();
		leader.read_favorites_xml();
		data_seminar_favorites saved = leader.ctx_data_seminar_favorites.get(feature.properties_XMDKBH);
		assertEquals(feature.properties_ZLDWMC, saved.data_sjgz.properties_ZLDWMC);
		assertTrue(new File(leader.db_favorites_path, saved.data_sjgz.uuid + ".xml").exists());

		// The favorites tab lists the one saved favorite.
		leader.chb_left_search_favorites.performClick();
		assertEquals(1, count(leader.lv_left_seminar_favorites));
		// A tap on the row shows the feature's popup and centres the map on it
		leader.lv_left_seminar_favorites.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, leader.pop_inner_map_seminar.getVisibility());
		assertEquals("javascript:setCenter('" + saved.data_sjgz.lon + "," + saved.data_sjgz.lat + "')", Screens.sent(web));
		// The star on the favorites row removes the favorite from memory and from disk, as the
		// second read-back shows.
		View star = row(leader.lv_left_seminar_favorites, 0).findViewById(R.id.btn_favorites);
		star.performClick();
		assertTrue(leader.ctx_data_seminar_favorites.isEmpty());
		leader.read_favorites_xml();
		assertTrue(leader.ctx_data_seminar_favorites.isEmpty());
		// The same star view clicked again adds the favorite back, so its listener still holds the
		// feature after removal.
		star.performClick();
		assertEquals(1, leader.ctx_data_seminar_favorites.size());
	}

	@Test
	public void detailsButton_showsTheFeatureInThePanel_secondTapCloses() {
		load_sjgz();
		data_seminar_sjgz feature = leader.adapter_seminar_sjgz.get_value_of_index(2);
		// The details button of the third sjgz row.
		View details = row(leader.lv_left_seminar_sjgz, 2).findViewById(R.id.btn_details);
		// The first tap fills the details scroll view with a view of the feature, with each field
		// labelled and the area given in square metres.
		details.performClick();
		assertEquals(View.VISIBLE, leader.layout_left_search_result_tab_details.getVisibility());
		View shown = leader.sv_left_search_result_tab_details.getChildAt(0);
		assertEquals("图斑编号: " + feature.properties_XMDKBH, text(shown, R.id.txt_XMDKBH));
		assertEquals("用地面积: " + feature.properties_YDMJ + " 平方米", text(shown, R.id.txt_YDMJ));
		// A second tap on the same button hides the details and removes the shown view.
		details.performClick();
		assertEquals(View.GONE, leader.layout_left_search_result_tab_details.getVisibility());
		assertEquals(0, leader.sv_left_search_result_tab_details.getChildCount());

		// Favorite rows have their own details button, which shows the same feature view.
		row(leader.lv_left_seminar_sjgz, 2).findViewById(R.id.btn_favorites).performClick();
		leader.chb_left_search_favorites.performClick();
		row(leader.lv_left_seminar_favorites, 0).findViewById(R.id.btn_details).performClick();
		assertEquals(View.VISIBLE, leader.layout_left_search_result_tab_details.getVisibility());
		assertEquals("图斑编号: " + feature.properties_XMDKBH, text(leader.sv_left_search_result_tab_details.getChildAt(0), R.id.txt_XMDKBH));
	}

	@Test
	public void collectRow_detailsEditsTheRecord_deviceButtonShowsTheDevicePosition() {
		// A collect record made by hand, with a device position that differs from its own
		// position, so the two coordinate pairs can be told apart in the page calls.
		data_collect record = new data_collect();
		record.name = "采集点一";
		record.lon = 116.1;
		record.lat = 24.3;
		record.lon_device = 116.105;
		record.lat_device = 24.305;
		leader.adapter_collect.add_list_hasmap(record);
		leader.chb_left_search_collect.performClick();
		View row = row(leader.lv_left_seminar_collect, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_show_device_gps).getVisibility());
		// Marks the call record so the next since returns only the device button's calls.
		RecordingWebView.since(web);
		// The device button labels the device position under the record's uuid, then centres the
		// map on the record's own position rather than the device's.
		row.findViewById(R.id.btn_show_device_gps).performClick();
		assertEquals(java.util.Arrays.asList("javascript:addlabellocation('" + record.uuid + "|1|#ff0000|4|116.105,24.305')",
				"javascript:setCenter('116.1,24.3')"), RecordingWebView.since(web));

		// Details opens the edit form with flag 2; the collect tool opens it with flag 1.
		row.findViewById(R.id.btn_details).performClick();
		Intent edit = shadowOf(leader).getNextStartedActivity();
		assertEquals(2, edit.getIntExtra("flag", 0));
		Activity_leader_collect_puttable form = Robolectric.buildActivity(Activity_leader_collect_puttable.class, edit).setup().get();
		assertEquals("采集点一", ((EditText) form.findViewById(R.id.value_name)).getText().toString());
		// The files tab shows the files layout and hides the bases layout.
		form.chb_details_files.performClick();
		assertEquals(View.VISIBLE, form.layout_details_files.getVisibility());
		assertEquals(View.GONE, form.layout_details_bases.getVisibility());
		// Two items are added and item 0, the first one added, is deleted, leaving only 权属 集体.
		form.value_items.setText("用地面积 1200");
		form.btn_bases_items_add.performClick();
		form.value_items.setText("权属 集体");
		form.btn_bases_items_add.performClick();
		form.adapter_bases.getView(0, null, form.lv_list_bases).findViewById(R.id.btn_delete).performClick();
		form.value_adress.setText("金山街道");
		// OK writes into the same record object: the count stays 1, the row shows the new address,
		// list_base holds the remaining item and the form finishes.
		form.btn_ok.performClick();
		assertEquals(1, leader.adapter_collect.getCount());
		assertEquals("金山街道", text(row(leader.lv_left_seminar_collect, 0), R.id.txt_address));
		assertEquals(java.util.Arrays.asList("权属 集体"), record.list_base);
		assertTrue(form.isFinishing());
		// Deleting every item empties the record's list
		form = Robolectric.buildActivity(Activity_leader_collect_puttable.class, edit).setup().get();
		form.adapter_bases.getView(0, null, form.lv_list_bases).findViewById(R.id.btn_delete).performClick();
		form.btn_ok.performClick();
		assertTrue(record.list_base.isEmpty());
	}

	@Test
	public void mapPopups_seminarMoreAndClose_interestClose() {
		load_sjgz();
		data_seminar_sjgz feature = leader.adapter_seminar_sjgz.get_value_of_index(0);
		// A tap on the first sjgz row shows the map popup and centres the page on that feature.
		leader.lv_left_seminar_sjgz.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, leader.pop_inner_map_seminar.getVisibility());
		assertEquals("javascript:setCenter('" + feature.lon + "," + feature.lat + "')", Screens.sent(web));
		// The more button opens a PopupWindow with the feature's remaining fields.
		leader.btn_pop_a_inner_map_seminar_more.performClick();
		PopupWindow more = leader.pop_window_inner_map_seminar_more;
		assertTrue(more.isShowing());
		assertEquals("其中合法用地面积: " + feature.properties_HFYDMJ + " 平方米", text(more.getContentView(), R.id.txt_HFYDMJ));
		assertEquals("是否编制规划: " + feature.properties_SFBZGH, text(more.getContentView(), R.id.txt_SFBZGH));
		// Wide enough for each field to show whole
		ShadowLooper.idleMainLooper();
		assertTrue(more.getContentView().findViewById(R.id.txt_HFYDMJ).getWidth() > 300 * leader.getResources().getDisplayMetrics().density);
		// Close hides the popup, clears the more button's tag and returns the page's features to
		// their default style.
		leader.btn_pop_a_inner_map_seminar_close.performClick();
		assertEquals(View.GONE, leader.pop_inner_map_seminar.getVisibility());
		assertNull(leader.btn_pop_a_inner_map_seminar_more.getTag());
		assertEquals("javascript:defaultStyle()", Screens.sent(web));

		// An interest place added straight to its adapter, so no search is needed to get a row.
		data_interest place = new data_interest();
		place.name = "梅州宾馆";
		leader.adapter_interest.add_list_hasmap(place);
		// A row tap shows the interest popup with the place's name. Close hides the popup and
		// clears the popup's tag.
		leader.lv_left_seminar_interest.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, leader.pop_inner_map_interest.getVisibility());
		assertEquals("梅州宾馆", text(leader.pop_inner_map_interest, R.id.txt_pop_a_inner_map_name));
		leader.btn_pop_a_inner_map_interest_close.performClick();
		assertEquals(View.GONE, leader.pop_inner_map_interest.getVisibility());
		assertNull(leader.pop_inner_map_interest.getTag());
	}
}
