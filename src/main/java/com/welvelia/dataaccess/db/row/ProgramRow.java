/*
 * Reads and updates CM_PROGRAM rows through DatabaseHelper, which returns results as a
 * DictionaryEntry[row][column] grid whose cells carry a value. The constructor and
 * getGeoFenceProgram turn that grid into CProgram objects with ProgramDatabaseParser and keep the
 * first one. The other static helpers work on single columns: image file names resolved to local
 * paths, tag counts and lists, favorite IDs, and the favorite and refreshedByCS flags. Most
 * queries take the organization ID from the CApplicationData singleton's appSettings.
 * setParentProgramExists is the exception: it reads the in-memory mProgramVector and never touches
 * the database.
 */
package com.welvelia.dataaccess.db.row;

import android.content.Context;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Iterator;
import java.util.Vector;

public class ProgramRow {
	/**
	 * Stays null when no row matches the ID passed to the constructor.
	 */
	public CProgram  myProgram = null;
	private static final String TAG = ProgramRow.class.getSimpleName();
	
	
	public ProgramRow(long programID){
		Vector<CProgram> dbRecs = null;
		// Find the program matching the proposed record ID.
		String sql = "SELECT * from CM_PROGRAM where ProgramId = " + programID;			
		DictionaryEntry[][] records = DatabaseHelper.get(sql);
		ProgramDatabaseParser dbParser = new ProgramDatabaseParser(records, new Vector<CProgram>());
		// Take the first record found in the parser.
		dbRecs = dbParser.getMyVector();
		// If several rows share the ID, only the first parsed program is kept; with none,
		// myProgram remains null.
		if (dbRecs.size() >= 1) myProgram = dbRecs.elementAt(0);			

	}			

	// Returns a single geofence program. A geofence program is defined as having an event latitude or an event
	// longitude != 0. If multiple geofence programs exist, only the first one is chosen. All subsequent ones are ignored.
	public static CProgram getGeoFenceProgram(){
	 
		Vector<CProgram> dbRecs = null;
		// There is no ORDER BY, so the "first" geofence program is whichever row the database
		// returns first.
		String sql = "SELECT * from CM_PROGRAM where eventLatitude<>0 OR EventLongitude<>0";		
		DictionaryEntry[][] records = DatabaseHelper.get(sql);
		ProgramDatabaseParser dbParser = new ProgramDatabaseParser(records, new Vector<CProgram>());
		// Take the first record found in the parser.
		dbRecs = dbParser.getMyVector();
		if (dbRecs.size() < 1) {
			return null;
		
		}
		else {		
			return dbRecs.elementAt(0);
		}
			
	};
	
	
	/**
	 * The three public image-path methods differ only in the CM_PROGRAM column they pass to
	 * getProgramImagePath.
	 */
	public static String getProgramWatermarkImagePath(Context ctx, long programID, long organizationID) {

	    return getProgramImagePath(ctx, programID, organizationID, "WatermarkImageFN");
	}

	public static String getProgramBackgroundImagePath(Context ctx, long programID, long organizationID) {

		return getProgramImagePath(ctx, programID, organizationID, "CustomBackgroundImageFN");
    }

    public static String getProgramGuideBackgroundImagePath(Context ctx, long programID, long organizationID) {

        return getProgramImagePath(ctx, programID, organizationID, "GuideBackgroundImageFN");
    }
    

    /* Looks up the image file name stored in the given column for the requested program. If none is found,
     * falls back to the organization's parent program, then resolves the local path of the image via DLImage. */
    private static String getProgramImagePath(Context ctx, long programID, long organizationID, String columnName){
    	CApplicationData.getInstance();
        
        String imagePath = null;
        
        // The IS NOT NULL filter makes a program whose column is empty return zero rows, which is
        // what triggers the parent-program fallback below.
        DictionaryEntry[][] imageNameRecs = DatabaseHelper.get("select " + columnName + 
        		" from CM_PROGRAM where " + columnName + " IS NOT NULL AND ProgramID =" + programID);
		
		if(imageNameRecs == null || imageNameRecs.length == 0){

				// Falls back to the organization's parent program; if several parents have a value
				// in the column, the first returned row wins.
				imageNameRecs = DatabaseHelper.get("SELECT " + columnName  + 
						" FROM CM_PROGRAM " +" WHERE IsParentProgram=1 AND "+columnName + " IS NOT NULL AND OrganizationID =" + organizationID);
			}


		if(imageNameRecs != null && imageNameRecs.length > 0 ){
			if(imageNameRecs[0][0].value != null){
				DLImage dli = new DLImage(ctx);
				imagePath = dli.getPath(imageNameRecs[0][0].value.toString());
				return imagePath;
			}
		}

        // Reached with null when neither the program nor a parent program has a file name in the
        // column.
        return imagePath;
    }	
	
	/**
	 * Rebuilds blnParentProgramExists from the cached program list. The flag is reset to false
	 * first, so a null list leaves it false, and the scan stops at the first parent. For example,
	 * with programs [child, parent, child] the loop exits on the second one with true.
	 */
	public static void setParentProgramExists(){
		CApplicationData appData = CApplicationData.getInstance();
		boolean booleanValue = false;
		appData.blnParentProgramExists = booleanValue;
		if(appData.mProgramVector != null){
			Iterator<CProgram> iter = appData.mProgramVector.iterator();
			CProgram program;
			while(iter.hasNext()){
		
				program = iter.next();
				if(program.isParentProgram){
					booleanValue = true;
					break;
				}
			}
		}
		appData.blnParentProgramExists = booleanValue;
		
	}
	
