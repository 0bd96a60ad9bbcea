package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Listings awaiting a title: the seller's sold and paid vehicles whose title is due (acme:
 * the 2012 Honda Civic; bolt: a denied Malibu title and a Ranger sold on a bill of sale).
 */
@RunWith(AppTestRunner.class)
public class TitleUploadFragmentTest {

	@Test
	public void listShowsTheSoldVehiclesAndOpensTheTitleDetail() {
		AppDriver.begin();
		MainFragmentActivity main = titleUploads("2", "BL-1002");
		ListView list = list(main, 1);
		assertEquals("2012 Honda Civic\n$5600\n4\n2HGFB2F58CH000008\nUpload Title\n", AppDriver.text(list.getChildAt(0)));
		assertEquals(main.getString(R.string.text_listings_awaiting_title_upload) + " (1)",
				((TextView) main.findViewById(R.id.txtScreenName)).getText().toString());

		list.getChildAt(0).findViewById(R.id.btnUploadTitle).performClick();
		TitleUploadDetailFragment detail = AppDriver.fragment(main, TitleUploadDetailFragment.class);
		assertEquals("9008", detail.getArguments().getString("list_id"));
		final View v = detail.getView();
		AppDriver.waitFor("the sale", () -> v.findViewById(R.id.llTitleUpload).getVisibility() == View.VISIBLE);
		assertEquals("Exley Exports", ((TextView) v.findViewById(R.id.txtBuyer)).getText().toString());
	}

	/** bolt's unpaid 2010 Toyota Corolla is not due yet. */
	@Test
	public void onlyPaidSalesAwaitTheSellersTitle() {
		AppDriver.begin();
		String bolt = AppDriver.text(list(titleUploads("3", "BL-1003"), 2));
		assertTrue(bolt, bolt.contains("2014 Chevrolet Malibu") && bolt.contains("2007 Ford Ranger"));
	}

	/** The seller dashboard's Listing Title Upload section. */
	static MainFragmentActivity titleUploads(String userId, String memberId) {
		return AppDriver.section(AppDriver.mode(AppDriver.launchAs(userId, memberId, true), false), R.id.btnApprovalList);
	}

	/** The list once it shows {@code count} rows, laid out. */
	static ListView list(MainFragmentActivity main, final int count) {
		final ListView list = (ListView) AppDriver.fragment(main, TitleUploadFragment.class).getView()
				.findViewById(R.id.lstTitleUpload);
		AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() == count);
		return list;
	}
}
