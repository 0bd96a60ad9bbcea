/*
 * Walks a seller through a four-page vehicle listing on a ViewFlipper: category, VIN, vehicle
 * details, then price, payment and document images, ending in a background multipart upload. One
 * shared click listener drives every step. Steps that need server data (VIN lookup, user fees,
 * bank information) fire service calls, and onTaskComplete finishes the page flip when the replies
 * arrive. displayPage, the static lastSelected and vehicleDetailsBean are the shared state. The
 * form is copied into the bean on leaving page three, and SubmitDataTask reads the bean, both
 * image lists and a few widgets to build the request.
 */
package com.milatro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.milatro.BaseFragment;
import com.milatro.MilaTroApp;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.activity.SelectDealerActivity;
import com.milatro.activity.SellerAddPictureActivity;
import com.milatro.activity.VINScannerActivity;
import com.milatro.activity.WebViewAcivity;
import com.milatro.adapter.AddVehicleImageAdapter;
import com.milatro.adapter.CategoryListArryAdapter;
import com.milatro.anim.utils.AnimationFactory;
import com.milatro.beans.CategoryListBean;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.CustomKeyboard;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicle listing screen: image pickers, page navigation between the listing steps, VIN scanning
 * and the final submit. When adding or editing a vehicle it fills the tab 3 and tab 4 fields and
 * the document image slots from a VehicleDetailsBean, and it receives ServiceResponse results as
 * an AsyncTaskCompleteListener.
 * <p>
 * Each page advance shows child displayPage on the flipper, then increments displayPage, so
 * displayPage always names the page to show on the next advance.
 */
