/*
 * Compares strings by the rules of a locale, through a Collator that is built lazily. The locale
 * comes from the DEFAULT_SORTING_LOCALE global variable, or "TH" when that is unset or empty, and
 * is created on first use. The collator is then built for that locale and cached until setLocale
 * changes the locale. setCollator can supply any collator directly.
 */
package com.fs.bean.gener;

import com.fs.bean.util.GlobalVariable;
import com.fs.interfaces.DisposeInterface;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class LocalComparison
  implements DisposeInterface, Comparator<String>
{

  private Locale locale;
  private Collator collator;

  public LocalComparison()
  {
    locale = null;
    collator = null;
  }

  public int compare(String value1, String value2)
  {
    return getCollator().compare(value1, value2);
  }

  /**
   * Both values are rebuilt lazily on the next compare.
   */
  public void dispose()
  {
    locale = null;
    collator = null;
  }

  public Collator getCollator()
  {
    if(collator == null)
      collator = getLocale() != null ? Collator.getInstance(getLocale()) : Collator.getInstance();
    return collator;
  }

  public Locale getLocale()
  {
    if(locale == null)
    {
      // The text is used as a language code; for example, a variable value "en" gives new
      // Locale("en").
      String deflocale = "TH";
      Object sortingLocale = GlobalVariable.getVariable("DEFAULT_SORTING_LOCALE");
      if(sortingLocale != null && sortingLocale.toString().length() > 0)
        deflocale = sortingLocale.toString();
      locale = new Locale(deflocale);
    }
    return locale;
  }

  public void setCollator(Collator val)
  {
    collator = val;
  }

  /**
   * Setting an equal locale keeps the cached collator. Passing null makes getLocale rebuild the
   * default on its next call.
   */
  public void setLocale(Locale val)
  {
    // a changed locale drops the cached collator
    if(val != null)
    {
      if(locale != null && !val.equals(locale))
        collator = null;
    } else
    if(locale != null)
      collator = null;
    locale = val;
  }

  protected void finalize()
    throws Throwable
  {
    dispose();
    super.finalize();
  }
}
