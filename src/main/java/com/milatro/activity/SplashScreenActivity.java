/*
 * Shows a splash layout for three seconds on a background thread, then routes by stored ids: a
 * non-empty user id opens the dashboard, otherwise a non-empty admin user id opens dealer
 * selection, otherwise the login screen. Each branch finishes the splash so Back does not return
 * to it.
 */
package com.milatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milatro.R;
import com.milatro.utils.Preferences;
import com.elvalia.AndroidLog;

public class SplashScreenActivity extends Activity {

	private final String TAG = SplashScreenActivity.class.getSimpleName();
	private boolean isFromPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_splash_screen);

		// Any extra named isFromPush marks a push launch, whatever its value.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("isFromPush"))
			isFromPush = true;

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);

					if (Preferences.getUserId() != null
							&& !Preferences.getUserId().equalsIgnoreCase("")) {
						Intent intent = new Intent(SplashScreenActivity.this,
								DashboardScreenActivity.class);
						// For push launches the flag is passed on and the dashboard starts in a
						// new task without staying in history.
						if (isFromPush) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("isFromPush", true);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						startActivity(intent);
						finish();
					} else if (Preferences.getAdminUserId() != null
							&& !Preferences.getAdminUserId().equals("")) {
						Intent intent = new Intent(SplashScreenActivity.this,
								SelectDealerActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(SplashScreenActivity.this,
								LoginScreenActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					// Any exception, including interruption of the sleep, is only logged.
					AndroidLog.e(TAG, "Exception =>" + e.getMessage());
				}

			}
		}).start();

	}

}
