/*
 * Login screen that, on login, first asks GCM to register the device and waits for a broadcast
 * confirming it. Only then does it post the credentials and registration id to the login service,
 * and it routes to one of two screens by user type. A sliding drawer offers two tabs filled by
 * background tasks: current auctions in a single request, and hot listings fetched in pages of 20
 * as the user scrolls near the end. Results come back either through each AsyncTask's
 * onPostExecute or through onTaskComplete, keyed by the label given to ServiceCallHelper ("login"
 * or "forgotpassword"). The tasks, display methods and scroll callbacks share listCurrentAuctions,
 * buyerHotList, buyerHotListTemp, isLoadmore, IsRequestSend and totalLoadedCount.
 */
package com.milatro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.milatro.R;
import com.milatro.adapter.BuyerHotListingAdapter;
import com.milatro.adapter.LoginPopupListAdapter;
import com.milatro.adapter.LoginPopupListAdapter.PopupCurrentAuctionClickInterface;
import com.milatro.beans.AuctionBean;
import com.milatro.beans.HotListingBean;
import com.milatro.beans.LoginResponseBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.APIRequest.RequestMethod;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.elvalia.ServiceResponse.ResponseExceptionType;
import com.elvalia.TokenExpiredException;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Acts as its own drawer, scroll and service-completion listener, so drawer events, list paging
 * and ServiceCallHelper results all land in methods of this activity.
 */
