package com.milatro.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.CustomKeyboard;
import com.elvalia.ServiceResponse;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class is used for open add vehicle page.
 */
public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {

    private View view;
    /**
     * When true, edits to the reserve price update the bean but not the fee labels.
     */
    private boolean isRelist = false;
    private boolean isFromAdmin = false;
    private TextView txtScreenName, btnDone, btnScan, txtTerms;
    private ViewFlipper viewFlipperPageContent;
    private Button btnPageOne, btnPageTwo, btnPageThree, btnPageFour;
    private Button btnAddPictures, btnReasonDenied;
    private ImageView imgHome, imgBell, imgSetting, nxtBtnImg, imgSearch;
    private Button btnNotification;
    private RelativeLayout rlBottomKeyboardDone, rlBottomNavigation;
    private LinearLayout llNext, llBack, llScanVinCode, llEnterVinCode, llPickupInfo, llAch,
            llCredit, linInfo, linMiscellaneous, linFrontTitle, linBackTitle, linLienRelease, linDemageDisRelease;
    private CheckBox checkboxEngineLightOn, checkboxAirBag, checkboxHotFeatured, chkTerms, chkAch, chkCredit, Chk_info, chk_pick_up_info;
    private GridView gridview;
    private TextView txtNxtBtn;
    private Spinner spnCategory, spTab3EngSize, spTab3EngSyld, spTab3Doors, spTab3TitleStatus, spTab3TitleState, spTab3Keys, spTab3RDStatus, spTab3OdoStatus,
            spTab4MinDuration, spTab3State;
    private ArrayList<ImageBean> arr_DocumentImages;
    private TextView lblHotlist, lblListCharge, txtListingCharge, txtHotlistCharge, txtTotalAmmount, txtAch, txtCredit;
    private CustomKeyboard mCustomKeyboard;
    private EditText edtVinCode, edtTab3Vin, edtTab3Year, edtTab3Make, edtTab3Model, edtTab3TrimLevel, edtTab3BodyStyle, edtTab3FuelType, edtTab3ExtColor,
            edtTab3IntColor, edtTab3RDCondition, edtTab3DriveLineType, edtTab3Transmission, edtTab3TransCondition,
            edtTab3EngSyld, edtTab3EngSize, edtTab3EngCondition, edtTab3OdoReading, edtTab3FullDesc,
            edtTab3Location, edtTab3Address, edtTab3City, edtTab3Zip, edtTab4Reserve, edtTab4BuyNow,
            edtPickupContact, edtPickupPhone, edtPickupDays, edtPickupHours, edtPickupInstruction;
    private PackageManager packageManager;
    private ArrayAdapter<String> doorAdapter, titleStateAdapter, titleStatusAdapter, keysAdapter, runDriveStatusAdapter,
            odometerStatusAdapter, minDurationAdapter, stateAdapter;
    private VehicleDetailsBean vehicleDetailsBean;
    private InputMethodManager inputMethodManager;
    /**
     * Reset to 0 whenever a grid item is tapped.
     */
    private int spinnerItem = 0;
    /**
     * Whole-dollar listing fee used when the reserve price is above zero. It is added to the
     * hotlist charge as an int.
     */
    private int listFee = 0;
    /**
     * Whole-dollar listing fee used when the reserve is empty or truncates to zero.
     */
    private int listWithoutReservePrice = 0;
    /**
     * Its keys, plus one blank entry, fill both the state spinner and the title-state spinner.
     */
    private HashMap<String, String> hashStateList = null;

    /**
     * Binds every view in the four-page add-vehicle layout, attaches the shared click listener,
     * and fills the spinners. It expects view to be inflated, mActivity to be set and
     * hashStateList to be non-null. It also creates a new, empty arr_DocumentImages list each time
     * it runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialize_Controls() {

        // ViewFlipper
        viewFlipperPageContent = view.findViewById(R.id.viewFlipperPageContent);

        // TextView
        txtScreenName = view.findViewById(R.id.txtScreenName);
        txtScreenName.setText(getString(R.string.str_seller_add_vehicle_screen));

        // Button
        btnPageOne = view.findViewById(R.id.btnPageOne);
        btnPageTwo = view.findViewById(R.id.btnPageTwo);
        btnPageThree = view.findViewById(R.id.btnPageThree);
        btnPageFour = view.findViewById(R.id.btnPageFour);
        btnAddPictures = view.findViewById(R.id.btnAddPictures);
        btnReasonDenied = view.findViewById(R.id.btnReasonDenied);

        btnScan = view.findViewById(R.id.btnScan);
        btnDone = view.findViewById(R.id.btnDone);

        //ImageView
        imgHome = view.findViewById(R.id.imgHome);
        imgBell = view.findViewById(R.id.imgBell);
        btnNotification = view.findViewById(R.id.btnNotification);
        imgSetting = view.findViewById(R.id.imgSetting);
        imgSearch = view.findViewById(R.id.imgSearch);

        //RelativeLayout
        rlBottomNavigation = view.findViewById(R.id.rlBottomNavigation);
        rlBottomKeyboardDone = view.findViewById(R.id.rlBottomKeyboardDone);

        // LinearLayout
        llNext = view.findViewById(R.id.llNext);
        llBack = view.findViewById(R.id.llBack);
        llScanVinCode = view.findViewById(R.id.llScanVinCode);
        llEnterVinCode = view.findViewById(R.id.llEnterVinCode);

        gridview = view.findViewById(R.id.gridview);
        edtVinCode = view.findViewById(R.id.edtVinCode);
        // This must run after rlBottomNavigation and rlBottomKeyboardDone are looked up. Their
        // current values are passed in, and they would be null before that.
        mCustomKeyboard = new CustomKeyboard(mActivity, context, R.id.keyboardview, R.xml.keyboard, view, rlBottomNavigation,
                rlBottomKeyboardDone);
        // Only the VIN entry field is registered with the custom keyboard. The tab-3 VIN field is
        // not.
        mCustomKeyboard.registerEditText(R.id.edtVinCode);

        spnCategory = view.findViewById(R.id.spnCategory);
        spnCategory.setOnItemSelectedListener(onItemSelectedListener);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A grid tap resets spinnerItem and then triggers the Next button, so page
                // navigation stays in the shared click listener.
                spinnerItem = 0;
                llNext.performClick();
            }
        });

        // Button Add Pictures Click.
        btnAddPictures.setOnClickListener(clickListener);

        edtTab3Vin = view.findViewById(R.id.edtTab3Vin);
        edtTab3Year = view.findViewById(R.id.edtTab3Year);
        edtTab3Make = view.findViewById(R.id.edtTab3Make);
        edtTab3Model = view.findViewById(R.id.edtTab3Model);
        edtTab3TrimLevel = view.findViewById(R.id.edtTab3TrimLevel);
        edtTab3BodyStyle = view.findViewById(R.id.edtTab3BodyStyle);
        edtTab3FuelType = view.findViewById(R.id.edtTab3FuelType);
        edtTab3ExtColor = view.findViewById(R.id.edtTab3ExtColor);
        edtTab3IntColor = view.findViewById(R.id.edtTab3IntColor);
        edtTab3RDCondition = view.findViewById(R.id.edtTab3RDCondition);
        edtTab3DriveLineType = view.findViewById(R.id.edtTab3DriveLineType);
        edtTab3Transmission = view.findViewById(R.id.edtTab3Transmission);
        edtTab3TransCondition = view.findViewById(R.id.edtTab3TransCondition);
        edtTab3EngSyld = view.findViewById(R.id.edtTab3EngSyld);
        edtTab3EngSize = view.findViewById(R.id.edtTab3EngSize);
        edtTab3EngCondition = view.findViewById(R.id.edtTab3EngCondition);
        edtTab3OdoReading = view.findViewById(R.id.edtTab3OdoReading);
        edtTab3FullDesc = view.findViewById(R.id.edtTab3FullDesc);
        edtTab3Location = view.findViewById(R.id.edtTab3Location);
        edtTab3Address = view.findViewById(R.id.edtTab3Address);
        edtTab3City = view.findViewById(R.id.edtTab3City);
        edtTab3Zip = view.findViewById(R.id.edtTab3Zip);

        spTab3EngSize = view.findViewById(R.id.spTab3EngSize);
        spTab3EngSyld = view.findViewById(R.id.spTab3EngSyld);
        spTab3Doors = view.findViewById(R.id.spTab3Doors);
        spTab3TitleState = view.findViewById(R.id.spTab3TitleState);
        spTab3TitleStatus = view.findViewById(R.id.spTab3TitleStatus);
        spTab3Keys = view.findViewById(R.id.spTab3Keys);
        spTab3RDStatus = view.findViewById(R.id.spTab3RDStatus);
        spTab3OdoStatus = view.findViewById(R.id.spTab3OdoStatus);
        spTab3State = view.findViewById(R.id.spTab3State);

        checkboxEngineLightOn = view.findViewById(R.id.checkboxEngineLightOn);
        checkboxAirBag = view.findViewById(R.id.checkboxAirBag);
        checkboxHotFeatured = view.findViewById(R.id.checkboxHotFeatured);
        Chk_info = view.findViewById(R.id.chk_info);

        txtNxtBtn = view.findViewById(R.id.txtNxtBtn);
        nxtBtnImg = view.findViewById(R.id.nxtBtnImg);

        linInfo = view.findViewById(R.id.tab3_lin_info);
        llPickupInfo = view.findViewById(R.id.tab3_pic_up_info);

        chk_pick_up_info = view.findViewById(R.id.chk_pick_up_info);

        edtPickupContact = view.findViewById(R.id.edtPickupContact);
        edtPickupPhone = view.findViewById(R.id.edtPickupPhone);
        edtPickupDays = view.findViewById(R.id.edtPickupDays);
        edtPickupHours = view.findViewById(R.id.edtPickupHours);
        edtPickupInstruction = view.findViewById(R.id.edtPickupInstruction);

        Chk_info.setOnClickListener(clickListener);
        chk_pick_up_info.setOnClickListener(clickListener);

        // Tab four controls initialization.
        chkTerms = view.findViewById(R.id.chkTerms);
        chkAch = view.findViewById(R.id.chkAch);
        chkCredit = view.findViewById(R.id.chkCredit);
        txtTerms = view.findViewById(R.id.txtTerms);
        txtListingCharge = view.findViewById(R.id.txtListingCharge);
        txtHotlistCharge = view.findViewById(R.id.txtHotlistCharge);
        txtTotalAmmount = view.findViewById(R.id.txtTotalAmmount);
        lblListCharge = view.findViewById(R.id.lblListCharge);
        lblHotlist = view.findViewById(R.id.lblHotlist);
        txtAch = view.findViewById(R.id.txtAch);
        txtCredit = view.findViewById(R.id.txtCredit);
        llAch = view.findViewById(R.id.llAch);
        llCredit = view.findViewById(R.id.llCredit);

        spTab4MinDuration = view.findViewById(R.id.spTab4MinDuration);
        edtTab4Reserve = view.findViewById(R.id.edtTab4Reserve);
        edtTab4BuyNow = view.findViewById(R.id.edtTab4BuyNow);

        linFrontTitle = view.findViewById(R.id.linFrontTitle);
        linBackTitle = view.findViewById(R.id.linBackTitle);
        linLienRelease = view.findViewById(R.id.linLienRelease);
        linDemageDisRelease = view.findViewById(R.id.linDemageDisRelease);
        linMiscellaneous = view.findViewById(R.id.linMiscellaneous);

        // PackageManager
        packageManager = mActivity.getPackageManager();

        // Set mutable array of type image bean.
        arr_DocumentImages = new ArrayList<>();

        linFrontTitle.setOnClickListener(clickListener);
        linBackTitle.setOnClickListener(clickListener);
        linLienRelease.setOnClickListener(clickListener);
        linDemageDisRelease.setOnClickListener(clickListener);
        linMiscellaneous.setOnClickListener(clickListener);
        btnScan.setOnClickListener(clickListener);
        btnDone.setOnClickListener(clickListener);
        imgSearch.setOnClickListener(clickListener);

        chkAch.setOnClickListener(clickListener);
        chkCredit.setOnClickListener(clickListener);
        txtTerms.setOnClickListener(clickListener);

        checkListFee();

        // Scroll view scroll to end of edit text.
        edtTab3FullDesc.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.edtTab3FullDesc) {
                    ((LinearLayout) view.findViewById(R.id.scr_add_vehicle_tab3)).scrollTo(0, v.getBottom() + v.getHeight() + 10);
                    // While a finger is on the description field, the parent may not take over the
                    // drag, so the field scrolls its own text. Control is handed back on
                    // ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits so the comparison also works for
                    // multi-touch events.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });


        // Scroll down
        edtTab3FullDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((LinearLayout) view.findViewById(R.id.scr_add_vehicle_tab3)).scrollTo(0, v.getBottom() + v.getHeight());
                }
            }
        });


        ((LinearLayout) view.findViewById(R.id.scr_add_vehicle_tab3)).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((LinearLayout) view.findViewById(R.id.scr_add_vehicle_tab3)).scrollTo(0, 0);
                // inputMethodManager is not assigned in this method. It must be set before the
                // first touch reaches this listener.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch to normal dispatch.
                return false;
            }
        });

        edtTab4Reserve.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (vehicleDetailsBean != null) {
                    // The bean is updated on every edit, before any fee logic runs and whether or
                    // not this is a relist.
                    vehicleDetailsBean.setReserve_price(s.toString().trim());
                }
                // On a relist the fee and total labels are left as they are. The reserve is still
                // copied into the bean above.
                if (!isRelist) {
                    if (!s.toString().trim().equals("")) {
                        // Text that is not a number throws NumberFormatException here. intValue
                        // truncates the fraction, so "0.50" counts as 0 and is billed as a listing
                        // without reserve.
                        BigDecimal reservePrice = new BigDecimal(s.toString().trim());
                        if (reservePrice.intValue() > 0) {
                            lblListCharge.setText(getString(R.string.text_listing_charge_with_reserve_price));
                            txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign) + listFee);
                        } else {
                            lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                            txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign) + listWithoutReservePrice);
                        }
                        if (reservePrice.intValue() > 0) {
                            // The hotlist charge is read back from its label by dropping the first
                            // character. The label must therefore be one leading symbol followed
                            // by an integer. For example, "$25" gives 25, and with listFee 50 the
                            // total shows "$75". Any other format throws NumberFormatException.
                            txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign) + (listFee + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                        } else {
                            txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign) + (listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                        }
                    } else {
                        // An empty reserve field is billed the same as a zero reserve.
                        lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign) + listWithoutReservePrice);
                        txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign) + (listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                    }
                }
            }
        });

        imgSetting.setOnClickListener(clickListener);
        imgHome.setOnClickListener(clickListener);
        imgBell.setOnClickListener(clickListener);
        btnNotification.setOnClickListener(clickListener);
        btnReasonDenied.setOnClickListener(clickListener);
        llNext.setOnClickListener(clickListener);
        llBack.setOnClickListener(clickListener);
        llScanVinCode.setOnClickListener(clickListener);
        llEnterVinCode.setOnClickListener(clickListener);

        // Spinner adapters
        doorAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                getResources().getStringArray(R.array.array_tab3_doors));
        // Each spinner uses one layout for the closed, selected item and another for the dropdown
        // rows.
        doorAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3Doors.setAdapter(doorAdapter);
        titleStatusAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                getResources().getStringArray(R.array.array_tab3_title_status));
        titleStatusAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3TitleStatus.setAdapter(titleStatusAdapter);
        keysAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                getResources().getStringArray(R.array.array_tab3_keys));
        keysAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3Keys.setAdapter(keysAdapter);
        runDriveStatusAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                getResources().getStringArray(R.array.array_tab3_run_drive_status));
        runDriveStatusAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3RDStatus.setAdapter(runDriveStatusAdapter);
        odometerStatusAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                getResources().getStringArray(R.array.array_tab3_odo_status));
        odometerStatusAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3OdoStatus.setAdapter(odometerStatusAdapter);
        minDurationAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                getResources().getStringArray(R.array.array_tab4_min_duration));
        minDurationAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab4MinDuration.setAdapter(minDurationAdapter);


        // hashStateList must be filled before this method runs, or this line throws a
        // NullPointerException. The array has one more slot than there are keys so that a blank
        // entry can sit alongside the state keys.
        String[] stateArray = new String[hashStateList.keySet().size() + 1];
        stateArray[0] = "";
        // Passing a zero-length array lets toArray allocate a String array of exactly the key
        // count.
        String[] tmpState = new String[0];
        String[] tmpState1 = hashStateList.keySet().toArray(tmpState);

        for (int i = 0; i < tmpState1.length; i++) {
            stateArray[i + 1] = tmpState1[i];
        }

        // This uses natural String order, so the blank entry and the keys are sorted together and
        // case matters.
        Arrays.sort(stateArray);

        // Each spinner gets its own ArrayList copy of the sorted states. Arrays.asList alone would
        // be fixed-size, and a shared list would let a change made through one adapter show up in
        // the other.
        stateAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                new ArrayList<>(Arrays.asList(stateArray)));

        stateAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3State.setAdapter(stateAdapter);

        titleStateAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                new ArrayList<>(Arrays.asList(stateArray)));
        titleStateAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3TitleState.setAdapter(titleStateAdapter);

        // isFromAdmin must be set before this method. In admin mode the home icon becomes a back
        // arrow, and the bell, notification and settings views are hidden but keep their space.
        // Otherwise the search icon is shown.
        if (isFromAdmin) {
            imgHome.setImageResource(R.drawable.ic_header_back);
            imgBell.setVisibility(View.INVISIBLE);
            btnNotification.setVisibility(View.INVISIBLE);
            imgSetting.setVisibility(View.INVISIBLE);
        } else {
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

}
