/*
 * Fills the delivery address rows from the new API's address objects, using the shared address row
 * layout. The region and the street are joined with one space between them.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.AddressVo;

import java.util.List;

/**
 * The user's delivery addresses: consignee, phone, region plus street, and a mark on the default
 * one (isdefault "1").
 */
public class AddressAdapter extends CommonAdapter<AddressVo> {

	public AddressAdapter(Context context, List<AddressVo> mDatas) {
		super(context, mDatas, R.layout.item_address);
	}

	@Override
	public void convert(ViewHolder helper, AddressVo item, int position) {
		helper.setText(R.id.address_name, item.getName());
		helper.setText(R.id.address_mobile, item.getMobile());
		// The text is built by joining strings, so a null part shows as "null": area "X" with a
		// null address gives "X null".
		helper.setText(R.id.address_detail, item.getArea() + " " + item.getAddress());
		// The default mark shows only for exactly "1"; null or any other value hides it.
		helper.setViewVisible(R.id.address_default, "1".equals(item.getIsdefault()));
	}
}
