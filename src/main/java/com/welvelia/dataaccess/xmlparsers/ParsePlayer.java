/*
 * Collects Player records from a SAX stream into CPlayer objects and writes them to the player
 * table when the CS2Payload end tag arrives. startElement opens a Player scope and gives each
 * element inside it a fresh text buffer, which characters fills. endElement copies that text into
 * the field named by the tag and closes the record on the Player end tag. savePlayers moves each
 * record's OtherInfo HTML into a file, puts the file path in its place, and writes all rows inside
 * one transaction. Records gathered so far stay in playerVector for the life of the instance.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.dataaccess.db.table.PlayerTable;
import com.welvelia.refresh.Download;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParsePlayer extends BaseXCOParser
{
    /**
     * Replaced by a new CPlayer at each Player start tag and set to null after the record is
     * stored, so fields are only written between those two tags.
     */
    CPlayer				player		= new CPlayer();
    /**
     * Stays null until the first Player start tag; savePlayers checks for that and for an empty
     * vector before touching the database.
     */
    private Vector<CPlayer> playerVector 	= null;
    /**
     * Text of the element most recently opened inside a Player; it is recreated at every start
     * tag, so text of an enclosing element that comes before a child tag is discarded.
     */
    StringBuffer			sBuffer		= null;
    private static final int PARSING_INACTIVE	= 0;
    private static final int PARSE_PLAYER		= 1;
    /**
     * PARSE_PLAYER from a Player start tag until its end tag; text and field tags are handled only
     * in that window.
     */
    private int parsingScope					= PARSING_INACTIVE;
    
    CApplicationData appData = CApplicationData.getInstance();

    public ParsePlayer(Context myContext) {
        super(myContext);
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // If we are not active, return with no action.
        if (parsingScope == PARSING_INACTIVE)
            return;

        // Nothing to append.
        if (ch == null || length == 0 || sBuffer == null)
            return;

        try
        {
            // SAX may deliver one element's text in several calls, so the pieces are appended and
            // read as a whole at the end tag.
            sBuffer.append(ch, start, length);
        }
        catch (Exception e)
        {
            Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes atts)
    {

        switch (parsingScope)
        {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("Player"))
                {
                    parsingScope = PARSE_PLAYER;

                    if (playerVector == null)
                        playerVector = new Vector<CPlayer>();
                    player = new CPlayer();
                }
                break;
            // Inside a record no tag changes scope; only the buffer below is renewed.
            case PARSE_PLAYER:
                break;
        }

        // Start capturing all of the text.
        if (parsingScope != PARSING_INACTIVE)
        {
            // Runs after the scope switch, so the Player tag itself also gets a buffer.
            sBuffer = new StringBuffer();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        switch (parsingScope)
        {
            case PARSE_PLAYER:
                // Tag names are matched case-insensitively; the ID fields go through sb2Long and
                // the rest through sb2String, both from the base parser.
                if (localName.equalsIgnoreCase("ID"))
                    player.playerID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("OID"))
                    player.organizationID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("LN"))
                    player.lastName = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("FN"))
                    player.firstName = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("PN"))
                    player.playerNumber = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("BD"))
                    player.birthDate = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("JTD"))
                    player.joinedTeamDate = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("HT"))
                    player.homeTown = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("GID"))
                    player.guideID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("BURL"))
                    player.blogURL = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("SURL"))
                    player.statsURL = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("CL"))
                    player.college = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("H"))
                    player.height = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("W"))
                    player.weight = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("PC"))
                    player.positionCategory = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("P"))
                    player.position = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("OI"))
                    player.otherInfo = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("Tags"))
                    player.tags = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("TFN"))
                    player.thumbnailImageFN = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("CF1"))
                    player.customField1 = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("CF2"))
                    player.customField2 = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("CF3"))
                    player.customField3 = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("CF4"))
                    player.customField4 = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("CBIFN"))
                    player.customButtonImageFN = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("Player"))
                {
                    // The record is complete, so it is stored and scope returns to inactive, which
                    // ignores text between records until the next Player tag.
                    playerVector.addElement(player);
                    player = null;
                    parsingScope = PARSING_INACTIVE;
                }
                else
                {
                    // Unknown child tags are logged and skipped; the record keeps whatever fields
                    // were already set.
                    Log.e(getClass().getName(), "Element name <" + localName + "> not found");
                }
                break;
        }

        // Checked in every scope, since the payload end tag arrives after the last Player has
        // closed the record scope.
        if (localName.equalsIgnoreCase("CS2Payload"))
        {
            // Insert the players into the DB
            success = true;
            // success is set before the save so that savePlayers can turn it back to false when a
            // row fails.
            savePlayers();
        }
    }

    // save the players from vector into database table.
    private void savePlayers()
    {
        if (playerVector != null && playerVector.size() != 0)
        {
            final PlayerTable playerTable = new PlayerTable(context);
            playerTable.transactionBeginInsertOrReplace();
            try
            {
                for (int ii = 0; ii < playerVector.size(); ++ii)
                {
                    CPlayer playerItem = playerVector.elementAt(ii);
                    if (playerItem.otherInfo != null)
                    {
                        int origial_len = playerItem.otherInfo.length();
                        // Strips a CDATA wrapper by position, dropping 9 leading and 3 trailing
                        // characters: for "<![CDATA[abc]]>" (15 characters) this gives
                        // substring(9, 12) = "abc"; text of 14 characters or fewer is kept as is.
                        if (playerItem.otherInfo.startsWith("<![CDATA[") && origial_len > 14)
                        {
                            playerItem.otherInfo = playerItem.otherInfo.substring(9, origial_len - 3);
                        }

                        // Save html page in a file
                        String filenameOtherinfo = "Player_" + playerItem.playerID + ".htm";
                        // The HTML goes to a file named from the player ID, e.g. Player_42.htm,
                        // and the path returned by createFileFromString replaces the HTML, so the
                        // stored row holds the path.
                        String filepathOtherinfo = Download.createFileFromString(playerItem.otherInfo, filenameOtherinfo, "HtmlPage");
                        playerItem.otherInfo = filepathOtherinfo;

                    }

                    playerTable.transactionRowInsertOrReplace(playerItem);
                }
            }
            catch (Exception ex)
            {
                Log.e(getClass().getName(), "Save exception:" + ex.getMessage());
                // One failing row ends the loop; later records in the vector are not written.
                success = false;
            }
            finally
            {
                // Runs after success and after an exception, so the transaction begun above is
                // closed by a commit in both cases.
                playerTable.commitTransaction();
            }
        }
    }

}
