/*
 * Hosts the main map page in a DroidGap WebView and lets the leader activity and the page talk to
 * each other. Native code sends javascript: URLs, and the page calls back through the object
 * registered as "webview". Those callbacks arrive off the UI thread, so anything touching views is
 * posted to ownHandler. A touch listener replaces the WebView's own gestures with double-tap zoom,
 * pan and pinch zoom, each sent as a page call. The shared field center is updated from both
 * directions. map_linkage_time lets this map and the subs map follow each other without looping.
 * onCreate needs Activity_leader_map.main_leader to exist already.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvalio.android.data.SearchRequest;
import com.fenvalio.android.maps.SearchQuery;
import com.phonegap.DroidGap;

/**
 * The leader's main web map (left screen). It drives the map page through javascript: URLs and
 * hears it through the "webview" interface, like Activity_leader_map_subs, and also holds the
 * hand-search, hand-draw and magnifier layers laid over the map.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Activity_leader_map_main extends DroidGap
{
	/**
	 * The DroidGap appView cast to WebView; every dealwith_* method loads URLs into it, so they
	 * can be used only after onCreate.
	 */
	public WebView webview=null;
	// Current map centre, x = lon and y = lat, kept up to date from the page.
	public PointF center = new PointF(0, 0);
	// While true, a magnifier follows the finger on the map (measure and collect modes).
	public boolean magnifier_enable = false;
	public View_handsearch handsearch = null;
	public View_handdraw handdraw = null;
	public View_magnifier magnifier = null;
	
	private static final int NONE = 0;  
    private static final int DRAG = 1;  
    private static final int ZOOM = 2;  
    /**
     * Gesture state: DRAG from a first finger down, ZOOM once two fingers are far enough apart,
     * NONE after any finger lifts.
     */
    private int mode = NONE;  
    /**
     * PtA is where the last pan was sent from; PtB is the current finger position.
     */
    private PointF PtA = new PointF();
    private PointF PtB = new PointF();    
    
    /**
     * PtA1 and PtA2 hold the two fingers at the last zoom step; PtB1 and PtB2 hold their current
     * positions.
     */
    private PointF PtA1 = new PointF();
    private PointF PtA2 = new PointF();
    private PointF PtB1 = new PointF();
    private PointF PtB2 = new PointF();
    
    /**
     * Number of zoom levels reported by the page; it stays 0 until the page answers, and while it
     * is 0 pinch moves do nothing.
     */
    private float CountZoom = 0;
    
    //click times
    private long firstclick_time = 0;
    /**
     * firstclick_time 0 means no tap is pending; click_count counts presses inside the current 300
     * ms window.
     */
    private long lastclick_time = 0;
    private long click_count = 0;
    //handler
    public Handler ownHandler = new Handler();
    
    //link time
    private long map_linkage_time = 0;
    
    // The sjgz features shipped with the app, a GeoJSON FeatureCollection.
    public static final String sjgz_asset = "www/data/sjgz.json";
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        // DroidGap sets up appView and root here, so every use of them below must come after this
        // call.
        super.onCreate(savedInstanceState);
        
        // Registers this instance with the leader map so it can call the dealwith_* methods.
        Activity_leader_map.main_leader.main_lead_map_main=this;
        
        super.setIntegerProperty("splashscreen", R.drawable.bg_guangdong);
        // The page reports back through load_finish once it is ready.
        super.loadUrl("file:///android_asset/www/newmap.html");
        
        this.webview = (WebView) this.appView;		
		// The WebView's own zoom is turned off because the touch listener below does all zooming
		// through the page.
		this.webview.getSettings().setSupportZoom(false); 
		this.webview.getSettings().setBuiltInZoomControls(false); 
		this.webview.cancelLongPress();
		
		root.setPadding(0, 0, 0, 0);
		
		FrameLayout.LayoutParams gp_params=(FrameLayout.LayoutParams)root.getLayoutParams();
		gp_params.height=FrameLayout.LayoutParams.FILL_PARENT;
		gp_params.width=FrameLayout.LayoutParams.FILL_PARENT;
		root.setLayoutParams(gp_params);
		
		LinearLayout.LayoutParams lp_params=(LinearLayout.LayoutParams)this.webview.getLayoutParams();
		this.webview.setPadding(0, 0, 0, 0);
		this.webview.setLayoutParams(lp_params);
		
		this.webview.getSettings().setJavaScriptEnabled(true);
		// Uses cached resources whenever they exist, even expired ones, and goes to the network
		// only otherwise.
		this.webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// The page calls these methods as members of "webview"; each takes the string v first,
		// mostly used as a tag.
		this.webview.addJavascriptInterface(new Object()
		{				
			@SuppressWarnings("unused")
			public void log(String v,final String str) 
			{		
				Log.e(v, str);
			}			
			//多点触摸 获取地图图层(static zoom) 个数
			@SuppressWarnings("unused")
			public void getZoomLevelsCount(String v,final String str) 
			{		
				// str must be a whole decimal number; the value is read later by the ZOOM branch
				// of the touch listener.
				CountZoom=Integer.valueOf(str).intValue();
			}
			@SuppressWarnings("unused")
			public void ShowMaxZomMessage() 
			{		
				// Page callbacks run off the UI thread, where a toast cannot be made.
				ownHandler.post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(Activity_leader_map_main.this, "已放大到最大级别", Toast.LENGTH_LONG).show(); 
					}
				});
			}
			
			//绘图方法处理
			// "draw_save" answers puttableLayer with the drawn feature, "draw_measure" and
			// "draw_steps" follow each change of the drawing with its measure and with how many
			// steps undo and redo can take.
			@SuppressWarnings("unused")
			public void save_draw(final String v,final String str)
			{
				ownHandler.post(new Runnable()
				{
					public void run()
					{
						// An unknown v is dropped without effect.
						if(v.equals("draw_save"))
						{
							dealwith_draw_save(str);
						}
						else if(v.equals("draw_measure"))
						{
							dealwith_draw_measure(str);
						}
						else if(v.equals("draw_steps"))
						{
							dealwith_draw_steps(str);
						}
					}
				});
			}
			@SuppressWarnings("unused")
			public void load_finish(String v,String jsonstr)
			{
				Log.e(v, "main_map:"+jsonstr);			
				// Once the page is there, the leader map opens on its default city.
				ownHandler.post(new Runnable() {public void run() {
					// Nothing happens if the leader has no default city button.
					if(Activity_leader_map.main_leader.city_load_default!=null) Activity_leader_map.main_leader.city_load_default.performClick();
				}});
			}
			@SuppressWarnings("unused")
			public void click_favorites(String v,String jsonstr)
			{
			}
			// A tap on an interest marker; the message is the result's uuid. It opens the same
			// popup as a tap on the result row.
			@SuppressWarnings("unused")
			public void click_interest(String v,final String uuid)
			{
				ownHandler.post(new Runnable()
				{
					public void run()
					{
						Activity_leader_map leader = Activity_leader_map.main_leader;
						// The row clicked is the index of the first result whose uuid matches;
						// with no match nothing opens.
						List<data_interest> list = leader.adapter_interest.get_list_hasmap();
						for(int i=0;i<list.size();i++)
						{
							if(list.get(i).uuid.equals(uuid))
							{
								leader.lv_left_seminar_interest.performItemClick(null, i, i);
								break;
							}
						}
					}
				});
			}
			@SuppressWarnings("unused")
			public void click_labellocation(String v,String jsonstr)
			{
			}
			// "lon,lat[,zoom]"
			@SuppressWarnings("unused")
			public void map_center(String v,String str)
			{
				// Both map_center and map_move only refresh center; neither is forwarded to the
				// other map.
				set_center(str);
			}
			@SuppressWarnings("unused")
			public void map_zoom(String v,String jsonstr)
			{
			}
			@SuppressWarnings("unused")
			public void map_move(String v,String str)
			{
				set_center(str);
			}
			@SuppressWarnings("unused")
			public void map_linkage(String v,String str)
			{	
				// Center is refreshed before the time check, so it stays current even for
				// callbacks that are then ignored.
				set_center(str);
				long temp_time = System.currentTimeMillis();
				final long timecost= temp_time-map_linkage_time;
				// Callbacks within 1000 ms of the last dealwith_moveto are ignored, which stops
				// the two linked maps from moving each other back and forth.
				if(timecost<1000) return;
				
				// Linked moves are forwarded only while linkage is enabled and the two-screen view
				// is shown.
				if(Activity_leader_map.main_leader.map_linkage_sub==false ||Activity_leader_map.main_leader.is_show_map_tow_scr == false) return;
				
				// Needs lon, lat and zoom; a message with fewer parts only updates center.
				String[] s = str.split(",");															
				if(s.length>=3)
				{
					final double lon = Double.valueOf(s[0]).doubleValue();
					final double lat = Double.valueOf(s[1]).doubleValue();
					final int zoomlevel = Integer.valueOf(s[2]).intValue();
					
					ownHandler.post(
                		new Runnable()  
                		{  
                			public void run()  
                			{  	
                				// The subs map is moved to the same lon, lat and zoom level.
                				Activity_leader_map.main_leader.main_lead_map_subs.dealwith_moveto(lon,lat,zoomlevel);
                			 }  
                		});    
				}
			}
								
		},"webview");
		
		// The drawing layers and the magnifier lie over the whole map; each is shown only while
		// its tool is on.
		handsearch = new View_handsearch(this);
		handdraw = new View_handdraw(this);
		magnifier = new View_magnifier(this, webview);
		// Hidden at first; the tools that use them show them.
		handsearch.setVisibility(View.GONE);
		handdraw.setVisibility(View.GONE);
		magnifier.setVisibility(View.GONE);
		// Added after the WebView, so they draw over it, and the magnifier, added last, lies on
		// top.
		addContentView(handsearch, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		addContentView(handdraw, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		addContentView(magnifier, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		// Each finished stroke resyncs the draw bar's undo and redo buttons.
		handdraw.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Activity_leader_map.main_leader.layout_top_draw_tools.performClick();
			}
		});
	
		this.webview.setOnTouchListener(new View.OnTouchListener() 
		{	  
		    @Override    
		    public boolean onTouch(View v, MotionEvent event) 
		    {	
		    	// Returning true keeps the event from the WebView's own handling. ACTION_DOWN
		    	// returns false, so the page still receives taps.
		    	boolean bR = false;	    	
		    	// The mask strips the pointer index, so a second finger's down and up match
		    	// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		    	int action = event.getAction() & MotionEvent.ACTION_MASK;
		    	// Only one finger pressing or moving shows the magnifier; lifting it, or adding a
		    	// second finger, hides it.
		    	if(magnifier_enable && (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_MOVE) && event.getPointerCount()==1)
		    	{
		    		magnifier.show(event.getX(), event.getY());
		    	}
		    	else
		    	{
		    		magnifier.hide();
		    	}
		        switch (action) 
		        {   		      
		            case MotionEvent.ACTION_DOWN:
		            	// Anchor for the pan distance measured on ACTION_MOVE.
		            	PtA.set(event.getX(),event.getY());
		            	mode = DRAG;	
		            	if(firstclick_time!=0)
		            	{		            		
		            		// Trace: a press at 0 ms sets count 1, and a press at 200 ms makes
		            		// count 2 with duration 200, a double tap. A press at 500 ms instead
		            		// resets count and starts a new window. A press at exactly 300 ms is
		            		// neither and waits for the next press to reset.
		            		if( (System.currentTimeMillis()-firstclick_time)>300)
			            	{
			            		click_count=0;
			            	}		            			            			            			           
		            	}
		            	click_count++;
		            	if( 1==click_count)
		            	{
		            		firstclick_time = System.currentTimeMillis();
		            	}
		            	else if(2==click_count)
		            	{
		            		lastclick_time = System.currentTimeMillis();		            	
		            		long duration = lastclick_time-firstclick_time;
		            		// Two presses within 300 ms make a double tap: vibrate and zoom in at
		            		// the tap point.
		            		if( duration<300)
		            		{		            			
		            			click_count=0;
		            			firstclick_time=0;
		            			lastclick_time=0;
		            		
		            			Vibrator mVibrator01=(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
								// Vibrates for 300 ms.
								mVibrator01.vibrate(300);
								
		            			String x = String.valueOf((int)event.getX());
		    					String y = String.valueOf((int)event.getY());
		    					String width=String.valueOf(v.getWidth());
		    					String height=String.valueOf(v.getHeight());
		    					  	
		    	            	// Sent as "width,height,x,y" in view pixels, e.g.
		    	            	// zoomIn('1080,1920,540,960').
		    	            	webview.loadUrl( "javascript:zoomIn('" + width + ","+ height + "," + x + "," + y +  "')" );
		            		}	            		
		            	}
		                break;		                
		            case MotionEvent.ACTION_POINTER_DOWN:
		            {
		            	// Only the first two pointers are used; a third finger is ignored.
		            	PtA1.set(event.getX(0),event.getY(0));
		            	PtA2.set(event.getX(1),event.getY(1));
		            	
		            	float xEx1 = PtA2.x-PtA1.x;
		            	float yEx1 = PtA2.y-PtA1.y;
		            	
		            	float LenA1 = (float)Math.sqrt(xEx1*xEx1+yEx1*yEx1);		            	
		            	//最小两点触摸距离
		            	if( LenA1> 10f)
		            	{	
		            		String S = "getZoomLevelsCount";
		            		// The answer arrives asynchronously through getZoomLevelsCount.
		            		webview.loadUrl("javascript:getZoomLevelsCount('"+S+"')");		            	
		        			mode = ZOOM;
		    	            bR = true;
		            	}		            	
		                break;   
		            }
		            case MotionEvent.ACTION_UP:      		       		
		            case MotionEvent.ACTION_POINTER_UP: 
		                // After either lift the gesture ends, so a finger left down after a pinch
		                // pans nothing until a new first press.
		                mode = NONE; 
		                break; 
		            case MotionEvent.ACTION_MOVE:  
		            	// Every move is consumed, so the WebView never scrolls itself.
		            	bR = true;
		                if (mode == DRAG) 
		                {              	
		                	PtB.set(event.getX(),event.getY() );	
			            	float xEx = PtB.x-PtA.x;
			            	float yEx = PtB.y-PtA.y; 
			            	
			            	float LineDist = (float)Math.sqrt(xEx*xEx+yEx*yEx);
			            	// Pans only after the finger moves more than 10 px; each panBy carries
			            	// only the new delta.
			            	if(LineDist>10f)
		            		{
			            		String width=String.valueOf(v.getWidth());
								String height=String.valueOf(v.getHeight());
								int cx = (int)xEx;
								int cy= (int)yEx;
								webview.loadUrl( "javascript:panBy('" + width + ","+ height + "," + cx + "," + cy +  "')" );
								PtA.set(PtB.x,PtB.y);	
		            		}	
			            	bR = true;
		                }	     
		                else if (mode == ZOOM) 
		                {
		                	//CountZoom  -->   Ratio
		                	if (0.0f<CountZoom)
		                	{
		                		float x = v.getWidth();
		                		float y = v.getHeight();
		                		float DistSreen= (float)Math.sqrt(x*x+y*y);
		                		// One zoom step is the screen diagonal split evenly over the
		                		// zoom levels.
		                		float DistZoom=DistSreen/CountZoom;
		                		
		                		PtB1.set(event.getX(0),event.getY(0));
				            	PtB2.set(event.getX(1),event.getY(1));
				            	bR = true;
				            	float xEx1 = PtA2.x-PtA1.x;
				            	float yEx1 = PtA2.y-PtA1.y;
				            	
				            	float LenA = (float)Math.sqrt(xEx1*xEx1+yEx1*yEx1);
				            	float xEx2 = PtB2.x-PtB1.x;
				            	float yEx2 = PtB2.y-PtB1.y;
				            	float LenB = (float)Math.sqrt(xEx2*xEx2+yEx2*yEx2);
				            	
				            	float LenDelta = LenB-LenA;
				            	// Each step resets the baseline to the current fingers, so a
				            	// further step needs another DistZoom of change; both spreads must
				            	// also exceed 10 px.
				            	if( Math.abs(LenDelta)>DistZoom && LenB> 10f && LenA> 10f)
				            	{	
				            		int level =0;
				            		// Spreading the fingers sends level 1 and pinching sends 0,
				            		// centred on the fingers' midpoint.
				            		if (LenDelta>0)
				            		{
				            			level =1; //加
				            		}
				            		else
				            		{
				            			level =0;//减
				            		}
				            		float cx = (PtB2.x+PtB1.x)/2;
				            		float cy= (PtB2.y+PtB1.y)/2;									        							        							                	
				            		String width=String.valueOf(v.getWidth());
									String height=String.valueOf(v.getHeight());
									
									// The midpoint goes as float text, e.g. "540.0", while width
									// and height go as integers.
									webview.loadUrl( "javascript:panzoomex('" + width + ","+ height + "," + cx + "," + cy + "," + level+"')" );
									PtA1.set(PtB1.x,PtB1.y);	
									PtA2.set(PtB2.x,PtB2.y);
				            	}
		                	}
		                }
		                break;
		        }

		        return bR;	
		    } 
		});
		
		// The two in-map popups are children of this map's WebView.
		Activity_leader_map.main_leader.init_pop_window_inner_map_seminar(webview);
		Activity_leader_map.main_leader.init_pop_window_inner_map_interest(webview);
	}	
	
	// Reads "lon,lat[,...]" from the page into center.
	private void set_center(String str)
	{
		// A message with fewer than two parts leaves center unchanged; a part that is not a number
		// throws.
		String[] s = str.split(",");
		if(s.length>=2)
		{
			center.set(Float.valueOf(s[0]).floatValue(), Float.valueOf(s[1]).floatValue());
		}
	}
	
	// Puts a text inside the single quotes of a javascript: call unchanged.
	private static String js_quote(String str)
	{
		// Backslashes are doubled first, so the ones added before quotes are not doubled again;
		// a'b becomes a\'b.
		return str.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	//menu deal
	public boolean dealwith_MenuItemSelected(int menuitem_id)
	{
		// false tells the caller the id was not one of these map menu items.
		boolean handled=true;
		switch (menuitem_id) 
		{					
			case R.id.menu_drawpoint:
				webview.loadUrl("javascript:mouse_drawPoint()");
				break;	
			case R.id.menu_drawline:
				webview.loadUrl("javascript:mouse_drawLine()");
				break;
			case R.id.menu_drawarea:
				webview.loadUrl("javascript:mouse_area()");
				break;		
			case R.id.menu_clearLayer:
				webview.loadUrl("javascript:clearLayer()");
				break;
			case R.id.menu_cancelLayer:
				webview.loadUrl("javascript:cancelLayer()");
				break;
			case R.id.menu_recoverLayer:
				webview.loadUrl("javascript:recoverLayer()");
				break;
			case R.id.menu_layer_vector:
				webview.loadUrl("javascript:changeMapHandler('vector')");
				break;
			case R.id.menu_layer_image:
				webview.loadUrl("javascript:changeMapHandler('img')");
				break;
			case R.id.menu_layer_landnow:
				webview.loadUrl("javascript:changeMapHandler('xzdt')");
				break;
			case R.id.menu_layer_landplanning:
				webview.loadUrl("javascript:changeMapHandler('tdgh')");
				break;
			default:
			{
				handled=false;
			}
		}
		return handled;
	}	
	
	// Calls the page's draw function of that name, e.g. puttableLayer('0').
	public void dealwith_draw(String type,int flag)
	{
		webview.loadUrl("javascript:"+type+"('"+flag+"')");
	}
	
	// The page's answer to puttableLayer, "type|lon,lat;lon,lat...": the drawn feature becomes a
	// new collect record, which opens in the fill-in form. The form adds it to the collect list on
	// OK.
	public void dealwith_draw_save(String str)
	{
		try {
			// Escaped because split takes a regular expression and a bare | would match
			// everywhere.
			String[] s = str.split("\\|");
			if(s.length<2) return;
			data_collect value = new data_collect();
			// Any bad number or short point throws, which is logged and opens no form.
			value.type_flag = Integer.valueOf(s[0]).intValue();
			// The record's position is the mean of its vertices.
			double lon=0, lat=0;
			String[] pts = s[1].split(";");
			for(String pt:pts)
			{
				String[] lonlat = pt.split(",");
				double x = Double.valueOf(lonlat[0]).doubleValue();
				double y = Double.valueOf(lonlat[1]).doubleValue();
				value.listPt.add(new PointF((float)x, (float)y));
				lon += x;
				lat += y;
			}
			// Example: "2|1,1;3,5" gives two vertices, with lon 2 and lat 3.
			value.lon = lon/pts.length;
			value.lat = lat/pts.length;
			value.point = new PointF((float)value.lon, (float)value.lat);
			
			// Handed over through the static field, which must be set before the form starts; the
			// form reads it with flag 1.
			Activity_leader_collect_puttable.data_puttable = value;
			Intent intent = new Intent(Activity_leader_map.main_leader, Activity_leader_collect_puttable.class);
			intent.putExtra("flag", 1);
			Activity_leader_map.main_leader.startActivity(intent);
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
	}
	
	// Shows the page's measure, the length in metres or the area in square metres, in the
	// measure bar.
	public void dealwith_draw_measure(String str)
	{
		Activity_leader_map leader = Activity_leader_map.main_leader;
		if(leader.layout_top_measure_tools.getVisibility()==View.VISIBLE)
		{
			// Shown with two decimals, e.g. 1234.5 as "1234.50"; ignored while the measure bar is
			// closed.
			leader.txt_top_measure_tools_result.setText(new DecimalFormat("0.00").format(Double.valueOf(str).doubleValue()));
		}
	}
	
	// "undo,redo": how many steps undo and redo can take on the drawing under way. Enables undo,
	// redo and reset to match on whichever of the measure and collect bars is open.
	public void dealwith_draw_steps(String str)
	{
		String[] s = str.split(",");
		if(s.length<2) return;
		// A count above zero enables the button; reset needs either count.
		boolean undo = Integer.valueOf(s[0]).intValue()>0;
		boolean redo = Integer.valueOf(s[1]).intValue()>0;
		Activity_leader_map leader = Activity_leader_map.main_leader;
		if(leader.layout_top_measure_tools.getVisibility()==View.VISIBLE)
		{
			leader.chb_top_measure_tools_undo.setEnabled(undo);
			leader.chb_top_measure_tools_redo.setEnabled(redo);
			leader.chb_top_measure_tools_reset.setEnabled(undo||redo);
		}
		// Skipped while the collect bar's point tool is checked.
		if(leader.layout_top_collect_tools.getVisibility()==View.VISIBLE && !leader.chb_top_collect_tools_point.isChecked())
		{
			leader.chb_top_collect_tools_undo.setEnabled(undo);
			leader.chb_top_collect_tools_redo.setEnabled(redo);
			leader.chb_top_collect_tools_reset.setEnabled(undo||redo);
		}
	}
	
	public void dealwith_change_seminar(String type)
	{	
		// type goes into the quotes without js_quote.
		webview.loadUrl("javascript:changeSeminarHandler('"+type+"')");
	}
	public void dealwith_setcenter(double lon,double lat)
	{
		center.set((float)lon, (float)lat);
		// Sent with Java's double text, e.g. setCenter('113.5,22.1').
		String cxcy = lon + "," + lat;
		webview.loadUrl("javascript:setCenter('"+cxcy+"')");
	}
	public void dealwith_moveto(double lon,double lat,int zoomlevel)
	{
		// Stamp the time before driving this map, so the map_linkage callback this move makes
		// within the next second is not sent back to the subs map.
		map_linkage_time = System.currentTimeMillis();
		center.set((float)lon, (float)lat);
		String cxcy = lon+ "," + lat+ "," + zoomlevel;
		webview.loadUrl("javascript:map_linkage('"+cxcy+"')");	
	}
	public void dealwith_interest_clear()
	{
		webview.loadUrl("javascript:clearinterest()");	
	}
	
	// Keyword search on the map service. type is "" or "lon,lat,radius" (degrees): the nearby
	// search keeps the places within the radius. The results fill the leader's interest list,
	// show it and put their markers on the map.
	public void dealwith_interest_search(final Activity_leader_map ctx,final String key,String type)
	{
		final SearchQuery query = new SearchQuery();
		query.keyWord = key;
		// "leftLon,topLat,rightLon,bottomLat"; the whole world for a plain keyword search.
		query.mapBound = "-180,90,180,-90";
		// r stays -1 for a plain keyword search, which turns off the distance filter below.
		double r = -1, cx = 0, cy = 0;
		String[] s = type.split(",");
		if(s.length>=3)
		{
			cx = Double.valueOf(s[0]).doubleValue();
			cy = Double.valueOf(s[1]).doubleValue();
			r = Double.valueOf(s[2]).doubleValue();
			// Example: cx 113, cy 23 and r 1 give "112.0,24.0,114.0,22.0", the square around the
			// circle.
			query.mapBound = (cx-r)+","+(cy+r)+","+(cx+r)+","+(cy-r);
		}
		final double radius = r, lon0 = cx, lat0 = cy;
		new Thread()
		{
			public void run()
			{
				final ArrayList<data_interest> list = new ArrayList<data_interest>();
				try {
					// The request runs on this background thread; any failure is logged, and
					// results parsed before it are still shown.
					String res = new SearchRequest().send(query, 0);
					JSONArray places = new JSONArray(res);
					for(int i=0;i<places.length();i++)
					{
						JSONObject place = places.getJSONObject(i);
						String[] lonlat = place.getString("lonlat").split(",");
						data_interest value = new data_interest();
						value.type_flag = data_interest.TYPE_FLAG_INTEREST;
						value.name = place.optString("name");
						value.address = place.optString("address");
						value.lon = Double.valueOf(lonlat[0]).doubleValue();
						value.lat = Double.valueOf(lonlat[1]).doubleValue();
						double dx = value.lon-lon0, dy = value.lat-lat0;
						// The circle test works in degrees: centre (113,23) with r 1 drops a place
						// at (113.8,23.7), since 0.64 + 0.49 > 1, even though it is inside the
						// bounds square.
						if(radius>=0 && dx*dx+dy*dy>radius*radius) continue;
						// Kept results are numbered from 1 in the order they survive the filter.
						value.index = String.valueOf(list.size()+1);
						list.add(value);
					}
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				ownHandler.post(new Runnable()
				{
					public void run()
					{
						// One addinterest('uuid,lon,lat,name') a result, all in one javascript: URL.
						StringBuffer js = new StringBuffer("javascript:");
						for(data_interest value:list)
						{
							// Results are added to the existing rows; this method does not clear
							// them.
							ctx.adapter_interest.add_list_hasmap(value);
							js.append("addinterest('"+js_quote(value.uuid+","+value.lon+","+value.lat+","+value.name)+"');");
						}
						ctx.adapter_interest.notifyDataSetChanged();
						// No page call is made when nothing was found, but the result list is
						// still shown.
						if(list.size()>0) webview.loadUrl(js.toString());
						ctx.layout_left_search_result.setVisibility(View.VISIBLE);
						ctx.layout_left_search_interest.setVisibility(View.VISIBLE);
						// The click listener acts on the state after the toggle, so unchecking
						// first makes the click show the list.
						ctx.chb_left_search_interest.setChecked(false);
						ctx.chb_left_search_interest.performClick();
					}
				});
			}
		}.start();
	}
	
	// Loads the sjgz features shipped with the app into the leader's feature map (keyed by
	// XMDKBH) and list, builds the reports and draws the features on the map. The two strings
	// name no region here: every feature is loaded.
	public void dealwith_hand_search(Activity_leader_map ctx,String type,String region)
	{
		try {
			InputStream in = getAssets().open(sjgz_asset);
			// The whole asset is read into memory and decoded as UTF-8 before parsing.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			JSONObject collection = new JSONObject(new String(buffer, "UTF-8"));
			JSONArray features = collection.getJSONArray("features");
			// Both the map and the list are emptied first, so repeated calls do not pile up
			// features.
			ctx.ctx_data_seminar_sjgz.clear();
			ctx.adapter_seminar_sjgz.clear_list_hasmap();
			for(int i=0;i<features.length();i++)
			{
				data_seminar_sjgz value = new data_seminar_sjgz();
				// Features that set_json_data rejects are skipped, and a feature with a repeated
				// key replaces the earlier one.
				if(value.set_json_data(features.getJSONObject(i)))
				{
					ctx.ctx_data_seminar_sjgz.put(value.key, value);
				}
			}
			for(Map.Entry<String, data_seminar_sjgz> entry:ctx.ctx_data_seminar_sjgz.entrySet())
			{
				// The list follows the map's iteration order, not the asset's order.
				ctx.adapter_seminar_sjgz.add_list_hasmap(entry.getValue());
			}
			ctx.adapter_seminar_sjgz.notifyDataSetInvalidated();
			ctx.init_reports_data_sjgz();
			// Sent on one line: a line break would end the javascript: call's string.
			webview.loadUrl("javascript:addFeatures('"+js_quote(collection.toString())+"')");
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
	}
	
	// Sent as "layer,progress", the opacity bar's raw progress.
	public void dealwith_setlayer_opacity(String layer,int progress)
	{
		// Neither value is scaled here; the page receives the raw progress.
		webview.loadUrl("javascript:setLayerOpacity('"+layer+","+progress+"')");
	}
	
	// Draws a collect record with its style, sent as "uuid|type|color|width|lon,lat;lon,lat...":
	// its vertices, or lon,lat when it has none. device draws its device position as a point.
	public void dealwith_labellocation_add(data_collect value,boolean device)
	{
		StringBuffer pts = new StringBuffer();
		// The device position is always drawn as a point, whatever the record's own type.
		int type = data_collect.flag_type_point;
		if(device)
		{
			pts.append(value.lon_device+","+value.lat_device);
		}
		else
		{
			type = value.type_flag;
			for(PointF pt:value.listPt)
			{
				// Vertices are joined with ";" and no leading separator.
				pts.append((pts.length()>0?";":"")+pt.x+","+pt.y);
			}
			if(pts.length()==0)
			{
				pts.append(value.lon+","+value.lat);
			}
		}
		// Example form: "id|2|color|3|113.0,23.0;113.1,23.1", quoted for the page by js_quote.
		String info = value.uuid+"|"+type+"|"+value.color+"|"+value.linewidth+"|"+pts;
		webview.loadUrl("javascript:addlabellocation('"+js_quote(info)+"')");
	}
	
	public void dealwith_labellocation_clear()
	{
		webview.loadUrl("javascript:clearlabellocation()");
	}
	
	// A last known fix also centres the map on it; live fixes move the marker only.
	public void dealwith_gps(double lon,double lat,double bearing,boolean last_known)
	{
		// bearing is sent with the position, e.g. addgpsmarker('113.0,23.0,90.0').
		webview.loadUrl("javascript:addgpsmarker('"+lon+","+lat+","+bearing+"')");
		if(last_known)
		{
			dealwith_setcenter(lon, lat);
		}
	}
	
	public void clear_gps()
	{
		// Removes the marker; center is not changed.
		webview.loadUrl("javascript:cleargpsmarker()");
	}
}
