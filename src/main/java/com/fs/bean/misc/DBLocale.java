/*
 * Sets the JVM default locale from a configured "language_country" value, chosen from the locales
 * the runtime offers, then logs the resulting default.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;

import java.util.Locale;

/**
 *
 * 默认地区化对象
 */
public class DBLocale {
    public static void setDefaultLocale(String section) {
        // A non-empty section is joined directly, so section "MS_" reads "MS_LOCALE"; otherwise
        // "DB_LOCALE" is read.
        String dblocale = (String) GlobalVariable.getVariable(
                (section != null && section.length() > 0) ?
                section + "LOCALE" : "DB_LOCALE");
        if (dblocale != null && dblocale.trim().length() > 0) {
            String dblang = null;
            int index = dblocale.indexOf('_');
            // With "zh_CN" the split gives language "zh" and country "CN"; a value with no
            // underscore or one starting with it leaves the default locale unchanged, as does no
            // exact match below.
            if (index > 0) {
                dblang = dblocale.substring(0, index);
                dblocale = dblocale.substring(index + 1);
            }
            Locale[] locales = Locale.getAvailableLocales();
            //set default locale param
            if (dblang != null && dblang.trim().length() > 0) {
                for(int i = 0; i < locales.length; i++) {
                    if(dblocale.equals(locales[i].getCountry()) && dblang.equals(locales[i].getLanguage())){
                        Locale.setDefault(locales[i]);
                        break;
                    }
                }
            }
        }
        Trace.debug("db locale = " + Locale.getDefault());
    }
}
