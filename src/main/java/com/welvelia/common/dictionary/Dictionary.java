package com.welvelia.common.dictionary;

/**
 * A single key/value pair, e.g. a playback type ("OptimizedStreaming") and the URL to play.
 */
public class Dictionary {

	public String key;
	public Object value;

	public Dictionary() {
	}
}
