/*
 * Shows a list of purchased coupon codes, one row each with the code number, a status button and a
 * use date, and drives a use dialog that lives in the hosting activity's layout. Tapping a row's
 * status button opens the dialog, whose views initDialog looks up once. One option sends a use
 * request through CouponAsyncTask and restyles that row when its handler gets a result whose
 * errCode is "0". The other option shows a second panel with a one-second countdown that closes
 * the panel at zero. The listeners share the dialog views, the time counter and static flags in
 * Constant, and keep the row's ViewHolder so they can restyle it directly.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneria.android.task.CouponAsyncTask;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.CouponCodeVo;
import com.ixnotix.android.qcgjl.ui.BaseActivity;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.Date;
import java.util.List;

/**
 * <p>优惠券详情已购列表adapter</p>
 */
public class CouponBoughtListAdapter extends BaseAdapter{
	/**
	 * The list the caller passed in, used directly, so clear() empties the caller's own list.
	 */
	private List<CouponCodeVo> list;
	private Activity activity;
	LayoutInflater inflater;
	/**
	 * Holds whichever row was bound last; each listener keeps its own holder reference from bind
	 * time, so it does not read this field later.
	 */
	private ViewHolder viewHolder;
	private ListView listView;
	/**
	 * Seconds left in the mac panel countdown, shared by every DialogUseMacClickListener; it is
	 * reset to 61 when the countdown finishes.
	 */
	private int time = 61;
	
	/**
	 * These views come from the activity layout, not from rows, so all rows open and hide the same
	 * dialog.
	 */
	private View  dialog;
	private View useDialogMac;
	private View useDialog;
	private ImageView alphaIV;

	/**
	 * The context must be an Activity, because of the cast here, and a BaseActivity for the
	 * handlers' casts. Its content view must already be set, since initDialog finds the dialog
	 * views by id.
	 */
	public CouponBoughtListAdapter(Context context, List<CouponCodeVo> list, ListView listView) {
		this.activity = (Activity) context;
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
		this.listView = listView;
		
		initDialog();
	}
	
