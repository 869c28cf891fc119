package com.melvaza.sharedutils100;

import java.io.PrintWriter;

/**
 * The value behind a TAnything. Types: 1 array, 2 integer, 3 number, 4 string.
 */
interface TAnythingImpl {
	boolean equals(TAnythingImpl other);

	Object clone();

	int GetType();

	long ToLong();

	double ToNumber();

	String toString();

	void InternalExport(PrintWriter writer, int tabCount);
}
