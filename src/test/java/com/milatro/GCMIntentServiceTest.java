/*
 * Exercises push handling by playing Android's part by hand. Each test resets state with
 * AppDriver.begin, sends c2dm broadcasts through deliver, and takes the service intent that the
 * app's receiver starts. It runs GCMIntentService on it through run, then checks the single
 * notification posted. It then follows the notification's tap intent from the splash screen
 * through the screens it leads to. The push helper adds the RECEIVE action, the deliver helper
 * limits the broadcast to the app, and run checks the started component before running the service
 * synchronously.
 */
package com.milatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.milatro.activity.DashboardScreenActivity;
import com.milatro.activity.InnerDashboardScreenActivity;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.SplashScreenActivity;
import com.milatro.fragment.NotificationFragment;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * GCM registration reaching the login, and push messages reaching
 * GCMIntentService.onMessage through the GCM stand-in, posted as notifications that lead to the
 * notification list.
 */
@RunWith(AppTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void pushMessageNotifiesAndOpensNotifications() {
		// Must come first: it resets the replacement server and the app's static state, and
		// registers the lifecycle tracking that AppDriver.end uses after the test.
		AppDriver.begin();
		// A stored session is what lets the tap further down lead past the login; the second test
		// stores none and ends on the login screen.
		Preferences.setUserId("5");
		Preferences.setMemberId("BL-1005");
		final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		// Set before the push so the player the service creates has media info for its source: 500
		// ms long, no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Keeps the shadow of the player the service creates; an array because the lambda can only
		// capture an effectively final variable.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		Notification n = push(new Intent().putExtra("data.message", "Counter offer received on 2013 Ford Escape"));
		assertEquals("Counter offer received on 2013 Ford Escape", shadowOf(n).getContentText());
		assertEquals("MilaTro", shadowOf(n).getContentTitle());
		assertEquals(R.drawable.ic_logo, n.getSmallIcon().getResId());
		// Passes once the player plays the hammer sound and has moved past INITIALIZED, that is,
		// once it was taken further than setting its source.
		AppDriver.waitFor("the sound", () -> sound[0] != null && sound[0].getSourceResId() == R.raw.hammer
				&& sound[0].getState() != ShadowMediaPlayer.State.INITIALIZED);

		// The intent saved in the notification's PendingIntent is what a tap on it would start.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(tap.getBooleanExtra("isFromPush", false));
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get();
		// No clicks between these screens: each one moves on by itself to the next, as far as the
		// Buyer tab screen.
		DashboardScreenActivity dashboard = AppDriver.next(splash, DashboardScreenActivity.class);
		InnerDashboardScreenActivity inner = AppDriver.next(dashboard, InnerDashboardScreenActivity.class);
		MainFragmentActivity main = AppDriver.next(inner, MainFragmentActivity.class);
		assertEquals("Buyer", MainFragmentActivity.dashboardScreenName);
		NotificationFragment list = AppDriver.fragment(main, NotificationFragment.class);
		// Waits for at least five notification rows loaded for this session.
		AppDriver.rows((ListView) list.getView().findViewById(R.id.listViewNotification), 5);
	}

	@Test
	public void deletedMessagesNotifyAndLoggedOutTapOpensLogin() {
		AppDriver.begin();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Both extras are strings, as in a real GCM broadcast; the count 3 appears in the
		// notification text checked below.
		Notification n = push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals("The server deleted 3 pending notifications.", shadowOf(n).getContentText());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// Unlike a message notification, this one opens the app as a plain launch, so with no
		// session the splash leads to the login.
		assertFalse(tap.hasExtra("isFromPush"));
		AppDriver.next(Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get(), LoginScreenActivity.class);
	}

	@Test
	public void registrationErrorIsShownThenRegistrationLogsIn() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		((EditText) login.findViewById(R.id.edtUserName)).setText("buyer1");
		((EditText) login.findViewById(R.id.edtPassword)).setText("buyer123");
		// The login click starts the registration service; the next line takes that intent and
		// drops it, so only the error broadcast below is handled.
		AppDriver.click(login, R.id.btnLogin);
		// The push service answers with an error instead of the id the stand-in issued.
		shadowOf(AppDriver.app()).getNextStartedService();
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("Could not register this device for notifications (SERVICE_NOT_AVAILABLE). Please try again.",
				AppDriver.alertMessage(AppDriver.waitForAlert(null)));

		// Lets 1.1 seconds of main-looper time pass, running what was posted for that span, before
		// the second login attempt.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		AppDriver.click(login, R.id.btnLogin);
		// This time the registration intent itself is run, so registration succeeds and the id
		// reaches AppConstants.strRegID.
		run(shadowOf(AppDriver.app()).getNextStartedService());
		assertTrue(AppConstants.strRegID.length() > 0);
		assertEquals(GCMRegistrar.getRegistrationId(AppDriver.app()), AppConstants.strRegID);
		AppDriver.next(login, DashboardScreenActivity.class);
		// The login stored the user id that the server returned for buyer1.
		assertEquals("5", Preferences.getUserId());
	}

	/** Plays the push service: broadcasts the message to the app, whose receiver starts the service. */
	private static Notification push(Intent message) {
		deliver(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
		// Reads what the app posted to the NotificationManager shadow; one message should give
		// exactly one notification.
		List<Notification> all = shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static void deliver(Intent broadcast) {
		// Package and category limit the broadcast to the app's own receiver, as GCM addresses its
		// broadcasts.
		AppDriver.app().sendBroadcast(broadcast.setPackage("com.milatro").addCategory("com.milatro"));
		// Idling runs the receiver, which starts the service whose intent the next line takes.
		shadowOf(Looper.getMainLooper()).idle();
		run(shadowOf(AppDriver.app()).getNextStartedService());
	}

	/** Runs the app's GCMIntentService with an intent started for it, as Android would. */
	private static void run(Intent intent) {
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		// Calling onHandleIntent directly runs the work on the test thread, so its results are in
		// place when this returns.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}
}
