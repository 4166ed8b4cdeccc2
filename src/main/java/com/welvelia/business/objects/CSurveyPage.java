package com.welvelia.business.objects;

/**
 * One page of a survey (CM_SURVEYPAGE), in pageSequence order.
 */
public class CSurveyPage 
{
	public long surveyPageID              = 0;
	public long organizationID            = 0;
	public String targetTitle             = null;
	public String targetDescription       = null;
	public int pageSequence               = 0;
	public long surveyID                  = 0;
}
