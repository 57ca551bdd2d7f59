/*
 * Shows the user's messages as two MessageFragment pages in a ViewPager under a two-button
 * RadioGroup, with a marker view that slides under the buttons as the pager scrolls. onCreate
 * builds things in a fixed order: views, then the two fragments, then the broadcast receiver and
 * its registration, then the pager and adapter, and last the fragment list, whose update notifies
 * the adapter made in the step before. Checking a button jumps the pager to its page, and
 * ViewPagerRadioGroupUtil links pager and group the other way. Two broadcast actions each hide the
 * dot on one tab.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.MessageFragment;
import com.ixnotix.android.qcgjl.ui.view.MyRadioButton;
import com.ixnotix.android.qcgjl.util.ViewPagerRadioGroupUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */
public class MyMessageActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener {
    private MyApplication app = null;

    MessageFragment brocastFragment;
    MessageFragment systemFragment;

    private FragmentViewPagerAdapter pagerAdapter = null;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private Button btnBack;
    private RadioGroup titleSelect;
    private MyRadioButton rb_bro;
    private MyRadioButton rb_sys;
    /**
     * Layout params of the marker view, taken once and changed on every scroll step.
     */
    private RelativeLayout.LayoutParams params;
    private View tag;
    ViewPager viewPager;
    private View titleView;
    private IntentFilter filter;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);

        app = (MyApplication) getApplication();
        app.addActivity(this);
        initView();

        initCouponListFragment();
        //初始化广播接收器
        initReceiver();
        //注册广播接收器
        registerReceiver(receiver, filter);
        // Must follow initView, which sets the viewPager, titleSelect and tag fields used here.
        initViewPager();
        // Must follow initViewPager, which creates pagerAdapter, and initCouponListFragment, which
        // creates the fragments added here.
        setViewPager();
        setPoint();
    }

    /**
     * 初始化广播接收器
     */
    private void initReceiver() {
        filter = new IntentFilter();
        // Each action hides the dot on one tab: "hide_broadcast_msg" on the first (通知) button and
        // "hide_system_msg" on the second (用户) button.
        filter.addAction("hide_broadcast_msg");
        filter.addAction("hide_system_msg");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "hide_system_msg":
                        rb_sys.setPointVisiable(false);
                        break;
                    case "hide_broadcast_msg":
                        rb_bro.setPointVisiable(false);
                        break;
                }
            }
        };
    }

    private void setPoint() {
    }

    private void initViewPager() {
        // A limit of 2 covers more than the two pages, so both fragments are kept alive.
        viewPager.setOffscreenPageLimit(2);
        if (pagerAdapter == null)
            pagerAdapter = new FragmentViewPagerAdapter(
                    getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(pagerAdapter);

        // The cast needs tag to sit in a RelativeLayout.
        params = (RelativeLayout.LayoutParams) tag.getLayoutParams();

        ViewPagerRadioGroupUtil util = new ViewPagerRadioGroupUtil() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                super.onPageScrolled(arg0, arg1, arg2);
                // Each tab takes half the group's width, and the left margin is page index plus
                // scroll fraction times that width, plus the x24 dimension. With a 600 px group,
                // halfway from page 0 to page 1 gives 0*300 + 300*0.5 = 150 px plus that offset.
                int parentWidth = titleSelect.getWidth();
                int childWidth = parentWidth / 2;
                params.setMargins(
                        (int) (arg0 * childWidth + childWidth * arg1 + getResources()
                                .getDimension(R.dimen.x24)), 0, 0, 0);
                tag.setLayoutParams(params);
            }
        };
        util.setViewPagerRadioGroupListener(viewPager, titleSelect);
    }

    private void initCouponListFragment() {
        brocastFragment = MessageFragment.newInstance(1);
        systemFragment = MessageFragment.newInstance(2);
    }

    private void setViewPager(){
        // The adapter was built over this same list object, so the list is refilled in place and
        // the adapter notified rather than replaced.
        fragmentList.clear();
        fragmentList.add(brocastFragment);
        fragmentList.add(systemFragment);

        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.message_viewpager);

        titleSelect = (RadioGroup) findViewById(R.id.fragment_discover_main_radiogroup);
        titleSelect.setOnCheckedChangeListener(this);
        // The group's first two children must be MyRadioButton views; index 0 pairs with the
        // broadcast page and index 1 with the system page, matching the fragment order.
        rb_bro = (MyRadioButton) titleSelect.getChildAt(0);
        rb_sys = (MyRadioButton) titleSelect.getChildAt(1);
        rb_bro.setText("通知");
        rb_sys.setText("用户");

        tag = findViewById(R.id.tag);
        titleView = findViewById(R.id.title);

        btnBack = (Button) findViewById(R.id.title_message_left);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids radio0 and radio1 map to pages 0 and 1, and the false argument jumps there without a
        // scroll animation.
        switch (checkedId) {
            case R.id.radio0:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.radio1:
                viewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

}
