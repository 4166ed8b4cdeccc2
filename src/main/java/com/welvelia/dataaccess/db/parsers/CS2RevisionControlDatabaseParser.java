/*
 * Builds one CCS2RevisionControl per record from the base parser's key/value callbacks and
 * collects them in myVector. If no vector was passed in, endElement creates one, so getMyVector
 * returns the results. characters fills the current object, and endElement appends it and clears
 * the field, so the next record starts with a new object.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CCS2RevisionControl;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class CS2RevisionControlDatabaseParser extends DictionaryParser {

	/**
	 * Starts null. characters creates it on first use for each record, because parsing runs inside
	 * the super constructor.
	 */
	private CCS2RevisionControl cs2RevisionControl;

    public CS2RevisionControlDatabaseParser (DictionaryEntry[][] dictionariesFound) {

        super(dictionariesFound);

    }

    public CS2RevisionControlDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CCS2RevisionControl> av) {

        super(dictionariesFound, av);

    }

    @Override
	public void characters (String elementName, Object value) throws NullPointerException {

    	if (cs2RevisionControl == null)
    		cs2RevisionControl = new CCS2RevisionControl();

    	if (value != null)
    		parse(elementName, value);

	}

	/**
	 * Names are matched ignoring case, and unknown names are skipped. Numeric fields become 0 when
	 * their text does not parse.
	 */
	private void parse (String elementName, Object value) {

		// RevisionControlID
		if (elementName.equalsIgnoreCase("RevisionControlID"))
			cs2RevisionControl.revisionControlID = value2Long(value);
		// OrganizationID
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			cs2RevisionControl.organizationID = value2Long(value);
		// ProgramID
		else if (elementName.equalsIgnoreCase("ProgramID"))
			cs2RevisionControl.programID = value2Long(value);
		// ComponentName
		else if (elementName.equalsIgnoreCase("ComponentName"))
			cs2RevisionControl.componentName = value.toString();
		// CurrentRevisionNumber
		else if (elementName.equalsIgnoreCase("CurrentRevisionNumber"))
			cs2RevisionControl.currentRevisionNumber = value2Long(value);
		// LatestRevisionNumber
		else if (elementName.equalsIgnoreCase("LatestRevisionNumber"))
			cs2RevisionControl.latestRevisionNumber = value2Long(value);
		// NumRevisionsAvailable
		else if (elementName.equalsIgnoreCase("NumRevisionsAvailable"))
			cs2RevisionControl.numRevisionsAvailable = value2Int(value);
		// FilenameSignature
		else if (elementName.equalsIgnoreCase("FilenameSignature"))
			cs2RevisionControl.filenameSignature = value.toString();
		// AllFilenameSignature
		else if (elementName.equalsIgnoreCase("AllFilenameSignature"))
			cs2RevisionControl.allFilenameSignature = value.toString();
		// LastUpdatedDateTime
		else if (elementName.equalsIgnoreCase("LastUpdatedDateTime"))
			cs2RevisionControl.lastUpdatedDateTime = value.toString();


	}

	@Override
	public void endElement () {

		if (myVector == null)
			myVector = new Vector<CCS2RevisionControl>();

		// If no entry in the record had a non-null key, characters never ran and null is appended.
		myVector.addElement(cs2RevisionControl);

		// Clearing the field makes characters start a new object for the next record instead of
		// overwriting the one just stored.
		cs2RevisionControl = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
