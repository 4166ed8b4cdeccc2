/*
 * Builds CStore records from name/value callbacks and appends each one to the parser's own
 * myVector. characters creates the current store on demand and passes non-null values to parse.
 * parse converts ids, coordinates, DistanceInMeters and AcceptsAppointments through the value2
 * helpers and keeps every other field as text. endElement commits the store and clears it, so the
 * next characters call begins a new record.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CStore;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

//========================================================================================
public class StoreDatabaseParser extends DictionaryParser 
//========================================================================================
{
    // fields
    private CStore store = new CStore();

    // constructor
	public StoreDatabaseParser(	DictionaryEntry[][] _dictionary) {
		super(_dictionary);
	}

    // constructor
    public StoreDatabaseParser(DictionaryEntry[][] _dictionary,Vector<CStore> _pVector) {
		// Pairs the dictionary with a vector for the superclass. endElement has no fallback list,
		// unlike the program and tab parsers.
		super(_dictionary,_pVector);
    }

	// characters
	public void characters(String name, Object value)  throws NullPointerException{
		// Needed because endElement nulls the field after each record.
		if(store==null)
			store = new CStore();

		// A null value leaves the field unchanged. A null name fails with NullPointerException
		// inside parse.
		if(value!=null)
			parse(name, value); 
	}

	//========================================================================================	
	private void parse(String name, Object value) 
	//========================================================================================	
	{
		// The first case-insensitive match wins and unknown names fall through. Distance is kept
		// verbatim as text while DistanceInMeters becomes an int, so both forms can sit on one
		// store. Longitude and Latitude become doubles.
		if(name.equalsIgnoreCase("StoreID")) { // StoreID
			store.storeID = value2Long(value);
		} else if(name.equalsIgnoreCase("OrganizationID")) { // OrganizationID
			store.organizationID = value2Long(value);
		} else if(name.equalsIgnoreCase("StoreIdentifier")) { // StoreIdentifier
			store.storeIdentifier = value.toString();
		} else if(name.equalsIgnoreCase("StoreName")) { // StoreName
			store.storeName = value.toString();
		} else if(name.equalsIgnoreCase("AddressLine1")) { // AddressLine1
			store.addressLine1 = value.toString();
		} else if(name.equalsIgnoreCase("AddressLine2")) { // AddressLine2
			store.addressLine2 = value.toString();
		} else if(name.equalsIgnoreCase("AddressLine3")) { // AddressLine3
			store.addressLine3 = value.toString();
		} else if(name.equalsIgnoreCase("City")) { // City
			store.city = value.toString();
		} else if(name.equalsIgnoreCase("State")) { // State
			store.state = value.toString();
		} else if(name.equalsIgnoreCase("PostalCode")) { // PostalCode
			store.postalCode = value.toString();
		} else if(name.equalsIgnoreCase("Country")) { // Country
			store.country = value.toString();
		} else if(name.equalsIgnoreCase("Longitude")) { // Longitude
			store.longitude = value2Double(value);
		} else if(name.equalsIgnoreCase("Latitude")) { // Latitude
			store.latitude = value2Double(value);
		} else if(name.equalsIgnoreCase("PhoneNumber")) { // PhoneNumber
			store.phoneNumber = value.toString();
		} else if(name.equalsIgnoreCase("EmailAddress")) { // EmailAddress
			store.emailAddress = value.toString();
		} else if(name.equalsIgnoreCase("AcceptsAppointments")) { // AcceptsAppointments
			store.acceptsAppointments = value2Boolean(value);
		} else if(name.equalsIgnoreCase("AppointmentEmailAddress")) { // AppointmentEmailAddress
			store.appointmentEmailAddress = value.toString();
		} else if(name.equalsIgnoreCase("Hours")) { // Hours
			store.hours = value.toString();
		} else if(name.equalsIgnoreCase("Services")) { // Services
			store.services = value.toString();
		} else if(name.equalsIgnoreCase("ImageFN")) { // ImageFN
			store.imageFN = value.toString();
		} else if(name.equalsIgnoreCase("ThumbnailImageFN")) { // ThumbnailImageFN
			store.thumbnailImageFN = value.toString();
		} else if(name.equalsIgnoreCase("Distance")) { // Distance
			store.distance = value.toString();
		} else if(name.equalsIgnoreCase("DistanceInMeters")) { // DistanceInMeters
			store.distanceInMeters = value2Int(value);
		}			
	}

	// endElement
	public void endElement() {
		// There is no null check on myVector, so it must already hold a vector when a record ends.
		// Records are appended in the order their endElement calls arrive.
		myVector.addElement(store);
		store = null;
	}

	// exception
	public void exception(Exception e) {
		// Logging is the only handling here; the partly filled store is neither committed nor
		// discarded.
		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
	}

}
