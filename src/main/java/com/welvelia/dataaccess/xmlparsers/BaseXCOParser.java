/*
 * Serves as the SAX handler base that the parsers extend. It keeps the Android context and an
 * optional program ID, and reads the device OS version into apiVersion once at construction. It
 * also supplies converters from element text to long, int, boolean, double and byte. Each
 * converter logs a failed parse and returns 0, 0.0 or false instead of throwing, so one bad value
 * does not stop a parse; subclasses set success and callers read it through isSuccessful.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.AppConstants;

import org.xml.sax.helpers.DefaultHandler;

public class BaseXCOParser extends DefaultHandler {

	protected long programID;
	protected boolean success = false;
	protected int    apiVersion; 
	public    Context context;

	public static final String sep        = ",";
	public static final String apostrophe = "'";

	public BaseXCOParser(Context myContext) {
	    context = myContext;
        setAPIVersion(); 
	}

	public BaseXCOParser(Context myContext, long progID) {
		context = myContext;
		programID  = progID;
        setAPIVersion(); 
	}

    private void setAPIVersion() {
        // parseInt is not guarded here, so a version string that is not a plain integer makes both
        // constructors throw NumberFormatException.
        apiVersion = Integer.parseInt(AppConstants.DEVICE_OS_VERSION);
    }
    
	public boolean isSuccessful() {
		return success;
	}

	public String sb2String(StringBuffer sb) {
		String s = null;

		try {
			s = sb.toString();
		}
		catch(Exception e) {
			Log.e(getClass().getName(), "sb2String exception:" + e.getMessage());
		}

		return s;
	}

	public long sb2Long(StringBuffer sb) {
		// A null buffer and empty text both give 0, and text such as "12a" is logged and also
		// gives 0.
		return sb == null ? 0 : string2Long( sb.toString() );
	}

	public long string2Long(String string) {
		long myLong = 0;
		
		if(string != null && string.length() > 0) {

			try {
				myLong = Long.parseLong(string);
			}
			catch(Exception e) {
				Log.e(getClass().getName(), "string2Long exception:" + e.getMessage());
			}
			
		}

		return myLong;
	}

	public int sb2Int(StringBuffer sb) {
		return sb == null ? 0 : string2Int( sb.toString() );
	}

	public int string2Int(String string) {
		int myInt = 0;
		
		if(string != null && string.length() > 0) {

			try {
				myInt = Integer.parseInt(string);
			}
			catch(Exception e) {
				Log.e(getClass().getName(), "string2Int exception:" + e.getMessage());
			}
		}

		return myInt;
	}

  public boolean string2Boolean(String string) {
    // Only a value that parses to exactly 1 is true; "0", "2", "" and null all give false.
    return string2Int(string) == 1 ? true : false;
  }

  public boolean sb2Boolean(StringBuffer sb) {
    int base10 = 0;

    if(sb != null && sb.length() > 0) {

      try {
        base10 = Integer.parseInt(sb.toString());
      }
      catch(Exception e) {
        Log.e(getClass().getName(), "sb2Boolean exception:" + e.getMessage());
      }      
    }
    
    // parseInt does not trim, so " 1" fails, is logged and yields false like any value other than
    // 1.
    return base10 == 1 ? true : false;
  }
    
	public double sb2Double(StringBuffer sb) {
		return sb == null ? 0.0 : string2Double( sb.toString());
	}

	public double string2Double(String strValue) {
		double f = 0.0;

		try {
			// There is no empty or null check before parsing, so null or "" is caught, logged and
			// returns 0.0.
			f = Double.parseDouble( strValue );
		}
		catch(Exception e) {
			Log.e(getClass().getName(), "string2Double exception:" + e.getMessage());
		}

		return f;
	}

	public byte chars2Byte(char[] ch, int start, int length) {
		byte myByte = 0;

		try {
			// A byte holds -128 to 127, so the text "200" is logged and gives 0.
			myByte = Byte.parseByte( new String(ch, start, length) );
		}
		catch(Exception e) {
			Log.e(getClass().getName(), "chars2Byte exception:" + e.getMessage());
		}

		return myByte;
	}

}
