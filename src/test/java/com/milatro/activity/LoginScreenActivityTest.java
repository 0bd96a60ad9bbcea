/*
 * Robolectric tests of the login screen, each launched through AppDriver after AppDriver.begin().
 * logIn fills both fields, clicks Login and keeps the progress dialog, then takes the service
 * intent that the click started and runs the app's GCMIntentService on it directly through
 * onHandleIntent. Each test then follows the next activity or dialog and checks what Preferences
 * holds. Forgotten-password checks go through forgotPassword, which reads the server's answer from
 * the latest Toast.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.GCMIntentService;
import com.milatro.R;
import com.milatro.adapter.BuyerHotListingAdapter;
import com.milatro.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Log in (with the GCM registration error), the forgotten password, the sign-up link, and the
 * login screen's drawer's first load, from the launcher against the replacement server.
 */
@RunWith(AppTestRunner.class)
public class LoginScreenActivityTest {

	@Test
	public void dealerLoginOpensDashboardAndStoresIds() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		logIn(login, "acme", "acme123");
		AppDriver.next(login, DashboardScreenActivity.class);
		assertTrue(login.isFinishing());
		// A dealer login stores the user and member ids and the licence flag, and leaves the admin
		// id empty.
		assertEquals("2", Preferences.getUserId());
		assertEquals("BL-1002", Preferences.getMemberId());
		assertTrue(Preferences.isDealerLicenceApprove());
		assertEquals("", Preferences.getAdminUserId());
	}

	@Test
	public void adminLoginOpensDealerSelection() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		logIn(login, "admin", "admin123");
		AppDriver.next(login, SelectDealerActivity.class);
		// An admin login is the reverse: the admin id and member id are stored, and the user id
		// stays empty.
		assertEquals("1", Preferences.getAdminUserId());
		assertEquals("BL-1001", Preferences.getMemberId());
		assertEquals("", Preferences.getUserId());
	}

	@Test
	public void wrongPasswordShowsServersMessage() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		Dialog progress = logIn(login, "acme", "acme124");
		// The alert carries the server's own text; the progress dialog is closed, the screen stays
		// open and no user id is stored.
		Dialog alert = AppDriver.waitForDialog(progress);
		assertEquals("Invalid username or password", AppDriver.alertMessage(alert));
		assertFalse(progress.isShowing());
		assertFalse(login.isFinishing());
		assertEquals("", Preferences.getUserId());
	}

	@Test
	public void registrationErrorShowsAlert() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		((EditText) login.findViewById(R.id.edtUserName)).setText("acme");
		((EditText) login.findViewById(R.id.edtPassword)).setText("acme123");
		AppDriver.click(login, R.id.btnLogin);
		Dialog progress = ShadowDialog.getLatestDialog();
		Intent registration = shadowOf(AppDriver.app()).getNextStartedService();
		// The intent has the same action and component as the registration intent but adds an
		// error extra, and the service is run with it in place of the registration intent.
		Intent error = new Intent(registration.getAction()).setComponent(registration.getComponent()).putExtra("error", "SERVICE_NOT_AVAILABLE");
		Robolectric.buildService(GCMIntentService.class, error).create().get().onHandleIntent(error);
		Dialog alert = AppDriver.waitForDialog(progress);
		// The message is the gcm_error string formatted with the error code.
		assertEquals(login.getString(R.string.gcm_error, "SERVICE_NOT_AVAILABLE"), AppDriver.alertMessage(alert));
		assertFalse(progress.isShowing());
		// A registration error starts no activity and stores no user id.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", Preferences.getUserId());
	}

	@Test
	public void emptyFieldShowsAppMessageWithoutRequest() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		((EditText) login.findViewById(R.id.edtUserName)).setText("acme");
		AppDriver.click(login, R.id.btnLogin);
		assertEquals("Please enter username and password", AppDriver.alertMessage(AppDriver.waitForDialog(null)));
		// No service was started, so the empty-field check comes before GCM registration and no
		// request goes out.
		assertNull(shadowOf(AppDriver.app()).getNextStartedService());
	}

	@Test
	public void forgotPasswordToastsServersAnswer() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		// A registered address gets a confirmation that names it, and an unknown address gets the
		// server's error; both come back as Toasts.
		assertEquals("Password reset instructions have been sent to sales@acme-motors.example",
				forgotPassword(login, "sales@acme-motors.example"));
		assertEquals("No account is registered with this email address", forgotPassword(login, "nobody@nowhere.example"));
	}

	@Test
	public void forgotPasswordWithEmptyFieldAsksForEmail() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		AppDriver.click(login, R.id.txtForgotPassword);
		Dialog dialog = AppDriver.waitForDialog(null);
		// Pressing OK with an empty email field raises an alert over the prompt, the prompt stays
		// open and no Toast is shown.
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("Please enter email id", AppDriver.alertMessage(AppDriver.waitForDialog(dialog)));
		assertTrue(dialog.isShowing());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void signUpLinkOpensSignUp() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		AppDriver.click(login, R.id.txtSignUp);
		SignUpActivity signUp = AppDriver.next(login, SignUpActivity.class);
		// getBooleanExtra defaults to true here, so the assertion passes only if the intent
		// carries MYACCOUNT explicitly as false.
		assertFalse(signUp.getIntent().getBooleanExtra("MYACCOUNT", true));
	}

	@Test
	public void drawerLoadsCurrentAuctionsAndHotListings() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		AppDriver.openDrawer(login);
		final ListView list = (ListView) login.findViewById(R.id.listActiveAuction);
		AppDriver.rows(list, 1);
		String cards = AppDriver.text(list);
		// The list text must hold both auction names, and it is also the assertion message.
		assertTrue(cards, cards.contains("Weekly Dealer Sale") && cards.contains("Midweek Express Sale"));
		// This tab switches the same ListView to hot listings, so the wait is for the adapter type
		// to change and rows to appear.
		AppDriver.click(login, R.id.btnDeniedListTab);
		AppDriver.waitFor("hot listings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() instanceof BuyerHotListingAdapter && list.getChildCount() > 0;
			}
		});
		assertTrue(AppDriver.text(list).contains("Current Bid Price"));
	}

	/**
	 * Fills in and sends the login form, and plays Android's part in the GCM registration: runs the
	 * app's GCMIntentService with the intent the GCM stand-in started. Returns the progress dialog.
	 */
	private static Dialog logIn(LoginScreenActivity login, String user, String pass) {
		((EditText) login.findViewById(R.id.edtUserName)).setText(user);
		((EditText) login.findViewById(R.id.edtPassword)).setText(pass);
		AppDriver.click(login, R.id.btnLogin);
		// At this point the latest dialog is the progress dialog, and it must be showing before
		// registration is played.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The registration intent is the next service the app started after the Login click.
		Intent registration = shadowOf(AppDriver.app()).getNextStartedService();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
		// onHandleIntent is called directly on the test thread rather than left to the service to
		// run.
		service.onHandleIntent(registration);
		return progress;
	}

	/** Asks for a password reset for this e-mail and returns the Toast the answer shows. */
	private static String forgotPassword(LoginScreenActivity login, String email) {
		// Clears earlier Toasts so the wait below sees only the answer to this request, not a
		// Toast left by a previous call.
		ShadowToast.reset();
		AppDriver.click(login, R.id.txtForgotPassword);
		final Dialog dialog = AppDriver.waitForDialog(null);
		// The prompt's message must be the request for an email before the address is typed.
		assertEquals(login.getString(R.string.text_please_enter_your_email_id),
				((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
		((EditText) dialog.findViewById(R.id.edtText)).setText(email);
		dialog.findViewById(R.id.btnOk).performClick();
		AppDriver.waitFor("the reset answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// Sending the request closes the prompt.
		assertFalse(dialog.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}
}
