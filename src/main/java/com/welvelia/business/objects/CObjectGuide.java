package com.welvelia.business.objects;

/**
 * Links a guide to an object, in targetSequence order (CMMZA_OBJECT_GUIDE).
 */
public class CObjectGuide 
{
	public long objectID                  = 0;
	public long guideID                   = 0;
	public int targetSequence             = 0;
}
