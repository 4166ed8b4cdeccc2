package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CBanner;
import com.welvelia.dataaccess.db.parsers.BannerDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class BannerRow 
{
	// **************** Start Dynamic Members ****************
	public CBanner myBanner = null;
	// **************** End Dynamic Members ****************
	
	// **************** Start Constructors ****************
	public BannerRow( long bannerID )
	{
		// Loads the banner by ID and uses only the first parsed row. If no row is found, myBanner
		// stays null.
		DictionaryEntry[][] data = null;
		String sql = "SELECT * from CM_BANNER where BannerId = "+ bannerID;
		
		data = DatabaseHelper.get( sql );
		
		// parse the database rows into CBanner objects
		BannerDatabaseParser bannerDSParser = new BannerDatabaseParser( data, new Vector<CBanner>() );
		Vector<CBanner> banners = bannerDSParser.getMyVector();
		
		// fill CBanner object for the current banner
		if ( banners.size( ) >= 1 )
		{
			myBanner = banners.elementAt( 0 );
		}
	}
	// **************** End Constructors ****************
	
	// **************** Start Dynamic Methods ****************
	public boolean isClickThruActive()
	{
		// The getters tolerate a missing banner and return false or null instead of throwing.
		return myBanner != null && myBanner.clickThruURL != null;
	}
	
	public boolean useEmbeddedBrower()
	{
		return myBanner == null ? false : myBanner.useEmbeddedBrowser;
	}
	
	public String getBannerImageFN()
	{
		return myBanner == null ? null : myBanner.bannerImageFN;
	}
	// **************** End Dynamic Methods ****************
}
