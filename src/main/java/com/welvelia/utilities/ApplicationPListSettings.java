/*
 * Carries one set of application configuration values in memory. Each value is stored by a setter
 * and read back by its getter with no validation, so nulls and arbitrary text pass through
 * unchanged. Most values, including intervals, counts, thresholds and several flags, are kept as
 * strings, and callers must parse them. The few methods with logic derive state:
 * getOrganizationIDAsLong parses the organization ID, setOrgIDStatus turns that into a sticky
 * flag, and setAllRefresh and clearAllRefresh toggle the full-refresh request.
 */
package com.welvelia.utilities;

public class ApplicationPListSettings {

	private static final String TAG = ApplicationPListSettings.class.getSimpleName();
	
	private String applicationType;
	private String applicationVersion;
	private String dbSchemaVersion;
	private String applicationKey;
	private String organizationID;
	private String hostURL;
	/**
	 * Kept as text; the class does not interpret it, so callers decide which strings mean demo
	 * mode.
	 */
	private String demoFlag;
	private String copyrightNotice;
	private String programID;
	private String messageSetVersion;
	private String targetColorScheme;
	private String refreshLabelTextColor;
	private String demoSplashImageFileName;
	private String defaultSplashImageFileName;
	/**
	 * Starts false, and only setOrgIDStatus can set it. Nothing here resets it, so it stays true
	 * once an ID above zero was seen, even if the ID is changed later.
	 */
	private boolean isOrgIDSetInPlist;	
	/**
	 * Used as a yes/no integer through setRefreshOnEveryRestart; the class does not restrict it to
	 * 0 or 1.
	 */
	private int refreshOnEveryRestart=0; //default in this app to zero.
	/**
	 * Full-refresh request. It starts false and has no plain setter: only setAllRefresh and
	 * clearAllRefresh change it.
	 */
	private boolean doAllRefresh = false;
	/**
	 * Although it reads like an on/off setting, this is a string, and getEnableContentServices
	 * returns it unparsed.
	 */
	private String enableContentServices;
	private String contentServicesBinaryDataThreshold;
	private boolean enableSettingsPage;
	
	//app-level preferences
	private String reloadNoticeIntervalInMins; 
	private String tableWatermarkBackground;
	private String photoEmailBackground;
	/**
	 * Interval, delay and count values in this block are strings; a caller needing a number must
	 * parse them and handle null or non-numeric text itself.
	 */
	private String refreshIntervalInSecs;
	private String slideshowDelay;
	private String photoGalleryMaxImages;
	/**
	 * These booleans, like enableSettingsPage, are false until their setters run.
	 */
	private boolean runInOfflineMode;
	private boolean contentServicesFile;

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getDBSchemaVersion() {
		return dbSchemaVersion;
	}

	
	public void setDBSchemaVersion(String dbSchemaVersion) {
		this.dbSchemaVersion = dbSchemaVersion;
	}
	
	//----------------------------------------------------------------------
	public int getRefreshOnEveryRestart() {
		return refreshOnEveryRestart;
	}
	
	//----------------------------------------------------------------------
	public void setRefreshOnEveryRestart(int intYesNo) {
		this.refreshOnEveryRestart = intYesNo;
	}

	//----------------------------------------------------------------------
	public boolean isAllRefresh() {
		return doAllRefresh;
	}

	//----------------------------------------------------------------------
	public void setAllRefresh() {
		this.doAllRefresh = true;
	}
	//----------------------------------------------------------------------
	public void clearAllRefresh() {
		this.doAllRefresh = false;
	}
	
	public String getApplicationKey() {
		return applicationKey;
	}

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	public String getMessageSetVersion() {
		return messageSetVersion;
	}

	public void setMessageSetVersion(String messageSetVersion) {
		this.messageSetVersion = messageSetVersion;
	}


	//----------------------------------------------------------------------
	public boolean isOrgIDSetInPlist() {
		return isOrgIDSetInPlist;
	}

	//----------------------------------------------------------------------
	public void setOrgIDStatus() {
		if(getOrganizationIDAsLong()>0){
			this.isOrgIDSetInPlist = true;
		}

	}
	
	//----------------------------------------------------------------------
	public String getOrganizationID() {
		return organizationID;
	}

	//----------------------------------------------------------------------
	public long getOrganizationIDAsLong() {
		// Returns 0 for a null, empty or unparsable ID, so 0 doubles as the unset marker. For
		// example, "1500" gives 1500, and " 15" with a leading space gives 0. A value beyond the
		// long range, such as twenty 9s, throws NumberFormatException inside the try and also
		// gives 0. A negative ID such as "-7" is returned as -7.
		long orgLongValue=0;
		if((organizationID!=null)&&(organizationID.length()>0)){
			try{
				orgLongValue=Long.parseLong(organizationID);
			}catch(Exception e){
				orgLongValue=0; //not a number, treat as unset
			}
		}
		return orgLongValue;
	}

	//----------------------------------------------------------------------
	public void setOrganizationID(String organizationID) {
		this.organizationID = organizationID;
	}


	//----------------------------------------------------------------------
	public String getProgramID() {
		return programID;
	}

	//----------------------------------------------------------------------
	public void setProgramID(String programID) {
		this.programID = programID;
	}

