/*
 * Shows the paged list of listings awaiting title upload, with a notification badge and header
 * actions. Each resume shows a blocking progress dialog and requests the notification count. That
 * response, or its failure, then triggers a request for a page of listings that starts at
 * totalLoadedCount. onTaskComplete tells responses apart by method name, appends each page to the
 * accumulated list and rebuilds the adapter. Scrolling to the end loads the next page, with
 * IsRequestSend stopping a second page request while one is pending. A "logout" response clears
 * the session and opens the login screen.
 */
package com.milatro.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.TitleUploadListAdapter;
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

/*****************************************************************
 * Filename: TitleUploadFragment.java
 * 
 * This class is responsible to show the all title upload list which is comming
 * from service
 ********************************************************************/

public class TitleUploadFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>, AbsListView.OnScrollListener {

	private ListView lstTitleUpload;

	private TextView txtScreenName, txtNoResultFound;

	private View layoutView;
	/**
	 * listTitleUpload accumulates every page received; listTitleUploadTemp holds only the latest
	 * page, which decides whether more pages exist and where the list is positioned.
	 */
	private ArrayList<VehicleDetailsBean> listTitleUpload, listTitleUploadTemp;
	private TitleUploadListAdapter titleUploadListAdapter;
	/**
	 * A new helper is created for each request, and this fragment is the listener for all of them.
	 */
	ServiceCallHelper serviceCallHelper;
	private ImageView imgHome, imgBell, imgSearch, imgSetting;

	private Button btnNotification;

	private final String TAG = TitleUploadDetailFragment.class.getSimpleName();

	/**
	 * Created lazily and reused. It is dismissed on a response, on a null response, when offline,
	 * or in onPause.
	 */
	ProgressDialog progressLoading;

	/**
	 * Start offset of the next page request, copied from the list's item count in onScroll. After
	 * one full page of 20 rows it is 20, so the next request sends start=20.
	 */
	private int totalLoadedCount = 0;

	/**
	 * isLoadmore is true only when the last page had at least 20 rows. IsRequestSend is false
	 * while a page request is pending and is set back to true when the request completes or cannot
	 * be sent.
	 */
	boolean isLoadmore = false, IsRequestSend = true;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {


			// Clears the stored fragment, tab and stacks before finishing, and back presses are
			// routed here as well.
			case R.id.imgHome:
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
				break;
			case R.id.imgSearch:

				mActivity.setCurrentTab(5);
				break;

			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity, TitleUploadFragment.this);
				break;
			case R.id.imgBell:
			// The bell and the count badge both push the notification screen onto the
			// "tab_need_tow" stack.
			case R.id.btnNotification:
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle data = new Bundle();
				data.putString("tabID", "tab_need_tow");
				notificationFragment.setArguments(data);
				mActivity.pushFragments("tab_need_tow", notificationFragment, true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Initialize Header View
		layoutView = inflater.inflate(R.layout.layout_title_upload, container, false);

		// Both methods look up views in layoutView, so inflation must come first. initViews also
		// creates the empty list before any response can arrive.
		initHeaderViews();
		initViews();

		// Set Footer Visibility
		mActivity.setFooterVisibility(View.GONE);

		return layoutView;

	}

