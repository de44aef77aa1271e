package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup {


	/*
	 * ====================================================================== 权限标志。
	 * 为 1 时隐藏收藏功能；默认 2
	 * ======================================================================
	 */
	public static int account_flag = 2;
	
	public Activity_leader_map_main main_lead_map_main = null;
	public Activity_leader_map_subs main_lead_map_subs = null;

	public Handler ownHandler = new Handler();

	public LinearLayout layout_right_seminar_clear = null;

	// =========================================================================================
	// 切换左小半屏
	// =========================================================================================
	public LinearLayout layout_left_seminar1=null;
	public LinearLayout layout_left_seminar1_0=null;
	public LinearLayout layout_right_seminar1=null;
	public LinearLayout layout_right_seminar1_0=null;
	public LinearLayout layout_right_seminar2=null;
	public LinearLayout layout_right_seminar2_0=null;
	
	public Button btn_right_seminar1_tc_sltc=null;
	public Button btn_right_seminar2_tc_sltc=null;
	
	public LinearLayout layout_left_search_result = null;
	
	// =========================================================================================
	// 标题的城市切换列表
	// =========================================================================================
	public PopupWindow pop_view_citys = null;

	// =========================================================================================
	// 视图左右、上下显示控制
	// =========================================================================================
	public LinearLayout layout_scroll_two_scr = null;
	public RadioGroup chb_group_two_scr = null;
	public RadioButton chb_scroll_two = null;
	public RadioButton chb_scroll_scr = null;

	public boolean is_show_map_tow_scr = false;
	public boolean is_show_map_tow_or_src = false;

	public Floatview_splitter map_splitter = null;
	
	// =========================================================================================
	// 控制视图布局
	// =========================================================================================
	public RelativeLayout layout_center_map = null;

	public RelativeLayout layout_main = null;
	public RelativeLayout layout_subs = null;

	public View_leader_map_subs layout_subs_subs = null;
	public View child_subs = null;

	// =========================================================================================
	// 定义城市数据
	// =========================================================================================
	public RadioButton city_load_default = null;
	public data_city city_selected = null;
	public List<data_city> list_data_city = new ArrayList<data_city>();

	// =========================================================================================
	// 定义存放数据库目录
	// =========================================================================================
	public String db_path = Environment.getExternalStorageDirectory()
			.getPath() + "/chengtian_digitalcity_ny";

	// Lays out the map area in one of three modes: single map (subs hidden), fixed half-and-half
	// split, or scroll mode with a draggable splitter. It also sets which seminar panels are
	// visible for that mode. The *_0 panels are always hidden at the end.
	@SuppressLint("NewApi")
	public void init_scroll_two_scr_map() {

		// first: let the map container fill its parent
		LinearLayout.LayoutParams lp_params = (LinearLayout.LayoutParams) layout_center_map
				.getLayoutParams();
		lp_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp_params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		layout_center_map.setLayoutParams(lp_params);

		layout_subs_subs.is_measure = false;
		
		int visible_left_seminar1=View.GONE;
		int visible_right_seminar1=View.GONE;
		int visible_right_seminar2=View.GONE;

		// second: resize by layout
		if (is_show_map_tow_scr) {
			
			layout_subs.setVisibility(View.VISIBLE);

			// These are the sizes from the last layout pass. They are 0 if the map has not been
			// laid out yet, and they do not yet reflect the params set above.
			int wid = layout_center_map.getWidth();
			int hei = layout_center_map.getHeight();

			if (is_show_map_tow_or_src == true) {
				int wid1, hei1;
				int wid2, hei2;

				int parent_abroad_rule, child_rule;
				int parent_abroad_reference, child_reference;
				
				if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

					wid1 = LinearLayout.LayoutParams.MATCH_PARENT;
					// Portrait split: the top pane gets half the map height and the bottom pane
					// the rest, so the two always add up to the full height. For example, hei 1001
					// gives 500 and 501.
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

					// One pixel of padding on the edge that faces layout_main: the top edge in
					// portrait, the left edge in landscape.
					layout_subs.setPadding(0, 1, 0, 0);

				} else {

					// Landscape split: the left pane gets half the map width and the right pane
					// the remainder. For example, wid 1279 gives 639 and 640.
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
				// In portrait layout_right_seminar2 aligns with the top of layout_subs, the lower
				// pane. In landscape it aligns with the top of layout_right_seminar1.
				gp_params_r.addRule(child_rule, child_reference);
				layout_right_seminar2.setLayoutParams(gp_params_r);

			} else {

				int wid1, hei1;
				int parent_abroad_rule;
				int parent_abroad_reference;

				if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

					parent_abroad_rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
					parent_abroad_reference = RelativeLayout.TRUE;

					wid1 = LinearLayout.LayoutParams.MATCH_PARENT;
					// In scroll mode the subs pane starts at zero size along the split axis, while
					// child_subs below keeps the full map size. The later calls to init_scrool_scr
					// then grow the pane without rescaling its content.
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
				// vertically.
				float wid_lm=Math.min(layout_center_map.getWidth(),layout_center_map.getHeight());
				float hei_lm=Math.max(layout_center_map.getWidth(),layout_center_map.getHeight());
				
				int mx=0,my=0;
				if(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					map_splitter.setImageResource(R.drawable.scroll_up);
					mx=(int)(wid_lm/2.0F-map_splitter.getWidth()/2.0F);
					my=(int)(hei_lm-map_splitter.getHeight());
					
					layout_subs.setPadding(0, 1, 0, 0);
				}
				else{
					map_splitter.setImageResource(R.drawable.scroll_left);
					mx=(int)(hei_lm-map_splitter.getWidth());
					my=(int)(wid_lm/2.0F-map_splitter.getHeight()/2.0F);
					
					layout_subs.setPadding(1, 0, 0, 0);
				}
				map_splitter.setVisibility(View.VISIBLE);
				
				map_splitter.setX(mx);
				map_splitter.setY(my);
				
				visible_left_seminar1=View.GONE;
				visible_right_seminar1=View.VISIBLE;
				visible_right_seminar2=View.GONE;
				

			}
		} else {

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
		
		layout_left_seminar1_0.setVisibility(View.GONE);
		layout_right_seminar1_0.setVisibility(View.GONE);
		layout_right_seminar2_0.setVisibility(View.GONE);
		
	}
	
	// x_t (landscape) or y_t (portrait) becomes the subs pane size along the split axis, and the
	// other axis fills the parent. child_subs and layout_subs_subs are both pinned to the full map
	// size, so changing the pane size shows more or less of them rather than resizing them.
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

	public void init_scroll_two_scr() {

		layout_center_map = (RelativeLayout) findViewById(R.id.layout_center_map);

		layout_scroll_two_scr = (LinearLayout) findViewById(R.id.layout_scroll_two_scr);
		chb_group_two_scr = (RadioGroup) findViewById(R.id.chb_group_two_scr);
		chb_scroll_two = (RadioButton) findViewById(R.id.chb_scroll_two);
		chb_scroll_scr = (RadioButton) findViewById(R.id.chb_scroll_scr);

		is_show_map_tow_scr = false;
		is_show_map_tow_or_src = false;
		layout_scroll_two_scr.setVisibility(View.GONE);

		chb_scroll_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This fires on both check and uncheck. The relayout is scheduled only
						// while two-screen mode is on.
						if (isChecked == true) {
							is_show_map_tow_or_src = true;
							init_scroll_two_scr_map();

							RelativeLayout.LayoutParams gp_params = (RelativeLayout.LayoutParams) layout_left_seminar1
									.getLayoutParams();
							gp_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
							gp_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
							layout_left_seminar1.setLayoutParams(gp_params);
						}

						if (is_show_map_tow_scr == true) {
							// The layout runs a second time 500 ms later, posted back to the UI
							// thread through ownHandler, so that it uses widths and heights
							// measured after the first pass took effect.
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

		chb_scroll_scr
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Any change to scroll mode first stops splitter dragging. Leaving the
						// mode also hides the splitter.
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

	// The splitter starts hidden and is only made visible by the scroll-mode branch of
	// init_scroll_two_scr_map.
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
			// account_flag 1 hides the collect entries. Any other value hides the system title
			// instead.
			RelativeLayout layout_left_search_collect = (RelativeLayout) findViewById(R.id.layout_left_search_collect);
			layout_left_search_collect.setVisibility(View.GONE);
			RelativeLayout layout_right_tools_item_collect = (RelativeLayout) findViewById(R.id.layout_right_tools_item_collect);
			layout_right_tools_item_collect.setVisibility(View.GONE);

		} else {
			TextView txt_title_system = (TextView) findViewById(R.id.txt_title_system);
			txt_title_system.setVisibility(View.GONE);
		}
		// The collect tools item ends up hidden whatever account_flag is.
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
		// An existing target file is never overwritten. mkdir creates only the last directory
		// level. Errors are printed and swallowed, so a failed copy leaves the caller with no
		// file.
		String filename = savePath + "/" + saveName;
		File dir = new File(savePath);
		//目录不存在则创建
		if (!dir.exists()) {
			dir.mkdir();
		}
		try {
			if (!(new File(filename)).exists()) {
					//通过AssetManager获得的输入流与Assets目录里文件对应
					InputStream is = context.getResources().getAssets().open(ASSETS_NAME);
					//创建输出流
					FileOutputStream fos = new FileOutputStream(filename);
					//创建数据缓冲区
					byte[] buffer = new byte[7168];
					//写入到文件中
					int count = 0;
					// read returns -1 at end of stream, and the loop stops on that or on 0. Data
					// is copied in 7168-byte chunks.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					//关闭文件流
					fos.close();
					is.close();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// ========================================================================
	// 解压加密文件
	// ================================================================
	public void unzip(File zipFile, String dest, String passwd) throws ZipException {
		ZipFile zFile = new ZipFile(zipFile);

		// Entry names are decoded as GBK, which must be set before extraction to read archives
		// written with that charset.
		zFile.setFileNameCharset("GBK");
		// An invalid archive is only logged here. extractAll below is the step that throws.
		if (!zFile.isValidZipFile()) {
			Log.e("error", "压缩文件不合法,可能被损坏.");
		}

		File destDir = new File(dest);
		if (destDir.isDirectory() && !destDir.exists()) {
			destDir.mkdir();
		}

		if (zFile.isEncrypted()) {
			// The password is applied only to an encrypted archive, and passwd must be non-null in
			// that case.
			zFile.setPassword(passwd.toCharArray());
		}

		zFile.extractAll(dest);
	}

	// Copies the zipped city config from assets, extracts it, parses it, then deletes both the zip
	// and the extracted xml from external storage. Because both are deleted, the next call copies
	// afresh. Entries are appended to list_data_city, so a second call adds duplicates.
	public void read_citys_xml() {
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

			List<data_city> list_data = new ArrayList<data_city>();
			list_data = data_city.read_from_file(this, db_path,
					db_file_city_xml);

			// A null or empty parse result leaves list_data_city unchanged. Parse exceptions are
			// only logged.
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

		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_citys,
				null);

		pop_view_citys = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// The popup needs a background drawable for touches outside it to dismiss it on older
		// platform versions.
		pop_view_citys
				.setBackgroundDrawable(new BitmapDrawable());
		pop_view_citys.setOutsideTouchable(true);
		pop_view_citys.setFocusable(true);

		final Button btn_title_city_switch = (Button) findViewById(R.id.btn_title_city_switch);

		layout_left_search_result = (LinearLayout) findViewById(R.id.layout_left_search_result);
		layout_left_search_result.setVisibility(View.GONE);

		layout_left_search_result = (LinearLayout) findViewById(R.id.layout_left_search_result);
		final RadioGroup chb_group_title = (RadioGroup) view
				.findViewById(R.id.chb_group_title);

		// =================================================================================
		// 添加数据
		// =================================================================================
		if (list_data_city != null && list_data_city.size() > 0) {
			for (data_city value : list_data_city) {
				RadioButton city = new RadioButton(this);
				city.setText(value.city_value);
				// The tag carries the data_city that the click handler reads back.
				city.setTag(value);
				city.setTextColor(Color.BLACK);
				city.setMinEms(10);
				city.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				chb_group_title.addView(city);

				city.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						data_city value_temp = (data_city) v.getTag();
						if (value_temp != null
								&& value_temp.location != null) {
							
							getResources().getDrawable(
									R.drawable.tips_arrow1);

							btn_title_city_switch.setText(value_temp.city_value);
							city_selected = (data_city) v.getTag();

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
										// Resolutions are comma separated: "1.5,0.75" becomes
										// [1.5, 0.75]. A non-numeric entry throws
										// NumberFormatException, which is caught below. "layers"
										// is then never put, yet the object is still sent.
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

							String str_city = json_city.toString();

							// Both map webviews get the same city configuration, so the two panes
							// stay on one city.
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
							
							// The map moves only when longitude, latitude and zoom are all greater
							// than 0. Zero or negative values leave the map where it is.
							if (lon > 0 && lat > 0 && zoomlevel > 0) {
								main_lead_map_main.dealwith_moveto(lon, lat, zoomlevel);
							}
						}

						pop_view_citys.dismiss();

						// After a switch, clear and both close buttons are triggered by simulated
						// clicks. Each one is skipped while its field is still null.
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

				// The button for this city key becomes the default. If several match, the last one
				// wins; if none match, city_load_default stays null.
				if ("meizhou".equals(value.city_key)) {
					Log.e("city", value.city_key);
					city_load_default = city;

				}

			}

		}

		btn_title_city_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pop_view_citys != null) {
					View view = findViewById(R.id.layout_center_map_parent);
					int[] location1 = new int[2];
					int[] location2 = new int[2];
					btn_title_city_switch.getLocationOnScreen(location1);
					view.getLocationOnScreen(location2);
					// x is the horizontal centre of the switch button and y the top of the map
					// area, both in screen coordinates. NO_GRAVITY makes them offsets from the
					// screen's top-left corner.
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

}
