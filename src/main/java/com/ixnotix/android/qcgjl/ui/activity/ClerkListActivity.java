package com.ixnotix.android.qcgjl.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.ClerkListAdapter;
import com.ixnotix.android.qcgjl.vo.ClerkListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClerkListActivity extends BaseActivity implements View.OnClickListener {
	private ListView clerk_list;
	private String goods_no;
	private List<ClerkListVo> mDatas;
	private ClerkListAdapter mAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_clerk_list);
		clerk_list = (ListView) findViewById(R.id.clerk_list);
		goods_no = getIntent().getStringExtra("goods_no");
		mDatas = new ArrayList<ClerkListVo>();
		// The adapter keeps this list, so later addAll calls show up without creating a new
		// adapter.
		mAdapter = new ClerkListAdapter(this, mDatas, goods_no);
		clerk_list.setAdapter(mAdapter);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("咨询导购");
	}

	private void callClerkList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.getUserId_2());
		map.put("secret", application.getUserToken().getSecret());
		map.put("goods_no", goods_no);

		map.put("city", CityDistrictUtil.getCityCode(this));
		map.put("longitude",LocationUtil.getLong(this));
		map.put("latitude", LocationUtil.getLat(this));
		HttpRequest.HttpAction result = new DialogHttpAction(this, false) {
			@Override
			public void onErrcodeIs0(String response) {
				// Rows are appended, not replaced. Calling this again would add the clerk list a
				// second time.
				JSONArray ja = JSONObject.parseObject(response).getJSONArray(
						"data");
				List<ClerkListVo> array = JSONArray.parseArray(
						ja.toJSONString(), ClerkListVo.class);
				mDatas.addAll(array);
				mAdapter.notifyDataSetChanged();
			};
		};
		// Runs from getData, after initView has created mDatas and the adapter. The callback
		// appends to that same list, so the adapter sees the rows after notifyDataSetChanged.
		HttpRequest.getWithToken(Api.CONVERSATION_SALESCLERK, map, result,
				this);
	}

	@Override
	protected void getData() {
		callClerkList();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
