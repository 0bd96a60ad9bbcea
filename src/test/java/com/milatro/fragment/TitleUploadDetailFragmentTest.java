package com.milatro.fragment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.utils.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/**
 * The title detail of a sold vehicle: the sale, the front and back of the title (or
 * the bill of sale) picked from the camera or the gallery and sent to the server, and the reason of
 * a denied title opened from its notification.
 */
@RunWith(AppTestRunner.class)
public class TitleUploadDetailFragmentTest {

	@Test
	public void frontByCameraAndBackFromGalleryReachTheServer() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = TitleUploadFragmentTest.titleUploads("2", "BL-1002");
		View v = openFromList(main, TitleUploadFragmentTest.list(main, 1), 0);
		assertEquals("Exley Exports", text(v, R.id.txtBuyer));
		assertEquals("400 Port Blvd, Miami, FL, 33130", text(v, R.id.txtAddress));
		assertTrue(text(v, R.id.txtSaleDate).length() > 0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.llFrontOfTitle).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.llBackOfTitle).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.btnReasonDenied).getVisibility());
		assertTrue(v.findViewById(R.id.btnUpload).isEnabled());

		v.findViewById(R.id.btnUpload).performClick();
		AlertDialog none = AppDriver.waitForAlert(null);
		assertEquals("Please select image for upload image", AppDriver.alertMessage(none));
		AppDriver.press(none, BUTTON_POSITIVE);

		pick(main, v, R.id.llTapToClick1, false);
		pick(main, v, R.id.llTapToClick2, true);
		assertEquals("Title documents uploaded successfully", upload(v, null));
		AppDriver.fragment(main, TitleUploadFragment.class);
		final View list = main.findViewById(R.id.txtNoResultFound);
		AppDriver.waitFor("the emptied list", () -> list.getVisibility() == View.VISIBLE);
		assertTrue(isJpeg(document(9008, "title3")));
		assertTrue(isJpeg(document(9008, "title4")));
	}

	@Test
	public void vehicleWithoutTitleSendsItsBillOfSale() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = TitleUploadFragmentTest.titleUploads("3", "BL-1003");
		ListView list = TitleUploadFragmentTest.list(main, 2);
		int ranger = AppDriver.text(list.getChildAt(0)).contains("Ranger") ? 0 : 1;
		View v = openFromList(main, list, ranger);
		assertEquals(View.GONE, v.findViewById(R.id.llFrontOfTitle).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.llBackOfTitle).getVisibility());

		pick(main, v, R.id.llTapToClick2, true);
		assertEquals("Title documents uploaded successfully", upload(v, null));
		assertTrue(isJpeg(document(9014, "billofsale")));
	}

	/** bolt's 2014 Chevrolet Malibu: title denied (status 13), both sides on the server. */
	@Test
	public void deniedTitleFromItsNotificationShowsTheReasonAndTakesANewBack() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("3", "BL-1003", true), false),
				R.id.btnNotification);
		View v = fromNotification(main);
		assertTrue(v.findViewById(R.id.btnUpload).isEnabled());

		v.findViewById(R.id.btnReasonDenied).performClick();
		AlertDialog reason = AppDriver.waitForAlert(null);
		assertEquals("The back of the title is unreadable. Please upload it again.", AppDriver.alertMessage(reason));
		AppDriver.press(reason, BUTTON_POSITIVE);

		pick(main, v, R.id.llTapToClick2, false);
		assertEquals("Title documents uploaded successfully", upload(v, reason));
		assertTrue(isJpeg(document(9012, "title4")));
		// The front stays as it was, sent again from the server's copy.
		assertTrue(isJpeg(document(9012, "title3")));

		// Sent for approval, the title takes no more uploads.
		v = fromNotification(main);
		assertFalse(v.findViewById(R.id.btnUpload).isEnabled());
		assertFalse(v.findViewById(R.id.llTapToClick1).isEnabled());
		assertEquals(View.GONE, v.findViewById(R.id.btnReasonDenied).getVisibility());
	}

	/** Opens bolt's notification of the denied title and waits for the title detail. */
	private static View fromNotification(MainFragmentActivity main) {
		final ListView notes = (ListView) AppDriver.fragment(main, NotificationFragment.class).getView()
				.findViewById(R.id.listViewNotification);
		AppDriver.waitFor("the notification", () -> notes.getAdapter() != null && notes.getChildCount() > 0);
		assertTrue(AppDriver.text(notes.getChildAt(0)).contains("Title denied for 2014 Chevrolet Malibu"));
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		return loaded(main);
	}

	/** Opens row {@code position} of the awaiting list and waits for its sale details. */
	private static View openFromList(MainFragmentActivity main, ListView list, int position) {
		list.getChildAt(position).findViewById(R.id.btnUploadTitle).performClick();
		return loaded(main);
	}

	private static View loaded(MainFragmentActivity main) {
		final View v = AppDriver.fragment(main, TitleUploadDetailFragment.class).getView();
		AppDriver.waitFor("the sale", () -> v.findViewById(R.id.llTitleUpload).getVisibility() == View.VISIBLE);
		return v;
	}

	/**
	 * Taps a title slot, chooses the gallery or the camera in the app's dialog, and plays that app's
	 * part: a picture the test writes comes back as the result.
	 */
	private static void pick(MainFragmentActivity main, View v, int slot, boolean gallery) throws Exception {
		v.findViewById(slot).performClick();
		AlertDialog choice = AppDriver.waitForAlert(null);
		if (gallery)
			choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);
		AppDriver.press(choice, BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Intent result = null;
		if (gallery) {
			assertEquals(Intent.ACTION_PICK, started.intent.getAction());
			File file = new File(main.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
			picture(file);
			result = new Intent().setData(Uri.fromFile(file));
		} else {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
			picture(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		}
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
	}

	private static void picture(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Uploads, and returns the server's message once the app shows it (and goes back on OK). */
	private static String upload(View v, AlertDialog previous) {
		v.findViewById(R.id.btnUpload).performClick();
		AlertDialog done = AppDriver.waitForAlert(previous);
		String message = AppDriver.alertMessage(done);
		AppDriver.press(done, BUTTON_POSITIVE);
		return message;
	}

	/** The JPEG document {@code name} of the listing as the server serves it. */
	private static byte[] document(int listing, String name) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.MAIN_BASE + "images/listing_docs/" + listing + "/"
				+ name + ".jpg").openConnection();
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			bytes.write(b);
		in.close();
		return bytes.toByteArray();
	}

	private static boolean isJpeg(byte[] data) {
		return data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
