/*
 * Shows a fixed list of eight strings in the ListView of the coupondetail_use_batch layout, each
 * in an item_use_batch row. An anonymous BaseAdapter serves the list by position, so count, items
 * and ids all come from the same array.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.BaseActivity;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

	private ListView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupondetail_use_batch);
		final List<String> array = new ArrayList<String>();
		
		array.add("asdagggg");
		array.add("gga");
		array.add("d");
		array.add("asdasgadgggg");
		array.add("afgsdasdagggg");
		array.add("1414gg");
		array.add("sccccgg");
		array.add("aeess");
		view = (ListView) this.findViewById(R.id.conpondetail_list);
		view.setAdapter(new BaseAdapter() {

			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated only when no recycled view is offered; recycled rows just get
				// new text.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.item_use_batch, parent,false);
				}
				TextView tv = (TextView) convertView
						.findViewById(R.id.item_couponcode);
				tv.setText(array.get(position));
				return convertView;
			}

			// The position doubles as the id because the list never changes.
			public long getItemId(int position) {
				return position;
			}

			
			public Object getItem(int position) {
				return array.get(position);
			}

			
			public int getCount() {
				return array.size();
			}
		});
	}

}
