/*
 * Shows a help page whose picture is the drawable resource id passed in the arguments under
 * backImg, with a button that closes the host activity. initView inflates the layout and initData
 * then looks the views up in it.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixnotix.android.qcgjl.ui.R;

/**
 * 类描述：帮助说明
 * 
 */
public class HelperFragment extends BaseFragment{
	
	private View view;
	
	private ImageView backIv,btnIv;
	
	@Override
	public void initData(Bundle savedInstanceState) {
		initFragmentView();
	}

	private void initFragmentView(){
		backIv = (ImageView)view.findViewById(R.id.helper_back);
		btnIv = (ImageView)view.findViewById(R.id.helper_button);
		
		// The caller must supply arguments holding an int backImg; getInt returns 0 when the key
		// is absent.
		backIv.setImageResource(getArguments().getInt("backImg"));
		
		btnIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
	}
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.helper_fragment, null);
		return view;
	}
}
