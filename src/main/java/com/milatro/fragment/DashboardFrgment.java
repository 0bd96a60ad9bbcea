/*
 * Builds a dashboard whose labels and tab targets switch between a buyer and a seller layout,
 * based on the "dashboardScreenName" argument, and which cycles through hot listings in a
 * ViewFlipper. Each onResume asks the server for the notification count, and the hot-listing
 * request is made only from onTaskComplete when that response arrives. The hot-listing response
 * rebuilds the flipper children in list order and starts a repeating 5-second MyTimerTask. The
 * timer and the arrow buttons change the flipper, and inAnimationListener maps the shown child
 * back to buyerHotList to fill the bid texts, set arrow state and set isShowNext. Clicks either
 * switch tabs on the host activity or push fragments, and a "logout" response clears the session
 * and opens the login screen.
 */
package com.milatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.DashboardScreenActivity;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.beans.HotListingBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buyer or seller dashboard with a rotating carousel of hot listings.
 */
public class DashboardFrgment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {

	private final String TAG = DashboardFrgment.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance and keeps the last "Buyer" or "Seller" value set
	 * in onCreateView; btnView reads this, while the other buttons re-read the arguments bundle.
	 */
	private static String dashboardScreenName = "";
	ImageLoader loader;
	private ViewFlipper viewFlipperHotListImage;
	private ImageView imgHome, imgSearch, imgSetting, imgHotListCarImage,
			imgBell;
	private TextView txtScreenName, txtBuyerHotListingItemText,
			txtCurrentBidValue, txtbidCountValue, txtbidAuctionEndValue;;
	private View view = null;
	Bundle data;
	private Button btnView, btnMyWatchList, btnCurrentAuction,
			btnBacklotHotListings, btnApprovalList, btnMyLiveBidding,
			btnRightArrow, btnLeftArrow, btnNotification, btnPayNow;

	/**
	 * Index of the flipper child shown when the last in-animation started; stays -1 until the
	 * first transition.
	 */
	private int pos = -1;
	/**
	 * When false, the next timer tick jumps back to the first listing instead of showing the next
	 * one; inAnimationListener sets it false on the last (or only) item.
	 */
	private boolean isShowNext = true;
	/**
	 * A single thread runs the carousel ticks; MyTimerTask posts its work to the UI thread, so
	 * flipper changes never happen on this thread.
	 */
	private ScheduledExecutorService executerService = Executors.newScheduledThreadPool(1);
	/**
	 * Handle of the current repeating tick; every reschedule cancels it first so that only one
	 * tick sequence runs at a time.
	 */
	private ScheduledFuture<?> scheduledFuture;
	/**
	 * Parsed hot listings; index i matches flipper child i, because SetFlipperItems adds one child
	 * per bean in list order.
	 */
	private ArrayList<HotListingBean> buyerHotList;
	Bundle bundle;
	/**
	 * Bean of the child being shown; btnView does nothing while this is still null.
	 */
	private HotListingBean selectedBean;

