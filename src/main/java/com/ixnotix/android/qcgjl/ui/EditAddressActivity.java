/*
 * Lists the user's saved consignee addresses and lets them add, edit or delete one. onResume
 * fetches the list whenever refreshList is set, which it is at first and again after any RESULT_OK
 * from AddAddressActivity, parsing the reply with fastjson into the list that backs
 * ConsigneeAdapter. A tap opens the editor with that address, and a long press offers deletion
 * followed by a reload. An empty list opens the editor for a new address at once, and if that
 * editor returns without RESULT_OK this screen closes.
 */
package com.ixnotix.android.qcgjl.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The adapter holds this same list instance, so it is refilled in place with clear/addAll and
	 * then notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
	 */
	private List<AddressVo> data = new ArrayList<AddressVo>();
	private ListView list;
	private ConsigneeAdapter adapter;
	private MyApplication app;
	/**
	 * Every editor launch uses this one code, and onActivityResult does not check it.
	 */
	private final int REQUESTCODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaddress);
		app = (MyApplication) getApplication();
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared after the fetch starts so later resumes do not reload unless an editor returned
		// RESULT_OK.
		if (refreshList) {
			callAddressList();
			refreshList = false;
		}

	}

	private void initView() {
		findViewById(R.id.editaddress_add).setOnClickListener(this);
		list = (ListView) findViewById(R.id.editaddress_list);
		adapter = new ConsigneeAdapter(this, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressVo vo = data.get(position);
				Intent intent = new Intent(EditAddressActivity.this, AddAddressActivity.class);
				Bundle bundle = new Bundle();
				// An edit passes the AddressVo under "address" with isAdd false, whereas
				// gotoAddNew passes no extras.
				bundle.putSerializable("address", vo);
				bundle.putBoolean("isAdd", false);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUESTCODE);
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String[] items = new String[] { "删除" };
				final AddressVo vo = data.get(position);
				new AlertDialog.Builder(EditAddressActivity.this).setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callDeleteAddress(vo.getConsigneeId());

					}
				}).show();
				return true;
			}
		});
	}

	private void initTitle() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) (findViewById(R.id.title_simple_mid))).setText("管理收货地址");
		((Button) (findViewById(R.id.title_simple_right))).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editaddress_add:// 添加新地址
			gotoAddNew();
			break;
		case R.id.title_simple_left:
			// The back arrow always reports RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	private void callAddressList() {
		String url = UrlUtility.getAddressList(app.getUserInfo().getUserId());
		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				try {
					// The "datas" array is serialized again and parsed as AddressVo; on a parse
					// error the exception is only printed and the list keeps its old contents.
					List<AddressVo> array = JSONObject.parseArray(JSONObject.parseObject(response).getJSONArray("datas").toJSONString(),
							AddressVo.class);
					data.clear();
					data.addAll(array);
					// An empty result sets isListEmpty and opens the editor at once.
					if (array.size() == 0) {
						isListEmpty=true;
						gotoAddNew();
					} else {
						isListEmpty=false;
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		JsonRequestUtil.volleyStringRequest(this, url, "", successListener);
	}

	private void callDeleteAddress(String consigneeId) {
		String url = UrlUtility.deletAddress(consigneeId);
		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				showToast("删除成功");
				// After a delete the whole list is fetched again rather than removing the row
				// locally.
				callAddressList();
			}
		};
		JsonRequestUtil.volleyStringRequest(this, url, "", successListener);
	}

	private boolean isListEmpty = false;

	private void gotoAddNew() {
		Intent intent = new Intent(this, AddAddressActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the flag is set here; the reload happens in onResume, which runs after
		// onActivityResult.
		if (resultCode == RESULT_OK) {
			refreshList = true;
		} else {
			// A cancelled add while no address exists closes this screen rather than leaving an
			// empty list.
			if (isListEmpty) {
				finish();
			}
		}
	}

	public boolean refreshList = true;
}
