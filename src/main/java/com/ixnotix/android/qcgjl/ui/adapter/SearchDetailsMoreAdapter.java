/*
 * Feeds a list view with search results of one kind, fixed at construction: brands, discounts or
 * coupons. getView inflates that kind's row layout on first use, stores a matching view holder as
 * the row's tag, and reads the holder back when a row is recycled. Either way it then calls that
 * kind's fill method, which casts the list item to BrandSearch, DiscountSearch or CouponSearch and
 * writes its fields into the holder's views. Logos load through one Volley ImageLoader backed by
 * LruImageCache. The datas list must hold only objects of the class that matches type, or the
 * casts fail.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixneria.android.util.VolleyUtil;
import com.ixnotix.android.qcgjl.entity.BrandSearch;
import com.ixnotix.android.qcgjl.entity.CouponSearch;
import com.ixnotix.android.qcgjl.entity.DiscountSearch;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.LruImageCache;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.List;

public class SearchDetailsMoreAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements are cast according to type; it may be null, in which case getCount
	 * reports an empty list.
	 */
	private List datas;
	
	// 0品牌 1折扣 2优惠券
	private int type;

	private Context context;
	private LayoutInflater inflater; 
	private ImageLoader mImageLoader ;

	private String keyWord;
	
	public SearchDetailsMoreAdapter (Context context, List datas, int type, String keyWord) {
		this.datas = datas;
		this.type = type;
		this.context = context;
		this.keyWord = keyWord;
        inflater = LayoutInflater.from(context);  
        
        // Created once per adapter and shared by every row's NetworkImageView, so repeated logos
        // can come from the shared LruImageCache instance.
        mImageLoader = VolleyUtil.getImageLoader(context,LruImageCache.getInstance());
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem has no such guard and relies on the list view
		// not asking for rows when the count is zero.
		return datas == null? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a
		// particular result.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// First use of this row: inflate the layout, look up its child views once, and keep them
		// in a holder.
		if (convertView == null) {
			switch (type) {
			case 0: 
				ViewHolderPinPai viewHolderPinPai = new ViewHolderPinPai();
				convertView = inflater.inflate(R.layout.search_detials_list_item_pinpai, null);
				viewHolderPinPai.icon =  (NetworkImageView) convertView.findViewById(R.id.icon);
				viewHolderPinPai.zhekouTypeIcon = (TextView) convertView.findViewById(R.id.type_zhekou_icon);
				viewHolderPinPai.youhuiquanTypeIcon = (TextView) convertView.findViewById(R.id.type_youhuiquan_icon);
				viewHolderPinPai.brand = (TextView) convertView.findViewById(R.id.brand);
				viewHolderPinPai.type = (TextView) convertView.findViewById(R.id.type);
				viewHolderPinPai.more = (TextView) convertView.findViewById(R.id.more);
				viewHolderPinPai.line = convertView.findViewById(R.id.line);
				// The holder rides on the view so that the recycled branch below can refill the
				// row without calling findViewById again.
				convertView.setTag(viewHolderPinPai);
				setBrandItem(position, viewHolderPinPai);
				break;
			case 1: 
				ViewHolderZheKou viewHolderZheKou = new ViewHolderZheKou();
				convertView = inflater.inflate(R.layout.search_detials_list_item_zhekou, null);
				viewHolderZheKou.icon =  (NetworkImageView) convertView.findViewById(R.id.icon);
				viewHolderZheKou.title = (TextView) convertView.findViewById(R.id.title);
				viewHolderZheKou.brand = (TextView) convertView.findViewById(R.id.brand);
				viewHolderZheKou.type = (TextView) convertView.findViewById(R.id.type);
				viewHolderZheKou.time = (TextView) convertView.findViewById(R.id.time);
				viewHolderZheKou.more = (TextView) convertView.findViewById(R.id.more);
				viewHolderZheKou.line = convertView.findViewById(R.id.line);
				convertView.setTag(viewHolderZheKou);
				setDiscountItem(position, viewHolderZheKou);
				break;
			case 2: 
				ViewHolderYouHuiQuan viewHolderYouHuiQuan = new ViewHolderYouHuiQuan();
				convertView = inflater.inflate(R.layout.search_detials_list_item_youhuiquan, null);
				viewHolderYouHuiQuan.icon =  (NetworkImageView) convertView.findViewById(R.id.icon);
				viewHolderYouHuiQuan.title = (TextView) convertView.findViewById(R.id.title);
				viewHolderYouHuiQuan.price = (TextView) convertView.findViewById(R.id.price);
				viewHolderYouHuiQuan.brand = (TextView) convertView.findViewById(R.id.brand);
				viewHolderYouHuiQuan.type = (TextView) convertView.findViewById(R.id.type);
				viewHolderYouHuiQuan.time = (TextView) convertView.findViewById(R.id.time);
				viewHolderYouHuiQuan.more = (TextView) convertView.findViewById(R.id.more);
				viewHolderYouHuiQuan.line = convertView.findViewById(R.id.line);
				convertView.setTag(viewHolderYouHuiQuan);
				setCouponItem(position, viewHolderYouHuiQuan);
				break;
			default :
				break;
			}
		} else {
			// Recycled row: the holder saved by setTag already points at the right child views, so
			// only the data is rebound.
			switch (type) {
			case 0: 
				ViewHolderPinPai viewHolderPinPai = (ViewHolderPinPai) convertView.getTag();
				setBrandItem(position, viewHolderPinPai);
				break;
			case 1: 
				ViewHolderZheKou viewHolderZheKou = (ViewHolderZheKou) convertView.getTag();
				setDiscountItem(position, viewHolderZheKou);
				break;
			case 2: 
				ViewHolderYouHuiQuan viewHolderYouHuiQuan = (ViewHolderYouHuiQuan) convertView.getTag();
				setCouponItem(position, viewHolderYouHuiQuan);
				break;
			default :
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Fills a coupon row: brand, title, validity range and price, plus the logo and the last-row
	 * divider.
	 */
	public void setCouponItem(int position, ViewHolderYouHuiQuan viewHolderYouHuiQuan) {
		CouponSearch couponVo = (CouponSearch) getItem(position);
		viewHolderYouHuiQuan.brand.setText(couponVo.getBrandName());
		viewHolderYouHuiQuan.title.setText(couponVo.getCouponTitle());
		
		viewHolderYouHuiQuan.brand.setText(couponVo.getBrandName());
		viewHolderYouHuiQuan.type.setText("优惠券");
		// Both dates go through Long.valueOf and TextUtil.longTodate2 and are joined with a tilde
		// after the fixed prefix.
		viewHolderYouHuiQuan.time.setText("有效期:" + TextUtil.longTodate2(Long.valueOf(couponVo.getBeginDate())) + "~" + TextUtil.longTodate2(Long.valueOf(couponVo.getEndDate())));
		// Only an exact 0.0 shows the fixed free label; any other value, such as 12.5, shows the
		// currency sign followed by TextUtil.formatPrice of the price.
		if (couponVo.getCostPrice() == 0.0) {
			viewHolderYouHuiQuan.price.setText("免费");
		} else {
			viewHolderYouHuiQuan.price.setText("￥" + TextUtil.formatPrice(couponVo.getCostPrice()));
		}
		// The item supplies a relative logo path, which is appended to a fixed base address before
		// NetworkImageView fetches it.
		viewHolderYouHuiQuan.icon.setImageUrl("http://api.brand-portal.example/app_admin_v330/" + couponVo.getBrandLogoUrl(), mImageLoader);
		
		// The label text was set above, but the type and more views stay hidden in every row kind.
		viewHolderYouHuiQuan.more.setVisibility(View.GONE);
		viewHolderYouHuiQuan.type.setVisibility(View.GONE);
		// Only the last row shows the divider; with five items, position 4 gets VISIBLE and
		// positions 0 to 3 get GONE. Both branches are needed because a recycled row may still
		// carry the other state.
		if (position != getCount() - 1) {
			viewHolderYouHuiQuan.line.setVisibility(View.GONE);
		} else {
			viewHolderYouHuiQuan.line.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Fills a brand row: logo, name, and the coupon and discount badges driven by the item's
	 * flags.
	 */
	private void setBrandItem(int position, ViewHolderPinPai viewHolderPinPai) {
		BrandSearch brandVO = (BrandSearch) getItem(position);
		
		viewHolderPinPai.icon.setImageUrl("http://api.brand-portal.example/app_admin_v330/" + brandVO.getBrandLogoUrl(), mImageLoader);
		viewHolderPinPai.brand.setText(brandVO.getBrandName());
		viewHolderPinPai.type.setText("品牌");
		viewHolderPinPai.more.setVisibility(View.GONE);
		viewHolderPinPai.type.setVisibility(View.GONE);
		
		// A flag of 0 hides its badge and any other value shows it, so isCoupon 1 with isDiscount
		// 0 shows just the coupon badge.
		if (brandVO.getIsCoupon() == 0) {
			viewHolderPinPai.youhuiquanTypeIcon.setVisibility(View.GONE);
		} else {
			viewHolderPinPai.youhuiquanTypeIcon.setVisibility(View.VISIBLE);
		}
		
		if (brandVO.getIsDiscount() == 0) {
			viewHolderPinPai.zhekouTypeIcon.setVisibility(View.GONE);
		} else {
			viewHolderPinPai.zhekouTypeIcon.setVisibility(View.VISIBLE);
		}
		
		if (position != getCount() - 1) {
			viewHolderPinPai.line.setVisibility(View.GONE);
		} else {
			viewHolderPinPai.line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills a discount row the same way as a coupon row, but with no price field.
	 */
	private void setDiscountItem(int position, ViewHolderZheKou viewHolderZheKou) {
		DiscountSearch discountSearch = (DiscountSearch) getItem(position);
		viewHolderZheKou.icon.setImageUrl("http://api.brand-portal.example/app_admin_v330/" + discountSearch.getBrandLogoUrl(), mImageLoader);
		viewHolderZheKou.brand.setText(discountSearch.getBrandName());
		viewHolderZheKou.time.setText("有效期:" + TextUtil.longTodate2(Long.valueOf(discountSearch.getBeginDate())) + "~" + TextUtil.longTodate2(Long.valueOf(discountSearch.getEndDate())));
		viewHolderZheKou.title.setText(discountSearch.getDiscountTitle());
		viewHolderZheKou.type.setText("折扣");
		viewHolderZheKou.more.setVisibility(View.GONE);
		viewHolderZheKou.type.setVisibility(View.GONE);
		if (position != getCount() - 1) {
			viewHolderZheKou.line.setVisibility(View.GONE);
		} else {
			viewHolderZheKou.line.setVisibility(View.VISIBLE);
		}
	}
	
	private int getColorPink(){
    	return context.getResources().getColor(R.color.pink);
    }
	
	/**
	 * Cached child views of a brand row; the two badge views are toggled per item.
	 */
	class ViewHolderPinPai {
		NetworkImageView icon;
		TextView zhekouTypeIcon;
		TextView youhuiquanTypeIcon;
		TextView brand;
		TextView type;
		TextView more;
		View line;
	}
	
	/**
	 * Cached child views of a discount row.
	 */
	class ViewHolderZheKou {
		NetworkImageView icon;
		TextView title;
		TextView brand;
		TextView type;
		TextView time;
		TextView more;
		View line;
	}
	
	/**
	 * Cached child views of a coupon row; these match the discount holder's views plus a price
	 * view.
	 */
	class ViewHolderYouHuiQuan {
		NetworkImageView icon;
		TextView title;
		TextView price;
		TextView brand;
		TextView type;
		TextView time;
		TextView more;
		View line;
	}
	
}
