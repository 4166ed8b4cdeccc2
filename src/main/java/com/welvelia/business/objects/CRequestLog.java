package com.welvelia.business.objects;

/**
 * One logged server request (OA_REQUESTLOG): its name, when it started, whether it succeeded and
 * how long the transfer (comms) and the handling of the reply took, in seconds. RequestLogRow
 * extends it with the code that fills and stores the row as a request runs.
 */
public class CRequestLog 
{
	public long requestLogID                = 0;
	public long organizationID              = 0;
	public String requestName               = null;
	public boolean success                  = false;
	public String messageGUID               = null;
	public int messageSize                  = 0;   //bytes received
	public String errorMessage              = null;
	public double commsElapseTimeInSecs     = 0.0;
	public double handlerElapseTimeInSecs   = 0.0;
	public String requestDateTime           = null; //time stamp string of the start
	public long requestDateTimeInMillis     = 0;    //start in System.currentTimeMillis() time
}
