/*
 * Robolectric tests of the footer tabs on the section screen, reached by launching a dashboard
 * with AppDriver, setting buyer or seller mode and clicking a section button. Footer tabs are
 * found by their tag inside llFooterTabs. tab taps one, waits for its fragment and for
 * AppDriver.loading() to turn false, then compares each tagged tab's icon with the first state
 * drawable of its selector. tabCount counts only tagged children, so untagged footer children are
 * ignored.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.fragment.AddVehicleFragment;
import com.milatro.fragment.CurrentAuctionFragment;
import com.milatro.fragment.HistoryFragment;
import com.milatro.fragment.HotListingsFragment;
import com.milatro.fragment.MyVehicleFragment;
import com.milatro.fragment.MyWatchListFragment;
import com.milatro.fragment.NeedTowFragment;
import com.milatro.fragment.SearchVehicleFragment;
import com.milatro.fragment.UnsoldListingFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Footer tabs for Buyer and Seller (Add Vehicle needs the licence); the badge on a tab screen. */
@RunWith(AppTestRunner.class)
public class MainFragmentActivityTest {

	@Test
	public void buyerFooterTabsOpenTheirScreens() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true),
				R.id.btnMyWatchList);
		// A buyer has six tagged tabs; each is tapped once, ending on My Watch List, the screen
		// this section opened with.
		assertEquals(6, tabCount(main));
		tab(main, "tab_need_tow", NeedTowFragment.class);
		tab(main, "tab_current_auction", CurrentAuctionFragment.class);
		tab(main, "tab_hot_listings", HotListingsFragment.class);
		tab(main, "tab_search", SearchVehicleFragment.class);
		tab(main, "tab_history", HistoryFragment.class);
		tab(main, "tab_my_watch_list", MyWatchListFragment.class);
	}

	@Test
	public void sellerFooterTabsOpenTheirScreens() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false),
				R.id.btnMyWatchList);
		// A seller also has six tabs, with seller screens in place of some buyer ones, and the
		// taps end on My Vehicle, which btnMyWatchList opens in seller mode.
		assertEquals(6, tabCount(main));
		tab(main, "tab_unread_listing", UnsoldListingFragment.class);
		tab(main, "tab_hot_listings", HotListingsFragment.class);
		tab(main, "tab_search", SearchVehicleFragment.class);
		tab(main, "tab_need_tow", NeedTowFragment.class);
		tab(main, "tab_add_vehicle", AddVehicleFragment.class);
		tab(main, "tab_my_vehicle", MyVehicleFragment.class);
	}

	@Test
	public void addVehicleTabRefusesADealerWithoutApprovedLicence() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("4", "BL-1004", false), false),
				R.id.btnMyWatchList);
		// Waits for the opening screen first, so the refusal below is checked against a loaded My
		// Vehicle screen.
		AppDriver.fragment(main, MyVehicleFragment.class);
		footer(main).findViewWithTag("tab_add_vehicle").performClick();
		assertEquals(main.getString(R.string.str_msg_you_are_not_allow_to_add), AppDriver.alertMessage(AppDriver.waitForAlert(null)));
		// After the refusal, the selection stays on My Vehicle and its fragment is still visible.
		assertTrue(footer(main).findViewWithTag("tab_my_vehicle").isSelected());
		assertTrue(AppDriver.fragment(main, MyVehicleFragment.class).isVisible());
	}

	@Test
	public void badgeShowsTheUnreadCountOnATabScreen() {
		AppDriver.begin();
		final MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true),
				R.id.btnBacklotHotListings);
		// On a tab screen the badge is in the fragment's view, not in the activity's layout.
		final View badge = AppDriver.fragment(main, HotListingsFragment.class).getView().findViewById(R.id.btnNotification);
		AppDriver.waitFor("badge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("4", AppDriver.text(badge).trim());
	}

	@Test
	public void sectionOpensItsScreenAgainAfterCloseAll() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true),
				R.id.btnBacklotHotListings);
		AppDriver.fragment(main, HotListingsFragment.class);
		// Leaving the app saves the screen's state; the close-all broadcast then ends it.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
		main.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
		// Idling the main looper delivers the broadcast, after which the activity must be
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// A fresh launch and the same section button must show the hot listings again.
		main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true), R.id.btnBacklotHotListings);
		assertTrue(AppDriver.fragment(main, HotListingsFragment.class).isVisible());
	}

	/**
	 * Taps a footer tab and checks its screen and that only this tab shows the selected art (the
	 * first item of its selector).
	 */
	private static <T extends Fragment> void tab(MainFragmentActivity main, String tag, Class<T> cls) {
		footer(main).findViewWithTag(tag).performClick();
		AppDriver.fragment(main, cls);
		// As a person would, wait for the screen's loading dialog to close before the next tap.
		AppDriver.waitFor("the screen to load", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppDriver.loading();
			}
		});
		ViewGroup footer = footer(main);
		for (int i = 0; i < footer.getChildCount(); i++) {
			View tab = footer.getChildAt(i);
			// Untagged children are not tabs and are skipped.
			if (tab.getTag() == null)
				continue;
			StateListDrawable art = (StateListDrawable) tab.findViewById(R.id.tab_icon).getBackground();
			// State drawable 0 is the selected art: the tapped tab must show exactly that drawable
			// and every other tagged tab something else, and the message names the tab.
			if (tag.equals(tab.getTag()))
				assertSame(tag, art.getStateDrawable(0), art.getCurrent());
			else
				assertNotSame(tab.getTag().toString(), art.getStateDrawable(0), art.getCurrent());
		}
	}

	private static int tabCount(MainFragmentActivity main) {
		int n = 0;
		// Counts tagged children, the same rule that tab uses to tell tabs from other footer
		// children.
		for (int i = 0; i < footer(main).getChildCount(); i++)
			if (footer(main).getChildAt(i).getTag() != null)
				n++;
		return n;
	}

	private static ViewGroup footer(MainFragmentActivity main) {
		return (ViewGroup) main.findViewById(R.id.llFooterTabs);
	}
}
