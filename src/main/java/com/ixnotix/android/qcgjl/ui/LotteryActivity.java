package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;

/**
 * Lottery entry screen: one shared click listener either closes the screen or, for a logged-in
 * user, opens the web screen on the lottery page. The user id, nickname, mobile and saved city are
 * added to the page URL as query parameters. Users who are not logged in stay on the screen and
 * see a prompt to log in.
 */
public class LotteryActivity extends BaseActivity {
	private Button backBtn;
	private Button choujiangBtn;
	private MyApplication app = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_activity);
		setActivity(this);
		this.app = (MyApplication) getApplication();
		this.app.addActivity(this);
		setTitleAnother("参与抽奖");
		initView();
	}
	
	private void initView() {
		backBtn = (Button) findViewById(R.id.titlebartwo_btn_left);
		backBtn.setOnClickListener(new MyClickListener());
		choujiangBtn = (Button) findViewById(R.id.lottery_btn_join);
		choujiangBtn.setOnClickListener(new MyClickListener());
	}
	
	/**
	 * A new instance is made for each button; the buttons are told apart by view id.
	 */
	public class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebartwo_btn_left:
				finish();
				break;
			case R.id.lottery_btn_join:
				Intent intent = new Intent(
						"com.ixnotix.android.qcgjl.ui.WebActivity");
				if (Utility.checkUserLogin(app)) {
					String id = "userId=" + app.getUserInfo().getUserId();
					String name = "&name=" + app.getUserInfo().getNickname();
					String mobile = "&mobile=" + app.getUserInfo().getMobile();
					String city = "&city=" + util.getCityName();
					String url = "http://api.shopapp.example/lottery/web/toLottery.htm?" + id + name + mobile + city;
					// The title is passed as a string resource id (an int), not as text.
					intent.putExtra("title", R.string.choujiang_title_str);
					intent.putExtra("url", url);
					startActivity(intent);
					// The lottery screen closes once the web screen is opened, so back from it
					// skips this screen.
					finish();
				} else {
					showToast("先请登录哦～");
				}
				break;
			default:
				break;
			}
		}
	}
}
