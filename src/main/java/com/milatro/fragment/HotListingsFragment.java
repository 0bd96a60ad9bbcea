/*
 * Shows the signed-in user's hot listings as a paged list, with header buttons for home, search,
 * settings and notifications. Creating the view first requests the notification count, and the
 * reply to that request loads the first page of 20 listings. Scrolling to the end of the list
 * loads the next page, offset by the number of rows already loaded. All service replies, including
 * watch, buy-now and logout, come back through onTaskComplete, which tells them apart by their
 * string tag. The flags isLoadmore and IsRequestSend together decide whether a scroll may start
 * another page request.
 */
package com.milatro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.BuyerHotListingAdapter;
import com.milatro.beans.HotListingBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.listener.CallbackresultResultListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every service reply through AsyncTaskCompleteListener and watches list scrolling to
 * load more pages.
 */
public class HotListingsFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse>, AbsListView.OnScrollListener {

	private View layoutView;
	private ImageView imgHome, imgSearch, imgBell, imgSetting;
	private Button btnNotification;
	private TextView txtScreenName, txtNoResultFound;
	private ListView lstHotListing;

	/**
	 * Holds every page loaded so far, in list order. Row clicks index straight into it, so it must
	 * match the adapter's rows.
	 */
	private ArrayList<HotListingBean> buyerHotList;