	/**
	 * Stops the carousel while the fragment is not visible; the executor itself stays alive for
	 * onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);
		}
	}

	/**
	 * Restarts the carousel only when there is more than one listing to rotate, with a 5000 ms
	 * first delay and a 5000 ms period.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (null != buyerHotList && buyerHotList.size() > 1) {
			if (scheduledFuture != null) {
				scheduledFuture.cancel(true);
			}
			if (executerService != null) {
				scheduledFuture = executerService.scheduleAtFixedRate(
						new MyTimerTask(), 5000, 5000,
						TimeUnit.MILLISECONDS);
			}
		}
		// Starts the service chain: its response triggers the hot-listing request in
		// onTaskComplete.
		callNotificationCountservice();
	}

	/**
	 * shutdownNow also interrupts a tick that is running; ticks only post to the UI thread, so
	 * there is little to interrupt.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (executerService != null) {
			executerService.shutdownNow();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_tab_dashboard, container, false);
		// The arguments bundle decides the buyer or seller role here and again on most button
		// clicks.
		data = getArguments();
		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtBuyerHotListingItemText = (TextView) view
				.findViewById(R.id.txtBuyerHotListingItemText);
		txtCurrentBidValue = (TextView) view
				.findViewById(R.id.txtCurrentBidValue);
		txtbidCountValue = (TextView) view.findViewById(R.id.txtbidCountValue);
		txtbidAuctionEndValue = (TextView) view
				.findViewById(R.id.txtbidAuctionEndValue);
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.VISIBLE);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		viewFlipperHotListImage = (ViewFlipper) view
				.findViewById(R.id.viewFlipperHotListImage);
		btnView = (Button) view.findViewById(R.id.btnView);
		btnMyWatchList = (Button) view.findViewById(R.id.btnMyWatchList);
		btnCurrentAuction = (Button) view.findViewById(R.id.btnCurrentAuction);
		btnBacklotHotListings = (Button) view
				.findViewById(R.id.btnBacklotHotListings);
		btnApprovalList = (Button) view.findViewById(R.id.btnApprovalList);
		btnMyLiveBidding = (Button) view.findViewById(R.id.btnMyLiveBidding);
		btnLeftArrow = (Button) view.findViewById(R.id.btnLeftArrow);
		btnRightArrow = (Button) view.findViewById(R.id.btnRightArrow);
		btnPayNow = (Button) view.findViewById(R.id.btnPayNow);

		// Compared case-insensitively; with no bundle, no key, or any other value, neither branch
		// runs and the layout's default texts and the previous static role remain.
		if (null != data
				&& data.containsKey("dashboardScreenName")
				&& data.getString("dashboardScreenName")
						.equalsIgnoreCase("Buyer")) {
			txtScreenName.setText(getString(R.string.str_buyer_dasboard_screen));
			btnMyWatchList
					.setText(getString(R.string.str_btn_buyer_dashboard_my_watch_list));
			btnCurrentAuction
					.setText(getString(R.string.str_btn_buyer_dashboard_current_auction));
			btnBacklotHotListings
					.setText(getString(R.string.str_btn_buyer_dashboard_backlot_hot_listings));
			btnApprovalList
					.setText(getString(R.string.str_btn_buyer_dashboard_listings_approval));
			btnMyLiveBidding
					.setText(getString(R.string.str_btn_buyer_dashboard_my_live_bidding));
			// Saved in the static field so btnView can pick the matching hot-listings tab (3 for
			// Buyer, 4 for Seller).
			dashboardScreenName = data
					.getString("dashboardScreenName");
			btnPayNow.setVisibility(View.VISIBLE);
			btnPayNow.setOnClickListener(clickListener);
		} else if (null != data
				&& data.containsKey("dashboardScreenName")
				&& data.getString("dashboardScreenName")
						.equalsIgnoreCase("Seller")) {
			txtScreenName
					.setText(getString(R.string.str_seller_dasboard_screen));
			btnMyWatchList
					.setText(getString(R.string.str_btn_seller_dashboard_my_vehicles));
			btnCurrentAuction
					.setText(getString(R.string.str_btn_seller_dashboard_add_vehicle_for_auction));
			btnBacklotHotListings
					.setText(getString(R.string.str_btn_buyer_dashboard_backlot_hot_listings));
			btnApprovalList
					.setText(getString(R.string.str_btn_buyer_dashboard_listing_title_upload));
			btnMyLiveBidding
					.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing));
			dashboardScreenName = data
					.getString("dashboardScreenName");
		}

		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		btnView.setOnClickListener(clickListener);
		btnMyWatchList.setOnClickListener(clickListener);
		btnCurrentAuction.setOnClickListener(clickListener);
		btnBacklotHotListings.setOnClickListener(clickListener);
		btnApprovalList.setOnClickListener(clickListener);
		btnMyLiveBidding.setOnClickListener(clickListener);
		btnRightArrow.setOnClickListener(clickListener);
		btnLeftArrow.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);
		// Starts empty so onResume skips the carousel until the hot-listing response fills it.
		buyerHotList = new ArrayList<HotListingBean>();
		loader = ImageLoader.getInstance();
		// The host activity's footer stays hidden while this dashboard is shown.
		mActivity.setFooterVisibility(View.GONE);
		return view;
	}

	/**
	 * Inflates one item per bean and appends it, so child order equals list order; callers clear
	 * the flipper first, or children would pile up on each response.
	 */
	private void SetFlipperItems() {
		for (HotListingBean bean : buyerHotList) {
			View v = mActivity.getLayoutInflater().inflate(
					R.layout.item_dashboard_hot_listing, viewFlipperHotListImage, false);
			imgHotListCarImage = (ImageView) v
					.findViewById(R.id.imgHotListCarImage);
			loader.displayImage(bean.getImagePath() + bean.getImageFileName(),
					imgHotListCarImage);
			viewFlipperHotListImage.addView(v);
		}
	}

