// Replacement for the Android-wheel library's ArrayWheelAdapter: gives a WheelView one text row
// for each element of an array.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

    private static final int TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = 0xFF585858;

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** A text row for the item; an index outside the array gives a blank row of the same size. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        view.setTextColor(TEXT_COLOR);
        view.setSingleLine(true);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        view.setPadding(0, padding, 0, padding);
        // The library's adapter returns null for such an index, and its wheel then shows an empty
        // item instead.
        if (index >= 0 && index < items.length && items[index] != null) {
            view.setText(items[index].toString());
        } else {
            view.setText("");
        }
        return view;
    }
}
