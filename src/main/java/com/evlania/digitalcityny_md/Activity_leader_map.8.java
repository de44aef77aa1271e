package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wheel.widget.WheelView;
import wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup{
	// Static handle to the running instance, used by the export handler to look up views.
	public static Activity_leader_map main_leader = null;
	public Activity_leader_map_main main_lead_map_main = null;
	public LinearLayout layout_left_search_result = null;
	public LinearLayout layout_left_search_result_list = null;
	public LinearLayout layout_left_search_result_tab_details = null;
	public ScrollView sv_left_search_result_tab_details = null;
	public LinearLayout layout_left_search_report_list = null;
	public LinearLayout layout_left_seminar_sjgz = null;
	public LinearLayout layout_left_seminar_interest = null;
	public LinearLayout layout_left_seminar_collect = null;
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
	public GridView grid = null;
	public Button btn_left_search_report_bar = null;
	public Button btn_left_search_report_Pie = null;
	public Button btn_left_search_report_export_png = null;
	public PieChartView pcv = null;
	public GridView gridPie = null;
	// Centre for periphery searches. It holds (0, 0) until an interest item is chosen.
	public PointF periphery_search_center = new PointF(0.0F, 0.0F);
	public View pop_inner_map_seminar = null;
	public ImageView btn_pop_a_inner_map_seminar_close = null;
	public ImageView btn_pop_a_inner_map_seminar_more = null;
	public View pop_inner_map_interest = null;
	public ImageView btn_pop_a_inner_map_interest_close = null;
	public ImageView btn_pop_a_inner_map_interest_more = null;
	// Keyed records for the sjgz list. The checkbox handlers rebuild the adapter from this map on
	// each click.
	public ConcurrentHashMap<String, data_seminar_sjgz> ctx_data_seminar_sjgz = new ConcurrentHashMap<String, data_seminar_sjgz>();
	public ConcurrentHashMap<String, data_seminar_favorites> ctx_data_seminar_favorites = new ConcurrentHashMap<String, data_seminar_favorites>();
	public adapter_seminar_sjgz_list adapter_seminar_sjgz = new adapter_seminar_sjgz_list();
	public adapter_interest_list adapter_interest = new adapter_interest_list();
	public adapter_collect_list adapter_collect = new adapter_collect_list();
	public adapter_seminar_favorites_list adapter_seminar_favorites = new adapter_seminar_favorites_list();
	// Exported report images are written under this directory.
	public String db_data_path = new StringBuilder(String.valueOf(db_path)).append("/data").toString();

	// Wheel adapter that highlights the item last confirmed as the filter value
	public class DateArrayAdapter extends ArrayWheelAdapter<String> {
		/**
		 * Index of the item being built right now. It is set in getItem and read in
		 * configureTextView.
		 */
		int currentItem;
		/**
		 * Index last confirmed by the filter search button. It starts at the constructor value,
		 * which is 0 at every call site here.
		 */
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			currentValue = current;
			setTextSize(16);
		}

		public void setCurrentValue(int current) {
			currentValue = current;
		}

		public String getCurrentText(int current) {
			String text = getItemText(current).toString();
			return text;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Only the item whose index equals the last confirmed value gets the fixed highlight
			// colour; every other item keeps the base class colour.
			if (currentItem == currentValue) {
				view.setTextColor(-16776976);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The base class may call configureTextView while building this item's view, so the
			// index is recorded first; otherwise the highlight check would compare against the
			// previously built item.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	// Binds every left panel view, sets the initial visibility, and attaches all list, checkbox,
	// report and wheel listeners. The fields must be bound before any listener below can run,
	// because the listeners read them directly.
	public void init_layout_search_result() {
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
		// Every panel starts hidden; checkbox clicks decide which one is shown later.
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
		// Of the rows hidden above, only the interest row ends up visible. It was hidden at line
		// 153 and is shown again here.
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
		lv_left_seminar_sjgz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item_view, int position, long id) {
				data_seminar_sjgz data_sjgz = adapter_seminar_sjgz.get_value_of_index(position);
				if (data_sjgz != null) {
					// The identifier passed to the page's FlytoLocation_web is this prefix, a
					// comma, then the record's XMDKBH.
					String info = "sjgztb441402," + data_sjgz.properties_XMDKBH;
					main_lead_map_main.webview.loadUrl("javascript:FlytoLocation_web('" + info + "')");
					View view = pop_inner_map_seminar;
					// The popup tag stores the location as floats, so precision drops to about 7
					// significant digits. For example, 113.123456 is kept as roughly 113.12346.
					pop_inner_map_seminar.setTag(new PointF((float) data_sjgz.lon, (float) data_sjgz.lat));
					// The close button tag tells which kind of popup is open, "sjgz" here and
					// "interest" for the interest popup.
					btn_pop_a_inner_map_seminar_close.setTag("sjgz");
					// The more button carries the whole record so its handler can show the
					// details.
					btn_pop_a_inner_map_seminar_more.setTag(data_sjgz);
					data_seminar_sjgz value = data_sjgz;
					TextView txt_XMDKBH = (TextView) view.findViewById(R.id.txt_XMDKBH);
					TextView txt_ZLDWMC = (TextView) view.findViewById(R.id.txt_ZLDWMC);
					TextView txt_GZLX = (TextView) view.findViewById(R.id.txt_GZLX);
					TextView txt_GHYT = (TextView) view.findViewById(R.id.txt_GHYT);
					TextView txt_TDYT = (TextView) view.findViewById(R.id.txt_TDYT);
					TextView txt_JHGZNF = (TextView) view.findViewById(R.id.txt_JHGZNF);
					txt_XMDKBH.setText("\u56fe\u6591\u7f16\u53f7: " + value.properties_XMDKBH);
					txt_ZLDWMC.setText("\u5ea7\u843d\u5355\u4f4d\u540d\u79f0: " + value.properties_ZLDWMC);
					txt_GZLX.setText("\u6539\u9020\u7c7b\u578b: " + value.properties_GZLX);
					txt_GHYT.setText("\u89c4\u5212\u7528\u9014: " + value.properties_GHYT);
					txt_TDYT.setText("\u73b0\u72b6\u7528\u9014: " + value.properties_TDYT);
					txt_JHGZNF.setText("\u8ba1\u5212\u6539\u9020\u5e74\u4efd: " + value.properties_JHGZNF);
					view.setVisibility(View.VISIBLE);
					// Centring runs after the popup is filled, so the map moves to the same point
					// stored in the popup tag.
					main_lead_map_main.dealwith_setcenter(data_sjgz.lon, data_sjgz.lat);
				}
			}
		});
		lv_left_seminar_interest.setAdapter(adapter_interest);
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
					// Only interest clicks update the periphery search centre. It stays (0, 0)
					// until the first such click.
					periphery_search_center = new PointF((float) lon, (float) lat);
				}
			}
		});
		lv_left_seminar_collect.setAdapter(adapter_collect);
		lv_left_seminar_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item_view, int position, long id) {
				data_collect value = adapter_collect.get_value_of_index(position);
				if (value != null) {
					double lon = value.lon;
					double lat = value.lat;
					// A collect entry is added as a map label, not shown in a popup.
					main_lead_map_main.dealwith_labellocation_add(value, false);
					main_lead_map_main.dealwith_setcenter(lon, lat);
				}
			}
		});
		lv_left_seminar_favorites.setAdapter(adapter_seminar_favorites);
		lv_left_seminar_favorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item_view, int position, long id) {
				// The favourite wraps a sjgz record, and the same popup as the sjgz list is filled
				// from it.
				data_seminar_sjgz data_sjgz = adapter_seminar_favorites.get_value_of_index(position).data_sjgz;
				if (data_sjgz != null) {
					String info = "sjgztb441402," + data_sjgz.properties_XMDKBH;
					main_lead_map_main.webview.loadUrl("javascript:FlytoLocation_web('" + info + "')");
					View view = pop_inner_map_seminar;
					pop_inner_map_seminar.setTag(new PointF((float) data_sjgz.lon, (float) data_sjgz.lat));
					btn_pop_a_inner_map_seminar_close.setTag("sjgz");
					btn_pop_a_inner_map_seminar_more.setTag(data_sjgz);
					data_seminar_sjgz value = data_sjgz;
					TextView txt_XMDKBH = (TextView) view.findViewById(R.id.txt_XMDKBH);
					TextView txt_ZLDWMC = (TextView) view.findViewById(R.id.txt_ZLDWMC);
					TextView txt_GZLX = (TextView) view.findViewById(R.id.txt_GZLX);
					TextView txt_GHYT = (TextView) view.findViewById(R.id.txt_GHYT);
					TextView txt_TDYT = (TextView) view.findViewById(R.id.txt_TDYT);
					TextView txt_JHGZNF = (TextView) view.findViewById(R.id.txt_JHGZNF);
					txt_XMDKBH.setText("\u56fe\u6591\u7f16\u53f7: " + value.properties_XMDKBH);
					txt_ZLDWMC.setText("\u5ea7\u843d\u5355\u4f4d\u540d\u79f0: " + value.properties_ZLDWMC);
					txt_GZLX.setText("\u6539\u9020\u7c7b\u578b: " + value.properties_GZLX);
					txt_GHYT.setText("\u89c4\u5212\u7528\u9014: " + value.properties_GHYT);
					txt_TDYT.setText("\u73b0\u72b6\u7528\u9014: " + value.properties_TDYT);
					txt_JHGZNF.setText("\u8ba1\u5212\u6539\u9020\u5e74\u4efd: " + value.properties_JHGZNF);
					view.setVisibility(View.VISIBLE);
					main_lead_map_main.dealwith_setcenter(data_sjgz.lon, data_sjgz.lat);
				}
			}
		});
		final TextView txt_left_search_result_list_title = (TextView) findViewById(R.id.txt_left_search_result_list_title);
		// Must be set before the click listener runs, because the listener calls
		// getTag().toString().
		chb_left_search_result_all.setTag("");
		chb_left_search_result_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read and then reset to "", so a non-empty tag affects one click only.
				// Only an empty tag fills the list from the map; any other tag leaves the list
				// cleared.
				String all_type = chb_left_search_result_all.getTag().toString();
				chb_left_search_result_all.setTag("");
				// Called first with the clicked box before that box's own state is acted on.
				clear_left_seminar_checkbox(chb_left_search_result_all);
				// An OnClickListener on a CompoundButton runs after the toggle, so isChecked() is
				// already the new state.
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
						// ConcurrentHashMap iteration has no defined order and does not throw if
						// the map changes during the loop. List order can therefore differ between
						// fills.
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
		// The title is set in the checked-change listener, so it also updates when the box is
		// checked from code and not only on a tap.
		chb_left_search_result_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txt_left_search_result_list_title.setText("\u67e5\u8be2\u7ed3\u679c");
				}
			}
		});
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
					// The favourites list is rebuilt from the map each time the box is checked, so
					// entries added since the last view appear.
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
					// Showing the report defaults to the bar chart by running that button's
					// handler.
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
				FileOutputStream b = null;
				try {
					// The view is looked up through the static main_leader reference, not through
					// this activity's view tree.
					View view = main_leader.findViewById(R.id.layout_left_search_report_content);
					// The bitmap matches the report view's current size. A view that has not been
					// laid out has width or height 0, and createBitmap then throws; the catch
					// below logs it. At ARGB_8888 an 800x600 view takes 800*600*4 = 1,920,000
					// bytes.
					Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bmp));
					// The name has a resolution of one second, so two exports in the same second
					// write to the same file. FileOutputStream truncates the existing file.
					SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String filename = fmt.format(new Date()) + ".png";
					String filename_full = new StringBuilder(String.valueOf(db_data_path)).append("/").append(filename).toString();
					b = new FileOutputStream(filename_full);
					// PNG is lossless, so the quality argument of 100 has no effect.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, b);
					b.flush();
					Toast.makeText(Activity_leader_map.this, "\u4fdd\u5b58\u4f4d\u7f6e:" + filename_full, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.e("error", e.toString());
				} finally {
					try {
						b.close();
					} catch (Exception e) {
						Log.e("error", e.toString());
					}
				}
			}
		});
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
						// Builds the distinct, non-empty, comma-separated values across all
						// entries. For example, "A,B" and "B,,C" give [A, B, C]. An empty field
						// splits to [""] and adds nothing.
						String[] keys = value.properties_ZLDWMC.split(",");
						for (i = 0; i < keys.length; i++) {
							String key = keys[i];
							if (!key.equals("") && !list_wheel_values.contains(key)) {
								list_wheel_values.add(key);
							}
						}
					}
					// With no values, this handler returns with the list cleared and the filter
					// panel left as it was. The xzyt and jhgznf handlers list every entry instead.
					if (list_wheel_values.size() > 0) {
						// Sorting uses natural String order, so the wheel order does not depend on
						// map iteration order.
						Collections.sort(list_wheel_values);
						String[] wheelitems = new String[list_wheel_values.size()];
						for (i = 0; i < list_wheel_values.size(); i++) {
							wheelitems[i] = list_wheel_values.get(i);
						}
						// A new adapter each time resets the confirmed value to 0, which matches
						// setCurrentItem(0) below.
						wheel_main.setViewAdapter(new DateArrayAdapter(Activity_leader_map.this, wheelitems, 0));
						wheel_main.setCurrentItem(0);
						// "sjgz" selects the data set that filter_seminar_data searches.
						btn_wheel_filter_search.setTag("sjgz");
						// This tag tells filter_seminar_data which field the key came from. It
						// must match the field split above.
						wheel_main.setTag("szcz");
						wheel_main.setVisibility(View.VISIBLE);
						wheel_sub1.setVisibility(View.GONE);
						wheel_sub2.setVisibility(View.GONE);
						layout_left_seminar_filter.setVisibility(View.VISIBLE);
						// Runs the search at once with item 0 selected, so the list is filled
						// without the user confirming the wheel. The tags above must be set before
						// this call, because the search handler reads them.
						btn_wheel_filter_search.performClick();
						return;
					}
					return;
				}
				layout_left_search_result_list.setVisibility(View.GONE);
				layout_left_search_result_tab_details.setVisibility(View.GONE);
			}
		});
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
					// This fallback fills the list straight from the map, without
					// filter_seminar_data, when no entry has a usable value for this field.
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
		wheel_main.set_wheel_drawable(R.drawable.wheel_bg, R.drawable.wheel_val);
		wheel_sub1.set_wheel_drawable(R.drawable.wheel_bg, R.drawable.wheel_val);
		wheel_sub2.set_wheel_drawable(R.drawable.wheel_bg, R.drawable.wheel_val);
		// Placeholder items so every wheel has an adapter before any filter replaces it. The
		// filter search handler casts getViewAdapter() to DateArrayAdapter, so each wheel must
		// hold one.
		String[] wheelitems = { "\u8bbe\u7f6e\u80cc\u666f1", "\u8bbe\u7f6e\u80cc\u666f2", "\u8bbe\u7f6e\u80cc\u666f3",
				"\u8bbe\u7f6e\u80cc\u666f4", "\u8bbe\u7f6e\u80cc\u666f5" };
		wheel_main.setViewAdapter(new DateArrayAdapter(this, wheelitems, 0));
		wheel_main.setCurrentItem(0);
		// The empty tags keep getTag().toString() from failing if search is pressed before a
		// filter checkbox has set them.
		wheel_main.setTag("");
		wheel_sub1.setViewAdapter(new DateArrayAdapter(this, wheelitems, 0));
		wheel_sub1.setCurrentItem(0);
		wheel_sub1.setTag("");
		wheel_sub2.setViewAdapter(new DateArrayAdapter(this, wheelitems, 0));
		wheel_sub2.setCurrentItem(0);
		wheel_sub2.setTag("");
		btn_wheel_filter_search.setTag("");
		btn_wheel_filter_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only hides the panel. The list and the wheel selection stay as they are.
				layout_left_seminar_filter.setVisibility(View.GONE);
			}
		});
		btn_wheel_filter_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is emptied before the filter runs, so results from an earlier filter
				// never mix with the new ones.
				adapter_seminar_sjgz.clear_list_hasmap();
				adapter_seminar_sjgz.notifyDataSetInvalidated();
				String seminar_key2 = "";
				// Both tags are set to "" during init and then overwritten by a filter checkbox,
				// so toString() here never meets a null tag once init has run.
				String seminar_type = btn_wheel_filter_search.getTag().toString();
				String seminar_key_type = wheel_main.getTag().toString();
				int key_count;
				String seminar_key1;
				// One key from the main wheel, otherwise two keys from the sub wheels
				if (wheel_main.getVisibility() == View.VISIBLE) {
					key_count = 1;
					DateArrayAdapter adapter = (DateArrayAdapter) wheel_main.getViewAdapter();
					seminar_key1 = adapter.getCurrentText(wheel_main.getCurrentItem());
					// Recording the confirmed index makes this item highlighted the next time the
					// wheel builds its views.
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
				// One key goes with key_count 1; two keys from the sub wheels go with key_count 2.
				filter_seminar_data(seminar_type, seminar_key_type, seminar_key1, seminar_key2, key_count);
			}
		});
	}
}
