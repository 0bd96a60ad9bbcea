/*
 * Shows the counter-bid screen for one vehicle listing. It loads the listing details from the web
 * service and fills an auction-detail tab and a vehicle-detail tab. It offers accept, counter and
 * stick actions, and whether they appear depends on listing status, offer amounts and whether the
 * current user owns the listing. onCreate captures the arguments, onCreateView binds the views and
 * starts the listing-details request, and replies to ServiceCallHelper requests come back through
 * onTaskComplete, which switches on the request tag. The listing-details reply chains a
 * notification-count request, so the progress dialog opened for the first call stays up until that
 * second reply arrives, a reply comes back without data, or the second request cannot start
 * offline. vehicleDetailBean, isSellerListing and the cached bargainHistory text are shared by the
 * reply handler, the click listener and the bargain-history task.
 */
package com.milatro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.ImageGalleryVehicleDetail;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.beans.VehicleDetailsBean;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overview : This class contains CounterBid Screen layout.
 */
@SuppressLint("NewApi")
public class CounterBidFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {

	/**
	 * Tag used when logging caught exceptions in the bargain-history task and the logout reply.
	 */
	private final String TAG = CounterBidFragment.class.getSimpleName();
	/**
	 * Most of these labels are filled from vehicleDetailBean when the listing-details reply
	 * arrives. txtMessage and txtBargainHistoryList belong to the dialogs and are rebound each
	 * time a dialog is built.
	 */
	private TextView txtAuctionDetail, txtViewDetail, txtAuction, txtAuctionLocation,
			txtAuctionCloseDate, txtReservePrice, txtBargainHistory,
			txtStock, txtVin, txtTitleStatus, txtMileage, txtKeys, txtRunDrives,
			txtBargainHistoryList, txtMessage, txtFuelType,
			txtBodyStyle, txtTrimLevel, txtEngineCylinders, txtTransmission, txtDriveLineType,
			txtExteriorColor, txtInteriorColor, txtEngineLight, txtAirBagLight,
			txtEngineCondition, txtTransmission_condition, txtRun_drive_condition,
			txtDescriptions, txtScreenName, txtCounterBid, txtVehicleName,
			txtYear, txtMake, txtModel, txtLocation;
	/**
	 * btnOk and btnCancel live in the counter-bid dialog and are looked up again on every
	 * ShowCounterBidDialog call. The other four sit on the screen and share clickListener.
	 */
	private Button btnOk, btnCancel, btnAcceptBid, btnStick, btnCounter,
			btnNotification;
	/**
	 * llViewDetail and llAuctionDetail are the two tab bodies, and only one is visible at a time.
	 * llCounterBidView is made visible only after the listing details have been applied.
	 */
	private View llViewDetail, llAuctionDetail, llCounterBidView;
	/**
	 * Opened by callListingDetailWs and kept open across the chained notification-count request.
	 * The bargain-history task uses its own separate dialog.
	 */
	private ProgressDialog progressDialog;
	private InputMethodManager inputMethodManager;
	/**
	 * Both dialogs are rebuilt from fresh layouts each time they are opened, so these fields
	 * always point to the most recent instance.
	 */
	private Dialog counterBidDialog, bargainHistoryDialog;
	private View counterBidDialogView, bargainHistoryDialogView, view;
	/**
	 * Stays null until the first successful listing-details reply. The OK, gallery, accept, stick
	 * and bargain-history handlers all read it.
	 */
	private VehicleDetailsBean vehicleDetailBean;
	private EditText edtCounterBidPrice;
	private ImageView imgHome, imgCounterBidVehicleImage, imgSearch,
			imgSetting, imgBell;
	/**
	 * isSellerListing is true when the logged-in user id equals the listing owner's id. It flips
	 * which offer amounts the accept and stick dialogs show and which limits the counter-offer
	 * validation applies. isFromSellerUnsoldList comes from the arguments and hides all bid
	 * actions.
	 */
	private boolean isSellerListing = false, isFromSellerUnsoldList = false;
	/**
	 * Fragment arguments, captured in onCreate so that getIntentData, onCreateView and the home
	 * button can read them later.
	 */
	private Bundle data;
	private boolean isFromLogin = false;
	/**
	 * strListID is sent as listing_id with the details and action requests. notificationID is sent
	 * only when non-empty, and it also decides whether the notification badge is shown.
	 */
	private String strListID = null, notificationID = null;
	/**
	 * Cached, parsed bargain-history text. null means the next tap fetches it again. The accept,
	 * stick and counter replies reset it so the history is reloaded after an action.
	 */
	private String bargainHistory = null;
	/**
	 * Shared Universal Image Loader instance used to show the vehicle's first photo.
	 */
	private ImageLoader loader;

	/**
	 * The steps run in a fixed order. Arguments are read before the unsold-list check uses them,
	 * every view is bound before listeners and tab selection touch it, and the details request
	 * starts last so that its reply finds all fields bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** Generation of view part start **/
		view = inflater.inflate(R.layout.layout_buyer_counter_bid, container,
				false);

		// Sets strListID, notificationID, isFromLogin and isFromSellerUnsoldList from data, and
		// sets the footer visibility. Everything that follows depends on these values.
		getIntentData();

		// Layout
		llViewDetail = (View) view.findViewById(R.id.llViewDetail);

		llAuctionDetail = (View) view.findViewById(R.id.llAuctionDetail);

		llCounterBidView = (View) view.findViewById(R.id.llCounterBidView);

