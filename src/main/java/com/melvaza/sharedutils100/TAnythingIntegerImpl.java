package com.melvaza.sharedutils100;

import java.io.PrintWriter;

/**
 * Keeps the base so export restores the written style. 15 read as "017" is exported as "017".
 */
class TAnythingIntegerImpl implements TAnythingImpl {
	TAnythingIntegerImpl(long value, int base) {
		fBase = base;
		fLong = value;
	}
	TAnythingIntegerImpl(String value) {
		fBase = TAnythingHelper.StringToBase(value);
		fLong = TAnythingHelper.StringToLong(value);
	}
	
	public boolean equals(TAnythingImpl other) {
		switch (other.GetType()) {
			case 2:	// integer
				return(fLong == other.ToLong());
			case 3:	// number
				return(ToNumber() == other.ToNumber());
			case 4:	// string
				// Strings are compared against this text in the stored base, so 15 held as hex
				// matches "0xf" but not "15".
				return (toString().equals(other.toString())); // allow any value that we dont understand to compare as strings
			default:
				return false;
		}
	}

	public Object clone() {
		return new TAnythingIntegerImpl(fLong,fBase);	
	}

	public int GetType() {
		return 2;	// integer type
	}
	
	public long ToLong() {
		return fLong; 
	}
	
	public double ToNumber() {
		return (double) fLong; 
	}
	
	public String toString() {
		return TAnythingHelper.LongToString(fLong,fBase);
	}
	
	public void InternalExport(PrintWriter writer,int tabCount) {	// ignores tabCount
		writer.print(TAnythingHelper.LongToString(fLong,fBase));
	}

	private int fBase=-1;		// Stores base of initialized anything so its "style" can be preserved
	private long fLong; 
}
