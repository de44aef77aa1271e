/*
 * Draws a grouped bar chart on a View: a centred title, a legend row of data titles each beside a
 * square of its bar colour, two axes, and for each group a run of bars whose heights are scaled to
 * the largest value across all groups. Each setter only stores its argument and calls invalidate,
 * and onDraw reads whatever is stored at that moment. setGroupCount must come before setGroupData,
 * because it replaces the group array and so drops any data set earlier.
 */
package com.evlania.digitalcityny_md;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grouped bar chart of the leader's report (layout id bar): a title, a legend of the data titles
 * in their bar colours, and for each group one bar per data value, scaled to the largest value,
 * with the group title under it.
 */
public class CustomView extends View {

	private String title = "";
	/**
	 * group_count sizes the x axis, and group_data holds one array per group; a null entry draws
	 * no bars for that group.
	 */
	private int group_count = 0;
	private int data_count = 0;
	private double[][] group_data = new double[0][];
	private int[] bar_color = new int[0];
	private String[] group_title = new String[0];
	private String[] data_title = new String[0];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetTile(String title) {
		this.title = title;
		invalidate();
	}

	// Starts a new set of empty groups.
	public void setGroupCount(int count) {
		group_count = count;
		group_data = new double[count][];
		invalidate();
	}

	public void setDataCount(int count) {
		data_count = count;
		invalidate();
	}

	public void setGroupData(int group, double[] data) {
		group_data[group] = data;
		invalidate();
	}

	public void setBarColor(int[] colors) {
		bar_color = colors;
		invalidate();
	}

	public void setGroupTitle(String[] titles) {
		group_title = titles;
		invalidate();
	}

	public void setDataTitle(String[] titles) {
		data_title = titles;
		invalidate();
	}

	/**
	 * Indexes past the end of bar_color fall back to gray, so a short colour array still draws
	 * every bar and legend box.
	 */
	private int color_of(int index) {
		return index < bar_color.length ? bar_color[index] : Color.GRAY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		// Every size derives from text, which is 12 dp in pixels. E.g. at density 2 the text is 24
		// px, the legend boxes run from 52.8 to 76.8 px down, and the plot area starts at 108 px.
		float text = 12 * density;
		float w = getWidth(), h = getHeight();
		paint.setTextSize(text);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, w / 2, text * 1.5f, paint);

		// Legend row under the title.
		paint.setTextAlign(Paint.Align.LEFT);
		float x = text;
		for (int i = 0; i < data_title.length; i++) {
			paint.setColor(color_of(i));
			canvas.drawRect(x, text * 2.2f, x + text, text * 3.2f, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(data_title[i], x + text * 1.5f, text * 3.1f, paint);
			x += text * 2.5f + paint.measureText(data_title[i]);
		}

		float left = text * 2, right = w - text, top = text * 4.5f, bottom = h - text * 2;
		paint.setStrokeWidth(density);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		// The axes are drawn even when there is nothing to plot. A zero group or data count would
		// divide by zero below, and a view too short leaves no plot area.
		if (group_count == 0 || data_count == 0 || bottom <= top) return;

		// max starts at 0, so negative values never raise it; if no value is above 0, max stays 0
		// and every bar gets height 0.
		double max = 0;
		for (double[] data : group_data) {
			for (int i = 0; data != null && i < data.length; i++) {
				max = Math.max(max, data[i]);
			}
		}
		float group_w = (right - left) / group_count;
		// Each group takes an equal slice of the axis, and the middle 80% of that slice is split
		// among data_count bars. E.g. 300 px over 3 groups gives 100 px per group with a 10 px
		// margin on each side, and with 4 data values each bar is 20 px wide.
		float bar_w = group_w * 0.8f / data_count;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(text * 0.8f);
		for (int g = 0; g < group_count; g++) {
			float gx = left + g * group_w + group_w * 0.1f;
			double[] data = group_data[g];
			// Values past data_count are not drawn, although they still counted toward max.
			for (int i = 0; data != null && i < data.length && i < data_count; i++) {
				float bar_h = max > 0 ? (float) (data[i] / max) * (bottom - top) : 0;
				paint.setColor(color_of(i));
				// The right edge is pulled in by one dp, which leaves a gap between neighbouring
				// bars.
				canvas.drawRect(gx + i * bar_w, bottom - bar_h, gx + (i + 1) * bar_w - density, bottom, paint);
			}
			if (g < group_title.length && group_title[g] != null) {
				paint.setColor(Color.BLACK);
				// The group title is centred under its whole slice, one text height below the
				// axis.
				canvas.drawText(group_title[g], left + (g + 0.5f) * group_w, bottom + text, paint);
			}
		}
	}
}
