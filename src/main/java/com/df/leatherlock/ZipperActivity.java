/*
 * Full-screen lock screen that shows a clock, the date, the next alarm and an optional stamp of up
 * to three name characters over a chosen background. It finishes itself when the ZipperView
 * reports that the zipper was pulled far enough. onCreate looks up the views and wires the
 * listeners, while onResume reapplies the stored preferences each time the screen comes back. The
 * back key is swallowed. When the status-bar option is off, a self-reposting task keeps collapsing
 * the status bar until onStop removes it.
 */
package com.df.leatherlock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Date;

public class ZipperActivity extends Activity{

	private ZipperView mUnlock;
	private RelativeLayout mMain;
	private TextView mAlarm;
	private DigitalClock mClock;
	private TextView mDate;
	private LinearLayout mYin;
	private TextView mFirst;
	private TextView mSecond;
	private TextView mThird;
	private TextView mFourth;
	private Typeface mYinZhangFont;
	
	/**
	 * DateFormat pattern giving the full weekday name, the full month name and the day of the
	 * month.
	 */
	private String mDateFormatString = "EEEE, MMMM d";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mClock = (DigitalClock) findViewById(R.id.clock);
        mClock.setOnTimeUpdateListener(mOnTimeUpdateListener);
		mDate = (TextView) findViewById(R.id.date);
        mDate.setText(DateFormat.format(mDateFormatString, new Date()));
        mAlarm = (TextView) findViewById(R.id.alarm_status);
        setAlarm();
		mUnlock = (ZipperView) findViewById(R.id.unlock);
		mUnlock.setonTriggerListener(new ZipperView.onTriggerListener() {
			
			@Override
			public void onTrigger() {
				// Finishing the activity is what dismisses the lock screen after a successful
				// pull.
				finish();
			}
		});
		
		mMain = (RelativeLayout) findViewById(R.id.main);
			
		mYin = (LinearLayout) findViewById(R.id.yin_zhang);
		mFirst = (TextView) findViewById(R.id.first_letter);
		mSecond = (TextView) findViewById(R.id.second_letter);
		mThird = (TextView) findViewById(R.id.third_letter);
		mFourth = (TextView) findViewById(R.id.fourth_letter);
	}
    /**
     * Handed to DigitalClock. A time update rewrites the date line, and an alarm change re-reads
     * the next-alarm text.
     */
    public DigitalClock.OnTimeUpdateListener mOnTimeUpdateListener = new DigitalClock.OnTimeUpdateListener() {
        public void onTimeUpdate() {
            mDate.setText(DateFormat.format(mDateFormatString, new Date()));
        }

        public void onAlarmChanged() {
                setAlarm();
        }
    };
    
    /**
     * Left empty so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
    }
    
    @Override
    public void onAttachedToWindow() {
	    // The window type is changed here because this is the point where the activity's window is
	    // being attached.
	    this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	    super.onAttachedToWindow();
	}
    
    private void setAlarm() {
        String alarm = getNextAlarm(this);
        // Both a null result (no alarm stored) and an empty time string hide the label. INVISIBLE
        // keeps the label's space in the layout.
        if(alarm != null) {
        	if(alarm.equals("")) {
        		mAlarm.setVisibility(View.INVISIBLE);
        	} else {
        		mAlarm.setVisibility(View.VISIBLE);
        		mAlarm.setText(alarm);
        	}
        } else {
        	mAlarm.setVisibility(View.INVISIBLE);
        }
    	
    }
    
    Handler mHandler = new Handler();
    /**
     * Calls StatusBarManager.collapse through reflection on the "statusbar" system service, then
     * reposts itself every 50 ms, so the bar is pulled shut again shortly after any attempt to
     * open it. It stops only when that service is null or when onStop removes the callback.
     */
    Runnable collapse = new Runnable() {
		
		@Override
		public void run() {
			Object service = ZipperActivity.this.getSystemService("statusbar");
			if(service != null) {
		        Method collapseMethod = null;
				try {
					Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
			        collapseMethod = statusBarManager.getMethod("collapse");
			        collapseMethod.invoke(service);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
				mHandler.postDelayed(collapse, 50);
			}
			
		}
	};
    
    private boolean canOpenStatusBar() {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The default of true leaves the status bar usable and the collapse loop off.
		return settings.getBoolean("enable_staus_bar", true);
    }
    /** Reads the next alarm from the system settings and returns its
    * time part, or null if no alarm has been set. */
   private String getNextAlarm(Context context) {
       // Only the time tokens are kept. For example, "Mon 7:30 AM" splits into three tokens and
       // yields "7:30AM", and "Mon 19:30" yields "19:30"; the first token is always dropped.
       String timeString = "";
       final ContentResolver cr = context.getContentResolver();
       String nextAlarm = Settings.System.getString(cr,
               Settings.System.NEXT_ALARM_FORMATTED);
       if (!TextUtils.isEmpty(nextAlarm)) {
       	String[] temp = nextAlarm.split(" ");
       	if(temp.length >= 3)
       		timeString = temp[1]+temp[2];
       	else
       		timeString = temp[1];
       } else {
    	   timeString = null;
       }
       return timeString;
   }
    
    private boolean isSignEnable() {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		return settings.getBoolean("enable_sign_setting", false);
    }
    private String getUserName() {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		return settings.getString("enter_your_name", "");
    }
    
    private String getFontSize() {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The size is stored as a string and parsed in onResume; the default "25" gives 25 dip.
		return settings.getString("name_font_size", "25");
    }
    private String getBg() {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Only "2" and "3" map to a drawable in onResume; the default "1" and any other value set
		// no background.
		return settings.getString("lockscreen_bg", "1");
    }
    
    

	@Override
	protected void onStop() {
		super.onStop();
		// Removes the repeating collapse task so it does not keep running once the lock screen is
		// hidden.
		mHandler.removeCallbacks(collapse);
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		String bg = getBg();
		// A value of "2" selects bg_01 and "3" selects bg_02.
		if("2".equals(bg)) {
			mMain.setBackgroundResource(R.drawable.bg_01);
		} else if("3".equals(bg)) {
			mMain.setBackgroundResource(R.drawable.bg_02);
		}
		
        if(isSignEnable()) {
        	mYin.setVisibility(View.VISIBLE);
        	// The first three letter views are cleared and all four are resized before refilling,
        	// so text from an earlier resume does not remain when the name gets shorter.
        	int size = Integer.parseInt(getFontSize());
        	mFirst.setText("");
        	mFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        	mSecond.setText("");
        	mSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        	mThird.setText("");
        	mThird.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        	mFourth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        	
			String name = getUserName();
			String d = "";
			if("".equals(name)) {
				// With no name entered, the first two characters of sign_default fill the stamp.
				d = getString(R.string.sign_default);
				mFirst.setText(d.substring(0, 1));
				mSecond.setText(d.substring(1, 2));
			} else {
				// The name is split one character per view into at most three views. For example,
				// "ab" fills two views, and "abcde" shows only "a", "b" and "c".
				int l = name.length();
				if(1 == l) {
					mFirst.setText(name);
				} else if(2 == l) {
					mFirst.setText(name.substring(0, 1));
					mSecond.setText(name.substring(1, 2));
				} else {
					mFirst.setText(name.substring(0, 1));
					mSecond.setText(name.substring(1, 2));
					mThird.setText(name.substring(2, 3));
				}
			}
		} else {
			mYin.setVisibility(View.GONE);
		}
        // The collapse loop starts only when the status-bar option is off; post queues its first
        // run on this thread's looper.
        if(!canOpenStatusBar())
        	mHandler.post(collapse);
	}
    
}
