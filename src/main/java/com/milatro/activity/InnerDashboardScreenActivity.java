/*
 * Shows a Buyer or Seller dashboard, chosen from the launching intent's extras, plus a carousel of
 * hot listings that advances by itself. Its buttons open MainFragmentActivity with a role string
 * and a screen index. Each resume asks for the notification count, and the hot listing request is
 * only sent from the handler of that response. The hot listing response rebuilds the ViewFlipper
 * and clicks the right arrow to show the first slide. The animation listeners keep pos,
 * selectedBean and isShowNext in step with the shown child. A one-thread scheduler clicks an arrow
 * every 5 seconds, and a close-all broadcast or a logout response ends the screen.
 */
package com.milatro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milatro.MilaTroApp;
import com.milatro.R;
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
 * Both service calls report back through onTaskComplete, which tells the results apart by the
 * method string given to ServiceCallHelper.
 */
public class InnerDashboardScreenActivity extends Activity implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private final String TAG = InnerDashboardScreenActivity.class
			.getSimpleName();
	private TextView txtScreenName, txtMemberId;
	private TextView txtCurrentBidValue, txtbidCountValue,
			txtbidAuctionEndValue, txtBuyerHotListingItemText;
	private ImageView imgHome, imgBell, imgSetting, imgHotListCarImage,imgSearch;
	private Bundle data;
	private ProgressDialog progressDialog;
	private Button btnView, btnMyWatchList, btnCurrentAuction,btnNotification,
			btnBacklotHotListings, btnApprovalList, btnMyLiveBidding,
			btnLeftArrow, btnRightArrow, btnPayNow;
	/**
	 * Static, so it holds the role last set by any instance. It starts empty, and onCreate only
	 * overwrites it for Buyer or Seller extras, so an intent without one keeps the earlier value.
	 */
	private static String dashboardScreenName = "";
	private ViewFlipper viewFlipperHotListImage;
	/**
	 * Handle of the auto-advance schedule. onPause cancels it, and each arrow click cancels it
	 * before scheduling a replacement.
	 */
	private ScheduledFuture<?> scheduledFuture;
	private ArrayList<HotListingBean> buyerHotList;
	/**
	 * Matches the close-all action that the logout branch of onTaskComplete broadcasts.
	 */
	public static final IntentFilter INTENT_FILTER = createIntentFilter();
	/**
	 * Index of the flipper child being shown; -1 until the first in-animation starts.
	 */
	private int pos = -1;
	/**
	 * Direction the timer moves the carousel. It is set at the first and last slides so the timer
	 * bounces between the ends.
	 */
	private boolean isShowNext = true;
	private boolean isFromPush = false;
	private ImageLoader loader;
	private HotListingBean selectedBean;
	/**
	 * A single thread, so timer ticks never overlap; onDestroy shuts it down.
	 */
	private ScheduledExecutorService executerService = Executors
			.newScheduledThreadPool(1);
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	private static IntentFilter createIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.backloatauctions.closeAll");
		return filter;
	}

	public class BaseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Finishes this screen when the close-all action arrives, so a logout closes every
			// instance that has registered.
			if (action.equals("com.backloatauctions.closeAll")) {
				finish();
			}
		}
	}

	/**
	 * Called from onResume.
	 */
	protected void registerBaseActivityReceiver() {
		registerReceiver(baseActivityReceiver, INTENT_FILTER);
	}

	/**
	 * Called from onDestroy.
	 */
	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(baseActivityReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer while the screen is hidden; true interrupts a tick that is running.
		if (scheduledFuture != null)
			scheduledFuture.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerBaseActivityReceiver();
		// On the first resume the list is still empty, so nothing is scheduled here; the timer is
		// then started by the right-arrow click in the hot listing response.
		if (buyerHotList != null && buyerHotList.size() > 1)
			if (executerService != null)
				scheduledFuture = executerService.scheduleAtFixedRate(
						new MyTimerTask(), 5000, 5000,
						TimeUnit.MILLISECONDS);
		// Runs on every resume and leads to a hot listing request, so the carousel is rebuilt each
		// time the screen returns.
		callNotificationCountservice();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_dashboard);
		// May be null when the activity is started without extras; then the role labels keep their
		// layout text.
		data = getIntent().getExtras();
		txtScreenName = (TextView) findViewById(R.id.txtScreenName);
		txtMemberId = (TextView) findViewById(R.id.txtMemberId);
		txtBuyerHotListingItemText = (TextView) findViewById(R.id.txtBuyerHotListingItemText);
		txtCurrentBidValue = (TextView) findViewById(R.id.txtCurrentBidValue);
		txtbidCountValue = (TextView) findViewById(R.id.txtbidCountValue);
		txtbidAuctionEndValue = (TextView) findViewById(R.id.txtbidAuctionEndValue);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgBell = (ImageView) findViewById(R.id.imgBell);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.VISIBLE);
		btnNotification = (Button)findViewById(R.id.btnNotification);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		viewFlipperHotListImage = (ViewFlipper) findViewById(R.id.viewFlipperHotListImage);
		btnView = (Button) findViewById(R.id.btnView);
		btnMyWatchList = (Button) findViewById(R.id.btnMyWatchList);
		btnCurrentAuction = (Button) findViewById(R.id.btnCurrentAuction);
		btnBacklotHotListings = (Button) findViewById(R.id.btnBacklotHotListings);
		btnApprovalList = (Button) findViewById(R.id.btnApprovalList);
		btnMyLiveBidding = (Button) findViewById(R.id.btnMyLiveBidding);
		btnLeftArrow = (Button) findViewById(R.id.btnLeftArrow);
		btnRightArrow = (Button) findViewById(R.id.btnRightArrow);
		btnPayNow = (Button) findViewById(R.id.btnPayNow);

		if (data != null) {
			// Matched ignoring case, but the role field keeps the extra's own spelling, which
			// later checks also compare ignoring case.
			if (data.containsKey("dashboardScreenName")
					&& data.getString("dashboardScreenName")
							.equalsIgnoreCase("Buyer")) {
				txtScreenName.setText(getString(R.string.str_buyer_dasboard_screen));
				// The member id is shown only when it is non-null and not blank after trimming.
				if (Preferences.getMemberId() != null
						&& !Preferences.getMemberId().trim().equals(""))
					txtMemberId.setText("Member # \n("
							+ Preferences.getMemberId() + ")");

				btnMyWatchList.setText(getString(R.string.str_btn_buyer_dashboard_my_watch_list));
				btnCurrentAuction.setText(getString(R.string.str_btn_buyer_dashboard_current_auction));
				btnBacklotHotListings.setText(getString(R.string.str_btn_buyer_dashboard_backlot_hot_listings));
				btnApprovalList.setText(getString(R.string.str_btn_buyer_dashboard_listings_approval));
				btnMyLiveBidding.setText(getString(R.string.str_btn_buyer_dashboard_my_live_bidding));
				dashboardScreenName = data.getString("dashboardScreenName");
			} else if (data.containsKey("dashboardScreenName")
					&& data.getString("dashboardScreenName")
							.equalsIgnoreCase("Seller")) {
				// Some Seller button labels reuse the Buyer string resources.
				txtScreenName.setText(getString(R.string.str_seller_dasboard_screen));
				if (Preferences.getMemberId() != null
						&& !Preferences.getMemberId().trim().equals(""))
					txtMemberId.setText("Member # \n("
							+ Preferences.getMemberId() + ")");

				btnMyWatchList.setText(getString(R.string.str_btn_seller_dashboard_my_vehicles));
				btnCurrentAuction.setText(getString(R.string.str_btn_seller_dashboard_add_vehicle_for_auction));
				btnBacklotHotListings.setText(getString(R.string.str_btn_buyer_dashboard_backlot_hot_listings));
				btnApprovalList.setText(getString(R.string.str_btn_buyer_dashboard_listing_title_upload));
				btnMyLiveBidding.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing));
				dashboardScreenName = data.getString("dashboardScreenName");
			}

			// Only the presence of the key matters; its value is never read.
			if(data.containsKey("isFromPush")){
				isFromPush = true;
			}
		}

		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		btnView.setOnClickListener(clickListener);
		btnMyWatchList.setOnClickListener(clickListener);
		btnCurrentAuction.setOnClickListener(clickListener);
		btnBacklotHotListings.setOnClickListener(clickListener);
		btnApprovalList.setOnClickListener(clickListener);
		btnMyLiveBidding.setOnClickListener(clickListener);
		btnRightArrow.setOnClickListener(clickListener);
		btnLeftArrow.setOnClickListener(clickListener);
		btnPayNow.setOnClickListener(clickListener);

		// An empty list replaces the null, so onResume's size check and the listeners can read it
		// before any response arrives.
		buyerHotList = new ArrayList<HotListingBean>();
		loader = ImageLoader.getInstance();
		
		// Must come after the listeners are attached, or the click would do nothing. It opens the
		// notification screen at once.
		if(isFromPush){
			btnNotification.performClick();
		}
	}

	/**
	 * Each navigation case picks a Buyer or Seller intent from the static role. Anything other
	 * than Buyer, including the empty default, takes the Seller branch, except btnView, which
	 * checks both roles and does nothing for any other value.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(view, InnerDashboardScreenActivity.this, InnerDashboardScreenActivity.this);
				break;
			case R.id.imgHome:
				// Drops the push marker that onCreate checks from this activity's intent.
				getIntent().removeExtra("isFromPush");
				Intent intent = new Intent(InnerDashboardScreenActivity.this,
						DashboardScreenActivity.class);
				// CLEAR_TOP brings an existing DashboardScreenActivity forward and removes the
				// activities above it; this screen then finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.imgSearch:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",
							4);
					startActivity(intent);
				} else {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Seller");
					intent.putExtra("startScreen", 5);
					startActivity(intent);
				}
				break;
			// The bell and the count badge share one action, with the same screen index for both
			// roles.
			case R.id.imgBell:
			case R.id.btnNotification:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",
							8);
					startActivity(intent);
				} else {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Seller");
					intent.putExtra("startScreen", 8);
					startActivity(intent);
				}
				break;
			// Restarting the schedule means a manual tap resets the 5-second delay. Every timer
			// tick also goes through here, so each tick replaces its own schedule.
			case R.id.btnRightArrow:
				// cancel pending runnable before start new worker.
				if (scheduledFuture != null) {
					scheduledFuture.cancel(true);
				}

				if (executerService != null) {
					MyTimerTask task = new MyTimerTask();
					scheduledFuture = executerService.scheduleAtFixedRate(task, 5000, 5000,
							TimeUnit.MILLISECONDS);
				}
				// loadAnimation returns a new Animation each time, so the listeners must be
				// attached again on every click.
				viewFlipperHotListImage.setInAnimation(AnimationUtils
						.loadAnimation(InnerDashboardScreenActivity.this,
								R.anim.from_right_in));
				viewFlipperHotListImage.setOutAnimation(AnimationUtils
						.loadAnimation(InnerDashboardScreenActivity.this,
								R.anim.to_left_out));
				viewFlipperHotListImage.getInAnimation().setAnimationListener(
						inAnimationListener);
				viewFlipperHotListImage.getOutAnimation().setAnimationListener(
						outAnimationListener);
				// ViewFlipper wraps from the last child to the first. For example, with 3 listings
				// and child 2 shown, this moves to child 0.
				viewFlipperHotListImage.showNext();
				break;
			case R.id.btnLeftArrow:
				// cancel pending runnable before start new worker.
				if (scheduledFuture != null) {
					scheduledFuture.cancel(true);
				}

				if (executerService != null) {
					MyTimerTask task = new MyTimerTask();
					scheduledFuture = executerService.scheduleAtFixedRate(task, 5000, 5000,
							TimeUnit.MILLISECONDS);
				}
				viewFlipperHotListImage.setInAnimation(AnimationUtils
						.loadAnimation(InnerDashboardScreenActivity.this,
								R.anim.from_left_in));
				viewFlipperHotListImage.setOutAnimation(AnimationUtils
						.loadAnimation(InnerDashboardScreenActivity.this,
								R.anim.to_right_out));
				viewFlipperHotListImage.getInAnimation().setAnimationListener(
						inAnimationListener);
				viewFlipperHotListImage.getOutAnimation().setAnimationListener(
						outAnimationListener);
				// Wraps from the first child to the last.
				viewFlipperHotListImage.showPrevious();
				break;
			case R.id.btnView:
				if (Utils.isOnline(InnerDashboardScreenActivity.this)) {
					// selectedBean stays null until the first in-animation starts, so an early tap
					// does nothing.
					if (selectedBean != null) {
						if (dashboardScreenName
								.equalsIgnoreCase("Buyer")) {
							intent = new Intent(
									InnerDashboardScreenActivity.this,
									MainFragmentActivity.class);
							intent.putExtra(
									"dashboardScreenName",
									"Buyer");
							intent.putExtra("listId",
									selectedBean.getListing_id());
							intent.putExtra("startScreen",
									3);
							startActivity(intent);
						} else if (dashboardScreenName
								.equalsIgnoreCase("Seller")) {
							intent = new Intent(
									InnerDashboardScreenActivity.this,
									MainFragmentActivity.class);
							intent.putExtra(
									"dashboardScreenName",
									"Seller");
							intent.putExtra("listId",
									selectedBean.getListing_id());
							intent.putExtra("startScreen",
									4);
							startActivity(intent);
						}
					}
				} else {
					Utils.displayAlert(InnerDashboardScreenActivity.this,
							getString(R.string.app_name),
							getString(R.string.internet_Msg));
				}
				break;
			case R.id.btnBacklotHotListings:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",
							3);
					startActivity(intent);
				} else {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Seller");
					intent.putExtra("startScreen",
							4);
					startActivity(intent);
				}
				break;
			case R.id.btnCurrentAuction:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",
							2);
					startActivity(intent);
				} else {
					// Adding a vehicle is only allowed when the stored dealer licence flag is
					// approved; otherwise an alert is shown.
					if(Preferences.isDealerLicenceApprove()){
						intent = new Intent(InnerDashboardScreenActivity.this,
								MainFragmentActivity.class);
						intent.putExtra("dashboardScreenName",
								"Seller");
						intent.putExtra("startScreen",
								1);
						startActivity(intent);
					}else{
						Utils.displayAlert(InnerDashboardScreenActivity.this,
								getString(R.string.app_name),
								getString(R.string.str_msg_you_are_not_allow_to_add));
					}
					
				}
				break;
			case R.id.btnMyWatchList:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",
							1);
					startActivity(intent);

				} else {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Seller");
					intent.putExtra("startScreen",
							2);
					startActivity(intent);
				}
				break;
			case R.id.btnMyLiveBidding:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",
							5);
					startActivity(intent);
				} else {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Seller");
					intent.putExtra("startScreen",
							3);
					startActivity(intent);
				}
				break;
			case R.id.btnApprovalList:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",
							6);
					startActivity(intent);
				} else {
					intent = new Intent(InnerDashboardScreenActivity.this,
							MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",	"Seller");
					intent.putExtra("startScreen", 6);
					startActivity(intent);
				}
				break;
			case R.id.btnPayNow:
				if (dashboardScreenName
						.equalsIgnoreCase("Buyer")) {
					intent = new Intent(InnerDashboardScreenActivity.this,MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName",
							"Buyer");
					intent.putExtra("startScreen",7);
					startActivity(intent);
					
				} else {
					intent = new Intent(InnerDashboardScreenActivity.this,MainFragmentActivity.class);
					intent.putExtra("dashboardScreenName","Seller");
					intent.putExtra("startScreen",7);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used only as a Runnable by the scheduler. It runs on the scheduler thread, so the click is
	 * posted to the UI thread, where views may be touched.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// isShowNext picks the arrow. Clicking it moves the slide and also reschedules
					// the timer.
					if (isShowNext) {
						btnRightArrow.performClick();

					} else if (!isShowNext) {
						btnLeftArrow.performClick();
					}
				}
			});
		}
	}

	private Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// showNext or showPrevious has already changed the displayed child by the time the
			// animation starts. Flipper children are built in list order, so the child index is
			// also the list index.
			pos = viewFlipperHotListImage.getDisplayedChild();
			selectedBean = buyerHotList.get(pos);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The text fields are filled only when the slide has finished moving in.
			txtBuyerHotListingItemText.setText(selectedBean.getTitle());
			txtbidAuctionEndValue.setText(Utils.getFormatedTimeLeft(selectedBean.getTimeLeft(),false));
			txtbidCountValue.setText("(" + selectedBean.getTotalBids() + ")"+" Bids");
			String curBid = selectedBean.getCurrentBid();
			// Drops the ".00" cents, so "12500.00" is shown as "$12500".
			if (curBid.length() > 0 && curBid.contains(".00")) {
				curBid = curBid.replace(".00", "");
			}
			txtCurrentBidValue.setText("$" + curBid.trim());

			// Arrow state is set from the position. With 3 listings, pos 2 sets isShowNext false
			// and pos 0 sets it true, while pos 1 leaves it as it was, so the timer goes 0, 1, 2,
			// 1, 0, 1.
			if (buyerHotList.size() == 1) {
				btnLeftArrow.setClickable(false);
				btnRightArrow.setClickable(false);
			} else if (pos == (buyerHotList.size() - 1)) {
				// last
				btnLeftArrow.setClickable(true);
				btnRightArrow.setClickable(false);
				isShowNext = false;
			} else if (pos == 0) {
				// first
				btnLeftArrow.setClickable(false);
				btnRightArrow.setClickable(true);
				isShowNext = true;
			} else {
				// middle
				btnLeftArrow.setClickable(true);
				btnRightArrow.setClickable(true);
			}
		}
	};

	private Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Blocks taps on both arrows while a slide leaves the screen; the in-animation's end
			// turns them back on according to the position.
			btnLeftArrow.setClickable(false);
			btnRightArrow.setClickable(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	/**
	 * Inflates one view per listing in list order, which keeps child indexes equal to list
	 * indexes. The image URL is the bean's path joined to its file name, and the loader fills each
	 * view.
	 */
	private void SetFlipperItems() {
		for (HotListingBean bean : buyerHotList) {
			View hotListingItem = getLayoutInflater().inflate(
					R.layout.item_dashboard_hot_listing, viewFlipperHotListImage, false);
			imgHotListCarImage = (ImageView) hotListingItem.findViewById(R.id.imgHotListCarImage);
			loader.displayImage(bean.getImagePath() + bean.getImageFileName(), imgHotListCarImage);
			viewFlipperHotListImage.addView(hotListingItem);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		// Stops the scheduler thread for good; it is not created again.
		executerService.shutdownNow();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling has finished the activity.
		MilaTroApp.onDestroy();
	}

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		if (serviceResponse != null) {
			if (serviceResponse.getData() != null
					&& method.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount = JsonHelper
						.parseNotificationCountResponse(serviceResponse
								.getData().toString());
				// A count other than "0" shows it on the badge, "0" hides the badge, and null
				// leaves the badge as it was.
				if (NoticficationCount != null
						&& !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				} else if ("0".equalsIgnoreCase(NoticficationCount)) {
					btnNotification.setVisibility(View.INVISIBLE);
				}

				// The hot listing request is sent only after the count has arrived.
				callHotListingService();
			} else if (serviceResponse.getData() != null
					&& method.equalsIgnoreCase("hotlistings")) {
				// Replaces the list reference; the flipper below is rebuilt from the new list.
				buyerHotList = JsonHelper.parseHotListingResponse(serviceResponse
								.getData().toString());
				if (progressDialog != null && progressDialog.isShowing()) {
					// Skipped while the activity is finishing, when its window may already be
					// gone.
					if (!isFinishing())
						progressDialog.dismiss();
				}

				viewFlipperHotListImage.clearAnimation();
				viewFlipperHotListImage.removeAllViews();
				/* create a view for each hot listing */
				SetFlipperItems();
				// ViewAnimator turns a negative index into the last child. The right-arrow click
				// below then wraps to child 0, so the first listing is shown first, with its
				// animation. With 3 items: -1 becomes 2, and showNext moves to 0.
				viewFlipperHotListImage.setDisplayedChild(-1);
				/* Set animation to true for ViewFlipper */
				viewFlipperHotListImage.setAnimateFirstView(true);
				// Arrows are visible only when there is more than one listing to page through.
				if (buyerHotList.size() > 1) {
					btnRightArrow.setVisibility(View.VISIBLE);
					btnLeftArrow.setVisibility(View.VISIBLE);
				} else {
					btnRightArrow.setVisibility(View.INVISIBLE);
					btnLeftArrow.setVisibility(View.INVISIBLE);
				}

				// Shows the first slide and starts the timer, even when the arrows are hidden.
				btnRightArrow.performClick();
			} else if (serviceResponse.getData() != null
					&& method.equalsIgnoreCase("logout")) {
				try {
					JSONObject response = new JSONObject(serviceResponse
							.getData().toString());
					// Logout counts as done only when updateInfAck is present, not null, and equal
					// to "true" ignoring case.
					if (response.has("updateInfAck")
							&& !response.isNull("updateInfAck")
							&& response.optString("updateInfAck")
									.equalsIgnoreCase("true")) {
						// unregister gcm
						if (GCMRegistrar
								.isRegistered(MilaTroApp.getAppContext())) {
							GCMRegistrar
									.unregister(MilaTroApp.getAppContext());
						}
						// Finishes this screen and broadcasts close-all so the other registered
						// screens finish too. It then clears the stored ids and opens the login
						// screen in a cleared task.
						finish();
						sendBroadcast(new Intent(
								"com.backloatauctions.closeAll"));
						// clear userId and memeberId from preference
						Preferences.setUserId("");
						// onCreate only shows a member id that is non-null, so null hides it
						// there.
						Preferences.setMemberId(null);
						Intent intent = new Intent();
						intent.setClass(this, LoginScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			} else if (serviceResponse.getData() == null) {
				// Failures while dismissing the dialog are swallowed so the rest of the handler
				// still runs.
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {

				}
				// A failed count still leads to a hot listing request, so the carousel is loaded
				// anyway.
				if (method.equalsIgnoreCase("notificationcount")) {
					callHotListingService();
				}

			}
		} else {
			// With no response at all, only the dialog is closed. No hot listing request follows,
			// so the carousel keeps its earlier content.
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * method to call service
	 */
	private void callHotListingService() {
		// The helper's own dialog is off, so the progress dialog opened for the count request
		// stays up until the hot listing response or a failure closes it.
		if (Utils.isOnline(InnerDashboardScreenActivity.this)) {
			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.HOT_LISTING_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					InnerDashboardScreenActivity.this, apiRequest,
					"hotlistings",
					InnerDashboardScreenActivity.this);
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			// When offline, the dialog is closed and an alert is shown instead of sending a
			// request.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Utils.displayAlert(InnerDashboardScreenActivity.this,
					getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * method to call service
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(InnerDashboardScreenActivity.this)) {
			// An old dialog still showing is closed first, so no visible dialog is left without a
			// reference when the field is replaced.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(InnerDashboardScreenActivity.this);
			progressDialog.setMessage(getString(R.string.text_please_wait));
			// The dialog cannot be cancelled by the user; only the response handlers or the
			// offline paths close it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// The endpoint URL is built by joining the base, service, action key and notification
			// count key constants; the hot listing request is built the same way.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					InnerDashboardScreenActivity.this, apiRequest,
					"notificationcount",
					InnerDashboardScreenActivity.this);
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Utils.displayAlert(InnerDashboardScreenActivity.this,getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}
}
