/*
 * The host's part of a run under Robolectric, for StartApp and the tests: it gives the device its
 * id, runs the main looper while the app works, and takes the app from its launcher to MainActivity
 * as Android would.
 */
package com.welronia.cinema.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.welronia.cinema.ui.MainActivity;
import com.welronia.cinema.ui.SplashActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class AppHost {

	public static final String DEVICE_ID = "5f2b9c1e7a3d4b60";

	public static void setDeviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	/**
	 * Runs the main looper, its clock going on by 50 ms a round, until done holds or ten seconds
	 * have passed; tells whether it holds.
	 */
	public static boolean idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/**
	 * The next activity the app started, once it has started one; null after ten seconds.
	 */
	public static Intent nextStartedActivity() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		idleUntil(() -> application.peekNextStartedActivity() != null);
		return application.getNextStartedActivity();
	}

	/**
	 * Starts SplashActivity with the intent's extras and, when it opens MainActivity, starts that;
	 * null when it opens none.
	 */
	public static MainActivity launch(Intent splashIntent) {
		Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
		Intent next = nextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(MainActivity.class.getName())) {
			return null;
		}
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}
}
