package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wheel.widget.WheelView;

/**
 * Activity group that hosts three child map activities (main, subs, tianditu) and owns the shared
 * tool panels, popups, adapters and storage paths used by them.
 */
@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup {
	
	// Static handle to the running instance; onCreate sets it before starting any child activity,
	// so the children can already reach it while they are created.
	public static Activity_leader_map main_leader = null;
	
	public Activity_leader_map_main main_lead_map_main = null;
	public Activity_leader_map_subs main_lead_map_subs = null;
	public Activity_leader_map_tianditu main_lead_map_tianditu = null;
	
	public Handler ownHandler = new Handler();
	
	// Time of the last back press that showed the exit hint. Starting at 0 means the first press
	// is always more than 5000 ms later and only shows the hint.
	public long first_keycodeback_time = 0;
	
	//底部工具栏
	//右底部工具栏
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
	
	//左上研讨会选项
	public LinearLayout layout_left_seminar1 = null;
	public LinearLayout layout_left_seminar1_0 = null;
	public LinearLayout layout_left_seminar1_1 = null;
	//右上研讨会选项-左上研讨会
	public LinearLayout layout_right_seminar1 = null;
	public LinearLayout layout_right_seminar1_0 = null;
	public LinearLayout layout_right_seminar1_1 = null;
	
	//右上研讨会选项-右上研讨会
	public LinearLayout layout_right_seminar2 = null;
	public LinearLayout layout_right_seminar2_0 = null;
	public LinearLayout layout_right_seminar2_1 = null;
	
	//左上研讨会用地选择
	public Button btn_left_seminar1_selected = null;
	public Button btn_left_seminar1_tc_sltc = null;
	public Button btn_left_seminar1_tc_yxtc = null;
	
	public Button btn_left_seminar1_tc_tdxz = null;
	public Button btn_left_seminar1_tc_tdgh = null;
	//右上研讨会用地选择-左上研讨会
	public Button btn_right_seminar1_selected = null;
	public Button btn_right_seminar1_tc_sltc = null;
	public Button btn_right_seminar1_tc_yxtc = null;
	
	public Button btn_right_seminar1_tc_tdxz = null;
	public Button btn_right_seminar1_tc_tdgh = null;
	//右上研讨会用地选择-右上研讨会
	public Button btn_right_seminar2_selected = null;
	public Button btn_right_seminar2_tc_sltc = null;
	public Button btn_right_seminar2_tc_yxtc = null;
	
	public Button btn_right_seminar2_tc_tdxz = null;
	public Button btn_right_seminar2_tc_tdgh = null;
	
	//专家研讨会
	public Button btn_seminar_libs = null;
	public LinearLayout layout_right_seminar_libs = null;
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
	public LinearLayout layout_left_search_result_list = null;
	public LinearLayout layout_left_search_result_tab_details = null;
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
	public LinearLayout layout_left_seminar_filter = null;
	
	public ScrollView scroll_left_search_result_sjgz = null;
	public RelativeLayout layout_left_search_interest = null;
	public Button btn_wheel_filter_cancel = null;
	public Button btn_wheel_filter_search = null;
	public WheelView wheel_main = null;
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
	public CustomView customView = null;
	
	//统计报表Gridview
	public GridView grid = null;
	//报表类型选择条块
	public Button btn_left_search_report_bar = null;
	public Button btn_left_search_report_Pie = null;
	public Button btn_left_search_report_export_png = null;
	public PieChartView pcv = null;
	public GridView gridPie = null;
	
	public PopupWindow pop_view_citys = null;
	public PopupWindow pop_view_address_search = null;
	public PopupWindow pop_view_periphery_search = null;
	public PopupWindow pop_view_search_history = null;
	public int periphery_search_type = -1;
	public PointF periphery_search_center = new PointF(0, 0);
	//地图2方切换dialog
	public LinearLayout layout_scroll_two_scr = null;
	public RadioGroup chb_group_two_scr = null;
	public RadioButton chb_scroll_two = null;
	public RadioButton chb_scroll_scr = null;
	public boolean is_show_map_tow_scr = false;
	public boolean is_show_map_tow_or_src = false;
	public Floatview_splitter map_splitter = null;
	
	//---layout_top_draw_tools 手绘layout
	public int draw_color=Color.BLACK;
	public LinearLayout layout_top_draw_tools = null;
	public RadioButton chb_top_draw_tools_size1 = null;
	public RadioButton chb_top_draw_tools_size2 = null;
	public RadioButton chb_top_draw_tools_size3 = null;
	public RadioButton chb_top_draw_tools_size4 = null;
	public Button chb_top_draw_tools_color = null;
	public Button chb_top_draw_tools_undo = null;
	public Button chb_top_draw_tools_redo = null;
	public Button chb_top_draw_tools_camera = null;
	public Button chb_top_draw_tools_email= null;
	public TextView txt_top_draw_tools_color = null;
	
	//---layout_top_collect_tools 采集工具
	public LinearLayout layout_top_collect_tools= null;
	public RadioButton chb_top_collect_tools_point = null;
	public RadioButton chb_top_collect_tools_line = null;
	public RadioButton chb_top_collect_tools_area = null;
	public Button chb_top_collect_tools_undo = null;
	public Button chb_top_collect_tools_redo = null;
	public Button chb_top_collect_tools_puttable = null;
	public Button chb_top_collect_tools_reset= null;
	
	//---layout_top_measure_tools 测量工具
	public LinearLayout layout_top_measure_tools= null;
	public RadioButton chb_top_measure_tools_line = null;
	public RadioButton chb_top_measure_tools_area = null;
	public Button chb_top_measure_tools_result = null;
	public TextView txt_top_measure_tools_result = null;
	public TextView txt_top_measure_tools_unit = null;
	public Button chb_top_measure_tools_undo = null;
	public Button chb_top_measure_tools_redo = null;
	public Button chb_top_measure_tools_reset= null;
	
	//main layers
	public RelativeLayout layout_center_map = null;
	public RelativeLayout layout_main = null;
	public RelativeLayout layout_subs = null;
	public View_leader_map_subs layout_subs_subs = null;
	public RelativeLayout layout_tianditu = null;
	public View child_subs = null;
	public boolean map_linkage_sub=true;
	
	public data_labellocation labellocation_puttable = null;
	public data_interest favorites_puttable = null;
	//浮动地图更多工具
	public PopupWindow pop_window_inner_map_seminar_more = null;
	public View  pop_inner_map_seminar = null; //inflate 填充PopupWindow 
	public ImageView btn_pop_a_inner_map_seminar_close = null;
	public ImageView btn_pop_a_inner_map_seminar_more = null;
	
	public View  pop_inner_map_interest = null; //inflate 填充PopupWindow 
	public ImageView btn_pop_a_inner_map_interest_close = null;
	public ImageView btn_pop_a_inner_map_interest_more = null;
	
	
	//地图城市选择
	public RadioButton city_load_default = null;
	public data_city city_selected = null;
	public List<data_city> list_data_city = new ArrayList<data_city>();
	
	// Keyed by the item key; read_favorites_xml keeps this map and
	// adapter_seminar_seminar_favorites in step by adding an item to both or to neither.
	public ConcurrentHashMap<String,data_seminar_sjgz> ctx_data_seminar_sjgz = new ConcurrentHashMap<String, data_seminar_sjgz>();
	public ConcurrentHashMap<String,data_seminar_favorites> ctx_data_seminar_favorites = new ConcurrentHashMap<String, data_seminar_favorites>();
	public adapter_seminar_sjgz_list adapter_seminar_sjgz = new adapter_seminar_sjgz_list();//时间轴 list adpter
	public adapter_interest_list adapter_interest = new adapter_interest_list();//兴趣点list adpter
	public adapter_collect_list adapter_collect = new adapter_collect_list();//用户标注采集点,线,面 list adpter
	public adapter_seminar_favorites_list adapter_seminar_favorites = new adapter_seminar_favorites_list();//收藏夹 list adpter
	public adapter_search_history_list adapter_search_history = new adapter_search_history_list();//历史足迹 list adpter
	// All storage lives under this folder on external storage; the other paths below are built
	// from it once, at construction time.
	public String db_path = Environment.getExternalStorageDirectory().getPath()+"/chengtian_digitalcity_ny";
	public String db_data_path = db_path+"/data";
	public String db_favorites_path = db_path+"/favorites";//收藏保存目录
	public String db_collect_path = db_path+"/collect"; //用户工具集保存目录
	public String db_collect_way_record_path = db_path+"/collect_way_record"; //用户轨迹保存目录
	public String db_file_favorites_xml = "favorites.xml";
	public String db_file_collect_xml = "collect.xml";
	public String db_file_search_history_xml = "search_history.xml";
	
	public static int account_flag=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the children are started, so any child that looks up main_leader during its
		// own creation finds this instance.
		main_leader = this;
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//打开自定义标题
		setContentView(R.layout.activity_leader_map);
		// Only valid after setContentView, once the custom title feature is in place.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  R.layout.title_leader);
		MyNewFile();
		
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		layout_subs = (RelativeLayout) findViewById(R.id.layout_subs);
		layout_subs_subs = (View_leader_map_subs) findViewById(R.id.layout_subs_subs);
		layout_tianditu = (RelativeLayout) findViewById(R.id.layout_tianditu);
		
		View child;
		// The three children are started in the order tianditu, subs, main. Each decor view fills
		// its container, and only layout_main stays visible; the other two containers are set to
		// GONE.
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
		layout_subs_subs.addView(child,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		layout_subs.setVisibility(View.GONE);
		// Keeps the subs decor view for later use, because the local variable child is reused for
		// the main map.
		child_subs=child;
		
		child = getLocalActivityManager().startActivity("leader_map_main",new Intent(this,Activity_leader_map_main.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView();
		child.setFocusable(true);
		layout_main.addView(child,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		
		// The init_* steps run after all three child activities are attached, so the child views
		// already exist when they run.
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
		
		// Must run before read_favorites_xml so the folders are there before any favorites file is
		// read.
		read_sdcard_db_path();
		read_favorites_xml();//收藏夹
		
		test_init();
		
	}	
	public void MyNewFile() {
	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Exit needs two back presses within 5000 ms. dispatchKeyEvent sees the first press
	        // and consumes it, so this method only gets presses that dispatchKeyEvent let through.
	        // It uses the same 5000 ms check, so it passes the second press on. If its threshold
	        // differed from the one in dispatchKeyEvent, it could swallow that second press.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        	// A repeat count of 0 means that auto-repeat events from a held key never count as
	        	// the second press.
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
		   
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        	// Runs before onKeyDown. Returning true here stops the first press from reaching
	        	// onKeyDown or the default back handling.
	        	if ( event.getAction() == KeyEvent.ACTION_DOWN &&(event.getRepeatCount() == 0)) {  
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
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// -1 is Activity.RESULT_OK.
			setResult(-1, null);
			// Ends the whole process, which also takes down the child activities started through
			// the local activity manager.
			System.exit(0);
		}
		
		// File.mkdir creates one level only, so db_path must be created first. The subfolders fail
		// quietly if it does not exist. Each folder has its own try block, so one failure does not
		// stop the rest.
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
		// A null or empty result from the file leaves the favorites unchanged. Keys already in the
		// map are skipped, so calling this again does not add duplicates to the adapter.
		public void read_favorites_xml(){
			/* 收藏夹读取 */
			try{
				List<data_seminar_favorites> list_data = new ArrayList<data_seminar_favorites>();
				list_data = data_seminar_favorites.read_from_file(db_path,db_file_favorites_xml,db_favorites_path);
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
		public void write_favorites_xml(){
			/* 收藏夹记录保存 */
			try{
				List<data_seminar_favorites> list_data = new ArrayList<data_seminar_favorites>();
				// ConcurrentHashMap iteration does not throw if the map changes meanwhile. Entries
				// are written in the map's iteration order, not in the order they were added.
				Iterator<Map.Entry<String, data_seminar_favorites>> iter = ctx_data_seminar_favorites.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, data_seminar_favorites> entry = (Map.Entry<String, data_seminar_favorites>) iter.next();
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
		// No duplicate check is made here, so every call appends the file's entries to the adapter
		// again.
		public void read_search_history_xml(){
			/* 历史足迹读取 */
			try{
				List<data_search_history> list_data = new ArrayList<data_search_history>();
				list_data = data_search_history.read_from_file(db_path,db_file_search_history_xml);
				if (list_data!=null&&list_data.size()>0) {
					for (data_search_history value : list_data) {
						adapter_search_history.add_list_hasmap(value);
					}
				}
			}catch(Exception e){
				Log.e("error",e.toString());
			}			
		}
		public void write_search_history_xml(){
			/* 历史足迹记录保存 */
			try{
				data_search_history.write_to_file(this,db_path, db_file_search_history_xml,adapter_search_history.get_list_hasmap());
			}catch(Exception e){
				Log.e("error",e.toString());
			}
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Only matters while the two-map split view is shown. Dragging the splitter is turned
			// off until the layout is rebuilt.
			if (is_show_map_tow_scr) {
				map_splitter.is_enable_move = false;
				new Thread(){
					@Override
					public void run() {
						try{
							// The 500 ms wait gives the new screen size time to apply. The rebuild
							// is then posted to ownHandler because the views must be changed on
							// the UI thread.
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
			// Returns ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT. For a square or unknown
			// configuration it compares pixel sizes instead: 1280x800 gives landscape, 800x1280
			// gives portrait, and equal sides give portrait.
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
			// Logged at error level even though this is normal information.
			Log.e("orient", "orient:"+orientName);
			return orient;
		}
		
}