	/**
	 * onResume is called to service for refresh title upload list
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Starts the request chain (notification count, then listings) only while attached.
		if (isAdded()) {

			if (progressLoading == null) {
				progressLoading = new ProgressDialog(mActivity);
			}
			progressLoading.setMessage(getActivity().getString(R.string.text_please_wait));
			// The dialog cannot be cancelled, so the screen stays blocked until the listing
			// response is handled or a request fails.
			progressLoading.setCancelable(false);
			progressLoading.show();
			callNotificationCountservice();
		}

	}

	@Override
	public void onPause() {
		// Dismissed here so the dialog is not left showing while the activity is paused.
		if (progressLoading != null && progressLoading.isShowing()) {
			progressLoading.dismiss();
		}
		super.onPause();
	}

	/**
	 * This method is initialize header view and set click response to it's view.
	 */
	private void initHeaderViews() {

		txtScreenName = (TextView) layoutView.findViewById(R.id.txtScreenName);
		imgHome = (ImageView) layoutView.findViewById(R.id.imgHome);
		imgBell = (ImageView) layoutView.findViewById(R.id.imgBell);
		imgSetting = (ImageView) layoutView.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) layoutView.findViewById(R.id.imgSearch);
		btnNotification = (Button) layoutView.findViewById(R.id.btnNotification);
		imgSearch.setVisibility(View.VISIBLE);
		txtScreenName.setText(R.string.text_listings_awaiting_title_upload);
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);

	}


	/**
	 * This method initilize all Views
	 */
	private void initViews() {

		lstTitleUpload = (ListView) layoutView.findViewById(R.id.lstTitleUpload);
		txtNoResultFound = (TextView) layoutView.findViewById(R.id.txtNoResultFound);

		listTitleUpload = new ArrayList<VehicleDetailsBean>();
		// onScroll tracks the item count, and onScrollStateChanged triggers paging.
		lstTitleUpload.setOnScrollListener(this);
	}

	/**
	 * This method is used to handle back button for title upload listing.
	 */
	@Override
	public boolean onBackPressed() {
		if (isAdded()) {
			// Back behaves like the home button, and returning true marks the back press as
			// consumed.
			imgHome.performClick();

		}
		return true;
	}

	// ///TO CALL NOTIFICATION DATA FROM SERVER
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());

			serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			// The helper's own dialog is off because progressLoading covers the whole request
			// chain.
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();

		} else {
			if (progressLoading != null && progressLoading.isShowing() && isAdded()) {

				progressLoading.dismiss();
			}
			// When offline, the listing request is not sent either, because it only follows the
			// count response.
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}

	}

	// ///TO CALL TITLE UPLOAD LISTING DATA FROM SERVER
	private void callTitleUploadListservice(Integer startIndex) {
		if (Utils.isOnline(mActivity)) {
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.TITLE_UPLOAD_LIST);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("start", Integer.toString(startIndex));
			// Page size is fixed at 20, and onTaskComplete compares against the same 20 to set
			// isLoadmore.
			apiRequest.addParam("count", Integer.toString(20));

			serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "listingawaitingtitleupload", this);
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();

		} else {
			if (progressLoading != null && progressLoading.isShowing() && isAdded()) {
				progressLoading.dismiss();
			}
			// Re-enables paging so a later scroll can retry the request.
			IsRequestSend = true;

			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milatro.listener.AsyncTaskCompleteListener#onTaskComplete
	 * (com.elvalia.ServiceResponse, java.lang.String)
	 */
	@Override
	public void onTaskComplete(ServiceResponse data, String method) {
		if (data == null || data.getData() == null) {
			// A failed count request is ignored, and the listings are still requested. A failed
			// listing request only dismisses the dialog and re-enables paging.
			if (method.equalsIgnoreCase("notificationcount") && isAdded()) {
				callTitleUploadListservice(totalLoadedCount);
				return;
			}
			if (progressLoading != null && progressLoading.isShowing()) {
				progressLoading.dismiss();
			}
			IsRequestSend = true;
			return;
		}
		if (data != null) {
			if (data.getData() != null && method.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(data.getData().toString());

				// A null count or "0" hides the badge.
				if (NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				} else {
					btnNotification.setVisibility(View.GONE);
				}
				// Listings are requested only if the fragment is still attached; otherwise the
				// dialog is simply dismissed.
				if (isAdded()) {
					callTitleUploadListservice(totalLoadedCount);

				} else if (progressLoading != null && progressLoading.isShowing()) {
					progressLoading.dismiss();
				}
			}

			else if (data.getData() != null && method.equalsIgnoreCase("listingawaitingtitleupload")) {
				if (isAdded()) {

					listTitleUploadTemp = JsonHelper.parseTitleUpload(data.getData().toString());

					if (progressLoading != null && progressLoading.isShowing()) {
						progressLoading.dismiss();
					}

					if (listTitleUploadTemp != null && listTitleUploadTemp.size() > 0) {
						AndroidLog.i("sellerUnreadListTemp=", "" + listTitleUploadTemp.size());
						// New rows are appended after earlier pages in the order received.
						for (int i = 0; i < listTitleUploadTemp.size(); i++) {
							listTitleUpload.add(listTitleUploadTemp.get(i));
						}
						AndroidLog.i("Total Record=", "" + listTitleUpload.size());
						txtScreenName.setText(getString(R.string.text_listings_awaiting_title_upload) + " (" + listTitleUpload.size() + ")");
						// A short page is treated as the last one: 20 rows sets isLoadmore true,
						// while 7 rows sets it false.
						if (listTitleUploadTemp.size() < 20) {
							isLoadmore = false;
						} else {
							isLoadmore = true;
						}
					} else {
						isLoadmore = false;
					}

					if (listTitleUpload != null && listTitleUpload.size() > 0) {

						// A new adapter is built over the whole list, so setSelection moves to the
						// first new row. With 40 rows of which 20 are new, the selection is
						// position 20.
						titleUploadListAdapter = new TitleUploadListAdapter(mActivity, R.layout.row_title_upload_list, listTitleUpload);
						lstTitleUpload.setAdapter(titleUploadListAdapter);
						lstTitleUpload.setSelection(listTitleUpload.size() - (listTitleUploadTemp != null ? listTitleUploadTemp.size() : 0));
						lstTitleUpload.invalidate();
						// The item-click callback must be attached to each new adapter.
						titleUploadListAdapter.getClick(onItemClick);
						txtNoResultFound.setVisibility(View.GONE);
						lstTitleUpload.setVisibility(View.VISIBLE);
					}

					else {
						// With no rows, the header drops the count and the no-result text replaces
						// the list.
						txtScreenName.setText(getString(R.string.text_listings_awaiting_title_upload));
						txtNoResultFound.setVisibility(View.VISIBLE);
						lstTitleUpload.setVisibility(View.GONE);
					}
					// Re-enables paging only after the page has been fully applied.
					IsRequestSend = true;
				}
			} else if (data.getData() != null && method.equalsIgnoreCase("logout")) {

				try {
					JSONObject object = new JSONObject(data.getData().toString());
					boolean istrue = false;
					if (object.has("updateInfAck") && !object.isNull("updateInfAck")) {

						// Only an updateInfAck equal to "true", ignoring case, logs the user out;
						// any other value leaves the screen as it is.
						if (object.optString("updateInfAck").equalsIgnoreCase("true")) {
							istrue = true;

						}
					}
					if (istrue == true) {

						// Unregisters push messaging, resets app navigation state, clears the
						// stored user and member ids, and starts the login screen in a new cleared
						// task.
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
							GCMRegistrar.unregister(MilaTroApp.getAppContext());
						}

						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
						Preferences.setUserId("");
						Preferences.setMemberId(null);
						Intent intent = new Intent();

						intent.setClass(mActivity, LoginScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}
				} catch (JSONException e) {
					// A malformed logout response is only logged.
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}

			}
		}
	}

	/**
	 * This listener is triggered on click on view of list items in TitleUploadListAdapter
	 */
	private CallbackresultResultListener onItemClick = new CallbackresultResultListener() {

		@Override
		public void viewClick(String itemPosition) {

			AndroidLog.e("", "View Click ===> " + itemPosition);
			TitleUploadDetailFragment titleUploadDetailFragment = new TitleUploadDetailFragment();
			Bundle data = new Bundle();
			data.putString("list_id", ((VehicleDetailsBean) titleUploadListAdapter.getItem(Integer.parseInt(itemPosition))).getListing_id());
			data.putString("tabID", getArguments().getString("tabID"));
			titleUploadDetailFragment.setArguments(data);
			if (getArguments().containsKey("tabID")) {
				mActivity.pushFragments(getArguments().getString("tabID"), titleUploadDetailFragment, true);
			}

		}

		// The remaining callbacks do nothing on this screen.
		@Override
		public void viewClick(String lisID, String captionClicked) {

		}

		@Override
		public void watchListClick(String lisID, boolean isAddRequest) {

		}

		@Override
		public void counterBidClick(String strListingId, boolean isFlag) {

		}

		@Override
		public void BuyNowClick(String strListingId, String memberId, String strCurrentBid, String maxBidPrice) {

		}

	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging fires when the last visible position is within two rows of the end. With 20 rows,
		// that means position 18 or higher.
		int threshold = 1;

		if (scrollState == SCROLL_STATE_IDLE) {
			if (lstTitleUpload.getLastVisiblePosition() >= lstTitleUpload.getCount() - 1 - threshold && isLoadmore == true) {
				if (isLoadmore && IsRequestSend == true) {
					// Cleared before the request is sent, so later idle events cannot send a
					// duplicate.
					IsRequestSend = false;
					if (progressLoading == null) {
						progressLoading = new ProgressDialog(mActivity);
					}
					progressLoading.setMessage(getActivity().getString(R.string.text_please_wait));
					progressLoading.setCancelable(false);
					progressLoading.show();
					callTitleUploadListservice(totalLoadedCount);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount is the list's current row count, which becomes the next start offset.
		totalLoadedCount = totalItemCount;

	}
}
