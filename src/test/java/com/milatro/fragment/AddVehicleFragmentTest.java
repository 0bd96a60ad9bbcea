/*
 * Robolectric tests for the four-page add-vehicle wizard (flipper children 0 to 3) inside
 * MainFragmentActivity. Each test picks a category, types the VIN on the wizard's own keyboard,
 * takes a trim from a list alert, fills in the details and submits. Each then queries the server's
 * auctiondetails actions directly through ask and pending, and downloads stored pictures to
 * compare their colours. started and deliver model the for-result round trip (the host is paused
 * when another activity starts and resumed when its result comes back), and VINScannerActivityTest
 * shares them together with addVehicle and category. After clicks the main looper is idled with
 * idle, or a wait polls until asynchronous server work has shown its result.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.SelectDealerActivity;
import com.milatro.activity.SellerAddPictureActivity;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The four-page wizard lists a new vehicle; its title documents; the admin lists for a dealer; a
 * denied listing edited and sent again; an unsold vehicle relisted.
 */
@RunWith(AppTestRunner.class)
public class AddVehicleFragmentTest {

	/**
	 * New listing for seller user 2. Category position 1 is stored as category_id "2", the second
	 * of three trims is chosen, and hot-featured raises the fee. Entering reserve and buy-now
	 * raises the total from $50 to $75, the terms alert appears before terms are ticked, and the
	 * upload progress reaches 100 before the stored listing is read back.
	 */
	@Test
	public void listsANewVehicle() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = addVehicle();
		category(main, 1);
		assertEquals(1, page(main));
		AppDriver.click(main, R.id.llEnterVinCode);
		// type asserts that the wizard's keyboard is showing, so the VIN field has to be tapped
		// first.
		type(main, "1HGCM82633A004352");
		AppDriver.click(main, R.id.btnDone);
		// After Done the bottom navigation is visible again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlBottomNavigation).getVisibility());
		AppDriver.click(main, R.id.llNext);
		// The server decodes this VIN into three trims. Item 1 is chosen, and the details page
		// shows the matching year, make, model and trim.
		AlertDialog trims = AppDriver.waitForAlert(null);
		assertEquals(3, trims.getListView().getAdapter().getCount());
		shadowOf(trims).clickOnItem(1);
		idle();
		assertEquals(2, page(main));
		assertEquals("2003 Honda Accord LX", text(main, R.id.edtTab3Year) + " " + text(main, R.id.edtTab3Make) + " "
				+ text(main, R.id.edtTab3Model) + " " + text(main, R.id.edtTab3TrimLevel));

		AppDriver.click(main, R.id.llNext);
		// The trim alert is passed as the previous dialog, so the wait returns the newer alert.
		AlertDialog missing = AppDriver.waitForAlert(trims);
		assertEquals("Please provide all mandatory information", AppDriver.alertMessage(missing));
		AppDriver.press(missing, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, page(main));
		details(main);
		AppDriver.click(main, R.id.checkboxHotFeatured);
		AppDriver.click(main, R.id.llNext);
		waitForPage(main, 3);
		assertEquals("$50", text(main, R.id.txtTotalAmmount));
		assertEquals("ACH (First Texas Bank)", text(main, R.id.txtAch));
		assertTrue(((CheckBox) main.findViewById(R.id.chkAch)).isChecked());
		((EditText) main.findViewById(R.id.edtTab4Reserve)).setText("9000");
		((EditText) main.findViewById(R.id.edtTab4BuyNow)).setText("12000");
		// The total is read straight after setText, so it must be recomputed as the text changes.
		assertEquals("$75", text(main, R.id.txtTotalAmmount));

