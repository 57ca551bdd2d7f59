/*
 * Shows the user's shopping cart as an expandable list, with one group per cart entry and one
 * child per cart item. getCartList loads the cart from the server into mCartEntityList and records
 * the positions of sold-out items in overdueList. Checkbox, quantity, delete and spec-change
 * callbacks from CartAdapter edit that same list and then call handleAllCost to refresh the total.
 * Server-side changes go through HttpRequest, and on success most of them broadcast the new cart
 * count through changeCartNum. Settlement sends the keys of the checked items to create an order
 * and then opens the payment screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.HttpRequest.HttpAction;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CartAdapter;
import com.ixnotix.android.qcgjl.ui.view.GoodsPopupWindow;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.ui.view.PopUI.ICTwoBtnDialogCallback;
import com.ixnotix.android.qcgjl.util.OnCartListener;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.CartListVo;
import com.ixnotix.android.qcgjl.vo.GoodsInfoVo;
import com.ixnotix.android.qcgjl.vo.ShopCartItemsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, its own CartAdapter callback target and its own
 * pull-to-refresh listener, so every interaction is handled by the methods of this class.
 */
public class CartActivity extends BaseActivity implements OnClickListener,
		OnCartListener, OnRefreshListener<ExpandableListView> {

	private CartAdapter mCartAdapter;
	
	private TextView title_left;
	
	private TextView mAllCostView;
	private CheckBox mAllCheckView;
	private PullToRefreshExpandableListView mCartExpandableListView;
	/**
	 * Toggled on each tap of the select-all checkbox, independently of the items' own check
	 * states, and then pushed to every group by setAllCheck.
	 */
	private boolean isAllCheck;
	private TextView mSettlementButton;

	/**
	 * Shared between this activity and CartAdapter; it is cleared and refilled in place on reload
	 * so the adapter keeps the same list instance.
	 */
	private ArrayList<CartListVo> mCartEntityList = new ArrayList<CartListVo>();
	/**
	 * Each entry is {groupIndex, childIndex} of a sold-out item in mCartEntityList, so it is only
	 * valid until that list changes; getCartList rebuilds it on each load.
	 */
	private List<int[]> overdueList = new ArrayList<int[]>();
	/**
	 * Footer holding the clear-sold-out button; it is attached to the list only while overdueList
	 * is non-empty.
	 */
	private View bottom;
	private View bottomLay;
	private View emptyView;
	private GoodsPopupWindow goodsPopupWindow;
	private GoodsInfoVo vo;
	private View parent;

	/**
	 * Binds views, hides the settlement bar until data arrives, wires listeners and then starts
	 * the first cart load through setUpCart.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_shopping_cart);
		mAllCostView = (TextView) findViewById(R.id.tv_money);
		emptyView = findViewById(R.id.empty_view);
		mSettlementButton = (TextView) findViewById(R.id.tv_acconut);
		mCartExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.lv_cart);
		mAllCheckView = (CheckBox) findViewById(R.id.all_check);
		parent = findViewById(R.id.lay_cart);
		setBottomView();
		bottomLay = findViewById(R.id.rv_jie);
		bottomLay.setVisibility(View.GONE);
		mAllCheckView.setOnClickListener(this);
		mSettlementButton.setOnClickListener(this);
		// Removing the group indicator and consuming group clicks below keeps every group
		// expanded, since getCartList expands them all and a tap would otherwise collapse one.
		mCartExpandableListView.getRefreshableView().setGroupIndicator(null);
		mCartExpandableListView.getRefreshableView().setOnGroupClickListener(
				new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		mCartExpandableListView.setOnRefreshListener(this);

		setUpCart();
	}

	/**
	 * The footer is inflated once here and reused; getCartList adds or removes it on each load.
	 */
	private void setBottomView() {
		bottom = LayoutInflater.from(this).inflate(R.layout.cart_clear, null);

		TextView clear = (TextView) bottom.findViewById(R.id.clear);

		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteOverdue();
			}
		});

	}

	@Override
	protected void initTitleBar() {
		title_left=(TextView) findViewById(R.id.title_left);
		((TextView) findViewById(R.id.title_mid)).setText("购物车");
		title_left.setOnClickListener(this);
		
		findViewById(R.id.title_right).setVisibility(View.GONE);
	}

	@Override
	protected void getData() {

	}

	/**
	 * The adapter must be attached before getCartList runs, because the load callback calls
	 * notifyDataSetChanged and expandGroup on it.
	 */
	private void setUpCart() {
		mCartAdapter = new CartAdapter(this, mCartEntityList);
		mCartExpandableListView.getRefreshableView().setAdapter(mCartAdapter);
		mCartAdapter.setOnCartListener(this);
		getCartList(true);
	}

	/**
	 * needDialog selects whether a progress dialog spans the request; pull-to-refresh and
	 * post-order reloads pass false so only the pull indicator shows.
	 */
	private void getCartList(final boolean needDialog) {
		Map<String, String> map = new HashMap<String, String>();
		HttpAction result = new PullHttpAction(this,
				mCartExpandableListView,emptyView) {
			@Override
			public void onRequestStart() {
				super.onRequestStart();
				if (needDialog) {
					startProgressDialog("", false);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				if (needDialog) {
					stopProgressDialog();
				}
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				if (needDialog) {
					stopProgressDialog();
				}
			}

			@Override
			public void onErrcodeIs0(String response) {
				// Stale sold-out positions are dropped and the footer is detached first, so a
				// reload never adds the footer a second time; the try absorbs removal when the
				// footer is not attached.
				overdueList.clear();
				try {
					mCartExpandableListView.getRefreshableView()
							.removeFooterView(bottom);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Expects the response to carry a "data" array of cart groups, which is parsed
				// into CartListVo objects.
				JSONArray ja = JSONObject.parseObject(response).getJSONArray(
						"data");
				List<CartListVo> array = JSONArray.parseArray(
						ja.toJSONString(), CartListVo.class);
				// The settlement bar is shown only when at least one group came back.
				if (array.size() == 0) {
					bottomLay.setVisibility(View.GONE);
				} else {
					bottomLay.setVisibility(View.VISIBLE);
				}
				mCartEntityList.clear();
				mCartEntityList.addAll(array);
				mCartAdapter.notifyDataSetChanged();
				// Groups are expanded after notifyDataSetChanged so the list already knows about
				// them; sold-out items are recorded at the same time by their group and child
				// index.
				for (int i = 0; i < mCartEntityList.size(); i++) {
					mCartExpandableListView.getRefreshableView()
							.expandGroup(i);
					for (int j = 0; j < array.get(i).getShopCartItems().size(); j++) {
						if (array.get(i).getShopCartItems().get(j)
								.getIsSoldOut() == 1) {
							overdueList.add(new int[] { i, j });
						}
					}

				}
				// Only when some item is sold out is the clear footer attached, for example once
				// overdueList holds {0,2}.
				if (overdueList.size() > 0) {
					mCartExpandableListView.getRefreshableView().addFooterView(
							bottom);
				}
				handleAllCost();
			}
		};
		HttpRequest.getWithToken(Api.SHOPPINGCART, map, result, this);
	}

	/**
	 * Does nothing when no item is sold out; otherwise it sends every recorded sold-out key in a
	 * single delete request.
	 */
	private void deleteOverdue() {

		if (overdueList.size() == 0) {
			return;
		}

		StringBuffer stb = new StringBuffer();

		// Keys are joined with a trailing comma, which is trimmed below, so keys "a" and "b"
		// become "a,b".
		for (int i = 0; i < overdueList.size(); i++) {
			stb.append(mCartEntityList.get(overdueList.get(i)[0])
					.getShopCartItems().get(overdueList.get(i)[1]).getKey()
					+ ",");
		}

		if (stb.length() > 0) {
			stb = stb.delete(stb.length() - 1, stb.length());
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("shopCartWareKeys", stb.toString());

		// On success the cart is reloaded; the size check runs before overdueList is cleared here,
		// which is why the reload is requested first.
		HttpAction result = new DialogHttpAction(this, false) {

			@Override
			public void onErrcodeIs0(final String response) {
				if (overdueList.size() > 0) {
					getCartList(true);
				}

				if (mCartEntityList.size() == 0) {
					bottomLay.setVisibility(View.GONE);
				} else {
					bottomLay.setVisibility(View.VISIBLE);
				}

				overdueList.clear();
				handleAllCost();

				String num = JSONObject.parseObject(response).getJSONObject(
						"data").getString("wareNum");
				changeCartNum(num);
			}
		};
		HttpRequest.requestWithToken(Api.SHOPPINGCART_DELETE, map, result,
				this, HttpMethod.POST);
	}

	/**
	 * Sets the group flag and then the flag of each item that is not sold out, so bulk selection
	 * never checks a sold-out item.
	 */
	private void setCheckGroup(int groupPosition, boolean check) {
		int len = mCartEntityList.get(groupPosition).getShopCartItems().size();
		mCartEntityList.get(groupPosition).setGroupCheck(check);
		for (int i = 0; i < len; i++) {
			if (mCartEntityList.get(groupPosition).getShopCartItems().get(i)
					.getIsSoldOut() == 0) {
				mCartEntityList.get(groupPosition).getShopCartItems().get(i)
						.setChildCheck(check);
			}

		}
	}

	/**
	 * After one item flips, the group flag is recomputed from all of its items.
	 */
	private void setCheckChild(int groupPosition, int childPosition,
			boolean check) {
		mCartEntityList.get(groupPosition).getShopCartItems()
				.get(childPosition).setChildCheck(check);
		changeGroup(groupPosition);
	}

	/**
	 * The bounds and null checks let this run after deleteProduct, which may already have removed
	 * the group at this index.
	 */
	private void changeGroup(int groupPosition) {
		if (mCartEntityList.size() > groupPosition
				&& mCartEntityList.get(groupPosition) != null) {
			if (mCartEntityList.get(groupPosition).getShopCartItems() == null
					|| mCartEntityList.get(groupPosition).getShopCartItems()
							.size() == 0) {
				return;
			}
			int len = mCartEntityList.get(groupPosition).getShopCartItems()
					.size();
			boolean groupCheck = true;
			// Every item counts here, sold-out ones included, so a group with any unchecked
			// sold-out item stays unchecked.
			for (int i = 0; i < len; i++) {
				if (!mCartEntityList.get(groupPosition).getShopCartItems()
						.get(i).isChildCheck()) {
					groupCheck = false;
				}
			}
			mCartEntityList.get(groupPosition).setGroupCheck(groupCheck);
		}
	}

	
	/**
	 * Sums price times buyNum over the checked items that are not sold out; an item at 12.5 with
	 * buyNum 2 adds 25, shown as "￥25.00".
	 */
	private void handleAllCost() {
		float allCost = 0;
		int allCount = 0;
		int groupLen = mCartEntityList.size();
		for (int i = 0; i < groupLen; i++) {
			int childLen = mCartEntityList.get(i).getShopCartItems().size();
			for (int j = 0; j < childLen; j++) {
				if (mCartEntityList.get(i).getShopCartItems().get(j)
						.getIsSoldOut() != 1) {
					if (mCartEntityList.get(i).getShopCartItems().get(j)
							.isChildCheck()) {
						double price = mCartEntityList.get(i).getShopCartItems()
								.get(j).getPrice();
						allCost += mCartEntityList.get(i).getShopCartItems()
								.get(j).getBuyNum()
								* price;
					}
				}
				// allCount counts every item, checked or not and sold out or not, and that count
				// is what changeCartNum publishes.
				allCount++;
			}
		}
		changeCartNum(allCount + "");
		mAllCostView.setText("￥" + String.format("%.2f", allCost));
	}

	/**
	 * The group is dropped once its last item is removed, so group indices after it shift down by
	 * one.
	 */
	private void deleteProduct(int groupPosition, int childPosition) {
		if (mCartEntityList.size() > groupPosition) {
			mCartEntityList.get(groupPosition).getShopCartItems()
					.remove(childPosition);
			if (mCartEntityList.get(groupPosition).getShopCartItems().isEmpty()) {
				mCartEntityList.remove(groupPosition);
			}
		}

	}

	/**
	 * Applies the flag to every group, then refreshes the total and redraws the list.
	 */
	private void setAllCheck(boolean check) {
		int groupLen = mCartEntityList.size();
		for (int i = 0; i < groupLen; i++) {
			setCheckGroup(i, check);
		}
		handleAllCost();
		mCartAdapter.notifyDataSetChanged();
	}

	/**
	 * Collects checked items in group-then-child order and does not filter out sold-out items;
	 * createOrder skips those.
	 */
	private List<ShopCartItemsVo> getCheckItem() {
		List<ShopCartItemsVo> list = new ArrayList<ShopCartItemsVo>();
		int groupLen = mCartEntityList.size();
		for (int i = 0; i < groupLen; i++) {
			int childLen = mCartEntityList.get(i).getShopCartItems().size();
			for (int j = 0; j < childLen; j++) {
				if (mCartEntityList.get(i).getShopCartItems().get(j)
						.isChildCheck()) {
					list.add(mCartEntityList.get(i).getShopCartItems().get(j));
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checked-item list is built twice, once for the empty check and once for the order.
		case R.id.tv_acconut:
			if (getCheckItem().size() == 0) {
				showToast("请选择您想购买的商品");
				return;
			}
			createOrder(getCheckItem());
			break;
		case R.id.all_check:// 选择全部
			isAllCheck = !isAllCheck;
			setAllCheck(isAllCheck);
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

	/**
	 * Only keys of items that are not sold out are sent, so a selection made up only of sold-out
	 * items ends at the toast in the else branch.
	 */
	private void createOrder(List<ShopCartItemsVo> list) {

		StringBuffer stb = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSoldOut() == 0) {
				stb.append(list.get(i).getKey() + ",");
			}
		}

		if (stb.length() > 0) {
			stb = stb.delete(stb.length() - 1, stb.length());
			Map<String, String> map = new HashMap<String, String>();
			map.put("shopCartWareKeys", stb.toString());
			// Location comes from LocationUtil and is sent as strings alongside the fixed source
			// value.
			map.put("source", "1");
			map.put("longitude", LocationUtil.getLong(this));
			map.put("latitude", LocationUtil.getLat(this));
			HttpAction result = new DialogHttpAction(this, false) {

				@Override
				public void onErrcodeIs0(String response) {
					application.refreshPersoncenter(CartActivity.this);
					String orderId = JSONObject.parseObject(response)
							.getJSONObject("data").getString("orderId");
					Intent mIntent = new Intent(CartActivity.this,
							PayWelfareActivity.class);
					mIntent.putExtra("orderId", orderId);
					startActivity(mIntent);
					// The cart is reloaded without a dialog after the payment screen starts, so
					// ordered items drop out of the list on return.
					getCartList(false);
				}
			};

			HttpRequest.requestWithToken(Api.ORDER_GOODS, map, result, this,
					HttpMethod.POST);
		} else {
			showToast("请选择您想购买的商品");
		}

	}

	/**
	 * 点击checkbox关联
	 * 
	 * @param groupPosition
	 */
	@Override
	public void groupCheck(int groupPosition) {
		// Flips the group to the opposite of its current flag and propagates that to its items
		// that are not sold out.
		setCheckGroup(groupPosition,!mCartEntityList.get(groupPosition).isGroupCheck());
		mCartAdapter.notifyDataSetChanged();
		handleAllCost();
	}

	@Override
	public void groupClick() {
	}

	/**
	 * 切换组的编辑状态
	 * 
	 * @param groupPosition
	 */
	@Override
	public void groupEdit(int groupPosition) {
		mCartEntityList.get(groupPosition).setGroupEdit(
				!mCartEntityList.get(groupPosition).isGroupEdit());
		mCartAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击checkbox
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public void childCheck(int groupPosition, int childPosition) {
		setCheckChild(groupPosition, childPosition, !mCartEntityList
				.get(groupPosition).getShopCartItems().get(childPosition)
				.isChildCheck());
		handleAllCost();
		mCartAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除商品
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public void childDelete(final int groupPosition, final int childPosition) {

		// Nothing is sent unless the user confirms; onLeft intentionally does nothing.
		PopUI.showBaseDialog(this, "您确认删除这个宝贝吗？",
				new ICTwoBtnDialogCallback() {

					@Override
					public void onRight() {
						Map<String, String> map = new HashMap<String, String>();
						// A lookup failure shows a failure toast, and the request is still sent
						// afterwards.
						try {
							map.put(
									"shopCartWareKeys",
									mCartEntityList.get(groupPosition)
											.getShopCartItems()
											.get(childPosition).getKey());
						} catch (Exception e) {
							showToast("操作失败");
							e.printStackTrace();
						}

						HttpAction result = new BaseHttpAction(CartActivity.this) {

							@Override
							public void onErrcodeIs0(final String response) {
								// The item is removed locally only after the server reports
								// success, then the group flag and the bottom bar follow the new
								// list.
								deleteProduct(groupPosition, childPosition);
								changeGroup(groupPosition);
								mCartAdapter.notifyDataSetChanged();
								if (mCartEntityList.size() == 0) {
									bottomLay.setVisibility(View.GONE);
								} else {
									bottomLay.setVisibility(View.VISIBLE);
								}
								handleAllCost();
								String num = JSONObject.parseObject(response)
										.getJSONObject("data")
										.getString("wareNum");
								changeCartNum(num);
							}
						};
						HttpRequest
								.requestWithToken(Api.SHOPPINGCART_DELETE,
										map, result, CartActivity.this,
										HttpMethod.POST);
					}

					@Override
					public void onLeft() {

					}
				});

	}

	/**
	 * 商品数量增加
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public void childIncrease(final int groupPosition, final int childPosition) {
		// The new quantity is sent together with the item's current size and colour, because the
		// update request carries all three.
		int num = mCartEntityList.get(groupPosition).getShopCartItems()
				.get(childPosition).getBuyNum() + 1;
		String cart_id = mCartEntityList.get(groupPosition).getShopCartItems()
				.get(childPosition).getKey();
		String chooseSize = mCartEntityList.get(groupPosition)
				.getShopCartItems().get(childPosition).getChooseSize();
		String chooseColor = mCartEntityList.get(groupPosition)
				.getShopCartItems().get(childPosition).getChooseColor();
		Map<String, String> map = commodityToCart(num, chooseSize, chooseColor);

		HttpAction result = new DialogHttpAction(this, false) {
			@Override
			public void onErrcodeIs0(final String response) {
				String num = JSONObject.parseObject(response)
						.getJSONObject("data").getString("wareNum");
				changeCartNum(num);
				// The local count is bumped only after success, so a failed request leaves the
				// displayed quantity unchanged.
				mCartEntityList.get(groupPosition).getShopCartItems()
						.get(childPosition)
						.setBuyNum(mCartEntityList.get(groupPosition)
								.getShopCartItems().get(childPosition)
								.getBuyNum() + 1);
				handleAllCost();
				mCartAdapter.notifyDataSetChanged();
			}
		};
		HttpRequest
				.requestWithToken(Api.SHOPPINGCART + "/" + cart_id, map,
						result, this, HttpMethod.PUT);
	}

	/**
	 * 商品数量减少
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public void childReduce(final int groupPosition, final int childPosition) {
		// Reduction stops at a quantity of 1; removing the item entirely goes through childDelete.
		if (mCartEntityList.get(groupPosition).getShopCartItems()
				.get(childPosition).getBuyNum() > 1) {
			int num = mCartEntityList.get(groupPosition).getShopCartItems()
					.get(childPosition).getBuyNum() - 1;
			String cart_id = mCartEntityList.get(groupPosition)
					.getShopCartItems().get(childPosition).getKey();
			String chooseSize = mCartEntityList.get(groupPosition)
					.getShopCartItems().get(childPosition).getChooseSize();
			String chooseColor = mCartEntityList.get(groupPosition)
					.getShopCartItems().get(childPosition).getChooseColor();
			Map<String, String> map = commodityToCart(num, chooseSize,
					chooseColor);

			HttpAction result = new DialogHttpAction(this, false) {
				@Override
				public void onErrcodeIs0(final String response) {
					String num = JSONObject.parseObject(response)
							.getJSONObject("data").getString("wareNum");
					changeCartNum(num);
					mCartEntityList.get(groupPosition).getShopCartItems()
							.get(childPosition)
							.setBuyNum(mCartEntityList.get(groupPosition)
									.getShopCartItems().get(childPosition)
									.getBuyNum() - 1);
					handleAllCost();
					mCartAdapter.notifyDataSetChanged();
				}
			};
			HttpRequest.requestWithToken(Api.SHOPPINGCART + "/" + cart_id, map,
					result, this, HttpMethod.PUT);
		}

	}

	/**
	 * Broadcasts the count under action "shopcartNum" with extra "num" and also saves it through
	 * SharedPreferencesUtil, so screens that are not running can read it later.
	 */
	private void changeCartNum(final String response) {
		Intent intent = new Intent("shopcartNum");
		intent.putExtra("num", response);
		sendBroadcast(intent);
		SharedPreferencesUtil
				.saveShopNum(CartActivity.this, response + "");
	}

	@Override
	public void childClick() {
		mCartAdapter.notifyDataSetChanged();
	}

	@Override
	public void childEdit() {
		mCartAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the body for a quantity update; buyNum is sent as a decimal string.
	 */
	private Map<String, String> commodityToCart(int buyNum, String size,
			String color) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("chooseColor", color);
		map.put("chooseSize", size);
		map.put("buyNum", buyNum + "");
		return map;
	}

	/**
	 * A pull reload skips the progress dialog, because the pull view shows its own indicator.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getCartList(false);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void childClassifyChoose(int groupPosition, int childPosition) {
		ShopCartItemsVo item = mCartEntityList.get(groupPosition)
				.getShopCartItems().get(childPosition);
		callInfo(item.getKey(), item.getId(), item.getChooseColor(),
				item.getChooseSize(), item.getBuyNum());
	}

	/**
	 * Runs only when a user id is present; it fetches the product's properties, opens the spec
	 * popup preset to the item's current colour, size and count, and on confirm updates the cart
	 * item.
	 */
	public void callInfo(final String key, final String wareId,
			final String color, final String size, final int num) {
		String userId = application.getUserId_2();
		if (!StringUtil.isEmpty(userId)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("goods_no", wareId);
			HttpAction result = new DialogHttpAction(this, false) {

				@Override
				public void onErrcodeIs0(String response) {
					JSONObject object = JSONObject.parseObject(response)
							.getJSONObject("data");
					vo = JSONObject.parseObject(object.toJSONString(),
							GoodsInfoVo.class);
					goodsPopupWindow = new GoodsPopupWindow(vo,
							CartActivity.this);
					goodsPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,
							0);
					// 设置默认颜色、尺寸和购买数量
					goodsPopupWindow.setCurColor(color);
					goodsPopupWindow.setCurSize(size);
					goodsPopupWindow.setCurCount(num);
					goodsPopupWindow
							.setOnConfirm(new GoodsPopupWindow.OnConfirmListener() {
								public void OnConfirm(String num, String Size,
										String color) {
									// Checks run in order (quantity, then size, then colour) and
									// only the first failing one shows a toast.
									if (num.equals("0")) {
										showToast("请选择商品数量");
									} else if (StringUtil.isEmpty(Size)) {
										showToast("请选择商品大小");
									} else if (StringUtil.isEmpty(color)) {
										showToast("请选择商品颜色");
									} else {
										commodityToCart(num, Size, color,
												wareId, key);
									}
								}

							});
				}
			};
			HttpRequest.requestWithToken(Api.ONLINESHOPPING_PROPERTY, map,
					result, this, HttpMethod.GET);
		}
	}

	/**
	 * Updates the existing cart item by its key rather than adding a new one, then reloads the
	 * cart and closes the popup.
	 */
	private void commodityToCart(String buyNum, String size, String color,
			final String wareId, String key) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("chooseColor", color);
		map.put("chooseSize", size);
		map.put("buyNum", buyNum + "");
		HttpAction result = new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String response2) {
				String num = JSONObject.parseObject(response2)
						.getJSONObject("data").getString("wareNum");
				changeCartNum(num);
				getCartList(false);
				mCartAdapter.notifyDataSetChanged();
				goodsPopupWindow.dismiss();
			}
		};
		HttpRequest.requestWithToken(Api.SHOPPINGCART + "/" + key, map,
				result, this, HttpMethod.PUT);
	}
	
	
}
