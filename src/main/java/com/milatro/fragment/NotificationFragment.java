/*
 * Shows the signed-in user's notifications in a list and lets the user open them, mark them as
 * read or delete them. onCreateView wires the views and starts a listing request. Every request
 * goes through ServiceCallHelper with a tag, and onTaskComplete dispatches on that tag to fill the
 * list, reload it after a delete or bulk read, or continue a single tap. clickPos carries the
 * tapped row from onItemClick through the read request to forwardToDetailScreen, and -1 means the
 * read was a bulk one. forwardToDetailScreen picks a fragment, activity or alert from the
 * notification's type, and a response tagged logout clears session state and returns to the login
 * screen.
 */
package com.milatro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.SignUpActivity;
import com.milatro.activity.WebViewAcivity;
import com.milatro.adapter.NotificationListAdapter;
import com.milatro.beans.NotificationBean;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the completion listener for its own requests, so every response, whatever its tag,
 * arrives in onTaskComplete on this instance.
 */
public class NotificationFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse> {

	private final String TAG = NotificationFragment.class.getSimpleName();

	/**
	 * Root of the inflated layout, kept so onTaskComplete can later reveal txtNoResultFound inside
	 * it.
	 */
	private View view;
	private TextView txtScreenName;
	private ImageView imgHome, imgBell, imgSetting;
	private ListView listViewNotification;
	/**
	 * Stays null until a listing response returns at least one row; the button handlers and the
	 * read branch test it before touching rows.
	 */
	private NotificationListAdapter listAdapter;
	/**
	 * Replaced by each listing response and cleared before a reload. ListView row positions index
	 * into it because the adapter is built on this same list.
	 */
	private ArrayList<NotificationBean> arrlstNotification;