		// Textview
		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtYear = (TextView) view.findViewById(R.id.txtYear);
		txtMake = (TextView) view.findViewById(R.id.txtMake);
		txtModel = (TextView) view.findViewById(R.id.txtModel);
		txtLocation = (TextView) view.findViewById(R.id.txtLocation);
		txtVehicleName = (TextView) view.findViewById(R.id.txtVehicleName);
		txtCounterBid = (TextView) view.findViewById(R.id.txtCounterBid);
		txtAuctionDetail = (TextView) view.findViewById(R.id.txtAuctionDetail);
		txtViewDetail = (TextView) view.findViewById(R.id.txtViewDetail);
		txtAuction = (TextView) view.findViewById(R.id.txtAuction);
		txtAuctionLocation = (TextView) view
				.findViewById(R.id.txtAuctionLocation);
		txtAuctionCloseDate = (TextView) view
				.findViewById(R.id.txtAuctionCloseDate);
		txtReservePrice = (TextView) view.findViewById(R.id.txtReservePrice);
		txtBargainHistory = (TextView) view
				.findViewById(R.id.txtBargainHistory);
		txtStock = (TextView) view.findViewById(R.id.txtStock);
		txtVin = (TextView) view.findViewById(R.id.txtVin);
		txtTitleStatus = (TextView) view.findViewById(R.id.txtTitleStatus);
		txtMileage = (TextView) view.findViewById(R.id.txtMileage);
		txtKeys = (TextView) view.findViewById(R.id.txtKeys);
		txtRunDrives = (TextView) view.findViewById(R.id.txtRunDrives);
		txtBodyStyle = (TextView) view.findViewById(R.id.txtBodyStyle);
		txtTrimLevel = (TextView) view.findViewById(R.id.txtTrimLevel);
		txtEngineCylinders = (TextView) view
				.findViewById(R.id.txtEngineCylinders);
		txtTransmission = (TextView) view.findViewById(R.id.txtTransmission);
		txtDriveLineType = (TextView) view.findViewById(R.id.txtDriveLineType);
		txtFuelType = (TextView) view.findViewById(R.id.txtFuelType);
		txtExteriorColor = (TextView) view.findViewById(R.id.txtExteriorColor);
		txtInteriorColor = (TextView) view.findViewById(R.id.txtInteriorColor);
		txtEngineLight = (TextView) view.findViewById(R.id.txtEngineLight);
		txtAirBagLight = (TextView) view.findViewById(R.id.txtAirBagLight);
		txtEngineCondition = (TextView) view
				.findViewById(R.id.txtEngineCondition);
		txtTransmission_condition = (TextView) view
				.findViewById(R.id.txtTransmission_condition);
		txtRun_drive_condition = (TextView) view
				.findViewById(R.id.txtRun_drive_condition);
		txtDescriptions = (TextView) view.findViewById(R.id.txtDescriptions);

