/*
 * Shows one auction listing: it loads the listing from the server, fills the vehicle fields and
 * runs a countdown to the auction end, and lets the user bid, buy now, watch the listing or edit a
 * denied listing. The arguments read in onCreate choose the mode, onCreateView binds the views and
 * starts the detail request, and onTaskComplete routes every server reply by its method key. The
 * shared fields tie these together. vehicleDetailBean holds the parsed listing, edtLatestBidPrice
 * holds the next allowed bid, and the isAuctionEnded, isLastDay and isFromLogin flags decide when
 * the buy-now button may appear. While an auction runs, MyCountDownTimer redraws the time left
 * each second and starts callUpdateBidPriseTask on every fifth tick, whose result refreshes the
 * bid figures and can restart the timer.
 */
package com.milatro.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.ImageGalleryVehicleDetail;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.RunsAndDriveInformationActivity;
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
import com.elvalia.TokenExpiredException;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves both the main layout and the bid dialog, keyed by view id, so
 * dialog-only cases read dialog fields that exist only after the bid-now button has built the
 * dialog.
 */
@SuppressLint("HandlerLeak")
public class VehicleDetailsFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {

    /**
     * Log tag for every AndroidLog call in this class.
     */
    private final String TAG = VehicleDetailsBean.class.getSimpleName();

    /**
     * Value fields of the detail layout. onTaskComplete fills them, or hides their row when the
     * listing has no value for them.
     */
    private TextView txtCurrentBidPrice, txttime, txtTopBidder, txtstock, txtVin, txtRunDrives, txtDriveLineType, txtTransmission_Condition,
            txtTrimLevel, txtEngineCylinders, txtEngineSize, txtInteriorColor, txtBodyStyle, txtExteriorColor, txtTransmission, txtEngineCondition, txtRunDrive_Condition;
    private TextView txtKeys, txtMileage, txtFuelType, txtDescriptions, txtTitle, txtReason, txtEngineLight, txtAirBag_Light, txtLocation, txtTitleStatus;
    private TextView tvInfo;
    /**
     * Fragment arguments. The click handlers read them again later to pick navigation targets from
     * the tabID and pretabID keys.
     */
    private Bundle data;
    private Button btnBidNow, btnNotification, btnBuyNowPrice;
    /**
     * Stays empty unless the "tab" argument is 1 and a usable reason was passed. A "null" text
     * counts as no reason.
     */
    private String reasonForDenied = "";
    /**
     * Set when the screen is opened from the login flow. It hides the header actions, skips the
     * notification count request and forces the auction-ended layout once the timer is set up.
     */
    private boolean isFromLogin = false;
    /**
     * True once the remaining time is under one day. The buy-now button is then kept hidden by the
     * timer tick, the bid dialog's text watcher and the new-bid check.
     */
    private boolean isLastDay = false;

    private RelativeLayout rlbidPrice;
    private LinearLayout llTopBidder, llTime, llTitle, llWatchItem, llBidPrice;
    private View llScrollContent, llRunsAndDriveStatus, llVehicleDetail;
    private View view;
    private ImageLoader loader;
    private VehicleDetailsBean vehicleDetailBean;
    private ImageView imgVehicleDetailImage, imgHome, imgBell, imgSearch, imgSetting, imgBuyerWatchListItem, imgRunsDriveStatus;
    private Button btnBidNowDialog, btnCancel;
    /**
     * edtBidPrice lives in the bid dialog. edtLatestBidPrice in the main layout holds the next
     * allowed bid from the server, which seeds the dialog and is the floor for the minus button.
     */
    private EditText edtBidPrice, edtLatestBidPrice;
    private ImageButton imgbtnPlus, imgbtnminus;
    /**
     * Recreated on every bid-now tap. The handlers for the dialog buttons and onTaskComplete reach
     * the live dialog through these fields.
     */
    private View bidNowView;
    private Dialog bidNowDialog;
    private String strListID;
    private TextView txtScreenName, txtVehicleName, txtEdit;
    /**
     * At most one countdown runs at a time. Every place that starts a new one first cancels and
     * clears this field.
     */
    private MyCountDownTimer countDownTimer;
    private InputMethodManager inputMethodManager;
    /**
     * True only when the "tab" argument is 1. The layout then shows the denial reason and the edit
     * link instead of the bidding controls.
     */
    private boolean isEdit = false;
    /**
     * Shown by callVehicleDetailWS. It is dismissed by onTaskComplete after the notification count
     * arrives, or at once when the notification count is skipped or the request fails.
     */
    private ProgressDialog progressDialog;
    /**
     * isAuctionEnded is set only by setAsAuctionEnd and stops both polling and the buy-now button.
     * isUpdateBidPriceWsCall is true while a bid refresh is running, so the timer does not overlap
     * requests.
     */
    private boolean isAuctionEnded = false, isUpdateBidPriceWsCall = false;
    /**
     * Working value for the plus and minus buttons. It keeps its last value when the field text
     * cannot be parsed.
     */
    private double Latestbidprice = 0.0;
    /**
     * Next allowed bid parsed from the listing. The minus button is disabled once the typed bid
     * reaches this value, and buy-now is hidden when it reaches buyNowPrice.
     */
    private double BidNowPrice = 0.0;
    /**
     * Stays 0 when the listing has no usable buy-now price. In that case any positive next bid
     * hides the buy-now button.
     */
    private double buyNowPrice = 0;

