/*
 * Exercises the auction screens as buyer "5" under Robolectric: the current and upcoming auction
 * tabs, paging by scrolling to the end, opening an auction's listings, the watch icon, and buy-now
 * on an auction that has not started. Each test begins with openAuctions(). The helpers auctions()
 * and listings() poll until the adapter holds exactly the expected count and at least one row is
 * laid out, then return the ListView so the test can read rows, scroll or click. Watch taps are
 * judged by toasts and by whether a new dialog appears.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.milatro.activity.MainFragmentActivity;
import com.milatro.beans.AuctionBean;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Current and upcoming auctions, 20 a page, the next page at the end of the list, each tab kept
 * once loaded; an auction opens its listings, page by page; watching from there only starts.
 */
@RunWith(AppTestRunner.class)
public class CurrentAuctionFragmentTest {

	@Test
	public void currentAndUpcomingAuctionsPageByPage() {
		MainFragmentActivity main = openAuctions();
		CurrentAuctionFragment auctions = AppDriver.fragment(main, CurrentAuctionFragment.class);
		// The first page holds 20 auctions. Scrolling to the end brings the total to 22, so the
		// second page adds 2.
		ListView list = auctions(auctions, "Midweek Express Sale", 20);
		assertTrue(AppDriver.text(AppDriver.row(list, "Weekly Dealer Sale")).contains("4 Vehicle Listed"));
		AppDriver.scrollToEnd(list);
		// The first title is unchanged, so the new page is appended rather than replacing the
		// first.
		auctions(auctions, "Midweek Express Sale", 22);
		AppDriver.row(list, "Daily Online Sale 20");

		AppDriver.click(main, R.id.btnUpcomingAuctions);
		// The upcoming tab reuses the same ListView. The header check in auctions() still expects
		// "Current Auctions (n)" on this tab.
		auctions(auctions, "Weekend Classic Sale", 20);
		assertTrue(AppDriver.text(AppDriver.row(list, "Holiday Clearance Sale")).contains("0 Vehicle Listed"));
		AppDriver.scrollToEnd(list);
		auctions(auctions, "Weekend Classic Sale", 22);
		AppDriver.row(list, "Spring Preview Sale 20");

		AppDriver.click(main, R.id.btnCurrentTabAuction);
		// Back on the current tab, all 22 items are there at once with no wait, so that tab keeps
		// its loaded pages.
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("Midweek Express Sale", ((AuctionBean) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void anAuctionOpensItsListingsPageByPage() {
		MainFragmentActivity main = openAuctions();
		ListView list = auctions(AppDriver.fragment(main, CurrentAuctionFragment.class), "Midweek Express Sale", 20);
		// The surrounding newlines match the exact title line, so "Daily Online Sale 20" is not
		// picked.
		View daily = AppDriver.row(list, "\nDaily Online Sale\n");
		list.performItemClick(daily, list.getPositionForView(daily), 0);

		MyWatchListFragment listings = AppDriver.fragment(main, MyWatchListFragment.class);
		ListView rows = listings(listings, 20);
		// The header shows the upper-cased title with the count loaded so far, which grows from 20
		// to 21 after the next page.
		assertEquals("DAILY ONLINE SALE (20)", header(listings));
		assertTrue(AppDriver.text(rows.getChildAt(0)).contains("ProMaster"));
		AppDriver.scrollToEnd(rows);
		listings(listings, 21);
		assertEquals("DAILY ONLINE SALE (21)", header(listings));

		AppDriver.click(main, R.id.imgHome);
		// The home button is expected to lead back to the auctions screen.
		AppDriver.fragment(main, CurrentAuctionFragment.class);
	}

	@Test
	public void watchingFromAnAuctionOnlyStarts() {
		MainFragmentActivity main = openAuctions();
		ListView list = auctions(AppDriver.fragment(main, CurrentAuctionFragment.class), "Midweek Express Sale", 20);
		View weekly = AppDriver.row(list, "Weekly Dealer Sale");
		list.performItemClick(weekly, list.getPositionForView(weekly), 0);
		final MyWatchListFragment listings = AppDriver.fragment(main, MyWatchListFragment.class);
		final ListView rows = listings(listings, 4);

		// Toasts are reset so that shownToastCount counts only the toasts from this test.
		ShadowToast.reset();
		// The Accord is already watched, so tapping its icon must start no request.
		tapWithoutRequest(AppDriver.row(rows, "Accord").findViewById(R.id.imgBuyerWatchListItem));
		final View f150 = AppDriver.row(rows, "F-150").findViewById(R.id.imgBuyerWatchListItem);
		assertFalse(f150.isSelected());
		f150.performClick();
		AppDriver.waitFor("the watch answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// Exactly one toast is expected, the one for the F-150.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Started watching the 2012 Ford F-150", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("the reloaded listings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The listings reload, still with 4 rows, and the F-150 icon now shows as
				// selected.
				return rows.getAdapter().getCount() == 4 && AppDriver.row(rows, "F-150").findViewById(R.id.imgBuyerWatchListItem).isSelected();
			}
		});
		// Once the F-150 is watched, another tap starts nothing, so watching cannot be stopped
		// from here.
		tapWithoutRequest(AppDriver.row(rows, "F-150").findViewById(R.id.imgBuyerWatchListItem));
	}

	/** Taps a watched listing's icon: no request starts (every request shows the please-wait dialog at once). */
	private static void tapWithoutRequest(View icon) {
		assertTrue(icon.isSelected());
		Dialog before = ShadowDialog.getLatestDialog();
		icon.performClick();
		// Running the queued main-looper work first lets any dialog the tap would trigger actually
		// appear.
		shadowOf(Looper.getMainLooper()).idle();
		// The same latest dialog before and after the tap shows that no new dialog opened.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void buyNowBeforeTheAuctionStartsIsRefused() {
		MainFragmentActivity main = openAuctions();
		CurrentAuctionFragment auctions = AppDriver.fragment(main, CurrentAuctionFragment.class);
		auctions(auctions, "Midweek Express Sale", 20);
		AppDriver.click(main, R.id.btnUpcomingAuctions);
		ListView list = auctions(auctions, "Weekend Classic Sale", 20);
		View weekend = AppDriver.row(list, "Weekend Classic Sale");
		list.performItemClick(weekend, list.getPositionForView(weekend), 0);
		MyWatchListFragment listings = AppDriver.fragment(main, MyWatchListFragment.class);
		final ListView rows = listings(listings, 1);
		// The adapter is kept so that a reload can be told apart by a new adapter instance.
		final Object before = rows.getAdapter();
		View buy = rows.getChildAt(0).findViewById(R.id.btnBuyNow);
		assertEquals(View.VISIBLE, buy.getVisibility());
		buy.performClick();
		AlertDialog confirm = AppDriver.waitForAlert(null);
		AppDriver.press(confirm, DialogInterface.BUTTON_POSITIVE);
		AlertDialog answer = AppDriver.waitForAlert(confirm);
		// Buy-now is offered on the upcoming auction's listing but refused after the user
		// confirms.
		assertEquals("Buy now opens when this auction starts", AppDriver.alertMessage(answer));
		AppDriver.press(answer, DialogInterface.BUTTON_POSITIVE);
		AppDriver.waitFor("the listings again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter() != before && rows.getAdapter().getCount() == 1 && rows.getChildCount() > 0;
			}
		});
		// After the refusal the listings reload and still show the buy-now price.
		assertTrue(AppDriver.text(rows).contains("Buy Now @ $10500.00"));
	}

