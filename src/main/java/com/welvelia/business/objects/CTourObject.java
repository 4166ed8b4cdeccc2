package com.welvelia.business.objects;

/**
 * Links an object to a tour, in targetSequence order (CMMZA_TOUR_CMMZA_OBJECT);
 * CTour.tourObjectVector holds them.
 */
public class CTourObject 
{
	public long tourID                    = 0;
	public long objectID                  = 0;
	public int targetSequence             = 0;
}
