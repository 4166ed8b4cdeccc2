package com.welvelia;

import android.app.Activity;
import android.content.Intent;

import com.welvelia.standin.ContentServer;
import com.welvelia.standin.TwitterServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as README's start command runs it (not part of the default test run): the stand-in servers, then
 * Main as Android would launch it, each screen that the app opens in turn, printed and saved as target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer content = new ContentServer();
		content.start(ContentServer.DEFAULT_PORT);
		TwitterServer.start(TwitterServer.DEFAULT_PORT);
		Activity screen = AppHost.startMain();
		for (int n = 1; screen != null && n <= 20; n++) {
			AppHost.run(1500);
			System.out.println("== screen " + n + ": " + screen.getClass().getName());
			for (String line : AppHost.describe(screen)) {
				System.out.println("   " + line);
			}
			AppHost.savePng(screen, new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
			AppHost.runStartedServices();
			Intent next = AppHost.awaitStarted(30000);
			screen = next == null ? null : AppHost.launch(next);
		}
		content.stop();
		TwitterServer.stop();
	}
}
