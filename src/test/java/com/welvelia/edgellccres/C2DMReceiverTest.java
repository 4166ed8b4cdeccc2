package com.welvelia.edgellccres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.c2dm.C2DMessaging;
import com.welvelia.AppHost;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.standin.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration: Main asks C2DM for a registration, C2DMReceiver stores the id that the push service sends
 * back, and the app's later requests carry it as AndroidRegId.
 */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	@Rule
	public TemporaryFolder received = new TemporaryFolder();

	@Test
	public void theRegistrationIdIsStoredAndLaterRequestsCarryIt() throws Exception {
		System.setProperty("standin.received", received.getRoot().getPath());
		ContentServer server = new ContentServer();
		server.start(ContentServer.DEFAULT_PORT);
		Activity main = AppHost.startMain();
		AppHost.run(200);

		// Android runs the receiver's service with the push service's REGISTRATION intent.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!C2DMReceiver.class.getName().equals(registration.getComponent() == null ? null
				: registration.getComponent().getClassName())) {
			registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(C2DMReceiver.class, registration).create().startCommand(0, 1);
		for (int i = 0; i < 50 && new XCOSystemRow().getC2DMRegistrationID() == null; i++) {
			AppHost.run(100);
		}
		String id = C2DMessaging.getRegistrationId(main);
		assertTrue(id.length() > 0);
		assertEquals(id, new XCOSystemRow().getC2DMRegistrationID());

		// The next start of the app posts its new session with the id.
		AppHost.startMain();
		String last = "";
		for (int i = 0; i < 50 && !last.contains("<MessageRef>2</MessageRef>"); i++) {
			AppHost.run(100);
			File[] posts = received.getRoot().listFiles((dir, name) -> name.endsWith("_CustomerResponses.xml"));
			Arrays.sort(posts);
			last = new String(Files.readAllBytes(posts[posts.length - 1].toPath()), "UTF-8");
		}
		assertTrue(last, last.contains("<N>NEW_SESSION</N>"));
		assertTrue(last, last.contains("<AndroidRegId>" + id + "</AndroidRegId>"));
		server.stop();
	}
}
