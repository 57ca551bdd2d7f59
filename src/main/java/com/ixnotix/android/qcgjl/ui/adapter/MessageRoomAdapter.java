package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.RoundedTransformationBuilder;
import com.ixnotix.android.qcgjl.util.ChatSqlManager;
import com.ixnotix.android.qcgjl.util.ChatWebSocketManager;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.ChatRoomVo;
import com.ixnotix.android.qcgjl.vo.ChatVo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageRoomAdapter extends CommonAdapter<ChatRoomVo> {
	private ChatSqlManager manager = new ChatSqlManager(mContext);
	private Transformation  build;

	public MessageRoomAdapter(Context context, List<ChatRoomVo> mDatas) {
		super(context, mDatas, R.layout.item_message_room);
		 // The oval transformation crops avatars into circles.
		 build = new RoundedTransformationBuilder()
		    .oval(true)
		    .build();
	}

	@Override
	public void convert(ViewHolder helper, ChatRoomVo item, int position) {
		// Room id "1" always shows the app icon, without rounding.
		if(item.getId().equals("1")){
			Picasso.with(mContext).load(R.drawable.app_icon).into((ImageView) helper.getView(R.id.pic));
		}else if(StringUtil.isEmpty(item.getAvatar())){
			Picasso.with(mContext).load(R.drawable.defult_avatar).transform(build).placeholder(R.drawable.defult_avatar).into((ImageView) helper.getView(R.id.pic));
		}else{
			Picasso.with(mContext).load(item.getAvatar()).transform(build).placeholder(R.drawable.defult_avatar).error(R.drawable.defult_avatar).into((ImageView) helper.getView(R.id.pic));
		}
		helper.setText(R.id.item_title, item.getName());
		// The first record returned is treated as the latest message, and both the preview and the
		// time come from it.
		List<ChatVo> selectByRoomId = manager.selectByRoomId(item.getId());
		if(selectByRoomId !=null && selectByRoomId.size() > 0){
			ChatVo chatVo = selectByRoomId.get(0);
			TextUtils.equals(chatVo.getMessage_type(), "system");
			String msg = "";
			
			
			// Any failure while counting unread messages hides the badge instead of breaking the
			// row.
			try {
				TextView textView = helper.getView(R.id.item_has_read);
				Long roomTime = ChatWebSocketManager.getLastReadRoomTime(chatVo.getRoom_id(), mContext);
				// The last-read time is in milliseconds and is divided by 1000 to match the stored
				// seconds, e.g. 1500000000000 becomes "1500000000".
				int num = manager.selectByRoomIdAndTimme(item.getId(), roomTime/1000+"");
				if(num == 0){
					textView.setVisibility(View.INVISIBLE);
				}else{
					textView.setVisibility(View.VISIBLE);
					// Counts above 99 are capped as "99+".
					if(num > 99){
						textView.setText("99+");
					}else{
						textView.setText(num+"");
					}
				}
			} catch (Exception e) {
				helper.setViewVisible(R.id.item_has_read, View.INVISIBLE);
			}
			// A message type not listed here leaves the preview empty.
			switch (chatVo.getMessage_type()) {
			case "system":
				msg = chatVo.getSysMsgObject().getTitle();//系统消息标题
				break;
			case "product":
				msg = "【商品】";
				break;
			case "img":
				msg = "【图片】";
				break;	
			case "text":
				msg = chatVo.getMsgContentObject().getText();
				break;
			}
			helper.setText(R.id.item_message, msg);
			String timeString = getTimeString(chatVo.getTime());
			helper.setText(R.id.item_date, timeString);
		}else{
			helper.setText(R.id.item_date, "");
			helper.setText(R.id.item_message, "");
		}
	}
	
	/**
	 * 对接口拿到的时间转化string
	 * 
	 * @param time 秒级时间戳
	 * @return 显示用的时间文字
	 */
	private String getTimeString(Long time) {
		String result = "";
		// time is in seconds, so it is multiplied by 1000 for Date. Today shows "今天", the previous
		// day "昨天", the same week shows the weekday, and anything older shows the full date.
		Date date = new Date(time * 1000);
		Date curDate = new Date(System.currentTimeMillis());
		// 判断是不是今天
		if (TimeUtil.inSameDay(date, curDate)) {
			result = "今天 " + TimeUtil.longTodate(time * 1000, "hh:mm");
		} else if (TimeUtil.inSameDay(TimeUtil.afterDay(date, 1), curDate)) { // 昨天
			result = "昨天 " + TimeUtil.longTodate(time * 1000, "hh:mm");
		} else if (TimeUtil.inSameWeek(date, curDate)) {// 判断是不是一周
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			result = TimeUtil.getDayOfWeek(calendar) + " "
					+ TimeUtil.longTodate(time * 1000, "hh:mm");
		} else { // 直接显示时间
			result = TimeUtil.longTodate(time * 1000, "yyyy/MM/dd hh:mm");
		}
		return result;
	}

}
