/*
 * Feeds a horizontal RecyclerView with one card per welfare product, followed by a trailing "see
 * all" footer. getItemCount reports one more row than the dataset, and getItemViewType marks the
 * last position as the footer. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either fills an ItemHolder with the name, prices and a rounded logo or wires up
 * the footer. Tapping a card opens WelfareWebActivity with the product's H5 URL, and tapping the
 * footer opens WelfareProductActivity for the list id given at construction.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;
import com.ixnotix.android.qcgjl.ui.view.RoundedTransformationBuilder;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.WelfareVo;

import java.util.List;

public class WelfItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View-type codes returned by getItemViewType; onCreateViewHolder treats any value other than
	 * TYPE_ITEM as the footer.
	 */
	private static final int TYPE_FOOT = 0;
	private static final int TYPE_ITEM = 1;
	private Context context;
	/**
	 * List id sent as the "fuliid" extra when the footer is tapped.
	 */
	private String id;

	private List<WelfareVo> mDataset;

	public WelfItemAdapter(Context context, List<WelfareVo> dataset, String fuliId) {
		mDataset = dataset;
		this.context = context;
		this.id = fuliId;
	}

	public List<WelfareVo> getmDataset() {
		return mDataset;
	}

	/**
	 * Only swaps the list reference; nothing here notifies the RecyclerView that the data changed.
	 */
	public void setmDataset(List<WelfareVo> mDataset) {
		this.mDataset = mDataset;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder itemView;
		if (i == TYPE_ITEM) {
			View view = View.inflate(viewGroup.getContext(), R.layout.horizontallistview_item, null);
			itemView = new ItemHolder(view);
		} else {
			View view = View.inflate(viewGroup.getContext(), R.layout.welfare_seeall, null);
			itemView = new FootHolder(view);
		}
		return itemView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
		if (viewHolder instanceof ItemHolder) {
			((ItemHolder) viewHolder).welfare_name.setText(mDataset.get(i).getName());
			((ItemHolder) viewHolder).tv_price
					.setText("￥" + StringUtil.formatPrice(mDataset.get(i).getDiscount_price()));
			((ItemHolder) viewHolder).tv_price_del
					.setText("￥" + StringUtil.formatPrice(mDataset.get(i).getPrice()));
			((ItemHolder) viewHolder).tv_price_del.getPaint().setFlags(16);//设置中划线
			// Compares the formatted price strings rather than the raw doubles, so the
			// struck-through original price is hidden whenever both prices produce the same text
			// from formatPrice.
			if (StringUtil.formatPrice(mDataset.get(i).getDiscount_price())
					.equals(StringUtil.formatPrice(mDataset.get(i).getPrice()))) {
				((ItemHolder) viewHolder).tv_price_del.setVisibility(View.GONE);
			} else {
				((ItemHolder) viewHolder).tv_price_del.setVisibility(View.VISIBLE);
			}

			// Corners are rounded to 6dp and the shape is not oval; the same drawable serves as
			// both the placeholder and the error image.
			Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(6).oval(false).build();
			Picasso.with(context).load(mDataset.get(i).getLogo_img()).placeholder(R.drawable.list_fail_bg_big)
					.transform(transformation).error(R.drawable.list_fail_bg_big)
					.into(((ItemHolder) viewHolder).img);
			((ItemHolder) viewHolder).img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, WelfareWebActivity.class);
					// getNo is turned into text with + "" to build the URL, and the raw value is
					// also passed as the "wareId" extra.
					String url = H5UrlUtil.getWelfareUrl(mDataset.get(i).getNo() + "");
					mIntent.putExtra("url", url);
					mIntent.putExtra("isWelfare", false);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
					// not an Activity.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("wareId", mDataset.get(i).getNo());
					context.startActivity(mIntent);
				}
			});
			((ItemHolder) viewHolder).welfareSoldOut.setVisibility(View.GONE);

		} else if (viewHolder instanceof FootHolder) {
			((FootHolder) viewHolder).seeall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, WelfareProductActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("fuliid", id);
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// The extra slot is the footer, so an empty dataset still yields one row: the "see all"
		// footer.
		return mDataset.size() + 1;
	}

	/**
	 * 此方法可以区别两种Item表明身份
	 */
	@Override
	public int getItemViewType(int position) {
		if (isPositionFoot(position)) {
			return TYPE_FOOT;
		} else {
			return TYPE_ITEM;
		}
	}

	/**
	 * With 3 products, positions 0 to 2 are items and position 3 is the footer.
	 */
	private boolean isPositionFoot(int position) {
		return position == mDataset.size();
	}

	/**
	 * Looks up the card's views once per holder, so binding does not repeat findViewById.
	 */
	public static class ItemHolder extends RecyclerView.ViewHolder {
		public TextView welfare_name;
		public ImageView img;
		public TextView tv_price;
		public TextView tv_price_del;
		public View welfareSoldOut;

		public ItemHolder(View itemView) {
			super(itemView);
			welfare_name = (TextView) itemView.findViewById(R.id.tv_welfare_name);
			img = (ImageView) itemView.findViewById(R.id.img_welfare);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			tv_price_del = (TextView) itemView.findViewById(R.id.tv_price_del);
			welfareSoldOut = itemView.findViewById(R.id.img_welfare_soldout);
		}
	}

	/**
	 * Holds the footer's clickable area, which gets its listener in onBindViewHolder.
	 */
	public static class FootHolder extends RecyclerView.ViewHolder {
		public View seeall;

		public FootHolder(View itemView) {
			super(itemView);
			seeall = itemView.findViewById(R.id.foot_rl);
		}
	}
}
