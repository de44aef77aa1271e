/*
 * Lists land records in a ListView through an inner BaseAdapter that holds data_seminar objects in
 * display order. onCreate registers this instance in Activity_main.main.seminar_details and wires
 * five category labels to init_item. init_item empties the list, fills four fixed records only for
 * the payment-status label, then invalidates the view. Each row shows its position, name, case
 * number, permit and user. Tapping a row shows a toast when its longitude or latitude is not
 * positive, and clear_item lets other code empty the list.
 */
package com.evlania.digitalcityny_md;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Activity_seminar_details extends Activity {
	/**
	 * Created with the activity; its list is the only source of the rows the ListView shows.
	 */
	public adapter_seminar_details_list     adapter_seminar_details = new adapter_seminar_details_list();
	public ListView lv_data_seminar_details_result = null;

	/**
	 * One row's data; lon and lat default to 0, which the row click treats as having no location,
	 * and the fixed records from init_item never set them.
	 */
	public class data_seminar {
		public String key = "";
		public String name = "";
		public String address = "";
		public double lon = 0;
		public double lat = 0;
		
		public String filename_pic = "";
		public String filename_other = "";
		
		public String no = "";
		public String permit = "";
		public String user = "";
	}
	
	public class adapter_seminar_details_list extends BaseAdapter {
		/**
		 * List order is display order: element i is drawn as row i.
		 */
		private List<data_seminar> listHasMap = new ArrayList<data_seminar>();

		public void add_list_hasmap(data_seminar value) {
			listHasMap.add(value);
		}

		public void delete_list_hasmap(data_seminar value) {
			// remove(Object) compares with equals, which data_seminar does not override, so only
			// the same object instance is removed.
			if (listHasMap.contains(value)) listHasMap.remove(value);
		}
		
		public void insert_list_hasmap(int position, data_seminar value) {// 指定位置插入
			// A position equal to the size appends at the end; any other out-of-range position,
			// such as -1 or size + 1, inserts at the front instead.
			if (position >= 0 && position <= listHasMap.size()) {
				listHasMap.add(position, value);
			} else {
				listHasMap.add(0, value);// 默认不指定，就是插入第一个
			}
		}
		
		public List<data_seminar> get_list_hasmap() {
			// Returns the adapter's own list, so a caller's edits change the rows after the next
			// notify.
			return listHasMap;
		}

		public data_seminar get_value_of_index(int position) {
			data_seminar value = null;
			// Out-of-range positions return null instead of throwing.
			if (position >= 0 && position < listHasMap.size()) value = listHasMap.get(position);
			return value;
		}
		
		public void clear_list_hasmap() {
			listHasMap.clear();
		}

		/**
		 * Linear search that returns the first index whose name matches, or -1; name must not be
		 * null because equals is called on it.
		 */
		public int get_marks_by_name(String name) {
			int index = -1;
			for (int i = 0; i < listHasMap.size(); i++) {
				data_seminar value = listHasMap.get(i);
				if (name.equals(value.name)) {
					index = i;
					break;
				}
			}
			return index;
		}

		public int getCount() {
			return listHasMap.size();
		}

		/**
		 * Returns the position, not the record; get_value_of_index gives the data.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A new row is inflated only when there is no recycled view; a recycled row is
			// refilled below with this position's data.
			if (view == null) {
				LayoutInflater factory = getLayoutInflater();
				view = factory.inflate(R.layout.listview_item_seminar_details, null);
			}
			if (view != null) {
				data_seminar value = listHasMap.get(position);
				if (value != null) {
					TextView txt_index = (TextView) view.findViewById(R.id.txt_index);
					TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
					TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
					TextView txt_permit = (TextView) view.findViewById(R.id.txt_permit);
					TextView txt_user = (TextView) view.findViewById(R.id.txt_user);
					
					// The index shown is the 0-based list position.
					txt_index.setText(String.valueOf(position));
					txt_name.setText(value.name);
					txt_no.setText("案件编号: " + value.no);
					txt_permit.setText("批文: " + value.permit);
					txt_user.setText("地块用户: " + value.user);
				}
			}
			return view;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seminar_details);
		
		// Publishes this screen through a static holder, so Activity_main.main must already be set
		// when this screen is created.
		Activity_main.main.seminar_details = this;
		
		lv_data_seminar_details_result = (ListView) findViewById(R.id.lv_event_list);
		lv_data_seminar_details_result.setAdapter(adapter_seminar_details);
		lv_data_seminar_details_result.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes from the ListView, so it lies within the adapter's size.
				data_seminar value = adapter_seminar_details.get_value_of_index(position);
				// Zero counts as unset, so rows with default coordinates, like every fixed record,
				// show the toast.
				if (value.lon <= 0 || value.lat <= 0) Toast.makeText(Activity_seminar_details.this, "未设置定位", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt;
		txt = (TextView) findViewById(R.id.txt_item1);
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each label passes its own text, and init_item compares that text to decide what
				// to load.
				init_item("单位性质", 4);
			}
		});
		
		txt = (TextView) findViewById(R.id.txt_item2);
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				init_item("地块用途", 5);
			}
		});
		
		txt = (TextView) findViewById(R.id.txt_item3);
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				init_item("缴费状态", 6);
			}
		});
		
		txt = (TextView) findViewById(R.id.txt_item4);
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				init_item("供地类型", 7);
			}
		});
		
		txt = (TextView) findViewById(R.id.txt_item5);
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				init_item("批复年份", 8);
			}
		});
	}
	
	/**
	 * Clearing first keeps categories from mixing; every label except the payment-status one
	 * leaves the list empty.
	 */
	public void init_item(String flag, int count) {
		Toast.makeText(Activity_seminar_details.this, flag, Toast.LENGTH_SHORT).show();
		adapter_seminar_details.clear_list_hasmap();
		if (flag.equals("缴费状态")) {
			data_seminar value;
			
			value = new data_seminar();
			value.name = "小塘镇新境管理区奇石村";
			value.no = "MZSC15000000102";
			value.permit = "梅州地政批复(1999)00221号";
			value.user = "小塘镇港口开发公司";
			adapter_seminar_details.add_list_hasmap(value);
			
			value = new data_seminar();
			value.name = "大金";
			value.no = "MZSC15000000196";
			value.permit = "梅州地政批复(1999)00356号";
			value.user = "土地资源开发总公司丹灶分公司";
			adapter_seminar_details.add_list_hasmap(value);
			
			value = new data_seminar();
			value.name = "仙岗赤坎园林化";
			value.no = "MZSC16000000195";
			value.permit = "梅州地政批复(2000)01479号";
			value.user = "土地资源开发总公司丹灶分公司";
			adapter_seminar_details.add_list_hasmap(value);
			
			value = new data_seminar();
			value.name = "县城南区纬四路北侧";
			value.no = "MZSC17000000117";
			value.permit = "梅州地政批复(2000)01522号";
			value.user = "县水产局";
			adapter_seminar_details.add_list_hasmap(value);
		}
		// Called even when nothing was added, so the view redraws as an empty list.
		adapter_seminar_details.notifyDataSetInvalidated();
	}
	
	/**
	 * Empties the list and tells the list view, so it drops the old rows.
	 */
	public void clear_item() {
		adapter_seminar_details.clear_list_hasmap();
		adapter_seminar_details.notifyDataSetInvalidated();
	}
}
