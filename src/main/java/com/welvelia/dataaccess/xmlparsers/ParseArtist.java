package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.dataaccess.db.table.ArtistTable;
import com.welvelia.refresh.Download;

import java.util.Vector;

import org.xml.sax.Attributes;

//Parses incoming CS2 XML containing elements of type 'Artist'
//Actual elements are:
 //<Artist>
 //  <ID>19740</ID>
 //  <OID>11</OID>
 //  <AN>artist name</AN>
 //  <BD></BD>
 //  <DD></DD>
 //  <CY></CY>
 //  <HT></HT>
 //  <Tags></Tags>
 //  <GID></GID>
 //  <IID></IID>
 //  <OI><![CDATA[<p>info</p>]]></OI>
 //  <SDL>False</SDL>
 //  <PCT>page custom title</PCT>
 //</Artist>

public class ParseArtist extends BaseXCOParser
{
	//Element parsing scopes, to help filter element names with the same name
	private static final int PARSING_INACTIVE = 0, PARSE_ARTIST = 1;

	//Data variables
	CArtist artist = new CArtist();
	private Vector<CArtist> artistVector = null;

	//Buffer for parsing getCharacters method
	StringBuffer sBuffer = null;

	//Element parsing scope to help filter element names with the same name
	private int parsingScope = PARSING_INACTIVE;

	//Application data
	CApplicationData appData = CApplicationData.getInstance();

	//Constructor
	public ParseArtist(Context myContext)
	{
		super(myContext);
	}

	//...............................................................................................................
	//-----------SAX overridden methods for parsing Artist's
	//...............................................................................................................
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Text may arrive in several chunks per element. Outside artist scope, or before any
		// buffer exists, it is dropped, and a failed append keeps only what came before.
		if (parsingScope != PARSING_INACTIVE && ch != null && length != 0 && sBuffer != null)
		{
			try
			{
				sBuffer.append(ch, start, length);
			}
			catch (Exception e)
			{
				Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		switch(parsingScope)
		{
			case PARSING_INACTIVE:
				if (localName.equalsIgnoreCase("Artist"))
				{
					parsingScope = PARSE_ARTIST;
					if (artistVector == null)
					{
						artistVector = new Vector<CArtist>();
					}
					// Scope is set before the buffer check below, so the Artist tag gets a fresh
					// buffer. A new CArtist each time keeps earlier vector entries from being
					// overwritten.
					artist = new CArtist();
				}
				break;
		}

		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();			//erase previous value of attribute
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		switch(parsingScope)
		{
			case PARSE_ARTIST:
				if (localName.equalsIgnoreCase("ID"))
				{
					artist.artistID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("OID"))
				{
					artist.organizationID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("AN"))
				{
					artist.artistName = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("BD"))
				{
					artist.birthDate = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("DD"))
				{
					artist.diedDate = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CY"))
				{
					artist.country = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("HT"))
				{
					artist.homeTown = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("Tags"))
				{
					artist.tags = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("GID"))
				{
					artist.guideID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("IID"))
				{
					artist.imageID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("OI"))
				{
					artist.otherInfo = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("SDL"))
				{
					artist.suppressDefaultLabels = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("PCT"))
				{
					artist.artistPageCustomTitle = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("Artist"))
				{
					parsingScope = PARSING_INACTIVE;	//turn off parsing
					// artistVector is non-null here because artist scope is only entered where the
					// vector is created.
					artistVector.addElement(artist);	//add artist to vector
					// Fields closing after </Artist> are ignored until the next <Artist>, since
					// endElement reads them only in artist scope.
					artist = null;				//initialize for next (if there is one)
				}
				else
				{
					Log.e(getClass().getName(), "Element name<" + localName + "> not found");
				}
				break;
		}

		//Local house keeping
		if (localName.equalsIgnoreCase("CS2Payload"))		//end of CS2 payload
		{
			// Saving waits for the closing CS2Payload tag, so without it nothing is stored.
			success = true;
			saveArtists();
		}
	}		//end of endElement method override

	//...............................................................................................................
	//Save parsed artists in database
	//...............................................................................................................
	private void saveArtists()
	{
		// With no Artist element nothing is written, but success is still set at the payload end.
		if (artistVector ==null || artistVector.size()==0)				//just to be safe about processing
			return;
		ArtistTable table = new ArtistTable(context);			//define table to manipulate
		table.transactionBeginInsertOrReplace();				//begin transaction
		try
		{
			for (int i=0; i<artistVector.size(); i++)
			{
				CArtist objArtist = artistVector.elementAt(i);		//get next object
				if (objArtist.otherInfo!=null && objArtist.otherInfo.length() >0)
				{
					int length = objArtist.otherInfo.length(); 
					if		(objArtist.otherInfo.startsWith("<![CDATA[") && length>14)
							objArtist.otherInfo = objArtist.otherInfo.substring(9, length - 3); //remove <![CDATA[    ]]>
					// otherInfo is replaced by whatever createFileFromString returns. The file is
					// named from the artist ID, e.g. ID 19740 gives 19740.htm in HtmlPage.
					objArtist.otherInfo = Download.createFileFromString(objArtist.otherInfo, objArtist.artistID + ".htm", "HtmlPage");
				}
				table.transactionRowInsertOrReplace(objArtist);	//process the record
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			success = false;
		}
		finally
		{	
			// This runs even after an exception, so artists handed over before the failure still
			// reach the commit.
			table.commitTransaction();							//close transaction
		}
	}		//end of saveArtists method
}