	// Clicklisteners of button
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// One shared listener dispatches on view id; role-dependent buttons map to different
			// tab indexes for buyer and seller.
			switch (v.getId()) {
			// Resets the app-wide fragment, tab and stack state before finishing, so the
			// relaunched dashboard activity starts with no stale navigation.
			case R.id.imgHome:
				Intent i = new Intent(mActivity, DashboardScreenActivity.class);
				mActivity.startActivity(i);
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
				break;

			// Search opens tab 4 for a buyer and tab 5 for any other role.
			case R.id.imgSearch:
				if (data != null
						&& data.containsKey("dashboardScreenName")
						&& data.getString(
								"dashboardScreenName")
								.equalsIgnoreCase("Buyer")) {
					mActivity.setCurrentTab(4);
				} else {
					mActivity.setCurrentTab(5);
				}
				break;
			case R.id.imgSetting:
				// This fragment is passed to the settings popup, so service results started from
				// it can arrive in onTaskComplete, including the "logout" branch.
				Utils.ShowSettingsPopUp(v, mActivity, DashboardFrgment.this);
				break;
			// Bell icon and badge button both open the notification list on the "tab_need_tow"
			// stack.
			case R.id.imgBell:
			case R.id.btnNotification:
				NotificationFragment notificationFragment = new NotificationFragment();
				bundle = new Bundle();
				bundle.putString("tabID", "tab_need_tow");
				notificationFragment.setArguments(bundle);
				mActivity.pushFragments("tab_need_tow", notificationFragment,
						true);
				break;
			// Opens details of the listing shown in the carousel: it first switches to the
			// hot-listings tab for the role, then pushes the detail fragment with its listing id
			// onto that stack.
			case R.id.btnView:
				if (Utils.isOnline(mActivity)) {
					if (null != selectedBean) {
						if (dashboardScreenName.equalsIgnoreCase("Buyer")) {
							mActivity.setCurrentTab(3);
						} else if (dashboardScreenName.equalsIgnoreCase("Seller")) {
							mActivity.setCurrentTab(4);
						}
						VehicleDetailsFragment buyerVehicleDetailsFragment = new VehicleDetailsFragment();
						// This local bundle shadows the field of the same name; the field keeps
						// the fragment arguments.
						Bundle data = new Bundle();
						data.putString("listId", selectedBean.getListing_id());
						buyerVehicleDetailsFragment.setArguments(data);
						mActivity
								.pushFragments("tab_hot_listings",
										buyerVehicleDetailsFragment, true);
					}
				} else {
					Utils.displayAlert(mActivity, getString(R.string.app_name),
							getString(R.string.internet_Msg));
				}
				break;

			// Left arrow moves forward (showNext, entering from the right); restarting the timer
			// gives the user a full 5 seconds before the next automatic move.
			case R.id.btnLeftArrow:
				if (scheduledFuture != null) {
					scheduledFuture.cancel(true);
				}
				if (executerService != null) {
					scheduledFuture = executerService.scheduleAtFixedRate(
							new MyTimerTask(), 5000, 5000,
							TimeUnit.MILLISECONDS);
				}
				// Animations are reloaded and listeners reattached on every move, because
				// inAnimationListener is what updates selectedBean and the texts.
				viewFlipperHotListImage.setInAnimation(AnimationUtils
						.loadAnimation(mActivity, R.anim.from_right_in));
				viewFlipperHotListImage.setOutAnimation(AnimationUtils
						.loadAnimation(mActivity, R.anim.to_left_out));
				viewFlipperHotListImage.getInAnimation().setAnimationListener(
						inAnimationListener);
				viewFlipperHotListImage.getOutAnimation().setAnimationListener(
						outAnimationListener);
				viewFlipperHotListImage.showNext();
				break;
			// Right arrow moves backward (showPrevious, entering from the left), restarting the
			// timer the same way.
			case R.id.btnRightArrow:
				if (scheduledFuture != null) {
					scheduledFuture.cancel(true);
				}
				if (executerService != null) {
					scheduledFuture = executerService.scheduleAtFixedRate(
							new MyTimerTask(), 5000, 5000,
							TimeUnit.MILLISECONDS);
				}
				viewFlipperHotListImage.setInAnimation(AnimationUtils
						.loadAnimation(mActivity, R.anim.from_left_in));
				viewFlipperHotListImage.setOutAnimation(AnimationUtils
						.loadAnimation(mActivity, R.anim.to_right_out));
				viewFlipperHotListImage.getInAnimation().setAnimationListener(
						inAnimationListener);
				viewFlipperHotListImage.getOutAnimation().setAnimationListener(
						outAnimationListener);
				viewFlipperHotListImage.showPrevious();
				break;

			// Buyer goes to tab 3, any other role to tab 4.
			case R.id.btnBacklotHotListings:
				if (data != null
						&& data.containsKey("dashboardScreenName")
						&& data.getString("dashboardScreenName")
								.equalsIgnoreCase("Buyer")) {
					mActivity.setCurrentTab(3);
				} else {
					mActivity.setCurrentTab(4);
				}
				break;
			// Buyer goes to tab 2, any other role to tab 1.
			case R.id.btnCurrentAuction:
				if (data != null
						&& data.containsKey("dashboardScreenName")
						&& data.getString("dashboardScreenName")
								.equalsIgnoreCase("Buyer")) {
					mActivity.setCurrentTab(2);
				} else {
					mActivity.setCurrentTab(1);
				}
				break;
			// Buyer goes to tab 1, any other role to tab 2.
			case R.id.btnMyWatchList:
				if (data != null
						&& data.containsKey("dashboardScreenName")
						&& data.getString("dashboardScreenName")
								.equalsIgnoreCase("Buyer")) {
					mActivity.setCurrentTab(1);
				} else {
					mActivity.setCurrentTab(2);
				}
				break;
			// Buyer goes to tab 5, any other role to tab 3.
			case R.id.btnMyLiveBidding:
				if (data != null
						&& data.containsKey("dashboardScreenName")
						&& data.getString("dashboardScreenName")
								.equalsIgnoreCase("Buyer")) {
					mActivity.setCurrentTab(5);
				} else {
					mActivity.setCurrentTab(3);
				}
				break;
			// Buyer gets the listing-approval screen and any other role the title-upload screen,
			// both pushed onto the "tab_need_tow" stack.
			case R.id.btnApprovalList:
				if (data != null
						&& data.containsKey("dashboardScreenName")
						&& data.getString("dashboardScreenName")
								.equalsIgnoreCase("Buyer")) {
					ListingApprovalFragment listingApprovalFragment = new ListingApprovalFragment();
					bundle = new Bundle();
					bundle.putString("tabID", "tab_need_tow");
					listingApprovalFragment.setArguments(bundle);
					mActivity.pushFragments("tab_need_tow",
							listingApprovalFragment, true);
				} else {
					TitleUploadFragment titleUploadFragment = new TitleUploadFragment();
					bundle = new Bundle();
					bundle.putString("tabID", "tab_need_tow");
					titleUploadFragment.setArguments(bundle);
					mActivity
							.pushFragments("tab_need_tow", titleUploadFragment, true);
				}
				break;
			// Only wired for buyers in onCreateView, so a seller's button never fires this case.
			case R.id.btnPayNow:
				PayNowFragment payNowFragment = new PayNowFragment();
				bundle = new Bundle();
				bundle.putString("tabID", "tab_need_tow");
				payNowFragment.setArguments(bundle);
				mActivity.pushFragments("tab_need_tow", payNowFragment, true);
				break;

			}
		}

	};

	/**
	 * Runs on every flipper transition started by the arrows or the timer; it is the only place
	 * selectedBean, the bid texts and the arrow states change after load.
	 */
	private Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
			// At animation start the flipper already points at the incoming child, so its index
			// selects the matching bean.
			pos = viewFlipperHotListImage.getDisplayedChild();
			selectedBean = buyerHotList.get(pos);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		// Texts and arrow state are updated only when the new item has finished sliding in.
		@Override
		public void onAnimationEnd(Animation arg0) {
			txtBuyerHotListingItemText.setText(selectedBean.getTitle());
			txtbidAuctionEndValue.setText(Utils.getFormatedTimeLeft(
					selectedBean.getTimeLeft(), false));
			txtbidCountValue.setText("(" + selectedBean.getTotalBids()
					+ ") Bids");
			// Drops ".00" from the bid, e.g. "1500.00" shows as "$1500"; an empty bid shows as
			// "$".
			String curBid = selectedBean.getCurrentBid();
			if (curBid.length() > 0) {
				if (curBid.contains(".00")) {
					curBid = curBid.replace(".00", "");
				}
			}
			txtCurrentBidValue.setText("$" + curBid.trim());

			// Arrow rules: left (forward) is disabled on the last item and right (backward) on the
			// first. With 3 items, pos 2 disables left and sets isShowNext false, so the next tick
			// wraps to item 0.
			if (buyerHotList.size() == 1) {
				// Only one found
				btnLeftArrow.setClickable(false);
				btnRightArrow.setClickable(false);
				isShowNext = false;
			} else {
				if (pos == buyerHotList.size() - 1) {
					// reached last one
					btnLeftArrow.setClickable(false);
					btnRightArrow.setClickable(true);
					isShowNext = false;
				} else if (pos == 0) {
					// reached first
					btnRightArrow.setClickable(false);
					btnLeftArrow.setClickable(true);
					isShowNext = true;
				} else {
					isShowNext = true;
					btnLeftArrow.setClickable(true);
					btnRightArrow.setClickable(true);
				}
			}
		}
	};
	/**
	 * Disables both arrows while an item slides out, so taps cannot start overlapping transitions;
	 * the in-listener re-enables them at its end.
	 */
	private Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
			btnLeftArrow.setClickable(false);
			btnRightArrow.setClickable(false);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {

		}
	};

	/**
	 * Back works like the home icon: it clears navigation state and restarts the dashboard
	 * activity, returning false.
	 */
	@Override
	public boolean onBackPressed() {
		MilaTroApp.setCurrentFragment(null);
		MilaTroApp.setCurrentTab(-1);
		MilaTroApp.setStacks(null);
		Intent i = new Intent(mActivity, DashboardScreenActivity.class);
		mActivity.startActivity(i);
		mActivity.finish();
		return false;
	}

	/**
	 * Receives all three service results, told apart by the method tag passed to
	 * ServiceCallHelper.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// A missing notification-count result still leads to the hot-listing request, so the
		// carousel loads even when the count fails; in both cases it is requested once per count
		// response.
		if (method.equalsIgnoreCase("notificationcount") && (serviceResponse == null || serviceResponse.getData() == null)) {
			callHotListingService();
		}
		if (serviceResponse != null) {
			if (serviceResponse.getData() != null
					&& method.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount = JsonHelper
						.parseNotificationCountResponse(serviceResponse
								.getData().toString());

				// A "0" count hides the badge; a null count leaves it as it was.
				if (null != NoticficationCount
						&& !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				} else if ("0".equalsIgnoreCase(NoticficationCount)) {
					btnNotification.setVisibility(View.INVISIBLE);
				}

				// Call hot Listing
				callHotListingService();
			} else if (serviceResponse.getData() != null
					&& method.equalsIgnoreCase("hotlistings")) {
				// Replaces the list, then rebuilds the flipper so child indexes match the new
				// list.
				buyerHotList = JsonHelper.parseHotListingResponse(serviceResponse
						.getData().toString());
				viewFlipperHotListImage.removeAllViews();
				SetFlipperItems();
				// ViewFlipper wraps -1 to the last child; the performClick below then calls
				// showNext, which wraps to child 0, so the first listing enters with an animation
				// that fills its texts.
				viewFlipperHotListImage.setDisplayedChild(-1);
				viewFlipperHotListImage.setAnimateFirstView(true);
				// Arrows and the timer are used only with two or more listings; with one or none
				// the texts are blanked and the arrows hidden.
				if (buyerHotList.size() > 1) {
					btnRightArrow.setVisibility(View.VISIBLE);
					btnLeftArrow.setVisibility(View.VISIBLE);
					if (scheduledFuture != null) {
						scheduledFuture.cancel(true);
					}
					if (executerService != null) {
						scheduledFuture = executerService.scheduleAtFixedRate(
								new MyTimerTask(), 5000, 5000,
								TimeUnit.MILLISECONDS);
					}
				} else {
					txtBuyerHotListingItemText.setText(""); // txt hot list
					txtbidAuctionEndValue.setText("");
					txtbidCountValue.setText("");
					txtCurrentBidValue.setText("");
					btnRightArrow.setVisibility(View.INVISIBLE);
					btnLeftArrow.setVisibility(View.INVISIBLE);
				}
				// performClick calls the listener even when the arrow is set non-clickable, so
				// this runs the show-next path and restarts the timer.
				btnLeftArrow.performClick();
			} else if (serviceResponse.getData() != null
					&& method.equalsIgnoreCase("logout")) {
				// Only an "updateInfAck" value equal to "true" (any case) logs out; a missing or
				// null key, or any other value, does nothing.
				try {
					JSONObject response = new JSONObject(serviceResponse
							.getData().toString());
					if (!response.has("updateInfAck")
							|| response.isNull("updateInfAck")) {

					} else {
						if (response.optString("updateInfAck")
								.equalsIgnoreCase("true")) {
							// Push registration is removed only if the device is registered.
							if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
							    GCMRegistrar.unregister(MilaTroApp.getAppContext());
							}
							MilaTroApp.setCurrentFragment(null);
							MilaTroApp.setCurrentTab(-1);
							MilaTroApp.setStacks(null);
							mActivity.finish();
							// Broadcast so that other screens listening for this action can close
							// before the login screen opens.
							mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
							// The user id is cleared, so later requests send an empty "user_id".
							Preferences.setUserId("");
							Preferences.setMemberId(null);
							Intent intent = new Intent();
							intent.setClass(mActivity, LoginScreenActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			}
		}

	}

	/**
	 * POSTs the stored user id; the response comes back through onTaskComplete tagged
	 * "hotlistings". When offline only an alert is shown and the carousel keeps its old contents.
	 */
	private void callHotListingService() {
		if (Utils.isOnline(mActivity)) {

			String prodURL = AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.HOT_LISTING_KEY;

			APIRequest apiRequest = new APIRequest(prodURL);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, "hotlistings", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}

	}

	/**
	 * POSTs the stored user id; the response comes back tagged "notificationcount". When offline
	 * the chain stops here, so hot listings are not requested either.
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {

			String prodURL = AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY;

			APIRequest apiRequest = new APIRequest(prodURL);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}

	}

	/**
	 * Scheduled on the executor thread; each tick moves the carousel on the UI thread because
	 * views may only be changed there.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Normal tick: advance one item with the same animations as the left arrow,
					// without restarting the timer.
					if (isShowNext) {

						viewFlipperHotListImage.setInAnimation(AnimationUtils
								.loadAnimation(mActivity, R.anim.from_right_in));
						viewFlipperHotListImage.setOutAnimation(AnimationUtils
								.loadAnimation(mActivity, R.anim.to_left_out));
						viewFlipperHotListImage.getInAnimation()
								.setAnimationListener(inAnimationListener);
						viewFlipperHotListImage.getOutAnimation()
								.setAnimationListener(outAnimationListener);
						viewFlipperHotListImage.showNext();
					} else if (!isShowNext) {
						// After the last item: point at the last child and press the left arrow,
						// so showNext wraps to child 0 and the timer restarts from that click.
						viewFlipperHotListImage.setDisplayedChild(-1);
						viewFlipperHotListImage.setAnimateFirstView(true);
						btnLeftArrow.performClick();
						isShowNext = true;
					}
				}
			});
		}
	}

}
