/*
 * Checks two debugging helpers. TSnoopReader passes reads through while echoing the chars read to
 * a PrintStream. TMemoryStopwatch prints report lines, which are captured by swapping System.out.
 * The stopwatch lines are matched against patterns because the memory and time figures vary from
 * run to run.
 */
package com.melvaza.sharedutils100.debug;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class DebugTest {

	@Test
	void snoopReaderEchoesWhatIsReadThenEof() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Reader r = new TSnoopReader(new StringReader("abcdef"), new PrintStream(out, true));
		char[] buf = new char[8];
		assertEquals('a', r.read());
		// Only the three chars read land in buf, starting at offset 2.
		assertEquals(3, r.read(buf, 2, 3));
		assertEquals("bcd", new String(buf, 2, 3));
		// Only "ef" remains, so a request for 8 returns 2.
		assertEquals(2, r.read(buf, 0, 8));
		assertEquals(-1, r.read(buf, 0, 8));
		assertEquals(-1, r.read());
		String eol = System.lineSeparator();
		// Each end of stream read prints [EOF] and a line break, once for the array read and once
		// for the single char read.
		assertEquals("abcdef[EOF]" + eol + "[EOF]" + eol, out.toString());

		// A null stream turns echoing off without changing what the reads return.
		Reader quiet = new TSnoopReader(new StringReader("xy"), null);
		assertEquals(2, quiet.read(buf, 0, 8));
		assertEquals(-1, quiet.read());
	}

	@Test
	void memoryStopwatchPrintsCheckpoints() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// With true, a checkpoint reports figures before gc and after gc; with false it
			// reports only bytes in use.
			TMemoryStopwatch gc = new TMemoryStopwatch(true);
			gc.PrintStats("one");
			gc.PrintObjectStats("obj");
			new TMemoryStopwatch(false).PrintStats();
			assertTrue(gc.GetMemUsage().matches("\\d+ Kb"));
		} finally {
			System.setOut(old);
		}
		// Deltas may be negative, since usage can fall between checkpoints.
		String kb = "-?\\d+ Kb";
		// \R matches any line break, so the split holds whatever the platform separator is.
		String[] lines = out.toString().split("\\R");
		assertEquals(8, lines.length, out.toString());
		assertEquals("Checkpoint 'one'", lines[0]);
		assertTrue(lines[1].matches(" +before gc: " + kb + " \\(delta " + kb + "\\)"), lines[1]);
		assertTrue(lines[2].matches(" +after gc:  " + kb + " \\(delta " + kb + "\\)"), lines[2]);
		assertTrue(lines[3].matches(" +time: +\\d+\\.\\d+ seconds"), lines[3]);
		assertTrue(lines[4].matches("Object 'obj' required temp of " + kb + " and permanent of " + kb
				+ " and \\d+\\.\\d+ seconds"), lines[4]);
		assertEquals("Checkpoint:", lines[5]);
		assertTrue(lines[6].matches(" +bytes in use:  " + kb + " \\(delta " + kb + "\\)"), lines[6]);
		assertTrue(lines[7].matches(" +time: +\\d+\\.\\d+ seconds"), lines[7]);
	}
}
