/*
 * Plain BaseAdapter for message rows. getView inflates item_message, keeps its four TextViews in a
 * private ViewHolder stored as the view's tag, and fills in title, content, the "MM/dd HH:mm" time
 * and an unread dot. setCount can cap the number of rows. setList swaps the list without
 * notifying, while clear empties the held list in place and notifies.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.vo.MessageVo;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private List<MessageVo> messageList;
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
	private class ViewHolder {
		TextView messageTitle;
		TextView messageContent;
		TextView messageTime;
		TextView notReadPointSystem;
	}

	int[] logos =new int[]{R.drawable.message_logo_coupon,R.drawable.message_logo_coupon,R.drawable.message_logo_promotion,R.drawable.message_logo_friend,R.drawable.message_logo_update,R.drawable.message_logo_activity};
	Context context;
	public MessageAdapter(List<MessageVo> _messageList,Context context) {
		this.messageList = _messageList;
		this.inflater = LayoutInflater.from(context);
		this.context=context;
	}

	/** The old "my messages" list's form; the first argument is not used. */
	public MessageAdapter(String unused, List<MessageVo> _messageList, Context context) {
		this(_messageList, context);
	}

	/** The old "my messages" list sets how many rows it shows. */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * -1 means no cap, and any negative value behaves the same way.
	 */
	private int count = -1;
	public List<MessageVo> getList() {
		return messageList;
	}
	
	public void setList(List<MessageVo> list) {
		// No notifyDataSetChanged here, so the caller must notify after swapping the list.
		this.messageList = list;
		
	}
	
	public void clear(){
		// The list held is the one the caller passed in, so the caller's list is emptied too.
		this.messageList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: a cap of 3 with 10 messages gives 3 rows, a cap of 20 gives 10, and a cap of 0
		// gives none.
		return count >= 0 ? Math.min(count, messageList.size()) : messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MessageVo message = messageList.get(position);
		// A null view means nothing can be reused, so the row is inflated and its views are looked
		// up once; otherwise the holder comes back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_message, null);
			viewHolder.messageTitle = (TextView) view.findViewById(R.id.message_title);
			viewHolder.messageContent = (TextView) view.findViewById(R.id.message_content);
			viewHolder.messageTime = (TextView) view.findViewById(R.id.message_time);
			viewHolder.notReadPointSystem = (TextView) view.findViewById(R.id.not_read_point_system);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Only a hasRead of exactly 1 hides the unread dot; any other value shows it.
		if (message.getHasRead()==1) {
			viewHolder.notReadPointSystem.setVisibility(View.GONE);
		}else {
			viewHolder.notReadPointSystem.setVisibility(View.VISIBLE);
		}
		//显示信息
		SimpleDateFormat format=new SimpleDateFormat("MM/dd HH:mm");
		viewHolder.messageTitle.setText(message.getTitle());
		viewHolder.messageContent.setText(message.getContent());
		// createTime must be a decimal string of epoch milliseconds, or parseLong throws a
		// NumberFormatException; "0" gives "01/01 00:00" when the default time zone is UTC.
		viewHolder.messageTime.setText(format.format(Long.parseLong(message.getCreateTime())));
		return view;
	}

}
