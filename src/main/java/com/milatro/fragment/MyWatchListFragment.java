/*
 * Shows a buyer's watched listings in a current tab and an ended tab, or the listings of one
 * auction when opened with tabID "tab_current_auction" or after login. Each load or reload starts
 * a new row list and posts a 20-row page request through ServiceCallHelper. onTaskComplete
 * receives every response and branches on the method tag ("watchlist", "auctionlistings",
 * "notificationcount", "watch", "buynow", "logout"). Pages are appended to buyerMyWatchList, and
 * the adapter is rebuilt each time. Scrolling near the end asks for the next page, and the
 * isLoadmore and IsRequestSend flags keep this to one page request at a time.
 */
package com.milatro.fragment;

import android.annotation.SuppressLint;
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
import com.milatro.adapter.BuyerMyWatchListAdapter;
import com.milatro.beans.AuctionBean;
import com.milatro.beans.MyWatchListBean;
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
 * MyWatchListFragment is a client screen used for showing all watch list entries.
 */
@SuppressLint("DefaultLocale")
public class MyWatchListFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>, AbsListView.OnScrollListener {

	private final String TAG = MyWatchListFragment.class.getSimpleName();

	/**
	 * Rows currently shown, in list order. Each page is appended to it, and it is replaced by an
	 * empty list before any reload from index 0. Item clicks and long clicks read it by position.
	 */
	private ArrayList<MyWatchListBean> buyerMyWatchList;

	/**
	 * The most recently parsed page on its own. Its size, not the total, decides isLoadmore.
	 */
	private ArrayList<MyWatchListBean> buyerMyWatchListTemp;

	private TextView txtScreenName, txtNoResultFound, btnCurrentTabListings, btnEndedTabListings;

	private ImageView imgHome, imgBell, imgSetting, imgSearch;

	private Button btnNotification;

	private ListView lstMyWatchList;

	private View view;

	/**
	 * True only when the last non-empty page held 20 or more rows, so another page may exist. For
	 * example, a page of 20 sets it and a page of 13 clears it.
	 */
	private boolean isLoadmore = false;
	/**
	 * Paging gate. It must be true for onScrollStateChanged to send a page request, and that
	 * method sets it to false when it sends one.
	 */
	private boolean IsRequestSend = true;

	/**
	 * Read from the arguments in onCreate. It hides the footer, header icons and tabs, and it
	 * drops user_id from the auction listing request.
	 */
	private boolean isFromLogin = false;

	/**
	 * Total item count reported by the last onScroll. It is the start offset of the next page, so
	 * with 40 rows loaded the next request sends start=40.
	 */
	private int totalLoadedCount = 0;

	/**
	 * Mode selector: 0 is the auction listings, 1 is the current tab and 2 is the ended tab. It
	 * starts at 1, so the current tab is the default when the view is first built without
	 * arguments.
	 */
	private int lastSelected = 1;

	/**
	 * First visible row saved when scrolling stops. It is restored after each new adapter is set,
	 * so appending a page does not jump back to the top.
	 */
	private int lastVisible = 0;

	private BuyerMyWatchListAdapter buyerMyWatchListAdapter;

