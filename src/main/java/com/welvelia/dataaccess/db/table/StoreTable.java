package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CStore;

/**
 * Maps CStore objects onto CM_STORE. The select, insert and update column lists must keep the same
 * order and count as bindColumns, since values are bound by position.
 */
public class StoreTable extends DatabaseHelper implements PrepStmtSupport {

	private static final String   tableName           = "CM_STORE";
	private static final String   primaryKeyColumnName= "StoreID";
	private static final String   selectSQLSnippet    = "StoreIdentifier, StoreName, " +
											            "AddressLine1, AddressLine2, AddressLine3, City, State, PostalCode, Country, Latitude, Longitude, " +
											            "PhoneNumber, EmailAddress, AcceptsAppointments, AppointmentEmailAddress, Hours, " +
											            "Services, ImageFN, ThumbnailImageFN, distance, distanceInMeters";
	/**
	 * The first two placeholders are StoreID and OrganizationID. The other 21 follow the order of
	 * bindColumns, so there are 23 placeholders in all.
	 */
	private static final String   insertSQLSnippet    = "(StoreID, OrganizationID, StoreIdentifier, StoreName, " +
											             "AddressLine1, AddressLine2, AddressLine3, City, State, PostalCode, Country, Latitude, Longitude, " +
											             " PhoneNumber, EmailAddress, AcceptsAppointments, AppointmentEmailAddress, Hours, " +
											             "Services, ImageFN, ThumbnailImageFN, distance, distanceInMeters) " +
											             "values(?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?,?,?,?,?, ?,?,?)";
	/**
	 * These are the same 21 columns in the same order as the insert list after its first two, so
	 * one bindColumns serves both statements.
	 */
	private static final String   updateSQLSnippet    = "StoreIdentifier=?, StoreName=?, " +
									                    "AddressLine1=?, AddressLine2=?, AddressLine3=?, City=?, State=?, PostalCode=?, Country=?, " +
									                    "Latitude=?, Longitude=?,  PhoneNumber=?, EmailAddress=?, AcceptsAppointments=?, " +
									                    "AppointmentEmailAddress=?, Hours=?, Services=?, ImageFN=?, ThumbnailImageFN=?, " +
									                    "distance=?, distanceInMeters=?";
	
   
	/**
	 * This is the object currently being written. bindColumns reads it, so every insert, update or
	 * replace call sets it first and replaces the previous one.
	 */
	private CStore store;
	
	  /**
	   * Constructor for database interaction for the purposes of persistence
	   * 
	   * @param context interface to global information that contains the application environment.
	   */
	  public StoreTable(Context context) {
	    super(context);
	    // appSettings must already be set when a table object is built, or this line throws
	    // NullPointerException.
	    super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	  }
  
	  /**
	   * Merge a row into the database table
	   * 
	   * @param store Object whose data is written to the table.
	   */
	  public boolean mergeRow(CStore store) {
		  	
		  	// First try to insert the store
			long rowID = insertRow(store);
		
			// Any negative result, not only a duplicate key, falls through to an update of the
			// same StoreID.
			if(rowID < 0) {
				// The row already exists in the database, and must need to be updated
				int cnt = updateRow(store);
				// This returns false only when the insert failed and the update then changed no
				// row.
				if(cnt <= 0) {
				    // Both the insert and update failed - Save merge failed for some reason
					return false;
				}
			}
			return true;
	  }
  
  /**
   * Insert a row into the database table
   * 
   * @param store Object whose data is written to the table.
   */
	public long insertRow(CStore store) {
		  
		// Save reference to the store for binding purposes
		this.store = store;

		// insertRow and transactionRowInsertOrReplace hand the key over through primaryKeyID,
		// while updateRow passes it as an argument.
		super.primaryKeyID = store.storeID;
		return super.insertRow(this);
	}

  /**
   * Update a row in the database table
   * 
   * @param store Object whose data is written to the table.
   */
	public int updateRow(CStore store) {

		// Save reference to the store for binding purposes
		this.store = store;

		return super.updateRowByPKID(this, this.store.storeID);
	}
	
  /**
   * Insert or replace a row in the database table
   * 
   * @param store Object whose data is written to the table.
   */
  public void transactionRowInsertOrReplace(CStore store) {
    
	// Save reference to the store for binding purposes
    this.store = store;

    super.primaryKeyID = store.storeID;
    super.transactionRowInsertOrReplace(this);
  }  
  
	/**
	 * This binds the 21 non-key columns from bindIndex on and returns the next free index. For
	 * example, starting at 3 returns 24.
	 */
	@Override
	  public int bindColumns(SQLiteStatement stmt, int bindIndex) {
		
		super.bindString(bindIndex++, stmt, store.storeIdentifier);
					
		super.bindString(bindIndex++, stmt, store.storeName);
		super.bindString(bindIndex++, stmt, store.addressLine1);
		super.bindString(bindIndex++, stmt, store.addressLine2);
		super.bindString(bindIndex++, stmt, store.addressLine3);
		super.bindString(bindIndex++, stmt, store.city);
		super.bindString(bindIndex++, stmt, store.state);
		super.bindString(bindIndex++, stmt, store.postalCode);
		super.bindString(bindIndex++, stmt, store.country);			  	  
		super.bindDouble(bindIndex++, stmt, store.latitude);
		super.bindDouble(bindIndex++, stmt, store.longitude);
		
		super.bindString(bindIndex++, stmt, store.phoneNumber);
		super.bindString(bindIndex++, stmt, store.emailAddress);
		super.bindBoolean(bindIndex++, stmt, store.acceptsAppointments);
		super.bindString(bindIndex++, stmt, store.appointmentEmailAddress);
		super.bindString(bindIndex++, stmt, store.hours);
	
		super.bindString(bindIndex++, stmt, store.services);
		super.bindString(bindIndex++, stmt, store.imageFN);
		super.bindString(bindIndex++, stmt, store.thumbnailImageFN);
		
		// distance is bound as text and distanceInMeters as an integer, each to its own column.
		super.bindString(bindIndex++, stmt, store.distance);
		super.bindInt(bindIndex++, stmt, store.distanceInMeters);
		
		return bindIndex;
	}
}
