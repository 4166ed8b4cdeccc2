/*
 * Collects Activity records from a SAX stream and stores them in the activity table when the
 * closing CS2Payload element arrives. parsingScope switches between inactive and
 * inside-an-Activity. startElement opens a new activity and a fresh text buffer for every element
 * inside it, characters appends text to that buffer, and endElement copies the buffered text into
 * the field whose tag just closed. When an ID closes, the stored selected and importedIntoCalendar
 * flags for that ID are read back so they are kept. saveActivitys then writes all collected
 * activities in one insert-or-replace transaction.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CActivity;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.ActivityTable;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseActivity extends BaseXCOParser {

  private static final int PARSING_INACTIVE = 0;
  private static final int PARSE_ACTIVITY   = 1;
  
  /**
   * The activity being filled; it is replaced when each Activity starts and set to null once it
   * has been added to activityVector.
   */
  CActivity        activity   =  new CActivity();
  /**
   * Created on the first Activity start; while it is null or empty, saveActivitys writes nothing.
   */
  private Vector<CActivity> activityVector       = null;
  /**
   * Holds the text of the element currently open inside an Activity; it stays null until the first
   * such element starts, so characters arriving before then are dropped.
   */
  StringBuffer     sBuffer   =  null;

  /**
   * Starts inactive, so text and child tags outside any Activity element are ignored.
   */
  private int parsingScope = PARSING_INACTIVE;

  CApplicationData appData = CApplicationData.getInstance();

  public ParseActivity(Context myContext) {
    super(myContext);
  }

  /**
   * A SAX parser may deliver one element's text in several calls, so each chunk is appended to the
   * buffer rather than replacing it.
   */
  public void characters(char[] ch, int start, int length) {
    if(parsingScope!=PARSING_INACTIVE) { // Parsing active..

      if(ch!=null && length!=0 && sBuffer !=null)
      {
        try {
          sBuffer.append(ch, start, length);
        }
        catch (Exception e) {
          Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
        }
      }
    }
  }

  public void startElement( String uri, String localName, String qName, Attributes atts) {
    switch(parsingScope) 
    {
      // Outside an Activity only the Activity tag changes state; every other tag is ignored and
      // gets no buffer.
      case PARSING_INACTIVE:

        if( localName.equalsIgnoreCase("Activity") ) {

          parsingScope = PARSE_ACTIVITY;

          if(activityVector==null) {
            activityVector = new Vector<CActivity>();
          }

          // A fresh object for each Activity, so entries already in activityVector are not overwritten.
          activity = new CActivity();
        }                       
        break;

      case PARSE_ACTIVITY:

        // Coordinates come from the Lat and Lon attributes, not from text; a missing attribute is
        // null, which string2Double logs and turns into 0.0.
        if( localName.equalsIgnoreCase("GPS") ) 
        {
          activity.latitude  = string2Double( atts.getValue("Lat") );          
          activity.longitude = string2Double( atts.getValue("Lon") );
        }        
        break;

      default:
    }


    // This runs after the switch, so the Activity start tag itself and every child start get an
    // empty buffer, and the text of one child never carries into the next.
    if(parsingScope!=PARSING_INACTIVE) // Parsing active..
    {
      sBuffer = new StringBuffer();
    }
  }

  public void endElement( String uri, String localName, String qName) 
  {
    switch(parsingScope) 
    {
      case PARSE_ACTIVITY:

          // Tags are matched against localName ignoring case, and each branch converts the whole
          // buffered text of the tag that just closed.
          if( localName.equalsIgnoreCase("ID") ) 
          {
            activity.activityID = sb2Long(sBuffer);
            // keep the locally stored "selected" and "importedIntoCalendar" values of this activity
            String query = "SELECT selected, importedIntoCalendar FROM CM_ACTIVITY WHERE ActivityID="+activity.activityID ;
            DictionaryEntry[][] actData = DatabaseHelper.get(query);
            if( actData != null && actData.length > 0 ) {
                // Flags are copied only when a stored row exists and its selected column is not
                // null. 0 maps to false and any other integer to true, so a row with selected 1
                // and importedIntoCalendar 0 keeps those values, while an activity with no row
                // keeps the defaults of a new CActivity.
                if( actData[0][0].value !=null) {
                    activity.selected = Integer.parseInt(actData[0][0].value.toString())==0? false : true ;
                    activity.importedIntoCalendar = Integer.parseInt(actData[0][1].value.toString())==0? false : true ;  
                }                
            }                    
          } 
          else
          if( localName.equalsIgnoreCase("OID") ) 
          {
            // Numeric fields such as OID fall back to 0 when the text is empty or not a number.
            activity.organizationID = sb2Long(sBuffer);
          }
          else
          if( localName.equalsIgnoreCase("TT") ) 
          {
            // Text fields take the buffer as it is, including surrounding whitespace, and get an
            // empty string for an empty element.
            activity.targetTitle = sb2String(sBuffer);
          }
          else
          if( localName.equalsIgnoreCase("TD") ) 
          {
            activity.targetDescription = sb2String(sBuffer);
          }
          else
          if( localName.equalsIgnoreCase("URL") ) 
          {
            activity.url = sb2String(sBuffer);
          }
          else
          if( localName.equalsIgnoreCase("TURL") ) 
          {
            activity.ticketURL = sb2String(sBuffer);
          }
          else
          if( localName.equalsIgnoreCase("UEB") ) 
          {
            // Flag elements (UEB, ST and Prv) are true only when their text is exactly 1.
            activity.useEmbeddedBrowser = sb2Boolean(sBuffer);
          }
          else
          if( localName.equalsIgnoreCase("T") ) 
          {
            activity.tags = sb2String(sBuffer);
          }
          else
            if( localName.equalsIgnoreCase("BC") ) 
            {
              activity.backgroundColor = sb2String(sBuffer);
            }

            else
              if( localName.equalsIgnoreCase("OTC") ) 
              {
                activity.overrideTextColor = sb2String(sBuffer);
              }
              else
                if( localName.equalsIgnoreCase("ET") ) 
                {
                  // ET, RD, AZR and ND are read as int; text beyond the int range is logged and
                  // stored as 0.
                  activity.eventType = sb2Int(sBuffer);
                }
                else
                  if( localName.equalsIgnoreCase("STM") ) 
                  {
                    activity.startTime = sb2String(sBuffer);
                  }

                  else
                    if( localName.equalsIgnoreCase("ETM") ) 
                    {
                      activity.endTime = sb2String(sBuffer);
                    }
                    else
                      if( localName.equalsIgnoreCase("RD") ) 
                      {
                        activity.recurringDays_SMTWTFS = sb2Int(sBuffer);
                      }
                      else
                        if( localName.equalsIgnoreCase("IFD") ) 
                        {
                          activity.inactiveFromDate = sb2String(sBuffer);
                        }
                        else
                          if( localName.equalsIgnoreCase("ITD") ) 
                          {
                            activity.inactiveToDate = sb2String(sBuffer);
                          }
                          else
                            if( localName.equalsIgnoreCase("AD") ) 
                            {
                              activity.activityDate = sb2String(sBuffer);
                            }
                            else
                              if( localName.equalsIgnoreCase("EFD") ) 
                              {
                                activity.effectiveFromDate = sb2String(sBuffer);
                              }
                              else
                                if( localName.equalsIgnoreCase("ETD") ) 
                                {
                                  activity.effectiveToDate = sb2String(sBuffer);
                                }
                                else
                                  if( localName.equalsIgnoreCase("GID") ) 
                                  {
                                    activity.guideID = sb2Long(sBuffer);
                                  }
                                  else
                                    if( localName.equalsIgnoreCase("LID") ) 
                                    {
                                      activity.locationID = sb2Long(sBuffer);
                                    }
                                    else
                                      if( localName.equalsIgnoreCase("TID") ) 
                                      {
                                        activity.tourID = sb2Long(sBuffer);
                                      }
                                      else
                                        if( localName.equalsIgnoreCase("TIFN") ) 
                                        {
                                          activity.thumbnailImageFN = sb2String(sBuffer);
                                        }
                                        else
                                          if( localName.equalsIgnoreCase("BIFN") ) 
                                          {
                                            activity.backgroundImageFN = sb2String(sBuffer);
                                          }
                                          else
                                            if( localName.equalsIgnoreCase("AZR") ) 
                                            {
                                              activity.activeZoneRadius = sb2Int(sBuffer);
                                            }
                                            else
                                              if( localName.equalsIgnoreCase("ST") ) 
                                              {
                                                activity.suppressText = sb2Boolean(sBuffer);
                                              }
                                              else
                                                if( localName.equalsIgnoreCase("ODT") ) 
                                                {
                                                  activity.overrideDateTimeText = sb2String(sBuffer);
                                                }
                                                else
                                                  if( localName.equalsIgnoreCase("ND") ) 
                                                  {
                                                    activity.numDays = sb2Int(sBuffer);
                                                  }
                                                  else
                                                    if( localName.equalsIgnoreCase("Prv") ) 
                                                    {
                                                      activity.isPrivate = sb2Boolean(sBuffer); 
                                                    }
                                                    else
                                                        if( localName.equalsIgnoreCase("THT") ) 
                                                        {
                                                          activity.twitterHashTag = sb2String(sBuffer);
                                                        }
                                                        else
                                                          if( localName.equalsIgnoreCase("ObID") ) 
                                                          {
                                                            activity.objectID = sb2Long(sBuffer);
                                                          }                              
                                                          else
                                                            if( localName.equalsIgnoreCase("PR") ) 
                                                            {
                                                              activity.publicReference = sb2String(sBuffer);
                                                            }                              
                                                            else
                                                              if( localName.equalsIgnoreCase("Activity") ) 
                                                              {
                                                                // Closing the Activity returns to the inactive
                                                                // scope, so tags between activities are ignored
                                                                // until the next Activity start.
                                                                parsingScope = PARSING_INACTIVE;

                                                                activityVector.addElement(activity);
                                                                // Clearing the reference means no later element can
                                                                // change the object already stored in the vector.
                                                                activity = null;
                                                              } 
                                                              else
                                                                if( localName.equalsIgnoreCase("GPS") )
                                                                {
                                                                  // handled via attributes in startElement
                                                                }
                                                                else
                                                                {
                                                                  // Unknown tags inside an Activity are only logged;
                                                                  // their text is discarded when the next element
                                                                  // starts.
                                                                  Log.e(getClass().getName(), "Element name <"+localName+"> not found");
                                                                }        
        break;            

      default:
    }

    // This test runs in any scope, so the closing CS2Payload tag triggers the save; success is set
    // first and cleared only if a row write throws.
    if( localName.equalsIgnoreCase("CS2Payload") ) { // Done
      success = true;
      saveActivitys();
    }
  }

  /**
   * Writes every collected activity in document order within one transaction, through the table's
   * insert-or-replace calls.
   */
  private void saveActivitys()
  {
      
      // With no Activity in the payload, the table is not opened and no transaction begins.
      if(activityVector==null || activityVector.size()==0) {      
        return;
      }

      ActivityTable table = new ActivityTable( context );

      table.transactionBeginInsertOrReplace(); 
      try {   
          if( activityVector!=null ) {
            for( int i=0; i <  activityVector.size(); i++ ) 
            {
               CActivity obj =  activityVector.elementAt(i);
               table.transactionRowInsertOrReplace( obj );  
            }
          }
      }
      catch(Exception e) {
        // A failing row write leaves the loop, so later activities in the vector are not written,
        // and it marks the parse as unsuccessful.
        Log.e(getClass().getName(), "Save exception:"+e.getMessage());
        success = false;
      } 
      finally{  
          // The commit runs in finally, so the transaction is ended even when a row write throws.
          table.commitTransaction();             
      } 

  }
}
