/*
 * Supplies a fragment whose view is only the inflated feedback layout; it loads no data and
 * attaches no listeners, so the layout shows as it is.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnotix.android.qcgjl.ui.R;

public class FeedBackFragment extends BaseFragment {

    private View view;

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_activity, null);
        return view;
    }
}
