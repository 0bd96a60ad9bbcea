/*
 * Runs a request that APIRequest or ApiRequestMultipart has built on a new DefaultHttpClient with
 * 100-second timeouts, and turns the status code into a ServiceResponse. A 201 takes its Location
 * header as data, or the body when there is none; a 200 takes the body; 401, 409 and 404 map to
 * their own types with null data, and any other code to OTHER. The code and reason phrase stay in
 * fields, so the getters describe this instance's last call. Transport exceptions reach the
 * caller, and the client is shut down on every path.
 */
package com.elvalia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The part APIRequest and ApiRequestMultipart share: each builds its request, then runs it here on a
 * new client, which maps the status code to a ServiceResponse.
 */
abstract class ApiRequestBase {

	private static final String TAG = "APIRequest";

	/**
	 * Set only on a 200 or 201, so after any other answer it still holds the earlier call's reason
	 * phrase, or null.
	 */
	private String message = null;
	private String response = null;
	/**
	 * Stays 0 until a call gets a status line back.
	 */
	private int responseCode = 0;
	
	/**
	 * Milliseconds: 100 * 1000 gives 100 seconds to open the connection; SOCKET_CONN_TIMEOUT is
	 * the longest wait for data once connected.
	 */
	private static final int CONNECTION_TIMEOUT = 100*1000;
	private static final int SOCKET_CONN_TIMEOUT = 100*1000;
	
	
	public String getResponse()
	{
		return response;
	}
	
	
	public String getErrorMessage()
	{
		return message;
	}
	
	
	public int getResponseCode()
	{
		return responseCode;
	}
	
	
	protected ServiceResponse executeRequest(HttpRequestBase request, String url) throws ConnectTimeoutException, SocketTimeoutException, SocketException, IOException, ClientProtocolException, TokenExpiredException
	{
		ServiceResponse serviceResponse = new ServiceResponse();

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_CONN_TIMEOUT);

		// A new client per call, so no connections are shared between calls or instances.
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = null;
		try {
		httpResponse = client.execute(request);

		responseCode = httpResponse.getStatusLine().getStatusCode();

		AndroidLog.e(TAG, "Response Code ==> "+responseCode);
		// For a 201, a Location header wins over the body; the body is read only when that header
		// is missing.
		if(responseCode == HttpURLConnection.HTTP_CREATED){
			AndroidLog.e(TAG, "Inside Response Code");
			message = httpResponse.getStatusLine().getReasonPhrase();
			Header h=httpResponse.getFirstHeader("Location");
			if(h!=null)
			{
				AndroidLog.e(TAG, "Location Value ==> "+ h.getValue());
				serviceResponse.setData(h.getValue());
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NONE);
			}
			else
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null){
					InputStream inputStream = httpEntity.getContent(); 
					String responseString = convertStreamToString(inputStream);
					AndroidLog.e(TAG, "Response ==> "+responseString);
					serviceResponse.setData(responseString);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NONE);
					if (inputStream != null) 
						inputStream.close(); 
				}
			}
		}
		else
		{
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				AndroidLog.e(TAG, "Inside Response Code");
				message = httpResponse.getStatusLine().getReasonPhrase();

				HttpEntity httpEntity = httpResponse.getEntity();
				// A 200 without an entity leaves data and the exception type at their defaults,
				// both null.
				if (httpEntity != null){
					InputStream inputStream = httpEntity.getContent(); 
					String responseString = convertStreamToString(inputStream);
					AndroidLog.e(TAG, "Response ==> "+responseString);
					serviceResponse.setData(responseString);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NONE);
					if (inputStream != null) 
						inputStream.close(); 
				}
			}
			else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				// A 401 comes back as TOKEN_EXPIRED in the response rather than as a thrown
				// exception.
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED);
			}
			else if(responseCode == HttpURLConnection.HTTP_CONFLICT)
			{
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CONFLICT);
			}
			else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND)
			{
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NOT_FOUND);
			}			
			else
			{
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.OTHER);
			}		
		}
		return serviceResponse;
		} finally {
			// Runs after the return value is built and also when execute or a read throws.
			client.getConnectionManager().shutdown();
		}
	}

	
	/**
	 * Each line gets "\n" appended, so "a\r\nb" comes back as "a\nb\n" and an empty stream as "".
	 * Bytes are decoded with the platform default charset, which on Android is UTF-8.
	 */
	private String convertStreamToString(InputStream is) throws IOException {
		// Reads the stream line by line; the stream is always closed afterwards
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read failure is logged and passed on to the caller.
			AndroidLog.printStackTrace(TAG, e);
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		return sb.toString();
	}
}
