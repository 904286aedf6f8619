/*
 * Developer helpers for JVM locales. One lists every available locale with its language, country
 * and display name. The other sets the default locale from a language_country string and then
 * prints the resulting default.
 */
package com.fs.dev;

import java.util.Locale;

public class Localize
{

    private Localize()
    {

    }

    /**
     * show use localize
     * 
     * @param args
     *            command line arguments
     */
    public static void main(String[] args)
    {

        printLocales();

    }

    /**
     * print available local settings and info
     */
    public static void printLocales()
    {

        Locale[] locales = Locale.getAvailableLocales();

        for (int i = 0; i < locales.length; i++)
        {

            Locale loc = locales[i];

            Console.out.println("locale lang=" + loc.getLanguage() + ", country=" + loc.getCountry() + ", " + loc.getLanguage() + "_" + loc.getCountry()
                    + " - " + loc.getDisplayName());

        }

    }

    /**
     * set system default locale define
     * 
     * @param locale
     *            locale in the form language_country
     */
    public static void setDefaultLocale(String locale)
    {

        // Null or blank input skips any change but still prints the current default.
        if (locale != null && locale.trim().length() > 0)
        {

            String dblang = null;
            int index = locale.indexOf('_');

            // Text before the first underscore is the language and the rest is the country, so
            // "en_US" gives en and US. With no underscore, or one at index 0, no change is made.
            if (index > 0)
            {

                dblang = locale.substring(0, index);
                locale = locale.substring(index + 1);
            }

            Locale[] locales = Locale.getAvailableLocales();

            if (dblang != null && dblang.trim().length() > 0)
            {

                for (int i = 0; i < locales.length; i++)
                {

                    // The match is exact and case-sensitive on both parts, and only available
                    // locales qualify; with no match the default stays unchanged.
                    if (locale.equals(locales[i].getCountry()) && dblang.equals(locales[i].getLanguage()))
                    {
                        Locale.setDefault(locales[i]);
                        break;
                    }

                }

            }

        }

        Console.out.println("default locale = " + Locale.getDefault());

    }

}
