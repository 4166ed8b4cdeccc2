package com.welvelia.edgellccres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.c2dm.C2DMessaging;
import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.dataaccess.db.row.XCOSystemRow;

import org.junit.Test;

/**
 * Push registration: Main asks C2DM for a registration, C2DMReceiver stores the id that the push service sends
 * back, and the app's later requests carry it as AndroidRegId.
 */
public class C2DMReceiverTest extends MenuStartSupport {

	public C2DMReceiverTest() {
		super(false);
	}

	@Test
	public void theRegistrationIdIsStoredAndLaterRequestsCarryIt() throws Exception {
		Activity main = AppHost.startMain();
		AppHost.run(200);

		// Android runs the receiver's service with the push service's REGISTRATION intent.
		runC2DMReceiver("com.google.android.c2dm.intent.REGISTRATION");
		for (int i = 0; i < 50 && new XCOSystemRow().getC2DMRegistrationID() == null; i++) {
			AppHost.run(100);
		}
		String id = C2DMessaging.getRegistrationId(main);
		assertTrue(id.length() > 0);
		assertEquals(id, new XCOSystemRow().getC2DMRegistrationID());

		// The next start of the app posts its new session with the id.
		AppHost.startMain();
		String post = awaitPost("CustomerResponses", "<MessageRef>2</MessageRef>");
		assertTrue(post, post.contains("<N>NEW_SESSION</N>"));
		assertTrue(post, post.contains("<AndroidRegId>" + id + "</AndroidRegId>"));
	}
}
