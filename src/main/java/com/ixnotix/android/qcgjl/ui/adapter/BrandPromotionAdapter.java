/*
 * Binds a list of ChoiceVO records into brand sale rows, each with a logo, a brand name, a title
 * and an optional validity range. getView reuses row views through a ViewHolder kept in the view
 * tag. It gives the logo, name and title a MyClickListener for the row's position. On click, the
 * record's choice type and access limit decide whether coupon detail, the login screen or
 * promotion detail opens. setPromotionList only swaps the list reference, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ChoiceVO;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.List;

/**
 * 品牌特卖列表适配器 
 * 包括优惠券和促销券
 *
 */
public class BrandPromotionAdapter extends BaseAdapter {

	private boolean isLast = false;
	private LayoutInflater inflater = null;
	private List<ChoiceVO> promotionList = null;
	private ViewHolder holder = null;
	private Activity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private MyApplication app;
	
	/**
	 * 品牌特卖列表适配构造函数
	 * @param promList
	 */
	public BrandPromotionAdapter(Activity activity, List<ChoiceVO> promList){
		this.activity = activity;
		this.promotionList = promList;
		inflater = LayoutInflater.from(activity);
		// Missing or failed logos show the shuaxin drawable, images are cached in memory and on
		// disk, and a corner radius of 0 keeps them square.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.shuaxin)
		.showImageOnFail(R.drawable.shuaxin)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		app = (MyApplication)activity.getApplication();
		// The loader is a process-wide singleton and must be initialised before getView reaches
		// displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}
	
	/**
	 * 品牌特卖列表更新
	 * @param promotionList
	 */
	public void setPromotionList(List<ChoiceVO> promotionList){
		this.promotionList = promotionList;
	}
	
	/**
	 * 设置是否为最后一条记录
	 */
	public void setLast(boolean isLast){
		this.isLast = isLast;
	}
	
	/**
	 * 获取列表记录数量
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return promotionList == null ? 0 : promotionList.size();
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
	 * 获取品牌特卖显示列表
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder in its tag, so the lookups by id run only
		// once per inflated row.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.brand_choice_item, null);
			holder.logoIv = (ImageView) convertView.findViewById(R.id.brandchoice_logo);
			holder.tvBrandName = (TextView) convertView.findViewById(R.id.brandchoice_brandname);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.brandchoice_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.brandchoice_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChoiceVO choiceVO = promotionList.get(position);
		imageLoader.displayImage("http://api.shop.example/app_admin_v330/" + choiceVO.getBrandLogoImg(),
				holder.logoIv, options);
		
		holder.tvBrandName.setText(choiceVO.getBrandName());
		holder.tvTitle.setText(choiceVO.getChoiceTitle());				
		String beginTime = Utility.SimpleFormatTime(choiceVO.getBeginDate());
		String endTime = Utility.SimpleFormatTime(choiceVO.getEndDate());
		// The range shows only when both formatted times are non-null and non-blank, e.g. A and B
		// give 有效期:A-B; otherwise the field is cleared so a recycled row keeps no old dates.
		if(beginTime != null && endTime != null && !"".equals(beginTime.trim()) && !"".equals(endTime.trim()))
			holder.tvTime.setText("有效期:"+beginTime+"-"+endTime);
		else
			holder.tvTime.setText("");
		
		// New listeners on each bind make a recycled row route clicks to its current position, not
		// the one it was first built for.
		holder.logoIv.setOnClickListener(new MyClickListener(position));
		holder.tvBrandName.setOnClickListener(new MyClickListener(position));
		holder.tvTitle.setOnClickListener(new MyClickListener(position));
		
		return convertView;
	}
	
	private class MyClickListener implements View.OnClickListener{

		private int selector;//当前选中ID
		private int choiceType;//优惠券还是促销
		
		public MyClickListener(int position){
			this.selector = position;
			// The type is read once at bind time, while the access limit and id are read again
			// from the list at click time.
			choiceType = promotionList.get(selector).getChoiceType();
		}
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.brandchoice_logo:
				case R.id.brandchoice_brandname:
				case R.id.brandchoice_title:
				case R.id.brandchoice_time:
					// Type 1 is a coupon: access limit 1 sends a user who is not logged in to
					// login, anyone else to coupon detail under the couponId key.
					if(choiceType==1){
						// 需要登录才能查看的优惠券，未登录时跳转到登录页
						if(promotionList.get(selector).getAccessLimit()==1
								&&  !Utility.checkUserLogin(app)){
							Intent it= new Intent("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity");
							activity.startActivity(it);
						} else {
							Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.CouponDetailActivity");
							intent.putExtra("couponId", promotionList.get(selector).getChoiceId());
							activity.startActivity(intent);
						}
						
					}
					// Type 2 opens promotion detail with the id under the lower-case promotionid
					// key; other types start nothing.
					if(choiceType==2){
						Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PromotionDetailActivity");
						intent.putExtra("promotionid", promotionList.get(selector).getChoiceId());
						activity.startActivity(intent);
					}
				break;
			}
		}
	}
	
	private class ViewHolder{
		ImageView logoIv;
		TextView tvBrandName;
		TextView tvTitle;
		TextView tvTime;
	}
}
