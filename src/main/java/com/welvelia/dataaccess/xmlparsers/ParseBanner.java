package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.dataaccess.db.table.BannerTable;

import java.util.Vector;

import org.xml.sax.Attributes;

//Parses incoming CS2 XML containing elements of type 'Banner'
//Actual elements are:
//<Banner>
//	<ID>323</ID>
//	<OID>28</OID>
//	<SN>sponsor name</SN>
//	<BIFN>bannerImageFileName</BIFN>
//	<GPS Lat="$lattitude" Lon="$longitude" />
  //	<Type>1</Type>
  //	<UEB>False</UEB>
  //	<CURL>clickThruURL</CURL>
  //	<DR>displayRules</DR>
  //	<EFD>2015-01-20</EFD>
  //	<ETD>2015-01-20</ETD>
  //	<AZR>111</AZR>
  //	<ET>1</ET>
  //	<SOVLT></SOVLT>
  //	<GID>1124</GID>
  //	<ObID></ObID>
//	</Banner>

public class ParseBanner extends BaseXCOParser
{
	//Element parsing scopes, to help filter element names with the same name
	private static final int PARSING_INACTIVE = 0, PARSE_BANNER = 1;

	//Data variables
	CBanner banner = new CBanner();
	private Vector<CBanner> cbVector = null;
	private long prn = 0, programID = 0;

	//Buffer for parsing getCharacters method
	StringBuffer sBuffer = null;

	//Element parsing scope to help filter element names with the same name
	private int parsingScope = PARSING_INACTIVE; 

	//Application data
	CApplicationData appData = CApplicationData.getInstance();

	//Constructor
	public ParseBanner(Context myContext)
	{
		super(myContext);
	}

	//...............................................................................................................
	//-----------SAX overridden methods for parsing Banner's
	//...............................................................................................................
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Text may come in several chunks per element, so chunks are appended. Outside banner
		// scope, or before the first buffer exists, it is dropped.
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
				if (localName.equalsIgnoreCase("Banner"))
				{
					parsingScope = PARSE_BANNER;
					if (cbVector == null)
					{
						cbVector = new Vector<CBanner>();
					}
					// A fresh CBanner per element keeps the banner already in the vector from
					// being changed by the next banner's fields.
					banner = new CBanner();
				}
				break;
			case PARSE_BANNER:
				if (localName.equalsIgnoreCase("GPS"))
				{
					// GPS carries its values only as the Lat and Lon attributes, so they are read
					// at the start tag. Its end tag is excluded from the unknown-element log.
					banner.latitude = string2Double(atts.getValue("Lat"));
					banner.longitude = string2Double(atts.getValue("Lon"));
				}
				break;
		}

		// The buffer is reset on every start tag in scope, so each field holds only the text since
		// its own opening tag. GPS gets an empty one.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();			//erase previous value of attribute
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		switch(parsingScope)
		{
			case PARSE_BANNER:
				if (localName.equalsIgnoreCase("ID"))
				{
					banner.bannerID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("OID"))
				{
					banner.organizationID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("SN"))
				{
					banner.sponsorName = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("BIFN"))
				{
					banner.bannerImageFN = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("Type"))
				{
					banner.type = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("UEB"))
				{
					banner.useEmbeddedBrowser = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CURL"))
				{
					banner.clickThruURL = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("DR"))
				{
					banner.displayRules = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("EFD"))
				{
					banner.effectiveFromDate = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("ETD"))
				{
					banner.effectiveToDate = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("AZR"))
				{
					banner.activeZoneRadius = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("ET"))
				{
					banner.eventType = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("SOVLT"))
				{
					banner.showOnVersionsLowerThan = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("GID"))
				{
					banner.guideID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("ObID"))
				{
					banner.objectID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("Banner"))
				{
					parsingScope = PARSING_INACTIVE;	//turn off parsing
					// cbVector is non-null here because banner scope is only entered where the
					// vector is created.
					cbVector.addElement(banner);	//add banner to vector
					// Fields closing after </Banner> are ignored until the next <Banner>, since
					// endElement reads them only in banner scope.
					banner = null;				//initialize for next (if there is one)
				}
				else if (!localName.equalsIgnoreCase("GPS"))	//GPS items were processed in the atts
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
			saveBanners();
		}
	}		//end of endElement method override

	//...............................................................................................................
	//Save parsed banners in database
	//...............................................................................................................
	private void saveBanners()
	{
		// With no Banner element nothing is written, but success is still set at the payload end.
		if (cbVector ==null || cbVector.size()==0)				//just to be safe about processing
			return;
		BannerTable table = new BannerTable(context);			//define table to manipulate
		table.transactionBeginInsertOrReplace();				//begin transaction
		try
		{
			for (int i=0; i<cbVector.size(); i++)
			{
				CBanner objBanner = cbVector.elementAt(i);		//get next object
				table.transactionRowInsertOrReplace(objBanner);	//process the record
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			success = false;
		}
		finally
		{	
			// This runs even after an exception, so banners handed over before the failure still
			// reach the commit.
			table.commitTransaction();							//close transaction
		}
	}		//end of saveBanners method
}
