package com.welvelia.business.objects;

/**
 * One of the answers offered by a multiple-choice live poll (CT_LIVEPOLLENUMANSWER).
 */
public class CLivePollEnumAnswer 
{
	public long livePollEnumAnswerID      = 0;
	public long livePollID                = 0;
	public String enumAnswer              = null;  //answer text
}
