/*
 * Shows one gift and the user's points, and offers an exchange. onCreate reads both values from
 * the starting intent's extras and fills the views once. The exchange button passes only the
 * gift's id on to SubmitGiftOrderActivity.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.entity.GoodsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 礼品详情: the gift that InviteGiftActivity hands over ("data") and the user's points ("fenshu");
 * its exchange button opens SubmitGiftOrderActivity for this gift.
 */
public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {

	private GoodsItem vo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail_activity);
		Bundle b = getIntent().getExtras();
		// The intent must carry extras with a GoodsItem under "data"; the later lines use vo
		// without a null check.
		vo = (GoodsItem) b.getSerializable("data");
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("礼品详情");
		((TextView) findViewById(R.id.gift_name)).setText(vo.getName());
		((TextView) findViewById(R.id.gift_price)).setText((int) vo.getCostPrice() + "积分");
		((TextView) findViewById(R.id.fenshu_num)).setText(b.getInt("fenshu") + "");
		// The picture path from the gift is added to a fixed server prefix; a null path becomes
		// the text "null" in the URL.
		ImageLoader.getInstance().displayImage("http://api.mall.example/app_admin_v330/" + vo.getMainPicUrl(),
				(ImageView) findViewById(R.id.gift_img));
		findViewById(R.id.gift_exchange).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.gift_exchange:
			Intent i = new Intent(this, SubmitGiftOrderActivity.class);
			// Only the id is passed on, so the order screen works from the id alone and not from
			// this object.
			i.putExtra("gift_id", vo.getId());
			startActivity(i);
			break;
		}
	}
}
