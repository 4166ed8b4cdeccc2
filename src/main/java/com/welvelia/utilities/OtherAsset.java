/*
 * Sets up a CloudAsset with the label "Other" and the loading message "Loading asset".
 */
package com.welvelia.utilities;

import android.content.Context;

public class OtherAsset extends CloudAsset
{
    private static final String TAG = OtherAsset.class.getSimpleName();

    public OtherAsset(Context aContext)
    {
        super(aContext,"Other");

        myLoadingMessageString = "Loading asset";

    }
}
