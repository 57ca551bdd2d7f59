/*
 * Full-screen guide overlay that shows one of three images, chosen by a type code, over a dimmed
 * background. Tapping the image closes the window, and setPicRes can swap the image afterwards.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixnotix.android.qcgjl.ui.R;

public class PicPopupWindow extends PopupWindow {
	
	/**
	 * Type codes accepted by the constructor, each mapped to one guide image.
	 */
	public final static int TYPE_BRAND = 1;
	public final static int TYPE_GUAGNJIE = 2;
	public final static int TYPE_PERSON = 3;
	
	private Context context;
	ImageView guid;
	
	
	public PicPopupWindow(Context context,int type){
		this.context=context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_use_guide, null);
		guid = (ImageView) view.findViewById(R.id.use_guid);
		// A type outside the three constants leaves whatever image the layout defines.
		switch(type){
		case TYPE_BRAND:
			guid.setImageResource(R.drawable.useguid1);
			break;
		case TYPE_GUAGNJIE:
			guid.setImageResource(R.drawable.useguid2);
			break;
		case TYPE_PERSON:
			guid.setImageResource(R.drawable.useguid3);
			break;
		}
		
		setContentView(view);
		// Fills the screen in both directions, because the size is set here instead of in the
		// constructor.
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// Only the image closes the overlay.
		guid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PicPopupWindow.this.dismiss();
			}
		});
		// Translucent black, so the screen behind stays faintly visible.
		ColorDrawable dw = new ColorDrawable(0xb0000000);  
        setBackgroundDrawable(dw);
	}
	
	public void setPicRes(int id){
		guid.setImageResource(id);
	}

}
