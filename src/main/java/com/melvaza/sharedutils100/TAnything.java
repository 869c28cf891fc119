package com.melvaza.sharedutils100;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;

/**
 * A value that is null, a string, an integer, a number, or an array whose entries may carry keys.
 * Types: 0 null, 1 array, 2 integer, 3 number, 4 string.
 */
public class TAnything {
	static final String kNullString = "";

	TAnything(TAnythingImpl impl, String comment) {
		fImpl = impl;
		fComment = comment;
	}

	public TAnything() {
		this(null, null);
	}

	public TAnything(String value) {
		this(new TAnythingStringImpl(value), null);
	}

	public TAnything(long value) {
		this(new TAnythingIntegerImpl(value, 10), null);
	}

	public TAnything(double value) {
		this(new TAnythingNumberImpl(value), null);
	}

	public int GetType() {
		return (fImpl == null) ? 0 : fImpl.GetType();
	}

	public String toString() {
		return (fImpl == null) ? kNullString : fImpl.toString();
	}

	public long ToLong() {
		return (fImpl == null) ? 0 : fImpl.ToLong();
	}

	public double ToNumber() {
		return (fImpl == null) ? 0 : fImpl.ToNumber();
	}

	/**
	 * The entries of an array, 0 for the null anything and 1 for a scalar.
	 */
	public int GetSize() {
		if (fImpl == null)
			return 0;
		TAnythingArrayImpl array = GetArray();
		return (array == null) ? 1 : array.GetSize();
	}

	/**
	 * Null where there is no entry, also on a null or scalar anything.
	 */
	public TAnything TryAt(int index) {
		TAnythingArrayImpl array = GetArray();
		return (array == null) ? null : array.TryAt(index);
	}

	public TAnything TryAt(String key) {
		TAnythingArrayImpl array = GetArray();
		return (array == null) ? null : array.TryAt(key);
	}

	public void SetAt(int index, TAnything value) {
		MakeArray().SetAt(index, value);
	}

	public void SetAt(String key, TAnything value) {
		MakeArray().SetAt(key, value);
	}

	public void Append(TAnything value) {
		MakeArray().Append(value);
	}

	public void InsertAt(int index, TAnything value) {
		MakeArray().InsertAt(index, value);
	}

	public void RemoveAt(int index) {
		MakeArray().RemoveAt(index);
	}

	public String GetKey(int index) {
		TAnythingArrayImpl array = GetArray();
		return (array == null) ? kNullString : array.GetKey(index);
	}

	public boolean HasKeys() {
		TAnythingArrayImpl array = GetArray();
		return (array != null) && array.HasKeys();
	}

	/**
	 * Two null anythings are equal; otherwise the impls decide.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TAnything))
			return false;
		TAnythingImpl otherImpl = ((TAnything) other).fImpl;
		if ((fImpl == null) || (otherImpl == null))
			return (fImpl == otherImpl);
		return fImpl.equals(otherImpl);
	}

	public Object clone() {
		return new TAnything((fImpl == null) ? null : (TAnythingImpl) fImpl.clone(), fComment);
	}

	/**
	 * The top level is written without braces. The null anything writes nothing.
	 */
	public void Export(Writer writer) {
		PrintWriter printWriter = new PrintWriter(writer);
		if (fImpl != null)
			fImpl.InternalExport(printWriter, -1);
		printWriter.flush();
	}

	/**
	 * Reads the text that Export writes. Empty input gives the null anything, and a lone scalar
	 * with no comma gives that scalar.
	 */
	public static TAnything Import(Reader reader) throws IOException {
		TTokens in = new TTokens(new PushbackReader(reader));
		TAnythingArrayImpl array = new TAnythingArrayImpl();
		boolean comma = ReadEntries(in, array);
		
		if (array.GetSize() == 0)
			return new TAnything();
		if ((array.GetSize() == 1) && !array.HasKeys() && !comma && (array.TryAt(0).GetType() != 1))
			return array.TryAt(0);
		return new TAnything(array, null);
	}

	/**
	 * Reads entries up to a closing brace or the end, and tells whether a comma came between them.
	 */
	private static boolean ReadEntries(TTokens in, TAnythingArrayImpl array) throws IOException {
		boolean comma = false;
		
		for (;;) {
			int type = in.Next();
			String comment = in.fComment;
			String text = in.fValue.toString();
			
			if ((type == TParserHelper.kEOF) || (type == TParserHelper.kCloseBrace))
				return comma;
			if (type == TParserHelper.kOpenBrace)
				array.Append(new TAnything(ReadBlock(in), comment));
			else if ((type == TParserHelper.kWord) || (type == TParserHelper.kQuotedString)) {
				int next = in.Next();
				if ((next == TParserHelper.kComma) || (next == TParserHelper.kCloseBrace) || (next == TParserHelper.kEOF)) {
					in.Back();
					array.Append(new TAnything(Scalar(type, text), comment));
				} else
					ReadKeyed(in, array, text, comment, next);
			} else if (type == TParserHelper.kComma)
				comma = true;
		}
	}

