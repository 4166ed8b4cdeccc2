package com.welvelia.utilities;

import android.widget.ImageView;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.edgellccres.R;

/**
 * Derives the event state for the current program and shows it with the LED image.
 */
public class LocationServices 
{
  //====================================================================
    public void setEventStateProperties(CProgram program)
    {
        //check the event activity zone radius to see whether the user is within range.
        CApplicationData applicationData = CApplicationData.getInstance();
        
        if (program.isEventInProgress && program.eventAZR != 0)
        {// Determine whether we have gps and the user has opted in
            // eventState values used here: 0 means no event or zero radius, 1 inside the radius, 2
            // outside it, and 4 not opted in to GPS. 3 is never assigned in this method but is
            // checked below.
            if (AppConstants.gpsOptInState != AppConstants.GPS_OPTINSTATE_YES)
              applicationData.eventState = AppConstants.EVENTSTATE_EIP_GPS_OPT_OUT;
            else
            {// since the user has opted in for gps, check the distance to the event
                // The distance is compared directly with eventAZR, so eventAZR must be in the unit
                // selected by the 'm' argument.
                double distance = Tools.distance(applicationData.getLatitude(), applicationData.getLongitude(), program.eventLatitude, program.eventLongitude, 'm');
                applicationData.eventState = distance <= program.eventAZR ? AppConstants.EVENTSTATE_EIP_GPS_INSIDE_AZR : AppConstants.EVENTSTATE_EIP_GPS_OUTSIDE_AZR; // Determine if we are within the AZR or not and set state accordingly
            }
        } 
        else 
        {
            applicationData.eventState = AppConstants.EVENTSTATE_NO_EIP; //No event in progress or azr is zero.
        }
        
        // Both flags are cleared on every call, so a previous state never leaves a stale flag set.
        applicationData.isEventTypeInsideEventOnlyActive = false;
        applicationData.isEventTypeOutsideEventOnlyActive = false;
        
        if (applicationData.eventState == AppConstants.EVENTSTATE_EIP_GPS_INSIDE_AZR) // If we are in range, then only the inside of event should show
        {
            applicationData.isEventTypeInsideEventOnlyActive = true;
        } 
        else if (applicationData.eventState == AppConstants.EVENTSTATE_EIP_GPS_OUTSIDE_AZR) // If we are out of range but the event is active, then only the outside should show. 
        {
            applicationData.isEventTypeOutsideEventOnlyActive = true;
        }
        else if(program.showNonEventIfGPSNotAvail && (applicationData.eventState == AppConstants.EVENTSTATE_EIP_GPS_NOT_AVAILABLE || applicationData.eventState == AppConstants.EVENTSTATE_EIP_GPS_OPT_OUT)) // Either gps is not available or user has not opted in which means non meta event should show.
        {
            applicationData.isEventTypeOutsideEventOnlyActive = true;
        }
    }
    
  //====================================================================
    public void setLedImage(ImageView ivLED)
    {
        CApplicationData applicationData = CApplicationData.getInstance();
        // States other than 1 and 2 leave the current background unchanged.
        if (applicationData.eventState == AppConstants.EVENTSTATE_EIP_GPS_INSIDE_AZR)
        {
            ivLED.setBackgroundResource(R.drawable.geofence_yellow_led);
        } 
        else if (applicationData.eventState == AppConstants.EVENTSTATE_EIP_GPS_OUTSIDE_AZR)
        {
            ivLED.setBackgroundResource(R.drawable.geofence_orange_led);
        }
    }

}
