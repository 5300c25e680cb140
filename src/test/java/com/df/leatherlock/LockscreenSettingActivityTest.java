/*
 * Checks the settings screen end to end: opening it shows the app title and a name font size of
 * 25, and starts MyService; tapping the enable-lockscreen row unchecks it and stops the service.
 */
package com.df.leatherlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockscreenSettingActivityTest {

	@Test
	public void openingStartsTheServiceAndTappingEnableLockscreenStopsIt() {
		Application app = RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, so whatever the screen does
		// on opening has happened before the asserts.
		PreferenceActivity settings = Robolectric.buildActivity(LockscreenSettingActivity.class).setup().get();
		assertEquals("Leather Lock", settings.getTitle());
		assertEquals("25", ((ListPreference) settings.findPreference("name_font_size")).getValue());
		// getNextStartedService takes the earliest recorded start, so this checks the first
		// service started on opening.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		settings.getListView().performItemClick(null, 1, 1); // row 0 is the category, row 1 enable_lockscreen
		// Being unchecked after a single click means the box was checked when the screen opened.
		assertFalse(((CheckBoxPreference) settings.findPreference("enable_lockscreen")).isChecked());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
