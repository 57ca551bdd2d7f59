/*
 * Settings screen of the personal centre. onCreate loads the layout, then looks up a back button,
 * a title and six pairs of text views. It gives each of them a click listener. All clicks go
 * through one switch on view id, where only the back button has a case; it finishes the activity.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 个人中心的设置界面
 */
public class PersonSetActivity extends BaseActivity {
	private TextView tvUseInfo_a;
	private TextView tvUseInfo_b;
	private TextView tvFeedBack_a;
	private TextView tvFeedBack_b;
	private TextView tvUpdate_a;
	private TextView tvUpdate_b;
	private TextView tvAbout_a;
	private TextView tvAbout_b;
	private TextView tvAgreement_a;
	private TextView tvAgreement_b;
	private TextView tvExit_a;
	private TextView tvExit_b;
	private TextView tvTitle;
	private Button btnBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_activity);
		setActivity(this);
		setTitleAnother(R.string.set_tv_all);
	
		// initView must run before onClick, since onClick calls setOnClickListener on the fields
		// that initView fills; in the reverse order the first call would hit a null field.
		initView();
		onClick();
	}

	private void initView() {
		// 取消
		btnBack = (Button) findViewById(R.id.titlebartwo_btn_left);
		tvTitle = (TextView) findViewById(R.id.titlebartwo_textview);
		
		tvUseInfo_a = (TextView) findViewById(R.id.personset_tv_userinfo01);
		tvUseInfo_b = (TextView) findViewById(R.id.personset_tv_userinfo02);
		
		tvFeedBack_a = (TextView) findViewById(R.id.personset_tv_feedback01);
		tvFeedBack_b = (TextView) findViewById(R.id.personset_tv_feedback02);
		
		tvUpdate_a = (TextView) findViewById(R.id.personset_tv_update01);
		tvUpdate_b = (TextView) findViewById(R.id.personset_tv_update02);
		
		tvAbout_a = (TextView) findViewById(R.id.personset_tv_about01);
		tvAbout_b = (TextView) findViewById(R.id.personset_tv_about02);
		
		tvAgreement_a = (TextView) findViewById(R.id.personset_tv_agreement01);
		tvAgreement_b = (TextView) findViewById(R.id.personset_tv_agreement02);
		
		tvExit_a = (TextView) findViewById(R.id.personset_tv_exit01);
		tvExit_b = (TextView) findViewById(R.id.personset_tv_exit02);
		
		// Sets the title text directly on the view found in this layout, after setTitleAnother has
		// already run in onCreate.
		tvTitle.setText("设置");
	}

	/**
	 * Both views of every _a/_b pair get a listener, so a tap on either one reaches the same
	 * switch; each view gets its own MyClickListener instance, which holds no state.
	 */
	private void onClick() {
		btnBack.setOnClickListener(new MyClickListener());
		
		tvUseInfo_a.setOnClickListener(new MyClickListener());
		tvUseInfo_b.setOnClickListener(new MyClickListener());
		
		tvFeedBack_a.setOnClickListener(new MyClickListener());
		tvFeedBack_b.setOnClickListener(new MyClickListener());
		
		tvUpdate_a.setOnClickListener(new MyClickListener());
		tvUpdate_b.setOnClickListener(new MyClickListener());
		
		tvAbout_a.setOnClickListener(new MyClickListener());
		tvAbout_b.setOnClickListener(new MyClickListener());
		
		tvAgreement_a.setOnClickListener(new MyClickListener());
		tvAgreement_b.setOnClickListener(new MyClickListener());
		
		tvExit_a.setOnClickListener(new MyClickListener());
		tvExit_b.setOnClickListener(new MyClickListener());
		
	}
	
	private class MyClickListener implements View.OnClickListener{
	
		@Override
		public void onClick(View v) {
			// Ids other than the back button fall to default and do nothing.
			switch (v.getId()) {
			case R.id.titlebartwo_btn_left://取消
				finish();
				break;

			default:
				break;
			}
			
		}
	}
}
