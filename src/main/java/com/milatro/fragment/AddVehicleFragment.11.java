package com.milatro.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;
import com.elvalia.ApiRequestMultipart;
import com.elvalia.ServiceResponse;
import com.elvalia.TokenExpiredException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse> {

	private final String TAG = AddVehicleFragment.class.getSimpleName();

	private VehicleDetailsBean vehicleDetailsBean;
	/**
	 * The field is static, so its value is shared by every instance and outlives a single
	 * fragment.
	 */
	public static boolean isImageAvil = false;
	private boolean isEdit = false;
	private boolean isRelist = false;
	private boolean isFromAdmin = false;
	
	private ArrayList<ImageBean>arr_DocumentImages, arr_VehicleImages;
	private String vehicleCategory = "";
	private String[]arrTitle = {"frontTitle","backTitle","lein1","lein2","damageDisclosure","title1","title2"};
	

	private HashMap<String, String> hashStateList = null;

	private CheckBox Chk_info;

	

	private CheckBox chkAch, chkCredit;
	private TextView txtAch, txtCredit;
	private LinearLayout llAch, llCredit;
	private CheckBox  chk_pick_up_info;

	
	/**
	 * Builds the vehicle submission request from the form values, streams the
	 * document and vehicle images into it, sends it and maps failures to a
	 * service response.
	 */
	class SubmitDataTask extends AsyncTask<String, Integer, ServiceResponse>{
		
		private String method = "";
		private ApiRequestMultipart apiRequestMultipart;
		private int MAX_PROGRESS = 100;
		
		private ApiRequestMultipart.ProgressListner progressListner;
		
		
		@Override
		protected ServiceResponse doInBackground(String... params) {
			progressListner = new ApiRequestMultipart.ProgressListner() {
				int	lastProgress		= 0;
				/**
				 * Reports the transferred amount as a percentage whenever it changes.
				 */
				@Override
				public void transferred(long num) {
					// This is a percentage of MAX_PROGRESS and is published only when it changes.
					// For example, with a max of 2000, 500 transferred gives 25.
					if (lastProgress != ((100 * num) / MAX_PROGRESS)) {
						lastProgress = (int) ((100 * num) / MAX_PROGRESS);
						publishProgress(lastProgress);
					}
				}

				@Override
				public void setMaxProgress(int max) {
					// This replaces the default of 100 and reports progress as 0 again.
					MAX_PROGRESS = max;
					publishProgress((0 * 100) / MAX_PROGRESS);
				}
			};
			ServiceResponse serviceResponse = null;
			
			try {
				
				JSONObject vehicleJObject = new JSONObject();

				// An edit sends the listing id as "id". A relist sends it as "list_id" with reList
				// set. Edit takes precedence when both flags are set.
				if(isEdit)
				{
					vehicleJObject.put("id",vehicleDetailsBean.getListing_id());
				}
				else
					if(isRelist)
					{
						vehicleJObject.put("reList","true");
						vehicleJObject.put("list_id",vehicleDetailsBean.getListing_id());
					}
				
				vehicleJObject.put("vin", vehicleDetailsBean.getVin());

				vehicleJObject.put("make", vehicleDetailsBean.getMake());
				vehicleJObject.put("model", vehicleDetailsBean.getModel());
				vehicleJObject.put("drive", vehicleDetailsBean.getDrive());
				vehicleJObject.put("doors", vehicleDetailsBean.getDoors());
				vehicleJObject.put("key_info", vehicleDetailsBean.getKey_info());
				vehicleJObject.put("body_style", vehicleDetailsBean.getBody_style());
				vehicleJObject.put("fuel_type", vehicleDetailsBean.getFuel_Type());
				// A null value would make JSONObject.put drop the key, so missing text fields are
				// sent as "" to keep them in the request.
				if(vehicleDetailsBean.getExt_color()!=null && vehicleDetailsBean.getExt_color().length()>0){
					vehicleJObject.put("ext_color", vehicleDetailsBean.getExt_color());
				}else{
					vehicleJObject.put("ext_color", "");
				}
				if(vehicleDetailsBean.getInt_color()!=null && vehicleDetailsBean.getInt_color().length()>0){
					vehicleJObject.put("int_color", vehicleDetailsBean.getInt_color());
				}else{
					vehicleJObject.put("int_color", "");
				}
				// Admin submissions are flagged 1 and new user submissions 0. User edits and
				// relists send no flag.
				if (isFromAdmin) {
					vehicleJObject.put("is_backlot_added", "1");
				} else {
					if (!isRelist && !isEdit) {
						vehicleJObject.put("is_backlot_added", "0");
					}
				}
				vehicleJObject.put("category", vehicleCategory);
				vehicleJObject.put("trim_level", vehicleDetailsBean.getTrim_level());
				vehicleJObject.put("engine_size", vehicleDetailsBean.getEngine_size());
				// A state missing from hashStateList maps to null, which removes title_state from
				// the request.
				vehicleJObject.put("title_state", hashStateList.get(vehicleDetailsBean.getTitle_state()));
				vehicleJObject.put("short_description", vehicleDetailsBean
						.getDescription());

				if(vehicleDetailsBean.getTransmission()!=null && vehicleDetailsBean.getTransmission().length()>0){
					vehicleJObject.put("transmission", vehicleDetailsBean.getTransmission());
				}else{
					vehicleJObject.put("transmission", "");
				}
				
				if(vehicleDetailsBean.getTransmission_condition()!=null && vehicleDetailsBean.getTransmission_condition().length()>0){
					vehicleJObject.put("transmission_condition", vehicleDetailsBean.getTransmission_condition());
				}else{
					vehicleJObject.put("transmission_condition", "");
				}

				vehicleJObject.put("titleStatus", vehicleDetailsBean.getTitle_status());
				vehicleJObject.put("odometerStatus", vehicleDetailsBean.getOdometer_status());
				vehicleJObject.put("engine_cylinder", vehicleDetailsBean.getEngine_cylinder());
				vehicleJObject.put("run_drive_status", vehicleDetailsBean.getRun_drive_status());

				if(vehicleDetailsBean.getEngine_condition()!=null && vehicleDetailsBean.getEngine_condition().length()>0){
					vehicleJObject.put("engine_condition", vehicleDetailsBean.getEngine_condition());
				}else{
					vehicleJObject.put("engine_condition", "");
				}
				
				vehicleJObject.put("odometer_reading", vehicleDetailsBean.getOdometer_reading());
				vehicleJObject.put("year_manufactured", vehicleDetailsBean.getYear_manufactured());
				
				if(vehicleDetailsBean.getRun_drive_condition()!=null && vehicleDetailsBean.getRun_drive_condition().length()>0){
					vehicleJObject.put("run_drive_condition", vehicleDetailsBean.getRun_drive_condition());
				}else{
					vehicleJObject.put("run_drive_condition", "");
				}

				if(vehicleDetailsBean.getBuynow_price()!=null && vehicleDetailsBean.getBuynow_price().length()>0){
					vehicleJObject.put("buynow_price", vehicleDetailsBean.getBuynow_price());
				}else{
					vehicleJObject.put("buynow_price", "");
				}
				if(vehicleDetailsBean.getReserve_price()!=null && vehicleDetailsBean.getReserve_price().length()>0){
					vehicleJObject.put("reserve_price", vehicleDetailsBean.getReserve_price());
				}else{
					vehicleJObject.put("reserve_price", "");
				}
				
				vehicleJObject.put("numberOfDay", vehicleDetailsBean.getMinDuration());
				
				// Every branch stores the current isImageAvil, so the flag sent always equals it.
				if (isRelist && isImageAvil && arr_VehicleImages!=null && arr_VehicleImages.size()>0) {
					vehicleJObject.put("isImageAvail", true);
				} else {
					if (isEdit && isImageAvil && arr_VehicleImages!=null && arr_VehicleImages.size()>0) {
						vehicleJObject.put("isImageAvail", true);
					} else {
						if (isRelist && !isImageAvil) {
							vehicleJObject.put("isImageAvail", false);
						} else {
							if (isEdit && !isImageAvil) {
								vehicleJObject.put("isImageAvail", false);
							} else {
								vehicleJObject.put("isImageAvail", isImageAvil);
							}
						}
					}
				}
				
				
				// With the box unchecked, the entered address is sent and addressDefault is 0.
				// With it checked, addressDefault is 1 and the address fields go along only when
				// editing.
				if (!Chk_info.isChecked()) {
					vehicleJObject.put("location", vehicleDetailsBean
							.getLocation());
					vehicleJObject.put("address", vehicleDetailsBean
							.getAddress());
					vehicleJObject.put("city", vehicleDetailsBean.getCity());
					vehicleJObject.put("state", hashStateList.get(vehicleDetailsBean.getState()));
					vehicleJObject.put("zip", vehicleDetailsBean.getZip());
					vehicleJObject.put("addressDefault", "0");
				} else {
					vehicleJObject.put("addressDefault", "1");
					if (isEdit) {
						vehicleJObject.put("location", vehicleDetailsBean
								.getLocation());
						vehicleJObject.put("address", vehicleDetailsBean
								.getAddress());
						vehicleJObject.put("city", vehicleDetailsBean.getCity());
						vehicleJObject
								.put("state", hashStateList.get(vehicleDetailsBean.getState()));
						vehicleJObject.put("zip", vehicleDetailsBean.getZip());
					}
				}
				if (chk_pick_up_info.isChecked()) {
					vehicleJObject.put("pickup_information", "1");
				} else {
					vehicleJObject.put("pickup_information", "0");
				}
				

				if(vehicleDetailsBean.getPickupContactName()!=null && vehicleDetailsBean.getPickupContactName().trim().length()>0){
					vehicleJObject.put("pickup_contact_name", vehicleDetailsBean.getPickupContactName());
				}else{
					vehicleJObject.put("pickup_contact_name", "");
					
				}
				
				if(vehicleDetailsBean.getPickupContactNumber()!=null && vehicleDetailsBean.getPickupContactNumber().trim().length()>0){
					vehicleJObject.put("pickup_contact_number", vehicleDetailsBean.getPickupContactNumber());
				}else{
					vehicleJObject.put("pickup_contact_number", "");
				}
				
				if(vehicleDetailsBean.getPickupDays()!=null && vehicleDetailsBean.getPickupDays().trim().length()>0){
					vehicleJObject.put("pickup_days", vehicleDetailsBean.getPickupDays());
				}else{
					vehicleJObject.put("pickup_days","");
				}
				
					if(vehicleDetailsBean.getPickupHours()!=null && vehicleDetailsBean.getPickupHours().trim().length()>0){
						vehicleJObject.put("pickup_hours", vehicleDetailsBean.getPickupHours());
					}else{
						vehicleJObject.put("pickup_hours", "");
					}
				
				if(vehicleDetailsBean.getPickupInstruction()!=null && vehicleDetailsBean.getPickupInstruction().trim().length()>0){
					vehicleJObject.put("pickup_instruction", vehicleDetailsBean.getPickupInstruction());
				}else{
					vehicleJObject.put("pickup_instruction", "");
				}
				
				// The key is the first word of the visible option's label, with an empty value.
				// When both options are shown and both checked, ACH wins. Nothing is sent when no
				// visible option is checked.
				if (llAch.isShown() && llCredit.isShown()) {
					if (chkAch.isChecked()) {
						vehicleJObject.put(txtAch.getText().toString().trim()
								.split(" ")[0], "");
					} else {
						if (chkCredit.isChecked()) {
							vehicleJObject.put(txtCredit.getText().toString()
									.trim().split(" ")[0], "");
						}
					}

				} else {
					if (llAch.isShown()) {
						if (chkAch.isChecked()) {
							vehicleJObject.put(txtAch.getText().toString()
									.trim().split(" ")[0], "");
						}
					} else {
						if (llCredit.isShown()) {
							if (chkCredit.isChecked()) {
								vehicleJObject.put(txtCredit.getText()
										.toString().trim().split(" ")[0], "");
							}
						}
					}
				}

				vehicleJObject.put("checkEngineLight", vehicleDetailsBean.getEngine_Light());
				vehicleJObject.put("airbagLight", vehicleDetailsBean.getAirBag_Light());
				vehicleJObject.put("is_hotlist", vehicleDetailsBean.getHotFeatured_Light());
				
				
				
				// document images are marked with "&&&" and streamed separately below
				if(arr_DocumentImages!=null && arr_DocumentImages.size()>0){
					for(int indIndex = 0; indIndex<arr_DocumentImages.size(); indIndex++){
						// arrTitle.length - 2 limits marking to ids 0 to 4 (frontTitle to
						// damageDisclosure), so title1 and title2 never get a marker. An image
						// with id 3 sets "lein2" to "&&&3".
						for(int doc_id = 0; doc_id<(arrTitle.length-2); doc_id++){
							if(arr_DocumentImages.get(indIndex).getId() == doc_id){
								vehicleJObject.put(arrTitle[doc_id], "&&&"+arr_DocumentImages.get(indIndex).getId());
								break;
							}
						}
					}	
				}
				
				
				// A new listing always gets the image array. An edit or relist gets it only when
				// isImageAvil is set.
				if(isRelist && isImageAvil && arr_VehicleImages!=null && arr_VehicleImages.size()>0){
					addImageArrayToJson(vehicleJObject);
				}else{
					if(isEdit && isImageAvil && arr_VehicleImages!=null && arr_VehicleImages.size()>0){
						addImageArrayToJson(vehicleJObject);
					}else{
						if(!isEdit && !isRelist){
							addImageArrayToJson(vehicleJObject);
						}else{
							if(isImageAvil){
								addImageArrayToJson(vehicleJObject);
							}
						}
					}
				}
				
				String url = "https://www.listing-service.example/services/auctiondetails.php?action=";
				
				// A relist always goes to addvehicle, even when isEdit is also set.
				if (isEdit && !isRelist) {
					method = "updatedeniedlisting";
					url += method;
				} else {
					method = "addvehicle";
					url += method;
				}
				apiRequestMultipart = new ApiRequestMultipart(url, progressListner);

				apiRequestMultipart.setRequestMethod(ApiRequestMultipart.RequestMethod.POST);
				String currentKey = null;

				try {

					// Admin submissions are attributed to the dealer id rather than the signed-in
					// user.
					if(isFromAdmin){
						vehicleJObject.put("user_id", Preferences.getDealerId());
					}else{
						vehicleJObject.put("user_id", Preferences.getUserId());
					}
				
				
				
					// writing vehicleJObject into Request parameters
					String char_set = "UTF-8";

					AndroidLog.e(TAG, "JSON ===> "+vehicleJObject.toString());
					
					// The same iterator is advanced by every loop below, so each key is consumed
					// once, in the JSONObject's own key order. Plain fields go out as
					// key=urlencoded-value&. The walk pauses at the first document marker or
					// vehicleImages key and leaves that key in currentKey.
					Iterator<?> temp = vehicleJObject.keys();
					while (temp.hasNext()) {
						String key = (String) temp.next();
						String valString = vehicleJObject.optString(key);
						key = key + "=";
						if(valString.contains("&&&") || key.contains("vehicleImages")){
							// vehicleImages keeps its bare name in currentKey, while document keys
							// keep the trailing "=" that is prepended to their encoded image.
							if(key.contains("vehicleImages")){
								key = key.substring(0, key.indexOf("="));
							}
							currentKey = key;
							break;
						}else{
							apiRequestMultipart.addToFile(key + URLEncoder.encode(valString, char_set ) + "&");
						}
						
					}

					if(arr_DocumentImages!=null && arr_DocumentImages.size()>0){
						for (int index = 0; index < arr_DocumentImages.size(); index++) {	
							AndroidLog.e(TAG, "Document Image Index ==> "+ index);
							// The document id is the last character of the marker value, e.g.
							// "&&&3" gives 3. This holds only for single-digit ids, which the
							// marking loop keeps by stopping at id 4.
							int id = Integer.parseInt(vehicleJObject.optString(currentKey.replace("=", "")).substring(vehicleJObject.optString(currentKey.replace("=", "")).length()-1));
							if(arr_DocumentImages.get(index).getId() == id){
								// A remote image is first downloaded into the file named by
								// Utils.getImagePath and decoded from there. A local one is
								// decoded straight from its URI.
								if (arr_DocumentImages.get(index).getImagePath().startsWith("http://")) {
									File mFile = new File(Utils
											.getImagePath(mActivity));
									Utils.getFileFromUrl(mFile, arr_DocumentImages.get(index).getImagePath()+arr_DocumentImages.get(index).getFilename());

									
									Bitmap bm = mFile != null ? Utils
											.getBitmapImage(Utils
													.getPath(Uri
															.fromFile(mFile))) : null;
									int qty = 100;

									apiRequestMultipart.addToFile(currentKey+URLEncoder.encode(Utils.encodeBase64(bm, qty), "UTF-8")+"&");
									AndroidLog.v(TAG, arr_DocumentImages.get(index).getImagePath() + " ==> Send");
									while (temp.hasNext()) {
										String key = (String) temp.next();
										String valString = vehicleJObject.optString(key);
										key = key + "=";
										
										if(valString.contains("&&&") || key.contains("vehicleImages")){
											if(key.contains("vehicleImages")){
												key = key.substring(0, key.indexOf("="));
											}else{
												// Setting index to -1 makes the loop's increment
												// restart the scan at 0, so the image for the next
												// marker is found wherever it sits in the list.
												index = -1;
											}
											currentKey = key;
											break;
										}else{
											apiRequestMultipart.addToFile(key + URLEncoder.encode(valString, char_set ) + "&");
										}
										
									}
								} else {
										Bitmap bitmap = Utils.getBitmapImage(Utils.getPath(Uri.parse(arr_DocumentImages.get(index).getImagePath())));
										// A local image that fails to decode leaves its field out,
										// but the walk still moves on to the next marker.
										if (bitmap != null) {
											apiRequestMultipart.addToFile(currentKey+URLEncoder.encode(Utils.encodeBase64(bitmap), "UTF-8")+"&");
											AndroidLog.e(TAG, arr_DocumentImages.get(index).getImagePath() + "===> Send");
										}
										while (temp.hasNext()) {
											String key = (String) temp.next();
											String valString = vehicleJObject.optString(key);
											key = key + "=";
											if(valString.contains("&&&") || key.contains("vehicleImages")){
												if(key.contains("vehicleImages")){
													key = key.substring(0, key.indexOf("="));
												}else{
													index = -1;
												}
												currentKey = key;
												break;
											}else{
												apiRequestMultipart.addToFile(key + URLEncoder.encode(valString, char_set ) + "&");
											}
											
										}
	
								}
							}
							// Once the walk has reached vehicleImages there are no document
							// markers left to fill.
							if(currentKey.contains("vehicleImages")){
								break;
							}
							System.gc();
						}		
						System.gc();
					}
					System.gc();

					// This writes the remaining plain fields up to the vehicleImages key, whose
					// bare name stays in currentKey for uploadImageArray.
					while (temp.hasNext()) {
						String key = (String) temp.next();
						String valString = vehicleJObject.optString(key);
						key = key + "=";
						if(key.contains("vehicleImages")){
							if(key.contains("vehicleImages")){
								key = key.substring(0, key.indexOf("="));
							}
							currentKey = key;
							break;
						}else{
							apiRequestMultipart.addToFile(key + URLEncoder.encode(valString, char_set ) + "&");
						}
						
					}
					
					// Images are uploaded only when isImageAvil is set, for new, edited and
					// relisted vehicles alike; the last condition reduces to isImageAvil alone.
					if(isRelist && isImageAvil && arr_VehicleImages!=null && arr_VehicleImages.size()>0){
						uploadImageArray(vehicleJObject, currentKey);
					}else{
						if(isEdit && isImageAvil && arr_VehicleImages!=null && arr_VehicleImages.size()>0){
							uploadImageArray(vehicleJObject, currentKey);
						}else{
							if((!isEdit && !isRelist || isImageAvil) && isImageAvil){
								uploadImageArray(vehicleJObject, currentKey);
							}
						}
					}
					System.gc();

					while (temp.hasNext()) {
						String key = (String) temp.next();
						String valString = vehicleJObject.optString(key);
						key = key + "=";
						if(valString.contains("vehicleImages")){
							break;
						}else{
							apiRequestMultipart.addToFile(key + URLEncoder.encode(valString, char_set ) + "&");
						}
						
					}
					apiRequestMultipart.addToFile(null);
					publishProgress(0,-2);
					serviceResponse = apiRequestMultipart.execute();
				}catch (ConnectTimeoutException e) {
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT);
					serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
					AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
				} catch (SocketTimeoutException e) {
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.RESPONSE_TIMEOUT);
					serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
					AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
				} catch (SocketException e) {
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NOCONNECTION);
					serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
					AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
				} catch (ClientProtocolException e) {
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
					serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
					AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
				} catch (IOException e) {
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
					serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
					AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
				} catch (TokenExpiredException e) {
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED);
					serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
					AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
				}
				
			} catch (JSONException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.OTHER);
				serviceResponse.setExceptionMessage(getString(R.string.text_oops_something_wrong));
				AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
			} catch (FileNotFoundException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
			} catch (IOException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
			}catch (Exception e) {
				// An exception with the message "Image Not Found" is reported as IOEXCEPTION with
				// the generic error text. Any other unexpected exception is reported as OTHER with
				// the internet message.
				if(e.getMessage()!=null && e.getMessage().equals("Image Not Found")){
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
					serviceResponse.setExceptionMessage(getString(R.string.text_oops_something_wrong));
				}else{
					serviceResponse = new ServiceResponse();
					serviceResponse.setData(null);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.OTHER);
					serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				}
				AndroidLog.e(TAG, "Exception =>"+ e.getMessage());
			}
			return serviceResponse;
		}
				
	}
}
