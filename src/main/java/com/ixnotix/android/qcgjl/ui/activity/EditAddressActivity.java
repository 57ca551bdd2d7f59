/*
 * Lists the user's saved delivery addresses and lets them be added, edited or deleted. The list
 * loads on onResume whenever refreshList is set. The flag starts true, so the first resume loads
 * it, and onActivityResult sets it again when any child screen returns OK. Tapping a row opens
 * AddAddressActivity in edit mode. Long-pressing offers delete, which sends DELETE for that
 * address and removes the row locally after success. setIfEmpty switches between the empty
 * placeholder and the add bar.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.AddressAdapter;
import com.ixnotix.android.qcgjl.vo.AddressVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView list;
	private AddressAdapter adapter;
	/**
	 * Backing list shared with AddressAdapter; it is changed in place and followed by
	 * notifyDataSetChanged so the adapter keeps the same reference.
	 */
	private List<AddressVo> data = new ArrayList<AddressVo>();
	private View empty;
	private View add_lay;

	/**
	 * One request code serves adding and editing; onActivityResult ignores the code and looks only
	 * at the result code.
	 */
	private final int REQUESTCODE = 1;

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right after the request is sent, so resuming without an OK child
		// result does not reload.
		if (refreshList) {
			callAddressList();
			refreshList = false;
		}
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_mid)).setText(R.string.person_address);
		((ImageView) findViewById(R.id.title_right)).setVisibility(View.GONE);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_editaddress);
		list = (ListView) findViewById(R.id.editaddress_list);
		empty = findViewById(R.id.empty_address);
		findViewById(R.id.tv_add_address).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		add_lay = findViewById(R.id.add);
		adapter = new AddressAdapter(this, data);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressVo vo = data.get(position);
				Intent i = new Intent(EditAddressActivity.this,
						AddAddressActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("address", vo);
				// isAdd false plus the selected AddressVo puts AddAddressActivity in edit mode for
				// that address.
				b.putBoolean("isAdd", false);
				i.putExtras(b);
				startActivityForResult(i, REQUESTCODE);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The dialog has a single entry, so any choice in it triggers deletion.
				String[] items = new String[] { "删除" };
				final AddressVo vo = data.get(position);
				new AlertDialog.Builder(EditAddressActivity.this).setItems(
						items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// position and vo are captured at long-press time and used once
								// the server confirms the delete.
								callDeleteAddress(vo.getId(), position);
							}
						}).show();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_address:
		case R.id.tv_add:
			gotoAddNew();
			break;
		case R.id.title_left:
			// Returns RESULT_OK on back so the calling screen can treat the address list as
			// possibly changed.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	private void callAddressList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", application.getUserId_2());
		HttpRequest.HttpAction result = new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				try {
					JSONObject jo = JSONObject.parseObject(response);
					// Expects a "data" array in the response; any parse failure is caught and
					// printed, leaving the current list and empty state unchanged.
					List<AddressVo> array = JSONObject.parseArray(jo.getJSONArray("data").toJSONString(), AddressVo.class);
					data.clear();
					data.addAll(array);
					setIfEmpty(array.size() == 0);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HttpRequest.getWithToken(Api.ADDRESS, null, result, this);
	}

	private void callDeleteAddress(String consigneeId, final int position) {
		HttpRequest.HttpAction result = new BaseHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				showToast("删除成功");
				// Local removal waits for server success, so a failed delete leaves the row in
				// place.
				data.remove(position);
				setIfEmpty(data.size() == 0);
				adapter.notifyDataSetChanged();
			}
		};
		HttpRequest.requestWithToken(Api.ADDRESS + "/" + consigneeId, null, result,
				this, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.DELETE);
	}

	private void gotoAddNew() {
		Intent i = new Intent(this, AddAddressActivity.class);
		startActivityForResult(i, REQUESTCODE);
	}

	/**
	 * Public and starts true so the first onResume loads the list.
	 */
	public boolean refreshList = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			refreshList = true;
		}
	}

	/**
	 * True shows the empty placeholder and hides the add bar; false does the reverse.
	 */
	private void setIfEmpty(boolean b) {
		if (b) {
			empty.setVisibility(View.VISIBLE);
			add_lay.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			add_lay.setVisibility(View.VISIBLE);
		}
	}

}
