/*
 * Reads CT_LiveNews rows as CLiveNews objects through DatabaseHelper and LiveNewsDatabaseParser,
 * and stores a placeholder row through LiveNewsTable. The one-argument lookup takes the
 * organization from app settings and passes it to the two-argument one, where an organization of 0
 * drops the organization condition.
 */
package com.welvelia.dataaccess.db.row;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLiveNews;
import com.welvelia.dataaccess.db.parsers.LiveNewsDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.LiveNewsTable;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class LiveNewsRow {
    private static final String TAG = LiveNewsRow.class.getSimpleName();
    private CApplicationData appData = CApplicationData.getInstance();

    /**
     * If reading the organization ID throws, it stays 0 and the lookup runs by ID alone.
     */
    public static CLiveNews getLiveNews(long liveNewsID) {
    	long organizationID = 0;

    	// This can fail in some cases
    	try {
        	organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
    	}
    	catch(Exception e) {
    		
    	}
    	
    	return getLiveNews(liveNewsID, organizationID);
    }
    
    
    /**
     * Returns the first parsed record, or null when the query or the parser yields nothing.
     */
    public static CLiveNews getLiveNews(long liveNewsID, long organizationID) {
    	CLiveNews news = null;
 
    	String organizationIDStr = "";
    	if ( organizationID != 0 ) {
    		organizationIDStr = " AND OrganizationID=" + organizationID;
    	}
    	
    	String query = "select * from CT_LiveNews where liveNewsID=" + liveNewsID + organizationIDStr; 
    	DictionaryEntry[][] dbRecs = DatabaseHelper.get(query);
    	
    	if (dbRecs != null && dbRecs.length != 0) {
    		LiveNewsDatabaseParser dbParser = new LiveNewsDatabaseParser(dbRecs, new Vector<CLiveNews>());
    		Vector<CLiveNews> recs = dbParser.getMyVector();
    		int length = recs.size();
    		if (length == 0) {
    			Log.e(TAG, "n news recs != 1, is actually =" + length );
    		}
    		else {
    			news = (CLiveNews)recs.get(0);
    		}
    	}
    	
    	return news;    	
    }
    
    /**
     * Only ID, organization and the title "Cancelled" are set; mergeRow receives the other fields
     * as CLiveNews initializes them.
     */
    public static void insertCancelledRow(long liveNewsID, long organizationID, Context myContext) {
    	CLiveNews row = new CLiveNews();
    	row.liveNewsID = liveNewsID;
    	row.organizationID = organizationID;
    	row.targetTitle = "Cancelled";
    	
    	LiveNewsTable table = new LiveNewsTable(myContext);
    	table.mergeRow(row);    	
    }
}
