package com.welvelia.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvelia.AppHost;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.standin.ContentServer;
import com.welvelia.utilities.GenerateNextId;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CustomerResponse.transmitResponses as the app uses it (each stored response calls it): the start's
 * NEW_SESSION is posted at once, other responses once five wait; the stand-in's reply marks them sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerResponseTest {

	private final File received = new File("target/standin-received-" + getClass().getSimpleName());
	private ContentServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void responsesArePostedAtNewSessionOrInFivesAndTheReplyMarksThemSent() throws Exception {
		System.setProperty("standin.received", received.getPath());
		for (File old : received.exists() ? received.listFiles() : new File[0])
			old.delete();
		server = new ContentServer();
		server.start(ContentServer.DEFAULT_PORT);
		AppHost.startMain();
		AppHost.awaitStarted(30000);

		assertEquals(0, unsent());
		assertEquals(1, posts().length);
		assertTrue(read(posts()[0]).contains("<N>NEW_SESSION</N>"));

		for (int i = 1; i <= 4; i++)
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GPMENUITEM_VIEW, "100" + i, GenerateNextId.getNextCustomerResponseId());
		AppHost.run(300);
		assertEquals(4, unsent());
		assertEquals(1, posts().length);

		CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GPMENUITEM_VIEW, "1005", GenerateNextId.getNextCustomerResponseId());
		for (int i = 0; i < 100 && unsent() > 0; i++)
			AppHost.run(100);
		assertEquals(0, unsent());
		assertEquals("OK", CApplicationData.getInstance().responseStatusCode);
		assertEquals(2, posts().length);
		assertEquals(5, read(posts()[1]).split("<SR>").length - 1);
	}

	private static int unsent() {
		Object[][] rows = DatabaseHelper.get("SELECT * FROM OA_CUSTOMERRESPONSE WHERE SentStatus = 0 OR SentStatus IS NULL");
		return rows == null ? 0 : rows.length;
	}

	private File[] posts() {
		File[] files = received.listFiles((dir, name) -> name.endsWith("_CustomerResponses.xml"));
		Arrays.sort(files);
		return files;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
