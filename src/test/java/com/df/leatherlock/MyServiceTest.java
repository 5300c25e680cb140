/*
 * Drives MyService under Robolectric through screen broadcasts and phone call states. Each test
 * begins with a freshly created service, which the first test shows has disabled the keyguard.
 * Screen-off brings up ZipperActivity; screen-on does so only while no call rings or is in
 * progress. Destroying the service re-enables the keyguard and stops it reacting to screen
 * broadcasts.
 */
package com.df.leatherlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final KeyguardManager.KeyguardLock keyguard =
			((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
	/**
	 * JUnit builds a new instance for each test, so every test starts with a newly created
	 * service.
	 */
	private final ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();

	private Intent screen(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling runs the queued broadcast on the main looper, so the service's receiver has acted
		// before the started activity is read; null means nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffStartsTheLockScreenWithTheKeyguardDisabled() {
		assertFalse(shadowOf(keyguard).isEnabled());
		assertEquals(ZipperActivity.class.getName(), screen(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());
	}

	@Test
	public void screenOnStartsTheLockScreenUnlessACallRingsOrIsOn() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Re-enabled first, so that still being enabled inside the loop shows the service left it
		// alone during the call and not a leftover state.
		keyguard.reenableKeyguard();
		for (int call : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
			shadowOf(phone).setCallState(call);
			assertNull(screen(Intent.ACTION_SCREEN_ON));
			assertTrue(shadowOf(keyguard).isEnabled());
		}
		// Back to idle, the same screen-on broadcast now starts the lock screen and disables the
		// keyguard again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ZipperActivity.class.getName(), screen(Intent.ACTION_SCREEN_ON).getComponent().getClassName());
		assertFalse(shadowOf(keyguard).isEnabled());
	}

	@Test
	public void destroyStopsListeningAndReenablesTheKeyguard() {
		// After destroy, a screen-off broadcast that starts nothing shows the receiver was
		// unregistered.
		service.destroy();
		assertTrue(shadowOf(keyguard).isEnabled());
		assertNull(screen(Intent.ACTION_SCREEN_OFF));
	}
}
