/*
 * Shows the seller's reserve list and unsold list in one ListView, switched by two tab-like text
 * buttons, and pages each list 20 rows at a time from the auction web service. Opening the view
 * first asks the server for the notification count. However that call ends, loadSelectedList
 * clicks the tab kept in lastSelected, and that click clears the list and fetches from start 0.
 * Every request reports back to onTaskComplete, which tells responses apart by their method tag
 * and appends each parsed page to the matching list. Scroll callbacks then ask for more pages
 * while isLoadmore and IsRequestSend both allow it. An unsold row's view action leads through a
 * confirm dialog and a listing-detail request to a relist tab that carries the vehicle details.
 */
package com.milatro.fragment;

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
import com.milatro.adapter.SellerReserveListAdapter;
import com.milatro.adapter.SellerUnsoldListAdapter;
import com.milatro.beans.SellerReserveListBean;
import com.milatro.beans.SellerUnreadListBean;
import com.milatro.beans.VehicleDetailsBean;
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
 * Acts as its own listener for both service callbacks and list scrolling, so every network result
 * and paging trigger arrives in this one instance.
 */
public class UnsoldListingFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>, AbsListView.OnScrollListener {

	/**
	 * TAG
	 */
	private final String TAG = UnsoldListingFragment.class.getSimpleName();

	/**
	 * View root
	 */
	private View view;

	private TextView txtScreenName;

	/**
	 * True only when the last page received held 20 rows or more. An empty, short or unparseable
	 * page sets it false, which stops further paging.
	 */
	boolean isLoadmore = false;

	/**
	 * Stops a second page request from being sent while one is in flight. It is set false just
	 * before a paging call, and set true again when a list response arrives or the device is found
	 * offline.
	 */
	boolean IsRequestSend = true;

	/**
	 * History list view
	 */
	private ListView lstHistoryList;

	/**
	 * Button Unsolved List for Seller
	 */
	private TextView btnUnsolvedList;

	/**
	 * Button Reserve List for Seller
	 */
	private TextView btnReserverList;

	/**
	 * Image Home
	 */
	private ImageView imgHome;

	/**
	 * Image Bell
	 */
	private ImageView imgBell;

	/**
	 * Button Notification count
	 */
	private Button btnNotification;

	/**
	 * Image setting
	 */
	private ImageView imgSetting;

	/**
	 * Image search
	 */
	private ImageView imgSearch;

	/**
	 * No Result found text view
	 */
	private TextView txtNoResultFound;

	/**
	 * Both adapters are rebuilt after every page rather than notified, so the ListView gets a
	 * fresh adapter over the whole accumulated list.
	 */
	SellerReserveListAdapter sellerReserveListAdapter;
	SellerUnsoldListAdapter sellerUnreadListAdapter;

	/**
	 * Accumulated rows for the unsold tab, replaced with an empty list each time that tab is
	 * clicked.
	 */
	private ArrayList<SellerUnreadListBean> sellerUnreadList;
	/**
	 * Holds the latest page parsed from the server; its size decides isLoadmore and where the list
	 * scrolls after appending.
	 */
	private ArrayList<SellerUnreadListBean> sellerUnreadListTemp;

	/**
	 * Accumulated rows for the reserve tab, created empty in onCreateView and again on each
	 * reserve tab click.
	 */
	private ArrayList<SellerReserveListBean> sellerReserveList;
	private ArrayList<SellerReserveListBean> sellerReserveListTemp;

	/**
	 * Static, so the tab choice (0 reserve, 1 unsold) outlives this instance. onCreate resets it
	 * to 0, while a view recreated without a new onCreate keeps the tab chosen before.
	 */
	private static int lastSelected = 0;

