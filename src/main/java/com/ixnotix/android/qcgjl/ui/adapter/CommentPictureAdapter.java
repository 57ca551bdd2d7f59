/*
 * Shows the picked comment pictures plus an add-photo tile. The tile is marked in the data by the
 * literal string "picture" instead of a URL. Each real image gets a visible delete button that
 * reports its URL to the listener. Only the add tile reacts to a tap on the picture, by asking the
 * listener to select one.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.List;

public class CommentPictureAdapter extends CommonAdapter<String> {

	BitmapUtils bitmapUtils;
	OnCommentClickListener listener;

	public OnCommentClickListener getListener() {
		return listener;
	}

	public void setListener(OnCommentClickListener listener) {
		this.listener = listener;
	}

	public interface OnCommentClickListener {
		public abstract void delete(String s);

		public abstract void selectPicture();
	}

	public CommentPictureAdapter(Context context, List<String> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		bitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public void convert(ViewHolder helper, final String item, int position) {

		// item must not be null, because equals is called on it. A URL equal to "picture" would be
		// drawn as the add tile.
		if (item.equals("picture")) {
			helper.setImageResource(R.id.comment_picture, R.drawable.add_photo);// 图片
			// The delete button is hidden on the add tile, so a click listener left on it from a
			// recycled row cannot be reached.
			helper.setViewVisible(R.id.delete_picture, View.GONE);

		} else {
			helper.setImageByUrl(R.id.comment_picture, item);// 图片
			helper.setViewVisible(R.id.delete_picture, View.VISIBLE);
			helper.getView(R.id.delete_picture).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.delete(item);
							}
						}
					});
		}

		helper.getView(R.id.comment_picture).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The picture listener is set on every row, but this check makes taps on
						// real images do nothing.
						if (listener != null && item.equals("picture")) {
							listener.selectPicture();
						}
					}

				});

	}

}
