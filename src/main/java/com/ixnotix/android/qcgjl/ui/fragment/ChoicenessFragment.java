/*
 * Shows a pull-to-refresh list of featured coupon and promotion entries loaded from the server.
 * getChoices starts a TradeAreaAsyncTask with the user id (empty when nobody is logged in), the
 * trading area id and mHandler. mHandler receives the ApiResultVO on the main thread, replaces or
 * extends choiceList and pushes it into ChoiceAdapter. The adapter binds the title, logo, image
 * and a label picked from the choice and promotion types to each row, and its click listener opens
 * the login, coupon detail, web or promotion detail screen. initView must run before initData,
 * because initFragment looks up the list inside the inflated view.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneria.android.task.TradeAreaAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.ChoiceVO;
import com.ixnotix.android.qcgjl.ui.HuoDongWebActivity;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 精选页面
 */
public class ChoicenessFragment extends BaseFragment{

	/**
	 * Layout root; set in initView and searched by initFragment.
	 */
	private View view;
	private RTPullListView lvPromotion;
	private ChoiceAdapter choiceAdapter;
	private MyApplication app; 
	/**
	 * Backing data shared with the adapter; a successful refresh replaces this reference with the
	 * server's list rather than copying into it.
	 */
	private List<ChoiceVO> choiceList = new ArrayList<ChoiceVO>();
	/**
	 * listView是否刷新中
	 */
	private boolean isRefesh = true;

	private DisplayImageOptions options;							//商品图片
	private DisplayImageOptions options_logo;					//品牌logo显示
	
	/**
	 * Created on the fragment's thread, so results posted by the async task are handled on the
	 * main thread; msg.obj is expected to be an ApiResultVO, and error code "0" means success.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<ChoiceVO> list = null;
			ApiResultVO resultVO = (ApiResultVO)msg.obj;
			if(resultVO != null && resultVO.getErrCode().equals("0")) {
				
				list = (List<ChoiceVO>)resultVO.getContent();
				if(list != null) {
					// A refresh swaps in the new list, while a load-more appends to the existing
					// one and scrolls to the footer.
					if(isRefesh) {
						choiceList = list;
					} else {
						choiceList.addAll(list);
						lvPromotion.setSelectionfoot();
					}
					// The adapter keeps its row count apart from its list, so setCount and setList
					// must both be called before notifying, or getCount and the list disagree.
					choiceAdapter.setCount(choiceList.size());
					choiceAdapter.setList(choiceList);
					choiceAdapter.notifyDataSetChanged();
				}
			} else {
				if(resultVO != null) {
					// The server's message is shown only when it is neither empty nor the literal
					// text "null"; otherwise the generic network string is shown.
					if(!"".equals(resultVO.getErrMsg()) && !"null".equals(resultVO.getErrMsg()))
						showToast(resultVO.getErrMsg());
					else
						showToast(R.string.net_unconnected_str);
				} else {
					showToast(R.string.net_unconnected_str);
				}
			}
			
			// Runs on every outcome, including failures and null content, so the pull header
			// always stops its refreshing state.
			lvPromotion.onRefreshComplete();
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 获取优惠数据
	 */
	public void getChoices() {
		try {
			lvPromotion.clickToRefresh();
			isRefesh = true;
			// A missing user becomes an empty id; the handler and the request code 103002 go to
			// the task so it can post its result back.
			new TradeAreaAsyncTask(app.getUserInfo()== null?
					"":app.getUserInfo().getUserId(),
					util.getTradingAreaId(), mHandler,
					103002, "http://api.mall-guide.example/app_admin_v330/api/").execute();
		} catch (Exception e) {
			// Failures while starting the request are only printed; no toast is shown.
			e.printStackTrace();
		}
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		app = (MyApplication) getActivity().getApplication();
		initFragment();
		initEvent();
		initListView();
	}

	/**
	 * 初始化页面
	 */
	private void initFragment() {
		lvPromotion = (RTPullListView) view.findViewById(R.id.nearby_lv_promotion);
	}

