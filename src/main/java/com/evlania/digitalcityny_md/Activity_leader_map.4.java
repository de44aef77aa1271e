package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup {
	// Static handle to this activity group. The gps and collect listeners reach the tianditu
	// activity through it.
	public static Activity_leader_map main_leader = null;
	public Activity_leader_map_main main_lead_map_main = null;
	public Activity_leader_map_tianditu main_lead_map_tianditu = null;

	public LinearLayout layout_right_seminar_tools = null;
	public LinearLayout layout_right_tools_tool = null;
	public LinearLayout layout_right_tools_item = null;
	public RadioButton chb_right_tools_item_handsearch = null;
	public RadioButton chb_right_tools_item_measure = null;
	public RadioButton chb_right_tools_item_handdraw = null;
	public RadioButton chb_right_tools_item_collect = null;
	public RadioButton chb_right_tools_item_gps = null;
	public RadioButton chb_right_tools_item_contrast = null;

	public LinearLayout layout_right_seminar_clear = null;

	public LinearLayout layout_left_seminar1_0 = null; 
	public LinearLayout layout_right_seminar1_0 = null;
	public LinearLayout layout_right_seminar2_0 = null;
	public Button btn_right_seminar1_tc_sltc = null;
	public Button btn_right_seminar2_tc_yxtc = null;

	public LinearLayout layout_right_seminar_libs = null;
	public LinearLayout layout_left_search_result = null;

	public LinearLayout layout_scroll_two_scr = null;// 左右滑动主容器
	public RadioGroup chb_group_two_scr = null; // 左右滑动选择控件容器
	public RadioButton chb_scroll_two = null; // 同步相关复选框资源

	// True while the contrast tool is checked. Cleared together with is_show_map_tow_or_src when
	// it is unchecked.
	public boolean is_show_map_tow_scr = false;
	public boolean is_show_map_tow_or_src = false;

	public Floatview_splitter map_splitter = null;

	public LinearLayout layout_top_draw_tools = null;
	public RadioButton chb_top_draw_tools_size1 = null;
	public LinearLayout layout_top_collect_tools = null;
	public RadioButton chb_top_collect_tools_point = null;

	public LinearLayout layout_top_measure_tools = null;
	public RadioButton chb_top_measure_tools_line = null;
	public Button chb_top_measure_tools_undo = null;
	public Button chb_top_measure_tools_redo = null;
	public Button chb_top_measure_tools_reset = null;
	/**
	 * 初始化工具栏
	 */
	public void init_layout_tools_right(){
		layout_right_seminar_tools=(LinearLayout) findViewById(R.id.layout_right_seminar_tools);
		layout_right_tools_tool=(LinearLayout) findViewById(R.id.layout_right_tools_tool);
		layout_right_tools_item=(LinearLayout) findViewById(R.id.layout_right_tools_item);
		chb_right_tools_item_handsearch=(RadioButton) findViewById(R.id.chb_right_tools_item_handsearch);
		chb_right_tools_item_measure=(RadioButton) findViewById(R.id.chb_right_tools_item_measure);
		chb_right_tools_item_handdraw=(RadioButton) findViewById(R.id.chb_right_tools_item_handdraw);

		chb_right_tools_item_collect=(RadioButton) findViewById(R.id.chb_right_tools_item_collect);
		chb_right_tools_item_gps=(RadioButton) findViewById(R.id.chb_right_tools_item_gps);

		chb_right_tools_item_contrast=(RadioButton) findViewById(R.id.chb_right_tools_item_contrast);

		layout_right_seminar_clear=(LinearLayout) findViewById(R.id.layout_right_seminar_clear);

		//初始化为隐藏选择项目
		layout_right_tools_item.setVisibility(View.GONE);
		layout_right_tools_item.setTag("");

		// Tapping the tool header toggles the item list between shown and hidden.
		layout_right_tools_tool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(View.GONE==layout_right_tools_item.getVisibility()){
					layout_right_tools_item.setVisibility(View.VISIBLE);
				}else{
					layout_right_tools_item.setVisibility(View.GONE);
				}
			}
		});
		// These radio buttons are kept mutually exclusive by hand: each listener unchecks the
		// other five. Unchecking a button re-enters its listener with isChecked false. Only the
		// gps and contrast listeners act on that, so switching away from either one also stops
		// location tracking or tears down the split screen.
		chb_right_tools_item_handsearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					chb_right_tools_item_measure.setChecked(false);
					chb_right_tools_item_handdraw.setChecked(false);
					chb_right_tools_item_collect.setChecked(false);
					chb_right_tools_item_gps.setChecked(false);
					chb_right_tools_item_contrast.setChecked(false);
					main_lead_map_main.handsearch.setVisibility(View.VISIBLE);
					main_lead_map_main.handsearch.init_draw(true);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					clear_draw_tools();
					clear_collect_tools();
					clear_measure_tools();
					clear_gps_location();
					layout_right_seminar_libs.setVisibility(View.GONE);
				}
			}
		});
		chb_right_tools_item_measure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					chb_right_tools_item_handsearch.setChecked(false);
					chb_right_tools_item_handdraw.setChecked(false);
					chb_right_tools_item_collect.setChecked(false);
					chb_right_tools_item_gps.setChecked(false);
					chb_right_tools_item_contrast.setChecked(false);
					layout_top_measure_tools.setVisibility(View.VISIBLE);
					chb_top_measure_tools_line.setChecked(true);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
					clear_handsearch();
					clear_draw_tools();
					clear_collect_tools();
					clear_gps_location();
					layout_right_seminar_libs.setVisibility(View.GONE);
					main_lead_map_main.magnifier_enable=true;
					// A new measurement starts on a cleared layer, so undo, redo and reset begin
					// disabled.
					chb_top_measure_tools_undo.setEnabled(false);
					chb_top_measure_tools_redo.setEnabled(false);
					chb_top_measure_tools_reset.setEnabled(false);
				}
			}
		});
		chb_right_tools_item_handdraw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					chb_right_tools_item_handsearch.setChecked(false);
					chb_right_tools_item_measure.setChecked(false);
					chb_right_tools_item_collect.setChecked(false);
					chb_right_tools_item_gps.setChecked(false);
					chb_right_tools_item_contrast.setChecked(false);
					main_lead_map_main.handdraw.setVisibility(View.VISIBLE);
					main_lead_map_main.handdraw.init_draw();
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					layout_top_draw_tools.setVisibility(View.VISIBLE);
					chb_top_draw_tools_size1.setChecked(true);
					// Fires the draw bar's own click listener after size1 is checked, so that
					// handler sees the default size.
					layout_top_draw_tools.performClick();
					clear_handsearch();
					clear_collect_tools();
					clear_measure_tools();
					clear_gps_location();
					layout_right_seminar_libs.setVisibility(View.GONE);
				}
			}
		});
		chb_right_tools_item_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					chb_right_tools_item_handsearch.setChecked(false);
					chb_right_tools_item_measure.setChecked(false);
					chb_right_tools_item_handdraw.setChecked(false);
					chb_right_tools_item_gps.setChecked(false);
					chb_right_tools_item_contrast.setChecked(false);
					layout_top_collect_tools.setVisibility(View.VISIBLE);
					chb_top_collect_tools_point.setChecked(true);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawpoint);
					clear_handsearch();
					clear_draw_tools();
					clear_measure_tools();
					clear_gps_location();
					layout_right_seminar_libs.setVisibility(View.GONE);
					// Collection switches the location updates to the collect mode.
					main_leader.main_lead_map_tianditu.change_requestLocationUpdates_collect();
					main_lead_map_main.magnifier_enable=true;
				}
			}
		});
		//添加GPS定位和跟踪功能事件
		chb_right_tools_item_gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					chb_right_tools_item_handsearch.setChecked(false);
					chb_right_tools_item_measure.setChecked(false);
					chb_right_tools_item_handdraw.setChecked(false);
					chb_right_tools_item_collect.setChecked(false);
					chb_right_tools_item_contrast.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					clear_handsearch();
					clear_draw_tools();
					clear_collect_tools();
					clear_measure_tools();
					layout_right_seminar_libs.setVisibility(View.GONE);
					// Reached through the static main_leader, so that field must already point at
					// this instance.
					main_leader.main_lead_map_tianditu.change_requestLocationUpdates();
					main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal();
				}else{
					main_leader.main_lead_map_tianditu.clear_gps_locationListener();
					main_leader.main_lead_map_main.clear_gps();
				}
			}
		});
		// A checked-change only fires when the state flips, and tapping a checked RadioButton
		// leaves it checked. This click handler makes every repeat tap request the current
		// location again. On the first tap it runs right after the checked listener, so the
		// location is requested twice.
		chb_right_tools_item_gps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(chb_right_tools_item_gps.isChecked()){
					main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal();
				}
			}
		});
		//添加地图联动功能事件
		chb_right_tools_item_contrast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					chb_right_tools_item_handsearch.setChecked(false);
					chb_right_tools_item_measure.setChecked(false);
					chb_right_tools_item_handdraw.setChecked(false);
					chb_right_tools_item_collect.setChecked(false);
					chb_right_tools_item_gps.setChecked(false);
					// Contrast mode hides the whole tool panel. Only the clear button below makes
					// it visible again.
					layout_right_tools_tool.setVisibility(View.GONE);
					layout_right_tools_item.setVisibility(View.GONE);
					// The split-screen choice is reset before chb_scroll_two is checked, so any
					// earlier selection in the group is dropped.
					chb_group_two_scr.clearCheck();
					is_show_map_tow_scr=true;
					chb_scroll_two.setChecked(true);
					layout_scroll_two_scr.setVisibility(View.VISIBLE);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					clear_handsearch();
					clear_draw_tools();
					clear_collect_tools();
					clear_measure_tools();
					clear_gps_location();
					layout_right_seminar_libs.setVisibility(View.GONE);
					// Both seminar buttons start null and are never looked up in this class, so
					// each click is guarded.
					if(btn_right_seminar1_tc_sltc!=null){
						btn_right_seminar1_tc_sltc.performClick();
					}
					if(btn_right_seminar2_tc_yxtc!=null){
						btn_right_seminar2_tc_yxtc.performClick();
					}
				}else{
					chb_group_two_scr.clearCheck();
					is_show_map_tow_scr=false;
					is_show_map_tow_or_src=false;
					layout_scroll_two_scr.setVisibility(View.GONE);
					init_scroll_two_scr_map();
				}
			}
		});


		// Full reset. Every tool button is unchecked, which also runs the gps and contrast
		// teardown, then each overlay and tool state is cleared. The tool panel hidden by contrast
		// mode is shown again.
		layout_right_seminar_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				layout_right_tools_tool.setVisibility(View.VISIBLE);
				layout_right_tools_item.setVisibility(View.GONE);

				//取消普通专题功能事件资料清空
				map_splitter.setVisibility(View.GONE);
				chb_right_tools_item_gps.setChecked(false);
				chb_right_tools_item_handsearch.setChecked(false);
				chb_right_tools_item_measure.setChecked(false);
				chb_right_tools_item_handdraw.setChecked(false);
				chb_right_tools_item_collect.setChecked(false);
				chb_right_tools_item_gps.setChecked(false);
				chb_right_tools_item_contrast.setChecked(false);
				layout_left_seminar1_0.setVisibility(View.GONE);
				layout_right_seminar1_0.setVisibility(View.GONE);
				layout_right_seminar2_0.setVisibility(View.GONE);
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
				clear_interest();
				main_lead_map_main.dealwith_labellocation_clear();
				clear_handsearch();
				clear_draw_tools();
				clear_collect_tools();
				clear_measure_tools();
				clear_gps_location();
				clear_left_seminar_checkbox(null);
				layout_left_search_result.setVisibility(View.VISIBLE);
				layout_right_seminar_libs.setVisibility(View.GONE);
				layout_left_search_result.setVisibility(View.GONE);
			}
		});
	}
}
