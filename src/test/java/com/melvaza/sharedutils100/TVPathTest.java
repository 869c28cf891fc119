/*
 * Tests vpath parsing and rewriting: splitting a path into server, store, branch, area and file,
 * slash normalization, flags that strip leading parts, relative paths between two vpaths, and
 * equality with and without the server.
 */
package com.melvaza.sharedutils100;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TVPathTest {
	private static final String kWorkareaPath = "//srv/s/main/br/WORKAREA/wa/dir/f.tar.gz";

	@Test
	void partsOfAFullVPath() {
		// The backslash in the file part becomes a slash when the three parts join.
		TFullVPath path = new TFullVPath("//srv", "/s/main/br/WORKAREA/wa", "dir\\f.tar.gz");
		assertEquals(kWorkareaPath, path.GetPath());
		assertEquals("srv", path.GetServerName());
		assertEquals("s", path.GetStoreName());
		assertEquals("main/br", path.GetBranchName());
		assertEquals("//srv/s/main/br", path.GetBranch().GetPath());
		assertEquals("//srv/s/main/br/WORKAREA/wa", path.GetArea().GetPath());
		assertEquals("wa", path.GetAreaName());
		assertEquals(TVPath.kWorkarea, path.GetAreaType());
		assertEquals("dir/f.tar.gz", path.GetAreaRelativePath());
		assertEquals("f.tar.gz", path.BaseName());
		// The extension starts after the first dot of the base name.
		assertEquals("tar.gz", path.GetExtension());
		assertEquals("//srv/s/main/br/WORKAREA/wa/dir", path.DirName().GetPath());
		assertEquals("/s/main/br/WORKAREA/wa/dir/f.tar.gz", path.GetPathNoServer().GetPath());
	}

	@Test
	void branchAndAreaOfEachAreaKind() {
		TVPath edition = new TVPath("/s/main/br/EDITION/e1");
		assertEquals("main/br", edition.GetBranchName());
		assertEquals(TVPath.kEdition, edition.GetAreaType());
		assertEquals("e1", edition.GetAreaName());
		assertEquals("", edition.GetAreaRelativePath());
		// A STAGING area has no name, so everything after the marker is area-relative.
		TVPath staging = new TVPath("/s/main/STAGING/x");
		assertEquals("main", staging.GetBranchName());
		assertEquals(TVPath.kStaging, staging.GetAreaType());
		assertNull(staging.GetAreaName());
		assertEquals("x", staging.GetAreaRelativePath());
		// With no area marker, the branch runs to the end and there is no area.
		TVPath noArea = new TVPath("/s/main/br");
		assertEquals("main/br", noArea.GetBranchName());
		assertEquals(TVPath.kNoArea, noArea.GetAreaType());
		assertNull(noArea.GetArea());
		// With "other" in place of "main" after the store, no store name is reported.
		assertNull(new TVPath("/s/other/main").GetStoreName());
		assertNull(new TVPath("/s").GetBranchName());
	}

	@Test
	void normalizesSlashes() {
		// Repeated slashes after the leading "//" collapse, a backslash becomes a slash, and the
		// trailing slash goes.
		assertEquals("//srv/a/b", new TVPath("//srv//a\\b/").GetPath());
		assertEquals("/", new TVPath("/").GetPath());
		// Concat onto the root gives a relative path, and joining "/a" and "/b" keeps a single
		// slash.
		assertEquals("a/b", new TVPath("/").Concat("a/b").GetPath());
		assertEquals("/a/b", new TVPath("/a").Concat("/b").GetPath());
		assertEquals("srv", new TVPath("//srv").GetServerName());
	}

	@Test
	void flagsStripServerAndWorkarea() {
		TVPath path = new TVPath(kWorkareaPath);
		assertEquals("/s/main/br/WORKAREA/wa/dir/f.tar.gz", path.GetPath(TVPath.kNoServer));
		// kNoWorkarea strips through the area name, kNoWorkAreaPath only through the area marker.
		assertEquals("dir/f.tar.gz", path.GetPath(TVPath.kNoWorkarea));
		assertEquals("wa/dir/f.tar.gz", path.GetPath(TVPath.kNoWorkAreaPath));
		assertEquals("", new TVPath("//srv").GetPath(TVPath.kNoServer));
		assertEquals("", new TVPath("/s/main").GetPath(TVPath.kNoWorkarea));
	}

	@Test
	void relativePaths() {
		TFullVPath file = new TFullVPath(kWorkareaPath);
		assertEquals("dir/f.tar.gz", file.getRelativePath(new TFullVPath("//srv/s/main/br/WORKAREA/wa")));
		assertNull(file.getRelativePath(new TFullVPath("//srv/t")));
		// Containment is by whole segments, so "bc" is not under "b".
		assertNull(new TFullVPath("//s/a/bc").getRelativePath(new TFullVPath("//s/a/b")));
		TVPath a = new TVPath("//s/a/b/c");
		assertEquals("b/c", a.GetRelativePath(new TVPath("//s/a")));
		assertEquals("../..", new TVPath("//s/a").GetRelativePath(a));
		// Each base segment past the common prefix adds one "..": from y/z up two levels to reach
		// x.
		assertEquals("../../x", new TVPath("//s/a/x").GetRelativePath(new TVPath("//s/a/y/z")));
		assertEquals("../xyz/q", new TVPath("//s/a/xyz/q").GetRelativePath(new TVPath("//s/a/y")));
		assertEquals("../bc", new TVPath("//s/a/bc").GetRelativePath(new TVPath("//s/a/b")));
		assertNull(a.GetRelativePath(new TVPath("//t/a")));
	}

	@Test
	void equalityAndSameArea() {
		TVPath a = new TVPath(kWorkareaPath);
		TVPath b = new TVPath("//other/s/main/br/WORKAREA/wa/g");
		// Equality counts the server; equalsIgnoreServer and IsInSameArea do not.
		assertNotEquals(a, new TVPath(kWorkareaPath.replace("srv", "x")));
		assertTrue(a.equalsIgnoreServer(new TVPath(kWorkareaPath.replace("srv", "x"))));
		assertTrue(a.IsInSameArea(b));
		assertFalse(a.IsInSameArea(new TVPath("//srv/s/main/br/WORKAREA/wb/g")));
		TVPath copy = (TVPath) a.clone();
		// Appending to the clone leaves the original path unchanged.
		copy.Append("more");
		assertEquals(kWorkareaPath, a.GetPath());
	}
}
