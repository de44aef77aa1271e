/*
 * Hosts three map screens as child activities inside one window, and owns the toolbars, popups,
 * side lists and storage paths they share. onCreate sets the static main_leader, starts the child
 * maps and reads the city list from a packed asset. It then wires each panel through its init_
 * method and loads favorites and search history from external storage. Widget actions become calls
 * on the child maps, mostly main_lead_map_main, while results, favorites and history live in the
 * adapters and the two concurrent maps held here. The map area switches between one map, two
 * halves and a main map with a second one revealed through a splitter.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;
import org.json.JSONObject;

import wheel.widget.WheelView;
import wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Activity group that hosts three child map activities (main, subs, tianditu) and owns the shared
 * tool panels, popups, adapters and storage paths used by them. Each init_ method looks its views
 * up by id, so it must run after their layout is set and before its popup or toolbar is used; the
 * handlers dereference main_lead_map_main (or main_lead_map_tianditu) when fired.
 */
@SuppressWarnings("deprecation")
@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup {
	
	// Static handle to the running instance; onCreate sets it before starting any child activity,
	// so the children can already reach it while they are created. The listeners, handlers and
	// adapters of the screen reach the maps and the favorites through it rather than through this.
	//leader界面
	public static Activity_leader_map main_leader = null;
	
	// This may stay null, and search_interest then runs no search and records no history.
	// Map driven by both the left and the right 1 selectors and by every opacity bar. It starts
	// null, and each of those handlers dereferences it without a check.
	//左屏地图主界面
	public Activity_leader_map_main main_lead_map_main = null;
	// Map driven only by the right 2 selector. It starts null, and those clicks dereference it
	// without a check.
	//右屏地图从屏界面
	public Activity_leader_map_subs main_lead_map_subs = null;
	// Child map that the GPS, collect-route and location handlers call, each time through
	// main_leader. onCreate starts it first and keeps its container hidden.
	public Activity_leader_map_tianditu main_lead_map_tianditu = null;
	
	// Created while the activity is constructed on the main thread, so runnables posted to it run
	// there. The delayed relayout threads use it to get back to the main thread before touching
	// views.
	public Handler ownHandler = new Handler();
	
	// Time of the last Back press that only showed the exit hint. Starting at 0 means the very
	// first press always shows the hint, because the clock is far past 5000 ms.
	public long first_keycodeback_time = 0;
	
	//底部工具栏
	//右底部工具栏
	public LinearLayout layout_right_seminar_tools = null;
	// Toggles layout_right_tools_item open and closed. Contrast mode hides it, and the clear panel
	// shows it again.
	public LinearLayout layout_right_tools_tool = null;
	// List holding the six tool radio buttons. It starts hidden with an empty tag.
	public LinearLayout layout_right_tools_item = null;
	// The six tool buttons act as one group by hand. Each checked handler unchecks the other five
	// and tears down their toolbars and map layers.
	public RadioButton chb_right_tools_item_handsearch = null;
	public RadioButton chb_right_tools_item_measure = null;
	public RadioButton chb_right_tools_item_handdraw = null;
	public RadioButton chb_right_tools_item_collect = null;
	public RadioButton chb_right_tools_item_gps = null;
	public RadioButton chb_right_tools_item_contrast = null;
	// Clicking it resets every tool. The city switch also fires it with performClick after loading
	// a new city.
	public LinearLayout layout_right_seminar_clear = null;
	
	//左上研讨会选项
	// =========================================================================================
	// 切换左小半屏
	// =========================================================================================
	//左1屏图层的可视面板
	public LinearLayout layout_left_seminar1 = null;
	//左1屏图层选择的可视面板
	public LinearLayout layout_left_seminar1_0 = null;
	//左1屏图层透明度设置的可视面板
	public LinearLayout layout_left_seminar1_1 = null;
	//右上研讨会选项-左上研讨会
	//右1屏图层的可视面板
	public LinearLayout layout_right_seminar1 = null;
	//右1屏图层选择的可视面板
	public LinearLayout layout_right_seminar1_0 = null;
	//右1屏图层透明度设置的可视面板
	public LinearLayout layout_right_seminar1_1 = null;
	
	//右上研讨会选项-右上研讨会
	//右2屏图层的可视面板
	public LinearLayout layout_right_seminar2 = null;
	//右2屏图层选择的可视面板
	public LinearLayout layout_right_seminar2_0 = null;
	//右2屏图层透明度设置的可视面板
	public LinearLayout layout_right_seminar2_1 = null;
	
	//左上研讨会用地选择
	//左屏图层选择
	public Button btn_left_seminar1_selected = null;
	//左屏图层选择：矢量图
	public Button btn_left_seminar1_tc_sltc = null;
	//左屏图层选择：影像图
	public Button btn_left_seminar1_tc_yxtc = null;
	
	//左屏图层选择：土地现状
	public Button btn_left_seminar1_tc_tdxz = null;
	//左屏图层选择：土地规划
	public Button btn_left_seminar1_tc_tdgh = null;
	//右上研讨会用地选择-左上研讨会
	//右1屏图层选择
	public Button btn_right_seminar1_selected = null;
	//右1屏图层选择：矢量图
	public Button btn_right_seminar1_tc_sltc = null;
	//右1屏图层选择：影像图
	public Button btn_right_seminar1_tc_yxtc = null;
	
	//右1屏图层选择：土地现状
	public Button btn_right_seminar1_tc_tdxz = null;
	//右1屏图层选择：土地规划
	public Button btn_right_seminar1_tc_tdgh = null;
	//右上研讨会用地选择-右上研讨会
	//右2屏图层选择
	public Button btn_right_seminar2_selected = null;
	//右2屏图层选择：矢量图
	public Button btn_right_seminar2_tc_sltc = null;
	//右2屏图层选择：影像图
	public Button btn_right_seminar2_tc_yxtc = null;
	
	//右2屏图层选择：土地现状
	public Button btn_right_seminar2_tc_tdxz = null;
	//右2屏图层选择：土地规划
	public Button btn_right_seminar2_tc_tdgh = null;
	
	//专家研讨会
	public Button btn_seminar_libs = null;
	// Theme panel. Its tag holds the theme checkbox checked last, so checking another one can
	// uncheck it.
	public LinearLayout layout_right_seminar_libs = null;
	// When checked, each theme checkbox below sends its own key to dealwith_change_seminar, and
	// when unchecked it sends an empty key. The sjgz one loads records instead of a theme.
	public CheckBox chb_seminar_libs_jsxm = null;
	public CheckBox chb_seminar_libs_qydw = null;
	public CheckBox chb_seminar_libs_jbnt = null;
	public CheckBox chb_seminar_libs_bpyd = null;
	public CheckBox chb_seminar_libs_cbyd = null;
	public CheckBox chb_seminar_libs_zdhx = null;
	public CheckBox chb_seminar_libs_zfjc = null;
	public CheckBox chb_seminar_libs_sjgz = null;
	public CheckBox chb_seminar_libs_dzzh = null;
	//搜索结果
	public LinearLayout layout_left_search_result = null;
	// Container of the four result lists. The left filter checkboxes show it, and it is hidden
	// when none of them is checked.
	public LinearLayout layout_left_search_result_list = null;
	// Holds the details screen of one sjgz record, which an adapter's details button starts as a
	// child activity.
	public LinearLayout layout_left_search_result_tab_details = null;
	// Receives the details window. It is emptied before each new window is added.
	public ScrollView sv_left_search_result_tab_details = null;
	//统计报表
	public LinearLayout layout_left_search_report_list = null;
	//时间轴
	public LinearLayout layout_left_seminar_sjgz = null;
	//兴趣点
	public LinearLayout layout_left_seminar_interest = null;
	//采集
	public LinearLayout layout_left_seminar_collect = null;
	//收藏夹
	public LinearLayout layout_left_seminar_favorites = null;
	// Wheel filter strip with search and cancel buttons, shown by the sjgz field checkboxes.
	public LinearLayout layout_left_seminar_filter = null;
	
	// Visible only while the sjgz theme checkbox is checked.
	public ScrollView scroll_left_search_result_sjgz = null;
	// Interest row of the left panel. It is the only row made visible at start, and clear_interest
	// hides it again.
	public RelativeLayout layout_left_search_interest = null;
	public Button btn_wheel_filter_cancel = null;
	public Button btn_wheel_filter_search = null;
	// Single wheel used by every sjgz field filter. Its tag names the field to filter on, and the
	// search button reads that tag.
	public WheelView wheel_main = null;
	// Pair of wheels for a two-key filter. The search button reads them only while wheel_main is
	// hidden.
	public WheelView wheel_sub1 = null;
	public WheelView wheel_sub2 = null;
	public ListView lv_left_seminar_sjgz = null;
	public ListView lv_left_seminar_interest = null;
	public ListView lv_left_seminar_collect = null;
	public ListView lv_left_seminar_favorites = null;
	public CheckBox chb_left_search_result_all = null;
	public CheckBox chb_left_search_interest = null;
	public CheckBox chb_left_search_collect = null;
	public CheckBox chb_left_search_favorites = null;
	public CheckBox chb_left_search_commary = null;
	public CheckBox chb_left_search_result_sjgz_szcz = null;
	public CheckBox chb_left_search_result_sjgz_gzlx = null;
	public CheckBox chb_left_search_result_sjgz_ghyt = null;
	public CheckBox chb_left_search_result_sjgz_xzyt = null;
	public CheckBox chb_left_search_result_sjgz_jhgznf = null;
	// Bar chart that init_reports_data_sjgz fills with one group per distinct JHGZNF value.
	public CustomView customView = null;
	
	//统计报表Gridview
	public GridView grid = null;
	//报表类型选择条块
	public Button btn_left_search_report_bar = null;
	// Swaps the bar chart and its grid for the pie chart and its grid.
	public Button btn_left_search_report_Pie = null;
	// Saves the report area as a PNG file under db_data_path.
	public Button btn_left_search_report_export_png = null;
	// Pie chart with the summed YDMJ of each distinct GHYT value.
	public PieChartView pcv = null;
	// Table under the pie chart: a header row, then one row of three cells per GHYT group.
	public GridView gridPie = null;
	
	// =========================================================================================
	// 标题的城市切换列表
	// =========================================================================================
	public PopupWindow pop_view_citys = null;
	// Keyword popup of the main search box, opened and closed by show_hide_pop_window_interest.
	public PopupWindow pop_view_address_search = null;
	// Keyword popup for searches around a point. periphery_search_type tells its search button
	// which centre to use.
	public PopupWindow pop_view_periphery_search = null;
	// Shows adapter_search_history. It opens from a tap on the right end of the main search field.
	public PopupWindow pop_view_search_history = null;
	// Stays -1 until the periphery search popup is opened from the interest panel, which sets it
	// to 2.
	//	1:表示查看周边，2：表示正在标记信息点
	public int periphery_search_type = -1;
	// The center is read only in mode 2, with x as longitude and y as latitude.
	// Centre for periphery searches. It holds (0, 0) until an interest item is chosen.
	public PointF periphery_search_center = new PointF(0, 0);
	//地图2方切换dialog
	// =========================================================================================
	// 视图左右、上下显示控制
	// =========================================================================================
	// 左右滑动主容器
	public LinearLayout layout_scroll_two_scr = null;
	// 左右滑动选择控件容器
	public RadioGroup chb_group_two_scr = null;
	// 同步相关复选框资源
	public RadioButton chb_scroll_two = null;
	// Checking it sets is_show_map_tow_or_src to false and lays out the main map with the
	// draggable splitter.
	public RadioButton chb_scroll_scr = null;
	// True while contrast mode shows two maps. init_scroll_two_scr_map reads it to choose between
	// one map and two.
	public boolean is_show_map_tow_scr = false;
	// Picks the two-map layout. True splits the area into halves; false keeps the main map full
	// size and reveals the second map through the splitter.
	public boolean is_show_map_tow_or_src = false;
	// Divider image built in create_map_splitter and placed by init_scroll_two_scr_map. It is
	// shown only in the splitter layout.
	public Floatview_splitter map_splitter = null;
	
	//---layout_top_draw_tools 手绘layout
	// Starting color for hand drawing, and the initial selection shown by the color dialog.
	public int draw_color=Color.BLACK;
	// Hand-draw toolbar. Clicking its background refreshes which of undo and redo are enabled.
	public LinearLayout layout_top_draw_tools = null;
	// Four stroke widths of 2, 4, 6 and 8. Their checked handlers keep them exclusive.
	public RadioButton chb_top_draw_tools_size1 = null;
	public RadioButton chb_top_draw_tools_size2 = null;
	public RadioButton chb_top_draw_tools_size3 = null;
	public RadioButton chb_top_draw_tools_size4 = null;
	// Opens the colour dialog, starting from draw_color.
	public Button chb_top_draw_tools_color = null;
	public Button chb_top_draw_tools_undo = null;
	public Button chb_top_draw_tools_redo = null;
	public Button chb_top_draw_tools_camera = null;
	public Button chb_top_draw_tools_email= null;
	// Swatch that shows the current draw_color.
	public TextView txt_top_draw_tools_color = null;
	
	//---layout_top_collect_tools 采集工具
	public LinearLayout layout_top_collect_tools= null;
	// Point, line and area collect modes. Each checked handler unchecks the other two and restarts
	// drawing on a cleared layer.
	public RadioButton chb_top_collect_tools_point = null;
	public RadioButton chb_top_collect_tools_line = null;
	public RadioButton chb_top_collect_tools_area = null;
	public Button chb_top_collect_tools_undo = null;
	public Button chb_top_collect_tools_redo = null;
	// Asks the main map to draw the puttableLayer.
	public Button chb_top_collect_tools_puttable = null;
	public Button chb_top_collect_tools_reset= null;
	
	//---layout_top_measure_tools 测量工具
	public LinearLayout layout_top_measure_tools= null;
	// Line and area measurement modes. Switching between them resets the result and the unit
	// label.
	public RadioButton chb_top_measure_tools_line = null;
	public RadioButton chb_top_measure_tools_area = null;
	public Button chb_top_measure_tools_result = null;
	public TextView txt_top_measure_tools_result = null;
	public TextView txt_top_measure_tools_unit = null;
	public Button chb_top_measure_tools_undo = null;
	public Button chb_top_measure_tools_redo = null;
	public Button chb_top_measure_tools_reset= null;
	
	//main layers
	// =========================================================================================
	// 控制视图布局
	// =========================================================================================
	public RelativeLayout layout_center_map = null;
	// Containers for the three child maps. layout_main also hosts the splitter image.
	public RelativeLayout layout_main = null;
	public RelativeLayout layout_subs = null;
	// Inner container of the second map. init_scrool_scr writes its mWidth, mHeight and is_measure
	// fields, and init_scroll_two_scr_map clears is_measure.
	public View_leader_map_subs layout_subs_subs = null;
	public RelativeLayout layout_tianditu = null;
	// Decor view of the second child map. Its size is set apart from layout_subs, so the map can
	// keep the full area size while the pane around it shrinks.
	public View child_subs = null;
	public boolean map_linkage_sub=true;
	
	public data_labellocation labellocation_puttable = null;
	public data_interest favorites_puttable = null;
	//浮动地图更多工具
	public PopupWindow pop_window_inner_map_seminar_more = null;
	// Record overlay added into a map web view. Its tag holds the PointF of the record it shows.
	public View  pop_inner_map_seminar = null; //inflate 填充PopupWindow 
	// Close clears the overlay's tags and restores the map style. More opens every field of the
	// data_seminar_sjgz stored in its tag.
	public ImageView btn_pop_a_inner_map_seminar_close = null;
	public ImageView btn_pop_a_inner_map_seminar_more = null;
	
	// Interest overlay. Its tag holds the PointF of the chosen interest point.
	public View  pop_inner_map_interest = null; //inflate 填充PopupWindow 
	//	封面界面
	public ImageView btn_pop_a_inner_map_interest_close = null;
	// Close and more both just hide the interest overlay and clear its tags.
	public ImageView btn_pop_a_inner_map_interest_more = null;
	
	
	//地图城市选择
	// =========================================================================================
	// 定义城市数据
	// =========================================================================================
	public RadioButton city_load_default = null;
	// City chosen last in the city popup. It stays null until the first choice.
	public data_city city_selected = null;
	// Filled once by read_citys_xml before init_pop_window_citys turns each entry into a radio
	// button.
	public List<data_city> list_data_city = new ArrayList<data_city>();
	
	// Keyed records for the sjgz list. The checkbox handlers rebuild the adapter from this map on
	// each click.
	//sjgz专题数据
	public ConcurrentHashMap<String,data_seminar_sjgz> ctx_data_seminar_sjgz = new ConcurrentHashMap<String, data_seminar_sjgz>();
	// Keyed by the item key; read_favorites_xml keeps this map and
	// adapter_seminar_favorites in step by adding an item to both or to neither.
	public ConcurrentHashMap<String,data_seminar_favorites> ctx_data_seminar_favorites = new ConcurrentHashMap<String, data_seminar_favorites>();
	// Adapter for the sjgz records. The filters and the all-results box rebuild it from
	// ctx_data_seminar_sjgz.
	public adapter_seminar_sjgz_list adapter_seminar_sjgz = new adapter_seminar_sjgz_list();//时间轴 list adpter
	//	搜索兴趣点
	public adapter_interest_list adapter_interest = new adapter_interest_list();//兴趣点list adpter
	// Collected features. Each row can open the puttable form or mark the device position.
	public adapter_collect_list adapter_collect = new adapter_collect_list();//用户标注采集点,线,面 list adpter
	// Favorites list, refilled from ctx_data_seminar_favorites each time the favorites checkbox is
	// checked.
	public adapter_seminar_favorites_list adapter_seminar_favorites = new adapter_seminar_favorites_list();//收藏夹 list adpter
	// 搜索历史界面
	public adapter_search_history_list adapter_search_history = new adapter_search_history_list();//历史足迹 list adpter
	// All storage lives under this folder on external storage; the other paths below are built
	// from it once, at construction time.
	// =========================================================================================
	// 定义存放数据库目录
	// =========================================================================================
	public String db_path = Environment.getExternalStorageDirectory().getPath()+"/chengtian_digitalcity_ny";
	// Built once during field initialization from db_path, so a later change to db_path does not
	// move where screenshots are saved.
	// Exported report images are written under this directory.
	public String db_data_path = db_path+"/data";
	// Passed together with db_path and the file name to the favorites read and write helpers.
	public String db_favorites_path = db_path+"/favorites";//收藏保存目录
	public String db_collect_path = db_path+"/collect"; //用户工具集保存目录
	public String db_collect_way_record_path = db_path+"/collect_way_record"; //用户轨迹保存目录
	// These hold file names only. Each helper also receives db_path.
	public String db_file_favorites_xml = "favorites.xml";
	public String db_file_collect_xml = "collect.xml";
	public String db_file_search_history_xml = "search_history.xml";
	
	/*
	 * ====================================================================== 权限标志。
	 * 为 1 时隐藏收藏功能；默认 2
	 * ======================================================================
	 */
	public static int account_flag=2;
	
	// The order of steps matters. main_leader is set before the children start, so they can reach
	// this activity while being created. The content view exists before any findViewById.
	// read_citys_xml fills list_data_city before init_pop_window_citys builds buttons from it.
	// init_layout_tools_right runs before init_layout_layer_top, which is why the layer buttons it
	// clicks are checked for null.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main_leader = this;
		// Window features can only be requested before content is set, so this comes first.
		// setFeatureInt then installs the title layout.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//打开自定义标题
		setContentView(R.layout.activity_leader_map);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  R.layout.title_leader);
		MyNewFile();
		
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		layout_subs = (RelativeLayout) findViewById(R.id.layout_subs);
		layout_subs_subs = (View_leader_map_subs) findViewById(R.id.layout_subs_subs);
		layout_tianditu = (RelativeLayout) findViewById(R.id.layout_tianditu);
		
		View child;
		// Each child is started through the local activity manager, and its decor view is added to
		// a container. The main map starts last and stays visible, while the other two containers
		// are hidden.
		child = getLocalActivityManager().startActivity("leader_map_tianditu",new Intent(this,Activity_leader_map_tianditu.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
		child.setFocusable(true);
		layout_tianditu.addView(child,new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
		layout_tianditu.setVisibility(View.GONE);
			
		child = getLocalActivityManager().startActivity("leader_map_subs",new Intent(this,Activity_leader_map_subs.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
		child.setFocusable(true);
		// The second map goes into the inner layout_subs_subs rather than layout_subs, so the pane
		// and the map inside it can be sized separately.
		layout_subs_subs.addView(child,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		layout_subs.setVisibility(View.GONE);
		// Kept so the layout methods can size the second map independently of its pane.
		child_subs=child;
		
		child = getLocalActivityManager().startActivity("leader_map_main",new Intent(this,Activity_leader_map_main.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView();
		child.setFocusable(true);
		layout_main.addView(child,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		
		// Hides widgets according to account_flag before the other panels are wired.
		init_account_flag();
		//得到城区
		read_citys_xml();
		
		init_pop_window_citys();
		init_pop_window_interest();
		init_pop_window_interest_periphery();
		init_pop_window_search_history();
		init_layout_tools_right();
		init_layout_layer_top();
		init_scroll_two_scr();
		init_layout_drawhand();
		init_layout_collect();
		init_layout_measure();
		init_layout_search_result();
		init_layout_seminar_libs();
		
		// Creates the storage folders. The root may already exist here, because read_citys_xml
		// copied its archive into it.
		read_sdcard_db_path();
		read_favorites_xml();//收藏夹
		read_search_history_xml();//历史足迹
		
		test_init();
		
	}	
	public void MyNewFile() {
	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        	// Key-up events and auto-repeats of a held Back key skip the check and get the
	        	// default handling.
	        	if ( event.getAction() == KeyEvent.ACTION_DOWN &&(event.getRepeatCount() == 0)) {  
	        		if (System.currentTimeMillis()-first_keycodeback_time>5000) {
	        			first_keycodeback_time = System.currentTimeMillis();
	        			Toast.makeText(this, "再按一次返回键退出系统", Toast.LENGTH_LONG).show();
	        			return true;
					}else{
						return super.onKeyDown(keyCode, event);
					}
				}else {
					return super.onKeyDown(keyCode, event);
				}
	        } else {  
	           return super.onKeyDown(keyCode, event);  
	        }  
	    }  
		   
		// Intercepts Back before the view tree sees it. The first press is consumed with a hint.
		// Only a second press within 5000 ms reaches the default handling, which in turn lets
		// onKeyDown run.
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        	if ( event.getAction() == KeyEvent.ACTION_DOWN &&(event.getRepeatCount() == 0)) {  
	        		// Example: a press at 10000 ms records 10000 and shows the hint. A press at
	        		// 13000 ms, 3000 ms later, goes through. A press at 16000 ms, 6000 ms later,
	        		// shows the hint again and restarts the window.
	        		if (System.currentTimeMillis()-first_keycodeback_time>5000) {
	        			first_keycodeback_time = System.currentTimeMillis();
	        			Toast.makeText(this, "5秒钟内再按一次返回键退出系统", Toast.LENGTH_LONG).show();
	        			return true;
					}else{
						return super.dispatchKeyEvent(event);
					}
				}else {
					return super.dispatchKeyEvent(event);
				}
	        }
			return super.dispatchKeyEvent(event);
		}
		
		// After the default teardown, setResult reports success to any caller and System.exit ends
		// the process. Static fields such as main_leader and account_flag therefore start from
		// their initial values on the next launch.
		@Override
		protected void onDestroy() {
			super.onDestroy();
			setResult(RESULT_OK, null);
			System.exit(0);
		}
		
		// mkdir creates only one level, so db_path has to be created first for the three
		// subfolders to succeed. Each folder has its own try, so one failure does not stop the
		// rest.
		public void read_sdcard_db_path(){
			/* 存放查询历史记录，临时存储，公用 */
			try{
				File file_path = new File(db_path);
				if (!file_path.exists()) {
					file_path.mkdir();
				}
			}catch(Exception e){
				Log.e("error",e.toString());
			}

			/* 存放数据交换 */
			try{
				File file_path = new File(db_data_path);
				if (!file_path.exists()) {
					file_path.mkdir();
				}
			}catch(Exception e){
				Log.e("error",e.toString());
			}

			/* 收藏所使用的数据保存路径 */
			try{
				File file_path = new File(db_favorites_path);
				if (!file_path.exists()) {
					file_path.mkdir();
				}
			}catch(Exception e){
				Log.e("error",e.toString());
			}

			/* 轨迹收藏所使用的数据保存路径 */
			try{
				File file_path = new File(db_collect_way_record_path);
				if (!file_path.exists()) {
					file_path.mkdir();
				}
			}catch(Exception e){
				Log.e("error",e.toString());
			}
		}
		// Merges the saved favorites into ctx_data_seminar_favorites and the favorites adapter
		// together. Keys already present are skipped, so a repeated call adds no duplicates. A
		// null or empty result leaves both unchanged, and an exception is logged and ends the
		// loop.
		public void read_favorites_xml(){
			/* 收藏夹读取 */
			try{
				List<data_seminar_favorites> list_data = data_seminar_favorites.read_from_file(db_path,db_file_favorites_xml,db_favorites_path);
				if (list_data!=null&&list_data.size()>0) {
					for (data_seminar_favorites value : list_data) {
						if (!ctx_data_seminar_favorites.containsKey(value.key)) {
							ctx_data_seminar_favorites.put(value.key, value); 
							adapter_seminar_favorites.add_list_hasmap(value);
						}
					}
				}
			}catch(Exception e){
				Log.e("error",e.toString());
			}			
		}
		// Copies every value of the favorites map into a list and rewrites the whole file.
		// ConcurrentHashMap iteration order is unspecified, so the saved order need not follow
		// insertion order.
		public void write_favorites_xml(){
			/* 收藏夹记录保存 */
			try{
				List<data_seminar_favorites> list_data = new ArrayList<data_seminar_favorites>();
				Iterator<Map.Entry<String, data_seminar_favorites>> iter = ctx_data_seminar_favorites.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, data_seminar_favorites> entry = iter.next();
					data_seminar_favorites value =  entry.getValue();
				    list_data.add(value);
				}
				data_seminar_favorites.write_to_file(this,db_path, db_file_favorites_xml, db_favorites_path, list_data);
			}catch(Exception e){
				Log.e("error",e.toString());
			}
		}
		public void read_collect_xml(){
		}
		public void write_collect_xml(){
		}
		// Appends the saved entries to the adapter in file order, on top of whatever the adapter
		// already holds.
		public void read_search_history_xml(){
			/* 历史足迹读取 */
			try{
				List<data_search_history> list_data = data_search_history.read_from_file(db_path,db_file_search_history_xml);
				if (list_data!=null&&list_data.size()>0) {
					for (data_search_history value : list_data) {
						adapter_search_history.add_list_hasmap(value);
					}
				}
			}catch(Exception e){
				Log.e("error",e.toString());
			}			
		}
		// Saves the adapter's live list, so the file only matches the screen if this runs after
		// each change. Search, delete and clear-all each call it.
		public void write_search_history_xml(){
			/* 历史足迹记录保存 */
			try{
				data_search_history.write_to_file(this,db_path, db_file_search_history_xml,adapter_search_history.get_list_hasmap());
			}catch(Exception e){
				Log.e("error",e.toString());
			}
		}
		// Acts only in two-map mode. The splitter is frozen, and the layout is rebuilt 500 ms
		// later on the main thread. init_scroll_two_scr_map reads the current view sizes, and the
		// delay lets them reflect the new configuration.
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			if (is_show_map_tow_scr) {
				map_splitter.is_enable_move = false;
				// The sleep runs on a worker thread, so the UI thread is never blocked. The view
				// work is posted back through ownHandler because views may only be touched on the
				// main thread.
				new Thread(){
					@Override
					public void run() {
						try{
							sleep(500);
							ownHandler.post(new Runnable() {
								@Override
								public void run() { 
									init_scroll_two_scr_map();
								}
							});
						}catch(Exception e){
							Log.e("error onConfigurationChanged", e.toString());
						}
					}
				}.start();
			}
		}
		/**
		 * orient = Configuration.ORIENTATION_LANDSCAPE //横屏
		 * orient = Configuration.ORIENTATION_PORTRAIT
		 * @return 
		 */
		public int getScreenOrientation(){
			// Returns the configuration orientation. Square or undefined values are resolved by
			// comparing the display's pixel width with its height: 1280x800 gives landscape, while
			// 800x1280 or an exact square gives portrait.
			int orient;
			Configuration conf = getResources().getConfiguration();
			orient = conf.orientation;
			DisplayMetrics dm = new DisplayMetrics();    
			getWindowManager().getDefaultDisplay().getMetrics(dm);   
			String orientName="";
			switch(orient){//屏幕方向  Configuration类   
			    case Configuration.ORIENTATION_PORTRAIT:  
			    	orientName="portrait";
			        break;   
			    case Configuration.ORIENTATION_LANDSCAPE:  
			    	orientName="landscape";
			        break;   
			    case Configuration.ORIENTATION_SQUARE:  
			    	orientName="square";
			        if(dm.widthPixels>dm.heightPixels){  
			        	orient = Configuration.ORIENTATION_LANDSCAPE;   
			            break;   
			        }else{  
			        	orient = Configuration.ORIENTATION_PORTRAIT;  
			            break;   
			        }   
			    default:  
			    	orientName="undefined";
			        if(dm.widthPixels>dm.heightPixels){  
			        	orient = Configuration.ORIENTATION_LANDSCAPE;   
			            break;   
			        }else{  
			        	orient = Configuration.ORIENTATION_PORTRAIT;  
			            break;   
			        }   
			}   
			Log.e("orient", "orient:"+orientName);
			return orient;
		}

	// Rebuilds the map area from the two flags. The result is one map, two halves when
	// is_show_map_tow_or_src is true, or the full main map with the second pane collapsed to an
	// edge behind the splitter when it is false. It reads layout_center_map's current size, so the
	// split sizes are only right after layout has run, which is why callers repeat it after 500
	// ms.
	@SuppressLint("NewApi")
	public void init_scroll_two_scr_map() {

		// first: let the map container fill its parent
		LinearLayout.LayoutParams lp_params = (LinearLayout.LayoutParams) layout_center_map
				.getLayoutParams();
		// The map container is first set back to fill its parent, so every mode starts from the
		// same outer size.
		lp_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp_params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		layout_center_map.setLayoutParams(lp_params);

		// Clears the flag that init_scrool_scr sets on the inner view.
		layout_subs_subs.is_measure = false;
		
		// Which layer selectors end up shown: for a single map, only right 1. For halves, right 1
		// and right 2 in portrait, or left 1 and right 2 in landscape. For the splitter layout,
		// only right 1.
		int visible_left_seminar1=View.GONE;
		int visible_right_seminar1=View.GONE;
		int visible_right_seminar2=View.GONE;

		// second: resize by layout
		if (is_show_map_tow_scr) {
			
			layout_subs.setVisibility(View.VISIBLE);

			// Size of the whole map area before any split. Both halves and the full-size second
			// map are computed from it.
			int wid = layout_center_map.getWidth();
			int hei = layout_center_map.getHeight();

			if (is_show_map_tow_or_src == true) {
				int wid1, hei1;
				int wid2, hei2;

				int parent_abroad_rule, child_rule;
				int parent_abroad_reference, child_reference;
				
				// Portrait stacks the maps: a height of 1000 px gives the main map 500 at the top
				// and the second map 500 at the bottom. Landscape places them side by side: a
				// width of 1279 px gives 639 and 640, with the second aligned right.
				if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

					wid1 = LinearLayout.LayoutParams.MATCH_PARENT;
					hei1 = hei / 2;

					wid2 = LinearLayout.LayoutParams.MATCH_PARENT;
					hei2 = hei - hei1;

					parent_abroad_rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
					parent_abroad_reference = RelativeLayout.TRUE;
					
					child_rule = RelativeLayout.ALIGN_TOP;
					child_reference = R.id.layout_subs;
					visible_left_seminar1=View.GONE;
					visible_right_seminar1=View.VISIBLE;
					visible_right_seminar2=View.VISIBLE;

					// One pixel of padding on the edge that faces the main map.
					layout_subs.setPadding(0, 1, 0, 0);

				} else {

					wid1 = wid / 2;
					hei1 = LinearLayout.LayoutParams.MATCH_PARENT;

					wid2 = wid - wid1;
					hei2 = LinearLayout.LayoutParams.MATCH_PARENT;

					parent_abroad_rule = RelativeLayout.ALIGN_PARENT_RIGHT;
					parent_abroad_reference = RelativeLayout.TRUE;

					child_rule = RelativeLayout.ALIGN_TOP;
					child_reference = R.id.layout_right_seminar1;
					visible_left_seminar1=View.VISIBLE;
					visible_right_seminar1=View.GONE;
					visible_right_seminar2=View.VISIBLE;

					layout_subs.setPadding(1, 0, 0, 0);

				}

				RelativeLayout.LayoutParams gp_params = (RelativeLayout.LayoutParams) layout_main
						.getLayoutParams();
				gp_params.width = wid1;
				gp_params.height = hei1;

				layout_main.setLayoutParams(gp_params);

				// ============================================================================================
				gp_params = (RelativeLayout.LayoutParams) child_subs
						.getLayoutParams();
				gp_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				gp_params.height = LinearLayout.LayoutParams.MATCH_PARENT;

				gp_params.addRule(parent_abroad_rule, parent_abroad_reference);
				child_subs.setLayoutParams(gp_params);

				RelativeLayout.LayoutParams gp_params_subs = (RelativeLayout.LayoutParams) layout_subs
						.getLayoutParams();
				gp_params_subs.width = wid2;
				gp_params_subs.height = hei2;

				gp_params_subs.addRule(parent_abroad_rule,
						parent_abroad_reference);
				layout_subs.setLayoutParams(gp_params_subs);

				// ============================================================================================
				RelativeLayout.LayoutParams gp_params_r = (RelativeLayout.LayoutParams) layout_right_seminar2
						.getLayoutParams();
				gp_params_r.addRule(child_rule, child_reference);
				layout_right_seminar2.setLayoutParams(gp_params_r);

			} else {

				int wid1, hei1;
				int parent_abroad_rule;
				int parent_abroad_reference;

				// Splitter layout: the main map fills the area. The second pane shrinks to zero
				// height at the bottom in portrait, or to zero width at the right in landscape,
				// while the map inside keeps the full area size.
				if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

					parent_abroad_rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
					parent_abroad_reference = RelativeLayout.TRUE;

					wid1 = LinearLayout.LayoutParams.MATCH_PARENT;
					hei1 = 0;

				} else {

					parent_abroad_rule = RelativeLayout.ALIGN_PARENT_RIGHT;
					parent_abroad_reference = RelativeLayout.TRUE;

					wid1 = 0;
					hei1 = LinearLayout.LayoutParams.MATCH_PARENT;

				}

				RelativeLayout.LayoutParams gp_params = (RelativeLayout.LayoutParams) layout_main
						.getLayoutParams();
				gp_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				gp_params.height = LinearLayout.LayoutParams.MATCH_PARENT;

				layout_main.setLayoutParams(gp_params);

				// ============================================================================================
				gp_params = (RelativeLayout.LayoutParams) child_subs
						.getLayoutParams();
				// The inner map gets the full area size, so widening the pane later uncovers more
				// of a full-size map instead of squeezing it.
				gp_params.width = wid;
				gp_params.height = hei;

				gp_params.addRule(parent_abroad_rule, parent_abroad_reference);
				child_subs.setLayoutParams(gp_params);

				RelativeLayout.LayoutParams gp_params_subs = (RelativeLayout.LayoutParams) layout_subs
						.getLayoutParams();
				gp_params_subs.width = wid1;
				gp_params_subs.height = hei1;

				gp_params_subs.addRule(parent_abroad_rule,
						parent_abroad_reference);

				layout_subs.setLayoutParams(gp_params_subs);

				// real splitter like code
				RelativeLayout.LayoutParams gp_map_splitter=(RelativeLayout.LayoutParams) map_splitter.getLayoutParams();
				gp_map_splitter.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
				gp_map_splitter.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
				map_splitter.setLayoutParams(gp_map_splitter);
				
				// wid_lm is the short side and hei_lm the long side. With a 720x1280 portrait map
				// and a 64x64 splitter, mx = 360 - 32 = 328 and my = 1280 - 64 = 1216, which is
				// bottom centre. In landscape the same sizes put it at the right edge, centred
				// vertically. The splitter's size is its image's, which it has even before it was
				// first laid out.
				float wid_lm=Math.min(layout_center_map.getWidth(),layout_center_map.getHeight());
				float hei_lm=Math.max(layout_center_map.getWidth(),layout_center_map.getHeight());
				
				int mx=0,my=0;
				if(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					map_splitter.setImageResource(R.drawable.scroll_up);
					mx=(int)(wid_lm/2.0F-map_splitter.getDrawable().getIntrinsicWidth()/2.0F);
					my=(int)(hei_lm-map_splitter.getDrawable().getIntrinsicHeight());
					
					layout_subs.setPadding(0, 1, 0, 0);
				}
				else{
					map_splitter.setImageResource(R.drawable.scroll_left);
					mx=(int)(hei_lm-map_splitter.getDrawable().getIntrinsicWidth());
					my=(int)(wid_lm/2.0F-map_splitter.getDrawable().getIntrinsicHeight()/2.0F);
					
					layout_subs.setPadding(1, 0, 0, 0);
				}
				map_splitter.setVisibility(View.VISIBLE);
				
				// setX and setY position the splitter relative to its parent through translation.
				map_splitter.setX(mx);
				map_splitter.setY(my);
				
				visible_left_seminar1=View.GONE;
				visible_right_seminar1=View.VISIBLE;
				visible_right_seminar2=View.GONE;
				

			}
		} else {

			// Single-map mode: the second pane is hidden and the main map fills the area.
			layout_subs.setVisibility(View.GONE);

			RelativeLayout.LayoutParams gp_params = (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
			gp_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			gp_params.height = LinearLayout.LayoutParams.MATCH_PARENT;

			layout_main.setLayoutParams(gp_params);
			
			visible_left_seminar1=View.GONE;
			visible_right_seminar1=View.VISIBLE;
			visible_right_seminar2=View.GONE;
			
			layout_subs.setPadding(0, 0, 0, 0);

		}
		
		

		// ============================================================================================
		layout_left_seminar1.setVisibility(visible_left_seminar1);
		layout_right_seminar1.setVisibility(visible_right_seminar1);
		layout_right_seminar2.setVisibility(visible_right_seminar2);
		
		// Every layer choice list starts closed after a relayout.
		layout_left_seminar1_0.setVisibility(View.GONE);
		layout_right_seminar1_0.setVisibility(View.GONE);
		layout_right_seminar2_0.setVisibility(View.GONE);
		
	}
	
	// Sizes the second pane to x_t pixels wide in landscape, or y_t pixels high in portrait,
	// anchored to the right or bottom edge. The map view and its inner container stay at the full
	// area size, so changing the pane reveals more or less of an unscaled map. Example: in
	// portrait with a 720x1280 area and y_t = 400, layout_subs becomes full width by 400 at the
	// bottom, while child_subs and layout_subs_subs stay 720x1280.
	public void init_scrool_scr(int x_t,int y_t){
		
		int mx, my;
		int parent_abroad_rule;
		
		int wid = layout_center_map.getWidth();
		int hei = layout_center_map.getHeight();
		
		if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			
			parent_abroad_rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			
			mx = LinearLayout.LayoutParams.MATCH_PARENT;
			my = y_t;
			
		} else {
			parent_abroad_rule = RelativeLayout.ALIGN_PARENT_RIGHT;
			
			mx = x_t;
			my = LinearLayout.LayoutParams.MATCH_PARENT;
			
		}
		
		// ============================================================================================
		layout_subs_subs.is_measure=true;
		
		layout_subs_subs.mWidth=wid;
		layout_subs_subs.mHeight=hei;
		
		RelativeLayout.LayoutParams gp_params_subs = (RelativeLayout.LayoutParams) layout_subs.getLayoutParams();
		gp_params_subs.width = mx;
		gp_params_subs.height = my;
		
		gp_params_subs.addRule(parent_abroad_rule, RelativeLayout.TRUE);
		
		layout_subs.setLayoutParams(gp_params_subs);
		
		// ============================================================================================
		// resize all children! keep same size
		RelativeLayout.LayoutParams gp_params = (RelativeLayout.LayoutParams) child_subs.getLayoutParams();
		gp_params.width = wid;
		gp_params.height = hei;
		
		gp_params.addRule(parent_abroad_rule, RelativeLayout.TRUE);
		
		child_subs.setLayoutParams(gp_params);
	
		// ============================================================================================
		RelativeLayout.LayoutParams gp_params_dis_d_children = (RelativeLayout.LayoutParams) layout_subs_subs.getLayoutParams();
		gp_params_dis_d_children.width = wid;
		gp_params_dis_d_children.height = hei;
		
		gp_params_dis_d_children.addRule(parent_abroad_rule, RelativeLayout.TRUE);
		
		layout_subs_subs.setLayoutParams(gp_params_dis_d_children);
		
	}

	// Looks up the two-map controls, starts in single-map mode with the mode bar hidden, wires the
	// two mode buttons and builds the splitter. layout_main must already be set, because the
	// splitter is added to it.
	public void init_scroll_two_scr() {

		layout_center_map = (RelativeLayout) findViewById(R.id.layout_center_map);

		layout_scroll_two_scr = (LinearLayout) findViewById(R.id.layout_scroll_two_scr);
		chb_group_two_scr = (RadioGroup) findViewById(R.id.chb_group_two_scr);
		chb_scroll_two = (RadioButton) findViewById(R.id.chb_scroll_two);
		chb_scroll_scr = (RadioButton) findViewById(R.id.chb_scroll_scr);

		is_show_map_tow_scr = false;
		is_show_map_tow_or_src = false;
		layout_scroll_two_scr.setVisibility(View.GONE);

		// Checking the halves mode lays the map out at once, then again 500 ms later from a worker
		// thread, so the second pass uses the sizes the first one produced. The delayed pass runs
		// whenever two-map mode is on, even when this button is being unchecked.
		chb_scroll_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							is_show_map_tow_or_src = true;
							init_scroll_two_scr_map();

							// When halves are chosen, the left selector panel is stretched to fill
							// its parent.
							RelativeLayout.LayoutParams gp_params = (RelativeLayout.LayoutParams) layout_left_seminar1
									.getLayoutParams();
							gp_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
							gp_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
							layout_left_seminar1.setLayoutParams(gp_params);
						}

						if (is_show_map_tow_scr == true) {
							new Thread() {
								@Override
								public void run() {
									try {
										sleep(500);
										ownHandler
												.post(new Runnable() {
													@Override
													public void run() {
														init_scroll_two_scr_map();
													}
												});
									} catch (Exception e) {
										Log.e("error onConfigurationChanged",
												e.toString());
									}
								}
							}.start();
						}
					}
				});

		// Any change freezes the splitter. Checking lays out the splitter mode; unchecking only
		// hides the splitter image.
		chb_scroll_scr
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						map_splitter.is_enable_move=false;
						if (isChecked == true) {
							is_show_map_tow_or_src = false;
							init_scroll_two_scr_map();
						} else {
							map_splitter.setVisibility(View.GONE);
						}
					}
				});
		
		create_map_splitter();

	}

	// 中心地图的触摸处理，当前为空实现
	@SuppressLint("NewApi")
	private void inint_layout_center_map_Touch(){
	}

	// Builds the divider image, stores layout_center_map in its layout_parent field, and adds it
	// hidden to layout_main, so the main container must exist first.
	private void create_map_splitter() {

		map_splitter = new Floatview_splitter(this);
		map_splitter.setImageResource(R.drawable.scroll_up);

		map_splitter.layout_parent = layout_center_map;

		layout_main.addView(map_splitter);
		map_splitter.setVisibility(View.GONE);

	}

	// =========================================================================================
	public void init_account_flag() {

		// =========================================================================================
		if (1 == Activity_leader_map.account_flag) {
			// A flag of 1 hides the collect entries of the left panel and of the tool list. Any
			// other value hides the system title text instead.
			RelativeLayout layout_left_search_collect = (RelativeLayout) findViewById(R.id.layout_left_search_collect);
			layout_left_search_collect.setVisibility(View.GONE);
			RelativeLayout layout_right_tools_item_collect = (RelativeLayout) findViewById(R.id.layout_right_tools_item_collect);
			layout_right_tools_item_collect.setVisibility(View.GONE);

		} else {
			TextView txt_title_system = (TextView) findViewById(R.id.txt_title_system);
			txt_title_system.setVisibility(View.GONE);
		}
		// Whatever the flag, the collect tool item is hidden afterwards, and so is the hand-search
		// item below.
		RelativeLayout layout_right_tools_item_collect = (RelativeLayout) findViewById(R.id.layout_right_tools_item_collect);
		layout_right_tools_item_collect.setVisibility(View.GONE);

		// 隐藏手工地址检索
		RelativeLayout layout_right_tools_item_handsearch = (RelativeLayout) findViewById(R.id.layout_right_tools_item_handsearch);
		layout_right_tools_item_handsearch.setVisibility(View.GONE);

	}

	// =========================================================================================
	// 复制assets中的资源到指定文件夹
	// =========================================================================================
	public static void CopyFileFromAssets(Context context,
			String ASSETS_NAME, String savePath, String saveName) {
		// Copies an asset to savePath/saveName only when that file does not exist yet, so an
		// existing copy is never replaced. The folder is made with mkdir, which needs its parent
		// to exist. Errors are printed and swallowed, and both streams are closed in finally.
		String filename = savePath + "/" + saveName;
		File dir = new File(savePath);
		//目录不存在则创建
		if (!dir.exists()) {
			dir.mkdir();
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (!(new File(filename)).exists()) {
					//通过AssetManager获得的输入流与Assets目录里文件对应
					is = context.getResources().getAssets().open(ASSETS_NAME);
					//创建输出流
					fos = new FileOutputStream(filename);
					//创建数据缓冲区
					byte[] buffer = new byte[7168];
					//写入到文件中
					int count = 0;
					// Copies in 7168-byte chunks until read reports the end of the stream.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//关闭文件流
			try { if (fos != null) fos.close(); if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
		}
	}
	// ========================================================================
	// 解压加密文件
	// ================================================================
	public void unzip(File zipFile, String dest, String passwd) throws ZipException {
		// Opens the archive with GBK file names, sets the password only when the archive is
		// encrypted, and extracts everything into dest. An invalid archive is only logged at this
		// point, and any ZipException raised during extraction goes to the caller.
		ZipFile zFile = new ZipFile(zipFile);

		zFile.setFileNameCharset("GBK");
		if (!zFile.isValidZipFile()) {
			Log.e("error", "压缩文件不合法,可能被损坏.");
		}

		File destDir = new File(dest);
		if (destDir.isDirectory() && !destDir.exists()) {
			destDir.mkdir();
		}

		if (zFile.isEncrypted()) {
			zFile.setPassword(passwd.toCharArray());
		}

		zFile.extractAll(dest);
	}

	public void read_citys_xml() {
		// Copies the packed city config from assets into db_path, extracts it with a fixed
		// password, and parses cityservice_config.xml into list_data_city. It then deletes both
		// the archive and the extracted XML, so only the parsed list remains. Because the archive
		// is deleted, the next start copies it again. Each step has its own try, so a failed
		// extraction still lets the parse and clean-up run, and their errors are logged.
		String asset_name = "www/conf/cityservice_config.zip";
		String name = "cityservice_config.zip";
		String name1 = "cityservice_config.xml";
		CopyFileFromAssets(this, asset_name, db_path, name);

		String EncryptZipFile = db_path + "/" + name;
		String ps = "<zip-password>";
		File zipFile = new File(EncryptZipFile);

		try {
			unzip(zipFile, db_path, ps);
		} catch (ZipException e) {
			e.printStackTrace();
		}

		String db_file_city_xml = name1;
		try {

			List<data_city> list_data = data_city.read_from_file(this, db_path,
					db_file_city_xml);

			if ((list_data != null) && (list_data.size() > 0)) {
				for (data_city value : list_data) {
					list_data_city.add(value);
				}

			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}

		try {
			EncryptZipFile = db_path + "/" + name;
			File f_zip = new File(EncryptZipFile);
			if (f_zip.exists()) {
				f_zip.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			EncryptZipFile = db_path + "/" + name1;
			File f_zip = new File(EncryptZipFile);
			if (f_zip.exists()) {
				f_zip.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init_pop_window_citys() {

		// Builds the city popup with one radio button per list_data_city entry, each tagged with
		// its data_city, and binds the title button to show the popup. An empty list leaves the
		// popup with no choices.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_citys,
				null);

		pop_view_citys = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		pop_view_citys
				.setBackgroundDrawable(new BitmapDrawable());
		// Outside-touchable and focusable, so a touch outside the popup can close it and the popup
		// takes key input while it is open.
		pop_view_citys.setOutsideTouchable(true);
		pop_view_citys.setFocusable(true);

		final Button btn_title_city_switch = (Button) findViewById(R.id.btn_title_city_switch);

		// The result panel starts hidden. init_layout_search_result looks it up again later.
		layout_left_search_result = (LinearLayout) findViewById(R.id.layout_left_search_result);
		layout_left_search_result.setVisibility(View.GONE);

		layout_left_search_result = (LinearLayout) findViewById(R.id.layout_left_search_result);
		// Each city button is added to this group, so checking one unchecks the others.
		final RadioGroup chb_group_title = (RadioGroup) view
				.findViewById(R.id.chb_group_title);

		// =================================================================================
		// 添加数据
		// =================================================================================
		if (list_data_city != null && list_data_city.size() > 0) {
			for (data_city value : list_data_city) {
				RadioButton city = new RadioButton(this);
				city.setText(value.city_value);
				city.setTag(value);
				city.setTextColor(Color.BLACK);
				city.setMinEms(10);
				city.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				chb_group_title.addView(city);

				city.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tag carries the data_city, so the handler needs no index. For an
						// entry without a location, nothing changes except that the popup closes
						// and the tools reset.
						data_city value_temp = (data_city) v.getTag();
						if (value_temp != null
								&& value_temp.location != null) {
							
							getResources().getDrawable(
									R.drawable.tips_arrow1);

							btn_title_city_switch.setText(value_temp.city_value);
							city_selected = (data_city) v.getTag();

							// Builds {"layers":[...]} with the type, servicetype, layername, url
							// and a numeric resolutions array of each layer. For example, the
							// resolutions text "2,1,0.5" becomes [2.0,1.0,0.5]. A value that does
							// not parse jumps to the catch before layers is stored, which leaves
							// an empty object.
							JSONObject json_city = new JSONObject();
							try {
								JSONArray json_layers = new JSONArray();
								if (value_temp.list_wmtslayer != null
										&& value_temp.list_wmtslayer.size() > 0) {
									for (data_city.data_wmtslayer wmtslayer : value_temp.list_wmtslayer) {
										JSONObject json_wmtslayer = new JSONObject();
										json_wmtslayer.put("type",
												wmtslayer.type);
										json_wmtslayer.put("servicetype",
												wmtslayer.servicetype);
										json_wmtslayer.put("layername",
												wmtslayer.layername);
										json_wmtslayer.put("url",
												wmtslayer.url);

										JSONArray json_resolutions = new JSONArray();
										String[] resolutions = wmtslayer.resolutions
												.split(",");

										for (int i = 0; i < resolutions.length; i++) {
											json_resolutions
													.put(Double
															.valueOf(resolutions[i])
															.doubleValue());

										}
										json_wmtslayer.put("resolutions",
												json_resolutions);
										json_layers.put(json_wmtslayer);
									}

								}
								json_city.put("layers", json_layers);
							} catch (Exception e) {
								Log.e("error", e.toString());
							}

							// Both maps receive the same JSON, wrapped in single quotes as a
							// JavaScript string argument.
							String str_city = json_city.toString();

							main_lead_map_main.webview
									.loadUrl("javascript:changecityAndrestoryMap('"
											+ str_city + "')");
							
							main_lead_map_subs.webview
									.loadUrl("javascript:changecityAndrestoryMap('"
											+ str_city + "')");
							
							// move to the city's location

							double lon = value_temp.location.lon;
							double lat = value_temp.location.lat;
							int zoomlevel = value_temp.location.level;
							
							// The main map moves only when longitude, latitude and zoom level are
							// all above zero. A zero or negative value keeps the current view.
							if (lon > 0 && lat > 0 && zoomlevel > 0) {
								main_lead_map_main.dealwith_moveto(lon, lat, zoomlevel);
							}
						}

						pop_view_citys.dismiss();

						// Resetting the tools and choosing the vector layer on both right
						// selectors puts the screen into a known state for the new city. The null
						// checks cover a click that arrives before those views are looked up.
						if (layout_right_seminar_clear != null) {
							layout_right_seminar_clear.performClick();
						}
						
						if (btn_right_seminar1_tc_sltc != null) {
							btn_right_seminar1_tc_sltc.performClick();
						}
						if (btn_right_seminar2_tc_sltc != null) {
							btn_right_seminar2_tc_sltc.performClick();
						}

					}
				});

				// city_load_default keeps the button whose city_key exactly matches the fixed key.
				if ("meizhou".equals(value.city_key)) {
					Log.e("city", value.city_key);
					city_load_default = city;

				}

			}

		}

		// Shows the popup at the horizontal centre of the title button and at the top of the map
		// area. Example: a button at screen x 400 that is 120 wide, with the map area starting at
		// y 80, places the popup's top-left corner at (460, 80).
		btn_title_city_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pop_view_citys != null) {
					View view = findViewById(R.id.layout_center_map_parent);
					int[] location1 = new int[2];
					int[] location2 = new int[2];
					btn_title_city_switch.getLocationOnScreen(location1);
					view.getLocationOnScreen(location2);
					int x = location1[0]
							+ btn_title_city_switch.getWidth()/2;
					int y = location2[1];
					pop_view_citys.showAtLocation(view,
							Gravity.NO_GRAVITY, x,
							y);
				}
			}
		});
	}

	//	搜索兴趣点
