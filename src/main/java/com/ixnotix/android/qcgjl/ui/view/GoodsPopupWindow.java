/*
 * Shows a full-screen popup over a dimmed backdrop for picking a goods colour, size and quantity
 * before confirming. Building it inflates the layout, then adds one check box per colour and per
 * size into two flow layouts. Checking a box unchecks its siblings and reports the value to the
 * colour or size change listener. Those listeners store curColor or curSize, reset the quantity to
 * 1 and call setInfo, which rewrites the summary text and takes the stock ceiling maxNum from the
 * inventory map keyed "color-size". A text watcher on the quantity field clamps the value to
 * maxNum and enables or disables the plus and minus buttons, and the confirm button passes count,
 * size and colour to OnConfirmListener.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.GoodsInfoVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsPopupWindow extends PopupWindow implements View.OnClickListener,TextWatcher {

	/**
	 * Tags passed to setFlowLay so the one shared check-change handler knows whether to notify the
	 * colour listener or the size listener.
	 */
	private final int TYPE_COLOR = 1;
	private final int TYPE_SIZE = 2;
	
	private OnItemChangeListener onColorChangeListener;
	private OnItemChangeListener onSizeChangeListener;
	
	private TextView price,info,countEt;
	View view;
	private View jia,jian,logo;

	private Context context;
	
	FlowLayout colorLay, sizeLay;
	
	private GoodsInfoVo vo;

	private OnConfirmListener onConfirm;

	List<MyCheckBox> colorViews;
	List<MyCheckBox> sizeViews;
	
	/**
	 * Chosen quantity, starting at 1 and reset to 1 whenever a colour or size is picked; the
	 * buttons and afterTextChanged keep it in step with countEt.
	 */
	private int curCount = 1;
	private static final int MIN_NUM = 1;
	/**
	 * Stock ceiling for the current colour-size pair; it stays 0 until setInfo or setCurCount
	 * finds a matching inventory entry, and a lookup that misses leaves the previous value in
	 * place.
	 */
	private int maxNum;
	private String curColor;
	private String curSize;
	
	/**
	 * Only inflates and wires the views; colorViews, sizeViews and vo are left unset.
	 */
	public GoodsPopupWindow(Context context ) {
		super();
		initView(context);
	}
	
	/**
	 * Builds the options from plain string lists and keeps the confirm callback; vo is not stored,
	 * and setInfo, setCurCount, setCurColor and setCurSize all read vo.
	 */
	public GoodsPopupWindow(Context context, List<String> color, List<String> size,
			OnConfirmListener onConfirm ) {
		super(context);
		
		this.onConfirm = onConfirm;
		
		// initView runs first because setColorLay and setSizeLay add boxes into colorLay and
		// sizeLay, which are looked up there, and into the lists created next.
		initView(context);
		colorViews = new ArrayList<MyCheckBox>();
		sizeViews = new ArrayList<MyCheckBox>();
		setColorLay(color);
		setSizeLay(size);
		
	}

	/**
	 * Fills price, options, summary and product image from vo; the change listeners are assigned
	 * after the boxes exist, but the check handler reads those fields at click time, so later
	 * clicks still reach them.
	 */
	public GoodsPopupWindow(GoodsInfoVo vo, Context context) {
		super();
		initView(context);
		
		colorViews = new ArrayList<MyCheckBox>();
		sizeViews = new ArrayList<MyCheckBox>();
		
		price.setText("￥" + StringUtil.formatPrice(vo.getPrice()));
		// vo must be set before setInfo below, which reads its inventory map.
		this.vo = vo;
		// Boxes are built in the order of vo.getColors() and vo.getSizes(), which setCurColor and
		// setCurSize rely on when mapping a value to a box index.
		setColorLay(Arrays.asList(vo.getColors()));
		setSizeLay(Arrays.asList(vo.getSizes()));
		
		// curColor and curSize are still null here, so this shows the choose prompt and looks up
		// the key "null-null".
		setInfo();
		
		Xutils.getBmpUtilInstance(context).display(logo, vo.getPicUrl(),
				Xutils.getWhiteConfig(context));
		
		
		// Resetting the text to 1 fires afterTextChanged, which re-checks it against the maxNum
		// that setInfo just refreshed.
		onColorChangeListener = new OnItemChangeListener() {

			@Override
			public void onItemChange(String value) {
				curColor = value;
				curCount = 1;
				setInfo();
				countEt.setText(curCount + "");
			}
		};
		
		// setInfo runs before curCount is reset here, which gives the same result as the colour
		// listener because setInfo does not read curCount.
		onSizeChangeListener = new OnItemChangeListener() {

			@Override
			public void onItemChange(String value) {
				curSize = value;
				setInfo();
				curCount = 1;
				countEt.setText(curCount + "");
			}
		};
	}

	/**
	 * Picks the summary from which of colour and size are set, then refreshes maxNum; for example
	 * colour "Red" with no size shows only "Red" and looks up the key "Red-null", while adding
	 * size "M" shows both and looks up "Red-M".
	 */
	private void setInfo() {
		if(StringUtil.isEmpty(curColor) && StringUtil.isEmpty(curSize)){
			info.setText("请选择  颜色  尺寸");
		}else if(StringUtil.isEmpty(curColor)){
			info.setText("已选  \" " + curSize +  " \" ");
		}else if(StringUtil.isEmpty(curSize)){
			info.setText("已选  \" " + curColor +  " \" ");
		}else{
			info.setText("已选  \" " + curColor +  " \" 、" + "\" " + curSize +  " \" ");
		}
		
		Integer stock = vo.getInventories().get(curColor+"-"+curSize);
		// A key with no inventory entry leaves maxNum unchanged.
		if(stock != null){
			maxNum = getMin(stock);
		}
	}

	/**
	 * Returns the stock unchanged by unboxing; both callers check for null before calling.
	 */
	private int getMin(Integer stock) {
		return stock;
	}

	
	/**
	 * Inflates pop_goods as full-screen content and registers this object as click listener for
	 * confirm, backdrop tag, plus, minus and close, and as text watcher for the count field.
	 */
	private void initView(Context context) {
		
		this.context = context;
		
		view = LayoutInflater.from(context).inflate(R.layout.pop_goods, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the count field can take keyboard input.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		
		this.setAnimationStyle(R.style.popwin_anim_goods);
		
		price = (TextView) view.findViewById(R.id.price);
		view.findViewById(R.id.sure).setOnClickListener(this);
		view.findViewById(R.id.pup_tag).setOnClickListener(this);
		info = (TextView) view.findViewById(R.id.info);
		
		jia = view.findViewById(R.id.img_jia);
		jia.setOnClickListener(this);
		jian = view.findViewById(R.id.img_jian);
		jian.setOnClickListener(this);
		view.findViewById(R.id.close).setOnClickListener(this);
		
		logo = view.findViewById(R.id.icon);
		
		countEt = (TextView) view.findViewById(R.id.et_count);
		countEt.addTextChangedListener(this);
		
		colorLay = (FlowLayout) view.findViewById(R.id.pop_goods_colors);
		sizeLay = (FlowLayout) view.findViewById(R.id.pop_goods_sizes);
	}

	/**
	 * The first loop adds one box per string to lay and to views; the second indexes views and the
	 * string list together, so it relies on views being empty before this call.
	 */
	private void setFlowLay(List<String> color, FlowLayout lay,final int type,final List<MyCheckBox> views) {
		if(color != null){
			for (final String item : color) {
				MyCheckBox cb = new MyCheckBox(context);
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Left margin comes from dimension x12 in pixels, truncated to int, with a fixed
				// 20px bottom margin.
				float w = context.getResources().getDimension(R.dimen.x12);
				int margin = (int) w;
				params.setMargins(margin, 0, 0, 20);
				cb.setLayoutParams(params);
				cb.setText(item);
				cb.setTextSize(14);
				lay.addView(cb);
				views.add(cb);
			}
			
			// single choice: checking one box unchecks the others
			for (int i = 0; i < views.size(); i++) {
				final MyCheckBox cb = views.get(i);
				final String cur = color.get(i);
				cb.setOnCheckChangeListener(new MyCheckBox.OnCheckChangeListener() {
					
					@Override
					public void onCheckChange(View v, boolean isChecked) {
						// Only check events act; unchecking a box notifies no listener, so
						// curColor or curSize keeps the last picked value.
						if(isChecked){
							if(type == TYPE_COLOR && onColorChangeListener != null){
								onColorChangeListener.onItemChange(cur);
							}else if(type == TYPE_SIZE && onSizeChangeListener != null){
								onSizeChangeListener.onItemChange(cur);
							}
							for (MyCheckBox myCheckBox : views) {
								// Compared by reference with v, so the box that raised the event
								// stays checked.
								if(myCheckBox != v){
									myCheckBox.setChecked(false);
								}
							}
						}
					}
				});
			}
			
		}
	
	}
	
	public void setColorLay(List<String> color) {
		setFlowLay(color, colorLay, TYPE_COLOR,colorViews);
	}
	
	public void setSizeLay(List<String> size) {
		setFlowLay(size, sizeLay, TYPE_SIZE,sizeViews);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			if (onConfirm != null) {
				// Sends the raw text of countEt, which afterTextChanged has already clamped,
				// rather than curCount.
				onConfirm.OnConfirm(countEt.getText().toString(),
						curSize, curColor);
			}
			break;
		case R.id.img_jian:
			// No bound here; afterTextChanged disables the minus button once the count reaches
			// MIN_NUM or below.
			curCount -- ;
			countEt.setText(curCount + "");
			break;
		case R.id.img_jia:
			curCount ++ ;
			countEt.setText(curCount + "");
			break;
		// The backdrop tag and the close button both dismiss the popup.
		case R.id.pup_tag:
		case R.id.close:
			this.dismiss();
			break;
		default:
			break;
		}

	}

	public void setOnColorChangeListener(OnItemChangeListener onColorChangeListener) {
		this.onColorChangeListener = onColorChangeListener;
	}
	
	public void setOnSizeChangeListener(OnItemChangeListener onSizeChangeListener) {
		this.onSizeChangeListener = onSizeChangeListener;
	}

	public void setOnConfirm(OnConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
	}

	public interface OnConfirmListener {
		public void OnConfirm(String goodsNumStr, String curSize, String curColor);
	}
	
	public interface OnItemChangeListener{
		public void onItemChange(String value);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Empty text is ignored and curCount is kept; otherwise Integer.parseInt reads the number,
	 * which throws on non-numeric text. Example with maxNum 5 and input 8: num becomes 5 and the
	 * text is reset to "5", curCount is 5, plus is disabled and minus is enabled.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String numStr = s.toString();
		if(!StringUtil.isEmpty(numStr)){
			int num = Integer.parseInt(numStr);
			if(num > maxNum){
				num = maxNum;
				// This setText re-enters the watcher with the clamped value, which passes the
				// check, so the nesting stops after one level.
				countEt.setText(maxNum + "");
			}
			curCount = num;
			if(num < maxNum){
				jia.setEnabled(true);
			}else{
				jia.setEnabled(false);
			}
			if(num <= MIN_NUM){
				jian.setEnabled(false);
			}else{
				jian.setEnabled(true);
			}
		}
	}

	public int getCurCount() {
		return curCount;
	}

	/**
	 * maxNum is refreshed from the current pair before the text is written, so the watcher clamps
	 * against current stock.
	 */
	public void setCurCount(int curCount) {
		this.curCount = curCount;
		Integer stock = vo.getInventories().get(curColor+"-"+curSize);
		if(stock != null){
			maxNum = getMin(stock);
		}
		countEt.setText(curCount + "");
	}

	public String getCurColor() {
		return curColor;
	}

	/**
	 * Finds the colour's index in vo.getColors() and checks the matching box; an unknown value is
	 * still stored but checks no box, and setInfo then updates the summary and maxNum.
	 */
	public void setCurColor(String curColor) {
		this.curColor = curColor;
		int position = -1;
		for (int i = 0; i < vo.getColors().length; i++) {
			String color = vo.getColors()[i];
			if(color.equals(curColor)){
				position = i;
				break;
			}
		}
		if(position != -1){
			colorViews.get(position).setChecked(true);
		}
		setInfo();
	}

	public String getCurSize() {
		return curSize;
	}

	/**
	 * Same as setCurColor, but for sizes via vo.getSizes() and sizeViews.
	 */
	public void setCurSize(String curSize) {
		this.curSize = curSize;
		int position = -1;
		for (int i = 0; i < vo.getSizes().length; i++) {
			String size = vo.getSizes()[i];
			if(size.equals(curSize)){
				position = i;
				break;
			}
		}
		if(position != -1){
			sizeViews.get(position).setChecked(true);
		}
		setInfo();
	}

}
