/*
 * Turns JDBC query results into XML text or into maps from column name to formatted string. Every
 * builder handles a row's columns the same way. It prefers the column label to the name and
 * renames each "(expression)" column to expression0, expression1 and so on. It can lower-case the
 * name, then formats the value from a spec in the formats map or from a type default, can convert
 * its character set, and finally escapes XML characters and trims. collectResult, scrapeResult and
 * fetchResult read only the row the cursor already stands on. The getResults and getResultSet
 * variants move the cursor themselves and return a status word: "result", "none" or "error".
 */
package com.fs.bean.misc;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Only static methods do the work; extending VersionAdapter lets fetchVersion add this class to
 * the reported version text.
 */
public class DB2XML extends VersionAdapter implements Serializable {

  /**
   * Conversion mode. Only TO_NATIVE and TO_UNICODE are tested before a value is stored, so
   * TO_UNKNOWN, or any other number, leaves values unconverted.
   */
  public static final int TO_UNKNOWN = -1;
  /**
   * Selects BeanUtility.unicodeToNative for each column value.
   */
  public static final int TO_NATIVE = 0;
  /**
   * Selects BeanUtility.nativeToUnicode for each column value.
   */
  public static final int TO_UNICODE = 1;

  /**
   * The overload chain fills in defaults: no formats map, TO_UNKNOWN (no conversion) and
   * lower-cased keys. It ends in the five-argument form.
   */
  public static TreeMap collectResult(ResultSet rs) throws Exception {
    return collectResult(rs,null);
  }

  /**
   * Keeps the default formats (none) but chooses a character-set conversion.
   */
  public static TreeMap collectResult(ResultSet rs, int convertType) throws Exception {
    return collectResult(rs,null, convertType);
  }

  /**
   * Keeps lower-cased keys and no conversion, with caller-supplied per-column formats.
   */
  public static TreeMap collectResult(ResultSet rs, Map formats) throws Exception {
    return collectResult(rs, formats, TO_UNKNOWN);
  }

  /**
   * Fixes ignoreCase to true, so keys and formats lookups use lower-case names.
   */
  public static TreeMap collectResult(ResultSet rs, Map formats, int convertType) throws Exception {
    return collectResult(rs, formats, convertType, true);
  }

  /**
   * Reads the row the cursor is already on and never calls next, so the caller must have advanced
   * rs to a valid row. The result is a TreeMap, so keys come back sorted and the select-list order
   * is lost. When two columns end with the same key, the later column's value replaces the earlier
   * one. A null rs yields an empty map.
   */
  public static TreeMap collectResult(ResultSet rs, Map formats, int convertType, boolean ignoreCase) throws Exception {
    TreeMap result = new TreeMap();
    if (rs == null || result == null) return result;

    // One calendar and one symbol set serve every formatter built for this row, so every date,
    // time and timestamp is rendered in the calendar's time zone.
    Calendar calendar = BeanUtility.getCalendar();
    // English short month names are forced, so an MMM pattern prints Jan to Dec whatever the
    // default locale is. Only DATE and TIMESTAMP formatters are given these symbols; TIME
    // formatters keep the default ones.
    DateFormatSymbols syms = new DateFormatSymbols();
    syms.setShortMonths(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                        "Aug", "Sep", "Oct", "Nov", "Dec"});

    // Types and names come from the metadata; JDBC numbers columns from 1, which is why the loop
    // runs from 1 to colcount inclusive.
    ResultSetMetaData metaData = rs.getMetaData();
    int colcount = metaData.getColumnCount();
    // Counts "(expression)" columns within this row to give each one a distinct key.
    int expressionCount = 0;
    for(int i = 1; i <= colcount; i++) {
      int coltype = metaData.getColumnType(i);
      String colname = metaData.getColumnName(i);
      String label = metaData.getColumnLabel(i);
      // A non-blank label that differs from the name wins. With "SELECT emp_no AS id" the key is
      // id rather than emp_no.
      if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
      // if user select expression, then column name is (expression)
      // to prevent rewriting, we assign a different name
      if (colname != null && colname.equalsIgnoreCase("(expression)")) {
        // With two expression columns, the first becomes expression0 and the second expression1,
        // so neither overwrites the other in the map.
        colname = "expression".concat(String.valueOf(expressionCount));
        expressionCount++;
      }

      String colvalue = null;
      // Lower-casing happens before the formats lookup, so with ignoreCase the keys in formats
      // must be lower case too: a spec stored under "AMOUNT" is not found for a column named
      // AMOUNT.
      if (ignoreCase) colname = (colname == null) ? null : colname.toLowerCase();

      // found records whether formats held a non-null spec for this column. When it did, the type
      // defaults below are skipped, even if the spec produced no text.
      boolean found = false;
      // A null name skips the lookup and falls through to the type defaults.
      if (formats != null && colname != null) {
        Object spec = formats.get(colname);
        if (spec != null) {
          found = true;
          // A FormatInterface spec receives typed values: numbers as a double, temporal types as
          // their JDBC objects, and every other type as the string from getString.
          if (spec instanceof FormatInterface) {
            FormatInterface formatter = (FormatInterface)spec;
            switch (coltype) {
              case Types.REAL:
              case Types.DECIMAL:
              case Types.DOUBLE:
              case Types.FLOAT:
              case Types.NUMERIC:
                // getDouble returns 0.0 for SQL NULL, so wasNull must be asked right after the
                // read. Without it a NULL amount would be formatted as zero. On NULL, colvalue
                // stays null and later becomes an empty string.
                double doubleValue = rs.getDouble(i);
                if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                break;
              case Types.DATE:
                // Temporal values are passed to the formatter even when they are null, so
                // formatObject sees null for SQL NULL.
                colvalue = formatter.formatObject(rs.getDate(i));
                break;
              case Types.TIME:
                colvalue = formatter.formatObject(rs.getTime(i));
                break;
              case Types.TIMESTAMP:
                colvalue = formatter.formatObject(rs.getTimestamp(i));
                break;
              default:
                // Other types, such as CHAR, VARCHAR and INTEGER, reach the formatter as driver
                // text, possibly null.
                colvalue = rs.getString(i);
                colvalue = formatter.formatObject(colvalue);
                break;
            }
          } else {
            // Any spec that is not a FormatInterface is cast to String and used as a pattern. A
            // spec of another type throws ClassCastException here, and collectResult passes that
            // exception to its caller.
            String format = (String)spec;
            // A blank pattern means the raw getString text, and the type defaults below are not
            // applied either.
            if (format != null && format.trim().length() > 0) {
              switch (coltype) {
                case Types.REAL:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.NUMERIC: {
                  // The pattern is a DecimalFormat pattern: "#,##0.00" turns 1234.5 into
                  // "1,234.50". A malformed pattern throws IllegalArgumentException.
                  DecimalFormat decimalFormat = new DecimalFormat(format);
                  double doubleValue = rs.getDouble(i);
                  if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                  break;
                }
                case Types.DATE: {
                  // DATE patterns are SimpleDateFormat patterns. With "dd MMM yyyy", the month
                  // prints as an English abbreviation such as Mar because of syms.
                  SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                  // The symbols must be set before format is called; a formatter built without
                  // them would print months in the default locale.
                  dateFormat.setDateFormatSymbols(syms);
                  dateFormat.setTimeZone(calendar.getTimeZone());
                  dateFormat.setCalendar(calendar);
                  Date dateValue = rs.getDate(i);
                  if (dateValue != null) colvalue = dateFormat.format(dateValue);
                  break;
                }
                case Types.TIME: {
                  // TIME values use the calendar's time zone only; any month field in the pattern
                  // would use default-locale names.
                  SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                  timeFormat.setTimeZone(calendar.getTimeZone());
                  timeFormat.setCalendar(calendar);
                  Time timeValue = rs.getTime(i);
                  if (timeValue != null) colvalue = timeFormat.format(timeValue);
                  break;
                }
                case Types.TIMESTAMP: {
                  // TIMESTAMP patterns get both the time zone and the English month symbols, like
                  // DATE patterns.
                  SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                  timestampFormat.setTimeZone(calendar.getTimeZone());
                  timestampFormat.setDateFormatSymbols(syms);
                  timestampFormat.setCalendar(calendar);
                  Timestamp timestampValue = rs.getTimestamp(i);
                  if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                  break;
                }
                default:
                // For non-numeric, non-temporal columns a String pattern is ignored and the
                // driver's text is kept.
                colvalue = rs.getString(i);
                break;
              }
            } else {
              // The spec was present but blank, so the value stays as the driver renders it, with
              // no default date pattern applied.
              colvalue = rs.getString(i);
            }
          }
        }
      }

      // Without a spec, only the three temporal types get fixed patterns. Numbers and every other
      // type use getString exactly as the driver renders them.
      if (!found) {
        switch (coltype) {
          case Types.DATE: {
            // The default date form is year-month-day with hyphens: a four-digit year, then
            // two-digit month and day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(calendar.getTimeZone());
            dateFormat.setDateFormatSymbols(syms);
            dateFormat.setCalendar(calendar);
            Date dateValue = rs.getDate(i);
            if (dateValue != null) colvalue = dateFormat.format(dateValue);
            break;
          }
          case Types.TIME: {
            // The default time form is 24-hour HH:mm:ss, for example 14:05:09.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeFormat.setTimeZone(calendar.getTimeZone());
            timeFormat.setCalendar(calendar);
            Time timeValue = rs.getTime(i);
            if (timeValue != null) colvalue = timeFormat.format(timeValue);
            break;
          }
          case Types.TIMESTAMP: {
            // Timestamps are printed to the whole second, so any fractional seconds the column
            // holds are dropped.
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timestampFormat.setTimeZone(calendar.getTimeZone());
            timestampFormat.setDateFormatSymbols(syms);
            timestampFormat.setCalendar(calendar);
            Timestamp timestampValue = rs.getTimestamp(i);
            if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
            break;
          }
          default:
          // getString returns null for SQL NULL; the null is carried through conversion and
          // escaping and becomes "" at the end.
          colvalue = rs.getString(i);
          break;
        }
      }

      // Conversion runs before escaping here, so the converter sees raw characters rather than
      // entities. A null value is handed to the converter as is.
      if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
      else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
      // Values are escaped even though this method builds a map, so stored values hold entities:
      // "R&D" is stored as "R&amp;D".
      colvalue = preserveXML(colvalue);
      // NULL columns become empty strings, so a caller cannot tell NULL from an empty value.
      if (colvalue == null) colvalue = "";
      // Trimming drops leading and trailing blanks, such as CHAR padding. A CHAR(5) value "ab   "
      // is stored as "ab".
      result.put(colname, colvalue.trim());
    }

