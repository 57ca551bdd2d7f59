/*
 * Keeps an ordered list of tags and draws one white mark with a dark ring per tag in a row near
 * the bottom left. markX and markY compute each mark's position from its index every time they are
 * used. onTouchEvent uses the same positions through tagAt to hit-test: a touch on a mark is
 * consumed and its release reports that mark's tag. Other touches, and every touch when there is
 * no listener or no tag, go to ImageView.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixnotix.android.qcgjl.vo.TagVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A matching picture with brand tags on it. Each tag is drawn as a round mark along the bottom
 * left of the picture, in the order added; tapping a mark reports its tag to the IClickView
 * listener. A tap that misses every mark is handled as a normal click.
 */
public class TagImageView extends ImageView {

	/** Mark radius and the gap between mark centres, in dp. */
	private static final int MARK_RADIUS_DP = 8;
	private static final int MARK_SPAN_DP = 24;

	private final List<TagVo> tags = new ArrayList<TagVo>();
	private IClickView onTagClick;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TagImageView(Context context) {
		super(context);
		init();
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		fillPaint.setColor(Color.WHITE);
		ringPaint.setColor(0x99000000);
		ringPaint.setStyle(Paint.Style.STROKE);
		// The ring is 2 dp wide, e.g. 4 px at density 2; onDraw draws the fill first and the ring
		// over it.
		ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Removes every tag.
	 */
	public void removeTag() {
		tags.clear();
		invalidate();
	}

	/**
	 * Adds a tag. The marks are redrawn when the last tag of a batch comes in (isLast true).
	 */
	public void addTag(TagVo vo, boolean isLast) {
		tags.add(vo);
		// A batch added with isLast false stays unseen until some other redraw.
		if (isLast) {
			invalidate();
		}
	}

	public void setOnTagClick(IClickView onTagClick) {
		this.onTagClick = onTagClick;
	}

	private float markX(int index) {
		float density = getResources().getDisplayMetrics().density;
		// Mark i is centred i + 1 spans from the left edge: at density 2 that is 48 px for mark 0
		// and 144 px for mark 2.
		return MARK_SPAN_DP * density * (index + 1);
	}

	private float markY() {
		// One span above the bottom edge, e.g. 48 px up at density 2, and the same for every mark.
		return getHeight() - MARK_SPAN_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = MARK_RADIUS_DP * getResources().getDisplayMetrics().density;
		for (int i = 0; i < tags.size(); i++) {
			canvas.drawCircle(markX(i), markY(), radius, fillPaint);
			canvas.drawCircle(markX(i), markY(), radius, ringPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onTagClick != null && !tags.isEmpty()) {
			int index = tagAt(event.getX(), event.getY());
			if (index >= 0) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTagClick.onClickView(tags.get(index));
				}
				// Down and move events on a mark are consumed too, so the view keeps getting the
				// gesture until its up event.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The index of the mark under the point, or -1. The touch area is twice the mark radius.
	 */
	private int tagAt(float x, float y) {
		// A 16 dp reach against 24 dp between centres means the touch areas of neighbouring marks
		// overlap; the loop returns the lowest index, so the earlier tag wins there.
		float reach = 2 * MARK_RADIUS_DP * getResources().getDisplayMetrics().density;
		for (int i = 0; i < tags.size(); i++) {
			float dx = x - markX(i);
			float dy = y - markY();
			if (dx * dx + dy * dy <= reach * reach) {
				return i;
			}
		}
		return -1;
	}

	public interface IClickView {
		void onClickView(TagVo vo);
	}
}
