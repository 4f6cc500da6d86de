/*
 * Serves as the base for the app tests. Before each test it starts Backend and puts the static
 * login fields and the shared newsLeft list back into a logged-out, empty state. Its helpers drive
 * the main looper until background work has posted its results.
 */
package com.melritra.clostyle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dodola.views.ContentActivity;
import com.dodola.views.Infos;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

/** Starts the backend stand-in, resets the app's shared state and waits for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() {
		Backend.start();
		// Static fields outlive a test in the same process, so each test starts from the values
		// that the Mine logout also writes.
		ConstData.TouXiangSElect = 4;
		ConstData.userId = "";
		ConstData.userName = "";
		ConstData.qq_mAccessToken = null;
		ConstData.qq_mOpenId = null;
		ContentActivity.newsLeft = new Infos();
	}

	/** Runs the main looper until the condition holds (background threads post back to it). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				// AssertionError is not an Exception, so a timeout escapes the catch below
				// unchanged; other failures of the condition get wrapped.
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// One last idle runs callbacks posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the given one started, waiting for it. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each call takes one intent off the activity's queue, so a later call waits for a
				// later start.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Launches the app from its launcher and returns the tab screen it reaches. */
	public static Activity_TabHost startApp() {
		Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent tabs = nextStarted(start);
		return Robolectric.buildActivity(Activity_TabHost.class, tabs).setup().get();
	}
}
