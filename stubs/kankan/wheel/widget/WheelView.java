// Replacement for the Android-wheel library's WheelView: a vertical picker that shows a few rows
// of its adapter around the current item (marked in the middle). Dragging up or down moves the
// current item one row per row height; each change is told to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Row height (in dp) used for dragging before the wheel has been laid out. */
    private static final int DEF_ROW_HEIGHT_DP = 36;
    private static final int CURRENT_ROW_BACKGROUND = 0x1A000000;

    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final int touchSlop;
    private float touchStartY;
    private int touchStartItem;
    private boolean dragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        viewAdapter = adapter;
        buildRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item; an index outside the adapter is ignored. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildRows();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildRows();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void buildRows() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            View row = viewAdapter.getItem(i, null, this);
            if (i == currentItem) {
                // Here the current row is only tinted; the library's wheel draws a centre bar and
                // fading shadows over its rows.
                row.setBackgroundColor(CURRENT_ROW_BACKGROUND);
                row.setSelected(true);
            }
            addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private float rowHeight() {
        if (getHeight() > 0 && visibleItems > 0) {
            return (float) getHeight() / visibleItems;
        }
        return DEF_ROW_HEIGHT_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchStartY = event.getY();
            touchStartItem = currentItem;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getY() - touchStartY) > touchSlop) {
                dragging = true;
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchStartY = event.getY();
            touchStartItem = currentItem;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // Moving the finger up brings later items into the middle.
            int steps = Math.round((touchStartY - event.getY()) / rowHeight());
            int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, touchStartItem + steps));
            setCurrentItem(target);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dragging = false;
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            return true;
        }
        return false;
    }
}
