/*
 * Robolectric tests for location labels on the collect screen. open builds the screen, throws away
 * the activity start it recorded on opening, and adds one label named 学校 with draw_and_fill. Each
 * test therefore begins with exactly one label that the page, the adapter and the labels file all
 * know. draw_and_fill stands in for the page by calling its save_draw interface with a drawn
 * triangle, then completes the label form that the screen starts with flag 1. Editing an existing
 * label goes through the same form with flag 2.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Location labels of the collect screen: a new label drawn with the measure bar and filled in on
 * the label form, then the label panel's jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CollectLabelsTest {

	Activity_main main;
	View panel;
	Activity_labellocation_puttable form;

	@Before
	public void open() throws Exception {
		main = Screens.collect();
		// Dropped so that the next getNextStartedActivity in draw_and_fill returns the label form.
		shadowOf(main).getNextStartedActivity();
		panel = main.layout_frame_left_labellocation;
		draw_and_fill("学校");
	}

	private String page() {
		return Screens.sent(Screens.web(main.phonegap_main));
	}

	/** Draws an area with the measure bar, then fills in the form that 填表 opens. */
	private void draw_and_fill(String name) throws Exception {
		main.findViewById(R.id.txt_measure).performClick();
		main.findViewById(R.id.txt_drawarea).performClick();
		main.findViewById(R.id.txt_drawputtable).performClick();
		// The 填表 tool sends puttableLayer('0') first; only the page's draw_save answer below opens
		// the form.
		assertEquals("javascript:puttableLayer('0')", page());
		// The drawn shape arrives as a number, a bar, then lon,lat pairs split by semicolons: here
		// a triangle of three points.
		Screens.page(Screens.web(main.phonegap_main), "save_draw", "draw_save", "4|116.1,24.3;116.3,24.3;116.2,24.6");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("flag", 0));
		// Robolectric only records the start, so the form is built from its intent by hand and
		// filled in here.
		form = Robolectric.buildActivity(Activity_labellocation_puttable.class, intent).setup().get();
		((EditText) form.findViewById(R.id.value_name)).setText(name);
		form.findViewById(R.id.btn_ok).performClick();
		// Lets the result the form posts back reach the main screen before the asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fillInForm_addsTheLabelToTheListMapAndFile() {
		assertTrue(form.isFinishing());
		assertEquals("添加位置标签", ShadowToast.getTextOfLatestToast());
		data_labellocation label = main.adapter_labellocation.get_value_of_index(0);
		assertEquals("学校", label.name);
		// A shape drawn with the area tool is stored as a plane label.
		assertEquals(data_labellocation.flag_type_plane, label.type_flag);
		// The label's point is the mean of the three vertices: (116.1+116.3+116.2)/3 = 116.2 and
		// (24.3+24.3+24.6)/3 = 24.4. The middle of their bounding box would give 24.45 latitude
		// instead.
		assertEquals(116.2, label.lon, 1e-9);
		assertEquals(24.4, label.lat, 1e-9);
		// The page call joins the uuid, three fixed fields and the drawn point list with bars.
		assertEquals("javascript:addlabellocation('" + label.uuid
				+ "|4|#ff0000|4|116.1,24.3;116.3,24.3;116.2,24.6')", page());
		List<data_labellocation> saved = data_labellocation.read_from_file(main.db_path, main.db_file_labellocation_xml);
		assertEquals("学校", saved.get(0).name);
		assertEquals(3, saved.get(0).listPt.size());
	}

	@Test
	public void tapOnALabel_opensItToEdit() throws Exception {
		main.findViewById(R.id.txt_label).performClick();
		ShadowLooper.idleMainLooper();
		data_labellocation label = main.adapter_labellocation.get_value_of_index(0);
		// Stands in for the page reporting a tap on the label, keyed by its uuid.
		Screens.page(Screens.web(main.phonegap_main), "click_labellocation", "click_labellocation", label.uuid);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("flag", 0));
		form = Robolectric.buildActivity(Activity_labellocation_puttable.class, intent).setup().get();
		EditText name = (EditText) form.findViewById(R.id.value_name);
		assertEquals("学校", name.getText().toString());
		name.setText("中学");
		form.findViewById(R.id.btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("修改位置标签", ShadowToast.getTextOfLatestToast());
		// Editing replaces the label in place rather than adding a second one.
		assertEquals(1, main.adapter_labellocation.getCount());
		View row = main.lv_data_labellocation_result.getChildAt(0);
		assertEquals("中学", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("中学", data_labellocation.read_from_file(main.db_path, main.db_file_labellocation_xml).get(0).name);
	}

	@Test
	public void tools_toggleThePanel_andANewLabelShowsInIt() throws Exception {
		main.findViewById(R.id.txt_label).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, panel.getVisibility());
		draw_and_fill("医院");
		ListView list = main.lv_data_labellocation_result;
		// The newer label is the first row, so rows run newest first.
		assertEquals(2, list.getChildCount());
		assertEquals("医院", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
		main.findViewById(R.id.txt_label).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void showAll_drawsTheLabels_hideAll_keepsTheList() {
		main.findViewById(R.id.txt_label).performClick();
		panel.findViewById(R.id.btn_hide_all).performClick();
		assertEquals("javascript:clearlabellocation()", page());
		panel.findViewById(R.id.btn_show_all).performClick();
		// Only the prefix is checked; the rest repeats the geometry checked in the first test.
		assertTrue(page().startsWith("javascript:addlabellocation('" + main.adapter_labellocation.get_value_of_index(0).uuid));
		assertEquals(1, main.adapter_labellocation.getCount());
	}

	@Test
	public void clearAll_emptiesTheListAndTheFile() {
		main.findViewById(R.id.txt_label).performClick();
		panel.findViewById(R.id.btn_clear_all).performClick();
		assertEquals("javascript:clearlabellocation()", page());
		assertEquals(0, main.adapter_labellocation.getCount());
		// Emptying the list also closes the panel.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, data_labellocation.read_from_file(main.db_path, main.db_file_labellocation_xml).size());
		// An empty list is not opened again
		main.findViewById(R.id.txt_label).performClick();
		assertEquals("还未添加位置标签", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void close_hidesThePanel() {
		main.findViewById(R.id.txt_label).performClick();
		panel.findViewById(R.id.btn_close).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("关闭位置标签", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowTap_drawsAndCentresTheLabel() {
		main.findViewById(R.id.txt_label).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = main.lv_data_labellocation_result;
		list.performItemClick(list.getChildAt(0), 0, 0);
		data_labellocation label = main.adapter_labellocation.get_value_of_index(0);
		// The centre call takes the label's own stored point, so it matches whatever draw_and_fill
		// produced.
		assertEquals("javascript:setCenter('" + label.lon + "," + label.lat + "')", page());
	}

	@Test
	public void delete_afterConfirming() {
		data_labellocation label = main.adapter_labellocation.get_value_of_index(0);
		main.findViewById(R.id.txt_label).performClick();
		ShadowLooper.idleMainLooper();
		main.lv_data_labellocation_result.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:deletelabellocation('" + label.uuid + "')", page());
		assertEquals(0, main.adapter_labellocation.getCount());
		// Deleting the last label closes the panel as clearing does.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, data_labellocation.read_from_file(main.db_path, main.db_file_labellocation_xml).size());
	}
}
