package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Map screen holding a keyword popup, a nearby-search popup and a search history popup. Each
 * init_pop_window method must run before its popup is used. layout_main and
 * btn_pop_a_inner_map_interest_close start null and must be set before the first click or search.
 */
@SuppressLint({"NewApi", "SdCardPath"})
public class Activity_leader_map extends ActivityGroup
{
	// This may stay null, and search_interest then runs no search and records no history.
	public Activity_leader_map_main	      main_lead_map_main	      = null;
	
	public PopupWindow pop_view_address_search = null;
	public PopupWindow pop_view_periphery_search =null;
	public PopupWindow pop_view_search_history = null;
	
	public int       periphery_search_type          = -1;	//	1:表示查看周边，2：表示正在标记信息点
	// The center is read only in mode 2, with x as longitude and y as latitude.
	public PointF    periphery_search_center        = new PointF(0, 0);
	
	public RelativeLayout layout_main = null;
	
	//	封面界面
	public ImageView btn_pop_a_inner_map_interest_close= null;

	//	搜索兴趣点
	public adapter_interest_list adapter_interest = new adapter_interest_list();
	
	// 搜索历史界面
	public adapter_search_history_list adapter_search_history = new adapter_search_history_list();
	
	//	搜索兴趣点
@SuppressLint("NewApi")
	public void init_pop_window_interest()
	{
		// These are the activity's main search bar views; the popup's own views are looked up in
		// view.
		final EditText value_search = (EditText) findViewById(R.id.value_search);
		final TextView btn_search = (TextView) findViewById(R.id.txt_search);

		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_interest_key, null); 
		pop_view_address_search = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,   false);
		// 设置弹出窗体的背景
		pop_view_address_search.setBackgroundDrawable(new BitmapDrawable());
		pop_view_address_search.setOutsideTouchable(true);
		// Focusable lets the popup take key input and close on the back key.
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
        				int x = (int) event.getX();
        				int wid_tv = v.getWidth();
        				int wid_btn = btn_search.getWidth();

        				// The keyword popup opens only when the tap lands in the leftmost strip,
        				// which is as wide as btn_search. Example: with a 600 px field and a 100
        				// px button, x must be under 100, so a tap at x 150 opens nothing.
        				if (x <= (wid_tv - wid_btn) && x < wid_btn) 
        				{
        					if (pop_view_address_search != null)
        					{
        						pop_view_address_search.showAtLocation(findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0); 
							}
        					// Returning true consumes this UP, so the EditText skips its own
        					// handling of it. Every other event returns false and is handled
        					// normally.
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
				// Blank or whitespace-only keys are ignored.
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
            	// Losing focus hides the keyword popup and the keyboard.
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
		// Each category fills the field and then clicks btn_search, so it takes the same path as a
		// typed search. The text must be set before the click, because the click reads it.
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
		View view = LayoutInflater.from(this).inflate(R.layout.pop_leader_interest_periphery_key, null); 
		pop_view_periphery_search = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,   false);
		// 设置弹出窗体的背景
		pop_view_periphery_search.setBackgroundDrawable(new BitmapDrawable());
		pop_view_periphery_search.setOutsideTouchable(true);
		pop_view_periphery_search.setFocusable(true);	
		
		TextView txt_periphery = (TextView) findViewById(R.id.txt_periphery);
	         
		// This field and button belong to the popup view, not to the activity's main search bar
		// with the same id.
		final EditText value_search = (EditText) view.findViewById(R.id.value_search);
		final ImageView btn_search = (ImageView) view.findViewById(R.id.btn_search);
		
		txt_periphery.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// This toggles the popup, and mode 1 is set only when the popup opens.
				if (pop_view_periphery_search.isShowing()) 
				{
					pop_view_periphery_search.dismiss();
				}
				else 
				{
					pop_view_periphery_search.showAtLocation(findViewById(R.id.layout_center_map_parent), Gravity.CENTER_HORIZONTAL, 0, 0); 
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
				
				// This always returns false, so the popup field keeps its normal touch behavior.
				return false; 
			} 
		}); 
		
		btn_search.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The popup closes on every search click, even when the key is blank.
				if (pop_view_periphery_search.isShowing()) 
				{
					pop_view_periphery_search.dismiss();
				}
				String key = value_search.getText().toString().trim();
				if (!key.equals("")) 
				{
					// The key is copied into the main search field so it shows what was searched.
					EditText value_search_main = (EditText) findViewById(R.id.value_search);
					value_search_main.setText(key);
					//	隐藏输入法键盘弹框，工具条地图获得焦点
					layout_main.requestFocus();
					value_search.clearFocus(); 
					//	隐藏栏目弹框，传值到详情页面
					show_hide_pop_window_interest(View.GONE);
					// Only modes 1 and 2 search. With -1 the key is still copied into the main
					// field and the popups close, but no query runs.
					if (1 == periphery_search_type || 2 == periphery_search_type) 
					{
						float lon = 0;
						float lat = 0;
						double radius = 0.08;
						if (1 == periphery_search_type) 
						{
							// main_lead_map_main must be non-null here, because this branch reads
							// its center without a check.
							lon = main_lead_map_main.center.x;
							lat = main_lead_map_main.center.y;
							// 50000 / 108000 gives a radius of about 0.463, and this value, not
							// meters, goes into the type string.
							radius = 50000;	//	查看周边
							radius /= 108000;
						}
						else if (2 == periphery_search_type) 
						{
							lon = periphery_search_center.x;
							lat = periphery_search_center.y;
							// 10000 / 108000 gives a radius of about 0.0926.
							radius = 10000;	//	标记兴趣点需要计算的圈半径，单位m
							radius /= 108000;
						}
						// The format is "lon,lat,radius", with x taken as longitude and y as
						// latitude. Example: a center of (113.5, 22.5) in mode 1 gives
						// "113.5,22.5,0.46296...".
						String type = lon+","+ lat+","+ radius;
						Log.e("periphery", "to:"+periphery_search_type+", "+type+", radius="+radius);
						search_interest(key, type);
					}			
				}
				// The mode is reset after every click, even with a blank key, so another search
				// from this popup needs the mode set again. Opening the popup through
				// txt_periphery sets it to 1.
				periphery_search_type = -1;
			}
		});
		
		// 中餐
		final TextView txt_eatc = (TextView) view.findViewById(R.id.txt_eatc);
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
	
	// Both flags dismiss the keyword popup, and GONE also hides the keyboard of the main search
	// field. Nothing happens while that popup has not been created.
	public void show_hide_pop_window_interest(int flag)
	{
		if (null != pop_view_address_search)
		{
			pop_view_address_search.dismiss();
			if (View.GONE==flag) 
			{
				EditText value_search = (EditText) findViewById(R.id.value_search);
				//隐藏虚拟软键盘
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(value_search.getWindowToken(), 0);	
			}
		}
	}
	
	// The previous result list, the map's interest marks and the interest panel are wiped first,
	// so results from two searches never mix. Without main_lead_map_main nothing is searched or
	// recorded, but the emptied list is still refreshed.
	public void search_interest(String key, String type)
	{
		//	处理已有的信息
		adapter_interest.clear_list_hasmap();
		clear_interest();
		// btn_pop_a_inner_map_interest_close starts null and must be assigned before the first
		// search.
		btn_pop_a_inner_map_interest_close.performClick();
		if (null != main_lead_map_main)
		{
			main_lead_map_main.dealwith_interest_clear();
			
			//	搜索兴趣点
			main_lead_map_main.dealwith_interest_search(this, key, type);	
			
			//	处理搜索历史
			int index = adapter_search_history.get_marks_by_name(key);
			// A non-negative index means the key is already in the history. The old entry is
			// removed so each key appears only once.
			if (index>=0)
			{
				data_search_history value_temp = adapter_search_history.get_value_of_index(index);
				adapter_search_history.delete_list_hasmap(value_temp);
			}
			
			//	添加时间，并添加历史
			Date   now = new   Date(); 
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			data_search_history value_temp = new data_search_history();
			value_temp.name = key;
			value_temp.datetime = fmt.format(now);
			
			// The newest search goes to position 0, so the history reads latest first.
			adapter_search_history.insert_list_hasmap(0, value_temp);
			adapter_search_history.notifyDataSetChanged();
			
			// The history is written out after every search, so the stored copy matches the list.
			write_search_history_xml();
		}
		
		//	更新显示信息		
		adapter_interest.notifyDataSetChanged();
	}

	//	搜索历史
	public void init_pop_window_search_history()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pop_search_history, null); 
		pop_view_search_history = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,   false);
		// 设置弹出窗体的背景
		pop_view_search_history.setBackgroundDrawable(new BitmapDrawable());
		pop_view_search_history.setOutsideTouchable(true);
		pop_view_search_history.setFocusable(true);	

		ImageView btn_clear_all = (ImageView) view.findViewById(R.id.btn_clear_all);
		ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
		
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
				// The emptied list is written out, so the cleared state is stored too.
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
}
