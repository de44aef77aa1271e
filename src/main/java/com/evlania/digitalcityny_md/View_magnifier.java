/*
 * Draws a round lens that enlarges the area of another view around a point. show takes source
 * coordinates, renders the source into a small square bitmap centred on that point, and makes the
 * lens visible. onDraw then stretches that bitmap into a circle twice its size next to the point,
 * and hide removes it. The bitmap is made on the first show and reused by every later one.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * Round magnifier shown above the finger while the leader picks points on the main map
 * (main_lead_map_main.magnifier_enable). It copies the area around the touch from the source view
 * and draws it twice as large. It takes no touches, so they reach the map beneath.
 */
public class View_magnifier extends View {

	public View source = null;
	private Bitmap bitmap = null;
	private float touch_x = 0, touch_y = 0;
	private Paint border_paint = new Paint();
	private Paint bitmap_paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public View_magnifier(Context context, View source) {
		super(context);
		this.source = source;
		border_paint.setAntiAlias(true);
		border_paint.setStyle(Paint.Style.STROKE);
		border_paint.setStrokeWidth(3);
		border_paint.setColor(Color.DKGRAY);
	}

	private int radius() {
		// Lens radius in pixels: 50 density-independent pixels, so 100 px at density 2. The
		// captured square is this wide, and the lens is twice that across.
		return (int) (50 * getResources().getDisplayMetrics().density);
	}

	// Copies the source around x,y (source coordinates) and shows the lens.
	public void show(float x, float y) {
		int r = radius();
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// Moves x,y to the bitmap's centre. With r 100 and x 300 the shift is 50 - 300 = -250, so
		// source pixels 250 to 350 fill the bitmap.
		canvas.translate(r / 2f - x, r / 2f - y);
		source.draw(canvas);
		touch_x = x;
		touch_y = y;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) return;
		int r = radius();
		// The lens sits above the finger, or below it near the top edge.
		float cx = touch_x;
		float cy = touch_y - 2 * r;
		// With r 100, a touch at y 150 would put the centre at -50, which is less than r, so the
		// lens moves to 350, below the finger.
		if (cy < r) cy = touch_y + 2 * r;
		Path clip = new Path();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		// The r-wide bitmap is stretched over a 2r square, which gives the double size; the filter
		// flag smooths the scaling.
		canvas.drawBitmap(bitmap, null, new Rect((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r), bitmap_paint);
		canvas.restore();
		canvas.drawCircle(cx, cy, r, border_paint);
	}
}
