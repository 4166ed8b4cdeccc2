/*
 * Converts key/value records into CGPMenuItem objects, one per record. The base constructor walks
 * the records, calling characters for each keyed entry and endElement after each record's last
 * entry. characters lazily creates the current item and copies matching values into its fields.
 * endElement files the item either into the caller's vector or into the shared CApplicationData
 * m_CGPMenuitem list, then clears the field so the next record gets a new item. Because the shared
 * list is reused across parsers, its existing items are kept and new ones are appended.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GPMenuItemDatabaseParser extends DictionaryParser {
	
	private static final String TAG = GPMenuItemDatabaseParser.class.getSimpleName();
	
	/**
	 * The super constructor runs the whole parse before this initializer executes, so the field is
	 * null during parsing and characters creates each item. This initializer only runs after
	 * parsing is finished.
	 */
	private CGPMenuItem menuItem = new CGPMenuItem();

    public GPMenuItemDatabaseParser (DictionaryEntry[][] dictionariesFound) {
        super(dictionariesFound);
    }

    /**
     * Passing av sends every parsed item into it rather than into the application-wide list.
     */
    public GPMenuItemDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CGPMenuItem> av) {
        super(dictionariesFound, av);
    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		// This null check is what creates the first item and each later one, because endElement
		// sets the field to null.
		if (menuItem == null)
			menuItem = new CGPMenuItem();

		// A null value leaves the field at its default. The literal text "null" is still passed
		// on, and the value2 helpers map it to 0.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Each name is compared in full ignoring case, so "Type" never matches "Type2". The first
	 * match wins, and unknown names are ignored. Numeric fields get 0 when their text does not
	 * parse. Boolean fields are true only for "1" or "true".
	 */
	private void parse (String elementName, Object value) {

		// GPMenuItemID
		if (elementName.equalsIgnoreCase("GPMenuItemID"))
			menuItem.menuItemID = value2Long(value);
		// OrganizationID
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			menuItem.organizationID = value2Long(value);
		// TargetTitle
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			menuItem.targetTitle = value.toString();
		// TargetDescription
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			menuItem.targetDescription = value.toString();
		// ThumbnailImageFN
		else if (elementName.equalsIgnoreCase("ThumbnailImageFN"))
			menuItem.thumbnailImageFN = value.toString();
		// Type
		else if (elementName.equalsIgnoreCase("Type"))
			menuItem.type = value2Int(value);
		// Type2
		else if (elementName.equalsIgnoreCase("Type2"))
			menuItem.type2 = value2Int(value);
		// SubType
		else if (elementName.equalsIgnoreCase("SubType"))
			menuItem.subType = value.toString();
		// URL
		else if (elementName.equalsIgnoreCase("URL"))
			menuItem.url = value.toString();
		// useEmbeddedBrowser
		else if (elementName.equalsIgnoreCase("useEmbeddedBrowser"))
			menuItem.useEmbeddedBrowser = value2Boolean(value);
		// Latitude
		else if (elementName.equalsIgnoreCase("Latitude"))
			menuItem.latitude = value2Double(value);
		// Longitude
		else if (elementName.equalsIgnoreCase("Longitude"))
			menuItem.longitude = value2Double(value);
		// MapSpan
		else if (elementName.equalsIgnoreCase("MapSpan"))
			menuItem.mapSpan = value2Double(value);
		// List
		else if (elementName.equalsIgnoreCase("List"))
			menuItem.list = value.toString();
		// List2
		else if (elementName.equalsIgnoreCase("List2"))
			menuItem.list2 = value.toString();
		// EffectiveFromDate
		else if (elementName.equalsIgnoreCase("EffectiveFromDate"))
			menuItem.effectiveFromDate = value.toString();
		// EffectiveToDate
		else if (elementName.equalsIgnoreCase("EffectiveToDate"))
			menuItem.effectiveToDate = value.toString();
		// GuideID
		else if (elementName.equalsIgnoreCase("GuideID"))
			menuItem.guideID = value2Long(value);
		// SurveyID
		else if (elementName.equalsIgnoreCase("SurveyID"))
			menuItem.surveyID = value2Long(value);
		// EventType
		else if (elementName.equalsIgnoreCase("EventType"))
			menuItem.eventType = value2Int(value);
		// AudioID
		else if (elementName.equalsIgnoreCase("AudioID"))
			menuItem.audioID = value2Long(value);
		// MovieID
		else if (elementName.equalsIgnoreCase("MovieID"))
			menuItem.movieID = value2Long(value);
		// HTMLPageID
		else if (elementName.equalsIgnoreCase("HTMLPageID"))
			menuItem.htmlPageID = value2Long(value);
		// BannerID
		else if (elementName.equalsIgnoreCase("BannerID"))
			menuItem.bannerID = value2Long(value);
		// ImageFN
		else if (elementName.equalsIgnoreCase("ImageFN"))
			menuItem.imageFN = value.toString();
		// StartSlideShow
		else if (elementName.equalsIgnoreCase("StartSlideShow"))
			menuItem.startSlideShow = value2Boolean(value);
		// OnlyAllowFlickThru
		else if (elementName.equalsIgnoreCase("OnlyAllowFlickThru"))
			menuItem.onlyAllowFlickThru = value2Boolean(value);
		// IncludeDefaultSounds
		else if (elementName.equalsIgnoreCase("IncludeDefaultSounds"))
			menuItem.includeDefaultSounds = value2Boolean(value);
		// LastReloadDateTime
		else if (elementName.equalsIgnoreCase("LastReloadDateTime"))
			menuItem.lastReloadDateTime = value.toString();
		// CustomTitleBackgroundImageFN
		else if (elementName.equalsIgnoreCase("CustomTitleBackgroundImageFN"))
			menuItem.customTitleBackgroundImageFN = value.toString();
		// SuppressTitleSubtitleText
		else if (elementName.equalsIgnoreCase("SuppressTitleSubtitleText"))
			menuItem.suppressTitleSubtitleText = value2Boolean(value);
		// ButtonBackgroundImageFN
		else if (elementName.equalsIgnoreCase("ButtonBackgroundImageFN"))
			menuItem.buttonBackgroundImageFN = value.toString();
		// Color
		else if (elementName.equalsIgnoreCase("Color"))
			menuItem.color = value.toString();
		// IntroPageID
		else if (elementName.equalsIgnoreCase("IntroPageID"))
			menuItem.introPageID = value2Long(value);
		// PresetProgramID
		else if (elementName.equalsIgnoreCase("PresetProgramID"))
			menuItem.presetProgramID = value2Long(value);
		// RegistrationRequired
		else if (elementName.equalsIgnoreCase("RegistrationRequired"))
			menuItem.registrationRequired = value2Boolean(value);
		// ObjectID
		else if (elementName.equalsIgnoreCase("ObjectID"))
			menuItem.objectID = value2Long(value);
		// BackgroundImageFN
		else if (elementName.equalsIgnoreCase("BackgroundImageFN"))
			menuItem.backgroundImageFN = value.toString();
		// AllowAutoRotate
		else if (elementName.equalsIgnoreCase("AllowAutoRotate"))
			menuItem.allowAutoRotate = value2Boolean(value);
		// SuppressSubtitleLine
		else if (elementName.equalsIgnoreCase("SuppressSubtitleLine"))
			menuItem.suppressSubtitleLine = value2Boolean(value);
		// StoreSelectionRequired
		else if (elementName.equalsIgnoreCase("StoreSelectionRequired"))
			menuItem.storeSelectionRequired = value2Boolean(value);
		// OptionSelectionRequired
		else if (elementName.equalsIgnoreCase("OptionSelectionRequired"))
			menuItem.optionSelectionRequired = value2Boolean(value);
		// OtherGPMenuItemID
		else if (elementName.equalsIgnoreCase("OtherGPMenuItemID"))
			menuItem.otherGPMenuItemID = value2Long(value);

	}
	

	@Override
	public void endElement () {

		// With no caller vector, items go to the singleton's m_CGPMenuitem list, which is created
		// on first use and then appended to.
		if (myVector == null) {

			if (CApplicationData.getInstance().m_CGPMenuitem == null)
				CApplicationData.getInstance().m_CGPMenuitem = new Vector<CGPMenuItem>();

			// If no entry of the record had a non-null key, characters never ran and null is added
			// here.
			CApplicationData.getInstance().m_CGPMenuitem.addElement(menuItem);

		} else myVector.addElement(menuItem);

		// Clearing the item keeps the next record from writing into the one just stored.
		menuItem = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
