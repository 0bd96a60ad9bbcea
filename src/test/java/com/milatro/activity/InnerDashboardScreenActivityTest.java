/*
 * Robolectric tests of the inner dashboard. Each test calls AppDriver.begin(), launches a
 * dashboard with AppDriver.launchAs for a user id, a member id and a flag, and sets buyer (true)
 * or seller (false) mode with AppDriver.mode. Section buttons are checked through opens, which
 * follows the started MainFragmentActivity, finds the expected fragment and selected footer tab,
 * then finishes it. The carousel is checked through slide, which advances the main looper while it
 * polls the slide title; @Config registers AnimatingViewAnimator so that ViewAnimator's own
 * switching code runs.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ViewAnimator;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.fragment.AddVehicleFragment;
import com.milatro.fragment.CurrentAuctionFragment;
import com.milatro.fragment.HistoryFragment;
import com.milatro.fragment.HotListingsFragment;
import com.milatro.fragment.ListingApprovalFragment;
import com.milatro.fragment.MyVehicleFragment;
import com.milatro.fragment.MyWatchListFragment;
import com.milatro.fragment.NotificationFragment;
import com.milatro.fragment.PayNowFragment;
import com.milatro.fragment.SearchVehicleFragment;
import com.milatro.fragment.TitleUploadFragment;
import com.milatro.fragment.UnsoldListingFragment;
import com.milatro.fragment.VehicleDetailsFragment;
import com.milatro.utils.Preferences;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The carousel, the sections for Buyer and Seller, the badge, back exits. */
@RunWith(AppTestRunner.class)
@Config(shadows = InnerDashboardScreenActivityTest.AnimatingViewAnimator.class)
public class InnerDashboardScreenActivityTest {

	@Test
	public void carouselShowsHotListingsMovesAndOpensTheListing() {
		AppDriver.begin();
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true);
		// The first slide must be the Camry, and its bid count, current bid and end time are then
		// read from that slide.
		slide(inner, "2016 Toyota Camry");
		assertEquals("(2) Bids", AppDriver.text(inner.findViewById(R.id.txtbidCountValue)).trim());
		assertEquals("$9500", AppDriver.text(inner.findViewById(R.id.txtCurrentBidValue)).trim());
		// The minutes depend on the clock, so only the pattern is fixed; the trailing newline is
		// how AppDriver.text ends a text, as the title comparison in slide also expects.
		assertTrue(AppDriver.text(inner.findViewById(R.id.txtbidAuctionEndValue)).matches("2 Hours \\d+ Mins\n"));
		assertEquals(View.VISIBLE, inner.findViewById(R.id.btnRightArrow).getVisibility());

		// The right arrow moves to the Accord at $9050 and the left arrow returns to the Camry, so
		// both arrows are exercised before View is clicked.
		AppDriver.click(inner, R.id.btnRightArrow);
		slide(inner, "2014 Honda Accord");
		assertEquals("$9050", AppDriver.text(inner.findViewById(R.id.txtCurrentBidValue)).trim());
		AppDriver.click(inner, R.id.btnLeftArrow);
		slide(inner, "2016 Toyota Camry");

