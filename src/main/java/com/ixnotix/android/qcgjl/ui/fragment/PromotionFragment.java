/*
 * Shows a paged list of promotions loaded over HTTP with Volley, filtered by trade area, category
 * and sort order picked from one shared popup window. initData builds everything in a set order
 * and then requests page 1. Each request sends the current page and the filter fields categoryId,
 * tradeAreaId and sortType. The response listener either replaces promotionList or appends to it,
 * depending on isRefresh. Pull-to-refresh, scrolling to the end and each filter choice all work by
 * adjusting currentPage, isRefresh and isLast before calling getPromotionList.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.util.VoListUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.CategoryChildVO;
import com.ixnotix.android.qcgjl.entity.CategoryVO;
import com.ixnotix.android.qcgjl.entity.PromotionVO;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.LeftOrderAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.PromotionListAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SimpleListViewAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class PromotionFragment extends BaseFragment implements View.OnClickListener {
    private RTPullListView listView = null;
    private PromotionListAdapter adapter = null;
    private List<PromotionVO> promotionList = new ArrayList<PromotionVO>();
    private RequestQueue requestQueue;
    /**
     * Shared query map; it is cleared and refilled on every request, so no value carries over from
     * an earlier call.
     */
    private Map<String, Object> parms = new HashMap<String, Object>();
    /**
     * Page numbers start at 1. Load-more increments this before requesting, and the error listener
     * rolls it back for pages above 1.
     */
    private int currentPage = 1;
    private final int k_pageSize = 10;// 每页数量
    private boolean isRefresh = true; // 是刷新包含全部刷新标志
    /**
     * Set when a page returns fewer than k_pageSize rows. While true, reaching the bottom of the
     * list requests nothing more.
     */
    private boolean isLast = false; // 是否最后一页，用于判断分页滚动的标志
    /**
     * Set once scrolling stops with the first row visible. While true, a pull-to-refresh proceeds
     * even if the list is no longer at the top.
     */
    private boolean isFlush = false;
    private View view = null;
    /**
     * City names shown in the mall menu. The chosen name is also the key passed to
     * VoListUtility.getTradeList.
     */
    private String[] cities = new String[] {};
    private String[] cityIds = new String[] {};

    // 弹出层控件
    private ListView areaListView;
    private ListView cityListView;
    private LeftOrderAdapter cityListViewAdapter;
    private AreaAdapter areaAdapter;
    /**
     * Backs the current AreaAdapter; area clicks index into it, so it is replaced together with
     * the adapter on each city click.
     */
    private List<TradeAreaVO> listTradeAreaVO = new ArrayList<TradeAreaVO>();
    private ListView orderLeftListView;
    private SimpleListViewAdapter leftOrderAdapter;
    List<CategoryVO> orderLeftData = new ArrayList<CategoryVO>();
    List<CategoryChildVO> orderRightData = new ArrayList<CategoryChildVO>();
    private ListView sortListView;
    private SortAdapter sortAdapter;
    private PopupWindow popWindow;

    // 顶部搜索按钮
    private TextView mallTextview, orderTextview, sortTextview;
    /**
     * Filter values sent with every request. They stay null until chosen, and sortType starts at
     * 0.
     */
    private String categoryId;
    private String tradeAreaId;
    private int sortType;

    // 公用
    private int selectColor, unselectColor;

    /**
     * The order of calls matters. Colours and the city array are read before initPopWindow builds
     * adapters from them, and initFragment assigns listView before initListView and
     * listViewListener use it. All of this relies on the view field already set by initView.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        selectColor = getResources().getColor(R.color.pink);
        unselectColor = getResources().getColor(R.color.black);
        cities = getResources().getStringArray(R.array.search_location_city_list_array);
        cityIds = getResources().getStringArray(R.array.main_location_cityid_list_array);
        requestQueue = Volley.newRequestQueue(getActivity());
        isRefresh = true;
        this.initPopWindow();
        initShaixuanLab();
        initFragment();
        initListView();
        listViewListener();
        // Runs last, after the order menu has already read its category list.
        VoListUtility.updateCategory(requestQueue);
        
    }

    /**
     * Queues one GET for the given page. On errCode "0" the data is parsed into PromotionVO rows;
     * a non-zero code toasts the server message, and a null parse result toasts the unconnected
     * string. The refresh indicator is closed on every response, whether it succeeded or failed.
     */
    private void getPromotionsTask (int pageNum, int pageSize) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse (String response) {
                ApiResultVO resultVO = JSON.parseObject(response, ApiResultVO.class);
                if (resultVO != null) {
                    if ("0".equals(resultVO.getErrCode())) {
                        try {
                            String data = Utility.getJsonDatas(resultVO);
                            List<PromotionVO> list = JSON.parseArray(data, PromotionVO.class);
                            // With k_pageSize 10, a page of 10 rows leaves isLast false, while a
                            // page of 7 sets it true and stops further loading.
                            isLast = list.size() < k_pageSize ? true : false;
                            if (isRefresh) {
                                isRefresh = false;
                                // On a refresh the parsed list object replaces promotionList
                                // outright, and the adapter is pointed at it a few lines below.
                                promotionList = list;
                            } else {
                                // Load-more path: the rows are appended, the adapter is told
                                // whether this was the last page, and the list moves to its
                                // footer.
                                promotionList.addAll(list);
                                adapter.setLast(isLast);
                                listView.setSelectionfoot();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing threw, so the adapter then shows whatever
                        // promotionList already holds.
                        adapter.setPromotionList(promotionList);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(resultVO.getErrMsg());
                    }
                } else {
                    showToast(R.string.net_unconnected_str);
                }

                listView.onRefreshComplete();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                // Undoes the increment from load-more so the next scroll retries the same page.
                // For example, if page 3 fails, currentPage returns to 2 and reaching the bottom
                // requests 3 again. Page 1 is never decremented.
                if (pageNum > 1)
                    currentPage--;
                listView.onRefreshComplete();
            }
        };
        parms.clear();
        parms.put("pageNum", pageNum);
        parms.put("sortType", sortType);
        parms.put("pageSize", pageSize);
        parms.put("categoryId", categoryId);
        parms.put("tradeAreaId", tradeAreaId);
        // The device position comes from util and is sent with every query.
        parms.put("latitude", util.getLatitude());
        parms.put("longitude", util.getLongitude());

        String url = Utility.getUrl("activity/list?", parms);
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Empties the shared list and binds a new adapter to it, then requests page 1 with isClick
     * true so the list shows its refreshing state.
     */
    private void initListView () {
        promotionList.clear();
        adapter = new PromotionListAdapter(getActivity(), promotionList);
        listView.setAdapter(adapter);
        this.getPromotionList(currentPage, k_pageSize, true);
    }

    private void initFragment () {
        // Depends on view having been inflated by initView.
        listView = (RTPullListView) view.findViewById(R.id.promotion_listview);
        initTitle();
    }

    // 初始化标题
    private void initTitle () {
        // The title bar keeps only its middle text; both side buttons are hidden.
        view.findViewById(R.id.title_simple_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
        TextView title_mid = (TextView) view.findViewById(R.id.title_simple_mid);
        title_mid.setText(this.getResources().getString(R.string.main_rb_button04));
    }

    /**
     * isClick is true for the first load and for filter choices. Pull-to-refresh and load-more
     * pass false.
     */
    private void getPromotionList (int pageNum, int pageSize, boolean isClick) {
        if (isClick) {
            listView.clickToRefresh();
        }
        getPromotionsTask(pageNum, pageSize);
    }

    private void listViewListener () {
        listView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // A pull is honoured only at the top of the list or after isFlush was set;
                // otherwise no request is made.
                if (isFlush || listView.getFirstVisiblePosition() == 0) {
                    // Resetting all three fields makes the response replace the list rather than
                    // append to it, and reopens paging.
                    isRefresh = true;
                    isLast = false;
                    currentPage = 1;
                    getPromotionList(currentPage, k_pageSize, false);
                }
            }
        });
        // PauseOnScrollListener pauses image loading while the list is dragged but not during a
        // fling, and forwards scroll events to the inner listener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false,
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged (AbsListView listView, int scrollState) {
                        switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Load-more fires only when scrolling stops on the final list position
                            // and more pages may exist.
                            if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && !isLast) {
                                // The page number advances before the request; a failed request
                                // rolls it back.
                                currentPage++;
                                getPromotionList(currentPage, k_pageSize, false);
                            }

                            // Once set, this lets a later pull-to-refresh go ahead.
                            if (listView.getFirstVisiblePosition() == 0) {
                                isFlush = true;
                            }
                            break;
                        }
                    }

                    @Override
                    public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                    }
                }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // The detail screen is started by an action string rather than by class.
                Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PromotionDetailActivity");
                // Positions are shifted by one: position 1 opens promotionList element 0, because
                // the first list position is not a promotion row.
                intent.putExtra("promotionid", promotionList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public View initView (LayoutInflater inflater) {
        // Inflated without a parent. Every later findViewById in this class goes through the view
        // field set here.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.promotion_fragment, null);
        return view;
    }

    /**
     * Wires the three filter tabs to onClick, which opens the popup with the matching menu.
     */
    private void initShaixuanLab () {
        mallTextview = (TextView) view.findViewById(R.id.promotion_text_mall);
        orderTextview = (TextView) view.findViewById(R.id.promotion_text_order);
        sortTextview = (TextView) view.findViewById(R.id.promotion_text_sort);
        mallTextview.setOnClickListener(this);
        orderTextview.setOnClickListener(this);
        sortTextview.setOnClickListener(this);
    }

    /**
     * One popup holds all three menus, and setPopWindowsetVisibility chooses which lists show. The
     * dismiss override restores the tab backgrounds however the popup closes: through the tag, an
     * item click or an outside touch.
     */
    private void initPopWindow () {
        View pop = LayoutInflater.from(getActivity()).inflate(R.layout.promotion_popupwindow, null);
        popWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

            @Override
            public void dismiss () {
                super.dismiss();
                initTextViewDrawable();
            }

        };
        // The tag view inside the popup closes it when tapped.
        pop.findViewById(R.id.pup_tag).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                try {
                    popWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initPopWindow_mall(pop);
        initPopWindow_order(pop);
        initPopWindow_sort(pop);

        // Being focusable with a background drawable lets the back key and outside touches close
        // the popup, which also runs the dismiss override.
        popWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popWindow.setBackgroundDrawable(dw);
    }

    /**
     * 点击菜单显示弹出框
     * 
     */
    private void showPopWindow (int textViewId) {
        // Each case resets every tab background, shows only its own lists, then highlights the
        // tapped tab. All three anchor the popup below mallTextview, so it drops from the same
        // place whichever tab was tapped.
        switch (textViewId) {
        case R.id.promotion_text_mall:
            initTextViewDrawable();
            setPopWindowsetVisibility(true, false, false);
            mallTextview.setBackgroundResource(R.drawable.shaixuan02);
            popWindow.showAsDropDown(mallTextview);
            break;
        case R.id.promotion_text_order:
            initTextViewDrawable();
            setPopWindowsetVisibility(false, true, false);
            orderTextview.setBackgroundResource(R.drawable.shaixuan02);
            popWindow.showAsDropDown(mallTextview);
            break;
        case R.id.promotion_text_sort:
            initTextViewDrawable();
            setPopWindowsetVisibility(false, false, true);
            sortTextview.setBackgroundResource(R.drawable.shaixuan02);
            popWindow.showAsDropDown(mallTextview);
            break;
        default:
            break;
        }

    }

    /**
     * The mall menu shows two lists side by side, cities and areas. The other menus each show a
     * single list.
     */
    private void setPopWindowsetVisibility (boolean mall, boolean order, boolean sort) {
        if (mall) {
            cityListView.setVisibility(View.VISIBLE);
            areaListView.setVisibility(View.VISIBLE);
        } else {
            cityListView.setVisibility(View.GONE);
            areaListView.setVisibility(View.GONE);
        }

        if (order) {
            orderLeftListView.setVisibility(View.VISIBLE);
        } else {
            orderLeftListView.setVisibility(View.GONE);
        }

        if (sort) {
            sortListView.setVisibility(View.VISIBLE);
        } else {
            sortListView.setVisibility(View.GONE);
        }
    }

    /**
     * 商场适配器
     * 
     * @param v
     */
    private void initPopWindow_mall (View v) {
        // The left list holds cities and the right holds trade areas for the chosen city, starting
        // with the areas listed under "全部". Picking an area sets tradeAreaId and reloads from page
        // 1.
        areaListView = (ListView) v.findViewById(R.id.shaixuan_location_listview_area);
        cityListView = (ListView) v.findViewById(R.id.shaixuan_location_listview_city);
        cityListViewAdapter = new LeftOrderAdapter(Arrays.asList(cities), getActivity());
        cityListView.setAdapter(cityListViewAdapter);

        // 对左ListView设置监听，当左边的ListView的选择项发生变化时，给右边的ListView设置相应的内容
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // Changes the background of the tapped city row and resets the other visible rows.
                setAdapterItemColor(parent, view);
                cityListViewAdapter.setSelectItem(position);
                // A new AreaAdapter starts with selectItem 0, so after a city change the first
                // area row is shown selected until one is picked.
                listTradeAreaVO = VoListUtility.getTradeList(cities[position], getActivity());
                areaAdapter = new AreaAdapter(listTradeAreaVO, getActivity());
                areaListView.setAdapter(areaAdapter);
            }
        });

        // 右边的ListView默认显示“全部”的商圈
        listTradeAreaVO = VoListUtility.getTradeList("全部", getActivity());
        areaAdapter = new AreaAdapter(listTradeAreaVO, getActivity());
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                areaAdapter.setSelectItem(position);
                popWindow.dismiss();
                // Reads from listTradeAreaVO, the same list the current areaAdapter was built
                // from, so position matches the row shown.
                mallTextview.setText(listTradeAreaVO.get(position).getTradeAreaName());
                tradeAreaId = listTradeAreaVO.get(position).getTradeAreaId();
                // The list is emptied and isRefresh set, so the first page of the new filter
                // replaces the rows. The same holds for the other two filter menus.
                promotionList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                isRefresh = true;
                getPromotionList(currentPage, k_pageSize, true);
            }

        });
    }

    /**
     * 排序菜单适配器
     * 
     * @param v
     */
    private void initPopWindow_sort (View v) {
        // Four fixed labels. The chosen label replaces the sort tab text and sets sortType before
        // reloading from page 1.
        List<String> sortData = new ArrayList<String>();
        sortData.add("智能排序");
        sortData.add("离我最近");
        sortData.add("人气最高");
        sortData.add("小编力荐");
        sortListView = (ListView) v.findViewById(R.id.shaixuan_listview_sort);
        sortAdapter = new SortAdapter(sortData);
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setSelectItem(position);
                popWindow.dismiss();
                sortTextview.setText(sortData.get(position));
                // Positions map to sortType as 0→0, 1→2, 2→1 and 3→3; only the middle two are
                // swapped.
                if (position == 1) {
                    sortType = 2;
                } else if (position == 2) {
                    sortType = 1;
                } else {
                    sortType = position;
                }
                promotionList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                isRefresh = true;
                getPromotionList(currentPage, k_pageSize, true);
            }

        });
    }

    /**
     * Categories come from VoListUtility.getCategoryList. Picking one sets categoryId, renames the
     * tab and reloads from page 1 with the list emptied first.
     */
    private void initPopWindow_order (View v) {
        orderLeftListView = (ListView) v.findViewById(R.id.shaixuan_order_listview_left);
        orderLeftData = VoListUtility.getCategoryList(getActivity(), true);
        leftOrderAdapter = new SimpleListViewAdapter(getActivity(), orderLeftData, R.layout.shaixuan_city_list_item,
                R.id.main_location_city_list_item_textview);
        leftOrderAdapter.setSelectColor(selectColor, unselectColor);
        orderLeftListView.setAdapter(leftOrderAdapter);
        orderLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                CategoryVO vo = orderLeftData.get(position);
                categoryId = vo.getCategoryId();
                popWindow.dismiss();
                orderTextview.setText(vo.getCategoryName());
                leftOrderAdapter.setSelectItem(position);
                popWindow.dismiss();
                currentPage = 1;
                isRefresh = true;
                promotionList.clear();
                adapter.notifyDataSetChanged();
                getPromotionList(currentPage, k_pageSize, true);
            }
        });

    }

    /**
     * Puts all three tabs back to the unselected background. It runs before each popup is shown
     * and from the dismiss override.
     */
    private void initTextViewDrawable () {
        mallTextview.setBackgroundResource(R.drawable.shaixuan01);
        orderTextview.setBackgroundResource(R.drawable.shaixuan01);
        sortTextview.setBackgroundResource(R.drawable.shaixuan01);
    }

    @Override
    public void onClick (View v) {
        // Only the three filter tabs are handled; clicks on other views are ignored.
        switch (v.getId()) {
        case R.id.promotion_text_mall:
        case R.id.promotion_text_order:
        case R.id.promotion_text_sort:
            showPopWindow(v.getId());
            break;
        }
    }

    /**
     * 一般list适配器
     *
     */
    class SortAdapter extends BaseAdapter {
        /**
         * Labels shown in the sort menu, in position order.
         */
        List<String> sortData;
        /**
         * Defaults to 0, so the first label is drawn in the selected colour before any choice.
         */
        private int selectItem;

        public SortAdapter(List<String> data) {
            sortData = data;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. The text and colour are set on every call, because a
            // recycled row may still carry another row's colour.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shaixuan_city_list_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.main_location_city_list_item_textview);
            tv.setText(sortData.get(position));
            if (selectItem == position) {
                tv.setTextColor(selectColor);
            } else {
                tv.setTextColor(unselectColor);
            }
            return convertView;
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public Object getItem (int position) {
            return sortData.get(position);
        }

        @Override
        public int getCount () {
            return sortData.size();
        }

        /**
         * Only stores the index; row colours change the next time getView runs for those rows.
         */
        public void setSelectItem (int selectItem) {
            this.selectItem = selectItem;
        }

    }

    /**
     * Caches the row's text view in the row tag so recycled rows skip findViewById. AreaAdapter
     * and OrderAdapter both use it.
     */
    class ViewHolder {
        TextView tv;
    }

    /**
     * Right-hand list of the mall menu. It is rebuilt for each city and marks one row in
     * selectColor.
     */
    class AreaAdapter extends BaseAdapter {
        private List<TradeAreaVO> data;
        Context context;
        private int selectItem;

        public void setSelectItem (int selectItem) {
            this.selectItem = selectItem;
        }

        public AreaAdapter(List<TradeAreaVO> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount () {
            // A null list counts as empty, so the list view shows no rows instead of failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem (int position) {
            return data.get(position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            TradeAreaVO mallVO = data.get(position);
            ViewHolder holder;
            if (convertView == null) {
                // Area rows use their own layout and text view id, unlike the city-style rows of
                // the other menus.
                convertView = LayoutInflater.from(context).inflate(R.layout.shaixuan_area_item, null);
                holder = new ViewHolder();
                holder.tv = ((TextView) convertView.findViewById(R.id.textview));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(mallVO.getTradeAreaName());
            if (selectItem == position) {
                holder.tv.setTextColor(selectColor);
            } else {
                holder.tv.setTextColor(unselectColor);
            }

            return convertView;
        }
    }

    /**
     * Same pattern as AreaAdapter but for CategoryChildVO rows, drawn with the city list item
     * layout and showing category names.
     */
    class OrderAdapter extends BaseAdapter {
        private List<CategoryChildVO> data;
        private Context context;
        private int selectItem;

        public void setSelectItem (int selectItem) {
            this.selectItem = selectItem;
        }

        public OrderAdapter(List<CategoryChildVO> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount () {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem (int position) {
            return data.get(position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            CategoryChildVO cateVO = data.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.shaixuan_city_list_item, null);
                holder = new ViewHolder();
                holder.tv = ((TextView) convertView.findViewById(R.id.main_location_city_list_item_textview));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(cateVO.getCategoryName());
            if (selectItem == position) {
                holder.tv.setTextColor(selectColor);
            } else {
                holder.tv.setTextColor(unselectColor);
            }

            return convertView;
        }
    }

    /**
     * getChildAt indexes only the rows currently on screen, so for indexes up to getCount the
     * off-screen ones return null and are skipped. For example, with 20 cities and 8 visible,
     * indexes 8 to 19 do nothing. The tapped row gets list_right and every other visible row gets
     * list_left.
     */
    public void setAdapterItemColor (AdapterView<?> parent, View view) {
        for (int i = 0; i < parent.getCount(); i++) {
            if (parent.getChildAt(i) == view) {
                view.setBackgroundResource(R.color.list_right);
            } else {
                if (parent.getChildAt(i) != null) {
                    parent.getChildAt(i).setBackgroundResource(R.color.list_left);
                }
            }
        }
    }
}
