package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.Relate;
import com.fs.dev.RelateInfo;
import com.fs.dev.util.Formater;
import com.fs.interfaces.RelatableInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**********************************************************************
 * <p>Trace Class Description </p>
 * <p>This class routes DEBUG, INFO, WARNING and ERROR messages to the
 * console and to the SLF4J logger. </p>
 * <p>The modes are read at class load from the global variables
 * DEBUG_MODE, WARNING_MODE, ERROR_MODE, INFO_MODE, HEADER_MODE,
 * CONSOLE_MODE, CLASS_MODE, LOGGER_MODE, TIME_MODE, JSON_MODE, SQL_MODE
 * and WRAP_MODE ("1", "on" or "true" turns a mode on, any other
 * non-blank value turns it off). TIME_FORMAT sets the time format.</p>
 * <p>Examples of usage : Trace.debug( object, parameterValue ); </p>
 *
 ********************************************************************** */
public class Trace {
  // CONSTANTS

  /** An error message */
  public static final String ERROR = "ERROR";

  /** A debug message */
  public static final String DEBUG = "DEBUG";

  /** A informative message */
  public static final String INFO = "INFO";

  /** A warning message */
  public static final String WARNING = "WARNING";

  // VARIABLES
  // true if debug messages are to be traced
  private static boolean debugMode = true;
  // true if warning messages are to be traced
  private static boolean warningMode = true;
  // true if error messages are to be traced
  private static boolean errorMode = true;
  // true if info messages are to be traced
  private static boolean infoMode = true;
  // true if the level header is prefixed to console messages
  private static boolean headerMode = false;
  // true if messages are printed to the console
  private static boolean consoleMode = true;
  // true if Class Name must be traced
  private static boolean classMode = true;
  // true if messages are sent to the Logger
  private static boolean log4jMode = true;
  // true if event timer must be added to the console message
  private static boolean timeMode = false;
  // true if event must be sent as JSON string
  private static boolean jsonMode = false;
  // true if sql debug is to be traced
  private static boolean sqlMode = true;
  // true if error messages are wrapped
  private static boolean wrapMode = false;
  // time format to be used if feature is set
  private static Formater formater = null;

