/*
 * Exercises the vehicle details screen against the server at AppConstants.API_BASE: what it shows,
 * closed and unknown listings, the live refresh, the bid dialog, buy now, watching and the
 * run-and-drive information. Most tests reach the screen through openHotListing, which signs in,
 * switches to buyer mode, opens Hot Listings, clicks the matching row through openRow and waits in
 * loaded until the detail layout shows. serverAction posts straight to auctiondetails.php to play
 * another user's action, and tickUntil moves the main looper on one second at a time so the
 * countdown and its refresh get to run. clickFor and pressFor chain a click to the alert it opens.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.InnerDashboardScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.RunsAndDriveInformationActivity;
import com.milatro.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A listing's details, the live refresh, bidding, buy now, watching and the run-and-drive
 * information.
 */
@RunWith(AppTestRunner.class)
public class VehicleDetailsFragmentTest {

	/** Buyer mode of the user, Hot Listings, then the row that names the vehicle. */
	public static VehicleDetailsFragment openHotListing(String userId, String memberId, String vehicle) {
		// Both flags come from AppDriver: true here stores an approved licence and then picks
		// buyer mode.
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs(userId, memberId, true), true);
		MainFragmentActivity main = AppDriver.section(inner, R.id.btnBacklotHotListings);
		HotListingsFragment hot = AppDriver.fragment(main, HotListingsFragment.class);
		openRow((ListView) hot.getView().findViewById(R.id.lstHotListing), vehicle);
		return loaded(AppDriver.fragment(main, VehicleDetailsFragment.class));
	}

	/** Waits for a row of the list that shows this text, and clicks it. */
	public static void openRow(final ListView list, final String shows) {
		// A one-element array, because the anonymous Callable can only capture effectively final
		// locals; it keeps the last matching position, or -1 while none matches.
		final int[] found = {-1};
		AppDriver.waitFor("a row showing " + shows, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// No search runs while AppDriver reports a load in progress, so a half-filled
				// adapter is not read.
				if (AppDriver.loading())
					return false;
				try {
					// Each row view is built fresh from the adapter with no view to reuse, so rows
					// scrolled out of sight are searched too; the adapter is checked for null on
					// every step.
					for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
						if (AppDriver.text(list.getAdapter().getView(i, null, list)).contains(shows))
							found[0] = i;
				} catch (IndexOutOfBoundsException e) {
					// The list is being reloaded.
				}
				return found[0] >= 0;
			}
		});
		// Clicks as a tap would, handing over a view of the found row, its position and the
		// adapter's item id.
		list.performItemClick(list.getAdapter().getView(found[0], null, list), found[0], list.getAdapter().getItemId(found[0]));
	}

	public static VehicleDetailsFragment loaded(final VehicleDetailsFragment f) {
		AppDriver.waitFor("the details", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The detail layout turns VISIBLE only once the listing has loaded, so later reads
				// see server values.
				return f.getView().findViewById(R.id.llVehicleDetail).getVisibility() == View.VISIBLE;
			}
		});
		return f;
	}

	private static String text(VehicleDetailsFragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static boolean shown(VehicleDetailsFragment f, int id) {
		return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Lets the countdown tick second by second (the refresh runs every fifth tick) until the condition holds. */
	private static void tickUntil(String what, final Callable<Boolean> condition) {
		AppDriver.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The condition is checked before ticking, so a condition that already holds costs
				// no extra second.
				if (condition.call())
					return true;
				// Runs the main-looper tasks that fall due within the next second of the shadow
				// clock.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return condition.call();
			}
		});
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** Clicks a view of the dialog and returns the alert it opens. */
	private static AlertDialog clickFor(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		return AppDriver.waitForAlert(dialog);
	}

	/** Presses a button of the alert and returns the next alert. */
	private static AlertDialog pressFor(AlertDialog alert, int button) {
		AppDriver.press(alert, button);
		return AppDriver.waitForAlert(alert);
	}

	/** What a user did earlier, or another user does meanwhile, from their own app: an auctiondetails action. */
	public static void serverAction(String action, String form) throws Exception {
		// The action goes in the query string and the form in the body; setDoOutput makes
		// HttpURLConnection send a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.API_BASE + "auctiondetails.php?action=" + action)
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Reading the answer to its end makes the call finish before the test goes on;
		// getInputStream throws on an error status, which fails the test.
		InputStream in = c.getInputStream();
		while (in.read() >= 0) {
			// The answer went to that user.
		}
		in.close();
	}

	@Test
	public void showsWhatTheServerHolds() {
		AppDriver.begin();
		VehicleDetailsFragment f = openHotListing("6", "BL-1006", "Accord");
		assertEquals("2014 Honda Accord", text(f, R.id.txtVehicleName));
		// The screen may show either "$9050" or "$9050.00" at this point, so both are accepted.
		assertTrue(text(f, R.id.txtCurrentBidPrice).matches("\\$9050(\\.00)?"));
		assertEquals("BL-1005", text(f, R.id.txtTopBidder));
		assertEquals("1HGCR2F82EA000001", text(f, R.id.txtVin));
		assertEquals("A1001", text(f, R.id.txtStock));
		assertEquals("Clean Title w/Clear History (TX)", text(f, R.id.txtTitleStatus));
		assertEquals("68250 (Actual)", text(f, R.id.txtMileage));
		// The countdown reads days, hours, minutes and seconds, as in "02D:23H:57M:12S"; only the
		// tens of minutes and above are pinned.
		assertTrue(text(f, R.id.txtTime), text(f, R.id.txtTime).matches("02D:23H:5\\dM:\\d\\dS"));
		assertEquals("Buy Now @ $14500.00", text(f, R.id.btnBuyNowPrice));
		assertTrue(shown(f, R.id.btnBidNow) && shown(f, R.id.btnBuyNowPrice) && shown(f, R.id.llWatchItem));
	}

	/** Ended below reserve (status 8), sold and unsold listings the buyer had watched while they ran. */
	@Test
	public void closedListingsHideBidBuyAndWatch() throws Exception {
		AppDriver.begin();
		// User 5 starts watching the three listings on the server before signing in, so they are
		// in the watch list from its first load.
		for (String alid : new String[] {"506", "507", "509"})
			serverAction("watch", "user_id=5&flag=start&alid=" + alid);
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true);
		MainFragmentActivity main = AppDriver.section(inner, R.id.btnMyWatchList);
		// Each case pairs a vehicle with the word the time field shows in place of a countdown.
		String[][] cases = {{"Escape", "Auction Ended"}, {"Corolla", "Sold"}, {"Wrangler", "Unsold"}};
		for (String[] c : cases) {
			MyWatchListFragment watched = AppDriver.fragment(main, MyWatchListFragment.class);
			watched.getView().findViewById(R.id.btnEndedTabListing).performClick();
			openRow((ListView) watched.getView().findViewById(R.id.lstMyWatchList), c[0]);
			VehicleDetailsFragment f = loaded(AppDriver.fragment(main, VehicleDetailsFragment.class));
			// The vehicle name is the failure message, so a failing case says which listing it
			// was.
			assertEquals(c[0], c[1], text(f, R.id.txtTime));
			assertFalse(c[0], shown(f, R.id.btnBidNow) || shown(f, R.id.btnBuyNowPrice) || shown(f, R.id.llWatchItem)
					|| shown(f, R.id.rlbidPrice));
			// Goes back home before the next case, which looks up the watch list fragment again
			// and reopens its Ended tab.
			f.getView().findViewById(R.id.imgHome).performClick();
		}
	}

	/** The screen a listing id opens (as the dashboard carousel sends it) when the server has no such listing. */
	@Test
	public void unknownListingSaysNoResultAndGoesBack() {
		AppDriver.begin();
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("6", "BL-1006", true), true);
		// Opens MainFragmentActivity the way the carousel does, with listing id 9999, which the
		// server does not hold.
		Intent intent = new Intent(inner, MainFragmentActivity.class).putExtra("dashboardScreenName", "Buyer")
				.putExtra("listId", "9999").putExtra("startScreen", 3);
		final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
		AppDriver.waitFor("the activity to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.isFinishing();
			}
		});
		// The screen closes itself and reports the missing listing in a toast.
		assertEquals(main.getString(R.string.no_result_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveRefreshShowsAnotherBuyersBidAndTheServersEnd() throws Exception {
		AppDriver.begin();
		final VehicleDetailsFragment f = openHotListing("5", "BL-1005", "Accord");
		// The first refresh answers in whole dollars.
		AppDriver.waitFor("the first refresh", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(f, R.id.txtCurrentBidPrice).equals("$9050");
			}
		});
		// The phone's countdown runs an hour ahead of the server's clock.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		// Buyer 6 outbids at 9100 on listing 9001, the Accord, straight through the server and not
		// through this screen.
		serverAction("bidnow", "listing_id=9001&buyerId=6&bidamount=9100");
		tickUntil("the other buyer's bid", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(f, R.id.txtTopBidder).equals("BL-1006");
			}
		});
		assertEquals("$9100", text(f, R.id.txtCurrentBidPrice));
		// The suggested next bid is the new current bid plus a 50 step: 9100 + 50 = 9150.
		assertEquals("9150", text(f, R.id.edtLatestBidPrice));
		// The countdown still shows about 2 days 23 hours after the phone clock jumped an hour, so
		// it follows the end time the refresh brings and not the local elapsed time.
		assertTrue(text(f, R.id.txtTime), text(f, R.id.txtTime).matches("02D:23H:5\\dM:\\d\\dS"));
	}

	@Test
	public void bidStartsAtTheNextBidStepsAndBecomesTheCurrentBid() {
		AppDriver.begin();
		final VehicleDetailsFragment f = openHotListing("6", "BL-1006", "Accord");
		f.getView().findViewById(R.id.btnBidNow).performClick();
		Dialog bid = ShadowDialog.getLatestDialog();
		// The dialog opens at the next bid, the current 9050 plus a 50 step.
		assertEquals("9100", dialogText(bid, R.id.edtBidPrice));
		bid.findViewById(R.id.imgBtn_plus).performClick();
		assertEquals("9150", dialogText(bid, R.id.edtBidPrice));
		bid.findViewById(R.id.imgBtn_minus).performClick();
		bid.findViewById(R.id.imgBtn_minus).performClick();
		// Two presses of minus from 9150 stop at 9100, so minus does not go below the next bid.
		assertEquals("9100", dialogText(bid, R.id.edtBidPrice));
		type(bid, R.id.edtBidPrice, "1990");
		bid.findViewById(R.id.imgBtn_plus).performClick();
		// From a typed 1990, plus gives 2015 and then 2065, so the step size depends on the
		// amount: 25 here, then 50.
		assertEquals("2015", dialogText(bid, R.id.edtBidPrice));
		bid.findViewById(R.id.imgBtn_plus).performClick();
		assertEquals("2065", dialogText(bid, R.id.edtBidPrice));

		type(bid, R.id.edtBidPrice, "9100");
		AlertDialog confirm = clickFor(bid, R.id.btnBidNowDialog);
		assertEquals(f.getString(R.string.text_bid_conformation_msg), AppDriver.alertMessage(confirm));
		// The confirmation's negative button is the one that places the bid.
		AlertDialog placed = pressFor(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Your bid of $9100.00 was placed. You are the high bidder.", AppDriver.alertMessage(placed));
		// Dismissing the result lets the countdown refresh pick up the new bid.
		placed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tickUntil("the bid on screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(f, R.id.txtTopBidder).equals("BL-1006");
			}
		});
		assertEquals("$9100", text(f, R.id.txtCurrentBidPrice));
		assertEquals("9150", text(f, R.id.edtLatestBidPrice));
	}

	@Test
	public void bidRefusesEmptyZeroAndBelowTheNextBid() {
		AppDriver.begin();
		VehicleDetailsFragment f = openHotListing("6", "BL-1006", "Accord");
		f.getView().findViewById(R.id.btnBidNow).performClick();
		Dialog bid = ShadowDialog.getLatestDialog();
		// An empty field and "0" are each refused with their own message before any confirmation.
		type(bid, R.id.edtBidPrice, "");
		AlertDialog alert = clickFor(bid, R.id.btnBidNowDialog);
		assertEquals(f.getString(R.string.text_please_enter_bid_amount), AppDriver.alertMessage(alert));
		alert.dismiss();
		type(bid, R.id.edtBidPrice, "0");
		alert = clickFor(bid, R.id.btnBidNowDialog);
		assertEquals(f.getString(R.string.text_please_enter_valid_bid_amount), AppDriver.alertMessage(alert));
		alert.dismiss();
		// 9075 is above the current 9050 but below the next bid of 9100, so the refusal comes only
		// after the confirmation is accepted, and the top bidder stays BL-1005.
		type(bid, R.id.edtBidPrice, "9075");
		alert = pressFor(clickFor(bid, R.id.btnBidNowDialog), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Your bid must be at least $9100", AppDriver.alertMessage(alert));
		assertEquals("BL-1005", text(f, R.id.txtTopBidder));
	}

	@Test
	public void buyNowBuysAtTheBuyNowPrice() {
		AppDriver.begin();
		VehicleDetailsFragment f = openHotListing("6", "BL-1006", "Accord");
		f.getView().findViewById(R.id.btnBuyNowPrice).performClick();
		AlertDialog confirm = AppDriver.waitForAlert(null);
		// The confirmation text is formatted with the buy-now price as a double, 14500.0.
		assertEquals(String.format(f.getString(R.string.text_buy_conformation_msg), 14500.0), AppDriver.alertMessage(confirm));
		AlertDialog done = pressFor(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Congratulations! You bought the 2014 Honda Accord for $14500.00. Please pay from the Pay Now screen.",
				AppDriver.alertMessage(done));
	}

	@Test
	public void watchStartsAndStopsWatching() {
		AppDriver.begin();
		final VehicleDetailsFragment f = openHotListing("6", "BL-1006", "Accord");
		final View watch = f.getView().findViewById(R.id.imgBuyerWatchListItem);
		// The watch icon's selected state shows watching; user 6 does not watch the Accord at the
		// start.
		assertFalse(watch.isSelected());
		watch.performClick();
		AppDriver.waitFor("watching", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return watch.isSelected();
			}
		});
		assertEquals("Started watching the 2014 Honda Accord", ShadowToast.getTextOfLatestToast());
		watch.performClick();
		AppDriver.waitFor("not watching", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !watch.isSelected();
			}
		});
		assertEquals("Stopped watching the 2014 Honda Accord", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoOpensRunsAndDriveInformation() {
		AppDriver.begin();
		VehicleDetailsFragment f = openHotListing("6", "BL-1006", "Accord");
		f.getView().findViewById(R.id.tvInfo).performClick();
		RunsAndDriveInformationActivity info = AppDriver.next(f.getActivity(), RunsAndDriveInformationActivity.class);
		// The run-and-drive screen lists at least one status, and btnClose finishes it.
		assertTrue(((ListView) info.findViewById(R.id.lvRunDriveStatus)).getAdapter().getCount() > 0);
		AppDriver.click(info, R.id.btnClose);
		assertTrue(info.isFinishing());
	}
}
