/*
 * Shows a set of pictures full-screen, one page each, that can be swiped and zoomed. The base
 * class calls initView, which finds the pager, and getData, which builds the adapter. getData uses
 * the pager, so it must run after initView. Each page is a new ImageView that Picasso fills from
 * its URL.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.ui.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pictures that can be swiped through and zoomed. The "urlData" extra holds the
 * picture URLs, and "position" the one shown first (0 when absent).
 */
public class PhotoViewActivity extends BaseActivity {

	private ViewPager viewPager;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_photoview);
		viewPager = (ViewPager) findViewById(R.id.photoview_viewpager);
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void getData() {
		// The "urlData" extra must be present: getCount reads its length.
		final String[] urls = getIntent().getStringArrayExtra("urlData");
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// The pager has exactly one page per URL, with no endless scrolling as in
				// GuideViewPagerAdapter.
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new view is made for each page, so a page that is brought back loads its
				// picture again.
				final ImageView img = new ImageView(PhotoViewActivity.this);
				container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// As in BigPicActivity, zoom is attached once the picture has loaded.
				Picasso.with(PhotoViewActivity.this).load(urls[position]).into(img, new Callback() {
					@Override
					public void onSuccess() {
						// When a load fails, no attacher is made, so that page stays blank and
						// cannot be zoomed.
						new PhotoViewAttacher(img);
					}

					@Override
					public void onError() {
					}
				});
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This is set after the adapter, so the pager already knows the page count when it moves
		// to this page.
		viewPager.setCurrentItem(position);
	}
}
