/*
 * Base HttpAction that keeps a pull-to-refresh list view in step with a request. It hides the
 * list's empty view while the request runs and restores it when data or a failure arrives. It ends
 * the refresh on every outcome and shows a toast on errors. Subclasses still supply onErrcodeIs0.
 */
package com.ixnotix.android.qcgjl.net.util;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ToastUtils;

public abstract class PullHttpAction implements HttpRequest.HttpAction {

    private Context context;

	PullToRefreshAdapterViewBase<?> pullToRefreshBase;
	private View emptyView;

    public PullHttpAction(Context context
            ,PullToRefreshAdapterViewBase<?> pullToRefreshBase
			,View emptyView) {
        this.context = context;
        this.pullToRefreshBase = pullToRefreshBase;
        this.emptyView = emptyView;
    }

    /**
     * emptyView stays null here, so restoring the empty view leaves the list with none.
     */
    public PullHttpAction(Context context
            , PullToRefreshAdapterViewBase<?> pullToRefreshBase) {
		this.context = context;
        this.pullToRefreshBase = pullToRefreshBase;
    }

    /**
     * The refreshable view must be an AbsListView. Clearing its empty view hides the placeholder
     * while the request is in flight.
     */
    @Override
    public void onRequestStart() {
        ((AbsListView) pullToRefreshBase.getRefreshableView())
				.setEmptyView(null);
	}

	@Override
	public void onRequestOver() {

	}

	@Override
	public void onErrcodeIsNot0(String errMsg,String errCode) {
		// The empty view is not restored here, because onDataOver follows on the httpRequest path.
		pullToRefreshBase.onRefreshComplete();
		ToastUtils.show(context, errMsg, Toast.LENGTH_SHORT);
	}

	@Override
	public void onFailure() {
		pullToRefreshBase.onRefreshComplete();
		((AbsListView) pullToRefreshBase.getRefreshableView())
				.setEmptyView(emptyView);
        ToastUtils.show(context, R.string.http_request_err, Toast.LENGTH_SHORT);
    }

	@Override
	public void onDataOver() {

		// A pull-from-start refresh is closed after a 1000 ms delay. Every other mode closes
		// immediately.
		if (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pullToRefreshBase.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshBase.onRefreshComplete();
				}
			}, 1 * 1000);

        } else {
			pullToRefreshBase.onRefreshComplete();
        }

		((AbsListView) pullToRefreshBase.getRefreshableView())
				.setEmptyView(emptyView);

    }

}
