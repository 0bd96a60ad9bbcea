package com.milatro.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.AddVehicleImageAdapter;
import com.milatro.adapter.CategoryListArryAdapter;
import com.milatro.anim.utils.AnimationFactory;
import com.milatro.beans.CategoryListBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.google.android.gcm.GCMRegistrar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the multi-page add-vehicle flow. Each page advance shows child displayPage on the
 * flipper, then increments displayPage, so displayPage always names the page to show on the next
 * advance.
 */
public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>{
	private final String TAG = AddVehicleFragment.class.getSimpleName();

	private TextView txtNxtBtn;
	private ImageView nxtBtnImg;
	
	private Button btnPageOne;
	private Button btnPageTwo;
	private Button btnPageThree;
	private Button btnPageFour;
	private LinearLayout llNext;
	private View view;
	private ViewFlipper viewFlipperPageContent;
	private ArrayAdapter<String> titleStateAdapter;
	private EditText edtTab3TrimLevel;
	private Button btnNotification;
	/**
	 * Static, so the value is shared by every instance of this fragment and outlives any one of
	 * them.
	 */
	private static int lastSelected = 0;
	private int displayPage = -1;
	private ProgressDialog progressDialog;
	private GridView gridview ;
	private EditText edtVinCode;
	private Spinner spnCategory;
	private CheckBox Chk_info;
	private CategoryListArryAdapter categoryAdapter;
	private AddVehicleImageAdapter addVehicleImageAdapter;
	private int spinnerItem = 0;
	private VehicleDetailsBean vehicleDetailsBean;
	ArrayList<CategoryListBean> catListForSpinner;
	ArrayList<CategoryListBean> catListForGrid;
	private int listFee = 0;
	private int listWithoutReservePrice = 0;
	private int hotListFee = 0;
	private int relistFee = 0;
	
	private boolean isEdit = false;
	private boolean isRelist = false;
	private boolean isFromAdmin = false;
	private boolean isUserSelect = false;
	private String vehicleCategory = "";
	private boolean getUserFees = false;
	private boolean getBankInfo = false;
	
	private TextView txtCredit;
	private LinearLayout llCredit;
	private CheckBox chkCredit;
	private TextView txtAch;
	private LinearLayout llAch;
	private CheckBox chkAch;
	private HashMap<String, String> hashStateList = null;
	private JSONArray bankInfo = null;
	
	private JSONObject listingFee = null;

	/**
	 * Routes each service reply by its method name, compared case-insensitively. A reply whose
	 * data is null matches no named branch and only closes the progress dialog.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String methodName) {
		if (serviceResponse != null){
			if (serviceResponse.getData() != null && methodName.equalsIgnoreCase("vindetails")){
				vehicleDetailsBean = JsonHelper.parseVINResponse(mActivity, serviceResponse.getData().toString());
				// The views may already be gone if the fragment was detached while the request
				// ran, so the UI is touched only when it is still added.
				if (isAdded()){				
					if(vehicleDetailsBean != null){
						vehicleDetailsBean.setVin(edtVinCode.getText().toString());
						if (vehicleDetailsBean.getTrim_level() != null && !vehicleDetailsBean.getTrim_level().equalsIgnoreCase("")){				
							// The trim text is split on bare commas with no trimming. For example,
							// "LX,EX" gives two choices, and each must match a key of
							// getTrimLevelHash exactly.
							List<String> itemsTrimLevel = Arrays.asList(vehicleDetailsBean.getTrim_level().split(","));
							CharSequence[] cs = itemsTrimLevel.toArray(new CharSequence[itemsTrimLevel.size()]);
							showDialogButtonClick(cs);
						}
					}else{
						// With no parsed details, the flow skips the trim dialog and moves
						// straight on with an empty bean holding only the VIN. With details but no
						// trims, the page does not advance here.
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
					Chk_info.setChecked(false);
					setPageTwoData();
					if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
						progressDialog.dismiss();
					}
				}
			}else if(serviceResponse.getData() != null && methodName.equalsIgnoreCase("categorylist")){
				ArrayList<CategoryListBean> categoryListBeanArray = JsonHelper.parseCategoryListResponse(serviceResponse.getData().toString(),mActivity);
					// Only when editing is the saved category marked selected and used as the
					// spinner position. A category the user has already picked keeps its position.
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
					// ArrayList.clone is shallow. The spinner and grid get separate lists, but
					// both hold the same bean objects, so setSelected shows in both.
					catListForSpinner = (ArrayList<CategoryListBean>) categoryListBeanArray.clone();
					categoryAdapter = new CategoryListArryAdapter(mActivity, 0, R.id.txt_category_name, catListForSpinner);
					categoryAdapter.setDropDownViewResource(R.layout.spinner_list_item);
					spnCategory.setAdapter(categoryAdapter);
					// The flag is cleared before setSelection, so the selection made here does not
					// count as a user pick.
					isUserSelect = false;
					spnCategory.setSelection(spinnerItem);
					catListForGrid = (ArrayList<CategoryListBean>) categoryListBeanArray.clone();
					// The first entry stays in the spinner but is left out of the grid. An empty
					// category list throws here.
					catListForGrid.remove(0);
					addVehicleImageAdapter = new AddVehicleImageAdapter(mActivity, catListForGrid, vehicleCategory, llNext);
					if (!isFromAdmin) {
						callNotificationCountservice();
					}
					gridview.setAdapter(addVehicleImageAdapter);
	

			}else if(serviceResponse.getData() != null && methodName.equalsIgnoreCase("notificationcount")){
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
				// A count of "0" leaves the badge as it was.
				if(NoticficationCount!=null&&!NoticficationCount.equalsIgnoreCase("0")){
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}
			}else if (serviceResponse.getData() != null && methodName.equalsIgnoreCase("Address")){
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
				String stateName = JsonHelper.parseLocationData(serviceResponse.getData().toString());
				if(stateName != null){
					// Location text is split on its first comma. "AB, Alpha" gives key "AB" and
					// value "Alpha". A new state needs the part after the comma, or index 1
					// throws.
					if (hashStateList.containsKey(stateName.split(",")[0].trim())){
						vehicleDetailsBean.setTitle_state(stateName.split(",")[0].trim());
					}else{
						hashStateList.put(stateName.split(",")[0].trim(), stateName.split(",")[1].trim());
						String [] stateArray = new String[0];
						// The state keys are sorted and the adapter is refilled, so the spinner
						// lists the new state in order.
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
					// Fee and bank replies can arrive in either order. Whichever one arrives
					// second, with both acknowledged, opens page four. The showing-dialog check
					// stops a second advance, because the first advance dismisses the dialog.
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
					if(jsonObject.has("bankInfoAck") && jsonObject.optString("bankInfoAck").equals("true")){
						getBankInfo = true;
						if(jsonObject.has("bankInfo")){
							this.bankInfo = jsonObject.optJSONArray("bankInfo");
							setBankInfo();
							((TextView) view.findViewById(R.id.txtTab4PaymentMethods)).setVisibility(View.VISIBLE);
						}
					}else{
						// Without a bank-info acknowledgement, page four opens at once without
						// waiting for the fee reply.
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
					// Push registration and stored ids are cleared before the login screen starts.
					// The broadcast asks other screens to close.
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
	 * With two entries, the ACH row takes whichever entry is ACH. The credit row uses the second
	 * entry if it is CREDIT, otherwise the first. Only ACH is clicked then.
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
			// performClick toggles the box and fires its listener, so calling it twice would leave
			// it unchecked.
			chkAch.performClick();
			llAch.setVisibility(View.VISIBLE);
			llCredit.setVisibility(View.VISIBLE);
		}else if(bankInfo != null && bankInfo.length() == 1){
			JSONObject firstObject = bankInfo.optJSONObject(0);
			// A lone ACH entry shows only if it has a non-blank bank name. Any other payment type
			// is shown as credit.
			if(firstObject.optString("payment_type").equals("ACH")){
				if(firstObject.has("bank_name") && !firstObject.isNull("bank_name") && !firstObject.optString("bank_name").trim().equals("")){
					txtAch.setText(firstObject.optString("payment_type").trim()+" (" + firstObject.optString("bank_name").trim() + ")");
					chkAch.performClick();
					llAch.setVisibility(View.VISIBLE);
				}
			}else{
				txtCredit.setText(firstObject.optString("payment_type").trim()+" (" + firstObject.optString("accno").trim() + ")");
				chkCredit.performClick();
				llCredit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Requires listingFee to be set. A relist zeroes the three listing fees and uses only
	 * RelistFee; a new listing zeroes RelistFee. A missing or null field counts as 0.
	 */
	private void setListFee(){
		
		if(!isRelist && listingFee.has("listFee") && !listingFee.isNull("listFee")){
			// Fee text must be a whole number. parseInt rejects "25.00" with a
			// NumberFormatException, and the JSONException handlers in the caller do not catch it.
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
	 * The trim dialog starts with nothing selected. Picking an entry both sets the trim and
	 * advances to the next page.
	 */
	private void showDialogButtonClick(final CharSequence[] choiceList){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
		builder.setTitle("Trim Level");
		int selected = -1;
		builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field receives the hash value mapped to the chosen label, not the label
				// itself.
				edtTab3TrimLevel.setText(vehicleDetailsBean.getTrimLevelHash().get(choiceList[which]));
				dialog.dismiss();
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
		
		// The dialog cannot be cancelled, so the flow leaves it only by choosing a trim.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
}
