/*
 * Shows a map with GPS tracking and a caption marker. onCreate registers the instance in
 * Activity_main.main.tianditu, adds an OverlayMyLocation and asks for GPS updates. Each fix
 * updates lon, lat, defPoint and defCaption, which the overlay draws as a translucent rounded
 * label above a small circle at that point. dealwith_setcenter and dealwith_getcurrentlocal move
 * the map on request, and the second also passes the last known fix to phonegap_main. The listener
 * is removed in onDestroy and before a new one is registered.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapActivity;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;

public class Activity_tianditu_mapview extends MapActivity {
	public  MapView         mapView = null;
	
    public  LocationManager locManager = null;         // 定位服务
    public  LocationListener locationListener = null; // 位置监听
    /**
     * Set true by the first non-null fix and not reset in this class.
     */
    public  boolean isLocation = false;
    public  double  lon = 0;
    public  double  lat = 0;
    public  double  bearing = 0;
    
	public String	tips_title = "提示";
	public String	tips_msg = "当前位置未确定，请等待定位。";
	
	/**
	 * While empty the overlay draws nothing; it is filled together with defPoint, by a fix or by
	 * dealwith_getcurrentlocal.
	 */
	public String defCaption = "";
	public GeoPoint defPoint = null;
	public OverlayMyLocation overlayMyLocation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianditu_mapview);
		
		Activity_main.main.tianditu = this;

		mapView = (MapView)findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true); // 显示控制按键(缩放按钮之类)
		// Starting zoom; dealwith_setcenter later moves in to 15.
		mapView.getController().setZoom(10);
		
		overlayMyLocation = new OverlayMyLocation();
		// The overlay must exist before updates start, because the listener calls
		// overlayMyLocation.onTap.
		mapView.getOverlays().add(overlayMyLocation);
		
		change_requestLocationUpdates(); // 定位
	}

	@Override
	protected void onDestroy() {
		// The listener holds this screen, so it is released with it.
		if (locManager != null && locationListener != null) {
			// Without this the location manager would keep calling a listener that refers to this
			// destroyed screen.
			locManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shown on every key press through Activity_main.main's context, then the key is handled
		// as normal.
		Toast.makeText(Activity_main.main, "key", Toast.LENGTH_SHORT).show();
        return super.onKeyDown(keyCode, event);
	}
	
    public void dealwith_setcenter(double lon, double lat) {
    	// GeoPoint takes latitude first in integer microdegrees: 24.3 becomes 24300000, and the
    	// cast drops any fraction.
    	GeoPoint geo = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    	mapView.getController().animateTo(geo);
    	mapView.getController().setCenter(geo);
    	mapView.getController().setZoom(15);
    }
    
    public void dealwith_getcurrentlocal() {
		locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Uses only the GPS provider; the result is null when there is no stored fix, which leads
		// to the toast below.
		Location location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			double lon = location.getLongitude();
			double lat = location.getLatitude();
			double bearing = location.getBearing();
			
			defPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			defCaption = "上次我在这里▼";
			mapView.getController().animateTo(defPoint);
			mapView.getController().setCenter(defPoint);
			// The point and caption are set just above, so the overlay draws the new label on its
			// next draw.
			overlayMyLocation.onTap(defPoint, mapView);
			
			// Hands the fix to the other component, so Activity_main.main.phonegap_main must be
			// set.
			Activity_main.main.phonegap_main.dealwith_gps(lon, lat, bearing);
		} else Toast.makeText(Activity_main.main, "无定位信息", Toast.LENGTH_SHORT).show();
    }
    
    public void  change_requestLocationUpdates() {
		// Removing the old listener first means a repeated call does not leave two listeners
		// registered.
		if (locManager != null && locationListener != null) {
			locManager.removeUpdates(locationListener);
		}
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// This only warns: updates are still requested below when GPS is off, and the listener's
		// enable callback reports when it comes on.
		if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(Activity_main.main, "未打开GPS设置，请检查设置",
				      Toast.LENGTH_SHORT).show();
		}
		
		locationListener = new LocationListener() {
			// Writes the outer activity's fields, which the overlay reads on its next draw.
			public void onLocationChanged(Location location) { // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				String info = "正在定位中....";
				if (location != null) {
					isLocation = true;
					lon = location.getLongitude();
					lat = location.getLatitude();
					info = "已经定位：经度:" + String.valueOf(lon) + ", 纬度:" + String.valueOf(lat);
					
					defPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
					// For example, lon 116.5 and lat 39.9 give the caption "116.5, 39.9".
					defCaption = String.valueOf(lon) + ", " + String.valueOf(lat);
					
					overlayMyLocation.onTap(defPoint, mapView);
				}
				Log.e("gps", info);
			}

			public void onProviderDisabled(String provider) {
				String info = "GPS服务已关闭";
				Toast.makeText(Activity_main.main, info, Toast.LENGTH_SHORT).show();
			}

			public void onProviderEnabled(String provider) {
				String info = "GPS服务已打开";
				Toast.makeText(Activity_main.main, info,
					      Toast.LENGTH_SHORT).show();
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				String info;
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					info = "卫星无法连接，无法定位";
					Toast.makeText(Activity_main.main, info,
						      Toast.LENGTH_SHORT).show();
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					info = "卫星连接不稳，定位中...";
					Toast.makeText(Activity_main.main, info,
						      Toast.LENGTH_SHORT).show();
					break;
				case LocationProvider.AVAILABLE:
					info = "卫星已连接，已定位";
					Toast.makeText(Activity_main.main, info,
						      Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		// Asks for at most one update every 2000 ms and only after a move of at least 1 metre.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 1, locationListener);
    }
    
    public class OverlayMyLocation extends Overlay {
    	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    		super.draw(canvas, mapView, shadow); // 原平面图层绘制
    		 // Nothing is drawn until a caption exists; defPoint is set in the same places, so it
    		 // is not null past this point.
    		 if (defCaption.length() == 0) return;
    		 
    		String caption = defCaption; // 要显示的文字
    		GeoPoint gp = defPoint;
    		
    		Paint paint = new Paint();
    		int x;
    		int y;
    		int w;
    		int h;
    		int mPaddingLeft = 5;
    		int mPaddingRight = 5;
    		int mPaddingTop = 0;
    		int mPaddingBottom = 0;
    		
    		int pos[] = new int[2]; // x,y positions of geopoint
    		Point mScreenCoords = new Point();
    		Activity_tianditu_mapview.this.mapView.getProjection().toPixels(gp, mScreenCoords); // 地图坐标地理坐标转换为屏幕像素坐标
    		pos[0] = mScreenCoords.x;
    		pos[1] = mScreenCoords.y;

    		paint.setTextSize(14);
    		paint.setAntiAlias(true);
    		// measure width of the text	
    		x = (int) (0.5f + paint.measureText(caption));
    		y = 25;
    		// The box is the text width plus 10 px of side padding, and 25 px tall.
    		w = x + mPaddingRight + mPaddingLeft;
    		h = y + mPaddingBottom + mPaddingTop;

    		//位置
    		x = pos[0] - w / 2;
    		// The box is centred on the point, with its bottom edge 7 px above it. Example: point
    		// (200, 300) with 80 px of text gives w 90, x 155 and y 268, a box from 155 to 245
    		// across and 268 to 293 down.
    		y = pos[1] - h - 5 - 2;
    		// draw round rect
    		RectF rectF = new RectF(x, y, (x + w), (y + h));
    		paint.setStyle(Paint.Style.FILL);
    		paint.setARGB(128, 255, 0, 0);
    		// A half-transparent red fill, followed by an opaque white outline on the same
    		// rectangle.
    		canvas.drawRoundRect(rectF, 5, 5, paint);

    		paint.setStyle(Paint.Style.STROKE);
    		paint.setARGB(255, 255, 255, 255);
    		canvas.drawRoundRect(rectF, 5, 5, paint);

    		// draw text
    		canvas.drawText(caption, x + mPaddingLeft, y + h - mPaddingBottom - 8, paint);

    		// draw shadow
    		paint.setStyle(Paint.Style.FILL);
    		paint.setARGB(88, 255, 0, 255);
    		paint.setStrokeWidth(1);

    		// shadow circle
    		rectF = new RectF(pos[0] - 5, pos[1] + 5, pos[0] + 5, pos[1] - 5);
    		canvas.drawOval(rectF, paint);

    		// draw pos
    		paint.setStyle(Paint.Style.STROKE);
    		paint.setARGB(255, 255, 0, 0);
    		// A red ring of radius 5 px drawn exactly at the point.
    		canvas.drawCircle(pos[0], pos[1], 5, paint);
    	}
    }
}
