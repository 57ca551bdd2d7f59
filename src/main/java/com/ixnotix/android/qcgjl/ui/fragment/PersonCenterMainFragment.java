/*
 * Shows the signed-in user's personal center: nickname, round avatar, a blurred copy of the avatar
 * as header background, coupon and flash-sale counts, red-dot markers, and rows that open related
 * screens. initData relies on the views and avatar file bound in initView, registers a broadcast
 * receiver and fills the header from cached user info. Broadcasts drive later updates: login,
 * logout and profile actions re-query the personal endpoint, whose reply replaces the cached user,
 * may start an avatar download to the shared photo path, and sets the counts. The receiver is
 * unregistered in onDestroy.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixnotix.android.qcgjl.eventbus.model.MainSwitch;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MyCareActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCommentsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyFavorActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyGiftActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyInviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyMessageActivity;
import com.ixnotix.android.qcgjl.ui.activity.MySeckillActivity;
import com.ixnotix.android.qcgjl.ui.activity.PersonCenterEditActivity;
import com.ixnotix.android.qcgjl.ui.activity.SettingActivity;
import com.ixnotix.android.qcgjl.ui.view.RoundImageViewByXfermode;
import com.ixnotix.android.qcgjl.util.BitmapUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.PointStatusVo;
import com.ixnotix.android.qcgjl.vo.UserVo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonCenterMainFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Filled from the "couponNum" and "seckillNum" fields of the personal reply.
	 */
	private TextView couponNum;
	private TextView secKillNum;
	private TextView name;

	/**
	 * The same instance is registered in initData and unregistered in onDestroy on the hosting
	 * activity.
	 */
	private BroadcastReceiver receiver;

	private RoundImageViewByXfermode photo;

	private ImageView personBg;
	/**
	 * Handle on PersonCenterEditActivity.PHOTO_PATH, the local avatar copy that both the round
	 * photo and the blurred background read; the file may not exist, so each use checks exists().
	 */
	private File avatar;
	private LinearLayout couponLayout;
	private LinearLayout secLayout;
	private LinearLayout couponSecLayout;
	/**
	 * Red-dot markers shown from the flags of the app's PointStatusVo and hidden locally when
	 * their row is clicked.
	 */
	private View myCouponPoint;
	private View mySeckillPoint;
	private View myMessagePoint;
	private View myInvitePonit;

	@Override
	public void initData(Bundle savedInstanceState) {
		// personCenter, loginOk and unregister refresh from the server; personEdit also reloads
		// the avatar from disk; point only toggles the red dots.
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginOk");
		filter.addAction("unregister");
		filter.addAction("personEdit");
		filter.addAction("personCenter");
		filter.addAction("point");

		receiver = new RefreshBroadCastReciver();
		getActivity().registerReceiver(receiver, filter);
		// First fill uses cached user info only; no request is made here.
		setPersonData();
	}

	/**
	 * Called after setup, after a personal reply and after a successful avatar download. With the
	 * avatar file present it decodes it into the round view and builds the blurred background;
	 * otherwise it shows the default avatar and the flat header colour.
	 */
	public void setPersonData() {
		name.setText(app.getUserInfo().getNickname());
		if (avatar.exists()) {
			photo.setImageBitmap(BitmapFactory.decodeFile(avatar
					.getAbsolutePath()));
			setPersonBg();
		} else {
			photo.setImageResource(R.drawable.defult_avatar);
			personBg.setBackgroundColor(getResources().getColor(
					R.color.activity_person_center_top_bg));
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_person_center, null);
		couponNum = (TextView) view.findViewById(R.id.couponnum);
		secKillNum = (TextView) view.findViewById(R.id.seckill_num);
		name = (TextView) view.findViewById(R.id.nick_name);
		photo = (RoundImageViewByXfermode) view.findViewById(R.id.avatar);
		// Draws the avatar clipped to a circle.
		photo.setShowCircle(true);
		personBg = (ImageView) view.findViewById(R.id.person_bg);
		couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);
		secLayout = (LinearLayout) view.findViewById(R.id.sec_layout);
		couponSecLayout = (LinearLayout) view.findViewById(R.id.coupon_sec_layout);

		view.findViewById(R.id.my_attention).setOnClickListener(this);
		view.findViewById(R.id.my_favor).setOnClickListener(this);
		view.findViewById(R.id.my_message).setOnClickListener(this);
		view.findViewById(R.id.my_invite).setOnClickListener(this);
		view.findViewById(R.id.my_comment).setOnClickListener(this);
		view.findViewById(R.id.my_setting).setOnClickListener(this);
		view.findViewById(R.id.my_gift).setOnClickListener(this);

		myCouponPoint = view.findViewById(R.id.mycoupon_point);
		mySeckillPoint = view.findViewById(R.id.myseckill_point);
		myMessagePoint = view.findViewById(R.id.my_message_point);
		myInvitePonit = view.findViewById(R.id.my_invite_ponit);

		couponLayout.setOnClickListener(this);
		secLayout.setOnClickListener(this);
		photo.setOnClickListener(this);
		avatar = new File(PersonCenterEditActivity.PHOTO_PATH);

		return view;
	}

	/**
	 * Runs on the "point" broadcast; each of the four markers follows its own flag.
	 */
	private void setPointStatus() {
		PointStatusVo pointStatusVo = app.getPointStatusVo();
		setVisibleOrGone(myCouponPoint, pointStatusVo.isHasNewCoupon());
		setVisibleOrGone(mySeckillPoint, pointStatusVo.isHasNewSeckillOrder());
		setVisibleOrGone(myMessagePoint, pointStatusVo.isHasNewLetter());
		setVisibleOrGone(myInvitePonit, pointStatusVo.isHasNewInvite());
	}

	private void setVisibleOrGone(View view, boolean isHasNew) {
		view.setVisibility(isHasNew ? View.VISIBLE : View.GONE);
	}

	/**
	 * View.setBackground(Drawable) needs API 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private void setPersonBg() {
		avatar = null;
		avatar = new File(PersonCenterEditActivity.PHOTO_PATH);
		if (avatar.exists()) {
			// On a non-null blur the coupon and flash-sale strip gets the dark overlay colour; on
			// null it falls back to the flat header colour with the light overlay. With no file
			// nothing changes.
			Bitmap bimBitmap = BitmapUtil.getBlurMap(getActivity()
					.getApplicationContext(), avatar.getAbsolutePath(), 24);
			if (bimBitmap != null) {
				personBg.setBackground(BitmapUtil.bitmap2Drawable(bimBitmap));
				couponSecLayout.setBackgroundColor(getResources().getColor(R.color.activity_person_center_top_mb_black));
			} else {
				personBg.setBackgroundColor(getResources().getColor(
						R.color.activity_person_center_top_bg));
				couponSecLayout.setBackgroundColor(getResources().getColor(R.color.activity_person_center_top_mb_white));
			}
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class RefreshBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// personEdit first shows the photo from disk, rebuilds the background, then refreshes
			// from the server like the other three refresh actions.
			switch (intent.getAction()) {
			case "personCenter":
			case "loginOk":
			case "unregister":
				refreshView();
				break;
			case "personEdit":
				if (avatar.exists()) {
					photo.setImageBitmap(BitmapFactory.decodeFile(avatar
							.getAbsolutePath()));
				} else {
					photo.setImageResource(R.drawable.defult_avatar);
				}
				avatar = null;
				avatar = new File(PersonCenterEditActivity.PHOTO_PATH);
				setPersonBg();
				refreshView();
				break;
			case "point":
				setPointStatus();
				break;
			}
		}
	}

	/**
	 * Requests the personal endpoint with the logged-in user's token id; onErrcodeIs0 handles a
	 * successful reply.
	 */
	private void callPersonCenter() {
		HttpRequest.HttpAction result = new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				// The previous cached user is read first so its id can be copied onto the UserVo
				// parsed from "datas", which carries the id on to the new cached user.
				UserVo userVo = app.getUserInfo();
				JSONObject object = JSONObject.parseObject(response)
						.getJSONObject("datas");
				// A reply without "datas" leaves the cached user and the screen unchanged.
				if (object != null) {
					UserVo temUserVo = JSONObject.parseObject(object
							.toJSONString(), UserVo.class);
					temUserVo.setId(userVo.getId());
					app.setUserInfo(temUserVo);

					// The decision uses the previous user's picUrl, compared with the URL saved
					// after the last successful download; for example, with the file present and
					// the saved path equal to picUrl, no download starts. The download itself uses
					// the new picUrl.
					if (!StringUtil.isEmpty(userVo.getPicUrl())) {
						// 如果文件不存在或头像地址有变化，则调用下载接口
						if (!avatar.exists()
								|| !userVo.getPicUrl().equals(
										SharedPreferencesUtil
												.getAvatarPicPath(getActivity()))) {
							downPicHttp(temUserVo.getPicUrl());
						}
					} else {
						// 如果用户头像为空，则使用默认背景
						personBg
								.setBackgroundColor(getResources().getColor(
										R.color.activity_person_center_top_bg));
						couponSecLayout.setBackgroundColor(getResources().getColor(R.color.activity_person_center_top_mb_white));

					}
					// Repaints with whatever file is on disk now; a download's success repaints
					// again.
					setPersonData();
					couponNum.setText(object.getString("couponNum"));
					secKillNum.setText(object.getString("seckillNum"));
				}
			}

		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", app.getUserToken().getId());
		HttpRequest.getRequest("http://api.shop.example/app_admin_v400/api/user/personal",
				map, result);
	}

	/**
	 * Each row opens its screen; the four rows with markers also hide the marker and store a time
	 * key and flag key through SharedPreferencesUtil.putPoint.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			startActivity(new Intent(getActivity().getApplicationContext(),
					PersonCenterEditActivity.class));
			break;
		case R.id.coupon_layout:
			startActivity(new Intent(getActivity(), MyCouponActivity.class));
			setVisibleOrGone(myCouponPoint, false);
			SharedPreferencesUtil.putPoint(getActivity()
					.getApplicationContext(), "couponTime", "hasNewCoupon");
			break;
		case R.id.sec_layout:
			Intent intent1 = new Intent(getActivity(), MySeckillActivity.class);
			startActivity(intent1);
			setVisibleOrGone(mySeckillPoint, false);
			SharedPreferencesUtil.putPoint(getActivity()
					.getApplicationContext(), "seckillOrderTime",
					"hasNewSeckillOrder");
			break;
		case R.id.my_setting:
			startActivity(new Intent(getActivity().getApplicationContext(),
					SettingActivity.class));
			break;
		case R.id.my_attention:
			startActivity(new Intent(getActivity(), MyCareActivity.class));
			break;
		case R.id.my_favor:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyFavorActivity.class));
			break;
		case R.id.my_message:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyMessageActivity.class));
			setVisibleOrGone(myMessagePoint, false);
			SharedPreferencesUtil.putPoint(getActivity()
					.getApplicationContext(), "msgTime", "hasNewLetter");
			break;
		case R.id.my_gift:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyGiftActivity.class));
			break;
		case R.id.my_comment:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyCommentsActivity.class));
			break;
		case R.id.my_invite:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyInviteActivity.class));
			setVisibleOrGone(myInvitePonit, false);
			SharedPreferencesUtil.putPoint(getActivity()
					.getApplicationContext(), "inviteTime", "hasNewInvite");
			break;
		}
	}

	/**
	 * 没有登陆时，直接转走
	 */
	private void refreshView() {
		// Logged-in users get a fresh server fetch; otherwise MainSwitch.Home is posted on the
		// default EventBus.
		if (app.checkLogin()) {
			callPersonCenter();
		} else {
			EventBus.getDefault().post(MainSwitch.Home);
		}
	}

	/**
	 * Fetches the relative picUrl from the server into PHOTO_PATH, with xUtils' auto-resume and
	 * auto-rename both on. On success picUrl is saved as the last downloaded path, which
	 * callPersonCenter compares against, and the header is repainted; a failure changes nothing.
	 */
	public void downPicHttp(final String picUrl) {
		String downFileUrl = "http://api.shop.example/app_admin_v400/" + picUrl;
		HttpUtils http = new HttpUtils();
		http.download(downFileUrl, PersonCenterEditActivity.PHOTO_PATH, true,
				true, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						SharedPreferencesUtil.saveAvatarPicPath(
								getActivity(), picUrl);
						setPersonData();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
