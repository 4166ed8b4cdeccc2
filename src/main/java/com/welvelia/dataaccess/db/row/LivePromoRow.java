/*
 * Reads live promo rows from CT_LivePromo through DatabaseHelper, turns them into CLivePromo
 * objects with LivePromoDatabaseParser, writes a cancelled marker row through LivePromoTable, and
 * works out how long a promo for an intro page stays valid. The one-argument getLivePromo reads
 * the organization ID from the application settings and hands off to the two-argument form, which
 * builds the SQL. The static methods keep no state between calls.
 */
package com.welvelia.dataaccess.db.row;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePromo;
import com.welvelia.dataaccess.db.parsers.LivePromoDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.LivePromoTable;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class LivePromoRow {
	private static final String TAG = LivePromoRow.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();

    public static CLivePromo getLivePromo(long livePromoID){
        // Stays 0 if reading the setting throws, and the two-argument overload then drops the
        // organization filter.
        long organizationID = 0;
        try{
            organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
        }
        catch(Exception e){

        }
        return getLivePromo(livePromoID,organizationID);
    }

	public static CLivePromo getLivePromo(long livePromoID, long organizationID) {
		String organizationIDAND = "";
		// Only a nonzero organizationID adds the condition, so getLivePromo(5, 0) queries just
		// "where livePromoID=5" across all organizations.
		if (organizationID != 0) 
			organizationIDAND = " AND OrganizationID="+organizationID;
		
		DictionaryEntry[][] dbRecs = DatabaseHelper.get(
				"select * from CT_LivePromo " +
				"where livePromoID="+livePromoID+organizationIDAND);
		// A null or empty result returns null before any parsing.
		if (dbRecs == null || dbRecs.length == 0)
			return null;

        // The parser fills the vector passed to it from the raw rows, and getMyVector returns the
        // parsed records.
        LivePromoDatabaseParser dbParser = new LivePromoDatabaseParser(dbRecs,new Vector<CLivePromo>());
        Vector<CLivePromo> recs = dbParser.getMyVector();
        int length = recs.size();
        // An empty parse is logged and returns null; otherwise the first record is returned, even
        // when several rows matched.
        if (length == 0) {
            Log.e(TAG, "n news recs != 1, is actually =" + length );
            return null;
        }
        else return recs.get(0);
	}

	// Record a cancelled livePromoID with a placeholder intro page id.
	public static void insertCancelledRow(long livePromoID,long organizationID,Context myContext){
		Log.i(TAG,"Insert cancel row:"+livePromoID);
		// Only the ID, organization, title and intro page ID are set here, and mergeRow on a table
		// built from the given Context stores the row.
		CLivePromo row = new CLivePromo();
		row.livePromoID = livePromoID;
		row.organizationID = organizationID;
		row.targetTitle = "Cancelled";
		row.promoIntroPageID = 99999;
		LivePromoTable table = new LivePromoTable(myContext);
		table.mergeRow(row);
	}
	
	// Return the amount of time left on the promo for this intro page.
	public static long numMillisThisPromoIsValid(long introPageID) {
		// Filters by the current organization and intro page and sorts by duration, largest first.
		DictionaryEntry[][] dbRecs = DatabaseHelper.get(
				"SELECT * FROM CT_LIVEPROMO WHERE OrganizationID="+CApplicationData.getInstance().appSettings.getOrganizationID()+
				" AND PromoIntroPageID="+introPageID+" ORDER BY NumSecsPromoValid DESC");
		
        LivePromoDatabaseParser dbParser = new LivePromoDatabaseParser(dbRecs,new Vector<CLivePromo>());
        Vector<CLivePromo> recs = dbParser.getMyVector();

		// The result is -1 when no record has time left, 0 when a zero-duration record was found,
		// and otherwise the largest remaining time in milliseconds.
		long timeValid = -1;
		
		// to make it simple, if there are multiple, use the longest one.
		for (int i = 0; i < recs.size(); i++) {
			CLivePromo livePromo = recs.elementAt(i);
			// The rows are sorted largest first, so zero-duration rows come last, and their 0
			// replaces any positive time found earlier.
			if (livePromo.numSecsPromoValid == 0) {
				timeValid = 0;
				break; // must last forever, this is the longest
			}
			// The 1000L literal makes the multiplication run in long arithmetic.
			long numMillisPromoValid = livePromo.numSecsPromoValid*1000L;
			Log.i(TAG,"PromoValid:"+numMillisPromoValid+" "+livePromo.liveDateTime);
			if (livePromo.liveDateTime != null) {
				// For example, 3600 s gives 3,600,000 ms, and with a helper result of -600,000 the
				// remaining time is 3,000,000 ms.
				long diffInMillis = numMillisPromoValid + SQLDateTimeSupport.getDiffBetweenNowAndSQLStringInMillis(livePromo.liveDateTime);				
				// Only a positive time larger than the current best replaces it, so expired
				// records and records without liveDateTime leave timeValid unchanged.
				if (diffInMillis > 0 && diffInMillis > timeValid) {
					Log.i(TAG,"Promo:"+introPageID+" Valid for:"+diffInMillis+"ms for LivePromoID:"+livePromo.livePromoID);
					timeValid = diffInMillis;	
				}
				
			}
		}
		return timeValid;
	}

}
