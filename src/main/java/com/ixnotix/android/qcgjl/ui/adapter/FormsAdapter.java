/*
 * Renders order records as rows showing brand, coupon title, received count, amount, a status
 * label and a logo loaded through Universal Image Loader. The row count comes from a separately
 * settable count field, not from the list size, so a caller that replaces the list with
 * setFormList must also call setCount to keep the two in step. getView reuses rows through a
 * ViewHolder stored as the view tag and then rebinds every field, choosing the status text and
 * visibility from the order's fee type and status code. Any exception while binding is caught and
 * printed, and the view is still returned.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.entity.FormVO;
import com.ixnotix.android.qcgjl.ui.R;

import java.text.DecimalFormat;
import java.util.List;

public class FormsAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private List<FormVO> formList;

	/**
	 * Row count reported by getCount. The constructor sets it from the list size and only setCount
	 * changes it; setFormList does not.
	 */
	private int count;
	private Activity activity;
	/**
	 * Holds the row bound most recently and is overwritten on every getView call, so it only has
	 * meaning within one call.
	 */
	private ViewHolder viewHolder;
	private DisplayImageOptions options;

	public void setFormList(List<FormVO> formList) {
		this.formList = formList;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public FormsAdapter(Activity _activity, List<FormVO> _formList) {
		this.activity = _activity;
		this.formList = _formList;
		this.inflater = LayoutInflater.from(_activity);
		this.count = _formList.size();
		// Empty and failed URIs both fall back to the same placeholder drawable, images are cached
		// in memory and on disk, and a corner radius of 0 keeps the corners square.
		this.options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.shuaxin200x200)
		.showImageOnFail(R.drawable.shuaxin200x200)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		
		// A null list gives zero rows even when count is positive. Otherwise count is returned
		// unchanged, so it must not exceed the list size.
		return formList == null ? 0 : count;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			FormVO form = formList.get(position);
			// A null convertView means no recycled row is available, so the layout is inflated and
			// its child views are looked up once and cached in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.form_list_item, null);
				viewHolder.ImageIv = (ImageView) convertView
						.findViewById(R.id.form_iv_logo);
				viewHolder.tvBrand = (TextView) convertView
						.findViewById(R.id.form_tv_brandname);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.form_tv_title);
				viewHolder.tvCount = (TextView) convertView
						.findViewById(R.id.form_tv_count);
				viewHolder.tvTotal = (TextView) convertView
						.findViewById(R.id.form_tv_total);
				viewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.form_tv_haspay);
				viewHolder.tvPay = (TextView) convertView
						.findViewById(R.id.form_tv_pay);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvBrand.setText(form.getBrandName());
			viewHolder.tvTitle.setText(form.getCouponName());
			viewHolder.tvCount.setText(form.getReceivedCount()+"张");
			// The pattern #.00 prints no leading zero below 1 (0.5 formats as .50), so this branch
			// prepends the 0 to give 0.50; from 1 upward, 12.5 formats as 12.50 directly.
			if(form.getPayAmount() < 1){
				viewHolder.tvTotal.setText("￥0"
						+ new DecimalFormat("#.00").format(form.getPayAmount()));
			}else{
				viewHolder.tvTotal.setText("￥"
						+ new DecimalFormat("#.00").format(form.getPayAmount()));
			}
			int status = form.getOrderStatus();
			// Fee type 1 shows the amount and maps statuses 1 to 5 onto labels, and only status 1
			// shows the pay view. A status outside 1 to 5 leaves the label and the pay visibility
			// as the recycled row had them.
			if(form.getOrderFeeType() == 1){
				viewHolder.tvTotal.setVisibility(View.VISIBLE);
				if (status == 1) {
					viewHolder.tvStatus.setText("待付款");
					viewHolder.tvPay.setVisibility(View.VISIBLE);
				} else if(status == 2){
					viewHolder.tvStatus.setText("已付款");
					viewHolder.tvPay.setVisibility(View.GONE);
				}
				if ( status == 4) {
					viewHolder.tvStatus.setText("已过期");
					viewHolder.tvPay.setVisibility(View.GONE);
				}
				if ( status == 3) {
					viewHolder.tvStatus.setText("已取消");
					viewHolder.tvPay.setVisibility(View.GONE);
				}
				if ( status == 5) {
					viewHolder.tvStatus.setText("已退款");
					viewHolder.tvPay.setVisibility(View.GONE);
				}
			}else{
				// Other fee types hide both the amount and the pay views and label only statuses 1
				// and 2. Any other status keeps the recycled row's label text.
				if (status == 1) {
					viewHolder.tvStatus.setText("待确认");
				}
				if(status == 2){
					viewHolder.tvStatus.setText("已确认");
				}
				viewHolder.tvPay.setVisibility(View.GONE);
				viewHolder.tvTotal.setVisibility(View.GONE);
			}
			
			// A null logo URL makes trim throw; the catch below absorbs it, and the image view
			// keeps whatever the recycled row showed.
			String imageUrl= form.getBrandLogoUrl().trim();
			if (null!=imageUrl | !"".equals(imageUrl))
			{
		      // The trimmed path is appended to a fixed server prefix before loading.
		      imageLoader.getInstance().displayImage("http://api.mall.example/app_admin_v330/"+imageUrl, viewHolder.ImageIv, this.options);
			}
			
			if(form.getOrderFeeType() != 1){
				
			}
		} catch (Exception e) {
			
			// Errors are only printed, and the row is still handed back to the list.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that later binds skip findViewById.
	 */
	final class ViewHolder {
		ImageView ImageIv;
		TextView tvBrand;
		TextView tvTitle;
		TextView tvCount;
		TextView tvTotal;
		TextView tvStatus;
		TextView tvPay;
	}
}
