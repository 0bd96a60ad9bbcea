/*
 * Tests that reach the VIN scanner from the add-vehicle wizard using AddVehicleFragmentTest's
 * helpers, build the scanner from the recorded intent, and then play Android's part by hand. That
 * means bringing up the preview surface, feeding one camera frame, and handing the result back to
 * the wizard with deliver. Whether the scanner opens at all depends on the package manager
 * reporting a camera. frame draws a Code 39 barcode into the grey plane of an NV21 buffer sized to
 * the camera's preview.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.fragment.AddVehicleFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The VIN scanner reads a barcode from the camera's preview into the wizard. */
@RunWith(AppTestRunner.class)
public class VINScannerActivityTest {

	@Test
	public void scansAVinIntoTheWizard() throws Exception {
		AppDriver.begin();
		// Without this feature the wizard does not start the scanner; the second test covers that
		// case.
		shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		MainFragmentActivity main = AddVehicleFragmentTest.addVehicle();
		AddVehicleFragmentTest.category(main, 0);
		AppDriver.click(main, R.id.llScanVinCode);
		IntentForResult request = AddVehicleFragmentTest.started(main);
		// Robolectric does not run started activities, so the scanner is built from the request's
		// intent and taken through setup.
		VINScannerActivity scanner = Robolectric.buildActivity(VINScannerActivity.class, request.intent).setup().get();

		// Android's part: the preview surface comes up, and the camera sees a VIN label whose code
		// starts with the 'I' that marks an import.
		SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		// This holder returns a Surface, so the callbacks are handed a holder that has one.
		ShadowSurfaceView.FakeSurfaceHolder shown = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return new Surface();
			}
		};
		// Calls each registered callback as Android would when the preview appears: created, then
		// changed to 480x640.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(shown);
			callback.surfaceChanged(shown, PixelFormat.RGB_565, 480, 640);
		}
		// The camera is read from the scanner's field by reflection; its preview has to be running
		// before a frame means anything.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// The frame is sized to the camera's preview size, so the buffer matches the dimensions
		// the scanner decodes with.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("I1HGCM82633A004352", size.width, size.height));

		// The scanner returns the full decoded text in SCAN_RESULT.
		assertEquals("I1HGCM82633A004352", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
		AddVehicleFragmentTest.deliver(main, request, scanner);
		// The wizard's field receives the code without its first character.
		assertEquals("1HGCM82633A004352", ((EditText) main.findViewById(R.id.edtVinCode)).getText().toString());
		// A successful scan also vibrates the device for 100 ms.
		assertEquals(100, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlBottomNavigation).getVisibility());
	}

	/**
	 * First without a camera feature, where only a toast appears; then with one, where cancelling
	 * the scanner returns RESULT_CANCELED and the wizard is left unchanged.
	 */
	@Test
	public void withoutCameraOrCancelledNoVinComes() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = AddVehicleFragmentTest.addVehicle();
		AddVehicleFragmentTest.category(main, 0);
		AppDriver.click(main, R.id.llScanVinCode);
		// With no camera reported, nothing is started at all.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.msg_camera_notification), ShadowToast.getTextOfLatestToast());

		shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		AppDriver.click(main, R.id.llScanVinCode);
		IntentForResult request = AddVehicleFragmentTest.started(main);
		VINScannerActivity scanner = Robolectric.buildActivity(VINScannerActivity.class, request.intent).setup().get();
		AppDriver.click(scanner, R.id.imgBtnCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		AddVehicleFragmentTest.deliver(main, request, scanner);
		// After the cancel the VIN field stays empty and the wizard stays on page index 1.
		assertEquals("", ((EditText) main.findViewById(R.id.edtVinCode)).getText().toString());
		assertEquals(1, ((android.widget.ViewFlipper) main.findViewById(R.id.viewFlipperPageContent)).getDisplayedChild());
	}

	/** A preview frame (NV21: the grey plane first) of a VIN label with this Code 39 barcode. */
	private static byte[] frame(String code, int width, int height) throws Exception {
		// Bars are requested width - 40 wide and a third of the height tall. For a 640x480 preview
		// that is 600x160.
		BitMatrix bars = new Code39Writer().encode(code, BarcodeFormat.CODE_39, width - 40, height / 3);
		// NV21 holds width*height grey bytes followed by half as many interleaved colour bytes:
		// 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// Everything starts at 255, so the grey plane is white apart from the bars.
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < bars.getHeight(); y++)
			for (int x = 0; x < bars.getWidth(); x++)
				if (bars.get(x, y))
					frame[(y + height / 3) * width + x + 20] = 0;
		return frame;
	}
}
