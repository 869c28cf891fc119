/*
 * Holds the array form of a TAnything as an ordered Vector of TAnything entries. It also keeps an
 * optional parallel Vector of keys, created only when SetAt(String, ...) adds a key that is not
 * yet present. A key lookup scans the key vector without regard to case and uses the matching
 * position as the entry index, so InsertAt and RemoveAt keep the two vectors aligned. Export
 * writes unkeyed, uncommented arrays with no nested arrays in a condensed one-line form, and
 * everything else in a brace-and-indent form that recurses into the entries. Each stored entry is
 * a new TAnything wrapping the caller's impl and comment.
 */
package com.melvaza.sharedutils100;

import java.io.PrintWriter;
import java.util.Vector;

class TAnythingArrayImpl implements TAnythingImpl {
	TAnythingArrayImpl() {
		fArray = new Vector(10);
	}
	
	TAnythingArrayImpl(int size) {
		fArray = new Vector(size);
	}
	/**
	 * Only an array of the same size matches: entry by entry the same key, ignoring case, and
	 * matching entries. Two empty slots match.
	 */
	public boolean equals(TAnythingImpl other) {
		int i;
		
		// Type code 1 marks an array impl, so the cast below runs only for another array.
		if (other.GetType() != 1)
			return false;
		TAnythingArrayImpl otherArray = (TAnythingArrayImpl) other;
		if (fArray.size() != otherArray.GetSize())
			return false;
		for (i = 0; i < fArray.size(); i++) {
			// GetKey turns a missing or empty key into the same fallback string, so an unkeyed
			// slot matches a slot whose key is empty.
			if (!GetKey(i).equalsIgnoreCase(otherArray.GetKey(i)))
				return false;
			TAnything entry = TryAt(i);
			TAnything otherEntry = otherArray.TryAt(i);
			// Null slots, left by setSize padding, match only other null slots.
			if ((entry == null) ? (otherEntry != null) : !entry.equals(otherEntry))
				return false;
		}
		return true;
	}
	
	public Object clone() {
		TAnythingArrayImpl result = new TAnythingArrayImpl(fArray.size());
		int i;
		
		// The key vector is copied as a vector, while each entry is rebuilt around a cloned impl;
		// slots that are null stay null after setSize.
		result.fKeys = (fKeys == null) ? null : (Vector) fKeys.clone();
		result.fHasNamedKeys = fHasNamedKeys;
		result.fArray.setSize(fArray.size());
		for (i = 0; i < fArray.size(); i++) {
			TAnythingImpl impl = GetImplAt(i);
			TAnything entry;
			
			if (impl != null) {
				entry = new TAnything((TAnythingImpl) impl.clone(), GetCommentAt(i));
				result.fArray.setElementAt(entry, i);
			}
		}
		return result;
	}
	public int GetType() {
		return 1;	// array type
	}

	public boolean HasKeys() {
		return (fKeys != null);
	}

	public long ToLong() {
		return 0;
	}

	public double ToNumber() {
		return 0;
	}

	public String toString() {
		return fArray.toString();
	}

	public String GetKey(int index) {
		String result = GetKeyAt(index);
		if (result != null)
			return result;
		else
			return TAnything.kNullString;	// ensure that response is not null
	}
	
