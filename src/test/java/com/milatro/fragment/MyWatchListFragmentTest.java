/*
 * Covers the guest's login drawer, where an auction card opens its listings and a listing opens
 * read-only details, and the buyer's watch list: current and ended tabs, stop watching by icon or
 * long press, buy now, and opening a row. Buyer tests start from openWatchList, which also clears
 * toasts so toast checks see only this test's toasts. The list helper waits until the adapter
 * holds exactly the given models in order, so tab switches and removals are checked by content,
 * not by count alone. confirmStop and toast handle the shared stop-watching dialog, and details is
 * also used by HotListingsFragmentTest.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.beans.MyWatchListBean;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest's login drawer: its auctions, an auction's listings, read-only details; the watch list:
 * current and ended tabs, stop watching by icon and long press, buy now, a row opens its details; a
 * stop watching answered with cancel changes nothing.
 */
@RunWith(AppTestRunner.class)
public class MyWatchListFragmentTest {

	@Test
	public void guestBrowsesAnAuctionsListingsReadOnly() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		AppDriver.openDrawer(login);
		// The list is awaited before the auction's row is looked up by its name.
		View row = AppDriver.row(AppDriver.rows((ListView) login.findViewById(R.id.listActiveAuction), 1), "Weekly Dealer Sale");
		// Each drawer row holds two cards tagged left and right; the one whose text names the
		// auction is the one to tap.
		View card = row.findViewWithTag("left");
		if (!AppDriver.text(card).contains("Weekly Dealer Sale"))
			card = row.findViewWithTag("right");
		assertTrue(AppDriver.text(card).contains("4 Vehicle listed"));
		card.performClick();

		MainFragmentActivity main = AppDriver.next(login, MainFragmentActivity.class);
		MyWatchListFragment watchList = AppDriver.fragment(main, MyWatchListFragment.class);
		ListView list = AppDriver.rows((ListView) watchList.getView().findViewById(R.id.lstMyWatchList), 4);
		// A guest opening an auction sees its name in capitals with the listing count as the
		// header.
		assertEquals("WEEKLY DEALER SALE (4)", header(watchList));
		assertEquals(View.GONE, main.findViewById(R.id.llFooterTabs).getVisibility());
		// assertNotEquals against VISIBLE accepts a settings icon that is GONE or INVISIBLE.
		assertNotEquals(View.VISIBLE, watchList.getView().findViewById(R.id.imgSetting).getVisibility());
		View accord = AppDriver.row(list, "Accord");
		// Guest rows hide both the watch icon and the bottom layout with the buy now button.
		assertEquals(View.GONE, accord.findViewById(R.id.imgBuyerWatchListItem).getVisibility());
		assertEquals(View.GONE, accord.findViewById(R.id.llBottomLayout).getVisibility());

