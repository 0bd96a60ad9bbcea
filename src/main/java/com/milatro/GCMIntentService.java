/*
 * Receives GCM callbacks and turns incoming push messages into status-bar notifications.
 * Registration stores the id in AppConstants.strRegID. Each message has its extras copied into a
 * map with any "data." prefix stripped, and the "message" value is shown through
 * generateNotification. generateNotification builds a PendingIntent to the splash screen and plays
 * a sound on a separate thread. It then posts the notification under the static notificationId,
 * which advances after each post and is shared by all instances of this service. Errors and
 * deleted-message counts are reported through CommonUtilities.displayMessage.
 */
package com.milatro;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.milatro.activity.SplashScreenActivity;
import com.milatro.utils.AppConstants;
import com.milatro.utils.CommonUtilities;
import com.milatro.utils.Preferences;
import com.elvalia.AndroidLog;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("unused")
	private static final String TAG = GCMIntentService.class.getSimpleName();
	private int count = 0;
	/**
	 * Static, so the value carries across service instances; it is used both as the notification
	 * id and as the PendingIntent request code, so each value gets its own notification slot and
	 * its own pending intent.
	 */
	private static int notificationId = 1000;
	/**
	 * Value at which generateNotification sets notificationId back to 0 instead of incrementing
	 * it.
	 */
	private static final int maxLimit = 20;
	/**
	 * <div>Method Related :</div>
	 * <div>sender id of the API project from which we can register the device</div>
	 * Calls base class's constructor with super and sending SENDER_ID to the base class.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * <div>Method Related :</div>
	 * <div>When device is registered</div><br>
	 * <b>Calls:</b>
	 * <ul>
	 * <li>{@link com.milatro.utils.CommonUtilities#displayMessage(android.content.Context, String)}</li>
	 * </ul>	 
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		AndroidLog.v(TAG, "GCMIntentService----------------------------- 1");
		AndroidLog.i(TAG, "onRegistered    Device registered");
		// Kept only in the static AppConstants.strRegID field; nothing in this method persists it.
		AppConstants.strRegID = registrationId;
		CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
	}

	/**
	 * <div>Method Related :</div>
	 * <div>When device is unregistered</div>
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		AndroidLog.v(TAG, "onUnregistered    Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context)) {

		} else {
			AndroidLog.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * <div>Method Related :</div>
	 * <div>When any message is sent by sender (from server)</div>
	 * <br><b>Calls:</b>
	 * <ul>
	 * <li>{@link com.milatro.GCMIntentService#generateNotification(android.content.Context, String, String)}</li>
	 * </ul>
	 * @param intent
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onMessage(Context context, Intent intent) {
		AndroidLog.v(TAG, "Received message");

		HashMap<Object, Object> params = new HashMap<Object, Object>();
		// Every extra is read with getString, so an extra whose value is not a String is stored in
		// the map as null.
		for (String key : intent.getExtras().keySet()) {
			AndroidLog.i(TAG, "Message key: " + key + " value: " + intent.getExtras().getString(key));
			String keyObj = key;
			// Strips the 5-character "data." prefix, so "data.message" becomes "message"; other
			// keys are stored unchanged.
			if (key.startsWith("data.")) {
				keyObj = key.substring(5);
			}
			params.put(keyObj, intent.getExtras().getString(key));
		}
		// If the payload had no "message" key, this is null and the notification is posted with no
		// body text.
		String message = (String) params.get("message");
		generateNotification(context, message,getString(R.string.app_name));
	}

	/**
	 * <div>Method Related :</div>
	 * <div>When notification is deleted</div>
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		AndroidLog.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		// Posted with an empty title, whereas onMessage uses the app name.
		generateNotification(context, message,"");
	}

	/**
	 * <div>Method Related :</div>
	 * <div>When any error occured</div>
	 */
	@Override
	public void onError(Context context, String errorId) {
		AndroidLog.e(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	/**
	 * <div>Method Related :</div>
	 * <div>When any problem occured</div>
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		AndroidLog.e(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// The base class's answer decides whether the GCM library retries.
		return super.onRecoverableError(context, errorId);
	}

	// ------------------------- notification from here
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressWarnings("deprecation") private void generateNotification(final Context context, String message,String messageTitle) {
		AndroidLog.v(TAG, "generateNotification-----" + message);
		Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
		// Only a logged-in user (non-null, non-empty user id) gets the isFromPush extra;
		// DashboardScreenActivity checks this same key to forward straight to the buyer screen.
		if(Preferences.getUserId()!=null && !Preferences.getUserId().equals("")){
			Bundle bundle=new Bundle();
			bundle.putBoolean("isFromPush", true);
			notificationIntent.putExtras(bundle);	
		}
		
		// FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb, so older devices fall back to
		// CLEAR_TOP to drop activities above the splash screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		} else {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
		// request code.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, notificationId,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// plays the notification sound off the calling thread
		Thread th =new Thread(new Runnable() {
			@Override
			public void run() {
				MediaPlayer mMediaPlayer;
				mMediaPlayer = MediaPlayer.create(context, R.raw.hammer);;
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					mMediaPlayer.start();
				} catch (IllegalStateException e) {
					AndroidLog.e(TAG,e.getMessage());
				}
				
		         // The player is stopped and released only when playback completes, so the worker
		         // thread can end straight after start().
		         mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {						
		 			@Override
		 			public void onCompletion(MediaPlayer mp) {
		 				mp.stop();
		 				mp.release();
		 			}
		 		});

			}
		});
		th.start();
		
		builder.setSmallIcon(R.drawable.ic_logo).setAutoCancel(true)
		.setContentTitle(messageTitle).setContentText(message)
		.setContentIntent(notificationPendingIntent);
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = builder.build();
			// Posting with an id that is already showing replaces that earlier notification.
			mNotificationManager.notify(notificationId, notification);
	
		// Moves on to the next id for the following message; the id is reset to 0 only when it
		// equals maxLimit.
		if (!(notificationId ==maxLimit)) {
			notificationId++;
		} else {
			notificationId = 0;
		}		
		AndroidLog.i(TAG, "Notification Id :---"+notificationId);
	}

}