	/** buyer1 opens Current Auctions. */
	private static MainFragmentActivity openAuctions() {
		AppDriver.begin();
		// Launches as user "5" with mode true and opens the Current Auctions section.
		return AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true), R.id.btnCurrentAuction);
	}

	/** The list once it holds this many auctions, the first with this title, with the count in the header. */
	private static ListView auctions(final CurrentAuctionFragment auctions, final String first, final int count) {
		final ListView list = (ListView) auctions.getView().findViewById(R.id.lstCurrentAuctionList);
		AppDriver.waitFor(count + " auctions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Requiring a laid-out child as well as the adapter count makes sure the rows
				// exist before callers read them.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0
						&& ((AuctionBean) list.getAdapter().getItem(0)).getTitle().equals(first);
			}
		});
		assertEquals("Current Auctions (" + count + ")",
				((TextView) auctions.getView().findViewById(R.id.txtScreenName)).getText().toString().trim());
		return list;
	}

	private static ListView listings(MyWatchListFragment listings, final int count) {
		final ListView list = (ListView) listings.getView().findViewById(R.id.lstMyWatchList);
		AppDriver.waitFor(count + " listings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Same wait as in auctions(), but with no title or header check.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
			}
		});
		return list;
	}

	private static String header(MyWatchListFragment listings) {
		return ((TextView) listings.getView().findViewById(R.id.txtScreenName)).getText().toString();
	}
}
