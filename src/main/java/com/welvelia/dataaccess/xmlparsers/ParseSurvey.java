/*
 * Reads a SAX stream of surveys with their pages, questions and enumerated answers into four
 * vectors, then writes them to the local database when the CS2Payload element closes. parsingScope
 * tracks the kind of object open: a Survey tag opens survey scope, and inside it SurveyPage,
 * SurveyQuestion and SurveyEnumAnswer tags each open their own scope, which returns to survey
 * scope when it closes. In each scope endElement copies the buffered text of a child element into
 * a field of the current object through the base class's sb2 converters, and the closing tag of
 * the object appends it to its vector. saveSurveys first deletes the stored pages, questions and
 * answers of the received surveys and then writes every collected row.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurvey;
import com.welvelia.business.objects.CSurveyEnumAnswer;
import com.welvelia.business.objects.CSurveyPage;
import com.welvelia.business.objects.CSurveyQuestion;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.SurveyEnumAnswerTable;
import com.welvelia.dataaccess.db.table.SurveyPageTable;
import com.welvelia.dataaccess.db.table.SurveyQuestionTable;
import com.welvelia.dataaccess.db.table.SurveyTable;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseSurvey extends BaseXCOParser 
{

    private static final int PARSE_SURVEY= 1;
    private static final int PARSE_SURVEYPAGE= 2;
    private static final int PARSE_SURVEYQUESTION= 3;
    private static final int PARSE_SURVEYENUMANSWER= 4;
    private static final int PARSING_INACTIVE= 0;

    /**
     * Created lazily on the first matching start tag, so a vector stays null when its element
     * never appears; saveSurveys tests for null before use.
     */
    private Vector<CSurvey> surveyVector;
    private Vector<CSurveyPage> surveyPageVector;
    private Vector<CSurveyQuestion> surveyQuestionVector;
    private Vector<CSurveyEnumAnswer> surveyEnumAnswerVector;

    /**
     * These initial objects are replaced on each matching start tag and set to null after being
     * stored in their vector.
     */
    CSurvey survey= new CSurvey();
    CSurveyPage surveyPage= new CSurveyPage();
    CSurveyQuestion surveyQuestion= new CSurveyQuestion();
    CSurveyEnumAnswer surveyEnumAnswer= new CSurveyEnumAnswer();
    
    /**
     * Renewed on each start tag while a scope is active and filled by characters; endElement
     * converts its content into the field being closed.
     */
    StringBuffer sBuffer= null;

	/**
	 * Pages, questions and enum answers are read as siblings inside a survey; a SurveyPage tag
	 * inside a SurveyQuestion scope is not recognised as a new page.
	 */
	private int parsingScope = PARSING_INACTIVE;

	/**
	 * Supplies the organization ID that limits the delete statements in saveSurveys.
	 */
	CApplicationData appData= CApplicationData.getInstance();

	public ParseSurvey(Context myContext)
    {
		super(myContext);
    }

    /********************************************************/
    /* Content handler methods								*/
    /********************************************************/

	@Override
	public void characters(char[] ch, int start, int length) 
	{
        // Text outside any Survey element is ignored.
        if (parsingScope== PARSING_INACTIVE)
            return;
        
        if (ch==null || length==0)
            return;
        
        if (sBuffer==null)
            return;
        
        try
        {
            sBuffer.append(ch, start, length);
        }
        catch (Exception ex) {Log.e(this.getClass().getName(), "XML ch[] appending exception:" + ex.getMessage());}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) 
	{
        // A start tag only changes scope from inactive or survey scope; inside a page, question or
        // answer scope, start tags only renew the buffer.
        switch (parsingScope)
        {
        case PARSING_INACTIVE:
            if (localName.equalsIgnoreCase("Survey"))
            {
                parsingScope= PARSE_SURVEY;

                if (surveyVector== null)
                    surveyVector= new Vector<CSurvey>();
                survey= new CSurvey();
            }
            break;

        // Tags other than the three child kinds, such as ID or TT, leave the scope at
        // PARSE_SURVEY, and their text is mapped when they close.
        case PARSE_SURVEY:
            if (localName.equalsIgnoreCase("SurveyPage"))
            {
                parsingScope= PARSE_SURVEYPAGE;

                if (surveyPageVector== null)
                    surveyPageVector= new Vector<CSurveyPage>();
                surveyPage= new CSurveyPage();
            }
            else if (localName.equalsIgnoreCase("SurveyQuestion"))
            {
                parsingScope= PARSE_SURVEYQUESTION;

                if (surveyQuestionVector== null)
                    surveyQuestionVector= new Vector<CSurveyQuestion>();
                surveyQuestion= new CSurveyQuestion();
            }
            else if (localName.equalsIgnoreCase("SurveyEnumAnswer"))
            {
                parsingScope= PARSE_SURVEYENUMANSWER;

                if (surveyEnumAnswerVector== null)
                	surveyEnumAnswerVector= new Vector<CSurveyEnumAnswer>();
                surveyEnumAnswer= new CSurveyEnumAnswer();
            }
            break;
        }

        // Clearing the buffer here makes each field element start with empty text, so whitespace
        // between sibling tags does not leak into the next value.
        if (parsingScope!= PARSING_INACTIVE)
        	sBuffer= new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String name) 
	{
        // The same tag name maps to different fields depending on scope: an ID closing inside
        // SurveyPage scope sets surveyPageID, and inside SurveyQuestion scope it sets
        // surveyQuestionID.
        switch (parsingScope)
        {
        case PARSE_SURVEY:
            // Unknown tag names in this scope fall through to the error log and are skipped.
            if (localName.equalsIgnoreCase("ID"))
                survey.surveyID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("OID"))
            	survey.organizationID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("TT"))
            	survey.targetTitle= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("TD"))
            	survey.targetDescription= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("PR"))
            	survey.publicReference= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("GID"))
            	survey.guideID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("EFD"))
            	survey.effectiveFromDate= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("ETD"))
            	survey.effectiveToDate= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("EFL"))
            	survey.excludeFromList= this.sb2Boolean(sBuffer);
            else if (localName.equalsIgnoreCase("Survey"))
            {
                // Storing the object ends its use here; setting it to null means a field tag after
                // the closing Survey, but before the next Survey start, would not be handled in
                // this scope because the scope is already inactive.
                surveyVector.addElement(survey);
                survey= null;
                parsingScope= PARSING_INACTIVE;
            }
            else
                Log.e(this.getClass().getName(), "Element name <" + localName + "> not found");
            break;

        case PARSE_SURVEYPAGE:
            if (localName.equalsIgnoreCase("ID"))
                surveyPage.surveyPageID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("OID"))
                surveyPage.organizationID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("TT"))
                surveyPage.targetTitle= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("TD"))
                surveyPage.targetDescription= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("PS"))
            	surveyPage.pageSequence= this.sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("SID"))
            	surveyPage.surveyID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("SurveyPage"))
            {
                // The page is added to the flat page vector and not attached to its survey object;
                // its link is kept only through the surveyID read from SID.
                surveyPageVector.addElement(surveyPage);
                surveyPage= null;
                // Returning to survey scope lets further pages, questions or answers of the same
                // survey be read.
                parsingScope= PARSE_SURVEY;
            }
            else
                Log.e(this.getClass().getName(), "Element name <" + localName + "> not found");
            
            break;

        case PARSE_SURVEYQUESTION:
            if (localName.equalsIgnoreCase("ID"))
                surveyQuestion.surveyQuestionID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("OID"))
            	surveyQuestion.organizationID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("TT"))
            	surveyQuestion.targetTitle= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("TD"))
            	surveyQuestion.targetDescription= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("PR"))
            	surveyQuestion.publicReference= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("EPR"))
            	surveyQuestion.exportPublicReference= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("Type"))
            	surveyQuestion.type= this.sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("SubType"))
            	surveyQuestion.subType= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("FormatStyle"))
            	surveyQuestion.formatStyle= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("MinAnswer"))
            	surveyQuestion.minAnswer= this.sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("MinAnswerLabel"))
            	surveyQuestion.minAnswerLabel= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("MaxAnswer"))
            	surveyQuestion.maxAnswer= this.sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("MaxAnswerLabel"))
            	surveyQuestion.maxAnswerLabel= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("QS"))
            	surveyQuestion.questionSequence= this.sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("JumpOnAnswers"))
            	surveyQuestion.jumpOnAnswers= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("JumpToSPID"))
            	surveyQuestion.jumpToSurveyPageID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("JumpToSQID"))
            	surveyQuestion.jumpToSurveyQuestionID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("SkipButtonLabel"))
            	surveyQuestion.skipButtonLabel= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("SkipToSPID"))
            	surveyQuestion.skipToSurveyPageID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("SkipToSQID"))
            	surveyQuestion.skipToSurveyQuestionID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("SPID"))
            	surveyQuestion.surveyPageID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("GID"))
            	surveyQuestion.guideID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("EFD"))
            	surveyQuestion.effectiveFromDate= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("ETD"))
            	surveyQuestion.effectiveToDate= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("SurveyQuestion"))
            {
                // Questions refer to their page only through surveyPageID (SPID).
                surveyQuestionVector.addElement(surveyQuestion);
                surveyQuestion= null;
                parsingScope= PARSE_SURVEY;
            }
            else
                Log.e(this.getClass().getName(), "Element name <" + localName + "> not found");
            
            break;

        case PARSE_SURVEYENUMANSWER:
            if (localName.equalsIgnoreCase("ID"))
                surveyEnumAnswer.surveyEnumAnswerID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("OID"))
            	surveyEnumAnswer.organizationID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("EnumAnswer"))
            	surveyEnumAnswer.enumAnswer= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("PreviousResponseCondition"))
            	surveyEnumAnswer.previousResponseCondition= this.sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("ResponseNumber"))
            	surveyEnumAnswer.responseNumber= this.sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("JumpOnAnswer"))
            	surveyEnumAnswer.jumpOnAnswer= this.sb2Boolean(sBuffer);
            else if (localName.equalsIgnoreCase("SQID"))
            	surveyEnumAnswer.surveyQuestionID= this.sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("SurveyEnumAnswer"))
            {
                // Answers refer to their question only through surveyQuestionID (SQID).
                surveyEnumAnswerVector.addElement(surveyEnumAnswer);
                surveyEnumAnswer= null;
                parsingScope= PARSE_SURVEY;
            }
            else
                Log.e(this.getClass().getName(), "Element name <" + localName + "> not found");
            
            break;
        }

        // CS2Payload is checked in every scope, so the save runs once the whole payload has
        // closed. success is set to true even when saveSurveys returns early with no surveys.
        if (localName.equalsIgnoreCase("CS2Payload"))
        {
            this.saveSurveys();
            success= true;
        }
	}

	/**
	 * Delete order matters: answers are found through questions and questions through pages.
	 * Removing pages first would make the later subqueries find nothing and leave orphaned rows.
	 */
	private void saveSurveys()
	{
		// With no surveys parsed, nothing is saved, including any pages, questions or answers that
		// were collected.
		if (surveyVector == null || surveyVector.size()==0)
			return;

		// Builds a comma list of survey IDs for the IN clauses; IDs 5 and 7 give " 5,7".
		String strSurveyIds=null;
		if (surveyVector != null && surveyVector.size()>0)
		{
			CSurvey obj=null;
			for (int i=0; i<surveyVector.size(); i++)
			{
				obj = surveyVector.elementAt(i);
                if (strSurveyIds==null)
                    strSurveyIds= " " + obj.surveyID;
                else
                	strSurveyIds += "," + obj.surveyID;
			}
			
			// Each delete is also limited to rows whose OrganizationID equals the organization ID
			// from the app settings.
			DatabaseHelper.executeSQLQuery("DELETE FROM CM_SURVEYENUMANSWER WHERE SurveyQuestionID IN (Select SurveyQuestionID FROM CM_SURVEYQUESTION Q INNER JOIN CM_SURVEYPAGE P ON Q.SurveyPageID=P.SurveyPageID WHERE P.surveyID in (" + strSurveyIds + ")) AND OrganizationID=" + appData.appSettings.getOrganizationID());
			
			DatabaseHelper.executeSQLQuery("DELETE FROM CM_SURVEYQUESTION WHERE SurveyPageID IN (Select SurveyPageID FROM CM_SURVEYPAGE where surveyID in (" + strSurveyIds + ")) AND OrganizationID=" + appData.appSettings.getOrganizationID());
			
			// The survey rows themselves are not deleted; they are merged below.
			DatabaseHelper.executeSQLQuery("DELETE FROM CM_SURVEYPAGE WHERE SurveyID in (" + strSurveyIds + ") AND OrganizationID = " + appData.appSettings.getOrganizationID());
			
			//Now insert the new data
			SurveyTable surveyTable = new SurveyTable(this.context);
			// mergeRow is called for each survey, so surveys already stored are passed through the
			// same call as new ones.
			for (int i=0; i<surveyVector.size(); i++)
			{
				obj = surveyVector.elementAt(i);
				surveyTable.mergeRow(obj);
			}
		}

        // Pages, questions and answers are written after the deletes, so rows for the received
        // surveys are replaced rather than mixed with stale ones.
        if (surveyPageVector!= null && surveyPageVector.size()>0)
        {
            SurveyPageTable surveyPageTable= new SurveyPageTable(this.context);
            CSurveyPage obj= null;
            for (int i=0; i<surveyPageVector.size(); i++)
            {
                obj= surveyPageVector.elementAt(i);
                surveyPageTable.mergeRow(obj);
            }
        }

        if (surveyQuestionVector!= null && surveyQuestionVector.size()>0)
        {
            SurveyQuestionTable surveyQuestionTable= new SurveyQuestionTable(this.context);
            CSurveyQuestion obj= null;
            for (int i=0; i<surveyQuestionVector.size(); i++)
            {
                obj= surveyQuestionVector.elementAt(i);
                surveyQuestionTable.mergeRow(obj);
            }
        }

        // Enum answers use insertRow rather than mergeRow, which relies on the earlier delete
        // having removed the old answers of these surveys' questions.
        if (surveyEnumAnswerVector!= null && surveyEnumAnswerVector.size()>0)
        {
            SurveyEnumAnswerTable surveyEnumAnswerTable= new SurveyEnumAnswerTable(this.context);
            CSurveyEnumAnswer obj= null;
            for (int i=0; i<surveyEnumAnswerVector.size(); i++)
            {
                obj= surveyEnumAnswerVector.elementAt(i);
                surveyEnumAnswerTable.insertRow(obj);
            }
        }
	}

}
