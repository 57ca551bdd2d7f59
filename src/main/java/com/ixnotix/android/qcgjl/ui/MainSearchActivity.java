/*
 * Search screen: shows past searches from MainSearchDb in a list and hot keywords from the server
 * as tag views. Typing and pressing Enter or Search, tapping a tag, or tapping a history row all
 * go through search. search stores the term, reloads the history and opens SearchDetialActivity
 * with the term. A footer under the list wipes the history from both memory and the database.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.db.MainSearchDb;
import com.ixnotix.android.qcgjl.entity.SearchKeyWordVo;
import com.ixnotix.android.qcgjl.ui.adapter.SimpleListViewAdapter;
import com.ixnotix.android.qcgjl.ui.view.ClearEditText;
import com.ixnotix.android.qcgjl.ui.util.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 *
 */
public class MainSearchActivity extends BaseActivity implements View.OnClickListener,View.OnKeyListener{
	private MainSearchDb db;
	private ListView history;
	private ClearEditText searchView;
	ArrayList<String> historyData = new ArrayList<String>();
	private SimpleListViewAdapter adapter;
	private View historyLay,hot_lay;
	
	/**
	 * Tag paddings are passed straight to setPadding and so are in pixels. The horizontal spacing
	 * goes into MyLinearLayout's layout params.
	 */
	private static final int TAG_TEXT_PADDING_LEFT = 30;
	private static final int TAG_TEXT_PADDING_TOP = 15;
	private static final int TAG_TEXT_PADDING_RIGHT = 30;
	private static final int TAG_TEXT_PADDING_BOTTOM = 15;
	private static final int TAG_TEXT_HORIZONTALSPACING = 30;
	MyLinearLayout searchLayout;
	TextView[] tuijianView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivity(this);
		setContentView(R.layout.activity_main_search);
		db = new MainSearchDb(this);
		inittitle();
		hot_lay = findViewById(R.id.hot_layout);
		initHistoryView();
		initTuijian();
		// Runs after initTuijian, because the response callback adds the tags into searchLayout.
		callSearchkeywords();
	}
	/**获取热门搜索词并显示为标签*/
	private void callSearchkeywords() {
		String url = UrlUtility.getSearchkeywordsUrl(1, 8);
		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {			
			@Override
			public void onErrcodeIs0(String response) {
				List<SearchKeyWordVo> array = JSONArray.parseArray(JSONObject.parseObject(response).getJSONArray("datas").toJSONString(), SearchKeyWordVo.class);
				// With no keywords, the whole hot-search section is hidden.
				if(array.size() == 0){
					hot_lay.setVisibility(View.GONE);
				}else{
					hot_lay.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < array.size(); i++) {
					addTuijianTextView(array.get(i).getKeywordName());
				}
			}
		};
		JsonRequestUtil.volleyStringRequest(this, url, "", successListener);
	}
	
	
	/**初始化推荐关键字*/
	private void initTuijian() {
		searchLayout = (MyLinearLayout) findViewById(R.id.hot_search_layout);
	}
	
	/**
	 * 添加一个标签
	 */
	private void addTuijianTextView(String tag) {
		// Each keyword becomes a clickable TextView that searches its own text.
		TextView tagText = new TextView(getApplicationContext());
		tagText.setText(tag);
		tagText.setTextSize(14);
		tagText.setTextColor(getResources().getColor(R.color.order_num));
		tagText.setPadding(TAG_TEXT_PADDING_LEFT, TAG_TEXT_PADDING_TOP,
				TAG_TEXT_PADDING_RIGHT, TAG_TEXT_PADDING_BOTTOM);
		MyLinearLayout.LayoutParams params = new MyLinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.horizontalSpacing = TAG_TEXT_HORIZONTALSPACING;
		tagText.setBackgroundResource(R.drawable.hot_search_bg);
		tagText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					search(((TextView) v).getText().toString());
			}
		});
		searchLayout.addView(tagText, params);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**初始化历史数据*/
	private void initHistoryView() {
		historyLay = findViewById(R.id.history_lay);
		history = (ListView) findViewById(R.id.main_search_list);
		adapter = new SimpleListViewAdapter(MainSearchActivity.this, historyData, 
				R.layout.simple_textview, R.id.simple_textview);
		// The footer is inflated against the list for its layout params but not attached, because
		// addFooterView attaches it.
		View view = LayoutInflater.from(MainSearchActivity.this).inflate(R.layout.history_footview, history, false);
		history.addFooterView(view);
		history.setAdapter(adapter);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing removes the entries from memory, the adapter and the database, then
				// hides the history section.
				historyData.clear();
				adapter.notifyDataSetChanged();
				db.deleteAll();
				historyLay.setVisibility(View.GONE);
			}
		});
		getHistoryData();
		history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				search(historyData.get(position).toString());
			}
		});
	}
	
	/**
	 * Replaces the in-memory list with the database contents. The adapter is notified only when
	 * there are rows, since an empty list hides the section anyway. Errors are logged and leave
	 * the list as it was.
	 */
	private void getHistoryData() {
		try {
			historyData.clear();
			historyData.addAll(db.query());
			if (historyData.size() > 0) {
				historyLay.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				historyLay.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化
	 */
	private void inittitle() {
		findViewById(R.id.main_search_back).setVisibility(View.GONE);
		// The search button is relabelled as cancel and only closes the screen.
		Button cancel = (Button) findViewById(R.id.main_search_search);
		cancel.setOnClickListener(this);
		cancel.setText("取消");
		searchView = (ClearEditText) findViewById(R.id.main_search_title);
		searchView.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_search_search:
			finish();
			break;
		}
	}
	
	private void search(String searchString) {
		// Null or empty text shows a toast and stores nothing.
		if (!TextUtils.isEmpty(searchString)) {
			db.insert(searchString);
			// Reloading right after the insert means the new term is already listed when the user
			// comes back.
			getHistoryData();
			Intent intent = new Intent(this, SearchDetialActivity.class);
			intent.putExtra("search_string", searchString);
			startActivity(intent);
		} else {
			Toast.makeText(this, getString(R.string.search_text_empty), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_SEARCH:
			// Only the key-down half triggers a search, so one key press searches once and not
			// twice.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				String text = "" + searchView.getText();
				search(text);
			}
			break;
		default:
			break;
		}
		// Returning false lets the key event continue to the view's default handling.
		return false;
	}
}