	/**
	 * Item count last reported by onScroll, used as the start offset of the next page: after one
	 * page of 20 rows, the next request starts from 20.
	 */
	private int totalLoadedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastSelected = 0;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.layout_seller_unsold_listing_screen, container, false);

		lstHistoryList = (ListView) view.findViewById(R.id.lstSellerUnsoldListing);
		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
		btnReserverList = (TextView) view.findViewById(R.id.btnReserverList);
		btnUnsolvedList = (TextView) view.findViewById(R.id.btnUnsolvedList);
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.VISIBLE);

		//Button click events initialized
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);

		txtScreenName.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing));

		// Created here so the reserve branch of onTaskComplete and the item click can use it
		// before any tab click.
		sellerReserveList = new ArrayList<SellerReserveListBean>();

		// Registers onScroll and onScrollStateChanged below, which drive the loading of further
		// pages.
		lstHistoryList.setOnScrollListener(this);

		lstHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpV, View v, int position, long id) {
				// Position indexes the accumulated list of whichever tab lastSelected names.
				// Reserve rows pass their id with false, and unsold rows pass their list id with
				// true.
				if (lastSelected == 0) {
					callCounterBidScreen(sellerReserveList.get(position).getId(), false);
				} else if (lastSelected == 1) {
					callCounterBidScreen(sellerUnreadList.get(position).getListId(), true);
				}
			}
		});

		btnReserverList.setOnClickListener(clickListener);
		btnUnsolvedList.setOnClickListener(clickListener);

		// The notification count request comes first, and its completion in onTaskComplete loads
		// the selected tab's list, so list loading waits on that call.
		if (isAdded()) {
			callNotificationCountservice();
		}
		mActivity.setFooterVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		txtScreenName.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.imgHome:
				// Clears the app-wide current fragment, tab and stacks before finishing the
				// activity; the home icon and onBackPressed both end here.
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
				break;

			case R.id.imgBell:
			case R.id.btnNotification:
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle data = new Bundle();
				// The same tab id is passed as the argument and as the stack key for
				// pushFragments.
				data.putString("tabID", "tab_unread_listing");
				notificationFragment.setArguments(data);
				mActivity.pushFragments("tab_unread_listing", notificationFragment, true);
				break;

			case R.id.imgSearch:
				mActivity.setCurrentTab(5);
				break;

			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity, UnsoldListingFragment.this);
				break;

			case R.id.btnReserverList:
				// Clicking a tab discards the rows already loaded and detaches the adapter before
				// fetching page 0. The selected state set here is what onScrollStateChanged reads
				// to choose the next page's service.
				sellerReserveList = new ArrayList<SellerReserveListBean>();
				lstHistoryList.setAdapter(null);
				btnReserverList.setSelected(true);
				btnUnsolvedList.setSelected(false);
				callReserveListWS(0);
				// lastSelected is updated after the request is queued; the item click and
				// loadSelectedList read it.
				lastSelected = 0;
				break;

			case R.id.btnUnsolvedList:
				sellerUnreadList = new ArrayList<SellerUnreadListBean>();
				lstHistoryList.setAdapter(null);
				btnReserverList.setSelected(false);
				btnUnsolvedList.setSelected(true);
				callUnsoldListWS(0);
				lastSelected = 1;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onBackPressed() {

		// Returns true whether or not the fragment is added, so back is always consumed here; when
		// added, it acts as the home icon.
		if (isAdded()) {
			imgHome.performClick();
		}

		return true;
	}

	/**
	 * call server for the seller's unsold listings
	 */
	public void callUnsoldListWS(int startIndex) {

		// When offline, no request is sent and IsRequestSend is reset so that a later scroll can
		// try again.
		if (Utils.isOnline(mActivity)) {

			// The unsold request is tagged reservelisting, which onTaskComplete routes to the
			// unsold branch. The count of 20 matches the page size checked there.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.UNSOLD_LISTING);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("start", "" + startIndex);
			apiRequest.addParam("count", "20");

			AndroidLog.i(" startIndex=", "" + startIndex);

			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "reservelisting", this);
			// If the fragment is detached, the helper is built but never run, so no callback
			// arrives and IsRequestSend keeps its value.
			if (isAdded()) {
				serviceCallHelper.callServiceAsyncTask();
			}

		} else {

			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			IsRequestSend = true;

		}

	}

	/**
	 * call server for the seller's reserve list
	 */
	public void callReserveListWS(int startIndex) {

		if (Utils.isOnline(mActivity)) {

			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.RESERVE_LISTING);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("start", "" + startIndex);
			apiRequest.addParam("count", "20");

			AndroidLog.i(" startIndex=", "" + startIndex);

			// Tagged sellerreservelist, which onTaskComplete parses into reserve rows.
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "sellerreservelist", this);
			if (isAdded()) {
				serviceCallHelper.callServiceAsyncTask();
			}

		} else {

			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			IsRequestSend = true;

		}

	}

	/**
	 * open the counter bid screen for the given listing id
	 * 
	 * @param strListingId
	 *            listing id
	 * @param isFromUnsoldList
	 *            check whether list from unsold listing
	 */
	private void callCounterBidScreen(String strListingId, boolean isFromUnsoldList) {
		AndroidLog.i("strListingId", strListingId);
		CounterBidFragment buyerCounterBidFragment = new CounterBidFragment();
		Bundle bundle = new Bundle();
		// The boolean records which of the two lists the id came from, true for unsold.
		bundle.putString("listId", strListingId);
		bundle.putBoolean("isFromUnsoldList", isFromUnsoldList);
		bundle.putString("tabID", "tab_unread_listing");
		buyerCounterBidFragment.setArguments(bundle);
		mActivity.pushFragments("tab_unread_listing", buyerCounterBidFragment, true);
	}

	private void confirmDialog(final String strListID) {

		// Cancel only dismisses the dialog; submit dismisses it and requests the listing's
		// details, whose response opens the relist flow.
		Utils.displayAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.text_relisting_your_item_will_be_reduce),
				getString(R.string.text_cancel_cap), getString(R.string.text_submit), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						callVehicleDetailWS(strListID);

					}
				});

	}

	/**
	 * call server for the vehicle details of a listing
	 */
	private void callVehicleDetailWS(String strListID) {

		if (Utils.isOnline(mActivity)) {

			AndroidLog.e("listing_id", strListID);

			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LISTING_DETAIL_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("listing_id", "" + strListID);
			apiRequest.addParam("user_id", Preferences.getUserId());

			// Tagged listingdetails; the paging flags are left alone because this is not a list
			// request.
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "listingdetails", this);
			if (isAdded()) {
				serviceCallHelper.callServiceAsyncTask();
			}

		} else {

			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {

		// List responses release the paging guard first, even when the response is null, so a
		// failed page does not block later scroll requests.
		if (method.equalsIgnoreCase("sellerreservelist") || method.equalsIgnoreCase("reservelisting")) {
			IsRequestSend = true;
		}
		// A failed notification count still loads the selected list. The success branch below does
		// the same after updating the badge, so each count reply loads the list once.
		if (method.equalsIgnoreCase("notificationcount") && (serviceResponse == null || serviceResponse.getData() == null)) {
			loadSelectedList();
		}

		if (serviceResponse != null) {

			if (serviceResponse.getData() != null && method.equalsIgnoreCase("notificationcount")) { //For Notification Count

				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());

				// The badge is shown only for a non-null count other than the string 0, and
				// nothing in this class hides it again.
				if (NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
				loadSelectedList();

			} else if (serviceResponse.getData() != null && method.equalsIgnoreCase("sellerreservelist")) { //For Reserver List

				// Appends the new page to the accumulated reserve rows, but only while the
				// fragment is added.
				sellerReserveListTemp = JsonHelper.parseSellerReserveList(serviceResponse.getData().toString());

				if (sellerReserveListTemp != null && sellerReserveListTemp.size() > 0 && isAdded()) {

					AndroidLog.i("sellerUnreadListTemp=", "" + sellerReserveListTemp.size());

					for (int i = 0; i < sellerReserveListTemp.size(); i++) {
						sellerReserveList.add(sellerReserveListTemp.get(i));
					}

					AndroidLog.i("Total Record=", "" + sellerReserveList.size());

					txtScreenName.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing) + " (" + sellerReserveList.size() + ")");

					// A full page of 20 means more rows may exist. For example, 45 rows on the
					// server come as pages of 20, 20 and 5, and the third page stops paging.
					if (sellerReserveListTemp.size() < 20) {
						isLoadmore = false;
					} else {
						isLoadmore = true;
					}
				} else {
					isLoadmore = false;
				}

				if (sellerReserveList != null && sellerReserveList.size() > 0) {

					sellerReserveListAdapter = new SellerReserveListAdapter(mActivity, R.layout.row_seller_reserve_list, sellerReserveList);

					lstHistoryList.setAdapter(sellerReserveListAdapter);
					// Scrolls to the first row of the new page: after a second page the list holds
					// 40 rows and the page 20, so position 20 is selected. With a null page, the
					// offset is the whole list size.
					lstHistoryList.setSelection(sellerReserveList.size() - (sellerReserveListTemp != null ? sellerReserveListTemp.size() : 0));
					lstHistoryList.invalidate();

					txtNoResultFound.setVisibility(View.GONE);
					lstHistoryList.setVisibility(View.VISIBLE);

				} else {

					txtScreenName.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing));
					txtNoResultFound.setVisibility(View.VISIBLE);
					lstHistoryList.setVisibility(View.GONE);

				}
				IsRequestSend = true;

			} else if (serviceResponse.getData() != null && method.equalsIgnoreCase("reservelisting")) { //For Unsold List

				// Parses the unsold page and appends it to the rows gathered since the unsold tab
				// was last clicked.
				sellerUnreadListTemp = JsonHelper.parseSellerUnsoldList(serviceResponse.getData().toString());

				if (sellerUnreadListTemp != null && sellerUnreadListTemp.size() > 0) {

					AndroidLog.i("sellerUnreadListTemp=", "" + sellerUnreadListTemp.size());

					for (int i = 0; i < sellerUnreadListTemp.size(); i++) {
						sellerUnreadList.add(sellerUnreadListTemp.get(i));
					}

					AndroidLog.i("Total Record=", "" + sellerUnreadList.size());

					txtScreenName.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing) + " (" + sellerUnreadList.size() + ")");

					if (sellerUnreadListTemp.size() < 20) {
						isLoadmore = false;
					} else {
						isLoadmore = true;
					}
				} else {
					isLoadmore = false;
				}

				if (sellerUnreadList != null && sellerUnreadList.size() > 0) {

					sellerUnreadListAdapter = new SellerUnsoldListAdapter(mActivity, R.layout.row_seller_unsolve_list, sellerUnreadList);

					lstHistoryList.setAdapter(sellerUnreadListAdapter);
					lstHistoryList.setSelection(sellerUnreadList.size() - (sellerUnreadListTemp != null ? sellerUnreadListTemp.size() : 0));
					lstHistoryList.invalidate();
					// The listener is attached to each new adapter because the adapter is
					// recreated for every page; its viewClick starts the relist confirmation.
					sellerUnreadListAdapter.getClick(counterBidListener);

					txtNoResultFound.setVisibility(View.GONE);
					lstHistoryList.setVisibility(View.VISIBLE);

				} else {

					txtScreenName.setText(getString(R.string.str_btn_seller_dashboard_manage_unsold_listing));
					txtNoResultFound.setVisibility(View.VISIBLE);
					lstHistoryList.setVisibility(View.GONE);

				}
				IsRequestSend = true;

			} else if (serviceResponse.getData() != null && method.equalsIgnoreCase("listingdetails")) { // get Vehicle Details

				VehicleDetailsBean vehicleDetailBean = JsonHelper.parseVehicleDetailBean(serviceResponse.getData().toString());

				if (vehicleDetailBean != null) {
					Bundle bundleData = new Bundle();
					// The details travel through the activity's intent extras, flagged isRelist,
					// before the activity switches to tab index 1.
					bundleData.putBoolean("isRelist", true);
					bundleData.putSerializable("VehicleDetailBean", vehicleDetailBean);
					mActivity.getIntent().putExtras(bundleData);
					mActivity.setCurrentTab(1);
				} else {
					Toast.makeText(mActivity, getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
				}
			} else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout")) { // Unregister from GCM and return to the login screen on logout

				try {

					JSONObject response = new JSONObject(serviceResponse.getData().toString());

					// Logout goes ahead only when updateInfAck is present, not null and equal to
					// true ignoring case; any other reply leaves the session as it is.
					if (response.has("updateInfAck") && !response.isNull("updateInfAck") && response.optString("updateInfAck").equalsIgnoreCase("true")) {

						// Unregisters from GCM only if registered, then clears the app-wide
						// navigation state and finishes the activity.
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
							GCMRegistrar.unregister(MilaTroApp.getAppContext());
						}
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));

						// Clears the stored user id and member id, then opens the login screen as
						// a new task with the stack above it cleared.
						Preferences.setUserId("");
						Preferences.setMemberId(null);

						Intent intent = new Intent();
						intent.setClass(mActivity, LoginScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}

				} catch (JSONException e) {
					// A malformed logout reply is only logged, and the stored user id is kept.
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Only viewClick with a listing id and a flag acts, by opening the relist confirmation; the
	 * other callbacks are empty.
	 */
	public CallbackresultResultListener counterBidListener = new CallbackresultResultListener() {

		@Override
		public void viewClick(String strListingId, String flag) {
			confirmDialog(strListingId);
		}

		@Override
		public void counterBidClick(String strListingId, boolean isFlag) {
			// not used here

		}

		@Override
		public void BuyNowClick(String strListingId, String buyerId, String auctionListingId, String offerPrice) {
			// not used here

		}

		@Override
		public void watchListClick(String strListingId, boolean flag) {
			// not used here

		}

		@Override
		public void viewClick(String str) {

		}

	};

	/**
	 * Simulates a click on the remembered tab, which resets that tab's rows and fetches page 0. It
	 * does nothing when detached or when lastSelected is neither 0 nor 1.
	 */
	private void loadSelectedList() {
		if (isAdded()) {
			if (lastSelected == 0) {
				btnReserverList.performClick();
			} else if (lastSelected == 1) {
				btnUnsolvedList.performClick();
			}
		}
	}

	private void callNotificationCountservice() {

		// When offline, an alert is shown and the selected list is still loaded; while still
		// offline, that list call shows its own alert as well.
		if (Utils.isOnline(mActivity)) {

			AndroidLog.e("USER_ID", Preferences.getUserId());

			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());

			// Tagged notificationcount. Its reply, or a null one, triggers loadSelectedList in
			// onTaskComplete.
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();

		} else {

			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			loadSelectedList();

		}

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
		// totalCount is the adapter's item count, kept as the start offset of the next page.
		totalLoadedCount = totalCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// A margin of one row: with 20 rows, paging triggers once the row at index 18 is the last
		// one visible.
		int position = 1;

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			if (lstHistoryList.getLastVisiblePosition() >= lstHistoryList.getCount() - 1 - position) {

				// The guard is cleared before the call so that a second idle event cannot send a
				// duplicate. The tab's selected state, not lastSelected, chooses the service.
				if (isLoadmore && IsRequestSend) {
					IsRequestSend = false;
					if (btnReserverList.isSelected()) {
						callReserveListWS(totalLoadedCount);
					} else if (btnUnsolvedList.isSelected()) {
						callUnsoldListWS(totalLoadedCount);
					}

				}

			}

		}
	}

}