		// Button
		btnAcceptBid = (Button) view.findViewById(R.id.btnAcceptBid);
		btnCounter = (Button) view.findViewById(R.id.btnCounter);
		btnStick = (Button) view.findViewById(R.id.btnStick);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);

		// imageviiew
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		imgCounterBidVehicleImage = (ImageView) view
				.findViewById(R.id.imgCounterBidVehicleImage);

		// The search icon is shown here. Its click switches to a search tab chosen by
		// isSellerListing.
		imgSearch.setVisibility(View.VISIBLE);

		// The home icon becomes a back arrow. Its click handler carries all of this screen's back
		// navigation, and onBackPressed reuses it.
		imgHome.setImageResource(R.drawable.ic_header_back);

		txtScreenName.setText(getString(R.string.str_counter_bid));

		// Click Listner
		txtBargainHistory.setOnClickListener(clickListener);
		txtAuctionDetail.setOnClickListener(clickListener);
		txtViewDetail.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);

		imgSearch.setOnClickListener(clickListener);
		imgSetting.setOnClickListener(clickListener);
		imgCounterBidVehicleImage.setOnClickListener(clickListener);

		btnNotification.setOnClickListener(clickListener);

		// Goes through clickListener, so the auction-detail tab starts out selected, visible and
		// non-clickable, while the vehicle-detail tab stays clickable.
		txtAuctionDetail.performClick();

		// For unsold seller listings there is no bargaining, so the history link and all three bid
		// buttons are hidden before any data arrives. The seller branch of onTaskComplete hides
		// the buttons again.
		if (isFromSellerUnsoldList) {
			txtBargainHistory.setVisibility(View.GONE);
			btnAcceptBid.setVisibility(View.GONE);
			btnCounter.setVisibility(View.GONE);
			btnStick.setVisibility(View.GONE);
		}

		// Starts the first request. Its reply fills the screen through onTaskComplete with the tag
		// listingdetails.
		callListingDetailWs();

		/** Generation of view part end **/
		return view;
	}

	/**
	 * Runs before onCreateView, which is why data is already set when getIntentData reads it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = ImageLoader.getInstance();
		data = getArguments();
	}

	/**
	 * Back presses are routed to the home icon's click logic while the fragment is attached.
	 * Returning true reports the press as handled in every case.
	 */
	@Override
	public boolean onBackPressed() {
		if (isAdded()) {
			imgHome.performClick();
		}
		return true;
	}

	/**
	 * This method reads the fragment arguments and sets the footer visibility.
	 */
	private void getIntentData() {
		// With no arguments, or no tabID, the footer is shown. It is hidden only for the
		// notification-listing and need-tow tabs, compared case-insensitively.
		if (data != null) {
			// Each optional value is copied only when the key exists and holds a non-null value.
			// Otherwise the field keeps its default of null or false.
			if (data.containsKey("listId") && data.getString("listId") != null) {
				strListID = data.getString("listId");
			}

			if (data.containsKey("isFromLogin")) {
				isFromLogin = data.getBoolean("isFromLogin");
			}

			if (data.containsKey("notificationId")
					&& data.getString("notificationId") != null) {
				notificationID = data.getString("notificationId");
			}
			// isFromSellerUnsoldList can only be switched on here, and only when the argument is
			// true.
			if (data.containsKey("isFromUnsoldList")
					&& data.getBoolean("isFromUnsoldList")) {
				isFromSellerUnsoldList = true;
			}

			if (data.containsKey("tabID")) {
				if (data.getString("tabID").equalsIgnoreCase(
						"tab_notification_listing")
						|| data.getString("tabID").equalsIgnoreCase(
								"tab_need_tow")) {
					mActivity.setFooterVisibility(View.GONE);
				} else {
					mActivity.setFooterVisibility(View.VISIBLE);
				}
			} else {
				mActivity.setFooterVisibility(View.VISIBLE);
			}

		} else {
			mActivity.setFooterVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method used to Call ListingDetails Webservice..
	 */
	private void callListingDetailWs() {
		// Offline, only an alert is shown and no progress dialog is opened. Online, the fragment's
		// own progress dialog is shown before the request is queued.
		if (Utils.isOnline(mActivity)) {
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.setMessage(getString(R.string.text_please_wait));
			progressDialog.show();
			AndroidLog.e("listing_id", strListID);
			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LISTING_DETAIL_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("listing_id", "" + strListID);
			apiRequest.addParam("user_id", Preferences.getUserId());
			// The notification id travels only when the screen was opened with a non-empty one.
			if (notificationID != null && notificationID.length() > 0) {
				apiRequest.addParam("notificationId", notificationID);
			}
			// The tag listingdetails is what onTaskComplete switches on. The helper's own dialog
			// is turned off because the fragment's progressDialog already covers this request and
			// the chained notification-count request.
			ServiceCallHelper stockCallHelper = new ServiceCallHelper(
					mActivity, apiRequest,
					"listingdetails", this);
			stockCallHelper.setDialogVisible(false);
			stockCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * This method used to CounterBidDialog.
	 */
	private void ShowCounterBidDialog() {

		// Each call builds a new dialog and a new input field, so a previously typed amount is
		// never carried over. Because the dialog cannot be cancelled, only the OK and Cancel
		// buttons, both handled by clickListener, close it.
		counterBidDialog = new Dialog(mActivity, R.style.styleDialogTheme);
		counterBidDialogView = mActivity.getLayoutInflater().inflate(
				R.layout.dialog_common, null, false);

		edtCounterBidPrice = (EditText) counterBidDialogView
				.findViewById(R.id.edtText);
		txtMessage = (TextView) counterBidDialogView
				.findViewById(R.id.txtMessage);

		txtMessage.setText(getString(R.string.text_enter_bid_amount));

		Drawable dollarSign = getResources().getDrawable(
				R.drawable.dollar_sign);
		edtCounterBidPrice.setCompoundDrawablesWithIntrinsicBounds(dollarSign,
				null, null, null);
		// Restricts the keyboard to digits, which keeps the OK handler's Float parse working on
		// plain integer text.
		edtCounterBidPrice.setInputType(InputType.TYPE_CLASS_NUMBER);

		btnOk = (Button) counterBidDialogView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(clickListener);

		btnCancel = (Button) counterBidDialogView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(clickListener);

		counterBidDialogView.setAnimation(AnimationUtils.loadAnimation(
				mActivity, R.anim.dialog_alpha));
		counterBidDialog.setContentView(counterBidDialogView);
		counterBidDialog.setCancelable(false);
		counterBidDialog.show();
	}

	/**
	 * This method used to display Bargain History Dialog.
	 */
	private void ShowBargainHistoryDialog() {

		// Shows the cached bargainHistory text in a fresh dialog. Tapping the history area
		// dismisses it, and the dialog stays cancellable by the platform default.
		bargainHistoryDialog = new Dialog(mActivity, R.style.styleDialogTheme);
		bargainHistoryDialogView = mActivity.getLayoutInflater().inflate(
				R.layout.dialog_bargain_history, null, false);

		txtBargainHistoryList = (TextView) bargainHistoryDialogView
				.findViewById(R.id.txtBargainHistoryList);
		View llBargainHistoryView = (View) bargainHistoryDialogView
				.findViewById(R.id.llBargainHistoryView);

		txtBargainHistoryList.setText(bargainHistory);

		llBargainHistoryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog field may already point to a newer dialog, so the dismiss runs only
				// when that dialog is still on screen.
				if (bargainHistoryDialog != null
						&& bargainHistoryDialog.isShowing()) {
					bargainHistoryDialog.dismiss();
				}

			}
		});

		bargainHistoryDialogView.setAnimation(AnimationUtils.loadAnimation(
				mActivity, R.anim.dialog_alpha));
		bargainHistoryDialog.setContentView(bargainHistoryDialogView);
		bargainHistoryDialog.show();

	}

	/**
	 * This method calls the auction details Webservice for the given action key.
	 */
	public void callService(String key) {
		if (Utils.isOnline(mActivity)) {
			AndroidLog.e("listing_id", strListID);
			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY
							+ key);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("listing_id", "" + strListID);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper stockCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, key, this);
			stockCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * Shows a confirmation alert whose OK button runs callService with the given key, so the key
	 * must be one of the actions onTaskComplete recognises. CANCEL only dismisses the alert.
	 */
	public void dialog_message(String msg, final String key) {
		final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
				.create();
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callService(key);
			}
		});

		alertDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Dispatches each ServiceCallHelper reply by its tag, compared case-insensitively. A null
	 * reply or a reply without data only closes the progress dialog, if it is showing and the
	 * fragment is attached.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		String message = null;
		if (serviceResponse != null) {
			if (serviceResponse.getData() != null) {

				if (method
						.equalsIgnoreCase("listingdetails")) {
					// The notification-count request is chained right after parsing, even when
					// parsing returns null, because its reply is what closes the progress dialog
					// opened for the details request.
					vehicleDetailBean = JsonHelper
							.parseVehicleDetailBean(serviceResponse.getData()
									.toString());
					callNotificationCountservice();
					// If the bean is null or the fragment has been detached, none of the views are
					// touched and the content area stays hidden.
					if (vehicleDetailBean != null && isAdded()) {

						// Ownership is recomputed only when arguments exist and carry no
						// isSellerListing key. Otherwise isSellerListing keeps its current value.
						// The ids are compared as integers, so "07" and "7" match.
						if (data != null
								&& !data.containsKey("isSellerListing")) {
							if (vehicleDetailBean.getUserId() != null
									&& !vehicleDetailBean.getUserId()
											.equalsIgnoreCase("")) {
								if (Integer.parseInt(Preferences.getUserId()) == Integer
										.parseInt(vehicleDetailBean.getUserId())) {
									isSellerListing = true;
								} else {
									isSellerListing = false;
								}
							}
						}
						// Vehicle image
						if (vehicleDetailBean.getArImages() != null
								&& vehicleDetailBean.getArImages().size() > 0) {
							loader.displayImage(
									vehicleDetailBean.getArImages().get(0)
											.getImagePath()
											+ vehicleDetailBean.getArImages()
													.get(0).getFilename(),
									imgCounterBidVehicleImage);
						} else {
							loader.displayImage(
									Uri.parse("android.resource://com.milatro/2130837665")
											.toString(),
									imgCounterBidVehicleImage);
						}

						// The title joins year, make and model with single spaces.
						txtVehicleName
								.setText(vehicleDetailBean
										.getYear_manufactured()
										+ " "
										+ vehicleDetailBean.getMake()
										+ " "
										+ vehicleDetailBean.getModel());

						// Bid Amount
						txtCounterBid.setText(getString(R.string.sign_dollar)
								+ vehicleDetailBean.getCurrentBid());

						// Auction Detail View..(1st View.)

						if (vehicleDetailBean.getAuctionDetailsTitle() != null) {
							txtAuction.setText(vehicleDetailBean
									.getAuctionDetailsTitle());
						} else {
							txtAuction.setText("-");
						}

						if (vehicleDetailBean.getState() != null) {
							txtAuctionLocation.setText(vehicleDetailBean
									.getState());
						} else {
							txtAuctionLocation.setText("-");
						}

						if (vehicleDetailBean.getEnd() != null) {
							txtAuctionCloseDate.setText(vehicleDetailBean
									.getEnd());
						} else {
							txtAuctionCloseDate.setText("-");
						}

						// Cuts the reserve price at the first dot instead of rounding. For
						// example, "1500.75" is shown as the dollar sign followed by 1500.
						txtReservePrice
								.setText(getString(R.string.text_dollar_sign)
										+ ((vehicleDetailBean
												.getReserve_price()
												.contains(".")) ? 
												vehicleDetailBean.getReserve_price()
												.substring(0, vehicleDetailBean
														.getReserve_price()
														.indexOf('.')) :
														vehicleDetailBean.getReserve_price()));

						txtYear.setText(vehicleDetailBean
								.getYear_manufactured());
						txtMake.setText(vehicleDetailBean.getMake());
						txtModel.setText(vehicleDetailBean.getModel());
						txtLocation.setText(vehicleDetailBean.getCity() + ", "
								+ vehicleDetailBean.getState());

						// Buyer view. Both amounts are truncated to whole numbers and default to 0
						// when blank. For example, a reserve of "1500.00" becomes 1500 and an
						// empty seller offer stays 0.
						if (!isSellerListing) {
							int reservePrice = 0;
							int sellerOfferToBuyer = 0;

							if (!vehicleDetailBean.getReserve_price().trim()
									.equals("")) {
								reservePrice = Integer.parseInt(((vehicleDetailBean
										.getReserve_price().contains(".")) ? vehicleDetailBean
										.getReserve_price().substring(
												0,
												vehicleDetailBean
														.getReserve_price()
														.indexOf('.')) : vehicleDetailBean
										.getReserve_price()));
							}

							if (!vehicleDetailBean.getSellerOfferToBuyr()
									.trim().equals("")) {
								sellerOfferToBuyer = Integer.parseInt(((vehicleDetailBean
										.getSellerOfferToBuyr().contains(".")) ? 
									vehicleDetailBean.getSellerOfferToBuyr()
										.substring(0, vehicleDetailBean
														.getSellerOfferToBuyr()
														.indexOf('.'))
										: vehicleDetailBean.getSellerOfferToBuyr()));
							}

							// Status "5" hides all three actions whatever the amounts are. The
							// later checks run only for other statuses.
							if (vehicleDetailBean.getStatus().equals("5")) {
								btnAcceptBid.setVisibility(View.GONE);
								btnCounter.setVisibility(View.GONE);
								btnStick.setVisibility(View.GONE);

							} else {

								// With neither a reserve nor a seller offer, the buyer has nothing
								// to answer, so the buttons are hidden and the
								// awaiting-seller-response label is shown.
								if (reservePrice == 0 && sellerOfferToBuyer == 0) {
									btnAcceptBid.setVisibility(View.GONE);
									btnCounter.setVisibility(View.GONE);
									btnStick.setVisibility(View.GONE);
									view.findViewById(
											R.id.txtAwaitSellerResponse)
											.setVisibility(View.VISIBLE);
								}

								else if (vehicleDetailBean.getStatus().equals("8")) {
									btnAcceptBid.setVisibility(View.VISIBLE);
									btnCounter.setVisibility(View.VISIBLE);
									btnStick.setVisibility(View.VISIBLE);

									// On Click Listener..
									btnAcceptBid.setOnClickListener(clickListener);
									btnCounter.setOnClickListener(clickListener);
									btnStick.setOnClickListener(clickListener);

									if (vehicleDetailBean.getStatus().equals("8")) {

										// If the buyer has received an offer, accept and counter
										// stay active, and stick stays active only when
										// getBuyerstickbidr is true. With no offer, accept and
										// counter are disabled.
										if (vehicleDetailBean.getBuyergotoffer()) {
											if (vehicleDetailBean
													.getBuyerstickbidr()) {

											} else {
												// setAlpha only exists from Honeycomb on, so older
												// devices get just the disabled state with no
												// dimming.
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
													btnStick.setAlpha(.6f);
													btnStick.setEnabled(false);
												} else {
													btnStick.setEnabled(false);
												}
											}
										} else {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												// Do something for honeycomb
												// and above versions
												btnAcceptBid.setAlpha(.6f);
												btnCounter.setAlpha(.6f);

												btnAcceptBid.setEnabled(false);
												btnCounter.setEnabled(false);
											} else {
												// do something for phones
												// running an SDK before
												// honeycomb
												btnAcceptBid.setEnabled(false);
												btnCounter.setEnabled(false);
											}
										}
									}
								}
							}

						} else {

							// Seller view. It uses the same whole-number truncation, but the
							// checks run in a different order: unsold list first, then both
							// amounts zero, then status "5", then status "8". For example, a
							// listing with status "5" and zero reserve and offer still shows the
							// buttons, because the zero check comes first.
							int reservePrice = 0;
							int sellerOfferToBuyer = 0;
							if (!vehicleDetailBean.getReserve_price().trim()
									.equals("")) {
								reservePrice = Integer.parseInt(((vehicleDetailBean
										.getReserve_price().contains(".")) ? vehicleDetailBean
										.getReserve_price().substring(
												0,
												vehicleDetailBean
														.getReserve_price()
														.indexOf('.')) : vehicleDetailBean
										.getReserve_price()));
							}

							if (!vehicleDetailBean.getSellerOfferToBuyr()
									.trim().equals("")) {
								sellerOfferToBuyer = Integer.parseInt(((vehicleDetailBean
										.getSellerOfferToBuyr().contains(".")) ? vehicleDetailBean
										.getSellerOfferToBuyr().substring(
												0,
												vehicleDetailBean
														.getSellerOfferToBuyr()
														.indexOf('.')) : vehicleDetailBean
										.getSellerOfferToBuyr()));
							}

							if (isFromSellerUnsoldList) {
								btnAcceptBid.setVisibility(View.GONE);
								btnCounter.setVisibility(View.GONE);
								btnStick.setVisibility(View.GONE);
							} else if (reservePrice == 0 && sellerOfferToBuyer == 0) {
								btnAcceptBid.setVisibility(View.VISIBLE);
								btnCounter.setVisibility(View.VISIBLE);
								btnStick.setVisibility(View.VISIBLE);

								// On Click Listener..
								btnAcceptBid.setOnClickListener(clickListener);
								btnCounter.setOnClickListener(clickListener);
								btnStick.setOnClickListener(clickListener);

								if (vehicleDetailBean.getLastBidBid_amount() == null
										|| vehicleDetailBean
												.getLastBidBid_amount()
												.equalsIgnoreCase("")) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										// Do something for honeycomb and above
										// versions
										btnAcceptBid.setAlpha(.6f);
										btnCounter.setAlpha(.6f);

										btnAcceptBid.setEnabled(false);
										btnCounter.setEnabled(false);
									} else {
										// do something for phones running an
										// SDK before honeycomb
										btnAcceptBid.setEnabled(false);
										btnCounter.setEnabled(false);
									}

								}
								// Stick stays enabled only when the seller-stick flag is true.
								// Otherwise it is dimmed, where supported, and disabled.
								if (vehicleDetailBean.getSellerstickbid()) {

								} else {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										// Do something for honeycomb and above
										// versions
										btnStick.setAlpha(.6f);
										btnStick.setEnabled(false);
									} else {
										// do something for phones running an
										// SDK before honeycomb
										btnStick.setEnabled(false);
									}
								}
							} else if (vehicleDetailBean.getStatus().equals("5")) {
								btnAcceptBid.setVisibility(View.GONE);
								btnCounter.setVisibility(View.GONE);
								btnStick.setVisibility(View.GONE);
							} else if (vehicleDetailBean.getStatus().equals("8")) {
								btnAcceptBid.setVisibility(View.VISIBLE);
								btnCounter.setVisibility(View.VISIBLE);
								btnStick.setVisibility(View.VISIBLE);

								// On Click Listener..
								btnAcceptBid.setOnClickListener(clickListener);
								btnCounter.setOnClickListener(clickListener);
								btnStick.setOnClickListener(clickListener);

								if (vehicleDetailBean.getLastBidBid_amount() == null
										|| vehicleDetailBean
												.getLastBidBid_amount()
												.equalsIgnoreCase("")) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										// Do something for honeycomb and above
										// versions
										btnAcceptBid.setAlpha(.6f);
										btnCounter.setAlpha(.6f);

										btnAcceptBid.setEnabled(false);
										btnCounter.setEnabled(false);
									} else {
										// do something for phones running an
										// SDK before honeycomb
										btnAcceptBid.setEnabled(false);
										btnCounter.setEnabled(false);
									}

								}

								if (vehicleDetailBean.getSellerstickbid()) {

								} else {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										// Do something for honeycomb and above
										// versions
										btnStick.setAlpha(.6f);
										btnStick.setEnabled(false);
									} else {
										// do something for phones running an
										// SDK before honeycomb
										btnStick.setEnabled(false);
									}
								}
							}
						}

						// Each optional field below follows the same rule: a null or blank value
						// hides the whole row layout instead of showing an empty label. Some
						// checks trim the value first and others do not, so a value of only spaces
						// hides some rows and shows others.
						if (vehicleDetailBean.getStock() != null
								&& !vehicleDetailBean.getStock().trim()
										.equalsIgnoreCase("")) {
							txtStock.setText(vehicleDetailBean.getStock());
						} else {
							((LinearLayout) view.findViewById(R.id.vd_lin_Stock))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getVin() != null
								&& !vehicleDetailBean.getVin().trim()
										.equalsIgnoreCase("")) {
							txtVin.setText(vehicleDetailBean.getVin());
						} else {
							((LinearLayout) view.findViewById(R.id.vd_lin_Vin))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getRun_drive_status() != null
								&& !vehicleDetailBean.getRun_drive_status()
										.equalsIgnoreCase("")) {
							txtRunDrives.setText(vehicleDetailBean
									.getRun_drive_status());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_RunDrives))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getDrive() != null
								&& !vehicleDetailBean.getDrive()
										.equalsIgnoreCase("")) {
							txtDriveLineType.setText(vehicleDetailBean
									.getDrive());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_DriveLineType))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getTrim_level() != null
								&& !vehicleDetailBean.getTrim_level()
										.equalsIgnoreCase("")) {
							txtTrimLevel.setText(vehicleDetailBean
									.getTrim_level());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_TrimLevel))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getTransmission() != null
								&& !vehicleDetailBean.getTransmission()
										.equalsIgnoreCase("")) {
							txtTransmission.setText(vehicleDetailBean
									.getTransmission());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_Transmission))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getEngine_cylinder() != null
								&& !vehicleDetailBean.getEngine_cylinder()
										.equalsIgnoreCase("")) {
							txtEngineCylinders.setText(vehicleDetailBean
									.getEngine_cylinder());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_EngineCylinders))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getInt_color() != null
								&& !vehicleDetailBean.getInt_color()
										.equalsIgnoreCase("")) {
							txtInteriorColor.setText(vehicleDetailBean
									.getInt_color());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_InteriorColor))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getBody_style() != null
								&& !vehicleDetailBean.getBody_style()
										.equalsIgnoreCase("")) {
							txtBodyStyle.setText(vehicleDetailBean
									.getBody_style());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_BodyStyle))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getExt_color() != null
								&& !vehicleDetailBean.getExt_color()
										.equalsIgnoreCase("")) {
							txtExteriorColor.setText(vehicleDetailBean
									.getExt_color());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_ExteriorColor))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getKey_info() != null
								&& !vehicleDetailBean.getKey_info()
										.equalsIgnoreCase("")) {
							txtKeys.setText(vehicleDetailBean.getKey_info());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_Keys))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getTransmission_condition() != null
								&& !vehicleDetailBean
										.getTransmission_condition()
										.equalsIgnoreCase("")) {
							txtTransmission_condition
									.setText(vehicleDetailBean
											.getTransmission_condition());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_Transmission_condition))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getRun_drive_condition() != null
								&& !vehicleDetailBean.getRun_drive_condition()
										.equalsIgnoreCase("")) {
							txtRun_drive_condition.setText(vehicleDetailBean
									.getRun_drive_condition());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_Run_drive_condition))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getEngine_condition() != null
								&& !vehicleDetailBean.getEngine_condition()
										.equalsIgnoreCase("")) {
							txtEngineCondition.setText(vehicleDetailBean
									.getEngine_condition());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_EngineCondition))
									.setVisibility(View.GONE);
						}

						// The odometer status is appended in parentheses only when present. For
						// example, mileage "45000" with status "Actual" is shown as "45000
						// (Actual)".
						if (vehicleDetailBean.getMileage() != null
								&& !vehicleDetailBean.getMileage().trim()
										.equalsIgnoreCase("")) {
							if (vehicleDetailBean.getOdometer_status() != null
									&& !vehicleDetailBean.getOdometer_status()
											.trim().equalsIgnoreCase("")) {
								txtMileage.setText(vehicleDetailBean
										.getMileage()
										+ " ("
										+ vehicleDetailBean
												.getOdometer_status()
										+ ")");
							} else {
								txtMileage.setText(vehicleDetailBean
										.getMileage());
							}

						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_Mileage))
									.setVisibility(View.GONE);
						}

						if (vehicleDetailBean.getFuel_Type() != null
								&& !vehicleDetailBean.getFuel_Type().trim()
										.equalsIgnoreCase("")) {
							txtFuelType.setText(vehicleDetailBean
									.getFuel_Type());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_FuelType))
									.setVisibility(View.GONE);
						}

						// Only "1", compared case-insensitively, is shown as Yes. Any other value
						// is shown as No. The getter result is dereferenced directly, unlike the
						// optional fields above.
						if (vehicleDetailBean.getEngine_Light()
								.equalsIgnoreCase("1")) {
							txtEngineLight.setText("Yes");
						} else {
							txtEngineLight.setText("No");
						}

						if (vehicleDetailBean.getAirBag_Light()
								.equalsIgnoreCase("1")) {
							txtAirBagLight.setText("Yes");
						} else {
							txtAirBagLight.setText("No");
						}

						// The description check compares without trimming, so a description of
						// spaces is still shown.
						if (vehicleDetailBean.getDescription() != null
								&& !vehicleDetailBean.getDescription()
										.equals("")) {
							txtDescriptions.setText(vehicleDetailBean
									.getDescription());
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_Descriptions))
									.setVisibility(View.GONE);
						}

						// The colour comes from the first matching substring, so order matters.
						// "Clean Title w/Salvage" is tested before "Salvage Title". A status that
						// matches none of them keeps the layout's default colour.
						String TitleStatus = vehicleDetailBean
								.getTitle_status();
						if (TitleStatus != null
								&& !TitleStatus.trim().equalsIgnoreCase("")) {
							txtTitleStatus.setText(TitleStatus);
							if (TitleStatus.contains("Clean Title w/Clear History")) {
								txtTitleStatus
										.setTextColor(getResources()
												.getColor(
														R.color.greenText));
							} else if (TitleStatus
									.contains("Clean Title w/Salvage")) {
								txtTitleStatus
										.setTextColor(getResources()
												.getColor(
														R.color.orangeText));
							} else if (TitleStatus
									.contains("Salvage Title")) {
								txtTitleStatus
										.setTextColor(getResources()
												.getColor(
														R.color.orangeText));
							} else if (TitleStatus
									.contains("Junk Certificate")) {
								txtTitleStatus
										.setTextColor(getResources()
												.getColor(
														R.color.redText));
							} else if (TitleStatus
									.contains("Bill of Sale")) {
								txtTitleStatus
										.setTextColor(getResources()
												.getColor(
														R.color.blueText));
							}
						} else {
							((LinearLayout) view
									.findViewById(R.id.vd_lin_TitleStatus))
									.setVisibility(View.GONE);
						}

						// The content is revealed only after every field and button state above
						// has been applied.
						llCounterBidView.setVisibility(View.VISIBLE);

					}

				} else if (method
						.equalsIgnoreCase("acceptbid")) {

					// The acknowledgement text is taken from the acceptbidAck field. If it is
					// null, no alert is shown and nothing else happens.
					message = JsonHelper.parseBidResponse(serviceResponse
							.getData().toString(),
							"acceptbidAck");
					if (message != null) {
						Utils.displayAlertDialog(mActivity,
								getString(R.string.app_name), message,
								getString(R.string.text_ok), null,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Dismissing the alert clears the history cache. A seller
										// then goes back through the home-icon logic. A buyer is
										// moved to PayNowFragment on the same tab stack, with the
										// same tabID passed along.
										bargainHistory = null;
										dialog.dismiss();
										if (isSellerListing) {
											onBackPressed();
										} else {
											// Move Pay Now Fragment
											PayNowFragment payNowFragment = new PayNowFragment();
											Bundle bundle = new Bundle();
											bundle.putString(
													"tabID",
													getArguments()
															.getString("tabID"));
											payNowFragment
													.setArguments(bundle);
											mActivity.pushFragments(
													getArguments().getString(
															"tabID"),
													payNowFragment, true);
										}

									}
								}, null);

					}
				} else if (method
						.equalsIgnoreCase("stickbid")) {
					// The history cache is cleared whether or not an acknowledgement message was
					// parsed.
					message = JsonHelper.parseBidResponse(serviceResponse
							.getData().toString(), "stickbidAck");
					if (message != null) {
						Utils.displayAlert(mActivity,
								getString(R.string.app_name), message);
					}
					bargainHistory = null;

				} else if (method
						.equalsIgnoreCase("denybid")) {
					// A denial shows its acknowledgement but leaves the cached history and the
					// screen unchanged.
					message = JsonHelper.parseBidResponse(serviceResponse
							.getData().toString(),
							"deniedbidAck");
					if (message != null) {
						Utils.displayAlert(mActivity,
								getString(R.string.app_name), message);
					}

				} else if (method
						.equalsIgnoreCase("counterbid")) {
					// The counter-offer dialog is closed as soon as any reply with data arrives.
					// Confirming the acknowledgement reloads the listing details, which reopens
					// the progress dialog and recalculates the button states.
					counterBidDialog.dismiss();
					message = JsonHelper.parseBidResponse(serviceResponse
							.getData().toString(),
							"counterbidAck");
					if (message != null) {
						Utils.displayAlertDialog(mActivity,
								getString(R.string.app_name), message,
								getString(R.string.text_ok), null,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										callListingDetailWs();

									}
								}, null);
					}
					bargainHistory = null;

				} else if (method
						.equalsIgnoreCase("notificationcount")) {

					// This reply ends the chain started by the details request, so the shared
					// progress dialog is closed here.
					if (progressDialog != null && progressDialog.isShowing()
							&& isAdded()) {
						progressDialog.dismiss();
					}

					message = JsonHelper
							.parseNotificationCountResponse(serviceResponse
									.getData().toString());
					// Nothing changes for a null or "0" count. Otherwise, when the screen was
					// opened from a notification, the bell and badge are made invisible, and in
					// all other cases they are shown with the count as the badge text.
					if (message != null && !message.equalsIgnoreCase("0")) {
						if (notificationID != null && notificationID.length() > 0) {
							btnNotification.setVisibility(View.INVISIBLE);
							imgBell.setVisibility(View.INVISIBLE);
						} else {
							imgBell.setVisibility(View.VISIBLE);
							btnNotification.setVisibility(View.VISIBLE);
							btnNotification.setText(message);
						}

					}
				} else if (serviceResponse.getData() != null
						&& method
								.equalsIgnoreCase("logout")) {
					// The logout steps run only when updateInfAck is present, not JSON null, and
					// equal to "true" ignoring case. Any other reply leaves the user signed in.
					try {
						JSONObject json = new JSONObject(serviceResponse
								.getData().toString());
						if (json.has("updateInfAck")
								&& !json.isNull("updateInfAck")) {
							if (json.optString(
									"updateInfAck")
									.equalsIgnoreCase("true")) {
								// Unregisters from GCM push if registered. It then clears the
								// app's fragment, tab and stack state, finishes the activity,
								// broadcasts the close-all action, and clears the stored user and
								// member ids.
								if (GCMRegistrar.isRegistered(MilaTroApp
										.getAppContext())) {
									// unregister for push...
									GCMRegistrar.unregister(MilaTroApp
											.getAppContext());
								}
								MilaTroApp.setCurrentFragment(null);
								MilaTroApp.setCurrentTab(-1);
								MilaTroApp.setStacks(null);
								mActivity.finish();
								mActivity.sendBroadcast(new Intent(
										"com.backloatauctions.closeAll"));
								Preferences.setUserId("");
								Preferences.setMemberId(null);
								Intent intent = new Intent();
								intent.setClass(mActivity,
										LoginScreenActivity.class);
								// Starts the login screen in a new task with clear-top, so the
								// user arrives at login after the current activity has been
								// finished.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged, and the user stays on
						// this screen.
						AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
					}
				}

			} else {
				if (progressDialog != null && progressDialog.isShowing()
						&& isAdded()) {
					progressDialog.dismiss();
				}
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()
					&& isAdded()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * This method used to Call notificationCount Webservice..
	 */
	private void callNotificationCountservice() {

		if (Utils.isOnline(mActivity)) {
			AndroidLog.e("USER_ID", Preferences.getUserId());
			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper stockCallHelper = new ServiceCallHelper(
					mActivity,
					apiRequest,
					"notificationcount", this);
			stockCallHelper.setDialogVisible(false);
			stockCallHelper.callServiceAsyncTask();
		} else {

			// Offline, no reply will arrive to close the dialog opened for the details request, so
			// it is closed here before the alert.
			if (progressDialog != null && progressDialog.isShowing()
					&& isAdded()) {
				progressDialog.dismiss();
			}
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}
	}

	/**
	 * This method used to Call BargainHistory Webservice..
	 */
	private class getBargainHistoryTask extends
			AsyncTask<String, Integer, Boolean> {

		/**
		 * This progressDialog shadows the fragment's field of the same name. serviceResponse stays
		 * null when the cached text is used or the request fails.
		 */
		ProgressDialog progressDialog;
		ServiceResponse serviceResponse;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.setMessage(getString(R.string.text_please_wait));
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			// The request is made only when there is no cached text. With a cached copy, the task
			// just reports success.
			if (bargainHistory == null) {

				if (Utils.isOnline(mActivity)) {
					AndroidLog.e("listing_id",
							vehicleDetailBean.getListing_id());
					APIRequest apiRequest = new APIRequest(
							AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.BARGAIN_HISTORY);
					apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
					apiRequest.addParam("user_id",
							Preferences.getUserId());
					// The request identifies the listing, the winning user as buyer and the
					// listing owner as seller, taking all three from vehicleDetailBean.
					apiRequest.addParam("id",
							vehicleDetailBean.getListing_id());
					apiRequest.addParam("buyerid",
							vehicleDetailBean.getWinning_user_id());
					apiRequest.addParam("sellerid",
							vehicleDetailBean.getUserId());
					try {
						// isSuccess becomes true only when execute returns without throwing. Every
						// caught exception is logged and leaves it false, which leads to the
						// internet alert in onPostExecute.
						serviceResponse = apiRequest.execute();
						isSuccess = true;
					} catch (ConnectTimeoutException e) {
						AndroidLog.e(TAG, "Exception =>" + e.getMessage());
					} catch (SocketTimeoutException e) {
						AndroidLog.e(TAG, "Exception =>" + e.getMessage());
					} catch (SocketException e) {
						AndroidLog.e(TAG, "Exception =>" + e.getMessage());
					} catch (ClientProtocolException e) {
						AndroidLog.e(TAG, "Exception =>" + e.getMessage());
					} catch (IOException e) {
						AndroidLog.e(TAG, "Exception =>" + e.getMessage());
					} catch (TokenExpiredException e) {
						AndroidLog.e(TAG, "Exception =>" + e.getMessage());
					}
				} else {
					Utils.displayAlert(mActivity,
							getString(R.string.app_name),
							getString(R.string.internet_Msg));

				}
			} else {
				isSuccess = true;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()
					&& isAdded()) {
				progressDialog.dismiss();
			}
			// On a fresh fetch, the parsed text replaces the cache and the dialog opens. A reply
			// without data shows nothing. When serviceResponse is null and the result is true, the
			// cached text is shown if there is one.
			if (result) {
				if (serviceResponse != null) {
					if (serviceResponse.getData() != null) {

						bargainHistory = JsonHelper
								.parseBargainHistoryResponse(serviceResponse
										.getData().toString());

						ShowBargainHistoryDialog();

						AndroidLog
								.e("",
										serviceResponse.getData()
												.toString());
					}
				} else {
					if (bargainHistory != null) {
						ShowBargainHistoryDialog();
					}
				}
			}

			else {
				// Any failed fetch shows the connectivity alert, even when the cause was a timeout
				// or an expired token.
				Utils.displayAlert(mActivity, getString(R.string.app_name),
						getString(R.string.internet_Msg));

			}
		}

	}

	/**
	 * Click listener for the views of this screen and its dialogs.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// When Utils.lockedView returns false, the click is ignored entirely.
			if (!Utils.lockedView(v)) {
				return;
			}

			switch (v.getId()) {

			// The keyboard is hidden before the dialog is dismissed, using the tapped button's
			// window token.
			case R.id.btnCancel:
				inputMethodManager = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager
						.hideSoftInputFromWindow(v.getWindowToken(), 0); // hide
				counterBidDialog.dismiss();
				break;

			case R.id.btnOk:

				// An empty amount only shows an alert and leaves the dialog open for another try.
				if (edtCounterBidPrice.getText().toString()
						.equalsIgnoreCase("")) {
					Utils.displayAlert(mActivity,
							getString(R.string.app_name),
							getString(R.string.text_please_enter_bid_amount));

				} else {
					// Blank fields parse as 0, and 0 means "no limit" in every check below.
					Float counterPrice = (float) 0;
					Float reservePrice = (float) 0;
					Float sellerHighPrice = (float) 0;
					Float buerHighPrice = (float) 0;
					Float EndPrice = (float) 0;

					if (!edtCounterBidPrice.getText().toString().trim()
							.equals("")) {
						counterPrice = Float.parseFloat(edtCounterBidPrice
								.getText().toString());
					}
					if (!vehicleDetailBean.getSellerOfferToBuyr().trim()
							.equals("")) {
						sellerHighPrice = Float.parseFloat(vehicleDetailBean
								.getSellerOfferToBuyr());
					}

					if (!vehicleDetailBean.getReserve_price().trim()
							.equals("")) {
						reservePrice = Float.parseFloat(vehicleDetailBean
								.getReserve_price());
					}

					if (!vehicleDetailBean.getBuyerofertoseller().trim()
							.equals("")) {
						buerHighPrice = Float.parseFloat(vehicleDetailBean
								.getBuyerofertoseller());
					}

					if (!vehicleDetailBean.getEnd_price().trim().equals("")) {
						EndPrice = Float.parseFloat(vehicleDetailBean
								.getEnd_price());
					}

					// Buyer rules: the offer must be above the buyer's own high bid, or below the
					// end price when there is no high bid. It must also be below the reserve and
					// below the seller's offer, each only when non-zero. For example, with a high
					// bid of 1000, a reserve of 1500 and a seller offer of 1400, 900 and 1450 are
					// rejected and 1200 is sent.
					if (!isSellerListing && buerHighPrice != 0
							&& (counterPrice <= buerHighPrice)) {
						Utils.displayAlert(
								mActivity,
								getString(R.string.app_name),
								getString(R.string.Your_offer_amount_must_be_higher_than_your_high_bid_amount));
					} else if (!isSellerListing && buerHighPrice == 0
							&& (EndPrice != 0) && (counterPrice >= EndPrice)) {
						Utils.displayAlert(
								mActivity,
								getString(R.string.app_name),
								getString(R.string.your_offer_amount_must_be_lower_than_your_reserve_amount));
					} else if (!isSellerListing
							&& ((reservePrice != 0 && (counterPrice >= reservePrice)) || ((sellerHighPrice != 0) && (counterPrice >= sellerHighPrice)))) {
						Utils.displayAlert(
								mActivity,
								getString(R.string.app_name),
								getString(R.string.your_offer_amount_must_be_lower_than_seller_offer));
					} else if (isSellerListing
							&& ((reservePrice != 0 && (counterPrice >= reservePrice)) || ((sellerHighPrice != 0) && (counterPrice >= sellerHighPrice)))) {
						Utils.displayAlert(
								mActivity,
								getString(R.string.app_name),
								getString(R.string.your_offer_amount_must_be_lower_than_your_reserve_amount));
					} else if (isSellerListing
							&& ((buerHighPrice != 0 && (counterPrice <= buerHighPrice)) || (((EndPrice != 0)) && (counterPrice <= EndPrice)))) {
						Utils.displayAlert(
								mActivity,
								getString(R.string.app_name),
								getString(R.string.your_offer_amount_must_be_higer_than_buyers_offer));
					} else if (Utils.isOnline(mActivity)) {
						AndroidLog.e("listing_id",
								vehicleDetailBean.getListing_id());
						APIRequest apiRequest = new APIRequest(
								AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.COUNTER_BID);
						apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
						apiRequest.addParam("listing_id",
								vehicleDetailBean.getListing_id());
						apiRequest.addParam("user_id",
								Preferences.getUserId());
						// The typed text is sent after trimming, not the parsed float.
						apiRequest.addParam("offer",
								edtCounterBidPrice.getText().toString().trim());

						// The reply arrives under the tag counterbid, and the dialog is closed
						// there, so it stays open while the request runs.
						new ServiceCallHelper(mActivity, apiRequest,
								"counterbid",
								CounterBidFragment.this)
								.callServiceAsyncTask();
					} else {
						Utils.displayAlert(mActivity,
								getString(R.string.app_name),
								getString(R.string.internet_Msg));
					}

				}

				break;

			case R.id.txtBargainHistory:
				// Each tap starts a new task. A cached history skips the network call but still
				// shows the task's progress dialog briefly.
				new getBargainHistoryTask().execute("");
				break;

			case R.id.imgCounterBidVehicleImage:
				// The gallery opens only when there are images. Tapping the fallback image does
				// nothing.
				if (vehicleDetailBean.getArImages() != null
						&& vehicleDetailBean.getArImages().size() > 0) {
					Intent intent = new Intent(mActivity,
							ImageGalleryVehicleDetail.class);
					intent.putExtra("VehicleDetailBean", vehicleDetailBean);
					startActivity(intent);
				}
				break;

			case R.id.txtAuctionDetail:

				// Selecting a tab shows its body, hides the other, and makes the selected tab
				// non-clickable so only the other tab responds.
				if (!txtAuctionDetail.isSelected()) {

					llViewDetail.setVisibility(View.GONE);
					llAuctionDetail.setVisibility(View.VISIBLE);
					txtAuctionDetail.setSelected(true);
					txtViewDetail.setSelected(false);

					txtAuctionDetail.setClickable(false);
					txtViewDetail.setClickable(true);
				}

				break;

			case R.id.txtViewDetail:
				if (!txtViewDetail.isSelected()) {

					llViewDetail.setVisibility(View.VISIBLE);
					llAuctionDetail.setVisibility(View.GONE);
					txtViewDetail.setSelected(true);
					txtAuctionDetail.setSelected(false);

					txtAuctionDetail.setClickable(true);
					txtViewDetail.setClickable(false);
				}
				break;

			case R.id.btnAcceptBid:

				String bidAmount;
				// The confirmation shows the other party's offer. A seller sees the buyer's offer
				// to the seller, and a buyer sees the seller's offer to the buyer. It is inserted
				// into the confirmation text with String.format.
				if (isSellerListing) {
					bidAmount = vehicleDetailBean.getBuyerofertoseller();
				} else {
					bidAmount = vehicleDetailBean.getSellerOfferToBuyr();
				}

				Utils.displayAlertDialog(mActivity,
						getString(R.string.app_name),
						(String.format(
								getString(R.string.text_accept_conformation_msg),
								bidAmount)), getString(R.string.text_ok),
						getString(R.string.text_cancel_cap),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirming sends the acceptbid action, and its reply is handled
								// under the same tag in onTaskComplete.
								callService("acceptbid");

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				break;

			case R.id.btnCounter:
				ShowCounterBidDialog();
				break;

			case R.id.btnStick:

				String bidAmount1;
				// The amount is the reverse of the accept case. A buyer sees getBuyerofertoseller
				// and a seller sees getSellerOfferToBuyr.
				if (!isSellerListing) {
					bidAmount1 = vehicleDetailBean.getBuyerofertoseller();
				} else {
					bidAmount1 = vehicleDetailBean.getSellerOfferToBuyr();
				}

				Utils.displayAlertDialog(mActivity,
						getString(R.string.app_name),
						(String.format(
								getString(R.string.text_stick_conformation_msg),
								bidAmount1)), getString(R.string.text_ok),
						getString(R.string.text_cancel_cap),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								callService("stickbid");

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				break;

			case R.id.imgHome:

				// From the notification listing, back just pops this fragment. From the dashboard,
				// or from hot listings right after login, it clears the app's fragment, tab and
				// stack state and finishes the activity. Any other tab pops. With no tabID or no
				// arguments, it clears the state and finishes.
				if (data != null) {
					if (data.containsKey("tabID")) {
						if (data.getString("tabID").equalsIgnoreCase(
								"tab_notification_listing")) {
							mActivity.popFragments();
						} else if (data.getString("tabID").equalsIgnoreCase(
								"tab_dashboard")) {
							MilaTroApp.setCurrentFragment(null);
							MilaTroApp.setCurrentTab(-1);
							MilaTroApp.setStacks(null);
							mActivity.finish();
						} else if (isFromLogin
								&& data.getString("tabID").equals(
										"tab_hot_listings")) {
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

			case R.id.imgSearch:
				if (isSellerListing) {
					// The tab index depends on the role: 5 for a listing owner and 4 otherwise.
					mActivity.setCurrentTab(5);
				} else {
					mActivity.setCurrentTab(4);
				}
				break;

			case R.id.imgSetting:
				// Open Settings PopUp..
				Utils.ShowSettingsPopUp(v, mActivity, CounterBidFragment.this);
				break;

			case R.id.imgBell:
			// Both the bell and the badge open NotificationFragment on the current tab's stack,
			// passing the same tabID along.
			case R.id.btnNotification:
				// Move Notification Fragment..
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tabID", getArguments().getString("tabID"));
				notificationFragment.setArguments(bundle);
				mActivity.pushFragments(getArguments().getString("tabID"),
						notificationFragment, true);
				break;

			}
		}
	};
}
