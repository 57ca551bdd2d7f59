/*
 * Edits a nickname passed in as the "name" extra. Once checkRight accepts it, the name is returned
 * as the "name" result extra with RESULT_OK. The back button finishes without a result.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_changename);
		nameEt = (EditText) findViewById(R.id.changename_name);

		findViewById(R.id.tv_change_name).setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {

		findViewById(R.id.title_simple_left).setOnClickListener(this);
		TextView  title_rignt=(TextView) findViewById(R.id.title_simple_right);   
		TextView title_mid =(TextView) findViewById(R.id.title_simple_mid);    
	    title_rignt.setVisibility(View.INVISIBLE);
	    title_rignt.setOnClickListener(this);
	    title_mid.setText("个人信息");
	}

	

	/**
	 * An empty name passes without any check. Otherwise the rules run in order and the first
	 * failure shows its message and returns false: the isCnorEn check, then a getWordCountRegex
	 * count of 4 to 12 inclusive, then no emoji. Example: a count of 3 or 13 is rejected with
	 * "昵称限4~12个字符".
	 */
	private boolean checkRight() {
		String string = nameEt.getText().toString();
		if (!StringUtil.isEmpty(string)) {

			int wordCount = StringUtil.getWordCountRegex(string);
			if (!StringUtil.isCnorEn(string)) {
				showToast("昵称以英文字母或汉字开头");
				return false;
			} else if (wordCount <= 3 || wordCount >= 13) {
				showToast("昵称限4~12个字符");
				return false;
			} else if (StringUtil.containsEmoji(string)) {
				showToast("请不要输入特殊符号");
				return false;
			}
		}
		return true;
	}

	@Override
	protected void getData() {
		String name = getIntent().getStringExtra("name");
		nameEt.setText(name);
		nameEt.requestFocus();
		// Places the caret after the preloaded name, ready for editing.
		nameEt.setSelection(name.length());
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.tv_change_name:
			if (checkRight()) {
				Intent i = new Intent();
				i.putExtra("name", nameEt.getText().toString());
				setResult(RESULT_OK,i);
				super.finish();
			}
			break;
			
		case R.id.title_simple_left:
			finish();
			break;
		default:
			
			break;
		}
	}

	/**
	 * Assigned in initView and read by getData, checkRight and onClick, so initView must run
	 * before them.
	 */
	private EditText nameEt;

}
