package com.milatro.vinscan;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvalia.AndroidLog;

import java.io.IOException;

/**
 * Portrait camera preview for the VIN scanner. Once the surface is ready it starts the preview,
 * hands the frames to the preview callback and starts the first autofocus; the activity's
 * autofocus callback keeps the cycle going.
 */
public class CameraPreview1 extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview1";
	private final SurfaceHolder mHolder;
	private final Camera.PreviewCallback mPreviewCallback;
	private final Camera.AutoFocusCallback mAutoFocusCallback;
	private Camera mCamera;
	private boolean mSurfaceReady;

	public CameraPreview1(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		mPreviewCallback = previewCb;
		mAutoFocusCallback = autoFocusCb;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Sets the camera to preview with; null stops using the current one, which the caller then
	 * releases. A camera set while the surface is ready starts previewing at once.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null && mSurfaceReady) {
			startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null || holder.getSurface() == null) {
			return;
		}
		try {
			mCamera.stopPreview();
		} catch (RuntimeException e) {
			// The preview was not running.
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(mAutoFocusCallback);
		} catch (IOException e) {
			AndroidLog.e(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}
}