		AppDriver.click(main, R.id.llNext);
		AlertDialog terms = AppDriver.waitForAlert(missing);
		assertEquals(main.getString(R.string.text_select_the_terms_and_conditions), AppDriver.alertMessage(terms));
		AppDriver.press(terms, DialogInterface.BUTTON_POSITIVE);
		AlertDialog done = submit(main);
		assertEquals("Your vehicle has been submitted for approval", AppDriver.alertMessage(done));
		// Searches every shown dialog for the upload progress by its message, keeping the last
		// match, and checks that it reached 100.
		ProgressDialog upload = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && "Uploading Data...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage())))
				upload = (ProgressDialog) d;
		assertNotNull("no upload progress", upload);
		assertEquals(100, upload.getProgress());
		AppDriver.press(done, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		// pending finds the listing id by VIN, then listingdetails gives the stored fields, which
		// are joined into one line for a single comparison.
		JSONObject d = ask("listingdetails", "listing_id=" + pending("2", "1HGCM82633A004352").getString("listId"))
				.getJSONObject("listingDetails");
		assertEquals("2 LX TX 84000 9000.00 1 ACH", d.getString("category_id") + " " + d.getString("trim_level") + " "
				+ d.getString("title_state") + " " + d.getString("mileage") + " " + d.getString("reserve_price") + " "
				+ d.getString("featured") + " " + d.getString("payment_method"));
	}

