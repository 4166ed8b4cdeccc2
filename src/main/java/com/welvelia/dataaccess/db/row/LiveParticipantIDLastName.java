/*
 * Holds a participant ID and last name, defaulting to 0 and null.
 */
package com.welvelia.dataaccess.db.row;

public class LiveParticipantIDLastName {

    public long participantID = 0;
    public String lastName = null;
}