	private Button btnDelete, btnMarkRead;
	/**
	 * Position of the tapped row, or -1 when no single row is involved. Example: tapping unread
	 * row 3 sets 3, and the read response then opens row 3; pressing Mark Read resets it to -1, so
	 * the same response shows an alert and reloads instead.
	 */
	private int clickPos = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.layout_notification_listing_screen,
				container, false);

		// Reset on each view creation so a position from an earlier view cannot drive the read
		// response.
		clickPos = -1;
		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtScreenName.setText(getString(R.string.str_notification_screen));

		listViewNotification = (ListView) view
				.findViewById(R.id.listViewNotification);

		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);

		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnMarkRead = (Button) view.findViewById(R.id.btnMarkRead);

		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		btnMarkRead.setOnClickListener(clickListener);

		// The home image shows a back icon because its click handler pops this fragment or
		// finishes the activity.
		imgHome.setImageResource(R.drawable.ic_header_back);
		// INVISIBLE rather than GONE keeps the bell's space in the header layout.
		imgBell.setVisibility(View.INVISIBLE);

		// Started before the list listener is set; rows appear only once the response reaches
		// onTaskComplete.
		CallNotificationService();

		listViewNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps are handled only when Utils.lockedView returns true for the list.
				if(Utils.lockedView(parent)) {
					
					clickPos = position;
					
					String notification_id = arrlstNotification.get(clickPos).getId();
					
					// An unread row (flag "0") is first marked read on the server, and its
					// response then opens the detail screen; a row already read opens at once.
					if(arrlstNotification.get(clickPos).getReadflag().equalsIgnoreCase("0")) {
						// Mark as read notification
						CallMarkReadNotificationService(notification_id);
					} else {
						
						if(clickPos != -1 && clickPos >= 0) {
							forwardToDetailScreen();	
						}
					}
				}
			}

		});

		mActivity.setFooterVisibility(View.GONE);

		return view;
	}

	/**
	 * Fetches the user's notifications by POST, with the action and key parts appended to the URL;
	 * the response comes back tagged notificationdetail. When offline, only an alert is shown and
	 * no request is made.
	 */
	private void CallNotificationService() {

		if (Utils.isOnline(mActivity)) {

			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATION_KEY);
			apiRequest
					.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, "notificationdetail",
					this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(
					mActivity,
					getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * Deletes the given ids with a GET whose action is a query parameter; ids is the string
	 * Utils.convert builds from the selected rows. The response is tagged deletenotification.
	 */
	private void CallDeleteNotificationService(String ids) {

		if (Utils.isOnline(mActivity)) {

			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS);
			apiRequest
					.setRequestMethod(APIRequest.RequestMethod.GET);
			
			apiRequest.addParam("action", "deletenotification");
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("ids", ids);

			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, "deletenotification",
					this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(
					mActivity,
					getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * Marks ids as read for both a single tapped row (clickPos set) and the bulk button (clickPos
	 * at -1). The response is tagged readnotification.
	 */
	private void CallMarkReadNotificationService(String ids) {

		if (Utils.isOnline(mActivity)) {

			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS);
			apiRequest
					.setRequestMethod(APIRequest.RequestMethod.GET);
			
			apiRequest.addParam("action", "readnotification");
			apiRequest.addParam("user_id", Preferences.getUserId());
			apiRequest.addParam("ids", ids);
			
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, "readnotification",
					this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(
					mActivity,
					getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * Dispatches on the tag each request passed to ServiceCallHelper, compared case-insensitively.
	 * A null response or null data does nothing, and any exception is only logged, so a failed
	 * call leaves the screen as it was.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {

		try {

			if (serviceResponse != null) {

				if ((serviceResponse.getData() != null)
						&& (method.equalsIgnoreCase("notificationdetail"))) {

					AndroidLog.e("", "Notification Response "
							+ serviceResponse.getData());

					arrlstNotification = JsonHelper.parseNotificationResponse(
							mActivity, serviceResponse.getData().toString());

					// A null or empty list, or a fragment no longer attached, shows the no-result
					// text instead of an adapter.
					if ((arrlstNotification != null)
							&& (arrlstNotification.size() > 0) && isAdded()) {

						// A fresh adapter is made per response, so listAdapter always wraps the
						// current arrlstNotification.
						listAdapter = new NotificationListAdapter(
								mActivity, R.layout.list_notificattion,
								arrlstNotification);
						listViewNotification.setAdapter(listAdapter);
						listAdapter.notifyDataSetChanged();

					} else {

						((TextView) view
								.findViewById(R.id.txtNoResultFound))
								.setVisibility(View.VISIBLE);
					}
					
				} else if ((serviceResponse.getData() != null)
						&& (method.equalsIgnoreCase("deletenotification"))) {

					// A null message means failure and gives a retry toast; otherwise the server's
					// message is shown and OK triggers the reload.
					String message = JsonHelper
							.parseDeletenotificationResponse(serviceResponse
									.getData().toString());
					
					if (message != null) {
						Utils.displayAlertDialog(mActivity,
								getString(R.string.app_name), message,
								getString(R.string.text_ok), null,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

										// Clearing the list and detaching the adapter before
										// refetching removes the deleted rows at once; the next
										// listing response rebuilds the adapter.
										arrlstNotification.clear();
										listViewNotification.setAdapter(null);
										CallNotificationService();
									}

								}, null);

					} else {
						Toast.makeText(mActivity, R.string.text_please_try_again, Toast.LENGTH_LONG).show();
					}

				} else if ((serviceResponse.getData() != null)
						&& (method.equalsIgnoreCase("readnotification"))) {

					// Read responses use the same parser as deletes; a non-null message means
					// success.
					String message = JsonHelper
							.parseDeletenotificationResponse(serviceResponse
									.getData().toString());
					
					if (message != null) {
						
						// Single-tap path: the row's flag is set to "1" locally, so a second tap
						// opens it directly without another request, and then the detail screen
						// opens.
						if(clickPos != -1 && clickPos >= 0) {
							
							if(listAdapter != null) {
								arrlstNotification.get(clickPos).setReadflag("1");
								listAdapter.notifyDataSetChanged();
							}
							
							forwardToDetailScreen();
							
						} else {
						
							// Bulk path after Mark Read: shows the message and, on OK, reloads the
							// whole list so every marked row shows its new state.
							Utils.displayAlertDialog(mActivity,
									getString(R.string.app_name), message,
									getString(R.string.text_ok), null,
									new DialogInterface.OnClickListener() {
	
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
	
											dialog.dismiss();
	
											arrlstNotification.clear();
											listViewNotification.setAdapter(null);
											CallNotificationService();
										}
	
									}, null);	
						}

					} else {
						Toast.makeText(mActivity, R.string.text_please_try_again, Toast.LENGTH_LONG).show();
					}

				} else if ((serviceResponse.getData() != null)
						&& (method.equalsIgnoreCase("logout"))) {

					// Logout succeeds only when updateInfAck equals "true" in any case. A missing,
					// null or other value leaves the user signed in, and malformed JSON is only
					// logged.
					try {

						JSONObject response = new JSONObject(serviceResponse
								.getData().toString());

						if (response.has("updateInfAck")
								&& !response.isNull("updateInfAck")) {

							String updateInfAck = response
									.optString("updateInfAck");

							if (updateInfAck.equalsIgnoreCase("true")) {

								// Unregisters from GCM push only when the device is registered.
								if (GCMRegistrar
										.isRegistered(MilaTroApp
												.getAppContext())) {
									GCMRegistrar
											.unregister(MilaTroApp
													.getAppContext());
								}
								
								// Clears the app-wide fragment, tab and stack state before closing
								// the activity.
								MilaTroApp.setCurrentFragment(null);
								MilaTroApp.setCurrentTab(-1);
								MilaTroApp.setStacks(null);

								mActivity.finish();

								// Broadcasts the close-all action to any receiver registered for
								// it.
								Intent intentCloseAll = new Intent(
										"com.backloatauctions.closeAll");
								mActivity.sendBroadcast(intentCloseAll);

								// Session ids are cleared before the login screen starts.
								Preferences.setUserId("");
								Preferences.setMemberId(null);

								Intent intent = new Intent();
								intent.setClass(mActivity,
										LoginScreenActivity.class);
								// NEW_TASK allows starting from a context outside a task stack;
								// CLEAR_TOP drops any activities above an existing login instance.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}

					} catch (JSONException e) {
						AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
					}
				}
			}

		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Shared handler for the header images and the two action buttons. The selected ids are read
	 * from the adapter first and stay null if no listing has loaded.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			List<String> idList = null;
			
			if (listAdapter != null) {
				
				idList = listAdapter.getSelectNotification();
			}

			// Clicks act only when Utils.lockedView returns true for the view.
			if(Utils.lockedView(view)) {
				
				switch (view.getId()) {

				case R.id.imgHome:
					
					// With no arguments, no tabID, or tabID tab_need_tow, the app state is cleared
					// and the activity finished; any other tabID just pops this fragment.
					if (getArguments() != null) {

						if (getArguments().containsKey("tabID")) {

							if (getArguments().getString("tabID")
									.equals("tab_need_tow")) {
								
								MilaTroApp.setCurrentFragment(null);
	  							MilaTroApp.setCurrentTab(-1);
	  							MilaTroApp.setStacks(null);

								mActivity.finish();
							} else {
								mActivity.popFragments();
							}
						} else {
						
							MilaTroApp.setCurrentFragment(null);
 							MilaTroApp.setCurrentTab(-1);
 							MilaTroApp.setStacks(null);

							mActivity.finish();
						}
					} else {
					
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);

						mActivity.finish();
					}

					break;

				case R.id.imgSetting:

					Utils.ShowSettingsPopUp(view, mActivity,
							NotificationFragment.this);
					break;

				case R.id.btnDelete:
					
					if(listAdapter != null) {
						if ((idList != null) && (idList.size() > 0)) {

							// idList is assigned twice, so it is not effectively final; this final
							// copy is what the dialog's listener may capture.
							final List<String> list = idList;
						
							// The delete request is sent only after the user confirms; cancel just
							// closes the dialog.
							Utils.displayAlertDialog(mActivity,
									getString(R.string.app_name),
									getString(R.string.text_delete_notify),
									getString(R.string.text_ok),
									getString(R.string.text_cancel_cap),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											dialog.dismiss();

											CallDeleteNotificationService(Utils.convert(list));
										}

									},
									new DialogInterface.OnClickListener() {
								
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									});

						} else {
							// Alert - Please select row to delete
							Utils.displayAlert(mActivity,
									getString(R.string.app_name),
									getString(R.string.text_notification_delete_msg));
						}	
					}
					break;
					
				case R.id.btnMarkRead:

					if (listAdapter != null) {
						
						if ((idList != null) && (idList.size() > 0)) {
							
							// -1 tells the read response this was a bulk request, so it reloads
							// the list instead of opening a row.
							clickPos = -1;
							CallMarkReadNotificationService(Utils.convert(idList));
							
						} else {
							// Alert - Please select row to mark as read
							Utils.displayAlert(mActivity,
									getString(R.string.app_name),
									getString(R.string.text_notification_read_msg));
						}											
					}
					
					break;
				}
			}
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * Opens whatever the row at clickPos points to, chosen by its type compared
	 * case-insensitively; a type matching no branch does nothing. Most branches read tabID from
	 * getArguments(), so the fragment expects arguments to be present.
	 */
	private void forwardToDetailScreen() {
		
		String strListingId = arrlstNotification.get(clickPos).getList_user_id();
		String strNotificationId = arrlstNotification.get(clickPos).getId(); 

		// The Counter and Listing branches pass tab_notification_listing as their own tabID and
		// the caller's tabID as pretabID, while being pushed onto the caller's tab stack.
		if (arrlstNotification.get(clickPos).getType().equalsIgnoreCase("Counter")) {
			CounterBidFragment counterBidFragment = new CounterBidFragment();
			Bundle bundle = new Bundle();
			bundle.putString("listId", strListingId);
			bundle.putString("tabID", "tab_notification_listing");
			bundle.putString("pretabID", getArguments().getString("tabID"));
			bundle.putString("notificationId", strNotificationId);
			counterBidFragment.setArguments(bundle);
			mActivity.pushFragments(
					getArguments().getString("tabID"),
					counterBidFragment, true);
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Account")) {						
			Intent i = new Intent(mActivity, SignUpActivity.class);
			i.putExtra("MYACCOUNT", true);
			i.putExtra("notificationId", strNotificationId);
			startActivity(i);	
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Pay Listing")) {
			PayNowFragment payNowFragment = new PayNowFragment();
			Bundle bundle = new Bundle();
			bundle.putString("tabID", getArguments().getString("tabID"));
			payNowFragment.setArguments(bundle);
			mActivity.pushFragments(getArguments()
					.getString("tabID"), payNowFragment,
					true);
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Title Awating Listing")) {
			TitleUploadFragment titleUploadFragment = new TitleUploadFragment();
			Bundle bundle = new Bundle();
			bundle.putString("tabID", getArguments().getString("tabID"));
			titleUploadFragment.setArguments(bundle);
			mActivity.pushFragments(getArguments()
					.getString("tabID"),
					titleUploadFragment, true);
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Denied Title")) {
			TitleUploadDetailFragment detailFragment = new TitleUploadDetailFragment();
			Bundle data = new Bundle();
			data.putString("list_id",
					arrlstNotification.get(clickPos)
					.getList_user_id());
			data.putString("tabID", getArguments().getString("tabID"));
			data.putBoolean("isFromNotification", true);
			detailFragment.setArguments(data);
			mActivity.pushFragments(getArguments()
					.getString("tabID"), detailFragment,
					true);
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Denied List")) {
			// Buyer dashboard: switch to Seller and rebuild with start tab 2 and listing tab 1.
			// Seller dashboard: pop to the first fragment, select listing tab 1, reset mCurrentTab
			// and switch to tab 2. Any other dashboard name does nothing.
			if (MainFragmentActivity.dashboardScreenName
					.equals("Buyer")) {
				mActivity.setDashboard("Seller");
				mActivity.setStartTabID(2);
				mActivity.setMyListingTabID(1);
				mActivity.reInitialize();
			} else if (MainFragmentActivity.dashboardScreenName
					.equals("Seller")) {
				mActivity.popToFirstFragments();
				mActivity.setMyListingTabID(1);
				mActivity.mCurrentTab = -1;
				mActivity.setCurrentTab(2);
			}
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Release")) {
			Intent intent = new Intent(mActivity,
					WebViewAcivity.class);
			Bundle data = new Bundle();
			data.putString("URL", arrlstNotification.get(clickPos).getLink());
			intent.putExtras(data);
			startActivity(intent);
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("RMS Listing")) {
			ListingApprovalFragment listingApprovalFragment = new ListingApprovalFragment();
			Bundle bundle = new Bundle();
			bundle.putString("tabID", getArguments().getString("tabID"));
			listingApprovalFragment.setArguments(bundle);
			mActivity.pushFragments(getArguments()
					.getString("tabID"),
					listingApprovalFragment, true);
		} else if (arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Fee Charges")
				|| arrlstNotification.get(clickPos).getType()
				.equalsIgnoreCase("Refund")) {
			// Fee Charges does nothing; Refund shows the description as plain text.
			if (arrlstNotification.get(clickPos).getType()
					.equalsIgnoreCase("Refund")) {

				// Html.fromHtml renders the markup and decodes entities, so an escaped "&lt;b&gt;"
				// comes out as "<b>"; removeTags then strips such leftover spans.
				String str_plaintext = removeTags(Html.fromHtml(
						arrlstNotification.get(clickPos).getDescription()).toString());

				Utils.displayAlert(mActivity,
						getString(R.string.app_name), str_plaintext);
			}
		} else if (arrlstNotification.get(clickPos).getType().equalsIgnoreCase("Listing")) {
			VehicleDetailsFragment vehicleDetailsFragment = new VehicleDetailsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("tabID", "tab_notification_listing");
			bundle.putString("pretabID", getArguments().getString("tabID"));
			bundle.putString("listId", strListingId);
			bundle.putString("notificationId", strNotificationId);
			vehicleDetailsFragment.setArguments(bundle);
			mActivity.pushFragments(getArguments().getString("tabID"), vehicleDetailsFragment, true);
		}
	}

	// Strips every "<...>" span from the text.
	public String removeTags(String in) {
		// Each pass removes the first '<' and the first '>' after it. Example: "a<b>c" gives pos 1
		// and pos2 3, leaving "ac"; the next pass finds no '<' and stops.
		int pos = 0;
		while (pos != -1) {
			pos = in.indexOf("<");
			int pos2 = in.indexOf(">", pos);
			// A '<' with no later '>' ends the loop, so "a<b" is returned unchanged; an empty
			// string comes back as is.
			if (pos != -1 && pos2 != -1) {
				in = in.substring(0, pos).concat(in.substring(pos2 + 1, in.length()));
			} else {
				break;
			}
		}
		return in;
	}
}
