// Replacement for the pull-to-refresh library's PullToRefreshGridView: a pull-to-refresh layout
// around a GridView made from the layout's attributes (numColumns and the like apply to it).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain GridView, where the library uses its own GridView subclass with the id gridview.
        GridView gridView = new GridView(context, attrs);
        // Not the layout's id, which stays with this outer layout.
        gridView.setId(View.NO_ID);
        return gridView;
    }
}
