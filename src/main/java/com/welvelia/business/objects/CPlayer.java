package com.welvelia.business.objects;

/**
 * Team player record (CMTEAM_PLAYER). All details are kept as text, weight and height included;
 * otherInfo becomes the path of the saved HTML file once ParsePlayer has written it.
 */
public class CPlayer 
{
	public long playerID                  = 0;
	public long organizationID            = 0;
	public String lastName                = null;
	public String firstName               = null;
	public String playerNumber            = null;
	public String thumbnailImageFN        = null;
	public String birthDate               = null;
	public String joinedTeamDate          = null;
	public String homeTown                = null;
	public String college                 = null;
	public String positionCategory        = null;
	public String position                = null;
	public String blogURL                 = null;
	public String statsURL                = null;
	public String tags                    = null;
	public String otherInfo               = null;
	public String weight                  = null;
	public String height                  = null;
	public long guideID                   = 0;
	/**
	 * Values of the program's four custom player fields (labelled by CProgram.playerCustomFieldNLabel).
	 */
	public String customField1            = null;
	public String customField2            = null;
	public String customField3            = null;
	public String customField4            = null;
	public String customButtonImageFN     = null;
}
