package com.welvelia.business.objects;

/**
 * Event participant record (CT_LIVEPARTICIPANT). The contact details are shown to other users
 * only while isParticipantInfoPrivate is false; privateActivities is a comma separated list of
 * the public references of the participant's private activities.
 */
public class CParticipant 
{
	public long participantID                    = 0;
	public long organizationID                   = 0;
	public String lastName                       = null;
	public String firstName                      = null;
	public String company                        = null;
	public String title                          = null;
	public String phoneNumber                    = null;
	public String emailAddress                   = null;
	public int type                              = 0;  //matched against ParticipantType
	public boolean isParticipantAtEvent          = false;
	public boolean isParticipantInfoPrivate      = false;
	public String privateActivities              = null;
	public int revisionNumber                    = 0;
	public boolean notIncludedInAllParticipants  = false;
}
