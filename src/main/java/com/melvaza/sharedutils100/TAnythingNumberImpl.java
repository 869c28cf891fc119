/*
 * Wraps a double as the number form of a TAnything (type code 3), given directly or parsed from
 * text, where text that cannot be parsed gives 0.0.
 */
package com.melvaza.sharedutils100;

import java.io.PrintWriter;

class TAnythingNumberImpl implements TAnythingImpl {
	TAnythingNumberImpl(double value) {
		fNumber = value;
	}

	TAnythingNumberImpl(String value) {
		fNumber = TAnythingHelper.StringToNumber(value);
	}
	
	public boolean equals(TAnythingImpl other) {
		switch (other.GetType()) {
			case 2:	// integer
			case 3:	// number
				// Integers and numbers are compared as doubles, so integer 2 equals number 2.0.
				return(fNumber ==  other.ToNumber());
			case 4:	// string
				// Strings are compared as text: 2.0 prints as "2.0", so it matches "2.0" but not
				// "2".
				return(toString().equals(other.toString()));
			default:
				return false;
		}
	}

	public Object clone() {
		return new TAnythingNumberImpl(fNumber);
	}
			
	public int GetType() {
		return 3;	// number type
	}
	
	public long ToLong() {
		// The cast truncates toward zero: 2.9 gives 2, and -2.9 gives -2.
		return (long) fNumber;
	}
	
	public double ToNumber() {
		return fNumber; 
	}
	
	public String toString() {
		return TAnythingHelper.NumberToString(fNumber); 
	}
	
	public void InternalExport(PrintWriter writer,int tabCount) {	// ignores tabCount
		writer.print(TAnythingHelper.NumberToString(fNumber));
	}

	private double fNumber;
}
