package com.elvalia;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * One backend call with form parameters. GET puts them URL-encoded into the query, POST sends them
 * as an application/x-www-form-urlencoded UTF-8 body. execute runs synchronously, so call it off
 * the main thread.
 */
public class APIRequest extends ApiRequestBase {

	public enum RequestMethod
	{
		GET, POST
	}
	private static final String TAG = "APIRequest";
	private static final String CHARSET = "UTF-8";
	private String url = null;
	private RequestMethod method = null;
	private ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


	public APIRequest(String url)
	{
		this.url = url;
	}


	public void setRequestMethod(RequestMethod method)
	{
		this.method = method;
	}


	public void addParam(String key, String value)
	{
		nameValuePairs.add(new BasicNameValuePair(key, value));
	}


	public ServiceResponse execute() throws ConnectTimeoutException, SocketTimeoutException, SocketException, ClientProtocolException, IOException, TokenExpiredException
	{
		ServiceResponse serviceResponse = null;
		// setRequestMethod must be called first, because switching on a null method throws
		// NullPointerException.
		switch(method)
		{
		case GET:
		{
			// Some URLs already hold a query, so the parameters are appended with '&' there.
			String requestUrl = url;
			if(!nameValuePairs.isEmpty())
				requestUrl += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(nameValuePairs, CHARSET);
			AndroidLog.e(TAG, "Service Called ===> "+requestUrl);
			serviceResponse = executeRequest(new HttpGet(requestUrl), requestUrl);
			break;
		}
		case POST:
		{
			HttpPost request = new HttpPost(url);
			AndroidLog.e(TAG, "Service Called ===> "+url);
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, CHARSET));
			serviceResponse = executeRequest(request, url);
			break;
		}
		default:
			break;
		}

		return serviceResponse;
	}
}
