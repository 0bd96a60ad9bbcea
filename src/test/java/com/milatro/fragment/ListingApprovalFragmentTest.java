/*
 * Checks the buyer's Listings Approval screen: a buyer with a bid below reserve sees one row that
 * opens its counter-bid negotiation, and a buyer without any sees the no-result text instead of
 * the list. The first case borrows CounterBidFragmentTest's approvalList and openFirst for setup
 * and navigation.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The buyer's below-reserve bids awaiting the seller, each opening its negotiation. */
@RunWith(AppTestRunner.class)
public class ListingApprovalFragmentTest {

	@Test
	public void rowsOpenTheirNegotiation() {
		AppDriver.begin();
		ListView list = AppDriver.rows(CounterBidFragmentTest.approvalList(), 1);
		assertEquals(1, list.getAdapter().getCount());
		// The row's text joins its fields with newlines: name, make, model, then two prices.
		assertEquals("2013 Ford Escape\nFord\nEscape\n$6200.00\n$7200.00\n", AppDriver.text(list.getChildAt(0)));
		View screen = AppDriver.fragment((MainFragmentActivity) list.getContext(), ListingApprovalFragment.class).getView();
		assertEquals("Listings Approval (1)", ((TextView) screen.findViewById(R.id.txtScreenName)).getText().toString());
		CounterBidFragment cb = CounterBidFragmentTest.openFirst(list);
		// The counter-bid screen receives the listing's id in its arguments under "listId".
		assertEquals("9006", cb.getArguments().getString("listId"));
		assertEquals("2013 Ford Escape", ((TextView) cb.getView().findViewById(R.id.txtVehicleName)).getText().toString());
	}

	@Test
	public void withoutBidsBelowReserveShowsNoResult() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("6", "BL-1006", true), true),
				R.id.btnApprovalList);
		final View v = AppDriver.fragment(main, ListingApprovalFragment.class).getView();
		// With nothing to approve the no-result text becomes visible and the list itself is GONE.
		AppDriver.waitFor("no result", () -> v.findViewById(R.id.txtNoResultFound).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v.findViewById(R.id.lstApproval).getVisibility());
	}
}
