/*
 * Stamps a release version into text files. Any line containing "$Release" after its first column
 * has the span from that marker to the line's last '$' replaced with "$Release: <version> $". A
 * file with no such line but with a line containing "progid" gets a JSP scriptlet, which stores
 * the release in the session, inserted after the first such line. Files are rewritten only when
 * one of these changes applied. execute() uses the file name when it is set and the directory
 * otherwise.
 */
package com.fs.dev.version;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Serializable;

public class Releaser extends VersionAdapter implements Serializable {

  /**
   * Lines are rejoined with the platform separator, so a rewritten file ends up with that line
   * ending throughout.
   */
  private static String LF = System.getProperty("line.separator");
  private String fileName = null;
  private String directory = null;
  private String version = null;
  private boolean debug = true;

  public void execute() throws Exception {
    if (getFileName() != null && getFileName().trim().length() > 0) {
      execute(getFileName());
    } else {
      execute(getDirectory());
    }
  }

  public void execute(File file) throws Exception {
    showMessage("starting verify : " + file);
    if (file == null) {
      return;
    }
    if (file.exists() && file.isFile()) {
      showMessage("	reading : " + file);
      int length = 0;
      boolean found = false;
      boolean foundid = false;
      StringBuffer buf = new StringBuffer();
      // The reader and the later FileWriter both use the platform default charset.
      try (FileInputStream fin = new FileInputStream(file); BufferedReader br = new BufferedReader(new InputStreamReader(fin));) {

        String line = null;
        while ((line = br.readLine()) != null) {
          // For example, with version 2.0, the line "<!-- $Release: 0.9 $ -->" keeps prefix "<!--
          // " and suffix " -->" and becomes "<!-- $Release: 2.0 $ -->".
          int idx = line.indexOf("$Release");
          if (idx > 0) {
            found = true;
            String prefix = line.substring(0, idx);
            idx = line.lastIndexOf('$');
            String suffix = line.substring(idx + 1);
            line = prefix + "$Release: " + getVersion() + " $" + suffix;
          }
          buf.append(line);
          buf.append(LF);
          // The length is taken after the separator has been appended, so the insertion point is
          // the start of the line after the first "progid" line.
          if (!foundid) {
            if (line.indexOf("progid") > 0) {
              foundid = true;
              length = buf.length();
            }
          }
        }
      }

      // The scriptlet is inserted only when no existing marker was rewritten, so a file is never
      // stamped twice.
      if (!found && foundid) {
        buf.insert(length, "<%session.setAttribute(\"progrelease\",\"$Release: " + getVersion() + " $\");%>" + LF);
        found = true;
      }

      if (found) {
        showMessage("	writing : " + file);
        try (FileWriter fout = new FileWriter(file);) {
          fout.write(buf.toString());
        }
      }
    }
  }

  public void execute(String filename) throws Exception {
    if (getVersion() == null) {
      throw new Exception("Version is undefined");
    }
    if (filename == null || filename.trim().equals("")) {
      return;
    }
    File file = new File(filename);
    if (file.exists()) {
      if (file.isFile()) {
        execute(file);
      } else if (file.isDirectory()) {
        // Only direct children are processed: execute(File) handles plain files only, so
        // subdirectories are skipped.
        File[] fs = file.listFiles();
        for (int i = 0; i < fs.length; i++) {
          execute(fs[i]);
        }
      }
    }
  }

  public String fetchVersion() {
    return super.fetchVersion() + Releaser.class + "=$Revision: 1.0 $\n";
  }

  public String getDirectory() {
    return directory;
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * When no version has been set, the default is "1.0".
   */
  public String getVersion() {
    if (version == null) {
      return "1.0";
    }
    return version;
  }

  public boolean isDebug() {
    return debug;
  }

  public static void main(String[] args) {
    if (args.length > 0) {
      try {
        Releaser releaser = new Releaser();
        releaser.setFileName(Arguments.getString(args, null, "-f"));
        releaser.setDirectory(Arguments.getString(args, releaser.getDirectory(), "-d"));
        releaser.setVersion(Arguments.getString(args, releaser.getVersion(), "-v"));
        if (releaser.getVersion() == null) {

          BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
          Console.out.print("Enter Release Version : ");
          String version = rd.readLine();
          releaser.setVersion(version.trim());

        }
        releaser.execute();
      }
      catch (Exception ex) {
        Console.out.print(ex);
      }
    } else {
      Console.out.println("USAGE : " + Releaser.class + " -d directory or -f file-name -v version");
    }
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  private void showMessage(String msg) {
    if (isDebug()) {
      Console.out.println(msg);
    }
  }
}
