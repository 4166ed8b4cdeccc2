package com.welvelia.business.objects;

/**
 * One question of a survey page (CM_SURVEYQUESTION), in questionSequence order. An answer may
 * jump to another question or page (jumpOnAnswers, jumpTo...), and the skip button leads to
 * skipTo...; the IDs are 0 when not set.
 */
public class CSurveyQuestion 
{
	public long surveyQuestionID          = 0;
	public long organizationID            = 0;
	public String targetTitle             = null;
	public String targetDescription       = null;
	public String publicReference         = null;
	public String exportPublicReference   = null;
	public int type                       = 0;
	public String subType                 = null;
	public String formatStyle             = null;
	public int maxAnswer                  = 0;
	public String maxAnswerLabel          = null;
	public int minAnswer                  = 0;
	public String minAnswerLabel          = null;
	public String enumeratedAnswers       = null;
	public String skipButtonLabel         = null;
	public int questionSequence           = 0;
	public String effectiveFromDate       = null;
	public String effectiveToDate         = null;
	public String jumpOnAnswers           = null;
	public long surveyPageID              = 0;
	public long guideID                   = 0;
	public long jumpToSurveyQuestionID    = 0;
	public long jumpToSurveyPageID        = 0;
	public long skipToSurveyQuestionID    = 0;
	public long skipToSurveyPageID        = 0;
}
