package com.welvelia.messaging;

/**
 * Helpers shared by the message builders.
 */
public class MessageSupport {

	/**
	 * Escapes the five XML special characters so the value can stand as element text. For example,
	 * "a<b & c" gives "a&lt;b &amp; c". A null value gives null.
	 */
	public static String encodeStringForXML(String value) {
		if (value == null)
			return null;

		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':  sb.append("&amp;");  break;
			case '<':  sb.append("&lt;");   break;
			case '>':  sb.append("&gt;");   break;
			case '"':  sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:   sb.append(c);
			}
		}
		return sb.toString();
	}
}
