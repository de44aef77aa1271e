/*
 * Hosts a secondary map page in a PhoneGap web view and drives it from native code. onCreate loads
 * the page, registers the activity with Activity_leader_map.main_leader and exposes a JavaScript
 * bridge named "webview". It also installs a touch listener that turns double taps, one-finger
 * drags and two-finger pinches into zoomIn, panBy and panzoomex calls on the page. Gesture state
 * (mode, the PtA/PtB points and the click timing) lives in fields across touch events, and
 * CountZoom must be filled in by the page through the bridge before pinch zoom can act. Map moves
 * pass both ways with the main map: map_linkage sends this map's position out, dealwith_moveto
 * takes one in, and map_linkage_time links the two to throttle echoes.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.phonegap.DroidGap;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_leader_map_subs extends DroidGap
{
	/**
	 * The page's web view, taken from DroidGap's appView in onCreate; every native-to-page call
	 * goes through its loadUrl with a javascript: URL.
	 */
	public WebView webview=null;
	
	
	/**
	 * Touch modes: DRAG is set on each first-finger down, ZOOM only once a second finger lands
	 * more than 10 px from the first, and NONE on any finger up.
	 */
	private static final int NONE = 0;  
    private static final int DRAG = 1;  
    private static final int ZOOM = 2;  
    private int mode = NONE;  
    /**
     * PtA is the touch-down point or the last point a pan was sent for; PtB is the current move
     * point.
     */
    private PointF PtA = new PointF();
    private PointF PtB = new PointF();    
    
    /**
     * Two-finger baseline (PtA1, PtA2) and current positions (PtB1, PtB2); the baseline moves to
     * the current positions after each zoom step.
     */
    private PointF PtA1 = new PointF();
    private PointF PtA2 = new PointF();
    private PointF PtB1 = new PointF();
    private PointF PtB2 = new PointF();
    
    /**
     * Zoom level count reported by the page; it stays 0 until the bridge's getZoomLevelsCount is
     * called, and pinch zoom does nothing while it is 0.
     */
    private float CountZoom = 0;
    
    
    //click times
    private long firstclick_time = 0;
    private long lastclick_time = 0;
    /**
     * Double-tap tracking: click_count counts downs that fall within 300 ms of firstclick_time.
     */
    private long click_count = 0;
    //handler
    public Handler ownHandler = new Handler();
    
    //link time
    private long map_linkage_time = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Registers this instance so the leader activity can reach it; map_linkage reaches the
        // main map through the same object.
        Activity_leader_map.main_leader.main_lead_map_subs=this;
        
        super.setIntegerProperty("splashscreen", R.drawable.bg_guangdong);
        super.loadUrl("file:///android_asset/www/newmap.html");
        
        this.webview = (WebView) this.appView;		
		// The web view's own zoom is turned off so that pinch gestures are handled only by the
		// touch listener below.
		this.webview.getSettings().setSupportZoom(false); 
		this.webview.getSettings().setBuiltInZoomControls(false); 
		this.webview.cancelLongPress();
		
		this.webview.getSettings().setJavaScriptEnabled(true);
		// Cached resources are used even when stale; the network is used only for what is not
		// cached.
		this.webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		boolean isWIFI= false;
		try {
			ConnectivityManager connectManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);    
		    NetworkInfo network = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    isWIFI=network.isConnected();
		} catch (Exception e) {
			Log.e("error",e.toString());
		}
		
	
		root.setPadding(0, 0, 0, 0);
	
		// The cast requires DroidGap's root to carry FrameLayout parameters; any other type throws
		// ClassCastException here.
		FrameLayout.LayoutParams gp_params=(FrameLayout.LayoutParams)root.getLayoutParams();
		gp_params.height=FrameLayout.LayoutParams.FILL_PARENT;
		gp_params.width=FrameLayout.LayoutParams.FILL_PARENT;
		root.setLayoutParams(gp_params);
		
		LinearLayout.LayoutParams lp_params=(LinearLayout.LayoutParams)this.webview.getLayoutParams();
		this.webview.setPadding(0, 0, 0, 0);
		this.webview.setLayoutParams(lp_params);
		
		this.webview.getSettings().setJavaScriptEnabled(true);
		this.webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// Methods of this object become callable from page script as window.webview; they run on a
		// WebView background thread, so work that touches views is posted to ownHandler.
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
				// Stores the page's level count for the pinch threshold; a non-numeric str throws
				// NumberFormatException.
				CountZoom=Integer.valueOf(str).intValue();
			}
			@SuppressWarnings("unused")
			public void ShowMaxZomMessage() 
			{		
				// A toast has to be shown from the UI thread, hence the post.
				ownHandler.post(new Runnable() {public void run() {
					Toast.makeText(Activity_leader_map_subs.this, "已放大到最大级别", Toast.LENGTH_LONG).show(); 
					}
				});
			}
			
			//绘图方法处理
			@SuppressWarnings("unused")
			public void save_draw(String v,String str)
			{
				v.equals("draw_save");
			}
			@SuppressWarnings("unused")
			public void load_finish(String v,String jsonstr)
			{
				Log.e(v, "subs_map:"+jsonstr);			
			}
			@SuppressWarnings("unused")
			public void click_favorites(String v,String jsonstr)
			{
			}
			@SuppressWarnings("unused")
			public void click_interest(String v,String jsonstr)
			{
			}
			@SuppressWarnings("unused")
			public void click_labellocation(String v,String jsonstr)
			{
			
			}
			@SuppressWarnings("unused")
			public void map_center(String v,String jsonstr)
			{
				
			}
			@SuppressWarnings("unused")
			public void map_zoom(String v,String jsonstr)
			{
			
			}
			@SuppressWarnings("unused")
			public void map_move(String v,String jsonstr)
			{
		
			}
			@SuppressWarnings("unused")
			public void map_linkage(String v,String str)
			{	
				// Calls arriving less than 1000 ms after the last dealwith_moveto are dropped, so
				// a position just pushed in from the main map is not relayed straight back. For
				// example, moveto at t=5000 and linkage at t=5600 give timecost 600, so it
				// returns.
				long temp_time = System.currentTimeMillis();
				final long timecost= temp_time-map_linkage_time;
				if(timecost<1000) return;
				
				// Relays only when linkage to the main map is on and the two-map view is shown.
				if(Activity_leader_map.main_leader.map_linkage_sub==false ||Activity_leader_map.main_leader.is_show_map_tow_scr == false) return;
				
				// Expects "lon,lat,zoom"; extra fields are ignored, fewer than three fields means
				// no move, and non-numeric parts throw NumberFormatException.
				String[] s = str.split(",");															
				if(s.length>=3)
				{
					final double lon = Double.valueOf(s[0]).doubleValue();
					final double lat = Double.valueOf(s[1]).doubleValue();
					final int zoomlevel = Integer.valueOf(s[2]).intValue();
					
					// The main map's dealwith_moveto drives its web view, so it runs on the thread
					// that created ownHandler rather than on this bridge thread.
					ownHandler.post(
                		new Runnable()  
                		{  
                			public void run()  
                			{  	
                				Activity_leader_map.main_leader.main_lead_map_main.dealwith_moveto(lon,lat,zoomlevel);
                			 }  
                		});    
				}
			}
								
		},"webview");
	
		this.webview.setOnTouchListener(new View.OnTouchListener() 
		{	  
		    @Override    
		    public boolean onTouch(View v, MotionEvent event) 
		    {	
		    	// The return value decides whether the web view's own handling still gets the
		    	// event: false on a plain down, true on moves and on an accepted two-finger start.
		    	boolean bR = false;	    	
		        switch (event.getAction() & MotionEvent.ACTION_MASK) 
		        {   		      
		            case MotionEvent.ACTION_DOWN:
		            	PtA.set(event.getX(),event.getY());
		            	mode = DRAG;	
		            	// A down more than 300 ms after the first click restarts counting. For
		            	// example, downs at t=0 and t=200 give click_count 2 and duration 200 <
		            	// 300, so the page zooms in at the second touch point; a second down at
		            	// t=400 instead resets and counts as a new first click.
		            	if(firstclick_time!=0)
		            	{		            		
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
		            		if( duration<300)
		            		{		            			
		            			click_count=0;
		            			firstclick_time=0;
		            			lastclick_time=0;
		            		
		            			// A 300 ms vibration confirms the double tap before the zoom call.
		            			Vibrator mVibrator01=(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
								mVibrator01.vibrate(300);
								
		            			String x = String.valueOf((int)event.getX());
		    					String y = String.valueOf((int)event.getY());
		    					String width=String.valueOf(v.getWidth());
		    					String height=String.valueOf(v.getHeight());
		    					  	
		    	            	// View size and touch point are sent as one comma-separated
		    	            	// argument: width,height,x,y.
		    	            	webview.loadUrl( "javascript:zoomIn('" + width + ","+ height + "," + x + "," + y +  "')" );
		            		}	            		
		            	}
		                break;		                
		            case MotionEvent.ACTION_POINTER_DOWN:
		            {
		            	// Records both finger positions as the pinch baseline.
		            	PtA1.set(event.getX(0),event.getY(0));
		            	PtA2.set(event.getX(1),event.getY(1));
		            	
		            	float xEx1 = PtA2.x-PtA1.x;
		            	float yEx1 = PtA2.y-PtA1.y;
		            	
		            	// Fingers 10 px apart or less are not treated as a pinch; otherwise the
		            	// page function getZoomLevelsCount is called and ZOOM mode starts.
		            	float LenA1 = (float)Math.sqrt(xEx1*xEx1+yEx1*yEx1);		            	
		            	//最小两点触摸距离
		            	if( LenA1> 10f)
		            	{	
		            		//for single zoom
		            		String S = "getZoomLevelsCount";
		            		webview.loadUrl("javascript:getZoomLevelsCount('"+S+"')");		            	
		        			mode = ZOOM;
		    	            bR = true;
		            	}		            	
		                break;   
		            }
		            case MotionEvent.ACTION_UP:      		       		
		            case MotionEvent.ACTION_POINTER_UP: 
		                // Lifting any finger ends the gesture, so a finger left down does not pan
		                // until a new down.
		                mode = NONE; 
		                break; 
		            case MotionEvent.ACTION_MOVE:  
		            	bR = true;
		                if (mode == DRAG) 
		                {              	
		                	PtB.set(event.getX(),event.getY() );	
			            	float xEx = PtB.x-PtA.x;
			            	float yEx = PtB.y-PtA.y; 
			            	
			            	float LineDist = (float)Math.sqrt(xEx*xEx+yEx*yEx);
			            	// Pans only after more than 10 px of movement, then moves PtA to the
			            	// current point so the next delta starts from what was sent. For
			            	// example, (100,100) to (112,109) gives distance 15, and panBy gets
			            	// 12,9.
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
		                		// The spread change needed per zoom step is the view diagonal
		                		// divided by the level count. For example, 1080x1920 has a
		                		// diagonal of about 2203 px; with 18 levels, each step needs a
		                		// change of more than about 122 px.
		                		float DistZoom=DistSreen/CountZoom;
		                		
		                		Log.e("LenDelta DistZoom", ""+DistZoom);
		                		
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
				            	// The old and new spreads must both exceed 10 px; level 1 is sent
				            	// for fingers moving apart and 0 for fingers moving together,
				            	// along with the midpoint of the current fingers.
				            	if( Math.abs(LenDelta)>DistZoom && LenB> 10f && LenA> 10f)
				            	{	
				            		int level =0;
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
									
									webview.loadUrl( "javascript:panzoomex('" + width + ","+ height + "," + cx + "," + cy + "," + level+"')" );
									// Resetting the baseline makes each further threshold-sized
									// change send one more step.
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
	}	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean op= super.onCreateOptionsMenu(menu);
		return op;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		int item_id=item.getItemId();	
		boolean handled=this.dealwith_MenuItemSelected(item_id);
		// Items this class does not handle fall through to DroidGap's own handling.
		return (handled==true)?true:super.onMenuItemSelected(featureId, item);					
	}
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{		
		return super.onPrepareOptionsMenu(menu);
	}
	
	//menu deal
	public boolean dealwith_MenuItemSelected(int menuitem_id)
	{
		// Returns true for each drawing and layer item below, each of which only calls a page
		// function; any other id returns false.
		boolean handled=true;
		switch (menuitem_id) 
		{					
			case R.id.menu_drawpoint:
				webview.loadUrl("javascript:mouse_drawPoint()");
				break;	
			case R.id.menu_drawline:
				webview.loadUrl("javascript:mouse_drawLine()");
				break;
			case R.id.menu_drawranging:
				webview.loadUrl("javascript:mouse_ranging()");
				break;			
			case R.id.menu_drawarea:
				webview.loadUrl("javascript:mouse_area()");
				break;		
			case R.id.menu_drawfinish:
				webview.loadUrl("javascript:mouse_finish()");
				break;	
			case R.id.menu_layer_vector:
				// Layer keys are passed to changeMapHandler as they stand.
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
	
	public void dealwith_change_seminar(String type)
	{	
		// type is inserted between single quotes as the script's string argument.
		webview.loadUrl("javascript:changeSeminarHandler('"+type+"')");
	}
	public void dealwith_setcenter(double lon,double lat)
	{
		// Longitude and latitude reach setCenter joined as one "lon,lat" string.
		String cxcy = lon + "," + lat;
		webview.loadUrl("javascript:setCenter('"+cxcy+"')");
	}
	public void dealwith_moveto(double lon,double lat,int zoomlevel)
	{
		// Stamp read by map_linkage's 1000 ms throttle; it is set before the page is moved.
		map_linkage_time = System.currentTimeMillis();
		String cxcy = lon+ "," + lat+ "," + zoomlevel;
		webview.loadUrl("javascript:map_linkage('"+cxcy+"')");	
	}
	public void dealwith_interest_clear()
	{
		webview.loadUrl("javascript:clearinterest()");	
	}
	
	public void dealwith_gps(String info)
	{
		// info is passed as the addgpsmarker argument as it stands.
		webview.loadUrl("javascript:addgpsmarker('"+info+"')");	
	}
}
