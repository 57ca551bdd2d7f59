/*
 * Counts down by reading the wall clock on each tick: the tick computes the time left from
 * endTime, shows it, raises the listener flags, and reposts itself on the Handler at the next
 * whole second of uptime. Ticking runs only while the view is attached: onAttachedToWindow
 * restarts it, onDetachedFromWindow removes pending ticks, and setEndTime resets the once-only
 * flags and restarts. fiveMinutesTold and endTold keep each listener call to one per countdown,
 * and endTold also stops the ticker.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down to the end time given to setEndTime (milliseconds since the epoch) and shows the
 * time left as mm:ss, or HH:mm:ss from one hour up, updated every second while the view is
 * attached. The listener hears remainFiveMinutes once when five minutes or less are left, and
 * timeEnd once when the time is up; the text then stays at 00:00.
 */
public class SaleDigitalClock extends TextView {

	private static final long FIVE_MINUTES = 5 * 60 * 1000;

	private long endTime;
	private boolean fiveMinutesTold;
	private boolean endTold;
	private boolean attached;
	private ClockListener clockListener;
	/**
	 * Created on the thread that builds the view, normally the UI thread, so ticks and setText run
	 * there.
	 */
	private final Handler handler = new Handler();

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (!attached || endTold) {
				return;
			}
			tick();
			if (!endTold) {
				// Lines the next tick up with the next whole second.
				long now = SystemClock.uptimeMillis();
				// e.g. an uptime of 12345 ms schedules the next tick at 12345 + 655 = 13000.
				handler.postAtTime(ticker, now + (1000 - now % 1000));
			}
		}
	};

	public SaleDigitalClock(Context context) {
		super(context);
	}

	public SaleDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts a new countdown; a recycled view forgets the previous one, including the listener
	 * calls already made for it.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		fiveMinutesTold = false;
		endTold = false;
		// Removing the pending tick before running one keeps a single chain of posts; without it,
		// each setEndTime would start another chain of tickers.
		handler.removeCallbacks(ticker);
		if (attached) {
			ticker.run();
		} else {
			// A detached view shows the time once; onAttachedToWindow starts ticking only when
			// endTime is above 0.
			showTime(endTime - System.currentTimeMillis());
		}
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		if (endTime > 0) {
			handler.removeCallbacks(ticker);
			ticker.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		handler.removeCallbacks(ticker);
	}

	private void tick() {
		long left = endTime - System.currentTimeMillis();
		showTime(left);
		// A countdown set with five minutes or less left, or already over, fires remainFiveMinutes
		// on its first tick, and timeEnd in that same tick if it is over.
		if (left <= FIVE_MINUTES && !fiveMinutesTold) {
			fiveMinutesTold = true;
			if (clockListener != null) {
				clockListener.remainFiveMinutes();
			}
		}
		if (left <= 0) {
			endTold = true;
			if (clockListener != null) {
				clockListener.timeEnd();
			}
		}
	}

	private void showTime(long left) {
		// e.g. 3,725,000 ms gives 3725 s, that is 1 h 2 min 5 s, shown as 01:02:05; 125,000 ms
		// shows as 02:05; negative time shows as 00:00.
		long seconds = left <= 0 ? 0 : left / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			setText(String.format("%02d:%02d:%02d", hours, minutes, secs));
		} else {
			setText(String.format("%02d:%02d", minutes, secs));
		}
	}

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}
}
