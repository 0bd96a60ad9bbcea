/*
 * Shows one of the seller's unsold listings. onCreate reads the listing id, auction name and close
 * date from the fragment arguments, then POSTs a listing-details request. onTaskComplete parses
 * the reply into a VehicleDetailsBean, fills the image and text views through loadDetail, and then
 * asks for the notification count to show a badge. Replies are told apart by the tag string given
 * to each ServiceCallHelper. Clicks are handled by one listener: header navigation, a two-button
 * toggle between the auction panel and the vehicle details screen, and opening notifications.
 */
package com.milatro.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.anim.utils.AnimationFactory;
import com.milatro.beans.ImageBean;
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
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the completion listener so that each ServiceCallHelper started here reports back
 * through onTaskComplete, along with the tag it was created with.
 */
public class UnsoldDetailsFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private View view;
	private Button btnAuctionDetails, btnViewDtails;
	private EditText edtBidPrice, edtMaxBidPrice;
	private ImageView imgHome, imgBell, imgSetting, imgSearch;
	private ViewFlipper viewFlipperPageContent;
	private ImageLoader loader;
	/**
	 * Filled from the arguments bundle under "listId", "AuctionName" and "CloseDate". They stay
	 * null when the fragment has no arguments.
	 */
	private String strListID, AuctionName, closeDate;
	private ImageView imgSelleristItem;
	private TextView txtReservePrice, txtAuctionClose, txtAuction,
			txtLocations, txTreservePrice, txtLastBidPrice;
	private Button btnNotification;
	private TextView txtScreenName;
	/**
	 * Stays null until a "listingdetails" reply parses. loadDetail dereferences it without
	 * checking, so every caller tests it first.
	 */
	private VehicleDetailsBean vehicleDetailBean;

	private Dialog bidNowDialog;
	private final String TAG = UnsoldDetailsFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The arguments must be read before the request is built, because strListID is sent as
		// listing_id.
		Bundle bundle = getArguments();
		if (bundle != null) {
			strListID = bundle.getString("listId");
			AuctionName = bundle.getString("AuctionName");
			closeDate = bundle.getString("CloseDate");
		}

		// The request runs asynchronously, and its reply arrives later in onTaskComplete under the
		// tag "listingdetails". When offline, only an alert is shown and vehicleDetailBean stays
		// null.
		if (Utils.isOnline(mActivity)) {
			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LISTING_DETAIL_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			// The string concatenation turns a null id into the text "null" rather than omitting
			// the parameter.
			apiRequest.addParam("listing_id", "" + strListID);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, "listingdetails", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.layout_seller_unsold_details,
				container, false);
		loader = ImageLoader.getInstance();

		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtScreenName.setText(getString(R.string.str_seller_reserve_listing));

		viewFlipperPageContent = (ViewFlipper) view
				.findViewById(R.id.viewFlipperPageContent);
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		btnAuctionDetails = (Button) view.findViewById(R.id.btnAuctionDetail);
		btnViewDtails = (Button) view.findViewById(R.id.btnViewDetails);
		imgSelleristItem = (ImageView) view
				.findViewById(R.id.imgSelleristItem);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.VISIBLE);
		txTreservePrice = (TextView) view.findViewById(R.id.txTreservePrice);
		txtLastBidPrice = (TextView) view.findViewById(R.id.txtLastBidPrice);
		txtAuction = (TextView) view.findViewById(R.id.txtAuction);
		txtLocations = (TextView) view.findViewById(R.id.txtAuctionEndDate);
		txtReservePrice = (TextView) view.findViewById(R.id.txtReservePrice);
		txtAuctionClose = (TextView) view.findViewById(R.id.txtAuctionClose);

		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);
		// The home icon is drawn as a back arrow to match its click handler, which pops this
		// fragment.
		imgHome.setImageResource(R.drawable.ic_header_back);
		btnAuctionDetails.setOnClickListener(clickListener);
		btnViewDtails.setOnClickListener(clickListener);
		mActivity.setFooterVisibility(View.VISIBLE);
		// Default Selected
		btnAuctionDetails.performClick();
		// Covers the case where the details reply came back before this view was built, for
		// example when the view is recreated. Otherwise onTaskComplete fills the views when the
		// reply arrives.
		if (vehicleDetailBean != null) {
			loadDetail();
		}
		return view;

	}

	@Override
	public boolean onBackPressed() {
		// Always pops this fragment. When the fragment was opened with a "tabID" argument, it also
		// resets the app-wide tab and stack state and finishes the host activity; "tab_need_tow"
		// additionally clears the current fragment. Returning true marks the back press as
		// consumed.
		mActivity.popFragments();
		if (getArguments() != null && getArguments().containsKey("tabID")) {
			if (getArguments().getString("tabID").equalsIgnoreCase(
					"tab_need_tow")) {
				MilaTroApp.setCurrentFragment(null);
			}
			MilaTroApp.setCurrentTab(-1);
			MilaTroApp.setStacks(null);
			mActivity.finish();
		}
		return true;
	}

	/**
	 * Handle all click listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnCancel:
				bidNowDialog.dismiss();
				break;

			case R.id.btnBuyNow:

				// Both bid fields must be non-empty after trimming before any parsing happens.
				if (edtBidPrice.getText().toString().trim() != null
						&& edtMaxBidPrice.getText().toString().trim() != null
						&& !edtBidPrice.getText().toString().trim()
								.equalsIgnoreCase("")
						&& !edtMaxBidPrice.getText().toString().trim()
								.equalsIgnoreCase("")) {
					// substring(1) drops the first character, so an entry such as "$500" becomes
					// "500". With "$500" and "$700", 500 <= 700 and the dialog closes; a current
					// bid above the max leaves it open.
					String currentBid = edtBidPrice.getText().toString().trim()
							.substring(1);
					String maxBid = edtMaxBidPrice.getText().toString().trim()
							.substring(1);
					if (Integer.parseInt(currentBid) <= Integer
							.parseInt(maxBid)) {
						bidNowDialog.dismiss();
					}
				}

				break;

			case R.id.btnClear:
				edtBidPrice.setText("");
				break;

			// Same steps as onBackPressed.
			case R.id.imgHome:
				mActivity.popFragments();
				if (getArguments() != null
						&& getArguments().containsKey("tabID")) {
					if (getArguments().getString("tabID").equalsIgnoreCase(
							"tab_need_tow")) {
						MilaTroApp.setCurrentFragment(null);
					}
					MilaTroApp.setCurrentTab(-1);
					MilaTroApp.setStacks(null);
					mActivity.finish();
				}
				break;
			case R.id.imgSearch:
				mActivity.setCurrentTab(5);
				break;
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(view, mActivity,
						UnsoldDetailsFragment.this);
				break;

			// The bell and the count badge both open notifications on the "tab_unread_listing"
			// stack. They pass that tab id so the new screen's own back handling can see where it
			// came from.
			case R.id.imgBell:
			case R.id.btnNotification:
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tabID", "tab_unread_listing");
				notificationFragment.setArguments(bundle);
				mActivity.pushFragments("tab_unread_listing",
						notificationFragment, true);
				break;

			// The two detail buttons act as a toggle: the tapped one becomes selected and
			// unclickable, so repeat taps do nothing, while the other is reset to clickable.
			case R.id.btnAuctionDetail:

				AnimationFactory.flipTransition(viewFlipperPageContent,
						AnimationFactory.FlipDirection.LEFT_RIGHT, false);
				viewFlipperPageContent.setDisplayedChild(0);
				view.setSelected(true);
				view.setClickable(false);
				btnViewDtails.setSelected(false);
				btnViewDtails.setClickable(true);
				break;

			// Only the toggle state changes here; the vehicle details open as a separate pushed
			// fragment that is given the same listing id.
			case R.id.btnViewDetails:

				view.setSelected(true);
				view.setClickable(false);

				btnAuctionDetails.setSelected(false);
				btnAuctionDetails.setClickable(true);

				VehicleDetailsFragment vehicleDetailsFragment = new VehicleDetailsFragment();
				Bundle bundleobj = new Bundle();
				bundleobj.putString("listId", strListID);
				bundleobj.putString("tabID", "tab_unread_listing");
				vehicleDetailsFragment.setArguments(bundleobj);
				mActivity.pushFragments("tab_unread_listing",
						vehicleDetailsFragment, true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Method to load Detail
	 */
	private void loadDetail() {
		// The first image's path plus filename forms the URL to load. With a null or empty image
		// list, a resource URI inside the app package is loaded instead.
		if (vehicleDetailBean.getArImages() != null
				&& vehicleDetailBean.getArImages().size() > 0) {
			AndroidLog.i(
					"ImagePath",
					((ImageBean) vehicleDetailBean.getArImages().get(0)).getImagePath()
							+ ((ImageBean) vehicleDetailBean.getArImages().get(0))
									.getFilename());
			loader.displayImage(
					((ImageBean) vehicleDetailBean.getArImages().get(0)).getImagePath()
							+ ((ImageBean) vehicleDetailBean.getArImages().get(0))
									.getFilename(), imgSelleristItem);

		} else {
			loader.displayImage(Uri
					.parse("android.resource://com.milatro/2130837665").toString(),
					imgSelleristItem);
		}

		// The reserve price is shown with a "$" prefix in two views. The auction name and close
		// date come from the arguments, not from the reply. txtLocations is bound to the
		// txtAuctionEndDate view but displays the city.
		txTreservePrice
				.setText("$" + vehicleDetailBean.getReserve_price() + "");
		txtLastBidPrice.setText(vehicleDetailBean.getLastBidBid_amount());
		txtAuction.setText(AuctionName);
		txtLocations.setText(vehicleDetailBean.getCity());
		txtReservePrice.setText("$" + vehicleDetailBean.getReserve_price()
				+ "");
		txtAuctionClose.setText(closeDate);

	}

	@Override
	public void onTaskComplete(ServiceResponse result, String methodName) {

		// A null result, or a reply with no data, is ignored. Otherwise the tag picks the branch.
		if (result != null) {

			if (result.getData() != null
					&& methodName.equalsIgnoreCase("listingdetails")) {
				// The notification count is requested only after a details reply that carries
				// data, even when parsing yields no bean, so the two requests never run at the
				// same time from here.
				vehicleDetailBean = JsonHelper.parseVehicleDetailBean(result
						.getData().toString());
				if (vehicleDetailBean != null) {
					loadDetail();
				}
				callNotificationCountservice();
			} else if (result.getData() != null
					&& methodName.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount = JsonHelper
						.parseNotificationCountResponse(result.getData()
								.toString());
				// The badge is shown only for a non-null count other than "0"; otherwise it keeps
				// whatever visibility the layout gives it.
				if (NoticficationCount != null
						&& !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
			}

			else if (result.getData() != null
					&& methodName.equalsIgnoreCase("logout")) {
				JSONObject jo;
				try {
					jo = new JSONObject(result.getData().toString());
					// Logout proceeds only when updateInfAck is present, non-null and equals
					// "true" ignoring case; any other reply leaves the session untouched.
					if (jo.has("updateInfAck") && !jo.isNull("updateInfAck")
							&& jo.optString("updateInfAck").equalsIgnoreCase("true")) {
						// Unregisters from push messaging, clears app-wide fragment and tab state,
						// finishes this activity and broadcasts a close-all intent to other
						// listeners. It then wipes the stored user and member ids and starts the
						// login screen with NEW_TASK and CLEAR_TOP.
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
							GCMRegistrar.unregister(MilaTroApp.getAppContext());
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
						intent.setClass(mActivity, LoginScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						}
				} catch (JSONException e) {
					// A malformed reply is only logged, so no logout happens.
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			}
		}
	}

	/**
	 * POSTs the stored user id to the notification-count endpoint; the reply returns to
	 * onTaskComplete under "notificationcount". When offline, the same alert as onCreate is shown
	 * instead.
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {
			AndroidLog.e("USER_ID", Preferences.getUserId());
			APIRequest apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());

			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
					mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name),
					getString(R.string.internet_Msg));
		}

	}

}
