/*
 * Builds a colour chooser dialog entirely in code, with a preview strip for the current colour, a
 * row of twelve fixed swatches that repaint the preview, and a button that reports the colour.
 * Tapping a swatch only changes the field color and the preview. The listener hears nothing until
 * OK, which sends color and closes the dialog.
 */
package com.evlania.digitalcityny_md;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Colour picker dialog built in code: a row of swatches, a preview of the chosen colour and an OK
 * button that hands the colour to the listener.
 */
public class Activity_colordialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Fixed palette, shown left to right in this order; apart from the starting colour, only these
	 * twelve values can be picked.
	 */
	private static final int[] colors = new int[] { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
			Color.RED, Color.rgb(0xff, 0x80, 0x00), Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.rgb(0x80, 0x00, 0xff), Color.MAGENTA };

	/**
	 * Starts as the constructor's colour, so pressing OK without tapping a swatch reports that
	 * colour unchanged.
	 */
	private int color;
	private String title;
	private OnColorChangedListener listener;

	public Activity_colordialog(Context context, int color, String title, OnColorChangedListener listener) {
		super(context);
		this.color = color;
		this.title = title;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		// 36 dp converted to pixels, used as the swatch side and the preview height; at density
		// 2.0 it is 72 px, which gives 18 px padding.
		int size = (int) (36 * getContext().getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(size / 4, size / 4, size / 4, size / 4);

		final View preview = new View(getContext());
		preview.setBackgroundColor(color);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, size));

		// The default horizontal orientation puts all twelve swatches on one line.
		LinearLayout swatches = new LinearLayout(getContext());
		for (final int swatch_color : colors) {
			View swatch = new View(getContext());
			swatch.setBackgroundColor(swatch_color);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					color = swatch_color;
					preview.setBackgroundColor(color);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// 2 px apart side to side, with a quarter of size above and below each swatch.
			params.setMargins(2, size / 4, 2, size / 4);
			swatches.addView(swatch, params);
		}
		layout.addView(swatches);

		Button btn_ok = new Button(getContext());
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.colorChanged(color);
				dismiss();
			}
		});
		layout.addView(btn_ok);
		setContentView(layout);
	}
}
