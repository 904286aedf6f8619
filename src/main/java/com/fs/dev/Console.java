/*
 * Prints values to the standard output or error stream and mirrors most of them to an SLF4J
 * logger. There are two shared instances: err writes to System.err and logs at error level, and
 * out writes to System.out and logs at debug level. The private constructor fixes that mode per
 * instance. Each print and println overload writes to the stream first and then calls the matching
 * log overload. printf, the no-argument println and error write to the stream only.
 */
package com.fs.dev;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Console
{

    public static final Console err = new Console(true);

    public static final Console out = new Console(false);

    private static final String ERROR = "ERROR";

    /**
     * Set once in the constructor; every method branches on it to pick the stream and the log
     * level.
     */
    private boolean errorMode = false;

    /**
     * Each instance has its own field, but both log under the Console category, so out and err
     * entries differ only by level.
     */
    private Logger log = LoggerFactory.getLogger(Console.class);

    private Console(boolean errorMode)
    {

        this.errorMode = errorMode;
    }

    /**
     * Demo that prints through out, so the text appears on standard output and at debug level.
     */
    public static void main(String[] args)
    {

        Console.out.println("bah bah bah");
    }

    protected void log(boolean value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));
    }

    protected void log(char value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));
    }

    /**
     * String.valueOf(char[]) renders the characters themselves, not the array reference.
     */
    protected void log(char[] values)
    {

        if (isErrorMode())
            log.error(String.valueOf(values));
        else
            log.debug(String.valueOf(values));
    }

    protected void log(double value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));
    }

    protected void log(float value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));
    }

    protected void log(int value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));
    }

    protected void log(long value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));
    }

    /**
     * A null value is logged as the text "null".
     */
    protected void log(Object value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));

    }

    /**
     * The text comes from String.valueOf, which calls the value's toString, or gives "null" for
     * null.
     */
    protected void log(Relate value)
    {

        if (isErrorMode())
            log.error(String.valueOf(value));
        else
            log.debug(String.valueOf(value));

    }

    /**
     * The string goes to the logger unchanged, unlike the other overloads, which convert first.
     */
    protected void log(String value)
    {

        if (isErrorMode())
            log.error(value);
        else
            log.debug(value);
    }

    protected void log(Throwable ex)
    {

        // Logs the fixed message "ERROR" with the throwable attached, so the stack trace appears
        // in the log.
        if (isErrorMode())
            log.error("ERROR", ex);
        else
            log.debug("ERROR", ex);

    }

    /**
     * Writes the stack trace only; unlike print(Throwable), it has no null check and does not log.
     */
    public void error(Throwable ex)
    {

        ex.printStackTrace(isErrorMode() ? System.err : System.out);
    }

    public boolean isErrorMode()
    {

        return errorMode;
    }

    public void print(boolean value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        // Logged after the stream write, at the level matching this instance's mode.
        log(value);
    }

    public void print(char value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(char[] values)
    {

        if (isErrorMode())
            System.err.print(values);
        else
            System.out.print(values);

        log(values);
    }

    public void print(double value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(float value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(int value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(long value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(Object value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(Relate value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(String value)
    {

        if (isErrorMode())
            System.err.print(value);
        else
            System.out.print(value);

        log(value);
    }

    public void print(Throwable ex)
    {

        // A null throwable writes and logs nothing.
        if (ex == null)
            return;

        ex.printStackTrace(isErrorMode() ? System.err : System.out);

        log(ex);

    }

    public void printf(Locale locale, String format, Object... values)
    {

        // Formatted output bypasses the logger.
        if (isErrorMode())
            System.err.printf(locale, format, values);
        else
            System.out.printf(locale, format, values);

    }

    public void printf(String format, Object... values)
    {

        if (isErrorMode())
            System.err.printf(format, values);
        else
            System.out.printf(format, values);

    }

    public void println()
    {

        // A bare line break is not logged.
        if (isErrorMode())
            System.err.println();
        else
            System.out.println();
    }

    public void println(boolean value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(char value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(char[] values)
    {

        if (isErrorMode())
            System.err.println(values);
        else
            System.out.println(values);

        log(values);
    }

    public void println(double value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(float value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(int value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(long value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(Object value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(Relate value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(String value)
    {

        if (isErrorMode())
            System.err.println(value);
        else
            System.out.println(value);

        log(value);
    }

    public void println(Throwable ex)
    {

        if (ex == null)
            return;

        ex.printStackTrace(isErrorMode() ? System.err : System.out);

        log(ex);

    }

}
