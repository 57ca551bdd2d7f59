/*
 * Fills the invite rows through CommonAdapter, which calls convert with a ViewHolder for each row
 * it draws; convert only writes the nickname and the time strings into their two text views.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.MyInviteVo;

import java.util.List;

/**
 * "我的邀请": one row per invited user, with the nickname and the date.
 */
public class MyInviteAdapter extends CommonAdapter<MyInviteVo> {

	public MyInviteAdapter(Context context, List<MyInviteVo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Defaults the row layout to item_my_invite. The other constructor lets a screen pass a layout
	 * of its own, which must contain the same two view ids.
	 */
	public MyInviteAdapter(Context context, List<MyInviteVo> mDatas) {
		this(context, mDatas, R.layout.item_my_invite);
	}

	@Override
	public void convert(ViewHolder helper, MyInviteVo item, int position) {
		helper.setText(R.id.item_my_invite_name, item.getNickname());
		helper.setText(R.id.item_my_invite_date, item.getTime());
	}
}
