package com.elvalia;

/**
 * Result of one backend call: the raw response text as data (null on failure), the kind of failure,
 * and a message that can be shown to the user.
 */
public class ServiceResponse {

	/**
	 * NONE means the call succeeded; every other value names why data is missing.
	 */
	public enum ResponseExceptionType {
		NONE,
		TOKEN_EXPIRED,
		NOCONNECTION,
		IOEXCEPTION,
		NOT_FOUND,
		CONFLICT,
		OTHER,
		CONNECTION_TIMEOUT,
		RESPONSE_TIMEOUT,
		CLIENT_PROTOCOL_EXCEPTION
	}

	private Object data = null;
	private String exceptionMessage = null;
	private ResponseExceptionType responseExceptionType = null;

	public ServiceResponse() {
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public ResponseExceptionType getResponseExceptionType() {
		return responseExceptionType;
	}

	public void setResponseExceptionType(ResponseExceptionType responseExceptionType) {
		this.responseExceptionType = responseExceptionType;
	}
}
