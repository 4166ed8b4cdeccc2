/*
 * Reads a notification response with SAX into the shared `CApplicationData`. `parsingScope` is a
 * small state machine: in the inactive state a start tag can open a response-status, program-id,
 * PRN or notification scope, and `endElement` routes each child's buffered text to the app data,
 * this parser's fields or the `CNotification` being built. When a Notification closes with a type,
 * it joins `appData.notificationQueue`, unless an entry with the same type and id is already
 * queued. Closing Notifications, or the response root if that has not happened, sets
 * `isParsingNotificationDone`.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CNotification;

import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseNotification extends BaseXCOParser {

	private static final String TAG = ParseNotification.class.getSimpleName();

	/**
	 * States for `parsingScope`; only `PARSING_INACTIVE` lets a start tag choose a new scope.
	 */
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_RESPONSE_STATUS = 1;
	private static final int PARSE_PROGRAMID = 2;
	private static final int PARSE_PRN = 3;
	private static final int PARSE_NOTIFICATION = 4;

	private CNotification notification = null;

	// text of the current element
	StringBuffer sBuffer = null;

	/**
	 * Filled from PRN and PID, but kept only in this parser instance.
	 */
	private long prn = 0;
	private long programID = 0;

	private int parsingScope = PARSING_INACTIVE;

	CApplicationData appData;

	public ParseNotification(Context myContext) {

		super(myContext);
		appData = CApplicationData.getInstance();
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		// Text is collected only inside a scope and once a buffer exists.
		if (parsingScope != PARSING_INACTIVE && ch != null && length != 0 && sBuffer != null) {

			try
			{
				sBuffer.append(ch, start, length);
			}
			catch (Exception e)
			{
				Log.e(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}	

	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes atts) {

		// While a scope is active, start tags of nested elements leave the scope unchanged; their
		// text is read when they close.
		switch (parsingScope)
		{
		case PARSING_INACTIVE:

			if (localName.equalsIgnoreCase("Notification"))
			{
				parsingScope = PARSE_NOTIFICATION;

				// The queue lives in the shared app data and is created only once, so
				// notifications from earlier parses stay in it.
				if (appData.notificationQueue == null)
				{
					appData.notificationQueue = new Vector<CNotification>(1,1);
				}

				this.notification = new CNotification();
			}
			else if (localName.equalsIgnoreCase("PID"))
			{
				parsingScope = PARSE_PROGRAMID;
			}
			else if (localName.equalsIgnoreCase("PRN"))
			{
				parsingScope = PARSE_PRN;
			}
			else if (localName.equalsIgnoreCase("ResponseStatus"))
			{
				appData.isResponseStatus = true;
				parsingScope = PARSE_RESPONSE_STATUS;
			}

			break;
		}

		// A new buffer per start tag means `endElement` reads only the text since the latest start
		// tag.
		if (parsingScope != PARSING_INACTIVE)
		{
			// fresh buffer for each element's text
			this.sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) { 

		switch(parsingScope)
		{

		case PARSE_RESPONSE_STATUS:
			if (localName.equalsIgnoreCase("Code"))
			{
				appData.responseStatusCode = sb2String(sBuffer);
			}
			else if (localName.equalsIgnoreCase("ErrorMessage"))
			{
				appData.responseStatusErrorMessage = sb2String(sBuffer);
			}
			// Kept separate from the branches above so that the closing `ResponseStatus` tag ends
			// the scope.
			if (localName.equalsIgnoreCase("ResponseStatus"))
			{
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_PROGRAMID:
			if (localName.equalsIgnoreCase("PID"))
			{
				programID = sb2Long(sBuffer);
			}
			// The scope ends at the first end tag, which for a text-only PID element is its own.
			parsingScope = PARSING_INACTIVE;
			break;

		case PARSE_PRN:
			if (localName.equalsIgnoreCase("PRN"))
			{
				prn = sb2Long(sBuffer);
			}
			parsingScope = PARSING_INACTIVE;
			break;

		case PARSE_NOTIFICATION:

			if (localName.equalsIgnoreCase("NT"))
			{
				notification.type = sb2String(sBuffer);
			}
			else if (localName.equalsIgnoreCase("State"))
			{
				notification.state = sb2Int(sBuffer);
			}
			else if (localName.equalsIgnoreCase("ID"))
			{
				notification.id = sb2Long(sBuffer);
			}
			else if (localName.equalsIgnoreCase("A"))
			{
				notification.alertText = sb2String(sBuffer);
			}

			else if(localName.equalsIgnoreCase("Notification"))
			{
				parsingScope = PARSING_INACTIVE;

				// A notification without an NT type is dropped.
				if (this.notification != null && notification.type != null)
				{

					Log.i(TAG, "Add notification Q:"+notification.type+" Alert:"+notification.alertText);

					Iterator<CNotification> iter = appData.notificationQueue.iterator();
					boolean found = false;

					while (iter.hasNext() && !found)
					{
						CNotification myN = iter.next();

						// With type "X" and id 5 already queued, another "X"/5 is skipped while
						// "X"/6 is added.
						if (notification.type.equals(myN.type) && 
								myN.id == notification.id)
						{
							Log.i(TAG, "Add notification Q:"+notification.type+" Alert:"+notification.alertText+" id:"+notification.id+" Found - do not put in Q");
							found = true;
						}
					}

					if (!found)
					{
						appData.notificationQueue.addElement(notification);
					}
				}
				// Cleared so the next Notification element builds a new object.
				notification = null;
			}
			break;
		}

		// Checked after the switch, so it applies whatever the current scope is.
		if (localName.equalsIgnoreCase("Notifications"))
		{
			appData.isParsingNotificationDone = true;
		}
		// the response ended without a Notifications element
		else if (localName.equalsIgnoreCase("GetNotificationConfig_Response") && appData.isParsingNotificationDone == false)
		{
			appData.isParsingNotificationDone = true;
		}
	}

}
