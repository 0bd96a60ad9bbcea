/*
 * Shows the title-upload details for one listing and lets the user attach a front image and a back
 * image, then upload them. When the view is created, a modal progress dialog opens and the
 * notification-count request starts. Its result always leads to the listing-detail request, and
 * that response fills the form and closes the dialog. Picked or captured images are written into
 * the shared titleUploadBean and recorded in capturedImagePaths. UploadTitleTask later reads both,
 * base64-encodes the images into form fields, posts them as multipart data and deletes the local
 * copies it made.
 */
package com.milatro.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.beans.TitleUploadBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ApiRequestMultipart;
import com.elvalia.ServiceResponse;
import com.elvalia.TokenExpiredException;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the whole flow and is also the completion listener for every
 * ServiceCallHelper request it starts. The string passed as the method name tells onTaskComplete
 * which response has arrived.
 */
@TargetApi(11)
public class TitleUploadDetailFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {
	
	private View layoutView;
	private ImageView imgHome,imgBell,imgSetting,imgSearch,imgOne,imgTwo;
	private TextView txtScreenName,txtBuyer,txtAddress,txtSaleDate;
	private LinearLayout llTapToClick1,llTapToClick2;
	private Button btnNotification,btnUpload,btnReasonDenied;
	/**
	 * Shared by the initial load and UploadTitleTask. The task replaces it with new instances, so
	 * any reference to it must be read fresh and not cached.
	 */
	private ProgressDialog progressDialog;
	
	private LinearLayout llFrontOfTitle, llBackOfTitle;
	private View llTitleUpload;
	
