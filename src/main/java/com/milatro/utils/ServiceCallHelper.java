/*
 * Runs one API request and routes its result. The constructor stores the activity, request, call
 * label and listener. callServiceAsyncTask builds an APIRequestAsyncTask with this helper and the
 * dialog flag, then runs it on the stored request. onServiceCallCompleted sorts a response by its
 * exception type. Success, NOT_FOUND and timeout responses reach the listener, and the other types
 * only show an alert. setDialogVisible only takes effect if it is called before
 * callServiceAsyncTask.
 */
package com.milatro.utils;

import android.app.Activity;

import com.milatro.asynctask.APIRequestAsyncTask;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;

public class ServiceCallHelper {

    private static final String TAG = "ServiceCallHelper";
    private Activity activity = null;
    private APIRequestAsyncTask apiReqTask = null;
    private APIRequest apiRequest = null;
    private AsyncTaskCompleteListener<ServiceResponse> callback = null;
    private String callTo = null;

    /**
     * Read only when callServiceAsyncTask builds the task, so changing it later does not affect a
     * call already started.
     */
    private boolean isShowDialog = true;

    public ServiceCallHelper(final Activity activity, final APIRequest apiRequest, String callTo, AsyncTaskCompleteListener<ServiceResponse> callback) {
        this.activity = activity;
        this.apiRequest = apiRequest;
        this.callTo = callTo;
        this.callback = callback;
    }

    public void callServiceAsyncTask() {
        // A new task is built on every call, so the same request can be sent again, and apiReqTask
        // keeps only the latest one.
        apiReqTask = new APIRequestAsyncTask(activity, callTo, this);
        apiReqTask.SetDialogShow(isShowDialog);
        apiReqTask.execute(apiRequest);
    }

    public void setDialogVisible(boolean isShow) {
        isShowDialog = isShow;
    }

    public void onServiceCallCompleted(final ServiceResponse serviceResponse, String method) {
        // A null response, or an exception type not matched below, is dropped with no alert and no
        // callback.
        if (null != serviceResponse) {
            if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
                if (null != callback) {
                    AndroidLog.d(TAG, "in service call helper ==> " + callback);
                    AndroidLog.d(TAG, "in service call helper ==> " + method);
                    callback.onTaskComplete(serviceResponse, method);
                }
            } else if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED) {
                // Token-expired and no-connection or IO failures show an alert only when callTo is
                // "auth". For any other label nothing happens and the listener is not called.
                if (null != callTo && callTo.equals("auth")) {
                    Utils.displayAlert(activity, "", "Login Failed");
                }
            } else if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NOCONNECTION || serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.IOEXCEPTION) {
                if (null != callTo && callTo.equals("auth")) {
                    Utils.displayAlert(activity, "", "Login Failed");
                }
            } else if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NOT_FOUND) {
                if (null != callback) {
                    AndroidLog.d(TAG, "NOT FOUND Exception Type");
                    callback.onTaskComplete(serviceResponse, method);
                }
            } else if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.OTHER) {
                // OTHER shows an alert but never calls the listener.
                Utils.displayAlert(activity, "", "Other Issue");
            } else if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT || serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.RESPONSE_TIMEOUT) {
                // Timeouts both show an alert and pass the response on, so the listener must check
                // the exception type itself rather than assume success.
                Utils.displayAlert(activity, "", "Conection Timeout");
                if (null != callback) {
                    callback.onTaskComplete(serviceResponse, method);
                }
            }
        }
    }

}
