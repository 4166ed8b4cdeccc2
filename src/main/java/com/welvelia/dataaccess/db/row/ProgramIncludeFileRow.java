/*
 * Loads the include file records linked to a program from CM_PROGRAM_CM_INCLUDEFILE into
 * CProgramIncludeFile objects.
 */
package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgramIncludeFile;
import com.welvelia.dataaccess.db.parsers.ProgramIncludeFileDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class ProgramIncludeFileRow {

	public static Vector<CProgramIncludeFile> buildIncludeFileList(long programID)
	{
		Vector<CProgramIncludeFile> ifsVector = new Vector<CProgramIncludeFile>();
		ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
		String q;
		
		//	Determine the id statement clause
		if (programID > 0)
			q = "Select * from CM_PROGRAM_CM_INCLUDEFILE WHERE ProgramID="+programID;
		else
			q = "Select * from CM_PROGRAM_CM_INCLUDEFILE WHERE ProgramID="+as.getProgramID();

		// A programID of 0 or below falls back to the program ID in the application settings.
		DictionaryEntry[][] ifs = DatabaseHelper.get(q);
		// The parser fills ifsVector through its constructor, so the new object itself is not
		// kept.
		if (ifs != null && ifs.length != 0) {
			// the parser fills ifsVector
			new ProgramIncludeFileDatabaseParser(ifs,ifsVector);
		} else {
			// Returns null rather than an empty vector when the query finds nothing, so callers
			// must check for null.
			ifsVector = null;
		}
		return ifsVector;		
	}
	
}
