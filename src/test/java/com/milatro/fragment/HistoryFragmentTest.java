package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.InnerDashboardScreenActivity;
import com.milatro.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The two history tabs list the listings the buyer bid on, 20 a page; a row opens its details. */
@RunWith(AppTestRunner.class)
public class HistoryFragmentTest {

	private static MainFragmentActivity openHistory(String userId, String memberId) {
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs(userId, memberId, true), true);
		return AppDriver.section(inner, R.id.btnMyLiveBidding);
	}

	private static ListView list(HistoryFragment history) {
		return (ListView) history.getView().findViewById(R.id.lstBidOn);
	}

	private static String title(HistoryFragment history) {
		return ((TextView) history.getView().findViewById(R.id.txtScreenName)).getText().toString();
	}

	/**
	 * Drags the list up with a finger, stroke after stroke, until its last row shows; the strokes are
	 * slow, so the list comes to rest (idle) when the finger lifts, without a fling.
	 */
	private static void dragToEnd(ListView list) {
		float x = list.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int stroke = 0; stroke < 100 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; stroke++) {
			float y = list.getHeight() - 5;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (; y > 5; y -= 20)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 1000, MotionEvent.ACTION_MOVE, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The text of the list's row that shows {@code shows}, or "" while there is none. */
	private static String rowText(ListView list, String shows) {
		try {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				String text = AppDriver.text(list.getAdapter().getView(i, null, list));
				if (text.contains(shows))
					return text;
			}
		} catch (IndexOutOfBoundsException e) {
			// The list is being reloaded.
		}
		return "";
	}

	private static String vehicleName(VehicleDetailsFragment details) {
		return ((TextView) details.getView().findViewById(R.id.txtVehicleName)).getText().toString();
	}

	/** buyer2 bid on 3 running seed listings and, earlier, on each of the 21 vans of the Daily Online Sale. */
	@Test
	public void yourBidsLoadPageByPageAndOpenTheirDetails() throws Exception {
		AppDriver.begin();
		for (int id = 8001; id <= 8021; id++)
			VehicleDetailsFragmentTest.serverAction("bidnow", "listing_id=" + id + "&buyerId=6&bidamount=12000");
		MainFragmentActivity main = openHistory("6", "BL-1006");
		HistoryFragment history = AppDriver.fragment(main, HistoryFragment.class);
		ListView list = AppDriver.rows(list(history), 20);
		assertEquals("Bidding History (20)", title(history));
		dragToEnd(list);
		AppDriver.rows(list, 24);
		assertEquals("Bidding History (24)", title(history));

		VehicleDetailsFragmentTest.openRow(list, "Accord");
		VehicleDetailsFragment details = VehicleDetailsFragmentTest.loaded(AppDriver.fragment(main, VehicleDetailsFragment.class));
		assertEquals("2014 Honda Accord", vehicleName(details));
	}

	/** buyer1's closed auctions: below reserve (Escape), and sold (Corolla to buyer1, Civic to buyer2, Malibu). */
	@Test
	public void auctionsIBidOnListClosedListingsAndOpenTheirDetails() {
		AppDriver.begin();
		MainFragmentActivity main = openHistory("5", "BL-1005");
		HistoryFragment history = AppDriver.fragment(main, HistoryFragment.class);
		final ListView list = AppDriver.rows(list(history), 4);
		AppDriver.click(main, R.id.txtIBidOn);
		AppDriver.waitFor("the closed auctions", () -> rowText(list, "Corolla").contains("Sold"));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Bidding History (4)", title(history));
		VehicleDetailsFragmentTest.openRow(list, "Corolla");
		VehicleDetailsFragment details = VehicleDetailsFragmentTest.loaded(AppDriver.fragment(main, VehicleDetailsFragment.class));
		assertEquals("2010 Toyota Corolla", vehicleName(details));
	}

	/** The header's search icon leads to the Buyer's search tab, not back to history. */
	@Test
	public void searchIconOpensTheSearchTab() {
		AppDriver.begin();
		MainFragmentActivity main = openHistory("5", "BL-1005");
		AppDriver.rows(list(AppDriver.fragment(main, HistoryFragment.class)), 4);
		AppDriver.click(main, R.id.imgSearch);
		AppDriver.fragment(main, SearchVehicleFragment.class);
	}
}
