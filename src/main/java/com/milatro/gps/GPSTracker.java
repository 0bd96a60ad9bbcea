package com.milatro.gps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.milatro.listener.AsyncTaskCompleteListener;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;

/**
 * Asks the network and/or GPS provider for updates and tells LocationListner once: on the first
 * fix, or after a 5 s timeout that falls back to the last known location.
 */
public class GPSTracker implements LocationListener,
		AsyncTaskCompleteListener<ServiceResponse> {

	private final String TAG = GPSTracker.class.getSimpleName();

	private final Activity activity;

	// flag for GPS status
	public boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for whether at least one provider is enabled
	public boolean canGetLocation = false;

	Location location; // location
	double latitude; // latitude
	double longitude; // longitude

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 0;

	// Declaring a Location Manager
	protected LocationManager locationManager;

	/**
	 * getLocation() starts from the constructor, so locationListner must be assigned before it.
	 * The Handler field is bound to the constructing thread's Looper, and a thread without one
	 * makes construction throw.
	 */
	public GPSTracker(Activity activity, LocationListner locationListner) {
		this.activity = activity;
		this.locationListner = locationListner;
		getLocation();
	}

	public static interface LocationListner {
		public void getLoction();

		public void providerNotAvilable();
	}

	private LocationListner locationListner;

	private Handler handler = new Handler();

	/**
	 * Updates arrive asynchronously, so the returned location is often null. Any exception is
	 * logged, updates are removed and providerNotAvilable is called, and the caller still gets
	 * the current field value.
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			AndroidLog.v(TAG, "isGPSEnabled =" + isGPSEnabled);

			// getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			AndroidLog.v(TAG, "isNetworkEnabled = " + isNetworkEnabled);

			// With both providers off, only providerNotAvilable is called and no timeout is
			// scheduled.
			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled
				locationListner.providerNotAvilable();
			} else {
				this.canGetLocation = true;
				// First get location from Network Provider
				if (isNetworkEnabled) {
					if (locationManager != null) {
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						AndroidLog.d(TAG, "Network");
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {
					// GPS updates are requested only while the location field is still null.
					if (location == null) {
						if (locationManager != null) {
							locationManager.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									MIN_TIME_BW_UPDATES,
									MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
							AndroidLog.d(TAG, "GPS Enabled");
						}
					}
				}
				// The timeout callback is removed by stopUsingGPS(), so a fix within 5000 ms
				// cancels it.
				handler.postDelayed(runnable, 5000);
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage());
			stopUsingGPS();
			locationListner.providerNotAvilable();
		}
		return location;
	}

	/**
	 * Removes both the provider subscriptions and the pending timeout; the first fix and the
	 * timeout both call this.
	 */
	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Falls back to the value stored by onLocationChanged, or 0.0 before any fix.
	 */
	public double getLatitude() {
		if (location != null) {
			latitude = location.getLatitude();
		}

		// return latitude
		return latitude;
	}

	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}

		// return longitude
		return longitude;
	}

	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	public void showSettingsAlert() {

	}

	/**
	 * Only the first non-null fix is reported, because stopUsingGPS() follows the notification.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
			locationListner.getLoction();
			stopUsingGPS();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String serviceType) {

	}

	// Falls back to the last known location when no update arrived in time
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// This reads the field, not the Location passed to onLocationChanged.
			if (location != null) {
				stopUsingGPS();
				locationListner.getLoction();
			} else {
				// When both providers are on, the network's last known location wins. getLoction
				// is called even if the lookup returned null.
				if (isNetworkEnabled) {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} else if (isGPSEnabled) {
					location = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				stopUsingGPS();
				if (isNetworkEnabled || isGPSEnabled) {
					locationListner.getLoction();
				} else {
					locationListner.providerNotAvilable();
				}
			}
		}
	};
}
