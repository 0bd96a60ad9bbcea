/*
 * Integer status codes: 0 means success, positive values name specific errors, and -1 covers any
 * other error.
 */
package com.milatro.utils;

public class StatusValue {
	
	public static final int DONE = 0;
	public static final int NETWORK_ERROR = 1;
	public static final int SESSION_ID_ERROR = 2;
	public static final int APPLICATION_DATA_ERROR = 3;
	public static final int OTHER_ERROR = -1;
	
}
