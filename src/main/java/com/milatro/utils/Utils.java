package com.milatro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.milatro.MilaTroApp;
import com.milatro.R;
import com.milatro.activity.SignUpActivity;
import com.milatro.activity.WebViewAcivity;
import com.milatro.adapter.MenuListAdapter;
import com.milatro.beans.MenuBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.quickactionbar.QuickAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers shared by the screens: dialogs, the settings menu with logout, connectivity, formatting
 * of server values, and the image files picked, photographed or downloaded for upload.
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * Where the settings menu's Feedback entry writes to.
	 */
	private static final String FEEDBACK_EMAIL = "feedback@vehicle-marketplace.example";

	/**
	 * Format of every date-time the server sends.
	 */
	private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Images are scaled down until their longer side fits this, then saved as JPEG.
	 */
	private static final int MAX_IMAGE_SIDE = 1024;
	private static final int JPEG_QUALITY = 80;

	/* Settings menu entries, in the order shown */
	private static final int MENU_MY_ACCOUNT = 0;
	private static final int MENU_FEEDBACK = 1;
	private static final int MENU_ABOUT = 2;
	private static final int MENU_LOGOUT = 3;

	/**
	 * Last accepted click time of each view passed to lockedView.
	 */
	private static final Map<View, Long> lastClicks = new WeakHashMap<View, Long>();

	private static int imageSequence = 0;

	/**
	 * Shows a message with one OK button. An empty or null title shows none.
	 */
	public static void displayAlert(Activity activity, String title, String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Shows a question with a positive and, when negativeText is not null, a negative button. The
	 * dialog cannot be cancelled, so one of the listeners always runs; each must dismiss it.
	 */
	public static void displayAlertDialog(Activity activity, String title, String message,
			String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveText, positiveListener);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		builder.show();
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Opens the settings menu below the anchor: My Account, Feedback, About and Logout. Logout asks
	 * first, then calls the server; the listener receives that answer as method "logout".
	 */
	public static void ShowSettingsPopUp(View anchor, final Activity activity,
			final AsyncTaskCompleteListener<ServiceResponse> listener) {
		final QuickAction quickAction = new QuickAction(anchor, R.layout.layout_menu_popup, false, false);
		quickAction.setView(R.layout.layout_setting_menu);

		List<MenuBean> menus = new ArrayList<MenuBean>();
		menus.add(new MenuBean(activity.getString(R.string.text_my_account), R.drawable.ic_my_account));
		menus.add(new MenuBean(activity.getString(R.string.text_feedback), R.drawable.ic_feedback));
		menus.add(new MenuBean(activity.getString(R.string.text_about_backlot), R.drawable.ic_about_backlot));
		menus.add(new MenuBean(activity.getString(R.string.text_logout), R.drawable.ic_logout));

		ListView lstMenu = (ListView) quickAction.findViewByID(R.id.lstFavPopup);
		lstMenu.setAdapter(new MenuListAdapter(activity, R.layout.item_menu_list, menus));
		lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				quickAction.dismiss();
				switch (position) {
				case MENU_MY_ACCOUNT:
					Intent myAccount = new Intent(activity, SignUpActivity.class);
					myAccount.putExtra("MYACCOUNT", true);
					activity.startActivity(myAccount);
					break;
				case MENU_FEEDBACK:
					sendEmail(FEEDBACK_EMAIL, activity);
					break;
				case MENU_ABOUT:
					activity.startActivity(new Intent(activity, WebViewAcivity.class));
					break;
				case MENU_LOGOUT:
					confirmLogout(activity, listener);
					break;
				}
			}
		});
		quickAction.show();
	}

	private static void confirmLogout(final Activity activity,
			final AsyncTaskCompleteListener<ServiceResponse> listener) {
		displayAlertDialog(activity, activity.getString(R.string.app_name),
				activity.getString(R.string.text_you_want_to_logout),
				activity.getString(R.string.text_yes), activity.getString(R.string.text_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isOnline(activity)) {
							APIRequest apiRequest = new APIRequest(AppConstants.API_BASE
									+ AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY
									+ AppConstants.LOGOUT_KEY);
							apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
							apiRequest.addParam("user_id", Preferences.getUserId());
							apiRequest.addParam("DeviceID", AppConstants.strRegID);
							new ServiceCallHelper(activity, apiRequest, "logout", listener)
									.callServiceAsyncTask();
						} else {
							displayAlert(activity, activity.getString(R.string.app_name),
									activity.getString(R.string.internet_Msg));
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Joins ids with commas, e.g. [3, 7] gives "3,7".
	 */
	public static String convert(List<String> ids) {
		return TextUtils.join(",", ids);
	}

	/**
	 * Click debounce: true when the click on this view may be handled, false when the view
	 * accepted another click less than AppConstants.MININMUM_INTERVAL ms ago.
	 */
	public static boolean lockedView(View view) {
		long now = SystemClock.elapsedRealtime();
		Long last = lastClicks.get(view);
		if (last != null && now - last < AppConstants.MININMUM_INTERVAL) {
			return false;
		}
		lastClicks.put(view, now);
		return true;
	}

	/**
	 * Rewrites a server date-time (yyyy-MM-dd HH:mm:ss) with the given pattern, e.g. "MMM" gives
	 * "Jan". A value that does not parse is returned as it is, null as "".
	 */
	public static String getFormatedDate(String date, String pattern) {
		if (date == null) {
			return "";
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(
					new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US).parse(date.trim()));
		} catch (ParseException e) {
			AndroidLog.e(TAG, "Unparsable date ==> " + date);
			return date;
		}
	}

	/**
	 * Renders a time left such as "02D:05H:30M:10S" without leading zero units. Lists (isShort
	 * true) use letters, "2d 5h 30m"; the dashboard uses words, "2 Days 5 Hours 30 Mins". Seconds
	 * are shown only in the last hour. Any other text, e.g. the ended message, comes back as it is.
	 */
	public static String getFormatedTimeLeft(String timeLeft, boolean isShort) {
		if (timeLeft == null) {
			return "";
		}
		String[] parts = timeLeft.trim().split(":");
		if (parts.length < 4) {
			return timeLeft;
		}
		int[] values = new int[4];
		try {
			values[0] = Integer.parseInt(parts[0].replace("D", "").trim());
			values[1] = Integer.parseInt(parts[1].replace("H", "").trim());
			values[2] = Integer.parseInt(parts[2].replace("M", "").trim());
			values[3] = Integer.parseInt(parts[3].replace("S", "").trim());
		} catch (NumberFormatException e) {
			return timeLeft;
		}
		String[] letters = { "d", "h", "m", "s" };
		String[] words = { "Day", "Hour", "Min", "Sec" };
		boolean lastHour = values[0] == 0 && values[1] == 0;
		int last = lastHour ? 3 : 2;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i <= last; i++) {
			// Leading zero units are left out, but a zero after a shown unit stays.
			if (values[i] == 0 && builder.length() == 0 && i < last) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(' ');
			}
			if (isShort) {
				builder.append(values[i]).append(letters[i]);
			} else {
				builder.append(values[i]).append(' ').append(words[i]).append(values[i] == 1 ? "" : "s");
			}
		}
		return builder.toString();
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Hides the soft keyboard of the activity's window.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = activity.getCurrentFocus();
		if (focused == null) {
			focused = activity.getWindow().getDecorView();
		}
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void call(String phone, Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
		} catch (ActivityNotFoundException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	/**
	 * Opens a mail app with a new message to the address.
	 */
	public static void sendEmail(String address, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	/**
	 * A new, unused .jpg path under the cache folder Media (external cache when there is one). The
	 * file itself is not created.
	 */
	public static String getImagePath(Context context) {
		File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File mediaDir = new File(cacheDir, "Media");
		if (!mediaDir.exists()) {
			mediaDir.mkdirs();
		}
		File file;
		synchronized (Utils.class) {
			do {
				file = new File(mediaDir, "IMG_" + System.currentTimeMillis() + "_" + (imageSequence++) + ".jpg");
			} while (file.exists());
		}
		return file.getAbsolutePath();
	}

	/**
	 * The file path behind a content:// (gallery), file:// or plain path URI. A content URI that
	 * names no file is copied to a new file under getImagePath.
	 */
	public static String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Context context = MilaTroApp.getAppContext();
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(column);
				}
			} finally {
				cursor.close();
			}
		}
		if (path == null || !new File(path).canRead()) {
			path = getImagePath(context);
			try {
				InputStream inputStream = context.getContentResolver().openInputStream(uri);
				if (inputStream == null) {
					return null;
				}
				copy(inputStream, new File(path));
			} catch (IOException e) {
				AndroidLog.printStackTrace(TAG, e);
				return null;
			}
		}
		return path;
	}

	/**
	 * Scales the image at source down to at most MAX_IMAGE_SIDE pixels, turns it upright by its
	 * EXIF orientation and saves it as JPEG at destination. Source and destination may be the same
	 * file. A file that does not decode is left as it is.
	 */
	public static void comppresedImage(String sourcePath, String destinationPath) {
		if (sourcePath == null || destinationPath == null) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
		if (bitmap == null) {
			AndroidLog.e(TAG, "Image not decoded ==> " + sourcePath);
			return;
		}
		int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		if (longerSide > MAX_IMAGE_SIDE) {
			float scale = (float) MAX_IMAGE_SIDE / longerSide;
			matrix.postScale(scale, scale);
		}
		int rotation = getRotation(sourcePath);
		if (rotation != 0) {
			matrix.postRotate(rotation);
		}
		if (!matrix.isIdentity()) {
			Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (transformed != bitmap) {
				bitmap.recycle();
				bitmap = transformed;
			}
		}
		// The whole image is in memory now, so writing over the source is safe.
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(destinationPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
		} catch (IOException e) {
			AndroidLog.printStackTrace(TAG, e);
		} finally {
			bitmap.recycle();
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
			}
		}
	}

	private static int getRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Decodes the image file; null when the path is null or the file does not decode.
	 */
	public static Bitmap getBitmapImage(String path) {
		if (path == null) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The bitmap as Base64 JPEG text at the default quality.
	 */
	public static String encodeBase64(Bitmap bitmap) {
		return encodeBase64(bitmap, JPEG_QUALITY);
	}

	/**
	 * The bitmap as Base64 JPEG text at the given quality (0-100).
	 *
	 * @throws IllegalArgumentException with the message "Image Not Found" when bitmap is null,
	 *         i.e. the image file did not decode
	 */
	public static String encodeBase64(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			throw new IllegalArgumentException("Image Not Found");
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
		return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Downloads the URL into the file, replacing its content.
	 *
	 * @throws IOException when the server does not answer 200 or the transfer fails
	 */
	public static void getFileFromUrl(File file, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(100 * 1000);
			connection.setReadTimeout(100 * 1000);
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + responseCode + " for " + url);
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			copy(connection.getInputStream(), file);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Writes the stream into the file and closes the stream.
	 */
	private static void copy(InputStream inputStream, File file) throws IOException {
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} finally {
			inputStream.close();
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
}
