/*
 * Shows the user's brands in a pull-to-refresh list, loading pages of pageSize items through
 * UserAsyncTask. Pulling down, or a pending Constant.isBrandFlush flag, reloads page 1, and
 * scrolling to the bottom loads the next page. mHandler merges each 101009 reply into brandList,
 * which the adapter displays. isRefesh tells the handler whether to replace or append, and
 * isRefeshFinish blocks another bottom load while one is in flight. Tapping a row opens the brand
 * detail screen by intent action.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixneria.android.task.UserAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.BrandVO;
import com.ixnotix.android.qcgjl.ui.adapter.MyBrandAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的品牌
 */
public class MyBrandActivity extends BaseActivity {
	private RTPullListView lvMyBrands = null;

	/**
	 * True when the next reply should replace the list instead of being appended to it.
	 */
	private boolean isRefesh = true;// 是否刷新商品
	/**
	 * Cleared by every request and set again only after a successful reply.
	 */
	private boolean isRefeshFinish = true;// 是否刷新商品完成
	/**
	 * Last page that has been appended; the next bottom load asks for currentPage + 1.
	 */
	private int currentPage = 1;// 当前页数
	private int pageSize = 10;// 每页显示10条
	private MyBrandAdapter brandAdapter = null;
	private List<BrandVO> brandList = new ArrayList<BrandVO>();
	private MyApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_brand_activity);
		setActivity(this);

		app = (MyApplication) getApplication();
		app.addActivity(this);

		initTitle();
		initView();
		initListView();
	}

	private void initTitle() {
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_simple_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText(getResources().getString(R.string.mybrand_title_str));

	}

	private void initView() {

		lvMyBrands = (RTPullListView) findViewById(R.id.mybrand_lv_brands);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onResume() {
		// The static flag is consumed here, so each request from elsewhere triggers only one
		// reload.
		if (Constant.isBrandFlush) {
			Constant.isBrandFlush = false;
			brandList.clear();
			isRefesh = true;
			initBrandData(1, pageSize, true);
		}
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			ApiResultVO resultVO = (ApiResultVO) msg.obj;
			if (resultVO != null
					&& resultVO.getErrCode().equals("0")) {

				switch (msg.what) {
				case 101009:
					// Page arithmetic: with currentPage 2, an appended reply makes it 3, while a
					// null content undoes the increment, so the next bottom load asks for the same
					// page again. A refresh reply forces the count back to 1.
					++currentPage;
					if (isRefesh) {
						brandList.clear();
						currentPage = 1;

					}
					if (resultVO.getContent() != null) {
						brandList.addAll((List<BrandVO>) resultVO.getContent());
					} else {
						currentPage--;
					}
					brandAdapter.notifyDataSetChanged();
					isRefeshFinish = true;

					break;
				default:
					break;
				}
			} else {
				if (resultVO != null) {
					showToast(resultVO.getErrMsg());
				} else {
					showToast("现在网络不佳，请稍候再试......");
				}
			}
			// Runs on success and failure alike, so the pull-down indicator always stops.
			lvMyBrands.onRefreshComplete();

			super.handleMessage(msg);
		}
	};

	private void initListView() {
		brandAdapter = new MyBrandAdapter(this, brandList, lvMyBrands);
		lvMyBrands.setAdapter(brandAdapter);
		initBrandData(1, pageSize, true);
		// 设置刷新数据监听器
		lvMyBrands.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefesh = true;
				initBrandData(1, pageSize, true);

			}
		});

		// 设置列表滑动到底部
		lvMyBrands.setScrollToBottomListener(new RTPullListView.ScrollToBottomListener() {

			@Override
			public void toBottom() {

				// Skips while a request is outstanding, so fast scrolling cannot request the same
				// page twice.
				if (isRefeshFinish) {
					isRefesh = false;

					initBrandData(currentPage + 1, pageSize, false);
				}
			}
		});
		// 点击品牌信息
		lvMyBrands.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(
						"com.ixnotix.android.qcgjl.ui.BrandDetailActivity");
				// Subtracts one to map the list position onto the brandList index.
				intent.putExtra("brandId", brandList.get(position - 1)
						.getBrandId());
				startActivity(intent);
			}
		});

	}

	private void initBrandData(int currentPageTemp, int pageSizeTemp,
			boolean isShow) {
		isRefeshFinish = false;
		if (isShow) {
			lvMyBrands.clickToRefresh();
		}

		// Sends an empty user id when no user info is loaded.
		new UserAsyncTask(app.getUserInfo() == null ? "" : app.getUserInfo()
				.getUserId(), currentPageTemp, pageSizeTemp, mHandler,
				101009, "http://api.example/app_admin_v330/api/").execute();

	}

}
