package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.Vector;

public class BannerDatabaseParser extends DictionaryParser {

	/**
	 * This initializer runs only after super() has finished parsing, so characters() has to create
	 * each banner itself.
	 */
	private CBanner banner = new CBanner();

    public BannerDatabaseParser (DictionaryEntry[][] dictionariesFound) {

        super(dictionariesFound);

    }

    public BannerDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CBanner> av) {

        super(dictionariesFound, av);

    }

    @Override
	public void characters (String elementName, Object value) throws NullPointerException {

    	if (banner == null)
    		banner = new CBanner();

    	// A null value leaves the field at its default, so value.toString() in parse() never sees
    	// null.
    	if (value != null)
    		parse(elementName, value);

	}

	/**
	 * Names match case-insensitively and exactly, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		// BannerID
		if (elementName.equalsIgnoreCase("BannerID"))
			banner.bannerID = value2Long(value);
		// OrganizationID
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			banner.organizationID = value2Long(value);
		// SponsorName
		else if (elementName.equalsIgnoreCase("SponsorName"))
			banner.sponsorName = value.toString();
		// BannerImageFN
		else if (elementName.equalsIgnoreCase("BannerImageFN"))
			banner.bannerImageFN = value.toString();
		// Type
		else if (elementName.equalsIgnoreCase("Type"))
			banner.type = value2Int(value);
		// UseEmbeddedBrowser
		else if (elementName.equalsIgnoreCase("UseEmbeddedBrowser"))
			banner.useEmbeddedBrowser = value2Boolean(value);
		// ClickThruURL
		else if (elementName.equalsIgnoreCase("ClickThruURL"))
			banner.clickThruURL = value.toString();
		// DisplayRules
		else if (elementName.equalsIgnoreCase("DisplayRules"))
			banner.displayRules = value.toString();
		// EffectiveFromDate
		else if (elementName.equalsIgnoreCase("EffectiveFromDate"))
			banner.effectiveFromDate = value.toString();
		// EffectiveToDate
		else if (elementName.equalsIgnoreCase("EffectiveToDate"))
			banner.effectiveToDate = value.toString();
		// Longitude
		else if (elementName.equalsIgnoreCase("Longitude"))
			banner.longitude = value2Double(value);
		// Latitude
		else if (elementName.equalsIgnoreCase("Latitude"))
			banner.latitude = value2Double(value);
		// ActiveZoneRadius
		else if (elementName.equalsIgnoreCase("ActiveZoneRadius"))
			banner.activeZoneRadius = value2Int(value);
		// EventType
		else if (elementName.equalsIgnoreCase("EventType"))
			banner.eventType = value2Int(value);
		// ShowOnVersionsLowerThan
		else if (elementName.equalsIgnoreCase("ShowOnVersionsLowerThan"))
			banner.showOnVersionsLowerThan = value.toString();
		// GuideID
		else if (elementName.equalsIgnoreCase("GuideID"))
			banner.guideID = value2Long(value);
		// ObjectID
		else if (elementName.equalsIgnoreCase("ObjectID"))
			banner.objectID = value2Long(value);

	}

	@Override
	public void endElement () {

		// The shared list is created even when no banner from this parse ends up saved.
		if (myVector == null &&
				CApplicationData.getInstance().m_Banner == null) {

			CApplicationData.getInstance().m_Banner = new Vector<CBanner>();

		}

		// Banners can be image only, etc. so just ensure we have the base data
		if (banner.bannerImageFN != null) {

			// Only allow the banner if it applies to the version of our application

			boolean fSaveThisBanner = false;

			// If this banner only is shown on versions before this do not show it
			if (banner.showOnVersionsLowerThan != null &&
					banner.showOnVersionsLowerThan.length() > 0) {

				String szVersion = CApplicationData.getInstance().appSettings.getApplicationVersion();

				// Only the text before the first space is compared, e.g. "2.1 beta" gives "2.1".
				String[] versionPieces = szVersion.split(" ");
				String appVersionNumber = versionPieces[0];

				// Versions are compared part by part as numbers and must be strictly lower than the
				// threshold, so "2.1" against "2.3" is saved and "2.3" or "10.1" against "9.0" is not.
				if (Tools.compareVersions(appVersionNumber, banner.showOnVersionsLowerThan) < 0)
					fSaveThisBanner = true;

			} else
				fSaveThisBanner = true;

			if (fSaveThisBanner) {

				if (myVector == null)
					CApplicationData.getInstance().m_Banner.addElement(banner);
				else
					myVector.addElement(banner);

			}

		}

		// Clearing this makes the next record start a fresh banner, so saved banners never share
		// an instance.
		banner = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
