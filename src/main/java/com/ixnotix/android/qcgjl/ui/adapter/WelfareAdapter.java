/*
 * Lists welfare groups. Each row shows the group logo, a tappable details area and a nested
 * horizontal MyRecyclerView of up to six products, fed by a WelfItemAdapter. Tapping the details
 * area, or the nested footer, opens WelfareProductActivity with the group id.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.view.MyRecyclerView;
import com.ixnotix.android.qcgjl.util.AnimationUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.WelfareListvo;
import com.ixnotix.android.qcgjl.vo.WelfareVo;

import java.util.ArrayList;
import java.util.List;

public class WelfareAdapter extends CommonAdapter<WelfareListvo> {

	/**
	 * Replaced on every convert call, so it holds only the adapter of the most recently bound row.
	 */
	private WelfItemAdapter mAdapter;
	protected Context mContext;
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig config;

	public WelfareAdapter(Context context, List<WelfareListvo> mDatas) {
		super(context, mDatas, R.layout.item_welfare);
		mContext = context;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultImageLoadAnimation(AnimationUtil.getAlphaAnimation());
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_big));
	}

	@SuppressLint("NewApi") @Override
	public void convert(ViewHolder helper, final WelfareListvo item, int position) {
		RelativeLayout rv_detalis = helper.getView(R.id.rv_details);
		ImageView tryon = helper.getView(R.id.try_on);
		tryon.setVisibility(View.VISIBLE);
		rv_detalis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WelfareProductActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("fuliid", item.getId());
				mContext.startActivity(intent);
			}
		});
		int size = item.getItems().size();
		MyRecyclerView mRecyclerView = helper.getView(R.id.hs_welfare);
		// Row views are recycled, so the horizontal LinearLayoutManager is attached only the first
		// time a given MyRecyclerView is bound; a recycled one keeps its manager.
		if (mRecyclerView.getLayoutManager() == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
			linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setLayoutManager(linearLayoutManager);
		}
		int i = item.getItems().size();
		// 最多显示前6个
		if (i > 6) {
			List<WelfareVo> datas = new ArrayList<WelfareVo>();
			for (int j = 0; j < i; j++) {
				if (j < 6) {
					datas.add(item.getItems().get(j));
				}
			}
			mAdapter = new WelfItemAdapter(mContext, datas, item.getId());
		} else {
			mAdapter = new WelfItemAdapter(mContext, item.getItems(), item.getId());
		}
		// A new adapter is set on every bind, so a recycled row shows this group's products rather
		// than those of the row it last held.
		mRecyclerView.setAdapter(mAdapter);
		// Hidden when the group has no products; otherwise the nested adapter would still show its
		// lone footer.
		helper.setViewVisible(R.id.hs_welfare, size != 0);
		ImageView img = helper.getView(R.id.img_welfare);
		// mDatas.get(position) is the same object as item.
		Picasso.with(mContext).load(mDatas.get(position).getLogo_img()).error(R.drawable.list_fail_bg_big).into(img);

	}

}