    /**
     * Reads the launch arguments before any view exists, so onCreateView can pick the layout mode.
     * A "tab" of 0 or 2 means view-only bidding mode, and 1 means edit mode with an optional
     * denial reason.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getArguments();
        if (data != null){
            if (data.containsKey("listId") && data.getString("listId") != null){
                strListID = data.getString("listId");
            }
            // A missing key leaves the false default.
            if (data.containsKey("isFromLogin")){
                isFromLogin  =data.getBoolean("isFromLogin");
            }
            if (data.containsKey("tab")){

                // Other "tab" values leave isEdit at its default of false.
                if (data.getInt("tab") == 0)
                    isEdit = false;
                else if (data.getInt("tab") == 1){
                    isEdit = true;
                    // The reason is kept only when it is non-null and not the text "null".
                    // Otherwise reasonForDenied stays empty and the default reason text in the
                    // layout is kept.
                    if (data.containsKey("reason") && data.getString("reason") != null && !data.getString("reason").equals("null")){
                        reasonForDenied = data.getString("reason");
                    }
                } else if (data.getInt("tab") == 2)
                    isEdit = false;
            }
        }
    }

    /**
     * Inflates the detail layout, binds every view, attaches the shared click listener, applies
     * the mode chosen in onCreate and then requests the listing. The value fields stay unfilled
     * until onTaskComplete handles the "listingdetails" reply.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.layout_vehicle_detail, container, false);
        llVehicleDetail = view.findViewById(R.id.llVehicleDetail);
        llRunsAndDriveStatus = view.findViewById(R.id.llRunsAndDriveStatus);
        txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
        txtVehicleName = (TextView) view.findViewById(R.id.txtVehicleName);
        txtLocation = (TextView) view.findViewById(R.id.txtlocation);
        txtCurrentBidPrice = (TextView) view.findViewById(R.id.txtCurrentBidPrice);
        txttime = (TextView) view.findViewById(R.id.txtTime);
        txtTopBidder = (TextView) view.findViewById(R.id.txtTopBidder);
        txtstock = (TextView) view.findViewById(R.id.txtStock);
        txtVin = (TextView) view.findViewById(R.id.txtVin);
        txtTitleStatus = (TextView) view.findViewById(R.id.txtTitleStatus);
        txtMileage = (TextView) view.findViewById(R.id.txtMileage);
        txtKeys = (TextView) view.findViewById(R.id.txtKeys);
        txtRunDrives = (TextView) view.findViewById(R.id.txtRunDrives);
        txtBodyStyle = (TextView) view.findViewById(R.id.txtBodyStyle);
        txtFuelType = (TextView) view.findViewById(R.id.txtFuelType);
        txtTrimLevel = (TextView) view.findViewById(R.id.txtTrimLevel);
        txtEngineCylinders = (TextView) view.findViewById(R.id.txtEngineCylinders);
        txtEngineSize = (TextView) view.findViewById(R.id.txtEngineSize);
        txtTransmission = (TextView) view.findViewById(R.id.txtTransmission);
        txtDriveLineType = (TextView) view.findViewById(R.id.txtDriveLineType);
        txtExteriorColor = (TextView) view.findViewById(R.id.txtExteriorColor);
        txtInteriorColor = (TextView) view.findViewById(R.id.txtInteriorColor);
        txtEngineLight = (TextView) view.findViewById(R.id.txtEngineLight);
        txtAirBag_Light = (TextView) view.findViewById(R.id.txtAirBagLight);
        txtEngineCondition = (TextView) view.findViewById(R.id.txtEngineCondition);
        txtTransmission_Condition = (TextView) view.findViewById(R.id.txtTransmission_condition);
        txtRunDrive_Condition = (TextView) view.findViewById(R.id.txtRun_drive_condition);
        txtDescriptions = (TextView) view.findViewById(R.id.txtDescriptions);
        tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        txtEdit = (TextView) view.findViewById(R.id.txtEdit);
        txtReason = (TextView) view.findViewById(R.id.txtReason);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);

        rlbidPrice = (RelativeLayout) view.findViewById(R.id.rlbidPrice);
        llTopBidder = (LinearLayout) view.findViewById(R.id.llTopBidder);
        llTime = (LinearLayout) view.findViewById(R.id.llTime);
        llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
        llScrollContent = view.findViewById(R.id.llScrollContent);
        llWatchItem = (LinearLayout) view.findViewById(R.id.llWatchItem);

        imgVehicleDetailImage = (ImageView) view.findViewById(R.id.imgVehicleDetailImage);
        btnBuyNowPrice = (Button) view.findViewById(R.id.btnBuyNowPrice);
        btnBidNow = (Button) view.findViewById(R.id.btnBidNow);
        btnNotification = (Button) view.findViewById(R.id.btnNotification);
        imgHome = (ImageView) view.findViewById(R.id.imgHome);
        imgBell = (ImageView) view.findViewById(R.id.imgBell);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
        imgBuyerWatchListItem = (ImageView) view.findViewById(R.id.imgBuyerWatchListItem);
        imgRunsDriveStatus = (ImageView) view.findViewById(R.id.imgRunsDriveStatus);
        edtLatestBidPrice = (EditText) view.findViewById(R.id.edtLatestBidPrice);

        // Shared image loader singleton, used later for the first listing photo or the bundled
        // fallback image.
        loader = ImageLoader.getInstance();

        // Every clickable view, including the dialog buttons bound later, goes to the same
        // listener, which switches on the view id.
        btnBidNow.setOnClickListener(clickListener);
        btnBuyNowPrice.setOnClickListener(clickListener);
        btnNotification.setOnClickListener(clickListener);
        imgVehicleDetailImage.setOnClickListener(clickListener);
        imgHome.setOnClickListener(clickListener);
        imgBell.setOnClickListener(clickListener);
        imgSetting.setOnClickListener(clickListener);
        tvInfo.setOnClickListener(clickListener);
        imgBuyerWatchListItem.setOnClickListener(clickListener);
        imgSearch.setOnClickListener(clickListener);
        txtEdit.setOnClickListener(clickListener);
        imgRunsDriveStatus.setOnClickListener(clickListener);

        txtScreenName.setText(getString(R.string.str_buyer_vehicle_screen));
        imgHome.setImageResource(R.drawable.ic_header_back);

        // From login, the footer, search, bell, settings and notification badge are hidden, and
        // only the runs-and-drives strip stays visible.
        if (isFromLogin) {
            mActivity.setFooterVisibility(View.GONE);
            imgSearch.setVisibility(View.INVISIBLE);
            imgBell.setVisibility(View.INVISIBLE);
            imgSetting.setVisibility(View.INVISIBLE);
            btnNotification.setVisibility(View.INVISIBLE);
            llRunsAndDriveStatus.setVisibility(View.VISIBLE);
        } else {
            imgSearch.setVisibility(View.VISIBLE);
            mActivity.setFooterVisibility(View.VISIBLE);
            // Edit mode swaps the bidding area for a red "Reason For Denied" header with the
            // reason and an edit link. The top bidder, timer, scroll content and watch controls
            // are hidden.
            if (isEdit) {
                txtTitle.setText("Reason For Denied");
                llTitle.setBackgroundColor(getResources().getColor(
                        R.color.RedButton));
                txtReason.setVisibility(View.VISIBLE);
                txtEdit.setVisibility(View.VISIBLE);
                llTopBidder.setVisibility(View.GONE);
                llTime.setVisibility(View.GONE);
                llScrollContent.setVisibility(View.GONE);
                llRunsAndDriveStatus.setVisibility(View.INVISIBLE);
                // With an empty reason the layout's own text stays in place.
                if (!reasonForDenied.equals(""))
                    txtReason.setText(reasonForDenied);
                llWatchItem.setVisibility(View.GONE);
            } else {
                llWatchItem.setVisibility(View.VISIBLE);
                llRunsAndDriveStatus.setVisibility(View.VISIBLE);
            }
        }

        // The request starts here, on every view creation, so returning to this fragment reloads
        // the listing.
        callVehicleDetailWS();
        // Opened from the notification list, the footer is hidden whatever the mode set above.
        if (data.containsKey("tabID")) {
            if (data.getString("tabID") != null
                    && data.getString("tabID").equals("tab_notification_listing")) {
                mActivity.setFooterVisibility(View.GONE);
            }
        }

        return view;
    }

    // click listener
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Lowers the dialog bid by one step without going under the next allowed bid.
                // Empty text or "0" does nothing.
                case R.id.imgBtn_minus:
                    // Hides the keyboard and drops focus first, so the typed text is final before
                    // it is parsed.
                    inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(edtBidPrice.getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    edtBidPrice.clearFocus();


                    String prs = edtBidPrice.getText().toString().trim();
                    if (prs.length() > 0 && !prs.equalsIgnoreCase("0")) {
                        try {
                        Latestbidprice = Double.parseDouble(prs);
                        // At or below the server's next bid, only the minus button is disabled and
                        // the value is left alone.
                        if (Latestbidprice <= BidNowPrice) {
                            imgbtnminus.setEnabled(false);
                        } else if (Latestbidprice >= 2000) {
                            if ((Latestbidprice - 50) < Float.parseFloat(edtLatestBidPrice
                                    .getText().toString().trim()))
                                edtBidPrice.setText(edtLatestBidPrice.getText()
                                        .toString());
                            else {
                                Latestbidprice = Latestbidprice - 50;
                                edtBidPrice.setText("" + (int) Latestbidprice);
                            }
                        } else {
                            // The same floor check for the 25 step. For example, with a floor of
                            // 1000, 1010 minus 25 gives 985, so the field shows 1000.
                            if ((Latestbidprice - 25) < Float.parseFloat(edtLatestBidPrice
                                    .getText().toString().trim()))
                                edtBidPrice.setText(edtLatestBidPrice.getText()
                                        .toString());
                            else {
                                Latestbidprice = Latestbidprice - 25;
                                edtBidPrice.setText("" + (int) Latestbidprice);
                            }
                        }
                        } catch (NumberFormatException exception) {

                        }
                    }
                    break;

                // Raises the dialog bid by one step: 50 when it is already at least 2000,
                // otherwise 25. For example, 1990 becomes 2015 and 2000 becomes 2050. The value is
                // written back truncated to a whole number.
                case R.id.imgBtn_plus:
                    inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(edtBidPrice.getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    edtBidPrice.clearFocus();
                    String prs1 = edtBidPrice.getText().toString().trim();
                    // Empty text makes parseDouble throw, and the catch leaves Latestbidprice and
                    // the field unchanged.
                    if (prs1.length() >= 0) {
                        try {
                            Latestbidprice = Double.parseDouble(prs1);
                            if (Latestbidprice >= 2000)
                                Latestbidprice = (Latestbidprice + 50);
                            else
                                Latestbidprice = Latestbidprice + 25;

                            edtBidPrice.setText("" + (int) Latestbidprice);
                        } catch (NumberFormatException exception) {

                        }
                    }
                    // After any rise above the next allowed bid, the minus button that an earlier
                    // step disabled works again.
                    if (Latestbidprice > BidNowPrice)
                        imgbtnminus.setEnabled(true);
                    break;
                // Tapping the price area focuses the field, opens the keyboard and puts the caret
                // at the end of the text.
                case R.id.llBidPrice:

                    edtBidPrice.requestFocus();
                    inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(edtBidPrice,
                            InputMethodManager.SHOW_IMPLICIT);
                    edtBidPrice.setSelection(edtBidPrice.getText().toString()
                            .trim().length());

                    break;
                // Sends the typed bid only after a confirmation. Empty text and non-positive
                // amounts get an alert instead.
                case R.id.btnBidNowDialog:

                    if (edtBidPrice != null
                            && !edtBidPrice.getText().toString()
                            .equalsIgnoreCase("")
                            && edtBidPrice.getText().toString().trim().length() > 0) {
                        if (Float
                                .parseFloat(edtBidPrice.getText().toString().trim()) > 0) {

                            Float bidAmount = Float.parseFloat(edtBidPrice
                                    .getText().toString());
                            // The amount is passed on as a float, and confirmDialog hands it to
                            // callBidService under the "bidnow" key.
                            confirmDialog(
                                    getString(R.string.text_bid_conformation_msg),
                                    "bidnow", bidAmount);
                        } else
                            Utils.displayAlert(mActivity,
                                    getString(R.string.app_name),
                                    getString(R.string.text_please_enter_valid_bid_amount));
                    } else {
                        Utils.displayAlert(mActivity,
                                getString(R.string.app_name),
                                getString(R.string.text_please_enter_bid_amount));
                    }
                    break;
                // Closes the bid dialog without sending anything. The typed value is lost, because
                // the next bid-now tap builds a new dialog.
                case R.id.btnCancel:

                    if (bidNowDialog != null && bidNowDialog.isShowing())
                        bidNowDialog.dismiss();
                    break;
                // Header back action, also used by onBackPressed and after some server replies. It
                // cancels the countdown first so no tick touches views of a screen being left.
                case R.id.imgHome:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // The origin tab decides the exit. A notification list pops one fragment. The
                    // dashboard, or the hot listings when coming from login, clears the app's
                    // static tab and stack state and finishes the activity. Any other tab pops,
                    // and no tab information finishes.
                    if (data != null) {
                        if (data.containsKey("tabID")) {
                            if (data.getString("tabID")
                                    .equalsIgnoreCase(
                                            "tab_notification_listing"))
                                mActivity.popFragments();
                            else if (data.getString("tabID")
                                    .equalsIgnoreCase("tab_dashboard")) {
                                // Resets the tab, current fragment and stack state held by the
                                // application class before finishing, so a new launch starts
                                // clean.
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
                            } else
                                mActivity.popFragments();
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
                // Opens the search screen for the current dashboard role. If this screen was
                // reached from the search tab, directly or as the previous tab, the stack is
                // popped to its first fragment and a new search fragment is pushed. Otherwise the
                // activity switches tab, index 4 for a buyer and 5 for a seller.
                case R.id.imgSearch:
                    if (MainFragmentActivity.dashboardScreenName
                            .equalsIgnoreCase("Buyer")) {
                        if (data != null
                                && (data.containsKey("tabID") || data
                                .containsKey("pretabID"))) {
                            if (data.getString("tabID") != null
                                    && data.getString("tabID")
                                    .equalsIgnoreCase("tab_search")) {
                                mActivity.popToFirstFragments();
                                SearchVehicleFragment f = new SearchVehicleFragment();
                                mActivity.pushFragments(
                                        "tab_search", f, true);
                            } else if (data.getString("pretabID") != null
                                    && data.getString("pretabID")
                                    .equalsIgnoreCase("tab_search")) {
                                mActivity.popToFirstFragments();
                                SearchVehicleFragment f = new SearchVehicleFragment();
                                mActivity.pushFragments(
                                        "tab_search", f, true);
                            } else
                                mActivity.setCurrentTab(4);
                        } else
                            mActivity.setCurrentTab(4);
                    } else if (MainFragmentActivity.dashboardScreenName.
                            equalsIgnoreCase("Seller")) {

                        // Seller variant of the same choice. Only the fallback tab index differs.
                        if (data != null && (data.containsKey("tabID") || data.containsKey("pretabID"))) {
                            if (data.getString("tabID") != null
                                    && data.getString("tabID").equalsIgnoreCase("tab_search")) {
                                mActivity.popToFirstFragments();
                                SearchVehicleFragment f = new SearchVehicleFragment();
                                mActivity.pushFragments(
                                        "tab_search", f, true);

                            } else if (data.getString("pretabID") != null && data.getString("pretabID").equalsIgnoreCase("tab_search")) {
                                mActivity.popToFirstFragments();
                                SearchVehicleFragment f = new SearchVehicleFragment();
                                mActivity.pushFragments(
                                        "tab_search", f, true);
                            } else {
                                mActivity.setCurrentTab(5);
                            }
                        } else {
                            mActivity.setCurrentTab(5);
                        }
                    }
                    break;

                case R.id.imgSetting:

                    // The fragment is passed along so the popup's actions can report back here. A
                    // "logout" reply comes back through onTaskComplete.
                    Utils.ShowSettingsPopUp(v, mActivity, VehicleDetailsFragment.this);

                    break;

                // The bell icon and the notification badge both open the notification list, except
                // in login mode.
                case R.id.imgBell:
                case R.id.btnNotification:
                    if (!isFromLogin) {

                        NotificationFragment notificationFragment = null;

                        notificationFragment = new NotificationFragment();

                        Bundle bundle = new Bundle();

                        // The list is pushed onto the stack of the previous tab when one is known.
                        // From the dashboard, the activity's current tab is used. Otherwise this
                        // screen's own tab is used. The same name also goes in the new fragment's
                        // arguments.
                        if (data.containsKey("pretabID")) {
                            bundle.putString("tabID",
                                    data.getString("pretabID"));
                            notificationFragment.setArguments(bundle);
                            mActivity.pushFragments(
                                    data.getString("pretabID"),
                                    notificationFragment, true);
                        } else if (data.getString("tabID").equals(
                                "tab_dashboard")) {
                            // The bundle and the push both take the live tab name from the
                            // activity.
                            bundle.putString("tabID",
                                    mActivity.getCurrentTab());
                            notificationFragment.setArguments(bundle);
                            mActivity.pushFragments(
                                    mActivity.getCurrentTab(),
                                    notificationFragment, true);
                        } else {
                            bundle.putString("tabID", data.getString("tabID"));
                            notificationFragment.setArguments(bundle);
                            mActivity.pushFragments(
                                    data.getString("tabID"),
                                    notificationFragment, true);
                        }
                    }
                    break;
                // The full gallery opens only when the listing has at least one image. The whole
                // bean travels in the intent.
                case R.id.imgVehicleDetailImage:
                    if (vehicleDetailBean.getArImages() != null
                            && vehicleDetailBean.getArImages().size() > 0) {
                        intent = new Intent(mActivity,
                                ImageGalleryVehicleDetail.class);
                        intent.putExtra("VehicleDetailBean", vehicleDetailBean);
                        startActivity(intent);
                    }
                    break;

                case R.id.imgBuyerWatchListItem:
                    // An unwatched listing starts watching, a watched one stops.
                    APIRequest apiRequest = new APIRequest(
                            AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.WATCH_KEY);
                    apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
                    apiRequest.addParam("user_id", Preferences.getUserId());
                    // The request flag comes from the bean's current "watching" text. For any
                    // value but "false" the flag is "stop". The reply in onTaskComplete flips the
                    // bean and the icon.
                    apiRequest.addParam("flag", vehicleDetailBean.getWatching().equalsIgnoreCase("false") ? "start" : "stop");
                    apiRequest.addParam("alid", vehicleDetailBean.getId());
                    AndroidLog.e(TAG, "Listing Id ==> " + vehicleDetailBean.getListing_id());
                    ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
                            mActivity, apiRequest, "watch",
                            VehicleDetailsFragment.this);
                    serviceCallHelper.callServiceAsyncTask();
                    break;
                // Builds a new bid dialog on each tap and stores its views in fields, so the plus,
                // minus, submit and cancel cases can reach them.
                case R.id.btnBidNow:

                    bidNowDialog = new Dialog(mActivity,
                            R.style.styleDialogTheme);
                    bidNowView = LayoutInflater.from(mActivity).inflate(
                            R.layout.dialog_bid_now, null, false);

                    // Not cancelable, so the dialog closes only through Cancel or a bid reply.
                    bidNowDialog.setCancelable(false);
                    bidNowDialog.setContentView(bidNowView);

                    edtBidPrice = (EditText) bidNowView
                            .findViewById(R.id.edtBidPrice);
                    llBidPrice = (LinearLayout) bidNowView
                            .findViewById(R.id.llBidPrice);
                    btnBidNowDialog = (Button) bidNowView
                            .findViewById(R.id.btnBidNowDialog);
                    btnCancel = (Button) bidNowView.findViewById(R.id.btnCancel);

                    imgbtnPlus = (ImageButton) bidNowView
                            .findViewById(R.id.imgBtn_plus);

                    imgbtnminus = (ImageButton) bidNowView
                            .findViewById(R.id.imgBtn_minus);
                    // Starts from the server's next allowed bid, with the caret placed after it.
                    edtBidPrice.setText(edtLatestBidPrice.getText().toString()
                            .trim());
                    edtBidPrice.setSelection(edtLatestBidPrice.getText().toString().trim().length());
                    // As the user types, the buy-now button on the main screen follows the typed
                    // amount. It is hidden once the bid reaches the buy-now price and shown again
                    // below it, but only outside login mode, the last day, edit mode and an ended
                    // auction.
                    edtBidPrice.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text skips the check. Text that is not a number would reach
                            // parseDouble unguarded.
                            if (!edtBidPrice.getText().toString().trim()
                                    .equalsIgnoreCase("")) {
                                if (Double.parseDouble(edtBidPrice.getText()
                                        .toString().trim()) >= buyNowPrice) {
                                    btnBuyNowPrice.setVisibility(View.GONE);
                                } else {
                                    if (!isFromLogin && !isLastDay && !isEdit
                                            && !isAuctionEnded) {
                                        btnBuyNowPrice
                                                .setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }

                    });

                    // The dialog views share the fragment's click listener, which tells them apart
                    // by id.
                    llBidPrice.setOnClickListener(clickListener);
                    btnBidNowDialog.setOnClickListener(clickListener);
                    btnCancel.setOnClickListener(clickListener);
                    imgbtnPlus.setOnClickListener(clickListener);
                    imgbtnminus.setOnClickListener(clickListener);

                    // The fade-in animation is set on the content view before the dialog is shown.
                    bidNowView.setAnimation(AnimationUtils.loadAnimation(
                            mActivity, R.anim.dialog_alpha));
                    bidNowDialog.show();
                    break;
                // Edit needs an approved dealer licence. This screen is popped, then an edit flag
                // and the full bean are put in the activity's intent extras and the activity
                // switches to tab 1, where those extras are read.
                case R.id.txtEdit:

                    if (Preferences.isDealerLicenceApprove()) {
                        mActivity.popFragments();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEdit", true);
                        bundle.putSerializable("VehicleDetailBean",
                                vehicleDetailBean);
                        mActivity.getIntent().putExtras(bundle);
                        mActivity.setCurrentTab(1);
                    } else {
                        Utils.displayAlert(
                                mActivity,
                                mActivity
                                        .getString(R.string.app_name),
                                mActivity
                                        .getString(R.string.str_msg_you_are_not_allow_to_edit));
                    }
                    break;
                // Opens the screen that explains the runs-and-drives terms.
                case R.id.tvInfo:
                    intent = new Intent(mActivity,
                            RunsAndDriveInformationActivity.class);
                    mActivity.startActivity(intent);
                    break;
                // Asks for confirmation with the buy-now price in the message. The amount passed
                // is 0, because callBidService adds an amount only for "bidnow".
                case R.id.btnBuyNowPrice:
                    confirmDialog(String.format(
                                    getString(R.string.text_buy_conformation_msg), buyNowPrice),
                            "buynow",0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back behaves like the header back icon, including cancelling the timer. Returning true
     * reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        imgHome.performClick();
        return true;
    }

    /**
     * Cancels the countdown when the view goes away, so later ticks do not write to views that no
     * longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Requests the listing details when the device is online. Offline, only an alert is shown and
     * the screen stays empty.
     */
    private void callVehicleDetailWS() {
        if (Utils.isOnline(mActivity)) {
            // This progress dialog, not the helper's own, covers the load. It stays up until the
            // notification count reply, or until the detail reply when in login mode.
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage(getActivity().getString(
                    R.string.text_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            AndroidLog.e(TAG, "listing_id ==> " + strListID);
            APIRequest apiRequest = new APIRequest(
                    AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LISTING_DETAIL_KEY);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("listing_id", ""
                    + strListID);
            apiRequest.addParam("user_id",
                    Preferences.getUserId());
            // A non-empty notificationId argument is sent along when the screen was opened from a
            // notification.
            if (data != null && data.containsKey("notificationId")
                    && data.getString("notificationId") != null
                    && data.getString("notificationId").length() > 0) {
                apiRequest.addParam("notificationId",
                        data.getString("notificationId"));
            }
            // "listingdetails" is the key that onTaskComplete matches to route this reply.
            ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
                    mActivity, apiRequest, "listingdetails", this);
            serviceCallHelper.setDialogVisible(false);
            serviceCallHelper.callServiceAsyncTask();

        } else {
            Utils.displayAlert(mActivity, getString(R.string.app_name),
                    getString(R.string.internet_Msg));
        }
    }

    /**
     * Puts the screen into its final state: the ended text, and the bid price, top bidder,
     * buy-now, bid-now and watch controls all hidden. The isAuctionEnded flag it sets also stops
     * polling and keeps buy-now hidden later.
     */
    private void setAsAuctionEnd() {
        isAuctionEnded = true;
        txttime.setText(getString(R.string.text_auction_ended));
        rlbidPrice.setVisibility(View.GONE);
        llTopBidder.setVisibility(View.GONE);
        btnBuyNowPrice.setVisibility(View.GONE);
        btnBidNow.setVisibility(View.GONE);
        llWatchItem.setVisibility(View.GONE);
    }

    /**
     * Asks the server once for the current and next bids through the shared helper. The reply goes
     * to onTaskComplete under "getcurrentbidandnewbidfromid", which passes it to the poll task's
     * result handler.
     */
    private void callUpdateBidPriceService() {
        if (Utils.isOnline(mActivity)) {
            APIRequest apiRequest = new APIRequest(
                    AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.UPDATE_BID_PRICE);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("auction_listing_id",
                    vehicleDetailBean.getId());
            apiRequest.addParam("user_id", Preferences.getUserId());

            ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
                    mActivity, apiRequest,
                    "getcurrentbidandnewbidfromid", this);
            serviceCallHelper.setDialogVisible(false);
            serviceCallHelper.callServiceAsyncTask();
        } else {
            // Offline, the pending flag is cleared so the timer can start a new poll later.
            isUpdateBidPriceWsCall = false;
        }
    }

