package com.welvelia.business.objects;

/**
 * Live poll record (CT_LIVEPOLL). state 1 is open for answers, 2 shows the winners (whose promo
 * intro page is valid numSecsPromoValid seconds from liveDateTime, 0 meaning no limit), and 4
 * marks a poll the user cancelled. The user's answer is responseEnumAnswerID or responseOpenText.
 */
public class CLivePoll 
{
	public long livePollID                  = 0;
	public long organizationID              = 0;
	public String targetTitle               = null;
	public String targetDescription         = null;
	public int state                        = 0;
	public int type                         = 0;
	public int eventType                    = 0;
	public String responseOpenText          = null;
	public long responseEnumAnswerID        = 0;
	public String correctAnswerOpenText     = null;
	public long correctAnswerEnumAnswerID   = 0;
	/**
	 * Date-times are kept as SQL date-time strings; null when not set.
	 */
	public String liveDateTime              = null;
	public String answeredDateTime          = null;
	public String responseSentDateTime      = null;
	public String closedDateTime            = null;
	public long winnersAudioID              = 0;
	public long winnersPromoIntroPageID     = 0;
	public boolean userRegistrationRequired = false;
	public boolean isUserRegistered         = false;
	public int numSecsPromoValid            = 0;
	public String exceptionDescription      = null;
}
