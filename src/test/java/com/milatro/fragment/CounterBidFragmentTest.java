/*
 * Drives the counter-bid negotiation screen by clicking through the UI under Robolectric, from
 * both sides of one deal. The buyer reaches it from the listings approval list and the seller from
 * the unsold listings list. Each test calls AppDriver.begin() first, then opens fresh screens
 * through launchAs, mode and section. The helpers wait for data to load and find each new dialog
 * by comparing ShadowDialog.getLatestDialog() before and after a click. Several tests act on one
 * side and then reopen the other side to check that it sees the change in its history, list,
 * notifications or Pay Now rows.
 */
package com.milatro.fragment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.ImageGalleryVehicleDetail;
import com.milatro.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The negotiation on the seeded 2013 Ford Escape (listing 9006, status 8: high bid
 * $6200 by buyer1, seller acme countered $7200, reserve $7500), from the buyer's approval list and
 * the seller's reserve list.
 */
@RunWith(AppTestRunner.class)
public class CounterBidFragmentTest {

	@Test
	public void buyerSeesNegotiationAndHistory() {
		AppDriver.begin();
		CounterBidFragment cb = asBuyer();
		View v = cb.getView();
		assertEquals("2013 Ford Escape", text(v, R.id.txtVehicleName));
		// The reserve shows without cents, while bids and offers show two decimals.
		assertEquals("$6200.00", text(v, R.id.txtCounterBid));
		assertEquals("$7500", text(v, R.id.txtReservePrice));
		assertEquals("Last Week Dealer Sale", text(v, R.id.txtAuction));
		// On the buyer's side, accept, counter and stick must each be shown and enabled.
		for (int id : new int[] {R.id.btnAcceptBid, R.id.btnCounter, R.id.btnStick}) {
			assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
			assertTrue(v.findViewById(id).isEnabled());
		}
		// The detail panel is only opened by this tap, and the VIN is read from inside it.
		v.findViewById(R.id.txtViewDetail).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.llViewDetail).getVisibility());
		assertEquals("1FMCU0GX5DU000006", text(v, R.id.txtVin));
		String history = history(cb);
		assertTrue(history, history.contains("High bid: $6200.00"));
		assertTrue(history, history.contains("Seller countered $7200.00"));
		// Tapping the image must start the gallery activity, which the shadow reports as the next
		// started activity.
		v.findViewById(R.id.imgCounterBidVehicleImage).performClick();
		assertEquals(ImageGalleryVehicleDetail.class.getName(),
				shadowOf(cb.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The seller opens a listing from the list shown after pressing btnUnsolvedList, and that
	 * listing is expected to show neither its history nor any action button.
	 */
	@Test
	public void sellersUnsoldListingIsReadOnly() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false),
				R.id.btnMyLiveBidding);
		View v = AppDriver.fragment(main, UnsoldListingFragment.class).getView();
		// The list is read once before the btnUnsolvedList switch and again after it, and the
		// clicked row comes from the second read.
		AppDriver.rows((ListView) v.findViewById(R.id.lstSellerUnsoldListing), 1);
		AppDriver.click(main, R.id.btnUnsolvedList);
		// performItemClick with a null view still selects position 0, which is the only row
		// needed.
		AppDriver.rows((ListView) v.findViewById(R.id.lstSellerUnsoldListing), 1).performItemClick(null, 0, 0);
		CounterBidFragment cb = loaded(AppDriver.fragment(main, CounterBidFragment.class));
		assertEquals("2009 Jeep Wrangler", text(cb.getView(), R.id.txtVehicleName));
		for (int id : new int[] {R.id.txtBargainHistory, R.id.btnAcceptBid, R.id.btnCounter, R.id.btnStick}) {
			assertEquals(View.GONE, cb.getView().findViewById(id).getVisibility());
		}
	}

	@Test
	public void buyerCounterRulesRefuseWrongOffers() {
		AppDriver.begin();
		CounterBidFragment cb = asBuyer();
		Dialog dialog = counterDialog(cb);
		// Three refusals test the bounds. An empty offer is refused, and so are offers exactly
		// equal to the buyer's $6200 high bid and the seller's $7200 counter, so both limits are
		// strict.
		assertEquals("Please enter a bid amount.", offer(dialog, ""));
		assertEquals("Your offer must be higher than your high bid.", offer(dialog, "6200"));
		assertEquals("Your offer must be lower than the seller's offer.", offer(dialog, "7200"));
		// After a refusal the counter dialog stays open and nothing reaches the history.
		assertTrue(dialog.isShowing());
		assertFalse(history(cb).contains("Buyer countered"));
	}

	@Test
	public void buyerCounterReachesSeller() {
		AppDriver.begin();
		CounterBidFragment cb = asBuyer();
		// 6800 lies strictly between 6200 and 7200, so it is accepted.
		assertEquals("Your counter offer of $6800.00 has been sent", offer(counterDialog(cb), "6800"));
		// On success the counter dialog closes, so offer() leaves the confirmation alert open and
		// the test dismisses it here.
		AppDriver.press(AppDriver.waitForAlert(null), BUTTON_POSITIVE);
		assertTrue(history(cb).contains("Buyer countered $6800.00"));

		CounterBidFragment seller = asSeller();
		// The seller's accept prompt now names $6800, so the buyer's counter has become the offer
		// the seller acts on. Pressing negative leaves it unaccepted.
		AlertDialog confirm = click(seller, R.id.btnAcceptBid);
		assertEquals("Are you sure you want to accept the offer of $6800.00?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, BUTTON_NEGATIVE);
	}

	@Test
	public void sellerCounterRulesAndOfferReachBuyer() {
		AppDriver.begin();
		CounterBidFragment cb = asSeller();
		Dialog dialog = counterDialog(cb);
		// For the seller, 6200 (the buyer's offer) and 7200 are refused and 7000 is accepted.
		assertEquals("Your offer must be higher than the buyer's offer.", offer(dialog, "6200"));
		assertEquals("Your offer must be lower than your reserve price.", offer(dialog, "7200"));
		assertEquals("Your counter offer of $7000.00 has been sent", offer(dialog, "7000"));
		AppDriver.press(AppDriver.waitForAlert(null), BUTTON_POSITIVE);

		// The buyer's approval list then shows the seller's new $7000 offer.
		assertTrue(AppDriver.text(approvalList()).contains("$7000.00"));
	}

	@Test
	public void buyerAcceptsSellersOfferAndPays() {
		AppDriver.begin();
		CounterBidFragment cb = asBuyer();
		MainFragmentActivity main = (MainFragmentActivity) cb.getActivity();
		AlertDialog confirm = click(cb, R.id.btnAcceptBid);
		assertEquals("Are you sure you want to accept the offer of $7200.00?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, BUTTON_POSITIVE);
		AlertDialog done = AppDriver.waitForAlert(confirm);
		assertEquals("You accepted the seller's offer of $7200.00. Please pay from the Pay Now screen.",
				AppDriver.alertMessage(done));
		AppDriver.press(done, BUTTON_POSITIVE);
		PayNowFragment pay = AppDriver.fragment(main, PayNowFragment.class);
		ListView rows = AppDriver.rows((ListView) pay.getView().findViewById(R.id.listViewPayNow), 2);
		// The Pay Now amount is the accepted price plus 150: $7200 becomes $7350 here, and $6200
		// becomes $6350 in the seller-accepts test.
		assertTrue(AppDriver.text(rows).contains("2013 Ford Escape\n#A1006\n$7350.00"));

		// The seller's notifications, reached through a separate launch as user "2", record the
		// sale at the accepted price.
		assertTrue(AppDriver.text(notifications(AppDriver.launchAs("2", "BL-1002", true)))
				.contains("2013 Ford Escape sold for $7200.00"));
	}

	@Test
	public void sellerAcceptsBuyersOfferAndBuyerOwesIt() {
		AppDriver.begin();
		CounterBidFragment cb = asSeller();
		MainFragmentActivity main = (MainFragmentActivity) cb.getActivity();
		AlertDialog confirm = click(cb, R.id.btnAcceptBid);
		assertEquals("Are you sure you want to accept the offer of $6200.00?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, BUTTON_POSITIVE);
		AppDriver.press(AppDriver.waitForAlert(confirm), BUTTON_POSITIVE);
		// After accepting, the seller is expected back on the unsold listings screen.
		AppDriver.fragment(main, UnsoldListingFragment.class);

		// The buyer, user "5", is launched separately and sent straight to Pay Now.
		MainFragmentActivity buyer = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true),
				R.id.btnPayNow);
		PayNowFragment pay = AppDriver.fragment(buyer, PayNowFragment.class);
		ListView rows = AppDriver.rows((ListView) pay.getView().findViewById(R.id.listViewPayNow), 2);
		assertTrue(AppDriver.text(rows).contains("2013 Ford Escape\n#A1006\n$6350.00"));
	}

	@Test
	public void bothSidesStickingEndsTheNegotiation() {
		AppDriver.begin();
		CounterBidFragment seller = asSeller();
		AlertDialog confirm = click(seller, R.id.btnStick);
		assertEquals("Are you sure you want to stick with your offer of $7200.00?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, BUTTON_POSITIVE);
		assertEquals("You stuck to your offer of $7200.00", AppDriver.alertMessage(AppDriver.waitForAlert(confirm)));
		// The seller's screen is opened again before the buttons are read. Stick is then disabled
		// while counter stays enabled.
		seller = asSeller();
		assertFalse(seller.getView().findViewById(R.id.btnStick).isEnabled());
		assertTrue(seller.getView().findViewById(R.id.btnCounter).isEnabled());

		CounterBidFragment buyer = asBuyer();
		// The buyer's history records the seller's stick before the buyer answers with a stick of
		// their own.
		assertTrue(history(buyer).contains("Seller stuck to $7200.00"));
		confirm = click(buyer, R.id.btnStick);
		assertEquals("Are you sure you want to stick with your offer of $6200.00?", AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, BUTTON_POSITIVE);
		assertEquals("Both sides kept their offers. The 2013 Ford Escape was not sold.",
				AppDriver.alertMessage(AppDriver.waitForAlert(confirm)));
		// Once both sides stick, the Escape leaves the buyer's approval list. With no rows left,
		// approvalList() returns the hidden list.
		assertEquals(View.GONE, approvalList().getVisibility());
	}

	/** buyer1's dashboard › Listings approval › the Escape. */
	static CounterBidFragment asBuyer() {
		return openFirst(AppDriver.rows(approvalList(), 1));
	}

	static CounterBidFragment openFirst(ListView list) {
		// Clicks position 0 with its own child view as the clicked view.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The list's context is cast to MainFragmentActivity, so the list must belong to that
		// activity.
		return loaded(AppDriver.fragment((MainFragmentActivity) list.getContext(), CounterBidFragment.class));
	}

	/** buyer1's approval list (the rows, or the hidden list when there are none). */
	static ListView approvalList() {
		// Buyer paths pass true to AppDriver.mode and seller paths pass false.
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true),
				R.id.btnApprovalList);
		final View v = AppDriver.fragment(main, ListingApprovalFragment.class).getView();
		// The wait ends when either the no-result text shows or an adapter is set, so an empty
		// approval list returns instead of timing out.
		AppDriver.waitFor("the approval list", () -> v.findViewById(R.id.txtNoResultFound).getVisibility() == View.VISIBLE
				|| ((ListView) v.findViewById(R.id.lstApproval)).getAdapter() != null);
		return (ListView) v.findViewById(R.id.lstApproval);
	}

	/** acme's seller dashboard › Manage unsold listings › Reserve › the Escape. */
	static CounterBidFragment asSeller() {
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false),
				R.id.btnMyLiveBidding);
		View v = AppDriver.fragment(main, UnsoldListingFragment.class).getView();
		return open(main, AppDriver.rows((ListView) v.findViewById(R.id.lstSellerUnsoldListing), 1), "Escape");
	}

	private static CounterBidFragment open(MainFragmentActivity main, ListView list, String words) {
		// Every row whose text contains the words is clicked, not just the first one.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.text(list.getChildAt(i)).contains(words)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		return loaded(AppDriver.fragment(main, CounterBidFragment.class));
	}

	static ListView notifications(com.milatro.activity.DashboardScreenActivity dashboard) {
		// Opens notifications for whichever dashboard the caller launched, always with mode true.
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(dashboard, true), R.id.btnNotification);
		View v = AppDriver.fragment(main, NotificationFragment.class).getView();
		return AppDriver.rows((ListView) v.findViewById(R.id.listViewNotification), 1);
	}

	private static CounterBidFragment loaded(final CounterBidFragment cb) {
		// Waits until the negotiation container is visible and no dialog is showing, so the fields
		// read afterwards hold loaded values.
		AppDriver.waitFor("the negotiation", () -> cb.getView().findViewById(R.id.llCounterBidView).getVisibility() == View.VISIBLE
				&& !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return cb;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static AlertDialog click(CounterBidFragment cb, int id) {
		// The latest dialog is recorded before the click so that waitForAlert returns the newer
		// alert and not an older one still on record.
		Dialog before = ShadowDialog.getLatestDialog();
		cb.getView().findViewById(id).performClick();
		return AppDriver.waitForAlert(before);
	}

	/** Opens the bargain history, returns its text and closes it. */
	private static String history(CounterBidFragment cb) {
		final Dialog before = ShadowDialog.getLatestDialog();
		cb.getView().findViewById(R.id.txtBargainHistory).performClick();
		// Waits for a dialog that differs from the one recorded before the click and that holds
		// the history text view.
		AppDriver.waitFor("the history", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtBargainHistoryList) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		String text = text(d.findViewById(R.id.llBargainHistoryView), R.id.txtBargainHistoryList);
		// Clicking the container view is what closes the history dialog.
		d.findViewById(R.id.llBargainHistoryView).performClick();
		return text;
	}

	private static Dialog counterDialog(CounterBidFragment cb) {
		cb.getView().findViewById(R.id.btnCounter).performClick();
		// Reads the latest dialog right after the click without waiting, so the counter dialog
		// must appear synchronously.
		return ShadowDialog.getLatestDialog();
	}

	/** Types an offer into the counter dialog, sends it and returns the alert it brings. */
	private static String offer(Dialog dialog, String amount) {
		((EditText) dialog.findViewById(R.id.edtText)).setText(amount);
		// Past the app's one-second click lock on the OK button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		dialog.findViewById(R.id.btnOk).performClick();
		// Waits for the alert that answers the offer, whether it is a refusal or a confirmation.
		AlertDialog alert = AppDriver.waitForAlert(null);
		String message = AppDriver.alertMessage(alert);
		// A refusal leaves the counter dialog open, so its alert is dismissed and the next amount
		// can be typed. After an accepted offer the dialog has closed, so the alert is left for
		// the caller.
		if (dialog.isShowing()) {
			AppDriver.press(alert, BUTTON_POSITIVE);
		}
		return message;
	}
}
