/*
 * Lists city names beneath a fixed title row, so position 0 is the title and position n shows
 * cities[n-1]. The position set with setSelectId is drawn in a highlight colour, and every other
 * city is drawn in black.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;

public class NearByCityAdapter extends BaseAdapter {

  private LayoutInflater inflater = null;
  private String[] cities = null;
  private int selectId;

  public NearByCityAdapter(Context context, String[] cities) {
    this.cities = cities;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // Adds one row for the title; three cities give four rows.
    return cities.length + 1;
  }

  @Override
  public Object getItem(int i) {
    // The title row has no item, so position 0 returns null.
    return i == 0 ? null : cities[i - 1];
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    // The recycled view is not used; each call inflates the layout that matches the position.
    View itemView = null;
    if (position == 0) {
      itemView = inflater.inflate(R.layout.city_list_item_title, null);
    } else {
      itemView = inflater.inflate(R.layout.city_list_item_content, null);
      String currentCity = cities[position - 1];
      TextView cityTextView = (TextView) itemView.findViewById(R.id.main_location_city_list_item_textview);
      cityTextView.setText(currentCity);
      // selectId is a list position that counts the title row, so the first city needs selectId 1.
      // The default of 0 matches only the title, which has no city text to colour.
      if (selectId == position) {
        cityTextView.setTextColor(0xfff38594);
      } else {
        cityTextView.setTextColor(0xff000000);
      }
    }
    return itemView;
  }

  public int getSelectId() {
    return selectId;
  }

  public void setSelectId(int selectId) {
    this.selectId = selectId;
  }
}
