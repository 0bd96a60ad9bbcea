/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (the library is not available): the
 * receiver the manifest declares for the push service's RECEIVE and REGISTRATION broadcasts. It
 * hands each broadcast on to the app's own <package>.GCMIntentService, as the library does.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(service);
		if (isOrderedBroadcast()) {
			setResult(Activity.RESULT_OK, null, null);
		}
	}
}
