/*
 * Builds CActivity objects from result rows, one row at a time. Each key/value pair of a row
 * arrives through characters(), which creates the pending object and sets one field through
 * parse(). endElement() then appends that object to CApplicationData.mActivity and clears it for
 * the next row. The activity field is the only state kept between calls, so one row's pairs must
 * be followed by its endElement() before the next row starts. Failures are only logged.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CActivity;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns Activity result rows (columns named as in the table) into CActivity objects and adds
 * them to CApplicationData.mActivity, which is created when it is null.
 */
public class ActivityDatabaseParser extends DictionaryParser {

	/**
	 * Starts null; the first characters() call of each row creates the object.
	 */
	private CActivity activity;

    /**
     * The rows are handed straight to DictionaryParser; this class keeps no reference to them.
     */
    public ActivityDatabaseParser (DictionaryEntry[][] dictionariesFound) {

        super(dictionariesFound);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		// The object is created before the null check in characters(), so a row with at least one
		// pair, even if every value is null, still yields a CActivity with default fields.
		if (activity == null)
			activity = new CActivity();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		// The branches are tested in order. Text columns store value.toString(), and the other
		// columns go through the inherited value2 helpers. A null elementName throws
		// NullPointerException from equalsIgnoreCase. A new column needs both a branch here and a
		// matching CActivity field.
		if (elementName.equalsIgnoreCase("ActivityID"))
			activity.activityID = value2Long(value);
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			activity.organizationID = value2Long(value);
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			activity.targetTitle = value.toString();
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			activity.targetDescription = value.toString();
		else if (elementName.equalsIgnoreCase("ThumbnailImageFN"))
			activity.thumbnailImageFN = value.toString();
		else if (elementName.equalsIgnoreCase("BackgroundImageFN"))
			activity.backgroundImageFN = value.toString();
		else if (elementName.equalsIgnoreCase("Tags"))
			activity.tags = value.toString();
		else if (elementName.equalsIgnoreCase("BackgroundColor"))
			activity.backgroundColor = value.toString();
		else if (elementName.equalsIgnoreCase("OverrideTextColor"))
			activity.overrideTextColor = value.toString();
		else if (elementName.equalsIgnoreCase("EventType"))
			activity.eventType = value2Int(value);
		else if (elementName.equalsIgnoreCase("Selected"))
			activity.selected = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("ImportedIntoCalendar"))
			activity.importedIntoCalendar = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("LocationID"))
			activity.locationID = value2Long(value);
		else if (elementName.equalsIgnoreCase("GuideID"))
			activity.guideID = value2Long(value);
		else if (elementName.equalsIgnoreCase("TourID"))
			activity.tourID = value2Long(value);
		else if (elementName.equalsIgnoreCase("URL"))
			activity.url = value.toString();
		else if (elementName.equalsIgnoreCase("TicketURL"))
			activity.ticketURL = value.toString();
		else if (elementName.equalsIgnoreCase("UseEmbeddedBrowser"))
			activity.useEmbeddedBrowser = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("StartTime"))
			activity.startTime = value.toString();
		else if (elementName.equalsIgnoreCase("EndTime"))
			activity.endTime = value.toString();
		else if (elementName.equalsIgnoreCase("RecurringDays_SMTWTFS"))
			activity.recurringDays_SMTWTFS = value2Int(value);
		else if (elementName.equalsIgnoreCase("InactiveFromDate"))
			activity.inactiveFromDate = value.toString();
		else if (elementName.equalsIgnoreCase("InactiveToDate"))
			activity.inactiveToDate = value.toString();
		else if (elementName.equalsIgnoreCase("ActivityDate"))
			activity.activityDate = value.toString();
		else if (elementName.equalsIgnoreCase("Latitude"))
			activity.latitude = value2Double(value);
		else if (elementName.equalsIgnoreCase("Longitude"))
			activity.longitude = value2Double(value);
		else if (elementName.equalsIgnoreCase("ActiveZoneRadius"))
			activity.activeZoneRadius = value2Int(value);
		else if (elementName.equalsIgnoreCase("EffectiveFromDate"))
			activity.effectiveFromDate = value.toString();
		else if (elementName.equalsIgnoreCase("EffectiveToDate"))
			activity.effectiveToDate = value.toString();
		else if (elementName.equalsIgnoreCase("SuppressText"))
			activity.suppressText = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("OverrideDateTimeText"))
			activity.overrideDateTimeText = value.toString();
		else if (elementName.equalsIgnoreCase("NumDays"))
			activity.numDays = value2Int(value);
		else if (elementName.equalsIgnoreCase("IsPrivate"))
			activity.isPrivate = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("TwitterHashTag"))
			activity.twitterHashTag = value.toString();
		else if (elementName.equalsIgnoreCase("ObjectID"))
			activity.objectID = value2Long(value);
		else if (elementName.equalsIgnoreCase("PublicReference"))
			activity.publicReference = value.toString();

	}

	/**
	 * Runs once per row, after that row's last pair.
	 */
	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (activity == null)
			return;

		// Rows are appended to whatever mActivity already holds. Nothing here clears it, so
		// parsing the same rows twice stores each activity twice.
		CApplicationData appData = CApplicationData.getInstance();
		// mActivity is created only on first use, so earlier entries are kept.
		if (appData.mActivity == null)
			appData.mActivity = new Vector<CActivity>();

		// Activities keep the order in which their rows were delivered.
		appData.mActivity.addElement(activity);

		// Clearing this makes the next row start a fresh object.
		activity = null;

	}

	/**
	 * This method does not clear activity, so a partly filled object stays pending until the next
	 * endElement() stores it.
	 */
	@Override
	public void exception(Exception e) {

		// When the exception has no message, string concatenation writes the text "null".
		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
