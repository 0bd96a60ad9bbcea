/*
 * Shows the signed-in user's listings that are awaiting approval, loading them 20 at a time into a
 * list that grows as the user scrolls. onCreateView first requests the notification count, and
 * that response handler then requests the first page at offset 0. Each listing response is
 * appended to approveList and rebinds the adapter. Scrolling near the bottom while idle asks for
 * the next page at the current item count, with isLoadmore and IsRequestSend deciding whether a
 * request may go out. Tapping a row opens a counter-bid screen for that listing. A "logout"
 * response clears the session and opens the login screen.
 */
package com.milatro.fragment;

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

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.adapter.ListingApprovalAdapter;
import com.milatro.beans.ListingApprovalBean;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListingApprovalFragment shows the user's listings awaiting approval, loaded
 * page by page as the list is scrolled.
 */
public class ListingApprovalFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse>,
		AbsListView.OnScrollListener {
	/**
	 * Tag used for the error logs in onTaskComplete.
	 */
	private final String TAG = ListingApprovalFragment.class.getSimpleName();
	private ListingApprovalAdapter listingApprovalAdapter;
	/**
	 * approveList collects every page loaded so far and backs the adapter. approveListTemp holds
	 * only the most recent page, and its size is also used to scroll to the first new row.
	 */
	private ArrayList<ListingApprovalBean> approveList, approveListTemp;
	private TextView txtScreenName, txtNoResultFound;
	private ImageView imgSearch, imgHome, imgSetting, imgBell;
	private View view;
	private Button btnNotification;
	private ListView lstApproval;
	/**
	 * isLoadmore is true only after a full page of 20 arrived. IsRequestSend is false while a page
	 * request is in flight, so repeated idle scroll events cannot send the same page twice.
	 */
	boolean isLoadmore = false, IsRequestSend = true;
	/**
	 * Mirrors the list's item count as reported by onScroll and is sent as the start offset of the
	 * next page.
	 */
	private int totalLoadedCount=0;
    public boolean isSelectAll = false;

	/**
	 * Create UI screen for the listing approval list
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.layout_listing_approval, container, false);
        txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
        txtScreenName.setText(getString(R.string.str_listing_approval));
        lstApproval = (ListView) view.findViewById(R.id.lstApproval);
        imgHome = (ImageView) view.findViewById(R.id.imgHome);
        imgBell = (ImageView) view.findViewById(R.id.imgBell);
        btnNotification = (Button) view.findViewById(R.id.btnNotification);
        imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
        imgSearch.setVisibility(View.VISIBLE);
        imgSetting.setOnClickListener(clickListener);
        imgHome.setOnClickListener(clickListener);
        imgBell.setOnClickListener(clickListener);
        imgSearch.setOnClickListener(clickListener);
        btnNotification.setOnClickListener(clickListener);
        imgHome.setImageResource(R.drawable.ic_header_back);
        // Starts empty each time the view is created, so pages are appended from a clean list.
        approveList = new ArrayList<ListingApprovalBean>();

        lstApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adpV, View v, int position, long id) {
                // The position indexes approveList directly because the adapter is built on that
                // same list object.
                ListingApprovalBean listingApprovalBean = approveList.get(position);
                CounterBidFragment buyerCounterBidFragment = new CounterBidFragment();
                Bundle bundle = new Bundle();
                bundle.putString("listId", listingApprovalBean.getId());

                // The target tab stack is taken from this fragment's "tabID" argument when present
                // and is passed on; otherwise the counter-bid screen goes onto
                // "tab_unread_listing".
                if (getArguments() != null) {
                    if (getArguments().containsKey("tabID")) {
                        bundle.putString("tabID", getArguments().getString("tabID"));
                        buyerCounterBidFragment.setArguments(bundle);
                        mActivity.pushFragments(getArguments().getString("tabID"), buyerCounterBidFragment, true);
                    } else {
                        buyerCounterBidFragment.setArguments(bundle);
                        mActivity.pushFragments("tab_unread_listing", buyerCounterBidFragment, true);
                    }
                } else {
                    buyerCounterBidFragment.setArguments(bundle);
                    mActivity.pushFragments("tab_unread_listing", buyerCounterBidFragment, true);
                }
            }
        });
        // The fragment itself receives scroll callbacks, which drive paging.
        lstApproval.setOnScrollListener(this);
        // Starts the loading chain: the first page is requested only from this call's response
        // handler, so when offline only the alert appears and no list request is made.
        callNotificationCountservice();
        mActivity.setFooterVisibility(View.GONE);    //setting footer visible gone//
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Back reuses the home button's handler, which finishes the activity; isAdded avoids
        // clicking a view of a detached fragment, and true is always returned so the press counts
        // as handled.
        if (isAdded()) {
            imgHome.performClick();
		}
		return true;
	}

	/**
	 * Click Listener handling click of buttons used on screen
	 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clears the app-wide fragment, tab and stack state before finishing the host
                // activity.
                case R.id.imgHome:
                    MilaTroApp.setCurrentFragment(null);
                    MilaTroApp.setCurrentTab(-1);
                    MilaTroApp.setStacks(null);
                    mActivity.finish();
                    break;
                case R.id.imgSearch:
                    // The search tab index depends on the dashboard name; any value other than
                    // "Buyer" or "Seller" leaves the tab unchanged.
                    if (MainFragmentActivity.dashboardScreenName
                            .equalsIgnoreCase("Buyer")) {
                        mActivity.setCurrentTab(4);
                    } else if (MainFragmentActivity.dashboardScreenName
                            .equalsIgnoreCase("Seller")) {
                        mActivity.setCurrentTab(5);
                    }
                    break;

                case R.id.imgSetting:
                    Utils.ShowSettingsPopUp(v, mActivity,
                            ListingApprovalFragment.this);
                    break;
                // The bell icon and the count badge both open notifications on the "tab_need_tow"
                // stack.
                case R.id.imgBell:
                case R.id.btnNotification:
                    NotificationFragment notificationFragment = new NotificationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("tabID", "tab_need_tow");
                    notificationFragment.setArguments(bundle);
                    mActivity.pushFragments("tab_need_tow", notificationFragment, true);
                    break;
            }
        }
    };

    /**
     * Callback function to get the service response.
     */
    @Override
    public void onTaskComplete(ServiceResponse serviceResponse, String method) {
        try {
            // Reopens the paging gate for every listing response, even one with null data, so a
            // failed page does not block later requests.
            if (method.equalsIgnoreCase("listingonapproval")) {
                IsRequestSend = true;
            }
            if (method.equalsIgnoreCase("notificationcount")) {
                if (serviceResponse.getData() != null) {
                    String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
                    // The badge is shown only for a non-null count other than "0"; otherwise it
                    // keeps its layout visibility.
                    if (NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
                        btnNotification.setVisibility(View.VISIBLE);
                        btnNotification.setText(NoticficationCount);
                    }
                }
                // The first page (offset 0) is requested only after the count response arrives.
                callListApproval(0);

            } else if (serviceResponse.getData() != null && method.equalsIgnoreCase("listingonapproval")) {
                AndroidLog.e("listingonapproval", serviceResponse.getData()
                        .toString());

                approveListTemp = JsonHelper.parseListingApproval(serviceResponse.getData().toString());

                if (approveListTemp != null && approveListTemp.size() > 0) {
                    AndroidLog.i("sellerUnreadListTemp=", "" + approveListTemp.size());
                    for (int i = 0; i < approveListTemp.size(); i++) {
                        approveList.add(approveListTemp.get(i));
                    }
                    AndroidLog.i("Total Record=", "" + approveList.size());
                    txtScreenName.setText(getString(R.string.str_listing_approval) + " (" + approveList.size() + ")");
                    // Matches the count of 20 sent per request: a short page means the server has
                    // no more. With 45 listings the pages are 20, 20 and 5, and after the third
                    // isLoadmore becomes false.
                    if (approveListTemp.size() < 20) {
                        isLoadmore = false;
                    } else {
                        isLoadmore = true;
                    }
                } else {
                    isLoadmore = false;//if no data found in list, there is no load more call//
                }
                if (approveList != null && approveList.size() > 0) {
                    // The adapter is rebuilt on the whole list after each page, which resets the
                    // scroll position to the top.
                    listingApprovalAdapter = new ListingApprovalAdapter(mActivity, R.layout.row_buyer_approval_list, approveList);
                    lstApproval.setAdapter(listingApprovalAdapter);
                    // Jumps to the first row of the new page. After a second page of 20 this is 40
                    // - 20 = 20.
                    lstApproval.setSelection(approveList.size() - approveListTemp.size());
                    lstApproval.invalidate();
                    txtNoResultFound.setVisibility(View.GONE);
                    lstApproval.setVisibility(View.VISIBLE);
                } else {
                    // Shows the empty-state text and drops the count from the title when nothing
                    // has been loaded.
                    txtScreenName.setText(getString(R.string.str_listing_approval));
                    txtNoResultFound.setVisibility(View.VISIBLE);
                    lstApproval.setVisibility(View.GONE);
                }
                IsRequestSend = true;
            } else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout")) {
                try {
                    JSONObject response = new JSONObject(serviceResponse.getData().toString());
                    // Logout goes ahead only when "updateInfAck" is present, not null, and equals
                    // "true" ignoring case.
                    if (response.has("updateInfAck") && !response.isNull("updateInfAck") && response.optString("updateInfAck").equalsIgnoreCase("true")) {
                        // Unregisters from push messages so the signed-out device stops receiving
                        // them.
                        if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
                            GCMRegistrar.unregister(MilaTroApp.getAppContext());
                        }
                        MilaTroApp.setCurrentFragment(null);
                        MilaTroApp.setCurrentTab(-1);
                        MilaTroApp.setStacks(null);
                        mActivity.finish();
                        mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
                        // Clears the stored user and member ids before the login screen is shown.
                        Preferences.setUserId("");
                        Preferences.setMemberId(null);
                        Intent intent = new Intent();
                        intent.setClass(mActivity, LoginScreenActivity.class);
                        // Starts the login screen as a new task and clears activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception in the callback is logged and swallowed, so the screen stays as it
            // was.
            AndroidLog.e(TAG, e.getMessage());
        }
    }

    private void callNotificationCountservice() {
        if (Utils.isOnline(mActivity)) {
            AndroidLog.e("USER_ID", Preferences.getUserId());
            // The endpoint URL is built by concatenating the base, service, action key and
            // notification-count constants.
            APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("user_id", Preferences.getUserId());
            ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity,
                    apiRequest, "notificationcount",
                    ListingApprovalFragment.this);
            serviceCallHelper.callServiceAsyncTask();
        } else {
            Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
        }
    }

    /**
     * Callback function of onScrollStateChanged of AbsListView Used for
     * implementing load more functionality in the list view
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        switch (state) {
            // 0 is the idle scroll state, so paging is checked only once scrolling stops.
            case 0:
                int threshold = 1;
                // With a threshold of 1, the check passes when the last visible row is one of the
                // final two. For 20 rows, positions 18 and 19 qualify.
                if (lstApproval.getLastVisiblePosition() >= lstApproval.getCount() - 1 - threshold) {
                    // Requests the next page only if the previous page was full and no request is
                    // pending.
                    if (isLoadmore && IsRequestSend) {
                        IsRequestSend = false;
                        // The offset is the item count recorded by onScroll; after 20 rows have
                        // loaded, the next page starts at 20.
                        callListApproval(totalLoadedCount);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call List Approval service api
     */
    private void callListApproval(int startIndex) {
        if (Utils.isOnline(mActivity)) {
            APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LISTING_ON_APPROVAL);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("user_id", Preferences.getUserId());
            apiRequest.addParam("start", startIndex + "");
            // Page size; onTaskComplete treats fewer than this many rows as the last page.
            apiRequest.addParam("count", "20");
            AndroidLog.i(" startIndex=", startIndex + "");
            ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity,
                    apiRequest, "listingonapproval",
                    ListingApprovalFragment.this);
            serviceCallHelper.callServiceAsyncTask();
        } else {
            // When offline, no request was sent, so the gate is reopened to let a later scroll
            // retry.
            IsRequestSend = true;
            Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
        }
    }

    /**
     * Callback function of onScroll of AbsListView
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        // Called repeatedly while the list scrolls; totalCount is the adapter's current item
        // count.
        this.totalLoadedCount = totalCount;
    }
}
