/*
 * Draws a pie chart on a View: a centred title, then one slice per value, starting at twelve
 * o'clock and running clockwise, with each slice labelled with its percentage of the total. Only
 * the first data_count values are used. The setters store their argument and call invalidate, and
 * onDraw reads the current state.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart of the leader's report (layout id pie): a title and one slice per value, in its
 * colour, labelled with its share. The special slice, if its index is in range, is drawn pulled
 * out from the centre.
 */
public class PieChartView extends View {

	private String title = "";
	private int data_count = 0;
	private int[] colors = new int[0];
	private double[] data = new double[0];
	private int special = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataCount(int count) {
		data_count = count;
		invalidate();
	}

	public void setColor(int[] colors) {
		this.colors = colors;
		invalidate();
	}

	public void setData(double[] data) {
		this.data = data;
		invalidate();
	}

	public void setSpecial(int index) {
		special = index;
		invalidate();
	}

	public void SetTile(String title) {
		this.title = title;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float text = 12 * density;
		float w = getWidth(), h = getHeight();
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		canvas.drawText(title, w / 2, text * 1.5f, paint);

		// count is the smaller of data_count and data.length, so a mismatch never reads past the
		// array. A total of 0 or less draws only the title.
		int count = Math.min(data_count, data.length);
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += data[i];
		}
		if (total <= 0) return;
		float cx = w / 2, cy = (h + text * 2) / 2;
		// The circle sits below the title band, centred in the rest of the view with a text-height
		// margin. E.g. a 400x500 view at density 1 gives cx 200, cy 262 and r 188.
		float r = Math.min(w, h - text * 2) / 2 - text;
		if (r <= 0) return;
		float start = -90;
		for (int i = 0; i < count; i++) {
			// E.g. values 1 and 3 give sweeps of 90 and 270 degrees, labelled 25.0% and 75.0%.
			float sweep = (float) (data[i] / total * 360);
			double mid = Math.toRadians(start + sweep / 2);
			float dx = 0, dy = 0;
			// The special slice and its label shift half a text height outwards along the slice's
			// middle angle; -1 or any index out of range shifts nothing.
			if (i == special) {
				dx = (float) Math.cos(mid) * text / 2;
				dy = (float) Math.sin(mid) * text / 2;
			}
			paint.setColor(i < colors.length ? colors[i] : Color.GRAY);
			canvas.drawArc(new RectF(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy), start, sweep, true, paint);
			paint.setColor(Color.BLACK);
			// Labels sit at 60% of the radius along the middle angle.
			canvas.drawText(String.format("%.1f%%", data[i] / total * 100), cx + dx + (float) Math.cos(mid) * r * 0.6f,
					cy + dy + (float) Math.sin(mid) * r * 0.6f, paint);
			start += sweep;
		}
	}
}
