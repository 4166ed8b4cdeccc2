package com.welvelia.dataaccess.db.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.xmlparsers.ParseApplicationSettings;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.FilesStorage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Main's database start: the empty database is installed from the packaged asset, a later start keeps it
 * while its schema version is the one the settings require, and an older version is replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void installsFromAssetsAndReplacesAnOlderSchema() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHelper.forceCloseDatabase();
		AppConstants.SDCARD_ROOT = context.getExternalCacheDir() + "/";
		FilesStorage.CreateStorageDirs("app");
		new ParseApplicationSettings(context.getResources().openRawResource(R.raw.application_settings));
		String required = CApplicationData.getInstance().appSettings.getDBSchemaVersion();
		DatabaseHelper helper = new DatabaseHelper(context);

		helper.checkDBFilePresentCopyFromAssetsIfNot("app");
		assertTrue(new File(FilesStorage.ROOT_DIR + AppConstants.DATABASE_NAME).exists());
		assertEquals("1", value("DBSchemaVersion"));

		// a later start: the file and the settings' schema version keep what is stored
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET FirstName='Ann' WHERE SystemID=1");
		helper.checkDBFilePresentCopyFromAssetsIfNot("app");
		helper.checkForNewDBSchemaVersionDeleteAndInstallNew(required, "app");
		assertEquals("Ann", value("FirstName"));

		// an older schema is replaced by the empty database
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET DBSchemaVersion='V0' WHERE SystemID=1");
		helper.checkForNewDBSchemaVersionDeleteAndInstallNew(required, "app");
		assertEquals("1", value("DBSchemaVersion"));
		assertNull(value("FirstName"));
	}

	private static Object value(String column) {
		return DatabaseHelper.get("SELECT " + column + " FROM XCO_SYSTEM WHERE SystemID = 1")[0][0].value;
	}
}
