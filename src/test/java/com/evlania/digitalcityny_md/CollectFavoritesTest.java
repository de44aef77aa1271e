/*
 * Robolectric tests for the favorites panel of the main screen in a landscape tablet
 * configuration. Each test starts from open, which builds the collect screen around one stored
 * favorite and opens its panel. The test then drives the panel's buttons or a list row and checks
 * up to three results. These are the javascript: call last sent to the map page as Screens.sent
 * reports it, the count or contents of adapter_favorites, and what data_interest.read_from_file
 * reads back from the favorites file.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The favorites panel of the collect screen, with a favorite saved before the app starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CollectFavoritesTest {

	Activity_main main;
	View panel;

	@Before
	public void open() {
		// The empty third argument gives the favorite no photo; the point 116.1,24.3 that later
		// assertions expect comes from Screens.favorite, not from this line.
		main = Screens.collect(Screens.favorite("图书馆", "江南路", ""));
		main.findViewById(R.id.txt_favorites).performClick();
		// Runs the work the click posted to the main looper, so the panel's state is settled
		// before it is read.
		ShadowLooper.idleMainLooper();
		panel = main.layout_frame_left_favorites;
	}

	private String page() {
		return Screens.sent(Screens.web(main.phonegap_main));
	}

	/**
	 * Always the first on-screen row; the tests rely on the single stored favorite being that row.
	 */
	private View row(int id) {
		ListView list = main.lv_data_favorites_result;
		return list.getChildAt(0).findViewById(id);
	}

	@Test
	public void tools_toggleThePanel() {
		assertEquals(View.VISIBLE, panel.getVisibility());
		// A second tap on the same tool hides the panel again.
		main.findViewById(R.id.txt_favorites).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void showAll_putsTheMarkers_hideAll_keepsTheList() {
		panel.findViewById(R.id.btn_show_all).performClick();
		data_interest fav = main.adapter_favorites.get_value_of_index(0);
		// The marker call carries uuid, longitude, latitude and name joined by commas; the uuid is
		// read from the adapter because the test cannot know it in advance.
		assertEquals("javascript:addfavorites('" + fav.uuid + ",116.1,24.3,图书馆')", page());
		panel.findViewById(R.id.btn_hide_all).performClick();
		assertEquals("javascript:clearfavorites()", page());
		assertEquals(1, main.adapter_favorites.getCount());
	}

	@Test
	public void clearAll_emptiesTheListAndTheFile() {
		panel.findViewById(R.id.btn_clear_all).performClick();
		assertEquals("javascript:clearfavorites()", page());
		assertEquals(0, main.adapter_favorites.getCount());
		// Clearing also closes the panel, which the reopening check below depends on.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, data_interest.read_from_file(main.db_path, main.db_file_favorites_xml).size());
		// An empty list is not opened again
		main.findViewById(R.id.txt_favorites).performClick();
		assertEquals("还未添加任何收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void close_hidesThePanel() {
		panel.findViewById(R.id.btn_close).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("关闭收藏夹", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowTap_centresAndShowsThePopup() {
		ListView list = main.lv_data_favorites_result;
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("javascript:setCenter('116.1,24.3')", page());
		assertEquals(View.VISIBLE, main.pop_inner_map.getVisibility());
		assertEquals("图书馆", main.txt_pop_a_inner_map_name.getText().toString());
	}

	@Test
	public void delete_afterConfirming() {
		data_interest fav = main.adapter_favorites.get_value_of_index(0);
		row(R.id.btn_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion waits for the positive button; running the looper lets its posted work finish
		// before the page call and the file are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:deletefavorites('" + fav.uuid + "')", page());
		assertEquals(0, main.adapter_favorites.getCount());
		assertEquals(0, data_interest.read_from_file(main.db_path, main.db_file_favorites_xml).size());
	}

	@Test
	public void edit_savesNameAndAddress() {
		row(R.id.btn_modify).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_favorites_puttable.class.getName(), intent.getComponent().getClassName());
		// Robolectric records the start rather than running it, so the edit screen is built from
		// the same intent by hand.
		Activity_favorites_puttable edit = Robolectric.buildActivity(Activity_favorites_puttable.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.value_name)).setText(" 新图书馆 ");
		((EditText) edit.findViewById(R.id.value_adress)).setText("江北路");
		edit.findViewById(R.id.btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(edit.isFinishing());
		assertEquals("修改收藏夹", ShadowToast.getTextOfLatestToast());
		data_interest fav = main.adapter_favorites.get_value_of_index(0);
		// The name typed with surrounding spaces comes back trimmed, both in the marker call and
		// in the row below.
		assertEquals("javascript:addfavorites('" + fav.uuid + ",116.1,24.3,新图书馆')", page());
		assertEquals("新图书馆", ((android.widget.TextView) row(R.id.txt_name)).getText().toString());
		// The address is checked in the file, so the edit is known to be saved, not only shown.
		assertEquals("江北路", data_interest.read_from_file(main.db_path, main.db_file_favorites_xml).get(0).address);
	}

	@Test
	public void deleteDeclined_andEditCancelled_keepTheEntry() {
		row(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, main.adapter_favorites.getCount());
		row(R.id.btn_modify).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity_favorites_puttable edit = Robolectric.buildActivity(Activity_favorites_puttable.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.value_name)).setText("新图书馆");
		// Cancel finishes the form without saving, so the name typed above never reaches the
		// adapter.
		edit.findViewById(R.id.btn_cancel).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("图书馆", main.adapter_favorites.get_value_of_index(0).name);
	}
}
