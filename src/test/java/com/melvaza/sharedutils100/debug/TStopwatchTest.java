/*
 * Checks that a TStopwatch checkpoint string can be parsed back into its elapsed times and its
 * description by the static Parse methods. It also checks that those methods reject strings that
 * are not in that form.
 */
package com.melvaza.sharedutils100.debug;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TStopwatchTest {
	@Test
	void checkPointStringReadsBack() throws Exception {
		TStopwatch watch = new TStopwatch();
		Thread.sleep(20);
		String first = watch.GetCheckPointString("load: data");
		// The description may contain its own colon, and the times are still found.
		assertTrue(first.matches("\\[\\d+\\] Checkpoint load: data: \\d+ms \\(\\d+ms\\)"), first);
		long sinceBegin = TStopwatch.ParseSinceBegin(first);
		assertTrue(sinceBegin >= 20);
		// On the first checkpoint, the time since the last checkpoint equals the time since start.
		assertEquals(sinceBegin, TStopwatch.ParseSinceLastCheckPoint(first));
		assertEquals(" Checkpoint load: data", TStopwatch.ParseDescription(first));
		String second = watch.GetCheckPointString("next");
		assertTrue(TStopwatch.ParseSinceBegin(second) >= sinceBegin);
		assertTrue(TStopwatch.ParseSinceLastCheckPoint(second) <= TStopwatch.ParseSinceBegin(second));
		assertThrows(IllegalArgumentException.class, () -> TStopwatch.ParseSinceBegin("Checkpoint x: 5 ms"));
		assertThrows(IllegalArgumentException.class, () -> TStopwatch.ParseSinceLastCheckPoint("x: 5ms (y ms)"));
		assertThrows(IllegalArgumentException.class, () -> TStopwatch.ParseSinceBegin(null));
		// Unlike the time parsers, ParseDescription returns an empty string instead of throwing
		// when there is no colon.
		assertEquals("", TStopwatch.ParseDescription("no colon"));
	}
}
