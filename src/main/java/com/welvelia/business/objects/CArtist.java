package com.welvelia.business.objects;

/**
 * Artist record (CMMZA_ARTIST). otherInfo first holds the artist's HTML text and, once saved by
 * ParseArtist, the path of the file that holds it.
 */
public class CArtist 
{
	public long artistID                  = 0;
	public long organizationID            = 0;
	public String artistName              = null;
	public String birthDate               = null;
	public String diedDate                = null;
	public String country                 = null;
	public String homeTown                = null;
	public String tags                    = null;
	public long guideID                   = 0;
	public long imageID                   = 0;
	public String otherInfo               = null;
	public boolean suppressDefaultLabels  = false;
	public String artistPageCustomTitle   = null;
}
