/*
 * Walks a two-dimensional array of key/value entries, treating each inner array as one record. It
 * feeds each record to subclass callbacks: characters for each entry with a non-null key, then
 * endElement after the record's last entry, so a subclass builds one object per record. Parsing
 * runs inside the constructors, before any subclass field initializers have run. The value2
 * helpers convert raw values to numbers or booleans and return 0 or false instead of throwing.
 */
package com.welvelia.common.dictionary;

import android.util.Log;

import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public abstract class DictionaryParser extends IDictionaryParserHandler {

	// Optional
	protected Vector myVector; // Class will call endElement which will create an instance and add to vector or assign to application object

	public DictionaryParser (DictionaryEntry[][] datasource) {

		myVector = null;

		parse(datasource);

	}

	/**
	 * av is stored before parsing starts so that endElement can already append records to it.
	 */
	public DictionaryParser (DictionaryEntry[][] datasource, Vector av) {

		myVector = av;

		parse(datasource);

	}

	private void parse (DictionaryEntry[][] dictionary) {

		try {

			if (dictionary != null &&
					dictionary.length > 0) {

				// A null or empty record is reported through exception and skipped, and later
				// records are still parsed.
				for (int nIndex = 0; nIndex < dictionary.length; nIndex++) {

					// Each dictionary is a record
					if (dictionary[nIndex] != null &&
							dictionary[nIndex].length > 0) {

						// An entry with a null key still counts toward the last index, so
						// endElement fires for it. A null entry throws here, and the outer catch
						// then ends the whole walk.
						for (int nIndex2 = 0; nIndex2 < dictionary[nIndex].length; nIndex2++) {

							// Each record is an array of key value pairs
							if (dictionary[nIndex][nIndex2].key != null)
								characters(dictionary[nIndex][nIndex2].key, dictionary[nIndex][nIndex2].value);


							if (nIndex2 == dictionary[nIndex].length - 1)
								endElement();

						}

					}
					else exception(new NullPointerException());

				}

			}

		} catch (Exception e) {

			exception(e);

		}

	}

	public long value2Long (Object valueObject) {

		long nRetValue = 0;

		// Null, or the text "null" in any case, yields 0. Text that does not parse, such as "12.5"
		// or " 7", is logged and also yields 0.
		if (valueObject != null &&
				!valueObject.toString().equalsIgnoreCase("null")) {

			try {

				nRetValue = Long.parseLong(valueObject.toString());

			} catch (Exception e) {

				Log.e(getClass().getName(), "Long parsing exception:<" + valueObject.toString() + ">");

			}

		}

		return nRetValue;

	}

	public int value2Int (Object valueObject) {

		int nRetValue = 0;

		if (valueObject != null &&
				!valueObject.toString().equalsIgnoreCase("null")) {

			try {

				nRetValue = Integer.parseInt(valueObject.toString());

			} catch (Exception e) {

				Log.e(getClass().getName(), "Integer parsing exception:<" + valueObject.toString() + ">");

			}

		}

		return nRetValue;

	}
	
	public double value2Double (Object valueObject) {

		double nRetValue = 0;

		if (valueObject != null &&
				!valueObject.toString().equalsIgnoreCase("null")) {

			try {

				nRetValue = Double.parseDouble(valueObject.toString());

			} catch (Exception e) {

				Log.e(getClass().getName(), "Long parsing exception:<" + valueObject.toString() + ">");

			}

		}

		return nRetValue;

	}
	
	public boolean value2Boolean (Object valueObject) {

   		boolean bResult = false;

   		if (valueObject != null) {

   			String szBoolean = valueObject.toString();

   			if (szBoolean != null &&
   				szBoolean.length() > 0) {

	   			// Only "1" or "true" in any case give true. Values such as "yes", "0" or an empty
	   			// string give false.
	   			if (szBoolean.equals("1") ||
	   					szBoolean.equalsIgnoreCase("true")) {

	   				bResult = true;

	   			}

   			}

   		}

   		return bResult;

   	}

	public Vector getMyVector () {

		return (myVector);
	
	}

}
