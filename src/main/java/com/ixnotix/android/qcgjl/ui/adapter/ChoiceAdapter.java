/*
 * Binds ChoiceVO records into promotion rows, each with a brand logo, a large choice image with a
 * loading spinner, a title and a label icon chosen by choice and promotion type. The row count
 * comes from the count field rather than the list. The constructor sets that field to the list
 * size, and afterwards only setCount changes it. getView reuses rows through a ViewHolder stored
 * in the view tag and gives the choice image a MyClickListener. That listener opens coupon detail,
 * a web page for coupon type 999, or promotion detail.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneria.android.util.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnotix.android.qcgjl.entity.ChoiceVO;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.List;

/**
 * 优惠券列表适配器 
 * 包括优惠券和促销券
 *
 */
public class ChoiceAdapter extends BaseAdapter {

	private Activity activity;
	private ListView listView;
	LayoutInflater inflater;
	private List<ChoiceVO> list;// 列表集合
	private ViewHolder viewHolder;
	/**
	 * Must stay no larger than list.size(), since getView calls list.get(position) for every
	 * position below it.
	 */
	private int count = 0;
	private ImageDownloader downloader = null;
	private String downloadUrl = "";
	private int type = 0;
	private DisplayImageOptions options;
	private DisplayImageOptions options_logo;
	private ImageLoader imageLoader = ImageLoader.getInstance(); // 下载图片类
	/**
	 * Drawable id picked for the current promotion row; as a field it keeps the last bound row's
	 * value between calls.
	 */
	private int lableUrl = 0;// 促销活动的标签

