/*
 * Drives the collect screen's keyword search through its real views and checks what comes out.
 * Each test types or taps in the top field, a chip, the history popup or the periphery popup. It
 * then waits on the main looper for the answer and checks the result adapter, the result panel,
 * the calls sent to the map page and the history saved to file. open calls Screens.service before
 * Screens.collect on every test, so each test starts with a new screen; Screens.sent on the map
 * page is compared before and after actions to see what a step sent.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalio.android.data.ServiceUrls;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The collect screen's search: keyword search from the top field and the chips, the history, the
 * result rows, the periphery search and clear, against the map service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CollectSearchTest {
	/**
	 * The collect screen, reopened by open before every test; repeatedKey_movesToTop replaces it
	 * to read the history as a new launch would.
	 */
	private Activity_main main;
	/**
	 * The main map's WebView, which Screens.sent reads and Screens.page plays page calls into.
	 */
	private WebView map;

	@Before
	public void open() throws Exception {
		// serviceDown_showsEmptyPanelWithoutMarkers builds its broken base address from this same
		// call's return value.
		Screens.service();
		main = Screens.collect();
		map = Screens.web(main.phonegap_main);
	}

	/** Runs the main looper until the condition holds, as the search answers from its own thread. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 1500 times with a 10 ms sleep, about 15 s in all, and idles the main
		// looper each round so results posted back from the search thread get to run; the assert
		// below then fails with no answer if the condition still does not hold.
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("no answer", condition.getAsBoolean());
	}

	/** Types the key into the top field and presses its search button. */
	private void search(String key) {
		((EditText) main.findViewById(R.id.value_search)).setText(key);
		main.findViewById(R.id.btn_search).performClick();
	}

	private void results(int count) throws InterruptedException {
		// Waits for the count and for the panel to be visible, so results(0) still waits for the
		// panel to appear rather than passing at once on an adapter that is already empty.
		await(() -> main.adapter_interest.getCount() == count && main.layout_interest_result.getVisibility() == View.VISIBLE);
		// One more idle gives pending main-thread work a turn before the tests read rows with
		// getChildAt.
		ShadowLooper.idleMainLooper();
	}

	/** A tap that ends at x on the field. */
	private void tap(View field, float x) {
		// Only an ACTION_UP is sent, at y 5, with down time equal to event time; callers pass
		// width minus 2 so the tap lands at the field's right end, where history opens.
		long now = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
	}

	private List<data_search_history> history() {
		// The live list behind the history adapter; the tests read index 0 as the newest key.
		return main.adapter_search_history.get_list_hasmap();
	}

	@Test
	public void topField_searchesService_fillsResultPanelAndMarkers() throws Exception {
		// The service answers 南湖 with two rows; row 1, the second, shows 2 in txt_index, so the
		// row numbers start at one.
		search("南湖");
		results(2);
		View row = main.lv_data_interest_result.getChildAt(1);
		assertEquals("南湖广场", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.txt_index)).getText().toString());
		data_interest park = main.adapter_interest.get_value_of_index(0);
		// Each result goes to the page as addinterest with uuid, lon, lat and name joined by
		// commas; for row 0 that is 108.255,22.815,南湖公园.
		assertTrue(Screens.sent(map).contains("addinterest('" + park.uuid + ",108.255,22.815,南湖公园');"));
		assertEquals("南湖", history().get(0).name);

		// A key of only spaces sends nothing to the page, keeps the old two results and adds no
		// history entry.
		String sent = Screens.sent(map);
		search("  ");
		ShadowLooper.idleMainLooper();
		assertEquals(sent, Screens.sent(map));
		assertEquals(2, main.adapter_interest.getCount());
		assertEquals(1, history().size());
	}

	@Test
	public void chip_searchesItsKeyword() throws Exception {
		// Focusing the field shows the chip strip; a chip click hides it again, copies its keyword
		// into the field and searches it as the button would.
		main.findViewById(R.id.value_search).requestFocus();
		assertEquals(View.VISIBLE, main.scroll_interest_search_key.getVisibility());
		main.scroll_interest_search_key.findViewById(R.id.txt_parking).performClick();
		assertEquals(View.GONE, main.scroll_interest_search_key.getVisibility());
		assertEquals("停车场", ((EditText) main.findViewById(R.id.value_search)).getText().toString());
		// Only a non-empty count is awaited, because how many car parks come back does not matter
		// here.
		await(() -> main.adapter_interest.getCount() > 0);
		assertTrue(Screens.sent(map).contains(main.adapter_interest.get_value_of_index(0).uuid));
		assertEquals("停车场", history().get(0).name);
	}

	@Test
	public void history_shownFromFieldEnd_picked_rowDeleted_cleared() throws Exception {
		// Two searches leave the history as 停车场 then 南湖, newest on top.
		search("南湖");
		results(2);
		search("停车场");
		results(2);
		EditText field = (EditText) main.findViewById(R.id.value_search);
		// The end tap opens the history popup only because history is not empty;
		// fieldEnd_withNoHistory_toastsInsteadOfPopup covers the empty case.
		tap(field, field.getWidth() - 2);
		assertTrue(main.pop_view_search_history.isShowing());

		ListView rows = main.lv_data_search_history_result;
		// Idle first so the popup's list has laid out its rows.
		ShadowLooper.idleMainLooper();
		// Deleting row 0, 停车场, asks first; only the positive button removes it, and the removal is
		// already in the history file when it is read back.
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, history().size());
		assertEquals("南湖", data_search_history.read_from_file(main.db_path, main.db_file_search_history_xml).get(0).name);

		// Picking the one remaining row closes the popup, puts 南湖 back in the field and runs a
		// plain search for it.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		results(2);
		assertFalse(main.pop_view_search_history.isShowing());
		assertEquals("南湖", field.getText().toString());
		assertEquals("南湖公园", main.adapter_interest.get_value_of_index(0).name);

		tap(field, field.getWidth() - 2);
		// Clear all empties the list and closes the popup; the file then reads back as null or as
		// an empty list, and the assert accepts either.
		main.pop_view_search_history.getContentView().findViewById(R.id.btn_clear_all).performClick();
		assertEquals(0, history().size());
		assertFalse(main.pop_view_search_history.isShowing());
		List<data_search_history> saved = data_search_history.read_from_file(main.db_path, main.db_file_search_history_xml);
		assertTrue(saved == null || saved.isEmpty());
	}

	@Test
	public void resultRowTap_centresMapAndFillsPopup_starSavesFavorite() throws Exception {
		search("南湖");
		results(2);
		View row = main.lv_data_interest_result.getChildAt(1);
		// Tapping row 1 centres the page on that result's lon,lat, stores the point as the map
		// centre and fills the inner popup with its name and address.
		main.lv_data_interest_result.performItemClick(row, 1, 1);
		assertEquals("javascript:setCenter('108.258,22.817')", Screens.sent(map));
		// center.x is a float, hence the 1e-4 tolerance.
		assertEquals(108.258f, main.phonegap_main.center.x, 1e-4);
		assertEquals(View.VISIBLE, main.pop_inner_map.getVisibility());
		assertEquals("南湖广场", main.txt_pop_a_inner_map_name.getText().toString());
		assertEquals("青秀区双拥路5号", main.txt_pop_a_inner_map_address.getText().toString());

		// The row's star adds the result to favorites and writes the favorites file, where lat
		// comes back as 22.817.
		row.findViewById(R.id.btn_favorites).performClick();
		assertEquals("南湖广场", main.adapter_favorites.get_value_of_index(0).name);
		data_interest saved = data_interest.read_from_file(main.db_path, main.db_file_favorites_xml).get(0);
		assertEquals("南湖广场", saved.name);
		assertEquals(22.817, saved.lat, 1e-9);
	}

	@Test
	public void periphery_aroundMapCentreAndAroundPopupPoint() throws Exception {
		// The page reports a move to 108.24,22.83, and the first periphery search runs around that
		// point.
		Screens.page(map, "map_move", "map_move", "108.240000,22.830000");
		main.findViewById(R.id.txt_periphery).performClick();
		assertTrue(main.pop_view_periphery_search.isShowing());
		View popup = main.pop_view_periphery_search.getContentView();
		((EditText) popup.findViewById(R.id.value_search)).setText("停车场");
		popup.findViewById(R.id.btn_search).performClick();
		// 50 km: the car park at the airport, 25 km from the centre, is found too.
		results(2);
		assertEquals("吴圩机场停车场", main.adapter_interest.get_value_of_index(1).name);

		// Opening row 0's popup first changes what the next periphery search is centred on;
		// pressing periphery again empties the results and shows the popup.
		main.lv_data_interest_result.performItemClick(main.lv_data_interest_result.getChildAt(0), 0, 0);
		main.txt_periphery.performClick();
		assertEquals(0, main.adapter_interest.getCount());
		assertTrue(main.pop_view_periphery_search.isShowing());
		((EditText) popup.findViewById(R.id.value_search)).setText("停车场");
		// The earlier content view still belongs to the reopened popup, so the key is typed into
		// the same field again.
		popup.findViewById(R.id.btn_search).performClick();
		// 10 km around the popup's car park: the airport's is left out.
		results(1);
		assertEquals("竹溪停车场", main.adapter_interest.get_value_of_index(0).name);
	}

	@Test
	public void clear_emptiesResultsMarkersAndPopup() throws Exception {
		search("南湖");
		results(2);
		// A row's popup is opened first so the test can check that clear also hides it and resets
		// its address tag to null.
		main.lv_data_interest_result.performItemClick(main.lv_data_interest_result.getChildAt(0), 0, 0);
		main.findViewById(R.id.txt_clear).performClick();
		assertEquals(View.GONE, main.layout_interest_result.getVisibility());
		assertEquals(0, main.adapter_interest.getCount());
		assertEquals("javascript:clearinterest()", Screens.sent(map));
		assertEquals(View.GONE, main.pop_inner_map.getVisibility());
		assertNull(main.txt_pop_a_inner_map_address.getTag());
	}

	@Test
	public void fieldEnd_withNoHistory_toastsInsteadOfPopup() throws Exception {
		EditText field = (EditText) main.findViewById(R.id.value_search);
		// With no history, the end tap shows a toast instead of the popup.
		tap(field, field.getWidth() - 2);
		assertFalse(main.pop_view_search_history.isShowing());
		assertEquals("无历史搜索记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repeatedKey_movesToTop_andHistoryIsReadAtNextLaunch() throws Exception {
		// Searching 南湖 a second time keeps one entry for it and moves that entry back to the top,
		// so history holds two; only the last search is awaited.
		search("南湖");
		search("停车场");
		search("南湖");
		results(2);
		assertEquals(2, history().size());
		// A new collect screen reads the history file, which shows the order was saved.
		main = Screens.collect();
		assertEquals("南湖", history().get(0).name);
		assertEquals("停车场", history().get(1).name);
	}

	@Test
	public void serviceDown_showsEmptyPanelWithoutMarkers() throws Exception {
		// The base address is set to a path ending in none/ under the service's address, so the
		// search gets no usable answer; the panel still shows, with zero rows, and the page is
		// told clearinterest.
		System.setProperty(ServiceUrls.BASE_PROPERTY, Screens.service() + "none/");
		search("南湖");
		results(0);
		assertEquals("javascript:clearinterest()", Screens.sent(map));
	}

	@Test
	public void peripheryPopup_blankKeyOnlyCloses_historyPickedThereRunsPlainSearch() throws Exception {
		// With an empty key, the periphery popup's search button only closes the popup and records
		// no history.
		main.findViewById(R.id.txt_periphery).performClick();
		View popup = main.pop_view_periphery_search.getContentView();
		popup.findViewById(R.id.btn_search).performClick();
		assertFalse(main.pop_view_periphery_search.isShowing());
		assertEquals(0, history().size());

		search("南湖");
		results(2);
		// The periphery popup's own field opens the same shared history popup from its right end.
		main.findViewById(R.id.txt_periphery).performClick();
		ShadowLooper.idleMainLooper();
		EditText field = (EditText) popup.findViewById(R.id.value_search);
		tap(field, field.getWidth() - 2);
		assertTrue(main.pop_view_search_history.isShowing());
		ShadowLooper.idleMainLooper();
		// Picking 南湖 here closes the periphery popup and runs a plain key search rather than one
		// around a point.
		main.lv_data_search_history_result.performItemClick(main.lv_data_search_history_result.getChildAt(0), 0, 0);
		assertFalse(main.pop_view_periphery_search.isShowing());
		// Around the map centre (0,0 before the page reports one) nothing would be found.
		results(2);
	}

	@Test
	public void mapMarkerTap_opensItsPopup_unknownMarkerIgnored() throws Exception {
		search("南湖");
		results(2);
		// The page reports a tap on the marker carrying row 1's uuid; the screen finds that
		// result, fills its popup and centres the page on 108.258,22.817.
		Screens.page(map, "click_interest", "click_interest", main.adapter_interest.get_value_of_index(1).uuid);
		assertEquals("南湖广场", main.txt_pop_a_inner_map_name.getText().toString());
		assertEquals("javascript:setCenter('108.258,22.817')", Screens.sent(map));
		main.btn_pop_a_inner_map_close.performClick();
		// A uuid that matches no result changes nothing, so the popup closed just before stays
		// gone.
		Screens.page(map, "click_interest", "click_interest", "none");
		assertEquals(View.GONE, main.pop_inner_map.getVisibility());
	}
}
