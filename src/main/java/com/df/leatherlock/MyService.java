/*
 * Runs in the background to turn off the system keyguard and show the zipper lock screen in its
 * place. onCreate disables the keyguard through a KeyguardLock and registers receivers for
 * screen-off and screen-on broadcasts. Both receivers launch ZipperActivity; the screen-on
 * receiver does so only when no call is ringing or active. onDestroy unregisters both receivers
 * and re-enables the keyguard through the same lock object, which is why it is kept in a field.
 */
package com.df.leatherlock;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyService extends Service {
	private ScreenOFFReceiver offReceiver ;
	private ScreenONReceiver onReceiver;
	private KeyguardLock mKeyguardLock;
	
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	@Override
	public void onCreate() {
		super.onCreate();
		KeyguardManager keyguardManager = (KeyguardManager) 
		getSystemService(Context.KEYGUARD_SERVICE); 
		mKeyguardLock = keyguardManager.newKeyguardLock("com.df.leatherlock"); //$NON-NLS-1$ 
		
		mKeyguardLock.disableKeyguard();
	
		IntentFilter offFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF); 
		offReceiver = new ScreenOFFReceiver(); 
		// Screen on/off broadcasts reach only receivers registered in code, so they are registered
		// here for the service's lifetime.
		registerReceiver(offReceiver, offFilter);
		
		IntentFilter onFilter = new IntentFilter(Intent.ACTION_SCREEN_ON); 
		onReceiver = new ScreenONReceiver(); 
		registerReceiver(onReceiver, onFilter);
	}
	
	public class ScreenOFFReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			startLockscreen();
		}
		
	}
	
	public class ScreenONReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// During a ringing or off-hook call nothing is launched, so the lock screen does not
			// cover the call.
			if(!isInCallState(context)) {
				// The keyguard is disabled again on every screen-on before the activity is
				// started.
				mKeyguardLock.disableKeyguard();
				Log.e("df", "on receive");
				startLockscreen();
			}
		}
		
	}
	
	private void startLockscreen() {
		Intent intent = new Intent();
    	intent.setClass(getApplicationContext(), ZipperActivity.class);
    	// NEW_TASK is required because the activity is started from a service context rather than
    	// from an activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
	}
	
	private boolean isInCallState(Context context) {
		TelephonyManager tm = (TelephonyManager) 
        context.getSystemService(Service.TELEPHONY_SERVICE); 
        if(tm.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK||
        		tm.getCallState()==TelephonyManager.CALL_STATE_RINGING){
            return true; 
        }
        return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("df", "unregister receiver");
		unregisterReceiver(onReceiver);
		unregisterReceiver(offReceiver);
		mKeyguardLock.reenableKeyguard();
	}
	
}
