/*
 * Lists the user's saved delivery addresses and returns the tapped one to the caller. onCreate
 * binds the title, builds the list over the shared data list and loads the addresses for the
 * current user id. Tapping a row returns RESULT_OK with the AddressVo under "address" and
 * finishes. The "管理" button opens EditAddressActivity, and a RESULT_OK from it reloads the list.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.AddressVo;
import com.ixnotix.android.qcgjl.ui.adapter.ConsigneeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private List<AddressVo> data = new ArrayList<AddressVo>();
	private ConsigneeAdapter adapter;
	private ListView list;
	private MyApplication app;
	/**
	 * Request code for the edit screen; onActivityResult does not check it.
	 */
	private int REQUESTCODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (MyApplication) this.getApplication();

		setContentView(R.layout.activity_selectaddress);

		initTittle();

		initListView();

		// The load runs after initListView so the adapter exists when the response arrives.
		callAddressList();
	}

	private void initListView() {
		list = (ListView) findViewById(R.id.selectaddress_list);
		adapter = new ConsigneeAdapter(this, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes data directly, so rows must match the list one to one.
				AddressVo vo = data.get(arg2);
				Intent i = new Intent();
				Bundle bu = new Bundle();
				// The address is stored as a Serializable, so the caller reads "address" with
				// getSerializable.
				bu.putSerializable("address", vo);
				i.putExtras(bu);
				setResult(RESULT_OK, i);
				finish();
			}
		});

	}

	private void initTittle() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("选择收货地址");
		Button title_right = (Button) findViewById(R.id.title_simple_right);
		title_right.setText("管理");
		title_right.setOnClickListener(this);
	}

	private void callAddressList() {
		String url = UrlUtility.getAddressList(app.getUserInfo().getUserId());
		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				// A parse failure is caught and printed, and the list keeps its old contents
				// because clearing comes after parsing.
				try {
					JSONObject json = JSONObject.parseObject(response);
					List<AddressVo> array = JSONObject.parseArray(
							json.getJSONArray("datas").toJSONString(),
							AddressVo.class);
					// The list is replaced, not appended to, so a reload after editing adds no
					// duplicates.
					data.clear();
					data.addAll(array);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		JsonRequestUtil.volleyStringRequest(this, url, "", successListener);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.title_simple_right:
			toEditAddress();
			break;
		}
	}

	private void toEditAddress() {
		Intent i = new Intent(this, EditAddressActivity.class);
		startActivityForResult(i, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Here data is the result Intent parameter, not the address list, and only resultCode is
		// checked.
		if (resultCode == RESULT_OK) {
			callAddressList();
		}
	}
}
