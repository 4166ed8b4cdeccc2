/*
 * Reads and updates CM_LOCATION and the related object and tour tables by building SQL strings for
 * DatabaseHelper. Results come back as CLocation objects, lists of location IDs, a pin image file
 * name or CMapLocation entries. The ID-list builders share one pattern: they read the first column
 * of each row, skip null values and return an empty vector when the query gives null.
 * autoPopulateGPSLocationFromObject uses the without-GPS list to copy coordinates from an object
 * at each location. The instance field mapLocations starts null and is filled by
 * prepareForLocationMapMatching, which must run before getMapLocationMatchingThisName.
 */
package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLocation;
import com.welvelia.business.objects.CMapLocation;
import com.welvelia.dataaccess.db.parsers.LocationDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.LocationDistance;

import java.util.Iterator;
import java.util.Vector;

public class LocationRow {
	private static final String TAG = LocationRow.class.getSimpleName();
	
	/**
	 * Holds one entry for each location of the current organization with a non-null ID, rebuilt on
	 * each prepare call.
	 */
	private Vector<CMapLocation> mapLocations = null;
	
	public CLocation getLocation(long locationID)
	{
		String sql  = "SELECT * from CM_LOCATION where LocationID = " + locationID; 
		DictionaryEntry[][] c = DatabaseHelper.get(sql);
		Vector<CLocation> locations = (new LocationDatabaseParser(c,new Vector<CLocation>())).getMyVector();
		
		// Returns the first parsed location, or null when none parsed.
		return (locations.size() < 1) ? null : locations.elementAt(0);
	}

	public String getPinImageFN(long locationID)
	{
		String pinImageFN = null;
		String sql  = "SELECT PinImageFN from CM_LOCATION where LocationID = " + locationID;
		DictionaryEntry[][] c = DatabaseHelper.get(sql);
		// Reads only the first column of the first row, and returns null when there is no row or
		// the value is null.
		if (c != null && c.length > 0 && c[0][0].value != null) {
			pinImageFN = c[0][0].value.toString();
		}
		return pinImageFN;
	}
		
	public Vector<Long> buildListOfLocationsWithoutGPSButWithAnObject()
	{
		Vector<Long> locationIDsVector = new Vector<Long>();
		ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
		
		//	Determine the id statement clause
		String q = "SELECT Distinct LocationID FROM CM_LOCATION WHERE (Latitude == 0 OR Longitude==0 OR activeZoneRadius==0) AND LocationID IN (SELECT DISTINCT LocationID FROM CMMZA_OBJECT WHERE OrganizationID=" +as.getOrganizationID()+")";
		// A location counts as lacking GPS when any one of latitude, longitude or radius is zero,
		// and only locations referenced by an object of the current organization are listed.
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		if (ids != null) {
			for (int index = 0; index < ids.length; index++) {
				if (ids[index][0].value != null) {
					// The value goes through its string form, so non-numeric text throws
					// NumberFormatException.
					Long id = new Long(ids[index][0].value.toString());
					locationIDsVector.add(id);
				}
			}
			return locationIDsVector;
		} else {
			return locationIDsVector;
		}
	}

	public Vector<Long> buildListOfLocationsWithGPSAndWithAnObject()
	{
		Vector<Long> locationIDsVector = new Vector<Long>();
		ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
		
		//	Determine the id statement clause
		String q = "SELECT Distinct LocationID FROM CM_LOCATION WHERE Latitude <> 0 AND Longitude <> 0 AND activeZoneRadius <> 0 AND LocationID IN (SELECT DISTINCT LocationID FROM CMMZA_OBJECT WHERE OrganizationID=" + as.getOrganizationID()+")";
		// This is the complement of the query above: all three values must be nonzero.
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		if (ids != null) {
			for (int index = 0; index < ids.length; index++) {
				if (ids[index][0].value != null) {
					Long id = new Long(ids[index][0].value.toString());
					locationIDsVector.add(id);
				}
			}
			return locationIDsVector;
		} else {
			return locationIDsVector;
		}
	}

	public Vector<Long> buildListOfLocationsWithNameMatch(String name)
	{
		Vector<Long> locationIDsVector = new Vector<Long>();
		ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
		
		// escape single quotes so the name stays a string literal
		String safeName = (name == null) ? null : name.replace("'", "''");
		
		//	Determine the id statement clause
		String q = "SELECT Distinct LocationID FROM CM_LOCATION WHERE (TargetTitle='"+safeName+"' OR PublicReference='"+safeName+"') AND OrganizationID=" + as.getOrganizationID() + " ORDER BY TargetTitle";
		// Matches the title or the public reference exactly within the current organization,
		// sorted by title. A null name is concatenated as the text null.
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		if (ids != null) {
			for (int index = 0; index < ids.length; index++) {
				if (ids[index][0].value != null) {
					Long id = new Long(ids[index][0].value.toString());
					locationIDsVector.add(id);
				}
			}
			return locationIDsVector;
		} else {
			return locationIDsVector;
		}
	}
	
