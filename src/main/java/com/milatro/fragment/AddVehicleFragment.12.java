package com.milatro.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.beans.ImageBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;
import com.elvalia.ApiRequestMultipart;
import com.elvalia.ServiceResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private final String TAG = AddVehicleFragment.class.getSimpleName();

	private LinearLayout llNext;
	private ProgressDialog progressDialog;

	private ImageLoader imageLoader;
	private ArrayList<ImageBean> arr_VehicleImages;

	private boolean isRelist = false, isFromAdmin = false;

	// Image names in the order in which they are sent to the server
	private String[] arrVehicleImageText = {"rightfront", "leftfront", "leftrear", "rightrear", "frontinterior",
			"rearinterior", "odometer", "engine", "misc1", "misc2", "vin"};

	class SubmitDataTask extends AsyncTask<String, Integer, ServiceResponse> {
		private String method = "";
		private ApiRequestMultipart apiRequestMultipart;

		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);

			if (result != null) {

				if (result.getData() != null) {
					AndroidLog.e(TAG, "Submit Listing Response ==> " + result.getData());

					if (method.equals("addvehicle")) {
						llNext.setClickable(true);

						String sResult = JsonHelper.parseAddVehicleResponse(result.getData().toString(), isRelist);

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// The parsed result has the form "flag,message". The first field decides
						// success and the second is the text shown.
						if (sResult != null && sResult.split(",")[0].equalsIgnoreCase("true")) {
							if (mActivity.getExternalCacheDir() != null) {
								File file = new File(mActivity.getExternalCacheDir() + "Media/");
								if (file.exists()) {
									file.delete();
								}
							} else if (mActivity.getCacheDir() != null) {
								File file = new File(mActivity.getCacheDir() + "Media/");
								if (file.exists()) {
									file.delete();
								}
							}
							imageLoader.clearDiscCache(); // Clear previous loaded disc cache from imageLoader
							imageLoader.clearMemoryCache(); // Clear previous loaded memory cache from imageLoader

							Utils.displayAlertDialog(
									mActivity,
									getString(R.string.app_name),
									sResult.split(",")[1],
									getString(R.string.text_ok),
									null,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Clears the app-wide fragment, tab and stack state
											// before leaving this screen.
											MilaTroApp.setCurrentFragment(null);
											MilaTroApp.setCurrentTab(-1);
											MilaTroApp.setStacks(null);
											// The admin flow returns to the previous screen;
											// otherwise the whole activity is closed.
											if(isFromAdmin) {
												mActivity.onBackPressed();
											} else {
												mActivity.finish();
											}
										}
									}, null);
						} else {
							if (sResult != null) {
								Toast.makeText(mActivity, sResult.split(",")[1], Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mActivity, "Listing not uploaded successfully", Toast.LENGTH_LONG).show();
							}
						}
					} else if (method.equals("updatedeniedlisting")) {
						String sDeniedListingResult = JsonHelper.parseUpdateVehicleResponse(result.getData().toString());

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						llNext.setClickable(true);
						if (sDeniedListingResult != null && sDeniedListingResult.split(",")[0].equalsIgnoreCase("true")) {
							imageLoader.clearDiscCache(); // Clear previous loaded disc cache from imageLoader
							imageLoader.clearMemoryCache(); // Clear previous loaded memory cache from imageLoader

							Utils.displayAlertDialog(
									mActivity,
									getString(R.string.app_name),
									sDeniedListingResult.split(",")[1],
									getString(R.string.text_ok),
									null,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											MilaTroApp.setCurrentFragment(null);
											MilaTroApp.setCurrentTab(-1);
											MilaTroApp.setStacks(null);
											mActivity.finish();
										}
									}, null);
						} else {
							if (sDeniedListingResult != null) {
								Toast.makeText(mActivity, sDeniedListingResult.split(",")[1], Toast.LENGTH_LONG).show();
							}
						}
					}
				} else {
					// Data is null when the request failed, so the exception message is shown
					// instead.
					llNext.setClickable(true);
					AndroidLog.e(TAG, "Submit Listing Exception Response ==> " + result.getExceptionMessage());
					AndroidLog.e(TAG, "Submit Listing Response ==> " + result.getData());
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Utils.displayAlert(mActivity, getString(R.string.app_name), result.getExceptionMessage());
				}
			} else {
				AndroidLog.e(TAG, "Submit Listing No Response");
			}
		}

		/**
		 * Sorts the images into server order and adds a "vehicleImages" array of placeholder and
		 * name pairs. Nothing is added when there are no images.
		 */
		private void addImageArrayToJson(JSONObject addVehicleObject) throws JSONException, UnsupportedEncodingException {
			// Code For VehicleImages - START
			if (arr_VehicleImages != null && arr_VehicleImages.size() > 0) {
				ArrayList<ImageBean> imageList = new ArrayList<ImageBean>();

				// Code for sort VehicleImages
				for (int i = 0; i < arrVehicleImageText.length; i++) {
					for (int j = 0; j < arr_VehicleImages.size(); j++) {
						ImageBean imageDetails = arr_VehicleImages.get(j);

						String filename;
						// The name is cut at the first dot, so "misc1.jpg" gives "misc1" and
						// "a.b.jpg" gives "a".
						if (imageDetails.getFilename().contains(".")) {
							filename = imageDetails.getFilename().substring(0, imageDetails.getFilename().indexOf('.')).trim();
						} else {
							filename = imageDetails.getFilename().trim();
						}

						if (filename.equalsIgnoreCase(arrVehicleImageText[i])) {
							imageList.add(imageDetails);
							break;
						}
					}
				}
				// From here on the list holds only the matched images, in server order, so index i
				// here and in uploadImageArray refers to the same image.
				arr_VehicleImages = imageList;

				JSONArray vehicleImagesArray = new JSONArray();

				for (int i = 0; i < arr_VehicleImages.size(); i++) {
					String filename = arr_VehicleImages.get(i).getFilename().contains(".") ? arr_VehicleImages.get(i).getFilename().substring(0, arr_VehicleImages.get(i).getFilename().indexOf('.')).trim() : arr_VehicleImages.get(i).getFilename().trim();

					JSONObject imageObject = new JSONObject();
					// "image"+i is a positional placeholder that uploadImageArray looks up and
					// swaps for the encoded image.
					imageObject.put("image", "image"+i);
					imageObject.put(URLEncoder.encode("name", "UTF-8"), URLEncoder.encode(filename, "UTF-8"));

					vehicleImagesArray.put(imageObject);
				}

				addVehicleObject.put("vehicleImages", vehicleImagesArray);
			}
			// Code For VehicleImages - END
		}

		/**
		 * Streams each image entry, with its encoded data, into the multipart request, reading the
		 * placeholders from the "vehicleImages" array.
		 */
		private void uploadImageArray(JSONObject addVehicleObject, String vehicleImagesKey) throws UnknownHostException, IOException, Exception {
			// Code For VehicleImages - START
			if (arr_VehicleImages != null && arr_VehicleImages.size() > 0) {
				JSONArray vehicleImagesArray = addVehicleObject.optJSONArray("vehicleImages");

				// CODE TO UPLOAD VEHICLE IMAGES - START
				apiRequestMultipart.addJsonKeyToFile(vehicleImagesKey + "=");
				for (int i = 0; i < arr_VehicleImages.size(); i++) {
					if (arr_VehicleImages.get(i).getImagePath().startsWith("http://")) {

						JSONObject imageObject = null;
						for (int j = 0; j < vehicleImagesArray.length(); j++) {
							// Each entry at index i is expected to carry the placeholder "image"+i
							// that addImageArrayToJson gave it by position.
							imageObject = vehicleImagesArray.optJSONObject(i);

							if (imageObject.optString("image").equals("image"+i)) {
								break;
							}
						}

						if (imageObject != null) {
							File mediaStorageDir = new File(Utils.getImagePath(mActivity));
							Utils.getFileFromUrl(mediaStorageDir, arr_VehicleImages.get(i).getImagePath() + arr_VehicleImages.get(i).getFilename());

							// The base64 data replaces the placeholder only while this entry is
							// written out; the placeholder is put back afterwards so the array
							// does not keep the large encoded string.
							imageObject.remove("image");
							imageObject.put("image", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.fromFile(mediaStorageDir))), 100));
							vehicleImagesArray.put(i, imageObject);

							// A comma follows every entry but the last, so the entries written
							// between the opening key and the closing call form one
							// comma-separated list.
							apiRequestMultipart.addJsonObjectToFile(imageObject.toString() + (((i + 1) < arr_VehicleImages.size()) ? "," : ""));

							imageObject.remove("image");
							imageObject.put("image", "image"+i);

							AndroidLog.e(TAG, arr_VehicleImages.get(i).getImagePath() + " ==> Send");
						}
					} else {

						JSONObject imageObject = null;
						for (int j = 0; j < vehicleImagesArray.length(); j++) {
							imageObject = vehicleImagesArray.optJSONObject(i);

							if (imageObject.optString("image").equals("image"+i)) {
								break;
							}
						}

						if (imageObject != null) {
							imageObject.remove("image");

							imageObject.put("image", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.parse(arr_VehicleImages.get(i).getImagePath())))));
							vehicleImagesArray.put(i, imageObject);

							apiRequestMultipart.addJsonObjectToFile(imageObject.toString() + (((i + 1) < arr_VehicleImages.size()) ? "," : ""));

							imageObject.remove("image");
							imageObject.put("image", "image"+i);
						}
					}
					// Runs after each image because every encoded bitmap string can be large.
					System.gc();
				}
				apiRequestMultipart.addJsonKeyToFile(null);
				// CODE TO UPLOAD VEHICLE IMAGES - END
			}
			// Code For VehicleImages - END
		}
	}
}
