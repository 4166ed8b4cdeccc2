package com.welvelia.business.objects;

/**
 * One entry of CApplicationData.notificationQueue, from a pushed message or the Notifications
 * request. type is LIVE_POLL, LIVE_NEWS or LIVE_PROMO and id the ID of that poll, news or promo;
 * state is the poll's state (1 open, 2 winners).
 */
public class CNotification 
{
	public String type                    = null;
	public int state                      = 0;
	public long id                        = 0;
	public String alertText               = null;  //text shown to the user
}
