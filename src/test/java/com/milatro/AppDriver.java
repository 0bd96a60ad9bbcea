package com.milatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milatro.activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

/**
 * Drives the app as a person would under Robolectric: starts the replacement server, launches the
 * splash screen, follows the activities each screen starts and waits for the server's answers.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the replacement server once and brings its state back to the seed. */
	public static void startServer() {
		ReplacementServer.ensureStarted();
		ReplacementServer.reset();
	}

	/** Idles the main looper until the condition holds (background tasks run on real threads). */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity that {@code from} starts, checks its class and brings it up. */
	public static <T extends Activity> T next(final Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitFor("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Launches the app from its launcher and returns the screen the splash screen leads to. */
	public static <T extends Activity> T launch(Class<T> expected) {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		return next(splash, expected);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a dialog other than {@code previous} and returns it. */
	public static Dialog waitForDialog(final Dialog previous) {
		waitFor("a dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d != previous && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the latest alert dialog. */
	public static String alertMessage(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
