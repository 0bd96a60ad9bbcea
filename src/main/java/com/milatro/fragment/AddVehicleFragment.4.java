package com.milatro.fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.adapter.AddVehicleImageAdapter;
import com.milatro.adapter.CategoryListArryAdapter;
import com.milatro.beans.CategoryListBean;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {

    private final String TAG = AddVehicleFragment.class.getSimpleName();

    private int displayPage = -1;

    private LinearLayout llNext;
    private EditText edtTab3Year, edtTab3Make, edtTab3Model, edtTab3Vin;

    private EditText edtTab3RDCondition, edtTab3DriveLineType, edtTab3Transmission, edtTab3TransCondition,
            edtTab3EngCondition, edtTab3EngSyld, edtTab3Zip, edtTab3City, edtTab3Address, edtTab3Location,
            edtTab3EngSize, edtTab3OdoReading, edtTab3FullDesc;

    private EditText edtTab3FuelType, edtTab3ExtColor, edtTab3IntColor, edtTab3BodyStyle, edtTab3TrimLevel;
    private EditText edtPickupDays, edtPickupHours, edtPickupInstruction,edtPickupContact, edtPickupPhone;

    private Spinner spnCategory,
            spTab3EngSyld, spTab3EngSize;

    private CheckBox checkboxAirBag, checkboxEngineLightOn, checkboxHotFeatured;

    private GridView gridview;

    private AddVehicleImageAdapter addVehicleImageAdapter;
    private String captureImagePath;
    ArrayList<CategoryListBean> catListForSpinner, catListForGrid;
    private static int lastSelected = 0;
    private int clickedImage;
    private CategoryListArryAdapter categoryAdapter;
    private String imageId;
    public static boolean isImageAvil = false;
    private int spinnerItem = 0;
    private VehicleDetailsBean vehicleDetailsBean;

    private ArrayList<ImageBean> arr_VehicleImages, arr_DocumentImages;

    private boolean isFromVINScan = false;
    private boolean isFromAddPicture=false;

    private boolean isUserSelect = false;
    private String vehicleCategory = "";

    private JSONArray bankInfo = null;
    private JSONObject listingFee = null;


    private LinearLayout linInfo, llPickupInfo;;

    private CheckBox chk_pick_up_info,Chk_info;

    /**
     * Restores the form fields, spinners, image grid, pickup details and bank details from a saved Bundle.
     */
    private void onRestore(Bundle saveState) {

        if (saveState != null) {
            AndroidLog.e(TAG,"===OnRestore===");
            vehicleDetailsBean = (VehicleDetailsBean) saveState.getSerializable("vehicleDetailsBean");
            // Image lists are replaced only when a bean was saved. Otherwise the current lists
            // stay as they are.
            if(vehicleDetailsBean!=null){
                arr_DocumentImages = vehicleDetailsBean.getArDocImages();
                arr_VehicleImages = vehicleDetailsBean.getArImages();
            }
            // Bundle.getInt returns 0 for a missing key, so a bundle saved without this key leaves
            // displayPage at 0, not -1.
            displayPage = saveState.getInt("displayPage");
            // lastSelected is static, so the restored value is shared by every instance of this
            // fragment.
            lastSelected = saveState.getInt("lastSelected");
            isFromVINScan = saveState.getBoolean("isFromVINScan");
            isFromAddPicture = saveState.getBoolean("isFromAddPicture");

            isUserSelect = saveState.getBoolean("isUserSelect");
            // isImageAvil is public and static, so restoring it changes the value every other
            // reader of the class sees.
            isImageAvil = saveState.getBoolean("isImageAvil");

            captureImagePath = saveState.getString("captureImagePath");
            imageId = saveState.getString("imageId");
            clickedImage = saveState.getInt("clickedImage");
            // Every view field must already be bound before this runs, since these calls are made
            // without null checks.
            edtTab3Vin.setText(saveState.getString("vin"));
            edtTab3Year.setText(saveState.getString("year"));
            edtTab3Make.setText(saveState.getString("make"));
            edtTab3Model.setText(saveState.getString("model"));
            edtTab3TrimLevel.setText(saveState.getString("tl"));
            edtTab3BodyStyle.setText(saveState.getString("bs"));
            edtTab3FuelType.setText(saveState.getString("ft"));
            edtTab3ExtColor.setText(saveState.getString("ec"));
            edtTab3IntColor.setText(saveState.getString("ic"));
            spinnerItem = saveState.getInt("spinnerItem");
            // The category spinner gets a new adapter only when a list was saved. Otherwise it
            // keeps whatever adapter it had.
            if (saveState.getSerializable("catListForSpinner") != null) {
                catListForSpinner = (ArrayList<CategoryListBean>) saveState.getSerializable("catListForSpinner");
                categoryAdapter = new CategoryListArryAdapter(mActivity, 0, R.id.txt_category_name, catListForSpinner);
                categoryAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                spnCategory.setAdapter(categoryAdapter);
            }
            if (saveState.getSerializable("catListForGrid") != null) {
                catListForGrid = (ArrayList<CategoryListBean>) saveState.getSerializable("catListForGrid");
                // vehicleCategory is not read from the bundle, so the grid adapter gets the
                // field's current value, "" unless set earlier.
                addVehicleImageAdapter = new AddVehicleImageAdapter(mActivity, catListForGrid, vehicleCategory, llNext);
                gridview.setAdapter(addVehicleImageAdapter);
            }

            String chk_info = saveState.getString("chk_info");
            // Only "0" restores and shows the location fields with the box unchecked. A missing or
            // other value checks the box and hides them without restoring the text.
            if (chk_info != null && chk_info.equals("0")) {
                edtTab3Location.setText(saveState.getString("location"));
                edtTab3Address.setText(saveState.getString("add"));
                edtTab3City.setText(saveState.getString("city"));
                edtTab3Zip.setText(saveState.getString("zip"));
                linInfo.setVisibility(View.VISIBLE);
                Chk_info.setChecked(false);
            } else {
                Chk_info.setChecked(true);
                linInfo.setVisibility(View.GONE);
            }

            // A missing key reads as false, so the pickup section is shown.
            if (saveState.getBoolean("chk_pick_up_info")){
                chk_pick_up_info.setChecked(true);
                llPickupInfo.setVisibility(View.GONE);
            }else {
                chk_pick_up_info.setChecked(false);
                llPickupInfo.setVisibility(View.VISIBLE);
            }

            edtPickupContact.setText(saveState.getString("pickup_contact"));
            edtPickupPhone.setText(saveState.getString("pickup_phone"));
            edtPickupDays.setText(saveState.getString("pickup_days"));
            edtPickupHours.setText(saveState.getString("pickup_hours"));
            edtPickupInstruction.setText(saveState.getString("pickup_instruction"));

            edtTab3RDCondition.setText(saveState.getString("rdc"));
            edtTab3DriveLineType.setText(saveState.getString("dlt"));
            edtTab3Transmission.setText(saveState.getString("tr"));
            edtTab3TransCondition.setText(saveState.getString("trc"));
            edtTab3EngCondition.setText(saveState.getString("engc"));

            // "1" means the free-text cylinder field was in use. Any other value, or none, shows
            // the spinner instead.
            String edtSyl = saveState.getString("isSylEdt");
            if (edtSyl != null && edtSyl != null && edtSyl.equals("1")) {
                edtTab3EngSyld.setText(saveState.getString("engsy"));
                edtTab3EngSyld.setVisibility(View.VISIBLE);
                spTab3EngSyld.setVisibility(View.GONE);
            } else {

                edtTab3EngSyld.setVisibility(View.GONE);
                spTab3EngSyld.setVisibility(View.VISIBLE);
                // A missing or blank saved value leaves the spinner's current adapter untouched.
                if (saveState.getString("engsy") != null && !saveState.getString("engsy").trim().equalsIgnoreCase("")) {
                    // Arrays.asList on one string gives a one-element list, so the spinner offers
                    // only the saved value until it is filled again.
                    List<String> itemsEngSyld = Arrays.asList(saveState.getString("engsy"));
                    if (itemsEngSyld != null && itemsEngSyld.size() > 0) {

                        ArrayAdapter<String> engSyldAdapter = new ArrayAdapter<String>(mActivity,
                                android.R.layout.simple_spinner_item, itemsEngSyld);
                        spTab3EngSyld.setAdapter(engSyldAdapter);
                    }
                }
            }
            String edtEng = saveState.getString("isEngEdt");
            // Same rule as the cylinder field: only "1" restores the free-text engine size.
            if (edtEng != null && edtEng.equals("1")) {
                edtTab3EngSize.setText(saveState.getString("engsi"));
                edtTab3EngSize.setVisibility(View.VISIBLE);
                spTab3EngSize.setVisibility(View.GONE);
            } else {
                edtTab3EngSize.setVisibility(View.GONE);
                spTab3EngSize.setVisibility(View.VISIBLE);
                if (saveState.getString("engsi") != null && !saveState.getString("engsi").trim().equalsIgnoreCase("")) {
                    List<String> itemsEngSize = Arrays.asList(saveState.getString("engsi"));
                    if (itemsEngSize != null && itemsEngSize.size() > 0) {
                        ArrayAdapter<String> engSizeAdapter = new ArrayAdapter<String>(mActivity,
                                android.R.layout.simple_spinner_item, itemsEngSize);
                        spTab3EngSize.setAdapter(engSizeAdapter);
                    }
                }
            }

            edtTab3OdoReading.setText(saveState.getString("odo"));
            edtTab3FullDesc.setText(saveState.getString("fc"));

            // Flags are saved as strings. Only "1" checks the box, and a missing value unchecks
            // it.
            if (saveState.getString("air") != null && saveState.getString("air").equals("1")) {
                checkboxAirBag.setChecked(true);
            } else {
                checkboxAirBag.setChecked(false);
            }
            if (saveState.getString("engl") != null && saveState.getString("engl").equals("1")) {
                checkboxEngineLightOn.setChecked(true);
            } else {
                checkboxEngineLightOn.setChecked(false);
            }
            if (saveState.getString("hot") != null && saveState.getString("hot").equals("1")) {
                checkboxHotFeatured.setChecked(true);
            } else {
                checkboxHotFeatured.setChecked(false);
            }
            // A parse failure is only printed, never rethrown. If bankInfo fails to parse,
            // listingFee is not attempted, and both keep their earlier values.
            try {

                // A missing key leaves the earlier value in place rather than resetting it to
                // null.
                if (saveState.getString("bankInfo") != null) {
                    bankInfo = new JSONArray(saveState.getString("bankInfo"));
                }
                if (saveState.getString("listingFee") != null) {
                    listingFee = new JSONObject(saveState.getString("listingFee"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
