/*
 * Each test resets state with AppDriver.begin, stores either no session, a user id or an admin id
 * in Preferences, and then has AppDriver.launch open the screen that session leads to: the login
 * screen, the dashboard or the dealer selection.
 */
package com.milatro.activity;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The splash screen routes the launch by the stored session. */
@RunWith(AppTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void withoutSessionOpensLogin() {
		AppDriver.begin();
		AppDriver.launch(LoginScreenActivity.class);
	}

	@Test
	public void withStoredUserOpensDashboard() {
		AppDriver.begin();
		Preferences.setUserId("2");
		AppDriver.launch(DashboardScreenActivity.class);
	}

	@Test
	public void withStoredAdminOpensDealerSelection() {
		AppDriver.begin();
		Preferences.setAdminUserId("1");
		AppDriver.launch(SelectDealerActivity.class);
	}
}