	public List<CouponCodeVo> getList() {
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do that after swapping the list.
	 */
	public void setList(List<CouponCodeVo> list) {
		this.list = list;
	}
	
	public void clear() {
		this.list.clear();
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return list.size();
	}
	
	
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, which avoids repeating the
		// findViewById lookups.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupon_detail_boughtlist_item, null);
			viewHolder.tvCouponNO = (TextView) convertView.findViewById(R.id.coupondetail_item_tv_number);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.coupondetail_item_tv_status);
			viewHolder.tvUseDate = (TextView) convertView.findViewById(R.id.coupondetail_item_tv_date);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvCouponNO.setText(list.get(position).getCouponNo());
		// A new listener is attached on every bind, whatever the status, and captures this
		// position, the coupon id and the holder.
		viewHolder.tvStatus.setOnClickListener(new MyClickListener(position, list.get(position).getCouponIndividualId(), viewHolder));
		//优惠码状态显示 1 -可用，2 -已使用， 3 -已过期
		switch (list.get(position).getCouponStatus()) {
			case 1: // 未使用
				viewHolder.tvStatus.setText(R.string.coupon_status_use_str);
				viewHolder.tvStatus.setBackgroundResource(R.drawable.shiyong_btn);
				viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.white));
				// Clears strike-through, so a recycled row that last showed a used or expired code
				// does not keep the line through its number.
				viewHolder.tvCouponNO.setPaintFlags(viewHolder.tvCouponNO.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.tvUseDate.setVisibility(View.GONE);
				break;
			case 2: // 已使用
				viewHolder.tvStatus.setText("已使用");
				viewHolder.tvStatus.setBackgroundResource(R.color.transparent);
				// Uses the same fixed flag value that the success handlers apply to used codes.
				viewHolder.tvCouponNO.setPaintFlags(17);
				viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.black));
				viewHolder.tvUseDate.setText(Utility.SimpleFormatTime(list.get(position).getUsedTime()));
				viewHolder.tvUseDate.setVisibility(View.VISIBLE);
				break;
			case 3: // 已过期
				viewHolder.tvStatus.setText("已过期");
				viewHolder.tvStatus.setBackgroundResource(R.color.transparent);
				viewHolder.tvCouponNO.setPaintFlags(17);
				viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.black));
				viewHolder.tvUseDate.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		
		return convertView;
	}
	final class ViewHolder {
		TextView tvCouponNO;
		TextView tvStatus;
		TextView tvUseDate;
	}

	/**
	 * Opens the use dialog for one row and hands that row's position, id and holder to both dialog
	 * options.
	 */
	private class MyClickListener implements View.OnClickListener {
		private String codeId;
		private ViewHolder viewHolder;
		private int select;
		


		public MyClickListener(int select, String codeId, ViewHolder holder) {
			this.codeId = codeId;
			this.viewHolder = holder;
			this.select = select;
		}
		
		private Handler couponHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				((BaseActivity)activity).cancelProgress();
				ApiResultVO resultVO = (ApiResultVO) msg.obj;
				// 	顺利返回处理
				if (resultVO != null && resultVO.getErrCode().equals("0")) {
					switch (msg.what) {
					case 104004://  优惠券使用
						viewHolder.tvStatus.setText(R.string.coupon_status_used_str);
						viewHolder.tvStatus.setBackgroundResource(R.color.transparent);
						viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.black));
						viewHolder.tvUseDate.setVisibility(View.VISIBLE);
						viewHolder.tvCouponNO.setPaintFlags(17);
						viewHolder.tvUseDate.setText(Utility.SimpleFormatTime(new Date().getTime()));
						((BaseActivity)activity).showToast("使用成功!");
						
						// 优惠券有更新
						Constant.isCouponFlush = true;
						// 优惠券有更新使用
						Constant.isCouponUsed = true;
						Constant.codeIds.add(codeId);
						break;
					default :
						break;
					}
				//返回错误信息
				} else if(resultVO != null) {
					((BaseActivity)activity).showToast(resultVO.getErrMsg());
				//返回null
				} else {
					((BaseActivity)activity).showToast("现在网络不佳，请稍候再试......");
				}
				super.handleMessage(msg);
			};
		};
		
		@Override
		public void onClick(View v) {
			// Shows the container, the use panel and the touch-blocking overlay together;
			// CAN_KEY_DOWM stays true while the overlay is up.
			dialog.setVisibility(View.VISIBLE);
			useDialog.setVisibility(View.VISIBLE);
			alphaIV.setVisibility(View.VISIBLE);
			Constant.CAN_KEY_DOWM = true;
			
		
			//设置显示优惠券号码
			String data = activity.getResources().getString(R.string.couponbuy_tv_use_mac_dialog_str);
			// Fills the placeholder in the string resource with this row's coupon number.
			data = String.format(data, list.get(select).getCouponNo());
			tvUseDialogNO.setText(data);
			
			// Fresh listeners replace the ones from the previous opening, so the options always
			// act on the row tapped last.
			tvDialogUsePer.setOnClickListener(new DialogUsePerClickListener(select, codeId, viewHolder));
			tvDialogUseMac.setOnClickListener(new DialogUseMacClickListener(select, codeId, viewHolder));
			
		}
	}
	

	/**
	 * 初始化dialog
	 */
	private void initDialog() {
		// Each lookup runs against the activity, so these ids must exist in its content view; if
		// the overlay id is missing, the setOnTouchListener call below fails.
		dialog = activity.findViewById(R.id.dialog_use);
		useDialogMac = activity.findViewById(R.id.usecoupon_ll_dialog_mac);
		useDialog = activity.findViewById(R.id.usecoupon_ll_dialog_use);
		alphaIV = (ImageView) activity.findViewById(R.id.coupondetail_iv_alpha02);
		
		tvUseDialogNO = (TextView) activity.findViewById(R.id.usedialog_tv_no);
		
		tvDialogCancel = (TextView) activity.findViewById(R.id.use_dialog_cancel);
		tvDialogUsePer = (TextView) activity.findViewById(R.id.use_dialog_per);
		tvDialogUseMac = (TextView) activity.findViewById(R.id.use_dialog_mac);
		
		
		tvTime = (TextView) activity.findViewById(R.id.usedialog_mac_time);
		tvUseDialongNO2 = (TextView) activity.findViewById(R.id.usedialog_mac_tv_no);
		
	    
		alphaIV.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//拦截触摸事件，使下层点击无效
				return true;
			}
		});

		// Hides the use panel and the overlay and clears the key flag, matching what onClick
		// turned on.
		tvDialogCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				useDialog.setVisibility(View.GONE);
				alphaIV.setVisibility(View.GONE);
				Constant.CAN_KEY_DOWM = false;
			}
		});
	}
	
	private TextView tvUseDialogNO;
	
	private TextView tvDialogCancel;
	private TextView tvDialogUsePer;
	private TextView tvDialogUseMac;
	
	private TextView tvTime;
	

	private TextView tvUseDialongNO2;


	/**
	 * Sends the use request for one coupon and marks its row as used once the server confirms.
	 */
	public class DialogUsePerClickListener implements View.OnClickListener {
		
		public DialogUsePerClickListener(int position, String codeId, ViewHolder holder) {
			this.codeId = codeId;
			this.position = position;
			this.perHolder = holder;
		}

		private String codeId;
		private int position;
		private ViewHolder perHolder;
		
		/**
		 * The Handler is built on the UI thread, where MyClickListener.onClick creates this
		 * listener, so handleMessage runs there and may change views.
		 */
		private Handler couponHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				((BaseActivity)activity).cancelProgress();
				ApiResultVO resultVO = (ApiResultVO) msg.obj;
				// 	顺利返回处理
				if (resultVO != null && resultVO.getErrCode().equals("0")) {
					switch (msg.what) {
					case 104004://  优惠券使用
						// Updates the model as well as the views, so a later getView rebinds this
						// row through case 2 and it stays marked as used after scrolling.
						list.get(position).setCouponStatus(2);
						perHolder.tvStatus.setText(R.string.coupon_status_used_str);
						perHolder.tvStatus.setBackgroundResource(R.color.transparent);
						perHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.black));
						perHolder.tvUseDate.setVisibility(View.VISIBLE);
						perHolder.tvCouponNO.setPaintFlags(17);
						// The use date shown is the device's current time at the moment the
						// response arrives.
						perHolder.tvUseDate.setText(Utility.SimpleFormatTime(new Date().getTime()));
						((BaseActivity)activity).showToast("使用成功!");
						
						// 优惠券有更新
						Constant.isCouponFlush = true;
						// 优惠券有更新使用
						Constant.isCouponUsed = true;
						Constant.codeIds.add(codeId);
						break;
					default :
						break;
					}
					//返回错误信息
				} else if(resultVO != null) {
					((BaseActivity)activity).showToast(resultVO.getErrMsg());
					//返回null
				} else {
					((BaseActivity)activity).showToast("现在网络不佳，请稍候再试......");
				}
				super.handleMessage(msg);
			};
		};
		
		
		@Override
		public void onClick(View v) {
			((BaseActivity)activity).showProgress(null, R.string.progress_loading_waitiong_str);
			// The request carries the current user's id, the coupon id, this handler and the what
			// code 104004, which is the only code the handler acts on.
			new CouponAsyncTask(Constant.CURRENT_USER.getUserId(), codeId, couponHandler,
					104004, "http://203.0.113.10:8080/app_admin_v3/api/").execute();
			
			// The dialog is hidden right away, without waiting for the result; the progress
			// indicator stays up until the handler cancels it.
			dialog.setVisibility(View.GONE);
			alphaIV.setVisibility(View.GONE);
			Constant.CAN_KEY_DOWM = false;
		}
	}
	

	
	/**
	 * Switches to the mac panel and counts down by posting what=1 messages to its own handler once
	 * per second.
	 */
	public class DialogUseMacClickListener implements View.OnClickListener {
		
		

		public DialogUseMacClickListener(int position, String codeId, ViewHolder holder) {
			this.codeId = codeId;
			this.position = position;
			this.perHolder = holder;
		}

		private String codeId;
		private int position;
		private ViewHolder perHolder;
		
		private Handler couponHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 104004://  优惠券使用
					
					ApiResultVO resultVO = (ApiResultVO) msg.obj;
					// 	顺利返回处理
					if (resultVO != null && resultVO.getErrCode().equals("0")) {
						perHolder.tvStatus.setText(R.string.coupon_status_used_str);
						perHolder.tvStatus.setBackgroundResource(R.color.transparent);
						perHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.black));
						perHolder.tvUseDate.setVisibility(View.VISIBLE);
						perHolder.tvCouponNO.setPaintFlags(17);
						perHolder.tvUseDate.setText(Utility.SimpleFormatTime(new Date().getTime()));
						((BaseActivity)activity).showToast("使用成功!");
						
						// 优惠券有更新
						Constant.isCouponFlush = true;
						// 优惠券有更新使用
						Constant.isCouponUsed = true;
						Constant.codeIds.add(codeId);
					}
					break;

				case 1 :
					// On the first tick 61 becomes 60 and 60 is shown; the ticks go on down to 0.
					time--;
					tvTime.setText("" + time);
					// While time is above 0 the next tick is scheduled. At 0 the counter goes back
					// to 61, so the next opening again starts from 60, and the overlay and mac
					// panel are hidden.
					if (time > 0) {
						Message message = couponHandler.obtainMessage(1);
						couponHandler.sendMessageDelayed(message, 1000);
					}else {
						time = 61;
						alphaIV.setVisibility(View.GONE);
						useDialogMac.setVisibility(View.GONE);
						Constant.CAN_KEY_DOWM = false;
					}
					break;
				default :
					break;
				}
				
					super.handleMessage(msg);
				};
			};
			
			
			@Override
			public void onClick(View v) {
				// Only the panels are swapped here; the overlay stays visible from the first
				// dialog.
				dialog.setVisibility(View.VISIBLE);
				useDialogMac.setVisibility(View.VISIBLE);
				useDialog.setVisibility(View.GONE);
				
				//设置显示优惠券号码
				String data = activity.getResources().getString(R.string.couponbuy_tv_use_mac_dialog_str);
				data = String.format(data, list.get(position).getCouponNo());
				tvUseDialongNO2.setText(data);
				//设置显示time
				tvTime.setText("" + (time - 1));
				
				// Starts the tick chain; each tick schedules the next until time reaches 0.
				Message message = couponHandler.obtainMessage(1);
				couponHandler.sendMessageDelayed(message, 1000);
			}
	}

}
