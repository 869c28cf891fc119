/*
 * Checks FileEditor. It loads a text file, inserts lines by 1-based number or by regular
 * expression, replaces text, and writes the result when saveFile is called. The edit helper writes
 * a fresh file, applies one addLine call, saves, and reads the file back, so each assertion sees
 * exactly one edit.
 */
package com.melvaza.sharedutils100.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEditorTest {
  @TempDir
  Path dir;

  /**
   * An Integer where selects the line number overload; any other value is cast to a String
   * pattern. A non-null tag is written as its own line just above the added lines.
   */
  private List<String> edit(List<String> lines, String[] add, Object where, InsertType type, String tag) throws Exception {
    Path p = Files.write(dir.resolve("f.txt"), lines);
    FileEditor editor = new FileEditor(p.toFile());
    if (where instanceof Integer) {
      editor.addLine((Integer) where, add, type, tag);
    } else {
      editor.addLine((String) where, add, type, tag);
    }
    editor.saveFile();
    return Files.readAllLines(p);
  }

  @Test
  void editsAndSavesFile() throws Exception {
    Path p = Files.write(dir.resolve("a.txt"), List.of("one", "two", "three"));
    FileEditor editor = new FileEditor(p.toFile());
    editor.addLine(2, new String[] {"x"}, InsertType.BEFORE, "#tag");
    editor.insertLine(1, new String[] {"y1", "y2"}, InsertType.AFTER);
    // The pattern finds "two", and the tag and z go after it.
    editor.addLine("^tw", new String[] {"z"}, InsertType.AFTER, "#re");
    // Only the matched text is replaced, so "three" becomes "thREE".
    editor.replaceLine("ree", "REE");
    editor.saveFile();
    assertEquals(List.of("one", "y1", "y2", "#tag", "x", "two", "#re", "z", "thREE"), Files.readAllLines(p));
  }

  @Test
  void lineNumbersAreOneBasedAndOutOfRangeAddsNothing() throws Exception {
    List<String> abc = List.of("a", "b", "c");
    String[] x = {"x"};
    assertEquals(List.of("x", "a", "b", "c"), edit(abc, x, 1, InsertType.BEFORE, null));
    assertEquals(List.of("a", "b", "c", "x"), edit(abc, x, 3, InsertType.AFTER, null));
    assertEquals(abc, edit(abc, x, 0, InsertType.BEFORE, null));
    assertEquals(abc, edit(abc, x, 4, InsertType.AFTER, "#t"));
  }

  @Test
  void regexInsertsAtEachMatchAndNowhereWithoutOne() throws Exception {
    List<String> lines = List.of("k=1", "m", "k=2");
    String[] x = {"x"};
    // Each matching line gets its own copy of the tag and the added lines.
    assertEquals(List.of("#t", "x", "k=1", "m", "#t", "x", "k=2"), edit(lines, x, "k=", InsertType.BEFORE, "#t"));
    assertEquals(List.of("k=1", "x", "m", "k=2", "x"), edit(lines, x, "k=", InsertType.AFTER, null));
    assertEquals(lines, edit(lines, x, "nomatch", InsertType.AFTER, null));
    // Adjacent matching lines each still get exactly one insert.
    assertEquals(List.of("k=1", "x", "k=2", "x", "m"), edit(List.of("k=1", "k=2", "m"), x, "k=", InsertType.AFTER, null));
  }

  @Test
  void missingFileFails() {
    File missing = dir.resolve("missing.txt").toFile();
    // Both a missing file and a directory fail at construction.
    assertThrows(Exception.class, () -> new FileEditor(missing));
    assertThrows(Exception.class, () -> new FileEditor(dir.toFile()));
  }
}
