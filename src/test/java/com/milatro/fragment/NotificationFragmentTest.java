/*
 * Tests the notification screen reached from the dashboard's bell button. It covers how rows show
 * type, text, date and a gray or black background, and the prompts shown when nothing is ticked.
 * It also covers marking ticked rows read, deleting them after a confirmation, and where tapping
 * each notification type leads for a buyer, two sellers and a second buyer. The helpers list, row,
 * item and background read the ListView's adapter directly, and open reopens the list for each tap
 * and waits on that bean's read flag. The helper unlock advances the main looper between repeated
 * clicks of one button.
 */
package com.milatro.fragment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.InnerDashboardScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.SignUpActivity;
import com.milatro.activity.WebViewAcivity;
import com.milatro.beans.NotificationBean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/**
 * The notification list with its read state, mark read and delete, and opening a
 * notification of each type that has a screen.
 */
@RunWith(AppTestRunner.class)
public class NotificationFragmentTest {

	@Test
	public void listShowsTypeTextDateAndReadState() {
		AppDriver.begin();
		ListView list = list(AppDriver.section(buyer1(), R.id.btnNotification));
		// buyer1 starts with five notifications; gray marks an unread row and black a read one, as
		// the mark-read test below confirms for row 1.
		assertEquals(5, list.getAdapter().getCount());
		String first = AppDriver.text(row(list, 0));
		// The row text is passed as the failure message, and only the first digits of the date are
		// fixed.
		assertTrue(first, first.startsWith("Counter\nCounter offer received on 2013 Ford Escape\n20"));
		assertTrue(AppDriver.text(row(list, 2)).startsWith("Listing\nPayment due for 2010 Toyota Corolla\n"));
		assertEquals(R.drawable.bg_history_list_gray, background(row(list, 0)));
		assertEquals("Account", item(list, 4).getType());
		assertEquals(R.drawable.bg_history_list_black, background(row(list, 4)));
	}

	@Test
	public void markReadAndDeleteTheTickedOnes() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(buyer1(), R.id.btnNotification);
		ListView list = list(main);
		// With nothing ticked, each button shows a prompt instead of acting, and message presses
		// OK on it.
		AppDriver.click(main, R.id.btnMarkRead);
		assertEquals("Please select the notifications to mark as read.", message(null));
		AppDriver.click(main, R.id.btnDelete);
		assertEquals("Please select the notifications to delete.", message(null));

		row(list, 0).findViewById(R.id.chk_button).performClick();
		row(list, 1).findViewById(R.id.chk_button).performClick();
		// Needed because btnMarkRead was already clicked above, less than a second earlier.
		unlock();
		AppDriver.click(main, R.id.btnMarkRead);
		AlertDialog done = AppDriver.waitForAlert(null);
		assertEquals("2 notifications marked as read", AppDriver.alertMessage(done));
		AppDriver.press(done, BUTTON_POSITIVE);
		// Looked up again after the dialog, so the items read below come from the list as it now
		// stands.
		list = list(main);
		assertEquals("1", item(list, 0).getReadflag());
		assertEquals("1", item(list, 1).getReadflag());
		assertEquals(R.drawable.bg_history_list_black, background(row(list, 1)));

