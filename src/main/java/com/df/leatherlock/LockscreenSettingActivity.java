/*
 * Shows the settings screen and keeps the lock-screen service in step with the "enable_lockscreen"
 * preference. The service is started or stopped once when the screen is created and again each
 * time that preference is clicked. Both paths go through startServiceWhenEnableScreenLock, which
 * reads the stored value from the default shared preferences.
 */
package com.df.leatherlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class LockscreenSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        
        addPreferencesFromResource(R.xml.setting);
        
        Preference enableLockscreen = findPreference("enable_lockscreen");
        enableLockscreen.setOnPreferenceClickListener(this);
        
        startServiceWhenEnableScreenLock();
    }
    
    private boolean getEnableLockscreen() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The default of true means the service runs until the user turns the option off.
		return settings.getBoolean("enable_lockscreen", true);
    }
    
    private void startServiceWhenEnableScreenLock() {
    	Intent intent = new Intent();
    	intent.setClass(getApplicationContext(), MyService.class);
    	if(getEnableLockscreen()) {
    		startService(intent);
    	} else {
    		stopService(intent);
    	}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		
		if(key.equals("enable_lockscreen")) {
			startServiceWhenEnableScreenLock();
		}
		// Returning false leaves the click unconsumed, so the framework's own handling of it
		// continues.
		return false;
	}

}