		// View opens the listing on the slide now shown: the details fragment's listId is the
		// Camry's, 9003, and the hot listings footer tab is selected.
		MainFragmentActivity main = AppDriver.section(inner, R.id.btnView);
		assertEquals("9003", AppDriver.fragment(main, VehicleDetailsFragment.class).getArguments().getString("listId"));
		assertTrue(main.findViewById(R.id.llFooterTabs).findViewWithTag("tab_hot_listings").isSelected());
	}

	@Test
	public void buyerSectionsOpenTheirTabs() {
		AppDriver.begin();
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true);
		opens(inner, R.id.btnMyWatchList, MyWatchListFragment.class, "tab_my_watch_list");
		opens(inner, R.id.btnCurrentAuction, CurrentAuctionFragment.class, "tab_current_auction");
		opens(inner, R.id.btnBacklotHotListings, HotListingsFragment.class, "tab_hot_listings");
		opens(inner, R.id.imgSearch, SearchVehicleFragment.class, "tab_search");
		opens(inner, R.id.btnMyLiveBidding, HistoryFragment.class, "tab_history");
		// Approval list, Pay Now and the bell all select the tab tagged tab_need_tow, although
		// each opens a different fragment.
		opens(inner, R.id.btnApprovalList, ListingApprovalFragment.class, "tab_need_tow");
		opens(inner, R.id.btnPayNow, PayNowFragment.class, "tab_need_tow");
		opens(inner, R.id.imgBell, NotificationFragment.class, "tab_need_tow");
	}

	@Test
	public void sellerSectionsOpenTheirTabs() {
		AppDriver.begin();
		// Seller mode for user 2, launched with the third argument true, unlike user 4 in the
		// refusal test, so Add Vehicle opens its fragment.
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false);
		opens(inner, R.id.btnMyWatchList, MyVehicleFragment.class, "tab_my_vehicle");
		opens(inner, R.id.btnCurrentAuction, AddVehicleFragment.class, "tab_add_vehicle");
		HotListingsFragment hot = opens(inner, R.id.btnBacklotHotListings, HotListingsFragment.class, "tab_hot_listings");
		// Hot listings opened in seller mode carry isFromBuyer false in the fragment's arguments.
		assertFalse(hot.getArguments().getBoolean("isFromBuyer"));
		opens(inner, R.id.imgSearch, SearchVehicleFragment.class, "tab_search");
		opens(inner, R.id.btnMyLiveBidding, UnsoldListingFragment.class, "tab_unread_listing");
		opens(inner, R.id.btnApprovalList, TitleUploadFragment.class, "tab_need_tow");
		opens(inner, R.id.btnPayNow, PayNowFragment.class, "tab_need_tow");
		// In seller mode the notification screen is reached through btnNotification rather than
		// imgBell.
		opens(inner, R.id.btnNotification, NotificationFragment.class, "tab_need_tow");
	}

	@Test
	public void addVehicleRefusesADealerWithoutApprovedLicence() {
		AppDriver.begin();
		// User 4, launched with the third argument false and put in seller mode: Add Vehicle shows
		// the refusal alert and starts no activity.
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("4", "BL-1004", false), false);
		AppDriver.click(inner, R.id.btnCurrentAuction);
		Dialog alert = AppDriver.waitForAlert(null);
		assertEquals(inner.getString(R.string.str_msg_you_are_not_allow_to_add), AppDriver.alertMessage(alert));
		assertNull(shadowOf(inner).getNextStartedActivity());
	}

	@Test
	public void badgeShowsTheServersUnreadCount() {
		AppDriver.begin();
		final InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true);
		// The badge is not visible until the unread count has been applied, so the test polls its
		// visibility before it reads the number.
		AppDriver.waitFor("badge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return inner.findViewById(R.id.btnNotification).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("4", AppDriver.text(inner.findViewById(R.id.btnNotification)).trim());

		// newdeal has no notifications: the badge stays hidden once the count has come
		AppDriver.begin();
		InnerDashboardScreenActivity none = AppDriver.mode(AppDriver.launchAs("4", "BL-1004", false), true);
		hotListingsArrived(none);
		// INVISIBLE, not GONE, so the badge keeps its space in the layout.
		assertEquals(View.INVISIBLE, none.findViewById(R.id.btnNotification).getVisibility());
	}

	@Test
	public void settingsLogoutEndsTheSession() {
		AppDriver.begin();
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false);
		// The item at index 3 of the settings menu is logout, and its confirmation alert is
		// accepted with the positive button.
		AppDriver.pick(AppDriver.settingsMenu(inner, R.id.imgSetting), 3);
		AppDriver.press(AppDriver.waitForAlert(null), DialogInterface.BUTTON_POSITIVE);
		AppDriver.next(inner, LoginScreenActivity.class);
		assertTrue(inner.isFinishing());
		// After logout the user id is back to the empty string and the member id is null.
		assertEquals("", Preferences.getUserId());
		assertNull(Preferences.getMemberId());
	}

	@Test
	public void backExitsTheApp() {
		AppDriver.begin();
		InnerDashboardScreenActivity inner = AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true);
		// This is checked first, so the later assertion shows that the back press killed the
		// process.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		inner.onBackPressed();
		assertTrue(inner.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Clicks a section and checks the fragment and the footer tab it shows. */
	private static <T extends Fragment> T opens(InnerDashboardScreenActivity inner, int button, Class<T> cls, String tab) {
		MainFragmentActivity main = AppDriver.section(inner, button);
		T fragment = AppDriver.fragment(main, cls);
		// The tag is the assertion message, so a failure names the tab that was not selected.
		assertTrue(tab, main.findViewById(R.id.llFooterTabs).findViewWithTag(tab).isSelected());
		// Finishing the section activity means the next opens call starts again from the dashboard
		// button, not from this screen.
		main.finish();
		return fragment;
	}

	/** Plays the carousel's animations until the slide with this title is shown. */
	private static void slide(final InnerDashboardScreenActivity inner, final String title) {
		AppDriver.waitFor(title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll advances the main looper's clock by 50 ms, which runs the carousel's
				// pending animation frames and delayed work; without this the shown title would
				// not change.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return AppDriver.text(inner.findViewById(R.id.txtBuyerHotListingItemText)).equals(title + "\n");
			}
		});
	}

	/** Waits until the hot listings have arrived (which the app asks for after the count). */
	private static void hotListingsArrived(final InnerDashboardScreenActivity inner) {
		AppDriver.waitFor("hot listings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty flipper is the sign that the hot listings have arrived.
				return ((ViewAnimator) inner.findViewById(R.id.viewFlipperHotListImage)).getChildCount() > 0;
			}
		});
	}

	/**
	 * Robolectric's ViewAnimator shadow switches children without their animations, so the
	 * carousel's animation listeners would never run; this one lets the framework's own code run.
	 */
	@Implements(ViewAnimator.class)
	public static class AnimatingViewAnimator extends ShadowViewAnimator {
		/**
		 * The real ViewAnimator this shadow is attached to; each method below forwards to it.
		 */
		@RealObject
		private ViewAnimator real;

		@Implementation
		@Override
		protected int getDisplayedChild() {
			// A reflector @Direct call runs the framework's own implementation and bypasses this
			// shadow, so the call does not come back into this method.
			return reflector(Real.class, real).getDisplayedChild();
		}

		@Implementation
		@Override
		protected void setDisplayedChild(int whichChild) {
			reflector(Real.class, real).setDisplayedChild(whichChild);
		}

		@Implementation
		@Override
		protected View getCurrentView() {
			return reflector(Real.class, real).getCurrentView();
		}

		@Implementation
		@Override
		protected void showNext() {
			// showNext and showPrevious run the framework's code, which starts the in and out
			// animations and so fires their listeners.
			reflector(Real.class, real).showNext();
		}

		@Implementation
		@Override
		protected void showPrevious() {
			reflector(Real.class, real).showPrevious();
		}

		@ForType(ViewAnimator.class)
		interface Real {
			@Direct
			int getDisplayedChild();

			@Direct
			void setDisplayedChild(int whichChild);

			@Direct
			View getCurrentView();

			@Direct
			void showNext();

			@Direct
			void showPrevious();
		}
	}
}
