package com.welvelia.activities.intropages.map;

import android.graphics.Matrix;

import com.welvelia.business.objects.CMapPOI;

import java.util.ArrayList;

/**
 * State handed from the old map to the rebuilt one on an orientation change.
 */
public class PreviousOrientationMapValues {
    public ArrayList<CMapPOI> sslAndPOIPinList;  // These are the POIs that are in the current SSLs, and are POIs
    public int activeLevel;	// hold the previous active level in the image
    public Matrix matrix; // save the matrix for the previous level
}
