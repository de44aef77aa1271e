/*
 * Hosts the web map page newmap.html in a DroidGap WebView and bridges it both ways with native
 * code. onCreate registers the activity as Activity_main.main.phonegap_sub, loads the page, and
 * exposes callbacks to page script under the name "webview". It also installs a touch listener
 * that turns double taps, one-finger drags and two-finger pinches into zoomIn, panBy and panzoomex
 * script calls. Menu items and the dealwith_ methods likewise drive the page by loading
 * javascript: URLs. Pinch zooming needs the zoom level count, which the page returns
 * asynchronously into CountZoom.
 */
package com.evlania.digitalcityny_md;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.phonegap.DroidGap;

@SuppressLint("SetJavaScriptEnabled")
public class Phonegap_sub extends DroidGap {
	
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	/**
	 * DRAG starts on a first-finger down, ZOOM on a second-finger down far enough apart, and NONE
	 * returns when any finger lifts.
	 */
	private int mode = NONE;
	/**
	 * PtA is the point the last pan was sent from; PtA1 and PtA2 hold the two-finger baseline;
	 * PtB, PtB1 and PtB2 hold the current positions.
	 */
	private PointF PtA = new PointF();
	private PointF PtB = new PointF();
	private PointF PtA1 = new PointF();
	private PointF PtA2 = new PointF();
	private PointF PtB1 = new PointF();
	private PointF PtB2 = new PointF();
	/**
	 * Number of zoom levels reported by the page; it stays 0 until the page answers, and while it
	 * is 0 pinch moves are ignored.
	 */
	private float CountZoom=0;
	/**
	 * Double-tap state: the time of the first tap and the count of downs inside the 300 ms window.
	 */
	private long firstclick_time = 0;
	private long lastclick_time = 0;
	private long click_count = 0;
	public Handler ownHandler = new Handler();
	
	// 地图联动相关
	private long map_linkage_time = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// 套用指定的皮肤特效
		super.setTheme(R.style.AppTheme);
		
		// 设置当前的子体系Phonegap_sub
		Activity_main.main.phonegap_sub=this;
		
		// 设置启动画面
		super.setIntegerProperty("splashscreen", R.drawable.bg_chy);			

