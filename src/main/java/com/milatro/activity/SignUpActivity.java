/*
 * Runs a three-page registration form that also serves as a profile editor when it is started with
 * the MYACCOUNT extra set to true. Page 0 gathers business, address and pickup details into a
 * UserdetailsBean, page 1 attaches two images taken from the gallery or the camera, and page 2
 * gathers login data before postData turns the bean into JSON and posts it. In profile mode
 * onCreate first asks ServiceCallHelper for the stored account, and onTaskComplete fills the form
 * from the answer. In sign-up mode a GPSTracker fix starts a geocode request, and the state it
 * returns is preselected. The displayed page, the bean, the camera path and the tapped image slot
 * are saved in onSaveInstanceState and restored in onCreate.
 */
package com.milatro.activity;

import android.annotation.SuppressLint;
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
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milatro.R;
import com.milatro.anim.utils.AnimationFactory;
import com.milatro.beans.UserdetailsBean;
import com.milatro.gps.GPSTracker;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.elvalia.TokenExpiredException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the account and geocode replies through onTaskComplete from AsyncTaskCompleteListener,
 * which tells them apart by the method-name string given to each ServiceCallHelper. The
 * registration post runs in its own postData task instead. All of these share one userdetailsBean
 * as the model behind the three pages.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SignUpActivity extends Activity implements AsyncTaskCompleteListener<ServiceResponse> {

    /**
     * Used as the log tag, mainly for the lines that follow capImagePath through save, restore and
     * activity result.
     */
    private final String   TAG                     = SignUpActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against them to
     * tell a gallery pick (101) from a camera capture (102).
     */
    private Integer        GALLERY_REQUEST_CODE    = 101;
    private Integer        CAMERA_REQUEST_CODE     = 102;
    private LinearLayout   llBack;
    private ImageView      imgSetting, imgHome, imgBell, imgOne, imgTwo, nxtBtnImg;
    private TextView       txtNxtBtn, txtScreenName, txtTerms, txtPolicy;
    private ViewFlipper    viewFlipperPageContent;
    private Button         btnPageOne, btnPageTwo, btnPageThree;
    private LinearLayout   llNext, llTapToClick1, llTapToClick2;
    /**
     * Read from the MYACCOUNT extra in onCreate. It switches the header and button labels, makes
     * the password optional in allMendatoryFilledThirdPage, changes how page 1 is validated, and
     * enables prefilling from the server record.
     */
    private boolean        isMyAccountPage         = false;
    private InputMethodManager inputMethodManager;
    /**
     * Set inside the GPSTracker callback. Latitude and longitude are copied out of it there and
     * concatenated into the geocode query.
     */
    private GPSTracker     mGPS;
    private double         mLat;
    private double         mLong                   = 0;
    /**
     * Camera output file chosen just before the camera intent starts. It is saved in the instance
     * state so that onActivityResult can still find the photo if the activity was recreated while
     * the camera was open.
     */
    private String         capImagePath;
    /**
     * The tap area (llTapToClick1 or llTapToClick2) that opened the image picker. onActivityResult
     * uses its id to decide whether the result becomes the license image in imgOne or the bank
     * letter in imgTwo.
     */
    private View           llOpenView;
    /**
     * Reassigned for every request (account fetch, geocode, register). Each ServiceCallHelper gets
     * the instance that was current when it was built.
     */
    private APIRequest     apiRequest;
    private ServiceCallHelper serviceCallHelper;
    /**
     * Shared by the sign-up geocode wait and by postData. Each path checks isShowing before
     * calling dismiss.
     */
    private ProgressDialog progressDialog;
    private ArrayAdapter<String> buyerTypeAdapter;
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> aboutUsAdapter;
    private ArrayAdapter<String> seqQueAdapter;
    /**
     * The ImageLoader singleton. Its memory and disk caches are also what
     * allMendatoryFilledSecondPage checks in profile mode to see whether the remote images have
     * loaded.
     */
    private ImageLoader    loader;
    /**
     * Index of the row checked in the picker dialog: 0 opens the gallery and 1 opens the camera.
     * showGalleryPopUp resets it to 1 each time the dialog opens, so the camera is the default.
     */
    private int            selectedType            = 0;
    /**
     * Sent as user_id in the register payload. It stays "0" during sign-up and is replaced with
     * the stored id from Preferences in profile mode.
     */
    private String         user_id                 = "0";
    /**
     * The single model behind all three pages. It is created by the first-page check or by the
     * geocode reply, or parsed from the account reply. It is saved across recreation, and onCreate
     * skips the network fetch or GPS lookup when one was restored.
     */
    private UserdetailsBean userdetailsBean;
    /**
     * Maps full state names to two-letter codes. Its sorted keys fill the state spinners, while
     * the bean stores the code. onTaskComplete can add an entry when the geocoded state is not
     * already a key.
     */
    private HashMap<String, String> hashStateList  = new HashMap<String, String>();
    /**
     * Passed to toArray as the target array. Once it is at least as long as the map, toArray
     * refills it in place; otherwise it allocates a new array of the right size.
     */
    String[]               stateArray              = new String[0];

    // Business Information View
    private EditText       edtBusinessName, edtFirstName, edtLastName, edtPrimaryPhone, edtMobilePhone, edtEmailAddress, edtFax;
    /**
     * Page 0 text fields, bound by firstPageData. They are read by allMendatoryFilledFirstPage and
     * written by SetUserDetail and checkForMaillingAddress.
     */
    private EditText       edtPhysicalAddress1, edtPhysicalAddress2, edtPhysicalCity, edtPhysicalZip;
    private EditText       edtMaillingAddress1, edtMaillingAddress2, edtMaillingCity, edtMaillingZip;
    private EditText       edtDealerId, edtPickupContact, edtPickupPhone, edtPickupDays, edtPickupHours, edtPickupInstruction;
    /**
     * The two state spinners share stateAdapter, so a position in one is the same state in the
     * other. spnBuyerType is filled from the array_buyer resource.
     */
    private Spinner        spnPhysicalState, spnMaillingState, spnBuyerType;
    /**
     * chkTerms and chkPolicy must both be checked to leave page 0. chkSameAsPhysical copies the
     * physical address into the mailing fields and locks them while it is checked.
     */
    private CheckBox       chkTerms, chkPolicy, chkSameAsPhysical;

    // Login Information View
    private EditText       edtUserName, edtPassword, edtVPassword, edtSecurityQue;
    /**
     * Page 2 views stay null until thirdPageData binds them, which happens only when page 2 is
     * shown. Any code that reads them must run after that call.
     */
    private Spinner        spnSecurityQue, spnAboutUs;

    /**
     * The order of setup matters. The state map and views are prepared first, then firstPageData
     * binds page 0, then saved state is restored. Only after that does the code decide whether to
     * fetch the account or start GPS, since a restored bean makes that step unnecessary. The
     * displayed page is re-applied last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_up_screen);
        // All fifty entries are put in on every onCreate. Only the keys are shown, sorted
        // alphabetically, so Alabama ends up at spinner position 0.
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
        // When the extra is absent, isMyAccountPage stays false and the screen runs as a new
        // sign-up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("MYACCOUNT")) {
            isMyAccountPage = bundle.getBoolean("MYACCOUNT");
        }
        
        // The tap areas, the Next and Back controls and the two link texts all share
        // clickListener, which dispatches on the view id. imgHome is wired at the end of onCreate.
        loader = ImageLoader.getInstance();
        btnPageOne = (Button) findViewById(R.id.btnPageOne);
        btnPageTwo = (Button) findViewById(R.id.btnPageTwo);
        btnPageThree = (Button) findViewById(R.id.btnPageThree);
        llNext = (LinearLayout) findViewById(R.id.llNext);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llTapToClick1 = (LinearLayout) findViewById(R.id.llTapToClick1);
        llTapToClick2 = (LinearLayout) findViewById(R.id.llTapToClick2);
        txtNxtBtn = (TextView) findViewById(R.id.txtNxtBtn);
        txtScreenName = (TextView) findViewById(R.id.txtScreenName);
        txtTerms = (TextView) findViewById(R.id.txtTerms);
        txtPolicy = (TextView) findViewById(R.id.txtPolicy);
        imgOne = (ImageView) findViewById(R.id.ImgOne);
        imgTwo = (ImageView) findViewById(R.id.ImgTwo);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgBell = (ImageView) findViewById(R.id.imgBell);
        nxtBtnImg = (ImageView) findViewById(R.id.nxtBtnImg);
        viewFlipperPageContent = (ViewFlipper) findViewById(R.id.viewFlipperPageContent);
        llTapToClick1.setOnClickListener(clickListener);
        llTapToClick2.setOnClickListener(clickListener);
        llNext.setOnClickListener(clickListener);
        llBack.setOnClickListener(clickListener);
        txtTerms.setOnClickListener(clickListener);
        txtPolicy.setOnClickListener(clickListener);
        // Html.fromHtml renders the markup held in the string resources. A tap on either text
        // opens the matching page in WebViewAcivity.
        txtTerms.setText(Html.fromHtml((getString(R.string.text_terms_and_condition))));
        txtPolicy.setText(Html.fromHtml((getString(R.string.text_privacy_policy))));
        // The header reuses the home icon as a back arrow, and settings and bell are hidden. Both
        // the back arrow and the hardware back key end up in the imgHome branch.
        imgSetting.setVisibility(View.INVISIBLE);
        imgBell.setVisibility(View.INVISIBLE);
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setImageResource(R.drawable.ic_header_back);
        // Load view of first page
        firstPageData();

        // Restores the bean, the camera path and the open image slot. llOpenView is set only when
        // the saved id matches one of the two tap areas, so a missing key leaves it null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("userdetailsBean")) {
                userdetailsBean = (UserdetailsBean) savedInstanceState.getSerializable("userdetailsBean");
            }
            capImagePath = savedInstanceState.getString("captureImagePath");
            AndroidLog.e(TAG, "CapImagePath ==> Resore ==> " + capImagePath);
            int openViewId = savedInstanceState.getInt("llOpenView");
            if (openViewId == llTapToClick1.getId()) {
                llOpenView = llTapToClick1;
            } else if (openViewId == llTapToClick2.getId()) {
                llOpenView = llTapToClick2;
            }
        }

        // In profile mode the account is fetched only when no bean was restored. Without that
        // guard, a rotation would refetch and SetUserDetail would overwrite the user's unsaved
        // edits.
        if (isMyAccountPage) {
            // Load screen data
            txtScreenName.setText(getString(R.string.text_user_profile));
            user_id = Preferences.getUserId();
            if (userdetailsBean == null) {
                // POSTs the user id and adds notificationId only when the extra is present and
                // non-empty. The reply comes back to onTaskComplete under the name
                // "?action=myaccount".
                apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.MY_ACCOUNT_KEY);
                apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
                apiRequest.addParam("user_id", Preferences.getUserId());
                if (bundle != null && bundle.containsKey("notificationId") && bundle.getString("notificationId") != null && bundle.getString("notificationId").length() > 0) {
                    apiRequest.addParam("notificationId", bundle.getString("notificationId"));
                }
                serviceCallHelper = new ServiceCallHelper(SignUpActivity.this, apiRequest, "?action=myaccount", this);
                serviceCallHelper.callServiceAsyncTask();
            }
        } else {
            // Sign-up mode starts GPS only without a restored bean. The progress dialog stays up
            // until the geocode reply, an offline alert or a provider alert dismisses it.
            if (userdetailsBean == null) {
                progressDialog = new ProgressDialog(SignUpActivity.this);
                progressDialog.setMessage(getString(R.string.text_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // getLoction fires with a fix: offline it dismisses the dialog and warns, online
                // it sends the geocode request. providerNotAvilable dismisses the dialog and asks
                // the user to turn location on.
                mGPS = new GPSTracker(SignUpActivity.this, new GPSTracker.LocationListner() {

                    @Override
                    public void getLoction() {
                        mLat = mGPS.getLatitude();
                        mLong = mGPS.getLongitude();
                        if (Utils.isOnline(SignUpActivity.this)) {
                            // The coordinates are joined as text, so latitude 40.5 and longitude
                            // -74.25 give "?latlng=40.5,-74.25&sensor=true".
                            apiRequest = new APIRequest(AppConstants.GEOCODE_URL + "?latlng=" + mLat + "," + mLong + "&sensor=true");
                            apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
                            // The "Address" name routes the reply in onTaskComplete. The helper's
                            // own dialog is turned off because progressDialog is already showing.
                            serviceCallHelper = new ServiceCallHelper(SignUpActivity.this, apiRequest, "Address", SignUpActivity.this);
                            serviceCallHelper.setDialogVisible(false);
                            serviceCallHelper.callServiceAsyncTask();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.internet_Msg));
                        }
                    }

                    @Override
                    public void providerNotAvilable() {
                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                        Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_trurn_on_location));
                    }
                });
            }
            // Load screen data
            txtScreenName.setText(getString(R.string.text_sign_up));
        }

        // Jumps straight to the saved page without animation. It then repeats the per-page setup
        // the Next and Back handlers do, including thirdPageData, which binds the page 2 views
        // before anything reads them.
        if (savedInstanceState != null) {
            viewFlipperPageContent.setDisplayedChild(savedInstanceState.getInt("displayPage"));
            if (savedInstanceState.getInt("displayPage") == 2) {
                thirdPageData();
                llBack.setVisibility(View.VISIBLE);
                nxtBtnImg.setImageResource(R.drawable.ic_done);
                if (isMyAccountPage) {
                    txtNxtBtn.setText(getString(R.string.update));
                } else {
                    txtNxtBtn.setText(getString(R.string.btn_sign_up));
                }
                btnPageOne.setSelected(false);
                btnPageTwo.setSelected(false);
                btnPageThree.setSelected(true);
            } else if (savedInstanceState.getInt("displayPage") == 0) {
                firstPageData();
                llBack.setVisibility(View.INVISIBLE);
                btnPageOne.setSelected(true);
                btnPageTwo.setSelected(false);
                btnPageThree.setSelected(false);
            } else if (savedInstanceState.getInt("displayPage") == 1) {
                loadSeconPageData();
                llBack.setVisibility(View.VISIBLE);
                btnPageOne.setSelected(false);
                btnPageTwo.setSelected(true);
                btnPageThree.setSelected(false);
            }
        }

        // Set last, after every view exists, because the imgHome branch reads userdetailsBean and
        // finishes the activity.
        imgHome.setOnClickListener(clickListener);
    }

    // Call when any view click on activity
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // One handler for every clickable control on the screen. Next validates the current page
        // and advances, Back steps one page back, Home and the back key discard local images and
        // finish, and the two link texts open web pages.
        @Override
        public void onClick(View v) {
            // Fetched on every click because the Next and Back branches hide the soft keyboard
            // before the page flips.
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (v.getId() == R.id.llTapToClick1) {
                // Both tap areas open the same chooser. Recording the tapped view afterwards still
                // happens before the user picks anything, because the dialog does not block.
                showGalleryPopUp();
                llOpenView = v;
            } else if (v.getId() == R.id.llTapToClick2) {
                showGalleryPopUp();
                llOpenView = v;
            } else if (v.getId() == R.id.llNext) {
                // The ViewFlipper's displayed child is the current page: 0 is business details, 1
                // is images and 2 is login.
                final int displayPage = viewFlipperPageContent.getDisplayedChild();
                if (displayPage < 2) {
                    // Page 0 checks run in a fixed order: mandatory fields, then email format,
                    // then terms, then privacy. Only the first failure is reported.
                    // allMendatoryFilledFirstPage also creates and fills the bean, so the bean
                    // exists once the first check passes.
                    if (displayPage == 0) {
                        if (allMendatoryFilledFirstPage()) {
                            if (Utils.isValidEmail(edtEmailAddress.getText().toString())) {
                                if (chkTerms.isChecked()) {
                                    if (chkPolicy.isChecked()) {
                                        userdetailsBean.setAgreePrivacy("Yes");
                                        userdetailsBean.setAgreeTerms("Yes");
                                        // Load Next view
                                        final int displayPage1 = displayPage + 1;
                                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                        // The flip animation is started before setDisplayedChild
                                        // so the page change is animated. The page indicators are
                                        // then moved to the second button.
                                        AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                                        viewFlipperPageContent.setDisplayedChild(displayPage1);
                                        // In profile mode this shows the images already on file;
                                        // in sign-up mode it does nothing.
                                        loadSeconPageData();
                                        llBack.setVisibility(View.VISIBLE);
                                        btnPageOne.setSelected(false);
                                        btnPageTwo.setSelected(true);
                                        btnPageThree.setSelected(false);
                                    } else {
                                        Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_please_select_the_privacy));
                                    }
                                } else {
                                    Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_agree_terms_conditions));
                                }
                            } else {
                                Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_please_enter_valid_email));
                            }
                        } else {
                            Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_please_all_mandatory_information));
                        }
                    } else if (displayPage == 1) {
                        // Page 1 advances directly when both images count as present. Otherwise a
                        // two-button dialog lets the user continue to page 2 without them (OK) or
                        // stay on page 1 (Cancel).
                        if (allMendatoryFilledSecondPage()) {
                            final int displayPage1 = displayPage + 1;
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                            viewFlipperPageContent.setDisplayedChild(displayPage1);
                            thirdPageData();
                            nxtBtnImg.setImageResource(R.drawable.ic_done);
                            if (isMyAccountPage) {
                                txtNxtBtn.setText(getString(R.string.update));
                            } else {
                                txtNxtBtn.setText(getString(R.string.btn_sign_up));
                            }
                            btnPageOne.setSelected(false);
                            btnPageTwo.setSelected(false);
                            btnPageThree.setSelected(true);
                        } else {
                            Utils.displayAlertDialog(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_msg_provide_latter_licence), getString(R.string.text_ok), getString(R.string.text_cancel_cap), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Repeats the normal advance to page 2 with a fixed target.
                                    // The submit button then shows the done icon and the Update or
                                    // Sign Up label.
                                    final int displayPage1 = 2;
                                    AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                                    viewFlipperPageContent.setDisplayedChild(displayPage1);
                                    thirdPageData();
                                    nxtBtnImg.setImageResource(R.drawable.ic_done);
                                    if (isMyAccountPage) {
                                        txtNxtBtn.setText(getString(R.string.update));
                                    } else {
                                        txtNxtBtn.setText(getString(R.string.btn_sign_up));
                                    }
                                    btnPageOne.setSelected(false);
                                    btnPageTwo.setSelected(false);
                                    btnPageThree.setSelected(true);
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } else if (displayPage == 2) {
                    // Page 2 requires the mandatory fields and matching trimmed passwords. In
                    // profile mode both passwords may be empty, and two empty strings compare
                    // equal.
                    if (allMendatoryFilledThirdPage()) {
                        if (edtPassword.getText().toString().trim().equals(edtVPassword.getText().toString().trim())) {
                            userdetailsBean.setUsername(edtUserName.getText().toString().trim());
                            userdetailsBean.setHow_hear(spnAboutUs.getSelectedItem().toString().trim());
                            // The answer is stored under whichever question is selected and the
                            // other two are blanked, so postData finds exactly one answer. For
                            // example, position 1 stores favorite_car and clears first_car and
                            // mothers_maiden. Any other position leaves the bean unchanged.
                            switch (spnSecurityQue.getSelectedItemPosition()) {
                                case 0:
                                    userdetailsBean.setFirst_car(edtSecurityQue.getText().toString().trim());
                                    userdetailsBean.setFavorite_car("");
                                    userdetailsBean.setMothers_maiden("");
                                    break;
                                case 1:
                                    userdetailsBean.setFavorite_car(edtSecurityQue.getText().toString().trim());
                                    userdetailsBean.setFirst_car("");
                                    userdetailsBean.setMothers_maiden("");
                                    break;
                                case 2:
                                    userdetailsBean.setMothers_maiden(edtSecurityQue.getText().toString().trim());
                                    userdetailsBean.setFirst_car("");
                                    userdetailsBean.setFavorite_car("");
                                    break;
                                default:
                                    break;
                            }
                            // Next is disabled so a second tap cannot post twice. The failure
                            // paths in postData.onPostExecute enable it again, while success
                            // finishes the activity.
                            llNext.setClickable(false);
                            new postData().execute("");
                        } else {
                            Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_password_not_match));
                        }
                    } else {
                        Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), getString(R.string.text_please_all_mandatory_information));
                    }

                }
            } else if (v.getId() == R.id.llBack) {
                /*
                 * Manage to click on back button while any page
                 */
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Only page 2 shows the done icon and the submit label, so stepping back always
                // restores the Next label and arrow.
                txtNxtBtn.setText(getString(R.string.text_next));
                nxtBtnImg.setImageResource(R.drawable.ic_next_active);
                // Load previous view
                int displayPage = viewFlipperPageContent.getDisplayedChild();
                // Nothing happens on page 0. Otherwise the flip runs in the opposite direction and
                // the page below is shown. Going back to page 0 rebinds its views and hides Back
                // again.
                AndroidLog.e("Display page", "" + displayPage);
                if (displayPage > 0) {
                    llBack.setVisibility(View.VISIBLE);
                    displayPage = displayPage - 1;
                    AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.RIGHT_LEFT, true);
                    viewFlipperPageContent.setDisplayedChild(displayPage);
                    if (displayPage == 0) {
                        // Load data for first page
                        firstPageData();
                        llBack.setVisibility(View.INVISIBLE);
                        btnPageOne.setSelected(true);
                        btnPageTwo.setSelected(false);
                        btnPageThree.setSelected(false);
                    } else if (displayPage == 1) {
                        loadSeconPageData();
                        btnPageOne.setSelected(false);
                        btnPageTwo.setSelected(true);
                        btnPageThree.setSelected(false);
                    } else if (displayPage == 2) {
                        txtNxtBtn.setText(getString(R.string.text_next));
                        nxtBtnImg.setImageResource(R.drawable.ic_next_active);
                        btnPageOne.setSelected(true);
                        btnPageTwo.setSelected(false);
                        btnPageThree.setSelected(true);
                    } else if (displayPage == 3) {
                        btnPageOne.setSelected(true);
                        btnPageTwo.setSelected(false);
                        btnPageThree.setSelected(true);
                    }
                }
            } else if (v.getId() == R.id.imgHome) {
                if (userdetailsBean != null) {
                    if (userdetailsBean.getLicensePath() != null && !userdetailsBean.getLicensePath().contains("http://")) {
                        File f = new File(Utils.getPath(Uri.parse(userdetailsBean.getLicensePath())));
                        if (f.exists()) f.delete();
                    }
                    if (userdetailsBean.getBankLetterPath() != null && !userdetailsBean.getBankLetterPath().contains("http://")) {
                        File f = new File(Utils.getPath(Uri.parse(userdetailsBean.getBankLetterPath())));
                        if (f.exists()) f.delete();
                    }
                }
                finish();
            } else if (v.getId() == R.id.txtTerms) {
                // Both links open WebViewAcivity, passing the address from AppConstants in the URL
                // extra.
                Intent intent = new Intent(SignUpActivity.this, WebViewAcivity.class);
                intent.putExtra("URL", AppConstants.URL_TERMS);
                startActivity(intent);
            } else if (v.getId() == R.id.txtPolicy) {
                Intent intent = new Intent(SignUpActivity.this, WebViewAcivity.class);
                intent.putExtra("URL", AppConstants.URL_PRIVACY);
                startActivity(intent);
            }
        }
    };

    /**
     * Saves the four values onCreate reads back: the displayed page, the bean (Serializable), the
     * camera file path, and the open slot id. The slot id is written only when a tap area was
     * used.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("displayPage", viewFlipperPageContent.getDisplayedChild());
        outState.putSerializable("userdetailsBean", userdetailsBean);
        outState.putString("captureImagePath", capImagePath);
        AndroidLog.e(TAG, "CapImagePath ==> Save ==> " + capImagePath);
        if (llOpenView != null) {
            outState.putInt("llOpenView", llOpenView.getId());
        }
        super.onSaveInstanceState(outState);
    }

    /** Load First Page data view **/
    private void firstPageData() {
        // Binds every page 0 view, marks the first page indicator and hides Back. It then rebuilds
        // the state and buyer-type adapters, which resets those spinners' selections each time it
        // is called.
        edtBusinessName = (EditText) findViewById(R.id.edtBusinessName);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtPrimaryPhone = (EditText) findViewById(R.id.edtPrimaryPhone);
        edtMobilePhone = (EditText) findViewById(R.id.edtMobilePhone);
        edtEmailAddress = (EditText) findViewById(R.id.edtEmailAddress);
        edtFax = (EditText) findViewById(R.id.edtFax);
        edtMaillingAddress1 = (EditText) findViewById(R.id.edtMaillingAddress1);
        edtMaillingAddress2 = (EditText) findViewById(R.id.edtMaillingAddress2);
        edtMaillingCity = (EditText) findViewById(R.id.edtMaillingCity);
        edtMaillingZip = (EditText) findViewById(R.id.edtMaillingZip);
        edtPhysicalAddress1 = (EditText) findViewById(R.id.edtPhysicalAddress1);
        edtPhysicalAddress2 = (EditText) findViewById(R.id.edtPhysicalAddress2);
        edtPhysicalCity = (EditText) findViewById(R.id.edtPhysicalCity);
        edtPhysicalZip = (EditText) findViewById(R.id.edtPhysicalZip);
        edtDealerId = (EditText) findViewById(R.id.edtDealerId);
        spnPhysicalState = (Spinner) findViewById(R.id.spnPhysicalState);
        spnMaillingState = (Spinner) findViewById(R.id.spnMaillingState);
        spnBuyerType = (Spinner) findViewById(R.id.spnBuyerType);
        chkTerms = (CheckBox) findViewById(R.id.chkTerms);
        chkPolicy = (CheckBox) findViewById(R.id.chkPolicy);
        chkSameAsPhysical = (CheckBox) findViewById(R.id.chkSameAsPhysical);
        edtPickupContact = (EditText) findViewById(R.id.edtPickupContact);
        edtPickupPhone = (EditText) findViewById(R.id.edtPickupPhone);
        edtPickupDays = (EditText) findViewById(R.id.edtPickupDays);
        edtPickupHours = (EditText) findViewById(R.id.edtPickupHours);
        edtPickupInstruction = (EditText) findViewById(R.id.edtPickupInstruction);
        btnPageOne.setSelected(true);
        llBack.setVisibility(View.INVISIBLE);

        // The keys are sorted and wrapped in a new ArrayList rather than the fixed-size
        // Arrays.asList list. onTaskComplete later calls clear and add on stateAdapter, and those
        // need a mutable backing list.
        stateArray = hashStateList.keySet().toArray(stateArray);
        Arrays.sort(stateArray);
        stateAdapter = new ArrayAdapter<String>(SignUpActivity.this, R.layout.spinner_selected_item, new ArrayList<String>(Arrays.asList(stateArray)));
        stateAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spnPhysicalState.setAdapter(stateAdapter);

        // The mailing spinner gets stateAdapter only when touched, because checkForMaillingAddress
        // can swap in an empty adapter. Returning false lets the spinner still handle the touch
        // and open its list.
        spnMaillingState.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                spnMaillingState.setAdapter(stateAdapter);
                return false;
            }
        });

        // Buyer types come straight from the array_buyer resource. Their text is stored in the
        // bean and matched back by getIndex.
        String[] buyerTypeArray = getResources().getStringArray(R.array.array_buyer);
        buyerTypeAdapter = new ArrayAdapter<String>(SignUpActivity.this, R.layout.spinner_selected_item, new ArrayList<String>(Arrays.asList(buyerTypeArray)));
        buyerTypeAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spnBuyerType.setAdapter(buyerTypeAdapter);

        // Every check or uncheck goes through checkForMaillingAddress, including changes made by
        // SetUserDetail through setChecked.
        chkSameAsPhysical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkForMaillingAddress();
            }
        });
    }

    /**
     * Sends the hardware back key through the header's home branch, so it discards local images
     * and closes the screen from any page instead of stepping back a page.
     */
    @Override
    public void onBackPressed() {
        imgHome.performClick();
    }

    /** Load Third Page data view **/
    public void thirdPageData() {
        // Binds the page 2 views and rebuilds both adapters, which resets the question and the
        // how-heard choice to position 0. In profile mode the required markers on the password
        // fields are hidden, because the password is optional there.
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtVPassword = (EditText) findViewById(R.id.edtVPassword);
        edtSecurityQue = (EditText) findViewById(R.id.edtSecurityQue);
        if (isMyAccountPage) {
            findViewById(R.id.txtPasswordStart).setVisibility(View.INVISIBLE);
            findViewById(R.id.txtVPasswordStart).setVisibility(View.INVISIBLE);
        }
        spnSecurityQue = (Spinner) findViewById(R.id.spnSecurityQue);
        spnAboutUs = (Spinner) findViewById(R.id.spnAboutUs);

        // array_seqQue must list the questions in the order the submit switch expects: 0
        // first_car, 1 favorite_car, 2 mothers_maiden.
        String[] seqQue = getResources().getStringArray(R.array.array_seqQue);
        seqQueAdapter = new ArrayAdapter<String>(SignUpActivity.this, R.layout.spinner_seq_que_selected_item, seqQue);
        seqQueAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spnSecurityQue.setAdapter(seqQueAdapter);

        String[] aboutUs = getResources().getStringArray(R.array.array_aboutUs);
        aboutUsAdapter = new ArrayAdapter<String>(SignUpActivity.this, R.layout.spinner_selected_item, aboutUs);
        aboutUsAdapter.setDropDownViewResource(R.layout.spinner_list_item);
        spnAboutUs.setAdapter(aboutUsAdapter);

        // Prefills from the server record. The question shown is the first one with a stored
        // answer, checked in the order favorite_car, first_car, mothers_maiden.
        if (isMyAccountPage && userdetailsBean != null) {
            edtUserName.setText(userdetailsBean.getUsername());
            spnAboutUs.setSelection(getIndex(spnAboutUs, userdetailsBean.getHow_hear()));
            if (userdetailsBean.getFavorite_car() != null && !userdetailsBean.getFavorite_car().equals("")) {
                spnSecurityQue.setSelection(1);
            } else if (userdetailsBean.getFirst_car() != null && !userdetailsBean.getFirst_car().equalsIgnoreCase("")) {
                spnSecurityQue.setSelection(0);
            } else if (userdetailsBean.getMothers_maiden() != null && !userdetailsBean.getMothers_maiden().equalsIgnoreCase("")) {
                spnSecurityQue.setSelection(2);
            }
            // Installed only in profile mode. Choosing a question fills the answer field with the
            // stored answer for that question, or clears it when none is stored.
            spnSecurityQue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        if (userdetailsBean.getFirst_car() != null && !userdetailsBean.getFirst_car().equalsIgnoreCase("")) {
                            edtSecurityQue.setText(userdetailsBean.getFirst_car());
                        } else {
                            edtSecurityQue.setText("");
                        }
                    } else if (position == 1) {
                        if (userdetailsBean.getFavorite_car() != null && !userdetailsBean.getFavorite_car().equalsIgnoreCase("")) {
                            edtSecurityQue.setText(userdetailsBean.getFavorite_car());
                        } else {
                            edtSecurityQue.setText("");
                        }
                    } else if (position == 2) {
                        if (userdetailsBean.getMothers_maiden() != null && !userdetailsBean.getMothers_maiden().equalsIgnoreCase("")) {
                            edtSecurityQue.setText(userdetailsBean.getMothers_maiden());
                        } else {
                            edtSecurityQue.setText("");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /** Load Second Page images (license and bank letter) on the account page **/
    private void loadSeconPageData() {
        if (isMyAccountPage) {
            if (userdetailsBean != null && userdetailsBean.getLicensePath() != null) {
                if (userdetailsBean.getLicensePath().contains("http://")) {
                    loader.displayImage(userdetailsBean.getLicensePath(), imgOne);
                } else {
                    imgOne.setImageURI(Uri.parse(userdetailsBean.getLicensePath()));
                }
            }
            if (userdetailsBean != null && userdetailsBean.getBankLetterPath() != null) {
                if (userdetailsBean.getBankLetterPath().contains("http://")) {
                    loader.displayImage(userdetailsBean.getBankLetterPath(), imgTwo);
                } else {
                    imgTwo.setImageURI(Uri.parse(userdetailsBean.getBankLetterPath()));
                }
            }
        }
    }

    /** Open a Selected option on Image click **/
    private void showGalleryPopUp() {
        // The dialog cannot be cancelled, so only OK or Cancel closes it. OK starts either the
        // gallery picker or the camera, according to the row last tapped.
        selectedType = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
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
                    // Asks for an image from external media. EXTRA_LOCAL_ONLY limits the choice to
                    // images already on the device.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    }
                    startActivityForResult(intent, GALLERY_REQUEST_CODE);
                } else if (selectedType == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output path is stored before the camera starts so onActivityResult and
                    // onSaveInstanceState can find it. The file URI goes to the camera as
                    // EXTRA_OUTPUT.
                    capImagePath = Utils.getImagePath(SignUpActivity.this);
                    Uri capImageUri = Uri.fromFile(new File(capImagePath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, capImageUri);
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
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

    /** To check all mendatory field of first page filled or not **/
    private boolean allMendatoryFilledFirstPage() {
        // Requires eleven trimmed fields to be non-empty, mailing ones included, plus either
        // same-as-physical or a selected mailing state. On success it copies page 0 into the bean,
        // creating the bean if needed; on failure the bean is left untouched.
        boolean isFilled = false;
        String textBusinessName = edtBusinessName.getText().toString().trim();
        String textFirstName = edtFirstName.getText().toString().trim();
        String textLastName = edtLastName.getText().toString().trim();
        String textPrimaryPhone = edtPrimaryPhone.getText().toString().trim();
        String textEmailAddress = edtEmailAddress.getText().toString().trim();
        String textAddress1 = edtPhysicalAddress1.getText().toString().trim();
        String textCity = edtPhysicalCity.getText().toString().trim();
        String textZip = edtPhysicalZip.getText().toString().trim();
        String textMaillingAddress1 = edtMaillingAddress1.getText().toString().trim();
        String textMaillingCity = edtMaillingCity.getText().toString().trim();
        String textMaillingZip = edtMaillingZip.getText().toString().trim();

        // With same-as-physical unchecked, the mailing spinner holds an empty adapter until it is
        // touched. Its selected item is then null, which blocks this check until a state is
        // chosen.
        if (textBusinessName.length() > 0 && textFirstName.length() > 0 && textLastName.length() > 0 && textPrimaryPhone.length() > 0 && textEmailAddress.length() > 0 && textAddress1.length() > 0 && textCity.length() > 0
                && textZip.length() > 0 && textMaillingAddress1.length() > 0 && textMaillingCity.length() > 0 && textMaillingZip.length() > 0
                && (chkSameAsPhysical.isChecked() || spnMaillingState.getSelectedItem() != null)) {
            isFilled = true;

            if (userdetailsBean == null) {
                userdetailsBean = new UserdetailsBean();
            }

            userdetailsBean.setBusiness_name(textBusinessName);
            userdetailsBean.setFname(textFirstName);
            userdetailsBean.setLname(textLastName);
            userdetailsBean.setPrimary_phone(textPrimaryPhone);
            userdetailsBean.setMobile_phone(edtMobilePhone.getText().toString().trim());
            userdetailsBean.setFax(edtFax.getText().toString().trim());
            userdetailsBean.setEmail(textEmailAddress);
            userdetailsBean.setPhysicalAddress(textAddress1);
            userdetailsBean.setPhysicalAddress2(edtPhysicalAddress2.getText().toString().trim());
            userdetailsBean.setPhysicalCity(textCity);
            // Stores the two-letter code for the displayed name, so selecting "Texas" stores "TX".
            userdetailsBean.setPhysicalState(hashStateList.get(spnPhysicalState.getSelectedItem().toString()));
            userdetailsBean.setPhysicalZip(textZip);
            userdetailsBean.setDealer_id(edtDealerId.getText().toString().trim());
            userdetailsBean.setBuyerType(spnBuyerType.getSelectedItem().toString().trim());
            userdetailsBean.setPickupContactName(edtPickupContact.getText().toString().trim());
            userdetailsBean.setPickupContactNumber(edtPickupPhone.getText().toString().trim());
            userdetailsBean.setPickupDays(edtPickupDays.getText().toString().trim());
            userdetailsBean.setPickupHours(edtPickupHours.getText().toString().trim());
            userdetailsBean.setPickupInstruction(edtPickupInstruction.getText().toString().trim());

            // With the box checked, the mailing address mirrors the physical one. The physical
            // state is rewritten as the code when the name is in the map, or as the raw spinner
            // text when it is not. postData later sends the physical state as mail_state in this
            // case.
            if (chkSameAsPhysical.isChecked()) {
                userdetailsBean.setMaillingSame(true);
                userdetailsBean.setMaillingAddress(textAddress1);
                userdetailsBean.setMaillingAddress2(edtPhysicalAddress2.getText().toString().trim());
                userdetailsBean.setMaillingCity(textCity);
                if (hashStateList.get(spnPhysicalState.getSelectedItem().toString()) != null) {
                    userdetailsBean.setPhysicalState(hashStateList.get(spnPhysicalState.getSelectedItem().toString()));
                } else {
                    userdetailsBean.setPhysicalState(spnPhysicalState.getSelectedItem().toString());
                }
                userdetailsBean.setMaillingZip(textZip);
            } else {
                userdetailsBean.setMaillingSame(false);
                userdetailsBean.setMaillingAddress(textMaillingAddress1);
                userdetailsBean.setMaillingAddress2(edtMaillingAddress2.getText().toString().trim());
                userdetailsBean.setMaillingCity(textMaillingCity);
                // A mailing state that is not a map key, such as the single item getIndex may
                // install, is stored as its displayed text.
                if (hashStateList.get(spnMaillingState.getSelectedItem().toString()) != null) {
                    userdetailsBean.setMaillingState(hashStateList.get(spnMaillingState.getSelectedItem().toString()));
                } else {
                    userdetailsBean.setMaillingState(spnMaillingState.getSelectedItem().toString());
                }
                userdetailsBean.setMaillingZip(textMaillingZip);
            }
        }
        return isFilled;
    }

    /** To check all mendatory field of Third page filled or not **/
    private boolean allMendatoryFilledThirdPage() {
        // The username is always required. The two password fields are required only for a new
        // sign-up, because profile edits may leave the password unchanged.
        boolean isFilled = false;
        String edtUserNameTxt = edtUserName.getText().toString().trim();
        String edtPasswordTxt = edtPassword.getText().toString().trim();
        String edtVPasswordTxt = edtVPassword.getText().toString().trim();

        if (edtUserNameTxt.length() > 0) {
            if (isMyAccountPage) {
                isFilled = true;
            } else if (edtPasswordTxt.length() > 0 && edtVPasswordTxt.length() > 0) {
                isFilled = true;
            }
        }
        return isFilled;
    }

    /** To check all mendatory field of second page filled or not **/
    private boolean allMendatoryFilledSecondPage() {
        // Sign-up needs both image paths to be set. Profile mode also needs each path to be found
        // in ImageLoader's memory or disk cache under that exact path string. Both branches read
        // userdetailsBean, which page 0 has created by this point.
        boolean isFilled = false;
        if (!isMyAccountPage) {
            if (userdetailsBean.getLicensePath() != null && userdetailsBean.getBankLetterPath() != null) {
                isFilled = true;
            }
        } else {
            if (userdetailsBean.getLicensePath() != null && (loader.getMemoryCache().get(userdetailsBean.getLicensePath()) != null || loader.getDiskCache().get(userdetailsBean.getLicensePath()) != null)) {
                if (userdetailsBean.getBankLetterPath() != null && (loader.getMemoryCache().get(userdetailsBean.getBankLetterPath()) != null || loader.getDiskCache().get(userdetailsBean.getBankLetterPath()) != null)) {
                    isFilled = true;
                }
            }
        }
        return isFilled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked URI is turned into a file path, and Utils.comppresedImage
        // writes from that file to a new path from Utils.getImagePath. The new path is then shown
        // and stored. Cancelled or empty results change nothing.
        if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    String path = Utils.getPath(data.getData());
                    final String compressedImagePath = Utils.getImagePath(SignUpActivity.this);
                    Utils.comppresedImage(path, compressedImagePath);
                    if (llOpenView != null && llOpenView.getId() == R.id.llTapToClick1) {
                        try {
                            // Clearing the current image first resets the view, so setImageURI
                            // loads the new file even when its URI equals the previous one. The
                            // actual load is posted to run on a later pass of the UI thread.
                            if (imgOne.getDrawable() != null) {
                                imgOne.setImageBitmap(null);
                            }
                            imgOne.post(new Runnable() {

                                @Override
                                public void run() {
                                    imgOne.setImageURI(Uri.parse(compressedImagePath));
                                }
                            });

                            // The bean may still be null here, for example after a restore before
                            // page 0 has been validated. In that case the image is shown but its
                            // path is not recorded.
                            if (userdetailsBean != null) {
                                userdetailsBean.setLicensePath(Uri.parse(compressedImagePath).toString());
                                AndroidLog.e("licenseImg", userdetailsBean.getLicensePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (llOpenView != null && llOpenView.getId() == R.id.llTapToClick2) {
                        try {
                            if (imgTwo.getDrawable() != null) {
                                imgTwo.setImageBitmap(null);
                            }
                            imgTwo.post(new Runnable() {

                                @Override
                                public void run() {
                                    imgTwo.setImageURI(Uri.parse(compressedImagePath));
                                }
                            });
                            if (userdetailsBean != null) {
                                userdetailsBean.setBankLetterPath(Uri.parse(compressedImagePath).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
                // Camera result: the capture is processed in place (source and destination are
                // both capImagePath). The same slot logic as the gallery branch then applies.
                // Unlike the gallery branch, this one has no try/catch.
                if (resultCode == Activity.RESULT_OK) {
                    if (capImagePath != null) {
                        AndroidLog.e(TAG, "CapImagePath ==> ActivityResult ==> " + capImagePath);
                        Utils.comppresedImage(capImagePath, capImagePath);
                        if (llOpenView != null && llOpenView.getId() == R.id.llTapToClick1) {
                            if (imgOne.getDrawable() != null) {
                                imgOne.setImageBitmap(null);
                            }
                            imgOne.post(new Runnable() {
    
                                @Override
                                public void run() {
                                    imgOne.setImageURI(Uri.parse(capImagePath));
                                }
                            });
                            if (userdetailsBean != null) {
                                userdetailsBean.setLicensePath(Uri.parse(capImagePath).toString());
                            }
                        } else if (llOpenView != null && llOpenView.getId() == R.id.llTapToClick2) {
                            if (imgTwo.getDrawable() != null) {
                                imgTwo.setImageBitmap(null);
                            }
                            imgTwo.post(new Runnable() {
    
                                @Override
                                public void run() {
                                    imgTwo.setImageURI(Uri.parse(capImagePath));
                                }
                            });
                            if (userdetailsBean != null) {
                                userdetailsBean.setBankLetterPath(Uri.parse(capImagePath).toString());
                            }
                        }
                    }
                }
        }
    }

    @Override
    public void onTaskComplete(ServiceResponse result, String methodName) {
        // Routes replies by the name given to ServiceCallHelper. A reply with null data only
        // dismisses the progress dialog, and a null result is ignored.
        if (result != null) {
            if (result.getData() != null && methodName.equalsIgnoreCase("?action=myaccount")) {
                AndroidLog.e(SignUpActivity.class.getSimpleName(), " MyAccount" + result.getData().toString());
                // The account images are evicted from both ImageLoader caches, so
                // loadSeconPageData downloads fresh copies. Until they load again,
                // allMendatoryFilledSecondPage does not see them as present.
                userdetailsBean = JsonHelper.parseMyAccountData(result.getData().toString());
                if (userdetailsBean != null) {
                    if (userdetailsBean.getLicensePath() != null) {
                        MemoryCacheUtils.removeFromCache(userdetailsBean.getLicensePath(), ImageLoader.getInstance().getMemoryCache());
                        DiskCacheUtils.removeFromCache(userdetailsBean.getLicensePath(), ImageLoader.getInstance().getDiskCache());
                    }
                    if (userdetailsBean.getBankLetterPath() != null) {
                        MemoryCacheUtils.removeFromCache(userdetailsBean.getBankLetterPath(), ImageLoader.getInstance().getMemoryCache());
                        DiskCacheUtils.removeFromCache(userdetailsBean.getBankLetterPath(), ImageLoader.getInstance().getDiskCache());
                    }
                    SetUserDetail();
                }
            } else if (result.getData() != null && methodName.equalsIgnoreCase("Address")) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                // The parsed string is split on its first comma into a state name and its code. A
                // known name such as "Ohio, OH" just stores "Ohio" as the physical state. An
                // unknown name is added to the map, for example "Quebec" to "QC", and the adapter
                // is refilled in sorted order.
                String stateName = JsonHelper.parseLocationData(result.getData().toString());
                if (stateName != null) {
                    if (userdetailsBean == null) {
                        userdetailsBean = new UserdetailsBean();
                    }
                    if (hashStateList.containsKey(stateName.split(",")[0].trim())) {
                        userdetailsBean.setPhysicalState(stateName.split(",")[0].trim());
                    } else {
                        hashStateList.put(stateName.split(",")[0].trim(), stateName.split(",")[1].trim());

                        String[] stateArray = new String[0];
                        String[] stateArray1 = hashStateList.keySet().toArray(stateArray);
                        Arrays.sort(stateArray1);
                        if (stateAdapter != null) {
                            // Changes stateAdapter in place instead of replacing it, so both state
                            // spinners that already hold it see the new entry.
                            stateAdapter.clear();
                            for (String string : stateArray1) {
                                stateAdapter.add(string);
                            }
                            stateAdapter.notifyDataSetChanged();
                        }
                        userdetailsBean.setPhysicalState(stateName.split(",")[0].trim());
                    }
                    SetUserDetail();
                }
            } else if (result.getData() == null) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }
        }
    }

    /** Set My Account details **/
    private void SetUserDetail() {
        // Copies every bean field into page 0, writing an empty string wherever the value is null
        // or empty. It needs the page 0 views that firstPageData binds in onCreate before any
        // reply can arrive.
        if (userdetailsBean.getBusiness_name() != null && !userdetailsBean.getBusiness_name().equals("")) {
            edtBusinessName.setText(userdetailsBean.getBusiness_name());
        } else {
            edtBusinessName.setText("");
        }

        if (userdetailsBean.getFname() != null && !userdetailsBean.getFname().equals("")) {
            edtFirstName.setText(userdetailsBean.getFname());
        } else {
            edtFirstName.setText("");
        }
        if (userdetailsBean.getLname() != null && !userdetailsBean.getLname().equals("")) {
            edtLastName.setText(userdetailsBean.getLname());
        } else {
            edtLastName.setText("");
        }
        if (userdetailsBean.getPrimary_phone() != null && !userdetailsBean.getPrimary_phone().equals("")) {
            edtPrimaryPhone.setText(userdetailsBean.getPrimary_phone());
        } else {
            edtPrimaryPhone.setText("");
        }
        if (userdetailsBean.getMobile_phone() != null && !userdetailsBean.getMobile_phone().equals("")) {
            edtMobilePhone.setText(userdetailsBean.getMobile_phone());
        } else {
            edtMobilePhone.setText("");
        }
        if (userdetailsBean.getEmail() != null && !userdetailsBean.getEmail().equals("")) {
            edtEmailAddress.setText(userdetailsBean.getEmail());
        } else {
            edtEmailAddress.setText("");
        }
        if (userdetailsBean.getFax() != null && !userdetailsBean.getFax().equals("")) {
            edtFax.setText(userdetailsBean.getFax());
        } else {
            edtFax.setText("");
        }

        if (userdetailsBean.getPhysicalAddress() != null && !userdetailsBean.getPhysicalAddress().equals("")) {
            edtPhysicalAddress1.setText(userdetailsBean.getPhysicalAddress());
        } else {
            edtPhysicalAddress1.setText("");
        }
        if (userdetailsBean.getPhysicalAddress2() != null && !userdetailsBean.getPhysicalAddress2().equals("")) {
            edtPhysicalAddress2.setText(userdetailsBean.getPhysicalAddress2());
        } else {
            edtPhysicalAddress2.setText("");
        }
        if (userdetailsBean.getPhysicalCity() != null && !userdetailsBean.getPhysicalCity().equals("")) {
            edtPhysicalCity.setText(userdetailsBean.getPhysicalCity());
        } else {
            edtPhysicalCity.setText("");
        }
        if (userdetailsBean.getPhysicalState() != null && !userdetailsBean.getPhysicalState().equals("")) {
            // The stored state may be a code from the form or a full name from the geocode reply.
            // getIndex matches either one.
            spnPhysicalState.setSelection(getIndex(spnPhysicalState, userdetailsBean.getPhysicalState()));
        } else {
            spnPhysicalState.setSelection(0);
        }
        if (userdetailsBean.getPhysicalZip() != null && !userdetailsBean.getPhysicalZip().equals("")) {
            edtPhysicalZip.setText(userdetailsBean.getPhysicalZip());
        } else {
            edtPhysicalZip.setText("");
        }

        if (!userdetailsBean.isMaillingSame()) {
            // When the box goes from checked to unchecked, the checkbox listener clears the
            // mailing fields and empties the mailing spinner. The fields are therefore refilled
            // below, and stateAdapter is reattached before selecting the mailing state.
            chkSameAsPhysical.setChecked(false);
            edtMaillingAddress1.setEnabled(true);
            edtMaillingAddress2.setEnabled(true);
            edtMaillingCity.setEnabled(true);
            spnMaillingState.setEnabled(true);
            edtMaillingZip.setEnabled(true);
            // View.setAlpha exists from API level 11 on, hence the version guard around dimming
            // and undimming.
            if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT >= 11) {
                edtMaillingAddress1.setAlpha(1);
                edtMaillingAddress2.setAlpha(1);
                edtMaillingCity.setAlpha(1);
                spnMaillingState.setAlpha(1);
                edtMaillingZip.setAlpha(1);
            }

            if (userdetailsBean.getMaillingAddress() != null && !userdetailsBean.getMaillingAddress().equals("")) {
                edtMaillingAddress1.setText(userdetailsBean.getMaillingAddress());
            } else {
                edtMaillingAddress1.setText("");
            }
            if (userdetailsBean.getMaillingAddress2() != null && !userdetailsBean.getMaillingAddress2().equals("")) {
                edtMaillingAddress2.setText(userdetailsBean.getMaillingAddress2());
            } else {
                edtMaillingAddress2.setText("");
            }
            if (userdetailsBean.getMaillingCity() != null && !userdetailsBean.getMaillingCity().equals("")) {
                edtMaillingCity.setText(userdetailsBean.getMaillingCity());
            } else {
                edtMaillingCity.setText("");
            }
            if (userdetailsBean.getMaillingState() != null && !userdetailsBean.getMaillingState().equals("")) {
                spnMaillingState.setAdapter(stateAdapter);
                spnMaillingState.setSelection(getIndex(spnMaillingState, userdetailsBean.getMaillingState()));
            }
            if (userdetailsBean.getMaillingZip() != null && !userdetailsBean.getMaillingZip().equals("")) {
                edtMaillingZip.setText(userdetailsBean.getMaillingZip());
            } else {
                edtMaillingZip.setText("");
            }
        } else {
            // Locks and dims the mailing fields and fills them from the physical address. This
            // mirrors what checkForMaillingAddress does when the box is checked by hand.
            chkSameAsPhysical.setChecked(true);
            edtMaillingAddress1.setEnabled(false);
            edtMaillingAddress2.setEnabled(false);
            edtMaillingCity.setEnabled(false);
            spnMaillingState.setEnabled(false);
            edtMaillingZip.setEnabled(false);
            if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT >= 11) {
                edtMaillingAddress1.setAlpha((float) 0.5);
                edtMaillingAddress2.setAlpha((float) 0.5);
                edtMaillingCity.setAlpha((float) 0.5);
                spnMaillingState.setAlpha((float) 0.5);
                edtMaillingZip.setAlpha((float) 0.5);
            }
            if (userdetailsBean.getPhysicalAddress() != null && !userdetailsBean.getPhysicalAddress().equals("")) {
                edtMaillingAddress1.setText(userdetailsBean.getPhysicalAddress());
            } else {
                edtMaillingAddress1.setText("");
            }
            if (userdetailsBean.getPhysicalAddress2() != null && !userdetailsBean.getPhysicalAddress2().equals("")) {
                edtMaillingAddress2.setText(userdetailsBean.getPhysicalAddress2());
            } else {
                edtMaillingAddress2.setText("");
            }
            if (userdetailsBean.getPhysicalCity() != null && !userdetailsBean.getPhysicalCity().equals("")) {
                edtMaillingCity.setText(userdetailsBean.getPhysicalCity());
            } else {
                edtMaillingCity.setText("");
            }
            if (userdetailsBean.getPhysicalState() != null && !userdetailsBean.getPhysicalState().equals("")) {
                spnMaillingState.setAdapter(stateAdapter);
                // The index is looked up against the physical spinner. Both spinners share
                // stateAdapter, so the position is the same in each.
                spnMaillingState.setSelection(getIndex(spnPhysicalState, userdetailsBean.getPhysicalState()));
            }
            if (userdetailsBean.getPhysicalZip() != null && !userdetailsBean.getPhysicalZip().equals("")) {
                edtMaillingZip.setText(userdetailsBean.getPhysicalZip());
            } else {
                edtMaillingZip.setText("");
            }
        }

        if (userdetailsBean.getDealer_id() != null && !userdetailsBean.getDealer_id().equals("")) {
            edtDealerId.setText(userdetailsBean.getDealer_id());
        } else {
            edtDealerId.setText("");
        }
        if (userdetailsBean.getBuyerType() != null && !userdetailsBean.getBuyerType().equals("")) {
            // Buyer type is matched by its text; a missing value falls back to the first entry.
            spnBuyerType.setSelection(getIndex(spnBuyerType, userdetailsBean.getBuyerType()));
        } else {
            spnBuyerType.setSelection(0);
        }

        if (userdetailsBean.getPickupContactName() != null && !userdetailsBean.getPickupContactName().trim().equalsIgnoreCase("")) {
            edtPickupContact.setText(userdetailsBean.getPickupContactName());
        } else {
            edtPickupContact.setText("");
        }
        if (userdetailsBean.getPickupContactNumber() != null && !userdetailsBean.getPickupContactNumber().trim().equalsIgnoreCase("")) {
            edtPickupPhone.setText(userdetailsBean.getPickupContactNumber());
        } else {
            edtPickupPhone.setText("");
        }
        if (userdetailsBean.getPickupDays() != null && !userdetailsBean.getPickupDays().trim().equalsIgnoreCase("")) {
            edtPickupDays.setText(userdetailsBean.getPickupDays());
        } else {
            edtPickupDays.setText("");
        }
        if (userdetailsBean.getPickupHours() != null && !userdetailsBean.getPickupHours().trim().equalsIgnoreCase("")) {
            edtPickupHours.setText(userdetailsBean.getPickupHours());
        } else {
            edtPickupHours.setText("");
        }
        if (userdetailsBean.getPickupInstruction() != null && !userdetailsBean.getPickupInstruction().trim().equalsIgnoreCase("")) {
            edtPickupInstruction.setText(userdetailsBean.getPickupInstruction());
        } else {
            edtPickupInstruction.setText("");
        }
    }

    /**
     * check for maillingAddressView checkbox same as physical
     **/
    private void checkForMaillingAddress() {
        // Unchecked: the mailing fields are cleared and enabled, and the state spinner gets an
        // empty adapter until the user touches it. Checked: the physical text is copied across
        // (only values that are non-empty after trimming), the state position is mirrored, and the
        // fields are disabled and dimmed.
        if (!chkSameAsPhysical.isChecked()) {
            edtMaillingAddress1.setText("");
            edtMaillingAddress2.setText("");
            edtMaillingCity.setText("");
            spnMaillingState.setAdapter(new ArrayAdapter<String>(SignUpActivity.this, R.layout.spinner_selected_item));
            edtMaillingZip.setText("");
            edtMaillingAddress1.setEnabled(true);
            edtMaillingAddress2.setEnabled(true);
            edtMaillingCity.setEnabled(true);
            spnMaillingState.setEnabled(true);
            edtMaillingZip.setEnabled(true);
            if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT >= 11) {
                edtMaillingAddress1.setAlpha(1);
                edtMaillingAddress2.setAlpha(1);
                edtMaillingCity.setAlpha(1);
                spnMaillingState.setAlpha(1);
                edtMaillingZip.setAlpha(1);
            }

        } else {
            spnMaillingState.setAdapter(stateAdapter);
            edtMaillingAddress1.setEnabled(false);
            edtMaillingAddress2.setEnabled(false);
            edtMaillingCity.setEnabled(false);
            spnMaillingState.setEnabled(false);
            edtMaillingZip.setEnabled(false);
            if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT >= 11) {
                edtMaillingAddress1.setAlpha((float) 0.5);
                edtMaillingAddress2.setAlpha((float) 0.5);
                edtMaillingCity.setAlpha((float) 0.5);
                spnMaillingState.setAlpha((float) 0.5);
                edtMaillingZip.setAlpha((float) 0.5);
            }

            if (!edtPhysicalAddress1.getText().toString().trim().equals("")) {
                edtMaillingAddress1.setText(edtPhysicalAddress1.getText().toString());
            } else {
                edtMaillingAddress1.setText("");
            }

            if (!edtPhysicalAddress2.getText().toString().trim().equals("")) {
                edtMaillingAddress2.setText(edtPhysicalAddress2.getText().toString());
            } else {
                edtMaillingAddress2.setText("");
            }

            if (!edtPhysicalCity.getText().toString().trim().equals("")) {
                edtMaillingCity.setText(edtPhysicalCity.getText().toString());
            } else {
                edtMaillingCity.setText("");
            }

            if (spnPhysicalState.getSelectedItem() != null) {
                spnMaillingState.setSelection(getIndex(spnPhysicalState, spnPhysicalState.getSelectedItem().toString()));
            }

            if (!edtPhysicalZip.getText().toString().trim().equals("")) {
                edtMaillingZip.setText(edtPhysicalZip.getText().toString());
            } else {
                edtMaillingZip.setText("");
            }

        }
    }

    /**
     * Finds the position of a value in the spinner, falling back to a state
     * abbreviation lookup. An unknown state is shown as the only item until the
     * spinner is touched again.
     **/
    private int getIndex(final Spinner spinner, String myString) {
        // The first pass compares each item to myString, which matches full state names and buyer
        // or how-heard text. The second pass treats myString as a state code and returns the
        // position of its name in stateAdapter, so "TX" gives the sorted index of "Texas".
        int index = -1;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString)) {
                index = i;
                break;
            }
        }
        if (index == -1) {

            for (String state : hashStateList.keySet()) {
                if (hashStateList.get(state).equals(myString)) {
                    index = stateAdapter.getPosition(state);
                    break;
                }
            }

        }
        // For a state spinner with no match, this installs a one-item adapter showing the raw
        // value. Because it replaces the shared stateAdapter field, later setAdapter(stateAdapter)
        // calls elsewhere also get this one-item list until a touch rebuilds the full sorted list
        // from the map.
        if (index == -1 && (spinner.getId() == R.id.spnPhysicalState || spinner.getId() == R.id.spnMaillingState)) {
            stateAdapter = new ArrayAdapter<String>(SignUpActivity.this, R.layout.spinner_selected_item, new String[] { myString });
            stateAdapter.setDropDownViewResource(R.layout.spinner_list_item);
            spinner.setAdapter(stateAdapter);
            spinner.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    stateArray = hashStateList.keySet().toArray(stateArray);
                    Arrays.sort(stateArray);
                    stateAdapter = new ArrayAdapter<String>(SignUpActivity.this, R.layout.spinner_selected_item, new ArrayList<String>(Arrays.asList(stateArray)));
                    stateAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                    spinner.setAdapter(stateAdapter);

                    return false;
                }
            });

        }
        return index;
    }

    /**
     * Sends the registration or profile update off the UI thread. onPreExecute shows the dialog,
     * doInBackground builds the JSON and posts it, and onPostExecute shows the server message.
     * Every exception handled in doInBackground becomes a ServiceResponse that carries a user
     * message.
     */
    class postData extends AsyncTask<String, Integer, Boolean> {

        /**
         * Written in doInBackground, either with the server reply or with a synthetic error
         * response, and read in onPostExecute.
         */
        private ServiceResponse serviceResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SignUpActivity.this);
            progressDialog.setMessage(getString(R.string.text_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Field names follow the bean, with one exception: when mailing equals physical, the
            // mail_* fields are filled from the physical values and is_mailing_same is "1".
            // Otherwise the separate mailing values are sent with "0".
            try {
                JSONObject jsonObjSendLoad = new JSONObject();
                jsonObjSendLoad.put("user_id", user_id);
                jsonObjSendLoad.put("business_name", userdetailsBean.getBusiness_name());
                jsonObjSendLoad.put("fname", userdetailsBean.getFname());
                jsonObjSendLoad.put("lname", userdetailsBean.getLname());
                jsonObjSendLoad.put("primary_phone", userdetailsBean.getPrimary_phone());
                jsonObjSendLoad.put("mobile_phone", userdetailsBean.getMobile_phone());
                jsonObjSendLoad.put("fax", userdetailsBean.getFax());
                jsonObjSendLoad.put("email", userdetailsBean.getEmail());
                jsonObjSendLoad.put("address", userdetailsBean.getPhysicalAddress());
                jsonObjSendLoad.put("address2", userdetailsBean.getPhysicalAddress2());
                jsonObjSendLoad.put("city", userdetailsBean.getPhysicalCity());
                jsonObjSendLoad.put("state", userdetailsBean.getPhysicalState());
                jsonObjSendLoad.put("zip", userdetailsBean.getPhysicalZip());
                if (userdetailsBean.isMaillingSame()) {
                    jsonObjSendLoad.put("is_mailing_same", "1");
                    jsonObjSendLoad.put("mail_address", userdetailsBean.getPhysicalAddress());
                    jsonObjSendLoad.put("mail_address2", userdetailsBean.getPhysicalAddress2());
                    jsonObjSendLoad.put("mail_city", userdetailsBean.getPhysicalCity());
                    jsonObjSendLoad.put("mail_state", userdetailsBean.getPhysicalState());
                    jsonObjSendLoad.put("mail_zip", userdetailsBean.getPhysicalZip());
                } else {
                    jsonObjSendLoad.put("is_mailing_same", "0");
                    jsonObjSendLoad.put("mail_address", userdetailsBean.getMaillingAddress());
                    jsonObjSendLoad.put("mail_address2", userdetailsBean.getMaillingAddress2());
                    jsonObjSendLoad.put("mail_city", userdetailsBean.getMaillingCity());
                    jsonObjSendLoad.put("mail_state", userdetailsBean.getMaillingState());
                    jsonObjSendLoad.put("mail_zip", userdetailsBean.getMaillingZip());
                }
                jsonObjSendLoad.put("business_type", userdetailsBean.getBuyerType());
                jsonObjSendLoad.put("dealer_id", userdetailsBean.getDealer_id());
                jsonObjSendLoad.put("pickup_contact_name", userdetailsBean.getPickupContactName());
                jsonObjSendLoad.put("pickup_contact_number", userdetailsBean.getPickupContactNumber());
                jsonObjSendLoad.put("pickup_days", userdetailsBean.getPickupDays());
                jsonObjSendLoad.put("pickup_hours", userdetailsBean.getPickupHours());
                jsonObjSendLoad.put("pickup_instruction", userdetailsBean.getPickupInstruction());
                jsonObjSendLoad.put("agree_terms", userdetailsBean.getAgreeTerms());
                jsonObjSendLoad.put("agree_privacy", userdetailsBean.getAgreePrivacy());

                if (userdetailsBean.getLicensePath() != null) {
                    if (!userdetailsBean.getLicensePath().contains("http://")) {
                        jsonObjSendLoad.put("license", Utils.encodeBase64((Utils.getBitmapImage(Utils.getPath(Uri.parse(userdetailsBean.getLicensePath()))))));
                    } else {
                        File f = new File(Utils.getImagePath(SignUpActivity.this));
                        Utils.getFileFromUrl(f, userdetailsBean.getLicensePath());
                        jsonObjSendLoad.put("license", Utils.encodeBase64((Utils.getBitmapImage(Utils.getPath(Uri.fromFile(f)))), 100));
                    }
                }
                if (userdetailsBean.getBankLetterPath() != null) {
                    if (!userdetailsBean.getBankLetterPath().contains("http://")) {
                        jsonObjSendLoad.put("bank_letter", Utils.encodeBase64((Utils.getBitmapImage(Utils.getPath(Uri.parse(userdetailsBean.getBankLetterPath()))))));
                    } else {
                        File f = new File(Utils.getImagePath(SignUpActivity.this));
                        Utils.getFileFromUrl(f, userdetailsBean.getBankLetterPath());
                        jsonObjSendLoad.put("bank_letter", Utils.encodeBase64((Utils.getBitmapImage(Utils.getPath(Uri.fromFile(f)))), 100));
                    }
                }
                // The password is read from the field at send time, so in profile mode it may be
                // empty. The username comes from the bean, where the click handler stored it.
                jsonObjSendLoad.put("password", edtPassword.getText().toString().trim());
                jsonObjSendLoad.put("username", userdetailsBean.getUsername());
                // Only the first non-empty answer is sent, checked in the order first_car,
                // favorite_car, mothers_maiden. The submit handler has already blanked the other
                // two.
                if (userdetailsBean.getFirst_car() != null && !userdetailsBean.getFirst_car().equals("")) {
                    jsonObjSendLoad.put("first_car", userdetailsBean.getFirst_car());
                } else if (userdetailsBean.getFavorite_car() != null && !userdetailsBean.getFavorite_car().equals("")) {
                    jsonObjSendLoad.put("favorite_car", userdetailsBean.getFavorite_car());
                } else if (userdetailsBean.getMothers_maiden() != null && !userdetailsBean.getMothers_maiden().equals("")) {
                    jsonObjSendLoad.put("mothers_maiden", userdetailsBean.getMothers_maiden());
                }
                jsonObjSendLoad.put("how_hear", userdetailsBean.getHow_hear());
                // Log the request without the password and security answer
                JSONObject logObject = new JSONObject(jsonObjSendLoad.toString());
                // logObject was re-parsed from the serialised request, so it is a separate object.
                // Removing keys here leaves the payload sent below unchanged.
                logObject.remove("password");
                logObject.remove("first_car");
                logObject.remove("favorite_car");
                logObject.remove("mothers_maiden");
                AndroidLog.e("REGISTER", logObject.toString());
                apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.REGISTER_KEY);
                apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
                // The whole JSON document is sent as one form parameter named "register". execute
                // blocks this background thread until the reply arrives.
                apiRequest.addParam("register", jsonObjSendLoad.toString());
                serviceResponse = apiRequest.execute();
            } catch (JSONException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(getString(R.string.text_please_try_again));
                serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.OTHER);
                return false;
            } catch (ConnectTimeoutException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(getString(R.string.text_please_try_again));
                serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT);
                return false;
            } catch (SocketTimeoutException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(getString(R.string.text_please_try_again));
                serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.RESPONSE_TIMEOUT);
                return false;
            } catch (SocketException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(getString(R.string.text_please_try_again));
                serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NOCONNECTION);
                return false;
            } catch (ClientProtocolException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(getString(R.string.text_please_try_again));
                serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
                return false;
            } catch (IOException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(getString(R.string.text_please_try_again));
                serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.IOEXCEPTION);
                return false;
            } catch (TokenExpiredException e) {
                serviceResponse = new ServiceResponse();
                serviceResponse.setData(null);
                serviceResponse.setExceptionMessage(getString(R.string.text_please_try_again));
                serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // After dismissing the dialog, a successful call with data reads "message" and
            // "registersack" from the reply. A "true" value, compared ignoring case, leads to the
            // closing dialog; any other value shows the message and enables Next again.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (result) {
                if (serviceResponse != null && serviceResponse.getData() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(serviceResponse.getData().toString());
                        String message = jsonObject.getString("message");
                        if (jsonObject.getString("registersack").equalsIgnoreCase("true")) {
                            Utils.displayAlertDialog(SignUpActivity.this, getString(R.string.app_name), message, getString(R.string.text_ok), null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After a confirmed save, the OK button deletes the local
                                    // image files, or a file at the path Utils.getImagePath now
                                    // returns for remote ones, and then finishes the activity.
                                    if (userdetailsBean.getLicensePath() != null) {
                                        if (!userdetailsBean.getLicensePath().contains("http://")) {
                                            File f = new File(Utils.getPath(Uri.parse(userdetailsBean.getLicensePath())));
                                            if (f.exists()) f.delete();
                                        } else {
                                            File f = new File(Utils.getImagePath(SignUpActivity.this));
                                            if (f.exists()) f.delete();
                                        }
                                    }
                                    if (userdetailsBean.getBankLetterPath() != null) {
                                        if (!userdetailsBean.getBankLetterPath().contains("http://")) {
                                            File f = new File(Utils.getPath(Uri.parse(userdetailsBean.getBankLetterPath())));
                                            if (f.exists()) f.delete();
                                        } else {
                                            File f = new File(Utils.getImagePath(SignUpActivity.this));
                                            if (f.exists()) f.delete();
                                        }
                                    }
                                    dialog.dismiss();
                                    finish();
                                }
                            }, null);
                        } else {
                            Utils.displayAlertDialog(SignUpActivity.this, getString(R.string.app_name), message, getString(R.string.text_ok), null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    llNext.setClickable(true);
                                }
                            }, null);
                        }
                    } catch (JSONException e) {
                        // A reply missing either key, or one that is not JSON, enables Next again
                        // and shows a fixed parsing-error alert.
                        llNext.setClickable(true);
                        Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), "Problem with parsing response.");
                    }
                } else {
                    llNext.setClickable(true);
                }
            } else if (serviceResponse != null && serviceResponse.getExceptionMessage() != null) {
                // Transport and JSON-building failures show the retry message stored in
                // doInBackground and enable Next again so the user can resubmit.
                llNext.setClickable(true);
                Utils.displayAlert(SignUpActivity.this, getString(R.string.app_name), serviceResponse.getExceptionMessage());
            }
        }
    }
}
