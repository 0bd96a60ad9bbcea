/*
 * Drives the dashboard through AppDriver: the member number, both modes, each settings menu entry,
 * logout with its confirmation, and exiting on back. logIn goes through the login screen and runs
 * the GCM registration service itself, so logout has a real registration to undo.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.GCMIntentService;
import com.milatro.R;
import com.milatro.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/** Member number and modes; the settings menu; logout; back exits. */
@RunWith(AppTestRunner.class)
public class DashboardScreenActivityTest {

	@Test
	public void showsMemberNumberAndOpensEachMode() {
		AppDriver.begin();
		// With a stored session the splash screen goes straight to the dashboard.
		DashboardScreenActivity dashboard = AppDriver.launchAs("2", "BL-1002", true);
		// AppDriver.text ends each text view with a new line, hence the trailing one.
		assertEquals("Member # \n(BL-1002)\n", AppDriver.text(dashboard.findViewById(R.id.txtMemberId)));
		InnerDashboardScreenActivity buyer = AppDriver.mode(dashboard, true);
		// Choosing a mode finishes the dashboard, so the seller check needs a new launch.
		assertTrue(dashboard.isFinishing());
		assertEquals(buyer.getString(R.string.str_buyer_dasboard_screen), AppDriver.text(buyer.findViewById(R.id.txtScreenName)).trim());
		assertEquals(buyer.getString(R.string.str_btn_buyer_dashboard_my_watch_list),
				AppDriver.text(buyer.findViewById(R.id.btnMyWatchList)).trim());

		// The session is still stored, so launching again leads to the dashboard once more.
		InnerDashboardScreenActivity seller = AppDriver.mode(AppDriver.launch(DashboardScreenActivity.class), false);
		assertEquals(seller.getString(R.string.str_seller_dasboard_screen), AppDriver.text(seller.findViewById(R.id.txtScreenName)).trim());
		// In Seller mode the same button shows My Vehicles instead of My Watch List.
		assertEquals(seller.getString(R.string.str_btn_seller_dashboard_my_vehicles),
				AppDriver.text(seller.findViewById(R.id.btnMyWatchList)).trim());
		assertEquals("Member # \n(BL-1002)\n", AppDriver.text(seller.findViewById(R.id.txtMemberId)));
	}

	@Test
	public void settingsMenuItemsDoWhatTheyName() {
		AppDriver.begin();
		DashboardScreenActivity dashboard = AppDriver.launchAs("5", "BL-1005", true);
		ListView menu = AppDriver.settingsMenu(dashboard, R.id.imgSetting);
		// Resource names, looked up by getIdentifier below, in menu order.
		String[] names = { "text_my_account", "text_feedback", "text_about_backlot", "text_logout" };
		int[] icons = { R.drawable.ic_my_account, R.drawable.ic_feedback, R.drawable.ic_about_backlot, R.drawable.ic_logout };
		assertEquals(4, menu.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			// getView with no view to reuse builds a fresh row for each position.
			View row = menu.getAdapter().getView(i, null, menu);
			int name = dashboard.getResources().getIdentifier(names[i], "string", dashboard.getPackageName());
			assertEquals(dashboard.getString(name), ((TextView) row.findViewById(R.id.txtMenuName)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imgMenuImage)).getDrawable()).getCreatedFromResId());
		}

		// My Account opens the sign-up screen in its account mode.
		AppDriver.pick(menu, 0);
		Intent account = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(SignUpActivity.class.getName(), account.getComponent().getClassName());
		assertTrue(account.getBooleanExtra("MYACCOUNT", false));

		AppDriver.pick(AppDriver.settingsMenu(dashboard, R.id.imgSetting), 1);
		Intent mail = shadowOf(dashboard).getNextStartedActivity();
		// Feedback hands off to a mail app through a mailto SENDTO intent.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		AppDriver.pick(AppDriver.settingsMenu(dashboard, R.id.imgSetting), 2);
		Intent about = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(WebViewAcivity.class.getName(), about.getComponent().getClassName());
		// About opens the web view with no extras.
		assertNull(about.getExtras());

		// Logout asks first; No keeps the session.
		AppDriver.pick(AppDriver.settingsMenu(dashboard, R.id.imgSetting), 3);
		// Logout shows an alert first; null accepts any alert that shows.
		AlertDialog ask = AppDriver.waitForAlert(null);
		assertEquals(dashboard.getString(R.string.text_you_want_to_logout), AppDriver.alertMessage(ask));
		AppDriver.press(ask, DialogInterface.BUTTON_NEGATIVE);
		// Declining leaves the dashboard open and the user id stored.
		assertFalse(dashboard.isFinishing());
		assertEquals("5", Preferences.getUserId());
	}

	@Test
	public void logoutEndsTheSession() {
		AppDriver.begin();
		DashboardScreenActivity dashboard = logIn("buyer1", "buyer123");
		// logIn ran the registration, so there is a registration for logout to remove.
		assertTrue(GCMRegistrar.isRegistered(AppDriver.app()));

		AppDriver.pick(AppDriver.settingsMenu(dashboard, R.id.imgSetting), 3);
		// Confirms the logout alert.
		AppDriver.press(AppDriver.waitForAlert(null), DialogInterface.BUTTON_POSITIVE);
		AppDriver.next(dashboard, LoginScreenActivity.class);
		assertTrue(dashboard.isFinishing());
		// Logout empties the user id, removes the member id and unregisters from GCM.
		assertEquals("", Preferences.getUserId());
		assertNull(Preferences.getMemberId());
		assertFalse(GCMRegistrar.isRegistered(AppDriver.app()));

		// A fresh launch now ends on the login screen, since no session is left.
		AppDriver.launch(LoginScreenActivity.class);
	}

	@Test
	public void backExitsTheApp() {
		AppDriver.begin();
		DashboardScreenActivity dashboard = AppDriver.launchAs("5", "BL-1005", true);
		// Checked before back so the later assertion proves back caused the kill.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
		// Back finishes the screen and also kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Logs in from the launcher, playing Android's part in the GCM registration. */
	private static DashboardScreenActivity logIn(String user, String pass) {
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		((EditText) login.findViewById(R.id.edtUserName)).setText(user);
		((EditText) login.findViewById(R.id.edtPassword)).setText(pass);
		AppDriver.click(login, R.id.btnLogin);
		// The login click starts the registration service; running it here does Android's part.
		Intent registration = shadowOf(AppDriver.app()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		// Registration done, the login moves on to the dashboard.
		return AppDriver.next(login, DashboardScreenActivity.class);
	}
}
