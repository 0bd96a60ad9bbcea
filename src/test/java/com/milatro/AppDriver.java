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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.milatro.activity.DashboardScreenActivity;
import com.milatro.activity.InnerDashboardScreenActivity;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.SplashScreenActivity;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import replacement.ReplacementServer;

/**
 * Drives the app as a person would under Robolectric: starts the replacement server, launches the
 * splash screen, follows the activities each screen starts and waits for the server's answers.
 */
public final class AppDriver {

	/** The screens of this test, and those of them showing. */
	private static final List<Activity> CREATED = new ArrayList<Activity>();
	private static final List<Activity> RESUMED = new ArrayList<Activity>();

	private AppDriver() {
	}

	/**
	 * Starts the replacement server once and brings its state back to the seed, and clears the
	 * app's process-wide state that Robolectric keeps between tests.
	 */
	public static void begin() {
		ReplacementServer.ensureStarted();
		ReplacementServer.reset();
		// The image loader keeps its first set-up for the whole run, with a cache folder that
		// Robolectric deletes after that test: set it up again for this test's application.
		ImageLoader.getInstance().destroy();
		((MilaTroApp) app()).onCreate();
		CREATED.clear();
		RESUMED.clear();
		app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				RESUMED.add(activity);
			}

			public void onActivityPaused(Activity activity) {
				RESUMED.remove(activity);
			}

			public void onActivityCreated(Activity activity, Bundle state) {
				CREATED.add(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		MilaTroApp.setCurrentTab(-1);
		MilaTroApp.setCurrentFragment(null);
		MilaTroApp.setStacks(null);
		MainFragmentActivity.dashboardScreenName = "";
		AppConstants.strRegID = "";
		// The add-vehicle wizard's flag for changed pictures is static as well.
		com.milatro.fragment.AddVehicleFragment.isImageAvil = false;
		try {
			// Current Auctions remembers its last tab (current or upcoming) for the process.
			java.lang.reflect.Field auctionTab = com.milatro.fragment.CurrentAuctionFragment.class.getDeclaredField("lastSelected");
			auctionTab.setAccessible(true);
			auctionTab.setInt(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Ends a test as the end of the app's process would: pauses the screens still showing, stops
	 * the screens' own timer threads and waits for the requests still running, whose answers go to
	 * this test's main looper.
	 */
	static void end() {
		for (Activity activity : new ArrayList<Activity>(RESUMED)) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		}
		for (Activity activity : CREATED) {
			for (Field field : activity.getClass().getDeclaredFields()) {
				if (ExecutorService.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						((ExecutorService) field.get(activity)).shutdownNow();
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		do {
			try {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			} catch (RejectedExecutionException e) {
				// A timer tick already on its way tried to start the stopped timer again.
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
	}

	/** Launches the app with a stored session of this user (ids as the seed has them). */
	public static DashboardScreenActivity launchAs(String userId, String memberId, boolean licenceApproved) {
		Preferences.setUserId(userId);
		Preferences.setMemberId(memberId);
		Preferences.setDealerLicenceApprove(licenceApproved);
		return launch(DashboardScreenActivity.class);
	}

	/** Opens the inner dashboard in Buyer or Seller mode from the dashboard. */
	public static InnerDashboardScreenActivity mode(DashboardScreenActivity dashboard, boolean buyer) {
		click(dashboard, buyer ? R.id.imgBuyer : R.id.imgSeller);
		return next(dashboard, InnerDashboardScreenActivity.class);
	}

	/** Clicks a section of the inner dashboard and returns the tab screen it opens. */
	public static MainFragmentActivity section(InnerDashboardScreenActivity inner, int buttonId) {
		click(inner, buttonId);
		return next(inner, MainFragmentActivity.class);
	}

	/** Opens the login screen's drawer of active auctions. */
	public static void openDrawer(LoginScreenActivity login) {
		final SlidingDrawer drawer = (SlidingDrawer) login.findViewById(R.id.sliderActiveAuction);
		drawer.getHandle().performClick();
		waitFor("the drawer to open", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return drawer.isOpened();
			}
		});
	}

	/** Waits until a fragment of this class is the one shown in the tab screen, and returns it. */
	public static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> cls) {
		final Object[] found = new Object[1];
		waitFor(cls.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
				if (fragments != null) {
					for (Fragment f : fragments) {
						if (cls.isInstance(f) && f.isVisible()) {
							found[0] = f;
						}
					}
				}
				return found[0] != null;
			}
		});
		return cls.cast(found[0]);
	}

	/** Waits until the list shows at least {@code count} rows, and returns it. */
	public static <T extends AdapterView<?>> T rows(final T list, final int count) {
		waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= count;
			}
		});
		return list;
	}

	/**
	 * Drags the list up as a finger does, slowly enough that it stops without a fling (the list then
	 * reports the idle state, where the paged lists load their next page), until it shows its last row.
	 */
	public static void scrollToEnd(final android.widget.AbsListView list) {
		waitFor("the end of the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (list.getLastVisiblePosition() == list.getAdapter().getCount() - 1)
					return true;
				long down = android.os.SystemClock.uptimeMillis();
				float x = list.getWidth() / 2f, from = list.getHeight() * 0.9f, to = list.getHeight() * 0.1f;
				touch(list, down, down, android.view.MotionEvent.ACTION_DOWN, x, from);
				for (int i = 1; i <= 10; i++)
					touch(list, down, down + i * 100, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
				touch(list, down, down + 2000, android.view.MotionEvent.ACTION_UP, x, to);
				return false;
			}
		});
	}

	private static void touch(View view, long down, long time, int action, float x, float y) {
		android.view.MotionEvent event = android.view.MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The row of the list that shows this text, scrolled into view (the list's rows are laid out). */
	public static View row(android.widget.ListView list, String text) {
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			list.setSelection(pos);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			View row = list.getChildAt(pos - list.getFirstVisiblePosition());
			if (row != null && text(row).contains(text))
				return row;
		}
		fail("no row shows " + text);
		return null;
	}

	/** All the text that a view and its children show, joined by new lines. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(text(group.getChildAt(i)));
			}
		}
		return sb.toString();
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

	/** Waits for an alert (not a progress dialog) other than {@code previous}, and returns it. */
	public static AlertDialog waitForAlert(final Dialog previous) {
		waitFor("an alert", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d != previous
						&& d.isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Whether a please-wait dialog shows, while which a person cannot touch the screen. */
	public static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof android.app.ProgressDialog && d.isShowing();
	}

	/** Clicks a button of an alert (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest alert dialog. */
	public static String alertMessage(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/**
	 * Clicks a settings icon and returns the list of the menu it pops up (My Account, Feedback,
	 * About, Logout: positions 0 to 3).
	 */
	public static android.widget.ListView settingsMenu(Activity activity, int iconId) {
		click(activity, iconId);
		android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertNotNull("no settings menu", popup);
		assertEquals(true, popup.isShowing());
		return (android.widget.ListView) popup.getContentView().findViewById(R.id.lstFavPopup);
	}

	/** Picks an entry of the settings menu (see settingsMenu). */
	public static void pick(android.widget.ListView menu, int position) {
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
