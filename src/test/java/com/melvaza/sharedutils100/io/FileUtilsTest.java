/*
 * Checks how FileUtils reads from the end of a file, by bytes with tailBytes and by lines with
 * tailLines. It also checks readLines for a line range, and the threshold at which the tail calls
 * throw TailExceededThresholdException.
 */
package com.melvaza.sharedutils100.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {
	@TempDir
	File dir;

	@Test
	void tailsAndReadsLines() throws IOException {
		File f = new File(dir, "log.txt");
		List<String> all = new ArrayList<String>();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20000; i++) {
			all.add("line " + i);
			// Lines alternate between LF and CRLF endings, so splitting is checked against both.
			text.append("line ").append(i).append(i % 2 == 0 ? "\n" : "\r\n");
		}
		Files.write(f.toPath(), text.toString().getBytes("8859_1"));

		// The last 7 bytes are "19999" plus the CRLF that ends each odd line.
		assertEquals("19999\r\n", new String(FileUtils.tailBytes(f, 7), "8859_1"));
		// A count larger than the file returns the whole file, and a negative count returns
		// nothing.
		assertEquals(f.length(), FileUtils.tailBytes(f, f.length() + 10).length);
		assertEquals(0, FileUtils.tailBytes(f, -1).length);
		assertEquals(Arrays.asList("line 19998", "line 19999"), FileUtils.tailLines(f, 2));
		assertEquals(all.subList(15000, 20000), FileUtils.tailLines(f, 5000));
		assertEquals(0, FileUtils.tailLines(f, -1).size());
		assertEquals(Arrays.asList("line 3", "line 4"), FileUtils.readLines(f, 3, 5));
		assertEquals(0, FileUtils.readLines(f, 30000, 30002).size());
		// An end past the last line is cut to the file, while a range starting past it is empty.
		assertEquals(Arrays.asList("line 19999"), FileUtils.readLines(f, 19999, 30000));

		// A line longer than TAIL_LINES_BUFFER_SIZE must still come back whole.
		String longLine = "y".repeat(FileUtils.TAIL_LINES_BUFFER_SIZE + 10);
		Files.write(f.toPath(), (longLine + "\nlast\n").getBytes("8859_1"));
		assertTrue(Arrays.asList(longLine, "last").equals(FileUtils.tailLines(f, 2)));
	}

	@Test
	void thresholdsAndBadRanges() throws IOException {
		File f = new File(dir, "one-line.txt");
		byte[] bytes = new byte[1300000];
		Arrays.fill(bytes, (byte) 'x');
		Files.write(f.toPath(), bytes);
		// 1300000 bytes exceed the threshold unless the false argument turns the check off, and
		// two tail lines here would need that whole single line.
		assertThrows(TailExceededThresholdException.class, () -> FileUtils.tailBytes(f, f.length()));
		assertEquals(f.length(), FileUtils.tailBytes(f, f.length(), false).length);
		assertThrows(TailExceededThresholdException.class, () -> FileUtils.tailLines(f, 2));
		// 5000 lines are allowed, but 5001 throw even for a missing file, so the count is checked
		// first.
		assertThrows(TailExceededThresholdException.class, () -> FileUtils.tailLines(new File(dir, "none"), 5001));
		assertThrows(IOException.class, () -> FileUtils.readLines(f, -1, 2));
		assertThrows(IOException.class, () -> FileUtils.readLines(f, 3, 2));
	}
}
