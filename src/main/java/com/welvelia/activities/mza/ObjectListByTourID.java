package com.welvelia.activities.mza;

import android.os.Bundle;

public class ObjectListByTourID extends ObjectListBySQLQuery{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        long tourID= getIntent().getExtras().getLong("TourID");
        super.tourID = tourID;
        super.sectionConfig = new TourSectionConfig();
        sectionConfig.configureByTourID(tourID);
        // The tour and organization IDs are numbers, so they are concatenated without quoting;
        // ordering by targetSequence sets row order, which is also what groups location headers.
        sqlQuery =
                // Find the objectIDs along with location title
                "Select " + ObjectListBySQLQuery.columnNames + " from CMMZA_OBJECT CO " +
                        // inner join to filter
                        "inner join CMMZA_TOUR_CMMZA_OBJECT CTCO on CO.ObjectId = CTCO.ObjectId " +
                        // location table
                        "left outer join CM_Location CL on CO.LocationID=CL.LocationID " +

                        // Find objects in organization
                        " WHERE CO.OrganizationID="+appData.appSettings.getOrganizationID() + " " +
                        // Filter out all but the current tour
                        "and CTCO.TourId = "+tourID+" " +
                        // sort by tour sequence and object
                        "ORDER BY CTCO.targetSequence, " +
                        "CO.SortBy";

        // tourID, sectionConfig and sqlQuery must be set before this call, since the parent
        // onCreate reads all three.
        super.onCreate(savedInstanceState);
    }
}