public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {
	private final String TAG = AddVehicleFragment.class.getSimpleName();

	/**
	 * Static, so one value is shared by every instance and outlives the fragment; it is also saved
	 * in the bundle. It is sent to the picture screen and replaced from that screen's result. It
	 * decides both the isImageAvail request field and whether vehicle images are streamed during
	 * submit.
	 */
	public static boolean isImageAvil = false;

	private View view;

	/**
	 * Checked for a camera feature before the VIN scanner is launched, so a device without a
	 * camera gets a toast instead of the scanner.
	 */
	private PackageManager packageManager;

	private TextView txtScreenName, btnDone;

	/**
	 * One dialog reference is reused for the VIN lookup, the fee and bank fetch and the submit.
	 * Each of these replaces it with a new dialog, and the matching response handler dismisses
	 * whichever instance is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Reused for the category and VIN requests; the fee, bank and notification calls build their
	 * own local request and helper instead.
	 */
	private APIRequest apiRequest;
	private ServiceCallHelper serviceCallHelper;

	private ImageLoader imageLoader;

	/**
	 * Used to hide the soft keyboard before page flips and whenever the details page container is
	 * touched.
	 */
	private InputMethodManager inputMethodManager;
	
	private ImageView imgBell, imgSetting, imgSearch, imgHome,nxtBtnImg;
	
	private LinearLayout linBackTitle, linFrontTitle, linLienRelease, linMiscellaneous, linDemageDisRelease,
			linInfo, llNext, llBack, llEnterVinCode, llScanVinCode,llPickupInfo,llCredit,llAch;
	/**
	 * Children 0 to 3 are the four listing pages. Leaving child 1 runs the VIN lookup, leaving
	 * child 2 validates the detail fields, and child 3 carries the terms, price and payment
	 * controls read at submit.
	 */
	private ViewFlipper viewFlipperPageContent;

	/**
	 * Starts at -1 for an edit, or 0 for a relist. The click listener recomputes it from the shown
	 * child on each advance, and only the value 4 makes the next advance submit instead of
	 * flipping.
	 */
	private int displayPage = -1;

	/**
	 * Only edtVinCode is registered with it; while showing it swaps the bottom navigation bar for
	 * its own Done bar.
	 */
	private CustomKeyboard mCustomKeyboard;

	private TextView txtNxtBtn, btnScan, lblHotlist, lblListCharge;

	private GridView gridview;

	private EditText edtVinCode,edtPickupContact,edtPickupInstruction,edtPickupDays,edtPickupHours,edtPickupPhone;

	private TextView txtHotlistCharge, txtListingCharge, txtTotalAmmount;

	/**
	 * Set just before the camera is launched and read when its result arrives. It is saved in the
	 * bundle because the fragment can be recreated while the camera app is in front.
	 */
	private String captureImagePath;

	/**
	 * Same values as the literals 102 and 101 passed to startActivityForResult for the camera and
	 * gallery and tested in onActivityResult.
	 */
	private static final int CAMERA_REQUEST_CODE = 102;
	private static final int GALLERY_REQUEST_CODE = 101;

	/**
	 * Index into arrImage and arrImageTitle kept as a string, taken from the tapped slot's view
	 * tag. It is parsed again wherever an int is needed and becomes the ImageBean id of any
	 * document image added to that slot.
	 */
	private String imageId;
	/**
	 * spinnerItem is reset to 0 whenever a grid item is tapped.
	 */
	private int selectedType = 0, spinnerItem = 0;

	/**
	 * Resource id of the ImageView for the tapped document slot, looked up from arrImage by the
	 * slot index.
	 */
	private int clickedImage;
	/**
	 * String resource id shown as the title of the image viewer popup.
	 */
	private int imageTitle;

	/**
	 * Vehicle photos returned by the picture screen; during submit addImageArrayToJson replaces
	 * this list with a sorted, filtered copy.
	 */
	private ArrayList<ImageBean> arr_VehicleImages;
	/**
	 * Document images, each carrying its slot index as id. The same list object is handed to
	 * vehicleDetailsBean whenever it changes, so list and bean stay in step.
	 */
	private ArrayList<ImageBean> arr_DocumentImages;

	/**
	 * The listing model. It comes from the edit or relist arguments, the VIN lookup, or an empty
	 * bean when the lookup finds nothing, and is overwritten from the form on leaving page three.
	 * setPageTwoData, setPageThreeData, allMendatoryFieledFilled and the document slot handlers
	 * expect it to be non-null.
	 */
	private VehicleDetailsBean vehicleDetailsBean;

	/**
	 * Image viewer dialog. Its close and delete buttons go through clickListener, and both paths
	 * dismiss it.
	 */
	private Dialog dialogViewImage;

	/**
	 * Whole-dollar fees: listFee is used when the reserve price is above zero and is added to the
	 * hotlist charge as an int; listWithoutReservePrice is used when the reserve is empty or
	 * truncates to zero.
	 */
	private int listFee = 0, listWithoutReservePrice = 0, hotListFee = 0, relistFee = 0;
	/**
	 * Static flipper child index shown after the latest navigation; onBackPressed and onResume
	 * read it. onCreate resets it to 0 because a static value would otherwise carry over from an
	 * earlier instance.
	 */
	private static int lastSelected = 0;

	/**
	 * Set just before the scanner or picture screen starts, so onResume knows which page to land
	 * on; each is cleared there once used.
	 */
	private boolean isFromVINScan = false;
	private boolean isFromAddPicture = false;
	/**
	 * Taken from the arguments. onCreate tests isFromAdmin first, so when that key is present the
	 * edit and relist keys are never read.
	 */
	private boolean isEdit = false;
	private boolean isRelist = false;
	private boolean isFromAdmin = false;

	// Spinner
	private ArrayAdapter<String> minDurationAdapter;
	private ArrayAdapter<String> runDriveStatusAdapter;
	private ArrayAdapter<String> doorAdapter;
	private ArrayAdapter<String> keysAdapter;
	/**
	 * State names with a blank first entry, built in initialize_Controls from the sorted keys of
	 * hashStateList.
	 */
	private ArrayAdapter<String> stateAdapter;
	private ArrayAdapter<String> odometerStatusAdapter;
	private ArrayAdapter<String> titleStatusAdapter;
	/**
	 * Rebuilt in place when an address response adds a state name that the map did not hold.
	 */
	private ArrayAdapter<String> titleStateAdapter;

	/**
	 * Both are shallow copies of one parsed category list, so their CategoryListBean objects are
	 * shared. The grid copy drops entry 0, which the spinner listener treats as no selection.
	 */
	ArrayList<CategoryListBean> catListForGrid, catListForSpinner;

	/**
	 * Same values as the literal request codes 111 and 112 used for the VIN scanner and the
	 * picture screen.
	 */
	private static final int REQCODEFORSCAN = 111;
	private static final int READDPICTURE = 112;
	/**
	 * arrImage and arrImageTitle are read by the same index, so both must keep five entries in the
	 * same order. arrImage is the slot order for document images; a document's id is its index in
	 * this array.
	 */
	private int[] arrImage = { R.id.imgVFrontTitle, R.id.imgVBackTitle, R.id.imgVLienRelease,
			R.id.imgVMiscellaneous, R.id.imgVDemageDisRelease };
	private int[] arrImageTitle = { R.string.text_tab4_front_of_title, R.string.text_tab4_back_of_title,
			R.string.text_tab4_lien_release, R.string.text_tab4_miscellaneous,
			R.string.text_tab4_damage_disclosure };
	/**
	 * Request keys for document slots 0 to 4, in arrImage order. "title1" and "title2" are only
	 * matched against server filenames in setPageThreeData, where they map back to slots 0 and 1;
	 * the submit loop stops before them.
	 */
	private String[] arrTitle = { "frontTitle", "backTitle", "lein1", "lein2", "damageDisclosure", "title1",
			"title2" };

	// Image names in the order in which they are sent to the server
	private String[] arrVehicleImageText = { "rightfront", "leftfront", "leftrear", "rightrear", "frontinterior",
			"rearinterior", "odometer", "engine", "misc1", "misc2", "vin" };

	/**
	 * Chk_info checked means the default address is used and the address block is hidden.
	 * chk_pick_up_info checked hides the pickup block. The click listener keeps chkAch and
	 * chkCredit as an either-or pair.
	 */
	private CheckBox checkboxAirBag, checkboxEngineLightOn, checkboxHotFeatured, Chk_info, chk_pick_up_info,chkCredit,chkAch,chkTerms;

	private CategoryListArryAdapter categoryAdapter;

	private AddVehicleImageAdapter addVehicleImageAdapter;

	/**
	 * Last ImageBean built in onActivityResult; the same object is also held in
	 * arr_DocumentImages.
	 */
	private ImageBean bean;

	/**
	 * Maps full state names, which the spinners show, to the two-letter codes sent to the server.
	 * initStateList builds a new map on every call, and an address response can add entries.
	 */
	private HashMap<String, String> hashStateList = null;

	/**
	 * The first word of txtAch or txtCredit becomes a request key at submit, so setBankInfo puts
	 * the payment type first in each label.
	 */
	private TextView txtCredit,txtAch,txtTerms;
	
	

    // Moves on to the next page once the user picks a new category
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Ignores the placeholder at position 0, any selection made while isUserSelect is
            // false, and a reselection of the current item. Code that calls setSelection clears
            // isUserSelect first, so the callback it triggers is swallowed here and the flag is
            // rearmed for the next user choice.
            if (position == 0 || !isUserSelect ||  position == spinnerItem){
                isUserSelect = true;
                return;
            }else{
                // Stores the new position, advances, then records its category. The advance runs
                // before vehicleCategory is set, so its page-one branch still sees the old value;
                // the next line then overwrites whatever that branch chose.
                spinnerItem = position;
                llNext.performClick();
                vehicleCategory = categoryAdapter.getId(position);
            }
		};

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};
	/**
	 * The engine cylinder and size spinners alternate with edtTab3EngSyld and edtTab3EngSize.
	 * setPageTwoData shows the spinner when the bean holds a non-blank value and the text field
	 * otherwise.
	 */
	private Spinner spnCategory, spTab3TitleState, spTab3TitleStatus, spTab3State, spTab3Doors, spTab3Keys,
			spTab3OdoStatus, spTab3RDStatus, spTab4MinDuration, spTab3EngSyld, spTab3EngSize;
	/**
	 * Category id sent as "category". It is set from the spinner, from the grid adapter when still
	 * blank on reaching page one, or from the bean's category when editing.
	 */
	private String vehicleCategory = "";

	private EditText edtTab3Year, edtTab3Make, edtTab3Model, edtTab3TrimLevel, edtTab3Location, edtTab3Vin,
			edtTab3BodyStyle, edtTab3EngSize, edtTab3EngSyld, edtTab3FuelType, edtTab3Transmission,
			edtTab3DriveLineType, edtTab3OdoReading, edtTab3EngCondition, edtTab3TransCondition,
			edtTab3RDCondition, edtTab3ExtColor, edtTab3IntColor, edtTab3FullDesc, edtTab3Address,
			edtTab3City, edtTab3Zip, edtTab4BuyNow, edtTab4Reserve;

	/**
	 * The Done bar replaces the bottom navigation while the custom keyboard is up, and btnDone
	 * swaps them back.
	 */
	private RelativeLayout rlBottomKeyboardDone, rlBottomNavigation;

	private Button btnAddPictures, btnNotification, btnPageOne, btnPageTwo, btnPageThree, btnPageFour, btnReasonDenied;

	/**
	 * isUserSelect is false while code changes the category spinner. getUserFees and getBankInfo
	 * become true once the matching response is acknowledged and then stay true, so later passes
	 * from page three to four skip those calls.
	 */
	private boolean isUserSelect = false,getUserFees = false,getBankInfo = false;
	
	/**
	 * Saved in the bundle as JSON text and parsed back in onRestore, so a recreated fragment can
	 * redraw the payment rows without a new request.
	 */
	private JSONArray bankInfo = null;

	private JSONObject listingFee = null;

    /**
     * Single listener for every button, checkbox, document slot and popup button on this screen;
     * it dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Closes the custom keyboard and brings the navigation bar back.
                case R.id.btnDone:
                    rlBottomNavigation.setVisibility(View.VISIBLE);
                    rlBottomKeyboardDone.setVisibility(View.GONE);
                    mCustomKeyboard.hideCustomKeyboard();
                    break;
                // Starts the scanner from the host activity with request code 111. isFromVINScan
                // is set first so onResume returns to the VIN page.
                case R.id.btnScan:
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        isFromVINScan = true;
                        mActivity.startActivityForResult(new Intent(mActivity, VINScannerActivity.class), 111);
                    } else {
                        AndroidLog.i("camera", "This device has no camera!");
                        Toast.makeText(mActivity, getString(R.string.msg_camera_notification), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.llNext:
                    // Page 4 is the last step: submit the listing
                    if (displayPage == 4) {
                        // Submission needs the terms box checked. Edit and relist submit at once,
                        // while a new listing first asks for agreement in a dialog. In both cases
                        // the page-four values are copied into the bean, because SubmitDataTask
                        // reads them only from there, and llNext is disabled until onPostExecute
                        // enables it again.
                        if (chkTerms.isChecked()) {
                            if (isRelist || isEdit) {
                                vehicleDetailsBean.setMinDuration(spTab4MinDuration.getSelectedItem().toString());
                                vehicleDetailsBean.setBuynow_price(edtTab4BuyNow.getText().toString());
                                vehicleDetailsBean.setReserve_price(edtTab4Reserve.getText().toString());
                                AddVehicleDataPost();
                                llNext.setClickable(false);
                            } else {

                                Utils.displayAlertDialog(mActivity, null, getActivity().getString(R.string.text_by_submitting_this_listing_you_agreed_to), getString(R.string.text_ok), getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        vehicleDetailsBean.setMinDuration(spTab4MinDuration.getSelectedItem().toString());
                                        vehicleDetailsBean.setBuynow_price(edtTab4BuyNow.getText().toString());
                                        vehicleDetailsBean.setReserve_price(edtTab4Reserve.getText().toString());
                                        AddVehicleDataPost();
                                        llNext.setClickable(false);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                            }

                        } else {
                            if (!chkTerms.isChecked()) {
                                Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.text_select_the_terms_and_conditions));
                            } else {
                                Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.text_please_select_payment_method));
                            }
                        }

                    } else {
                        // The next page is computed from the shown child, not the stored value. On
                        // the last child it wraps to 0; otherwise it is child plus one. With child
                        // 1 shown, displayPage becomes 2 and the VIN branch below runs. A
                        // displayPage of 4 never reaches here, since the branch above handles it.
                        if (viewFlipperPageContent.getDisplayedChild() + 1 == viewFlipperPageContent.getChildCount()) {
                            displayPage = 0;
                        } else {
                            if (viewFlipperPageContent.getDisplayedChild() < 4)
                                displayPage = viewFlipperPageContent.getDisplayedChild() + 1;
                        }
                        // Page 0 hides the bottom navigation and the denied-reason button.
                        if (displayPage == 0) {
                            btnReasonDenied.setVisibility(View.GONE);
                            AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                            viewFlipperPageContent.setDisplayedChild(displayPage);
                            rlBottomNavigation.setVisibility(View.GONE);

                            btnPageOne.setSelected(true);
                            btnPageTwo.setSelected(false);
                            btnPageThree.setSelected(false);
                            btnPageFour.setSelected(false);

                        } else if (displayPage == 1) {
                            inputMethodManager.hideSoftInputFromWindow(viewFlipperPageContent.getCurrentView().getWindowToken(), 0);
                            // If no spinner choice set the category, the grid adapter's selection
                            // supplies it.
                            if (vehicleCategory.equalsIgnoreCase("") && addVehicleImageAdapter != null) {
                                vehicleCategory = addVehicleImageAdapter.getCategory();
                            }

                            AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                            viewFlipperPageContent.setDisplayedChild(displayPage);
                            rlBottomNavigation.setVisibility(View.VISIBLE);

                            btnPageOne.setSelected(false);
                            btnPageTwo.setSelected(true);
                            btnPageThree.setSelected(false);
                            btnPageFour.setSelected(false);

                            // For edit and relist the VIN field is filled from the bean; only an
                            // edit shows the denied-reason button.
                            if (vehicleDetailsBean != null && (isEdit || isRelist)) {
                                if (isEdit) {
                                    btnReasonDenied.setVisibility(View.VISIBLE);
                                }
                                setPageOneData();
                            }
                        } else if (displayPage == 2) {
                            inputMethodManager.hideSoftInputFromWindow(viewFlipperPageContent.getCurrentView().getWindowToken(), 0);
                            // Rebuilds the state map from scratch, so a state that an address
                            // response added is dropped here.
                            initStateList();
                            if (llBack.getVisibility() == View.GONE)
                                llBack.setVisibility(View.VISIBLE);
                            // Edit and relist already have a bean, so page two is filled and shown
                            // at once. A new listing must look up the VIN first.
                            if (vehicleDetailsBean != null && (isEdit || isRelist)) {
                                setPageTwoData();

                                AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                                viewFlipperPageContent.setDisplayedChild(displayPage);


                                btnPageOne.setSelected(false);
                                btnPageTwo.setSelected(false);
                                btnPageThree.setSelected(true);
                                btnPageFour.setSelected(false);
                            } else {
                                // For a new listing the flip waits for the vindetails response.
                                // displayPage stays 2 until onTaskComplete or the trim dialog
                                // shows that child and increments it.
                                if (edtVinCode.getText().toString() != null && edtVinCode.getText().toString().length() > 0) {
                                    if (Utils.isOnline(mActivity)) {
                                        progressDialog = new ProgressDialog(mActivity);
                                        progressDialog.setMessage(getActivity().getString(R.string.text_please_wait));
                                        progressDialog.setCancelable(false);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();

                                        apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS);
                                        apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
                                        apiRequest.addParam("action", "vindetails");
                                        apiRequest.addParam("vin", edtVinCode.getText().toString().trim());
                                        serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "vindetails", AddVehicleFragment.this);
                                        // Hides the helper's own dialog, because the
                                        // progressDialog shown above stands in for it;
                                        // onTaskComplete dismisses it.
                                        serviceCallHelper.setDialogVisible(false);
                                        serviceCallHelper.callServiceAsyncTask();
                                    } else {
                                        Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
                                    }
                                } else {
                                    // Reached when the VIN field is blank, so the page does not
                                    // change.
                                    Utils.displayAlert(mActivity, "Dealer Market", "Please scan or enter VIN code");
                                }
                            }
                        } else if (displayPage == 3) {
                            inputMethodManager.hideSoftInputFromWindow(viewFlipperPageContent.getCurrentView().getWindowToken(), 0);
                            if (llBack.getVisibility() == View.GONE)
                                llBack.setVisibility(View.VISIBLE);
                            // Besides validating, allMendatoryFieledFilled copies the form into
                            // the bean when it succeeds, so the bean is current before the charges
                            // are drawn.
                            if (allMendatoryFieledFilled()) {
                                // With fee and bank data both cached, page four is shown at once
                                // and displayPage goes to 4, so the next tap submits. Otherwise
                                // only the calls still needed are made, and onTaskComplete shows
                                // the page when the last one succeeds.
                                if (getUserFees && getBankInfo) {
                                    if (vehicleDetailsBean != null && (isEdit || isRelist)) {
                                        setPageThreeData();
                                    }
                                    // Recomputes the listing, hotlist and total charges from the
                                    // bean's reserve price and hotlist flag.
                                    checkListFee();
                                    AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                                    viewFlipperPageContent.setDisplayedChild(displayPage);

                                    btnPageOne.setSelected(false);
                                    btnPageTwo.setSelected(false);
                                    btnPageThree.setSelected(false);
                                    btnPageFour.setSelected(true);
                                    txtNxtBtn.setText("Done");
                                    nxtBtnImg.setImageResource(R.drawable.ic_done);
                                    displayPage += 1;
                                } else {
                                    if (Utils.isOnline(mActivity)) {
                                        progressDialog = new ProgressDialog(mActivity);
                                        progressDialog.setMessage(getActivity().getString(R.string.text_please_wait));
                                        progressDialog.setCancelable(false);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                        // Both responses arrive in onTaskComplete. The shared
                                        // dialog stays up until the second of them finds both
                                        // flags true.
                                        if (!getBankInfo) {
                                            callBankInfoWS();
                                        }
                                        if (!getUserFees) {
                                            callUserFeeWS();
                                        }
                                    } else {
                                        Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
                                    }
                                }
                            } else {
                                ShowAlert("Please provide all mandatory information");
                            }
                        }
                    }
                    // Recorded even when the flip is left to a pending response, in which case it
                    // still names the previous child.
                    lastSelected = viewFlipperPageContent.getDisplayedChild();
                    break;
                case R.id.llBack:
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The target is one before the shown child. Going back to page 2 from page 3
                    // restores the Next label and refills page two from the bean that the forward
                    // validation had just updated.
                    displayPage = viewFlipperPageContent.getDisplayedChild() - 1;
                    if (displayPage == 2) {
                        setPageTwoData();
                        TextView txtNxtBtn = (TextView) view.findViewById(R.id.txtNxtBtn);
                        ImageView nxtBtnImg = (ImageView) view.findViewById(R.id.nxtBtnImg);

                        txtNxtBtn.setText("Next");
                        nxtBtnImg.setImageResource(R.drawable.ic_next_active);

                        AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.RIGHT_LEFT, true);
                        viewFlipperPageContent.setDisplayedChild(displayPage);

                        btnPageOne.setSelected(false);
                        btnPageTwo.setSelected(false);
                        btnPageThree.setSelected(true);
                        btnPageFour.setSelected(false);
                    } else if (displayPage == 1) {
                        AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.RIGHT_LEFT, true);
                        viewFlipperPageContent.setDisplayedChild(displayPage);

                        btnPageOne.setSelected(false);
                        btnPageTwo.setSelected(true);
                        btnPageThree.setSelected(false);
                        btnPageFour.setSelected(false);

                        // A relist starts on page one, so its back button is hidden there and
                        // cannot reach the category page.
                        if (isRelist) {
                            llBack.setVisibility(View.GONE);
                        }
                    } else if (displayPage == 0) {
                        AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.RIGHT_LEFT, true);
                        viewFlipperPageContent.setDisplayedChild(displayPage);
                        // Page 0 has no bottom navigation.
                        rlBottomNavigation.setVisibility(View.GONE);

                        btnPageOne.setSelected(true);
                        btnPageTwo.setSelected(false);
                        btnPageThree.setSelected(false);
                        btnPageFour.setSelected(false);
                    }
                    lastSelected = viewFlipperPageContent.getDisplayedChild();
                    break;
                case R.id.imgHome:
                    // Both paths clear the app-level fragment, tab and stack state and finish the
                    // activity; the admin path first starts the dealer selection screen.
                    if (isFromAdmin) {
                        Intent i = new Intent(mActivity, SelectDealerActivity.class);
                        mActivity.startActivity(i);
                        MilaTroApp.setCurrentFragment(null);
                        MilaTroApp.setCurrentTab(-1);
                        MilaTroApp.setStacks(null);
                        mActivity.finish();
                    } else {
                        MilaTroApp.setCurrentFragment(null);
                        MilaTroApp.setCurrentTab(-1);
                        MilaTroApp.setStacks(null);
                        mActivity.finish();
                    }
                    break;
                case R.id.imgSearch:
                    // Switches the host activity to its tab 5.
                    mActivity.setCurrentTab(5);
                    break;
                case R.id.imgSetting:
                    // Passes this fragment to the settings popup, so results of the popup's
                    // requests can come back through onTaskComplete.
                    Utils.ShowSettingsPopUp(v, mActivity, AddVehicleFragment.this);
                    break;
                case R.id.imgBell:
                case R.id.btnNotification:
                    // Opens notifications on the "tab_add_vehicle" stack and passes the same tab
                    // id to the new fragment as an argument.
                    NotificationFragment notificationFragment = new NotificationFragment();
                    Bundle data = new Bundle();
                    data.putString("tabID", "tab_add_vehicle");
                    notificationFragment.setArguments(data);
                    mActivity.pushFragments("tab_add_vehicle", notificationFragment, true);
                    break;

                case R.id.llScanVinCode:
                    // Same behaviour as btnScan, including the camera check.
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        isFromVINScan = true;
                        mActivity.startActivityForResult(new Intent(mActivity, VINScannerActivity.class), 111);
                    } else {
                        AndroidLog.i("camera", "This device has no camera!");
                        Toast.makeText(mActivity, getString(R.string.msg_camera_notification), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.llEnterVinCode:
                    // Toggles the custom keyboard on the VIN field; the bottom navigation is
                    // hidden to make room for it.
                    edtVinCode.requestFocus();
                    rlBottomNavigation.setVisibility(View.GONE);
                    if (!mCustomKeyboard.isCustomKeyboardVisible())
                        mCustomKeyboard.showCustomKeyboard(edtVinCode);
                    else
                        mCustomKeyboard.hideCustomKeyboard();
                    break;
                case R.id.txtTerms:
                    // Opens the terms page in the in-app web view.
                    Intent webViewIntent = new Intent(mActivity, WebViewAcivity.class);
                    webViewIntent.putExtra("URL", AppConstants.URL_TERMS);
                    mActivity.startActivity(webViewIntent);
                    break;
                case R.id.chkAch:
                    // By the time this runs the box has already toggled. If credit was checked it
                    // is cleared; otherwise an ACH box just turned off is turned back on, so one
                    // method always stays selected. Example: ACH on and credit off, tap ACH: it
                    // turns off, credit is off, so it turns on again.
                    if (chkCredit.isChecked()) {
                        chkCredit.setChecked(false);
                    } else {
                        if (!chkAch.isChecked()) {
                            chkAch.setChecked(true);
                        }
                    }
                    break;
                case R.id.chkCredit:
                    // Mirror of the ACH case, keeping credit and ACH mutually exclusive.
                    if (chkAch.isChecked()) {
                        chkAch.setChecked(false);
                    } else {
                        if (!chkCredit.isChecked()) {
                            chkCredit.setChecked(true);
                        }
                    }
                    break;
                case R.id.linFrontTitle:
                case R.id.linBackTitle:
                case R.id.linLienRelease:
                case R.id.linDemageDisRelease:
                case R.id.linMiscellaneous:
                    // The view tag holds the index into arrImage / arrImageTitle
                    imageId = (String) v.getTag();
                    // Example: a tag of "2" picks the third slot's image view and its matching
                    // title string.
                    clickedImage = arrImage[Integer.parseInt(imageId)];
                    imageTitle = arrImageTitle[Integer.parseInt(imageId)];
                    // Shows the stored image when the slot has one, otherwise offers gallery or
                    // camera.
                    showGalleryPopUp();
                    break;
                case R.id.btnAddPictures:
                    // Set before launch so onResume returns to page four. The current vehicle
                    // images and availability flag go to the picture screen, and its result comes
                    // back with request code 112.
                    isFromAddPicture = true;
                    Intent intent = new Intent(mActivity, SellerAddPictureActivity.class);
                    if (arr_VehicleImages != null && arr_VehicleImages.size() > 0)
                        intent.putExtra("Images", arr_VehicleImages);
                    intent.putExtra("isImageAvail", isImageAvil);
                    mActivity.startActivityForResult(intent, 112);
                    break;
                case R.id.chk_info:
                    // Checked hides the address block because the default address is then used.
                    if (Chk_info.isChecked())
                        linInfo.setVisibility(View.GONE);
                    else
                        linInfo.setVisibility(View.VISIBLE);
                    break;
                case R.id.chk_pick_up_info:
                    if (chk_pick_up_info.isChecked())
                        llPickupInfo.setVisibility(View.GONE);
                    else
                        llPickupInfo.setVisibility(View.VISIBLE);
                    break;
                case R.id.btnReasonDenied:
                    ShowReasonDeniedDialog();
                    break;
                case R.id.imageBtnClose:
                    dialogViewImage.dismiss();
                    break;
                case R.id.imageBtnDelete:
                    // Removes the slot's image: the entry whose id equals the slot index is found,
                    // a local file behind it is deleted, the entry is dropped and the slot icon
                    // reset.
                    dialogViewImage.dismiss();
                    int pos = -1;
                    for (int i = 0; i < arr_DocumentImages.size(); i++) {
                        if (arr_DocumentImages.get(i).getId() == Integer.parseInt(imageId)) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos > -1) {
                        // Only local images are deleted from storage
                        if (!arr_DocumentImages.get(pos).getImagePath().contains("http://")) {
                            // The stored path is a URI string, so Utils.getPath turns it into a
                            // file path before the file is deleted.
                            File fileToDelete = new File(Utils.getPath(Uri.parse(arr_DocumentImages.get(pos).getImagePath())));
                            if (fileToDelete.exists()) {
                                fileToDelete.delete();
                            }
                        }
                        arr_DocumentImages.remove(pos);
                    }
                    vehicleDetailsBean.setArDocImages(arr_DocumentImages);
                    // When the list becomes empty this resets every slot to the add icon and
                    // clears the list.
                    refreshVehicleDetails();
                    ((ImageView) view.findViewById(arrImage[Integer.parseInt(imageId)])).setImageResource(R.drawable.add);
                    break;
            }
        }
    };

	/**
	 * Reads the launch arguments before any view exists. The state map is built here because
	 * initialize_Controls needs it for the state spinners. An edit starts with displayPage -1 and
	 * a relist with 0, which decides where the first automatic advance lands.
	 */
	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidLog.e(TAG, "===OnCreate===");
		inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		initStateList();
		imageLoader = ImageLoader.getInstance();
		// lastSelected is static, so it is reset for every new fragment instance.
		lastSelected = 0;
		Bundle data = getArguments();
		if (data != null) {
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
		// Restore runs after the controls are bound because it writes into them.
		onRestore(savedInstanceState);

		// On first creation, new and admin listings load the categories. A relist skips them and
		// advances once, which from child 0 lands on page one, then hides the back button.
		if (savedInstanceState == null && (!isRelist || isFromAdmin)) {
			// load the category list
			apiRequest = new APIRequest(
					AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS);
			apiRequest
					.setRequestMethod(APIRequest.RequestMethod.GET);
			apiRequest.addParam("action", "categorylist");

			serviceCallHelper = new ServiceCallHelper(mActivity,
					apiRequest, "categorylist", this);
			serviceCallHelper.callServiceAsyncTask();
		} else {
			if (savedInstanceState == null) {
				llNext.performClick();
				llBack.setVisibility(View.GONE);
			}
			// The category response asks for the notification count itself, so only this path
			// requests it directly.
			callNotificationCountservice();
		}
		// Hides the host activity's footer while this screen is shown.
		mActivity.setFooterVisibility(View.GONE);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This fragment's fields are written before the superclass saves its own state.
		onSaveInstance(outState);
		super.onSaveInstanceState(outState);
	}

	private void initStateList() {
		// A new map each time, so entries added by an address response are discarded.
		hashStateList = new HashMap<String, String>();
		hashStateList.put("Alabama", "AL");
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
		// Pan mode keeps the focused field visible above the soft keyboard by panning the window
		// rather than resizing the layout.
		mActivity
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		AndroidLog.e(TAG, "isFromAddPicture : " + isFromAddPicture);
		AndroidLog.e(TAG, "isFromVINScan : " + isFromVINScan);
		AndroidLog.e(TAG, "lastSelected : " + lastSelected);
		AndroidLog.e(TAG, "displayPage : " + displayPage);
		// Back from the picture screen: page four is shown and displayPage set to 4, so the next
		// tap submits. setListFee needs listingFee to have been loaded already.
		if (isFromAddPicture) {
			isFromAddPicture = false;
			viewFlipperPageContent.setDisplayedChild(3);
			// Reapplies the category choice with isUserSelect false, so the spinner callback does
			// not advance the page.
			if (spinnerItem > 0) {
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
			// Back from the VIN scanner: page one is shown, with the scanned code already placed
			// in the field by onActivityResult.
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
			// General return: show the last child, style its page, then set displayPage one past
			// it. Example: a relist after onCreateView's advance has lastSelected 1, so child 1
			// shows, the back button stays hidden and displayPage ends at 2. With lastSelected 3
			// it ends at 4, so the next tap submits.
			viewFlipperPageContent.setDisplayedChild(lastSelected);
			displayPage = lastSelected;
			// True only when lastSelected is 1.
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
				// Page four also refills the price fields and, when already loaded, the bank and
				// fee displays.
				setPageThreeData();
				if (bankInfo != null) {
					setBankInfo();
				}
				if (listingFee != null) {
					setListFee();
				}
			}
			displayPage = displayPage + 1;
			lastSelected = viewFlipperPageContent.getDisplayedChild();
		} else if (displayPage == -1) {
			// ViewAnimator maps a negative index to its last child. The click below therefore
			// finds the last child showing, wraps displayPage to 0 and lands an edit on the first
			// page.
			viewFlipperPageContent.setDisplayedChild(displayPage);
			isUserSelect = false;
			spnCategory.setSelection(spinnerItem);
			// On first display lastSelected is 0, so the advance runs.
			if (lastSelected < viewFlipperPageContent.getChildCount()) {
				llNext.performClick();
			}
		}
	}

	private void onSaveInstance(Bundle outState) {
		AndroidLog.e(TAG, "===OnSaveInstance===");
		// The bean is Serializable, so its image lists travel with it, and onRestore takes the
		// lists back from it.
		outState.putSerializable("vehicleDetailsBean", vehicleDetailsBean);
		outState.putInt("displayPage", displayPage);
		outState.putInt("lastSelected", lastSelected);
		outState.putBoolean("isFromVINScan", isFromVINScan);
		outState.putBoolean("isFromAddPicture", isFromAddPicture);
		outState.putBoolean("isUserSelect", isUserSelect);
		outState.putBoolean("isImageAvil", isImageAvil);
		outState.putString("captureImagePath", captureImagePath);
		outState.putString("imageId", imageId);
		outState.putInt("clickedImage", clickedImage);

		// Short key names are read back by onRestore; the two must stay in step.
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
		outState.putString("chk_info", Chk_info.isChecked() ? "1" : "0");
		// Spinner selections are saved as text; onRestore reads back the category position and the
		// engine values.
		outState.putInt("spinnerItem", spinnerItem);

		outState.putSerializable("catListForSpinner", catListForSpinner);
		outState.putSerializable("catListForGrid", catListForGrid);

		// Address fields are saved only while the custom address block is in use.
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

		// isShown requires the field and every ancestor to be visible. The "isSylEdt" flag tells
		// onRestore whether to show the text field or the spinner.
		if (edtTab3EngSyld.isShown()) {
			outState.putString("engsy", edtTab3EngSyld.getText().toString().trim());
			outState.putString("isSylEdt", "1");
		} else {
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

		if (spTab3OdoStatus.getAdapter() != null
				&& spTab3OdoStatus.getAdapter().getCount() > 0)
			outState.putString("odos", spTab3OdoStatus.getSelectedItem().toString().trim());

		outState.putString("fc", edtTab3FullDesc.getText().toString().trim());

		outState.putString("air", checkboxAirBag.isChecked() ? "1" : "0");
		outState.putString("engl", checkboxEngineLightOn.isChecked() ? "1" : "0");
		outState.putString("hot", checkboxHotFeatured.isChecked() ? "1" : "0");

		// Saved as text so the JSON fits in a Bundle.
		if (bankInfo != null) {
			outState.putString("bankInfo", bankInfo.toString());
		}

		if (listingFee != null) {
			outState.putString("listingFee", listingFee.toString());
		}
	}

    /**
     * Restores the form fields, spinners, image grid, pickup details and bank details from a saved Bundle.
     */
    private void onRestore(Bundle saveState) {

        if (saveState != null) {
            AndroidLog.e(TAG,"===OnRestore===");
            // The image lists are taken from the restored bean, so list and bean share the same
            // objects again.
            vehicleDetailsBean = (VehicleDetailsBean) saveState.getSerializable("vehicleDetailsBean");
            if(vehicleDetailsBean!=null){
                arr_DocumentImages = vehicleDetailsBean.getArDocImages();
                arr_VehicleImages = vehicleDetailsBean.getArImages();
            }
            displayPage = saveState.getInt("displayPage");
            lastSelected = saveState.getInt("lastSelected");
            isFromVINScan = saveState.getBoolean("isFromVINScan");
            isFromAddPicture = saveState.getBoolean("isFromAddPicture");

            isUserSelect = saveState.getBoolean("isUserSelect");
            isImageAvil = saveState.getBoolean("isImageAvil");

            captureImagePath = saveState.getString("captureImagePath");
            imageId = saveState.getString("imageId");
            clickedImage = saveState.getInt("clickedImage");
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
            // Category adapters are rebuilt from the saved lists instead of being loaded from the
            // server again.
            if (saveState.getSerializable("catListForSpinner") != null) {
                catListForSpinner = (ArrayList<CategoryListBean>) saveState.getSerializable("catListForSpinner");
                categoryAdapter = new CategoryListArryAdapter(mActivity, 0, R.id.txt_category_name, catListForSpinner);
                categoryAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                spnCategory.setAdapter(categoryAdapter);
            }
            if (saveState.getSerializable("catListForGrid") != null) {
                catListForGrid = (ArrayList<CategoryListBean>) saveState.getSerializable("catListForGrid");
                addVehicleImageAdapter = new AddVehicleImageAdapter(mActivity, catListForGrid, vehicleCategory, llNext);
                gridview.setAdapter(addVehicleImageAdapter);
            }

            String chk_info = saveState.getString("chk_info");
            // "0" means the custom address block was in use, so its fields are refilled and shown.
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

            String edtSyl = saveState.getString("isSylEdt");
            // The text field was in use, so it is refilled. Otherwise the spinner gets a one-item
            // list holding only the saved value; for example a saved "6" gives a spinner with the
            // single entry "6".
            if (edtSyl != null && edtSyl != null && edtSyl.equals("1")) {
                edtTab3EngSyld.setText(saveState.getString("engsy"));
                edtTab3EngSyld.setVisibility(View.VISIBLE);
                spTab3EngSyld.setVisibility(View.GONE);
            } else {

                edtTab3EngSyld.setVisibility(View.GONE);
                spTab3EngSyld.setVisibility(View.VISIBLE);
                if (saveState.getString("engsy") != null && !saveState.getString("engsy").trim().equalsIgnoreCase("")) {
                    List<String> itemsEngSyld = Arrays.asList(saveState.getString("engsy"));
                    if (itemsEngSyld != null && itemsEngSyld.size() > 0) {

                        ArrayAdapter<String> engSyldAdapter = new ArrayAdapter<String>(mActivity,
                                android.R.layout.simple_spinner_item, itemsEngSyld);
                        spTab3EngSyld.setAdapter(engSyldAdapter);
                    }
                }
            }
            // Same rule as the cylinder value: the flag picks the widget, and the spinner receives
            // a single-entry list.
            String edtEng = saveState.getString("isEngEdt");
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
            // A saved JSON string that fails to parse is only logged, and the field keeps its
            // previous value.
            try {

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

	/**
	 * Receives every ServiceCallHelper result and dispatches on the method name. Each branch needs
	 * non-null data; a response with null data, or no response at all, only dismisses the progress
	 * dialog when it is showing.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String methodName) {
		if (serviceResponse != null){
			if (serviceResponse.getData() != null && methodName.equalsIgnoreCase("vindetails")){
				// isAdded guards the UI work, because the response can arrive after the fragment
				// is detached.
				vehicleDetailsBean = JsonHelper.parseVINResponse(mActivity, serviceResponse.getData().toString());
				if (isAdded()){				
					if(vehicleDetailsBean != null){
						// The bean's VIN is taken from the input field rather than from the
						// response.
						vehicleDetailsBean.setVin(edtVinCode.getText().toString());
						// A comma list of trim levels, e.g. "LX,EX", becomes two choices. The flip
						// to page two then waits for the user's pick in that dialog.
						if (vehicleDetailsBean.getTrim_level() != null && !vehicleDetailsBean.getTrim_level().equalsIgnoreCase("")){				
							List<String> itemsTrimLevel = Arrays.asList(vehicleDetailsBean.getTrim_level().split(","));
							CharSequence[] cs = itemsTrimLevel.toArray(new CharSequence[itemsTrimLevel.size()]);
							showDialogButtonClick(cs);
						}
					}else{
						// Nothing decoded: an empty bean keeps just the VIN, and page two is shown
						// at once for manual entry.
						vehicleDetailsBean = new VehicleDetailsBean();
						vehicleDetailsBean.setVin(edtVinCode.getText().toString());
						AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
						viewFlipperPageContent.setDisplayedChild(displayPage);
						btnPageOne.setSelected(false);
						btnPageTwo.setSelected(false);
						btnPageThree.setSelected(true);
						btnPageFour.setSelected(false);
						displayPage++;
						lastSelected = viewFlipperPageContent.getDisplayedChild();
					}
					// setPageTwoData then sets the address box from the bean. It runs while the
					// trim dialog is still open, so the trim field first shows the raw list and is
					// replaced by the user's pick.
					Chk_info.setChecked(false);
					setPageTwoData();
					if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
						progressDialog.dismiss();
					}
				}
			}else if(serviceResponse.getData() != null && methodName.equalsIgnoreCase("categorylist")){
				// For an edit, the bean's category id is matched case-insensitively; the match is
				// marked selected and, unless the user already chose, its position is stored in
				// spinnerItem.
				ArrayList<CategoryListBean> categoryListBeanArray = JsonHelper.parseCategoryListResponse(serviceResponse.getData().toString(),mActivity);
					if(vehicleDetailsBean != null && isEdit){
							for (int i = 0; i < categoryListBeanArray.size(); i++) {
									if (categoryListBeanArray.get(i).getId()!=null && categoryListBeanArray.get(i).getId().equalsIgnoreCase(vehicleDetailsBean.getCategory_id())) {
										vehicleCategory = categoryListBeanArray.get(i).getId();
										categoryListBeanArray.get(i).setSelected(true);
										if(!isUserSelect){
											spinnerItem = i;
										}
										break;
									}
							}
					}
					// ArrayList.clone is shallow, so the selected flag set above shows in both
					// copies.
					catListForSpinner = (ArrayList<CategoryListBean>) categoryListBeanArray.clone();
					categoryAdapter = new CategoryListArryAdapter(mActivity, 0, R.id.txt_category_name, catListForSpinner);
					categoryAdapter.setDropDownViewResource(R.layout.spinner_list_item);
					spnCategory.setAdapter(categoryAdapter);
					// A programmatic selection made with isUserSelect false, so the listener
					// swallows it instead of advancing.
					isUserSelect = false;
					spnCategory.setSelection(spinnerItem);
					catListForGrid = (ArrayList<CategoryListBean>) categoryListBeanArray.clone();
					// Entry 0 is the spinner's placeholder, which the grid does not show.
					catListForGrid.remove(0);
					addVehicleImageAdapter = new AddVehicleImageAdapter(mActivity, catListForGrid, vehicleCategory, llNext);
					if (!isFromAdmin) {
						callNotificationCountservice();
					}
					gridview.setAdapter(addVehicleImageAdapter);
	

			}else if(serviceResponse.getData() != null && methodName.equalsIgnoreCase("notificationcount")){
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
				// The badge is shown for any count other than "0"; this branch never hides it.
				if(NoticficationCount!=null&&!NoticficationCount.equalsIgnoreCase("0")){
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
			}else if (serviceResponse.getData() != null && methodName.equalsIgnoreCase("Address")){
				// Handled like a VIN result: trim choices are offered, or an empty bean is made
				// and page two shown. The response's location then sets the title state.
				if(vehicleDetailsBean != null){
					if (vehicleDetailsBean.getTrim_level() != null && !vehicleDetailsBean.getTrim_level().equalsIgnoreCase("")){				
						List<String> itemsTrimLevel = Arrays.asList(vehicleDetailsBean.getTrim_level().split(","));
						CharSequence[] cs = itemsTrimLevel.toArray(new CharSequence[itemsTrimLevel.size()]);
						showDialogButtonClick(cs);
					}					
					vehicleDetailsBean.setVin(edtVinCode.getText().toString());
				}else{
					vehicleDetailsBean = new VehicleDetailsBean();
					vehicleDetailsBean.setVin(edtVinCode.getText().toString());
					AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
					viewFlipperPageContent.setDisplayedChild(displayPage);
					btnPageOne.setSelected(false);
					btnPageTwo.setSelected(false);
					btnPageThree.setSelected(true);
					btnPageFour.setSelected(false);
					displayPage++;
					lastSelected = viewFlipperPageContent.getDisplayedChild();
				}
				// Expected as "Name, CODE". A known name is used as is. An unknown one is added
				// with the code after the comma, and the title-state list is rebuilt in sorted
				// order so the new name can be selected.
				String stateName = JsonHelper.parseLocationData(serviceResponse.getData().toString());
				if(stateName != null){
					if (hashStateList.containsKey(stateName.split(",")[0].trim())){
						vehicleDetailsBean.setTitle_state(stateName.split(",")[0].trim());
					}else{
						hashStateList.put(stateName.split(",")[0].trim(), stateName.split(",")[1].trim());
						String [] stateArray = new String[0];
						stateArray = hashStateList.keySet().toArray(stateArray);
						Arrays.sort(stateArray);
						if(titleStateAdapter != null){
							titleStateAdapter.clear();
							for (String string : stateArray) {
								titleStateAdapter.add(string);
							}
							titleStateAdapter.notifyDataSetChanged();
						}
						vehicleDetailsBean.setTitle_state(stateName.split(",")[0].trim());
					}
				}
				Chk_info.setChecked(false);
				setPageTwoData();
				if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
					progressDialog.dismiss();
				}
				
				
			}else if (serviceResponse.getData() != null && methodName.equalsIgnoreCase("getuserfees")){
				try{
					JSONObject jsonObject = new JSONObject(serviceResponse.getData().toString());
					// Fees count only when "UserFeesAck" is the string "true". Otherwise the user
					// is told the fees were not found, and the page does not change.
					if(jsonObject.has("UserFeesAck") && jsonObject.optString("UserFeesAck").equals("true")){
						getUserFees = true;
						this.listingFee = jsonObject;
						setListFee();
					}else{
						getUserFees = false;
						Utils.displayAlert(mActivity, getString(R.string.app_name),getString(R.string.text_user_fees_not_found));
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
					
					// Only the response that arrives second sees both flags true while the dialog
					// is still showing, so the flip to page four happens once. displayPage becomes
					// 4, making the next tap submit.
					if(getUserFees && getBankInfo && progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
						if(vehicleDetailsBean != null && (isEdit || isRelist)){
							setPageThreeData();
						}
						AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
						viewFlipperPageContent.setDisplayedChild(displayPage);
						btnPageOne.setSelected(false);
						btnPageTwo.setSelected(false);
						btnPageThree.setSelected(false);
						btnPageFour.setSelected(true);
						txtNxtBtn.setText("Done");
						nxtBtnImg.setImageResource(R.drawable.ic_done);
						displayPage++;
						lastSelected = viewFlipperPageContent.getDisplayedChild();
					}
					
				}catch(JSONException e){
					AndroidLog.printStackTrace("", e);
				}
			}else if(serviceResponse.getData() != null && methodName.equalsIgnoreCase("bankinformation")){
				try{
					JSONObject jsonObject = new JSONObject(serviceResponse.getData().toString());
					// With an acknowledged reply the payment rows are filled and the payment
					// heading shown.
					if(jsonObject.has("bankInfoAck") && jsonObject.optString("bankInfoAck").equals("true")){
						getBankInfo = true;
						if(jsonObject.has("bankInfo")){
							this.bankInfo = jsonObject.optJSONArray("bankInfo");
							setBankInfo();
							((TextView) view.findViewById(R.id.txtTab4PaymentMethods)).setVisibility(View.VISIBLE);
						}
					}else{
						// Without bank data the page still advances to page four, with the
						// payment-methods heading hidden.
						getBankInfo = false;
						((TextView) view.findViewById(R.id.txtTab4PaymentMethods)).setVisibility(View.GONE);
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if(vehicleDetailsBean != null && (isEdit || isRelist)){
							setPageThreeData();
						}
						AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
						viewFlipperPageContent.setDisplayedChild(displayPage);
						btnPageOne.setSelected(false);
						btnPageTwo.setSelected(false);
						btnPageThree.setSelected(false);
						btnPageFour.setSelected(true);
						txtNxtBtn.setText("Done");
						nxtBtnImg.setImageResource(R.drawable.ic_done);
						displayPage++;
						lastSelected = viewFlipperPageContent.getDisplayedChild();
					}
					
					// Same once-only flip as in the fee branch.
					if(getBankInfo && getUserFees && progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
						if(vehicleDetailsBean != null && (isEdit || isRelist)){
							setPageThreeData();
						}
						AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
						viewFlipperPageContent.setDisplayedChild(displayPage);
						btnPageOne.setSelected(false);
						btnPageTwo.setSelected(false);
						btnPageThree.setSelected(false);
						btnPageFour.setSelected(true);
						txtNxtBtn.setText("Done");
						nxtBtnImg.setImageResource(R.drawable.ic_done);
						displayPage++;
						lastSelected = viewFlipperPageContent.getDisplayedChild();
					}
					
				}catch(JSONException e){
					AndroidLog.printStackTrace("", e);
				}
			}else if(serviceResponse.getData() != null && methodName.equalsIgnoreCase("logout")){
				try {
					JSONObject response = new JSONObject(serviceResponse.getData().toString());
					// A confirmed logout unregisters push messaging, clears the app's navigation
					// state and stored ids, and broadcasts the close-all action. It then opens the
					// login screen as a new task, clearing the activities above it.
					if(response.has("updateInfAck") && !response.isNull("updateInfAck") && response.optString("updateInfAck").equalsIgnoreCase("true")){
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext())) {
							GCMRegistrar.unregister(MilaTroApp.getAppContext());
						}
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
						Preferences.setUserId("");
						Preferences.setMemberId(null);				
						Intent intent = new Intent();
						intent.setClass(mActivity, LoginScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} catch (JSONException e) {
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			}else if (serviceResponse.getData() == null && progressDialog != null && progressDialog.isShowing() && isAdded()) {
				progressDialog.dismiss();
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Fills the ACH and credit rows. With two entries, the ACH label comes from the first entry if
	 * it says "ACH", else the second. The credit label comes from the second if it says "CREDIT",
	 * else the first. Example: [CREDIT, ACH] takes the ACH label from the second and the credit
	 * label from the first.
	 */
	private void setBankInfo(){
		if(bankInfo != null && bankInfo.length() == 2){
			JSONObject firstObject = bankInfo.optJSONObject(0);
			JSONObject secondObject = bankInfo.optJSONObject(1);
			if(firstObject.optString("payment_type").equals("ACH")){
				txtAch.setText(firstObject.optString("payment_type")+" (" + firstObject.optString("bank_name") + ")");
			}else{
				txtAch.setText(secondObject.optString("payment_type")+" (" + secondObject.optString("bank_name") + ")");
			}
			
			if(secondObject.optString("payment_type").equals("CREDIT")){
				txtCredit.setText(secondObject.optString("payment_type")+" (" + secondObject.optString("accno") + ")");
			}else{
				txtCredit.setText(firstObject.optString("payment_type")+" (" + firstObject.optString("accno") + ")");
			}
			// performClick toggles the box and then runs the shared listener, which leaves ACH
			// selected and credit cleared whatever the earlier state.
			chkAch.performClick();
			llAch.setVisibility(View.VISIBLE);
			llCredit.setVisibility(View.VISIBLE);
		}else if(bankInfo != null && bankInfo.length() == 1){
			JSONObject firstObject = bankInfo.optJSONObject(0);
			if(firstObject.optString("payment_type").equals("ACH")){
				// A single ACH entry is shown only with a non-blank bank name; otherwise neither
				// row is shown here.
				if(firstObject.has("bank_name") && !firstObject.isNull("bank_name") && !firstObject.optString("bank_name").trim().equals("")){
					txtAch.setText(firstObject.optString("payment_type").trim()+" (" + firstObject.optString("bank_name").trim() + ")");
					chkAch.performClick();
					llAch.setVisibility(View.VISIBLE);
				}
			}else{
				txtCredit.setText(firstObject.optString("payment_type").trim()+" (" + firstObject.optString("accno").trim() + ")");
				// Same toggle-then-listener path, leaving credit selected and ACH cleared.
				chkCredit.performClick();
				llCredit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Converts the fee JSON into whole-dollar fields and redraws the charges. A relist keeps only
	 * RelistFee and zeroes the rest; other listings zero RelistFee. Values must be integer
	 * strings, so "25" gives 25. listingFee must be non-null.
	 */
	private void setListFee(){
		
		if(!isRelist && listingFee.has("listFee") && !listingFee.isNull("listFee")){
			listFee = Integer.parseInt(listingFee.optString("listFee"));
		}else{
			listFee = 0;
		}
		
		if(!isRelist && listingFee.has("ListFeewithoutReservePrice") && !listingFee.isNull("ListFeewithoutReservePrice")){
			listWithoutReservePrice = Integer.parseInt(listingFee.optString("ListFeewithoutReservePrice"));	
		}else{
			listWithoutReservePrice = 0;
		}
		
		if(!isRelist && listingFee.has("HotlistFee") && !listingFee.isNull("HotlistFee")){
			hotListFee = Integer.parseInt(listingFee.optString("HotlistFee"));
		}else{
			hotListFee = 0;
		}
		
		if(isRelist && listingFee.has("RelistFee") && !listingFee.isNull("RelistFee")){
			relistFee = Integer.parseInt(listingFee.optString("RelistFee"));
		}else{
			relistFee = 0;
		}
		
		checkListFee();
	}

	/**
	 * Single-choice trim dialog with nothing preselected and no cancel, so a choice is needed to
	 * leave it.
	 */
	private void showDialogButtonClick(final CharSequence[] choiceList){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
		builder.setTitle("Trim Level");
		int selected = -1;
		builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The displayed label maps to the stored trim value through the bean's hash.
				edtTab3TrimLevel.setText(vehicleDetailsBean.getTrimLevelHash().get(choiceList[which]));
				dialog.dismiss();
				// Picking shows child displayPage, which is 2 after the lookup, then increments
				// displayPage to 3.
				AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
				viewFlipperPageContent.setDisplayedChild(displayPage);
				btnPageOne.setSelected(false);
				btnPageTwo.setSelected(false);
				btnPageThree.setSelected(true);
				btnPageFour.setSelected(false);
				displayPage++;
				lastSelected = viewFlipperPageContent.getDisplayedChild();
			}
		});
		
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Binds every view, listener and adapter. It needs the inflated view and the state map from
     * initStateList.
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
        // Receives both bottom bars so it can swap them as it shows and hides.
        mCustomKeyboard = new CustomKeyboard(mActivity, mActivity, R.id.keyboardview, R.xml.keyboard, view, rlBottomNavigation,
                rlBottomKeyboardDone);
        mCustomKeyboard.registerEditText(R.id.edtVinCode);

        spnCategory = view.findViewById(R.id.spnCategory);
        spnCategory.setOnItemSelectedListener(onItemSelectedListener);
        // A grid tap clears the spinner position and advances; the category is then read from the
        // grid adapter on page one.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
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

        // The address and pickup checkboxes share the click listener, which shows or hides their
        // blocks.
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

        // Runs before any bean exists, so it writes the no-reserve fee and a "$0" hotlist charge.
        // The reserve watcher later parses that hotlist text, so it must be set before any typing.
        checkListFee();

        // Scroll view scroll to end of edit text.
        edtTab3FullDesc.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Keeps the scroll container from taking touches while the description is dragged,
                // so the field scrolls itself; control goes back at ACTION_UP. Returning false
                // lets normal touch handling continue.
                if (v.getId() == R.id.edtTab3FullDesc) {
                    ((LinearLayout) view.findViewById(R.id.scr_add_vehicle_tab3)).scrollTo(0, v.getBottom() + v.getHeight() + 10);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        // Scroll down
        edtTab3FullDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls the container to bring the focused description into view.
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
                // Any touch on the container scrolls it to the top and hides the keyboard; false
                // lets the touch carry on.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // Tracks the reserve price: writes it into the bean and, for non-relists, redraws the
        // listing and total charges.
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
                    vehicleDetailsBean.setReserve_price(s.toString().trim());
                }
                if (!isRelist) {
                    // A reserve whose integer part is above zero uses listFee; a blank reserve or
                    // one under one dollar uses listWithoutReservePrice. The hotlist amount is
                    // read back from its label by dropping the first character. Example: reserve
                    // "1500", listFee 25, hotlist "$10" gives "$25" and a total of "$35"; reserve
                    // "0.50" uses the no-reserve fee. Non-numeric text makes the BigDecimal
                    // constructor throw NumberFormatException.
                    if (!s.toString().trim().equals("")) {
                        BigDecimal reservePrice = new BigDecimal(s.toString().trim());
                        if (reservePrice.intValue() > 0) {
                            lblListCharge.setText(getString(R.string.text_listing_charge_with_reserve_price));
                            txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign) + listFee);
                        } else {
                            lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                            txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign) + listWithoutReservePrice);
                        }
                        if (reservePrice.intValue() > 0) {
                            txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign) + (listFee + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                        } else {
                            txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign) + (listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                        }
                    } else {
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
        // The fixed choice lists come from resource arrays; the dropdown uses its own item layout.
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


        // The state list gets a blank first entry. Sorting keeps it first, since the empty string
        // sorts before every name, so position 0 is blank and counts as unfilled in
        // allMendatoryFieledFilled.
        String[] stateArray = new String[hashStateList.keySet().size() + 1];
        stateArray[0] = "";
        String[] tmpState = new String[0];
        String[] tmpState1 = hashStateList.keySet().toArray(tmpState);

        for (int i = 0; i < tmpState1.length; i++) {
            stateArray[i + 1] = tmpState1[i];
        }

        Arrays.sort(stateArray);

        stateAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                new ArrayList<>(Arrays.asList(stateArray)));

        stateAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3State.setAdapter(stateAdapter);

        // The title-state spinner gets its own list copy, so it can be rebuilt without touching
        // the state spinner.
        titleStateAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_selected_item,
                new ArrayList<>(Arrays.asList(stateArray)));
        titleStateAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTab3TitleState.setAdapter(titleStateAdapter);

        // Admin mode turns home into a back arrow and hides the bell, badge and settings.
        if (isFromAdmin) {
            imgHome.setImageResource(R.drawable.ic_header_back);
            imgBell.setVisibility(View.INVISIBLE);
            btnNotification.setVisibility(View.INVISIBLE);
            imgSetting.setVisibility(View.INVISIBLE);
        } else {
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the listing, hotlist or relist, and total charges from the bean and the fee fields.
     * Each total is built by reading the hotlist label back and dropping its first character.
     */
    private void checkListFee()
    {
        if (isRelist)
        {
            if (vehicleDetailsBean != null)
            {
                if (vehicleDetailsBean.getReserve_price() != null && !vehicleDetailsBean.getReserve_price().equals(""))
                {
                    String price = vehicleDetailsBean.getReserve_price();
                    // For a relist the reserve is cut at the first dot before parsing, e.g.
                    // "1200.00" becomes "1200".
                    if (vehicleDetailsBean.getReserve_price().contains("."))
                    {
                        price = vehicleDetailsBean.getReserve_price().trim().substring(0, vehicleDetailsBean.getReserve_price().trim().indexOf('.'));
                    }
                    BigDecimal reservePrice = new BigDecimal(price);
                    if (reservePrice.intValue() > 0)
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_with_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listFee);
                    }
                    else
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                    }
                }
                else
                {
                    lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                    txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                }

                // A relist relabels the hotlist row as the relist fee, and the total is that fee
                // alone.
                lblHotlist.setText(getString(R.string.text_relist1));
                txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+relistFee);
                txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
            }
            else
            {
                lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                lblHotlist.setText(getString(R.string.text_relist1));
                txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+relistFee);
                txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
            }
        }
        else
        {
            if (vehicleDetailsBean != null)
            {
                if (vehicleDetailsBean.getReserve_price() != null && !vehicleDetailsBean.getReserve_price().trim().equals(""))
                {
                    BigDecimal reservePrice = new BigDecimal(vehicleDetailsBean.getReserve_price().trim());
                    if (reservePrice.intValue() > 0)
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_with_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listFee);
                    }
                    else
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                    }
                }
                else
                {
                    lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                    txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                }

                lblHotlist.setText(getString(R.string.text_hotlist));
                // The hotlist fee applies only when the bean's hotlist flag is "1". Example:
                // reserve "500", listFee 25, flag "1", hotListFee 10 gives listing "$25", hotlist
                // "$10", total "$35".
                if (vehicleDetailsBean.getHotFeatured_Light() != null && vehicleDetailsBean.getHotFeatured_Light().equals("1"))
                {
                    txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign) + hotListFee);
                }
                else
                {
                    txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+"0");
                }

                if (vehicleDetailsBean.getReserve_price() != null && !vehicleDetailsBean.getReserve_price().trim().equals(""))
                {
                    BigDecimal reservePrice = new BigDecimal(vehicleDetailsBean.getReserve_price().trim());
                    if (reservePrice.intValue() > 0)
                    {
                        txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listFee + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                    }
                    else
                    {
                        txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                    }
                }
                else
                {
                    txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                }
            }
            else
            {
                lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                lblHotlist.setText(getString(R.string.text_hotlist));
                txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+"0");
                txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
            }
        }
    }

    /**
     * Back goes one page back. On the first page, or on page one of a relist, it leaves through
     * the home button. It always returns true.
     */
    @Override
    public boolean onBackPressed()
    {
        if (isAdded())
        {
            if (isRelist && lastSelected == 1)
            {
                imgHome.performClick();
            }
            else if (lastSelected > 0)
            {
                llBack.performClick();
            }
            else if (lastSelected == 0)
            {
                imgHome.performClick();
            }
        }
        return true;
    }

    private void callUserFeeWS()
    {
        APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS);
        apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
        apiRequest.addParam("action", "getuserfees");
        ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "getuserfees", this);
        // Hides the helper's dialog, because the caller shows the shared one.
        serviceCallHelper.setDialogVisible(false);
        serviceCallHelper.callServiceAsyncTask();
    }

    private void callBankInfoWS()
    {
        APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS);
        apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
        apiRequest.addParam("action", "bankinformation");
        // Bank data is fetched for the stored user id.
        apiRequest.addParam("user_id", Preferences.getUserId());
        ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "bankinformation", this);
        serviceCallHelper.setDialogVisible(false);
        serviceCallHelper.callServiceAsyncTask();
    }

    /**
     * Fills only the VIN field; the bean must be non-null.
     */
    private void setPageOneData()
    {
        if (vehicleDetailsBean.getVin() != null)
        {
            edtVinCode.setText(vehicleDetailsBean.getVin());
        }
    }

	/**
	 * Copies the bean into the page-two widgets; a null text value clears its field. The bean must
	 * be non-null.
	 */
	private void setPageTwoData() {
		if (isEdit) {
            btnReasonDenied.setVisibility(View.VISIBLE);
		}

		if (vehicleDetailsBean.getVin() != null) {
            edtTab3Vin.setText(vehicleDetailsBean.getVin());
		} else {
            edtTab3Vin.setText("");
		}

		if (vehicleDetailsBean.getYear_manufactured() != null) {
            edtTab3Year.setText(vehicleDetailsBean.getYear_manufactured());
		} else {
            edtTab3Year.setText("");
		}

		if (vehicleDetailsBean.getMake() != null) {
            edtTab3Make.setText(vehicleDetailsBean.getMake());
		} else {
            edtTab3Make.setText("");
		}

		if (vehicleDetailsBean.getModel() != null) {
            edtTab3Model.setText(vehicleDetailsBean.getModel());
		} else {
            edtTab3Model.setText("");
		}

		if (vehicleDetailsBean.getTrim_level() != null) {
            edtTab3TrimLevel.setText(vehicleDetailsBean.getTrim_level());
		} else {
            edtTab3TrimLevel.setText("");
		}

		if (vehicleDetailsBean.getBody_style() != null) {
            edtTab3BodyStyle.setText(vehicleDetailsBean.getBody_style());
		} else {
            edtTab3BodyStyle.setText("");
		}

		if (vehicleDetailsBean.getFuel_Type() != null) {
            edtTab3FuelType.setText(vehicleDetailsBean.getFuel_Type());
		} else {
            edtTab3FuelType.setText("");
		}

		if (vehicleDetailsBean.getExt_color() != null) {
            edtTab3ExtColor.setText(vehicleDetailsBean.getExt_color());
		} else {
            edtTab3ExtColor.setText("");
		}

		if (vehicleDetailsBean.getInt_color() != null) {
            edtTab3IntColor.setText(vehicleDetailsBean.getInt_color());
		} else {
            edtTab3IntColor.setText("");
		}

		if (vehicleDetailsBean.getRun_drive_condition() != null) {
            edtTab3RDCondition.setText(vehicleDetailsBean
					.getRun_drive_condition());
		} else {
            edtTab3RDCondition.setText("");
		}

		if (vehicleDetailsBean.getDrive() != null) {
            edtTab3DriveLineType.setText(vehicleDetailsBean.getDrive());
		} else {
            edtTab3DriveLineType.setText("");
		}

		if (vehicleDetailsBean.getTransmission() != null) {
            edtTab3Transmission.setText(vehicleDetailsBean.getTransmission());
		} else {
            edtTab3Transmission.setText("");
		}

		if (vehicleDetailsBean.getTransmission_condition() != null) {
            edtTab3TransCondition.setText(vehicleDetailsBean
					.getTransmission_condition());
		} else {
            edtTab3TransCondition.setText("");
		}

		// setChecked followed by performClick flips the box and runs the listener, so the box ends
		// checked exactly when isAddressDefault is true, and the address block follows it.
		if (vehicleDetailsBean.isAddressDefault()) {
            Chk_info.setChecked(false);
            Chk_info.performClick();
		} else {
            Chk_info.setChecked(true);
            Chk_info.performClick();
		}

		// Same pattern: the pickup box ends checked exactly when isPickupInformation is true.
		if (vehicleDetailsBean.isPickupInformation()) {
            chk_pick_up_info.setChecked(false);
            chk_pick_up_info.performClick();
		} else {
            chk_pick_up_info.setChecked(true);
            chk_pick_up_info.performClick();
		}

		if (vehicleDetailsBean.getPickupContactName() != null) {
            edtPickupContact
					.setText(vehicleDetailsBean.getPickupContactName());
		} else {
            edtPickupContact.setText("");
		}

		if (vehicleDetailsBean.getPickupContactNumber() != null) {
            edtPickupPhone.setText(vehicleDetailsBean.getPickupContactNumber());
		} else {
            edtPickupPhone.setText("");
		}

		if (vehicleDetailsBean.getPickupDays() != null) {
            edtPickupDays.setText(vehicleDetailsBean.getPickupDays());
		} else {
            edtPickupDays.setText("");
		}

		if (vehicleDetailsBean.getPickupHours() != null) {
            edtPickupHours.setText(vehicleDetailsBean.getPickupHours());
		} else {
            edtPickupHours.setText("");
		}

		if (vehicleDetailsBean.getPickupInstruction() != null) {
            edtPickupInstruction.setText(vehicleDetailsBean
					.getPickupInstruction());
		} else {
            edtPickupInstruction.setText("");
		}

		if (vehicleDetailsBean.getLocation() != null) {
            edtTab3Location.setText(vehicleDetailsBean.getLocation());
		} else {
            edtTab3Location.setText("");
		}

		if (vehicleDetailsBean.getAddress() != null) {
            edtTab3Address.setText(vehicleDetailsBean.getAddress());
		} else {
            edtTab3Address.setText("");
		}

		if (vehicleDetailsBean.getCity() != null) {
            edtTab3City.setText(vehicleDetailsBean.getCity());
		} else {
            edtTab3City.setText("");
		}

		if (vehicleDetailsBean.getZip() != null) {
            edtTab3Zip.setText(vehicleDetailsBean.getZip());
		} else {
            edtTab3Zip.setText("");
		}

		// Applies the address block visibility once more from the final checkbox state.
		if (Chk_info.isChecked()) {
            linInfo.setVisibility(View.GONE);
		} else {
            linInfo.setVisibility(View.VISIBLE);
		}

		if (vehicleDetailsBean.getEngine_Light() != null
				&& vehicleDetailsBean.getEngine_Light().equals("1")) {
            checkboxEngineLightOn.setChecked(true);
		} else {
            checkboxEngineLightOn.setChecked(false);
		}

		if (vehicleDetailsBean.getAirBag_Light() != null
				&& vehicleDetailsBean.getAirBag_Light().equals("1")) {
            checkboxAirBag.setChecked(true);
		} else {
            checkboxAirBag.setChecked(false);
		}

		if (vehicleDetailsBean.getHotFeatured_Light() != null
				&& vehicleDetailsBean.getHotFeatured_Light().equals("1")) {
            checkboxHotFeatured.setChecked(true);
		} else {
            checkboxHotFeatured.setChecked(false);
		}

		// A non-blank value is treated as a choice list and shown in the spinner. The split trims
		// spaces around commas, so "4, 6,8" gives "4", "6" and "8".
		if (vehicleDetailsBean.getEngine_cylinder() != null
				&& !vehicleDetailsBean.getEngine_cylinder().equalsIgnoreCase("")) {
            edtTab3EngSyld.setVisibility(View.GONE);
            spTab3EngSyld.setVisibility(View.VISIBLE);

			// comma separated list of choices
			List<String> itemsEngSyld = Arrays.asList(vehicleDetailsBean
					.getEngine_cylinder().split("\\s*,\\s*"));
			ArrayAdapter<String> engSyldAdapter = new ArrayAdapter<>(mActivity,
					android.R.layout.simple_spinner_item, itemsEngSyld);
            spTab3EngSyld.setAdapter(engSyldAdapter);

		} else {
            spTab3EngSyld.setVisibility(View.GONE);
            edtTab3EngSyld.setVisibility(View.VISIBLE);
            edtTab3EngSyld.setText("");
		}

		if (vehicleDetailsBean.getEngine_size() != null
				&& !vehicleDetailsBean.getEngine_size().equalsIgnoreCase("")) {
            edtTab3EngSize.setVisibility(View.GONE);
            spTab3EngSize.setVisibility(View.VISIBLE);

			// comma separated list of choices
			List<String> itemsEngineSize = Arrays.asList(vehicleDetailsBean
					.getEngine_size().split("\\s*,\\s*"));
			ArrayAdapter<String> engineSizeAdapter = new ArrayAdapter<>(
					mActivity, android.R.layout.simple_spinner_item,
					itemsEngineSize);
            spTab3EngSize.setAdapter(engineSizeAdapter);

		} else {
            spTab3EngSize.setVisibility(View.GONE);
            edtTab3EngSize.setVisibility(View.VISIBLE);
            edtTab3EngSize.setText("");
		}

		if (vehicleDetailsBean.getEngine_condition() != null) {
            edtTab3EngCondition.setText(vehicleDetailsBean
					.getEngine_condition());
		} else {
            edtTab3EngCondition.setText("");
		}

		if (vehicleDetailsBean.getOdometer_reading() != null) {
            edtTab3OdoReading.setText(vehicleDetailsBean.getOdometer_reading());
		} else {
            edtTab3OdoReading.setText("");
		}

		String doors = vehicleDetailsBean.getDoors();
		String[] door = mActivity.getResources().getStringArray(
				R.array.array_tab3_doors);

		if (doors != null) {
			// The loop does not stop at a match, so with duplicate entries the last
			// case-insensitive match wins; no match leaves the selection unchanged.
			for (int i = 0; i < door.length; i++) {
				if (door[i].equalsIgnoreCase(doors)) {
                    spTab3Doors.setSelection(i);
				}
			}
		} else {
            spTab3Doors.setSelection(0);
		}

		String[] stateArray = {};
		List<String> list_keys_state;
		// A title state stored either as a name or as a code is selected in the title-state
		// spinner.
		String titleState = vehicleDetailsBean.getTitle_state();

		if (hashStateList.containsKey(vehicleDetailsBean.getTitle_state())) {
			for (int i = 0; i < titleStateAdapter.getCount(); i++) {
				if (titleStateAdapter.getItem(i).equals(titleState)) {
                    spTab3TitleState.setSelection(i);
					break;
				}
			}

		} else if (hashStateList.containsValue(vehicleDetailsBean
				.getTitle_state())) {
			// The state's key is found through its value among the keys sorted ascending, and its
			// position in the title-state adapter is selected. containsValue above ensures the
			// loop stops on a match rather than running past the last key.
			list_keys_state = new ArrayList<>(hashStateList.keySet());

			Collections.sort(list_keys_state);

			int index = -1;
			for (String state_key : list_keys_state) {
                index++;
                if (hashStateList.get(state_key).equals(titleState)) {
					break;
				}
			}
            spTab3TitleState.setSelection(titleStateAdapter.getPosition(list_keys_state.get(index)));

		}

		// Keys are listed for either stored form; a stored code is turned into its state name
		// first, so the match lines up with the spinner.
		if (hashStateList.containsKey(vehicleDetailsBean.getState())) {
			Set<String> setStates = hashStateList.keySet();
			stateArray = setStates.toArray(stateArray);

		} else if (hashStateList.containsValue(vehicleDetailsBean.getState())) {
			Set<String> setStates = hashStateList.keySet();
			stateArray = setStates.toArray(stateArray);

		}

		// The state is turned into a name before matching; getStateName returns the value
		// unchanged when it is already a name.
		String state = getStateName(vehicleDetailsBean.getState());
		Arrays.sort(stateArray);

		if (state != null) {
			for (int i = 0; i < stateArray.length; i++) {
				if (stateArray[i].equalsIgnoreCase(state)) {
                    // Spinner positions are one past the sorted index. For example, sorted
                    // {"Alabama", "Alaska"} with state "AK" selects 2. If the state is neither a
                    // key nor a value, the array stays empty and the selection is left as is.
                    spTab3State.setSelection(i + 1);
				}
			}
		} else {
            spTab3State.setSelection(0);
		}

		String titleStatus = vehicleDetailsBean.getTitle_status();
		String[] titleStatusArray = mActivity.getResources().getStringArray(
				R.array.array_tab3_title_status);

		if (titleStatus != null) {
			for (int i = 0; i < titleStatusArray.length; i++) {
				if (titleStatusArray[i].equalsIgnoreCase(titleStatus)) {
                    spTab3TitleStatus.setSelection(i);
				}
			}
		} else {
            spTab3TitleStatus.setSelection(0);
		}

		String key = vehicleDetailsBean.getKey_info();
		String[] keys = mActivity.getResources().getStringArray(
				R.array.array_tab3_keys);

		if (key != null) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].equalsIgnoreCase(key)) {
                    spTab3Keys.setSelection(i);
				}
			}
		} else {
            spTab3Keys.setSelection(0);
		}

		String rdStatus = vehicleDetailsBean.getRun_drive_status();
		String[] rdStatusArray = mActivity.getResources().getStringArray(
				R.array.array_tab3_run_drive_status);

		// "runs_drives_guaranteed" maps to position 2, matching the submit mapping. Other values
		// are matched by case-sensitive substring, with the last match winning.
		if (rdStatus != null && !rdStatus.trim().equalsIgnoreCase("")) {
			if (rdStatus.equalsIgnoreCase("runs_drives_guaranteed")) {
                spTab3RDStatus.setSelection(2);
			} else {
				for (int i = 0; i < rdStatusArray.length; i++) {
					if (rdStatusArray[i].contains(rdStatus)) {
                        spTab3RDStatus.setSelection(i);
					}
				}
			}
		} else {
            spTab3RDStatus.setSelection(0);
		}

		String odoStatus = vehicleDetailsBean.getOdometer_status();
		String[] odoStatusArray = mActivity.getResources().getStringArray(
				R.array.array_tab3_odo_status);

		if (odoStatus != null) {
			for (int i = 0; i < odoStatusArray.length; i++) {
				if (odoStatusArray[i].equalsIgnoreCase(odoStatus)) {
                    spTab3OdoStatus.setSelection(i);
				}
			}
		} else {
            spTab3OdoStatus.setSelection(0);
		}

		if (vehicleDetailsBean.getDescription() != null
				&& !vehicleDetailsBean.getDescription().equals("")) {
            edtTab3FullDesc.setText(vehicleDetailsBean.getDescription());
		} else {
            edtTab3FullDesc.setText("");
		}

	}

	/**
	 * Reverse lookup from code to name, e.g. "TX" to "Texas". A name, an unknown value or null is
	 * returned as given.
	 */
	private String getStateName(String state) {
		for (String key : hashStateList.keySet()) {
			if (hashStateList.get(key).equals(state)) {
				return key;
			}
		}
		return state;
	}

	/**
	 * Fills page four from the bean: vehicle images, document slots, duration, buy-now and
	 * reserve. The bean must be non-null.
	 */
	private void setPageThreeData() {
		if (isEdit) {
            btnReasonDenied.setVisibility(View.VISIBLE);
		}

		if (vehicleDetailsBean.getArImages() != null
				&& vehicleDetailsBean.getArImages().size() > 0) {
			arr_VehicleImages = vehicleDetailsBean.getArImages();
		}

        // Bind each uploaded document to the image view index of its title;
        // "title1" and "title2" map to positions 0 and 1.
        ArrayList<ImageBean> documents = vehicleDetailsBean.getArDocImages();
        if (documents != null && documents.size() > 0) {
			arr_DocumentImages = vehicleDetailsBean.getArDocImages();

			for (int j = 0; j < arrTitle.length; j++) {
				for (int i = 0; i < arr_DocumentImages.size(); i++) {

					        // The match is a case-sensitive substring test, and only the first
					        // document matching each title gets that title's id.
					        if (arr_DocumentImages.get(i).getFilename() != null
							&& arr_DocumentImages
									.get(i)
									.getFilename()
									.contains(arrTitle[j])) {

						int tmp = j;
						if (j == 5)
							tmp = 0;
						else if (j == 6)
							tmp = 1;

						arr_DocumentImages.get(i).setId(tmp);

						break;

					}
				}
			}

            // Draws the mapped documents into their slots.
            refreshVehicleDetails();
		}

		if (vehicleDetailsBean.getMinDuration() != null) {
			String minDuration = vehicleDetailsBean.getMinDuration();
			String[] durations = getResources().getStringArray(
					R.array.array_tab4_min_duration);

			// Like the other spinner loops, the last case-insensitive match is selected.
			for (int i = 0; i < durations.length; i++) {
				if (durations[i].equalsIgnoreCase(minDuration)) {
                    spTab4MinDuration.setSelection(i);
				}
			}
		}

		// The literal text "null" is treated as no value.
		if (vehicleDetailsBean.getBuynow_price() != null
				&& !vehicleDetailsBean.getBuynow_price().equals("null")) {
            edtTab4BuyNow.setText(vehicleDetailsBean.getBuynow_price());
		}

		// Setting the reserve text fires its watcher, which also updates the bean and the charges.
		if (vehicleDetailsBean.getReserve_price() != null
				&& !vehicleDetailsBean.getReserve_price().equals("null")) {
            edtTab4Reserve.setText(vehicleDetailsBean.getReserve_price());
		}
	}

	/**
	 * Draws each slot from the document whose id equals the slot index. Remote documents load from
	 * path plus filename after their cache entries are removed, so a replaced server image is
	 * fetched again; local ones load from their URI. Ids must be 0 to 4. Slots without a document
	 * keep their current image.
	 */
	private void refreshVehicleDetails() {

		if (arr_DocumentImages.size() > 0) {
			for (int i = 0; i < 5; i++) {

				for (int j = 0; j < arr_DocumentImages.size(); j++) {

					if (arrImage[i] == arrImage[arr_DocumentImages.get(j)
							.getId()]) {

						ImageView img1 = (ImageView) view
								.findViewById(arrImage[arr_DocumentImages
										.get(j).getId()]);
						if (arr_DocumentImages.get(j).getImagePath()
								.contains("http://")) {

							String path = arr_DocumentImages.get(j)
									.getImagePath()
									+ arr_DocumentImages.get(j).getFilename();

							MemoryCacheUtils.removeFromCache(path,
									ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(path,
									ImageLoader.getInstance().getDiskCache());

							imageLoader.displayImage(path, img1);

						} else {
							img1.setImageURI(Uri.parse(arr_DocumentImages
									.get(j).getImagePath()));
						}
						break;
					}
				}
			}
		} else {
			// With no documents every slot gets the add icon and tag 0, and the list is cleared.
			for (int i = 0; i < 5; i++) {
				ImageView img = (ImageView) view.findViewById(arrImage[i]);
				img.setImageDrawable(getResources().getDrawable(R.drawable.add));
				img.setTag(0);
			}

			arr_DocumentImages.clear();
		}
	}

	/**
	 * Non-cancelable alert with a single OK button.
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
		// Shows the denied reason stored on the bean.
		builder.setMessage(vehicleDetailsBean.getDeniedReason());
		builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		builder.show();
	}

	/**
	 * Offers gallery or camera with camera preselected; selectedType holds the choice until OK is
	 * pressed.
	 */
	private void ShowDialogToAddImage() {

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
					// The gallery pick asks for local content only on Honeycomb and later, where
					// that extra exists.
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
					}
					mActivity.startActivityForResult(photoPickerIntent, 101);
				} else if (selectedType == 1) {
					// A fresh file path is reserved and passed as EXTRA_OUTPUT, so the camera
					// writes there and the result handler reads captureImagePath instead of the
					// returned intent. A size-limit extra of 1024 is also passed.
					Intent CaptureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
	 * Checks the required page-two fields and, when all are filled, copies the whole form into the
	 * bean before returning true. Address fields are required only when the custom address is in
	 * use. A blank spinner entry counts as unfilled. The bean must be non-null.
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
		
		final String Tab3EngSyld;
		// The visible widget supplies the value; when the text field is not shown, the spinner
		// must hold a selection.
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
		// temp is true when any required value is blank, and the method returns its inverse.
		boolean temp;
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
			
			String rdStatus = null;
			// Positions 1 to 4 map to the status strings sent to the server; position 0 leaves the
			// status null.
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
				// With the default address, an edit still keeps its stored address fields, while a
				// new listing marks the default and clears the state.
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
		return !temp;
	}

	/**
	 * Decides between the viewer and the add dialog. A slot still showing the add icon, compared
	 * by drawable constant state, is empty. Otherwise the document with this slot's id gives the
	 * path: server path plus filename for remote, the stored URI for local.
	 */
	private void showGalleryPopUp() {

		String imagePath = "";
		ImageView imgv = (ImageView)view.findViewById(clickedImage);

		if (!imgv.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.add).getConstantState())) {

			for (int i = 0; i < arr_DocumentImages.size(); i++) {
				if (arr_DocumentImages.get(i).getId() == Integer.parseInt(imageId)) {
					if (arr_DocumentImages.get(i).getImagePath().contains("http://")) {
						imagePath = arr_DocumentImages.get(i).getImagePath()+ arr_DocumentImages.get(i).getFilename();
					} else {
						imagePath = arr_DocumentImages.get(i).getImagePath();
					}
					if (!imagePath.equals(""))
						break;
				}
			}
			
			// A filled slot with no matching document falls back to the add dialog.
			if(imagePath == null || imagePath.equalsIgnoreCase(""))
				ShowDialogToAddImage();
			else
				ShowImageDisplayPopup(imagePath);

		} else {
			ShowDialogToAddImage();
		}
	}

	/**
	 * Viewer popup for one document. Remote images are removed from the loader caches before
	 * display, so the current server copy is shown.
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

		// imageTitle holds a string resource id, so setText resolves it to text.
		txtTitle.setText(imageTitle);
		
		if (imgPath.contains("http://")) {
			MemoryCacheUtils.removeFromCache(imgPath, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(imgPath, ImageLoader.getInstance().getDiskCache());
			imageLoader.displayImage(imgPath, imageDisplay);
		} else {
			imageDisplay.setImageURI(Uri.parse(imgPath));
		}

		// Close and delete go through clickListener, which relies on imageId still naming this
		// slot.
		imageBtnClose.setOnClickListener(clickListener);
		imageBtnDelete.setOnClickListener(clickListener);

		dialogViewImage.show();
	}

	/**
	 * Handles results for the VIN scanner (111), gallery (101), camera (102) and picture screen
	 * (112); a cancelled result is ignored.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_CANCELED)
		{
			// VIN barcode scan
			if (requestCode == 111)
			{
				if (data != null)
				{
					// Vibrates for 100 ms to confirm the scan.
					Vibrator mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
					mVibrator.vibrate(100);

					String vinCode = data.getStringExtra("SCAN_RESULT");

					// Example: an 18-character result starting with "I" loses that first
					// character, leaving 17.
					if (vinCode != null && !vinCode.trim().equalsIgnoreCase(""))
					{
						// Some scanners prefix the VIN with an extra 'I'
						if (vinCode.length() > 17)
						{
							Character singleDigit = vinCode.charAt(0);
							if (singleDigit == 'I')
								vinCode = vinCode.substring(1);
						}
						AndroidLog.e(TAG, "VIN Code is ==> " + vinCode);
						// The code goes into the VIN field; onResume then shows page one.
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

					// The picked image is compressed into a new file, and that copy, not the
					// original, is stored.
					String destination = Utils.getImagePath(mActivity);

					Utils.comppresedImage(originalPath, destination);

					ImageView imageView = (ImageView) view.findViewById(clickedImage);
					// The slot's tag and image come from the copy, and a bean with the slot index
					// as id is added to the documents list; the bean must be non-null.
					imageView.setTag(Uri.parse(destination).toString());
					imageView.setImageURI(Uri.parse(Uri.parse(destination).toString()));

					bean = new ImageBean();
					bean.setImagePath(Uri.parse(destination).toString());
					bean.setId(Integer.parseInt(imageId));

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
						// The camera file is compressed in place.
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
						// Replaces the vehicle images with the returned list and takes the
						// availability flag if the result carries it.
						ArrayList<ImageBean> arImages = (ArrayList<ImageBean>) data.getExtras().getSerializable("Images");
						if (data.getExtras().containsKey("isImageAvail")) {
							isImageAvil = data.getExtras().getBoolean("isImageAvail");
						}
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
		// When offline only an alert is shown, and the task is not started.
		if (Utils.isOnline(mActivity))
		{
			new SubmitDataTask().execute("");
		}
		else
		{
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	/**
	 * Builds the vehicle submission request from the form values, streams the
	 * document and vehicle images into it, sends it and maps failures to a
	 * service response.
	 */
	class SubmitDataTask extends AsyncTask<String, Integer, ServiceResponse>
	{
		/**
		 * Created in doInBackground with the URL chosen there.
		 */
		private ApiRequestMultipart apiRequestMultipart;
		/**
		 * Set in doInBackground to "addvehicle" or "updatedeniedlisting"; onPostExecute branches
		 * on it.
		 */
		private String method = "";
		private ApiRequestMultipart.ProgressListner progressListner;
		/**
		 * Total transfer size reported by the request; progress percentages are relative to it.
		 */
		private int MAX_PROGRESS = 100;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// A spinner dialog shows while the body is built; onProgressUpdate later swaps it for
			// a bar.
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage(getString(R.string.text_please_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		@SuppressLint("NewApi")
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);

			if (progressDialog != null && progressDialog.isShowing())
			{
				// A second value of -2 switches from the spinner to a horizontal upload progress dialog
				if (progress.length > 1 && progress[1] == -2)
				{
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
				}
				else
				{
					// A single value is a percentage for the bar dialog.
					if (progress.length == 1)
					{
						AndroidLog.e(TAG, "Progress Update ===> " + progress[0]);
						progressDialog.setProgress(progress[0]);
					}
				}

			}
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {
			// Converts transferred amounts into whole percentages for the dialog.
			progressListner = new ApiRequestMultipart.ProgressListner() {
				int	lastProgress		= 0;
				/**
				 * Reports the transferred amount as a percentage whenever it changes.
				 */
				@Override
				public void transferred(long num) {
					// Integer division: with MAX_PROGRESS 2000 and 500 transferred, 100*500/2000
					// gives 25. Only changed values are published.
					if (lastProgress != ((100 * num) / MAX_PROGRESS)) {
						lastProgress = (int) ((100 * num) / MAX_PROGRESS);
						publishProgress(lastProgress);
					}
				}

				@Override
				public void setMaxProgress(int max) {
					// Publishes 0 so the bar starts empty.
					MAX_PROGRESS = max;
					publishProgress((0 * 100) / MAX_PROGRESS);
				}
			};
			ServiceResponse serviceResponse = null;
			
			try {
				
				// Builds the listing as JSON, then streams it field by field into the multipart
				// body, writing image data where marker values or the vehicleImages key appear.
				JSONObject vehicleJObject = new JSONObject();

				// An edit sends the listing id as "id"; a relist sends "reList" and the listing id
				// as "list_id".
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
				// Admin listings send "1" and new non-admin listings "0"; edits and relists by a
				// non-admin send no value.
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
				// Title state and state are sent as codes through the map. A name not in the map
				// yields null, and putting a null value leaves the key out of the object.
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
				
				// In every branch the value put equals the current isImageAvil.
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
				
				
				// Mirrors the bean logic: the custom address is sent with addressDefault "0"; the
				// default sends "1", plus the stored address for an edit.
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
				
				// The selected visible payment method is sent as a key with an empty value, the
				// key being the first word of its label; "ACH (Bank)" sends "ACH".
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
					// Each document with id 0 to 4 gets its slot's key with a marker value, e.g.
					// id 2 puts "lein1" with "&&&2"; the streaming loop writes the image under
					// that key.
					for(int indIndex = 0; indIndex<arr_DocumentImages.size(); indIndex++){
						for(int doc_id = 0; doc_id<(arrTitle.length-2); doc_id++){
							if(arr_DocumentImages.get(indIndex).getId() == doc_id){
								vehicleJObject.put(arrTitle[doc_id], "&&&"+arr_DocumentImages.get(indIndex).getId());
								break;
							}
						}
					}	
				}
				
				
				// Vehicle images are listed for new listings always, and for edits and relists
				// when images are available.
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
				
				String url = AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY;
				
				// An edit that is not a relist updates the denied listing; every other case adds a
				// vehicle.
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

					// Admin listings are submitted for the selected dealer id instead of the user
					// id.
					if(isFromAdmin){
						vehicleJObject.put("user_id", Preferences.getDealerId());
					}else{
						vehicleJObject.put("user_id", Preferences.getUserId());
					}
				
				
				
					// writing vehicleJObject into Request parameters
					String char_set = "UTF-8";

					AndroidLog.e(TAG, "JSON ===> "+vehicleJObject.toString());
					
					// Writes fields in key order as key=urlencoded& until the first document
					// marker or vehicleImages key. That key becomes currentKey, keeping its "="
					// for a document and dropping it for vehicleImages.
					Iterator<?> temp = vehicleJObject.keys();
					while (temp.hasNext()) {
						String key = (String) temp.next();
						String valString = vehicleJObject.optString(key);
						key = key + "=";
						if(valString.contains("&&&") || key.contains("vehicleImages")){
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
							// The slot id is the last character of the marker value, e.g. "&&&3"
							// gives 3, so this relies on one-digit ids.
							int id = Integer.parseInt(vehicleJObject.optString(currentKey.replace("=", "")).substring(vehicleJObject.optString(currentKey.replace("=", "")).length()-1));
							// The document with that id is encoded into the body under currentKey.
							if(arr_DocumentImages.get(index).getId() == id){
								if (arr_DocumentImages.get(index).getImagePath().startsWith("http://")) {
									// A remote document is downloaded to a new local file, decoded
									// and base64-encoded at quality 100.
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
									// After the image, plain fields are written until the next
									// marker. Setting index to -1 restarts the document scan at 0
									// for that key once the loop increments. Reaching
									// vehicleImages instead leaves index alone, and the check
									// below ends the scan.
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
								} else {
										// A local document is decoded from its URI; one that does
										// not decode is skipped without writing its key.
										Bitmap bitmap = Utils.getBitmapImage(Utils.getPath(Uri.parse(arr_DocumentImages.get(index).getImagePath())));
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
							// Stops scanning documents once the vehicle image key is reached.
							if(currentKey.contains("vehicleImages")){
								break;
							}
							System.gc();
						}		
						System.gc();
					}
					System.gc();

					// Writes any plain fields between the last document and the vehicle image key.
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
					
					// Every branch here requires isImageAvil, so vehicle images are streamed only
					// when it is true.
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

					// Writes the fields that come after the vehicle images.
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
					// A null entry is passed to the request before sending; publishProgress(0, -2)
					// then swaps in the bar dialog before execute uploads the body.
					apiRequestMultipart.addToFile(null);
					publishProgress(0,-2);
					serviceResponse = apiRequestMultipart.execute();
				}catch (ConnectTimeoutException e) {
					// Each network failure becomes a ServiceResponse with null data, a matching
					// exception type and the connection message, which onPostExecute shows.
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
				// JSON errors map to OTHER with the generic error text.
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
				// An exception whose message is exactly "Image Not Found" maps to IOEXCEPTION with
				// the generic error text; any other maps to OTHER with the connection message.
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

		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);

			if (result != null) {

				if (result.getData() != null) {
					AndroidLog.e(TAG, "Submit Listing Response ==> " + result.getData());

					// The add response is parsed into "flag,message". "true" before the first
					// comma means success, and the message is the text up to the next comma.
					// Example: "true,Listing added" shows "Listing added".
					if (method.equals("addvehicle")) {
						llNext.setClickable(true);

						String sResult = JsonHelper.parseAddVehicleResponse(result.getData().toString(), isRelist);

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						if (sResult != null && sResult.split(",")[0].equalsIgnoreCase("true")) {
							// On success, paths built from the cache directory plus "Media/" are
							// deleted if they exist; File.delete removes a directory only when it
							// is empty. The image loader caches are then cleared.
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

							// OK clears the app navigation state; an admin then goes back, and
							// anyone else finishes the activity.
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
											MilaTroApp.setCurrentFragment(null);
											MilaTroApp.setCurrentTab(-1);
											MilaTroApp.setStacks(null);
											if(isFromAdmin) {
												mActivity.onBackPressed();
											} else {
												mActivity.finish();
											}
										}
									}, null);
						} else {
							// A failed add shows the server's message, or a fixed text when
							// nothing could be parsed.
							if (sResult != null) {
								Toast.makeText(mActivity, sResult.split(",")[1], Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mActivity, "Listing not uploaded successfully", Toast.LENGTH_LONG).show();
							}
						}
					} else if (method.equals("updatedeniedlisting")) {
						// Same "flag,message" format; when the result cannot be parsed, nothing is
						// shown.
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
					// A failure response re-enables Next and shows the exception message set in
					// doInBackground.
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
		 * Sorts the vehicle images into upload order. Each name in arrVehicleImageText takes the
		 * first image whose filename, before its first dot, equals it ignoring case. Images with
		 * other names are dropped, and arr_VehicleImages is replaced by the sorted list.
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
				arr_VehicleImages = imageList;

				// Each entry gets a placeholder "image"+i and its base name, e.g.
				// {"image":"image0","name":"rightfront"}; uploadImageArray swaps the placeholder
				// for image data.
				JSONArray vehicleImagesArray = new JSONArray();

				for (int i = 0; i < arr_VehicleImages.size(); i++) {
					String filename = arr_VehicleImages.get(i).getFilename().contains(".") ? arr_VehicleImages.get(i).getFilename().substring(0, arr_VehicleImages.get(i).getFilename().indexOf('.')).trim() : arr_VehicleImages.get(i).getFilename().trim();

					JSONObject imageObject = new JSONObject();
					imageObject.put("image", "image"+i);
					// URL-encoding the key "name" leaves it unchanged; the filename value is
					// URL-encoded.
					imageObject.put(URLEncoder.encode("name", "UTF-8"), URLEncoder.encode(filename, "UTF-8"));

					vehicleImagesArray.put(imageObject);
				}

				addVehicleObject.put("vehicleImages", vehicleImagesArray);
			}
			// Code For VehicleImages - END
		}

		/**
		 * Writes the vehicleImages key, then each image object with base64 data in place of its
		 * placeholder, comma-separated with none after the last, and afterwards restores the
		 * placeholder.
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
						// The object used is element i; its "image"+i placeholder matches because
						// addImageArrayToJson numbered the objects in this same order.
						for (int j = 0; j < vehicleImagesArray.length(); j++) {
							imageObject = vehicleImagesArray.optJSONObject(i);

							if (imageObject.optString("image").equals("image"+i)) {
								break;
							}
						}

						if (imageObject != null) {
							// A remote image is downloaded into a new local file, then decoded and
							// encoded at quality 100.
							File mediaStorageDir = new File(Utils.getImagePath(mActivity));
							Utils.getFileFromUrl(mediaStorageDir, arr_VehicleImages.get(i).getImagePath() + arr_VehicleImages.get(i).getFilename());

							imageObject.remove("image");
							imageObject.put("image", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.fromFile(mediaStorageDir))), 100));
							vehicleImagesArray.put(i, imageObject);

							apiRequestMultipart.addJsonObjectToFile(imageObject.toString() + (((i + 1) < arr_VehicleImages.size()) ? "," : ""));

							// Restoring the placeholder keeps the large encoded data out of the
							// JSON object once it has been written.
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
							// A local image is decoded from its URI and encoded.
							imageObject.remove("image");

							imageObject.put("image", Utils.encodeBase64(Utils.getBitmapImage(Utils.getPath(Uri.parse(arr_VehicleImages.get(i).getImagePath())))));
							vehicleImagesArray.put(i, imageObject);

							apiRequestMultipart.addJsonObjectToFile(imageObject.toString() + (((i + 1) < arr_VehicleImages.size()) ? "," : ""));

							imageObject.remove("image");
							imageObject.put("image", "image"+i);
						}
					}
					System.gc();
				}
				apiRequestMultipart.addJsonKeyToFile(null);
				// CODE TO UPLOAD VEHICLE IMAGES - END
			}
			// Code For VehicleImages - END
		}
	}

	/**
	 * Asks for the unread notification count with a POST for the stored user id. The result comes
	 * back to onTaskComplete as "notificationcount".
	 */
	private void callNotificationCountservice()
	{
		if (Utils.isOnline(mActivity))
		{
			String URL = AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY;
			APIRequest apiRequest = new APIRequest(URL);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		}
		else
		{
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}
}
