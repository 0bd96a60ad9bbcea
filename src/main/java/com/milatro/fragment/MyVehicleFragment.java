/*
 * Shows a seller's vehicle listings in three tabs (pending, denied, active), loading pages of 20
 * rows through an AsyncTask that posts a list action and appends parsed rows to a list bound to a
 * ListView. A tab click starts a fresh list, cancels any running load and starts at index 0. An
 * idle scroll near the end asks for the next page, starting from the row count that onScroll
 * recorded. The static lastSelected keeps the tab: onCreate may set it from "openTabID", and
 * onResume replays a click on that tab. The notification-count call and a "logout" response both
 * come back through onTaskComplete, keyed by method name.
 */
package com.milatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.SellerMyVehicleListAdapter;
import com.milatro.beans.SellerMyVehicleListBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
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

/**
 * Description: MyVehicleFragment class contains all logic and work for MyVehicleFragment in Seller module
 */
public class MyVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>, AbsListView.OnScrollListener {
	private String TAG = MyVehicleFragment.class.getSimpleName();

	private View view;

	private ListView lstMyVehicle;
	private ProgressBar progressListLoader;
	private TextView txtNoResultFound;
	private TextView btnPendingListingTab, btnActiveListTab,
	btnDeniedListTab;

	/**
	 * The one list load in flight. Tab clicks cancel it if it is running, and both tab clicks and
	 * scroll paging replace it with a new task, because an AsyncTask can be executed only once.
	 */
	private LoadListTask loadListTask;
	SellerMyVehicleListAdapter sellerMyVehicleListAdapter;

	/**
	 * Static, so every instance shares it and a recreated fragment keeps it. 0 is pending, 1 is
	 * denied and 2 is active, the same mapping in onResume, the tab clicks and
	 * onScrollStateChanged.
	 */
	private static int lastSelected = 0;
	/**
	 * The last totalItemCount reported by onScroll, which becomes the start index of the next
	 * page.
	 */
	private int totalLoadedCount = 0;
	/**
	 * True only after a page came back with at least 20 rows, meaning more rows may exist on the
	 * server.
	 */
	boolean isLoadmore = false;

