/*
 * Shows a goods detail page inside an embedded H5 web fragment, with a bottom action bar that adds
 * the item to the cart or to a shopping list and opens the cart, list or assistant screens. The
 * "isWelfare" extra picks the bar. Welfare mode loads goods properties at once to build the spec
 * popup, while online mode asks in onResume whether the item is already on the list. Badge counts
 * come from SharedPreferences on each resume and from "shopcartNum" broadcasts, which this
 * activity also sends after a cart add. Most actions send a logged-out user to application.login
 * instead.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.fragment.Html5WebFragment;
import com.ixnotix.android.qcgjl.ui.view.GoodsPopupWindow;
import com.ixnotix.android.qcgjl.ui.view.PicPopupWindow;
import com.ixnotix.android.qcgjl.ui.view.RoundImageViewByXfermode;
import com.ixnotix.android.qcgjl.util.AnimationUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.GoodsInfoVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：福利商品详情的H5
 */

public class WelfareWebActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView add_cart;
    private TextView cart_point;
    private TextView list_point;
    private TextView call_assistant;
    private TextView add_shopping_list;
    private RelativeLayout parent;
    private Html5WebFragment fragment;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private View bottom;
    private RoundImageViewByXfermode cartImg;
    private String urlStr;
    private String wareId;
    /**
     * Null until callInfo succeeds; add_cart reads it to choose between a direct add and the spec
     * popup.
     */
    private GoodsInfoVo vo;
    /**
     * Built only in callInfo's success callback, so it stays null in online mode unless a
     * "loginOk" broadcast triggers callInfo.
     */
    private GoodsPopupWindow goodsPopupWindow;
    /**
     * Taken from the "isSoldOut" extra with a default of 0; any non-zero value disables add_cart.
     */
    private  int soldout;
    private boolean isWelfare;
    private View online;
    private View welfare;
    /**
     * Preferences file "firstLoad"; only the callStatus callback uses it, to remember that the
     * guide popup was finished.
     */
    SharedPreferencesUtil util;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
         // Assigned after initView; callStatus first runs from onResume, which comes after
         // onCreate, so util is set before its callback reads it.
         util = new SharedPreferencesUtil(this,"firstLoad");

    }

    protected void initView() {
        setContentView(R.layout.activity_web_welfare);
        urlStr = getIntent().getStringExtra("url");
        wareId = getIntent().getStringExtra("wareId");
        soldout = getIntent().getIntExtra("isSoldOut",0);
        isWelfare = getIntent().getBooleanExtra("isWelfare",false);
        fragment = (Html5WebFragment) getSupportFragmentManager().findFragmentById(R.id.html5_web_fragment);
        // Loads the page passed in the "url" extra; the two flags are interpreted by
        // Html5WebFragment.
        fragment.setWebView(urlStr, false, true);
        parent = (RelativeLayout) findViewById(R.id.web_lay);
        bottom = findViewById(R.id.bottom);
        cartImg = (RoundImageViewByXfermode) findViewById(R.id.img);
        online = findViewById(R.id.online_bottom);
        welfare = findViewById(R.id.welfare_bottom);

        // Welfare mode fetches properties right away for the spec popup; online mode instead
        // relies on callStatus in every onResume.
        if(isWelfare){
            online.setVisibility(View.GONE);
            welfare.setVisibility(View.VISIBLE);
            callInfo(wareId);
        }else{
            online.setVisibility(View.VISIBLE);
            welfare.setVisibility(View.GONE);
        }

        add_cart = (TextView) findViewById(R.id.add_cart);
        add_cart.setOnClickListener(this);
        add_cart.setEnabled(soldout == 0);
        findViewById(R.id.cart).setOnClickListener(this);
        cart_point = (TextView) findViewById(R.id.cart_point);
        // initReceiver creates both receiver and filter, so it must run before registerReceiver;
        // onDestroy undoes this registration.
        initReceiver();
        registerReceiver(receiver, filter);
        add_shopping_list = (TextView) findViewById(R.id.add_shopping_list);
        add_shopping_list.setOnClickListener(this);
        call_assistant = (TextView) findViewById(R.id.call_assistant);
        findViewById(R.id.shopping_list).setOnClickListener(this);
        list_point = (TextView) findViewById(R.id.list_point);
        call_assistant.setOnClickListener(this);

    }

    /**
     * Hides the badge when StringUtil.isEmpty reports the string empty or it equals "0"; for
     * example "3" shows a badge reading 3.
     */
    private void setCartNum(String num) {
        if (StringUtil.isEmpty(num) || num.equals("0")) {
            cart_point.setVisibility(View.GONE);
        } else {
            cart_point.setVisibility(View.VISIBLE);
            cart_point.setText(num);
        }
    }

    /**
     * Same rule as setCartNum, applied to the shopping list badge.
     */
    private void setShoppingListNum(String num) {
        if (StringUtil.isEmpty(num) || num.equals("0")) {
            list_point.setVisibility(View.GONE);
        } else {
            list_point.setVisibility(View.VISIBLE);
            list_point.setText(num);
        }
    }

    private void initReceiver() {
        filter = new IntentFilter();
        filter.addAction("loginOk");
        filter.addAction("shopcartNum");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two actions added to the filter arrive here; no other action has a
                // case.
                switch (intent.getAction()) {
                    // Fired by commodityToCart in this activity as well, so the badge updates
                    // right after a successful add.
                    case "shopcartNum":
                        String num = intent.getStringExtra("num");
                        setCartNum(num);
                        break;
                    // Reloads goods properties after login in either mode, so vo and the popup
                    // become available.
                    case "loginOk":
                        callInfo(wareId);
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // The WebView is owned by the fragment; it is destroyed only if the fragment exposes one.
        if (fragment.getWv() != null) {
            fragment.getWv().destroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading saved counts on every resume shows changes made on other screens, such as the
        // cart, when the user returns.
        String num = SharedPreferencesUtil.getShopNum(this);
        String count = SharedPreferencesUtil.getShopListNum(this);
        // Online mode refreshes list status on every resume, for example after returning from
        // login or the list screen.
        if(!isWelfare){
            callStatus(wareId);
        }

        setCartNum(num);
        setShoppingListNum(count);

    }


    public void callInfo(final String wareId) {
        final Map<String, String> map = new HashMap<>();
        map.put("goods_no", wareId);
        HttpRequest.HttpAction result = new BaseHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                // Takes the "data" object and maps it onto GoodsInfoVo by serializing it and
                // parsing it back.
                JSONObject object = JSONObject.parseObject(response).getJSONObject("data");
                vo = JSONObject.parseObject(object.toJSONString(), GoodsInfoVo.class);

                // The product picture goes into cartImg, the same view startAnim animates after a
                // cart add.
                Xutils.getBmpUtilInstance(WelfareWebActivity.this).display(
                        cartImg, vo.getPicUrl());

                // A new popup replaces any earlier one on each successful load.
                goodsPopupWindow = new GoodsPopupWindow(vo, WelfareWebActivity.this);
                goodsPopupWindow.setOnConfirm(new GoodsPopupWindow.OnConfirmListener() {
                    @Override
                    public void OnConfirm(String num, String Size, String color) {
                        // Checks size, then color, then a quantity of "0", showing a toast for the
                        // first failure; only when all pass is the item sent to the cart.
                        if (StringUtil.isEmpty(Size)) {
                            showToast("请选择颜色及规格");
                        } else if (StringUtil.isEmpty(color)) {
                            showToast("请选择颜色及规格");
                        } else if (num.equals("0")) {
                            showToast("请选择商品数量");
                        } else {
                            commodityToCart(num, Size, color);
                        }

                    }
                });

            }

            // A non-zero error code leaves vo and the popup as they were.
            @Override
            public void onErrcodeIsNot0(String response, String errCode) {
            }
        };

        HttpRequest.getWithToken(Api.ONLINESHOPPING_PROPERTY, map, result, this);
    }




    /**
     * 查询该商品是否在购物清单
     */
    public void callStatus(final String wareId) {

        HttpRequest.HttpAction result = new BaseHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                // The guide keeps appearing on each successful status query until the "guangjie"
                // flag has been saved.
                if(!util.getBoolean("guangjie")){
                    PicPopupWindow picPopupWindow = new PicPopupWindow(WelfareWebActivity.this,PicPopupWindow.TYPE_GUAGNJIE) {
                        private boolean first = true;
                        @Override
                        public void dismiss() {
                            // The first dismiss swaps in the second guide image and keeps the
                            // popup open; the second really closes it and saves the flag, so the
                            // guide has two pages.
                            if(first){
                                setPicRes(R.drawable.useguid2_2);
                                first = (first ? false : true);
                            }else{
                                super.dismiss();
                                util.saveBoolean("guangjie",true);
                            }
                        }
                    };
                    picPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }

                // The "shopping" field equal to 1 means already listed and disables the button;
                // any other value enables it.
                int isAdd=  JSONObject.parseObject(response).getJSONObject("data").getInteger("shopping");

                if(isAdd == 1){
                    add_shopping_list.setEnabled(false);
                    add_shopping_list.setText("已加入清单");
                }else{
                    add_shopping_list.setEnabled(true);
                    add_shopping_list.setText("加入逛街清单");
                }
            }


        };

        // The goods number is appended to the path, so no parameter map is sent.
        HttpRequest.getWithToken(Api.GOODS_SHOPPING + "/"+wareId, null, result, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_shopping_list:
                if (application.checkLogin()) {
                    addShoppingList();
                } else {
                    application.login(this);
                }

                break;
            case R.id.call_assistant:
                if (application.checkLogin()) {
                    Intent mIntent = new Intent(this, ClerkListActivity.class);
                    mIntent.putExtra("goods_no", wareId);
                    startActivity(mIntent);
                } else {
                    application.login(this);
                }

                break;
            case R.id.shopping_list:
                if (application.checkLogin()) {
                    startActivity(new Intent(this, GuangJieListActivity.class));
                } else {
                    application.login(this);
                }

                break;

            case R.id.add_cart:
                // The click is skipped when ViewUtil.buttonClickFilter returns true.
                if (!ViewUtil.buttonClickFilter()) {
                    if (application.checkLogin()) {
                        // Goods whose division flag is 0 go straight into the cart with quantity
                        // "1" and empty size and color; otherwise the spec popup opens, and
                        // nothing happens if properties have not loaded yet.
                        if (vo != null && vo.getIsShowDivision().intValue() == 0) {
                            commodityToCart("1", "", "");
                        } else {
                            if (goodsPopupWindow != null) {
                                goodsPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    } else {
                        application.login(this);
                    }
                }
                break;
            case R.id.cart:
                if (application.checkLogin()) {
                    startActivity(new Intent(this, CartActivity.class));
                } else {
                    application.login(this);
                }
                break;

        }
    }

    /**
     * Posts the change to the UI thread, so callers on any thread can show or hide the bottom bar.
     */
    public void setBottomVisibility(final boolean visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    bottom.setVisibility(View.VISIBLE);
                } else {
                    bottom.setVisibility(View.GONE);
                }
            }
        });

    }

    private void addShoppingList() {
        final Map<String, String> map = new HashMap<>();
        map.put("goods_no", wareId);

        // The second constructor argument's meaning is defined by DialogHttpAction.
        HttpRequest.HttpAction result = new DialogHttpAction(this, false) {
            @Override
            public void onErrcodeIs0(String response) {
                showToast("此商品已加入您的逛街清单啦~");
                add_shopping_list.setEnabled(false);
                add_shopping_list.setText("已加入清单");
                // The server's list count updates the badge and is saved so that onResume on this
                // or other screens shows the same number.
                int count = JSONObject.parseObject(response).getJSONObject("data").getInteger("count");
                setShoppingListNum(count+"");
                SharedPreferencesUtil.saveShopListNum(WelfareWebActivity.this,String.valueOf(count));
            }
        };
        HttpRequest.postWithToken(Api.SHOPPING, map, result, this);
    }


    private void commodityToCart(String buyNum, String size, String color) {
        Map<String, String> map = new HashMap<>();
        map.put("wareId", wareId);
        map.put("chooseColor", color);
        map.put("chooseSize", size);
        map.put("buyNum", buyNum + "");

        HttpRequest.HttpAction result = new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                // Closes the popup when the add came through it; direct adds have no popup open.
                if (goodsPopupWindow != null) {
                    goodsPopupWindow.dismiss();
                }

                startAnim();

                // Broadcasts the server's cart count, which this activity's own receiver also
                // picks up, and saves it for later resumes.
                String num = JSONObject.parseObject(response).getJSONObject("data").getString("wareNum");
                Intent intent = new Intent("shopcartNum");
                intent.putExtra("num", num);
                sendBroadcast(intent);
                SharedPreferencesUtil.saveShopNum(WelfareWebActivity.this,num+"");
            }
        };

        HttpRequest.postWithToken(Api.SHOPPINGCART, map, result, this);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Passes progress straight to the platform implementation without adding behavior.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }


    /**
     * Animates cartImg between the two dimension sizes with a margin of half their difference; if
     * x28 were 28px and x292 were 292px, the margin would be (292 - 28) / 2 = 132.
     */
    private void startAnim() {
        float startSize = this.getResources().getDimension(
                R.dimen.x28);
        float sizeMax = this.getResources().getDimension(
                R.dimen.x292);
        float sizeMargin = (sizeMax - startSize) / 2;
        AnimationUtil drop = new AnimationUtil(startSize, sizeMax,
                sizeMargin, 300);

        drop.startAnimation(cartImg);
    }


    public Html5WebFragment getFragment() {
        return fragment;
    }

    /**
     * Replacing the fragment also changes which WebView onDestroy destroys.
     */
    public void setFragment(Html5WebFragment fragment) {
        this.fragment = fragment;
    }
}
