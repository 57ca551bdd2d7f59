/*
 * Shows image URLs through the shared xUtils bitmap loader from Xutils, with a small fallback
 * drawable when a load fails. Tapping an image passes the whole URL list and the tapped position
 * to an optional listener.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;

import java.util.List;

public class CommentPicAdaper extends CommonAdapter<String> {
	private OnPicClickListener onPicClick;
	/**
	 * One display config is shared by all rows and set up once in the constructor. It reads its
	 * drawable from mContext, which the superclass constructor has set by then.
	 */
	private BitmapDisplayConfig config = new BitmapDisplayConfig();

	public CommentPicAdaper(Context context, List<String> mDatas) {
		super(context, mDatas, R.layout.item_comment_pic);
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(
				R.drawable.list_fail_bg_small));
	}

	@Override
	public void convert(ViewHolder helper, String item, final int position) {
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.item_img),
				item, config);
		helper.getView(R.id.item_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onPicClick!=null){
					// Passes the adapter's own mDatas list, together with the position captured
					// when the row was bound.
					onPicClick.onPicClick(mDatas, position);
				}
				
			}
		});
	}

	public OnPicClickListener getOnPicClick() {
		return onPicClick;
	}

	public void setOnPicClick(OnPicClickListener onPicClick) {
		this.onPicClick = onPicClick;
	}

	public interface OnPicClickListener {
		public void onPicClick(List<String> pics, int position);
	}

}
