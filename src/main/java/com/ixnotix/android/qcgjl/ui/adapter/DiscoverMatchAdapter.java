/*
 * Binds match entries to a TagImageView and a title, and switches between two display modes on the
 * showTag flag. In tag mode the view gets the item's tags, a click handler that opens
 * MainDetailsActivity with the tapped tag's brand URL, and the thumbnail picture. Otherwise the
 * tags and the handler are cleared and the full main picture loads. Because convert reads showTag
 * on every bind, a change made through setShowTag appears as rows are rebound.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.view.TagImageView;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.DiscoverMatchVo;
import com.ixnotix.android.qcgjl.vo.TagVo;

import java.util.List;

public class DiscoverMatchAdapter extends CommonAdapter<DiscoverMatchVo> {

	private boolean showTag = false;
	private BitmapDisplayConfig config ;
	
	 
	public DiscoverMatchAdapter(Context context, List<DiscoverMatchVo> mDatas) {
		super(context, mDatas, R.layout.item_fragment_discover_match);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.list_fail_bg_big));
	}

	@Override
	public void convert(ViewHolder helper, DiscoverMatchVo item, int position) {
		TagImageView view = helper.getView(R.id.item_fragment_discover_match_img);
		helper.setText(R.id.discover_match_title,item.getTitle());
		if (showTag) {
			// Old tags are removed first because the recycled view may still carry tags from
			// another item.
			view.removeTag();
			
			if(item.getTagDto()!=null && item.getTagDto().size()>0)
			{
				for(int i=0;i<item.getTagDto().size();++i)
				{
					// Only the final tag is added with true as the second argument; every earlier
					// tag gets false.
					if(i==item.getTagDto().size()-1)
					{
						view.addTag(item.getTagDto().get(i),true);
					}else {
						view.addTag(item.getTagDto().get(i),false);
					}
				}
			}
			
			view.setOnTagClick(new TagImageView.IClickView() {
				
				public void onClickView(TagVo vo) {
					String url = vo.getBrandUrl();
					// Tags whose brand URL StringUtil.isEmpty rejects do nothing when tapped.
					if(!StringUtil.isEmpty(url))
					{
						Intent intent =new Intent(mContext,MainDetailsActivity.class);
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				}
				
			});
			Xutils.getBmpUtilInstance(mContext).display(view, item.getThumbMainPicUrl(),config);
		}else {
			view.removeTag();
			// Clearing the listener stops a recycled view from opening pages for tags left over
			// from an earlier tag-mode binding.
			view.setOnTagClick(null);
			Xutils.getBmpUtilInstance(mContext).display(view, item.getMainPicUrl(),config);
		}
	}

	public boolean isShowTag() {
		return showTag;
	}

	public void setShowTag(boolean showTag) {
		this.showTag = showTag;
	}
	
	public static interface FavorClickListener {
	    void onFavorClick(View view,DiscoverMatchVo item, int position);
	}
	
	private FavorClickListener onFavorClick;
	
	public FavorClickListener getOnFavorClick() {
		return onFavorClick;
	}

	public void setOnFavorClick(FavorClickListener onFavorClick) {
		this.onFavorClick = onFavorClick;
	}

}