	public Vector<Long> buildListOfLocationsForTourID(long tourID)
	{
		Vector<Long> locationIDsVector = new Vector<Long>();
		
		//	Determine the id statement clause
		String q = "SELECT DISTINCT O.LocationID FROM CMMZA_OBJECT O INNER JOIN CMMZA_TOUR_CMMZA_OBJECT T ON T.ObjectID = O.ObjectID WHERE T.TourID=" + tourID;
		// The tour lookup joins objects to tour entries and is not filtered by organization.
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		if (ids != null) {
			for (int index = 0; index < ids.length; index++) {
				if (ids[index][0].value != null) {
					Long id = new Long(ids[index][0].value.toString());
					locationIDsVector.add(id);
				}
			}
			return locationIDsVector;
		} else {
			return locationIDsVector;
		}
	}

	public long getFirstLocationIDWithNameMatch(String name) {
		Vector<Long> ids = buildListOfLocationsWithNameMatch(name);
		// 0 means no location matched.
		return (ids.size() == 0) ? 0 : ids.get(0);
	}	
	
	public void autoPopulateGPSLocationFromObject()
	{
		Vector<Long> locationIDsVector = buildListOfLocationsWithoutGPSButWithAnObject();
		Iterator<Long> iter = locationIDsVector.iterator();
		
		while (iter.hasNext()) {
			long locationID = iter.next().longValue();
			
			// now find object with a GPS that will work. It is possible that more than one exists,
			// but we are just taking the first.
			String q = "SELECT ObjectID, Latitude, Longitude, ActiveZoneRadius FROM CMMZA_OBJECT Where LocationID="+locationID+" AND Latitude <> 0 AND Longitude <> 0 AND activeZoneRadius <> 0"; 
			// Columns come back in select order, so index 1 to 3 are latitude, longitude and
			// radius, and the ObjectID in column 0 is not used.
			DictionaryEntry[][] gpsInfo = DatabaseHelper.get(q);

			if (gpsInfo != null && gpsInfo.length > 0) {
				// Only the first object row is copied onto the location.
				String u = "UPDATE CM_Location Set Latitude="+gpsInfo[0][1].value.toString()+",Longitude="+gpsInfo[0][2].value.toString()+",ActiveZoneRadius="+gpsInfo[0][3].value.toString() + " WHERE LocationID="+locationID; 
				DatabaseHelper.executeSQLQuery(u);
			}
		}
	}
	
	// set the distance from the current location on this location table.
	public void populateGPSDistance(Vector<LocationDistance> distances)
	{
		Iterator<LocationDistance> iter = distances.iterator();
		
		while (iter.hasNext()) {
			LocationDistance ld = iter.next();
			// Each LocationDistance runs its own UPDATE, so n entries mean n statements.
			String q = "UPDATE CM_Location SET distanceFromLocation="+ld.distanceFromLocation+" WHERE LocationID="+ld.locationID;
			DatabaseHelper.executeSQLQuery(q);
		}
	}
	
	public void prepareForLocationMapMatching()
	{
		// A new vector replaces any previous list, so a repeat call rebuilds it from scratch.
		mapLocations = new Vector<CMapLocation>();
		
		ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
		
		//	Determine the id statement clause
		String q = "SELECT LocationID, TargetTitle, PinImageFN FROM CM_LOCATION WHERE OrganizationID=" + as.getOrganizationID();
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		if (ids != null) {
			for (int index = 0; index < ids.length; index++) {
				if (ids[index][0].value != null) {
					CMapLocation ml = new CMapLocation();
					
					ml.locationID = Long.parseLong(ids[index][0].value.toString());
					// The name is read without a null check, while the pin file name may be null.
					ml.name = ids[index][1].value.toString();
					ml.pinImageFN = (ids[index][2].value != null) ? ids[index][2].value.toString() : null;
					mapLocations.add(ml);
				}
			}
		}
	}
	
	public CMapLocation getMapLocationMatchingThisName(String name)
	{
		// Needs prepareForLocationMapMatching to have run first. The comparison ignores case and
		// returns the first match in query order.
		if (mapLocations.size() == 0 || name == null)
			return null;
		
		Iterator<CMapLocation> iter = mapLocations.iterator();
		
		while (iter.hasNext()) {
			CMapLocation ml = iter.next();
			if (ml.name.equalsIgnoreCase(name))
				return ml;
		}
		return null;
	}
}
