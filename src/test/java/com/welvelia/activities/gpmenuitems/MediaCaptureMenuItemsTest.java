/*
 * Tests the media menu items, each opened from its menu Intent and driven through Robolectric. The
 * gallery and slide show end in an e-mail with an attachment, and the PDF must arrive as a real
 * file. The capture test plays the camera: it copies a picture to the requested output and returns
 * RESULT_OK. The comment and upload flag are then checked in CT_LIVEPHOTOMOVIECAPTURE and the file
 * under `received`. The puzzle test repeats play and stop until a score can be posted, then posts
 * it under a nickname.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.edgellccres.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The media menu items (types 29, 46, 52, 55, 58), each opened from the menu on the stand-in's content: photo
 * gallery and slide show, PDF, photo/video capture with its gallery and upload, photo puzzle with its score post,
 * and the list of all galleries.
 */
public class MediaCaptureMenuItemsTest extends MenuStartSupport {

	@Test
	public void photoGalleryShowsItsImagesAndTheSlideShowSendsOneByEmail() throws Exception {
		// Captions and ImagePaths are parallel lists. Each path must name a non-empty file, which
		// length() > 0 also proves exists, since a missing file has length 0.
		Intent intent = execute(1009);
		assertEquals(Arrays.asList("The main hall", "The garden", "The north gallery"), intent.getStringArrayListExtra("Captions"));
		for (String path : intent.getStringArrayListExtra("ImagePaths")) {
			assertTrue(path, new File(path).length() > 0);
		}
		Activity gallery = show(intent);
		GridView grid = first(gallery, GridView.class);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(grid.isShown());

		// Position 1 is the second image, whose caption is "The garden".
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent slide = AppHost.awaitStarted(1000);
		assertEquals(PhotoGallerySlideShow.class.getName(), slide.getComponent().getClassName());
		Activity slideShow = show(slide);
		assertTrue(shown(slideShow), shown(slideShow).contains("The garden"));

		// A touch on the slide show's root view brings up the controls from which e-mail is
		// chosen.
		touch(((ViewGroup) slideShow.findViewById(android.R.id.content)).getChildAt(0));
		popupView(R.id.btnGoEmail).performClick();
		popupView(R.id.emailPhotoBtn).performClick();
		Intent mail = AppHost.awaitStarted(1000);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// A non-null EXTRA_STREAM shows the photo is attached, not only named.
		assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void allPhotoGalleriesListMenuAndGuideGalleriesAndOpenTheTappedOne() throws Exception {
		Activity list = show(execute(1054));
		String galleries = shown(list);
		assertTrue(galleries, galleries.contains("Photo gallery") && galleries.contains("Exhibit guide"));
		tap(list, "Exhibit guide");
		Intent gallery = AppHost.awaitStarted(1000);
		assertEquals(PhotoGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(Arrays.asList("Behind the scenes", "Opening night"), gallery.getStringArrayListExtra("Captions"));
	}

	@Test
	public void pdfOpensTheDownloadedDocumentInAViewer() throws Exception {
		Intent view = execute(1053);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The viewer's Intent points at a local file path; its first four bytes must be the PDF
		// header.
		byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
	}

	@Test
	public void captureStoresThePhotoWithItsCommentAndTheGalleryUploadsIt() throws Exception {
		Activity camera = show(execute(1074));
		// The capture screen asks the system camera for a photo and passes, in EXTRA_OUTPUT, the
		// file it should write.
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test stands in for the camera by writing a PNG to that path. Files.copy throws if
		// the file already exists, so the path must be new.
		Files.copy(new File("stubs/content/Image/gallery2.png").toPath(), new File(output.getPath()).toPath());
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Gives the screen time to handle the result before its comment field is looked up.
		AppHost.run(700);

		EditText comment = first(camera, EditText.class);
		comment.setText("At the harbour");
		tap(camera, camera.getString(R.string.strCortinaCamSend));
		assertEquals("At the harbour", value("SELECT Comments FROM CT_LIVEPHOTOMOVIECAPTURE"));
		assertEquals(CortinaCamGallery.class.getName(), AppHost.awaitStarted(1000).getComponent().getClassName());

		Activity gallery = show(execute(1075));
		// The first LinearLayout under llMiddle is the stored capture; clicking it selects it for
		// upload.
		views(gallery.findViewById(R.id.llMiddle), LinearLayout.class, true).get(0).performClick();
		tap(gallery, gallery.getString(R.string.strCortinaCamUpload));
		AppHost.run(3000);
		// The upload keeps the captured file's name under uploads/.
		assertTrue(new File(received.getRoot(), "uploads/" + new File(output.getPath()).getName()).exists());
		assertEquals("1", value("SELECT Uploaded FROM CT_LIVEPHOTOMOVIECAPTURE"));
		assertTrue(Arrays.toString(received.getRoot().list()), Arrays.toString(received.getRoot().list()).contains("LivePhoto"));
	}

	@Test
	public void photoPuzzleGamePostsTheScoreUnderTheChosenNickname() throws Exception {
		Activity puzzles = show(execute(1056));
		GridView grid = first(puzzles, GridView.class);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity game = show(AppHost.awaitStarted(1000));
		assertEquals(PhotoPuzzleGame.class, game.getClass());

		AlertDialog result = null;
		// Stop lands at a random moment, so up to 30 rounds are tried. A round counts only if its
		// score dialog shows the positive (post) button; otherwise it is dismissed and the game
		// reset. If all 30 fail, result stays null and the click below throws
		// NullPointerException.
		for (int round = 0; round < 30 && result == null; round++) {
			tap(game, game.getString(R.string.strPhotpPuz_Play));
			tap(game, game.getString(R.string.strPhotpPuz_Stop));
			result = (AlertDialog) dialogWith("You scored");
			if (result.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE) {
				result.dismiss();
				result = null;
				tap(game, game.getString(R.string.strPhotpPuz_Reset));
			}
		}
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(300);
		AlertDialog nick = (AlertDialog) dialogWith("NickName");
		((EditText) views(nick.getWindow().getDecorView(), EditText.class, false).get(0)).setText("Puzzler");
		nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1000);
		String posts = Arrays.toString(received.getRoot().list());
		assertTrue(posts, posts.contains("LiveGame"));
	}
}
