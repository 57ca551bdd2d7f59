/*
 * Shows search results for one keyword in three lists: brands, coupons and discounts. onCreate
 * reads the keyword from the launching intent and wires the title bar and listeners. startSearch
 * then records a non-empty keyword in MainSearchDb and posts it to the search URL. On a successful
 * response, the data field is replaced by the parsed "datas" object, and getData builds one
 * adapter per list, sizes each list to its full content and hides empty ones. Row clicks open the
 * matching detail screen, and each adapter's more action opens SearchMoreActivity with a type and
 * the keyword.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.db.MainSearchDb;
import com.ixnotix.android.qcgjl.entity.BrandSearch;
import com.ixnotix.android.qcgjl.entity.CouponSearch;
import com.ixnotix.android.qcgjl.entity.DiscountSearch;
import com.ixnotix.android.qcgjl.entity.SearchVo;
import com.ixnotix.android.qcgjl.ui.adapter.SearchBrandListAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SearchCouponListAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SearchDiscountListAdapter;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDetialActivity extends BaseActivity {
    private MainSearchDb db;
    ListView brandSearchDetilsListView, discountSearchDetilsListView, couponSearchDetilsListView;
    /**
     * Starts as an empty SearchVo and is replaced wholesale by each successful response. The item
     * click listeners read rows from it by position.
     */
    private SearchVo data = new SearchVo();
    private List<BrandSearch> brands;
    private List<CouponSearch> coupons;
    private List<DiscountSearch> discounts;

    private SearchBrandListAdapter brandAdapter;
    private SearchCouponListAdapter couponAdapter;
    private SearchDiscountListAdapter discountAdapter;
    /**
     * Set from the intent extra in onCreate, and again to the searched string when a response
     * succeeds. It is passed to every adapter and to SearchMoreActivity.
     */
    private String keyWord = "";
    Button backBtn, rightBtn;
    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_detils_layout);
        db = new MainSearchDb(this);
        // The launching intent must carry extras. A missing "search_string" key gives null, which
        // startSearch treats like an empty keyword.
        keyWord = this.getIntent().getExtras().getString("search_string");
        initView();
        setOnClick();
        // This call comes after initView and setOnClick, so the lists and listeners exist before
        // any response can reach getData.
        startSearch(keyWord);
    }

    /**
     * Rebuilds all three adapters from the current data on each call, so every successful search
     * replaces the lists instead of adding to them. Each list follows the same order: attach the
     * more callback, set the adapter, measure the height, then show or hide the list by row count.
     * setListViewHeight reads the adapter back from the list, so it must run after setAdapter.
     */
    private void getData() {
        brandAdapter = new SearchBrandListAdapter(this, data
                .getSearchkeywordsBrand(), keyWord, false);
        couponAdapter = new SearchCouponListAdapter(this, data
                .getSearchkeywordsCoupon(), keyWord, false);
        discountAdapter = new SearchDiscountListAdapter(this,
                data.getSearchkeywordsDiscount(), keyWord, false);

        brandAdapter.setClickMore(new SearchCouponListAdapter.ClickMore() {
            @Override
            public void onClickMore() {
                // The brand list passes "brand"; the coupon and discount lists pass "coupon" and
                // "discount" with the same keyword.
                goToSearchMoreActivity("brand");
            }
        });
        brandSearchDetilsListView.setAdapter(brandAdapter);
        setListViewHeight(brandSearchDetilsListView);
        if (brandAdapter.getCount() == 0) {
            brandSearchDetilsListView.setVisibility(View.GONE);
        } else {
            brandSearchDetilsListView.setVisibility(View.VISIBLE);
        }

        couponAdapter.setClickMore(new SearchCouponListAdapter.ClickMore() {
            @Override
            public void onClickMore() {
                goToSearchMoreActivity("coupon");
            }
        });
        couponSearchDetilsListView.setAdapter(couponAdapter);
        setListViewHeight(couponSearchDetilsListView);
        if (couponAdapter.getCount() == 0) {
            couponSearchDetilsListView.setVisibility(View.GONE);
        } else {
            couponSearchDetilsListView.setVisibility(View.VISIBLE);
        }

        discountAdapter.setClickMore(new SearchCouponListAdapter.ClickMore() {
            @Override
            public void onClickMore() {
                goToSearchMoreActivity("discount");
            }
        });
        discountSearchDetilsListView.setAdapter(discountAdapter);
        setListViewHeight(discountSearchDetilsListView);
        if (discountAdapter.getCount() == 0) {
            discountSearchDetilsListView.setVisibility(View.GONE);
        } else {
            discountSearchDetilsListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends extras "type" and "key_word"; keyWord holds the last searched string at click time.
     */
    private void goToSearchMoreActivity(String type) {
        Intent intent = new Intent();
        intent.setClass(SearchDetialActivity.this, SearchMoreActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key_word", keyWord);
        startActivity(intent);
    }

    private void initView() {
        brandSearchDetilsListView = (ListView) this
                .findViewById(R.id.search_detils_list_brand);
        discountSearchDetilsListView = (ListView) this
                .findViewById(R.id.search_detils_list_discount);
        couponSearchDetilsListView = (ListView) this
                .findViewById(R.id.search_detils_list_coupon);

        backBtn = (Button) this.findViewById(R.id.title_simple_left);
        rightBtn = (Button) this.findViewById(R.id.title_simple_right);
        title = (TextView) this.findViewById(R.id.title_simple_mid);
        backBtn.setText("搜索");
        // INVISIBLE hides the right button but keeps its space in the title bar, which GONE would
        // not.
        rightBtn.setVisibility(View.INVISIBLE);
        title.setText(keyWord);
    }

    private void setOnClick() {
        onClickViewListener listener = new onClickViewListener();
        backBtn.setOnClickListener(listener);
        brandSearchDetilsListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(SearchDetialActivity.this,
                                BrandDetailActivity.class);
                        // The row position indexes straight into getBrandList, so the adapter's
                        // rows must follow that list's order. The coupon and discount listeners do
                        // the same with their own lists and extra keys.
                        intent.putExtra("brandId", data
                                .getSearchkeywordsBrand().getBrandList().get(
                                        position).getBrandId());
                        SearchDetialActivity.this.startActivity(intent);
                    }
                });
        couponSearchDetilsListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(SearchDetialActivity.this,
                                CouponDetailActivity.class);
                        intent.putExtra("couponId", data
                                .getSearchkeywordsCoupon().getCouponList().get(
                                        position).getCouponId());
                        SearchDetialActivity.this.startActivity(intent);
                    }
                });

        discountSearchDetilsListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(SearchDetialActivity.this,
                                PromotionDetailActivity.class);
                        intent.putExtra("promotionid", data
                                .getSearchkeywordsDiscount().getDiscountList()
                                .get(position).getDiscountId());
                        SearchDetialActivity.this.startActivity(intent);
                    }
                });
    }

    private void startSearch(String searchString) {
        // An empty or null keyword only shows a toast: nothing is stored, no request is sent, and
        // the lists are never filled.
        if (!TextUtils.isEmpty(searchString)) {
            // Recorded before the request is sent, so the record does not depend on the response.
            db.insert(searchString);
            search(searchString);
        } else {
            Toast.makeText(this, getString(R.string.search_text_empty),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void search(final String searchString) {
        Map<String, String> params = new HashMap<String, String>();
        String url = UrlUtility.getSearchResultUrl();
        params.put("keywords", searchString);
        // userId is sent only when a user is cached and the id is non-empty; otherwise only
        // keywords is posted.
        if (((MyApplication) this.getApplication()).getUserInfo() != null) {
            String userId = ((MyApplication) this.getApplication()).getUserInfo()
                    .getUserId();
            if (!TextUtil.isEmpty(userId))
                params.put("userId", userId);
        }
        JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {
            @Override
            public void onErrcodeIs0(String response) {
                // On success the keyword is kept, data is rebuilt from the "datas" object parsed
                // into SearchVo, and getData redraws all three lists from it.
                keyWord = searchString;
                JSONObject jo = JSONObject.parseObject(response);
                data = null;
                data = JSONObject.parseObject(jo.getJSONObject("datas")
                        .toJSONString(), SearchVo.class);
                getData();
            }
        };
        JsonRequestUtil.VolleyPostUtil(this, url, "正在加载，请稍后", params,
                successListener);
    }

    /**
     * 动态设置listView的高度
     */
    public void setListViewHeight(ListView listView) {
        // Sums each row's measured height plus one divider between each pair of rows and sets that
        // as the list height, so every row shows without the list scrolling on its own. For
        // example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. measure(0, 0)
        // passes UNSPECIFIED specs, so each row reports its natural size. No view is passed for
        // reuse.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Handles only the back button, which closes the screen; any other id does nothing.
     */
    class onClickViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_simple_left:
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

}
