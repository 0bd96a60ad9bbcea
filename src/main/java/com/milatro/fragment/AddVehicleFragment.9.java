package com.milatro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen for entering or editing one vehicle's details and its document images. It also receives
 * ServiceResponse results as an AsyncTaskCompleteListener.
 */
public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {

	private final String TAG = AddVehicleFragment.class.getSimpleName();
	private Dialog dialogViewImage;
	private EditText edtTab3Vin, edtTab3Year, edtTab3Make, edtTab3Model,edtTab3Transmission ;	
	private ImageLoader imageLoader;
	private VehicleDetailsBean vehicleDetailsBean;
	private int clickedImage, imageTitle;
	private String captureImagePath, imageId;
	private ArrayList<ImageBean> arr_DocumentImages;
	private View view;

	private EditText edtTab3EngSize, edtTab3RDCondition,edtTab3TrimLevel,edtTab3BodyStyle,edtTab3OdoReading;
	private EditText edtTab3EngSyld,edtTab3TransCondition,edtTab3EngCondition,edtTab3ExtColor;
	private EditText edtTab3IntColor,  edtTab3FullDesc, edtTab3FuelType, edtTab3DriveLineType, edtTab3Location;
	private EditText edtTab3Address, edtTab3City, edtTab3Zip,edtPickupContact,edtPickupPhone;
	private EditText edtPickupDays,edtPickupHours,edtPickupInstruction;
	private Spinner spTab3Doors,spTab3RDStatus,spTab3Keys,spTab3OdoStatus;
	private Spinner  spTab3TitleState, spTab3TitleStatus,spTab3State,spTab3EngSyld,spTab3EngSize;
	private CheckBox checkboxEngineLightOn,checkboxAirBag,checkboxHotFeatured,chk_pick_up_info;
	
	/**
	 * Not cancelable, so the user has to press OK to close it.
	 */
	private void ShowAlert(String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Alert!");
		builder.setMessage(Message);
		builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	private void ShowReasonDeniedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Reason For Denied");
		builder.setCancelable(true);
		builder.setMessage(vehicleDetailsBean.getDeniedReason());
		builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		builder.show();
	}
	private int selectedType = 0;
	private boolean isEdit = false;

    private CheckBox Chk_info;
    
	private void ShowDialogToAddImage() {

		// Reset each time the dialog opens, so the second choice starts selected. The order of
		// R.array.array_galleryPopUp must match the branches below: 0 picks from the gallery, 1
		// opens the camera.
		selectedType = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Select option");
		builder.setSingleChoiceItems(R.array.array_galleryPopUp, selectedType, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectedType = which;
			}
		});
		builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			@SuppressLint("InlinedApi")
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				if (selectedType == 0) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// Only set on API 11 and up, where EXTRA_LOCAL_ONLY exists; it asks the
						// picker for images already on the device.
						photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
					}
					// Started from the activity rather than the fragment, so results for 101
					// (gallery) and 102 (camera) arrive in the activity's onActivityResult and
					// must be routed from there.
					mActivity.startActivityForResult(photoPickerIntent, 101);
				} else if (selectedType == 1) {
					Intent CaptureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Kept in a field because the camera writes to this file through EXTRA_OUTPUT,
					// and the result handler needs the path to find the new picture.
					captureImagePath = Utils.getImagePath(mActivity);
					AndroidLog.e(TAG, "Captured New Image ==> " + captureImagePath);
					Uri uri = Uri.fromFile(new File(captureImagePath));
					CaptureImageIntent.putExtra("android.intent.extra.sizeLimit", 1024);
					CaptureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					mActivity.startActivityForResult(CaptureImageIntent, 102);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Returns true only when every required field is non-empty, and only then copies the form into
	 * vehicleDetailsBean. On false the bean is left untouched. A checked Chk_info drops location,
	 * address, state, city and zip from the required set.
	 */
	private boolean allMendatoryFieledFilled() {
		
		final String Tab3Vin = edtTab3Vin.getText().toString().trim();
		final String Tab3Year = edtTab3Year.getText().toString().trim();
		final String Tab3Make = edtTab3Make.getText().toString().trim();
		final String Tab3Model = edtTab3Model.getText().toString().trim();
		final String Tab3TrimLevel = edtTab3TrimLevel.getText().toString().trim();
		final String Tab3BodyStyle = edtTab3BodyStyle.getText().toString().trim();	
		final String Tab3FuelType= edtTab3FuelType.getText().toString().trim();
		final String Tab3Doors= spTab3Doors.getSelectedItem().toString().trim();
		final String Tab3Location = edtTab3Location.getText().toString().trim();
		final String Tab3Address = edtTab3Address.getText().toString().trim();
		final String Tab3State =spTab3State.getSelectedItem().toString();
		final String Tab3City=edtTab3City.getText().toString().trim();
		final String Tab3Zip=edtTab3Zip.getText().toString().trim();
		final String Tab3TitleState=spTab3TitleState.getSelectedItem().toString();
		final String Tab3TitleStatus=spTab3TitleStatus.getSelectedItem().toString();
		final String Tab3Keys= spTab3Keys.getSelectedItem().toString().trim();
		final String Tab3RDStatus= spTab3RDStatus.getSelectedItem().toString().trim();		
		final String Tab3DriveLineType = edtTab3DriveLineType.getText().toString().trim(); 
		final String Tab3Transmission= edtTab3Transmission.getText().toString().trim();
		final String Tab3OdoReading= edtTab3OdoReading.getText().toString().trim();
		final String Tab3OdoStatus= spTab3OdoStatus.getSelectedItem().toString().trim();
		
		// Engine cylinders and size come from the text field while it is shown, otherwise from the
		// spinner. isShown is false if any ancestor view is hidden too.
		final String Tab3EngSyld;
		if(edtTab3EngSyld.isShown()){
			Tab3EngSyld= edtTab3EngSyld.getText().toString().trim();
		}else{
			Tab3EngSyld= spTab3EngSyld.getSelectedItem().toString();
		}
		
		final String Tab3EngSize;
		if(edtTab3EngSize.isShown()){
			Tab3EngSize= edtTab3EngSize.getText().toString().trim();
		}else{
			Tab3EngSize= spTab3EngSize.getSelectedItem().toString();
		}
		boolean temp;
		// temp is true when a required value is missing. The two branches differ only in whether
		// the address fields are required.
		if(!Chk_info.isChecked()){
			temp=!(Tab3Vin.length() > 0 &&Tab3Year.length() > 0 && Tab3Make.length() > 0
					&& Tab3Model.length() > 0 && Tab3TrimLevel.length()>0 && Tab3BodyStyle.length()>0 && Tab3FuelType.length() > 0 && Tab3Doors.length() > 0 && Tab3Keys.length() > 0 
					 && Tab3RDStatus.length() > 0 && Tab3OdoStatus.length() > 0 && Tab3DriveLineType.length() > 0 && Tab3Transmission.length() > 0
					  && Tab3EngSyld.length() > 0
					  && Tab3EngSize.length() > 0
					  && Tab3OdoReading.length() > 0
					  && Tab3Location.length()>0
					  && Tab3Address.length()>0
					  && Tab3State.length()>0
					  && Tab3City.length()>0
					  && Tab3Zip.length()>0
					  && Tab3TitleState.length()>0
					  && Tab3TitleStatus.length()>0
					);
		}else{
			
			temp=!(Tab3Vin.length() > 0 &&Tab3Year.length() > 0 && Tab3Make.length() > 0
					&& Tab3Model.length() > 0 && Tab3TrimLevel.length()>0 && Tab3BodyStyle.length()>0 && Tab3FuelType.length() > 0 && Tab3Doors.length() > 0 && Tab3Keys.length() > 0 
					 && Tab3RDStatus.length() > 0 && Tab3OdoStatus.length() > 0 && Tab3DriveLineType.length() > 0 && Tab3Transmission.length() > 0
					  && Tab3EngSyld.length() > 0
					  && Tab3EngSize.length() > 0
					  && Tab3OdoReading.length() > 0
					  && Tab3TitleState.length()>0
					  && Tab3TitleStatus.length()>0
					 );
		}
		
		if (!temp) {
			vehicleDetailsBean.setVin(Tab3Vin);
			vehicleDetailsBean.setYear_manufactured(Tab3Year);
			vehicleDetailsBean.setMake(Tab3Make);
			vehicleDetailsBean.setModel(Tab3Model);
			vehicleDetailsBean.setTrim_level(Tab3TrimLevel);
			vehicleDetailsBean.setBody_style(Tab3BodyStyle);
			vehicleDetailsBean.setFuel_Type(Tab3FuelType);
			vehicleDetailsBean.setDrive(Tab3DriveLineType);
			vehicleDetailsBean.setEngine_cylinder(Tab3EngSyld);
			vehicleDetailsBean.setEngine_size(Tab3EngSize);
			vehicleDetailsBean.setOdometer_reading(Tab3OdoReading);
			
			vehicleDetailsBean.setExt_color(edtTab3ExtColor.getText().toString().trim());
			vehicleDetailsBean.setInt_color(edtTab3IntColor.getText().toString().trim());
			vehicleDetailsBean.setDoors(spTab3Doors.getSelectedItem().toString());

			vehicleDetailsBean.setTitle_state(spTab3TitleState.getSelectedItem().toString());
			vehicleDetailsBean.setTitle_status(spTab3TitleStatus.getSelectedItem().toString());

			vehicleDetailsBean.setKey_info(spTab3Keys.getSelectedItem().toString());
			
			// Maps spinner position to the stored value. Position 0 and any position past 4 store
			// null.
			String rdStatus = null;
			if(spTab3RDStatus.getSelectedItemPosition() == 1){
				rdStatus = "Runs and Drives";
			}else if(spTab3RDStatus.getSelectedItemPosition() == 2){
				rdStatus = "runs_drives_guaranteed";
			}else if(spTab3RDStatus.getSelectedItemPosition() == 3){
				rdStatus = "Runs, does not Drive";
			}else if(spTab3RDStatus.getSelectedItemPosition() == 4){
				rdStatus = "Does not run";
			}
			vehicleDetailsBean.setRun_drive_status(rdStatus);
			
			vehicleDetailsBean.setRun_drive_condition(edtTab3RDCondition.getText().toString().trim());
			vehicleDetailsBean.setTransmission(edtTab3Transmission.getText().toString().trim());
			vehicleDetailsBean.setTransmission_condition(edtTab3TransCondition.getText().toString().trim());
			vehicleDetailsBean.setEngine_condition(edtTab3EngCondition.getText().toString().trim());
			vehicleDetailsBean.setOdometer_status(spTab3OdoStatus.getSelectedItem().toString());
			vehicleDetailsBean.setDescription(edtTab3FullDesc.getText().toString().trim());

			vehicleDetailsBean.setEngine_Light((checkboxEngineLightOn.isChecked()) ? "1" : "0" );
			vehicleDetailsBean.setAirBag_Light((checkboxAirBag.isChecked()) ? "1" : "0" );
			vehicleDetailsBean.setHotFeatured_Light((checkboxHotFeatured.isChecked()) ? "1" : "0" );

			if(!Chk_info.isChecked()){
			    vehicleDetailsBean.setState(spTab3State.getSelectedItem().toString());
			    vehicleDetailsBean.setLocation(edtTab3Location.getText().toString().trim());
			    vehicleDetailsBean.setAddress(edtTab3Address.getText().toString().trim());
			    vehicleDetailsBean.setCity(edtTab3City.getText().toString().trim());
			    vehicleDetailsBean.setZip(edtTab3Zip.getText().toString().trim());
			    vehicleDetailsBean.setAddressDefault(false);
				
			}else{
				// With Chk_info checked, an edit keeps whatever address is in the form. A new
				// vehicle is flagged to use the default address and its state is stored empty.
				if(isEdit){
					vehicleDetailsBean.setState(spTab3State.getSelectedItem().toString());
				    vehicleDetailsBean.setLocation(edtTab3Location.getText().toString().trim());
				    vehicleDetailsBean.setAddress(edtTab3Address.getText().toString().trim());
				    vehicleDetailsBean.setCity(edtTab3City.getText().toString().trim());
				    vehicleDetailsBean.setZip(edtTab3Zip.getText().toString().trim());
					vehicleDetailsBean.setAddressDefault(false);
				}else{
					vehicleDetailsBean.setAddressDefault(true);
					vehicleDetailsBean.setState("");
				}
				
			}
			
			//pick_up_info tab Values
		  
		    vehicleDetailsBean.setPickupInformation(chk_pick_up_info.isChecked());
		    vehicleDetailsBean.setPickupContactName(edtPickupContact.getText().toString().trim());
		    vehicleDetailsBean.setPickupContactNumber(edtPickupPhone.getText().toString().trim());
		    vehicleDetailsBean.setPickupDays(edtPickupDays.getText().toString().trim());
		    vehicleDetailsBean.setPickupHours(edtPickupHours.getText().toString().trim());
		    vehicleDetailsBean.setPickupInstruction(edtPickupInstruction.getText().toString().trim());
		   
		}
		// Inverted because temp means a required field is missing.
		return !temp;
	}

	private void showGalleryPopUp() {

		String imagePath = "";
		ImageView imgv = (ImageView)view.findViewById(clickedImage);

		// The slot still showing R.drawable.add has no image, so it goes straight to the add
		// dialog. Drawables are compared by their constant state because each getDrawable call
		// returns a new object.
		if (!imgv.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.add).getConstantState())) {

			for (int i = 0; i < arr_DocumentImages.size(); i++) {
				// imageId must hold a decimal integer; otherwise Integer.parseInt throws
				// NumberFormatException here.
				if (arr_DocumentImages.get(i).getId() == Integer.parseInt(imageId)) {
					// Remote entries keep the base path and file name apart, so they are joined.
					// Local entries already hold the full path.
					if (arr_DocumentImages.get(i).getImagePath().contains("http://")) {
						imagePath = arr_DocumentImages.get(i).getImagePath()+ arr_DocumentImages.get(i).getFilename();
					} else {
						imagePath = arr_DocumentImages.get(i).getImagePath();
					}
					// Stops at the first matching entry with a non-empty path; a match with an
					// empty path keeps the search going.
					if (!imagePath.equals(""))
						break;
				}
			}
			
			// A non-placeholder slot with no usable path is treated like an empty one.
			if(imagePath == null || imagePath.equalsIgnoreCase(""))
				ShowDialogToAddImage();
			else
				ShowImageDisplayPopup(imagePath);

		} else {
			ShowDialogToAddImage();
		}
	}

	/**
	 * Shows one image full-size with close and delete buttons. It is not cancelable, so only the
	 * buttons' listener can dismiss it.
	 */
	private void ShowImageDisplayPopup(String imgPath) {

		dialogViewImage = new Dialog(mActivity);
		dialogViewImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogViewImage.setContentView(R.layout.layout_view_picture_popup);
		dialogViewImage.setCancelable(false);

		TextView txtTitle = (TextView) dialogViewImage.findViewById(R.id.txtTitle);
		ImageButton imageBtnClose = (ImageButton) dialogViewImage.findViewById(R.id.imageBtnClose);
		ImageButton imageBtnDelete = (ImageButton) dialogViewImage.findViewById(R.id.imageBtnDelete);
		ImageView imageDisplay = (ImageView) dialogViewImage.findViewById(R.id.ImgV_picture);

		// imageTitle holds a string resource id, so setText(int) resolves it rather than showing
		// the number.
		txtTitle.setText(imageTitle);
		
		if (imgPath.contains("http://")) {
			MemoryCacheUtils.removeFromCache(imgPath, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(imgPath, ImageLoader.getInstance().getDiskCache());
			imageLoader.displayImage(imgPath, imageDisplay);
		} else {
			imageDisplay.setImageURI(Uri.parse(imgPath));
		}

		imageBtnClose.setOnClickListener(clickListener);
		imageBtnDelete.setOnClickListener(clickListener);

		dialogViewImage.show();
	}
}
