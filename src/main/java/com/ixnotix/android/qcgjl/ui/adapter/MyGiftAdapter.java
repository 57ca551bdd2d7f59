/*
 * Binds the user's lottery entries, showing image, name, attend date, all lottery numbers on one
 * line and a coloured status badge.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.MyGiftVo;

import java.util.List;

public class MyGiftAdapter extends CommonAdapter<MyGiftVo>{

	public MyGiftAdapter(Context context, List<MyGiftVo> mDatas) {
		super(context, mDatas, R.layout.item_my_gift);
	}

	@Override
	public void convert(ViewHolder helper, MyGiftVo item, int position) {
		// The numbers are joined with spaces after a prefix; for example ["12","34"] gives "申领号 12
		// 34 " with a trailing space.
		StringBuilder stb = new StringBuilder();
		stb.append("申领号 ");
		for (String Nos : item.getLotteryNos()) {
			stb.append(Nos + " ");
		}
		helper.setImageUrl(R.id.img, item.getMainPicUrl());
		helper.setText(R.id.lotteryNos, stb.toString());
		TextView status = (TextView) helper.getView(R.id.status);
		helper.setText(R.id.name, item.getName());
		helper.setText(R.id.attendDate, item.getAttendDate());
		// Status "1" gets a pink won badge, "2" a gray not-yet-drawn badge, and every other value
		// a gray not-won badge.
		if (item.getStatus().equals("1")) {
			status.setText("已中奖");
			status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_pink));
		} else if(item.getStatus().equals("2")){
			status.setText("未开奖");
			status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_gray));
		}else {
			status.setText("未中奖");
			status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_gray));
		}
	}
}
