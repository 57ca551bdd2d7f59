/*
 * Splits Baidu location callbacks into success for GPS, network or cached fixes and failure for
 * every other location type, so subclasses implement only onSuccess and onfailed.
 */
package com.ixnotix.android.qcgjl.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public abstract class MyBDLocationListener implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
		int code = location.getLocType();
		switch (code) {
		case BDLocation.TypeGpsLocation:
		case BDLocation.TypeNetWorkLocation:
		case BDLocation.TypeCacheLocation:
			onSuccess(location);
			break;
		default:
			onfailed();
		}
	}

	public abstract void onSuccess(BDLocation location);

	public abstract void onfailed();
}
