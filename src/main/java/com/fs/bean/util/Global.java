/*
 * Reads named values from GlobalVariable and converts them to boolean, int or long. The caller's
 * default is returned for a blank key, for a missing or blank value, or for a number that does not
 * parse. Two helpers turn any object's text into a boxed Integer or Long with the same kind of
 * fallback.
 */
package com.fs.bean.util;

public class Global
{
  private Global() {}
  
  /**
   * T, Y and 1, plus TRUE and YES in any case, give true; F, N and 0, plus FALSE and NO in any
   * case, give false. Other text goes to Boolean.parseBoolean, so lowercase "y" gives false.
   */
  public static boolean getGlobalVariableAsBoolean(String key, boolean defaultValue)
  {
    if ((key == null) || (key.trim().length() == 0)) {
      return defaultValue;
    }
    Object value = GlobalVariable.getVariable(key);
    if ((value == null) || (value.toString().trim().length() <= 0)) {
      return defaultValue;
    }
    if (("T".equals(value.toString())) || ("TRUE".equalsIgnoreCase(value.toString())) || ("Y".equals(value.toString())) || ("YES".equalsIgnoreCase(value.toString())) || ("1".equals(value.toString()))) {
      return true;
    }
    if (("F".equals(value.toString())) || ("FALSE".equalsIgnoreCase(value.toString())) || ("N".equals(value.toString())) || ("NO".equalsIgnoreCase(value.toString())) || ("0".equals(value.toString()))) {
      return false;
    }
    try
    {
      return Boolean.parseBoolean(value.toString());
    }
    catch (Exception ex) {}
    return defaultValue;
  }
  
  /**
   * The value's text is parsed without trimming, so " 5" gives the default; "2147483648" is out of
   * int range and also gives the default.
   */
  public static int getGlobalVariableAsInteger(String key, int defaultValue)
  {
    if ((key == null) || (key.trim().length() == 0)) {
      return defaultValue;
    }
    Object value = GlobalVariable.getVariable(key);
    if ((value == null) || (value.toString().trim().length() <= 0)) {
      return defaultValue;
    }
    try
    {
      return Integer.parseInt(value.toString());
    }
    catch (Exception ex) {}
    return defaultValue;
  }
  
  /**
   * Same rules as the int version with long range, so "9223372036854775808" gives the default.
   */
  public static long getGlobalVariableAsLong(String key, long defaultValue)
  {
    if ((key == null) || (key.trim().length() == 0)) {
      return defaultValue;
    }
    Object value = GlobalVariable.getVariable(key);
    if ((value == null) || (value.toString().trim().length() <= 0)) {
      return defaultValue;
    }
    try
    {
      return Long.parseLong(value.toString());
    }
    catch (Exception ex) {}
    return defaultValue;
  }
  
  /**
   * Only NumberFormatException is caught: "12" gives 12, while "1.5", a blank string or a null
   * object gives the boxed default.
   */
  public static Integer parseInteger(Object object, int defaultValue)
  {
    if (object != null) {
      try
      {
        return new Integer(object.toString());
      }
      catch (NumberFormatException ex) {}
    }
    return Integer.valueOf(defaultValue);
  }
  
  /**
   * Same as parseInteger with long range: "123" gives 123, while "x" or null gives the default.
   */
  public static Long parseLong(Object object, long defaultValue)
  {
    if (object != null) {
      try
      {
        return new Long(object.toString());
      }
      catch (NumberFormatException ex) {}
    }
    return Long.valueOf(defaultValue);
  }
}