  // Reads the modes from the global variables; defaults are kept on failure
  static {
    try {
      // When an applet marker is present nothing is read, so every field keeps its declared
      // default.
      if (validSystem()) {
        // Modes are read in this order. If one read throws, for example a non-String value failing
        // the cast, the modes before it keep what was read and the ones after it keep their
        // defaults.
        debugMode = parseMode("DEBUG_MODE", debugMode);
        warningMode = parseMode("WARNING_MODE", warningMode);
        errorMode = parseMode("ERROR_MODE", errorMode);
        infoMode = parseMode("INFO_MODE", infoMode);
        headerMode = parseMode("HEADER_MODE", headerMode);
        consoleMode = parseMode("CONSOLE_MODE", consoleMode);
        classMode = parseMode("CLASS_MODE", classMode);
        log4jMode = parseMode("LOGGER_MODE", log4jMode);
        timeMode = parseMode("TIME_MODE", timeMode);
        jsonMode = parseMode("JSON_MODE", jsonMode);
        sqlMode = parseMode("SQL_MODE", sqlMode);
        wrapMode = parseMode("WRAP_MODE", wrapMode);
        // TIME_FORMAT is only applied when non-blank; otherwise the default pattern is built on
        // first use.
        String format = (String) GlobalVariable.getVariable("TIME_FORMAT");
        if (format != null && format.trim().length() > 0) {
          formater = new Formater(format);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Trace Constructor
   */
  private Trace() {
  }

  // -------------------------------------------------------------------------

  /**
   * Return the formater being used
   */
  static Formater getFormater() {
    // Built only on first use when TIME_FORMAT gave nothing. The default pattern gives millisecond
    // precision.
    if (formater == null) {
      formater = new Formater("yyyy-MM-dd HH:mm:ss.SSS");
    }
    return formater;
  }

  /**
   * Parses Boolean mode enabler/disabler
   */
  static boolean parseMode(String modeName, boolean defaultMode) {
    String mode = (String) GlobalVariable.getVariable(modeName);
    // A null, empty or blank value keeps the given default rather than switching the mode off.
    if (mode != null && mode.trim().length() > 0) {
      // Only "1", "on" or "true" turn a mode on, with case ignored for the words. The value is not
      // trimmed, so " on" with a leading space is non-blank but turns the mode off.
      if ("1".equals(mode) || "on".equalsIgnoreCase( mode )
          || "true".equalsIgnoreCase(mode)) {
        return true;
      }
      else {
        return false;
      }
    }
    return defaultMode;
  }

  /**
   * Get trace info for the specified Object.
   * @return the inspectable info of the object in brackets when classMode is true
   */
  private static String getInfo(Object object) {
    // With classMode off, the bracketed prefix is dropped for every level, in both console and
    // logger messages.
    if (!classMode) {
      return "";
    }
    if (object != null) {
      // An inspectable "Order" gives "[Order] ". The trailing space separates it from the message
      // that follows.
      return "[" + getInspectable(object) + "] ";
    }
    else {
      return "";
    }
  }

  /**
   * Get inspectable info from Object.
   */
  private static String getInspectable(Object object) {
    if (object != null) {
      // Precedence is TraceInterface, then RelatableInterface, then String, then the class name.
      // An object implementing both interfaces is described by getInfo().
      if (object instanceof TraceInterface) {
        String info = ((TraceInterface) object).getInfo();
        // A null from getInfo() falls back to the class name, so the result is never null for a
        // non-null object.
        return (info == null) ? object.getClass().getName() : info;
      }
      else
      if (object instanceof RelatableInterface) {
        RelatableInterface relation = (RelatableInterface) object;
        // The relatable value is preferred, then the name, then the class name.
        String relatable = ( relation.getRelatable() == null ? 
           relation.getName() : relation.getRelatable() );
        return ( relatable == null ? relation.getClass().getName() : relatable );
      }
      else
      if ( object instanceof String ) {
        return object.toString();
      }
      else {
        return object.getClass().getName();
      }
    }
    else {
      return "";
    }
  }

  /**
   * Get Logger for the specified Object.
   */
  private static Logger getLogger(Object object) {
    // With no inspectable, entries go to the logger named after Trace itself.
    if (object == null) {
      return LoggerFactory.getLogger(Trace.class);
    }
    else {
      // The logger name follows the same relatable, name, class order as getInspectable. A
      // TraceInterface object is still named by its class, not by getInfo().
      if (object instanceof RelatableInterface) {
        RelatableInterface relation = (RelatableInterface) object;
        String relatable = ( relation.getRelatable() == null ?
            relation.getName() : relation.getRelatable() );
        return LoggerFactory.getLogger( relatable == null ? 
            relation.getClass().getName() : relatable );
      }
      else
      if ( object instanceof String ) {
        // A String inspectable is used as the logger category, so debug("x.y", msg) logs under
        // "x.y".
        return LoggerFactory.getLogger( object.toString() );
      }
      else {
        return LoggerFactory.getLogger(object.getClass().getName());
      }
    }
  }

  /**
   * Return RelateInfo JSON message for the specified Object.
   */
  private static Relate getRelateInfo(String mode, Object inspectable,
                                      Object object) {
    // A Relate message is returned as is, so mode, timer and inspectable are not applied to it.
    if (object instanceof Relate) {
      return (Relate) object;
    }
    return new RelateInfo(mode,
                          getTimer(),
                          getInspectable(inspectable),
                          (object == null)?"null":object.toString());
  }

  /**
   * Return RelateInfo JSON message for the specified Object.
   */
  private static Relate getRelateInfo(String mode, Object inspectable,
                                      Throwable thrower) {
    return new RelateInfo(mode,
                          getTimer(),
                          getInspectable(inspectable),
                          (thrower == null)?"null":serializeThrowable(thrower));
  }

  /**
   * Return timer mark, if required.
   */
  private static String getTimer() {
    // When timeMode is off this is empty, so plain console lines start with a single space.
    if (timeMode) {
      return getFormater().format( new Date() );
    } else {
      return "";
    }
  }

  /**
   * Lookup for the applet mode. The system properties os.name.applet,
   * os.version.applet and java.version.applet mark an application
   * launched as an applet.
   */
  private static boolean validSystem() {
    // Any one marker, with any value, is enough to treat the run as an applet.
    if (System.getProperty("os.name.applet") != null) {
      return false;
    }
    if (System.getProperty("os.version.applet") != null) {
      return false;
    }
    if (System.getProperty("java.version.applet") != null) {
      return false;
    }
    return true;
  }

  // -------------------------------------------------------------------------
  // DEBUG MODE ROUTINES
  // Routines to handle debug (DEBUG) messages

  /**
   * Trace DEBUG messages for an object inspected with the toString() trace.
   */
  public static void debug(Object object) {
    debug(null, object);
  }

  // -------------------------------------------------------------------------

  /**
   * Trace DEBUG messages for an specified class.
   */
  public static void debug(Object inspectable, Object object) {
    // In applet mode the level flags are ignored and the message always goes to Console.out. The
    // other levels do the same.
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (debugMode) {
      // For Throwables, console output is chosen with jsonMode first, then wrapMode, then the
      // plain Throwable.
      if (object instanceof Throwable) {
        if ( jsonMode ) {
          Console.err.print( getRelateInfo(DEBUG, inspectable, (Throwable)object) );
        } else
        if ( wrapMode ) {
          Console.err.print( serializeThrowable( (Throwable) object, true) );
        } else {
          Console.err.print( (Throwable) object );
        }
        if (log4jMode) {
          try {
            if ( wrapMode ) {
              getLogger(inspectable).
                      debug(getInfo(inspectable) + serializeThrowable( (Throwable) object, true) );
            } else {
              // Unwrapped, the prefix is the message and the Throwable is passed separately, so
              // the logging backend formats the stack.
              getLogger(inspectable).
                      debug(getInfo(inspectable), (Throwable) object);
            }
          } catch (Throwable ex) {
            // A failure inside the logger is printed rather than rethrown, so a trace call never
            // throws from logging.
            Console.out.print( ex );
          }
        }
      } else {
        if (consoleMode) {
          if ( jsonMode ) {
            Console.out.println( getRelateInfo(DEBUG, inspectable, object) );
          } else {
            Console.out.println(getTimer() + " " +
                                (headerMode ? "DEBUG: " : "") +
                                getInfo(inspectable) +
                                object);
          }
        }
        if (log4jMode) {
          try {
            getLogger(inspectable).debug(getInfo(inspectable) + object);
          }
          catch (Throwable ex) {
            Console.out.print(ex);
          }
        }
      }
    }
  }

  // -------------------------------------------------------------------------

  /**
   * Trace DEBUG messages for an specified Relate instance.
   */
  public static void debug(Relate object) {
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (debugMode) {
      if (consoleMode) {
        Console.out.println(object);
      }
      if (log4jMode) {
        try {
          // The concatenation turns a null Relate into the text "null". The logger is chosen from
          // the Relate itself because no separate inspectable is given.
          getLogger(object).debug("" + object);
        }
        catch (Throwable ex) {
          Console.out.print(ex);
        }
      }
    }
  }

  // -------------------------------------------------------------------------
  // ERROR MODE ROUTINES
  // Routines to handle error (ERROR) messages

  /**
   * Trace ERROR messages for an object inspected with the toString() trace.
   */
  public static void error(Object object) {
    error(null, object);
  }

  // -------------------------------------------------------------------------

  /**
   * Trace ERROR messages for an specified class.
   */
  public static void error(Object inspectable, Object object) {
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (errorMode) {
      if (object instanceof Throwable) {
        if ( jsonMode ) {
          Console.err.print( getRelateInfo(ERROR, inspectable, (Throwable)object) );
        } else
        if ( wrapMode ) {
          Console.err.print( serializeThrowable( (Throwable) object, true) );
        } else {
          Console.err.print( (Throwable) object );
        }
        if (log4jMode) {
          try {
            if ( wrapMode ) {
              getLogger(inspectable).
                      error(getInfo(inspectable) + serializeThrowable( (Throwable) object, true) );
            } else {
              getLogger(inspectable).
                      error(getInfo(inspectable), (Throwable) object);
            }
          } catch (Throwable ex) {
            Console.out.print( ex );
          }
        }
        // trace SQL error code if necessary
        if (object instanceof SQLException) {
          if (log4jMode) {
            try {
              getLogger(inspectable).
                  error("ERROR CODE : " +
                        ( (SQLException) object).getErrorCode());
            }
            catch (Throwable ex) {
              Console.out.print( ex );
            }
          }
          if ( jsonMode ) {
            Console.err.print( getRelateInfo(ERROR, inspectable,
               "ERROR CODE : " + ( (SQLException)object).getErrorCode() ) );
          } else {
            // This line has no space after the timer and no level header.
            Console.out
              .println(getTimer() +
                       "ERROR CODE : " +
                       ( (SQLException) object).getErrorCode());
          }
        }
      } else {
        if (consoleMode) {
          if ( jsonMode ) {
            Console.out.println( getRelateInfo(ERROR, inspectable, object) );
          } else {
            Console.out.println(getTimer() + " " +
                                (headerMode ? "ERROR: " : "") +
                                getInfo(inspectable) +
                                object);
          }
        }
        if (log4jMode) {
          try {
            getLogger(inspectable).error(getInfo(inspectable) + object);
          }
          catch (Throwable ex) {
            Console.out.print( ex );
          }
        }
      }
    }
  }

  // -------------------------------------------------------------------------

  /**
   * Trace ERROR messages for an specified Relate instance.
   */
  public static void error(Relate object) {
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (errorMode) {
      if (consoleMode) {
        Console.out.println(object);
      }
      if (log4jMode) {
        try {
          getLogger(object).error("" + object);
        }
        catch (Throwable ex) {
          Console.out.print(ex);
        }
      }
    }
  }

  // -------------------------------------------------------------------------
  // INFO MODE ROUTINES
  // Routines to handle info (INFO) messages

  /**
   * Trace INFO messages for an object inspected with the toString() trace.
   */
  public static void info(Object object) {
    info(null, object);
  }

  // -------------------------------------------------------------------------

  /**
   * Trace INFO messages for an specified class.
   */
  public static void info(Object inspectable, Object object) {
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (infoMode) {
      if (object instanceof Throwable) {
        if ( jsonMode ) {
          Console.err.print( getRelateInfo(INFO, inspectable, (Throwable) object) );
        } else
        if ( wrapMode ) {
          Console.err.print( serializeThrowable( (Throwable) object, true) );
        } else {
          Console.err.print( (Throwable) object );
        }
        if (log4jMode) {
          try {
            if ( wrapMode ) {
              getLogger(inspectable).
                  info(getInfo(inspectable) + serializeThrowable( (Throwable) object, true) );
            } else {
              getLogger(inspectable).
                info(getInfo(inspectable), (Throwable) object);
            }
          }
          catch (Throwable ex) {
            Console.out.print( ex );
          }
        }
      }
      else {
        if (consoleMode) {
          if ( jsonMode ) {
            Console.out.println( getRelateInfo(INFO, inspectable, object) );
          } else {
            Console.out.println(getTimer() + " " +
                                (headerMode ? "INFO: " : "") +
                                getInfo(inspectable) +
                                object);
          }
        }
        if (log4jMode) {
          try {
            getLogger(inspectable).info(getInfo(inspectable) + object);
          }
          catch (Throwable ex) {
            Console.out.print( ex );
          }
        }
      }
    }
  }

  // -------------------------------------------------------------------------

  /**
   * Trace INFO messages for an specified Relate instance.
   */
  public static void info(Relate object) {
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (infoMode) {
      if (consoleMode) {
        Console.out.println(object);
      }
      if (log4jMode) {
        try {
          getLogger(object).info("" + object);
        }
        catch (Throwable ex) {
          Console.out.print(ex);
        }
      }
    }
  }

  // -------------------------------------------------------------------------

  /**
   * Checks if SQL mode is enabled.
   * @return true if SQL mode is enabled
   */
  public static boolean isSQLMode() {
    // Trace does not consult sqlMode itself; it is only stored and exposed here.
    return sqlMode;
  }

  // -------------------------------------------------------------------------

  /**
   * Test program
   */
  public static void main(String[] arg) {
    String msg = "Hello World";
    // The first argument, when given, replaces the default message.
    if (arg.length > 0) {
      msg = arg[0];
    }
    try {
      Console.out.println(">>DEBUG Mode");
      Trace.debug(msg);
      Thread.sleep(1000);
      Console.out.println(">>INFO Mode");
      Trace.info(msg);
      Thread.sleep(1000);
      Console.out.println(">>WARNIG Mode");
      Trace.warning(msg);
      Thread.sleep(1000);
      Console.out.println(">>ERROR Mode");
      Trace.error(msg);
      // Thrown on purpose so that the catch below runs the Throwable path of error().
      throw new ArithmeticException("Divide by zero");
    } catch ( Exception ex ) {
      Trace.error( ex );
    }
  }

  // -------------------------------------------------------------------------

  /**
   * Return error stack to string.
   * @param thrower A Throwable to serialize.
   * @return A string with the serialized content of the Trowable error stack
   * diagnostic.
   */
  public static String serializeThrowable(Throwable thrower) {
    return serializeThrowable(thrower, false);
  }

  // -------------------------------------------------------------------------

  /**
   * Return error stack to string, with wrap mode for carriege returns.
   * @param thrower A Throwable to serialize.
   * @param wrap Set true if carriege returns are to be wrapped before
   * the serialization occurs.
   * @return A string with the serialized content of the Trowable error stack
   * diagnostic.
   */
  public static String serializeThrowable(Throwable thrower, boolean wrap) {
    // A null Throwable returns null, not "null". The getRelateInfo overload checks for null before
    // calling.
    if ( thrower == null ) { return null; }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // printStackTrace also writes the cause chain, so the result covers nested causes.
    thrower.printStackTrace(pw);
    // Each newline, tab and carriage return becomes one space, so the whole trace fits on one
    // line. A "\r\n" pair becomes two spaces.
    return (wrap?sw.toString().replaceAll("[\\n\\t\\r]"," "):sw.toString());
  }

  // -------------------------------------------------------------------------

  /**
   * Sets class mode.
   */
  public static void setClassMode(boolean bool) {
    classMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets console mode.
   */
  public static void setConsoleMode(boolean bool) {
    consoleMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets debug mode.
   */
  public static void setDebugMode(boolean bool) {
    debugMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets error mode.
   */
  public static void setErrorMode(boolean bool) {
    errorMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets header mode.
   */
  public static void setHeaderMode(boolean bool) {
    headerMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets info mode.
   */
  public static void setInfoMode(boolean bool) {
    infoMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets Logger mode.
   */
  public static void setLoggerMode(boolean bool) {
    log4jMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets SQL mode.
   */
  public static void setSQLMode(boolean bool) {
    sqlMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets Time mode.
   */
  public static void setTimeMode(boolean bool) {
    timeMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Sets warning mode.
   */
  public static void setWarningMode(boolean bool) {
    warningMode = bool;
  }

  // -------------------------------------------------------------------------

  /**
   * Does nothing.
   */
  public static void traceOff() {
  }

  // -------------------------------------------------------------------------

  /**
   * Does nothing.
   */
  public static void traceOn() {
  }

  // -------------------------------------------------------------------------

  /**
   * Does nothing.
   */
  public static void traceOn(String filename) {
  }

  // -------------------------------------------------------------------------
  // WARNING MODE ROUTINES
  // Routines to handle warning (WARNING) messages

  /**
   * Trace WARNING messages for an object inspected with the toString() trace.
   */
  public static void warning(Object object) {
    warning(null, object);
  }

  // -------------------------------------------------------------------------

  /**
   * Trace WARNING messages for an specified class.
   */
  public static void warning(Object inspectable, Object object) {
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (warningMode) {
      if (object instanceof Throwable) {
        if ( jsonMode ) {
          Console.err.print( getRelateInfo(WARNING, inspectable, (Throwable)object) );
        } else
        if ( wrapMode ) {
          Console.err.print( serializeThrowable( (Throwable) object, true) );
        } else {
          Console.err.print( (Throwable) object );
        }
        if (log4jMode) {
          try {
            if ( wrapMode ) {
              getLogger(inspectable).
                      warn(getInfo(inspectable) + serializeThrowable( (Throwable) object, true) );
            } else {
              getLogger(inspectable).
                warn(getInfo(inspectable), (Throwable) object);
            }
          }
          catch (Throwable ex) {
            Console.out.print(ex);
          }
        }
      } else {
        if (consoleMode) {
          if ( jsonMode ) {
            Console.out.println( getRelateInfo(WARNING, inspectable, object) );
          } else {
            Console.out.println(getTimer() + " " +
                                (headerMode ? "WARNING: " : "") +
                                getInfo(inspectable) +
                                object);
          }
        }
        if (log4jMode) {
          try {
            getLogger(inspectable).warn(getInfo(inspectable) + object);
          }
          catch (Throwable ex) {
            Console.out.print(ex);
          }
        }
      }
    }
  }

  // -------------------------------------------------------------------------

  /**
   * Trace WARNING messages for an specified Relate instance.
   */
  public static void warning(Relate object) {
    if (!validSystem()) {
      Console.out.println(object);
      return;
    }
    // check mode
    if (warningMode) {
      if (consoleMode) {
        Console.out.println(object);
      }
      if (log4jMode) {
        try {
          getLogger(object).warn("" + object);
        }
        catch (Throwable ex) {
          Console.out.print(ex);
        }
      }
    }
  }

  // -------------------------------------------------------------------------

  /**
   * Fetch version log identification.
   * @return Version log identification
   */
  public String fetchVersion() {
    return Trace.class + "=$Revision: " +
        "20190825-103500" + " $\n";
  }

}
