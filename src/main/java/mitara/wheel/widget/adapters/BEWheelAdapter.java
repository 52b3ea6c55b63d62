package mitara.wheel.widget.adapters;

import android.content.Context;

/**
 * Gives a WheelView its items and the text shown for each.
 */
public class BEWheelAdapter<T> {

	private final T[] items;

	public BEWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
