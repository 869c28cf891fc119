/*
 * Works with registry keys through TRegistryAccess under a test key made below kCurrentUser.
 * keysAndValues covers the life of a key: create it, set and query a value, list subkeys, reopen,
 * then delete the value and the keys. multiSzStrings adds and removes entries in a list value.
 * Each test deletes what it made, and failures come back as TRegistryException naming the Win32
 * call and its error code.
 */
package com.melvaza.sharedutils100.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TRegistryAccessTest {
	/**
	 * Root key handle under which the test key is created.
	 */
	private static final long kCurrentUser = 0x80000001L;
	private static final String kPath = "Software\\TRegistryAccessTest";

	@Test
	void keysAndValues() throws TRegistryException {
		long key = TRegistryAccess.createKey(kCurrentUser, kPath);
		TRegistryAccess.closeKey(TRegistryAccess.createKey(key, "Sub"));
		TRegistryAccess.setValue(key, "Name", "text");
		// Value names match regardless of case.
		assertEquals("text", TRegistryAccess.queryValue(key, "NAME"));

		List<String> names = new ArrayList<>();
		// enumKey takes a 0-based index and returns null past the last subkey, so the list size
		// serves as the next index.
		for (String name; (name = TRegistryAccess.enumKey(key, names.size())) != null;)
			names.add(name);
		assertEquals(List.of("Sub"), names);

		TRegistryAccess.flushKey(key);
		TRegistryAccess.closeKey(key);
		// Key paths also match regardless of case.
		key = TRegistryAccess.openKey(kCurrentUser, kPath.toUpperCase());
		TRegistryAccess.deleteValue(key, "Name");
		long deleted = key;
		// The message names the failing call and the value, followed by the error code.
		assertEquals("RegQueryValueExA(Name) failed with Win32 error 2",
				assertThrows(TRegistryException.class, () -> TRegistryAccess.queryValue(deleted, "Name")).getMessage());
		TRegistryAccess.closeKey(key);

		// The subkey is removed before its parent.
		TRegistryAccess.deleteKey(kCurrentUser, kPath + "\\Sub");
		TRegistryAccess.deleteKey(kCurrentUser, kPath);
		assertEquals("RegOpenKeyExA(" + kPath + ") failed with Win32 error 2",
				assertThrows(TRegistryException.class, () -> TRegistryAccess.openKey(kCurrentUser, kPath)).getMessage());
	}

	@Test
	void multiSzStrings() throws TRegistryException {
		long key = TRegistryAccess.createKey(kCurrentUser, kPath);
		// Adding "one" a second time stores it once, and entries keep the order they were added
		// in.
		TRegistryAccess.addMultiSzString(key, "Filters", "Upper", "one", 0);
		TRegistryAccess.addMultiSzString(key, "Filters", "Upper", "two", 0);
		TRegistryAccess.addMultiSzString(key, "Filters", "Upper", "one", 0);
		long filters = TRegistryAccess.openKey(key, "Filters");
		// The list comes back joined with line breaks.
		assertEquals("one\ntwo", TRegistryAccess.queryValue(filters, "Upper"));

		// The subkey path is empty because filters already is that key.
		TRegistryAccess.removeMultiSzString(filters, "", "Upper", "one", 0);
		assertEquals("two", TRegistryAccess.queryValue(filters, "Upper"));

		TRegistryAccess.closeKey(filters);
		TRegistryAccess.deleteKey(key, "Filters");
		TRegistryAccess.closeKey(key);
		TRegistryAccess.deleteKey(kCurrentUser, kPath);
	}
}
