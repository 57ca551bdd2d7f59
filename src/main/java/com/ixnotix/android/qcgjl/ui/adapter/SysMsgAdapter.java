/*
 * Binds each system message entry to an item_system_msg row through CommonAdapter, showing the
 * message title, its content and a formatted timestamp.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.ChatVo;

import java.util.List;

public class SysMsgAdapter extends CommonAdapter<ChatVo>{

	public SysMsgAdapter(Context context, List<ChatVo> mDatas) {
		super(context, mDatas, R.layout.item_system_msg);
	}

	@Override
	public void convert(ViewHolder helper, ChatVo item, int position) {
		helper.setText(R.id.title, "标题："+item.getSysMsgObject().getTitle());
		helper.setText(R.id.content, item.getSysMsgObject().getMyContent());
		// getTime is multiplied by 1000 before formatting, so it is read as seconds and converted
		// to milliseconds for longTodate.
		helper.setText(R.id.time, "时间："+TimeUtil.longTodate(item.getTime()*1000,"yyyy/MM/dd HH:mm"));
	}
}
