/*
 * Renders the map and turns input into changes of the shared map state, the TileProjection
 * returned by mapView.getMapState. Zoom steps, finger or key panning and the timed pan all update
 * that state. Each then calls mapView.layoutOverlays and invalidate, so the overlays follow before
 * the next onDraw. onDraw paints the background and tile grid, scaled while a zoom transition
 * runs, and then draws the overlays unscaled on top. Animation steps run on a main-looper Handler,
 * and zoom frames come from postInvalidateDelayed.
 */
package com.fenvalio.android.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map's drawing view: zoom, pan, animation, keys, touches and overlays.
 *
 * Stand-in part: drawing tiles from a tile server is the renderer's work, and no tile URL exists in
 * the SDK and no tile server can be had, so each tile is drawn from the shown layers: a base layer
 * is a plain background in its map's colour (the map type's when none is shown), with the tile's
 * outline, and a place-name layer is the tile's "zoom/x/y" key. The overlays are drawn for real on
 * top.
 */
public class MapEngine extends View {
	private static final int ANIMATION_TIME = 300; // ms
	private static final int ZOOM_TIME = 200; // ms
	/**
	 * Delay between animation steps and between zoom frames, about 60 per second.
	 */
	private static final int FRAME_TIME = 16; // ms

	/** Always equal to the map state's zoom; MapView.setZoomLevel writes it. */
	public int zoomLevel;
	/** The screen point, in pixels, that zoomIn(true) and zoomOut(true) keep in place. */
	public int fixedX, fixedY;
	public boolean drawOverlayWhenZooming = true;

	private MapView mapView;
	// SearchRequest reads the overlays from its worker thread.
	private List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private boolean placeName = true;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Paint paint = new Paint();

	private int[] animationFrom = null;
	private int[] animationTo = null;
	private long animationStart = 0;
	/**
	 * True from startAnimation until the target is reached or stopAnimation runs; stopAnimation
	 * does nothing while it is false.
	 */
	private boolean animating = false;

	/**
	 * Starts at 0, so onDraw finds no zoom in progress before the first zoomTo.
	 */
	private long zoomStart = 0;
	/**
	 * Scale the new level is first drawn at: 0.5 after zooming in, 2 after zooming out.
	 */
	private float zoomScale = 1f;

	private float downX, downY, lastX, lastY;
	/**
	 * Set once the finger leaves the touch slop and kept until the next ACTION_DOWN; a gesture
	 * that moved is never a tap.
	 */
	private boolean moved = false;
	/**
	 * Time of the last single tap, or 0 when the next tap can't complete a double tap.
	 */
	private long lastTapTime = 0;

