/*
 * Hosts the five-tab main screen: a MyViewPager of fragments switched by a RadioGroup, with
 * red-dot badges on the mall, discover and person-centre buttons. onCreate may first launch the
 * guide or ad screen. It then builds views and fragments, registers with EventBus and a
 * BroadcastReceiver, and starts the chat WebSocket client; onDestroy undoes both registrations.
 * The receiver, onResume and onStop keep badges and the chat connection up to date, closing the
 * client when the app leaves the foreground and reopening it on return. The person-centre tab
 * needs a login and detours through LoginActivity with request code 1.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.eventbus.model.ClassifySwitch;
import com.ixnotix.android.qcgjl.eventbus.model.MainSwitch;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.DiscoverMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.HomeMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.NearbyFragment;
import com.ixnotix.android.qcgjl.ui.fragment.PersonCenterMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.WelfareFragment;
import com.ixnotix.android.qcgjl.ui.view.MyRadioButton;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.util.ChatSqlManager;
import com.ixnotix.android.qcgjl.util.ChatWebSocketManager;
import com.ixnotix.android.qcgjl.util.LogcatFileManager;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.VersionUpdateUtil;
import com.ixnotix.android.qcgjl.vo.ChatRoomVo;
import com.ixnotix.android.qcgjl.vo.RedPoint;
import com.ixnotix.android.qcgjl.vo.UpImageVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity{
	
	private MyViewPager myViewPager;
	private RadioGroup radioGroup;
	/**
	 * The order of this list is fixed: 0 home, 1 nearby, 2 welfare, 3 discover, 4 person. It must
	 * match the setCurrentItem indices and the RadioGroup child positions used in setGroup,
	 * onEventMainThread and onActivityResult.
	 */
	private List<Fragment> fragmentList=new ArrayList<Fragment>();
	private HomeMainFragment homeMainFragment;
	private NearbyFragment nearbyFragment;
	private WelfareFragment welfareFragment;
	private DiscoverMainFragment discoverFragment;
	private PersonCenterMainFragment personFragment;
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	/**
	 * Ensures the "personCenter" broadcast is sent only on the first logged-in switch to the
	 * person tab.
	 */
	private boolean isPersonFirst=true;
	private SharedPreferencesUtil util;
	private MyRadioButton rbPersonCenter;
	private MyRadioButton rbDiscover;
	private MyRadioButton rb_quanchenggou;

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpImageVo upImage = UpImageVo.getUpImage(this);
		util=new SharedPreferencesUtil(this, "firstLoad");
		// The guide screen is shown until guide_has_load is stored as true. The ad screen is shown
		// only when the guide is skipped, the UpImageVo status is "1" and a start picture path is
		// stored. Either one opens on top while this activity still builds its UI beneath it.
		if(!util.getBoolean("guide_has_load")){
			startActivity(new Intent(this, GuideActivity.class));
		}else{
			if(TextUtils.equals(upImage.getStatus(), "1")){
				//当开启广告页时，并且已下载到本地时，跳转广告页
				if (!StringUtil.isEmpty(SharedPreferencesUtil.getStartPicPath(this))) {
					startActivity(new Intent(this, AdActivity.class));
				}
			}
		}
		setContentView(R.layout.activity_main);
		//检查版本更新
		new VersionUpdateUtil(this).callUpdate();
		initView();
		initFragment();
		//注册--事件总线
		EventBus.getDefault().register(this);
		// Must run before registerReceiver, since both filter and receiver are null until
		// initReceiver sets them.
		initReceiver();
		registerReceiver(receiver, filter);
		if(application.checkLogin()){
			//检查小红点
			LoginUtil.callPoint(this);
			//获取商城购物车数量
			LoginUtil.callShopingNum(this);
		}
		// Created here so getMessageRooms, which runs from onResume after onCreate, can count
		// unread rows.
		manager=new ChatSqlManager(this);
		ChatWebSocketManager.initClient(getApplicationContext());
	}
	
	private void initReceiver() {
		filter=new IntentFilter();
		filter.addAction("loginOk");
		filter.addAction("point");
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("msg_client_open_c");
		filter.addAction("receive_message_c");
		receiver=new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				switch(intent.getAction()){
				case "loginOk":
					LoginUtil.callPoint(MainActivity.this);
					break;
				case "point":
					rb_quanchenggou.setPointVisiable(TextUtils.equals(RedPoint.getRedPoint(getApplicationContext()).getPurchase(), "1"));
					break;
				// The system sends this tick once a minute. The connect time is stored as a string
				// of milliseconds. The first tick only stores it; each later tick compares it with
				// now, and once StringUtil.dateDifference reaches 5 the stamp is reset and
				// checkClient runs.
				case Intent.ACTION_TIME_TICK:
					//判断时间差
					String time= ChatWebSocketManager.getConnectTime(getApplicationContext());
					long curTime = System.currentTimeMillis();
					if (StringUtil.isEmpty(time)) {
						ChatWebSocketManager.saveConnectTime(curTime,getApplicationContext());
					}else {
						if (StringUtil.dateDifference(Long.parseLong(time),curTime)>=5) {
							ChatWebSocketManager.saveConnectTime(curTime,getApplicationContext());
							ChatWebSocketManager.checkClient(getApplicationContext());
						}
					}
					break;
				case "msg_client_open_c":
					// Once the client reports it is open, the chat login is sent.
					ChatWebSocketManager.Login(getApplicationContext());
					break;
				case "receive_message_c"://接收到新的消息时，动态显示小红点
					rbPersonCenter.setPointVisiable(true);
				default:
					break;
				}
			}
		};
	}

	private void OnReceiveMessage(String message){
	}

	private void initFragment() {
		homeMainFragment=new HomeMainFragment();
		nearbyFragment=new NearbyFragment();
		welfareFragment=new WelfareFragment();
		discoverFragment=new DiscoverMainFragment();
		personFragment=new PersonCenterMainFragment();

		fragmentList.add(homeMainFragment);
		fragmentList.add(nearbyFragment);
		fragmentList.add(welfareFragment);
		fragmentList.add(discoverFragment);
		fragmentList.add(personFragment);
		myViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList));
	}

	private void initView() {
		myViewPager=(MyViewPager)findViewById(R.id.main_replace_viewpage);
		// A limit of 5 keeps all five fragments alive, so switching tabs does not rebuild them.
		myViewPager.setOffscreenPageLimit(5);
		radioGroup=(RadioGroup)findViewById(R.id.main_rg_buttons);
		setGroup();
		rbPersonCenter=(MyRadioButton) radioGroup.findViewById(R.id.main_rb_personcenter);
		rbDiscover=(MyRadioButton) radioGroup.findViewById(R.id.main_rb_discover);
		rb_quanchenggou=(MyRadioButton) radioGroup.findViewById(R.id.main_rb_mall);
	}
	
	private void setGroup() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_rb_homepage:
					// Passing false switches the page without the scroll animation.
					myViewPager.setCurrentItem(0, false);
					break;
				case R.id.main_rb_brand:
					myViewPager.setCurrentItem(1, false);
					break;
				case R.id.main_rb_mall:
					//切签城购
					myViewPager.setCurrentItem(2, false);
					// Clears the badge locally and reports the change to the server under the key
					// "purchase".
					rb_quanchenggou.setPointVisiable(false);
					LoginUtil.pointChange(MainActivity.this, "purchase");
					break;
				//切到发现页
				case R.id.main_rb_discover:
					myViewPager.setCurrentItem(3, false);
					rbDiscover.setPointVisiable(false);
					break;
				case R.id.main_rb_personcenter:
					// The radio button is already checked at this point. The current page is saved
					// so that onActivityResult can check its button again if the login does not
					// return RESULT_OK.
					if(!application.checkLogin()){
						curPageItem = myViewPager.getCurrentItem();
						startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1);
						return;
					}
					if(isPersonFirst){
						sendBroadcast(new Intent("personCenter"));
						isPersonFirst=false;
					}
					myViewPager.setCurrentItem(4, false);
					rbPersonCenter.setPointVisiable(false);
					break;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		LogcatFileManager.getInstance().stopLogcatManager();
		if(application.checkLogin()){
			// The last read time is stored in seconds, not milliseconds.
			ChatWebSocketManager.saveLastReadTime(System.currentTimeMillis()/1000,getApplicationContext());
		}
		unregisterReceiver(receiver);
	}

	//页面跳转统一切换
	public void onEventMainThread(MainSwitch event){
		RadioButton rb;
		// Neayby_Brand and Neayby_Mall both select the Neayby button, and every other event uses
		// its own position. Checking the button fires the listener in setGroup, which moves the
		// pager.
		if(event==MainSwitch.Neayby_Brand||event==MainSwitch.Neayby_Mall){
			rb = (RadioButton) radioGroup.getChildAt(MainSwitch.Neayby.getPosition());
		}else{
			rb = (RadioButton) radioGroup.getChildAt(event.getPosition());
		}
		rb.setChecked(true);
	}

	//页面跳转统一切换
	public void onEventMainThread(ClassifySwitch event){
		// Every ClassifySwitch selects child 1, which shows pager page 1.
		RadioButton rb = (RadioButton) radioGroup.getChildAt(1);
		rb.setChecked(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved index is read back in onRestoreInstanceState to put the pager on the same page
		// again.
		outState.putInt("position", myViewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			myViewPager.setCurrentItem(savedInstanceState
					.getInt("position"));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Holds the page shown before the login detour started from the person tab.
	 */
	private int curPageItem=0;
	Handler handler=new Handler();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// On a successful login the person page is shown directly. Otherwise the previous
			// page's button is checked again, and its listener moves the pager back.
			if(resultCode==RESULT_OK){
				myViewPager.setCurrentItem(4, false);
				rbPersonCenter.setPointVisiable(false);
			}else {
				((RadioButton) radioGroup.getChildAt(curPageItem)).setChecked(true);
			}
			break;
		}
	}
	
	private long mExitTime;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Two back presses within 2000 ms exit. For example, a press at t shows the toast and
			// records t. A second press at t+1500 finishes the activity, but one at t+2500 shows
			// the toast again and records the new time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				mExitTime = System.currentTimeMillis();
				showToast("再按一次返回键退出程序");
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set to false when onStop finds the app in the background. onResume then reopens the chat
	 * client and sends "MainRestart".
	 */
	private boolean isActive = true;
	ChatSqlManager manager;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Returns true only when some running process has this package name and foreground importance.
	 * A null process list counts as not foreground.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// When another activity of this app comes to the front, the process is still in the
		// foreground, so the client stays open.
		if (!isAppOnForeground()) {
			isActive = false;
			Log.i("TAG", "前台到后台");
			ChatWebSocketManager.closeClient();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		//获取会话白名单
		getMessageRooms();

		//长连接
		if (!isActive) {
			isActive = true;
			Log.i("TAG", "后台到前台");
			ChatWebSocketManager.initClient(this);
			sendBroadcast(new Intent("MainRestart"));
		}
	}

	/**
	 * 请求获取会话白名单
	 */
	private void getMessageRooms(){
		// Logged-out users are skipped because the request needs the user token below.
		if (!application.checkLogin()){
			return;
		}
		String url = Api.IM_BaseUrl + "conversation/room";
		EmptyHttpAction result=new EmptyHttpAction(){
			@Override
			public void onErrcodeIs0(String result) {
				JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
				// For each room, rows newer than its last read time are counted from the local
				// database. The stored time in milliseconds is divided by 1000 and passed as a
				// string; for example, 5000 becomes "5".
				List<ChatRoomVo> chatRoomVos = JSONArray.parseArray(data.getString("rooms"), ChatRoomVo.class);
				int unCount = 0;
				for (ChatRoomVo vo : chatRoomVos){
					Long lastReadRoomTime = ChatWebSocketManager.getLastReadRoomTime(vo.getId(),MainActivity.this);
					unCount += manager.selectByRoomIdAndTimme(vo.getId(),lastReadRoomTime / 1000 + "");
				}
				// The total goes out as the "count" extra, and the person badge is shown only when
				// it is above 0.
				Intent intent=new Intent("unread_message_c");
				intent.putExtra("count", unCount);
				sendBroadcast(intent);

				rbPersonCenter.setPointVisiable(unCount>0 ? true : false);
			}
		};
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_id",application.getUserToken().getId());
		map.put("secret",application.getUserToken().getSecret());
		map.put("user_type","consumer");
		HttpRequest.getRequest(url, map, result);
	}
}