	public void InternalExport(PrintWriter writer, int tabCount) {
		int i;
		TAnythingImpl impl;
		String str;
		// Decided once for this array; the variable is reused below for each child entry.
		boolean simpleArray = IsSimpleArray();
		
		if (simpleArray)		// only exclusively ordered element arrays get condensed formatting.
			InternalExportSimple(writer, tabCount);
		else {
			// A negative tabCount marks the top level, which gets no enclosing braces, and its
			// children are indented at depth 0.
			if (tabCount >= 0)
				writer.println('{');	// only want braces if not top-level
			for (i = 0; i < fArray.size(); i++) {
				str = GetCommentAt(i);
				if (str != null)
					writer.print(str);
				TAnythingHelper.InsertTabs(writer, tabCount+1);
				String key = GetKeyAt(i);
				impl = GetImplAt(i);
				boolean hasKey = (key != null);
				boolean arrayElement = (impl != null) && (impl.GetType()  == 1);
				
				// A nested array flagged fHasNamedKeys is written as repeated name-key blocks by
				// InternalExportNamedKeys instead of as one keyed value.
				boolean fixedUpKey = arrayElement && ((TAnythingArrayImpl) impl).fHasNamedKeys;
				if (fixedUpKey)	{
					((TAnythingArrayImpl) impl).InternalExportNamedKeys(writer,tabCount, key);
				} else {
					simpleArray = false;
					if (arrayElement)
						simpleArray = ((TAnythingArrayImpl) impl).IsSimpleArray();
					if (hasKey) {
						TAnythingHelper.ExportString(writer,key,true);		// quotes only if the key does not form a single token
						// A keyed array that is not simple starts on its own line under the key;
						// anything else is written as "key = value" on one line.
						if (arrayElement && !simpleArray) {
							writer.println();
							TAnythingHelper.InsertTabs(writer, tabCount+1);
						}
						else
							writer.print(" = ");
					}
					if (impl != null) {
						if (simpleArray)
							((TAnythingArrayImpl) impl).InternalExportSimple(writer, tabCount+1);
						else
							impl.InternalExport(writer, tabCount+1);
					} else
						writer.print("{}");
					// Only unkeyed scalar or empty entries get a trailing comma.
					if ((!hasKey) && (!arrayElement))
						writer.print(',');
					writer.println();
				}
			}
			if (tabCount >= 0) {
				TAnythingHelper.InsertTabs(writer, tabCount);
				writer.print('}');
			}
		}
	}
	/**
	 * Writes each entry as keyname, followed by " = " and the entry's own key if it has one, with
	 * the entry value on the next line. For example, keyname "item" with entry keys "a" and none
	 * gives the lines "item = a" and "item", each followed by its value.
	 */
	void InternalExportNamedKeys(PrintWriter writer,int tabCount, String keyname) {
		int i;
		TAnythingImpl impl;
		String str;

		
		for (i = 0; i < fArray.size(); i++) {
			str = GetCommentAt(i);
			if (str != null)
				writer.print(str);
			// The caller has already indented the first entry, so tabs are added only from the
			// second entry on.
			if (i > 0)
				TAnythingHelper.InsertTabs(writer, tabCount+1);
			String key = GetKeyAt(i);
			impl = GetImplAt(i);
			boolean hasKey = (key != null);
			
			TAnythingHelper.ExportString(writer,keyname,true);
			if (hasKey) {
				writer.print(" = ");
				TAnythingHelper.ExportString(writer,key,true);		// quotes only if the key does not form a single token
			}
			writer.print("\n");
			TAnythingHelper.InsertTabs(writer, tabCount+1);
				
			if (impl != null) 
				impl.InternalExport(writer, tabCount+1);
			else
				writer.print("{}");
			writer.println();
		}
		// Leaves the cursor indented at the parent's depth after the last block.
		TAnythingHelper.InsertTabs(writer, tabCount);
	}

	
	/**
	 * Joins the entries with ", " inside "{ " and "}", so the integers 1, 2 and 3 come out as "{
	 * 1, 2, 3}"; a null slot prints "{}".
	 */
	void InternalExportSimple(PrintWriter writer,int tabCount) {
		int i;
		TAnythingImpl impl;
		
		if (tabCount >= 0)
			writer.print("{ ");
		for (i = 0; i < fArray.size(); i++) {
			if (i > 0)
				writer.print(", ");
			impl = GetImplAt(i);
			if (impl != null) 
				impl.InternalExport(writer, tabCount+1);
			else
				writer.print("{}");
		}
		if (tabCount >= 0)
			writer.print('}');
	}

	TAnything TryAt(int index) {
		// An index at or past the end gives null instead of throwing.
		if (fArray.size() > index) {
			return (TAnything) fArray.elementAt(index);
		}
		else return null;
	}

	TAnything TryAt(String key) {
		int i;
		String tmpstr;
		TAnything tmpAny=null;
		if (fKeys != null) {
			for (i = 0; i < fKeys.size(); i++) {
				tmpstr = (String) fKeys.elementAt(i);
				// The first match, ignoring case, wins; null keys belong to unkeyed slots and are
				// skipped.
				if ((tmpstr != null) && tmpstr.equalsIgnoreCase(key)) {
					tmpAny = TryAt(i);
					break;
				}
			}
		}
		return tmpAny;
	}

