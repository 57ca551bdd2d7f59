/*
 * Home-page "more" tile that inflates a fixed layout and opens ExclusiveCouponsListActivity when
 * tapped. It takes no data, and its click handler is attached once in the constructor.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.ExclusiveCouponsListActivity;

public class HomePageMoreView extends LinearLayout {

	public HomePageMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_more, null);
		// The layout was inflated with a null parent, so the fill-parent params are given here.
		this.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring is left entirely to LinearLayout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setClick() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ExclusiveCouponsListActivity.class);
				// No NEW_TASK flag is added, so this relies on getContext() being an Activity.
				getContext().startActivity(intent);
			}
		});
	}

}
