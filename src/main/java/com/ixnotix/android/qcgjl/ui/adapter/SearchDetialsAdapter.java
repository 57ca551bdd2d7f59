/*
 * Feeds a ListView with one flat list of search results built from a SearchVo's three groups:
 * brand rows first, then discount rows, then coupon rows. getItem maps a flat position to a group
 * and an index within it. getItemViewType picks one of three layouts from the item's own result
 * type. getView inflates a row or reuses one, then hands its holder to the matching set...Item
 * method. When fromMore is false, the first row of each group shows its type label, and the last
 * row of a group whose data reports more results shows a link that calls the ClickMore listener
 * given through setClickMore.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixneria.android.util.VolleyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixnotix.android.qcgjl.entity.BaseSearchVo;
import com.ixnotix.android.qcgjl.entity.BrandSearch;
import com.ixnotix.android.qcgjl.entity.CouponSearch;
import com.ixnotix.android.qcgjl.entity.DiscountSearch;
import com.ixnotix.android.qcgjl.entity.SearchVo;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsBrand;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsCoupon;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsDiscount;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.LruImageCache;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

public class SearchDetialsAdapter extends BaseAdapter {

	// Load and cache network image
	private ImageLoader mImageLoader;

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Activity activity;

	/**
	 * Any group may be null or hold a null list; the size helpers count either case as zero, so a
	 * missing group simply contributes no rows.
	 */
	private SearchkeywordsBrand brandDatas;
	private SearchkeywordsCoupon couponDatas;
	private SearchkeywordsDiscount discountDatas;
	/**
	 * Only false shows group labels and more links; the constructor always overwrites this
	 * default.
	 */
	private boolean fromMore = true;

	/**
	 * getViewTypeCount returns TYPE_NUM, so the three type values below must stay within 0 to
	 * TYPE_NUM - 1 for the ListView's view recycler.
	 */
	final int TYPE_NUM = 3;
	final int TYPE_PINPAI = 0;
	final int TYPE_ZHEKOU = 1;
	final int TYPE_YOUHUIQUAN = 2;

	String keyWord;

	public SearchDetialsAdapter(Context context, SearchVo data,
			String keyWord, boolean fromMore) {
		// The context must be an Activity or this cast throws ClassCastException; the activity is
		// later used only to read the pink color.
		activity = (Activity) context;
		this.fromMore = fromMore;
		inflater = LayoutInflater.from(context);
		brandDatas = data.getSearchkeywordsBrand();
		couponDatas = data.getSearchkeywordsCoupon();
		discountDatas = data.getSearchkeywordsDiscount();
		// Load and cache network image
		mImageLoader = VolleyUtil.getImageLoader(context,
				LruImageCache.getInstance());
		this.keyWord = keyWord;
	}

	public void clear(SearchVo data) {
		notifyDataSetChanged();
	}

	/**
	 * Replaces all three groups from the new SearchVo and redraws the list; data must be non-null.
	 */
	public void notifyData(SearchVo data) {
		brandDatas = data.getSearchkeywordsBrand();
		couponDatas = data.getSearchkeywordsCoupon();
		discountDatas = data.getSearchkeywordsDiscount();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Sizes are recomputed on every call, so the count follows whatever lists the groups
		// currently hold.
		return getBrandSize() + getCouponSize() + getDiscountSize();
	}

	private int getBrandSize() {
		int brandSize = 0;
		if (brandDatas != null && brandDatas.getBrandList() != null) {
			brandSize = brandDatas.getBrandList().size();
		}
		return brandSize;
	}

	private int getCouponSize() {
		int couponSize = 0;
		if (couponDatas != null && couponDatas.getCouponList() != null) {
			couponSize = couponDatas.getCouponList().size();
		}
		return couponSize;
	}

	private int getDiscountSize() {
		int discountSize = 0;
		if (discountDatas != null && discountDatas.getDiscountList() != null) {
			discountSize = discountDatas.getDiscountList().size();
		}
		return discountSize;
	}

	@Override
	public BaseSearchVo getItem(int position) {
		// Order is brand, discount, coupon. Example: with 2 brands, 3 discounts and 4 coupons the
		// count is 9; positions 0-1 are brands, 2-4 are discounts at index position - 2, and 5-8
		// are coupons at index position - 5.
		if (position < getBrandSize()) {
			return brandDatas.getBrandList().get(position);
		} else if (position < getCount()
				&& position >= (getBrandSize() + getDiscountSize())) {
			return couponDatas.getCouponList().get(
					position - getBrandSize() - getDiscountSize());
		} else if (position < (getBrandSize() + getDiscountSize())
				&& position >= getBrandSize()) {
			return discountDatas.getDiscountList()
					.get(position - getBrandSize());
		}
		// Negative positions, or positions at or past getCount(), fall through all three checks
		// and yield null.
		return null;
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the row id.
		return id;
	}

	/**
	 * Needs a position inside the list, since getItem returns null otherwise.
	 */
	public String getSearchVoId(int position) {
		return getItem(position).getItemId();
	}

	@Override
	public int getItemViewType(int position) {

		// The layout comes from the item's result type, not from its position; any value other
		// than brand or discount is treated as a coupon. Like getItem, this needs a position
		// inside the list.
		String result = getItem(position).getResultType();

		if (result.equals("brand")) {
			return TYPE_PINPAI;
		} else if (result.equals("discount")) {
			return TYPE_ZHEKOU;
		} else {
			return TYPE_YOUHUIQUAN;
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_NUM;
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {

		int type = getItemViewType(position);
		// A null v means there is no recycled row, so the layout for this type is inflated, its
		// child views are looked up once, and the holder is stored as the view's tag.
		if (v == null) {
			switch (type) {
			case TYPE_PINPAI:
				ViewHolderPinPai viewHolderPinPai = new ViewHolderPinPai();

				v = inflater.inflate(
						R.layout.search_detials_list_item_pinpai, null);
				viewHolderPinPai.icon = (NetworkImageView) v
						.findViewById(R.id.icon);
				viewHolderPinPai.zhekouTypeIcon = (TextView) v
						.findViewById(R.id.type_zhekou_icon);
				viewHolderPinPai.youhuiquanTypeIcon = (TextView) v
						.findViewById(R.id.type_youhuiquan_icon);
				viewHolderPinPai.brand = (TextView) v.findViewById(R.id.brand);
				viewHolderPinPai.type = (TextView) v.findViewById(R.id.type);
				viewHolderPinPai.more = (TextView) v.findViewById(R.id.more);

				v.setTag(viewHolderPinPai);

				setBrandItem(position, viewHolderPinPai);

				break;
			case TYPE_ZHEKOU:
				ViewHolderZheKou viewHolderZheKou = new ViewHolderZheKou();

				v = inflater.inflate(R.layout.search_detials_list_item_zhekou,
						null);
				viewHolderZheKou.icon = (NetworkImageView) v
						.findViewById(R.id.icon);
				viewHolderZheKou.title = (TextView) v.findViewById(R.id.title);
				viewHolderZheKou.brand = (TextView) v.findViewById(R.id.brand);
				viewHolderZheKou.type = (TextView) v.findViewById(R.id.type);
				viewHolderZheKou.time = (TextView) v.findViewById(R.id.time);
				viewHolderZheKou.more = (TextView) v.findViewById(R.id.more);

				v.setTag(viewHolderZheKou);

				setDiscountItem(position, viewHolderZheKou);

				break;
			case TYPE_YOUHUIQUAN:
				ViewHolderYouHuiQuan viewHolderYouHuiQuan = new ViewHolderYouHuiQuan();

				v = inflater.inflate(
						R.layout.search_detials_list_item_youhuiquan, null);
				viewHolderYouHuiQuan.icon = (NetworkImageView) v
						.findViewById(R.id.icon);
				viewHolderYouHuiQuan.title = (TextView) v
						.findViewById(R.id.title);
				viewHolderYouHuiQuan.price = (TextView) v
						.findViewById(R.id.price);
				viewHolderYouHuiQuan.brand = (TextView) v
						.findViewById(R.id.brand);
				viewHolderYouHuiQuan.type = (TextView) v.findViewById(R.id.type);
				viewHolderYouHuiQuan.time = (TextView) v.findViewById(R.id.time);
				viewHolderYouHuiQuan.more = (TextView) v.findViewById(R.id.more);
				v.setTag(viewHolderYouHuiQuan);

				setCouponItem(position, viewHolderYouHuiQuan);

				break;
			}
		} else {
			// The ListView hands back only views created for the same view type, so the tag is the
			// holder class made for this type in the branch above.
			switch (type) {
			case TYPE_PINPAI:

				ViewHolderPinPai viewHolderPinPai = (ViewHolderPinPai) v
						.getTag();
				setBrandItem(position, viewHolderPinPai);

				break;
			case TYPE_ZHEKOU:

				ViewHolderZheKou viewHolderZheKou = (ViewHolderZheKou) v
						.getTag();
				setDiscountItem(position, viewHolderZheKou);

				break;
			case TYPE_YOUHUIQUAN:

				ViewHolderYouHuiQuan viewHolderYouHuiQuan = (ViewHolderYouHuiQuan) v
						.getTag();
				setCouponItem(position, viewHolderYouHuiQuan);

				break;
			}
		}

		return v;
	}

	private int getColorPink() {
		return activity.getResources().getColor(R.color.pink);
	}

	public void setCouponItem(int position,
			ViewHolderYouHuiQuan viewHolderYouHuiQuan) {
		// The cast relies on getItemViewType having routed only coupon-typed items here.
		CouponSearch couponVo = (CouponSearch) getItem(position);
		TextUtil.changPartTextColor(viewHolderYouHuiQuan.brand, getColorPink(),
				couponVo.getBrandName(), keyWord);
		TextUtil.changPartTextColor(viewHolderYouHuiQuan.title, getColorPink(),
				couponVo.getCouponTitle(), keyWord);

		viewHolderYouHuiQuan.brand.setText(couponVo.getBrandName());

		viewHolderYouHuiQuan.type.setText("优惠券");
		viewHolderYouHuiQuan.time.setText("有效期:"
				+ TextUtil.longTodate2(Long.valueOf(couponVo.getBeginDate())) + "~"
				+ TextUtil.longTodate2(Long.valueOf(couponVo.getEndDate())));

		// A cost price of zero shows a fixed label instead of a formatted price.
		if (couponVo.getCostPrice() == 0) {
			viewHolderYouHuiQuan.price.setText("免费");
		} else {
			viewHolderYouHuiQuan.price.setText("￥"
					+ TextUtil.formatPrice(couponVo.getCostPrice()));
		}

		// The logo path is appended to a fixed base URL; the shared Volley ImageLoader fetches the
		// image and caches it in LruImageCache.
		viewHolderYouHuiQuan.icon.setImageUrl(
				"http://api.shop.example/app_admin_v330/" + couponVo.getBrandLogoUrl(),
				mImageLoader);

		// Coupons are the last group, so their more link can only sit on the very last row of the
		// whole list: position 8 in the 2, 3, 4 example. The listener is set again on each bind
		// because holders are reused across positions.
		if (couponDatas.isIsMore() && position == getCount() - 1 && !fromMore) {
			viewHolderYouHuiQuan.more.setVisibility(View.VISIBLE);
			viewHolderYouHuiQuan.more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickMore != null) {
								clickMore.onClickCouponMore();
							}
						}
					});
		} else {
			viewHolderYouHuiQuan.more.setVisibility(View.GONE);
		}

		// The coupon label shows only on the first coupon row, at brand size plus discount size:
		// position 5 in the 2, 3, 4 example.
		if (position == (getBrandSize() + getDiscountSize()) && !fromMore) {
			viewHolderYouHuiQuan.type.setVisibility(View.VISIBLE);
		} else {
			viewHolderYouHuiQuan.type.setVisibility(View.GONE);
		}
	}

	private void setBrandItem(int position, ViewHolderPinPai viewHolderPinPai) {
		BrandSearch brandVO = (BrandSearch) getItem(position);
		viewHolderPinPai.icon.setImageUrl(
				"http://api.shop.example/app_admin_v330/" + brandVO.getBrandLogoUrl(),
				mImageLoader);
		TextUtil.changPartTextColor(viewHolderPinPai.brand, getColorPink(),
				brandVO.getBrandName(), keyWord);
		viewHolderPinPai.type.setText("品牌");

		// Brands are the first group, so their last row is getBrandSize() - 1 and their label row
		// is position 0.
		if (brandDatas.isIsMore() && position == getBrandSize() - 1 && !fromMore) {
			viewHolderPinPai.more.setVisibility(View.VISIBLE);
			viewHolderPinPai.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (clickMore != null) {
						clickMore.onClickBrandMore();
					}
				}
			});
		} else {
			viewHolderPinPai.more.setVisibility(View.GONE);
		}

		if (position == 0 && !fromMore) {
			viewHolderPinPai.type.setVisibility(View.VISIBLE);
		} else {
			viewHolderPinPai.type.setVisibility(View.GONE);
		}

		// The two badges are set both ways on every bind, because a reused holder may still show a
		// badge from an earlier brand.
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
	}

	private void setDiscountItem(int position, ViewHolderZheKou viewHolderZheKou) {
		DiscountSearch discountSearch = (DiscountSearch) getItem(position);
		viewHolderZheKou.icon.setImageUrl(
				"http://api.shop.example/app_admin_v330/" + discountSearch.getBrandLogoUrl(),
				mImageLoader);

		TextUtil.changPartTextColor(viewHolderZheKou.brand, getColorPink(),
				discountSearch.getBrandName(), keyWord);

		viewHolderZheKou
				.time
				.setText("有效期:"
						+ TextUtil.longTodate2(Long.valueOf(discountSearch.getBeginDate()))
						+ "~"
						+ TextUtil.longTodate2(Long.valueOf(discountSearch.getEndDate())));

		TextUtil.changPartTextColor(viewHolderZheKou.title, getColorPink(),
				discountSearch.getDiscountTitle(), keyWord);

		viewHolderZheKou.type.setText("折扣");
		// The discount group ends at brand size plus discount size minus one and starts at brand
		// size: with sizes 2, 3 and 4, the link can appear on position 4 and the label on position
		// 2.
		if (discountDatas.isIsMore()
				&& position == (getBrandSize() + getDiscountSize()) - 1
				&& !fromMore) {
			viewHolderZheKou.more.setVisibility(View.VISIBLE);
			viewHolderZheKou.more
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickMore != null) {
								clickMore.onClickDiscountMore();
							}
						}
					});
		} else {
			viewHolderZheKou.more.setVisibility(View.GONE);
		}

		if (position == getBrandSize() && !fromMore) {
			viewHolderZheKou.type.setVisibility(View.VISIBLE);
		} else {
			viewHolderZheKou.type.setVisibility(View.GONE);
		}

	}

	/**
	 * Each holder keeps the child views of one inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolderPinPai {
		NetworkImageView icon;
		TextView zhekouTypeIcon;
		TextView youhuiquanTypeIcon;
		TextView brand;
		TextView type;
		TextView more;
	}

	class ViewHolderZheKou {
		NetworkImageView icon;
		TextView title;
		TextView brand;
		TextView type;
		TextView time;
		TextView more;
	}

	class ViewHolderYouHuiQuan {
		NetworkImageView icon;
		TextView title;
		TextView price;
		TextView brand;
		TextView type;
		TextView time;
		TextView more;
	}

	private ClickMore clickMore;

	/**
	 * Implemented by the screen hosting the list; each method answers the more link of one group.
	 * If no listener is set, the link does nothing.
	 */
	public interface ClickMore {

		void onClickBrandMore();

		void onClickCouponMore();

		void onClickDiscountMore();
	}

	public ClickMore getClickMore() {
		return clickMore;
	}

	public void setClickMore(ClickMore clickMore) {
		this.clickMore = clickMore;
	}

}
