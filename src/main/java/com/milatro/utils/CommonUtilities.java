package com.milatro.utils;

import android.content.Context;
import android.content.Intent;

import com.elvalia.AndroidLog;

/**
 * Shared constants and helpers for push messaging.
 */
public final class CommonUtilities {

	static final String TAG = CommonUtilities.class.getSimpleName();
	/**
	 * Base URL of the Demo Server (such as http://my_host:8080/gcm-demo)
	 */
	public static final String SERVER_URL = "http://192.168.3.139:8084/gcm-demo-server";

	/**
	 * Google API project id registered to use GCM.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.backloatauctions.activity.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// Logged at error level on every call, without the message text.
		AndroidLog.e(TAG, "Broadcast Display =======>");
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// Sent with no package or permission, so every receiver whose filter matches
		// DISPLAY_MESSAGE_ACTION exactly gets it. A null message is delivered as a null extra.
		context.sendBroadcast(intent);
	}

}
