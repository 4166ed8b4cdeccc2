/*
 * Holds the Twitter consumer and access strings; SendNewReplyOrReTweet passes the consumer pair
 * when it creates its MSTwitter client.
 */
package com.welvelia.activities.gpmenuitems.twitter;

public class TwitterSettings {
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	public static final String ACCESS_TOKEN__SECRET = "YOUR_ACCESS_TOKEN_SECRET";
}