public class LoginScreenActivity extends Activity implements OnDrawerOpenListener, OnDrawerCloseListener,
		OnScrollListener, AsyncTaskCompleteListener<ServiceResponse> {
	private EditText edtUserName, edtPassword;
	private Button btnLogin;
	private TextView txtForgotPassword, txtSignUp, txtScreenName;
	private TextView btnCurrentTabAuction, btnUpcomingAuction;
	private Dialog forgotPasswordDialog;
	private TextView txtMessage;
	private SlidingDrawer sliderActiveAuction;
	private ListView listActiveAuction;
	/**
	 * Written by LoadCurrentAuctionsTask on its background thread and read in that task's
	 * onPostExecute on the UI thread.
	 */
	private ArrayList<AuctionBean> listCurrentAuctions;
	private ProgressBar progressCurrentAuctions, progressLoadMore;
	private InputMethodManager inputMethodManager;
	private LoginPopupListAdapter popupListAdapter;
	private ImageView imgLogoText, imgTitleBorder, imgBell, imgHome, imgSetting;
	private BuyerHotListingAdapter buyerHotListingAdapter;
	/**
	 * buyerHotList gathers every page shown so far, while buyerHotListTemp holds only the latest
	 * page and is replaced by each LoadHotListDataTask run.
	 */
	private ArrayList<HotListingBean> buyerHotList, buyerHotListTemp;
	/**
	 * Shown from the login click until the login response arrives or GCM registration fails, so it
	 * spans both the registration wait and the login request.
	 */
	ProgressDialog progressDialog;
	/**
	 * Set in onScroll to the list's total item count and sent as the "start" offset of the next
	 * page; after a first page of 20 rows it is 20, so the next request asks from 20.
	 */
	private int totalLoadedCount = 0;
	/**
	 * True only when the last page came back full (20 rows), meaning more may exist on the server.
	 */
	private boolean isLoadmore = false;
	/**
	 * Keeps page requests from overlapping: cleared when a load-more starts and set again in
	 * displayHotListData once that page is shown.
	 */
	private boolean IsRequestSend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_screen);
		// Any existing GCM registration is dropped here, so a login click starts a fresh
		// registration and the success broadcast the login flow waits for.
		if (GCMRegistrar.isRegistered(LoginScreenActivity.this)) {
			GCMRegistrar.unregister(LoginScreenActivity.this);
		}
		txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
		txtSignUp = (TextView) findViewById(R.id.txtSignUp);
		txtScreenName = (TextView) findViewById(R.id.txtScreenName);
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		btnCurrentTabAuction = (TextView) findViewById(R.id.btnCurrentTabAuction);
		btnUpcomingAuction = (TextView) findViewById(R.id.btnDeniedListTab);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		sliderActiveAuction = (SlidingDrawer) findViewById(R.id.sliderActiveAuction);
		listActiveAuction = (ListView) findViewById(R.id.listActiveAuction);
		progressCurrentAuctions = (ProgressBar) findViewById(R.id.progressCurrentAuctions);
		progressLoadMore = (ProgressBar) findViewById(R.id.progressLoadMore);
		imgLogoText = (ImageView) findViewById(R.id.imgLogoText);
		imgTitleBorder = (ImageView) findViewById(R.id.imgTitleBorder);
		imgBell = (ImageView) findViewById(R.id.imgBell);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		imgLogoText.setBackgroundResource(R.drawable.logo_backloat_header);
		txtForgotPassword.setText(Html.fromHtml(getString(R.string.text_forgot_password_underlined)));
		txtSignUp.setText(Html.fromHtml(getString(R.string.text_sign_up_underlined)));
		imgLogoText.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.INVISIBLE);
		imgBell.setVisibility(View.INVISIBLE);
		imgSetting.setVisibility(View.INVISIBLE);
		imgTitleBorder.setVisibility(View.GONE);
		txtScreenName.setVisibility(View.GONE);
		btnLogin.setOnClickListener(clickListener);
		txtSignUp.setOnClickListener(clickListener);
		txtForgotPassword.setOnClickListener(clickListener);
		btnCurrentTabAuction.setOnClickListener(clickListener);
		btnUpcomingAuction.setOnClickListener(clickListener);
		// Created once and reused; the hot listing tab click clears it before reloading from
		// offset 0.
		buyerHotList = new ArrayList<HotListingBean>();
		sliderActiveAuction.setOnDrawerOpenListener(this);
		sliderActiveAuction.setOnDrawerCloseListener(this);
	}

	@Override
	public void onDrawerClosed() {
		// Clears the drawer background and empties the popup adapter, so the next opening shows
		// freshly loaded rows rather than stale ones.
		sliderActiveAuction.setBackgroundResource(0);
		sliderActiveAuction.setSelected(false);
		if (popupListAdapter != null) {
			popupListAdapter.removeAll();
		}
	}

	@Override
	public void onDrawerOpened() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		// Hides the keyboard so it does not cover the drawer list while the user browses auctions.
		inputMethodManager.hideSoftInputFromWindow(sliderActiveAuction.getWindowToken(), 0);
		sliderActiveAuction.setBackgroundResource(R.drawable.bg_popup_main);
		sliderActiveAuction.setSelected(true);
		// Simulates a tap on the current auctions tab, so each opening of the drawer reloads that
		// tab.
		btnCurrentTabAuction.performClick();
	}

	/**
	 * One listener serves the screen's views and the forgot-password dialog's buttons; edtEmail
	 * and forgotPassView keep the dialog's views between the click that builds the dialog and the
	 * OK click that reads it.
	 */
	private OnClickListener clickListener = new View.OnClickListener() {

		EditText edtEmail;
		View forgotPassView;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.btnCurrentTabAuction:
					if (Utils.isOnline(LoginScreenActivity.this)) {
						new LoadCurrentAuctionsTask().execute("");
						btnCurrentTabAuction.setSelected(true);
						btnUpcomingAuction.setSelected(false);
						// The shown tab is made unclickable so it cannot be requested again while
						// shown; the other tab becomes clickable to allow switching.
						btnCurrentTabAuction.setClickable(false);
						btnUpcomingAuction.setClickable(true);
					} else {
						Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), getString(R.string.internet_Msg));
					}
					break;
				case R.id.btnDeniedListTab:
					if (Utils.isOnline(LoginScreenActivity.this)) {
						// Cleared before loading from offset 0 so pages from an earlier visit are
						// not appended a second time.
						buyerHotList.clear();
						// Offset "0" also tells onProgressUpdate to show the full-area spinner
						// instead of the load-more footer spinner.
						new LoadHotListDataTask().execute("" + 0);
						btnCurrentTabAuction.setSelected(false);
						btnUpcomingAuction.setSelected(true);
						btnCurrentTabAuction.setClickable(true);
						btnUpcomingAuction.setClickable(false);
					} else {
						Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), getString(R.string.internet_Msg));
					}
					break;
				case R.id.txtForgotPassword:

					// Disabled so a second dialog cannot be built while one is open; Cancel or a
					// valid OK enables it again.
					txtForgotPassword.setClickable(false);
					forgotPasswordDialog = new Dialog(LoginScreenActivity.this, R.style.styleDialogTheme);
					forgotPassView = getLayoutInflater().inflate(R.layout.dialog_common, null, false);
					edtEmail = (EditText) forgotPassView.findViewById(R.id.edtText);
					txtMessage = (TextView) forgotPassView.findViewById(R.id.txtMessage);
					txtMessage.setText(getString(R.string.text_please_enter_your_email_id));
					forgotPasswordDialog.setContentView(forgotPassView);
					forgotPasswordDialog.setCancelable(false);
					Button btnOk = (Button) forgotPassView.findViewById(R.id.btnOk);
					// OK and Cancel are routed back into this same listener and handled by the
					// btnOk and btnCancel cases.
					btnOk.setOnClickListener(clickListener);
					Button btnCancel = (Button) forgotPassView.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(clickListener);
					forgotPassView.setAnimation(AnimationUtils.loadAnimation(LoginScreenActivity.this, R.anim.dialog_alpha));
					forgotPasswordDialog.show();
					break;
				case R.id.btnCancel:
					forgotPasswordDialog.dismiss();
					txtForgotPassword.setClickable(true);
					break;
				case R.id.btnOk:
					// A blank or whitespace-only email shows an alert instead of sending the
					// request.
					if (!edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
						if (Utils.isOnline(LoginScreenActivity.this)) {
							txtForgotPassword.setClickable(true);
							APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.FORGOT_PASSWORD_KEY);
							apiRequest.setRequestMethod(RequestMethod.POST);
							apiRequest.addParam("email", edtEmail.getText().toString().trim().toString());
							// The reply arrives in onTaskComplete under the label
							// "forgotpassword", which dismisses this dialog.
							ServiceCallHelper serviceCallHelper = new ServiceCallHelper(LoginScreenActivity.this, apiRequest, "forgotpassword",
									LoginScreenActivity.this);
							serviceCallHelper.callServiceAsyncTask();
						} else {
							Utils.displayAlert(LoginScreenActivity.this, LoginScreenActivity.this.getString(R.string.app_name),
									LoginScreenActivity.this.getString(R.string.internet_Msg));
						}
					} else {
						Utils.displayAlertDialog(LoginScreenActivity.this, getString(R.string.app_name), "Please enter email id", "OK", null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
								edtEmail.requestFocus();
							}
						}, null);
						// The dialog stays open after this alert, so the link stays disabled.
						txtForgotPassword.setClickable(false);
					}
					break;
				case R.id.txtSignUp:
					Intent i = new Intent(LoginScreenActivity.this, SignUpActivity.class);
					i.putExtra("MYACCOUNT", false);
					startActivity(i);
					break;
				case R.id.btnLogin:
					if (Utils.isOnline(LoginScreenActivity.this)) {
						// If either trimmed field is empty, the combined "username and password"
						// alert is shown.
						if (!edtUserName.getText().toString().trim().equalsIgnoreCase("") && !edtPassword.getText().toString().trim().equalsIgnoreCase("")) {
							if (!edtUserName.getText().toString().trim().equalsIgnoreCase("")) {
								if (!edtPassword.getText().toString().trim().equalsIgnoreCase("")) {
									progressDialog = new ProgressDialog(LoginScreenActivity.this);
									progressDialog.setMessage(getString(R.string.text_please_wait));
									progressDialog.setCancelable(false);
									progressDialog.setCanceledOnTouchOutside(false);
									// Login is not sent here: a receiver is registered and GCM
									// registration requested, and mHandleMessageReceiver sends the
									// login request once the success broadcast arrives.
									progressDialog.show();
									registerReceiver(mHandleMessageReceiver, new IntentFilter("com.backloatauctions.activity.DISPLAY_MESSAGE"));
									/* Get GCM Registration id   */
									GCMRegistrar.register(LoginScreenActivity.this, "YOUR_GCM_SENDER_ID");

								} else {
									Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), "Please enter password");
								}
							} else {
								Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), "Please enter username");
							}
						} else {
							Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), "Please enter username and password");
						}
					} else {
						Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), getString(R.string.internet_Msg));
					}
					break;
			}
		}
	};

	/**
	 * Receives the GCM registration result and logs in once the device is registered
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");

			if (newMessage != null && newMessage.contains("device successfully registered")) {
				// The receiver is unregistered on both branches, so it handles one broadcast per
				// login attempt; the next login click registers it again.
				unregisterReceiver(mHandleMessageReceiver);
				if (Utils.isOnline(LoginScreenActivity.this)) {
					APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LOGIN_KEY);
					apiRequest.setRequestMethod(RequestMethod.POST);
					apiRequest.addParam("user", edtUserName.getText().toString());
					apiRequest.addParam("pass", edtPassword.getText().toString());
					apiRequest.addParam("devicetype", "android");
					// The device id is read from AppConstants.strRegID at this moment, after the
					// success broadcast.
					apiRequest.addParam("DeviceID", AppConstants.strRegID);
					ServiceCallHelper serviceCallHelper = new ServiceCallHelper(LoginScreenActivity.this, apiRequest, "login", LoginScreenActivity.this);
					// The helper's own dialog is turned off because progressDialog is already
					// showing; onTaskComplete dismisses it.
					serviceCallHelper.setDialogVisible(false);
					serviceCallHelper.callServiceAsyncTask();
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Utils.displayAlert(LoginScreenActivity.this, LoginScreenActivity.this.getString(R.string.app_name), LoginScreenActivity.this.getString(R.string.internet_Msg));
				}
			} else {
				// There was an error during the registration, show the error to the user.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				unregisterReceiver(mHandleMessageReceiver);
				Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), newMessage);
			}
		}
	};

	/**
	 * Appends the latest page to buyerHotList, decides whether more pages may exist, and rebinds
	 * the list on a new adapter, scrolled to the first new row; for example, with 20 rows already
	 * shown and a new page of 20, the list grows to 40 and the selection goes to 40 - 20 = 20.
	 */
	public void displayHotListData() {

		if (buyerHotListTemp != null && buyerHotListTemp.size() > 0) {

			progressLoadMore.setVisibility(View.GONE);
			listActiveAuction.setVisibility(View.VISIBLE);
			progressCurrentAuctions.setVisibility(View.GONE);
			for (int i = 0; i < buyerHotListTemp.size(); i++) {
				buyerHotList.add(buyerHotListTemp.get(i));
			}
			// A short page marks the end: a page of 7 turns paging off, while a page of exactly 20
			// keeps it on.
			if (buyerHotListTemp.size() < 20) {
				isLoadmore = false;
			} else {
				isLoadmore = true;
			}
		} else {
			isLoadmore = false;
		}

		if (buyerHotList != null && buyerHotList.size() > 0)
			txtScreenName.setText(getString(R.string.str_buyer_hot_listings_screen) + " (" + buyerHotList.size() + ")");
		// A new adapter is built over the whole list for each page rather than notifying the old
		// one.
		listActiveAuction.setAdapter(null);
		buyerHotListingAdapter = new BuyerHotListingAdapter(LoginScreenActivity.this, R.layout.row_buyer_hot_listing, buyerHotList, true);
		listActiveAuction.setAdapter(buyerHotListingAdapter);
		listActiveAuction.setSelection(buyerHotList.size() - buyerHotListTemp.size());
		listActiveAuction.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adv, View v, int id, long pos) {
				// The adapter position arrives in the parameter named id and indexes buyerHotList
				// directly.
				HotListingBean bean = buyerHotList.get(id);
				Intent i = new Intent(LoginScreenActivity.this, MainFragmentActivity.class);
				Bundle data = new Bundle();
				data.putString("dashboardScreenName", "Buyer");
				i.putExtra("tabID", "hot_listing");
				data.putString("Id", bean.getId());
				data.putString("listId", bean.getListing_id());
				i.putExtras(data);
				startActivity(i);
			}
		});
		listActiveAuction.setOnScrollListener(LoginScreenActivity.this);
		// Re-enables paging now that this page is on screen; onScrollStateChanged checks this flag
		// before starting another request.
		IsRequestSend = true;
	}

	/**
	 * Removes the hot listing click and scroll handlers so scrolling the auction tab cannot start
	 * hot listing paging, then stores each bean's index in its pos field before binding.
	 */
	public void displayAuctionData(final ArrayList<AuctionBean> listAuctions) {
		listActiveAuction.setOnItemClickListener(null);
		listActiveAuction.setOnScrollListener(null);
		for (int j = 0; j < listAuctions.size(); j++) {
			AuctionBean bean = listAuctions.get(j);
			// Each bean's pos becomes its index in the list, so the first auction gets 0.
			bean.setPos(j);
			listAuctions.set(j, bean);
		}
		listActiveAuction.setAdapter(null);
		ViewTreeObserver treeObserver = listActiveAuction.getViewTreeObserver();
		// The adapter needs the list's measured width, which exists only after layout, so it is
		// built in a global layout callback that removes itself and therefore runs once.
		treeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				listActiveAuction.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The adapter gets a shallow copy of the list, so the bean objects are shared but
				// list changes inside the adapter do not alter listAuctions.
				popupListAdapter = new LoginPopupListAdapter(LoginScreenActivity.this, R.layout.row_main_login_popup_list, (ArrayList<AuctionBean>) listAuctions.clone(), listActiveAuction.getMeasuredWidth(),
						new PopupCurrentAuctionClickInterface() {

							@Override
							public void onItemClick(AuctionBean auctionBean) {
								Intent i = new Intent(LoginScreenActivity.this, MainFragmentActivity.class);
								i.putExtra("dashboardScreenName", "Buyer");
								i.putExtra("tabID", "login");
								i.putExtra("auctionBean", auctionBean);
								startActivity(i);

							}
						});
				listActiveAuction.setAdapter(popupListAdapter);
			}
		});

		progressCurrentAuctions.setVisibility(View.GONE);
		listActiveAuction.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		if (serviceResponse != null) {
			if (serviceResponse.getData() != null && method.equalsIgnoreCase("login")) {
				LoginResponseBean bean = JsonHelper.parseLoginResponse(serviceResponse.getData().toString());
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (bean != null && bean.getLoginDetailsAck()) {

					// The user type is compared case-insensitively with "Admin"; Admin ids go
					// through setAdminUserId, others through setUserId.
					if (bean.getUserType().equalsIgnoreCase("Admin")) {
						Preferences.setAdminUserId(bean.getUser_id());
						Preferences.setMemberId(bean.getMemberId());
						// Only the string "1" counts as an approved dealer licence; any other
						// value stores false.
						Preferences.setDealerLicenceApprove(bean.getIsDealerLicenseApprove().equalsIgnoreCase("1") ? true : false);
						Intent i = new Intent(this, SelectDealerActivity.class);
						// finish() is called before the next screen starts, so the login screen
						// does not stay on the back stack.
						finish();
						startActivity(i);
					} else {
						Preferences.setUserId(bean.getUser_id());
						Preferences.setMemberId(bean.getMemberId());
						Preferences.setDealerLicenceApprove(bean.getIsDealerLicenseApprove().equalsIgnoreCase("1") ? true : false);
						Intent i = new Intent(this, DashboardScreenActivity.class);
						finish();
						startActivity(i);
					}
				} else if (bean != null) {
					// A parsed reply without ack shows the server's message, for example a
					// credentials error.
					Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), bean.getMessage());
				}
			} else if (serviceResponse.getData() != null && method.equalsIgnoreCase("forgotpassword")) {
				forgotPasswordDialog.dismiss();
				LoginResponseBean bean = JsonHelper.parseForgotPasswordResponse(serviceResponse.getData().toString());

				if (bean.getLoginDetailsAck()) {
					Toast.makeText(LoginScreenActivity.this, bean.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LoginScreenActivity.this, bean.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else if (serviceResponse.getData() == null || !method.equalsIgnoreCase("forgotpassword")) {
				if (serviceResponse.getData() == null && serviceResponse.getExceptionMessage() != null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Loads the current auctions tab with a single POST that carries no parameters and hands a
	 * non-empty result to displayAuctionData.
	 */
	class LoadCurrentAuctionsTask extends AsyncTask<String, Integer, Boolean> {
		APIRequest apiRequest;
		ServiceResponse serviceResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, swapping the list for the spinner until
			// onPostExecute.
			listActiveAuction.setVisibility(View.GONE);
			progressCurrentAuctions.setVisibility(View.VISIBLE);
			AndroidLog.e("currentauctionscur", AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.CURRENT_AUCTION_KEY);
			apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.CURRENT_AUCTION_KEY);
			apiRequest.setRequestMethod(RequestMethod.POST);
		}

		@Override
		protected Boolean doInBackground(String... param) {
			try {
				// The network call and JSON parsing run off the UI thread; only fields are set
				// here, and the UI is updated in onPostExecute.
				serviceResponse = apiRequest.execute();
				if (serviceResponse != null && serviceResponse.getData() != null) {
					AndroidLog.e("Auction data", serviceResponse.getData().toString());
					ArrayList<AuctionBean> list = JsonHelper.parseCurrentAuctionResponse(serviceResponse.getData().toString());
					listCurrentAuctions = list;
				} else {
					return false;
				}
			} catch (ConnectTimeoutException c) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
			} catch (SocketTimeoutException s) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
			} catch (SocketException se) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
			} catch (ClientProtocolException cpe) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(cpe.getMessage());
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
				return false;
			} catch (IOException io) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(io.getMessage());
				serviceResponse.setResponseExceptionType(ResponseExceptionType.IOEXCEPTION);
				return false;
			} catch (TokenExpiredException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(e.getMessage());
				serviceResponse.setResponseExceptionType(ResponseExceptionType.TOKEN_EXPIRED);
				return false;
			}
			// True means data arrived and was parsed, but the parsed list may still be empty or
			// null.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// An empty or null list hides both the spinner and the list without an alert,
				// leaving the drawer blank.
				if (listCurrentAuctions != null && listCurrentAuctions.size() > 0) {
					displayAuctionData(listCurrentAuctions);
				} else {
					progressCurrentAuctions.setVisibility(View.GONE);
					listActiveAuction.setVisibility(View.GONE);
				}
			} else {
				// A null response, or any timeout or socket failure, shows the generic internet
				// message; other failures show the stored exception message.
				if (serviceResponse == null || serviceResponse.getResponseExceptionType() == ResponseExceptionType.CONNECTION_TIMEOUT) {
					Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), getString(R.string.internet_Msg));
				} else {
					Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), serviceResponse.getExceptionMessage());
				}
				progressCurrentAuctions.setVisibility(View.GONE);
				listActiveAuction.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int threshold = 1;
			if (listActiveAuction.getLastVisiblePosition() >= listActiveAuction.getCount() - 1 - threshold && isLoadmore && IsRequestSend) {
				// here Load Next Items
				IsRequestSend = false;
				new LoadHotListDataTask().execute(Integer.toString(totalLoadedCount));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Records the adapter's item count on every scroll event, so it holds the size of the list
		// shown when scrolling stops.
		totalLoadedCount = totalItemCount;
	}

	/**
	 * Fetches one page of hot listings; the start offset is passed to execute() as a decimal
	 * string, and each run replaces buyerHotListTemp.
	 */
	class LoadHotListDataTask extends AsyncTask<String, Integer, Boolean> {
		APIRequest apiRequest;
		ServiceResponse serviceResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.HOT_LISTING_KEY);
			apiRequest.setRequestMethod(RequestMethod.POST);
			// The page size of 20 matches the full-page check in displayHotListData that decides
			// whether paging continues.
			apiRequest.addParam("count", "20");
		}

		@Override
		protected void onProgressUpdate(Integer... param) {
			super.onProgressUpdate(param);
			// Offset 0 means a first page, so the list is hidden behind the main spinner; later
			// offsets show only the footer spinner under the existing rows.
			if (param[0] == 0) {
				listActiveAuction.setVisibility(View.GONE);
				progressCurrentAuctions.setVisibility(View.VISIBLE);
			} else {
				progressLoadMore.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(String... param) {
			try {
				// publishProgress moves the spinner choice to the UI thread; the offset string is
				// parsed because onProgressUpdate takes integers.
				publishProgress(Integer.parseInt(param[0]));
				// The start parameter is added here rather than in onPreExecute, because only
				// doInBackground receives the execute() arguments.
				apiRequest.addParam("start", param[0]);
				serviceResponse = apiRequest.execute();
				if (serviceResponse != null && serviceResponse.getData() != null) {
					// Replaces the previous page; displayHotListData later copies these rows into
					// buyerHotList.
					buyerHotListTemp = JsonHelper.parseHotListingResponse(serviceResponse.getData().toString());
				} else {
					return false;
				}
			} catch (ConnectTimeoutException c) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
			} catch (SocketTimeoutException s) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
			} catch (SocketException se) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
				return false;
			} catch (ClientProtocolException cpe) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(cpe.getMessage());
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
				return false;
			} catch (IOException io) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(io.getMessage());
				serviceResponse.setResponseExceptionType(ResponseExceptionType.IOEXCEPTION);
				return false;
			} catch (TokenExpiredException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setExceptionMessage(e.getMessage());
				serviceResponse.setResponseExceptionType(ResponseExceptionType.TOKEN_EXPIRED);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// A page with no rows hides the list and main spinner instead of calling
				// displayHotListData.
				if (buyerHotListTemp != null && buyerHotListTemp.size() > 0) {
					displayHotListData();
				} else {
					progressCurrentAuctions.setVisibility(View.GONE);
					listActiveAuction.setVisibility(View.GONE);
				}
			} else {
				// Failures are reported the same way as in LoadCurrentAuctionsTask: the internet
				// message for timeouts or a null response, otherwise the stored exception message.
				if (serviceResponse == null || serviceResponse.getResponseExceptionType() == ResponseExceptionType.CONNECTION_TIMEOUT) {
					Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), getString(R.string.internet_Msg));
				} else {
					Utils.displayAlert(LoginScreenActivity.this, getString(R.string.app_name), serviceResponse.getExceptionMessage());
				}
				progressCurrentAuctions.setVisibility(View.GONE);
				listActiveAuction.setVisibility(View.GONE);
			}
		}

	}
}
