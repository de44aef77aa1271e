package wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Stand-in for the wheel widget (wheel.widget.WheelView), which no registry here serves. Written
 * from its callers (the sjgz filter panel of Activity_leader_map): a column of items with the
 * current one in the middle row, drawn over a background and a centre drawable; a vertical drag
 * moves the current item one row per row height.
 */
public class WheelView extends LinearLayout {

	// Rows shown: the current item and two on each side
	private static final int VISIBLE_ITEMS = 5;
	private ArrayWheelAdapter<?> adapter = null;
	private int currentItem = 0;
	private Drawable centre = null;
	private float lastY = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void set_wheel_drawable(int background, int centre) {
		setBackgroundResource(background);
		this.centre = getResources().getDrawable(centre, null);
		invalidate();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		buildRows();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		buildRows();
	}

	// One child a row, empty where the row is past either end of the items
	private void buildRows() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			View view = adapter.getItem(currentItem - VISIBLE_ITEMS / 2 + row, null, this);
			if (view == null) {
				view = new View(getContext());
			}
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (centre != null && getChildCount() == VISIBLE_ITEMS) {
			View middle = getChildAt(VISIBLE_ITEMS / 2);
			centre.setBounds(0, middle.getTop(), getWidth(), middle.getBottom());
			centre.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			// Dragging up brings the next items into the middle
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
		}
		return true;
	}
}
