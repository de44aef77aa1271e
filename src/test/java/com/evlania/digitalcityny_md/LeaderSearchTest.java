/*
 * Robolectric tests of the leader map's place search: keyword search from the title field,
 * category popups, nearby search, result rows and markers, and history saved to a file. open()
 * starts Screens.service() before opening the activity, so the searches it runs get answers.
 * Answers come back asynchronously, so every search ends in done(), which runs the main looper
 * until the interest results are visible. Found places go into adapter_interest and are sent to
 * the page as addinterest calls, and each search key goes to the front of adapter_search_history.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The leader map's place search against the map service stand-in: keyword, nearby, results, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LeaderSearchTest {
	private Activity_leader_map leader;
	/**
	 * The title bar's search field. It is looked up again whenever the test opens a new activity.
	 */
	private EditText value_search;

	@Before
	public void open() throws Exception {
		// Started before the activity, so the service is there for the first search.
		Screens.service();
		leader = Screens.leader(2);
		value_search = (EditText) leader.findViewById(R.id.value_search);
	}

	/** Types the key in the title field and taps 搜索, then waits for the results. */
	private void search(String key) throws Exception {
		value_search.setText(key);
		// The 搜索 button runs the search on the field's current text.
		leader.findViewById(R.id.txt_search).performClick();
		done();
	}

	/** Waits until the results are shown; each search hides them first. */
	private void done() throws Exception {
		// Polls up to 1500 times with a 10 ms sleep, about 15 seconds. Each pass runs the main
		// looper so a posted answer gets handled, and the sleep gives the background request time
		// to finish.
		for (int i = 0; i < 1500 && leader.layout_left_search_interest.getVisibility() != View.VISIBLE; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Fails the test if the results never appeared within the polling limit.
		assertEquals(View.VISIBLE, leader.layout_left_search_interest.getVisibility());
	}

	/** Lifts a finger at x on the title's search field. */
	private void tap_field(float x) {
		// Only a lift is sent, which is the event the field acts on. x chooses the left end for
		// categories or the right end for history, and y = 5 stays inside the field.
		long now = SystemClock.uptimeMillis();
		value_search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
	}

	private String sent() {
		// The latest call sent to the map page.
		return Screens.sent(leader.main_lead_map_main.webview);
	}

	private String history(int i) {
		// Index 0 is the most recent key, because each search moves its key to the front.
		return leader.adapter_search_history.get_value_of_index(i).name;
	}

	@Test
	public void keywordSearch_fromTheTitleField_andFromACategory() throws Exception {
		// 南湖 finds two places: both reach the adapter and the list, the result panel opens and the
		// interest tab is ticked.
		search("南湖");
		assertEquals(2, leader.adapter_interest.getCount());
		assertEquals(2, leader.lv_left_seminar_interest.getAdapter().getCount());
		assertEquals(View.VISIBLE, leader.layout_left_search_result.getVisibility());
		assertTrue(leader.chb_left_search_interest.isChecked());
		List<data_interest> found = leader.adapter_interest.get_list_hasmap();
		assertEquals("南湖公园", found.get(0).name);
		// All markers go in one javascript URL, one addinterest per place with uuid, lon, lat and
		// name joined by commas.
		assertEquals("javascript:addinterest('" + found.get(0).uuid + ",108.255,22.815,南湖公园');addinterest('"
				+ found.get(1).uuid + ",108.258,22.817,南湖广场');", sent());

		// A tap at the field's left end opens the categories; a category runs its search
		category(leader.pop_view_address_search, () -> tap_field(5));
		// The category search replaces the two earlier results with its single result.
		assertEquals(1, leader.adapter_interest.getCount());
		assertEquals("金湖洗浴中心", leader.adapter_interest.get_list_hasmap().get(0).name);
	}

	/** Opens the popup and taps a category: it searches its own label. */
	private void category(PopupWindow popup, Runnable open) throws Exception {
		open.run();
		assertTrue(popup.isShowing());
		// The bath category is used in both popups that offer categories.
		TextView category = (TextView) popup.getContentView().findViewById(R.id.txt_bath);
		category.performClick();
		done();
		// Picking a category closes its popup, puts the label in the title field and records the
		// label as the newest history entry.
		assertFalse(popup.isShowing());
		assertEquals(category.getText().toString(), value_search.getText().toString());
		assertEquals(category.getText().toString(), history(0));
	}

	@Test
	public void searchPopups_layOutWideEnoughToTap() {
		// Focus on the field shows the category popup. The looper must run before the popup's
		// views have widths.
		value_search.requestFocus();
		ShadowLooper.idleMainLooper();
		float dp = leader.getResources().getDisplayMetrics().density;
		assertTrue(leader.pop_view_address_search.getContentView().findViewById(R.id.txt_bath).getWidth() > 80 * dp);
		leader.findViewById(R.id.txt_periphery).performClick();
		ShadowLooper.idleMainLooper();
		View popup = leader.pop_view_periphery_search.getContentView();
		// The nearby popup has its own search field and the same bath category, each wide enough
		// to tap.
		assertTrue(popup.findViewById(R.id.value_search).getWidth() > 300 * dp);
		assertTrue(popup.findViewById(R.id.txt_bath).getWidth() > 80 * dp);
	}

	@Test
	public void nearbySearch_aroundTheMapCentre_andAroundThePopupPoint() throws Exception {
		// The page reports a map move, setting the centre used by a nearby search of type 1.
		Screens.page(leader.main_lead_map_main.webview, "map_move", "map_move", "108.6,22.83");
		// Type 1, from the title: 50 km around the map centre reaches the station 0.395° away
		leader.findViewById(R.id.txt_periphery).performClick();
		// The nearby popup opens with its own key field.
		assertTrue(leader.pop_view_periphery_search.isShowing());
		View popup = leader.pop_view_periphery_search.getContentView();
		((EditText) popup.findViewById(R.id.value_search)).setText("火车站");
		popup.findViewById(R.id.btn_search).performClick();
		done();
		// The nearby search puts its key in the title field too. Afterwards periphery_search_type
		// is back to -1, and the type is set again each time the popup is opened.
		assertEquals(1, leader.adapter_interest.getCount());
		assertEquals("火车站", value_search.getText().toString());
		assertEquals(-1, leader.periphery_search_type);

		// Type 2, from the place's popup: 10 km around that place, wherever the map is
		leader.lv_left_seminar_interest.performItemClick(null, 0, 0);
		// The place popup's nearby button sets type 2 and reuses the same popup, so the popup view
		// read earlier still holds its fields.
		leader.pop_inner_map_interest.findViewById(R.id.txt_periphery).performClick();
		assertEquals(2, leader.periphery_search_type);
		((EditText) popup.findViewById(R.id.value_search)).setText("南湖");
		popup.findViewById(R.id.btn_search).performClick();
		done();
		// Around the station the key 南湖 finds two places.
		assertEquals(2, leader.adapter_interest.getCount());

		// The same categories as the title's
		category(leader.pop_view_periphery_search, () -> leader.findViewById(R.id.txt_periphery).performClick());
	}

	@Test
	public void resultRowTap_fillsThePopup_andCentresTheMap() throws Exception {
		search("南湖");
		// A tap on the second row fills the popup with 南湖广场 and centres the map on it.
		leader.lv_left_seminar_interest.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, leader.pop_inner_map_interest.getVisibility());
		assertEquals("南湖广场", ((TextView) leader.pop_inner_map_interest.findViewById(R.id.txt_pop_a_inner_map_name)).getText().toString());
		assertEquals("javascript:setCenter('108.258,22.817')", sent());
		// The map screen keeps the centre as a float, so the tolerance allows for float rounding
		// of 108.258.
		assertEquals(108.258f, leader.main_lead_map_main.center.x, 1e-4);
		// A tap on a marker does the same for its place, named by the uuid it was sent with
		Screens.page(leader.main_lead_map_main.webview, "click_interest", "click_interest", leader.adapter_interest.get_value_of_index(0).uuid);
		// The marker's uuid picks the first place, and the popup and the centre follow it.
		assertEquals("南湖公园", ((TextView) leader.pop_inner_map_interest.findViewById(R.id.txt_pop_a_inner_map_name)).getText().toString());
		assertEquals("javascript:setCenter('108.255,22.815')", sent());
	}

	@Test
	public void searchHistory_isKept_readBack_shown_andDeleted() throws Exception {
		// Three searches with one repeat give two entries. The repeated key moves to the front
		// instead of being stored twice.
		search("南湖");
		search("火车站");
		search("南湖");
		assertEquals(2, leader.adapter_search_history.getCount());
		assertEquals("南湖", history(0));

		// A new session reads the saved history back and shows it on a tap at the field's right end
		leader = Screens.leader(2);
		// The new activity has its own field, so the earlier reference would point at the old one.
		value_search = (EditText) leader.findViewById(R.id.value_search);
		// The new activity read both entries back from the history file, in the same order.
		assertEquals(2, leader.adapter_search_history.getCount());
		assertEquals("火车站", history(1));
		// A tap two pixels from the right end opens the history popup, whose list shares the
		// adapter.
		tap_field(value_search.getWidth() - 2);
		assertTrue(leader.pop_view_search_history.isShowing());
		ListView list = (ListView) leader.pop_view_search_history.getContentView().findViewById(R.id.lv_event_list);
		assertSame(leader.adapter_search_history, list.getAdapter());

		// A row's delete button asks first, then deletes and saves
		leader.adapter_search_history.getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		// Delete first shows an AlertDialog. Confirming deletes the entry and rewrites the file,
		// so the entry is gone both in the adapter and in the file read straight from db_path.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, leader.adapter_search_history.getCount());
		assertEquals(1, data_search_history.read_from_file(leader.db_path, leader.db_file_search_history_xml).size());

		// Clear all closes the popup and empties the history. A fresh activity reads none back, so
		// the file was emptied as well.
		leader.pop_view_search_history.getContentView().findViewById(R.id.btn_clear_all).performClick();
		assertFalse(leader.pop_view_search_history.isShowing());
		assertEquals(0, leader.adapter_search_history.getCount());
		assertEquals(0, Screens.leader(2).adapter_search_history.getCount());
	}

	@Test
	public void searchField_branches() throws Exception {
		// A blank key searches nothing
		String before = sent();
		// A key of spaces counts as blank. It sends no page call and records no history.
		value_search.setText("  ");
		leader.findViewById(R.id.txt_search).performClick();
		assertEquals(before, sent());
		assertEquals(0, leader.adapter_search_history.getCount());
		// Nor does a blank key in the nearby popup, which closes and forgets its type
		leader.findViewById(R.id.txt_periphery).performClick();
		// With a blank key the nearby button closes the popup and resets the type to -1 without
		// sending anything.
		leader.pop_view_periphery_search.getContentView().findViewById(R.id.btn_search).performClick();
		assertFalse(leader.pop_view_periphery_search.isShowing());
		assertEquals(-1, leader.periphery_search_type);
		assertEquals(before, sent());
		// No history yet: a tap at the field's right end only says so
		tap_field(value_search.getWidth() - 2);
		// With an empty history the right-end tap opens no popup and only shows a toast.
		assertFalse(leader.pop_view_search_history.isShowing());
		assertEquals("无历史搜索记录", ShadowToast.getTextOfLatestToast());
		// Focus on the field shows the categories, leaving it hides them
		value_search.requestFocus();
		// Focus on the field shows the categories, and moving focus to layout_main hides them.
		assertTrue(leader.pop_view_address_search.isShowing());
		leader.layout_main.requestFocus();
		assertFalse(leader.pop_view_address_search.isShowing());
		// Opened by touch, the map and not the field takes the first focus: no categories
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// In touch mode a fresh activity gives the first focus to the map instead of the field, so
		// the categories stay closed.
		assertFalse(Screens.leader(2).pop_view_address_search.isShowing());
		// Touch mode is switched back off after the check.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}
}
