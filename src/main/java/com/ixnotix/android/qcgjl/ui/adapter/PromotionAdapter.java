/*
 * Binds a list of PromotionVO objects to ListView rows, showing the brand logo, the brand image, a
 * label icon picked from the promotion type code, and the promotion title. Rows are recycled
 * through a ViewHolder stored in the view's tag, so each bind must reset every view it touches.
 * The adapter only displays data and sets no click listeners.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.entity.PromotionVO;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.List;

/**
 * 促销listView封装adapter
 * 
 */
public class PromotionAdapter extends BaseAdapter {

	// 满减优惠类型
	private static final String LABEL_TYPE_MANJIAN = "1";
	// 满赠优惠类型
	private static final String LABEL_TYPE_MANZENG = "2";
	// 折扣优惠类型
	private static final String LABEL_TYPE_ZHEKOU = "3";
	// 满两件减优惠类型
	private static final String LABEL_TYPE_MANLIANGJIAN = "4";
	// 满两赠一优惠类型
	private static final String LABEL_TYPE_MANLAINGZENG = "5";
	// 满就赠优惠类型
	private static final String LABEL_TYPE_MANJIUZENG = "6";
	// 新品上市
	private static final String LABEL_TYPE_XINPIN = "7";
	// 特价
	private static final String LABEL_TYPE_TEJIA = "8";
	// 无
	private static final String LABEL_TYPE_NONE = "0";
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<PromotionVO> list;
	LayoutInflater inflater;
	private Activity activity;
	private ListView listView;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;
	
	/**
	 * Stores the FragmentActivity as the activity and builds image options like ProductAdapter's:
	 * default_icon for missing or failed images, with memory and disc caching.
	 */
	public PromotionAdapter(FragmentActivity _fragment, List<PromotionVO> _list,
			ListView _listView) {
		activity = _fragment;
		list = _list;
		listView = _listView;
		inflater = LayoutInflater.from(_fragment);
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
		final PromotionVO promotionVO = list.get(position);
		// The type code is compared with String.equals, so a null promotion type throws at the
		// first label check.
		String type = promotionVO.getPromotionType();

		// Only a fresh row inflates the layout and looks up its four child views; a recycled row
		// reuses the cached holder and still shows the old promotion until each field below is set
		// again.
		if (convertView == null) {
			// 获得ViewHolder对象
			viewHolder = new ViewHolder();
			// 导入布局并赋值给convertview
			convertView = inflater.inflate(R.layout.promotion_listview_item, null);
			viewHolder.logoIv = (ImageView) convertView
					.findViewById(R.id.promotion_iv_logo);
			viewHolder.ImageIv = (ImageView) convertView
					.findViewById(R.id.promotion_iv_image);
			viewHolder.labelIv = (ImageView) convertView
					.findViewById(R.id.promotion_iv_lable);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.promotion_tv_title);
			// 为view设置标签
			convertView.setTag(viewHolder);
		} else {
			// 取出holder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The logo and the brand image each append a trimmed stored path to the server base
		// address, and a null path throws. Both use the shared options, so a failed load falls
		// back to default_icon.
		imageLoader.displayImage("http://203.0.113.10:8080/app_admin_v3/"
				+promotionVO.getBrandLogoImg().trim(), viewHolder.logoIv,
				options);
		
		imageLoader.displayImage("http://203.0.113.10:8080/app_admin_v3/"
				+promotionVO.getBrandImage().trim(), viewHolder.ImageIv,
				options);
		
		// Only types 1 to 3 and 5 to 8 set a label image. Type 4, type 0 and any other value clear
		// labelIv, so a recycled row never keeps the label of the promotion it showed before.
		if(type.equals(LABEL_TYPE_MANJIAN)) {
			viewHolder.labelIv.setImageResource(R.drawable.manjian);
		} else if(type.equals(LABEL_TYPE_MANZENG)) {
			viewHolder.labelIv.setImageResource(R.drawable.manzeng);
		} else if(type.equals(LABEL_TYPE_ZHEKOU)){
			viewHolder.labelIv.setImageResource(R.drawable.zhekou);
		} else if(type.equals(LABEL_TYPE_MANLAINGZENG)){
			viewHolder.labelIv.setImageResource(R.drawable.manliangzhe);
		} else if(type.equals(LABEL_TYPE_MANJIUZENG)){
			viewHolder.labelIv.setImageResource(R.drawable.maijiuzeng);
		} else if(type.equals(LABEL_TYPE_XINPIN)){
			viewHolder.labelIv.setImageResource(R.drawable.xinpin);
		} else if(type.equals(LABEL_TYPE_TEJIA)){
			viewHolder.labelIv.setImageResource(R.drawable.tejia);
		} else {
			viewHolder.labelIv.setImageDrawable(null);
		}
		
		// The title is set on every bind, so a recycled row never keeps the previous promotion's
		// text.
		viewHolder.tvTitle.setText(promotionVO.getPromotionTitle());
	
		return convertView;
	}

	/**
	 * Caches the four child views once per inflated row, so a rebind needs no findViewById
	 * lookups.
	 */
	final class ViewHolder {
		ImageView logoIv;
		ImageView ImageIv;
		ImageView labelIv;
		TextView tvTitle;
	}

}
