/*
 * Builds the featured home page: a carousel of online activities, brand coupons, a nearby-mall
 * block, a daily handpick list and five recommended coupons. Each section is filled from its own
 * token-authenticated GET request keyed by the current city. initView inflates and wires the views
 * and registers a broadcast receiver; initData then replays the cached carousel JSON, fires the
 * five requests and starts a background loop that advances the carousel through the handler every
 * 4 seconds. The shared flags isLoop and isPause steer that loop: lifecycle callbacks and carousel
 * touches toggle isPause, and onDestroy clears isLoop and unregisters the receiver. Pull-down
 * refresh and location or city broadcasts re-run the requests, and clicks either post EventBus
 * switches or start activities.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.comm.LocalUrl;
import com.ixnotix.android.qcgjl.eventbus.model.ClassifySwitch;
import com.ixnotix.android.qcgjl.eventbus.model.MainSwitch;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainSearchActivity;
import com.ixnotix.android.qcgjl.ui.activity.NearByCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.OnLineShoppingActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.adapter.GuideViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SimpleUrlImgAdapter;
import com.ixnotix.android.qcgjl.ui.view.HomeBrandCouponView;
import com.ixnotix.android.qcgjl.ui.view.HomePageCouponBigView;
import com.ixnotix.android.qcgjl.ui.view.HomePageCouponSmallView;
import com.ixnotix.android.qcgjl.ui.view.HomePageMallView;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.util.ACache;
import com.ixnotix.android.qcgjl.util.AppUtils;
import com.ixnotix.android.qcgjl.util.DensityUtils;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewPagerScroller;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;
import com.ixnotix.android.qcgjl.vo.DailyHandpickVo;
import com.ixnotix.android.qcgjl.vo.HomeActivityVo;
import com.ixnotix.android.qcgjl.vo.OnlineActivityVo;
import com.ixnotix.android.qcgjl.vo.RecommendCouponVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选首页
 */
public class HomeCarefullychosenFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {


    /**
     * 主页分类
     **/
    private ImageView classifyWomenWear, classifyLadiesShoesBag, classifyCosmetology, classifyWatch,
            classifyMotherBaby, classifyMenWear, classifyMenShoesBag, classifyLiveHome;
    /**
     * 主页搜索
     **/
    private ImageView mainSearch;


    /**
     * UI处理
     **/
    private Handler handler;
    // 存放轮播小点
    private LinearLayout llPoints;
    //在线活动轮播图
    private ViewPager viewPager;
    //在线活动 image
    private List<ImageView> imageViews;

    /**
     * 轮播图
     **/
    private boolean isLoop = true, isPause = false;

    /**
     * 为你挑的物美价廉
     */
    private LinearLayout addYouLike;
    /**
     * 刷新 ScrollView
     */
    private PullToRefreshScrollView pullToRefreshScrollView;

    /**
     * 你喜欢的模块
     */
    private HorizontalScrollView youLikeHorizontalScrollView;

    /**
     * 在线服务的module
     */
    private HomePageMallView homePageMallView, homePageMallView_other;
    /**
     * 上海
     */
    private View arround_shangHai, arround_other;
    /**
     * 每日精选
     */
    private View dailySelection, recommendCoupon;
    /**
     * 每日精选 List
     */
    private MyListView dailySelectionList;

    /**
     * 多个优惠券
     */
    private HomePageCouponBigView couponBig, couponBigRight;
    /**
     * Together with couponBig and couponBigRight these slots receive the recommended coupons in
     * response order: big, big right, then small 1 to 3.
     */
    private HomePageCouponSmallView couponSmall1, couponSmall2, couponSmall3;


    /**
     * 每日精选数据构造
     **/
    private SimpleUrlImgAdapter urlImgAdapter;
    /**
     * setDailyData changes this list in place and then calls notifyDataSetChanged on the adapter
     * that was built from it in initView, so the list reference is never replaced.
     */
    private List<String> dailyData = new ArrayList<>();
    /**
     * 你喜欢的模块List
     */
    private View youLike;

    /**
     * 上海才有的广告
     */
    private RelativeLayout SHAPic;

