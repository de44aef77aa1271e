/*
 * Hosts the main map page in a DroidGap WebView and drives it only through javascript: URLs, while
 * the page answers through the object registered as window.webview. onCreate loads the page,
 * registers that interface, and adds a touch listener that turns drags, double taps and two-finger
 * pinches into panBy, zoomIn and panzoomex calls; last, it hands the WebView to Activity_main.main
 * as the parent of the inner popup. State is shared with Activity_main.main in both directions:
 * onCreate stores this instance there, and the callbacks read its adapters and layouts, so
 * Activity_main.main must already be set when this activity starts. center, zoomlevel and the
 * popup point follow what the page reports.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvalio.android.data.SearchRequest;
import com.fenvalio.android.maps.SearchQuery;
import com.phonegap.DroidGap;

/**
 * The collect screen's main web map. Like Phonegap_sub it drives the map page through
 * javascript: URLs and hears it through the "webview" interface; it also holds the search
 * results, favorites and location labels on the map, the draw and measure tools, and the inner
 * popup of Activity_main, which is a child of this map's WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class Phonegap_main extends DroidGap {
	
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	/**
	 * mode tells ACTION_MOVE whether to pan or to pinch. Lifting any finger resets it to NONE, so
	 * the finger left over from a pinch neither pans nor zooms until a new ACTION_DOWN.
	 */
	private int mode = NONE;
	/**
	 * PtA is the point the last pan was sent from. PtA1 and PtA2 are the two finger positions at
	 * the last zoom step, and PtB, PtB1 and PtB2 are the current positions.
	 */
	private PointF PtA = new PointF();
	private PointF PtB = new PointF();
	private PointF PtA1 = new PointF();
	private PointF PtA2 = new PointF();
	private PointF PtB1 = new PointF();
	private PointF PtB2 = new PointF();
	/**
	 * CountZoom is the number of zoom levels the page reports through getZoomLevelsCount; while it
	 * is 0, pinches do nothing.
	 */
	private float CountZoom=0;
	/**
	 * Double-tap tracking: firstclick_time is when the first counted tap went down, and
	 * click_count is how many downs have been counted in the current 300 ms window.
	 */
	private long firstclick_time = 0;
	private long lastclick_time = 0;
	private long click_count = 0;
	/**
	 * Created while the activity is constructed, so it is bound to the UI thread; work posted from
	 * the interface callbacks and from the search thread runs there.
	 */
	public Handler ownHandler = new Handler();
	
	// 地图联动相关
	private long map_linkage_time = 0;
	
	// Current map centre, x = lon and y = lat, kept up to date from the page.
	public PointF center = new PointF(0, 0);
	// Zoom level last reported by the page, and the view point of the last zoom sent to it.
	private int zoomlevel = -1;
	private PointF zoom_focus = new PointF();
	
	// While the inner popup follows a map point, pop_inner_pt is that point in view pixels.
	private boolean pop_inner_flag = false;
	private PointF pop_inner_pt = new PointF();
	
	// The code map_center answers a centre request with.
	private static final String code_center_lonlat = "getwebview_center_lonlat";
	// Number of the latest keyword search; the answer of an earlier one is dropped.
	private int search_count = 0;
	// Last draw tool chosen: "line" or "area" name the page's measure in the toast.
	private String draw_type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// 套用指定的皮肤特效
		super.setTheme(R.style.AppTheme);
		
		// 设置当前的主体系Phonegap_main
		Activity_main.main.phonegap_main=this;
		
		// 设置启动画面
		super.setIntegerProperty("splashscreen", R.drawable.bg_chy);			

		// 设置默认的文件路径
		super.loadUrl("file:///android_asset/www/newmap.html");
		// 设置整个页面的布局
		root.setPadding(0, 0, 0, 0);
		// root and appView exist only after super.onCreate. root is stretched to fill its parent,
		// while appView's params are read and set back as they are.
		FrameLayout.LayoutParams gp_params = (FrameLayout.LayoutParams) root
				.getLayoutParams();
		gp_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		gp_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		root.setLayoutParams(gp_params);

		// 设置WebView的布局
		appView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams lp_params = (LinearLayout.LayoutParams) appView
				.getLayoutParams();
		appView.setLayoutParams(lp_params);
		// 开启JavaScript支持
		appView.getSettings().setJavaScriptEnabled(true);
		// Cached resources are used whenever present, even if expired; only missing ones are
		// fetched.
		appView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Exposed to page script as window.webview; these methods run off the UI thread, so UI
		// work is posted to ownHandler.
		appView.addJavascriptInterface(new Object() {
			// 显示log拦截用
			public void log(String code, String msg) {
				Log.e(code, msg);
			}
			public void getZoomLevelsCount(String code, String msg)
			{
				// A msg that is not a whole number throws NumberFormatException here and leaves
				// CountZoom as it was. The page is asked again each time a second finger goes
				// down.
				Phonegap_main.this.CountZoom=Integer.valueOf(msg);
			}
			public void ShowMaxZomMessage()
			{
				// The toast is posted because it must be shown on the UI thread.
				Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {
					Toast.makeText(Phonegap_main.this, "已放大到最大级别",Toast.LENGTH_LONG).show();
					}
				});
			}
			// "draw_save" answers puttableLayer with "type|lon,lat;lon,lat...", "draw_measure"
			// gives the length in metres or the area in square metres of the drawing under way.
			public void save_draw(final String code, final String msg)
			{
				// code and msg are final so the posted Runnable can read them; codes other than
				// these two are ignored.
				Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {
					if(code.equals("draw_save")==true)
					{
						dealwith_draw_save(msg);
					}else if(code.equals("draw_measure")==true)
					{
						dealwith_draw_measure(msg);
					}
					}
				});
			}
			// A tap on a marker gives its uuid; it opens the same popup as a tap on the list row.
			public void click_interest(String code, final String msg)
			{
				Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {
					// When get_value_of_uuid gives null, nothing happens. The map is centred first
					// because dealwith_pop_inner_view_find places the popup at the middle of the
					// view, which is where the entry then lies.
					data_interest value = Activity_main.main.adapter_interest.get_value_of_uuid(msg);
					if(value!=null)
					{
						dealwith_setcenter(value.lon, value.lat);
						dealwith_pop_inner_view_find("interest", value.lon, value.lat);
					}
					}
				});
			}
			public void click_favorites(String code, final String msg)
			{
				Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {
					// Same as click_interest, but the entry is looked up among the favorites and
					// the popup's close button is tagged favorites.
					data_interest value = Activity_main.main.adapter_favorites.get_value_of_uuid(msg);
					if(value!=null)
					{
						dealwith_setcenter(value.lon, value.lat);
						dealwith_pop_inner_view_find("favorites", value.lon, value.lat);
					}
					}
				});
			}
			// A tap on a label opens it in the label form to be edited.
			public void click_labellocation(String code, final String msg)
			{
				Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {
					// Only the first label with that uuid opens. flag is 2 here and 1 in
					// dealwith_draw_save, which is the only difference between the two ways into
					// the form.
					for(data_labellocation value:Activity_main.main.adapter_labellocation.get_list_hasmap())
					{
						if(msg.equals(value.uuid))
						{
							Activity_main.main.labellocation_puttable = value;
							Intent intent = new Intent(Activity_main.main, Activity_labellocation_puttable.class);
							intent.putExtra("flag", 2);
							Activity_main.main.startActivity(intent);
							break;
						}
					}
					}
				});
			}
			//主地图联动部分
			// msg is "lon,lat,zoom"
			public void load_finish(String code, String msg)
			{
				// A msg with fewer than three parts sets only the centre and leaves zoomlevel as
				// it was. While zoomlevel is still -1, map_zoom does not move the popup.
				set_center(msg);
				String[] str=msg.split(",");
				if(str.length>=3)
				{
					zoomlevel=Integer.valueOf(str[2]);
				}
			}
			// The popup follows a zoom step around the point the step was sent for.
			public void map_zoom(String code, String msg)
			{
				// The level is parsed before posting, so a bad msg throws here on the interface
				// thread and nothing is posted.
				final int zoom=Integer.valueOf(msg);
				Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {
					if(pop_inner_flag==true&&zoomlevel>=0)
					{
						// Each level doubles the scale, so the popup point's offset from the focus
						// is multiplied by 2 to the power of the level change. E.g. going from
						// level 10 to 11 with the focus at (200,300) moves a point at (260,280) to
						// (320,260).
						float scale=(float)Math.pow(2, zoom-zoomlevel);
						pop_inner_pt.set(zoom_focus.x+(pop_inner_pt.x-zoom_focus.x)*scale,
								zoom_focus.y+(pop_inner_pt.y-zoom_focus.y)*scale);
						pop_inner_view_place();
					}
					// zoomlevel is updated even when no popup is shown, so the next step scales
					// from the right level.
					zoomlevel=zoom;
					}
				});
			}
			public void map_move(String code, String msg)
			{
				set_center(msg);
			}
			// Answers getCenter; for dealwith_getwebview_center_lonlat the second pane shown is
			// brought to this centre.
			public void map_center(String code, String msg)
			{
				set_center(msg);
				if(code.equals(code_center_lonlat)==true)
				{
					// center was just updated by set_center; its values are copied into finals so
					// the posted code sees this answer even if a later callback changes center.
					final double lon=center.x;
					final double lat=center.y;
					Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {
						// Each of the two second panes is moved only while its layout is visible,
						// and both can be moved by one answer.
						if(Activity_main.main.layout_sub.getVisibility()==View.VISIBLE)
						{
							Activity_main.main.phonegap_sub.dealwith_setcenter(lon, lat);
						}
						if(Activity_main.main.layout_mapview.getVisibility()==View.VISIBLE)
						{
							Activity_main.main.tianditu.dealwith_setcenter(lon, lat);
						}
						}
					});
				}
			}
			public void map_linkage(String code, String msg)
			{
				set_center(msg);
				//距上次联动不足1秒时忽略
				long temp_time=System.currentTimeMillis();
				// Moves arriving within one second after dealwith_moveto moved this map are
				// ignored, so a linked move is not echoed back.
				if(temp_time-map_linkage_time>=1000)
				if(Activity_main.main.map_linkage_sub==true)//允许主地图和分体系地图进行联动
				if(Activity_main.main.layout_sub.getVisibility()==View.VISIBLE)
				{
					// A msg with fewer than three parts is not passed on to the sub map.
					String[] str=msg.split(",");
					if(str.length>=3)
					{
						final double lon=Double.valueOf(str[0]);
						final double lat=Double.valueOf(str[1]);
						final int zoomlevel=Integer.valueOf(str[2]);
						Phonegap_main.this.ownHandler.post(new Runnable() {public void run() {			     			 					
							// Posted because phonegap_sub's WebView must be driven from the UI
							// thread.
							Activity_main.main.phonegap_sub.dealwith_moveto(lon, lat, zoomlevel);
							}
						});	
					}
				}	
			}
		}, "webview");

		// 设置WebView的Touch触控基础操作
		appView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// rc is the listener's result: true consumes the event so the WebView does not
				// handle it, and false lets the WebView handle it too.
				Boolean rc = false;

				switch (e.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;	
				case MotionEvent.ACTION_DOWN: 
					PtA.set(e.getX(), e.getY());
					mode = DRAG;
					rc = false;
					
					// A down more than 300 ms after the first counted one starts a new count. E.g.
					// downs at 0 and 250 ms zoom in, while with downs at 0 and 400 ms the second
					// becomes a new first tap.
					if(firstclick_time!=0)
					{
						long temp = System.currentTimeMillis();
						long click_space = temp -firstclick_time;
						if(click_space>300)//当间隔时间超过300毫秒，重新统计
						{
							click_count = 0;
						}
						
					}
					click_count +=1;
					
					if(1==click_count)//第一次点击，保存时间
					{
						firstclick_time = System.currentTimeMillis();
					}else if(2==click_count)
					{
						lastclick_time = System.currentTimeMillis();
						long click_space = lastclick_time -firstclick_time;//两次点击的时间间隔
						if(click_space<300)//双击事件
						{
							click_count=0;
							firstclick_time=0;
							lastclick_time=0;
							// zoom_focus keeps the tap point, so that map_zoom can move the popup
							// around it once the page reports the new level.
							zoom_focus.set((int)e.getX(), (int)e.getY());
							String x = (int)e.getX()+"";
							String y = (int)e.getY()+"";
							String width=v.getWidth()+"";
							String height=v.getHeight()+"";
							// zoomIn gets the view size and the tap point as one quoted
							// 'width,height,x,y' string. The tap itself still reaches the WebView
							// because rc stays false.
							Phonegap_main.this.appView.loadUrl("javascript:zoomIn('"+width+","+height+","+x+","+y+"')");
						}
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					// Every move is consumed, so the page never pans or zooms on its own.
					rc = true;
					if (mode == DRAG) {
						PtB.set(e.getX(), e.getY());						
						float dx = PtB.x - PtA.x;
						float dy = PtB.y - PtA.y;
						// Pans go out in steps: a panBy is sent only once the finger is more than
						// 10 px from PtA, and PtA then moves to the finger. E.g. two moves of 6 px
						// along x send a single panBy of 12, on the second event.
						float Lendelta=(float)Math.sqrt(dx*dx+dy*dy);
						//比较移动距离
						if(Lendelta>10)
						{							
							String width=v.getWidth()+"";
							String height=v.getHeight()+"";
							int dx_int=(int)(dx);
							int dy_int=(int)(dy);
							Phonegap_main.this.appView.loadUrl("javascript:panBy('"+width+","+height+","+dx_int+","+dy_int+"')");
							PtA.set(PtB.x, PtB.y);	
							// The popup moves with the map.
							if(pop_inner_flag==true)
							{
								pop_inner_pt.offset(dx_int, dy_int);
								pop_inner_view_place();
							}
						}
					}else if(mode== ZOOM && 0.0f<CountZoom)
					{
						float widthsreen=v.getWidth();
						float heightscreen=v.getHeight();
						//计算屏幕对角线长度,后期同移动一致，计算对角线的像素增长来判定缩放
						float lensreen=(float)Math.sqrt(widthsreen*widthsreen+heightscreen*heightscreen);
						// Each zoom step needs the finger spread to change by more than the screen
						// diagonal divided by the level count. E.g. a 600x800 view has a 1000 px
						// diagonal, so with 20 levels a step needs more than 50 px.
						float DistSreen=lensreen;
						
						float DistZoom=DistSreen/CountZoom;
						PtB1.set(e.getX(0), e.getY(0));
						PtB2.set(e.getX(1), e.getY(1));	
						//原两点间距离
						float dx=PtA2.x-PtA1.x;
						float dy=PtA2.y-PtA1.y;
						float LenA=(float)Math.sqrt(dx*dx+dy*dy);
						//移动结束后距离
						dx = PtB2.x - PtB1.x;
						dy = PtB2.y - PtB1.y;
						float LenB=(float)Math.sqrt(dx*dx+dy*dy);
						float LenDelta =LenB-LenA;
						//移动超过DistZoom像素
						if(Math.abs(LenDelta)>DistZoom&&LenB>10&&LenA>10)
						{
							int ZoomMode=0;//缩小
							if(LenDelta>0)//放大
							{
								ZoomMode=1;
							}
							// The midpoint between the fingers is the zoom centre and is kept in
							// zoom_focus for map_zoom. ZoomMode is 1 when the fingers moved apart
							// and 0 when they moved together.
							float X=(PtB2.x+PtB1.x)/2.0f;
							float Y=(PtB2.y+PtB1.y)/2.0f;
							zoom_focus.set(X, Y);
							String width=v.getWidth()+"";
							String height=v.getHeight()+"";
							Phonegap_main.this.appView.loadUrl("javascript:panzoomex('"+width+","+height+","+X+","+Y+","+ZoomMode+"')");
							
							PtA1.set(PtB1.x, PtB1.y);
							PtA2.set(PtB2.x, PtB2.y);
														
						}						
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					rc = false;
					PtA1.set(e.getX(0), e.getY(0));
					PtA2.set(e.getX(1), e.getY(1));
					float dx = PtA2.x - PtA1.x;
					float dy = PtA2.y - PtA1.y;
					float Lendelta=(float)Math.sqrt(dx*dx+dy*dy);
					// Fingers 10 px or less apart leave mode at DRAG, so the gesture keeps panning
					// with the first finger.
					if(Lendelta>10)
					{
						//向页面请求缩放级别数
						Phonegap_main.this.appView.loadUrl("javascript:getZoomLevelsCount('getZoomLevelsCount')");
						mode = ZOOM;
						rc = true;
					}	
					break;
				}
				return rc;
			}

		});
		
		// The inner popup is a child of this map's WebView.
		Activity_main.main.init_pop_window_inner_map(appView);
	}
	
	// Reads "lon,lat[,...]" from the page into center.
	private void set_center(String msg)
	{
		// Parts are read as float. A shorter msg leaves center unchanged, and a part that is not a
		// number throws NumberFormatException to the caller.
		String[] str=msg.split(",");
		if(str.length>=2)
		{
			center.set(Float.valueOf(str[0]), Float.valueOf(str[1]));
		}
	}
	
	// Puts a text inside the single quotes of a javascript: call unchanged.
	private static String js_quote(String str)
	{
		// Backslashes are doubled before quotes are escaped; in the other order, the backslash
		// just added before each quote would be doubled too. E.g. a'b\c becomes a\'b\\c.
		return str.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	public boolean dealwith_MenuItemSelected(int menuitem_id)
	{
		// Returns false for any item id other than the two layer entries.
		boolean op = true;
		switch (menuitem_id) {
		case R.id.menu_layer_vector:
			appView.loadUrl("javascript:changeMapHandler('vector')");
			break;
		case R.id.menu_layer_image:
			appView.loadUrl("javascript:changeMapHandler('img')");
			break;
		default:
			op = false;
			break;
		}
		return op;
	}
	
	// "vector", "tdgh" and "xzdt" are base layers; "sjgz" is the seminar layer over the vector map.
	public void dealwith_change_layer(String type)
	{
		if(type.equals("sjgz")==true)
		{
			// The seminar choice sets the vector base first, and every other type clears the
			// seminar layer before changing the base, so the seminar layer only ever lies over the
			// vector map.
			appView.loadUrl("javascript:changeMapHandler('vector');changeSeminarHandler('sjgz')");
		}else{
			appView.loadUrl("javascript:changeSeminarHandler('');changeMapHandler('"+type+"')");
		}
	}
	
	// Calls the page's draw function of that name, e.g. puttableLayer('0').
	public void dealwith_draw(String type,int flag)
	{
		// Only mouse_ calls change draw_type, so other calls such as puttableLayer keep the
		// measure toast of the tool chosen before them. Any other mouse_ tool silences the toast.
		if(type.equals("mouse_drawLine")==true||type.equals("mouse_drawabyhand")==true)
		{
			draw_type="line";
		}else if(type.equals("mouse_drawPolygon")==true)
		{
			draw_type="area";
		}else if(type.startsWith("mouse_")==true)
		{
			draw_type="";
		}
		// flag reaches the page as a quoted string.
		appView.loadUrl("javascript:"+type+"('"+flag+"')");
	}
	
	// The page's answer to puttableLayer: the drawn feature becomes a new location label, which
	// opens in the fill-in form; the form adds it to the label list on OK.
	public void dealwith_draw_save(String msg)
	{
		try {
			// The | is escaped because split takes a regular expression. A msg with no second part
			// does nothing, and a bad number throws and is only logged, so no form opens.
			String[] str=msg.split("\\|");
			if(str.length<2) return;
			data_labellocation value = new data_labellocation();
			value.type_flag = Integer.valueOf(str[0]);
			// The label's position is the mean of its vertices.
			double lon=0, lat=0;
			String[] pts=str[1].split(";");
			for(String pt:pts)
			{
				String[] lonlat=pt.split(",");
				double x=Double.valueOf(lonlat[0]);
				double y=Double.valueOf(lonlat[1]);
				value.listPt.add(new PointF((float)x, (float)y));
				lon += x;
				lat += y;
			}
			// E.g. a line through 116,39 and 118,41 gets lon 117 and lat 40.
			value.lon = lon/pts.length;
			value.lat = lat/pts.length;
			value.point.set((float)value.lon, (float)value.lat);
			
			// The label is handed over in Activity_main.main.labellocation_puttable rather than in
			// the intent; only flag travels as an extra.
			Activity_main.main.labellocation_puttable = value;
			Intent intent = new Intent(Activity_main.main, Activity_labellocation_puttable.class);
			intent.putExtra("flag", 1);
			Activity_main.main.startActivity(intent);
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
	}
	
	public void dealwith_draw_measure(String msg)
	{
		// When draw_type is empty, the measure is dropped without a toast.
		if(draw_type.equals("line")==true)
		{
			Toast.makeText(Phonegap_main.this, "距离:"+msg+"米", Toast.LENGTH_SHORT).show();
		}else if(draw_type.equals("area")==true)
		{
			Toast.makeText(Phonegap_main.this, "面积:"+msg+"平方米", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Asks the page for its centre; map_center brings the second pane shown to it.
	public void dealwith_getwebview_center_lonlat()
	{
		appView.loadUrl("javascript:getCenter('"+code_center_lonlat+"')");
	}
	
	public void dealwith_setcenter(double lon,double lat)
    {
		// center is set at once rather than waiting for the page's map_move, so a read of center
		// right after this call already sees the new point.
		center.set((float)lon, (float)lat);
    	String cxcy=lon+","+lat;    	
    	appView.loadUrl("javascript:setCenter('"+cxcy+"')");
    }
	public void dealwith_moveto(double lon,double lat,int zoomlevel)
	{
		// Records when this map was last moved by linkage, for the one-second check in
		// map_linkage.
		map_linkage_time=System.currentTimeMillis();
		center.set((float)lon, (float)lat);
		this.zoomlevel=zoomlevel;
		// Sent to the page's map_linkage as one 'lon,lat,zoom' string.
		String cxcy=lon+","+lat+","+zoomlevel; 
		appView.loadUrl("javascript:map_linkage('"+cxcy+"')");
	}
	public void dealwith_interest_clear()
	{
		appView.loadUrl("javascript:clearinterest()");
	}
	
	// Keyword search on the map service. periphery is "" or "lon,lat,radius" (degrees): the
	// nearby search keeps the places within the radius. The results fill the result list, show
	// its panel and put their markers on the map.
	public void dealwith_interest_search(final Activity_main ctx,String key,String periphery)
	{
		final SearchQuery query = new SearchQuery();
		query.keyWord = key;
		// "leftLon,topLat,rightLon,bottomLat"; the whole world for a plain keyword search.
		query.mapBound = "-180,90,180,-90";
		// r stays -1 unless periphery has three parts, which turns off the radius filter below.
		double r = -1, cx = 0, cy = 0;
		String[] str = periphery.split(",");
		if(str.length>=3)
		{
			cx = Double.valueOf(str[0]);
			cy = Double.valueOf(str[1]);
			r = Double.valueOf(str[2]);
			// E.g. periphery 116,39,0.5 gives the box 115.5,39.5,116.5,38.5; the service searches
			// that square, and the loop below keeps only the circle inside it.
			query.mapBound = (cx-r)+","+(cy+r)+","+(cx+r)+","+(cy-r);
		}
		final double radius = r, lon0 = cx, lat0 = cy;
		// count is this search's number, compared with search_count on the UI thread when the
		// results come back.
		final int count = ++search_count;
		new Thread()
		{
			public void run()
			{
				final List<data_interest> list = new ArrayList<data_interest>();
				try {
					// The request runs on this new thread. Any failure, including a bad reply, is
					// logged and leaves list holding whatever was added before it, which is still
					// shown.
					JSONArray places = new JSONArray(new SearchRequest().send(query, 0));
					for(int i=0;i<places.length();i++)
					{
						JSONObject place = places.getJSONObject(i);
						String[] lonlat = place.getString("lonlat").split(",");
						data_interest value = new data_interest();
						value.type_flag = data_interest.TYPE_FLAG_INTEREST;
						value.name = place.optString("name");
						value.address = place.optString("address");
						value.lon = Double.valueOf(lonlat[0]);
						value.lat = Double.valueOf(lonlat[1]);
						double dx = value.lon-lon0, dy = value.lat-lat0;
						// Distances are measured in degrees, with lon and lat weighted alike. E.g.
						// with radius 0.5, a place 0.3 east and 0.3 north is kept, while one 0.4
						// east and 0.4 north (0.32 against 0.25 squared) is dropped.
						if(radius>=0 && dx*dx+dy*dy>radius*radius) continue;
						// index numbers only the kept places, starting from 1, so the numbering
						// has no gaps.
						value.index = String.valueOf(list.size()+1);
						list.add(value);
					}
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				ownHandler.post(new Runnable() {public void run() {
					// A newer search started in the meantime makes this answer stale, and it is
					// dropped whole.
					if(count!=search_count) return;
					StringBuffer js = new StringBuffer("javascript:");
					for(data_interest value:list)
					{
						ctx.adapter_interest.add_list_hasmap(value);
						js.append("addinterest('"+js_quote(value.uuid+","+value.lon+","+value.lat+","+value.name)+"');");
					}
					// The panel is shown even when the list is empty; in that case the page call
					// is skipped, since js would hold only its prefix.
					ctx.adapter_interest.notifyDataSetChanged();
					ctx.layout_interest_result.setVisibility(View.VISIBLE);
					if(list.size()>0)
					{
						appView.loadUrl(js.toString());
					}
					}
				});
			}
		}.start();
	}
	
	public void dealwith_favorites_add(data_interest value)
	{
		// The text is 'uuid,lon,lat,name', and js_quote keeps a quote in a name from ending the
		// string early.
		appView.loadUrl("javascript:addfavorites('"+js_quote(value.uuid+","+value.lon+","+value.lat+","+value.name)+"')");
	}
	public void dealwith_favorites_clear()
	{
		appView.loadUrl("javascript:clearfavorites()");
	}
	public void dealwith_favorites_delete(String uuid)
	{
		appView.loadUrl("javascript:deletefavorites('"+js_quote(uuid)+"')");
	}
	
	// Sent as "uuid|type|color|width|lon,lat;lon,lat...": the vertices, or lon,lat when it has none.
	public void dealwith_labellocation_add(data_labellocation value)
	{
		StringBuffer pts = new StringBuffer();
		for(PointF pt:value.listPt)
		{
			// Points are joined with ; and no leading separator. E.g. two vertices give
			// 116.0,39.0;117.0,40.0.
			pts.append((pts.length()>0?";":"")+pt.x+","+pt.y);
		}
		if(pts.length()==0)
		{
			pts.append(value.lon+","+value.lat);
		}
		String info=value.uuid+"|"+value.type_flag+"|"+value.color+"|"+value.linewidth+"|"+pts;
		appView.loadUrl("javascript:addlabellocation('"+js_quote(info)+"')");
	}
	public void dealwith_labellocation_add_all()
	{
		// Each label is sent in its own page call.
		for(data_labellocation value:Activity_main.main.adapter_labellocation.get_list_hasmap())
		{
			dealwith_labellocation_add(value);
		}
	}
	public void dealwith_labellocation_clear()
	{
		appView.loadUrl("javascript:clearlabellocation()");
	}
	public void dealwith_labellocation_delete(String uuid)
	{
		appView.loadUrl("javascript:deletelabellocation('"+js_quote(uuid)+"')");
	}
	
	// The last known GPS fix: its marker with the heading, and the map centred on it.
	public void dealwith_gps(double lon,double lat,double bearing)
	{
		// The marker is placed before centring, and centring also updates center.
		appView.loadUrl("javascript:addgpsmarker('"+lon+","+lat+","+bearing+"')");
		dealwith_setcenter(lon, lat);
	}
	
	// Fills the inner popup with the entry at lon,lat and shows it over that point, which the
	// caller has just centred. The tags carry the entry and its lon and lat for Activity_main.
	public void dealwith_pop_inner_view_find(String type,double lon,double lat)
	{
		// Entries are matched by exact equality of lon and lat, so the values passed must come
		// from the entry itself, as they do in click_interest. The first match wins, and an
		// unknown type does nothing.
		List<data_interest> list = null;
		if(type.equals("interest")==true)
		{
			list = Activity_main.main.adapter_interest.get_list_hasmap();
		}else if(type.equals("favorites")==true)
		{
			list = Activity_main.main.adapter_favorites.get_list_hasmap();
		}
		if(list==null) return;
		for(data_interest value:list)
		{
			if(value.lon==lon&&value.lat==lat)
			{
				Activity_main main = Activity_main.main;
				main.btn_pop_a_inner_map_close.setTag(type);
				main.txt_pop_a_inner_map_name.setTag(value.uuid);
				main.txt_pop_a_inner_map_name.setText(value.name);
				main.txt_pop_a_inner_map_address.setTag(value);
				main.txt_pop_a_inner_map_address.setText(value.address);
				main.txt_pop_a_inner_map_name_temp.setTag(String.valueOf(lon));
				main.txt_pop_a_inner_map_address_temp.setTag(String.valueOf(lat));
				
				pop_inner_flag = true;
				// The view centre is the right point only because callers centre the map on the
				// entry first.
				pop_inner_pt.set(appView.getWidth()/2, appView.getHeight()/2);
				main.pop_inner_map.setVisibility(View.VISIBLE);
				pop_inner_view_place();
				break;
			}
		}
	}
	
	public void dealwith_pop_inner_view_flag_clear()
	{
		// Once cleared, the popup point no longer follows pans or zooms.
		pop_inner_flag = false;
		pop_inner_pt.set(0, 0);
	}
	
	// Puts the popup just above pop_inner_pt, centred on it.
	private void pop_inner_view_place()
	{
		View pop = Activity_main.main.pop_inner_map;
		// The popup is measured unconstrained so its size is known before its first layout. Its
		// parent WebView is an AbsoluteLayout, so x and y place it directly. E.g. a 200x80 popup
		// at the point (360,600) goes to (260,520).
		pop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int x = (int)pop_inner_pt.x - pop.getMeasuredWidth()/2;
		int y = (int)pop_inner_pt.y - pop.getMeasuredHeight();
		pop.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, x, y));
	}
	
	// The type a viewer app needs to open the file, from its extension; "*/*" when unknown.
	public static String getMIMEType(File file)
	{
		String type = "*/*";
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		if(dot<0) return type;
		// The extension is lowercased, so IMG.JPG matches jpg. The table is checked before
		// MimeTypeMap, so its entries win.
		String end = name.substring(dot+1).toLowerCase();
		for(String[] item:MIME_MapTable)
		{
			if(end.equals(item[0])==true)
			{
				return item[1];
			}
		}
		String found = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		return found!=null?found:type;
	}
	
	/**
	 * Extensions are listed in lowercase without the dot, each with its type.
	 */
	private static final String[][] MIME_MapTable = {
		{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
		{"bmp", "image/bmp"}, {"txt", "text/plain"}, {"xml", "text/xml"}, {"htm", "text/html"},
		{"html", "text/html"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
		{"xls", "application/vnd.ms-excel"}, {"ppt", "application/vnd.ms-powerpoint"},
		{"zip", "application/zip"}, {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"},
		{"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"apk", "application/vnd.android.package-archive"}
	};
}
