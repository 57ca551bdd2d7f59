/*
 * Fills the old API's consignee rows into the item_address row layout. It shows the name, the
 * mobile number, a four-part address and the default mark.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.entity.AddressVo;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.List;

/**
 * The old version's address lists (ui.EditAddressActivity, ui.SelectAddressActivity): the old API's
 * consignees in the rows of AddressAdapter, which now shows the new API's addresses.
 */
public class ConsigneeAdapter extends CommonAdapter<AddressVo> {

	public ConsigneeAdapter(Context context, List<AddressVo> mDatas) {
		super(context, mDatas, R.layout.item_address);
	}

	@Override
	public void convert(ViewHolder helper, AddressVo item, int position) {
		helper.setText(R.id.address_name, item.getUserName());
		helper.setText(R.id.address_mobile, item.getMobile());
		// Province, city, district and street are joined with single spaces. A null part shows as
		// the word "null", and empty parts leave double spaces.
		helper.setText(R.id.address_detail, item.getProvince() + " " + item.getCity() + " " + item.getDistrict() + " " + item.getConsigneeAddress());
		// The mark shows only when the value is exactly "1".
		helper.setViewVisible(R.id.address_default, "1".equals(item.getIsDefault()));
	}
}
