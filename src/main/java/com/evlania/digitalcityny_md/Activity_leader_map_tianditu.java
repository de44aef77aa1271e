/*
 * Shows a map with one captioned marker and drives it from GPS fixes. onCreate registers this
 * instance on a shared static so other screens can call its public methods.
 * change_requestLocationUpdates starts a listener that stores each fix in the fields, moves the
 * marker through defPoint and defCaption, and forwards the position to the main map; the collect
 * listener only records fixes into the same fields. dealwith_getcurrentlocal and
 * dealwith_getcurrentlocal_collect read the last known fix and either center the map on it or hand
 * a route to an external maps app. OverlayMyLocation repaints the caption and marker from defPoint
 * and defCaption on every draw.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapActivity;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;

public class Activity_leader_map_tianditu extends MapActivity {

	public MapView mapView = null;
	
	public LocationManager locManager = null;
    public LocationListener locationListener = null;
	public LocationManager locManager_collect = null;
    public LocationListener locationListener_collect = null;
    
    public boolean isLocation_collect = false;
    /**
     * Becomes true on the first non-null fix from either listener and is never reset in this
     * class.
     */
    public boolean isLocation = false;
	/**
	 * Together with bearing, speed and altitude this holds the latest fix in degrees, m/s and
	 * metres; both listeners write these fields, so they hold whichever fix arrived last.
	 */
	public double lon = 0;
	public double lat = 0;
	public double bearing = 0;
	public double speed = 0;
	public double altitude = 0;
	public String tips_title = "提示";
	public String tips_msg = "当前位置未确定，请等待GPS讯号定位。";
	/**
	 * While this is empty the overlay paints nothing, so no marker shows until a fix sets a
	 * caption.
	 */
	public String defCaption = "";
	/**
	 * Marker position in microdegrees; it is always set together with defCaption, so draw never
	 * reads it while it is still null.
	 */
	public GeoPoint defPoint = null;

	public OverlayMyLocation overlayMyLocation = null;
    /**
     * True while live fixes should be forwarded to the main map; clear_gps_locationListener resets
     * it.
     */
    public boolean is_show_gps = false;
    
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_map_tianditu);
		// Publishes this instance through the shared leader object, which is how the other screens
		// reach the dealwith_ and change_ methods.
		Activity_leader_map.main_leader.main_lead_map_tianditu = Activity_leader_map_tianditu.this;
		
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(10);
		
		// The overlay reads defPoint and defCaption from this activity on each draw, so it keeps
		// no state of its own.
		overlayMyLocation = new OverlayMyLocation();
		mapView.getOverlays().add(overlayMyLocation);
	}

	@Override
	protected void onDestroy() {
		// Both listeners hold this screen, so they are released with it.
		clear_gps_locationListener();
		if(locManager_collect!=null && locationListener_collect!=null)
		{
			locManager_collect.removeUpdates(locationListener_collect);
		}
		super.onDestroy();
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		Toast.makeText(Activity_leader_map.main_leader, "key", Toast.LENGTH_SHORT).show();
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Converts degrees to integer microdegrees, e.g. lon 116.3974, lat 39.9093 gives
	 * GeoPoint(39909300, 116397400), with the cast truncating toward zero, then zooms to 15,
	 * closer than the start level of 10.
	 */
	public void dealwith_setcenter(double lon_param,double lat_param)
	{
		GeoPoint pt = new GeoPoint((int) (lat_param * 1E6), (int) (lon_param * 1E6));
		
		mapView.getController().animateTo(pt);
		mapView.getController().setCenter(pt);
		mapView.getController().setZoom(15);
	}

	/**
	 * Requires locManager to have been set by change_requestLocationUpdates first; the local lon,
	 * lat and bearing hide the fields, so the fields keep their last live values.
	 */
	public void dealwith_getcurrentlocal() {
		double lon=0,lat=0,bearing=0;
		
        is_show_gps = true;
    	locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location!=null)
		{
			lon = location.getLongitude();
			lat = location.getLatitude();
    		bearing = location.getBearing();
    		
    		defPoint = new GeoPoint((int)(lat*1e6), (int)(lon*1e6));
    		defCaption = "上次我在这里▼";
    		mapView.getController().animateTo(defPoint);
    		mapView.getController().setCenter(defPoint);
    		// The marker moves because defPoint and defCaption were just replaced; the overlay
    		// picks them up on its next draw.
    		overlayMyLocation.onTap(defPoint, mapView);
    		
    		if(is_show_gps)
    		{
                // The final true marks a last-known fix; the live listener passes false for the
                // same call.
                Activity_leader_map.main_leader.main_lead_map_main.dealwith_gps(lon, lat, bearing, true);
    		}
		}
		else
		{
			Toast.makeText(Activity_leader_map.main_leader, "接收不到GPS卫星讯号", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Nulling the listener makes a second call do nothing, and a later
	 * change_requestLocationUpdates then skips the removal and starts fresh.
	 */
	public void clear_gps_locationListener() {
		is_show_gps = false;

    	if(locManager!=null && locationListener!=null)
		{
    		locManager.removeUpdates(locationListener);
		}
		locationListener = null;
	
	}
	
	/**
	 * Removes any earlier listener before creating a new one, so repeated calls leave only one
	 * live listener on GPS; a disabled provider only raises a toast and the request is still
	 * registered.
	 */
	public void change_requestLocationUpdates() {
		is_show_gps = true;
		
    	if(locManager!=null && locationListener!=null)
		{
    		locManager.removeUpdates(locationListener);
		}
		
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if(!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Toast.makeText(Activity_leader_map.main_leader, "未打开GPS设置，请检查设置", Toast.LENGTH_SHORT).show();
		}
		locationListener = new LocationListener() {

    		public void onLocationChanged(Location location) {

    			String str="正在定位中....";
    			
    			if (location != null) 
    			{
    				// Each non-null fix updates the shared fields, moves the marker with its own
    				// coordinates as caption and, while is_show_gps holds, forwards the fix to the
    				// main map.
    				isLocation=true;

    				lon = location.getLongitude();
    				lat = location.getLatitude();
    				bearing = location.getBearing();
    				speed = location.getSpeed();
    				altitude = location.getAltitude();
    				
    	    		str = "已经定位：经度:"+String.valueOf(lon)+", 纬度:"+ String.valueOf(lat);

    	    		defPoint = new GeoPoint((int)(lat*1e6), (int)(lon*1e6));
    	    		// Longitude first, e.g. "116.3974, 39.9093".
    	    		defCaption = String.valueOf(lon)+", "+String.valueOf(lat);
    	    		overlayMyLocation.onTap(defPoint, mapView);
    	    		
    	    		if(is_show_gps)
    	    		{
    	                Activity_leader_map.main_leader.main_lead_map_main.dealwith_gps(lon, lat, bearing, false);
    	    		}
    			}
    			Log.e("gps",str);
    		}

    		public void onProviderDisabled(String provider) {

    			String str="GPS服务已关闭";
    			Toast.makeText(Activity_leader_map.main_leader, str, Toast.LENGTH_SHORT).show();
    		}

    		public void onProviderEnabled(String provider) {

    			String str="GPS服务已打开";
    			Toast.makeText(Activity_leader_map.main_leader, str, Toast.LENGTH_SHORT).show();
    		}

    		public void onStatusChanged(String provider, int status, Bundle extras) {

    			String str = "";
    			// Only these three provider states show a toast; any other status leaves str empty
    			// and shows nothing.
    			switch(status)
    			{
    				case LocationProvider.OUT_OF_SERVICE:
    					str = "卫星无法连接，无法定位";
    	    			Toast.makeText(Activity_leader_map.main_leader, str, Toast.LENGTH_SHORT).show();
    					break;
    				case LocationProvider.TEMPORARILY_UNAVAILABLE:
    					str = "卫星连接不稳，定位中...";
    	    			Toast.makeText(Activity_leader_map.main_leader, str, Toast.LENGTH_SHORT).show();
    					break;
    				case LocationProvider.AVAILABLE:
    					str = "卫星已连接，已定位";
    	    			Toast.makeText(Activity_leader_map.main_leader, str, Toast.LENGTH_SHORT).show();
    					break;
    			}
    		}
		};
		// Fixes also need at least 1 metre of movement before they are delivered.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, // 2-second interval
            1, locationListener);
		
	}

	/**
	 * Same replace-then-register pattern as the live listener, but on its own manager and listener
	 * pair, so both can run at once; this listener only fills the shared fields and shows nothing.
	 */
	public void change_requestLocationUpdates_collect()
	{
		if(locManager_collect!=null && locationListener_collect!=null)
		{
    		locManager_collect.removeUpdates(locationListener_collect);
		}
		
		locManager_collect = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if(!locManager_collect.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Toast.makeText(Activity_leader_map.main_leader, "未打开GPS设置，请检查设置", Toast.LENGTH_SHORT).show();
		}
		locationListener_collect = new LocationListener() {

    		public void onLocationChanged(Location location) {

    			String str="正在定位中....";
    			
    			if (location != null) 
    			{
    				isLocation=true;

    				lon = location.getLongitude();
    				lat = location.getLatitude();
    				bearing = location.getBearing();
    				speed = location.getSpeed();
    				altitude = location.getAltitude();
    				
	    		}
    			Log.e("gps",str);
            }

    		public void onProviderDisabled(String provider) {

    		}

    		public void onProviderEnabled(String provider) {

    		}

    		public void onStatusChanged(String provider, int status, Bundle extras) {

    		}
		};
		locManager_collect.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
    			10000, // milliseconds
    			10, locationListener_collect);
    			//10meters
    	
	}
	
	/**
	 * Requires change_requestLocationUpdates_collect to have run, since it reads
	 * locManager_collect; with a last known fix it routes from that fix to (lat_dest, lon_dest),
	 * passing dirflg through unchanged, and without one it only shows a toast.
	 */
	public void dealwith_getcurrentlocal_collect(double lon_dest, double lat_dest, String dirflg) {

		double lon=0,lat=0;
        
    	locManager_collect.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location location = locManager_collect.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location!=null)
		{
			lon = location.getLongitude();
			lat = location.getLatitude();
    		
    		// Coordinates are cast to float, which keeps about seven significant digits, e.g.
    		// 39.909312 becomes 39.90931; start and destination are both written latitude first.
    		Intent routeIntent = new Intent(Intent.ACTION_VIEW,
            		Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d" +
            				"&saddr="+(float)lat+ "," + (float)lon +
            				"&daddr="+ (float)lat_dest+"," + (float)lon_dest +
            				"&hl=zh" +
            				"&dirflg="+dirflg));
            
            routeIntent.addFlags(0);  
            // Pinning the intent to one named activity means startActivity throws
            // ActivityNotFoundException when that app is not installed.
            routeIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(routeIntent);
		}
		else
		{
			Toast.makeText(Activity_leader_map.main_leader, "接收不到GPS卫星讯号", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * An inner class, so draw reads defPoint, defCaption and mapView of the enclosing activity
	 * directly.
	 */
	public class OverlayMyLocation extends Overlay {
		
			public OverlayMyLocation() {
					super();
			}

			@Override
			public void draw(Canvas canvas, MapView mapView, boolean shadow) {
					super.draw(canvas, mapView, shadow);

					if (defCaption.length() != 0)
					{
						String name = defCaption; 
						GeoPoint point = defPoint;
						
						Paint paint = new Paint();
						int screenCoords[] = new int[2];
						 
						Point center = new Point();
						// Projects the microdegree point to pixels for the current zoom and
						// scroll, so the marker follows panning.
						Activity_leader_map_tianditu.this.mapView.getProjection().toPixels(point, center);
						screenCoords[0] = center.x;
						screenCoords[1] = center.y;
						
						paint.setTextSize(14);
						paint.setAntiAlias(true);


						// Text width rounded to the nearest pixel; the box is 10 px wider to leave
						// 5 px padding on each side.
						int width = (int)(0.5f + paint.measureText(name));		
						
						// caption box above the point
						int startx = screenCoords[0] - width/2 - 5;
						// For a point at (200, 300) and a text width of 60: startx 165, starty
						// 268, box 165..235 by 268..293, so the box bottom sits 7 px above the
						// point and the baseline lands at (170, 285).
						int starty = screenCoords[1] - 25 - 5 - 2;
						RectF rect = new RectF(startx, starty,
								startx + width + 10, starty + 25);
						paint.setStyle(Style.FILL);
						// A half-transparent red fill, then an opaque white outline of the same
						// rectangle.
						paint.setARGB(128, 255, 0, 0);
						canvas.drawRoundRect(rect, 5, 5, paint);
						paint.setStyle(Style.STROKE);
						paint.setARGB(255, 255, 255, 255);
						canvas.drawRoundRect(rect, 5, 5, paint);
						canvas.drawText(name, startx + 5, starty
								+ 25 - 8, paint);
						
						// marker at the point
						paint.setStyle(Style.FILL);
						paint.setARGB(88, 255, 0, 255);
						paint.setStrokeWidth(1);
						canvas.drawOval(new RectF(screenCoords[0] - 5, screenCoords[1] + 5,
								screenCoords[0] + 5, screenCoords[1] - 5), paint);
						
						paint.setStyle(Style.STROKE);
						paint.setARGB(255, 255, 0, 0);
						// An opaque red ring of radius 5 drawn over the translucent fill.
						canvas.drawCircle(screenCoords[0], screenCoords[1], 5f, paint);

					}
			}

	}
}
