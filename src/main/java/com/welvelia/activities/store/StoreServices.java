package com.welvelia.activities.store;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.xmlparsers.ParseStore;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

/**
 * Each refresh builds a request through the URL helper and delegates to refreshStoreRecords, so
 * all three entry points report success the same way.
 */
public class StoreServices
{

	// PRIVATE VARIABLES------------------------------------------------------------

        private static final String TAG = StoreServices.class.getSimpleName();

        /** The application data. */
        private CApplicationData appData;

	// PUBLIC METHODS---------------------------------------------------------------

	/**
	 * Constructs a <code>StoreServices</code> object.
	 */
	public StoreServices()
	{
		// Keeps the shared application data, because the outcome of a refresh is read from its
		// status code rather than from the parser.
		appData = CApplicationData.getInstance();
	}

	/**
	 * Performs the store refresh based in a pair City/State.
	 * 
	 * @param context The application context.
	 * @param city The client's city.
	 * @param state The client's state.
	 * 
	 * @return <code>true</code> if the refresh was successful, <code>false</code> otherwise.
	 */
	public boolean refreshStoreRecordsByCityState( Context context, String city, String state )
        {
            URL helper = URL.getInstance();
            String request = helper.getSearchForStoresByCityRequest(city, state);
            // The request string is handed to the parser as-is; this class does not check it.
            return refreshStoreRecords(context, request);
	}
	
	/**
	 * Performs the store refresh based in the postal code.
	 * 
	 * @param context The application context.
	 * @param postalCode The postal code which identifies the client's location.
	 * 
	 * @return <code>true</code> if the refresh was successful, <code>false</code> otherwise.
	 */
	public boolean refreshStoreRecordsByPostalCode( Context context, String postalCode )
	{
            URL helper = URL.getInstance();
            String request = helper.getSearchForStoresByPostalCodeRequest(postalCode);
            return refreshStoreRecords(context, request);
	}

        /**
         * Performs the store refresh based in the GPS location.
         *
         * @param context The application context.
         * @param latitude The GPS latitude.
         * @param longitude The GPS longitude.
         *
         * @return <code>true</code> if the refresh was successful, <code>false</code> otherwise.
         */
        public boolean refreshStoreRecordsByGPSLocation( Context context, double latitude, double longitude )
        {
            URL helper = URL.getInstance();
            String request = helper.getSearchForStoresByGPSLocationRequest(latitude, longitude);
            return refreshStoreRecords(context, request);
        }

	/**
	 * Performs the store refresh based in a request.
	 * 
	 * @param context The application context.
	 * @param request The server request.
         * @return <code>true</code> when the refresh was successful, <code>false</code> otherwise.
	 */
	public boolean refreshStoreRecords( Context context, String request )
	{
            // We get the parser through the factory.
            XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);

            // Launch the parser.
            try
            {
                // Parse the XML.
                parser.parse(request, new ParseStore( context ), context);
            }
            catch ( Exception e )
            {
                // Something bad happened.
                Log.e(TAG, "Refresh exception: " + e.toString());
                return false;
            }

            // The status code is read here only after a parse that completed without an exception,
            // since an exception is logged and reported as a failed refresh.
            Log.i(TAG, "Response status code:" + appData.responseStatusCode);

            // Any status beginning with "OK" counts as success. The status must be non-null at
            // this point, or startsWith throws.
            boolean successful = appData.responseStatusCode.startsWith("OK");
            return successful;
	}

}