	/**
	 * Counts this organization's programs that have tags. With a category, LIKE does a substring
	 * match, so "art" also matches a Tags value such as "Smart,Music". Returns false when the
	 * result is empty or the count is null; a non-numeric count would make parseInt throw.
	 */
	public static boolean tagsExist(String specCategory){
		String query;
        boolean retVal = false;

       	ApplicationPListSettings as = CApplicationData.getInstance().appSettings;

       	if (specCategory == null)
       		query = "SELECT count(programID) FROM CM_PROGRAM WHERE Tags IS NOT NULL AND OrganizationID=" + as.getOrganizationID();
       	else {
       		// Escape quotes so the filter stays inside the string literal.
       		String escapedCategory = specCategory.replace("'", "''");
       		query = "SELECT count(programID) FROM CM_PROGRAM WHERE Tags IS NOT NULL AND Tags like '%"+escapedCategory+"%'" 
       				+ " AND OrganizationID=" + as.getOrganizationID();
       	}

		DictionaryEntry[][] tags = DatabaseHelper.get(query);
		if(tags != null && tags.length > 0 && tags[0][0].value != null){
			if(Integer.parseInt(tags[0][0].value.toString())>0){
				
				retVal = true;
			}
			else{
				retVal = false;
			}
        }
		return retVal;
	}		
	
	/**
	 * Builds a case-insensitive unique list of individual tags from the comma-separated Tags
	 * column, keeping the first spelling seen. For example, with no category, rows "Art,Music" and
	 * "music,Food" give [Art, Music, Food]. With category "Art", only rows containing "Art" are
	 * read, and "Art" itself is dropped, leaving [Music].
	 */
	public static Vector<String> buildTagList(String specCategory){
		String query;
		Vector<String> tagVector = new Vector<String>();

       	ApplicationPListSettings as = CApplicationData.getInstance().appSettings;

       	if (specCategory == null)
       		query = "SELECT Tags FROM CM_PROGRAM WHERE Tags IS NOT NULL AND OrganizationID=" + as.getOrganizationID();
       	else {
       		// Escape quotes so the filter stays inside the string literal.
       		String escapedCategory = specCategory.replace("'", "''");
       		query = "SELECT Tags FROM CM_PROGRAM WHERE Tags IS NOT NULL AND Tags like '%"+escapedCategory+"%'" + " AND OrganizationID=" + as.getOrganizationID();
       	}

		DictionaryEntry[][] tagResults = DatabaseHelper.get(query);
		// A null result still yields an empty vector, so callers never receive null.
		if(tagResults != null){        			
        	for(int index=0; index < tagResults.length;index++){
				if(tagResults[index][0].value != null){
       				// trim applies only to the whole string; a token after a comma keeps its
       				// leading space, so "a, b" yields "a" and " b".
       				String[] tagsArray = tagResults[index][0].value.toString().trim().split(",");
	        		for(int j=0;j<tagsArray.length; j++)
	        		{
	        			String tag = tagsArray[j]; 
	        			
	        			// Don't include the same category we are filtering by ...
	        			if (specCategory != null && tag.equalsIgnoreCase(specCategory))
	        				continue;
	        			// Don't allow duplicates in the vector ...
	        			boolean isFound = false;
	        			// Linear scan of the list for each tag, comparing with equalsIgnoreCase.
	        			for (int i = 0; i < tagVector.size(); i++) {
	        				String temp = tagVector.get(i);
	        				if (tag.equalsIgnoreCase(temp)) {
	        					isFound = true;
	        					break;
	        				}
	        			}
	        			if (!isFound)
		              		tagVector.add(tag);
		        	}
        		}
			}
        	return tagVector;
		}
		else{
			return tagVector;
		}
	}
	
	
	/**
	 * Joins this organization's favorite program IDs with commas in database order, for example
	 * "12,40,7". Returns null rather than an empty string when there are none.
	 */
	public static String getFavoritesIDString(){
		
		String query;

       	ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
       	query = "SELECT ProgramID FROM CM_PROGRAM WHERE OrganizationID=" + as.getOrganizationID()
       			+ " AND IsFavorite=1";

		DictionaryEntry[][] favorites = DatabaseHelper.get(query);
		String idString = null;
		if(favorites != null){        			
			for(int index=0; index < favorites.length;index++){
				if(favorites[index][0].value != null){
					
					String programIDStr = favorites[index][0].value.toString();
					if(idString == null) 
						idString = programIDStr;
					else 
						idString = idString + "," + programIDStr;
				}
			}
		}
		return idString;
	}	
 
	public static boolean setFavorite(boolean favorite, long myProgramID){

		// Stores the flag as 1 or 0; the returned boolean is whatever executeSQLQuery reports.
		String q = "UPDATE CM_PROGRAM set isFavorite=" + (favorite ? "1" : "0") + " WHERE ProgramID=" + myProgramID;
		boolean success = DatabaseHelper.executeSQLQuery(q);
		return success;
	}

	public static boolean setRefreshedByCS(long myProgramID){

		// Only sets the flag to 1; nothing in this class clears it.
		String q = "UPDATE CM_PROGRAM set refreshedByCS=1 WHERE ProgramID=" + myProgramID;
		boolean success = DatabaseHelper.executeSQLQuery(q);
		return success;
	}
}
