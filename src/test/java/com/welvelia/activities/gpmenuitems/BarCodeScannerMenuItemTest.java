/*
 * Tests the barcode scanner screen by feeding a generated QR code into the camera preview and
 * checking which screen or alert follows. `scan` taps the Scan button and drives the preview
 * surface by hand. It then reads the camera out of the activity and hands it one NV21 frame built
 * by `frame`. It returns whatever activity was started next. The tests cover object, menu item,
 * promo, unknown-ID and plain-URL codes, plus camera release on pause.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.edgellccres.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The barcode scanner (menu type 38): a QR code held before the camera is decoded from the preview frames and
 * opens what it names.
 */
public class BarCodeScannerMenuItemTest extends MenuStartSupport {

	private BarCodeScannerMenuItem scanner;

	@Before
	public void openScanner() throws Exception {
		// The cast fails with ClassCastException unless the Intent from `execute` for 1059 on the
		// Guide tab (index 3) launches the scanner activity.
		scanner = (BarCodeScannerMenuItem) AppHost.launch(execute(1059, "Guide", 3));
	}

	/** Taps Scan, lets Android create the preview's surface, and shows the code to the camera. */
	private Intent scan(String text) throws Exception {
		ViewGroup main = (ViewGroup) scanner.findViewById(R.id.relativeLayout);
		// The Scan button is found by position: the first child of the last child of
		// relativeLayout. Checking its label on the next line makes a layout reorder fail here
		// rather than further on.
		Button scan = (Button) ((ViewGroup) main.getChildAt(main.getChildCount() - 1)).getChildAt(0);
		assertEquals(scanner.getString(R.string.strQRCodeScan), scan.getText().toString());
		scan.performClick();
		ViewGroup preview = (ViewGroup) scanner.findViewById(R.id.myBaseLayout);
		// The click adds the camera preview as the last child of myBaseLayout.
		BarCodeScannerCameraPreview surface = (BarCodeScannerCameraPreview) preview.getChildAt(preview.getChildCount() - 1);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric's FakeSurfaceHolder never makes a real surface, so each registered callback
		// is driven in Android's order: created, then changed. Format 17 is ImageFormat.NV21's
		// value.
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 17, 480, 640);
		}
		// The field is read afresh on every scan, so after a pause and resume this picks up the
		// camera reopened by resume.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		// The frame is sized from the camera's own preview size, so the decoder reads it at the
		// dimensions it expects.
		shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), text));
		// Returns null when nothing was started, as with the unknown ID below.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A camera frame (NV21) whose picture is the text's QR code on white. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds a full luma plane followed by a half-size interleaved chroma plane. For
		// 640x480 that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// Centres the code. With a width of 640 and a 300-wide matrix, left is (640 - 300) / 2 =
		// 170. The preview must be at least as large as the matrix in each direction, or the index
		// goes out of range.
		int left = (size.width - code.getWidth()) / 2;
		int top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Only the luma plane is written: a dark module becomes 0 on the 255 (white)
					// background, at row * width + column.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void anObjectCodeOpensThatObject() throws Exception {
		Intent next = scan("XCOOBJ=711");
		assertEquals(ObjectDetailView.class.getName(), next.getComponent().getClassName());
		assertEquals(711, next.getLongExtra("ObjectID", 0));
	}

	@Test
	public void leavingTheScannerFreesTheCameraAndComingBackScansAgain() throws Exception {
		// A separate controller is built so pause and resume can be driven; setup() runs the
		// activity through create, start and resume.
		ActivityController<BarCodeScannerMenuItem> away = Robolectric.buildActivity(BarCodeScannerMenuItem.class, execute(1059, "Guide", 3)).setup();
		scanner = away.get();
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		away.pause();
		assertTrue(shadowOf(camera).isReleased());
		away.resume();
		assertEquals(711, scan("XCOOBJ=711").getLongExtra("ObjectID", 0));
	}

	@Test
	public void menuItemAndPromoCodesOpenTheirScreensOtherTextOpensAsURIAndUnknownIDsAlert() throws Exception {
		assertEquals(ShowWebView.class.getName(), scan("XCOMI=1002").getComponent().getClassName());

		// The lower-case prefix still opens the promo, so the prefix match does not depend on
		// case.
		Intent promo = scan("xcopromo=308");
		assertEquals(PromoMenuItem.class.getName(), promo.getComponent().getClassName());
		assertEquals(308, promo.getLongExtra("IntroPageID", 0));

		// An ID with no matching item starts nothing and shows an alert whose message contains the
		// ID in parentheses. The neutral button dismisses it before the next scan.
		assertEquals(null, scan("XCOMI=4242"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("(4242)"));
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		// Text with no known prefix is opened as ACTION_VIEW with the text itself as its data.
		Intent web = scan("http://www.edge.example/label");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.edge.example/label", web.getDataString());
	}
}
