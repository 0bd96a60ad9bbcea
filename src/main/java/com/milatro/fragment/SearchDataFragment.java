/*
 * Runs a search for the keyword and category passed in the fragment arguments and lists the
 * results. onResume reuses results already held in array_search, or otherwise posts a search
 * request. onTaskComplete fills the list from the reply and only then asks for the notification
 * count. Tapping a row pushes VehicleDetailsFragment on the "tab_search" stack with that row's
 * list id, and a "logout" reply signs the user out as in the other fragments.
 */
package com.milatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.SearchListAdapter;
import com.milatro.beans.SearchBean;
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

public class SearchDataFragment extends BaseFragment  implements AsyncTaskCompleteListener<ServiceResponse> {

	private View view;
	private ListView lstHotListing; 
	private TextView txtScreenName;
	private ImageView imgHome,imgBell,imgSetting;
	private Button btnNotification;
	private final String TAG = SearchDataFragment.class.getSimpleName();
	private SearchListAdapter adapter;
	private String keyword, categoryId;
	/**
	 * Holds the last parsed search result across view re-creation, so onResume can rebuild the
	 * list without calling the network again.
	 */
	private ArrayList<SearchBean> array_search = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}   

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_buyer_hot_listing_screen, container, false);
		
		txtScreenName = (TextView)view.findViewById(R.id.txtScreenName);
		txtScreenName.setText(getString(R.string.str_buyer_search_screen));
		imgHome = (ImageView)view.findViewById(R.id.imgHome);
		imgBell = (ImageView)view.findViewById(R.id.imgBell);
		btnNotification = (Button)view.findViewById(R.id.btnNotification);
		imgHome.setImageResource(R.drawable.ic_header_back);
		
			imgSetting = (ImageView)view.findViewById(R.id.imgSetting);
			imgSetting.setOnClickListener(clickListener);
	
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		lstHotListing = (ListView) view.findViewById(R.id.lstHotListing);

		// Looks up the row by position in array_search; the list is visible only when that array
		// is non-empty, so a tapped position falls within it.
		lstHotListing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpV, View v, int pos, long id) {
				VehicleDetailsFragment vehicleDetailsFragment = new VehicleDetailsFragment();
              Bundle bundle = new Bundle();
              bundle.putString("tabID","tab_search");
              bundle.putString("listId",array_search.get(pos).getListId());
              vehicleDetailsFragment.setArguments(bundle);
              mActivity.pushFragments("tab_search", vehicleDetailsFragment, true);
			}
		});
		// Unlike the payment screen, this one keeps the footer shown.
		mActivity.setFooterVisibility(View.VISIBLE);
		return view;
	}
	
	/**
	 * Always consumes the back press and leaves through the header button, which pops this
	 * fragment.
	 */
	@Override
	public boolean onBackPressed() {
		imgHome.performClick();
	    return true;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity,SearchDataFragment.this);
				break;
			case R.id.imgHome:
				mActivity.popFragments();
				break;

			case R.id.imgBell:
			case R.id.btnNotification:
				  NotificationFragment notificationFragment = new NotificationFragment();
				  Bundle bundle = new Bundle();
				  bundle.putString("tabID","tab_search");
				  notificationFragment.setArguments(bundle);
				  mActivity.pushFragments("tab_search", notificationFragment, true);
				break;
			}
		}
	};

	/**
	 * With results cached, onResume only rebuilds the adapter, and no count request is made.
	 * Otherwise it reads the keyword and categoryId again and posts a search that carries only the
	 * non-empty ones. For example, keyword "red" with categoryId "" sends keyword alone.
	 */
	@Override
	public void onResume() {
		super.onResume();

		AndroidLog.e("keyword", keyword+" - "+categoryId);

		if(array_search != null && array_search.size() > 0) {
			lstHotListing.setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.txtNoResultFound)).setVisibility(View.GONE);
			adapter = new SearchListAdapter(mActivity, R.layout.row_search_list, array_search);
			lstHotListing.setAdapter(adapter);

		}
		else {
			// getArguments() must be non-null here; without arguments the next line throws.
			Bundle data = getArguments();
			keyword = data.getString("keyword");
			categoryId = data.getString("categoryId");

			if(Utils.isOnline(mActivity)) {
				APIRequest apiRequest2 = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.SEARCH);
				apiRequest2.setRequestMethod(APIRequest.RequestMethod.POST);

				if(keyword != null && !keyword.equals(""))
					apiRequest2.addParam("keyword", keyword);

				if(categoryId != null && !categoryId.equalsIgnoreCase(""))
					apiRequest2.addParam("categoryId", categoryId);
				
				ServiceCallHelper serviceCallHelper2 = new ServiceCallHelper(mActivity, apiRequest2, "search", this);
				serviceCallHelper2.callServiceAsyncTask();
			} else {
				Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
			}
		}
	}
	
	/**
	 * A "search" reply replaces array_search. A non-empty result shows the list and then requests
	 * the notification count, so the badge updates only after a search that found rows. An empty
	 * one shows the no-result text.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		if(serviceResponse != null) {

			if(serviceResponse.getData() != null && method.equalsIgnoreCase("search")) { 
				array_search = JsonHelper.parseSearchResult(serviceResponse.getData().toString());

				if(array_search != null && array_search.size() > 0) {
					lstHotListing.setVisibility(View.VISIBLE);
					((TextView)view.findViewById(R.id.txtNoResultFound)).setVisibility(View.GONE);
					adapter = new SearchListAdapter(mActivity, R.layout.row_search_list, array_search);
					lstHotListing.setAdapter(adapter);
					callNotificationCountservice();

				} else {
					lstHotListing.setVisibility(View.GONE);
					((TextView)view.findViewById(R.id.txtNoResultFound)).setVisibility(View.VISIBLE);
				}
			} else if(serviceResponse.getData() != null && method.equalsIgnoreCase("notificationcount")) { 
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
				
				// The badge appears only for a non-null count other than "0".
				if(NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
			} else if(serviceResponse.getData() != null && method.equalsIgnoreCase("logout")) {
				try {
					JSONObject response = new JSONObject(serviceResponse.getData().toString());

					// Signs out only when "updateInfAck" equals "true" in any case. The order
					// matches the payment screen: GCM unregister, app state reset, finish,
					// close-all broadcast, cleared ids, then login.
					if(response.has("updateInfAck") && !response.isNull("updateInfAck")) {
						if(response.optString("updateInfAck").equalsIgnoreCase("true")) {
							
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
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG,"Exception ==> "+e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Posts the user id to the count endpoint, and the reply returns through onTaskComplete tagged
	 * "notificationcount"; when offline it only shows an alert.
	 */
	private void callNotificationCountservice() {
		if(Utils.isOnline(mActivity)) {
			AndroidLog.e("USER_ID", Preferences.getUserId());
			
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());

			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount",this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
}
