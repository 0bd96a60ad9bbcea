/*
 * Checks the login request from end to end. login() builds the APIRequest as a POST with user,
 * pass, devicetype and DeviceID, runs it through ServiceCallHelper and waits until the listener
 * has stored the response. It then checks the method tag and that no exception was reported, and
 * parses the data with JsonHelper.parseLoginResponse. The second test sends a login through
 * ApiRequestMultipart, with part of the form as raw body text and part as a key.
 */
package com.milatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvalia.APIRequest;
import com.elvalia.APIRequest.RequestMethod;
import com.elvalia.ApiRequestMultipart;
import com.elvalia.ServiceResponse;
import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.beans.LoginResponseBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The login round trip through ServiceCallHelper, APIRequestAsyncTask and
 * JsonHelper.parseLoginResponse against the replacement server.
 */
@RunWith(AppTestRunner.class)
public class ServiceCallHelperTest {

	@Test
	public void loginRoundTripGivesTheUserOrTheFailure() {
		AppDriver.begin();
		// A plain Activity is enough as the context ServiceCallHelper needs.
		Activity activity = Robolectric.setupActivity(Activity.class);

		LoginResponseBean ok = login(activity, "acme", "acme123");
		assertTrue(ok.getLoginDetailsAck());
		assertEquals("2", ok.getUser_id());
		assertEquals("Dealer", ok.getUserType());
		assertEquals("BL-1002", ok.getMemberId());
		// The licence flag arrives as the string "1", not as a boolean.
		assertEquals("1", ok.getIsDealerLicenseApprove());

		LoginResponseBean wrong = login(activity, "acme", "acme124");
		assertFalse(wrong.getLoginDetailsAck());
		assertEquals("Invalid username or password", wrong.getMessage());
		// A failed login answer carries no user id, and the parsed bean then reports "".
		assertEquals("", wrong.getUser_id());
	}

	@Test
	public void multipartRequestSendsItsBodyAndItsKeys() throws Exception {
		AppDriver.begin();
		ApiRequestMultipart request = new ApiRequestMultipart(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LOGIN_KEY, new ApiRequestMultipart.ProgressListner() {
			@Override
			public void transferred(long transferredBytes) {
			}

			@Override
			public void setMaxProgress(int maxProgress) {
			}
		});
		request.setRequestMethod(ApiRequestMultipart.RequestMethod.POST);
		// The body holds "user=acme&" and the key adds pass; the login only succeeds if the null
		// piece leaves the body intact and both parts reach the server.
		request.addToFile("user=acme&");
		request.addToFile(null);
		request.addKey("pass", "acme123");
		ServiceResponse response = request.execute();
		assertTrue(JsonHelper.parseLoginResponse(response.getData().toString()).getLoginDetailsAck());
	}

	/** Sends the login request as LoginScreenActivity builds it and parses what the listener gets. */
	private static LoginResponseBean login(Activity activity, String user, String pass) {
		APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.LOGIN_KEY);
		apiRequest.setRequestMethod(RequestMethod.POST);
		apiRequest.addParam("user", user);
		apiRequest.addParam("pass", pass);
		apiRequest.addParam("devicetype", "android");
		apiRequest.addParam("DeviceID", "device-1");
		// One-element arrays let the anonymous listener hand its response and method tag back to
		// this method.
		final ServiceResponse[] got = new ServiceResponse[1];
		final String[] method = new String[1];
		new ServiceCallHelper(activity, apiRequest, "login", new AsyncTaskCompleteListener<ServiceResponse>() {
			@Override
			public void onTaskComplete(ServiceResponse response, String calledMethod) {
				got[0] = response;
				method[0] = calledMethod;
			}
		}).callServiceAsyncTask();
		AppDriver.waitFor("the login answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[0] != null;
			}
		});
		assertEquals("login", method[0]);
		// NONE means the request completed without a network or parsing exception, so getData is
		// safe to read.
		assertEquals(ServiceResponse.ResponseExceptionType.NONE, got[0].getResponseExceptionType());
		return JsonHelper.parseLoginResponse(got[0].getData().toString());
	}
}
