/*
 * Exercises ZipperActivity, the lock screen, under Robolectric by writing preferences and system
 * settings, opening an activity and reading its views. It covers the clock, date and alarm texts
 * and their renewal on broadcasts, and the 24-hour format. It also covers the background choice,
 * the status-bar setting, the seal that lays a name out in columns, and unlocking by dragging the
 * zipper pull. Each test writes its settings before calling open(), and the background test opens
 * a new activity after each change.
 */
package com.df.leatherlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipperActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

	private ZipperActivity open() {
		// setup() runs create, start and resume and makes the window visible, so isShown and
		// layout positions are meaningful.
		return Robolectric.buildActivity(ZipperActivity.class).setup().get();
	}

	private static String text(ZipperActivity lock, int id) {
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	private static String now(String format) {
		// Formats the current moment with the Android DateFormat patterns the clock uses, in
		// whatever default time zone is set at the call; it matches the screen only if no minute
		// boundary passes in between.
		return DateFormat.format(format, new Date()).toString();
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcasts are delivered on the main looper, so it must be idled before the receivers'
		// effects can be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger presses the zipper at (x, from), drags down to to in steps and lets go. */
	private static void drag(ZipperActivity lock, float x, float from, float to) {
		View zipper = lock.findViewById(R.id.unlock);
		zipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
		// Four moves at even quarters: for from 10 and to 400 the finger passes 107.5, 205, 302.5
		// and 400 before lifting.
		for (int step = 1; step <= 4; step++) {
			zipper.dispatchTouchEvent(MotionEvent.obtain(0, step, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 4, 0));
		}
		zipper.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, x, to, 0));
	}

	private void setAlarm(String alarm) {
		// Null removes the formatted next alarm, which the first test uses to mean no alarm is
		// set.
		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, alarm);
	}

	@Test
	public void showsTimeDateAndAlarmAndRenewsThem() {
		// GMT-12 and the later GMT+14 are 26 hours apart, so the date shown must change at that
		// tick whatever the real time is, proving the date is renewed and not only set at opening.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
		setAlarm("Wed 7:00 AM");
		ZipperActivity lock = open();
		assertEquals(now("h:mm"), text(lock, R.id.timeDisplayForeground));
		assertEquals(now("a"), text(lock, R.id.am_pm));
		assertEquals(now("EEEE, MMMM d"), text(lock, R.id.date));
		// Only the time is kept, with its space removed: "Wed 7:00 AM" becomes "7:00AM".
		assertEquals("7:00AM", text(lock, R.id.alarm_status));
		assertTrue(lock.findViewById(R.id.alarm_status).isShown());

		TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00")); // a day and more ahead
		broadcast(Intent.ACTION_TIME_TICK);
		// The background copy of the time is checked here and the foreground one above; both must
		// follow the tick.
		assertEquals(now("h:mm"), text(lock, R.id.timeDisplayBackground));
		assertEquals(now("EEEE, MMMM d"), text(lock, R.id.date));

		setAlarm("Thu 6:30 PM");
		// An alarm-change broadcast alone, with no time tick, must refresh the alarm text.
		broadcast("android.intent.action.ALARM_CHANGED");
		assertEquals("6:30PM", text(lock, R.id.alarm_status));
		setAlarm(null);
		broadcast("android.intent.action.ALARM_CHANGED");
		// INVISIBLE rather than GONE: with no alarm the text is hidden but keeps its place.
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.alarm_status).getVisibility());
	}

	@Test
	public void twentyFourHourClockHasNoAmPm() {
		// This system setting makes DateFormat.is24HourFormat report true, so the clock uses kk:mm
		// and hides the AM/PM view.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		ZipperActivity lock = open();
		assertEquals(now("kk:mm"), text(lock, R.id.timeDisplayForeground));
		assertFalse(lock.findViewById(R.id.am_pm).isShown());
	}

	@Test
	public void backgroundFollowsTheSettingAndBackDoesNothing() {
		ZipperActivity lock = open();
		// With no lockscreen_bg saved, the background is this plain colour; the values 2 and 3
		// pick the two drawables below.
		assertEquals(0xFF1A237E, ((ColorDrawable) lock.findViewById(R.id.main).getBackground()).getColor());
		lock.onBackPressed();
		// Back is ignored, so the lock screen must not start finishing.
		assertFalse(lock.isFinishing());
		int[] drawables = {R.drawable.bg_01, R.drawable.bg_02};
		for (int i = 0; i < 2; i++) {
			settings.edit().putString("lockscreen_bg", String.valueOf(i + 2)).commit();
			// A new activity is opened for each value, and its background is checked right after
			// opening.
			assertEquals(drawables[i], shadowOf(open().findViewById(R.id.main).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void statusBarIsKeptShutOnlyWhenTheSettingIsOff() {
		open();
		// With the setting absent, nothing is left queued on the main looper after opening, which
		// reads as a zero next task time.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		settings.edit().putBoolean("enable_staus_bar", false).commit();
		open();
		// Turning the setting off leaves a task queued for a later time after opening.
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
	}

	@Test
	public void sealShowsTheNameInColumnsAtTheChosenSize() {
		settings.edit().putBoolean("enable_sign_setting", true).putString("enter_your_name", "Ada Lovelace")
				.putString("name_font_size", "30").commit();
		ZipperActivity lock = open();
		// The font size preference is in dp: 30 times the screen density gives the pixels TextView
		// reports, for example 60 px at density 2.
		float size = 30 * app.getResources().getDisplayMetrics().density;
		// "Ada Lovelace" fills the first three cells with its first three characters, the fourth
		// cell shows the yin string, and the rest of the name is not shown.
		String[] letters = {"A", "d", "a", app.getString(R.string.yin)};
		int[] ids = {R.id.first_letter, R.id.second_letter, R.id.third_letter, R.id.fourth_letter};
		for (int i = 0; i < 4; i++) {
			TextView letter = (TextView) lock.findViewById(ids[i]);
			assertEquals(letters[i], letter.getText().toString());
			assertEquals(size, letter.getTextSize(), 0.01);
			assertTrue(letter.isShown());
		}
		View right = (View) lock.findViewById(R.id.first_letter).getParent();
		assertEquals(right, lock.findViewById(R.id.second_letter).getParent());
		// Letters one and two share a column lying to the right of the column that holds letter
		// three, so the name reads from the right-hand column first.
		assertTrue(right.getLeft() > ((View) lock.findViewById(R.id.third_letter).getParent()).getLeft());
	}

	@Test
	public void sealFallsBackToTheDefaultNameAndShortNamesLeaveTheRestBlank() {
		String sign = app.getString(R.string.sign_default);
		// Each row is the name, then the expected first, second and third letters: an empty name
		// uses the first two characters of sign_default, and a one- or two-letter name leaves the
		// unused cells empty.
		String[][] cases = {{"", sign.substring(0, 1), sign.substring(1, 2), ""}, {"A", "A", "", ""}, {"Al", "A", "l", ""}};
		for (String[] c : cases) {
			settings.edit().putBoolean("enable_sign_setting", true).putString("enter_your_name", c[0]).commit();
			ZipperActivity lock = open();
			assertEquals(c[1], text(lock, R.id.first_letter));
			assertEquals(c[2], text(lock, R.id.second_letter));
			assertEquals(c[3], text(lock, R.id.third_letter));
		}
	}

	@Test
	public void sealIsGoneWhenSwitchedOff() {
		// With enable_sign_setting unset, the seal view is GONE and takes no space.
		assertEquals(View.GONE, open().findViewById(R.id.yin_zhang).getVisibility());
	}

	@Test
	public void pullingThePullPastTwoThirdsVibratesAndUnlocks() {
		ZipperActivity lock = open();
		// x 160 lands on the pull, and dragging it from 10 to 400 goes far enough to unlock.
		drag(lock, 160, 10, 400);
		// Unlocking vibrates for 20 ms on its way to finishing.
		assertEquals(20, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void aShortPullSlidesBackAndADragOffThePullMovesNothing() {
		ZipperActivity lock = open();
		// Ending at 250 falls short of the unlock point, so the pull is let go and slides back.
		drag(lock, 160, 10, 250);
		// x 10 misses the pull, so this drag moves nothing even though it reaches 400.
		drag(lock, 10, 10, 400);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertFalse(lock.isFinishing());
		// One second lets the slide-back finish before the next drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(lock, 160, 10, 400); // the pull is back where a finger finds it
		assertTrue(lock.isFinishing());
	}
}
