/*
 * Builds an edited copy of a list of lines, inserting new lines before or after every line in
 * which a regular expression is found. An optional tag line goes first. The input list is only
 * read.
 */
package com.melvaza.sharedutils100.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExEditor {
  private List<String> fileLines;

  public RegExEditor(List<String> originalFileLines) {
    this.fileLines = originalFileLines;
  }

  protected List<String> addLine(String regularExpression, String[] lines, InsertType type, String tag) {
    List<String> editedFile = new ArrayList<String>();

    Pattern pattern = Pattern.compile(regularExpression);

    for (int i = 0; i < fileLines.size(); i++) {
      System.out.println("Reg ex: " + regularExpression + " matcher: " + fileLines.get(i));
      Matcher matcher = pattern.matcher(fileLines.get(i));
      // find() accepts a match anywhere in the line, so "foo" hits "xfooy". Each matching line
      // gets its own copy of the inserted block.
      if (matcher.find()) {
        switch (type) {
        case AFTER:
          editedFile.add(fileLines.get(i));

          if (tag != null) {
            editedFile.add(tag);
          }

          for (int j = 0; j < lines.length; j++) {
            editedFile.add(lines[j]);
          }
          // the matched line is added already
          continue;
        // Leaving the switch lets the add below copy the matched line after the inserted block.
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
