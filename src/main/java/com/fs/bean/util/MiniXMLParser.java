/*
 * Extracts one element's text or one attribute's value from an XML string by plain
 * case-insensitive substring search, not by real parsing. parseTag always searches from the start
 * of the document. parseNextTag resumes from the cursor miStart that the previous match left, so
 * repeated calls walk through successive occurrences. Because the cursor is instance state,
 * interleaved searches on one instance move the same cursor.
 */
package com.fs.bean.util;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

public class MiniXMLParser extends VersionAdapter {

  /**
   * Search cursor into the document. Each call resets it to 0, and only the branches that locate
   * an end position move it past that point.
   */
  private int miStart = 0;

  public String fetchVersion() {
    StringBuilder fsb = new StringBuilder(String.valueOf(super.fetchVersion()));
    // Appends this class and its revision marker as one line after the superclass's version text.
    fsb.append(MiniXMLParser.class).append("=$Revision: 1.1 $\n");
    return fsb.toString();
  }

  /**
   * With this sample, the "value" lookup finds the element and prints sample. The "name" lookup
   * finds no element, so it falls through to the attribute search and prints demo.
   */
  public static void main(String[] args) {
    String result;
    String fsTag;
    String fsXML = "";
    StringBuilder sb = null;

    sb = new StringBuilder();
    sb.append("<root name=\"demo\">");
    sb.append("\t<body>demo testing</body>");
    sb.append("\t<value>sample</value>");
    sb.append("</root>");

    fsTag = "value";
    fsXML = sb.toString();

    MiniXMLParser p = new MiniXMLParser();
    result = p.parseTag(fsXML, fsTag);
    Console.out.println(fsTag + "=" + result);

    fsTag = "name";
    result = p.parseTag(fsXML, fsTag);
    Console.out.println(fsTag + "=" + result);

  }

  public String parseNextTag(String XML, String tag) {
    return parseNextTag(XML, tag, false);
  }

  /**
   * Stacks over the function call it restarts from the last position.
   */
  public String parseNextTag(String XML, String tag, boolean includeTags) {
    int iStart;
    int iEnd;
    int iFromIndex;
    String sTag;
    String sParseTag;

    sParseTag = null;

    // Matching runs on a lowercased copy, but results are cut from the original XML, so returned
    // text keeps its case.
    String sLowerCaseXML = XML.toLowerCase();

    if (miStart < 0 || miStart > sLowerCaseXML.length()) {
      miStart = 0;
    }
    if (sLowerCaseXML.length() == 0) {
      return null;
    }

    // The start is captured and the cursor cleared, so a call that finds nothing makes the next
    // call start from the beginning.
    iFromIndex = miStart;
    miStart = 0;

    tag = tag.toLowerCase();

    iStart = sLowerCaseXML.indexOf(("<" + tag + "/>"), iFromIndex);
    iEnd = sLowerCaseXML.indexOf(("<" + tag + ">"), iFromIndex);
    int iSpaceStart = sLowerCaseXML.indexOf(("<" + tag + " "), iFromIndex);
    // The empty form <tag/> is taken only if it occurs before both <tag> and <tag followed by a
    // space. For example, with <a/> at 0 and <a> at 10, the empty form wins.
    if (iStart != -1 && (iEnd == -1 || iStart < iEnd) && (iSpaceStart == -1 || iStart < iSpaceStart)) {
      // found the no content element
      miStart = iStart + tag.length() + 3;
      if (includeTags) {
        // return entire tag
        return ("<" + tag + "/>");
      } else {
        // return empty string
        return ("");
      }
    }

    iStart = sLowerCaseXML.indexOf(("<" + tag + ">"), iFromIndex);
    if (iStart == -1) {
      // try with a space + tag start
      iStart = sLowerCaseXML.indexOf(("<" + tag + " "), iFromIndex);

      if (iStart != -1) {
        iEnd = sLowerCaseXML.indexOf('>', iStart + 1);
        if (iEnd != -1) {
          // The opening tag ends in />, so it is an empty element that carries attributes.
          if (sLowerCaseXML.charAt(iEnd - 1) == '/') {
            // self-closing element with attributes
            miStart = iEnd + 1;
            try {
              if (!includeTags)
                return "";
              return XML.substring(iStart, iEnd + 1);
            } catch (StringIndexOutOfBoundsException e) {
              return null;
            }
          }
          if (!includeTags)
            iStart = iEnd + 1;
        }
      }
    } else {
      // Moves past <tag>, that is, the name length plus 2 for the brackets.
      if (!includeTags)
        iStart = iStart + tag.length() + 2;
    }

    if (iStart != -1) {
      sTag = "</".concat(tag).concat(">");
      iEnd = sLowerCaseXML.indexOf(sTag, iStart);
      if (iEnd != -1) {
        try {
          if (includeTags)
            sParseTag = XML.substring(iStart, iEnd + sTag.length());
          else {
            sParseTag = XML.substring(iStart, iEnd);
          }
        } catch (StringIndexOutOfBoundsException e) {
          sParseTag = null;
        }
        // The next parseNextTag call resumes just after the start of this closing tag.
        miStart = iEnd + 1;
      }
      // we may not find the ending tag
      else {
        try {
          if (includeTags) {
            iEnd = XML.indexOf("/>", iStart + 1);
            sParseTag = XML.substring(iStart, iEnd + 2);
          } else {
            sParseTag = "";
          }
        } catch (StringIndexOutOfBoundsException e) {
          sParseTag = null;
        }
      }
    } else {
      // look for an attribute value: tag="value" or tag='value'
      iStart = sLowerCaseXML.indexOf(tag + "=", iFromIndex);
      if (iStart != -1) {
        iStart = iStart + (tag.length() + 1);
        // The character right after = is treated as the quote, and the value ends at the next
        // occurrence of that same character, so name="demo" yields demo.
        sTag = sLowerCaseXML.substring(iStart, iStart + 1);
        iEnd = sLowerCaseXML.indexOf(sTag, iStart + 1);
        if (iEnd != -1) {
          iStart++;
          try {
            sParseTag = XML.substring(iStart, iEnd);
          } catch (StringIndexOutOfBoundsException e) {
            sParseTag = null;
          }
          miStart = iEnd + 1;
        }
      }
    }
    return (sParseTag);

  }

  /**
   * Resets the cursor so the search always covers the whole document.
   */
  public String parseTag(String xml, String tag) {
    miStart = 0;
    return parseNextTag(xml, tag, false);
  }

  public String parseTag(String XML, String tag, boolean includeTags) {
    miStart = 0;
    return parseNextTag(XML, tag, includeTags);
  }
}
