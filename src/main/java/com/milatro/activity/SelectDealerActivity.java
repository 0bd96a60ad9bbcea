/*
 * Shows a list of dealers fetched from a web service, lets the user filter it by business name,
 * and opens the seller dashboard for the dealer picked in the list. onCreate sets up the header
 * icons and the search box, then starts an asynchronous GET whose reply comes back in
 * onTaskComplete, which fills userListBean and sets the list adapter. The search listener and the
 * add-vehicle click both depend on that state: the filter reads userListBean, and the click asks
 * whichever adapter is current for the chosen bean. The logout icon clears the stored admin id and
 * returns to the login screen.
 */
package com.milatro.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.adapter.UserListingAdapter;
import com.milatro.beans.UserListBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;

import java.util.ArrayList;

public class SelectDealerActivity extends Activity implements
		AsyncTaskCompleteListener<ServiceResponse> {

	/**
	 * Replaced each time the list is rebuilt, either by the service reply or by a search, and the
	 * add-vehicle click reads the chosen dealer from it.
	 */
	private UserListingAdapter userListingAdapter;
	/**
	 * Full parsed dealer list, null until onTaskComplete runs, so a search before the reply
	 * arrives shows an empty list.
	 */
	private ArrayList<UserListBean> userListBean;
	private ListView search_dealerlistView;
	/**
	 * Reused for every search and cleared at its start, so the adapter built from it always shows
	 * only the latest matches.
	 */
	private ArrayList<UserListBean> searchResult = new ArrayList<UserListBean>();
	private EditText edt_search;
	private TextView txtScreenName;
	private ImageView imgSetting, imgHome, imgBell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dealer);

		txtScreenName = (TextView) findViewById(R.id.txtScreenName);
		txtScreenName.setText(getString(R.string.str_seller_select_dealer));

		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgBell = (ImageView) findViewById(R.id.imgBell);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		imgBell.setVisibility(View.INVISIBLE);
		// The shared header icons take other roles here: the home slot shows logout and the
		// settings slot shows add vehicle, both handled by clickListener.
		imgHome.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_logout));
		imgSetting.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_add_vehicle_dealer));
		
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);

		search_dealerlistView = (ListView) findViewById(R.id.search_dealerlistView);
		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The filter runs on any editor action and is a case-insensitive substring match
				// on business name, so "mot" keeps "Auto Motors" because "auto motors" contains
				// "mot"; names shorter than the typed text are skipped.
				int textlength = edt_search.getText().length();

				searchResult.clear();

				for (int i = 0; userListBean != null && i < userListBean.size(); i++) {
					UserListBean name = userListBean.get(i);
					String searchtext = edt_search.getText().toString();
					if (textlength <= name.getBusinessName().length()) {
						if (name.getBusinessName().toLowerCase()
								.indexOf(searchtext.toLowerCase()) != -1) {
							// Matches are reset to unselected, so a choice made in an earlier list
							// does not carry into the filtered one.
							name.setSelected(false);
							searchResult.add(userListBean.get(i));
						}
					}
				}
				userListingAdapter = new UserListingAdapter(
						SelectDealerActivity.this, R.layout.list_dealer,
						searchResult);
				search_dealerlistView.setAdapter(userListingAdapter);

				Utils.hideKeyboard(SelectDealerActivity.this);
				// Returning false leaves the action to the editor's default handling as well.
				return false;
			}
		});

		// Offline, only an alert is shown and the list stays empty.
		if (Utils.isOnline(this)) {
			// The tag "userlist" given to the helper comes back as the method argument of
			// onTaskComplete.
			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.ACTIVE_DEALER_LIST_KEY + "&user_id="
							+ Preferences.getAdminUserId());
			apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
					apiRequest, "userlist", this);
			serviceCallHelper.callServiceAsyncTask();

		} else {
			Utils.displayAlert(this, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}

	}

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// Null replies and replies for other tags are ignored; a matching reply replaces the full
		// list and the adapter, which also drops any filtered view.
		if (serviceResponse != null && serviceResponse.getData() != null
				&& method.equalsIgnoreCase("userlist")) {
			AndroidLog.e("", " User list List Data" + serviceResponse.getData());
			userListBean = JsonHelper.parseUserListingResponse(serviceResponse
					.getData().toString());
			userListingAdapter = new UserListingAdapter(this,
					R.layout.list_dealer, userListBean);
			search_dealerlistView.setAdapter(userListingAdapter);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imgSetting:
				// With no adapter yet, or no bean reported by it, the user is asked to select a
				// dealer.
				UserListBean bean = userListingAdapter != null ? userListingAdapter.getUserListBean() : null;
				if(bean != null){
				// Only a dealer whose issellapprove is "1" goes on: its user id is stored as the
				// dealer id before the dashboard opens in Seller admin mode and this screen
				// closes; any other value shows a not-allowed alert.
				if(bean.getIssellapprove().equalsIgnoreCase("1")){
				Preferences.setDealerId(bean.getUser_id());
				Intent intent = new Intent(SelectDealerActivity.this,
						MainFragmentActivity.class);
				intent.putExtra("dashboardScreenName", "Seller");
				intent.putExtra("isAdmin", true);
				startActivity(intent);
				finish();
				
				}else{
					Utils.displayAlert(SelectDealerActivity.this,getString(R.string.app_name),getString(R.string.str_msg_you_are_not_allow_to_add));
					
				}
				}else{
					Utils.displayAlert(SelectDealerActivity.this,getString(R.string.app_name),getString(R.string.text_please_select_dealer));

				}
				break;
			case R.id.imgHome:
				Utils.displayAlertDialog(SelectDealerActivity.this,
						getString(R.string.app_name),
						getString(R.string.text_you_want_to_logout),
						getString(R.string.text_yes),
						getString(R.string.text_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int id) {
								dialogInterface.dismiss();

								Intent intent = new Intent();
								// Clearing the admin id makes the splash screen's non-empty admin
								// id check fail on the next launch.
								Preferences.setAdminUserId("");
								intent.setClass(SelectDealerActivity.this,
										LoginScreenActivity.class);
								// CLEAR_TOP removes any activities above an existing login screen
								// in the task, and finishing first keeps this screen off the back
								// stack.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								finish();
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int id) {
								dialogInterface.dismiss();
							}
						});
				break;
			}
		}
	};

}
