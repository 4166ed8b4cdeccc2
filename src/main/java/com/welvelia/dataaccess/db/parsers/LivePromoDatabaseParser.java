package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CLivePromo;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns result rows (columns named as in the table) into CLivePromo objects and adds them to the
 * vector the caller hands in.
 */
public class LivePromoDatabaseParser extends DictionaryParser {

	/**
	 * Starts null; the first characters() call of each row creates the object.
	 */
	private CLivePromo livePromo;

    public LivePromoDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CLivePromo> av) {

        super(dictionariesFound, av);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (livePromo == null)
			livePromo = new CLivePromo();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		if (elementName.equalsIgnoreCase("LivePromoID"))
			livePromo.livePromoID = value2Long(value);
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			livePromo.organizationID = value2Long(value);
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			livePromo.targetTitle = value.toString();
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			livePromo.targetDescription = value.toString();
		else if (elementName.equalsIgnoreCase("EventType"))
			livePromo.eventType = value2Int(value);
		else if (elementName.equalsIgnoreCase("PromoIntroPageID"))
			livePromo.promoIntroPageID = value2Long(value);
		else if (elementName.equalsIgnoreCase("NumSecsPromoValid"))
			livePromo.numSecsPromoValid = value2Int(value);
		else if (elementName.equalsIgnoreCase("LiveDateTime"))
			livePromo.liveDateTime = value.toString();
		else if (elementName.equalsIgnoreCase("UserRegistrationRequired"))
			livePromo.userRegistrationRequired = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("IsUserRegistered"))
			livePromo.isUserRegistered = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("ProgramRevisionNumber"))
			livePromo.programRevisionNumber = value2Long(value);

	}

	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (livePromo == null)
			return;

		myVector.addElement(livePromo);

		// Clearing this makes the next row start a fresh object.
		livePromo = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