		list.performItemClick(accord, list.getPositionForView(accord), 0);
		VehicleDetailsFragment details = details(main, "2014 Honda Accord");
		// The details are read-only: bid, buy and watch controls are all not visible.
		for (int id : new int[] {R.id.btnBidNow, R.id.btnBuyNowPrice, R.id.llWatchItem})
			assertNotEquals(View.VISIBLE, details.getView().findViewById(id).getVisibility());
	}

	@Test
	public void currentAndEndedTabsShowWatchedListings() {
		MainFragmentActivity main = openWatchList();
		MyWatchListFragment watchList = AppDriver.fragment(main, MyWatchListFragment.class);
		// The current tab lists two watched listings in this order, and the header counts 2.
		ListView list = list(watchList, "Silverado 1500", "Accord");
		assertEquals("My Watch List (2)", header(watchList));
		assertTrue(AppDriver.text(AppDriver.row(list, "Silverado 1500")).contains("Houston"));
		// The listing whose auction is still running shows its time left in days and hours.
		assertTrue(AppDriver.text(AppDriver.row(list, "Accord")).contains("2d 23h"));

		// The ended tab reuses the same list view, so the helper waits for its content to change
		// to the ended listing.
		AppDriver.click(main, R.id.btnEndedTabListing);
		View wrangler = AppDriver.row(list(watchList, "Wrangler"), "Wrangler");
		assertTrue(AppDriver.text(wrangler).contains("Auction Ended"));
		// Ended rows say the auction ended and hide their bottom layout.
		assertEquals(View.GONE, wrangler.findViewById(R.id.llBottomLayout).getVisibility());
	}

	@Test
	public void rowOpensItsDetails() {
		MainFragmentActivity main = openWatchList();
		ListView list = list(AppDriver.fragment(main, MyWatchListFragment.class), "Silverado 1500", "Accord");
		View silverado = AppDriver.row(list, "Silverado 1500");
		list.performItemClick(silverado, list.getPositionForView(silverado), 0);
		details(main, "2011 Chevrolet Silverado 1500");
	}

	@Test
	public void stopWatchingByIcon() {
		MainFragmentActivity main = openWatchList();
		MyWatchListFragment watchList = AppDriver.fragment(main, MyWatchListFragment.class);
		View icon = AppDriver.row(list(watchList, "Silverado 1500", "Accord"), "Accord").findViewById(R.id.imgBuyerWatchListItem);
		// A selected icon marks a listing the buyer watches.
		assertTrue(icon.isSelected());
		icon.performClick();
		// OK waits for the toast, so toast() next only reads the text already shown.
		confirmStop(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Stopped watching the 2014 Honda Accord", toast());
		// The list reloads with the remaining watched listing alone, and the header drops to 1.
		list(watchList, "Silverado 1500");
		assertEquals("My Watch List (1)", header(watchList));
	}

	@Test
	public void stopWatchingByLongPressAndCancelChangesNothing() {
		MainFragmentActivity main = openWatchList();
		MyWatchListFragment watchList = AppDriver.fragment(main, MyWatchListFragment.class);
		AppDriver.row(list(watchList, "Silverado 1500", "Accord"), "Silverado 1500").performLongClick();
		// Cancel is answered first, so the steps below check that it changed nothing.
		confirmStop(DialogInterface.BUTTON_NEGATIVE);
		// Switching to the ended tab and back forces the current tab to load again, so the
		// unchanged listing is read from a fresh load.
		AppDriver.click(main, R.id.btnEndedTabListing);
		list(watchList, "Wrangler");
		AppDriver.click(main, R.id.btnCurrentTabListing);
		assertTrue(AppDriver.text(AppDriver.row(list(watchList, "Silverado 1500", "Accord"), "Silverado 1500")).contains("Houston"));
		// No toast at all: openWatchList cleared them, and cancel shows none.
		assertEquals(null, ShadowToast.getLatestToast());

		// The second long press, answered with OK, removes the listing and keeps the other.
		AppDriver.row(list(watchList, "Silverado 1500", "Accord"), "Silverado 1500").performLongClick();
		confirmStop(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Stopped watching the 2011 Chevrolet Silverado 1500", toast());
		list(watchList, "Accord");
		assertEquals("My Watch List (1)", header(watchList));
	}

	@Test
	public void buyNowFromTheWatchList() {
		MainFragmentActivity main = openWatchList();
		MyWatchListFragment watchList = AppDriver.fragment(main, MyWatchListFragment.class);
		ListView list = list(watchList, "Silverado 1500", "Accord");
		// The watched listing without a buy now price has its button INVISIBLE; the other shows
		// its price.
		assertEquals(View.INVISIBLE, AppDriver.row(list, "Silverado 1500").findViewById(R.id.btnBuyNow).getVisibility());
		TextView buy = (TextView) AppDriver.row(list, "Accord").findViewById(R.id.btnBuyNow);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals("Buy Now @ $14500.00", buy.getText().toString());
		buy.performClick();
		AlertDialog confirm = AppDriver.waitForAlert(null);
		assertEquals("Are you sure you want to buy this vehicle now for $14500.00?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, DialogInterface.BUTTON_POSITIVE);
		// Passing the confirmation makes the wait return the alert that follows it, the purchase
		// result.
		AlertDialog done = AppDriver.waitForAlert(confirm);
		assertEquals("Congratulations! You bought the 2014 Honda Accord for $14500.00. Please pay from the Pay Now screen.",
				AppDriver.alertMessage(done));
		// Dismissing the result alert lets the tab clicks below reach the screen.
		AppDriver.press(done, DialogInterface.BUTTON_POSITIVE);

		AppDriver.click(main, R.id.btnEndedTabListing);
		// The bought listing moves to the ended tab, ahead of the listing that had already ended.
		list(watchList, "Accord", "Wrangler");
		AppDriver.click(main, R.id.btnCurrentTabListing);
		// Only the unbought listing stays on the current tab, and the header drops to 1.
		list(watchList, "Silverado 1500");
		assertEquals("My Watch List (1)", header(watchList));
	}

	/** buyer1 (who watches the Silverado and the Accord, and the ended Wrangler) opens My Watch List. */
	private static MainFragmentActivity openWatchList() {
		AppDriver.begin();
		// Toasts are cleared per test so toast checks, including the null check after a cancel,
		// see only this test's toasts.
		ShadowToast.reset();
		return AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true), R.id.btnMyWatchList);
	}

	/** The list once it shows these vehicles (models), in this order. */
	private static ListView list(MyWatchListFragment watchList, final String... models) {
		final ListView list = (ListView) watchList.getView().findViewById(R.id.lstMyWatchList);
		AppDriver.waitFor(java.util.Arrays.toString(models), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A wrong count or no laid-out rows means the list hasn't settled, so polling goes
				// on.
				if (list.getAdapter() == null || list.getAdapter().getCount() != models.length || list.getChildCount() == 0)
					return false;
				// Models are compared position by position, so the same listings in another order
				// keep the wait going.
				for (int i = 0; i < models.length; i++)
					if (!((MyWatchListBean) list.getAdapter().getItem(i)).getModel().equals(models[i]))
						return false;
				return true;
			}
		});
		return list;
	}

	private static String header(MyWatchListFragment watchList) {
		return ((TextView) watchList.getView().findViewById(R.id.txtScreenName)).getText().toString();
	}

	/** Answers the stop-watching question; OK waits for the answer's toast. */
	private static void confirmStop(int which) {
		// Both stop paths, icon and long press, lead to this same question, read from the first
		// alert that appears.
		AlertDialog confirm = AppDriver.waitForAlert(null);
		assertEquals("Are you sure you want to stop watching this vehicle?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, which);
		// Only OK sends the stop and gets a toast back; cancel has none to wait for.
		if (which == DialogInterface.BUTTON_POSITIVE)
			toast();
	}

	private static String toast() {
		// Waits for any toast and returns the text of the latest, so callers clear toasts
		// beforehand to get the one they expect.
		AppDriver.waitFor("a toast", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the vehicle details screen to show this vehicle. */
	static VehicleDetailsFragment details(MainFragmentActivity main, final String name) {
		final VehicleDetailsFragment details = AppDriver.fragment(main, VehicleDetailsFragment.class);
		AppDriver.waitFor(name, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The fragment appears before its data loads; only the matching vehicle name shows
				// the details are loaded.
				return ((TextView) details.getView().findViewById(R.id.txtVehicleName)).getText().toString().equals(name);
			}
		});
		return details;
	}
}
