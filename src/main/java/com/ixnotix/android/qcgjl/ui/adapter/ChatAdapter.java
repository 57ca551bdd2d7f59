/*
 * Renders a chat conversation in item_chat. A message goes on the right when its sender id matches
 * the logged-in user's token id, and on the left otherwise. convert picks the side, decides from
 * the gap to the previous message whether to show a time header, loads the avatar, and hands the
 * body to setItemData, which shows text, an image or a product card according to the message type.
 * Image and product views carry their ChatVo as a tag, and onClick reads it back to open either a
 * full picture or a product web page.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.BigPicActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;
import com.ixnotix.android.qcgjl.ui.view.RoundedTransformationBuilder;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.ChatVo;
import com.ixnotix.android.qcgjl.vo.MsgContent;

import java.util.Date;
import java.util.List;

public class ChatAdapter extends CommonAdapter<ChatVo> implements View.OnClickListener {
    /**
     * Cast from the application context, so the app's Application class must be MyApplication; it
     * supplies the current user's token and info.
     */
    private MyApplication app;
    /**
     * Oval transformation built once in the constructor and reused for every remote avatar.
     */
    private Transformation build;

    public ChatAdapter(Context context, List<ChatVo> mDatas) {
        super(context, mDatas, R.layout.item_chat);
        app = (MyApplication) context.getApplicationContext();
        build = new RoundedTransformationBuilder().oval(true).build();
    }


    @Override
    public void convert(ViewHolder helper, ChatVo item, int position) {
        // TextUtils.equals treats two nulls as equal, so a missing sender id and a missing user id
        // also count as fromMe.
        boolean fromMe = TextUtils.equals(item.getSend_id(), app.getUserToken().getId());//消息来自于自己
        helper.setViewVisible(R.id.lay_left, !fromMe);
        helper.setViewVisible(R.id.lay_right, fromMe);
        TextView time = (TextView) helper.getView(R.id.time);
        if (showTimebyPosition(position)) {
            time.setVisibility(View.VISIBLE);
            // Message time is stored in seconds and is multiplied by 1000L to give the
            // milliseconds that getTimeStr turns into a Date.
            time.setText(getTimeStr(item.getTime() * 1000L));
        } else {
            time.setVisibility(View.GONE);
        }
        if (fromMe) {
            // Status 0 shows the sending spinner. Any other status hides it with INVISIBLE, so the
            // bubble keeps its place.
            if (item.getStatus() == 0) {// 消息发送中
                helper.setViewVisible(R.id.chat_loading, View.VISIBLE);
            } else {
                helper.setViewVisible(R.id.chat_loading, View.INVISIBLE);
            }
            loadRoundPic(app.getUserInfo().getAvatar(), (ImageView) helper.getView(R.id.pic_right));
        } else {
            // The other side's avatar is loaded from a URL built from the sender id, not taken
            // from the message itself.
            loadRoundPic(getImgUrl(item.getSend_id()), (ImageView) helper.getView(R.id.pic));
        }

        setItemData(item, helper, fromMe);
    }

    /**
     * 设置消息体
     *
     * @param item
     * @param helper
     * @param fromMe
     */
    private void setItemData(ChatVo item, ViewHolder helper, boolean fromMe) {
        TextView tv;
        ImageView img;
        View goods_lay;
        if (fromMe) {
            tv = (TextView) helper.getView(R.id.content_text_right);
            img = (ImageView) helper.getView(R.id.content_img_right);
            goods_lay = helper.getView(R.id.goods_lay_right);
            // Any message type other than img or product falls to the text layout, because default
            // shares the text case.
            switch (item.getMessage_type()) {
                case "text":
                default: {
                    tv.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    goods_lay.setVisibility(View.GONE);
                    tv.setText(item.getMsgContentObject().getText());
                    break;
                }
                case "img": {
                    tv.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    img.setOnClickListener(this);
                    img.setTag(item);
                    goods_lay.setVisibility(View.GONE);
                    // The list loads only the thumbnail; the full image path is used when onClick
                    // opens BigPicActivity.
                    helper.picassoLoadImg(R.id.content_img_right, item.getMsgContentObject().getThumbImagePath());
                    break;
                }
                case "product": {
                    // The product card parses the raw content JSON itself. When parsing yields
                    // null, the card is shown but its fields are not set.
                    MsgContent vo = JSONObject.parseObject(item.getContent(), MsgContent.class);
                    tv.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                    goods_lay.setOnClickListener(this);
                    goods_lay.setTag(item);
                    goods_lay.setVisibility(View.VISIBLE);
                    if (vo != null) {
                        helper.picassoLoadImg(R.id.goods_pic_right, vo.getImagePath());
                        helper.setText(R.id.goods_title_right, vo.getText());
                        helper.setText(R.id.goods_price_right, "￥" + vo.getPrice());
                    }
                    break;
                }
            }
        } else {
            // Mirrors the right-side branch using the left-side view ids.
            goods_lay = helper.getView(R.id.goods_lay_left);
            tv = (TextView) helper.getView(R.id.content_text);
            img = (ImageView) helper.getView(R.id.content_img);
            switch (item.getMessage_type()) {
                case "text":
                default: {
                    tv.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    goods_lay.setVisibility(View.GONE);
                    tv.setText(item.getMsgContentObject().getText());
                    break;
                }
                case "img": {
                    img.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                    goods_lay.setVisibility(View.GONE);
                    img.setOnClickListener(this);
                    img.setTag(item);
                    helper.picassoLoadImg(R.id.content_img, item.getMsgContentObject().getThumbImagePath());
                    break;
                }
                case "product": {
                    MsgContent vo = JSONObject.parseObject(item.getContent(), MsgContent.class);
                    tv.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                    goods_lay.setOnClickListener(this);
                    goods_lay.setTag(item);
                    goods_lay.setVisibility(View.VISIBLE);
                    if (vo != null) {
                        helper.picassoLoadImg(R.id.goods_pic, vo.getImagePath());
                        helper.setText(R.id.goods_title, vo.getText());
                        helper.setText(R.id.goods_price, "￥" + vo.getPrice());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 获取商家头像url
     *
     * @param consumerId
     * @return
     */
    private String getImgUrl(String consumerId) {
        StringBuilder sb = new StringBuilder();
        // The query carries the current user's id and secret as user_type consumer, plus the
        // target id as get_user_type salesclerk, with values appended as they are.
        sb.append(Api.IM_BaseUrl)
                .append("conversation/useravatar?")
                .append("user_id=").append(app.getUserToken().getId())
                .append("&user_type=").append("consumer")
                .append("&secret=").append(app.getUserToken().getSecret())
                .append("&get_user_id=").append(consumerId)
                .append("&get_user_type=").append("salesclerk");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_img_right:
            // Each side has its own image id, and both lead to the same full-picture view.
            case R.id.content_img: {
                ChatVo vo = (ChatVo) v.getTag();
                Intent intent = new Intent(mContext, BigPicActivity.class);
                intent.putExtra("pic", vo.getMsgContentObject().getImagePath());
                mContext.startActivity(intent);
                break;
            }
            case R.id.goods_lay_left:
            case R.id.goods_lay_right: {
                ChatVo vo = (ChatVo) v.getTag();
                Intent intent = new Intent(mContext, WelfareWebActivity.class);
                intent.putExtra("isWelfare", false);
                // isWelfare is false, and both the ware id and the web url are derived from the
                // product id in the message content.
                intent.putExtra("wareId",vo.getMsgContentObject().getProductID());
                intent.putExtra("url", H5UrlUtil.getWelfareUrl(vo.getMsgContentObject().getProductID()));
                mContext.startActivity(intent);
                break;
            }
        }
    }

    /**
     * 加载圆形头像
     */
    private void loadRoundPic(String url, ImageView img) {
        // An empty URL falls back to the default avatar without the oval transform; otherwise the
        // same drawable serves as placeholder while the rounded image loads.
        if (StringUtil.isEmpty(url)) {
            Picasso.with(mContext).load(R.drawable.defult_avatar).into(img);
        } else {
            Picasso.with(mContext).load(url).transform(build).placeholder(R.drawable.defult_avatar).into(img);
        }
    }

    /**
     * 获取时间显示
     */
    private String getTimeStr(Long time) {
        // Messages from the current day show only HH:mm, while older ones also show month and day
        // in the MM月dd日 HH:mm pattern.
        return TimeUtil.inSameDay(new Date(time), new Date()) ?
                TimeUtil.longTodate(time, "HH:mm") : TimeUtil.longTodate(time, "MM月dd日 HH:mm");
    }

    /**
     * 是否显示时间
     *
     * @param position
     * @return
     */
    private boolean showTimebyPosition(int position) {
        boolean showtime = false;
        // The first message always shows its time, and later ones show it only when more than 5 *
        // 60 = 300 seconds passed since the previous one. For example, times 1000 then 1301 show a
        // header, while 1000 then 1300 do not.
        if (position == 0) {
            showtime = true;
        } else {
            Long curtime = mDatas.get(position).getTime();
            Long lasttime = mDatas.get(position - 1).getTime();
            // 计算时间差
            if (curtime - lasttime > 5 * 60) {
                showtime = true;
            }
        }
        return showtime;
    }
}
