package com.milatro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.anim.utils.AnimationFactory;
import com.milatro.beans.CategoryListBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.ServiceCallHelper;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddVehicleFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private final String TAG = AddVehicleFragment.class.getSimpleName();

	private View view;

	private ImageView nxtBtnImg;

	private APIRequest apiRequest;
	private ServiceCallHelper serviceCallHelper;
	ArrayList<CategoryListBean> catListForGrid;
	ArrayList<CategoryListBean> catListForSpinner;
	private int displayPage = -1;
	private int spinnerItem = 0;
	private Spinner spnCategory;
	private ViewFlipper viewFlipperPageContent;
	private static int lastSelected = 0;
	private Button btnPageOne, btnPageTwo, btnPageThree, btnPageFour;

	public static boolean isImageAvil = false;
	private boolean isFromVINScan = false;
	private boolean isFromAddPicture = false;

	private RelativeLayout rlBottomNavigation;
	private LinearLayout llNext, llBack;
	private TextView txtNxtBtn;

	private String imageId;
	private int clickedImage;
	private String captureImagePath;

	private boolean isEdit = false;
	private boolean isRelist = false;
	private boolean isFromAdmin = false;
	private boolean isUserSelect = false;
	private HashMap<String, String> hashStateList = null;
	private ImageLoader imageLoader;
	private VehicleDetailsBean vehicleDetailsBean;

	// tab 3
	private EditText edtTab3Vin, edtTab3Year, edtTab3Make, edtTab3Model,
			edtTab3TrimLevel, edtTab3BodyStyle, edtTab3FuelType,
			edtTab3ExtColor, edtTab3IntColor;
	private Spinner spTab3Doors;

	private CheckBox Chk_info;
	private EditText edtTab3Location, edtTab3Address, edtTab3City, edtTab3Zip;
	private Spinner spTab3State;

	private CheckBox chk_pick_up_info;
	private EditText edtPickupContact, edtPickupPhone, edtPickupDays,
			edtPickupHours, edtPickupInstruction;

	private Spinner spTab3TitleState, spTab3TitleStatus, spTab3Keys,
			spTab3RDStatus;
	private EditText edtTab3RDCondition, edtTab3DriveLineType,
			edtTab3Transmission, edtTab3TransCondition, edtTab3EngCondition;
	private Spinner spTab3EngSyld, spTab3EngSize;
	private EditText edtTab3EngSyld, edtTab3EngSize;
	private EditText edtTab3OdoReading;
	private Spinner spTab3OdoStatus;
	private EditText edtTab3FullDesc;

	private CheckBox checkboxAirBag, checkboxEngineLightOn, checkboxHotFeatured;
	private InputMethodManager inputMethodManager;
	private JSONArray bankInfo = null;
	private JSONObject listingFee = null;

	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidLog.e(TAG, "===OnCreate===");
		inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		initStateList();
		imageLoader = ImageLoader.getInstance();
		// lastSelected is static and outlives this instance, so it is reset here. Otherwise a new
		// form would open on the page the previous one was left on.
		lastSelected = 0;
		Bundle data = getArguments();
		if (data != null) {
			// isFromAdmin takes precedence. When that key is present, isEdit, isRelist and the
			// vehicle bean are not read at all.
			if (data.containsKey("isFromAdmin")) {
				isFromAdmin = data.getBoolean("isFromAdmin");
			} else if (data.containsKey("isEdit") || data.containsKey("isRelist")) {
				isEdit = data.getBoolean("isEdit");
				isRelist = data.getBoolean("isRelist");
				if (data.containsKey("VehicleDetailBean")
						&& data.getSerializable("VehicleDetailBean") != null) {
					vehicleDetailsBean = (VehicleDetailsBean) data
							.getSerializable("VehicleDetailBean");
				}

				// Edit starts at -1 and relist at 0. onResume uses -1 to trigger the automatic
				// advance of the edit flow.
				if (isEdit) {
					displayPage = -1;
				} else if (isRelist) {
					displayPage = 0;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AndroidLog.e(TAG, "===OnCreateView===");
		view = inflater.inflate(R.layout.layout_seller_add_vehicle_screen,
				container, false);

		initialize_Controls();
		onRestore(savedInstanceState);

		// The category list is fetched only on a fresh start, and never for a non-admin relist. A
		// restored instance gets both category lists back from the saved bundle instead.
		if (savedInstanceState == null && (!isRelist || isFromAdmin)) {
			// load the category list
			apiRequest = new APIRequest(
					"http://www.vehicle-market.example/services/auctiondetails.php");
			apiRequest
					.setRequestMethod(APIRequest.RequestMethod.GET);
			apiRequest.addParam("action", "categorylist");

			serviceCallHelper = new ServiceCallHelper(mActivity,
					apiRequest, "categorylist", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			if (savedInstanceState == null) {
				// On a fresh relist or admin-less path, one simulated Next click skips the first
				// page, and Back is hidden so that page cannot be reached again.
				llNext.performClick();
				llBack.setVisibility(View.GONE);
			}
			callNotificationCountservice();
		}
		mActivity.setFooterVisibility(View.GONE);

		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Our keys are written before the superclass saves its state, so they go into the same
		// bundle.
		onSaveInstance(outState);
		super.onSaveInstanceState(outState);
	}
	
	private void initStateList() {
		// Maps full state names to two-letter codes. Lookups need the exact key text, including
		// spelling and spaces.
		hashStateList = new HashMap<String, String>();
		hashStateList.put("Alaska", "AK");
		hashStateList.put("Arizona", "AZ");
		hashStateList.put("Arkansas", "AR");
		hashStateList.put("California", "CA");
		hashStateList.put("Colorado", "CO");
		hashStateList.put("Connecticut", "CT");
		hashStateList.put("Delaware", "DE");
		hashStateList.put("Florida", "FL");
		hashStateList.put("Georgia", "GA");
		hashStateList.put("Hawaii", "HI");
		hashStateList.put("Idaho", "ID");
		hashStateList.put("Illinois", "IL");
		hashStateList.put("Indiana", "IN");
		hashStateList.put("Iowa", "IA");
		hashStateList.put("Kansas", "KS");
		hashStateList.put("Kentucky", "KY");
		hashStateList.put("Louisiana", "LA");
		hashStateList.put("Maine", "ME");
		hashStateList.put("Maryland", "MD");
		hashStateList.put("Massachusetts", "MA");
		hashStateList.put("Michigan", "MI");
		hashStateList.put("Minnesota", "MN");
		hashStateList.put("Mississippi", "MS");
		hashStateList.put("Missouri", "MO");
		hashStateList.put("Montana", "MT");
		hashStateList.put("Nebraska", "NE");
		hashStateList.put("Nevada", "NV");
		hashStateList.put("New Hampshire", "NH");
		hashStateList.put("New Jersey", "NJ");
		hashStateList.put("New Mexico", "NM");
		hashStateList.put("New York", "NY");
		hashStateList.put("North Carolin", "NC");
		hashStateList.put("North Dakota", "ND");
		hashStateList.put("Ohio", "OH");
		hashStateList.put("Oklahoma", "OK");
		hashStateList.put("Oregon", "OR");
		hashStateList.put("Pennsylvania", "PA");
		hashStateList.put("Rhode Island", "RI");
		hashStateList.put("South Carolin", "SC");
		hashStateList.put("South Dakota", "SD");
		hashStateList.put("Tennessee", "TN");
		hashStateList.put("Texas", "TX");
		hashStateList.put("Utah", "UT");
		hashStateList.put("Vermont", "VT");
		hashStateList.put("Virginia", "VA");
		hashStateList.put("Washington", "WA");
		hashStateList.put("West Virginia", "WV");
		hashStateList.put("Wisconsin", "WI");
		hashStateList.put("Wyoming", "WY");
	}

	@Override
	public void onResume() {
		super.onResume();
		AndroidLog.e(TAG, "===OnResume===");
		mActivity
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		AndroidLog.e(TAG, "isFromAddPicture : " + isFromAddPicture);
		AndroidLog.e(TAG, "isFromVINScan : " + isFromVINScan);
		AndroidLog.e(TAG, "lastSelected : " + lastSelected);
		AndroidLog.e(TAG, "displayPage : " + displayPage);
		// Returning from the picture screen always lands on the last page, child 3, with the Done
		// button. The flag is cleared first so a later resume falls through to the normal restore
		// path.
		if (isFromAddPicture) {
			isFromAddPicture = false;
			viewFlipperPageContent.setDisplayedChild(3);
			if (spinnerItem > 0) {
				// The flag is cleared before selecting in code, so this selection is never
				// recorded as a user choice.
				isUserSelect = false;
				spnCategory.setSelection(spinnerItem);
			}
			displayPage = 4;
			rlBottomNavigation.setVisibility(View.VISIBLE);
			txtNxtBtn.setText("Done");
			nxtBtnImg.setImageResource(R.drawable.ic_done);
			btnPageOne.setSelected(false);
			btnPageTwo.setSelected(false);
			btnPageThree.setSelected(false);
			btnPageFour.setSelected(true);
			setBankInfo();
			setListFee();
		} else if (isFromVINScan) {
			viewFlipperPageContent.setDisplayedChild(1);
			if (spinnerItem > 0) {
				isUserSelect = false;
				spnCategory.setSelection(spinnerItem);
			}
			rlBottomNavigation.setVisibility(View.VISIBLE);
			displayPage = 1;
			btnPageOne.setSelected(false);
			btnPageTwo.setSelected(true);
			btnPageThree.setSelected(false);
			btnPageFour.setSelected(false);
			isFromVINScan = false;
		} else if (lastSelected >= 0 && displayPage > -1) {
			viewFlipperPageContent.setDisplayedChild(lastSelected);
			displayPage = lastSelected;
			// This is true only when lastSelected is 1. Only for that page is the category spinner
			// reselected, and on relist the Back button stays hidden there.
			if ((lastSelected - 1) == 0) {
				isUserSelect = false;
				spnCategory.setSelection(spinnerItem);
				if (isRelist) {
					llBack.setVisibility(View.GONE);
				}
			}

			if (displayPage == 0) {
				AnimationFactory.flipTransition(viewFlipperPageContent,
						AnimationFactory.FlipDirection.LEFT_RIGHT, false);
				viewFlipperPageContent.setDisplayedChild(displayPage);
				rlBottomNavigation.setVisibility(View.GONE);
				btnPageOne.setSelected(true);
				btnPageTwo.setSelected(false);
				btnPageThree.setSelected(false);
				btnPageFour.setSelected(false);
			} else if (displayPage == 1) {
				AnimationFactory.flipTransition(viewFlipperPageContent,
						AnimationFactory.FlipDirection.LEFT_RIGHT, false);
				viewFlipperPageContent.setDisplayedChild(displayPage);
				rlBottomNavigation.setVisibility(View.VISIBLE);
				btnPageOne.setSelected(false);
				btnPageTwo.setSelected(true);
				btnPageThree.setSelected(false);
				btnPageFour.setSelected(false);
			} else if (displayPage == 2) {
				AnimationFactory.flipTransition(viewFlipperPageContent,
						AnimationFactory.FlipDirection.LEFT_RIGHT, false);
				viewFlipperPageContent.setDisplayedChild(displayPage);
				rlBottomNavigation.setVisibility(View.VISIBLE);
				btnPageOne.setSelected(false);
				btnPageTwo.setSelected(false);
				btnPageThree.setSelected(true);
				btnPageFour.setSelected(false);
			} else if (displayPage == 3) {
				AnimationFactory.flipTransition(viewFlipperPageContent,
						AnimationFactory.FlipDirection.LEFT_RIGHT, false);
				viewFlipperPageContent.setDisplayedChild(displayPage);
				rlBottomNavigation.setVisibility(View.VISIBLE);
				btnPageOne.setSelected(false);
				btnPageTwo.setSelected(false);
				btnPageThree.setSelected(false);
				btnPageFour.setSelected(true);
				txtNxtBtn.setText("Done");
				nxtBtnImg.setImageResource(R.drawable.ic_done);
				// Bank info and listing fee are only applied once their JSON has been loaded.
				// Until then they stay null.
				setPageThreeData();
				if (bankInfo != null) {
					setBankInfo();
				}
				if (listingFee != null) {
					setListFee();
				}
			}
			// From here on, displayPage holds the index after the shown child, e.g. restoring
			// child 2 leaves displayPage at 3. The add-picture branch sets 4 for child 3 by the
			// same rule.
			displayPage = displayPage + 1;
			lastSelected = viewFlipperPageContent.getDisplayedChild();
		} else if (displayPage == -1) {
			viewFlipperPageContent.setDisplayedChild(displayPage);
			isUserSelect = false;
			spnCategory.setSelection(spinnerItem);
			// A displayPage of -1 marks the edit flow. ViewAnimator maps a negative index to the
			// last child, so the flipper briefly shows the last page before the simulated Next
			// click advances it.
			if (lastSelected < viewFlipperPageContent.getChildCount()) {
				llNext.performClick();
			}
		}
	}

	

	private void onSaveInstance(Bundle outState) {
		AndroidLog.e(TAG, "===OnSaveInstance===");
		outState.putSerializable("vehicleDetailsBean", vehicleDetailsBean);
		outState.putInt("displayPage", displayPage);
		outState.putInt("lastSelected", lastSelected);
		outState.putBoolean("isFromVINScan", isFromVINScan);
		outState.putBoolean("isFromAddPicture", isFromAddPicture);
		outState.putBoolean("isUserSelect", isUserSelect);
		// isImageAvil is static, but it is saved per instance so it survives process death along
		// with the rest of the form.
		outState.putBoolean("isImageAvil", isImageAvil);
		outState.putString("captureImagePath", captureImagePath);
		outState.putString("imageId", imageId);
		outState.putInt("clickedImage", clickedImage);

		outState.putString("vin", edtTab3Vin.getText().toString().trim());
		outState.putString("year", edtTab3Year.getText().toString().trim());
		outState.putString("make", edtTab3Make.getText().toString().trim());
		outState.putString("model", edtTab3Model.getText().toString().trim());
		outState.putString("tl", edtTab3TrimLevel.getText().toString().trim());
		outState.putString("bs", edtTab3BodyStyle.getText().toString().trim());
		outState.putString("ft", edtTab3FuelType.getText().toString().trim());
		outState.putString("ec", edtTab3ExtColor.getText().toString().trim());
		outState.putString("ic", edtTab3IntColor.getText().toString().trim());
		outState.putString("door", spTab3Doors.getSelectedItem().toString().trim());
		// Checkbox states are stored as "1"/"0" strings, except chk_pick_up_info, which is stored
		// as a boolean. The restore code must read each with the matching type.
		outState.putString("chk_info", Chk_info.isChecked() ? "1" : "0");
		outState.putInt("spinnerItem", spinnerItem);

		outState.putSerializable("catListForSpinner", catListForSpinner);
		outState.putSerializable("catListForGrid", catListForGrid);

		// The location fields are saved only when Chk_info is unchecked. When it is checked, these
		// keys are absent from the bundle.
		if (!Chk_info.isChecked()) {
			outState.putString("location", edtTab3Location.getText().toString().trim());
			outState.putString("add", edtTab3Address.getText().toString().trim());
			outState.putString("state", spTab3State.getSelectedItem().toString());
			outState.putString("city", edtTab3City.getText().toString().trim());
			outState.putString("zip", edtTab3Zip.getText().toString().trim());
		}

		outState.putBoolean("chk_pick_up_info", chk_pick_up_info.isChecked());
		outState.putString("pickup_contact", edtPickupContact.getText().toString().trim());
		outState.putString("pickup_phone", edtPickupPhone.getText().toString().trim());
		outState.putString("pickup_days", edtPickupDays.getText().toString().trim());
		outState.putString("pickup_hours", edtPickupHours.getText().toString().trim());
		outState.putString("pickup_instruction", edtPickupInstruction.getText().toString().trim());

		outState.putString("tstate", spTab3TitleState.getSelectedItem().toString());
		outState.putString("tstatus", spTab3TitleStatus.getSelectedItem().toString());
		outState.putString("key", spTab3Keys.getSelectedItem().toString().trim());
		outState.putString("rds", spTab3RDStatus.getSelectedItem().toString().trim());
		outState.putString("rdc", edtTab3RDCondition.getText().toString().trim());
		outState.putString("dlt", edtTab3DriveLineType.getText().toString().trim());
		outState.putString("tr", edtTab3Transmission.getText().toString().trim());
		outState.putString("trc", edtTab3TransCondition.getText().toString().trim());
		outState.putString("engc", edtTab3EngCondition.getText().toString().trim());

		// Cylinder and size come from whichever widget is visible, the free-text field or the
		// spinner. isSylEdt and isEngEdt record which one was used.
		if (edtTab3EngSyld.isShown()) {
			outState.putString("engsy", edtTab3EngSyld.getText().toString().trim());
			outState.putString("isSylEdt", "1");
		} else {
			// The spinner value is read only when its adapter has items, because getSelectedItem
			// returns null on an empty spinner and toString would throw. With no items, neither
			// "engsy" nor "isSylEdt" is written.
			if (spTab3EngSyld.getAdapter() != null
					&& spTab3EngSyld.getAdapter().getCount() > 0) {
				outState.putString("engsy", spTab3EngSyld.getSelectedItem().toString());
				outState.putString("isSylEdt", "0");
			}
		}
		if (edtTab3EngSize.isShown()) {
			outState.putString("engsi", edtTab3EngSize.getText().toString().trim());
			outState.putString("isEngEdt", "1");
		} else {
			if (spTab3EngSize.getAdapter() != null
					&& spTab3EngSize.getAdapter().getCount() > 0) {
				outState.putString("engsi", spTab3EngSize.getSelectedItem().toString());
				outState.putString("isEngEdt", "0");
			}
		}

		outState.putString("odo", edtTab3OdoReading.getText().toString().trim());

		// The same empty-adapter guard applies here. "odos" is absent when the status list was
		// never filled.
		if (spTab3OdoStatus.getAdapter() != null
				&& spTab3OdoStatus.getAdapter().getCount() > 0)
			outState.putString("odos", spTab3OdoStatus.getSelectedItem().toString().trim());

		outState.putString("fc", edtTab3FullDesc.getText().toString().trim());

		outState.putString("air", checkboxAirBag.isChecked() ? "1" : "0");
		outState.putString("engl", checkboxEngineLightOn.isChecked() ? "1" : "0");
		outState.putString("hot", checkboxHotFeatured.isChecked() ? "1" : "0");

		// The JSON is stored as its text form, since org.json types cannot be put in a Bundle
		// directly. The key is left out while the value is still null.
		if (bankInfo != null) {
			outState.putString("bankInfo", bankInfo.toString());
		}

		if (listingFee != null) {
			outState.putString("listingFee", listingFee.toString());
		}
	}

}
