/*
 * Hosts four child activities in one window and wires the overlay panels around them: a keyword
 * and category search bar with periphery search, a result list, favorites, location labels, search
 * history, a right-hand tool column, a bottom draw and measure bar, and layer and seminar panels.
 * load_app_collect inflates activity_main, embeds the children through the LocalActivityManager,
 * builds each panel, creates the storage folders and loads three XML lists into their adapters.
 * Most map actions go to the phonegap_main, tianditu and seminar_details fields, which this class
 * reads but does not assign. Each change to favorites, labels or history is written straight back
 * to its XML file under db_path.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Host activity that embeds the map child activities and owns the search, favorites,
 * location-label, search-history, layer, seminar and measure panels. onCreate builds them with
 * load_app_collect, then opens the login screen over them.
 */
@SuppressLint("SimpleDateFormat")
public class Activity_main extends ActivityGroup {

	/**
	 * Static handle to the running instance, set in onCreate; the adapters and phonegap_main are
	 * often reached through it as main.adapter_... or main.phonegap_main, which here is the same
	 * object as this.
	 */
	public static Activity_main main = null;
	/**
	 * Many click handlers call methods on phonegap_main with no null test, so it must be set
	 * before the user can reach the panels; only search_interest and the layer and seminar radio
	 * handlers check it first.
	 */
	public Phonegap_main phonegap_main = null;
	public Phonegap_sub phonegap_sub = null;
	public Activity_tianditu_mapview tianditu = null;
	public Activity_seminar_details seminar_details = null;
	
	public LinearLayout layout_search_top = null;
	public LinearLayout layout_frame_map = null;
	public LinearLayout layout_main = null;
	public LinearLayout layout_sub = null;
	public LinearLayout layout_mapview = null;
	public LinearLayout layout_seminar_details = null;
	/**
	 * Written by the linkage checkbox in the layer panel; this class sets it but never reads it.
	 */
	public boolean map_linkage_sub = false;
	
	/**
	 * These three scroll views hold inflated panels that are shown and hidden by visibility only;
	 * they are never removed or rebuilt.
	 */
	public HorizontalScrollView scroll_interest_search_key = null;
	public HorizontalScrollView scroll_right_tools = null;
	public HorizontalScrollView scroll_bottom_measure = null;
	
	public LinearLayout layout_interest_result = null;
	public LinearLayout layout_frame_left_favorites = null;
	public LinearLayout layout_frame_left_labellocation = null;
	public LinearLayout layout_title_favorites = null;
	public LinearLayout layout_show_favorites = null;
	public LinearLayout layout_title_interest = null;
	public LinearLayout layout_title_labellocation = null;
	public LinearLayout layout_show_labellocation = null;
	
	public ImageView btn_packup_interest_result = null;
	public ImageView btn_packup_favorites_result = null;
	public ImageView btn_packup_labellocation_result = null;
	public ListView lv_data_interest_result = null;
	public ListView lv_data_favorites_result = null;
	public ListView lv_data_labellocation_result = null;
	public ListView lv_data_search_history_result = null;
	
	public LinearLayout layout_layer = null;
	public LinearLayout layout_seminar = null;
	
	/**
	 * Both popups stay null until their init methods run in load_app_collect, which is why the
	 * touch handlers test pop_view_search_history before showing it.
	 */
	public PopupWindow pop_view_periphery_search = null;
	public PopupWindow pop_view_search_history = null;
	
	/**
	 * Built by init_pop_window_inner_map, which load_app_collect does not call; search_interest
	 * and several clear buttons call btn_pop_a_inner_map_close.performClick(), so that init must
	 * have run before any of them.
	 */
	public View pop_inner_map = null;
	/**
	 * Periphery mode read by the periphery popup's search button: 1 searches around the live map
	 * center, 2 around the point shown in the info popup, and any other value (the initial -1)
	 * runs no search.
	 */
	public int periphery_search_type = -1;
	/**
	 * Stored as float lon in x and lat in y; the type 1 search rereads phonegap_main.center at
	 * search time and does not use this value.
	 */
	public PointF periphery_search_center = new PointF(0.0f,0.0f);
	public ImageView btn_pop_a_inner_map_close = null;
	public TextView txt_pop_a_inner_map_name = null;
	public TextView txt_pop_a_inner_map_address = null;
	/**
	 * The two _temp views carry the popup point's longitude and latitude as their tags, parsed
	 * back to numbers by the popup's periphery button.
	 */
	public TextView txt_pop_a_inner_map_name_temp = null;
	public TextView txt_pop_a_inner_map_address_temp = null;
	public TextView txt_pic_camera = null;
	public TextView txt_raw_filename = null;
	public TextView txt_periphery = null;
	
	public data_labellocation labellocation_puttable = null;
	/**
	 * Set to the favorite chosen by a row's modify button just before Activity_favorites_puttable
	 * is started.
	 */
	public data_interest favorites_puttable = null;
	
	/**
	 * The adapters are created with the instance, so they exist before any ListView is bound to
	 * them or any XML file is read into them.
	 */
	public adapter_interest_list adapter_interest = new adapter_interest_list();
	public adapter_favorites_list adapter_favorites = new adapter_favorites_list();
	public adapter_labellocation_list adapter_labellocation = new adapter_labellocation_list();
	public adapter_search_history_list adapter_search_history = new adapter_search_history_list();
	
	/**
	 * Base folder on external storage; the three XML files sit directly in it, and db_data_path is
	 * a subfolder that receives the screenshots.
	 */
	public String db_path = Environment.getExternalStorageDirectory().getPath() + "/chengtian_digitalcity_ny";
	public String db_data_path = db_path + "/data";
	public String db_file_favorites_xml = "favorites.xml";
	public String db_file_labellocation_xml = "labellocation.xml";
	public String db_file_search_history_xml = "search_history.xml";
	
	public void MyNewFile()
	{	
	    
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        // Set after super.onCreate but before load_app_collect calls setContentView, so the theme
        // applies to every view inflated for the panels.
        setTheme(R.style.AppTheme);
        
        // main is set before the panels are built so that code run during load_app_collect can
        // already use the static handle.
        main = this;
        MyNewFile();
        load_app_collect();
        // The login screen is started last, over a UI that is already built and has its lists
        // loaded.
        load_login();
    }
    
    public void load_login()
    {
		// Starts the login activity with the integer extra flag set to 1; this class does not read
		// that extra back.
		Intent intent = new Intent(Activity_main.this, Activity_login.class);
		intent.putExtra("flag",1);
		startActivity(intent);
    }
    
