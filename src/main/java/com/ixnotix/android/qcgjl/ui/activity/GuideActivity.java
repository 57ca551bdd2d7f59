/*
 * Runs a five-page image introduction with five indicator dots and an enter button that appears on
 * the last page. initView finds the dots by their layout ids, builds one full-screen ImageView per
 * drawable, passes the images to SimplePagerAdapter, and listens for page changes. onPageSelected
 * enables only the dot for the current page and shows the enter button only on the final page.
 * Leaving through finish stores a flag in the "firstLoad" preferences. A fresh back-key press is
 * consumed rather than closing the screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.SimplePagerAdapter;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    List<ImageView> images;
    /**
     * Dot views indexed like the pages. points and images must hold the same number of entries,
     * five each here, for onPageSelected to line up.
     */
    List<View> points;
    List<Integer> imageIds;
    List<Integer> pointIds;
    private View enter;



    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        enter = findViewById(R.id.enter);
        enter.setOnClickListener(this);

        points = new ArrayList<View>();
        pointIds = new ArrayList<Integer>();

        pointIds.add(R.id.point0);
        pointIds.add(R.id.point1);
        pointIds.add(R.id.point2);
        pointIds.add(R.id.point3);
        pointIds.add(R.id.point4);


        // Only the first dot starts enabled because the pager does not report its initial page
        // through onPageSelected.
        for (int i = 0; i < pointIds.size(); i++) {
            points.add(findViewById(pointIds.get(i)));
            points.get(i).setEnabled(i == 0);
        }

        images = new ArrayList<ImageView>();
        imageIds = new ArrayList<Integer>();
        imageIds.add(R.drawable.guide01);
        imageIds.add(R.drawable.guide02);
        imageIds.add(R.drawable.guide03);
        imageIds.add(R.drawable.guide04);
        imageIds.add(R.drawable.guide05);
        for (int i = 0; i < imageIds.size(); i++) {
            ImageView img = new ImageView(this);
            // FIT_XY stretches each guide image to fill the whole page, whatever its aspect ratio.
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(imageIds.get(i));
            images.add(img);
        }
        viewPager.setAdapter(new SimplePagerAdapter(images));
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void getData() {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Example: position 4 equals images.size() - 1, so the enter button becomes visible and only
     * dot 4 stays enabled. Any earlier position hides the button.
     */
    public void onPageSelected(int position) {
        if (position == images.size() - 1) {
            enter.setVisibility(View.VISIBLE);
        } else {
            enter.setVisibility(View.GONE);
        }
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setEnabled(i == position);
        }
    }

    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        // The screen closes only when ViewUtil.buttonClickFilter() returns false for this tap.
        if (!ViewUtil.buttonClickFilter()) {
            finish();
        }
    }

    /**
     * Overriding finish means the guide flag is written on every exit that goes through finish,
     * not only on the enter tap. The save still runs after super.finish because finish does not
     * stop the method.
     */
    @Override
    public void finish() {
        super.finish();
        new SharedPreferencesUtil(this, "firstLoad").saveBoolean("guide_has_load", true);
    }

    /**
     * A back press with repeat count 0 is consumed by returning true. Only repeated key events
     * reach the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
