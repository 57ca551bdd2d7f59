/*
 * Lets the user pick a delivery address: the list is fetched from the user-address API and shown
 * through an AddressAdapter that shares this activity's data list. Tapping an item returns that
 * AddressVo to the caller under the "address" extra with RESULT_OK. An empty list sends the user
 * to AddAddressActivity; adding an address reloads the list, and cancelling closes this screen.
 * "管理" opens the edit screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.AddressAdapter;
import com.ixnotix.android.qcgjl.vo.AddressVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The adapter is given this same list instance, so the response handler changes it in place
	 * rather than replacing it.
	 */
	private List<AddressVo> data = new ArrayList<AddressVo>();
	private AddressAdapter adapter ;
	private ListView list ;
	
	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		TextView mid = (TextView)findViewById(R.id.title_simple_mid);
		mid.setText("选择收货地址");
		TextView title_right = (TextView)findViewById(R.id.title_simple_right);
		title_right.setText("管理");
		title_right.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_address);
		list = (ListView) findViewById(R.id.select_address_list);
		adapter = new AddressAdapter(this, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClickListener);
		
		// The list request starts here, because getData is empty.
		callAddressList();
	}
	
	/**
	 * Returns the tapped address serialized in a Bundle and finishes, so the caller receives it in
	 * its onActivityResult.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AddressVo vo = data.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", vo);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.title_simple_right:
			gotoEdit();
			break;

		default:
			break;
		}
	}
	/**
	 * Sends a GET with no extra parameters, relying on the token to identify the user.
	 */
	private void callAddressList(){
		Map<String,String> param = new HashMap<String,String>();
		HttpRequest.HttpAction result = new DialogHttpAction(this){
			@Override
			public void onErrcodeIs0(String message) {
				try {
					JSONObject jobj = JSONObject.parseObject(message);
					String json = jobj.getJSONArray("data").toJSONString();
					
					List<AddressVo> array = JSONObject.parseArray(json, AddressVo.class);
					// clear plus addAll keeps the adapter's list reference valid before
					// notifyDataSetChanged redraws it.
					data.clear();
					data.addAll(array);
					// With no saved addresses there is nothing to pick, so the add screen is
					// opened for result at once.
					if(array.size() == 0){
						gotoAddNew();
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HttpRequest.requestWithToken(Api.USER_ADDRESS, param,result,this,
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET);
	}
	/**
	 * The edit screen is started without a request code, so onActivityResult receives nothing from
	 * it.
	 */
	private void gotoEdit(){
		Intent intent = new Intent(this,EditAddressActivity.class);
		startActivity(intent);
	}
	private void gotoAddNew(){
		Intent intent = new Intent(this,AddAddressActivity.class);
		startActivityForResult(intent, ADD_NEW);
	}
	
	private final static int ADD_NEW = 1;
	/**
	 * Only the ADD_NEW request is handled: RESULT_OK re-fetches the list so the new address
	 * appears, and any other result closes the selector, since it would still be empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_NEW:
			if (resultCode == RESULT_OK) {
				callAddressList();
			}else{
				finish();
			}
			break;

		default:
			break;
		}
	}
}
