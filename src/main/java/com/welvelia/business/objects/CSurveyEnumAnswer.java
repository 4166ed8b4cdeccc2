package com.welvelia.business.objects;

/**
 * One of the answers offered by a multiple-choice survey question (CM_SURVEYENUMANSWER).
 */
public class CSurveyEnumAnswer 
{
	public long surveyEnumAnswerID          = 0;
	public long organizationID              = 0;
	public String enumAnswer                = null;  //answer text
	public String previousResponseCondition = null;
	public int responseNumber               = 0;
	public boolean jumpOnAnswer             = false;
	public long surveyQuestionID            = 0;
}
