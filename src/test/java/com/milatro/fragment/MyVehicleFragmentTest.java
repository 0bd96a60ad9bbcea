/*
 * Checks the seller's My Vehicles screen: pending, denied and active tabs each list the seller's
 * vehicles in that state, the active tab loads a second page when the list is dragged to its end,
 * and a row opens the details screen. Every test launches through myVehicles in seller mode. The
 * ids helper waits for an exact adapter count and reads listing ids from the adapter's beans, so
 * rows off screen count too. Paging uses drag, a slow touch stroke that lets the list come to rest
 * so its end-of-list handling runs.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.beans.SellerMyVehicleListBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * My Vehicles' pending, denied and active tabs (seller acme: 9010 pending, 9011 denied,
 * six approved; bolt: 27 approved, more than a page of 20), and the details a row opens.
 */
@RunWith(AppTestRunner.class)
public class MyVehicleFragmentTest {

	@Test
	public void tabsListTheSellersVehiclesByState() {
		AppDriver.begin();
		View v = AppDriver.fragment(myVehicles("2", "BL-1002"), MyVehicleFragment.class).getView();
		ListView list = (ListView) v.findViewById(R.id.lstMyVehicle);
		assertEquals(Arrays.asList("9010"), ids(list, 1));
		// Each row's text is id, year, make, model and a date as two digits, two digits and a
		// four-digit year, separated by slashes.
		assertTrue(AppDriver.text(list), AppDriver.text(list).matches("9010\n2017\nHyundai\nElantra\n\\d\\d/\\d\\d/\\d{4}\n"));
		assertEquals("My Vehicles (1)", title(v));

		// The tabs reuse the same list view, so ids waits for it to reload with the new tab's
		// rows.
		v.findViewById(R.id.btnDeniedListTab).performClick();
		assertEquals(Arrays.asList("9011"), ids(list, 1));

		v.findViewById(R.id.btnActiveListTab).performClick();
		// The active tab keeps the order the server returns, which this list of six ids pins down.
		assertEquals(Arrays.asList("9005", "9003", "9001", "9006", "9008", "9009"), ids(list, 6));
		assertEquals("My Vehicles (6)", title(v));
	}

	@Test
	public void activeTabLoadsTheNextPageAtTheEnd() {
		AppDriver.begin();
		View v = AppDriver.fragment(myVehicles("3", "BL-1003"), MyVehicleFragment.class).getView();
		v.findViewById(R.id.btnActiveListTab).performClick();
		final ListView list = (ListView) v.findViewById(R.id.lstMyVehicle);
		assertEquals(20, ids(list, 20).size());
		// Each poll that still sees 20 or fewer rows drags once more, once rows are laid out,
		// until the second page arrives.
		AppDriver.waitFor("the second page", () -> {
			if (list.getAdapter() != null && list.getAdapter().getCount() > 20)
				return true;
			if (list.getChildCount() > 0)
				drag(list);
			return false;
		});
		List<String> all = ids(list, 27);
		// 27 distinct ids shows that no row from the first page is repeated in the second.
		assertEquals(27, all.stream().distinct().count());
		// Positions 24 to 26, the last three rows, come from the second page.
		assertEquals(Arrays.asList("9007", "9012", "9014"), all.subList(24, 27));
		assertEquals("My Vehicles (27)", title(v));
	}

	@Test
	public void deniedRowShowsItsReasonAndEditWhilePendingRowDoesNot() {
		AppDriver.begin();
		MainFragmentActivity main = myVehicles("2", "BL-1002");
		MyVehicleFragment mine = AppDriver.fragment(main, MyVehicleFragment.class);
		View details = open(main, (ListView) mine.getView().findViewById(R.id.lstMyVehicle));
		assertEquals("2017 Hyundai Elantra", text(details, R.id.txtVehicleName));
		// A pending vehicle shows neither the edit link nor a denial reason.
		assertEquals(View.GONE, details.findViewById(R.id.txtEdit).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.txtReason).getVisibility());
		// Home returns to My Vehicles, so the fragment is looked up again before switching to the
		// denied tab.
		details.findViewById(R.id.imgHome).performClick();

		mine = AppDriver.fragment(main, MyVehicleFragment.class);
		mine.getView().findViewById(R.id.btnDeniedListTab).performClick();
		details = open(main, (ListView) mine.getView().findViewById(R.id.lstMyVehicle));
		assertEquals("2008 Dodge Grand Caravan", text(details, R.id.txtVehicleName));
		assertEquals(View.VISIBLE, details.findViewById(R.id.txtEdit).getVisibility());
		assertEquals("Photos are unclear. Please upload a clear photo of the odometer.", text(details, R.id.txtReason));
	}

	/** The seller dashboard's My Vehicles section. */
	private static MainFragmentActivity myVehicles(String userId, String memberId) {
		// In seller mode (false), the section behind R.id.btnMyWatchList is My Vehicles, as the
		// callers' fragment lookups show.
		return AppDriver.section(AppDriver.mode(AppDriver.launchAs(userId, memberId, true), false), R.id.btnMyWatchList);
	}

	/** Waits until the list holds {@code count} rows and lays them out, and returns their listing ids. */
	private static List<String> ids(final ListView list, final int count) {
		AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() > 0);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			ids.add(((SellerMyVehicleListBean) list.getAdapter().getItem(i)).getId());
		return ids;
	}

	/** A finger drawn up the list, slowly enough to come to rest without a fling. */
	private static void drag(ListView list) {
		// The stroke runs from 90% to 10% of the height down the middle; for a 1000 px list that
		// is 900 to 100, 80 px per step.
		int x = list.getWidth() / 2, from = list.getHeight() * 9 / 10, to = list.getHeight() / 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, from - (from - to) * i / 10, 0));
		// The finger holds still for another second before lifting, so the release velocity is
		// near zero and no fling starts.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
		// Advancing the main looper 2100 ms, past the lift at 2000 ms, runs the scroll-state
		// change and any load it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	private static String title(View v) {
		return text(v, R.id.txtScreenName);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the first row of the list and waits for the details it leads to. */
	private static View open(MainFragmentActivity main, ListView list) {
		ids(list, 1);
		// Position 0 is the row ids just waited for; a non-empty vehicle name below means the
		// details have loaded.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final View v = AppDriver.fragment(main, VehicleDetailsFragment.class).getView();
		AppDriver.waitFor("the details", () -> text(v, R.id.txtVehicleName).length() > 0);
		return v;
	}
}
