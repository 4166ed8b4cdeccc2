/*
 * Collects CProgramIncludeFile records from name/value callbacks into the parser's own myVector.
 * characters fills the current record from each non-null value. endElement appends it and clears
 * the reference, so the next field starts a new record. Unlike the program and tab parsers here,
 * it never touches CApplicationData.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CProgramIncludeFile;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

//========================================================================================
public class ProgramIncludeFileDatabaseParser extends DictionaryParser
//========================================================================================
{
	private CProgramIncludeFile includeFile = new CProgramIncludeFile();

	public ProgramIncludeFileDatabaseParser(DictionaryEntry[][] dictionary)
	{
		super(dictionary);
	}

	// constructor
	public ProgramIncludeFileDatabaseParser(DictionaryEntry[][] dictionary, Vector<CProgramIncludeFile> rVector)
	{
		super(dictionary, rVector);
	}

	// characters
	public void characters(String name, Object value) throws NullPointerException
	{
		if (includeFile == null)
			includeFile = new CProgramIncludeFile();

		if (value != null)
			parse(name, value);
	}

	//========================================================================================
	private void parse(String name, Object value)
	//========================================================================================
	{
		// Keys compare case-insensitively. ProgramID goes through value2Long and
		// IncludeInAllHTMLPages through value2Boolean, the file names stay as text, and any other
		// name is ignored.
		if (name.equalsIgnoreCase("ProgramID")) // ProgramID
			includeFile.programID = value2Long(value);
		else if (name.equalsIgnoreCase("IncludeFN")) // IncludeFN
			includeFile.includeFN = value.toString();
		else if (name.equalsIgnoreCase("ReferenceFN")) // ReferenceFN
			includeFile.referenceFN = value.toString();
		else if (name.equalsIgnoreCase("IncludeInAllHTMLPages")) // IncludeInAllHTMLPages
			includeFile.includeInAllHTMLPages = value2Boolean(value);
	}

	// endElement
	public void endElement()
	{
		if(myVector==null){
			// Created lazily, so a parser built without a vector still accumulates its records in
			// myVector.
			myVector = new Vector<CProgramIncludeFile>();
		}
		myVector.addElement(includeFile);
		includeFile = null;
	}

	// exception
	public void exception(Exception e)
	{
		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
	}

}