    public void load_app_collect()
    {
    	// Must come first: every findViewById below and in the init methods looks up views in this
    	// layout.
    	setContentView(R.layout.activity_main);
    	
    	layout_search_top = (LinearLayout)findViewById(R.id.layout_search_top);
    	layout_frame_map = (LinearLayout)findViewById(R.id.layout_frame_map);
    	layout_main = (LinearLayout)findViewById(R.id.layout_main);
    	layout_sub = (LinearLayout)findViewById(R.id.layout_sub);
    	layout_mapview = (LinearLayout)findViewById(R.id.layout_tianditu);
    	layout_seminar_details = (LinearLayout)findViewById(R.id.layout_frame_left_seminar);
    	
    	// The id string keys each child in the LocalActivityManager; with FLAG_ACTIVITY_CLEAR_TOP
    	// a second start with the same id finishes the running child and starts a new one rather
    	// than reusing it. The child's decor view is then placed inside a host LinearLayout.
    	View child_seminar_details = getLocalActivityManager().startActivity("seminar_details",new Intent(Activity_main.this, Activity_seminar_details.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
    	// Lets the embedded child's root view take focus, so input inside that child can reach it.
    	child_seminar_details.setFocusable(true); 
    	layout_seminar_details.addView(child_seminar_details, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
    	// The seminar details, the second map and the sub page start hidden; only the
    	// Phonegap_main child below stays visible at startup.
    	layout_seminar_details.setVisibility(View.GONE);
    	
		View child_mapview = getLocalActivityManager().startActivity("tianditu",new Intent(Activity_main.this, Activity_tianditu_mapview.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
		child_mapview.setFocusable(true); 
		layout_mapview.addView(child_mapview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
		layout_mapview.setVisibility(View.GONE);
		
		View child_sub = getLocalActivityManager().startActivity("Phonegap_sub",new Intent(Activity_main.this, Phonegap_sub.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
    	child_sub.setFocusable(true); 
    	layout_sub.addView(child_sub, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
    	layout_sub.setVisibility(View.GONE);
    	
		View child_main = getLocalActivityManager().startActivity("Phonegap_main",new Intent(Activity_main.this, Phonegap_main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(); 
    	child_main.setFocusable(true); 
    	layout_main.addView(child_main, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
    	
    	// Order matters: init_pop_window_layer and init_pop_window_seminar replace the click
    	// listeners that init_pop_window_tools_right puts on txt_layer and txt_seminar, since a
    	// view keeps only the last listener set, and the history popup's item handler needs
    	// pop_view_periphery_search to exist already.
    	init_pop_window_interest();
    	init_pop_window_interest_result();
    	init_pop_window_interest_periphery();
    	init_pop_window_search_history();
    	init_pop_window_favorites();
    	init_pop_window_labellocation();
    	init_pop_window_tools_right();
    	init_pop_window_measure_bottom();
    	init_pop_window_layer();
    	init_pop_window_seminar();
    	
    	// The folders are made before any file is read or written; the reads then fill the
    	// adapters, which the ListViews bound above show.
    	read_sdcard_db_path();
    	read_favorites_xml();
    	read_labellocation_xml();
    	read_search_history_xml();
    }
    
    /**
     * Starts Activity_leader_map with the same flag extra of 1 that load_login uses; nothing in
     * this class calls it.
     */
    public void load_app_leader_map()
    {
		Intent intent = new Intent(Activity_main.this, Activity_leader_map.class);
		intent.putExtra("flag", 1);
		startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    
    /**
     * File.mkdir makes only one folder level, so db_path must exist before db_data_path can be
     * made. When the first mkdir fails it returns false without throwing, the second then fails
     * the same quiet way, and later writes to either folder fail and are only logged.
     */
    public void read_sdcard_db_path()
	{
		try
		{
			File fpath = new File(db_path);
			if(!fpath.exists()){
				fpath.mkdir();
			}
		}catch(Exception e){
			   Log.e("error", e.toString());
		}
		// A separate try block, so an exception on the base folder still lets the data folder be
		// tried.
		try
		{
			File fpath = new File(db_data_path);
			if(!fpath.exists()){
				fpath.mkdir();
			}
		}catch(Exception e){
			   Log.e("error", e.toString());
		}
	}
    
    /**
     * Loads favorites from favorites.xml into adapter_favorites. A null or empty list adds
     * nothing; an exception partway through keeps the entries added before it and is only logged.
     */
    public void read_favorites_xml()
    {
        try
        {
			List<data_interest> list = data_interest.read_from_file(db_path, db_file_favorites_xml);
			if (list != null && list.size() > 0) 
			{
				for (data_interest value : list)
				{
					// Each stored index is replaced by the next free number as the entries arrive
					// one at a time, so three loaded favorites become 01, 02 and 03 whatever
					// indexes the file held.
					value.index = adapter_favorites.get_flag_index_marks();
					adapter_favorites.add_list_hasmap(value);
				}
			}
        }catch(Exception e){
			   Log.e("error", e.toString());
		}
    }
    
    public void write_favorites_xml()
    {
        try
        {
        	// Writes the adapter's own list, so whatever the list holds at the moment of the call,
        	// including an empty list after a clear, becomes the file contents.
        	data_interest.write_to_file(Activity_main.this, db_path, db_file_favorites_xml, adapter_favorites.get_list_hasmap());
        }catch(Exception e){
			   Log.e("error", e.toString());
		}
    }
    
    public void read_labellocation_xml()
    {
        try
        {
			// Labels keep file order and are not renumbered; their rows show position plus one
			// instead of a stored index.
			List<data_labellocation> list = data_labellocation.read_from_file(db_path, db_file_labellocation_xml);
			if (list != null && list.size() > 0) 
			{
				for (data_labellocation value : list)
				{
					adapter_labellocation.add_list_hasmap(value);
				}
			}
        }catch(Exception e){
			   Log.e("error", e.toString());
		}
    }
    
    public void write_labellocation_xml()
    {
        try
        {
        	data_labellocation.write_to_file(Activity_main.this, db_path, db_file_labellocation_xml, adapter_labellocation.get_list_hasmap());
        }catch(Exception e){
			   Log.e("error", e.toString());
		}
    }
    
    public void read_search_history_xml()
    {
        try
        {
			// File order is kept, and since search_interest inserts each new entry at the front,
			// the list reads newest first.
			List<data_search_history> list = data_search_history.read_from_file(db_path, db_file_search_history_xml);
			if (list != null && list.size() > 0) 
			{
				for (data_search_history value : list)
				{
					adapter_search_history.add_list_hasmap(value);
				}
			}
        }catch(Exception e){
			   Log.e("error", e.toString());
		}
    }
    
    public void write_search_history_xml()
    {
        try
        {
        	data_search_history.write_to_file(Activity_main.this, db_path, db_file_search_history_xml, adapter_search_history.get_list_hasmap());
        }catch(Exception e){
			   Log.e("error", e.toString());
		}
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{  
       super.onConfigurationChanged(newConfig);
       int orientation = newConfig.orientation;
       change_map_layout(orientation);
    } 
    
    /**
     * Lays out the three map hosts side by side for landscape and stacked for portrait. Each gets
     * 0 in the split direction and weight 1, so visible hosts share the space equally and a GONE
     * host takes none: with main and sub both visible in landscape, each takes half the width. Any
     * other orientation value leaves the layout unchanged.
     */
    public void change_map_layout(int orientation)
    {
    	try
    	{
    		if ( Configuration.ORIENTATION_LANDSCAPE == orientation ) 
            { 
            	layout_frame_map.setOrientation(LinearLayout.HORIZONTAL);
            	// The cast needs layout_frame_map's parent to be a FrameLayout; a
            	// ClassCastException or a missing view here is caught below and only logged,
            	// leaving the layout as it was.
            	FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams)layout_frame_map.getLayoutParams();
            	fl_params.width = LinearLayout.LayoutParams.FILL_PARENT;
            	fl_params.height = LinearLayout.LayoutParams.FILL_PARENT;
            	layout_frame_map.setLayoutParams(fl_params);
            	
            	LinearLayout.LayoutParams lp_params = (LinearLayout.LayoutParams)layout_main.getLayoutParams();
            	lp_params.width = 0;
            	lp_params.height = LinearLayout.LayoutParams.FILL_PARENT;
            	lp_params.weight = 1.0f;
            	layout_main.setLayoutParams(lp_params);
            	
            	LinearLayout.LayoutParams lp_params1 = (LinearLayout.LayoutParams)layout_sub.getLayoutParams();
            	lp_params1.width = 0;
            	lp_params1.height = LinearLayout.LayoutParams.FILL_PARENT;
            	lp_params1.weight = 1.0f;
            	layout_sub.setLayoutParams(lp_params1);
            	
            	LinearLayout.LayoutParams lp_params2 = (LinearLayout.LayoutParams)layout_mapview.getLayoutParams();
            	lp_params2.width = 0;
            	lp_params2.height = LinearLayout.LayoutParams.FILL_PARENT;
            	lp_params2.weight = 1.0f;
            	layout_mapview.setLayoutParams(lp_params2);
			} 
			else if ( Configuration.ORIENTATION_PORTRAIT == orientation ) 
			{ 
	        	// Same steps as the landscape branch, with width and height swapped so the weights
	        	// divide the height.
	        	layout_frame_map.setOrientation(LinearLayout.VERTICAL);
	        	FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams)layout_frame_map.getLayoutParams();
            	fl_params.width = LinearLayout.LayoutParams.FILL_PARENT;
            	fl_params.height = LinearLayout.LayoutParams.FILL_PARENT;
            	layout_frame_map.setLayoutParams(fl_params);
            	
            	LinearLayout.LayoutParams lp_params = (LinearLayout.LayoutParams)layout_main.getLayoutParams();
            	lp_params.width = LinearLayout.LayoutParams.FILL_PARENT;
            	lp_params.height = 0;
            	lp_params.weight = 1.0f;
            	layout_main.setLayoutParams(lp_params);
            	
            	LinearLayout.LayoutParams lp_params1 = (LinearLayout.LayoutParams)layout_sub.getLayoutParams();
            	lp_params1.width = LinearLayout.LayoutParams.FILL_PARENT;
            	lp_params1.height = 0;
            	lp_params1.weight = 1.0f;
            	layout_sub.setLayoutParams(lp_params1);
            	
            	LinearLayout.LayoutParams lp_params2 = (LinearLayout.LayoutParams)layout_mapview.getLayoutParams();
            	lp_params2.width = LinearLayout.LayoutParams.FILL_PARENT;
            	lp_params2.height = 0;
            	lp_params2.weight = 1.0f;
            	layout_mapview.setLayoutParams(lp_params2);
			}
    	}catch(Exception e){
	    	Log.e("error onConfigurationChanged", e.toString());
        } 
    }
    
    /**
     * Uses the resource configuration (the display's getOrientation is a rotation, not an
     * orientation), and the screen size when it is undefined. A square screen counts as portrait.
     */
    public int getScreenOrientation()
    {   
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_UNDEFINED)
        {
             Configuration config = getResources().getConfiguration();
             orientation = config.orientation;          
             if(orientation == Configuration.ORIENTATION_UNDEFINED)
             {                 
	        	if(getOrient.getWidth() == getOrient.getHeight()){
	            	orientation = Configuration.ORIENTATION_PORTRAIT;
	        	}else{ 
	        		// Example: a 800 by 1280 screen gives portrait and a 1280 by 800 screen gives
	        		// landscape.
	        		if(getOrient.getWidth() < getOrient.getHeight()){
	                	orientation = Configuration.ORIENTATION_PORTRAIT;
	            	}else {
	            		orientation =  Configuration.ORIENTATION_LANDSCAPE;
	            	}
	        	}
             }
        }
        return orientation;
   }
   
   	/**
   	 * Builds the category strip under the main search field, hidden at first, and wires the field
   	 * and search button. The field's focus shows or hides the strip, and each category entry feeds
   	 * its text through the same search button path.
   	 */
   	public void init_pop_window_interest()
	{
    	
    	final EditText value_search = (EditText)findViewById(R.id.value_search);
    	final ImageView btn_search = (ImageView)findViewById(R.id.btn_search);
    	
    	View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_interest_top_search,null);
    	
    	scroll_interest_search_key = (HorizontalScrollView)findViewById(R.id.layout_frame_top_search_key);
    	scroll_interest_search_key.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
        scroll_interest_search_key.setVisibility(View.GONE);
    	
     	// Returning true for a tap on the right end consumes it, so the field does not react to
     	// that tap; any other touch returns false and the EditText handles it as usual. Example:
     	// with a 600 px field and an 80 px search button, an up event at x greater than 520 opens
     	// the history.
     	value_search.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean chk = false;
				switch ( event.getAction() )
				{ 		
					case MotionEvent.ACTION_UP:
					{
						int curX = (int)event.getX();
						
						// a tap on the right end of the field opens the search history
						if ( curX > (v.getWidth()-btn_search.getWidth()) ) 
						{ 
							if ( pop_view_search_history != null )
							{
								// The popup is shown centered over the activity's root layout only
								// when the history holds at least one entry; otherwise a short
								// toast is shown instead.
								if ( adapter_search_history.getCount() > 0 )
								{
									pop_view_search_history.showAtLocation((View) findViewById(R.id.layout_activity_main),Gravity.CENTER, 0, 0); 
								}else{
									Toast.makeText(Activity_main.this, "无历史搜索记录", Toast.LENGTH_SHORT).show();
								}
							}
							
							chk = true; 
						} 
					}
					break;
				}
				return chk;
			} 
		}); 
    	
    	btn_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Blank or whitespace-only input does nothing. Moving focus to layout_main makes
				// the field lose focus, which hides the strip through the focus listener, and the
				// explicit hide also closes the keyboard; the empty periphery string asks for a
				// search that is not limited to an area.
				String key = value_search.getText().toString().trim();
				if ( !key.equals("") ) 
				{
					layout_main.requestFocus();
			    	value_search.clearFocus();
			    	
					show_hide_pop_window_interest(View.GONE);
			    	search_interest(key,"");
			    	
				}
			}
		});
    	
    	
    	value_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
			}
		});
    	
    	// Focus alone drives the strip, so any requestFocus on another view, as many handlers here
    	// do with layout_main, also hides it.
    	value_search.setOnFocusChangeListener(new OnFocusChangeListener() { 
    		   @Override 
    		   public void onFocusChange(View v, boolean hasFocus) { 
    			   if ( !hasFocus ) 
    			   { 
    				   show_hide_pop_window_interest(View.GONE);
    			   }else{ 
    				   show_hide_pop_window_interest(View.VISIBLE);
    			   } 
    			 }       
    	  }); 

    	
    	// Each category entry writes its text into the field and then clicks the search button, so
    	// it takes the same trim, empty check, history update and search as typed input.
    	TextView txt = (TextView)view.findViewById(R.id.txt_eatc);
		txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("中餐");
		    	btn_search.performClick();
			}
		});
		
		TextView txt1 = (TextView)view.findViewById(R.id.txt_eat);
		txt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("西餐");
		    	btn_search.performClick();
			}
		});
		
		TextView txt2 = (TextView)view.findViewById(R.id.txt_coffee);
		txt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("咖啡馆");
		    	btn_search.performClick();
			}
		});
		
		TextView txt3 = (TextView)view.findViewById(R.id.txt_hotels);
		txt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("五星级酒店");
		    	btn_search.performClick();
			}
		});
		
		TextView txt4 = (TextView)view.findViewById(R.id.txt_dwell);
		txt4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("宾馆");
		    	btn_search.performClick();
			}
		});
		
		TextView txt5 = (TextView)view.findViewById(R.id.txt_walk);
		txt5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("汽车服务店");
		    	btn_search.performClick();
			}
		});
		
		TextView txt6 = (TextView)view.findViewById(R.id.txt_gas_station);
		txt6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("加油站");
		    	btn_search.performClick();
			}
		});
		
		TextView txt7 = (TextView)view.findViewById(R.id.txt_parking);
		txt7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("停车场");
		    	btn_search.performClick();
			}
		});
		
		TextView txt8 = (TextView)view.findViewById(R.id.txt_entertainment);
		txt8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("娱乐");
		    	btn_search.performClick();
			}
		});
		
		TextView txt9 = (TextView)view.findViewById(R.id.txt_arder);
		txt9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("休闲");
		    	btn_search.performClick();
			}
		});
		
		TextView txt10 = (TextView)view.findViewById(R.id.txt_swim);
		txt10.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("旅游");
		    	btn_search.performClick();
			}
		});
		
		TextView txt11 = (TextView)view.findViewById(R.id.txt_shopping);
		txt11.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("日用百货");
		    	btn_search.performClick();
			}
		});
		
		TextView txt12 = (TextView)view.findViewById(R.id.txt_computer);
		txt12.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("家用电脑");
		    	btn_search.performClick();
			}
		});
		
		TextView txt13 = (TextView)view.findViewById(R.id.txt_ball);
		txt13.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育用具");
		    	btn_search.performClick();
			}
		});
		
		TextView txt14 = (TextView)view.findViewById(R.id.txt_sports);
		txt14.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育中心");
		    	btn_search.performClick();
			}
		});
		
		TextView txt15 = (TextView)view.findViewById(R.id.txt_bath);
		txt15.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("洗浴");
		    	btn_search.performClick();
			}
		});
		
	}
    
   	/**
   	 * flag is a View visibility constant. Only GONE also hides the soft keyboard; INVISIBLE would
   	 * hide the strip and leave the keyboard open. Nothing happens before init_pop_window_interest
   	 * has created the strip.
   	 */
   	public void show_hide_pop_window_interest(int flag)
   	{
   		if ( scroll_interest_search_key != null )
   		{
   			scroll_interest_search_key.setVisibility(flag);
   			if ( View.GONE == flag )
   			{
   				EditText value_search = (EditText)findViewById(R.id.value_search);
   			    InputMethodManager imm = (InputMethodManager) getApplicationContext()
       			          .getSystemService(Context.INPUT_METHOD_SERVICE);
       			imm.hideSoftInputFromWindow(value_search.getWindowToken(), 0);  
   			}
   		}
   	}
   	
   	/**
   	 * Starts a search and records it in the history. The result adapter is emptied and the info
   	 * popup closed first; this method adds no results itself and only refreshes the list at the
   	 * end. When phonegap_main is null no search runs and the history stays as it was.
   	 */
   	public void search_interest(String key,String periphery)
	{
		adapter_interest.clear_list_hasmap();
		
		// Goes through the close button's handler so the popup's tags are cleared the same way as
		// a user tap; btn_pop_a_inner_map_close must already exist.
		btn_pop_a_inner_map_close.performClick();
		
		if ( phonegap_main != null )
		{
			phonegap_main.dealwith_interest_clear();
			phonegap_main.dealwith_interest_search(this, key, periphery);
			
			// Keeps history names unique: an older entry with the same key is removed before the
			// new one goes to the front. Example: history [b, a] and a search for a gives [a with
			// the new time, b].
			int index = main.adapter_search_history.get_marks_by_name(key);
			if ( index >= 0 )
			{
				data_search_history value_temp = main.adapter_search_history.get_value_of_index(index);
				main.adapter_search_history.delete_list_hasmap(value_temp);
			}
			
			Date now = new Date();
			// The pattern yyyy-MM-dd HH:mm:ss gives the text that the history row shows as its
			// time.
			SimpleDateFormat fmt = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
			
			data_search_history value_temp = new data_search_history();
			value_temp.name = key;
			value_temp.datetime = fmt.format(now);
			main.adapter_search_history.insert_list_hasmap(0, value_temp);
			main.adapter_search_history.notifyDataSetChanged();
			
			// The file is rewritten after every search, so the history on disk always matches the
			// adapter after this call.
			write_search_history_xml();
		}
		adapter_interest.notifyDataSetChanged();
	}
	
	/**
	 * Inflates the result panel into the left frame, hidden at first, and binds its list to
	 * adapter_interest. Tapping a row centers the map on the result and opens the info popup for
	 * it with the tag interest.
	 */
	public void init_pop_window_interest_result()
	{
		 View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_interest_top_result,null);
	     layout_interest_result = (LinearLayout)findViewById(R.id.layout_frame_left_result);
	     layout_interest_result.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
	     layout_interest_result.setVisibility(View.GONE);
	     
	     layout_title_interest = (LinearLayout)view.findViewById(R.id.layout_title_interest);
	     
	     lv_data_interest_result = (ListView)view.findViewById(R.id.lv_event_list);
	     lv_data_interest_result.setAdapter(adapter_interest);
	     
	     lv_data_interest_result.setOnItemClickListener(new OnItemClickListener()
		 {
			 @Override
		     public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
		     {
				 data_interest value = adapter_interest.get_value_of_index(arg2);
				 if ( value != null )
				 {
					 double lon = value.lon;
					 double lat = value.lat;
					 phonegap_main.dealwith_setcenter(lon,lat);
					 phonegap_main.dealwith_pop_inner_view_find("interest",lon, lat);
				 }
		     }
		 });
	     
	     final TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
	     btn_packup_interest_result = (ImageView)view.findViewById(R.id.btn_packup);
	     // Toggles between two states: expanded shows the list, sets the title text and makes the
	     // title bar full width; collapsed hides the list, empties the title and shrinks the bar
	     // to its content. The list's visibility is the state that decides which way the toggle
	     // goes.
	     btn_packup_interest_result.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					ViewGroup.LayoutParams lp_params = layout_title_interest.getLayoutParams();
					if ( lv_data_interest_result.getVisibility() == View.GONE ) 
					{ 
						txt_title.setText("搜索结果");
						lp_params.width = LinearLayout.LayoutParams.FILL_PARENT;
						lv_data_interest_result.setVisibility(View.VISIBLE);
					}else{
						txt_title.setText("");
						lp_params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						lv_data_interest_result.setVisibility(View.GONE);
					}
					layout_title_interest.setLayoutParams(lp_params);
				}
			});
	}
   	
	/**
	 * Builds the periphery search popup: its own search field and category entries, with a search
	 * that is limited to an area around the point that periphery_search_type selects.
	 */
	public void init_pop_window_interest_periphery()
	{
    	View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_interest_periphery_search,null);
    	
    	pop_view_periphery_search = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,false);
    	// A background drawable together with setOutsideTouchable lets a tap outside the popup
    	// dismiss it; setFocusable lets the popup's EditText take keyboard input.
    	pop_view_periphery_search.setBackgroundDrawable(new BitmapDrawable());
    	pop_view_periphery_search.setOutsideTouchable(true);
    	pop_view_periphery_search.setFocusable(true);
    	
    	ImageView btn_backup = (ImageView)view.findViewById(R.id.btn_packup);
		btn_backup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				if ( pop_view_periphery_search.isShowing() )
				{
					pop_view_periphery_search.dismiss();
				}
			}
		});
    	
    	final EditText value_search = (EditText)view.findViewById(R.id.value_search);
    	final ImageView btn_search = (ImageView)view.findViewById(R.id.btn_search);
     	
     	// Same right-end tap rule as on the main field, opening the shared history popup over this
     	// one.
     	value_search.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean chk = false;
				switch ( event.getAction() )
				{ 		
					case MotionEvent.ACTION_UP:
					{
						int curX = (int)event.getX();
						
						if ( curX > (v.getWidth()-btn_search.getWidth()) ) 
						{ 
							if ( pop_view_search_history != null )
							{
								if ( adapter_search_history.getCount() > 0 )
								{
									pop_view_search_history.showAtLocation((View) findViewById(R.id.layout_activity_main),Gravity.CENTER, 0, 0); 
								}else{
									Toast.makeText(Activity_main.this, "无历史搜索记录", Toast.LENGTH_SHORT).show();
								}
							}
							
							chk = true; 
						} 
					}
					break;
				}
				return chk;
			} 
		}); 
    	
    	btn_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// The popup is dismissed on every press, even when the key turns out to be blank
				// and no search runs.
				if ( pop_view_periphery_search.isShowing() )
				{
					pop_view_periphery_search.dismiss();
				}
				
				String key = value_search.getText().toString().trim();
				if ( !key.equals("") ) 
				{
					// The key is copied into the main field, so the top bar shows what was
					// searched.
					final EditText value_search_main = (EditText)findViewById(R.id.value_search);
					value_search_main.setText(key);
					
					layout_main.requestFocus();
					value_search.clearFocus();
			    	
					show_hide_pop_window_interest(View.GONE);
			    	
					if ( 1 == periphery_search_type || 2 == periphery_search_type )
					{
				    	float lon = 0;
				    	float lat = 0;
				    	// search radius in metres, converted to map degrees
				    	double radius = 0.08;
				    	// Example: type 1 gives 50000 / 108000, about 0.463, and type 2 gives
				    	// 10000 / 108000, about 0.0926, so the periphery string becomes
				    	// lon,lat,radius such as 113.5,22.8,0.0926 for type 2.
				    	if ( 1 == periphery_search_type )
				    	{
				    		lon = phonegap_main.center.x;
					    	lat = phonegap_main.center.y;
					    	radius = 50000;
					    	radius = radius / 108000;
				    	}else if ( 2 == periphery_search_type ){
				    		lon = periphery_search_center.x;
					    	lat = periphery_search_center.y;
					    	radius = 10000;
					    	radius = radius / 108000;
				    	}
				    	String periphery = lon + "," + lat + "," + radius;
				    	
				    	Log.e("periphery", periphery + ", radius=" + radius);
				    	search_interest(key,periphery);
					}
				}
			}
		});
    	
		// Same category list as the top strip, but here performClick reaches this popup's search
		// button, so each entry also applies the periphery filter.
		TextView txt = (TextView)view.findViewById(R.id.txt_eatc);
		txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("中餐");
		    	btn_search.performClick();
			}
		});
		
		TextView txt1 = (TextView)view.findViewById(R.id.txt_eat);
		txt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("西餐");
		    	btn_search.performClick();
			}
		});
		
		TextView txt2 = (TextView)view.findViewById(R.id.txt_coffee);
		txt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("咖啡馆");
		    	btn_search.performClick();
			}
		});
		
		TextView txt3 = (TextView)view.findViewById(R.id.txt_hotels);
		txt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("五星级酒店");
		    	btn_search.performClick();
			}
		});
		
		TextView txt4 = (TextView)view.findViewById(R.id.txt_dwell);
		txt4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("宾馆");
		    	btn_search.performClick();
			}
		});
		
		TextView txt5 = (TextView)view.findViewById(R.id.txt_walk);
		txt5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("汽车服务店");
		    	btn_search.performClick();
			}
		});
		
		TextView txt6 = (TextView)view.findViewById(R.id.txt_gas_station);
		txt6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("加油站");
		    	btn_search.performClick();
			}
		});
		
		TextView txt7 = (TextView)view.findViewById(R.id.txt_parking);
		txt7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("停车场");
		    	btn_search.performClick();
			}
		});
		
		TextView txt8 = (TextView)view.findViewById(R.id.txt_entertainment);
		txt8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("娱乐");
		    	btn_search.performClick();
			}
		});
		
		TextView txt9 = (TextView)view.findViewById(R.id.txt_arder);
		txt9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("休闲");
		    	btn_search.performClick();
			}
		});
		
		TextView txt10 = (TextView)view.findViewById(R.id.txt_swim);
		txt10.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("旅游");
		    	btn_search.performClick();
			}
		});
		
		TextView txt11 = (TextView)view.findViewById(R.id.txt_shopping);
		txt11.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("日用百货");
		    	btn_search.performClick();
			}
		});
		
		TextView txt12 = (TextView)view.findViewById(R.id.txt_computer);
		txt12.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("家用电脑");
		    	btn_search.performClick();
			}
		});
		
		TextView txt13 = (TextView)view.findViewById(R.id.txt_ball);
		txt13.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育用具");
		    	btn_search.performClick();
			}
		});
		
		TextView txt14 = (TextView)view.findViewById(R.id.txt_sports);
		txt14.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("体育中心");
		    	btn_search.performClick();
			}
		});
		
		TextView txt15 = (TextView)view.findViewById(R.id.txt_bath);
		txt15.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				show_hide_pop_window_interest(View.GONE);
				layout_main.requestFocus();
				value_search.setText("洗浴");
		    	btn_search.performClick();
			}
		});
		
	}
	
	/**
	 * Builds the history popup and binds its list to adapter_search_history; tapping an entry
	 * reruns that search, and the buttons clear all entries or close the popup.
	 */
	public void init_pop_window_search_history()
	{
    	View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_search_history,null);
    	
    	pop_view_search_history = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,false);
    	pop_view_search_history.setBackgroundDrawable(new BitmapDrawable());
    	pop_view_search_history.setOutsideTouchable(true);
    	pop_view_search_history.setFocusable(true);
    	
    	
    	final ImageView btn_clear_all = (ImageView)view.findViewById(R.id.btn_clear_all);
    	final ImageView btn_close = (ImageView)view.findViewById(R.id.btn_close);
    	
     	
    	lv_data_search_history_result = (ListView)view.findViewById(R.id.lv_event_list);
	    lv_data_search_history_result.setAdapter(adapter_search_history);
	    
	    lv_data_search_history_result.setOnItemClickListener(new OnItemClickListener()
		 {
			 @Override
		     public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
		     {
				 data_search_history value = adapter_search_history.get_value_of_index(arg2);
				 if ( value != null )
				 {
					 // Both popups are dismissed, so a history entry picked from inside the
					 // periphery popup runs a plain search with no periphery limit;
					 // pop_view_periphery_search must already exist, which the init order in
					 // load_app_collect ensures.
					 if ( pop_view_search_history.isShowing() )
					 {
						 pop_view_search_history.dismiss();
					 }
					 
					 if ( pop_view_periphery_search.isShowing() )
					 {
						 pop_view_periphery_search.dismiss();
					 }
					 
					 String key = value.name.trim();
						if ( !key.equals("") ) 
						{
							final EditText value_search_main = (EditText)findViewById(R.id.value_search);
							value_search_main.setText(key);
							
							layout_main.requestFocus();
					    	show_hide_pop_window_interest(View.GONE);
					    	
					    	search_interest(key,"");
					    	
						}
				 }
		     }
		 });
	    
    	
    	// The popup is dismissed before the list is cleared, and the empty list is written to
    	// search_history.xml at once.
    	btn_clear_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				if ( pop_view_search_history.isShowing() )
				{
					pop_view_search_history.dismiss();
				}	
				
				Toast.makeText(Activity_main.this, "清空历史搜索记录", Toast.LENGTH_SHORT).show();
				adapter_search_history.clear_list_hasmap();
   			 	write_search_history_xml();
			}
		});
    	
    	btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				if ( pop_view_search_history.isShowing() )
				{
					pop_view_search_history.dismiss();
				}
			}
		});
	}
	
	/**
	 * List adapter over an ArrayList of history entries, newest first as search_interest inserts
	 * them. getItem and getItemId both return the position, so callers fetch entries through
	 * get_value_of_index, which returns null outside 0 to size minus 1.
	 */
	public class adapter_search_history_list extends BaseAdapter 
	{ 
		private List<data_search_history> listHasMap;
		public adapter_search_history_list() 
		{ 
			listHasMap = new ArrayList<data_search_history>();
		}
		
		public void add_list_hasmap(data_search_history value) 
		{ 
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_search_history value)
		{
			if ( listHasMap.contains(value) ) 
			{ 
				listHasMap.remove(value); 
			}
		}
		
		/**
		 * A position outside 0 to size falls back to the front; position equal to size appends at
		 * the end.
		 */
		public void insert_list_hasmap(int position, data_search_history value)
		{
			if ( position >= 0 && position <= listHasMap.size() ){
				listHasMap.add(position, value);
			}else{
				listHasMap.add(0, value);
			}
		}
		
		public List<data_search_history> get_list_hasmap() 
		{ 
			return listHasMap;
		}
		
		public data_search_history get_value_of_index(int position) 
		{ 
			data_search_history value = null;
			if ( position >= 0 && position < listHasMap.size() ) 
			{ 
				value = listHasMap.get(position);
			}
			return value; 
		}
		
		public void clear_list_hasmap() 
		{
			listHasMap.clear(); 
		}
		
		/**
		 * Returns the index of the first entry whose name equals the argument, or -1; name must
		 * not be null, since equals is called on it.
		 */
		public int get_marks_by_name(String name) 
		{ 
			int index = -1;
			for ( int i=0; i<listHasMap.size(); i++ ) 
			{ 
				data_search_history value = listHasMap.get(i);
				if ( name.equals(value.name) ) 
				{
					index = i;
					break;
				}
			}
			return index; 
		}
			
		@Override 
		public int getCount() 
		{ 
			return listHasMap.size(); 
		}
		
		@Override 
		public Object getItem(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public long getItemId(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public View getView(int position, View view, ViewGroup parent) 
		{ 
			// A recycled row view is reused as it is; only a null view gets a fresh inflate.
			if ( view == null ) 
			{ 
				view = getLayoutInflater().inflate(R.layout.listview_item_search_history, null);
			} 
				
			if ( view != null ) 
			{ 
				final data_search_history value = listHasMap.get(position);
				if ( value != null ) 
				{ 
					TextView txt_datetime = (TextView)view.findViewById(R.id.txt_datetime); 
					TextView txt_search_value = (TextView)view.findViewById(R.id.txt_search_value);
					final ImageView btn_delete = (ImageView)view.findViewById(R.id.btn_delete);
					txt_datetime.setText(value.datetime);
					txt_search_value.setText(value.name);
					
					// The delete listener is set again on every bind, so it always captures the
					// entry now shown in the row, not the one the recycled view showed before.
					btn_delete.setOnClickListener(new OnClickListener() { 
						public void onClick(View v) 
						{ 
							AlertDialog ad = new AlertDialog.Builder(Activity_main.this) 
							.setTitle(R.string.app_title) 
							.setMessage("是否要删除此记录？\r\n" + value.name) 
							.setPositiveButton(getString(R.string.hy_Yes), new DialogInterface.OnClickListener(){ 
								public void onClick(DialogInterface dialog, int id) 
								{ 
									dialog.dismiss();
									
									// Removes the entry with List.remove, that is the first
									// element equal to it, and the popup is closed when the list
									// becomes empty so an empty popup is never left open.
									listHasMap.remove(value);
									adapter_search_history.notifyDataSetChanged();
									Toast.makeText(Activity_main.this, "删除记录", Toast.LENGTH_SHORT).show();
									
									if ( adapter_search_history.getCount() == 0 )
									{
										if ( pop_view_search_history.isShowing() )
										{
											pop_view_search_history.dismiss();
										}
									}

									// The change is persisted right away, as every other history
									// edit is.
									write_search_history_xml();
								} 
							}).setNegativeButton(getString(R.string.hy_No), new DialogInterface.OnClickListener(){ 
								public void onClick(DialogInterface dialog, int id) 
								{ 
									dialog.dismiss();
								} 
							}).create(); 
							ad.show();
						}
					});
					
				} 
			} 
			return view; 
		} 
	} 
	
	/**
	 * Inflates the favorites panel into the left frame, hidden at first. The show all and hide all
	 * buttons only add or clear markers on the map; clear all also empties the list, hides the
	 * panel, writes the empty file and closes the info popup; close only hides the panel.
	 */
	public void init_pop_window_favorites()
	{
    	View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_favorites,null);
	    layout_frame_left_favorites = (LinearLayout)findViewById(R.id.layout_frame_left_favorites);
	    layout_frame_left_favorites.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
	    layout_frame_left_favorites.setVisibility(View.GONE);
	     
	     layout_title_favorites = (LinearLayout)view.findViewById(R.id.layout_title_favorites);
	     layout_show_favorites = (LinearLayout)view.findViewById(R.id.layout_show_favorites);
	     
	     lv_data_favorites_result = (ListView)view.findViewById(R.id.lv_event_list);
	     lv_data_favorites_result.setAdapter(adapter_favorites);
	     
	     final TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
	     btn_packup_favorites_result = (ImageView)view.findViewById(R.id.btn_packup);
	     btn_packup_favorites_result.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					ViewGroup.LayoutParams lp_params = layout_title_favorites.getLayoutParams();
					if ( lv_data_favorites_result.getVisibility() == View.GONE ) 
					{ 
						txt_title.setText("收藏夹");
						lp_params.width = LinearLayout.LayoutParams.FILL_PARENT;
						layout_show_favorites.setVisibility(View.VISIBLE);
						lv_data_favorites_result.setVisibility(View.VISIBLE);
					}else{
						txt_title.setText("");
						lp_params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						layout_show_favorites.setVisibility(View.GONE);
						lv_data_favorites_result.setVisibility(View.GONE);
						
					}
					layout_title_favorites.setLayoutParams(lp_params);
				}
			});
	     
	     Button btn_show_all = (Button)view.findViewById(R.id.btn_show_all);
	     Button btn_hide_all = (Button)view.findViewById(R.id.btn_hide_all);
	     Button btn_clear_all = (Button)view.findViewById(R.id.btn_clear_all);
	     Button btn_close = (Button)view.findViewById(R.id.btn_close);
	     
		 btn_show_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Adds a marker for every saved favorite by passing each entry to phonegap_main in
				// list order.
				List<data_interest> list = adapter_favorites.get_list_hasmap();
				for ( data_interest value : list )
				{
					phonegap_main.dealwith_favorites_add(value);
				}
				Toast.makeText(Activity_main.this, "全部显示收藏", Toast.LENGTH_SHORT).show();
			}
		});
		
		btn_hide_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				phonegap_main.dealwith_favorites_clear();
				Toast.makeText(Activity_main.this, "全部隐藏收藏", Toast.LENGTH_SHORT).show();
			}
		});
		
		btn_clear_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				phonegap_main.dealwith_favorites_clear();
				adapter_favorites.clear_list_hasmap();
				layout_frame_left_favorites.setVisibility(View.GONE);
				Toast.makeText(Activity_main.this, "清空收藏", Toast.LENGTH_SHORT).show();
				// The empty list is written before the info popup is closed, so favorites.xml is
				// emptied even if that close step throws.
				write_favorites_xml();
				btn_pop_a_inner_map_close.performClick();
			}
		});
		
	    btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				layout_frame_left_favorites.setVisibility(View.GONE);
				Toast.makeText(Activity_main.this, "关闭收藏夹", Toast.LENGTH_SHORT).show();
			}
		});
	     
	    lv_data_favorites_result.setOnItemClickListener(new OnItemClickListener()
		 {
			 @Override
		     public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
		     {
				 // A row tap adds the favorite's marker, centers the map on it and opens the info
				 // popup with the tag favorites.
				 data_interest value = adapter_favorites.get_value_of_index(arg2);
				 if ( value != null )
				 {
					 double lon = value.lon;
					 double lat = value.lat;
					 
					 phonegap_main.dealwith_favorites_add(value);
					 phonegap_main.dealwith_setcenter(lon,lat);
					 phonegap_main.dealwith_pop_inner_view_find("favorites",lon, lat);
				 }
		     }
		 });
	}
	
	/**
	 * Inflates the location-label panel, with the same button set as favorites. Show all delegates
	 * to dealwith_labellocation_add_all rather than looping here, and a row tap adds the marker
	 * and centers the map without opening the info popup.
	 */
	public void init_pop_window_labellocation()
	{
    	View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_labellocation,null);
	    layout_frame_left_labellocation = (LinearLayout)findViewById(R.id.layout_frame_left_labellocation);
	    layout_frame_left_labellocation.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
	    layout_frame_left_labellocation.setVisibility(View.GONE);
	     
	     layout_title_labellocation = (LinearLayout)view.findViewById(R.id.layout_title_labellocation);
	     layout_show_labellocation = (LinearLayout)view.findViewById(R.id.layout_show_labellocation);
	     
	     lv_data_labellocation_result = (ListView)view.findViewById(R.id.lv_event_list);
	     lv_data_labellocation_result.setAdapter(adapter_labellocation);
	     
	     final TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
	     btn_packup_labellocation_result = (ImageView)view.findViewById(R.id.btn_packup);
	     btn_packup_labellocation_result.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					ViewGroup.LayoutParams lp_params = layout_title_labellocation.getLayoutParams();
					if ( lv_data_labellocation_result.getVisibility() == View.GONE ) 
					{ 
						txt_title.setText("位置标签");
						lp_params.width = LinearLayout.LayoutParams.FILL_PARENT;
						layout_show_labellocation.setVisibility(View.VISIBLE);
						lv_data_labellocation_result.setVisibility(View.VISIBLE);
					}else{
						txt_title.setText("");
						lp_params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						layout_show_labellocation.setVisibility(View.GONE);
						lv_data_labellocation_result.setVisibility(View.GONE);
						
					}
					layout_title_labellocation.setLayoutParams(lp_params);
				}
			});
	     
	     Button btn_show_all = (Button)view.findViewById(R.id.btn_show_all);
	     Button btn_hide_all = (Button)view.findViewById(R.id.btn_hide_all);
	     Button btn_clear_all = (Button)view.findViewById(R.id.btn_clear_all);
	     Button btn_close = (Button)view.findViewById(R.id.btn_close);
	     
		 btn_show_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				phonegap_main.dealwith_labellocation_add_all();
				Toast.makeText(Activity_main.this, "全部显示位置标签", Toast.LENGTH_SHORT).show();
			}
		});
		
		btn_hide_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				phonegap_main.dealwith_labellocation_clear();
				Toast.makeText(Activity_main.this, "全部隐藏位置标签", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Clears markers and list, hides the panel, writes the empty labellocation.xml and closes
		// the info popup.
		btn_clear_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				phonegap_main.dealwith_labellocation_clear();
				adapter_labellocation.clear_list_hasmap();
				layout_frame_left_labellocation.setVisibility(View.GONE);
				Toast.makeText(Activity_main.this, "清空位置标签", Toast.LENGTH_SHORT).show();
				write_labellocation_xml();
				btn_pop_a_inner_map_close.performClick();
			}
		});
		
	    btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				layout_frame_left_labellocation.setVisibility(View.GONE);
				Toast.makeText(Activity_main.this, "关闭位置标签", Toast.LENGTH_SHORT).show();
			}
		});
	     
	    lv_data_labellocation_result.setOnItemClickListener(new OnItemClickListener()
		 {
			 @Override
		     public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
		     {
				 data_labellocation value = adapter_labellocation.get_value_of_index(arg2);
				 if ( value != null )
				 {
					 double lon = value.lon;
					 double lat = value.lat;
					 
					 phonegap_main.dealwith_labellocation_add(value);
					 phonegap_main.dealwith_setcenter(lon,lat);
				 }
		     }
		 });
	}
	
	/**
	 * Adapter for the current search results, emptied by search_interest and by the clear buttons.
	 * get_value_of_uuid scans in order and returns the first match or null; its argument must not
	 * be null.
	 */
	public class adapter_interest_list extends BaseAdapter 
	{ 
		private List<data_interest> listHasMap;
		public adapter_interest_list() 
		{ 
			listHasMap = new ArrayList<data_interest>();
		}
		
		public void add_list_hasmap(data_interest value) 
		{ 
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_interest value)
		{
			if ( listHasMap.contains(value) ) 
			{ 
				listHasMap.remove(value); 
			}
		}
		
		public void insert_list_hasmap(int position, data_interest value)
		{
			if ( position >= 0 && position <= listHasMap.size() ){
				listHasMap.add(position, value);
			}else{
				listHasMap.add(0, value);
			}
		}
		
		public List<data_interest> get_list_hasmap() 
		{ 
			return listHasMap;
		}
		
		public data_interest get_value_of_index(int position) 
		{ 
			data_interest value = null;
			if ( position >= 0 && position < listHasMap.size() ) 
			{ 
				value = listHasMap.get(position);
			}
			return value; 
		}
		
		public data_interest get_value_of_uuid(String uuid) 
		{ 
			data_interest value_temp = null;
			for ( data_interest value : listHasMap ) 
			{
				if ( uuid.equals(value.uuid) )
				{
					value_temp = value;
					break;
				}
			}
			return value_temp; 
		}
		
		public void clear_list_hasmap() 
		{
			listHasMap.clear(); 
		}
			
		@Override 
		public int getCount() 
		{ 
			return listHasMap.size(); 
		}
		
		@Override 
		public Object getItem(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public long getItemId(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public View getView(int position, View view, ViewGroup parent) 
		{ 
			if ( view == null ) 
			{ 
				view = getLayoutInflater().inflate(R.layout.listview_item_interest_result, null);
			} 
			
			if ( view != null ) 
			{ 
				final data_interest value = listHasMap.get(position);
				if ( value != null ) 
				{ 
					TextView txt_index = (TextView)view.findViewById(R.id.txt_index); 
					TextView txt_name = (TextView)view.findViewById(R.id.txt_name);
					TextView txt_address = (TextView)view.findViewById(R.id.txt_address);
					ImageView btn_favorites = (ImageView)view.findViewById(R.id.btn_favorites);
					
					// Copies only name, address, lon and lat into a new entry typed
					// TYPE_FLAG_FAVORITES with the next free index, leaving every other field at
					// its default. Pressing it twice adds two favorites, since no duplicate check
					// is made.
					btn_favorites.setOnClickListener(new OnClickListener() {
		 					public void onClick(View v) 
		 					{
		 						data_interest value_temp = new data_interest();
		 						value_temp.type_flag = data_interest.TYPE_FLAG_FAVORITES;
		 						value_temp.index = adapter_favorites.get_flag_index_marks();
		 						value_temp.address = value.address;
		 						value_temp.lon = value.lon;
		 						value_temp.lat = value.lat;
		 						value_temp.name = value.name;
		 						
		 						main.adapter_favorites.add_list_hasmap(value_temp);
		 						main.adapter_favorites.notifyDataSetChanged();
		 						Toast.makeText(Activity_main.this, "添加到收藏夹", Toast.LENGTH_SHORT).show();
		 						
		 						// favorites.xml is rewritten at once, so the new favorite is on
		 						// disk before the toast disappears.
		 						write_favorites_xml();
		 					}
		 				});
					
					txt_index.setText(value.index);
					txt_name.setText(value.name);
					txt_address.setText(value.address);
				} 
			} 
			return view; 
		} 
	} 
	
	/**
	 * Adapter for saved favorites. Its entries are the objects passed to phonegap_main for
	 * markers, and deletion removes a marker by the entry's uuid.
	 */
	public class adapter_favorites_list extends BaseAdapter 
	{ 
		private List<data_interest> listHasMap;
		public adapter_favorites_list() 
		{ 
			listHasMap = new ArrayList<data_interest>();
		}
		
		public void add_list_hasmap(data_interest value) 
		{ 
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_interest value)
		{
			if ( listHasMap.contains(value) ) 
			{ 
				listHasMap.remove(value); 
			}
		}
		
		public void insert_list_hasmap(int position, data_interest value)
		{
			if ( position >= 0 && position <= listHasMap.size() ){
				listHasMap.add(position, value);
			}else{
				listHasMap.add(0, value);
			}
		}
		
		public List<data_interest> get_list_hasmap() 
		{ 
			return listHasMap;
		}
		
		public data_interest get_value_of_index(int position) 
		{ 
			data_interest value = null;
			if ( position >= 0 && position < listHasMap.size() ) 
			{ 
				value = listHasMap.get(position);
			}
			return value; 
		}
		
		public data_interest get_value_of_uuid(String uuid) 
		{ 
			data_interest value_temp = null;
			for ( data_interest value : listHasMap ) 
			{
				if ( uuid.equals(value.uuid) )
				{
					value_temp = value;
					break;
				}
			}
			return value_temp; 
		}
		
		public void clear_list_hasmap() 
		{
			listHasMap.clear(); 
		}
		
		/**
		 * Returns one more than the largest index in the list as a string of at least two digits.
		 * An empty list gives 01; indexes 01, 07 and 03 give 08; gaps are not reused, and 99 gives
		 * 100, since the pattern sets only the minimum digit count. Each index must parse as an
		 * integer, or Integer.valueOf throws NumberFormatException.
		 */
		public String get_flag_index_marks()
		{
			int index = 0;
			for ( data_interest value : listHasMap )
			{
				int i = Integer.valueOf(value.index);
				if ( i > index ) 
				{ 
					index = i;
				}
			}
			
			//取2位字符 00
			DecimalFormat df = new DecimalFormat("00");
			String str = df.format( (index+1) );
			return str;
		}
			
		@Override 
		public int getCount() 
		{ 
			return listHasMap.size(); 
		}
		
		@Override 
		public Object getItem(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public long getItemId(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public View getView(int position, View view, ViewGroup parent) 
		{ 
			if ( view == null ) 
			{ 
				view = getLayoutInflater().inflate(R.layout.listview_item_favorites_result, null);
			} 
			
			if ( view != null ) 
			{ 
				final data_interest value = listHasMap.get(position);
				if ( value != null ) 
				{ 
					TextView txt_index = (TextView)view.findViewById(R.id.txt_index); 
					TextView txt_name = (TextView)view.findViewById(R.id.txt_name);
					TextView txt_address = (TextView)view.findViewById(R.id.txt_address);
					ImageView btn_delete = (ImageView)view.findViewById(R.id.btn_delete);
					ImageView btn_modify = (ImageView)view.findViewById(R.id.btn_modify);
					
		 			btn_delete.setOnClickListener(new OnClickListener() { 
					public void onClick(View v) 
		 			{ 
						AlertDialog ad = new AlertDialog.Builder(Activity_main.this) 
						.setTitle(R.string.app_title) 
						.setMessage("是否要删除此收藏？\r\n" + value.address) 
						.setPositiveButton(getString(R.string.hy_Yes), new DialogInterface.OnClickListener(){ 
							public void onClick(DialogInterface dialog, int id) 
							{ 
								dialog.dismiss();
								
								// The marker is removed by uuid before the list entry, then the
								// panel hides once no favorites remain and the file is rewritten.
								main.phonegap_main.dealwith_favorites_delete(value.uuid);
								listHasMap.remove(value);
								main.adapter_favorites.notifyDataSetChanged();
								Toast.makeText(Activity_main.this, "删除收藏", Toast.LENGTH_SHORT).show();
								
								if ( main.adapter_favorites.getCount() == 0 )
								{
									layout_frame_left_favorites.setVisibility(View.GONE);
								}

					            write_favorites_xml();
							} 
						}).setNegativeButton(getString(R.string.hy_No), new DialogInterface.OnClickListener(){ 
							public void onClick(DialogInterface dialog, int id) 
							{ 
								dialog.dismiss();
							} 
						}).create(); 
						ad.show();
		 			}
		 		   });
		 		   
		 		  btn_modify.setOnClickListener(new OnClickListener() 
		 		  { 
		 			public void onClick(View v) 
		 			{ 
		 				// The chosen entry itself, not a copy, is handed over through
		 				// main.favorites_puttable before the editor is started.
		 				main.favorites_puttable = value;
		 				try
		 				{
			 				Intent intent = new Intent(Activity_main.this, Activity_favorites_puttable.class);
							intent.putExtra("flag",1);
							startActivity(intent);
		 				}catch(Exception e){
							   Log.e("error", e.toString());
						}
		 			}
		 		  });
					
					txt_index.setText(value.index);
					txt_name.setText(value.name);
					txt_address.setText(value.address);
				} 
			} 
			return view; 
		} 
	} 
	
	/**
	 * Adapter for location labels, with the same add, insert, lookup and clear rules as the other
	 * adapters. Rows are numbered by position rather than by a stored index.
	 */
	public class adapter_labellocation_list extends BaseAdapter 
	{ 
		private List<data_labellocation> listHasMap;
		public adapter_labellocation_list() 
		{ 
			listHasMap = new ArrayList<data_labellocation>();
		}
		
		public void add_list_hasmap(data_labellocation value) 
		{ 
			listHasMap.add(value);
		}
		
		public void delete_list_hasmap(data_labellocation value)
		{
			if ( listHasMap.contains(value) ) 
			{ 
				listHasMap.remove(value); 
			}
		}
		
		public void insert_list_hasmap(int position, data_labellocation value)
		{
			if ( position >= 0 && position <= listHasMap.size() ){
				listHasMap.add(position, value);
			}else{
				listHasMap.add(0, value);
			}
		}
		
		public List<data_labellocation> get_list_hasmap() 
		{ 
			return listHasMap;
		}
		
		public data_labellocation get_value_of_index(int position) 
		{ 
			data_labellocation value = null;
			if ( position >= 0 && position < listHasMap.size() ) 
			{ 
				value = listHasMap.get(position);
			}
			return value; 
		}
		
		public void clear_list_hasmap() 
		{
			listHasMap.clear(); 
		}
			
		@Override 
		public int getCount() 
		{ 
			return listHasMap.size(); 
		}
		
		@Override 
		public Object getItem(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public long getItemId(int position) 
		{ 
			return position; 
		}
		
		@Override 
		public View getView(int position, View view, ViewGroup parent) 
		{ 
			if ( view == null ) 
			{ 
				view = getLayoutInflater().inflate(R.layout.listview_item_labellocation_result, null);
			} 
			
			if ( view != null ) 
			{ 
				final data_labellocation value = listHasMap.get(position);
				if ( value != null ) 
				{ 
					TextView txt_index = (TextView)view.findViewById(R.id.txt_index); 
					TextView txt_name = (TextView)view.findViewById(R.id.txt_name);
					TextView txt_address = (TextView)view.findViewById(R.id.txt_address);
					ImageView btn_delete = (ImageView)view.findViewById(R.id.btn_delete);
					
		 			btn_delete.setOnClickListener(new OnClickListener() { 
					public void onClick(View v) 
		 			{ 
						AlertDialog ad = new AlertDialog.Builder(Activity_main.this) 
						.setTitle(R.string.app_title) 
						.setMessage("是否要删除此位置标签？\r\n" + value.name) 
						.setPositiveButton(getString(R.string.hy_Yes), new DialogInterface.OnClickListener(){ 
							public void onClick(DialogInterface dialog, int id) 
							{ 
								dialog.dismiss();
								
								main.phonegap_main.dealwith_labellocation_delete(value.uuid);
								listHasMap.remove(value);
								main.adapter_labellocation.notifyDataSetChanged();
								Toast.makeText(Activity_main.this, "删除位置标签", Toast.LENGTH_SHORT).show();
								
								if ( main.adapter_labellocation.getCount() == 0 )
								{
									layout_frame_left_labellocation.setVisibility(View.GONE);
								}
								
								write_labellocation_xml();
							} 
						}).setNegativeButton(getString(R.string.hy_No), new DialogInterface.OnClickListener(){ 
							public void onClick(DialogInterface dialog, int id) 
							{ 
								dialog.dismiss();
							} 
						}).create(); 
						ad.show();
		 			}
		 		   });
					
					// Example: the third row shows 3; after a deletion the later rows are numbered
					// again from their new positions.
					txt_index.setText(String.valueOf(position+1));
					txt_name.setText(value.name);
					txt_address.setText(value.address);
				} 
			} 
			return view; 
		} 
	} 
		
	/**
	 * Wires the right-hand tool column: search strip toggle, periphery search around the map
	 * center, clearing results, the label and favorites panels, the measure bar and the current
	 * location. The empty txt_layer and txt_seminar listeners set here are replaced later in
	 * load_app_collect.
	 */
	public void init_pop_window_tools_right()
	{
		final EditText value_search = (EditText)findViewById(R.id.value_search);
		
		View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_tools_right,null);
    	ScrollView scroll = (ScrollView)findViewById(R.id.layout_frame_right_tools);
    	scroll.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
    	
    	TextView txt = (TextView)view.findViewById(R.id.txt_layer);
		txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
			}
		});
		
		TextView txt1 = (TextView)view.findViewById(R.id.txt_seminar);
		txt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
			}
		});
		
		TextView txt2 = (TextView)view.findViewById(R.id.txt_search);
		txt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Showing the strip and then focusing the field also fires the focus listener,
				// which sets the strip visible again; hiding clears the field's focus and moves it
				// to layout_main.
				if ( scroll_interest_search_key != null )
		    	{
		    		if ( scroll_interest_search_key.getVisibility() == View.VISIBLE ) 
					{ 
		    			show_hide_pop_window_interest(View.GONE);
		    			value_search.clearFocus();
		    			layout_main.requestFocus();
					}else{ 
						show_hide_pop_window_interest(View.VISIBLE);
						value_search.requestFocus();
					} 
		    	}
			}
		});
		
		TextView txt3 = (TextView)view.findViewById(R.id.txt_periphery);
		txt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Resets any previous search, the text, the result panel, markers and list, before
				// it opens the periphery popup.
				final EditText value_search = (EditText)findViewById(R.id.value_search);
				show_hide_pop_window_interest(View.GONE);
				value_search.setText("");
				value_search.clearFocus();
				layout_main.requestFocus();
				if ( layout_interest_result != null )
				{
					layout_interest_result.setVisibility(View.GONE);
				}
				phonegap_main.dealwith_interest_clear();
				adapter_interest.clear_list_hasmap();
				
				if ( pop_view_periphery_search != null )
				{
					final EditText value_search_p_s = (EditText)pop_view_periphery_search.getContentView().findViewById(R.id.value_search);
					value_search_p_s.setText("");
					
			    	float lon = phonegap_main.center.x;
			    	float lat = phonegap_main.center.y;
			    	// periphery_search_center is recorded here, but the type 1 branch of the
			    	// popup's search reads phonegap_main.center when the search runs, so a map
			    	// moved in between is searched at its new center.
			    	periphery_search_center = new PointF(lon,lat);
			    	
			    	periphery_search_type = 1;
					pop_view_periphery_search.showAtLocation((View) findViewById(R.id.layout_activity_main),Gravity.CENTER, 0, 0);
				}
			}
		});
		
		TextView txt4 = (TextView)view.findViewById(R.id.txt_clear);
		txt4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Hides the result panel, clears result markers and the list, then closes the info
				// popup through its close button.
				if ( layout_interest_result != null )
				{
					layout_interest_result.setVisibility(View.GONE);
				}
				phonegap_main.dealwith_interest_clear();
				adapter_interest.clear_list_hasmap();
				
				btn_pop_a_inner_map_close.performClick();
			}
		});
		
		TextView txt5 = (TextView)view.findViewById(R.id.txt_label);
		txt5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				if ( adapter_labellocation != null )
				{
					// With entries, the panel is first set to its expanded state (title text, list
					// shown, full-width title), and then its visibility is toggled; the expansion
					// also happens on a hide, so the next show is always expanded.
					if ( adapter_labellocation.getCount() == 0 )
					{
						Toast.makeText(Activity_main.this, "还未添加位置标签", Toast.LENGTH_SHORT).show();
					}else{
						if ( layout_frame_left_labellocation != null )
				    	{
					    	TextView txt_title = (TextView)layout_frame_left_labellocation.findViewById(R.id.txt_title);
							txt_title.setText("位置标签");
							layout_show_labellocation.setVisibility(View.VISIBLE);
							lv_data_labellocation_result.setVisibility(View.VISIBLE);
							
							ViewGroup.LayoutParams lp_params = layout_title_labellocation.getLayoutParams();
							lp_params.width = LinearLayout.LayoutParams.FILL_PARENT;
							layout_title_labellocation.setLayoutParams(lp_params);
							
				    		if ( layout_frame_left_labellocation.getVisibility() == View.VISIBLE ) 
							{ 
				    			layout_frame_left_labellocation.setVisibility(View.GONE);
							}else{ 
								layout_frame_left_labellocation.setVisibility(View.VISIBLE);
							} 
				    	}
					}
				}
			}
		});
		
		TextView txt6 = (TextView)view.findViewById(R.id.txt_favorites);
		txt6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				if ( adapter_favorites != null )
				{
					if ( adapter_favorites.getCount() == 0 )
					{
						Toast.makeText(Activity_main.this, "还未添加任何收藏", Toast.LENGTH_SHORT).show();
					}else{
						if ( layout_frame_left_favorites != null )
				    	{
					    	TextView txt_title = (TextView)layout_frame_left_favorites.findViewById(R.id.txt_title);
							txt_title.setText("收藏夹");
							layout_show_favorites.setVisibility(View.VISIBLE);
							lv_data_favorites_result.setVisibility(View.VISIBLE);
							
							ViewGroup.LayoutParams lp_params = layout_title_favorites.getLayoutParams();
							lp_params.width = LinearLayout.LayoutParams.FILL_PARENT;
							layout_title_favorites.setLayoutParams(lp_params);
							
				    		if ( layout_frame_left_favorites.getVisibility() == View.VISIBLE ) 
							{ 
				    			layout_frame_left_favorites.setVisibility(View.GONE);
							}else{ 
								layout_frame_left_favorites.setVisibility(View.VISIBLE);
							} 
				    	}
					}
				}
			}
		});
		
		TextView txt7 = (TextView)view.findViewById(R.id.txt_measure);
		txt7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Hiding the bar also clears the drawn layer, using the same clearLayer call as
				// the bar's own clear and close buttons; showing it starts nothing.
				if ( scroll_bottom_measure.getVisibility() == View.VISIBLE ) 
				{ 
					scroll_bottom_measure.setVisibility(View.GONE);
					
					String type = "clearLayer";
					int flag = 1;
					phonegap_main.dealwith_draw(type,flag);
				}else{
					scroll_bottom_measure.setVisibility(View.VISIBLE);
				}
			}
		});
		
		TextView txt8 = (TextView)view.findViewById(R.id.txt_location);
		txt8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
		    	// Delegates to the tianditu field, which must be set before this button is tapped.
		    	tianditu.dealwith_getcurrentlocal();
			}
		});
		
		TextView txt9 = (TextView)view.findViewById(R.id.txt_more);
		txt9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
			}
		});
		
	}
	
	/**
	 * Inflates the bottom draw and measure bar, hidden at first. Each button passes a type string
	 * and an integer flag to phonegap_main.dealwith_draw and shows a toast; the screenshot button
	 * works locally instead.
	 */
	public void init_pop_window_measure_bottom()
	{
		View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_measure_bottom,null);
		scroll_bottom_measure = (HorizontalScrollView)findViewById(R.id.layout_frame_bottom_measure);
    	scroll_bottom_measure.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
        scroll_bottom_measure.setVisibility(View.GONE);
        
        TextView txt = (TextView)view.findViewById(R.id.txt_drawpoint);
		txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "mouse_drawPoint";
				int flag = 1;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "画点", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt1 = (TextView)view.findViewById(R.id.txt_drawline);
		txt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "mouse_drawLine";
				int flag = 1;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "画线与测距", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt2 = (TextView)view.findViewById(R.id.txt_drawarea);
		txt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "mouse_drawPolygon";
				int flag = 1;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "画面与测面", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt3 = (TextView)view.findViewById(R.id.txt_drawabyhand);
		txt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "mouse_drawabyhand";
				int flag = 1;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "手工绘制", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt4 = (TextView)view.findViewById(R.id.txt_drawstyle);
		// The style entry is hidden, so its listener cannot be reached from the bar.
		txt4.setVisibility(View.GONE);
		txt4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				Toast.makeText(Activity_main.this, "样式", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt5 = (TextView)view.findViewById(R.id.txt_drawundo);
		txt5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "cancelLayer";
				int flag = 0;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "撤消", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt6 = (TextView)view.findViewById(R.id.txt_drawredo);
		txt6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "recoverLayer";
				int flag = 0;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "恢复", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt_drawclear = (TextView)view.findViewById(R.id.txt_drawclear);
		txt_drawclear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "clearLayer";
				int flag = 1;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "清除", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt7 = (TextView)view.findViewById(R.id.txt_drawputtable);
		txt7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String type = "puttableLayer";
				int flag = 0;
				phonegap_main.dealwith_draw(type,flag);
				Toast.makeText(Activity_main.this, "填表", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView txt8 = (TextView)view.findViewById(R.id.txt_drawascreenshot);
		txt8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				FileOutputStream fos = null;
				try
				{
					// Draws the activity's whole decor view into an ARGB_8888 bitmap of the same
					// size and saves it as a quality-100 JPEG in db_data_path. A zero-size view
					// makes createBitmap throw, and that is caught and logged like any write
					// failure.
					View view = Activity_main.this.getWindow().getDecorView();
					Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bmp));
					
					SimpleDateFormat fmt = new SimpleDateFormat( "yyyyMMdd_HHmmss");
					
					// The name has one-second resolution, such as 20240101_120000.jpg in form, so
					// two shots within the same second write to the same file, and the second
					// replaces the first.
					String filename = fmt.format(new Date()) + ".jpg";
					String filename_full = db_data_path + "/" + filename;
				
	                fos = new FileOutputStream(filename_full);  

	                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  

	                fos.flush();  
	                
	                Toast.makeText(Activity_main.this, "保存位置:" + filename_full, Toast.LENGTH_SHORT).show();
	            }catch (Exception e) {  
	                 Log.e("error", e.toString());  
	            }finally { 
	                try {  
	                   fos.close();  
	                } catch ( Exception e ) {  
	                   Log.e("error", e.toString());  
	                }  
	            }
			}
		});
		
		TextView txt9 = (TextView)view.findViewById(R.id.txt_close);
		txt9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Clears the drawing before it hides the bar, the same as hiding through the
				// measure tool.
				String type = "clearLayer";
				int flag = 1;
				phonegap_main.dealwith_draw(type,flag);
				
				if ( scroll_bottom_measure.getVisibility() == View.VISIBLE ) 
				{ 
					scroll_bottom_measure.setVisibility(View.GONE); 
				}
			}
		});
	}
	
	/**
	 * Builds the layer panel: main radios switch the Phonegap_main base map, sub radios pick which
	 * second map host is shown beside it, and close hides both hosts. It also takes over the
	 * txt_layer tool button.
	 */
	public void init_pop_window_layer()
	{
		 View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_layer,null);
	     layout_layer = (LinearLayout)findViewById(R.id.layout_frame_layer);
	     layout_layer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
	     layout_layer.setVisibility(View.GONE);
	     
	     ImageView btn_backup = (ImageView)view.findViewById(R.id.btn_packup);
	     RadioButton chb_layer_main_vector = (RadioButton)view.findViewById(R.id.chb_layer_main_vector);
	     RadioButton chb_layer_main_image = (RadioButton)view.findViewById(R.id.chb_layer_main_image);
	     final RadioButton chb_layer_sub_newmap = (RadioButton)view.findViewById(R.id.chb_layer_sub_newmap);
	     final RadioButton chb_layer_sub_tianditu = (RadioButton)view.findViewById(R.id.chb_layer_sub_tianditu);
	     final CheckBox btn_layer_sub_linkage = (CheckBox)view.findViewById(R.id.btn_layer_sub_linkage);
	     final Button btn_layer_sub_close = (Button)view.findViewById(R.id.btn_layer_sub_close);
	     final RadioGroup radio_group_layer_sub = (RadioGroup)view.findViewById(R.id.radio_group_layer_sub);
	     
	     btn_backup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					if ( layout_layer.getVisibility() == View.VISIBLE ) 
					{ 
						layout_layer.setVisibility(View.GONE);
					}
				}
			});
	     
	     btn_layer_sub_close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					if ( layout_sub != null )
					{
						layout_sub.setVisibility(View.GONE);
					}
					
					if ( layout_mapview != null )
					{
						layout_mapview.setVisibility(View.GONE);
					}
					
					// clearCheck unchecks the sub radios; their listeners act only on isChecked
					// true, so it changes no views itself.
					radio_group_layer_sub.clearCheck();
				}
			});
	     
	     
	     chb_layer_main_vector.setOnCheckedChangeListener(new OnCheckedChangeListener(){ 
        	@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{ 
        		if(isChecked) 
        		{ 
        			if ( phonegap_main != null )
        			{
        				Toast.makeText(Activity_main.this, "矢量图", Toast.LENGTH_SHORT).show();
        				// The base map is switched through dealwith_MenuItemSelected with a menu
        				// item id, the same entry point a menu selection would use.
        				phonegap_main.dealwith_MenuItemSelected(R.id.menu_layer_vector);
        			}
				} 
        	}
        });
	     
	     chb_layer_main_image.setOnCheckedChangeListener(new OnCheckedChangeListener(){ 
        	@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{ 
        		if(isChecked) 
        		{ 
        			if ( phonegap_main != null )
        			{
        				Toast.makeText(Activity_main.this, "影像图", Toast.LENGTH_SHORT).show();
        				phonegap_main.dealwith_MenuItemSelected(R.id.menu_layer_image);
        			}
				} 
        	}
        });
	     
	     chb_layer_sub_newmap.setOnCheckedChangeListener(new OnCheckedChangeListener(){ 
        	@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{ 
        		if(isChecked) 
        		{ 
        			// The two sub hosts are exclusive: checking one shows it and hides the other,
        			// and then phonegap_main is asked for its center, after which the pair fills
        			// the frame by the weights set in change_map_layout.
        			if ( layout_sub != null )
					{
						layout_sub.setVisibility(View.VISIBLE);
					}
					
					if ( layout_mapview != null )
					{
						layout_mapview.setVisibility(View.GONE);
					}
					
					phonegap_main.dealwith_getwebview_center_lonlat();
				} 
        	}
        });
	     
	     chb_layer_sub_tianditu.setOnCheckedChangeListener(new OnCheckedChangeListener(){ 
        	@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{ 
        		if(isChecked) 
        		{ 
        			if ( layout_mapview != null )
					{
						layout_mapview.setVisibility(View.VISIBLE);
					}
					
					if ( layout_sub != null )
					{
						layout_sub.setVisibility(View.GONE);
					}
					
					phonegap_main.dealwith_getwebview_center_lonlat();
				} 
        	}
        });
	     
		btn_layer_sub_linkage.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{ 
        	@Override 
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
			{ 
        		map_linkage_sub = arg1;
        	}
        });
		
		// Looks txt_layer up inside the tool column, so this must run after
		// init_pop_window_tools_right has inflated it; the listener set here replaces the empty
		// one.
		ScrollView scroll = (ScrollView)findViewById(R.id.layout_frame_right_tools);
    	TextView txt = (TextView)scroll.findViewById(R.id.txt_layer);
		txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				if ( layout_layer.getVisibility() == View.VISIBLE ) 
				{ 
					layout_layer.setVisibility(View.GONE);
				}else{ 
					layout_layer.setVisibility(View.VISIBLE);
					// Reapplies the orientation layout each time the panel opens, so the split
					// hosts match the current orientation even if no configuration change has
					// arrived since startup.
					int orientation = getScreenOrientation();
					change_map_layout(orientation);
				} 
			}
		});
		
	}
	
	/**
	 * Builds the seminar panel. Its radios switch the map to one seminar layer each, land planning
	 * also shows and resets the seminar_details child, and close returns the map to the vector
	 * layer.
	 */
	public void init_pop_window_seminar()
	{
		 View view = LayoutInflater.from(Activity_main.this).inflate(R.layout.pop_seminar,null);
	     layout_seminar = (LinearLayout)findViewById(R.id.layout_frame_seminar);
	     layout_seminar.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
	     layout_seminar.setVisibility(View.GONE);
	     
	     
	     ImageView btn_backup = (ImageView)view.findViewById(R.id.btn_packup);
	     RadioButton chb_land_plan = (RadioButton)view.findViewById(R.id.chb_land_plan);
	     RadioButton chb_old_renovation = (RadioButton)view.findViewById(R.id.chb_old_renovation);
	     RadioButton chb_now_status = (RadioButton)view.findViewById(R.id.chb_now_status);
	     final Button btn_seminar_close = (Button)view.findViewById(R.id.btn_seminar_close);
	     final RadioGroup radio_group_seminar = (RadioGroup)view.findViewById(R.id.radio_group_seminar);
	     
	     btn_backup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					if ( layout_seminar.getVisibility() == View.VISIBLE ) 
					{ 
						layout_seminar.setVisibility(View.GONE);
					}
				}
			});
	     
	     btn_seminar_close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					// seminar_details must be set before this runs. clearCheck after the layer
					// change makes a checked land-plan radio report false, which hides and clears
					// the details a second time.
					layout_seminar_details.setVisibility(View.GONE);
					seminar_details.clear_item();
					phonegap_main.dealwith_change_layer("vector");
					radio_group_seminar.clearCheck();
				}
			});
	     
	     
	     chb_land_plan.setOnCheckedChangeListener(new OnCheckedChangeListener(){ 
        	@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{ 
        		// Unchecking land planning, for example by picking another seminar radio, hides
        		// and clears the details, while the other two radios leave the details child
        		// alone.
        		if(isChecked) 
        		{ 
        			layout_seminar_details.setVisibility(View.VISIBLE);
        			seminar_details.clear_item();
        			if ( phonegap_main != null )
        			{
        				Toast.makeText(Activity_main.this, "土地规划", Toast.LENGTH_SHORT).show();
        				phonegap_main.dealwith_change_layer("tdgh");
        			}
				}else{
					layout_seminar_details.setVisibility(View.GONE);
					seminar_details.clear_item();
				}
        	}
        });
	     
	     chb_old_renovation.setOnCheckedChangeListener(new OnCheckedChangeListener(){ 
        	@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{ 
        		if(isChecked) 
        		{ 
        			if ( phonegap_main != null )
        			{
        				Toast.makeText(Activity_main.this, "三旧改造", Toast.LENGTH_SHORT).show();
        				phonegap_main.dealwith_change_layer("sjgz");
        			}
				} 
        	}
        });
	     
	     chb_now_status.setOnCheckedChangeListener(new OnCheckedChangeListener(){ 
        	@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{ 
        		if(isChecked) 
        		{ 
        			if ( phonegap_main != null )
        			{
        				Toast.makeText(Activity_main.this, "现状地图", Toast.LENGTH_SHORT).show();
        				phonegap_main.dealwith_change_layer("xzdt");
        			}
				}
        	}
        });
	     
		ScrollView scroll = (ScrollView)findViewById(R.id.layout_frame_right_tools);
    	// Same takeover as txt_layer: this listener replaces the empty one set in
    	// init_pop_window_tools_right.
    	TextView txt = (TextView)scroll.findViewById(R.id.txt_seminar);
		txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				if ( layout_seminar.getVisibility() == View.VISIBLE ) 
				{ 
					layout_seminar.setVisibility(View.GONE);
				}else{ 
					layout_seminar.setVisibility(View.VISIBLE);
				} 
			}
		});
		
	}
	
	/**
	 * Builds the info popup and adds it as a child of the given WebView, hidden at first. Its
	 * state lives in view tags: the address text holds the data_interest being shown, and the two
	 * _temp texts hold its longitude and latitude as text. It must run before search_interest or
	 * any clear button, since they click its close button.
	 */
	public void init_pop_window_inner_map(final WebView webview)
	{
		pop_inner_map = super.getLayoutInflater().inflate(R.layout.pop_a_inner_map, null);
		pop_inner_map.setVisibility(View.GONE);
		
		btn_pop_a_inner_map_close = (ImageView)pop_inner_map.findViewById(R.id.btn_pop_a_inner_map_close);
		txt_pop_a_inner_map_name = (TextView)pop_inner_map.findViewById(R.id.txt_pop_a_inner_map_name);
		txt_pop_a_inner_map_address = (TextView)pop_inner_map.findViewById(R.id.txt_pop_a_inner_map_address);
		
		txt_pop_a_inner_map_name_temp = (TextView)pop_inner_map.findViewById(R.id.txt_pop_a_inner_map_name_temp);
		txt_pop_a_inner_map_address_temp = (TextView)pop_inner_map.findViewById(R.id.txt_pop_a_inner_map_address_temp);
		txt_pic_camera = (TextView)pop_inner_map.findViewById(R.id.txt_pic_camera);
		txt_raw_filename = (TextView)pop_inner_map.findViewById(R.id.txt_raw_filename);
		txt_periphery = (TextView)pop_inner_map.findViewById(R.id.txt_periphery);
		
		btn_pop_a_inner_map_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Clearing every tag resets the popup's state, so the camera, file and periphery
				// buttons see no entry until the popup is filled again.
				pop_inner_map.setVisibility(View.GONE);
				
				btn_pop_a_inner_map_close.setTag(null);
		    	txt_pop_a_inner_map_name.setTag(null);
		    	txt_pop_a_inner_map_address.setTag(null);
		    	
		    	txt_pop_a_inner_map_name_temp.setTag(null);
		    	txt_pop_a_inner_map_address_temp.setTag(null);
		    	
		    	phonegap_main.dealwith_pop_inner_view_flag_clear();
			}
		});
		
		txt_pic_camera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String filename = "";
				boolean suc = false;
				try
		        {
					// The tag must hold a data_interest; any other object makes the cast throw,
					// which is caught and logged, and the photo is then not opened.
					data_interest value = (data_interest)txt_pop_a_inner_map_address.getTag();
					if ( value != null )
					{
						 filename = value.filename_pic;	
				         suc = true;
					}
		        }catch(Exception e){
				   Log.e("open file", e.toString());
		        }
				
				if ( "".equals(filename) )
				{
					Toast.makeText(Activity_main.this, "未关联照片", Toast.LENGTH_SHORT).show();
				}
				
				if ( suc )
				{
					try
			        {
						File file = new File(filename);
						// Opens the file with ACTION_VIEW and the MIME type from
						// Phonegap_main.getMIMEType, so whichever installed app handles that type
						// shows it; a path that is not an existing regular file gives a toast
						// instead.
						if (file != null && file.isFile()) {
						    Intent intent = new Intent();
						    intent.setAction(android.content.Intent.ACTION_VIEW);
						    intent.setDataAndType(Uri.fromFile(file), Phonegap_main.getMIMEType(file));
						    startActivity(intent);
						}else{
							Toast.makeText(Activity_main.this, "打开照片失败", Toast.LENGTH_SHORT).show();
						}
						
			        }catch(Exception e){
					   Log.e("open file", e.toString());
			        }
				}
			}
		});
		
		txt_raw_filename.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				String filename = "";
				boolean suc = false;
				try
		        {
					data_interest value = (data_interest)txt_pop_a_inner_map_address.getTag();
					if ( value != null )
					{
						 // Same flow as the photo button, using the entry's filename_other path.
						 filename = value.filename_other;	
						 suc = true;
					}
		        }catch(Exception e){
				   Log.e("open file", e.toString());
		        }
				
				if ( "".equals(filename) )
				{
					Toast.makeText(Activity_main.this, "未关联本地文件", Toast.LENGTH_SHORT).show();
				}
				
				if ( suc )
				{
					try
			        {
						File file = new File(filename);
						if (file != null && file.isFile()) {
						    Intent intent = new Intent();
						    intent.setAction(android.content.Intent.ACTION_VIEW);
						    intent.setDataAndType(Uri.fromFile(file), Phonegap_main.getMIMEType(file));
						    startActivity(intent);
						}else{
							Toast.makeText(Activity_main.this, "打开本地文件失败", Toast.LENGTH_SHORT).show();
						}
			        }catch(Exception e){
					   Log.e("open file", e.toString());
			        }
				}
			}
		});
		
		// Like the periphery tool button, but centered on the point shown in the popup: it sets
		// type 2, which limits the search to the smaller radius.
		txt_periphery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				final EditText value_search = (EditText)findViewById(R.id.value_search);
				show_hide_pop_window_interest(View.GONE);
				value_search.setText("");
				value_search.clearFocus();
				layout_main.requestFocus();
				if ( layout_interest_result != null )
				{
					layout_interest_result.setVisibility(View.GONE);
				}
				phonegap_main.dealwith_interest_clear();
				adapter_interest.clear_list_hasmap();
				
				if ( pop_view_periphery_search != null )
				{
					final EditText value_search_p_s = (EditText)pop_view_periphery_search.getContentView().findViewById(R.id.value_search);
					value_search_p_s.setText("");
					
			    	// Both _temp tags must hold numeric text; after the close button has cleared
			    	// them, getTag returns null and toString throws outside any try block.
			    	String strlon = txt_pop_a_inner_map_name_temp.getTag().toString();
			    	String strlat = txt_pop_a_inner_map_address_temp.getTag().toString();
			    	
			    	// Parsing through Double and narrowing to float keeps about seven significant
			    	// digits, for example 113.123456789 becomes about 113.12346.
			    	float lon = Double.valueOf(strlon).floatValue();
			    	float lat = Double.valueOf(strlat).floatValue();
					
			    	periphery_search_type = 2;
			    	periphery_search_center = new PointF(lon,lat);
					pop_view_periphery_search.showAtLocation((View) findViewById(R.id.layout_activity_main),Gravity.CENTER, 0, 0);
				}
			}
		});
		
		webview.addView(pop_inner_map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Shows a dialog with the app title, the given message and one OK button; the null listener
	 * means the button just dismisses it.
	 */
	public void ShowAlertDialg(Context context,String msg) 
	{ 
        AlertDialog ad = new AlertDialog.Builder(context) 
        .setTitle(R.string.app_title) 
        .setMessage(msg) 
        .setPositiveButton(R.string.hy_OK, null).create(); 
        ad.show();    
	}
}
