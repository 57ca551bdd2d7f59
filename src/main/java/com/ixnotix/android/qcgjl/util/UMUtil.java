package com.ixnotix.android.qcgjl.util;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class UMUtil {
	
	public static void updateDeviceToken(final MyApplication app, final String device_token) {
		
		final SharedPreferencesUtil sharedPreferencesUtil=new SharedPreferencesUtil(app.getApplicationContext());
		String isUpdate=sharedPreferencesUtil.getString("isUpdate");
		
		if(StringUtil.isEmpty(device_token) || isUpdate.equals("1")){
			return;
		}
		if(StringUtil.isEmpty(app.getUserId_2())){
			return;
		}
		
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("deviceToken", device_token);
		parmas.put("deviceType", "2");
		parmas.put("userId", app.getUserId_2());
		parmas.put("appVersion", AppUtils.getVersionName(app.getApplicationContext()));
		
		String url = "http://api.shop.example/app_admin_v400/api/userDevice/add";
		HttpRequest.getRequest(url, parmas, new BaseHttpAction(app.getApplicationContext() ) {
			
			@Override
			public void onErrcodeIs0(String result) {
				sharedPreferencesUtil.saveString("isUpdate", "1");
			}
		});
	}
}