	/**
	 * myVehicleList holds every row loaded for the current tab and is replaced on each tab click.
	 * myVehicleListTemp holds only the latest page; it is written in doInBackground and read in
	 * onPostExecute.
	 */
	private ArrayList<SellerMyVehicleListBean> myVehicleList,
	myVehicleListTemp;
	/**
	 * Keeps scroll paging to one load at a time. It is cleared when a scroll load starts and set
	 * again in onPostExecute of any list task.
	 */
	boolean IsRequestSend = true;
	private ImageView imgHome, imgBell, imgSetting;
	private ImageView imgSearch;
	private TextView txtScreenName;
	private InputMethodManager inputMethodManager;
	private Button btnNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_seller_my_vehicle_screen,
				container, false);
		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtScreenName.setText(getString(R.string.str_seller_my_vehicles));
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.VISIBLE);

		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		imgSetting.setOnClickListener(clickListener);

		lstMyVehicle = (ListView) view.findViewById(R.id.lstMyVehicle);
		progressListLoader = (ProgressBar) view
				.findViewById(R.id.progressListLoader);
		btnPendingListingTab = (TextView) view
				.findViewById(R.id.btnPendingListingTab);
		btnActiveListTab = (TextView) view.findViewById(R.id.btnActiveListTab);
		btnDeniedListTab = (TextView) view.findViewById(R.id.btnDeniedListTab);
		txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);

		btnPendingListingTab.setOnClickListener(clickListener);
		btnActiveListTab.setOnClickListener(clickListener);
		btnDeniedListTab.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);

		lstMyVehicle.setOnScrollListener(this);

		// pos indexes myVehicleList directly, which matches because the adapter is built from that
		// list. The denied tab (1) also passes the row's reason.
		lstMyVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpV, View v, int pos,
					long id) {
				VehicleDetailsFragment vehicleDetailsFragment = new VehicleDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tabID", "tab_my_vehicle");
				bundle.putString("listId", myVehicleList.get(pos).getId());
				bundle.putInt("tab", lastSelected);
				if (lastSelected == 1) {
					bundle.putString("reason", myVehicleList.get(pos)
							.getReason());
				}
				vehicleDetailsFragment.setArguments(bundle);
				mActivity.pushFragments("tab_my_vehicle",
						vehicleDetailsFragment, true);
			}
		});
		// The notification count is requested each time the view is created, not only once per
		// fragment.
		callNotificationCountservice();
		mActivity.setFooterVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without "openTabID" the static value from an earlier instance stays in effect.
		if (bundle != null && bundle.containsKey("openTabID")) {
			lastSelected = bundle.getInt("openTabID");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// performClick runs clickListener, so each resume reloads the saved tab from its first
		// row. Values outside 0 to 2 select no tab and start no load.
		if (lastSelected == 0) {
			btnPendingListingTab.performClick();
		} else if (lastSelected == 1) {
			btnDeniedListTab.performClick();
		} else if (lastSelected == 2) {
			btnActiveListTab.performClick();
		}
	}

	/**
	 * Back acts like the home icon and always reports the event as handled. The isAdded check
	 * avoids the click when the fragment is detached.
	 */
	@Override
	public boolean onBackPressed() {
		if (isAdded()) {
			imgHome.performClick();
		}
		return true;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			inputMethodManager = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (v.getId() == R.id.btnPendingListingTab) {
				// A new list is made before the load starts, so rows from the previous tab are
				// never appended to the new one.
				myVehicleList = new ArrayList<SellerMyVehicleListBean>();
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
				lastSelected = 0;

				// A new task is made in every branch. A task that is still running is cancelled
				// first, so its late result does not arrive after the new tab's request.
				if (loadListTask == null) {
					loadListTask = new LoadListTask(0);
					loadListTask.execute("pendingVehiclesList");
				} else {
					if (loadListTask.getStatus() == AsyncTask.Status.RUNNING) {
						loadListTask.cancel(true);
						loadListTask = new LoadListTask(0);
						loadListTask.execute("pendingVehiclesList");
					} else {
						loadListTask = new LoadListTask(0);
						loadListTask.execute("pendingVehiclesList");
					}
				}

				// The selected tab becomes unclickable, so tapping it again does not reload it;
				// the other two tabs are re-enabled and deselected.
				v.setSelected(true);
				v.setClickable(false);
				btnActiveListTab.setClickable(true);
				btnDeniedListTab.setClickable(true);
				btnActiveListTab.setSelected(false);
				btnDeniedListTab.setSelected(false);
			} else if (v.getId() == R.id.btnDeniedListTab) {
				myVehicleList = new ArrayList<SellerMyVehicleListBean>();
				lastSelected = 1;

				if (loadListTask == null) {
					loadListTask = new LoadListTask(0);
					loadListTask.execute("deniedVehiclesList");
				} else {
					if (loadListTask.getStatus() == AsyncTask.Status.RUNNING) {
						loadListTask.cancel(true);
						loadListTask = new LoadListTask(0);
						loadListTask.execute("deniedVehiclesList");
					} else {
						loadListTask = new LoadListTask(0);
						loadListTask.execute("deniedVehiclesList");
					}
				}
				v.setSelected(true);
				v.setClickable(false);
				btnPendingListingTab.setClickable(true);
				btnActiveListTab.setClickable(true);
				btnPendingListingTab.setSelected(false);
				btnActiveListTab.setSelected(false);
			} else if (v.getId() == R.id.btnActiveListTab) {
				myVehicleList = new ArrayList<SellerMyVehicleListBean>();
				lastSelected = 2;

				if (loadListTask == null) {
					loadListTask = new LoadListTask(0);
					loadListTask.execute("activeVehiclesList");
				} else {
					if (loadListTask.getStatus() == AsyncTask.Status.RUNNING) {
						loadListTask.cancel(true);
						loadListTask = new LoadListTask(0);
						loadListTask.execute("activeVehiclesList");
					} else {
						loadListTask = new LoadListTask(0);
						loadListTask.execute("activeVehiclesList");
					}
				}

				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);

				v.setSelected(true);
				v.setClickable(false);
				btnPendingListingTab.setClickable(true);
				btnDeniedListTab.setClickable(true);
				btnPendingListingTab.setSelected(false);
				btnDeniedListTab.setSelected(false);
			}else if (v.getId() == R.id.imgSearch) {
				mActivity.setCurrentTab(5);
			}else if (v.getId() == R.id.imgHome) {
				// Clears the app-wide fragment, tab and stack state before finishing the activity,
				// as the logout path also does.
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
			} else if (v.getId() == R.id.imgSetting) {
				Utils.ShowSettingsPopUp(v, mActivity,MyVehicleFragment.this);				
			}else if (v.getId() == R.id.imgBell || v.getId() == R.id.btnNotification) {
				// The notification screen is pushed onto the "tab_my_vehicle" stack, so back
				// returns here.
				NotificationFragment vehicleDetailsFragment = new NotificationFragment();
				Bundle bundle=new Bundle();
				bundle.putString("tabID", "tab_my_vehicle");
				vehicleDetailsFragment.setArguments(bundle);
				mActivity.pushFragments("tab_my_vehicle", vehicleDetailsFragment, true);
			}
		}
	};

	/**
	 * Posts "notificationcount" with the user id. The result comes back in onTaskComplete under
	 * the same method name. When offline, only an alert is shown.
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {
			AndroidLog.e("USER_ID", Preferences.getUserId());
			APIRequest request = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY
					+ "notificationcount");
			request.setRequestMethod(com.elvalia.APIRequest.RequestMethod.POST);
			request.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceHelper = new ServiceCallHelper(mActivity,request,"notificationcount",this);
			serviceHelper.callServiceAsyncTask();

		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),getString(R.string.internet_Msg));

		}
	}
	@Override
	public void onTaskComplete(ServiceResponse response, String method) {
		// Responses are told apart only by the method string passed to ServiceCallHelper.
		if (response != null) {
			if ((response.getData() != null) && method.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount=JsonHelper.parseNotificationCountResponse(response.getData().toString());
				// The badge is shown only for a count other than null or "0". Nothing here hides
				// it again.
				if(NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")){
		        		btnNotification.setVisibility(View.VISIBLE);
		        		btnNotification.setText(NoticficationCount);
				}
			}else if ((response.getData() != null) && method.equalsIgnoreCase("logout")) {
               try {
					JSONObject jsonResponse = new JSONObject(response.getData().toString());
					// Logout goes ahead only when updateInfAck is present and reads "true" in any
					// case. It unregisters GCM, clears navigation state, finishes the activity,
					// broadcasts a close, clears the stored ids and starts the login screen as a
					// new task. A JSON parse failure is only logged.
					if (jsonResponse.has("updateInfAck") && !jsonResponse.isNull("updateInfAck")) {
						if (jsonResponse.optString("updateInfAck").equalsIgnoreCase("true")) {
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
			        		
			        		Intent intent =new Intent();
							intent.setClass(mActivity, LoginScreenActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG,"Exception ==> " + e.getMessage());
				}
			}
		}

	}

	/**
	 * Loads one page of up to 20 rows for the action passed to execute, starting at the index
	 * given to the constructor.
	 */
	class LoadListTask extends AsyncTask<String, Integer, Boolean> {
		ServiceResponse serviceResponse;
		String method = "pendingVehiclesList";
		int startindex = 0;

		public LoadListTask(int startIndex) {
			startindex = startIndex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			txtNoResultFound.setVisibility(View.GONE);
			lstMyVehicle.setAdapter(null);
			progressListLoader.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			method = null;
			serviceResponse = null;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Cancellation is checked before building the request, before sending it and before
			// parsing, so a task replaced by a tab click stops early.
			if (isCancelled()) {
				return false;
			}
			method = params[0];
			APIRequest request = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY
					+ params[0]);
			request.setRequestMethod(com.elvalia.APIRequest.RequestMethod.POST);
			request.addParam("user_id", Preferences.getUserId());
			request.addParam("start", "" + startindex);
			request.addParam("count", "" + 20);

			AndroidLog.i(" startIndex=", "" + startindex);
			try {
				if (isCancelled()) {
					return false;
				}
				serviceResponse = request.execute();

				// A null response or null data skips parsing and reaches the final return true,
				// leaving myVehicleListTemp as an earlier run set it.
				if (null != serviceResponse
						&& null != serviceResponse.getData()) {
					// Starts empty, so a method matching none of the three actions yields no rows.
					myVehicleListTemp = new ArrayList<SellerMyVehicleListBean>();
					try {
						if (isCancelled()) {
							return false;
						}
						if (method != null
								&& method.equalsIgnoreCase("pendingVehiclesList")) {
							myVehicleListTemp = JsonHelper.parsePendingVehicleList(serviceResponse.getData().toString());
						} else if (method != null
								&& method.equalsIgnoreCase("activeVehiclesList")) {
							myVehicleListTemp = JsonHelper.parseActiveVehicleList(serviceResponse.getData().toString());
						} else if (method != null
								&& method.equalsIgnoreCase("deniedVehiclesList")) {
							myVehicleListTemp = JsonHelper.parseDeniedVehicleList(serviceResponse.getData().toString());
						}
					} catch (Exception e) {
						AndroidLog.e(TAG, e.getMessage());
						return false;
					}
					return true;
				}
			} catch (ConnectTimeoutException e) {
				AndroidLog.e(TAG, e.getMessage());
				return false;
			} catch (SocketTimeoutException e) {
				AndroidLog.e(TAG, e.getMessage());
				return false;
			} catch (SocketException e) {
				AndroidLog.e(TAG, e.getMessage());
				return false;
			} catch (ClientProtocolException e) {
				AndroidLog.e(TAG, e.getMessage());
				return false;
			} catch (IOException e) {
				AndroidLog.e(TAG, e.getMessage());
				return false;
			} catch (TokenExpiredException e) {
				AndroidLog.e(TAG, e.getMessage());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Reset on every completed task, success or failure, so the next scroll can load
			// again.
			IsRequestSend = true;

			// Rows are only appended when this run succeeded and parsed at least one row for one
			// of the three list actions.
			if (result && myVehicleListTemp != null && myVehicleListTemp.size() > 0
					&& method != null
					&& (method.equalsIgnoreCase("pendingVehiclesList")
							|| method.equalsIgnoreCase("activeVehiclesList") || method
								.equalsIgnoreCase("deniedVehiclesList"))) {
				if (myVehicleListTemp != null && myVehicleListTemp.size() > 0) {

					AndroidLog.i("myVehicleListTemp=", ""+ myVehicleListTemp.size());

					for (int i = 0; i < myVehicleListTemp.size(); i++) {
						myVehicleList.add(myVehicleListTemp.get(i));
					}
					AndroidLog.i("Total Record=", "" + myVehicleList.size());

					if(isAdded()){
						txtScreenName.setText(getString(R.string.str_seller_my_vehicles)+" ("+myVehicleList.size()+")");
					}
					// A full page of 20 allows another request; 7 rows, for example, marks the end
					// of the list.
					if (myVehicleListTemp.size() < 20) {
						isLoadmore = false;
					} else {
						isLoadmore = true;
					}
				}

			} else {
				// On failure or an empty page, paging stops, but rows already in myVehicleList are
				// still shown below.
				isLoadmore = false;

				progressListLoader.setVisibility(View.GONE);
			}
			AndroidLog.i("isLoadmore=", "" + isLoadmore);

			// The adapter is rebuilt over the whole list after every page. setSelection moves to
			// the first new row: with 20 old and 20 new rows, 40 minus 20 gives position 20, and
			// for a first page 20 minus 20 gives 0.
			if (myVehicleList != null && myVehicleList.size() > 0) {
				sellerMyVehicleListAdapter = new SellerMyVehicleListAdapter(
						mActivity, R.layout.row_seller_my_vehicle_list,
						myVehicleList);
				lstMyVehicle.setAdapter(sellerMyVehicleListAdapter);
				lstMyVehicle.setSelection(myVehicleList.size()
						- myVehicleListTemp.size());
				lstMyVehicle.invalidate();
				lstMyVehicle.setVisibility(View.VISIBLE);

				progressListLoader.setVisibility(View.GONE);
			} else {
				// With no rows at all, the count is removed from the title and the no-result text
				// is shown.
				if(isAdded()){
					txtScreenName.setText(getString(R.string.str_seller_my_vehicles));
				}
				lstMyVehicle.setVisibility(View.GONE);
				progressListLoader.setVisibility(View.GONE);
				txtNoResultFound.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Records the adapter's row count, which is 0 while a load has the adapter detached.
		totalLoadedCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Paging is checked only when scrolling stops, not on every scroll frame.
		if ((scrollState == SCROLL_STATE_IDLE)) {

			int threshold = 1;
			int count = lstMyVehicle.getCount();

			// With threshold 1 and 40 rows, a load starts once the last visible position is 38 or
			// more, provided more rows may exist and no page load is in flight.
			if ((lstMyVehicle.getLastVisiblePosition() >= count - 1 - threshold)
					&& isLoadmore && IsRequestSend) {
				IsRequestSend = false;
				AndroidLog.i("totalLoadedCount==", "" + totalLoadedCount);

				String Method = null;
				// Picks the same action name that the current tab's button uses.
				switch (lastSelected) {
				case 0:
					Method = "pendingVehiclesList";
					break;
				case 1:
					Method = "deniedVehiclesList";
					break;
				case 2:
					Method = "activeVehiclesList";
					break;
				}

				// The row count seen in onScroll becomes the start index. After one full page of
				// 20 rows, the next request asks for start=20, count=20. This task is stored
				// in loadListTask, so a tab click cancels it.
				loadListTask = new LoadListTask(totalLoadedCount);
				loadListTask.execute(Method);
			}
		}
	}
}
