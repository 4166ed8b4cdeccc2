package com.welvelia.common.dictionary;

/**
 * Callbacks of DictionaryParser: characters() for each key/value pair of a record, endElement()
 * after the last pair of a record, exception() for a record or callback that fails.
 */
public abstract class IDictionaryParserHandler {

	public abstract void characters(String key, Object value);

	public abstract void endElement();

	public abstract void exception(Exception e);
}
