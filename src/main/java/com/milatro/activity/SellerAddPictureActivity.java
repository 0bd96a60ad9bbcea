/*
 * Lets a seller attach up to eleven vehicle photos, one per fixed slot, and hands the set back to
 * the screen that launched it. Beans from the intent or from saved state are matched to slots by
 * filename keyword. resetAllImages then paints each slot, and setImageToNoImageView shows the
 * first filled slot in the large preview. Tapping a slot opens a gallery or camera chooser, and
 * onActivityResult compresses the result, updates or appends the slot's bean, and repaints.
 * Tapping the preview opens a paged dialog where photos can be deleted; closing it rebuilds the
 * slots from the edited list. Each slot's view tag is 1 when it holds a photo and 0 when it shows
 * its placeholder.
 */
package com.milatro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.R;
import com.milatro.beans.ImageBean;
import com.milatro.fragment.AddVehicleFragment;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SellerAddPictureActivity.
 */
@SuppressLint("InlinedApi")
public class SellerAddPictureActivity extends Activity {

	/**
	 * Log tag used by the lifecycle and logout error log lines.
	 */
	private final String TAG = SellerAddPictureActivity.class.getSimpleName();

	/** The header images. */
	private ImageView imgHome, imgBell, imgSetting;

	/** The TextView. */
	private TextView txtScreenName, txtTitle;

	/** The Button. */
	private ImageButton imageBtnClose, imageBtnDelete;
	/**
	 * Row of page-indicator dots in the preview dialog; it is cleared and refilled each time the
	 * dialog opens.
	 */
	private LinearLayout llDots;
	/**
	 * Kept in a field so the close handler and RefreshImageView can dismiss the preview dialog
	 * later.
	 */
	private Dialog dialog;

	/**
	 * Lets onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int GALLERY_REQUEST_CODE = 101,
			CAMERA_REQUEST_CODE = 102;

	/**
	 * Slot view ids. Index i here lines up with arrDefault[i] and arrImageText[i], so all three
	 * arrays must keep the same length and order.
	 */
	private int[] arrImage = { R.id.img_one, R.id.img_two, R.id.img_three,
			R.id.img_four, R.id.img_five, R.id.img_six, R.id.img_seven,
			R.id.img_eight, R.id.img_nine, R.id.img_ten, R.id.img_elev };

	/**
	 * Placeholder drawables that RefreshImageView puts back into slots that no longer hold a
	 * photo.
	 */
	private int[] arrDefault = { R.drawable.img_one, R.drawable.img_two,
			R.drawable.img_three, R.drawable.img_four, R.drawable.img_five,
			R.drawable.img_six, R.drawable.img_seven, R.drawable.img_eight,
			R.drawable.img_nine, R.drawable.img_ten, R.drawable.img_elev };

	/**
	 * arrAddPic holds the current photos, and each bean's id is the view id of its slot.
	 * arrAddPicOrder is a slot-ordered copy built when the preview opens, and deletions edit only
	 * that copy.
	 */
	private ArrayList<ImageBean> arrAddPic, arrAddPicOrder;

	/**
	 * These fields are used only to attach the click listener in onCreate; later code finds slots
	 * through findViewById.
	 */
	private ImageView img1, img2, img3, img4, img5;

	private ImageView img6, img7, img8, img9, img10, img11;

	/**
	 * View id of the last tapped slot, and so the slot that the next gallery or camera result
	 * fills. It is saved in instance state so a result arriving after the activity is recreated
	 * still reaches the right slot.
	 */
	private static int clickedImage;

	/** The selected type. */
	private int selectedType = 0;

	/**
	 * Filename keywords matched with contains against bean filenames, and also given as the
	 * filename of newly added photos. For example, a bean whose filename contains "odometer" lands
	 * in index 6, img_seven.
	 */
	private String[] arrImageText = { "rightfront", "leftfront", "leftrear",
			"rightrear", "frontinterior", "rearinterior", "odometer", "engine",
			"misc1", "misc2", "vin" };

	/**
	 * Pager inside the preview dialog, showing one page per bean of arrAddPicOrder.
	 */
	private ViewPager pager;

