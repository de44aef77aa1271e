package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;
import wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Exposes one activity instance through a static field and hosts the list adapters the map screen
 * uses.
 */
@SuppressLint({ "NewApi", "SdCardPath" }) 
public class Activity_leader_map extends ActivityGroup {
	
	public static Activity_leader_map main_leader = null;
	public Activity_leader_map_main main_lead_map_main = null;

	public LinearLayout layout_left_search_result_list = null;
	public LinearLayout layout_left_search_result_tab_details = null;
	public LinearLayout layout_left_search_report_list = null;
	public LinearLayout layout_left_seminar_sjgz=null;
	public LinearLayout layout_left_seminar_interest = null;
	public LinearLayout layout_left_seminar_collect = null;
	public LinearLayout layout_left_seminar_favorites = null;
	public RelativeLayout layout_left_search_interest = null;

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

	public PopupWindow pop_view_search_history = null;

	public int draw_color = Color.BLACK;

	public LinearLayout layout_top_draw_tools = null;
	public TextView txt_top_draw_tools_color = null;

	public LinearLayout layout_top_collect_tools = null;
	public LinearLayout layout_top_measure_tools = null;
	
	public ImageView btn_pop_a_inner_map_interest_close = null;
	
    public adapter_search_history_list adapter_search_history = new adapter_search_history_list();
    
    public void test_init() {
	}
    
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
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values. For example, 11 dp at
        // density 1.5 gives 16.5 + 0.5 = 17 px. Negative values are truncated toward zero instead.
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
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px. For example, 17 px at density 1.5 gives 11.33 + 0.5, which
        // becomes 11 dp.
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
    	int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    	// Inches per millimetre (1 / 25.4). The result is left unrounded; for example, 1 mm at 160
    	// dpi is about 6.3 px.
    	float ccc = 0.03937008f;
    	float xx = mmValue * ccc * densityDpi;
    	return xx;
    }
    
    public static double rad(double d)
    {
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
       double EARTH_RADIUS = 6378.137;
       double radLat1 = rad(lat1);
       double radLat2 = rad(lat2);
       double a = radLat1 - radLat2;
       double b = rad(lon1) - rad(lon2);
       // Haversine formula on a sphere of equatorial radius 6378.137 km, with all angles in
       // radians. One degree of longitude on the equator gives about 111.3195 km.
       double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
        Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
       s = s * EARTH_RADIUS;
       // Rounds the distance to 4 decimals, about 0.1 m; for example, 1.23456789 km becomes
       // 1.2346.
       s = Math.round(s * 10000.0) / 10000.0;
       return s;
    }
    
	// Unchecks every left-panel checkbox except the one passed, compared by reference. Passing
	// null unchecks all of them and also hides the three result panels. Every checkbox and panel
	// field must already be set.
	public void clear_left_seminar_checkbox(CheckBox checkbox)
	{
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

	// Hides every seminar list except the one named by flag. An unrecognised flag hides all four,
	// and a null flag throws.
	public void clear_left_seminar_listview(String flag)
	{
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
		main_lead_map_main.dealwith_interest_clear();
		layout_left_search_interest.setVisibility(View.GONE);
		// Triggers the close button's own click handler, so closing the interest popup runs the
		// same path as a user tap.
		btn_pop_a_inner_map_interest_close.performClick();
	}
	
	public void clear_handsearch()
	{
		main_lead_map_main.handsearch.setVisibility(View.GONE);
		main_lead_map_main.handsearch.init_draw(true);
	}
	
	public void clear_draw_tools()
	{
		layout_top_draw_tools.setVisibility(View.GONE);
		main_lead_map_main.handdraw.setVisibility(View.GONE);
		main_lead_map_main.handdraw.init_draw();
		// Drawing colour returns to black, and both the drawing view and the colour swatch are set
		// to the same value, so they match after a reset.
		draw_color = Color.BLACK;
		main_lead_map_main.handdraw.set_color(draw_color);
		txt_top_draw_tools_color.setBackgroundColor(draw_color);
	}

	public void clear_collect_tools()
	{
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
		main_leader.main_lead_map_tianditu.clear_gps_locationListener();
		main_leader.main_lead_map_main.clear_gps();
	}
	public class adapter_search_history_list extends BaseAdapter {
		private List<data_search_history> listHasMap = new ArrayList<data_search_history>();
		
		public void add_list_hasmap(data_search_history value) {
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_search_history value) {
			// List.remove drops only the first element equal to value.
			if (listHasMap.contains(value))
			{
				listHasMap.remove(value);
			}
		}
		
		/**
		 * A position outside 0..size inserts at the front instead of throwing. A position equal to
		 * size appends.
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
		
		public data_search_history get_value_of_index(int position) {
			data_search_history value = null;
			// Returns null for any out-of-range position instead of throwing.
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
		 * Returns the index of the first entry whose name matches, or -1 if none does. The name
		 * argument must not be null.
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
				final data_search_history value = listHasMap.get(position);
				if (null != value)
				{
					TextView txt_datetime = (TextView) v.findViewById(R.id.txt_datetime);
					TextView txt_search_value = (TextView) v
							.findViewById(R.id.txt_search_value);
					ImageView btn_delete = (ImageView) v.findViewById(R.id.btn_delete);
					txt_datetime.setText(value.datetime);
					txt_search_value.setText(value.name);
										
					// Views are recycled, so the listener is replaced on every bind to keep it
					// tied to the row's current value.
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
													// Removes by value rather than by position, because
													// the row position captured at bind time can be
													// stale once other rows are deleted.
													listHasMap.remove(value);
													main_leader.adapter_search_history.notifyDataSetChanged();
													Toast.makeText(Activity_leader_map.this, "删除记录", Toast.LENGTH_SHORT).show();
													// Closes the history popup once its last entry is
													// gone, so an empty popup is never left showing.
													if (main_leader.adapter_search_history.getCount() == 0
															&& pop_view_search_history.isShowing())
													{
														pop_view_search_history.dismiss();
													}
													
													write_favorites_xml();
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
	
	public class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			// current sets the highlighted index. The text size is fixed at 16 for every item.
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		public void setCurrentValue(int current) {
			this.currentValue = current;
		}
		
		/**
		 * Returns the item's label as a String.
		 */
		public String getCurrentText(int index) {
			String str;
			str = getItemText(index).toString();
			return str;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Only the item whose index equals currentValue is drawn in opaque blue. Every item
			// gets the sans-serif typeface.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Records the index before delegating, so configureTextView, which runs while the
		 * superclass builds the item view, can compare it with currentValue.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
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
					// The favourites button is always hidden in interest rows.
					btn_favorites.setVisibility(View.GONE);
					txt_index.setText(value.index);
					txt_name.setText(value.name);
					txt_address.setText(value.address);
				}
			}
			
			return v;
		}
	};
	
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
					// The delete button is always hidden in collect rows.
					btn_delete.setVisibility(View.GONE);
					// The row number shown to the user is 1-based.
					txt_index.setText(String.valueOf(position + 1));
					txt_name.setText(value.name);
					txt_address.setText(value.address);
					
					// The device-location button is shown only when both device coordinates are
					// positive. Zero or negative values are treated as no device fix.
					if (value.lon_device > 0
							&& value.lat_device > 0)
					{
						btn_show_device_gps.setVisibility(View.VISIBLE);
					}
					else
					{
						btn_show_device_gps.setVisibility(View.GONE);
					}
					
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
							// The record is handed to the detail activity through a static field
							// that must be set before startActivity. The flag extra value 2
							// selects that activity's mode for this call.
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
}
