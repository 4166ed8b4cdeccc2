package com.welvelia.business.objects;

/**
 * Key of one row of CM_COMPONENTPRNSTATE: the program revision number (PRN) last received for a
 * content component (componentName) of a program. ComponentPRNStateRow reads and updates the
 * stored number through this key.
 */
public class CComponentPRNState 
{
	public long componentPRNStateID       = 0;
	public long organizationID            = 0;
	public long programID                 = 0;
	public String componentName           = null;
}
