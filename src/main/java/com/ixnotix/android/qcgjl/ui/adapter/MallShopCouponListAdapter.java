/*
 * Groups coupons by shop: each row shows floor and shop name above a nested MallShopCouponAdapter
 * list of that shop's welfares. A shop with more than two welfares starts collapsed, with a "more"
 * view shown; tapping it sets the item's showAll flag and calls notifyDataSetChanged, and the
 * rebind then takes the show-all branch. The flag lives on the MallCouponVo, so an expanded shop
 * stays expanded when its row is bound again. Tapping a nested row opens a coupon or discount
 * page.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;
import com.ixnotix.android.qcgjl.vo.MallCouponVo;

import java.util.List;

/**
 * 商场店铺优惠券列表适配器
 */
public class MallShopCouponListAdapter extends CommonAdapter<MallCouponVo> {
	
	Handler mHandler = new Handler(){

		
	};
	
	public MallShopCouponListAdapter(Context context, List<MallCouponVo> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper,final MallCouponVo item, int position) {
		MallShopCouponAdapter mallShopCouponAdapter = new MallShopCouponAdapter(mContext, item.getWelfares(), R.layout.item_coupon);
		//楼层名
		helper.setText(R.id.floor_name, item.getFloor());
		//店铺名
		helper.setText(R.id.shop_name, item.getName());
		
		// Example: with 5 welfares and showAll false, the adapter gets showSize 2 and "more" is
		// shown; once showAll is true, the full list is used and "more" is hidden. A null list, or
		// one with 2 or fewer entries, is never cut.
		if(item.isShowAll()){
			helper.getView(R.id.coupon_more).setVisibility(View.GONE);
			mallShopCouponAdapter = new MallShopCouponAdapter(mContext, item.getWelfares(), R.layout.item_coupon);
		}else{
			if (item.getWelfares()!=null && item.getWelfares().size()>2) {
				//如果大于两条，截取两条展示
				mallShopCouponAdapter = new MallShopCouponAdapter(mContext, item.getWelfares(), R.layout.item_coupon, 2);
				helper.getView(R.id.coupon_more).setVisibility(View.VISIBLE);
			}else{
				mallShopCouponAdapter = new MallShopCouponAdapter(mContext, item.getWelfares(), R.layout.item_coupon);
				helper.getView(R.id.coupon_more).setVisibility(View.GONE);
			}
		}
		
		MyListView couponList = helper.getView(R.id.coupon_list);
		couponList.setAdapter(mallShopCouponAdapter);
		couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes item.getWelfares(), the same list given to the nested adapter.
				CouponOrDiscountVo couponOrDiscountVo = item.getWelfares().get(position);
				String type = couponOrDiscountVo.getType();
				Intent intent = new Intent();
				// type must be non-null; only exactly "coupon" opens the coupon page, and anything
				// else opens the discount page.
				if(type.equals("coupon")){//优惠券
					intent.setClass(mContext, MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getCouponDetailsUrl(couponOrDiscountVo.getId()));
					intent.putExtra("cache", false);
				}else{//优惠活动
					intent.setClass(mContext, MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getDisountDetailsUrl(couponOrDiscountVo.getId()));
					intent.putExtra("cache", false);
				}
				// mContext may not be an Activity, and starting an activity from a non-Activity
				// context requires NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		helper.getView(R.id.coupon_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Setting the flag before notifyDataSetChanged is what makes the rebind take the
				// show-all branch; hiding the view here hides it at once.
				item.setShowAll(true);
				view.setVisibility(View.GONE);
				notifyDataSetChanged();
			}
		});
		
	}
}
