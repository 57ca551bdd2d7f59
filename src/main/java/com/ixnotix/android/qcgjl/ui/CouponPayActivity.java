package com.ixnotix.android.qcgjl.ui;

/**
 * 电子券付款界面
 */
public class CouponPayActivity extends BaseActivity {
}
