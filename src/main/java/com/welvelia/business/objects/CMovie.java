package com.welvelia.business.objects;

/**
 * Movie content record (CM_MOVIE). It plays from localMovieData when the file is on the device,
 * else from streamURL. lowDefAvail, medDefAvail and highDefAvail are the file name suffixes of the
 * resolutions the server offers (null when not offered); MovieServices picks one for the network.
 */
public class CMovie 
{
	public long movieID                   = 0;
	public String targetTitle             = null;
	public String targetDescription       = null;
	public int type                       = 0;
	public String fileName                = null;
	public boolean isMovieDataLocal       = false;
	public String localMovieData          = null;  //local path of the movie file
	public String streamURL               = null;
	public String lowDefAvail             = null;
	public String medDefAvail             = null;
	public String highDefAvail            = null;
}
