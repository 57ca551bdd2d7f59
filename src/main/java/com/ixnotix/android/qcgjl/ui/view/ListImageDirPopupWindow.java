/*
 * Builds a popup on the content view the caller passes in and fills its id_list_dir ListView with
 * one row per ImageFloderVo. A tap on a row is passed to the OnImageDirSelected listener. The list
 * is kept as passed, and both the adapter and the click handler index into it, so a tapped row's
 * position is its folder's index.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.vo.ImageFloderVo;

import java.io.File;
import java.util.List;

/**
 * The picture-folder chooser that drops down under the title of the picture picker. convertView
 * is the inflated list_dir layout; each row shows a folder's first picture, name and picture
 * count, and a tap reports the folder to the OnImageDirSelected listener.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	private List<ImageFloderVo> mDatas;
	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloderVo> datas, View convertView) {
		// The last argument makes the popup focusable, so it takes key events such as back while
		// it is open.
		super(convertView, width, height, true);
		this.mDatas = datas;
		// A background is needed for outside touches and the back key to close the window.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);

		ListView listView = (ListView) convertView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new DirAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap does nothing; the popup never dismisses itself, so
				// closing it is left to the listener.
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	public interface OnImageDirSelected {
		void selected(ImageFloderVo floder);
	}

	private class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public ImageFloderVo getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and every field is set again below, so a reused row never shows
			// another folder's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dir_item, parent, false);
			}
			ImageFloderVo floder = mDatas.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
			TextView name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
			TextView count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
			// Picasso loads the file off the main thread and replaces any earlier request for this
			// ImageView, so a recycled row does not get a stale picture.
			Picasso.with(parent.getContext()).load(new File(floder.getFirstImagePath())).into(image);
			// Only the last path part shows, so "/sdcard/DCIM/Camera" is shown as "Camera".
			name.setText(new File(floder.getDir()).getName());
			count.setText(String.valueOf(floder.getCount()));
			return convertView;
		}
	}
}
