/*
 * Public-field record linking a program id to two file names and a flag.
 */
package com.welvelia.business.objects;

public class CProgramIncludeFile {
	
	public long programID = 0;
	public String includeFN = null;
	public String referenceFN = null;
	public boolean includeInAllHTMLPages = false;

}
