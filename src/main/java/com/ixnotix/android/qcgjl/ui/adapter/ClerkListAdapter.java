/*
 * Lists stores. Each row shows a rounded logo, the name, the address, the distance in kilometres
 * and a horizontal strip of that store's clerks drawn by ClerkAdapter. Tapping a clerk asks the IM
 * server for the chat room between the logged-in consumer and that clerk. It then opens
 * ChatActivity with the room id, the room name and the goods_no given to the constructor. The
 * context must be a BaseActivity, because the request callback is built from it, and its
 * application must be a MyApplication that holds a user token.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.BaseActivity;
import com.ixnotix.android.qcgjl.ui.activity.ChatActivity;
import com.ixnotix.android.qcgjl.ui.view.MyRecyclerView;
import com.ixnotix.android.qcgjl.ui.view.RoundedTransformationBuilder;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.ClerkListVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClerkListAdapter extends CommonAdapter<ClerkListVo> {

	private ClerkAdapter mAdapter;
	/**
	 * Passed unchanged into every chat opened from this list.
	 */
	private String goods_no;

	public ClerkListAdapter(Context context, List<ClerkListVo> mDatas,
			String goods_no) {
		super(context, mDatas, R.layout.item_clerk_group);
		this.goods_no = goods_no;
	}

	@Override
	public void convert(ViewHolder helper, final ClerkListVo item, int position) {

		ImageView img_clerk_store = (ImageView) helper
				.getView(R.id.img_clerk_store);// 店铺图片
		TextView tv_store_name = (TextView) helper
				.getView(R.id.tv_store_name);// 店铺名称
		TextView tv_store_address = (TextView) helper
				.getView(R.id.tv_store_address);// 店铺地址
		TextView tv_store_distance = (TextView) helper
				.getView(R.id.tv_store_distance);// 店铺距离
		MyRecyclerView mRecyclerView = (MyRecyclerView) helper
				.getView(R.id.list_clerk);

		Transformation transformation = new RoundedTransformationBuilder()
				.cornerRadiusDp(10).oval(false).build();

		Picasso.with(mContext).load(item.getLogo_img()).transform(transformation)
				.placeholder(R.drawable.list_fail_bg_big)
				.error(R.drawable.list_fail_bg_big).into(img_clerk_store);

		tv_store_name.setText(item.getName());
		tv_store_address.setText(item.getAddress());
		// The raw distance is divided by 1000.0 before formatting, so 2500 becomes 2.5, is passed
		// to formatDiscount, and has km appended.
		tv_store_distance.setText(StringUtil.formatDiscount(item.getDistance()/1000.0)+"km");
		// The layout manager is set only the first time a row view is bound. Later bindings of the
		// recycled view keep it and only swap the adapter.
		if(mRecyclerView.getLayoutManager()==null){
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					mContext, LinearLayoutManager.HORIZONTAL, false);
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setLayoutManager(linearLayoutManager);
		}

		// A new ClerkAdapter is made on every bind, and the field keeps only the latest one, so it
		// does not belong to any particular row.
		mAdapter = new ClerkAdapter(mContext, item.getSalesclerk());
		mRecyclerView.setAdapter(mAdapter);

		mAdapter.setOnItemClickLitener(new ClerkAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Finds the clerk through this row's captured item, using the position reported by
				// the inner adapter.
				gotoChat(item.getSalesclerk().get(position).getId());
			}
		});

	}

	/**
	 * app.getUserToken() must return a token here, because its id and secret are read before any
	 * request is sent.
	 */
	private void gotoChat(String salesclerk_id) {
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", app.getUserToken().getId());
		map.put("secret", app.getUserToken().getSecret());
		map.put("user_type", "consumer");
		map.put("salesclerk_id", salesclerk_id);
		HttpRequest.HttpAction result = new DialogHttpAction((BaseActivity) mContext) {

			@Override
			public void onErrcodeIs0(String result) {
				JSONObject jresult = JSONObject.parseObject(result);
				JSONObject data = jresult.getJSONObject("data");

				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("roomId", data.getString("room_id"));
				intent.putExtra("title", data.getString("room_name"));
				intent.putExtra("goods_no", goods_no);
				mContext.startActivity(intent);

			}

		};
		// The values in map go with the request, and the reply is handled by the callback above.
		HttpRequest.getRequest(Api.IM_BaseUrl + "conversation/roomid", map,
				result);
	}

}
