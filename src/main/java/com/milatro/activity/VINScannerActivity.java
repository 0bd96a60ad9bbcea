/*
 * Scans barcodes from the camera preview with ZBar and returns the first decoded non-empty text to
 * the calling activity. onCreate configures the scanner and opens the camera, building a
 * CameraPreview1 that is handed this activity and autoFocusCB; onResume reopens the camera after
 * onPause has released it. Frames arrive in onPreviewFrame, and a hit stops the preview and
 * finishes with RESULT_OK, while the cancel button finishes with RESULT_CANCELED. Autofocus runs
 * as a loop: each finished focus posts doAutoFocus one second later, which focuses again while
 * previewing. A flash button toggles torch mode on devices that report a flash.
 */
package com.milatro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.milatro.R;
import com.milatro.utils.ZBarConstants;
import com.milatro.vinscan.CameraPreview1;
import com.elvalia.AndroidLog;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class VINScannerActivity extends Activity implements Camera.PreviewCallback,
		ZBarConstants, View.OnClickListener {

	/**
	 * API level read in onCreate; it picks which background setter the flash icon uses.
	 */
	public static int sdk;

	static {
		// Loads the native iconv library once, when the class is first used.
		System.loadLibrary("iconv");
	}

	private static final String TAG = "ZBarScannerActivity";
	private Camera mCamera;
	private CameraPreview1 mPreview;
	private Handler mAutoFocusHandler;
	/**
	 * Read by doAutoFocus, so the focus loop stops once a scan or onPause has stopped the preview.
	 */
	private boolean mPreviewing = true;
	private ImageScanner mScanner;
	private ImageButton imgBtnCancel;
	private ImageView imgBtnTouch;
	private FrameLayout cameraPreview;
	/**
	 * Torch state toggled by the flash button; starts off.
	 */
	private boolean isFlashOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scan_barcode);
		sdk = Build.VERSION.SDK_INT;
		cameraPreview = (FrameLayout) findViewById(R.id.cameraPreview);
		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnCancel);
		imgBtnTouch = (ImageView) findViewById(R.id.imgBtnTouch);
		imgBtnCancel.setOnClickListener(this);
		boolean isFlashAvilable = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		// Without a flash the button is hidden, so setFlashOn and setFlashOff are only reachable
		// on devices reporting one.
		if (!isFlashAvilable) {
			imgBtnTouch.setVisibility(View.GONE);
		} else {
			imgBtnTouch.setOnClickListener(this);
		}
		mAutoFocusHandler = new Handler();

		// Create and configure the ImageScanner;
		setupScanner();

		// Open the default i.e. the first rear facing camera.
		try {
			// If opening fails, onCreate returns without a preview; onResume, which follows, tries
			// again because mCamera is still null and then builds the preview.
			mCamera = Camera.open();
		} catch (Exception e) {
			AndroidLog.e(TAG, "Exception =>" + e.getMessage());
			return;
		}

		mPreviewing = true;

		// Create the preview view and add it to the preview frame.
		mPreview = new CameraPreview1(this, mCamera, this, autoFocusCB);
		mPreview.setCamera(mCamera);
		cameraPreview.addView(mPreview);
	}

	public void setupScanner() {
		mScanner = new ImageScanner();
		// A density of 3 makes ZBar scan every third line in each direction.
		mScanner.setConfig(0, Config.X_DENSITY, 3);
		mScanner.setConfig(0, Config.Y_DENSITY, 3);

		// Without SCAN_MODES the scanner keeps its default symbologies; with it, all are disabled
		// first and only the listed codes enabled, so passing just Symbol.CODE39 limits decoding
		// to Code 39.
		int[] formats = getIntent().getIntArrayExtra("SCAN_MODES");
		if (formats == null) {
			return;
		} else {
			mScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
			for (int format : formats) {
				mScanner.setConfig(format, Config.ENABLE, 1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Open the default i.e. the first rear facing camera.
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				AndroidLog.e(TAG, "Exception =>" + e.getMessage());
				return;
			}
			if (mCamera == null) {
				return;
			}
			mPreviewing = true;
			// The preview view is created once; later resumes only hand it the new camera.
			if (mPreview == null) {
				mPreview = new CameraPreview1(this, mCamera, this, autoFocusCB);
				cameraPreview.addView(mPreview);
			}
			mPreview.setCamera(mCamera);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Because the Camera object is a shared resource, it's very important
		// to release it when the activity is paused.
		if (mCamera != null) {
			// The preview is detached, autofocus cancelled, callback removed and preview stopped
			// before release, and mCamera is set to null so onResume knows to reopen it.
			mPreview.setCamera(null);
			boolean isFlashAvilable = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH);
			boolean isAutoFocusAvilable = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_AUTOFOCUS);
			if (isFlashAvilable && isAutoFocusAvilable) {
				mCamera.cancelAutoFocus();
			}
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mPreviewing = false;
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();

		// The frame is labelled Y800, an 8-bit greyscale format, sized to the current preview.
		Image barcode = new Image(size.width, size.height, "Y800");
		barcode.setData(data);

		// scanImage returns the number of symbols found; zero leaves the preview running for the
		// next frame.
		int result = mScanner.scanImage(barcode);

		if (result != 0) {
			boolean isFlashAvilable = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH);
			boolean isAutoFocusAvilable = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_AUTOFOCUS);
			if (isFlashAvilable && isAutoFocusAvilable) {
				mCamera.cancelAutoFocus();
			}
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;

			SymbolSet syms = mScanner.getResults();
			// Only the first symbol with non-empty data is returned, together with its type code.
			for (Symbol sym : syms) {
				String symData = sym.getData();
				if (!TextUtils.isEmpty(symData)) {
					Intent dataIntent = new Intent();
					dataIntent.putExtra("SCAN_RESULT", symData);
					dataIntent.putExtra("SCAN_RESULT_TYPE",
							sym.getType());
					setResult(Activity.RESULT_OK, dataIntent);
					finish();
					break;
				}
			}
		}
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (mCamera != null && mPreviewing) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Every completion, successful or not, schedules another focus 1000 ms later, giving
			// continuous focusing.
			mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBtnCancel:
			Intent dataIntent = new Intent();
			// Cancel returns an empty intent so the caller sees no scan result.
			setResult(Activity.RESULT_CANCELED, dataIntent);
			finish();
			break;

		case R.id.imgBtnTouch:
			if (!isFlashOn) {
				setFlashOn();
			} else {
				setFlashOff();
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setFlashOn() {
		isFlashOn = true;
		// Below Jelly Bean setBackground is not available, so the older setBackgroundDrawable is
		// used; the lint suppression covers the newer call.
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			imgBtnTouch.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_touch_selected));
		} else {
			imgBtnTouch.setBackground((getResources().getDrawable(
					R.drawable.ic_touch_selected)));
		}

		// The icon changes even without an open camera, but torch mode is applied only while a
		// camera is held.
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(p);
		}

	}

	@SuppressLint("NewApi")
	private void setFlashOff() {
		isFlashOn = false;
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			imgBtnTouch.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_touch));
		} else {
			imgBtnTouch.setBackground((getResources().getDrawable(
					R.drawable.ic_touch)));
		}

		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(p);
		}
	}
}
