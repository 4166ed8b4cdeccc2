package com.welvelia.business.objects;

/**
 * Details of a Twitter user, as kept in CApplicationData.tweetuserdetailsVector. Nothing reads or
 * writes fields of it yet.
 */
public class CTwitterUserDetails 
{
}
