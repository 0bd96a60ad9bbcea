package com.milatro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.adapter.AddVehicleImageAdapter;
import com.milatro.adapter.CategoryListArryAdapter;
import com.milatro.beans.CategoryListBean;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.CustomKeyboard;
import com.milatro.utils.ServiceCallHelper;
import com.elvalia.APIRequest;
import com.elvalia.ServiceResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {
	private final String TAG = AddVehicleFragment.class.getSimpleName();

	/**
	 * Public and static, so this flag is shared across the process and any class can change it.
	 */
	public static boolean isImageAvil = false;

	private View view;

	private PackageManager packageManager;

	private TextView txtScreenName, btnDone;

	private ProgressDialog progressDialog;
	private APIRequest apiRequest;
	private ServiceCallHelper serviceCallHelper;

	private ImageLoader imageLoader;

	private InputMethodManager inputMethodManager;
	
	private ImageView imgBell, imgSetting, imgSearch, imgHome,nxtBtnImg;
	
	private LinearLayout linBackTitle, linFrontTitle, linLienRelease, linMiscellaneous, linDemageDisRelease,
			linInfo, llNext, llBack, llEnterVinCode, llScanVinCode,llPickupInfo,llCredit,llAch;
	private ViewFlipper viewFlipperPageContent;

	/**
	 * Starts at -1, which is not a valid ViewFlipper child index.
	 */
	private int displayPage = -1;

	private CustomKeyboard mCustomKeyboard;

	private TextView txtNxtBtn, btnScan, lblHotlist, lblListCharge;

	private GridView gridview;

	private EditText edtVinCode,edtPickupContact,edtPickupInstruction,edtPickupDays,edtPickupHours,edtPickupPhone;

	private TextView txtHotlistCharge, txtListingCharge, txtTotalAmmount;

	private String captureImagePath;

	/**
	 * Each request code must differ from the others (101, 102, 111, 112) so results reach the
	 * right handler.
	 */
	private static final int CAMERA_REQUEST_CODE = 102;
	private static final int GALLERY_REQUEST_CODE = 101;

	private String imageId;
	private int selectedType = 0, spinnerItem = 0;

	private int clickedImage;
	private int imageTitle;

	private ArrayList<ImageBean> arr_VehicleImages;
	private ArrayList<ImageBean> arr_DocumentImages;

	private VehicleDetailsBean vehicleDetailsBean;

	private Dialog dialogViewImage;

	private int listFee = 0, listWithoutReservePrice = 0, hotListFee = 0, relistFee = 0;
	/**
	 * Being static, lastSelected is shared by every instance and outlives a recreated fragment.
	 */
	private static int lastSelected = 0;

	private boolean isFromVINScan = false;
	private boolean isFromAddPicture = false;
	private boolean isEdit = false;
	private boolean isRelist = false;
	private boolean isFromAdmin = false;

	// Spinner
	private ArrayAdapter<String> minDurationAdapter;
	private ArrayAdapter<String> runDriveStatusAdapter;
	private ArrayAdapter<String> doorAdapter;
	private ArrayAdapter<String> keysAdapter;
	private ArrayAdapter<String> stateAdapter;
	private ArrayAdapter<String> odometerStatusAdapter;
	private ArrayAdapter<String> titleStatusAdapter;
	private ArrayAdapter<String> titleStateAdapter;

	ArrayList<CategoryListBean> catListForGrid, catListForSpinner;

	private static final int REQCODEFORSCAN = 111;
	private static final int READDPICTURE = 112;
	/**
	 * arrImage and arrImageTitle are read by the same index, so both must keep five entries in the
	 * same order.
	 */
	private int[] arrImage = { R.id.imgVFrontTitle, R.id.imgVBackTitle, R.id.imgVLienRelease,
			R.id.imgVMiscellaneous, R.id.imgVDemageDisRelease };
	private int[] arrImageTitle = { R.string.text_tab4_front_of_title, R.string.text_tab4_back_of_title,
			R.string.text_tab4_lien_release, R.string.text_tab4_miscellaneous,
			R.string.text_tab4_damage_disclosure };
	private String[] arrTitle = { "frontTitle", "backTitle", "lein1", "lein2", "damageDisclosure", "title1",
			"title2" };

	private String[] arrVehicleImageText = { "rightfront", "leftfront", "leftrear", "rightrear", "frontinterior",
			"rearinterior", "odometer", "engine", "misc1", "misc2", "vin" };

	private CheckBox checkboxAirBag, checkboxEngineLightOn, checkboxHotFeatured, Chk_info, chk_pick_up_info,chkCredit,chkAch,chkTerms;

	private CategoryListArryAdapter categoryAdapter;

	private AddVehicleImageAdapter addVehicleImageAdapter;

	private ImageBean bean;

	private HashMap<String, String> hashStateList = null;

	private TextView txtCredit,txtAch,txtTerms;
	
	

    // Moves on to the next page once the user picks a new category
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Position 0 never advances the page. Picking the same position again is also ignored.
            // While isUserSelect is false, the call is swallowed and the flag is set, so only the
            // first callback is dropped; every later change counts as the user's.
            if (position == 0 || !isUserSelect ||  position == spinnerItem){
                isUserSelect = true;
                return;
            }else{
                // spinnerItem is stored before performClick, so a selection callback fired again
                // for this position returns early instead of advancing twice.
                spinnerItem = position;
                llNext.performClick();
                vehicleCategory = categoryAdapter.getId(position);
            }
		};

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};
	private Spinner spnCategory, spTab3TitleState, spTab3TitleStatus, spTab3State, spTab3Doors, spTab3Keys,
			spTab3OdoStatus, spTab3RDStatus, spTab4MinDuration, spTab3EngSyld, spTab3EngSize;
	/**
	 * Empty until a category other than position 0 is picked in spnCategory.
	 */
	private String vehicleCategory = "";

	private EditText edtTab3Year, edtTab3Make, edtTab3Model, edtTab3TrimLevel, edtTab3Location, edtTab3Vin,
			edtTab3BodyStyle, edtTab3EngSize, edtTab3EngSyld, edtTab3FuelType, edtTab3Transmission,
			edtTab3DriveLineType, edtTab3OdoReading, edtTab3EngCondition, edtTab3TransCondition,
			edtTab3RDCondition, edtTab3ExtColor, edtTab3IntColor, edtTab3FullDesc, edtTab3Address,
			edtTab3City, edtTab3Zip, edtTab4BuyNow, edtTab4Reserve;

	private RelativeLayout rlBottomKeyboardDone, rlBottomNavigation;

	private Button btnAddPictures, btnNotification, btnPageOne, btnPageTwo, btnPageThree, btnPageFour, btnReasonDenied;

	/**
	 * isUserSelect starts false so the first onItemSelected call on spnCategory is not treated as
	 * a user pick.
	 */
	private boolean isUserSelect = false,getUserFees = false,getBankInfo = false;
	
	private JSONArray bankInfo = null;

	private JSONObject listingFee = null;
	
}
