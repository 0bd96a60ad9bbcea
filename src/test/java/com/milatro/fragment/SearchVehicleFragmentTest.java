/*
 * Tests vehicle search as buyer 6. It covers a keyword search that lists one result and opens its
 * details, a category-only search, a search combining a stock-number prefix with a category, and
 * the prompt when Go is pressed with neither. Helpers wait for the category grid and tick
 * categories by clicking the image in the matching cell. They also press Go and collect result
 * titles from SearchDataFragment, giving an empty list when only the no-result text shows. After
 * Home the search screen is looked up again, so searchScreen waits for a grid adapter other than
 * the one seen before.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.InnerDashboardScreenActivity;
import com.milatro.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Search by keyword, by categories and by both; a result opens its details; an empty search is refused. */
@RunWith(AppTestRunner.class)
public class SearchVehicleFragmentTest {

	private static MainFragmentActivity openSearch() {
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("6", "BL-1006", true), true);
		return AppDriver.section(inner, R.id.imgSearch);
	}

	/** The search screen once a category list other than {@code before} has arrived. */
	private static SearchVehicleFragment searchScreen(MainFragmentActivity main, final ListAdapter before) {
		SearchVehicleFragment search = AppDriver.fragment(main, SearchVehicleFragment.class);
		final GridView grid = (GridView) search.getView().findViewById(R.id.gridviewCategory);
		// With before null any adapter counts; given the old one, only a newly loaded grid ends
		// the wait.
		AppDriver.waitFor("the categories", () -> grid.getAdapter() != null && grid.getAdapter() != before);
		return search;
	}

	private static GridView grid(SearchVehicleFragment search) {
		return (GridView) search.getView().findViewById(R.id.gridviewCategory);
	}

	/** Ticks the categories as a tap on their pictures does. */
	private static void pick(SearchVehicleFragment search, String... names) {
		GridView grid = grid(search);
		for (String name : names)
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				// Cells read name, then count, on separate lines, as in "Cars\n(2)\n"; requiring
				// the newline after the name keeps a longer name that merely begins with it from
				// matching.
				if (AppDriver.text(cell).startsWith(name + "\n"))
					cell.findViewById(R.id.categoryImageView).performClick();
			}
	}

	/** Types the keyword, presses Go and returns the titles of the results. */
	private static List<String> go(MainFragmentActivity main, SearchVehicleFragment search, String keyword) {
		((EditText) search.getView().findViewById(R.id.edt_search)).setText(keyword);
		AppDriver.click(main, R.id.btnGo);
		SearchDataFragment data = AppDriver.fragment(main, SearchDataFragment.class);
		final ListView list = (ListView) data.getView().findViewById(R.id.lstHotListing);
		final View none = data.getView().findViewById(R.id.txtNoResultFound);
		// Either an adapter or the visible no-result text ends the wait; with no adapter, the null
		// check in the loop below leaves the list empty.
		AppDriver.waitFor("the results", () -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.search_txtTitle)).getText()
					.toString());
		return titles;
	}

	@Test
	public void keywordFindsTheVehicleAndOpensItsDetails() {
		AppDriver.begin();
		MainFragmentActivity main = openSearch();
		SearchVehicleFragment search = searchScreen(main, null);
		// The first cell shows Cars with its vehicle count in brackets.
		assertEquals("Cars\n(2)\n", AppDriver.text(grid(search).getAdapter().getView(0, null, grid(search))));
		assertEquals("[2014 Honda Accord]", go(main, search, "honda").toString());
		SearchDataFragment data = AppDriver.fragment(main, SearchDataFragment.class);
		// Reuses the row-opening and loading helpers of VehicleDetailsFragmentTest to reach the
		// details screen.
		VehicleDetailsFragmentTest.openRow((ListView) data.getView().findViewById(R.id.lstHotListing), "Accord");
		VehicleDetailsFragment details = VehicleDetailsFragmentTest.loaded(AppDriver.fragment(main, VehicleDetailsFragment.class));
		assertEquals("2014 Honda Accord", ((TextView) details.getView().findViewById(R.id.txtVehicleName)).getText().toString());
	}

	/** Nothing entered; Trucks and SUVs; stock numbers B20… (two trucks and an SUV) within SUVs. */
	@Test
	public void searchesByCategoriesAndByBothAndRefusesAnEmptySearch() {
		AppDriver.begin();
		MainFragmentActivity main = openSearch();
		SearchVehicleFragment search = searchScreen(main, null);
		// No keyword and no category ticked: Go shows only the prompt.
		AppDriver.click(main, R.id.btnGo);
		assertEquals(main.getString(R.string.text_please_enter_your_search_term), AppDriver.alertMessage(AppDriver.waitForAlert(null)));

		pick(search, "Trucks", "SUVs");
		// The current grid adapter is kept so that the search screen reached after Home is
		// recognized by a new one.
		ListAdapter before = grid(search).getAdapter();
		// An empty keyword with ticked categories searches by category alone.
		List<String> found = go(main, search, "");
		assertEquals(3, found.size());
		// Only the three titles are checked, not their order.
		assertTrue(found.toString(), found.containsAll(java.util.Arrays.asList("2012 Ford F-150", "2011 Chevrolet Silverado 1500",
				"2018 Kia Sorento")));
		// Home leads back to the search screen, which is looked up again below.
		AppDriver.click(main, R.id.imgHome);

		search = searchScreen(main, before);
		pick(search, "SUVs");
		// Keyword and category narrow the results together, so a single title is left.
		assertEquals("[2018 Kia Sorento]", go(main, search, "B20").toString());
	}
}
