package com.welvelia.utilities;

/**
 * One key/value pair. DatabaseHelper.get returns each result row as an array of these, the key
 * being the column name and the value the column's text (null for SQL NULL).
 */
public class DictionaryEntry {

	public String key;
	public Object value;

	public DictionaryEntry() {
	}

	/** The value's text, or null for SQL NULL, as MiscFormatter reads a column. */
	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}
}
