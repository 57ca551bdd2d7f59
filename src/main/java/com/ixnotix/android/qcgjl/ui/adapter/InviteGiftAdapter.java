/*
 * Binds a list of gift goods to rows showing cost price, name and a network image fetched through
 * Volley's ImageLoader, which is backed by a shared LRU cache. notifyData swaps the backing list
 * and tells the list view to redraw, and getView reuses rows through a ViewHolder held in the view
 * tag.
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
import com.ixnotix.android.qcgjl.entity.GoodsItem;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.LruImageCache;

import java.util.List;

public class InviteGiftAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GoodsItem> data;
	private Context context;
	private ImageLoader loader;

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can exist before its data arrives.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the whole list reference rather than appending, then triggers a redraw.
	 */
	public void notifyData(List<GoodsItem> lst) {
		this.data = lst;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		GoodsItem vo = data.get(pos);

		ViewHolder h;
		if (v == null) {
			v = inflater.inflate(R.layout.item_gift, null);
			h = new ViewHolder();
			h.img = (NetworkImageView) v.findViewById(R.id.gift_img);
			h.fenshu = (TextView) v.findViewById(R.id.gift_fenshu);
			h.name = (TextView) v.findViewById(R.id.gift_name);

			v.setTag(h);
		} else
			h = (ViewHolder) v.getTag();

		h.fenshu.setText(vo.getCostPrice() + "");
		h.name.setText(vo.getName());
		// Default and error images are set on every bind, so a recycled row shows the placeholder
		// rather than its previous item's picture while the new one loads.
		h.img.setDefaultImageResId(R.drawable.shuaxin720x720);
		h.img.setErrorImageResId(R.drawable.shuaxin720x720);
		// The item's picture path is appended to a fixed server prefix.
		h.img.setImageUrl("http://api.mall.example/app_admin_v330/" + vo.getMainPicUrl(), loader);

		return v;
	}

	class ViewHolder {
		NetworkImageView img;
		TextView fenshu, name;
	}

	public InviteGiftAdapter(Context c, List<GoodsItem> data) {
		this.context = c;
		this.data = data;
		inflater = LayoutInflater.from(c);
		// The loader is built once per adapter over the shared LRU cache instance.
		loader = VolleyUtil.getImageLoader(c, LruImageCache.getInstance());
	}

}