	/**
	 * Reads the value after a key, next being the token that follows the key. "key = word { ... }"
	 * makes an element keyed word under key.
	 */
	private static void ReadKeyed(TTokens in, TAnythingArrayImpl array, String key, String comment, int next) throws IOException {
		TAnythingImpl value = null;
		String elementKey = null;
		boolean equals = (next == TParserHelper.kEquals);
		
		if (equals)
			next = in.Next();
		String text = in.fValue.toString();
		if (next == TParserHelper.kOpenBrace)
			value = ReadBlock(in);
		else if ((next == TParserHelper.kWord) || (next == TParserHelper.kQuotedString)) {
			value = Scalar(next, text);
			if (equals && (next == TParserHelper.kWord)) {
				if (in.Next() == TParserHelper.kOpenBrace) {
					elementKey = text;
					value = ReadBlock(in);
				} else
					in.Back();
			}
		} else
			in.Back();
		Put(array, key, new TAnything(value, comment), elementKey);
	}

	/**
	 * A key met a second time, or an element key, gathers the values under key into one child
	 * array flagged fHasNamedKeys.
	 */
	private static void Put(TAnythingArrayImpl array, String key, TAnything entry, String elementKey) {
		TAnything old = array.TryAt(key);
		TAnythingArrayImpl named;
		
		if ((old == null) && (elementKey == null)) {
			array.SetAt(key, entry);
			return;
		}
		if ((old != null) && (old.GetType() == 1) && ((TAnythingArrayImpl) old.fImpl).fHasNamedKeys)
			named = (TAnythingArrayImpl) old.fImpl;
		else {
			named = new TAnythingArrayImpl();
			named.fHasNamedKeys = true;
			if (old != null)
				named.Append(old);
			array.SetAt(key, new TAnything(named, null));
		}
		if (elementKey == null)
			named.Append(entry);
		else
			named.SetAt(elementKey, entry);
	}

	private static TAnythingImpl ReadBlock(TTokens in) throws IOException {
		TAnythingArrayImpl array = new TAnythingArrayImpl();
		ReadEntries(in, array);
		return array;
	}

	/**
	 * A quoted string stays a string. A bare word is an integer (17, -5, 0x1f, 017), else a number
	 * if Double.valueOf takes it, else a string.
	 */
	private static TAnythingImpl Scalar(int type, String text) {
		if (type == TParserHelper.kQuotedString)
			return new TAnythingStringImpl(text);
		if (text.matches("0[xX][0-9a-fA-F]+|0[0-7]*|-?[1-9][0-9]*"))
			return new TAnythingIntegerImpl(text);
		try {
			Double.valueOf(text);
			return new TAnythingNumberImpl(text);
		} catch (NumberFormatException e) {
			return new TAnythingStringImpl(text);
		}
	}

	private TAnythingArrayImpl GetArray() {
		if ((fImpl != null) && (fImpl.GetType() == 1))
			return (TAnythingArrayImpl) fImpl;
		return null;
	}

	/**
	 * A null anything becomes an empty array, a scalar an array holding it as entry 0.
	 */
	private TAnythingArrayImpl MakeArray() {
		if (fImpl == null)
			fImpl = new TAnythingArrayImpl();
		else if (fImpl.GetType() != 1) {
			TAnythingArrayImpl array = new TAnythingArrayImpl();
			array.Append(new TAnything(fImpl, null));
			fImpl = array;
		}
		return (TAnythingArrayImpl) fImpl;
	}

	/**
	 * Tokens with one of look-ahead: Back makes the next Next answer the same token again. Each
	 * token carries the comments read before it.
	 */
	private static class TTokens {
		TTokens(PushbackReader reader) {
			fReader = reader;
		}

		int Next() throws IOException {
			if (fHeld)
				fHeld = false;
			else {
				fType = TAnythingHelper.NextToken(fReader, fValue, -1, fComments);
				fComment = (fComments.length() > 0) ? fComments.toString() : null;
				fComments.setLength(0);
			}
			return fType;
		}

		void Back() {
			fHeld = true;
		}

		private PushbackReader fReader;
		private StringBuffer fComments = new StringBuffer();
		private boolean fHeld = false;
		private int fType;
		StringBuffer fValue = new StringBuffer();
		String fComment;
	}

	TAnythingImpl fImpl;
	String fComment;
}
