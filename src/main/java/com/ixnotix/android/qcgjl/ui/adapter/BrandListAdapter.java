/*
 * Fills item_main_brand rows with a brand's logo, name, category, coupon and discount badges, and
 * follow state. A distance-group header appears on the first row of each group. The follow button
 * posts to the attention API with the user's token and applies the returned status to both the
 * record and the icon; without a login it calls app.login instead. Group headers come from
 * getDistanceSectionForPosition and getDistancePositionForSection, which compare each record's
 * getDefineDistance value.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.BaseFragmentActivity;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BrandVo;

import java.util.List;

/**
 * 描述: Brand业务模块<br/>
 */
public class BrandListAdapter extends CommonAdapter<BrandVo>{
	protected MyApplication app;
	public BrandListAdapter(Context context, List<BrandVo> mDatas, MyApplication app) {
		super(context, mDatas, R.layout.item_main_brand);
		this.app=app;
	}

	@Override
	public void convert(ViewHolder helper, BrandVo item, int position) {
		final ImageView brand_icon=helper.getView(R.id.brand_icon);
		final ImageView brand_favor=helper.getView(R.id.brand_favor);//关注
		ImageView discount_icon=helper.getView(R.id.discount_icon);//折扣
		ImageView coupon_icon=helper.getView(R.id.coupon_icon);//优惠券		
		TextView brand_name=helper.getView(R.id.brand_name);//品牌名称
		TextView brand_classify=helper.getView(R.id.brand_classify);//品牌分类
		final BrandVo brandObj=item;
		brand_classify.setText(item.getService());
		brand_name.setText(item.getName());
		// A badge shows only for the value 1; any other number hides it.
		if(item.getCoupon()==1){
			coupon_icon.setVisibility(View.VISIBLE);
		}else{
			coupon_icon.setVisibility(View.GONE);
			
		}
		if(item.getDiscount()==1){
			discount_icon.setVisibility(View.VISIBLE);
		}else{
		    discount_icon.setVisibility(View.GONE);
		}
		if(item.getAttention()==1){
			brand_favor.setImageResource(R.drawable.brand_favor_yes);
		}else{
			brand_favor.setImageResource(R.drawable.brand_favor_no);
		}
		// Only rows with a distance take part in grouping. A row shows the header only when it is
		// the first index with its group label. For example, groups "A","A","B" give headers on
		// rows 0 and 2.
		if(!StringUtil.isEmpty(mDatas.get(position).getDistance())){
			String distance=getDistanceSectionForPosition(position);
			int defaultDistance=getDistancePositionForSection(distance);
			if(position==defaultDistance){
				helper.setViewVisible(R.id.inital, View.VISIBLE);
				helper.setText(R.id.inital, item.getDefineDistance());
			}else{
				helper.setViewVisible(R.id.inital, View.GONE);
			}
		}else{
			helper.setViewVisible(R.id.inital, View.GONE);
		}
		
        brand_favor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(app.checkLogin()){
					//这里主要是对品牌关注接口进行调用
					HttpRequest.HttpAction result=new DialogHttpAction((BaseFragmentActivity) mContext) {
						@Override
						public void onErrcodeIs0(String response) {
							JSONObject json=JSONObject.parseObject(response);
							JSONObject data=json.getJSONObject("data");
							// The server's status decides the new state, not a local toggle; 1
							// means followed.
							int attentionFlag=data.getInteger("status");
							item.setAttention(attentionFlag);
							if(attentionFlag==1){//表明用户关注该品牌了
								brand_favor.setImageResource(R.drawable.brand_favor_yes);
							}else{//取消了对品牌的关注
								brand_favor.setImageResource(R.drawable.brand_favor_no);
							}
						}
					};
					HttpRequest.postWithToken(Api.USER_ATTENTION+"/brand/"+brandObj.getId(), null,result , (Activity) mContext);
				}else{
					app.login(mContext);
				}
			}
		});
	
		Picasso.with(mContext)
        .load(item.getLogo_img())
        .placeholder(R.drawable.brand_bg)//占位图
        .error(R.drawable.brand_bg)
        .into(brand_icon);

	}
	
	/**
	 * 获取ListView当前位置的距离分组
	 */
	public String  getDistanceSectionForPosition(int position) {
		return mDatas.get(position).getDefineDistance();
	}
	
	/**
	 * 获取该距离分组第一次出现的位置，没有则返回-1
	 */
	public int getDistancePositionForSection(String section) {
		// Linear scan from the top for each bound row, so binding cost grows with the length of
		// the list.
		for (int i = 0; i <getCount(); i++) {
			String sortStr = mDatas.get(i).getDefineDistance();
			if (sortStr.equals(section)) {
				return i;
			}
		}
		return -1;
	}


}
