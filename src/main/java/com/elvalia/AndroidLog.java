package com.elvalia;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that accepts null tags, messages and throwables, since callers
 * often log e.getMessage() directly.
 */
public class AndroidLog {

	public static void e(String tag, String msg) {
		Log.e(tag(tag), text(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag(tag), text(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag(tag), text(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag(tag), text(msg));
	}

	/**
	 * Logs the throwable with its stack trace at error level.
	 */
	public static void printStackTrace(String tag, Throwable throwable) {
		Log.e(tag(tag), throwable == null ? "" : text(throwable.toString()), throwable);
	}

	private static String tag(String tag) {
		return tag == null ? "" : tag;
	}

	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}
}