	private BuyerHotListingAdapter buyerHotListingAdapter;
	/**
	 * Listing id from the latest watch toggle, read when its "watch" reply arrives.
	 */
	private String strId;
	private final String TAG = HotListingsFragment.class.getSimpleName();
	/**
	 * Chooses which tab the search icon opens. It stays true unless the arguments say otherwise.
	 */
	private boolean isFromBuyer = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.layout_buyer_hot_listing_screen,
				container, false);
		Bundle bundle = getArguments();

		// Arguments are optional; a missing key keeps the default.
		if (bundle != null) {
			if (bundle.containsKey("isFromBuyer"))
				isFromBuyer = getArguments().getBoolean("isFromBuyer");
		}

		txtScreenName = (TextView) layoutView.findViewById(R.id.txtScreenName);
		txtNoResultFound = (TextView) layoutView
				.findViewById(R.id.txtNoResultFound);
		txtScreenName.setText(getString(R.string.str_buyer_hot_listings_screen));
		imgHome = (ImageView) layoutView.findViewById(R.id.imgHome);
		imgBell = (ImageView) layoutView.findViewById(R.id.imgBell);
		btnNotification = (Button) layoutView
				.findViewById(R.id.btnNotification);
		imgSetting = (ImageView) layoutView.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) layoutView.findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.VISIBLE);
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		buyerHotList = new ArrayList<HotListingBean>();
		imgSearch.setOnClickListener(clickListener);
		lstHotListing = (ListView) layoutView.findViewById(R.id.lstHotListing);
		lstHotListing.setOnScrollListener(this);
		// This request also starts the first page load once its reply arrives.
		if (isAdded()) {
			callNotificationCountservice();
		}
		lstHotListing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adv, View v, int id,
					long pos) {
				// The third argument is the row position despite its name, and it indexes
				// buyerHotList.
				HotListingBean objectBean = buyerHotList.get(id);
				VehicleDetailsFragment vehicleDetails = new VehicleDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("listId", objectBean.getListing_id());
				bundle.putString("tabID", "tab_hot_listings");
				vehicleDetails.setArguments(bundle);
				mActivity.pushFragments("tab_hot_listings", vehicleDetails,
						true);
			}
		});
		mActivity.setFooterVisibility(View.VISIBLE);
		return layoutView;
	}

	@Override
	public boolean onBackPressed() {
		// Back behaves like the home icon and is always reported as handled.
		if (isAdded()) {
			imgHome.performClick();
		}
		return true;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBell:
			case R.id.btnNotification:
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tabID", "tab_hot_listings");
				notificationFragment.setArguments(bundle);
				mActivity.pushFragments("tab_hot_listings",
						notificationFragment, true);
				break;
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity, HotListingsFragment.this);
				break;
			case R.id.imgHome:
				// Clears the app-wide saved fragment, tab and stacks before finishing, so a later
				// launch does not restore this state.
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
				break;

			case R.id.imgSearch:
				// Tab index 4 is used for buyers and 5 otherwise.
				if (isFromBuyer)
					mActivity.setCurrentTab(4);
				else
					mActivity.setCurrentTab(5);
				break;
			default:
				break;
			}
		}
	};

	/** Webservice call to get buyer's hot listings */
	public void callWebService(int start) {
		// When offline, the gate is reopened so a later scroll can try again.
		if (Utils.isOnline(mActivity)) {
			// A first-page load hides both the list and the empty message until the reply decides
			// which one to show.
			if (start == 0) {
				lstHotListing.setVisibility(View.GONE);
				txtNoResultFound.setVisibility(View.GONE);
			}
			APIRequest request = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.HOT_LISTING_KEY);
			request.setRequestMethod(APIRequest.RequestMethod.POST);
			request.addParam("user_id", Preferences.getUserId());
			// The start offset is the number of rows already loaded, and the page size of 20
			// matches the check in onTaskComplete.
			request.addParam("start", start + "");
			request.addParam("count", 20 + "");
			AndroidLog.i(" startIndex=", start + "");
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, request, "hotlistings", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			IsRequestSend = true;
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String tag) {
		// A failed notification-count call still loads the first page. A failed page call only
		// reopens the paging gate.
		if (result == null || result.getData() == null) {
			if ("notificationcount".equalsIgnoreCase(tag))
				callWebService(0);
			else if ("hotlistings".equalsIgnoreCase(tag))
				IsRequestSend = true;
		}
		if (result != null) {
			if ((result.getData() != null)
					&& (tag.equalsIgnoreCase("notificationcount"))) {
				String NoticficationCount = JsonHelper
						.parseNotificationCountResponse(result.getData()
								.toString());
				// The badge is shown only for a non-null, non-zero count; otherwise it keeps its
				// layout visibility.
				if (NoticficationCount != null
						&& !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
				callWebService(0);
			} else if ((result.getData() != null)
					&& (tag.equalsIgnoreCase("hotlistings"))) {
				buyerHotListTemp = JsonHelper.parseHotListingResponse(result
						.getData().toString());

				// Appends the new page. A full page of 20 means more may follow, and a shorter or
				// empty page ends paging. For example, 45 listings arrive as pages of 20, 20 and
				// 5, and the third page sets isLoadmore to false.
				if (buyerHotListTemp != null && buyerHotListTemp.size() > 0) {
					for (int i = 0; i < buyerHotListTemp.size(); i++) {
						buyerHotList.add(buyerHotListTemp.get(i));
					}
					if (buyerHotListTemp.size() < 20)
						isLoadmore = false;
					else
						isLoadmore = true;
				} else
					isLoadmore = false;

				// The title shows the running total, such as "(40)" after two full pages.
				if (buyerHotList != null && buyerHotList.size() > 0
						&& isAdded()) {
					txtScreenName.setText(mActivity
							.getString(R.string.str_buyer_hot_listings_screen)
							+ " (" + buyerHotList.size() + ")");
					// The adapter is rebuilt over the whole list on every page. setSelection then
					// returns to the last visible row recorded when scrolling stopped, so the view
					// does not jump back to the top.
					buyerHotListingAdapter = new BuyerHotListingAdapter(
							mActivity, R.layout.row_buyer_hot_listing,
							buyerHotList, false);
					buyerHotListingAdapter.getClick(callbackResultListener);
					lstHotListing.setAdapter(buyerHotListingAdapter);
					lstHotListing.setSelection(lastVisible);

					txtNoResultFound.setVisibility(View.GONE);
					lstHotListing.setVisibility(View.VISIBLE);
				} else {
					txtNoResultFound.setVisibility(View.VISIBLE);
					lstHotListing.setVisibility(View.GONE);
				}
				// Reopens the gate so the next scroll can request another page.
				IsRequestSend = true;
			} else if ((result.getData() != null)
					&& (tag.equalsIgnoreCase("watch"))) {
				try {
					JSONObject obj = new JSONObject(result.getData().toString());
					String message = obj.getString("message");
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG)
					.show();
					// The watch state is taken from the reply text. "Stopped" unmarks the listing,
					// "Start" marks it, and any other text changes nothing.
					if(message.contains("Stopped")){
						buyerHotListingAdapter.setWatchCondition(strId,
								"false");
					}else if(message.contains("Start")){
						buyerHotListingAdapter.setWatchCondition(strId,
								"true");
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG, e.getMessage());
				}
			}

			else if ((result.getData() != null)
					&& (tag.equalsIgnoreCase("buynow"))) {
				// The alert appears only when the "bidNowAck" parse returns a message.
				String strMessege = JsonHelper.parseBidResponse(result
						.getData().toString(), "bidNowAck");
				if (strMessege != null) {
					Utils.displayAlert(mActivity, getString(R.string.app_name),
							strMessege);
				}
			} else if ((result.getData() != null)
					&& (tag.equalsIgnoreCase("logout"))) {
				try {
					JSONObject jsonObject = new JSONObject(result.getData()
							.toString());
					// Logout goes ahead only when updateInfAck is present, non-null and equal to
					// "true", ignoring case.
					if ((jsonObject.has("updateInfAck"))
							&& !jsonObject.isNull("updateInfAck")) {
						if (jsonObject
								.optString("updateInfAck")
								.equalsIgnoreCase("true")) {
							// Push registration is removed before the session is cleared.
							if (GCMRegistrar
									.isRegistered(MilaTroApp
											.getAppContext())) {
								GCMRegistrar.unregister(MilaTroApp
										.getAppContext());
							}

							MilaTroApp.setCurrentFragment(null);
							MilaTroApp.setCurrentTab(-1);
							MilaTroApp.setStacks(null);
							mActivity.finish();
							// Tells other screens listening for this action to close, then clears
							// the stored ids and opens the login screen as a new task.
							mActivity.sendBroadcast(new Intent(
									"com.backloatauctions.closeAll"));
							Preferences.setUserId("");
							Preferences.setMemberId(null);
							Intent i = new Intent();
							i.setClass(mActivity, LoginScreenActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			}
		}
	}

	/** CallbackResultListener instance. */
	public CallbackresultResultListener callbackResultListener = new CallbackresultResultListener() {

		// Opens the details screen for the given listing id under the hot listings tab.
		@Override
		public void viewClick(String id) {
			VehicleDetailsFragment vehicleDetails = new VehicleDetailsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("listId", id);
			bundle.putString("tabID", "tab_hot_listings");
			vehicleDetails.setArguments(bundle);
			mActivity.pushFragments("tab_hot_listings", vehicleDetails,
					true);
		}

		@Override
		public void BuyNowClick(String strListingId, String buyerId,
				String auctionListingId, String bidamount) {
			// Asks for confirmation, with the amount formatted into the message. Only OK sends the
			// buy-now request.
			final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
					.create();
			alertDialog.setTitle(getString(R.string.app_name));
			alertDialog.setMessage(String.format(
					getString(R.string.text_buy_conformation_msg), bidamount));
			// Final copies let the OK listener capture the arguments.
			final String strListingIds = strListingId;
			final String buyerIds = buyerId;
			final String auctionListingIds = auctionListingId;

			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CallBuyNowService(strListingIds, buyerIds,
							auctionListingIds);
				}
			});
			alertDialog.setButton2("CANCEL",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		}

		@Override
		public void viewClick(String strLotDetailUrl, String auctionName) {

		}

		@Override
		public void counterBidClick(String currentbid, boolean iscount) {

		}

		@Override
		public void watchListClick(String listingID, boolean isWatch) {
			// Saved first so the "watch" reply can update the right row.
			strId = listingID;
			APIRequest request = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.WATCH_KEY);
			request.setRequestMethod(APIRequest.RequestMethod.POST);
			request.addParam("user_id", Preferences.getUserId());
			// isWatch true sends "start" and false sends "stop".
			request.addParam("flag", isWatch ? "start" : "stop");
			request.addParam("alid", listingID);
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, request, "watch", HotListingsFragment.this);
			serviceCallHelper.callServiceAsyncTask();

		}
	};

	/** To Call Service to buy Bid */
	private void CallBuyNowService(String strListingId, String buyerId,
			String auctionListingId) {
		// Unlike the page request, this sends listing ids only, with no user_id. Its reply arrives
		// under the "buynow" tag.
		if (Utils.isOnline(mActivity)) {
			APIRequest request = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.BUY_NOW);
			request.setRequestMethod(APIRequest.RequestMethod.POST);
			request.addParam("listing_id", strListingId);
			request.addParam("buyerId", buyerId);
			request.addParam("auctionListingId", auctionListingId);
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, request, "buynow", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * Holds only the most recently parsed page before it is appended.
	 */
	private ArrayList<HotListingBean> buyerHotListTemp;

	/**
	 * Requests the unread notification count for the stored user id. Its reply, under the
	 * "notificationcount" tag, triggers the first page load.
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {
			AndroidLog.e("USER_ID", Preferences.getUserId());
			APIRequest request = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			request.setRequestMethod(APIRequest.RequestMethod.POST);
			request.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, request, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * Row count reported by the latest onScroll, used as the next page's start offset.
	 */
	private int totalLoadedCount = 0;
	/**
	 * Last visible position when scrolling last stopped, restored after the adapter is rebuilt.
	 */
	private int lastVisible = 0;
	/**
	 * True only after a full page of 20, meaning more rows may exist.
	 */
	private boolean isLoadmore = false;

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount,
			int totalCount) {
		totalLoadedCount = totalCount;
	}

	/**
	 * False while a page request is in flight, which stops repeated scroll events from sending
	 * duplicate requests.
	 */
	private boolean IsRequestSend = true;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A value of 0 is the idle state, so loading waits until scrolling stops.
		if (scrollState == 0) {
			lastVisible = view.getLastVisiblePosition();
			int treshold = 1;
			// With a threshold of 1 and 20 rows, reaching position 18 or later triggers the next
			// page.
			if (lstHotListing.getLastVisiblePosition() >= lstHotListing
					.getCount() - 1 - treshold) {
				if (isLoadmore && IsRequestSend) {
					// The gate closes before the call, and the reply or an offline result reopens
					// it.
					IsRequestSend = false;
					callWebService(totalLoadedCount);
				}
			}
		}
	}

}
