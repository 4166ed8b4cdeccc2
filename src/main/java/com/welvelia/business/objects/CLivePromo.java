package com.welvelia.business.objects;

/**
 * Live promo record (CT_LIVEPROMO): the promo intro page shown for numSecsPromoValid seconds from
 * liveDateTime (0 means no limit). A cancelled promo is stored with promoIntroPageID 99999.
 */
public class CLivePromo 
{
	public long livePromoID                 = 0;
	public long organizationID              = 0;
	public String targetTitle               = null;
	public String targetDescription         = null;
	public int eventType                    = 0;
	public long promoIntroPageID            = 0;
	public int numSecsPromoValid            = 0;
	public String liveDateTime              = null;  //SQL date-time string
	public boolean userRegistrationRequired = false;
	public boolean isUserRegistered         = false;
	public long programRevisionNumber       = 0;
}
