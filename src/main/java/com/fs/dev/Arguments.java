/*
 * Static helpers that read typed option values from a command-line argument array. Each getter
 * scans args in order and compares every entry, ignoring case, with the given option names. On a
 * match it converts the following entry to the requested type and returns it. When no option
 * matches, or the following entry is missing or looks like another option, the caller's default is
 * returned. isParameterOption decides what counts as an option, and main shows typical calls.
 */
package com.fs.dev;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;

public class Arguments
{

    /**
     * The private constructor blocks instantiation, so every use goes through the static getters.
     */
    private Arguments()
    {

    }

    /**
     * check given argument is an option or not in arguments
     * 
     * @param argument
     *            to check if it is an option
     * @return true if it is an option
     */
    private static boolean isParameterOption(String argument)
    {

        // An entry is an option when it is longer than one character and starts with a dash. A
        // lone "-" can therefore serve as a value, while "-5" or "-0.5" is treated as an option
        // and never read as a number.
        if (argument != null && argument.length() > 1)
        {

            if (argument.charAt(0) == '-')
                return true;

        }

        return false;
    }

    public static BigDecimal getBigDecimal(String[] args, BigDecimal defaultValue, String... options)
    {

        // A null or empty args array, or null options, short-circuits to the default.
        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                // Matching ignores case, so "-URL" also matches "-url"; each args entry is
                // dereferenced here, so none may be null.
                if (para.equalsIgnoreCase(options[j]))
                {

                    // The value must sit at i + 1, so an option given as the last argument yields
                    // no value.
                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // A value that BigDecimal cannot parse is dropped and the scan
                            // continues, so a later occurrence of the option may still supply the
                            // result. Example: {"-r","abc","-r","1.5"} returns 1.5.
                            try
                            {
                                return new BigDecimal(args[i + 1]);
                            }
                            catch (Exception e)
                            {

                            }
                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    public static BigInteger getBigInteger(String[] args, BigInteger defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // Same skip-and-continue rule as getBigDecimal: an unparsable entry
                            // such as "1.5" is ignored and later occurrences are tried.
                            try
                            {
                                return new BigInteger(args[i + 1]);
                            }
                            catch (Exception e)
                            {

                            }

                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    /**
     * defaultValue applies when no option matches; defaultFounder applies when an option matches
     * but has no value after it. Example with false/true: {"-v"} gives true, {} gives false,
     * {"-v","no"} gives false.
     */
    public static boolean getBoolean(String[] args, boolean defaultValue, boolean defaultFounder, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    boolean result = defaultFounder;

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // Boolean.parseBoolean yields true only for "true" in any case; any
                            // other value, such as "yes", gives false.
                            result = Boolean.parseBoolean(args[i + 1]);
                        }

                    }

                    // The first matching option decides the result even without a value, so later
                    // occurrences are never consulted.
                    return result;
                }

            }

        }

        return defaultValue;
    }

    /**
     * Shorthand where a bare option means true.
     */
    public static boolean getBoolean(String[] args, boolean defaultValue, String... options)
    {

        return getBoolean(args, defaultValue, true, options);
    }

    /**
     * Flag form: an absent option is false and a bare option is true.
     */
    public static boolean getBoolean(String[] args, String... options)
    {

        return getBoolean(args, false, true, options);
    }

    public static Date getDate(String[] args, Date defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // Date.valueOf expects yyyy-[m]m-[d]d. A malformed value is not caught
                            // here, so its IllegalArgumentException reaches the caller instead of
                            // falling back to the default.
                            return Date.valueOf(args[i + 1]);
                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    public static double getDouble(String[] args, double defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // Double.parseDouble also accepts forms such as "1e3" or "NaN"; other
                            // failures fall through to later occurrences.
                            try
                            {
                                return Double.parseDouble(args[i + 1]);
                            }
                            catch (Exception e)
                            {

                            }

                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    public static float getFloat(String[] args, float defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            try
                            {
                                return Float.parseFloat(args[i + 1]);
                            }
                            catch (Exception e)
                            {

                            }

                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    public static int getInteger(String[] args, int defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // Integer.parseInt rejects values beyond int range, such as
                            // "3000000000", which are then skipped like any other unparsable
                            // entry.
                            try
                            {
                                return Integer.parseInt(args[i + 1]);
                            }
                            catch (Exception e)
                            {

                            }
                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    public static long getLong(String[] args, long defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // Values outside long range fail to parse and are skipped in the same
                            // way.
                            try
                            {
                                return Long.parseLong(args[i + 1]);
                            }
                            catch (Exception e)
                            {

                            }

                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    public static String getString(String[] args, String defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // The value is returned verbatim, without trimming or conversion.
                            return args[i + 1];
                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    public static Time getTime(String[] args, Time defaultValue, String... options)
    {

        if (args == null || args.length <= 0 || options == null)
            return defaultValue;

        for (int i = 0, isz = args.length; i < isz; i++)
        {

            String para = args[i];

            for (int j = 0; j < options.length; j++)
            {

                if (para.equalsIgnoreCase(options[j]))
                {

                    if (args.length > i + 1)
                    {

                        if (!isParameterOption(args[i + 1]))
                        {
                            // Time.valueOf expects hh:mm:ss; as with getDate, a malformed value
                            // throws to the caller.
                            return Time.valueOf(args[i + 1]);
                        }

                    }

                }

            }

        }

        return defaultValue;
    }

    /**
     * show use arguments
     * 
     * @param args
     *            command line arguments
     */
    public static void main(String[] args)
    {

        String user = Arguments.getString(args, null, "-u");
        String url = Arguments.getString(args, null, "-url");
        boolean verify = Arguments.getBoolean(args, false, "-v");
        // With defaultFounder false, "-chk" alone turns check off, while omitting it leaves it
        // true.
        boolean check = Arguments.getBoolean(args, true, false, "-chk");
        int skip = Arguments.getInteger(args, 0, "-skip");
        // Several option names may alias one setting; the first matching entry in args wins.
        Date date = Arguments.getDate(args, null, "-date", "-d");

        Console.out.print("user = " + user + ", url = " + url + ", verify = " + verify + ", check = " + check + ", skip = " + skip + ", date = " + date);

    }

}
