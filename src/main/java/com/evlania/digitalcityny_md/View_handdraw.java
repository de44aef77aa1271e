/*
 * Records finger strokes as smoothed paths, each with its own Paint taken from the pen at
 * touch-down, and draws them all in order on every onDraw. lines is the stack of drawn strokes and
 * lines_pop the stack of undone ones; undo_draw and redo_draw move strokes between their tops, and
 * a new stroke clears lines_pop. lines_size and lines_pop_size report the sizes of both stacks.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand drawing layer laid over the leader's main map (main_lead_map_main.handdraw). Each
 * finger stroke is one line with the colour and width in force when it began. Undone lines go on
 * a second stack that redo takes them back from; a new stroke empties it. The end of each stroke
 * is reported through performClick, so an OnClickListener can resync the tool buttons.
 */
public class View_handdraw extends View {

	// One drawn stroke with its own pen.
	public class line_item {
		public Path path = new Path();
		public Paint paint = new Paint();
	}

	protected List<line_item> lines = new ArrayList<line_item>();
	protected List<line_item> lines_pop = new ArrayList<line_item>();
	/**
	 * The stroke under the finger. It is null between strokes, so moves and ups with no down
	 * before them are ignored.
	 */
	protected line_item line_current = null;
	protected int line_color = Color.BLACK;
	protected int line_width = 2;
	/**
	 * The previous touch point, which becomes the control point of the next curve segment.
	 */
	private float last_x = 0, last_y = 0;

	public View_handdraw(Context context) {
		super(context);
	}

	// Empties both stacks; the pen keeps its colour and width.
	public void init_draw() {
		lines.clear();
		lines_pop.clear();
		line_current = null;
		invalidate();
	}

	public int lines_size() {
		return lines.size();
	}

	public int lines_pop_size() {
		return lines_pop.size();
	}

	// The width is in dp, so 2, 4, 6 and 8 look alike on every screen.
	public void set_linewidth(int width) {
		// Only strokes begun after this call use the new width; new_line copies the width and
		// colour into each stroke's own Paint.
		line_width = width;
	}

	public void set_color(int color) {
		line_color = color;
	}

	// Moves the last line to the undone stack. Returns whether another line is left to undo.
	public boolean undo_draw() {
		if (lines.size() > 0) {
			lines_pop.add(lines.remove(lines.size() - 1));
			invalidate();
		}
		// E.g. with two lines, the first undo returns true and the second returns false.
		return lines.size() > 0;
	}

	// Puts the last undone line back. Returns whether another undone line is left.
	public boolean redo_draw() {
		if (lines_pop.size() > 0) {
			lines.add(lines_pop.remove(lines_pop.size() - 1));
			invalidate();
		}
		return lines_pop.size() > 0;
	}

	protected line_item new_line() {
		line_item item = new line_item();
		item.paint.setAntiAlias(true);
		item.paint.setStyle(Paint.Style.STROKE);
		item.paint.setStrokeJoin(Paint.Join.ROUND);
		item.paint.setStrokeCap(Paint.Cap.ROUND);
		item.paint.setColor(line_color);
		// Converts dp to pixels: width 4 at density 2 gives an 8 px stroke.
		item.paint.setStrokeWidth(line_width * getResources().getDisplayMetrics().density);
		return item;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			line_current = new_line();
			line_current.path.moveTo(x, y);
			// A point-sized stroke still shows as a dot.
			line_current.path.lineTo(x + 0.1f, y);
			// The stroke joins lines at once, so it is drawn while it is being made and undo can
			// take it back.
			lines.add(line_current);
			lines_pop.clear();
			last_x = x;
			last_y = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (line_current != null) {
				// Each move curves to the midpoint between the last point and the new one, with
				// the last point as the control point, which smooths the line through the raw
				// touch points.
				line_current.path.quadTo(last_x, last_y, (x + last_x) / 2, (y + last_y) / 2);
				last_x = x;
				last_y = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (line_current != null) {
				// The stroke ends exactly at the lift point, and performClick fires only for
				// strokes that began in this view.
				line_current.path.lineTo(x, y);
				line_current = null;
				performClick();
			}
			break;
		}
		invalidate();
		// Every event is consumed, so views behind this one get no touches while it is in place.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (line_item item : lines) {
			canvas.drawPath(item.path, item.paint);
		}
	}
}
