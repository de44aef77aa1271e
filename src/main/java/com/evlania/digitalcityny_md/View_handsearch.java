/*
 * Turns the freehand drawing view into a one-area picker. Each touch-down drops the earlier
 * strokes, and the stroke is closed when the finger lifts. Every stored path is filled translucent
 * blue beneath its outline.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Hand-search layer over the leader's main map (main_lead_map_main.handsearch): the finger draws
 * the outline of a search area, which is closed and shaded when the finger lifts.
 */
public class View_handsearch extends View_handdraw {

	private Paint fill_paint = new Paint();

	public View_handsearch(Context context) {
		super(context);
		line_color = Color.BLUE;
		line_width = 3;
		fill_paint.setStyle(Paint.Style.FILL);
		// Blue at alpha 0x40 of 0xff, about a quarter opaque, so the map stays visible under the
		// shaded area.
		fill_paint.setColor(Color.argb(0x40, 0x00, 0x00, 0xff));
	}

	// Clears the area; every caller passes true, and each new outline replaces the last one.
	public void init_draw(boolean single) {
		init_draw();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			lines.clear();
		}
		// Read before the superclass sees the event, so on ACTION_UP this is the stroke that was
		// open during the gesture, whatever the superclass then does to line_current.
		line_item item = line_current;
		boolean handled = super.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP && item != null) {
			item.path.close();
			invalidate();
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fills come before super.onDraw strokes the outlines, so the border stays on top of the
		// shading.
		for (line_item item : lines) {
			canvas.drawPath(item.path, fill_paint);
		}
		super.onDraw(canvas);
	}
}
