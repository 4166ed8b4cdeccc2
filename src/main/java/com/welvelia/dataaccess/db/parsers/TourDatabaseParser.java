/*
 * Turns database rows supplied as DictionaryEntry arrays into CTour objects. Each characters call
 * creates the CTour under construction if none exists and, for a non-null value, copies that value
 * into the field whose name matches the key. endElement then stores the object in myVector or,
 * when myVector is null, in the shared CApplicationData tour list, and clears it so the next
 * characters call begins a new tour. The tour field is the only state carried between these calls.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class TourDatabaseParser extends DictionaryParser 
{
	// ------------------------------------------------------------------------------
	// TourDatabaseParser 
	// ------------------------------------------------------------------------------
    private CTour tour;
	
	public TourDatabaseParser( DictionaryEntry[][] datasource )
	{
		super( datasource );
	}
	
	public TourDatabaseParser( DictionaryEntry[][] datasource, Vector<CTour> vector )
	{
		super( datasource, vector );
	}

	@Override
	public void characters( String key, Object value ) throws NullPointerException 
	{
		// Created lazily, so a row whose values are all null still yields an object with default
		// fields at endElement.
		if ( tour == null )
		{
			tour = new CTour();
		}
		
		if ( value != null )
		{
			parse( key, value );
		}
	}
	
	/**
	 * Keys match case-insensitively, and a key that is not listed changes nothing. The value is
	 * non-null here because characters checks it first, so the toString calls cannot fail, while a
	 * null key throws NullPointerException at the first comparison.
	 */
	private void parse( String key, Object value )
	{
	    // --------- start attribute parsing ---------
		if ( key.equalsIgnoreCase("TourID") )
		{ 
			tour.tourID = value2Long( value );
		}
	    else if ( key.equalsIgnoreCase("OrganizationID") )
	    { 
	    	tour.organizationID = value2Long( value );
	    }
	    else if ( key.equalsIgnoreCase("TargetTitle") )
	    { 
	    	tour.targetTitle = value.toString();
	    }
	    else if ( key.equalsIgnoreCase("TargetDescription") )
	    { 
	    	tour.targetDescription = value.toString();
	    }
	    else if ( key.equalsIgnoreCase("EstimatedTourLength") )
	    { 
	    	tour.estimatedTourLength = value2Int( value );
	    }
	    else if ( key.equalsIgnoreCase("Tags") )
	    { 
	    	tour.tags = value.toString();
	    }
	    else if ( key.equalsIgnoreCase("Longitude") )
	    { 
	    	tour.longitude = value2Double( value );
	    }
	    else if ( key.equalsIgnoreCase("Latitude") )
	    { 
	    	tour.latitude = value2Double( value );
	    }
	    else if ( key.equalsIgnoreCase("ActiveZoneRadius") )
	    { 
	    	tour.activeZoneRadius = value2Int( value );
	    }
	    else if ( key.equalsIgnoreCase("GuideID") )
	    { 
	    	tour.guideID = value2Long( value );
	    }
	    else if ( key.equalsIgnoreCase("MenuItemStyle") )
	    { 
	    	tour.menuItemStyleString = value.toString();
	    }
	    else if ( key.equalsIgnoreCase("Options") )
	    { 
	    	tour.rawOptions = value.toString();
	    }
	    else if ( key.equalsIgnoreCase("CustomTitleBackgroundImageFN") )
	    { 
	    	tour.customTitleBackgroundImageFN = value.toString();
	    }
	    else if ( key.equalsIgnoreCase("BackgroundImageFN") )
	    { 
	    	tour.backgroundImageFN = value.toString();
	    }
	    else if ( key.equalsIgnoreCase("SuppressTitleSubtitleText") )
	    { 
	    	tour.suppressTitleSubtitleText = value2Boolean( value );
	    }
	    else if ( key.equalsIgnoreCase("SuppressSubtitleLine") )
	    { 
	    	tour.suppressSubtitleLine = value2Boolean( value );
	    }
        else if ( key.equalsIgnoreCase("MapOverlayImageFN") )
        { 
        	tour.mapOverlayImageFN = value.toString();
        }
        
    }
	
	@Override
	public void endElement()
	{
		// With no caller-supplied vector the tour goes into the application-wide list, which is
		// created on first use.
		if ( myVector == null )
		{
			if ( CApplicationData.getInstance().mCmmza_Tour == null )
			{
				CApplicationData.getInstance().mCmmza_Tour = new Vector<CTour>();
			}

			CApplicationData.getInstance().mCmmza_Tour.addElement( tour );
		}
		else
		{
			myVector.addElement(tour);
		}
		
		// Clearing it makes the next row start with a new CTour rather than overwriting the one
		// just stored.
		tour = null;
	}

	@Override
	public void exception( Exception e ) 
	{
		Log.e( getClass().getName(), "Parse exception:" + e.getMessage() );
	}

}
