package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CParticipant;
import com.welvelia.dataaccess.db.parsers.ParticipantDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class LiveParticipantRow {

    private static final String TAG = LiveParticipantRow.class.getSimpleName();

    /**
     * gets single participant by the specified participantid
     */
    public CParticipant getParticipant(long participantID) {

        String SQLQuery = "SELECT * from CT_LIVEPARTICIPANT where participantID = " + participantID;

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(SQLQuery);

        // parse returned data to a vector of participants
        ParticipantDatabaseParser myParser = new ParticipantDatabaseParser(xmlInData, new Vector<CParticipant>());
        Vector<CParticipant> myVector = myParser.getMyVector();

        // return participant
        if (myVector.size() < 1) {
            return null;
        } else {
            return myVector.elementAt(0);
        }
    }

    public static int getNumRows() {

        String SQLQuery = "SELECT count(participantID) from CT_LIVEPARTICIPANT";

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(SQLQuery);

        int numRows = 0;
        if (xmlInData != null && xmlInData[0].length > 0) {
            try {
                numRows = Integer.parseInt(xmlInData[0][0].value.toString());
            } catch (Exception e) {
                // exception in parse..
                numRows = 0;
            }
        }

        return numRows;
    }

    /**
     * get an array of all participantIds ordered
     */
    public static long[] buildOrderedIDArrayForAll() {

        long[] myIDs = new long[1];//1 element array

        String SQLQuery = "SELECT ParticipantID FROM CT_LIVEPARTICIPANT ORDER BY ParticipantID";

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(SQLQuery);
        if (xmlInData != null) {//found participants, build an array of participants
            myIDs = new long[xmlInData.length];

            for (int i = 0; i < xmlInData.length; i++) {

                if (xmlInData[i][0].value != null) {
                    myIDs[i] = Long
                            .parseLong(xmlInData[i][0].value.toString());
                }

            }
            return myIDs;
        } else {//no participants return 1 element, zero array
            return myIDs;
        }


    }

    public static Vector<LiveParticipantIDLastName> buildIDLastNameListForCustomQuery(String SQLQuery) {
        Vector<LiveParticipantIDLastName> partsVector = new Vector<LiveParticipantIDLastName>();
        DictionaryEntry[][] xmlInData = DatabaseHelper.get(SQLQuery);

        if (xmlInData != null) {//found participants, build a vector of participants
            for (int i = 0; i < xmlInData.length; i++) {

                if (xmlInData[i][0].value != null) {
                    if (xmlInData[i][1].value != null) {
                        LiveParticipantIDLastName obj = new LiveParticipantIDLastName();
                        obj.participantID = Long.parseLong(xmlInData[i][0].value.toString());
                        obj.lastName = xmlInData[i][1].value.toString();
                        partsVector.add(obj);
                    }
                }
            }//end for over records

            return partsVector;
        } else {//no participants, return empty vector
            return partsVector;
        }//end no records

    }//end buildIDLastNameListForCustomQuery

    public static Vector<LiveParticipantIDLastName> buildIDLastNameListForActiveTypes(String typeListString) {

        return buildIDLastNameListForActiveTypesOrderByColumn(typeListString, "LastName");

    }//end buildIDLastNameListForActiveTypes

    public static Vector<LiveParticipantIDLastName> buildIDLastNameListForActiveTypesOrderByColumn(String typeListString, String columnName) {

        String SQLQuery = "SELECT participantID, LastName FROM CT_LIVEPARTICIPANT WHERE TYPE IN (" + typeListString + ") ORDER BY UPPER(" +
                columnName + ")";

        return buildIDLastNameListForCustomQuery(SQLQuery);

    }//end buildIDLastNameListForActiveTypesOrderByColumn

    public static long findParticipantIDWithEmailAddress(String myEmailAddress) {
        long participantID = 0;
        if (myEmailAddress != null) {
            String SQLQuery = "SELECT participantID, LastName FROM CT_LIVEPARTICIPANT WHERE UPPER (EMailAddress) =  UPPER('"
                    + myEmailAddress.replace("'", "''") + "')";//escape single quotes
            Vector<LiveParticipantIDLastName> myResults = buildIDLastNameListForCustomQuery(SQLQuery);
            if (myResults != null) {
                if (myResults.size() != 0) {//set participantID to id of first record
                    participantID = myResults.elementAt(0).participantID;
                }
            }
        }

        return participantID;
    }

    /**
     * build list of id/lastName for Active participants with search clause filter and order by column
     */
    public static Vector<LiveParticipantIDLastName> buildIDLastNameListForActiveTypesAndSearchWithOrderByColumn(String typeListString, String search, String columnName) {

        Vector<LiveParticipantIDLastName> vector;
        if (search != null && search.length() != 0) {//partial name search
            String upperCaseSearch = search.toUpperCase().replace("'", "''");//avoid sql injection

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(" ( UPPER(lastName) like'%" + upperCaseSearch + "%'");
            sBuffer.append(" OR UPPER(firstName) like'%" + upperCaseSearch + "%' ");
            sBuffer.append(" OR UPPER(company) like'%" + upperCaseSearch + "%') ");

            vector = buildIDLastNameListForActiveTypesAndSearchClauseOrderByColumn(typeListString, sBuffer.toString(), columnName);
        } else {
            vector = buildIDLastNameListForActiveTypesOrderByColumn(typeListString, columnName);
        }

        return vector;
    }

    public static Vector<LiveParticipantIDLastName> buildIDLastNameListForActiveTypesAndCompanySearchWithOrderByColumn(String typeListString, String search, String columnName) {
        Vector<LiveParticipantIDLastName> vector;
        if (search != null && search.length() != 0) {//partial company name search
            String upperCaseSearch = search.toUpperCase().replace("'", "''");//avoid sql injection

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("( UPPER(company) like'%" + upperCaseSearch + "%') ");

            vector = buildIDLastNameListForActiveTypesAndSearchClauseOrderByColumn(typeListString, sBuffer.toString(), columnName);
        } else {
            vector = buildIDLastNameListForActiveTypesOrderByColumn(typeListString, columnName);
        }
        return vector;
    }

    public static Vector<LiveParticipantIDLastName> buildIDLastNameListForActiveTypesAndFirstAndLastNameSearchWithOrderByColumn(String typeListString, String firstName, String lastName, String columnName) {
        Vector<LiveParticipantIDLastName> vector;
        if (firstName != null && firstName.length() != 0 || lastName != null && lastName.length() != 0) {// first or last name or both search
            StringBuffer sBuffer = new StringBuffer();

            String ucFirstName = null;
            sBuffer.append("(");

            if (firstName != null && firstName.length() > 0) {//we have a first name search
                ucFirstName = firstName.toUpperCase();
                sBuffer.append("UPPER(firstName)='" + ucFirstName.replace("'", "''") + "' ");
            }

            if (lastName != null && lastName.length() > 0) {//we have a last name search
                String ucLastName = lastName.toUpperCase();

                if (ucFirstName != null) {//we have a first name, need to AND
                    sBuffer.append(" AND ");
                }

                sBuffer.append("UPPER(lastName)='" + ucLastName.replace("'", "''") + "' "); //escape single quotes
            }

            sBuffer.append(") ");

            vector = buildIDLastNameListForActiveTypesAndSearchClauseOrderByColumn(typeListString, sBuffer.toString(), columnName);
        } else {
            vector = buildIDLastNameListForActiveTypesOrderByColumn(typeListString, columnName);
        }
        return vector;
    }//end buildIDLastNameListForActiveTypesAndFirstAndLastNameSearchWithOrderByColumn

    public static Vector<LiveParticipantIDLastName> buildIDLastNameListForActiveTypesAndSearchClauseOrderByColumn(String typeListString, String searchClause, String columnName) {

        String SQLQuery = "SELECT participantID, LastName FROM CT_LIVEPARTICIPANT WHERE TYPE IN (" + typeListString + ") AND " + searchClause + " ORDER BY UPPER(" + columnName + ")";

        return buildIDLastNameListForCustomQuery(SQLQuery);

    }//end buildIDLastNameListForActiveTypesAndSearchClauseOrderByColumn

    /**
     * set participant info to private for the list of comma separated participantIds in csvListOfIDs
     */
    public static boolean setParticipantInfoPrivateToPrivate(String csvListOfIDs) {
        return setParticipantInfoPublicOrPrivate(csvListOfIDs, true);
    }

    /**
     * set participant info to public for the list of comma separated participantIds in csvListOfIDs
     */
    public static boolean setParticipantInfoPrivateToPublic(String csvListOfIDs) {
        return setParticipantInfoPublicOrPrivate(csvListOfIDs, false);
    }

    public static boolean setParticipantInfoPublicOrPrivate(String csvListOfIDs, boolean setToPrivate) {
        boolean success = false;
        if (csvListOfIDs != null && csvListOfIDs.length() != 0) {// we have ids to process, so go
            long organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
            int privateValue = setToPrivate ? 1 : 0;
            int publicValue = (setToPrivate ? 0 : 1);
            String q = "";
            //first set all participants of the organization to the opposite value
            q = "UPDATE CT_LIVEPARTICIPANT Set IsParticipantInfoPrivate=" + publicValue + " WHERE organizationID=" + organizationID;
            success = DatabaseHelper.executeSQLQuery(q);
            if (success) {
                if (csvListOfIDs.length() <= 300)//update uses in clause, so we are probable safe to do the update as 1 query
                {
                    q = "UPDATE CT_LIVEPARTICIPANT Set IsParticipantInfoPrivate=" + privateValue + " WHERE ParticipantID IN (" + csvListOfIDs + ")";
                    success = DatabaseHelper.executeSQLQuery(q);
                } else//list too long, update each row individually
                {
                    String[] idArray = csvListOfIDs.split(",");
                    int i = 0;
                    while (i < idArray.length && success) {//update each ID individually
                        q = "UPDATE CT_LIVEPARTICIPANT Set IsParticipantInfoPrivate=" + privateValue + " WHERE ParticipantID=" + idArray[i];
                        success = DatabaseHelper.executeSQLQuery(q);
                        i++;
                    }//end loop over ids
                }//end else use update one record at a time
            }//end success on UpdateAll
        } else {
            success = true;
        }
        return success;
    }

    /**
     * deletes participants from database for the list of comma separated participantIds in csvListOfIDs
     */
    public static boolean deleteParticipantFromCSVListOfIDs(String csvListOfIDs) {
        boolean result;
        if (csvListOfIDs != null && csvListOfIDs.length() != 0)// we have ids to process, so go
        {
            String q = "";
            result = false;//assume failure
            if (csvListOfIDs.length() <= 300)//delete uses in clause, so we are probable safe to do the delete as 1 query

            {
                q = "DELETE FROM CT_LIVEPARTICIPANT WHERE ParticipantID IN (" + csvListOfIDs + ")";
                //delete from my local database
                result = DatabaseHelper.executeSQLQuery(q);
            } else//list too long, delete each row individually
            {
                String[] idArray = csvListOfIDs.split(",");
                int i = 0;
                result = true;
                while (i < idArray.length && result) {
                    q = "DELETE FROM CT_LIVEPARTICIPANT WHERE ParticipantID=" + idArray[i];
                    result = DatabaseHelper.executeSQLQuery(q);
                    i++;
                }//end loop over records to delete

            }//end else use delete one record at a time
        } else//no ids to process
        {
            result = true;//we have not failed yet
        }

        return result;
    }//end deleteParticipantFromCSVListOfIDs

    public static boolean setNotIncludedInAllParticipants() {
        String q = "UPDATE CT_LIVEPARTICIPANT set NotIncludedInAllParticipants=1";
        boolean result = DatabaseHelper.executeSQLQuery(q);
        return result;
    }//end setNotIncludedInAllParticipants

    public static boolean deleteRowsNotIncludedInAllParticipants() {
        String q = "DELETE FROM CT_LIVEPARTICIPANT WHERE NotIncludedInAllParticipants=1";
        boolean result = DatabaseHelper.executeSQLQuery(q);
        return result;
    }//end deleteRowsNotIncludedInAllParticipants


}