		// Row 2 is the Payment due notification, which the loop at the end expects to be gone.
		row(list, 2).findViewById(R.id.chk_button).performClick();
		unlock();
		AppDriver.click(main, R.id.btnDelete);
		// The earlier result dialog is passed in so the wait returns the newer confirmation.
		AlertDialog confirm = AppDriver.waitForAlert(done);
		assertEquals("Are you sure you want to delete the selected notifications?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, BUTTON_POSITIVE);
		done = AppDriver.waitForAlert(confirm);
		assertEquals("Notification deleted", AppDriver.alertMessage(done));
		AppDriver.press(done, BUTTON_POSITIVE);
		list = list(main);
		// Five notifications minus the one deleted leaves four.
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertTrue(!item(list, i).getText().contains("Payment due"));
		}
	}

	@Test
	public void buyerNotificationsOpenTheirScreens() {
		AppDriver.begin();
		InnerDashboardScreenActivity inner = buyer1();
		// A counter offer opens CounterBidFragment with the listing and notification ids as string
		// arguments.
		CounterBidFragment cb = AppDriver.fragment(open(inner, "Counter offer"), CounterBidFragment.class);
		assertEquals("9006", cb.getArguments().getString("listId"));
		assertEquals("31", cb.getArguments().getString("notificationId"));
		// Reopening the list shows the tapped counter offer at row 0, now flagged read.
		assertEquals("1", item(list(AppDriver.section(inner, R.id.btnNotification)), 0).getReadflag());
		AppDriver.fragment(open(inner, "Payment due"), PayNowFragment.class);
		AppDriver.fragment(open(inner, "closed below reserve"), ListingApprovalFragment.class);
		// The account notification starts SignUpActivity with the MYACCOUNT flag instead of
		// swapping a fragment.
		Intent account = started(open(inner, "account details"));
		assertEquals(SignUpActivity.class.getName(), account.getComponent().getClassName());
		assertTrue(account.getBooleanExtra("MYACCOUNT", false));
		// This type has no screen of its own; its text appears in an alert, trimmed before
		// comparing.
		open(inner, "Deposit refunded");
		assertEquals("Your deposit of $200.00 was refunded to your card.", message(null).trim());
	}

	@Test
	public void dealerNotificationsOpenTheirScreens() {
		AppDriver.begin();
		InnerDashboardScreenActivity acme = AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), true);
		AppDriver.fragment(open(acme, "Upload the title"), TitleUploadFragment.class);
		// Listing denied opens MyVehicleFragment on tab 1 and sets the static dashboard name to
		// Seller.
		MyVehicleFragment denied = AppDriver.fragment(open(acme, "Listing denied"), MyVehicleFragment.class);
		assertEquals(1, denied.getArguments().getInt("openTabID"));
		assertEquals("Seller", MainFragmentActivity.dashboardScreenName);
		MainFragmentActivity fee = open(acme, "Listing fee");
		// The listing fee notification starts no activity and leaves the notification list
		// showing.
		assertEquals(null, shadowOf(fee).getNextStartedActivity());
		AppDriver.fragment(fee, NotificationFragment.class);
		VehicleDetailsFragment details = AppDriver.fragment(open(acme, "New bid"), VehicleDetailsFragment.class);
		assertEquals("9001", details.getArguments().getString("listId"));

		InnerDashboardScreenActivity bolt = AppDriver.mode(AppDriver.launchAs("3", "BL-1003", true), false);
		Fragment title = AppDriver.fragment(open(bolt, "Title denied"), TitleUploadDetailFragment.class);
		// The title denial passes its listing under list_id, a different key from the listId used
		// by the other fragments.
		assertEquals("9012", title.getArguments().getString("list_id"));

		InnerDashboardScreenActivity buyer2 = AppDriver.mode(AppDriver.launchAs("6", "BL-1006", true), true);
		ListView list = list(AppDriver.section(buyer2, R.id.btnNotification));
		assertTrue(AppDriver.text(row(list, 1)).contains("Vehicle release for 2012 Honda Civic Release #1008"));
		Intent release = started(open(buyer2, "Vehicle release"));
		assertEquals(WebViewAcivity.class.getName(), release.getComponent().getClassName());
		// The release notification opens the release PDF in WebViewAcivity through its URL extra.
		assertTrue(release.getStringExtra("URL").endsWith("/images/release/1008.pdf"));
	}

	static InnerDashboardScreenActivity buyer1() {
		return AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true);
	}

	/** Waits for the list of the notification screen the activity shows. */
	static ListView list(MainFragmentActivity main) {
		View v = AppDriver.fragment(main, NotificationFragment.class).getView();
		final ListView list = (ListView) v.findViewById(R.id.listViewNotification);
		// Waits for at least one row, so this helper suits only users who have notifications.
		AppDriver.waitFor("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Opens the notification list from the dashboard's bell, taps the row whose text has these
	 * words and waits until it is marked read, which is when the app routes it.
	 */
	private static MainFragmentActivity open(InnerDashboardScreenActivity inner, String words) {
		MainFragmentActivity main = AppDriver.section(inner, R.id.btnNotification);
		ListView list = list(main);
		// Scans in adapter order and taps the first bean whose text contains the words.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			final NotificationBean bean = item(list, i);
			if (bean.getText().contains(words)) {
				// performItemClick with a null view still runs the list's item click listener for
				// position i.
				list.performItemClick(null, i, i);
				AppDriver.waitFor("the read mark", () -> bean.getReadflag().equals("1"));
				return main;
			}
		}
		// Reached only when no row matches; the test then fails with the words it searched for.
		throw new AssertionError("no notification " + words);
	}

	private static Intent started(MainFragmentActivity main) {
		// Takes the next intent from main's started queue; the assert fails if the tap started
		// none.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertTrue(intent != null);
		return intent;
	}

	private static NotificationBean item(ListView list, int i) {
		return (NotificationBean) list.getAdapter().getItem(i);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static int background(View row) {
		// Compares resource ids, because Robolectric records which drawable resource the
		// background was created from.
		return shadowOf(row.getBackground()).getCreatedFromResId();
	}

	private static String message(AlertDialog previous) {
		// Presses OK before returning, so the next alert a test waits for is a new dialog.
		AlertDialog alert = AppDriver.waitForAlert(previous);
		String text = AppDriver.alertMessage(alert);
		AppDriver.press(alert, BUTTON_POSITIVE);
		return text;
	}

	/** Moves the clock past the app's one-second lock on repeated clicks of a button. */
	private static void unlock() {
		// 1100 ms leaves a 100 ms margin over the one-second lock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}
}
