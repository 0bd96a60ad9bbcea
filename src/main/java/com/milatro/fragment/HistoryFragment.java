/*
 * Shows the user's bid history as a paged list in one of two modes, picked by two tab labels. Rows
 * are fetched 20 at a time and appended as the user scrolls. Creating the view first requests the
 * notification count, and its completion, whether it succeeds or fails, clicks the first tab to
 * start the first page load. getBidDataTask runs each page request off the main thread, and the
 * scroll listener starts the next page, guarded by isLoadmore and IsRequestSend. onTaskComplete
 * also handles the buy-now and logout replies; progressDialog is shared between the count call and
 * the page task.
 */
package com.milatro.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.milatro.adapter.BuyerHistoryListAdapter;
import com.milatro.beans.HistoryBean;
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
import com.elvalia.TokenExpiredException;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>, AbsListView.OnScrollListener{

	private final String TAG = HistoryFragment.class.getSimpleName(); 
	private View view;
	private TextView txtYourBidOn, txtIBidOn,txtScreenName, txtNoResultFound;
	private ImageView imgBell, imgHome, imgSearch, imgSetting;
	private ListView lstBidOn;
	/**
	 * bidHistoryList backs the adapter and grows page by page; bidHistoryListTemp holds only the
	 * most recently parsed page before it is appended.
	 */
	private ArrayList<HistoryBean> bidHistoryList, bidHistoryListTemp;
	private BuyerHistoryListAdapter bidHistoryListAdapter;
	private Button btnNotification;
	/**
	 * Item count last reported by onScroll, used as the start offset of the next page request.
	 */
	private int totalLoadedCount=0;
	/**
	 * Set true only after a page comes back with exactly the full 20 rows, so a short or empty
	 * page stops further loading.
	 */
	boolean isLoadmore = false;
	/**
	 * False while a next-page request is in flight, so another idle scroll cannot start a
	 * duplicate; onPostExecute sets it back to true whatever the result.
	 */
	boolean IsRequestSend = true;
	/**
	 * Created by callNotificationCountservice and reused by getBidDataTask, so one dialog can stay
	 * up from the count call through the first page load.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_buyer_history_list_screen, container, false);
		
		txtScreenName = (TextView)view.findViewById(R.id.txtScreenName);
		txtYourBidOn = (TextView)view.findViewById(R.id.txtYourBidOn);
		txtIBidOn = (TextView)view.findViewById(R.id.txtIBidOn);
		txtNoResultFound = (TextView)view.findViewById(R.id.txtNoResultFound);
		
		imgBell = (ImageView)view.findViewById(R.id.imgBell);
		imgHome = (ImageView)view.findViewById(R.id.imgHome);
		imgSearch = (ImageView)view.findViewById(R.id.imgSearch);
		imgSetting = (ImageView)view.findViewById(R.id.imgSetting);
		
		btnNotification = (Button)view.findViewById(R.id.btnNotification);
		imgSearch.setVisibility(View.VISIBLE);
		txtScreenName.setText(getString(R.string.str_buyer_history_screen));
		
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		txtYourBidOn.setOnClickListener(clickListener);
		txtIBidOn.setOnClickListener(clickListener);
		
		txtYourBidOn.setSelected(true);
		txtIBidOn.setSelected(false);
		
		bidHistoryList = new ArrayList<HistoryBean>();
		lstBidOn = (ListView)view.findViewById(R.id.lstBidOn);
		lstBidOn.setOnScrollListener(this);
		lstBidOn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// The position indexes bidHistoryList directly, which matches the rows because
					// the adapter is built over that same list.
					HistoryBean bean = (HistoryBean)bidHistoryList.get(position);
					
					VehicleDetailsFragment vehicleDetails = new VehicleDetailsFragment();
					Bundle data = new Bundle();
					// Which id is passed as listId depends on the selected tab: the first tab uses
					// getListingId and the second uses getId.
					if(txtYourBidOn.isSelected()){
						data.putString("listId", bean.getListingId());
					}else if(txtIBidOn.isSelected()){
						data.putString("listId", bean.getId());
					}
					data.putString("tabID", "tab_history");
					vehicleDetails.setArguments(data);
					mActivity.pushFragments("tab_history", vehicleDetails, true);
				
			}
		});
		mActivity.setFooterVisibility(View.VISIBLE);
		// This call chains into the first page load, because onTaskComplete clicks txtYourBidOn
		// once the count reply arrives.
		callNotificationCountservice();
		return view;
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed; while attached it acts like Home, which clears the app's stack
		// state and finishes the activity.
		if(isAdded()){
			imgHome.performClick();
		}
		return true;
	}
	
	public CallbackresultResultListener callbackResultListener = new CallbackresultResultListener() {
		
		@Override
		public void viewClick(String listingId) {
	
		}
		
		@Override
		public void counterBidClick(String strListingId, boolean isFlag) {
			
		}
		
		@Override
		public void viewClick(String strListingId, String flag) {
			
		}

		@Override
		public void BuyNowClick(final String strListingId, final String buyerId, final String auctionListingId, final String bidamount) {
			// Asks for confirmation with the bid amount formatted into the message; only the OK
			// button sends the request, and Cancel just dismisses.
			Utils.displayAlertDialog(mActivity, getString(R.string.app_name), String.format(getString(R.string.text_buy_conformation_msg), bidamount), getString(R.string.text_ok), getString(R.string.text_cancel_cap), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CallBidService(strListingId,buyerId,auctionListingId,bidamount);
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		@Override
		public void watchListClick(String strListingId, boolean flag) {
			
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		
		@Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			case R.id.txtYourBidOn:
				// The selected tab is made unclickable so tapping it again does not reload, while
				// the other tab becomes clickable; both reload from start "0", which clears the
				// current list.
				txtYourBidOn.setSelected(true);
				txtYourBidOn.setClickable(false);
				
				txtIBidOn.setSelected(false);
				txtIBidOn.setClickable(true);
				
				if(Utils.isOnline(mActivity)) {
					new getBidDataTask().execute("0","currentbid");
				} else {
					Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
				}
				break;
				
			case R.id.txtIBidOn:
				txtIBidOn.setSelected(true);
				txtIBidOn.setClickable(false);
				
				txtYourBidOn.setSelected(false);
				txtYourBidOn.setClickable(true);
				if(Utils.isOnline(mActivity)) {
					new getBidDataTask().execute("0","auctionhistory");
				} else {
					Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
				}
				break;
			
			case R.id.imgHome:
				// Global navigation state (current fragment, tab, stacks) is reset before the
				// activity finishes.
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
				break;
				
			case R.id.imgSearch:
				mActivity.setCurrentTab(4);
				
				break;
				
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(view, mActivity, HistoryFragment.this);
				break;
				
			case R.id.btnNotification:
			case R.id.imgBell:
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle data = new Bundle();
				data.putString("tabID", "tab_history");
				notificationFragment.setArguments(data);
				mActivity.pushFragments("tab_history", notificationFragment, true);
				
				break;
			}
		}
	};
	
	@Override
	public void onTaskComplete(ServiceResponse response, String methodName) {
		// Dispatches on methodName, and the order of the branches matters: a null-data reply for
		// any method falls into the third branch, so logout is reached only with data. For
		// "notificationcount", a success, null data or a null response all click the first tab, so
		// the list loads either way. On success the dialog is left showing for getBidDataTask to
		// reuse and dismiss.
		if(response != null) {
			if(response.getData() != null && methodName.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount  = JsonHelper.parseNotificationCountResponse(response.getData().toString());
				// The badge is shown only for a non-null count other than "0"; otherwise its
				// visibility is left as the layout set it.
				if(NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
				txtYourBidOn.performClick();
			}else if(response.getData() != null && methodName.equalsIgnoreCase("buynow"))
			{
				String message = JsonHelper.parseBidResponse(response.getData().toString(), "bidNowAck");
				
				if(message != null) {
					Utils.displayAlert(mActivity, getString(R.string.app_name), message);
				}
			}else if(response.getData() == null){
				if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
					progressDialog.dismiss();
				}
				if("notificationcount".equalsIgnoreCase(methodName)) {
					txtYourBidOn.performClick();
				}
			}else if(response.getData() != null && methodName.equalsIgnoreCase("logout")) {
				try {
					JSONObject json = new JSONObject(response.getData().toString());
					
					// Logout proceeds only when updateInfAck is present, not JSON null, and equals
					// "true" ignoring case; any other reply leaves the user signed in.
					if (json.has("updateInfAck") && !json.isNull("updateInfAck") && json.optString("updateInfAck").equalsIgnoreCase("true")) {
						
						// Push registration is dropped before the session ids are cleared and the
						// login screen is started as a new task with the top cleared.
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
							GCMRegistrar.unregister(MilaTroApp.getAppContext());
						}
						
						mActivity.finish();
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
						Preferences.setUserId("");
						Preferences.setMemberId(null);
						
						
						Intent intent = new Intent();
			            intent.setClass(mActivity, LoginScreenActivity.class);
			            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            startActivity(intent);
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
					
			}
		}else {
			if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
				progressDialog.dismiss();
			}
			if("notificationcount".equalsIgnoreCase(methodName)) {
				txtYourBidOn.performClick();
			}
		}		
	}
	
	private void callNotificationCountservice() {
		if(Utils.isOnline(mActivity)) {
			
			// The dialog cannot be cancelled by back or an outside touch, so it stays until a
			// reply dismisses it.
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.text_please_wait));
			progressDialog.show();
			AndroidLog.e("USER_ID",Preferences.getUserId());
			
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			
			// The helper's own dialog is turned off so that only progressDialog shows during this
			// call.
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();
			
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
	
	private class getBidDataTask extends AsyncTask<String, Integer, Boolean> {
		private ServiceResponse serviceResponse;
		private int start = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A dialog left over from callNotificationCountservice is reused, and it is shown only
			// if it is not already showing.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mActivity);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.text_please_wait));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread, so a first-page request clears the list and resets the title
			// without its row count before any new rows arrive.
			if(values[0] == 0) {
				if(bidHistoryList != null){
					bidHistoryList.clear();
				}
				if(bidHistoryListAdapter != null){
					bidHistoryListAdapter.notifyDataSetChanged();
				}
				txtScreenName.setText(mActivity.getString(R.string.str_buyer_history_screen));
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// a first page request clears the list shown so far
			if(params[0].equals("0")){
				publishProgress(Integer.parseInt(params[0]));
			}
			start = Integer.parseInt(params[0]);
			// The "auctionhistory" action posts to userdetails.php and any other action to
			// auctiondetails.php, with the action in the query string; the page size of 20 must
			// match the full-page check in onPostExecute.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + (params[1].equals("auctionhistory")? "userdetails.php" : "auctiondetails.php") + "?action="+params[1]);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);  // setting request method
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("start", params[0]);
			apiRequest.addParam("count", Integer.toString(20));
			try {
				serviceResponse = apiRequest.execute();
				
			} catch (ConnectTimeoutException e) {
				
				// Each subclass catch sits before IOException, as Java requires. Every failure
				// builds a response with null data and the internet message, differing only in
				// exception type, and returns false so that onPostExecute shows the message.
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
				
			} catch (SocketTimeoutException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
				
			} catch (SocketException e) {
				
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				// A SocketException is tagged as a response timeout, while the two timeout catches
				// above are tagged as connection timeouts.
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.RESPONSE_TIMEOUT);
				return false;
				
			} catch (ClientProtocolException e) {
				
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
				return false;
				
			} catch (IOException e) {
				
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
				return false;
				
			} catch (TokenExpiredException e) {
				
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				// A token-expired failure is reported to the user with the same internet message
				// as the network errors.
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED);
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// isAdded guards the dismiss, since the task can finish after the fragment has been
			// detached.
			if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
				progressDialog.dismiss();
			}
			
			IsRequestSend = true;
			if(result) {
				if(serviceResponse != null) {
					// A body that reads as the text "null" is treated the same as no data.
					if(serviceResponse.getData() != null && !serviceResponse.getData().toString().trim().equals("null")) {
						bidHistoryListTemp = JsonHelper.parseHistoryList(serviceResponse.getData().toString());
						if(bidHistoryListTemp != null && bidHistoryListTemp.size()>0){
							AndroidLog.i("buyerHistoryListTemp=", ""+bidHistoryListTemp.size());
							for(int i=0; i<bidHistoryListTemp.size(); i++){
								bidHistoryList.add(bidHistoryListTemp.get(i));
							}
							AndroidLog.i("Total Record=", ""+bidHistoryList.size());
							// a short page means there is nothing more to load
							if (bidHistoryListTemp.size() < 20) {
								isLoadmore = false;
							} else {
								isLoadmore = true;
							}
						}else{
							isLoadmore = false;
						}
						AndroidLog.i("isLoadmore=", ""+isLoadmore);	
						if(bidHistoryList != null && bidHistoryList.size()>0) {
							if(isAdded()){
								txtScreenName.setText(mActivity.getString(R.string.str_buyer_history_screen) + " (" + bidHistoryList.size() + ")");
							}
							// The first page gets a new adapter over bidHistoryList. Later pages
							// only notify, and the first visible row is restored, so a user
							// viewing row 15 stays there after rows 20 to 39 are appended.
							if(start==0){
								bidHistoryListAdapter = new BuyerHistoryListAdapter(mActivity, R.layout.row_buyer_history_list, bidHistoryList);
								lstBidOn.setAdapter(bidHistoryListAdapter);
							}else{
								int pos = lstBidOn.getFirstVisiblePosition();
								bidHistoryListAdapter.notifyDataSetChanged();
								lstBidOn.setSelection(pos);
							}
							lstBidOn.setVisibility(View.VISIBLE);
							txtNoResultFound.setVisibility(View.GONE);
							
						} else {
							// The empty-result text appears only when the accumulated list is
							// empty; an empty later page leaves the earlier rows visible.
							lstBidOn.setVisibility(View.GONE);
							txtNoResultFound.setVisibility(View.VISIBLE);
						}
						IsRequestSend= true;
					} else {
						lstBidOn.setVisibility(View.GONE);
						txtNoResultFound.setVisibility(View.VISIBLE);
					}
				} else {
					lstBidOn.setVisibility(View.GONE);
					txtNoResultFound.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure an alert is shown and the list is left as it was.
				if(serviceResponse != null && serviceResponse.getExceptionMessage() != null) {
					Utils.displayAlert(mActivity, getString(R.string.app_name), serviceResponse.getExceptionMessage());
				}
			}
		}
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// After a first page of 20 rows this becomes 20, so the next request sends start "20".
		totalLoadedCount = totalItemCount;	
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE){
			int threshold = 1;
			// load the next page once the list is scrolled near its end
			if (lstBidOn.getLastVisiblePosition() >= lstBidOn.getCount() - 1 - threshold &&  isLoadmore && IsRequestSend)  {
				IsRequestSend = false;
				// The mode is taken from whichever tab is selected, so paging continues the list
				// currently shown.
				if(txtYourBidOn.isSelected()){
					new getBidDataTask().execute(Integer.toString(totalLoadedCount),"currentbid");
				}else if(txtIBidOn.isSelected()){
					new getBidDataTask().execute(Integer.toString(totalLoadedCount),"auctionhistory");
				}	
			}
		} 
	}
	
	private void CallBidService(String strListingId,String buyerId,String auctionListingId,String bidamount) {
		if(Utils.isOnline(mActivity)) {
			// The reply comes back to onTaskComplete under "buynow", which shows the bidNowAck
			// message; this call leaves the helper's dialog setting at its default.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.BUY_NOW);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("listing_id", strListingId);
			apiRequest.addParam("buyerId", buyerId);
			apiRequest.addParam("auctionListingId", auctionListingId);
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "buynow", this);
			serviceCallHelper.callServiceAsyncTask();
			
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
	
}
