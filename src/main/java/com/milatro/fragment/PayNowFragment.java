/*
 * Shows the user's payable items as a selectable list and sends the chosen ones to a payment web
 * page. onCreateView wires the header and requests the notification count, and onTaskComplete
 * chains each count response into a request for the payment list, so the list loads only after the
 * count call has returned. The list response builds listAdapter, and the header checkbox and the
 * adapter keep each other's select-all state in step. Process Payment builds a URL from the
 * selected ids and opens WebViewAcivity for request code 101; onActivityResult either confirms
 * success and leaves, or re-runs the request chain to refresh the screen.
 */
package com.milatro.fragment;

import android.app.Activity;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.WebViewAcivity;
import com.milatro.adapter.PayNowListAdapter;
import com.milatro.beans.PayNowBean;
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

public class PayNowFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {

    private View view;

    private final String TAG = PayNowFragment.class.getSimpleName();

    private TextView txtNoResultFound, txtScreenName;

    private ImageView imgHome, imgBell, imgSetting, imgSearch;

    private Button btnNotification, btnProcessPayment;

    private CheckBox chkPayNow;

    private ListView listViewPayNow;

    public boolean isSelectAll = false;

    /**
     * Rows from the last "buyerreports" response; each new response replaces them.
     */
    private ArrayList<PayNowBean> buyerreportsBean;

