package com.welvelia.utilities.xmlparsers;

/**
 * Hands out the XML parser for a parser type. Each call gives a new parser.
 */
public class ParserManager {

	public enum ParserType {
		ANDROID_SAX
	}

	public static XMLParser getParser(ParserType type) {
		switch (type) {
		case ANDROID_SAX:
			return new XMLParser();
		}
		return null;
	}
}