    /**
     * Sends a bid or a buy-now request. The option text is both the action suffix of the URL and
     * the key onTaskComplete uses to route the reply.
     */
    private void callBidService(String option, float bidAmount) {
        if (Utils.isOnline(mActivity)) {
            AndroidLog.e(TAG, "listing_id: " + strListID + " buyerId: "
                    + Preferences.getUserId() + " auctionListingId"
                    + vehicleDetailBean.getId() + "bidamount: "
                    + edtLatestBidPrice.getText().toString());
            APIRequest apiRequest = new APIRequest(
                    AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY
                            + option);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("listing_id", "" + strListID);
            apiRequest.addParam("buyerId", Preferences.getUserId());
            apiRequest.addParam("auctionListingId",
                    vehicleDetailBean.getId());
            // Only a "bidnow" request carries an amount. For "buynow" the amount argument is
            // ignored.
            if (option.equals("bidnow"))
                apiRequest.addParam("bidamount",
                        Float.toString(bidAmount));
            // The helper's default progress handling is left on here, unlike the background
            // requests.
            ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
                    mActivity, apiRequest, option, this);
            serviceCallHelper.callServiceAsyncTask();
        } else {
            Utils.displayAlert(mActivity, getString(R.string.app_name),
                    getString(R.string.internet_Msg));
        }
    }

    /**
     * Shows a two-button confirmation. The first listener only dismisses the dialog. The second
     * dismisses it and then calls callBidService with the given key and amount, so nothing is sent
     * unless the user confirms.
     */
    public void confirmDialog(String msg, final String key, final float bidAmount) {
        Utils.displayAlertDialog(mActivity, getString(R.string.app_name), msg,
                getString(R.string.text_cancel_cap), getString(R.string.text_submit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBidService(key, bidAmount);
                    }
                });

    }

    /**
     * One-second countdown to the auction end. It redraws the time text, keeps the isLastDay and
     * buy-now state current, starts the periodic bid refresh and marks the auction ended when it
     * finishes.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // The isAdded check stops the end state from being applied to a fragment that has
            // already been detached.
            if (isAdded())
                setAsAuctionEnd();
        }

        /**
         * Counts ticks from 0 to 4 so that a refresh starts on one tick out of every five.
         */
        int timerTick = 0;
        /**
         * Last remaining time seen by onTick. The poll task compares the server's time with it to
         * decide whether to restart the timer.
         */
        long leftTime = 0;

        /**
         * Splits the remaining milliseconds into whole days, hours, minutes and seconds. For
         * example, 90,061,000 ms gives 1 day (86,400,000 ms), then 3,661,000 ms left gives 1 hour,
         * then 61,000 ms gives 1 minute, then 1 second, shown as "01D:01H:01M:01S".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            leftTime = millisUntilFinished;
            long days = millisUntilFinished / 86400000L;
            long hours = (millisUntilFinished - days * 86400000L) / 3600000L;
            long min = (millisUntilFinished - days * 86400000L - hours * 3600000L) / 60000L;
            long seconds = (millisUntilFinished - days * 86400000L - hours * 3600000L - min * 60000L) / 1000L;

            // Under one full day the buy-now button is hidden on every tick, and isLastDay is set
            // for the other checks to read.
            if (days < 1) {
                btnBuyNowPrice.setVisibility(View.GONE);
                txttime.setText(String
                        .format("%02dD:%02dH:%02dM:%02dS", days, hours, min,
                                seconds));
                isLastDay = true;
            } else if (days == 0 && hours == 0 && min == 0 && seconds == 0) {
                txttime.setText(String
                        .format("%02dD:%02dH:%02dM:%02dS", days, hours, min,
                                seconds));
                countDownTimer.cancel();
                countDownTimer = null;
            } else {
                // With a day or more left, isLastDay is cleared again, for instance after a
                // refresh has lengthened the auction.
                isLastDay = false;
                txttime.setText(String
                        .format("%02dD:%02dH:%02dM:%02dS", days, hours, min,
                                seconds));
            }

            // update bid price with every 5 second
            if (!isAuctionEnded && !isUpdateBidPriceWsCall && timerTick == 0) {
                // A refresh starts only when timerTick is 0, no refresh is running and the auction
                // is live. timerTick then moves 1, 2, 3, 4 and back to 0, so with 1000 ms ticks a
                // new request starts about every five seconds. If a call is still running when
                // timerTick is 0, the counter moves on and the next chance comes one cycle later.
                timerTick++;
                isUpdateBidPriceWsCall = true;
                new callUpdateBidPriseTask().execute("");
            } else {
                if (timerTick == 4)
                    timerTick = 0;
                else
                    timerTick++;
            }
        }
    }

    /**
     * Fetches the unread notification count for the user. Its reply is what dismisses the progress
     * dialog opened for the listing load outside login mode.
     */
    private void callNotificationCountservice() {
        if (Utils.isOnline(mActivity)) {
            AndroidLog.e(TAG, "USER_ID ==> " + Preferences.getUserId());
            APIRequest apiRequest = new APIRequest(
                    AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("user_id",
                    Preferences.getUserId());
            ServiceCallHelper serviceCallHelper = new ServiceCallHelper(
                    mActivity, apiRequest, "notificationcount", this);
            serviceCallHelper.setDialogVisible(false);
            serviceCallHelper.callServiceAsyncTask();

        } else {
            // Offline, the count reply will never come, so the listing's progress dialog is closed
            // here instead.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Utils.displayAlert(mActivity, getString(R.string.app_name),
                    getString(R.string.internet_Msg));
        }
    }

    /**
     * Rounds an amount up to the bid step: a multiple of 25 up to 2000 and a multiple of 50 above.
     * For example, 1010 gives 1025, 2000 stays 2000, and 2010 gives 2050. Text that is not a
     * number fails in parseInt before the try block is reached.
     */
    public int getBidAmount(String value) {
        int amount = Integer.parseInt(value);
        int finalAmount = 0;
        try {
            if (amount <= 2000) {
                int total = (amount % 25);

                if (total == 0) {
                    finalAmount = amount;
                } else {
                    // Removes the remainder and adds one full step. For example, 1010 % 25 = 10,
                    // then 1000 + 25 = 1025.
                    finalAmount = (amount - total) + 25;
                }
            } else {
                // Above 2000 the step is 50. For example, 2010 % 50 = 10, then 2000 + 50 = 2050.
                int total = (amount % 50);
                if (total == 0) {
                    finalAmount = amount;
                } else {
                    finalAmount = (amount - total) + 50;
                }
            }
        } catch (Exception e) {
            AndroidLog.printStackTrace(TAG, e);
        }
        return finalAmount;
    }

    /**
     * Receives every reply started by the shared helper and chooses the handler by method key:
     * listingdetails, watch, bidnow, getcurrentbidandnewbidfromid, buynow, notificationcount or
     * logout. A null response, a reply without data or an unknown key only dismisses the progress
     * dialog if it is still showing.
     */
    @Override
    public void onTaskComplete(ServiceResponse serviceResponse, String method) {
        if (serviceResponse != null){
            if (serviceResponse.getData() != null
                    && method.equalsIgnoreCase("listingdetails")) {
                // The listing is parsed before the progress dialog is handled, because the next
                // step depends on the mode.
                vehicleDetailBean = JsonHelper
                        .parseVehicleDetailBean(serviceResponse.getData()
                                .toString());
                // Outside login mode, the dialog stays up and the notification count request
                // follows. That reply closes it.
                if (!isFromLogin) {
                    callNotificationCountservice();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()
                            && isAdded()) {
                        progressDialog.dismiss();
                    }
                }

                if (vehicleDetailBean != null) {
                    // Views are filled only while the fragment is attached. A reply arriving after
                    // the user has left is parsed but not shown.
                    if (isAdded()){
                        // The denial reason from the arguments is stored in the bean, so it
                        // travels with the bean to the edit screen.
                        vehicleDetailBean.setDeniedReason(reasonForDenied);
                        // The main photo is the first image's thumbnail path joined with its file
                        // name. Without images, a bundled resource image is shown.
                        if (vehicleDetailBean.getArImages() != null
                                && vehicleDetailBean.getArImages().size() > 0) {
                            loader.displayImage(((ImageBean) vehicleDetailBean
                                    .getArImages().get(0)).getImagethumbPath()
                                    + ((ImageBean) vehicleDetailBean.getArImages().get(0))
                                    .getFilename(), imgVehicleDetailImage);

                        } else {
                            loader.displayImage(
                                    Uri.parse(
                                            "android.resource://com.milatro/2130837665")
                                            .toString(), imgVehicleDetailImage);
                        }
                        try {
                            // The buy-now price is kept only when it parses. The button text uses
                            // the raw server text after a "$" sign.
                            if (vehicleDetailBean.getBuynow_price() != null
                                    && !vehicleDetailBean.getBuynow_price().equals("null")) {
                                buyNowPrice = Double.parseDouble(vehicleDetailBean
                                        .getBuynow_price());
                                btnBuyNowPrice.setText("Buy Now @ $"
                                        + vehicleDetailBean.getBuynow_price());
                            }
                        } catch (NumberFormatException e) {
                            AndroidLog.printStackTrace(TAG, e);
                        }
                        // The title line joins year, make and model with spaces.
                        txtVehicleName.setText(vehicleDetailBean
                                .getYear_manufactured()
                                + " "
                                + vehicleDetailBean.getMake()
                                + " "
                                + vehicleDetailBean.getModel());

                        // An empty or missing current bid shows as "$0".
                        if (vehicleDetailBean.getCurrentBid() != null
                                && !vehicleDetailBean.getCurrentBid().trim()
                                .equalsIgnoreCase("")) {
                            txtCurrentBidPrice.setText("$"
                                    + vehicleDetailBean.getCurrentBid());
                        } else {
                            txtCurrentBidPrice.setText("$" + "0");
                        }
                        // Status numbers 1, 2 and 4 end the auction view, 3 runs the countdown, 5
                        // and 6 show sold or unsold, and 7 or above ends it. Any other value
                        // leaves the view as bound.
                        if (vehicleDetailBean.getStatus() != null) {
                            int status = Integer.parseInt(vehicleDetailBean
                                    .getStatus());
                            if (status == 1 || status == 2 || status == 4) {
                                setAsAuctionEnd();
                            } else if (status == 3) {
                                // Running auction: count down the time left
                                if (countDownTimer != null) {
                                    // Any timer from an earlier load is stopped so only one counts
                                    // down.
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }

                                // The time left is expected as four colon-separated parts, each
                                // ending in its unit letter. The ended text, or fewer than four
                                // parts, goes straight to the ended state.
                                String time1[] = vehicleDetailBean.getTimeLeft()
                                        .split(":");
                                if (!vehicleDetailBean.getTimeLeft().trim()
                                        .equalsIgnoreCase(getString(R.string.text_auction_ended))
                                        && time1.length >= 4) {
                                    // For example, "02D:03H:04M:05S" splits into "02D", "03H",
                                    // "04M" and "05S", and cutting at each letter gives 2, 3, 4
                                    // and 5.
                                    String day[] = time1[0].split("D"); // get day value
                                    String hour[] = time1[1].split("H"); // get hours value
                                    String minute[] = time1[2].split("M"); // get minute value
                                    String sec[] = time1[3].split("S"); // get second value
                                    int d = Integer.parseInt(day[0]);
                                    int h = Integer.parseInt(hour[0]);
                                    int m = Integer.parseInt(minute[0]);
                                    int s = Integer.parseInt(sec[0]);

                                    long leftTimeInMilliseconds = 0;
                                    // The branch is chosen by the largest non-zero unit, and every
                                    // branch converts the units that remain into milliseconds. For
                                    // example, 2 d, 3 h, 4 m, 5 s is 172800 + 10800 + 240 + 5 =
                                    // 183,845 seconds, which is 183,845,000 ms.
                                    if (d > 0) {
                                        // than start timer
                                        leftTimeInMilliseconds = TimeUnit.MILLISECONDS
                                                .convert(d * 24 * 60 * 60 + h
                                                                * 60 * 60 + m * 60 + s,
                                                        TimeUnit.SECONDS);

                                        countDownTimer = new MyCountDownTimer(
                                                leftTimeInMilliseconds, 1000);
                                        countDownTimer.start();
                                    } else if (h > 0) {
                                        // than start hour timer
                                        isLastDay = true;
                                        // No full day is left, so isLastDay is set before the
                                        // new-bid check below decides on buy-now.
                                        leftTimeInMilliseconds = TimeUnit.MILLISECONDS
                                                .convert(h * 60 * 60 + m * 60
                                                                + s,
                                                        TimeUnit.SECONDS);

                                        countDownTimer = new MyCountDownTimer(
                                                leftTimeInMilliseconds, 1000);
                                        countDownTimer.start();
                                    } else if (m > 0) {
                                        // than start minute timer
                                        isLastDay = true;
                                        leftTimeInMilliseconds = TimeUnit.MILLISECONDS
                                                .convert(m * 60 + s,
                                                        TimeUnit.SECONDS);
                                        countDownTimer = new MyCountDownTimer(
                                                leftTimeInMilliseconds, 1000);
                                        countDownTimer.start();
                                    } else if (s > 0) {
                                        // than start second timer
                                        isLastDay = true;
                                        // Only seconds are left. For example, 5 seconds gives 5000
                                        // ms.
                                        leftTimeInMilliseconds = s * 1000;
                                        countDownTimer = new MyCountDownTimer(
                                                leftTimeInMilliseconds, 1000);
                                        countDownTimer.start();
                                    } else {
                                        // All four values are zero, so the time has already run
                                        // out.
                                        setAsAuctionEnd();
                                    }
                                    // In login mode the auction controls are always shown as
                                    // ended, even when a timer was just started.
                                    if (isFromLogin) {
                                        setAsAuctionEnd();
                                    }
                                } else {
                                    setAsAuctionEnd();
                                }

                            } else if (status == 5) {
                                // Case 5. Sold
                                setAsAuctionEnd();
                                // The sold text is set after setAsAuctionEnd, because that call
                                // writes the generic ended text into the same view.
                                txttime.setText(getString(R.string.text_sold));
                            } else if (status == 6) {
                                // Case 6. Unsold
                                setAsAuctionEnd();
                                // As with sold, this order lets the unsold text replace the ended
                                // text.
                                txttime.setText(getString(R.string.text_unsold));
                            } else if (status >= 7) {
                                setAsAuctionEnd();
                            }

                        }

                        // The next-bid block runs only outside login mode and only for a real
                        // value. null, "null" and "0.00" are skipped.
                        if (vehicleDetailBean.getNewBid() != null
                                && !vehicleDetailBean.getNewBid().equalsIgnoreCase("null")
                                && !vehicleDetailBean.getNewBid().equalsIgnoreCase("0.00")
                                && !isFromLogin) {

                            // A trailing ".00" is removed for display and for the dialog seed. For
                            // example, "1525.00" becomes "1525". An empty value becomes "0".
                            String curBid = vehicleDetailBean.getNewBid();
                            if (curBid.length() > 0) {
                                if (curBid.contains(".00"))
                                    curBid = curBid.replace(".00", "");
                            } else
                                curBid = "0";

                            edtLatestBidPrice.setText(curBid.trim());

                            // Hide buy now when the next bid already reaches the buy now price
                            try {
                                // BidNowPrice is parsed from the raw server text, not from the
                                // trimmed display value.
                                BidNowPrice = Double.parseDouble(vehicleDetailBean
                                        .getNewBid());
                            } catch (NumberFormatException e) {
                                AndroidLog.printStackTrace(TAG, e);
                            }

                            // Buy-now makes sense only while the next bid is below its price. When
                            // the price is missing, buyNowPrice is 0, so any positive next bid
                            // hides the button. The status block above must already have set
                            // isLastDay and isAuctionEnded for this check to read.
                            if (buyNowPrice <= BidNowPrice) {
                                btnBuyNowPrice.setVisibility(View.GONE);
                            } else {
                                if (!isFromLogin && !isLastDay && !isEdit
                                        && !isAuctionEnded) {
                                    btnBuyNowPrice.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The watch icon shows as selected only for a case-insensitive "true".
                        // Every other value, or none, shows it unselected.
                        if (vehicleDetailBean.getWatching() != null
                                && vehicleDetailBean.getWatching()
                                .equalsIgnoreCase("true")) {
                            imgBuyerWatchListItem.setSelected(true);
                        } else {
                            imgBuyerWatchListItem.setSelected(false);
                        }
                        // Location is "City,State" when both exist, either one alone, or null when
                        // neither has text.
                        String location = null;
                        if (vehicleDetailBean.getCity() != null
                                && !vehicleDetailBean.getCity().trim().equalsIgnoreCase(
                                "")
                                && vehicleDetailBean.getState() != null
                                && !vehicleDetailBean.getState().trim().equalsIgnoreCase(
                                "")) {
                            location = vehicleDetailBean.getCity() + ","
                                    + vehicleDetailBean.getState();
                        } else if (vehicleDetailBean.getCity() != null
                                && !vehicleDetailBean.getCity().trim()
                                .equalsIgnoreCase("")) {
                            location = vehicleDetailBean.getCity();
                        } else if (vehicleDetailBean.getState() != null
                                && !vehicleDetailBean.getState().trim()
                                .equalsIgnoreCase("")) {
                            location = vehicleDetailBean.getState();
                        }
                        txtLocation.setText(location);
                        // Outside login mode, the top bidder row appears only for a non-empty name
                        // on a live auction. In login mode the name is set even when empty, and
                        // the row appears unless the auction has ended.
                        if (vehicleDetailBean.getCurrentTopBidder() != null
                                && !vehicleDetailBean.getCurrentTopBidder()
                                .equalsIgnoreCase("") && !isFromLogin && !isAuctionEnded) {
                            txtTopBidder.setText(vehicleDetailBean
                                    .getCurrentTopBidder());
                            if (!isAuctionEnded)
                                llTopBidder.setVisibility(View.VISIBLE);
                        } else if (isFromLogin) {
                            txtTopBidder.setText(vehicleDetailBean
                                    .getCurrentTopBidder());
                            if (!isAuctionEnded)
                                llTopBidder.setVisibility(View.VISIBLE);
                        } else {
                            llTopBidder.setVisibility(View.GONE);
                        }
                        // From here on, each optional attribute either fills its value view or
                        // hides its whole row. Nothing in this class shows a hidden row again.
                        if (vehicleDetailBean.getStock() != null
                                && !vehicleDetailBean.getStock().trim()
                                .equalsIgnoreCase("")) {
                            txtstock.setText(vehicleDetailBean.getStock());
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_Stock))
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
                        // Run-and-drive status. The guaranteed value gets its own fixed text and
                        // icon. Any other value is matched to an entry of a string array for its
                        // icon and shown with " - AS IS" after it.
                        if (vehicleDetailBean.getRun_drive_status() != null
                                && !vehicleDetailBean.getRun_drive_status()
                                .equalsIgnoreCase("")) {

                            if (!vehicleDetailBean.getRun_drive_status().equalsIgnoreCase(
                                    "runs_drives_guaranteed")) {
                                // Each array entry is compared by the part before its " -"
                                // separator, ignoring case.
                                String[] conditions = getResources()
                                        .getStringArray(
                                                R.array.array_tab3_run_drive_status);
                                for (int i = 0; i < conditions.length; i++) {
                                    if (conditions[i] != null
                                            && !conditions[i].trim().equalsIgnoreCase(
                                            "")
                                            && vehicleDetailBean
                                            .getRun_drive_status()
                                            .equalsIgnoreCase(
                                                    conditions[i].substring(0,
                                                            conditions[i]
                                                                    .indexOf(" -")))) {
                                        // Only array positions 1, 3 and 4 change the icon. A match
                                        // at another position keeps the icon from the layout.
                                        if (i == 1) {
                                            imgRunsDriveStatus
                                                    .setImageResource(R.drawable.ic_runs_and_drive);
                                        } else if (i == 3) {
                                            imgRunsDriveStatus
                                                    .setImageResource(R.drawable.ic_runs_doesnot_drive);
                                        } else if (i == 4) {
                                            imgRunsDriveStatus
                                                    .setImageResource(R.drawable.ic_does_not_runs);
                                        }
                                    }
                                }

                                txtRunDrives.setText(vehicleDetailBean
                                        .getRun_drive_status() + " - AS IS");
                            } else {
                                txtRunDrives
                                        .setText("Runs and Drives - GUARANTEED *");
                                imgRunsDriveStatus
                                        .setImageResource(R.drawable.ic_run_and_drive_guaranted);
                            }
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_RunDrives))
                                    .setVisibility(View.GONE);
                        }
                        if (vehicleDetailBean.getDrive() != null
                                && !vehicleDetailBean.getDrive().equalsIgnoreCase("")) {
                            txtDriveLineType.setText(vehicleDetailBean.getDrive());
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_DriveLineType))
                                    .setVisibility(View.GONE);
                        }
                        if (vehicleDetailBean.getTrim_level() != null
                                && !vehicleDetailBean.getTrim_level()
                                .equalsIgnoreCase("")) {
                            txtTrimLevel.setText(vehicleDetailBean.getTrim_level());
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
                                    .getEngine_cylinder() + "-Cylinder");
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_EngineCylinders))
                                    .setVisibility(View.GONE);
                        }
                        if (vehicleDetailBean.getEngine_size() != null
                                && !vehicleDetailBean.getEngine_size()
                                .equalsIgnoreCase("")) {
                            txtEngineSize.setText(vehicleDetailBean
                                    .getEngine_size());
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_EngineSize))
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
                            txtBodyStyle.setText(vehicleDetailBean.getBody_style());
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
                            ((LinearLayout) view.findViewById(R.id.vd_lin_Keys))
                                    .setVisibility(View.GONE);
                        }
                        if (vehicleDetailBean.getTransmission_condition() != null
                                && !vehicleDetailBean.getTransmission_condition()
                                .equalsIgnoreCase("")) {
                            txtTransmission_Condition.setText(vehicleDetailBean
                                    .getTransmission_condition());
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_Transmission_condition))
                                    .setVisibility(View.GONE);
                        }
                        if (vehicleDetailBean.getRun_drive_condition() != null
                                && !vehicleDetailBean.getRun_drive_condition()
                                .equalsIgnoreCase("")) {
                            txtRunDrive_Condition.setText(vehicleDetailBean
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
                        // Mileage shows the odometer status in parentheses when there is one. For
                        // example, a mileage of 85000 with status "Actual" gives "85000 (Actual)".
                        if (vehicleDetailBean.getMileage() != null
                                && !vehicleDetailBean.getMileage().trim()
                                .equalsIgnoreCase("")) {

                            if (vehicleDetailBean.getOdometer_status() != null
                                    && !vehicleDetailBean.getOdometer_status().trim()
                                    .equalsIgnoreCase("")) {
                                txtMileage.setText(vehicleDetailBean
                                        .getMileage() + " ("
                                        + vehicleDetailBean.getOdometer_status()
                                        + ")");
                            } else {
                                txtMileage.setText(vehicleDetailBean.getMileage());
                            }

                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_Mileage))
                                    .setVisibility(View.GONE);
                        }
                        if (vehicleDetailBean.getFuel_Type() != null
                                && !vehicleDetailBean.getFuel_Type()
                                .trim()
                                .equalsIgnoreCase("")) {
                            txtFuelType.setText(vehicleDetailBean.getFuel_Type());
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_FuelType))
                                    .setVisibility(View.GONE);
                        }
                        // A light flag of "1" means Yes, and every other value means No. These two
                        // fields are read without a null check, unlike the others.
                        if (vehicleDetailBean.getEngine_Light().equalsIgnoreCase(
                                "1"))
                            txtEngineLight.setText("Yes");
                        else
                            txtEngineLight.setText("No");
                        if (vehicleDetailBean.getAirBag_Light().equalsIgnoreCase(
                                "1"))
                            txtAirBag_Light.setText("Yes");
                        else
                            txtAirBag_Light.setText("No");
                        if (vehicleDetailBean.getDescription() != null
                                && !vehicleDetailBean.getDescription().equals("")) {
                            txtDescriptions.setText(vehicleDetailBean
                                    .getDescription());
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_Descriptions))
                                    .setVisibility(View.GONE);
                        }

                        // The title status is shown with the title state in parentheses when
                        // present. Its color comes from the first phrase it contains, tested in
                        // the order below. A status that matches none of them keeps the layout
                        // color.
                        String TitleStatus = vehicleDetailBean
                                .getTitle_status();
                        if (TitleStatus != null
                                && !TitleStatus.trim().equalsIgnoreCase("")) {
                            txtTitleStatus.setText(TitleStatus
                                    + ((vehicleDetailBean.getTitle_state() != null && !vehicleDetailBean
                                    .getTitle_state().trim()
                                    .equals("")) ? " ("
                                    + vehicleDetailBean.getTitle_state() + ")"
                                    : ""));
                            if (TitleStatus.contains("Clean Title w/Clear History"))
                                txtTitleStatus.setTextColor(getResources()
                                        .getColor(R.color.greenText));
                            else if (TitleStatus.contains("Clean Title w/Salvage"))
                                txtTitleStatus.setTextColor(getResources()
                                        .getColor(R.color.orangeText));
                            else if (TitleStatus.contains("Salvage Title"))
                                txtTitleStatus.setTextColor(getResources()
                                        .getColor(R.color.orangeText));
                            else if (TitleStatus.contains("Junk Certificate"))
                                txtTitleStatus.setTextColor(getResources()
                                        .getColor(R.color.redText));
                            else if (TitleStatus.contains("Bill of Sale"))
                                txtTitleStatus.setTextColor(getResources()
                                        .getColor(R.color.blueText));
                        } else {
                            ((LinearLayout) view
                                    .findViewById(R.id.vd_lin_TitleStatus))
                                    .setVisibility(View.GONE);
                        }
                        // Both sections are made visible only after filling. This also shows the
                        // runs-and-drives strip that edit mode had set invisible in onCreateView.
                        llRunsAndDriveStatus.setVisibility(View.VISIBLE);
                        llVehicleDetail.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No listing could be parsed, so the progress dialog is closed, "no result" is
                    // shown and the screen leaves through the back logic.
                    try {
                        if (isAdded() && progressDialog != null
                                && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    Toast.makeText(mActivity, getString(R.string.no_result_found),
                            Toast.LENGTH_SHORT).show();
                    imgHome.performClick();
                }
            }

            else if (serviceResponse.getData() != null
                    && method.equalsIgnoreCase("watch")) {
                // The watch reply message decides the new state from its text: a "Stopped" message
                // clears watching, and a "Start" message sets it.
                try {
                    JSONObject jObj = new JSONObject(serviceResponse.getData()
                            .toString());
                    String message = jObj.getString("message");
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                    if (message.contains("Stopped")) {
                        // When the listing was opened from the watch list, stopping the watch also
                        // leaves this screen.
                        if (data != null
                                && data.containsKey("tabID")
                                && data.getString("tabID").equalsIgnoreCase(
                                        "tab_my_watch_list"))
                            imgHome.performClick();
                        vehicleDetailBean.setWatching("false");
                        imgBuyerWatchListItem.setSelected(false);
                    } else if (message.contains("Start")) {
                        vehicleDetailBean.setWatching("true");
                        imgBuyerWatchListItem.setSelected(true);
                    }
                } catch (JSONException e) {
                    AndroidLog.printStackTrace(TAG, e);
                }
            }
            // After BidNow Call
            else if (serviceResponse.getData() != null
                    && method.equalsIgnoreCase("bidnow")) {
                // The bid dialog closes before the result is shown, whatever the outcome.
                if (bidNowDialog != null && bidNowDialog.isShowing())
                    bidNowDialog.dismiss();
                String message = JsonHelper.parseBidResponse(serviceResponse
                        .getData().toString());
                if (message != null) {
                    // After the user acknowledges the result, the bid figures are refreshed at
                    // once instead of waiting for the next timer poll.
                    Utils.displayAlertDialog(mActivity,
                            getString(R.string.app_name), message,
                            getString(R.string.text_ok), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    callUpdateBidPriceService();
                                }
                            }, null);
                }
            }
            else if (serviceResponse.getData() != null
                    && method.equalsIgnoreCase("getcurrentbidandnewbidfromid")) {
                // The helper has already done the network call, so the task's result handler is
                // called directly on this thread with the response injected. doInBackground does
                // not run, and the result passed is true.
                callUpdateBidPriseTask updateTask = new callUpdateBidPriseTask();
                updateTask.serviceResponse = serviceResponse;
                updateTask.onPostExecute(true);
            }
            // Buy Now
            else if (serviceResponse.getData() != null
                    && method.equalsIgnoreCase("buynow")) {
                // The buy-now reply is parsed with the "bidNowAck" key. The alert appears only
                // when a message comes back.
                String message = JsonHelper.parseBidResponse(serviceResponse
                        .getData().toString(), "bidNowAck");
                if (message != null) {
                    Utils.displayAlert(mActivity, getString(R.string.app_name),
                            message);
                }
            }
            // After Notification Count Ws call
            else if (serviceResponse.getData() != null
                    && method.equalsIgnoreCase("notificationcount")) {
                // The badge appears only for a count other than "0". Either way the listing's
                // progress dialog is closed here.
                String NoticficationCount = JsonHelper
                        .parseNotificationCountResponse(serviceResponse
                                .getData().toString());
                if (NoticficationCount != null
                        && !NoticficationCount.equalsIgnoreCase("0")) {
                    btnNotification.setVisibility(View.VISIBLE);
                    btnNotification.setText(NoticficationCount);
                }
                try {
                    if (isAdded() && progressDialog != null
                            && progressDialog.isShowing())
                        progressDialog.dismiss();

                } catch (Exception e) {
                }
            }
            else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout")) {
                // Logout goes ahead only when updateInfAck is present, not null and "true". Other
                // replies change nothing.
                try {
                    JSONObject response = new JSONObject(serviceResponse.getData().toString());
                    if (response.has("updateInfAck") && !response.isNull("updateInfAck")) {
                        if (response.optString("updateInfAck").equalsIgnoreCase("true")) {
                            // Push registration is removed before the session state is cleared.
                            if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
                                GCMRegistrar.unregister(MilaTroApp.getAppContext());
                            }
                            // The app's navigation state is cleared, this activity finishes and a
                            // broadcast is sent, before the stored user and member ids are
                            // cleared.
                            MilaTroApp.setCurrentFragment(null);
                            MilaTroApp.setCurrentTab(-1);
                            MilaTroApp.setStacks(null);
                            mActivity.finish();
                            mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
                            Preferences.setUserId("");
                            Preferences.setMemberId(null);
                            Intent intent = new Intent();
                            intent.setClass(mActivity, LoginScreenActivity.class);
                            // The login screen starts in a new task with the activities above it
                            // cleared, so back cannot return to the logged-out screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
                }
            } else {
                try {
                    if (isAdded() && progressDialog != null
                            && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        } else {
            try {
                if (isAdded() && progressDialog != null
                        && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * AsyncTask to fetch the current bid, top bidder and end time in the background.
     */
    class callUpdateBidPriseTask extends
            AsyncTask<String, Integer, Boolean> {
        /**
         * Response of the refresh. It is filled by doInBackground, or injected by onTaskComplete
         * when the helper already made the call.
         */
        private ServiceResponse serviceResponse;

        /**
         * Runs the bid refresh on the worker thread. Each network failure becomes a
         * ServiceResponse with no data and its exception type, and the method returns false so the
         * result handler skips the update.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            APIRequest apiRequest = new APIRequest(
                    AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.UPDATE_BID_PRICE);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("auction_listing_id",
                    vehicleDetailBean.getId());
            apiRequest.addParam("user_id", Preferences.getUserId());

            // The subclass catches come before IOException, as Java requires, so each failure
            // keeps its own exception type.
            try {
                serviceResponse = apiRequest.execute();
            } catch (ConnectTimeoutException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(e.getMessage());
                serviceResponse
                        .setResponseExceptionType(ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT);
                AndroidLog.printStackTrace(TAG, e);
                return false;
            } catch (SocketTimeoutException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(e.getMessage());
                serviceResponse
                        .setResponseExceptionType(ServiceResponse.ResponseExceptionType.RESPONSE_TIMEOUT);
                AndroidLog.printStackTrace(TAG, e);
                return false;
            } catch (SocketException e) {
                // A socket error is reported with the same connection-timeout type as a connect
                // timeout.
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(e.getMessage());
                serviceResponse
                        .setResponseExceptionType(ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT);
                AndroidLog.printStackTrace(TAG, e);
                return false;
            } catch (ClientProtocolException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(e.getMessage());
                serviceResponse
                        .setResponseExceptionType(ServiceResponse.ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
                AndroidLog.printStackTrace(TAG, e);
                return false;
            } catch (IOException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(e.getMessage());
                serviceResponse
                        .setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
                AndroidLog.printStackTrace(TAG, e);
                return false;

            } catch (TokenExpiredException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(e.getMessage());
                serviceResponse
                        .setResponseExceptionType(ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED);
                AndroidLog.printStackTrace(TAG, e);
                return false;
            }
            // Reached only when execute returned, even if the response carries no data.
            return true;
        }

        /**
         * Applies a refresh result on the main thread. It also serves as the handler for the
         * helper reply routed through onTaskComplete.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The pending flag is cleared first, so the timer's next cycle can start another
            // refresh whatever the outcome.
            isUpdateBidPriceWsCall = false;

            if (result) {
                if (serviceResponse != null
                        && serviceResponse.getData() != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(
                                serviceResponse.getData().toString());
                        // Values are used only when crnetbidAck is "true". Missing or null bids
                        // default to "0" and so are not applied.
                        if (jsonObject.has("crnetbidAck")
                                && jsonObject.optString("crnetbidAck").equals(
                                "true")) {
                            String currentBid = "0", newBid = "0";
                            if (jsonObject.has("currentBid")
                                    && !jsonObject.isNull("currentBid")) {
                                currentBid = jsonObject.optString("currentBid");
                            }
                            if (jsonObject.has("newBid")
                                    && !jsonObject.isNull("newBid")) {
                                newBid = jsonObject.optString("newBid");
                            }

                            // Set Latest Top Bidder
                            if (jsonObject.has("topbidder")
                                    && !jsonObject.isNull("topbidder")
                                    && isAdded()) {
                                // The top bidder text is updated only while the fragment is
                                // attached, and the row's visibility is left unchanged.
                                String topbidder = jsonObject
                                        .optString("topbidder");
                                txtTopBidder.setText(topbidder);
                            }

                            // A positive next bid becomes the new dialog seed and minus floor.
                            // BidNowPrice itself is not updated here.
                            if (newBid != null && !newBid.equals("")
                                    && Double.parseDouble(newBid) > 0
                                    && isAdded()) {
                                edtLatestBidPrice.setText(newBid);
                            }
                            // The displayed current bid changes only for a positive value.
                            if (currentBid != null && !currentBid.equals("")
                                    && Double.parseDouble(currentBid) > 0
                                    && isAdded()) {
                                txtCurrentBidPrice.setText("$" + currentBid);
                            }

                            String endTime = null;
                            String nowTime = null;

                            if (jsonObject.has("end")
                                    && !jsonObject.isNull("end")) {
                                endTime = jsonObject.optString("end");
                            }
                            if (jsonObject.has("now")
                                    && !jsonObject.isNull("now")) {
                                nowTime = jsonObject.optString("now");
                            }
                            // Both server times use this pattern. Their difference is the
                            // authoritative time left.
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");

                            try {
                                Date nowDate = dateFormat.parse(nowTime);
                                Date endDate = dateFormat.parse(endTime);

                                // For example, now "2000-01-01 10:00:00" and end "2000-01-01
                                // 10:02:00" give 120,000 ms.
                                long timeDifference = endDate.getTime()
                                        - nowDate.getTime();
                                // The timer is restarted only when one is running and the server
                                // reports more time than the last tick showed. For example, with
                                // leftTime at 30,000 and a difference of 120,000, the countdown
                                // restarts at 120,000 ms. A shorter or equal server time leaves
                                // the current timer running.
                                if (countDownTimer != null
                                        && timeDifference > countDownTimer.leftTime) {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    countDownTimer = new MyCountDownTimer(
                                            timeDifference, 1000);
                                    countDownTimer.start();
                                }
                            } catch (ParseException e) {
                                AndroidLog.e(TAG,
                                        "Exception ==> " + e.getMessage());
                            }
                        }
                    } catch (JSONException e) {
                        AndroidLog.printStackTrace(TAG, e);
                    }
                }
            }
        }
    }

}
