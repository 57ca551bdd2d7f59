/*
 * Binds a caller-owned list of PromotionVO entries to promotion rows in an Android list. getView
 * inflates a row or reuses one, keeps its views in a ViewHolder, and fills in a type label, a
 * title, a main picture and a logo. Both pictures load asynchronously through Universal Image
 * Loader, from a fixed base address plus the entry's stored path. A static listener shared by
 * every instance fades each picture in only the first time its address finishes loading. Neither
 * setPromotionList nor setLast redraws, so the caller must call notifyDataSetChanged after either.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnotix.android.qcgjl.entity.PromotionVO;
import com.ixnotix.android.qcgjl.ui.R;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PromotionListAdapter extends BaseAdapter{
	
	/**
	 * When true, the last row shows the end-of-list text.
	 */
	private boolean isLast = false;
	private LayoutInflater inflater = null;
	private List<PromotionVO> promotionList = null;
	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row being bound at
	 * that moment.
	 */
	private ViewHolder holder = null;
	private int state = -1;
	/**
	 * Written by setLabImageId and read right after it in getView. A value of 0 leaves the label
	 * empty.
	 */
	private int lableId;
	private String picUrl;
	private String picUrlLog;
	private URL url;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private DisplayImageOptions optionsLogo;

	public PromotionListAdapter(FragmentActivity activity,
			List<PromotionVO> promotionList) {
		this.promotionList = promotionList;
		inflater = LayoutInflater.from(activity);
		
		// The same wide placeholder stands in for an empty address, a failed load and a load in
		// progress. Results are cached in memory and on disk, and radius 0 keeps the corners
		// square.
		options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.shuaxin650x325)
					.showImageOnFail(R.drawable.shuaxin650x325).showImageOnLoading(R.drawable.shuaxin650x325)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
		// Same settings as options, but with the small square placeholder used for logos.
		optionsLogo = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.shuaxin88x88)
					.showImageOnFail(R.drawable.shuaxin88x88).showImageOnLoading(R.drawable.shuaxin88x88)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	/**
	 * Swaps the list reference only. The adapter does not redraw until notifyDataSetChanged is
	 * called.
	 */
	public void setPromotionList(List<PromotionVO> promotionList) {
		this.promotionList = promotionList;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, or this throws NullPointerException.
		return promotionList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionVO promotionVO = promotionList.get(position);
		// Only a fresh row is inflated and searched for its views. A recycled row brings its
		// holder back through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.promotion_list_item, null);
			holder.mainImageView = (ImageView) convertView.findViewById(R.id.promotion_item_imageview_main);
			holder.logoImageView = (ImageView) convertView.findViewById(R.id.promotion_item_imageview_logo);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.promotion_item_textview);
			holder.endTextView = (TextView) convertView.findViewById(R.id.listview_end);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_promotion);
			holder.lab = (ImageView) convertView.findViewById(R.id.promotion_item_lable);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Label, pictures, title and end text are set on every call, fresh row or reused, so a
		// recycled row never keeps the previous entry's content.
		setLabImageId(promotionVO.getType());
		holder.lab.setImageResource(lableId);
		picUrl= promotionVO.getBrandPicUrl();
		if (!"".equals(picUrl)||!"null".equals(picUrl)) {
			loadPromotionImage(picUrl,holder.mainImageView,options);
		}
		picUrlLog = promotionVO.getLogoUrl();
		if (picUrlLog!=null||!"".equals(picUrlLog)||!"null".equals(picUrlLog)) {
			loadPromotionImage(picUrlLog, holder.logoImageView,optionsLogo);
		}
		holder.titleTextView.setText(promotionVO.getActivityTitle());
		// Example: with 10 entries and isLast true, only position 9 shows the end text. Every
		// other row uses GONE, so the text takes no space.
		if (isLast && position == promotionList.size() - 1) {
			holder.endTextView.setVisibility(View.VISIBLE);
		} else {
			holder.endTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView mainImageView;
		ImageView logoImageView;
		TextView titleTextView;
		TextView endTextView;
		ProgressBar progressBar;
		ImageView lab;
	}
	
	private void loadPromotionImage(String url,ImageView imageView,DisplayImageOptions option){
		// The stored path is appended to the fixed base address. The shared listener runs once
		// loading finishes.
		ImageLoader.getInstance().displayImage("http://api.shop.example/app_admin_v330/" + url, imageView, option, animateFirstListener);
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by all adapter instances and loader threads. It
		 * keeps every address ever faded in for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the animation. Example: when a second row shows a logo address
			// already in the list, contains finds it and the picture appears without fading.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	//设置活动类型图片
	private void setLabImageId(int proType){
		// Types 1–4 and 6–8 map to a label. Type 5 and any other value clear the label.
		switch (proType) {
		case 1:
			lableId=R.drawable.manjian;
			break;
		case 2:
			lableId=R.drawable.manzeng;
			break;
		case 3:
			lableId=R.drawable.zhekou;
			break;
		case 4:
			lableId=R.drawable.manliangzhe;
			break;
		case 6:
			lableId=R.drawable.maijiuzeng;
			break;
		case 7:
			lableId=R.drawable.xinpin;
			break;
		case 8:
			lableId=R.drawable.tejia;
			break;
		default:
			lableId=0;
			break;
		}
	}

}
