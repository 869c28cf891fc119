package com.melvaza.sharedutils100;

import java.io.PrintWriter;

class TAnythingStringImpl implements TAnythingImpl {
	TAnythingStringImpl (String value) {
		fString = value;
	}
	
	/**
	 * Any scalar compares by its text, so "17" equals a base-10 integer 17. Arrays never match.
	 */
	public boolean equals(TAnythingImpl other) {
		switch (other.GetType()) {
			case 2:	// integer
			case 3:	// number
			case 4:	// string
				return(fString.equals(other.toString()));	// allow any value that we dont understand to compare as strings
			default:
				return false;
		}
	}

	public Object clone() {
		return new TAnythingStringImpl(fString);	
	}

	public int GetType() {
		return 4;	// string type
	}
	
	public long ToLong() {
		return TAnythingHelper.StringToLong(fString); 
	}
	
	public double ToNumber() {
		return TAnythingHelper.StringToNumber(fString); 
	}
	
	public String toString() {
		return fString; 
	}
	
	public void InternalExport(PrintWriter writer,int tabCount) {	// ignores tabCount
		// Passing false forces quotes even on single-token text.
		TAnythingHelper.ExportString(writer,fString,false);		// always quoted
	}

	private String fString;
}
