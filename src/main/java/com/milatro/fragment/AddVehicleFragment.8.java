package com.milatro.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.beans.ImageBean;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.elvalia.ServiceResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Form for adding or editing a vehicle. It fills the tab 3 and tab 4 fields and the document image
 * slots from a VehicleDetailsBean.
 */
public class AddVehicleFragment extends BaseFragment implements
		AsyncTaskCompleteListener<ServiceResponse>

{
	private View view;
	private VehicleDetailsBean vehicleDetailsBean;
	private boolean isEdit = false;
    private CheckBox checkboxEngineLightOn, checkboxAirBag,
            checkboxHotFeatured;
    private Button btnReasonDenied;

	/**
	 * Slot order for document images; a document's id is its index in this array.
	 */
	private int[] arrImage = { R.id.imgVFrontTitle, R.id.imgVBackTitle,
			R.id.imgVLienRelease, R.id.imgVMiscellaneous,
			R.id.imgVDemageDisRelease };

	/**
	 * Order matters: the first five titles share positions with arrImage, and the last two are
	 * alternate names that reuse slots 0 and 1.
	 */
	private String[] arrTitle = { "frontTitle", "backTitle", "lein1", "lein2",
			"damageDisclosure", "title1", "title2" };

	private ArrayList<ImageBean> arr_VehicleImages,
			arr_DocumentImages;
    private ArrayAdapter<String> titleStateAdapter;
    private HashMap<String, String> hashStateList = null;
    private ImageLoader imageLoader;
    private LinearLayout linInfo;
    private CheckBox Chk_info;
    private CheckBox chk_pick_up_info;
    private EditText edtPickupContact;
    private EditText edtPickupPhone;
    private EditText edtPickupDays;
    private EditText edtPickupHours;
    private EditText edtPickupInstruction;
    private EditText edtTab3Location;
    private EditText edtTab3Address;
    private EditText edtTab3City;
    private EditText edtTab3Zip;
    private EditText edtTab3Vin;
    private EditText edtTab3TrimLevel;
    private EditText edtTab3BodyStyle;
    private EditText edtTab3EngSize;
    private EditText edtTab3EngCondition;
    private EditText edtTab3OdoReading;
    private EditText edtTab3RDCondition;
    private EditText edtTab3FullDesc;
    private EditText edtTab3FuelType;
    private EditText edtTab3ExtColor;
    private EditText edtTab3IntColor;
    private EditText edtTab3DriveLineType;
    private EditText edtTab3Transmission;
    private EditText edtTab3TransCondition;
    private EditText edtTab3Year;
    private EditText edtTab3Make;
    private EditText edtTab3Model;
    private Spinner spTab3EngSize;
    private EditText edtTab3EngSyld;
    private Spinner spTab3EngSyld;
    private Spinner spTab3RDStatus;
    private Spinner spTab3OdoStatus;
    private Spinner spTab3Keys;
    private Spinner spTab3TitleStatus;
    private Spinner spTab3Doors;
    private Spinner spTab3State;
    private Spinner spTab3TitleState;
    private EditText edtTab4BuyNow;
    private EditText edtTab4Reserve;
    private Spinner spTab4MinDuration;

	/**
	 * Copies the bean into the vehicle, location and pickup fields, turning null text into empty
	 * fields.
	 */
	private void setPageTwoData() {
		if (isEdit) {
            btnReasonDenied.setVisibility(View.VISIBLE);
		}

		// A null value clears the field, so text from an earlier fill does not stay visible.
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

		if (vehicleDetailsBean.isAddressDefault()) {
            Chk_info.setChecked(false);
            // performClick toggles the box and runs its click listener, so the box is first set to
            // the opposite state. A default address ends checked and a custom one ends unchecked.
            Chk_info.performClick();
		} else {
            Chk_info.setChecked(true);
            Chk_info.performClick();
		}

		if (vehicleDetailsBean.isPickupInformation()) {
            chk_pick_up_info.setChecked(false);
            // Same toggle approach: pickup information present ends checked and absent ends
            // unchecked, and the listener runs either way.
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

		// This reads the state left by the click above, so it must stay after it; a checked box
		// hides the custom address block.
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

		if (vehicleDetailsBean.getEngine_cylinder() != null
				&& !vehicleDetailsBean.getEngine_cylinder().equalsIgnoreCase("")) {
            edtTab3EngSyld.setVisibility(View.GONE);
            spTab3EngSyld.setVisibility(View.VISIBLE);

			// comma separated list of choices
			List<String> itemsEngSyld = Arrays.asList(vehicleDetailsBean
					.getEngine_cylinder().split("\\s*,\\s*"));
			// Spaces around commas are dropped, so "4, 6,8" gives the choices 4, 6 and 8. An empty
			// or null value falls back to free text.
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
			for (int i = 0; i < door.length; i++) {
				// There is no break, so the last matching entry wins; no match leaves the current
				// selection unchanged.
				if (door[i].equalsIgnoreCase(doors)) {
                    spTab3Doors.setSelection(i);
				}
			}
		} else {
            spTab3Doors.setSelection(0);
		}

		String[] stateArray = {};
		List<String> list_keys_state;
		String titleState = vehicleDetailsBean.getTitle_state();

		// hashStateList and titleStateAdapter must be filled before this runs; a null map throws
		// here.
		if (hashStateList.containsKey(vehicleDetailsBean.getTitle_state())) {
			for (int i = 0; i < titleStateAdapter.getCount(); i++) {
				if (titleStateAdapter.getItem(i).equals(titleState)) {
                    spTab3TitleState.setSelection(i);
					break;
				}
			}

		} else if (hashStateList.containsValue(vehicleDetailsBean
				.getTitle_state())) {
			// The position is the state's index among the keys sorted ascending, found through its
			// value. containsValue above ensures the loop stops on a match rather than running
			// past the last key.
			list_keys_state = new ArrayList<>(hashStateList.keySet());

			Collections.sort(list_keys_state);

			int index = -1;
			for (String state_key : list_keys_state) {
                index++;
                if (hashStateList.get(state_key).equals(titleState)) {
					break;
				}
			}
            spTab3TitleState.setSelection(index);

		}

		// Keys or values are listed depending on which form the stored state uses, so the match
		// works for either form.
		if (hashStateList.containsKey(vehicleDetailsBean.getState())) {
			Set<String> setStates = hashStateList.keySet();
			stateArray = setStates.toArray(stateArray);

		} else if (hashStateList.containsValue(vehicleDetailsBean.getState())) {
			Collection<String> cc = hashStateList.values();
			stateArray = cc.toArray(stateArray);

		}

		String state = vehicleDetailsBean.getState();
		Arrays.sort(stateArray);

		if (state != null) {
			for (int i = 0; i < stateArray.length; i++) {
				if (stateArray[i].equalsIgnoreCase(state)) {
                    // Spinner positions are one past the sorted index. For example, sorted {"AK",
                    // "AL"} with state "al" selects 2. If the state is neither a key nor a value,
                    // the array stays empty and the selection is left as is.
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

		if (rdStatus != null && !rdStatus.trim().equalsIgnoreCase("")) {
			// This value gets fixed position 2. Other values match by substring, so an entry
			// containing the value is enough, and the last such entry wins.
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
	 * Loads the images, maps document files to slots, then sets the duration and prices.
	 */
	private void setPageThreeData() {
		if (isEdit) {
            btnReasonDenied.setVisibility(View.VISIBLE);
		}

		if (vehicleDetailsBean.getArImages() != null
				&& vehicleDetailsBean.getArImages().size() > 0) {
			// An empty or null list keeps the previous vehicle images.
			arr_VehicleImages = vehicleDetailsBean.getArImages();
		}

        // Bind each uploaded document to the image view index of its title;
        // "title1" and "title2" map to positions 0 and 1.
        ArrayList<ImageBean> documents = vehicleDetailsBean.getArDocImages();
        if (documents != null && documents.size() > 0) {
			arr_DocumentImages = vehicleDetailsBean.getArDocImages();

			for (int j = 0; j < arrTitle.length; j++) {
				// The break tags only the first document whose filename contains this title, and
				// the match is case-sensitive.
				for (int i = 0; i < arr_DocumentImages.size(); i++) {

					        if (arr_DocumentImages.get(i).getFilename() != null
							&& arr_DocumentImages
									.get(i)
									.getFilename()
									.contains(arrTitle[j])) {

						// Ids follow arrTitle order, so 0 to 4 line up with arrImage. A later
						// title that also matches the same file overwrites its id.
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

            // This only runs when documents are present, so an absent list never resets the slots
            // from here.
            refreshVehicleDetails();
		}

		if (vehicleDetailsBean.getMinDuration() != null) {
			String minDuration = vehicleDetailsBean.getMinDuration();
			String[] durations = getResources().getStringArray(
					R.array.array_tab4_min_duration);

			for (int i = 0; i < durations.length; i++) {
				if (durations[i].equalsIgnoreCase(minDuration)) {
                    spTab4MinDuration.setSelection(i);
				}
			}
		}

		if (vehicleDetailsBean.getBuynow_price() != null
				&& !vehicleDetailsBean.getBuynow_price().equals("null")) {
            edtTab4BuyNow.setText(vehicleDetailsBean.getBuynow_price());
		}

		if (vehicleDetailsBean.getReserve_price() != null
				&& !vehicleDetailsBean.getReserve_price().equals("null")) {
            edtTab4Reserve.setText(vehicleDetailsBean.getReserve_price());
		}
	}

	/**
	 * Shows each document in the slot named by its id.
	 */
	private void refreshVehicleDetails() {

		if (arr_DocumentImages.size() > 0) {
			// Five is the length of arrImage.
			for (int i = 0; i < 5; i++) {

				for (int j = 0; j < arr_DocumentImages.size(); j++) {

					// Both sides index arrImage, so every document id must be 0 to 4 or this
					// throws. A match means the id equals slot i, and the break shows only the
					// first document for each slot.
					if (arrImage[i] == arrImage[arr_DocumentImages.get(j)
							.getId()]) {

						ImageView img1 = (ImageView) view
								.findViewById(arrImage[arr_DocumentImages
										.get(j).getId()]);
						if (arr_DocumentImages.get(j).getImagePath()
								.contains("http://")) {

							// Remote images are addressed by base path plus filename; local ones
							// use the path alone as a URI.
							String path = arr_DocumentImages.get(j)
									.getImagePath()
									+ arr_DocumentImages.get(j).getFilename();

							// The same URL may now point to a replaced file, so both caches are
							// cleared to force a fresh download.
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
			// With no documents, every slot shows the add image and is tagged 0.
			for (int i = 0; i < 5; i++) {
				ImageView img = (ImageView) view.findViewById(arrImage[i]);
				img.setImageDrawable(getResources().getDrawable(R.drawable.add));
				img.setTag(0);
			}

			arr_DocumentImages.clear();
		}
	}
}
