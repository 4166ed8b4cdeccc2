/*
 * Mutable record of a store's details in public fields with no methods. Identifiers and
 * coordinates default to zero, and the address, contact and text fields default to null.
 */
package com.welvelia.business.objects;

public class CStore {

	public long storeID = 0;
	public long organizationID = 0;
	public String storeIdentifier = null;
	public String storeName = null;
	public String addressLine1 = null;
	public String addressLine2 = null;
	public String addressLine3 = null;
	public String city = null;
	public String state = null;
	public String postalCode = null;
	public String country = null;
	/**
	 * Latitude and longitude start at 0.0, so an unset store position reads as a real point.
	 */
	public double latitude = 0.0;
	public double longitude = 0.0;
	public String phoneNumber = null;
	public String emailAddress = null;
	public boolean acceptsAppointments = false;
	public String appointmentEmailAddress = null;
	public String hours = null;
	public String services = null;
	public String imageFN = null;
	public String thumbnailImageFN = null;

	// specifications for this store that are returned only under certain
	// circumstances
	public String distance = null;
	/**
	 * This holds an int beside the string form in distance; the two are separate fields, and
	 * nothing here keeps them in step.
	 */
	public int distanceInMeters = 0;
}
