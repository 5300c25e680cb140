/*
 * Draws the zipper unlock control and turns a downward drag of the zipper pull into an unlock
 * trigger. Five bitmaps are composed each frame into an offscreen bitmap sized to the background.
 * The mask is drawn with DST_IN, so inside the area it covers, the background stays only where the
 * mask is opaque; the two halves and the pull are drawn on top. A drag that starts on the pull
 * moves the pull, the halves and the mask together. Releasing past two thirds of the background
 * height fires the listener; otherwise a timed animation slides everything back up.
 */
package com.df.leatherlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class ZipperView extends View {
	/**
	 * Vibration length in milliseconds, played when an unlock fires.
	 */
	private static final long VIBRATE_LONG = 20;
	private Paint paint;
	private Image bg;
	private Image leftZipper;
	private Image rightZipper;
	private Image zipper;
	private Image mask;
	private Canvas myCanvas;
	private Bitmap drawBmp;
	private int centerX;
	private int mUnlockDistence = 0;
	private onTriggerListener mOnTriggerListener;
	private Vibrator mVibrator;

	public ZipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZipperView(Context context) {
		super(context);
		init(context);

	}

	public ZipperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bg =  new Image(context, R.drawable.zipper_bg);
		
		// The unlock threshold is the pull's y position; for example, a 300 px tall background
		// gives 200 px.
		mUnlockDistence = (bg.bmp.getHeight()*2)/3;
		mask = new Image(context, R.drawable.zipper_bg_mask);
		zipper =  new Image(context, R.drawable.zipper);
		leftZipper = new Image(context, R.drawable.zipper_left);
		rightZipper =  new Image(context, R.drawable.zipper_right);
		drawBmp = Bitmap.createBitmap(bg.width, bg.height, Bitmap.Config.ARGB_8888);
		centerX = bg.width / 2;
		bg.setPosition(0, 0);
		// The mask and both halves start just above the top edge, and every later move changes
		// only their y.
		mask.setPosition(0, -mask.height);
		// The pull rests at y = -8, the stop point that the return animation measures against.
		zipper.setPosition(centerX - zipper.width / 2, -8);
		
		// The halves overlap the centre line: the left half ends 5 dp right of centre, and the
		// right half starts 6 dp left of it.
		leftZipper.setPosition(centerX - leftZipper.width + 5*dm.density,
								-leftZipper.height);
		rightZipper.setPosition(centerX - 6*dm.density ,
								-rightZipper.height);
		myCanvas = new Canvas(drawBmp);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		// Composing into drawBmp first makes the DST_IN mask act only on the zipper background and
		// not on what lies behind this view.
		myCanvas.drawBitmap(bg.bmp, bg.x, bg.y, null);
		myCanvas.drawBitmap(mask.bmp, mask.x, mask.y, paint);
		myCanvas.drawBitmap(leftZipper.bmp, leftZipper.x, leftZipper.y, null);
		myCanvas.drawBitmap(rightZipper.bmp, rightZipper.x, rightZipper.y, null);
		myCanvas.drawBitmap(zipper.bmp, zipper.x, zipper.y, null);
		canvas.drawBitmap(drawBmp, 0, 0, null);
	}
	
	private boolean canMoveZipper = false;
	private float lastY;
	private Handler handler = new Handler();
	
	private void moveImage( float delta) {
		zipper.setPosition(zipper.x, zipper.y+delta);
		leftZipper.setPosition(leftZipper.x, leftZipper.y+delta);
		rightZipper.setPosition(rightZipper.x, rightZipper.y+delta);
		mask.setPosition(mask.x, mask.y+delta);
	}
	
	// Slides the zipper back up to its resting position in steps
	private Runnable animation = new Runnable() {

		@Override
		public void run() {
			// Each step lifts by 30 px, or by the remaining distance to -8 when that is smaller.
			// For example, from y = 50 it moves 30 then 28, ends at -8 and stops.
			float delta = 30f;
			if(zipper.y + 8 < 30) {
				delta = zipper.y + 8;
			}
			moveImage(-delta);
			if(zipper.y > -8) {
				handler.postDelayed(animation, 25);
			}
				
			invalidate();
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold fires the listener and leaves the zipper in place. A
			// shorter pull animates it back and ends the drag.
			if(zipper.y > mUnlockDistence) {
				vibrate(VIBRATE_LONG);
				if(mOnTriggerListener != null) {
					mOnTriggerListener.onTrigger();
				}				
			} else {
				handler.postDelayed(animation, 25);
				canMoveZipper = false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts inside the pull's bounds.
			canMoveZipper = zipper.isImageTouched(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (canMoveZipper) {
				float delta = y - lastY;
				moveImage( delta);
			}
			break;
		default:
			break;
		}

		// lastY is updated on every event, including DOWN, so the first MOVE delta is measured
		// from the touch-down point.
		lastY = y;
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private synchronized void vibrate(long duration)
    {
        // The vibrator is fetched on first use and reused afterwards.
        if(null == mVibrator)
        {
            mVibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(duration);
    }

	public void setonTriggerListener(onTriggerListener l) {
		mOnTriggerListener = l;
	}

	public interface onTriggerListener {
		public void onTrigger();
	}
}
