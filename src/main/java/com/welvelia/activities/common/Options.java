/*
 * Parses a delimited string of name=value options and answers typed lookups. Each typed getter
 * goes through getStringValue's linear scan, so the first entry with a matching name wins. A
 * missing or unparsable value yields null, false or 0.
 */
package com.welvelia.activities.common;

import android.util.Log;

public class Options
{
	private static final String TAG = Options.class.getSimpleName();

	private String rawOptionString;
	private String[] options;
	
	public Options(String raw)
	{
		Log.i(TAG, "Raw:" + raw);
		
		rawOptionString = raw;		
		// The default delimiter is ':', so "a=1:b=YES" gives two entries; a null raw string leaves
		// options null, and every lookup then returns its default.
		if (rawOptionString != null)
			options = rawOptionString.split("[:]");
	}
	
	public Options(String raw, String delimiterString)
	{
		Log.i(TAG, "Raw:" + raw);
		
		rawOptionString = raw;		
		// The delimiter is a regular expression, as String.split requires.
		if (rawOptionString != null)
			options = rawOptionString.split(delimiterString);
	}
	
	public boolean getBooleanValue(String optionName)
	{
		boolean result = false;
		String value = getStringValue(optionName);
		// Only "YES" in any case or "1" count as true, so "true" returns false.
		if (value != null && (value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("1")))
			result = true;
		return result;
	}
	
	public int getIntValue(String optionName)
	{
		int result = 0;
		String value = getStringValue(optionName);
		if (value != null)
		{
			try
			{
				// A non-numeric value returns 0, the same as a missing option.
				result = Integer.parseInt(value);			
			}
			catch(Exception e){}
		}
		return result;
	}
	
	public long getLongValue(String optionName)
	{
		long result = 0;
		String value = getStringValue(optionName);
		if (value != null)
		{
			try
			{
				result = Long.parseLong(value);			
			}
			catch (Exception e) {}
		}
		return result;
	}
	
	public String getStringValue(String optionName)
	{
		String result = null;
		
		if (options == null)
			return result;
		
		try
		{
			for (int index = 0; index < options.length; index++)
			{
				// This splits at the last '=', so "a=b=c" has name "a=b" and value "c". An entry
				// without '=' is skipped.
				if (options[index].lastIndexOf("=") >= 0 && optionName.equals(options[index].substring(0, options[index].lastIndexOf("="))))
				{
					result = options[index].substring(options[index].lastIndexOf("=") + 1, options[index].length());
					break;
				}
			}
		}
		catch (Exception e) {}
		
		return result;
	}
}
