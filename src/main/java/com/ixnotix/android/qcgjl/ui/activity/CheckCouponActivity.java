/*
 * Shows one coupon's code and QR image and lets the user mark it as used. initView takes the
 * coupon from the intent and shows the stored QR image, or fetches one from the server when the
 * coupon has none. The manual button asks for confirmation and then posts the use with the
 * device's location. On success it shows a toast, sets RESULT_OK, sends a "personCenter" broadcast
 * and a RefreshCoupon event, and closes the screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshCoupon;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CheckCouponActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null only when the activity was started without an intent; every click handler checks it
     * first.
     */
    CouponIndividualVo item;
    private TextView bottom_shoudong;
    private TextView bottom_weixin;
    private ImageView erweima;

    @Override
    protected void initView() {
        this.setContentView(R.layout.activity_coupon_check);
        erweima = (ImageView) findViewById(R.id.coupon_img);

        bottom_shoudong = (TextView) findViewById(R.id.activity_check_coupon_shoudong);
        bottom_weixin = (TextView) findViewById(R.id.activity_check_coupon_weixin);
        bottom_shoudong.setOnClickListener(this);
        bottom_weixin.setOnClickListener(this);

        TextView tv_code = (TextView) findViewById(R.id.activity_check_coupon_code);
        Intent intent = getIntent();
        if (intent != null) {
            // The coupon comes from the "item" extra; the merge screen hands instead the chosen
            // codes' ids joined by commas ("couponId"), which are shown and checked together.
            item = (CouponIndividualVo) intent.getSerializableExtra("item");
            if (item == null) {
                item = new CouponIndividualVo();
                item.setCode(intent.getStringExtra("couponId"));
            }
            tv_code.setText(item.getDefineCode());
            // fetch the QR code image from the server when the coupon has none
            if (StringUtil.isEmpty(item.getQrcode())) {
                // The QR code is requested by getCode, while the screen and the use request show
                // and send getDefineCode.
                getCodeImg(item.getCode());
            } else {
                Xutils.getBmpUtilInstance(this).display(erweima, item.getQrcode());
            }
        }
    }

    /**
     * GETs the QR code for this code with the user's id and secret. In onErrcodeIs0 the image at
     * the reply's data.qrcode is loaded into the ImageView.
     */
    private void getCodeImg(String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.getUserToken().getId());
        map.put("secret", application.getUserToken().getSecret());
        HttpRequest.HttpAction result = new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject parseObject = JSONObject.parseObject(response);
                JSONObject object = parseObject.getJSONObject("data");
                Xutils.getBmpUtilInstance(CheckCouponActivity.this).display(erweima, object.getString("qrcode"));
            }
        };
        HttpRequest.getWithToken(Api.BaseUrl + "coupon/qrcode/" + code, map, result, this);
    }

    @Override
    protected void initTitleBar() {
        TextView title_left = (TextView) findViewById(R.id.title_simple_left);
        // The back control keeps its click but shows no text.
        title_left.setText("");
        title_left.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_simple_mid)).setText("验券");
        // INVISIBLE keeps the right slot's space, so the centred title does not shift.
        findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_check_coupon_shoudong:
            if (item != null) {
                showCheckDialog(item);
            }
            break;
        case R.id.activity_check_coupon_weixin:
            if (item != null) {
                // The other button only shows a notice toast.
                showToast("敬请期待");
            }
            break;
        case R.id.title_simple_left:
            finish();
            break;
        }
    }

    private void showCheckDialog(final CouponIndividualVo item) {
        // Only the neutral button starts the check; the negative one just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("确认验收").setMessage("确认使用编码为【" + item.getDefineCode() + "】的优惠券?")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkCoupon(item.getDefineCode());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Posts the use to COUPON_USE followed by "/" and the coupon's define code, with the latitude
     * and longitude from LocationUtil.
     */
    protected void checkCoupon(String couponId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("useLatitude", LocationUtil.getLat(this));
        map.put("useLongitude", LocationUtil.getLong(this));
        HttpRequest.HttpAction result = new DialogHttpAction(this, "正在验收，请稍候...") {
            @Override
            public void onErrcodeIs0(String response) {
                showToast("使用成功");
                // Set before finish so the caller gets RESULT_OK in its onActivityResult.
                setResult(RESULT_OK);

                // Tells the personal centre and the coupon lists to refresh.
                sendBroadcast(new Intent("personCenter"));
                EventBus.getDefault().post(new RefreshCoupon());
                finish();
            }
        };
        HttpRequest.postWithToken(Api.COUPON_USE + "/" + couponId, map, result, this);
    }

}
