/*
 * Horizontal row that previews up to three mall names from a list, followed by an arrow image when
 * the list is long enough.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.vo.MallVo;

import java.util.List;

public class SearchMallView extends LinearLayout {

	Context context;
	BitmapUtils bitmapUtils;

	public SearchMallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(HORIZONTAL);
		bitmapUtils = new BitmapUtils(this.context);
	}

	public SearchMallView(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(HORIZONTAL);
		bitmapUtils = new BitmapUtils(this.context);
	}

	@SuppressLint("NewApi")
	public void setMallData(List<MallVo> malls) {
		View view = null;
		// Caps the rows at three. For example, 5 malls give 3 rows and 2 malls give 2 rows.
		int count = malls.size() > 3 ? 3 : malls.size();

		for (int i = 0; i < count; i++) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_search_mall, null);
			((TextView) view.findViewById(R.id.mall_name)).setText(malls.get(i)
					.getName());

			// Rows are appended to any existing children, so repeated calls add to the row instead
			// of replacing it.
			this.addView(view);
		}

		// The arrow is added whenever there are 3 or more malls, including exactly 3 with none
		// hidden. For example, 5 malls produce three names plus the arrow.
		if (malls.size() >= 3) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.arrow_right);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			// The image gets a fixed size from two dimension resources, with its drawable centered
			// inside.
			iv.setLayoutParams(new LayoutParams((int) context.getResources()
					.getDimension(R.dimen.x30), (int) context.getResources()
					.getDimension(R.dimen.x60)));
			this.addView(iv);
		}
	}
}
