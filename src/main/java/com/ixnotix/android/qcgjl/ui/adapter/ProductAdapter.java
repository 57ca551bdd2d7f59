/*
 * Binds a list of ProductVO objects to ListView rows, showing each product's image, title, price,
 * brand name and two icons for support and favorite. Support and favorite state is kept per
 * product id in supportMap and favoriteMap, seeded from the product the first time it is bound. A
 * tap on either icon goes through clickSupportAndFavorite, which starts a ProductAsyncTask with a
 * per-request Handler. That Handler restores the clicked product and forwards the message to
 * mHandler, which updates the map, shows a toast and calls notifyDataSetChanged so getView redraws
 * the icons. Tapping the image opens the product detail screen.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.android.task.ProductAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.ProductVO;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 商品listView封装adapter
 * 
 */
public class ProductAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ProductVO> list;
	LayoutInflater inflater;
	private Activity activity;
	private ListView listView;
	private ViewHolder viewHolder;
	/**
	 * This is the product of the last support or favorite click. Each request sets it back to its
	 * own clicked product before mHandler applies the result, so a response lands on that product.
	 */
	private ProductVO productVO;
	/**
	 * Maps a product id to its support state: 0 draws the hollow icon and any other value the
	 * filled one. Once an id is present, getView stops reading the product's own flag, so only
	 * mHandler changes the entry.
	 */
	HashMap<String, Integer> supportMap;
	/**
	 * Favorite state per product id, with the same rules as supportMap: 0 is hollow, anything else
	 * is filled, and only mHandler changes an entry once it is seeded.
	 */
	HashMap<String, Integer> favoriteMap;

	/**
	 * Shared by every row: a missing or failed image shows default_icon, bitmaps are cached in
	 * memory and on disc, and RoundedBitmapDisplayer(0) draws them.
	 */
	private DisplayImageOptions options;

	/**
	 * Keeps the caller's list reference rather than a copy, so changes to that list show up after
	 * notifyDataSetChanged.
	 */
	public ProductAdapter(Activity _activity, List<ProductVO> _list,
			ListView _listView) {
		activity = _activity;
		list = _list;
		listView = _listView;
		inflater = LayoutInflater.from(_activity);
		supportMap = new HashMap<String, Integer>();
		favoriteMap = new HashMap<String, Integer>();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	/**
	 * Same setup as the Activity constructor; a FragmentActivity is an Activity, so it goes into
	 * the same field.
	 */
	public ProductAdapter(FragmentActivity _fragment, List<ProductVO> _list,
			ListView _listView) {
		activity = _fragment;
		list = _list;
		listView = _listView;
		inflater = LayoutInflater.from(_fragment);
		supportMap = new HashMap<String, Integer>();
		favoriteMap = new HashMap<String, Integer>();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductVO product = list.get(position);

		if (convertView == null) {
			// 获得ViewHolder对象
			viewHolder = new ViewHolder();
			// 导入布局并赋值给convertview
			convertView = inflater.inflate(R.layout.product_listview_item, null);
			viewHolder.ImageIv = (ImageView) convertView
					.findViewById(R.id.product_iv_image);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.product_tv_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.support = (ImageView) convertView
					.findViewById(R.id.support);
			viewHolder.favorite = (ImageView) convertView
					.findViewById(R.id.favorite);
			// 为view设置标签
			convertView.setTag(viewHolder);
		} else {
			// 取出holder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 对是否点赞、收藏状态进行初始化
		if(!supportMap.containsKey(product.getProductId())){
			// Seeds only when the id is absent, so a state set by mHandler survives rebinding. For
			// example, product A reporting isSupport 0 is seeded with 0; after a successful
			// support mHandler stores 1, and later binds keep drawing 1 even though A still
			// reports 0.
			supportMap.put(product.getProductId(), product.getIsSupport());
		}
		if(!favoriteMap.containsKey(product.getProductId())){
			favoriteMap.put(product.getProductId(), product.getIsCollected());
		}

		// The stored image path is trimmed and appended to the server base address; a null path
		// throws here.
		imageLoader.displayImage("http://203.0.113.10:8080/app_admin_v3/"
				+product.getProductImage().trim(), viewHolder.ImageIv,
				options);
		viewHolder.tvTitle.setText(product.getProductName());
		viewHolder.price.setText("￥" + product.getProductPrice());

		if (supportMap.get(product.getProductId()) == 0) {
			viewHolder.support.setImageResource(R.drawable.kongxin);
		} else {
			viewHolder.support.setImageResource(R.drawable.shixin);
		}
		if (favoriteMap.get(product.getProductId()) == 0) {
			viewHolder.favorite.setImageResource(R.drawable.kongxin);
		} else {
			viewHolder.favorite.setImageResource(R.drawable.shixin);
		}

		// The English brand name wins whenever it is non-null, even if it is empty; the Chinese
		// name is used only when it is null.
		if (product.getBrandNameEn() != null) {
			viewHolder.productName.setText(product.getBrandNameEn()
					);
		} else {
			viewHolder.productName.setText(product.getBrandNameZh());
		}

		viewHolder.support.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the clicked product before the request is sent; clickSupportAndFavorite
				// snapshots it straight away.
				productVO = product;
				// Picks the request from the current map state rather than from the product
				// object, so the icon drawn and the request sent always agree.
				if (supportMap.get(product.getProductId()) == 0) {
					// 点赞
					clickSupportAndFavorite(product.getProductId(),
							106003);
				} else {
					// 取消点赞
					clickSupportAndFavorite(product.getProductId(),
							106004);
				}
			}
		});

		viewHolder.favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				productVO = product;
				if (favoriteMap.get(product.getProductId())==0) {
					// 收藏
					clickSupportAndFavorite(product.getProductId(),
							106005);
				} else {
					// 取消收藏
					clickSupportAndFavorite(product.getProductId(),
							106006);
				}
			}
		});

		viewHolder.ImageIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the detail screen through an implicit action string and passes the
				// product id as the "product_id" extra.
				Intent intent = new Intent(
						"com.ixnotix.android.qcgjl.ui.ProductDetailActivity");
				intent.putExtra("product_id",
						product.getProductId());
				activity.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Counts a response as success only when it is non-null and its errCode equals "0"; the map
	 * then changes according to msg.what, and other values change nothing. On failure, the
	 * server's errMsg or a network message is shown and the maps are left alone.
	 * notifyDataSetChanged runs in every case, so icons redraw from the maps.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ApiResultVO result = (ApiResultVO) msg.obj;
			if (result != null && result.getErrCode().equals("0")) {
				switch (msg.what) {
				case 106003:
					showToast("点赞成功！");
					supportMap.put(productVO.getProductId(), 1);
					break;
				case 106004:
					showToast("取消点赞成功！");
					supportMap.put(productVO.getProductId(), 0);
					break;
				case 106005:
					showToast("添加收藏成功！");
					favoriteMap.put(productVO.getProductId(), 1);
					break;
				case 106006:
					showToast("取消收藏成功！");
					favoriteMap.put(productVO.getProductId(), 0);
					break;
				default:
					break;
				}
			} else {
				if (result != null) {
					showToast(result.getErrMsg());
				} else {
					showToast("现在网络不佳，请稍候再试......");
				}
			}
			super.handleMessage(msg);
			ProductAdapter.this.notifyDataSetChanged();
		}
	};

	final class ViewHolder {
		ImageView ImageIv;
		TextView tvTitle;
		TextView price;
		TextView productName;
		ImageView support;
		ImageView favorite;
	}

	/**
	 * 点赞或收藏或取消收藏 / 点赞
	 * 
	 * @param productId
	 * @param tag
	 */
	private void clickSupportAndFavorite(String productId, int tag) {
		// Snapshots productVO now, because a click on another row overwrites the field before this
		// response arrives. For example, if the user taps support on A and then favorite on B, A's
		// response first sets productVO back to A, so mHandler stores 1 under A's id.
		final ProductVO clicked = productVO;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				productVO = clicked;
				mHandler.handleMessage(msg);
			}
		};
		(new ProductAsyncTask(Constant.CURRENT_USER == null ? "" :
				Constant.CURRENT_USER.getUserId(), productId, handler,
				tag, "http://203.0.113.10:8080/app_admin_v3/api/")).execute();
	}

	private void showToast(String msg) {
		Toast.makeText(activity, msg, 500).show();
	}

	/**
	 * Changes the support icon of whichever holder getView bound last, not of a chosen position.
	 */
	public void setSupportImage(int isSupport) {
		if (isSupport == 0) {
			viewHolder.support.setImageResource(R.drawable.kongxin);
		} else {
			viewHolder.support.setImageResource(R.drawable.shixin);
		}
	}
}
