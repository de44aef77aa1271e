package wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the adapter of the wheel widget (wheel.widget), which no registry here serves.
 * Written from its callers (DateArrayAdapter in Activity_leader_map): the items of an array, each
 * shown by getItem as a TextView that configureTextView styles.
 */
public class ArrayWheelAdapter<T> {

	private Context context;
	private T[] items;
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : item.toString();
	}

	/**
	 * The view of one item, reusing cachedView when it is a TextView; null outside the items.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF101010);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setSingleLine(true);
	}
}
