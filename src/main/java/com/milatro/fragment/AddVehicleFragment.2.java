package com.milatro.fragment;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.SelectDealerActivity;
import com.milatro.activity.SellerAddPictureActivity;
import com.milatro.activity.VINScannerActivity;
import com.milatro.activity.WebViewAcivity;
import com.milatro.adapter.AddVehicleImageAdapter;
import com.milatro.anim.utils.AnimationFactory;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.CustomKeyboard;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;

import java.io.File;
import java.util.ArrayList;

/*
 * Vehicle listing screen: image pickers, page navigation between the
 * listing steps, VIN scanning and the final submit.
 */
public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse> {
    private int displayPage = -1;
    private static int lastSelected = 0;
    private Button btnPageOne, btnPageTwo, btnPageThree, btnPageFour;
    private int[] arrImage = {R.id.imgVFrontTitle,
            R.id.imgVBackTitle,
            R.id.imgVLienRelease, R.id.imgVMiscellaneous, R.id.imgVDemageDisRelease};

    private int imageTitle;
    private APIRequest apiRequest;
    private int clickedImage;

    private int[] arrImageTitle = {R.string.text_tab4_front_of_title,
            R.string.text_tab4_back_of_title,
            R.string.text_tab4_lien_release,
            R.string.text_tab4_miscellaneous, R.string.text_tab4_damage_disclosure};
    private VehicleDetailsBean vehicleDetailsBean;
    private CheckBox Chk_info, chk_pick_up_info;
    private PackageManager packageManager;
    private boolean isFromVINScan = false;
    private EditText edtVinCode;
    private LinearLayout linInfo, llPickupInfo;
    private CheckBox chkAch, chkCredit, chkTerms;
    private Button btnAddPictures;
    private boolean isFromAddPicture = false;
    private ArrayList<ImageBean> arr_VehicleImages;
    private ArrayList<ImageBean> arr_DocumentImages;
    private AddVehicleImageAdapter addVehicleImageAdapter;
    private boolean isEdit = false;
    private boolean isRelist = false;
    private boolean isFromAdmin = false;
    private String imageId;
    private String vehicleCategory = "";
    private View view;
    private ViewFlipper viewFlipperPageContent;
    private LinearLayout llBack, llNext;
    private LinearLayout linFrontTitle, linBackTitle, linLienRelease, linMiscellaneous, linDemageDisRelease;


    private Button btnNotification, btnReasonDenied;
    private TextView btnScan, btnDone;
    private RelativeLayout rlBottomKeyboardDone;
    private LinearLayout llScanVinCode, llEnterVinCode;
    private CustomKeyboard mCustomKeyboard;
    private RelativeLayout rlBottomNavigation;

    private EditText edtTab4Reserve, edtTab4BuyNow;
    private Spinner spTab4MinDuration;
    private ProgressDialog progressDialog;
    private ServiceCallHelper serviceCallHelper;
    public static boolean isImageAvil = false;
    private ImageView nxtBtnImg, imgHome, imgSearch, imgSetting, imgBell;
    private TextView txtNxtBtn;
    private InputMethodManager inputMethodManager;
    private Dialog dialogViewImage;

    private boolean getUserFees = false;
    private boolean getBankInfo = false;
    private TextView txtTerms;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDone:
                    rlBottomNavigation.setVisibility(View.VISIBLE);
                    rlBottomKeyboardDone.setVisibility(View.GONE);
                    mCustomKeyboard.hideCustomKeyboard();
                    break;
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
                        if (viewFlipperPageContent.getDisplayedChild() + 1 == viewFlipperPageContent.getChildCount()) {
                            displayPage = 0;
                        } else {
                            if (viewFlipperPageContent.getDisplayedChild() < 4)
                                displayPage = viewFlipperPageContent.getDisplayedChild() + 1;
                        }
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

                            if (vehicleDetailsBean != null && (isEdit || isRelist)) {
                                if (isEdit) {
                                    btnReasonDenied.setVisibility(View.VISIBLE);
                                }
                                setPageOneData();
                            }
                        } else if (displayPage == 2) {
                            inputMethodManager.hideSoftInputFromWindow(viewFlipperPageContent.getCurrentView().getWindowToken(), 0);
                            initStateList();
                            if (llBack.getVisibility() == View.GONE)
                                llBack.setVisibility(View.VISIBLE);
                            if (vehicleDetailsBean != null && (isEdit || isRelist)) {
                                setPageTwoData();

                                AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.LEFT_RIGHT, false);
                                viewFlipperPageContent.setDisplayedChild(displayPage);


                                btnPageOne.setSelected(false);
                                btnPageTwo.setSelected(false);
                                btnPageThree.setSelected(true);
                                btnPageFour.setSelected(false);
                            } else {
                                if (edtVinCode.getText().toString() != null && edtVinCode.getText().toString().length() > 0) {
                                    if (Utils.isOnline(mActivity)) {
                                        progressDialog = new ProgressDialog(mActivity);
                                        progressDialog.setMessage(getActivity().getString(R.string.text_please_wait));
                                        progressDialog.setCancelable(false);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();

                                        apiRequest = new APIRequest("http://www.dealer-market.example/services/auctiondetails.php");
                                        apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
                                        apiRequest.addParam("action", "vindetails");
                                        apiRequest.addParam("vin", edtVinCode.getText().toString().trim());
                                        serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "vindetails", AddVehicleFragment.this);
                                        serviceCallHelper.setDialogVisible(false);
                                        serviceCallHelper.callServiceAsyncTask();
                                    } else {
                                        Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
                                    }
                                } else {
                                    Utils.displayAlert(mActivity, "Dealer Market", "Please scan or enter VIN code");
                                }
                            }
                        } else if (displayPage == 3) {
                            inputMethodManager.hideSoftInputFromWindow(viewFlipperPageContent.getCurrentView().getWindowToken(), 0);
                            if (llBack.getVisibility() == View.GONE)
                                llBack.setVisibility(View.VISIBLE);
                            if (allMendatoryFieledFilled()) {
                                if (getUserFees && getBankInfo) {
                                    if (vehicleDetailsBean != null && (isEdit || isRelist)) {
                                        setPageThreeData();
                                    }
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
                    lastSelected = viewFlipperPageContent.getDisplayedChild();
                    break;
                case R.id.llBack:
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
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

                        if (isRelist) {
                            llBack.setVisibility(View.GONE);
                        }
                    } else if (displayPage == 0) {
                        AnimationFactory.flipTransition(viewFlipperPageContent, AnimationFactory.FlipDirection.RIGHT_LEFT, true);
                        viewFlipperPageContent.setDisplayedChild(displayPage);
                        rlBottomNavigation.setVisibility(View.GONE);

                        btnPageOne.setSelected(true);
                        btnPageTwo.setSelected(false);
                        btnPageThree.setSelected(false);
                        btnPageFour.setSelected(false);
                    }
                    lastSelected = viewFlipperPageContent.getDisplayedChild();
                    break;
                case R.id.imgHome:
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
                    mActivity.setCurrentTab(5);
                    break;
                case R.id.imgSetting:
                    Utils.ShowSettingsPopUp(v, mActivity, AddVehicleFragment.this);
                    break;
                case R.id.imgBell:
                case R.id.btnNotification:
                    NotificationFragment notificationFragment = new NotificationFragment();
                    Bundle data = new Bundle();
                    data.putString("tabID", "tab_add_vehicle");
                    notificationFragment.setArguments(data);
                    mActivity.pushFragments("tab_add_vehicle", notificationFragment, true);
                    break;

                case R.id.llScanVinCode:
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        isFromVINScan = true;
                        mActivity.startActivityForResult(new Intent(mActivity, VINScannerActivity.class), 111);
                    } else {
                        AndroidLog.i("camera", "This device has no camera!");
                        Toast.makeText(mActivity, getString(R.string.msg_camera_notification), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.llEnterVinCode:
                    edtVinCode.requestFocus();
                    rlBottomNavigation.setVisibility(View.GONE);
                    if (!mCustomKeyboard.isCustomKeyboardVisible())
                        mCustomKeyboard.showCustomKeyboard(edtVinCode);
                    else
                        mCustomKeyboard.hideCustomKeyboard();
                    break;
                case R.id.txtTerms:
                    Intent webViewIntent = new Intent(mActivity, WebViewAcivity.class);
                    webViewIntent.putExtra("URL", "http://www.dealer-market.example/index.php?option=com_content&view=article&id=73&Itemid=486&Itemid=464&tmpl=component");
                    mActivity.startActivity(webViewIntent);
                    break;
                case R.id.chkAch:
                    if (chkCredit.isChecked()) {
                        chkCredit.setChecked(false);
                    } else {
                        if (!chkAch.isChecked()) {
                            chkAch.setChecked(true);
                        }
                    }
                    break;
                case R.id.chkCredit:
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
                    clickedImage = arrImage[Integer.parseInt(imageId)];
                    imageTitle = arrImageTitle[Integer.parseInt(imageId)];
                    showGalleryPopUp();
                    break;
                case R.id.btnAddPictures:
                    isFromAddPicture = true;
                    Intent intent = new Intent(mActivity, SellerAddPictureActivity.class);
                    if (arr_VehicleImages != null && arr_VehicleImages.size() > 0)
                        intent.putExtra("Images", arr_VehicleImages);
                    intent.putExtra("isImageAvail", isImageAvil);
                    mActivity.startActivityForResult(intent, 112);
                    break;
                case R.id.chk_info:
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
                            File fileToDelete = new File(Utils.getPath(Uri.parse(arr_DocumentImages.get(pos).getImagePath())));
                            if (fileToDelete.exists()) {
                                fileToDelete.delete();
                            }
                        }
                        arr_DocumentImages.remove(pos);
                    }
                    vehicleDetailsBean.setArDocImages(arr_DocumentImages);
                    refreshVehicleDetails();
                    ((ImageView) view.findViewById(arrImage[Integer.parseInt(imageId)])).setImageResource(R.drawable.add);
                    break;
            }
        }
    };

}