@SuppressLint("NewApi")
	public void init_pop_window_interest()
	{
		// Wires the main search box: its touch zones, the search button, the focus listener that
		// shows the keyword popup, and the keyword shortcuts that fill the box and press search.
		final EditText value_search = (EditText) findViewById(R.id.value_search);
		final TextView btn_search = (TextView) findViewById(R.id.txt_search);

		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_interest_key, null); 
		pop_view_address_search = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,   false);
		// 设置弹出窗体的背景
		pop_view_address_search.setBackgroundDrawable(new BitmapDrawable());
		pop_view_address_search.setOutsideTouchable(true);
		pop_view_address_search.setFocusable(true);	
		  
		value_search.setOnTouchListener(new View.OnTouchListener() 
		{ 
            @Override 
            public boolean onTouch(View v, MotionEvent event) 
            { 
            	boolean res = false;
        		switch (event.getAction()) 
        		{
        		case MotionEvent.ACTION_DOWN:
        			break;
        		case MotionEvent.ACTION_MOVE:
        			break;
        		case MotionEvent.ACTION_UP:
        			{
        				// The zones use the field width w and the button width b. With w = 600 and
        				// b = 80, x = 50 opens the keyword popup (x < 80 and x <= 520), x = 560
        				// opens the history (x > 520), and x = 300 matches neither, so the field
        				// handles that touch normally.
        				int x = (int) event.getX();
        				int wid_tv = v.getWidth();
        				int wid_btn = btn_search.getWidth();

        				if (x <= (wid_tv - wid_btn) && x < wid_btn) 
        				{
        					if (pop_view_address_search != null)
        					{
        						pop_view_address_search.showAtLocation((View) findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0); 
							}
        					// Returning true consumes this UP, so the EditText skips its own
        					// handling of it; so does a tap at the right end. Every other event
        					// returns false and is handled normally.
        					res = true;
						}
        				// A tap on the right end of the field opens the search history.
        				else if (x > (wid_tv - wid_btn))
        				{
        					// An empty history shows a toast instead of an empty popup.
        					if (adapter_search_history.getCount() > 0)
        					{
        						pop_view_search_history.showAtLocation((View) findViewById(R.id.layout_center_map_parent), Gravity.CENTER, 0, 0);
        					}else{
        						Toast.makeText(Activity_leader_map.this, "无历史搜索记录", Toast.LENGTH_SHORT).show();
        					}
        					res = true;
        				}
        			}
        			break;
        		default:
        			break;
        		}
        		return res;
            } 
		}); 
		
		btn_search.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A blank or whitespace-only box does nothing. Otherwise the map takes focus and
				// the box loses it, which fires the focus listener that closes the keyword popup.
				// The search then runs with an empty type string, where the periphery search
				// passes lon,lat,radius.
				String key = value_search.getText().toString().trim();
				if (!key.equals("")) 
				{
					//	隐藏输入法键盘弹框，工具条地图获得焦点
					layout_main.requestFocus();
					value_search.clearFocus(); 
					//	隐藏栏目弹框，传值到详情页面
					show_hide_pop_window_interest(View.GONE);
					search_interest(key, "");
				}
			}
		});
		
		value_search.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

			}
		});
		
		// 添加OnFocusChangeListener监听判断获取焦点还是失去焦点
		value_search.setOnFocusChangeListener(new OnFocusChangeListener() 
        {  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) 
            {
            	// Gaining focus shows the keyword popup; losing it closes the popup and hides the
            	// keyboard.
            	if (!hasFocus) 
            	{
            		show_hide_pop_window_interest(View.GONE);  
				}
            	else 
            	{
            		show_hide_pop_window_interest(View.VISIBLE);  
				}
            }  
        });
		
		// 中餐
		final TextView txt_eatc = (TextView) view.findViewById(R.id.txt_eatc);
		// Each shortcut closes the popup, moves focus to the map, writes its keyword and presses
		// search. The text must be set first, because the search handler reads it from the box.
		txt_eatc.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("中餐");
				btn_search.performClick();
			}
		});
		
		// 西餐
		final TextView txt_eat = (TextView) view.findViewById(R.id.txt_eat);
		txt_eat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE); 
				layout_main.requestFocus();
				value_search.setText("西餐"	);
				btn_search.performClick();
			}
		});
		
		// 咖啡馆
		final TextView txt_coffee = (TextView) view.findViewById(R.id.txt_coffee);
		txt_coffee.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE); 
				layout_main.requestFocus();
				value_search.setText("咖啡馆");
				btn_search.performClick();
			}
		});
		
		// 五星级酒店
		final TextView txt_hotels = (TextView) view.findViewById(R.id.txt_hotels);
		txt_hotels.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("五星级酒店");
				btn_search.performClick();
			}
		});
		
		// 宾馆
		final TextView txt_dwell = (TextView) view.findViewById(R.id.txt_dwell);
		txt_dwell.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE); 
				layout_main.requestFocus();
				value_search.setText("宾馆");
				btn_search.performClick();
			}
		});
		
		// 汽车服务店
		final TextView txt_walk = (TextView) view.findViewById(R.id.txt_walk);
		txt_walk.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE); 
				layout_main.requestFocus();
				value_search.setText("汽车服务店");
				btn_search.performClick();
			}
		});
		
		// 加油站
		final TextView txt_gas_station = (TextView) view.findViewById(R.id.txt_gas_station);
		txt_gas_station.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE); 
				layout_main.requestFocus();
				value_search.setText("加油站");
				btn_search.performClick();
			}
		});
		
		// 停车场
		final TextView txt_parking = (TextView) view.findViewById(R.id.txt_parking);
		txt_parking.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("停车场");
				btn_search.performClick();
			}
		});
		
		// 娱乐
		final TextView txt_entertainment = (TextView) view.findViewById(R.id.txt_entertainment);
		txt_entertainment.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("娱乐");
				btn_search.performClick();
			}
		});
		
		// 休闲
		final TextView txt_arder = (TextView) view.findViewById(R.id.txt_arder);
		txt_arder.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("休闲");
				btn_search.performClick();
			}
		});
		// 旅游
		final TextView txt_swim = (TextView) view.findViewById(R.id.txt_swim);
		txt_swim.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("旅游");
				btn_search.performClick();
			}
		});
		
		// 日用百货
		final TextView txt_shopping = (TextView) view.findViewById(R.id.txt_shopping);
		txt_shopping.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("日用百货");
				btn_search.performClick();
			}
		});
		
		// 家用电脑
		final TextView txt_computer = (TextView) view.findViewById(R.id.txt_computer);
		txt_computer.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("家用电脑");
				btn_search.performClick();
			}
		});
		
		// 体育用具
		final TextView txt_ball = (TextView) view.findViewById(R.id.txt_ball);
		txt_ball.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育用具");
				btn_search.performClick();
			}
		});
		
		// 体育中心
		final TextView txt_sports = (TextView) view.findViewById(R.id.txt_sports);
		txt_sports.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育中心");
				btn_search.performClick();
			}
		});
		
		// 洗浴
		final TextView txt_bath = (TextView) view.findViewById(R.id.txt_bath);
		txt_bath.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("洗浴");
				btn_search.performClick();
			}
		});
	}
	
	public void init_pop_window_interest_periphery()
	{
		// Builds the popup for searches around a point. Its shortcuts and search button work like
		// the main box, but a search runs only while periphery_search_type is 1 (opened from the
		// title's periphery button) or 2 (opened from the interest overlay).
		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_interest_periphery_key, null); 
		pop_view_periphery_search = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,   false);
		// 设置弹出窗体的背景
		pop_view_periphery_search.setBackgroundDrawable(new BitmapDrawable());
		pop_view_periphery_search.setOutsideTouchable(true);
		pop_view_periphery_search.setFocusable(true);	
		
		TextView txt_periphery = (TextView) findViewById(R.id.txt_periphery);
	         
		final EditText value_search = (EditText) view.findViewById(R.id.value_search);
		final ImageView btn_search = (ImageView) view.findViewById(R.id.btn_search);
		
		// Toggles the popup. Opening it from here selects mode 1, which searches around the main
		// map's centre.
		txt_periphery.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (pop_view_periphery_search.isShowing()) 
				{
					pop_view_periphery_search.dismiss();
				}
				else 
				{
					pop_view_periphery_search.showAtLocation((View) findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0); 
					periphery_search_type = 1;
				}
			}
		}); //end listener

		value_search.setOnTouchListener(new View.OnTouchListener() 
		{ 
			@Override 
			public boolean onTouch(View v, MotionEvent event) 
			{ 
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					{
						int x = (int) event.getX();
						int wid_tv = v.getWidth();
						int wid_btn = btn_search.getWidth();
					}
					break;
				default:
					break;
				}
				
				return false; 
			} 
		}); 
		
		btn_search.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The popup closes on every press, even when the keyword is blank.
				if (pop_view_periphery_search.isShowing()) 
				{
					pop_view_periphery_search.dismiss();
				}
				String key = value_search.getText().toString().trim();
				if (!key.equals("")) 
				{
					// The keyword is copied into the main search box, so it is still visible after
					// this popup closes.
					EditText value_search_main = (EditText) findViewById(R.id.value_search);
					value_search_main.setText(key);
					//	隐藏输入法键盘弹框，工具条地图获得焦点
					layout_main.requestFocus();
					value_search.clearFocus(); 
					//	隐藏栏目弹框，传值到详情页面
					show_hide_pop_window_interest(View.GONE);
					// Radius examples: mode 1 gives 50000 / 108000 = 0.46296..., and mode 2 gives
					// 10000 / 108000 = 0.09259.... The 0.08 start value is always overwritten. The
					// type string joins lon, lat and radius with commas.
					if (1 == periphery_search_type || 2 == periphery_search_type) 
					{
						float lon = 0;
						float lat = 0;
						double radius = 0.08;
						if (1 == periphery_search_type) 
						{
							lon = main_lead_map_main.center.x;
							lat = main_lead_map_main.center.y;
							radius = 50000;	//	查看周边
							radius /= 108000;
						}
						else if (2 == periphery_search_type) 
						{
							lon = periphery_search_center.x;
							lat = periphery_search_center.y;
							radius = 10000;	//	标记兴趣点需要计算的圈半径，单位m
							radius /= 108000;
						}
						String type = lon+","+ lat+","+ radius;
						Log.e("periphery", "to:"+periphery_search_type+", "+type+", radius="+radius);
						search_interest(key, type);
					}			
				}
				// Reset after every press, so the next search needs the popup to be reopened by
				// one of its two triggers. In mode -1 no search runs.
				periphery_search_type = -1;
			}
		});
		
		// 中餐
		final TextView txt_eatc = (TextView) view.findViewById(R.id.txt_eatc);
		// These shortcuts press this popup's own search button, so they follow the same mode
		// rules.
		txt_eatc.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("中餐");
				btn_search.performClick();
			}
		});
		
		// 西餐
		final TextView txt_eat = (TextView) view.findViewById(R.id.txt_eat);
		txt_eat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("西餐");
				btn_search.performClick();
			}
		});
		
		// 咖啡馆
		final TextView txt_coffee = (TextView) view.findViewById(R.id.txt_coffee);
		txt_coffee.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("咖啡馆");
				btn_search.performClick();
			}
		});
		
		// 五星级酒店
		final TextView txt_hotels = (TextView) view.findViewById(R.id.txt_hotels);
		txt_hotels.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("五星级酒店");
				btn_search.performClick();
			}
		});
		
		// 宾馆
		final TextView txt_dwell = (TextView) view.findViewById(R.id.txt_dwell);
		txt_dwell.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("宾馆");
				btn_search.performClick();
			}
		});
		
		// 汽车服务店
		final TextView txt_walk = (TextView) view.findViewById(R.id.txt_walk);
		txt_walk.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("汽车服务店");
				btn_search.performClick();
			}
		});
		
		// 加油站
		final TextView txt_gas_station = (TextView) view.findViewById(R.id.txt_gas_station);
		txt_gas_station.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("加油站");
				btn_search.performClick();
			}
		});
		
		// 停车场
		final TextView txt_parking = (TextView) view.findViewById(R.id.txt_parking);
		txt_parking.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("停车场");
				btn_search.performClick();
			}
		});
		
		// 娱乐
		final TextView txt_entertainment = (TextView) view.findViewById(R.id.txt_entertainment);
		txt_entertainment.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("娱乐");
				btn_search.performClick();
			}
		});
		
		// 休闲
		final TextView txt_arder = (TextView) view.findViewById(R.id.txt_arder);
		txt_arder.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("休闲");
				btn_search.performClick();
			}
		});
		// 旅游
		final TextView txt_swim = (TextView) view.findViewById(R.id.txt_swim);
		txt_swim.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("旅游");
				btn_search.performClick();
			}
		});
		
		// 日用百货
		final TextView txt_shopping = (TextView) view.findViewById(R.id.txt_shopping);
		txt_shopping.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("日用百货");
				btn_search.performClick();
			}
		});
		
		// 家用电脑
		final TextView txt_computer = (TextView) view.findViewById(R.id.txt_computer);
		txt_computer.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("家用电脑");
				btn_search.performClick();
			}
		});
		
		// 体育用具
		final TextView txt_ball = (TextView) view.findViewById(R.id.txt_ball);
		txt_ball.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育用具");
				btn_search.performClick();
			}
		});
		
		// 体育中心
		final TextView txt_sports = (TextView) view.findViewById(R.id.txt_sports);
		txt_sports.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育中心");
				btn_search.performClick();
			}
		});
		
		// 洗浴
		final TextView txt_bath = (TextView) view.findViewById(R.id.txt_bath);
		txt_bath.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("洗浴");
				btn_search.performClick();
			}
		});
		
	}
	
	// VISIBLE shows the keyword popup, any other flag dismisses it, and GONE also hides the
	// keyboard of the main search field. Nothing happens while that popup has not been created.
	public void show_hide_pop_window_interest(int flag)
	{
		if (null != pop_view_address_search)
		{
			// The popup is dismissed first in every case, so VISIBLE always ends with it freshly
			// shown at the top centre, even if it was open before.
			pop_view_address_search.dismiss();
			if (View.VISIBLE==flag)
			{
				pop_view_address_search.showAtLocation((View) findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			if (View.GONE==flag) 
			{
				EditText value_search = (EditText) findViewById(R.id.value_search);
				//隐藏虚拟软键盘
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(value_search.getWindowToken(), 0);	
			}
		}
	}
	
	// Clears the old results and the interest overlay. If the main map exists, it starts the
	// search there, moves the key to the front of the history with the current time, and saves the
	// history file. Example: with history [b, a, c], key a gives [a, b, c], and a new key d gives
	// [d, b, a, c].
	public void search_interest(String key, String type)
	{
		//	处理已有的信息
		adapter_interest.clear_list_hasmap();
		clear_interest();
		btn_pop_a_inner_map_interest_close.performClick();
		if (null != main_lead_map_main)
		{
			main_lead_map_main.dealwith_interest_clear();
			
			//	搜索兴趣点
			main_lead_map_main.dealwith_interest_search(this, key, type);	
			
			//	处理搜索历史
			int index = adapter_search_history.get_marks_by_name(key);
			// Only the first entry with that name is removed, because get_marks_by_name stops at
			// the first match.
			if (index>=0)
			{
				data_search_history value_temp = adapter_search_history.get_value_of_index(index);
				adapter_search_history.delete_list_hasmap(value_temp);
			}
			
			//	添加时间，并添加历史
			Date   now = new   Date(); 
			// The timestamp, to the second, is stored as text with the entry.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			data_search_history value_temp = new data_search_history();
			value_temp.name = key;
			value_temp.datetime = fmt.format(now);
			
			adapter_search_history.insert_list_hasmap(0, value_temp);
			adapter_search_history.notifyDataSetChanged();
			
			write_search_history_xml();
		}
		
		//	更新显示信息		
		adapter_interest.notifyDataSetChanged();
	}

	//	搜索历史
	public void init_pop_window_search_history()
	{
		// Builds the history popup around adapter_search_history. Clear-all empties the adapter
		// and saves the empty list; close only dismisses the popup.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_search_history, null); 
		pop_view_search_history = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,   false);
		// 设置弹出窗体的背景
		pop_view_search_history.setBackgroundDrawable(new BitmapDrawable());
		pop_view_search_history.setOutsideTouchable(true);
		pop_view_search_history.setFocusable(true);	

		ImageView btn_clear_all = (ImageView) view.findViewById(R.id.btn_clear_all);
		ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
		((ListView) view.findViewById(R.id.lv_event_list)).setAdapter(adapter_search_history);
		
		btn_clear_all.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (pop_view_search_history.isShowing()) 
				{
					pop_view_search_history.dismiss();
				}
				Toast.makeText(Activity_leader_map.this, "清空历史搜索记录", Toast.LENGTH_SHORT).show();
				adapter_search_history.clear_list_hasmap();
				write_search_history_xml();
			}
		});
		
		btn_close.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (pop_view_search_history.isShowing()) 
				{
					pop_view_search_history.dismiss();
				}
			}
		});
	
	}
	/**
	 * 初始化工具栏
	 */
	public void init_layout_tools_right(){
		// Looks up the tool list and the six tool buttons and makes them act as one choice.
		// Checking one unchecks the others, and the clear_ methods undo their toolbars and map
		// state.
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

		// The tool button only toggles the list open or closed.
		layout_right_tools_tool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(View.GONE==layout_right_tools_item.getVisibility()){
					layout_right_tools_item.setVisibility(View.VISIBLE);
				}else{
					layout_right_tools_item.setVisibility(View.GONE);
				}
			}
		});
		chb_right_tools_item_handsearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					// Of the setChecked(false) calls, only the GPS button's handler does anything,
					// because its unchecked branch stops location updates. The other handlers act
					// only when checked.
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
					// Checking line mode fires its own handler only if it was not already checked.
					// That is why the clear and draw-line calls are repeated here.
					// magnifier_enable is set after the clear_ calls because clear_collect_tools
					// turns it off. Undo, redo and reset start disabled.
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
					// Checking size 1 sets a width of 2 unless it was already checked. The
					// performClick on the toolbar then refreshes undo and redo from the drawing's
					// line counts.
					chb_top_draw_tools_size1.setChecked(true);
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
					// Selects point mode and starts drawing. The tianditu child then switches its
					// location updates to collecting, and magnifier_enable is set last for the
					// same reason as in measure mode.
					chb_top_collect_tools_point.setChecked(true);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawpoint);
					clear_handsearch();
					clear_draw_tools();
					clear_measure_tools();
					clear_gps_location();
					layout_right_seminar_libs.setVisibility(View.GONE);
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
					// Checking starts location updates and asks for the current position.
					// Unchecking, which also happens when another tool is chosen, stops the
					// listener and clears the GPS mark.
					main_leader.main_lead_map_tianditu.change_requestLocationUpdates();
					main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal();
				}else{
					main_leader.main_lead_map_tianditu.clear_gps_locationListener();
					main_leader.main_lead_map_main.clear_gps();
				}
			}
		});
		// Each tap while the button is checked asks for the position again. On the tap that checks
		// it, onCheckedChanged runs first, so that tap asks twice.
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
					// Contrast mode hides the tool controls and shows the two-map bar. clearCheck
					// ensures that checking chb_scroll_two is a real change, so its handler lays
					// out the halves now and again after 500 ms. The right selectors are then set
					// to vector on the first map and image on the second.
					layout_right_tools_tool.setVisibility(View.GONE);
					layout_right_tools_item.setVisibility(View.GONE);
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
					// Both seminar buttons start null until init_layout_layer_top looks them up,
					// so each click is guarded.
					if(btn_right_seminar1_tc_sltc!=null){
						btn_right_seminar1_tc_sltc.performClick();
					}
					if(btn_right_seminar2_tc_yxtc!=null){
						btn_right_seminar2_tc_yxtc.performClick();
					}
				}else{
					// Leaving contrast mode drops both flags and immediately lays out a single
					// map.
					chb_group_two_scr.clearCheck();
					is_show_map_tow_scr=false;
					is_show_map_tow_or_src=false;
					layout_scroll_two_scr.setVisibility(View.GONE);
					init_scroll_two_scr_map();
				}
			}
		});


		// Returns everything to its starting state. The tool list closes and every tool is
		// unchecked, so their handlers run and GPS stops. The choice lists close, and the map
		// layers, interest results, labels and tool layers are cleared. The left filters reset,
		// and the result panel is shown and then hidden, ending hidden.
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
   
    // Wires the three layer selectors. Left 1 and right 1 both drive main_lead_map_main and always
    // show the same label and icon, so whichever one is visible stays in step. Right 2 drives
    // main_lead_map_subs alone. The four opacity bars act only on the main map.
    public void init_layout_layer_top(){ 
    	//左1屏图层的可视面板
    	layout_left_seminar1 = (LinearLayout)findViewById(R.id.layout_left_seminar1);       
    	
    	//左屏图层选择的可视面板
        layout_left_seminar1_0 = (LinearLayout)findViewById(R.id.layout_left_seminar1_0);   
        
        //左屏图层透明度设置的可视面板
        layout_left_seminar1_1 = (LinearLayout)findViewById(R.id.layout_left_seminar1_1);   
        
        //右1屏图层的可视面板
        layout_right_seminar1 = (LinearLayout)findViewById(R.id.layout_right_seminar1);    
        
        //右1屏图层选择的可视面板
        layout_right_seminar1_0 = (LinearLayout)findViewById(R.id.layout_right_seminar1_0);    
        
        //右1屏图层透明度设置的可视面板
        layout_right_seminar1_1 = (LinearLayout)findViewById(R.id.layout_right_seminar1_1); 
        
        //右2屏图层的可视面板
        layout_right_seminar2 = (LinearLayout)findViewById(R.id.layout_right_seminar2);       
        
        //右2屏图层选择的可视面板
        layout_right_seminar2_0 = (LinearLayout)findViewById(R.id.layout_right_seminar2_0);   
        
        //右2屏图层透明度设置的可视面板
        layout_right_seminar2_1 = (LinearLayout)findViewById(R.id.layout_right_seminar2_1); 
        
        //左屏图层选择
        btn_left_seminar1_selected = (Button)findViewById(R.id.btn_left_seminar1_selected);  
        
        btn_left_seminar1_tc_sltc = (Button)findViewById(R.id.btn_left_seminar1_tc_sltc);
        btn_left_seminar1_tc_yxtc = (Button)findViewById(R.id.btn_left_seminar1_tc_yxtc);
        btn_left_seminar1_tc_tdxz = (Button)findViewById(R.id.btn_left_seminar1_tc_tdxz);
        btn_left_seminar1_tc_tdgh = (Button)findViewById(R.id.btn_left_seminar1_tc_tdgh);
        
        //右1屏图层选择
        btn_right_seminar1_selected = (Button)findViewById(R.id.btn_right_seminar1_selected);  
        
        btn_right_seminar1_tc_sltc = (Button)findViewById(R.id.btn_right_seminar1_tc_sltc);
        btn_right_seminar1_tc_yxtc = (Button)findViewById(R.id.btn_right_seminar1_tc_yxtc);
        btn_right_seminar1_tc_tdxz = (Button)findViewById(R.id.btn_right_seminar1_tc_tdxz);
        btn_right_seminar1_tc_tdgh = (Button)findViewById(R.id.btn_right_seminar1_tc_tdgh);
        
        //右2屏图层选择
        btn_right_seminar2_selected = (Button)findViewById(R.id.btn_right_seminar2_selected);  
        
        btn_right_seminar2_tc_sltc = (Button)findViewById(R.id.btn_right_seminar2_tc_sltc);
        btn_right_seminar2_tc_yxtc = (Button)findViewById(R.id.btn_right_seminar2_tc_yxtc);
        btn_right_seminar2_tc_tdxz = (Button)findViewById(R.id.btn_right_seminar2_tc_tdxz);
        btn_right_seminar2_tc_tdgh = (Button)findViewById(R.id.btn_right_seminar2_tc_tdgh);
        
        // Only the vector and image choices are offered; the other two choice buttons start
        // hidden.
        layout_left_seminar1.setVisibility(View.GONE);   
        layout_left_seminar1_0.setVisibility(View.GONE);  
        layout_right_seminar1_0.setVisibility(View.GONE);   
        layout_right_seminar2.setVisibility(View.GONE);   
        layout_right_seminar2_0.setVisibility(View.GONE);    
        btn_left_seminar1_tc_tdxz.setVisibility(View.GONE);   
        btn_left_seminar1_tc_tdgh.setVisibility(View.GONE);   
        btn_right_seminar1_tc_tdxz.setVisibility(View.GONE);   
        btn_right_seminar1_tc_tdgh.setVisibility(View.GONE);    
        btn_right_seminar2_tc_tdxz.setVisibility(View.GONE);   
        btn_right_seminar2_tc_tdgh.setVisibility(View.GONE);   
        
        // Each selected-layer button toggles its own choice list.
        btn_left_seminar1_selected.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				if(View.GONE == layout_left_seminar1_0.getVisibility()){
					layout_left_seminar1_0.setVisibility(View.VISIBLE); 
				}
				else{
				    layout_left_seminar1_0.setVisibility(View.GONE); 
				}				
			}
        });
        
        // Each choice closes the list, relabels both selectors, switches the map layer and copies
        // the icon to both. setCompoundDrawables draws with the drawable's bounds, so the bounds
        // are set to its minimum size first.
        btn_left_seminar1_tc_sltc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_left_seminar1_0.setVisibility(View.GONE); 
				btn_left_seminar1_selected.setText("矢量图"); 
				btn_right_seminar1_selected.setText("矢量图");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_vector); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_sltc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);			
			}
        });
        
        btn_left_seminar1_tc_yxtc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_left_seminar1_0.setVisibility(View.GONE);     
				btn_left_seminar1_selected.setText("影像图");
				btn_right_seminar1_selected.setText("影像图");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_image); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_yxtc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_left_seminar1_tc_tdxz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_left_seminar1_0.setVisibility(View.GONE);   
				btn_left_seminar1_selected.setText("土地现状");
				btn_right_seminar1_selected.setText("土地现状");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landnow); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdxz);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_left_seminar1_tc_tdgh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_left_seminar1_0.setVisibility(View.GONE);   
				btn_left_seminar1_selected.setText("土地规划");
				btn_right_seminar1_selected.setText("土地规划");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landplanning); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdgh);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
			}
        });
        
        btn_right_seminar1_selected.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				if(View.GONE == layout_right_seminar1_0.getVisibility()){
					layout_right_seminar1_0.setVisibility(View.VISIBLE); 
				}
				else{
				    layout_right_seminar1_0.setVisibility(View.GONE); 
				}				
			}
        });
        
        btn_right_seminar1_tc_sltc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar1_0.setVisibility(View.GONE); 
				btn_left_seminar1_selected.setText("矢量图"); 
				btn_right_seminar1_selected.setText("矢量图");
				
                main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_vector);
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_sltc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);			
			}
        });
        
        btn_right_seminar1_tc_yxtc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar1_0.setVisibility(View.GONE);    
				btn_left_seminar1_selected.setText("影像图");
				btn_right_seminar1_selected.setText("影像图");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_image);
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_yxtc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar1_tc_tdxz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar1_0.setVisibility(View.GONE);  
				btn_left_seminar1_selected.setText("土地现状");
				btn_right_seminar1_selected.setText("土地现状");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landnow); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdxz);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar1_tc_tdgh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar1_0.setVisibility(View.GONE);    
				btn_left_seminar1_selected.setText("土地规划");
				btn_right_seminar1_selected.setText("土地规划");
				
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_layer_landplanning); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdgh);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_left_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
				btn_right_seminar1_selected.setCompoundDrawables(null, tc_drawable, null, null);
			}
        });
        
        btn_right_seminar2_selected.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(View.GONE == layout_right_seminar2_0.getVisibility()){
					layout_right_seminar2_0.setVisibility(View.VISIBLE); 
				}
				else{
				    layout_right_seminar2_0.setVisibility(View.GONE); 
				}				
			}
        });
        
        // Right 2 choices update only their own selector and the second map.
        btn_right_seminar2_tc_sltc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar2_0.setVisibility(View.GONE); 
				btn_right_seminar2_selected.setText("矢量图"); 
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_vector); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_sltc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);			
			}
        });
        
        btn_right_seminar2_tc_yxtc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar2_0.setVisibility(View.GONE);    
				btn_right_seminar2_selected.setText("影像图"); 
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_image); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_yxtc);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar2_tc_tdxz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar2_0.setVisibility(View.GONE);  
				btn_right_seminar2_selected.setText("土地现状");
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_landnow); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdxz);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);				
			}
        });
        
        btn_right_seminar2_tc_tdgh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				layout_right_seminar2_0.setVisibility(View.GONE);   
				btn_right_seminar2_selected.setText("土地规划");
				main_lead_map_subs.dealwith_MenuItemSelected(R.id.menu_layer_landplanning); 
				
				Drawable tc_drawable = getResources().getDrawable(R.drawable.tc_tdgh);
				tc_drawable.setBounds(0, 0, tc_drawable.getMinimumWidth(), tc_drawable.getMinimumHeight());
				btn_right_seminar2_selected.setCompoundDrawables(null, tc_drawable, null, null);
			}
        }); 
        
        // Progress goes straight to dealwith_setlayer_opacity with a fixed layer id for each bar.
        // Because fromUser is not checked, changes made by code also reach the map. The range is
        // the max each bar has in the layout.
        SeekBar sb_layer_opacity_sltc = (SeekBar)findViewById(R.id.sb_layer_opacity_sltc);
        SeekBar sb_layer_opacity_yxtc = (SeekBar)findViewById(R.id.sb_layer_opacity_yxtc);
        SeekBar sb_layer_opacity_tdxz = (SeekBar)findViewById(R.id.sb_layer_opacity_tdxz);
        SeekBar sb_layer_opacity_tdgh = (SeekBar)findViewById(R.id.sb_layer_opacity_tdgh);
        
        sb_layer_opacity_sltc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				String info = "vectorLyr"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
        
        sb_layer_opacity_yxtc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				String info = "mz_image"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
        
        sb_layer_opacity_tdxz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				String info = "xzdt"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
        
        sb_layer_opacity_tdgh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
				String info = "tdgh"; 
				main_leader.main_lead_map_main.dealwith_setlayer_opacity(info, progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {					
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				
			}
		});
    }

	public void init_layout_drawhand()
	{
		// Wires the hand-draw toolbar to main_lead_map_main.handdraw. The toolbar starts hidden
		// and is shown by the hand-draw tool.
		layout_top_draw_tools=(LinearLayout) findViewById(R.id.layout_top_draw_tools);
		chb_top_draw_tools_size1=(RadioButton) findViewById(R.id.chb_top_draw_tools_size1);
		chb_top_draw_tools_size2=(RadioButton) findViewById(R.id.chb_top_draw_tools_size2);
		chb_top_draw_tools_size3=(RadioButton) findViewById(R.id.chb_top_draw_tools_size3);
		chb_top_draw_tools_size4=(RadioButton) findViewById(R.id.chb_top_draw_tools_size4);
		chb_top_draw_tools_color=(Button) findViewById(R.id.chb_top_draw_tools_color);
		chb_top_draw_tools_undo=(Button) findViewById(R.id.chb_top_draw_tools_undo);
		chb_top_draw_tools_redo=(Button) findViewById(R.id.chb_top_draw_tools_redo);
		chb_top_draw_tools_camera=(Button) findViewById(R.id.chb_top_draw_tools_camera);
		chb_top_draw_tools_email=(Button) findViewById(R.id.chb_top_draw_tools_email);
		txt_top_draw_tools_color=(TextView) findViewById(R.id.txt_top_draw_tools_color);
		
		layout_top_draw_tools.setVisibility(View.GONE);
		layout_top_draw_tools.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undo is enabled while the drawing holds at least one line, and redo while
				// lines_pop_size is above zero. For example, counts of 3 and 1 enable both.
				boolean suc=false;
				if(main_lead_map_main.handdraw.lines_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_undo.setEnabled(suc);
				
				if(main_lead_map_main.handdraw.lines_pop_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_redo.setEnabled(suc);
			}
		});
		
		// The four sizes act as one choice: checking one unchecks the others and sets a width of
		// 2, 4, 6 or 8.
		chb_top_draw_tools_size1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size2.setChecked(false);
					chb_top_draw_tools_size3.setChecked(false);
					chb_top_draw_tools_size4.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(2);
				}
			}
		});
		
		chb_top_draw_tools_size2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size1.setChecked(false);
					chb_top_draw_tools_size3.setChecked(false);
					chb_top_draw_tools_size4.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(4);
				}
			}
		});
		
		chb_top_draw_tools_size3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size1.setChecked(false);
					chb_top_draw_tools_size2.setChecked(false);
					chb_top_draw_tools_size4.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(6);
				}
			}
		});
		
		chb_top_draw_tools_size4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_draw_tools_size1.setChecked(false);
					chb_top_draw_tools_size2.setChecked(false);
					chb_top_draw_tools_size3.setChecked(false);
					main_lead_map_main.handdraw.set_linewidth(8);
				}
			}
		});
		
		chb_top_draw_tools_color.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog starts at draw_color. A chosen colour is stored, applied to the
				// drawing and shown in the swatch.
				Activity_colordialog sDlg = new Activity_colordialog(Activity_leader_map.this, draw_color, "颜色选择器",
	                new Activity_colordialog.OnColorChangedListener() {
	                    @Override
	                    public void colorChanged(int color) {
	                    	draw_color=color;
	                    	main_lead_map_main.handdraw.set_color(draw_color);
	                    	txt_top_draw_tools_color.setBackgroundColor(draw_color);
	                    }
	                });
	        	sDlg.show();
			}
		});
		
		chb_top_draw_tools_undo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undo stays enabled only while undo_draw reports success. Redo is enabled as soon
				// as lines_pop_size is above zero.
				boolean suc=main_lead_map_main.handdraw.undo_draw();
				chb_top_draw_tools_undo.setEnabled(suc);
				if(main_lead_map_main.handdraw.lines_pop_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_redo.setEnabled(suc);
			}
		});
		
		chb_top_draw_tools_redo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of undo: redo follows redo_draw's result, and undo follows the line
				// count.
				boolean suc=main_lead_map_main.handdraw.redo_draw();
				chb_top_draw_tools_redo.setEnabled(suc);
				if(main_lead_map_main.handdraw.lines_size()>0)
				{
					suc=true;
				}else
				{
					suc=false;
				}
				chb_top_draw_tools_undo.setEnabled(suc);
			}
		});
    	
		// Saves a screenshot of the window as a JPEG in db_data_path
		chb_top_draw_tools_camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Draws the whole window into an ARGB_8888 bitmap and writes it as a JPEG at
				 // quality 100. The file is named from the current time to the second, so two
				 // shots in the same second write one file. Failures are logged, and closing has
				 // its own try, which also covers a stream that was never opened.
				 FileOutputStream fos=null;
				    try {  
				        View view = getWindow().getDecorView();
				        Bitmap source = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				        Canvas canvas = new Canvas(source);
				        view.draw(canvas);
				        
				        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
				        String filename = df.format(new Date())+ ".jpg";
				        
				        String filename_full =db_data_path +"/"+ filename;
				        fos = new FileOutputStream(filename_full);
				        source.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				        fos.flush();
				        Toast.makeText(Activity_leader_map.this,"保存位置:"+ filename_full, Toast.LENGTH_SHORT).show();
				    } catch (Exception e) {
				         Log.e("error", e.toString());
				    } finally {
				        try { 
				            fos.close();
				        } catch (Exception e) {
				             Log.e("error", e.toString());
				        }  
				    }
			}
		});
		
		chb_top_draw_tools_email.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  Toast.makeText(main_leader, "未实现", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void init_layout_collect()
	{
		// Wires the collect toolbar to main_lead_map_main: point, line and area modes, undo, redo,
		// the puttable layer, reset, and three route buttons that query the tianditu child.
		layout_top_collect_tools=(LinearLayout) findViewById(R.id.layout_top_collect_tools);
    	chb_top_collect_tools_point=(RadioButton) findViewById(R.id.chb_top_collect_tools_point);
    	chb_top_collect_tools_line=(RadioButton) findViewById(R.id.chb_top_collect_tools_line);
    	chb_top_collect_tools_area=(RadioButton) findViewById(R.id.chb_top_collect_tools_area);
		chb_top_collect_tools_undo=(Button) findViewById(R.id.chb_top_collect_tools_undo);
		chb_top_collect_tools_redo=(Button) findViewById(R.id.chb_top_collect_tools_redo);
		chb_top_collect_tools_puttable=(Button) findViewById(R.id.chb_top_collect_tools_puttable);
		chb_top_collect_tools_reset=(Button) findViewById(R.id.chb_top_collect_tools_reset);
		Button chb_top_collect_tools_driving=(Button) findViewById(R.id.chb_top_collect_tools_driving);
		Button chb_top_collect_tools_transit=(Button) findViewById(R.id.chb_top_collect_tools_transit);
		Button chb_top_collect_tools_walking=(Button) findViewById(R.id.chb_top_collect_tools_walking);
		layout_top_collect_tools.setVisibility(View.GONE);
		// Point mode also disables undo, redo and reset when it starts.
		chb_top_collect_tools_point.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_collect_tools_line.setChecked(false);
					chb_top_collect_tools_area.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawpoint);
					
					chb_top_collect_tools_undo.setEnabled(false);
					chb_top_collect_tools_redo.setEnabled(false);
					chb_top_collect_tools_reset.setEnabled(false);
				}
			}
		});
		chb_top_collect_tools_line.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_collect_tools_point.setChecked(false);
					chb_top_collect_tools_area.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
				}
			}
		});
		chb_top_collect_tools_area.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					chb_top_collect_tools_point.setChecked(false);
					chb_top_collect_tools_line.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
				}
			}
		});
		// Undo and redo send the cancel and recover menu ids to the map.
		chb_top_collect_tools_undo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_cancelLayer);
			}
		});
    	
		chb_top_collect_tools_redo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_recoverLayer);
			}
		});
		
		chb_top_collect_tools_puttable.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_leader.main_lead_map_main.dealwith_draw("puttableLayer",0);
			}
		});
		
		// Clears the layer and restarts whichever mode is checked. With no mode checked it only
		// clears.
		chb_top_collect_tools_reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
				if(chb_top_collect_tools_point.isChecked())
			      {
				      main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawpoint);
			      }else if(chb_top_collect_tools_line.isChecked())
			      {
			    	  main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
			      }else if(chb_top_collect_tools_area.isChecked())
			      {
			    	  main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
			      }
			}
		});
		
		// The three route buttons pass the same fixed coordinate pair and differ only in their
		// one-letter mode: d, r or w.
		chb_top_collect_tools_driving.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal_collect(108.23522,22.84288,"d");
			}
		});
		chb_top_collect_tools_transit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal_collect(108.23522,22.84288,"r");
			}
		});
		chb_top_collect_tools_walking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_leader.main_lead_map_tianditu.dealwith_getcurrentlocal_collect(108.23522,22.84288,"w");
			}
		});
	}
	
	 
	public void init_layout_measure()
	{
		// Wires the measure toolbar. It starts hidden with a zero result in metres and is shown by
		// the measure tool.
		layout_top_measure_tools=(LinearLayout) findViewById(R.id.layout_top_measure_tools);
    	chb_top_measure_tools_line=(RadioButton) findViewById(R.id.chb_top_measure_tools_line);
    	chb_top_measure_tools_area=(RadioButton) findViewById(R.id.chb_top_measure_tools_area);
    	chb_top_measure_tools_result=(Button) findViewById(R.id.chb_top_measure_tools_result);
    	txt_top_measure_tools_result=(TextView) findViewById(R.id.txt_top_measure_tools_result);
		txt_top_measure_tools_unit=(TextView) findViewById(R.id.txt_top_measure_tools_unit);
		chb_top_measure_tools_undo=(Button) findViewById(R.id.chb_top_measure_tools_undo);
		chb_top_measure_tools_redo=(Button) findViewById(R.id.chb_top_measure_tools_redo);
		chb_top_measure_tools_reset=(Button) findViewById(R.id.chb_top_measure_tools_reset);
		
		layout_top_measure_tools.setVisibility(View.GONE);
		txt_top_measure_tools_result.setText("0.000");
		txt_top_measure_tools_unit.setText("米");
		            
		// Switching mode clears the layer, starts the new shape, and resets the result and its
		// unit.
		chb_top_measure_tools_line.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
				{
					chb_top_measure_tools_area.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
					txt_top_measure_tools_result.setText("0.00");
					txt_top_measure_tools_unit.setText("米");
				}
			}
		});
        chb_top_measure_tools_area.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
				{
					chb_top_measure_tools_line.setChecked(false);
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
					txt_top_measure_tools_result.setText("0.00");
					txt_top_measure_tools_unit.setText("平方米");
				    main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
				   
				}
			}
		});
        
        chb_top_measure_tools_result.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
        chb_top_measure_tools_undo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_cancelLayer);
			}
		});
        
        chb_top_measure_tools_redo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_recoverLayer);
			}
		});
        
        // Reset keeps the current mode: line restarts a line in metres, and anything else restarts
        // an area in square metres.
        chb_top_measure_tools_reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_clearLayer);
				txt_top_measure_tools_result.setText("0.00");
				if(chb_top_measure_tools_line.isChecked())
				{
					txt_top_measure_tools_unit.setText("米");
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawline);
				}else
				{
					txt_top_measure_tools_unit.setText("平方米");
					main_lead_map_main.dealwith_MenuItemSelected(R.id.menu_drawarea);
				}
			}
		});
	}

	// Builds the seminar and interest map popups, wires their click handlers, and fills the
	// seminar details text from the selected item.

	public void init_pop_window_inner_map_seminar(final WebView webview) {
		// Inflates the record overlay into the given web view and wires its buttons. It also
		// builds the full-details popup, so the more button only works once this has run.
		pop_inner_map_seminar = super.getLayoutInflater().inflate(R.layout.pop_a_inner_map_seminar, null);
		pop_inner_map_seminar.setVisibility(View.GONE);
		btn_pop_a_inner_map_seminar_close = (ImageView) pop_inner_map_seminar.findViewById(R.id.btn_pop_a_inner_map_seminar_close);
		btn_pop_a_inner_map_seminar_more = (ImageView) pop_inner_map_seminar.findViewById(R.id.btn_pop_a_inner_map_seminar_more);
		TextView txt_pic_camera = (TextView) pop_inner_map_seminar.findViewById(R.id.txt_pic_camera);
		TextView txt_raw_filename = (TextView) pop_inner_map_seminar.findViewById(R.id.txt_raw_filename);

		btn_pop_a_inner_map_seminar_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing clears the overlay's PointF tag and both button tags, and asks the main
				// map to restore its default style.
				pop_inner_map_seminar.setVisibility(View.GONE);
				pop_inner_map_seminar.setTag(null);
				btn_pop_a_inner_map_seminar_close.setTag(null);
				btn_pop_a_inner_map_seminar_more.setTag(null);
				main_leader.main_lead_map_main.webview.loadUrl("javascript:defaultStyle()");
			}
		});

		btn_pop_a_inner_map_seminar_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The record comes from the tag set by the list handlers. The popup's sixteen
				// fields are filled from it, and the five area fields get a square-metre suffix.
				data_seminar_sjgz data_sjgz = (data_seminar_sjgz) btn_pop_a_inner_map_seminar_more.getTag();

				View view = pop_window_inner_map_seminar_more.getContentView();
				TextView txt_YSDM = (TextView) view.findViewById(R.id.txt_YSDM);
				TextView txt_XMDKBH = (TextView) view.findViewById(R.id.txt_XMDKBH);
				TextView txt_XZQDM = (TextView) view.findViewById(R.id.txt_XZQDM);
				TextView txt_JHGZNF = (TextView) view.findViewById(R.id.txt_JHGZNF);
				TextView txt_GZLX = (TextView) view.findViewById(R.id.txt_GZLX);
				TextView txt_ZLDWMC = (TextView) view.findViewById(R.id.txt_ZLDWMC);
				TextView txt_QSDWMC = (TextView) view.findViewById(R.id.txt_QSDWMC);
				TextView txt_YDMJ = (TextView) view.findViewById(R.id.txt_YDMJ);
				TextView txt_GYMJ = (TextView) view.findViewById(R.id.txt_GYMJ);
				TextView txt_JTMJ = (TextView) view.findViewById(R.id.txt_JTMJ);
				TextView txt_NYDMJ = (TextView) view.findViewById(R.id.txt_NYDMJ);
				TextView txt_HFYDMJ = (TextView) view.findViewById(R.id.txt_HFYDMJ);
				TextView txt_TDYT = (TextView) view.findViewById(R.id.txt_TDYT);
				TextView txt_GHYT = (TextView) view.findViewById(R.id.txt_GHYT);
				TextView txt_NGZYT = (TextView) view.findViewById(R.id.txt_NGZYT);
				TextView txt_SFBZGH = (TextView) view.findViewById(R.id.txt_SFBZGH);

				txt_YSDM.setText("要素代码: "+data_sjgz.properties_YSDM);
				txt_XMDKBH.setText("图斑编号: "+data_sjgz.properties_XMDKBH);
				txt_XZQDM.setText("行政区划代码: "+data_sjgz.properties_XZQDM);
				txt_JHGZNF.setText("计划改造年份: "+data_sjgz.properties_JHGZNF);
				txt_GZLX.setText("改造类型: "+data_sjgz.properties_GZLX);
				txt_ZLDWMC.setText("座落单位名称: "+data_sjgz.properties_ZLDWMC);
				txt_QSDWMC.setText("权属单位名称: "+data_sjgz.properties_QSDWMC);
				txt_YDMJ.setText("用地面积: "+data_sjgz.properties_YDMJ+" 平方米");
				txt_GYMJ.setText("其中国有面积: "+data_sjgz.properties_GYMJ+" 平方米");
				txt_JTMJ.setText("其中集体面积: "+data_sjgz.properties_JTMJ+" 平方米");
				txt_NYDMJ.setText("其中农用地面积: "+data_sjgz.properties_NYDMJ+" 平方米");
				txt_HFYDMJ.setText("其中合法用地面积: "+data_sjgz.properties_HFYDMJ+" 平方米");
				txt_TDYT.setText("现状用途: "+data_sjgz.properties_TDYT);
				txt_GHYT.setText("规划用途: "+data_sjgz.properties_GHYT);
				txt_NGZYT.setText("拟改造土地用途: "+data_sjgz.properties_NGZYT);
				txt_SFBZGH.setText("是否编制规划: "+data_sjgz.properties_SFBZGH);

				if(pop_window_inner_map_seminar_more != null){
					pop_window_inner_map_seminar_more.showAtLocation((View) Activity_leader_map.this
							.findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		txt_pic_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联照片", Toast.LENGTH_SHORT).show();
			}
		});

		txt_raw_filename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联本地文件", Toast.LENGTH_SHORT).show();
			}
		});

		// The overlay is added as a wrap-content child of the web view.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		webview.addView(pop_inner_map_seminar, layout);

		init_pop_window_inner_map_seminar_more();
	}

	// Popup with every field of one record, shown over the map area by the more button.
	public void init_pop_window_inner_map_seminar_more() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_seminar_sjgz_more, null);
		pop_window_inner_map_seminar_more = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,false);
		pop_window_inner_map_seminar_more.setBackgroundDrawable(new BitmapDrawable());
		pop_window_inner_map_seminar_more.setOutsideTouchable(true);
		pop_window_inner_map_seminar_more.setFocusable(true);
	}

	// Inflates the interest overlay into the given web view. Close and more both hide it and clear
	// its tags. The periphery link opens the periphery popup in mode 2, around the point chosen
	// last in the interest list.
	public void init_pop_window_inner_map_interest(final WebView webview) {
		pop_inner_map_interest = super.getLayoutInflater().inflate(R.layout.pop_a_inner_map_interest, null);
		pop_inner_map_interest.setVisibility(View.GONE);
		btn_pop_a_inner_map_interest_close = (ImageView) pop_inner_map_interest.findViewById(R.id.btn_pop_a_inner_map_interest_close);
		btn_pop_a_inner_map_interest_more = (ImageView) pop_inner_map_interest.findViewById(R.id.btn_pop_a_inner_map_interest_more);
		TextView txt_pic_camera = (TextView) pop_inner_map_interest.findViewById(R.id.txt_pic_camera);
		TextView txt_raw_filename = (TextView) pop_inner_map_interest.findViewById(R.id.txt_raw_filename);
		TextView txt_periphery = (TextView) pop_inner_map_interest.findViewById(R.id.txt_periphery);

		btn_pop_a_inner_map_interest_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop_inner_map_interest.setVisibility(View.GONE);
				pop_inner_map_interest.setTag(null);
				btn_pop_a_inner_map_interest_close.setTag(null);
				btn_pop_a_inner_map_interest_more.setTag(null);
			}
		});

		btn_pop_a_inner_map_interest_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop_inner_map_interest.setVisibility(View.GONE);
				pop_inner_map_interest.setTag(null);
				btn_pop_a_inner_map_interest_close.setTag(null);
				btn_pop_a_inner_map_interest_more.setTag(null);
			}
		});

		txt_pic_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联照片", Toast.LENGTH_SHORT).show();
			}
		});

		txt_raw_filename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(Activity_leader_map.this, "未关联本地文件", Toast.LENGTH_SHORT).show();
			}
		});

		txt_periphery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(pop_view_periphery_search.isShowing()){
					pop_view_periphery_search.dismiss();
				}else{
					pop_view_periphery_search.showAtLocation((View) Activity_leader_map.this
							.findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0);
					periphery_search_type = 2;
				}
			}
		});

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		webview.addView(pop_inner_map_interest, layout);
	}

	// Wheel adapter that highlights the item last confirmed as the filter value
	public class DateArrayAdapter extends ArrayWheelAdapter<String> {
		/**
		 * Index of the item whose view is being built, written by getItem.
		 */
		int currentItem;
		/**
		 * Index confirmed by the last filter search; that item's text is drawn in a fixed
		 * highlight colour.
		 */
		int currentValue;

		/**
		 * Starts with the item at current confirmed, using text size 16.
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			currentValue = current;
			setTextSize(16);
		}

		public void setCurrentValue(int current) {
			currentValue = current;
		}

		/**
		 * Text of the given index. The search button uses it to read the wheel's selection.
		 */
		public String getCurrentText(int current) {
			return getItemText(current).toString();
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Records the index before delegating, so a configureTextView call made while the
		 * superclass builds this view compares the right item.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	public void init_layout_search_result() {
		// Looks up the left result panel: four lists with adapters and click handlers, the filter
		// checkboxes that switch between them, the report charts and the wheel filter. Everything
		// starts hidden except the interest row. The checkboxes act as one choice through
		// clear_left_seminar_checkbox. A click handler shows its list or hides the panel, and a
		// separate checked handler sets the title, so the title also changes when code checks a
		// box.
		layout_left_search_result = (LinearLayout) findViewById(R.id.layout_left_search_result);
		layout_left_search_result_list = (LinearLayout) findViewById(R.id.layout_left_search_result_list);
		layout_left_search_result_tab_details = (LinearLayout) findViewById(R.id.layout_left_search_result_tab_details);
		sv_left_search_result_tab_details = (ScrollView) findViewById(R.id.sv_left_search_result_tab_details);
		layout_left_search_report_list = (LinearLayout) findViewById(R.id.layout_left_search_report_list);
		layout_left_seminar_sjgz = (LinearLayout) findViewById(R.id.layout_left_seminar_sjgz);
		layout_left_seminar_interest = (LinearLayout) findViewById(R.id.layout_left_seminar_interest);
		layout_left_seminar_collect = (LinearLayout) findViewById(R.id.layout_left_seminar_collect);
		layout_left_seminar_favorites = (LinearLayout) findViewById(R.id.layout_left_seminar_favorites);
		layout_left_seminar_filter = (LinearLayout) findViewById(R.id.layout_left_seminar_filter);
		customView = (CustomView) findViewById(R.id.bar);
		grid = (GridView) findViewById(R.id.Bar_GridView);
		btn_left_search_report_bar = (Button) findViewById(R.id.btn_left_search_report_bar);
		btn_left_search_report_Pie = (Button) findViewById(R.id.btn_left_search_report_Pie);
		btn_left_search_report_export_png = (Button) findViewById(R.id.btn_left_search_report_export_png);
		pcv = (PieChartView) findViewById(R.id.pie);
		gridPie = (GridView) findViewById(R.id.Pie_GridView);
		scroll_left_search_result_sjgz = (ScrollView) findViewById(R.id.scroll_left_search_result_sjgz);
		scroll_left_search_result_sjgz.setVisibility(View.GONE);
		layout_left_search_interest = (RelativeLayout) findViewById(R.id.layout_left_search_interest);
		layout_left_search_interest.setVisibility(View.GONE);
		btn_wheel_filter_cancel = (Button) findViewById(R.id.btn_wheel_filter_cancel);
		btn_wheel_filter_search = (Button) findViewById(R.id.btn_wheel_filter_search);
		wheel_main = (WheelView) findViewById(R.id.wheel_main);
		wheel_sub1 = (WheelView) findViewById(R.id.wheel_sub1);
		wheel_sub2 = (WheelView) findViewById(R.id.wheel_sub2);
		chb_left_search_result_all = (CheckBox) findViewById(R.id.chb_left_search_result_all);
		chb_left_search_interest = (CheckBox) findViewById(R.id.chb_left_search_interest);
		chb_left_search_collect = (CheckBox) findViewById(R.id.chb_left_search_collect);
		chb_left_search_favorites = (CheckBox) findViewById(R.id.chb_left_search_favorites);
		chb_left_search_commary = (CheckBox) findViewById(R.id.chb_left_search_commary);
		chb_left_search_result_sjgz_szcz = (CheckBox) findViewById(R.id.chb_left_search_result_sjgz_szcz);
		chb_left_search_result_sjgz_gzlx = (CheckBox) findViewById(R.id.chb_left_search_result_sjgz_gzlx);
		chb_left_search_result_sjgz_ghyt = (CheckBox) findViewById(R.id.chb_left_search_result_sjgz_ghyt);
		chb_left_search_result_sjgz_xzyt = (CheckBox) findViewById(R.id.chb_left_search_result_sjgz_xzyt);
		chb_left_search_result_sjgz_jhgznf = (CheckBox) findViewById(R.id.chb_left_search_result_sjgz_jhgznf);
		layout_left_search_result_list.setVisibility(View.GONE);
		layout_left_search_result_tab_details.setVisibility(View.GONE);
		layout_left_search_report_list.setVisibility(View.GONE);
		layout_left_seminar_sjgz.setVisibility(View.GONE);
		layout_left_seminar_interest.setVisibility(View.GONE);
		layout_left_seminar_collect.setVisibility(View.GONE);
		layout_left_seminar_favorites.setVisibility(View.GONE);
		layout_left_seminar_filter.setVisibility(View.GONE);
		RelativeLayout layout_left_search_result_all = (RelativeLayout) findViewById(R.id.layout_left_search_result_all);
		layout_left_search_result_all.setVisibility(View.GONE);
		// Of the rows hidden above, only the interest row ends up visible. It was hidden above and
		// is shown again here.
		layout_left_search_interest.setVisibility(View.VISIBLE);
		RelativeLayout layout_left_search_collect = (RelativeLayout) findViewById(R.id.layout_left_search_collect);
		layout_left_search_collect.setVisibility(View.GONE);
		RelativeLayout layout_left_search_favorites = (RelativeLayout) findViewById(R.id.layout_left_search_favorites);
		layout_left_search_favorites.setVisibility(View.GONE);
		RelativeLayout layout_left_search_commary = (RelativeLayout) findViewById(R.id.layout_left_search_commary);
		layout_left_search_commary.setVisibility(View.GONE);
		lv_left_seminar_sjgz = (ListView) findViewById(R.id.lv_left_seminar_sjgz);
		lv_left_seminar_interest = (ListView) findViewById(R.id.lv_left_seminar_interest);
		lv_left_seminar_collect = (ListView) findViewById(R.id.lv_left_seminar_collect);
		lv_left_seminar_favorites = (ListView) findViewById(R.id.lv_left_seminar_favorites);
		lv_left_seminar_sjgz.setAdapter(adapter_seminar_sjgz);
		// Flies the main map to the record through JavaScript, keyed by its XMDKBH. It fills the
		// overlay's short fields, stores the record for the more button and its position in the
		// overlay tag, then centres the map. The PointF narrows the coordinates to float.
		lv_left_seminar_sjgz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item_view, int position, long id) {
				data_seminar_sjgz data_sjgz = adapter_seminar_sjgz.get_value_of_index(position);
				if (data_sjgz != null) {
					String info = "sjgztb441402," + data_sjgz.properties_XMDKBH;
					main_lead_map_main.webview.loadUrl("javascript:FlytoLocation_web('" + info + "')");
					View view = pop_inner_map_seminar;
					pop_inner_map_seminar.setTag(new PointF((float) data_sjgz.lon, (float) data_sjgz.lat));
					btn_pop_a_inner_map_seminar_close.setTag("sjgz");
					btn_pop_a_inner_map_seminar_more.setTag(data_sjgz);
					TextView txt_XMDKBH = (TextView) view.findViewById(R.id.txt_XMDKBH);
					TextView txt_ZLDWMC = (TextView) view.findViewById(R.id.txt_ZLDWMC);
					TextView txt_GZLX = (TextView) view.findViewById(R.id.txt_GZLX);
					TextView txt_GHYT = (TextView) view.findViewById(R.id.txt_GHYT);
					TextView txt_TDYT = (TextView) view.findViewById(R.id.txt_TDYT);
					TextView txt_JHGZNF = (TextView) view.findViewById(R.id.txt_JHGZNF);
					txt_XMDKBH.setText("\u56fe\u6591\u7f16\u53f7: " + data_sjgz.properties_XMDKBH);
					txt_ZLDWMC.setText("\u5ea7\u843d\u5355\u4f4d\u540d\u79f0: " + data_sjgz.properties_ZLDWMC);
					txt_GZLX.setText("\u6539\u9020\u7c7b\u578b: " + data_sjgz.properties_GZLX);
					txt_GHYT.setText("\u89c4\u5212\u7528\u9014: " + data_sjgz.properties_GHYT);
					txt_TDYT.setText("\u73b0\u72b6\u7528\u9014: " + data_sjgz.properties_TDYT);
					txt_JHGZNF.setText("\u8ba1\u5212\u6539\u9020\u5e74\u4efd: " + data_sjgz.properties_JHGZNF);
					view.setVisibility(View.VISIBLE);
					main_lead_map_main.dealwith_setcenter(data_sjgz.lon, data_sjgz.lat);
				}
			}
		});
		lv_left_seminar_interest.setAdapter(adapter_interest);
		// Shows the interest overlay for the chosen point and centres the map on it. The point is
		// also kept as the centre for mode-2 periphery searches.
		lv_left_seminar_interest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item_view, int position, long id) {
				data_interest value = adapter_interest.get_value_of_index(position);
				if (value != null) {
					View view = pop_inner_map_interest;
					pop_inner_map_interest.setTag(new PointF((float) value.lon, (float) value.lat));
					btn_pop_a_inner_map_interest_close.setTag("interest");
					btn_pop_a_inner_map_interest_more.setTag(value);
					TextView txt_pop_a_inner_map_name = (TextView) view.findViewById(R.id.txt_pop_a_inner_map_name);
					TextView txt_pop_a_inner_map_address = (TextView) view.findViewById(R.id.txt_pop_a_inner_map_address);
					TextView txt_pop_a_inner_map_name_temp = (TextView) view.findViewById(R.id.txt_pop_a_inner_map_name_temp);
					TextView txt_pop_a_inner_map_address_temp = (TextView) view.findViewById(R.id.txt_pop_a_inner_map_address_temp);
					txt_pop_a_inner_map_name.setText(value.name);
					txt_pop_a_inner_map_address.setText(value.address);
					txt_pop_a_inner_map_name_temp.setText(value.name);
					txt_pop_a_inner_map_address_temp.setText(value.address);
					view.setVisibility(View.VISIBLE);
					double lon = value.lon;
					double lat = value.lat;
					main_lead_map_main.dealwith_setcenter(lon, lat);
					periphery_search_center = new PointF((float) lon, (float) lat);
				}
			}
		});
		lv_left_seminar_collect.setAdapter(adapter_collect);
		// Adds the collected feature as a label with the flag false, unlike the device-position
		// button, and centres the map on it.
		lv_left_seminar_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item_view, int position, long id) {
				data_collect value = adapter_collect.get_value_of_index(position);
				if (value != null) {
					double lon = value.lon;
					double lat = value.lat;
					main_lead_map_main.dealwith_labellocation_add(value, false);
					main_lead_map_main.dealwith_setcenter(lon, lat);
				}
			}
		});
		lv_left_seminar_favorites.setAdapter(adapter_seminar_favorites);
		// Works like the sjgz list, using the record stored inside the favorite. A null record
		// does nothing.
		lv_left_seminar_favorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item_view, int position, long id) {
				data_seminar_sjgz data_sjgz = adapter_seminar_favorites.get_value_of_index(position).data_sjgz;
				if (data_sjgz != null) {
					String info = "sjgztb441402," + data_sjgz.properties_XMDKBH;
					main_lead_map_main.webview.loadUrl("javascript:FlytoLocation_web('" + info + "')");
					View view = pop_inner_map_seminar;
					pop_inner_map_seminar.setTag(new PointF((float) data_sjgz.lon, (float) data_sjgz.lat));
					btn_pop_a_inner_map_seminar_close.setTag("sjgz");
					btn_pop_a_inner_map_seminar_more.setTag(data_sjgz);
					TextView txt_XMDKBH = (TextView) view.findViewById(R.id.txt_XMDKBH);
					TextView txt_ZLDWMC = (TextView) view.findViewById(R.id.txt_ZLDWMC);
					TextView txt_GZLX = (TextView) view.findViewById(R.id.txt_GZLX);
					TextView txt_GHYT = (TextView) view.findViewById(R.id.txt_GHYT);
					TextView txt_TDYT = (TextView) view.findViewById(R.id.txt_TDYT);
					TextView txt_JHGZNF = (TextView) view.findViewById(R.id.txt_JHGZNF);
					txt_XMDKBH.setText("\u56fe\u6591\u7f16\u53f7: " + data_sjgz.properties_XMDKBH);
					txt_ZLDWMC.setText("\u5ea7\u843d\u5355\u4f4d\u540d\u79f0: " + data_sjgz.properties_ZLDWMC);
					txt_GZLX.setText("\u6539\u9020\u7c7b\u578b: " + data_sjgz.properties_GZLX);
					txt_GHYT.setText("\u89c4\u5212\u7528\u9014: " + data_sjgz.properties_GHYT);
					txt_TDYT.setText("\u73b0\u72b6\u7528\u9014: " + data_sjgz.properties_TDYT);
					txt_JHGZNF.setText("\u8ba1\u5212\u6539\u9020\u5e74\u4efd: " + data_sjgz.properties_JHGZNF);
					view.setVisibility(View.VISIBLE);
					main_lead_map_main.dealwith_setcenter(data_sjgz.lon, data_sjgz.lat);
				}
			}
		});
		final TextView txt_left_search_result_list_title = (TextView) findViewById(R.id.txt_left_search_result_list_title);
		chb_left_search_result_all.setTag("");
		// Reads and resets the tag, unchecks the other filters, then shows the sjgz list. With an
		// empty tag, as set here and at setup, the list is rebuilt from every record in
		// ctx_data_seminar_sjgz in map order. Unchecking hides the list and the details.
		chb_left_search_result_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String all_type = chb_left_search_result_all.getTag().toString();
				chb_left_search_result_all.setTag("");
				clear_left_seminar_checkbox(chb_left_search_result_all);
				if (chb_left_search_result_all.isChecked()) {
					adapter_seminar_sjgz.clear_list_hasmap();
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.VISIBLE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					layout_left_seminar_filter.setVisibility(View.GONE);
					if (all_type.equals("")) {
						Iterator<Map.Entry<String, data_seminar_sjgz>> iter = ctx_data_seminar_sjgz.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, data_seminar_sjgz> entry = iter.next();
							data_seminar_sjgz value = entry.getValue();
							adapter_seminar_sjgz.add_list_hasmap(value);
						}
						return;
					}
				} else {
					layout_left_search_result_list.setVisibility(View.GONE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
				}
			}
		});
		chb_left_search_result_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
				}
			}
		});
		// Shows the interest list as it stands; nothing is refilled here.
		chb_left_search_interest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_interest);
				if (chb_left_search_interest.isChecked()) {
					adapter_interest.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.GONE);
					layout_left_seminar_interest.setVisibility(View.VISIBLE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					layout_left_seminar_filter.setVisibility(View.GONE);
				} else {
					layout_left_search_result_list.setVisibility(View.GONE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
				}
			}
		});
		chb_left_search_interest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
				}
			}
		});
		chb_left_search_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_collect);
				if (chb_left_search_collect.isChecked()) {
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.GONE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.VISIBLE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					layout_left_seminar_filter.setVisibility(View.GONE);
				} else {
					layout_left_search_result_list.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
				}
			}
		});
		chb_left_search_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txt_left_search_result_list_title.setText("\u91c7\u96c6\u70b9");
				}
			}
		});
		// Rebuilds the favorites list from ctx_data_seminar_favorites each time it is checked, so
		// entries removed with the star disappear only at this point. Row order follows the
		// concurrent map, not insertion order.
		chb_left_search_favorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_favorites);
				if (chb_left_search_favorites.isChecked()) {
					adapter_seminar_favorites.clear_list_hasmap();
					adapter_seminar_favorites.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.GONE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.VISIBLE);
					layout_left_seminar_filter.setVisibility(View.GONE);
					Iterator<Map.Entry<String, data_seminar_favorites>> iter = ctx_data_seminar_favorites.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_favorites> entry = iter.next();
						data_seminar_favorites value = entry.getValue();
						adapter_seminar_favorites.add_list_hasmap(value);
					}
					adapter_seminar_favorites.notifyDataSetInvalidated();
					return;
				}
				layout_left_search_result_list.setVisibility(View.GONE);
				layout_left_seminar_favorites.setVisibility(View.GONE);
				layout_left_search_result_tab_details.setVisibility(View.GONE);
			}
		});
		chb_left_search_favorites.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txt_left_search_result_list_title.setText("\u6536\u85cf\u5939");
				}
			}
		});
		// Shows the report area, opened on the bar chart. The charts keep whatever
		// init_reports_data_sjgz last put in them.
		chb_left_search_commary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_commary);
				if (chb_left_search_commary.isChecked()) {
					layout_left_search_result_list.setVisibility(View.GONE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.VISIBLE);
					layout_left_seminar_sjgz.setVisibility(View.GONE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					layout_left_seminar_filter.setVisibility(View.GONE);
					btn_left_search_report_bar.performClick();
				} else {
					layout_left_search_result_list.setVisibility(View.GONE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
				}
			}
		});
		chb_left_search_commary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		btn_left_search_report_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customView.setVisibility(View.VISIBLE);
				grid.setVisibility(View.VISIBLE);
				pcv.setVisibility(View.GONE);
				gridPie.setVisibility(View.GONE);
			}
		});
		btn_left_search_report_Pie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customView.setVisibility(View.GONE);
				grid.setVisibility(View.GONE);
				pcv.setVisibility(View.VISIBLE);
				gridPie.setVisibility(View.VISIBLE);
			}
		});
		btn_left_search_report_export_png.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the report area as a timestamped PNG under the data directory
				FileOutputStream fos = null;
				try {
					// Same naming and closing as the draw-tool screenshot, but written as PNG and
					// covering only the report content view.
					View view = main_leader.findViewById(R.id.layout_left_search_report_content);
					Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bmp));
					SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String filename = fmt.format(new Date()) + ".png";
					String filename_full = db_data_path + "/" + filename;
					fos = new FileOutputStream(filename_full);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					Toast.makeText(Activity_leader_map.this, "\u4fdd\u5b58\u4f4d\u7f6e:" + filename_full, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.e("error", e.toString());
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						Log.e("error", e.toString());
					}
				}
			}
		});
		// Field filter. It collects the distinct non-empty comma-separated values of one field
		// over all records and sorts them into wheel_main. It then tags the wheel with the field
		// and presses search, so the list immediately shows the records matching the first value.
		// Example: the values "A,B", "B,C" and ",D" give the wheel A, B, C, D, and the list shows
		// the records containing A.
		chb_left_search_result_sjgz_szcz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_result_sjgz_szcz);
				if (chb_left_search_result_sjgz_szcz.isChecked()) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
					adapter_seminar_sjgz.clear_list_hasmap();
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.VISIBLE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					List<String> list_wheel_values = new ArrayList<String>();
					list_wheel_values.clear();
					Iterator<Map.Entry<String, data_seminar_sjgz>> iter = ctx_data_seminar_sjgz.entrySet().iterator();
					int i;
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_sjgz> entry = iter.next();
						data_seminar_sjgz value = entry.getValue();
						String[] keys = value.properties_ZLDWMC.split(",");
						for (i = 0; i < keys.length; i++) {
							String key = keys[i];
							if (!key.equals("") && !list_wheel_values.contains(key)) {
								list_wheel_values.add(key);
							}
						}
					}
					// With no values, the list stays empty and the filter strip keeps its previous
					// visibility.
					if (list_wheel_values.size() > 0) {
						Collections.sort(list_wheel_values);
						String[] wheelitems = new String[list_wheel_values.size()];
						for (i = 0; i < list_wheel_values.size(); i++) {
							wheelitems[i] = list_wheel_values.get(i);
						}
						wheel_main.setViewAdapter(new DateArrayAdapter(Activity_leader_map.this, wheelitems, 0));
						wheel_main.setCurrentItem(0);
						btn_wheel_filter_search.setTag("sjgz");
						wheel_main.setTag("szcz");
						wheel_main.setVisibility(View.VISIBLE);
						wheel_sub1.setVisibility(View.GONE);
						wheel_sub2.setVisibility(View.GONE);
						layout_left_seminar_filter.setVisibility(View.VISIBLE);
						btn_wheel_filter_search.performClick();
						return;
					}
					return;
				}
				layout_left_search_result_list.setVisibility(View.GONE);
				layout_left_search_result_tab_details.setVisibility(View.GONE);
			}
		});
		// Same steps, using the GZLX field.
		chb_left_search_result_sjgz_gzlx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_result_sjgz_gzlx);
				if (chb_left_search_result_sjgz_gzlx.isChecked()) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
					adapter_seminar_sjgz.clear_list_hasmap();
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.VISIBLE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					List<String> list_wheel_values = new ArrayList<String>();
					list_wheel_values.clear();
					Iterator<Map.Entry<String, data_seminar_sjgz>> iter = ctx_data_seminar_sjgz.entrySet().iterator();
					int i;
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_sjgz> entry = iter.next();
						data_seminar_sjgz value = entry.getValue();
						String[] keys = value.properties_GZLX.split(",");
						for (i = 0; i < keys.length; i++) {
							String key = keys[i];
							if (!key.equals("") && !list_wheel_values.contains(key)) {
								list_wheel_values.add(key);
							}
						}
					}
					if (list_wheel_values.size() > 0) {
						Collections.sort(list_wheel_values);
						String[] wheelitems = new String[list_wheel_values.size()];
						for (i = 0; i < list_wheel_values.size(); i++) {
							wheelitems[i] = list_wheel_values.get(i);
						}
						wheel_main.setViewAdapter(new DateArrayAdapter(Activity_leader_map.this, wheelitems, 0));
						wheel_main.setCurrentItem(0);
						btn_wheel_filter_search.setTag("sjgz");
						wheel_main.setTag("gzlx");
						wheel_main.setVisibility(View.VISIBLE);
						wheel_sub1.setVisibility(View.GONE);
						wheel_sub2.setVisibility(View.GONE);
						layout_left_seminar_filter.setVisibility(View.VISIBLE);
						btn_wheel_filter_search.performClick();
						return;
					}
					return;
				}
				layout_left_search_result_list.setVisibility(View.GONE);
				layout_left_search_result_tab_details.setVisibility(View.GONE);
			}
		});
		// Same steps, using the GHYT field.
		chb_left_search_result_sjgz_ghyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_result_sjgz_ghyt);
				if (chb_left_search_result_sjgz_ghyt.isChecked()) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
					adapter_seminar_sjgz.clear_list_hasmap();
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.VISIBLE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					List<String> list_wheel_values = new ArrayList<String>();
					list_wheel_values.clear();
					Iterator<Map.Entry<String, data_seminar_sjgz>> iter = ctx_data_seminar_sjgz.entrySet().iterator();
					int i;
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_sjgz> entry = iter.next();
						data_seminar_sjgz value = entry.getValue();
						String[] keys = value.properties_GHYT.split(",");
						for (i = 0; i < keys.length; i++) {
							String key = keys[i];
							if (!key.equals("") && !list_wheel_values.contains(key)) {
								list_wheel_values.add(key);
							}
						}
					}
					if (list_wheel_values.size() > 0) {
						Collections.sort(list_wheel_values);
						String[] wheelitems = new String[list_wheel_values.size()];
						for (i = 0; i < list_wheel_values.size(); i++) {
							wheelitems[i] = list_wheel_values.get(i);
						}
						wheel_main.setViewAdapter(new DateArrayAdapter(Activity_leader_map.this, wheelitems, 0));
						wheel_main.setCurrentItem(0);
						btn_wheel_filter_search.setTag("sjgz");
						wheel_main.setTag("ghyt");
						wheel_main.setVisibility(View.VISIBLE);
						wheel_sub1.setVisibility(View.GONE);
						wheel_sub2.setVisibility(View.GONE);
						layout_left_seminar_filter.setVisibility(View.VISIBLE);
						btn_wheel_filter_search.performClick();
						return;
					}
					return;
				}
				layout_left_search_result_list.setVisibility(View.GONE);
				layout_left_search_result_tab_details.setVisibility(View.GONE);
			}
		});
		// Same steps, using the TDYT field; only its no-value case differs.
		chb_left_search_result_sjgz_xzyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_result_sjgz_xzyt);
				if (chb_left_search_result_sjgz_xzyt.isChecked()) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
					adapter_seminar_sjgz.clear_list_hasmap();
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.VISIBLE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					List<String> list_wheel_values = new ArrayList<String>();
					list_wheel_values.clear();
					Iterator<Map.Entry<String, data_seminar_sjgz>> iter = ctx_data_seminar_sjgz.entrySet().iterator();
					int i;
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_sjgz> entry = iter.next();
						data_seminar_sjgz value = entry.getValue();
						String[] keys = value.properties_TDYT.split(",");
						for (i = 0; i < keys.length; i++) {
							String key = keys[i];
							if (!key.equals("") && !list_wheel_values.contains(key)) {
								list_wheel_values.add(key);
							}
						}
					}
					if (list_wheel_values.size() > 0) {
						Collections.sort(list_wheel_values);
						String[] wheelitems = new String[list_wheel_values.size()];
						for (i = 0; i < list_wheel_values.size(); i++) {
							wheelitems[i] = list_wheel_values.get(i);
						}
						wheel_main.setViewAdapter(new DateArrayAdapter(Activity_leader_map.this, wheelitems, 0));
						wheel_main.setCurrentItem(0);
						btn_wheel_filter_search.setTag("sjgz");
						wheel_main.setTag("xzyt");
						wheel_main.setVisibility(View.VISIBLE);
						wheel_sub1.setVisibility(View.GONE);
						wheel_sub2.setVisibility(View.GONE);
						layout_left_seminar_filter.setVisibility(View.VISIBLE);
						btn_wheel_filter_search.performClick();
						return;
					}
					// No filter values: list every entry unfiltered
					layout_left_seminar_filter.setVisibility(View.GONE);
					iter = ctx_data_seminar_sjgz.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_sjgz> entry = iter.next();
						data_seminar_sjgz value = entry.getValue();
						adapter_seminar_sjgz.add_list_hasmap(value);
					}
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					return;
				}
				layout_left_search_result_list.setVisibility(View.GONE);
				layout_left_search_result_tab_details.setVisibility(View.GONE);
			}
		});
		// Same steps, using the JHGZNF field, with the same no-value fallback as the TDYT filter.
		chb_left_search_result_sjgz_jhgznf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear_left_seminar_checkbox(chb_left_search_result_sjgz_jhgznf);
				if (chb_left_search_result_sjgz_jhgznf.isChecked()) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
					adapter_seminar_sjgz.clear_list_hasmap();
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_search_result_tab_details.setVisibility(View.GONE);
					layout_left_search_report_list.setVisibility(View.GONE);
					layout_left_seminar_sjgz.setVisibility(View.VISIBLE);
					layout_left_seminar_interest.setVisibility(View.GONE);
					layout_left_seminar_collect.setVisibility(View.GONE);
					layout_left_seminar_favorites.setVisibility(View.GONE);
					List<String> list_wheel_values = new ArrayList<String>();
					list_wheel_values.clear();
					Iterator<Map.Entry<String, data_seminar_sjgz>> iter = ctx_data_seminar_sjgz.entrySet().iterator();
					int i;
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_sjgz> entry = iter.next();
						data_seminar_sjgz value = entry.getValue();
						String[] keys = value.properties_JHGZNF.split(",");
						for (i = 0; i < keys.length; i++) {
							String key = keys[i];
							if (!key.equals("") && !list_wheel_values.contains(key)) {
								list_wheel_values.add(key);
							}
						}
					}
					if (list_wheel_values.size() > 0) {
						Collections.sort(list_wheel_values);
						String[] wheelitems = new String[list_wheel_values.size()];
						for (i = 0; i < list_wheel_values.size(); i++) {
							wheelitems[i] = list_wheel_values.get(i);
						}
						wheel_main.setViewAdapter(new DateArrayAdapter(Activity_leader_map.this, wheelitems, 0));
						wheel_main.setCurrentItem(0);
						btn_wheel_filter_search.setTag("sjgz");
						wheel_main.setTag("jhgznf");
						wheel_main.setVisibility(View.VISIBLE);
						wheel_sub1.setVisibility(View.GONE);
						wheel_sub2.setVisibility(View.GONE);
						layout_left_seminar_filter.setVisibility(View.VISIBLE);
						btn_wheel_filter_search.performClick();
						return;
					}
					// No filter values: list every entry unfiltered
					layout_left_seminar_filter.setVisibility(View.GONE);
					iter = ctx_data_seminar_sjgz.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, data_seminar_sjgz> entry = iter.next();
						data_seminar_sjgz value = entry.getValue();
						adapter_seminar_sjgz.add_list_hasmap(value);
					}
					adapter_seminar_sjgz.notifyDataSetInvalidated();
					return;
				}
				layout_left_search_result_list.setVisibility(View.GONE);
				layout_left_search_result_tab_details.setVisibility(View.GONE);
			}
		});
		// Each wheel gets a fixed five-item list and an empty tag, so the search button can read
		// adapters and tags before any field filter has run.
		wheel_main.set_wheel_drawable(R.drawable.wheel_bg, R.drawable.wheel_val);
		wheel_sub1.set_wheel_drawable(R.drawable.wheel_bg, R.drawable.wheel_val);
		wheel_sub2.set_wheel_drawable(R.drawable.wheel_bg, R.drawable.wheel_val);
		String[] wheelitems = { "\u8bbe\u7f6e\u80cc\u666f1", "\u8bbe\u7f6e\u80cc\u666f2", "\u8bbe\u7f6e\u80cc\u666f3",
				"\u8bbe\u7f6e\u80cc\u666f4", "\u8bbe\u7f6e\u80cc\u666f5" };
		wheel_main.setViewAdapter(new DateArrayAdapter(this, wheelitems, 0));
		wheel_main.setCurrentItem(0);
		wheel_main.setTag("");
		wheel_sub1.setViewAdapter(new DateArrayAdapter(this, wheelitems, 0));
		wheel_sub1.setCurrentItem(0);
		wheel_sub1.setTag("");
		wheel_sub2.setViewAdapter(new DateArrayAdapter(this, wheelitems, 0));
		wheel_sub2.setCurrentItem(0);
		wheel_sub2.setTag("");
		btn_wheel_filter_search.setTag("");
		// Cancel only hides the strip; the list keeps its current rows.
		btn_wheel_filter_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_left_seminar_filter.setVisibility(View.GONE);
			}
		});
		btn_wheel_filter_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the list, then reads one key from wheel_main when it is visible, or two
				// keys from the sub wheels otherwise. It marks the items it read as confirmed for
				// highlighting and runs the filter. Only the sjgz tag leads to a filter, so with
				// the initial empty tag the list stays empty.
				adapter_seminar_sjgz.clear_list_hasmap();
				adapter_seminar_sjgz.notifyDataSetInvalidated();
				String seminar_key2 = "";
				String seminar_type = btn_wheel_filter_search.getTag().toString();
				String seminar_key_type = wheel_main.getTag().toString();
				int key_count;
				String seminar_key1;
				// One key from the main wheel, otherwise two keys from the sub wheels
				if (wheel_main.getVisibility() == View.VISIBLE) {
					key_count = 1;
					DateArrayAdapter adapter = (DateArrayAdapter) wheel_main.getViewAdapter();
					seminar_key1 = adapter.getCurrentText(wheel_main.getCurrentItem());
					adapter.setCurrentValue(wheel_main.getCurrentItem());
				} else {
					key_count = 2;
					DateArrayAdapter adapter = (DateArrayAdapter) wheel_sub1.getViewAdapter();
					seminar_key1 = adapter.getCurrentText(wheel_sub1.getCurrentItem());
					adapter.setCurrentValue(wheel_sub1.getCurrentItem());
					DateArrayAdapter adapter1 = (DateArrayAdapter) wheel_sub2.getViewAdapter();
					seminar_key2 = adapter1.getCurrentText(wheel_sub2.getCurrentItem());
					adapter1.setCurrentValue(wheel_sub2.getCurrentItem());
				}
				filter_seminar_data(seminar_type, seminar_key_type, seminar_key1, seminar_key2, key_count);
			}
		});
	}
    
	public void init_layout_seminar_libs()
	{
		// Wires the theme panel, whose toggling title button starts hidden. When a theme checkbox
		// is checked, it first unchecks the previous one stored in the panel tag, then stores
		// itself. Its key goes to dealwith_change_seminar, and any change closes the panel and
		// shows the result panel.
		btn_seminar_libs=(Button) findViewById(R.id.btn_title_seminar_libs);
    	layout_right_seminar_libs=(LinearLayout) findViewById(R.id.layout_right_seminar_libs);
    	
    	chb_seminar_libs_jsxm=(CheckBox) findViewById(R.id.chb_seminar_libs_jsxm);
    	chb_seminar_libs_qydw=(CheckBox) findViewById(R.id.chb_seminar_libs_qydw);
    	chb_seminar_libs_jbnt=(CheckBox) findViewById(R.id.chb_seminar_libs_jbnt);
    	chb_seminar_libs_bpyd=(CheckBox) findViewById(R.id.chb_seminar_libs_bpyd);
    	chb_seminar_libs_cbyd=(CheckBox) findViewById(R.id.chb_seminar_libs_cbyd);
    	chb_seminar_libs_zdhx=(CheckBox) findViewById(R.id.chb_seminar_libs_zdhx);
    	chb_seminar_libs_zfjc=(CheckBox) findViewById(R.id.chb_seminar_libs_zfjc);
    	chb_seminar_libs_sjgz=(CheckBox) findViewById(R.id.chb_seminar_libs_sjgz);
    	chb_seminar_libs_dzzh=(CheckBox) findViewById(R.id.chb_seminar_libs_dzzh);
    	layout_right_seminar_libs.setTag("");
        
    	btn_seminar_libs.setVisibility(View.GONE);
    	// Toggling the theme panel hides the lists, details and report, and swaps the theme panel
    	// with the result panel.
    	btn_seminar_libs.setOnClickListener(new Button.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				layout_left_search_result_list.setVisibility(View.GONE);
 				layout_left_search_result_tab_details.setVisibility(View.GONE);
 				layout_left_search_report_list.setVisibility(View.GONE);
 	            if(View.GONE==layout_right_seminar_libs.getVisibility())
 	            {
 	            	layout_right_seminar_libs.setVisibility(View.VISIBLE);
 	            	layout_left_search_result.setVisibility(View.GONE);
 	            }
 	            else
 	            {
 	            	layout_right_seminar_libs.setVisibility(View.GONE);
 	            	layout_left_search_result.setVisibility(View.VISIBLE);
 	            }
 			}
         });	
    	chb_seminar_libs_jsxm.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            if(isChecked==true)
	            {
	            	// The order matters here. Unchecking the old box runs its handler, which sends
	            	// an empty key, before this box sends its own key, so the new theme is the one
	            	// that stays.
	            	init_layout_seminar_libs_checkstatus(chb_seminar_libs_jsxm);
	            	layout_right_seminar_libs.setTag(buttonView);
	            	main_lead_map_main.dealwith_change_seminar("jsxm");
	            }
	            else
	            {
	            	main_lead_map_main.dealwith_change_seminar("");
	            }
	            layout_right_seminar_libs.setVisibility(View.GONE);
	         	layout_left_search_result.setVisibility(View.VISIBLE);
			}
        	});
    	chb_seminar_libs_qydw.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					init_layout_seminar_libs_checkstatus(chb_seminar_libs_qydw);
					layout_right_seminar_libs.setTag(buttonView);
					main_lead_map_main.dealwith_change_seminar("qydw");
				}
				else
				{
					main_lead_map_main.dealwith_change_seminar("");
				}
				layout_right_seminar_libs.setVisibility(View.GONE);
	            layout_left_search_result.setVisibility(View.VISIBLE);
		 	    
				}
			});
    	chb_seminar_libs_jbnt.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					init_layout_seminar_libs_checkstatus(chb_seminar_libs_jbnt);
					layout_right_seminar_libs.setTag(buttonView);
					main_lead_map_main.dealwith_change_seminar("jbnt");
				}
				else
				{
					main_lead_map_main.dealwith_change_seminar("");
				}
				layout_right_seminar_libs.setVisibility(View.GONE);
	            layout_left_search_result.setVisibility(View.VISIBLE);
		 	    
				}
			});
    	chb_seminar_libs_bpyd.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if(isChecked==true)
				{
		        	init_layout_seminar_libs_checkstatus(chb_seminar_libs_bpyd);
		        	layout_right_seminar_libs.setTag(buttonView);
	            	main_lead_map_main.dealwith_change_seminar("bpyd");
				}
		        else
		        {
		        	main_lead_map_main.dealwith_change_seminar("");
		        }
		        layout_right_seminar_libs.setVisibility(View.GONE);
		        layout_left_search_result.setVisibility(View.VISIBLE);
		 	    
				}
			});    	
    	chb_seminar_libs_cbyd.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					init_layout_seminar_libs_checkstatus(chb_seminar_libs_cbyd);
					layout_right_seminar_libs.setTag(buttonView);
					main_lead_map_main.dealwith_change_seminar("cbyd");
				}
				else
				{
					main_lead_map_main.dealwith_change_seminar("");
				}
				layout_right_seminar_libs.setVisibility(View.GONE);
	            layout_left_search_result.setVisibility(View.VISIBLE);
		 	    
				}
			});
    	chb_seminar_libs_zdhx.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					init_layout_seminar_libs_checkstatus(chb_seminar_libs_zdhx);
					layout_right_seminar_libs.setTag(buttonView);
					main_lead_map_main.dealwith_change_seminar("zdhx");
					
				}
				else
				{
					main_lead_map_main.dealwith_change_seminar("");
				}
				layout_right_seminar_libs.setVisibility(View.GONE);
	            layout_left_search_result.setVisibility(View.VISIBLE);
		 	    
				}
			});
    	chb_seminar_libs_zfjc.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					init_layout_seminar_libs_checkstatus(chb_seminar_libs_zfjc);
					layout_right_seminar_libs.setTag(buttonView);
					main_lead_map_main.dealwith_change_seminar("zfjc");
					
				}
				else
				{
					main_lead_map_main.dealwith_change_seminar("");
				}
				layout_right_seminar_libs.setVisibility(View.GONE);
	            layout_left_search_result.setVisibility(View.VISIBLE);
				}
			});
    	// Loads sjgz records instead of a theme. The theme is cleared, dealwith_hand_search loads
    	// the data, and the all-results box is checked, which sets the title but runs no click
    	// handler. The list panels are then shown. Unchecking clears the map features, the records
    	// and the list, and resets the filters.
    	chb_seminar_libs_sjgz.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					init_layout_seminar_libs_checkstatus(chb_seminar_libs_sjgz);
					layout_right_seminar_libs.setTag(buttonView);
	            	main_lead_map_main.dealwith_change_seminar("");
	            	
	            	//加载数据
	            	main_lead_map_main.dealwith_hand_search(Activity_leader_map.main_leader,"","");
	            	
	            	chb_left_search_result_all.setChecked(true);
					clear_left_seminar_checkbox(chb_left_search_result_all);
					layout_left_search_result_list.setVisibility(View.VISIBLE);
					layout_left_seminar_sjgz.setVisibility(View.VISIBLE);
					scroll_left_search_result_sjgz.setVisibility(View.VISIBLE);
				}
				else
				{
					//清空结果数据
					main_lead_map_main.dealwith_change_seminar("");
		            main_lead_map_main.webview.loadUrl("javascript:"+"clearFeatures()");
	            	main_leader.ctx_data_seminar_sjgz.clear();
	            	main_leader.adapter_seminar_sjgz.clear_list_hasmap();
	            	scroll_left_search_result_sjgz.setVisibility(View.GONE);
	            	
	            	clear_left_seminar_checkbox(null);
				}
				layout_right_seminar_libs.setVisibility(View.GONE);
	            layout_left_search_result.setVisibility(View.VISIBLE);
				}
			});
    	chb_seminar_libs_dzzh.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if(isChecked==true)
				{
		        	init_layout_seminar_libs_checkstatus(chb_seminar_libs_dzzh);
		        	layout_right_seminar_libs.setTag(buttonView);
	            	main_lead_map_main.dealwith_change_seminar("dzzh");
				}
		        else
		        {
		        	main_lead_map_main.dealwith_change_seminar("");
		        }
		        layout_right_seminar_libs.setVisibility(View.GONE);
	            layout_left_search_result.setVisibility(View.VISIBLE);
	            
				}
			});   

		}
	// Unchecks the checkbox stored in the panel tag unless it is the one passed in, then clears
	// the tag. The initial tag is an empty String, so the first cast throws ClassCastException,
	// which is caught and leaves check_old null.
	public void init_layout_seminar_libs_checkstatus(CheckBox checkbox)
	{
		CheckBox check_old=null;
	    try
	    {
	    	check_old=(CheckBox) layout_right_seminar_libs.getTag();
	    }
	    catch(Exception e) 
	    {
	    	Log.e("error",e.toString());
	    }
		if(null!=check_old)
		{
			if(checkbox!=check_old)
				check_old.setChecked(false);
		}
		layout_right_seminar_libs.setTag(null);
	}
	
	
    // Dispatches on the type tag. Only sjgz is handled; any other value adds nothing.
    public void filter_seminar_data(String seminar_type,String seminar_key_type,String seminar_key1,String seminar_key2,int key_count)
    {
    	if("sjgz".equals(seminar_type))
    	{
    		filter_seminar_data_sjgz(seminar_key_type,seminar_key1,seminar_key2,key_count);
    	}
    }
    // Adds to the list every record whose field, chosen by seminar_key_type, contains seminar_key1
    // as a substring, then refreshes the list. Because this is a substring test, a key A also
    // matches a value AB. An unknown key type adds nothing.
    public void filter_seminar_data_sjgz(String seminar_key_type,String seminar_key1,String seminar_key2,int key_count)
    {
    	Iterator<Map.Entry<String, data_seminar_sjgz>> iter_data = ctx_data_seminar_sjgz.entrySet().iterator();
    	data_seminar_sjgz  data_temp = null;
    	while(iter_data.hasNext())
    	{
    		Map.Entry<String, data_seminar_sjgz> entry = iter_data.next();
        	data_temp = entry.getValue();
        	if("szcz".equals(seminar_key_type))
        	{
        		if(data_temp.properties_ZLDWMC.contains(seminar_key1))
        		{
        			adapter_seminar_sjgz.add_list_hasmap(data_temp);
        		}
        	}
        	else if("gzlx".equals(seminar_key_type))
        	{
        		if(data_temp.properties_GZLX.contains(seminar_key1))
        		{
        			adapter_seminar_sjgz.add_list_hasmap(data_temp);
        		}
        	}
        	else if("ghyt".equals(seminar_key_type))
        	{
        		if(data_temp.properties_GHYT.contains(seminar_key1))
        		{
        			adapter_seminar_sjgz.add_list_hasmap(data_temp);
        		}
        	}
        	else if("xzyt".equals(seminar_key_type))
        	{
        		if(data_temp.properties_TDYT.contains(seminar_key1))
        		{
        			adapter_seminar_sjgz.add_list_hasmap(data_temp);
        		}
        	}
        	else if("jhgznf".equals(seminar_key_type))
        	{
        		if(data_temp.properties_JHGZNF.contains(seminar_key1))
        		{
        			adapter_seminar_sjgz.add_list_hasmap(data_temp);
        		}
        	}
       	}
    	adapter_seminar_sjgz.notifyDataSetInvalidated();
    }
    
    // Builds both reports from ctx_data_seminar_sjgz in two passes. The first pass collects the
    // distinct non-empty JHGZNF and GHYT values and sorts them. The second counts records and sums
    // YDMJ and HFYDMJ for each value. Whole field values are grouped here, unlike the wheel
    // filters, which split on commas.
    public void init_reports_data_sjgz()
    {
    	Iterator<Map.Entry<String, data_seminar_sjgz>> iter_data = ctx_data_seminar_sjgz.entrySet().iterator();
    	data_seminar_sjgz  data_temp = null;
    	
    	String str_jhgznf_old=null;
    	String str_ghyt_old=null;
    	List<String> list_date_values=new ArrayList<String>();
    	List<String> list_ghyt_values=new ArrayList<String>();
    	list_date_values.clear();
    	list_ghyt_values.clear();
    	
    	
    	while(iter_data.hasNext())
    	{
    		Map.Entry<String, data_seminar_sjgz> entry = iter_data.next();
        	data_temp = entry.getValue();
        	str_jhgznf_old=data_temp.properties_JHGZNF;
        	if(!str_jhgznf_old.equals("")&&!list_date_values.contains(str_jhgznf_old))
        	{
        		list_date_values.add(str_jhgznf_old);
        	}
        	str_ghyt_old=data_temp.properties_GHYT;
        	if(!str_ghyt_old.equals("")&&!list_ghyt_values.contains(str_ghyt_old))
        	{
        		list_ghyt_values.add(str_ghyt_old);
        	}
    	}
    	
    	
    	//通过年份进行统计
    	double[] list_date_values_ytmj=new double[list_date_values.size()];
    	double[] list_date_values_hfytmj=new double[list_date_values.size()];
    	int[] list_date_values_size=new int[list_date_values.size()];
    	String[] list_date_values_title=new String[list_date_values.size()];
    	//排序
    	int i=0;
    	if(list_date_values.size()>0)
    	{
    		Collections.sort(list_date_values);
    		for(i=0;i<list_date_values.size();i++)
    		{
    			list_date_values_title[i]=list_date_values.get(i);
    		}
    	}
  	
    	//通过规划用途进行统计
    	double[] list_ghyt_values_ytmj=new double[list_ghyt_values.size()];
    	double[] list_ghyt_values_hfytmj=new double[list_ghyt_values.size()];
    	int[] list_ghyt_values_size=new int[list_ghyt_values.size()];
    	String[] list_ghyt_values_title=new String[list_ghyt_values.size()];
    	//排序
    	if(list_ghyt_values.size()>0)
    	{
    		Collections.sort(list_ghyt_values);
    		for(i=0;i<list_ghyt_values.size();i++)
    		{
    			list_ghyt_values_title[i]=list_ghyt_values.get(i);
    		}
    	}
    	
    	// The second pass takes indexOf from lists already sorted above, so the totals line up
    	// with the titles. Example: the records (x, 100, 60), (w, 50, 50) and (x, 30, 0), as
    	// (JHGZNF, YDMJ, HFYDMJ), give titles w and x with counts 1 and 2 and sums 50/50 and
    	// 130/60. The area texts must parse as numbers, because Double.valueOf throws otherwise.
    	iter_data = ctx_data_seminar_sjgz.entrySet().iterator();   		
    	//统计
    	while(iter_data.hasNext())
    	{
    		Map.Entry<String, data_seminar_sjgz> entry = iter_data.next();
        	data_temp = entry.getValue();
        	//年份
        	str_jhgznf_old=data_temp.properties_JHGZNF;
        	if(!str_jhgznf_old.equals("")&&list_date_values.contains(str_jhgznf_old))
        	{
        		int index=list_date_values.indexOf(str_jhgznf_old);
        		
        		list_date_values_size[index]+=1;
        		
        		list_date_values_ytmj[index]+=Double.valueOf(data_temp.properties_YDMJ);
        		list_date_values_hfytmj[index]+=Double.valueOf(data_temp.properties_HFYDMJ);
        		
        	}
        	//规划用途
        	str_ghyt_old=data_temp.properties_GHYT;
        	if(!str_ghyt_old.equals("")&&list_ghyt_values.contains(str_ghyt_old))
        	{
        		int index=list_ghyt_values.indexOf(str_ghyt_old);
        		
        		list_ghyt_values_size[index]+=1;
        		
        		list_ghyt_values_ytmj[index]+=Double.valueOf(data_temp.properties_YDMJ);
        		list_ghyt_values_hfytmj[index]+=Double.valueOf(data_temp.properties_HFYDMJ);
        		
        	}
       	}
    	
    	// Bar chart: one group per JHGZNF value, with two bars, YDMJ and HFYDMJ.
    	customView.setVisibility(View.VISIBLE);
		customView.SetTile("按计划改造年份统计");
		customView.setGroupCount(list_date_values.size());
		customView.setDataCount(2);
		for(i=0;i<list_date_values.size();i++)
		{
			customView.setGroupData(i, new double[] { list_date_values_ytmj[i],
					list_date_values_hfytmj[i]});
		}
		customView.setBarColor(new int[] { Color.rgb(0x00, 0x80, 0x00),
				Color.rgb(0x00, 0x00, 0xCD) });
		customView.setGroupTitle(list_date_values_title);
		customView.setDataTitle(new String[] { "用地面积", "合法用地面积" });

		// Prints at most three decimals with no forced zeros: 130.0 prints as 130, and 12.3456 as
		// 12.346.
		DecimalFormat df = new DecimalFormat(".###");

		
		
		
    	grid.setVisibility(View.VISIBLE);
		// The grid fills cell by cell: three header cells, then three per group, so n groups give
		// 3 + 3n cells.
		ArrayList<String>list = new ArrayList<String>();
		list.add("计划改造年份");
		list.add("用地面积(m^2)");
		list.add("合法用地面积(m^2)");
		for(i=0;i<list_date_values.size();i++)
		{
			customView.setGroupData(i, new double[] { list_date_values_ytmj[i],
					list_date_values_hfytmj[i]});
			list.add(list_date_values_title[i]+"("+list_date_values_size[i]+"项)");
			list.add(df.format(list_date_values_ytmj[i]));
			list.add(df.format(list_date_values_hfytmj[i]));
		}
		
		StatAdapter adapter = new StatAdapter(this,list, R.id.ItemBar);
		grid.setAdapter(adapter);

		
		// Pie colours cycle through these ten. Group i gets colors_all[i % 10], so groups 10 and
		// 11 reuse the first two.
		int[] colors_all=new int[]{Color.GREEN, Color.YELLOW, Color.RED,
									Color.rgb(0x80, 0x00, 0xff), Color.rgb(0xff, 0xff, 0x80), Color.rgb(0x00, 0xff, 0x80),
									Color.rgb(0x80, 0xff, 0xff), Color.rgb(0x80, 0x80, 0xff), Color.rgb(0xff, 0x00, 0x80),
									Color.rgb(0xff, 0x80, 0x40)};
		
		
		// The pie slices are the YDMJ sums per GHYT value; the table below also lists HFYDMJ.
		pcv.setDataCount(list_ghyt_values.size());
		int[] colors=new int[list_ghyt_values.size()];
		double[] values=new double[list_ghyt_values.size()];
		int index_color=0;
		for(i=0;i<list_ghyt_values.size();i++)
		{
			colors[i]=colors_all[index_color];
			index_color+=1;
			if(index_color>=colors_all.length)
				index_color=0;
			values[i]=list_ghyt_values_ytmj[i];
		}
		pcv.setColor(colors);
		pcv.setData(values);
		pcv.setSpecial(list_ghyt_values.size());
		pcv.SetTile("按土地规划用途统计（用地面积）");
		
		ArrayList<String>listPie = new ArrayList<String>();
		listPie.add("土地规划用途");
		listPie.add("用地面积(m^2)");
		listPie.add("合法用地面积(m^2)");
		for(i=0;i<list_ghyt_values.size();i++)
		{
			listPie.add(list_ghyt_values_title[i]+"("+list_ghyt_values_size[i]+"项)");
			listPie.add(df.format(list_ghyt_values_ytmj[i]));
			listPie.add(df.format(list_ghyt_values_hfytmj[i]));
		}
		StatAdapter adapterPie = new StatAdapter(this,listPie, R.id.ItemPie);
		gridPie.setAdapter(adapterPie);

    }

    public void test_init() {
	}
    
    // Shows a one-button alert under the app title; the OK button only closes it.
    public void ShowAlertDialg(Context context, String title)
    {
    	AlertDialog ad = new AlertDialog.Builder(context).setTitle(R.string.app_title).setMessage(title)
				.setPositiveButton(R.string.hy_OK, null).create();
		ad.show();
    }
    
	/**
     * Convert from DIP to PX
     * 
     * @param context   Context for get display metrics
     * @param dipValue  DIP value need to convert
     * @return  PX value
     */
    public static int dip2px(Context context, float dipValue) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 9 dp at density 1.5 gives
        // 13.5 + 0.5, which is 14 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    
    /**
     * Convert from PX to DIP
     * 
     * @param context   Context for get display metrics
     * @param pxValue  PX value need to convert
     * @return  DIP value
     */
    public static int px2dip(Context context, float pxValue) {
        // Same rounding in the other direction: 15 px at density 1.5 gives 10 + 0.5, truncated to
        // 10 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
    /**
     * Convert from Millimetre to PX
     * 
     * @param context   Context for get display metrics
     * @param mmValue  Millimetre value need to convert
     * @return  PX value
     */
    public static double millimetre2px(Context context, float mmValue) {
    	// Converts through inches without rounding: 10 mm at 160 dpi is 10 × 0.03937008 × 160,
    	// about 62.99 px.
    	int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    	float inch_per_mm = 0.03937008f;
    	return mmValue * inch_per_mm * densityDpi;
    }
    
    public static double rad(double d)
    {
       // Degrees to radians: 180 gives π.
       return d * Math.PI / 180.0;
    }
    /**
     * Calculate distance from longitude and latitude 
     * 
     * @param lon1   longitude of the first point
     * @param lat1   latitude of the first point
     * @param lon2   longitude of the second point
     * @param lat2   latitude of the second point
     * @return  double distance (kilometre), rounded to 4 decimals
     */
    public static double calc_lonlat2distance(double lon1, double lat1, double lon2, double lat2)
    {
       // Haversine formula on a sphere of radius 6378.137 km. Example: two points one degree of
       // latitude apart on the same meridian give a = 0.0174533 rad and s = 0.0174533. Times the
       // radius this is 111.31949... km, rounded to 111.3195.
       double EARTH_RADIUS = 6378.137;
       double radLat1 = rad(lat1);
       double radLat2 = rad(lat2);
       double a = radLat1 - radLat2;
       double b = rad(lon1) - rad(lon2);
       double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
        Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
       s = s * EARTH_RADIUS;
       s = Math.round(s * 10000.0) / 10000.0;
       return s;
    }
    
	public void clear_left_seminar_checkbox(CheckBox checkbox)
	{
		// Unchecks every left filter except the one passed in. Passing null unchecks them all and
		// also hides the list, details and report panels. The title handlers act only on boxes
		// becoming checked, so unchecking changes no title.
		if (checkbox != chb_left_search_result_all)
		{
			chb_left_search_result_all.setChecked(false);
		}
		if (checkbox != chb_left_search_interest)
		{
			chb_left_search_interest.setChecked(false);
		}
		if (checkbox != chb_left_search_collect)
		{
			chb_left_search_collect.setChecked(false);
		}
		if (checkbox != chb_left_search_favorites)
		{
			chb_left_search_favorites.setChecked(false);
		}
		if (checkbox != chb_left_search_commary)
		{
			chb_left_search_commary.setChecked(false);
		}
		if (checkbox != chb_left_search_result_sjgz_szcz)
		{
			chb_left_search_result_sjgz_szcz.setChecked(false);
		}
		if (checkbox != chb_left_search_result_sjgz_gzlx)
		{
			chb_left_search_result_sjgz_gzlx.setChecked(false);
		}
		if (checkbox != chb_left_search_result_sjgz_ghyt)
		{
			chb_left_search_result_sjgz_ghyt.setChecked(false);
		}
		if (checkbox != chb_left_search_result_sjgz_xzyt)
		{
			chb_left_search_result_sjgz_xzyt.setChecked(false);
		}
		if (checkbox != chb_left_search_result_sjgz_jhgznf)
		{
			chb_left_search_result_sjgz_jhgznf.setChecked(false);
		}
		if (checkbox == null)
		{
			layout_left_search_result_list.setVisibility(View.GONE);
			layout_left_search_result_tab_details.setVisibility(View.GONE);
			layout_left_search_report_list.setVisibility(View.GONE);
		}
	}

	public void clear_left_seminar_listview(String flag)
	{
		// Hides every list except the one named by flag: sjgz, interest, collect or favorites. An
		// unknown flag hides all four, and flag must not be null.
		if (!flag.equals("sjgz"))
		{
			layout_left_seminar_sjgz.setVisibility(View.GONE);
		}		
		if (!flag.equals("interest"))
		{
			layout_left_seminar_interest.setVisibility(View.GONE);
		}
		if (!flag.equals("collect"))
		{
			layout_left_seminar_collect.setVisibility(View.GONE);
		}
		if (!flag.equals("favorites"))
		{
			layout_left_seminar_favorites.setVisibility(View.GONE);
		}
	}
	
	public void clear_interest()
	{
		// Clears the map's interest marks, hides the interest row and closes the overlay.
		// search_interest calls this as well, so every new search hides that row.
		main_lead_map_main.dealwith_interest_clear();
		layout_left_search_interest.setVisibility(View.GONE);
		btn_pop_a_inner_map_interest_close.performClick();
	}
	
	public void clear_handsearch()
	{
		// Hides the hand-search layer and resets it with the same init_draw(true) call used when
		// it is opened.
		main_lead_map_main.handsearch.setVisibility(View.GONE);
		main_lead_map_main.handsearch.init_draw(true);
	}
	
	public void clear_draw_tools()
	{
		// Besides hiding and resetting the drawing, this sets the colour back to black in the
		// field, the drawing and the swatch, so the next session starts in black.
		layout_top_draw_tools.setVisibility(View.GONE);
		main_lead_map_main.handdraw.setVisibility(View.GONE);
		main_lead_map_main.handdraw.init_draw();
		draw_color = Color.BLACK;
		main_lead_map_main.handdraw.set_color(draw_color);
		txt_top_draw_tools_color.setBackgroundColor(draw_color);
	}

	public void clear_collect_tools()
	{
		// Clearing either collect or measure turns the magnifier off.
		layout_top_collect_tools.setVisibility(View.GONE);
		main_lead_map_main.magnifier_enable = false;
	}
	
	public void clear_measure_tools()
	{
		layout_top_measure_tools.setVisibility(View.GONE);
		main_lead_map_main.magnifier_enable = false;
	}
	
	public void clear_gps_location()
	{
		// Goes through main_leader rather than this, like the GPS button's unchecked branch.
		main_leader.main_lead_map_tianditu.clear_gps_locationListener();
		main_leader.main_lead_map_main.clear_gps();
	}
	// Backs the history popup. Index 0 holds the newest entry, because search_interest inserts
	// there.
	public class adapter_search_history_list extends BaseAdapter {
		private List<data_search_history> listHasMap = new ArrayList<data_search_history>();
		
		public void add_list_hasmap(data_search_history value) {
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_search_history value) {
			if (listHasMap.contains(value))
			{
				listHasMap.remove(value);
			}
		}
		
		/**
		 * Positions from 0 to size are valid, and size appends; any other position inserts at the
		 * front.
		 */
		public void insert_list_hasmap(int position, data_search_history value) {
			if (position >= 0 && position <= listHasMap.size())
			{
				listHasMap.add(position, value);
			}
			else
			{
				listHasMap.add(0, value);
			}
		}
		
		public List<data_search_history> get_list_hasmap() {
			return listHasMap;
		}
		
		/**
		 * An out-of-range position gives null instead of throwing.
		 */
		public data_search_history get_value_of_index(int position) {
			data_search_history value = null;
			if (position >= 0 && position < listHasMap.size())
			{
				value = listHasMap.get(position);
			}
			return value;
		}
		
		public void clear_list_hasmap() {
			listHasMap.clear();
		}
		
		/**
		 * Returns the first index whose name equals the argument, or -1 if none does. name must
		 * not be null.
		 */
		public int get_marks_by_name(String name) {
			int index = -1;
			for (int i = 0; i < listHasMap.size(); i++)
			{
				data_search_history value;
				value = listHasMap.get(i);
				if (name.equals(value.name))
				{
					index = i;
					break;
				}
			}
			return index;
		}
		
		@Override
		public int getCount() {
			return listHasMap.size();
		}

		/**
		 * Returns the position, not the entry; callers use get_value_of_index to reach the data.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v = view;
			if (null == v)
			{
				v = getLayoutInflater().inflate(R.layout.listview_item_search_history,
						null);
			}
			if (null != v)
			{
				// The delete listener is bound again on every call, so a recycled row always
				// deletes the entry it currently shows.
				final data_search_history value = listHasMap.get(position);
				if (null != value)
				{
					TextView txt_datetime = (TextView) v.findViewById(R.id.txt_datetime);
					TextView txt_search_value = (TextView) v
							.findViewById(R.id.txt_search_value);
					ImageView btn_delete = (ImageView) v.findViewById(R.id.btn_delete);
					txt_datetime.setText(value.datetime);
					txt_search_value.setText(value.name);
										
					btn_delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog ad = new AlertDialog.Builder(Activity_leader_map.this)
							.setTitle(R.string.app_title)
									.setMessage("是否要删除此记录？\r\n" + value.name)
									.setPositiveButton(
											Activity_leader_map.this.getString(R.string.hy_Yes),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog, int id) {
													dialog.dismiss();
													// After the removal, the popup closes once the
													// history is empty, and the file is rewritten.
													listHasMap.remove(value);
													main_leader.adapter_search_history.notifyDataSetChanged();
													Toast.makeText(Activity_leader_map.this, "删除记录", Toast.LENGTH_SHORT).show();
													if (main_leader.adapter_search_history.getCount() == 0
															&& pop_view_search_history.isShowing())
													{
														pop_view_search_history.dismiss();
													}
													
													write_search_history_xml();
												}
											})
									.setNegativeButton(
                                            Activity_leader_map.this.getString(R.string.hy_No),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog, int id) {
													dialog.dismiss();
												}
											}).create();
							ad.show();
						}
					});
				}
			}
	
			return v;
		}
	};
	
	// List adapter for interest results; the favorite star in each row is hidden.
	public class adapter_interest_list extends BaseAdapter {
		private List<data_interest> listHasMap = new ArrayList<data_interest>();
		
		public void add_list_hasmap(data_interest value) {
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_interest value) {
			if (listHasMap.contains(value))
			{
				listHasMap.remove(value);
			}
		}
		
		public void insert_list_hasmap(int position, data_interest value) {
			if (position >= 0 && position <= listHasMap.size())
			{
				listHasMap.add(position, value);
			}
			else
			{
				listHasMap.add(0, value);
			}
		}
		
		public List<data_interest> get_list_hasmap() {
			return listHasMap;
		}
		
		public data_interest get_value_of_index(int position) {
			data_interest value = null;
			if (position >= 0 && position < listHasMap.size())
			{
				value = listHasMap.get(position);
			}
			return value;
		}
		
		/**
		 * Searches linearly for the first entry with this uuid and returns null if none matches.
		 * uuid must not be null.
		 */
		public data_interest get_value_of_uuid(String uuid) {
			data_interest value_temp = null;
			
			for (data_interest value : listHasMap)
			{
				if (uuid.equals(value.uuid))
				{
					value_temp = value;
					break;
				}
			}
			return value_temp;
		}
		
		public void clear_list_hasmap() {
			listHasMap.clear();
		}
		
		@Override
		public int getCount() {
			return listHasMap.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v = view;
			if (null == v)
			{
				v = getLayoutInflater().inflate(R.layout.listview_item_interest_result,
						null);
			}
			if (null != v)
			{
				data_interest value = listHasMap.get(position);
				if (null != value)
				{
					TextView txt_index = (TextView) v.findViewById(R.id.txt_index);
					TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
					TextView txt_address = (TextView) v.findViewById(R.id.txt_address);
					ImageView btn_favorites = (ImageView) v.findViewById(R.id.btn_favorites);
					btn_favorites.setVisibility(View.GONE);
					txt_index.setText(value.index);
					txt_name.setText(value.name);
					txt_address.setText(value.address);
				}
			}
			
			return v;
		}
	};
	
	// List of collected features. Rows are numbered from 1, the delete button is hidden, and each
	// row offers a device-position button and a details button.
	public class adapter_collect_list extends BaseAdapter {
		private List<data_collect> listHasMap = new ArrayList<data_collect>();
		
		public void add_list_hasmap(data_collect value) {
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_collect value) {
			if (listHasMap.contains(value))
			{
				listHasMap.remove(value);
			}
		}
		
		public void insert_list_hasmap(int position, data_collect value) {
			if (position >= 0 && position <= listHasMap.size())
			{
				listHasMap.add(position, value);
			}
			else
			{
				listHasMap.add(0, value);
			}
		}
		
		public List<data_collect> get_list_hasmap() {
			return listHasMap;
		}
		
		public data_collect get_value_of_index(int position) {
			data_collect value = null;
			if (position >= 0 && position < listHasMap.size())
			{
				value = listHasMap.get(position);
			}
			return value;
		}
		
		public void clear_list_hasmap() {
			listHasMap.clear();
		}
		
		@Override
		public int getCount() {
			return listHasMap.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v = view;
			if (null == v)
			{
				v = getLayoutInflater().inflate(R.layout.listview_item_left_seminar_collect,
						null);
			}
			if (null != v)
			{
				final data_collect value = listHasMap.get(position);
				if (null != value)
				{
					TextView txt_index = (TextView) v.findViewById(R.id.txt_index);
					TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
					TextView txt_address = (TextView) v.findViewById(R.id.txt_address);
					ImageView btn_delete = (ImageView) v.findViewById(R.id.btn_delete);
					ImageView btn_show_device_gps = (ImageView) v.findViewById(R.id.btn_show_device_gps);
					ImageView btn_details = (ImageView) v.findViewById(R.id.btn_details);
					btn_delete.setVisibility(View.GONE);
					txt_index.setText(String.valueOf(position + 1));
					txt_name.setText(value.name);
					txt_address.setText(value.address);
					
					// The device-position button shows only when both device coordinates are above
					// zero.
					if (value.lon_device > 0
							&& value.lat_device > 0)
					{
						btn_show_device_gps.setVisibility(View.VISIBLE);
					}
					else
					{
						btn_show_device_gps.setVisibility(View.GONE);
					}
					
					// Adds the label with the device flag set, then centres on the feature's own
					// lon and lat.
					btn_show_device_gps.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							double lon, lat;
							lon = value.lon;
							lat = value.lat;
							main_lead_map_main.dealwith_labellocation_add(value,true);
							main_lead_map_main.dealwith_setcenter(lon, lat);
						}
					});
					
					btn_details.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The record is handed over through a static field, with flag 2 in the
							// intent, before the form opens.
							Activity_leader_collect_puttable.data_puttable = value;
							Intent intent = new Intent(Activity_leader_map.this, Activity_leader_collect_puttable.class);
							intent.putExtra("flag", 2);
							Activity_leader_map.this.startActivity(intent);
						}
					});
					
				}
			}
			
			return v;
		}
	};
	
	// Rows of sjgz records with a favorite star and a details button. The row number is padded to
	// three digits, so position 0 shows 001 and position 999 shows 1000.
	public class adapter_seminar_sjgz_list extends BaseAdapter{
		private List<data_seminar_sjgz> listHasMap = new ArrayList<data_seminar_sjgz>();
		public void add_list_hasmap(data_seminar_sjgz value){
			 listHasMap.add(value);
		};
		public void delete_list_hasmap(data_seminar_sjgz value){
			if(listHasMap.contains(value))
				 listHasMap.remove(value);
		}
		public void delete_list_hasmap(int pos){
			if(pos>=0&&pos<listHasMap.size())
				listHasMap.remove(pos);
		}
		public void insert_list_hasmap(int pos,data_seminar_sjgz value){
			if(pos>=0&&pos<=listHasMap.size())
				listHasMap.add(pos, value);
			else
				listHasMap.add(0, value);
		}
		public List<data_seminar_sjgz> get_list_hasmap(){
			return listHasMap;
		}
		public data_seminar_sjgz get_value_of_index(int key){
			data_seminar_sjgz result=null;
			if(key>=0&&key<listHasMap.size()){
				result = listHasMap.get(key);
			}
			return result;
		}
		public void clear_list_hasmap(){
			listHasMap.clear();
		}
		
        public int getCount() {
            return listHasMap.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
        	if(convertView==null)
        	{
				convertView = getLayoutInflater().inflate(R.layout.listview_item_left_seminar_summary, null);
            }
        	if(convertView!=null)
			{
				final data_seminar_sjgz value = listHasMap.get(position);
				if(value!=null)
				{
					TextView	 txt_index=(TextView)convertView.findViewById(R.id.txt_index);
		               TextView		txt_XMDKBH=(TextView)convertView.findViewById(R.id.txt_XMDKBH);
		               TextView		txt_ZLDWMC=(TextView)convertView.findViewById(R.id.txt_ZLDWMC);
		               TextView		txt_GZLX=(TextView)convertView.findViewById(R.id.txt_GZLX);
		               TextView		txt_GHYT=(TextView)convertView.findViewById(R.id.txt_GHYT);
		               TextView		txt_TDYT=(TextView)convertView.findViewById(R.id.txt_TDYT);
		               TextView		txt_JHGZNF=(TextView)convertView.findViewById(R.id.txt_JHGZNF);
		               final ImageView	btn_favorites=(ImageView)convertView.findViewById(R.id.btn_favorites);
		               ImageView	btn_details=(ImageView)convertView.findViewById(R.id.btn_details);
		               
		               txt_index.setText(String.format("%03d", position+1));
		               txt_XMDKBH.setText("图斑编号: "+value.properties_XMDKBH);
		               txt_ZLDWMC.setText("座落单位名称: "+value.properties_ZLDWMC);
		               txt_GZLX.setText("改造类型: "+value.properties_GZLX);
		               txt_GHYT.setText("规划用途: "+value.properties_GHYT);
		               txt_TDYT.setText("现状用途: "+value.properties_TDYT);
		               txt_JHGZNF.setText("计划改造年份: "+value.properties_JHGZNF);
		               
		               // The star shows whether the record's XMDKBH is a key in
		               // ctx_data_seminar_favorites.
		               if(!main_leader.ctx_data_seminar_favorites.containsKey(value.properties_XMDKBH))
		               {
		            	   btn_favorites.setImageResource(R.drawable.favorites_disable);
		               }
		               else
		               {
		            	   btn_favorites.setImageResource(R.drawable.favorites);
		               }
		               btn_favorites.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Toggling adds a favorite keyed by XMDKBH or removes that key,
								// then saves the file. Only the map changes here; the favorites
								// list catches up the next time its checkbox is clicked.
								if(!main_leader.ctx_data_seminar_favorites.containsKey(value.properties_XMDKBH))
					            {
									// favorites keep their own copy of the entry
									data_seminar_sjgz data=(data_seminar_sjgz) value.clone();
									
									if(data!=null){
										data_seminar_favorites ins=new data_seminar_favorites();
										ins.key=data.properties_XMDKBH;
										ins.data_sjgz=data;
										main_leader.ctx_data_seminar_favorites.put(ins.key, ins);
										btn_favorites.setImageResource(R.drawable.favorites);
									}
					            }
								else
								{
									main_leader.ctx_data_seminar_favorites.remove(value.properties_XMDKBH);
									btn_favorites.setImageResource(R.drawable.favorites_disable);
								}
								write_favorites_xml();	
							}
						});
		               btn_details.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// tapping the entry already shown closes the details panel
								if(
										value!=null&&
										Activity_leader_seminar_sjgz.key.equals(value.key))
								{	
									Activity_leader_seminar_sjgz.data_sjgz=null;
									Activity_leader_seminar_sjgz.key="";
									sv_left_search_result_tab_details.removeAllViews();
									layout_left_search_result_tab_details.setVisibility(View.GONE);
								}
								else
								{
									// The record reaches the details activity through its static
									// field. The activity is started under the id details with
									// flag 3, and its window is placed in the scroll view at 700
									// dp square: at density 2, (int)(1400 + 0.5) gives 1400 px.
									Activity_leader_seminar_sjgz.data_sjgz=value;
									
									Intent sjgzDetails = new Intent(Activity_leader_map.this, Activity_leader_seminar_sjgz.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									sjgzDetails.putExtra("flag", 3);
									sv_left_search_result_tab_details.removeAllViews();
									
									float    density=getResources().getDisplayMetrics().density;
									int size = (int) (700*density+0.5f);
									
									Window details_window = getLocalActivityManager().startActivity("details", sjgzDetails);	
									
									sv_left_search_result_tab_details.addView(details_window.getDecorView(), new RelativeLayout.LayoutParams(size, size));
									layout_left_search_result_tab_details.setVisibility(View.VISIBLE);
								}
							}
						});
					}
        	    }
        	    return convertView;
        }	
	}
	// Rows of favorites, drawn with the same layout as the sjgz list from the record each favorite
	// carries.
	public class adapter_seminar_favorites_list extends BaseAdapter{
		private List<data_seminar_favorites> listHasMap = new ArrayList<data_seminar_favorites>();
		public void add_list_hasmap(data_seminar_favorites value){
			 listHasMap.add(value);
		};
		public void delete_list_hasmap(data_seminar_favorites value){
			if(listHasMap.contains(value))
				 listHasMap.remove(value);
		}
		public void insert_list_hasmap(int pos,data_seminar_favorites value){
			if(pos>=0&&pos<=listHasMap.size())
				listHasMap.add(pos, value);
			else
				listHasMap.add(0, value);
		}
		public List<data_seminar_favorites> get_list_hasmap(){
			return listHasMap;
		}
		public data_seminar_favorites get_value_of_index(int key){
			data_seminar_favorites result=null;
			if(key>=0&&key<listHasMap.size()){
				result = listHasMap.get(key);
			}
			return result;
		}
		public void clear_list_hasmap(){
			listHasMap.clear();
		}
		
        public int getCount() {
            return listHasMap.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
        	if(convertView==null)
        	{
				convertView = getLayoutInflater().inflate(R.layout.listview_item_left_seminar_summary, null);
            }
        	if(convertView!=null)
			{
				final data_seminar_favorites value = listHasMap.get(position);
				if(value!=null)
				{
					TextView	 txt_index=(TextView)convertView.findViewById(R.id.txt_index);
		               TextView		txt_XMDKBH=(TextView)convertView.findViewById(R.id.txt_XMDKBH);
		               TextView		txt_ZLDWMC=(TextView)convertView.findViewById(R.id.txt_ZLDWMC);
		               TextView		txt_GZLX=(TextView)convertView.findViewById(R.id.txt_GZLX);
		               TextView		txt_GHYT=(TextView)convertView.findViewById(R.id.txt_GHYT);
		               TextView		txt_TDYT=(TextView)convertView.findViewById(R.id.txt_TDYT);
		               TextView		txt_JHGZNF=(TextView)convertView.findViewById(R.id.txt_JHGZNF);
		               final ImageView	btn_favorites=(ImageView)convertView.findViewById(R.id.btn_favorites);
		               ImageView	btn_details=(ImageView)convertView.findViewById(R.id.btn_details);
		               
		               txt_index.setText(String.format("%03d", position+1));
		               // The texts are blanked first, so a recycled row for a favorite without a
		               // record shows nothing left over from its previous use.
		               txt_XMDKBH.setText("");
		               txt_ZLDWMC.setText("");
		               txt_GZLX.setText("");
		               txt_GHYT.setText("");
		               txt_TDYT.setText("");
		               txt_JHGZNF.setText("");
		               if(value.data_sjgz!=null)
		               {
		            	   data_seminar_sjgz data_sjgz=value.data_sjgz;
		            	   txt_XMDKBH.setText("图斑编号: "+data_sjgz.properties_XMDKBH);
		            	   txt_ZLDWMC.setText("座落单位名称: "+data_sjgz.properties_ZLDWMC);
			               txt_GZLX.setText("改造类型: "+data_sjgz.properties_GZLX);
			               txt_GHYT.setText("规划用途: "+data_sjgz.properties_GHYT);
			               txt_TDYT.setText("现状用途: "+data_sjgz.properties_TDYT);
			               txt_JHGZNF.setText("计划改造年份: "+data_sjgz.properties_JHGZNF);
		               }
		               
		               if(!main_leader.ctx_data_seminar_favorites.containsKey(value.key))
		               {
		            	   btn_favorites.setImageResource(R.drawable.favorites_disable);
		               }
		               else
		               {
		            	   btn_favorites.setImageResource(R.drawable.favorites);
		               }
		               btn_favorites.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Toggling puts the same favorite object back or removes its key,
								// then saves. The row stays in the list until the list is rebuilt.
								if(!main_leader.ctx_data_seminar_favorites.containsKey(value.key))
					            {	
									main_leader.ctx_data_seminar_favorites.put(value.key, value);
									btn_favorites.setImageResource(R.drawable.favorites);
					            }
								else
								{
									main_leader.ctx_data_seminar_favorites.remove(value.key);
									btn_favorites.setImageResource(R.drawable.favorites_disable);
								}
								write_favorites_xml();	
							}
						});
		               btn_details.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Log.e("btn_details","key1:"+Activity_leader_seminar_sjgz.key+", key2:"+(value.data_sjgz!=null?value.data_sjgz.key:null));
								// tapping the entry already shown closes the details panel
								if(
										
										value.data_sjgz!=null&&
										Activity_leader_seminar_sjgz.key.equals(value.data_sjgz.key))
								{	
									Activity_leader_seminar_sjgz.data_sjgz=null;
									Activity_leader_seminar_sjgz.key="";
									sv_left_search_result_tab_details.removeAllViews();
									layout_left_search_result_tab_details.setVisibility(View.GONE);
								}
								else
								{
									// Same as the sjgz list's details button, passing the record
									// stored in the favorite.
									Activity_leader_seminar_sjgz.data_sjgz=value.data_sjgz;
									
									Intent sjgzDetails = new Intent(Activity_leader_map.this, Activity_leader_seminar_sjgz.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									sjgzDetails.putExtra("flag", 3);
									sv_left_search_result_tab_details.removeAllViews();
									
									float    density=getResources().getDisplayMetrics().density;
									int size = (int) (700*density+0.5f);
									
									Window details_window = getLocalActivityManager().startActivity("details", sjgzDetails);	
									
									sv_left_search_result_tab_details.addView(details_window.getDecorView(), new RelativeLayout.LayoutParams(size, size));
									layout_left_search_result_tab_details.setVisibility(View.VISIBLE);
								}
							}
						});
					}
        	    }
        	    return convertView;
        }	
	}
		
}