	public MapEngine(Context context, MapView mapView) {
		super(context);
		this.mapView = mapView;
		zoomLevel = mapView.getMapState().zoom;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * One zoom step around the view center, or around (fixedX, fixedY) when fixed is true; false
	 * when the map type's range has no further level.
	 */
	public boolean zoomIn(boolean fixed) {
		return zoomTo(zoomLevel + 1, fixed, 0.5f);
	}

	public boolean zoomOut(boolean fixed) {
		return zoomTo(zoomLevel - 1, fixed, 2f);
	}

	private boolean zoomTo(int level, boolean fixed, float scale) {
		// The range check comes before anything changes, so a refused step leaves the state and
		// any running transition as they were.
		if (level < mapView.getMinZoomLevel() || level > mapView.getMaxZoomLevel()) {
			return false;
		}
		if (!fixed) {
			fixedX = getWidth() / 2;
			fixedY = getHeight() / 2;
		}
		// setZoomLevel places the map at mapState.lon/lat, which zoomInAt has moved already.
		mapView.setZoomLevel(level);
		zoomScale = scale;
		// Starts the transition: onDraw scales from zoomScale back to 1 over ZOOM_TIME from here.
		zoomStart = SystemClock.uptimeMillis();
		mapView.layoutOverlays();
		invalidate();
		return true;
	}

	/**
	 * from is {lonE6, latE6}, longitude first.
	 */
	public void setAnimationTarget(int[] from, int toLonE6, int toLatE6) {
		// Copied, so later changes to the caller's array don't affect the animation.
		animationFrom = new int[] { from[0], from[1] };
		animationTo = new int[] { toLonE6, toLatE6 };
	}

	/**
	 * Pans the map to the target set by setAnimationTarget; at the end the MapView delivers the
	 * animateTo message or runnable.
	 */
	public void startAnimation() {
		if (animationTo == null) {
			return;
		}
		// A pending step is removed first, so a restart never runs two step chains at once.
		handler.removeCallbacks(animationStep);
		animating = true;
		animationStart = SystemClock.uptimeMillis();
		handler.post(animationStep);
	}

	/**
	 * forward jumps to the target, which then counts as reached.
	 */
	public void stopAnimation(boolean forward) {
		if (!animating) {
			return;
		}
		handler.removeCallbacks(animationStep);
		animating = false;
		if (forward) {
			moveTo(animationTo[0], animationTo[1]);
			mapView.notifyAnimationEnd();
		}
	}

	private Runnable animationStep = new Runnable() {
		public void run() {
			// Fraction of ANIMATION_TIME that has passed; the pan moves linearly in it.
			float t = (float) (SystemClock.uptimeMillis() - animationStart) / ANIMATION_TIME;
			if (t >= 1f) {
				animating = false;
				// The last step snaps to the exact target, so the truncation in earlier steps
				// never leaves the map short of it.
				moveTo(animationTo[0], animationTo[1]);
				mapView.notifyAnimationEnd();
				return;
			}
			// From lon 116000000 to 117000000 at t 0.5 this gives 116500000; latitude moves the
			// same way.
			moveTo(animationFrom[0] + (int) ((animationTo[0] - animationFrom[0]) * t),
					animationFrom[1] + (int) ((animationTo[1] - animationFrom[1]) * t));
			handler.postDelayed(this, FRAME_TIME);
		}
	};

	private void moveTo(int lonE6, int latE6) {
		TileProjection state = mapView.getMapState();
		// Microdegrees become degrees; the zoom level stays as it is.
		state.setLocation(lonE6 / 1E6, latE6 / 1E6, state.zoom);
		mapView.layoutOverlays();
		invalidate();
	}

	public void setPlaceName(boolean show) {
		placeName = show;
		invalidate();
	}

	/**
	 * Drops what is known of the tiles after the shown sources changed.
	 */
	public void reloadTiles() {
		TileProjection state = mapView.getMapState();
		// setLocation refills the tile list with fresh entries.
		state.setLocation(state.lon, state.lat, state.zoom);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The new size is set first, so the setZoomLevel below works with it.
		mapView.getMapState().setViewport(new Rect(0, 0, w, h));
		// A map with no saved location starts at zoom 0, which the projection can't use.
		mapView.setZoomLevel(zoomLevel);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void drawableStateChanged() {
		// MapView.setMapType tells the engine through refreshDrawableState.
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a key the controller handles lays out the overlays and redraws; for others false
		// passes the key on.
		if (mapView.getController().onKey(this, keyCode, event)) {
			mapView.layoutOverlays();
			invalidate();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mapView.getController().onKey(this, keyCode, event);
	}

	/**
	 * A drag pans the map with the finger; a tap goes to the overlays, topmost first, until one
	 * handles it; a second tap soon after zooms in around it when double tap is enabled.
	 */
	public boolean processTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// The action is not masked, so secondary-pointer down and up events match no case and
		// change nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Slop is measured from the down point. Once past it, each move pans by the change
			// since the previous event.
			if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
				moved = true;
			}
			if (moved) {
				// The map follows the finger, so the center moves the other way.
				mapView.getMapState().pan((int) (lastX - x), (int) (lastY - y));
				lastX = x;
				lastY = y;
				mapView.layoutOverlays();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				break;
			}
			long now = event.getEventTime();
			if (mapView.isDoubleTapEnabled() && lastTapTime > 0 && now - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
				// Cleared, so a third quick tap starts a new pair instead of zooming again.
				lastTapTime = 0;
				float density = mapView.getDensity();
				// The tap is divided by density before it goes to zoomInFixing, and it reaches no
				// overlay.
				return mapView.getController().zoomInFixing((int) (x / density), (int) (y / density));
			}
			lastTapTime = now;
			GeoPoint point = mapView.getProjection().fromPixels((int) x, (int) y);
			// Without a viewport the tap reaches no overlay, but its time is already stored for a
			// double tap.
			if (point == null) {
				break;
			}
			// The last overlay in the list is drawn last, so it is asked first.
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, mapView)) {
					break;
				}
			}
			invalidate();
			break;
		}
		// True for every event except a double tap, which returns the controller's answer.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TileProjection state = mapView.getMapState();
		long when = SystemClock.uptimeMillis();
		float zoomed = (float) (when - zoomStart) / ZOOM_TIME;
		boolean zooming = zoomed < 1f;
		canvas.save();
		if (zooming) {
			// The new level starts at the old scale around the fixed point and grows to its own.
			float scale = zoomScale + (1f - zoomScale) * zoomed;
			canvas.scale(scale, scale, fixedX, fixedY);
		}
		// The map type's colour goes first. Every map whose base layer is shown paints over it, so
		// the last such map decides the background.
		canvas.drawColor(colour(mapView.getMapType()));
		MapSourceConfig config = mapView.getMapConfig();
		List<String> shown = Arrays.asList(config.getSources());
		boolean labels = false;
		for (int i = 0; i < config.getMapNames().length; i++) {
			if (shown.contains(config.getLayerNames(i)[0])) {
				canvas.drawColor(colour(config.getMapType(config.getMapNames()[i])));
			}
			// Labels are drawn when any map's place-name layer is shown, whether or not its base
			// layer is.
			labels |= shown.contains(config.getLayerNames(i)[1]);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		for (int k = 0; k < state.tileCount; k++) {
			TileProjection.TileIndex tile = state.tiles[k];
			// The tile's distance from the centre tile in 256 px steps, less the centre point's
			// place inside its tile, plus the viewport centre. One tile to the right, with offsetX
			// 100 and centerX 240, gives 256 - 100 + 240 = 396.
			int left = ((tile.tileX - state.tileX) << 8) - state.offsetX + state.centerX;
			int top = ((tile.tileY - state.tileY) << 8) - state.offsetY + state.centerY;
			canvas.drawRect(left, top, left + 256, top + 256, paint);
			if (placeName && labels) {
				canvas.drawText(state.zoom + "/" + tile.tileX + "/" + tile.tileY, left + 8, top + 20, paint);
			}
		}
		// Restored before the overlays, so the zoom transition never scales them.
		canvas.restore();
		if (!zooming || drawOverlayWhenZooming) {
			// All shadow passes run before all normal passes, so no shadow is drawn over another
			// overlay.
			for (Overlay overlay : overlays) {
				overlay.draw(canvas, mapView, true, when);
			}
			for (Overlay overlay : overlays) {
				overlay.draw(canvas, mapView, false, when);
			}
		}
		if (zooming) {
			// Frames keep coming until the transition ends, and the first frame after it is drawn
			// unscaled.
			postInvalidateDelayed(FRAME_TIME);
		}
	}

	private static int colour(int mapType) {
		// One fixed colour for imagery, one for terrain, and a third for every other type.
		return mapType == MapView.TMapType.MAP_TYPE_IMG ? 0xFF3B5E3B
				: mapType == MapView.TMapType.MAP_TYPE_TERRAIN ? 0xFFD8C8A0 : 0xFFF2EFE6;
	}
}
