package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.welvelia.utilities.ActivityLocationListener;

public class MyLocationListener implements LocationListener
{
	private static final String TAG = MyLocationListener.class.getSimpleName();
	Context myContext;
	LocationManager myManager;
	ActivityLocationListener myListener;
	boolean hasStartedReceivingGPS;
	
	public MyLocationListener(Context context, ActivityLocationListener listener)
	{
		myContext = context;
		myListener = listener;
		myManager = (LocationManager)myContext.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void startListening()
	{
		Log.i(TAG, "Start listening");
		try
		{
			// Minimum intervals are 5s for GPS and 2s for network. A 0 distance means updates
			// arrive even without movement. If the GPS request throws, the network request is
			// still made.
			myManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0F, this);
		}
		catch (Exception ex) 
		{
			Log.e(TAG, "Start listening exception:"+ex.getMessage());
		}
		try
		{
			myManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0F, this);			
		}
		catch (Exception ex) 
		{
			Log.e(TAG, "Start listening exception:"+ex.getMessage());
		}
	}
	
	public void stopListening()
	{
		Log.i(TAG, "Stop listening");
		try
		{
			myManager.removeUpdates(this);
		}
		catch (Exception ex) {
			Log.e(TAG, "Stop listening exception:"+ex.getMessage());
		}
	}
	
	public Location getLastKnownLocation()
	{
		// Prefers the last GPS fix and may return null when neither provider has one.
		Location loc = myManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null)
			loc = myManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return loc;
	}
	
	@Override
	public void onLocationChanged(Location loc)
	{
		Log.i(TAG, "Location manager: on location changed:"+loc.getLatitude()+","+loc.getLongitude());
		if (loc.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
		{
			// This flag is never reset here, so after the first GPS fix, network fixes are dropped
			// for this object's lifetime.
			hasStartedReceivingGPS = true;
		}

		// updates may come from both providers; GPS ones are always passed on
		if (loc.getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
		{
			//if you have ever received information from GPS, ignore location updates from the network provider
			if (!hasStartedReceivingGPS)
				myListener.LocationChanged(loc, this);
		}
		else
		{
			myListener.LocationChanged(loc, this);
		}
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		Log.i(TAG, "On provider disabled");
		// Once no provider is left enabled, both are stopped and the listener is sent a null location.
		if (myManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| myManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			return;
		stopListening();
		try
		{
			if (myListener != null)
				myListener.LocationChanged(null, this);	
		}
		catch (Exception ex) {}
	}
	
	@Override
	public void onProviderEnabled(String provider)
	{
		Log.i(TAG, "On provider enabled");
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		Log.i(TAG, "On status chnaged:"+status);
	}
	
	public static GeoPoint getGeoPointFromLocation(Location location)
	{
		// Converts to microdegrees, truncating toward zero, e.g. 51.5° becomes 51500000.
		return new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
	}
}
