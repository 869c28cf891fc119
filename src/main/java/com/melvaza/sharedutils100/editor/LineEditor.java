/*
 * Builds an edited copy of a list of lines, placing new lines before or after one line chosen by
 * its 1-based number. An optional tag line goes first. The list passed to the constructor is only
 * read.
 */
package com.melvaza.sharedutils100.editor;

import java.util.ArrayList;
import java.util.List;

public class LineEditor {
  private List<String> fileLines;

  public LineEditor(List<String> originalFileLines) {
    this.fileLines = originalFileLines;
  }

  protected List<String> addLine(int lineNum, String[] lines, InsertType type, String tag) {
    List<String> editedFile = new ArrayList<String>();

    for (int i = 0; i < fileLines.size(); i++) {
      // lineNum is 1-based, so lineNum 3 matches index 2. A number outside 1..size inserts nothing
      // and returns an unchanged copy.
      if (i == lineNum - 1) {
        switch (type) {
        case AFTER:
          editedFile.add(fileLines.get(i));

          if (tag != null) {
            editedFile.add(tag);
          }

          for (int j = 0; j < lines.length; j++) {
            editedFile.add(lines[j]);
          }

          // Steps past the target line already added, so the add below copies the following line
          // instead. For the last line, i reaches size and the bounds check skips the add.
          i++;
          break;
        case BEFORE:
          if (tag != null) {
            editedFile.add(tag);
          }

          for (int j = 0; j < lines.length; j++) {
            editedFile.add(lines[j]);
          }
          break;
        }
      } // end if
      if (i < fileLines.size()) {
        editedFile.add(fileLines.get(i));
      }
    }

    return editedFile;
  }

}