	/**
	 * Auction taken from the "auctionBean" argument. It supplies the auction_id for requests and
	 * the upper-cased screen title.
	 */
	private AuctionBean auctionsBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only an explicit "isFromLogin" argument changes the default of false.
		if (getArguments() != null && getArguments().containsKey("isFromLogin")) {
			isFromLogin = getArguments().getBoolean("isFromLogin");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.layout_buyer_my_watch_list_screen, container, false);
		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);
		btnCurrentTabListings = (TextView) view.findViewById(R.id.btnCurrentTabListing);
		btnEndedTabListings = (TextView) view.findViewById(R.id.btnEndedTabListing);

		// All header and tab views share clickListener, which branches on the view id.
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		btnCurrentTabListings.setOnClickListener(clickListener);
		btnEndedTabListings.setOnClickListener(clickListener);

		txtScreenName.setText(getString(R.string.str_buyer_my_watch_list_screen));

		imgSearch.setVisibility(View.VISIBLE);

		if (getArguments() != null) {
			// Auction mode: the home icon becomes a back arrow, the tabs are hidden and the title
			// is the auction's name. The listings themselves are loaded later, from the
			// notification count response.
			if (getArguments().containsKey("tabID") && getArguments().getString("tabID").equalsIgnoreCase("tab_current_auction")) {
				imgHome.setImageResource(R.drawable.ic_header_back);
				btnCurrentTabListings.setVisibility(View.INVISIBLE);
				btnEndedTabListings.setVisibility(View.INVISIBLE);
				auctionsBean = (AuctionBean) getArguments().getSerializable("auctionBean");
				if (auctionsBean != null) {
					txtScreenName.setText(auctionsBean.getTitle().toUpperCase());
				}
			}
		}
		else {
			// Only when there are no arguments at all is the saved tab re-clicked. The click
			// handler then sends that tab's first watch list request.
			if (isFromLogin == false) {
				if (lastSelected == 1) {
					btnCurrentTabListings.performClick();
				}
				else if (lastSelected == 2) {
					btnEndedTabListings.performClick();
				}
			}

		}

		// After login, the auction listings are requested right away with lastSelected 0.
		// Otherwise only the notification count is fetched here, and in auction mode its response
		// starts the listing load.
		if (isFromLogin) {
			if (Utils.isOnline(mActivity)) {
				lastSelected = 0;
				buyerMyWatchList = new ArrayList<MyWatchListBean>();
				callAuctionListingWS(0);
			}
			else {
				Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			}
		}
		else {
			if (Utils.isOnline(mActivity)) {
				callNotificationCountservice();
			}
			else {
				Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			}
		}

		buyerMyWatchList = new ArrayList<MyWatchListBean>();

		lstMyWatchList = (ListView) view.findViewById(R.id.lstMyWatchList);
		// This fragment's onScroll and onScrollStateChanged drive paging.
		lstMyWatchList.setOnScrollListener(this);

		// Login mode hides everything that leads to other tabs or account actions, leaving only
		// the list and the home button.
		if (isFromLogin == false) {
			mActivity.setFooterVisibility(View.VISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
		}
		else {
			mActivity.setFooterVisibility(View.GONE);
			imgSetting.setVisibility(View.INVISIBLE);
			imgSearch.setVisibility(View.INVISIBLE);
			imgBell.setVisibility(View.INVISIBLE);
			btnCurrentTabListings.setVisibility(View.GONE);
			btnEndedTabListings.setVisibility(View.GONE);
			if (auctionsBean != null) {
				txtScreenName.setText(auctionsBean.getTitle().toUpperCase());
			}
		}

		// Set OnItem click listener.
		lstMyWatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adpV, final View v, final int pos, long id) {
				// Opens the details of the tapped row by its listing id. The detail screen is
				// pushed onto the tab named by the incoming tabID, or onto "tab_my_watch_list"
				// when there is none.
				VehicleDetailsFragment vehicleDetails = new VehicleDetailsFragment();
				Bundle data = new Bundle();
				data.putString("listId", (buyerMyWatchList.get(pos)).getListing_id());
				if (isFromLogin) data.putBoolean("isFromLogin", isFromLogin);
				data.putBoolean("isBuyerListing", true);
				if (getArguments() != null) {
					if (getArguments().containsKey("tabID")) {
						data.putString("tabID", getArguments().getString("tabID"));
						vehicleDetails.setArguments(data);
						mActivity.pushFragments(getArguments().getString("tabID"), vehicleDetails, true);
					}
					else {
						data.putString("tabID", "tab_my_watch_list");
						vehicleDetails.setArguments(data);
						mActivity.pushFragments("tab_my_watch_list", vehicleDetails, true);
					}
				}
				else {
					data.putString("tabID", "tab_my_watch_list");
					vehicleDetails.setArguments(data);
					mActivity.pushFragments("tab_my_watch_list", vehicleDetails, true);
				}

			}
		});

		// Set OnLongItem click listener.
		if (isFromLogin == false && mActivity.getCurrentTab().equalsIgnoreCase("tab_current_auction") == false) {
			// Long-press removal exists only outside login mode and when the activity's current
			// tab is not the auction tab.
			lstMyWatchList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adpV, final View v, final int pos, long id) {
					Utils.displayAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.text_are_you_sure_you_want_to_stop_watching_this_record),
							getString(R.string.text_ok), getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// false maps to flag "stop". The row's id, not its listing id,
									// is sent as alid.
									callWatchItemWS(buyerMyWatchList.get(pos).getId(), false);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					return true;
				}
			});
		}

		return view;
	}

	/**
	 * Click listener for the current and ended tabs and the header buttons.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCurrentTabListing:
				// Each tab records its mode and makes itself unclickable while selected, so
				// tapping the active tab cannot start a second reload. The list is then reset and
				// requested from index 0.
				lastSelected = 1;
				btnCurrentTabListings.setClickable(false);
				btnCurrentTabListings.setSelected(true);
				btnEndedTabListings.setClickable(true);
				btnEndedTabListings.setSelected(false);
				buyerMyWatchList = new ArrayList<MyWatchListBean>();
				callWatchListWS(0, "watchlistcurrent");
				break;

			case R.id.btnEndedTabListing:
				lastSelected = 2;
				btnEndedTabListings.setClickable(false);
				btnEndedTabListings.setSelected(true);
				btnCurrentTabListings.setClickable(true);
				btnCurrentTabListings.setSelected(false);
				buyerMyWatchList = new ArrayList<MyWatchListBean>();
				callWatchListWS(0, "watchlistending");
				break;

			case R.id.imgSearch:
				// Switches the host activity to tab index 4.
				mActivity.setCurrentTab(4);
				break;
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity, MyWatchListFragment.this);
				break;

			case R.id.imgHome:
				// Pops back only when a tabID argument is present and this is not login mode. In
				// every other case the app's saved fragment, tab and stacks are cleared and the
				// activity finishes.
				if (getArguments() != null) {
					if (getArguments().containsKey("tabID")) {
						if (isFromLogin == false) mActivity.popFragments();
						else {
							MilaTroApp.setCurrentFragment(null);
							MilaTroApp.setCurrentTab(-1);
							MilaTroApp.setStacks(null);
							mActivity.finish();
						}
					}
					else {
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
					}
				}
				else {
					MilaTroApp.setCurrentFragment(null);
					MilaTroApp.setCurrentTab(-1);
					MilaTroApp.setStacks(null);
					mActivity.finish();
				}
				break;
			case R.id.imgBell:
			case R.id.btnNotification:
				// Ignored in login mode. Otherwise the notification screen is pushed onto the
				// watch list tab.
				if(isFromLogin==false){
					Bundle data = new Bundle();
					data.putString("tabID", "tab_my_watch_list");
					NotificationFragment notificationFragment = new NotificationFragment();
					notificationFragment.setArguments(data);
					mActivity.pushFragments("tab_my_watch_list", notificationFragment, true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Given to every new adapter through getClick. Only watchListClick and BuyNowClick do
	 * anything; the other callbacks are empty.
	 */
	public CallbackresultResultListener counterBidListener = new CallbackresultResultListener() {
		@Override
		public void counterBidClick(String strListingId, boolean isFlag) {

		}

		@Override
		public void watchListClick(final String strListingId, final boolean flag) {
			// In the current and ended tabs the user confirms before watching stops. In auction
			// mode (0) the adapter's flag is sent at once, which lets that mode both start and
			// stop watching.
			if (lastSelected == 1 || lastSelected == 2) {
				// When click on watching button of current and ended tab event.
				Utils.displayAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.text_are_you_sure_you_want_to_stop_watching_this_record),
						getString(R.string.text_ok), getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								callWatchItemWS(strListingId, flag);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
			else if (lastSelected == 0) {
				// If auction listing Tab.
				callWatchItemWS(strListingId, flag);
			}
		}

		@Override
		public void viewClick(String strListingId, String string) {

		}

		@Override
		public void viewClick(String strListingId) {

		}

		@Override
		public void BuyNowClick(final String strListingId, final String buyerId, final String auctionListingId, String bidamount) {

			// The bid amount is formatted into the confirmation message. OK sends the buy now
			// request and the dialog's cancel button only dismisses it.
			final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
			alertDialog.setTitle(getString(R.string.app_name));
			alertDialog.setMessage(String.format(getString(R.string.text_buy_conformation_msg), bidamount));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CallBuyNowService(strListingId, buyerId, auctionListingId);
				}
			});
			alertDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();

		}

	};

	@Override
	public boolean onBackPressed() {
		// Back is routed through the home button's logic, and only while the fragment is attached,
		// because the views are needed. It always returns true, so the event counts as handled
		// even when not attached.
		if (isAdded()) {
			imgHome.performClick();
		}
		return true;
	}

	/**
	 * Call service for adding or removing post from watching.
	 * 
	 * @param strListingId
	 * @param flag
	 */
	private void callWatchItemWS(String strListingId, boolean flag) {
		// flag true sends "start" and false sends "stop". The "watch" response then reloads
		// whichever list lastSelected points at.
		if (Utils.isOnline(mActivity)) {
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + "auctiondetails.php" + "?action=" + "watch");
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("flag", flag ? "start" : "stop");
			apiRequest.addParam("alid", strListingId);

			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "watch", this);
			serviceCallHelper.callServiceAsyncTask();
		}
		else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	/**
	 * Call webservice for the listings of the selected auction.
	 * 
	 * @param startIndex
	 */
	private void callAuctionListingWS(int startIndex) {
		// Expects getArguments() to be non-null. The parameters are added only when a non-null
		// "auctionBean" argument exists. The request is posted either way.
		if (Utils.isOnline(mActivity)) {
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + "auctiondetails.php" + "?action=" + "auctionlistings");

			if (getArguments().containsKey("auctionBean")) {
				if (getArguments().getSerializable("auctionBean") != null) {
					auctionsBean = (AuctionBean) getArguments().getSerializable("auctionBean");
					// Login mode sends the auction listing request without a user_id.
					if (isFromLogin == false) apiRequest.addParam("user_id", Preferences.getUserId());
					apiRequest.addParam("auction_id", auctionsBean.getId());
					apiRequest.addParam("start", startIndex + "");
					apiRequest.addParam("count", "20");
					AndroidLog.i(" startIndex=", "" + startIndex);
				}
			}
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "auctionlistings", this);
			serviceCallHelper.callServiceAsyncTask();
		}
		else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			// Reopens the paging gate when offline, so a later scroll can try again.
			IsRequestSend = true;
		}
	}

	/**
	 * Call webservice when user selects Current Tab(watchlistcurrent) or ended tab(watchlistending).
	 * 
	 * @param startIndex
	 * @param Method
	 */
	private void callWatchListWS(int startIndex, String Method) {
		if (Utils.isOnline(mActivity)) {
			// Method is the server action ("watchlistcurrent" or "watchlistending"). Both use the
			// tag "watchlist", so onTaskComplete handles both tabs in the same branch.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + "userdetails.php" + "?action=" + Method);
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("start", startIndex + "");
			apiRequest.addParam("count", "20");
			AndroidLog.i(" startIndex=", "" + startIndex);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "watchlist", this);
			serviceCallHelper.callServiceAsyncTask();
		}
		else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			IsRequestSend = true;
		}
	}

	private void CallBuyNowService(String strListingId, String buyerId, String auctionListingId) {
		if (Utils.isOnline(mActivity)) {
			// Sends the buy now request. Its reply is handled in the "buynow" branch of
			// onTaskComplete.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + "auctiondetails.php" + "?action=" + "buynow");
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("listing_id", strListingId);
			apiRequest.addParam("buyerId", buyerId);
			apiRequest.addParam("auctionListingId", auctionListingId);
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "buynow", this);
			serviceCallHelper.callServiceAsyncTask();
		}
		else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	/**
	 * Call webservice to find notification count.
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {
			// The reply sets the notification badge and, in auction mode, starts the listing load.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + "auctiondetails.php" + "?action=" + "notificationcount");
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		}
		else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// List responses reopen the paging gate before anything else, even when the response or
		// its data is null.
		if ("watchlist".equalsIgnoreCase(method) || "auctionlistings".equalsIgnoreCase(method)) {
			IsRequestSend = true;
		}
		// In auction mode a failed count (null response or null data) still loads the listings, so
		// the auction screen does not depend on the count succeeding.
		if ("notificationcount".equalsIgnoreCase(method) && (serviceResponse == null || serviceResponse.getData() == null)
				&& getArguments() != null && getArguments().containsKey("tabID") && getArguments().getString("tabID").equalsIgnoreCase("tab_current_auction")) {
			lastSelected = 0;
			buyerMyWatchList = new ArrayList<MyWatchListBean>();
			callAuctionListingWS(0);
		}
		if (null != serviceResponse) {
			if (serviceResponse.getData() != null && method.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
				// The badge is shown only for a non-null count other than "0". A zero count leaves
				// its visibility as it was.
				if (NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
				if (getArguments() != null && getArguments().containsKey("tabID") && getArguments().getString("tabID").equalsIgnoreCase("tab_current_auction")) {
					lastSelected = 0;
					buyerMyWatchList = new ArrayList<MyWatchListBean>();
					callAuctionListingWS(0);
				}
			}
			else if (serviceResponse.getData() != null && method.equalsIgnoreCase("watchlist")) {
				// An empty or null page leaves the rows and isLoadmore unchanged, and the screen
				// then shows what was already there.
				buyerMyWatchListTemp = JsonHelper.parseMyWatchList(serviceResponse.getData().toString());
				if (buyerMyWatchListTemp != null && buyerMyWatchListTemp.size() > 0) {
					AndroidLog.i("buyerMyWatchListTemp=", "" + buyerMyWatchListTemp.size());
					for (int i = 0; i < buyerMyWatchListTemp.size(); i++) {
						buyerMyWatchList.add(buyerMyWatchListTemp.get(i));
					}
					AndroidLog.i("Total Record=", "" + buyerMyWatchList.size());
					// Example: pages of 20 and then 7 give 27 rows. The second page clears
					// isLoadmore, so scrolling stops requesting more.
					if (buyerMyWatchListTemp.size() < 20) isLoadmore = false;
					else isLoadmore = true;
					AndroidLog.i("isLoadmore", "" + isLoadmore);
				}
				if (buyerMyWatchList != null && buyerMyWatchList.size() > 0) {
					if (isAdded()) {
						// A new adapter over the whole list is built on each page, and the title
						// shows the total, such as "(27)". The list is scrolled back to
						// lastVisible.
						txtScreenName.setText(getString(R.string.str_buyer_my_watch_list_screen) + " (" + buyerMyWatchList.size() + ")");
					}
					buyerMyWatchListAdapter = new BuyerMyWatchListAdapter(mActivity, R.layout.row_buyer_my_watch_list, buyerMyWatchList, isFromLogin, lastSelected);
					buyerMyWatchListAdapter.getClick(counterBidListener);
					lstMyWatchList.setAdapter(buyerMyWatchListAdapter);

					lstMyWatchList.setSelection(lastVisible);

					lstMyWatchList.setVisibility(View.VISIBLE);
					txtNoResultFound.setVisibility(View.GONE);
				}
				else {
					// No rows at all: the count is dropped from the title and the empty message
					// replaces the list.
					if (isAdded()) {
						txtScreenName.setText(getString(R.string.str_buyer_my_watch_list_screen));
					}
					lstMyWatchList.setVisibility(View.GONE);
					txtNoResultFound.setVisibility(View.VISIBLE);
				}
				// This re-opens the paging gate. A response that never arrives leaves it closed.
				IsRequestSend = true;
			}
			else if (serviceResponse.getData() != null && method.equalsIgnoreCase("auctionlistings")) {
				// Same append and paging rules as the watch list branch. Here the title is the
				// auction name, so auctionsBean must already be set.
				buyerMyWatchListTemp = JsonHelper.parseAuctionListing(serviceResponse.getData().toString());
				if (buyerMyWatchListTemp != null && buyerMyWatchListTemp.size() > 0) {
					AndroidLog.i("buyerMyWatchListTemp=", "" + buyerMyWatchListTemp.size());
					for (int i = 0; i < buyerMyWatchListTemp.size(); i++) {
						buyerMyWatchList.add(buyerMyWatchListTemp.get(i));
					}
					AndroidLog.i("Total Record=", "" + buyerMyWatchList.size());
					if (buyerMyWatchListTemp.size() < 20) isLoadmore = false;
					else isLoadmore = true;
				}
				if (buyerMyWatchList != null && buyerMyWatchList.size() > 0) {
					if (isAdded()) {
						txtScreenName.setText(auctionsBean.getTitle().toUpperCase() + " (" + buyerMyWatchList.size() + ")");
					}
					buyerMyWatchListAdapter = new BuyerMyWatchListAdapter(mActivity, R.layout.row_buyer_my_watch_list, buyerMyWatchList, isFromLogin, lastSelected);
					buyerMyWatchListAdapter.getClick(counterBidListener);
					lstMyWatchList.setAdapter(buyerMyWatchListAdapter);
					lstMyWatchList.setSelection(lastVisible);
					lstMyWatchList.setVisibility(View.VISIBLE);
					txtNoResultFound.setVisibility(View.GONE);
				}
				else {
					lstMyWatchList.setVisibility(View.GONE);
					txtNoResultFound.setVisibility(View.VISIBLE);
				}
				IsRequestSend = true;
			}
			else if (serviceResponse.getData() != null && method.equalsIgnoreCase("buynow")) {
				// The acknowledgement text comes from the "bidNowAck" field. Dismissing it
				// refreshes the notification count, and in auction mode that also reloads the
				// listings.
				String message = JsonHelper.parseBidResponse(serviceResponse.getData().toString(), "bidNowAck");
				if (message != null) {
					Utils.displayAlertDialog(mActivity, getString(R.string.app_name), message, getString(R.string.text_ok), null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (Utils.isOnline(mActivity)) {
								callNotificationCountservice();
							}
							else {
								Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
							}
						}
					}, null);
				}
			}
			else if (serviceResponse.getData() != null && method.equalsIgnoreCase("watch")) {
				try {
					// Shows the server's message, then reloads the active mode from index 0 with a
					// new list, so the row that changed is shown as it now stands.
					JSONObject jObj = new JSONObject(serviceResponse.getData().toString());
					String message = jObj.getString("message");
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
					switch (lastSelected) {
					case 0:
						lastSelected = 0;
						buyerMyWatchList = new ArrayList<MyWatchListBean>();
						callAuctionListingWS(0);
						break;
					case 1:
						lastSelected = 1;
						buyerMyWatchList = new ArrayList<MyWatchListBean>();
						callWatchListWS(0, "watchlistcurrent");
						break;

					case 2:
						lastSelected = 2;
						buyerMyWatchList = new ArrayList<MyWatchListBean>();
						callWatchListWS(0, "watchlistending");
						break;

					default:
						break;
					}
				}
				catch (JSONException e) {
					// A reply without a readable "message" is only logged, and no reload happens.
					AndroidLog.e(TAG, e.getMessage());
				}

			}
			else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout")) {
				try {
					JSONObject response = new JSONObject(serviceResponse.getData().toString());
					// Acts only when updateInfAck is the string "true". It unregisters from GCM,
					// clears the saved app state, finishes the activity, broadcasts the close
					// action, clears the stored user and member ids and starts the login screen as
					// a new, cleared task.
					if (response.has("updateInfAck") && !response.isNull("updateInfAck") && response.optString("updateInfAck").equalsIgnoreCase("true")) {
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) GCMRegistrar.unregister(MilaTroApp.getAppContext());
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
						Preferences.setUserId("");
						Preferences.setMemberId(null);
						Intent intent = new Intent();
						intent.setClass(mActivity, LoginScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
				catch (JSONException e) {
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView lw, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// Only the total is kept, and it becomes the next page's start offset.
		totalLoadedCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView lw, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Works only when scrolling stops. With threshold 1 the next page is requested once
			// the last visible index reaches count - 2. For example, with 20 rows, stopping with
			// row 18 visible triggers it.
			lastVisible = lw.getFirstVisiblePosition();
			int threshold = 1;
			int count = lstMyWatchList.getCount();
			if (lstMyWatchList.getAdapter() != null && lstMyWatchList.getLastVisiblePosition() >= count - 1 - threshold) {
				// The page gate allows only one paging request at a time. It is cleared here and
				// set back to true when a "watchlist" or "auctionlistings" response arrives, or
				// when the request cannot be sent.
				if (isLoadmore && IsRequestSend) {
					IsRequestSend = false;
					// Auction mode always pages the auction listings and forces lastSelected to 0.
					if (getArguments() != null && getArguments().containsKey("tabID") && getArguments().getString("tabID").equalsIgnoreCase("tab_current_auction")) {
						lastSelected = 0;
						callAuctionListingWS(totalLoadedCount);
					}
					else {
						AndroidLog.i("lastSelected=", "" + lastSelected);
						// Modes 1 and 2 page their own tab. Any other value sends nothing, and the
						// gate then stays false.
						switch (lastSelected) {
						
						case 1:
							lastSelected = 1;
							callWatchListWS(totalLoadedCount, "watchlistcurrent");
							break;

						case 2:
							lastSelected = 2;
							callWatchListWS(totalLoadedCount, "watchlistending");
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

}
