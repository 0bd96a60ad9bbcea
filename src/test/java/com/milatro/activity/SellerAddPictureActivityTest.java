/*
 * Robolectric test of the photo slots, driven from the add-vehicle form through
 * AddVehicleFragmentTest helpers. The form is filled up to page four, the Add Pictures request is
 * captured, and SellerAddPictureActivity is built with that request's intent. Slots are filled
 * with fill, the picture screen's result is delivered back, the listing is submitted, and the
 * images are read back from the server and checked by colour. Each photo gets its own RGB colour
 * so the sent files can be told apart.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.fragment.AddVehicleFragmentTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The eleven photo slots of a listing: pick, replace, delete, and the photos go with it. */
@RunWith(AppTestRunner.class)
public class SellerAddPictureActivityTest {

	@Test
	public void photosArePickedReplacedDeletedAndSent() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = AddVehicleFragmentTest.addVehicle();
		AddVehicleFragmentTest.toPageFour(main, "2T1BU4EE1AC000555");
		AppDriver.click(main, R.id.btnAddPictures);
		IntentForResult request = AddVehicleFragmentTest.started(main);
		SellerAddPictureActivity pictures = Robolectric.buildActivity(SellerAddPictureActivity.class, request.intent)
				.setup().get();

		// Slot one is filled from the gallery in red, slot three from the camera in green and slot
		// eleven from the gallery in blue.
		fill(pictures, R.id.img_one, 0, 0xff0000, null);
		fill(pictures, R.id.img_three, 1, 0x00ff00, null);
		fill(pictures, R.id.img_elev, 0, 0x0000ff, null);
		// A filled slot asks before its photo is replaced.
		fill(pictures, R.id.img_one, 0, 0xffff00, pictures.getString(R.string.are_you_sure_want_to_replace));
		// Filled slots carry tag 1 and empty ones tag 0: slots one, three and eleven are filled,
		// and slot two was never touched.
		assertEquals("1 0 1 1", tag(pictures, R.id.img_one) + " " + tag(pictures, R.id.img_two) + " "
				+ tag(pictures, R.id.img_three) + " " + tag(pictures, R.id.img_elev));

		// The viewer shows the photos in slot order; Delete asks, then the slot is empty again.
		AppDriver.click(pictures, R.id.imgNoImage);
		Dialog viewer = AppDriver.waitForDialog(null);
		TextView title = (TextView) viewer.findViewById(R.id.txtTitle);
		// The viewer opens on the first filled slot, rightfront; after Delete it moves on to the
		// next photo, leftrear.
		assertEquals("rightfront", title.getText().toString());
		viewer.findViewById(R.id.imageBtnDelete).performClick();
		AlertDialog sure = AppDriver.waitForAlert(viewer);
		assertEquals(pictures.getString(R.string.are_you_sure_want_to_delete), AppDriver.alertMessage(sure));
		AppDriver.press(sure, DialogInterface.BUTTON_POSITIVE);
		assertEquals("leftrear", title.getText().toString());
		viewer.findViewById(R.id.imageBtnClose).performClick();
		assertFalse(viewer.isShowing());
		// Slot one is empty again, while slots three and eleven keep their photos.
		assertEquals("0 1 1", tag(pictures, R.id.img_one) + " " + tag(pictures, R.id.img_three) + " " + tag(pictures, R.id.img_elev));

		AppDriver.click(pictures, R.id.imgHome);
		AddVehicleFragmentTest.deliver(main, request, pictures);
		AppDriver.press(AddVehicleFragmentTest.submit(main), DialogInterface.BUTTON_POSITIVE);

		String id = AddVehicleFragmentTest.pending("2", "2T1BU4EE1AC000555").getString("listId");
		JSONArray images = AddVehicleFragmentTest.ask("listingdetails", "listing_id=" + id).getJSONArray("imageDetails");
		// Two images are sent, in slot order: leftrear is slot three's green photo and vin is slot
		// eleven's blue one; the deleted photo from slot one is not among them.
		assertEquals(2, images.length());
		assertTrue(images.getJSONObject(0).getString("imageFileName").startsWith("leftrear."));
		assertTrue(images.getJSONObject(1).getString("imageFileName").startsWith("vin."));
		AddVehicleFragmentTest.assertColour(0x00ff00, images.getJSONObject(0).getString("imagePath")
				+ images.getJSONObject(0).getString("imageFileName"));
		AddVehicleFragmentTest.assertColour(0x0000ff, images.getJSONObject(1).getString("imagePath")
				+ images.getJSONObject(1).getString("imageFileName"));
	}

	/** Taps a slot, confirms the replacement if asked, and picks a photo from the gallery (0) or the camera (1). */
	private static void fill(SellerAddPictureActivity pictures, int slot, int source, int colour, String question)
			throws Exception {
		AppDriver.click(pictures, slot);
		AlertDialog dialog = AppDriver.waitForAlert(null);
		// A null question means the slot is empty and the source picker appears at once; otherwise
		// the replace question is confirmed first and the test waits for the picker alert that
		// follows it.
		if (question != null) {
			assertEquals(question, AppDriver.alertMessage(dialog));
			AppDriver.press(dialog, DialogInterface.BUTTON_POSITIVE);
			dialog = AppDriver.waitForAlert(dialog);
		}
		AddVehicleFragmentTest.choose(pictures, dialog, source, colour);
	}

	private static String tag(SellerAddPictureActivity pictures, int slot) {
		// String.valueOf turns a missing tag into "null" rather than throwing.
		return String.valueOf(pictures.findViewById(slot).getTag());
	}
}
