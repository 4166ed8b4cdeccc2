/*
 * Plays and shares the menu's media under Robolectric. ShadowMediaPlayer takes the place of the
 * device decoder, the camera and gallery results are delivered by hand with receiveResult, and a
 * registered ContentProvider answers the gallery's content URI. playing() checks that an
 * XCOMediaPlayer screen has started its MediaPlayer on the URL or file in its StreamURL extra.
 * takePhoto() writes a real JPEG where the camera intent asks before reporting RESULT_OK. Uploads
 * are checked through awaitPost and the received folder from MenuStartSupport.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.XCOAudioPlayer;
import com.welvelia.activities.controls.XCOMediaPlayer;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.refresh.Download;
import com.welvelia.standin.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The menu's media items through TabBar.executeGPMenuItem: streams, audio and video played through Android's
 * MediaPlayer, the guide's media, and the photo shares (e-mail, live photo upload, fun photo) with the camera
 * and gallery answering as a device's do.
 */
public class MenuItemsMediaTest extends MenuStartSupport {

	/**
	 * Runs before each test: MediaInfo(600000, 0) gives every data source a duration of 600000 ms
	 * and no preparation delay, so whatever URL or file a screen picks can be prepared and
	 * started.
	 */
	@Before
	public void decoder() {
		// the device's decoder plays whatever it is given, for ten minutes
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** The URL or file the player screen plays; it fails when the screen is not playing it. */
	private static String playing(Activity player) {
		assertEquals(XCOMediaPlayer.class, player.getClass());
		String source = player.getIntent().getStringExtra("StreamURL");
		// The MediaPlayer is read from the screen's private field mediaPlayer by reflection;
		// renaming that field in XCOMediaPlayer breaks this helper.
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
		// The expected source goes through DataSource.toDataSource so that it compares equal to
		// what the shadow recorded from setDataSource.
		assertEquals(DataSource.toDataSource(source), shadowOf(mediaPlayer).getDataSource());
		return source;
	}

	/** Taps "Take photo"; the camera writes a picture where it was asked to and answers OK. */
	private static void takePhoto(Activity screen) throws Exception {
		find(screen, "Take photo").performClick();
		// getNextStartedActivityForResult takes the camera request off the shadow's queue, so each
		// call handles the request that was just made.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written first, at the path of the EXTRA_OUTPUT URI. Only then is
		// RESULT_OK delivered with null data, as from a camera that saves to the requested output.
		writePhoto(new File(output.getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static void writePhoto(File file) throws Exception {
		// A 640 x 960 blue bitmap compressed as JPEG at quality 90 gives a small but valid image;
		// mkdirs creates the target's folder first so the stream can open.
		Bitmap photo = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void mediaStreamsPlayTheirURLAsAudioOrVideo() throws Exception {
		// Streams are played straight from their server URL, with nothing downloaded.
		assertEquals("http://127.0.0.1:8765/Audio/talk.mp3", playing(open(1007, 0)));
		assertEquals("http://127.0.0.1:8765/Movie/stream.mp4", playing(open(1008, 0)));
	}

	@Test
	public void audioAndVideoAreDownloadedThenPlayed() throws Exception {
		// For downloaded items the player's source is a local file; its name and non-zero length
		// show the asset was saved before it was played.
		File audio = new File(playing(open(1005, 0)));
		assertTrue(audio.getName().equals("chime.wav") && audio.length() > 0);
		File video = new File(playing(open(1006, 0)));
		assertTrue(video.getName().equals("welcome.mp4") && video.length() > 0);
		// An asset that the server does not have is not saved: the reply is not the file.
		assertNull(new Download().downloadFileAndSaveAtPath("http://127.0.0.1:" + ContentServer.DEFAULT_PORT + "/Audio/missing.wav", "Audio"));
		assertFalse(new File(audio.getParent(), "missing.wav").exists());
	}

	@Test
	public void guidePlaysItsAudioAndMoviesAndShowsItsGallery() throws Exception {
		ShowGuide guide = (ShowGuide) open(1001, 0);
		guide.findViewById(R.id.audico).performClick();
		// Each guide icon opens a popup and popupView(1) picks its entry; after 1000 ms the
		// guide's private audioPlayer must report STATE_PLAYING.
		popupView(1).performClick();
		AppHost.run(1000);
		XCOAudioPlayer audio = ReflectionHelpers.getField(guide, "audioPlayer");
		assertEquals(XCOAudioPlayer.STATE_PLAYING, audio.getPlayState());

		guide.findViewById(R.id.movico).performClick();
		popupView(1).performClick();
		// The movie entry starts a player screen, awaited for up to 5000 ms and then shown.
		Activity player = show(AppHost.awaitStarted(5000));
		assertTrue(playing(player).endsWith(".mp4"));

		guide.findViewById(R.id.photoco).performClick();
		Intent gallery = AppHost.awaitStarted(2000);
		assertEquals(PhotoGallery.class.getName(), gallery.getComponent().getClassName());
	}

	@Test
	public void photoByEmailAttachesTheTakenPhoto() throws Exception {
		Activity screen = open(1071, 4);
		takePhoto(screen);
		// The toolbar is found as the parent of "Take photo"; its child at index 2 opens the popup
		// holding the share buttons.
		ViewGroup toolbar = (ViewGroup) find(screen, "Take photo").getParent();
		toolbar.getChildAt(2).performClick();
		popupView(R.id.emailPhotoBtn).performClick();
		Intent mail = AppHost.awaitStarted(2000);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The first recipient must be the photo address from the content, with the taken photo
		// attached as EXTRA_STREAM.
		assertEquals("photos@edge.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void livePhotoIsUploadedWithItsComment() throws Exception {
		// The customer's name and e-mail are set through XCOSystemRow before the screen opens.
		XCOSystemRow.updateAllCustomerInfo("Ann", "Lee", "ann@example.org", null, null, false);
		Activity screen = open(1072, 4);
		// The first child of the last row in llMiddle is tapped before the photo is taken.
		ViewGroup middle = (ViewGroup) screen.findViewById(R.id.llMiddle);
		((ViewGroup) middle.getChildAt(middle.getChildCount() - 1)).getChildAt(0).performClick();
		takePhoto(screen);
		ViewGroup toolbar = (ViewGroup) find(screen, "Take photo").getParent();
		toolbar.getChildAt(2).performClick();
		EditText comment = null;
		// The comment box is the last EditText directly under relativeLayout; if there is none,
		// comment stays null and the visibility check throws.
		ViewGroup main = (ViewGroup) screen.findViewById(R.id.relativeLayout);
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof EditText) {
				comment = (EditText) main.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, comment.getVisibility());
		comment.setText("Hello wall");
		comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
		popupView(R.id.livePhotoBtn).performClick();

		// The post must hold the comment, and exactly one upload, named lpImg_ and not empty, must
		// have arrived, with its file name also in the post.
		String post = awaitPost("LivePhotoResponse", "Hello wall");
		File[] uploads = new File(received.getRoot(), "uploads").listFiles();
		assertEquals(1, uploads.length);
		assertTrue(uploads[0].getName().startsWith("lpImg_") && uploads[0].length() > 0);
		assertTrue(post, post.contains(uploads[0].getName()));
		// Polls for up to 50 x 100 ms until the screen finishes, then reads the success text from
		// the toast's custom view.
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
			AppHost.run(100);
		}
		android.widget.TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastText);
		assertEquals(screen.getString(R.string.strPhotoSentSuccess), toast.getText().toString());
	}

	@Test
	public void funPhotoDecoratesThePhotoPickedFromTheGallery() throws Exception {
		File picked = new File(received.getRoot(), "picked.jpg");
		writePhoto(picked);
		// The provider under authority "gallery" answers every query with one row holding the
		// picked file's path, whatever columns are asked, so the content URI resolves to that
		// file.
		ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				cursor.addRow(new Object[] { picked.getPath() });
				return cursor;
			}

			public String getType(Uri uri) {
				return "image/jpeg";
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		Activity screen = open(1073, 4);
		find(screen, "Select photo").performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));

		Intent next = AppHost.awaitStarted(2000);
		// The next screen receives the resolved path as ImageFilePath, equal to the file written
		// above.
		assertEquals(picked.getPath(), next.getStringExtra("ImageFilePath"));
		Activity fun = show(next);
		// the menu button opens the categories; the first hat goes over the photo
		find(fun, "Share").performClick();
		assertNotNull(find(fun, "Frames"));
		ViewGroup main = (ViewGroup) fun.findViewById(R.id.relativeLayout);
		((View) ReflectionHelpers.getField(fun, "svStrip")).findViewById(0).performClick();
		View overlay = main.getChildAt(main.getChildCount() - 1);
		assertTrue(overlay instanceof ImageView && ((ImageView) overlay).getDrawable() != null);
		assertTrue(find(fun, "Clear").isEnabled());
	}
}
