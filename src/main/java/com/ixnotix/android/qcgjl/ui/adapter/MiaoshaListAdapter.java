/*
 * Shows orders as rows with a network image, price, title and a status label whose text and
 * colours depend on the order status. Data comes from the list given to the constructor. Images
 * load through Volley's ImageLoader over a shared LRU cache, and rows are recycled through a
 * ViewHolder held in the view tag.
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
import com.ixnotix.android.qcgjl.entity.FormVO;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.LruImageCache;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.List;

public class MiaoshaListAdapter extends BaseAdapter {

  Context context;
  List<FormVO> data;
  LayoutInflater inflater;
  private ImageLoader imageLoader;
  /**
   * ARGB colour constants: two price colours (unpaid and all other states) and three status label
   * colours (pay prompt, timeout, cancelled).
   */
  private final int COLOR_PRICE_NOTPAY =0xfff8727e; // 红色

  private final int COLOR_PRICE_PAY = 0xff959595; // 深灰色
  private final int COLOR_STATUS_PAY =0xfff86c7a; // 红色

  private final int COLOR_STATUS_OVERTIME =0xffff9e11; // 黄色

  private final int COLOR_STATUS_CANCLE =0xff79c145; // 绿色
  public MiaoshaListAdapter(Context context, List<FormVO> data) {
    this.data = data;
    this.context = context;
    inflater = LayoutInflater.from(context);
    imageLoader = VolleyUtil.getImageLoader(context, LruImageCache.getInstance());
  }

  /**
   * Redraws from the list held since construction; the argument is not read.
   */
  public void notifyList(List<FormVO> list) {
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // A null list reports zero rows.
    return data == null ? 0 : data.size();
  }

  @Override
  public Object getItem(int pos) {
    return data.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    return pos;
  }

  @Override
  public View getView(int pos, View v, ViewGroup parent) {
    FormVO vo = data.get(pos);
   
      ViewHolder h;
    if(v==null){
      v=inflater.inflate(R.layout.item_miaosha, null);
      h = new ViewHolder();
      h.img = (NetworkImageView) v.findViewById(R.id.item_miaosha_img);
      h.price = (TextView) v.findViewById(R.id.item_miaosha_tv_price);
      h.title = (TextView) v.findViewById(R.id.item_miaosha_tv_title);
      h.status = (TextView) v.findViewById(R.id.item_miaosha_tv_status);

      v.setTag(h);
    }
    else h = (ViewHolder) v.getTag();

    // The main picture path is appended to a fixed server prefix.
    h.img.setImageUrl("http://api.mall.example/app_admin_v330/" + vo.getMainPicUrl(), imageLoader);

    h.price.setText("￥"+TextUtil.formatPrice(vo.getPayAmount()));
    h.title.setText(vo.getCouponName());
    // Statuses 1 to 4 each set the price colour and the label; status 2 hides the label. Any other
    // status leaves colours, text and visibility as the recycled row had them from its previous
    // item.
    switch (vo.getOrderStatus()) {
    case 1:// 等待支付
      // Status 1 is the only case that shows the pay prompt and uses the unpaid price colour.
      h.status.setVisibility(View.VISIBLE);
      h.status.setText("去付款");
      h.status.setTextColor(COLOR_STATUS_PAY);
      h.price.setTextColor(COLOR_PRICE_NOTPAY);
      break;
    case 2:// 已支付
      h.status.setVisibility(View.GONE);
      h.price.setTextColor(COLOR_PRICE_PAY);
      break;
    case 4:// 支付超时
      h.price.setTextColor(COLOR_PRICE_PAY);
      h.status.setVisibility(View.VISIBLE);
      h.status.setText("支付超时");
      h.status.setTextColor(COLOR_STATUS_OVERTIME);
      break;
    case 3:// 已取消
      h.price.setTextColor(COLOR_PRICE_PAY);
      h.status.setVisibility(View.VISIBLE);
      h.status.setText("已取消");
      h.status.setTextColor(COLOR_STATUS_CANCLE);
      break;

    }
    return v;
  }

  class ViewHolder {
    NetworkImageView img;
    TextView price;

    TextView status;
    TextView title;

  }

}
