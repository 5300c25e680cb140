// A stand-in for the phone, not part of the app: it starts the app under Robolectric as the launcher
// would, then plays the phone from commands on standard input (see the README) and prints the top screen.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private ServiceController<?> service;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Phone.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split(" ", 2);
			String arg = w.length > 1 ? w[1].trim() : "";
			System.out.println("> " + line);
			try {
				if (!command(w[0], arg)) {
					System.out.println("unknown command: " + w[0]);
					continue;
				}
			} catch (Exception e) {
				System.out.println("cannot: " + e.getClass().getSimpleName());
			}
			settle();
		}
	}

	private boolean command(String name, String arg) throws Exception {
		Activity top = screens.isEmpty() ? null : screens.peek().get();
		switch (name) {
		case "tap":
			ListView list = ((PreferenceActivity) top).getListView();
			Preference p = ((PreferenceActivity) top).findPreference(arg);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) == p) {
					list.performItemClick(null, i, i);
				}
			}
			return true;
		case "set":
			String[] kv = (arg + " ").split(" ", 2);
			Preference pref = ((PreferenceActivity) top).findPreference(kv[0]);
			if (pref instanceof ListPreference) {
				((ListPreference) pref).setValue(kv[1].trim());
			} else {
				((EditTextPreference) pref).setText(kv[1].trim());
			}
			return true;
		case "off":
		case "on":
			app.sendBroadcast(new Intent(name.equals("on") ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
			return true;
		case "call":
			int state = Arrays.asList("idle", "ringing", "offhook").indexOf(arg);
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
			return true;
		case "tick":
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			return true;
		case "alarm":
			Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, arg);
			app.sendBroadcast(new Intent("android.intent.action.ALARM_CHANGED"));
			return true;
		case "drag":
			String[] ys = arg.split(" +");
			drag(top.findViewById(com.df.leatherlock.R.id.unlock), Float.parseFloat(ys[0]), Float.parseFloat(ys[1]));
			return true;
		case "back":
			top.onBackPressed();
			return true;
		case "shot":
			View decor = top.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream(arg)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("wrote " + arg);
			return true;
		default:
			return false;
		}
	}

	private void drag(View view, float from, float to) {
		float x = view.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int step = 1; step <= 5; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Does what Android does with the services and activities that the app started, stopped or finished. */
	private void settle() throws Exception {
		ShadowApplication phone = shadowOf(app);
		for (boolean changed = true; changed; ) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			for (Intent i; (i = phone.getNextStartedService()) != null; changed = true) {
				// A single service controller is kept, so a start for any service while one runs
				// only re-sends startCommand to it, unlike Android, which creates each distinct
				// service separately.
				if (service == null) {
					service = Robolectric.buildService((Class<android.app.Service>) Class.forName(i.getComponent().getClassName()), i).create();
				}
				service.startCommand(0, 0);
			}
			for (Intent i; (i = phone.getNextStoppedService()) != null; changed = true) {
				// Any stop request destroys the held service, whichever service it names, unlike
				// Android, which stops only the named one.
				if (service != null) {
					service.destroy();
					service = null;
				}
			}
			for (Intent i; (i = phone.getNextStartedActivity()) != null; changed = true) {
				// Every started activity is pushed onto one stack above the paused and stopped
				// previous top, whatever its intent flags or launch mode, unlike Android, which
				// can reuse or clear activities by those.
				if (!screens.isEmpty()) {
					screens.peek().pause().stop();
				}
				screens.push(Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup());
			}
			while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
				screens.pop().pause().stop().destroy();
				if (!screens.isEmpty()) {
					screens.peek().restart().resume();
				}
				changed = true;
			}
		}
		show();
	}

	private void show() {
		if (screens.isEmpty()) {
			System.out.println("[home screen]");
		} else {
			Activity top = screens.peek().get();
			System.out.println("[" + top.getClass().getSimpleName() + "] " + top.getTitle());
			if (top instanceof PreferenceActivity) {
				preferences(((PreferenceActivity) top).getPreferenceScreen(), "  ");
			} else {
				texts(top.getWindow().getDecorView());
			}
		}
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		System.out.println("MyService " + (service != null ? "running" : "stopped")
				+ ", keyguard " + (shadowOf(keyguard.newKeyguardLock("phone")).isEnabled() ? "enabled" : "disabled"));
	}

	private void preferences(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			String value = p instanceof CheckBoxPreference ? (((CheckBoxPreference) p).isChecked() ? " [x]" : " [ ]")
					: p instanceof ListPreference ? ": " + ((ListPreference) p).getEntry()
					: p instanceof EditTextPreference ? ": \"" + ((EditTextPreference) p).getText() + "\"" : "";
			System.out.println(indent + p.getTitle() + (p.getKey() != null ? " (" + p.getKey() + ")" : "") + value);
			if (p instanceof PreferenceGroup) {
				preferences((PreferenceGroup) p, indent + "  ");
			}
		}
	}

	private void texts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			TextView text = (TextView) view;
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
			System.out.println("  " + id + text.getText() + " (" + Math.round(text.getTextSize() / view.getResources().getDisplayMetrics().density) + "dp)");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