	private String TAG = TitleUploadDetailFragment.class.getSimpleName();
	/**
	 * Output file chosen before the camera opens. It is read back in onActivityResult, so it has
	 * to outlive the round trip to the camera app.
	 */
	private String captureImagePath;
	private Integer GALLERY_REQUEST_CODE = 101; 
	private Integer CAMERA_REQUEST_CODE = 102;
	/**
	 * Listing identifier taken from the "list_id" argument. While it is null, neither the detail
	 * request nor the upload is started.
	 */
	private String listId = null;
	/**
	 * Holds the listing detail from the server and is then changed locally by onActivityResult as
	 * images are chosen. It stays null until the detail response has been parsed, and the image
	 * handlers skip their update while it is null.
	 */
	private TitleUploadBean titleUploadBean = null;
	/**
	 * Index into the chooser dialog's single-choice list: 0 opens the gallery and 1 opens the
	 * camera.
	 */
	private int selectedType = 0;
	private ImageLoader imageLoader;
	/**
	 * True only when the "isFromNotification" argument says so. It is one of the conditions for
	 * showing the reason-denied button.
	 */
	private boolean isFromNotification = false;
	/**
	 * Remembers which tap area (front or back) opened the chooser, so that the activity result is
	 * written to the matching bean path and ImageView.
	 */
	private View llOpenView;
	/**
	 * String forms of image files this fragment wrote itself, either compressed gallery copies or
	 * camera captures. Deletion is limited to paths in this set, so server URLs and the user's
	 * original gallery files are left alone.
	 */
	private final Set<String> capturedImagePaths = new HashSet<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.layout_title_upload_detail, container, false);
		
		
		imageLoader = ImageLoader.getInstance();
		
		// Initialize Header views
		initHeaderViews();
		
		// Arguments are read before initViews and before any request starts, because both service
		// calls depend on listId.
		Bundle data = getArguments();
		
		if (data != null) {
			if (data.containsKey("list_id") && data.getString("list_id") != null)
				listId = data.getString("list_id");
			if (data.containsKey("isFromNotification"))	
				isFromNotification = data.getBoolean("isFromNotification");
		}
		
		initViews();
		
		// The dialog stays up across both chained requests. It is dismissed only once the listing
		// detail arrives or a response comes back with no data.
		if(progressDialog == null )
			progressDialog = new ProgressDialog(mActivity);
		
		progressDialog.setMessage(getActivity().getString(R.string.text_please_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Starts the load chain: notification count first, then onTaskComplete triggers the
		// listing-detail request.
		callNotificationCountservice();
		
		mActivity.setFooterVisibility(View.GONE);
		return layoutView;
	}
	
	/**
	 * This method used to initialize Header views
	 */
	private void initHeaderViews() {
		
		txtScreenName = (TextView) layoutView.findViewById(R.id.txtScreenName);
		imgHome = (ImageView) layoutView.findViewById(R.id.imgHome);
		imgBell = (ImageView) layoutView.findViewById(R.id.imgBell);
		imgSetting = (ImageView) layoutView.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) layoutView.findViewById(R.id.imgSearch);
		btnNotification = (Button) layoutView.findViewById(R.id.btnNotification);

		imgSearch.setVisibility(View.VISIBLE);
		
		// Set Header title
		txtScreenName.setText(R.string.text_listings_awaiting_title_upload);
		
		//SetListners
		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);
		
		// The home icon is shown as a back arrow. Its click handler pops this fragment rather than
		// going home.
		imgHome.setImageResource(R.drawable.ic_header_back);
	}
	
	/**
	 * This method used to initialize all the views 
	 */
	private void initViews() {
		// The whole content block is only made visible after the detail response has been parsed
		// successfully.
		llTitleUpload = layoutView.findViewById(R.id.llTitleUpload);
		llFrontOfTitle = (LinearLayout) layoutView.findViewById(R.id.llFrontOfTitle);
		llBackOfTitle = (LinearLayout) layoutView.findViewById(R.id.llBackOfTitle);
	 	llTapToClick1 = (LinearLayout) layoutView.findViewById(R.id.llTapToClick1);
	 	llTapToClick2 = (LinearLayout) layoutView.findViewById(R.id.llTapToClick2);
	 	txtBuyer = (TextView) layoutView.findViewById(R.id.txtBuyer);
	 	txtAddress = (TextView) layoutView.findViewById(R.id.txtAddress);
	 	txtSaleDate = (TextView) layoutView.findViewById(R.id.txtSaleDate);
	 	imgOne = (ImageView) layoutView.findViewById(R.id.imgOne);
	 	imgTwo = (ImageView) layoutView.findViewById(R.id.imgTwo);
	 	btnUpload = (Button) layoutView.findViewById(R.id.btnUpload);
	 	btnReasonDenied = (Button) layoutView.findViewById(R.id.btnReasonDenied);
	 	
	 	llTapToClick1.setOnClickListener(clickListener);
	 	llTapToClick2.setOnClickListener(clickListener);
	 	btnUpload.setOnClickListener(clickListener);
	 	btnReasonDenied.setOnClickListener(clickListener);
	}
	
	/**
	 * Click listener shared by the header and content views
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		// Single dispatcher for every clickable view, keyed by view id. Back navigation, the
		// upload result dialog and onBackPressed all route through the imgHome case.
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imgHome:
				if (titleUploadBean != null) {
					if (titleUploadBean.getLicensePath() != null && capturedImagePaths.contains(titleUploadBean.getLicensePath())) {
						File f=new File(Utils.getPath(Uri.parse(titleUploadBean.getLicensePath())));
						if (f.exists()) 
							f.delete();
					}
					if (titleUploadBean.getBankLetterPath() != null && capturedImagePaths.contains(titleUploadBean.getBankLetterPath())) {
						File f=new File(Utils.getPath(Uri.parse(titleUploadBean.getBankLetterPath())));
						if (f.exists()) 
							f.delete();
					}
				}
				
				mActivity.popFragments();
				break;
				
			case R.id.imgSearch:
				// Tab index 5 is passed as is to the hosting activity.
				mActivity.setCurrentTab(5);
				break;
				
			case R.id.imgSetting:
				Utils.ShowSettingsPopUp(v, mActivity,TitleUploadDetailFragment.this);
				break;
				
			case R.id.imgBell:
			case R.id.btnNotification:
				NotificationFragment notificationFragment = new NotificationFragment();
				Bundle data = new Bundle();
				// The notification screen is pushed onto the same tab this fragment was opened on,
				// taken from the "tabID" argument.
				data.putString("tabID",getArguments().getString("tabID"));
				notificationFragment.setArguments(data);
				mActivity.pushFragments(getArguments().getString("tabID"), notificationFragment, true);
				break;
				
			case R.id.btnReasonDenied:
				ShowReasonDeniedDialog();
				break;
				
			case R.id.llTapToClick1:
				showGalleryPopUp();
				// Either tap area opens the same chooser. The view is stored so onActivityResult
				// knows which slot to fill. Assigning it right after show() is fine, because the
				// dialog does not block.
				llOpenView = v;
				break;
				
			case R.id.llTapToClick2:
				showGalleryPopUp();
				llOpenView = v;
				break;
				
			case R.id.btnUpload:
				// The upload precondition depends on the title status. A null or literal "null"
				// status, or any status other than "No Title/Bill of Sale", needs at least one of
				// the two images. A blank string counts as missing.
				if (titleUploadBean.getTitleStatus() == null || titleUploadBean.getTitleStatus().equalsIgnoreCase("null")) {
					
					if ((titleUploadBean.getBankLetterPath() != null && !titleUploadBean.getBankLetterPath().trim().equals("")) || 
							(titleUploadBean.getLicensePath() != null && !titleUploadBean.getLicensePath().trim().equals("")) )
							callTitleUploadService();
					else
						Utils.displayAlert(mActivity, getString(R.string.app_name), "Please select image for upload image");
				
				} else if (titleUploadBean.getTitleStatus().equalsIgnoreCase("No Title/Bill of Sale")) {
					// For "No Title/Bill of Sale" only the bank-letter (back) image is checked,
					// which matches the front section being hidden in that state.
					if (titleUploadBean.getBankLetterPath() != null && !titleUploadBean.getBankLetterPath().trim().equals("")) 
						callTitleUploadService();
					else
						Utils.displayAlert(mActivity, getString(R.string.app_name), "Please select image for upload image");
					
				} else {
					if ((titleUploadBean.getBankLetterPath() != null && !titleUploadBean.getBankLetterPath().trim().equals("")) || 
							(titleUploadBean.getLicensePath() != null && !titleUploadBean.getLicensePath().trim().equals("")) )
							callTitleUploadService();
					else
						Utils.displayAlert(mActivity, getString(R.string.app_name), "Please select image for upload image");
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onBackPressed() {
		if (this.isAdded()) 
			imgHome.performClick();
		return true;
	};
	
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// If the count request fails or returns no data, the detail is still fetched, so the
		// screen loads even without a badge count.
		if (method.equalsIgnoreCase("notificationcount") && (serviceResponse == null || serviceResponse.getData() == null)) {
			callGetTitleUploadDetailService();
		}
		if (serviceResponse != null) {
			
			if (serviceResponse.getData() != null && method.equalsIgnoreCase("notificationcount")) {
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
				
				// The badge stays hidden when the count is "0" or cannot be parsed.
				if (NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0")) {
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
				
				callGetTitleUploadDetailService();
			
			} else if (serviceResponse.getData() != null && method.equalsIgnoreCase("listingtitleapprovaldata")) {
				// The detail response replaces any earlier bean, which drops image paths chosen
				// before it arrived.
				titleUploadBean = JsonHelper.parseTitleUploadDetailResponse(serviceResponse.getData().toString());
				
				if (progressDialog != null && progressDialog.isShowing() && isAdded())
					progressDialog.dismiss();
				
				if (titleUploadBean != null) {
				
					// Section visibility follows the title status: "No Title/Bill of Sale" hides
					// the front section, and every other status shows both.
					if (titleUploadBean.getTitleStatus() == null || titleUploadBean.getTitleStatus().equalsIgnoreCase("null")) {
							llFrontOfTitle.setVisibility(View.VISIBLE);
							llBackOfTitle.setVisibility(View.VISIBLE);
						
					} else if (titleUploadBean.getTitleStatus().equalsIgnoreCase("No Title/Bill of Sale")) {
						llFrontOfTitle.setVisibility(View.GONE);
						llBackOfTitle.setVisibility(View.VISIBLE);
						
					} else {
						llFrontOfTitle.setVisibility(View.VISIBLE);
						llBackOfTitle.setVisibility(View.VISIBLE);
					}
					
					if (titleUploadBean.getBusiness_name() != null && !titleUploadBean.getBusiness_name().equalsIgnoreCase("null"))
						txtBuyer.setText(titleUploadBean.getBusiness_name());
					
					// Builds a comma-joined address and skips parts that are null or the literal
					// "null". Example: address "12 Main", city "Austin", state "null", zip "78701"
					// gives "12 Main, Austin, 78701". With no street part, the text starts with ",
					// ".
					String address = "";
					
					if (titleUploadBean.getAddress() != null && !titleUploadBean.getAddress().equalsIgnoreCase("null"))
						address = titleUploadBean.getAddress();
					if (titleUploadBean.getCity() != null && !titleUploadBean.getCity().equalsIgnoreCase("null"))
						address += ", " + titleUploadBean.getCity();
					if (titleUploadBean.getState() != null && !titleUploadBean.getState().equalsIgnoreCase("null"))
						address += ", " + titleUploadBean.getState();
					if (titleUploadBean.getZip() != null && !titleUploadBean.getZip().equalsIgnoreCase("null"))
						address += ", " + titleUploadBean.getZip();
					
					txtAddress.setText(address);
					
					if (titleUploadBean.getSale_date() != null && !titleUploadBean.getSale_date().equalsIgnoreCase("null"))
						txtSaleDate.setText(titleUploadBean.getSale_date());
					
					// Server-side image paths are loaded asynchronously through the shared
					// ImageLoader. The bank letter goes to imgTwo and the license to imgOne.
					if (titleUploadBean.getBankLetterPath() != null)
						imageLoader.displayImage(titleUploadBean.getBankLetterPath(), imgTwo);
					if (titleUploadBean.getLicensePath() != null)
						imageLoader.displayImage(titleUploadBean.getLicensePath(), imgOne);
						
					// Requires both the notification entry point and a non-null denial reason.
					if (isFromNotification && titleUploadBean.getReasonDenied() != null)
						btnReasonDenied.setVisibility(View.VISIBLE);
					
					// Only status "9" or "13" allows picking images and uploading. Any other
					// status disables both tap areas and the upload button.
					if(titleUploadBean.getStatus().equals("9") || titleUploadBean.getStatus().equals("13")){
                        btnUpload.setEnabled(true);
                        llTapToClick1.setEnabled(true);
                        llTapToClick2.setEnabled(true);
                    }else{
                        btnUpload.setEnabled(false);
                        llTapToClick1.setEnabled(false);
                        llTapToClick2.setEnabled(false);
                        // setAlpha exists only from API 11, hence the version check before fading
                        // the disabled controls to 50%.
                        if(Build.VERSION.SDK != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                            btnUpload.setAlpha(0.5f);
                            llTapToClick1.setAlpha(0.5f);
                            llTapToClick2.setAlpha(0.5f);
                        }
                    }
					
					llTitleUpload.setVisibility(View.VISIBLE);
									
				}
					
			} else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout")) {
				try {
					JSONObject response = new JSONObject(serviceResponse.getData().toString());
					
					// Logout proceeds only when "updateInfAck" is present, non-null and the string
					// "true" (case ignored). Otherwise the user stays on this screen.
					if (response.has("updateInfAck") && !response.isNull("updateInfAck")
							&& response.optString("updateInfAck").equalsIgnoreCase("true")) {
						
						// Push registration is removed before the local session state is cleared.
						if(GCMRegistrar.isRegistered(MilaTroApp.getAppContext()))
			                   GCMRegistrar.unregister(MilaTroApp.getAppContext());
			 
						// Clear current Stacks
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
						// Broadcast with a fixed action string, sent after this activity is
						// finished.
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
						Preferences.setUserId("");
						Preferences.setMemberId(null);
						Intent intent = new Intent();
						intent.setClass(mActivity, LoginScreenActivity.class);
						// NEW_TASK is needed because the login screen is started after the hosting
						// activity has already been told to finish.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
					}
					
				} catch (JSONException e) {
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
				
			} else {
				// Covers responses with no data for any method, including a failed count request,
				// so the modal dialog does not stay open.
				if(serviceResponse.getData() == null && progressDialog != null && progressDialog.isShowing() && isAdded())
					progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * This method used to ShowReasonDenied Dialog
	 */
	private void ShowReasonDeniedDialog() {
		
		// Shows the server-supplied denial text in a cancelable dialog. It relies on
		// titleUploadBean already being loaded, which is true because the button is only made
		// visible after parsing.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Reason For Denied");
		builder.setCancelable(true);
		builder.setMessage(titleUploadBean.getReasonDenied());
		builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes 101 and 102 tell gallery results from camera results. Any other code is
		// ignored here.
		if (requestCode == GALLERY_REQUEST_CODE) {
			
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (data.getData() != null) {
						// Resolves the picked content URI to a file path, then writes a compressed
						// copy to a new app path. The copy is what gets stored and later deleted,
						// so the user's original file is never referenced.
						String imgPath = Utils.getPath(data.getData());
						String path = Utils.getImagePath(mActivity);
						Utils.comppresedImage(imgPath, path);
						
						// The compressed copy's path is recorded in capturedImagePaths as well as
						// in the bean, so back navigation or a successful encode can remove it.
						if ( llOpenView != null && llOpenView.getId() == R.id.llTapToClick1) {
							AndroidLog.e("licenseImg", path);
							try{
							if (titleUploadBean != null) {
								titleUploadBean.setLicensePath(Uri.parse(path).toString());
								capturedImagePaths.add(Uri.parse(path).toString());
								imgOne.setImageURI(Uri.parse(path));
							}
							}catch(Exception e){
								AndroidLog.e(TAG, e.getMessage());
							}
						} else if (llOpenView != null && llOpenView.getId() == R.id.llTapToClick2) {
							
							try{
							if (titleUploadBean != null) {
								titleUploadBean.setBankLetterPath(Uri.parse(path).toString());
								capturedImagePaths.add(Uri.parse(path).toString());
								imgTwo.setImageURI(Uri.parse(path));
							}
							}catch(Exception e){
								AndroidLog.e(TAG, e.getMessage());
							}
						}
						
					}
				}
			}
		} else if (requestCode == CAMERA_REQUEST_CODE) {
			
			if (resultCode == Activity.RESULT_OK) {
				// Camera results have no data URI because the output location was fixed in
				// captureImagePath when the intent was built.
				if (captureImagePath != null) {
					// The captured photo is compressed in place, with the same path as source and
					// destination.
					Utils.comppresedImage(captureImagePath, captureImagePath);
				
					if ( llOpenView != null && llOpenView.getId() == R.id.llTapToClick1) {
						if (titleUploadBean != null) {
							titleUploadBean.setLicensePath(Uri.parse(captureImagePath).toString());
							capturedImagePaths.add(Uri.parse(captureImagePath).toString());
							imgOne.setImageURI(Uri.parse(captureImagePath));
						}
					} else if (llOpenView != null && llOpenView.getId() == R.id.llTapToClick2) {
						if (titleUploadBean != null) {
							titleUploadBean.setBankLetterPath(Uri.parse(captureImagePath).toString());
							capturedImagePaths.add(Uri.parse(captureImagePath).toString());
							imgTwo.setImageURI(Uri.parse(captureImagePath));
						}
					}
					
				}
			}		
		}
	}
	
	/**
	 * This method used to call Notification Count service
	 */
	private void callNotificationCountservice() {
		if (Utils.isOnline(mActivity)) {
			// POSTs the user id to the notification-count action. The helper's own dialog is
			// turned off because this fragment already shows one.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();

		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
	
	/**
	 * This method used to call listingtitleapprovaldata service
	 */
	private void callGetTitleUploadDetailService() {
		if (Utils.isOnline(mActivity)) {
			if (listId != null) {
				// POSTs user id and listing id. The response comes back to onTaskComplete under
				// the method name "listingtitleapprovaldata".
				APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.TITLE_UPLOAD_DETAIL);
				apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
				apiRequest.addParam("user_id", Preferences.getUserId());
				apiRequest.addParam("id", listId);
				
				ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "listingtitleapprovaldata", this);
				serviceCallHelper.setDialogVisible(false);
				serviceCallHelper.callServiceAsyncTask();
			}
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
	
	/**
	 * This method used to call UploadTitle Image service
	 */
	private void callTitleUploadService() {
		if (Utils.isOnline(mActivity)) {
			// The upload runs in its own AsyncTask, not through ServiceCallHelper, so that
			// multipart progress can be shown.
			if (listId != null) 
				new UploadTitleTask().execute("");
		} else {
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
	
	/**
	 * This method used to show showGallery Popup
	 */
	private void showGalleryPopUp() {
		
		// Resets the choice to index 1 each time, so the camera option is preselected and an
		// immediate OK opens the camera.
		selectedType = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Each selection only updates selectedType. Nothing is launched until OK is pressed.
		builder.setSingleChoiceItems(R.array.array_galleryPopUp, selectedType, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedType = which;
			}
		});
		builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				if (selectedType == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// EXTRA_LOCAL_ONLY limits the picker to images already on the device. It is
					// applied only on API 11 and above.
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
					}
					mActivity.startActivityForResult(intent, GALLERY_REQUEST_CODE);
			
			   } else if (selectedType == 1) {
				    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A fresh target path is made for each capture, so earlier captures are not
					// overwritten.
					captureImagePath = Utils.getImagePath(mActivity);
					Uri captureImageUri = Uri.fromFile(new File(captureImagePath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
					mActivity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
				}
				
			}
		});
		builder.setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Builds the upload body off the main thread, posts it with progress reporting, and reports
	 * the server's message on the main thread. Every failure is mapped to a ServiceResponse with
	 * null data instead of being thrown.
	 */
	class UploadTitleTask extends AsyncTask<String, Integer, ServiceResponse> {

		private ApiRequestMultipart  apiRequestMultipart;
		private ApiRequestMultipart.ProgressListner progressListner;
		/**
		 * Byte total used as the divisor for percentages. It starts at 100 and is replaced once
		 * the request reports its size through setMaxProgress.
		 */
		private int MAX_PROGRESS=100;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts with an indeterminate spinner, because encoding the images happens before any
			// byte count is known.
			progressDialog = new ProgressDialog(mActivity);
		    progressDialog.setMessage(getString(R.string.text_please_wait));
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    progressDialog.setCancelable(false);
		    progressDialog.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(progressDialog != null && progressDialog.isShowing()){
				// Progress values have two forms: a pair whose second value is -2 swaps the
				// spinner for a 0–100 horizontal bar, and a single value sets the bar's
				// percentage. Since doInBackground sends the pair just before executing, the bar
				// appears when the network transfer starts.
				if(values.length > 1 && values[1] == -2){
					progressDialog.dismiss();
					progressDialog = new ProgressDialog(mActivity);
					progressDialog.setMessage("Uploading Data...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgressNumberFormat("%1d/%2d");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.setMax(100);
					progressDialog.setProgress(0);
					progressDialog.show();
				} else if(values.length == 1){
					AndroidLog.e("Progress Update ===> ", values[0] +"");
				    progressDialog.setProgress(values[0]);
				}
			}
		}
		
		@Override
		protected ServiceResponse doInBackground(String... params) {
			ServiceResponse serviceResponse= null;
			try {
				
				// Every key in this object becomes one form field. The image fields are added
				// later by setTitleImagesToJson.
				JSONObject vehicleJObject = new JSONObject();
		 		
		 		vehicleJObject.put("id", listId);
		 		vehicleJObject.put("user_id", Preferences.getUserId());
		 		
		 		progressListner = new ApiRequestMultipart.ProgressListner() {
					int lastProgress =0;
					@Override
					public void transferred(long num) {
						// Converts transferred bytes to a whole percentage and publishes only when
						// it changes. Example: with MAX_PROGRESS 2000, 500 bytes give 25, and 510
						// bytes also give 25, so nothing more is sent until 520 bytes give 26.
						if(lastProgress != ((long) (100 * num) / MAX_PROGRESS)){
							lastProgress = (int) ((long) (100 * num) / MAX_PROGRESS);
							publishProgress(lastProgress );
						}
					}

					@Override
					public void setMaxProgress(int max) {
						// Stores the total byte count and resets the bar to 0.
						MAX_PROGRESS = max;
						publishProgress(0 / MAX_PROGRESS);
					}
				};
				
				apiRequestMultipart = new ApiRequestMultipart(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.TITLE_UPLOAD, progressListner);
				apiRequestMultipart.setRequestMethod(ApiRequestMultipart.RequestMethod.POST);
				
				// Image encoding runs here, in the background thread, because it may download
				// remote images and decode bitmaps.
				setTitleImagesToJson(vehicleJObject);
				
				Iterator<String> keys = vehicleJObject.keys();
				
				while (keys.hasNext()) {
					String key = keys.next();
					String valString = vehicleJObject.optString(key);
					// Each field is written as "key=urlencoded-value&". Example: key "id" with
					// value "7 a" becomes "id=7+a&".
					key += "=";
					apiRequestMultipart.addToFile(new StringBuilder().append(key).append(URLEncoder.encode(valString, "UTF-8")).append("&").toString());
				}
				
				// Called with null once every field has been written and before execute runs.
				apiRequestMultipart.addToFile(null);
				publishProgress(0, -2);
				
				serviceResponse =  apiRequestMultipart.execute();
						
				return serviceResponse;
				
			} catch (JSONException e) {
				System.gc();
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.OTHER);
				serviceResponse.setExceptionMessage(getString(R.string.text_oops_something_wrong));
				AndroidLog.e(TAG, e.getMessage());
			
			} catch (IOException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				AndroidLog.e(TAG, e.getMessage());
			
			} catch (TokenExpiredException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				AndroidLog.e(TAG, e.getMessage());
			
			}catch (Exception e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
				serviceResponse.setExceptionMessage(getString(R.string.internet_Msg));
				AndroidLog.e(TAG, e.getMessage());
			}
			
			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);
			
			// The dialog is dismissed only while the fragment is attached. The response is handled
			// either way.
			if (progressDialog != null && progressDialog.isShowing() && isAdded()) 
				progressDialog.dismiss();

			if (serviceResponse != null) {
				if(serviceResponse.getData() != null) {
					try {
						JSONObject response = new JSONObject(serviceResponse.getData().toString());
						// The same "message" field is shown whether "titleUploadAck" is true or
						// not, so the user sees the server's text in both cases.
						JSONObject jsonObject = response.optJSONObject("titleUpload");
						String msg;
						if (jsonObject.has("titleUploadAck") && jsonObject.optBoolean("titleUploadAck")) {
							msg = jsonObject.optString("message");
						} else {
							msg = jsonObject.optString("message");
						}
						
						Utils.displayAlertDialog(mActivity, getString(R.string.text_app_name), msg, getString(R.string.text_ok), null, 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {	
										dialog.dismiss();
										// OK reuses the back-arrow path, which deletes any
										// remaining captured files and pops this screen.
										imgHome.performClick();
									}
								}, null);
						
					} catch (JSONException e) {
						AndroidLog.e(TAG, e.getStackTrace().toString());
					}
				
				} else {
					Utils.displayAlert(mActivity, getString(R.string.app_name), serviceResponse.getExceptionMessage());
				}
			}
		}
		
		/**
		 * This method used to setTitleImages To Json
		 */
		private void setTitleImagesToJson(JSONObject vehicleJObject) throws IOException, JSONException{
			
			// For "No Title/Bill of Sale" only the bank-letter image is sent, as "billofsale". In
			// every other status the license is sent as "title3" and the bank letter as "title4",
			// each only when its path is not blank.
			if(titleUploadBean.getTitleStatus() != null && titleUploadBean.getTitleStatus().equalsIgnoreCase("No Title/Bill of Sale")) {
				
				if(titleUploadBean.getBankLetterPath().startsWith("http://")){
					
					try{
						 File f =new File(Utils.getImagePath(mActivity));
						 Utils.getFileFromUrl(f, titleUploadBean.getBankLetterPath());
						 vehicleJObject.put("billofsale", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.fromFile(f))), 100));
						 f.delete();
					} catch (IOException ex) {
						 // Download failures are rethrown as IOException, which doInBackground
						 // turns into an IOEXCEPTION response.
						 throw new IOException(ex.fillInStackTrace());
					}
				 
				} else {
					AndroidLog.e("File Path", titleUploadBean.getBankLetterPath());
					vehicleJObject.put("billofsale", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.parse(titleUploadBean.getBankLetterPath())))));
				}
				
			} else {
				
				 if (titleUploadBean.getLicensePath() != null && !titleUploadBean.getLicensePath().trim().equals("")) {
					 
					 if(titleUploadBean.getLicensePath().startsWith("http://")){
						 
						 try{
							 File f =new File(Utils.getImagePath(mActivity));
							 Utils.getFileFromUrl(f, titleUploadBean.getLicensePath());
							 vehicleJObject.put("title3", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.fromFile(f))), 100));
							 f.delete();
						 } catch (IOException ex) {
							 throw new IOException(ex.fillInStackTrace());
						 }
						 
					 } else {
						 AndroidLog.e("File Path", titleUploadBean.getLicensePath());
						 // A local path is encoded with the one-argument overload. The file is
						 // deleted afterwards only if this fragment created it.
						 vehicleJObject.put("title3", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.parse(titleUploadBean.getLicensePath())))));
						 
						 File f=new File(Utils.getPath(Uri.parse(titleUploadBean.getLicensePath())));
						 if (f.exists() && capturedImagePaths.contains(titleUploadBean.getLicensePath())) 
							 f.delete();
						 
					 }
					 
				 }
				 
				 // Handled on its own, separately from the license block, so either image can be
				 // uploaded without the other.
				 if (titleUploadBean.getBankLetterPath() != null && !titleUploadBean.getBankLetterPath().trim().equals("")) {
					 
					 if(titleUploadBean.getBankLetterPath().startsWith("http://")){
						 
						 try {
							 File f =new File(Utils.getImagePath(mActivity));
							 Utils.getFileFromUrl(f, titleUploadBean.getBankLetterPath());
							 vehicleJObject.put("title4", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.fromFile(f))), 100));
							 f.delete();
						 } catch (IOException ex) {
							 throw new IOException(ex.fillInStackTrace());
						 }
					 
					 } else {
						 AndroidLog.e("File Path", titleUploadBean.getBankLetterPath());
						 vehicleJObject.put("title4", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.parse(titleUploadBean.getBankLetterPath())))));
					  
						 File f=new File(Utils.getPath(Uri.parse(titleUploadBean.getBankLetterPath())));
						 if (f.exists() && capturedImagePaths.contains(titleUploadBean.getBankLetterPath())) 
							 f.delete();
						 
					 }
				  }
			}
	   }
	}
}
