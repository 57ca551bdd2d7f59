/*
 * Shows brands as rows with a logo loaded by Universal Image Loader, a display name and a like
 * count. getCount follows the current list size directly, so a list swapped in with setList takes
 * effect on the next redraw; setList does not trigger that redraw itself. Rows are recycled
 * through a ViewHolder held in the view tag, and each bind rewrites the logo, name and count.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.entity.BrandVO;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.List;

public class MyBrandAdapter extends BaseAdapter {

  private List<BrandVO> list;
  LayoutInflater inflater;
  private int count;
  private Activity activity;
  private ViewHolder viewHolder;
  private ImageLoader imageLoader=ImageLoader.getInstance();
  private ListView listView;
    private DisplayImageOptions options;
  public MyBrandAdapter(Activity _activity, List<BrandVO> _brandList,ListView _lvMyBrands) {
    list = _brandList;
    listView=_lvMyBrands;
    activity = _activity;
    inflater = LayoutInflater.from(_activity);
    count = _brandList.size();
    // Empty and failed URIs show the same placeholder, images are cached in memory and on disk,
    // and a radius of 0 keeps the corners square.
    this.options = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.shuaxin200x200)
    .showImageOnFail(R.drawable.shuaxin200x200)
    .cacheInMemory(true).cacheOnDisc(true)
    .displayer(new RoundedBitmapDisplayer(0)).build();
    // The shared singleton loader is given a default configuration each time an adapter is
    // constructed.
    imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));
  }

  @Override
  public int getCount() {    
    return list.size();
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setList(List<BrandVO> brandList) {
    this.list = brandList;
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {

    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BrandVO brand = list.get(position);
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.my_brand_list_item, null);
      viewHolder.ImageIv = (ImageView) convertView.findViewById(R.id.mybrand_item_logo);
      viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.mybrand_item_title);
      viewHolder.tvCount = (TextView) convertView.findViewById(R.id.mybrand_item_count);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // The logo path is appended to a fixed server prefix, and failed loads show the placeholder
    // from options.
    imageLoader.displayImage("http://api.mall.example/app_admin_v330/"+brand.getBrandLogoUrl(), viewHolder.ImageIv, this.options);
    // The Chinese name is used when it is neither empty nor null; otherwise the English name is
    // shown. For example, a Chinese name of "" or null both fall through to the English one.
    viewHolder.tvTitle.setText(!"".equals(brand.getBrandNameZh())&& brand.getBrandNameZh()!=null?brand.getBrandNameZh():brand.getBrandNameEn());
    viewHolder.tvCount.setText(brand.getLikeCount()+"");

    return convertView;
  }

  /**
   * Caches the logo, title and count views of one row.
   */
  final class ViewHolder {
    ImageView ImageIv;
    TextView tvTitle;
    TextView tvCount;

  }
}