	/**
	 * 构造函数
	 * 
	 * @param _fragment
	 *            FragmentActivity
	 * @param couponList
	 *            List<ChoiceVO>
	 * @param listView
	 *            ListView
	 */
	public ChoiceAdapter(FragmentActivity _fragment,
			List<ChoiceVO> couponList, ListView listView) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(_fragment));
		this.activity = _fragment;
		this.list = couponList;
		this.listView = listView;
		inflater = LayoutInflater.from(_fragment);// 获取LayoutInflater
		count = couponList.size();// 设置显示记录
		downloadUrl = "http://api.shop.example/app_admin_v330/";
		// Choice images show the 720x540 placeholder while loading, on an empty URI and on
		// failure; each load waits 3000 ms before starting, and results are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin720x540)
				.showImageOnFail(R.drawable.shuaxin720x540)
				.showImageOnLoading(R.drawable.shuaxin720x540)
				.delayBeforeLoading(3000).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		// Logos use the same settings with the 200x200 placeholder.
		options_logo = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin200x200)
				.showImageOnFail(R.drawable.shuaxin200x200)
				.showImageOnLoading(R.drawable.shuaxin200x200)
				.delayBeforeLoading(3000).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(_fragment));
	}

	/**
	 * Changing the row count does not notify the list view; callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setCount(int count2) {
		count = count2;
	}

	/**
	 * Empties the list in place, so any other holder of the same list object sees it empty too,
	 * then redraws.
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	public List<ChoiceVO> getList() {
		return list;
	}

	public void setList(List<ChoiceVO> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 功能介绍：获取优惠券数据显示列表
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before the row is built, so a position at or past the list size fails here
		// first.
		ChoiceVO choiceVO = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();// 新建viewHolder
			convertView = inflater.inflate(R.layout.nearby_listview_item_pro,
					null);// 加载列表item布局文件
			viewHolder.logoIv = (ImageView) convertView
					.findViewById(R.id.promotion_iv_logo);// 加载品牌logoIv
			viewHolder.ImageIv = (ImageView) convertView
					.findViewById(R.id.promotion_iv_image);// 加载促销图片
			viewHolder.labelIv = (ImageView) convertView
					.findViewById(R.id.promotion_iv_lable);// 加载促销标签
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.promotion_tv_title);// 加载标题
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_small_title);
			convertView.setTag(viewHolder);// 赋值ViewHolder
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(choiceVO.getChoiceTitle());// 设置标题
		// Both image paths are trimmed before use, so each record must carry non-null logo and
		// choice image paths.
		imageLoader.displayImage(
				"http://api.shop.example/app_admin_v330/"
						+ choiceVO.getBrandLogoImg().trim(), viewHolder.logoIv,
				options_logo);

		final String url = "http://api.shop.example/app_admin_v330/"
				+ choiceVO.getChoiceImg().trim();
		// The progress bar is shown when loading starts and hidden on success, failure or cancel.
		final ViewHolder holder = viewHolder;
		imageLoader.displayImage(url, viewHolder.ImageIv, options,new ImageLoadingListener() {
	            @Override
	            public void onLoadingCancelled(String imageUri, View view) {
	            	// 当图片取消下载时隐藏
	            	holder.progressBar.setVisibility(View.GONE);
	            }

	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            	// 当图片成功下载时隐藏
	            	holder.progressBar.setVisibility(View.GONE);
	            }

	            @Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	            	// 当图片加载失败时隐藏
	            	holder.progressBar.setVisibility(View.GONE);
	            }

	            @Override
	            public void onLoadingStarted(String imageUri, View view) {
	            	// 当图片开始下载时显示
	            	holder.progressBar.setVisibility(View.VISIBLE);
	            }
	        });
		// Only the choice image is clickable; the listener records the position, choice type and
		// coupon type at bind time.
		viewHolder.ImageIv.setOnClickListener(new MyClickListener(position));
		viewHolder.ImageIv.setTag(url);

		// 判断是优惠券还是优惠活动
		int type = list.get(position).getChoiceType();

		// Type 1 shows the coupon label, except coupon type 999, which hides it again.
		if (type == 1) {
			viewHolder.labelIv.setVisibility(View.VISIBLE);
			viewHolder.labelIv.setImageResource(R.drawable.coupon);
			if (list.get(position).getCouponType() == 999) {
				viewHolder.labelIv.setVisibility(View.GONE);
			}
		} else if (type == 2) {
			// Promotion types 1 to 4 and 6 to 8 map to their label drawables, while 5 or any other
			// value gives 0; rows of choice types other than 1 and 2 keep whatever label the
			// recycled row showed.
			int proType = list.get(position).getPromotionType();

			switch (proType) {
			case 1:
				lableUrl = R.drawable.manjian;
				break;
			case 2:
				lableUrl = R.drawable.manzeng;
				break;
			case 3:
				lableUrl = R.drawable.zhekou;
				break;
			case 4:
				lableUrl = R.drawable.manliangzhe;
				break;
			case 6:
				lableUrl = R.drawable.maijiuzeng;
				break;
			case 7:
				lableUrl = R.drawable.xinpin;
				break;
			case 8:
				lableUrl = R.drawable.tejia;
				break;
			default:
				lableUrl = 0;
				break;
			}
			viewHolder.labelIv.setVisibility(View.VISIBLE);
			viewHolder.labelIv.setImageResource(lableUrl);
		}

		return convertView;

	}

	class ViewHolder {
		ImageView logoIv;// 品牌图标
		ImageView ImageIv;// 优惠券图标
		ImageView labelIv; // 标签图标
		TextView tvTitle;// 标题
		ProgressBar progressBar;
	}

	private class MyClickListener implements View.OnClickListener {

		private int selector;// 当前选中ID
		private int choiceType;// 优惠券还是促销

		private int couponType;// 优惠券类型

		private Intent intent;

		public MyClickListener(int position) {
			this.selector = position;
			choiceType = list.get(selector).getChoiceType();
			couponType = list.get(selector).getCouponType();
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.promotion_iv_image:
				if (choiceType == 1) {

					intent = new Intent(
							"com.ixnotix.android.qcgjl.ui.CouponDetailActivity");
					intent.putExtra("couponId", list.get(selector)
							.getChoiceId());

					// 类型999的优惠券以网页打开
					if (couponType == 999) {
						// Replaces the coupon detail intent built above: the record's coupon URL
						// goes under url, and title carries the string resource id as an int, not
						// the text.
						intent = new Intent(
								"com.ixnotix.android.qcgjl.ui.WebActivity");
						intent.putExtra("url", list.get(selector)
								.getCouponUrl());
						intent.putExtra("title", R.string.activity_title_str);
					}
					activity.startActivity(intent);

				}
				// Type 2 opens promotion detail with the id under the lower-case promotionid key;
				// other types start nothing.
				if (choiceType == 2) {
					Intent intent = new Intent(
							"com.ixnotix.android.qcgjl.ui.PromotionDetailActivity");
					intent.putExtra("promotionid", list.get(selector)
							.getChoiceId());
					activity.startActivity(intent);

				}
				break;
			}
		}
	}

}
