/*
 * Event given to ReformInterface.reformValue. It carries a field name, its value, a type code, a
 * language and a forced flag. toString lists all five in braces after the inherited EventObject
 * text, and fetchVersion reports a fixed revision string.
 */
package com.fs.bean.gener;

import com.fs.interfaces.DisposeInterface;
import com.fs.interfaces.VersionInterface;

import java.util.EventObject;

public class ReformEvent extends EventObject
    implements VersionInterface, DisposeInterface
{

  private String fieldName;
  private String value;
  private String language;
  private boolean forced;
  private int type;

  public ReformEvent(Object source, String field, String value, int type, String language, boolean forced)
  {
    super(source);
    this.type = -1;
    fieldName = field;
    this.value = value;
    this.type = type;
    this.language = language;
    this.forced = forced;
  }


  /**
   * Clears only the strings; type and forced keep their values.
   */
  public void dispose()
  {
    fieldName = null;
    value = null;
    language = null;
  }

  public String fetchVersion()
  {
    return (new StringBuilder(String.valueOf(ReformEvent.class))).append("=").append("$").append("Revision: ").append("FS-20140428-165656").append(" $").append("\n").toString();
  }

  public String getFieldName()
  {
    return fieldName;
  }

  public String getLanguage()
  {
    return language;
  }

  public int getType()
  {
    return type;
  }

  public String getValue()
  {
    return value;
  }

  public boolean isForced()
  {
    return forced;
  }

  protected void finalize()
      throws Throwable
  {
    dispose();
    super.finalize();
  }

  /**
   * Example: field "f", value "1", type 4, language "EN" and forced false give the inherited text
   * followed by {f,1,4,EN,false}.
   */
  public String toString()
  {
    return (new StringBuilder(String.valueOf(super.toString()))).append("{").append(fieldName).append(",").append(value).append(",").append(type).append(",").append(language).append(",").append(forced).append("}").toString();
  }
}
