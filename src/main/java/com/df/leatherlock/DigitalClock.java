/*
 * Shows the current time as hours and minutes in two text views kept in step, plus an AM/PM marker
 * used only in 12-hour mode. The three child views are looked up once inflation finishes. While
 * the view is attached to a window, a broadcast receiver redraws it on each minute tick, clock
 * change or time zone change. Alarm-change broadcasts are passed to an optional listener without a
 * redraw, and the same listener also hears after every redraw.
 */
package com.df.leatherlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class DigitalClock extends RelativeLayout {
	private static final String M12 = "h:mm";
	private static final String M24 = "kk:mm";
	private static final String ALARM_CHANGED = "android.intent.action.ALARM_CHANGED";

	private TextView mTimeDisplayBackground;
	private TextView mTimeDisplayForeground;
	private TextView mAmPm;
	private OnTimeUpdateListener mOnTimeUpdateListener;

	public interface OnTimeUpdateListener {
		void onTimeUpdate();
		void onAlarmChanged();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ALARM_CHANGED.equals(intent.getAction())) {
				if (mOnTimeUpdateListener != null) {
					mOnTimeUpdateListener.onAlarmChanged();
				}
			} else {
				updateTime();
			}
		}
	};

	public DigitalClock(Context context) {
		super(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the children from the layout exist; updateTime writes to all three views, so
		// the layout must contain these ids before the clock is attached.
		mTimeDisplayBackground = (TextView) findViewById(R.id.timeDisplayBackground);
		mTimeDisplayForeground = (TextView) findViewById(R.id.timeDisplayForeground);
		mAmPm = (TextView) findViewById(R.id.am_pm);
	}

	public void setOnTimeUpdateListener(OnTimeUpdateListener l) {
		mOnTimeUpdateListener = l;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(ALARM_CHANGED);
		getContext().registerReceiver(mReceiver, filter);
		// Drawn at once because ACTION_TIME_TICK only comes at the next minute change, so without
		// this the shown time would wait up to a minute.
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow; each attach registers anew, so each
		// detach must unregister.
		getContext().unregisterReceiver(mReceiver);
	}

	private void updateTime() {
		Calendar now = Calendar.getInstance();
		boolean is24 = DateFormat.is24HourFormat(getContext());
		// At 19:05, M12 gives "7:05" (the AM/PM part goes to its own view below) and M24 gives
		// "19:05".
		CharSequence time = DateFormat.format(is24 ? M24 : M12, now);
		mTimeDisplayBackground.setText(time);
		mTimeDisplayForeground.setText(time);
		mAmPm.setText(DateFormat.format("a", now));
		// GONE rather than INVISIBLE, so the marker takes no room in 24-hour mode.
		mAmPm.setVisibility(is24 ? View.GONE : View.VISIBLE);
		if (mOnTimeUpdateListener != null) {
			// Called after every redraw, including the first one on attach, so a listener set
			// after attaching misses that one.
			mOnTimeUpdateListener.onTimeUpdate();
		}
	}
}
