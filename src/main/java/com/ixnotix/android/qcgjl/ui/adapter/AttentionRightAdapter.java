/*
 * Renders one followed brand per item_brand row: its distance label, logo, category and English
 * name, plus a nested MyListView of that brand's coupons and discounts built with
 * MainSearchBrandCouponListAdapter. A tap on the row header and a tap on a nested item both start
 * MainDetailsActivity with a "url" extra built by H5UrlUtil. The ids in the AttentionBrandVo
 * therefore decide where each tap leads.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.AttentionBrandVo;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

public class AttentionRightAdapter extends CommonAdapter<AttentionBrandVo>{
	
	public AttentionRightAdapter(Context context, List<AttentionBrandVo> mDatas) {
		super(context, mDatas, R.layout.item_brand);
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.brand_fail_image));
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.brand_fail_image));
	}
	/**
	 * Field initializers run before the constructor body, so config already exists when the
	 * constructor sets its drawables. The one instance is shared by every row's logo load.
	 */
	BitmapDisplayConfig config=new BitmapDisplayConfig();
	@Override
	public void convert(ViewHolder helper, final AttentionBrandVo item, int position) {
		TextView lbs=helper.getView(R.id.brand_lbs);
		// A missing, "0" or "0.0" distance hides the label instead of showing a zero distance.
		if(StringUtil.isEmpty(item.getDistance())||item.getDistance().equals("0")||item.getDistance().equals("0.0")){
			lbs.setVisibility(View.GONE);
		}else{
			lbs.setText(StringUtil.fomateDistance(item.getDistance()));
			lbs.setVisibility(View.VISIBLE);
		}
		// The record's logo path is appended to UrlUtil.API_BASE to form the full address.
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.brand_icon),UrlUtil.API_BASE+item.getBrandLogoUrl(),config);
		helper.getView(R.id.headview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent=new Intent(mContext,MainDetailsActivity.class);
                intent.putExtra("url",H5UrlUtil.getBrandDetailsUrl(item.getBrandId()));
                // Android needs NEW_TASK when the context starting an activity is not itself an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
			}
		});
		//设置分类和品牌名称
		helper.setText(R.id.brand_classify, item.getService());
		helper.setText(R.id.brand_name, item.getBrandNameEn());
		//设置券列表
		MyListView listView=(MyListView) helper.getView(R.id.search_brand_list);
		// This is set on each bind, so the recycled row's own empty view shows when the brand has
		// no coupons.
		listView.setEmptyView(helper.getView(R.id.empty_view));
		// With a null coupon list the nested list's adapter is cleared, so the empty view shows.
		if(item.getBrandCouponOrDiscountDto()!=null){
		MainSearchBrandCouponListAdapter adapter=new MainSearchBrandCouponListAdapter(mContext,item.getBrandCouponOrDiscountDto(),R.layout.item_coupon);
		helper.setListViewAdapter(R.id.search_brand_list, adapter);
		}else{
			listView.setAdapter(null);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into the brand's coupon list, the same list
                // handed to the nested adapter, so the two stay aligned.
                CouponOrDiscountVo couponOrDiscountVo = item.getBrandCouponOrDiscountDto().get(position);
                String type = couponOrDiscountVo.getType();
                Intent intent = new Intent();
                /*
                 * type为1的时候，代表的是优惠券列表项，这个时候跳转到对应的优惠券详情页，反之跳转到优惠详情页
                 */
               if("coupon".equals(type) || "1".equals(type)){
            	   intent.setClass(mContext,MainDetailsActivity.class);
            	   intent.putExtra("url", H5UrlUtil.getCouponDetailsUrl(couponOrDiscountVo.getId()));
            	   intent.putExtra("cache", false);
               }else{
            	   intent.setClass(mContext,MainDetailsActivity.class);
            	   intent.putExtra("url", H5UrlUtil.getDisountDetailsUrl(couponOrDiscountVo.getId()));
            	   intent.putExtra("cache", false);
               }
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               mContext.startActivity(intent);
            }
        });
	}
	
	
}
