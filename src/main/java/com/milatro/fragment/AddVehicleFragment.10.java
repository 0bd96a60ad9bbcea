package com.milatro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ApiRequestMultipart;
import com.elvalia.ServiceResponse;
import java.util.ArrayList;

public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>
{
	private final String TAG = AddVehicleFragment.class.getSimpleName();

	private View view;
	private ProgressDialog progressDialog;

	private String imageId;
	private ImageBean bean;
	private VehicleDetailsBean vehicleDetailsBean;
	private String captureImagePath;

	private ServiceCallHelper serviceCallHelper;

	private ArrayList<ImageBean> arr_VehicleImages;
	private ArrayList<ImageBean> arr_DocumentImages;
	private RelativeLayout rlBottomNavigation;
	private APIRequest apiRequest;
	private EditText edtVinCode;

	/**
	 * This field is static, so its value is shared by every instance of this fragment and outlives
	 * any single one.
	 */
	public static boolean isImageAvil=false;
	private int clickedImage;

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This check only excludes cancellation. The VIN branch (111) therefore also runs for
		// other non-cancel result codes. Branches 101, 102 and 112 additionally require RESULT_OK.
		if (resultCode != Activity.RESULT_CANCELED)
		{
			// VIN barcode scan
			if (requestCode == 111)
			{
				if (data != null)
				{
					Vibrator mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
					mVibrator.vibrate(100);

					String vinCode = data.getStringExtra("SCAN_RESULT");

					if (vinCode != null && !vinCode.trim().equalsIgnoreCase(""))
					{
						// Some scanners prefix the VIN with an extra 'I'
						if (vinCode.length() > 17)
						{
							// Only values longer than 17 characters lose a leading 'I', so an
							// 18-character "I…" scan becomes 17 characters. A 17-character value
							// starting with 'I' is kept as is.
							Character singleDigit = vinCode.charAt(0);
							if (singleDigit == 'I')
								vinCode = vinCode.substring(1);
						}
						AndroidLog.e(TAG, "VIN Code is ==> " + vinCode);
						edtVinCode.setText(vinCode);
						rlBottomNavigation.setVisibility(View.VISIBLE);
					}
				}
			}
			else if (requestCode == 101)
			{
				// gallery
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
				{
					String originalPath = Utils.getPath(data.getData());

					String destination = Utils.getImagePath(mActivity);

					Utils.comppresedImage(originalPath, destination);

					// clickedImage must be the id of an ImageView inside this fragment's view;
					// otherwise findViewById gives no view to update.
					ImageView imageView = (ImageView) view.findViewById(clickedImage);
					imageView.setTag(Uri.parse(destination).toString());
					imageView.setImageURI(Uri.parse(Uri.parse(destination).toString()));

					bean = new ImageBean();
					bean.setImagePath(Uri.parse(destination).toString());
					// imageId must already hold a numeric string here, or parseInt throws
					// NumberFormatException.
					bean.setId(Integer.parseInt(imageId));

					// Document images are appended, so each gallery or camera pick adds one entry.
					// The list must be created before this result arrives.
					arr_DocumentImages.add(bean);
					vehicleDetailsBean.setArDocImages(arr_DocumentImages);
				}
			}
			else if (requestCode == 102)
			{
				// camera
				if (resultCode == Activity.RESULT_OK)
				{
					AndroidLog.e(TAG, "On Activity Result Capture Image Path ==> " + captureImagePath);

					if (captureImagePath != null)
					{
						// The photo is compressed in place, because the source and destination are
						// the same path.
						Utils.comppresedImage(captureImagePath, captureImagePath);
						bean = new ImageBean();
						bean.setImagePath(Uri.parse(captureImagePath).toString());
						bean.setId(Integer.parseInt(imageId));

						arr_DocumentImages.add(bean);
						vehicleDetailsBean.setArDocImages(arr_DocumentImages);

						ImageView imageView = (ImageView) view.findViewById(clickedImage);
						imageView.setTag(Uri.parse(captureImagePath).toString());
						imageView.setImageURI(Uri.parse(captureImagePath));

					}
				}
			}
			else if (requestCode == 112)
			{
				// vehicle image list
				if (resultCode == Activity.RESULT_OK)
				{
					if (data != null && data.getExtras() != null && data.getExtras().containsKey("Images"))
					{
						ArrayList<ImageBean> arImages = (ArrayList<ImageBean>) data.getExtras().getSerializable("Images");
						if (data.getExtras().containsKey("isImageAvail")) {
							isImageAvil = data.getExtras().containsKey("isImageAvail");
						}
						// The returned list replaces the current vehicle images rather than
						// merging with them.
						this.arr_VehicleImages = arImages;
						if (vehicleDetailsBean != null)
						{
							vehicleDetailsBean.setArImages(arr_VehicleImages);
						}
					}
				}
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private void AddVehicleDataPost()
	{
		// Without a connection, only an alert is shown and no task starts.
		if (Utils.isOnline(mActivity))
		{
			new SubmitDataTask().execute("");
		}
		else
		{
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	class SubmitDataTask extends AsyncTask<String, Integer, ServiceResponse>
	{
		private ApiRequestMultipart apiRequestMultipart;
		private String method = "";
		private ApiRequestMultipart.ProgressListner progressListner;
		private int MAX_PROGRESS = 100;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage(getString(R.string.text_please_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog cannot be cancelled, so the user cannot dismiss it while the submission
			// runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		@SuppressLint("NewApi")
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);

			// Updates are dropped once the dialog has been dismissed or is no longer showing.
			if (progressDialog != null && progressDialog.isShowing())
			{
				// A second value of -2 switches from the spinner to a horizontal upload progress dialog
				if (progress.length > 1 && progress[1] == -2)
				{
					progressDialog.dismiss();

					progressDialog = new ProgressDialog(mActivity);
					progressDialog.setMessage("Uploading Data...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// This shows current over max, for example "45/100".
					progressDialog.setProgressNumberFormat("%1d/%2d");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.setMax(100);
					progressDialog.setProgress(0);
					progressDialog.show();
				}
				else
				{
					// A single value is a percentage of the max of 100. Two-value updates other
					// than the -2 switch are ignored.
					if (progress.length == 1)
					{
						AndroidLog.e(TAG, "Progress Update ===> " + progress[0]);
						progressDialog.setProgress(progress[0]);
					}
				}

			}
		}
	}

	private void callNotificationCountservice()
	{
		if (Utils.isOnline(mActivity))
		{
			String URL = "http://www.service-host.example/services/auctiondetails.php?action=notificationcount";
			APIRequest apiRequest = new APIRequest(URL);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			// This fragment is passed as the listener, so the response comes back through its
			// AsyncTaskCompleteListener callback.
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		}
		else
		{
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
}
