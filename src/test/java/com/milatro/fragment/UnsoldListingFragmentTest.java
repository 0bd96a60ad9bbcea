/*
 * Drives acme's seller dashboard into the Manage Unsold section and checks the reserve list, the
 * unsold list, the negotiation screen each row opens, and relisting. Each test starts with
 * AppDriver.begin, then reaches the section through unsold(). list() waits until the expected rows
 * exist both in the adapter and as laid-out children. negotiation() waits for the
 * CounterBidFragment layout to show with no dialog still up. The unsold tab is reached by clicking
 * btnUnsolvedList, but only after the reserve list has its row.
 */
package com.milatro.fragment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.beans.VehicleDetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Acme's Manage Unsold section: the reserve list (the 2013 Ford Escape, bargaining)
 * and the unsold list (the 2009 Jeep Wrangler), the negotiation each opens, and relisting.
 */
@RunWith(AppTestRunner.class)
public class UnsoldListingFragmentTest {

	@Test
	public void reserveRowOpensTheNegotiationAsSeller() {
		AppDriver.begin();
		MainFragmentActivity main = unsold(true);
		// The section opens on the reserve tab, so this single row is the bargaining Ford Escape.
		ListView list = list(main, 1);
		assertEquals("2013 Ford Escape\nFord\nEscape\n$6200.00\n$7200.00\n", AppDriver.text(list.getChildAt(0)));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The seller's side of a reserve negotiation shows all three actions: accept, counter and
		// stick.
		View cb = negotiation(main);
		assertEquals("2013 Ford Escape", text(cb, R.id.txtVehicleName));
		for (int id : new int[] {R.id.btnAcceptBid, R.id.btnCounter, R.id.btnStick})
			assertEquals(View.VISIBLE, cb.findViewById(id).getVisibility());
	}

	@Test
	public void unsoldRowOpensTheNegotiationReadOnly() {
		AppDriver.begin();
		MainFragmentActivity main = unsold(true);
		list(main, 1);
		AppDriver.click(main, R.id.btnUnsolvedList);
		ListView list = list(main, 1);
		// The date and the bid amount are left open by the pattern, so a row such as "Current Bid
		// Price: $6200.00" matches because [0-9.]+ takes digits and the point.
		assertTrue(AppDriver.text(list), AppDriver.text(list).matches(
				"Last Week Dealer Sale\nDallas\n\\d\\d/\\d\\d/\\d{4}\nCurrent Bid Price: \\$[0-9.]+\nRelist\n"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		View cb = negotiation(main);
		assertEquals("2009 Jeep Wrangler", text(cb, R.id.txtVehicleName));
		// On an unsold listing the negotiation is only for reading, so the actions and the bargain
		// history are GONE, where the reserve row showed them VISIBLE.
		for (int id : new int[] {R.id.btnAcceptBid, R.id.btnCounter, R.id.btnStick, R.id.txtBargainHistory})
			assertEquals(View.GONE, cb.findViewById(id).getVisibility());
	}

	@Test
	public void relistNeedsAnApprovedLicence() {
		AppDriver.begin();
		// The stored session says the dealer licence is not approved, so relisting gives the
		// refusal alert instead of the confirmation.
		MainFragmentActivity main = unsold(false);
		list(main, 1);
		AppDriver.click(main, R.id.btnUnsolvedList);
		list(main, 1).getChildAt(0).findViewById(R.id.btnRelist).performClick();
		assertEquals(main.getString(R.string.str_msg_you_are_not_allow_to_relist),
				AppDriver.alertMessage(AppDriver.waitForAlert(null)));
	}

	@Test
	public void relistConfirmedOpensTheWizardInRelistMode() {
		AppDriver.begin();
		MainFragmentActivity main = unsold(true);
		list(main, 1);
		AppDriver.click(main, R.id.btnUnsolvedList);
		list(main, 1).getChildAt(0).findViewById(R.id.btnRelist).performClick();
		AlertDialog confirm = AppDriver.waitForAlert(null);
		assertEquals(main.getString(R.string.text_relisting_your_item_will_be_reduce), AppDriver.alertMessage(confirm));
		// The dialog's Submit button is its negative one.
		assertEquals(main.getString(R.string.text_submit), confirm.getButton(BUTTON_NEGATIVE).getText().toString());
		// Pressing Submit opens AddVehicleFragment with the relist arguments read below.
		AppDriver.press(confirm, BUTTON_NEGATIVE);
		Bundle args = AppDriver.fragment(main, AddVehicleFragment.class).getArguments();
		assertTrue(args.getBoolean("isRelist"));
		// The listing being relisted travels as a serialized VehicleDetailsBean under
		// "VehicleDetailBean", so the wizard knows which listing, here 9009, to relist.
		assertEquals("9009", ((VehicleDetailsBean) args.getSerializable("VehicleDetailBean")).getListing_id());
	}

	/** acme's seller dashboard › Manage Unsold, with the licence flag of the stored session. */
	private static MainFragmentActivity unsold(boolean licenceApproved) {
		// User 2 with member id BL-1002 is acme; mode(..., false) picks the seller side, and the
		// btnMyLiveBidding button opens Manage Unsold.
		return AppDriver.section(AppDriver.mode(AppDriver.launchAs("2", "BL-1002", licenceApproved), false),
				R.id.btnMyLiveBidding);
	}

	/** The list of the screen once it shows {@code count} rows, laid out. */
	private static ListView list(MainFragmentActivity main, final int count) {
		final ListView list = (ListView) AppDriver.fragment(main, UnsoldListingFragment.class).getView()
				.findViewById(R.id.lstSellerUnsoldListing);
		// Both counts must match, so getChildAt(0) on the returned list is a laid-out row rather
		// than null.
		AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() == count);
		return list;
	}

	private static View negotiation(MainFragmentActivity main) {
		final View v = AppDriver.fragment(main, CounterBidFragment.class).getView();
		// The second half keeps the wait going while the most recent dialog is still showing, so
		// the assertions run on the settled screen.
		AppDriver.waitFor("the negotiation", () -> v.findViewById(R.id.llCounterBidView).getVisibility() == View.VISIBLE
				&& !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return v;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