	private void initListView() {
		// choiceList starts non-null and is only ever replaced by a non-null list, so this branch
		// clears old entries, binds a new adapter to the list and starts the first load.
		if(choiceList !=null){
			choiceList.clear();
			choiceAdapter = new ChoiceAdapter(getActivity(), choiceList, lvPromotion);
			lvPromotion.setAdapter(choiceAdapter);
			getChoices();
		}
		
		lvPromotion.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefesh = true;
				getChoices();
			}
		});
		// Using the library's arguments (pause on scroll, pause on fling), image loading pauses
		// while the user drags the list but not during a fling.
		lvPromotion.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		view = inflater.inflate(R.layout.choiceness_fragment, null);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static record of faded-in URIs, so a new instance of this screen fades its
		// images in again.
		MyImageLoadListener.displayedImages.clear();
	}
	
	private void initEvent() {
		// Product images use one placeholder for empty URIs, failures and loading, are cached in
		// memory and on disk, and are drawn by a RoundedBitmapDisplayer with radius 0, which
		// leaves square corners.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin720x540)
				.showImageOnFail(R.drawable.shuaxin720x540)
				.showImageOnLoading(R.drawable.shuaxin720x540)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		// Logo options match the product options except for the smaller placeholder.
		options_logo = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin200x200)
				.showImageOnFail(R.drawable.shuaxin200x200)
				.showImageOnLoading(R.drawable.shuaxin200x200)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	class ChoiceAdapter extends BaseAdapter {

		private Activity activity;
		private ViewHolder viewHolder;
		private List<ChoiceVO> list;
		private ListView listView;
		/**
		 * Row count reported by getCount; it is set apart from list.size(), which getView relies
		 * on being at least this large.
		 */
		private int count = 0;
		private String downloadUrl = "";
		private int type = 0;

		public void setCount(int count) {
			this.count = count;
		}

		LayoutInflater inflater;
		/**
		 * Drawable id for the current type-2 label; each call's switch sets it again before use.
		 */
		private int lableUrl = 0;
		public ChoiceAdapter(FragmentActivity _fragment, List<ChoiceVO> _list,
				ListView _listView) {
			activity = _fragment;
			list = _list;
			listView = _listView;
			inflater = LayoutInflater.from(_fragment);
			count = _list.size();
			// Base prefix joined to the trimmed relative image paths of each entry.
			downloadUrl = "http://api.mall-guide.example/app_admin_v330/";
		}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position is used directly as a list index, so the list must hold at least getCount()
			// entries.
			final ChoiceVO choiceVO = list.get(position);
			// A new row inflates the layout once and caches its views in a holder stored as the
			// tag; a recycled row reuses that holder.
			if(convertView==null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.nearby_listview_item_pro, null);
				viewHolder.logoIv = (ImageView) convertView
						.findViewById(R.id.promotion_iv_logo);
				viewHolder.ImageIv = (ImageView) convertView
						.findViewById(R.id.promotion_iv_image);
				viewHolder.labelIv = (ImageView) convertView
						.findViewById(R.id.promotion_iv_lable);
				viewHolder.imageBg = convertView.findViewById(R.id.image_bg);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.promotion_tv_title);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress_small_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tvTitle.setText(choiceVO.getChoiceTitle());
			// Logo URL is the base prefix plus the trimmed logo path, so getBrandLogoImg must not
			// return null.
			ImageLoader.getInstance().displayImage(downloadUrl
					+ choiceVO.getBrandLogoImg().trim(),
					viewHolder.logoIv, options_logo, new MyImageLoadListener());	
			ImageLoader.getInstance().displayImage(downloadUrl
					+ choiceVO.getChoiceImg().trim(),
					viewHolder.ImageIv, options, new MyImageLoadListener());

			// Each bind attaches a new listener that captures this position and the entry's choice
			// and coupon types at bind time.
			viewHolder.ImageIv.setOnClickListener(new MyClickListener(position));
			viewHolder.ImageIv.setTag(downloadUrl + choiceVO.getChoiceImg().trim());

			// Type 1 is a coupon. Coupon type 999 hides the label, logo, title and background so
			// only the image shows. Every branch sets visibility explicitly because a recycled row
			// may still carry another entry's settings. Other types leave the row's label and
			// visibility unchanged.
			int type = list.get(position).getChoiceType();
			if(type == 1) {
				viewHolder.labelIv.setVisibility(View.VISIBLE);
				viewHolder.labelIv.setImageResource(R.drawable.coupon);
				if (list.get(position).getCouponType() == 999) {
					viewHolder.labelIv.setVisibility(View.GONE);
					viewHolder.logoIv.setVisibility(View.GONE);
					viewHolder.tvTitle.setVisibility(View.GONE);
					viewHolder.imageBg.setVisibility(View.GONE);
				} else {
					viewHolder.labelIv.setVisibility(View.VISIBLE);
					viewHolder.logoIv.setVisibility(View.VISIBLE);
					viewHolder.tvTitle.setVisibility(View.VISIBLE);
					viewHolder.imageBg.setVisibility(View.VISIBLE);
				}
			} else if(type == 2){
				int proType = list.get(position).getPromotionType();
				
				// Maps promotion type to a label drawable, for example 3 maps to zhekou; 5 and
				// unknown values give 0, and setImageResource(0) leaves the label with no image.
				switch(proType) {
				case 1: //1满减
					lableUrl = R.drawable.manjian; break;
				case 2: //2满赠
					lableUrl = R.drawable.manzeng; break;
				case 3: //3折扣
					lableUrl = R.drawable.zhekou; break;
				case 4:
					lableUrl = R.drawable.manliangzhe; break;
				case 6: //6买就送
					lableUrl = R.drawable.maijiuzeng; break;
				case 7: //7新品
					lableUrl = R.drawable.xinpin; break;
				case 8: //8特价
					lableUrl = R.drawable.tejia; break;
				default:
					lableUrl = 0; break;
				}
				
				viewHolder.labelIv.setImageResource(lableUrl);
				viewHolder.labelIv.setVisibility(View.VISIBLE);
				viewHolder.logoIv.setVisibility(View.VISIBLE);
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.imageBg.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView logoIv;
			ImageView ImageIv;
			ImageView labelIv;
			View imageBg;
			TextView tvTitle;
			ProgressBar progressBar;
		}

		
		private class MyClickListener implements View.OnClickListener {
			private Intent intent;
			private int selector;
			private int choiceType;
			private int couponType;
			/**
			 * Reads the choice and coupon types from the entry at this position once, when the
			 * listener is built.
			 */
			public MyClickListener(int position) {
				selector = position;
				choiceType = list.get(selector).getChoiceType();
				couponType = list.get(selector).getCouponType();
			}

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.promotion_iv_image:
					// Entries with access limit 1 send a user who is not logged in to the login
					// screen instead of any detail screen.
					if(list.get(selector).getAccessLimit() == 1 
							&& !Utility.checkUserLogin(app)) {
						//需要登录并判断用户未登录，启动登录页面
						intent = new Intent("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity");
						activity.startActivity(intent);
					} else {
						if(choiceType == 1) { //优惠券
							// A coupon opens its detail screen with couponId, but coupon type 999
							// replaces that intent with the in-app web page, passing its URL, no
							// sharing, the choice id and a title string resource id.
							intent = new Intent("com.ixnotix.android.qcgjl.ui.CouponDetailActivity");
							intent.putExtra("couponId", list.get(selector).getChoiceId());
							if (couponType == 999) {
								intent = new Intent(getActivity(), HuoDongWebActivity.class);
								intent.putExtra("url", list.get(selector).getCouponUrl());
								intent.putExtra("hasShare", false);
								intent.putExtra("choiceId", list.get(selector).getChoiceId());
								intent.putExtra("title", R.string.activity_title_str);
							}
							activity.startActivity(intent);
						}
						if(choiceType == 2) {
							// Type 2 opens the promotion detail screen with the entry's id under
							// "promotionid".
							intent = new Intent("com.ixnotix.android.qcgjl.ui.PromotionDetailActivity");
							intent.putExtra("promotionid", list.get(selector).getChoiceId());
							activity.startActivity(intent);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Fades each image URI in only the first time it finishes loading. The static, synchronized
	 * list is shared by every listener, so scrolling back to a row whose URI is already recorded
	 * shows it without animation.
	 */
	private static class MyImageLoadListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 700 ms.
					FadeInBitmapDisplayer.animate(imageView, 700);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
