/*
 * Lets the user pick a brand or mall search, type a keyword, tap a hot word or reuse a stored
 * history entry, and then opens MainSearchDetailsActivity with that keyword and type. getData
 * creates the history database, applies the requested type to the radio group, fetches hot words
 * for that type and builds the history list and its adapter. onResume then reloads history into
 * the shared historyData list that the adapter reads. Every search path goes through search, which
 * stores the keyword before leaving. The radio group refetches hot words whenever the type
 * changes.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.db.util.MainSearchDb;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.HttpRequest.HttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CommonAdapter;
import com.ixnotix.android.qcgjl.ui.view.FlowLayout;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.ui.view.PopUI.ICTwoBtnDialogCallback;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.SearchKeyWordVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页搜索入口
 * 
 */
public class MainSearchActivity extends BaseActivity implements OnClickListener, OnKeyListener, OnItemClickListener,
		OnCheckedChangeListener {
	/**
	 * Backing list handed to the history adapter; it is only ever cleared, refilled or trimmed in
	 * place, so the adapter keeps seeing the same list object.
	 */
	private ArrayList<String> historyData = new ArrayList<String>();
	private EditText searchEdit;
	private TextView cancelBtn;
	private ListView history;
	CommonAdapter<String> adapter;
	private MainSearchDb db;
	/**
	 * type=1,搜索品牌， type=2,搜索商城
	 */
	public static final int SEARCH_TYPE_BRAND = 1;
	public static final int SEARCH_TYPE_MALL = 2;

	/**
	 * Current search mode, sent with the hot-word request and forwarded to the results screen; set
	 * from the intent and from the radio group.
	 */
	private int searchType = SEARCH_TYPE_BRAND;;
	private RadioGroup searchChoose;
	private FlowLayout hotWordGrid;
	private LinearLayout historyLayout, hotLayout;
	private TextView[] tuijianView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Wires the cancel button, which closes the screen, and the search box's key listener, which
	 * starts a search on Enter or Search.
	 */
	@Override
	protected void initTitleBar() {
		cancelBtn = (TextView) findViewById(R.id.cancel);
		searchEdit = (EditText) findViewById(R.id.search);
		cancelBtn.setOnClickListener(this);
		searchEdit.setOnKeyListener(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main_search);
		hotWordGrid = (FlowLayout) findViewById(R.id.hot_word_grid);
		historyLayout = (LinearLayout) findViewById(R.id.search_history_layout);
		hotLayout = (LinearLayout) findViewById(R.id.search_tag_layout);
		searchChoose = (RadioGroup) findViewById(R.id.search_group);
	}

	/**
	 * Must run before onResume reads history, because it creates db and, through initHistoryView,
	 * the adapter that getHistoryData notifies.
	 */
	@Override
	protected void getData() {
		// 获取搜索历史记录
		db = new MainSearchDb(getApplicationContext());
		// A missing extra falls back to 1 (brand); any value other than 1 or 2 checks no button
		// but is still sent as searchType.
		searchType = getIntent().getIntExtra("searchType", 1);
		// 默认搜品牌
		switch (searchType) {
		case SEARCH_TYPE_BRAND:
			searchChoose.check(R.id.search_brand);
			break;
		case SEARCH_TYPE_MALL:
			searchChoose.check(R.id.search_mall);
			break;

		default:
			break;
		}
		// 获取推荐词
		callSearchkeywords();
		// Registered only after the initial check, so setting the starting type does not fire
		// onCheckedChanged and request hot words a second time.
		searchChoose.setOnCheckedChangeListener(this);

		initHistoryView();

	}

	/**
	 * Requests hot words for the current searchType and city and rebuilds the hot-word flow layout
	 * from the "data" array of the response.
	 */
	private void callSearchkeywords() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("searchType", searchType + "");
		map.put("cityId", CityDistrictUtil.getCityId(getApplicationContext()));
		HttpAction result = new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				final List<SearchKeyWordVo> array = JSONArray.parseArray(object.getJSONArray("data").toJSONString(),
						SearchKeyWordVo.class);
				// An empty array hides the whole hot-word section instead of showing an empty box.
				if (array.size() != 0) {
					hotLayout.setVisibility(View.VISIBLE);
					// 热词
					hotWordGrid.removeAllViews();
					for (int i = 0; i < array.size(); i++) {
						final SearchKeyWordVo vo = array.get(i);
						TextView tv = new TextView(MainSearchActivity.this);
						MarginLayoutParams params = new MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Left margin comes from the x16 dimension, and the bottom margin is 20
						// pixels, which spaces the wrapped rows in the flow layout.
						int x = (int) getResources().getDimension(R.dimen.x16);
						params.setMargins(x, 0, 0, 20);
						tv.setLayoutParams(params);
						tv.setPadding(20, 15, 20, 15);
						tv.setBackgroundResource(R.drawable.shape_hotwords);
						tv.setText(vo.getKeywordName());
						tv.setTextSize(16);
						tv.setTextColor(0xff999999);
						// Each chip captures its own vo, so tapping it searches for that chip's
						// keyword.
						tv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								search(vo.getKeywordName());
							}
						});
						hotWordGrid.addView(tv);
					}
				} else {
					hotLayout.setVisibility(View.GONE);
				}

			}
		};
		HttpRequest.getWithToken(Api.SEARCH + "/hot", map, result, this);
	}

	/**
	 * Reloads history on each return, so keywords saved here or on the results screen show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getHistoryData();
	}

	/**
	 * Replaces historyData with the database contents and shows or hides the history section to
	 * match; any exception is printed and the old state stays.
	 */
	private void getHistoryData() {
		try {
			historyData.clear();
			historyData.addAll(db.query());
			if (historyData.size() > 0) {
				historyLayout.setVisibility(View.VISIBLE);
				// The adapter is notified only when rows exist; an empty result just hides the
				// layout.
				adapter.notifyDataSetChanged();
			} else {
				historyLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initHistoryView() {
		history = (ListView) findViewById(R.id.search_history);
		// Each row shows a keyword and a delete icon that removes that keyword from memory and
		// from the database, and hides the section when the last row goes.
		adapter = new CommonAdapter<String>(this, historyData, R.layout.simple_textview) {
			@Override
			public void convert(ViewHolder helper, final String item, int position) {
				helper.setText(R.id.simple_textview, item);
				ImageView imageView = (ImageView) helper.getView(R.id.history_delete);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						historyData.remove(item);
						db.delete(item);
						adapter.notifyDataSetChanged();
						if (historyData.size() == 0)
							historyLayout.setVisibility(View.GONE);
					}
				});
			}
		};
		// Footer row that asks for confirmation and then clears the whole history.
		View view = LayoutInflater.from(this).inflate(R.layout.history_footview, this.history, false);
		history.addFooterView(view);

		history.setAdapter(adapter);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopUI.showBaseDialog(MainSearchActivity.this, "删除所有历史搜索记录？", new ICTwoBtnDialogCallback() {

					@Override
					public void onRight() {
						// Only the right-hand dialog button clears; the left one does nothing.
						historyData.clear();
						adapter.notifyDataSetChanged();
						db.deleteAll();
						historyLayout.setVisibility(View.GONE);
					}

					@Override
					public void onLeft() {
						
					}
				});

			}
		});
		history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes historyData directly, so tapping a row reruns that
				// stored keyword.
				search(historyData.get(position).toString());
			}
		});

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_SEARCH:
			// Enter and Search send both key-down and key-up; acting only on ACTION_DOWN runs one
			// search per press.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				search(searchEdit.getText().toString());
			}
			break;

		default:
			break;
		}

		// Returning false lets the EditText go on handling the key itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Single entry point for every search: hides the keyboard, rejects an empty keyword with a
	 * toast, and otherwise saves it, refreshes history and opens the results screen.
	 */
	private void search(String searchString) {
		closeInputMethod();
		// 保存数据
		if (!StringUtil.isEmpty(searchString)) {
			db.insert(searchString);
			getHistoryData();
			Intent intent = new Intent(getApplicationContext(), MainSearchDetailsActivity.class);
			intent.putExtra("keyword", searchString);
			// Passed as "search_type", the key MainSearchDetailsActivity reads, not the
			// "searchType" key this screen reads.
			intent.putExtra("search_type", searchType);
			startActivity(intent);
		} else {
			showLongToast(getTextString(R.string.activity_search_main_erro));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}

	/**
	 * Maps the checked button to a search type and refetches hot words; an unknown id keeps the
	 * old type but still refetches.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.search_mall:
			searchType = SEARCH_TYPE_MALL;
			break;
		case R.id.search_brand:
			searchType = SEARCH_TYPE_BRAND;
			break;

		default:
			break;
		}
		callSearchkeywords();
	}
}
