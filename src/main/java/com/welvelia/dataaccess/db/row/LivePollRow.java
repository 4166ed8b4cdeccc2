package com.welvelia.dataaccess.db.row;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.dataaccess.db.parsers.LivePollDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.LivePollTable;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 *  Contains methods for live poll row handling
 */

public class LivePollRow {
    private static final String TAG = LivePollRow.class.getSimpleName();

    private CApplicationData appData;

    //constructor
    public LivePollRow() {
        appData = CApplicationData.getInstance();
    }

    /**
     * gets a poll record by poll id with current organizationID included
     *
     * @param livePollID live Poll id to filter by
     * @return poll
     */
    public static CLivePoll getLivePoll(long livePollID) {
        long organizationID = 0;
        try {
            organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
        } catch (Exception e) {//we will be orgID zero, could not get  organizationID
        }
        return getLivePoll(livePollID, organizationID);
    }

    /**
     * gets a poll record by poll id and organization id
     *
     * @param livePollID live Poll id to filter by
     * @param organizationID organizationID to filter by
     * @return poll
     */
    public static CLivePoll getLivePoll(long livePollID, long organizationID) {
        CLivePoll poll = null;
        String orgCondition = "";
        //get results
        if (organizationID != 0) {
            orgCondition = " AND OrganizationID=" + organizationID;
        }
        DictionaryEntry[][] dbRecs = DatabaseHelper.get("select * from CT_LivePoll where livePollID=" + livePollID + orgCondition);

        if (dbRecs != null && dbRecs.length != 0) {//we have results
            LivePollDatabaseParser dbParser = new LivePollDatabaseParser(dbRecs, new Vector<CLivePoll>());
            Vector<CLivePoll> recs = dbParser.getMyVector();
            int length = recs.size();
            if (length == 0) {
                Log.e(TAG, "n poll recs != 1, is actually =" + length);
            } else {
                poll = recs.get(0);
            }
        }
        return poll;
    }

    public static void updateLivePollWithResponseEnumAnswerID(long livePollID, long organizationID, long responseEnumAnswerID) {
        String datestring = AppConstants.getTimeStamp();
        datestring = "\"" + datestring + "\"";
        DatabaseHelper.insertIntoTable("update CT_LivePoll set ResponseEnumAnswerID=" + responseEnumAnswerID + ", AnsweredDateTime=" + datestring + " where livePollID=" + livePollID + " and organizationID=" + organizationID);
    }

    public static void updateLivePollWithOpenTextAnswer(long livePollID, long organizationID, String openTextAnswer) {
        String datestring = AppConstants.getTimeStamp();
        datestring = "\"" + datestring + "\"";
        String openTextAnswerEsc = DatabaseUtils.sqlEscapeString(openTextAnswer);//escape any illegal embedded quotes
        DatabaseHelper.insertIntoTable("update CT_LivePoll set ResponseOpenText=" + openTextAnswerEsc + ", AnsweredDateTime=" + datestring + " where livePollID=" + livePollID + " and organizationID=" + organizationID);
    }


    public static void insertCancelledRow(long livePollID, long organizationID, Context myContext) {
        //use LivePollTable merge row method to add cancelled row
        LivePollTable table;
        //Create table row
        CLivePoll row = new CLivePoll();
        row.livePollID = livePollID;
        row.organizationID = organizationID;
        row.state = 4;
        row.targetTitle = "Cancelled";
        //merge the record into database
        table = new LivePollTable(myContext);
        table.mergeRow(row);
    }

    /**
     * Check how long this promo is valid, based on the offering polls for its intro page
     *
     * @param introPageID intro page id
     * @return number of milliseconds the promo is valid, 0 if valid without limit, or -1 if this promo is not valid
     */
    public static long numMillisThisPromoIsValid(long introPageID) {
        // get offering polls of this organization for the intro page, longest validity first
        DictionaryEntry[][] dbRecs = DatabaseHelper.get(
                "SELECT * FROM CT_LIVEPOLL WHERE State=2 AND OrganizationID=" +
                        CApplicationData.getInstance().appSettings.getOrganizationID() +
                        " AND WinnersPromoIntroPageID=" + introPageID +
                        " ORDER BY NumSecsPromoValid DESC");

        // get vector of records
        LivePollDatabaseParser dbParser = new LivePollDatabaseParser(dbRecs,
                new Vector<CLivePoll>());
        Vector<CLivePoll> recs = dbParser.getMyVector();
        long expiresIn = -1;

        // loop over live polls, find whose offering is valid for the most time
        for (int i = 0; i < recs.size(); i++) {
            // get poll
            CLivePoll livePoll = recs.elementAt(i);
            //check how many milliseconds remain before the offering expires
            if (livePoll.numSecsPromoValid == 0) //offer forever
            {
                expiresIn = 0;
                break;
            } else {//offering until this many millis from start

                long numMillisPromoValid = 1000L * livePoll.numSecsPromoValid;

                if (livePoll.liveDateTime != null) {//poll has a live date time
                    long diffInMillis = numMillisPromoValid + SQLDateTimeSupport.getDiffBetweenNowAndSQLStringInMillis(livePoll.liveDateTime);
                    if (diffInMillis > 0 && diffInMillis > expiresIn) {
                        Log.i(TAG, "Promo:" + introPageID + " Valid for:" + diffInMillis + "ms for LivePollID:" + livePoll.livePollID);
                        expiresIn = diffInMillis;
                    }
                }//end live date time

            }//end else offer until a time in millis
        }


        return expiresIn;

    }//end numMillisThisPromoIsValid


}