		// 设置默认的文件路径
		super.loadUrl("file:///android_asset/www/newmap.html");
		// 设置整个页面的布局
		root.setPadding(0, 0, 0, 0);
		// The casts assume root sits in a FrameLayout and appView in a LinearLayout.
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
		appView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The page calls these methods on a WebView background thread, so UI work here is posted
		// to ownHandler.
		appView.addJavascriptInterface(new Object() {
			// 显示log拦截用
			public void log(String code, String msg) {
				Log.e(code, msg);
			}
			public void getZoomLevelsCount(String code, String msg)
			{
				// Integer.valueOf throws NumberFormatException if msg is not a plain integer.
				Phonegap_sub.this.CountZoom=Integer.valueOf(msg);
			}
			public void ShowMaxZomMessage()
			{
				Phonegap_sub.this.ownHandler.post(new Runnable() {public void run() {
					Toast.makeText(Phonegap_sub.this, "已放大到最大级别",Toast.LENGTH_LONG).show();
					}
				});
			}
			public void save_draw(String code, String msg)
			{
				if(code.equals("draw_save")==true)
				{
				}
			}
			public void click_interest(String code, String msg)
			{

				
				
			}
			public void click_favorites(String code, String msg)
			{
				
				
			}
			public void click_labellocation(String code, String msg)
			{
			
				
			
			}
			//主地图联动部分
			public void load_finish(String code, String msg)
			{
				
			}
			public void map_zoom(String code, String msg)
			{
			
			}
			public void map_move(String code, String msg)
			{
				
			}
			public void map_center(String code, String msg)
			{
				
			}
			public void map_linkage(String code, String msg)
			{
				//距上次联动不足1秒时忽略
				long temp_time=System.currentTimeMillis();
				// Nested ifs without braces: all three checks must hold, namely 1000 ms since the
				// last dealwith_moveto here, linkage enabled on Activity_main.main, and layout_sub
				// visible.
				if(temp_time-map_linkage_time>=1000)
				if(Activity_main.main.map_linkage_sub==true)//允许主地图和分体系地图进行联动
				if(Activity_main.main.layout_sub.getVisibility()==View.VISIBLE)
				{
					// msg is read as "lon,lat,zoom", for example "116.4,39.9,12"; fewer than three
					// fields are ignored and extra fields go unused.
					String[] str=msg.split(",");
					if(str.length>=3)
					{
						final double lon=Double.valueOf(str[0]);
						final double lat=Double.valueOf(str[1]);
						final int zoomlevel=Integer.valueOf(str[2]);
						Phonegap_sub.this.ownHandler.post(new Runnable() {public void run() {			     			 					
							Activity_main.main.phonegap_main.dealwith_moveto(lon, lat, zoomlevel);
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
				Boolean rc = false;

				// Masking drops the pointer index so that pointer down and up match for any
				// finger.
				switch (e.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting any finger ends both drag and pinch; dragging resumes only with a
					// new first-finger down.
					mode = NONE;
					break;	
				case MotionEvent.ACTION_DOWN: 
					PtA.set(e.getX(), e.getY());
					mode = DRAG;
					rc = false;
					
					
					// A down more than 300 ms after firstclick_time restarts the count. Trace:
					// downs at 0 and 200 ms give count 2 and a 200 ms gap, so zoomIn is sent and
					// the state resets; a second down at 500 ms instead resets to count 1 with
					// firstclick_time 500.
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
							String x = (int)e.getX()+"";
							String y = (int)e.getY()+"";
							String width=v.getWidth()+"";
							String height=v.getHeight()+"";
							// View size and tap point are sent as one comma-joined string
							// argument.
							Phonegap_sub.this.appView.loadUrl("javascript:zoomIn('"+width+","+height+","+x+","+y+"')");
						}
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves are consumed so the WebView does not scroll itself; the page pans
					// through panBy instead.
					rc = true;
					if (mode == DRAG) {
						PtB.set(e.getX(), e.getY());						
						float dx = PtB.x - PtA.x;
						float dy = PtB.y - PtA.y;
						float Lendelta=(float)Math.sqrt(dx*dx+dy*dy);
						//比较移动距离
						if(Lendelta>10)
						{							
							String width=v.getWidth()+"";
							String height=v.getHeight()+"";
							int dx_int=(int)(dx);
							int dy_int=(int)(dy);
							Phonegap_sub.this.appView.loadUrl("javascript:panBy('"+width+","+height+","+dx_int+","+dy_int+"')");
							PtA.set(PtB.x, PtB.y);	
						}
					}else if(mode== ZOOM && 0.0f<CountZoom)
					{
						float widthsreen=v.getWidth();
						float heightscreen=v.getHeight();
						//计算屏幕对角线长度,后期同移动一致，计算对角线的像素增长来判定缩放
						//对角线比对有点像素误差，但是不影响鼠标事件
						float lensreen=(float)Math.sqrt(widthsreen*widthsreen+heightscreen*heightscreen);
						float DistSreen=lensreen;
						
						// One zoom step for each DistZoom pixels of change in finger spacing. A
						// 1080x1920 view has a diagonal of about 2203, so with 18 levels a step
						// needs about 122 px.
						float DistZoom=DistSreen/CountZoom;
						Log.e("LenDelta DistZoom", DistZoom+"");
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
							float X=(PtB2.x+PtB1.x)/2.0f;
							float Y=(PtB2.y+PtB1.y)/2.0f;
							String width=v.getWidth()+"";
							String height=v.getHeight()+"";
							Phonegap_sub.this.appView.loadUrl("javascript:panzoomex('"+width+","+height+","+X+","+Y+","+ZoomMode+"')");
							
							// The baseline moves to the current fingers, so continued pinching
							// gives further steps.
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
					// A pinch starts only if the two fingers are more than 10 px apart, and each
					// such start asks the page again for its level count.
					if(Lendelta>10)
					{
						//向页面请求缩放级别数
						Phonegap_sub.this.appView.loadUrl("javascript:getZoomLevelsCount('getZoomLevelsCount')");
						mode = ZOOM;
						rc = true;
					}	
					break;
				}
				// A down returns false so the WebView still sees presses; moves always return
				// true.
				return rc;
			}

		});
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean op = super.onCreateOptionsMenu(menu);
		return op;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Ids 1 to 7 drive page functions and report the item as handled; other ids go to the
		// superclass.
		boolean op = true;

		switch (item.getItemId()) {
		case 1:{
			appView.loadUrl("javascript:mouse_drawPoint()");
		}
			break;
		case 2:{
			appView.loadUrl("javascript:mouse_drawLine()");
		}
			break;
		case 3:{
			appView.loadUrl("javascript:mouse_ranging()");
		}
			break;
		case 4:{
			appView.loadUrl("javascript:mouse_area()");
		}
			break;
		case 5:{
			appView.loadUrl("javascript:mouse_finish()");
		}
			break;
		case 6:{
			appView.loadUrl("javascript:changeMapHandler('vector')");
		}
			break;
		case 7:{
			appView.loadUrl("javascript:changeMapHandler('img')");
		}
			break;
		default:
			op = super.onMenuItemSelected(featureId, item);
			break;
		}
		return op;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	public void dealwith_setcenter(double lon,double lat)
    {
    	// Uses Java's default double formatting, joined as "lon,lat".
    	String cxcy=lon+","+lat;    	
    	appView.loadUrl("javascript:setCenter('"+cxcy+"')");
    }
	public void dealwith_moveto(double lon,double lat,int zoomlevel)
	{
		// Stamped before moving the page, which makes map_linkage ignore callbacks for the next
		// second.
		map_linkage_time=System.currentTimeMillis();
		String cxcy=lon+","+lat+","+zoomlevel; 
		appView.loadUrl("javascript:map_linkage('"+cxcy+"')");
	}
	public void dealwith_interest_clear()
	{
		appView.loadUrl("javascript:clearinterest()");
	}
	public void dealwith_gps(String info)
	{
		appView.loadUrl("javascript:addgpsmarker('"+info+"')");
	}

}
