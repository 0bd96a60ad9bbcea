/*
 * Drives the buyer's Hot Listings screen and the login drawer's hot listings tab through real
 * views, using AppDriver to launch, click and poll until a condition holds. Signed-in tests start
 * from openHotListings; the guest test starts from the login screen and its drawer. The list
 * helper waits for an exact adapter count with rows laid out, so row lookups and header checks
 * read a settled page. Paging is checked by scrolling to the end and waiting for the larger count,
 * and buy now is checked by leaving the screen, returning, and confirming the sold listing is
 * gone.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.adapter.BuyerHotListingAdapter;
import com.milatro.adapter.LoginPopupListAdapter;
import com.milatro.beans.HotListingBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Hot listings page by page with their pictures, watch, buy now; the login drawer's hot listings:
 * one opens its details read-only.
 */
@RunWith(AppTestRunner.class)
public class HotListingsFragmentTest {

	@Test
	public void hotListingsPageByPageAndOpenDetails() {
		MainFragmentActivity main = openHotListings();
		HotListingsFragment hot = AppDriver.fragment(main, HotListingsFragment.class);
		// The first page is exactly 20 rows, and the header shows the count loaded so far, not a
		// grand total.
		final ListView list = list(hot, 20);
		assertEquals("Hot Listings (20)", header(hot));
		View camry = AppDriver.row(list, "Camry");
		assertTrue(AppDriver.text(camry).contains("Current Bid Price: $9500.00"));
		// The row's adapter position maps it back to its bean; the image path is a URL prefix that
		// a file name is appended to below.
		final String picture = ((HotListingBean) list.getItemAtPosition(list.getPositionForView(camry))).getImagePath();
		assertTrue(picture, picture.startsWith("http://"));
		AppDriver.waitFor("the picture over http", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Universal Image Loader's disk cache is keyed by the full URL, so a non-empty
				// cached file under path plus file name proves the picture was fetched and stored.
				java.io.File file = ImageLoader.getInstance().getDiskCache().get(picture + "rightfront.png");
				return file != null && file.length() > 0;
			}
		});

		// Reaching the last row loads the next page; 20 plus 5 more rows gives the 25 awaited
		// next, and the header follows that total.
		AppDriver.scrollToEnd(list);
		list(hot, 25);
		assertEquals("Hot Listings (25)", header(hot));
		View sorento = AppDriver.row(list, "Sorento");
		// Clicks the row as a tap would, passing its adapter position, which opens the details
		// screen checked by name on the next line.
		list.performItemClick(sorento, list.getPositionForView(sorento), 0);
		MyWatchListFragmentTest.details(main, "2018 Kia Sorento");
	}

	@Test
	public void watchingPutsTheListingOnTheWatchList() {
		MainFragmentActivity main = openHotListings();
		ListView list = list(AppDriver.fragment(main, HotListingsFragment.class), 20);
		View f150 = AppDriver.row(list, "F-150").findViewById(R.id.imgBuyerWatchListItem);
		assertFalse(f150.isSelected());
		// Clearing earlier toasts makes the wait below end only on the toast this click produces.
		ShadowToast.reset();
		f150.performClick();
		AppDriver.waitFor("the watch answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("Started watching the 2012 Ford F-150", ShadowToast.getTextOfLatestToast());
		// The row is looked up again rather than reusing the old view, so the selected state is
		// read from the row as it is now bound.
		f150 = AppDriver.row(list, "F-150").findViewById(R.id.imgBuyerWatchListItem);
		assertTrue(f150.isSelected());
		// Clicking the icon of a listing already watched must open no dialog: after the looper
		// idles, the latest dialog is still the one from before.
		Dialog before = ShadowDialog.getLatestDialog();
		f150.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());

		// The watch list tab then holds 3 rows, including the listing just watched, shown with its
		// location.
		tab(main, "tab_my_watch_list");
		MyWatchListFragment watchList = AppDriver.fragment(main, MyWatchListFragment.class);
		assertTrue(AppDriver.text(AppDriver.row(AppDriver.rows((ListView) watchList.getView().findViewById(R.id.lstMyWatchList), 3),
				"F-150")).contains("Houston"));
	}

	@Test
	public void buyNowSellsTheListingAndItLeavesTheList() {
		MainFragmentActivity main = openHotListings();
		ListView list = list(AppDriver.fragment(main, HotListingsFragment.class), 20);
		// A row without a buy now price keeps the button INVISIBLE, so it still takes its space in
		// the row.
		assertEquals(View.INVISIBLE, AppDriver.row(list, "Camry").findViewById(R.id.btnBuyNow).getVisibility());
		TextView buy = (TextView) AppDriver.row(list, "F-150").findViewById(R.id.btnBuyNow);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals("Buy Now @ $18000.00", buy.getText().toString());
		buy.performClick();
		// Passing null waits for the first alert; passing the confirmation at the next alert waits
		// for the alert that follows it.
		AlertDialog confirm = AppDriver.waitForAlert(null);
		assertEquals("Are you sure you want to buy this vehicle now for $18000.00?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Congratulations! You bought the 2012 Ford F-150 for $18000.00. Please pay from the Pay Now screen.",
				AppDriver.alertMessage(AppDriver.waitForAlert(confirm)));

		// Leaving for another tab and returning gets a new fragment, so the list checked below
		// comes from a fresh load.
		tab(main, "tab_my_watch_list");
		AppDriver.fragment(main, MyWatchListFragment.class);
		tab(main, "tab_hot_listings");
		HotListingsFragment hot = AppDriver.fragment(main, HotListingsFragment.class);
		list = list(hot, 20);
		AppDriver.scrollToEnd(list);
		// 24 rows, one fewer than the 25 seen before the sale, because the sold listing drops out.
		list(hot, 24);
		// Every row is checked by listing id, since the sold listing, 9002, could otherwise sit on
		// either page.
		for (int i = 0; i < list.getCount(); i++)
			assertNotEquals("9002", ((HotListingBean) list.getItemAtPosition(i)).getListing_id());
	}

	@Test
	public void guestOpensAHotListingReadOnly() {
		AppDriver.begin();
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		AppDriver.openDrawer(login);
		// Both drawer tabs share this one list view; the adapter class tells which tab's data it
		// currently shows.
		final ListView list = (ListView) login.findViewById(R.id.listActiveAuction);
		AppDriver.waitFor("the auctions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for the auctions adapter first keeps the tab switch from overlapping the
				// drawer's first load.
				return list.getAdapter() instanceof LoginPopupListAdapter && list.getChildCount() > 0;
			}
		});
		AppDriver.click(login, R.id.btnDeniedListTab);
		AppDriver.waitFor("20 hot listings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() instanceof BuyerHotListingAdapter && list.getAdapter().getCount() == 20
						&& list.getChildCount() > 0;
			}
		});
		View accord = AppDriver.row(list, "Accord");
		// Guests get no watch icon (GONE) and a buy now button that is INVISIBLE.
		assertEquals(View.GONE, accord.findViewById(R.id.imgBuyerWatchListItem).getVisibility());
		assertEquals(View.INVISIBLE, accord.findViewById(R.id.btnBuyNow).getVisibility());
		list.performItemClick(accord, list.getPositionForView(accord), 0);

		MainFragmentActivity main = AppDriver.next(login, MainFragmentActivity.class);
		VehicleDetailsFragment details = MyWatchListFragmentTest.details(main, "2014 Honda Accord");
		// assertNotEquals against VISIBLE accepts both GONE and INVISIBLE for the bid, buy and
		// watch controls.
		for (int id : new int[] {R.id.btnBidNow, R.id.btnBuyNowPrice, R.id.llWatchItem})
			assertNotEquals(View.VISIBLE, details.getView().findViewById(id).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llFooterTabs).getVisibility());
		// Home from a guest's details finishes the activity, returning toward the login screen.
		AppDriver.click(main, R.id.imgHome);
		assertTrue(main.isFinishing());
	}

	/** buyer1 opens Hot Listings. */
	private static MainFragmentActivity openHotListings() {
		AppDriver.begin();
		// The true passed to mode is the flag these tests use for buyer screens; My Vehicles
		// passes false.
		return AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true), R.id.btnBacklotHotListings);
	}

	/** The list once it holds exactly this many rows. */
	private static ListView list(HotListingsFragment hot, final int count) {
		final ListView list = (ListView) hot.getView().findViewById(R.id.lstHotListing);
		AppDriver.waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Requiring laid-out children, not only an adapter count, ensures row views exist
				// for AppDriver.row and getPositionForView.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
			}
		});
		return list;
	}

	private static String header(HotListingsFragment hot) {
		return ((TextView) hot.getView().findViewById(R.id.txtScreenName)).getText().toString();
	}

	/** Taps a footer tab. */
	private static void tab(MainFragmentActivity main, String tag) {
		// The footer tab is found by its view tag; idling the main looper lets the fragment switch
		// finish before callers look up fragments.
		main.findViewById(R.id.llFooterTabs).findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
