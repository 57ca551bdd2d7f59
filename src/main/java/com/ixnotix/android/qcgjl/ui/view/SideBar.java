/*
 * Draws 27 index letters in equal horizontal bands of the view's height and maps a touch's y
 * position to one of those bands. dispatchTouchEvent consumes every touch itself. A down, or a
 * slide into a new band, reports the letter to the listener, updates the floating text view and
 * moves the highlight. Up or cancel only hide the text view and leave the highlight on the last
 * letter. setChoose moves the highlight from outside without a callback.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the right of an alphabetical list: "#" then A to Z from top to bottom.
 * Touching or sliding over it reports the letter under the finger and shows it in the text view
 * given to setTextView, which is hidden again when the finger lifts.
 */
public class SideBar extends View {

	/** Index 0 is "#", matching the letters array that callers pass to setChoose. */
	private static final String[] b = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** The highlighted letter, -1 for none. */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	/**
	 * Highlights the letter at this index without notifying the listener.
	 */
	public void setChoose(int choose) {
		this.choose = choose;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 540 px view gives 20 px bands, with any remainder left blank at the
		// bottom; each letter's text is 70% of a band, 14 px here.
		int singleHeight = height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(singleHeight * 0.7f);
			paint.setColor(i == choose ? Color.parseColor("#ff5a7d") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// The text baseline sits at the bottom of band i, e.g. y 60 for i 2 with 20 px bands;
			// xPos centres the letter's measured width.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			// reset clears the colour and bold setting so the next letter starts from defaults;
			// the loop sets them again each time.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// The letter under the finger, by its share of the height.
		final int c = (int) (y / getHeight() * b.length);

		// e.g. height 540 and y 100 give 5, "E". The cast truncates toward zero, so a touch just
		// above the top still gives 0 ("#"); a touch further out gives an index outside 0 to 26,
		// which is ignored.
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// A new touch always reports its letter; a slide reports only when the letter changes.
			if ((action == MotionEvent.ACTION_DOWN || oldChoose != c) && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true without calling super keeps the move and up events coming to this view,
		// and means onTouchEvent and click listeners never run.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
