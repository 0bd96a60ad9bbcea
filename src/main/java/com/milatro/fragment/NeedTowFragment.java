/*
 * Fetches a list of tow vendors from a web service and shows it in a list, with a "no result" text
 * when nothing comes back. onCreateView inflates the layout, wires the header, hides both the list
 * and the empty text, and then, if the device is online, sends a GET request tagged "towvendors".
 * The reply arrives in onTaskComplete, which picks its branch by that tag. A reply tagged "logout"
 * is also handled there: it resets the shared app state and opens the login screen. The home
 * button clears the same app-wide state and closes the host activity.
 */
package com.milatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.NeedTowListAdapter;
import com.milatro.beans.TowVendorBean;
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

public class NeedTowFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse> {

	/**
	 * Used only to tag the log line written when the logout JSON fails to parse.
	 */
	private final String TAG = NeedTowFragment.class.getSimpleName();
	private View view;
	private TextView txtScreenName, txtNoResultFound;
	private ImageView imgHome, imgBell, imgSetting, imgSearch;
	private ListView lstNeedTow;
	private NeedTowListAdapter needTowListAdapter;
	/**
	 * Replaced with a freshly parsed list on each "towvendors" reply.
	 */
	private ArrayList<TowVendorBean> listTowVendors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in a field because both init methods look up their children from it, so it must be
		// assigned before they run.
		view = inflater.inflate(R.layout.layout_need_tow, container, false);

		initHeaderViews();
		initViews();

		// When offline, no request is sent, so the list and the empty text both stay hidden behind
		// the alert.
		if (Utils.isOnline(mActivity)) {
			callTowVenderWS();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
		return view;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity, NeedTowFragment.this);
				break;

			case R.id.imgHome:
				// Resets the app-wide current fragment, the tab (to -1) and the stacks before
				// finishing; the logout branch does the same reset.
				MilaTroApp.setCurrentFragment(null);
				MilaTroApp.setCurrentTab(-1);
				MilaTroApp.setStacks(null);
				mActivity.finish();
				break;
			}

		}
	};

	private void initHeaderViews() {

		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);

		// INVISIBLE rather than GONE, so these icons still take up their space in the header
		// layout.
		imgBell.setVisibility(View.INVISIBLE);
		imgSearch.setVisibility(View.INVISIBLE);

		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);

		txtScreenName
				.setText(R.string.text_backlot_auctions_certified_tow_vendors);
	}

	private void initViews() {

		lstNeedTow = (ListView) view.findViewById(R.id.lstNeedTow);
		txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
		// Both start hidden; onTaskComplete decides which of the two to show.
		txtNoResultFound.setVisibility(View.GONE);
		lstNeedTow.setVisibility(View.GONE);
	}

	private void callTowVenderWS() {

		// The URL is a plain concatenation of constants and carries no per-user parameters.
		String url = AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.TOW_VENDORS;

		APIRequest apiRequest = new APIRequest(url);
		apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);

		// The "towvendors" tag is handed back as the method argument of onTaskComplete and must
		// match the string compared there.
		ServiceCallHelper towCallHelper = new ServiceCallHelper(mActivity,
				apiRequest, "towvendors", this);
		towCallHelper.callServiceAsyncTask();

	}

	@Override
	public void onTaskComplete(ServiceResponse response, String method) {

		// A null response is ignored, leaving both views hidden.
		if (response != null) {

			if (response.getData() != null) {

				if (method.equals("towvendors")) {

					listTowVendors = JsonHelper.parseTowVendorsJson(response
							.getData().toString());

					// A null or empty parse result shows the no-result text instead of the list.
					if (listTowVendors != null && listTowVendors.size() > 0) {
						needTowListAdapter = new NeedTowListAdapter(mActivity,
								R.layout.row_need_tow_list, listTowVendors);
						lstNeedTow.setAdapter(needTowListAdapter);
						lstNeedTow.setVisibility(View.VISIBLE);
						txtNoResultFound.setVisibility(View.GONE);
					} else {
						lstNeedTow.setVisibility(View.GONE);
						txtNoResultFound.setVisibility(View.VISIBLE);

					}

				} else if (method.equalsIgnoreCase("logout")) {

					try {

						JSONObject jsonObject = new JSONObject(response
								.getData().toString());

						// Check for updateInfAck from the logout JSON
						if (jsonObject.has("updateInfAck")
								&& !jsonObject.isNull("updateInfAck")
								&& jsonObject.optString("updateInfAck")
										.equalsIgnoreCase("true")) {

							// The GCM unregister runs only if the device is registered; the rest
							// of the logout runs either way.
							if (GCMRegistrar.isRegistered(MilaTroApp
									.getAppContext())) {

								GCMRegistrar
										.unregister(MilaTroApp
												.getAppContext());
							}

							MilaTroApp.setCurrentFragment(null);
							MilaTroApp.setCurrentTab(-1);
							MilaTroApp.setStacks(null);
							mActivity.finish();
							mActivity.sendBroadcast(new Intent(
									"com.backloatauctions.closeAll"));
							// The user id is cleared to an empty string and the member id to null.
							Preferences.setUserId("");
							Preferences.setMemberId(null);
							Intent intent = new Intent();
							intent.setClass(mActivity,
									LoginScreenActivity.class);
							// CLEAR_TOP removes any activities above an existing login screen in
							// the task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}

					} catch (JSONException e) {
						// A malformed logout reply is only logged, so nothing changes on screen.
						AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
					}
				}

			} else {

				// Null data shows the empty text only for the vendor request; a logout reply with
				// null data does nothing.
				if (method.equals("towvendors")) {

					lstNeedTow.setVisibility(View.GONE);
					txtNoResultFound.setVisibility(View.VISIBLE);
				}
			}

		}
	}
}
