/*
 * Lists the user's messages of one display type, passed as the "type" argument by newInstance, one
 * page at a time, with pull-down to reload and pull-up to append. A tap sends a mark-read request,
 * marks the row read locally and routes on the message's businessType to a coupon, discount,
 * activity, welfare, brand, mall, discover or order screen, or to the version check. A long press
 * asks for confirmation and then deletes the message on the server. Both the mark-read and delete
 * responses can carry "hasNewBroadcastMsg" and "hasNewSystemMsg" flags, and an explicit false
 * sends "hide_broadcast_msg" or "hide_system_msg" to the rest of the app. initFragment reads views
 * from the view set by initView, so initView must run first.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.WebActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.adapter.MessageAdapter;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.util.AppUtils;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.VersionUpdateUtil;
import com.ixnotix.android.qcgjl.vo.MessageVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	public static final int BROADCAST_TYPE = 1;

	public static final int SYSTEM_TYPE = 2;

	/**
	 * Sent as "displayType"; this default is overwritten from the arguments in initData.
	 */
	int type = BROADCAST_TYPE;
	private PullToRefreshListView listView;

	List<MessageVo> messages = new ArrayList<MessageVo>();

	private MessageAdapter messageAdapter;
	private View view;
	private View emptyView;
	/**
	 * Next 1-based page to request: reset to 1 on refresh, incremented only after a non-empty
	 * page.
	 */
	private int currentPage = 1;
	private static final int PAGE_SIZE = 10;

	@Override
	public void initData(Bundle savedInstanceState) {
		// Expects arguments set by newInstance; if they exist but lack "type", getInt yields 0.
		type = getArguments().getInt("type");
		initFragment();
		getData(true);
	}

	public static final MessageFragment newInstance(int type) {
		MessageFragment f = new MessageFragment();
		Bundle args = new Bundle(2);
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.message_fragment, null);
		return view;
	}

	private void initFragment() {
		emptyView = view.findViewById(R.id.empty_view);
		listView = (PullToRefreshListView) view.findViewById(R.id.message_list);
		messageAdapter = new MessageAdapter(messages, getActivity());
		listView.setAdapter(messageAdapter);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Hides the library's pull-direction indicator.
		listView.setShowIndicator(false);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// The dialog asks "是否删除该消息" (delete this message?): the right button deletes, the
				// left one only closes. Returning true consumes the long press so no click
				// follows.
				PopUI.showBaseDialog(getActivity(), "是否删除该消息", new PopUI.ICTwoBtnDialogCallback() {

					@Override
					public void onRight() {
						deleteMessage(position);
					}

					@Override
					public void onLeft() {

					}
				});
				return true;
			}
		});
	}

	private void deleteMessage(final int position) {
		String url = UrlUtil.MESSAGE_DELETE;
		Map<String, String> map = new HashMap<String, String>();
		// The id is read at the captured position when the request is built, but the row is
		// removed only after the server confirms.
		map.put("messageId", messages.get(position).getId());
		map.put("userId", app.getUserId_2());
		HttpRequest.getRequest(url, map, new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				// success
				messages.remove(position);
				messageAdapter.notifyDataSetChanged();
				JSONObject object = JSONObject.parseObject(response).getJSONObject("datas");
				if (object != null) {
					// The flags are Boolean objects: the null check keeps a missing flag from
					// unboxing, so only an explicit false sends the hide broadcast.
					if (object.getBoolean("hasNewBroadcastMsg") != null
							&& !object.getBoolean("hasNewBroadcastMsg")) {
						getActivity().sendBroadcast(new Intent("hide_broadcast_msg"));
					}
					if (object.getBoolean("hasNewSystemMsg") != null
							&& !object.getBoolean("hasNewSystemMsg")) {
						getActivity().sendBroadcast(new Intent("hide_system_msg"));
					}
				}
			}
		});
	}

	private void getData(final boolean refresh) {

		if (refresh) {
			currentPage = 1;
		}

		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("userId", app.getUserId_2());
		parmas.put("displayType", type + "");
		parmas.put("pageNum", currentPage + "");
		parmas.put("pageSize", PAGE_SIZE + "");
		String url = UrlUtil.MESSAGE_LIST;
		HttpRequest.getRequest(url, parmas, new PullHttpAction(getActivity().getApplicationContext(), listView,
				emptyView) {
			@Override
			public void onErrcodeIs0(String response) {
				// Expects a "datas" array in the response; on a refresh the old rows are cleared
				// after parsing but before the new page is added.
				String string = JSONObject.parseObject(response).getJSONArray("datas")
						.toJSONString();
				if (refresh) {
					messages.clear();
				}
				List<MessageVo> list = JSONObject.parseArray(string, MessageVo.class);
				// With page size 10, page 1 returning 10 items moves currentPage to 2, while an
				// empty page leaves it unchanged so the next pull-up asks for the same page.
				if (list.size() > 0) {
					currentPage++;
				}
				messages.addAll(list);
				messageAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageVo message = messages.get(position);

		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("messageId", message.getId());
		parmas.put("userId", app.getUserId_2());
		String url = UrlUtil.MESSAGE_EDIT;
		// The mark-read request is not awaited: the row is marked read and navigation starts right
		// away, and the response only drives the hide broadcasts.
		HttpRequest.getRequest(url, parmas, new EmptyHttpAction() {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response).getJSONObject("datas");
				if (object != null) {
					if (object.getBoolean("hasNewBroadcastMsg") != null
							&& !object.getBoolean("hasNewBroadcastMsg")) {
						getActivity().sendBroadcast(new Intent("hide_broadcast_msg"));
					}
					if (object.getBoolean("hasNewSystemMsg") != null
							&& !object.getBoolean("hasNewSystemMsg")) {
						getActivity().sendBroadcast(new Intent("hide_system_msg"));
					}
				}
			}
		});
		// Setting hasRead to 1 lets the adapter redraw the row as read without reloading the list.
		messages.get(position).setHasRead(1);
		messageAdapter.notifyDataSetChanged();
		Intent intent = new Intent();
		// A businessType with no case here, such as 3, 6 or 7, only marks the message read and
		// opens nothing.
		switch (message.getBusinessType()) {
		case 1:// 跳转优惠券详情页
			intent.putExtra("url", H5UrlUtil.getCouponDetailsUrl(message.getTypeId()));
			// Only coupon details pass cache=false to the detail screen.
			intent.putExtra("cache", false);
			intent.setClass(getActivity(), MainDetailsActivity.class);
			startActivity(intent);
			break;
		case 2:// 跳转优惠详情页
			intent.putExtra("url", H5UrlUtil.getDisountDetailsUrl(message.getTypeId()));
			intent.setClass(getActivity(), MainDetailsActivity.class);
			startActivity(intent);
			break;
		case 4:// 跳转版本更新
			// The message's version string is compared with the installed version name; equal
			// shows "已经是最新版本，无需更新！" (already up to date), otherwise the update flow starts.
			if (message.getVersionNumber()
					.equals(AppUtils.getVersionName(getActivity().getApplicationContext()))) {
				showLongToast("已经是最新版本，无需更新！");
			} else {
				new VersionUpdateUtil(getActivity()).callUpdate();
			}
			break;
		case 5:// 跳转活动详情
			intent.putExtra("url", message.getActivityUrl());
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case 8:// 跳转福利详情页
			intent.putExtra("fuliid", message.getTypeId());
			intent.setClass(getActivity(), WelfareProductActivity.class);
			startActivity(intent);
			break;
		case 9:// 跳转品牌详情
			intent.putExtra("url", H5UrlUtil.getBrandDetailsUrl(message.getTypeId()));
			intent.setClass(getActivity(), MainDetailsActivity.class);
			startActivity(intent);
			break;
		case 10:// 商场详情页
			intent.putExtra("url", H5UrlUtil.getMallDetailsUrl(message.getTypeId()));
			intent.setClass(getActivity(), MainDetailsActivity.class);
			startActivity(intent);
			break;
		case 11:// 跳转至发现详情页
			String string = message.getSubjectType();
			Log.i("TAG", "subjectType" + string);
			// The discover page opens only when subjectType is non-empty, but the URL itself is
			// built from typeId.
			if (!StringUtil.isEmpty(string)) {
				intent.putExtra("url", H5UrlUtil.getDiscoverDetailsUrl(message.getTypeId()));
				intent.setClass(getActivity(), MainDetailsActivity.class);
				startActivity(intent);
			}
			break;
		case 12:
			// Opens the order screen with itemPosition 1 passed as an extra.
			intent.putExtra("itemPosition", 1);
			intent.setClass(getActivity(), MyOrderActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}
}
