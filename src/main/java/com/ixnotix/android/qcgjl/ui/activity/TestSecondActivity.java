/*
 * Displays the fragment_person_center_new layout as a full screen, with no title-bar setup and no
 * data loading.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixnotix.android.qcgjl.ui.R;

public class TestSecondActivity extends BaseActivity {

	private GridView view;
	private GridView grid_new;
	private PullToRefreshScrollView pull;

	@Override
	protected void initView() {
		setContentView(R.layout.fragment_person_center_new);
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void getData() {
	}

}
