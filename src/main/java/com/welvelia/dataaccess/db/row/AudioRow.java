package com.welvelia.dataaccess.db.row;

import com.welvelia.dataaccess.db.table.DatabaseHelper;

public class AudioRow 
{
	public static boolean updateTable( long audioID, String fileName )
	{
		boolean updated = false; 
		// Any exception is logged and reported as false; otherwise the result comes from
		// DatabaseHelper.insertIntoTable.
		try
		{
			// single quotes are doubled so the file name cannot end the SQL literal
			String safeFileName = fileName == null ? null : fileName.replace( "'", "''" );
			String updateQry = "UPDATE CM_AUDIO SET IsAudioDataLocal=1, LocalAudioData='"+ safeFileName +"' WHERE AudioID="+ audioID;
			updated = DatabaseHelper.insertIntoTable( updateQry );
		}
		catch ( Exception e){
			e.printStackTrace();
		}
		
		return updated;
	}
}
