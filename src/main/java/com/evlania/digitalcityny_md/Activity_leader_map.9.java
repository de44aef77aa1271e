package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint({ "NewApi", "SdCardPath" })
public class Activity_leader_map extends ActivityGroup {
	public static Activity_leader_map main_leader=null;
    
    public Activity_leader_map_main main_lead_map_main=null;
    
  
    public Button btn_seminar_libs=null;
    public LinearLayout layout_right_seminar_libs=null;
    
    public CheckBox chb_seminar_libs_jsxm=null;
    public CheckBox chb_seminar_libs_qydw=null;
    public CheckBox chb_seminar_libs_jbnt=null;
    public CheckBox chb_seminar_libs_bpyd=null;
    public CheckBox chb_seminar_libs_cbyd=null;
    public CheckBox chb_seminar_libs_zdhx=null;
    public CheckBox chb_seminar_libs_zfjc=null;
    public CheckBox chb_seminar_libs_sjgz=null;
    public CheckBox chb_seminar_libs_dzzh=null;
    public LinearLayout layout_left_search_result=null;
    public LinearLayout layout_left_search_result_list=null;
    public LinearLayout layout_left_search_result_tab_details=null;
    public LinearLayout layout_left_search_report_list=null;
    public LinearLayout layout_left_seminar_sjgz=null;
    public ScrollView scroll_left_search_result_sjgz=null;
    public CheckBox chb_left_search_result_all=null;

    
	public CustomView customView = null;
	public GridView grid=null;
	public PieChartView pcv = null;
	public GridView gridPie=null;
    
    
    //sjgz专题数据
    public ConcurrentHashMap<String, data_seminar_sjgz> ctx_data_seminar_sjgz = new ConcurrentHashMap<String, data_seminar_sjgz>();
    public adapter_seminar_sjgz_list adapter_seminar_sjgz = new adapter_seminar_sjgz_list();
    
	public void init_layout_seminar_libs()
	{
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
    	// "" marks that no seminar box is checked yet; see init_layout_seminar_libs_checkstatus.
    	layout_right_seminar_libs.setTag("");
        
    	// Hidden at start; once shown, it toggles between the seminar panel and the search result
    	// panel.
    	btn_seminar_libs.setVisibility(View.GONE);
    	btn_seminar_libs.setOnClickListener(new Button.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				// Whichever way the toggle goes, the list, details and report views are hidden
 				// first.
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
    	// Each seminar box below follows the same pattern. On check, it unchecks the previous box,
    	// records itself in the tag and sends its type code. On uncheck, it sends "". Either way,
    	// the search result panel is shown again.
    	chb_seminar_libs_jsxm.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            if(isChecked==true)
	            {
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
    	chb_seminar_libs_sjgz.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true)
				{
					// Unlike the other types, this one calls dealwith_change_seminar with "" and
					// then loads its data through a search call.
					init_layout_seminar_libs_checkstatus(chb_seminar_libs_sjgz);
					layout_right_seminar_libs.setTag(buttonView);
	            	// Passing "" clears any seminar type on the map before the search results
	            	// arrive.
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
		            // Unchecking removes the drawn features and empties both the stored map and
		            // the list adapter, so a later filter starts with no data.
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
	// Makes the seminar checkboxes behave like radio buttons. The panel's tag holds the last
	// checked box; it starts as "", so the first cast fails, is logged, and check_old stays null.
	// Unchecking the old box runs its own listener synchronously, which calls
	// dealwith_change_seminar(""). That happens before the new box's listener sets its own type,
	// so the new type wins.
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
		// Cleared here and set again by the calling listener, so the tag holds the new box only
		// after the old one has been unchecked.
		layout_right_seminar_libs.setTag(null);
	}
	
	
    // Entry point for narrowing a seminar's loaded data; only the "sjgz" type is handled, and any
    // other type leaves the list untouched.
    public void filter_seminar_data(String seminar_type,String seminar_key_type,String seminar_key1,String seminar_key2,int key_count)
    {
    	if("sjgz".equals(seminar_type))
    	{
    		filter_seminar_data_sjgz(seminar_key_type,seminar_key1,seminar_key2,key_count);
    	}
    }
    // Appends every stored entry whose field for the given key type contains seminar_key1. The
    // list is not cleared here, so the caller must empty it first or earlier matches stay.
    // contains is a substring test, so an empty seminar_key1 matches every entry, and an unknown
    // key type adds nothing. The ConcurrentHashMap iterator does not throw if entries are added
    // while it runs, but it may or may not see them.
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
    
    // Builds two statistics from the loaded sjgz entries, by planned year (JHGZNF) and by planning
    // use (GHYT). The first pass collects the distinct non-empty values. The second pass sums
    // counts and areas. YDMJ and HFYDMJ must parse as numbers, or Double.valueOf throws
    // NumberFormatException and no chart is filled.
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
        	// Empty years are skipped here, so entries without a year are not counted in the year
        	// table.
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
    		// The sort must come before the second pass, because the sums are stored at indexOf
    		// positions in this sorted list. It is a string sort: "2015" comes before "2016", but
    		// "999" would come after "1000".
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
    			list_ghyt_values_title[i]=list_ghyt_values.get(i);;
    		}
    	}
    	
    	iter_data = ctx_data_seminar_sjgz.entrySet().iterator();   		
    	//统计
    	while(iter_data.hasNext())
    	{
    		Map.Entry<String, data_seminar_sjgz> entry = iter_data.next();
        	data_temp = entry.getValue();
        	//年份
        	str_jhgznf_old=data_temp.properties_JHGZNF;
        	// This contains check always passes for non-empty values, because every such value was
        	// added to the list in the first pass.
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
    	
    	// Each year is one group with two bars: total area, then legal area, in the same order as
    	// the colours and titles.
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

		// Up to three decimals and no forced leading zero: 0.5 prints as ".5", and 1234.5678
		// prints as "1234.568".
		DecimalFormat df = new DecimalFormat(".###");

		
		
		
    	grid.setVisibility(View.VISIBLE);
		// Three header cells, then three cells per year in row order. Two years give 3 + 6 = 9
		// cells, so the grid must lay them out three to a row.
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

		
		// Pie slice colours repeat once the ten are used: the 11th use gets GREEN again.
		int[] colors_all=new int[]{Color.GREEN, Color.YELLOW, Color.RED,
									Color.rgb(0x80, 0x00, 0xff), Color.rgb(0xff, 0xff, 0x80), Color.rgb(0x00, 0xff, 0x80),
									Color.rgb(0x80, 0xff, 0xff), Color.rgb(0x80, 0x80, 0xff), Color.rgb(0xff, 0x00, 0x80),
									Color.rgb(0xff, 0x80, 0x40)};
		
		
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
			// The pie shows only total area; legal area appears only in the table below it.
			values[i]=list_ghyt_values_ytmj[i];
		}
		pcv.setColor(colors);
		pcv.setData(values);
		// The argument is the number of use categories, the same count passed to setDataCount.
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

}
