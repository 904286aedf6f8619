/*
 * Extracts keyword text from strings. getContents cuts from the first occurrence of the key,
 * "SCCS" by default, through the last delimiter, "$" by default. getRevision returns the word that
 * follows the first delimiter and a space. main runs both on an argument, or on a sample text, and
 * prints the results.
 */
package com.fs.dev.version;

import com.fs.dev.Console;
import com.fs.interfaces.VersionDefinitionInterface;

public class VersionKey implements VersionDefinitionInterface {

  private String key = "SCCS";
  private String delimeter = "$";

  public VersionKey() {
  }

  public VersionKey(String key) {
    this.key = key;
  }

  public VersionKey(String key, String delimeter) {
    this.key = key;
    this.delimeter = delimeter;
  }

  public static void main(String args[]) {
    try {
      VersionKey vk = new VersionKey();
      String text = "$Revision$";
      String delim = ":";
      if (args.length > 0) {
        text = args[0];
      }
      if (args.length > 1) {
        delim = args[1];
      }
      Console.out.println(vk.getContents(text));
      Console.out.println(vk.getRevision(text, delim));
    }
    catch (Exception ex) {
      Console.out.print(ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void finalize() throws Throwable {
    key = null;
    delimeter = null;
    super.finalize();
  }

  /**
   * {@inheritDoc}
   */
  public String fetchDefinition() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(VersionKey.class).append("\n");
    buffer.append("FS-20111007-111919 : Initial definition.\n");
    return buffer.toString();
  }

  /**
   * {@inheritDoc}
   * @version $Revision: 1.1 $
   */
  public String fetchVersion() {
    return VersionKey.class + "=$Revision: 1.1 $\n";
  }

  public String getContents(String text) {
    if (text == null || getKey() == null) {
      return null;
    }
    // For example, "x SCCS abc $ y" gives key index 2 and last '$' index 11, so the result is
    // "SCCS abc $". Without a delimiter after the key, the text runs to the end.
    int idx = text.indexOf(getKey());
    if (idx >= 0) {
      String sccs = text.substring(idx);
      if (getDelimeter() != null) {
        int ldx = text.lastIndexOf(getDelimeter());
        // only a delimiter at or after the key can close it
        if (ldx >= idx) {
          sccs = text.substring(idx, ldx + 1);
        }
      }
      return sccs;
    }
    return null;
  }

  public String getDelimeter() {
    return delimeter;
  }

  public String getKey() {
    return key;
  }

  public String getRevision(String text) {
    return getRevision(text, ",");
  }

  /**
   * For example, "$Revision: 1.1 $" with ":" leaves " 1.1 $", then "1.1 $", then "1.1". Without
   * the delimiter the text is returned unchanged; with too few spaces the partly trimmed remainder
   * is returned, so "a:b" gives "b".
   */
  public String getRevision(String text, String delim) {
    if (text != null) {
      int idx = text.indexOf(delim);
      if (idx >= 0) {
        text = text.substring(idx + 1);
        idx = text.indexOf(' ');
        if (idx >= 0) {
          text = text.substring(idx + 1);
          idx = text.indexOf(' ');
          if (idx >= 0) {
            text = text.substring(0, idx);
            return text;
          }
        }
      }
    }
    return text;
  }

  public void setDelimeter(String delimeter) {
    this.delimeter = delimeter;
  }

  public void setKey(String key) {
    this.key = key;
  }
}
