/*
 * Runs one APIRequest off the main thread, optionally behind a modal progress dialog. It then
 * passes the ServiceResponse and the callTo label to the ServiceCallHelper on the main thread.
 * Timeout, socket, protocol, I/O and token-expiry exceptions become a ServiceResponse with null
 * data and a matching exception type, so the helper gets a response in those failure cases too.
 * SetDialogShow must be called before execute, because onPreExecute reads the flag.
 */
package com.milatro.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.milatro.R;
import com.milatro.utils.ServiceCallHelper;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.elvalia.ServiceResponse.ResponseExceptionType;
import com.elvalia.TokenExpiredException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class APIRequestAsyncTask extends AsyncTask<APIRequest, Void, ServiceResponse> {

	private static final String TAG = "APIRequestAsyncTask";

	private Activity mActivity = null;
	private ServiceResponse serviceResponse = null;

	private ProgressDialog progressDialog = null;
	/**
	 * Passed back to the helper with the result and also used as the log tag for response data.
	 */
	private String callTo = null;
	private ServiceCallHelper serviceCallHelper = null;

	private boolean isShowDialog = true;

	public APIRequestAsyncTask(Activity context, String callTo,
			ServiceCallHelper serviceCallHelper) {
		mActivity = context;
		this.callTo = callTo;
		this.serviceCallHelper = serviceCallHelper;
	}
	
	public void SetDialogShow(boolean isShow){
		this.isShowDialog = isShow;
	}

	@Override
	protected void onPreExecute() {

		if (isShowDialog) {

			try {

				// Any dialog still showing from an earlier run of this object is closed before a
				// new one is created.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				progressDialog = new ProgressDialog(mActivity);
				progressDialog.setMessage(mActivity
						.getString(R.string.text_please_wait));
				// The dialog cannot be closed by touch or back press, so it stays until
				// onPostExecute dismisses it.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

			} catch (Exception exe) {

			}
		}
	}

	@Override
	protected ServiceResponse doInBackground(APIRequest... apiReq) {

		// With no request array there is nothing to run; on a first run serviceResponse is still
		// null, so onPostExecute makes no callback.
		if (apiReq == null) {
			return serviceResponse;
		}

		// The narrower exceptions must be caught before IOException because they are subclasses of
		// it. Connect timeouts, socket timeouts and other socket errors all map to
		// CONNECTION_TIMEOUT.
		try {

			// Only the first request is executed; any further ones are ignored.
			serviceResponse = apiReq[0].execute();

		} catch (ConnectTimeoutException cte) {

			serviceResponse = new ServiceResponse();
			serviceResponse.setData(null);
			serviceResponse
			.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
			AndroidLog.e(TAG, cte.getMessage());

		} catch (SocketTimeoutException e) {

			serviceResponse = new ServiceResponse();
			serviceResponse.setData(null);
			serviceResponse
			.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
			AndroidLog.e(TAG, e.getMessage());

		} catch (SocketException e) {

			serviceResponse = new ServiceResponse();
			serviceResponse.setData(null);
			serviceResponse
			.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
			AndroidLog.e(TAG, e.getMessage());

		} catch (ClientProtocolException cpe) {

			serviceResponse = new ServiceResponse();
			serviceResponse.setData(null);
			serviceResponse
			.setResponseExceptionType(ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
			AndroidLog.e(TAG, cpe.getMessage());

		} catch (IOException ioe) {

			serviceResponse = new ServiceResponse();
			serviceResponse.setData(null);
			serviceResponse
			.setResponseExceptionType(ResponseExceptionType.IOEXCEPTION);
			AndroidLog.e(TAG, ioe.getMessage());

		} catch (TokenExpiredException te) {

			AndroidLog.d(TAG, "Token Expired...");
			serviceResponse = new ServiceResponse();
			serviceResponse.setData(null);
			serviceResponse
			.setResponseExceptionType(ResponseExceptionType.TOKEN_EXPIRED);
			AndroidLog.e(TAG, te.getMessage());

		}

		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse result) {

		// Dismissal is skipped when the activity is finishing, and the catch also absorbs errors
		// from dismissing a dialog whose window is gone.
		if (isShowDialog
				&& progressDialog != null
				&& progressDialog.isShowing()
				&& !mActivity.isFinishing()) {
			try {
				AndroidLog.d(TAG, "Dismiss progress dialog...");
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}

		// A null result, from a missing request array or a null return from execute, produces no
		// callback at all.
		if (result != null) {

			if (result.getData() != null)
				AndroidLog.e(callTo + " Response: ",
						"" + result.getData().toString());

			// onPostExecute runs on the main thread, so the helper may update views directly.
			serviceCallHelper.onServiceCallCompleted(result, callTo);

		}

	}

}
