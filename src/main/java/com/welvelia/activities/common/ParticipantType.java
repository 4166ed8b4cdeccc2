/*
 * Holds one participant type parsed from a '|'-separated list of ':'-separated records, plus
 * static helpers over a vector of them. buildTypeArrayFromRawList builds the vector,
 * getTypesAsCSVString joins the raw type strings, and the two lookups return the first match by
 * type number or by segment index. The parser never sets segmentIndex, so it stays -1 until a
 * caller assigns it.
 */
package com.welvelia.activities.common;

import android.graphics.Color;
import android.util.Log;

import java.util.Vector;

public class ParticipantType
{
	private static final String TAG = ParticipantType.class.getSimpleName();

	public String typeAsString = null;
	public int type = 0;
	public String title = null;
	public String filterSegmentText = null;
	public int backgroundColor = 0;
	public int textColor = 0;
	public int segmentIndex = -1;
	
	public static Vector<ParticipantType> buildTypeArrayFromRawList(String raw)
	{				
		Vector<ParticipantType> vec = new Vector<ParticipantType>();
		// raw must be non-null; e.g. "1:Adult:A:#FF0000:#FFFFFF" yields type 1 titled Adult with
		// filter text A and both colors parsed.
		String[] rows = raw.split("[|]");	
		for (int index = 0; index < rows.length; index++)
		{
			try
			{
				ParticipantType pType = new ParticipantType();
				
				String[] fields = rows[index].split(":");
				// Rows with fewer than three fields are dropped, and a non-numeric type throws, so
				// that row is logged and skipped.
				if (fields.length >= 3)
				{
					pType.typeAsString = fields[0];
					if (fields[0] != null)
						pType.type = Integer.parseInt(fields[0].trim());
					pType.title = fields[1];
					pType.filterSegmentText = fields[2];
					// A color is parsed only when the field is exactly 7 characters, like
					// "#RRGGBB"; otherwise it stays 0.
					if ((fields.length >= 4) && (fields[3] != null) && (fields[3].length() == 7))
						pType.backgroundColor = Color.parseColor(fields[3]);
					if ((fields.length >= 5) && (fields[4] != null) && (fields[4].length() == 7))
						pType.textColor = Color.parseColor(fields[4]);
					vec.add(pType);
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "Exception building type array:" + e.getLocalizedMessage());
			}		
		}
		return vec;
	}
	
	public static String getTypesAsCSVString(Vector<ParticipantType> myTypes)
	{
		String result = null;
		// A null or empty vector gives null; types "1" and "2" give "1,2".
		if ((myTypes != null) && (myTypes.size() != 0))
		{
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < myTypes.size(); i++)
			{
				if (i > 0)
					sb.append(",");
				sb.append(myTypes.elementAt(i).typeAsString);
			}
			result = sb.toString();
		}
		return result;
	}
	
	/**
	 * Returns the first match or null; myTypes must be non-null.
	 */
	public static ParticipantType getTypeFromList(int typeToMatch, Vector<ParticipantType> myTypes)
	{	
		ParticipantType pType = null;
		
		for (int i = 0; i < myTypes.size(); i++)
		{
			pType = myTypes.elementAt(i);
			if (pType.type == typeToMatch)
			{
				return pType;
			}
		}				
		return null;
	}
	
	public static ParticipantType getTypeBySegmentIndexFromList(int segmentIndexToMatch, Vector<ParticipantType> myTypes)
	{	
		ParticipantType pType = null;
		
		for (int i = 0; i < myTypes.size(); i++)
		{
			pType = myTypes.elementAt(i);
			if (pType.segmentIndex == segmentIndexToMatch)
			{
				return pType;
			}
		}				
		return null;
	}
}
