/*
 * Shows a region picker and hands the chosen name back to its caller as the "data" extra with
 * RESULT_OK. The labels are generated locally: five hot regions, and an expandable list of fifteen
 * regions with fifteen districts each. A tap on a hot region, a tap on a district through the
 * adapter's child callback, or the "all" row each ends in onResultOk, which sets the result and
 * finishes. The back button finishes without a result.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.ShangQuanHotAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SimpleExpandAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyExpandListView;
import com.ixnotix.android.qcgjl.vo.RegionModel;

import java.util.ArrayList;
import java.util.List;

public class BrandFiltRegionActivity extends BaseActivity implements View.OnClickListener{
	private ListView hotListView;
	private MyExpandListView regionView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_filt_region);
		findViewById(R.id.activity_brandfilt_region_all).setOnClickListener(this);
		
		hotListView = (ListView) findViewById(R.id.activity_brandfilt_region_hot_listview);
		// Declared final so the click listener can read it. The clicked position indexes this list
		// directly.
		final List<String> mDatas = new ArrayList<>();
		for(int i=0;i<5;i++){
			mDatas.add("热门地区"+i);
		}
		hotListView.setAdapter(new ShangQuanHotAdapter(BrandFiltRegionActivity.this, mDatas));
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onResultOk(mDatas.get(position));

			}
		});
		
		regionView = (MyExpandListView) findViewById(R.id.activity_brandfilt_region_listview);
		List<RegionModel> data = new ArrayList<>();
		
		for(int i=0;i<15;i++){
			RegionModel model = new RegionModel();
			model.datas = new ArrayList<>();
			model.tag="地区"+i;
			for(int j=0;j<15;j++){
				model.datas.add("商圈"+j);
			}
			data.add(model);
		}
		SimpleExpandAdapter adapter = new SimpleExpandAdapter(BrandFiltRegionActivity.this,data);
		// District picks arrive through this adapter callback. The list's own OnChildClickListener
		// below returns false and does nothing else.
		adapter.setOnChildClick(new SimpleExpandAdapter.ChildClickListener() {
			
			@Override
			public void onChildClick(String string) {
				onResultOk(string);
			}
		});
		regionView.setAdapter(adapter);
		regionView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so tapping a header never collapses it.
				// Together with expandGroup, every district stays visible.
				return true;
			}
		});
		regionView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		// The expand arrow is removed because groups stay open.
		regionView.setGroupIndicator(null);
		expandGroup();
	}
	public void expandGroup(){
		// Read once before the loop, while all groups are still collapsed, so the count equals the
		// number of groups (15).
		int groupCount = regionView.getCount();
		for(int i=0;i<groupCount;i++){
			regionView.expandGroup(i);
		}
	}


	@Override
	protected void initTitleBar() {
		ImageView title_left = (ImageView) findViewById(R.id.title_left);
		title_left.setImageResource(R.drawable.arrow_left_pink);
		title_left.setOnClickListener(this);
		TextView tv_txt = (TextView) findViewById(R.id.title_mid);
		tv_txt.setText("选择地区");
		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void getData() {
		
	}
	
	/**
	 * Shared exit path. It stores the chosen string under "data", marks RESULT_OK, and closes the
	 * picker.
	 */
	private void onResultOk(String string){
		Intent i = new Intent();
		i.putExtra("data",string);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	case R.id.activity_brandfilt_region_all:
		onResultOk("全部");
		break;
	case R.id.title_left:
		finish();
		break;
	}
	}
}