    return result;
  }

  /**
   * These overloads supply the same defaults as collectResult: no formats, TO_UNKNOWN and
   * lower-cased names.
   */
  public static String fetchResult(ResultSet rs) throws Exception {
    return fetchResult(rs, null);
  }

  public static String fetchResult(ResultSet rs, int convertType) throws Exception {
    return fetchResult(rs, null, convertType);
  }

  public static String fetchResult(ResultSet rs, Map formats) throws Exception {
    return fetchResult(rs, formats, TO_UNKNOWN);
  }

  public static String fetchResult(ResultSet rs, Map formats, int convertType) throws Exception {
    return fetchResult(rs, formats, convertType, true);
  }

  /**
   * Renders the current row as one element per column, each followed by a newline, for example
   * <name>Smith</name>. The cursor is never moved, and elements follow the select-list order. No
   * row wrapper or XML declaration is written; fetchResultWriteToStream adds those.
   */
  public static String fetchResult(ResultSet rs, Map formats, int convertType, boolean ignoreCase) throws Exception {
    StringBuilder result = new StringBuilder();
    // A null rs yields an empty string.
    if (rs == null || result == null) return result.toString();

    // As in collectResult, one calendar and one English month symbol set serve every temporal
    // formatter of the row.
    Calendar calendar = BeanUtility.getCalendar();
    DateFormatSymbols syms = new DateFormatSymbols();
    syms.setShortMonths(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                        "Aug", "Sep", "Oct", "Nov", "Dec"});

    // Metadata is read for the current row's result set; the column count fixes how many elements
    // are emitted.
    ResultSetMetaData metaData = rs.getMetaData();
    int colcount = metaData.getColumnCount();
    int expressionCount = 0;
    for(int i = 1; i <= colcount; i++) {
      int coltype = metaData.getColumnType(i);
      String colname = metaData.getColumnName(i);
      String label = metaData.getColumnLabel(i);
      // A differing, non-blank label becomes the element name, so "AS total" gives <total>.
      if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
      // if user select expression, then column name is (expression)
      // to prevent rewriting, we assign a different name
      if (colname != null && colname.equalsIgnoreCase("(expression)")) {
        // The expressionN names here also become element names, such as <expression0>.
        colname = "expression".concat(String.valueOf(expressionCount));
        expressionCount++;
      }

      String colvalue = null;
      // With ignoreCase the element name is lower-cased too, so column EMP_NO is written as
      // <emp_no>.
      if (ignoreCase) colname = colname.toLowerCase();

      boolean found = false;
      // The spec rules match collectResult: a FormatInterface gets typed values, a non-blank
      // String is a pattern, and a blank String means raw text.
      if (formats != null) {
        Object spec = formats.get(colname);
        if (spec != null) {
          found = true;
          // A number column whose spec is a FormatInterface is read with getDouble, so a DECIMAL
          // is converted to double before formatting.
          if (spec instanceof FormatInterface) {
            FormatInterface formatter = (FormatInterface)spec;
            switch (coltype) {
              case Types.REAL:
              case Types.DECIMAL:
              case Types.DOUBLE:
              case Types.FLOAT:
              case Types.NUMERIC:
                double doubleValue = rs.getDouble(i);
                if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                break;
              case Types.DATE:
                colvalue = formatter.formatObject(rs.getDate(i));
                break;
              case Types.TIME:
                colvalue = formatter.formatObject(rs.getTime(i));
                break;
              case Types.TIMESTAMP:
                colvalue = formatter.formatObject(rs.getTimestamp(i));
                break;
              default:
                colvalue = rs.getString(i);
                colvalue = formatter.formatObject(colvalue);
                break;
            }
          } else {
            // A pattern spec must be a String; the cast throws for other types, and fetchResult
            // passes the exception on.
            String format = (String)spec;
            if (format != null && format.trim().length() > 0) {
              switch (coltype) {
                case Types.REAL:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.NUMERIC: {
                  // A DecimalFormat is built per column per row, since patterns may differ by
                  // column.
                  DecimalFormat decimalFormat = new DecimalFormat(format);
                  double doubleValue = rs.getDouble(i);
                  if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                  break;
                }
                case Types.DATE: {
                  // The date pattern gets the shared calendar, so its time zone decides the
                  // printed day for values near midnight.
                  SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                  dateFormat.setTimeZone(calendar.getTimeZone());
                  dateFormat.setDateFormatSymbols(syms);
                  dateFormat.setCalendar(calendar);
                  Date dateValue = rs.getDate(i);
                  if (dateValue != null) colvalue = dateFormat.format(dateValue);
                  break;
                }
                case Types.TIME: {
                  SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                  timeFormat.setTimeZone(calendar.getTimeZone());
                  timeFormat.setCalendar(calendar);
                  Time timeValue = rs.getTime(i);
                  if (timeValue != null) colvalue = timeFormat.format(timeValue);
                  break;
                }
                case Types.TIMESTAMP: {
                  SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                  timestampFormat.setTimeZone(calendar.getTimeZone());
                  timestampFormat.setDateFormatSymbols(syms);
                  timestampFormat.setCalendar(calendar);
                  Timestamp timestampValue = rs.getTimestamp(i);
                  if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                  break;
                }
                default:
                colvalue = rs.getString(i);
                break;
              }
            } else {
              colvalue = rs.getString(i);
            }
          }
        }
      }

      // Without a spec, dates, times and timestamps use fixed patterns, and everything else is
      // driver text.
      if (!found) {
        switch (coltype) {
          case Types.DATE: {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(calendar.getTimeZone());
            dateFormat.setDateFormatSymbols(syms);
            dateFormat.setCalendar(calendar);
            Date dateValue = rs.getDate(i);
            if (dateValue != null) colvalue = dateFormat.format(dateValue);
            break;
          }
          case Types.TIME: {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeFormat.setTimeZone(calendar.getTimeZone());
            timeFormat.setCalendar(calendar);
            Time timeValue = rs.getTime(i);
            if (timeValue != null) colvalue = timeFormat.format(timeValue);
            break;
          }
          case Types.TIMESTAMP: {
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timestampFormat.setTimeZone(calendar.getTimeZone());
            timestampFormat.setDateFormatSymbols(syms);
            timestampFormat.setCalendar(calendar);
            Timestamp timestampValue = rs.getTimestamp(i);
            if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
            break;
          }
          default:
          colvalue = rs.getString(i);
          break;
        }
      }

      // Character-set conversion comes before escaping in this method.
      if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
      else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
      // Escaping protects the element content: "a<b" is written as "a&lt;b".
      colvalue = preserveXML(colvalue);
      if (colvalue == null) colvalue = "";
      // Only the value is escaped and trimmed; the element name is written exactly as derived
      // above.
      result.append("<").append(colname).append(">").append(colvalue.trim()).append("</").append(colname).append(">\n");
    }

    // The text holds one line per column and nothing else.
    return result.toString();
  }

  /**
   * Streams a whole result as an XML document: a declaration naming GlobalVariable's encoding, a
   * root element, and one row element per record. The cursor must be before the first row, since
   * next is called before each read. The method returns the number of rows written. It neither
   * flushes nor closes ps; the caller does that.
   */
  public static int fetchResultWriteToStream(ResultSet rs, PrintStream ps, Map formats) throws Exception {

    int rows = 0;
    // The declared encoding only labels the text. The charset of the PrintStream decides which
    // bytes are actually written.
    ps.println("<?xml version=\"1.0\" encoding=\"" + GlobalVariable.getEncoding() + "\"?>");
    ps.println("<root>");

    // Progress text goes to Console.out, not to ps, so it is kept apart from the document ps
    // receives.
    Console.out.println("fetching result ...");
    // Each true from next positions the cursor for fetchResult, which reads without moving it.
    while(rs.next()) {
      ps.println("<row>");
      // fetchResult is called with no conversion and lower-cased names. Its text already ends with
      // a newline, so println leaves an empty line before each closing row tag.
      ps.println(fetchResult(rs, formats));
      ps.println("</row>");
      rows++;
    }
    ps.println("</root>");
    // The count covers only rows fully written; an exception from next or fetchResult propagates
    // and leaves the document unclosed.
    return rows;
  }

  /**
   * Creates the per-row map for getResults by reflection, naming the class in the system property
   * collector.class. The default, LinkedHashMap, keeps keys in select-list order. The class must
   * be a Map with an accessible no-argument constructor. Otherwise Class.forName, newInstance or
   * the cast throws, and getResults turns that into "error".
   */
  public static Map getMapInstance() throws Exception {
    // Setting -Dcollector.class=java.util.TreeMap would give sorted keys instead.
    String collectorClass = System.getProperty("collector.class", "java.util.LinkedHashMap");
    Class clazz = Class.forName(collectorClass);
    // A fresh instance is made for every row, so rows never share a map.
    return (Map)clazz.newInstance();
  }

  /**
   * The Collection overloads default to no formats, no conversion and lower-cased keys.
   */
  public static String getResults(ResultSet rs, Collection result) {
    return getResults(rs, result, null);
  }

  public static String getResults(ResultSet rs, Collection result, int convertType) {
    return getResults(rs, result, null, convertType);
  }

  public static String getResults(ResultSet rs, Collection result, Map formats) {
    return getResults(rs, result, formats, TO_UNKNOWN);
  }

  public static String getResults(ResultSet rs, Collection result, Map formats, int convertType) {
    return getResults(rs, result, formats, convertType, true);
  }

  /**
   * Appends one map per row to result and returns a status word. It returns "result" when at least
   * one row was read, "none" when the first next finds nothing, and "error" for null inputs or any
   * exception. The cursor must be before the first row. Exceptions are logged and swallowed, so
   * maps added before a failure stay in the collection.
   */
  public static String getResults(ResultSet rs, Collection result, Map formats, int convertType, boolean ignoreCase) {
    String msgtype = "error";
    // A null rs or collection returns "error" without logging and without touching anything.
    if (rs == null || result == null) return msgtype;

    // The calendar and month symbols are built once and shared by every row and column.
    Calendar calendar = BeanUtility.getCalendar();
    DateFormatSymbols syms = new DateFormatSymbols();
    syms.setShortMonths(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                        "Aug", "Sep", "Oct", "Nov", "Dec"});

    try {
      // The first row is read apart from the rest, which lets an empty result return "none". Both
      // loops build their maps with the same column steps.
      if (rs.next()) {
        msgtype = "result";
        // getMapInstance runs only after a row exists, so an empty result never instantiates the
        // collector class.
        Map map = getMapInstance();
        // Metadata is fetched once and reused for every following row.
        ResultSetMetaData metaData = rs.getMetaData();
        int colcount = metaData.getColumnCount();
        // Naming starts at expression0 for the first row.
        int expressionCount = 0;
        for(int i = 1; i <= colcount; i++) {
          int coltype = metaData.getColumnType(i);
          String colname = metaData.getColumnName(i);
          // Label beats name when it is non-blank and different; the key is decided per column,
          // not cached across rows.
          String label = metaData.getColumnLabel(i);
          if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
          // if user select expression, then column name is (expression)
          // to prevent rewriting, we assign a different name
          if (colname != null && colname.equalsIgnoreCase("(expression)")) {
            colname = "expression".concat(String.valueOf(expressionCount));
            expressionCount++;
          }

          String colvalue = null;
          // Lower-casing makes keys case-insensitive for lookups only if callers also use lower
          // case.
          if (ignoreCase) colname = colname.toLowerCase();

          boolean found = false;
          // Only a spec that is present changes formatting; a missing or null entry leaves the
          // type defaults in force.
          if (formats != null) {
            Object spec = formats.get(colname);
            if (spec != null) {
              found = true;
              // Any exception thrown by formatObject ends the whole call with "error".
              if (spec instanceof FormatInterface) {
                FormatInterface formatter = (FormatInterface)spec;
                switch (coltype) {
                  case Types.REAL:
                  case Types.DECIMAL:
                  case Types.DOUBLE:
                  case Types.FLOAT:
                  case Types.NUMERIC:
                    double doubleValue = rs.getDouble(i);
                    if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                    break;
                  case Types.DATE:
                    colvalue = formatter.formatObject(rs.getDate(i));
                    break;
                  case Types.TIME:
                    colvalue = formatter.formatObject(rs.getTime(i));
                    break;
                  case Types.TIMESTAMP:
                    colvalue = formatter.formatObject(rs.getTimestamp(i));
                    break;
                  default:
                    colvalue = rs.getString(i);
                    colvalue = formatter.formatObject(colvalue);
                    break;
                }
              } else {
                // A spec that is neither a FormatInterface nor a String causes a
                // ClassCastException, which the catch turns into "error".
                String format = (String)spec;
                if (format != null && format.trim().length() > 0) {
                  switch (coltype) {
                    case Types.REAL:
                    case Types.DECIMAL:
                    case Types.DOUBLE:
                    case Types.FLOAT:
                    case Types.NUMERIC: {
                      DecimalFormat decimalFormat = new DecimalFormat(format);
                      double doubleValue = rs.getDouble(i);
                      if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                      break;
                    }
                    case Types.DATE: {
                      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                      dateFormat.setTimeZone(calendar.getTimeZone());
                      dateFormat.setDateFormatSymbols(syms);
                      dateFormat.setCalendar(calendar);
                      Date dateValue = rs.getDate(i);
                      if (dateValue != null) colvalue = dateFormat.format(dateValue);
                      break;
                    }
                    case Types.TIME: {
                      SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                      timeFormat.setTimeZone(calendar.getTimeZone());
                      timeFormat.setCalendar(calendar);
                      Time timeValue = rs.getTime(i);
                      if (timeValue != null) colvalue = timeFormat.format(timeValue);
                      break;
                    }
                    case Types.TIMESTAMP: {
                      SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                      timestampFormat.setTimeZone(calendar.getTimeZone());
                      timestampFormat.setDateFormatSymbols(syms);
                      timestampFormat.setCalendar(calendar);
                      Timestamp timestampValue = rs.getTimestamp(i);
                      if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                      break;
                    }
                    default:
                    colvalue = rs.getString(i);
                    break;
                  }
                } else {
                  colvalue = rs.getString(i);
                }
              }
            }
          }

          // Default formatting applies only when no spec was present for this column.
          if (!found) {
            switch (coltype) {
              case Types.DATE: {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dateFormat.setTimeZone(calendar.getTimeZone());
                dateFormat.setDateFormatSymbols(syms);
                dateFormat.setCalendar(calendar);
                Date dateValue = rs.getDate(i);
                if (dateValue != null) colvalue = dateFormat.format(dateValue);
                break;
              }
              case Types.TIME: {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                timeFormat.setTimeZone(calendar.getTimeZone());
                timeFormat.setCalendar(calendar);
                Time timeValue = rs.getTime(i);
                if (timeValue != null) colvalue = timeFormat.format(timeValue);
                break;
              }
              case Types.TIMESTAMP: {
                SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timestampFormat.setTimeZone(calendar.getTimeZone());
                timestampFormat.setDateFormatSymbols(syms);
                timestampFormat.setCalendar(calendar);
                Timestamp timestampValue = rs.getTimestamp(i);
                if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                break;
              }
              default:
              colvalue = rs.getString(i);
              break;
            }
          }

          // In the first row, conversion runs before escaping.
          if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
          else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
          // Escaping is applied to map values here too, so consumers receive entity text such as
          // &quot;.
          colvalue = preserveXML(colvalue);
          if (colvalue == null) colvalue = "";
          // With the default LinkedHashMap, a repeated key keeps its first position but takes the
          // later value.
          map.put(colname, colvalue.trim());
        }
        // The map is added only after every column is filled, so a failure mid-row leaves that row
        // out.
        result.add(map);
        // The remaining rows repeat the column steps, each with a fresh map.
        while(rs.next()) {
          // A new map per row keeps earlier rows in the collection unchanged.
          map = getMapInstance();
          // The expression counter restarts for each row, so every row uses the same expressionN
          // keys as the first.
          expressionCount = 0;
          for(int i = 1; i <= colcount; i++) {
            int coltype = metaData.getColumnType(i);
            String colname = metaData.getColumnName(i);
            String label = metaData.getColumnLabel(i);
            if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
            // if user select expression, then column name is (expression)
            // to prevent rewriting, we assign a different name
            if (colname != null && colname.equalsIgnoreCase("(expression)")) {
              colname = "expression".concat(String.valueOf(expressionCount));
              expressionCount++;
            }

            String colvalue = null;
            // The same lower-casing as in the first row keeps keys consistent across rows.
            if (ignoreCase) colname = colname.toLowerCase();

            boolean found = false;
            if (formats != null) {
              Object spec = formats.get(colname);
              if (spec != null) {
                found = true;
                if (spec instanceof FormatInterface) {
                  FormatInterface formatter = (FormatInterface)spec;
                  switch (coltype) {
                    case Types.REAL:
                    case Types.DECIMAL:
                    case Types.DOUBLE:
                    case Types.FLOAT:
                    case Types.NUMERIC:
                      double doubleValue = rs.getDouble(i);
                      if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                      break;
                    case Types.DATE:
                      colvalue = formatter.formatObject(rs.getDate(i));
                      break;
                    case Types.TIME:
                      colvalue = formatter.formatObject(rs.getTime(i));
                      break;
                    case Types.TIMESTAMP:
                      colvalue = formatter.formatObject(rs.getTimestamp(i));
                      break;
                    default:
                      colvalue = rs.getString(i);
                      colvalue = formatter.formatObject(colvalue);
                      break;
                  }
                } else {
                  String format = (String)spec;
                  if (format != null && format.trim().length() > 0) {
                    switch (coltype) {
                      case Types.REAL:
                      case Types.DECIMAL:
                      case Types.DOUBLE:
                      case Types.FLOAT:
                      case Types.NUMERIC: {
                        DecimalFormat decimalFormat = new DecimalFormat(format);
                        double doubleValue = rs.getDouble(i);
                        if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                        break;
                      }
                      case Types.DATE: {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                        dateFormat.setTimeZone(calendar.getTimeZone());
                        dateFormat.setDateFormatSymbols(syms);
                        dateFormat.setCalendar(calendar);
                        Date dateValue = rs.getDate(i);
                        if (dateValue != null) colvalue = dateFormat.format(dateValue);
                        break;
                      }
                      case Types.TIME: {
                        SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                        timeFormat.setTimeZone(calendar.getTimeZone());
                        timeFormat.setCalendar(calendar);
                        Time timeValue = rs.getTime(i);
                        if (timeValue != null) colvalue = timeFormat.format(timeValue);
                        break;
                      }
                      case Types.TIMESTAMP: {
                        SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                        timestampFormat.setTimeZone(calendar.getTimeZone());
                        timestampFormat.setDateFormatSymbols(syms);
                        timestampFormat.setCalendar(calendar);
                        Timestamp timestampValue = rs.getTimestamp(i);
                        if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                        break;
                      }
                      default:
                      colvalue = rs.getString(i);
                      break;
                    }
                  } else {
                    colvalue = rs.getString(i);
                  }
                }
              }
            }

            if (!found) {
              switch (coltype) {
                case Types.DATE: {
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                  dateFormat.setTimeZone(calendar.getTimeZone());
                  dateFormat.setDateFormatSymbols(syms);
                  dateFormat.setCalendar(calendar);
                  Date dateValue = rs.getDate(i);
                  if (dateValue != null) colvalue = dateFormat.format(dateValue);
                  break;
                }
                case Types.TIME: {
                  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                  timeFormat.setTimeZone(calendar.getTimeZone());
                  timeFormat.setCalendar(calendar);
                  Time timeValue = rs.getTime(i);
                  if (timeValue != null) colvalue = timeFormat.format(timeValue);
                  break;
                }
                case Types.TIMESTAMP: {
                  SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  timestampFormat.setTimeZone(calendar.getTimeZone());
                  timestampFormat.setDateFormatSymbols(syms);
                  timestampFormat.setCalendar(calendar);
                  Timestamp timestampValue = rs.getTimestamp(i);
                  if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                  break;
                }
                default:
                colvalue = rs.getString(i);
                break;
              }
            }

            // In the later rows, escaping runs before character-set conversion, so the converter
            // receives entity text for the escaped characters.
            colvalue = preserveXML(colvalue);

            // Conversion is applied to the already escaped value.
            if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
            else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
            // A NULL column still yields an empty string after both steps.
            if (colvalue == null) colvalue = "";
            map.put(colname, colvalue.trim());
          }
          // Each completed row is appended to the collection in cursor order.
          result.add(map);
        }
      } else {
        // An empty result leaves the collection untouched and returns "none".
        msgtype = "none";
      }
    } catch (Exception ex) {
      // Trace.error logs the exception, and the method still returns normally with "error".
      Trace.error(null, ex);
      msgtype = "error";
    }

    // Callers should branch on this word rather than on the collection's size, because "error" can
    // come with some rows already added.
    return msgtype;
  }

  /**
   * The StringBuffer overloads default the row element to "row", with no formats, no conversion
   * and lower-cased names.
   */
  public static String getResults(ResultSet rs, StringBuffer result) {
    return getResults(rs, result, "row");
  }

  /**
   * Chooses a conversion while keeping "row" and no formats.
   */
  public static String getResults(ResultSet rs, StringBuffer result, int convertType) {
    return getResults(rs, result, "row", null, convertType);
  }

  public static String getResults(ResultSet rs, StringBuffer result, Map formats) {
    return getResults(rs, result, "row", formats);
  }

  /**
   * Lets the caller name the wrapper element, for example "record".
   */
  public static String getResults(ResultSet rs, StringBuffer result, String rowTag) {
    return getResults(rs, result, rowTag, null);
  }

  public static String getResults(ResultSet rs, StringBuffer result, String rowTag, Map formats) {
    return getResults(rs, result, rowTag, formats, TO_UNKNOWN);
  }

  public static String getResults(ResultSet rs, StringBuffer result, String rowTag, Map formats, int convertType) {
    return getResults(rs, result, rowTag, formats, convertType, true);
  }

  /**
   * Appends XML for every row the cursor has not yet passed, each row wrapped in a rowTag element,
   * and returns "result", "none" or "error". On "none" and "error" it also appends a single rowTag
   * element holding an empty item and a body message, so callers always get markup. The buffer is
   * only appended to, never cleared.
   */
  public static String getResults(ResultSet rs, StringBuffer result, String rowTag, Map formats, int convertType, boolean ignoreCase) {
    String msgtype = "error";
    if (rs == null || result == null) {
      // The message element is written only when the buffer exists, using rowTag as it was passed,
      // before the default below applies.
      if (result != null) result.append("<").append(rowTag).append("><item></item><body>ResultSet null error</body></").append(rowTag).append(">");
      return msgtype;
    }

    // A null or blank rowTag becomes "row" for everything written after this point.
    if (rowTag == null || rowTag.trim().equals("")) rowTag = "row";

    // The temporal formatting state is shared across all rows, as in the other forms.
    Calendar calendar = BeanUtility.getCalendar();
    DateFormatSymbols syms = new DateFormatSymbols();
    syms.setShortMonths(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                        "Aug", "Sep", "Oct", "Nov", "Dec"});

    try {
      // The first next decides between row output and the "Record not found" element.
      if (rs.next()) {
        // The status is set before any column is read, so an exception later in the row still ends
        // as "error" through the catch.
        msgtype = "result";
        ResultSetMetaData metaData = rs.getMetaData();
        int colcount = metaData.getColumnCount();
        // The first row's opening tag and each of its columns end with a newline. Later rows put
        // all of their columns on one line, separated by spaces. Both forms hold the same
        // elements.
        result.append("<").append(rowTag).append("> \n");
        // The counter for expression names starts at 0 for the first row.
        int expressionCount = 0;
        for(int i = 1; i <= colcount; i++) {
          int coltype = metaData.getColumnType(i);
          String colname = metaData.getColumnName(i);
          String label = metaData.getColumnLabel(i);
          if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
          // if user select expression, then column name is (expression)
          // to prevent rewriting, we assign a different name
          if (colname != null && colname.equalsIgnoreCase("(expression)")) {
            colname = "expression".concat(String.valueOf(expressionCount));
            expressionCount++;
          }

          String colvalue = null;
          if (ignoreCase) colname = colname.toLowerCase();

          boolean found = false;
          if (formats != null) {
            Object spec = formats.get(colname);
            if (spec != null) {
              found = true;
              if (spec instanceof FormatInterface) {
                FormatInterface formatter = (FormatInterface)spec;
                switch (coltype) {
                  case Types.REAL:
                  case Types.DECIMAL:
                  case Types.DOUBLE:
                  case Types.FLOAT:
                  case Types.NUMERIC:
                    double doubleValue = rs.getDouble(i);
                    if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                    break;
                  case Types.DATE:
                    colvalue = formatter.formatObject(rs.getDate(i));
                    break;
                  case Types.TIME:
                    colvalue = formatter.formatObject(rs.getTime(i));
                    break;
                  case Types.TIMESTAMP:
                    colvalue = formatter.formatObject(rs.getTimestamp(i));
                    break;
                  default:
                    colvalue = rs.getString(i);
                    colvalue = formatter.formatObject(colvalue);
                    break;
                }
              } else {
                String format = (String)spec;
                if (format != null && format.trim().length() > 0) {
                  switch (coltype) {
                    case Types.REAL:
                    case Types.DECIMAL:
                    case Types.DOUBLE:
                    case Types.FLOAT:
                    case Types.NUMERIC: {
                      DecimalFormat decimalFormat = new DecimalFormat(format);
                      double doubleValue = rs.getDouble(i);
                      if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                      break;
                    }
                    case Types.DATE: {
                      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                      dateFormat.setTimeZone(calendar.getTimeZone());
                      dateFormat.setDateFormatSymbols(syms);
                      dateFormat.setCalendar(calendar);
                      Date dateValue = rs.getDate(i);
                      if (dateValue != null) colvalue = dateFormat.format(dateValue);
                      break;
                    }
                    case Types.TIME: {
                      SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                      timeFormat.setTimeZone(calendar.getTimeZone());
                      timeFormat.setCalendar(calendar);
                      Time timeValue = rs.getTime(i);
                      if (timeValue != null) colvalue = timeFormat.format(timeValue);
                      break;
                    }
                    case Types.TIMESTAMP: {
                      SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                      timestampFormat.setTimeZone(calendar.getTimeZone());
                      timestampFormat.setDateFormatSymbols(syms);
                      timestampFormat.setCalendar(calendar);
                      Timestamp timestampValue = rs.getTimestamp(i);
                      if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                      break;
                    }
                    default:
                    colvalue = rs.getString(i);
                    break;
                  }
                } else {
                  colvalue = rs.getString(i);
                }
              }
            }
          }

          if (!found) {
            switch (coltype) {
              case Types.DATE: {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dateFormat.setTimeZone(calendar.getTimeZone());
                dateFormat.setDateFormatSymbols(syms);
                dateFormat.setCalendar(calendar);
                Date dateValue = rs.getDate(i);
                if (dateValue != null) colvalue = dateFormat.format(dateValue);
                break;
              }
              case Types.TIME: {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                timeFormat.setTimeZone(calendar.getTimeZone());
                timeFormat.setCalendar(calendar);
                Time timeValue = rs.getTime(i);
                if (timeValue != null) colvalue = timeFormat.format(timeValue);
                break;
              }
              case Types.TIMESTAMP: {
                SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timestampFormat.setTimeZone(calendar.getTimeZone());
                timestampFormat.setDateFormatSymbols(syms);
                timestampFormat.setCalendar(calendar);
                Timestamp timestampValue = rs.getTimestamp(i);
                if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                break;
              }
              default:
              colvalue = rs.getString(i);
              break;
            }
          }

          if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
          else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
          colvalue = preserveXML(colvalue);
          if (colvalue == null) colvalue = "";
          // Each column becomes an element named after the derived column name, holding the
          // escaped, trimmed value.
          result.append("<").append(colname).append(">").append(colvalue.trim()).append("</").append(colname).append(">\n");
        }
        // Closes the first row's element; the following rows are appended after it.
        result.append("</").append(rowTag).append("> \n");

        // Every further record gets its own rowTag element.
        while(rs.next()) {
          // A later row's opening tag is followed by a space and a newline, like the first row's.
          result.append("<").append(rowTag).append("> \n");
          // Resetting the counter keeps expression element names identical in every row.
          expressionCount = 0;
          for(int i = 1; i <= colcount; i++) {
            int coltype = metaData.getColumnType(i);
            String colname = metaData.getColumnName(i);
            String label = metaData.getColumnLabel(i);
            if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
            // if user select expression, then column name is (expression)
            // to prevent rewriting, we assign a different name
            if (colname != null && colname.equalsIgnoreCase("(expression)")) {
              colname = "expression".concat(String.valueOf(expressionCount));
              expressionCount++;
            }

            String colvalue = null;
            if (ignoreCase) colname = colname.toLowerCase();

            boolean found = false;
            if (formats != null) {
              Object spec = formats.get(colname);
              if (spec != null) {
                found = true;
                if (spec instanceof FormatInterface) {
                  FormatInterface formatter = (FormatInterface)spec;
                  switch (coltype) {
                    case Types.REAL:
                    case Types.DECIMAL:
                    case Types.DOUBLE:
                    case Types.FLOAT:
                    case Types.NUMERIC:
                      double doubleValue = rs.getDouble(i);
                      if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                      break;
                    case Types.DATE:
                      colvalue = formatter.formatObject(rs.getDate(i));
                      break;
                    case Types.TIME:
                      colvalue = formatter.formatObject(rs.getTime(i));
                      break;
                    case Types.TIMESTAMP:
                      colvalue = formatter.formatObject(rs.getTimestamp(i));
                      break;
                    default:
                      colvalue = rs.getString(i);
                      colvalue = formatter.formatObject(colvalue);
                      break;
                  }
                } else {
                  String format = (String)spec;
                  if (format != null && format.trim().length() > 0) {
                    switch (coltype) {
                      case Types.REAL:
                      case Types.DECIMAL:
                      case Types.DOUBLE:
                      case Types.FLOAT:
                      case Types.NUMERIC: {
                        DecimalFormat decimalFormat = new DecimalFormat(format);
                        double doubleValue = rs.getDouble(i);
                        if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                        break;
                      }
                      case Types.DATE: {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                        dateFormat.setTimeZone(calendar.getTimeZone());
                        dateFormat.setDateFormatSymbols(syms);
                        dateFormat.setCalendar(calendar);
                        Date dateValue = rs.getDate(i);
                        if (dateValue != null) colvalue = dateFormat.format(dateValue);
                        break;
                      }
                      case Types.TIME: {
                        SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                        timeFormat.setTimeZone(calendar.getTimeZone());
                        timeFormat.setCalendar(calendar);
                        Time timeValue = rs.getTime(i);
                        if (timeValue != null) colvalue = timeFormat.format(timeValue);
                        break;
                      }
                      case Types.TIMESTAMP: {
                        SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                        timestampFormat.setTimeZone(calendar.getTimeZone());
                        timestampFormat.setDateFormatSymbols(syms);
                        timestampFormat.setCalendar(calendar);
                        Timestamp timestampValue = rs.getTimestamp(i);
                        if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                        break;
                      }
                      default:
                      colvalue = rs.getString(i);
                      break;
                    }
                  } else {
                    colvalue = rs.getString(i);
                  }
                }
              }
            }

            if (!found) {
              switch (coltype) {
                case Types.DATE: {
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                  dateFormat.setTimeZone(calendar.getTimeZone());
                  dateFormat.setDateFormatSymbols(syms);
                  dateFormat.setCalendar(calendar);
                  Date dateValue = rs.getDate(i);
                  if (dateValue != null) colvalue = dateFormat.format(dateValue);
                  break;
                }
                case Types.TIME: {
                  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                  timeFormat.setTimeZone(calendar.getTimeZone());
                  timeFormat.setCalendar(calendar);
                  Time timeValue = rs.getTime(i);
                  if (timeValue != null) colvalue = timeFormat.format(timeValue);
                  break;
                }
                case Types.TIMESTAMP: {
                  SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  timestampFormat.setTimeZone(calendar.getTimeZone());
                  timestampFormat.setDateFormatSymbols(syms);
                  timestampFormat.setCalendar(calendar);
                  Timestamp timestampValue = rs.getTimestamp(i);
                  if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                  break;
                }
                default:
                colvalue = rs.getString(i);
                break;
              }
            }

            // In the later rows, escaping comes before conversion.
            colvalue = preserveXML(colvalue);
            if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
            else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
            if (colvalue == null) colvalue = "";
            // A trailing space instead of a newline keeps each later row on one line, such as
            // <a>1</a> <b>2</b>.
            result.append("<").append(colname).append(">").append(colvalue.trim()).append("</").append(colname).append("> ");
          }
          // The closing tag of each later row ends the line.
          result.append("</").append(rowTag).append(">\n");
        }
      } else {
        // An empty result returns "none".
        msgtype = "none";
        // For an empty result a placeholder element with the body "Record not found" is appended.
        result.append("<").append(rowTag).append("><item></item><body>Record not found</body></").append(rowTag).append(">");
      }
    } catch (Exception ex) {
      // The exception is logged through Trace before the error element is written.
      Trace.error(null, ex);
      msgtype = "error";
      // On failure the exception message is appended as the body, after any rows already written,
      // so the buffer may hold partial output followed by the error element.
      result.append("<").append(rowTag).append("><item></item><body>").append(ex.getMessage()).append("</body></").append(rowTag).append(">");
    }

    // The status word always matches the last element appended: a result row, "Record not found",
    // or an error body.
    return msgtype;
  }

  /**
   * The getResultSet overloads default to "row", no formats, no conversion and lower-cased names.
   */
  public static String getResultSet(Connection conn, String sql, StringBuffer result) {
    return getResultSet(conn, sql, result, "row");
  }

  public static String getResultSet(Connection conn, String sql, StringBuffer result, Map formats) {
    return getResultSet(conn, sql, result, "row", formats);
  }

  public static String getResultSet(Connection conn, String sql, StringBuffer result, String rowTag) {
    return getResultSet(conn, sql, result, rowTag, null);
  }

  public static String getResultSet(Connection conn, String sql, StringBuffer result, String rowTag, Map formats) {
    return getResultSet(conn, sql, result, rowTag, formats, TO_UNKNOWN);
  }

  public static String getResultSet(Connection conn, String sql, StringBuffer result, String rowTag, Map formats, int convertType) {
    return getResultSet(conn, sql, result, rowTag, formats, convertType, true);
  }

  /**
   * Runs sql as a prepared statement without binding parameters and renders its rows the same way
   * as the StringBuffer form of getResults. The statement and result set are closed on every path.
   * conn stays open and belongs to the caller. A null conn, a null or blank sql, or a null buffer
   * returns "error".
   */
  public static String getResultSet(Connection conn, String sql, StringBuffer result, String rowTag, Map formats, int convertType, boolean ignoreCase) {
    String msgtype = "error";
    // A blank sql counts as missing: "   " returns "error" without touching the connection.
    if (conn == null || sql == null || sql.trim().length() <= 0 || result == null) {
      if (result != null) result.append("<").append(rowTag).append("><item></item><body>SQL null error</body></").append(rowTag).append(">");
      return msgtype;
    }

    // The default row tag applies to every output written after the input checks.
    if (rowTag == null || rowTag.trim().equals("")) rowTag = "row";

    Calendar calendar = BeanUtility.getCalendar();
    DateFormatSymbols syms = new DateFormatSymbols();
    syms.setShortMonths(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                        "Aug", "Sep", "Oct", "Nov", "Dec"});

    // Opening both resources in one try statement means a failure in prepareStatement or
    // executeQuery also reaches the catch below and is reported as an error element, just as a
    // failure while reading rows is.
    try (PreparedStatement ps = conn.prepareStatement(sql);
         ResultSet rs = ps.executeQuery())
    {
      // A fresh result set is before its first row, so this first next reads the first record.
      if (rs.next()) {
        msgtype = "result";
        ResultSetMetaData metaData = rs.getMetaData();
        int colcount = metaData.getColumnCount();
        // The first row is laid out with one column per line.
        result.append("<").append(rowTag).append("> \n");
        int expressionCount = 0;
        for(int i = 1; i <= colcount; i++) {
          int coltype = metaData.getColumnType(i);
          String colname = metaData.getColumnName(i);
          String label = metaData.getColumnLabel(i);
          if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
          // if user select expression, then column name is (expression)
          // to prevent rewriting, we assign a different name
          if (colname != null && colname.equalsIgnoreCase("(expression)")) {
            colname = "expression".concat(String.valueOf(expressionCount));
            expressionCount++;
          }

          String colvalue = null;
          if (ignoreCase) colname = colname.toLowerCase();

          boolean found = false;
          if (formats != null) {
            Object spec = formats.get(colname);
            if (spec != null) {
              found = true;
              if (spec instanceof FormatInterface) {
                FormatInterface formatter = (FormatInterface)spec;
                switch (coltype) {
                  case Types.REAL:
                  case Types.DECIMAL:
                  case Types.DOUBLE:
                  case Types.FLOAT:
                  case Types.NUMERIC:
                    double doubleValue = rs.getDouble(i);
                    if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                    break;
                  case Types.DATE:
                    colvalue = formatter.formatObject(rs.getDate(i));
                    break;
                  case Types.TIME:
                    colvalue = formatter.formatObject(rs.getTime(i));
                    break;
                  case Types.TIMESTAMP:
                    colvalue = formatter.formatObject(rs.getTimestamp(i));
                    break;
                  default:
                    colvalue = rs.getString(i);
                    colvalue = formatter.formatObject(colvalue);
                    break;
                }
              } else {
                String format = (String)spec;
                if (format != null && format.trim().length() > 0) {
                  switch (coltype) {
                    case Types.REAL:
                    case Types.DECIMAL:
                    case Types.DOUBLE:
                    case Types.FLOAT:
                    case Types.NUMERIC: {
                      DecimalFormat decimalFormat = new DecimalFormat(format);
                      double doubleValue = rs.getDouble(i);
                      if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                      break;
                    }
                    case Types.DATE: {
                      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                      dateFormat.setTimeZone(calendar.getTimeZone());
                      dateFormat.setDateFormatSymbols(syms);
                      dateFormat.setCalendar(calendar);
                      Date dateValue = rs.getDate(i);
                      if (dateValue != null) colvalue = dateFormat.format(dateValue);
                      break;
                    }
                    case Types.TIME: {
                      SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                      timeFormat.setTimeZone(calendar.getTimeZone());
                      timeFormat.setCalendar(calendar);
                      Time timeValue = rs.getTime(i);
                      if (timeValue != null) colvalue = timeFormat.format(timeValue);
                      break;
                    }
                    case Types.TIMESTAMP: {
                      SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                      timestampFormat.setTimeZone(calendar.getTimeZone());
                      timestampFormat.setDateFormatSymbols(syms);
                      timestampFormat.setCalendar(calendar);
                      Timestamp timestampValue = rs.getTimestamp(i);
                      if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                      break;
                    }
                    default:
                    colvalue = rs.getString(i);
                    break;
                  }
                } else {
                  colvalue = rs.getString(i);
                }
              }
            }
          }

          if (!found) {
            switch (coltype) {
              case Types.DATE: {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dateFormat.setTimeZone(calendar.getTimeZone());
                dateFormat.setDateFormatSymbols(syms);
                dateFormat.setCalendar(calendar);
                Date dateValue = rs.getDate(i);
                if (dateValue != null) colvalue = dateFormat.format(dateValue);
                break;
              }
              case Types.TIME: {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                timeFormat.setTimeZone(calendar.getTimeZone());
                timeFormat.setCalendar(calendar);
                Time timeValue = rs.getTime(i);
                if (timeValue != null) colvalue = timeFormat.format(timeValue);
                break;
              }
              case Types.TIMESTAMP: {
                SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timestampFormat.setTimeZone(calendar.getTimeZone());
                timestampFormat.setDateFormatSymbols(syms);
                timestampFormat.setCalendar(calendar);
                Timestamp timestampValue = rs.getTimestamp(i);
                if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                break;
              }
              default:
              colvalue = rs.getString(i);
              break;
            }
          }

          if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
          else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
          colvalue = preserveXML(colvalue);
          if (colvalue == null) colvalue = "";
          // First-row columns are written as complete elements, each ended with a newline.
          result.append("<").append(colname).append(">").append(colvalue.trim()).append("</").append(colname).append(">\n");
        }
        // Closes the first row element; later rows follow on their own lines.
        result.append("</").append(rowTag).append(">\n");

        // The loop ends when next returns false, and try-with-resources then closes the result set
        // and the statement.
        while(rs.next()) {
          result.append("<").append(rowTag).append("> \n");
          // The expression counter restarts so names match the first row.
          expressionCount = 0;
          for(int i = 1; i <= colcount; i++) {
            int coltype = metaData.getColumnType(i);
            String colname = metaData.getColumnName(i);
            String label = metaData.getColumnLabel(i);
            if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
            // if user select expression, then column name is (expression)
            // to prevent rewriting, we assign a different name
            if (colname != null && colname.equalsIgnoreCase("(expression)")) {
              colname = "expression".concat(String.valueOf(expressionCount));
              expressionCount++;
            }

            String colvalue = null;
            if (ignoreCase) colname = colname.toLowerCase();

            boolean found = false;
            if (formats != null) {
              Object spec = formats.get(colname);
              if (spec != null) {
                found = true;
                if (spec instanceof FormatInterface) {
                  FormatInterface formatter = (FormatInterface)spec;
                  switch (coltype) {
                    case Types.REAL:
                    case Types.DECIMAL:
                    case Types.DOUBLE:
                    case Types.FLOAT:
                    case Types.NUMERIC:
                      double doubleValue = rs.getDouble(i);
                      if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                      break;
                    case Types.DATE:
                      colvalue = formatter.formatObject(rs.getDate(i));
                      break;
                    case Types.TIME:
                      colvalue = formatter.formatObject(rs.getTime(i));
                      break;
                    case Types.TIMESTAMP:
                      colvalue = formatter.formatObject(rs.getTimestamp(i));
                      break;
                    default:
                      colvalue = rs.getString(i);
                      colvalue = formatter.formatObject(colvalue);
                      break;
                  }
                } else {
                  String format = (String)spec;
                  // Here the blank-pattern check guards the switch directly; a blank pattern still
                  // gives raw getString text through the else.
                  if (format != null && format.trim().length() > 0) switch (coltype) {
                    case Types.REAL:
                    case Types.DECIMAL:
                    case Types.DOUBLE:
                    case Types.FLOAT:
                    case Types.NUMERIC: {
                      DecimalFormat decimalFormat = new DecimalFormat(format);
                      double doubleValue = rs.getDouble(i);
                      if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                      break;
                    }
                    case Types.DATE: {
                      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                      dateFormat.setTimeZone(calendar.getTimeZone());
                      dateFormat.setDateFormatSymbols(syms);
                      dateFormat.setCalendar(calendar);
                      Date dateValue = rs.getDate(i);
                      if (dateValue != null) colvalue = dateFormat.format(dateValue);
                      break;
                    }
                    case Types.TIME: {
                      SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                      timeFormat.setTimeZone(calendar.getTimeZone());
                      timeFormat.setCalendar(calendar);
                      Time timeValue = rs.getTime(i);
                      if (timeValue != null) colvalue = timeFormat.format(timeValue);
                      break;
                    }
                    case Types.TIMESTAMP: {
                      SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                      timestampFormat.setTimeZone(calendar.getTimeZone());
                      timestampFormat.setDateFormatSymbols(syms);
                      timestampFormat.setCalendar(calendar);
                      Timestamp timestampValue = rs.getTimestamp(i);
                      if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                      break;
                    }
                    default:
                    colvalue = rs.getString(i);
                    break;
                  } else colvalue = rs.getString(i);
                }
              }
            }

            if (!found) {
              switch (coltype) {
                case Types.DATE: {
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                  dateFormat.setTimeZone(calendar.getTimeZone());
                  dateFormat.setDateFormatSymbols(syms);
                  dateFormat.setCalendar(calendar);
                  Date dateValue = rs.getDate(i);
                  if (dateValue != null) colvalue = dateFormat.format(dateValue);
                  break;
                }
                case Types.TIME: {
                  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                  timeFormat.setTimeZone(calendar.getTimeZone());
                  timeFormat.setCalendar(calendar);
                  Time timeValue = rs.getTime(i);
                  if (timeValue != null) colvalue = timeFormat.format(timeValue);
                  break;
                }
                case Types.TIMESTAMP: {
                  SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  timestampFormat.setTimeZone(calendar.getTimeZone());
                  timestampFormat.setDateFormatSymbols(syms);
                  timestampFormat.setCalendar(calendar);
                  Timestamp timestampValue = rs.getTimestamp(i);
                  if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                  break;
                }
                default:
                colvalue = rs.getString(i);
                break;
              }
            }

            if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
            else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
            colvalue = preserveXML(colvalue);
            if (colvalue == null) colvalue = "";
            // Later rows use spaces between columns, as in getResults.
            result.append("<").append(colname).append(">").append(colvalue.trim()).append("</").append(colname).append("> ");
          }
          result.append("</").append(rowTag).append(">\n");
        }
      } else {
        // An empty query result gives "none" and the "Record not found" element.
        msgtype = "none";
        result.append("<").append(rowTag).append("><item></item><body>Record not found</body></").append(rowTag).append(">");
      }
    } catch (Exception ex) {
      Trace.error(null, ex);
      msgtype = "error";
      // Errors from preparing, executing or reading all produce one error element carrying the
      // exception message.
      result.append("<").append(rowTag).append("><item></item><body>").append(ex.getMessage()).append("</body></").append(rowTag).append(">");
    }

    // The returned word tells the caller which kind of markup was appended last.
    return msgtype;
  }

  /**
   * Command-line export: connects through JDBC, runs one query and writes every row as XML to a
   * file or to standard output. With no arguments it does nothing. Missing connection settings
   * fall back to the GlobalVariable entries USER, PASSWORD, URL and DRIVER. If one is still null,
   * or neither -sql nor -t was given, a message is printed and main returns.
   */
  public static void main(String[] args) {
    // Each flag's value is looked up by name among the arguments; a flag that is absent gives
    // null.
    if (args.length > 0) {
      String url = Arguments.getString(args, null, "-url");
      String user = Arguments.getString(args, null, "-u");
      String password = Arguments.getString(args, null, "-p");
      String driver = Arguments.getString(args, null, "-d");
      String table = Arguments.getString(args, null, "-t");
      String sql = Arguments.getString(args, null, "-sql");
      String outfile = Arguments.getString(args, null, "-out");
      // -? prints usage and exits with status 0 before any other check.
      boolean showhelp = Arguments.getBoolean(args, new String[] {"-?"});
      if (showhelp) {
        usage();
        System.exit(0);
      }
      try {
        // Command-line values take precedence; GlobalVariable is asked only for settings that are
        // still null.
        if (user == null) user = (String)GlobalVariable.getVariable("USER");
        if (password == null) password = (String)GlobalVariable.getVariable("PASSWORD");
        if (url == null) url = (String)GlobalVariable.getVariable("URL");
        if (driver == null) driver = (String)GlobalVariable.getVariable("DRIVER");

        // Checks run in the order driver, user, password, URL, so only the first missing setting
        // is reported.
        if (driver == null) {
          Console.out.println("Driver name is not specified");
          return;
        }

        if (user == null) {
          Console.out.println("User is not specified");
          return;
        }
        if (password == null) {
          Console.out.println("Password is not defined");
          return;
        }
        if (url == null) {
          Console.out.println("URL is not specified");
          return;
        }

        // Either a query or a table name is required.
        if (sql == null && table == null) {
          Console.out.println("SQL or table name is undefined");
          return;
        }

        // Progress messages go to Console.out, so they stay apart from the document when it is
        // written to a file.
        Console.out.println("loading driver " + driver);
        // Loading the driver class by name registers it with DriverManager before the connection
        // is requested.
        Class.forName(driver);
        Console.out.println("create connection ...");
        // A table name wins over -sql: "-t emp" runs select * from emp, and any -sql text is
        // ignored.
        sql = (table == null) ? sql : ("select * from " + table);
        // The connection, statement and result set close in reverse order when the block ends,
        // even after an exception.
        try (Connection conn = DriverManager.getConnection(url, user, password);
             Statement stm = conn.createStatement();
             ResultSet rs = stm.executeQuery(sql))
        {
          // An empty formats map gives every column its type default.
          Map formats = new HashMap();
          int rows = 0;
          // -out chooses a file; without it the document goes to standard output.
          if (outfile != null) {
            Console.out.println("saving " + outfile);
            // The file is created or overwritten. Closing the PrintStream flushes the document
            // before the row count is printed.
            try (FileOutputStream fileStream = new FileOutputStream(outfile);
                 PrintStream ps = new PrintStream(fileStream);)
            {
              rows = fetchResultWriteToStream(rs, ps, formats);
            }
          } else {
            // System.out is written to but not closed.
            rows = fetchResultWriteToStream(rs, System.out, formats);
          }
          // Reports how many row elements were written.
          Console.out.println("obtain " + rows + " rows.");
        }
      } catch (Exception ex) {
        // Any failure, from loading the driver to writing the document, is printed to Console.out,
        // and main returns normally.
        Console.out.print(ex);
      }
    }
  }

  /**
   * Escapes the five XML special characters and gives the same output as preserveXML. The
   * tokenizer returns each delimiter as a token of its own. So a<b & 'c' is split into a, <, "b ",
   * &, " ", ', c and ', and the result is a&lt;b &amp; &apos;c&apos;. Existing entities are
   * escaped again: &amp; becomes &amp;amp;.
   */
  public static String parseXML(String item) {
    // A null input is returned as null.
    if (item == null) return item;
    StringBuilder buf = new StringBuilder();
    // The true flag makes delimiters come back as tokens, so each special character can be
    // replaced by its entity.
    StringTokenizer token = new StringTokenizer(item, "'\"><&", true);
    while(token.hasMoreTokens()) {
      String key = token.nextToken();
      if (key.equals("'")) buf.append("&apos;");
      else if (key.equals("\"")) buf.append("&quot;");
      else if (key.equals(">")) buf.append("&gt;");
      else if (key.equals("<")) buf.append("&lt;");
      else if (key.equals("&")) buf.append("&amp;");
      else buf.append(key);
    }
    // buf is empty only when item is empty, so an empty input comes back unchanged.
    if (!buf.toString().equals("")) return buf.toString();
    else return item;
  }

  /**
   * Applied to every value before it is stored or written, with the same escaping as parseXML. Tom
   * "T" becomes Tom &quot;T&quot;. Apostrophes are escaped too, so values are also safe inside
   * single-quoted attributes.
   */
  public static String preserveXML(String item) {
    if (item == null) return item;
    StringBuilder buf = new StringBuilder();
    // Delimiters are returned as tokens; every other run of characters is copied unchanged.
    StringTokenizer token = new StringTokenizer(item, "'\"><&", true);
    while(token.hasMoreTokens()) {
      String key = token.nextToken();
      if (key.equals("'")) buf.append("&apos;");
      else if (key.equals("\"")) buf.append("&quot;");
      else if (key.equals(">")) buf.append("&gt;");
      else if (key.equals("<")) buf.append("&lt;");
      else if (key.equals("&")) buf.append("&amp;");
      else buf.append(key);
    }
    // An empty input returns itself, and any other input returns the escaped copy.
    if (!buf.toString().equals("")) return buf.toString();
    else return item;
  }

  /**
   * These overloads default like collectResult: no formats, no conversion and lower-cased keys.
   */
  public static Map scrapeResult(ResultSet rs) throws Exception {
    return scrapeResult(rs, null);
  }

  public static Map scrapeResult(ResultSet rs, int convertType) throws Exception {
    return scrapeResult(rs, null, convertType);
  }

  public static Map scrapeResult(ResultSet rs, Map formats) throws Exception {
    return scrapeResult(rs, formats, TO_UNKNOWN);
  }

  public static Map scrapeResult(ResultSet rs, Map formats, int convertType) throws Exception {
    return scrapeResult(rs, formats, convertType, true);
  }

  /**
   * Does the same per-column work as collectResult on the current row, but returns a HashMap, so
   * key order is unspecified rather than sorted. The cursor is not moved, and a null rs gives an
   * empty map. Exceptions propagate to the caller.
   */
  public static Map scrapeResult(ResultSet rs, Map formats, int convertType, boolean ignoreCase) throws Exception {

    // A HashMap also accepts a null key, so a column without a name can still be stored.
    Map result = new HashMap();
    if (rs == null || result == null) return result;

    Calendar calendar = BeanUtility.getCalendar();
    DateFormatSymbols syms = new DateFormatSymbols();
    syms.setShortMonths(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                        "Aug", "Sep", "Oct", "Nov", "Dec"});

    ResultSetMetaData metaData = rs.getMetaData();
    int colcount = metaData.getColumnCount();
    int expressionCount = 0;
    for(int i = 1; i <= colcount; i++) {
      int coltype = metaData.getColumnType(i);
      String colname = metaData.getColumnName(i);
      String label = metaData.getColumnLabel(i);
      if (label != null && label.trim().length() > 0 && (!colname.equals(label))) colname = label;
      // if user select expression, then column name is (expression)
      // to prevent rewriting, we assign a different name
      if (colname != null && colname.equalsIgnoreCase("(expression)")) {
        colname = "expression".concat(String.valueOf(expressionCount));
        expressionCount++;
      }

      String colvalue = null;
      // A null name stays null and is not lower-cased.
      if (ignoreCase) colname = (colname == null) ? null : colname.toLowerCase();

      boolean found = false;
      // With a null name the formats lookup is skipped, and the column gets its type default.
      if (formats != null && colname != null) {
        Object spec = formats.get(colname);
        if (spec != null) {
          found = true;
          if (spec instanceof FormatInterface) {
            FormatInterface formatter = (FormatInterface)spec;
            switch (coltype) {
              case Types.REAL:
              case Types.DECIMAL:
              case Types.DOUBLE:
              case Types.FLOAT:
              case Types.NUMERIC:
                double doubleValue = rs.getDouble(i);
                if (!rs.wasNull()) colvalue = formatter.formatObject(doubleValue);
                break;
              case Types.DATE:
                colvalue = formatter.formatObject(rs.getDate(i));
                break;
              case Types.TIME:
                colvalue = formatter.formatObject(rs.getTime(i));
                break;
              case Types.TIMESTAMP:
                colvalue = formatter.formatObject(rs.getTimestamp(i));
                break;
              default:
                colvalue = rs.getString(i);
                colvalue = formatter.formatObject(colvalue);
                break;
            }
          } else {
            String format = (String)spec;
            if (format != null && format.trim().length() > 0) {
              switch (coltype) {
                case Types.REAL:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.NUMERIC: {
                  DecimalFormat decimalFormat = new DecimalFormat(format);
                  double doubleValue = rs.getDouble(i);
                  if (!rs.wasNull()) colvalue = decimalFormat.format(doubleValue);
                  break;
                }
                case Types.DATE: {
                  SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                  dateFormat.setTimeZone(calendar.getTimeZone());
                  dateFormat.setDateFormatSymbols(syms);
                  dateFormat.setCalendar(calendar);
                  Date dateValue = rs.getDate(i);
                  if (dateValue != null) colvalue = dateFormat.format(dateValue);
                  break;
                }
                case Types.TIME: {
                  SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                  timeFormat.setTimeZone(calendar.getTimeZone());
                  timeFormat.setCalendar(calendar);
                  Time timeValue = rs.getTime(i);
                  if (timeValue != null) colvalue = timeFormat.format(timeValue);
                  break;
                }
                case Types.TIMESTAMP: {
                  SimpleDateFormat timestampFormat = new SimpleDateFormat(format);
                  timestampFormat.setTimeZone(calendar.getTimeZone());
                  timestampFormat.setDateFormatSymbols(syms);
                  timestampFormat.setCalendar(calendar);
                  Timestamp timestampValue = rs.getTimestamp(i);
                  if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
                  break;
                }
                default:
                colvalue = rs.getString(i);
                break;
              }
            } else {
              colvalue = rs.getString(i);
            }
          }
        }
      }

      // Without a spec, only temporal types get fixed patterns; all other columns keep driver
      // text.
      if (!found) {
        switch (coltype) {
          case Types.DATE: {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(calendar.getTimeZone());
            dateFormat.setDateFormatSymbols(syms);
            dateFormat.setCalendar(calendar);
            Date dateValue = rs.getDate(i);
            if (dateValue != null) colvalue = dateFormat.format(dateValue);
            break;
          }
          case Types.TIME: {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeFormat.setTimeZone(calendar.getTimeZone());
            timeFormat.setCalendar(calendar);
            Time timeValue = rs.getTime(i);
            if (timeValue != null) colvalue = timeFormat.format(timeValue);
            break;
          }
          case Types.TIMESTAMP: {
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timestampFormat.setTimeZone(calendar.getTimeZone());
            timestampFormat.setDateFormatSymbols(syms);
            timestampFormat.setCalendar(calendar);
            Timestamp timestampValue = rs.getTimestamp(i);
            if (timestampValue != null) colvalue = timestampFormat.format(timestampValue);
            break;
          }
          default:
          colvalue = rs.getString(i);
          break;
        }
      }

      if (convertType == TO_NATIVE) colvalue = BeanUtility.unicodeToNative(colvalue);
      else if (convertType == TO_UNICODE) colvalue = BeanUtility.nativeToUnicode(colvalue);
      // As in collectResult, conversion precedes escaping, and stored values hold entities.
      colvalue = preserveXML(colvalue);
      if (colvalue == null) colvalue = "";
      // Values are trimmed; a duplicate key keeps only the last column's value.
      result.put(colname, colvalue.trim());
    }

    // The returned map holds exactly one entry per distinct key among this row's columns.
    return result;
  }

  /**
   * Prints the accepted flags to Console.out, one per line with a tab indent.
   */
  public static void usage() {
    Console.out.println("USAGE : " + DB2XML.class);
    Console.out.println("\t-url URL");
    Console.out.println("\t-d driver");
    Console.out.println("\t-u user");
    Console.out.println("\t-p password");
    Console.out.println("\t-t table-name");
    Console.out.println("\t-sql SQL statement");
    Console.out.println("\t-out out-file-name");
  }

  @Override
  public String fetchVersion() {
    // Adds this class and its revision marker to the version text from VersionAdapter, ending the
    // line so further classes can follow.
    return super.fetchVersion() + DB2XML.class + "=$Revision: 1.15 $\n";
  }

}
