/*
 * Routes a push payload's type string to an activity launch. onReceive reacts only to the
 * notification-opened broadcast, parses the JSON extra into a JPushVo, and picks a target activity
 * plus the extras that activity reads: a detail-page url built by H5UrlUtil from the push id, a
 * chat room id and title, or an itemPosition. Every intent carries the same flags and backMain set
 * to true, and any exception on the way is caught and printed, so a malformed push only ends in a
 * stack trace.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.activity.ChatActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyInviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyOrderActivity;
import com.ixnotix.android.qcgjl.vo.JPushVo;

/**
 * Opens the matching screen when a JPush notification is tapped.
 */
public class JPushBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any other action is ignored; only a tap on the notification leads to a launch.
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The custom payload is a JSON string under EXTRA_EXTRA; a missing payload or
                    // a null type ends in an exception in the lines below, which the outer catch
                    // absorbs.
                    String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    JPushVo jPushVo = JSONObject.parseObject(extra, JPushVo.class);
                    String type = jPushVo.getType();
                    Intent i = new Intent();
                    // NEW_TASK is needed because a receiver's context is not an activity;
                    // SINGLE_TOP reuses the target if it is already on top of the stack instead of
                    // stacking a copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("backMain", true);
                    // Several types share a target: brand, coupon and online-coupon pushes all
                    // open the coupon detail page with cache set to false, while purchase and
                    // activity pushes pass the server-sent url through unchanged.
                    switch (type) {
                        case "PushTypeBrand":
                            i.putExtra("url", H5UrlUtil.getCouponDetailsUrl(jPushVo.getId()));
                            i.putExtra("cache", false);
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeOrder":
                            // The order list opens with itemPosition 1 rather than its first
                            // position.
                            i.putExtra("itemPosition", 1);
                            i.setClass(context, MyOrderActivity.class);
                            break;
                        case "PushTypeBrandExtend":
                            i.putExtra("url", H5UrlUtil.getBrandDetailsUrl(jPushVo.getId()));
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeInviteAndReward":
                            i.setClass(context, MyInviteActivity.class);
                            break;
                        case "PushTypePurchase":
                            i.putExtra("url", jPushVo.getUrl());
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeCoupon":
                            i.putExtra("url", H5UrlUtil.getCouponDetailsUrl(jPushVo.getId()));
                            i.putExtra("cache", false);
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeActivity":
                            i.putExtra("url", jPushVo.getUrl());
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeCouponOnline":
                            i.putExtra("url", H5UrlUtil.getCouponDetailsUrl(jPushVo.getId()));
                            i.putExtra("cache", false);
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeDiscount":
                            i.putExtra("url", H5UrlUtil.getDisountDetailsUrl(jPushVo.getId()));
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeArticle":
                            i.putExtra("url", H5UrlUtil.getDiscoverDetailsUrl(jPushVo.getId()));
                            i.setClass(context, MainDetailsActivity.class);
                            break;
                        case "PushTypeChat":
                            i.setClass(context, ChatActivity.class);
                            // Chat pushes reuse the id field as the room id and the name field as
                            // the screen title.
                            i.putExtra("roomId", jPushVo.getId());
                            i.putExtra("title", jPushVo.getName());

                            break;
                        case "PushTypeUpdate":
                            // An update push just brings up the main screen with no extras beyond
                            // the shared ones.
                            i.setClass(context, MainActivity.class);
                            break;

                        case "PushTypeMall":
                            i.putExtra("url", H5UrlUtil.getMallDetailsUrl(jPushVo.getId()));
                            i.setClass(context, MainDetailsActivity.class);
                            break;

                    }

                    // A type that matches no case still reaches this call with no target class
                    // set.
                    context.startActivity(i);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and the tap then opens nothing.
            e.printStackTrace();
        }
    }

}
