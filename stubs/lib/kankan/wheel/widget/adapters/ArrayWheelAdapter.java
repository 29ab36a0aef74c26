/*
 * Stand-in for the android-wheel widget library (kankan.wheel.widget), which no registry serves:
 * the adapter that gives a WheelView the items of an array as its texts.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
