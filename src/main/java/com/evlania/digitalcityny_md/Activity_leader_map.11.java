package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup {
	// Both adapters reach the favorites map through this static field, not through the enclosing
	// instance, so it must be assigned before any list row is bound or clicked.
	static public Activity_leader_map main_leader = null;
	public ConcurrentHashMap<String,data_seminar_favorites> ctx_data_seminar_favorites=new ConcurrentHashMap<String,data_seminar_favorites>();
	
	public LinearLayout layout_left_search_result_tab_details   =null;
	public ScrollView   sv_left_search_result_tab_details	=null;
	
	// Backs the search-result list; entries are shown in list order, and favorites are tracked
	// separately in main_leader's map.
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
			// An out-of-range position, such as -1 or size+1, inserts at the head instead of
			// failing.
			if(pos>=0&&pos<=listHasMap.size())
				listHasMap.add(pos, value);
			else
				listHasMap.add(0, value);
		}
		public List<data_seminar_sjgz> get_list_hasmap(){
			return listHasMap;
		}
		/**
		 * Returns null for any index outside the list, including on an empty list.
		 */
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
        /**
         * Returns the position itself, not the entry; use get_value_of_index to get the data.
         */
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
				// A null entry returns the row untouched, so a recycled view keeps the previous
				// item's text and listeners.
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
		               
		               // Numbers rows from 1 with at least three digits: position 0 shows "001",
		               // position 41 shows "042", and position 999 shows "1000".
		               txt_index.setText(String.format("%03d", position+1));
		               txt_XMDKBH.setText("图斑编号: "+value.properties_XMDKBH);
		               txt_ZLDWMC.setText("座落单位名称: "+value.properties_ZLDWMC);
		               txt_GZLX.setText("改造类型: "+value.properties_GZLX);
		               txt_GHYT.setText("规划用途: "+value.properties_GHYT);
		               txt_TDYT.setText("现状用途: "+value.properties_TDYT);
		               txt_JHGZNF.setText("计划改造年份: "+value.properties_JHGZNF);
		               
		               // Favorites are keyed by properties_XMDKBH, so the icon is recomputed on
		               // every bind; a recycled row would otherwise keep the previous entry's
		               // state.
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
								if(!main_leader.ctx_data_seminar_favorites.containsKey(value.properties_XMDKBH))
					            {
									// favorites keep their own copy of the entry
									data_seminar_sjgz data=(data_seminar_sjgz) value.clone();
									
									// If clone returns null, nothing is added and the icon stays
									// disabled, but the file is still written.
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
								// The favorites file is rewritten after every toggle, whether or
								// not the map changed.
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
									// The static data is set before startActivity so the details
									// activity can read it when it is created.
									Activity_leader_seminar_sjgz.data_sjgz=value;
									
									Intent sjgzDetails = new Intent(Activity_leader_map.this, Activity_leader_seminar_sjgz.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									sjgzDetails.putExtra("flag", 3);
									// A ScrollView holds at most one direct child, so the previous
									// details view is removed before the new decor view is added.
									sv_left_search_result_tab_details.removeAllViews();
									
									float    density=getResources().getDisplayMetrics().density;
									// Converts 700 dp to pixels, rounded to nearest: density 1.5
									// gives 1050.5, which is truncated to 1050; density 2.0 gives
									// 1400.
									int size = (int) (700*density+0.5f);
									
									Window localView = getLocalActivityManager().startActivity("details", sjgzDetails);	
									
									sv_left_search_result_tab_details.addView(localView.getDecorView(), new RelativeLayout.LayoutParams(size, size));
									layout_left_search_result_tab_details.setVisibility(View.VISIBLE);
								}
							}
						});
					}
        	    }
        	    return convertView;
        }	
	}
	// Backs the favorites list; its rows are separate from the favorites map, so unstarring a row
	// removes it from the map but leaves it in this list.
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
		               // Text is cleared first so an entry without data_sjgz does not show the
		               // recycled row's old values.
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
		               
		               // Here the map is keyed by value.key, not by data_sjgz.properties_XMDKBH.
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
								if(!main_leader.ctx_data_seminar_favorites.containsKey(value.key))
					            {	
									// Re-starring puts back this same object, not a copy.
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
									// When data_sjgz is null the details activity is still
									// started, with a null static data_sjgz.
									Activity_leader_seminar_sjgz.data_sjgz=value.data_sjgz;
									
									Intent sjgzDetails = new Intent(Activity_leader_map.this, Activity_leader_seminar_sjgz.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									sjgzDetails.putExtra("flag", 3);
									sv_left_search_result_tab_details.removeAllViews();
									
									float    density=getResources().getDisplayMetrics().density;
									int size = (int) (700*density+0.5f);
									
									Window localView = getLocalActivityManager().startActivity("details", sjgzDetails);	
									
									sv_left_search_result_tab_details.addView(localView.getDecorView(), new RelativeLayout.LayoutParams(size, size));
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
