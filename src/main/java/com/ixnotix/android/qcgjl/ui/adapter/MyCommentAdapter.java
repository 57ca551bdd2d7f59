/*
 * Binds the user's own comments to item_comment rows, showing time, shop name, text, a read-only
 * star rating and an optional picture grid. Each row with pictures gets its own CommentPicAdaper.
 * A tap on a thumbnail opens PhotoViewActivity with every URL of that comment and the index that
 * was tapped.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.PhotoViewActivity;
import com.ixnotix.android.qcgjl.ui.view.MyGridView;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CommentVo;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends CommonAdapter<CommentVo> {

	public MyCommentAdapter(Context context, List<CommentVo> mDatas) {
		super(context, mDatas, R.layout.item_comment);
	}

	@Override
	public void convert(ViewHolder helper, CommentVo item, int position) {
		helper.setText(R.id.time, item.getTime());
		helper.setText(R.id.title, item.getShop_name());
		// This list never shows the average cost field of the shared item layout.
		helper.setViewVisible(R.id.avg_cost, View.GONE);
		helper.setText(R.id.comment_text, item.getContent());
		RatingBar star = (RatingBar) helper.getView(R.id.star);
		// Disabling the RatingBar makes it display-only, so the user can't change a stored score
		// by touching it.
		star.setEnabled(false);
		// Stars come as text; a value like "4.5" gives four and a half stars, and non-numeric text
		// falls back to zero.
		try {
			star.setRating(Float.parseFloat(item.getStars()));
		} catch (NumberFormatException e) {
			star.setRating((float) 0);
		}
		MyGridView gird = (MyGridView) helper.getView(R.id.picture_grid);

		// Images come as one comma-separated string; for example "a.jpg,b.jpg" gives a two-item
		// list and two thumbnails.
		if (!StringUtil.isEmpty(item.getImgs())) {
			gird.setVisibility(View.VISIBLE);
			String[] pics = item.getImgs().split(",");
			List<String> picList = new ArrayList<String>();
			for (int i = 0; i < pics.length; i++) {
				picList.add(pics[i]);
			}
			CommentPicAdaper adaper = new CommentPicAdaper(mContext, picList);
			adaper.setOnPicClick(new CommentPicAdaper.OnPicClickListener() {

				@Override
				public void onPicClick(List<String> mDatas, int position) {
					Intent i = new Intent(mContext, PhotoViewActivity.class);
					i.putExtra("position", position);
					// The URL list is copied into a String array because the viewer reads it from
					// the "urlData" extra.
					String[] array = new String[mDatas.size()];
					for (int j = 0; j < mDatas.size(); j++) {
						array[j] = mDatas.get(j);
					}
					i.putExtra("urlData", array);
					mContext.startActivity(i);
				}
			});
			gird.setAdapter(adaper);
		} else {
			// Hiding the grid matters on recycled rows that earlier showed another comment's
			// pictures.
			gird.setVisibility(View.GONE);
		}

	}

}