	/**
	 * Next without a VIN gives an alert and stays on page 1. A VIN the server cannot decode still
	 * reaches page 2, with make, model and trim left empty.
	 */
	@Test
	public void vinLookupWithoutVinOrServerData() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = addVehicle();
		category(main, 0);
		AppDriver.click(main, R.id.llNext);
		assertEquals("Please scan or enter VIN code", AppDriver.alertMessage(AppDriver.waitForAlert(null)));
		assertEquals(1, page(main));
		// A VIN that the server cannot decode: the wizard goes on with the VIN alone.
		AppDriver.click(main, R.id.llEnterVinCode);
		type(main, "9ZZXX12345A000001");
		AppDriver.click(main, R.id.btnDone);
		AppDriver.click(main, R.id.llNext);
		waitForPage(main, 2);
		// Joining with "|" makes the three empty fields visible as "|||" after the VIN.
		assertEquals("9ZZXX12345A000001|||", text(main, R.id.edtTab3Vin) + "|" + text(main, R.id.edtTab3Make) + "|"
				+ text(main, R.id.edtTab3Model) + "|" + text(main, R.id.edtTab3TrimLevel));
	}

	/**
	 * User 4's listing is refused by the server. The reason comes as a toast, the wizard stays
	 * open with Next clickable, and the server holds no pending listing for that user.
	 */
	@Test
	public void refusedListingStaysOpenWithTheServersReason() throws Exception {
		AppDriver.begin();
		// newdeal's licence is not approved on the server, whatever the app last stored.
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("4", "BL-1004", true), false),
				R.id.btnCurrentAuction);
		AppDriver.fragment(main, AddVehicleFragment.class);
		AppDriver.rows((GridView) main.findViewById(R.id.gridview), 5);
		toPageFour(main, "5XYPG4A3XJG000999");
		// This seller sees no ACH payment row on page 4.
		assertEquals(View.GONE, main.findViewById(R.id.llAch).getVisibility());
		confirmSubmit(main);
		// The refusal is a toast, not an alert, so the wait is for a toast.
		AppDriver.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Your dealer licence has not been approved yet so you cannot list vehicles", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertTrue(main.findViewById(R.id.llNext).isClickable());
		// Confirms on the server side that the refused listing was not stored.
		assertEquals(0, ask("pendingVehiclesList", "user_id=4").getJSONArray("pendingVehiclesList").length());
	}

	/**
	 * Document slots of page 4. The front of the title is filled red, deleted, and refilled
	 * yellow; the back is green from the camera, the damage disclosure blue, and the lien release
	 * cyan from the camera. The server keeps the front and back as two title entries in that
	 * order, and the lien and damage files as listing fields.
	 */
	@Test
	public void titleDocumentsGoWithTheListing() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = addVehicle();
		toPageFour(main, "4T1BF1FK9GU000777");
		document(main, R.id.linFrontTitle, 0, 0xff0000);
		document(main, R.id.linBackTitle, 1, 0x00ff00);
		document(main, R.id.linDemageDisRelease, 0, 0x0000ff);
		// A filled slot shows its document, and Delete empties the slot again.
		AppDriver.click(main, R.id.linFrontTitle);
		Dialog shown = AppDriver.waitForDialog(null);
		assertEquals("Front of Title", ((TextView) shown.findViewById(R.id.txtTitle)).getText().toString());
		assertNotNull(((ImageView) shown.findViewById(R.id.ImgV_picture)).getDrawable());
		shown.findViewById(R.id.imageBtnDelete).performClick();
		idle();
		assertFalse(shown.isShowing());
		// The deleted red picture must not reach the server; only this yellow one may.
		document(main, R.id.linFrontTitle, 0, 0xffff00);
		document(main, R.id.linLienRelease, 1, 0x00ffff);
		AppDriver.press(submit(main), DialogInterface.BUTTON_POSITIVE);

		JSONObject d = ask("listingdetails", "listing_id=" + pending("2", "4T1BF1FK9GU000777").getString("listId"));
		// Only the front and back of the title appear in documentsDetail; the other two slots are
		// stored elsewhere.
		JSONArray titles = d.getJSONArray("documentsDetail");
		assertEquals(2, titles.length());
		assertColour(0xffff00, titles.getJSONObject(0).getString("documentPath") + titles.getJSONObject(0).getString("documentFileName"));
		assertColour(0x00ff00, titles.getJSONObject(1).getString("documentPath") + titles.getJSONObject(1).getString("documentFileName"));
		// The lien and damage file names are relative to this folder, named by the listing id.
		String docs = AppConstants.MAIN_BASE + "images/listing_docs/" + d.getJSONObject("listingDetails").getString("listingid") + "/";
		assertColour(0x00ffff, docs + d.getJSONObject("listingDetails").getString("lein1"));
		assertColour(0x0000ff, docs + d.getJSONObject("listingDetails").getString("damage_disclosure"));
	}

	/**
	 * Admin user 1 picks dealer row 1 and lists a vehicle for that dealer. The settings icon is
	 * hidden in the wizard, submitting returns to dealer selection, and the listing is pending
	 * under user id 3.
	 */
	@Test
	public void adminListsForTheChosenDealer() throws Exception {
		AppDriver.begin();
		Preferences.setAdminUserId("1");
		SelectDealerActivity select = AppDriver.launch(SelectDealerActivity.class);
		ListView dealers = AppDriver.rows((ListView) select.findViewById(R.id.search_dealerlistView), 3);
		// The dealer's name view text ends with a newline.
		assertEquals("Bolt Auto Sales\n", AppDriver.text(dealers.getAdapter().getView(1, null, dealers).findViewById(R.id.nameTextView)));
		// Selects the dealer by clicking the radio layout in a freshly built row view; the
		// settings icon then continues with that dealer.
		dealers.getAdapter().getView(1, null, dealers).findViewById(R.id.radio_button_layout).performClick();
		AppDriver.click(select, R.id.imgSetting);
		MainFragmentActivity main = AppDriver.next(select, MainFragmentActivity.class);
		AppDriver.fragment(main, AddVehicleFragment.class);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imgSetting).getVisibility());
		AppDriver.rows((GridView) main.findViewById(R.id.gridview), 5);
		toPageFour(main, "1FTFW1EFXCF000888");
		AlertDialog done = submit(main);
		assertEquals("Your vehicle has been submitted for approval", AppDriver.alertMessage(done));
		AppDriver.press(done, DialogInterface.BUTTON_POSITIVE);
		AppDriver.next(main, SelectDealerActivity.class);
		assertTrue(main.isFinishing());
		pending("3", "1FTFW1EFXCF000888");
	}

	/**
	 * A denied listing is reopened for editing: the wizard starts on the categories with the
	 * listing's own category ticked and its VIN filled, and shows the denial reason. One photo is
	 * replaced, and sending moves the listing from denied to pending, with the kept photo and the
	 * new one stored.
	 */
	@Test
	public void resubmitsADeniedListing() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false),
				R.id.btnMyWatchList);
		View mine = AppDriver.fragment(main, MyVehicleFragment.class).getView();
		mine.findViewById(R.id.btnDeniedListTab).performClick();
		final ListView list = (ListView) mine.findViewById(R.id.lstMyVehicle);
		// Waits for exactly one denied row and for its view to exist before clicking it.
		AppDriver.waitFor("the denied row", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		final View details = AppDriver.fragment(main, VehicleDetailsFragment.class).getView();
		AppDriver.waitFor("the details", () -> ((TextView) details.findViewById(R.id.txtVehicleName)).getText().length() > 0);
		// Edit on the details screen opens the add-vehicle wizard with the listing's data.
		details.findViewById(R.id.txtEdit).performClick();
		idle();
		AppDriver.fragment(main, AddVehicleFragment.class);
		GridView grid = AppDriver.rows((GridView) main.findViewById(R.id.gridview), 5);
		// The wizard opens on the categories, with the listing's own (Vans) marked.
		category(main, 3);
		// Grid cell 3 shows its check mark, so the stored category is the one selected.
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.imgCheck).getVisibility());
		assertEquals("2D8HN44H58R000011", text(main, R.id.edtVinCode));
		AppDriver.click(main, R.id.btnReasonDenied);
		AlertDialog reason = AppDriver.waitForAlert(null);
		assertEquals("Photos are unclear. Please upload a clear photo of the odometer.", AppDriver.alertMessage(reason));
		AppDriver.press(reason, DialogInterface.BUTTON_POSITIVE);
		AppDriver.click(main, R.id.llNext);
		assertEquals("Dodge Grand Caravan", text(main, R.id.edtTab3Make) + " " + text(main, R.id.edtTab3Model));
		// The stored codes (TX) select their states by name.
		assertEquals("Texas Texas", ((Spinner) main.findViewById(R.id.spTab3TitleState)).getSelectedItem() + " "
				+ ((Spinner) main.findViewById(R.id.spTab3State)).getSelectedItem());
		AppDriver.click(main, R.id.llNext);
		waitForPage(main, 3);

		// The listing's photos are in their slots (rightfront, odometer); the odometer is replaced.
		AppDriver.click(main, R.id.btnAddPictures);
		IntentForResult toPictures = started(main);
		SellerAddPictureActivity pictures = Robolectric.buildActivity(SellerAddPictureActivity.class, toPictures.intent)
				.setup().get();
		// Tags read 1 on the two slots that already hold photos and 0 on the empty slot two.
		assertEquals("1 0 1", pictures.findViewById(R.id.img_one).getTag() + " " + pictures.findViewById(R.id.img_two).getTag()
				+ " " + pictures.findViewById(R.id.img_seven).getTag());
		pictures.findViewById(R.id.img_seven).performClick();
		// Tapping a filled slot first asks to replace its photo; OK then opens the chooser that
		// choose plays.
		AlertDialog replace = AppDriver.waitForAlert(reason);
		AppDriver.press(replace, DialogInterface.BUTTON_POSITIVE);
		choose(pictures, AppDriver.waitForAlert(replace), 0, 0x202020);
		// The home icon finishes the pictures screen with its result, and deliver hands that
		// result to the wizard.
		AppDriver.click(pictures, R.id.imgHome);
		deliver(main, toPictures, pictures);

		AppDriver.click(main, R.id.chkTerms);
		AppDriver.click(main, R.id.llNext);
		// On this path Next sends without a confirmation alert, so the first alert already carries
		// the server's answer.
		AlertDialog done = AppDriver.waitForAlert(null);
		assertEquals("Your listing has been updated and sent for approval", AppDriver.alertMessage(done));
		AppDriver.press(done, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ask("deniedVehiclesList", "user_id=2").getJSONArray("deniedVehiclesList").length());
		pending("2", "2D8HN44H58R000011");
		JSONArray images = ask("listingdetails", "listing_id=9011").getJSONArray("imageDetails");
		assertEquals(2, images.length());
		// The first image is the listing's existing photo, unchanged; the second is the
		// replacement picked above.
		assertColour(0xc81e28, images.getJSONObject(0).getString("imagePath") + images.getJSONObject(0).getString("imageFileName"));
		assertColour(0x202020, images.getJSONObject(1).getString("imagePath") + images.getJSONObject(1).getString("imageFileName"));
	}

	/**
	 * An unsold listing is relisted. The relist warning is answered with its negative button, the
	 * wizard opens on the VIN page with no way back, the reserve is kept, and the fee line shows
	 * $20. On the server the listing leaves the reserve list, has status 1, and a notification
	 * records the fee.
	 */
	@Test
	public void relistsAnUnsoldVehicle() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false),
				R.id.btnMyLiveBidding);
		View unsold = AppDriver.fragment(main, UnsoldListingFragment.class).getView();
		unsold.findViewById(R.id.btnUnsolvedList).performClick();
		final ListView list = (ListView) unsold.findViewById(R.id.lstSellerUnsoldListing);
		// Waits until loading is over and the single row has built its relist button.
		AppDriver.waitFor("the unsold row", () -> !AppDriver.loading() && list.getAdapter() != null
				&& list.getAdapter().getCount() == 1 && list.getChildCount() > 0
				&& list.getChildAt(0).findViewById(R.id.btnRelist) != null);
		list.getChildAt(0).findViewById(R.id.btnRelist).performClick();
		idle();
		AlertDialog sure = AppDriver.waitForAlert(null);
		assertEquals(main.getString(R.string.text_relisting_your_item_will_be_reduce), AppDriver.alertMessage(sure));
		// In this alert the negative button is the one that goes on to relisting.
		AppDriver.press(sure, DialogInterface.BUTTON_NEGATIVE);
		AppDriver.fragment(main, AddVehicleFragment.class);
		waitForPage(main, 1);
		assertEquals("1J4FA24109L000009", text(main, R.id.edtVinCode));
		// The Back control is hidden, so a relist cannot go back to the categories.
		assertEquals(View.GONE, main.findViewById(R.id.llBack).getVisibility());
		AppDriver.click(main, R.id.llNext);
		assertEquals("Jeep Wrangler", text(main, R.id.edtTab3Make) + " " + text(main, R.id.edtTab3Model));
		AppDriver.click(main, R.id.llNext);
		waitForPage(main, 3);
		// The reserve comes from the stored listing, and the fee line switches from hot-list to
		// relist fee.
		assertEquals("9000.00 Relist fee $20", text(main, R.id.edtTab4Reserve) + " " + text(main, R.id.lblHotlist) + " "
				+ text(main, R.id.txtTotalAmmount));
		AppDriver.click(main, R.id.chkTerms);
		AppDriver.click(main, R.id.llNext);
		AlertDialog done = AppDriver.waitForAlert(sure);
		AppDriver.press(done, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		assertEquals(0, ask("reservelisting", "user_id=2").getJSONArray("reserveListing").length());
		JSONObject d = ask("listingdetails", "listing_id=9009").getJSONObject("listingDetails");
		// The alert's text is checked after the fact, because it names the auction title the
		// server assigned.
		assertEquals("Your vehicle has been relisted in the " + d.getString("auctiontitle"), AppDriver.alertMessage(done));
		assertEquals("1 9000.00", d.getString("status") + " " + d.getString("reserve_price"));
		assertTrue(ask("notificationdetail", "user_id=2").toString().contains("Relist fee of $20 charged for 2009 Jeep Wrangler"));
	}

	/** Seller acme's Add Vehicle screen, with the categories shown. */
	public static MainFragmentActivity addVehicle() {
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("2", "BL-1002", true), false),
				R.id.btnCurrentAuction);
		AppDriver.fragment(main, AddVehicleFragment.class);
		AppDriver.rows((GridView) main.findViewById(R.id.gridview), 5);
		return main;
	}

	/** Page 1: taps the category at this place of the grid. */
	public static void category(MainFragmentActivity main, int position) {
		final GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Children exist only once the grid has laid out its cells, so the wait keeps
		// getChildAt(position) from returning null.
		AppDriver.waitFor("the categories", () -> grid.getChildCount() > position);
		// The click goes to the image inside the cell, not to the grid item.
		grid.getChildAt(position).findViewById(R.id.categoryImageView).performClick();
		idle();
	}

	/** From page 1 to page 4 with a VIN the server decodes (first trim, the details filled in). */
	public static void toPageFour(MainFragmentActivity main, String vin) throws Exception {
		// Always category 0 and the first trim; only the VIN varies between callers.
		category(main, 0);
		AppDriver.click(main, R.id.llEnterVinCode);
		type(main, vin);
		AppDriver.click(main, R.id.btnDone);
		AppDriver.click(main, R.id.llNext);
		AlertDialog trims = AppDriver.waitForAlert(null);
		shadowOf(trims).clickOnItem(0);
		idle();
		details(main);
		AppDriver.click(main, R.id.llNext);
		waitForPage(main, 3);
	}

	/** Page 3: what the VIN does not tell; the vehicle stands at the seller's own address. */
	static void details(MainFragmentActivity main) {
		((EditText) main.findViewById(R.id.edtTab3OdoReading)).setText("84000");
		// The title state is chosen by its label Texas. RD status takes position 1, and the info
		// box is ticked to complete the page.
		Spinner states = (Spinner) main.findViewById(R.id.spTab3TitleState);
		for (int i = 0; i < states.getAdapter().getCount(); i++)
			if ("Texas".equals(states.getAdapter().getItem(i)))
				states.setSelection(i);
		((Spinner) main.findViewById(R.id.spTab3RDStatus)).setSelection(1);
		AppDriver.click(main, R.id.chk_info);
	}

	/** Page 4: ticks the terms, presses Done and confirms; returns the alert with the server's answer. */
	public static AlertDialog submit(MainFragmentActivity main) {
		// The confirmation dialog is passed as the previous dialog, so the wait returns the alert
		// that comes after it.
		return AppDriver.waitForAlert(confirmSubmit(main));
	}

	private static AlertDialog confirmSubmit(MainFragmentActivity main) {
		AppDriver.click(main, R.id.chkTerms);
		AppDriver.click(main, R.id.llNext);
		// After terms are ticked, Next shows the agreement confirmation, and OK sends the listing.
		AlertDialog confirm = AppDriver.waitForAlert(null);
		assertEquals(main.getString(R.string.text_by_submitting_this_listing_you_agreed_to), AppDriver.alertMessage(confirm));
		AppDriver.press(confirm, DialogInterface.BUTTON_POSITIVE);
		return confirm;
	}

	/** Types on the wizard's own keyboard (the touches on its keys). */
	static void type(MainFragmentActivity main, String keys) throws Exception {
		KeyboardView keyboard = (KeyboardView) main.findViewById(R.id.keyboardview);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		// getOnKeyboardActionListener is protected in KeyboardView, so reflection reads the
		// listener the wizard installed and keys can be sent to it directly.
		java.lang.reflect.Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		m.setAccessible(true);
		KeyboardView.OnKeyboardActionListener touches = (KeyboardView.OnKeyboardActionListener) m.invoke(keyboard);
		// Each character is sent as its own key code, so '1' is sent as code 49 with that single
		// code in the array.
		for (char c : keys.toCharArray())
			touches.onKey(c, new int[] {c});
		idle();
	}

	/** A document slot of page 4 filled from the gallery (0) or the camera (1). */
	static void document(MainFragmentActivity main, int slot, int source, int colour) throws Exception {
		AppDriver.click(main, slot);
		choose(main, AppDriver.waitForAlert(null), source, colour);
	}

	/**
	 * Picks gallery (0) or camera (1) in the "Select option" dialog and plays the picker: the
	 * picture it hands back is a small image of this colour.
	 */
	public static void choose(Activity host, AlertDialog chooser, int source, int colour) throws Exception {
		// Item 0 chooses the gallery and item 1 the camera; OK confirms the choice.
		shadowOf(chooser).clickOnItem(source);
		AppDriver.press(chooser, DialogInterface.BUTTON_POSITIVE);
		IntentForResult picker = started(host);
		Intent result = null;
		// Gallery: a PNG named by the colour is written to the host's cache and returned as the
		// result's data URI.
		if (source == 0) {
			assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
			result = new Intent().setData(Uri.fromFile(photo(new File(host.getCacheDir(), "gallery" + colour + ".png"), colour)));
		} else {
			// Camera: the picture is written to the file the app named in EXTRA_OUTPUT, and the
			// result intent stays null.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.intent.getAction());
			photo(new File(((Uri) picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), colour);
		}
		shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, result);
		// The host was paused by started, so it is resumed once the result is in, as Android would
		// after the picker closes.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(host);
		idle();
	}

	/** The activity this one started for a result; it goes to the background meanwhile. */
	public static IntentForResult started(Activity host) {
		// Fails at once with "nothing started" if the host started nothing for a result.
		IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
		assertNotNull("nothing started", next);
		// Also takes the same intent off the plain started-activity record and checks that both
		// agree, so later reads of that record begin after it.
		assertEquals(next.intent, shadowOf(host).getNextStartedActivity());
		// The host is paused while the started activity runs; deliver or choose resumes it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host);
		return next;
	}

	/** Hands the result of a finished activity back to the one that started it, which comes back. */
	public static void deliver(Activity host, IntentForResult request, Activity finished) {
		// The finished activity must have called finish, so its result code and intent are final.
		assertTrue(finished.isFinishing());
		shadowOf(host).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(host);
		idle();
	}

	/** The picture at this URL of the server is of this colour (give or take what JPEG makes of it). */
	public static void assertColour(int expected, String url) throws Exception {
		// Decodes with ImageIO and reads the centre pixel.
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(fetch(url)));
		int rgb = picture.getRGB(picture.getWidth() / 2, picture.getHeight() / 2);
		// Shifts 0, 8 and 16 check blue, green and red, each within 12, and alpha is ignored. For
		// an expected 0x202020, a pixel of 0x1a2426 passes with differences of 6, 4 and 6.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(url + " is " + Integer.toHexString(rgb), Math.abs((rgb >> shift & 0xff) - (expected >> shift & 0xff)) < 12);
	}

	static File photo(File file, int colour) throws Exception {
		// A solid 40x30 picture in one colour, so any pixel sampled from it has that colour.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				image.setRGB(x, y, colour);
		// The parent folders are created first, because a camera output path may point to a folder
		// that does not exist yet.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}

	static void waitForPage(MainFragmentActivity main, int page) {
		final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewFlipperPageContent);
		// The label counts from 1 while the flipper index counts from 0, so index 3 is shown as
		// "page 4".
		AppDriver.waitFor("page " + (page + 1), () -> flipper.getDisplayedChild() == page);
	}

	static int page(MainFragmentActivity main) {
		return ((ViewFlipper) main.findViewById(R.id.viewFlipperPageContent)).getDisplayedChild();
	}

	static String text(MainFragmentActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The seller's pending listing with this VIN, as the server lists it. */
	public static JSONObject pending(String userId, String vin) throws Exception {
		// Rows are matched by exact VIN, and the first match is returned.
		JSONArray rows = ask("pendingVehiclesList", "user_id=" + userId).getJSONArray("pendingVehiclesList");
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getString("vin").equals(vin))
				return rows.getJSONObject(i);
		// The failure message includes the whole list, so a wrong VIN or user can be seen in the
		// message.
		throw new AssertionError(vin + " is not pending: " + rows);
	}

	/** An auctiondetails action of the replacement server, as another user's app would send it. */
	public static JSONObject ask(String action, String form) throws Exception {
		// Every action goes to the same script, with the action name in the query string and the
		// form as the POST body.
		HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.API_BASE + "auctiondetails.php?action=" + action)
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// fetch asserts a 200 status before reading, so an error page fails there and not in the
		// JSON parser.
		return new JSONObject(new String(fetch(c), "UTF-8"));
	}

	/** A file the server serves. */
	public static byte[] fetch(String url) throws Exception {
		return fetch((HttpURLConnection) new URL(url).openConnection());
	}

	private static byte[] fetch(HttpURLConnection c) throws Exception {
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream; with a non-empty buffer it never returns 0, so
		// the loop ends only there.
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toByteArray();
	}

	/**
	 * Runs every task queued on the main looper, such as posted clicks, dismissals and page flips,
	 * before the caller asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
