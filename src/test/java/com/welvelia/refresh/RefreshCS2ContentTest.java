/*
 * Runs the start-up refresh and compares its result with the served XML. served() reads ID/title
 * pairs from each program folder under stubs/content/CS2/1, and stored() reads the same pairs from
 * the database. Both return TreeMaps keyed by id, so equality ignores file and row order. The
 * first test starts ContentServer on its default port, and stopServer frees it after each test.
 * The second test starts no server, so every request fails to connect. Each test also runs
 * RefreshCS2ContentAsAsynchTask directly and reads the result code that its listener reports.
 */
package com.welvelia.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welvelia.AppHost;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.standin.ContentServer;
import com.welvelia.utilities.DictionaryEntry;

import java.io.File;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start-up refresh (Main -> RefreshCS2ContentAsAsynchTask -> XMLParser/HTTPHelper) against the stand-in
 * content server, and the same start with the server down.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshCS2ContentTest {

	/**
	 * Stays null in the test with the server down, so stopServer has nothing to stop.
	 */
	private ContentServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void startUpRefreshStoresTheServersProgramsTabsAndMenuItemsAndRefetchesOnlyNewRevisions() throws Exception {
		server = new ContentServer();
		server.start(ContentServer.DEFAULT_PORT);
		Activity main = AppHost.startMain();
		Intent next = AppHost.awaitStarted(30000);

		assertEquals("com.welvelia.activities.intropages.WelcomePage", next.getComponent().getClassName());
		// Each component uses its own file, record element and title tag. For example, PROGRAM.xml
		// holds Program records with a TPT title.
		assertEquals(served("PROGRAM", "Program", "TPT"), stored("ProgramID, TargetProgramTitle FROM CM_PROGRAM"));
		assertEquals(served("TABBARS", "Tab", "TT"), stored("TabID, TargetTitle FROM CM_TAB"));
		assertEquals(served("GPMENUITEMS", "GPMenuItem", "TT"), stored("GPMenuItemID, TargetTitle FROM CM_GPMENUITEM"));

		// Every component is now at its latest revision: a second refresh fetches none of them again.
		String components = "SELECT * FROM OA_REQUESTLOG WHERE RequestName LIKE '%/AndroidHD/%'";
		// Counts the logged component requests (paths containing /AndroidHD/) before the second
		// refresh. An equal count afterwards means that refresh fetched no component again.
		int fetched = DatabaseHelper.get(components).length;
		// The listener writes into an array slot because a lambda can't assign a local variable.
		// -1 means no result has been reported yet.
		final int[] status = {-1};
		new RefreshCS2ContentAsAsynchTask(main, (result, message) -> status[0] = result, 0, 1, true).execute();
		for (int i = 0; i < 100 && status[0] < 0; i++)
			AppHost.run(100);
		assertEquals(1, status[0]);
		assertEquals(fetched, DatabaseHelper.get(components).length);
		// The control file is logged as successful twice, once for the start and once for this
		// refresh. So it is fetched on every refresh, while the components are not.
		assertEquals(2, DatabaseHelper.get("SELECT * FROM OA_REQUESTLOG WHERE RequestName = '1/ContentControl_MZA_EDGE.xml' AND Success = 1").length);
	}

	@Test
	public void withTheServerDownTheStartLogsTheFailedRequestsAndStaysOnMain() throws Exception {
		Activity main = AppHost.startMain();
		// Polls for up to 200 × 100 ms until the start shows a toast.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++)
			AppHost.run(100);

		assertEquals(main.getString(R.string.txtNoProgramsToDisplay), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.awaitStarted(500));
		DictionaryEntry[][] log = DatabaseHelper.get("SELECT RequestName, Success, ErrorMessage FROM OA_REQUESTLOG");
		// The log holds a single entry: the failed control-file request. So no component was
		// requested after it failed.
		assertEquals(1, log.length);
		assertEquals("1/ContentControl_MZA_EDGE.xml", log[0][0].value);
		// Compared as text, so the check holds whatever type the Success column returns.
		assertEquals("0", String.valueOf(log[0][1].value));
		assertTrue(String.valueOf(log[0][2].value).contains("ConnectException"));
		// The NEW_SESSION post failed too: it stays unsent for the next post.
		assertEquals("ERROR", CApplicationData.getInstance().responseStatusCode);
		assertNotNull(DatabaseHelper.get("SELECT * FROM OA_CUSTOMERRESPONSE WHERE Name = 'NEW_SESSION' AND SentStatus = 0"));
		// A refresh that fails reports 0 to its listener.
		final int[] status = {-1};
		new RefreshCS2ContentAsAsynchTask(main, (result, message) -> status[0] = result, 0, 1, true).execute();
		for (int i = 0; i < 100 && status[0] < 0; i++)
			AppHost.run(100);
		assertEquals(0, status[0]);
	}

	/** ID -> title of each record of the component in the content folder, over all programs. */
	private static TreeMap<String, String> served(String component, String record, String title) throws Exception {
		TreeMap<String, String> map = new TreeMap<>();
		// Only subfolders count as programs. A program folder without this component's file adds
		// nothing.
		for (File program : new File("stubs/content/CS2/1").listFiles(File::isDirectory)) {
			File file = new File(program, component + ".xml");
			NodeList records = file.exists() ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName(record) : null;
			for (int i = 0; records != null && i < records.getLength(); i++) {
				Element e = (Element) records.item(i);
				// Takes the first ID and the first title element of each record. If an ID repeats,
				// the record read last sets the title.
				map.put(e.getElementsByTagName("ID").item(0).getTextContent(), e.getElementsByTagName(title).item(0).getTextContent());
			}
		}
		return map;
	}

	private static TreeMap<String, String> stored(String columnsAndTable) {
		TreeMap<String, String> map = new TreeMap<>();
		for (DictionaryEntry[] row : DatabaseHelper.get("SELECT " + columnsAndTable))
			map.put(String.valueOf(row[0].value), String.valueOf(row[1].value));
		return map;
	}
}