    /**
     * Null until a non-empty payment list arrives, and set back to null when a list comes back
     * empty; the select-all and Process Payment handlers test for null, so before that they do
     * nothing.
     */
    private PayNowListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_paynow_listing_screen, container, false);

        txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
        txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
        listViewPayNow = (ListView) view.findViewById(R.id.listViewPayNow);

        imgHome = (ImageView) view.findViewById(R.id.imgHome);
        imgBell = (ImageView) view.findViewById(R.id.imgBell);
        imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        btnNotification = (Button) view.findViewById(R.id.btnNotification);
        btnProcessPayment = (Button) view.findViewById(R.id.btnProcessPayment);
        chkPayNow = (CheckBox) view.findViewById(R.id.chkPayNow);
        imgSetting.setOnClickListener(clickListener);
        imgHome.setOnClickListener(clickListener);
        imgBell.setOnClickListener(clickListener);
        imgSearch.setOnClickListener(clickListener);
        btnProcessPayment.setOnClickListener(clickListener);
        btnNotification.setOnClickListener(clickListener);
        imgSearch.setVisibility(View.VISIBLE);
        txtScreenName.setText(getString(R.string.str_paynow_screen));
        imgHome.setImageResource(R.drawable.ic_header_back);

        // Pushes the header checkbox state into the adapter, but only when it has rows; with no
        // adapter the click toggles the box and nothing else.
        chkPayNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != listAdapter && listAdapter.getCount() > 0) {
                    if (chkPayNow.isChecked()) {
                        listAdapter.setSelectAll(true);
                    } else {
                        listAdapter.setSelectAll(false);
                    }
                }
            }
        });

        // Starts the request chain: the count response in onTaskComplete triggers the payment list
        // fetch.
        callNotificationCountservice();

        mActivity.setFooterVisibility(View.GONE);

        return view;
    }

    /**
     * Posts the user id to the notification-count endpoint, and the reply comes back to
     * onTaskComplete tagged "notificationcount". When offline it only shows an alert, and because
     * the list request hangs off this reply, the payment list is not fetched either.
     */
    private void callNotificationCountservice() {
        if (Utils.isOnline(mActivity)) {
            AndroidLog.e("USER_ID", Preferences.getUserId());

            APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
            apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
            apiRequest.addParam("user_id", Preferences.getUserId());

            ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount",
                    this);
            serviceCallHelper.callServiceAsyncTask();
        } else {
            Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            case R.id.imgSetting:
                Utils.ShowSettingsPopUp(v, mActivity, PayNowFragment.this);
                break;
            // Resets the shared current fragment, tab (to -1) and stacks on MilaTroApp, then
            // finishes the host activity; onBackPressed and the payment-success dialog both leave
            // through this branch with performClick.
            case R.id.imgHome:
                MilaTroApp.setCurrentFragment(null);
                MilaTroApp.setCurrentTab(-1);
                MilaTroApp.setStacks(null);
                mActivity.finish();

                break;

            case R.id.imgSearch:
                // Hands off to the host's tab at index 4.
                mActivity.setCurrentTab(4);
                break;
            // The bell and the count badge both open notifications on the "tab_need_tow" stack.
            case R.id.imgBell:
            case R.id.btnNotification:
                NotificationFragment notificationFragment = new NotificationFragment();
                Bundle data = new Bundle();
                data.putString("tabID", "tab_need_tow");
                notificationFragment.setArguments(data);
                mActivity.pushFragments("tab_need_tow", notificationFragment, true);

                break;
            case R.id.btnProcessPayment:
                // Payment is only attempted once a non-empty list has built the adapter.
                if (null != listAdapter) {
                    CallPaymentService();
                }
                break;
            }
        }
    };

    /**
     * Goes back through the header button only while attached, and always returns true, so the
     * back press counts as handled even when nothing is done.
     */
    @Override
    public boolean onBackPressed() {
        if (isAdded()) {
            imgHome.performClick();
        }
        return true;
    }

    /**
     * Takes the selected ids from the adapter. If none are selected it shows a prompt, and if
     * offline an internet alert. Otherwise the URL carries userid and listids (the ids as joined
     * by Utils.convert) and opens in the web view under request code 101, the code
     * onActivityResult checks for.
     */
    private void CallPaymentService() {
        List<String> idList = listAdapter.getSelectReports();

        if (null != idList && idList.size() > 0) {

            if (Utils.isOnline(mActivity)) {
                String url = AppConstants.PAYMENT_BASE + AppConstants.PAYMENT + "userid=" + Preferences.getUserId() + "&listids=" + Utils.convert(idList);
                AndroidLog.e("payment.php?", url);
                Intent oneCardIntent = new Intent(mActivity, WebViewAcivity.class);
                oneCardIntent.putExtra("tabID", "tab_payment");
                oneCardIntent.putExtra("URL", url);
                // Launched from the host activity, so the result goes to the activity's
                // onActivityResult and reaches this fragment only if the host passes it on.
                mActivity.startActivityForResult(oneCardIntent, 101);
            } else {
                Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
            }
        } else {
            Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.text_process_payment_msg));
        }
    }

    /**
     * Acts on request code 101 only. RESULT_OK shows a success dialog whose button leaves the
     * screen through imgHome. RESULT_CANCELED re-runs the count-then-list chain, so the list is
     * fetched again after an abandoned payment. Other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) { // Payment
            if (resultCode == Activity.RESULT_OK) {
                AndroidLog.e("", "On Web Activity Result");
                Utils.displayAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.text_payment_sucessfully_msg), getString(R.string.text_ok), null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        imgHome.performClick();
                    }
                }, null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AndroidLog.e("", "On Web Activity Result");

                callNotificationCountservice();
            }
        }
    }

    /**
     * Dispatches on the method tag given to ServiceCallHelper; a null response is ignored. The
     * outer catch logs any exception from parsing or view updates, so a failed step leaves the
     * screen as it was.
     */
    @Override
    public void onTaskComplete(ServiceResponse serviceResponse, String method) {
        try {
            if (serviceResponse != null) {
                if (method.equalsIgnoreCase("notificationcount")) {
                    if (serviceResponse.getData() != null) {
                        String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
                        // The badge is shown, with the count as its text, only for a non-null
                        // count other than "0".
                        if (NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
                            btnNotification.setVisibility(View.VISIBLE);
                            btnNotification.setText(NoticficationCount);
                        }
                    }
                    // Runs after every count response, even when it carried no data, so each count
                    // fetch also refreshes the payment list.
                    APIRequest apiRequest3 = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.PAYMENT_WS);
                    apiRequest3.setRequestMethod(APIRequest.RequestMethod.POST);
                    apiRequest3.addParam("userid", Preferences.getUserId());
                    ServiceCallHelper serviceCallHelper3 = new ServiceCallHelper(mActivity, apiRequest3, "buyerreports", this);
                    serviceCallHelper3.callServiceAsyncTask();

                } else if (serviceResponse.getData() != null && method.equalsIgnoreCase("buyerreports")) {
                    AndroidLog.e("", "Payment Data" + serviceResponse.getData());
                    buyerreportsBean = JsonHelper.parseBuyerreportsResponse(mActivity, serviceResponse.getData().toString());

                    if (null != buyerreportsBean && buyerreportsBean.size() > 0) {

                        // The callback checks the header box exactly when the adapter reports that
                        // every row is selected. setChecked does not fire the box's
                        // OnClickListener, so this cannot loop back into setSelectAll.
                        listAdapter = new PayNowListAdapter(mActivity, R.layout.row_pay_now_list, buyerreportsBean, new PayNowListAdapter.onCheckChangedListner() {
                            
                            @Override
                            public void onCheckChanged() {
                                if(listAdapter.isAllSelected()) {
                                    chkPayNow.setChecked(true);
                                } else {
                                    chkPayNow.setChecked(false);
                                }
                                
                            }
                        });

                        listViewPayNow.setAdapter(listAdapter);

                        listAdapter.notifyDataSetChanged();

                        
                        // Select-all is enabled only while there are rows to select.
                        chkPayNow.setEnabled(true);
                        listViewPayNow.setVisibility(View.VISIBLE);
                        txtNoResultFound.setVisibility(View.GONE);
                    } else {
                        // An empty or unparsable list drops the adapter, so select-all and Process
                        // Payment do nothing, disables the checkbox and shows the no-result text.
                        listAdapter = null;
                        chkPayNow.setEnabled(false);
                        listViewPayNow.setVisibility(View.GONE);
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }

                } else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout")) {
                    try {
                        JSONObject response = new JSONObject(serviceResponse.getData().toString());
                        if (response.has("updateInfAck") && !response.isNull("updateInfAck")) {
                            if (response.optString("updateInfAck").equalsIgnoreCase("true")) {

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
                                // CLEAR_TOP with NEW_TASK brings the login screen up as the start
                                // of a task rather than on top of the finished screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                           
                            }
                        }
                    } catch (JSONException e) {
                        AndroidLog.e(TAG,"Exception ==> "+e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage());
        }

    }

    class service extends IntentService {

        public service(String name) {
            super(name);
        }

        @Override
        protected void onHandleIntent(Intent intent) {

        }

    }
}