    {
        imageViews = new ArrayList<>();
    }

    /**
     * ACache key holding the last successful online-activity response as raw JSON, read back at
     * the start of initData.
     */
    final String HOME_ONLINE_CACHE = "home_online_cache";

    /**
     * Index of the indicator dot that is currently enabled, kept between 0 and the original item
     * count minus one by the modulo in onPageSelected.
     */
    private int previousSelectPosition = 0;

    /**
     * Shows the cached carousel first so the pager is not empty while the network call runs.
     * callOnlineActivity then overwrites both the pager and the cache on success. The other four
     * requests run independently, and their callbacks may arrive in any order.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Log.i("TAG", "initData");
        // set online Activity from catch;
        setOnlineData((ACache.get(getActivity()).getAsString(HOME_ONLINE_CACHE)));
        // 在线活动
        callOnlineActivity();
        // 你喜欢的部分
        callBrandCoupon();
        // home_页面活动
        callHomeActivity();
        // 每日精选
        callDailyHandpick(true);
        // 推荐优惠
        callRecommendCoupon();
        // 轮播图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until onDestroy clears isLoop, so after that the thread can still wake up
                // once more from its current sleep before it exits.
                while (isLoop) {
                    SystemClock.sleep(4000);
                    // While paused, the loop keeps sleeping but sends nothing, so the carousel
                    // resumes on the next 4-second tick after isPause goes false.
                    if (!isPause) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops carousel advancing while the page is hidden; the background thread itself keeps
        // looping.
        isPause = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the carousel loop. The receiver registered in initView is removed here, so
        // registration and unregistration must stay paired, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        isLoop = false;
        getActivity().unregisterReceiver(receiver);
    }

    public HomeCarefullychosenFragment() {
        // Built without a Looper argument, so the Handler binds to the thread that constructs the
        // fragment and page changes run there. Message 0 from the loop moves the pager one page
        // forward, but only when the pager has more than one attached child view, so a single
        // image stays still.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (viewPager != null) {
                    if (viewPager.getChildCount() > 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
        };

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_home_carefully_chosen, null);
        arround_shangHai = view.findViewById(R.id.arround_shanghai);
        arround_shangHai.setFocusable(false);
        arround_other = view.findViewById(R.id.arround_other);
        arround_other.setFocusable(false);

        SHAPic = (RelativeLayout) view.findViewById(R.id.SHA_pic);

        viewPager = (ViewPager) view.findViewById(R.id.activity_viewpager);
        llPoints = (LinearLayout) view.findViewById(R.id.ll_points);
        addYouLike = (LinearLayout) view.findViewById(R.id.add_you_like_layout);
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_scroll_view);
        pullToRefreshScrollView.setOnRefreshListener(this);
        youLikeHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.you_like_layout);
        mainSearch = (ImageView) view.findViewById(R.id.main_search);
        // Both surrounding layouts contain a view with the id home_mall_activity, so each one is
        // looked up inside its own container; callHomeActivity gives both the same data.
        homePageMallView = (HomePageMallView) arround_shangHai.findViewById(R.id.home_mall_activity);
        homePageMallView_other= (HomePageMallView) arround_other.findViewById(R.id.home_mall_activity);
        dailySelection = view.findViewById(R.id.daily_selection);
        recommendCoupon = view.findViewById(R.id.recommend_coupon);
        // The sections reuse a header layout whose tag_name text is set here to the section title.
        TextView daily_selection_tv = (TextView) dailySelection.findViewById(R.id.tag_name);
        initRecommendCouponView(view);
        daily_selection_tv.setText("越逛越时髦");

        TextView what_you_want_tv = (TextView) view.findViewById(R.id.arround_you).findViewById(R.id.tag_name);
        what_you_want_tv.setText("在你周围");


        youLike = view.findViewById(R.id.you_like);
        TextView like_tv = (TextView) youLike.findViewById(R.id.tag_name);
        like_tv.setText("你喜欢的品牌优惠");


        dailySelectionList = (MyListView) view.findViewById(R.id.daily_selection_list);

        arround_shangHai.findViewById(R.id.nearby_mall).setOnClickListener(this);
        arround_shangHai.findViewById(R.id.nearby_coupon).setOnClickListener(this);

        arround_other.findViewById(R.id.nearby_mall).setOnClickListener(this);
        arround_other.findViewById(R.id.nearby_coupon).setOnClickListener(this);

        initClassifyView(view);
        SHAPic.setOnClickListener(this);
        mainSearch.setOnClickListener(this);
        dailySelectionList.setFocusable(false);
        urlImgAdapter = new SimpleUrlImgAdapter(getActivity().getApplicationContext(), dailyData);
        dailySelectionList.setAdapter(urlImgAdapter);
        // White dividers whose height comes from the y5 dimension separate the daily handpick
        // images.
        dailySelectionList.setDivider(new ColorDrawable(0xffffffff));
        dailySelectionList.setDividerHeight((int) getResources().getDimension(R.dimen.y5));
        // The initial layout depends on whether the stored city name contains 上海; the citychanged
        // broadcast can switch it later.
        changeArroundLay(CityDistrictUtil.getCityName(getActivity()).contains("上海"));
        // Must run after the views above are assigned, because the receiver's callbacks write into
        // them.
        registerBrocast();

        return view;
    }

    private void initRecommendCouponView(View view) {
        couponBig = (HomePageCouponBigView) view.findViewById(R.id.coupon_big);
        couponBigRight = (HomePageCouponBigView) view.findViewById(R.id.coupon_big_right);
        couponSmall1 = (HomePageCouponSmallView) view.findViewById(R.id.coupon_small1);
        couponSmall2 = (HomePageCouponSmallView) view.findViewById(R.id.coupon_small2);
        couponSmall3 = (HomePageCouponSmallView) view.findViewById(R.id.coupon_small3);
    }


    /**
     * Listens for five actions: LBSOK and citychanged reload the location-dependent sections, and
     * loginOk, unregister and refreshBrandAttention reload only the brand coupon row.
     */
    private void registerBrocast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginOk");
        filter.addAction("unregister");
        filter.addAction("citychanged");
        filter.addAction("refreshBrandAttention");
        filter.addAction("LBSOK");
        this.getActivity().registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Brand coupons are not reloaded on location or city change, and the other four
            // sections are not reloaded on login changes.
            switch (intent.getAction()) {
                // 定位完毕后
                case "LBSOK":
                    // 在线活动
                    callOnlineActivity();
                    // home_页面活动
                    callHomeActivity();
                    // 每日精选
                    callDailyHandpick(true);
                    // 推荐优惠
                    callRecommendCoupon();
                    break;
                case "citychanged":
                    // 在线活动
                    callOnlineActivity();
                    // home_页面活动
                    callHomeActivity();
                    // 每日精选
                    callDailyHandpick(true);
                    // 推荐优惠
                    callRecommendCoupon();
                    // The layout is switched only when the broadcast carries a non-empty city
                    // name; otherwise the current layout is kept.
                    String cityName = intent.getStringExtra("cityName");
                    if (!StringUtil.isEmpty(cityName)) {
                        changeArroundLay(cityName.contains("上海"));
                    }
                    break;
                case "loginOk":
                case "unregister":
                case "refreshBrandAttention":
                    callBrandCoupon();
                    break;
            }
        }
    };

    /**
     * init classify view;
     *
     * @param view
     */
    private void initClassifyView(View view) {
        this.classifyWomenWear = (ImageView) view.findViewById(R.id.classify_women_wear);
        this.classifyCosmetology = (ImageView) view.findViewById(R.id.classify_cosmetology);
        this.classifyWatch = (ImageView) view.findViewById(R.id.classify_watch);
        this.classifyMotherBaby = (ImageView) view.findViewById(R.id.classify_mother_baby);
        this.classifyMenWear = (ImageView) view.findViewById(R.id.classify_men_wear);
        this.classifyMenShoesBag = (ImageView) view.findViewById(R.id.classify_men_shoes_bag);
        this.classifyLiveHome = (ImageView) view.findViewById(R.id.classify_live_home);
        this.classifyLadiesShoesBag = (ImageView) view.findViewById(R.id.classify_ladies_shoes_bag);
        classifyWomenWear.setOnClickListener(this);
        classifyCosmetology.setOnClickListener(this);
        classifyWatch.setOnClickListener(this);
        classifyMotherBaby.setOnClickListener(this);
        classifyMenWear.setOnClickListener(this);
        classifyMenShoesBag.setOnClickListener(this);
        classifyLiveHome.setOnClickListener(this);
        classifyLadiesShoesBag.setOnClickListener(this);
    }

    /**
     * On errcode 0 the response both redraws the carousel and replaces the cached copy, so the
     * next initData starts from the newest data.
     */
    private void callOnlineActivity() {
        HttpRequest.HttpAction result = new EmptyHttpAction() {
            @Override
            public void onErrcodeIs0(String response) {
                setOnlineData(response);
                ACache.get(getActivity()).put(HOME_ONLINE_CACHE, response);
            }

        };
        Map<String, String> map = new HashMap<>();
        map.put("city", CityDistrictUtil.getCityId(getActivity().getApplicationContext()));
        HttpRequest.getWithToken(Api.ONLINE_ACTIVITY_LIST, map, result, getActivity());
    }

    /**
     * Shared by the cached string and the network response. When parsing yields no object, or the
     * data array is empty, the carousel is left as it was.
     */
    private void setOnlineData(String response) {
        JSONObject object = JSONObject.parseObject(response);
        if (object != null) {
            List<OnlineActivityVo> array = JSONArray.parseArray(object.getJSONArray("data").toJSONString(),
                    OnlineActivityVo.class);
            if (array != null && array.size() > 0) {
                setOnlineActivityData(array);
            }
        }
    }

    /**
     * 运营活动
     *
     * @param mDatas
     */
    private void setOnlineActivityData(final List<OnlineActivityVo> mDatas) {
        // Pages shown in the pager. For 2 to 4 items the list is doubled, so with items A, B and C
        // the pages are A B C A B C; a single item, or more than 4, is used as is.
        List<OnlineActivityVo> Datas = new ArrayList<>();

        if (mDatas.size() > 4 || mDatas.size() == 1) {
            Datas.addAll(mDatas);
        } else {
            for (OnlineActivityVo dailyHandpickVo : mDatas) {
                Datas.add(dailyHandpickVo);
            }
            for (OnlineActivityVo dailyHandpickVo : mDatas) {
                Datas.add(dailyHandpickVo);
            }
        }
        // Each page gets a fresh ImageView with its own click handler; the pager adapter is
        // rebuilt, so old pages are dropped.
        List<ImageView> imageViews = new ArrayList<>();
        for (final OnlineActivityVo data : Datas) {
            ImageView imageView = new ImageView(getActivity().getApplicationContext());
            Xutils.getBmpUtilInstance(getActivity().getApplicationContext())
                    .display(imageView, data.getMainPicUrl());
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 6 opens the welfare product screen with the item id, type 5 opens
                    // online shopping, and any other type opens the details page with the link URL
                    // passed through LocalUrl.isLocal.
                    if (data.getType() == 6) {
                        Intent intent = new Intent(getActivity(), WelfareProductActivity.class);
                        intent.putExtra("fuliid", data.getId());
                        startActivity(intent);
                    } else if (data.getType() == 5) {
                        startActivity(new Intent(getActivity(), OnLineShoppingActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), MainDetailsActivity.class);
                        intent.putExtra("url", LocalUrl.isLocal(data.getLinkUrl()));
                        startActivity(intent);
                    }
                }
            });
            // FIT_XY stretches every banner to the full page size, whatever the image's aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(imageViews);
        viewPager.setAdapter(adapter);
        // A new adapter starts at page 0, so the enabled dot is reset to match.
        previousSelectPosition = 0;
        // 设置viewpager轮播下滑速度
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity().getApplicationContext());
        // Slows the page-change animation to 1500 ms; the 4000 ms loop interval leaves the slide
        // time to finish before the next tick.
        scroller.setScrollDuration(1500);
        scroller.initViewPagerScroll(viewPager);
        // Old dots are always cleared. With one page no new dots, page listener or touch listener
        // are added, so a single banner shows no indicator.
        llPoints.removeAllViews();
        if (Datas.size() > 1) {
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Dots exist only for the original items, so the page index is folded back
                    // with modulo. With 3 items doubled to 6 pages, selecting page 4 disables the
                    // previous dot and enables dot 4 % 3 = 1.
                    llPoints.getChildAt(previousSelectPosition).setEnabled(false);
                    llPoints.getChildAt(position % mDatas.size()).setEnabled(true);
                    previousSelectPosition = position % mDatas.size();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A finger down or moving pauses auto-advance so it does not fight a manual
                    // swipe. Lifting the finger, or any other action such as cancel, lets it run
                    // again.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            HomeCarefullychosenFragment.this.isPause = true;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            HomeCarefullychosenFragment.this.isPause = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            HomeCarefullychosenFragment.this.isPause = false;
                            break;
                        default:
                            HomeCarefullychosenFragment.this.isPause = false;
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the ViewPager still handles
                    // the swipe itself.
                    return false;
                }
            });
            // One 6 dp square dot per original item with an 8 dp left margin. All dots start
            // disabled, and then the one at previousSelectPosition is enabled below.
            int mDataSize = mDatas.size();
            for (int i = 0; i < mDataSize; i++) {
                View view = new View(getActivity().getApplicationContext());
                view.setBackgroundResource(R.drawable.point_background);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(
                        getActivity().getApplicationContext(), 6),
                        DensityUtils.dp2px(getActivity().getApplicationContext(), 6));
                lp.leftMargin = DensityUtils.dp2px(getActivity().getApplicationContext(), 8);
                view.setLayoutParams(lp);
                view.setEnabled(false);
                llPoints.addView(view);
            }
            llPoints.getChildAt(previousSelectPosition).setEnabled(true);
        }
    }

    /**
     * 你喜欢
     */
    private void callBrandCoupon() {
        // Unlike the other requests, this one sends the city code rather than the city id.
        Map<String, String> map = new HashMap<>();
        map.put("city", CityDistrictUtil.getCityCode(getActivity()));
        HttpRequest.getWithToken(Api.HOME_YOUFOND, map, new EmptyHttpAction() {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject object = JSONObject.parseObject(response);
                if (object != null) {
                    List<CouponOrDiscountVo> datas = JSONArray.parseArray(object.getJSONArray("data").toJSONString(),
                            CouponOrDiscountVo.class);
                    if (datas != null && datas.size() > 0) {
                        // Old cards are removed before adding, so repeated login or attention
                        // broadcasts replace the row instead of growing it.
                        addYouLike.removeAllViews();
                        addYouLikeData(datas);
                        youLike.setVisibility(View.VISIBLE);
                        youLikeHorizontalScrollView.setVisibility(View.VISIBLE);

                    } else {
                        // An empty list hides both the section header and the scroll row.
                        youLike.setVisibility(View.GONE);
                        youLikeHorizontalScrollView.setVisibility(View.GONE);

                    }
                }
            }
        }, getActivity());
    }

    @SuppressLint("NewApi")
    private void addYouLikeData(List<CouponOrDiscountVo> datas) {
        int dataSize = datas.size();
        for (int i = 0; i < dataSize; i++) {
            HomeBrandCouponView youLikeImage = new HomeBrandCouponView(getActivity(), datas.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getActivity().getResources()
                    .getDimension(R.dimen.x260), (int) getActivity().getResources().getDimension(R.dimen.y56));
            layoutParams.setMarginStart((int) getActivity().getResources().getDimension(R.dimen.x10));
            youLikeImage.setLayoutParams(layoutParams);
            addYouLike.addView(youLikeImage);
        }
    }

    /**
     * 和在线服务的 HomeActivity
     */
    private String SHAURL = "";

    private void callHomeActivity() {
        HttpRequest.HttpAction result = new EmptyHttpAction() {
            @Override
            public void onErrcodeIs0(String response) {
                // Reads only the nested data object; when data is missing, neither mall view nor
                // the SHA banner is changed.
                JSONObject object = JSONObject.parseObject(response).getJSONObject("data");
                if (object != null) {
                    HomeActivityVo activity = JSONObject.parseObject(object.toJSONString(), HomeActivityVo.class);
                    homePageMallView.setAcitivity(activity);
                    homePageMallView_other.setAcitivity(activity);
                    // A non-empty SHA link stores the URL and shows the banner. Otherwise the
                    // banner is set INVISIBLE, which keeps its space in the layout, unlike GONE.
                    if (!StringUtil.isEmpty(activity.getSHALinkUrl())) {
                        SHAURL = activity.getSHALinkUrl();
                        BitmapDisplayConfig config = new BitmapDisplayConfig();
                        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.sha_bg));
                        config.setLoadingDrawable(getResources().getDrawable(R.drawable.sha_bg));
                        SHAPic.setVisibility(View.VISIBLE);
                    } else {
                        SHAPic.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        // Latitude and longitude come from LocationUtil, which is why the LBSOK broadcast re-runs
        // this request once a location is known.
        map.put("latitude", LocationUtil.getLat(getActivity().getApplicationContext()));
        map.put("longitude", LocationUtil.getLong(getActivity().getApplicationContext()));
        map.put("city", CityDistrictUtil.getCityId(getActivity().getApplicationContext()));
        HttpRequest.getWithToken(Api.HOME_MALL_ACTIVITY, map, result, getActivity());
    }

    /**
     * The refresh flag is passed on to setDailyData; every call in this class passes true, so each
     * response replaces the list instead of appending to it.
     */
    private void callDailyHandpick(final boolean refresh) {
        HttpRequest.HttpAction result = new EmptyHttpAction() {

            @Override
            public void onFailure() {
                super.onFailure();
                // Both failure and request-over end the pull-to-refresh spinner after a 1000 ms
                // delay. This request is the only one that does so, so the spinner follows the
                // daily handpick call alone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRequestOver() {
                super.onRequestOver();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onErrcodeIs0(String response) {
                JSONObject object = JSONObject.parseObject(response);
                if (object != null) {
                    List<DailyHandpickVo> array = JSONArray.parseArray(object.getJSONArray("data").toJSONString(),
                            DailyHandpickVo.class);
                    // A non-empty list shows the header and list; an empty one hides both, which
                    // leaves dailyData unchanged but not visible.
                    if (array != null && array.size() > 0) {
                        dailySelection.setVisibility(View.VISIBLE);
                        dailySelectionList.setVisibility(View.VISIBLE);
                        setDailyData(array, refresh);
                    } else {
                        dailySelection.setVisibility(View.GONE);
                        dailySelectionList.setVisibility(View.GONE);
                    }
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("city", CityDistrictUtil.getCityId(getActivity()));
        HttpRequest.getWithToken(Api.HOME_DAILY_HANDPICK, map, result, getActivity());
    }

    /**
     * 请求推荐优惠券
     */
    private void callRecommendCoupon() {
        HttpRequest.HttpAction result = new EmptyHttpAction() {

            @Override
            public void onErrcodeIs0(String response) {
                JSONObject object = JSONObject.parseObject(response);
                if (object != null) {
                    List<RecommendCouponVo> array = JSONArray.parseArray(object.getJSONArray("data").toJSONString(),
                            RecommendCouponVo.class);
                    // The layout has exactly five coupon slots, so any count other than 5 hides
                    // the whole section rather than fill only some of them.
                    if (array != null && array.size() == 5) {
                        recommendCoupon.setVisibility(View.VISIBLE);
                        setRecommendData(array);
                    } else {
                        recommendCoupon.setVisibility(View.GONE);
                    }
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("city", CityDistrictUtil.getCityId(getActivity()));
        map.put("appVersion", AppUtils.getVersionName(getActivity()));
        HttpRequest.getWithToken(Api.COUPON_RECOMMEND, map, result, getActivity());
    }

    /**
     * 推荐优惠券
     *
     * @param array
     */
    private void setRecommendData(List<RecommendCouponVo> array) {
        // Relies on the size check in callRecommendCoupon; fewer than five entries would make
        // these get calls go out of range.
        couponBig.setCouponData(array.get(0));
        couponBigRight.setCouponData(array.get(1));
        couponSmall1.setCouponData(array.get(2));
        couponSmall2.setCouponData(array.get(3));
        couponSmall3.setCouponData(array.get(4));
    }

    /**
     * 每日精选数据
     *
     * @param mDatas
     */
    private void setDailyData(final List<DailyHandpickVo> mDatas, boolean refresh) {
        // With refresh true the old images are cleared first; with false the new URLs would be
        // appended after them.
        dailySelection.setVisibility(View.VISIBLE);
        dailySelectionList.setVisibility(View.VISIBLE);
        if (refresh) {
            dailyData.clear();
        }
        for (DailyHandpickVo item : mDatas) {
            dailyData.add(item.getMainPicUrl());
        }
        urlImgAdapter.notifyDataSetChanged();
        // The listener is replaced on every load and reads mDatas, the batch just loaded. Because
        // callers always clear first, list positions match indexes into that batch.
        dailySelectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MainDetailsActivity.class);
                intent.putExtra("url", H5UrlUtil.getDiscoverDetailsUrl(mDatas.get(position).getSubjectId()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Category icons do not open screens here; they post ClassifySwitch values on the default
        // EventBus for a subscriber to act on.
        switch (v.getId()) {
            case R.id.classify_women_wear:
                EventBus.getDefault().post(ClassifySwitch.ClassifyWomenWear);
                break;
            case R.id.classify_ladies_shoes_bag:
                EventBus.getDefault().post(ClassifySwitch.ClassifyLadiesShoesBag);
                break;
            case R.id.classify_cosmetology:
                EventBus.getDefault().post(ClassifySwitch.ClassifyCosmetology);
                break;
            case R.id.classify_watch:
                EventBus.getDefault().post(ClassifySwitch.ClassifyWatch);
                break;
            case R.id.classify_mother_baby:
                EventBus.getDefault().post(ClassifySwitch.ClassifyMotherBaby);
                break;
            case R.id.classify_men_wear:
                EventBus.getDefault().post(ClassifySwitch.ClassifyMenWear);
                break;
            case R.id.classify_men_shoes_bag:
                EventBus.getDefault().post(ClassifySwitch.ClassifyMenShoesBag);
                break;
            case R.id.classify_live_home:
                EventBus.getDefault().post(ClassifySwitch.ClassifyLiveHome);
                break;
            // Opens search with searchType 1.
            case R.id.main_search:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity().getApplicationContext(), MainSearchActivity.class);
                intent2.putExtra("searchType", 1);
                startActivity(intent2);
                break;
            // Both the Shanghai and the other surrounding layouts use the same nearby ids, so
            // either visible layout is handled by these cases.
            case R.id.nearby_mall:
                EventBus.getDefault().post(MainSwitch.Neayby_Mall);
                break;
            case R.id.nearby_coupon:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity().getApplicationContext(), NearByCouponActivity.class);
                startActivity(intent3);
                break;
            // Opens the stored SHA link in the details screen with addTime set to false.
            case R.id.SHA_pic:
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MainDetailsActivity.class);
                intent.putExtra("url", SHAURL);
                intent.putExtra("addTime",false);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reloads all five sections; the spinner is ended only by the daily handpick callbacks.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // 在线活动
        callOnlineActivity();
        // 你喜欢的部分
        callBrandCoupon();
        // home_页面活动
        callHomeActivity();
        // 每日精选
        callDailyHandpick(true);
        // 推荐优惠
        callRecommendCoupon();
    }

    /**
     * Pull-up has no action here, so the page never loads more items.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * Exactly one of the two surrounding layouts is visible at a time; the hidden one is GONE and
     * takes no space.
     */
    private void changeArroundLay(boolean isShangHai) {
        if (isShangHai) {
            arround_shangHai.setVisibility(View.VISIBLE);
            arround_other.setVisibility(View.GONE);
        } else {
            arround_shangHai.setVisibility(View.GONE);
            arround_other.setVisibility(View.VISIBLE);
        }
    }
}
