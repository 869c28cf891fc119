package com.melvaza.sharedutils100.editor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * FileEditor is a utility class to edit text files.
 */
public class FileEditor {
  private List<String>  fileLines;
  private File file;

  @SuppressWarnings("unused")
  private FileEditor() {

  }

  public FileEditor(File f) throws Exception {
    String myId = "FileEditor constructor - ";
    System.out.println(myId + "entered for file ==> " + f.getPath());

    if (f.exists() && f.isFile()) {
      this.file = f;
      this.fileLines = new ArrayList<String>();
      try (BufferedReader br = new BufferedReader(new FileReader(f))) {
        String line = "";
        while ((line = br.readLine()) != null) {
          fileLines.add(line);
        }
      }
      System.out.println(myId + "exiting");
    } else {
      throw new Exception (myId + "file " + f.getPath() + " does not exist or is not a file");
    }
  }

  /**
   * Insert new content before or after supplied line number.
   *
   * @param lineNum
   *          line number to insert before or after
   * @param lines
   *          an array of strings to add
   * @param type
   *          is the text to be inserted before or after the line
   * @param tag
   *          an optional tag to be added before the inserted content
   */
  public void addLine(int lineNum, String[] lines, InsertType type, String tag) {
    String myId = "FileEditor.insertBefore - ";
    System.out.println(myId + "entered with line number ==> " + lineNum);

    LineEditor editor = new LineEditor(this.fileLines);
    fileLines = editor.addLine(lineNum, lines, type, tag);

    for (int i = 0; i < fileLines.size(); i++) {
      System.err.println(fileLines.get(i));
    }
    System.out.println(myId + "exiting");
  }

  public void insertLine(int lineNum, String[] lines, InsertType type) {
    addLine(lineNum, lines, type, null);
  }

  /**
   * Insert string before or after matched line match.
   *
   * @param regEx
   *          to match the line to contain the text to insert before or after
   * @param lines
   *          an array of strings to add
   * @param type
   *          is the text to be inserted before or after the line
   * @param tag
   *          an optional tag to be added before the inserted content
   */
    public void addLine(String regEx, String[] lines, InsertType type, String tag) {
    String myId = "FileEditor.insertBefore - ";
    System.out.println(myId + "entered with line number ==> " + regEx);

    RegExEditor editor = new RegExEditor(this.fileLines);
    fileLines = editor.addLine(regEx, lines, type, tag);

    for (int i = 0; i < fileLines.size(); i++) {
      System.err.println(fileLines.get(i));
    }
    System.out.println(myId + "exiting");
  }

  public void replaceLine(String originalText, String replacementText) {
    String myId = "FileEditor.replaceLine - ";
    for (int i = 0; i < fileLines.size(); i++) {
      fileLines.set(i, fileLines.get(i).replace(originalText, replacementText));
    }

    System.out.println(myId + "exiting");
  }

  public void saveFile() throws Exception {
    String myId = "FileEditor.saveFile - ";
    System.out.println(myId + "entered");

    PrintWriter pw = new PrintWriter(new FileOutputStream(file), true);

    for (int i = 0; i < fileLines.size() ; i++) {
      pw.println(fileLines.get(i));
    }

    pw.flush();
    pw.close();
    System.out.println(myId + "exiting");
  }
  
  /* ****************************************** Test ****************************************** */
  public static void main(String[] args) throws Exception {
    FileEditor editor = new FileEditor(new File("c:\\tmp\\test.txt"));
    String[] lines = {"ANOTHER"};
    editor.replaceLine("ANOTHER", "YET ANOTHER");
    editor.saveFile();
  }

}
