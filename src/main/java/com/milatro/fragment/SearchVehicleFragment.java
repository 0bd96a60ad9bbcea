/*
 * Runs the buyer search screen: a keyword box, a grid of categories, and header buttons for home,
 * notifications and settings. Creating the view wires the click listeners and at once requests the
 * category list. When that list arrives in onTaskComplete, it fills the grid adapter and then
 * starts a notification count request, whose reply sets the badge. The Go button passes the
 * trimmed keyword and the adapter's category id to a SearchDataFragment pushed on the "tab_search"
 * stack. Replies are told apart only by the method string given to each ServiceCallHelper, and the
 * same callback also handles a "logout" reply.
 */
package com.milatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.SearchCategoryAdapter;
import com.milatro.adapter.SearchListAdapter;
import com.milatro.beans.CategoryListBean;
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
 * @Description : Implement the search screen & perform necessary operations.
 * 
 */
public class SearchVehicleFragment extends BaseFragment implements
AsyncTaskCompleteListener<ServiceResponse>{
	private View view;
	private TextView txtScreenName;
	private ImageView imgHome, imgBell, imgSetting, imgScan;
	private Button  btnNotification;
	private EditText edt_search;
	private Button btnGo;
	private GridView gridviewCategory;
	private SearchCategoryAdapter searchCategoryAdapter;
	/**
	 * Request code that onActivityResult checks to recognise a returning scan; any other code is
	 * ignored there.
	 */
	private static final int REQCODEFORSCAN = 1000;
	private ServiceCallHelper serviceCallHelper;
	private APIRequest apiRequest;
	private ImageButton btnclear;

	private final String TAG = SearchDataFragment.class.getSimpleName();
	/**
	 * Implement the click listener for all clickables & perform necessary
	 * operations according to it.
	 * */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Views are dispatched by id, so a view only reaches this switch if addListenerOnViews
			// registered it; imgBell and btnNotification share one case.
			switch (v.getId()) {
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity,
						SearchVehicleFragment.this);
				break;
			case R.id.imgBell:
			case R.id.btnNotification:
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle data = new Bundle();
				// The "tabID" argument and the pushFragments key are both "tab_search", so the
				// notification list opens inside the search tab's own back stack.
				data.putString("tabID", "tab_search");
				notificationFragment.setArguments(data);
				mActivity.pushFragments("tab_search", notificationFragment, true);
				break;
			case R.id.imgHome:
				// Home resets the app-wide current fragment, tab (-1) and stacks before finishing
				// the hosting activity, so no stale tab state remains for the next screen that
				// reads it.
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
				break;
			case R.id.btnclear:
				edt_search.setText("");
				break;
				
			case R.id.btnGo:
				// The keyboard is hidden before the check so it is gone whether the search
				// proceeds or the alert is shown.
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);

				// searchCategoryAdapter stays null until the category reply arrives, so Go does
				// nothing before then, and also does nothing when the loaded list is empty.
				if (searchCategoryAdapter!=null && searchCategoryAdapter.getCount()>0) {
					
					// Either a chosen category or a non-blank keyword is enough; for example,
					// keyword "  " with an empty category id shows the alert, while category only
					// sends an empty keyword.
					if (searchCategoryAdapter.getCategoryId().trim().length() > 0 || edt_search.getText().toString().trim().length() > 0) {
						SearchDataFragment searchLDataFragment = new SearchDataFragment();
						Bundle bundle = new Bundle();
						bundle.putString("tabID","tab_search");
						bundle.putString("keyword", edt_search.getText().toString().trim());
						bundle.putString("categoryId", searchCategoryAdapter.getCategoryId());
						searchLDataFragment.setArguments(bundle);
						mActivity.pushFragments("tab_search", searchLDataFragment, true);						
					}else {
						Utils.displayAlert(mActivity,
								getString(R.string.app_name),
								getString(R.string.text_please_enter_your_search_term));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Inflate the layout for this fragment.
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.layout_search_screen, container, false);

		/** Find views */
		initUIControls();

		/** Add click listener to the views and load the categories. */
		addListenerOnViews();

		return view;
	}

	@Override
	public boolean onBackPressed() {
		// Back behaves exactly like the Home button, and returning true reports the press as
		// handled.
		imgHome.performClick();
		return true;
	};

	private void initUIControls() {

		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtScreenName
		.setText(getString(R.string.str_buyer_search_screen));

		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		imgScan = (ImageView) view.findViewById(R.id.imgSearch);
		edt_search = (EditText)view.findViewById(R.id.edt_search);
		btnGo = (Button)view.findViewById(R.id.btnGo);
		gridviewCategory = (GridView) view.findViewById(R.id.gridviewCategory);
		btnclear = (ImageButton) view.findViewById(R.id.btnclear);
		// The scan icon is found but hidden, so the scan path in onActivityResult is not started
		// from this screen's header.
		imgScan.setVisibility(View.INVISIBLE);
	}

	private void addListenerOnViews() {
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		btnGo.setOnClickListener(clickListener);
		btnclear.setOnClickListener(clickListener);

		// The footer is made visible each time the view is created, because other screens may hide
		// it.
		mActivity.setFooterVisibility(View.VISIBLE);

		// The "categorylist" action is sent as a GET parameter, and the tag "categorylist" given
		// to the helper selects the matching branch in onTaskComplete.
		apiRequest = new APIRequest(
				AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS);
		apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
		apiRequest.addParam("action", "categorylist");

		serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest,
				"categorylist", this);
		serviceCallHelper.callServiceAsyncTask();
		
		// The clear button's visibility only follows the text after the first edit; before that,
		// its state comes from the layout.
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				// Show the clear button only while there is text
				if (edt_search.getText().toString().equals(""))
				{
					btnclear.setVisibility(View.GONE);
				}
				else
				{
					btnclear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// A null response is dropped silently, and a reply whose tag matches no branch below is
		// also ignored.
		if ( serviceResponse != null ) {
			if (serviceResponse.getData() != null
					&& method
					.equalsIgnoreCase("categorylist")) {
				AndroidLog.e("categorylist", serviceResponse.getData()
						.toString());
				
				// The raw response text is parsed into beans, and a fresh adapter replaces any
				// earlier one, so the Go button always reads the latest category selection.
				ArrayList<CategoryListBean> categoryListBeanArray = JsonHelper
						.parseCategoryListResponse(serviceResponse.getData()
								.toString(), mActivity);
				AndroidLog.e("categoryListBeanArray Size", categoryListBeanArray.size()+"");

				searchCategoryAdapter = new SearchCategoryAdapter(mActivity,
						categoryListBeanArray, "", null);
				gridviewCategory.setAdapter(searchCategoryAdapter);
				gridviewCategory
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						AndroidLog.e("Gridview",
								"***********************************");
					}
				});
				// The notification count is requested only after categories load, so the two
				// network calls run one after the other, never in parallel.
				callNotificationCountservice();
			}
			else if ( serviceResponse.getData() != null && method.equalsIgnoreCase("notificationcount"))
			{
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());

				// The badge is shown only for a non-null count other than "0"; nothing here hides
				// it again if a later count is zero.
				if ( NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0") )
				{
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
			}
			else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout"))
			{
				try {
					JSONObject response = new JSONObject(serviceResponse.getData().toString());

					// Logout proceeds only when updateInfAck is present, non-null and equal to
					// "true" ignoring case; any other reply leaves the session untouched without a
					// message.
					if ( response.has("updateInfAck") && !response.isNull("updateInfAck") && response.optString("updateInfAck").equalsIgnoreCase("true") )
					{
						// Push registration is dropped first so the device stops receiving
						// messages for the user who is logging out.
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
							GCMRegistrar.unregister(MilaTroApp.getAppContext());
						}
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
						// The broadcast asks any screen listening for this action to close, and
						// the user and member ids are then cleared from preferences.
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
						Preferences.setUserId("");
						Preferences.setMemberId(null);
						Intent intent = new Intent();
						intent.setClass(mActivity, LoginScreenActivity.class);
						// NEW_TASK is needed because the starting activity has just been finished;
						// CLEAR_TOP removes any activities still above the login screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} catch (JSONException e) {
					// A malformed logout reply is only logged, and the user stays on this screen.
					AndroidLog.e(TAG, "Exception ==> "+e.getMessage());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked, not resultCode; a null intent, for example from a
		// cancelled scan, is skipped.
		if (requestCode == REQCODEFORSCAN) {
			if (data != null) {
				edt_search.setText(new StringBuilder().append(data.getStringExtra("SCAN_RESULT")).toString());
				String str_search = edt_search.getText().toString().trim();
				if (str_search.length() > 0) {
					if (Utils.isOnline(mActivity)) {
						// The scanned text is posted as the keyword under the tag "search", but
						// only when a connection is available; otherwise the offline alert is
						// shown.
						APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.SEARCH);
						apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
						apiRequest.addParam("keyword", str_search);
						ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
								mActivity, apiRequest,"search", this);
						serviceCallHelper.callServiceAsyncTask();
					} else {
						Utils.displayAlert(mActivity, getString(R.string.app_name),
								getString(R.string.internet_Msg));
					}
				} else {
					Utils.displayAlert(mActivity, "", getActivity().getString(R.string.text_please_try_again));
				}
			}
		}
	}
	
	/**
	 * Public so an adapter can call back into this fragment: a listing id opens
	 * VehicleDetailsFragment on the search tab, while counterBidClick does nothing here.
	 */
	public SearchListAdapter.LocationResultListener locationResultListener = new SearchListAdapter.LocationResultListener() {

		@Override
		public void viewClick(String strListingId) {
			VehicleDetailsFragment vehicleDetails = new VehicleDetailsFragment();
			Bundle data = new Bundle();
			data.putString("listId", strListingId);
			data.putString("tabID", "tab_search");
			vehicleDetails.setArguments(data);
			mActivity.pushFragments("tab_search",vehicleDetails, true);

		}

		@Override
		public void counterBidClick(boolean isFlag) {

		}
		
	};
	
	/**
	 * Sends the stored user id by POST under the tag "notificationcount"; when offline it shows
	 * the internet alert instead, and the badge keeps its current state.
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {
			AndroidLog.e("USER_ID",Preferences.getUserId());
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());

			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),getString(R.string.internet_Msg));
		}
	}
}
