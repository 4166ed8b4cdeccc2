/*
 * Turns rows of dictionary entries into CIntroPage records, one record per element. Each
 * characters call matches a column name, ignoring case, against a fixed list of keys and stores
 * the value in the matching field of the record being built, through the inherited value2Long,
 * value2Int and value2Boolean helpers or through toString. endElement then adds the finished
 * record to myVector when it is set, or otherwise to the shared CApplicationData intro page list.
 * It then clears the reference so the next characters call starts a fresh record. A row's columns
 * must therefore all arrive before that row's endElement.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class IntroPageDatabaseParser extends DictionaryParser {
    /**
     * Record currently being filled. It starts as a ready instance so the first characters call
     * has a target. After each endElement it is null until the next characters call makes a new
     * one, so an endElement with no characters call since the last one appends null.
     */
    private CIntroPage introPage = new CIntroPage();

    public IntroPageDatabaseParser(DictionaryEntry[][] my_datasource) {
        super(my_datasource);
    }

    public IntroPageDatabaseParser(DictionaryEntry[][] my_datasource, Vector<CIntroPage> my_vector) {
        super(my_datasource, my_vector);
    }

    @Override
    public void characters(String localName, Object value) {
        if (introPage == null) {
            introPage = new CIntroPage();
        }
        // A null value still creates the record above but changes no field, so that field keeps
        // whatever default CIntroPage gives it.
        if (value != null) {
            parse(localName, value);
        }
    }

    /**
     * Compares localName against each known column with equalsIgnoreCase, so "introPageId" and
     * "INTROPAGEID" both set introPageID. The first match wins, and a name that matches none of
     * the keys is ignored without error. Numeric and flag columns go through the inherited
     * converters, and every other column is kept as value.toString(), so a non-string value is
     * stored in its string form: for example, an Integer 5 given for TargetTitle becomes "5".
     */
    private void parse(String localName, Object value) {
        if (localName.equalsIgnoreCase("IntroPageID")) {
            introPage.introPageID = value2Long(value);
        } else if (localName.equalsIgnoreCase("OrganizationID")) {
            introPage.organizationID = value2Long(value);
        } else if (localName.equalsIgnoreCase("TargetTitle")) {
            introPage.targetTitle = value.toString();
        } else if (localName.equalsIgnoreCase("TargetDescription")) {
            introPage.targetDescription = value.toString();
        } else if (localName.equalsIgnoreCase("Type")) {
            introPage.type = value2Int(value);
        } else if (localName.equalsIgnoreCase("BackgroundImageFN")) {
            introPage.backgroundImageFN = value.toString();
        } else if (localName.equalsIgnoreCase("VisitLengthOverrideList")) {
            introPage.visitLengthOverrideList = value.toString();
        } else if (localName.equalsIgnoreCase("BarCodeImage")) {
            introPage.barCodeImage = value.toString();
        } else if (localName.equalsIgnoreCase("GuideID")) {
            introPage.guideID = value2Long(value);
        } else if (localName.equalsIgnoreCase("ClickThruURL")) {
            introPage.clickThruURL = value.toString();
        } else if (localName.equalsIgnoreCase("SurveyID")) {
            introPage.surveyID = value2Long(value);
        } else if (localName.equalsIgnoreCase("ShowBanner")) {
            introPage.showBanner = value2Boolean(value);
        } else if (localName.equalsIgnoreCase("CapturePostalCode")) {
            introPage.capturePostalCode = value2Boolean(value);
        } else if (localName.equalsIgnoreCase("CapturePhoneNumber")) {
            introPage.capturePhoneNumber = value2Boolean(value);
        } else if (localName.equalsIgnoreCase("EntryRequired")) {
            introPage.entryRequired = value2Boolean(value);
        } else if (localName.equalsIgnoreCase("Field1Text")) {
            introPage.field1Text = value.toString();
        } else if (localName.equalsIgnoreCase("Field1Type")) {
            introPage.field1Type = value2Int(value);
        } else if (localName.equalsIgnoreCase("Field2Text")) {
            introPage.field2Text = value.toString();
        } else if (localName.equalsIgnoreCase("Field2Type")) {
            introPage.field2Type = value2Int(value);
        } else if (localName.equalsIgnoreCase("Field3Text")) {
            introPage.field3Text = value.toString();
        } else if (localName.equalsIgnoreCase("Field3Type")) {
            introPage.field3Type = value2Int(value);
        } else if (localName.equalsIgnoreCase("Field4Text")) {
            introPage.field4Text = value.toString();
        } else if (localName.equalsIgnoreCase("Field4Type")) {
            introPage.field4Type = value2Int(value);
        } else if (localName.equalsIgnoreCase("AllFieldsTextColor")) {
            introPage.allFieldsTextColor = value.toString();
        } else if (localName.equalsIgnoreCase("ValidationData")) {
            introPage.validationData = value.toString();
        } else if (localName.equalsIgnoreCase("HTMLPageID")) {
            introPage.htmlPageID = value2Long(value);
        } else if (localName.equalsIgnoreCase("EffectiveFromDate")) {
            introPage.effectiveFromDate = value.toString();
        } else if (localName.equalsIgnoreCase("EffectiveToDate")) {
            introPage.effectiveToDate = value.toString();
        } else if (localName.equalsIgnoreCase("EventType")) {
            introPage.eventType = value2Int(value);
        } else if (localName.equalsIgnoreCase("UseEmbeddedBrowser")) {
            introPage.useEmbeddedBrowser = value2Boolean(value);
        } else if (localName.equalsIgnoreCase("Level1MapImageFN")) {
            introPage.level1MapImageFN = value.toString();
        } else if (localName.equalsIgnoreCase("Level2MapImageFN")) {
            introPage.level2MapImageFN = value.toString();
        } else if (localName.equalsIgnoreCase("Level3MapImageFN")) {
            introPage.level3MapImageFN = value.toString();
        } else if (localName.equalsIgnoreCase("Level4MapImageFN")) {
            introPage.level4MapImageFN = value.toString();
        } else if (localName.equalsIgnoreCase("CustomTitleBackgroundImageFN")) {
            introPage.customTitleBackgroundImageFN = value.toString();
        } else if (localName.equalsIgnoreCase("SuppressTitleSubtitleText")) {
            introPage.suppressTitleSubtitleText = value2Boolean(value);
        } else if (localName.equalsIgnoreCase("SuppressSubtitleLine")) {
            introPage.suppressSubtitleLine = value2Boolean(value);
        } else if (localName.equalsIgnoreCase("UpperHTMLPageID")) {
            introPage.upperHTMLPageID = value2Long(value);
        } else if (localName.equalsIgnoreCase("UpperHTMLSectionHeight")) {
            introPage.upperHTMLSectionHeight = value2Int(value);
        }
    }

    @Override
    public void endElement() {
        // With no myVector, the record goes to the app-wide list, which is created on first use
        // with an initial capacity of 1 that grows by 1 for each extra element.
        if (myVector == null) {
            if (CApplicationData.getInstance().m_IntroPages == null) {
                CApplicationData.getInstance().m_IntroPages = new Vector<CIntroPage>(1, 1);
            }
            CApplicationData.getInstance().m_IntroPages.addElement(introPage);
        } else {
            myVector.addElement(introPage);
        }
        // Clearing the reference makes the next characters call start a new CIntroPage instead of
        // overwriting the one just stored, since the vector holds that same object.
        introPage = null;
    }

    @Override
    public void exception(Exception e) {
        // Only the message is logged and the exception is not rethrown, so nothing here tells the
        // caller that parsing failed.
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
