package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.fenvalio.android.data.MapEngine;
import com.fenvalio.android.data.MapSourceConfig;
import com.fenvalio.android.data.SdkLicense;
import com.fenvalio.android.data.StorageConfig;
import com.fenvalio.android.data.TileProjection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * View class to show TMap Data.
 */
public class MapView extends ViewGroup {

	/**
	 * The logo view is placed in top-left corner of MapView.
	 */
	public static final int LOGO_LEFT_TOP = 1;
	/**
	 * The logo view is placed in bottom-left corner of MapView.
	 */
	public static final int LOGO_LEFT_BOTTOM = 2;
	/**
	 * The logo view is placed in top-right corner of MapView.
	 */
	public static final int LOGO_RIGHT_TOP = 3;
	/**
	 * The logo view is placed in bottom-right corner of MapView.
	 */
	public static final int LOGO_RIGHT_BOTTOM = 4;
	/**
	 * Holds one of the LOGO_* constants; onLayout places the logo from this value.
	 */
	private int logoPosition = LOGO_LEFT_BOTTOM;

	/**
	 * Whether the image map type is shown
	 */
	private boolean satellite = false;
	private boolean placeName = true;
	private Projection projection = new MapProjection(this);
	private MapController controller = null;
	MapEngine engine = null;
	private MapActivity mapActivity = null;
	private ImageView logoView = null;
	TileProjection mapState = new TileProjection();
	private Message message = null;
	private Runnable callback = null;
	private ZoomControls zoomControls = null;
	private boolean doubleTapEnabled = true;
	private boolean zoomControlsShown = false;
	private int mapType = TMapType.MAP_TYPE_VEC;
	private MapSourceConfig mapConfig = null; 
	private float density = 1f; // translates from pixel to dip
	private ArrayList<TOfflineMapInfo> offlineMaps = null;
	
