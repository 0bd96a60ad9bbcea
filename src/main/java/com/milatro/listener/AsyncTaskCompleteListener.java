package com.milatro.listener;

import com.elvalia.ServiceResponse;

/**
 * The type parameter is not used by the method; results always arrive as ServiceResponse.
 */
public interface AsyncTaskCompleteListener<T> {
	/**
	 * Invoked when the AsyncTask has completed its execution. serviceType
	 * "@param serviceType" is the service which calls this method. result is
	 * the result in ServiceResponse type
	 */
	public void onTaskComplete(ServiceResponse result, String serviceType);
}
