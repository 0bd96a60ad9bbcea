/*
 * Drives the app as user 5 into the watch list and switches to the Need Tow footer tab. It checks
 * the tow vendor rows and a call confirmation that starts the dial intent only after its positive
 * button. It also checks the e-mail intent, and that logging out from the settings menu finishes
 * both the tab screen and the inner dashboard and clears the stored user id. Both tests call
 * AppDriver.begin first and reach the tab through needTow, which also asserts that the tab is
 * marked selected.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.InnerDashboardScreenActivity;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Tow vendors: call and e-mail; from a tab screen, logout closes the screens behind it. */
@RunWith(AppTestRunner.class)
public class NeedTowFragmentTest {

	@Test
	public void listsTowVendorsAndCallsOrMailsThem() {
		AppDriver.begin();
		MainFragmentActivity main = needTow(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true));
		ListView list = AppDriver.rows((ListView) main.findViewById(R.id.lstNeedTow), 3);
		// Row 0 is built straight from the adapter, so it need not be laid out on screen; its
		// phone and e-mail views are clicked further down.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Fast Lane Towing\n555-0100\ndispatch@fastlane-tow.example\n", AppDriver.text(row));
		// Item 2 is the last of the three rows waited for above, so the whole vendor list has
		// arrived.
		assertEquals("Bayou Car Carriers", ((com.milatro.beans.TowVendorBean) list.getAdapter().getItem(2)).getCompanyName());

		row.findViewById(R.id.txtPhone).performClick();
		AlertDialog ask = AppDriver.waitForAlert(null);
		assertEquals("555-0100", AppDriver.alertMessage(ask));
		assertEquals(main.getString(R.string.text_call), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Checked before pressing Call, so the dial intent read below is known to come from the
		// button and not from tapping the number.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		AppDriver.press(ask, DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0100", dial.getData().toString());

		row.findViewById(R.id.txtEmail).performClick();
		// Unlike the phone, the e-mail tap starts its activity at once, with no confirming dialog
		// pressed in between.
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("dispatch@fastlane-tow.example", mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void logoutFromATabScreenClosesTheScreensBehindIt() {
		AppDriver.begin();
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true);
		MainFragmentActivity main = needTow(inner);
		// Item 3 of the settings menu is the entry whose confirmation leads to the login screen.
		AppDriver.pick(AppDriver.settingsMenu(main, R.id.imgSetting), 3);
		AppDriver.press(AppDriver.waitForAlert(null), DialogInterface.BUTTON_POSITIVE);

		AppDriver.next(main, LoginScreenActivity.class);
		assertTrue(main.isFinishing());
		// The inner dashboard was started first and sits behind main, and logout must finish it as
		// well.
		assertTrue(inner.isFinishing());
		assertEquals("", Preferences.getUserId());
	}

	/** Opens the watch list from the inner dashboard, then the Need Tow footer tab. */
	private static MainFragmentActivity needTow(InnerDashboardScreenActivity inner) {
		MainFragmentActivity main = AppDriver.section(inner, R.id.btnMyWatchList);
		// The tab is found by its tag within the footer layout, not by an id.
		main.findViewById(R.id.llFooterTabs).findViewWithTag("tab_need_tow").performClick();
		AppDriver.fragment(main, NeedTowFragment.class);
		assertTrue(main.findViewById(R.id.llFooterTabs).findViewWithTag("tab_need_tow").isSelected());
		return main;
	}
}