	//----------------------------------------------------------------------
	public String getHostURL() {
		return hostURL;
	}

	//----------------------------------------------------------------------
	public void setHostURL(String hostURL) {
		this.hostURL = hostURL;

	}

	//----------------------------------------------------------------------
	public String getDemoFlag() {
		return demoFlag;
	}

	//----------------------------------------------------------------------
	public void setDemoFlag(String demoFlag) {
		this.demoFlag = demoFlag;
	}
	
	//----------------------------------------------------------------------
	public String getCopyrightNotice() {
		return copyrightNotice;
	}

	//----------------------------------------------------------------------
	public void setCopyrightNotice(String copyrightNotice) {
		this.copyrightNotice = copyrightNotice;

	}
	//----------------------------------------------------------------------
	public String getTargetColorScheme() {
		return targetColorScheme;
	}
	//----------------------------------------------------------------------
	public void setTargetColorScheme(String targetColorScheme) {
		this.targetColorScheme = targetColorScheme;
	}

	//----------------------------------------------------------------------
	public String getRefreshLabelTextColor() {
		return refreshLabelTextColor;
	}
	//----------------------------------------------------------------------
	public void setRefreshLabelTextColor(String labelColor) {
		this.refreshLabelTextColor = labelColor;
	}
	//----------------------------------------------------------------------
	public String getDemoSplashImageFileName() {
		return demoSplashImageFileName;
	}
	//----------------------------------------------------------------------
	public void setDemoSplashImageFileName(String demoSplashImageFileName) {
		this.demoSplashImageFileName = demoSplashImageFileName;
	}
	//----------------------------------------------------------------------
	public String getDefaultSplashImageFileName() {
		return defaultSplashImageFileName;
	}
	//----------------------------------------------------------------------
	public void setDefaultSplashImageFileName(String defaultSplashImageFileName) {
		this.defaultSplashImageFileName = defaultSplashImageFileName;
	}
	//----------------------------------------------------------------------
	public String getEnableContentServices() {
		return enableContentServices;
	}
	//----------------------------------------------------------------------
	public void setEnableContentServices(String enableContentServices) {
		this.enableContentServices = enableContentServices;
	}
	//----------------------------------------------------------------------
	public String getContentServicesBinaryDataThreshold() {
		return contentServicesBinaryDataThreshold;
	}
	//----------------------------------------------------------------------
	public void setContentServicesBinaryDataThreshold(
			String contentServicesBinaryDataThreshold) {
		this.contentServicesBinaryDataThreshold = contentServicesBinaryDataThreshold;
	}
	
	//----------------------------------------------------------------------
	public boolean getEnableSettingsPage() {
		return enableSettingsPage;
	}
	
	//----------------------------------------------------------------------
	public void setEnableSettingsPage(boolean enableSettingsPage) {
		this.enableSettingsPage = enableSettingsPage;
	}
	
	//**********************************************************************
	

	public String getReloadNoticeIntervalInMins() {
		return reloadNoticeIntervalInMins;
	}

	public void setReloadNoticeIntervalInMins(String reloadNoticeIntervalInMins) {
		this.reloadNoticeIntervalInMins = reloadNoticeIntervalInMins;
	}
	

	public String getTableWatermarkBackground() {
		return tableWatermarkBackground;
	}

	//----------------------------------------------------------------------
	public void setTableWatermarkBackground(String tableWatermarkBackground) {
		this.tableWatermarkBackground = tableWatermarkBackground;
		
	}

	//----------------------------------------------------------------------
	public String getPhotoEmailBackground() {
		return photoEmailBackground;
	}
	//----------------------------------------------------------------------
	public void setPhotoEmailBackground(String photoEmailBackground) {
		this.photoEmailBackground = photoEmailBackground;
	}

	//----------------------------------------------------------------------
	public String getRefreshIntervalInSecs() {
		return refreshIntervalInSecs;
	}

	//----------------------------------------------------------------------
	public void setRefreshIntervalInSecs(String refreshIntervalInSecs) {
		this.refreshIntervalInSecs = refreshIntervalInSecs;
	}

	//----------------------------------------------------------------------
	public String getSlideshowDelay() {
		return slideshowDelay;
	}

	//----------------------------------------------------------------------
	public void setSlideshowDelay(String slideshowDelay) {
		this.slideshowDelay = slideshowDelay;
	}

	//----------------------------------------------------------------------
	public String getPhotoGalleryMaxImages() {
		return photoGalleryMaxImages;
	}

	//----------------------------------------------------------------------
	public void setPhotoGalleryMaxImages(String photoGalleryMaxImages) {
		this.photoGalleryMaxImages = photoGalleryMaxImages;
	}

	//----------------------------------------------------------------------
	public void setRunInOfflineMode(boolean runInOfflineMode) {
		this.runInOfflineMode = runInOfflineMode;
	}

	//----------------------------------------------------------------------
	public boolean getRunInOfflineMode() {
		return runInOfflineMode;
	}

	//----------------------------------------------------------------------
	public boolean getContentServicesFile() {
		return contentServicesFile;
	}

	//----------------------------------------------------------------------
	public void setContentServicesFile(boolean contentServicesFile) {
		this.contentServicesFile = contentServicesFile;
	}
	
	
}
