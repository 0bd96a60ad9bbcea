/*
 * Shows the home screen with buyer, seller and settings buttons and the stored member number.
 * Buyer and seller each open InnerDashboardScreenActivity with a screen-name extra and close this
 * screen. Settings opens a popup, and a confirmed logout clears the stored ids, unregisters GCM,
 * broadcasts closeAll and opens the login screen. A launch carrying isFromPush is forwarded in
 * onResume to the buyer dashboard. The nested receiver finishes this activity when the closeAll
 * action arrives.
 */
package com.milatro.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.R;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardScreenActivity extends Activity {

	private final String								TAG					= DashboardScreenActivity.class.getSimpleName();
	/**
	 * Static, so it is built once; it admits only the closeAll action that the logout flow
	 * broadcasts.
	 */
	public static final IntentFilter					INTENT_FILTER		= createIntentFilter();
	private ImageView									imgBuyer, imgSeller;
	private ImageView									imgHome;
	private ImageView									imgBell;
	private ImageView									imgSetting;
	private Button										btnNotification;
	private TextView									txtMemberId, txtScreenName;
	private boolean										isFromPush			= false;

	private BaseActivityReceiver						baseActivityReceiver		= new DashboardScreenActivity.BaseActivityReceiver();

	private static IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.backloatauctions.closeAll");
		return intentFilter;
	}

	/**
	 * Called from onResume and paired with unRegisterBaseActivityReceiver in onDestroy.
	 */
	protected void registerBaseActivityReceiver() {
		this.registerReceiver(baseActivityReceiver, INTENT_FILTER);
	}

	protected void unRegisterBaseActivityReceiver() {
		this.unregisterReceiver(baseActivityReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidLog.e("", "DashboardActivity Called---------------------------->");
		setContentView(R.layout.layout_dashboard_screen);
		// Only the presence of the isFromPush key matters; its boolean value is not read.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("isFromPush")) {
				isFromPush = true;
			}
		}

		imgBuyer = (ImageView) findViewById(R.id.imgBuyer);
		imgSeller = (ImageView) findViewById(R.id.imgSeller);
		imgBell = (ImageView) findViewById(R.id.imgBell);
		btnNotification = (Button) findViewById(R.id.btnNotification);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);

		txtScreenName = (TextView) findViewById(R.id.txtScreenName);
		txtMemberId = (TextView) findViewById(R.id.txtMemberId);
		txtScreenName.setText(getString(R.string.str_home_screen));
		// For member id 42 the label reads "Member #" on one line and "(42)" on the next; a null
		// or blank id leaves the layout's text.
		if (Preferences.getMemberId() != null && !Preferences.getMemberId().trim().equals("")) {
			txtMemberId.setText("Member # \n(" + Preferences.getMemberId() + ")");
		}
		// The bell, home and notification controls are hidden and get no click handlers; only
		// buyer, seller and settings respond.
		imgBell.setVisibility(View.INVISIBLE);
		imgHome.setVisibility(View.INVISIBLE);
		btnNotification.setVisibility(View.INVISIBLE);
		imgBuyer.setOnClickListener(clickListener);
		imgSeller.setOnClickListener(clickListener);
		imgSetting.setOnClickListener(clickListener);
	}

	private View.OnClickListener	clickListener	= new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													switch (v.getId()) {
													// Buyer and Seller open the same activity and differ
													// only in the dashboardScreenName extra; this screen
													// finishes, so going back does not return to it.
													case R.id.imgBuyer:
														Intent i = new Intent(DashboardScreenActivity.this, InnerDashboardScreenActivity.class);
														i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
														i.putExtra("dashboardScreenName", "Buyer");
														startActivity(i);
														finish();
														break;

													case R.id.imgSeller:
														Intent seller = new Intent(DashboardScreenActivity.this, InnerDashboardScreenActivity.class);
														seller.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
														seller.putExtra("dashboardScreenName", "Seller");
														startActivity(seller);
														finish();
														break;
													case R.id.imgSetting:
														Utils.ShowSettingsPopUp(v, DashboardScreenActivity.this, new AsyncTaskCompleteListener<ServiceResponse>() {

															@Override
															public void onTaskComplete(ServiceResponse result, String method) {
																// Acts only on a "logout" result whose data parses
																// as JSON with updateInfAck equal to "true" in any
																// case; any other result leaves the user on this
																// screen.
																if (result != null && result.getData() != null && method.equalsIgnoreCase("logout")) {
																	JSONObject jObject;
																	try {
																		jObject = new JSONObject(result.getData().toString());
																		if (jObject.has("updateInfAck") && !jObject.isNull("updateInfAck")) {
																			if (jObject.optString("updateInfAck").equalsIgnoreCase("true")) {
																				// Unregisters from GCM only when the device is
																				// currently registered.
																				if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
																					GCMRegistrar.unregister(MilaTroApp.getAppContext());
																				}
																				finish();
																				// The closeAll broadcast makes each activity
																				// listening for that action finish, not only this
																				// one.
																				sendBroadcast(new Intent("com.backloatauctions.closeAll"));
																				// An empty user id is what GCMIntentService treats
																				// as logged out when deciding whether to add
																				// isFromPush.
																				Preferences.setUserId("");
																				Preferences.setMemberId(null);
																				Intent intent = new Intent();
																				intent.setClass(DashboardScreenActivity.this, LoginScreenActivity.class);
																				intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
																				startActivity(intent);
																			}
																		}
																	} catch (JSONException e) {
																		// A malformed response is only logged, and the user
																		// stays logged in.
																		AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
																	}
																}
															}
														});
														break;
													}
												}

											};

	@Override
	protected void onResume() {
		super.onResume();
		registerBaseActivityReceiver();
		// A push launch is sent straight to the buyer dashboard with isFromPush set; the extra is
		// removed from this activity's intent first, so a later getIntent() no longer carries it.
		if (isFromPush) {
			getIntent().removeExtra("isFromPush");
			finish();
			Intent i = new Intent(DashboardScreenActivity.this, InnerDashboardScreenActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("dashboardScreenName", "Buyer");
			i.putExtra("isFromPush", true);
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	public class BaseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored, though INTENT_FILTER admits only closeAll anyway.
			if (intent.getAction().equals("com.backloatauctions.closeAll")) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the activity closes, the whole process is killed, so all static state in
		// MilaTroApp is reset on the next launch.
		MilaTroApp.onDestroy();
	}

}
