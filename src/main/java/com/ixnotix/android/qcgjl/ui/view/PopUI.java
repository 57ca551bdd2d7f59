/*
 * Builds and returns ready-made dialogs: image-with-caption, clean-cache confirm, two-button
 * prompts, bottom sheets for picture or gender choice, and an app list. Each factory inflates a
 * layout into a themed Dialog and wires its buttons to the caller's callback interface. Most then
 * get the Activity's display and rewrite the window attributes to set gravity, animation and
 * width, so those factories require the Context to be an Activity. Some factories call show()
 * themselves and some only build the dialog, so callers must check which kind they use.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.InstallAppAdapter;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.RouteMapInfoVo;

import java.util.ArrayList;

public class PopUI {

	/**
	 * Builds but does not show the dialog, so the caller must call show(). The image is loaded
	 * from uri through the shared bitmap utility, and the window is centered at full display
	 * width.
	 */
	public static Dialog getImageTextViewDlg(Context context, String uri,
			CharSequence tvStr) {
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui_imageTextView);
		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(
				R.layout.pop_image_textview, null);
		// A tap outside the dialog cancels it without any callback.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);

		ImageView img = (ImageView) layout.findViewById(R.id.image);
		TextView tv = (TextView) layout.findViewById(R.id.textView);
		tv.setText(tvStr);

		Xutils.getBmpUtilInstance(context).display(img, uri);

		// This cast fails with a ClassCastException unless context is an Activity.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		Window window = dlg.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.popuStyle);
		// The attributes are read, changed and written back with setAttributes; x = 0 removes any
		// horizontal offset.
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.gravity = Gravity.CENTER;
		// 设置显示位置
		wl.width = display.getWidth();
		dlg.getWindow().setAttributes(wl);
		return dlg;
	}

	/**
	 * Like the image dialog, this returns an unshown dialog. No width is set, so its size comes
	 * from the style and layout. Each button runs the callback first and dismisses after.
	 */
	public static Dialog showCleanCacheDialog(Context context,
			final ICTwoBtnDialogCallback callback) {
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui_imageTextView);
		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(
				R.layout.dialog_clean_cache, null);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				callback.onLeft();
				dlg.dismiss();
			}
		});

		layout.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				callback.onRight();
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.popuStyle);
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.gravity = Gravity.CENTER;
		// 设置显示位置
		dlg.getWindow().setAttributes(wl);
		return dlg;
	}
	
	/**
	 * Two-button callback: onLeft fires for the left or cancel button, onRight for the right or
	 * confirm button.
	 */
	public static interface ICTwoBtnDialogCallback {
		public void onLeft();
		public void onRight();
	}
	/**
	 * <p>
	 * 自定义的Dialog
	 * 
	 * @param context
	 * @param titleString
	 *            标题
	 * @param cancelOrderListerner
	 *            显示弹出框的事件集合
	 * @return
	 */
	public static Dialog showBaseDialog(Context context, String titleString,
			final ICTwoBtnDialogCallback cancelOrderListerner) {
		// Delegates with the default labels 取消 (cancel) and 确定 (confirm).
		return showBaseDialog(context, titleString, cancelOrderListerner, "取消", "确定");
	}

	/**
	 * <p>
	 * 自定义的Dialog
	 * 
	 * @param context
	 * @param titleString
	 *            标题
	 * @param cancelOrderListerner
	 *            显示弹出框的事件集合
	 * @return
	 */
	public static Dialog showBaseDialog(Context context, String titleString,
			final ICTwoBtnDialogCallback cancelOrderListerner, String leftStr, String RightStr) {

		// Unlike the builders above, this shows the dialog itself. It dismisses before invoking
		// the callback, so the callback can open another dialog. Outside taps are ignored, so a
		// button is the only way to close it.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.base_dialog_layout, null);
		TextView title = (TextView) layout.findViewById(R.id.dialogTitle);

		TextView dialogLeftBtn = (TextView) layout
				.findViewById(R.id.dialogLeftBtn);

		dialogLeftBtn.setText(leftStr);
		
		TextView dialogRightBtn = (TextView) layout
				.findViewById(R.id.dialogRightBtn);
		
		dialogRightBtn.setText(RightStr);
		
		title.setText(titleString);
		dialogLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				cancelOrderListerner.onLeft();
			}
		});
		dialogRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				cancelOrderListerner.onRight();
			}
		});
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		// The width is set after show(), and it is applied to the window that is already visible.
		dlg.show();// 启动
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.gravity = Gravity.CENTER;
		// 设置显示位置
		wl.width = display.getWidth() - 200;
		dlg.getWindow().setAttributes(wl);
		return dlg;

	}

	/**
	 * <p>
	 * 弹出选择图片框
	 * 
	 * @param context
	 *            上下文
	 * @param callback
	 *            选择按钮的回调
	 * @return
	 */
	public static Dialog showTakePicture(Context context,
			final ITakePictureListerner callback) {
		// A full-width bottom sheet that is shown right away. Both options fire their callback
		// before dismissing.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.take_picture_dialog, null);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		TextView takePicture = (TextView) layout
				.findViewById(R.id.take_picture);
		TextView choosePicture = (TextView) layout
				.findViewById(R.id.choose_picture);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		takePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.takePicture();
				dlg.dismiss();
			}
		});
		choosePicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.choosePicture();
				dlg.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog and does not notify the callback.
				dlg.dismiss();
			}
		});

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		Window window = dlg.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.popuStyle);
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		// BOTTOM gravity with full display width pins the sheet to the lower edge.
		wl.gravity = Gravity.BOTTOM;
		// 设置显示位置
		wl.width = display.getWidth();
		dlg.getWindow().setAttributes(wl);
		return dlg;
	}

	/**
	 * 弹出选择性别窗口
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static Dialog showChooseSex(Context context,
			final ITakePictureListerner callback) {
		// Same flow as showTakePicture with a different layout. Its first option fires takePicture
		// and its second fires choosePicture.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.choose_sex_dialog, null);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		TextView takePicture = (TextView) layout
				.findViewById(R.id.take_picture);
		TextView choosePicture = (TextView) layout
				.findViewById(R.id.choose_picture);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		takePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.takePicture();
				dlg.dismiss();
			}
		});
		choosePicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.choosePicture();
				dlg.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		Window window = dlg.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.popuStyle);
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.gravity = Gravity.BOTTOM;
		// 设置显示位置
		wl.width = display.getWidth();
		dlg.getWindow().setAttributes(wl);
		return dlg;
	}

	/**
	 * 显示内置应用
	 * 
	 * @param context
	 * @param rmis
	 * @param callback
	 * @return
	 */
	public static Dialog showAppInstall(Context context,
			ArrayList<RouteMapInfoVo> rmis, final IClickItemListener callback) {
		// Bottom sheet listing rmis. The adapter also receives the callback. A row tap dismisses
		// the dialog and then passes the row position, which is an index into rmis.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui2);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pop_ui_install_app, null);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		Button btnExit = (Button) layout.findViewById(R.id.btn_cancel);
		ListView lv_context = (ListView) layout.findViewById(R.id.lv_context);
		lv_context.setAdapter(new InstallAppAdapter(context, rmis, callback));
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		lv_context.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dlg.dismiss();
				callback.click(position);
			}
		});

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.popuStyle);
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.gravity = Gravity.BOTTOM;
		wl.width = display.getWidth();
		dlg.getWindow().setAttributes(wl);
		return dlg;
	}

	/**
	 * Callback for the two-option bottom sheets.
	 */
	public static interface ITakePictureListerner {
		public void takePicture();

		public void choosePicture();
	}
	
	public static Dialog showMyDialog(Context context,String titleStr,
			final ICTwoBtnDialogCallback listener) {
		// Shows immediately and sets no window attributes, so unlike most factories here it does
		// not cast the Context to an Activity. Both buttons dismiss before notifying the listener.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		// 获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.pop_normal, null);
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText(titleStr);
		TextView left = (TextView) layout.findViewById(R.id.left);
		TextView right = (TextView) layout.findViewById(R.id.right);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				listener.onLeft();
			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				listener.onRight();
			}
		});

		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();// 启动
		return dlg;

	}

	/**
	 * Receives the tapped list row position.
	 */
	public static interface IClickItemListener {
		public void click(int position);
	}

}