	/**
	 * The Constructor method.
	 *
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public MapView(Context context, AttributeSet attrs) {
		// initialize runs before initMapConfig, so mapConfig is still null inside it and the zoom
		// limits fall back to 1 and 18. initialize casts context to MapActivity, so any other
		// Context throws ClassCastException.
		super(context, attrs);
		initialize(context);
		initMapConfig(context);
	}

	/**
	 * The Constructor method.
	 *
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The custom style to apply to this view. If 0, no style will be
	 *            applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource.
	 */
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
		initMapConfig(context);
	}

	/**
	 * The Constructor method.
	 *
	 * @param context
	 *            The Context the view is running in; must be a MapActivity.
	 * @param apiKey
	 *            Not used.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		initialize(context);
		initMapConfig(context);
	}
	
	public void setScaleChangeListener(ScaleChangeListener listener){
	}

	private void initMapConfig(Context context){
		mapConfig = new MapSourceConfig(context);
	}
	
	public final TileProjection getMapState(){
		return mapState;
	}
	
	/**
	 * Throws UnsupportedOperationException once more than 180 days have passed since the recorded
	 * install time. The first run records that time instead of checking it.
	 */
	private void initialize(Context context) {
		Log.v("tiandituSDK", "tianditu android sdk 2.0.1");
		DisplayMetrics metrics = new DisplayMetrics();
		((MapActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		
		mapType = SdkLicense.getDefaultMapType();
		long sDate = SdkLicense.getInstallTime();
		if(sDate == 0){// no install time recorded yet
			SdkLicense.saveInstallTime();
		}else {	
			// the SDK expires 180 days after the recorded time
			if(System.currentTimeMillis() - sDate > 15552000000L){
				Log.v("tiandituSDK","SDK已过期！");
				throw new UnsupportedOperationException();
			}
		}
		controller = new MapController(this);
		double[] arr = new double[2];
		int level = SdkLicense.loadDefaultLocation(arr);
		// A zero in either coordinate counts as no saved location, and mapState keeps its default.
		if(arr[0] != 0 && arr[1] != 0){
			mapState.setLocation(arr[0], arr[1], level);
		}
		mapActivity = (MapActivity) context;
		engine = new MapEngine(context, this);
		this.zoomControls = new ZoomControls(context);
		this.setEnabled(true);
		Bitmap logoBmp = null;
		try {
			InputStream is = context.getAssets().open("logo.png");
			if (is != null) {
				logoBmp = BitmapFactory.decodeStream(is);
			}
			is.close();
			logoView = new ImageView(context);
			logoView.setImageBitmap(logoBmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		final MapView mapView = this;
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				mapView.engine.zoomIn(false);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				mapView.engine.zoomOut(false);
			}
		});
		
		this.mapActivity.attachMapView(this);
	}

	/**
	 * @hide
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The engine is removed and re-added at index 0 on every layout, so it stays the first
		// child and draws beneath everything else. Removing first avoids addView's
		// IllegalStateException for a child that already has a parent.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// engine position
		super.removeView(engine);
		super.addView(engine, 0, lp);
		engine.setVisibility(View.VISIBLE);
		engine.measure(r - l, b - t);
		engine.layout(0, 0, r - l, b - t);
		// overlays position
		layoutOverlays();
		// logo position
		logoView.setVisibility(View.VISIBLE);
		logoView.measure(logoView.getWidth(), logoView.getHeight());
		switch (logoPosition) {
		// Child coordinates are relative to this view, so b - t is its height. With t = 100, b =
		// 900 and a 40 px logo, the logo spans top 760 to bottom 800.
		case LOGO_LEFT_BOTTOM:
			logoView.layout(0, b - logoView.getMeasuredHeight() - t, logoView
					.getMeasuredWidth(), b - t);
			break;
		case LOGO_LEFT_TOP:
			logoView.layout(0, 0, logoView.getMeasuredWidth(), logoView
					.getMeasuredHeight());
			break;
		case LOGO_RIGHT_BOTTOM:
			logoView.layout(r - logoView.getMeasuredWidth() - l,
					b - logoView.getMeasuredHeight() - t, r - l, b - t);
			break;
		case LOGO_RIGHT_TOP:
			logoView.layout(r - logoView.getMeasuredWidth() - l, 0, r - l,
					logoView.getMeasuredHeight());
			break;
		}
		lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The logo is re-added last so it draws above the engine and the overlays.
		super.removeView(logoView);
		super.addView(logoView, lp);
		// zoomControls position
		zoomControls.setVisibility(View.VISIBLE);
		zoomControls.setFocusable(true);
		zoomControls.measure(zoomControls.getWidth(), zoomControls.getHeight());
		zoomControls.layout(r - l - zoomControls.getMeasuredWidth(), b - t
				- zoomControls.getMeasuredHeight(), r - l, b - t);
		// Zoom controls are measured and placed on every layout, but attached only after
		// displayZoomControls.
		if (zoomControlsShown) {
			super.removeView(zoomControls);
			super.addView(zoomControls);
		}
	}

	public final float getDensity() {
		return density;
	}
	
	/**
	 * Update the position and size of the overlays
	 */
	public final void layoutOverlays() {
		// Lays out every visible child except the engine, logo and zoom controls. A child gets its
		// measured size only for WRAP_CONTENT; any other value makes it as large as this view.
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			if ((child == engine) || (child == logoView)
					|| (child == zoomControls)) {
				continue;
			}
			if (child.isShown()) {
				ViewGroup.LayoutParams params = child.getLayoutParams();

				int viewWidth = getMeasuredWidth();
				int viewHeight = getMeasuredHeight();

				child.measure(viewWidth, viewHeight);
				int measureHeight = params.height == LayoutParams.WRAP_CONTENT ? child
						.getMeasuredHeight()
						: viewHeight;

				int measureWidth = params.width == LayoutParams.WRAP_CONTENT ? child
						.getMeasuredWidth()
						: viewWidth;

				int childLeft = 0;
				int childTop = 0;

				if (checkLayoutParams(params)) {
					LayoutParams layoutParams = (LayoutParams) params;
					childLeft = layoutParams.x;
					childTop = layoutParams.y;
					// In MODE_MAP, x and y are offsets from the pixel of point. In MODE_VIEW, or
					// with no point, they are view coordinates.
					if ((layoutParams.mode == LayoutParams.MODE_MAP)
							&& (layoutParams.point != null)) {
						Point position = projection.toPixels(layoutParams.point, null);
						childLeft += position.x;
						childTop += position.y;
					}

					// The alignment says which part of the child sits on the anchor. Example: a 40
					// x 60 child with BOTTOM_CENTER at anchor (200, 300) gets left 180 and top
					// 240. Values are compared exactly, so RIGHT or any unlisted combination keeps
					// top-left anchoring.
					switch (layoutParams.alignment) {
					case LayoutParams.LEFT:
						break;
					case LayoutParams.TOP:
						break;
					case LayoutParams.CENTER:
						childLeft -= measureWidth / 2;
						childTop -= measureHeight / 2;
						break;
					case LayoutParams.BOTTOM:
						childTop -= measureHeight;
						break;
					case LayoutParams.BOTTOM_CENTER:
						childLeft -= measureWidth / 2;
						childTop -= measureHeight;
						break;
					case LayoutParams.CENTER_HORIZONTAL:
						childLeft -= measureWidth / 2;
						break;
					case LayoutParams.CENTER_VERTICAL:
						childTop -= measureHeight / 2;
						break;
					case LayoutParams.TOP_LEFT:
						break;
					}
				}

				child.layout(childLeft, childTop, childLeft + measureWidth,
						childTop + measureHeight);
			}
		}
	}
	
	/**
   * detect if map is fully covered
   * @return
   */
  public boolean canCoverCenter(){
  	// Returns true when the entry for the center tile has any flag set. The scan stops at
  	// tileCount or at the first null entry.
  	boolean flag = false;
  	TileProjection.TileIndex[] tiles = mapState.tiles;
  	int tileCount = mapState.tileCount;
  	for(int i = 0; i < tileCount && tiles[i] != null; i++){
  		if(tiles[i].tileX == mapState.tileX && tiles[i].tileY == mapState.tileY){
  			for(int j = 0; j < tiles[i].flags.length; j++){
		  		if(tiles[i].flags[j] == true){
		  			flag = true;
		  			return flag;
		  		}
		  	}
  		}
  	}
	  	
  	return flag;
  }	
	
	/**
	 * @hide
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * @hide
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
	}
	
	/**
	 * A default set of layout parameters
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	/**
	 * Custom set of layout parameters with longitude/latitude coordinates.
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(mapActivity, attrs);
	}

	/**
	 * @hide
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Causes the zoom controls to be displayed.
	 */
	public void displayZoomControls(boolean takeFocus) {
		super.removeView(zoomControls);
		super.addView(zoomControls);
		zoomControlsShown = true;
		if (takeFocus) {
			requestChildFocus(zoomControls, zoomControls);
		}
	}

	/**
	 * The controller associated with this MapView is returned.
	 *
	 * @return A TMap MapController.
	 */
	public MapController getController() {
		return this.controller;
	}

	/**
	 * Returns the latitude span (in microdegrees) of the current viewport.
	 */
	public int getLatitudeSpan() {
		// Measured between the top-left and bottom-right corners as an absolute difference, so it
		// is never negative.
		Projection projection = this.getProjection();
		GeoPoint usePoint = projection.fromPixels(0, 0);
		GeoPoint useAnotherPoint = projection.fromPixels(getWidth(), getHeight());
		int diff = Math.abs(useAnotherPoint.getLatitudeE6() - usePoint.getLatitudeE6());
		return diff;
	}

	/**
	 * Returns the longitude span (in microdegrees) of the current viewport.
	 */
	public int getLongitudeSpan() {
		Projection projection = this.getProjection();
		GeoPoint usePoint = projection.fromPixels(0, 0);
		GeoPoint useAnotherPoint = projection.fromPixels(getWidth(), getHeight());
		int diff = Math.abs(useAnotherPoint.getLongitudeE6() - usePoint.getLongitudeE6());
		return diff;
	}

	/**
	 * The center of the map is returned.
	 *
	 * @return Current GeoPoint that's displayed in the center of the MapView.
	 */
	public GeoPoint getMapCenter() {
		double[] lonLat = new double[2];
		mapState.getLonLat(lonLat);
		// Degrees become microdegrees by truncation toward zero, e.g. 116.3912345 becomes
		// 116391234.
		int lon = (int)(lonLat[0] * 1E6);
		int lat = (int)(lonLat[1] * 1E6);
		return new GeoPoint(lat, lon);
	}

	/**
	 * Returns the maximum zoom level for the current map type.
	 */
	public int getMaxZoomLevel() {
		// Falls back to 18 (and the minimum to 1) while mapConfig is null, as during initialize.
		return mapConfig != null ? mapConfig.getMaxZoomLevel(getMapType()) : 18;
	}

	/**
	 * Returns the minimum zoom level for the current map type.
	 */
	public final int getMinZoomLevel() {
		return mapConfig != null ? mapConfig.getMinZoomLevel(getMapType()) : 1;
	}

	/**
	 * Returns the list of all Overlays for this MapView.
	 */
	public final List<Overlay> getOverlays() {
		return engine.getOverlays();
	}

	public Projection getProjection() {
		return this.projection;
	}

	/**
	 * setZoomLevel keeps engine.zoomLevel in step with mapState.zoom.
	 */
	public int getZoomLevel() {
		return engine.zoomLevel;
	}

	public boolean isPlaceNameShow() {
		return placeName;
	}

	/**
	 * Gets true if this MapView is in satellite mode.
	 */
	public boolean isSatellite() {
		return satellite;
	}

	/**
	 * Gets true if this MapView is in Street View mode.
	 *
	 * Street View is not supported.
	 */
	public boolean isStreetView() {
		return false;
	}

	/**
	 * Gets true if Traffic display mode is turned on for this MapView.
	 *
	 * Traffic is not supported.
	 */
	public boolean isTraffic() {
		return false;
	}

	/**
	 * @hide
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.removeView(zoomControls);
		super.removeView(logoView);
		super.removeView(engine);
	}

	/**
	 * @hide
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		engine.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * @hide
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (engine.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @hide
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (engine.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * @hide
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, so parents never receive touch events from the map.
		engine.processTouchEvent(event);
		return true;
	}

	/**
	 * @hide
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (engine.onTrackballEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}

	/**
	 * @hide
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * @hide
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * This method accepts an Instance to restore the view window and zoom.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing key reads as 0, so the center moves only when both coordinates were saved and
		// are nonzero. The zoom is clamped to the current map type's range.
		int latE6 = savedInstanceState.getInt("lat");
		int lonE6 = savedInstanceState.getInt("lon");
		if(latE6 != 0 && lonE6 != 0){
			moveCenter(new GeoPoint(latE6, lonE6));
		}
		int zoom = savedInstanceState.getInt("zoom");
		if(zoom < this.getMinZoomLevel()){
			zoom = this.getMinZoomLevel();
		}
		zoom = (zoom > this.getMaxZoomLevel()) ? this.getMaxZoomLevel() : zoom;
		setZoomLevel(zoom);
	}

	/**
	 * This method accepts an Instance to save the view window and zoom.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The keys lat, lon and zoom must match those read in onRestoreInstanceState.
		GeoPoint point = this.getMapCenter();
		savedInstanceState.putInt("lat", point.getLatitudeE6());
		savedInstanceState.putInt("lon", point.getLongitudeE6());
		savedInstanceState.putInt("zoom", this.getZoomLevel());
	}

	/**
	 * @hide
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		PoiSearch.updateMapView(this);
		TBusLineSearch.updateMapView(this);
	}

	/**
	 * @hide
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Currently does nothing.
	 */
	public void preLoad() {

	}

	/**
	 * Sets whether this MapView uses its own built-in zoom controls. Built-in
	 * zooms are disabled by default.
	 */
	public void setBuiltInZoomControls(boolean enabled) {
		if (enabled) {
			// Removing first lets this be called repeatedly, since addView throws
			// IllegalStateException for a child that already has a parent.
			super.removeView(this.zoomControls);
			super.addView(this.zoomControls);
		} else {
			super.removeView(this.zoomControls);
			zoomControlsShown = false;
		}
	}

	/**
	 * Disables or enable double tap zooming.
	 */
	public void setDoubleTapEnable(boolean b) {
		this.doubleTapEnabled = b;
	}

	public final boolean isDoubleTapEnabled() {
		return doubleTapEnabled;
	}

	/**
	 * Changes the center reticle style to the specified draw mode
	 *
	 * Center reticle is not supported.
	 */
	public void setReticleDrawMode(ReticleDrawMode mode) {

	}

	/**
	 * Changes the current mode to satellite
	 */
	public void setSatellite(boolean on) {
		satellite = on;
		// setMapType sets satellite again from the type, so both stay consistent.
		if(satellite){
			setMapType(TMapType.MAP_TYPE_IMG);
		}else{
			setMapType(TMapType.MAP_TYPE_VEC);
		}
	}

	/**
	 * Changes the current mode to street view
	 *
	 * Street View is not supported.
	 */
	public void setStreetView(boolean on) {

	}

	/**
	 * Changes the current display mode to or from traffic
	 *
	 * Traffic is not supported.
	 */
	public void setTraffic(boolean on) {
	}
	/** 
	 * 获取地图缓存的路径
	 */ 
	public String getCachePath() {
		return StorageConfig.getCachePath();
	}
	/** 
	 * 设置缓存路径 
	 */ 
	public boolean setCachePath(String path) { 
		return StorageConfig.setCachePath(path); 
	}
	/**
	 * 设置离线地图
	 */
	public void setOfflineMaps(ArrayList<TOfflineMapInfo> infos ){
		this.offlineMaps = infos;
	}
	public final ArrayList<TOfflineMapInfo> getOfflineMaps(){
		return this.offlineMaps;
	}

	
	/**
	 * Changes the position of logo view. Default value is {@link #LOGO_LEFT_BOTTOM}.
	 */
	public void setLogoPos(int position){
		// Any other value is ignored, and the logo stays where it is.
		if(position == LOGO_LEFT_BOTTOM || position == LOGO_LEFT_TOP || position == LOGO_RIGHT_TOP || position == LOGO_RIGHT_BOTTOM){
			RelativeLayout.LayoutParams lp = null;
			logoPosition = position;
			switch (logoPosition) {
			case LOGO_LEFT_BOTTOM:
				lp = new RelativeLayout.LayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case LOGO_LEFT_TOP:
				lp = new RelativeLayout.LayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case LOGO_RIGHT_BOTTOM:
				lp = new RelativeLayout.LayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case LOGO_RIGHT_TOP:
				lp = new RelativeLayout.LayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			}
			super.removeView(logoView);
			super.addView(logoView, lp);
		}
			
	}
	/**
	 * Changes the current display mode to or from place name
	 */
	public void setPlaceName(boolean showPlaceName) {
		placeName = showPlaceName;
		engine.setPlaceName(placeName);
	}

	/**
	 * Returns the view containing the built-in zoom controls for this MapView.
	 *
	 * @deprecated
	 * @hide
	 *
	 */
	@Deprecated
	public View getZoomControls() {
		return zoomControls;
	}
	public final void updateZoomControls(){
		int zoom = mapState.zoom;
		zoomControls.setIsZoomOutEnabled(zoom > getMinZoomLevel());
		zoomControls.setIsZoomInEnabled(zoom < this.getMaxZoomLevel());
	}
	/**
	 * @hide
	 */
	public final void setZoomLevel(int level) {
		// Clamps to the map type's range. mapState and the zoom controls change only when the
		// level differs, but engine.zoomLevel is written in both cases.
		if(level < getMinZoomLevel()){
			level = getMinZoomLevel();
		}
		else if(level > getMaxZoomLevel()){
			level = getMaxZoomLevel();
		}
		if(mapState.zoom != level){
			mapState.setZoom(level);
			engine.zoomLevel = level;
			updateZoomControls();
			engine.postInvalidate();
		}else{
			engine.zoomLevel = level;
		}
	}

	/**
	 * Sets whether overlays are drawn while zooming.
	 *
	 * @hide
	 */
	public void setDrawOverlayWhenZooming(boolean bEnable) {
		engine.drawOverlayWhenZooming = bEnable;
	}

	final boolean zoomInAt(Point p) {
		// Converts dip to pixels and writes the result back into p; with density 2, (100, 50)
		// becomes (200, 100). The fixed point and the new center are set before zoomIn(true) runs.
		// At the last level there is no zoom, so nothing is set or moved.
		if (mapState.zoom >= getMaxZoomLevel()) {
			return false;
		}
		p.x = (int)(p.x * density);
		p.y = (int)(p.y * density);
		engine.fixedX = p.x;
		engine.fixedY = p.y;
		double[] tmpArr = new double[2]; 
		mapState.scaleAround(p, tmpArr, 1);
		mapState.lon = tmpArr[0];
		mapState.lat = tmpArr[1];
		return engine.zoomIn(true);
	}

	final boolean zoomOutAt(Point p) {
		if (mapState.zoom <= getMinZoomLevel()) {
			return false;
		}
		p.x = (int)(p.x * density);
		p.y = (int)(p.y * density);
		engine.fixedX = p.x;
		engine.fixedY = p.y;
		double[] tmpArr = new double[2]; 
		mapState.scaleAround(p, tmpArr, 2);
		mapState.lon = tmpArr[0];
		mapState.lat = tmpArr[1];
		return engine.zoomOut(true);
	}

	final void moveCenter(GeoPoint point) {
		// Converts microdegrees to degrees, longitude first, and keeps the current zoom.
		mapState.setLocation(point.getLongitudeE6() / 1E6, point.getLatitudeE6() / 1E6, mapState.zoom);
		engine.postInvalidate();
	}

	final void startAnimation(GeoPoint point, Message msg, Runnable callback) {
		// A new animation replaces any message or callback left from an earlier one.
		this.message = msg;
		this.callback = callback;
		double[] lonLat = new double[2];
		this.mapState.getLonLat(lonLat);
		// The current center in microdegrees, longitude first.
		int[] tmpCenter = new int[]{(int)(lonLat[0] * 1E6),(int)(lonLat[1] * 1E6)};
		engine.setAnimationTarget(tmpCenter, point.getLongitudeE6(), point.getLatitudeE6());
		engine.startAnimation();
	}

	public final void notifyAnimationEnd() {
		// The message takes precedence over the callback. A message with no target handler is
		// dropped, and the callback does not run then.
		if (message != null) {
			if (message.getTarget() != null) {
				message.getTarget().sendMessage(this.message);
			}
		} else if (callback != null) {
			callback.run();
		}
	}
	public static class TMapType{
		public static final int MAP_TYPE_VEC = 2;
		public static final int MAP_TYPE_TERRAIN = 3;
		public static final int MAP_TYPE_UNSUPPOTED = -1;
		public static final int MAP_TYPE_IMG = 1;
	}
	public int getMapType(){
		return mapType;
	}
	public void setMapType(int type){
		
		// Other types, MAP_TYPE_UNSUPPOTED included, are ignored. satellite is true only for
		// MAP_TYPE_IMG.
		if((type == TMapType.MAP_TYPE_VEC || type == TMapType.MAP_TYPE_IMG || type == TMapType.MAP_TYPE_TERRAIN)){
			if(type == TMapType.MAP_TYPE_IMG){
				satellite = true;
			}else{
				satellite = false;
			}
			mapType = type;
			// The type's own layers are the ones shown.
			mapConfig.setSources(mapConfig.getLayerNamesOf(type));
			engine.refreshDrawableState();
			
			this.postInvalidate();
		}
	}
	public final MapSourceConfig getMapConfig(){
		return mapConfig;
	}
	final void setMapSources(String[] sources){
		mapConfig.setSources(sources);
		engine.reloadTiles();
		this.postInvalidate();
	}
	final String[] getMapSources(){
		return mapConfig.getSources();
	}
	/**
	 * No use. Center reticle is not supported.
	 */
	public static enum ReticleDrawMode {
		;
	}

	public static interface ScaleChangeListener{
	}
	
	
	
	/**
	 * Size and position for a child of a {@link MapView}
	 *
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * These values equal the android.view.Gravity constants. BOTTOM_CENTER is BOTTOM |
		 * CENTER_HORIZONTAL and TOP_LEFT is TOP | LEFT.
		 */
		public static final int BOTTOM = 80;
		public static final int BOTTOM_CENTER = 81;
		public static final int CENTER = 17;
		public static final int CENTER_HORIZONTAL = 1;
		public static final int CENTER_VERTICAL = 16;
		public static final int LEFT = 3;
		public static final int RIGHT = 5;
		public static final int TOP = 48;
		public static final int TOP_LEFT = 51;
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;

		public int alignment = TOP_LEFT;
		public int x = 0;
		public int y = 0;
		public GeoPoint point = null;
		/**
		 * Defaults to MODE_MAP. Params inflated from XML or copied from another LayoutParams keep
		 * it with point null, so they are placed at x, y.
		 */
		public int mode = MODE_MAP;

		public LayoutParams(int w, int h, int x, int y, int alignment) {
			super(w, h);
			this.x = x;
			this.y = y;
			this.alignment = alignment;
			// Here x and y are view coordinates with no map point.
			mode = MODE_VIEW;
		}

		public LayoutParams(int w, int h, GeoPoint point, int alignment) {
			this(w, h, point, 0, 0, alignment);
		}

		public LayoutParams(int w, int h, GeoPoint point, int x, int y,
				int alignment) {
			super(w, h);
			this.x = x;
			this.y = y;
			this.alignment = alignment;
			this.point = point;
			mode = MODE_MAP;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

	}
}
