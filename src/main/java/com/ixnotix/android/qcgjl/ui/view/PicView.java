/*
 * An image carousel: a Gallery fed by GalleryAdapter with drawable ids, plus a radio group holding
 * one indicator button per image. setPicIds must be called after construction to fill both.
 * Selecting a gallery item checks the matching button, and tapping a button selects that gallery
 * position, which in turn checks the button. Buttons are appended on each call, not replaced.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.GalleryAdapter;

public class PicView extends RelativeLayout{

    private Context context;
    private View child;
    private Gallery gallery;
    private RadioGroup rg;

    public PicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        child = LayoutInflater.from(context).inflate(R.layout.view_pic, null);
        child.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        initView();
        addView(child);
    }

    private void initView() {
        // Both lookups search the inflated child, so they must run after inflation and before
        // setPicIds.
        rg = (RadioGroup) child.findViewById(R.id.view_pic_radiogroup);
        gallery = (Gallery) child.findViewById(R.id.gallary);
    }

    public void setPicIds(final int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            ImageView img = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_img,
                    null).findViewById(R.id.simple_img);
            img.setImageResource(ids[i]);
            RadioButton rgb = new RadioButton(context);
            rgb.setBackgroundColor(R.color.common_line_color);
            rgb.setGravity(Gravity.CENTER);
            // One button per id, so child index i corresponds to ids[i].
            rg.addView(rgb, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        gallery.setAdapter(new GalleryAdapter(context, ids));
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The modulo keeps the index inside the button count if gallery positions exceed the
            // number of images; for example, position 4 with 3 ids checks button 1.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((RadioButton) rg.getChildAt(position % ids.length)).setChecked(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Loops over the group's children rather than ids, so every button in the group gets a
        // listener.
        for (int i = 0; i < rg.getChildCount(); i++) {
            // A final copy of the index, captured by the listener below.
            final int position = i;
            rg.getChildAt(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Button i selects gallery position i; the selection callback then checks this
                    // button.
                    gallery.setSelection(position);
                }
            });
        }
    }

}