	void SetAt(int index, TAnything value) {
		// Writing past the end grows the array with null slots; the key vector is not grown here.
		if (fArray.size() <= index) {
			fArray.setSize(index+1);
		}
		fArray.setElementAt(new TAnything(value.fImpl,value.fComment),index);
	}

	void SetAt(String key, TAnything value) {
		int i;
		String tmpstr;
		boolean found = false;
		
		if (fKeys != null) {
			for (i = 0; i < fKeys.size(); i++) {
				tmpstr = (String) fKeys.elementAt(i);
				if ((tmpstr != null) && tmpstr.equalsIgnoreCase(key)) {
					SetAt(i, value);
					found = true;
					break;
				}
			}
		}
		// For a new key the entry is appended, the key vector is created if needed and padded with
		// nulls to the array's size, and then the key goes in the last slot. For example, 3
		// unkeyed entries plus SetAt("x", v) leave fArray with size 4 and fKeys as [null, null,
		// null, "x"].
		if (!found) {
			fArray.addElement(new TAnything(value.fImpl,value.fComment));
			if (fKeys == null)
				fKeys = new Vector(fArray.capacity());
			if (fKeys.size() != fArray.size())
				fKeys.setSize(fArray.size());
			fKeys.setElementAt(key, fArray.size()-1);
		}
		
	}

	void Append(TAnything value) {
		fArray.addElement(new TAnything(value.fImpl,value.fComment));
	}
	
	public void InsertAt(int index, TAnything value) {
		if (fArray.size() <= index) {
			fArray.setSize(index+1);
		}
		fArray.insertElementAt(new TAnything(value.fImpl,value.fComment),index);
		// Keys shift with the entries only when the key vector already reaches the index; the new
		// slot gets the fallback key string.
		if ((fKeys != null) && (fKeys.size() > index))
			fKeys.insertElementAt(TAnything.kNullString, index);
	}

	public void RemoveAt(int index) {
		if (fArray.size() > index) {
			fArray.removeElementAt(index);
			// The key at the index is removed only if the key vector reaches that far, which keeps
			// later keys paired with their entries.
			if ((fKeys != null) && (fKeys.size() > index))
				fKeys.removeElementAt(index);
		}
	}

	public int GetSize() {
		return fArray.size();
	}

	/**
	 * Any recorded key, nested array or entry comment makes the array non-simple, so only plain
	 * lists of scalars or empty slots use the condensed form.
	 */
	private final boolean IsSimpleArray() {
		int i;
		TAnythingImpl impl;
		String str;
		
		if ((fKeys != null) && (fKeys.size() > 0))
			return false;
		for (i = 0; i < fArray.size(); i++) {
			impl = GetImplAt(i);
			if ((impl != null) && (impl.GetType()  == 1))
				return false;
			else {
				str = GetCommentAt(i);
				if (str != null)
					return false;
			}
		}
		return true;
	}
	private final TAnythingImpl GetImplAt(int x) {
		Object tmp = fArray.elementAt(x);
		if (tmp == null)
			return null;
		return ((TAnything) tmp).fImpl;
	}
	private final String GetCommentAt(int x) {
		Object tmp = fArray.elementAt(x);
		if (tmp == null)
			return null;
		return ((TAnything) tmp).fComment;
	}
	/**
	 * A missing key vector, an index out of range, a null key and an empty key all give null, so
	 * callers treat each of these slots as unkeyed.
	 */
	private final String GetKeyAt(int index) {
		if (fKeys == null)
			return null;
		if ((index < 0) || (index >= fKeys.size()))
			return null;
		String tmpstr = (String) fKeys.elementAt(index);
		if (tmpstr == null)
			return null;
		else 
			if (tmpstr.length() == 0)
				return null;
			else
				return tmpstr;
	}
	private Vector fArray; 
	private Vector fKeys = null;	// initially assume that array will be exclusively ordered element without keys
	
/**
 * Copied by clone and read by a parent array's export to choose named-key output.
 */
protected boolean fHasNamedKeys = false;
protected boolean fReadAsArray = false;
}
