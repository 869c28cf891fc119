/*
 * Checks that TVersionHolder reads a version string into four numeric parts and orders versions
 * part by part. Holders are built from strings, constants or four ints and compared through
 * equals, toString and both forms of IsVersionBefore and IsVersionOnOrAfter.
 */
package com.melvaza.sharedutils100;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TVersionHolderTest
{
	@Test
	void ParsesAndCompares()
	{
		// The trailing letter is dropped and missing parts become zero.
		TVersionHolder version = new TVersionHolder("5.5b");
		assertEquals(new TVersionHolder(5, 5, 0, 0), version);
		assertTrue(version.IsVersionBefore(new TVersionHolder(TVersion.OD_VERSION)));
		assertTrue(version.IsVersionOnOrAfter(5, 5, 0, 0));
		assertEquals("6.7.1.0", new TVersionHolder(TVersion.WDT_VERSION).toString());
	}

	@Test
	void ParseRules()
	{
		assertEquals("1.2.3.4", new TVersionHolder("1,2:3 4").toString());
		// Parsing stops at the first part that is not a plain number, so the 3 after it is lost
		// too.
		assertEquals("5.0.0.0", new TVersionHolder("5.x.3").toString());
		assertEquals("5.0.0.0", new TVersionHolder("5.99999999999b.3").toString());
		assertEquals("0.0.0.0", new TVersionHolder("").toString());
	}

	@Test
	void EachPartDecidesOnlyWhenThoseBeforeItTie()
	{
		TVersionHolder version = new TVersionHolder(5, 1, 2, 3);
		int[][] before = {{6, 0, 0, 0}, {5, 2, 0, 0}, {5, 1, 3, 0}, {5, 1, 2, 4}};
		int[][] notBefore = {{4, 9, 9, 9}, {5, 0, 9, 9}, {5, 1, 1, 9}, {5, 1, 2, 3}};
		for (int i = 0; i < 4; i++)
		{
			int[] b = before[i], n = notBefore[i];
			assertTrue(version.IsVersionBefore(b[0], b[1], b[2], b[3]), "before " + i);
			assertFalse(version.IsVersionOnOrAfter(new TVersionHolder(b[0], b[1], b[2], b[3])), "before " + i);
			assertFalse(version.IsVersionBefore(new TVersionHolder(n[0], n[1], n[2], n[3])), "not before " + i);
			assertTrue(version.IsVersionOnOrAfter(n[0], n[1], n[2], n[3]), "not before " + i);
		}
	}
}
