/*
 * Binds clerks to RecyclerView rows that show a name, a round avatar and an online dot. Each row's
 * look depends on the clerk's online flag: an online clerk gets a colour avatar and a green dot,
 * and any other value gets a greyscale avatar and a grey dot. Row clicks are passed, with the view
 * and the position, to a listener if one was set when the row was bound.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.RoundedImageView;
import com.ixnotix.android.qcgjl.util.GrayscaleTransformation;
import com.ixnotix.android.qcgjl.vo.ClerkVo;

import java.util.List;

public class ClerkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;

	private OnItemClickLitener mOnItemClickLitener;

	private List<ClerkVo> mDataset;

	public ClerkAdapter(Context context, List<ClerkVo> mDataset) {
		this.context = context;
		this.mDataset = mDataset;
	}

	@Override
	public int getItemCount() {

		return mDataset.size();
	}



	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
			final int position) {
		// onCreateViewHolder always builds an ItemHolder, so every row it creates passes this
		// check.
		if (viewHolder instanceof ItemHolder) {
				
			((ItemHolder)viewHolder).tv_clerk_name.setText(mDataset.get(position).getName());
			
			// Only a value of 1 counts as online, and every other value takes the grey branch. In
			// both branches Picasso shows the default avatar while loading and when the load
			// fails.
			if(mDataset.get(position).getOnline() == 1){
				Picasso.with(context).load(mDataset.get(position).getAvatar())
				.placeholder(R.drawable.defult_avatar)
				.error(R.drawable.defult_avatar)
				.into(((ItemHolder) viewHolder).avatar);
				((ItemHolder)viewHolder).online_point.setBackground(context.getResources().getDrawable(R.drawable.shape_round_green));
			}else{
				Picasso.with(context).load(mDataset.get(position).getAvatar())
				.transform(new GrayscaleTransformation())
				.placeholder(R.drawable.defult_avatar)
				.error(R.drawable.defult_avatar)
				.into(((ItemHolder) viewHolder).avatar);
				((ItemHolder)viewHolder).online_point.setBackground(context.getResources().getDrawable(R.drawable.shape_round_gray));
			}

			// The click handler is attached only if a listener exists at bind time. A listener set
			// later affects only rows bound after that.
			if (mOnItemClickLitener != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the value captured when the row was bound; it is not read
						// again at click time.
						mOnItemClickLitener.onItemClick(
								viewHolder.itemView, position);
					}
				});
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int i) {
		// The row is inflated with no parent, so the layout_ attributes on the row's root are not
		// applied against the RecyclerView.
		View view = View.inflate(viewGroup.getContext(),
				R.layout.item_clerk_list, null);
		ItemHolder itemHolder = new ItemHolder(view);

		return itemHolder;
	}

	public static class ItemHolder extends RecyclerView.ViewHolder {
		RoundedImageView avatar;
		TextView online_point,tv_clerk_name;

		public ItemHolder(View view) {
			super(view);
			avatar=(RoundedImageView) view.findViewById(R.id.avatar);
			online_point=(TextView) view.findViewById(R.id.online_point);
			tv_clerk_name=(TextView) view.findViewById(R.id.tv_clerk_name);
		}
	}

	public interface OnItemClickLitener {

		void onItemClick(View view, int position);

	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

}