	/** The capture image path. */
	private String captureImagePath;

	private ImageLoader imageLoader;

	/**
	 * Large preview of the first filled slot; tapping it opens the paged preview dialog.
	 */
	private ImageView imgNoImage;

	/**
	 * Set to true whenever a photo is added or deleted, and returned to the caller with the list.
	 */
	private boolean isImageAvail = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addvehicle_addpictures);

		imageLoader = ImageLoader.getInstance();

		txtScreenName = (TextView) findViewById(R.id.txtScreenName);
		txtScreenName
				.setText(getString(R.string.str_seller_add_picture_screen));

		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgBell = (ImageView) findViewById(R.id.imgBell);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		imgNoImage = (ImageView) findViewById(R.id.imgNoImage);

		img1 = (ImageView) findViewById(R.id.img_one);
		img2 = (ImageView) findViewById(R.id.img_two);
		img3 = (ImageView) findViewById(R.id.img_three);
		img4 = (ImageView) findViewById(R.id.img_four);
		img5 = (ImageView) findViewById(R.id.img_five);

		img6 = (ImageView) findViewById(R.id.img_six);
		img7 = (ImageView) findViewById(R.id.img_seven);
		img8 = (ImageView) findViewById(R.id.img_eight);
		img9 = (ImageView) findViewById(R.id.img_nine);
		img10 = (ImageView) findViewById(R.id.img_ten);
		img11 = (ImageView) findViewById(R.id.img_elev);

		imgSetting.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
		imgNoImage.setOnClickListener(clickListener);

		img1.setOnClickListener(clickListener);
		img2.setOnClickListener(clickListener);
		img3.setOnClickListener(clickListener);
		img4.setOnClickListener(clickListener);
		img5.setOnClickListener(clickListener);
		img6.setOnClickListener(clickListener);
		img7.setOnClickListener(clickListener);
		img8.setOnClickListener(clickListener);
		img9.setOnClickListener(clickListener);
		img10.setOnClickListener(clickListener);
		img11.setOnClickListener(clickListener);

		AndroidLog.e(TAG, "===OnCreate===");

		// Intent extras are read first, but saved state read afterwards overwrites the list,
		// target slot and capture path. A recreated activity therefore shows the edits made before
		// recreation rather than the caller's original list.
		Bundle myData = getIntent().getExtras();

		if (myData != null) {

			if (myData.containsKey("Images")) {

				// For each keyword, the first bean whose filename contains it gets that slot's
				// view id; the break stops one keyword from claiming several beans. Beans that
				// match no keyword keep the id they arrived with.
				arrAddPic = (ArrayList<ImageBean>) myData.getSerializable("Images");

				for (int x = 0; x < arrImageText.length; x++) {
					for (int i = 0; i < arrAddPic.size(); i++) {
						if (arrAddPic.get(i).getFilename()
							.contains(arrImageText[x])) {
							arrAddPic.get(i).setId(arrImage[x]);
							break;
						}
					}
				}

				// Paints the slots and the preview from the freshly mapped list.
				resetAllImages();

			} else {

				// Start with an empty list so later adds and size checks have a list to work on.
				this.arrAddPic = new ArrayList<>();
			}

			// Restores the state written by onSaveInstanceState, then remaps ids and repaints,
			// since view ids are looked up again after recreation.
			if (savedInstanceState != null) {
				arrAddPic = (ArrayList<ImageBean>) savedInstanceState
					.getSerializable("ArrayImages");
				clickedImage = savedInstanceState.getInt("clickedImage");
				captureImagePath = savedInstanceState
					.getString("captureImagePath");

				for (int x = 0; x < arrImageText.length; x++) {
					for (int i = 0; i < arrAddPic.size(); i++) {
						if (arrAddPic.get(i).getFilename()
							.contains(arrImageText[x])) {
							arrAddPic.get(i).setId(arrImage[x]);
							break;
						}
					}
				}
				resetAllImages();
			}

			// The caller's flag; a saved value read below overrides it.
			if (myData.containsKey("isImageAvail")) {
				isImageAvail = myData.getBoolean("isImageAvail");
			}

		} else {

			// Launched without extras but being recreated: the same restore as above.
			if (savedInstanceState != null) {
				arrAddPic = (ArrayList<ImageBean>) savedInstanceState
					.getSerializable("ArrayImages");
				clickedImage = savedInstanceState.getInt("clickedImage");
				captureImagePath = savedInstanceState
					.getString("captureImagePath");

				for (int x = 0; x < arrImageText.length; x++) {
					for (int i = 0; i < arrAddPic.size(); i++) {
						if (arrAddPic.get(i).getFilename()
							.contains(arrImageText[x])) {
							arrAddPic.get(i).setId(arrImage[x]);
							break;
						}
					}
				}
				resetAllImages();
			} else {

				// Neither extras nor saved state, so this is a fresh start with no photos.
				arrAddPic = new ArrayList<>();
			}

		}

		// The saved flag wins; the value read from the intent is only the fallback default.
		if (savedInstanceState != null) {
			isImageAvail = savedInstanceState.getBoolean("isImageAvail",
				isImageAvail);
		}

		// The home icon becomes a back arrow, and the bell and settings icons are hidden on this
		// screen.
		imgHome.setImageResource(R.drawable.ic_header_back);

		imgBell.setVisibility(View.INVISIBLE);
		imgSetting.setVisibility(View.INVISIBLE);
	}

	/**
	 * Saves the list, the target slot and the pending camera file path, so a capture survives the
	 * activity being destroyed while the camera app is in front. onCreate reads back the same
	 * keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("ArrayImages", arrAddPic);
		outState.putInt("clickedImage", clickedImage);
		outState.putString("captureImagePath", captureImagePath);
		outState.putBoolean("isImageAvail", isImageAvail);
		super.onSaveInstanceState(outState);
	}

	/**
	 * For every bean, marks its slot filled (tag 1) and loads its picture. A server picture's URL
	 * is the path with the filename appended directly, and it is evicted from the memory and disk
	 * caches first so a changed server file is fetched again. Local paths are set as URIs. An
	 * OutOfMemoryError leaves the slot's previous drawable and only requests garbage collection.
	 * The preview is refreshed at the end.
	 */
	private void resetAllImages() {
		 
			for (int i = 0; i < arrAddPic.size(); i++) {
				ImageView img = (ImageView) findViewById(arrAddPic.get(i)
					.getId());
				img.setTag(1);
				if (arrAddPic.get(i).getImagePath().startsWith("http://")) { //// for Server URL
					MemoryCacheUtils.removeFromCache(arrAddPic.get(i)
						.getImagePath() + arrAddPic.get(i).getFilename(),
						ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache(arrAddPic.get(i)
						.getImagePath() + arrAddPic.get(i).getFilename(),
						ImageLoader.getInstance().getDiskCache());
					imageLoader.displayImage(arrAddPic.get(i).getImagePath()
						+ arrAddPic.get(i).getFilename(), img);
				} else { /// for android local path
					// skip the image if it does not fit in memory
					try {
						img.setImageURI(Uri.parse(arrAddPic.get(i)
							.getImagePath()));
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
			}
			setImageToNoImageView();
		 
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back goes through the home handler, so it also returns the list as an OK result instead
		// of cancelling.
		imgHome.performClick();
	}

	/**
	 * Shows the Popup for choosing Gallery image or Capture image from camera.
	 */
	private void showGalleryPopUp() {

		// Camera (index 1) is preselected, and list taps update selectedType before OK reads it.
		// Index 0 means gallery and index 1 means camera, so this mapping must follow the item
		// order of array_galleryPopUp.
		selectedType = 1;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select option");
		builder.setSingleChoiceItems(R.array.array_galleryPopUp, selectedType,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedType = which;
				}
			});

		builder.setPositiveButton(getString(R.string.text_ok),
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

					if (selectedType == 0) {

						// Picks from external image storage; from API 11 on, EXTRA_LOCAL_ONLY asks
						// for items already on the device.
						Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						if (Build.VERSION.SDK_INT >= 11) {
							intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
						}

						startActivityForResult(intent, GALLERY_REQUEST_CODE);

					} else if (selectedType == 1) {

						Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

						// The target file path is created before the camera starts and kept in a
						// field, and in saved state, because the camera writes to EXTRA_OUTPUT and
						// the result intent is not read for a path.
						captureImagePath = Utils
							.getImagePath(SellerAddPictureActivity.this);
						Uri capturedImageUri = Uri.fromFile(new File(
							captureImagePath));
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
							capturedImageUri);

						startActivityForResult(intent, CAMERA_REQUEST_CODE);
					}
				}
			});

		builder.setNegativeButton(getString(R.string.text_cancel),
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});

		// Not cancelable, so only OK or Cancel close the chooser.
		builder.setCancelable(false);
		builder.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// True once an existing bean for the clicked slot has been updated, so a new bean is
		// appended only when the slot had none.
		boolean isAdd =false;
		
		AndroidLog.e("  requestCode : ", ""+requestCode + "//////  resultCode :   "+resultCode);
		if (requestCode == GALLERY_REQUEST_CODE) {

			if (resultCode == RESULT_OK) {

				if (data != null && data.getData() != null) {

					// The picked image is resolved to a file path and compressed into a new app
					// file. The stored path points to that copy, not to the gallery original.
					final String sourcePath = Utils
						.getPath(data.getData());
					final String destPath = Utils
						.getImagePath(SellerAddPictureActivity.this);

					Utils.comppresedImage(sourcePath, destPath);

					if (!isImageAvail)
						isImageAvail = true;

					// Shows the new picture in the tapped slot right away and marks the slot
					// filled.
					ImageView img = (ImageView) findViewById(clickedImage);
					img.setTag(1);
					img.setImageURI(Uri.parse(destPath));

					// Updates the slot's bean in place. If its previous path was null, empty or a
					// server URL, the static AddVehicleFragment.isImageAvil is also set to true.
					for (int i = 0; i < arrAddPic.size(); i++) {
						if (clickedImage == arrAddPic.get(i).getId()) {
							if (arrAddPic.get(i).getImagePath() == null
								|| (arrAddPic.get(i).getImagePath() != null && arrAddPic.get(i).getImagePath().equals(""))
								|| arrAddPic.get(i).getImagePath().contains("http://")) {
								AddVehicleFragment.isImageAvil = true;
							}
							arrAddPic.get(i).setImagePath(
								Uri.parse(destPath).toString());
							isAdd = true;
						}
					}

					// The bean's filename is the slot's keyword. For example, clickedImage equal
					// to R.id.img_seven gives index 6 and the name "odometer".
					ImageBean bean = new ImageBean();
					bean.setImagePath(Uri.parse(destPath).toString());
					bean.setId(clickedImage);

					for (int i = 0; i < arrImage.length; i++) {
						if (arrImage[i] == clickedImage) {
							AndroidLog.e(" clicked item number : ", i+"");
							bean.setFilename(arrImageText[i]);
						}
					}

					if(!isAdd)
					arrAddPic.add(bean);
			}
			}

			// Runs even when the pick was cancelled, repainting the slots from the list.
			setImageToNoImageView();
			resetAllImages();
		} else if (requestCode == CAMERA_REQUEST_CODE) {

			if (resultCode == RESULT_OK) {

				// Only a stored capture path points at the file the camera wrote; without it
				// nothing changes.
				if (captureImagePath != null) {

					final String destPath = captureImagePath;
					// The captured file is compressed in place, since source and destination are
					// the same path.
					final String sourcePath = destPath;

					Utils.comppresedImage(sourcePath, destPath);

					if (!isImageAvail)
						isImageAvail = true;

					AndroidLog.e("", "Selected Type ===> " + selectedType);

					// Same update-or-append logic as the gallery branch, using the capture path.
					for (int i = 0; i < arrAddPic.size(); i++) {
						if (clickedImage == arrAddPic.get(i).getId()) {

							if (arrAddPic.get(i).getImagePath() == null
								|| (arrAddPic.get(i).getImagePath() != null && arrAddPic.get(i).getImagePath().equals(""))
								|| arrAddPic.get(i).getImagePath().contains("http://")) {
								AddVehicleFragment.isImageAvil = true;
							}

							arrAddPic.get(i).setImagePath(
								Uri.parse(captureImagePath).toString());
							isAdd = true;
						}
					}

					ImageBean bean = new ImageBean();
					bean.setImagePath(Uri.parse(captureImagePath).toString());
					bean.setId(clickedImage);
					
					for (int i = 0; i < arrImage.length; i++) {
						if (arrImage[i] == clickedImage) {
							AndroidLog.e(" clicked item number : ", i+"");
							bean.setFilename(arrImageText[i]);
						}
					}

					if(!isAdd){
						arrAddPic.add(bean);
					}
					
					ImageView img = (ImageView) findViewById(clickedImage);
					img.setImageURI(Uri.parse(captureImagePath));
					img.setTag(1);

					setImageToNoImageView();
					resetAllImages();
				}
			}
	
		}
	}

	/**
	 * Walks the slots in fixed order and shows the first filled slot that has a matching bean in
	 * the preview. isSet and the labelled break stop both loops at that first hit. For example,
	 * with slots one and two empty and slot three filled, slot three's picture is shown. When
	 * nothing matches, the preview keeps its current drawable.
	 */
	private void setImageToNoImageView() {
		boolean isSet = false;
		inner: for (int j = 0; j < arrImage.length; j++) {
			ImageView img = (ImageView) findViewById(arrImage[j]);
			if (img.getTag().equals(1)) {
				for (int x = 0; x < arrAddPic.size(); x++) {
					if (arrAddPic.get(x).getId() == img.getId()) {
						isSet = true;
						String imagePath = "";
						if (arrAddPic.get(x).getImagePath().contains("http://")) {
							MemoryCacheUtils.removeFromCache(
								imagePath,
								ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(imagePath,
								ImageLoader.getInstance().getDiskCache());
							// A server picture loads through the image loader by full URL; a local
							// one is set directly by URI.
							imagePath = arrAddPic.get(x).getImagePath()
								+ arrAddPic.get(x).getFilename();
							imageLoader.displayImage(imagePath, imgNoImage);
						} else {
							imgNoImage.setImageURI(Uri.parse(arrAddPic.get(x)
								.getImagePath()));
						}
						break;
					}
				}
				if (isSet) {
					break inner;
				}
			}
		}
	}

	/**
	 * One listener serves the header icons, the eleven slots, the preview, and the dialog's close
	 * and delete buttons, dispatched by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				// Returns the current list and flag as an OK result and closes the screen.
				case R.id.imgHome:
					Intent intent = new Intent();
					Bundle data = new Bundle();

					data.putSerializable("Images", arrAddPic);
					data.putBoolean("isImageAvail", isImageAvail);

					intent.putExtras(data);
					setResult(RESULT_OK, intent);
					finish();
					break;

				case R.id.img_one:
				case R.id.img_two:
				case R.id.img_three:
				case R.id.img_four:
				case R.id.img_five:
				case R.id.img_six:
				case R.id.img_seven:
				case R.id.img_eight:
				case R.id.img_nine:
				case R.id.img_ten:
				case R.id.img_elev:

					final ImageView img = (ImageView) v;

					clickedImage = img.getId();

					// The tag is compared as the string "1", which matches the integer tag 1 set
					// elsewhere. A filled slot asks for confirmation before being replaced.
					if (v.getTag().toString().equals("1")) {
						AlertReplaceImage(clickedImage);

					} else {
						showGalleryPopUp();
					}
					break;

				case R.id.imgNoImage:

					// Builds the snapshot in slot order, copying path and filename from the
					// matching bean, only for slots tagged as filled. Pager pages therefore follow
					// slot order, not the order of arrAddPic.
					arrAddPicOrder = new ArrayList<ImageBean>();

					if ( arrAddPic.size() > 0) {
						for (int i = 0; i < arrImage.length; i++) {
							ImageView imgView = (ImageView) findViewById(arrImage[i]);
							if (imgView.getTag().equals(1)) {
								ImageBean addPicBean = new ImageBean();
								addPicBean.setId(arrImage[i]);
								for (int j = 0; j < arrAddPic.size(); j++) {
									if (arrImage[i] == arrAddPic.get(j).getId()) {
										addPicBean.setImagePath(arrAddPic.get(j).getImagePath());
										addPicBean.setFilename(arrAddPic.get(j).getFilename());
										break;
									}
								}

								arrAddPicOrder.add(addPicBean);
							}
						}
					}
					
					AndroidLog.e("==========>", arrAddPicOrder.size() + "");

					// The dialog opens only when at least one slot holds a photo.
					if (arrAddPicOrder != null && arrAddPicOrder.size() > 0) {
						dialog = new Dialog(SellerAddPictureActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout_add_picture_popup);
						dialog.setCancelable(false);

						imageBtnClose = (ImageButton) dialog
							.findViewById(R.id.imageBtnClose);
						imageBtnDelete = (ImageButton) dialog
							.findViewById(R.id.imageBtnDelete);
						pager = (ViewPager) dialog.findViewById(R.id.pager);
						txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

						// The first page's title is its filename up to the first dot.
						adapter = new MyPagerAdapter(arrAddPicOrder);
						pager.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						txtTitle.setText(adapter.getPageTitle(pager
							.getCurrentItem()));

						pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							// Sets every dot to slider_dot_hover, then the selected page's dot to
							// slider_dot, so slider_dot marks the current page.
							@Override
							public void onPageSelected(int position) {
								for (int i = 0; i < llDots.getChildCount(); i++) {
									if (llDots.getChildAt(i) != null) {
										ImageView image = (ImageView) llDots.getChildAt(i);
										image.setImageDrawable(
											getResources()
												.getDrawable(
													R.drawable.slider_dot_hover));
									}
								}

								ImageView image = (ImageView) llDots
									.getChildAt(position);
								if (image != null) {
									image.setImageDrawable(getResources()
										.getDrawable(R.drawable.slider_dot));
								}

								txtTitle.setText(adapter
									.getPageTitle(position));
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
								int arg2) {

								if (arrAddPic.size() == 0) {
									dialog.dismiss();
								}
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});

						// The dots are built after the listener is attached; the listener only
						// reads llDots when pages change, by which time the field is set. One dot
						// is added per bean in arrAddPic.
						llDots = (LinearLayout) dialog.findViewById(R.id.llDots);

						llDots.removeAllViews();

						for (int i = 0; i < arrAddPic.size(); i++) {

							ImageView img_DotView = new ImageView(SellerAddPictureActivity.this);
							img_DotView.setImageDrawable(getResources()
								.getDrawable(R.drawable.slider_dot_hover));

							LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
							ll.leftMargin = 4;
							ll.rightMargin = 4;

							img_DotView.setLayoutParams(ll);
							llDots.addView(img_DotView);
						}

						for (int i = 0; i < llDots.getChildCount(); i++) {
							if (llDots.getChildAt(i) != null) {
								ImageView image = (ImageView) llDots
									.getChildAt(i);
								image.setImageDrawable(getResources()
									.getDrawable(R.drawable.slider_dot_hover));
							}
						}

						// The first dot is marked current, matching the pager's initial item 0.
						ImageView image = (ImageView) llDots.getChildAt(0);
						if (image != null) {
							image.setImageDrawable(getResources().getDrawable(
								R.drawable.slider_dot));
						}

						// The dialog's buttons reuse this listener and are handled by the
						// imageBtnClose and imageBtnDelete cases.
						imageBtnClose.setOnClickListener(clickListener);
						imageBtnDelete.setOnClickListener(clickListener);

						dialog.show();
					}

					break;

				case R.id.imgSetting:
					// Opens the shared settings popup; its callback acts only on a "logout"
					// response.
					Utils.ShowSettingsPopUp(
						v,
						SellerAddPictureActivity.this,
						new AsyncTaskCompleteListener<ServiceResponse>() {

							public void onTaskComplete(ServiceResponse result,
								String methodName) {
								if ((result != null) && (result.getData() != null)) {

									if (methodName.equalsIgnoreCase("logout")) {
										try {

											JSONObject outerObject = new JSONObject(
												result.getData().toString());

											// Logout counts as confirmed only when updateInfAck is
											// present, not null, and equals "true" ignoring case.
											if (outerObject
												.has("updateInfAck")
												&& (!outerObject
												.isNull("updateInfAck"))
												&& outerObject
												.optString(
													"updateInfAck")
												.equalsIgnoreCase(
													"true")) {

												// Unregisters from GCM, finishes this screen,
												// broadcasts the close-all action to other screens,
												// clears the stored ids, and opens the login screen
												// with NEW_TASK and CLEAR_TOP.
												if (GCMRegistrar.isRegistered(MilaTroApp
													.getAppContext())) {
													GCMRegistrar.unregister(MilaTroApp
														.getAppContext());
												}

												SellerAddPictureActivity.this
													.finish();
												SellerAddPictureActivity.this
													.sendBroadcast(new Intent(
														"com.backloatauctions.closeAll"));
												Preferences.setUserId("");
												Preferences.setMemberId(null);
												Intent intent = new Intent();
												intent.setClass(
													SellerAddPictureActivity.this,
													LoginScreenActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);

											}

										} catch (JSONException e) {
											AndroidLog.e(TAG, "Exception ==> "+ e.getMessage());
										}
									}
								}
							}
						});
					break;

				case R.id.imageBtnClose:

					// Closing applies the deletions made in the dialog, because RefreshImageView
					// rebuilds the slots from the snapshot.
					dialog.dismiss();
					RefreshImageView();
					break;

				case R.id.imageBtnDelete:
					// Deletes the page currently shown, after confirmation.
					AlertDeleteItem(pager.getCurrentItem());
					break;

			}
		}
	};

	/**
	 * With photos left in the snapshot, every slot is reset to its placeholder with tag 0. Slots
	 * that still have a bean are then reloaded as in resetAllImages and tagged 1 again, and
	 * arrAddPic becomes the snapshot. With none left, the dialog is dismissed, all slots are
	 * reset, the list is cleared and the preview shows the noimage drawable.
	 */
	private void RefreshImageView() {

		if ( arrAddPicOrder.size() > 0) {

			for (int i = 0; i < arrImage.length; i++) {
				ImageView imgView = (ImageView) findViewById(arrImage[i]);

				imgView.setImageDrawable(getResources().getDrawable(
					arrDefault[i]));
				imgView.setTag(0);

				for (int j = 0; j < arrAddPicOrder.size(); j++) {
					if (arrImage[i] == arrAddPicOrder.get(j).getId()) {
						ImageView img1 = (ImageView) findViewById(arrAddPicOrder
							.get(j).getId());

						String imagePath = "";
						if (arrAddPicOrder.get(j).getImagePath()
							.startsWith("http://")) { // For Server URL
							imagePath = arrAddPicOrder.get(j).getImagePath()
								+ arrAddPicOrder.get(j).getFilename();
							MemoryCacheUtils.removeFromCache(imagePath,
								ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(imagePath,
								ImageLoader.getInstance().getDiskCache());
							imageLoader.displayImage(imagePath, img1);
						} else { //// sdcard path
							try {
								img1.setImageURI(Uri
									.parse(arrAddPicOrder.get(j)
										.getImagePath()));
							} catch (OutOfMemoryError e) {
								System.gc();
							}
						}

						img1.setTag(1);
						break;
					}
				}
			}

			// From here arrAddPic and arrAddPicOrder are the same list object until the preview is
			// opened again.
			arrAddPic = arrAddPicOrder;
			setImageToNoImageView();
		} else {
			dialog.dismiss();

			for (int i = 0; i < arrImage.length; i++) {
				ImageView imgView = (ImageView) findViewById(arrImage[i]);

				imgView.setImageDrawable(getResources().getDrawable(
					arrDefault[i]));
				imgView.setTag(0);
			}

			arrAddPic.clear();
			imgNoImage.setImageDrawable(getResources().getDrawable(
				R.drawable.noimage));
		}
	}

	/**
	 * On OK, removes the bean at this page from the snapshot only; arrAddPic and the slots change
	 * later, when Close calls RefreshImageView. A server photo only sets
	 * AddVehicleFragment.isImageAvil, while a local photo's file is deleted from storage right
	 * away.
	 */
	private void AlertDeleteItem(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
			SellerAddPictureActivity.this);

		builder.setTitle(getString(R.string.confirmation));
		builder.setMessage(getString(R.string.are_you_sure_want_to_delete));

		builder.setPositiveButton(getString(R.string.text_ok),
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if ( arrAddPicOrder.size() > 0) {
						if (arrAddPicOrder.get(position).getImagePath()
							.contains("http://")) {
							AddVehicleFragment.isImageAvil = true;
						} else {
							File f = new File(
								Utils.getPath(Uri.parse(arrAddPicOrder.get(
									position).getImagePath())));
							if (f.exists()) {
								f.delete();
							}
						}
						arrAddPicOrder.remove(position);
						// Removes the dot at the same index so dots stay aligned with pages. A new
						// adapter is then set so the pager rebuilds its pages from the shortened
						// list.
						llDots.removeViewAt(position);
						adapter.notifyDataSetChanged();
						adapter = new MyPagerAdapter(arrAddPicOrder);
						pager.setAdapter(adapter);

						// The title is set only when pages remain, because getPageTitle indexes
						// into the list.
						if (adapter.getCount() > 0) {
							txtTitle.setText(adapter.getPageTitle(pager.getCurrentItem()));
						}
						if (!isImageAvail)
							isImageAvail = true;
					}

				}
			});

		builder.setNegativeButton(getString(R.string.text_cancel),
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		builder.setCancelable(false);
		builder.show();

	}

	/**
	 * On OK, reopens the source chooser. clickedImage was already set by the slot tap, so the new
	 * result overwrites that slot's bean.
	 */
	private void AlertReplaceImage(final int Id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
			SellerAddPictureActivity.this);

		builder.setTitle(getString(R.string.confirmation));
		builder.setMessage(getString(R.string.are_you_sure_want_to_replace));

		builder.setPositiveButton(getString(R.string.text_ok),
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					showGalleryPopUp();

				}
			});

		builder.setNegativeButton(getString(R.string.text_cancel),
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		builder.setCancelable(false);
		builder.show();

	}
	/**
	 * Current preview adapter, replaced after every delete; the page listener reads titles from
	 * it.
	 */
	MyPagerAdapter adapter;

	/**
	 * One page per bean. It keeps a reference to the given list, so removals from arrAddPicOrder
	 * show up here.
	 */
	@SuppressLint("UseValueOf")
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<ImageBean> list = null;

		public MyPagerAdapter(ArrayList<ImageBean> myList) {
			list = myList;
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The filename up to the first dot, so "odometer.jpg" gives "odometer"; a name with no
			// dot is returned whole.
			return list.get(position).getFilename()
				.contains(".") ? list.get(position).getFilename()
				.substring(0, list.get(position).getFilename().indexOf('.'))
				: list.get(position).getFilename();
		}

		@Override
		public void startUpdate(ViewGroup container) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page gets a new ImageView, loaded by URL for server paths and by URI otherwise,
			// and added at index 0 of the pager. The returned view is the key that
			// isViewFromObject compares by identity.
			ImageView view = new ImageView(SellerAddPictureActivity.this);
			String imagePath = "";

			if (list.get(position).getImagePath().startsWith("http://")) {

				MemoryCacheUtils.removeFromCache(imagePath, ImageLoader
					.getInstance().getMemoryCache());
				DiskCacheUtils.removeFromCache(imagePath, ImageLoader
					.getInstance().getDiskCache());
				imagePath = list.get(position).getImagePath()
					+ list.get(position).getFilename();
				imageLoader.displayImage(imagePath, view);
			} else {
				view.setImageURI(Uri.parse(list.get(position).getImagePath()));
			}

			((ViewPager) container).addView(view, 0);

			return view;
		}

		/**
		 * Removes the same view that instantiateItem added and returned for this page.
		 */
		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((ImageView) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageView) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is kept across recreation; pages are rebuilt from the list.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
