package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview of BarCodeScannerMenuItem. Once its surface is there it shows the camera's
 * picture, turned to the portrait screen, and hands each preview frame to the scanner's
 * PreviewCallback while the AutoFocusCallback keeps the focus going. The activity opens and
 * releases the camera; the camera may be null when it could not be opened.
 */
public class BarCodeScannerCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = BarCodeScannerCameraPreview.class.getSimpleName();
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public BarCodeScannerCameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e(TAG, "Camera preview display:" + e.getMessage());
		}
	}

	/**
	 * The preview is (re)started on each change of the surface, with the scanner's callback set
	 * before the first frame.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// the preview was not running
		}
		try {
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.e(TAG, "Camera preview start:" + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
