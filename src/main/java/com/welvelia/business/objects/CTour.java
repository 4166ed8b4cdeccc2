/*
 * Holds a tour's data as public fields and turns its raw option string into typed settings.
 * Callers set rawOptions, then call initOptions. That call parses the string once into an Options
 * object and copies the ADATour, TabBar and TourControlBar entries into isADATour, isTabEnabled
 * and controlBarPosition. Until then those three keep false, false and CONTROLBAR_NONE.
 */
package com.welvelia.business.objects;

import com.welvelia.activities.common.Options;

import java.util.Vector;

public class CTour {
	private static final String TAG = CTour.class.getSimpleName();
	
	public long tourID = 0;
	public long organizationID = 0;
	public int estimatedTourLength = 0;
	public String tags = null;
	public double longitude = 0.0;
	public double latitude = 0.0;
	public int activeZoneRadius = 0;
	public long guideID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public String menuItemStyleString = null;
	public String rawOptions = null;
	public String customTitleBackgroundImageFN = null;
	public String backgroundImageFN = null;
	public boolean suppressTitleSubtitleText = false;
	public boolean suppressSubtitleLine = false;
	public String mapOverlayImageFN = null;
		
	/**
	 * This stays null until a caller assigns it, so readers must handle a missing list.
	 */
	public Vector<CTourObject> tourObjectVector = null;
	
	// options
	public Options options = null;
	public boolean isADATour = false;
	public boolean isTabEnabled = false;
	
	/**
	 * The null check makes repeat calls do nothing, so a change to rawOptions after the first call
	 * is not reparsed.
	 */
	public void initOptions() {
		if (this.options == null) {
			this.options = new Options(this.rawOptions);
			
			this.isADATour = this.options.getBooleanValue("ADATour");
			this.isTabEnabled = this.options.getBooleanValue("TabBar");
			
			// The match ignores case, so "top" or "Bottom" both count. Any other value, or a
			// missing entry, leaves controlBarPosition as it was.
			String temp = this.options.getStringValue("TourControlBar");
			
			if (temp != null) {
				if (temp.equalsIgnoreCase("TOP")) {
					this.controlBarPosition = CTour.CONTROLBAR_TOP;
				} else if (temp.equalsIgnoreCase("BOTTOM")) {
					this.controlBarPosition = CTour.CONTROLBAR_BOTTOM;
				}
			}
		}
	}

	/**
	 * Field initialisers run at construction, so this holds CONTROLBAR_NONE before initOptions
	 * runs. The constants below are compile-time values, so their later position in the class does
	 * not matter.
	 */
	public int controlBarPosition = CONTROLBAR_NONE;
	
	public static final int CONTROLBAR_NONE = 0;
	public static final int CONTROLBAR_TOP = 1;
	public static final int CONTROLBAR_BOTTOM = 2;
}
