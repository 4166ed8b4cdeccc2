/*
 * Wraps one SQLite connection, shared by every instance and static helper, to a database file in
 * the storage root that is seeded by copying an empty database out of the app's assets. The check
 * methods replace that file, after clearing stored content, in three cases: when it is missing,
 * when Tools.compareVersions ranks the schema version recorded in XCO_SYSTEM below the required
 * one, or when the app package file is newer than the install time recorded there. Subclasses call
 * initPreparedStatementInfo to name a table, its key column, an optional organization scope and
 * SQL snippets, then use the insert, update, delete and batched insert-or-replace methods. Inserts
 * bind the key, then the organization, then the PrepStmtSupport columns; updates bind the columns
 * first. Static helpers run raw SQL and return rows of string entries, which the value2 methods
 * convert back to numbers and booleans.
 */
package com.welvelia.dataaccess.db.table;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// ==========================================================================
// Handles immediate-synchronous writes directly to SQLite through SQLiteOpenHelper
// Primary Key navigations and updates are handled here.
// Other parent-child where clause based fetches are kept generic.
// ===========================================================================
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static String DB_PATH = FilesStorage.ROOT_DIR;
	private static String DB_NAME = "XCODB.db";
	/**
	 * Null means not open; openDatabase opens it lazily on first use and forceCloseDatabase resets
	 * it.
	 */
	public static SQLiteDatabase _database = null;
	
	/**
	 * Quote and separator used to split the id list in deleteRowsByCommaSeperateIDs.
	 */
	public static String apstorphe = "'";
	public static String sep="," ;

	protected final Context myContext;
	/**
	 * Bound first by insertRow and transactionRowInsertOrReplace; update and delete overwrite it
	 * with the id they are given. Zero is bound as SQL NULL by bindID.
	 */
	protected long primaryKeyID = 0;
	/**
	 * Zero means the table has no organization scope, so no OrganizationID parameter is bound or
	 * filtered on.
	 */
	private long organizationID = 0; // org context
	
	private String tableName;
	private String primaryKeyColumnName;
	/**
	 * Set by initPreparedStatementInfo; insertSQLSnippet follows "INSERT INTO table " and
	 * updateSQLSnippet follows "SET ".
	 */
	private String selectSQLSnippet;
	private String insertSQLSnippet;
	private String updateSQLSnippet;

	// Transactional compiled statement
	public SQLiteStatement _transactionalCompiledStatement;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		// Registers the name with version 1 and no cursor factory; the row methods here use the
		// static connection from openDatabase instead.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * No schema is created here; the tables come from the database copied out of the assets.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Opens read-write only when not already open, so repeated calls reuse the handle; opening
	 * throws if the file is missing or unreadable.
	 */
	public static void openDatabase() throws SQLException {
		// Open the database
		if (_database == null) {

			// path to database
			String myPath = DB_PATH + DB_NAME;

			_database = SQLiteDatabase.openDatabase(FilesStorage.ROOT_DIR + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	public static void closeDatabase() {
	}
	
	/**
	 * Clearing the handle makes the next openDatabase reopen the file, so queries after a
	 * replacement use the newly copied database rather than the old handle.
	 */
	public static void forceCloseDatabase(){
		Log.i(TAG, "Force Database Close");
		if (_database != null)
			_database.close();
		
		_database = null;
	}

	/**
	 * Copies the empty database from the local assets-folder to the storage root directory,
	 * from where it can be accessed and handled.
	 * This is done by transferring ByteStream.
	 * */
	public void copyEmptyDatabaseFromAssets() throws IOException {
		System.out.println("Copying Empty Database from Assets");
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// Nested finally blocks close each stream even if reading or writing fails; the output
		// file is overwritten if present.
		try {
			// Path to the empty db
			String outFileName = FilesStorage.ROOT_DIR + DB_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
			try {
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
				// bytes is written as read.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}

	}

	/**
	 * Acts only when the file is absent: wipes stored content, recreates directories and copies
	 * the asset database; on an I/O failure it shows the storage error dialog.
	 */
	public void checkDBFilePresentCopyFromAssetsIfNot(String appName){
		String filepath = FilesStorage.ROOT_DIR + AppConstants.DATABASE_NAME;
		File file = new File(filepath);
		System.out.println("Check DB File <" +filepath+"> Present Copy From Assets if not");
		if(!file.exists()) {
			try {
				cleanContentAndInstallEmptyDatabase(appName);
			} catch (IOException e) {
				Log.e(" Error while creating databasse file",e.toString());
				showStorageErrorAndExit();
			}	
		}
	}
	
	public void checkForNewDBSchemaVersionDeleteAndInstallNew(String requiredDBSchemaVersion, String appName){
		String dbSchemaVersion = null;
		// get returns null when row 1 is absent, and the text "null" is treated like a missing
		// value.
		DictionaryEntry[][] dbSchemaVersionRS = get("Select DBSchemaVersion FROM XCO_SYSTEM WHERE SystemID = 1");
		if(dbSchemaVersionRS!=null 
				&& dbSchemaVersionRS[0][0].value !=null 
				&& !dbSchemaVersionRS[0][0].value.toString().equalsIgnoreCase("null"))
			dbSchemaVersion = dbSchemaVersionRS[0][0].value.toString();
		//Get rid of V of versions
		if(dbSchemaVersion!=null 
				&& !dbSchemaVersion.equalsIgnoreCase("null") 
				&&	(dbSchemaVersion.startsWith("V") || dbSchemaVersion.startsWith("v")) ){
			// Drops a leading V or v so "V1.4" compares as "1.4".
			dbSchemaVersion = dbSchemaVersion.substring(1, dbSchemaVersion.length());
		}
		if(requiredDBSchemaVersion!=null 
				&& !requiredDBSchemaVersion.equalsIgnoreCase("null")
				&& (requiredDBSchemaVersion.startsWith("V") || requiredDBSchemaVersion.startsWith("v")) ){
			requiredDBSchemaVersion = requiredDBSchemaVersion.substring(1, requiredDBSchemaVersion.length());
		}		

		// Nothing happens if either version is absent. Example: stored "V1.2" and required "v1.3"
		// reach compareVersions as "1.2" and "1.3".
		if(dbSchemaVersion!=null 
				&& !dbSchemaVersion.equalsIgnoreCase("null") 
				&& requiredDBSchemaVersion!=null 
				&&!requiredDBSchemaVersion.equalsIgnoreCase("null")){
			System.out.println("Database version different: current schema:"+dbSchemaVersion+" required schema version:"+requiredDBSchemaVersion);
			// Only a negative result triggers replacement; any other result keeps the current
			// data.
			if(Tools.compareVersions(dbSchemaVersion, requiredDBSchemaVersion)<0){
				try {
					System.out.println("Database schema versions different, replace current with Asset");
					// The connection is closed first so later queries open the freshly copied
					// file.
					forceCloseDatabase();
					cleanContentAndInstallEmptyDatabase(appName);
					
				} catch (Exception e) {
					System.out.println("Exception installing empty database");
					showStorageErrorAndExit();
				}
			}
		}
	}

	/** Tells the user that the database file cannot be written, and ends the app on OK. */
	private void showStorageErrorAndExit() {
		AlertDialog.Builder SdcardPopup = new AlertDialog.Builder(myContext);
		SdcardPopup.setMessage(R.string.sdcard);
		final AlertDialog sdalert = SdcardPopup.create();
		SdcardPopup.setNegativeButton(R.string.Ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						sdalert.dismiss();
						System.exit(0);
					}
				});
		SdcardPopup.show();
	}
	
	/**
	 * Compares the package file's last-modified time, in seconds, with InstallDateInSecs in
	 * XCO_SYSTEM row 1.
	 */
	public void checkForNewAppInstallationClearAndInstallNew(String appName){
		long lastRegisteredInstallDateInSecs = 0;
		DictionaryEntry[][] installInfo = get("Select InstallDateInSecs FROM XCO_SYSTEM WHERE SystemID = 1");
		if(installInfo!=null 
				&& installInfo[0][0].value !=null
				&& !installInfo[0][0].value.toString().equalsIgnoreCase("null")){
			try{
				// An unparseable value is ignored and leaves the stored time at 0.
				lastRegisteredInstallDateInSecs = Long.parseLong(installInfo[0][0].value.toString());
			}catch(Exception e){}
		}
		
		ApplicationInfo appInfo = myContext.getApplicationInfo();
		String appFile = appInfo.sourceDir;
		long thisInstalled;
		// lastModified is in milliseconds; dividing by 1000 matches the seconds stored, e.g.
		// 5000123 becomes 5000.
		thisInstalled = (new File(appFile)).lastModified()/1000;  

		System.out.println("Checking to see if app has been updated: this:" +thisInstalled + " last registered:"+lastRegisteredInstallDateInSecs);
		// A stored 0 (first run or missing row) never triggers a replace and is just recorded
		// below; replacement needs a strictly newer package time.
		if(lastRegisteredInstallDateInSecs>0 && thisInstalled> lastRegisteredInstallDateInSecs){
			try{
				System.out.println("App has been updated, clean out content and replace DB");
				forceCloseDatabase();
				cleanContentAndInstallEmptyDatabase(appName);
			}catch(IOException e){
				Log.e(TAG, "Error replacing database: " + e.toString());
				// Returns without recording the new time, so the replacement is tried again on the
				// next check.
				return;
			}
		}
		// Also runs against a freshly copied database, since executeSQLQuery reopens the cleared
		// handle; recording the current time stops the next check from replacing again.
		executeSQLQuery("UPDATE XCO_SYSTEM SET InstallDateInSecs="+thisInstalled +" WHERE SystemID=1");
	}
	
	/**
	 * Deletes content only if the app directory exists, recreates the storage directories, then
	 * copies the asset database into the storage root.
	 */
	private void cleanContentAndInstallEmptyDatabase(String appName) throws IOException{
		System.out.println("Clean content and install empty database");
		File appDir = new File(AppConstants.getAppDirPath(appName));
		if(appDir.exists())
			FilesStorage.deleteAllContentDirectories();
		FilesStorage.CreateStorageDirs(appName);
		copyEmptyDatabaseFromAssets();
	}
	
	/**
	 * Check Database accessible or not. Open database in read-only mode. If it fails to open, then database will not be there
	 * or it may throw exception saying unable to open database. That means there is no database or corrupt. In that case, it is better
	 * not to use the database file.
	 */
	public boolean checkDatabaseAccessible() {
		// Try to get database access
		SQLiteDatabase checkDB = null;
		// Uses a separate read-only handle that is closed at once, leaving the shared _database
		// untouched.
		try {
			String myPath = DB_PATH + DB_NAME;
			Log.e("============DataBase Path :======", "" + myPath);
			// An open failure is swallowed and leaves checkDB null, which yields false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// Database doesn't exist yet.
		}

		if (checkDB != null)
			checkDB.close();

		return checkDB == null ? false : true;
	}

	/**
	 * A subclass calls this before any row method, since they build their SQL from these values.
	 */
	protected void initPreparedStatementInfo(long orgID, String tName, String pkColName, String select, String insert,
			String update) {
		organizationID = orgID;
		tableName = tName;
		primaryKeyColumnName = pkColName;
		selectSQLSnippet = select;
		insertSQLSnippet = insert;
		updateSQLSnippet = update;
	}

	/**
	 * Generic method to insert a row..calls the necessary methods for binding params
	 * 
	 * @return long - rowID
	 */
	protected long insertRow(PrepStmtSupport ps) {
		// Stays -1 when the insert fails, including on constraint violations.
		long rowID = -1;
		openDatabase();
		SQLiteStatement insertStmt = null;
		String sql = "INSERT INTO " + tableName + " " + this.insertSQLSnippet;
		try {
			insertStmt = _database.compileStatement(sql);
			int i = 1;
			// This order fixes the placeholder order in insertSQLSnippet: key at 1, OrganizationID
			// at 2 when scoped, then the PrepStmtSupport columns.
			bindID(i++, insertStmt, primaryKeyID);

			if (organizationID != 0)
				bindID(i++, insertStmt, organizationID);
			ps.bindColumns(insertStmt, i);
			rowID = insertStmt.executeInsert();
		} catch (Exception ex) {
			// Messages starting with "error code 19", SQLite's constraint-failure code, are not
			// logged, so duplicate-key inserts fail quietly with -1.
			if (ex.getMessage() != null && !ex.getMessage().startsWith("error code 19"))
				Log.e(getClass().getName(), "Insert row exception:" + ex.getMessage());
		} finally {
			if (insertStmt != null)
				insertStmt.close();
		}
		return rowID;
	}

	/**
	 * Generic method to update a row master mode updates..calls the necessary methods for binding params
	 * 
	 * @return int - number of rows affected
	 */
	protected int updateRowByPKID(PrepStmtSupport ps, long pkID) {
		int numRowsAffected = 0;
		SQLiteStatement updateStmt = null;
		openDatabase();
		primaryKeyID = pkID;

		StringBuilder updStmt = new StringBuilder();
		updStmt.append("UPDATE ");
		updStmt.append(tableName);
		updStmt.append(" SET ");
		updStmt.append(this.updateSQLSnippet);
		updStmt.append(" WHERE ");
		// Example: table Item, snippet "Name=?, Qty=?", key ItemID, scoped, gives "UPDATE Item SET
		// Name=?, Qty=? WHERE OrganizationID=? AND ItemID=?"; unscoped, the WHERE holds only
		// ItemID=?.
		updStmt.append((organizationID != 0 ? "OrganizationID=? AND" : ""));
		updStmt.append(" ");
		updStmt.append(primaryKeyColumnName);
		updStmt.append("=?");

		String sql = updStmt.toString();
		try {
			updateStmt = _database.compileStatement(sql);
			int i = 1; 
			// Holds the row number at which ? character is specified
			// in prepared statement.
			// Generic iterator for setting any bindings
			i = ps.bindColumns(updateStmt, i);

			if (organizationID != 0)
				bindID(i++, updateStmt, organizationID);
			bindID(i++, updateStmt, primaryKeyID);
			// Yields 0 when no row matches or when binding or execution fails.
			numRowsAffected = updateStmt.executeUpdateDelete();
		} catch (Exception ex) {
			Log.e(getClass().getName(), "Update row exception:" + ex.getMessage());
		} finally {
			if (updateStmt != null)
				updateStmt.close();
		}
		return numRowsAffected;
	}


	/**
	 * Delete row(s) where the primary key is a specified id.
	 * 
	 * @param pkID
	 *            - primary key identifier
	 * @return int - number of rows affected
	 */
	public int deleteRowByPKID(long pkID) {
		primaryKeyID = pkID;
		int numRowsAffected = 0;
		String optimized_sql = null;
		try {
			openDatabase();
			// Scoping here requires a positive organizationID; the lowercase column name still
			// matches because SQLite compares column names case-insensitively.
			if (organizationID > 0) {
				optimized_sql = "organizationID=? AND " + primaryKeyColumnName + "= ?";
				// Ids go in as string arguments, which delete binds to the ? placeholders.
				numRowsAffected = _database.delete(tableName, optimized_sql, new String[] { Long.toString(organizationID),
						Long.toString(pkID) });
			} else {
				optimized_sql = primaryKeyColumnName + "= ?";
				numRowsAffected = _database.delete(tableName, optimized_sql, new String[] { Long.toString(pkID) });
			}
			Log.i(TAG, "Table:" + tableName + " Delete : row affected:" + numRowsAffected + " for:"
					+ ((organizationID > 0) ? "OrganizationID:" + organizationID : "") + " " + primaryKeyColumnName
					+ ":" + pkID);
		} catch (Exception e) {
			Log.e(TAG, "Delete row exception:" + e.getMessage());
		}

		return numRowsAffected;
	}

	/*
	 * Delete row(s) where the primary key matches an list of id. parameter must
	 * be CS id's only
	 * 
	 * @param csIDs String type id list the primary key identifiers
	 * 
	 * @return int - number of rows affected
	 */
	public int deleteRowsByCommaSeperateIDs(String csIDs) {

		// Example: "'12', 7 ,''" gives parts '12', 7 and ''; quotes are stripped, the empty entry
		// is skipped, and the filter becomes "PK IN (?,?)" with 12 and 7.
		int numRowsAffected = 0;
		try {
			openDatabase();
			List<String> ids = new ArrayList<String>();
			StringBuilder placeholders = new StringBuilder();
			for (String part : csIDs.split(sep)) {
				String id = part.trim();
				if (id.length() > 1 && id.startsWith(apstorphe) && id.endsWith(apstorphe))
					id = id.substring(1, id.length() - 1).trim();
				if (id.length() == 0)
					continue;
				// A non-numeric id throws, is caught below, nothing is deleted and 0 is returned;
				// parsing also normalizes "007" to "7".
				ids.add(Long.toString(Long.parseLong(id)));
				if (placeholders.length() > 0)
					placeholders.append(sep);
				placeholders.append("?");
			}
			String filter = primaryKeyColumnName + " IN (" + placeholders + ")";
			// Unlike deleteRowByPKID, no OrganizationID filter is applied.
			numRowsAffected = _database.delete(tableName, filter, ids.toArray(new String[ids.size()]));

		} catch (Exception e) {
			Log.e(TAG, "Delete row bg csIDs exception:" + e.getMessage());
		}

		return numRowsAffected;
	}

	/* Transactional methods
	 * 
	 */
	public void beginTransaction() {
		// These act on the shared connection, which must already be open.
		_database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		_database.setTransactionSuccessful();
	}

	public void endTransaction() {
		_database.endTransaction();
	}

	/**
	 * Starts a batch: one INSERT OR REPLACE statement is compiled and reused for each row until
	 * commitTransaction.
	 */
	public void transactionBeginInsertOrReplace() {
		// Open the database now..and Start the transaction
		openDatabase();
		beginTransaction();
		String sqlQry = "INSERT OR REPLACE INTO " + tableName + " " + this.insertSQLSnippet;
		_transactionalCompiledStatement = _database.compileStatement(sqlQry);

	}

	public void transactionRowInsertOrReplace(PrepStmtSupport ps) {
		try {
			int i = 1; 
			// Same bind order as insertRow, with the current primaryKeyID bound for every row; a
			// clash on a unique key replaces the stored row instead of failing.
			bindID(i++, this._transactionalCompiledStatement, primaryKeyID);
			if (organizationID != 0)
				bindID(i++, this._transactionalCompiledStatement, organizationID);

			ps.bindColumns(this._transactionalCompiledStatement, i);
			this._transactionalCompiledStatement.executeInsert();
		} catch (Exception ex) {
			// A failing row is logged and skipped; the transaction continues and later rows still
			// commit.
			Log.e(getClass().getName(), "Insert or Replace row exception:" + ex.getMessage());
		}
	}

	public void commitTransaction() {
		// Marking success before endTransaction makes it commit instead of rolling back; the
		// statement is closed and cleared so the next batch compiles a fresh one.
		setTransactionSuccessful();
		if (this._transactionalCompiledStatement != null)
			this._transactionalCompiledStatement.close();
		endTransaction();
		this._transactionalCompiledStatement = null;
	}

	protected void bindID(int index, SQLiteStatement stmt, long value) {

		// Zero means no id and is stored as NULL; for an INTEGER PRIMARY KEY column SQLite then
		// assigns the next rowid.
		if (value == 0) {
			stmt.bindNull(index);
		} else {
			stmt.bindLong(index, value);
		}
	}

	protected void bindString(int index, SQLiteStatement stmt, String value) {
		// Null becomes SQL NULL rather than being passed to bindString, which rejects null.
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, value);
		}
	}

	protected void bindLong(int index, SQLiteStatement stmt, long value) {
		stmt.bindLong(index, value);
	}

	protected void bindInt(int index, SQLiteStatement stmt, int value) {
		stmt.bindLong(index, value);
	}

	protected void bindBoolean(int index, SQLiteStatement stmt, boolean value) {
		// Stored as 1 or 0, matching what value2Boolean reads back.
		stmt.bindLong(index, (value ? 1 : 0));
	}
	protected void bindDouble(int index, SQLiteStatement stmt, double value) {
		stmt.bindDouble(index, value);
	}
	
	protected void bindBlob(int index, SQLiteStatement stmt, byte[] blob) {
		stmt.bindBlob(index, blob);
	}
	
	/**
	 * Executes DML SQL query
	 * 
	 * @param sqlQuery
	 * @return true if success false for failure
	 */
	public static boolean executeSQLQuery(String sqlQuery) {
		boolean blnReturnValue = false;

		try {
			// Each quoted 'null' becomes the bare keyword: appending a null String to a
			// StringBuffer writes the letters null, so SET Name='null' becomes SET Name=null and
			// stores SQL NULL.
			String pattern = "'null'";
			String replace = null;
			int start = 0;
			StringBuffer sb = new StringBuffer();
			int found;
			while ((found = sqlQuery.indexOf(pattern, start)) >= 0) {
				sb.append(sqlQuery.substring(start, found));
				sb.append(replace);
				start = found + pattern.length();
			}
			sb.append(sqlQuery.substring(start));
			String altered_sqlQuery = sb.toString();

			try {
				openDatabase();
				// Any SQL error is printed and reported as false instead of thrown.
				_database.execSQL(altered_sqlQuery);
				blnReturnValue = true;
			} catch (Exception ex) {
				Tools.print("-----------------------------------------------------------------------------------------");
				Tools.print(": Error in DatabaseFunctions method \"executeSQLQuery\" \n" + ex.getMessage());
				Tools.print("SQL QUERY: " + sqlQuery);
				Tools.print("-----------------------------------------------------------------------------------------");
			}
		} catch (NullPointerException e) {
			Tools.print("-----------------------------------------------------------------------------------------");
			Tools.print(": NullPointerException in DatabaseFunctions method \"executeSQLQuery\" \n" + e.getMessage());
			Tools.print("SQL QUERY: " + sqlQuery);
			Tools.print("-----------------------------------------------------------------------------------------");
		}
		return blnReturnValue;
	}

	/**
	 * Builds and executes UPDATE <tablename> SET <updateValue> <condition>
	 * 
	 * @param tableName
	 * @param updateValue
	 * @param condition
	 * @return true if success false for failure
	 */
	public static boolean updateTableValues(String tableName, String updateValue, String condition) {
		StringBuffer strUpdateQry = new StringBuffer();
		boolean result = false;
		// A condition ending in AND is completed so the SQL stays valid, e.g. "A=1 AND" becomes
		// "A=1 AND 1=1".
		if (condition.trim().toLowerCase().endsWith("and"))
			condition += " 1=1 ";
		// If either part contains "where", the condition is appended as is and must carry its own
		// leading space, e.g. ("T", "X=1", " WHERE ID=2") gives "UPDATE T SET X=1 WHERE ID=2";
		// otherwise " where " is inserted.
		if (condition.toLowerCase().contains("where") || updateValue.toLowerCase().contains("where")) {
			strUpdateQry.append("UPDATE ").append(tableName).append(" SET ").append(updateValue).append(condition);
		} else {
			strUpdateQry.append("UPDATE ").append(tableName).append(" SET ").append(updateValue).append(" where ")
					.append(condition);
		}
		try {
			result = executeSQLQuery(strUpdateQry.toString());
		} catch (SQLiteConstraintException constraintEx) {
		} catch (Exception e) {
			Tools.print("DatabaseHelper:updateTableValues", e.toString());
		}
		return result;
	}

	/**
	 * Verify if an entry exists for this primary key
	 * 
	 * @param pkID
	 * @return boolean
	 */
	protected boolean exists(long pkID) {
		boolean doesEntryExists = false;
		DictionaryEntry[][] result = null;
		String query_str = "SELECT " + primaryKeyColumnName + " FROM " + tableName + " WHERE " + primaryKeyColumnName
				+ "=" + pkID;
		result = get(query_str);
		// get returns null when no row matches, so a non-null result means at least one match.
		doesEntryExists = (result != null && result[0].length > 0);
		return doesEntryExists;
	}

	/**
	 * Returns rows of entries keyed by column name with values read as strings (SQL NULL comes
	 * back as null); returns null when nothing matches or the query fails, so callers check for
	 * null before indexing.
	 */
	public static DictionaryEntry[][] get(String query_str) {
		DictionaryEntry[][] data_arr = null;
		try {
			openDatabase();
			if (_database != null) {
				Cursor cursor = _database.rawQuery(query_str, null);
				// moveToFirst is false on an empty result, leaving data_arr null.
				if (cursor.moveToFirst()) {
					int i = 0;
					data_arr = new DictionaryEntry[cursor.getCount()][];
					do {
						String[] columns = cursor.getColumnNames();
						DictionaryEntry[] row_obj = new DictionaryEntry[columns.length];
						for (int j = 0; j < columns.length; j++) {
							DictionaryEntry entry = new DictionaryEntry();
							entry.key = columns[j];

							// Use the column index to return string values
							int column_index = cursor.getColumnIndex(entry.key);
							entry.value = cursor.getString(column_index);
							row_obj[j] = entry;
						}
						data_arr[i] = row_obj;
						i++;
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			Tools.print("Failed to retrieve the data from the database \nQuery: " + query_str);
			Tools.printException(ex);
		} finally {
			closeDatabase();
		}

		return data_arr;

	}

	/**
	 * INSERT query to insert data into table.
	 * 
	 * @param insertQuery
	 *            : insert query to insert data into table
	 * @return true
	 */
	public static boolean insertIntoTable(String insertQuery) {

		// Runs only if the shared connection is already open and returns true either way; errors
		// thrown by execSQL are not caught here.
		if (_database != null) {
			_database.execSQL(insertQuery);
		}

		return true;
	}

	private long ismuvInserted;
	private long isInserted;

	/**
	 * Null or unparseable values give 0; a parse failure is logged.
	 */
	public long value2Long(Object value) {
		long result = 0;
		if (value != null)
			try {
				result = Long.parseLong(value.toString());
			} catch (Exception e) {
				Log.e(getClass().getName(), "Long parsing exception:<" + value.toString() + ">");
			}
		return result;
	}

	/**
	 * Same rules as value2Long: null or unparseable gives 0.
	 */
	public int value2Int(Object value) {
		int result = 0;
		if (value != null)
			try {
				result = Integer.parseInt(value.toString());
			} catch (Exception e) {
				Log.e(getClass().getName(), "Integer parsing exception:<" + value.toString() + ">");
			}
		return result;
	}

	/**
	 * Null or unparseable gives 0.0.
	 */
	public double value2Double(Object value) {
		double result = 0;
		if (value != null)
			try {
				result = Double.parseDouble(value.toString());
			} catch (Exception e) {
				Log.e(getClass().getName(), "Long parsing exception:<" + value.toString() + ">");
			}
		return result;
	}

	/**
	 * Only "1" or "true" in any case count as true; null, empty and anything else give false.
	 */
	public boolean value2Boolean(Object value) {
		boolean result = false;
		if (value != null) {
			String temp = value.toString();
			if (temp != null && temp.length() > 0) {
				result = (temp.equals("1") || temp.equalsIgnoreCase("true"));
			}
		}
		return result;
	}

	/**
	 * Removes every row but keeps the table; returns false if the statement fails.
	 */
	public static boolean deleteAll(String tableName) {
		boolean blnReturnValue = false;
		String sqlQuery = "DELETE FROM " + tableName;
		try {
			openDatabase();
			_database.execSQL(sqlQuery);
			blnReturnValue = true;
		} catch (NullPointerException e) {
			Tools.print("-----------------------------------------------------------------------------------------");
			Tools.print("Alex: NullPointerException in DatabaseFunctions method \"deleteAll\" \n" + e.getMessage());
			Tools.print("SQL QUERY: " + sqlQuery);
			Tools.print("-----------------------------------------------------------------------------------------");
		} catch (Exception e) {
			Tools.print("-----------------------------------------------------------------------------------------");
			Tools.print("Alex: Exception in DatabaseFunctions method \"deleteAll\" \n" + e.getMessage());
			Tools.print("SQL QUERY: " + sqlQuery);
			Tools.print("-----------------------------------------------------------------------------------------");
		} finally {
			closeDatabase();
		}
		return blnReturnValue;
	}

}
